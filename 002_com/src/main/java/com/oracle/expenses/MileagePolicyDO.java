/*
 * Represents a mileage expense policy as a generic data object. Its settings are read and written
 * by attribute name, and its child policy lines are kept in the list inherited from PolicyDO.
 * getAttribute and setAttribute turn a name into an integer code through the static attributes map
 * and switch on that code. Incoming values are strings: EXMNULL becomes null, and flag and count
 * text is parsed. The three filtered lookup getters combine factory lookup values, the factory
 * policy-type map and this policy's lines to list the vehicle categories, fuel types or vehicle
 * types used for a policy type on a date.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MileagePolicyDO extends PolicyDO {

    /**
     * Name-to-code table shared by every instance because it is static. getAttribute and
     * setAttribute switch on the code it yields, and getAttributes exposes its keys. Because it is
     * shared, once any instance registers policyLines, every instance answers
     * getAttribute("policyLines") with a list, including instances that have no lines.
     */
    private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();
    private String countryCode;
    private String unitOfMeasureCode;
    private boolean displayAllUnitsFlag;
    private boolean enabledRoleFlag;
    private String legalEntityId;
    private String businessGroupId;
    private String policyRoleCode;
    private boolean enabledLocationFlag;
    private String locationTypeCode;
    private String zoneTypeCode;
    private boolean enabledEligibilityFlag;
    /**
     * Held as unparsed text; neither its setter nor getAttribute converts it to a number.
     */
    private String eligibilityDistance;
    private boolean distanceThresholdFlag;
    private String applyThresholdByCode;
    private boolean enabledVehCategoryFlag;
    private String vehicleCategoryListCode;
    private boolean enabledVehTypeFlag;
    private String vehicleTypeListCode;
    private boolean enabledFuelTypeFlag;
    private String fuelTypeListCode;
    private boolean enabledPassengerFlag;
    private String passengerRuleCode;
    private boolean enabledStdDeductionFlag;
    private String stdDeductionCode;
    private String mileageDeduction;
    private boolean capturePassNamesFlag;
    private boolean calcPassRateByDistFlag;
    private boolean enabledMaxPassFlag;
    /**
     * Kept as a long but written and read as strings. setMaximumPassengers parses the text, and
     * getAttribute code 35 returns it as decimal text, so 4 is returned as "4".
     */
    private long maximumPassengers;
    private boolean enabledAdditnlRatesFlag;
    private String additionalRatesListCode;
    private ArrayList<DataObject> additionalRatesLookupValues;
    private ArrayList<DataObject> fuelTypeLookupValues;
    private ArrayList<DataObject> vehicleCategoryLookupValues;
    private ArrayList<DataObject> vehicleTypeLookupValues;
    private ArrayList<DataObject> zoneTypeCodeLookupValues;

    static {
        // Codes 1 to 37 are fixed here. Code 40 is reserved for "policyLines" and is only
        // registered at run time by addMileagePolicyLines and addChildList, so new attributes
        // must avoid 40.
        attributes.put("PolicyId", 1);
        attributes.put("PolicyName", 2);
        attributes.put("Description", 3);
        attributes.put("Status", 4);
        attributes.put("CurrencyOptionCode", 5);
        attributes.put("CurrencyCode", 6);
        attributes.put("CountryCode", 7);
        attributes.put("UnitOfMeasureCode", 8);
        attributes.put("DisplayAllUnitsFlag", 9);
        attributes.put("EnabledRoleFlag", 10);
        attributes.put("LegalEntityId", 11);
        attributes.put("BusinessGroupId", 12);
        attributes.put("PolicyRoleCode", 13);
        attributes.put("EnabledLocationFlag", 14);
        attributes.put("LocationTypeCode", 15);
        attributes.put("ZoneTypeCode", 16);
        attributes.put("EnabledEligibilityFlag", 17);
        attributes.put("EligibilityDistance", 18);
        attributes.put("DistanceThresholdFlag", 19);
        attributes.put("ApplyThresholdByCode", 20);
        attributes.put("EnabledVehCategoryFlag", 21);
        attributes.put("VehicleCategoryListCode", 22);
        attributes.put("EnabledVehTypeFlag", 23);
        attributes.put("VehicleTypeListCode", 24);
        attributes.put("EnabledFuelTypeFlag", 25);
        attributes.put("FuelTypeListCode", 26);
        attributes.put("EnabledPassengerFlag", 27);
        attributes.put("PassengerRuleCode", 28);
        attributes.put("EnabledStdDeductionFlag", 29);
        attributes.put("StdDeductionCode", 30);
        attributes.put("MileageDeduction", 31);
        attributes.put("CapturePassNamesFlag", 32);
        attributes.put("CalcPassRateByDistFlag", 33);
        attributes.put("EnabledMaxPassFlag", 34);
        attributes.put("MaximumPassengers", 35);
        attributes.put("EnabledAdditnlRatesFlag", 36);
        attributes.put("AdditionalRatesListCode", 37);
    }

    /**
     * Passes the identifier to PolicyDO; every field declared in this class starts at its Java
     * default.
     */
    public MileagePolicyDO(String id) {
        super(id);
    }

    /**
     * Leaves the booleans false, maximumPassengers at 0 and the strings null; the policy-line list
     * is created only when the first line is added.
     */
    public MileagePolicyDO() {
    }

    public Object getAttribute(String attributeName) {
        // A name missing from the map becomes -1, so the switch returns null for it instead of
        // unboxing a null Integer.
        Integer foundAttr = attributes.get(attributeName);
        int baseAttr = foundAttr == null ? -1 : foundAttr.intValue();
        switch (baseAttr) {
            case -1:
                return null;
            // Codes 1 to 6 read state held by PolicyDO through its getters rather than fields of
            // this class.
            case 1:
                return getPolicyId();
            case 2:
                return getPolicyName();
            case 3:
                return getDescription();
            case 4:
                return getStatus();
            case 5:
                return getCurrencyOptionCode();
            case 6:
                return getCurrencyCode();
            case 7:
                return countryCode;
            case 8:
                return unitOfMeasureCode;
            case 9:
                // Flags come back as the text "true" or "false", so every scalar attribute is
                // returned as a String, or as null for an unset string field.
                return String.valueOf(displayAllUnitsFlag);
            case 10:
                return String.valueOf(enabledRoleFlag);
            case 11:
                return legalEntityId;
            case 12:
                return businessGroupId;
            case 13:
                return policyRoleCode;
            case 14:
                return String.valueOf(enabledLocationFlag);
            case 15:
                return locationTypeCode;
            case 16:
                return zoneTypeCode;
            case 17:
                return String.valueOf(enabledEligibilityFlag);
            case 18:
                return eligibilityDistance;
            case 19:
                return String.valueOf(distanceThresholdFlag);
            case 20:
                return applyThresholdByCode;
            case 21:
                return String.valueOf(enabledVehCategoryFlag);
            case 22:
                return vehicleCategoryListCode;
            case 23:
                return String.valueOf(enabledVehTypeFlag);
            case 24:
                return vehicleTypeListCode;
            case 25:
                return String.valueOf(enabledFuelTypeFlag);
            case 26:
                return fuelTypeListCode;
            case 27:
                return String.valueOf(enabledPassengerFlag);
            case 28:
                return passengerRuleCode;
            case 29:
                return String.valueOf(enabledStdDeductionFlag);
            case 30:
                return stdDeductionCode;
            case 31:
                return mileageDeduction;
            case 32:
                return String.valueOf(capturePassNamesFlag);
            case 33:
                return String.valueOf(calcPassRateByDistFlag);
            case 34:
                return String.valueOf(enabledMaxPassFlag);
            case 35:
                return String.valueOf(maximumPassengers);
            case 36:
                return String.valueOf(enabledAdditnlRatesFlag);
            case 37:
                return additionalRatesListCode;
            // Reached only for "policyLines", which the map holds only after some instance has
            // added lines. An instance without lines then gets a new empty list instead of null,
            // so callers can iterate without a null test.
            case 40:
                {
                    if (getPolicyLines() == null) {
                        return new ArrayList<DataObject>();
                    }
                    return getPolicyLines();
                }
            // With the codes currently in the map, every code has its own case, so this branch
            // returns null just as case -1 does.
            default:
                return null;
        }
    }

    /**
     * Writes one scalar attribute by name and routes the value through the typed setters, so flag
     * and count text gets parsed. The value must be a String; any other type fails the cast below
     * with ClassCastException.
     */
    public void setAttribute(String attributeName, Object attributeValue) {
        Integer foundAttr = attributes.get(attributeName);
        int baseAttr = foundAttr == null ? -1 : foundAttr.intValue();
        String value = (String) attributeValue;
        // EXMNULL marks an explicit null and is turned into Java null before dispatch. For
        // example, setAttribute("CountryCode", "EXMNULL") clears countryCode. Flag and count
        // setters then receive null and pass it to Utils.nullCheck.
        if (value.equals("EXMNULL"))
            value = null;
        switch (baseAttr) {
            case 1:
                {
                    setPolicyId(value);
                    break;
                }
            case 2:
                {
                    setPolicyName(value);
                    break;
                }
            case 3:
                {
                    setDescription(value);
                    break;
                }
            // Codes 5 and 4 appear out of order here; a switch matches by value, so the order has
            // no effect.
            case 5:
                {
                    setCurrencyOptionCode(value);
                    break;
                }
            case 4:
                {
                    setStatus(value);
                    break;
                }
            case 6:
                {
                    setCurrencyCode(value);
                    break;
                }
            case 7:
                {
                    setCountryCode(value);
                    break;
                }
            case 8:
                {
                    setUnitOfMeasureCode(value);
                    break;
                }
            case 9:
                {
                    // Flag codes go through setters that take the raw string and parse it, the
                    // reverse of getAttribute, which formats the boolean back into text.
                    setDisplayAllUnitsFlag(value);
                    break;
                }
            case 10:
                {
                    setEnabledRoleFlag(value);
                    break;
                }
            case 11:
                {
                    setLegalEntityId(value);
                    break;
                }
            case 12:
                {
                    setBusinessGroupId(value);
                    break;
                }
            case 13:
                {
                    setPolicyRoleCode(value);
                    break;
                }
            case 14:
                {
                    setEnabledLocationFlag(value);
                    break;
                }
            case 15:
                {
                    setLocationTypeCode(value);
                    break;
                }
            case 16:
                {
                    setZoneTypeCode(value);
                    break;
                }
            case 17:
                {
                    setEnabledEligibilityFlag(value);
                    break;
                }
            case 18:
                {
                    setEligibilityDistance(value);
                    break;
                }
            case 19:
                {
                    setDistanceThresholdFlag(value);
                    break;
                }
            case 20:
                {
                    setApplyThresholdByCode(value);
                    break;
                }
            case 21:
                {
                    setEnabledVehCategoryFlag(value);
                    break;
                }
            case 22:
                {
                    setVehicleCategoryListCode(value);
                    break;
                }
            case 23:
                {
                    setEnabledVehTypeFlag(value);
                    break;
                }
            case 24:
                {
                    setVehicleTypeListCode(value);
                    break;
                }
            case 25:
                {
                    setEnabledFuelTypeFlag(value);
                    break;
                }
            case 26:
                {
                    setFuelTypeListCode(value);
                    break;
                }
            case 27:
                {
                    setEnabledPassengerFlag(value);
                    break;
                }
            case 28:
                {
                    setPassengerRuleCode(value);
                    break;
                }
            case 29:
                {
                    setEnabledStdDeductionFlag(value);
                    break;
                }
            case 30:
                {
                    setStdDeductionCode(value);
                    break;
                }
            case 31:
                {
                    setMileageDeduction(value);
                    break;
                }
            case 32:
                {
                    setCapturePassNamesFlag(value);
                    break;
                }
            case 33:
                {
                    setCalcPassRateByDistFlag(value);
                    break;
                }
            case 34:
                {
                    setEnabledMaxPassFlag(value);
                    break;
                }
            case 35:
                {
                    setMaximumPassengers(value);
                    break;
                }
            case 36:
                {
                    setEnabledAdditnlRatesFlag(value);
                    break;
                }
            case 37:
                {
                    setAdditionalRatesListCode(value);
                    break;
                }
            // Unknown names, and "policyLines" (code 40), land here and are ignored without error.
            // Lines are changed only through addObject, addChild or addChildList.
            default:
                {
                }
        }
    }

    /**
     * Acts only on the key MileagePolicyLine, and the object must then be a MileagePolicyLineDO or
     * the cast throws ClassCastException. Any other key is ignored. getChildKeys reports this same
     * key.
     */
    public void addObject(String key, Object obj) {
        if ("MileagePolicyLine".equals(key))
            addMileagePolicyLines((MileagePolicyLineDO) obj);
    }

    /**
     * Appends one line and creates the inherited list on first use, so later lines go into the
     * same list.
     */
    public void addMileagePolicyLines(MileagePolicyLineDO obj) {
        if (getPolicyLines() == null)
            setPolicyLines(new ArrayList<DataObject>());
        // Exposes the policy lines through getAttribute once any line exists
        attributes.put("policyLines", 40);
        // Adding the same object twice stores it twice; the list does not check for duplicates.
        getPolicyLines().add(obj);
    }

    /**
     * Hands the whole list to setPolicyLines instead of appending its elements. Like
     * addMileagePolicyLines, it registers "policyLines" in the shared static map, so these lines
     * are visible through getAttribute.
     */
    public void addChildList(String key, ArrayList<DataObject> objList) {
        // A key other than MileagePolicyLine leaves both the shared map and the current lines
        // untouched.
        if ("MileagePolicyLine".equals(key)) {
            attributes.put("policyLines", 40);
            // The incoming list replaces any lines added earlier instead of being merged with
            // them.
            setPolicyLines(objList);
        }
    }

    /**
     * Generic child hook that delegates to addObject, so it applies the same key check and cast.
     */
    public void addChild(String key, DataObject obj) {
        addObject(key, obj);
    }

    /**
     * Returns the HashMap's live key view: 37 names, or 38 once policyLines is registered. Later
     * changes to the static map show through the returned set.
     */
    public Set<String> getAttributes() {
        return attributes.keySet();
    }

    /**
     * Builds a new one-element list on each call, so a caller can change it without affecting this
     * object. Its only key matches the key that addObject and addChildList accept.
     */
    public ArrayList<String> getChildKeys() {
        ArrayList<String> childKeys = new ArrayList<String>();
        childKeys.add("MileagePolicyLine");
        return childKeys;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String s) {
        countryCode = s;
    }

    public String getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    public void setUnitOfMeasureCode(String s) {
        unitOfMeasureCode = s;
    }

    public boolean isDisplayAllUnitsFlag() {
        return displayAllUnitsFlag;
    }

    /**
     * Boolean.valueOf returns true only when the text it receives from Utils.nullCheck equals
     * "true" in any letter case, and false otherwise. Every other flag setter below follows this
     * same pattern.
     */
    public void setDisplayAllUnitsFlag(String s) {
        displayAllUnitsFlag = Boolean.valueOf(Utils.nullCheck(s, "BOOLEAN"));
    }

    public boolean isEnabledRoleFlag() {
        return enabledRoleFlag;
    }

    public void setEnabledRoleFlag(String s) {
        enabledRoleFlag = Boolean.valueOf(Utils.nullCheck(s, "BOOLEAN"));
    }

    public String getLegalEntityId() {
        return legalEntityId;
    }

    public void setLegalEntityId(String s) {
        legalEntityId = s;
    }

    public String getBusinessGroupId() {
        return businessGroupId;
    }

    public void setBusinessGroupId(String s) {
        businessGroupId = s;
    }

    public String getPolicyRoleCode() {
        return policyRoleCode;
    }

    public void setPolicyRoleCode(String s) {
        policyRoleCode = s;
    }

    public boolean isEnabledLocationFlag() {
        return enabledLocationFlag;
    }

    public void setEnabledLocationFlag(String s) {
        enabledLocationFlag = Boolean.valueOf(Utils.nullCheck(s, "BOOLEAN"));
    }

    public String getLocationTypeCode() {
        return locationTypeCode;
    }

    public void setLocationTypeCode(String s) {
        locationTypeCode = s;
    }

    public String getZoneTypeCode() {
        return zoneTypeCode;
    }

    public void setZoneTypeCode(String s) {
        zoneTypeCode = s;
    }

    public boolean isEnabledEligibilityFlag() {
        return enabledEligibilityFlag;
    }

    public void setEnabledEligibilityFlag(String s) {
        enabledEligibilityFlag = Boolean.valueOf(Utils.nullCheck(s, "BOOLEAN"));
    }

    public String getEligibilityDistance() {
        return eligibilityDistance;
    }

    public void setEligibilityDistance(String s) {
        eligibilityDistance = s;
    }

    public boolean isDistanceThresholdFlag() {
        return distanceThresholdFlag;
    }

    public void setDistanceThresholdFlag(String s) {
        distanceThresholdFlag = Boolean.valueOf(Utils.nullCheck(s, "BOOLEAN"));
    }

    public String getApplyThresholdByCode() {
        return applyThresholdByCode;
    }

    public void setApplyThresholdByCode(String s) {
        applyThresholdByCode = s;
    }

    public boolean isEnabledVehCategoryFlag() {
        return enabledVehCategoryFlag;
    }

    public void setEnabledVehCategoryFlag(String s) {
        enabledVehCategoryFlag = Boolean.valueOf(Utils.nullCheck(s, "BOOLEAN"));
    }

    public String getVehicleCategoryListCode() {
        return vehicleCategoryListCode;
    }

    public void setVehicleCategoryListCode(String s) {
        vehicleCategoryListCode = s;
    }

    public boolean isEnabledVehTypeFlag() {
        return enabledVehTypeFlag;
    }

    public void setEnabledVehTypeFlag(String s) {
        enabledVehTypeFlag = Boolean.valueOf(Utils.nullCheck(s, "BOOLEAN"));
    }

    public String getVehicleTypeListCode() {
        return vehicleTypeListCode;
    }

    public void setVehicleTypeListCode(String s) {
        vehicleTypeListCode = s;
    }

    public boolean isEnabledFuelTypeFlag() {
        return enabledFuelTypeFlag;
    }

    public void setEnabledFuelTypeFlag(String s) {
        enabledFuelTypeFlag = Boolean.valueOf(Utils.nullCheck(s, "BOOLEAN"));
    }

    public String getFuelTypeListCode() {
        return fuelTypeListCode;
    }

    public void setFuelTypeListCode(String s) {
        fuelTypeListCode = s;
    }

    public boolean isEnabledPassengerFlag() {
        return enabledPassengerFlag;
    }

    public void setEnabledPassengerFlag(String s) {
        enabledPassengerFlag = Boolean.valueOf(Utils.nullCheck(s, "BOOLEAN"));
    }

    public String getPassengerRuleCode() {
        return passengerRuleCode;
    }

    public void setPassengerRuleCode(String s) {
        passengerRuleCode = s;
    }

    public boolean isEnabledStdDeductionFlag() {
        return enabledStdDeductionFlag;
    }

    public void setEnabledStdDeductionFlag(String s) {
        enabledStdDeductionFlag = Boolean.valueOf(Utils.nullCheck(s, "BOOLEAN"));
    }

    public String getStdDeductionCode() {
        return stdDeductionCode;
    }

    public void setStdDeductionCode(String s) {
        stdDeductionCode = s;
    }

    public String getMileageDeduction() {
        return mileageDeduction;
    }

    public void setMileageDeduction(String s) {
        mileageDeduction = s;
    }

    public boolean isCapturePassNamesFlag() {
        return capturePassNamesFlag;
    }

    public void setCapturePassNamesFlag(String s) {
        capturePassNamesFlag = Boolean.valueOf(Utils.nullCheck(s, "BOOLEAN"));
    }

    public boolean isCalcPassRateByDistFlag() {
        return calcPassRateByDistFlag;
    }

    public void setCalcPassRateByDistFlag(String s) {
        calcPassRateByDistFlag = Boolean.valueOf(Utils.nullCheck(s, "BOOLEAN"));
    }

    public boolean isEnabledMaxPassFlag() {
        return enabledMaxPassFlag;
    }

    public void setEnabledMaxPassFlag(String s) {
        enabledMaxPassFlag = Boolean.valueOf(Utils.nullCheck(s, "BOOLEAN"));
    }

    public long getMaximumPassengers() {
        return maximumPassengers;
    }

    public void setMaximumPassengers(String s) {
        // Long.valueOf parses the text from Utils.nullCheck as a decimal number. Text that is not
        // a valid long throws NumberFormatException before the assignment, so the previous count
        // stays in place.
        maximumPassengers = Long.valueOf(Utils.nullCheck(s, ""));
    }

    public boolean isEnabledAdditnlRatesFlag() {
        return enabledAdditnlRatesFlag;
    }

    public void setEnabledAdditnlRatesFlag(String s) {
        enabledAdditnlRatesFlag = Boolean.valueOf(Utils.nullCheck(s, "BOOLEAN"));
    }

    public String getAdditionalRatesListCode() {
        return additionalRatesListCode;
    }

    /**
     * Stores the argument as given, unlike the flag and count setters, which parse their input.
     */
    public void setAdditionalRatesListCode(String additionalRatesListCode) {
        this.additionalRatesListCode = additionalRatesListCode;
    }

    /**
     * Returns the stored list unfiltered, null until it is set, with no flag or date check.
     */
    public ArrayList<DataObject> getAdditionalRatesLookupValues() {
        return additionalRatesLookupValues;
    }

    public void setAdditionalRatesLookupValues(ArrayList<DataObject> additionalRatesLookupValues) {
        this.additionalRatesLookupValues = additionalRatesLookupValues;
    }

    /**
     * Lists the vehicle-category lookup values this policy uses under the given policy type on the
     * given date. It first finds the policy-type mapping active on that date. It then keeps lookup
     * values whose type equals vehicleCategoryListCode, any type if that code is null, or whose
     * type is EXM_ALL_OTHERS. Of those, only codes that some line of this policy names as its
     * vehicle category are returned. Each lookup value appears at most once, in factory order.
     */
    public ArrayList<DataObject> getVehicleCategoryLookupValues(String typeId, Date dateToCompare) {
        ArrayList<DataObject> filteredObjects = new ArrayList<DataObject>();
        // A disabled feature or a null type returns an empty list, never null, before any factory
        // data is read.
        if (enabledVehCategoryFlag == false)
            return filteredObjects;
        if (typeId == null)
            return filteredObjects;
        // A null date means the moment of the call.
        if (dateToCompare == null)
            dateToCompare = new Date();
        // Both lists come from the DataObjectFactory singleton and are scanned in full on every
        // call.
        ArrayList<DataObject> valuesList = DataObjectFactory.getInstance().getLookupValues();
        ArrayList<DataObject> policyMap = DataObjectFactory.getInstance().getPolicyTypeMap();
        // With no lines nothing can match, but the empty list lets the loops below run without
        // null checks.
        ArrayList<DataObject> policyLines = getPolicyLines();
        if (policyLines == null)
            policyLines = new ArrayList<DataObject>();
        Iterator<DataObject> valueIter = null;
        Iterator<DataObject> map = null;
        Iterator<DataObject> lineIter = null;
        PolicyTypeMapDO ptmdo = null;
        // Takes the first mapping for this type and policy whose time window holds the date, with
        // both ends excluded. If the start equals the date, before returns false and the mapping
        // is skipped. A null end date means the mapping is open-ended. getPolicyId is dereferenced
        // here, so the policy must have an id.
        for (map = policyMap.iterator(); map.hasNext();) {
            PolicyTypeMapDO current = (PolicyTypeMapDO) map.next();
            if (typeId.equals(current.getTypeId()) && getPolicyId().equals(current.getPolicyId())) {
                if (current.getStartDate().before(dateToCompare) && (current.getEndDate() == null || (current.getEndDate().after(dateToCompare)))) {
                    ptmdo = current;
                    break;
                }
            }
        }
        // Without an active mapping, the policy does not apply to this type on that date, so
        // nothing is listed.
        if (ptmdo == null)
            return filteredObjects;
        for (valueIter = valuesList.iterator(); valueIter.hasNext();) {
            LookupValuesDO lvdo = (LookupValuesDO) valueIter.next();
            // Java binds && tighter than ||, so an EXM_ALL_OTHERS lookup passes whatever the list
            // code is. The ptmdo policy-id test repeats the match already required by the mapping
            // search.
            if (((vehicleCategoryListCode == null || vehicleCategoryListCode.equals(lvdo.getLookupType())) && ptmdo.getPolicyId().equals(getPolicyId())) || ("EXM_ALL_OTHERS".equals(lvdo.getLookupType()))) {
                // Example: with list code VC, lookups (VC, CAR), (OTHER, BUS) and (EXM_ALL_OTHERS,
                // VAN), and lines for this policy with categories CAR and VAN, the result is CAR
                // then VAN. BUS fails the type test.
                for (lineIter = policyLines.iterator(); lineIter.hasNext();) {
                    MileagePolicyLineDO mpldo = (MileagePolicyLineDO) lineIter.next();
                    if (mpldo.getVehicleCategory() != null && mpldo.getVehicleCategory().equals(lvdo.getLookupCode()) && mpldo.getPolicyId() != null && mpldo.getPolicyId().equals(getPolicyId())) {
                        // The break stops at the first matching line, so a code used by several
                        // lines is added once.
                        filteredObjects.add(lvdo);
                        break;
                    }
                }
            }
        }
        return filteredObjects;
    }

    public void setVehicleCategoryLookupValues(ArrayList<DataObject> vehicleCategoryLookupValues) {
        this.vehicleCategoryLookupValues = vehicleCategoryLookupValues;
    }

    /**
     * Uses the same selection as getVehicleCategoryLookupValues. Here it is gated by
     * enabledFuelTypeFlag, filtered by fuelTypeListCode and matched against each line's fuel type.
     */
    public ArrayList<DataObject> getFuelTypeLookupValues(String typeId, Date dateToCompare) {
        ArrayList<DataObject> filteredObjects = new ArrayList<DataObject>();
        if (enabledFuelTypeFlag == false)
            return filteredObjects;
        if (typeId == null)
            return filteredObjects;
        if (dateToCompare == null)
            dateToCompare = new Date();
        ArrayList<DataObject> valuesList = DataObjectFactory.getInstance().getLookupValues();
        ArrayList<DataObject> policyMap = DataObjectFactory.getInstance().getPolicyTypeMap();
        ArrayList<DataObject> policyLines = getPolicyLines();
        if (policyLines == null)
            policyLines = new ArrayList<DataObject>();
        Iterator<DataObject> valueIter = null;
        Iterator<DataObject> map = null;
        Iterator<DataObject> lineIter = null;
        PolicyTypeMapDO ptmdo = null;
        for (map = policyMap.iterator(); map.hasNext();) {
            PolicyTypeMapDO current = (PolicyTypeMapDO) map.next();
            if (typeId.equals(current.getTypeId()) && getPolicyId().equals(current.getPolicyId())) {
                // The start is exclusive, and a null end date leaves the mapping open-ended, as
                // for vehicle categories.
                if (current.getStartDate().before(dateToCompare) && (current.getEndDate() == null || (current.getEndDate().after(dateToCompare)))) {
                    ptmdo = current;
                    break;
                }
            }
        }
        if (ptmdo == null) {
            return filteredObjects;
        }
        for (valueIter = valuesList.iterator(); valueIter.hasNext();) {
            LookupValuesDO lvdo = (LookupValuesDO) valueIter.next();
            // The explicit == true tests and extra brackets do not change the grouping. The &&
            // pair is evaluated first, and EXM_ALL_OTHERS still bypasses it through ||.
            if (((fuelTypeListCode == null) || (fuelTypeListCode.equals(lvdo.getLookupType()) == true)) && (ptmdo.getPolicyId().equals(getPolicyId()) == true) || "EXM_ALL_OTHERS".equals(lvdo.getLookupType())) {
                for (lineIter = policyLines.iterator(); lineIter.hasNext();) {
                    MileagePolicyLineDO mpldo = (MileagePolicyLineDO) lineIter.next();
                    // A line counts only if it names this fuel code and belongs to this policy.
                    // Lines with a null fuel type or null policy id are skipped rather than
                    // raising errors.
                    if (mpldo.getFuelType() != null && mpldo.getFuelType().equals(lvdo.getLookupCode()) && mpldo.getPolicyId() != null && mpldo.getPolicyId().equals(getPolicyId())) {
                        filteredObjects.add(lvdo);
                        break;
                    }
                }
            }
        }
        return filteredObjects;
    }

    public void setFuelTypeLookupValues(ArrayList<DataObject> fuelTypeLookupValues) {
        this.fuelTypeLookupValues = fuelTypeLookupValues;
    }

    /**
     * Uses the same selection again, gated by enabledVehTypeFlag, filtered by vehicleTypeListCode
     * and matched against each line's vehicle type.
     */
    public ArrayList<DataObject> getVehicleTypeLookupValues(String typeId, Date dateToCompare) {
        ArrayList<DataObject> filteredObjects = new ArrayList<DataObject>();
        if (enabledVehTypeFlag == false)
            return filteredObjects;
        if (typeId == null)
            return filteredObjects;
        // The current time is read at each call, so two calls with null dates can fall on opposite
        // sides of a mapping's end.
        if (dateToCompare == null)
            dateToCompare = new Date();
        ArrayList<DataObject> valuesList = DataObjectFactory.getInstance().getLookupValues();
        ArrayList<DataObject> policyMap = DataObjectFactory.getInstance().getPolicyTypeMap();
        ArrayList<DataObject> policyLines = getPolicyLines();
        if (policyLines == null)
            policyLines = new ArrayList<DataObject>();
        Iterator<DataObject> valueIter = null;
        Iterator<DataObject> map = null;
        Iterator<DataObject> lineIter = null;
        PolicyTypeMapDO ptmdo = null;
        for (map = policyMap.iterator(); map.hasNext();) {
            PolicyTypeMapDO current = (PolicyTypeMapDO) map.next();
            if (typeId.equals(current.getTypeId()) && getPolicyId().equals(current.getPolicyId())) {
                if (current.getStartDate().before(dateToCompare) && (current.getEndDate() == null || current.getEndDate().after(dateToCompare))) {
                    ptmdo = current;
                    break;
                }
            }
        }
        if (ptmdo == null) {
            return filteredObjects;
        }
        for (valueIter = valuesList.iterator(); valueIter.hasNext();) {
            LookupValuesDO lvdo = (LookupValuesDO) valueIter.next();
            // Example: with vehicleTypeListCode null, every lookup type passes this test. The
            // result is then every lookup code that some line of this policy uses as its vehicle
            // type.
            if ((vehicleTypeListCode == null || vehicleTypeListCode.equals(lvdo.getLookupType())) && ptmdo.getPolicyId().equals(getPolicyId()) || "EXM_ALL_OTHERS".equals(lvdo.getLookupType())) {
                for (lineIter = policyLines.iterator(); lineIter.hasNext();) {
                    MileagePolicyLineDO mpldo = (MileagePolicyLineDO) lineIter.next();
                    if (mpldo.getVehicleType() != null && mpldo.getVehicleType().equals(lvdo.getLookupCode()) && mpldo.getPolicyId() != null && mpldo.getPolicyId().equals(getPolicyId())) {
                        // Breaking after the first matching line keeps each lookup value to a
                        // single entry even when many lines share its code.
                        filteredObjects.add(lvdo);
                        break;
                    }
                }
            }
        }
        return filteredObjects;
    }

    public void setVehicleTypeLookupValues(ArrayList<DataObject> vehicleTypeLookupValues) {
        this.vehicleTypeLookupValues = vehicleTypeLookupValues;
    }

    /**
     * Returns the list setZoneTypeCodeLookupValues last stored, or null if none was stored. Unlike
     * the vehicle and fuel getters, it applies no flag, date or line filtering.
     */
    public ArrayList<DataObject> getZoneTypeCodeLookupValues() {
        return zoneTypeCodeLookupValues;
    }

    public void setZoneTypeCodeLookupValues(ArrayList<DataObject> zoneTypeCodeLookupValues) {
        this.zoneTypeCodeLookupValues = zoneTypeCodeLookupValues;
    }
}
