/*
 * Flat user profile plus record list, filled either by Jackson from JSON or by copying a User.
 */
package com.fenvania.app.osawatch.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class UserDataItem {

	public String UserEmail;
	public String UserFirstName;
	public String UserLastName;
	public String UserHeight;
	public String UserWeight;
	public int UserGender;
	public String UserPassword;
	public String UserBirthDate;
	public List<Spo2RecordList> UserRecords;

	/**
	 * The no-argument constructor lets Jackson create the object before filling the public fields.
	 */
	public UserDataItem() {

	}

	public UserDataItem(User u) {
		super();
		this.UserEmail = u.getEmail();
		this.UserFirstName = u.getFirstName();
		this.UserLastName = u.getLastName();
		this.UserHeight = u.getHeight();
		this.UserWeight = u.getWeight();
		this.UserGender = u.getGender();
		this.UserPassword = u.getPassword();
		this.UserBirthDate = u.getUserBirthDate();
		this.UserRecords = u.getUserRecords();
	}
}
