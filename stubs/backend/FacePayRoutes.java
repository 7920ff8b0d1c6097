// Part of the back-end stand-in (see Backend): the face-pay device and the self-checkout screen (areas Q, R).
package backend;

final class FacePayRoutes {
    private FacePayRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
    }
}
