/*
 * Holds a meal policy: the fields shared with other policies, handled by PolicyDO, plus
 * meal-specific flags, codes, tolerances and a list of meal policy lines. Callers read and write
 * it by name through getAttribute and setAttribute, which look the name up in the static
 * attributes map and switch on the index. Flags go out as "Y" or "N" and tolerances as float text.
 * Lines are attached through addObject, addChild or addChildList, and these calls also register
 * the "policyLines" name so getAttribute can return the list.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MealPolicyDO extends PolicyDO {
    /**
     * Indices 1 to 23 must match cases in both getAttribute and setAttribute. Index 24
     * ("policyLines") is put into this shared static map by addMealPolicyLines and addChildList.
     * From then on it appears in getAttributes for every instance.
     */
    private static HashMap<String, Integer> attributes = 
        new HashMap<String, Integer>() {
            {
                put("PolicyId", 1);
                put("PolicyName", 2);
                put("Description", 3);
                put("Status", 4);
                put("SingleInstanceLimitFlag", 5);
                put("DailyLimitFlag", 6);
                put("CurrencyOptionCode", 7);
                put("CurrencyCode", 8);
                put("EnabledRoleFlag", 9);
                put("PolicyRoleCode", 10);
                put("EnabledLocationFlag", 11);
                put("LocationTypeCode", 12);
                put("ZoneTypeCode", 13);
                put("PolicyEnforcementCode", 14);
                put("PolicyViolationFlag", 15);
                put("WarningTolerance", 16);
                put("DisplayWarningToUserFlag", 17);
                put("PreventSubmissionFlag", 18);
                put("ErrorTolerance", 19);
                put("RatesSourceCode", 20);
                put("RateIncludeMealsFlag", 21);
                put("RateIncludeOtherFlag", 22);
                put("MealsRateSourceCode", 23);
            }
        };
    /**
     * Flags are stored as booleans and converted to or from text only at the attribute methods.
     */
    private boolean singleInstanceLimitFlag;
    private boolean dailyLimitFlag;
    private boolean enabledRoleFlag;
    private boolean enabledLocationFlag;
    private String policyRoleCode;
    private String locationTypeCode;
    private String zoneTypeCode;
    /**
     * Has no attribute name, so it is reached only through setZoneTypeCodeLookupValues and its
     * getter.
     */
    private ArrayList<DataObject> zoneTypeCodeLookupValues;
    private String policyEnforcementCode;
    private boolean policyViolationFlag;
    private boolean displayWarningToUserFlag;
    private boolean preventSubmissionFlag;
    /**
     * Tolerances are float values parsed from text by their setters.
     */
    private float warningTolerance;
    private float errorTolerance;
    private String ratesSourceCode;
    private boolean rateIncludeMealsFlag;
    private boolean rateIncludeOtherFlag;
    private String mealsRateSourceCode;
    
    public MealPolicyDO(String metadata) {
        super(metadata);
    }
    
    public MealPolicyDO() {
        super();
    }

    /**
     * Returns a String for indices 1 to 23 and the line list for index 24, so callers must check
     * the type before casting. Unknown names return null. "policyLines" also returns null until
     * some instance has registered it.
     */
    public Object getAttribute(String attr) {
        Integer intVal = attributes.get(attr);
        int attr_idx = (intVal == null) ? -1 : intVal.intValue();
        String attrValue = null;
        
        switch (attr_idx) {
            case 1:
              attrValue = getPolicyId();
              break;
            case 2:
              attrValue = getPolicyName();
              break;
            case 3:
              attrValue = getDescription();
              break;
            case 4:
              attrValue = getStatus();
              break;
            case 5:
              // Flags are rendered as "Y" or "N", not "true" or "false".
              attrValue = (getSingleInstanceLimitFlag()) ? "Y" : "N";
              break;
            case 6:
              attrValue = (getDailyLimitFlag()) ? "Y" : "N";
              break;
            case 7:
              attrValue = getCurrencyOptionCode();
              break;
            case 8:
              attrValue = getCurrencyCode();
              break;
            case 9:
              attrValue = (getEnabledRoleFlag()) ? "Y" : "N";
              break;
            case 10:
              attrValue = getPolicyRoleCode();
              break;
            case 11:
              attrValue = (getEnabledLocationFlag()) ? "Y" : "N";
              break;
            case 12:
              attrValue = getLocationTypeCode();
              break;
            case 13:
              attrValue = getZoneTypeCode();
              break;
            case 14:
              attrValue = getPolicyEnforcementCode();
              break;
            case 15:
              attrValue = (getPolicyViolationFlag()) ? "Y" : "N";
              break;
            case 16:
              // String.valueOf on a float always includes a fractional part, so a tolerance of 10
              // reads back as "10.0".
              attrValue = String.valueOf(getWarningTolerance());
              break;
            case 17:
              attrValue = (getDisplayWarningToUserFlag()) ? "Y" : "N";
              break;
            case 18:
              attrValue = (getPreventSubmissionFlag()) ? "Y" : "N";
              break;
            case 19:
              attrValue = String.valueOf(getErrorTolerance());
              break;
            case 20:
              attrValue = getRatesSourceCode();
              break;
            case 21:
              attrValue = (getRateIncludeMealsFlag()) ? "Y" : "N";
              break;
            case 22:
              attrValue = (getRateIncludeOtherFlag()) ? "Y" : "N";
              break;
            case 23:
              attrValue = getMealsRateSourceCode();
              break;
            case 24:
              // When no lines are held, a new empty list is returned but not stored, so adding to
              // it does not attach lines to this policy.
              return (getPolicyLines() == null) ? new ArrayList<DataObject>() : getPolicyLines();
            default:
              attrValue = null;
        }
        return attrValue;
    }
    
    public void setAttribute(String attr, Object attributeValue) {
        Integer intVal = attributes.get(attr);
        int attr_idx = (intVal == null) ? -1 : intVal.intValue();
        // attributeValue must be a non-null String, because the cast and the equals call come
        // before any name check. The literal "EXMNULL" clears a field, since it is replaced by
        // null before the switch.
        String attrValue = (String)attributeValue;
        if (attrValue.equals("EXMNULL")) {
            attrValue = null;
        }                 
        // There is no case 24 and no default, so unknown names and "policyLines" are ignored here.
        // Lines come in only through the child methods.
        switch (attr_idx) {
          case 1:
              setPolicyId(attrValue);
              break;
          case 2:
              setPolicyName(attrValue);
              break;
          case 3:
              setDescription(attrValue);
              break;
          case 4:
              setStatus(attrValue);
              break;
          case 5:
              setSingleInstanceLimitFlag(attrValue);
              break;
          case 6:
              setDailyLimitFlag(attrValue);
              break;
          case 7:
              setCurrencyOptionCode(attrValue);
              break;
          case 8:
              setCurrencyCode(attrValue);
              break;
          case 9:
              setEnabledRoleFlag(attrValue);
              break;
          case 10:
              setPolicyRoleCode(attrValue);
              break;
          case 11:
              setEnabledLocationFlag(attrValue);
              break;
          case 12:
              setLocationTypeCode(attrValue);
              break;
          case 13:
              setZoneTypeCode(attrValue);
              break;
          case 14:
              setPolicyEnforcementCode(attrValue);
              break;
          case 15:
              setPolicyViolationFlag(attrValue);
              break;
          case 16:
              setWarningTolerance(attrValue);
              break;
          case 17:
              setDisplayWarningToUserFlag(attrValue);
              break;
          case 18:
              setPreventSubmissionFlag(attrValue);
              break;
          case 19:
            setErrorTolerance(attrValue);
            break;
          case 20:
              setRatesSourceCode(attrValue);
              break;
          case 21:
              setRateIncludeMealsFlag(attrValue);
              break;
          case 22:
              setRateIncludeOtherFlag(attrValue);
              break;
          case 23:
              setMealsRateSourceCode(attrValue);
              break;
        }
    }
    
    /**
     * Only the key "MealPolicyLine" is handled, and its value must be a MealPolicyLineDO or the
     * cast throws ClassCastException. Other keys are ignored.
     */
    public void addObject(String key, Object value) {
        if ("MealPolicyLine".equals(key)) {
            MealPolicyLineDO mealPolicyLine = (MealPolicyLineDO)value;
            addMealPolicyLines(mealPolicyLine);
        }
    }
    
    /**
     * Creates the list on first use and then appends, so lines keep the order in which they were
     * added and duplicates are kept.
     */
    public void addMealPolicyLines(MealPolicyLineDO mealIterator) {
        if (getPolicyLines() == null) {
            setPolicyLines(new ArrayList<DataObject>());
        }
        
        attributes.put("policyLines", 24);

        getPolicyLines().add(mealIterator);
    }
    
    /**
     * Replaces any existing lines with the given list itself, not a copy, so later changes the
     * caller makes to that list show in this policy. Other keys are ignored.
     */
    public void addChildList(String key, ArrayList<DataObject> list) {
        if ("MealPolicyLine".equals(key)) {
            setPolicyLines(list);
            attributes.put("policyLines", 24);
        }
    }
    
    /**
     * Delegates to addObject, so the same key and type rules apply.
     */
    public void addChild(String key, DataObject child) {
        addObject(key, child);
    }
    
    public Set<String> getAttributes() {
        return attributes.keySet();
    }
    
    /**
     * Builds a new one-element list on each call, naming the only key that addObject, addChild and
     * addChildList act on.
     */
    public ArrayList<String> getChildKeys() {
        ArrayList<String> attrs = new ArrayList<String>();
        attrs.add("MealPolicyLine");
        return attrs;
    }

    public void setSingleInstanceLimitFlag(String singleInstanceLimitFlag) {
        // Boolean.valueOf gives true only when the string returned by Utils.nullCheck equals
        // "true" ignoring case. Every other text gives false, and the same rule holds for each
        // flag setter below.
        this.singleInstanceLimitFlag = Boolean.valueOf(Utils.nullCheck(singleInstanceLimitFlag,"BOOLEAN")).booleanValue();
    }
    
    public boolean getSingleInstanceLimitFlag() {
        return singleInstanceLimitFlag;
    }

    public void setDailyLimitFlag(String dailyLimitFlag) {
        this.dailyLimitFlag = Boolean.valueOf(Utils.nullCheck(dailyLimitFlag,"BOOLEAN")).booleanValue();
    }
    
    public boolean getDailyLimitFlag() {
        return dailyLimitFlag;
    }

    public void setEnabledRoleFlag(String enabledRoleFlag) {
        this.enabledRoleFlag = Boolean.valueOf(Utils.nullCheck(enabledRoleFlag,"BOOLEAN")).booleanValue();
    }
    
    public boolean getEnabledRoleFlag() {
        return enabledRoleFlag;
    }

    public void setEnabledLocationFlag(String enabledLocationFlag) {
        this.enabledLocationFlag = Boolean.valueOf(Utils.nullCheck(enabledLocationFlag,"BOOLEAN")).booleanValue();
    }
    
    public boolean getEnabledLocationFlag() {
        return enabledLocationFlag;
    }

    public void setPolicyViolationFlag(String policyViolationFlag) {
        this.policyViolationFlag = Boolean.valueOf(Utils.nullCheck(policyViolationFlag,"BOOLEAN")).booleanValue();
    }
    
    public boolean getPolicyViolationFlag() {
        return policyViolationFlag;
    }

    public void setDisplayWarningToUserFlag(String displayWarningToUserFlag) {
        this.displayWarningToUserFlag = Boolean.valueOf(Utils.nullCheck(displayWarningToUserFlag,"BOOLEAN")).booleanValue();
    }
    
    public boolean getDisplayWarningToUserFlag() {
        return displayWarningToUserFlag;
    }

    public void setPreventSubmissionFlag(String preventSubmissionFlag) {
        this.preventSubmissionFlag = Boolean.valueOf(Utils.nullCheck(preventSubmissionFlag,"BOOLEAN")).booleanValue();
    }
    
    public boolean getPreventSubmissionFlag() {
        return preventSubmissionFlag;
    }

    public void setRateIncludeMealsFlag(String rateIncludeMealsFlag) {
        this.rateIncludeMealsFlag = Boolean.valueOf(Utils.nullCheck(rateIncludeMealsFlag,"BOOLEAN")).booleanValue();
    }
    
    public boolean getRateIncludeMealsFlag() {
        return rateIncludeMealsFlag;
    }

    public void setRateIncludeOtherFlag(String rateIncludeOtherFlag) {
        this.rateIncludeOtherFlag = Boolean.valueOf(Utils.nullCheck(rateIncludeOtherFlag,"BOOLEAN")).booleanValue();
    }
    
    public boolean getRateIncludeOtherFlag() {
        return rateIncludeOtherFlag;
    }

    public void setPolicyRoleCode(String policyRoleCode) {
        this.policyRoleCode = policyRoleCode;
    }
    
    public String getPolicyRoleCode() {
        return policyRoleCode;
    }

    public void setLocationTypeCode(String locationTypeCode) {
        this.locationTypeCode = locationTypeCode;
    }
    
    public String getLocationTypeCode() {
        return locationTypeCode;
    }

    public void setZoneTypeCode(String zoneTypeCode) {
        this.zoneTypeCode = zoneTypeCode;
    }
    
    public String getZoneTypeCode() {
        return zoneTypeCode;
    }

    public void setPolicyEnforcementCode(String policyEnforcementCode) {
        this.policyEnforcementCode = policyEnforcementCode;
    }
    
    public String getPolicyEnforcementCode() {
        return policyEnforcementCode;
    }

    public void setRatesSourceCode(String ratesSourceCode) {
        this.ratesSourceCode = ratesSourceCode;
    }
    
    public String getRatesSourceCode() {
        return ratesSourceCode;
    }

    public void setMealsRateSourceCode(String mealsRateSourceCode) {
        this.mealsRateSourceCode = mealsRateSourceCode;
    }
    
    public String getMealsRateSourceCode() {
        return mealsRateSourceCode;
    }

    public void setWarningTolerance(String warningTolerance) {
        // Float.parseFloat reads the text returned by Utils.nullCheck, so "2.5" gives 2.5f.
        // Non-numeric text throws NumberFormatException and leaves the old tolerance in place.
        this.warningTolerance = Float.parseFloat(Utils.nullCheck(warningTolerance,""));
    }
    
    public float getWarningTolerance() {
        return warningTolerance;
    }

    public void setErrorTolerance(String errorTolerance) {
        // Parsed the same way as the warning tolerance.
        this.errorTolerance = Float.parseFloat(Utils.nullCheck(errorTolerance,""));
    }
    
    public float getErrorTolerance() {
        return errorTolerance;
    }

    public void setZoneTypeCodeLookupValues(ArrayList<DataObject> zoneTypeCodeLookupValues) {
        this.zoneTypeCodeLookupValues = zoneTypeCodeLookupValues;
    }

    public ArrayList<DataObject> getZoneTypeCodeLookupValues() {
        return zoneTypeCodeLookupValues;
    }
}
