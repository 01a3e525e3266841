/*
 * Fallback listener that DownloadManager creates when a caller passes none. It ignores start,
 * progress, cancel and finish events and only shows a long toast on success or on error.
 */
package com.daltabex.plugin.download;

import com.garneria.common.utils.ToastUtil;

import java.io.File;

import org.xutils.common.Callback;

public class DefaultDownloadListener extends DownloadListener {

    public DefaultDownloadListener(DownloadTask task) {
        super(task);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(long current, long total) {
    }

    @Override
    public void onSuccess(File result) {
        ToastUtil.showLongToast("下载完成");
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // The message carries no detail from ex.
        ToastUtil.showLongToast("下载失败");

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
