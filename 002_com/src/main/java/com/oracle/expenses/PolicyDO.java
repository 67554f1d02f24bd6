package com.oracle.Expenses;

import java.util.ArrayList;

/**
 * Common header of the policy data objects (mileage, meals, accommodation, airfare): id, name,
 * description, status, currency option and code, and the policy lines. The policy id is also the
 * object id under which the policy's child rows are keyed.
 */
public abstract class PolicyDO extends DataObject {

	private String policyId;
	private String policyName;
	private String description;
	private String status;
	private String currencyOptionCode;
	private String currencyCode;
	private ArrayList<DataObject> policyLines;

	public PolicyDO() {
	}

	public PolicyDO(String objectKey) {
		super(objectKey);
	}

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
		setObjectId(policyId);
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCurrencyOptionCode() {
		return currencyOptionCode;
	}

	public void setCurrencyOptionCode(String currencyOptionCode) {
		this.currencyOptionCode = currencyOptionCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	/**
	 * Null until a line is added or a list is set.
	 */
	public ArrayList<DataObject> getPolicyLines() {
		return policyLines;
	}

	public void setPolicyLines(ArrayList<DataObject> policyLines) {
		this.policyLines = policyLines;
	}
}
