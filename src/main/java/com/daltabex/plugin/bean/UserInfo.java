/*
 * Logged-in user profile: user_id, session_id, is_reg and register_time are read-only, while name,
 * password, mobile, identity fields, sm_status and kwb have setters.
 */
package com.daltabex.plugin.bean;

/**
 * 登录用户信息类
 *
 */

public class UserInfo {

    private String user_id;
    private String user_name;
    private String password;
    /**
     * Has no setter, so nothing in this class changes a session id once it is set.
     */
    private String session_id;
    private String mobile;
    private String id_name;
    private String id_card;
    /**
     * The initializer runs at construction, so a new UserInfo reports -1, not 0, until something
     * sets it.
     */
    private int sm_status = -1; //-1表示未提交过实名
    /**
     * is_reg and kwb are ints that read 0 when unset.
     */
    private int is_reg;
    private long register_time;
    private int kwb;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getId_name() {
        return id_name;
    }

    public void setId_name(String id_name) {
        this.id_name = id_name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public int getSm_status() {
        return sm_status;
    }

    public void setSm_status(int sm_status) {
        this.sm_status = sm_status;
    }

    public int getIs_reg() {
        return is_reg;
    }

    public long getRegister_time() {
        return register_time;
    }

    public int getKwb() {
        return kwb;
    }

    public void setKwb(int kwb) {
        this.kwb = kwb;
    }
}
