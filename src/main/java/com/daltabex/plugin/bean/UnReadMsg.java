/*
 * Message with id, title, content, time and status, where only status can change after
 * construction.
 */
package com.daltabex.plugin.bean;

/**
 * 消息类，按id比较
 *
 */

public class UnReadMsg {

    private String id;
    private String title;
    private String content;
    private long addtime; //秒
    private int status; //1:已读

    /**
     * Sets only id, so new UnReadMsg(id) works as a probe that equals any message with that id,
     * for example in contains or indexOf.
     */
    public UnReadMsg(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getAddtime() {
        return addtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String[] toStringArray() {
        // The order is id, title, content; time and status are left out.
        return new String[]{id, title, content};
    }

    @Override
    public boolean equals(Object o) {
        // Two messages whose ids are both null also count as equal, and hashCode gives both 0.
        return o instanceof UnReadMsg && (id == null ? ((UnReadMsg) o).id == null : id.equals(((UnReadMsg) o).id));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
