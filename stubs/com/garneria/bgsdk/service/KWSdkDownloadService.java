// Stands in for the host shell's KWSdkDownloadService: hands out the downloaders and stops downloads when stopped.
package com.garneria.bgsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.daltabex.plugin.download.DownloadManager;
import com.daltabex.plugin.download.GameUpdater;
import com.garneria.bgsdk.interf.IDownloadManager;
import com.garneria.bgsdk.interf.IGameUpdater;
import com.garneria.common.utils.AppContext;

public class KWSdkDownloadService extends Service {

    public static IDownloadManager getDownloadManager() {
        // Running while downloads may run, so that stopService stops them.
        Context context = AppContext.getContext();
        context.startService(new Intent(context, KWSdkDownloadService.class));
        return DownloadManager.getInstance();
    }

    public static IGameUpdater getGameUpdater() {
        return new GameUpdater();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        DownloadManager.getInstance().stopAllDownload();
        super.onDestroy();
    }
}
