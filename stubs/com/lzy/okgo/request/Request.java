// Stand-in for OkGo's Request (see com.lzy.okgo.OkGo): builds an OkHttp request, runs it on
// OkHttp's threads and hands the result to the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /**
     * isReplace is ignored: each key keeps one value, where OkGo adds a further value for the key
     * when isReplace is false.
     */
    public R params(Map<String, String> params, boolean... isReplace) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        // OkGo skips a null key or value; this stub stores it.
        params.put(key, value);
        return (R) this;
    }

    /** The request's address, moved to the "api.host" setting when it is set. */
    protected HttpUrl.Builder urlBuilder() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        String host = System.getProperty("api.host");
        if (host != null && !host.isEmpty()) {
            HttpUrl target = HttpUrl.get(host);
            builder.scheme(target.scheme()).host(target.host()).port(target.port());
        }
        return builder;
    }

    protected abstract okhttp3.Request.Builder generateRequest();

    public void execute(final Callback<T> callback) {
        okhttp3.Request.Builder builder = generateRequest().tag(tag);
        HttpHeaders all = new HttpHeaders();
        all.put(OkGo.getInstance().getCommonHeaders());
        all.put(headers);
        for (Map.Entry<String, String> header : all.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, Response.<T>error(-1, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    // Any status outside 200–299 becomes an error here; OkGo reports only 404 and
                    // 5xx as errors and passes other codes to convertResponse.
                    if (response.isSuccessful()) {
                        result = Response.success(response.code(), callback.convertResponse(response));
                    } else {
                        result = Response.error(response.code(), new IOException("HTTP " + response.code()));
                    }
                } catch (Throwable e) {
                    result = Response.error(response.code(), e);
                } finally {
                    response.close();
                }
                deliver(call, callback, result);
            }
        });
    }

    // Like OkGo, a request cancelled through cancelTag reports nothing to its callback.
    private void deliver(final Call call, final Callback<T> callback, final Response<T> result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (result.isSuccessful()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            }
        });
    }
}
