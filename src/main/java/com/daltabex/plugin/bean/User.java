/*
 * Mutable local account record of username, password, game name and login time, all stored as
 * text.
 */
package com.daltabex.plugin.bean;

/**
 * 本地账号记录
 *
 */

public class User {

    private String username;
    private String password;
    private String gamename;
    /**
     * Text, so comparing two login times orders them by characters, not by time.
     */
    private String logintime;

    /**
     * Leaves every field null.
     */
    public User() {
    }

    /**
     * Fills only username and password; gamename and logintime stay null until set.
     */
    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getLogintime() {
        return logintime;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }
}
