/*
 * Holds one expense type's settings as typed fields and lets callers read and write them either
 * through plain getters and setters or by attribute name as strings. A static table shared by all
 * instances maps each attribute name to a number, and getAttribute and setAttribute look the name
 * up and switch on that number, converting between text and the field's type. Dates travel as
 * yyyy-MM-dd text, numbers and booleans go through String.valueOf on the way out and through
 * Long.valueOf or Utils helpers on the way in. Adding an attribute needs a table entry plus a
 * matching case in both switches. isValidForDate tests a date against the start and end window.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class TypeDO extends DataObject {
  /**
   * Name-to-number table shared by every instance and filled once by the static block; keys are
   * matched case-sensitively, so "CCReceiptFlag" and "CcReceiptFlag" are different names and only
   * the first is known.
   */
  private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();
  private long templateId;
  private long typeId;
  private String prompt;
  private String name;
  private Date startDate;
  private Date endDate;
  private String category;
  private String receiptCode;
  private boolean projectReceiptFlag;
  /**
   * Kept as raw text rather than a boolean, so setAttribute stores whatever string arrives without
   * conversion.
   */
  private String receiptFlag;
  private double receiptThreshold;
  private String ccReceiptFlag;
  private double ccReceiptThreshold;
  private double justificationThreshold;
  private long companyPolicyId;
  private long dataCaptureRuleId;
  /**
   * Set from text by setEnableProjectsFlag, unlike the other boolean flags, which take a boolean
   * directly.
   */
  private boolean enableProjectsFlag;
  private boolean itemizationRequiredFlag;
  private String itemizationBehaviourCode;
  private String vatCode;
  private String justificationRequiredFlag;
  private String expenditureType;
  private double requireReceiptAmount;
  private double cardRequireReceiptAmount;
  private boolean negativeReceiptRequiredFlag;
  private boolean receiptRequiredFlag;
  private boolean showDffFlag;
  private String receiptRequiredCode;
  private double justificationAmount;
  private double receiptThresholdAmount;
  private String currencyCode;
  /**
   * Held as a String, unlike the numeric ids, so setAttribute passes the text through unparsed.
   */
  private String codeCombinationId;
  private boolean projectReceiptRequiredFlag;
  /**
   * When set by name with a null or "EXMNULL" value this becomes -1 rather than failing.
   */
  private long parentTypeId;
  private boolean locationSearchableFlag;
  private boolean webEnabledFlag;

  /**
   * Runs once when the class loads, before any instance can call getAttribute or setAttribute.
   */
  static
  {
    // Each stored number is Constants.ZERO.intValue() plus a fixed offset, and the switch cases in
    // getAttribute and setAttribute select on that stored number, so an offset here and the case
    // that handles it must agree.
    attributes.put("TypeId", Constants.ZERO.intValue() + 1);
    attributes.put("TemplateId", Constants.ZERO.intValue() + 2);
    attributes.put("Name", Constants.ZERO.intValue() + 3);
    attributes.put("Prompt", Constants.ZERO.intValue() + 4);
    attributes.put("StartDate", Constants.ZERO.intValue() + 5);
    attributes.put("EndDate", Constants.ZERO.intValue() + 6);
    attributes.put("Category", Constants.ZERO.intValue() + 7);
    attributes.put("ReceiptCode", Constants.ZERO.intValue() + 8);
    attributes.put("ProjectReceiptFlag", Constants.ZERO.intValue() + 9);
    attributes.put("ReceiptFlag", Constants.ZERO.intValue() + 10);
    attributes.put("ReceiptThreshold", Constants.ZERO.intValue() + 11);
    attributes.put("CCReceiptFlag", Constants.ZERO.intValue() + 12);
    attributes.put("CCReceiptThreshold", Constants.ZERO.intValue() + 13);
    attributes.put("JustificationThreshold", Constants.ZERO.intValue() + 14);
    attributes.put("EnableProjectsFlag", Constants.ZERO.intValue() + 15);
    attributes.put("CompanyPolicyId", Constants.ZERO.intValue() + 16);
    attributes.put("DataCaptureRuleId", Constants.ZERO.intValue() + 17);
    attributes.put("ItemizationRequiredFlag", Constants.ZERO.intValue() + 18);
    attributes.put("ItemizationBehaviourCode", Constants.ZERO.intValue() + 19);
    attributes.put("VatCode", Constants.ZERO.intValue() + 20);
    attributes.put("JustificationRequiredFlag", Constants.ZERO.intValue() + 21);
    // The attribute name differs from the field it feeds: "PaExpenditureType" reads and writes
    // expenditureType.
    attributes.put("PaExpenditureType", Constants.ZERO.intValue() + 22);
    attributes.put("RequireReceiptAmount", Constants.ZERO.intValue() + 23);
    attributes.put("CardRequireReceiptAmount", Constants.ZERO.intValue() + 24);
    // Abbreviated name for the negativeReceiptRequiredFlag field; callers must use this exact
    // spelling.
    attributes.put("NegReceiptRequiredFlag", Constants.ZERO.intValue() + 25);
    attributes.put("ReceiptRequiredFlag", Constants.ZERO.intValue() + 26);
    attributes.put("ShowDffFlag", Constants.ZERO.intValue() + 27);
    attributes.put("ReceiptRequiredCode", Constants.ZERO.intValue() + 28);
    attributes.put("JustificationAmount", Constants.ZERO.intValue() + 29);
    attributes.put("ReceiptThresholdAmount", Constants.ZERO.intValue() + 30);
    attributes.put("CurrencyCode", Constants.ZERO.intValue() + 31);
    attributes.put("CodeCombinationId", Constants.ZERO.intValue() + 32);
    attributes.put("ProjectReceiptRequiredFlag", Constants.ZERO.intValue() + 33);
    attributes.put("ParentTypeId", Constants.ZERO.intValue() + 34);
    attributes.put("LocationSearchableFlag", Constants.ZERO.intValue() + 35);
    attributes.put("WebEnabledFlag", Constants.ZERO.intValue() + 36);
  }

  public void setTemplateId(long templateId) {
    this.templateId = templateId;
  }

  public long getTemplateId() {
    return templateId;
  }

  public void setTypeId(long typeId) {
    this.typeId = typeId;
  }

  public long getTypeId() {
    return typeId;
  }

  public void setPrompt(String prompt) {
    this.prompt = prompt;
  }

  public String getPrompt() {
    return prompt;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }

  public Date getEndDate() {
    return endDate;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getCategory() {
    return category;
  }

  public void setReceiptCode(String receiptCode) {
    this.receiptCode = receiptCode;
  }

  public String getReceiptCode() {
    return receiptCode;
  }

  public void setProjectReceiptFlag(boolean projectReceiptFlag) {
    this.projectReceiptFlag = projectReceiptFlag;
  }

  public boolean isProjectReceiptFlag() {
    return projectReceiptFlag;
  }

  public void setReceiptFlag(String receiptFlag) {
    this.receiptFlag = receiptFlag;
  }

  public String getReceiptFlag() {
    return receiptFlag;
  }

  public void setReceiptThreshold(double receiptThreshold) {
    this.receiptThreshold = receiptThreshold;
  }

  public double getReceiptThreshold() {
    return receiptThreshold;
  }

  public String getCcReceiptFlag() {
    return ccReceiptFlag;
  }

  public void setCcReceiptFlag(String ccReceiptFlag) {
    this.ccReceiptFlag = ccReceiptFlag;
  }

  public double getCcReceiptThreshold() {
    return ccReceiptThreshold;
  }

  public void setCcReceiptThreshold(double ccReceiptThreshold) {
    this.ccReceiptThreshold = ccReceiptThreshold;
  }

  public void setJustificationThreshold(double justificationThreshold) {
    this.justificationThreshold = justificationThreshold;
  }

  public double getJustificationThreshold() {
    return justificationThreshold;
  }

  /**
   * Only the exact, case-sensitive text "Y" gives true; "y", "Yes", "true" and null all give
   * false.
   */
  public void setEnableProjectsFlag(String value) {
    enableProjectsFlag = "Y".equals(value);
  }

  public boolean isEnableProjectsFlag() {
    return enableProjectsFlag;
  }

  public void setVatCode(String vatCode) {
    this.vatCode = vatCode;
  }

  public String getVatCode() {
    return vatCode;
  }

  public void setJustificationRequiredFlag(String justificationRequiredFlag) {
    this.justificationRequiredFlag = justificationRequiredFlag;
  }

  public String getJustificationRequiredFlag() {
    return justificationRequiredFlag;
  }

  public void setExpenditureType(String expenditureType) {
    this.expenditureType = expenditureType;
  }

  public String getExpenditureType() {
    return expenditureType;
  }

  public void setDataCaptureRuleId(long dataCaptureRuleId) {
    this.dataCaptureRuleId = dataCaptureRuleId;
  }

  public long getDataCaptureRuleId() {
    return dataCaptureRuleId;
  }

  public void setItemizationRequiredFlag(boolean itemizationRequiredFlag) {
    this.itemizationRequiredFlag = itemizationRequiredFlag;
  }

  public boolean isItemizationRequiredFlag() {
    return itemizationRequiredFlag;
  }

  public String getItemizationBehaviourCode() {
    return itemizationBehaviourCode;
  }

  public void setItemizationBehaviourCode(String itemizationBehaviourCode) {
    this.itemizationBehaviourCode = itemizationBehaviourCode;
  }

  public void setCompanyPolicyId(long companyPolicyId) {
    this.companyPolicyId = companyPolicyId;
  }

  public long getCompanyPolicyId() {
    return companyPolicyId;
  }

  public void setRequireReceiptAmount(double requireReceiptAmount) {
    this.requireReceiptAmount = requireReceiptAmount;
  }

  public double getRequireReceiptAmount() {
    return requireReceiptAmount;
  }

  public void setCardRequireReceiptAmount(double cardRequireReceiptAmount) {
    this.cardRequireReceiptAmount = cardRequireReceiptAmount;
  }

  public double getCardRequireReceiptAmount() {
    return cardRequireReceiptAmount;
  }

  public void setNegativeReceiptRequiredFlag(boolean val) {
    this.negativeReceiptRequiredFlag = val;
  }

  public boolean isNegativeReceiptRequiredFlag() {
    return negativeReceiptRequiredFlag;
  }

  public void setReceiptRequiredFlag(boolean receiptRequiredFlag) {
    this.receiptRequiredFlag = receiptRequiredFlag;
  }

  public boolean isReceiptRequiredFlag() {
    return receiptRequiredFlag;
  }

  public void setShowDffFlag(boolean showDffFlag) {
    this.showDffFlag = showDffFlag;
  }

  public boolean isShowDffFlag() {
    return showDffFlag;
  }

  public void setReceiptRequiredCode(String receiptRequiredCode) {
    this.receiptRequiredCode = receiptRequiredCode;
  }

  public String getReceiptRequiredCode() {
    return receiptRequiredCode;
  }

  public void setJustificationAmount(double justificationAmount) {
    this.justificationAmount = justificationAmount;
  }

  public double getJustificationAmount() {
    return justificationAmount;
  }

  public void setReceiptThresholdAmount(double receiptThresholdAmount) {
    this.receiptThresholdAmount = receiptThresholdAmount;
  }

  public double getReceiptThresholdAmount() {
    return receiptThresholdAmount;
  }

  public void setCurrencyCode(String currencyCode) {
    this.currencyCode = currencyCode;
  }

  public String getCurrencyCode() {
    return currencyCode;
  }

  public void setCodeCombinationId(String codeCombinationId) {
    this.codeCombinationId = codeCombinationId;
  }

  public String getCodeCombinationId() {
    return codeCombinationId;
  }

  public void setProjectReceiptRequiredFlag(boolean projectReceiptRequiredFlag) {
    this.projectReceiptRequiredFlag = projectReceiptRequiredFlag;
  }

  public boolean isProjectReceiptRequiredFlag() {
    return projectReceiptRequiredFlag;
  }

  public long getParentTypeId() {
    return parentTypeId;
  }

  public void setParentTypeId(long parentTypeId) {
    this.parentTypeId = parentTypeId;
  }

  public boolean isLocationSearchableFlag() {
    return locationSearchableFlag;
  }

  public void setLocationSearchableFlag(boolean locationSearchableFlag) {
    this.locationSearchableFlag = locationSearchableFlag;
  }

  public boolean isWebEnabledFlag() {
    return webEnabledFlag;
  }

  public void setWebEnabledFlag(boolean webEnabledFlag) {
    this.webEnabledFlag = webEnabledFlag;
  }

  /**
   * The id is handed to the DataObject constructor; this class keeps no copy of it.
   */
  public TypeDO(String id) {
    super(id);
  }

  public TypeDO() {
    super();
  }

  /**
   * Returns the named field as a String, or null when the name is not in the table or the field
   * itself is null.
   */
  public Object getAttribute(String attrName) {
    Integer attributeIndex = attributes.get(attrName);
    // An unknown name becomes -1, which matches no case, so the switch is skipped and null is
    // returned.
    int attrId = attributeIndex == null ? -1 : attributeIndex.intValue();
    String value = null;
    switch (attrId) {
      case (1):
        // Long ids become plain digits, for example a typeId of 42 gives "42".
        value = String.valueOf(typeId);
        break;
      case (2):
        value = String.valueOf(templateId);
        break;
      case (3):
        value = name;
        break;
      case (4):
        value = prompt;
        break;
      case (5):
        // Dates are formatted as year-month-day only, so any time of day held in the Date is not
        // part of the returned text.
        value = Utils.getStringFromDate(startDate, "yyyy-MM-dd");
        break;
      case (6):
        value = Utils.getStringFromDate(endDate, "yyyy-MM-dd");
        break;
      case (7):
        value = category;
        break;
      case (8):
        value = receiptCode;
        break;
      case (9):
        // Booleans come back as "true" or "false", never "Y" or "N".
        value = String.valueOf(projectReceiptFlag);
        break;
      case (10):
        value = receiptFlag;
        break;
      case (11):
        // Doubles use Double.toString form: 25 gives "25.0", and 10000000 gives "1.0E7", so
        // readers of this text must accept exponent notation.
        value = String.valueOf(receiptThreshold);
        break;
      case (12):
        value = ccReceiptFlag;
        break;
      case (13):
        value = String.valueOf(ccReceiptThreshold);
        break;
      case (14):
        value = String.valueOf(justificationThreshold);
        break;
      case (15):
        value = String.valueOf(enableProjectsFlag);
        break;
      case (16):
        value = String.valueOf(companyPolicyId);
        break;
      case (17):
        value = String.valueOf(dataCaptureRuleId);
        break;
      case (18):
        value = String.valueOf(itemizationRequiredFlag);
        break;
      case (19):
        value = itemizationBehaviourCode;
        break;
      case (20):
        value = vatCode;
        break;
      case (21):
        value = justificationRequiredFlag;
        break;
      case (22):
        value = expenditureType;
        break;
      case (23):
        value = String.valueOf(requireReceiptAmount);
        break;
      case (24):
        value = String.valueOf(cardRequireReceiptAmount);
        break;
      case (25):
        value = String.valueOf(negativeReceiptRequiredFlag);
        break;
      case (26):
        value = String.valueOf(receiptRequiredFlag);
        break;
      case (27):
        value = String.valueOf(showDffFlag);
        break;
      case (28):
        value = receiptRequiredCode;
        break;
      case (29):
        value = String.valueOf(justificationAmount);
        break;
      case (30):
        value = String.valueOf(receiptThresholdAmount);
        break;
      case (31):
        value = currencyCode;
        break;
      case (32):
        value = codeCombinationId;
        break;
      case (33):
        value = String.valueOf(projectReceiptRequiredFlag);
        break;
      case (34):
        value = String.valueOf(parentTypeId);
        break;
      case (35):
        value = String.valueOf(locationSearchableFlag);
        break;
      case (36):
        value = String.valueOf(webEnabledFlag);
        break;
    }
    return value;
  }

  /**
   * Parses the string value into the named field through its setter; an unknown name changes
   * nothing.
   */
  public void setAttribute(String attrName, Object value) {
    Integer attributeIndex = attributes.get(attrName);
    int attrId = attributeIndex == null ? -1 : attributeIndex.intValue();
    // Any non-null value must be a String, since another type fails this cast with
    // ClassCastException.
    String strValue = value == null ? null : (String)value;
    // "EXMNULL" marks an explicitly empty value
    if ("EXMNULL".equals(strValue)) {
      strValue = null;
    }
    // The marker has already been turned into null here, so each case below sees null for both a
    // missing and an explicitly empty value.
    switch (attrId) {
      case (1):
        // Long.valueOf accepts only integer text: null, "EXMNULL" or "42.0" throw
        // NumberFormatException, so a caller must always supply digits for TypeId and TemplateId.
        setTypeId(Long.valueOf(strValue));
        break;
      case (2):
        setTemplateId(Long.valueOf(strValue));
        break;
      case (3):
        setName(strValue);
        break;
      case (4):
        setPrompt(strValue);
        break;
      case (5):
        // The text must follow the yyyy-MM-dd pattern that getAttribute produces, so a value read
        // by name can be written back unchanged.
        setStartDate(Utils.getDateFromString(strValue, "yyyy-MM-dd"));
        break;
      case (6):
        setEndDate(Utils.getDateFromString(strValue, "yyyy-MM-dd"));
        break;
      case (7):
        setCategory(strValue);
        break;
      case (8):
        setReceiptCode(strValue);
        break;
      case (9):
        setProjectReceiptFlag(Utils.stringToBool(strValue));
        break;
      case (10):
        setReceiptFlag(strValue);
        break;
      case (11):
        setReceiptThreshold(Utils.stringToDouble(strValue));
        break;
      case (12):
        setCcReceiptFlag(strValue);
        break;
      case (13):
        setCcReceiptThreshold(Utils.stringToDouble(strValue));
        break;
      case (14):
        setJustificationThreshold(Utils.stringToDouble(strValue));
        break;
      case (15):
        // The raw text goes to setEnableProjectsFlag, which applies its own "Y" rule instead of
        // Utils.stringToBool used by the other flags.
        setEnableProjectsFlag(strValue);
        break;
      case (16):
        // Unlike TypeId and TemplateId, these ids go through Utils.stringToLong rather than
        // Long.valueOf.
        setCompanyPolicyId(Utils.stringToLong(strValue));
        break;
      case (17):
        setDataCaptureRuleId(Utils.stringToLong(strValue));
        break;
      case (18):
        setItemizationRequiredFlag(Utils.stringToBool(strValue));
        break;
      case (19):
        setItemizationBehaviourCode(strValue);
        break;
      case (20):
        setVatCode(strValue);
        break;
      case (21):
        setJustificationRequiredFlag(strValue);
        break;
      case (22):
        setExpenditureType(strValue);
        break;
      case (23):
        setRequireReceiptAmount(Utils.stringToDouble(strValue));
        break;
      case (24):
        setCardRequireReceiptAmount(Utils.stringToDouble(strValue));
        break;
      case (25):
        setNegativeReceiptRequiredFlag(Utils.stringToBool(strValue));
        break;
      case (26):
        setReceiptRequiredFlag(Utils.stringToBool(strValue));
        break;
      case (27):
        setShowDffFlag(Utils.stringToBool(strValue));
        break;
      case (28):
        setReceiptRequiredCode(strValue);
        break;
      case (29):
        setJustificationAmount(Utils.stringToDouble(strValue));
        break;
      case (30):
        setReceiptThresholdAmount(Utils.stringToDouble(strValue));
        break;
      case (31):
        setCurrencyCode(strValue);
        break;
      case (32):
        setCodeCombinationId(strValue);
        break;
      case (33):
        setProjectReceiptRequiredFlag(Utils.stringToBool(strValue));
        break;
      case (34):
        // A null or "EXMNULL" value is replaced by "-1" before parsing, so clearing ParentTypeId
        // stores -1; any other non-integer text still throws NumberFormatException.
        setParentTypeId(Long.valueOf(strValue != null ? strValue : "-1"));
        break;
      case (35):
        setLocationSearchableFlag(Utils.stringToBool(strValue));
        break;
      case (36):
        setWebEnabledFlag(Utils.stringToBool(strValue));
        break;
    }
  }

  /**
   * Returns the HashMap key-set view of the shared static table, not a copy, so removing a name
   * through it removes that attribute for every instance; iteration order is unspecified.
   */
  public Set<String> getAttributes() {
    return attributes.keySet();
  }

  public void addObject(String relationName, Object obj) {
  }

  /**
   * Returns true only when date falls inside the inclusive window from startDate to endDate, where
   * a null endDate leaves the window open-ended.
   */
  public boolean isValidForDate(Date date) {
    // A type with no start date is never valid, whatever its end date.
    if ((date == null) || (getStartDate() == null))
      return false;

    // Date.compareTo works on exact milliseconds, so a date equal to startDate counts as inside,
    // and so does any later moment.
    if (date.compareTo(getStartDate()) >= 0) {
      if (getEndDate() == null)
        return true;
      else
      {
        // The end is inclusive to the millisecond: with endDate at midnight starting day E,
        // midnight on E passes but noon on E fails because it is later.
        if (date.compareTo(getEndDate()) <= 0)
          return true;
        else
          return false;
      }
    } else
      return false;
  }

  public void addChild(String childName, DataObject child) {
  }

  public void addChildList(String childListName, ArrayList<DataObject> list) {}
}
