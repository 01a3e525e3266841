package com.daltabex.plugin.listener;

/**
 * 状态监听器接口
 */
public interface StatusListener {
    /**
     * The four outcomes a status listener can receive.
     */
    void onSuccess();
    void onError(String error);
    void onCancel();
    void onRetry();
}
