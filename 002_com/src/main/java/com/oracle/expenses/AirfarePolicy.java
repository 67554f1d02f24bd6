package com.oracle.expenses;

import app.attrs.ExpenseHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Data object encapsulating the definition of an airfare policy.
 * 
 */
public class AirfarePolicy extends ExpenseHeader {
	/**
	 * Shared by every AirfarePolicy. The numbers only pick a case in getAttribute and
	 * putAttribute, so a key and its case must change together.
	 */
	private static final HashMap<String, Integer> fieldCodes = new HashMap<String, Integer>();
	static {
		fieldCodes.put("PolicyId", 1);
		fieldCodes.put("PolicyName", 2);
		fieldCodes.put("Description", 3);
		fieldCodes.put("EnabledRoleFlag", 4);
		fieldCodes.put("PolicyRoleCode", 5);
		fieldCodes.put("EnabledFlightTypeFlag", 6);
		fieldCodes.put("EnabledFlightDurationFlag", 7);
		fieldCodes.put("FlightDurationCode", 8);
		fieldCodes.put("PolicyEnforcementCode", 9);
		fieldCodes.put("DispWarningToUserFlag", 10);
		fieldCodes.put("Status", 11);
	}

	private String policyRoleCode;
	private String policyEnforcementCode;
	private String flightDurationCode;
	private boolean enabledRoleFlag;
	private boolean enabledFlightTypeFlag;
	private boolean enabledFlightDurationFlag;
	private boolean dispWarningToUserFlag;

	/**
	 * Create a new AirfarePolicy with all attribute values initialized to
	 * null/0.
	 */
	public AirfarePolicy() {
		super();
	}

	/**
	 * Create a new AirfarePolicy, passing the given value to the superclass
	 * constructor.
	 * 
	 * @param policyId
	 *            The value passed to the superclass constructor.
	 */
	public AirfarePolicy(String policyId) {
		super(policyId);
	}

	public void setPolicyLines(ArrayList<DataObject> lines) {
		// Adds key 12 to the shared map, so from then on getKeys lists "policyLines" for every
		// AirfarePolicy. Neither getAttribute nor putAttribute has a case 12, so that key reads as
		// null and writes to it are ignored.
		fieldCodes.put("policyLines", 12);
		setItems(lines);
	}

	/**
	 * Adds a policy line to this AirfarePolicy, by making the policyLines list
	 * if needed and then putting child into the list.
	 * 
	 * @param line The AirfarePolicyLine to add to this policy.
	 */
	public void addPolicyLine(AirfarePolicyLine line) {
		// The list is created on the first added line, so getItems can still be null on a policy
		// that never received one.
		if( getItems() == null ) {
			setItems(new ArrayList<DataObject>());
		}
		fieldCodes.put("policyLines", 12);
		getItems().add(line);
	}

	/**
	 * Adds the child as a policy line if childType is "AirfarePolicyLine";
	 * other types are silently ignored.
	 * 
	 * @param childType
	 *            The name of the child type.
	 * @param child
	 *            A DataObject (already cast as Object) to be put as a list
	 *            member.
	 */
	public void addChildByType(String childType, Object child) {
		// When the type name matches, child must be an AirfarePolicyLine or the cast throws
		// ClassCastException. Any other type name is dropped.
		if( ("AirfarePolicyLine").equals(childType)) {
			addPolicyLine((AirfarePolicyLine)child);
		}
	}

	public String getFlightDurationCode() {
		return flightDurationCode;
	}

	public String getPolicyEnforcementCode() {
		return policyEnforcementCode;
	}

	public String getPolicyRoleCode() {
		return policyRoleCode;
	}

	public boolean isDispWarningToUserFlag() {
		return dispWarningToUserFlag;
	}

	public boolean isEnabledFlightDurationFlag() {
		return enabledFlightDurationFlag;
	}

	public boolean isEnabledFlightTypeFlag() {
		return enabledFlightTypeFlag;
	}

	public boolean isEnabledRoleFlag() {
		return enabledRoleFlag;
	}

	/**
	 * Only the exact string "Y" sets a flag; "y", "N", null or anything else clears it.
	 * getAttribute renders flags back as "Y" or "N", so "yes" comes back as "N".
	 */
	public void setDispWarningToUserFlag(String enabledFlag) {
		this.dispWarningToUserFlag = ("Y").equals(enabledFlag);
	}

	public void setEnabledFlightDurationFlag(String enabledFlag) {
		this.enabledFlightDurationFlag = ("Y").equals(enabledFlag);
	}

	public void setEnabledFlightTypeFlag(String enabledFlag) {
		this.enabledFlightTypeFlag = ("Y").equals(enabledFlag);
	}

	public void setEnabledRoleFlag(String enabledFlag) {
		this.enabledRoleFlag = ("Y").equals(enabledFlag);
	}

	public void setFlightDurationCode(String flightDurationCode) {
		this.flightDurationCode = flightDurationCode;
	}

	public void setPolicyEnforcementCode(String policyEnforcementCode) {
		this.policyEnforcementCode = policyEnforcementCode;
	}

	public void setPolicyRoleCode(String policyRoleCode) {
		this.policyRoleCode = policyRoleCode;
	}

	@Override
	public void putChild(String childName, DataObject child) {
		addChildByType(childName, child);
	}

	@Override
	public void putChildren(String childName, ArrayList<DataObject> children) {
		// Replaces the whole line list rather than appending to it, and unlike setPolicyLines
		// leaves the shared key map as it is.
		if( ("AirfarePolicyLine").equals(childName)) {
			setItems(children);
		}
	}

	@Override
	public Object getAttribute(String field) {
		// A name missing from the map gives -1, which matches no case, so the result is null.
		Integer index = fieldCodes.get(field);
		int i = index == null? -1:index.intValue();
		switch (i) {
		case 1:
			return getDescription();
		case 2:
			return getPolicyName();
		case 3:
			return getCurrency();
		case 4:
			return isEnabledRoleFlag() ? "Y" : "N";
		case 5:
			return getPolicyRoleCode();
		case 6:
			return isEnabledFlightTypeFlag() ? "Y" : "N";
		case 7:
			return isEnabledFlightDurationFlag()? "Y": "N";
		case 8:
			return getFlightDurationCode();
		case 9:
			return getPolicyEnforcementCode();
		case 10:
			return isDispWarningToUserFlag()? "Y": "N";
		case 11:
			return getStatus();
		}
		return null;
	}

	@Override
	public Set<String> getKeys() {
		return fieldCodes.keySet();
	}

	@Override
	public ArrayList<String> getChildNames() {
		ArrayList<String> childNames = new ArrayList<String>();
		childNames.add("AirfarePolicyLine");
		return childNames;
	}

	@Override
	public void putAttribute(String field, Object value) {
		Integer index = fieldCodes.get(field);
		int i = index == null? -1:index.intValue();
		// value must be a non-null String: null throws NullPointerException and other types throw
		// ClassCastException. The marker "EXMNULL" is turned into null before dispatch.
		String sValue = (String)value;
		if (sValue.equals("EXMNULL"))
			sValue = null;
		switch (i) {
		case 1:
			setDescription(sValue);
			break;
		case 2:
			setPolicyName(sValue);
			break;
		case 3:
			setCurrency(sValue);
			break;
		case 4:
			setEnabledRoleFlag(sValue);
			break;
		case 5:
			setPolicyRoleCode(sValue);
			break;
		case 6:
			setEnabledFlightTypeFlag(sValue);
			break;
		case 7:
			setEnabledFlightDurationFlag(sValue);
			break;
		case 8:
			setFlightDurationCode(sValue);
			break;
		case 9:
			setPolicyEnforcementCode(sValue);
			break;
		case 10:
			setDispWarningToUserFlag(sValue);
			break;
		case 11:
			setStatus(sValue);
			break;
		}
	}
}
