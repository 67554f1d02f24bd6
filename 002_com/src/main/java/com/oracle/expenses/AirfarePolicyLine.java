/*
 * Holds one airfare policy line and moves its values to and from strings keyed by field name. The
 * static fieldCodes table maps each key to a case number, and getAttribute and putAttribute both
 * switch on that number, so a key, its getter case and its setter case must share one number.
 * getKeys hands out the same key set, which lets callers walk every field by name. Dates travel as
 * yyyy-MM-dd text and the rate as decimal text.
 */
package com.oracle.expenses;

import app.attrs.DateRangedRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Data object encapsulating a line of an airfare policy.
 * 
 */
public class AirfarePolicyLine extends DateRangedRecord {
	/**
	 * PolicyLineId, PolicyId and Status live in superclass fields, reached through getPolicyLineId,
	 * getPolicyId and getStatus.
	 */
	private static final HashMap<String, Integer> fieldCodes = new HashMap<String, Integer>();
	static {
		fieldCodes.put("PolicyLineId", 1);
		fieldCodes.put("PolicyId", 2);
		fieldCodes.put("TypeOfRateCode", 3);
		fieldCodes.put("FlightClassCode", 4);
		fieldCodes.put("FlightClassCodeDomestic", 5);
		fieldCodes.put("FlightClassCodeInternat", 6);
		fieldCodes.put("StartDate", 7);
		fieldCodes.put("EndDate", 8);
		fieldCodes.put("RoleId", 9);
		fieldCodes.put("RoleName", 10);
		fieldCodes.put("FlightDurationThreshold", 11);
		fieldCodes.put("Status", 12);
	}

	private String typeOfRateCode;
	private String flightClassCode;
	private String flightClassCodeDomestic;
	private String flightClassCodeInternat;
	private String roleId;
	private String roleName;
	/**
	 * Read and written through the FlightDurationThreshold key (case 11), since no key carries the
	 * rate's own name; it stays 0.0 until set.
	 */
	private double rate;

	/**
	 * Create a new AirfarePolicyLine with Strings and other properties
	 * initialized to null/0.
	 * 
	 */
	public AirfarePolicyLine() {
		super();
	};

	/**
	 * Create an AirfarePolicyLine, passing the given label to the superclass
	 * constructor.
	 * 
	 * @param label
	 *            The value passed to the superclass constructor.
	 */
	public AirfarePolicyLine(String label) {
		super(label);
	};

	public String getFlightClassCode() {
		return flightClassCode;
	}

	public String getFlightClassCodeDomestic() {
		return flightClassCodeDomestic;
	}

	public String getFlightClassCodeInternat() {
		return flightClassCodeInternat;
	}

	public double getRate() {
		return rate;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getTypeOfRateCode() {
		return typeOfRateCode;
	}

	public void setFlightClassCode(String flightClassCode) {
		this.flightClassCode = flightClassCode;
	}

	public void setFlightClassCodeDomestic(String flightClassCodeDomestic) {
		this.flightClassCodeDomestic = flightClassCodeDomestic;
	}

	public void setFlightClassCodeInternat(String flightClassCodeInternat) {
		this.flightClassCodeInternat = flightClassCodeInternat;
	}

	/**
	 * The text goes through ExpenseUtils.getValueOrDefault and then Double.parseDouble, so "250.5"
	 * gives 250.5, while text that is not a number makes parseDouble throw NumberFormatException
	 * and rate keeps its old value.
	 */
	public void setRate(String rateField) {
		double value;
		rateField = ExpenseUtils.getValueOrDefault(rateField, "");
		value = Double.parseDouble(rateField);
		this.rate = value;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setTypeOfRateCode(String typeOfRateCode) {
		this.typeOfRateCode = typeOfRateCode;
	}

	/**
	 * Lines take no children, so both child hooks drop what they are given.
	 */
	@Override
	public void putChild(String childName, DataObject child) {
	}

	@Override
	public void putChildren(String childName, ArrayList<DataObject> children) {
	}

	@Override
	public Object getAttribute(String field) {
		Integer index = fieldCodes.get(field);
		// An unknown key becomes -1, which matches no case, so the method returns null instead of
		// throwing.
		int i = (index == null ? -1 : index.intValue());
		switch (i) {
		case 1:
			return getPolicyLineId();
		case 2:
			return getPolicyId();
		case 3:
			return getTypeOfRateCode();
		case 4:
			return getFlightClassCode();
		case 5:
			return getFlightClassCodeDomestic();
		case 6:
			return getFlightClassCodeInternat();
		case 7:
			// Dates go out in the same yyyy-MM-dd pattern that putAttribute hands to parseDate.
			return ExpenseUtils.formatDate(getStartDate(), "yyyy-MM-dd");
		case 8:
			return ExpenseUtils.formatDate(getEndDate(), "yyyy-MM-dd");
		case 9:
			return getRoleId();
		case 10:
			return getRoleName();
		case 11:
			// String.valueOf gives "250.0" for a rate of 250 and "0.0" for an unset rate, never
			// null.
			return String.valueOf(getRate());
		case 12:
			return getStatus();
		}
		return null;
	}

	@Override
	public Set<String> getKeys() {
		return fieldCodes.keySet();
	}

	@Override
	public void putAttribute(String field, Object value) {
		Integer index = fieldCodes.get(field);
		int i = (index == null ? -1 : index.intValue());
		// value must be a String, because of the cast and the equals call on it; the literal
		// EXMNULL is turned into null before any setter sees it, and a key not in fieldCodes is
		// ignored.
		String sValue = (String) value;
		if (sValue.equals("EXMNULL"))
			sValue = null;
		switch (i) {
		case 1:
			setPolicyLineId(sValue);
			break;
		case 2:
			setPolicyId(sValue);
			break;
		case 3:
			setTypeOfRateCode(sValue);
			break;
		case 4:
			setFlightClassCode(sValue);
			break;
		case 5:
			setFlightClassCodeDomestic(sValue);
			break;
		case 6:
			setFlightClassCodeInternat(sValue);
			break;
		case 7:
			setStartDate(ExpenseUtils.parseDate(sValue, "yyyy-MM-dd"));
			break;
		case 8:
			setEndDate(ExpenseUtils.parseDate(sValue, "yyyy-MM-dd"));
			break;
		case 9:
			setRoleId(sValue);
			break;
		case 10:
			setRoleName(sValue);
			break;
		case 11:
			setRate(sValue);
			break;
		case 12:
			setStatus(sValue);
			break;
		}
	}
}
