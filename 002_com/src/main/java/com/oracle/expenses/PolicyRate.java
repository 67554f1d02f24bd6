/*
 * Holds one policy rate line with its rate type, daily limit, role, geography, raw location and
 * season fields. putAttribute and getAttribute convert between these fields and text through the
 * static keyIds table, turning the daily limit and the four season parts into numbers and back.
 * Rates keep no children, so putChild and putChildren do nothing.
 */
package com.oracle.expenses;

import app.attrs.DateRangedRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Policy rate line read from name/value attributes. Identity, policy id, currency code, status
 * and the date range are held by DateRangedRecord.
 */
public class PolicyRate extends DateRangedRecord {
    /**
     * The 21 keys here must stay aligned with the cases in getAttribute and putAttribute; getKeys
     * exposes the same set.
     */
    private static final HashMap<String, Integer> keyIds = new HashMap<>();


    static {
        keyIds.put("PolicyLineId", 1);
        keyIds.put("PolicyId", 2);
        keyIds.put("TypeOfRateCode", 3);
        keyIds.put("DailyLimit", 4);
        keyIds.put("CurrencyCode", 5);
        keyIds.put("StartDate", 6);
        keyIds.put("EndDate", 7);
        keyIds.put("RoleId", 8);
        keyIds.put("RoleName", 9);
        keyIds.put("GeographyId", 10);
        keyIds.put("ZoneCode", 11);
        keyIds.put("GeolocName", 12);
        keyIds.put("RawCountry", 13);
        keyIds.put("RawState", 14);
        keyIds.put("RawCounty", 15);
        keyIds.put("RawCity", 16);
        keyIds.put("SeasonStartMonth", 17);
        keyIds.put("SeasonStartDay", 18);
        keyIds.put("SeasonEndMonth", 19);
        keyIds.put("SeasonEndDay", 20);
        keyIds.put("Status", 21);
    }

    private String typeOfRateCode;
    /**
     * Stored as a number but set only from text, through setDailyLimit.
     */
    private double dailyLimit;
    private String roleId;
    private String roleName;
    private String geographyId;
    private String zoneCode;
    private String geolocName;
    private String rawCountry;
    private String rawState;
    private String rawCounty;
    private String rawCity;
    /**
     * The four season parts are set from text as ints, and their getters widen them to double.
     */
    private int seasonStartMonth;
    private int seasonStartDay;
    private int seasonEndMonth;
    private int seasonEndDay;

    public PolicyRate() {

    }


    public PolicyRate(String id) {
        super(id);

    }

    public double getDailyLimit() {
        return dailyLimit;
    }

    public String getGeographyId() {
        return geographyId;
    }

    public String getGeolocName() {
        return geolocName;
    }

    public String getRawCity() {
        return rawCity;
    }

    public String getRawCountry() {
        return rawCountry;
    }

    public String getRawCounty() {
        return rawCounty;
    }

    public String getRawState() {
        return rawState;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Widening to double means getAttribute shows a value of 31 as 31.0.
     */
    public double getSeasonEndDay() {
        return seasonEndDay;
    }

    public double getSeasonEndMonth() {
        return seasonEndMonth;
    }

    public double getSeasonStartDay() {
        return seasonStartDay;
    }

    public double getSeasonStartMonth() {
        return seasonStartMonth;
    }

    public String getTypeOfRateCode() {
        return typeOfRateCode;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    /**
     * Passes the text through ExpenseUtils.getValueOrDefault with an empty default, then
     * Double.parseDouble. For example, 125.50 gives 125.5, and non-numeric text throws
     * NumberFormatException.
     */
    public void setDailyLimit(String s) {
        this.dailyLimit = Double.parseDouble(ExpenseUtils.getValueOrDefault(s, ""));
    }

    public void setGeographyId(String geographyId) {
        this.geographyId = geographyId;
    }

    public void setGeolocName(String geolocName) {
        this.geolocName = geolocName;
    }

    public void setRawCity(String rawCity) {
        this.rawCity = rawCity;
    }

    public void setRawCountry(String rawCountry) {
        this.rawCountry = rawCountry;
    }

    public void setRawCounty(String rawCounty) {
        this.rawCounty = rawCounty;
    }

    public void setRawState(String rawState) {
        this.rawState = rawState;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * Rate lines have no child relations, so attached children are ignored.
     */
    @Override
    public void putChild(String rel, DataObject child) {

    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public void putChildren(String rel, ArrayList<DataObject> children) {

    }

    /**
     * Integer.parseInt accepts only whole-number text, so 31 is accepted and 31.0 throws
     * NumberFormatException.
     */
    public void setSeasonEndDay(String s) {
        this.seasonEndDay = Integer.parseInt(ExpenseUtils.getValueOrDefault(s, ""));
    }

    @Override
    public Object getAttribute(String key) {
        Integer i = keyIds.get(key);
        switch (i == null? -1 : i) {
            case 1:
                // The line and policy ids come from the DateRangedRecord getters and are returned
                // as they are held there.
                return getPolicyLineId();
            case 2:
                return getPolicyId();
            case 3:
                return getTypeOfRateCode();
            case 4:
                // A limit of 125.5 comes out as 125.5, and a whole limit of 100 comes out as
                // 100.0.
                return String.valueOf(getDailyLimit());
            case 5:
                return getCurrencyCode();
            case 6:
                return ExpenseUtils.formatDate(getStartDate(), "yyyy-MM-dd");
            case 7:
                return ExpenseUtils.formatDate(getEndDate(), "yyyy-MM-dd");
            case 8:
                return getRoleId();
            case 9:
                return getRoleName();
            case 10:
                return getGeographyId();
            case 11:
                return getZoneCode();
            case 12:
                return getGeolocName();
            case 13:
                return getRawCountry();
            case 14:
                return getRawState();
            case 15:
                return getRawCounty();
            case 16:
                return getRawCity();
            case 17:
                // For a seasonStartMonth of 3 this returns 3.0, because the getter returns a
                // double.
                return String.valueOf(getSeasonStartMonth());
            case 18:
                return String.valueOf(getSeasonStartDay());
            case 19:
                return String.valueOf(getSeasonEndMonth());
            case 20:
                return String.valueOf(getSeasonEndDay());
            case 21:
                return getStatus();
            default:
                return null;
        }
    }

    public void setSeasonStartMonth(String s) {
        this.seasonStartMonth = Integer.parseInt(ExpenseUtils.getValueOrDefault(s, ""));
    }

    @Override
    public Set<String> getKeys() {
        return keyIds.keySet();
    }

    public void setSeasonStartDay(String s) {
        this.seasonStartDay = Integer.parseInt(ExpenseUtils.getValueOrDefault(s, ""));
    }

    public void setSeasonEndMonth(String s) {
        this.seasonEndMonth = Integer.parseInt(ExpenseUtils.getValueOrDefault(s, ""));
    }

    public void setTypeOfRateCode(String typeOfRateCode) {
        this.typeOfRateCode = typeOfRateCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    @Override
    public void putAttribute(String key, Object s) {
        Integer i = keyIds.get(key);
        // s must be a non-null String. After EXMNULL becomes null, the value goes to the setter
        // unchanged, and an unknown key is ignored.
        String v = (String) s;
        if (v.equals("EXMNULL")) // marker for a null value
            v = null;
        switch (i == null? -1 : i) {
            case 1:
                // Ids, currency, dates and status are stored through DateRangedRecord setters.
                setPolicyLineId(v);
                break;
            case 2:
                setPolicyId(v);
                break;
            case 3:
                setTypeOfRateCode(v);
                break;
            case 4:
                // The numeric setters parse here, so bad text throws from putAttribute itself.
                setDailyLimit(v);
                break;
            case 5:
                setCurrencyCode(v);
                break;
            case 6:
                setStartDate(ExpenseUtils.parseDate(v, "yyyy-MM-dd"));
                break;
            case 7:
                setEndDate(ExpenseUtils.parseDate(v, "yyyy-MM-dd"));
                break;
            case 8:
                setRoleId(v);
                break;
            case 9:
                setRoleName(v);
                break;
            case 10:
                setGeographyId(v);
                break;
            case 11:
                setZoneCode(v);
                break;
            case 12:
                setGeolocName(v);
                break;
            case 13:
                setRawCountry(v);
                break;
            case 14:
                setRawState(v);
                break;
            case 15:
                setRawCounty(v);
                break;
            case 16:
                setRawCity(v);
                break;
            case 17:
                setSeasonStartMonth(v);
                break;
            case 18:
                setSeasonStartDay(v);
                break;
            case 19:
                setSeasonEndMonth(v);
                break;
            case 20:
                setSeasonEndDay(v);
                break;
            case 21:
                setStatus(v);
                break;
        }

    }


}
