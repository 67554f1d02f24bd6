/*
 * Holds one rate line of an accommodation policy as a data object read and filled by attribute
 * name. A static map assigns a switch key to each of 21 names, and getAttribute and setAttribute
 * dispatch on that key. They convert between text and the stored types: numbers are parsed on
 * write and rendered with String.valueOf on read, and start and end dates go through Utils in the
 * yyyy-MM-dd pattern. Lines are leaves, so the child-adding methods discard whatever they receive.
 * AccommodationPolicyDO collects these objects in its policy lines list.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class AccommodationPolicyLineDO extends PolicyLineDO
{
    /**
     * Shared by every instance. Keys 1 to 21 must match the cases in both switches, and name
     * lookups are case sensitive.
     */
    private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();

    /**
     * Location fields stay as text; only dailyLimit and the season parts are numeric.
     */
    private String typeOfRateCode;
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
     * Season bounds are stored as separate month and day ints, and nothing here checks that they
     * fall in a calendar range.
     */
    private double dailyLimit;
    private int seasonStartMonth;
    private int seasonStartDay;
    private int seasonEndMonth;
    private int seasonEndDay;

    static
    {
        attributes.put("PolicyLineId", 1);
        attributes.put("PolicyId", 2);
        attributes.put("TypeOfRateCode", 3);
        attributes.put("DailyLimit", 4);
        attributes.put("CurrencyCode", 5);
        attributes.put("StartDate", 6);
        attributes.put("EndDate", 7);
        attributes.put("RoleId", 8);
        attributes.put("RoleName", 9);
        attributes.put("GeographyId", 10);
        attributes.put("ZoneCode", 11);
        attributes.put("GeolocName", 12);
        attributes.put("RawCountry", 13);
        attributes.put("RawState", 14);
        attributes.put("RawCounty", 15);
        attributes.put("RawCity", 16);
        attributes.put("SeasonStartMonth", 17);
        attributes.put("SeasonStartDay", 18);
        attributes.put("SeasonEndMonth", 19);
        attributes.put("SeasonEndDay", 20);
        attributes.put("Status", 21);
    }

    public AccommodationPolicyLineDO(String resourceEntityName)
    {
        super(resourceEntityName);
    }

    /**
     * Leaves the entity name unset; the superclass no-argument constructor runs implicitly.
     */
    public AccommodationPolicyLineDO()
    {

    }

    @Override
    public Object getAttribute(String name)
    {
        Integer integerObj = attributes.get(name);
        // Unknown names map to -1, which matches no case, so getAttribute returns null.
        int key = integerObj == null ? -1 : integerObj.intValue();
        String stringValue = null;
        switch (key)
        {
            case 1:
                stringValue = this.getPolicyLineId();
                break;
            case 2:
                stringValue = this.getPolicyId();
                break;
            case 3:
                stringValue = this.getTypeOfRateCode();
                break;
            case 4:
                // The limit is a double, so 150 renders as "150.0".
                stringValue = String.valueOf(this.getDailyLimit());
                break;
            case 5:
                stringValue = this.getCurrencyCode();
                break;
            case 6:
                // Start and end dates are rendered with the yyyy-MM-dd pattern, the same pattern
                // setAttribute uses to parse them.
                stringValue = Utils.getStringFromDate(this.getStartDate(), "yyyy-MM-dd");
                break;
            case 7:
                stringValue = Utils.getStringFromDate(this.getEndDate(), "yyyy-MM-dd");
                break;
            case 8:
                stringValue = this.getRoleId();
                break;
            case 9:
                stringValue = this.getRoleName();
                break;
            case 10:
                stringValue = this.getGeographyId();
                break;
            case 11:
                stringValue = this.getZoneCode();
                break;
            case 12:
                stringValue = this.getGeolocName();
                break;
            case 13:
                stringValue = this.getRawCountry();
                break;
            case 14:
                stringValue = this.getRawState();
                break;
            case 15:
                stringValue = this.getRawCounty();
                break;
            case 16:
                stringValue = this.getRawCity();
                break;
            case 17:
                // The season getters return double, so month 3 comes back as "3.0", not "3".
                stringValue = String.valueOf(this.getSeasonStartMonth());
                break;
            case 18:
                stringValue = String.valueOf(this.getSeasonStartDay());
                break;
            case 19:
                stringValue = String.valueOf(this.getSeasonEndMonth());
                break;
            case 20:
                stringValue = String.valueOf(this.getSeasonEndDay());
                break;
            case 21:
                stringValue = this.getStatus();
                break;
        }
        return stringValue;
    }

    @Override
    public void setAttribute(String name, Object value)
    {
        Integer integerObj = attributes.get(name);
        int key = integerObj == null ? -1 : integerObj.intValue();
        // The cast requires value to be a String, or ClassCastException is thrown. A null value
        // throws NullPointerException on the next line, before any field changes.
        String stringValue = (String) value;
        // The text "EXMNULL" marks a field to clear and is turned into null before dispatch.
        stringValue = stringValue.equals("EXMNULL") ? null : stringValue;
        // Unknown names fall through every case and are ignored.
        switch (key)
        {
            case 1:
                this.setPolicyLineId(stringValue);
                break;
            case 2:
                this.setPolicyId(stringValue);
                break;
            case 3:
                this.setTypeOfRateCode(stringValue);
                break;
            case 4:
                this.setDailyLimit(stringValue);
                break;
            case 5:
                this.setCurrencyCode(stringValue);
                break;
            case 6:
                // Both date cases pass the text, which may be null after the marker check, to
                // Utils.getDateFromString.
                this.setStartDate(Utils.getDateFromString(stringValue, "yyyy-MM-dd"));
                break;
            case 7:
                this.setEndDate(Utils.getDateFromString(stringValue, "yyyy-MM-dd"));
                break;
            case 8:
                this.setRoleId(stringValue);
                break;
            case 9:
                this.setRoleName(stringValue);
                break;
            case 10:
                this.setGeographyId(stringValue);
                break;
            case 11:
                this.setZoneCode(stringValue);
                break;
            case 12:
                this.setGeolocName(stringValue);
                break;
            case 13:
                this.setRawCountry(stringValue);
                break;
            case 14:
                this.setRawState(stringValue);
                break;
            case 15:
                this.setRawCounty(stringValue);
                break;
            case 16:
                this.setRawCity(stringValue);
                break;
            case 17:
                // Integer.parseInt accepts only whole-number text such as "3". Text such as "3.0"
                // throws NumberFormatException, which propagates out of setAttribute.
                this.setSeasonStartMonth(stringValue);
                break;
            case 18:
                this.setSeasonStartDay(stringValue);
                break;
            case 19:
                this.setSeasonEndMonth(stringValue);
                break;
            case 20:
                this.setSeasonEndDay(stringValue);
                break;
            case 21:
                this.setStatus(stringValue);
                break;
        }
    }

    public String getTypeOfRateCode() {
        return typeOfRateCode;
    }

    public void setTypeOfRateCode(String typeOfRateCode) {
        this.typeOfRateCode = typeOfRateCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGeographyId() {
        return geographyId;
    }

    public void setGeographyId(String geographyId) {
        this.geographyId = geographyId;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public String getGeolocName() {
        return geolocName;
    }

    public void setGeolocName(String geolocName) {
        this.geolocName = geolocName;
    }

    public String getRawCountry() {
        return rawCountry;
    }

    public void setRawCountry(String rawCountry) {
        this.rawCountry = rawCountry;
    }

    public String getRawState() {
        return rawState;
    }

    public void setRawState(String rawState) {
        this.rawState = rawState;
    }

    public String getRawCounty() {
        return rawCounty;
    }

    public void setRawCounty(String rawCounty) {
        this.rawCounty = rawCounty;
    }

    public String getRawCity() {
        return rawCity;
    }

    public void setRawCity(String rawCity) {
        this.rawCity = rawCity;
    }

    public double getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(String dailyLimit) {
        // Double.parseDouble runs on whatever Utils.nullCheck returns and throws
        // NumberFormatException on text it cannot parse.
        this.dailyLimit = Double.parseDouble(Utils.nullCheck(dailyLimit,""));
    }

    /**
     * The int field is widened to double on return, which is why getAttribute prints a trailing
     * ".0". The other three season getters do the same.
     */
    public double getSeasonStartMonth() {
        return seasonStartMonth;
    }

    public void setSeasonStartMonth(String seasonStartMonth) {
        this.seasonStartMonth = Integer.parseInt(Utils.nullCheck(seasonStartMonth,""));
    }

    public double getSeasonStartDay() {
        return seasonStartDay;
    }

    public void setSeasonStartDay(String seasonStartDay) {
        this.seasonStartDay = Integer.parseInt(Utils.nullCheck(seasonStartDay,""));
    }

    public double getSeasonEndMonth() {
        return seasonEndMonth;
    }

    public void setSeasonEndMonth(String seasonEndMonth) {
        this.seasonEndMonth = Integer.parseInt(Utils.nullCheck(seasonEndMonth,""));
    }

    public double getSeasonEndDay() {
        return seasonEndDay;
    }

    public void setSeasonEndDay(String seasonEndDay) {
        this.seasonEndDay = Integer.parseInt(Utils.nullCheck(seasonEndDay,""));
    }

    /**
     * Lines hold no children, so this method and the two below ignore every key and value.
     */
    @Override
    public void addObject(String key, Object value)
    {
    }

    @Override
    public void addChildList(String key, ArrayList<DataObject> list)
    {
    }

    @Override
    public void addChild(String key, DataObject child)
    {
    }

    @Override
    public Set<String> getAttributes()
    {
        // Returns the key set view of the shared map, which holds exactly the 21 names from the
        // static block because nothing else in this class adds to it.
        return attributes.keySet();
    }
}
