/*
 * Holds one lookup entry: type, code, displayed text, description, enabled flag, active date range
 * and display sequence. It is loaded by string key through putAttribute and read back as text
 * through getAttribute, both driven by the static fieldIndex table. isActiveOn tests a date
 * against the active range, and copy makes a second instance with the same field values. Setting
 * the type also sets the DataObject owner id.
 */
package com.oracle.expenses;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class LookupValue extends DataObject {

    private static final HashMap<String, Integer> fieldIndex = new HashMap<String, Integer>();
    static {
        // Numbering starts at 1, so LookupType is case 1 and DisplaySequence is case 8 in both
        // switches.
        int index = 0;

        fieldIndex.put("LookupType", ++index);
        fieldIndex.put("LookupCode", ++index);
        fieldIndex.put("DisplayedField", ++index);
        fieldIndex.put("Description", ++index);
        fieldIndex.put("EnabledFlag", ++index);

        fieldIndex.put("StartDateActive", ++index);
        fieldIndex.put("EndDateActive", ++index);
        fieldIndex.put("DisplaySequence", ++index);
    }


    private String lookupType;
    private String lookupCode;
    private String displayedField;
    private String description;
    private boolean enabledFlag;

    private Date startDateActive;
    private Date endDateActive;
    private String displaySequence;

    public LookupValue() {

    }


    public LookupValue(String parentString) {
    }


    public static LookupValue copy(LookupValue project) {
        // Fields are copied one by one. The Date fields still point at the same Date objects, so
        // changing one with setTime changes both copies.
        LookupValue copy = new LookupValue("LookUpValues");
        copy.lookupType = project.lookupType;
        copy.lookupCode = project.lookupCode;
        copy.displayedField = project.displayedField;
        copy.description = project.description;
        copy.enabledFlag = project.enabledFlag;
        copy.startDateActive = project.startDateActive;
        copy.endDateActive = project.endDateActive;
        copy.displaySequence = project.displaySequence;
        return copy;
    }

    @Override
    public void putChild(String path, DataObject value) {

    }

    @Override
    public void putChildren(String path, ArrayList<DataObject> value) {

    }


    @Override
    public Object getAttribute(String path) {
        Integer index = fieldIndex.get(path);

        // A key that is not in the table, or null, becomes -1, which matches no case, so null is
        // returned.
        int fieldIndex = index == null ? -1 : index.intValue();
        switch (fieldIndex) {



            case 1:
                return this.lookupType;
            case 2:
                return this.lookupCode;
            case 3:
                return this.displayedField;
            case 4:
                return this.description;
            case 5:
                // Returns "true" or "false". setEnabledFlag accepts that same text back.
                return String.valueOf(this.enabledFlag);
            case 6:
                // Dates are formatted with the same yyyy-MM-dd pattern that putAttribute parses.
                return ExpenseUtils.formatDate(this.startDateActive,"yyyy-MM-dd");

            case 7:
                return ExpenseUtils.formatDate(this.endDateActive,"yyyy-MM-dd");
            case 8:
                return this.displaySequence;
        }
        return null;
    }

    @Override
    public Set<String> getKeys() {
        return fieldIndex.keySet();
    }

    @Override
    public void putAttribute(String path, Object value) {
        Integer index = fieldIndex.get(path);
        int fieldIndex = index == null ? -1 : index.intValue();
        // value must be a non-null String because of the cast and the equals call; "EXMNULL" then
        // becomes null.
        String paramValue = (String) value;
        if ( paramValue.equals("EXMNULL") ) {
            paramValue = null;
        }
        switch (fieldIndex) {
            case 1:
                this.setLookupType(paramValue);
                break;
            case 2:
                this.setLookupCode(paramValue);
                break;
            case 3:
                this.setDisplayedField(paramValue);
                break;
            case 4:
                this.setDescription(paramValue);
                break;
            case 5:
                this.setEnabledFlag(paramValue);
                break;
            case 6:
                this.setStartDateActive(ExpenseUtils.parseDate(paramValue,"yyyy-MM-dd"));
                break;
            case 7:
                this.setEndDateActive(ExpenseUtils.parseDate(paramValue,"yyyy-MM-dd"));
                break;
            case 8:
                this.setDisplaySequence(paramValue);
                break;
        }
    }

    public void setLookupCode(String value) {
        this.lookupCode = value;
    }

    public String getDisplaySequence() {
        return displaySequence;
    }

    public String getDisplayedField() {
        return displayedField;
    }

    public Date getEndDateActive() {
        return endDateActive;
    }

    public String getLookupCode() {
        return lookupCode;
    }

    public String getLookupType() {
        return lookupType;
    }

    public Date getStartDateActive() {
        return startDateActive;
    }

    public boolean getEnabledFlag(){
        return enabledFlag;
    }

    public boolean isActiveOn(Date date)
    {
        boolean isActive = false;
        // With no date to test, the entry always counts as inactive.
        if (date == null) {
            return false;
        }
        // With neither bound set, any non-null date is active.
        if ( (getStartDateActive() == null) && getEndDateActive() == null) {
                isActive = true;
              return isActive;
        }
        // a missing start date means the value is active from the beginning
        if (getStartDateActive() == null || date.compareTo(getStartDateActive()) >= 0){
            if (getEndDateActive() == null) {
                isActive = true;
                return isActive;
            }
            // Both bounds are inclusive: a date equal to the start or the end counts as active,
            // and a date after the end gives false.
            if (date.compareTo(getEndDateActive()) <= 0){
                isActive = true;
            }
        }
        return isActive;
    }
    public void setDescription(String value) {
        this.description = value;
    }

    public void setDisplaySequence(String value) {
            this.displaySequence = value;}

    public void setDisplayedField(String value) {
        this.displayedField = value;
       }


    public void setEnabledFlag(String paramValue) {
        // Boolean.valueOf is true only for "true" in any case, so "Y" gives false here, unlike the
        // "Y" flags in DffFieldData.
        this.enabledFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(paramValue,"BOOLEAN"));
    }

    public void setEndDateActive(Date date) {
        this.endDateActive = date;
        }

    public void setLookupType(String value) {
        this.lookupType = value;
        // The type also becomes the owner id; String.valueOf turns a null type into the owner id
        // "null".
        this.setOwnerId(String.valueOf(value));
    }

    public void setStartDateActive(Date date) {
        this.startDateActive = date;
        }
}
