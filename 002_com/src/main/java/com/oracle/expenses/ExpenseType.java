/*
 * Holds the setup of one expense type and converts it to and from name/string pairs. The setup
 * covers receipt, justification, itemization and project rules, thresholds, dates and behaviour
 * codes. The static fieldIds table maps each attribute name to a case number. putAttribute uses
 * that number to parse an incoming string into a long, double, boolean, date or string field, and
 * getAttribute renders the field back as a string. findByPrompt looks a type up in a list by its
 * prompt, and isDateWithinRange checks a usage date against the type's start and end dates.
 */
package com.oracle.expenses;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import app.attrs.ColorPalette;

public class ExpenseType extends DataObject {
    private long typeId;
    private long attendeeSetupId;
    private long templateId;
    private String category;
    private String prompt;
    private String typeName;
    private String receiptCode;
    /**
     * putAttribute parses text into the flags held as booleans, and getAttribute renders them back
     * as "true" or "false". Flags held as Strings, such as receiptFlag, are stored exactly as
     * given.
     */
    private boolean projectReceiptFlag;
    private String receiptFlag;
    /**
     * Thresholds and amounts are doubles. putAttribute parses them with parseDoubleOrZero, and
     * getAttribute returns them through String.valueOf, so 10 reads back as "10.0".
     */
    private double receiptThreshold;
    private String ccReceiptFlag;
    private double ccReceiptThreshold;
    private double justificationThreshold;
    /**
     * True only when the raw text was exactly "Y"; see setEnableProjectsFlag.
     */
    private boolean enableProjectsFlag;
    private long companyPolicyId;
    private long dataCaptureRuleId;
    private boolean itemizationRequiredFlag;
    private String itemizationBehaviourCode;
    private String vatCode;
    private String justificationRequiredFlag;
    private String paExpenditureType;
    private double requireReceiptAmount;
    private double cardRequireReceiptAmount;
    private boolean negReceiptRequiredFlag;
    private boolean receiptRequiredFlag;
    private boolean showDffFlag;
    private String receiptRequiredCode;
    private double justificationAmount;
    private double receiptThresholdAmount;
    private String currencyCode;
    private String codeCombinationId;
    private boolean projectReceiptRequiredFlag;
    /**
     * putAttribute sets this to -1 when the incoming value is missing, while the other ids fall
     * back through parseLongOrZero.
     */
    private long parentTypeId;
    private boolean locationSearchableFlag;
    private boolean webEnabledFlag;
    private String businessUnit;
    private String descriptionBehaviourCode;
    private boolean dispRcptViolationFlag;
    private boolean itemizationOnlyFlag;
    private String locationBehaviourCode;
    private String merchantBehaviourCode;
    private String numberOfDaysBehaviourCode;
    private String orgId;
    private String taxClassificationCode;
    private String dispRcptViolation;

    /**
     * Each id must equal the case label that getAttribute and putAttribute use for the same name.
     * The first 36 ids are ColorPalette.zeroValue plus a fixed offset.
     */
    private static final HashMap<String,Integer> fieldIds = new HashMap<String, Integer>();

    static {
        fieldIds.put("TypeId", ColorPalette.zeroValue + 1);
        fieldIds.put("TemplateId", ColorPalette.zeroValue + 2);
        fieldIds.put("Name", ColorPalette.zeroValue + 3);
        fieldIds.put("Prompt", ColorPalette.zeroValue + 4);
        fieldIds.put("StartDate", ColorPalette.zeroValue + 5);
        fieldIds.put("EndDate", ColorPalette.zeroValue + 6);
        fieldIds.put("Category", ColorPalette.zeroValue + 7);
        fieldIds.put("ReceiptCode", ColorPalette.zeroValue + 8);
        fieldIds.put("ProjectReceiptFlag", ColorPalette.zeroValue + 9);
        fieldIds.put("ReceiptFlag", ColorPalette.zeroValue + 10);
        fieldIds.put("ReceiptThreshold", ColorPalette.zeroValue + 11);
        fieldIds.put("CCReceiptFlag", ColorPalette.zeroValue + 12);
        fieldIds.put("CCReceiptThreshold", ColorPalette.zeroValue + 13);
        fieldIds.put("JustificationThreshold", ColorPalette.zeroValue + 14);
        fieldIds.put("EnableProjectsFlag", ColorPalette.zeroValue + 15);
        fieldIds.put("CompanyPolicyId", ColorPalette.zeroValue + 16);
        fieldIds.put("DataCaptureRuleId", ColorPalette.zeroValue + 17);
        fieldIds.put("ItemizationRequiredFlag", ColorPalette.zeroValue + 18);
        fieldIds.put("ItemizationBehaviourCode", ColorPalette.zeroValue + 19);
        fieldIds.put("VatCode", ColorPalette.zeroValue + 20);
        fieldIds.put("JustificationRequiredFlag", ColorPalette.zeroValue + 21);
        fieldIds.put("PaExpenditureType", ColorPalette.zeroValue + 22);
        fieldIds.put("RequireReceiptAmount", ColorPalette.zeroValue + 23);
        fieldIds.put("CardRequireReceiptAmount", ColorPalette.zeroValue + 24);
        fieldIds.put("NegReceiptRequiredFlag", ColorPalette.zeroValue + 25);
        fieldIds.put("ReceiptRequiredFlag", ColorPalette.zeroValue + 26);
        fieldIds.put("ShowDffFlag", ColorPalette.zeroValue + 27);
        fieldIds.put("ReceiptRequiredCode", ColorPalette.zeroValue + 28);
        fieldIds.put("JustificationAmount", ColorPalette.zeroValue + 29);
        fieldIds.put("ReceiptThresholdAmount", ColorPalette.zeroValue + 30);
        fieldIds.put("CurrencyCode", ColorPalette.zeroValue + 31);
        fieldIds.put("CodeCombinationId", ColorPalette.zeroValue + 32);
        fieldIds.put("ProjectReceiptRequiredFlag", ColorPalette.zeroValue + 33);
        fieldIds.put("ParentTypeId", ColorPalette.zeroValue + 34);
        fieldIds.put("LocationSearchableFlag", ColorPalette.zeroValue + 35);
        fieldIds.put("WebEnabledFlag", ColorPalette.zeroValue + 36);

        // The remaining ids count on from the map size. With the 36 distinct names above already
        // in place, BusinessUnit gets 36 + 1 = 37, the next name gets 38, and DispRcptViolation
        // gets 46. Adding, removing or duplicating a name before this point shifts all ten.
        fieldIds.put("BusinessUnit", fieldIds.size() + 1);
        fieldIds.put("DescriptionBehaviourCode", fieldIds.size() + 1);
        fieldIds.put("DispRcptViolationFlag", fieldIds.size() + 1);
        fieldIds.put("ItemizationOnlyFlag", fieldIds.size() + 1);
        fieldIds.put("LocationBehaviourCode", fieldIds.size() + 1);
        fieldIds.put("MerchantBehaviourCode", fieldIds.size() + 1);
        fieldIds.put("NumberOfDaysBehaviourCode", fieldIds.size() + 1);
        fieldIds.put("OrgId", fieldIds.size() + 1);
        fieldIds.put("TaxClassificationCode", fieldIds.size() + 1);
        fieldIds.put("DispRcptViolation", fieldIds.size() + 1);
    }

    /**
     * Leaves every field at its default: ids 0, thresholds 0.0, flags false, and strings and dates
     * null.
     */
    public ExpenseType(){

    }

    /**
     * Passes the name to DataObject; the fields start at the same defaults as with the no-argument
     * constructor.
     */
    public ExpenseType(String name) {
        super(name);
    }

    /**
     * Returns the first entry whose prompt equals the given one exactly, case included. Returns
     * null when the prompt is null or empty or when nothing matches. The list must not be null,
     * and every non-null entry must be an ExpenseType or the cast throws ClassCastException; null
     * entries are skipped.
     */
    public static ExpenseType findByPrompt(String prompt, ArrayList<DataObject> list) {
        if(prompt == null || prompt.isEmpty()){
            return null;
        }
        for (DataObject item : list){
            ExpenseType expenseType = (ExpenseType) item;
            if(expenseType != null && prompt.equals(expenseType.getPrompt())){
                return expenseType;
            }
        }
        return null;
    }

    public String getNumberOfDaysBehaviourCode() {
        return numberOfDaysBehaviourCode;
    }

    public void setReceiptFlag(String receiptFlag) {
        this.receiptFlag = receiptFlag;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setReceiptRequiredCode(String receiptRequiredCode) {
        this.receiptRequiredCode = receiptRequiredCode;
    }

    public long getParentTypeId() {
        return parentTypeId;
    }

    public void setReceiptRequiredFlag(boolean receiptRequiredFlag) {
        this.receiptRequiredFlag = receiptRequiredFlag;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setReceiptThreshold(double receiptThreshold) {
        this.receiptThreshold = receiptThreshold;
    }

    public String getReceiptFlag() {
        return receiptFlag;
    }

    public void setReceiptThresholdAmount(double receiptThresholdAmount) {
        this.receiptThresholdAmount = receiptThresholdAmount;
    }

    public double getReceiptThreshold() {
        return receiptThreshold;
    }

    public void setRequireReceiptAmount(double requireReceiptAmount) {
        this.requireReceiptAmount = requireReceiptAmount;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setShowDffFlag(boolean showDffFlag) {
        this.showDffFlag = showDffFlag;
    }

    public String getTaxClassificationCode() {
        return taxClassificationCode;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTaxClassificationCode(String taxClassificationCode) {
        this.taxClassificationCode = taxClassificationCode;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public boolean isDispRcptViolationFlag() {
        return dispRcptViolationFlag;
    }

    public void setVatCode(String vatCode) {
        this.vatCode = vatCode;
    }

    public boolean isEnableProjectsFlag() {
        return enableProjectsFlag;
    }

    public void setWebEnabledFlag(boolean webEnabledFlag) {
        this.webEnabledFlag = webEnabledFlag;
    }

    public boolean isItemizationOnlyFlag() {
        return itemizationOnlyFlag;
    }

    public boolean isItemizationRequiredFlag() {
        return itemizationRequiredFlag;
    }

    public boolean isLocationSearchableFlag() {
        return locationSearchableFlag;
    }

    public boolean isProjectReceiptFlag() {
        return projectReceiptFlag;
    }

    /**
     * putAttribute and getAttribute read and write these as yyyy-MM-dd text, and isDateWithinRange
     * tests against them.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Both bounds are inclusive and compared to the millisecond. A usage date equal to the start
     * date passes, and one after the end date fails. A null usage or start date always gives
     * false. A null end date leaves the range open, so any usage on or after the start passes.
     */
    public boolean isDateWithinRange(Date usageDate) {
        if ((usageDate != null) && (getStartDate() != null) && (usageDate.compareTo(getStartDate()) >= 0)) {
            if (getEndDate() == null) {
                return true;
            } else return usageDate.compareTo(getEndDate()) <= 0;
        } else {
            return false;
        }
    }

    public boolean isWebEnabledFlag() {
        return webEnabledFlag;
    }

    public void setBusinessUnit(String businessUnit) {
        this.businessUnit = businessUnit;
    }

    public void setCardRequireReceiptAmount(double cardRequireReceiptAmount) {
        this.cardRequireReceiptAmount = cardRequireReceiptAmount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCcReceiptFlag(String ccReceiptFlag) {
        this.ccReceiptFlag = ccReceiptFlag;
    }

    public void setCcReceiptThreshold(double ccReceiptThreshold) {
        this.ccReceiptThreshold = ccReceiptThreshold;
    }

    public void setCodeCombinationId(String codeCombinationId) {
        this.codeCombinationId = codeCombinationId;
    }

    public void setCompanyPolicyId(long companyPolicyId) {
        this.companyPolicyId = companyPolicyId;
    }

    /**
     * Expense types carry no child objects, so children passed here are dropped.
     */
    @Override
    public void putChild(String name, DataObject val) {

    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    @Override
    public void putChildren(String name, ArrayList<DataObject> list) {

    }

    public void setDataCaptureRuleId(long dataCaptureRuleId) {
        this.dataCaptureRuleId = dataCaptureRuleId;
    }

    @Override
    public Object getAttribute(String name) {
        String fieldValue = null;

        Integer id = fieldIds.get(name);
        // A name missing from fieldIds becomes -1, which matches no case, so the method returns
        // null.
        int fieldId = (id == null ? -1 : id);

        // Case order does not matter in a switch; 28 is listed early but behaves like the rest.
        switch (fieldId) {
            case 1:
                // Numbers go through String.valueOf, so a long id of 12 gives "12" and a double
                // threshold of 25 gives "25.0".
                fieldValue = String.valueOf(getTypeId());
                break;
            case 2:
                fieldValue = String.valueOf(getTemplateId());
                break;
            case 3:
                // The Name key reads the typeName field.
                fieldValue = getTypeName();
                break;
            case 4:
                fieldValue = getPrompt();
                break;
            case 5:
                // Dates use the same yyyy-MM-dd pattern that putAttribute parses with, so a date
                // written and read back keeps its day.
                fieldValue = ExpenseUtils.formatDate(getStartDate(), "yyyy-MM-dd");
                break;
            case 6:
                fieldValue = ExpenseUtils.formatDate(getEndDate(), "yyyy-MM-dd");
                break;
            case 7:
                fieldValue = getCategory();
                break;
            case 8:
                // Some string fields are read directly instead of through getters; the result is
                // the same stored value.
                fieldValue = receiptCode;
                break;
            case 28:
                fieldValue = receiptRequiredCode;
                break;
            case 9:
                // Boolean flags come back as "true" or "false".
                fieldValue = String.valueOf(isProjectReceiptFlag());
                break;
            case 10:
                fieldValue = getReceiptFlag();
                break;
            case 11:
                fieldValue = String.valueOf(getReceiptThreshold());
                break;
            case 12:
                fieldValue = getCcReceiptFlag();
                break;
            case 13:
                fieldValue = String.valueOf(getCcReceiptThreshold());
                break;
            case 14:
                fieldValue = String.valueOf(getJustificationThreshold());
                break;
            case 15:
                fieldValue = String.valueOf(isEnableProjectsFlag());
                break;
            case 16:
                fieldValue = String.valueOf(getCompanyPolicyId());
                break;
            case 17:
                // Ids default to 0, so an unset rule id reads back as "0" and not null.
                fieldValue = String.valueOf(getDataCaptureRuleId());
                break;
            case 18:
                fieldValue = String.valueOf(isItemizationRequiredFlag());
                break;
            case 19:
                // An unset behaviour code is returned as null, like the other string fields.
                fieldValue = getItemizationBehaviourCode();
                break;
            case 20:
                fieldValue = vatCode;
                break;
            case 21:
                fieldValue = justificationRequiredFlag;
                break;
            case 22:
                fieldValue = paExpenditureType;
                break;
            case 23:
                // These amounts are rendered like the thresholds above, and read "0.0" when unset.
                fieldValue = String.valueOf(requireReceiptAmount);
                break;
            case 24:
                fieldValue = String.valueOf(cardRequireReceiptAmount);
                break;
            case 25:
                fieldValue = String.valueOf(negReceiptRequiredFlag);
                break;
            case 26:
                fieldValue = String.valueOf(receiptRequiredFlag);
                break;
            case 27:
                fieldValue = String.valueOf(showDffFlag);
                break;
            case 29:
                fieldValue = String.valueOf(justificationAmount);
                break;
            case 30:
                fieldValue = String.valueOf(receiptThresholdAmount);
                break;
            case 31:
                fieldValue = currencyCode;
                break;
            case 32:
                fieldValue = codeCombinationId;
                break;
            case 33:
                fieldValue = String.valueOf(projectReceiptRequiredFlag);
                break;
            case 34:
                // An unset parent type id reads "0", while one cleared through putAttribute reads
                // "-1".
                fieldValue = String.valueOf(getParentTypeId());
                break;
            case 35:
                fieldValue = String.valueOf(isLocationSearchableFlag());
                break;
            case 36:
                fieldValue = String.valueOf(isWebEnabledFlag());
                break;
            case 37:
                fieldValue = getBusinessUnit();
                break;
            case 38:
                fieldValue = getDescriptionBehaviourCode();
                break;
            case 39:
                // String concatenation gives the same "true" or "false" text that String.valueOf
                // gives in the other flag cases.
                fieldValue = "" + isDispRcptViolationFlag();
                break;
            case 40:
                fieldValue = "" + isItemizationOnlyFlag();
                break;
            case 41:
                fieldValue = getLocationBehaviourCode();
                break;
            case 42:
                fieldValue = getMerchantBehaviourCode();
                break;
            case 43:
                fieldValue = getNumberOfDaysBehaviourCode();
                break;
            case 44:
                fieldValue = getOrgId();
                break;
            case 45:
                fieldValue = getTaxClassificationCode();
                break;
            case 46:
                fieldValue = getDispRcptViolation();
                break;
        }

        return fieldValue;
    }

    public void setDescriptionBehaviourCode(String descriptionBehaviourCode) {
        this.descriptionBehaviourCode = descriptionBehaviourCode;
    }

    @Override
    public Set<String> getKeys() {
        // The returned set is a view over the shared static map, so removing a name from it
        // removes that name for every instance.
        return fieldIds.keySet();
    }

    public void setDispRcptViolation(String dispRcptViolation) {
        this.dispRcptViolation = dispRcptViolation;
    }

    public void setDispRcptViolationFlag(boolean dispRcptViolationFlag) {
        this.dispRcptViolationFlag = dispRcptViolationFlag;
    }

    public void setEnableProjectsFlag(String enableProjectsFlag) {
        // Only the exact string "Y" sets the flag; "y", "N" or any other text clears it. A null
        // argument throws NullPointerException, which is why putAttribute appends an empty string
        // first.
        this.enableProjectsFlag = enableProjectsFlag.equals("Y");
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setPaExpenditureType(String paExpenditureType) {
        this.paExpenditureType = paExpenditureType;
    }

    @Override
    public void putAttribute(String name, Object value) {
        Integer id = fieldIds.get(name);
        int fieldId = (id == null ? -1 : id);
        // A non-String value throws ClassCastException. Only the exact marker EXMNULL becomes null
        // here; a literal "null" string passes through unchanged to the setters.
        String v = value == null ? null : (String) value;
        if ("EXMNULL".equals(v)) {
            v = null;
        }
        switch (fieldId) {
            case 1:
                // Numeric text goes through parseLongOrZero or parseDoubleOrZero, and flag text
                // goes through parseYesNo.
                setTypeId(ExpenseUtils.parseLongOrZero(v));
                break;
            case 2:
                setTemplateId(ExpenseUtils.parseLongOrZero(v));
                break;
            case 3:
                setTypeName(v);
                break;
            case 4:
                setPrompt(v);
                break;
            case 5:
                // Start and end dates are parsed with yyyy-MM-dd, the same pattern getAttribute
                // formats with.
                setStartDate(ExpenseUtils.parseDate(v, "yyyy-MM-dd"));
                break;
            case 6:
                setEndDate(ExpenseUtils.parseDate(v, "yyyy-MM-dd"));
                break;
            case 7:
                setCategory(v);
                break;
            case 8:
                // String fields keep the text as given, including an empty string. Only EXMNULL or
                // a null value becomes null.
                setReceiptCode(v);
                break;
            case 9:
                setProjectReceiptFlag(ExpenseUtils.parseYesNo(v));
                break;
            case 10:
                setReceiptFlag(v);
                break;
            case 11:
                setReceiptThreshold(ExpenseUtils.parseDoubleOrZero(v));
                break;
            case 12:
                setCcReceiptFlag(v);
                break;
            case 13:
                setCcReceiptThreshold(ExpenseUtils.parseDoubleOrZero(v));
                break;
            case 14:
                setJustificationThreshold(ExpenseUtils.parseDoubleOrZero(v));
                break;
            case 15:
                // Appending an empty string turns null into the text "null", so a missing value
                // clears the flag instead of throwing inside setEnableProjectsFlag.
                setEnableProjectsFlag(v + "");
                break;
            case 16:
                setCompanyPolicyId(ExpenseUtils.parseLongOrZero(v));
                break;
            case 17:
                setDataCaptureRuleId(ExpenseUtils.parseLongOrZero(v));
                break;
            case 18:
                setItemizationRequiredFlag(ExpenseUtils.parseYesNo(v));
                break;
            case 19:
                setItemizationBehaviourCode(v);
                break;
            case 20:
                setVatCode(v);
                break;
            case 21:
                setJustificationRequiredFlag(v);
                break;
            case 22:
                setPaExpenditureType(v);
                break;
            case 23:
                setRequireReceiptAmount(ExpenseUtils.parseDoubleOrZero(v));
                break;
            case 24:
                setCardRequireReceiptAmount(ExpenseUtils.parseDoubleOrZero(v));
                break;
            case 25:
                setNegReceiptRequiredFlag(ExpenseUtils.parseYesNo(v));
                break;
            case 26:
                setReceiptRequiredFlag(ExpenseUtils.parseYesNo(v));
                break;
            case 27:
                setShowDffFlag(ExpenseUtils.parseYesNo(v));
                break;
            case 28:
                setReceiptRequiredCode(v);
                break;
            case 29:
                setJustificationAmount(ExpenseUtils.parseDoubleOrZero(v));
                break;
            case 30:
                setReceiptThresholdAmount(ExpenseUtils.parseDoubleOrZero(v));
                break;
            case 31:
                setCurrencyCode(v);
                break;
            case 32:
                // The code combination id is kept as text and is not parsed to a number.
                setCodeCombinationId(v);
                break;
            case 33:
                setProjectReceiptRequiredFlag(ExpenseUtils.parseYesNo(v));
                break;
            case 34:
                // Unlike the other ids, a missing parent type id becomes -1 instead of going
                // through parseLongOrZero. Non-numeric text makes Long.parseLong throw
                // NumberFormatException.
                setParentTypeId(Long.parseLong(v == null ? "-1" : v));
                break;
            case 35:
                setLocationSearchableFlag(ExpenseUtils.parseYesNo(v));
                break;
            case 36:
                setWebEnabledFlag(ExpenseUtils.parseYesNo(v));
                break;
            // From here on the case numbers match the size-based ids assigned at the end of the
            // static block.
            case 37:
                setBusinessUnit(v);
                break;
            case 38:
                setDescriptionBehaviourCode(v);
                break;
            case 39:
                setDispRcptViolationFlag(ExpenseUtils.parseYesNo(v));
                break;
            case 40:
                setItemizationOnlyFlag(ExpenseUtils.parseYesNo(v));
                break;
            case 41:
                setLocationBehaviourCode(v);
                break;
            case 42:
                setMerchantBehaviourCode(v);
                break;
            case 43:
                setNumberOfDaysBehaviourCode(v);
                break;
            case 44:
                setOrgId(v);
                break;
            case 45:
                setTaxClassificationCode(v);
                break;
            case 46:
                setDispRcptViolation(v);
                break;
        }
    }

    public void setItemizationBehaviourCode(String itemizationBehaviourCode) {
        this.itemizationBehaviourCode = itemizationBehaviourCode;
    }

    public void setItemizationOnlyFlag(boolean itemizationOnlyFlag) {
        this.itemizationOnlyFlag = itemizationOnlyFlag;
    }

    public void setItemizationRequiredFlag(boolean itemizationRequiredFlag) {
        this.itemizationRequiredFlag = itemizationRequiredFlag;
    }

    public void setJustificationAmount(double justificationAmount) {
        this.justificationAmount = justificationAmount;
    }

    public String getBusinessUnit() {
        return businessUnit;
    }

    public void setJustificationRequiredFlag(String justificationRequiredFlag) {
        this.justificationRequiredFlag = justificationRequiredFlag;
    }

    public String getCategory() {
        return category;
    }

    public void setJustificationThreshold(double justificationThreshold) {
        this.justificationThreshold = justificationThreshold;
    }

    public String getCcReceiptFlag() {
        return ccReceiptFlag;
    }

    public void setLocationBehaviourCode(String locationBehaviourCode) {
        this.locationBehaviourCode = locationBehaviourCode;
    }

    public double getCcReceiptThreshold() {
        return ccReceiptThreshold;
    }

    public void setLocationSearchableFlag(boolean locationSearchableFlag) {
        this.locationSearchableFlag = locationSearchableFlag;
    }

    public long getCompanyPolicyId() {
        return companyPolicyId;
    }

    public void setMerchantBehaviourCode(String merchantBehaviourCode) {
        this.merchantBehaviourCode = merchantBehaviourCode;
    }

    public long getDataCaptureRuleId() {
        return dataCaptureRuleId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDescriptionBehaviourCode() {
        return descriptionBehaviourCode;
    }

    public void setNegReceiptRequiredFlag(boolean negReceiptRequiredFlag) {
        this.negReceiptRequiredFlag = negReceiptRequiredFlag;
    }

    public String getDispRcptViolation() {
        return dispRcptViolation;
    }

    public void setNumberOfDaysBehaviourCode(String numberOfDaysBehaviourCode) {
        this.numberOfDaysBehaviourCode = numberOfDaysBehaviourCode;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getItemizationBehaviourCode() {
        return itemizationBehaviourCode;
    }

    public void setParentTypeId(long parentTypeId) {
        this.parentTypeId = parentTypeId;
    }

    public double getJustificationThreshold() {
        return justificationThreshold;
    }

    public void setProjectReceiptFlag(boolean projectReceiptFlag) {
        this.projectReceiptFlag = projectReceiptFlag;
    }

    public String getLocationBehaviourCode() {
        return locationBehaviourCode;
    }

    public void setProjectReceiptRequiredFlag(boolean projectReceiptRequiredFlag) {
        this.projectReceiptRequiredFlag = projectReceiptRequiredFlag;
    }

    public String getMerchantBehaviourCode() {
        return merchantBehaviourCode;
    }

    /**
     * findByPrompt matches against this value with exact equals.
     */
    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    /**
     * Exposed under the attribute name Name.
     */
    public String getTypeName() {
        return typeName;
    }

    public void setReceiptCode(String receiptCode) {
        this.receiptCode = receiptCode;
    }


    /**
     * The attendee setup of this type; the type rows carry none, so 0 (no setup).
     */
    public long getAttendeeSetupId() {
        return attendeeSetupId;
    }
}
