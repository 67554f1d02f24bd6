/*
 * Holds one attendee policy line: currency and currency code, a status with its code, an attendee
 * type with its code, single-instance and yearly limits, and start and end dates. Values arrive as
 * strings through putAttribute, which turns each attribute name into a number through the static
 * attributeIndex table and calls the matching setter; getAttribute reads the same numbers back as
 * typed values. Date keys go through setDateValue, which parses a "yyyy-MM-dd HH:mm:ss" timestamp,
 * and the two limit keys are parsed as doubles. Child objects are ignored, and getKeys returns
 * null, so callers must already know the attribute names.
 */
package com.oracle.expenses;

import app.attrs.DateRangedRecord;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class AttendeePolicyLine extends DateRangedRecord {

    public AttendeePolicyLine() {
        super();
    }
    
    public AttendeePolicyLine(String id) {
        super(id);
    }

    /**
     * Key 1 is "PolicyLineId", so the name is kept in policyLineId and read back by getPolicyLineId.
     */
    @Override
    public void setPolicyLineId(String name) {
        this.policyLineId = name;
    }

    @Override
    public void setStartDate(Date date) {
        this.startDate = date;
    }

    /**
     * Key 12 is "Status", and its value is kept in status, read back by getStatus.
     */
    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrency() {
        return this.currency;
    }

    public double getSingleInstanceLimit() {
        return this.singleInstanceLimit;
    }

    public String getStatusCode() {
        return this.statusCode;
    }

    public String getTypeOfAttendee() {
        return this.typeOfAttendee;
    }

    public String getTypeOfAttendeeCode() {
        return this.typeOfAttendeeCode;
    }

    public double getYearlyLimit() {
        return this.yearlyLimit;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    // Parses the value as a timestamp and stores it as end date (4) or start date (5)
    public void setDateValue(int i, Object obj) {
        // A new formatter is made on each call, so no formatter state is shared between calls or
        // threads.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        // A null obj skips parsing and leaves date null, so the chosen field is cleared.
        if (obj != null) {
            try {
               date = df.parse(obj.toString());
            }
            catch (ParseException e) {
                // Text that doesn't fit the pattern, such as a day with no time part, returns here
                // and leaves both date fields as they were.
                return;
            }
        }
        // An i other than 4 or 5 stores nothing.
        switch (i) {
            case 4:
                setEndDate(date);
                break;
            case 5:
                setStartDate(date);
        }
    }

    public void setSingleInstanceLimit(double singleInstanceLimit) {
        this.singleInstanceLimit = singleInstanceLimit;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setTypeOfAttendee(String typeOfAttendee) {
        this.typeOfAttendee = typeOfAttendee;
    }

    public void setTypeOfAttendeeCode(String typeOfAttendeeCode) {
        this.typeOfAttendeeCode = typeOfAttendeeCode;
    }

    public void setYearlyLimit(double yearlyLimit) {
        this.yearlyLimit = yearlyLimit;
    }

    /**
     * Child objects are dropped, here and in putChildren below; this line keeps none.
     */
    @Override
    public void putChild(String name, DataObject obj) {
    }

    @Override
    public void putChildren(String name, ArrayList<DataObject> obj) {
    }

    /**
     * Unknown names give -1, which matches no case, so null comes back. Limits return boxed as
     * Double, dates as Date and the rest as String.
     */
    @Override
    public Object getAttribute(String attribute) {
        int key = (attributeIndex.get(attribute) == null) ? -1 : attributeIndex.get(attribute);
        switch (key) {
            case 1: 
                return getPolicyLineId();
            case 2: 
                return getPolicyId();
            case 3: 
                return getCurrencyCode();
            case 4: 
                return getEndDate();
            case 5: 
                return getStartDate();
            // Key 6 is the "InvalidCode" name, read through the inherited getCode.
            case 6: 
                return getCode();
            case 7: 
                return getSingleInstanceLimit();
            case 8: 
                return getStatusCode();
            case 9: 
                return getTypeOfAttendeeCode();
            case 10: 
                return getYearlyLimit();
            case 11: 
                return getTypeOfAttendee();
            case 12: 
                return getStatus();
            case 13: 
                return getCurrency();
        }
        return null;
    }

    /**
     * Returns null, not the attributeIndex key set.
     */
    @Override
    public Set<String> getKeys() {
        return null;
    }

    @Override
    public void putAttribute(String attribute, Object obj) {
        // Unknown names give -1 and the switch stores nothing.
        int key = (attributeIndex.get(attribute) == null) ? -1 : attributeIndex.get(attribute);
        // obj must be a String or the cast throws, and a null obj throws NullPointerException at
        // the equals check.
        String value = (String)obj;
        // "EXMNULL" marks an explicit null value
        if (value.equals("EXMNULL"))
            value = null;
        // Only keys 7 and 10 are parsed, so non-numeric text under other keys can't throw here,
        // and a null value, including "EXMNULL", gives 0. For example "YearlyLimit" with "250.5"
        // is key 10 and stores 250.5, while "abc" under "SingleInstanceLimit" throws
        // NumberFormatException.
        double doubleValue = (value == null || (key != 7 && key != 10)) ? 0 : Double.parseDouble(value);
        switch (key) {
            case 1: 
                setPolicyLineId(value);
                break;
            case 2:
                setPolicyId(value);
                break;
            case 3:
                setCurrencyCode(value);
                break;
            // Date keys pass the raw text on; setDateValue parses it and keeps the old date if
            // parsing fails.
            case 4:
                setDateValue(4, value);
                break;
            case 5:
                setDateValue(5, value);
                break;
            case 6:
                setCode(value);
                break;
            case 7:
                setSingleInstanceLimit(doubleValue);
                break;
            case 8:
                setStatusCode(value);
                break;
            case 9:
                setTypeOfAttendeeCode(value);
                break;
            case 10:
                setYearlyLimit(doubleValue);
                break;
            case 11:
                setTypeOfAttendee(value);
                break;
            case 12:
                setStatus(value);
                break;
            case 13:
                setCurrency(value);
        }
    }
    /**
     * Backing fields for the typed accessors; the two limits are 0 and the rest null until set.
     */
    String currency;
    Date startDate;
    Date endDate;
    double singleInstanceLimit;
    double yearlyLimit;
    String currencyCode;
    String policyLineId;
    String statusCode;
    String typeOfAttendeeCode;
    String typeOfAttendee;
    String status;
    
    /**
     * Attribute name to key number, shared by all instances and filled once by the static block.
     * getAttribute and putAttribute switch on these numbers, so a new attribute needs an entry
     * here and a case in both.
     */
    private static final HashMap<String, Integer> attributeIndex = new HashMap<String, Integer>();

    static {
        attributeIndex.put("PolicyLineId", 1);
        attributeIndex.put("PolicyId", 2);
        attributeIndex.put("CurrencyCode", 3);
        attributeIndex.put("EndDate", 4);
        attributeIndex.put("StartDate", 5);
        attributeIndex.put("InvalidCode", 6);
        attributeIndex.put("SingleInstanceLimit", 7);
        attributeIndex.put("StatusCode", 8);
        attributeIndex.put("TypeOfAttendeeCode", 9);
        attributeIndex.put("YearlyLimit", 10);
        attributeIndex.put("TypeOfAttendee", 11);
        attributeIndex.put("Status", 12);
        attributeIndex.put("Currency", 13);
    }
	@Override
	public String getCurrencyCode() {
		return currencyCode;
	}

	@Override
	public Date getEndDate() {
		return endDate;
	}

	@Override
	public String getPolicyLineId() {
		return policyLineId;
	}

	@Override
	public Date getStartDate() {
		return startDate;
	}

	@Override
	public String getStatus() {
		return status;
	}

	/**
	 * Key 3 is "CurrencyCode", so the value is kept in currencyCode, and getCurrencyCode reads the
	 * same field.
	 */
	@Override
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	@Override
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
		
	}
}
