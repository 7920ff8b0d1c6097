// Part of the back-end stand-in (see Backend): transactions, statistics, fees and the shift (area E).
package backend;

final class ReportRoutes {
    private ReportRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
    }
}
