/*
 * Holds a single card number string that is readable but never set here.
 */
package com.daltabex.plugin.bean;

/**
 * 礼包码类
 *
 */

public class GiftNumberInfo {

    private String cardnumber;

    public String getCardnumber() {
        return cardnumber;
    }
}
