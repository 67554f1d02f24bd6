/*
 * Holds the settings and rate lines of a mileage expense policy, and answers which lookup values
 * apply for a vehicle category, vehicle type or fuel type on a service date. Generic readers and
 * writers reach the settings by string key through putAttribute and getAttribute. Both translate
 * the key through the static fieldIndex map into a switch position, then into a typed setter or a
 * field read. Flag settings arrive as strings and are parsed by their setters, and getAttribute
 * returns them as "true" or "false". Child rate lines live in the inherited items list, and the
 * three find methods join them against lookup values and policy type maps held by the
 * ExpenseRepository singleton.
 */
package com.oracle.expenses;

import app.attrs.ExpenseHeader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class MileagePolicy extends ExpenseHeader{
    
    /**
     * Static map from attribute key to switch position, shared by every instance; positions 1 to
     * 39 are filled at class load and must stay in step with the cases in getAttribute and
     * putAttribute. Key "policyLines" at position 40 is added only when some instance calls
     * addPolicyLine or setPolicyLines. Because the map is static, that addition then shows for all
     * instances through getKeys and getAttribute.
     */
    private static final HashMap<String, Integer> fieldIndex = new HashMap<>();

    static {
        fieldIndex.put("PolicyId",1);
        fieldIndex.put("PolicyName", 2);
        fieldIndex.put("Description", 3);
        fieldIndex.put("Status", 4);
        fieldIndex.put("CurrencyOptionCode", 5);
        fieldIndex.put("CurrencyCode", 6);
        fieldIndex.put("CountryCode",7);
        fieldIndex.put("UnitOfMeasureCode",8);
        fieldIndex.put("DisplayAllUnitsFlag",9);
        fieldIndex.put("EnabledRoleFlag",10);
        fieldIndex.put("LegalEntityId",11);
        fieldIndex.put("BusinessGroupId",12);
        fieldIndex.put("PolicyRoleCode",13);
        fieldIndex.put("EnabledLocationFlag",14);
        fieldIndex.put("LocationTypeCode",15);
        fieldIndex.put("ZoneTypeCode",16);
        fieldIndex.put("EnabledEligibilityFlag",17);
        fieldIndex.put("EligibilityDistance", 18);
        fieldIndex.put("DistanceThresholdFlag",19);
        fieldIndex.put("ApplyThresholdByCode",20);
        fieldIndex.put("EnabledVehCategoryFlag", 21);
        fieldIndex.put("VehicleCategoryListCode", 22);
        fieldIndex.put("EnabledVehTypeFlag", 23);
        fieldIndex.put("VehicleTypeListCode", 24);
        fieldIndex.put("EnabledFuelTypeFlag",25);
        fieldIndex.put("FuelTypeListCode",26);
        fieldIndex.put("EnabledPassengerFlag",27);
        fieldIndex.put("PassengerRuleCode", 28);
        fieldIndex.put("EnabledStdDeductionFlag",29);
        fieldIndex.put("StdDeductionCode",30);
        fieldIndex.put("MileageDeduction",31);
        fieldIndex.put("CapturePassNamesFlag", 32);
        fieldIndex.put("CalcPassRateByDistFlag",33);
        fieldIndex.put("EnabledMaxPassFlag",34);
        fieldIndex.put("MaximumPassengers",35);
        fieldIndex.put("EnabledAdditnlRatesFlag",36);
        fieldIndex.put("AdditionalRatesListCode",37);
        fieldIndex.put("EnabledDeductCommuteFlag",38);
        fieldIndex.put("CommuteDistanceRequiredFlag",39);
    }

    private String standardDeduction;
    private boolean enabledStdDeductionFlag;
    /**
     * These separately held lists are reachable only through their own setters and getters; the
     * find methods read the inherited items list, not these.
     */
    private ArrayList<DataObject> mileageRates;
    private boolean enabledLocationFlag;
    private String locationTypeCode;
    private String zoneTypeCode;
    private boolean enabledEligibilityFlag;
    private String eligibilityDistance;
    private boolean distanceThresholdFlag;
    private String applyThresholdByCode;
    private boolean enabledVehCategoryFlag;
    private String vehicleCategoryListCode;
    private ArrayList<DataObject> vehicleRates;
    private boolean enabledVehTypeFlag;
    private ArrayList<DataObject> exemptLines;
    private String vehicleTypeListCode;
    private boolean enabledFuelTypeFlag;
    private String fuelTypeListCode;
    private boolean enabledPassengerFlag;
    private String passengerRuleCode;
    private boolean capturePassNamesFlag;
    private boolean calcPassRateByDistFlag;
    private boolean enabledMaxPassFlag;
    /**
     * Stays 0 until setMaximumPassengers parses a value, and getAttribute returns it as a decimal
     * string.
     */
    private long maximumPassengers;
    private boolean enabledAdditnlRatesFlag;
    private String additionalRatesListCode;
    private boolean enabledDeductCommuteFlag;
    private boolean commuteDistanceRequiredFlag;
    private ArrayList<DataObject> commuteLines;
    private String countryCode;
    private String unitOfMeasureCode;
    private boolean displayAllUnitsFlag;
    private boolean enabledRoleFlag;
    private String legalEntityId;
    private String businessGroupId;
    private String policyRoleCode;
    private ArrayList<DataObject> additionalLines;

    public MileagePolicy() {

    }

    public MileagePolicy(String name) {
        super(name);
    }

    
    /**
     * Appends to the inherited items list, creating the list first so the first call on a fresh
     * policy does not meet null. Every call also puts "policyLines" at position 40 in the shared
     * key map; repeated puts leave that one entry unchanged.
     */
    public void addPolicyLine(PolicyLine line)
    {
        if (this.getItems() == null)
        {
            this.setItems(new ArrayList<DataObject>());
        }
        // Registers the child list under attribute index 40
        fieldIndex.put("policyLines", 40);
        this.getItems().add(line);
    }

    
    public void setPolicyRoleCode(String policyRoleCode) {
        this.policyRoleCode = policyRoleCode;
    }


    /**
     * Replaces the items list with the given one and registers "policyLines" the same way
     * addPolicyLine does, so getAttribute("policyLines") then returns this list.
     */
    public void setPolicyLines(ArrayList<DataObject> policyLines)
    {
        fieldIndex.put("policyLines", 40);
        this.setItems(policyLines);
    }

    
    public void setStandardDeduction(String standardDeduction) {
        this.standardDeduction = standardDeduction;
    }

    
    /**
     * Acts only for type "MileagePolicyLine", where line must be a PolicyLine or the cast throws
     * ClassCastException; any other type is ignored without notice.
     */
    public void addLine(String type, Object line)
    {
        if ("MileagePolicyLine".equals(type))
        {
            addPolicyLine((PolicyLine)line);
        }
    }

    
    public void setUnitOfMeasureCode(String value) {
        this.unitOfMeasureCode = value;
    }

    
    public String getAdditionalRatesListCode() {
        return additionalRatesListCode;
    }

    
    public void setVehicleCategoryListCode(String vehicleCategoryListCode) 
    {
        this.vehicleCategoryListCode = vehicleCategoryListCode;
    }

    public ArrayList<DataObject> getVehicleRates() {
        return vehicleRates;
    }

    
    public void setExemptLines(ArrayList<DataObject> exemptLines) {
        this.exemptLines = exemptLines;
    }

    
    public String getFuelTypeListCode() {
        return fuelTypeListCode;
    }

    
    public void setVehicleTypeListCode(String vehicleTypeListCode) 
    {
        this.vehicleTypeListCode = vehicleTypeListCode;
    }

    /**
     * Returns lookup values, not rate lines: each lookup whose code equals the fuel type of some
     * rate line active on serviceDate. The result is empty when fuel types are disabled, when
     * vehicleType is null, or when no type map ties vehicleType to this policy on that date. A
     * null serviceDate means the current moment.
     */
    public ArrayList<DataObject> findFuelRateLines(String vehicleType, Date serviceDate)
    {
        ArrayList<DataObject> mappedValues = new ArrayList<DataObject>();
        if (enabledFuelTypeFlag == false  || vehicleType == null) 
        {
            // Returns before the repository is touched, so a disabled flag costs no lookup scan.
            return mappedValues;
        }
        if (serviceDate == null) 
        {
            serviceDate = new Date();
        }
        // Each call reads the repository's current lists, so changes made there between calls show
        // in the next call.
        ArrayList<DataObject> lookups = ExpenseRepository.getInstance().getLookupValues();
        ArrayList<DataObject> typeMaps = ExpenseRepository.getInstance().getPolicyTypeMaps();
        // Rate lines come from the inherited items list and are cast to RatePolicyLine below. A
        // missing list acts as empty, which leaves every lookup unmatched and the result empty.
        ArrayList<DataObject> rates = this.getItems();
        if (rates == null) {
            rates = new ArrayList<DataObject>();
        }
        PolicyTypeDate typeDate = null;
        // Looks for the type map that pairs vehicleType with this policy's id, which this class
        // keeps in the description field. The window is strict: the start must be before
        // serviceDate and the end, if any, after it, so a service date equal to either bound does
        // not match.
        for (DataObject item: typeMaps) 
        {
            typeDate = (PolicyTypeDate) item;
            if (vehicleType.equals(typeDate.getTypeId()) && this.getDescription().equals(typeDate.getPolicyId())) 
            {
                if (typeDate.getStartDate().before(serviceDate) && (typeDate.getEndDate() == null || typeDate.getEndDate().after(serviceDate))) 
                {
                    break;
                }
            }
            // Cleared after each non-matching item, so typeDate ends non-null only when the loop
            // left by break; an empty or unmatched list leaves it null.
            typeDate = null;
        }
        // If we didn't find a type match then just return
        if (typeDate == null) 
        {
            return mappedValues;
        }
        // Looks like there was a match so lets find mapped rates
        for (DataObject item: lookups)
        {
            LookupValue lookup = (LookupValue)item;
            // The policy-id test repeats what the type-map search already ensured. A lookup
            // therefore qualifies when its type equals fuelTypeListCode (any type if that code is
            // null) or is "EXM_ALL_OTHERS". Example: with fuelTypeListCode "F", lookups of types
            // "F" and "EXM_ALL_OTHERS" are checked and one of type "G" is skipped.
            if ((((fuelTypeListCode == null || fuelTypeListCode.equals(lookup.getLookupType())) && typeDate.getPolicyId().equals(this.getDescription())) || "EXM_ALL_OTHERS".equals(lookup.getLookupType()))) 
            {
                // The break below adds each qualifying lookup at most once, however many rate
                // lines carry its code. The result keeps the repository's lookup order.
                for (DataObject overtimeItem: rates) {
                    RatePolicyLine overtimePolicyLine = (RatePolicyLine)overtimeItem;
                         
                    // The rate line must also belong to this policy: its role id is compared with
                    // the description, the same value used as the policy id above.
                    if (overtimePolicyLine.isActiveOn(serviceDate) && overtimePolicyLine.getFuelType() != null && overtimePolicyLine.getFuelType().equals(lookup.getLookupCode()) && overtimePolicyLine.getRoleId() != null && overtimePolicyLine.getRoleId().equals(this.getDescription())) 
                    {
                        mappedValues.add(lookup);
                        break;
                    }
                }
            }
        }
        return mappedValues;
    }

    
    public void setMileageRates(ArrayList<DataObject> mileageRates) {
        this.mileageRates = mileageRates;
    }

    
    public String getLocationTypeCode() {
        return locationTypeCode;
    }

    
    public void setZoneTypeCode(String zoneTypeCode) {
        this.zoneTypeCode = zoneTypeCode;
    }

    
    public String getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    
    public void setAdditionalLines(ArrayList<DataObject> additionalLines) {
        this.additionalLines = additionalLines;
    }

    
    public String getVehicleCategoryListCode() {
        return vehicleCategoryListCode;
    }

    /**
     * Runs the same join as findFuelRateLines, keyed on vehicle category. It is gated by
     * enabledVehCategoryFlag, filters lookups by vehicleCategoryListCode and matches rate lines on
     * their vehicle category.
     */
    public ArrayList<DataObject> findVehicleTypeRateLines(String vehicleCategory, Date serviceDate)
    {
        ArrayList<DataObject> mappedValues = new ArrayList<DataObject>();
        if (enabledVehCategoryFlag == false || vehicleCategory == null) 
        {
            return mappedValues;
        }
        if (serviceDate == null) 
        {
            serviceDate = new Date();
        }
        ArrayList<DataObject> lookups = ExpenseRepository.getInstance().getLookupValues();
        ArrayList<DataObject> typeMaps = ExpenseRepository.getInstance().getPolicyTypeMaps();
        ArrayList<DataObject> rates = this.getItems();
        if (rates == null) {
            rates = new ArrayList<DataObject>();
        }
        PolicyTypeDate typeDate = null;
        for (DataObject item: typeMaps) 
        {
            typeDate = (PolicyTypeDate) item;
            if (vehicleCategory.equals(typeDate.getTypeId()) && this.getDescription().equals(typeDate.getPolicyId())) 
            {
                // Unlike the other two find methods, both bounds are inclusive here. Example: a
                // type map running from instant D1 to instant D2 matches a serviceDate exactly
                // equal to D1 or D2, where the strict test elsewhere rejects both. Date.equals
                // compares milliseconds, so the same day at another time is not equal.
                if ((typeDate.getStartDate().before(serviceDate) || typeDate.getStartDate().equals(serviceDate)) && (typeDate.getEndDate() == null || typeDate.getEndDate().equals(serviceDate) || typeDate.getEndDate().after(serviceDate))) 
                {
                    break;
                }
            }
            // Cleared after each miss, as in findFuelRateLines, so only a break leaves a match.
            typeDate = null;
        }
        // If we didn't find a type match then just return
        if (typeDate == null) 
        {
            return mappedValues;
        }
        // Looks like there was a match so lets find mapped rates
        for (DataObject item: lookups)
        {
            LookupValue lookup = (LookupValue)item;
            // As in findFuelRateLines, the list-code test or the "EXM_ALL_OTHERS" type decides; a
            // null vehicleCategoryListCode admits every lookup type.
            if ((((vehicleCategoryListCode == null || vehicleCategoryListCode.equals(lookup.getLookupType())) && typeDate.getPolicyId().equals(this.getDescription())) || "EXM_ALL_OTHERS".equals(lookup.getLookupType()))) 
            {
                for (DataObject overtimeItem: rates) 
                {
                    RatePolicyLine overtimePolicyLine = (RatePolicyLine)overtimeItem;
                         
                    if (overtimePolicyLine.isActiveOn(serviceDate) && overtimePolicyLine.getVehicleCategory() != null && overtimePolicyLine.getVehicleCategory().equals(lookup.getLookupCode()) && overtimePolicyLine.getRoleId() != null && overtimePolicyLine.getRoleId().equals(this.getDescription())) 
                    {
                        mappedValues.add(lookup);
                        break;
                    }
                }
            }
        }
        return mappedValues;
    }

    
    public String getVehicleTypeListCode() {
        return vehicleTypeListCode;
    }

    /**
     * Runs the same join again, keyed on vehicle type. It is gated by enabledVehTypeFlag, filters
     * lookups by vehicleTypeListCode, matches rate lines on vehicle type, and uses the strict date
     * window of findFuelRateLines.
     */
    public ArrayList<DataObject> findVehicleCategoryRateLines(String vehicleType, Date serviceDate)
    {
    	ArrayList<DataObject> mappedValues = new ArrayList<DataObject>();
    	if (enabledVehTypeFlag == false || vehicleType == null) 
        {
            return mappedValues;
        }
    	if (serviceDate == null) 
        {
            serviceDate = new Date();
        }
    	ArrayList<DataObject> lookups = ExpenseRepository.getInstance().getLookupValues();
        ArrayList<DataObject> typeMaps = ExpenseRepository.getInstance().getPolicyTypeMaps();
        ArrayList<DataObject> rates = this.getItems();
        if (rates == null) {
            rates = new ArrayList<DataObject>();
        }
        PolicyTypeDate typeDate = null;
        for (DataObject item: typeMaps) 
        {
            typeDate = (PolicyTypeDate) item;
            if (vehicleType.equals(typeDate.getTypeId()) && this.getDescription().equals(typeDate.getPolicyId())) 
            {
                if (typeDate.getStartDate().before(serviceDate) && (typeDate.getEndDate() == null || typeDate.getEndDate().after(serviceDate))) 
                {
                    break;
                }
            }
            typeDate = null;
        }
        // If we didn't find a type match then just return
        if (typeDate == null) 
        {
            return mappedValues;
        }
        // Looks like there was a match so lets find mapped rates
        for (DataObject item: lookups)
        {
            LookupValue lookup = (LookupValue)item;
            if ((((vehicleTypeListCode == null || vehicleTypeListCode.equals(lookup.getLookupType())) && typeDate.getPolicyId().equals(this.getDescription())) || "EXM_ALL_OTHERS".equals(lookup.getLookupType()))) 
            {
                for (DataObject overtimeItem: rates) 
                {
                    RatePolicyLine overtimePolicyLine = (RatePolicyLine)overtimeItem;
                         
                    // Each qualifying lookup is added at most once, on the first active rate line
                    // of this policy whose vehicle type equals the lookup code.
                    if (overtimePolicyLine.isActiveOn(serviceDate) && overtimePolicyLine.getVehicleType() != null && overtimePolicyLine.getVehicleType().equals(lookup.getLookupCode()) && overtimePolicyLine.getRoleId() != null && overtimePolicyLine.getRoleId().equals(this.getDescription())) 
                    {
                        mappedValues.add(lookup);
                        break;
                    }
                }
            }
        }
        return mappedValues;
    }

    
    public String getZoneTypeCode() {
        return zoneTypeCode;
    }

    
    public ArrayList<DataObject> getCommuteLines() {
        return commuteLines;
    }

    
    public boolean isCommuteDistanceRequired() {
        return commuteDistanceRequiredFlag;
    }

    
    public boolean isEnabledAdditionalRates() {
        return enabledAdditnlRatesFlag;
    }

    
    public boolean isEnabledDeductCommute() {
        return enabledDeductCommuteFlag;
    }

    
    public boolean isEnabledFuelType() {
        return enabledFuelTypeFlag;
    }

    
    public boolean isEnabledLocation() {
        return enabledLocationFlag;
    }

    
    public boolean isEnabledPassenger() {
        return enabledPassengerFlag;
    }

    
    public boolean isEnabledVehCategory() {
        return enabledVehCategoryFlag;
    }

    
    public boolean isEnabledVehType() {
        return enabledVehTypeFlag;
    }

    
    public void setAdditionalRatesListCode(String additionalRatesListCode) {
        this.additionalRatesListCode = additionalRatesListCode;
    }

    
    public void setVehicleRates(ArrayList<DataObject> vehicleRates) {
        this.vehicleRates = vehicleRates;
    }

    
    public void setApplyThresholdByCode(String applyThresholdByCode) {
        this.applyThresholdByCode = applyThresholdByCode;
    }

    
    public void setBusinessGroupId(String businessGroupId) {
        this.businessGroupId = businessGroupId;
    }

    
    /**
     * Boolean.valueOf on the normalised string gives true only for "true" in any letter case; any
     * other string, and null, gives false. The other flag setters parse the same way.
     */
    public void setCalcPassRateByDistFlag(String calcPassRateByDistFlag) {
        this.calcPassRateByDistFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(calcPassRateByDistFlag, "BOOLEAN"));
    }

    
    public void setCapturePassNamesFlag(String capturePassNamesFlag) {
        this.capturePassNamesFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(capturePassNamesFlag, "BOOLEAN"));
    }

    
    /**
     * Boolean.parseBoolean yields the same result as the Boolean.valueOf used by the other flag
     * setters.
     */
    public void setCommuteDistanceRequiredFlag(String commuteDistanceRequiredFlag) {
        this.commuteDistanceRequiredFlag = Boolean.parseBoolean(ExpenseUtils.getValueOrDefault(commuteDistanceRequiredFlag, "BOOLEAN"));
    }
    
    
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    
    public void setDisplayAllUnitsFlag(String displayAllUnitsFlag) {
        this.displayAllUnitsFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(displayAllUnitsFlag, "BOOLEAN"));
    }

    
    public void setDistanceThresholdFlag(String distanceThresholdFlag) {
        this.distanceThresholdFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(distanceThresholdFlag, "BOOLEAN"));
    }

    
    public void setEligibilityDistance(String eligibilityDistance) {
        this.eligibilityDistance = eligibilityDistance;
    }

    
    public void setEnabledAdditnlRatesFlag(String enabledAdditnlRatesFlag) {
        this.enabledAdditnlRatesFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(enabledAdditnlRatesFlag, "BOOLEAN"));
    }

    
    public void setEnabledDeductCommuteFlag(String enabledDeductCommuteFlag) {
        this.enabledDeductCommuteFlag = Boolean.parseBoolean(ExpenseUtils.getValueOrDefault(enabledDeductCommuteFlag, "BOOLEAN"));
    }

    
    public void setEnabledEligibilityFlag(String enabledEligibilityFlag) {
        this.enabledEligibilityFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(enabledEligibilityFlag, "BOOLEAN"));
    }

    
    /**
     * Sets the flag that gates findFuelRateLines; while it is false that method returns an empty
     * list.
     */
    public void setEnabledFuelTypeFlag(String fuelTypeListCode) {
        this.enabledFuelTypeFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(fuelTypeListCode, "BOOLEAN"));
    }

    
    public void setEnabledLocationFlag(String enabledLocationFlag) {
        this.enabledLocationFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(enabledLocationFlag, "BOOLEAN"));
    }

    
    public void setEnabledMaxPassFlag(String enabledMaxPassFlag) {
        this.enabledMaxPassFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(enabledMaxPassFlag, "BOOLEAN"));
    }

    
    public void setEnabledPassengerFlag(String passengerRuleCode) {
        this.enabledPassengerFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(passengerRuleCode, "BOOLEAN"));
    }

    
    public void setEnabledRoleFlag(String enabledRoleFlag) {
        this.enabledRoleFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(enabledRoleFlag, "BOOLEAN"));
    }

    
    public void setEnabledStdDeductionFlag(String standardDeduction) {
        this.enabledStdDeductionFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(standardDeduction, "BOOLEAN"));
    }

    
    /**
     * Sets the flag that gates findVehicleTypeRateLines.
     */
    public void setEnabledVehCategoryFlag(String enabledVehCategoryFlag) {
        this.enabledVehCategoryFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(enabledVehCategoryFlag, "BOOLEAN"));
    }

    
    /**
     * Sets the flag that gates findVehicleCategoryRateLines.
     */
    public void setEnabledVehTypeFlag(String enabledVehTypeFlag) {
        this.enabledVehTypeFlag = Boolean.valueOf(ExpenseUtils.getValueOrDefault(enabledVehTypeFlag, "BOOLEAN"));
    }

    
    public void setFuelTypeListCode(String fuelTypeListCode) {
        this.fuelTypeListCode = fuelTypeListCode;
    }

    
    public void setCommuteLines(ArrayList<DataObject> commuteLines) {
        this.commuteLines = commuteLines;
    }

    
    public void setLegalEntityId(String legalEntityId) {
        this.legalEntityId = legalEntityId;
    }

    
    public void setLocationTypeCode(String locationTypeCode) {
        this.locationTypeCode = locationTypeCode;
    }

    
    public void setMaximumPassengers(String maximumPassengers) {
        // The normalised string must hold a decimal long, or Long.valueOf throws
        // NumberFormatException; the parsed value is unboxed into the primitive field.
        this.maximumPassengers = Long.valueOf(ExpenseUtils.getValueOrDefault(maximumPassengers, ""));
    }

    
    public void setMileageDeduction(String mileageDeduction) {
        this.mileageDeduction = mileageDeduction;
    }

    
    public void setPassengerRuleCode(String passengerRuleCode) {
        this.passengerRuleCode = passengerRuleCode;
    }

    /**
     * Routed through addLine, so only "MileagePolicyLine" children are kept, each appended to the
     * items list.
     */
    @Override
    public void putChild(String name, DataObject child) {
        this.addLine(name, child);
    }

    /**
     * Replaces the items list only for "MileagePolicyLine". Unlike setPolicyLines it does not
     * register the "policyLines" key, so that key stays unknown unless some instance has
     * registered it elsewhere.
     */
    @Override
    public void putChildren(String name, ArrayList<DataObject> children) {
        if ("MileagePolicyLine".equals(name)) {
            this.setItems(children);
        }
    }

    /**
     * An unknown key maps to position -1 and falls through to null. Key PolicyId reads the
     * description, Description reads the currency and CurrencyCode reads the reference.
     * putAttribute uses the same pairing, so a value written under a key reads back under that
     * key.
     */
    @Override
    public Object getAttribute(String key) {
        Integer idx = MileagePolicy.fieldIndex.get(key);
        int pos = idx == null ? -1 : idx.intValue();
        switch (pos) {
            case 1:
                return this.getDescription();
            case 2:
                return this.getPolicyName();
            case 3:
                return this.getCurrency();
            case 4:
                return this.getStatus();
            case 5:
                return this.getCurrencyOptionCode();
            case 6:
                return this.getReference();
            case 7:
                return countryCode;
            case 8:
                return unitOfMeasureCode;
            case 9:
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
                return  zoneTypeCode;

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
                return standardDeduction;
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
            case 38:
                return String.valueOf(enabledDeductCommuteFlag);
            case 39:
                return String.valueOf(commuteDistanceRequiredFlag);
            case 40:
                // With no items a new empty list is returned and not stored, so adding to it adds
                // no lines to the policy.
                return getItems() == null ? new ArrayList<DataObject>() : getItems();
        }
        return null;
    }

    /**
     * Returns the live key view of the shared static map, so it lists "policyLines" once any
     * instance has registered it, including after this call returns.
     */
    @Override
    public Set<String> getKeys() {
        return MileagePolicy.fieldIndex.keySet();
    }

    /**
     * Builds a new one-element list on each call; that name is the only one putChild and
     * putChildren act on.
     */
    @Override
    public ArrayList<String> getChildNames() {
        ArrayList<String> returnValue = new ArrayList<String>();
        returnValue.add("MileagePolicyLine");
        return returnValue;
    }

    /**
     * Set by setMileageDeduction and read back under key "MileageDeduction" at position 31.
     */
    private String mileageDeduction;

    /**
     * value must be a non-null String, because it is cast and then dereferenced before the switch.
     * Unknown keys, and "policyLines" (position 40 has no case here), are ignored after that. Flag
     * and number fields are parsed by their setters, so "EXMNULL" reaches them as null.
     */
    @Override
    public void putAttribute(String key, Object value) {
        Integer idx = MileagePolicy.fieldIndex.get(key);
        int pos = idx == null ? -1 : idx.intValue();
        String attrData = (String) value;
        // "EXMNULL" marks an explicitly empty value
        if (attrData.equals("EXMNULL")) {
            attrData = null;
        }
        switch (pos) {
            case 1:
                this.setDescription(attrData);
                break;
            case 2:
                this.setPolicyName(attrData);
                break;
            case 3:
                this.setCurrency(attrData);
                break;
            case 4:
                this.setStatus(attrData);
                break;
            case 5:
                this.setCurrencyOptionCode(attrData);
                break;
            case 6:
                this.setReference(attrData);
                break;
            case 7:
                this.setCountryCode(attrData);
                break;
            case 8:
                this.setUnitOfMeasureCode(attrData);
                break;
            case 9:
                this.setDisplayAllUnitsFlag(attrData);
                break;
            case 10:
                this.setEnabledRoleFlag(attrData);
                break;
            case 11:
                this.setLegalEntityId(attrData);
                break;
            case 12:
                this.setBusinessGroupId(attrData);
                break;
            case 13:
                this.setPolicyRoleCode(attrData);
                break;
            case 14:
                this.setEnabledLocationFlag(attrData);
                break;
            case 15:
                this.setLocationTypeCode(attrData);
                break;
            case 16:
                this.setZoneTypeCode(attrData);
                break;

            case 17:
                this.setEnabledEligibilityFlag(attrData);
                break;
            case 18:
                this.setEligibilityDistance(attrData);
                break;
            case 19:
                this.setDistanceThresholdFlag(attrData);
                break;
            case 20:
                this.setApplyThresholdByCode(attrData);
                break;
            case 21:
                this.setEnabledVehCategoryFlag(attrData);
                break;
            case 22:
               this.setVehicleCategoryListCode(attrData);
                break;
            case 23:
                this.setEnabledVehTypeFlag(attrData);
                break;
            case 24:
                this.setVehicleTypeListCode(attrData);
                break;
            case 25:
                this.setEnabledFuelTypeFlag(attrData);
                break;
            case 26:
                this.setFuelTypeListCode(attrData);
                break;
            case 27:
                this.setEnabledPassengerFlag(attrData);
                break;
            case 28:
                this.setPassengerRuleCode(attrData);
                break;
            case 29:
                this.setEnabledStdDeductionFlag(attrData);
                break;
            case 30:
                this.setStandardDeduction(attrData);
                break;
            case 31:
                this.setMileageDeduction(attrData);
                break;
            case 32:
                this.setCapturePassNamesFlag(attrData);
                break;
            case 33:
                this.setCalcPassRateByDistFlag(attrData);
                break;
            case 34:
                this.setEnabledMaxPassFlag(attrData);
                break;
            case 35:
                this.setMaximumPassengers(attrData);
                break;
            case 36:
               this.setEnabledAdditnlRatesFlag(attrData);
                break;
            case 37:
                this.setAdditionalRatesListCode(attrData);
                break;
            case 38:
                this.setEnabledDeductCommuteFlag(attrData);
                break;
            case 39:
                this.setCommuteDistanceRequiredFlag(attrData);
                break;

        }
    }


    /**
     * Whether the eligibility distance applies per day (the distance threshold flag).
     */
    public boolean isDistanceThresholdFlag() {
        return distanceThresholdFlag;
    }
}
