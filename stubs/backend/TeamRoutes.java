// Part of the back-end stand-in (see Backend): medical teams and staff (area N).
package backend;

final class TeamRoutes {
    private TeamRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
    }
}
