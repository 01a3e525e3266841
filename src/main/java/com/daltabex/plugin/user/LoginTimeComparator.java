/*
 * Orders User objects by login time, newest first, for sorting a list.
 */
package com.daltabex.plugin.user;

import com.daltabex.plugin.bean.User;

import java.util.Comparator;

public class LoginTimeComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		return compareByLoginTime((User)o1, (User)o2);
	}
	
	/**
	 * 用于ArrayList按loginTime降序排序
	 * */
	public int compareByLoginTime(User user1, User user2){
		// Negates compareTo, so a later login comes first; a null login time in user1 throws
		// NullPointerException.
		return -(user1.getLogintime().compareTo(user2.getLogintime()));
	}
}
