/*
 * Turns an OkGo response into an IPBean by reading the whole body as a string and parsing it with
 * fastjson.
 */
package com.ellaria.vpn.callback;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.ellaria.vpn.bean.IPBean;

import okhttp3.Response;

public abstract class IpInfoCallback extends AbsCallback<IPBean> {
    @Override
    public IPBean convertSuccess(Response response) throws Exception {
        return JSON.parseObject(response.body().string(), IPBean.class);
    }
}
