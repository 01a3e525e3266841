/*
 * Describes a game's gifts: a count plus a list of Gift entries, each with a total, an unused
 * figure, text, a name and an sn_id.
 */
package com.daltabex.plugin.bean;

import java.util.List;

public class GameGift {

    private int count;
    private List<Gift> list;

    /**
     * The accessor names do not match the field names: count is read and written through
     * getNum/setNum and list through getSendnumber_list/setSendnumber_list, so anything mapping by
     * field name sees count and list while JavaBeans property mapping sees num and
     * sendnumber_list.
     */
    public int getNum() {
        return count;
    }

    public void setNum(int num) {
        this.count = num;
    }

    public List<Gift> getSendnumber_list() {
        return list;
    }

    public void setSendnumber_list(List<Gift> sendnumber_list) {
        this.list = sendnumber_list;
    }

    /**
     * Uses the same split: total, un_used, content and sn_id are exposed as amount, unused,
     * description and snid.
     */
    public static class Gift {

        private int total;
        private String content;
        private String name;
        private int sn_id;
        private int un_used;

        public int getAmount() {
            return total;
        }

        public void setAmount(int amount) {
            this.total = amount;
        }

        public int getUnused() {
            return un_used;
        }

        public void setUnused(int unused) {
            this.un_used = unused;
        }

        public String getDescription() {
            return content;
        }

        public void setDescription(String description) {
            this.content = description;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSnid() {
            return sn_id;
        }

        public void setSnid(int snid) {
            this.sn_id = snid;
        }
    }
}
