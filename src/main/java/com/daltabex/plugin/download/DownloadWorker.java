/*
 * Tracks one xUtils download. Each lifecycle callback sets the task's state, saves the task
 * through the DownloadManager, and then passes the event to the current listener.
 * setDownloadManager must be called before the first callback, because every save goes through it.
 * setCancelable links the running request so that cancel() can stop it. switchViewHolder lets a
 * new listener take over a task that is still running. The end events, onSuccess, onError and
 * onCancelled, share one class-wide lock with that swap.
 */
package com.daltabex.plugin.download;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

/**
 * Keeps the task's state and progress in step with the request and passes each event on to the
 * current listener. xUtils calls these methods on the main thread.
 */
public class DownloadWorker implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>, Callback.Cancelable {

    /**
     * Taken from the listener in switchViewHolder; every callback changes this object and saves
     * it.
     */
    private DownloadTask task;
    private DownloadListener listener;
    private DownloadManager downloadManager;
    private Callback.Cancelable cancelable;
    /**
     * Set by cancel() and cleared again in onFinished; while it is set, isStopped() reports true
     * whatever the task's state.
     */
    private boolean cancelled = false;
    /**
     * lastTime and lastProgress are the baseline for the next speed sample; onStarted resets them
     * and onLoading moves them forward.
     */
    private long lastTime;
    private long lastProgress;

    public DownloadWorker(DownloadListener listener) {
        switchViewHolder(listener);
    }

    /**
     * Returns false and keeps the old listener when the new one is null, or when the current task
     * is cancelled or already past STARTED. The call from the constructor always succeeds for a
     * non-null listener, because task is still null then.
     */
    public boolean switchViewHolder(DownloadListener listener) {
        if (listener == null) return false;
        // This is the same lock the three end events hold, so a swap cannot fall between an end
        // event's save and its delivery to a listener.
        synchronized (DownloadWorker.class) {
            if (task != null && isStopped()) {
                return false;
            }
            this.task = listener.getTask();
            this.listener = listener;
        }
        return true;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    private boolean isStopped() {
        // Any state whose value is above STARTED counts as stopped, as does a pending cancel.
        return isCancelled() || task.getState().getValue() > DownloadState.STARTED.getValue();
    }

    /**
     * The state is set in memory before the save, and a DbException is only logged. The callers
     * still go on to notify the listener with the new state.
     */
    private void save(DownloadState state) {
        task.setState(state);
        try {
            downloadManager.saveTask(task);
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * Only records WAITING; the listener is not told.
     */
    @Override
    public void onWaiting() {
        save(DownloadState.WAITING);
    }

    /**
     * Starts the speed baseline at the saved progress, so a resumed task that already holds 300000
     * bytes measures only what arrives after this point.
     */
    @Override
    public void onStarted() {
        lastTime = System.currentTimeMillis();
        lastProgress = task.getProgress();
        save(DownloadState.STARTED);
        listener.onStart();
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        if (isDownloading) {
            long now = System.currentTimeMillis();
            // Skips the speed update when no millisecond has passed, which avoids dividing by
            // zero; progress is still stored below.
            if (now > lastTime) {
                // Speed in bytes per second: going from 600000 to 1100000 bytes in 250 ms gives
                // 500000 * 1000 / 250 = 2000000.
                task.setDownloadSpeed((current - lastProgress) * 1000 / (now - lastTime));
                lastTime = now;
                lastProgress = current;
            }
            task.setFileLength(total);
            task.setProgress(current);
            // Each progress event writes the task to the database again, keeping the state at
            // STARTED.
            save(DownloadState.STARTED);
            listener.onProgress(current, total);
        }
    }

    @Override
    public void onSuccess(File result) {
        synchronized (DownloadWorker.class) {
            // The speed is zeroed before the final save, so the stored task never keeps the last
            // running rate.
            task.setDownloadSpeed(0);
            save(DownloadState.FINISHED);
            listener.onSuccess(result);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (DownloadWorker.class) {
            task.setDownloadSpeed(0);
            save(DownloadState.ERROR);
            listener.onError(ex, isOnCallback);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        synchronized (DownloadWorker.class) {
            task.setDownloadSpeed(0);
            save(DownloadState.STOPPED);
            listener.onCancelled(cex);
        }
    }

    /**
     * Runs after whichever end event fired; clearing the flag leaves later switchViewHolder calls
     * to depend on the task state alone.
     */
    @Override
    public void onFinished() {
        cancelled = false;
        listener.onFinished();
    }

    @Override
    public void cancel() {
        // The flag is raised even when no request is attached yet, so isStopped() is already true
        // before the request reacts.
        cancelled = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
