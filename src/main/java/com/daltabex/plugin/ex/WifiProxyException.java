/*
 * Unchecked SecurityException that always carries a fixed network-connection error message.
 */
package com.daltabex.plugin.ex;

public class WifiProxyException extends SecurityException {
    public WifiProxyException() {
        super("网络连接异常!~!");
    }
}
