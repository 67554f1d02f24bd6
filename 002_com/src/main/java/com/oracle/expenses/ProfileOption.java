/*
 * Holds one profile option as an application id, an option name, a user profile option name and
 * its value, filled and read only by attribute name. The static keyIndex turns each name into the
 * case number that both getAttribute and putAttribute switch on, so the map and both switches must
 * stay in step. Unknown names are ignored on write and give null on read.
 */
package com.oracle.expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

//entity class for Expense Profile Option
public class ProfileOption extends DataObject {
	private static final HashMap<String, Integer> keyIndex = new HashMap<String, Integer>();

	static {
		//TODO: update the index if the sequence of attributes is changed
		keyIndex.put("ApplicationId", 1);
		keyIndex.put("ProfileOptionName", 2);
		keyIndex.put("UserProfileOptionName", 3);
		keyIndex.put("ProfileOptionValue", 4);
	}

	private long applicationId;
	private String profileOptionName;
	private String userProfileOptionName;
	private String profileOptionValue;

	public ProfileOption() {
	}

	public ProfileOption(String name) {
		super(name);
	}

	@Override
	public void putChild(String name, DataObject item) {
		//Sub-children are not supported for this item
	}

	@Override
	public void putChildren(String name, ArrayList<DataObject> items) {
		//Sub-children are not supported for this item
	}

	@Override
	public Object getAttribute(String attrName) {
		Integer keyEnum = keyIndex.get(attrName);
		if (keyEnum == null) keyEnum = -1;

		Object value = null;
		switch (keyEnum) {
			case 1:
				// The numeric id is returned as decimal text, e.g. 200 becomes "200".
				value = getApplicationId() + "";
				break;
			case 2:
				value = getProfileOptionName();
				break;
			case 3:
				value = getUserProfileOptionName();
				break;
			case 4:
				value = getProfileOptionValue();
				break;
			default:
				break;
		}
		return value;
	}

	@Override
	public Set<String> getKeys() {
		return keyIndex.keySet();
	}

	@Override
	public void putAttribute(String attrName, Object value) {
		Integer keyEnum = keyIndex.get(attrName);
		if (keyEnum == null) keyEnum = -1;

		// value must be a non-null String, as it is cast and compared with equals.
		String attrVal = (String) value;
		//"EXMNULL" stands for a null value
		if (attrVal.equals("EXMNULL")) attrVal = null;

		switch (keyEnum) {
			case 1:
				// Turning the text into a number, including a null that came from "EXMNULL", is
				// left to ExpenseUtils.toLong.
				setApplicationId(ExpenseUtils.toLong(attrVal));
				break;
			case 2:
				// Unlike the numeric id, the string fields take null directly, so "EXMNULL" clears
				// them.
				setProfileOptionName(attrVal);
				break;
			case 3:
				setUserProfileOptionName(attrVal);
				break;
			case 4:
				setProfileOptionValue(attrVal);
				break;
			default:
				break;
		}
	}

	public long getApplicationId() {
		return applicationId;
	}

	public String getProfileOptionName() {
		return profileOptionName;
	}

	public String getProfileOptionValue() {
		return profileOptionValue;
	}

	public String getUserProfileOptionName() {
		return userProfileOptionName;
	}

	public void setApplicationId(long applicationId) {
		this.applicationId = applicationId;
	}

	public void setProfileOptionName(String profileOptionName) {
		this.profileOptionName = profileOptionName;
	}

	public void setProfileOptionValue(String profileOptionValue) {
		this.profileOptionValue = profileOptionValue;
	}

	public void setUserProfileOptionName(String userProfileOptionName) {
		this.userProfileOptionName = userProfileOptionName;
	}

	@Override
	public String toString() {
		// String fields are inserted without quotes and null fields print as null, e.g.
		// {"ApplicationId": 200, "ProfileOptionName": null, ...}.
		return "{" +
				"\"ApplicationId\": " + applicationId +
				", \"ProfileOptionName\": " + profileOptionName +
				", \"UserProfileOptionName\": " + userProfileOptionName +
				", \"ProfileOptionValue\": " + profileOptionValue +
				'}';
	}
}
