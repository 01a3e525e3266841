/*
 * Callbacks for an operation's start, error message, end and payment.
 */
package com.daltabex.plugin.listener;

/**
 * 状态监听器接口
 */
public interface StatusListener {
    void onStart();
    void onError(String error);
    void onEnd();
    void onPaid();
}
