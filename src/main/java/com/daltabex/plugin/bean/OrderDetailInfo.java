/*
 * Read-only purchase history: an int res and a list of OrderDetail entries, each holding content,
 * money, order id, success time, pay id and status.
 */
package com.daltabex.plugin.bean;

import java.util.List;

/**
 * 消费记录类
 *
 */

public class OrderDetailInfo {

    private int res;
    /**
     * Stays null, not empty, when nothing assigns it.
     */
    private List<OrderDetail> pay_info;

    public int getRes() {
        return res;
    }

    public List<OrderDetail> getPay_info() {
        return pay_info;
    }

    public static class OrderDetail {
        private String content;
        private String money;
        private String order_id;
        private long succtime; //秒
        private int pay_id;
        private String status;

        public String getContent() {
            return content;
        }

        public String getMoney() {
            return money;
        }

        public String getOrder_id() {
            return order_id;
        }

        /**
         * Multiply by 1000 for millisecond APIs such as Date, so 1 becomes 1000.
         */
        public long getSucctime() {
            return succtime;
        }

        public int getPay_id() {
            return pay_id;
        }

        public String getStatus() {
            return status;
        }
    }
}
