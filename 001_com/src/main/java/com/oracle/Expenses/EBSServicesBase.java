package com.oracle.Expenses;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONObject;

/**
 * Client of the EBS expenses server (hosts ending in /OAR or /SSO). It signs in at
 * &lt;server&gt;/OA_HTML/RF.jsp?function_id=mLogin with HTTP Basic and keeps the session cookie,
 * fetches a CSRF token from ...function_id=mCsrfToken, and posts each operation to
 * &lt;server&gt;/webservices/rest/ExpenseMobileService/&lt;operation&gt; with both. The answers
 * have the form of the demo files, and the sync runs the demo sync's steps over them. Failures
 * are given as in FusionServicesBase.
 */
public class EBSServicesBase extends DemoServicesBase {
    private String hostURL;
    private String user;
    private String password;
    private String cookie;
    private String csrfToken;

    /** Works as the stored user: server, user and saved password from the settings (else the password in memory). */
    public EBSServicesBase() {
        try {
            ResultSet rs = DBWorker.execQuery("select hosturl, username, password from settings");
            if (rs != null && rs.next()) {
                hostURL = rs.getString(1);
                user = rs.getString(2);
                password = rs.getString(3) == null ? null : new String(Base64.decode(rs.getString(3)));
            }
        } catch (Exception e) {
            ExpenseMobileUtils.addExceptionToLog(this, 3, e);
        }
        Object pwd = AdfmfJavaUtilities.getELValue("#{pageFlowScope.inMemoryPassword}");
        if (password == null) {
            password = pwd == null ? null : pwd.toString();
        }
    }

    public EBSServicesBase(String hostURL, String user, String password) {
        this.hostURL = hostURL;
        this.user = user;
        this.password = password;
    }

    /** The server address without its /OAR or /SSO ending. */
    private static String server(String hostURL) {
        return hostURL.endsWith("/OAR") || hostURL.endsWith("/SSO") ? hostURL.substring(0, hostURL.length() - 4) : hostURL;
    }

    /** Signs in and returns the session cookie, or the failure string for EBSLogin. */
    public String generateSessionCookie(String hostURL, String user, String password) {
        HashMap<String, String> headers = new HashMap<String, String>();
        String credentials = user + ":" + password;
        headers.put("Authorization", "Basic " + Base64.encode(credentials.getBytes(StandardCharsets.UTF_8)));
        String answer = FusionServicesBase.call("POST", server(hostURL) + "/OA_HTML/RF.jsp?function_id=mLogin", "",
                                                headers, "EBSLogin");
        if (answer.contains(FusionServicesBase.DELIMITER)) {
            return answer;
        }
        if (headers.get("Set-Cookie") == null) {
            return "WSN_FAILURE" + FusionServicesBase.DELIMITER + "EBSLogin" + FusionServicesBase.DELIMITER + "9999";
        }
        cookie = headers.get("Set-Cookie").split(";")[0];
        return cookie;
    }

    /** Fetches the CSRF token of the session; false when the server gives none. */
    public boolean getCSRFToken(String cookie) {
        this.cookie = cookie;
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", cookie);
        String answer = FusionServicesBase.call("GET", server(hostURL) + "/OA_HTML/RF.jsp?function_id=mCsrfToken", null,
                                                headers, "EBSCsrfToken");
        if (answer.contains(FusionServicesBase.DELIMITER) || answer.trim().length() == 0) {
            return false;
        }
        csrfToken = answer.trim();
        return true;
    }

    private String post(String operation, String content) {
        HashMap<String, String> headers = new HashMap<String, String>();
        if ((cookie == null || csrfToken == null) && password != null) {
            String login = generateSessionCookie(hostURL, user, password);
            if (login.contains(FusionServicesBase.DELIMITER) || !getCSRFToken(login)) {
                return login.contains(FusionServicesBase.DELIMITER) ? login :
                       "WSN_FAILURE" + FusionServicesBase.DELIMITER + "EBSCsrfToken" + FusionServicesBase.DELIMITER + "9999";
            }
        }
        headers.put("Cookie", String.valueOf(cookie));
        headers.put("X-CSRF-Token", String.valueOf(csrfToken));
        return FusionServicesBase.call("POST", server(hostURL) + "/webservices/rest/ExpenseMobileService/" + operation,
                                       FusionServicesBase.envelope(operation, content), headers, operation);
    }

    /** Reads the user's profile and stores it as the settings row; "" or a failure string. */
    public String syncSettingsData(String cookie) {
        this.cookie = cookie;
        String answer = post("getProfile", FusionServicesBase.element("UserName", user));
        if (answer.contains(FusionServicesBase.DELIMITER)) {
            return answer;
        }
        try {
            ArrayList records = new FinExmXMLUtils().parseXML(answer, "result", true);
            new FusionServicesBase(hostURL, user, password, null).insertSettingsData(records);
            return "";
        } catch (Exception e) {
            ExpenseMobileUtils.addExceptionToLog(this, 3, e);
            return "WSN_FAILURE" + FusionServicesBase.DELIMITER + "getProfile" + FusionServicesBase.DELIMITER + "9999";
        }
    }

    /** The sync steps ask for "&lt;operation&gt;Response"; each is one call to the server. */
    @Override
    public String getServiceResult(String service) {
        String operation = service.endsWith("Response") ? service.substring(0, service.length() - 8) : service;
        return post(operation, FusionServicesBase.element("UserName", user));
    }

    /** The settings were stored at log-in from the server's profile; the sync keeps them with the user's choices. */
    @Override
    protected void insertSettingsData() {
        new FusionServicesBase(hostURL, user, password, null).insertSettingsData();
    }

    /** One expense as an &lt;Expense&gt; element, as FusionServicesBase writes it. */
    public static String expensesSubmissionXML(JSONObject expense, boolean isUpload) {
        return FusionServicesBase.fusionSubmissionXML(expense, false, false, false, false, -1, isUpload, false);
    }

    /** Submits a report; the answer is "status:report number" or a failure string. */
    public String submitExpenseReport(JSONObject report, String purpose, String submittedDate,
                                      String reimbursementCurrencyCode, String expensesData) {
        String content = FusionServicesBase.element("Purpose", purpose) +
                         FusionServicesBase.element("SubmittedDate", submittedDate) +
                         FusionServicesBase.element("ReimbursementCurrencyCode", reimbursementCurrencyCode) + expensesData;
        return FusionServicesBase.resultText(post("submitExpenseReport", content));
    }
}
