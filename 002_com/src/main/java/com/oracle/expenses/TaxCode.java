/*
 * Holds one tax code with its description, meaning and validity dates, and moves it between
 * string-keyed attribute form and Parcel form. Attribute names are translated through the static
 * fieldIds map into numbered cases, and dates are exchanged as yyyy-MM-dd text. In the Parcel,
 * dates travel as epoch milliseconds, with 0 standing for a null date. toString joins every key
 * and its attribute value.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import com.oracle.Expenses.Constants;

public class TaxCode extends DataObject {

	private String taxCode;
	private String taxDescription;
	private String taxMeaning;
	private Date startDate, endDate;
	/**
	 * Shared by all instances: maps each attribute name to the id that getAttribute and
	 * putAttribute switch on; an unmapped key gives -1.
	 */
	private static HashMap<String, Integer> fieldIds;
	
	static {
		
		fieldIds = new HashMap<>();
		
		fieldIds.put("TaxCode",      Constants.ZERO + 1);
		fieldIds.put("TaxDescription",    Constants.ZERO + 2);
		fieldIds.put("TaxMeaning",    Constants.ZERO + 3);
		fieldIds.put("StartDate",    Constants.ZERO + 4);
		fieldIds.put("EndDate",    Constants.ZERO + 5);
	}

	// Basic constructor
	public TaxCode() {}
	
	// Parcelable constructor
	public TaxCode(Parcel in) 
	{
		readFromParcel(in);
	}
	
	// DataObject constructor
	public TaxCode(String stringStart) {
		
		super(stringStart);
	}

	@Override
	public void putChild(String contents, DataObject listItem) {

	}

	@Override
	public void putChildren(String contents, ArrayList<DataObject> listItems) {

	}

	@Override
	public Object getAttribute(String key) {

		// An unknown key yields null, and the dates are returned formatted as yyyy-MM-dd.
		String result = null;

		Integer fieldIdRef = fieldIds.get(key);
		int fieldId = (fieldIdRef == null) ? -1 : fieldIdRef;

		switch(fieldId) {
		
			case 1:
				result         = this.taxCode;
				break;
				
			case 2:
				result         = this.taxDescription;
				break;
				
			case 3:
				result         = this.taxMeaning;
				break;
				
			case 4:
				result         = ExpenseUtils.formatDate(this.startDate, "yyyy-MM-dd");
				break;
				
			case 5:
				result         =  ExpenseUtils.formatDate(this.endDate,   "yyyy-MM-dd");
				break;
				
			default:
		}
		
		return result;
	}

	public String getTaxCode() {
		return taxCode;
	}
	
	public String getTaxDescription() {
		return taxDescription;
	}
	
	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}
	
	public void setTaxDescription(String taxDescription) {
		this.taxDescription = taxDescription;
	}

	@Override
	public Set<String> getKeys() {

		return fieldIds.keySet();
	}

	//** Parcelable section
	public static final Parcelable.Creator<TaxCode> CREATOR
    	= new Parcelable.Creator<TaxCode>() {
		
			@Override
			public TaxCode createFromParcel(Parcel in) {
				return new TaxCode(in);
			}
		
			@Override
			public TaxCode[] newArray(int size) {
				return new TaxCode[size];
			}
    };
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order must match writeToParcel: three strings, then the start and end dates as longs.
	 */
	@Override
	public void readFromParcel(Parcel in) {

		taxCode   				= in.readString();
		taxDescription   		= in.readString();
		taxMeaning   			= in.readString();
		Long longStartDate      = in.readLong();   
		// A stored 0 becomes a null date, so a date whose time is exactly 0 ms also reads back as
		// null.
		this.startDate          = (longStartDate != 0) ? new Date(longStartDate) : null;
		Long longEndDate        = in.readLong();   
		this.endDate            = (longEndDate != 0) ? new Date(longEndDate) : null;
	}

	@Override
	public void putAttribute(String key, Object value) {

		Integer fieldIdRef = fieldIds.get(key);
		int fieldId = (fieldIdRef == null) ? -1 : fieldIdRef;
		
		// value must be a String, and the literal EXMNULL is turned into null before any field is
		// set.
		String valueString = (String)value;
		if (valueString.equals("EXMNULL")) {
		
			valueString = null;
		}
			
		// An unknown key falls to the default case and leaves every field unchanged.
		switch (fieldId) {
     	
			case 1:
				setTaxCode(valueString);
				break;

     		case 2:
     			setTaxDescription(valueString);
			break;
			
     		case 3:
     			setTaxMeaning(valueString);
			break;

     		case 4:
     			// A null valueString from "EXMNULL" is passed straight to ExpenseUtils.parseDate, so
     			// the resulting date depends on how that method treats null.
     			setStartDate(ExpenseUtils.parseDate(valueString, "yyyy-MM-dd"));
			break;

     		case 5:
     			setEndDate(ExpenseUtils.parseDate(valueString, "yyyy-MM-dd"));
    		break;

     		default:
     	}
	}

	public void setTaxMeaning(String taxMeaning) {
		this.taxMeaning = taxMeaning;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public String toString() {
		
		String result = "";
		// Keys come from a HashMap, so their order is not fixed. Each pair is written as key:value
		// followed by a comma, and a null value prints as "null".
		Set<String> sKeys = fieldIds.keySet();
		for (String key : sKeys) {
			result += key + ":" + this.getAttribute(key) + ",";
		}
		
		return result;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		out.writeString(this.taxCode);
		out.writeString(this.taxDescription);
		out.writeString(this.taxMeaning);
		// A null date is written as 0, which readFromParcel maps back to null.
		out.writeLong(this.startDate != null ? this.startDate.getTime() : 0);
		out.writeLong(this.endDate != null ? this.endDate.getTime() : 0);
	}
}
