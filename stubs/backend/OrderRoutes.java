// Part of the back-end stand-in (see Backend): the cashier's orders, payments and refunds (areas B3, C, D).
package backend;

final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
    }
}
