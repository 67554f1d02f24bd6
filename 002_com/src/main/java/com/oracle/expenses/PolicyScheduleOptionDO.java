package com.oracle.Expenses;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Schedule option row under a policy header. It has no children, so the child methods ignore their
 * arguments.
 */
public class PolicyScheduleOptionDO extends DataObject {

	// Foreign Key to parent Policy Header
	private long policyId;

	// Option Type
	private String optionType;

	// Option Code.
	private String optionCode;

	// Vehicle Type Code
	private String vehicleTypeCode;

	// Fuel Type Code
	private String fuelTypeCode;

	// Status
	private String status;

	// End Date
	private Date endDate;

	// Hash Map to "Name to index" mapping for the attributes
	// This index is used in getAttribute and setAttribute
	// methods to reference the correct local instance variable
	private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();

	static {

		// These indexes must match the case labels in getAttribute and setAttribute. Each class
		// keeps its own table, so "EndDate" is 7 here but 4 in PolicyHeaderDO.
		attributes.put("PolicyId", 1);
		attributes.put("OptionType", 2);
		attributes.put("OptionCode", 3);
		attributes.put("VehicleTypeCode", 4); 
		attributes.put("FuelTypeCode", 5);
		attributes.put("Status", 6);
		attributes.put("EndDate", 7);

	}

	public PolicyScheduleOptionDO(String path) {
		super(path);
		// No implicit action to be done inside the constructor for this DO
	}

	public PolicyScheduleOptionDO(Parcel in) {
		readFromParcel(in);
	}
	
	public PolicyScheduleOptionDO() {
		super();
	}

	public long getPolicyId() {
		return policyId;
	}

	public void setPolicyId(long policyId) {
		this.policyId = policyId;
	}

	public String getOptionType() {
		return optionType;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}

	public String getOptionCode() {
		return optionCode;
	}

	public void setOptionCode(String optionCode) {
		this.optionCode = optionCode;
	}

	public String getVehicleTypeCode() {
		return vehicleTypeCode;
	}

	public void setVehicleTypeCode(String vehicleTypeCode) {
		this.vehicleTypeCode = vehicleTypeCode;
	}

	public String getFuelTypeCode() {
		return fuelTypeCode;
	}

	public void setFuelTypeCode(String fuelTypeCode) {
		this.fuelTypeCode = fuelTypeCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	@Override
	public Object getAttribute(String attributeName) {

		Integer indexAsInt = attributes.get(attributeName);

		int index = indexAsInt == null ? -1 : indexAsInt;

		String output = null;

		switch (index) {
		case 1:
			// policyId is returned as text, so an unset id gives "0".
			output = String.valueOf(policyId);
			break;
		case 2:
			output = optionType;
			break;
		case 3:
			output = optionCode;
			break;
		case 4:
			output = vehicleTypeCode;
			break;
		case 5:
			output = fuelTypeCode;
			break;
		case 6:
			output = status;
			break;
		case 7:
			output = Utils.getStringFromDate(endDate, "yyyy-MM-dd");
		default:
			break;
		}

		return output;

	}

	@Override
	public void setAttribute(String attributeName, Object value) {
		Integer indexAsInt = attributes.get(attributeName);
		int index = indexAsInt == null ? -1 : indexAsInt;
		// The value must be a non-null String: the cast rejects other types, and the EXMNULL check
		// calls equals on it.
		String stringValue = (String) value;
		if (stringValue.equals("EXMNULL")) {
			stringValue = null;
		}

		switch (index) {
		case 1:
			// "EXMNULL" and the text "null" both give 0. Other non-numeric text throws
			// NumberFormatException.
			if (stringValue == null || "null".equals(stringValue)) {
				setPolicyId(0);
			} else {
				setPolicyId(Long.valueOf(stringValue));
			}
			break;
		case 2:
			setOptionType(stringValue);
			break;
		case 3:
			setOptionCode(stringValue);
			break;
		case 4:
			setVehicleTypeCode(stringValue);
			break;
		case 5:
			setFuelTypeCode(stringValue);
			break;
		case 6:
			setStatus(stringValue);
			break;
		case 7:
			// Dates are exchanged as "yyyy-MM-dd" text, the same pattern getAttribute writes.
			setEndDate(Utils.getDateFromString(stringValue,
					"yyyy-MM-dd"));
			break;
		default:
			break;
		}
	}

	@Override
	public Set<String> getAttributes() {
		return attributes.keySet();
	}



	/**
	 * A particular date may be considered valid for this schedule option
	 * provided that the given date is equal to or less than the end date, if
	 * the end date is not null.
	 */
	public boolean isValidForDate(Date dateToValidate) {
		// Null end date means the option never expires
		if (this.getEndDate() == null) {
			return true;
		}
		// The end is inclusive, so a date equal to EndDate is still valid, and there is no start
		// bound. dateToValidate must be non-null when an end date is set.
		return dateToValidate.compareTo(this.getEndDate()) <= 0;
	}


	@Override
	public void addObject(String name, Object child) {
		// No children 
	}

	@Override
	public void addChild(String path, DataObject child) {
		// No children 
	}

	@Override
	public void addChildList(String path, ArrayList<DataObject> children) {
		// No children	
	}

}
