/*
 * Holds one company and cost center pairing, plus a new flag, as a DataObject that can be filled
 * by attribute name and sent through an Android Parcel. Generic callers go through the static
 * name-to-id map: getAttribute and setAttribute look the name up and switch on the id to reach the
 * field. Only the two ids are written to and read from a parcel, in the same order.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class CompanyCostCenterDO extends DataObject {
	/**
	 * Static, so one map is shared by every instance; it maps each attribute name to the case
	 * number used in the switches below.
	 */
	private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();
	private String companyId;
	private String costCenterId;
	private boolean isNew;
	
	static {
		attributes.put("CompanyId", 1);
		attributes.put("CostCenterId", 2);
		attributes.put("IsNew", 3);
	}

	public CompanyCostCenterDO(String name) {
		super(name);
	}
	
	public CompanyCostCenterDO() {
	}

	/**
	 * @return the companyId
	 */
	public String getCompanyId() {
		return companyId;
	}

	/**
	 * @param companyId the companyId to set
	 */
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/**
	 * @return the costCenterId
	 */
	public String getCostCenterId() {
		return costCenterId;
	}

	/**
	 * @param costCenterId the costCenterId to set
	 */
	public void setCostCenterId(String costCenterId) {
		this.costCenterId = costCenterId;
	}

	/**
	 * @return the isNew
	 */
	public boolean isNew() {
		return isNew;
	}

	/**
	 * @param isNew the isNew to set
	 */
	public void setIsNew(String isNew) {
		// Only the exact string "true" sets the flag; null, "TRUE" or any other text gives false.
		this.isNew = "true".equals(isNew);
	}
	
	public CompanyCostCenterDO(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public void readFromParcel(Parcel source) {
		// Must read in the same order that writeToParcel writes: company id first, then cost
		// center id.
		companyId = source.readString();
		costCenterId = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(companyId);
		dest.writeString(costCenterId);

	}
	
	public static final Parcelable.Creator<CompanyCostCenterDO> CREATOR = new Parcelable.Creator<CompanyCostCenterDO>() {
        public CompanyCostCenterDO createFromParcel(Parcel in) {
            return new CompanyCostCenterDO(in);
        }
 
        public CompanyCostCenterDO[] newArray(int size) {
            return new CompanyCostCenterDO[size];
        }
    };

	/**
	 * Builds a fresh object named "CompanyCostCenters" and copies over the two id fields.
	 */
	public static CompanyCostCenterDO copyTheDOObject(CompanyCostCenterDO copyFrom) {
		CompanyCostCenterDO returnObject = new CompanyCostCenterDO("CompanyCostCenters");
		returnObject.companyId = copyFrom.companyId;
		returnObject.costCenterId = copyFrom.costCenterId;
		return returnObject;
	}

	@Override
	public Object getAttribute(String key) {
		Integer id = attributes.get(key);
		// A name missing from the map becomes -1, so the switch falls to default and null is
		// returned.
		int attributeId = id == null ? -1 : id;
		String returnValue = null;
		switch(attributeId){
		case 1:
			returnValue = companyId;
			break;
		case 2:
			returnValue = costCenterId;
			break;
		case 3:
			returnValue = String.valueOf(isNew);
			break;
		default:
			break;
		}
		return returnValue;
	}

	@Override
	public void setAttribute(String key, Object value) {
		Integer id = attributes.get(key);
		int attributeId = id == null ? -1 : id;
		// The value must be a non-null String; the sentinel "EXMNULL" is turned into null.
		String valueToCheck = (String)value;
		if(valueToCheck.equals("EXMNULL"))
			valueToCheck = null;
		switch(attributeId){
		case 1:
			// A null or literal "null" value is ignored, so the earlier id is kept.
			if(valueToCheck != null && !"null".equals(valueToCheck))
				setCompanyId(valueToCheck);
			break;
		case 2:
			if(valueToCheck != null && !"null".equals(valueToCheck))
				setCostCenterId(valueToCheck);
			break;
		case 3:
			// Here a null value clears the flag to false rather than being skipped.
			setIsNew(valueToCheck);
			break;
		default:
			break;
		}
	}

	@Override
	public void addObject(String key, Object object) {
	}

	@Override
	public void addChild(String key, DataObject object) {
	}

	@Override
	public void addChildList(String key, ArrayList<DataObject> list) {
	}
	
	@Override
	public Set<String> getAttributes() {
		return attributes.keySet();
	}


}
