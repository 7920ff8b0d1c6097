// Part of the back-end stand-in (see Backend): image uploads. An uploaded file is kept in memory
// (kind "images": ImageId, Bytes) and served back at the URL the upload replies with.
package backend;

import com.alibaba.fastjson.JSONObject;

final class ImageRoutes {
    static final String IMAGES = "/images/";

    private ImageRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
        Backend.Route upload = req -> {
            byte[] file = req.files.get("file");
            if (file == null || file.length == 0) {
                return Reply.fail(1001, "请选择图片");
            }
            JSONObject image = new JSONObject(true);
            image.put("Bytes", file);
            String id = store.add("images", "ImageId", image);
            return Reply.ok(backend.url() + IMAGES + id + ".jpg");
        };
        backend.route("/image/uploadimage", upload);
        backend.route("/image/uploadproductimage", upload);
    }

    /** The bytes of an uploaded image by its URL path, or null. */
    static byte[] image(Store store, String path) {
        String name = path.substring(IMAGES.length());
        int dot = name.indexOf('.');
        JSONObject image = store.find("images", "ImageId", dot < 0 ? name : name.substring(0, dot));
        return image == null ? null : (byte[]) image.get("Bytes");
    }
}
