/*
 * Wraps one int white-list flag for emulators, read from an IP lookup.
 */
package com.daltabex.plugin.bean;

/**
 * 根据IP查询是否是白名单类
 */

public class IPEmulatorWhite {
    /**
     * is_white : 模拟器白名单标识
     */

    private int is_white;

    public int getIs_white() {
        return is_white;
    }

    public void setIs_white(int is_white) {
        this.is_white = is_white;
    }
}
