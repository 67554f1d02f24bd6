package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Policy header data object. Its schedule options arrive as children under the
 * "PolicyScheduleOption" key and are not among the named attributes.
 */
public class PolicyHeaderDO extends DataObject {

	// Unique ID for the Policy
	private long policyId;
	// Category code
	private String categoryCode;
	// Policy Effective Start Date
	private Date startDate;
	// Policy Effective End Date
	private Date endDate;
	// Vehicle Category specified in the Policy
	private boolean vehicleCategoryFlag;
	// Vehicle Type specified in the Policy
	private boolean vehicleTypeFlag;
	// Fuel Type specified in the Policy
	private boolean fuelTypeFlag;
	// Add on Mileage Rates
	private boolean addonMileageRatesFlag;
	// Passenger Rates
	private boolean passengerRatesFlag;

	// Policy Schedule Options
	private ArrayList policyScheduleOptions;

	// Hash Map to "Name to index" mapping for the attributes
	// This index is used in getAttribute and setAttribute
	// methods to reference the correct local instance variable
	private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();

	static {
		// These indexes must match the case labels in getAttribute and setAttribute. A name
		// missing from this map is ignored on set and reads back as null.
		attributes.put("PolicyId", 1);
		attributes.put("CategoryCode", 2);
		attributes.put("StartDate", 3);
		attributes.put("EndDate", 4);
		attributes.put("VehicleCategoryFlag", 5);
		attributes.put("VehicleTypeFlag", 6);
		attributes.put("FuelTypeFlag", 7);
		attributes.put("AddonMileageRatesFlag", 8);
		attributes.put("PassengerRatesFlag", 9);

	}

	public long getPolicyId() {
		return this.policyId;
	}

	public void setPolicyId(long policyId) {
		this.policyId = policyId;
		// The policy id doubles as the object id
		this.setObjectId(String.valueOf(this.policyId));
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public boolean getVehicleCategoryFlag() {
		return vehicleCategoryFlag;
	}

	public void setVehicleCategoryFlag(boolean vehicleCategoryFlag) {
		this.vehicleCategoryFlag = vehicleCategoryFlag;
	}

	public boolean getVehicleTypeFlag() {
		return vehicleTypeFlag;
	}

	public void setVehicleTypeFlag(boolean vehicleTypeFlag) {
		this.vehicleTypeFlag = vehicleTypeFlag;
	}

	public boolean getFuelTypeFlag() {
		return fuelTypeFlag;
	}

	public void setFuelTypeFlag(boolean fuelTypeFlag) {
		this.fuelTypeFlag = fuelTypeFlag;
	}

	public boolean getAddonMileageRatesFlag() {
		return addonMileageRatesFlag;
	}

	public void setAddonMileageRatesFlag(boolean addonMileageRatesFlag) {
		this.addonMileageRatesFlag = addonMileageRatesFlag;
	}

	public boolean getPassengerRatesFlag() {
		return passengerRatesFlag;
	}

	public void setPassengerRatesFlag(boolean passengerRatesFlag) {
		this.passengerRatesFlag = passengerRatesFlag;
	}

	public ArrayList getPolicyScheduleOptions() {
		return policyScheduleOptions;
	}

	public void setPolicyScheduleOptions(ArrayList policyScheduleOptions) {
		this.policyScheduleOptions = policyScheduleOptions;
	}

	public PolicyHeaderDO(String path) {
		super(path);
		// No implicit action to be done inside the constructor for this DO
	}


	public PolicyHeaderDO(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Fields are read in exactly the order writeToParcel writes them, so any change must be made
	 * in both methods. The schedule option list is not in the parcel and stays null here.
	 */
	@Override
	public void readFromParcel(Parcel in) {

		this.policyId = in.readLong();
		this.categoryCode = in.readString();
		long date = in.readLong();
		// A stored 0 is the null marker, so a Date holding epoch millisecond 0 also comes back as
		// null.
		this.startDate = date != 0 ? new Date(date) : null;
		date = in.readLong();
		this.endDate = date != 0 ? new Date(date) : null;
		// Each flag travels as one byte: 1 for true, 0 for false.
		this.vehicleCategoryFlag = in.readByte() != 0;
		this.vehicleTypeFlag = in.readByte() != 0;
		this.fuelTypeFlag = in.readByte() != 0;
		this.addonMileageRatesFlag = in.readByte() != 0;
		this.passengerRatesFlag = in.readByte() != 0;

	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Null dates are written as 0
		out.writeLong(policyId);
		out.writeString(categoryCode);
		out.writeLong(startDate != null ? startDate.getTime() : 0);
		out.writeLong(endDate != null ? endDate.getTime() : 0);
		out.writeByte((byte) (vehicleCategoryFlag ? 1 : 0));
		out.writeByte((byte) (vehicleTypeFlag ? 1 : 0));
		out.writeByte((byte) (fuelTypeFlag ? 1 : 0));
		out.writeByte((byte) (addonMileageRatesFlag ? 1 : 0));
		out.writeByte((byte) (passengerRatesFlag ? 1 : 0));
	}

	public static final Parcelable.Creator<PolicyHeaderDO> CREATOR = new Parcelable.Creator<PolicyHeaderDO>() {
		public PolicyHeaderDO createFromParcel(Parcel in) {
			return new PolicyHeaderDO(in);
		}

		public PolicyHeaderDO[] newArray(int size) {
			return new PolicyHeaderDO[size];
		}
	};

	@Override
	public Object getAttribute(String attributeName) {

		// An unknown name maps to -1, which falls to the default branch and returns null.
		Integer indexAsInt = attributes.get(attributeName);

		int index = indexAsInt == null ? -1 : indexAsInt;

		String output = null;

		switch (index) {
		case 1:
			// Every attribute comes back as a String. For example, policyId 42 gives "42" and a
			// set flag gives "true".
			output = String.valueOf(policyId);
			break;
		case 2:
			output = categoryCode;
			break;
		case 3:
			output = Utils.getStringFromDate(startDate, "yyyy-MM-dd");
			break;
		case 4:
			output = Utils.getStringFromDate(endDate, "yyyy-MM-dd");
			break;
		case 5:
			output = String.valueOf(vehicleCategoryFlag);
			break;
		case 6:
			output = String.valueOf(vehicleTypeFlag);
			break;
		case 7:
			output = String.valueOf(fuelTypeFlag);
			break;
		case 8:
			output = String.valueOf(addonMileageRatesFlag);
			break;
		case 9:
			output = String.valueOf(passengerRatesFlag);
			break;
		default:
			break;
		}

		return output;
	}

	@Override
	public void setAttribute(String attributeName, Object value) {

		Integer indexAsInt = attributes.get(attributeName);

		int index = indexAsInt == null ? -1 : indexAsInt;

		// A non-String value throws ClassCastException here. "EXMNULL" is treated as an absent
		// value for every attribute below.
		String stringValue = value == null ? null : (String) value;
		if ("EXMNULL".equals(stringValue)) {
			stringValue = null;
		}

		switch (index) {
		case 1:
			// Absent, "EXMNULL" and the text "null" all give 0, which also sets the object id to
			// "0". Other non-numeric text throws NumberFormatException.
			if (stringValue == null || "null".equals(stringValue)) {
				setPolicyId(0);
			} else {
				setPolicyId(Long.valueOf(stringValue));
			}
			break;
		case 2:
			setCategoryCode(stringValue);
			break;
		case 3:
			setStartDate(Utils.getDateFromString(stringValue,
					"yyyy-MM-dd"));
			break;
		case 4:
			setEndDate(Utils.getDateFromString(stringValue,
					"yyyy-MM-dd"));
			break;
		case 5:
			setVehicleCategoryFlag(Utils.stringToBool(stringValue));
			break;
		case 6:
			setVehicleTypeFlag(Utils.stringToBool(stringValue));
			break;
		case 7:
			setFuelTypeFlag(Utils.stringToBool(stringValue));
			break;
		case 8:
			setAddonMileageRatesFlag(Utils.stringToBool(stringValue));
			break;
		case 9:
			setPassengerRatesFlag(Utils.stringToBool(stringValue));
			break;
		default:
			break;
		}
	}

	/*
	 * Method to add a PolicyScheduleOptionDO object to the policy schedule
	 * option collection
	 */
	private void addPolicyScheduleOption(PolicyScheduleOptionDO psoDO) {
		// The list is created lazily, so it stays null until the first option is added.
		if (this.policyScheduleOptions == null) {
			this.policyScheduleOptions = new ArrayList<PolicyScheduleOptionDO>();
		}
		this.policyScheduleOptions.add(psoDO);
	}

	/**
	 * Delegate all the appropriate child objects from here
	 */
	public void addObject(String name, Object child) {
		// Children under any other name are dropped without notice.
		if ("PolicyScheduleOption".equals(name)) {
			this.addPolicyScheduleOption((PolicyScheduleOptionDO) child);
		}
	}

	@Override
	public void addChildList(String path, ArrayList<DataObject> children) {
		// This replaces the whole list rather than appending, so options added earlier through
		// addChild are discarded.
		PolicyHeaderDO.this.policyScheduleOptions = children;
	}

	@Override
	public void addChild(String path, DataObject child) {
		// The path is used as the child name, so only the path "PolicyScheduleOption" adds
		// anything.
		this.addObject(path, child);
	}

	
	@Override
	public Set<String> getAttributes() {
		return attributes.keySet();
	}

	/**
	 * Get all the child keys
	 * 
	 * @return list of child keys
	 */
	@Override
	public ArrayList<String> getChildKeys() {

		// A new list is built on every call, so callers may change it freely.
		ArrayList<String> childKeys = new ArrayList<String>();
		childKeys.add("PolicyScheduleOption");
		return childKeys;
	}

	/**
	 * A particular date may be considered valid for this policy header
	 * provided that the given date is equal to or greater than StartDate and,
	 * if the end date is not null, equal to or less than the end date.
	 */
	public boolean isValidForDate(Date dateToValidate) {
		// Without a start date no date is valid, even when an end date is set.
		if (dateToValidate == null || getStartDate() == null) {
			return false;
		}
		// Both bounds are inclusive and compared to the millisecond. A date equal to StartDate or
		// EndDate is valid; one millisecond past EndDate is not. A null EndDate leaves the range
		// open.
		if (dateToValidate.compareTo(getStartDate()) >= 0) {
			if (getEndDate() == null) {
				return true;
			}
			return dateToValidate.compareTo(getEndDate()) <= 0;
		} 
		return false;
	}
}
