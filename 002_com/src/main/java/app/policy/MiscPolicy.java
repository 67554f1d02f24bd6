/*
 * Holds a policy record of text codes and boolean flags. It is built either from JSON or one
 * attribute at a time through string names. parseItems reads an "items" array and builds each
 * policy with the JSON constructor, which also builds its MiscPolicyLine children into
 * miscPolicyLines. getAttribute and putAttribute turn an attribute name into a position through
 * the static keyIndex map, then switch on that number to reach a typed getter or setter,
 * converting flags to and from text. Child lines that arrive through putChildren, putChild or
 * addPolicyLine go into the inherited items list instead of miscPolicyLines.
 */
package app.policy;

import app.attrs.ExpenseHeader;

import com.oracle.expenses.DataObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiscPolicy extends ExpenseHeader {
    @Override
    public Set<String> getKeys() {
        // Returns a live view of the static map shared by every instance. It lists the 27
        // attribute names, plus "policyLines" once any instance has received lines through
        // setPolicyLines or addPolicyLine.
        return keyIndex.keySet();
    }

    /**
     * Null or empty input returns an empty list without parsing. Otherwise the text must be an
     * object holding an "items" array, and each element becomes one policy through the JSON
     * constructor.
     */
    public static ArrayList<MiscPolicy> parseItems(String jsonResponse) {
        ArrayList<MiscPolicy> result = new ArrayList<MiscPolicy>();
        if (jsonResponse != null && !jsonResponse.isEmpty()) {
            try {
                JSONObject jsonObj = new JSONObject(jsonResponse);
                JSONArray array = jsonObj.getJSONArray("items");
                for (int i = 0; i < array.length(); i++) {
                    result.add(new MiscPolicy(array.getJSONObject(i)));
                }
            } catch (Exception e) {
                // Any failure here is printed and swallowed, for example malformed JSON, a missing
                // "items" array or a required key missing from one element. The caller then gets
                // only the policies built before it: if the third of five items lacks "Status",
                // the list holds two.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Replaces the inherited items list, not miscPolicyLines, so getMiscPolicyLines still returns
     * whatever the JSON constructor built.
     */
    public void setPolicyLines(ArrayList<DataObject> policyLines) {
        // Writes "policyLines" into the static map, so getKeys reports it for every instance from
        // then on. The value is size()+1, which is 28 when the key is new and 29 on later calls
        // because the key already counts toward size(). getAttribute returns null for either
        // number.
        keyIndex.put("policyLines", keyIndex.size() + 1);
        this.setItems(policyLines);
    }

    public void addPolicyLine(MiscPolicyLine policyLine) {
        // The list is created when getItems() returns null, so lines can be appended to a policy
        // that has no items yet.
        if (this.getItems() == null) {
            this.setItems(new ArrayList<DataObject>());
        }
        // Records "policyLines" in the shared map on every call, just as setPolicyLines does.
        keyIndex.put("policyLines", keyIndex.size() + 1);
        this.getItems().add(policyLine);
    }

    public MiscPolicy() {
        super();
    }

    public MiscPolicy(String id) {
        // The id is handed to ExpenseHeader; no field of this class is set here.
        super(id);
    }
    /**
     * Every getString key is required; a missing one throws JSONException and no policy is built.
     * The policy's own fields are stored through inherited setters. For example, "MiscPolicyId"
     * goes into description and "Status" goes into status.
     */
    public MiscPolicy(JSONObject jsonData) throws JSONException {
        super();
        this.setDescription(jsonData.getString("MiscPolicyId"));
        this.setPolicyName(jsonData.getString("PolicyName"));
        // The JSON "Description" value is kept through setCurrency, and getAttribute hands it back
        // under the name "Description" (position 3).
        this.setCurrency(jsonData.getString("Description"));
        this.setStatus(jsonData.getString("Status"));

        // Flags are read with optBoolean, so an absent or non-boolean value becomes false rather
        // than failing the parse, unlike the getString keys around them.
        this.setEnabledEligibilityFlag(jsonData.optBoolean("EnabledEligibilityFlag"));
        this.setEnabledGenderFlag(jsonData.optBoolean("EnabledGenderFlag"));
        this.setEnabledLocationFlag(jsonData.optBoolean("EnabledLocationFlag"));
        this.setEnabledRoleFlag(jsonData.optBoolean("EnabledRoleFlag"));
        this.setDaysBasedItemParentFlag(jsonData.optBoolean("DaysBasedItemParentFlag"));
        this.setSingleInstanceLimitFlag(jsonData.optBoolean("SingleInstanceLimitFlag"));
        this.setDailyLimitFlag(jsonData.optBoolean("DailyLimitFlag"));
        this.setYearlyLimitFlag(jsonData.optBoolean("YearlyLimitFlag"));
        this.setDispWarningToUserFlag(jsonData.optBoolean("DispWarningToUserFlag"));
        this.setPolicyViolationFlag(jsonData.optBoolean("PolicyViolationFlag"));
        this.setPreventSubmissionFlag(jsonData.optBoolean("PreventSubmissionFlag"));
        this.setEligibilityDays(jsonData.getString("EligibilityDays"));
        this.setRateTypeCode(jsonData.getString("RateTypeCode"));
        this.setPeriodDay(jsonData.getString("PeriodDay"));
        this.setPeriodMonth(jsonData.getString("PeriodMonth"));
        // "CurrencyCode" and "CurrencyOptionCode" land in currencyCode and currencyOptionCode,
        // through the overridden setReference and setCurrencyOptionCode below.
        this.setReference(jsonData.getString("CurrencyCode"));
        this.setCurrencyOptionCode(jsonData.getString("CurrencyOptionCode"));
        this.setPolicyRoleCode(jsonData.getString("PolicyRoleCode"));
        this.setLocationTypeCode(jsonData.getString("LocationTypeCode"));
        this.setZoneTypeCode(jsonData.getString("ZoneTypeCode"));
        this.setWarningTolerance(jsonData.getString("WarningTolerance"));
        this.setErrorTolerance(jsonData.getString("ErrorTolerance"));
        this.setPolicyEnforcementCode(jsonData.getString("PolicyEnforcementCode"));

        // The line array is required, and an exception from any single line's constructor aborts
        // this policy as well. The built lines are stored through setMiscPolicyLines; setItems is
        // not called, so the inherited items stay as they were.
        JSONArray lineNodes = jsonData.getJSONArray("expenseMiscPolicyLines");
        ArrayList<MiscPolicyLine> l = new ArrayList<MiscPolicyLine>();
        for (int i = 0; i < lineNodes.length(); i++)
            l.add(new MiscPolicyLine(lineNodes.getJSONObject(i)));
        this.setMiscPolicyLines(l);
    }
    private String eligibilityDays;
    private String rateTypeCode;
    private String periodDay;
    private String periodMonth;
    /**
     * Written by setReference and read back by both getReference and getCurrencyCode.
     */
    private String currencyCode;
    private String currencyOptionCode;
    private String policyRoleCode;
    private String locationTypeCode;
    private String zoneTypeCode;
    private String warningTolerance;
    private String errorTolerance;
    private String policyEnforcementCode;


    /**
     * Each flag defaults to false and surfaces from getAttribute as the text "true" or "false".
     */
    private boolean enabledEligibilityFlag;
    private boolean enabledGenderFlag;
    private boolean enabledLocationFlag;
    private boolean enabledRoleFlag;
    private boolean daysBasedItemParentFlag;
    private boolean singleInstanceLimitFlag;
    private boolean dailyLimitFlag;
    private boolean yearlyLimitFlag;
    private boolean dispWarningToUserFlag;
    private boolean policyViolationFlag;
    private boolean preventSubmissionFlag;


    /**
     * Filled only by the JSON constructor or setMiscPolicyLines. Lines added later through
     * putChild or putChildren go to the inherited items instead.
     */
    private ArrayList<MiscPolicyLine> miscPolicyLines;

    /**
     * Maps each attribute name to a 1-based position that both switches dispatch on. It is static,
     * so every instance shares it, including the "policyLines" entry added at run time.
     */
    private static final HashMap<String, Integer> keyIndex = new HashMap<>();
    static {
        // Each position is the map's size before the put plus one, so the order of these lines
        // fixes the numbers: "PolicyId" gets 1, "PolicyName" 2, and "PolicyEnforcementCode" 27.
        // Inserting a name mid-list renumbers every later one, and both switches must shift with
        // it.
        keyIndex.put("PolicyId", keyIndex.size() + 1);
        keyIndex.put("PolicyName", keyIndex.size() + 1);
        keyIndex.put("Description", keyIndex.size() + 1);
        keyIndex.put("Status", keyIndex.size() + 1);
        keyIndex.put("EnabledEligibilityFlag", keyIndex.size() + 1);
        keyIndex.put("EnabledGenderFlag", keyIndex.size() + 1);
        keyIndex.put("EnabledLocationFlag", keyIndex.size() + 1);
        keyIndex.put("EnabledRoleFlag", keyIndex.size() + 1);
        keyIndex.put("DaysBasedItemParentFlag", keyIndex.size() + 1);
        keyIndex.put("SingleInstanceLimitFlag", keyIndex.size() + 1);
        keyIndex.put("DailyLimitFlag", keyIndex.size() + 1);
        keyIndex.put("YearlyLimitFlag", keyIndex.size() + 1);
        keyIndex.put("DispWarningToUserFlag", keyIndex.size() + 1);
        keyIndex.put("PolicyViolationFlag", keyIndex.size() + 1);
        keyIndex.put("PreventSubmissionFlag", keyIndex.size() + 1);
        keyIndex.put("EligibilityDays", keyIndex.size() + 1);
        keyIndex.put("RateTypeCode", keyIndex.size() + 1);
        keyIndex.put("PeriodDay", keyIndex.size() + 1);
        keyIndex.put("PeriodMonth", keyIndex.size() + 1);
        keyIndex.put("CurrencyCode", keyIndex.size() + 1);
        keyIndex.put("CurrencyOptionCode", keyIndex.size() + 1);
        keyIndex.put("PolicyRoleCode", keyIndex.size() + 1);
        keyIndex.put("LocationTypeCode", keyIndex.size() + 1);
        keyIndex.put("ZoneTypeCode", keyIndex.size() + 1);
        keyIndex.put("WarningTolerance", keyIndex.size() + 1);
        keyIndex.put("ErrorTolerance", keyIndex.size() + 1);
        keyIndex.put("PolicyEnforcementCode", keyIndex.size() + 1);
    }
    @Override
    public Object getAttribute(String propName) {
        // A name missing from keyIndex becomes -1, which matches no case, so the method returns
        // null.
        int i = keyIndex.containsKey(propName) ? keyIndex.get(propName) : -1;
        switch (i) {
            // "PolicyId" reads description, which the JSON constructor fills from "MiscPolicyId".
            case 1:
                return getDescription();
            case 2:
                return getPolicyName();
            case 3:
                return getCurrency();
            case 4:
                return getStatus();
            case 5:
                // Flags are returned as text; for example, a true enabledEligibilityFlag gives
                // "true".
                return "" + isEnabledEligibilityFlag();
            case 6:
                return "" + isEnabledGenderFlag();
            case 7:
                return "" + isEnabledLocationFlag();
            case 8:
                return "" + isEnabledRoleFlag();
            case 9:
                return "" + isDaysBasedItemParentFlag();
            case 10:
                return "" + isSingleInstanceLimitFlag();
            case 11:
                return "" + isDailyLimitFlag();
            case 12:
                return "" + isYearlyLimitFlag();
            case 13:
                return "" + isDispWarningToUserFlag();
            case 14:
                return "" + isPolicyViolationFlag();
            case 15:
                return "" + isPreventSubmissionFlag();
            case 16:
                return getEligibilityDays();
            case 17:
                return getRateTypeCode();
            case 18:
                return getPeriodDay();
            case 19:
                return getPeriodMonth();
            case 20:
                // "CurrencyCode" (20) and "CurrencyOptionCode" (21) are read back through
                // getReference and getCurrencyOptionCode, which return those fields.
                return getReference();
            case 21:
                return getCurrencyOptionCode();
            case 22:
                return getPolicyRoleCode();
            case 23:
                return getLocationTypeCode();
            case 24:
                return getZoneTypeCode();
            case 25:
                return getWarningTolerance();
            case 26:
                return getErrorTolerance();
            case 27:
                return getPolicyEnforcementCode();
        }
        return null;
    }
    @Override
    public void putAttribute(String propName, Object value) {
        int i = keyIndex.containsKey(propName) ? keyIndex.get(propName) : -1;
        // Values must be strings, and the text "EXMNULL" is turned into a real null before
        // dispatch.
        String strVal = (String) value;
        if (strVal.equals("EXMNULL")) {
            strVal = null;
        }
        // A name missing from keyIndex falls through every case and leaves the object unchanged.
        switch (i) {
            case 1:
                setDescription(strVal);
                break;
            case 2:
                setPolicyName(strVal);
                break;
            case 3:
                setCurrency(strVal);
                break;
            case 4:
                setStatus(strVal);
                break;
            case 5:
                // Boolean.parseBoolean ignores case and yields false for null or any other text.
                // So "TRUE" sets true, while "EXMNULL" or "yes" sets false.
                setEnabledEligibilityFlag(Boolean.parseBoolean(strVal));
                break;
            case 6:
                setEnabledGenderFlag(Boolean.parseBoolean(strVal));
                break;
            case 7:
                setEnabledLocationFlag(Boolean.parseBoolean(strVal));
                break;
            case 8:
                setEnabledRoleFlag(Boolean.parseBoolean(strVal));
                break;
            case 9:
                setDaysBasedItemParentFlag(Boolean.parseBoolean(strVal));
                break;
            case 10:
                setSingleInstanceLimitFlag(Boolean.parseBoolean(strVal));
                break;
            case 11:
                setDailyLimitFlag(Boolean.parseBoolean(strVal));
                break;
            case 12:
                setYearlyLimitFlag(Boolean.parseBoolean(strVal));
                break;
            case 13:
                setDispWarningToUserFlag(Boolean.parseBoolean(strVal));
                break;
            case 14:
                setPolicyViolationFlag(Boolean.parseBoolean(strVal));
                break;
            case 15:
                setPreventSubmissionFlag(Boolean.parseBoolean(strVal));
                break;
            case 16:
                setEligibilityDays(strVal);
                break;
            case 17:
                setRateTypeCode(strVal);
                break;
            case 18:
                setPeriodDay(strVal);
                break;
            case 19:
                setPeriodMonth(strVal);
                break;
            case 20:
                setReference(strVal);
                break;
            case 21:
                setCurrencyOptionCode(strVal);
                break;
            case 22:
                setPolicyRoleCode(strVal);
                break;
            case 23:
                setLocationTypeCode(strVal);
                break;
            case 24:
                setZoneTypeCode(strVal);
                break;
            case 25:
                setWarningTolerance(strVal);
                break;
            case 26:
                setErrorTolerance(strVal);
                break;
            case 27:
                setPolicyEnforcementCode(strVal);
                break;
        }
    }
    @Override
    public void putChildren(String childName, ArrayList<DataObject> children) {
        // Only the "MiscPolicyLine" name is accepted. The given list replaces the inherited items
        // without touching keyIndex or miscPolicyLines.
        if ("MiscPolicyLine".equals(childName)) {
            setItems(children);
        }
    }
    @Override
    public void putChild(String childName, DataObject child) {
        // Routed through addChild, so both paths share the name check and the cast to
        // MiscPolicyLine.
        addChild(childName, child);
    }
    public void addChild(String childName, Object child) {
        // A child under any other name is ignored. Under this name it must be a MiscPolicyLine, or
        // the cast throws ClassCastException.
        if ("MiscPolicyLine".equals(childName)) {
            addPolicyLine((MiscPolicyLine) child);
        }
    }
    @Override
    public ArrayList<String> getChildNames() {
        // A fresh single-entry list is built on each call, so changing it does not affect later
        // calls.
        ArrayList<String> result = new ArrayList<String>();
        result.add("MiscPolicyLine");
        return result;
    }
    public String getEligibilityDays() {
        return eligibilityDays;
    }
    public void setEligibilityDays(String eligibilityDays) {
        this.eligibilityDays = eligibilityDays;
    }
    public String getRateTypeCode() {
        return rateTypeCode;
    }
    public void setRateTypeCode(String rateTypeCode) {
        this.rateTypeCode = rateTypeCode;
    }
    public String getPeriodDay() {
        return periodDay;
    }
    public void setPeriodDay(String periodDay) {
        this.periodDay = periodDay;
    }
    public String getPeriodMonth() {
        return periodMonth;
    }
    public void setPeriodMonth(String periodMonth) {
        this.periodMonth = periodMonth;
    }
    @Override
    public String getReference() {
        return currencyCode;
    }

    @Override
    public void setReference(String reference) {
        this.currencyCode = reference;
    }

    @Override
    public String getCurrencyOptionCode() {
        // The inherited accessor is reused for this class's own field.
        return currencyOptionCode;
    }

    @Override
    public void setCurrencyOptionCode(String currencyOptionCode) {
        this.currencyOptionCode = currencyOptionCode;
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
    public void setLocationTypeCode(String userCode) {
        this.locationTypeCode = userCode;
    }
    public String getWarningTolerance() {
        return warningTolerance;
    }
    public void setWarningTolerance(String warningTolerance) {
        this.warningTolerance = warningTolerance;
    }
    public String getErrorTolerance() {
        return errorTolerance;
    }
    public void setErrorTolerance(String errorTolerance) {
        this.errorTolerance = errorTolerance;
    }
    public String getPolicyEnforcementCode() {
        return policyEnforcementCode;
    }
    public void setPolicyEnforcementCode(String deptCode) {
        this.policyEnforcementCode = deptCode;
    }
    public boolean isEnabledEligibilityFlag() {
        return enabledEligibilityFlag;
    }
    public void setEnabledEligibilityFlag(boolean status) {
        this.enabledEligibilityFlag = status;
    }
    public boolean isEnabledGenderFlag() {
        return enabledGenderFlag;
    }
    public void setEnabledGenderFlag(boolean status) {
        this.enabledGenderFlag = status;
    }
    public boolean isEnabledLocationFlag() {
        return enabledLocationFlag;
    }
    public boolean isDaysBasedItemParentFlag() {
        return daysBasedItemParentFlag;
    }
    public void setDaysBasedItemParentFlag(boolean enabledLocationFlag) {
        this.daysBasedItemParentFlag = enabledLocationFlag;
    }
    public void setEnabledLocationFlag(boolean enabledLocationFlag) {
        this.enabledLocationFlag = enabledLocationFlag;
    }
    public boolean isEnabledRoleFlag() {
        return enabledRoleFlag;
    }
    public boolean isDailyLimitFlag() {
        return dailyLimitFlag;
    }
    public void setDailyLimitFlag(boolean flag) {
        this.dailyLimitFlag = flag;
    }

    public void setSingleInstanceLimitFlag(boolean flag) {
        this.singleInstanceLimitFlag = flag;
    }
    public boolean isSingleInstanceLimitFlag() {
        return singleInstanceLimitFlag;
    }
    public boolean isYearlyLimitFlag() {
        return yearlyLimitFlag;
    }
    public void setYearlyLimitFlag(boolean flag) {
        this.yearlyLimitFlag = flag;
    }
    public boolean isDispWarningToUserFlag() {
        return dispWarningToUserFlag;
    }
    public void setDispWarningToUserFlag(boolean status) {
        this.dispWarningToUserFlag = status;
    }
    public boolean isPolicyViolationFlag() {
        return policyViolationFlag;
    }
    public void setPolicyViolationFlag(boolean flag) {
        this.policyViolationFlag = flag;
    }
    public boolean isPreventSubmissionFlag() {
        return preventSubmissionFlag;
    }
    public void setPreventSubmissionFlag(boolean status) {
        this.preventSubmissionFlag = status;
    }
    public void setEnabledRoleFlag(boolean status) {
        this.enabledRoleFlag = status;
    }

    public String getZoneTypeCode() {
        return zoneTypeCode;
    }

    public void setZoneTypeCode(String zoneType) {
        this.zoneTypeCode = zoneType;
    }
    public ArrayList<MiscPolicyLine> getMiscPolicyLines() {
        return miscPolicyLines;
    }
    public void setMiscPolicyLines(ArrayList<MiscPolicyLine> policyLines) {
        this.miscPolicyLines = policyLines;
    }

    /**
     * Set and read only through its own setter and getter; neither the JSON constructor nor the
     * attribute switches touch it.
     */
    private ArrayList<DataObject> attachments;

    public ArrayList<DataObject> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<DataObject> attachments) {
        this.attachments = attachments;
    }

    /**
     * Reads the same field as getReference, so both return the JSON "CurrencyCode" value or
     * whatever putAttribute last stored at position 20.
     */
    public String getCurrencyCode() {
        return currencyCode;
    }
}
