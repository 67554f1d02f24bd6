/*
 * Holds one expense policy: header data in inherited fields, its flags, codes and tolerances in
 * its own fields, and its rate lines in the inherited item list. A loader fills it through
 * putAttribute, which parses strings into booleans and floats, and through putChild or putChildren
 * for the "AccommodationPolicyLine" group; getAttribute reads the same ids back, rendering flags
 * as "Y" or "N" and tolerances as strings. The static FIELD_IDS table is shared by every instance,
 * and adding or replacing lines registers a "policyLines" key in it, so from then on getKeys for
 * every policy lists that key.
 */
package com.oracle.expenses;

import app.attrs.ExpenseHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ExpensePolicy extends ExpenseHeader {

    /**
     * Ids 1 to 19 come from the static block; id 20 ("policyLines") is added at run time and is
     * readable through getAttribute but has no putAttribute case.
     */
    private static final HashMap<String, Integer> FIELD_IDS = new HashMap<String, Integer>();

    private boolean preventSubmission;
    private boolean displayWarningToUser;
    private boolean policyViolation;
    private String policyEnforcementCode;
    private boolean enabledRole;
    private String policyRoleCode;
    private boolean enabledLocation;
    private String locationTypeCode;
    private String zoneTypeCode;
    private boolean enabledSeasonRate;
    private float warningTolerance;
    private float errorTolerance;
    private boolean enabledGender;

    /**
     * Separate from the inherited item list: only setPolicyLines and getPolicyLines use this
     * field, while addPolicyLine, replacePolicyLines and putChildren work on getItems and
     * setItems.
     */
    private ArrayList<DataObject> policyLines;

    static {
        FIELD_IDS.put("PolicyId"                        , 1);
        FIELD_IDS.put("PolicyName"                      , 2);
        FIELD_IDS.put("Description"                     , 3);
        FIELD_IDS.put("Status"                          , 4);
        FIELD_IDS.put("CurrencyOptionCode"              , 5);
        FIELD_IDS.put("CurrencyCode"                    , 6);
        FIELD_IDS.put("EnabledSeasonRateFlag"           , 7);
        FIELD_IDS.put("EnabledRoleFlag"                 , 8);
        FIELD_IDS.put("PolicyRoleCode"                  , 9);
        FIELD_IDS.put("EnabledLocationFlag"             , 10);
        FIELD_IDS.put("LocationTypeCode"                , 11);
        FIELD_IDS.put("ZoneTypeCode"                    , 12);
        FIELD_IDS.put("PolicyEnforcementCode"           , 13);
        FIELD_IDS.put("PolicyViolationFlag"             , 14);
        FIELD_IDS.put("WarningTolerance"                , 15);
        FIELD_IDS.put("DisplayWarningToUserFlag"        , 16);
        FIELD_IDS.put("PreventSubmissionFlag"           , 17);
        FIELD_IDS.put("ErrorTolerance"                  , 18);
        FIELD_IDS.put("EnabledGenderFlag"               , 19);
    }

    public ExpensePolicy() {
    }

    public ExpensePolicy(String name) {
        super(name);
    }

    public void addPolicyLine(PolicyRate policyRate) {
        // The item list is created on the first line added; repeated puts of the same key only
        // rewrite id 20, so the key is registered once however many lines arrive.
        if (this.getItems() == null)
            this.setItems(new ArrayList<DataObject>());
    
        // the policy lines key is only exposed once lines exist
        FIELD_IDS.put("policyLines", 20);
        this.getItems().add(policyRate);
    }

    public void replacePolicyLines(ArrayList<DataObject> policyLines) {
        // Replaces the whole item list with the one passed in and registers the key as
        // addPolicyLine does.
        FIELD_IDS.put("policyLines", 20);
        this.setItems(policyLines);
    }

    public void addChild(String groupName, Object child) {
        // Only this group is handled, and the child is cast to PolicyRate, so any other type
        // throws ClassCastException; children of other groups are dropped.
        if ("AccommodationPolicyLine".equals(groupName))
            addPolicyLine((PolicyRate) child);
    }

    /**
     * @return the displayWarningToUser
     */
    public boolean isDisplayWarningToUser() {
        return displayWarningToUser;
    }

    /**
     * @return the enabledGender
     */
    public boolean isEnabledGender() {
        return enabledGender;
    }

    /**
     * @return the enabledLocation
     */
    public boolean isEnabledLocation() {
        return enabledLocation;
    }

    /**
     * @return the enabledRole
     */
    public boolean isEnabledRole() {
        return enabledRole;
    }

    /**
     * @return the enabledSeasonRate
     */
    public boolean isEnabledSeasonRate() {
        return enabledSeasonRate;
    }

    /**
     * @return the errorTolerance
     */
    public float getErrorTolerance() {
        return errorTolerance;
    }

    /**
     * @return the locationTypeCode
     */
    public String getLocationTypeCode() {
        return locationTypeCode;
    }

    /**
     * @return the policyEnforcementCode
     */
    public String getPolicyEnforcementCode() {
        return policyEnforcementCode;
    }

    /**
     * @return the policyRoleCode
     */
    public String getPolicyRoleCode() {
        return policyRoleCode;
    }

    /**
     * @return the policyViolation
     */
    public boolean isPolicyViolation() {
        return policyViolation;
    }

    /**
     * @return the preventSubmission
     */
    public boolean isPreventSubmission() {
        return preventSubmission;
    }

    /**
     * @return the warningTolerance
     */
    public float getWarningTolerance() {
        return warningTolerance;
    }

    /**
     * @return the zoneTypeCode
     */
    public String getZoneTypeCode() {
        return zoneTypeCode;
    }

    /**
     * @param strData the enabledGender to set
     */
    public void setEnabledGender(String strData) {
        // Boolean.valueOf gives true only for "true" in any letter case, so "TRUE" sets the flag
        // while "Y", "1" or null clear it; every flag setter below follows the same rule.
        this.enabledGender = Boolean.valueOf(ExpenseUtils.getValueOrDefault(strData, "BOOLEAN"));
    }

    /**
     * @param strData the enabledLocation to set
     */
    public void setEnabledLocation(String strData) {
        this.enabledLocation = Boolean.valueOf(ExpenseUtils.getValueOrDefault(strData, "BOOLEAN"));
    }

    /**
     * @param strData the enabledRole to set
     */
    public void setEnabledRole(String strData) {
        this.enabledRole = Boolean.valueOf(ExpenseUtils.getValueOrDefault(strData, "BOOLEAN"));
    }

    /**
     * @param strData the enabledSeasonRate to set
     */
    public void setEnabledSeasonRate(String strData) {
        this.enabledSeasonRate = Boolean.valueOf(ExpenseUtils.getValueOrDefault(strData, "BOOLEAN"));
    }

    /**
     * @param strData the errorTolerance to set
     */
    public void setErrorTolerance(String strData) {
        // Float.parseFloat throws NumberFormatException for non-numeric text, e.g. "5" stores 5.0
        // but "abc" throws; nothing here catches it, so it leaves putAttribute and the tolerance
        // keeps its old value.
        this.errorTolerance = Float.parseFloat(ExpenseUtils.getValueOrDefault(strData, ""));
    }

    /**
     * @param locationTypeCode the locationTypeCode to set
     */
    public void setLocationTypeCode(String locationTypeCode) {
        this.locationTypeCode = locationTypeCode;
    }

    /**
     * @param policyEnforcementCode the policyEnforcementCode to set
     */
    public void setPolicyEnforcementCode(String policyEnforcementCode) {
        this.policyEnforcementCode = policyEnforcementCode;
    }

    /**
     * @param policyRoleCode the policyRoleCode to set
     */
    public void setPolicyRoleCode(String policyRoleCode) {
        this.policyRoleCode = policyRoleCode;
    }

    @Override
    public void putChild(String groupName, DataObject child) {
        // Appends a single line through addChild, so it also registers the policyLines key.
        addChild(groupName, child);
    }

    /**
     * @param strData the policyViolation to set
     */
    public void setPolicyViolation(String strData) {
        this.policyViolation = Boolean.valueOf(ExpenseUtils.getValueOrDefault(strData, "BOOLEAN"));
    }

    @Override
    public void putChildren(String groupName, ArrayList<DataObject> children) {
        // Replaces the item list in one step; unlike replacePolicyLines it does not register the
        // policyLines key, so that key is listed only after some instance has added or replaced
        // lines.
        if ("AccommodationPolicyLine".equals(groupName))
            setItems(children);
    }

    /**
     * @param strData the preventSubmission to set
     */
    public void setPreventSubmission(String strData) {
        this.preventSubmission = Boolean.valueOf(ExpenseUtils.getValueOrDefault(strData, "BOOLEAN"));
    }

    /**
     * @param strData the warningTolerance to set
     */
    public void setWarningTolerance(String strData) {
        this.warningTolerance = Float.parseFloat(ExpenseUtils.getValueOrDefault(strData, ""));
    }

    @Override
    public Object getAttribute(String name) {

        Object result = null;
        // A key absent from FIELD_IDS becomes -1, which matches no case, so the method returns
        // null.
        int type = FIELD_IDS.get(name) == null ? -1 : FIELD_IDS.get(name);
        ;

        // Ids 1 to 6 read inherited fields by position: PolicyId from description, PolicyName from
        // policyName, Description from currency, Status from status, CurrencyOptionCode from
        // currencyOptionCode, CurrencyCode from reference.
        switch (type) {
            case 1: {
                result = getDescription();
                break;
            }
            case 2: {
                result = getPolicyName();
                break;
            }
            case 3: {
                result = getCurrency();
                break;
            }
            case 4: {
                result = getStatus();
                break;
            }
            case 5: {
                result = getCurrencyOptionCode();
                break;
            }
            case 6: {
                result = getReference();
                break;
            }
            case 7: {
                // Each boolean flag is rendered as "Y" when set and "N" otherwise.
                result = isEnabledSeasonRate() ? "Y" : "N";
                break;
            }
            case 8: {
                result = isEnabledRole() ? "Y" : "N";
                break;
            }
            case 9: {
                result = getPolicyRoleCode();
                break;
            }
            case 10: {
                result = isEnabledLocation() ? "Y" : "N";
                break;
            }
            case 11: {
                result = getLocationTypeCode();
                break;
            }
            case 12: {
                result = getZoneTypeCode();
                break;
            }
            case 13: {
                result = getPolicyEnforcementCode();
                break;
            }
            case 14: {
                result = isPolicyViolation() ? "Y" : "N";
                break;
            }
            case 15: {
                // Tolerances are returned through String.valueOf, e.g. 10.0f gives "10.0".
                result = String.valueOf(getWarningTolerance());
                break;
            }
            case 16: {
                result = isDisplayWarningToUser() ? "Y" : "N";
                break;
            }
            case 17: {
                result = isPreventSubmission() ? "Y" : "N";
                break;
            }
            case 18: {
                result = String.valueOf(getErrorTolerance());
                break;
            }
            case 19: {
                result = isEnabledGender() ? "Y" : "N";
                break;
            }
            case 20: {
                // An empty list stands in for a missing item list, so id 20 never yields null.
                result = getItems() == null ? new ArrayList<DataObject>() : getItems();
                break;
            }
        }

        return result;
    }

    /**
     * @return the policyLines
     */
    public ArrayList<DataObject> getPolicyLines() {
        return policyLines;
    }

    /**
     * @param zoneTypeCode the zoneTypeCode to set
     */
    public void setZoneTypeCode(String zoneTypeCode) {
        this.zoneTypeCode = zoneTypeCode;
    }

    @Override
    public Set<String> getKeys() {
        // Returns the live key set of the shared static map, which grows to include "policyLines"
        // once lines are added anywhere.
        return FIELD_IDS.keySet();
    }

    @Override
    public ArrayList<String> getChildNames() {
        // The only group name that addChild and putChildren act on.
        ArrayList<String> result = new ArrayList<String>();
        result.add("AccommodationPolicyLine");

        return result;
    }

    /**
     * @param policyLines the policyLines to set
     */
    public void setPolicyLines(ArrayList<DataObject> policyLines) {
        this.policyLines = policyLines;
    }

    @Override
    public void putAttribute(String name, Object value) {
        // value has to be a non-null String, since it is cast and equals is called on it; only
        // "EXMNULL" becomes null here, so the literal text "null" is passed on as it is. Unknown
        // keys and id 20 match no case and are ignored.
        int type = FIELD_IDS.get(name) == null ? -1 : FIELD_IDS.get(name);
        ;

        String strValue = (String) value;
        if (strValue.equals("EXMNULL"))
            strValue = null;

        switch (type) {
            case 1: {
                // Ids 1 to 6 write through the inherited setters whose matching getters
                // getAttribute reads for the same ids.
                setDescription(strValue);
                break;
            }
            case 2: {
                setPolicyName(strValue);
                break;
            }
            case 3: {
                setCurrency(strValue);
                break;
            }
            case 4: {
                setStatus(strValue);
                break;
            }
            case 5: {
                setCurrencyOptionCode(strValue);
                break;
            }
            case 6: {
                setReference(strValue);
                break;
            }
            case 7: {
                setEnabledSeasonRate(strValue);
                break;
            }
            case 8: {
                setEnabledRole(strValue);
                break;
            }
            case 9: {
                setPolicyRoleCode(strValue);
                break;
            }
            case 10: {
                setEnabledLocation(strValue);
                break;
            }
            case 11: {
                setLocationTypeCode(strValue);
                break;
            }
            case 12: {
                setZoneTypeCode(strValue);
                break;
            }
            case 13: {
                setPolicyEnforcementCode(strValue);
                break;
            }
            case 14: {
                setPolicyViolation(strValue);
                break;
            }
            case 15: {
                setWarningTolerance(strValue);
                break;
            }
            case 16: {
                setDisplayWarningToUser(strValue);
                break;
            }
            case 17: {
                setPreventSubmission(strValue);
                break;
            }
            case 18: {
                setErrorTolerance(strValue);
                break;
            }
            case 19: {
                setEnabledGender(strValue);
                break;
            }
        }
    }

    /**
     * @param strData the displayWarningToUser to set
     */
    public void setDisplayWarningToUser(String strData) {
        this.displayWarningToUser = Boolean.valueOf(ExpenseUtils.getValueOrDefault(strData, "BOOLEAN"));
    }

}
