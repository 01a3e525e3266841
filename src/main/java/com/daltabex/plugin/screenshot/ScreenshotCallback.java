/*
 * Notified by ScreenshotDialog once its exit animation ends, just before dismissal.
 */
package com.daltabex.plugin.screenshot;

public interface ScreenshotCallback {
    /**
     * 截屏已保存
     */
    void onSaved();
}
