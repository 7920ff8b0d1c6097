/*
 * Runs the update manager's HTTP traffic on OkGo. The GET and POST calls sign the given params
 * into a Sign header and send that same map. A shared StringCallback then hands the body string,
 * or an error message, to the manager's Callback. download saves into path/fileName and reports
 * progress as it goes. Every request is tagged with this object, so OkGo can cancel them together
 * by that tag.
 */
package com.dorritor.pharmacy.http;

import com.dorritor.pharmacy.util.Common;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

/**
 * The update manager's network, on OkGo: the version check is signed like every other request
 * (the Sign header over the params sent), the apk is downloaded into the given file.
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        // The header is signed over exactly the map that params then attaches, so any parameter
        // added to the request without going into this map would be missing from the sign.
        OkGo.<String>get(url)
                .tag(this)
                .headers("Sign", Common.getSignToken(params))
                .params(params)
                .execute(stringCallback(callBack));
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        OkGo.<String>post(url)
                .tag(this)
                .headers("Sign", Common.getSignToken(params))
                .params(params)
                .execute(stringCallback(callBack));
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        OkGo.<File>get(url)
                .tag(this)
                .execute(new com.lzy.okgo.callback.FileCallback(path, fileName) {
                    @Override
                    public void downloadProgress(Progress progress) {
                        // fraction runs from 0 to 1 and totalSize counts bytes, so halfway through
                        // a 20 MB apk the call reports 0.5 with 20971520.
                        callback.onProgress(progress.fraction, progress.totalSize);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        callback.onResponse(response.body());
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        callback.onError(message(response.getException()));
                    }
                });
    }

    private static StringCallback stringCallback(final Callback callBack) {
        return new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callBack.onResponse(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callBack.onError(message(response.getException()));
            }
        };
    }

    private static String message(Throwable e) {
        // Picks the text for onError: a fixed message when the failure carries no exception, the
        // exception's toString when it has no message, and otherwise its message; an exception
        // without a message therefore yields its class name.
        return e == null ? "网络请求失败" : e.getMessage() == null ? e.toString() : e.getMessage();
    }
}
