/*
 * Holds one meal policy line: the line fields kept by PolicyLineDO plus rate type, role, geography
 * and location text, and two numeric limits. Values move in and out by name through getAttribute
 * and setAttribute, which map the name to an index through the static attributes map and switch on
 * it. The limits travel as decimal text and the start and end dates as year-month-day text. Lines
 * carry no children, so the child hooks do nothing.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MealPolicyLineDO extends PolicyLineDO {
    /**
     * Each of the 18 indices here has a matching case in both getAttribute and setAttribute. The
     * map is static and nothing in this class adds to it, so every instance reports the same
     * names.
     */
    private static HashMap<String, Integer> attributes = 
        new HashMap<String, Integer>() {
            {
                put("PolicyLineId", 1);
                put("PolicyId", 2);
                put("TypeOfRateCode", 3);
                put("SingleInstanceLimit", 4);
                put("DailyLimit", 5);
                put("CurrencyCode", 6);
                put("StartDate", 7);
                put("EndDate", 8);
                put("RoleId", 9);
                put("RoleName", 10);
                put("GeographyId", 11);
                put("ZoneCode", 12);
                put("GeolocName", 13);
                put("RawCountry", 14);
                put("RawState", 15);
                put("RawCounty", 16);
                put("RawCity", 17);
                put("Status", 18);
            }
        };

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
     * Limits are doubles parsed from text, and they hold 0.0 until set.
     */
    private double singleInstanceLimit;
    private double dailyLimit;

    public MealPolicyLineDO(String metadata) {
        super(metadata);
    }
    
    public MealPolicyLineDO() {
        super();
    }

    public Object getAttribute(String attr) {
        Integer intVal = attributes.get(attr);
        // Names missing from the map become -1, which falls to the default case and yields null.
        int attr_idx = (intVal == null) ? -1 : intVal.intValue();
        String attrValue = null;
        switch (attr_idx) {
        case 1:
          attrValue = getPolicyLineId();
          break;
        case 2:
          attrValue = getPolicyId();
          break;
        case 3:
          attrValue = getTypeOfRateCode();
          break;
        case 4:
          // String.valueOf on a double, so a limit of 40 becomes "40.0" and 12.5 becomes "12.5".
          attrValue = String.valueOf(getSingleInstanceLimit());
          break;
        case 5:
          attrValue = String.valueOf(getDailyLimit());
          break;
        case 6:
          attrValue = getCurrencyCode();
          break;
        case 7:
          // Start and end dates come from PolicyLineDO and are formatted with the year-month-day
          // pattern that setAttribute uses to parse them.
          attrValue = Utils.getStringFromDate(getStartDate(), "yyyy-MM-dd");
          break;
        case 8:
          attrValue = Utils.getStringFromDate(getEndDate(), "yyyy-MM-dd");
          break;
        case 9:
          attrValue = getRoleId();
          break;
        case 10:
          attrValue = getRoleName();
          break;
        case 11:
          attrValue = getGeographyId();
          break;
        case 12:
          attrValue = getZoneCode();
          break;
        case 13:
          attrValue = getGeolocName();
          break;
        case 14:
          attrValue = getRawCountry();
          break;
        case 15:
          attrValue = getRawState();
          break;
        case 16:
          attrValue = getRawCounty();
          break;
        case 17:
          attrValue = getRawCity();
          break;
        case 18:
          attrValue = getStatus();
          break;
        default:
          attrValue = null;
        }

        return attrValue;
    }
    
    public void setAttribute(String attr, Object attributeValue) {
        Integer intVal = attributes.get(attr);
        int attr_idx = (intVal == null) ? -1 : intVal.intValue();
        // attributeValue must be a non-null String, because the cast and the equals call come
        // before the name lookup. The literal "EXMNULL" clears a field, since it is replaced by
        // null before the switch.
        String attrValue = (String)attributeValue;
        if (attrValue.equals("EXMNULL")) {
            attrValue = null;
        }                 
        switch (attr_idx) {
            case 1:
              setPolicyLineId(attrValue);
              break;
            case 2:
              setPolicyId(attrValue);
              break;
            case 3:
              setTypeOfRateCode(attrValue);
              break;
            case 4:
              setSingleInstanceLimit(attrValue);
              break;
            case 5:
              setDailyLimit(attrValue);
              break;
            case 6:
              setCurrencyCode(attrValue);
              break;
            case 7:
              setStartDate(Utils.getDateFromString(attrValue, "yyyy-MM-dd"));
              break;
            case 8:
              setEndDate(Utils.getDateFromString(attrValue, "yyyy-MM-dd"));
              break;
            case 9:
              setRoleId(attrValue);
              break;
            case 10:
              setRoleName(attrValue);
              break;
            case 11:
              setGeographyId(attrValue);
              break;
            case 12:
              setZoneCode(attrValue);
              break;
            case 13:
              setGeolocName(attrValue);
              break;
            case 14:
              setRawCountry(attrValue);
              break;
            case 15:
              setRawState(attrValue);
              break;
            case 16:
              setRawCounty(attrValue);
              break;
            case 17:
              setRawCity(attrValue);
              break;
            case 18:
              setStatus(attrValue);
              break;
              
            // Unknown names are ignored without error.
            default:
                break;
        }
    }
    
    /**
     * A policy line holds no child objects, so these three hooks accept and discard their input.
     */
    public void addChild(String key, DataObject value) {
        
    }
    
    public void addChildList(String key, ArrayList<DataObject> list) {
        
    }
    
    public void addObject(String key, Object value) {
        
    }

    /**
     * Returns the key set view of the shared static map, not a copy.
     */
    public Set<String> getAttributes() {
        return attributes.keySet();
    }

    public void setTypeOfRateCode(String typeOfRateCode) {
        this.typeOfRateCode = typeOfRateCode;
    }

    public String getTypeOfRateCode() {
        return typeOfRateCode;
    }
    
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }
    
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }
    
    public void setGeographyId(String geographyId) {
        this.geographyId = geographyId;
    }

    public String getGeographyId() {
        return geographyId;
    }
    
    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public String getZoneCode() {
        return zoneCode;
    }
    
    public void setGeolocName(String geolocName) {
        this.geolocName = geolocName;
    }

    public String getGeolocName() {
        return geolocName;
    }
    
    public void setRawCountry(String rawCountry) {
        this.rawCountry = rawCountry;
    }

    public String getRawCountry() {
        return rawCountry;
    }
    
    public void setRawState(String rawState) {
        this.rawState = rawState;
    }

    public String getRawState() {
        return rawState;
    }
    
    public void setRawCounty(String rawCounty) {
        this.rawCounty = rawCounty;
    }

    public String getRawCounty() {
        return rawCounty;
    }
    
    public void setRawCity(String rawCity) {
        this.rawCity = rawCity;
    }

    public String getRawCity() {
        return rawCity;
    }

    public void setSingleInstanceLimit(String singleInstanceLimit) {
        // Double.parseDouble reads the text returned by Utils.nullCheck, so "40" gives 40.0.
        // Non-numeric text throws NumberFormatException and leaves the previous limit unchanged.
        this.singleInstanceLimit = Double.parseDouble(Utils.nullCheck(singleInstanceLimit,""));
    }

    public double getSingleInstanceLimit() {
        return singleInstanceLimit;
    }

    public void setDailyLimit(String dailyLimit) {
        // Parsed the same way as the single-instance limit.
        this.dailyLimit = Double.parseDouble(Utils.nullCheck(dailyLimit,""));
    }

    public double getDailyLimit() {
        return dailyLimit;
    }
}
