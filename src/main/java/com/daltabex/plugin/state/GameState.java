/*
 * Stages of the SDK flow from splash initialisation through init, login and payment. Each code
 * equals the constant's declaration position, from 0 for Default to 8 for PayEnd.
 */
package com.daltabex.plugin.state;

/**
 * Game status
 */
public enum GameState {
    Default(0),
    /**
     * 启动页初始化中
     */
    SplashIniting(1),
    /**
     * 启动页初始化完成
     */
    SplashInited(2),
    /**
     * 初始化中
     */
    Initing(3),
    /**
     * 初始化完成
     */
    InitEnd(4),
    /**
     * 登录中
     */
    Logining(5),
    /**
     * 登录完成
     */
    LoginEnd(6),
    /**
     * 支付中
     */
    Paying(7),
    /**
     * 支付完成
     */
    PayEnd(8);

    GameState(int code) {
        this.code = code;
    }

    private final int code;

    public int getCode() {
        return code;
    }
}
