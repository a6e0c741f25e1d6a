/*
 * Holds a user's uid and token as two mutable string properties, reached only through plain
 * getters and setters.
 */
package com.sj33333.longjiang.huanyun.beans;

public class UserInfo {
	private String uid;
	private String token;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
