/*
 * Abstract set of download callbacks bound to the DownloadTask it reports on. DownloadManager
 * replaces that task through setTask when it reuses a caller's listener for a stored task.
 */
package com.daltabex.plugin.download;

import java.io.File;

import org.xutils.common.Callback;

public abstract class DownloadListener {

    protected DownloadTask task;

    public DownloadListener(DownloadTask task) {
        this.task = task;
    }

    /**
     * Final, so subclasses cannot change which task is reported.
     */
    public final DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    public abstract void onStart();

    public abstract void onProgress(long current, long total);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);

    public abstract void onFinished();
}
