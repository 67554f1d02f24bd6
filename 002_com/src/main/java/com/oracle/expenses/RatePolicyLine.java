/*
 * Holds one rate policy line: a rate with its type and calculation method, role, geography, zone
 * and raw location parts, vehicle and fuel details, distance and passenger thresholds, currency,
 * status and start and end dates. putAttribute maps each string name through the static rateLines
 * table to a number and a setter, parsing the rate and both thresholds as doubles and the dates
 * with the pattern "yyyy-MM-dd"; getAttribute uses the same numbers to hand values back, numbers
 * as text and dates formatted with that pattern. Child objects are ignored, and getKeys exposes
 * the table's names.
 */
package com.oracle.expenses;

import app.attrs.DateRangedRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class RatePolicyLine extends DateRangedRecord {

    public RatePolicyLine() {
        super();
    }
    
    public RatePolicyLine(String id) {
        super(id);
    }

    public String getAdditionalRateCode() {
        return this.additionalRateCode;
    }

    public String getFuelType() {
        return this.fuelType;
    }

    public String getVehicleCategory() {
        return this.vehicleCategory;
    }

    public String getVehicleType() {
        return this.vehicleType;
    }

    public String getZoneCode() {
        return this.zoneCode;
    }

    public void setAdditionalRateCode(String additionalRateCode) {
        this.additionalRateCode = additionalRateCode;
    }

    public void setCalculationMethodCode(String calculationMethodCode) {
        this.calculationMethodCode = calculationMethodCode;
    }

    /**
     * Parses the text from ExpenseUtils.getValueOrDefault with Double.parseDouble, which throws
     * NumberFormatException for non-numeric text and NullPointerException if the text it gets back
     * is null; nothing is stored when it throws.
     */
    public void setDistanceThreshold(String distanceThreshold) {
        this.distanceThreshold = Double.parseDouble(ExpenseUtils.getValueOrDefault(distanceThreshold, ""));
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public void setGeographyId(String geographyId) {
        this.geographyId = geographyId;
    }

    public void setGeolocName(String geolocName) {
        this.geolocName = geolocName;
    }

    /**
     * Same parsing as setDistanceThreshold.
     */
    public void setPassengerThreshold(String passengerThreshold) {
        this.passengerThreshold = Double.parseDouble(ExpenseUtils.getValueOrDefault(passengerThreshold, ""));
    }

    /**
     * Same parsing again; "12.50" stores 12.5.
     */
    public void setRate(String rate) {
        this.rate = Double.parseDouble(ExpenseUtils.getValueOrDefault(rate, ""));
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

    public void setRawLevel(String rawLevel) {
        this.rawLevel = rawLevel;
    }

    public void setRawState(String rawState) {
        this.rawState = rawState;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setTypeOfRateCode(String typeOfRateCode) {
        this.typeOfRateCode = typeOfRateCode;
    }

    public void setVehicleCategory(String vehicleCategory) {
        this.vehicleCategory = vehicleCategory;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Child objects are dropped, here and in putChildren.
     */
    @Override
    public void putChild(String name, DataObject obj) {
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    @Override
    public void putChildren(String name, ArrayList<DataObject> obj) {
    }

    /**
     * Unknown names give -1 and return null. Numbers come back as text through String.valueOf, so
     * a rate stored from "12.50" reads as "12.5" and one never set reads as "0.0".
     */
    @Override
    public Object getAttribute(String attribute) {
        int key = (rateLines.get(attribute) == null) ? -1 : rateLines.get(attribute);
        switch (key) {
        case 1: 
            return getPolicyLineId();
        case 2: 
            // Key 2 is the "ObjectVersionNumber" name and reads the inherited getLocation.
            return getLocation();
        case 3: 
            return getPolicyId();
        case 4: 
            // String.valueOf turns an unset code into the text "null", while the other code fields
            // return null itself.
            return String.valueOf(this.typeOfRateCode);
        case 5: 
            return String.valueOf(this.rate);
        case 6: 
            return this.calculationMethodCode;
        case 7: 
            // Dates are formatted with "yyyy-MM-dd", the same pattern putAttribute parses for keys
            // 7 and 8.
            return ExpenseUtils.formatDate(getStartDate(), "yyyy-MM-dd");
        case 8: 
            return ExpenseUtils.formatDate(getEndDate(), "yyyy-MM-dd");
        case 9: 
            return this.roleId;
        case 10: 
            return this.roleName;
        case 11: 
            return this.geographyId;
        case 12: 
            return this.zoneCode;
        case 13: 
            return this.geolocName;
        case 14: 
            return getCurrencyCode();
        case 15: 
            return this.vehicleCategory;
        case 16: 
            return this.vehicleType;
        case 17: 
            return this.fuelType;
        case 18: 
            return String.valueOf(this.distanceThreshold);
        case 19: 
            return String.valueOf(this.passengerThreshold);
        case 20: 
            return this.additionalRateCode;
        case 21: 
            return this.rawCountry;
        case 22: 
            return this.rawState;
        case 23: 
            return this.rawCounty;
        case 24: 
            return this.rawCity;
        case 25: 
            return this.rawLevel;
        case 26: 
            return getStatus();
        case 27: 
            // Key 27 is the "InvalidCode" name, read through the inherited getCode.
            return getCode();
        }
        return null;
    }

    /**
     * Returns the live key set of the static map shared by all instances, not a copy.
     */
    @Override
    public Set<String> getKeys() {
        return rateLines.keySet();
    }

    @Override
    public void putAttribute(String attribute, Object obj) {
        // Unknown names give -1 and nothing is stored.
        int key = (rateLines.get(attribute) == null) ? -1 : rateLines.get(attribute);
        // obj must be a String or the cast throws, and a null obj throws NullPointerException at
        // equals.
        String value = (String)obj;
        // "EXMNULL" marks an explicit null value
        if (value.equals("EXMNULL"))
            value = null;
        switch (key) {
        case 1:
            setPolicyLineId(value);
            break;
        case 2:
            setLocation(value);
            break;
        case 3:
            setPolicyId(value);
            break;
        case 4:
            setTypeOfRateCode(value);
            break;
        case 5:
            // The rate and both thresholds are parsed inside their setters rather than here.
            setRate(value);
            break;
        case 6:
            setCalculationMethodCode(value);
            break;
        case 7:
            // Both date keys go through ExpenseUtils.parseDate with the day-only pattern.
            setStartDate(ExpenseUtils.parseDate(value, "yyyy-MM-dd"));
            break;
        case 8:
            setEndDate(ExpenseUtils.parseDate(value, "yyyy-MM-dd"));
            break;
        case 9:
            setRoleId(value);
            break;
        case 10:
            setRoleName(value);
            break;
        case 11:
            setGeographyId(value);
            break;
        case 12:
            setZoneCode(value);
            break;
        case 13:
            setGeolocName(value);
            break;
        case 14:
            setCurrencyCode(value);
            break;
        case 15:
            setVehicleCategory(value);
            break;
        case 16:
            setVehicleType(value);
            break;
        case 17:
            setFuelType(value);
            break;
        case 18:
            setDistanceThreshold(value);
            break;
        case 19:
            setPassengerThreshold(value);
            break;
        case 20:
            setAdditionalRateCode(value);
            break;
        case 21:
            setRawCountry(value);
            break;
        case 22:
            setRawState(value);
            break;
        case 23:
            setRawCounty(value);
            break;
        case 24:
            setRawCity(value);
            break;
        case 25:
            setRawLevel(value);
            break;
        case 26:
            setStatus(value);
            break;
        case 27:
            setCode(value);
            break;
        }
    }
    /**
     * Backing fields; the three doubles read back as "0.0" until set, the rest as null.
     */
    private String zoneCode;
    private String geolocName;
    private String vehicleCategory;
    private String vehicleType;
    private String fuelType;
    private double distanceThreshold;
    private double passengerThreshold;
    private String additionalRateCode;
    private String rawCountry;
    private String rawState;
    private String rawCounty;
    private String rawCity;
    private String rawLevel;
    private String typeOfRateCode;
    private double rate;
    private String calculationMethodCode;
    private String roleId;
    private String roleName;
    private String geographyId;
    
    /**
     * Attribute name to key number, shared by all instances and filled once by the static block; a
     * new attribute needs an entry here and a case in both switches.
     */
    private static final HashMap<String, Integer> rateLines = new HashMap<String, Integer>();

    static {
        rateLines.put("PolicyLineId", 1);
        // "ObjectVersionNumber" is key 2, so its text goes to setLocation.
        rateLines.put("ObjectVersionNumber", 2);
        rateLines.put("PolicyId", 3);
        rateLines.put("TypeOfRateCode", 4);
        rateLines.put("Rate", 5);
        // Lookups are exact, so only "CalculationMethodCode" reaches case 6.
        rateLines.put("CalculationMethodCode", 6);
        rateLines.put("StartDate", 7);
        rateLines.put("EndDate", 8);
        rateLines.put("RoleId", 9);
        rateLines.put("RoleName", 10);
        rateLines.put("GeographyId", 11);
        rateLines.put("ZoneCode", 12);
        rateLines.put("GeolocName", 13);
        rateLines.put("CurrencyCode", 14);
        rateLines.put("VehicleCategory", 15);
        rateLines.put("VehicleType", 16);
        rateLines.put("FuelType", 17);
        rateLines.put("DistanceThreshold", 18);
        rateLines.put("PassengerThreshold", 19);
        rateLines.put("AdditionalRateCode", 20);
        rateLines.put("RawCountry", 21);
        rateLines.put("RawState", 22);
        rateLines.put("RawCounty", 23);
        rateLines.put("RawCity", 24);
        rateLines.put("RawLevel", 25);
        rateLines.put("Status", 26);
        rateLines.put("InvalidCode", 27);
    }


    /**
     * Key 9 reads the roleId field directly rather than through this getter.
     */
    public String getRoleId() {
        return roleId;
    }
}
