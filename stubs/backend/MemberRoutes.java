// Part of the back-end stand-in (see Backend): members, levels and points rules (area K).
package backend;

final class MemberRoutes {
    private MemberRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
    }
}
