// Part of the back-end stand-in (see Backend): stores, staff, payment codes and devices (areas B4, I, J, O).
package backend;

final class StoreRoutes {
    private StoreRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
    }
}
