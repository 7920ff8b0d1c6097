// Stand-in for OkGo's Callback (see com.lzy.okgo.OkGo). Every method runs on the main thread but
// convertResponse, which runs on the network thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
