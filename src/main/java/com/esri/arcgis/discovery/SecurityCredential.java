/*
 * Carries the account data attached to a service request as plain mutable fields, and joins the
 * user name and roles into one string for callers that need a combined user description.
 */
package com.esri.arcgis.discovery;

import java.io.Serializable;

/**
 * 访问服务请求使用的账户信息
 */
public class SecurityCredential implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username = null;
	private String password = null;
	private String roles = null;
	/**
	 * Starts as defaultPrivilege until setPrivilege is called.
	 */
	private String privilege = defaultPrivilege;
	private String token = null;

	/**
	 * 默认权限
	 */
	private static final String defaultPrivilege = "";

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getRoles() {
		return roles;
	}

	public String getPrivilege() {
		return this.privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public String toUserInfoString() {
		StringBuilder sb = new StringBuilder();
		// Returns null only when both name and roles are unset; otherwise the name, if any, comes
		// first and the roles, if any, follow.
		if (getUsername() == null && getRoles() == null) {
			return null;
		}

		if (getUsername() != null) {
			sb.append(getUsername());
		}

		sb.append("");

		if (getRoles() != null) {
			sb.append(getRoles());
		}

		return sb.toString();
	}
}
