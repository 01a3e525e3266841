/*
 * Wraps a list of UnReadMsg entries, which is null until setData is called.
 */
package com.daltabex.plugin.bean;

import java.util.List;

/**
 * 未读消息类
 *
 */

public class UnReadMsgInfo {

    private List<UnReadMsg> data;

    public List<UnReadMsg> getData() {
        return data;
    }

    public void setData(List<UnReadMsg> data) {
        this.data = data;
    }

}
