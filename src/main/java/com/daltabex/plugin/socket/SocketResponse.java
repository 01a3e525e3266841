/*
 * Gson target for server replies. Only code is read, by SocketHelper's switch on 200, 300 and 400;
 * error appears only in toString.
 */
package com.daltabex.plugin.socket;

import com.google.gson.annotations.SerializedName;

/**
 * socket返回数据结构
 */
public class SocketResponse {
    /**
     * code
     */
    @SerializedName(value = "code")
    private int code;

    /**
     * error
     */
    @SerializedName(value = "error")
    private String error;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "SBean [code=" + code + ", error=" + error + "]";
    }
}
