/*
 * Holds one pairing of a credit card expense row id with a cash expense row id, plus a uniqueness
 * flag. The values can be reached through typed getters, through a string-keyed attribute
 * interface driven by a static name-to-number table, or through Android Parcel serialization.
 * setAttribute turns incoming strings into typed fields: the marker "EXMNULL" is treated as null,
 * ids are parsed as longs, and the flag becomes true only for "Y". writeToParcel and
 * readFromParcel must keep the same order: two longs, then one byte.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class PotentialMatchesDO extends DataObject {
	
	/**
	 * Maps each attribute name to the case number used by the switches in getAttribute and
	 * setAttribute; one table shared by every instance.
	 */
	private static HashMap<String, Integer> attributes;
	public static final Parcelable.Creator<PotentialMatchesDO> CREATOR;
    
    
	private long ccExpenseRowId;

	private long cashExpenseRowId;

	private boolean isUnique;
	static {
		attributes = new HashMap<String, Integer>();
		attributes.put("CCExpenseRowId", 1);
		attributes.put("CashExpenseRowId", 2);
		attributes.put("IsUnique", 3);
		CREATOR = new Parcelable.Creator<PotentialMatchesDO>() {
	    	public PotentialMatchesDO createFromParcel(Parcel in){
				return new PotentialMatchesDO(in);
			}
			public PotentialMatchesDO[] newArray(int size){
				return new PotentialMatchesDO[size];
			}
		};
	}
	public PotentialMatchesDO(String name) {
		super(name);
	}
	
	public PotentialMatchesDO(Parcel in){
		readFromParcel(in);
	}
	public void readFromParcel(Parcel in){
		
		ccExpenseRowId = in.readLong();
		cashExpenseRowId = in.readLong();
		
		// The flag travels as a single byte, so any nonzero byte reads back as true.
		isUnique = in.readByte() != 0;
	}
	
	
	public void writeToParcel(Parcel out, int flags){
		out.writeLong(ccExpenseRowId);
		out.writeLong(cashExpenseRowId);
		
		out.writeByte((byte) (isUnique ? 1 : 0));
	}
	
	/**
	 * Unknown names map to -1, match no case and return null; known ones come back as strings,
	 * e.g. an ccExpenseRowId of 42 gives "42" and the flag gives "true" or "false".
	 */
	public Object getAttribute(String attributeName) {
		String retVal = null;
		Integer attrNumber = attributes.get(attributeName);
		int attrVal = (attrNumber == null) ? -1 : attrNumber.intValue();
		switch (attrVal) {
		case 1:
			retVal = String.valueOf(ccExpenseRowId);
			break;
			
		case 2:
			retVal = String.valueOf(cashExpenseRowId);
			break;
			
		case 3:
			retVal = String.valueOf(isUnique);
			break;
		}
		return retVal;
	}

	public void setAttribute(String attributeName, Object attributeValue) {
		Integer attrNumber = attributes.get(attributeName);
		int attrVal = (attrNumber == null) ? -1 : attrNumber.intValue();
		// attributeValue must be a non-null String, because it is cast and then compared with
		// equals.
		String value = (String) attributeValue;
		if (value.equals("EXMNULL")) {
			value = null;
		}
		switch (attrVal) {
		case 1:
			// A null or literal "null" value leaves the previously held id unchanged rather than
			// resetting it.
			if (value != null && !"null".equals(value)) {
				this.setCcExpenseRowId(value);		
			}
			break;
			
		case 2:
			if (value != null && !"null".equals(value)) {
				this.setCashExpenseRowId(value);		
			}
			break;
			
		case 3:
			// A null value here sets the flag to false, since setUnique only accepts "Y".
			this.setUnique(value);		
			break;
		}
	}

	public long getCcExpenseRowId() {
		return ccExpenseRowId;
	}

	public void setCcExpenseRowId(String ccExpenseRowId) {
		// Long.valueOf throws NumberFormatException when the text is not a decimal number.
		this.ccExpenseRowId = Long.valueOf(Utils.nullCheck(ccExpenseRowId, ""));
	}

	public long getCashExpenseRowId() {
		return cashExpenseRowId;
	}

	public void setCashExpenseRowId(String cashExpenseRowId) {
		this.cashExpenseRowId = Long.valueOf(Utils.nullCheck(cashExpenseRowId, ""));
	}

	public boolean isUnique() {
		return isUnique;
	}

	public void setUnique(String isUniqueStr) {
		// Only exactly "Y" yields true; "y", "true" or null all yield false.
		this.isUnique = "Y".equals(isUniqueStr); 
	}
	
	public Set<String> getAttributes() {
		return attributes.keySet();
	}
	
	/**
	 * This object has no children, so the three adders below ignore their input.
	 */
	public void addChild(String childName, DataObject childObj) {
	}
	public void addChildList(String childListName, ArrayList<DataObject> childListObj) {
	}
	public void addObject(String name, Object value) {
	}
	
	
}
