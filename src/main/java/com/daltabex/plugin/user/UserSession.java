package com.daltabex.plugin.user;

/**
 * Plain mutable holder; every field is public and is read and written directly.
 */
public class UserSession {
	public String accountName;
	public String accountToken;
	public String nickname;
	public String avatarUrl;
	public boolean isRemembered;
	public boolean isAutoLogin;
	public String deviceId;

	/**
	 * Starts at 0 for each new session object.
	 */
	public int retryCount = 0;
}
