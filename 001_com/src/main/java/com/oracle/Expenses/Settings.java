/*
 * Loads the app's settings from the local settings table and decides which page the app opens on.
 * The no-argument constructor asks DBWorker whether a sync was already attempted and sets
 * startPage to "login" or "agree". setStartPage fires a property change to listeners registered
 * through addPropertyChangeListener. The String constructor calls initSettings, which selects the
 * columns named by DBWorker.getSettingsColumns, reads the first row and passes each column by
 * 1-based position to setValue, which turns the strings into Long, Double, Boolean or Date values.
 * server_version is static, so every instance and the static helpers getActualServerVersion and
 * getIsFusionApp share one value.
 */
package com.oracle.Expenses;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class Settings  {
    /**
     * Fields hosturl through image_compression_factor are declared in the same order as the
     * setValue positions 1 to 52. Positions 1 to 21 are the first block, 22 to 35 the second, 36
     * to 43 the third, 44 to 48 the fourth and 49 to 52 the last. Keep that order in step when
     * adding a column.
     */
    private String hosturl;
    private String username;
    /**
     * Holds the decoded password. setValue position 3 Base64-decodes the stored column before
     * calling setPassword.
     */
    private String password;
    private String sync_frequency;
    private String language;
    private String mileage_unit;
    private Long   template_id;
    private String currency_code;
    private Boolean can_access_project_tasks;
    private Boolean can_access_company_cc;
    private String last_used_project_name;
    private String last_used_task_name;
    private String last_used_award_name;
    private String last_used_company_name;
    private String last_used_costcenter_name;
    private Boolean save_to_photolib;
    private Boolean save_password_locally;
    private Boolean save_password_locally_usr;
    /**
     * A java.sql.Date parsed by DBWorker.getDateFromString when the row is loaded. It is null when
     * the column is null or empty.
     */
    private Date    last_sync_date;
    private String last_sync_by;
    /**
     * Static, so a value set through any instance's setServer_version is seen by all instances and
     * by getActualServerVersion.
     */
    private static String server_version;

    private String reimburse_currency_code;
    private Boolean can_change_reimb_currency;
    private String terms_agreement_url;
    private Boolean is_project_task_mandatory;
    private Boolean is_purpose_mandatory;
    private Boolean is_description_mandatory;
    /**
     * Unlike most Boolean settings, this one and enable_attachments are loaded as FALSE, not null,
     * when the column is null or empty.
     */
    private Boolean is_award_mandatory;
    private Boolean enable_attachments;
    private Boolean voice_access_flag;
    private Boolean ocr_access_flag;
    private String guest_att_search_flag;
    private Long org_id;
    private Long employee_id;
    private String employee_name;

    /**
     * Although the name suggests a code, it is stored as a Boolean: "Y" maps to TRUE and any other
     * non-empty text maps to FALSE.
     */
    private Boolean receipt_required_code;
    private Double  cash_threshold;
    private Double  credit_threshold;
    private Boolean missing_receipt;
    private Boolean image_receipt_just_flag;
    private String receipt_currency_code;
    private String functional_currency_code;
    private String submission_message;

    private String stsurl;
    private Long session_idle_timeout;
    private Long default_expense_account_id;
    private String expense_entry_flag;
    private String currency_name;

    private String expense_access;
    private String enable_project_fields_flag;
    private String account_access_flag;
    private Long image_compression_factor;

    /**
     * Replaced with a new empty HashMap at the end of every initSettings call that got a result
     * set, including calls where reading the row threw.
     */
    private HashMap changed;

    /**
     * Default start page. The no-argument constructor overwrites it through setStartPage.
     */
    private String startPage = "agree";
    /**
     * Captures PropertyChange events on this object so that the Backing Bean
     * can programmatically trigger navigation.
     */
    private PropertyChangeSupport
        propertyChangeSupport = new PropertyChangeSupport(this);

    /** Creates a Settings instance to init the app - for the startPage only
     *
     */
    public Settings() {

        // Start and end timestamps are logged so the time spent in this constructor can be read
        // from the log.
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE,"Settings Constructor Start: "+new Timestamp((new java.util.Date()).getTime()));
        // Only whether a sync was attempted decides the start page. The data-loaded flag on the
        // next line is just written to the log.
        boolean loginAttemptedAlready = DBWorker.wasSyncAttemptedAlready();
        boolean basicAppDataAvailable = DBWorker.wasDataLoadedInitially();
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"Settings Constructor Login attempted already: "+(loginAttemptedAlready?"True":"False"));
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"Settings Constructor Basic app data available: "+(basicAppDataAvailable?"True":"False"));
        // If a sync was attempted before, the app opens on "login"; otherwise it opens on "agree".
        // Both go through setStartPage, so a property change event is fired even during
        // construction.
        if (loginAttemptedAlready) {
            setStartPage("login");
        }
        else {
            setStartPage("agree");
        }
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE,"Settings Constructor End: "+new Timestamp((new java.util.Date()).getTime()));
    }

    /* Creates a Settings instance to read the settings table
    */
    public Settings(String from) {
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE,"Settings Constructor (S) Start: "+new Timestamp((new java.util.Date()).getTime()));
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"Settings Constructor (S) From: "+from);
        // Fills every field from the settings table before the constructor returns. If there is no
        // result set or reading fails, the fields keep their defaults and only log entries are
        // written.
        initSettings();
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE,"Settings initSettings (S) Start: "+new Timestamp((new java.util.Date()).getTime()));
    }

    public void initSettings() {
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE,"Settings initSettings Start: "+new Timestamp((new java.util.Date()).getTime()));
        // The position of each name in this array must match the case number in setValue, because
        // values are read back by 1-based column index.
        String[] cols = DBWorker.getSettingsColumns();
        StringBuffer sCmd = new StringBuffer();
        sCmd.append("select ");
        // Joins the names with ", " and no trailing comma. For example, {"a","b","c"} gives
        // "select a, b, c from settings".
        for (int i=0; i<cols.length; i++) {
            if (i!=0) sCmd.append(", ");
            sCmd.append(cols[i]);
        }
        sCmd.append(" from settings");
        // execQuery can return null. That case is logged below and no field is changed.
        ResultSet rs = DBWorker.execQuery(sCmd.toString());
        if (rs == null) {
            ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"Settings initSettings No result set");
        }
        else {
            try {
                // Moves to the first row, and only that row is read. On an empty table, reading a
                // column throws, and the catch below logs it.
                rs.first();
                // JDBC columns start at 1, so index i goes straight to setValue case i. Every
                // column is fetched as a String, whatever its SQL type, and setValue does the
                // conversion.
                for (int i=1; i<= DBWorker.getSettingsColumns().length; i++) {
                    setValue(i,rs.getString(i));
                }
            }
            catch (Exception exception) {
                ExpenseMobileUtils.addExceptionToLog(this,3,exception);
            }
            finally {
                // Runs in finally, so changed is reset even when reading the row failed.
                changed = new HashMap();
                try {
                    // Closing sits in its own try, so a failure to close is logged and does not
                    // escape initSettings.
                    rs.close();
                }
                catch (Exception closeException) {
                    ExpenseMobileUtils.addExceptionToLog(this,3,closeException);
                }
            }
        }
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE,"Settings initSettings End: "+new Timestamp((new java.util.Date()).getTime()));
    }

    /**
     * Converts one column value by its 1-based position and stores it through the matching setter.
     * For most typed fields, null or "" becomes null. For Booleans, only the exact, case-sensitive
     * "Y" gives TRUE; "N", "y" or any other non-empty text gives FALSE. Positions outside 1 to 52
     * fall to default and are ignored.
     */
    public void setValue(int index, String sVal) {
        switch (index) {
        case 1: setHosturl(sVal);break;
        case 2: setUsername(sVal);break;
        // The stored password is Base64-encoded. The decoded bytes are turned into a String with
        // the platform default charset. A null column stays null.
        case 3: setPassword(sVal==null?null:new String(Base64.decode(sVal)));break;
        case 4: setSync_frequency(sVal);break;
        case 5: setLanguage(sVal);break;
        case 6: setMileage_unit(sVal);break;
        // Long.valueOf throws NumberFormatException on text such as "12.5" or " 7". In
        // initSettings, that stops loading at this column.
        case 7: setTemplate_id((sVal==null||sVal.length()==0)?null:Long.valueOf(sVal));break;
        case 8: setCurrency_code(sVal);break;
        case 9: setCan_access_project_tasks((sVal==null||sVal.length()==0)?null:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        case 10: setCan_access_company_cc((sVal==null||sVal.length()==0)?null:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        case 11: setLast_used_project_name(sVal);break;
        case 12: setLast_used_task_name(sVal);break;
        case 13: setLast_used_award_name(sVal);break;
        case 14: setLast_used_company_name(sVal);break;
        case 15: setLast_used_costcenter_name(sVal);break;
        case 16: setSave_to_photolib((sVal==null||sVal.length()==0)?null:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        case 17: setSave_password_locally((sVal==null||sVal.length()==0)?null:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        case 18: setSave_password_locally_usr((sVal==null||sVal.length()==0)?null:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        // Parsing the date text is left to DBWorker.getDateFromString.
        case 19: setLast_sync_date((sVal==null||sVal.length()==0)?null:DBWorker.getDateFromString(sVal));break;
        case 20: setLast_sync_by(sVal);break;
        // Writes the static server_version, so loading any Settings row changes it for the whole
        // app.
        case 21: setServer_version(sVal);break;

        case 22: setReimburse_currency_code(sVal);break;
        case 23: setCan_change_reimb_currency((sVal==null||sVal.length()==0)?null:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        case 24: setTerms_agreement_url(sVal);break;
        case 25: setIs_project_task_mandatory((sVal==null||sVal.length()==0)?null:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        case 26: setIs_purpose_mandatory((sVal==null||sVal.length()==0)?null:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        case 27: setIs_description_mandatory((sVal==null||sVal.length()==0)?null:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        // Null or "" gives FALSE here rather than null, so after this case runs the getter returns
        // a non-null value.
        case 28: setIs_award_mandatory((sVal==null||sVal.length()==0)?Boolean.FALSE:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        // Same default as position 28: null or "" gives FALSE.
        case 29: setEnable_attachments((sVal==null||sVal.length()==0)?Boolean.FALSE:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        case 30: setVoice_access_flag((sVal==null||sVal.length()==0)?null:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        case 31: setOcr_access_flag((sVal==null||sVal.length()==0)?null:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        case 32: setGuest_att_search_flag(sVal);break;
        case 33: setOrg_id((sVal==null||sVal.length()==0)?null:Long.valueOf(sVal));break;
        case 34: setEmployee_id((sVal==null||sVal.length()==0)?null:Long.valueOf(sVal));break;
        case 35: setEmployee_name(sVal);break;

        case 36: setReceipt_required_code((sVal==null||sVal.length()==0)?null:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        // Double.valueOf accepts forms such as "25", "25.50" or "1e3" (1000.0). Non-numeric text
        // throws NumberFormatException.
        case 37: setCash_threshold((sVal==null||sVal.length()==0)?null:Double.valueOf(sVal));break;
        case 38: setCredit_threshold((sVal==null||sVal.length()==0)?null:Double.valueOf(sVal));break;
        case 39: setMissing_receipt((sVal==null||sVal.length()==0)?null:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        case 40: setImage_receipt_just_flag((sVal==null||sVal.length()==0)?null:("Y".equals(sVal)?Boolean.TRUE:Boolean.FALSE));break;
        case 41: setReceipt_currency_code(sVal);break;
        case 42: setFunctional_currency_code(sVal);break;
        case 43: setSubmission_message(sVal);break;

        case 44: setStsurl(sVal);break;
        case 45: setSession_idle_timeout((sVal==null||sVal.length()==0)?null:Long.valueOf(sVal));break;
        case 46: setDefault_expense_account_id((sVal==null||sVal.length()==0)?null:Long.valueOf(sVal));break;
        case 47: setExpense_entry_flag(sVal);break;
        case 48: setCurrency_name(sVal);break;
        case 49: setExpense_access(sVal);break;
        case 50: setEnable_project_fields_flag(sVal);break;
        case 51: setAccount_access_flag(sVal);break;
        // Last mapped position. A settings table with more than 52 columns has its extra columns
        // ignored by default.
        case 52: setImage_compression_factor((sVal==null||sVal.length()==0)?null:Long.valueOf(sVal));break;
        default:;
        }
    }

    public void setHosturl(String hosturl) {
        this.hosturl = hosturl;
    }

    public String getHosturl() {
        return hosturl;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setSync_frequency(String sync_frequency) {
        this.sync_frequency = sync_frequency;
    }

    public String getSync_frequency() {
        return sync_frequency;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setMileage_unit(String mileage_unit) {
        this.mileage_unit = mileage_unit;
    }

    public String getMileage_unit() {
        return mileage_unit;
    }

    public void setTemplate_id(Long template_id) {
        this.template_id = template_id;
    }

    public Long getTemplate_id() {
        return template_id;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCan_access_project_tasks(Boolean can_access_project_tasks) {
        this.can_access_project_tasks = can_access_project_tasks;
    }

    public Boolean getCan_access_project_tasks() {
        return can_access_project_tasks;
    }

    public void setCan_access_company_cc(Boolean can_access_company_cc) {
        this.can_access_company_cc = can_access_company_cc;
    }

    public Boolean getCan_access_company_cc() {
        return can_access_company_cc;
    }

    public void setLast_used_project_name(String last_used_project_name) {
        this.last_used_project_name = last_used_project_name;
    }

    public String getLast_used_project_name() {
        return last_used_project_name;
    }

    public void setLast_used_task_name(String last_used_task_name) {
        this.last_used_task_name = last_used_task_name;
    }

    public String getLast_used_task_name() {
        return last_used_task_name;
    }

    public void setLast_used_award_name(String last_used_award_name) {
        this.last_used_award_name = last_used_award_name;
    }

    public String getLast_used_award_name() {
        return last_used_award_name;
    }

    public void setLast_used_company_name(String last_used_company_name) {
        this.last_used_company_name = last_used_company_name;
    }

    public String getLast_used_company_name() {
        return last_used_company_name;
    }

    public void setLast_used_costcenter_name(String last_used_costcenter_name) {
        this.last_used_costcenter_name = last_used_costcenter_name;
    }

    public String getLast_used_costcenter_name() {
        return last_used_costcenter_name;
    }

    public void setSave_to_photolib(Boolean save_to_photolib) {
        this.save_to_photolib = save_to_photolib;
    }

    public Boolean getSave_to_photolib() {
        return save_to_photolib;
    }

    public void setSave_password_locally(Boolean save_password_locally) {
        this.save_password_locally = save_password_locally;
    }

    public Boolean getSave_password_locally() {
        return save_password_locally;
    }

    public void setSave_password_locally_usr(Boolean save_password_locally_usr) {
        this.save_password_locally_usr = save_password_locally_usr;
    }

    public Boolean getSave_password_locally_usr() {
        return save_password_locally_usr;
    }

    public void setLast_sync_date(Date last_sync_date) {
        this.last_sync_date = last_sync_date;
    }

    public Date getLast_sync_date() {
        return last_sync_date;
    }

    public void setLast_sync_by(String last_sync_by) {
        this.last_sync_by = last_sync_by;
    }

    public String getLast_sync_by() {
        return last_sync_by;
    }

    public void setServer_version(String server_version) {
        // Although this is an instance method, it assigns the static field, so the new value is
        // visible through every instance and the static helpers.
        Settings.server_version = server_version;
    }

    public String getServer_version() {
        return server_version;
    }

    public static String getActualServerVersion() {
        // In case the value has not been set yet, return "0". This prevents calling code from failing.
        ExpenseMobileUtils.addToLog(Settings.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"getActualServerVersion server_version "+server_version);
        // When no settings row has set the version, "0" is returned. getIsFusionApp then gets a
        // parseable number and answers FALSE.
        return (server_version == null ? "0" : server_version);
    }

    /**
     * Parses the version as a float and returns TRUE only when it is greater than zero. For
     * example, an unset version gives "0", which returns FALSE, and "2.5" returns TRUE. A negative
     * value returns FALSE. Text that is not a number makes Float.parseFloat throw
     * NumberFormatException, which this method does not catch.
     */
    public static Boolean getIsFusionApp() {
        // returns TRUE if the server is Fusion Apps. Assume EBS if there is no server version
        if (Float.parseFloat(getActualServerVersion()) > 0) {
            return Boolean.TRUE;
        }
        else {
            return Boolean.FALSE;
        }
    }

    public void setReimburse_currency_code(String reimburse_currency_code) {
        this.reimburse_currency_code = reimburse_currency_code;
    }

    public String getReimburse_currency_code() {
        return reimburse_currency_code;
    }

    public void setCan_change_reimb_currency(Boolean can_change_reimb_currency) {
        this.can_change_reimb_currency = can_change_reimb_currency;
    }

    public Boolean getCan_change_reimb_currency() {
        return can_change_reimb_currency;
    }

    public void setTerms_agreement_url(String terms_agreement_url) {
        this.terms_agreement_url = terms_agreement_url;
    }

    public String getTerms_agreement_url() {
        return terms_agreement_url;
    }

    public void setIs_project_task_mandatory(Boolean is_project_task_mandatory) {
        this.is_project_task_mandatory = is_project_task_mandatory;
    }

    public Boolean getIs_project_task_mandatory() {
        return is_project_task_mandatory;
    }

    public void setIs_purpose_mandatory(Boolean is_purpose_mandatory) {
        this.is_purpose_mandatory = is_purpose_mandatory;
    }

    public Boolean getIs_purpose_mandatory() {
        return is_purpose_mandatory;
    }

    public void setIs_description_mandatory(Boolean is_description_mandatory) {
        this.is_description_mandatory = is_description_mandatory;
    }

    public Boolean getIs_description_mandatory() {
        return is_description_mandatory;
    }

    public void setIs_award_mandatory(Boolean is_award_mandatory) {
        this.is_award_mandatory = is_award_mandatory;
    }

    public Boolean getIs_award_mandatory() {
        return is_award_mandatory;
    }

    public void setEnable_attachments(Boolean enable_attachments) {
        this.enable_attachments = enable_attachments;
    }

    public Boolean getEnable_attachments() {
        return enable_attachments;
    }

    public void setVoice_access_flag(Boolean voice_access_flag) {
        this.voice_access_flag = voice_access_flag;
    }

    public Boolean getVoice_access_flag() {
        return voice_access_flag;
    }

    public void setOcr_access_flag(Boolean ocr_access_flag) {
        this.ocr_access_flag = ocr_access_flag;
    }

    public Boolean getOcr_access_flag() {
        return ocr_access_flag;
    }

    public void setOrg_id(Long org_id) {
        this.org_id = org_id;
    }

    public Long getOrg_id() {
        return org_id;
    }

    public void setEmployee_id(Long employee_id) {
        this.employee_id = employee_id;
    }

    public Long getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public void setReceipt_required_code(Boolean receipt_required_code) {
        this.receipt_required_code = receipt_required_code;
    }

    public Boolean getReceipt_required_code() {
        return receipt_required_code;
    }

    public void setCash_threshold(Double cash_threshold) {
        this.cash_threshold = cash_threshold;
    }

    public Double getCash_threshold() {
        return cash_threshold;
    }

    public void setCredit_threshold(Double credit_threshold) {
        this.credit_threshold = credit_threshold;
    }

    public Double getCredit_threshold() {
        return credit_threshold;
    }

    public void setMissing_receipt(Boolean missing_receipt) {
        this.missing_receipt = missing_receipt;
    }

    public Boolean getMissing_receipt() {
        return missing_receipt;
    }

    public void setImage_receipt_just_flag(Boolean image_receipt_just_flag) {
        this.image_receipt_just_flag = image_receipt_just_flag;
    }

    public Boolean getImage_receipt_just_flag() {
        return image_receipt_just_flag;
    }

    public void setReceipt_currency_code(String receipt_currency_code) {
        this.receipt_currency_code = receipt_currency_code;
    }

    public String getReceipt_currency_code() {
        return receipt_currency_code;
    }

    public void setFunctional_currency_code(String functional_currency_code) {
        this.functional_currency_code = functional_currency_code;
    }

    public String getFunctional_currency_code() {
        return functional_currency_code;
    }

    public void setSubmission_message(String submission_message) {
        this.submission_message = submission_message;
    }

    public String getSubmission_message() {
        return submission_message;
    }

    public void setStsurl(String stsurl) {
        this.stsurl = stsurl;
    }

    public String getStsurl() {
        return stsurl;
    }

    public void setSession_idle_timeout(Long session_idle_timeout) {
        this.session_idle_timeout = session_idle_timeout;
    }

    public Long getSession_idle_timeout() {
        return session_idle_timeout;
    }

    public void setGuest_att_search_flag(String guest_att_search_flag) {
        this.guest_att_search_flag = guest_att_search_flag;
    }

    public String getGuest_att_search_flag() {
        return guest_att_search_flag;
    }

    public void setDefault_expense_account_id(Long default_expense_account_id) {
        this.default_expense_account_id = default_expense_account_id;
    }

    public Long getDefault_expense_account_id() {
        return default_expense_account_id;
    }

    public void setExpense_entry_flag(String expense_entry_flag) {
        this.expense_entry_flag = expense_entry_flag;
    }

    public String getExpense_entry_flag() {
        return expense_entry_flag;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public void setExpense_access(String expense_access) {
        this.expense_access = expense_access;
    }

    public String getExpense_access() {
        return expense_access;
    }

    public void setEnable_project_fields_flag(String enable_project_fields_flag) {
        this.enable_project_fields_flag = enable_project_fields_flag;
    }

    public String getEnable_project_fields_flag() {
        return enable_project_fields_flag;
    }

    public void setAccount_access_flag(String account_access_flag) {
        this.account_access_flag = account_access_flag;
    }

    public String getAccount_access_flag() {
        return account_access_flag;
    }

    public void setImage_compression_factor(Long image_compression_factor) {
        this.image_compression_factor = image_compression_factor;
    }

    public Long getImage_compression_factor() {
        return image_compression_factor;
    }


    /**
     * The old value is captured before the field is overwritten, so the fired event carries both
     * the previous and the new page name.
     */
    public void setStartPage(String startPage) {
        String oldStartPage = this.startPage;
        this.startPage = startPage;
        // this property change event invokes the backing bean method
        // registered as the Value Change listener for the startPage member EL
        propertyChangeSupport.
                firePropertyChange("startPage", oldStartPage, startPage);
    }

    public String getStartPage() {
        return this.startPage;
    }

    // Provide access to this Bean's PropertyChangeSupport so that
    // the page can use it to register a callback method.
    public void addPropertyChangeListener(PropertyChangeListener
                                          l) {
        // Listeners added here are the ones that setStartPage notifies through firePropertyChange.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    // Provide access to this Bean's PropertyChangeSupport so that
    // the page can use it to deregister itself
    public void removePropertyChangeListener(PropertyChangeListener
                                             l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
