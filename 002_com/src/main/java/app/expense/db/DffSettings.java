package app.expense.db;

import app.expenses.network.BufferedRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.expense.db2.DbOperations;
import app.expense.db2.JsonRecordMapper;

/**
 * Client of the Fusion expenses server. SOAP operations are posted to host + fusionSuffixUrl
 * (default "/fscmService/ExpenseMobileService?invoke=") + operation and answer XML "result" rows
 * of the same form as the demo data; the REST resources are under
 * host + "/fscmRestApi/resources/latest/". Calls are signed in with HTTP Basic (user and password)
 * or, for a token sign-in, "Bearer" + the access token. A constructor given credentials keeps them
 * for the instances made later with no arguments, as DbWorker, SubmitBean and LoginBean do; with
 * none given, the stored settings row is used. A call that fails answers
 * "WSN_FAILURE" + EXM_PIPELINE_DELIMITER + service + EXM_PIPELINE_DELIMITER + code (the HTTP
 * status, 9999 when the host cannot be reached). As a Runnable it runs LoginBean's sync: the
 * profile becomes the settings row, then the sync steps of DemoServicesBase run over the server's
 * answers.
 */
public class DffSettings extends DemoServicesBase {
    static final String DELIMITER = "EXM_PIPELINE_DELIMITER";
    static final String SUFFIX_URL = "/fscmService/ExpenseMobileService?invoke=";
    private static final String REST_PATH = "/fscmRestApi/resources/latest/";
    private static final String EMPTY_ANSWER = "<response></response>";

    private static String hostUrl;
    private static String userName;
    private static String password;
    private static String stsUrl;
    private static String accessToken;

    private SyncListener listener;
    private String mode;
    /** The profile row of the last sign-in, stored as the settings row by the sync. */
    DataNode profile;
    /** When set, the sync steps other than this one get no rows (a refresh of one list). */
    private String onlyStep;
    /** The answer already fetched for onlyStep. */
    private String onlyStepAnswer;
    private volatile boolean finished;

    public DffSettings() {
        if (hostUrl == null) {
            loadStoredUser();
        }
    }

    public DffSettings(String host, String user, String pwd, String sts) {
        hostUrl = host;
        userName = user;
        password = pwd;
        stsUrl = sts;
        accessToken = null;
    }

    /** Token sign-in: the token replaces the password (null: the token kept in the page flow scope). */
    public DffSettings(String host, String user, String token) {
        this(host, user, null, null);
        accessToken = token;
    }

    /** Token sign-in where hosts[1] is the token server. */
    public DffSettings(String[] hosts, String user, String token) {
        this(hosts[0], user, token);
        stsUrl = hosts.length > 1 ? hosts[1] : null;
    }

    /** Host, user and saved password of the settings row. */
    private static void loadStoredUser() {
        String[] row = queryRow("select hosturl, username, password, stsurl from settings");
        if (row != null) {
            hostUrl = row[0];
            userName = row[1];
            password = row[2] == null ? null : new String(Base64Codec.decode(row[2]), StandardCharsets.UTF_8);
            stsUrl = row[3];
        }
    }

    @Override
    public void setCallback(SyncListener callback) {
        listener = callback;
        super.setCallback(callback);
    }

    @Override
    public void setSyncMode(String syncMode) {
        mode = syncMode;
        super.setSyncMode(syncMode);
    }

    public boolean isFinished() {
        return finished;
    }

    /** LoginBean's sync: signs in for the profile, then runs the sync steps; a failed sign-in is the sync's status. */
    @Override
    public void run() {
        try {
            String answer = callService("findProfileAttribute", hostUrl, userName, password, stsUrl);
            ArrayList rows = isFailure(answer) ? null : new XmlUtils().parseXml(answer, "result", true);
            if (rows == null || rows.isEmpty()) {
                if (listener != null) {
                    listener.onSyncComplete(mode, isFailure(answer) ? answer : failure("findProfileAttribute", 9999));
                }
                return;
            }
            profile = (DataNode) rows.get(0);
            super.run();
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
            if (listener != null) {
                listener.onSyncComplete(mode, failure("findProfileAttribute", 9999));
            }
        } finally {
            finished = true;
        }
    }

    /** Each sync step ("&lt;operation&gt;Response") is one SOAP call. */
    @Override
    public String loadServiceResult(String serviceResponseId) {
        String operation = serviceResponseId.replaceAll("Response$", "");
        if (onlyStep != null) {
            return onlyStep.equals(operation) ? onlyStepAnswer : EMPTY_ANSWER;
        }
        String answer = callService(operation, hostUrl, userName, password, stsUrl);
        return isFailure(answer) ? EMPTY_ANSWER : answer;
    }

    /** The profile of the sign-in is the settings row. */
    @Override
    protected void insertSettings() {
        if (profile != null && onlyStep == null) {
            saveSettings(profile, hostUrl, userName, password != null ? password : token(), stsUrl);
            saveOptions(profile);
        }
    }

    /** The tables of the profile's options and the setup options, each after the profile row's child elements it is filled from. */
    private static final String[][] OPTION_TABLES = {
        { "ExpensesProfileValues", "exm_profile_values", "application_id", "profile_option_id", "profile_option_name",
          "user_profile_option_name", "profile_option_value" },
        { "ExpensesSetupOptions", "exm_setup_options", "option_id", "option_code", "org_id", "value_code", "value_meaning" } };

    /**
     * The profile options and setup options of the server's profile (child elements of the profile
     * row, named as their tables' row sets, their values named as the columns: ProfileOptionName
     * for profile_option_name) replace the stored ones, where ExpenseFieldRules reads them.
     */
    static void saveOptions(DataNode profile) {
        for (String[] table : OPTION_TABLES) {
            String[] cols = Arrays.copyOfRange(table, 2, table.length);
            update("delete from " + table[1]);
            for (Object child : profile.getChildren()) {
                DataNode row = (DataNode) child;
                if (!table[0].equals(row.getName())) {
                    continue;
                }
                String[] values = new String[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    StringBuilder name = new StringBuilder();
                    for (String word : cols[i].split("_")) {
                        name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
                    }
                    values[i] = row.getAttribute(name.toString());
                }
                update("insert into " + table[1] + " (" + String.join(", ", cols) + ") values (?, ?, ?, ?, ?)", values);
            }
        }
        DbWorker.commitData();
    }

    /**
     * One settings row: each profile value whose name, written in the columns' form (ServerVersion
     * as server_version), is a settings column; then host, user, the password (kept only when the
     * user asked for it), the user's own choices and the session's values. A sync stores today as
     * the last sync date; the sign-in stores none, so the first sync is still due.
     */
    static void saveSettings(DataNode profile, String host, String user, String secret, String sts) {
        saveSettings(profile, host, user, secret, sts, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    static void saveSettings(DataNode profile, String host, String user, String secret, String sts, String syncDate) {
        String[] cols = DbWorker.getColumnNames();
        List<String> names = Arrays.asList(cols);
        ArrayList<Object> values = new ArrayList<Object>();
        for (int i = 0; i < cols.length; i++) {
            values.add(null);
        }
        for (Object name : profile.getAttributeNames()) {
            int index = names.indexOf(name.toString().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase());
            if (index >= 0) {
                values.set(index, profile.getAttribute(name.toString()));
            }
        }
        String saveLocally = choice("#{pageFlowScope.savePasswordLocally}", "N").toString();
        String saveForUser = choice("#{pageFlowScope.savePasswordLocallyUsr}", "N").toString();
        Object[][] own = {
            { "hosturl", host }, { "username", user }, { "stsurl", sts },
            { "password", "Y".equals(saveForUser) && secret != null ? Base64Codec.encodeBytes(secret.getBytes(StandardCharsets.UTF_8)) : null },
            { "save_password_locally", profile.getAttribute("SavePasswordLocally") != null ? profile.getAttribute("SavePasswordLocally") : saveLocally },
            { "save_password_locally_usr", saveForUser },
            { "last_sync_date", syncDate },
            { "template_id", choice("#{pageFlowScope.userSelectedExpenseTemplateId}", values.get(names.indexOf("template_id"))) },
            { "reimburse_currency_code", choice("#{pageFlowScope.userSelectedReimbursementCurrencyCode}", values.get(names.indexOf("reimburse_currency_code"))) },
            { "sync_frequency", choice("#{pageFlowScope.userSelectedSyncFrequency}", "Weekly") },
            { "image_size", choice("#{pageFlowScope.userSelectedImageSize}", null) },
            { "activate_logging", choice("#{pageFlowScope.activateLogging}", "N") },
            { "saml_version", choice("#{pageFlowScope.samlVersion}", null) },
            { "fusion_suffix_url", choice("#{applicationScope.fusionSuffixUrl}", null) },
            { "authentication_type", choice("#{pageFlowScope.authenticationType}", "-1") },
            { "version_adjustment_flag", choice("#{pageFlowScope.versionAdjustmentFlag}", null) },
        };
        for (Object[] pair : own) {
            values.set(names.indexOf(pair[0].toString()), pair[1]);
        }
        PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}", secret == null ? "null" : secret);
        DbWorker.deleteTable("settings");
        DbWorker.insertOrReplaceRows("settings", cols, values);
        DbWorker.commitData();
    }

    /** A page flow value, or the default when it is unset, "null", "EXMNULL", "" or a template id "0". */
    private static Object choice(String key, Object otherwise) {
        Object value = PageFlowScope.get(key);
        String text = value == null ? "" : value.toString();
        return text.isEmpty() || "null".equals(text) || "EXMNULL".equals(text) || "0".equals(text) && key.contains("Template")
               ? otherwise : text;
    }

    private static String token() {
        if (accessToken != null) {
            return accessToken;
        }
        Object stored = PageFlowScope.get("#{pageFlowScope.trsAccessToken}");
        return stored == null ? null : stored.toString();
    }

    /**
     * Calls one SOAP operation on the host as the user and answers the server's XML. A SOAP answer
     * records that the server is used through SOAP (restAvailable "N") unless REST answered before.
     */
    public String callService(String service, String host, String user, String pwd, String sts) {
        Object suffix = PageFlowScope.get("#{applicationScope.fusionSuffixUrl}");
        String url = host + (suffix != null && !suffix.toString().isEmpty() && !"null".equals(suffix.toString()) ? suffix : SUFFIX_URL) + service;
        String body = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + service + ">" +
                      element("UserName", user) + "</" + service + "></soap:Body></soap:Envelope>";
        String answer = send("POST", url, body, "text/xml; charset=UTF-8", "Authorization", authorization(user, pwd), service);
        if (!isFailure(answer) && !"Y".equals(PageFlowScope.get("#{pageFlowScope.restAvailable}"))) {
            PageFlowScope.putString("#{pageFlowScope.restAvailable}", "N");
        }
        return answer;
    }

    static String element(String name, Object value) {
        return value == null ? "" : "<" + name + ">" + XmlUtils.escapeXml(value.toString()) + "</" + name + ">";
    }

    /** GETs a REST resource with the query given (spaces sent as %20) and a row limit. */
    public String callRestService(String resource, String query, int limit) {
        String url = hostUrl + REST_PATH + resource + "?" + query.replace(" ", "%20") + "&limit=" + limit + "&onlyData=true";
        return send("GET", url, null, null, "Authorization", authorization(userName, password), resource);
    }

    /** Checks the access token over REST, then keeps the profile as the SOAP check does; "EXMNULL" when the server refuses it. */
    public String validateAccessTokenRest() {
        String response = callRestService("expenseReports", "q=ExpenseReportId=-1", 1);
        return isFailure(response) ? "EXMNULL" : validateAccessTokenSoap();
    }

    /**
     * Checks the access token over SOAP; the profile it answers becomes the settings row, as a
     * log-in's does (the token log-in itself asks the server nothing). "EXMNULL" when refused.
     */
    public String validateAccessTokenSoap() {
        String response = callService("findProfileAttribute", hostUrl, userName, password, stsUrl);
        if (isFailure(response)) {
            return "EXMNULL";
        }
        try {
            PageFlowScope.putInt("#{pageFlowScope.authenticationType}", 2);
            saveParsedResult(new XmlUtils().parseXml(response, "result", true));
            return response;
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
            return "EXMNULL";
        }
    }

    /** Keeps the attributes of a REST profile answer (an object or the first of its items) in the page flow scope. */
    public void parseRestProfileAttributes(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray items = root.optJSONArray("items");
            JSONObject row = items != null && items.length() > 0 ? items.getJSONObject(0) : root;
            profile = new DataNode();
            for (java.util.Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String name = keys.next();
                profile.setAttribute(name, row.optString(name));
                PageFlowScope.putString("#{pageFlowScope." + name + "}", row.optString(name));
            }
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
    }

    /** Keeps the attributes of a SOAP profile answer (its first result row) in the page flow scope. */
    public void parseProfileAttributes(ArrayList<DataNode> rows) {
        if (rows == null || rows.isEmpty()) {
            return;
        }
        profile = rows.get(0);
        for (Object name : profile.getAttributeNames()) {
            PageFlowScope.putString("#{pageFlowScope." + name + "}", profile.getAttribute(name.toString()));
        }
    }

    /** LoginDbWorker: the REST profile answer becomes the settings row. */
    public void saveResult(String result) {
        parseRestProfileAttributes(result);
        saveSettings(profile, hostUrl, userName, password, stsUrl, null);
    }

    /** LoginDbWorker: the parsed SOAP profile answer becomes the settings row. */
    public void saveParsedResult(ArrayList rows) {
        parseProfileAttributes(rows);
        saveSettings(profile, hostUrl, userName, password, stsUrl, null);
    }

    /** The settings row as the JSON the screens read ({"ProfileAttribute":[…]}). */
    public String getSettingsJson() {
        return DbWorker.formResultSetFromDB("settings").toJson();
    }

    /** The value code of a setup option, or null. */
    public static String getSetting(String optionCode) {
        String[] row = queryRow("select value_code from exm_setup_options where option_code = ?", optionCode);
        return row == null ? null : row[0];
    }

    /** Removes the stored flexfield segments of one context and flexfield. */
    public void clearContext(String context, String flexName) {
        update("delete from descriptive_flex where context = ? and flex_name = ?", context, flexName);
    }

    /**
     * Stores the segments of a flexfield describe answer ({"items":[…]}, each item named as the
     * app's "Dff" rows are: Context, FlexName, SegmentIdentifier, …) for the context.
     */
    public void saveDffResponse(String response, String context) {
        String[][] fields = { { "context", "Context" }, { "global_flag", "GlobalFlag" }, { "flex_name", "FlexName" },
            { "template_id", "TemplateId" }, { "user_column", "UserColumn" }, { "application_column", "ApplicationColumn" },
            { "required_flag", "RequiredFlag" }, { "value_setid", "ValueSetId" }, { "segment_value", "SegmentValue" },
            { "sequence_number", "SequenceNumber" }, { "segment_identifier", "SegmentIdentifier" },
            { "context_identifier", "ContextIdentifier" }, { "display_type", "DisplayType" },
            { "read_only_flag", "ReadOnlyFlag" }, { "service_ref", "ServiceRef" } };
        try {
            JSONArray items = isFailure(response) ? new JSONArray() : new JSONObject(response).optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                StringBuilder columns = new StringBuilder();
                String[] values = new String[fields.length];
                for (int f = 0; f < fields.length; f++) {
                    columns.append(f == 0 ? "" : ", ").append(fields[f][0]);
                    values[f] = f == 0 ? item.optString("Context", context) : item.optString(fields[f][1], null);
                }
                update("insert into descriptive_flex (" + columns + ") values (" + String.join(", ", java.util.Collections.nCopies(fields.length, "?")) + ")", values);
            }
            DbWorker.commitData();
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
    }

    /** Refreshes the open expenses from the server ("SUCCESS" or a failure). */
    public String downloadExpenses() {
        String person = scopeOr("#{pageFlowScope.EmployeeId}", queryRow("select employee_id from settings"));
        String response = callRestService("expenses", "q=ExpenseReportId is null" + (person == null ? "" : ";PersonId=" + person), 500);
        if (isFailure(response)) {
            return response;
        }
        try {
            DbOperations.insertRestExpenses(new JSONObject(response).optJSONArray("items"));
            DbWorker.commitData();
            return "SUCCESS";
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
            return failure("expenses", 9999);
        }
    }

    public String downloadHybridExpenses() {
        return downloadExpenses();
    }

    private static String scopeOr(String key, String[] row) {
        Object value = PageFlowScope.get(key);
        return value != null && !value.toString().isEmpty() ? value.toString() : row == null ? null : row[0];
    }

    /** Refreshes the history with the user's reports on the server ("SUCCESS" or a failure). */
    public String downloadSubmittedReports() {
        String person = scopeOr("#{pageFlowScope.EmployeeId}", queryRow("select employee_id from settings"));
        String response = callRestService("expenseReports", (person == null ? "" : "q=PersonId=" + person) + "&expand=Expense", 500);
        if (isFailure(response)) {
            return response;
        }
        try {
            saveHistory(new JSONObject(response).optJSONArray("items"));
            return "SUCCESS";
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
            return failure("expenseReports", 9999);
        }
    }

    /**
     * Stores reports (REST form) in the history, each replacing the row of the same number under its
     * row id, so that the lines a submission moved to the history stay its lines; a report that holds
     * no lines here gets the lines the server sends.
     */
    static void saveHistory(JSONArray reports) throws Exception {
        for (int i = 0; reports != null && i < reports.length(); i++) {
            JSONObject report = reports.getJSONObject(i);
            JSONArray lines = report.optJSONArray("Expense");
            String number = report.optString("ExpenseReportNumber");
            String[] rowId = queryRow("select report_rowid from reports_history where report_num = ?", number);
            update("delete from reports_history where report_num = ?", number);
            update("insert into reports_history (report_rowid, report_num, report_id, amount, currency_code, number_of_items, purpose," +
                   " submitted_date, expense_status_code, submit_status) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                   rowId == null ? null : rowId[0], number, report.optString("ExpenseReportId"), report.optString("ExpenseReportTotal"),
                   report.optString("ReimbursementCurrencyCode"), String.valueOf(lines == null ? 0 : lines.length()),
                   report.optString("Purpose"), report.optString("ExpenseReportDate", report.optString("SubmittedDate")),
                   report.optString("ExpenseStatusCode"), "0");
            rowId = queryRow("select report_rowid from reports_history where report_num = ?", number);
            JSONArray missing = queryRow("select 1 from expenses_history where report_rowid = ?", rowId[0]) == null ? lines : null;
            for (int j = 0; missing != null && j < missing.length(); j++) {
                JSONObject line = new JSONObject(missing.getJSONObject(j).toString());
                // the server names the receipt's currency ReceiptCurrencyCode
                line.put("ExpenseRowId", JSONObject.NULL).put("ReportRowId", rowId[0])
                    .put("ReceiptCurrency", line.optString("ReceiptCurrency", line.optString("ReceiptCurrencyCode")));
                DbWorker.insertOrReplaceRows("expenses_history", DbWorker.getExpenseColumns(), JsonRecordMapper.expenseRowValues(line));
            }
        }
        DbWorker.commitData();
    }

    /** Refreshes the reports waiting for the user's approval with the approvals step of the sync. */
    public String downloadApprovalReports() {
        return refreshApprovals("findMobileExpenseReportApproval");
    }

    /** Replaces the approval reports (and their expenses) with those of one sync step run alone. */
    String refreshApprovals(String operation) {
        String answer = callService(operation, hostUrl, userName, password, stsUrl);
        if (isFailure(answer)) {
            return answer;
        }
        update("delete from expenses where report_rowid in (select report_rowid from reports where is_for_approval = ?)", "Y");
        update("delete from reports where is_for_approval = ?", "Y");
        onlyStep = operation;
        onlyStepAnswer = answer;
        runSyncProcess();
        onlyStep = null;
        onlyStepAnswer = null;
        return "SUCCESS";
    }

    /** Fills the location search results with the server's locations that match. */
    public void searchLocations(String city, String state, String country) {
        StringBuilder q = new StringBuilder();
        String[][] terms = { { "City", city }, { "State", state }, { "Country", country } };
        for (String[] term : terms) {
            if (term[1] != null && !term[1].isEmpty()) {
                q.append(q.length() == 0 ? "q=" : ";").append(term[0]).append(" LIKE *").append(encode(term[1])).append("*");
            }
        }
        String response = callRestService("expenseLocations", q.toString(), 50);
        update("delete from location_search_results");
        try {
            JSONArray items = isFailure(response) ? new JSONArray() : new JSONObject(response).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                update("insert into location_search_results (location_id, name, description, country) values (?, ?, ?, ?)",
                       item.optString("Id"), item.optString("Location"), item.optString("State"), item.optString("Country"));
            }
            DbWorker.commitData();
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
    }

    /** The notes of a report, as the server's JSON. */
    public String fetchApprovalNotes(String requestId) {
        return callRestService("expenseReports/" + encode(requestId) + "/child/expenseNotes", "q=", 100);
    }

    /** Approves or rejects a report; "SUCCESS" or a failure. */
    public String approve(String reportId, String action, String comment) {
        try {
            JSONObject body = new JSONObject().put("ExpenseReportId", reportId).put("Action", action).put("Comments", comment);
            String response = send("POST", hostUrl + REST_PATH + "expenseReports/" + encode(reportId) + "/action/" + encode(action),
                    body.toString(), "application/json", "Authorization", authorization(userName, password), "approve");
            return isFailure(response) ? response : "SUCCESS";
        } catch (Exception e) {
            return failure("approve", 9999);
        }
    }

    /** The lines as a JSON array: the line data, then the batched lines (each written as "{…},"). */
    private static JSONArray lines(String text) throws Exception {
        String list = text.trim();
        return new JSONArray("[" + (list.endsWith(",") ? list.substring(0, list.length() - 1) : list) + "]");
    }

    /** Submits a report with its lines; "0:&lt;report number&gt;" on success, else a failure. */
    public String submitToServer(JSONObject report, String purpose, String submitDate, String reimbursementCurrency,
                                 String paymentMethodCode, BufferedRequest batch, String lineData, double serverVersion) {
        try {
            JSONObject body = new JSONObject().put("Purpose", purpose).put("ExpenseReportDate", submitDate)
                    .put("ReimbursementCurrencyCode", reimbursementCurrency).put("PaymentMethodCode", paymentMethodCode)
                    .put("ReportCreationMethodCode", "ANDROID").put("SubmitReport", "Y")
                    .put("Expense", lines(lineData + batch.readContents()));
            String response = send("POST", hostUrl + REST_PATH + "expenseReports", body.toString(), "application/json",
                    "Authorization", authorization(userName, password), "submitExpenseReport");
            if (isFailure(response)) {
                return response;
            }
            return "0:" + new JSONObject(response).optString("ExpenseReportNumber");
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
            return failure("submitExpenseReport", 9999);
        }
    }

    /** Uploads the batched expenses; "SUCCESS" or a failure. */
    public String uploadToServer(BufferedRequest batch) {
        try {
            String response = send("POST", hostUrl + REST_PATH + "expenses", lines(batch.readContents()).toString(),
                    "application/json", "Authorization", authorization(userName, password), "uploadExpenses");
            return isFailure(response) ? response : "SUCCESS";
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
            return failure("uploadExpenses", 9999);
        }
    }

    /**
     * One expense line for a submission or an upload: its values followed by a comma, with the
     * flags that tell the server how to take it (cash, itemized, upload, itemization parent,
     * rejected report) and the server version.
     */
    public static String toJsonString(JSONObject expense, boolean unused1, boolean unused2, boolean isCash, boolean itemize,
                                      double serverVersion, boolean isUpload, boolean isItemizationParent, boolean rejected) {
        try {
            JSONObject line = new JSONObject(expense.toString());
            line.put("CashFlag", isCash ? "Y" : "N").put("ItemizeFlag", itemize ? "Y" : "N").put("UploadFlag", isUpload ? "Y" : "N")
                .put("ItemizationParentFlag", isItemizationParent ? "Y" : "N").put("RejectedFlag", rejected ? "Y" : "N")
                .put("ServerVersion", serverVersion);
            return line.toString() + ",";
        } catch (Exception e) {
            return expense.toString() + ",";
        }
    }

    public static void appendToBatch(BufferedRequest batch, JSONObject expense, boolean unused1, boolean unused2, boolean isCash,
                                     boolean itemize, double serverVersion, boolean isUpload, boolean isItemizationParent,
                                     boolean rejected) {
        batch.writeString(toJsonString(expense, unused1, unused2, isCash, itemize, serverVersion, isUpload, isItemizationParent, rejected));
    }

    public static void addToBatch(BufferedRequest batch, JSONObject expense, boolean unused1, boolean unused2, boolean isCash,
                                  boolean itemize, double serverVersion, boolean isUpload, boolean isItemizationParent) {
        appendToBatch(batch, expense, unused1, unused2, isCash, itemize, serverVersion, isUpload, isItemizationParent, false);
    }

    private static String authorization(String user, String pwd) {
        String token = pwd == null ? token() : null;
        if (token != null) {
            return "Bearer " + token;
        }
        String pair = (user == null ? "" : user) + ":" + (pwd == null ? "" : pwd);
        return "Basic " + Base64Codec.encodeBytes(pair.getBytes(StandardCharsets.UTF_8));
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return "";
        }
    }

    /** A failure answer holds the delimiter with text after it. */
    static boolean isFailure(String response) {
        return response == null || response.split(DELIMITER).length > 1;
    }

    static String failure(String service, int code) {
        return "WSN_FAILURE" + DELIMITER + service + DELIMITER + code;
    }

    /** The first row of a query with parameters, as text; null when there is none. */
    static String[] queryRow(String sql, String... params) {
        synchronized (DbWorker.class) {
            try {
                if (DbWorker.connection == null) {
                    DbWorker.connection = DbWorker.getConnection();
                }
                try (PreparedStatement statement = DbWorker.connection.prepareStatement(sql)) {
                    for (int i = 0; i < params.length; i++) {
                        statement.setString(i + 1, params[i]);
                    }
                    ResultSet rs = statement.executeQuery();
                    if (!rs.next()) {
                        return null;
                    }
                    String[] row = new String[rs.getMetaData().getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = rs.getString(i + 1);
                    }
                    return row;
                }
            } catch (Exception e) {
                ExpenseUtils.logException(DffSettings.class, 3, e);
                return null;
            }
        }
    }

    /** Runs a change with parameters. */
    static void update(String sql, String... params) {
        synchronized (DbWorker.class) {
            try {
                if (DbWorker.connection == null) {
                    DbWorker.connection = DbWorker.getConnection();
                }
                try (PreparedStatement statement = DbWorker.connection.prepareStatement(sql)) {
                    for (int i = 0; i < params.length; i++) {
                        statement.setString(i + 1, params[i]);
                    }
                    statement.executeUpdate();
                }
            } catch (Exception e) {
                ExpenseUtils.logException(DffSettings.class, 3, e);
            }
        }
    }

    /** One HTTP exchange; the body of a 2xx answer, else the failure form. Extra headers come in name, value pairs. */
    static String send(String method, String url, String body, String contentType, String header, String headerValue,
                       String service, String... more) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            if (headerValue != null) {
                connection.setRequestProperty(header, headerValue);
            }
            for (int i = 0; i + 1 < more.length; i += 2) {
                if (more[i + 1] != null) {
                    connection.setRequestProperty(more[i], more[i + 1]);
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return failure(service, code);
            }
            lastCookie = connection.getHeaderField("Set-Cookie");
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            ExpenseUtils.logException(DffSettings.class, 3, e);
            return failure(service, 9999);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The cookie the last successful exchange set (EbsServiceClient's session), or null. */
    static String lastCookie;
}
