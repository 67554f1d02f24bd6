/*
 * Holds an expense policy header: names, currencies, status, warning and error tolerances, limit,
 * period and enforcement settings, and many flags and codes about employee and non-employee
 * attendees, with its policy lines kept in the inherited items list. Attribute values arrive as
 * strings through putAttribute, which turns each name into a number through the static
 * attributeIndex and converts the text to a String, double or boolean for the matching setter;
 * getAttribute reads the same numbers back as typed values. Lines come in one at a time through
 * putChild under "AccommodationPolicyLine", or as a whole list through putChildren under
 * "EntertainmentPolicyLine".
 */
package com.oracle.expenses;

import app.attrs.ExpenseHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Inherits the items list and the description, policy name, currency, reference, currency option
 * code and status accessors, and adds its own fields for every other attribute.
 */
public class Policy extends ExpenseHeader {

    public Policy() {
        super();
    }
    
    public Policy(String id) {
        super(id);
    }

    /**
     * Creates the items list on first use, so lines can be added before any list is set. It also
     * registers "policyLines" as key 50 in the static attributeIndex; no case handles 50, so the
     * name only shows up in getKeys, and because the map is static it shows up there for every
     * Policy once any instance has added a line.
     */
    public void addPolicyLine(AttendeePolicyLine line) {
        if (this.getItems() == null)
            this.setItems(new ArrayList<DataObject>());
        this.attributeIndex.put("policyLines", 50);
        // The line joins the end of the list; nothing checks for duplicates, so adding the same
        // line twice stores it twice.
        this.getItems().add(line);
    }

    /**
     * Key 48, "EmployeeRateDeterminant", stores its text here; key 25 holds the separate boolean
     * flag.
     */
    public void setEmployeeRateDeterminant(String employeeRateDeterminant) {
        this.employeeRateDeterminant = employeeRateDeterminant;
    }

    /**
     * Hands the list to setItems as given; putChildren does the same for "EntertainmentPolicyLine"
     * lists.
     */
    public void setPolicyLines(ArrayList<DataObject> policyLines) {
        this.setItems(policyLines);
    }

    /**
     * Key 25. putAttribute passes Boolean.valueOf of the text, so only "true" in any letter case
     * sets true.
     */
    public void setEmployeeRateDeterminantFlag(boolean flag) {
        this.employeeRateDeterminantFlag = flag;
    }

    /**
     * Only the "AccommodationPolicyLine" name adds a line; its value must be an AttendeePolicyLine
     * or the cast throws ClassCastException, and any other name is ignored.
     */
    public void setLine(String property, Object value) {
        if ("AccommodationPolicyLine".equals(property))
            addPolicyLine((AttendeePolicyLine)value);
    }

    /**
     * Key 24, converted like the other flags.
     */
    public void setEmployeeRequiredAsAttendeeFlag(boolean employeeRequiredAsAttendeeFlag) {
        this.employeeRequiredAsAttendeeFlag = employeeRequiredAsAttendeeFlag;
    }

    /** The value stored under the PolicyId attribute. */
    public String getPolicyId() {
        return getDescription();
    }

    /**
     * Read and written by key 5, whose name in attributeIndex is "Currency"; key 3, named
     * "Description", goes to the inherited currency accessors instead.
     */
    public String getCurrency2() {
        return this.currency2;
    }

    /**
     * Key 46; its flag is key 23, a separate boolean.
     */
    public void setEmployerCreation(String employerCreation) {
        this.employerCreation = employerCreation;
    }

    public void setEmployerCreationFlag(boolean employerCreationFlag) {
        this.employerCreationFlag = employerCreationFlag;
    }

    /**
     * Key 7; the option's code is key 8, held by the inherited currencyOptionCode accessors.
     */
    public String getCurrencyOption() {
        return this.currencyOption;
    }

    /**
     * Key 26; amounts are kept as text and never parsed in this class, unlike the two tolerances.
     */
    public String getEmployeeAttendeeAmount() {
        return this.employeeAttendeeAmount;
    }

    /**
     * Key 20; like every flag setter here it takes a boolean, and putAttribute does the text
     * conversion.
     */
    public void setEnabledRateLimitFlag(boolean enabledRateLimitFlag) {
        this.enabledRateLimitFlag = enabledRateLimitFlag;
    }

    /**
     * Key 21, the code paired with the amount text of key 26.
     */
    public String getEmployeeAttendeeAmountCode() {
        return this.employeeAttendeeAmountCode;
    }

    /**
     * Key 12; getAttribute returns it boxed as a Double.
     */
    public void setErrorTolerance(double errorTolerance) {
        this.errorTolerance = errorTolerance;
    }

    public String getEmployeeRateDeterminant() {
        return this.employeeRateDeterminant;
    }

    /**
     * Key 15, a flag set from text like the others.
     */
    public void setIndividAttendeeAmountFlag(boolean individAttendeeAmountFlag) {
        this.individAttendeeAmountFlag = individAttendeeAmountFlag;
    }

    public String getEmployerCreation() {
        return this.employerCreation;
    }

    /**
     * Key 37; its code is key 27.
     */
    public void setNonEmployeeAttendeeAddrs(String nonEmployeeAttendeeAddrs) {
        this.nonEmployeeAttendeeAddrs = nonEmployeeAttendeeAddrs;
    }

    /**
     * Returns 0 until key 12 is stored; putAttribute never stores a partial value, since bad text
     * throws before the setter runs.
     */
    public double getErrorTolerance() {
        return this.errorTolerance;
    }

    public void setNonEmployeeAttendeeAddrsCode(String nonEmployeeAttendeeAddrsCode) {
        this.nonEmployeeAttendeeAddrsCode = nonEmployeeAttendeeAddrsCode;
    }

    public String getNonEmployeeAttendeeAddrs() {
        return this.nonEmployeeAttendeeAddrs;
    }

    public void setNonEmployeeAttendeeAmount(String nonEmployeeAttendeeAmount) {
        this.nonEmployeeAttendeeAmount = nonEmployeeAttendeeAmount;
    }

    public String getNonEmployeeAttendeeAddrsCode() {
        return this.nonEmployeeAttendeeAddrsCode;
    }

    public void setNonEmployeeAttendeeAmountCode(String nonEmployeeAttendeeAmountCode) {
        this.nonEmployeeAttendeeAmountCode = nonEmployeeAttendeeAmountCode;
    }

    public String getNonEmployeeAttendeeAmount() {
        return this.nonEmployeeAttendeeAmount;
    }

    /**
     * Key 32.
     */
    public void setNonEmployeeAttendeeInformationFlag(boolean nonEmployeeAttendeeInformationFlag) {
        this.nonEmployeeAttendeeInformationFlag = nonEmployeeAttendeeInformationFlag;
    }

    public String getNonEmployeeAttendeeAmountCode() {
        return this.nonEmployeeAttendeeAmountCode;
    }

    /**
     * Key 35, with its code under key 29.
     */
    public void setNonEmployeeAttendeeType(String nonEmployeeAttendeeType) {
        this.nonEmployeeAttendeeType = nonEmployeeAttendeeType;
    }

    public String getNonEmployeeAttendeeType() {
        return this.nonEmployeeAttendeeType;
    }

    public void setNonEmployeeAttendeeTypeCode(String nonEmployeeAttendeeTypeCode) {
        this.nonEmployeeAttendeeTypeCode = nonEmployeeAttendeeTypeCode;
    }

    public String getNonEmployeeAttendeeTypeCode() {
        return this.nonEmployeeAttendeeTypeCode;
    }

    /**
     * Key 39, with its flag under key 30.
     */
    public void setNonEmployeeCreation(String nonEmployeeCreation) {
        this.nonEmployeeCreation = nonEmployeeCreation;
    }

    public String getNonEmployeeCreation() {
        return this.nonEmployeeCreation;
    }

    public void setNonEmployeeCreationFlag(boolean nonEmployeeCreationFlag) {
        this.nonEmployeeCreationFlag = nonEmployeeCreationFlag;
    }

    /**
     * Key 38; its code is key 31.
     */
    public String getNonEmployeeJobTitle() {
        return this.nonEmployeeJobTitle;
    }

    public void setNonEmployeeJobTitle(String nonEmployeeJobTitle) {
        this.nonEmployeeJobTitle = nonEmployeeJobTitle;
    }

    public String getNonEmployeeJobTitleCode() {
        return this.nonEmployeeJobTitleCode;
    }

    public void setNonEmployeeJobTitleCode(String nonEmployeeJobTitleCode) {
        this.nonEmployeeJobTitleCode = nonEmployeeJobTitleCode;
    }

    /**
     * Key 49; its flag is key 33.
     */
    public String getNonEmployeeRateDeterminant() {
        return this.nonEmployeeRateDeterminant;
    }

    public void setNonEmployeeRateDeterminant(String nonEmployeeRateDeterminant) {
        this.nonEmployeeRateDeterminant = nonEmployeeRateDeterminant;
    }

    /**
     * Key 47; its flag is key 34.
     */
    public String getNonEmployeeRequiredAttendee() {
        return this.nonEmployeeRequiredAttendee;
    }

    public void setNonEmployeeRateDeterminantFlag(boolean nonEmployeeRateDeterminantFlag) {
        this.nonEmployeeRateDeterminantFlag = nonEmployeeRateDeterminantFlag;
    }

    /**
     * Key 41; stored as text, with no parsing in this class.
     */
    public String getPeriodDayAffinityInteger() {
        return this.periodDayAffinityInteger;
    }

    public void setNonEmployeeRequiredAttendee(String nonEmployeeRequiredAttendee) {
        this.nonEmployeeRequiredAttendee = nonEmployeeRequiredAttendee;
    }

    /**
     * Key 42, also kept as text.
     */
    public String getPeriodMonth() {
        return this.periodMonth;
    }

    public void setNonEmployeeRequiredAttendeeFlag(boolean nonEmployeeRequiredAttendeeFlag) {
        this.nonEmployeeRequiredAttendeeFlag = nonEmployeeRequiredAttendeeFlag;
    }

    /**
     * Key 44; the matching code is key 4.
     */
    public String getPolicyEnforcement() {
        return this.policyEnforcement;
    }

    public void setPeriodDayAffinityInteger(String periodDayAffinityInteger) {
        this.periodDayAffinityInteger = periodDayAffinityInteger;
    }

    public String getPolicyEnforcementCode() {
        return this.policyEnforcementCode;
    }

    public void setPeriodMonth(String periodMonth) {
        this.periodMonth = periodMonth;
    }

    /**
     * Key 45; the matching code is key 16.
     */
    public String getRateLimitType() {
        return this.rateLimitType;
    }

    public void setPolicyEnforcement(String policyEnforcement) {
        this.policyEnforcement = policyEnforcement;
    }

    /**
     * Every single child goes to setLine, which keeps only "AccommodationPolicyLine" children.
     */
    @Override
    public void putChild(String name, DataObject obj) {
        setLine(name, obj);
    }

    public String getRateLimitTypeCode() {
        return this.rateLimitTypeCode;
    }

    public void setPolicyEnforcementCode(String policyEnforcementCode) {
        this.policyEnforcementCode = policyEnforcementCode;
    }

    /**
     * Only the "EntertainmentPolicyLine" name replaces the items list with obj; other names are
     * ignored, and this name is not listed by getChildNames.
     */
    @Override
    public void putChildren(String name, ArrayList<DataObject> obj) {
        if ("EntertainmentPolicyLine".equals(name))
            this.setItems(obj);
    }

    /**
     * Key 10; the status text itself is key 9, through the inherited getStatus.
     */
    public String getStatusCode() {
        return this.statusCode;
    }

    public void setPolicyViolationFlag(boolean policyViolationFlag) {
        this.policyViolationFlag = policyViolationFlag;
    }

    /**
     * Unknown names give -1 and return null, as does "policyLines", whose key 50 has no case.
     * Doubles and booleans come back boxed, so a flag stored from the text "true" reads back as
     * Boolean.TRUE, not as text.
     */
    @Override
    public Object getAttribute(String attribute) {
        int key = (attributeIndex.get(attribute) == null) ? -1 : attributeIndex.get(attribute);
        // Cases follow the number, not the name: "PolicyId" (1) reads getDescription,
        // "Description" (3) reads getCurrency, "Currency" (5) reads getCurrency2 and
        // "CurrencyCode" (6) reads getReference.
        switch (key) {
        case 1: 
            return getDescription();
        case 2: 
            return getPolicyName();
        case 3: 
            return getCurrency();
        case 4: 
            return getPolicyEnforcementCode();
        case 5: 
            return getCurrency2();
        case 6: 
            return getReference();
        case 7: 
            return getCurrencyOption();
        case 8: 
            return getCurrencyOptionCode();
        case 9: 
            return getStatus();
        case 10: 
            return getStatusCode();
        case 11: 
            return getWarningTolerance();
        case 12: 
            return getErrorTolerance();
        case 13: 
            return getPolicyViolationFlag();
        case 14: 
            return getPreventSubmissionFlag();
        case 15: 
            return getIndividAttendeeAmountFlag();
        case 16: 
            return getRateLimitTypeCode();
        case 17: 
            return getSingleInstanceLimitFlag();
        case 18: 
            return getAttendeeTypesFlag();
        case 19: 
            return getDispWarningToUserFlag();
        case 20: 
            return getEnabledRateLimitFlag();
        case 21: 
            return getEmployeeAttendeeAmountCode();
        case 22: 
            return getEmployeeAttendeeInformationFlag();
        case 23: 
            return getEmployerCreationFlag();
        case 24: 
            return getEmployeeRequiredAsAttendeeFlag();
        case 25: 
            return getEmployeeRateDeterminantFlag();
        case 26: 
            return getEmployeeAttendeeAmount();
        case 27: 
            return getNonEmployeeAttendeeAddrsCode();
        case 28: 
            return getNonEmployeeAttendeeAmountCode();
        case 29: 
            return getNonEmployeeAttendeeTypeCode();
        case 30: 
            return getNonEmployeeCreationFlag();
        case 31: 
            return getNonEmployeeJobTitleCode();
        case 32: 
            return getNonEmployeeAttendeeInformationFlag();
        case 33: 
            return getNonEmployeeRateDeterminantFlag();
        case 34: 
            return getNonEmployeeRequiredAttendeeFlag();
        case 35: 
            return getNonEmployeeAttendeeType();
        case 36: 
            return getNonEmployeeAttendeeAmount();
        case 37: 
            return getNonEmployeeAttendeeAddrs();
        case 38: 
            return getNonEmployeeJobTitle();
        case 39: 
            return getNonEmployeeCreation();
        // No name maps to 40, so the cases jump from 39 to 41.
        case 41: 
            return getPeriodDayAffinityInteger();
        case 42: 
            return getPeriodMonth();
        case 43: 
            return getYearlyLimitFlag();
        case 44: 
            return getPolicyEnforcement();
        case 45: 
            return getRateLimitType();
        case 46: 
            return getEmployerCreation();
        case 47: 
            return getNonEmployeeRequiredAttendee();
        case 48: 
            return getEmployeeRateDeterminant();
        case 49: 
            return getNonEmployeeRateDeterminant();
        }
        return null;
    }

    /**
     * Key 11; boxed as Double by getAttribute, 0 until set.
     */
    public double getWarningTolerance() {
        return this.warningTolerance;
    }

    public void setPreventSubmissionFlag(boolean preventSubmissionFlag) {
        this.preventSubmissionFlag = preventSubmissionFlag;
    }

    /**
     * Returns the live key set of the static map shared by all instances, not a copy; it includes
     * "policyLines" once any Policy has run addPolicyLine.
     */
    @Override
    public Set<String> getKeys() {
        return attributeIndex.keySet();
    }

    /**
     * Key 18; getAttribute boxes it as Boolean.
     */
    public boolean getAttendeeTypesFlag() {
        return this.attendeeTypesFlag;
    }

    public void setRateLimitType(String rateLimitType) {
        this.rateLimitType = rateLimitType;
    }

    /**
     * Builds a fresh one-entry list on each call naming "AccommodationPolicyLine", the child name
     * that putChild accepts.
     */
    @Override
    public ArrayList<String> getChildNames() {
        ArrayList<String> retval = new ArrayList<String>();
        retval.add("AccommodationPolicyLine");
        return retval;
    }

    /**
     * Key 19.
     */
    public boolean getDispWarningToUserFlag() {
        return this.dispWarningToUserFlag;
    }

    public void setRateLimitTypeCode(String rateLimitTypeCode) {
        this.rateLimitTypeCode = rateLimitTypeCode;
    }

    public boolean getEmployeeAttendeeInformationFlag() {
        return this.employeeAttendeeInformationFlag;
    }

    public void setSingleInstanceLimitFlag(boolean singleInstanceLimitFlag) {
        this.singleInstanceLimitFlag = singleInstanceLimitFlag;
    }

    public boolean getEmployeeRateDeterminantFlag() {
        return this.employeeRateDeterminantFlag;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public boolean getEmployeeRequiredAsAttendeeFlag() {
        return this.employeeRequiredAsAttendeeFlag;
    }

    public void setWarningTolerance(double warningTolerance) {
        this.warningTolerance = warningTolerance;
    }

    @Override
    public void putAttribute(String attribute, Object obj) {
        // Unknown names give -1 and nothing is stored.
        int key = (attributeIndex.get(attribute) == null) ? -1 : attributeIndex.get(attribute);
        // obj must be a String or the cast throws, and a null obj throws NullPointerException at
        // equals.
        String value = (String)obj;
        // "EXMNULL" marks an explicit null value
        if (value.equals("EXMNULL"))
            value = null;
        // Text keys store the value or null as is. Flag keys use Boolean.valueOf, which gives true
        // only for "true" in any letter case and false for null, so "EXMNULL" clears a flag.
        // Numbers missing from the switch, such as 40 or 50, fall through with no effect.
        switch (key) {
            case 1: 
                setDescription(value);
                break;
            case 2: 
                setPolicyName(value);
                break;
            case 3: 
                setCurrency(value);
                break;
            case 4: 
                setPolicyEnforcementCode(value);
                break;
            case 5: 
                setCurrency2(value);
                break;
            case 6: 
                setReference(value);
                break;
            case 7: 
                setCurrencyOption(value);
                break;
            case 8: 
                setCurrencyOptionCode(value);
                break;
            case 9: 
                setStatus(value);
                break;
            case 10: 
                setStatusCode(value);
                break;
            case 11: 
                // Double.valueOf turns "0.1" into 0.1; non-numeric text throws
                // NumberFormatException and a null value, including "EXMNULL", throws
                // NullPointerException, both before the setter runs.
                setWarningTolerance(Double.valueOf(value).doubleValue());
                break;
            case 12: 
                setErrorTolerance(Double.valueOf(value).doubleValue());
                break;
            case 13: 
                // For example "TRUE" stores true, while "yes", "1" or "Y" store false.
                setPolicyViolationFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 14: 
                setPreventSubmissionFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 15: 
                setIndividAttendeeAmountFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 16: 
                setRateLimitTypeCode(value);
                break;
            case 17: 
                setSingleInstanceLimitFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 18: 
                setAttendeeTypesFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 19: 
                setDispWarningToUserFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 20: 
                setEnabledRateLimitFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 21: 
                setEmployeeAttendeeAmountCode(value);
                break;
            case 22: 
                setEmployeeAttendeeInformationFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 23: 
                setEmployerCreationFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 24: 
                setEmployeeRequiredAsAttendeeFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 25: 
                setEmployeeRateDeterminantFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 26: 
                setEmployeeAttendeeAmount(value);
                break;
            case 27: 
                setNonEmployeeAttendeeAddrsCode(value);
                break;
            case 28: 
                setNonEmployeeAttendeeAmountCode(value);
                break;
            case 29: 
                setNonEmployeeAttendeeTypeCode(value);
                break;
            case 30: 
                setNonEmployeeCreationFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 31: 
                setNonEmployeeJobTitleCode(value);
                break;
            case 32: 
                setNonEmployeeAttendeeInformationFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 33: 
                setNonEmployeeRateDeterminantFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 34: 
                setNonEmployeeRequiredAttendeeFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 35: 
                setNonEmployeeAttendeeType(value);
                break;
            case 36: 
                setNonEmployeeAttendeeAmount(value);
                break;
            case 37: 
                setNonEmployeeAttendeeAddrs(value);
                break;
            case 38: 
                setNonEmployeeJobTitle(value);
                break;
            case 39: 
                setNonEmployeeCreation(value);
                break;
            case 41: 
                setPeriodDayAffinityInteger(value);
                break;
            case 42: 
                setPeriodMonth(value);
                break;
            case 43: 
                setYearlyLimitFlag(Boolean.valueOf(value).booleanValue());
                break;
            case 44: 
                setPolicyEnforcement(value);
                break;
            case 45: 
                setRateLimitType(value);
                break;
            case 46: 
                setEmployerCreation(value);
                break;
            case 47: 
                setNonEmployeeRequiredAttendee(value);
                break;
            case 48: 
                setEmployeeRateDeterminant(value);
                break;
            case 49: 
                setNonEmployeeRateDeterminant(value);
        }
    }

    public boolean getEmployerCreationFlag() {
        return this.employerCreationFlag;
    }

    public void setYearlyLimitFlag(boolean yearlyLimitFlag) {
        this.yearlyLimitFlag = yearlyLimitFlag;
    }

    public boolean getEnabledRateLimitFlag() {
        return this.enabledRateLimitFlag;
    }

    public boolean getIndividAttendeeAmountFlag() {
        return this.individAttendeeAmountFlag;
    }

    public boolean getNonEmployeeAttendeeInformationFlag() {
        return this.nonEmployeeAttendeeInformationFlag;
    }

    public boolean getNonEmployeeCreationFlag() {
        return this.nonEmployeeCreationFlag;
    }

    public boolean getNonEmployeeRateDeterminantFlag() {
        return this.nonEmployeeRateDeterminantFlag;
    }

    public boolean getNonEmployeeRequiredAttendeeFlag() {
        return this.nonEmployeeRequiredAttendeeFlag;
    }

    /**
     * Key 13; false until set, and false again after "EXMNULL" or any text other than "true".
     */
    public boolean getPolicyViolationFlag() {
        return this.policyViolationFlag;
    }

    /**
     * Key 14, same conversion.
     */
    public boolean getPreventSubmissionFlag() {
        return this.preventSubmissionFlag;
    }

    /**
     * Key 17.
     */
    public boolean getSingleInstanceLimitFlag() {
        return this.singleInstanceLimitFlag;
    }

    /**
     * Key 43.
     */
    public boolean getYearlyLimitFlag() {
        return this.yearlyLimitFlag;
    }

    public void setAttendeeTypesFlag(boolean attendeeTypesFlag) {
        this.attendeeTypesFlag = attendeeTypesFlag;
    }

    /**
     * Key 5, named "Currency" in attributeIndex.
     */
    public void setCurrency2(String currency2) {
        this.currency2 = currency2;
    }

    public void setCurrencyOption(String currencyOption) {
        this.currencyOption = currencyOption;
    }

    public void setDispWarningToUserFlag(boolean dispWarningToUserFlag) {
        this.dispWarningToUserFlag = dispWarningToUserFlag;
    }

    /**
     * Key 26, stored as text.
     */
    public void setEmployeeAttendeeAmount(String employeeAttendeeAmount) {
        this.employeeAttendeeAmount = employeeAttendeeAmount;
    }

    public void setEmployeeAttendeeAmountCode(String employeeAttendeeAmountCode) {
        this.employeeAttendeeAmountCode = employeeAttendeeAmountCode;
    }

    /**
     * Key 22.
     */
    public void setEmployeeAttendeeInformationFlag(boolean employeeAttendeeInformationFlag) {
        this.employeeAttendeeInformationFlag = employeeAttendeeInformationFlag;
    }

    /**
     * Flag fields, false until a flag key sets them.
     */
    boolean employeeAttendeeInformationFlag;
    boolean employerCreationFlag;
    boolean employeeRequiredAsAttendeeFlag;
    boolean employeeRateDeterminantFlag;
    boolean nonEmployeeCreationFlag;
    boolean nonEmployeeAttendeeInformationFlag;
    boolean nonEmployeeRateDeterminantFlag;
    boolean nonEmployeeRequiredAttendeeFlag;
    boolean yearlyLimitFlag;
    boolean attendeeTypesFlag;

    /**
     * Text fields, null until their keys set them.
     */
    String nonEmployeeAttendeeType;
    String periodDayAffinityInteger;
    String periodMonth;
    String statusCode;
    String policyEnforcement;
    String policyEnforcementCode;
    String rateLimitType;
    String rateLimitTypeCode;

    /**
     * Tolerances from keys 11 and 12, 0 until set.
     */
    double warningTolerance;
    double errorTolerance;

    /**
     * More flag fields, false by default.
     */
    boolean policyViolationFlag;
    boolean preventSubmissionFlag;
    boolean individAttendeeAmountFlag;
    boolean singleInstanceLimitFlag;
    boolean dispWarningToUserFlag;
    boolean enabledRateLimitFlag;

    /**
     * Text fields, each with its own key in attributeIndex, null until set.
     */
    String currency2;
    String currencyOption;
    String employeeAttendeeAmountCode;
    String employeeAttendeeAmount;
    String nonEmployeeAttendeeAddrsCode;
    String nonEmployeeAttendeeAmountCode;
    String nonEmployeeAttendeeTypeCode;
    String nonEmployeeJobTitleCode;
    String nonEmployeeAttendeeAmount;
    String nonEmployeeAttendeeAddrs;
    String nonEmployeeJobTitle;
    String nonEmployeeCreation;
    String employerCreation;
    String employeeRateDeterminant;
    String nonEmployeeRateDeterminant;
    String nonEmployeeRequiredAttendee;
    
    /**
     * Attribute name to key number, shared by all Policy instances; filled once by the static
     * block and extended at run time by addPolicyLine. A new attribute needs an entry here and a
     * matching case in both getAttribute and putAttribute.
     */
    private static final HashMap<String, Integer> attributeIndex = new HashMap<String, Integer>();

    static {
        // Key 1's name is "PolicyId", but its value is kept by setDescription and read by
        // getDescription, which is why getPolicyId returns getDescription.
        attributeIndex.put("PolicyId", 1);
        attributeIndex.put("PolicyName", 2);
        attributeIndex.put("Description", 3);
        attributeIndex.put("PolicyEnforcementCode", 4);
        // "Currency" is key 5 and "CurrencyCode" key 6, which reach currency2 and the inherited
        // reference accessors.
        attributeIndex.put("Currency", 5);
        attributeIndex.put("CurrencyCode", 6);
        attributeIndex.put("CurrencyOption", 7);
        attributeIndex.put("CurrencyOptionCode", 8);
        attributeIndex.put("Status", 9);
        attributeIndex.put("StatusCode", 10);
        attributeIndex.put("WarningTolerance", 11);
        attributeIndex.put("ErrorTolerance", 12);
        attributeIndex.put("PolicyViolationFlag", 13);
        attributeIndex.put("PreventSubmissionFlag", 14);
        attributeIndex.put("IndividAttendeeAmountFlag", 15);
        attributeIndex.put("RateLimitTypeCode", 16);
        attributeIndex.put("SingleInstanceLimitFlag", 17);
        attributeIndex.put("AttendeeTypesFlag", 18);
        attributeIndex.put("DispWarningToUserFlag", 19);
        attributeIndex.put("EnabledRateLimitFlag", 20);
        attributeIndex.put("EmployeeAttendeeAmountCode", 21);
        attributeIndex.put("EmployeeAttendeeInformationFlag", 22);
        attributeIndex.put("EmployerCreationFlag", 23);
        attributeIndex.put("EmployeeRequiredAsAttendeeFlag", 24);
        attributeIndex.put("EmployeeRateDeterminantFlag", 25);
        attributeIndex.put("EmployeeAttendeeAmount", 26);
        attributeIndex.put("NonEmployeeAttendeeAddrsCode", 27);
        attributeIndex.put("NonEmployeeAttendeeAmountCode", 28);
        attributeIndex.put("NonEmployeeAttendeeTypeCode", 29);
        attributeIndex.put("NonEmployeeCreationFlag", 30);
        attributeIndex.put("NonEmployeeJobTitleCode", 31);
        attributeIndex.put("NonEmployeeAttendeeInformationFlag", 32);
        attributeIndex.put("NonEmployeeRateDeterminantFlag", 33);
        attributeIndex.put("NonEmployeeRequiredAttendeeFlag", 34);
        attributeIndex.put("NonEmployeeAttendeeType", 35);
        attributeIndex.put("NonEmployeeAttendeeAmount", 36);
        attributeIndex.put("NonEmployeeAttendeeAddrs", 37);
        attributeIndex.put("NonEmployeeJobTitle", 38);
        attributeIndex.put("NonEmployeeCreation", 39);
        // Numbering resumes at 41; 40 is unused, and 50 is added later by addPolicyLine.
        attributeIndex.put("PeriodDayAffinityInteger", 41);
        attributeIndex.put("PeriodMonth", 42);
        attributeIndex.put("YearlyLimitFlag", 43);
        attributeIndex.put("PolicyEnforcement", 44);
        attributeIndex.put("RateLimitType", 45);
        attributeIndex.put("EmployerCreation", 46);
        attributeIndex.put("NonEmployeeRequiredAttendee", 47);
        attributeIndex.put("EmployeeRateDeterminant", 48);
        attributeIndex.put("NonEmployeeRateDeterminant", 49);
    }
}
