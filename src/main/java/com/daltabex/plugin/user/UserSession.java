/*
 * Holds one session's login data in public fields; loginType starts at 0.
 */
package com.daltabex.plugin.user;

public class UserSession {
	public String accountName;
	public String password;
	public String mobile;
	public String sessionId;
	public boolean isNewAccount;
	public boolean isAutoLogin;
	public String smsCode;

	public int loginType = 0;
}
