/*
 * Mutable order record of four text fields, each with a getter and a setter, printed by toString
 * under the label Order.
 */
package com.daltabex.plugin.bean;

/**
 * 订单信息bean类
 *
 */

public class MakeOrderBean {

    /**
     * Kept as text, so comparing two of them orders by characters, not by time.
     */
    private String addtime;
    /**
     * Also text, so an order number with leading zeros keeps them.
     */
    private String order_number;
    /**
     * The amount is text; parse it before any arithmetic or numeric comparison.
     */
    private String ready_money;
    /**
     * Free text; this class enforces no format on it.
     */
    private String usernote;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getReady_money() {
        return ready_money;
    }

    public void setReady_money(String ready_money) {
        this.ready_money = ready_money;
    }

    public String getUsernote() {
        return usernote;
    }

    public void setUsernote(String usernote) {
        this.usernote = usernote;
    }

    @Override
    public String toString() {
        // A null field prints as the quoted word null, for example usernote='null'.
        return "Order{" +
                "addtime='" + addtime + '\'' +
                ", order_number='" + order_number + '\'' +
                ", ready_money='" + ready_money + '\'' +
                ", usernote='" + usernote + '\'' +
                '}';
    }
}
