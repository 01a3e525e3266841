/*
 * Holds screen layout values in public fields that callers write and read directly, with no
 * checks.
 */
package com.daltabex.plugin.bean;

public class ScreenInfo {
    public boolean isLandscape;  //是否是横屏，默认false
    public int realOrientation;  //屏幕的真实方向,横屏或者竖屏
    /**
     * The four size fields start at 0 until a caller sets them.
     */
    public int centerWidth;
    public int centerHeight;
    public int commonWidth;
    public int smallCommonWidth;

    @Override
    public String toString() {
        return "ScreenInfo{" +
                "isLandscape=" + isLandscape +
                ", realOrientation=" + realOrientation +
                ", centerWidth=" + centerWidth +
                ", centerHeight=" + centerHeight +
                ", commonWidth=" + commonWidth +
                ", smallCommonWidth=" + smallCommonWidth +
                '}';
    }
}
