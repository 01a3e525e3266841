/*
 * xUtils response parser that logs each request URI before sending. It turns the raw response text
 * into the requested result type with Gson.
 */
package com.daltabex.plugin.http;

import com.google.gson.Gson;
import com.garneria.common.interf.KWSdkNotProgurd;
import com.garneria.common.utils.CLU;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

@KWSdkNotProgurd
public class JsonDataResponseParser implements ResponseParser<String> {

    @Override
    public void beforeRequest(UriRequest request) {
        CLU.i("BaseEasyCallback：requestStr:" + request.getRequestUri());
    }

    @Override
    public void afterRequest(UriRequest request) {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) {
        CLU.i("BaseEasyCallback：type:" + resultType + "\nresult:" + result);
        // A new Gson is built on every call, and malformed text makes fromJson throw
        // JsonSyntaxException.
        return new Gson().fromJson(result,resultType);
    }

}
