/*
 * Reply envelope whose payload is a long; code and data have getters, while msg shows only through
 * toString.
 */
package com.daltabex.plugin.bean;

import com.daltabex.plugin.http.JsonDataResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonDataResponseParser.class)
public class BaseEventReportBeanResponse {

    private int code;
    private String msg;
    /**
     * A primitive, so it reads 0, never null, when nothing assigns it.
     */
    private long data;

    public int getCode() {
        return code;
    }

    public long getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseEventReportBeanResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
