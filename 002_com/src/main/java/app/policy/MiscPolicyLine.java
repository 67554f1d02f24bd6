/*
 * Holds one policy line: limits, geography and role ids, location text, codes and a date range. It
 * is built from a JSON object, which MiscPolicy's JSON constructor does for each element of its
 * line array, or filled one attribute at a time. getAttribute and putAttribute map names to
 * positions through the static keyIndex and convert numbers and yyyy-MM-dd dates to and from text.
 * Dates are held twice: as raw text in this class and as parsed values in DateRangedRecord. The
 * two child hooks do nothing, since a line has no children.
 */
package app.policy;

import app.attrs.DateRangedRecord;

import com.oracle.expenses.DataObject;
import com.oracle.expenses.ExpenseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MiscPolicyLine extends DateRangedRecord {
    @Override
    public Set<String> getKeys() {
        // Returns null instead of this class's keyIndex names, so those names are reachable only
        // through getAttribute and putAttribute.
        return null;
    }

    @Override
    public void putChildren(String childName, ArrayList<DataObject> children) {

    }

    @Override
    public void putChild(String childName, DataObject child) {

    }

    @Override
    public void setCurrencyCode(String currencyCode) {
        // Stored in this class's own currencyCode. The constructor feeds "CurrencyCode" through
        // setCurrencyCode, and getAttribute answers "CurrencyCode" (12) with getCurrencyCode.
        this.currencyCode = currencyCode;

    }

    @Override
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Keys read with getString are required. A missing one throws JSONException, which also aborts
     * the MiscPolicy constructor building this line.
     */
    public MiscPolicyLine(JSONObject jsonData) throws JSONException {
        super();
        this.setPolicyLineId(jsonData.getString("PolicyLineId"));
        // The JSON "MiscPolicyId" is stored through setPolicyId, and getAttribute returns it under
        // the name "PolicyId" (position 2).
        this.setPolicyId(jsonData.getString("MiscPolicyId"));
        this.setStatus(jsonData.getString("Status"));
        // Dates are kept as the raw JSON strings in startDate and endDate, which getStartDateText
        // and getEndDateText read back, and as the inherited dates that getAttribute and
        // isActiveOn read.
        this.setStartDate( jsonData.getString("StartDate"));
        this.setEndDate(jsonData.getString("EndDate"));
        // isNull is true both for an absent key and for a JSON null, so either gives a limit of 0.
        // A present value that is not numeric makes getDouble throw.
        this.setSingleInstanceLimit(!jsonData.isNull("SingleInstanceLimit") ?  jsonData.getDouble("SingleInstanceLimit") : 0);
        this.setDailyLimit(!jsonData.isNull("DailyLimit") ? jsonData.getDouble("DailyLimit") : 0);
        // The yearly limit is read with optDouble, so a present but non-numeric value becomes NaN
        // instead of throwing as the other two limits do.
        this.setYearlyLimit(!jsonData.isNull("YearlyLimit") ? jsonData.optDouble("YearlyLimit") :  0);
        // optLong gives 0 when the id is absent or not numeric.
        this.setGeographyId(jsonData.optLong("GeographyId"));
        this.setRoleId(jsonData.optLong("RoleId"));
        this.setTypeOfRateCode(jsonData.getString("TypeOfRateCode"));
        this.setCurrencyCode(jsonData.getString("CurrencyCode"));
        this.setGenderCode( jsonData.getString("GenderCode"));
        this.setZoneCode(jsonData.getString("ZoneCode"));
        this.setReimbursementPercentage(jsonData.getString("ReimbursementPercentage"));
        this.setGeolocName(jsonData.getString("GeolocName"));
        this.setRawCity(jsonData.getString("RawCity"));
        this.setRawCountry(jsonData.getString("RawCountry"));
        this.setRawCounty(jsonData.getString("RawCounty"));
        this.setRawState(jsonData.getString("RawState"));
        this.setRoleName(jsonData.getString("RoleName"));
    }

    public MiscPolicyLine() {
        super();
    }

    public MiscPolicyLine(String id) {
        super(id);
    }
    private String currencyCode;
    private String reimbursementPercentage;
    private String geolocName;
    private String rawCity;
    private String rawCountry;
    private String rawCounty;
    private String rawState;
    private String roleName;

	private String typeOfRateCode;
	private String genderCode;
    private String zoneCode;

    /**
     * A limit of 0 comes both from a JSON value of 0 and from a null or absent one; the stored
     * number cannot tell these apart.
     */
    private double singleInstanceLimit;
    private double dailyLimit;
    private double yearlyLimit;
    private long geographyId;
    private long roleId;

    public String getTypeOfRateCode() {
        return typeOfRateCode;
    }
    public void setTypeOfRateCode(String typeOfRateCode) {
        this.typeOfRateCode = typeOfRateCode;
    }

    public double getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(double dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    /**
     * Returns the text exactly as last passed to the String setter, not a reformatting of the
     * parsed date.
     */
    public String getEndDateText() {
        return endDate;
    }

    /**
     * This String overload keeps the raw text and then hands the value parsed with yyyy-MM-dd to
     * the inherited overload. putAttribute calls the inherited overload directly, so after
     * putAttribute("EndDate", ...) getEndDateText still returns the older text.
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
        setEndDate(ExpenseUtils.parseDate(endDate, "yyyy-MM-dd"));
    }

    public String getGenderCode() {
        return genderCode;
    }

    public void setGenderCode(String genderCode) {
        this.genderCode = genderCode;
    }

    public long getGeographyId() {
        return geographyId;
    }

    public void setGeographyId(long geographyId) {
        this.geographyId = geographyId;
    }

    public String getGeolocName() {
        return geolocName;
    }

    public void setGeolocName(String geolocName) {
        this.geolocName = geolocName;
    }

    public String getRawCity() {
        return rawCity;
    }

    public void setRawCity(String rawCity) {
        this.rawCity = rawCity;
    }

    public String getRawCountry() {
        return rawCountry;
    }

    public void setRawCountry(String rawCountry) {
        this.rawCountry = rawCountry;
    }

    public String getRawCounty() {
        return rawCounty;
    }

    public void setRawCounty(String rawCounty) {
        this.rawCounty = rawCounty;
    }

    public String getRawState() {
        return rawState;
    }

    public void setRawState(String rawState) {
        this.rawState = rawState;
    }

    public String getReimbursementPercentage() {
        return reimbursementPercentage;
    }

    public void setReimbursementPercentage(String reimbursementPercentage) {
        this.reimbursementPercentage = reimbursementPercentage;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public double getSingleInstanceLimit() {
        return singleInstanceLimit;
    }

    public void setSingleInstanceLimit(double singleInstanceLimit) {
        this.singleInstanceLimit = singleInstanceLimit;
    }

    public String getStartDateText() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        // Same split as setEndDate: the raw text is kept here, and the parsed value goes through
        // the inherited overload.
        this.startDate = startDate;
        setStartDate(ExpenseUtils.parseDate(startDate, "yyyy-MM-dd"));
    }



    public double getYearlyLimit() {
        return yearlyLimit;
    }

    public void setYearlyLimit(double yearlyLimit) {
        this.yearlyLimit = yearlyLimit;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    /**
     * Raw date text from the String setters, kept beside the parsed dates held by the parent.
     */
    private String startDate;
    private String endDate;

    /**
     * Positions follow insertion order, since each put stores the size before it plus one:
     * "PolicyLineId" is 1 and "RoleName" is 21. Both switches depend on this order.
     */
    private static final HashMap<String, Integer> keyIndex = new HashMap<>();
    static {
        keyIndex.put("PolicyLineId", keyIndex.size() + 1);
        keyIndex.put("PolicyId", keyIndex.size() + 1);
        keyIndex.put("Status", keyIndex.size() + 1);
        keyIndex.put("StartDate", keyIndex.size() + 1);
        keyIndex.put("EndDate", keyIndex.size() + 1);
        keyIndex.put("SingleInstanceLimit", keyIndex.size() + 1);
        keyIndex.put("DailyLimit", keyIndex.size() + 1);
        keyIndex.put("YearlyLimit", keyIndex.size() + 1);
        keyIndex.put("GeographyId", keyIndex.size() + 1);
        keyIndex.put("RoleId", keyIndex.size() + 1);
        keyIndex.put("TypeOfRateCode", keyIndex.size() + 1);
        keyIndex.put("CurrencyCode", keyIndex.size() + 1);
        keyIndex.put("GenderCode", keyIndex.size() + 1);
        keyIndex.put("ZoneCode", keyIndex.size() + 1);
        keyIndex.put("ReimbursementPercentage", keyIndex.size() + 1);
        keyIndex.put("GeolocName", keyIndex.size() + 1);
        keyIndex.put("RawCity", keyIndex.size() + 1);
        keyIndex.put("RawCountry", keyIndex.size() + 1);
        keyIndex.put("RawCounty", keyIndex.size() + 1);
        keyIndex.put("RawState", keyIndex.size() + 1);
        keyIndex.put("RoleName", keyIndex.size() + 1);
    }
    @Override
    public Object getAttribute(String propName) {
        // A name missing from keyIndex becomes -1, matches no case and returns null.
        int i = keyIndex.containsKey(propName) ? keyIndex.get(propName) : -1;
        switch (i) {
            case 1:
                return getPolicyLineId();
            case 2:
                return getPolicyId();
            case 3:
                return getStatus();
            case 4:
                // The date is formatted from the parsed value with the same pattern putAttribute
                // parses, so this text can be written back through putAttribute as is.
                return ExpenseUtils.formatDate(getStartDate(), "yyyy-MM-dd");
            case 5:
                return ExpenseUtils.formatDate(getEndDate(), "yyyy-MM-dd");
            case 6:
                // Numbers come back as Java text: a daily limit of 150 gives "150.0", and an
                // absent GeographyId gives "0".
                return String.valueOf(getSingleInstanceLimit());
            case 7:
                return String.valueOf(getDailyLimit());
            case 8:
                return String.valueOf(getYearlyLimit());
            case 9:
                return String.valueOf(getGeographyId());
            case 10:
                return String.valueOf(getRoleId());
            case 11:
                return getTypeOfRateCode();
            case 12:
                return getCurrencyCode();
            case 13:
                return getGenderCode();
            case 14:
                return getZoneCode();
            case 15:
                return getReimbursementPercentage();
            case 16:
                return getGeolocName();
            case 17:
                return getRawCity();
            case 18:
                return getRawCountry();
            case 19:
                return getRawCounty();
            case 20:
                return getRawState();
            case 21:
                return getRoleName();

        }
        return null;
    }

    @Override
    public void putAttribute(String propName, Object value) {
        int i = keyIndex.containsKey(propName) ? keyIndex.get(propName) : -1;
        // Values must be strings, and "EXMNULL" is converted to null before dispatch.
        String strVal = (String) value;
        if (strVal.equals("EXMNULL")) {
            strVal = null;
        }
        switch (i) {
            case 1:
                setPolicyLineId(strVal);
                break;
            case 2:
                setPolicyId(strVal);
                break;
            case 3:
                setStatus(strVal);
                break;
            case 4:
                setStartDate(ExpenseUtils.parseDate(strVal, "yyyy-MM-dd"));
                break;
            case 5:
                setEndDate(ExpenseUtils.parseDate(strVal, "yyyy-MM-dd"));
                break;
            case 6:
                // The double text that getAttribute produces parses back unchanged; for example,
                // "150.0" becomes 150.0.
                setSingleInstanceLimit(Double.parseDouble(ExpenseUtils.getValueOrDefault(strVal, "")));
                break;
            case 7:
                setDailyLimit(Double.parseDouble(ExpenseUtils.getValueOrDefault(strVal, "")));
                break;
            case 8:
                setYearlyLimit(Double.parseDouble(ExpenseUtils.getValueOrDefault(strVal, "")));
                break;
            case 9:
                // Ids use Long.parseLong, which accepts the "0" that getAttribute gives for an
                // absent id but rejects text with a decimal point such as "0.0".
                setGeographyId(Long.parseLong(ExpenseUtils.getValueOrDefault(strVal, "")));
                break;
            case 10:
                setRoleId(Long.parseLong(ExpenseUtils.getValueOrDefault(strVal, "")));
                break;
            case 11:
                setTypeOfRateCode(strVal);
                break;
            case 12:
                setCurrencyCode(strVal);
                break;
            case 13:
                setGenderCode(strVal);
                break;
            case 14:
                setZoneCode(strVal);
                break;
            case 15:
                setReimbursementPercentage(strVal);
                break;
            case 16:
                setGeolocName(strVal);
                break;
            case 17:
                setRawCity(strVal);
                break;
            case 18:
                setRawCountry(strVal);
                break;
            case 19:
                setRawCounty(strVal);
                break;
            case 20:
                setRawState(strVal);
                break;
            case 21:
                setRoleName(strVal);
                break;
        }
    }
}
