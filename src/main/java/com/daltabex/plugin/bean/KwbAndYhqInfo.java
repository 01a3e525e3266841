/*
 * Groups a kwb balance with a coupon count and a list of YouhuiQuan coupons.
 */
package com.daltabex.plugin.bean;

import java.util.List;

/**
 * kwb和优惠券类
 *
 */

public class KwbAndYhqInfo {

    private int kwb;
    /**
     * Stored apart from coupons and never checked against the list size, so the two can differ.
     */
    private int coupon_num;
    private List<YouhuiQuan> coupons;

    public int getKwb() {
        return kwb;
    }

    public void setKwb(int kwb) {
        this.kwb = kwb;
    }

    public int getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(int coupon_num) {
        this.coupon_num = coupon_num;
    }

    public List<YouhuiQuan> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<YouhuiQuan> coupons) {
        this.coupons = coupons;
    }

    @Override
    public String toString() {
        // Prints coupons through the list's own toString, which shows null if no list was set.
        return "KwbAndYhqInfo{" +
                "kwb=" + kwb +
                ", coupon_num=" + coupon_num +
                ", coupons=" + coupons +
                '}';
    }
}
