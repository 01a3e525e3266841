/*
 * Record with read-only id, money, limit_money, type and activetime; chooseFlag is the only field
 * that can be set.
 */
package com.daltabex.plugin.bean;

/**
 * 优惠券类
 *
 */

public class YouhuiQuan {

    private String id;
    private int money;
    /**
     * money and limit_money are whole ints, so they cannot hold a fractional amount.
     */
    private int limit_money;
    private int type; //1:永久有效
    private long activetime; //秒
    /**
     * False on a new instance until setChooseFlag(true) is called.
     */
    private boolean chooseFlag;

    public String getId() {
        return id;
    }

    public int getMoney() {
        return money;
    }

    public int getLimit_money() {
        return limit_money;
    }

    public int getType() {
        return type;
    }

    public long getActivetime() {
        return activetime;
    }

    public boolean isChooseFlag() {
        return chooseFlag;
    }

    public void setChooseFlag(boolean chooseFlag) {
        this.chooseFlag = chooseFlag;
    }
}
