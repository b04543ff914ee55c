// Stand-in for OkGo (com.lzy.okgo): hands every request on to OkHttp.
// Setting: the system property okgo.baseUrl (e.g. http://127.0.0.1:8080) sends every request
// to that base URL, keeping path and query; unset, the app's own URLs are used.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.BaseRequest;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo instance;
    private OkHttpClient client = new OkHttpClient();

    /**
     * The application is ignored here; OkGo keeps it as its context.
     */
    public static void init(Application application) {
        getInstance();
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * This only switches OkHttp's connection-failure retry on or off; OkGo itself repeats a failed
     * request up to the given count.
     */
    public OkGo setRetryCount(int retryCount) {
        client = client.newBuilder().retryOnConnectionFailure(retryCount > 0).build();
        return this;
    }

    public OkGo setConnectTimeout(long millis) {
        client = client.newBuilder().connectTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkGo setReadTimeOut(long millis) {
        client = client.newBuilder().readTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkGo setWriteTimeOut(long millis) {
        client = client.newBuilder().writeTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    /**
     * Does nothing here; OkGo adds a logging interceptor at the given level.
     */
    public OkGo debug(String tag, Level level, boolean isPrintException) {
        return this;
    }

    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static String route(String url) {
        String base = System.getProperty("okgo.baseUrl");
        if (base == null || base.isEmpty()) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.get(url);
        String query = httpUrl.encodedQuery();
        return base + httpUrl.encodedPath() + (query == null ? "" : "?" + query);
    }

    public static BaseRequest get(String url) {
        return new BaseRequest(url, false);
    }

    public static BaseRequest post(String url) {
        return new BaseRequest(url, true);
    }
}
