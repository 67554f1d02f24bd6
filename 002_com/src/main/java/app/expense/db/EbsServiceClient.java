package app.expense.db;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the EBS expenses server (hosts ending in /OAR or /SSO, which are cut off). Sign-in
 * posts to &lt;server&gt;/OA_HTML/RF.jsp?function_id=mLogin with HTTP Basic and keeps the session
 * cookie (a single sign-on cookie from the sign-in page serves the same way); a CSRF token comes
 * from ...function_id=mCsrfToken; each operation is posted as SOAP to
 * &lt;server&gt;/webservices/rest/ExpenseMobileService/&lt;operation&gt; with both, and answers
 * "result" rows like the Fusion server's. Credentials and cookie given to one instance serve the
 * instances made later with no arguments; with none given, the stored settings row is used.
 * Failures answer as DffSettings. As a Runnable it runs LoginBean's sync.
 */
public class EbsServiceClient extends DemoServicesBase {
    private static final String EMPTY_ANSWER = "<response></response>";

    private static String hostUrl;
    private static String userName;
    private static String password;
    private static String stsUrl;
    private static String cookie;
    private static String csrfToken;

    private SyncListener listener;
    private String mode;
    private DataNode profile;
    /** When set, the sync steps other than this one get no rows (a refresh of one list). */
    private String onlyStep;
    /** The answer already fetched for onlyStep. */
    private String onlyStepAnswer;
    private volatile boolean finished;

    public EbsServiceClient() {
        if (hostUrl == null) {
            String[] row = DffSettings.queryRow("select hosturl, username, password, stsurl from settings");
            if (row != null) {
                hostUrl = row[0];
                userName = row[1];
                password = row[2] == null ? null : new String(Base64Codec.decode(row[2]), StandardCharsets.UTF_8);
                stsUrl = row[3];
            }
        }
    }

    public EbsServiceClient(String host, String user, String pwd) {
        this(host, user, pwd, null);
    }

    public EbsServiceClient(String host, String user, String pwd, String sts) {
        hostUrl = host;
        userName = user;
        password = pwd;
        stsUrl = sts;
        cookie = null;
        csrfToken = null;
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

    public void setCookie(String cookieString) {
        cookie = cookieString;
    }

    /** The server address without its /OAR or /SSO ending. */
    private static String server(String host) {
        return host != null && (host.endsWith("/OAR") || host.endsWith("/SSO")) ? host.substring(0, host.length() - 4) : host;
    }

    /** LoginBean's sync: signs in for the profile, then runs the sync steps; a failed sign-in is the sync's status. */
    @Override
    public void run() {
        try {
            String answer = post("FindProfileAttribute", "");
            ArrayList rows = DffSettings.isFailure(answer) ? null : new XmlUtils().parseXml(answer, "ProfileAttributeSVORow", true);
            if (rows == null || rows.isEmpty()) {
                if (listener != null) {
                    listener.onSyncComplete(mode, DffSettings.isFailure(answer) ? answer : DffSettings.failure("EBSLogin", 9999));
                }
                return;
            }
            profile = (DataNode) rows.get(0);
            super.run();
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
            if (listener != null) {
                listener.onSyncComplete(mode, DffSettings.failure("EBSLogin", 9999));
            }
        } finally {
            finished = true;
        }
    }

    /** Each sync step ("&lt;operation&gt;Response") is one call. */
    @Override
    public String loadServiceResult(String serviceResponseId) {
        String operation = serviceResponseId.replaceAll("Response$", "");
        if (onlyStep != null) {
            return onlyStep.equals(operation) ? onlyStepAnswer : EMPTY_ANSWER;
        }
        String answer = post(operation, "");
        return DffSettings.isFailure(answer) ? EMPTY_ANSWER : answer;
    }

    @Override
    protected void insertSettings() {
        if (profile != null && onlyStep == null) {
            DffSettings.saveSettings(profile, hostUrl, userName, password, stsUrl);
            DffSettings.saveOptions(profile);
        }
    }

    /** Signs in and answers the session cookie the server set, or the failure for EBSLogin. */
    public String getCookieString(String host, String user, String pwd) {
        String credentials = user + ":" + pwd;
        String answer = DffSettings.send("POST", server(host) + "/OA_HTML/RF.jsp?function_id=mLogin", "", "text/plain",
                "Authorization", "Basic " + Base64Codec.encodeBytes(credentials.getBytes(StandardCharsets.UTF_8)), "EBSLogin");
        if (DffSettings.isFailure(answer)) {
            return answer;
        }
        if (DffSettings.lastCookie == null) {
            return DffSettings.failure("EBSLogin", 9999);
        }
        cookie = DffSettings.lastCookie.split(";")[0];
        csrfToken = null;
        return cookie;
    }

    /** Posts one operation with the session cookie and answers the server's XML. */
    public String invokeService(String service, String cookieString) {
        cookie = cookieString;
        return post(service, "");
    }

    /** One operation as the session's user: signs in first when there is no session, then fetches the CSRF token. */
    private String post(String operation, String content) {
        if (cookie == null && password != null && !"EXMNULL".equals(password)) {
            String login = getCookieString(hostUrl, userName, password);
            if (DffSettings.isFailure(login)) {
                return login;
            }
        }
        if (csrfToken == null && cookie != null) {
            String token = DffSettings.send("GET", server(hostUrl) + "/OA_HTML/RF.jsp?function_id=mCsrfToken", null, null,
                    "Cookie", cookie, "EBSCsrfToken");
            if (DffSettings.isFailure(token)) {
                return token;
            }
            csrfToken = token.trim();
        }
        String body = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + operation + ">" +
                      DffSettings.element("UserName", userName) + content + "</" + operation + "></soap:Body></soap:Envelope>";
        return DffSettings.send("POST", server(hostUrl) + "/webservices/rest/ExpenseMobileService/" + operation, body,
                "text/xml; charset=UTF-8", "Cookie", cookie, operation, "X-CSRF-Token", csrfToken);
    }

    /** Keeps the attributes of a FindProfileAttribute answer (its first row) in the page flow scope. */
    public void loadProfileAttributes(ArrayList<DataNode> rows) {
        if (rows == null || rows.isEmpty()) {
            return;
        }
        profile = rows.get(0);
        for (Object name : profile.getAttributeNames()) {
            PageFlowScope.putString("#{pageFlowScope." + name + "}", profile.getAttribute(name.toString()));
        }
        // the signed-in user's profile is the settings row, as a Fusion log-in's is
        DffSettings.saveSettings(profile, hostUrl, userName, "EXMNULL".equals(password) ? null : password, stsUrl, null);
    }

    /**
     * Checks the single sign-on cookie by asking for the profile; the answer is kept under
     * #{pageFlowScope.ebsProfileAttributeResponse}, where DbWorker reads the employee id.
     * "EXMNULL" when the server refuses the cookie.
     */
    public String validateSsoCookie() {
        Object stored = PageFlowScope.get("#{pageFlowScope.cookieString}");
        if (stored != null) {
            cookie = stored.toString();
            csrfToken = null;
        }
        String response = post("FindProfileAttribute", "");
        if (DffSettings.isFailure(response)) {
            return "EXMNULL";
        }
        PageFlowScope.putString("#{pageFlowScope.ebsProfileAttributeResponse}", response);
        try {
            loadProfileAttributes(new XmlUtils().parseXml(response, "ProfileAttributeSVORow", true));
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
        return "SUCCESS";
    }

    /** Refreshes the card expenses with the card step of the sync ("SUCCESS" or a failure). */
    public String downloadExpenses() {
        return runStep("findMobileCreditCardTrxn");
    }

    /** Refreshes the history with the user's reports on the server ("SUCCESS" or a failure). */
    public String downloadSubmittedReports() {
        String answer = post("findExpenseReport", "");
        if (DffSettings.isFailure(answer)) {
            return answer;
        }
        try {
            JSONArray reports = new JSONArray();
            for (Object row : new XmlUtils().parseXml(answer, "result", true)) {
                DataNode node = (DataNode) row;
                JSONArray lines = new JSONArray();
                for (Object child : node.getChildren()) {
                    if ("Expense".equals(((DataNode) child).getName())) {
                        lines.put(values((DataNode) child));
                    }
                }
                reports.put(values(node).put("Expense", lines));
            }
            DffSettings.saveHistory(reports);
            return "SUCCESS";
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
            return DffSettings.failure("findExpenseReport", 9999);
        }
    }

    /** A row's values by name. */
    private static JSONObject values(DataNode node) throws Exception {
        JSONObject values = new JSONObject();
        for (Object name : node.getAttributeNames()) {
            values.put(name.toString(), node.getAttribute(name.toString()));
        }
        return values;
    }

    /** Replaces the reports waiting for the user's approval with those of the approvals step. */
    public String downloadApprovalReports() {
        String answer = post("findMobileExpenseReportApproval", "");
        if (DffSettings.isFailure(answer)) {
            return answer;
        }
        DffSettings.update("delete from expenses where report_rowid in (select report_rowid from reports where is_for_approval = ?)", "Y");
        DffSettings.update("delete from reports where is_for_approval = ?", "Y");
        onlyStep = "findMobileExpenseReportApproval";
        onlyStepAnswer = answer;
        runSyncProcess();
        onlyStep = null;
        onlyStepAnswer = null;
        return "SUCCESS";
    }

    /** Runs one step of the sync alone. */
    private String runStep(String operation) {
        String answer = post(operation, "");
        if (DffSettings.isFailure(answer)) {
            return answer;
        }
        onlyStep = operation;
        onlyStepAnswer = answer;
        runSyncProcess();
        onlyStep = null;
        onlyStepAnswer = null;
        return "SUCCESS";
    }

    /** Fills the attendee search results with the people whose name or e-mail matches. */
    public String searchAttendees(int tabIndex, String searchString) {
        String answer = post("searchAttendees", DffSettings.element("SearchString", searchString == null ? "" : searchString));
        DffSettings.update("delete from expense_attendees_results");
        try {
            for (Object row : DffSettings.isFailure(answer) ? new ArrayList() : new XmlUtils().parseXml(answer, "result", true)) {
                DataNode person = (DataNode) row;
                DffSettings.update("insert into expense_attendees_results (attendee, attendee_type, employee_id, attendee_first_name," +
                        " attendee_last_name, attendee_email_id) values (?, ?, ?, ?, ?, ?)", person.getAttribute("DisplayName"),
                        "Employee", person.getAttribute("PersonId"), person.getAttribute("FirstName"),
                        person.getAttribute("LastName"), person.getAttribute("WorkEmail"));
            }
            DbWorker.commitData();
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
        return DffSettings.isFailure(answer) ? answer : "SUCCESS";
    }

    /** Fills the location search results with the server's locations that match. */
    public String searchLocations(String city, String state, String country) {
        String answer = post("searchLocations", DffSettings.element("City", city) + DffSettings.element("State", state) +
                DffSettings.element("Country", country));
        DffSettings.update("delete from location_search_results");
        try {
            for (Object row : DffSettings.isFailure(answer) ? new ArrayList() : new XmlUtils().parseXml(answer, "result", true)) {
                DataNode place = (DataNode) row;
                DffSettings.update("insert into location_search_results (location_id, name, description, country) values (?, ?, ?, ?)",
                        place.getAttribute("Id"), place.getAttribute("Location"), place.getAttribute("State"), place.getAttribute("Country"));
            }
            DbWorker.commitData();
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
        return DffSettings.isFailure(answer) ? answer : "SUCCESS";
    }

    /** The rate from one currency to another on a date, as text; "" when the server has none. */
    public String searchExchangeRates(String sourceCurrency, String targetCurrency, String date) {
        String answer = post("getExchangeRate", DffSettings.element("FromCurrency", sourceCurrency) +
                DffSettings.element("ToCurrency", targetCurrency) + DffSettings.element("ConversionDate", date));
        Matcher rate = Pattern.compile("<result>([^<]*)</result>").matcher(answer);
        return !DffSettings.isFailure(answer) && rate.find() ? rate.group(1) : "";
    }

    /** Submits a report with its lines; "0:&lt;report number&gt;" on success, else a failure. */
    public String submitToEbs(JSONObject report, String purpose, String submitDate, String reimbursementCurrency, String lineData) {
        try {
            StringBuilder lines = new StringBuilder();
            String list = lineData.trim();
            JSONArray expenses = new JSONArray("[" + (list.endsWith(",") ? list.substring(0, list.length() - 1) : list) + "]");
            for (int i = 0; i < expenses.length(); i++) {
                JSONObject expense = expenses.getJSONObject(i);
                lines.append("<Expense>");
                for (java.util.Iterator<String> keys = expense.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!(expense.get(key) instanceof JSONArray) && !expense.isNull(key)) {
                        lines.append(DffSettings.element(key, expense.get(key)));
                    }
                }
                lines.append("</Expense>");
            }
            String answer = post("submitExpenseReport", DffSettings.element("Purpose", purpose) +
                    DffSettings.element("SubmittedDate", submitDate) +
                    DffSettings.element("ReimbursementCurrencyCode", reimbursementCurrency) + lines);
            Matcher result = Pattern.compile("<result>([^<]*)</result>").matcher(answer);
            return DffSettings.isFailure(answer) || !result.find() ? answer : result.group(1);
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
            return DffSettings.failure("submitExpenseReport", 9999);
        }
    }

    /** Approves or rejects a report; "SUCCESS" or a failure. */
    public String approve(String reportId, String action, String comment) {
        String answer = post("approveExpenseReport", DffSettings.element("ExpenseReportId", reportId) +
                DffSettings.element("Action", action) + DffSettings.element("Comments", comment));
        return DffSettings.isFailure(answer) ? answer : "SUCCESS";
    }

    /** One expense as a JSON object followed by a comma, for a list of lines. */
    public static String formatExpenseJson(JSONObject expense, boolean itemized) {
        return expense.toString() + ",";
    }
}
