/*
 * Holds a gift guide setting: two int flags that start at 1 rather than 0, plus an OptionBean with
 * text and a URL.
 */
package com.daltabex.plugin.bean;

public class SmrzGiftInfo {

    /**
     * Starts at 1, so a value that is never set reads as 1, not 0.
     */
    private int is_open_guide = 1;
    /**
     * Stays null until setOption is called, so readers must check it before use.
     */
    private OptionBean option;
    private int popup_type = 1;

    public int getIs_open_guide() {
        return is_open_guide;
    }

    public void setIs_open_guide(int is_open_guide) {
        this.is_open_guide = is_open_guide;
    }

    public OptionBean getOption() {
        return option;
    }

    public void setOption(OptionBean option) {
        this.option = option;
    }

    public int getPopup_type() {
        return popup_type;
    }

    public void setPopup_type(int popup_type) {
        this.popup_type = popup_type;
    }

    public static class OptionBean {

        private String gift_content; //活页文案
        private String gift_url;   //活页地址

        public String getGift_content() {
            return gift_content;
        }

        public void setGift_content(String gift_content) {
            this.gift_content = gift_content;
        }

        public String getGift_url() {
            return gift_url;
        }

        public void setGift_url(String gift_url) {
            this.gift_url = gift_url;
        }
    }
}
