/*
 * Startup configuration reply: a platform id plus nested groups for app switches and links,
 * contact details, a notice, an update, payment options, a SocketInfo and an ExitGameAdInfo. At
 * the top level only notice and update have setters, so those two are the only groups callers can
 * replace or clear after a reply is read. Each nested group is a static class that can be built on
 * its own, and every unset object or list field stays null.
 */
package com.daltabex.plugin.bean;

import java.util.List;

/**
 * 初始化信息类
 *
 */

public class SdkInitInfo {

    private String platform_id;
    private AppInfoBean app_info;
    private KefuBean kefu;
    private NoticeBean notice;
    private UpdateBean update;
    /**
     * Null, not empty, when nothing assigns it.
     */
    private List<PayInfoBean> pay_info;
    /**
     * Field and getter names differ from the type names: getLong_connection returns SocketInfo,
     * and getLogout_info returns ExitGameAdInfo.
     */
    private SocketInfo long_connection;
    private ExitGameAdInfo logout_info;

    public String getPlatform_id() {
        return platform_id;
    }

    public AppInfoBean getApp_info() {
        return app_info;
    }

    public KefuBean getKefu() {
        return kefu;
    }

    public NoticeBean getNotice() {
        return notice;
    }

    /**
     * Passing null removes the notice, and getNotice then returns null.
     */
    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    public UpdateBean getUpdate() {
        return update;
    }

    /**
     * Like setNotice, this replaces the whole update group, null included.
     */
    public void setUpdate(UpdateBean update) {
        this.update = update;
    }

    public List<PayInfoBean> getPay_info() {
        return pay_info;
    }

    public SocketInfo getLong_connection() {
        return long_connection;
    }

    public ExitGameAdInfo getLogout_info() {
        return logout_info;
    }

    /**
     * Switches and links for the app: subject, limit_simulator and is_mobile_gift can be changed
     * through setters, while the tips text, is_report_bs and the four URLs cannot.
     */
    public static class AppInfoBean {
        private int subject; //是否开启极简
        /**
         * All int switches here default to 0 when unset.
         */
        private int limit_simulator;
        private String limit_simulator_tips;
        private int is_report_bs;
        private int is_mobile_gift;
        private String folat_url;
        private String agreement_url;
        private String game_acticle_url;
        private String share_url;

        public int getSubject() {
            return subject;
        }

        public void setSubject(int subject) {
            this.subject = subject;
        }

        public int getLimit_simulator() {
            return limit_simulator;
        }

        public void setLimit_simulator(int limit_simulator) {
            this.limit_simulator = limit_simulator;
        }

        public String getLimit_simulator_tips() {
            return limit_simulator_tips;
        }

        public int getIs_report_bs() {
            return is_report_bs;
        }

        public int getIs_mobile_gift() {
            return is_mobile_gift;
        }

        public void setIs_mobile_gift(int is_mobile_gift) {
            this.is_mobile_gift = is_mobile_gift;
        }

        public String getFolat_url() {
            return folat_url;
        }

        public String getAgreement_url() {
            return agreement_url;
        }

        public String getGame_acticle_url() {
            return game_acticle_url;
        }

        public String getShare_url() {
            return share_url;
        }
    }

    /**
     * Contact details held as five read-only strings; nothing here checks their format.
     */
    public static class KefuBean {
        private String kefu_url;
        private String phone;
        private String qq;
        private String open_qq;
        private String wei_kefu;

        public String getKefu_url() {
            return kefu_url;
        }

        public String getPhone() {
            return phone;
        }

        public String getQq() {
            return qq;
        }

        public String getOpen_qq() {
            return open_qq;
        }

        public String getWei_kefu() {
            return wei_kefu;
        }
    }

    /**
     * Notice content and flags; every field has a setter except jumpType, which is read-only.
     */
    public static class NoticeBean {
        private int type; //1:文字公告
        /**
         * Both is_force and is_init default to 0 when unset.
         */
        private int is_force;
        private int is_init;
        private int jumpType; //2:内部跳转
        private String title;
        private String content;
        private String url;
        private String image_url;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIs_force() {
            return is_force;
        }

        public void setIs_force(int is_force) {
            this.is_force = is_force;
        }

        public int getIs_init() {
            return is_init;
        }

        public void setIs_init(int is_init) {
            this.is_init = is_init;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }
    }

    /**
     * Update details; all four fields can be replaced, and toString lists them all.
     */
    public static class UpdateBean {
        /**
         * Stays 0 when unset, like every int in these classes.
         */
        private int is_force;
        private String content;
        private String name;
        private String url;

        public int getIs_force() {
            return is_force;
        }

        public void setIs_force(int is_force) {
            this.is_force = is_force;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Text fields print quoted and the int bare, for example UpdateBean{is_force=1,
            // content='x', name='null', url='null'} when only is_force and content are set.
            return "UpdateBean{" +
                    "is_force=" + is_force +
                    ", content='" + content + '\'' +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * One payment option; every field has a getter and a setter, so a list entry can be edited in
     * place.
     */
    public static class PayInfoBean {
        private String payment; //wx:微信, zfb:支付宝
        /**
         * An int, so ordering entries by sort compares numbers: 2 comes before 10.
         */
        private int sort;
        private int status; //1:显示
        /**
         * Stays 0 until setLocalPayType is called.
         */
        private int localPayType;

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getLocalPayType() {
            return localPayType;
        }

        public void setLocalPayType(int localPayType) {
            this.localPayType = localPayType;
        }
    }
}
