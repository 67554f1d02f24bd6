/*
 * Holds one user's expense settings and defaults, and converts them to and from named text
 * attributes. The static fieldIds table maps each attribute name to a number. putAttribute uses
 * that number to pick a typed setter, which parses the text and fills in a fallback on bad or
 * missing input. getAttribute uses the same number to render the field back as text, so a stored
 * profile can be written out and read back in. Child records named "OUOption" are gathered into
 * one list through putChild, addByKey and putChildren. getCurrent fetches the first stored profile
 * from ExpenseRepository, and setServerVersion also changes a delay in the shared AppState.
 */
package com.oracle.expenses;

import app.attrs.AppState;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Contains the different customer's settings and default values to apply on expense
 * reports management.
 */
public class ExpenseProfile extends DataObject
{

  /**
   * Static table from attribute name to a number from 1 to 81, one number per name, shared by
   * every instance. getAttribute and putAttribute both switch on these numbers, and getKeys
   * exposes the names. A new attribute needs an entry here plus a case in both switches; a name
   * with no entry reads as null and is ignored on write.
   */
  private static HashMap<String,Integer> fieldIds = new HashMap<String,Integer>();
  /**
   * Raw list of child records. addByKey appends ExpenseDetails objects one at a time; putChildren
   * and setOuOptions replace the whole list. It stays null until one of these runs, so
   * getOuOptions can return null on a fresh profile.
   */
  private ArrayList ouOptions;
  private String currencyCode;
  /**
   * Kept as a boolean, though it arrives as text. It is true only when the incoming text is
   * exactly "true", and getAttribute writes it back as "true" or "false".
   */
  private boolean canAccessProjectTasks;
  private String currencyName;
  private String syncFrequency;
  private String hostUrl;
  private String userName;
  private String language;
  private String mileageUnit;
  /**
   * Parsed from text in setExpenseTemplateId and returned as a decimal string by getAttribute; 0
   * until set.
   */
  private long expenseTemplateId;
  private boolean canAccessCompanyCc;
  private String lastUsedProjectName;
  private String lastUsedTaskName;
  private String lastUsedAwardName;
  private String lastUsedCompanyName;
  private String lastUsedCostCenterName;
  private String lastUsedExpenditureOrgName;
  private String savePasswordLocally;
  private String savePasswordLocallyUsr;
  /**
   * Read and written through putAttribute and getAttribute as "yyyy-MM-dd" text, so any time of
   * day is dropped on the round trip.
   */
  private Date lastSyncDate;
  private String lastSyncBy;
  private String serverVersion;
  private String password; 

  private String receiptCurrencyCode;
  private String functionalCurrencyCode;
  private String expenditureOrgReadOnly;

  private String saveToPhotolib;

  private String reimburseCurrencyCode;
  private String enableReimbCurrencyFlag;
  private String termsAgreementUrl;
  private String isProjectTaskMandatory;
  private String purposeRequiredFlag;
  private String lineDescrRequiredFlag;
  private String isAwardMandatory;
  private String enableAttachments;
  private String voiceAccessFlag;

  private String ocrAccessFlag;
  private String guestAttSearchFlag;
  /**
   * Falls back to 1.0 when the incoming text cannot be parsed as a double; otherwise it holds the
   * parsed value, e.g. "0.05" gives 0.05.
   */
  private double exchangeRateAllowance;

  private long orgId;
  private long employeeId;
  private String employeeName;
  private String receiptRequiredCode;
  private String cashThreshold;
  private String creditThreshold;
  private String missingReceipt;
  private String imageRecptJustFlag;

  private String submissionMessage;

  private String stsUrl;
  /**
   * Parsed with no fallback, so text that is not an int makes the setter throw instead of keeping
   * the old value.
   */
  private int sessionIdleTime;
  private long defaultExpenseAccountId;
  private long profileAttributeId;
  private String expenseEntryFlag;
  private String expenseAccess;
  private String enableProjectFieldsFlag;
  private String accountAccessFlag;
  private String imageCompressionFactor;
  private String enableTaxFieldFlag;
  private String fusionSuffixUrl;
  private String imageSize;
  private String defaultVehicleCategory;
  private String defaultVehicleType;
  private String defaultFuelType;
  private String samlVersion;
  private String canFetchExchangeRate;
  private String displayInverseRate;

  private String activateLogging;

  private String currencyDefaultingEnabled;

  /**
   * The setter resets this to 30 before parsing, so any unparsable input, null included, leaves 30
   * rather than the previous value.
   */
  private int preventFutureDatedDayLimit;
  private int futureDateWarningDayLimit;

  /**
   * Set to -1 when the incoming text is not an int; otherwise it holds the parsed number, which
   * getAttribute returns as text.
   */
  private int authenticationType;

  private String  isCompanySegmentDisabled;
  private String  versionAdjustmentFlag;
  /**
   * Set to 0 when the incoming text cannot be parsed as a long.
   */
  private long buid;
  private String buName;
  private String exRateOptionsAvailable;
  private long jobId;
  private long positionId;
  private long gradeId;
  private long partyId;
  private String expenditureOrgEnabled;
  private String expenditureOrgRequired;


  /**
   * Fills the name table once, when the class loads, before any instance can call getAttribute or
   * putAttribute.
   */
  static
  {
    fieldIds.put("HostURL", Integer.valueOf(1));
    fieldIds.put("UserName", Integer.valueOf(2));
    fieldIds.put("Password", Integer.valueOf(3));
    fieldIds.put("SyncFrequency", Integer.valueOf(4));
    fieldIds.put("Language", Integer.valueOf(5));
    fieldIds.put("MileageUnit", Integer.valueOf(6));
    fieldIds.put("ExpenseTemplateId", Integer.valueOf(7));
    fieldIds.put("CurrencyCode", Integer.valueOf(8));
    fieldIds.put("CanAccessProjectTasks", Integer.valueOf(9));
    fieldIds.put("CanAccessCompanyCc", Integer.valueOf(10));
    fieldIds.put("LastUsedProjectName", Integer.valueOf(11));
    fieldIds.put("LastUsedTaskName", Integer.valueOf(12));
    fieldIds.put("LastUsedAwardName", Integer.valueOf(13));
    fieldIds.put("LastUsedCompanyName", Integer.valueOf(14));
    fieldIds.put("LastUsedCostCenterName", Integer.valueOf(15));
    fieldIds.put("SaveToPhotolib", Integer.valueOf(16));
    fieldIds.put("SavePasswordLocally", Integer.valueOf(17));
    fieldIds.put("SavePasswordLocallyUsr", Integer.valueOf(18));
    fieldIds.put("LastSyncDate", Integer.valueOf(19));
    fieldIds.put("LastSyncBy", Integer.valueOf(20));
    fieldIds.put("ServerVersion", Integer.valueOf(21));
    fieldIds.put("ReimburseCurrencyCode", Integer.valueOf(22));
    fieldIds.put("EnableReimbCurrencyFlag", Integer.valueOf(23));
    fieldIds.put("TermsAgreementUrl", Integer.valueOf(24));
    fieldIds.put("IsProjectTaskMandatory", Integer.valueOf(25));
    fieldIds.put("PurposeRequiredFlag", Integer.valueOf(26));
    fieldIds.put("LineDescrRequiredFlag", Integer.valueOf(27));
    fieldIds.put("IsAwardMandatory", Integer.valueOf(28));
    fieldIds.put("EnableAttachments", Integer.valueOf(29));
    fieldIds.put("VoiceAccessFlag", Integer.valueOf(30));
    fieldIds.put("OcrAccessFlag", Integer.valueOf(31));
    fieldIds.put("GuestAttSearchFlag", Integer.valueOf(32));
    fieldIds.put("OrgId", Integer.valueOf(33));
    fieldIds.put("EmployeeId", Integer.valueOf(34));
    fieldIds.put("EmployeeName", Integer.valueOf(35));
    fieldIds.put("ReceiptRequiredCode", Integer.valueOf(36));
    fieldIds.put("CashThreshold", Integer.valueOf(37));
    // The key is the text "CreditTreshold", and callers must match it exactly because HashMap
    // lookups compare whole strings. It maps to number 38, the case that reads and writes
    // creditThreshold.
    fieldIds.put("CreditTreshold", Integer.valueOf(38));
    fieldIds.put("MissingReceipt", Integer.valueOf(39));
    fieldIds.put("ImageRecptJustFlag", Integer.valueOf(40));
    fieldIds.put("ReceiptCurrencyCode", Integer.valueOf(41));
    fieldIds.put("FunctionalCurrencyCode", Integer.valueOf(42));
    fieldIds.put("SubmissionMessage", Integer.valueOf(43));
    fieldIds.put("StsUrl", Integer.valueOf(44));
    fieldIds.put("SessionIdleTime", Integer.valueOf(45));
    fieldIds.put("DefaultExpenseAccountId", Integer.valueOf(46));
    fieldIds.put("ProfileAttributeId", Integer.valueOf(47));
    fieldIds.put("ExpenseEntryFlag", Integer.valueOf(48));
    fieldIds.put("CurrencyName", Integer.valueOf(49));
    fieldIds.put("ExpenseAccess", Integer.valueOf(50));
    fieldIds.put("EnableProjectFieldsFlag", Integer.valueOf(51));
    fieldIds.put("AccountAccessFlag", Integer.valueOf(52));
    fieldIds.put("ImageCompressionFactor", Integer.valueOf(53));
    fieldIds.put("FusionSuffixUrl", Integer.valueOf(54));
    fieldIds.put("ImageSize", Integer.valueOf(55));
    fieldIds.put("EnableTaxFieldFlag", Integer.valueOf(56));
    fieldIds.put("DefaultVehicleCategory", Integer.valueOf(57));
    fieldIds.put("DefaultVehicleType", Integer.valueOf(58));
    fieldIds.put("DefaultFuelType", Integer.valueOf(59));
    fieldIds.put("SamlVersion", Integer.valueOf(60));
    fieldIds.put("CanFetchExchangeRate", Integer.valueOf(61));
    fieldIds.put("ExchangeRateAllowance", Integer.valueOf(62));
    fieldIds.put("DisplayInverseRate", Integer.valueOf(63));
    fieldIds.put("ActivateLogging", Integer.valueOf(64));
    fieldIds.put("CurrencyDefaultingEnabled", Integer.valueOf(65));

    fieldIds.put("PreventFutureDatedDayLimit", Integer.valueOf(66));
    fieldIds.put("FutureDateWarningDayLimit", Integer.valueOf(67));
    fieldIds.put("AuthenticationType", Integer.valueOf(68));
    fieldIds.put("IsCompanySegmentDisabled", Integer.valueOf(69));
    fieldIds.put("BUID", Integer.valueOf(70));
    fieldIds.put("BUName", Integer.valueOf(71));
    fieldIds.put("VersionAdjustmentFlag", Integer.valueOf(72));
    fieldIds.put("ExRateOptionsAvailable", Integer.valueOf(73));
    fieldIds.put("JobId", Integer.valueOf(74));    
    fieldIds.put("PositionId", Integer.valueOf(75));
    fieldIds.put("GradeId", Integer.valueOf(76));
    fieldIds.put("LastUsedExpenditureOrgName", Integer.valueOf(77));
    fieldIds.put("ExpenditureOrgEnabled", Integer.valueOf(78));
    fieldIds.put("ExpenditureOrgRequired", Integer.valueOf(79));
    fieldIds.put("ExpenditureOrgReadOnly", Integer.valueOf(80));
    fieldIds.put("PartyId", Integer.valueOf(81));
  }

  /**
   * Leaves every field at its Java default (null text, 0 numbers, false booleans) until
   * putAttribute or the setters fill it. The fallbacks such as "N" or 30 exist only inside the
   * setters.
   */
  public ExpenseProfile()
  {

  }

  /**
   * Passes the key straight to the DataObject constructor; no profile fields are set here.
   */
  public ExpenseProfile(String key)
  {
    super(key);
  }

  /**
   * Returns the first stored profile, or null when there is none.
   */
  public static ExpenseProfile getCurrent()
  {
    // Only entry 0 is used. It is cast to ExpenseProfile, so the repository must hold profiles in
    // this list. An empty list gives null, and callers must handle that.
    ArrayList<DataObject> profileAttributes = ExpenseRepository.getInstance().getProfileAttributes();
    return profileAttributes.isEmpty() ? null : (ExpenseProfile)profileAttributes.get(0);
  }

  /**
   * Creates the list on first use, so child records can arrive before any setOuOptions call.
   */
  private void addOuOption(ExpenseDetails expenseDetail)
  {
    if (ouOptions == null)
    {
      ouOptions = new ArrayList();
    }
    ouOptions.add(expenseDetail);
  }
  
  public String getDisplayInverseRate()
  {
    return displayInverseRate;
  }

  /**
   * Any parse failure gives 0, including null and non-numeric text. For example, "204" gives 204
   * and "abc" gives 0.
   */
  public void setBuid(String buid)
  {
    try
    {
      this.buid = Long.parseLong(buid);
    }
    catch (Exception e)
    {
      this.buid = 0;
    }
  }

  public void setMileageUnit(String mileageUnit)
  {
    this.mileageUnit = mileageUnit;
  }

  public long getEmployeeId()
  {
    return employeeId;
  }

  public void setBuName(String buName)
  {
    this.buName = buName;
  }

  public void setMissingReceipt(String missingReceipt)
  {
    this.missingReceipt = missingReceipt;
  }

  public String getEnableAttachments()
  {
    return enableAttachments;
  }

  public void setCanAccessCompanyCc(String canAccessCompanyCc)
  {
    // Null gives false. Only the exact lowercase
    // text "true" gives true, so "TRUE" or "Y" give false. This matches the "true"/"false" text
    // that getAttribute writes for this field.
    this.canAccessCompanyCc = "true".equals(canAccessCompanyCc);
  }

  /**
   * Null is swapped for a new empty list, so after this call getOuOptions never returns null. A
   * non-null argument is stored as given, not copied, so later changes to the caller's list show
   * up here.
   */
  public void setOuOptions(ArrayList<DataObject> ouOptions)
  {
    if (ouOptions == null)
    {
      this.ouOptions = new ArrayList();
    }
    else
    {
      this.ouOptions = ouOptions;
    }
  }
  
  public String getEnableProjectFieldsFlag()
  {
    return this.enableProjectFieldsFlag;
  }

  public void setCanAccessProjectTasks(String canAccessProjectTasks)
  {
    // The null check comes first, so null gives false without calling equals on a null reference.
    this.canAccessProjectTasks = (canAccessProjectTasks != null && canAccessProjectTasks.equals("true"));
  }

  public void setOcrAccessFlag(String ocrAccessFlag)
  {
    this.ocrAccessFlag = ocrAccessFlag;
  }

  public String getEnableReimbCurrencyFlag()
  {
    return this.enableReimbCurrencyFlag;
  }

  public void setCanFetchExchangeRate(String canFetchExchangeRate)
  {
    // Only null is replaced by "N"; an empty string is stored as it is.
    this.canFetchExchangeRate = canFetchExchangeRate == null?"N":canFetchExchangeRate;
  }

  public void setOrgId(String orgId)
  {
    // The text from ExpenseUtils.getValueOrDefault goes to Long.valueOf, which throws
    // NumberFormatException if it is not a whole number. There is no catch here, unlike setBuid,
    // so the exception reaches the caller of putAttribute.
    this.orgId = Long.valueOf(ExpenseUtils.getValueOrDefault(orgId, ""));
  }

  public String getEnableTaxFieldFlag()
  {
    return this.enableTaxFieldFlag;
  }
  
  public void setCashThreshold(String cashThreshold)
  {
    this.cashThreshold = cashThreshold;
  }
  
  public void setPartyId(long partyId)
  {
    this.partyId = partyId;
  }
  
  public String getExRateOptionsAvailable()
  {
    return this.exRateOptionsAvailable;
  }

  public void setCreditThreshold(String creditThreshold)
  {
    this.creditThreshold = creditThreshold;
  }

  public void setPassword(String string)
  {
    this.password = string;
  }
  
  public double getExchangeRateAllowance()
  {
    return exchangeRateAllowance;
  }

  public void setCurrencyCode(String currencyCode)
  {
    this.currencyCode = currencyCode;
  }

  public void setPositionId(String positionId)
  {
    // Same parse as setOrgId: non-numeric text throws NumberFormatException out of this setter.
    this.positionId =  Long.valueOf(ExpenseUtils.getValueOrDefault(positionId, ""));
  }

  public String getExpenditureOrgEnabled()
  {
    return this.expenditureOrgEnabled;
  }

  public void setCurrencyDefaultingEnabled(String currencyDefaultingEnabled)
  {
    this.currencyDefaultingEnabled = currencyDefaultingEnabled;
  }

  public void setPreventFutureDatedDayLimit(String preventFutureDatedDayLimit)
  {
    // The default is written before the parse, so the catch can stay empty. "45" gives 45, while
    // null or "4.5" makes parseInt throw, and 30 stays.
    this.preventFutureDatedDayLimit = 30;
    try
    {
      this.preventFutureDatedDayLimit = Integer.parseInt(preventFutureDatedDayLimit);
    }
    catch (Exception e)
    {
    }
  }
  
  public String getExpenditureOrgReadOnly()
  {
    return this.expenditureOrgReadOnly;
  }

  public void setCurrencyName(String currencyName)
  {
    this.currencyName = currencyName;
  }

  public void setProfileAttributeId(long profileAttributeId)
  {
    // Updates the DataObject owner id with the decimal text of the same number before storing it,
    // so both always match. For example, 12 sets owner id "12".
    setOwnerId(String.valueOf(profileAttributeId));
    this.profileAttributeId = profileAttributeId;
  }
  
  public String getExpenditureOrgRequired()
  {
    return this.expenditureOrgRequired;
  }

  public void setDefaultExpenseAccountId(String defaultExpenseAccountId)
  {
    // Parsed as a long with no catch; unparsable text throws NumberFormatException to the caller.
    this.defaultExpenseAccountId = Long.valueOf(ExpenseUtils.getValueOrDefault(defaultExpenseAccountId, ""));
  }

  public void setPurposeRequiredFlag(String purposeRequiredFlag)
  {
    this.purposeRequiredFlag = purposeRequiredFlag;
  }

  public long getExpenseTemplateId()
  {
    return this.expenseTemplateId;
  }

  public void setDefaultFuelType(String defaultFuelType)
  {
    this.defaultFuelType = defaultFuelType;
  }

  public void setReceiptCurrencyCode(String receiptCurrencyCode)
  {
    this.receiptCurrencyCode = receiptCurrencyCode;
  }

  public long getGradeId()
  {
    return this.gradeId;
  }

  public void setDefaultVehicleCategory(String defaultVehicleCategory)
  {
    this.defaultVehicleCategory = defaultVehicleCategory;
  }

  public void setReceiptRequiredCode(String receiptRequiredCode)
  {
    this.receiptRequiredCode = receiptRequiredCode;
  }

  public String getHostUrl()
  {
    return this.hostUrl;
  }

  public void setDefaultVehicleType(String defaultVehicleType)
  {
    this.defaultVehicleType = defaultVehicleType;
  }

  public void setReimburseCurrencyCode(String reimburseCurrencyCode)
  {
    this.reimburseCurrencyCode = reimburseCurrencyCode;
  }

  public String getImageCompressionFactor()
  {
    return this.imageCompressionFactor;
  }

  public void setDisplayInverseRate(String displayInverseRate)
  {
    this.displayInverseRate = displayInverseRate == null?"N":displayInverseRate; // default N
  }

  public void setSamlVersion(String samlVersion)
  {
    this.samlVersion = samlVersion;
  }

  public String getImageRecptJustFlag()
  {
    return this.imageRecptJustFlag;
  }

  public void setEmployeeId(String employeeId)
  {
    // Parsed as a long with no catch; unparsable text throws NumberFormatException to the caller.
    this.employeeId = Long.valueOf(ExpenseUtils.getValueOrDefault(employeeId, ""));
  }

  public void setSavePasswordLocally(String savePasswordLocally)
  {
    this.savePasswordLocally = savePasswordLocally;
  }

  public String getImageSize()
  {
    return this.imageSize;
  }

  public void setEmployeeName(String employeeName)
  {
    this.employeeName = employeeName;
  } 

  public void setSavePasswordLocallyUsr(String savePasswordLocallyUsr)
  {
    // Null becomes "N", so after this setter runs getAttribute case 18 returns real text rather
    // than "null".
    this.savePasswordLocallyUsr = 
        (savePasswordLocallyUsr == null ? "N" : savePasswordLocallyUsr);
  }

  public String getIsAwardMandatory()
  {
    return this.isAwardMandatory;
  }

  public void setEnableAttachments(String enableAttachments)
  {
    this.enableAttachments = enableAttachments;
  }

  public void setSaveToPhotolib(String saveToPhotolib)
  {
    this.saveToPhotolib = saveToPhotolib;
  }

  public String getIsProjectTaskMandatory()
  {
    return this.isProjectTaskMandatory;
  }
  
  public void setEnableProjectFieldsFlag(String enableProjectFieldsFlag)
  {
    this.enableProjectFieldsFlag = enableProjectFieldsFlag;
  }

  public void setServerVersion(String serverVersion)
  {
    this.serverVersion = serverVersion;
    // The field is assigned before parsing, so it keeps the new text even if Double.valueOf then
    // throws NumberFormatException on non-numeric input. Null counts as 0.0.
    double srvVrs = this.serverVersion != null ? Double.valueOf(serverVersion).doubleValue() : 0.0D;
    // Any version above zero sets the AppState default delay to 30, and zero or null sets 15. For
    // example, "2.1" gives 30, while "0" or null gives 15. Because AppState is a shared instance,
    // this call changes app-wide state, not just this profile.
    if(srvVrs > 0.0d)
    {
      AppState.getInstance().setDefaultDelayMillis(30);
    }
    else
    {
      AppState.getInstance().setDefaultDelayMillis(15);
    }
  }

  public long getJobId()
  {
    return this.jobId;
  }

  public void setEnableReimbCurrencyFlag(String enableReimbCurrencyFlag)
  {
    this.enableReimbCurrencyFlag = enableReimbCurrencyFlag;
  } 

  public void setSessionIdleTime(String sessionIdleTime)
  {
    // Integer.valueOf throws NumberFormatException for text that is not an int or is outside the
    // int range, so "1800" works and "1.5" throws.
    this.sessionIdleTime = Integer.valueOf(ExpenseUtils.getValueOrDefault(sessionIdleTime, "")).intValue();
  }

  public Date getLastSyncDate()
  {
    return this.lastSyncDate;
  } 

  public void setEnableTaxFieldFlag(String enableTaxFieldFlag)
  {
    this.enableTaxFieldFlag = enableTaxFieldFlag;
  }

  public void setStsUrl(String stsUrl)
  {
    this.stsUrl = stsUrl;
  }

  public String getLastUsedAwardName()
  {
    return this.lastUsedAwardName;
  }

  public void setExRateOptionsAvailable(String exRateOptionsAvailable)
  {
    this.exRateOptionsAvailable = exRateOptionsAvailable;
  }

  public void setSubmissionMessage(String submissionMessage)
  {
    this.submissionMessage = submissionMessage;
  }

  public String getLastUsedCompanyName()
  {
    return this.lastUsedCompanyName;
  }
  
  public void setExchangeRateAllowance(String exchangeRateAllowance)
  {
    try
    {
      // The whole parse sits in the try, so any exception leads to 1.0. That covers non-numeric
      // text and any failure from getValueOrDefault.
      this.exchangeRateAllowance = Double.valueOf(ExpenseUtils.getValueOrDefault(exchangeRateAllowance, "")).doubleValue();
    }
    catch(Exception e)
    {
      this.exchangeRateAllowance = 1.0;
    }
  }
  
  public void setSyncFrequency(String syncFrequency)
  {
    this.syncFrequency = syncFrequency;
  }

  public String getLastUsedCostCenterName()
  {
    return lastUsedCostCenterName;
  }
  
  public void setExpenditureOrgEnabled(String expenditureOrgEnabled)
  {
    this.expenditureOrgEnabled =  expenditureOrgEnabled;
  }

  public void setTermsAgreementUrl(String termsAgreementUrl)
  {
    this.termsAgreementUrl = termsAgreementUrl;
  }

  public String getLastUsedExpenditureOrgName()
  {
    return lastUsedExpenditureOrgName;
  }
  
  public void setExpenditureOrgReadOnly(String expenditureOrgReadOnly)
  {
    this.expenditureOrgReadOnly =  expenditureOrgReadOnly;
  }

  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  public String getLastUsedProjectName()
  {
    return lastUsedProjectName;
  }
  
  public void setExpenditureOrgRequired(String expenditureOrgRequired)
  {
    this.expenditureOrgRequired = expenditureOrgRequired;
  }

  public void setVersionAdjustmentFlag(String versionAdjustmentFlag)
  {
    this.versionAdjustmentFlag = versionAdjustmentFlag;
  }

  @Override
  public void putChild(String name, DataObject child)
  {
    // Ignores how DataObject's default would handle the child and routes it through addByKey,
    // which keeps only children named "OUOption".
    addByKey(name, child);
  }

  public String getLastUsedTaskName()
  {
    return lastUsedTaskName;
  }
  
  public void setExpenseAccess(String expenseAccess)
  {
    this.expenseAccess = expenseAccess;
  }

  public void setVoiceAccessFlag(String voiceAccessFlag)
  {
    this.voiceAccessFlag = voiceAccessFlag;
  }

  @Override
  public void putChildren(String name, ArrayList<DataObject> children)
  {
    // Replaces the child list with the given list whatever the name is, unlike putChild, which
    // filters on "OUOption". Null is stored as null here, unlike setOuOptions.
    this.ouOptions = children;
  }

  public String getLineDescrRequiredFlag()
  {
    return this.lineDescrRequiredFlag;
  }

  public void setExpenseEntryFlag(String expenseEntryFlag)
  {
    this.expenseEntryFlag = expenseEntryFlag;
  }

  @Override
  public Object getAttribute(String name)
  {
    // An unknown name gives a null Integer, which is turned into -1 so that the switch matches no
    // case.
    Integer fieldIndex = (Integer)fieldIds.get(name);
    switch (fieldIndex == null ? -1 : fieldIndex.intValue())
    {
      case 67:
        return String.valueOf(this.futureDateWarningDayLimit);
      case 68:
        return String.valueOf(this.authenticationType);
      case 1:
        return this.hostUrl;
      case 2:
        return this.userName;
      case 3:
        return this.password;
      case 4:
        return this.syncFrequency;
      case 5:
        return this.language;
      case 6:
        return this.mileageUnit;
      case 7:
        // String concatenation turns the long into decimal text, e.g. 42 gives "42".
        return "" + this.expenseTemplateId;
      case 8:
        return this.currencyCode;
      case 9:
        // Gives "true" or "false", the exact forms setCanAccessProjectTasks accepts, so the value
        // survives a write and read back.
        return "" + this.canAccessProjectTasks;
      case 10:
        return "" + this.canAccessCompanyCc;
      case 11:
        return this.lastUsedProjectName;
      case 12:
        return this.lastUsedTaskName;
      case 13:
        return this.lastUsedAwardName;
      case 14:
        return this.lastUsedCompanyName;
      case 15:
        return this.lastUsedCostCenterName;
      case 77:
        return this.lastUsedExpenditureOrgName;
      case 16:
        return this.saveToPhotolib;
      case 17:
        return this.savePasswordLocally;
      case 18:
        // String.valueOf on a null reference gives the text "null", which happens before
        // setSavePasswordLocallyUsr has run.
        return String.valueOf(this.savePasswordLocallyUsr);
      case 19:
        // Uses the same "yyyy-MM-dd" pattern that putAttribute case 19 parses with, so the date
        // round-trips.
        return ExpenseUtils.formatDate(this.lastSyncDate, "yyyy-MM-dd");
      case 20:
        return this.lastSyncBy;
      case 21:
        return this.serverVersion;
      case 22:
        return this.reimburseCurrencyCode;
      case 23:
        return this.enableReimbCurrencyFlag;
      case 24:
        return this.termsAgreementUrl;
      case 25:
        return this.isProjectTaskMandatory;
      case 26:
        return this.purposeRequiredFlag;
      case 27:
        return this.lineDescrRequiredFlag;
      case 28:
        return this.isAwardMandatory;
      case 29:
        return this.enableAttachments;
      case 30:
        return this.voiceAccessFlag;
      case 31:
        return this.ocrAccessFlag;
      case 32:
        return this.guestAttSearchFlag;
      case 33:
        return String.valueOf(this.orgId);
      case 34:
        return String.valueOf(this.employeeId);
      case 35:
        return this.employeeName;
      case 36:
        return this.receiptRequiredCode;
      case 37:
        return this.cashThreshold;
      case 38:
        return this.creditThreshold;
      case 39:
        return this.missingReceipt;
      case 40:
        return this.imageRecptJustFlag;
      case 41:
        return this.receiptCurrencyCode;
      case 42:
        return this.functionalCurrencyCode;
      case 43:
        return this.submissionMessage;
      case 44:
        return this.stsUrl;
      case 45:
        return "" + this.sessionIdleTime;
      case 46:
        return "" + this.defaultExpenseAccountId;
      case 47:
        return "" + this.profileAttributeId;
      case 48:
        return this.expenseEntryFlag;
      case 49:
        return this.currencyName;
      case 50:
        return this.expenseAccess;
      case 51:
        return this.enableProjectFieldsFlag;
      case 52:
        return this.accountAccessFlag;
      case 53:
        return this.imageCompressionFactor;
      case 54:
        return this.fusionSuffixUrl;
      case 55:
        return this.imageSize;
      case 56:
        return this.enableTaxFieldFlag;
      case 57:
        return this.defaultVehicleCategory;
      case 58:
        return this.defaultVehicleType;
      case 59:
        return this.defaultFuelType;
      case 60:
        return this.samlVersion;
      case 61:
        return this.canFetchExchangeRate;
      case 62:
        // Appending "" gives Java's double text, e.g. 1.0 gives "1.0", which
        // setExchangeRateAllowance can parse again.
        return this.exchangeRateAllowance + "";       
      case 63:
        return this.displayInverseRate;  
      case 64:
        return this.activateLogging;
      case 65:
        return this.currencyDefaultingEnabled; 
      case 66:
        return String.valueOf(this.preventFutureDatedDayLimit);
      case 78:
        return this.expenditureOrgEnabled;
      case 79:
        return this.expenditureOrgRequired;
      case 80:
        return this.expenditureOrgReadOnly;
      case 69:
        // This field is a String, so String.valueOf returns the four-letter text "null" when it is
        // unset, unlike plain returns such as case 72, which return a real null.
        return String.valueOf(this.isCompanySegmentDisabled);
      case 70:
        return String.valueOf(this.buid);
      case 71:
        return this.buName;
      case 72:
        return this.versionAdjustmentFlag;
      case 73:
        return this.exRateOptionsAvailable;
      case 74:
        return String.valueOf(this.jobId);
      case 75:
        return String.valueOf(this.positionId);
      case 76:
        return String.valueOf(this.gradeId);
      case 81:
        return String.valueOf(this.partyId);
    }
    // Reached only for names missing from fieldIds, because every number from 1 to 81 has its own
    // case above.
    return null;
  }

  public long getOrgId()
  {
    return orgId;
  }
  
  public void setExpenseTemplateId(String expenseTemplateId)
  {
    this.expenseTemplateId = Long.valueOf(ExpenseUtils.getValueOrDefault(expenseTemplateId, ""));
  }

  @Override
  public Set<String> getKeys()
  {
    // Returns the key set of the shared static map, so every instance reports the same 81 names.
    return fieldIds.keySet();
  }

  public ArrayList getOuOptions()
  {
    return ouOptions;
  }

  public void setFunctionalCurrencyCode(String functionalCurrencyCode)
  {
    this.functionalCurrencyCode = functionalCurrencyCode;
  }

  @Override
  public ArrayList<String> getChildNames()
  {
    // A new list is built on each call, and "OUOption" is its single entry. That is the one child
    // name addByKey accepts.
    ArrayList<String> l=new ArrayList<String>();
    l.add("OUOption");
    return l;
  }

  public long getPartyId()
  {
    return partyId;
  }

  public void setFusionSuffixUrl(String fusionSuffixUrl)
  {
    this.fusionSuffixUrl = fusionSuffixUrl;
  }

  public String getPassword()
  {
    return password;
  }

  public void setFutureDateWarningDayLimit(String futureDateWarningDayLimit)
  {
    // Same pattern as setPreventFutureDatedDayLimit: 30 is written first, so null or non-numeric
    // text leaves 30.
    this.futureDateWarningDayLimit = 30;
    try
    {
      this.futureDateWarningDayLimit = Integer.parseInt(futureDateWarningDayLimit);
    }
    catch (Exception e)
    {
    }
  }

  public long getPositionId()
  {
    return positionId;
  }

  public void setGradeId(String gradeId)
  {
    this.gradeId = Long.valueOf(ExpenseUtils.getValueOrDefault(gradeId, ""));
  }

  public int getPreventFutureDatedDayLimit()
  {
    return preventFutureDatedDayLimit;
  }

  public void setGuestAttSearchFlag(String guestAttSearchFlag)
  {
    this.guestAttSearchFlag = guestAttSearchFlag;
  }

  @Override
  public void putAttribute(String name, Object value)
  {
    // Same lookup as getAttribute: an unknown name becomes -1, the switch below matches nothing,
    // and the value is dropped.
    Integer fieldIdx = (Integer)fieldIds.get(name);
    int key = fieldIdx == null ? -1 : fieldIdx.intValue();

    // The value must be a non-null String. The cast and the equals call happen before the switch,
    // so this applies even to names that are later ignored.
    String str_value = (String)value;
    // The text "EXMNULL" stands for a missing value. Turning it into null lets each setter apply
    // its null default, e.g. case 61 then stores "N" and case 55 stores "Medium".
    if(str_value.equals("EXMNULL"))
      str_value = null;

    switch (key)
    {
      case 1:
        setHostUrl(str_value);
        break;
      case 2:
        setUserName(str_value);
        break;
      case 3:
        setPassword(str_value);
        break;
      case 4:
        setSyncFrequency(str_value);
        break;
      case 5:
        setLanguage(str_value);
        break;
      case 6:
        setMileageUnit(str_value);
        break;
      case 7:
        setExpenseTemplateId(str_value);
        break;
      case 8:
        setCurrencyCode(str_value);
        break;
      case 9:
        setCanAccessProjectTasks(str_value);
        break;
      case 10:
        setCanAccessCompanyCc(str_value);
        break;
      case 11:
        setLastUsedProjectName(str_value);
        break;
      case 12:
        setLastUsedTaskName(str_value);
        break;
      case 13:
        setLastUsedAwardName(str_value);
        break;
      case 14:
        setLastUsedCompanyName(str_value);
        break;
      case 15:
        setLastUsedCostCenterName(str_value);
        break;
      case 77:
        setLastUsedExpenditureOrgName(str_value);
        break;
      case 16:
        setSaveToPhotolib(str_value);
        break;
      case 17:
        setSavePasswordLocally(str_value);
        break;
      case 18:
        setSavePasswordLocallyUsr(str_value);
        break;
      case 19:
        // Parsed with the same pattern that getAttribute case 19 formats with, so the stored date
        // matches what was read out.
        setLastSyncDate(ExpenseUtils.parseDate(str_value, "yyyy-MM-dd"));
        break;
      case 20:
        setLastSyncBy(str_value);
        break;
      case 21:
        setServerVersion(str_value);
        break;
      case 22:
        setReimburseCurrencyCode(str_value);
        break;
      case 23:
        setEnableReimbCurrencyFlag(str_value);
        break;
      case 24:
        setTermsAgreementUrl(str_value);
        break;
      case 25:
        setIsProjectTaskMandatory(str_value);
        break;
      case 26:
        setPurposeRequiredFlag(str_value);
        break;
      case 27:
        setLineDescrRequiredFlag(str_value);
        break;
      case 28:
        setIsAwardMandatory(str_value);
        break;
      case 29:
        setEnableAttachments(str_value);
        break;
      case 30:
        setVoiceAccessFlag(str_value);
        break;
      case 31:
        setOcrAccessFlag(str_value);
        break;
      case 32:
        setGuestAttSearchFlag(str_value);
        break;
      case 33:
        setOrgId(str_value);
        break;
      case 34:
        setEmployeeId(str_value);
        break;
      case 35:
        setEmployeeName(str_value);
        break;
      case 36:
        setReceiptRequiredCode(str_value);
        break;
      case 37:
        setCashThreshold(str_value);
        break;
      case 38:
        setCreditThreshold(str_value);
        break;
      case 39:
        setMissingReceipt(str_value);
        break;
      case 40:
        setImageRecptJustFlag(str_value);
        break;
      case 41:
        setReceiptCurrencyCode(str_value);
        break;
      case 42:
        setFunctionalCurrencyCode(str_value);
        break;
      case 43:
        setSubmissionMessage(str_value);
        break;
      case 44:
        setStsUrl(str_value);
        break;
      case 45:
        setSessionIdleTime(str_value);
        break;
      case 46:
        setDefaultExpenseAccountId(str_value);
        break;
      case 47:
        // Long.valueOf has no fallback here, so a null value, including one that came from
        // "EXMNULL", throws NumberFormatException before setProfileAttributeId runs.
        setProfileAttributeId(Long.valueOf(str_value).longValue());
        break;
      case 48:
        setExpenseEntryFlag(str_value);
        break;
      case 49:
        setCurrencyName(str_value);
        break;
      case 50:
        setExpenseAccess(str_value);
        break;
      case 51:
        setEnableProjectFieldsFlag(str_value);
        break;
      case 52:
        setAccountAccessFlag(str_value);
        break;
      case 53:
        setImageCompressionFactor(str_value);
        break;
      case 54:
        setFusionSuffixUrl(str_value);
        break;
      case 55:
        setImageSize(str_value);
        break;
      case 56:
        setEnableTaxFieldFlag(str_value);
        break;
      case 57:
        setDefaultVehicleCategory(str_value);
        break;
      case 58:
        setDefaultVehicleType(str_value);
        break;
      case 59:
        setDefaultFuelType(str_value);
        break;
      case 60:
        setSamlVersion(str_value);
        break;
      case 61:
        setCanFetchExchangeRate(str_value);
        break;
      case 62:
        setExchangeRateAllowance(str_value);
        break;
      case 63:
        setDisplayInverseRate(str_value);
        break;
      case 64:
        setActivateLogging(str_value);
        break;
      case 65:
        setCurrencyDefaultingEnabled(str_value);
        break;
      case 66:
        setPreventFutureDatedDayLimit(str_value);
        break;
      case 67:
        setFutureDateWarningDayLimit(str_value);
        break;
      case 68:
        setAuthenticationType(str_value);
        break;
      case 69:
        setIsCompanySegmentDisabled(str_value);
        break;
      case 70:
        setBuid(str_value);
        break;
      case 71:
        setBuName(str_value);
        break;
      case 72:
        setVersionAdjustmentFlag(str_value);
        break;
      case 73:
        setExRateOptionsAvailable(str_value);
        break;
      case 74:
        setJobId( str_value );
        break;     
      case 75:
        setPositionId( str_value );
        break;
      case 76:
        setGradeId( str_value );
        break;
      case 78:
        setExpenditureOrgEnabled(str_value);
        break;
      case 79:
        setExpenditureOrgRequired(str_value);
        break;
      case 80:
        setExpenditureOrgReadOnly(str_value);
        break;
      case 81:
        // Long.parseLong throws NumberFormatException on null or non-numeric text; there is no
        // catch on this path, unlike case 70.
        setPartyId(Long.parseLong(str_value));
        break;
    }
  }

  public void setHostUrl(String hostUrl)
  {
    this.hostUrl = hostUrl;
  }
  public String getActivateLogging()
  {
    return activateLogging;
  }

  public void setImageCompressionFactor(String imageCompressionFactor)
  {
    this.imageCompressionFactor = imageCompressionFactor;
  }

  public String getPurposeRequiredFlag()
  {
    return this.purposeRequiredFlag;
  }

  public String getReceiptRequiredCode()
  {
    return this.receiptRequiredCode;
  }

  public void setImageRecptJustFlag(String imageRecptJustFlag)
  {
    this.imageRecptJustFlag = imageRecptJustFlag;
  }

  public String getReimburseCurrencyCode()
  {
    return this.reimburseCurrencyCode;
  }

  public void setImageSize(String imageSize)
  {
    // Both null and the empty string become "Medium", so getImageSize returns null only before
    // this setter has run.
    this.imageSize = (imageSize == null || imageSize.length() == 0 ? "Medium" :
      imageSize);
  } 

  public String getSavePasswordLocally()
  {
    return this.savePasswordLocally;
  }

  public void setIsAwardMandatory(String isAwardMandatory)
  {
    this.isAwardMandatory = isAwardMandatory;
  }

  public void addByKey(String key, Object value)
  {
    // Other keys are ignored. For "OUOption" the value must be an ExpenseDetails, or the cast
    // throws ClassCastException.
    if ("OUOption".equals(key))
    {
      addOuOption((ExpenseDetails)value);
    }
  }

  public String getSavePasswordLocallyUsr()
  {
    return this.savePasswordLocallyUsr;
  }

  public void setIsCompanySegmentDisabled(String isCompanySegmentDisabled)
  {
    this.isCompanySegmentDisabled = isCompanySegmentDisabled;
  }

  public String getServerVersion()
  {
    return this.serverVersion;
  }

  public void setIsProjectTaskMandatory(String isProjectTaskMandatory)
  {
    this.isProjectTaskMandatory = isProjectTaskMandatory;
  }

  public int getAuthenticationType()
  {
    return this.authenticationType;
  }

  public int getSessionIdleTime()
  {
    return this.sessionIdleTime;
  }

  public void setJobId(String jobId)
  {
    this.jobId = Long.valueOf(ExpenseUtils.getValueOrDefault(jobId, ""));
  }
  
  public long getBuid()
  {
    return buid;
  }

  public String getStsUrl()
  {
    return stsUrl;
  }

  public void setLanguage(String language)
  {
    this.language = language;
  }

  public String getBuName()
  {
    return buName;
  }

  public String getSubmissionMessage()
  {
    return submissionMessage;
  }

  public void setLastSyncBy(String lastSyncBy)
  {
    this.lastSyncBy = lastSyncBy;
  }

  public boolean isCanAccessCompanyCc()
  {
    return canAccessCompanyCc;
  }

  public String getSyncFrequency()
  {
    return syncFrequency;
  }

  public void setLastSyncDate(Date lastSyncDate)
  {
    this.lastSyncDate = lastSyncDate;
  }
  
  public String getCanFetchExchangeRate()
  {
    return canFetchExchangeRate;
  }

  public String getTermsAgreementUrl()
  {
    return this.termsAgreementUrl;
  }

  public void setLastUsedAwardName(String lastUsedAwardName)
  {
    this.lastUsedAwardName = lastUsedAwardName;
  }

  public String getCashThreshold()
  {
    return cashThreshold;
  }

  public String getUserName()
  {
    return this.userName;
  }

  public void setLastUsedCompanyName(String lastUsedCompanyName)
  {
    this.lastUsedCompanyName = lastUsedCompanyName;
  }

  public String getCreditThreshold()
  {
    return creditThreshold;
  }

  public String getVoiceAccessFlag()
  {
    return this.voiceAccessFlag;
  }

  public void setLastUsedCostCenterName(String lastUsedCostCenterName)
  {
    this.lastUsedCostCenterName = lastUsedCostCenterName;
  }

  public String getCurrencyCode()
  {
    return currencyCode;
  }

  public String getIsCompanySegmentDisabled()
  {
    return this.isCompanySegmentDisabled;
  }

  public void setLastUsedExpenditureOrgName(String lastUsedExpenditureOrgName)
  {
    this.lastUsedExpenditureOrgName = lastUsedExpenditureOrgName;
  }

  public String getDefaultFuelType()
  {
    return this.defaultFuelType;
  }

  public void setAccountAccessFlag(String accountAccessFlag)
  {
    this.accountAccessFlag = accountAccessFlag;
  }

  public void setLastUsedProjectName(String lastUsedProjectName)
  {
    this.lastUsedProjectName = lastUsedProjectName;
  }

  public String getDefaultVehicleCategory()
  {
    return this.defaultVehicleCategory;
  }

  public void setActivateLogging(String activateLogging)
  {
    // Only null becomes "N"; every other value, including an empty string, is stored as it is.
    this.activateLogging = activateLogging == null?"N":activateLogging;
  }

  public void setLastUsedTaskName(String lastUsedTaskName)
  {
    this.lastUsedTaskName = lastUsedTaskName;
  }

  public String getDefaultVehicleType()
  {
    return this.defaultVehicleType;
  }

  public void setAuthenticationType(String authenticationType)
  {
    // parseInt rejects null, an empty string and decimals, so each of these ends in the catch.
    try
    {
      this.authenticationType = Integer.parseInt(authenticationType);
    }
    catch (Exception e)
    {
      // -1 marks an unparsable type. For example, "2" gives 2, while "two" or null gives -1.
      this.authenticationType = -1;
    }
  }

  public void setLineDescrRequiredFlag(String lineDescrRequiredFlag)
  {
    this.lineDescrRequiredFlag = lineDescrRequiredFlag;
  }

  public boolean isCanAccessProjectTasks()
  {
    return canAccessProjectTasks;
  }

  public String getMileageUnit()
  {
    return mileageUnit;
  }


  /**
   * The future-date warning limit in days, as text.
   */
  public String getDateOffset()
  {
    // Gives the same text as getAttribute("FutureDateWarningDayLimit"), which is "30" when that
    // setter could not parse its input.
    return String.valueOf(futureDateWarningDayLimit);
  }

  /**
   * The limit in days beyond which future-dated expenses are prevented, as text.
   */
  public String getDateRestriction()
  {
    // Gives the same text as getAttribute("PreventFutureDatedDayLimit"), so both report "30" after
    // a failed parse.
    return String.valueOf(preventFutureDatedDayLimit);
  }
}
