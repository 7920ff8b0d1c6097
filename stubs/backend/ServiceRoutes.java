// Part of the back-end stand-in (see Backend): service items, packages and their orders (areas L, M).
package backend;

final class ServiceRoutes {
    private ServiceRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
    }
}
