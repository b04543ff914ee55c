/*
 * Turns an OkGo response into a ServerResponse: the body text is hex-decoded by StringCodec, then
 * parsed as JSON with fastjson.
 */
package com.ellaria.vpn.callback;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.ellaria.vpn.bean.ServerResponse;
import com.ellaria.vpn.util.StringCodec;

import okhttp3.Response;

/**
 * 服务器响应: Hex 编码的 JSON
 */
public abstract class ServerResponseCallback extends AbsCallback<ServerResponse> {
    @Override
    public ServerResponse convertSuccess(Response response) throws Exception {
        ServerResponse serverResponse = JSON.parseObject(StringCodec.decodeHex(response.body().string()), ServerResponse.class);
        // Throwing here routes an empty body, or a reply without config, to the callback's error
        // path, so a success handler never gets a null config.
        if (serverResponse == null || serverResponse.getConfig() == null) {
            throw new IllegalStateException("empty server response");
        }
        return serverResponse;
    }
}
