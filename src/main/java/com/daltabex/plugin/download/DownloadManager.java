/*
 * Singleton that runs file downloads through xUtils HTTP and keeps their records in a "download"
 * database. The constructor loads saved tasks, resets unfinished ones to STOPPED and indexes them
 * by url. startDownload either hands a new listener to a worker that is already running or starts
 * a fresh request, then records the worker in cancelables and the task in tasksByUrl. cancelTask
 * and stopAllDownload look up workers in those maps to cancel them.
 */
package com.daltabex.plugin.download;

import com.garneria.bgsdk.interf.IDownloadManager;
import com.garneria.common.interf.KWSdkNotProgurd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

@KWSdkNotProgurd
public final class DownloadManager implements IDownloadManager {
    static {
        // Runs when the class is loaded, before the constructor opens the database, so
        // DownloadState fields are read and written through DownloadStateConverter.
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }

    private static volatile DownloadManager instance;

    private DbManager dbManager = null;
    /**
     * At most two downloads run at once. The boolean argument asks PriorityExecutor for first-in,
     * first-out order.
     */
    private final Executor executor = new PriorityExecutor(2, true);
    /**
     * Keyed by url, so a later task with the same url replaces the earlier entry.
     */
    private final Map<String, DownloadTask> tasksByUrl = new HashMap<String, DownloadTask>();
    /**
     * Maps each task to the worker currently downloading it. Lookups rely on how DownloadTask
     * defines equality.
     */
    private final ConcurrentHashMap<DownloadTask, DownloadWorker> cancelables = new ConcurrentHashMap<DownloadTask, DownloadWorker>(5);

    private DownloadManager() {
        try {
            dbManager = x.getDb(new DbManager.DaoConfig()
                    .setDbName("download")
                    .setDbVersion(1));
            List<DownloadTask> taskList = dbManager.selector(DownloadTask.class).findAll();
            if (taskList != null) {

                for (DownloadTask task : taskList) {
                    // No worker exists yet for tasks loaded here, so any state whose value is
                    // below FINISHED is reset to STOPPED.
                    if (task.getState().getValue() < DownloadState.FINISHED.getValue()) {
                        task.setState(DownloadState.STOPPED);
                    }
                    tasksByUrl.put(task.getUrl(), task);
                }
            }
        } catch (Exception e) {
            // A failure is only logged. The instance is still created, holding whatever tasks were
            // indexed before the error.
            LogUtil.e(e.getMessage(), e);
        }
    }

    @KWSdkNotProgurd
    public static DownloadManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void saveTask(DownloadTask task) throws DbException {
        // update writes an existing row only, so the task must already have been saved, as
        // startDownload does for new tasks.
        dbManager.update(task);
    }

    public DownloadTask getTaskByUrl(String url) {
        return tasksByUrl.get(url);
    }

    public synchronized void startDownload(
            String url, String label, String fileSavePath,
            DownloadListener downloadListener) throws DbException {

        // 获取缓存的下载任务
        DownloadTask task = dbManager.selector(DownloadTask.class)
                .where("label", "=", label)
                .and("fileSavePath", "=", fileSavePath).findFirst();
        // The stored task is matched by label and fileSavePath, not by url.
        if (task != null) {
            DownloadWorker worker = cancelables.get(task);
            if (worker != null) {
                if (downloadListener == null) {
                    downloadListener = new DefaultDownloadListener(task);
                }
                // If the running worker accepts the new listener, the download goes on with it.
                // Otherwise the old request is cancelled and a new one is started below for the
                // same task.
                if (worker.switchViewHolder(downloadListener)) {
                    return;
                } else {
                    worker.cancel();
                }
            }
        }

        // 创建新任务,下载
        if (task == null) {
            task = new DownloadTask();
            task.setUrl(url);
            task.setLabel(label);
            task.setFileSavePath(fileSavePath);

            // Inserts the row and stores the generated id on the task.
            dbManager.saveBindingId(task);
        }

        if (downloadListener == null) {
            downloadListener = new DefaultDownloadListener(task);
        } else {
            // A caller's listener is rebound to the stored or new task.
            downloadListener.setTask(task);
        }
        DownloadWorker newWorker = new DownloadWorker(downloadListener);
        newWorker.setDownloadManager(this);
        newWorker.switchViewHolder(downloadListener);

        RequestParams params = new RequestParams(url);
        params.setUseCookie(false);
        // Auto resume continues a partial file. Auto rename is off, so the file keeps exactly the
        // given save path.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(task.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);
        // Returns at once; the worker receives the callbacks on the shared executor.
        Callback.Cancelable cancelable = x.http().get(params, newWorker);

        newWorker.setCancelable(cancelable);
        // Registered only after the request is issued, so cancelTask finds nothing for this task
        // before this point.
        cancelables.put(task, newWorker);
        tasksByUrl.put(url, task);
    }

    /**
     * Does nothing if no worker is registered for the task.
     */
    public void cancelTask(DownloadTask task) {
        Callback.Cancelable cancelable = cancelables.get(task);
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @KWSdkNotProgurd
    public synchronized void stopAllDownload() {
        for (Map.Entry<String, DownloadTask> entry : tasksByUrl.entrySet()) {
            DownloadTask task = entry.getValue();
            Callback.Cancelable cancelable = cancelables.get(task);
            // Finished tasks and tasks with no registered worker are skipped.
            if (task.getState() != DownloadState.FINISHED && cancelable != null) {
                cancelable.cancel();
            }
        }
    }

}
