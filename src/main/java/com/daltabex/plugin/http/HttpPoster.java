package com.daltabex.plugin.http;

import com.daltabex.plugin.ex.WifiProxyException;
import com.daltabex.plugin.helper.ContactHelper;
import com.garneria.common.utils.CLU;

import java.net.Proxy;
import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpPoster {

    /**
     * With a proxy enabled the request is never sent: callback.onError gets a WifiProxyException,
     * then onFinished, and null is returned, so callers must handle a null Cancelable.
     */
    public static Callback.Cancelable post(String url,TreeMap<String, Object> baseMap, LoadingCallback callback) {
        if(ContactHelper.isProxyEnabled()){
            callback.onError(new WifiProxyException(),true);
            callback.onFinished();
            return null;
        }
        RequestParams params = new RequestParams(url);
        // The request goes out directly, without cookies, and the map is sent as a JSON body.
        params.setProxy(Proxy.NO_PROXY);
        params.setUseCookie(false);
        params.setMethod(HttpMethod.POST);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject(baseMap);
        String jsonData = jsonObject.toString();
        CLU.i("requestStr："+"url："+url+"\n jsonData："+jsonData);
        params.setBodyContent(jsonData);
        return x.http().post(params, callback);
    }

}
