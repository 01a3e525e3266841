/*
 * Carries the data for one advertisement shown on exit: two links, an image URL, a title and an
 * int image resource. It is built either empty and filled through setters, or from the four string
 * values at once.
 */
package com.daltabex.plugin.bean;

/**
 * 退出游戏的广告信息类
 *
 */
public class ExitGameAdInfo {

    private String down_link;
    private String pic_link;
    private String pic_url;
    private String title;
    private int res; // 图片资源

    public ExitGameAdInfo() {
        super();
    }

    /**
     * Sets only the four strings; res keeps its default of 0 until setRes is called.
     */
    public ExitGameAdInfo(String down_link, String pic_link, String pic_url, String title) {
        this.down_link = down_link;
        this.pic_link = pic_link;
        this.pic_url = pic_url;
        this.title = title;
    }

    public String getDown_link() {
        return down_link;
    }

    public void setDown_link(String down_link) {
        this.down_link = down_link;
    }

    public String getPic_link() {
        return pic_link;
    }

    public void setPic_link(String pic_link) {
        this.pic_link = pic_link;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    @Override
    public String toString() {
        // Prints every field, including res, so an object built by the four-argument constructor
        // shows res=0 and unset strings show as null.
        return "ExitGameAdInfo [down_link=" + down_link + ", pic_link="
                + pic_link + ", pic_url=" + pic_url + ", title=" + title
                + ", res=" + res + "]";
    }

}
