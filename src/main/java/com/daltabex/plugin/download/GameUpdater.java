/*
 * Starts one download of a remote file to a given path. It uses the same request settings as
 * DownloadManager but without its executor, database record or worker, and returns the handle so
 * the caller can cancel it.
 */
package com.daltabex.plugin.download;

import com.garneria.bgsdk.interf.GameDownloadCallback;
import com.garneria.bgsdk.interf.IGameUpdater;
import com.garneria.common.interf.KWSdkNotProgurd;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@KWSdkNotProgurd
public class GameUpdater implements IGameUpdater {
    @Override
    @KWSdkNotProgurd
    public Callback.Cancelable downloading(String saveFilePath, String remoteApkUrl, GameDownloadCallback gameDownloadCallback) {
        RequestParams params = new RequestParams(remoteApkUrl);
        params.setUseCookie(false);
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setCancelFast(true);
        params.setSaveFilePath(saveFilePath);
        // The callback is cast to CommonCallback, so one that does not implement it fails with
        // ClassCastException.
        Callback.Cancelable cancelable = x.http().get(params, (Callback.CommonCallback) gameDownloadCallback);
        return cancelable;
    }
}
