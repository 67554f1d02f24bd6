/*
 * Holds one policy line: two limits, role and geography fields, raw location parts and a date
 * range. It maps them to and from string attributes. A static table turns each of 18 keys into a
 * switch index. putAttribute converts incoming text into a typed field or an inherited property,
 * and getAttribute converts it back, so a value written under a key reads back under the same key.
 * The record has no children, so the child callbacks do nothing.
 */
package com.oracle.expenses;

import app.attrs.DateRangedRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class PolicyLine extends DateRangedRecord {

    /**
     * Role, geography and location fields are stored as given, with no parsing.
     */
    private String typeOfRateCode, roleId, roleName, geographyId, zoneCode, geolocName,
                   rawCountry, rawState, rawCounty, rawCity;
    /**
     * The limits are parsed from text by their setters and turned back into text by getAttribute.
     */
    private double dailyLimit, singleInstanceLimit;
    private static final HashMap<String, Integer> fieldIndices;
    static {
        fieldIndices = new HashMap<>();
        fieldIndices.put("PolicyLineId", 1);
        fieldIndices.put("PolicyId", 2);
        fieldIndices.put("TypeOfRateCode", 3);
        fieldIndices.put("SingleInstanceLimit", 4);
        fieldIndices.put("DailyLimit", 5);
        fieldIndices.put("CurrencyCode", 6);
        fieldIndices.put("StartDate", 7);
        fieldIndices.put("EndDate", 8);
        fieldIndices.put("RoleId", 9);
        fieldIndices.put("RoleName", 10);
        fieldIndices.put("GeographyId", 11);
        fieldIndices.put("ZoneCode", 12);
        fieldIndices.put("GeolocName", 13);
        fieldIndices.put("RawCountry", 14);
        fieldIndices.put("RawState", 15);
        fieldIndices.put("RawCounty", 16);
        fieldIndices.put("RawCity", 17);
        fieldIndices.put("Status", 18);
    }

    public PolicyLine(String label) { super(label); }
    public PolicyLine() { super(); }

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

    public double getSingleInstanceLimit() {
        return singleInstanceLimit;
    }

    public String getTypeOfRateCode() {
        return typeOfRateCode;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setDailyLimit(String s) {
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null. The text "75" is stored as 75.0.
        this.dailyLimit = Double.parseDouble(ExpenseUtils.getValueOrDefault(s, ""));
    }

    public void setGeographyId(String geographyId) {
        this.geographyId = geographyId;
    }

    public void setGeolocName(String geolocName) {
        this.geolocName = geolocName;
    }
    
    public void setRawCity(String s) {
        this.rawCity = s;
    }

    public void setRawCountry(String s) {
        this.rawCountry = s;
    }

    public void setRawCounty(String s) {
        this.rawCounty = s;
    }

    public void setRawState(String s) {
        this.rawState = s;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSingleInstanceLimit(String s) {
        // Parses the same way as setDailyLimit.
        this.singleInstanceLimit = Double.parseDouble(ExpenseUtils.getValueOrDefault(s, ""));
    }

    public void setTypeOfRateCode(String s) {
        this.typeOfRateCode = s;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    @Override
    public void putChild(String key, DataObject child) { }

    @Override
    public void putChildren(String key, ArrayList<DataObject> children) { }

    @Override
    public Object getAttribute(String key) {
        Object obj = null;
        // An unknown key gives -1, matches no case, and returns null.
        Integer i = fieldIndices.get(key);
        switch ((i == null) ? -1 : i) {
            case 1:  // "PolicyLineId"
                // Several keys are held in inherited fields. Each case here uses the getter that
                // pairs with the setter in putAttribute; for example, "CurrencyCode" goes through
                // getCurrencyCode and setCurrencyCode.
                obj = this.getPolicyLineId(); break;
            case 2:  // "PolicyId"
                obj = this.getPolicyId(); break;
            case 3:  // "TypeOfRateCode"
                obj = this.getTypeOfRateCode(); break;
            case 4:  // "SingleInstanceLimit"
                // Doubles come back as Java text, so a limit of 75 reads "75.0", not "75".
                obj = String.valueOf(this.getSingleInstanceLimit()); break;
            case 5:  // "DailyLimit"
                obj = String.valueOf(this.getDailyLimit()); break;
            case 6:  // "CurrencyCode"
                obj = this.getCurrencyCode(); break;
            case 7:  // "StartDate":
                // Dates are written with the pattern yyyy-MM-dd, the same pattern putAttribute
                // parses, so text read here can be passed back to putAttribute unchanged.
                obj = ExpenseUtils.formatDate(this.getStartDate(), "yyyy-MM-dd"); break;
            case 8:  // "EndDate":
                obj = ExpenseUtils.formatDate(this.getEndDate(), "yyyy-MM-dd"); break;
            case 9:  // "RoleId"
                obj = this.getRoleId(); break;
            case 10:  // "RoleName"
                obj = this.getRoleName(); break;
            case 11:  // "GeographyId"
                obj = this.getGeographyId(); break;
            case 12:  // "ZoneCode"
                obj = this.getZoneCode(); break;
            case 13:  // "GeolocName"
                obj = this.getGeolocName(); break;
            case 14:  // "RawCountry"
                obj = this.getRawCountry(); break;
            case 15:  // "RawState"
                obj = this.getRawState(); break;
            case 16:  // "RawCounty"
                obj = this.getRawCounty(); break;
            case 17:  // "RawCity"
                obj = this.getRawCity(); break;
            case 18:  // "Status"
                obj = this.getStatus(); break;
        }
        return obj;
    }

    @Override
    public Set<String> getKeys() {
        // Returns the static table's key set itself, shared by every instance.
        return fieldIndices.keySet();
    }

    @Override
    public void putAttribute(String key, Object value) {
        Integer i = fieldIndices.get(key);
        int caseValue = i == null ? -1 : i;
        // value must be a non-null String, because it is cast and compared before the key is used.
        // The text "EXMNULL" becomes null before the setter runs.
        if (((String)value).equals("EXMNULL")) value = null;
        switch (caseValue) {
            case 1:  // "PolicyLineId"
                setPolicyLineId((String) value); break;
            case 2:  // "PolicyId"
                setPolicyId((String) value); break;
            case 3:  // "TypeOfRateCode"
                setTypeOfRateCode((String) value); break;
            case 4:  // "SingleInstanceLimit"
                setSingleInstanceLimit((String) value); break;
            case 5:  // "DailyLimit"
                setDailyLimit((String) value); break;
            case 6:  // "CurrencyCode"
                setCurrencyCode((String) value); break;
            case 7:  // "StartDate":
                // Dates are expected as a four-digit year, a two-digit month and a two-digit day
                // separated by hyphens, the same pattern getAttribute writes.
                setStartDate(ExpenseUtils.parseDate((String) value, "yyyy-MM-dd")); break;
            case 8:  // "EndDate":
                setEndDate(ExpenseUtils.parseDate((String) value, "yyyy-MM-dd")); break;
            case 9:  // "RoleId"
                setRoleId((String)value); break;
            case 10:  // "RoleName"
                setRoleName((String)value); break;
            case 11:  // "GeographyId"
                setGeographyId((String)value); break;
            case 12:  // "ZoneCode"
                setZoneCode((String)value); break;
            case 13:  // "GeolocName"
                setGeolocName((String)value); break;
            case 14:  // "RawCountry"
                setRawCountry((String) value); break;
            case 15:  // "RawState"
                setRawState((String) value); break;
            case 16:  // "RawCounty"
                setRawCounty((String) value); break;
            case 17:  // "RawCity"
                setRawCity((String) value); break;
            case 18:  // "Status"
                setStatus((String) value); break;
        }
    }

}
