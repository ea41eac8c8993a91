/*
 * A plain holder for the account's fields, with no checks in any accessor, so nulls pass through
 * unchanged. The String fields start as null and gender starts as 0 until they are set.
 */
package com.fenvania.app.osawatch.model;

import java.util.List;

/**
 * The signed-in account as the app keeps it. A null email means that nobody is signed in.
 */
public class User {
	private String email;
	private String password;
	/**
	 * Either name part may be null; UserInformationActivity shows a missing part as empty text.
	 */
	private String firstName;
	private String lastName;
	private String height;
	private String weight;
	private int gender;
	private String userBirthDate;
	private List<Spo2RecordList> userRecords;

	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	public String getWeight() { return weight; }
	public void setWeight(String weight) { this.weight = weight; }
	public int getGender() { return gender; }
	public void setGender(int gender) { this.gender = gender; }
	public String getUserBirthDate() { return userBirthDate; }
	public void setUserBirthDate(String userBirthDate) { this.userBirthDate = userBirthDate; }
	/**
	 * Returns the field itself rather than a copy, so a change a caller makes to the list is seen
	 * through this User.
	 */
	public List<Spo2RecordList> getUserRecords() { return userRecords; }
}
