/*
 * Reply wrapper pairing a status and reason with the returned UserDataItem and an email-existence
 * flag kept as a String; AuthorityService.login returns it from ServerHelper.logIn.
 */
package com.fenvania.app.osawatch.model;

public class UsersData {
	private String status;
	private UserDataItem data;
	private String reason;
	private String isEmailExist;

	public String getIsEmailExist() {
		return isEmailExist;
	}

	public void setIsEmailExist(String isEmailExist) {
		this.isEmailExist = isEmailExist;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public UserDataItem getData() {
		return data;
	}

	public void setData(UserDataItem data) {
		this.data = data;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
