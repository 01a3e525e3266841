// Stands in for the host shell's GameDownloadCallback: an xUtils progress callback for the game update download.
package com.garneria.bgsdk.interf;

import org.xutils.common.Callback;

import java.io.File;

public abstract class GameDownloadCallback implements Callback.ProgressCallback<File> {
    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
