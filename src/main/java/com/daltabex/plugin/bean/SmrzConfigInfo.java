/*
 * Groups three parts of one configuration: the FcmConfigBean settings, the SmErrorMsgBean prompt
 * texts and an SmrzGiftInfo gift setting. Each part is a separate object reached through its own
 * getter and setter, and any of them stays null if it was never set.
 */
package com.daltabex.plugin.bean;

public class SmrzConfigInfo {

    private FcmConfigBean config;    //防沉迷动态配置
    private SmErrorMsgBean sm_error_msg;   //防沉迷各个错误码对应的提示语
    private SmrzGiftInfo gift_setting;   //礼包设置信息

    public FcmConfigBean getConfig() {
        return config;
    }

    public void setConfig(FcmConfigBean config) {
        this.config = config;
    }

    public SmErrorMsgBean getSm_error_msg() {
        return sm_error_msg;
    }

    public void setSm_error_msg(SmErrorMsgBean sm_error_msg) {
        this.sm_error_msg = sm_error_msg;
    }

    public SmrzGiftInfo getGift_setting() {
        return gift_setting;
    }

    public void setGift_setting(SmrzGiftInfo gift_setting) {
        this.gift_setting = gift_setting;
    }

    /**
     * Holds the settings as plain ints, so on/off choices such as is_open, is_report,
     * open_at_login and open_at_pay are numbers whose meaning rests on the values the reading code
     * compares them with; each is 0 if never set.
     */
    public static class FcmConfigBean {

        private int fcm_check_time;   //防沉迷检查间隔时间
        /**
         * Has no comment of its own and is stored and returned unchanged like the other ints.
         */
        private int fcm_frame_time;
        private int heart_time;      //防沉迷心跳时间
        private int is_open;     //是否开启防沉迷
        /**
         * Stored as an int with no range check, defaulting to 0.
         */
        private int is_real;
        private int is_report;   //防沉迷时间是否上报
        private int open_at_login;   //登录时是否开启
        private int open_at_pay;      //充值时是否开启

        public int getFcm_check_time() {
            return fcm_check_time;
        }

        public void setFcm_check_time(int fcm_check_time) {
            this.fcm_check_time = fcm_check_time;
        }

        public int getFcm_frame_time() {
            return fcm_frame_time;
        }

        public void setFcm_frame_time(int fcm_frame_time) {
            this.fcm_frame_time = fcm_frame_time;
        }

        public int getHeart_time() {
            return heart_time;
        }

        public void setHeart_time(int heart_time) {
            this.heart_time = heart_time;
        }

        public int getIs_open() {
            return is_open;
        }

        public void setIs_open(int is_open) {
            this.is_open = is_open;
        }

        public int getIs_real() {
            return is_real;
        }

        public void setIs_real(int is_real) {
            this.is_real = is_real;
        }

        public int getIs_report() {
            return is_report;
        }

        public void setIs_report(int is_report) {
            this.is_report = is_report;
        }


        /**
         * Declared in the reverse order of the fields, with open_at_pay before open_at_login; the
         * order has no effect on behavior.
         */
        public int getOpen_at_pay() {
            return open_at_pay;
        }

        public void setOpen_at_pay(int open_at_pay) {
            this.open_at_pay = open_at_pay;
        }

        public int getOpen_at_login() {
            return open_at_login;
        }

        public void setOpen_at_login(int open_at_login) {
            this.open_at_login = open_at_login;
        }
    }

    /**
     * Holds prompt strings; each is null until set, so a reader must handle a missing text.
     */
    public static class SmErrorMsgBean {

        /**
         * sm_0 and sm_3 carry no comment of their own; any link to a result code is made by the
         * code that reads them.
         */
        private String sm_0;
        private String sm_3;
        private String sm_default; //实名返回默认提示语
        private String sm_login;  //登录的实名认证提示语
        private String sm_login_limit; //登录限制提示语
        private String sm_pay_limit;  //充值限制提示语

        public String getSm_0() {
            return sm_0;
        }

        public void setSm_0(String sm_0) {
            this.sm_0 = sm_0;
        }

        public String getSm_3() {
            return sm_3;
        }

        public void setSm_3(String sm_3) {
            this.sm_3 = sm_3;
        }

        public String getSm_default() {
            return sm_default;
        }

        public void setSm_default(String sm_default) {
            this.sm_default = sm_default;
        }

        public String getSm_login() {
            return sm_login;
        }

        public void setSm_login(String sm_login) {
            this.sm_login = sm_login;
        }

        public String getSm_login_limit() {
            return sm_login_limit;
        }

        public void setSm_login_limit(String sm_login_limit) {
            this.sm_login_limit = sm_login_limit;
        }

        public String getSm_pay_limit() {
            return sm_pay_limit;
        }

        public void setSm_pay_limit(String sm_pay_limit) {
            this.sm_pay_limit = sm_pay_limit;
        }
    }
}
