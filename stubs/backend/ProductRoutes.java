// Part of the back-end stand-in (see Backend): drugs, categories and units (areas F, G, H).
package backend;

final class ProductRoutes {
    private ProductRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
    }
}
