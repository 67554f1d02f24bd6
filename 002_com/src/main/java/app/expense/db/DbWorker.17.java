/*
 * Receives delimited event strings from the native UI, runs the matching local database work or
 * server call, and answers by calling negotiate with one command string. handleNativeEvent splits
 * each event into an action plus data parts and picks a branch by exact action name. Most branches
 * write rows, set the cached ResultSet fields that the write made stale to null, build a JSON
 * dataset and reply. The connection, the cached ResultSets, the DFF search criteria and
 * insertedExpenseIds are all static, so every instance shares them and one call's state carries
 * into the next. Session values such as tokens, cookies and the last timeout check are kept in
 * PageFlowScope, not in fields.
 */
package app.expense.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.rules.ExpenseFieldRules;

/**
 * All state lives in static fields, so creating a new DbWorker resets no cache, connection or
 * stored search criterion.
 */
public class DbWorker {
    /**
     * These row limits are protected, static and not final, so code in this package or a subclass
     * can change them for every instance at once.
     */
    protected static int maxRowCount = 1000;
    protected static int batchRowCount = 500;
    /**
     * Fixed column-name lists, one per local table, each kept in a fixed order; being private
     * static final, only this class can reach them.
     */
    private static final String[] COMPANY_COSTCENTER_COLUMNS = {"company_id", "costcenter_id", "is_new"};
    private static final String[] PROJECT_COLUMNS = {"project_id", "project_name", "start_date", "end_date",
            "project_number", "project_description"};
    private static final String[] TASK_COLUMNS = {"task_id", "task_name", "task_number", "project_id", "start_date",
            "end_date"};
    private static final String[] TAX_CODE_COLUMNS = {"tax_code", "tax_description", "tax_meaning", "start_date",
            "end_date"};
    private static final String[] EXPENDITURE_ORG_COLUMNS = {"expenditure_org_id", "org_id", "name", "start_date",
            "end_date", "status", "project_org_type"};
    private static final String[] VALUE_SET_COLUMNS = {"value_setid", "value_set_name", "validation_type",
            "maximum_size", "format", "is_upper_case_only", "zero_fill", "is_numbers_only", "precision", "scale",
            "min_value", "min_value_number", "min_value_date", "min_value_timestamp", "max_value", "max_value_number",
            "max_value_date", "max_value_timestamp"};
    private static final String[] VALUE_SET_VALUE_COLUMNS = {"value_id", "value_setid", "value", "value_code", "id"};
    private static final String[] MATCHED_EXPENSE_COLUMNS = {"cc_exp_rowid", "cash_exp_rowid", "is_unique"};
    private static final String[] DATA_CAPTURE_FIELD_COLUMNS = {"rule_id", "field_name", "field_behavior"};
    private static final String[] DATA_CAPTURE_OPTION_COLUMNS = {"rule_id", "option_type", "option_code",
            "option_prompt"};
    private static final String[] DATA_CAPTURE_RULE_COLUMNS = {"parent_id", "rule_id", "data_capture_type",
            "include_filer_flag"};
    private static final String[] POLICY_LINE_COLUMNS = {"policy_line_id", "policy_id", "type_of_rate_code",
            "daily_limit", "currency_code", "start_date", "end_date", "role_id", "role_name", "geography_id",
            "zone_code", "geoloc_name", "raw_country", "raw_state", "raw_county", "raw_city", "season_start_month",
            "season_start_day", "season_end_month", "season_end_day", "status"};
    private static final String[] LOCATION_COLUMNS = {"location_id", "name", "description", "country"};
    /**
     * These hold the criteria of the last full DFF value search. A seven-part
     * DFF_VALUESET_VALUE_SEARCH event sets them, and they stay until the next seven-part event, so
     * shorter paging requests query with whatever was stored before. Before any seven-part event
     * they are null, and String.valueOf turns each one into the text "null" inside the SQL.
     */
    private static String dffSearchValue;
    private static String dffFlexName;
    private static String dffContext;
    private static String dffApplicationColumn;
    /**
     * The field is static, so every instance and subclass sees the same connection object.
     */
    protected static Connection connection;
    /**
     * These are cached ResultSets, one per data group. A branch that changes rows sets the
     * matching fields to null before it builds its reply, and many branches first call
     * setAllResultSetsToFirst or setAllResultSetsToNull. Some groups are always cleared together,
     * for example settingsRows with cachedSearchResult and the three dataCapture fields; keep them
     * together when adding a branch.
     */
    private static ResultSet settingsRows;
    private static ResultSet ouOptionRows;
    private static ResultSet cachedSearchResult;
    private static ResultSet expenseTypeRows;
    private static ResultSet projectTaskAwardRows;
    private static ResultSet companyCostCenterRows;
    private static ResultSet dataCaptureRuleRows;
    private static ResultSet dataCaptureFieldRows;
    private static ResultSet dataCaptureOptionRows;
    private static ResultSet expenseAttendeeRows;
    private static ResultSet expenseAttendeeHistoryRows;
    private static ResultSet expenseAttachmentRows;
    private static ResultSet expenseAttachmentHistoryRows;
    private static ResultSet approvalResultSet;
    private static ResultSet reportHistoryRows;
    private static ResultSet reportAttachmentHistoryRows;
    private static ResultSet approvalReportViolationRows;
    private static ResultSet expenseRows;
    private static ResultSet reportAttachmentRows;
    private static ResultSet cachedExpenseSearchResult;
    private static ResultSet childExpenseHistoryRows;
    private static ResultSet cachedMatchedExpenseResult;
    private static ResultSet potentialMatchRows;
    private static ResultSet attendeeResultSet;
    private static ResultSet reportRows;
    private static ResultSet submittedReportRows;
    private static ResultSet projectRows;
    private static ResultSet taskRows;
    private static ResultSet taxCodeRows;
    private static ResultSet expenditureOrgRows;
    private static ResultSet valueSetRows;
    private static ResultSet valueSetValueRows;
    private static ResultSet descriptiveFlexRows;
    private static ResultSet policyLineRows;
    private static ResultSet locationRows;
    private static ResultSet currencyRows;
    private static ResultSet paymentMethodRows;
    private static ResultSet attendeeSearchResultRows;
    private static ResultSet cachedLocationSearchResult;
    private static ResultSet expenseViolationRows;
    private static ResultSet reportViolationRows;
    private static ResultSet approvalHistoryRows;
    private static ResultSet exchangeRateRows;
    private static ResultSet employeeRows;
    private static ResultSet dataCaptureRows;
    /**
     * The edit handler clears this list just before updateJsonObjectInDB runs. Any id it holds
     * afterwards is kept out of the delete of child rows that are missing from the saved JSON.
     */
    private static ArrayList<String> insertedExpenseIds;

    /**
     * Handles one event on the calling thread; only GET_CURRENT_LOCATION starts a background
     * thread. Most branches end with exactly one negotiate call. Some send nothing, such as a
     * failed sync, a login without event data, an edit with no stored row id, or a report submit.
     * A JSONException from parsing eventSource propagates to the caller, because only a few
     * branches catch it.
     */
    public void handleNativeEvent(String jsonString) throws JSONException {
        // Start and end times are logged at level 2, bracketing the handling, while the detail
        // lines below use level 1.
        String str2 = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker handleNativeEvent Start: " + str2);
        // Only the logged copy is masked. The unmasked jsonString is what gets split and parsed
        // below.
        String string = ExpenseUtils.maskSensitiveValue(jsonString, "\"Password\":");
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent JSON String: " + string);
        // All three stay null unless the part count below fills them.
        String action = null;
        String eventSource = null;
        String argument = null;
        // An event is the action followed by its data and optional arguments, joined by the pipeline delimiter
        String[] arrstring = jsonString.split("EXM_PIPELINE_DELIMITER");
        // String.split treats the delimiter as a regex; this one has no special characters. Split
        // drops trailing empty parts, so "A", delimiter, "B", delimiter gives two parts, not
        // three. An empty jsonString still splits into one empty part, so the length check is what
        // sends it to the empty-action branch.
        if (jsonString.length() > 0 && arrstring.length > 0) {
            action = arrstring[0];
            // eventSource is parts[1] only when there are two or three parts, and argument is set
            // only with three. With one part, or four or more, both stay null, which is why
            // several branches read arrstring directly. Example: the action, a JSON text and
            // NATIVE_NATIVEUI_TIMEOUT_LOGINUI give eventSource = the JSON and argument = that
            // timeout action.
            String integrationMode = arrstring.length == 2 ? arrstring[1] : null;
            if (arrstring.length == 3) {
                eventSource = arrstring[1];
                argument = arrstring[2];
            } else {
                eventSource = integrationMode;
            }
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Action String: " + action);
            // Only a two-part event is checked. Any other shape answers FAILURE without calling
            // performTimeoutCheck. A non-numeric interval such as "abc" falls back to 900 seconds.
            if ("PERFORM_TIMEOUT_CHECK".equals(action)) {
                String timeoutResponse = "FAILURE";
                if (arrstring.length == 2) {
                    String interval = arrstring[1];
                    long timeoutSeconds;
                    try {
                        timeoutSeconds = Long.parseLong(interval);
                    } catch (Exception exception) {
                        timeoutSeconds = 900L;
                    }
                    timeoutResponse = performTimeoutCheck(timeoutSeconds);
                }
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Timeout Check Response: " + timeoutResponse);
                negotiate(new String[]{"HANDLE_TIMEOUT_CHECK_RESPONSEEXM_PIPELINE_DELIMITER" + timeoutResponse});
            } else if ("VALIDATE_SSOLOGIN_COOKIE".equals(action)) {
                // The last-check stamp is set to the current time before anything is validated, so
                // it moves even when the part count is wrong or the login fails.
                PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", new Date().getTime());
                // Exactly five parts are required: base URL, user name, STS URL and cookie after
                // the action. With any other count, or a cookie that formats to null, EXMNULL or
                // empty, no reply is sent.
                if (arrstring.length == 5) {
                    String baseUrl = arrstring[1];
                    String userName = arrstring[2];
                    String stsUrl = arrstring[3];
                    String cookie = arrstring[4];
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Host URL: " + baseUrl);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent User Name: " + userName);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent STS URL: " + stsUrl);
                    // Only "****" or an empty string is logged in place of the cookie. The
                    // formatted value and the access tokens below are masked the same way.
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Cookie String: " + (cookie.isEmpty() ? "" : "****"));
                    cookie = formatCookieString(cookie);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Formatted Cookie String: " + (cookie != null ? "****" : null));
                    if (cookie != null && !"EXMNULL".equals(cookie) && !"".equals(cookie)) {
                        PageFlowScope.putString("#{pageFlowScope.cookieString}", cookie);
                        // The profile response is cleared before validateSsoCookie, so a value
                        // read below cannot be one left from an earlier login.
                        PageFlowScope.putString("#{pageFlowScope.ebsProfileAttributeResponse}", "");
                        EbsServiceClient ebsClient = new EbsServiceClient(baseUrl, userName, "EXMNULL", stsUrl);
                        String response = ebsClient.validateSsoCookie();
                        String profileResponse;
                        if (PageFlowScope.get("#{pageFlowScope.ebsProfileAttributeResponse}") != null) {
                            profileResponse = PageFlowScope.get("#{pageFlowScope.ebsProfileAttributeResponse}").toString();
                        } else {
                            profileResponse = null;
                        }
                        String employeeId;
                        // The employee id falls back to "-1" on every path that cannot extract it:
                        // no stored response, a missing tag, or an exception while cutting the
                        // substring.
                        if (profileResponse != null) {
                            try {
                                int startIndex = profileResponse.indexOf("<EmployeeId>");
                                int endIndex = profileResponse.indexOf("</EmployeeId>");
                                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Employee Id Start Index: " + startIndex);
                                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Employee Id End Index: " + endIndex);
                                // Both tags must be present. If the closing tag comes before the
                                // opening one, substring throws StringIndexOutOfBoundsException,
                                // and the catch turns that into "-1".
                                if (startIndex != -1 && endIndex != -1 && startIndex != endIndex) {
                                    // skip past the "<EmployeeId>" tag
                                    startIndex += 12;
                                    // Example: for "<EmployeeId>42</EmployeeId>" the indexes are 0
                                    // and 14. After the skip the start is 12, so the result is
                                    // "42".
                                    employeeId = profileResponse.substring(startIndex, endIndex);
                                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Employee Id: " + employeeId);
                                } else {
                                    employeeId = "-1";
                                }
                            } catch (Exception exception) {
                                ExpenseUtils.logException(DbWorker.class, 3, exception);
                                employeeId = "-1";
                            }
                        } else {
                            employeeId = "-1";
                        }
                        // Success is judged only by the cookie validation response. A success
                        // reply still carries "-1" when no employee id was found.
                        if (response.equals("EXMNULL")) {
                            negotiate(new String[]{"SHOW_LASTACCESSEDUI_AFTER_VALIDATING_SSOCOOKIEEXM_PIPELINE_DELIMITERLOGIN_FAILED"});
                        } else {
                            negotiate(new String[]{"SHOW_LASTACCESSEDUI_AFTER_VALIDATING_SSOCOOKIEEXM_PIPELINE_DELIMITERLOGIN_SUCCESSEXM_PIPELINE_DELIMITER" + employeeId});
                        }
                    }
                }
            } else if ("VALIDATE_TRSACCESS_TOKEN".equals(action)) {
                // The timeout stamp is refreshed as in the SSO branch. Six parts carry one base
                // URL; seven parts carry a host URL plus a separate TRS session URL. Both forms
                // then validate the token the same way.
                PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", new Date().getTime());
                if (arrstring.length == 6) {
                    String baseUrl = arrstring[1];
                    String login = arrstring[2];
                    String auditFlag = arrstring[3];
                    String timeout = arrstring[4];
                    String token = arrstring[5];
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Host URL: " + baseUrl);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Access Token: " + (token.isEmpty() ? "" : "****"));
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Activate Logging: " + auditFlag);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Session Timeout: " + timeout);
                    // Token, logging flag and session timeout are stored in page-flow scope before
                    // validation, so they stay set even when the reply is LOGIN_FAILED.
                    if (token != null && !"EXMNULL".equals(token) && !"".equals(token)) {
                        PageFlowScope.putString("#{pageFlowScope.trsAccessToken}", token);
                        PageFlowScope.putString("#{pageFlowScope.activateLogging}", auditFlag);
                        PageFlowScope.putString("#{pageFlowScope.trsSessionTimeout}", timeout);
                        DffSettings dffClient = new DffSettings(baseUrl, login, token);
                        // restAvailable remembers which protocol answered before: "Y" uses REST
                        // only, "N" uses SOAP only, and anything else probes both (null becomes
                        // ""). Once "Y" or "N" is stored, a failure on that protocol is not
                        // retried with the other one.
                        Object restAvailableObj = PageFlowScope.get("#{pageFlowScope.restAvailable}");
                        String restAvailable = restAvailableObj != null ? restAvailableObj.toString() : "";
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Rest Available: " + restAvailable);
                        String response;
                        if ("Y".equals(restAvailable)) {
                            response = dffClient.validateAccessTokenRest();
                        } else if ("N".equals(restAvailable)) {
                            response = dffClient.validateAccessTokenSoap();
                        } else {
                            // Not known yet: try REST first, then SOAP, and remember which one answered
                            response = dffClient.validateAccessTokenRest();
                            boolean restOk = false;
                            boolean soapOk = false;
                            if (response.equals("EXMNULL")) {
                                response = dffClient.validateAccessTokenSoap();
                                if (response.equals("EXMNULL")) {
                                    restOk = false;
                                } else {
                                    soapOk = true;
                                }
                            } else {
                                restOk = true;
                            }
                            // Trace: REST returns EXMNULL and SOAP returns a real response, so
                            // soapOk is set, "N" is stored and the SOAP response counts as
                            // success. If both return EXMNULL, "" is stored so the next validation
                            // probes again, and the failure reply is sent.
                            if (restOk) {
                                PageFlowScope.putString("#{pageFlowScope.restAvailable}", "Y");
                            } else if (soapOk) {
                                PageFlowScope.putString("#{pageFlowScope.restAvailable}", "N");
                            } else {
                                PageFlowScope.putString("#{pageFlowScope.restAvailable}", "");
                                response = "EXMNULL";
                            }
                        }
                        if (response.equals("EXMNULL")) {
                            negotiate(new String[]{"SHOW_LASTACCESSEDUI_AFTER_VALIDATING_TRSCOOKIEEXM_PIPELINE_DELIMITERLOGIN_FAILED"});
                        } else {
                            negotiate(new String[]{"SHOW_LASTACCESSEDUI_AFTER_VALIDATING_TRSCOOKIEEXM_PIPELINE_DELIMITERLOGIN_SUCCESS"});
                        }
                    }
                } else if (arrstring.length == 7) {
                    String host = arrstring[1];
                    String trs = arrstring[2];
                    String login = arrstring[3];
                    String logging = arrstring[4];
                    String timeout = arrstring[5];
                    String token = arrstring[6];
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Host URL: " + host);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent TRS Session URL: " + trs);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Access Token: " + (token.isEmpty() ? "" : "****"));
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Activate Logging: " + logging);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Session Timeout: " + timeout);
                    if (token != null && !"EXMNULL".equals(token) && !"".equals(token)) {
                        PageFlowScope.putString("#{pageFlowScope.trsAccessToken}", token);
                        PageFlowScope.putString("#{pageFlowScope.activateLogging}", logging);
                        PageFlowScope.putString("#{pageFlowScope.trsSessionTimeout}", timeout);
                        String[] host_trs = new String[]{host, trs};
                        DffSettings dffClient = new DffSettings(host_trs, login, token);
                        Object restObj = PageFlowScope.get("#{pageFlowScope.restAvailable}");
                        String rest = restObj != null ? restObj.toString() : "";
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Rest Available: " + rest);
                        String response;
                        if ("Y".equals(rest)) {
                            response = dffClient.validateAccessTokenRest();
                        } else if ("N".equals(rest)) {
                            response = dffClient.validateAccessTokenSoap();
                        } else {
                            // Not known yet: try REST first, then SOAP, and remember which one answered
                            response = dffClient.validateAccessTokenRest();
                            boolean restOk = false;
                            boolean soapOk = false;
                            if (response.equals("EXMNULL")) {
                                response = dffClient.validateAccessTokenSoap();
                                if (response.equals("EXMNULL")) {
                                    restOk = false;
                                } else {
                                    soapOk = true;
                                }
                            } else {
                                restOk = true;
                            }
                            if (restOk) {
                                PageFlowScope.putString("#{pageFlowScope.restAvailable}", "Y");
                            } else if (soapOk) {
                                PageFlowScope.putString("#{pageFlowScope.restAvailable}", "N");
                            } else {
                                PageFlowScope.putString("#{pageFlowScope.restAvailable}", "");
                                response = "EXMNULL";
                            }
                        }
                        if (response.equals("EXMNULL")) {
                            negotiate(new String[]{"SHOW_LASTACCESSEDUI_AFTER_VALIDATING_TRSCOOKIEEXM_PIPELINE_DELIMITERLOGIN_FAILED"});
                        } else {
                            negotiate(new String[]{"SHOW_LASTACCESSEDUI_AFTER_VALIDATING_TRSCOOKIEEXM_PIPELINE_DELIMITERLOGIN_SUCCESS"});
                        }
                    }
                }
            } else if ("LOGIN_LOGINUI_LOGIN_LOGINUI".equals(action)) {
                // Login needs a two- or three-part event; without eventSource nothing is sent. Any
                // status other than SUCCESS is placed into the reply.
                if (eventSource != null) {
                    String loginStatus = resolveHostResponse(eventSource);
                    if ("SUCCESS".equals(loginStatus)) {
                        PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", new Date().getTime());
                        Object forceSyncObj = PageFlowScope.get("#{pageFlowScope.forceSyncByMigration}");
                        // The stored flag must be a Boolean. A value of another type throws
                        // ClassCastException here.
                        boolean forceSyncByMigration = forceSyncObj != null && ((Boolean) forceSyncObj).booleanValue();
                        // There are three outcomes. On first load or a pending migration sync, the
                        // reply carries settings only and asks for a full sync. If the settings or
                        // OU option caches are missing, every dataset is rebuilt. Otherwise only
                        // settings are reloaded.
                        if (!wasDataLoadedInitially() || forceSyncByMigration) {
                            // The migration flag is reset before the sync request goes out, so
                            // each time the flag is set, one forced sync is asked for.
                            if (forceSyncByMigration) {
                                PageFlowScope.putBoolean("#{pageFlowScope.forceSyncByMigration}", false);
                            }
                            // These five settings-related caches are set to null together before
                            // settings are rebuilt. The same is done in the save-settings branch
                            // and the fallback branch.
                            settingsRows = null;
                            cachedSearchResult = null;
                            dataCaptureRuleRows = null;
                            dataCaptureFieldRows = null;
                            dataCaptureOptionRows = null;
                            JsonBuilder qSet = formResultSetFromDB3("settings");
                            negotiate(new String[]{"SHOW_LOGINEXM_PIPELINE_DELIMITER" + qSet.toJson() + "EXM_PIPELINE_DELIMITERLOGIN_SUCCESS_PERFORM_SYNC_SPRINGBOARDUI"});
                        } else if (settingsRows == null || ouOptionRows == null) {
                            // setAllResultSetsToNull clears every cache before buildExpenseDataSet
                            // runs, unlike the field-by-field clearing in the other branches.
                            setAllResultSetsToNull();
                            JsonBuilder qSet = buildExpenseDataSet();
                            negotiate(new String[]{"SHOW_LOGINEXM_PIPELINE_DELIMITER" + qSet.toJson() + "EXM_PIPELINE_DELIMITERLOGIN_SUCCESS_PROCEED_TO_SPRINGBOARDUI"});
                        } else {
                            // argument is set only for three-part events. When it names the
                            // timeout action, the reply uses CLOSE_LOGIN_SHOW_LASTACCESSEDUI
                            // instead of SHOW_SPRINGBOARD.
                            boolean afterTimeout = "NATIVE_NATIVEUI_TIMEOUT_LOGINUI".equals(argument);
                            settingsRows = null;
                            cachedSearchResult = null;
                            dataCaptureRuleRows = null;
                            dataCaptureFieldRows = null;
                            dataCaptureOptionRows = null;
                            if (afterTimeout) {
                                String jsonQuerySet = formResultSetFromDB3("settings").toJson();
                                negotiate(new String[]{"CLOSE_LOGIN_SHOW_LASTACCESSEDUIEXM_PIPELINE_DELIMITER" + jsonQuerySet + "EXM_PIPELINE_DELIMITERsettings"});
                            } else {
                                String jsonQuerySet = formResultSetFromDB3("settings").toJson();
                                negotiate(new String[]{"SHOW_SPRINGBOARDEXM_PIPELINE_DELIMITER" + jsonQuerySet + "EXM_PIPELINE_DELIMITERsettings"});
                            }
                        }
                        // presentAuthenticationChallenge becomes N after every successful login
                        // path, and Y after a failure, a sign-out or a timeout.
                        PageFlowScope.putString("#{applicationScope.presentAuthenticationChallenge}", "N");
                    } else {
                        PageFlowScope.putString("#{applicationScope.presentAuthenticationChallenge}", "Y");
                        negotiate(new String[]{"SHOW_LOGINEXM_PIPELINE_DELIMITER" + loginStatus + "EXM_PIPELINE_DELIMITERWSN_COMPLETED_WITH_FAILURE"});
                    }
                }
            } else if ("SYNC_SPRINGBOARDUI_SYNC_SPRINGBOARDUI".equals(action)) {
                // Only a successful sync is answered; a null eventSource or a non-SUCCESS result
                // sends no reply. On success the sync date is written, then every cache is set to
                // null and the whole dataset is rebuilt.
                if (eventSource != null && "SUCCESS".equals(performSync(eventSource, "SPRINGBOARD"))) {
                    updateSyncDate();
                    setAllResultSetsToNull();
                    JsonBuilder qSet = buildExpenseDataSet();
                    negotiate(new String[]{"SHOW_SPRINGBOARDEXM_PIPELINE_DELIMITER" + qSet.toJson()});
                }
            } else if ("SYNC_SETTINGSUI_SYNC_SETTINGSUI".equals(action)) {
                // Same flow as the springboard sync, with SETTINGS as the sync source and the
                // settings screen in the reply.
                if (eventSource != null && "SUCCESS".equals(performSync(eventSource, "SETTINGS"))) {
                    updateSyncDate();
                    setAllResultSetsToNull();
                    JsonBuilder qSet = buildExpenseDataSet();
                    negotiate(new String[]{"SHOW_SETTINGSEXM_PIPELINE_DELIMITER" + qSet.toJson()});
                }
            } else if ("SETTINGS_SETTINGSUI_SIGNOUT_LOGINUI".equals(action)) {
                // Sign-out clears the stored cookie and the password column of every settings row.
                // It also writes the same lastTimeoutCheck constant as the timeout branch. Other
                // settings values and all cached rows are left as they are.
                PageFlowScope.putString("#{pageFlowScope.cookieString}", "");
                PageFlowScope.putString("#{applicationScope.presentAuthenticationChallenge}", "Y");
                executeCommand("update settings set password = null");
                PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", 3333333333333L);
                negotiate(new String[]{"SHOW_SPRINGBOARDEXM_PIPELINE_DELIMITERCLOSE_SPRINGBOARD_SHOW_LOGIN"});
            } else if ("SETTINGS_SETTINGSUI_SAVE_SPRINGBOARD".equals(action)) {
                if (eventSource != null) {
                    settingsRows = null;
                    cachedSearchResult = null;
                    dataCaptureRuleRows = null;
                    dataCaptureFieldRows = null;
                    dataCaptureOptionRows = null;
                    // The settings table is replaced wholesale: every row is deleted, then the
                    // ProfileAttribute data from eventSource is inserted.
                    deleteTable("settings");
                    JSONObject jsonObj = new JSONObject(eventSource);
                    insertJsonObjectIntoDB(jsonObj, "settings", "ProfileAttribute", false);
                    JsonBuilder qSet = formResultSetFromDB3("settings");
                    negotiate(new String[]{"CLOSE_SETTINGSEXM_PIPELINE_DELIMITER" + qSet.toJson()});
                }
            } else if ("EXPENSE_ENTRYEXPENSEUI_SAVE_ENTRYEXPENSEUI".equals(action)) {
                // Reference data sent with the expense (locations, project awards, DFF values,
                // projects, tasks) is saved before the expense row, and related expenses after it.
                // Each part is saved only when its key is present in the JSON.
                JSONObject jsonObj = new JSONObject(eventSource);
                if (jsonObj.has("ExpenseLocation")) {
                    saveExpenseLocations(eventSource);
                }
                if (jsonObj.has("Project")) {
                    insertJsonObjectIntoDB(jsonObj, "project_task_awards", "Project", false);
                }
                if (jsonObj.has("DffValueSetValues")) {
                    saveDffValueSetValues(eventSource);
                }
                if (jsonObj.has("DffActiveSearchValues")) {
                    saveDffActiveSearchValues(eventSource);
                }
                if (jsonObj.has("Projects")) {
                    saveProjects(eventSource);
                }
                if (jsonObj.has("Tasks")) {
                    saveTasks(eventSource);
                }
                // Stays 0 when the JSON has no Expense key, and the reply then asks
                // formResultSetFromDB2 for row id "0".
                int expenseRowid = 0;
                if (jsonObj.has("Expense")) {
                    expenseRowid = insertJsonObjectIntoDB(jsonObj, "expenses", "Expense", false);
                }
                if (jsonObj.has("RelatedExpenses")) {
                    saveRelatedExpenses(jsonObj);
                }
                // Rewinding the caches and clearing these four expense caches is the usual reset
                // after an expense write. The other caches keep their rows.
                setAllResultSetsToFirst();
                expenseRows = null;
                cachedExpenseSearchResult = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                // The reply strips the "QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT." prefix from the JSON,
                // so "QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.Amount" reaches the UI as "Amount". Every
                // formResultSetFromDB2 reply in this method does the same replace.
                JsonBuilder qSet = formResultSetFromDB2("expenses", "" + expenseRowid);
                appendResultFromDb(qSet, "settings");
                negotiate(new String[]{"CLOSE_DETAIL_VIEW_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()
                        .replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "")});
            } else if ("EXPENSE_EDITEXPENSEUI_SAVE_EDITEXPENSEUI".equals(action)) {
                // An edit needs eventSource. The same optional parts as a new expense are saved
                // first, then the expense is passed to updateJsonObjectInDB with its existing row
                // id.
                if (eventSource != null) {
                    JSONObject jsonObj = new JSONObject(eventSource);
                    if (jsonObj.has("ExpenseLocation")) {
                        saveExpenseLocations(eventSource);
                    }
                    if (jsonObj.has("Project")) {
                        insertJsonObjectIntoDB(jsonObj, "project_task_awards", "Project", false);
                    }
                    if (jsonObj.has("Projects")) {
                        saveProjects(eventSource);
                    }
                    if (jsonObj.has("Tasks")) {
                        saveTasks(eventSource);
                    }
                    if (jsonObj.has("RelatedExpenses")) {
                        saveRelatedExpenses(jsonObj);
                    }
                    if (jsonObj.has("DffValueSetValues")) {
                        saveDffValueSetValues(eventSource);
                    }
                    if (jsonObj.has("DffActiveSearchValues")) {
                        saveDffActiveSearchValues(eventSource);
                    }
                    // A row id of "" or "0" ends the branch with no update and no reply. A
                    // non-numeric id makes Integer.valueOf throw NumberFormatException.
                    String expenseRowid = getExistingRowId(new JSONObject(eventSource), "expenses", "Expense", false);
                    if (expenseRowid.length() > 0 && !"0".equals(expenseRowid)) {
                        int rowId = Integer.valueOf(expenseRowid);
                        // Cleared just before the update, so the child clean-up below counts only
                        // ids added while this expense is saved as still present.
                        insertedExpenseIds.clear();
                        // A three-part event whose argument is "true" writes the edit to
                        // expenses_history instead of expenses. The child lookup and delete below
                        // still use the expenses table.
                        boolean isHistory = "true".equals(argument);
                        JSONObject expenseObj = new JSONObject(eventSource);
                        updateJsonObjectInDB(expenseObj, isHistory ? "expenses_history" : "expenses", "Expense", rowId, "expense_rowid", "ExpenseRowId", "expense_rowid");
                        JSONArray expensesArray = expenseObj.getJSONArray("Expense");
                        long reportRowId = 0L;
                        if (expensesArray != null) {
                            // The first Expense element whose ReportRowId reads as a long wins.
                            // Elements that lack it or fail to parse are skipped, and reportRowId
                            // stays 0 when none qualifies.
                            for (int i = 0; i < expensesArray.length(); i++) {
                                JSONObject jObj = expensesArray.getJSONObject(i);
                                if (jObj.has("ReportRowId")) {
                                    try {
                                        reportRowId = jObj.getLong("ReportRowId");
                                        break;
                                    } catch (Exception exception) {
                                    }
                                }
                            }
                        }
                        // Recomputes the history report total from its top-level lines only
                        // (parent_expense_id -1 or 0), leaving children out. Example: lines of 40
                        // and 60, plus a child of 25 under the 60 line, give 100. With no matching
                        // lines SUM yields NULL, so the amount becomes NULL.
                        executeCommand("update reports_history set amount=(select sum(amount) from expenses_history where parent_expense_id in (-1, 0) and report_rowid = "
                                + reportRowId + ") where report_rowid=" + reportRowId);
                        try {
                            // The ExpenseRowId values from the saved JSON come back as one string.
                            // The test below uses String.contains, so each child id is checked as
                            // a substring of that text.
                            String jsonexpRowIds = getValuesFromJsonObject(new JSONObject(eventSource), "Expense", "Expense", "Expense", "ExpenseRowId");
                            // Child rows of the edited expense, found by parent_rowid, are the
                            // candidates for removal.
                            ResultSet rs = execQuery("select expense_rowid from expenses where parent_rowid=" + rowId);
                            String expRowids = "";
                            // Builds a comma-terminated list, for example "31,32,".
                            while (rs.next()) {
                                expRowids += rs.getString("expense_rowid") + ",";
                            }
                            String alLastInsertedRowIds = String.valueOf(insertedExpenseIds);
                            ExpenseUtils.log(DbWorker.class, 1, "MAF_ACTION_EXPENSE_EDITEXPENSEUI_SAVE_EDITEXPENSEUI " + expRowids + " jsonexpRowIds " + jsonexpRowIds + " alLastInsertedRowIds:" + alLastInsertedRowIds);
                            // split drops the trailing empty part, so "31,32," gives two ids. With
                            // no children the list is "", which splits into one empty id; every
                            // string contains "", so nothing is marked for deletion.
                            String[] expRowidsArr = expRowids.split(",");
                            String expRowIdToBeDeleted = "";
                            // Child rows no longer present in the saved expense and not just inserted are removed
                            for (int i = 0; i < expRowidsArr.length; i++) {
                                if (!jsonexpRowIds.contains(expRowidsArr[i])
                                        && !insertedExpenseIds.contains(expRowidsArr[i])) {
                                    expRowIdToBeDeleted += expRowidsArr[i] + ",";
                                }
                            }
                            if (expRowIdToBeDeleted.length() > 0) {
                                // substring removes the last comma, so "32,33," becomes "32,33"
                                // inside the IN list.
                                String toBeDeletedSql = "delete from expenses where expense_rowid in ("
                                        + expRowIdToBeDeleted.substring(0, expRowIdToBeDeleted.length() - 1)
                                        + ")";
                                execQuery(toBeDeletedSql);
                            }
                        } catch (SQLException ex) {
                            ExpenseUtils.logException(this, 3, ex);
                        } catch (JSONException ex) {
                            ExpenseUtils.logException(this, 3, ex);
                        }
                        // The reply depends on the ReportRowId read from the JSON: "0" shows the
                        // single expense, and any other value shows the report with its lines. A
                        // non-numeric value is logged and replaced by 0 for the report query.
                        String reportRowid = getValuesFromJsonObject(new JSONObject(eventSource), "Expense", "EXMNULL", "EXMNULL", "ReportRowId");
                        if ("0".equals(reportRowid)) {
                            setAllResultSetsToFirst();
                            expenseRows = null;
                            cachedExpenseSearchResult = null;
                            expenseAttendeeRows = null;
                            expenseAttachmentRows = null;
                            JsonBuilder qSet = formResultSetFromDB2("expenses", "" + rowId);
                            appendResultFromDb(qSet, "settings");
                            negotiate(new String[]{"CLOSE_DETAIL_VIEW_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()
                                    .replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "")});
                        } else {
                            // A report reply also needs the report and report-history caches
                            // cleared, not just the expense ones. The extra tag after the dataset
                            // marks the expense as saved inside a report.
                            reportAttachmentRows = null;
                            cachedExpenseSearchResult = null;
                            expenseAttendeeRows = null;
                            expenseAttachmentRows = null;
                            reportRows = null;
                            reportHistoryRows = null;
                            int intReportRowid = 0;
                            try {
                                intReportRowid = Integer.parseInt(reportRowid);
                            } catch (NumberFormatException exception) {
                                ExpenseUtils.logException(this, 3, exception);
                            }
                            JsonBuilder qSet = formResultSetFromDB2("EXPENSE_LINES_AND_REPORTS_TABLE_SET", "" + intReportRowid);
                            appendResultFromDb(qSet, "settings");
                            negotiate(new String[]{"CLOSE_DETAIL_VIEW_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()
                                    .replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "") + "EXM_PIPELINE_DELIMITERSAVED_EXPENSE_IN_REPORT"});
                        }
                    }
                }
            } else if ("EXPENSE_SPRINGBOARDUI_SAVE_SPRINGBOARDUI".equals(action)) {
                // A quick save from the springboard inserts the expense without checking for an
                // Expense key. The reply carries the whole expenses dataset from
                // formResultSetFromDB3, not a single row.
                JSONObject jsonObj = new JSONObject(eventSource);
                if (jsonObj.has("Project")) {
                    insertJsonObjectIntoDB(jsonObj, "project_task_awards", "Project", false);
                }
                getValuesFromJsonObject(jsonObj, "Expense", "EXMNULL", "EXMNULL", "Latitude");
                getValuesFromJsonObject(jsonObj, "Expense", "EXMNULL", "EXMNULL", "Longitude");
                insertJsonObjectIntoDB(jsonObj, "expenses", "Expense", false);
                setAllResultSetsToFirst();
                expenseRows = null;
                cachedExpenseSearchResult = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                JsonBuilder qSet = formResultSetFromDB3("expenses");
                negotiate(new String[]{"CLOSE_PROGRESSBAR_ON_SPRINGBOARDEXM_PIPELINE_DELIMITER" + qSet.toJson()});
            } else if ("REPORT_REPORTUI_SUBMIT_SUBMITUI".equals(action)) {
                // DFF values are saved only when eventSource is present. submitReport still runs
                // with the raw eventSource, any exception from it is caught and dropped, and this
                // branch sends no reply itself.
                if (eventSource != null) {
                    JSONObject jsonObj = new JSONObject(eventSource);
                    if (jsonObj.has("DffValueSetValues")) {
                        saveDffValueSetValues(eventSource);
                    }
                    if (jsonObj.has("DffActiveSearchValues")) {
                        saveDffActiveSearchValues(eventSource);
                    }
                }
                try {
                    submitReport(eventSource, "reports", "ExpenseReport");
                } catch (Exception exception) {
                }
            } else if ("EXPENSE_LISTVIEWUI_PERSONAL_LISTVIEWUI".equals(action)) {
                // Sets is_personal to Y and copies amount into personal_amount on the row whose
                // expense_rowid equals eventSource.
                updateColumnValueInATable("expenses", "is_personal", "Y", "expense_rowid", eventSource);
                copyColumnValue("expenses", "personal_amount", "amount", "expense_rowid", eventSource);
                // The updates use eventSource as given; only the reply needs it as an int. A
                // non-numeric value logs the error and requests row 0.
                int rowid = 0;
                try {
                    rowid = Integer.parseInt(eventSource);
                } catch (NumberFormatException exception) {
                    ExpenseUtils.logException(this, 3, exception);
                }
                setAllResultSetsToFirst();
                expenseRows = null;
                cachedExpenseSearchResult = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                JsonBuilder qSet = formResultSetFromDB2("expenses", "" + rowid);
                negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERLIMITED_RESULTSETEXM_PIPELINE_DELIMITER"
                        + qSet.toJson().replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "")});
            } else if ("EXPENSE_LISTVIEWUI_BUSINESS_LISTVIEWUI".equals(action)) {
                // The reverse of the personal branch: is_personal becomes N, and personal_amount
                // is reset to 0 instead of copied.
                updateColumnValueInATable("expenses", "is_personal", "N", "expense_rowid", eventSource);
                updateColumnValueInATable("expenses", "personal_amount", "0", "expense_rowid", eventSource);
                int rowid = 0;
                try {
                    rowid = Integer.parseInt(eventSource);
                } catch (NumberFormatException exception) {
                    ExpenseUtils.logException(this, 3, exception);
                }
                setAllResultSetsToFirst();
                expenseRows = null;
                cachedExpenseSearchResult = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                JsonBuilder qSet = formResultSetFromDB2("expenses", "" + rowid);
                negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERLIMITED_RESULTSETEXM_PIPELINE_DELIMITER"
                        + qSet.toJson().replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "")});
            } else if ("EXPENSE_LISTVIEWUI_DELETE_LISTVIEWUI".equals(action)) {
                // Single quotes in eventSource are doubled so the id stays one SQL string literal;
                // for example 5'1 becomes 5''1.
                String childExpensesCondition = "expense_rowid in (select expense_rowid from expenses where parent_rowid = '" + String.valueOf(eventSource).replace("'", "''") + "')";
                // Order matters here. The children's attachments, attendees and violations are
                // deleted while the child rows still exist, because the condition finds them
                // through a subquery on expenses. After that come the children, the expense
                // itself, and its own dependent rows.
                deleteRowsByCondition("expense_attachments", null, null, null, childExpensesCondition);
                deleteRowsByCondition("expense_attendees", null, null, null, childExpensesCondition);
                deleteRowsByCondition("expense_violations", null, null, null, childExpensesCondition);
                deleteRows("expenses", "parent_rowid", eventSource, null);
                deleteRows("expenses", "expense_rowid", eventSource, null);
                deleteRows("expense_attachments", "expense_rowid", eventSource, null);
                deleteRows("expense_attendees", "expense_rowid", eventSource, null);
                deleteRows("expense_violations", "expense_rowid", eventSource, null);
                setAllResultSetsToFirst();
                negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITER"});
            } else if ("EXPENSE_UPLOADED_HISTORY_LISTVIEWUI_DELETE_LISTVIEWHISTORYUI".equals(action)) {
                // Only the expenses_history row is deleted here. Its attendee and attachment
                // history caches are cleared, but those rows are not touched.
                deleteRows("expenses_history", "expense_rowid", eventSource, null);
                setAllResultSetsToFirst();
                attendeeResultSet = null;
                childExpenseHistoryRows = null;
                expenseAttendeeHistoryRows = null;
                expenseAttachmentHistoryRows = null;
                JsonBuilder qSet = formResultSetFromDB3("expenses_history");
                negotiate(new String[]{"SHOW_UPLOADED_LIST_VIEW_HISTORY_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()});
            } else if ("EXPENSE_REJECTED_HISTORY_LISTVIEWUI_DELETE_LISTVIEWHISTORYUI".equals(action)) {
                // Same delete as the uploaded-history branch; only the reply tag differs.
                deleteRows("expenses_history", "expense_rowid", eventSource, null);
                setAllResultSetsToFirst();
                attendeeResultSet = null;
                childExpenseHistoryRows = null;
                expenseAttendeeHistoryRows = null;
                expenseAttachmentHistoryRows = null;
                JsonBuilder qSet = formResultSetFromDB3("expenses_history");
                negotiate(new String[]{"SHOW_REJECTED_LIST_VIEW_HISTORY_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()});
            } else if ("EXPENSE_REPORTUI_PERSONAL_REPORTUI".equals(action)) {
                // Unlike the list-view toggle, the report screen changes only is_personal and
                // leaves personal_amount as it is; the business branch below does the same.
                updateColumnValueInATable("expenses", "is_personal", "Y", "expense_rowid", eventSource);
                setAllResultSetsToFirst();
                negotiate(new String[]{"SHOW_SUBMIT_REPORT_UIEXM_PIPELINE_DELIMITER"});
            } else if ("EXPENSE_REPORTUI_BUSINESS_REPORTUI".equals(action)) {
                updateColumnValueInATable("expenses", "is_personal", "N", "expense_rowid", eventSource);
                setAllResultSetsToFirst();
                negotiate(new String[]{"SHOW_SUBMIT_REPORT_UIEXM_PIPELINE_DELIMITER"});
            } else if ("EXPENSE_REPORTUI_DELETE_REPORTUI".equals(action)) {
                // The event data goes to insertAndDeleteExpenses2 unchanged. The reply carries no
                // dataset, only the submit-screen tag.
                insertAndDeleteExpenses2(eventSource);
                setAllResultSetsToFirst();
                negotiate(new String[]{"SHOW_SUBMIT_REPORT_UIEXM_PIPELINE_DELIMITER"});
            } else if ("EXPENSE_LISTVIEWUI_PULL_DOWN_LISTVIEWUI".equals(action)) {
                // A server version above 0 selects DffSettings, which has a separate download for
                // the hybrid UI; 0 or less uses EbsServiceClient. Only a "SUCCESS" answer clears
                // the expense, match and report caches and sends fresh expense rows. Any other
                // answer gets the bare tag.
                String response;
                if (getServerVersion() > 0.0D) {
                    DffSettings dffClient = new DffSettings();
                    if (ExpenseFieldRules.isMobileHybridUi()) {
                        response = dffClient.downloadHybridExpenses();
                    } else {
                        response = dffClient.downloadExpenses();
                    }
                } else {
                    EbsServiceClient ebsClient = new EbsServiceClient();
                    response = ebsClient.downloadExpenses();
                }
                if ("SUCCESS".equals(response)) {
                    setAllResultSetsToFirst();
                    expenseRows = null;
                    cachedExpenseSearchResult = null;
                    expenseAttachmentRows = null;
                    expenseAttendeeRows = null;
                    potentialMatchRows = null;
                    cachedMatchedExpenseResult = null;
                    reportAttachmentRows = null;
                    reportRows = null;
                    JsonBuilder qSet = formResultSetFromDB3("expenses");
                    negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()});
                } else {
                    negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITER"});
                }
            } else if ("NATIVE_NATIVEUI_TIMEOUT_LOGINUI".equals(action)) {
                // A timeout forces an authentication challenge and writes the same
                // lastTimeoutCheck constant as sign-out. The reply carries the action name, which
                // the login branch compares with its argument.
                PageFlowScope.putString("#{applicationScope.presentAuthenticationChallenge}", "Y");
                PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", 3333333333333L);
                negotiate(new String[]{"SHOW_LOGINEXM_PIPELINE_DELIMITERNATIVE_NATIVEUI_TIMEOUT_LOGINUI"});
            } else if ("EXPENSE_UPLOADUI_UPLOAD_UPLOADUI".equals(action)) {
                // uploadExpenses receives the whole original jsonString, action included, not just
                // eventSource.
                uploadExpenses(jsonString);
            } else if ("REPORT_REPORTUI_SAVE_SAVEDREPORTSUI".equals(action)) {
                JSONObject jsonObj = new JSONObject(eventSource);
                if (jsonObj.has("DffValueSetValues")) {
                    saveDffValueSetValues(eventSource);
                }
                if (jsonObj.has("DffActiveSearchValues")) {
                    saveDffActiveSearchValues(eventSource);
                }
                // For a report that is already stored, its row is deleted and "NULL" is passed as
                // the new report_rowid of its expenses. The report is then inserted again, and the
                // reply uses the id that this insert returns.
                String existingReportRowid = getExistingRowId(new JSONObject(eventSource), "reports", "ExpenseReport", false);
                if (existingReportRowid.length() > 0 && !"0".equals(existingReportRowid)) {
                    int rowId = Integer.valueOf(existingReportRowid);
                    deleteRows("reports", "report_rowid", null, "" + rowId);
                    updateColumnValueInATable("expenses", "report_rowid", "NULL", "report_rowid", "" + rowId);
                }
                int reportRowId = insertJsonObjectIntoDB(jsonObj, "reports", "ExpenseReport", true);
                // commitData runs after the insert and before the caches are rewound, so the reply
                // dataset is read after the commit.
                commitData();
                setAllResultSetsToFirst();
                // resetDefaultPaymentMethod receives the parsed report JSON only after the commit.
                resetDefaultPaymentMethod(jsonObj);
                reportAttachmentRows = null;
                cachedExpenseSearchResult = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                reportRows = null;
                reportHistoryRows = null;
                JsonBuilder qSet = formResultSetFromDB2("EXPENSE_LINES_AND_REPORTS_TABLE_SET", "" + reportRowId);
                negotiate(new String[]{"SHOW_SAVEDREPORTS_UIEXM_PIPELINE_DELIMITERLIMITED_RESULTSETEXM_PIPELINE_DELIMITER"
                        + qSet.toJson().replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "")});
            } else if ("REPORTS_SUBMITTABLE_REPORTSUI_DELETE_SUBMITTABLE_REPORTSUI".equals(action)) {
                deleteRows("reports", "report_rowid", eventSource, null);
                updateColumnValueInATable("expenses", "report_rowid", "NULL", "report_rowid", eventSource);
                setAllResultSetsToFirst();
                negotiate(new String[]{"SHOW_SAVEDREPORTS_UIEXM_PIPELINE_DELIMITER"});
            } else if ("REPORTS_SUBMITTED_REPORTSUI_DUPLICATE_SUBMITTED_REPORTSUI".equals(action)) {
                // jsonString is split again because this event has four or more parts, so
                // eventSource is null here.
                String[] arrEventSource = jsonString.split("EXM_PIPELINE_DELIMITER");
                int reportRowid = 0;
                // The last element is the report, the ones before it are its expenses
                for (int j = arrEventSource.length - 1; j >= 1; j--) {
                    String expObj = arrEventSource[j];
                    if (j == arrEventSource.length - 1) {
                        reportRowid = insertJsonObjectIntoDB(new JSONObject(expObj), "reports", "ExpenseReport", true);
                    } else {
                        // Each expense is inserted first, and the returned expense_rowid goes into
                        // the update that sets its report_rowid.
                        String sql = "update expenses set report_rowid = '" + reportRowid + "' where expense_rowid = '"
                                + insertJsonObjectIntoDB(new JSONObject(expObj), "expenses", "Expense", false) + "'";
                        executeCommand(sql);
                    }
                }
                commitData();
                setAllResultSetsToFirst();
                reportAttachmentRows = null;
                cachedExpenseSearchResult = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                reportRows = null;
                reportHistoryRows = null;
                JsonBuilder qSet = formResultSetFromDB2("EXPENSE_LINES_AND_REPORTS_TABLE_SET", ""
                        + reportRowid);
                negotiate(new String[]{"SHOW_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITERLIMITED_RESULTSET_EXPENSE_LINES_AND_REPORTSEXM_PIPELINE_DELIMITER"
                        + qSet.toJson().replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "")});
            } else if ("REPORTS_SUBMITTED_REPORTSUI_DELETE_SUBMITTED_REPORTSUI".equals(action)) {
                // Deletes a submitted report from history. The report and its attachments go by
                // report_rowid; the expense rows and their attendees and attachments go by the ids
                // collected below.
                deleteRows("reports_history", "report_rowid", eventSource, null);
                deleteRows("report_attachments_history", "report_rowid", eventSource, null);
                // The ids must be read before the expenses_history rows are deleted, because the
                // attendee and attachment deletes depend on them.
                String expensesRowids = getColumnValuesFromTable("expenses_history", "expense_rowid", "report_rowid", eventSource, null);
                deleteRows("expenses_history", "expense_rowid", null, expensesRowids);
                deleteRows("expense_attendees_history", "expense_rowid", null, expensesRowids);
                deleteRows("expense_attachments_history", "expense_rowid", null, expensesRowids);
                setAllResultSetsToFirst();
                negotiate(new String[]{"SHOW_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITER"});
            } else if ("REPORT_APPROVEREPORTUI_APPROVE_APPROVALSUI".equals(action)) {
                // approveReport receives the full jsonString; tableName is only logged.
                String tableName = "reports";
                ExpenseUtils.log(DbWorker.class, 1, "handleNativeEvent TableName: " + tableName);
                approveReport(jsonString);
            } else if ("REPORTS_SUBMITTED_REPORTSUI_PULL_DOWN_SUBMITTED_REPORTSUI".equals(action)) {
                String response;
                // Same server-version choice as the expense pull-down, here downloading submitted
                // reports. On success the submitted-report and history caches are cleared and
                // reports_history is sent.
                if (getServerVersion() > 0.0D) {
                    DffSettings dffClient = new DffSettings();
                    response = dffClient.downloadSubmittedReports();
                } else {
                    EbsServiceClient ebsClient = new EbsServiceClient();
                    response = ebsClient.downloadSubmittedReports();
                }
                if ("SUCCESS".equals(response)) {
                    setAllResultSetsToFirst();
                    submittedReportRows = null;
                    reportAttachmentHistoryRows = null;
                    attendeeResultSet = null;
                    childExpenseHistoryRows = null;
                    expenseAttendeeHistoryRows = null;
                    expenseAttachmentHistoryRows = null;
                    JsonBuilder qSet = formResultSetFromDB3("reports_history");
                    negotiate(new String[]{"SHOW_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()});
                } else {
                    negotiate(new String[]{"SHOW_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITER"});
                }
            } else if ("REPORTS_APPROVAL_REPORTSUI_PULL_DOWN_APPROVAL_REPORTSUI".equals(action)) {
                String response;
                // Approval reports use the same client choice. On success the reply is built from
                // APPROVAL_LINES_AND_REPORTS_TABLE_SET and has the alias prefix stripped.
                if (getServerVersion() > 0.0D) {
                    DffSettings dffClient = new DffSettings();
                    response = dffClient.downloadApprovalReports();
                } else {
                    EbsServiceClient ebsClient = new EbsServiceClient();
                    response = ebsClient.downloadApprovalReports();
                }
                if ("SUCCESS".equals(response)) {
                    setAllResultSetsToFirst();
                    expenseRows = null;
                    cachedExpenseSearchResult = null;
                    expenseAttachmentRows = null;
                    expenseAttendeeRows = null;
                    reportAttachmentRows = null;
                    approvalResultSet = null;
                    reportRows = null;
                    approvalReportViolationRows = null;
                    reportHistoryRows = null;
                    JsonBuilder qSet = formResultSetFromDB3("APPROVAL_LINES_AND_REPORTS_TABLE_SET");
                    negotiate(new String[]{"SHOW_APPROVAL_REPORTS_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()
                            .replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "")});
                } else {
                    negotiate(new String[]{"SHOW_APPROVAL_REPORTS_UIEXM_PIPELINE_DELIMITER"});
                }
            } else if ("PROJECT_NEWPROJECTTASKUI_SAVE_DETAILVIEWUI".equals(action)) {
                // A new project-task entry is inserted from the ProjectTaskAwards key and
                // committed before project_task_awards is reloaded for the reply.
                insertJsonObjectIntoDB(new JSONObject(eventSource), "project_task_awards", "ProjectTaskAwards", false);
                commitData();
                setAllResultSetsToFirst();
                projectTaskAwardRows = null;
                JsonBuilder qSet = formResultSetFromDB3("project_task_awards");
                negotiate(new String[]{"CLOSE_ACCESSORY_VIEW_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()});
            } else if ("CC_NEWCOMPANYCCUI_SAVE_DETAILVIEWUI".equals(action)) {
                // Same pattern for company and cost center pairs, read from the CompanyCostCenters
                // key.
                insertJsonObjectIntoDB(new JSONObject(eventSource), "company_costcenters", "CompanyCostCenters", false);
                commitData();
                setAllResultSetsToFirst();
                companyCostCenterRows = null;
                JsonBuilder qSet = formResultSetFromDB3("company_costcenters");
                negotiate(new String[]{"CLOSE_ACCESSORY_VIEW_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()});
            } else if ("EXPENSE_MATCHEDEXPENSEUI_MATCHING_EDITEXPENSEUI".equals(action)) {
                ExpenseUtils.log(DbWorker.class, 1, "handleNativeEvent MAF_ACTION_EXPENSE_MATCHEDEXPENSEUI_MATCHING_EDITEXPENSEUI jsonDataString: " + eventSource);
                // markAsMatch gets eventSource unchanged, and the same text is echoed after the
                // rebuilt dataset in the reply.
                markAsMatch(eventSource);
                setAllResultSetsToFirst();
                expenseRows = null;
                cachedMatchedExpenseResult = null;
                potentialMatchRows = null;
                JsonBuilder qSet = buildExpenseDataSet();
                negotiate(new String[]{"SHOW_MATCHED_EXPENSE_UIEXM_PIPELINE_DELIMITER" + qSet.toJson() + "EXM_PIPELINE_DELIMITER" + eventSource});
            } else if ("EXPENSE_MATCHEDEXPENSEUI_NOT_MATCHING_EDITEXPENSEUI".equals(action)) {
                ExpenseUtils.log(DbWorker.class, 1, "handleNativeEvent MAF_ACTION_EXPENSE_MATCHEDEXPENSEUI_NOT_MATCHING_EDITEXPENSEUI jsonDataString: " + eventSource);
                // The not-matching path also clears the attendee and attachment caches, which the
                // matching path keeps.
                unmarkMatch(eventSource);
                setAllResultSetsToFirst();
                expenseRows = null;
                cachedMatchedExpenseResult = null;
                potentialMatchRows = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                JsonBuilder qSet = buildExpenseDataSet();
                negotiate(new String[]{"SHOW_MATCHED_EXPENSE_UI_NOT_MATCHINGEXM_PIPELINE_DELIMITER" + qSet.toJson() + "EXM_PIPELINE_DELIMITER" + eventSource});
            } else if ("EXPENSE_SUGGESTEDMATCHESUI_MATCHING_EDITEXPENSEUI".equals(action)) {
                ExpenseUtils.log(DbWorker.class, 1, "handleNativeEvent MAF_ACTION_EXPENSE_SUGGESTEDMATCHESUI_MATCHING_EDITEXPENSEUI jsonDataString: " + eventSource);
                String processingExpenseId = null;
                String suggestedExpenseId = null;
                // This event has four parts, so eventSource starts as null and is taken here from
                // parts[1]. parts[2] and parts[3] hold the processing and suggested expense ids.
                if (arrstring.length == 4) {
                    eventSource = arrstring[1];
                    processingExpenseId = arrstring[2];
                    suggestedExpenseId = arrstring[3];
                }
                // The suggestion is deleted before the expense is updated. Each step runs only
                // when its inputs are present.
                if (processingExpenseId != null && suggestedExpenseId != null) {
                    deleteSuggestedMatch(processingExpenseId, suggestedExpenseId);
                }
                // As in the edit branch, a row id of "" or "0" skips the update, but here a reply
                // is still sent.
                if (eventSource != null) {
                    String expenseRowid = getExistingRowId(new JSONObject(eventSource), "expenses", "Expense", false);
                    if (expenseRowid.length() > 0 && !"0".equals(expenseRowid)) {
                        int rowId = Integer.valueOf(expenseRowid);
                        updateJsonObjectInDB(new JSONObject(eventSource), "expenses", "Expense", rowId, "expense_rowid", "ExpenseRowId", "expense_rowid");
                        commitData();
                    }
                }
                // Unlike the matched-expense branches, the other caches are not rewound here; only
                // expense-related caches are cleared.
                expenseRows = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                potentialMatchRows = null;
                JsonBuilder qSet = buildExpenseDataSet();
                negotiate(new String[]{"SHOW_SUGGESTED_MATCHES_UIEXM_PIPELINE_DELIMITER" + qSet.toJson() + "EXM_PIPELINE_DELIMITER"});
            } else if ("EXPENSE_SUGGESTEDMATCHESUI_NOT_MATCHING_SUGGESTEDMATCHESUI".equals(action)) {
                ExpenseUtils.log(DbWorker.class, 1, "handleNativeEvent MAF_ACTION_EXPENSE_SUGGESTEDMATCHESUI_NOT_MATCHING_SUGGESTEDMATCHESUI jsonDataString: " + eventSource);
                String processingExpenseId = null;
                String suggestedExpenseId = null;
                // Here the two data parts are expense ids, not JSON. With any other part count
                // both stay null, nothing is deleted, and the reply ends with the text "null".
                if (arrstring.length == 3) {
                    processingExpenseId = arrstring[1];
                    suggestedExpenseId = arrstring[2];
                }
                if (processingExpenseId != null && suggestedExpenseId != null) {
                    deleteNotSuggestedMatch(processingExpenseId, suggestedExpenseId);
                }
                expenseRows = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                potentialMatchRows = null;
                JsonBuilder qSet = buildExpenseDataSet();
                negotiate(new String[]{"SHOW_SUGGESTED_MATCHES_UI_NOT_MATCHINGEXM_PIPELINE_DELIMITER" + qSet.toJson() + "EXM_PIPELINE_DELIMITER"
                        + processingExpenseId});
            } else if ("GET_CURRENT_LOCATION".equals(action)) {
                // Tab index and timeout default to "0" unless exactly three parts are sent.
                String listViewTabIndex = "0";
                String timeOutMillis = "0";
                if (arrstring.length == 3) {
                    listViewTabIndex = arrstring[1];
                    timeOutMillis = arrstring[2];
                }
                LocationBean checkLocationEnabledBean = new LocationBean(listViewTabIndex, timeOutMillis, action);
                BackgroundRunner checkLocationEnabledRunner = new BackgroundRunner(checkLocationEnabledBean);
                // The location lookup runs on a new thread, and the reply below goes out at once
                // without waiting for it.
                new Thread(checkLocationEnabledRunner).start();
                negotiate(new String[]{"SHOW_DETAIL_VIEW_UIEXM_PIPELINE_DELIMITER"});
            } else if ("ATTENDEE_SEARCH".equals(action)) {
                // The tab index defaults to "-1" and is parsed with Integer.valueOf, so a
                // non-numeric tab part throws NumberFormatException. This search always uses
                // EbsServiceClient, whatever the server version.
                String tabIndex = "-1";
                String searchString = null;
                if (arrstring.length == 3) {
                    tabIndex = arrstring[1];
                    searchString = arrstring[2];
                }
                EbsServiceClient ebsClient = new EbsServiceClient();
                // The return value of searchAttendees is not read. The reply is built from the
                // expense_attendees_results table after its cache is cleared.
                ebsClient.searchAttendees(Integer.valueOf(tabIndex), searchString);
                attendeeSearchResultRows = null;
                JsonBuilder jsonDataSet3 = formResultSetFromDB3("expense_attendees_results");
                negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERSHOW_ATTENDEE_SEARCH_RESULTSEXM_PIPELINE_DELIMITERSHOW_ATTENDEE_SEARCH_RESULTSEXM_PIPELINE_DELIMITER" + jsonDataSet3.toJson()});
            } else if ("LOCATION_SEARCH".equals(action)) {
                String city = null;
                String state = null;
                String country = null;
                if (arrstring.length == 4) {
                    city = arrstring[1];
                    state = arrstring[2];
                    country = arrstring[3];
                }
                // City, state and country are all null unless exactly four parts arrive. The
                // client is chosen by server version, as in the download branches.
                if (getServerVersion() > 0.0D) {
                    DffSettings dffClient = new DffSettings();
                    dffClient.searchLocations(city, state, country);
                } else {
                    EbsServiceClient ebsClient = new EbsServiceClient();
                    ebsClient.searchLocations(city, state, country);
                }
                cachedLocationSearchResult = null;
                JsonBuilder jsonDataSet3 = formResultSetFromDB3("location_search_results");
                negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERSHOW_LOCATION_SEARCH_RESULTSEXM_PIPELINE_DELIMITERSHOW_LOCATION_SEARCH_RESULTSEXM_PIPELINE_DELIMITER" + jsonDataSet3.toJson()});
            } else if ("EXCHANGE_RATE_SEARCH".equals(action)) {
                String sourceCurrCode = null;
                String targetCurrCode = null;
                String dateString = null;
                if (arrstring.length == 4) {
                    sourceCurrCode = arrstring[1];
                    targetCurrCode = arrstring[2];
                    dateString = arrstring[3];
                }
                EbsServiceClient ebsClient = new EbsServiceClient();
                // The status string from the search is sent as is; no local table is read for this
                // reply.
                String searchStatus = ebsClient.searchExchangeRates(sourceCurrCode, targetCurrCode, dateString);
                negotiate(new String[]{"SHOW_EXCHANGE_RATE_SEARCH_RESULTSEXM_PIPELINE_DELIMITER" + searchStatus});
            } else if ("DFF_VALUESET_VALUE_SEARCH".equals(action)) {
                // Three shapes are handled. Three parts carry only the markers and reuse the
                // stored criteria; seven parts replace the criteria and carry markers; anything
                // else uses the defaults 0 and 100. A marker that fails to parse resets both to
                // those defaults.
                JsonBuilder jsonDataSet = new JsonBuilder();
                int startMarker;
                int maxFetchSize;
                if (arrstring.length == 3) {
                    try {
                        startMarker = Integer.parseInt(arrstring[1]);
                        maxFetchSize = Integer.parseInt(arrstring[2]);
                    } catch (Exception exception) {
                        maxFetchSize = 100;
                        startMarker = 0;
                    }
                } else if (arrstring.length == 7) {
                    // The search criteria are kept for later paging requests that only carry the markers
                    dffSearchValue = arrstring[1];
                    dffFlexName = arrstring[2];
                    dffContext = arrstring[3];
                    dffApplicationColumn = arrstring[4];
                    try {
                        startMarker = Integer.parseInt(arrstring[5]);
                        maxFetchSize = Integer.parseInt(arrstring[6]);
                    } catch (Exception exception) {
                        maxFetchSize = 100;
                        startMarker = 0;
                    }
                    // An EXMNULL search value becomes "", so LIKE '%%' matches every value of the
                    // value set.
                    if ("EXMNULL".equals(dffSearchValue)) {
                        dffSearchValue = "";
                    }
                } else {
                    maxFetchSize = 100;
                    startMarker = 0;
                }
                try {
                    ExpenseUtils.log(DbWorker.class, 1,
                            "DBWorker handleNativeEvent DFF Valueset Value Start marker: " + startMarker);
                    ExpenseUtils.log(DbWorker.class, 1,
                            "DBWorker handleNativeEvent DFF Valueset Value Max fetch size: " + maxFetchSize);
                    // Quotes in every criterion are doubled, as in the delete branch. The search
                    // value matches anywhere inside value, so "12" finds "A12B" as well as "12";
                    // rows are sorted by value.
                    String query = "SELECT 'DffValueSetValue' as \"RowSetName\",id as\"Id\", value_id as \"ValueId\",value_setid as \"ValueSetId\",value as \"Value\",value_code as \"ValueCode\" FROM descriptive_flex_value_set_values WHERE value_setid IN (SELECT value_setid FROM descriptive_flex WHERE flex_name = '"
                            + String.valueOf(dffFlexName).replace("'", "''")
                            + "' AND context = '" + String.valueOf(dffContext).replace("'", "''")
                            + "' AND application_column = '" + String.valueOf(dffApplicationColumn).replace("'", "''")
                            + "') AND value LIKE '%" + String.valueOf(dffSearchValue).replace("'", "''")
                            + "%' ORDER BY value";
                    ResultSet rs = execQuery(query);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF Valueset Value search SQL: " + query);
                    // rs.next() checks for at least one row, and beforeFirst rewinds so
                    // addResultSet starts at the first row. beforeFirst needs a scrollable
                    // ResultSet and otherwise throws SQLException, which lands in the catch below.
                    if (rs != null && rs.next()) {
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF Valueset Value Search returned results");
                        rs.beforeFirst();
                        jsonDataSet.addResultSet(rs);
                        negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITER" + jsonDataSet.toJson()});
                    } else {
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF Valueset Value Search returned no results");
                        // When no rows match, EXMNULL is sent in place of a dataset.
                        negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITEREXMNULL"});
                    }
                } catch (Exception exception) {
                    // Any failure still gets a reply, holding whatever the dataset contains; it is
                    // empty unless addResultSet had already run.
                    negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITER" + jsonDataSet.toJson()});
                }
            } else if ("DFF_VALUESET_VALUE_SEARCH_MAX_DFF_LOV".equals(action)) {
                // eventSource is used directly as the value set id. An empty id answers EXMNULL
                // without running a query.
                String descriptiveFlexValueSetId = eventSource;
                JsonBuilder jsonDataSet = new JsonBuilder();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF ValuesetId: " + descriptiveFlexValueSetId);
                if (descriptiveFlexValueSetId.equals("")) {
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF Valueset Value Search returned no results");
                    negotiate(new String[]{"SHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITEREXMNULL"});
                } else {
                    try {
                        // Returns every value of one value set sorted by value, with the same
                        // probe and rewind before the rows are added.
                        String query = "SELECT 'DffValueSetValue' as \"RowSetName\",id as\"Id\", value_id as \"ValueId\",value_setid as \"ValueSetId\",value as \"Value\",value_code as \"ValueCode\" FROM descriptive_flex_value_set_values WHERE value_setid ='"
                                + descriptiveFlexValueSetId.replace("'", "''") + "' ORDER BY value";
                        ResultSet rs = execQuery(query);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF Valueset Value search SQL: " + query);
                        if (rs != null && rs.next()) {
                            ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF Valueset Value Search returned results");
                            rs.beforeFirst();
                            jsonDataSet.addResultSet(rs);
                            negotiate(new String[]{"SHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITER" + jsonDataSet.toJson()});
                        } else {
                            ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF Valueset Value Search returned no results");
                            negotiate(new String[]{"SHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITEREXMNULL"});
                        }
                    } catch (Exception exception) {
                        negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITER" + jsonDataSet.toJson()});
                    }
                }
            } else if ("SAVE_DFF_VALUES".equals(action)) {
                // After saving, the reply is an empty command array.
                saveDffValueSetValues(eventSource);
                negotiate(new String[0]);
            } else if ("APPROVAL_NOTES_FETCH".equals(action)) {
                String notes = "";
                // Notes are fetched only for a two-part event. Any error, or any other shape,
                // replies with empty notes.
                if (arrstring.length == 2) {
                    try {
                        String requestId = arrstring[1];
                        DffSettings dffClient = new DffSettings();
                        notes = dffClient.fetchApprovalNotes(requestId);
                    } catch (Exception exception) {
                        ExpenseUtils.logException(DbWorker.class, 3, exception);
                    }
                }
                negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERSHOW_APPROVAL_NOTESEXM_PIPELINE_DELIMITER" + notes});
            } else if ("FETCH_PROJECTS".equals(action)) {
                // eventSource holds a date. When it is non-empty, a project is kept if it ends on
                // or after that date and starts on or before it; a null start or end counts as
                // open.
                JsonBuilder qSet3 = new JsonBuilder();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Project date: " + eventSource);
                String sql = "select 'Projects' as \"RowSetName\", project_id as ProjectId, project_name as ProjectName, start_date as StartDate, end_date as EndDate, project_number as ProjectNumber, project_description as ProjectDescription from projects";
                if (!eventSource.isEmpty())
                    sql = sql + " WHERE (end_date >= '" + eventSource.replace("'", "''") + "' OR end_date is null) AND (start_date <= '" + eventSource.replace("'", "''") + "' OR start_date is null)";
                sql = sql + " order by project_number ASC";
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Project Search Query: " + sql);
                try {
                    // Same probe and rewind as the DFF searches. No rows and an SQLException both
                    // reply with EXMNULL.
                    ResultSet rs = execQuery(sql);
                    if (rs != null && rs.next()) {
                        rs.beforeFirst();
                        qSet3.addResultSet(rs);
                        negotiate(new String[]{"SHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITER" + qSet3.toJson()});
                    } else {
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Projects Search returned no results");
                        negotiate(new String[]{"SHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITEREXMNULL"});
                    }
                } catch (SQLException ex) {
                    ExpenseUtils.logException(DbWorker.class, 3, ex);
                    String message = ex.getMessage();
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Projects Search returned no results with an exception: " + message);
                    negotiate(new String[]{"SHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITEREXMNULL"});
                }
            } else if ("FETCH_TASKS".equals(action)) {
                // Tasks are filtered by the project id in eventSource, with quotes doubled, and
                // ordered by task number and then name.
                JsonBuilder qSet3 = new JsonBuilder();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent ProjectId: " + eventSource);
                String sql = "SELECT 'Tasks' as \"RowSetName\",task_id as TaskId, task_name as TaskName, task_number as TaskNumber, project_id as ProjectId, start_date as StartDate, end_date as EndDate from tasks";
                sql = sql + " WHERE project_id = '" + String.valueOf(eventSource).replace("'", "''") + "' order by task_number, task_name ASC";
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Tasks Search Query: " + sql);
                try {
                    ResultSet rs = execQuery(sql);
                    if (rs != null && rs.next()) {
                        rs.beforeFirst();
                        qSet3.addResultSet(rs);
                        negotiate(new String[]{"SHOW_TASKS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_TASKS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_TASKS_SEARCH_LISTEXM_PIPELINE_DELIMITER" + qSet3.toJson()});
                    } else {
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Tasks Search returned no results");
                        negotiate(new String[]{"SHOW_TASKS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_TASKS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_TASKS_SEARCH_LISTEXM_PIPELINE_DELIMITEREXMNULL"});
                    }
                } catch (SQLException ex) {
                    ExpenseUtils.logException(DbWorker.class, 3, ex);
                    String message = ex.getMessage();
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Tasks Search returned no results with an exception: " + message);
                }
            } else if ("MAF_ACTION_REPORTS_WITHDRAW_PULL_DOWN_SUBMITTED_REPORTS_UI".equals(action)) {
                // This pull-down always uses DffSettings, with no server-version check; otherwise
                // it matches the submitted-reports pull-down.
                DffSettings dffClient = new DffSettings();
                String response = dffClient.downloadSubmittedReports();
                if ("SUCCESS".equals(response)) {
                    setAllResultSetsToFirst();
                    submittedReportRows = null;
                    reportAttachmentHistoryRows = null;
                    attendeeResultSet = null;
                    childExpenseHistoryRows = null;
                    expenseAttendeeHistoryRows = null;
                    expenseAttachmentHistoryRows = null;
                    JsonBuilder qSet = formResultSetFromDB3("reports_history");
                    negotiate(new String[]{"SHOW_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()});
                } else {
                    negotiate(new String[]{"SHOW_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITER"});
                }
            } else {
                // An unrecognised action clears the settings caches and sends the springboard with
                // settings, so it still gets a reply.
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Invalid MAF Action String");
                settingsRows = null;
                cachedSearchResult = null;
                dataCaptureRuleRows = null;
                dataCaptureFieldRows = null;
                dataCaptureOptionRows = null;
                JsonBuilder qSet = formResultSetFromDB3("settings");
                negotiate(new String[]{"SHOW_SPRINGBOARDEXM_PIPELINE_DELIMITER" + qSet.toJson() + "EXM_PIPELINE_DELIMITERsettings"});
            }
        } else {
            // An empty event is only logged; no reply is sent.
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Empty MAF Action String");
        }
        String str3 = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker handleNativeEvent End: " + str3);
    }

}
