/*
 * Holds three int flags that each start at SHOW, and the setters accept any int.
 */
package com.daltabex.plugin.bean;

public class PayShowStatus {
    /**
     * Default for all three flags, so a new instance reports 1 for each until a setter changes it.
     */
    public static final int SHOW = 1;

    private int wx = SHOW;
    private int yl = SHOW;
    private int zfb = SHOW;

    public int getWx() {
        return wx;
    }

    public void setWx(int wx) {
        this.wx = wx;
    }

    public int getYl() {
        return yl;
    }

    public void setYl(int yl) {
        this.yl = yl;
    }

    public int getZfb() {
        return zfb;
    }

    public void setZfb(int zfb) {
        this.zfb = zfb;
    }

    @Override
    public String toString() {
        return "PayShowStatus [wx=" + wx + ", yl=" + yl + ", zfb=" + zfb
                + "]";
    }

}
