/*
 * Describes one download as a row of the xUtils download table: url, label, save path, package
 * name, total length, progress and state, plus a speed that has no column. Every field except id
 * has a getter and a setter. id has neither, so within this class only equals and hashCode read
 * it.
 */
package com.daltabex.plugin.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A row of the download table; equal by id, since every query gives new instances.
 */
@Table(name = "download")
public class DownloadTask {

    /**
     * isId marks this as the table's key column.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "state")
    private DownloadState state = DownloadState.STOPPED;
    @Column(name = "url")
    private String url;
    @Column(name = "label")
    private String label;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "packageName")
    private String packageName;
    @Column(name = "fileLength")
    private long fileLength;
    /**
     * Compute a fraction as progress divided by fileLength only when fileLength is above 0; a new
     * task holds 0 in both.
     */
    @Column(name = "progress")
    private long progress; //已下载字节数
    private long downloadSpeed; //字节/秒

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadTask && id == ((DownloadTask) o).id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by xoring its two halves; for example, id 4294967301,
        // which is 2^32 + 5, hashes to 1 ^ 5 = 4.
        return (int) (id ^ (id >>> 32));
    }
}
