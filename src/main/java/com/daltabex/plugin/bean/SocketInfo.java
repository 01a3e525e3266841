/*
 * Describes a socket endpoint: a URL, a port, a heartbeat time and a status int. It can be built
 * empty and filled through setters, or built whole from the four-argument constructor.
 */
package com.daltabex.plugin.bean;

/**
 * SOCKET信息类
 *
 */
public class SocketInfo {
    private String url;
    private int heart_time;    //心跳时间
    private int hostport;		//端口
    private int status;

    /**
     * Leaves url null and the three ints at 0.
     */
    public SocketInfo() {
        super();
    }

    /**
     * Copies the four values with no checks, so a null url or a port out of range is stored as
     * given.
     */
    public SocketInfo(String url, int heart_time, int hostport, int status) {
        this.url = url;
        this.heart_time = heart_time;
        this.hostport = hostport;
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHeart_time() {
        return heart_time;
    }

    public void setHeart_time(int heart_time) {
        this.heart_time = heart_time;
    }

    public int getHostport() {
        return hostport;
    }

    public void setHostport(int hostport) {
        this.hostport = hostport;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints all four fields in one line; an unset url prints as null.
        return "SocketInfo [url=" + url + ", heart_time=" + heart_time + ", hostport=" + hostport + ", status=" + status
                + "]";
    }

}
