// Stand-in for OkGo's StringConvert: the response body as text.
package com.lzy.okgo.convert;

import okhttp3.Response;

public class StringConvert {
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
