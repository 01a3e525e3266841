/*
 * Read-only result holding msg, an int sm_status, and id_name and id_card strings; sm_status is 0
 * when unset.
 */
package com.daltabex.plugin.bean;

/**
 * 实名认证结果类
 *
 */

public class SmrzInfo {

    private String msg;
    private int sm_status;
    private String id_name;
    private String id_card;

    public String getMsg() {
        return msg;
    }

    public int getSm_status() {
        return sm_status;
    }

    public String getId_name() {
        return id_name;
    }

    public String getId_card() {
        return id_card;
    }
}
