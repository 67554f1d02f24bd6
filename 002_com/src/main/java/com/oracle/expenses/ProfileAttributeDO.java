/*
 * Holds one user's expense profile settings and lets generic code read and write each setting by
 * name. The settings are text flags, numeric ids, limits and a list of OU option child objects.
 * getAttribute and setAttribute look the name up in the static attributes map, and its number
 * selects a switch case that either reads a field or calls that field's typed setter. Setters turn
 * incoming text into the field's type, several with their own defaults for null or unparsable
 * input. setServerVersion also updates the DFF attribute column count held in ExpensesSingleton.
 * Child OUOptionsDO objects arrive through addObject, addChild or addChildList and are kept in
 * ouOptions.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * The DataObject id is reset to the decimal text of profileAttributeId whenever
 * setProfileAttributeId runs.
 */
public class ProfileAttributeDO extends DataObject {
    private String hostURL;
    private String userName;
    private String password;
    private String syncFrequency;
    private String language;
    /**
     * Read and written by name under the key MileageUnit, not under this field name.
     */
    private String mileage_unit;
    private long expenseTemplateId;
    private String currencyCode;
    /**
     * getAttribute returns this flag as "true" or "false", and setCanAccessProjectTasks reads
     * either text back to the same value.
     */
    private boolean canAccessProjectTasks;
    private boolean canAccessCompanyCc;
    private String lastUsedProjectName;
    private String lastUsedTaskName;
    private String lastUsedAwardName;
    private String lastUsedCompanyName;
    private String lastUsedCostCenterName;
    private String saveToPhotolib;
    private String savePasswordLocally;

    /**
     * Its setter turns null into "N", but the field is null until that setter first runs.
     */
    private String savePasswordLocallyUsr;

    /**
     * Crosses getAttribute and setAttribute as yyyy-MM-dd text, so only the calendar day survives
     * a write and read back through them. setLastSyncDate called directly keeps the full Date.
     */
    private Date lastSyncDate;
    private String lastSyncBy;
    private String serverVersion;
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
    private long orgId;
    private long employeeId;
    private String employeeName;
    private String receiptRequiredCode;
    private String cashThreshold;
    private String creditTreshold;
    private String missingReceipt;
    private String imageRecptJustFlag;
    private String receiptCurrencyCode;
    private String functionalCurrencyCode;
    private String submissionMessage;
    private String stsUrl;
    private int sessionIdleTime;
    private long defaultExpenseAccountId;
    private long profileAttributeId;
    private String expenseEntryFlag;
    private String currencyName;
    private String expenseAccess;
    private String enableProjectFieldsFlag;
    private String accountAccessFlag;
    private String imageCompressionFactor;
    private String fusionSuffixUrl;
    private String imageSize;
    private String enableTaxFieldFlag;
    private String defaultVehicleCategory;
        private String defaultVehicleType;
        private String defaultFuelType;
    private String samlVersion;
        private String displayInverseRate;
        private String canFetchExchangeRate;
        /**
         * Holds 1.0 after any text that does not parse as a double.
         */
        private double exchangeRateAllowance;
        private String activateLogging;
        private String currencyDefaultingEnabled;
        /**
         * These three int settings fall back to 30, 30 and -1 when their text is not a decimal
         * int. A value of -1 in authenticationType can therefore come from unreadable text as well
         * as from a server value of -1.
         */
        private int preventFutureDatedDayLimit;
        private int futureDateWarningDayLimit;
        private int authenticationType;
        private String isCompanySegmentDisabled;
        private String buName;
        /**
         * Holds 0 after text that does not parse as a long.
         */
        private long buID;
                private String versionAdjustmentFlag;
                private String exRateOptionsAvailable;
                /**
                 * Raw list of child objects. It is null until the first OUOption child is added or
                 * addChildList assigns a list, so callers of getOuOptions must handle null.
                 */
                private ArrayList ouOptions;
                private long jobId;
                private long positionId;
                private long gradeId;

                    /**
                     * Maps each attribute name to the case number used by both getAttribute and
                     * setAttribute. A name missing from the map is treated as -1 and ignored. The
                     * map is static and shared by every instance, and only the static block below
                     * fills it.
                     */
                    private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();

    static {
        // Numbers 1 to 76 are the case labels in both switches. Only the pairing of name and
        // number matters, not the order here; for example, CanFetchExchangeRate is 61 and
        // DisplayInverseRate is 63. A new setting needs a unique key here plus a case in both
        // switches, or both methods silently ignore its name.
        attributes.put("HostURL", 1);
        attributes.put("UserName", 2);
        attributes.put("Password", 3);
        attributes.put("SyncFrequency", 4);
        attributes.put("Language", 5);
        attributes.put("MileageUnit", 6);
        attributes.put("ExpenseTemplateId", 7);
        attributes.put("CurrencyCode", 8);
        attributes.put("CanAccessProjectTasks", 9);
        attributes.put("CanAccessCompanyCc", 10);
        attributes.put("LastUsedProjectName", 11);
        attributes.put("LastUsedTaskName", 12);
        attributes.put("LastUsedAwardName", 13);
        attributes.put("LastUsedCompanyName", 14);
        attributes.put("LastUsedCostCenterName", 15);
        attributes.put("SaveToPhotolib", 16);
        attributes.put("SavePasswordLocally", 17);
        attributes.put("SavePasswordLocallyUsr", 18);
        attributes.put("LastSyncDate", 19);
        attributes.put("LastSyncBy", 20);
        attributes.put("ServerVersion", 21);
        attributes.put("ReimburseCurrencyCode", 22);
        attributes.put("EnableReimbCurrencyFlag", 23);
        attributes.put("TermsAgreementUrl", 24);
        attributes.put("IsProjectTaskMandatory", 25);
        attributes.put("PurposeRequiredFlag", 26);
        attributes.put("LineDescrRequiredFlag", 27);
        attributes.put("IsAwardMandatory", 28);
        attributes.put("EnableAttachments", 29);
        attributes.put("VoiceAccessFlag", 30);
        attributes.put("OcrAccessFlag", 31);
        attributes.put("GuestAttSearchFlag", 32);
        attributes.put("OrgId", 33);
        attributes.put("EmployeeId", 34);
        attributes.put("EmployeeName", 35);
        attributes.put("ReceiptRequiredCode", 36);
        attributes.put("CashThreshold", 37);
        attributes.put("CreditTreshold", 38);
        attributes.put("MissingReceipt", 39);
        attributes.put("ImageRecptJustFlag", 40);
        attributes.put("ReceiptCurrencyCode", 41);
        attributes.put("FunctionalCurrencyCode", 42);
        attributes.put("SubmissionMessage", 43);
        attributes.put("StsUrl", 44);
        attributes.put("SessionIdleTime", 45);
        attributes.put("DefaultExpenseAccountId", 46);
        attributes.put("ProfileAttributeId", 47);
        attributes.put("ExpenseEntryFlag", 48);
        attributes.put("CurrencyName", 49);
        attributes.put("ExpenseAccess", 50);
        attributes.put("EnableProjectFieldsFlag", 51);
        attributes.put("AccountAccessFlag", 52);
        attributes.put("ImageCompressionFactor", 53);
        attributes.put("FusionSuffixUrl", 54);
        attributes.put("ImageSize", 55);
        attributes.put("EnableTaxFieldFlag", 56);
        attributes.put("DefaultVehicleCategory", 57);
                attributes.put("DefaultVehicleType", 58);
                attributes.put("DefaultFuelType", 59);
        attributes.put("SamlVersion", 60);
                attributes.put("CanFetchExchangeRate", 61);
                attributes.put("ExchangeRateAllowance", 62);
                attributes.put("DisplayInverseRate", 63);
                attributes.put("ActivateLogging", 64);
                attributes.put("CurrencyDefaultingEnabled", 65);
                attributes.put("PreventFutureDatedDayLimit", 66);
                attributes.put("FutureDateWarningDayLimit", 67);
                attributes.put("AuthenticationType", 68);
                attributes.put("IsCompanySegmentDisabled", 69);
                attributes.put("BUID", 70);
                attributes.put("BUName", 71);
                attributes.put("VersionAdjustmentFlag", 72);
                attributes.put("ExRateOptionsAvailable", 73);
                attributes.put("JobId", 74);
                attributes.put("PositionId", 75);
                attributes.put("GradeId", 76);
    }

    /**
     * Passes objectId to DataObject; setProfileAttributeId later replaces it with the id's decimal
     * text.
     */
    public ProfileAttributeDO(String objectId) {
        super(objectId);
    }

    /**
     * Leaves every field at its Java default: null strings, zero numbers, false flags and a null
     * ouOptions.
     */
    public ProfileAttributeDO() {
    }

    public String getHostURL() {
        return hostURL;
    }

    public void setHostURL(String hostURL) {
        this.hostURL = hostURL;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSyncFrequency() {
        return syncFrequency;
    }

    public void setSyncFrequency(String syncFrequency) {
        this.syncFrequency = syncFrequency;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMileage_unit() {
        return mileage_unit;
    }

    public void setMileage_unit(String mileage_unit) {
        this.mileage_unit = mileage_unit;
    }

    public long getExpenseTemplateId() {
        return expenseTemplateId;
    }

    public void setExpenseTemplateId(String value) {
        // Null or empty text gives 0. Other text that is not a decimal long makes Long.valueOf
        // throw NumberFormatException, and that exception leaves through setAttribute. The setters
        // for orgId, employeeId, jobId, positionId, gradeId and defaultExpenseAccountId have no
        // fallback at all.
        String text = Utils.nullCheck(value, "");
        // Example: "1001" gives 1001 and "" gives 0.
        this.expenseTemplateId = text.length() == 0 ? 0 : Long.valueOf(text);
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public boolean getCanAccessProjectTasks() {
        return canAccessProjectTasks;
    }

    public void setCanAccessProjectTasks(String value) {
        // Only the exact lowercase text "true" yields true. "TRUE", "Y", an empty string and null
        // all give false, and no exception is thrown.
        canAccessProjectTasks = value != null && value.equals("true");
    }

    public boolean getCanAccessCompanyCc() {
        return canAccessCompanyCc;
    }

    public void setCanAccessCompanyCc(String value) {
        // Same rule as setCanAccessProjectTasks: only the exact text "true" gives true.
        canAccessCompanyCc = value != null && value.equals("true");
    }

    public String getLastUsedProjectName() {
        return lastUsedProjectName;
    }

    public void setLastUsedProjectName(String lastUsedProjectName) {
        this.lastUsedProjectName = lastUsedProjectName;
    }

    public String getLastUsedTaskName() {
        return lastUsedTaskName;
    }

    public void setLastUsedTaskName(String lastUsedTaskName) {
        this.lastUsedTaskName = lastUsedTaskName;
    }

    public String getLastUsedAwardName() {
        return lastUsedAwardName;
    }

    public void setLastUsedAwardName(String lastUsedAwardName) {
        this.lastUsedAwardName = lastUsedAwardName;
    }

    public String getLastUsedCompanyName() {
        return lastUsedCompanyName;
    }

    public void setLastUsedCompanyName(String lastUsedCompanyName) {
        this.lastUsedCompanyName = lastUsedCompanyName;
    }

    public String getLastUsedCostCenterName() {
        return lastUsedCostCenterName;
    }

    public void setLastUsedCostCenterName(String lastUsedCostCenterName) {
        this.lastUsedCostCenterName = lastUsedCostCenterName;
    }

    public String getSaveToPhotolib() {
        return saveToPhotolib;
    }

    public void setSaveToPhotolib(String saveToPhotolib) {
        this.saveToPhotolib = saveToPhotolib;
    }

    public String getSavePasswordLocally() {
        return savePasswordLocally;
    }

    public void setSavePasswordLocally(String savePasswordLocally) {
        this.savePasswordLocally = savePasswordLocally;
    }

    public String getSavePasswordLocallyUsr() {
        return savePasswordLocallyUsr;
    }

    public void setSavePasswordLocallyUsr(String value) {
        // Null becomes "N", and any other text, including an empty string, is kept as given.
        // Through setAttribute, the marker EXMNULL therefore also ends up as "N".
        this.savePasswordLocallyUsr = value == null ? "N" : value;
    }

    public Date getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(Date lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public String getLastSyncBy() {
        return lastSyncBy;
    }

    public void setLastSyncBy(String lastSyncBy) {
        this.lastSyncBy = lastSyncBy;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        // The field is assigned before the text is parsed. Text that Double.valueOf rejects is
        // read as 0.
        this.serverVersion = serverVersion;
                // any positive server version supports the larger set of DFF attribute columns
                double ver = 0;
                try {
                    if (serverVersion != null) ver = Double.valueOf(serverVersion);
                } catch (NumberFormatException e) {
                }
		// Example: "3.0" parses to 3.0, which is greater than 0, so the count becomes 28; null,
		// "0", "-1" or "abc" give 15. The count lives in the shared ExpensesSingleton, so each
		// call replaces whatever an earlier call set.
		if (ver > 0) ExpensesSingleton.getInstance().setDffAttributeColumnCount(28);
		else ExpensesSingleton.getInstance().setDffAttributeColumnCount(15);
    }

    public String getReimburseCurrencyCode() {
        return reimburseCurrencyCode;
    }

    public void setReimburseCurrencyCode(String reimburseCurrencyCode) {
        this.reimburseCurrencyCode = reimburseCurrencyCode;
    }

    public String getEnableReimbCurrencyFlag() {
        return enableReimbCurrencyFlag;
    }

    public void setEnableReimbCurrencyFlag(String enableReimbCurrencyFlag) {
        this.enableReimbCurrencyFlag = enableReimbCurrencyFlag;
    }

    public String getTermsAgreementUrl() {
        return termsAgreementUrl;
    }

    public void setTermsAgreementUrl(String termsAgreementUrl) {
        this.termsAgreementUrl = termsAgreementUrl;
    }

    public String getIsProjectTaskMandatory() {
        return isProjectTaskMandatory;
    }

    public void setIsProjectTaskMandatory(String isProjectTaskMandatory) {
        this.isProjectTaskMandatory = isProjectTaskMandatory;
    }

    public String getPurposeRequiredFlag() {
        return purposeRequiredFlag;
    }

    public void setPurposeRequiredFlag(String purposeRequiredFlag) {
        this.purposeRequiredFlag = purposeRequiredFlag;
    }

    public String getLineDescrRequiredFlag() {
        return lineDescrRequiredFlag;
    }

    public void setLineDescrRequiredFlag(String lineDescrRequiredFlag) {
        this.lineDescrRequiredFlag = lineDescrRequiredFlag;
    }

    public String getIsAwardMandatory() {
        return isAwardMandatory;
    }

    public void setIsAwardMandatory(String isAwardMandatory) {
        this.isAwardMandatory = isAwardMandatory;
    }

    public String getEnableAttachments() {
        return enableAttachments;
    }

    public void setEnableAttachments(String enableAttachments) {
        this.enableAttachments = enableAttachments;
    }

    public String getVoiceAccessFlag() {
        return voiceAccessFlag;
    }

    public void setVoiceAccessFlag(String voiceAccessFlag) {
        this.voiceAccessFlag = voiceAccessFlag;
    }

    public String getOcrAccessFlag() {
        return ocrAccessFlag;
    }

    public void setOcrAccessFlag(String ocrAccessFlag) {
        this.ocrAccessFlag = ocrAccessFlag;
    }

    public String getGuestAttSearchFlag() {
        return guestAttSearchFlag;
    }

    public void setGuestAttSearchFlag(String guestAttSearchFlag) {
        this.guestAttSearchFlag = guestAttSearchFlag;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(String value) {
        orgId = Long.valueOf(Utils.nullCheck(value, ""));
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String value) {
        employeeId = Long.valueOf(Utils.nullCheck(value, ""));
    }
    
    public long getJobId() {
        return jobId;
    }

    public void setJobId(String value) {
        jobId = Long.valueOf(Utils.nullCheck(value, ""));
    }
    
    public long getPositionId() {
        return positionId;
    }

    public void setPositionId(String value) {
        positionId = Long.valueOf(Utils.nullCheck(value, ""));
    }
    
    public long getGradeId() {
        return gradeId;
    }

    public void setGradeId(String value) {
        gradeId = Long.valueOf(Utils.nullCheck(value, ""));
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getReceiptRequiredCode() {
        return receiptRequiredCode;
    }

    public void setReceiptRequiredCode(String receiptRequiredCode) {
        this.receiptRequiredCode = receiptRequiredCode;
    }

    public String getCashThreshold() {
        return cashThreshold;
    }

    public void setCashThreshold(String cashThreshold) {
        this.cashThreshold = cashThreshold;
    }

    public String getCreditTreshold() {
        return creditTreshold;
    }

    public void setCreditTreshold(String creditTreshold) {
        this.creditTreshold = creditTreshold;
    }

    public String getMissingReceipt() {
        return missingReceipt;
    }

    public void setMissingReceipt(String missingReceipt) {
        this.missingReceipt = missingReceipt;
    }

    public String getImageRecptJustFlag() {
        return imageRecptJustFlag;
    }

    public void setImageRecptJustFlag(String imageRecptJustFlag) {
        this.imageRecptJustFlag = imageRecptJustFlag;
    }

    public String getReceiptCurrencyCode() {
        return receiptCurrencyCode;
    }

    public void setReceiptCurrencyCode(String receiptCurrencyCode) {
        this.receiptCurrencyCode = receiptCurrencyCode;
    }

    public String getFunctionalCurrencyCode() {
        return functionalCurrencyCode;
    }

    public void setFunctionalCurrencyCode(String functionalCurrencyCode) {
        this.functionalCurrencyCode = functionalCurrencyCode;
    }

    public String getSubmissionMessage() {
        return submissionMessage;
    }

    public void setSubmissionMessage(String submissionMessage) {
        this.submissionMessage = submissionMessage;
    }

    public String getStsUrl() {
        return stsUrl;
    }

    public void setStsUrl(String stsUrl) {
        this.stsUrl = stsUrl;
    }

    public int getSessionIdleTime() {
        return sessionIdleTime;
    }

    public void setSessionIdleTime(String value) {
        // Integer.valueOf throws NumberFormatException for empty or non-integer text such as
        // "15.5", and nothing here catches it. The exception leaves through setAttribute, and
        // sessionIdleTime keeps its previous value.
        this.sessionIdleTime = Integer.valueOf(Utils.nullCheck(value, ""));
    }

    public long getDefaultExpenseAccountId() {
        return defaultExpenseAccountId;
    }

    public void setDefaultExpenseAccountId(String value) {
        this.defaultExpenseAccountId = Long.valueOf(Utils.nullCheck(value, ""));
    }


    public long getProfileAttributeId() {
        return profileAttributeId;
    }

    public void setProfileAttributeId(long profileAttributeId) {
        // Updates the DataObject id first, as decimal text (42 becomes "42"), so the object's id
        // and this field match after the call.
        setObjectId(String.valueOf(profileAttributeId));
        this.profileAttributeId = profileAttributeId;
    }

    public String getExpenseEntryFlag() {
        return expenseEntryFlag;
    }

    public void setExpenseEntryFlag(String expenseEntryFlag) {
        this.expenseEntryFlag = expenseEntryFlag;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getExpenseAccess() {
        return expenseAccess;
    }

    public void setExpenseAccess(String expenseAccess) {
        this.expenseAccess = expenseAccess;
    }

    public String getEnableProjectFieldsFlag() {
        return enableProjectFieldsFlag;
    }

    public void setEnableProjectFieldsFlag(String enableProjectFieldsFlag) {
        this.enableProjectFieldsFlag = enableProjectFieldsFlag;
    }

    public String getAccountAccessFlag() {
        return accountAccessFlag;
    }

    public void setAccountAccessFlag(String accountAccessFlag) {
        this.accountAccessFlag = accountAccessFlag;
    }

    public String getImageCompressionFactor() {
        return imageCompressionFactor;
    }

    public void setImageCompressionFactor(String imageCompressionFactor) {
        this.imageCompressionFactor = imageCompressionFactor;
    }

    public String getFusionSuffixUrl() {
        return fusionSuffixUrl;
    }

    public void setFusionSuffixUrl(String fusionSuffixUrl) {
        this.fusionSuffixUrl = fusionSuffixUrl;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String value) {
        // Null or empty text becomes "Medium", and any other text, including spaces only, is kept.
        // Example: "" gives "Medium" and "Large" stays "Large".
        this.imageSize = value == null || (value != null && value.length() == 0) ? "Medium" : value;
    }

    public String getEnableTaxFieldFlag() {
        return enableTaxFieldFlag;
    }

    public void setEnableTaxFieldFlag(String enableTaxFieldFlag) {
        this.enableTaxFieldFlag = enableTaxFieldFlag;
    }

    public String getDefaultVehicleCategory() {
        return defaultVehicleCategory;
    }

    public void setDefaultVehicleCategory(String defaultVehicleCategory) {
        this.defaultVehicleCategory = defaultVehicleCategory;
    }

    public String getDefaultVehicleType() {
        return defaultVehicleType;
    }

    public void setDefaultVehicleType(String defaultVehicleType) {
        this.defaultVehicleType = defaultVehicleType;
    }

    public String getDefaultFuelType() {
        return defaultFuelType;
    }

    public void setDefaultFuelType(String defaultFuelType) {
        this.defaultFuelType = defaultFuelType;
    }

    public String getSamlVersion() {
        return samlVersion;
    }

    public void setSamlVersion(String samlVersion) {
        this.samlVersion = samlVersion;
    }

    public String getDisplayInverseRate() {
        return displayInverseRate;
    }

    public void setDisplayInverseRate(String value) {
        // Null becomes "N"; other text, including an empty string, is stored unchanged.
        this.displayInverseRate = value == null ? "N" : value;
    }

     public String getCanFetchExchangeRate() {
        return canFetchExchangeRate;
    }

    public void setCanFetchExchangeRate(String value) {
        // Null becomes "N"; other text is stored unchanged.
        this.canFetchExchangeRate = value == null ? "N" : value;
    }

    public double getExchangeRateAllowance() {
        return exchangeRateAllowance;
    }

    public void setExchangeRateAllowance(String value) {
        try {
            // Any exception from the parse, including NumberFormatException for empty or
            // non-numeric text, leaves 1.0 in the field. Example: "0.05" gives 0.05 and "abc"
            // gives 1.0. Text such as "NaN" or "Infinity" parses as a double and is kept.
            this.exchangeRateAllowance = Double.valueOf(Utils.nullCheck(value, ""));
        } catch (Exception e) {
            this.exchangeRateAllowance = 1.0;
        }
    }

    public String getActivateLogging() {
        return activateLogging;
    }

    public void setActivateLogging(String value) {
        // Null becomes "N"; other text is stored unchanged.
        this.activateLogging = value == null ? "N" : value;
    }

    public String getCurrencyDefaultingEnabled() {
        return currencyDefaultingEnabled;
    }

    public void setCurrencyDefaultingEnabled(String currencyDefaultingEnabled) {
        this.currencyDefaultingEnabled = currencyDefaultingEnabled;
    }

    public int getPreventFutureDatedDayLimit() {
        return preventFutureDatedDayLimit;
    }

    public void setPreventFutureDatedDayLimit(String value) {
        try {
            // Integer.parseInt throws NumberFormatException for null, empty, decimal or
            // out-of-range text, and the catch then stores 30. Example: "7" gives 7, while "7.5"
            // or null gives 30. Negative text such as "-3" parses and is kept.
            this.preventFutureDatedDayLimit = Integer.parseInt(value);
        } catch (Exception e) {
            this.preventFutureDatedDayLimit = 30;
        }
    }

    public int getFutureDateWarningDayLimit() {
        return futureDateWarningDayLimit;
    }

    public void setFutureDateWarningDayLimit(String value) {
        try {
            // Same parsing and fallback of 30 as setPreventFutureDatedDayLimit. The two limits are
            // set independently, so nothing here keeps one below the other.
            this.futureDateWarningDayLimit = Integer.parseInt(value);
        } catch (Exception e) {
            this.futureDateWarningDayLimit = 30;
        }
    }

    public int getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(String value) {
        try {
            // Unparsable or null text stores -1. Example: "2" gives 2 and "" gives -1.
            this.authenticationType = Integer.parseInt(value);
        } catch (Exception e) {
            this.authenticationType = -1;
        }
    }

    /**
     * Returns the stored text unchanged; the value is not converted to a boolean.
     */
    public String isCompanySegmentDisabled() {
        return isCompanySegmentDisabled;

    }

    public void setIsCompanySegmentDisabled(String isCompanySegmentDisabled) {
        this.isCompanySegmentDisabled = isCompanySegmentDisabled;

    }

    public String getBUName() {
        return buName;
    }

    public void setBUName(String buName) {
        this.buName = buName;
    }

    public long getBUID() {
        return buID;
    }

    public void setBUID(String value) {
        try {
            // Long.parseLong rejects null, empty and non-decimal text, and the catch stores 0 for
            // each of them. Example: "204" gives 204 and "BU1" gives 0.
            this.buID = Long.parseLong(value);
        } catch (Exception e) {
           this.buID = 0;
        }
    }
    
    public String getVersionAdjustmentFlag() {
            return versionAdjustmentFlag;
        }

    public void setVersionAdjustmentFlag(String versionAdjustmentFlag) {
            this.versionAdjustmentFlag = versionAdjustmentFlag;
        }

    public String getExRateOptionsAvailable() {
            return exRateOptionsAvailable;
        }

    public void setExRateOptionsAvailable(String exRateOptionsAvailable) {
            this.exRateOptionsAvailable = exRateOptionsAvailable;
        }
    
    /**
     * Returns the field's list itself, or null when no OU option has been added. Changes the
     * caller makes to the returned list show up in this object.
     */
    public ArrayList getOuOptions() {
        return ouOptions;
    }

        /**
         * Returns the named setting as a String, or null for an unknown name or an unset text
         * field. Numeric and flag values come out as text that their setters parse back; for
         * example, expenseTemplateId 7 gives "7", and canAccessCompanyCc gives "false" when unset.
         */
        public Object getAttribute(String attribute) {
        String value = null;
        // The map is read twice. A name missing from attributes becomes -1, reaches the default
        // case and returns null.
        int id = attributes.get(attribute) == null ? -1 : attributes.get(attribute);
        switch (id) {
        case 1:
                value = hostURL;
            break;
        case 2:
                value = userName;
            break;
        case 3:
                value = password;
            break;
        case 4:
                value = syncFrequency;
            break;
        case 5:
                value = language;
            break;
        case 6:
                value = mileage_unit;
            break;
        case 7:
                // Concatenation renders the long as decimal text, so an unset id gives "0" rather
                // than null.
                value = "" + expenseTemplateId;
            break;
        case 8:
                value = currencyCode;
            break;
        case 9:
                value = "" + canAccessProjectTasks;
            break;
        case 10:
                value = "" + canAccessCompanyCc;
            break;
        case 11:
                value = lastUsedProjectName;
            break;
        case 12:
                value = lastUsedTaskName;
            break;
        case 13:
                value = lastUsedAwardName;
            break;
        case 14:
                value = lastUsedCompanyName;
            break;
        case 15:
                value = lastUsedCostCenterName;
            break;
        case 16:
                value = saveToPhotolib;
            break;
        case 17:
                value = savePasswordLocally;
            break;
        case 18:
                // String.valueOf turns a field that was never set into the four-letter text
                // "null". Once setSavePasswordLocallyUsr has run, the field holds at least "N".
                value =
          String.valueOf(savePasswordLocallyUsr);
            break;
        case 19:
                // Uses the same yyyy-MM-dd pattern that setAttribute parses for this key, so time
                // of day does not survive a round trip.
                value =
          Utils.getStringFromDate(lastSyncDate, "yyyy-MM-dd");
            break;
        case 20:
                value = lastSyncBy;
            break;
        case 21:
                value = serverVersion;
            break;
        case 22:
                value = reimburseCurrencyCode;
            break;
        case 23:
                value = enableReimbCurrencyFlag;
            break;
        case 24:
                value = termsAgreementUrl;
            break;
        case 25:
                value = isProjectTaskMandatory;
            break;
        case 26:
                value = purposeRequiredFlag;
            break;
        case 27:
                value = lineDescrRequiredFlag;
            break;
        case 28:
                value = isAwardMandatory;
            break;
        case 29:
                value = enableAttachments;
            break;
        case 30:
                value = voiceAccessFlag;
            break;
        case 31:
                value = ocrAccessFlag;
            break;
        case 32:
                value = guestAttSearchFlag;
            break;
        case 33:
                value = String.valueOf(orgId);
            break;
        case 34:
                value = String.valueOf(employeeId);
            break;
        case 35:
                value = employeeName;
            break;
        case 36:
                value = receiptRequiredCode;
            break;
        case 37:
                value = cashThreshold;
            break;
        case 38:
                value = creditTreshold;
            break;
        case 39:
                value = missingReceipt;
            break;
        case 40:
                value = imageRecptJustFlag;
            break;
        case 41:
                value = receiptCurrencyCode;
            break;
        case 42:
                value = functionalCurrencyCode;
            break;
        case 43:
                value = submissionMessage;
            break;
        case 44:
                value = stsUrl;
            break;
        case 45:
                value = "" + sessionIdleTime;
            break;
        case 46:
                value = "" + defaultExpenseAccountId;
            break;
        case 47:
                value = "" + profileAttributeId;
            break;
        case 48:
                value = expenseEntryFlag;
            break;
        case 49:
                value = currencyName;
            break;
        case 50:
                value = expenseAccess;
            break;
        case 51:
                value = enableProjectFieldsFlag;
            break;
        case 52:
                 value = accountAccessFlag;
             break;
         case 53:
                 value = imageCompressionFactor;
             break;
          case 54:
                 value = fusionSuffixUrl;
              break;
           case 55:
                 value = imageSize;
             break;
             
           case 56:
                 value = enableTaxFieldFlag;
             break;
            case 57:
                 value = defaultVehicleCategory;
             break;
              case 58:
                 value = defaultVehicleType;
             break;
              case 59:
                 value = defaultFuelType;
             break;
            case 60:
                 value = samlVersion;
             break;

            case 61:
                 value = canFetchExchangeRate;
             break;
            case 62:
                 // Concatenation gives Java's double text: 1.0 gives "1.0" and 0.05 gives "0.05",
                 // and setExchangeRateAllowance parses either back to the same value.
                 value = ""+exchangeRateAllowance;
                break;
            case 63:
                 value = displayInverseRate;
             break;
            case 64:
                 value = activateLogging;
             break;
            case 65:
                 value = currencyDefaultingEnabled;
             break;
            case 66:
                 value = String.valueOf(preventFutureDatedDayLimit);
             break;
             case 67:
                 value = String.valueOf(futureDateWarningDayLimit);
             break;
             case 68:
                 value = String.valueOf(authenticationType);
             break;
             case 69:
                 // Unlike the plain text cases, String.valueOf yields the text "null" rather than
                 // a null reference when this field is null.
                 value = String.valueOf(isCompanySegmentDisabled);
             break;
             case 70:
                 value = String.valueOf(buID);
             break;
             case 71:
                 value = buName;
             break;
            case 72:
                 value = versionAdjustmentFlag;
             break;
            case 73:
                 value = exRateOptionsAvailable;
             break;
            case 74:
                     value = String.valueOf(jobId);
                 break;
            case 75:
                     value = String.valueOf(positionId);
                 break;
            case 76:
                     value = String.valueOf(gradeId);
                 break;
            default:
         break;
        }
        return value;
    }
    
    /**
     * Writes the named setting from text by calling its typed setter, so each setter's parsing
     * rules and defaults apply. o must be a non-null String: another type fails the cast with
     * ClassCastException, and null fails the EXMNULL check with NullPointerException. An unknown
     * name reaches the default case and changes nothing.
     */
    public void setAttribute(String attribute, Object o) {
        int id = attributes.get(attribute) == null ? -1 : attributes.get(attribute);
        String value = (String)o;
        // "EXMNULL" marks a value that is stored as null
        if (value.equals("EXMNULL")) {
            value = null;
        }
        switch (id) {
            case 1:
                      setHostURL(value);
                break;
            case 2:
                      setUserName(value);
                break;
            case 3:
                    setPassword(value);
                break;
                case 4:
                            setSyncFrequency(value);
                break;
                case 5:
                            setLanguage(value);
                break;
                case 6:
                            setMileage_unit(value);
                break;
                case 7:
                            // setExpenseTemplateId maps empty text to 0. The id keys OrgId,
                            // EmployeeId, DefaultExpenseAccountId, JobId, PositionId and GradeId
                            // throw on empty text instead, and BUID stores 0.
                            setExpenseTemplateId(value);
                break;
                case 8:
                            setCurrencyCode(value);
                break;
                case 9:
                            // Only "true" sets the flag; "EXMNULL" has already become null here
                            // and so gives false.
                            setCanAccessProjectTasks(value);
                break;
                case 10:
                            setCanAccessCompanyCc(value);
                break;
                case 11:
                            setLastUsedProjectName(value);
                break;
                case 12:
                            setLastUsedTaskName(value);
                break;
                case 13:
                            setLastUsedAwardName(value);
                break;
                case 14:
                            setLastUsedCompanyName(value);
                break;
                case 15:
                            setLastUsedCostCenterName(value);
                break;
                case 16:
                            setSaveToPhotolib(value);
                break;
                case 17:
                            setSavePasswordLocally(value);
                break;
                case 18:
                            setSavePasswordLocallyUsr(value);
                break;
                case 19:
                            // Parses with the same yyyy-MM-dd pattern that getAttribute writes for
                            // this key.
                            setLastSyncDate(Utils.getDateFromString(value,
                                                                                                                "yyyy-MM-dd"));
                break;
                case 20:
                            setLastSyncBy(value);
                break;
                case 21:
                            // Besides storing the text, this updates the DFF column count in
                            // ExpensesSingleton, so writing this key changes state shared beyond
                            // this object.
                            setServerVersion(value);
                break;
                case 22:
                            setReimburseCurrencyCode(value);
                break;
                case 23:
                            setEnableReimbCurrencyFlag(value);
                break;
                case 24:
                            setTermsAgreementUrl(value);
                break;
                case 25:
                            setIsProjectTaskMandatory(value);
                break;
                case 26:
                            setPurposeRequiredFlag(value);
                break;
                case 27:
                            setLineDescrRequiredFlag(value);
                break;
                case 28:
                            setIsAwardMandatory(value);
                break;
                case 29:
                            setEnableAttachments(value);
                break;
                case 30:
                            setVoiceAccessFlag(value);
                break;
                case 31:
                            setOcrAccessFlag(value);
                break;
                case 32:
                            setGuestAttSearchFlag(value);
                break;
                case 33:
                            setOrgId(value);
                break;
                case 34:
                            setEmployeeId(value);
                break;
                case 35:
                            setEmployeeName(value);
                break;
                case 36:
                            setReceiptRequiredCode(value);
                break;
                case 37:
                            setCashThreshold(value);
                break;
                case 38:
                            setCreditTreshold(value);
                break;
                case 39:
                            setMissingReceipt(value);
                break;
                case 40:
                            setImageRecptJustFlag(value);
                break;
                case 41:
                            setReceiptCurrencyCode(value);
                break;
                case 42:
                            setFunctionalCurrencyCode(value);
                break;
                case 43:
                            setSubmissionMessage(value);
                break;
                case 44:
                            setStsUrl(value);
                break;
                case 45:
                            // Accepts integer text only; "30.0" or empty text throws
                            // NumberFormatException out of this method.
                            setSessionIdleTime(value);
                break;
                case 46:
                            setDefaultExpenseAccountId(value);
                break;
                case 47:
                            // Unlike the other id keys, the text is parsed here before the setter
                            // runs. Long.valueOf throws NumberFormatException for null or
                            // non-decimal text, so this key needs decimal text and cannot take
                            // EXMNULL.
                            setProfileAttributeId(Long.valueOf(value));
                break;
                case 48:
                            setExpenseEntryFlag(value);
                break;
                case 49:
                            setCurrencyName(value);
                break;
                case 50:
                            setExpenseAccess(value);
                break;
                case 51:
                            setEnableProjectFieldsFlag(value);
                break;
                case 52:
                             setAccountAccessFlag(value);
                break;
                case 53:
                             setImageCompressionFactor(value);
                     break;
                case 54:
                             setFusionSuffixUrl(value);
                     break;
                case 55:
                             setImageSize(value);
                     break;
                case 56:
                             setEnableTaxFieldFlag(value);
                             break;
                case 57:
                             setDefaultVehicleCategory(value);
                                       break;
                case 58:
                             setDefaultVehicleType(value);
                                       break;
                case 59:
                             setDefaultFuelType(value);
                                       break;
                case 60:
                             setSamlVersion(value);
                                       break;
                case 61:
                             setCanFetchExchangeRate(value);
                                       break;
                case 62:
                             // Cannot throw, because unreadable text becomes 1.0 inside the
                             // setter.
                             setExchangeRateAllowance(value);
                                       break;
                case 63:
                             setDisplayInverseRate(value);
                                       break;
                case 64:
                             setActivateLogging(value);
                                       break;
                case 65:
                             setCurrencyDefaultingEnabled(value);
                                       break;
                case 66:
                             setPreventFutureDatedDayLimit(value);
                                       break;
                case 67:
                             setFutureDateWarningDayLimit(value);
                                       break;
                case 68:
                             // Unreadable text becomes -1 rather than an exception.
                             setAuthenticationType(value);
                                       break;
                case 69:
                             setIsCompanySegmentDisabled(value);
                                       break;
                case 70:
                             // Unreadable text becomes 0 rather than an exception, unlike JobId,
                             // PositionId and GradeId below.
                             setBUID(value);
                                       break;
                case 71:
                             setBUName(value);
                                       break;
                case 72:
                            setVersionAdjustmentFlag(value);
                                       break;
                case 73:
                             setExRateOptionsAvailable(value);
                                       break;
                case 74:
                                             setJobId(value);
                                         break;
                case 75:
                                             setPositionId(value);
                                         break;
                case 76:
                             setGradeId(value);
                                       break;                          
            default:
                   break;
        }
    }
    
    /**
     * Returns the key set view of the static map shared by every instance, in HashMap order rather
     * than by number. Removing a key through this view removes that name for all instances.
     */
    public Set<String> getAttributes() {
        return attributes.keySet();
    }
    
    private void addOUOption(OUOptionsDO ouOption) {
        // Creates the list on first use, so ouOptions stays null until a child arrives. Duplicates
        // are kept, so the same option added twice appears twice.
        if (ouOptions == null) {
            ouOptions = new ArrayList();
        }
        ouOptions.add(ouOption);
    }
    
    public void addObject(String attribute, Object o) {
        // Only the attribute name OUOption is handled, and other names are ignored without error.
        // For that name, o must be an OUOptionsDO, or the cast throws ClassCastException.
        if ("OUOption".equals(attribute)) {
            addOUOption((OUOptionsDO) o);
        }
    }

        /**
         * Replaces ouOptions with the given list itself, whatever the attribute name, and drops
         * options added before. Passing null clears it.
         */
        public void addChildList(String attribute, ArrayList<DataObject> list) {
        ouOptions = list;
    }
    
    /**
     * Routes a single child through addObject, so the same OUOption-only rule applies.
     */
    public void addChild(String attribute, DataObject o) {
        addObject(attribute, o);
    }
        
    /**
     * Builds a new list on each call, holding the one child key that addObject accepts.
     */
    public ArrayList<String> getChildKeys() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("OUOption");
        return list;
    }

}
