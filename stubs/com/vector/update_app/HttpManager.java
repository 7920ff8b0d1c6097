// Stand-in for AppUpdate's HttpManager (com.vector.update_app, not served here): the network
// the update manager works through; the app supplies it (http/OkGoUpdateHttpUtil).
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {
    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /** Downloads url into the file path/fileName. */
    void download(String url, String path, String fileName, FileCallback callback);

    /** Called on the main thread. */
    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    /** Called on the main thread. */
    interface FileCallback {
        /** progress from 0 to 1; total in bytes (-1 if unknown). */
        void onProgress(float progress, long total);

        void onResponse(File file);

        void onError(String error);
    }
}
