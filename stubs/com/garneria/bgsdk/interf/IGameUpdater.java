// Stands in for the host shell's IGameUpdater: downloads the game's update apk.
package com.garneria.bgsdk.interf;

import org.xutils.common.Callback;

public interface IGameUpdater {
    Callback.Cancelable downloading(String saveFilePath, String remoteApkUrl, GameDownloadCallback gameDownloadCallback);
}
