package com.oracle.Expenses;

import java.util.Date;

/**
 * This abstract class represents the template for the policy line tables
 * 
 */
public abstract class PolicyLineDO extends DataObject {

	// Unique ID of the policy line
	private String policyLineId;

	// Policy Version
	private String objectVersionNumber;

	// Foreign Key to parent Policy Header
	private String policyId;

	// Start Date from which this policy line becomes effective
	private Date startDate;
	
	// End Date from which this policy line becomes ineffective
	private Date endDate;
	
	// Status
	private String status;
	
	// Invalid Code
	private String invalidCode;
	
	// Currency Code
	private String currencyCode;

	PolicyLineDO(String path) {
		super(path);
		// No implicit action to be done inside the constructor for this DO
	}

	/*
	 * Hide this constructor
	 */
	PolicyLineDO() {
		super();
	}
	
	public String getPolicyLineId() {
		return policyLineId;
	}

	public void setPolicyLineId(String policyLineId) {
		// String.valueOf turns a null id into the text "null", so the object id itself is never
		// null.
		this.policyLineId = policyLineId;
		// The policy line id doubles as the object id
		this.setObjectId(String.valueOf(this.policyLineId));
	}
	
	public String getObjectVersionNumber() {
		return objectVersionNumber;
	}

	public void setObjectVersionNumber(String objectVersionNumber) {
		this.objectVersionNumber = objectVersionNumber;
	}

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInvalidCode() {
		return invalidCode;
	}

	public void setInvalidCode(String invalidCode) {
		this.invalidCode = invalidCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	/**
	 * Only the end date is checked; StartDate is not consulted, so a date before the start still
	 * counts as valid. The end is inclusive. dateToValidate must be non-null whenever an end date
	 * is set, or compareTo throws.
	 */
	public boolean isValidForDate(Date dateToValidate) {
		// Null end date means the line never expires
		if (this.getEndDate() == null) {
			return true;
		}
		return dateToValidate.compareTo(this.getEndDate()) <= 0;
	}
}
