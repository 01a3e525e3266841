/*
 * Mutable holder for a set of contact strings and an int type, filled either through the
 * no-argument constructor and then setters, or all at once through the full constructor. The
 * accessors store and return values unchanged, with no checks.
 */
package com.daltabex.plugin.bean;

public class KeFuInfo {
	private String qq_v1;
	private String kefu_url;
	private String person_qq1;
	private String person_qq;
	private String phone;
	private String qq;
	private String qq_key;
	private String weixin;
	/**
	 * Keeps 1 only when the no-argument constructor is used; the full constructor overwrites it
	 * with whatever is passed, 0 included.
	 */
	private int type = 1; //客服类型
	
	/**
	 * Leaves every string null and type at 1, so the fields can be filled one by one through the
	 * setters.
	 */
	public KeFuInfo() {
		
	}
	
	/**
	 * Assigns each argument to the field of the same name, in order, with no checks, so null
	 * strings are stored as given.
	 */
	public KeFuInfo(String qq_v1, String kefu_url, String person_qq1,
			String person_qq, String phone, String qq, String qq_key,
			String weixin, int type) {
		this.qq_v1= qq_v1;
		this.kefu_url= kefu_url;
		this.person_qq1 = person_qq1;
		this.person_qq = person_qq;
		this.phone = phone;
		this.qq = qq;
		this.qq_key = qq_key;
		this.weixin = weixin;
		this.type = type;
	}

	public String getQq_v1() {
		return qq_v1;
	}

	public void setQq_v1(String qq_v1) {
		this.qq_v1 = qq_v1;
	}

	public String getKefu_url() {
		return kefu_url;
	}

	public void setKefu_url(String kefu_url) {
		this.kefu_url = kefu_url;
	}

	public String getPerson_qq1() {
		return person_qq1;
	}

	public void setPerson_qq1(String person_qq1) {
		this.person_qq1 = person_qq1;
	}

	public String getPerson_qq() {
		return person_qq;
	}
	public void setPerson_qq(String person_qq) {
		this.person_qq = person_qq;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getQq_key() {
		return qq_key;
	}
	public void setQq_key(String qq_key) {
		this.qq_key = qq_key;
	}
	public String getWeixin() {
		return weixin;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Leaves out qq_v1 and kefu_url, so those two values do not appear in the returned text.
		return "KeFuInfo [person_qq1=" + person_qq1 + ", person_qq="
				+ person_qq + ", phone=" + phone + ", qq=" + qq + ", qq_key="
				+ qq_key + ", weixin=" + weixin + ", type=" + type + "]";
	}

}
