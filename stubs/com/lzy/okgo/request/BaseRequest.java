// Stand-in for OkGo's GET and POST requests: built on OkHttp; callbacks run on the main looper.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseRequest {
    private final String url;
    private final boolean post;
    private long connectTimeout = -1;
    private long readTimeout = -1;
    private String json = "";
    private Object tag;

    public BaseRequest(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public BaseRequest connTimeOut(long millis) {
        connectTimeout = millis;
        return this;
    }

    public BaseRequest readTimeOut(long millis) {
        readTimeout = millis;
        return this;
    }

    public BaseRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    private Call newCall() {
        OkHttpClient.Builder builder = OkGo.getInstance().getClient().newBuilder();
        if (connectTimeout > 0) builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        if (readTimeout > 0) builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        Request.Builder request = new Request.Builder().url(OkGo.route(url)).tag(tag);
        if (post) request.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        return builder.build().newCall(request.build());
    }

    public Response execute() throws IOException {
        return newCall().execute();
    }

    /**
     * onBefore is never called in this stub; OkGo calls it on the main thread before the request
     * starts.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                        callback.onAfter(null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                T result = null;
                Exception error = null;
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    result = callback.convertSuccess(response);
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                final T t = result;
                final Exception e = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e == null) {
                            callback.onSuccess(t, call, response);
                        } else {
                            callback.onError(call, response, e);
                        }
                        callback.onAfter(t, e);
                    }
                });
            }
        });
    }
}
