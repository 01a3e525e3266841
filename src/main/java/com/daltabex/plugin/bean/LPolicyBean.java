/*
 * Holds the settings for a user agreement prompt: its text, an int flag, and a title and URL for
 * each of two documents, privacy and protocol. Every field is private and only reached through its
 * getter and setter, so the object is filled by a caller or a mapper and read back as is.
 */
package com.daltabex.plugin.bean;

public class LPolicyBean {

    private String agreement_content;
    /**
     * An int rather than a boolean, so its meaning depends on the values the reader checks for;
     * the default is 0.
     */
    private int is_user_agreement;
    private String privacy_title;
    private String privacy_url;
    private String protocol_title;
    private String protocol_url;

    public String getAgreement_content() {
        return agreement_content;
    }

    public void setAgreement_content(String agreement_content) {
        this.agreement_content = agreement_content;
    }

    public int getIs_user_agreement() {
        return is_user_agreement;
    }

    public void setIs_user_agreement(int is_user_agreement) {
        this.is_user_agreement = is_user_agreement;
    }

    public String getPrivacy_title() {
        return privacy_title;
    }

    public void setPrivacy_title(String privacy_title) {
        this.privacy_title = privacy_title;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    public String getProtocol_title() {
        return protocol_title;
    }

    public void setProtocol_title(String protocol_title) {
        this.protocol_title = protocol_title;
    }

    public String getProtocol_url() {
        return protocol_url;
    }

    public void setProtocol_url(String protocol_url) {
        this.protocol_url = protocol_url;
    }

    @Override
    public String toString() {
        // Wraps each string in single quotes, so an unset field prints as 'null' and an empty one
        // as ''.
        return "LPolicyBean{" +
                "agreement_content='" + agreement_content + '\'' +
                ", is_user_agreement=" + is_user_agreement +
                ", privacy_title='" + privacy_title + '\'' +
                ", privacy_url='" + privacy_url + '\'' +
                ", protocol_title='" + protocol_title + '\'' +
                ", protocol_url='" + protocol_url + '\'' +
                '}';
    }
}
