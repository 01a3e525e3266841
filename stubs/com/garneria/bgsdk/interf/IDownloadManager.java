// Stands in for the host shell's IDownloadManager: the recommended-game download manager as the host sees it.
package com.garneria.bgsdk.interf;

public interface IDownloadManager {
    void stopAllDownload();
}
