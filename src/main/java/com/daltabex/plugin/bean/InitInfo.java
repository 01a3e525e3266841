/*
 * Mutable holder for initialization settings: plain int and String values plus nested bean
 * objects, each reached through a getter and setter pair whose names mirror the field names,
 * underscores included. The accessors do no checking, so any value, null included, is stored and
 * returned as given. The int fields start at fixed defaults and the object fields start null, so
 * readers see those values until a setter runs.
 */
package com.daltabex.plugin.bean;

public class InitInfo {
	/**
	 * Starts at -1 rather than 0, so an unset limit can be told apart from a limit of 0; nothing
	 * here checks the range.
	 */
	private  int tg_pay_limit = -1 ; //充值限制
	private  String share_url;
	private  String article_list;
	private  int is_simple = 0;//是否开启极简, 1表示开启极简, 0表示关闭极简
	/**
	 * Defaults to 1, unlike is_simple, which defaults to 0; no setter limits either value to 0 or
	 * 1.
	 */
	private  int is_realname = 1;
	/**
	 * This and each nested bean field below stays null until its setter is called, so callers must
	 * check for null before reading from it.
	 */
	private  KeFuInfo kefu;
	private  ExitGameAdInfo logout_info;
	private  String folat_url;
	private  String yhxy_url;
	private  NoticeInfo notice_info;
	private  OnelLineNoticeInfo one_notice;
	private  PayShowStatus pay_status;
	private  UpdateInfo updata;
	/**
	 * Has no initializer, so it reads 0 until setMid is called.
	 */
	private  int mid ;
	private  SocketInfo long_connection;
	private SmrzHeartBeatInfo anti_addiction;

	/**
	 * Returns the stored reference itself, so changes made to the returned object show up through
	 * this InitInfo too.
	 */
	public SmrzHeartBeatInfo getAnti_addiction() {
		return anti_addiction;
	}

	public void setAnti_addiction(SmrzHeartBeatInfo anti_addiction) {
		this.anti_addiction = anti_addiction;
	}

	public String getFolat_url() {
		return folat_url;
	}
	public void setFolat_url(String folat_url) {
		this.folat_url = folat_url;
	}
	public String getYhxy_url() {
		return yhxy_url;
	}
	public void setYhxy_url(String yhxy_url) {
		this.yhxy_url = yhxy_url;
	}
	public int getTg_pay_limit() {
		return tg_pay_limit;
	}
	public void setTg_pay_limit(int tg_pay_limit) {
		this.tg_pay_limit = tg_pay_limit;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getArticle_list() {
		return article_list;
	}
	public void setArticle_list(String article_list) {
		this.article_list = article_list;
	}
	public int getIs_simple() {
		return is_simple;
	}

	public void setIs_simple(int is_simple) {
		this.is_simple = is_simple;
	}

	public int getIs_realname() {
		return is_realname;
	}
	public void setIs_realname(int is_realname) {
		this.is_realname = is_realname;
	}
	public KeFuInfo getKefu() {
		return kefu;
	}

	public void setKefu(KeFuInfo kefu) {
		this.kefu = kefu;
	}

	public ExitGameAdInfo getLogout_info() {
		return logout_info;
	}

	public void setLogout_info(ExitGameAdInfo logout_info) {
		this.logout_info = logout_info;
	}

	public NoticeInfo getNotice_info() {
		return notice_info;
	}

	public void setNotice_info(NoticeInfo notice_info) {
		this.notice_info = notice_info;
	}

	public OnelLineNoticeInfo getOne_notice() {
		return one_notice;
	}

	public void setOne_notice(OnelLineNoticeInfo one_notice) {
		this.one_notice = one_notice;
	}

	public PayShowStatus getPay_status() {
		return pay_status;
	}

	public void setPay_status(PayShowStatus pay_status) {
		this.pay_status = pay_status;
	}

	public UpdateInfo getUpdata() {
		return updata;
	}
	public void setUpdata(UpdateInfo updata) {
		this.updata = updata;
	}
	public SocketInfo getLong_connection() {
		return long_connection;
	}
	public void setLong_connection(SocketInfo long_connection) {
		this.long_connection = long_connection;
	}
}
