/*
 * Holds one mileage policy line as typed fields and lets generic code read and write it by
 * attribute name. A static table maps each of the 27 attribute names to a case number.
 * getAttribute and setAttribute dispatch on that number to a field or accessor. Values travel as
 * Strings in both directions: dates use the yyyy-MM-dd pattern and the numeric columns are parsed
 * with Double.parseDouble. Several columns are kept in the superclass and reached through its
 * accessors, and the object accepts no children or extra objects.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Extends PolicyLineDO, so the shared line columns such as ids, version, dates, currency, status
 * and invalid code are stored there; this class adds the mileage-specific columns.
 */
public class MileagePolicyLineDO extends PolicyLineDO {
  
    /**
     * One table serves every instance, and the number given to a name is the case label used by
     * both switches below. Adding an attribute needs a new put here plus a matching case in
     * getAttribute and setAttribute. A name put here without a case reads as null and is ignored
     * on write.
     */
    private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();

    static {
      attributes.put ("PolicyLineId", 1);
      attributes.put ("ObjectVersionNumber", 2);
      attributes.put ("PolicyId", 3);
      attributes.put ("TypeOfRateCode", 4);
      attributes.put ("Rate", 5);
      attributes.put ("CalculationMethodCode", 6);
      attributes.put ("StartDate", 7);
      attributes.put ("EndDate", 8);
      attributes.put ("RoleId", 9);
      attributes.put ("RoleName", 10);
      attributes.put ("GeographyId", 11);
      attributes.put ("ZoneCode", 12);
      attributes.put ("GeolocName", 13);
      attributes.put ("CurrencyCode", 14);      
      attributes.put ("VehicleCategory", 15);
      attributes.put ("VehicleType", 16);
      attributes.put ("FuelType", 17);
      attributes.put ("DistanceThreshold", 18);
      attributes.put ("PassengerThreshold", 19);
      attributes.put ("AdditionalRateCode", 20);
      attributes.put ("RawCountry", 21);
      attributes.put ("RawState", 22);
      attributes.put ("RawCounty", 23);
      attributes.put ("RawCity", 24);
      attributes.put ("RawLevel", 25);
      attributes.put ("Status", 26);
      attributes.put ("InvalidCode", 27);
    }
    private String typeOfRateCode;
    /**
     * The double columns start at 0.0 until set, so getAttribute reports "0.0" for an unset rate,
     * distance threshold or passenger threshold.
     */
    private double rate;
    private String calculationMethodCode;
    private String roleId;
    private String roleName;
    private String geographyId;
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
  

    public MileagePolicyLineDO(String name) {
      super(name);
    }
  
    public MileagePolicyLineDO() {
      super();
    }
  
    /**
     * Override to the super to prevent any children to be added.
     * @param name
     * @param children
     */
    @Override
    public void addChildList(String name, ArrayList<DataObject> children) {
      
    }

    /**
     * Override to the super to prevent any children to be added.
     * @param name
     * @param children
     */
    @Override
    public void addChild(String name, DataObject children) {
      
    }

    /**
     * Override to the super to prevent any objects to be added.
    * @param name
     * @param value
     */
    @Override
    public void addObject(String name, Object value) {
      
    }

    @Override
    public Object getAttribute(String key) {
      String value = null;
      int index;
      // A key absent from the table gives null here and becomes index -1, which matches no case,
      // so the method returns null.
      Integer tmpIndex = attributes.get(key);
      if (tmpIndex == null) 
        index = -1;
      else 
        index = tmpIndex.intValue();
      
      switch (index) {
        // Cases 1 to 3, 7, 8, 14, 26 and 27 read state held by the superclass through its getters
        // rather than fields declared in this class.
        case 1:
         value = getPolicyLineId();
         break;
        case 2:
          value = getObjectVersionNumber();
          break;
        case 3:
          value = getPolicyId();
         break;
        case 4:
          // String.valueOf on a String field turns a null code into the text "null", whereas plain
          // field cases such as 6 return a real null; case 20 behaves the same way as this one.
          value = String.valueOf(typeOfRateCode);
         break;
        case 5:
          // Doubles are rendered by String.valueOf, so a rate of 0.58 reads back as "0.58" and a
          // whole rate of 1 as "1.0".
          value = String.valueOf(rate);
          break;         
        case 6:
          value = calculationMethodCode;
          break;
        case 7:
          // Dates are formatted with the same yyyy-MM-dd pattern that setAttribute parses with, so
          // a value read here can be written back through setAttribute.
          value = Utils.getStringFromDate(getStartDate(),"yyyy-MM-dd");
          break;
        case 8:
          value = Utils.getStringFromDate(getEndDate(), "yyyy-MM-dd");
          break;
        case 9:
          value = roleId;
          break;
        case 10:
          value = roleName;
          break;
        case 11:
          value = geographyId;
          break;
        case 12:
          value = zoneCode;
          break;
        case 13:
          value = geolocName;
          break;
        case 14:
          value = getCurrencyCode();
          break;          
        case 15:
          value = vehicleCategory;
          break;
          
        case 16:
          value = vehicleType;
          break;
          
        case 17:
          value = fuelType;
          break;
          
        case 18:
          // Thresholds are rendered like the rate, so a distance threshold of 100 reads back as
          // "100.0".
          value = String.valueOf(distanceThreshold);
          break;
          
        case 19:
          value = String.valueOf(passengerThreshold);
          break;
          
        case 20:
          value = String.valueOf(additionalRateCode);
          break;
          
        case 21:
          value = rawCountry;
          break;
          
        case 22:
          value = rawState;
          break;
          
        case 23:
          value = rawCounty;
          break;
        
        case 24:
          value = rawCity;
          break;
        
        case 25:
          value = rawLevel;
          break;
        
        case 26:
          value = getStatus();
          break;
        
        case 27:
          value = getInvalidCode();
          break;

      }
  
      return value;
    }
  
    @Override
    public void setAttribute(String key, Object attr) {
      String strAttr;
      int index;
      Integer tmpIndex = attributes.get(key);
      if (tmpIndex == null) {
        index = -1;
      } else {
        index = tmpIndex.intValue();
      }
      
      // The value is cast to String, so callers must pass text. A non-String value throws
      // ClassCastException, and a null attr reaches equals below and throws NullPointerException.
      strAttr = (String)attr;
      // The marker text EXMNULL is how a null arrives through this interface. It is turned into a
      // real null before dispatch, so any setter below may receive null.
      if (strAttr.equals("EXMNULL"))
        strAttr = null;
  
      // An unknown key leaves index at -1, so no case matches and the call changes nothing.
      switch (index) {
        case 1:
          // Cases 1 to 3, 14, 26 and 27 hand the text to superclass setters, so any conversion of
          // those values happens there, not in this method.
          setPolicyLineId(strAttr);
          break;
        case 2:
          setObjectVersionNumber(strAttr);
          break;
        case 3:
          setPolicyId(strAttr);
         break;
        case 4:
          setTypeOfRateCode(strAttr);
         break;
        case 5:
          // setRate parses the text, so a value that is not a number fails here with
          // NumberFormatException; cases 18 and 19 behave the same way.
          setRate(strAttr);
          break;         
        case 6:
          setCalculationMethodCode(strAttr);
          break;
        case 7:
          // The date is parsed with the yyyy-MM-dd pattern that getAttribute formats with, which
          // keeps reading and writing symmetric.
          setStartDate(Utils.getDateFromString(strAttr, "yyyy-MM-dd"));
          break;
        case 8:
          setEndDate(Utils.getDateFromString(strAttr, "yyyy-MM-dd"));
          break;
        case 9:
          setRoleId(strAttr);
          break;
        case 10:
          setRoleName(strAttr);
          break;
        case 11:
          setGeographyId(strAttr);
          break;
        case 12:
          setZoneCode(strAttr);
          break;
        case 13:
          setGeolocName(strAttr);
          break;
        case 14:
          setCurrencyCode(strAttr);
          break;          
        case 15:
          setVehicleCategory(strAttr);
          break;
          
        case 16:
          setVehicleType(strAttr);
          break;
          
        case 17:
          setFuelType(strAttr);
          break;
          
        case 18:
          setDistanceThreshold(strAttr);
          break;
          
        case 19:
          setPassengerThreshold(strAttr);
          break;
          
        case 20:
          setAdditionalRateCode(strAttr);
          break;
          
        case 21:
          setRawCountry(strAttr);
          break;
          
        case 22:
          setRawState(strAttr);
          break;
          
        case 23:
          setRawCounty(strAttr);
          break;
        
        case 24:
          setRawCity(strAttr);
          break;
        
        case 25:
          setRawLevel(strAttr);
          break;
          
        case 26:
          setStatus(strAttr);
          break;
          
        case 27:
          setInvalidCode(strAttr);
          break;

      }
  
    }
  
    @Override
    public Set<String> getAttributes() {
      // Returns the key view of the shared static table, backed by that map. It lists the same
      // names for every instance, and a removal through it would reach all of them.
      return attributes.keySet();
    }


    /**
     * @return the typeOfRateCode
     */
    public String getTypeOfRateCode() {
      return typeOfRateCode;
    }


    /**
     * @param typeOfRateCode the typeOfRateCode to set
     */
    public void setTypeOfRateCode(String typeOfRateCode) {
      this.typeOfRateCode = typeOfRateCode;
    }


    /**
     * @return the rate
     */
    public double getRate() {
      return rate;
    }


    /**
     * @param str - rate as string
     */
    public void setRate (String str) {
      // The text passes through Utils.nullCheck with an empty default before Double.parseDouble.
      // For example, "0.58" gives 0.58, while text that does not parse throws
      // NumberFormatException and leaves the previous rate in place.
      this.rate = Double.parseDouble(Utils.nullCheck(str, ""));
    }
    
    


    /**
     * @return the calculationMethodCode
     */
    public String getCalculationMethodCode() {
      return calculationMethodCode;
    }


    /**
     * @param calculationMethodCode the calculationMethodCode to set
     */
    public void setCalculationMethodCode(String calculationMethodCode) {
      this.calculationMethodCode = calculationMethodCode;
    }


    /**
     * @return the roleId
     */
    public String getRoleId() {
      return roleId;
    }


    /**
     * @param roleId the roleId to set
     */
    public void setRoleId(String roleId) {
      this.roleId = roleId;
    }


    /**
     * @return the roleName
     */
    public String getRoleName() {
      return roleName;
    }


    /**
     * @param roleName the roleName to set
     */
    public void setRoleName(String roleName) {
      this.roleName = roleName;
    }


    /**
     * @return the geographyId
     */
    public String getGeographyId() {
      return geographyId;
    }


    /**
     * @param geographyId the geographyId to set
     */
    public void setGeographyId(String geographyId) {
      this.geographyId = geographyId;
    }


    /**
     * @return the zoneCode
     */
    public String getZoneCode() {
      return zoneCode;
    }


    /**
     * @param zoneCode the zoneCode to set
     */
    public void setZoneCode(String zoneCode) {
      this.zoneCode = zoneCode;
    }


    /**
     * @return the geolocName
     */
    public String getGeolocName() {
      return geolocName;
    }


    /**
     * @param geolocName the geolocName to set
     */
    public void setGeolocName(String geolocName) {
      this.geolocName = geolocName;
    }


    /**
     * @return the vehicleCategory
     */
    public String getVehicleCategory() {
      return vehicleCategory;
    }


    /**
     * @param vehicleCategory the vehicleCategory to set
     */
    public void setVehicleCategory(String vehicleCategory) {
      this.vehicleCategory = vehicleCategory;
    }


    /**
     * @return the vehicleType
     */
    public String getVehicleType() {
      return vehicleType;
    }


    /**
     * @param vehicleType the vehicleType to set
     */
    public void setVehicleType(String vehicleType) {
      this.vehicleType = vehicleType;
    }


    /**
     * @return the fuelType
     */
    public String getFuelType() {
      return fuelType;
    }


    /**
     * @param fuelType the fuelType to set
     */
    public void setFuelType(String fuelType) {
      this.fuelType = fuelType;
    }


    /**
     * @return the distanceThreshold
     */
    public double getDistanceThreshold() {
      return distanceThreshold;
    }


    /**
     * @param str - distanceThresdhold as string
     */
    public void setDistanceThreshold(String str) {
      // Parsed like the rate: "25" becomes 25.0, and unparseable text throws NumberFormatException
      // without changing the field.
      this.distanceThreshold = Double.parseDouble(Utils.nullCheck(str,""));
    }


    /**
     * @return the passengerThreshold
     */
    public double getPassengerThreshold() {
      return passengerThreshold;
    }


    /**
     * @param str - passengerThreshold as string 
     */
    public void setPassengerThreshold(String str) {
      // Stored as a double even though the value is a count, so "2" becomes 2.0 and getAttribute
      // later reports "2.0".
      this.passengerThreshold = Double.parseDouble(Utils.nullCheck(str,""));
    }


    /**
     * @return the additionalRateCode
     */
    public String getAdditionalRateCode() {
      return additionalRateCode;
    }


    /**
     * @param additionalRateCode the additionalRateCode to set
     */
    public void setAdditionalRateCode(String additionalRateCode) {
      this.additionalRateCode = additionalRateCode;
    }


    /**
     * @return the rawCountry
     */
    public String getRawCountry() {
      return rawCountry;
    }


    /**
     * @param rawCountry the rawCountry to set
     */
    public void setRawCountry(String rawCountry) {
      this.rawCountry = rawCountry;
    }


    /**
     * @return the rawState
     */
    public String getRawState() {
      return rawState;
    }


    /**
     * @param rawState the rawState to set
     */
    public void setRawState(String rawState) {
      this.rawState = rawState;
    }


    /**
     * @return the rawCounty
     */
    public String getRawCounty() {
      return rawCounty;
    }


    /**
     * @param rawCounty the rawCounty to set
     */
    public void setRawCounty(String rawCounty) {
      this.rawCounty = rawCounty;
    }


    /**
     * @return the rawCity
     */
    public String getRawCity() {
      return rawCity;
    }


    /**
     * @param rawCity the rawCity to set
     */
    public void setRawCity(String rawCity) {
      this.rawCity = rawCity;
    }


    /**
     * @return the rawLevel
     */
    public String getRawLevel() {
      return rawLevel;
    }


    /**
     * @param rawLevel the rawLevel to set
     */
    public void setRawLevel(String rawLevel) {
      this.rawLevel = rawLevel;
    }
}
