/*
 * Exposes payment order data through four getters. No setters or constructor exist, so the fields
 * stay null unless something writes them through reflection, such as a JSON mapper that sets
 * fields directly.
 */
package com.daltabex.plugin.bean;

public class OrderInfo {

    private String pay_url;
    private String refer_url;
    private String show_url;
    private String body;

    /**
     * The getter names add the Wx and Zfb prefixes that the field names lack.
     */
    public String getWxPay_url() {
        return pay_url;
    }

    public String getWxRefer_url() {
        return refer_url;
    }

    public String getWxShow_url() {
        return show_url;
    }

    public String getZfbPayData() {
        return body;
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "pay_url='" + pay_url + '\'' +
                ", refer_url='" + refer_url + '\'' +
                ", show_url='" + show_url + '\'' +
                ", body='" + body + '\'' +
                '}';
    }
}
