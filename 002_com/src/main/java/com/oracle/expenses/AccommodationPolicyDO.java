/*
 * Holds an accommodation expense policy as a data object that generic code reads and fills by
 * attribute name. The static attributes map turns each name into a small integer that getAttribute
 * and setAttribute switch on, so every name that can be read or written needs an entry there and a
 * matching case in both switches. Flags are stored as booleans but exchanged as "Y"/"N" or parsed
 * text. Child AccommodationPolicyLineDO records arrive through addObject, addChild or addChildList
 * and are kept in the policy lines list inherited from PolicyDO. Reading that list by name works
 * only after addAccommodationPolicyLines has registered the "policyLines" key.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class AccommodationPolicyDO  extends PolicyDO
{
    /**
     * Shared by every instance. It maps names to switch keys 1 to 19 at class load, plus key 20
     * for "policyLines" once any instance adds a line, after which that name is present for all
     * instances. Lookups are case sensitive, so "policyId" finds nothing.
     */
    private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();

    /**
     * The boolean flags in this block come back as "Y" or "N" from getAttribute and are set from
     * text through their String-taking setters.
     */
    private boolean enabledSeasonRateFlag;
    private boolean enabledRoleFlag;
    private String policyRoleCode;
    private boolean enabledLocationFlag;
    private String locationTypeCode;
    private String zoneTypeCode;
    private String policyEnforcementCode;
    private boolean policyViolationFlag;
    /**
     * Tolerances are floats parsed from text; getAttribute renders them with String.valueOf, so
     * 2.5f comes back as "2.5" and zero as "0.0".
     */
    private float warningTolerance;
    private boolean displayWarningToUserFlag;
    private boolean preventSubmissionFlag;
    private float errorTolerance;
    private boolean enabledGenderFlag;

    /**
     * Numbers here must match the case labels in getAttribute and setAttribute. A name added only
     * here is listed by getAttributes, but it reads as null and is ignored on write.
     */
    static
    {
        attributes.put("PolicyId", 1);
        attributes.put("PolicyName", 2);
        attributes.put("Description", 3);
        attributes.put("Status", 4);
        attributes.put("CurrencyOptionCode", 5);
        attributes.put("CurrencyCode", 6);
        attributes.put("EnabledSeasonRateFlag", 7);
        attributes.put("EnabledRoleFlag", 8);
        attributes.put("PolicyRoleCode", 9);
        attributes.put("EnabledLocationFlag", 10);
        attributes.put("LocationTypeCode", 11);
        attributes.put("ZoneTypeCode", 12);
        attributes.put("PolicyEnforcementCode", 13);
        attributes.put("PolicyViolationFlag", 14);
        attributes.put("WarningTolerance", 15);
        attributes.put("DisplayWarningToUserFlag", 16);
        attributes.put("PreventSubmissionFlag", 17);
        attributes.put("ErrorTolerance", 18);
        attributes.put("EnabledGenderFlag", 19);
    }

    public AccommodationPolicyDO(String resourceEntityName)
    {
        super(resourceEntityName);
    }

    /**
     * Leaves the entity name unset; the superclass no-argument constructor runs implicitly.
     */
    public AccommodationPolicyDO()
    {

    }

    @Override
    public Object getAttribute(String name)
    {
        // Unknown names map to -1, which matches no case, so the method returns null instead of
        // throwing; for example getAttribute("Foo") gives null.
        Integer integerObj = attributes.get(name);
        int key = integerObj == null ? -1 : integerObj.intValue();
        String stringValue = null;
        switch (key)
        {
            case 1:
                stringValue = this.getPolicyId();
                break;
            case 2:
                stringValue = this.getPolicyName();
                break;
            case 3:
                stringValue = this.getDescription();
                break;
            case 4:
                stringValue = this.getStatus();
                break;
            case 5:
                stringValue = this.getCurrencyOptionCode();
                break;
            case 6:
                stringValue = this.getCurrencyCode();
                break;
            case 7:
                // Each flag case turns the boolean into "Y" or "N"; for example
                // enabledSeasonRateFlag set to true reads back as "Y".
                stringValue = this.getEnabledSeasonRateFlag() ? "Y" : "N";
                break;
            case 8:
                stringValue = this.getEnabledRoleFlag() ? "Y" : "N";
                break;
            case 9:
                stringValue = this.getPolicyRoleCode();
                break;
            case 10:
                stringValue = this.getEnabledLocationFlag() ? "Y" : "N";
                break;
            case 11:
                stringValue = this.getLocationTypeCode();
                break;
            case 12:
                stringValue = this.getZoneTypeCode();
                break;
            case 13:
                stringValue = this.getPolicyEnforcementCode();
                break;
            case 14:
                stringValue = this.getPolicyViolationFlag() ? "Y" : "N";
                break;
            case 15:
                stringValue = String.valueOf(this.getWarningTolerance());
                break;
            case 16:
                stringValue = this.getDisplayWarningToUserFlag() ? "Y" : "N";
                break;
            case 17:
                stringValue = this.getPreventSubmissionFlag() ? "Y" : "N";
                break;
            case 18:
                stringValue = String.valueOf(this.getErrorTolerance());
                break;
            case 19:
                stringValue = this.getEnabledGenderFlag() ? "Y" : "N";
                break;
            // Key 20 exists only after addAccommodationPolicyLines has run on some instance. This
            // case returns the list itself rather than a String, and a fresh empty list when none
            // is set, so this name never yields null.
            case 20:
                return this.getPolicyLines() == null ? new ArrayList<DataObject>() : this.getPolicyLines();
        }
        return stringValue;
    }

    @Override
    public void setAttribute(String name, Object value)
    {
        Integer integerObj = attributes.get(name);
        int key = integerObj == null ? -1 : integerObj.intValue();
        // The cast requires value to be a String; any other type throws ClassCastException. A null
        // value throws NullPointerException on the next line, before any field changes.
        String stringValue = (String) value;
        // The text "EXMNULL" marks a field to clear and is turned into null before dispatch.
        stringValue = stringValue.equals("EXMNULL") ? null : stringValue;
        // Names without a case, including "policyLines" (key 20) and unknown names (-1), are
        // ignored without error.
        switch (key)
        {
            case 1:
                this.setPolicyId(stringValue);
                break;
            case 2:
                this.setPolicyName(stringValue);
                break;
            case 3:
                this.setDescription(stringValue);
                break;
            case 4:
                this.setStatus(stringValue);
                break;
            case 5:
                this.setCurrencyOptionCode(stringValue);
                break;
            case 6:
                this.setCurrencyCode(stringValue);
                break;
            case 7:
                this.setEnabledSeasonRateFlag(stringValue);
                break;
            case 8:
                this.setEnabledRoleFlag(stringValue);
                break;
            case 9:
                this.setPolicyRoleCode(stringValue);
                break;
            case 10:
                this.setEnabledLocationFlag(stringValue);
                break;
            case 11:
                this.setLocationTypeCode(stringValue);
                break;
            case 12:
                this.setZoneTypeCode(stringValue);
                break;
            case 13:
                this.setPolicyEnforcementCode(stringValue);
                break;
            case 14:
                this.setPolicyViolationFlag(stringValue);
                break;
            case 15:
                this.setWarningTolerance(stringValue);
                break;
            case 16:
                this.setDisplayWarningToUserFlag(stringValue);
                break;
            case 17:
                this.setPreventSubmissionFlag(stringValue);
                break;
            case 18:
                this.setErrorTolerance(stringValue);
                break;
            case 19:
                this.setEnabledGenderFlag(stringValue);
                break;
        }
    }

    @Override
    public void addObject(String name, Object value)
    {
        // Only the "AccommodationPolicyLine" key is accepted and other keys are dropped. A value
        // of another type under that key throws ClassCastException.
        if ("AccommodationPolicyLine".equals(name))
        {
            addAccommodationPolicyLines((AccommodationPolicyLineDO) value);
        }
    }

    public void addAccommodationPolicyLines(AccommodationPolicyLineDO accommodationPolicyLine)
    {
        // Creates the list lazily, so the first added line has a list to go into.
        if (this.getPolicyLines() == null)
        {
            this.setPolicyLines(new ArrayList<DataObject>());
        }
        // Makes the policy lines reachable through getAttribute
        attributes.put("policyLines", 20);
        // Lines are appended in arrival order; the same object added twice appears twice.
        this.getPolicyLines().add(accommodationPolicyLine);
    }

    @Override
    public void addChildList(String key, ArrayList<DataObject> list)
    {
        // Unlike addAccommodationPolicyLines, this replaces the whole list through setPolicyLines
        // instead of appending. It also does not register the "policyLines" key.
        if ("AccommodationPolicyLine".equals(key))
        {
            this.setPolicyLines(list);
        }
    }

    @Override
    public void addChild(String key, DataObject child)
    {
        // Delegates to addObject, so a single child goes through the same key check, cast and key
        // registration.
        this.addObject(key, child);
    }

    @Override
    public Set<String> getAttributes()
    {
        // Returns the key set view of the shared static map, so it reflects a later "policyLines"
        // registration made by any instance.
        return attributes.keySet();
    }

    @Override
    public ArrayList<String> getChildKeys()
    {
        // Builds a new list on each call, so callers can modify it without affecting this object.
        ArrayList<String> list = new ArrayList<String>();
        list.add("AccommodationPolicyLine");
        return list;

    }

    public boolean getEnabledSeasonRateFlag() {
        return enabledSeasonRateFlag;
    }

    public void setEnabledSeasonRateFlag(String enabledSeasonRateFlag) {
        // Boolean.valueOf yields true only when the text it receives equals "true", ignoring case;
        // any other result of Utils.nullCheck gives false. The same rule applies to every flag
        // setter below.
        this.enabledSeasonRateFlag = Boolean.valueOf(Utils.nullCheck(enabledSeasonRateFlag,"BOOLEAN"));
    }

    public boolean getEnabledRoleFlag() {
        return enabledRoleFlag;
    }

    public void setEnabledRoleFlag(String enabledRoleFlag) {
        this.enabledRoleFlag = Boolean.valueOf(Utils.nullCheck(enabledRoleFlag,"BOOLEAN"));
    }

    public boolean getEnabledLocationFlag() {
        return enabledLocationFlag;
    }

    public void setEnabledLocationFlag(String enabledLocationFlag) {
        this.enabledLocationFlag = Boolean.valueOf(Utils.nullCheck(enabledLocationFlag,"BOOLEAN"));
    }

    public boolean getPolicyViolationFlag() {
        return policyViolationFlag;
    }

    public void setPolicyViolationFlag(String policyViolationFlag) {
        this.policyViolationFlag = Boolean.valueOf(Utils.nullCheck(policyViolationFlag,"BOOLEAN"));
    }

    public boolean getDisplayWarningToUserFlag() {
        return displayWarningToUserFlag;
    }

    public void setDisplayWarningToUserFlag(String displayWarningToUserFlag) {
        this.displayWarningToUserFlag = Boolean.valueOf(Utils.nullCheck(displayWarningToUserFlag,"BOOLEAN"));
    }

    public boolean getPreventSubmissionFlag() {
        return preventSubmissionFlag;
    }

    public void setPreventSubmissionFlag(String preventSubmissionFlag) {
        this.preventSubmissionFlag = Boolean.valueOf(Utils.nullCheck(preventSubmissionFlag,"BOOLEAN"));
    }

    public boolean getEnabledGenderFlag() {
        return enabledGenderFlag;
    }

    public void setEnabledGenderFlag(String enabledGenderFlag) {
        this.enabledGenderFlag = Boolean.valueOf(Utils.nullCheck(enabledGenderFlag,"BOOLEAN"));
    }

    public String getPolicyRoleCode() {
        return policyRoleCode;
    }

    public void setPolicyRoleCode(String policyRoleCode) {
        this.policyRoleCode = policyRoleCode;
    }

    public String getLocationTypeCode() {
        return locationTypeCode;
    }

    public void setLocationTypeCode(String locationTypeCode) {
        this.locationTypeCode = locationTypeCode;
    }

    public String getZoneTypeCode() {
        return zoneTypeCode;
    }

    public void setZoneTypeCode(String zoneTypeCode) {
        this.zoneTypeCode = zoneTypeCode;
    }

    public String getPolicyEnforcementCode() {
        return policyEnforcementCode;
    }

    public void setPolicyEnforcementCode(String policyEnforcementCode) {
        this.policyEnforcementCode = policyEnforcementCode;
    }

    public float getWarningTolerance() {
        return warningTolerance;
    }

    public void setWarningTolerance(String warningTolerance) {
        // Float.parseFloat throws NumberFormatException on text it cannot parse. The exception
        // propagates out of setAttribute, and the tolerance keeps its old value.
        this.warningTolerance = Float.parseFloat(Utils.nullCheck(warningTolerance,""));
    }

    public float getErrorTolerance() {
        return errorTolerance;
    }

    public void setErrorTolerance(String errorTolerance) {
        // Follows the same parsing and failure rule as setWarningTolerance.
        this.errorTolerance = Float.parseFloat(Utils.nullCheck(errorTolerance,""));
    }

    /**
     * Kept outside the attributes map, so getAttribute, setAttribute and getAttributes never reach
     * it; only these two accessors do.
     */
    private ArrayList<DataObject> zoneTypeCodeLookupValues;

    public ArrayList<DataObject> getZoneTypeCodeLookupValues()
    {
        return zoneTypeCodeLookupValues;
    }

    public void setZoneTypeCodeLookupValues(ArrayList<DataObject> zoneTypeCodeLookupValues)
    {
        this.zoneTypeCodeLookupValues = zoneTypeCodeLookupValues;
    }
}
