package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Links a policy to an expense type by id over a date range. It has no children.
 */
public class PolicyTypeMapDO extends DataObject {

	// Foreign Key to parent Policy Header
	private String policyId;
	// Expense Type Id
	private String typeId;
	// Start Date from which this policy type becomes effective
	private Date startDate;
	// End Date from which this policy type becomes ineffective
	private Date endDate;

	// Hash Map to "Name to index" mapping for the attributes
	// This index is used in getAttribute and setAttribute
	// methods to reference the correct local instance variable
	private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();

	static {

		attributes.put("PolicyId", 1);
		attributes.put("TypeId", 2);
		attributes.put("StartDate", 3);
		attributes.put("EndDate", 4);
	}

	/**
	 * The argument is not used; the policy id is set only through setPolicyId or setAttribute.
	 */
	public PolicyTypeMapDO(String policyId) {
		super();
	}
	public PolicyTypeMapDO() {
		super();
	}

	@Override
	public Object getAttribute(String attributeName) {

		Integer indexAsInt = attributes.get(attributeName);

		int index = indexAsInt == null ? -1 : indexAsInt;

		String output = null;

		// An unknown name matches no case and returns null.
		switch (index) {
		case 1:
			output = this.policyId;
			break;
		case 2:
			output = this.typeId;
			break;
		case 3:
			output = Utils.getStringFromDate(startDate, "yyyy-MM-dd");
			break;
		case 4:
			output = Utils.getStringFromDate(endDate, "yyyy-MM-dd");
			break;
		}
		return output;
	}

	@Override
	public void setAttribute(String attributeName, Object value) {
		Integer indexAsInt = attributes.get(attributeName);
		int index = indexAsInt == null ? -1 : indexAsInt;
		// The value must be a non-null String, since both the cast and the equals call depend on
		// it.
		String stringValue = (String) value;
		if (stringValue.equals("EXMNULL")) {
			stringValue = null;
		}
		switch (index) {
		case 1:
			// Setting the policy id also sets the object id, so "EXMNULL" leaves an object id of
			// "null".
			setPolicyId(stringValue);
			break;
		case 2:
			setTypeId(stringValue);
			break;
		case 3:
			setStartDate(Utils.getDateFromString(stringValue,
					"yyyy-MM-dd"));
			break;
		case 4:
			setEndDate(Utils.getDateFromString(stringValue,
					"yyyy-MM-dd"));
			break;

		}
	}

	@Override
	public void addObject(String name, Object child) {
		// No children
	}

	@Override
	public Set<String> getAttributes() {
		return attributes.keySet();
	}

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		// String.valueOf turns a null id into the text "null".
		this.policyId = policyId;
		// The policy id doubles as the object id
		this.setObjectId(String.valueOf(this.policyId));
	}

	public String getTypeId() {
		return this.typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public Date getStartDate() {
		return this.startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public void addChild(String path, DataObject child) {
		// no implementation
	}

	@Override
	public void addChildList(String path, ArrayList<DataObject> children) {
		// No children
	}
}
