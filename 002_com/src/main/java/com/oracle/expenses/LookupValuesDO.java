/*
 * Holds one lookup entry and exposes it two ways: typed getters and setters, and name-keyed
 * getAttribute and setAttribute. The name-keyed methods map a name to a number through the shared
 * static attributes map and then switch on it, so each name, its number and both switch cases must
 * stay in step. Strings pass through unchanged, the flag travels as "true" or "false" text, and
 * the dates travel as year-month-day text. isValidForDate uses the stored date range to decide
 * whether the entry applies on a given day.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class LookupValuesDO extends DataObject  {
    /**
     * Maps each attribute name to the case number used by getAttribute and setAttribute. The map
     * is static and shared by all instances, and getAttributes returns its key set.
     */
    private static HashMap<String, Integer> attributes = 
        new HashMap<String, Integer>() {
            {
                put("LookupType", 1);
                put("LookupCode", 2);
                put("DisplayedField", 3);
                put("Description", 4);
                put("EnabledFlag", 5);
                put("StartDateActive", 6);
                put("EndDateActive", 7);
                put("DisplaySequence", 8);
            }
        };
       
    private String lookupType;
    private String lookupCode;    
    private String displayedField;
    private String description;
    private boolean enabledFlag;
    private Date startDateActive;
    private Date endDateActive;
    private String displaySequence;

    public LookupValuesDO(String metadata) {
        super();
    }
    
    public LookupValuesDO() {
        super();
    }
    
    /**
     * Builds a copy field by field. lookupType goes through its setter so the copy's object id is
     * set too, while the other fields are assigned directly. The two Date fields are copied as
     * references, so the source and the copy share the same Date objects.
     */
    public static LookupValuesDO copyTheDOObject(LookupValuesDO objectLookupValuesDO) {
        
        LookupValuesDO lookupValuesDoClone = new LookupValuesDO("LookUpValues");
        lookupValuesDoClone.setLookupType(objectLookupValuesDO.lookupType);
        lookupValuesDoClone.lookupCode = objectLookupValuesDO.lookupCode;
        lookupValuesDoClone.displayedField = objectLookupValuesDO.displayedField;
        lookupValuesDoClone.description = objectLookupValuesDO.description;
        lookupValuesDoClone.enabledFlag = objectLookupValuesDO.enabledFlag;
        lookupValuesDoClone.startDateActive = objectLookupValuesDO.startDateActive;
        lookupValuesDoClone.endDateActive = objectLookupValuesDO.endDateActive;
        lookupValuesDoClone.displaySequence = objectLookupValuesDO.displaySequence;
        return lookupValuesDoClone;
    }

    public Object getAttribute(String attrName) {
        Integer intVal = attributes.get(attrName);
        // Names missing from the map become -1, which falls to the default case and yields null.
        int attr_idx = (intVal == null) ? -1 : intVal.intValue();
        String attrValue = null;
        switch (attr_idx) {
        case 1:
          attrValue = this.lookupType;
          break;
        case 2:
          attrValue = this.lookupCode;
          break;
        case 3:
          attrValue = this.displayedField;
          break;
        case 4:
          attrValue = this.description;
          break;
        case 5:
          attrValue = String.valueOf(this.enabledFlag);
          break;
        case 6:
          // Dates are turned into text with the year-month-day pattern, the same pattern
          // setAttribute uses to parse them.
          attrValue = Utils.getStringFromDate(this.startDateActive, "yyyy-MM-dd");
          break;
        case 7:
          attrValue = Utils.getStringFromDate(this.endDateActive, "yyyy-MM-dd");
          break;
        case 8:
          attrValue = this.displaySequence;
          break;
        default:
          attrValue = null;
        }

        return attrValue;
    }

    public void setAttribute(String attr, Object attributeValue) {
        Integer intVal = attributes.get(attr);
        int attr_idx = (intVal == null) ? -1 : intVal.intValue();
        // attributeValue must be a non-null String, because the cast and the equals call run
        // before the name is looked up. The literal "EXMNULL" clears a field, since it is replaced
        // by null before the switch.
        String attrValue = (String)attributeValue;
        if (attrValue.equals("EXMNULL")) {
            attrValue = null;
        }                 
        switch (attr_idx) {
        case 1:
              setLookupType(attrValue);
              break;
        case 2:
              setLookupCode(attrValue);
              break;
        case 3:
              setDisplayedField(attrValue);
              break;
        case 4:
              setDescription(attrValue);
              break;
        case 5:
              setEnabledFlag(attrValue);
              break;
        case 6:
              setStartDateActive(Utils.getDateFromString(attrValue, "yyyy-MM-dd"));
              break;
        case 7:
              setEndDateActive(Utils.getDateFromString(attrValue, "yyyy-MM-dd"));
              break;
        case 8:
              setDisplaySequence(attrValue);
              break;
        default:
            break;
        }
    }

    public Set<String> getAttributes() {
        return attributes.keySet();
    }

    public void setLookupType(String lookupType) {
        this.lookupType = lookupType;
        // Setting the type also sets the inherited object id, and String.valueOf turns a null type
        // into the text "null".
        setObjectId(String.valueOf(lookupType));
    }

    public String getLookupType() {
        return lookupType;
    }

    public void setLookupCode(String lookupCode) {
        this.lookupCode = lookupCode;
    }

    public String getLookupCode() {
        return lookupCode;
    }

    public void setDisplayedField(String displayedField) {
        this.displayedField = displayedField;
    }

    public String getDisplayedField() {
        return displayedField;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setEnabledFlag(String isEnabledFlag) {
        // Boolean.valueOf gives true only when the string returned by Utils.nullCheck equals
        // "true" ignoring case.
        this.enabledFlag = Boolean.valueOf(Utils.nullCheck(isEnabledFlag,"BOOLEAN")).booleanValue();
    }

    public boolean isEnabledFlag() {
        return enabledFlag;
    }

    public void setStartDateActive(Date startDateActive) {
        this.startDateActive = startDateActive;
    }

    public Date getStartDateActive() {
        return startDateActive;
    }

    public void setEndDateActive(Date endDateActive) {
        this.endDateActive = endDateActive;
    }

    public Date getEndDateActive() {
        return endDateActive;
    }

    public void setDisplaySequence(String displaySequence) {
        this.displaySequence = displaySequence;
    }

    public String getDisplaySequence() {
        return displaySequence;
    }
    
    /**
     * Both ends of the range are inclusive, and a missing end leaves that side open. A null date
     * is never valid. Example: with a start date set and no end date, a date equal to the start
     * gives true because compareTo returns 0, and an earlier date gives false.
     */
    public boolean isValidForDate(Date date) {
        boolean isValid = false;

        if (date != null) {
            if (this.getStartDateActive() == null && this.getEndDateActive() == null) {
                isValid = true;
            } else if (this.getStartDateActive() == null || (date.compareTo(this.getStartDateActive()) >= 0)) {
                if (this.getEndDateActive() == null) {
                    isValid = true;
                } else if ((date.compareTo(this.getEndDateActive()) <= 0)) {
                    isValid = true;
                }
            }
        }

        return isValid;
    }

    /**
     * Lookup values keep no children, so these three hooks accept and discard what they are given.
     */
    public void addChild(String key, DataObject value) {

    }

    public void addChildList(String key, ArrayList<DataObject> list) {

    }

    public void addObject(String key, Object value) {

    }
}
