/*
 * Holds a policy's meal settings as typed fields and exposes them by string key through
 * getAttribute and putAttribute. Both methods use one static table of key indices shared by all
 * instances. Child records named "MealPolicyLine" arrive through putChild, which appends one
 * PolicyLine, or through putChildren, which replaces the whole list; both store the lines in the
 * inherited item list. Storing lines also adds the key "policyLines" to the shared table, after
 * which getAttribute returns the line list under that key. Flags are kept as booleans and read
 * back as "Y" or "N", and tolerances are kept as floats and read back as text.
 */
package com.oracle.expenses;

import app.attrs.ExpenseHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Expense policy with its meal policy lines.
 */
public class MealsPolicy extends ExpenseHeader {

    /**
     * Maps each attribute key to a switch index from 1 to 23. Index 24, under "policyLines", is
     * added later by the methods that store policy lines.
     */
    private static final HashMap<String, Integer> fieldIndices;
    static {
        fieldIndices = new HashMap<>();
        fieldIndices.put("PolicyId", 1);
        fieldIndices.put("PolicyName", 2);
        fieldIndices.put("Description", 3);
        fieldIndices.put("Status", 4);
        fieldIndices.put("SingleInstanceLimitFlag", 5);
        fieldIndices.put("DailyLimitFlag", 6);
        fieldIndices.put("CurrencyOptionCode", 7);
        fieldIndices.put("CurrencyCode", 8);
        fieldIndices.put("EnabledRoleFlag", 9);
        fieldIndices.put("PolicyRoleCode", 10);
        fieldIndices.put("EnabledLocationFlag", 11);
        fieldIndices.put("LocationTypeCode", 12);
        fieldIndices.put("ZoneTypeCode", 13);
        fieldIndices.put("PolicyEnforcementCode", 14);
        fieldIndices.put("PolicyViolationFlag", 15);
        fieldIndices.put("WarningTolerance", 16);
        fieldIndices.put("DisplayWarningToUserFlag", 17);
        fieldIndices.put("PreventSubmissionFlag", 18);
        fieldIndices.put("ErrorTolerance", 19);
        fieldIndices.put("RatesSourceCode", 20);
        fieldIndices.put("RateIncludeMealsFlag", 21);
        fieldIndices.put("RateIncludeOtherFlag", 22);
        fieldIndices.put("MealsRateSourceCode", 23);
    }

    private boolean dailyLimitFlag, displayWarningToUserFlag, enabledLocationFlag, enabledRoleFlag,
            policyViolationFlag, preventSubmissionFlag, rateIncludeMealsFlag, rateIncludeOtherFlag;

    private boolean singleInstanceLimitFlag;
    private String locationTypeCode, mealsRateSourceCode, policyEnforcementCode, policyRoleCode, ratesSourceCode, zoneTypeCode;
    /**
     * This field is separate from the inherited item list that addPolicyLine, putChildren and the
     * "policyLines" key use. Only setPolicyLines and getPolicyLines touch it.
     */
    private ArrayList<DataObject> policyLines;
    private float errorTolerance, warningTolerance;

    public MealsPolicy() { super(); }
    public MealsPolicy(String label) { super(label); }

    public void addPolicyLine(PolicyLine line) {
        // The item list is created on the first line added.
        if (this.getItems() == null) this.setItems(new ArrayList<>());
        // This registers the key in the static map. After the first line is added to any policy,
        // getKeys of every MealsPolicy includes "policyLines". Repeated puts keep the same
        // number.
        fieldIndices.put("policyLines", 24);
        this.getItems().add(line);
    }

    /**
     * Replaces the item list instead of appending to it, and registers the key the same way
     * addPolicyLine does.
     */
    public void replacePolicyLines(ArrayList<DataObject> items) {
        fieldIndices.put("policyLines", 24);
        this.setItems(items);
    }

    public void addPolicyLineOfType(String type, Object item) {
        // Only the type "MealPolicyLine" is handled, and any other type is ignored. For that type,
        // item must be a PolicyLine, or the cast throws ClassCastException.
        if ("MealPolicyLine".equals(type)) {
            addPolicyLine((PolicyLine) item);
        }
    }

    public boolean isDailyLimitFlag() {
        return dailyLimitFlag;
    }

    public boolean isDisplayWarningToUserFlag() {
        return displayWarningToUserFlag;
    }

    public boolean isEnabledLocationFlag() {
        return enabledLocationFlag;
    }

    public boolean isEnabledRoleFlag() {
        return enabledRoleFlag;
    }

    public float getErrorTolerance() {
        return errorTolerance;
    }

    public String getLocationTypeCode() {
        return locationTypeCode;
    }

    public String getMealsRateSourceCode() {
        return mealsRateSourceCode;
    }

    public String getPolicyEnforcementCode() {
        return policyEnforcementCode;
    }

    public String getPolicyRoleCode() {
        return policyRoleCode;
    }

    public boolean isPolicyViolationFlag() {
        return policyViolationFlag;
    }

    public boolean isPreventSubmissionFlag() {
        return preventSubmissionFlag;
    }

    public boolean isRateIncludeMealsFlag() {
        return rateIncludeMealsFlag;
    }

    public boolean isRateIncludeOtherFlag() {
        return rateIncludeOtherFlag;
    }

    public String getRatesSourceCode() {
        return ratesSourceCode;
    }

    public boolean isSingleInstanceLimitFlag() {
        return singleInstanceLimitFlag;
    }

    public float getWarningTolerance() {
        return warningTolerance;
    }

    public String getZoneTypeCode() {
        return zoneTypeCode;
    }

    public ArrayList<DataObject> getPolicyLines() {
        return policyLines;
    }

    public void setDailyLimitFlag(String s) {
        // Boolean.valueOf gives true only for the text "true" in any letter case, and false for
        // anything else, including null. The flag is therefore set only when getValueOrDefault
        // returns that text.
        this.dailyLimitFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(s, "BOOLEAN"));
    }

    public void setDisplayWarningToUserFlag(String s) {
        this.displayWarningToUserFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(s, "BOOLEAN"));
    }

    public void setEnabledLocationFlag(String s) {
        this.enabledLocationFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(s, "BOOLEAN"));
    }

    public void setEnabledRoleFlag(String s) {
        this.enabledRoleFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(s, "BOOLEAN"));
    }

    public void setErrorTolerance(String s) {
        // Float.parseFloat throws NumberFormatException for non-numeric text and
        // NullPointerException for null. Text such as "2.5" is stored as 2.5f.
        this.errorTolerance = Float.parseFloat(ExpenseUtils.getValueOrDefault(s, ""));
    }

    @Override
    public void putChild(String key, DataObject child) {
        // The child key is used as the line type, so only "MealPolicyLine" children are kept.
        addPolicyLineOfType(key, child);
    }

    public void setLocationTypeCode(String s) {
        this.locationTypeCode = s;
    }

    @Override
    public void putChildren(String key, ArrayList<DataObject> children) {
        // Replaces the list rather than appending. Like replacePolicyLines, it registers
        // "policyLines" in the key map.
        if ("MealPolicyLine".equals(key)) {
            fieldIndices.put("policyLines", 24);
            setItems(children);
        }
    }

    public void setMealsRateSourceCode(String s) {
        this.mealsRateSourceCode = s;
    }

    @Override
    public Object getAttribute(String key) {
        Object obj = null;
        Integer i = fieldIndices.get(key);
        // An unknown key gives -1, matches no case, and returns null. Each index reads through the
        // getter paired with the setter that putAttribute uses for the same index, so a value
        // stored under a key reads back under that key.
        switch ((i == null) ? -1 : i) {
            case 1:
                obj = this.getDescription(); break;
            case 2:
                obj = this.getPolicyName(); break;
            case 3:
                obj = this.getCurrency(); break;
            case 4:
                obj = this.getStatus(); break;
            case 5:
                // Boolean flags come back as "Y" or "N", never null.
                obj = this.isSingleInstanceLimitFlag() ? "Y" : "N"; break;
            case 6:
                obj = this.isDailyLimitFlag() ? "Y" : "N"; break;
            case 7:
                obj = this.getCurrencyOptionCode(); break;
            case 8:
                obj = this.getReference(); break;
            case 9:
                obj = this.isEnabledRoleFlag() ? "Y" : "N"; break;
            case 10:
                obj = this.getPolicyRoleCode(); break;
            case 11:
                obj = this.isEnabledLocationFlag() ? "Y" : "N"; break;
            case 12:
                obj = this.getLocationTypeCode(); break;
            case 13:
                obj = this.getZoneTypeCode(); break;
            case 14:
                obj = this.getPolicyEnforcementCode(); break;
            case 15:
                obj = this.isPolicyViolationFlag() ? "Y" : "N"; break;
            case 16:
                // Floats come back as Java text, so a tolerance of 10 reads "10.0".
                obj = String.valueOf(this.getWarningTolerance()); break;
            case 17:
                obj = this.isDisplayWarningToUserFlag() ? "Y" : "N"; break;
            case 18:
                obj = this.isPreventSubmissionFlag() ? "Y" : "N"; break;
            case 19:
                obj = String.valueOf(this.getErrorTolerance()); break;
            case 20:
                obj = this.getRatesSourceCode(); break;
            case 21:
                obj = this.isRateIncludeMealsFlag() ? "Y" : "N"; break;
            case 22:
                obj = this.isRateIncludeOtherFlag() ? "Y" : "N"; break;
            case 23:
                obj = this.getMealsRateSourceCode(); break;
            case 24:
                // With no lines yet, a new empty list is returned instead of null. Adding to that
                // list does not change the policy.
                obj = this.getItems() == null ? new ArrayList<>() : this.getItems(); break;
        }
        return obj;
    }

    public void setPolicyEnforcementCode(String s) {
        this.policyEnforcementCode = s;
    }

    @Override
    public Set<String> getKeys() {
        // Returns the live key set of the shared static map, not a set belonging to this instance.
        return fieldIndices.keySet();
    }

    public void setRatesSourceCode(String s) {
        this.ratesSourceCode = s;
    }

    @Override
    public ArrayList<String> getChildNames() {
        // Builds a new one-element list on each call. "MealPolicyLine" is the only child name, and
        // it is the same name that putChild and putChildren accept.
        ArrayList<String> list = new ArrayList<>(); list.add("MealPolicyLine");
        return list;
    }

    public void setPolicyRoleCode(String s) {
        this.policyRoleCode = s;
    }

    public void setPolicyViolationFlag(String s) {
        this.policyViolationFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(s, "BOOLEAN"));
    }

    public void setPreventSubmissionFlag(String s) {
        this.preventSubmissionFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(s, "BOOLEAN"));
    }

    public void setRateIncludeMealsFlag(String s) {
        this.rateIncludeMealsFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(s, "BOOLEAN"));
    }

    public void setRateIncludeOtherFlag(String s) {
        this.rateIncludeOtherFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(s, "BOOLEAN"));
    }

    @Override
    public void putAttribute(String key, Object value) {
        // value must be a non-null String, because it is cast and compared before the key is used.
        // A list passed under "policyLines" therefore fails at the cast, and index 24 has no case
        // here in any event.
        Integer i = fieldIndices.get(key); int caseVal = (i == null)? -1 : i;
        // The text "EXMNULL" marks an absent value and reaches the setter as null.
        if (((String)value).equals("EXMNULL")) value = null;
        switch (caseVal) {
            case 1:
                setDescription((String) value); break;
            case 2:
                setPolicyName((String) value); break;
            case 3:
                setCurrency((String) value); break;
            case 4:
                setStatus((String) value); break;
            case 5:
                setSingleInstanceLimitFlag((String) value); break;
            case 6:
                setDailyLimitFlag((String) value); break;
            case 7:
                setCurrencyOptionCode((String) value); break;
            case 8:
                setReference((String) value); break;
            case 9:
                setEnabledRoleFlag((String) value); break;
            case 10:
                setPolicyRoleCode((String) value); break;
            case 11:
                setEnabledLocationFlag((String) value); break;
            case 12:
                setLocationTypeCode((String) value); break;
            case 13:
                setZoneTypeCode((String) value); break;
            case 14:
                setPolicyEnforcementCode((String) value); break;
            case 15:
                setPolicyViolationFlag((String) value); break;
            case 16:
                setWarningTolerance((String) value); break;
            case 17:
                setDisplayWarningToUserFlag((String) value); break;
            case 18:
                setPreventSubmissionFlag((String) value); break;
            case 19:
                setErrorTolerance((String) value); break;
            case 20:
                setRatesSourceCode((String) value); break;
            case 21:
                setRateIncludeMealsFlag((String) value); break;
            case 22:
                setRateIncludeOtherFlag((String) value); break;
            case 23:
                setMealsRateSourceCode((String) value); break;
        }
    }

    public void setSingleInstanceLimitFlag(String s) {
        this.singleInstanceLimitFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(s, "BOOLEAN"));
    }

    public void setWarningTolerance(String s) {
        // Parses the same way as setErrorTolerance, so null or non-numeric text makes
        // Float.parseFloat throw.
        this.warningTolerance = Float.parseFloat(ExpenseUtils.getValueOrDefault(s, ""));
    }

    public void setZoneTypeCode(String s) {
        this.zoneTypeCode = s;
    }

    /**
     * Sets only the separate field, not the item list that attribute access and child callbacks
     * use.
     */
    public void setPolicyLines(ArrayList<DataObject> policyLines) {
        this.policyLines = policyLines;
    }
}
