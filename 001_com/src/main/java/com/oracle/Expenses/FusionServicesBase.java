package com.oracle.Expenses;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

/**
 * Client of the Fusion expenses server: SOAP operations posted to the host's
 * /fscmService/ExpenseMobileService?invoke=&lt;operation&gt;, signed in with HTTP Basic (user and
 * password) or a bearer access token. The sync runs the demo sync's steps over the server's
 * answers, which have the same form as the demo files. A failed call gives
 * "WSN_FAILURE" + EXM_PIPELINE_DELIMITER + operation + EXM_PIPELINE_DELIMITER + HTTP status (9999
 * when the server could not be reached).
 */
public class FusionServicesBase extends DemoServicesBase {
    static final String DELIMITER = "EXM_PIPELINE_DELIMITER";
    private static final String SUFFIX_URL = "/fscmService/ExpenseMobileService?invoke=";

    private String hostURL;
    private String user;
    private String password;
    private String stsURL;
    private String accessToken;

    /** Signs in as the stored user: host, user and saved password from the settings (else the password in memory). */
    public FusionServicesBase() {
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
            password = pwd == null || "null".equals(pwd.toString()) ? null : pwd.toString();
        }
    }

    public FusionServicesBase(String hostURL, String user, String accessToken) {
        this.hostURL = hostURL;
        this.user = user;
        this.accessToken = accessToken;
    }

    public FusionServicesBase(String hostURL, String user, String password, String stsURL) {
        this.hostURL = hostURL;
        this.user = user;
        this.password = password;
        this.stsURL = stsURL;
    }

    /**
     * Sends body to url and returns the answer, or the failure string for operation. The headers
     * map holds extra request headers; a "Set-Cookie" answer header is put back into it.
     */
    static String call(String method, String url, String body, Map<String, String> headers, String operation) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setRequestMethod(method);
            http.setConnectTimeout(15000);
            http.setReadTimeout(60000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                http.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = http.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                ExpenseMobileUtils.addToLog(FusionServicesBase.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "FusionServicesBase call " + url + " status " + status);
                return "WSN_FAILURE" + DELIMITER + operation + DELIMITER + status;
            }
            if (http.getHeaderField("Set-Cookie") != null) {
                headers.put("Set-Cookie", http.getHeaderField("Set-Cookie"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                in.transferTo(answer);
            }
            return answer.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            ExpenseMobileUtils.addExceptionToLog(FusionServicesBase.class, 3, e);
            return "WSN_FAILURE" + DELIMITER + operation + DELIMITER + "9999";
        }
    }

    /** A SOAP request for the operation with the given body elements. */
    static String envelope(String operation, String content) {
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + operation + ">" +
               content + "</" + operation + "></soap:Body></soap:Envelope>";
    }

    static String element(String name, Object value) {
        return value == null ? "" : "<" + name + ">" + FinExmXMLUtils.encodeToXMLCompliantString(value.toString()) + "</" + name + ">";
    }

    /** The text of the answer's first result element, or the answer itself when it failed. */
    static String resultText(String answer) {
        Matcher m = Pattern.compile("<(?:\\w+:)?result>([^<]*)</").matcher(answer);
        return answer.contains(DELIMITER) || !m.find() ? answer : FinExmXMLUtils.decodeFromXMLCompliantString(m.group(1));
    }

    private static boolean failed(String answer) {
        return answer.split(DELIMITER).length > 1;
    }

    /**
     * Calls the operation on the host as the user and returns the server's XML. The client keeps
     * the host and user, whose settings it then stores. A SOAP answer also records that the
     * server is used through SOAP (restAvailable "N").
     */
    public String getServiceResult(String service, String hostURL, String user, String password, String stsURL) {
        this.hostURL = hostURL;
        this.user = user;
        this.password = password;
        this.stsURL = stsURL;
        java.util.HashMap<String, String> headers = new java.util.HashMap<String, String>();
        if (password != null) {
            String credentials = user + ":" + password;
            headers.put("Authorization", "Basic " + Base64.encode(credentials.getBytes(StandardCharsets.UTF_8)));
        } else if (accessToken != null) {
            headers.put("Authorization", "Bearer " + accessToken);
        }
        Object suffix = AdfmfJavaUtilities.getELValue("#{applicationScope.fusionSuffixUrl}");
        String answer = call("POST", hostURL + (suffix == null ? SUFFIX_URL : suffix.toString()) + service,
                             envelope(service, element("UserName", user)), headers, service);
        if (!failed(answer)) {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.restAvailable}", "N");
        }
        return answer;
    }

    /** The sync steps ask for "&lt;operation&gt;Response"; each is one call to the server. */
    @Override
    public String getServiceResult(String service) {
        String operation = service.endsWith("Response") ? service.substring(0, service.length() - 8) : service;
        return getServiceResult(operation, hostURL, user, password, stsURL);
    }

    /**
     * The settings were stored at log-in from the server's profile; the sync keeps them and stores
     * the user's choices in them.
     */
    @Override
    protected void insertSettingsData() {
        String[] cols = DBWorker.getSettingsColumns();
        try {
            ResultSet rs = DBWorker.execQuery("select " + String.join(", ", cols) + " from settings");
            if (rs != null && rs.first()) {
                ArrayList values = new ArrayList();
                for (int i = 1; i <= cols.length; i++) {
                    values.add(rs.getString(i));
                }
                putUserChoices(cols, values);
                DBWorker.deleteTable("settings");
                DBWorker.insertOrReplaceCmd("settings", cols, values);
                DBWorker.commitData();
            }
        } catch (Exception e) {
            ExpenseMobileUtils.addExceptionToLog(this, 3, e);
        }
    }

    /**
     * The sync frequency and image size the user chose (#{pageFlowScope.userSelected...}) go
     * into the settings values, as the demo sync stores them; "null" and "EXMNULL" are no choice.
     */
    static void putUserChoices(String[] cols, ArrayList values) {
        String[][] choices = { { "sync_frequency", "userSelectedSyncFrequency" }, { "image_size", "userSelectedImageSize" } };
        for (String[] choice : choices) {
            Object value = AdfmfJavaUtilities.getELValue("#{pageFlowScope." + choice[1] + "}");
            if (value != null && value.toString().length() > 0 && !"null".equals(value.toString()) &&
                !"EXMNULL".equals(value.toString())) {
                values.set(java.util.Arrays.asList(cols).indexOf(choice[0]), value.toString());
            }
        }
    }

    /** Stores the profile answer (result rows) as the settings row. */
    public void insertSettingsData(ArrayList recordList) {
        ArrayList<String[]> values = new ArrayList<String[]>();
        for (Object record : recordList) {
            FinExmXMLNode node = (FinExmXMLNode) record;
            for (Object name : node.getElements()) {
                values.add(new String[] { name.toString(), node.getElementValue(name.toString()) });
            }
        }
        storeSettings(values);
    }

    /** Stores a REST profile answer, an object or the first of its "items", as the settings row. */
    public void insertRESTSettingsData(String json) {
        try {
            JSONObject profile = new JSONObject(json);
            if (profile.has("items")) {
                profile = profile.getJSONArray("items").getJSONObject(0);
            }
            ArrayList<String[]> values = new ArrayList<String[]>();
            for (Iterator<String> keys = profile.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.add(new String[] { key, profile.getString(key) });
            }
            storeSettings(values);
        } catch (JSONException e) {
            ExpenseMobileUtils.addExceptionToLog(this, 3, e);
        }
    }

    /**
     * One settings row: host, user and password (kept only when the user asked for it) with the
     * two save-password choices, then
     * each profile value whose name, written in the columns' form (ServerVersion as
     * server_version), is a settings column, and the user's choices.
     */
    private void storeSettings(ArrayList<String[]> profile) {
        String[] cols = DBWorker.getSettingsColumns();
        ArrayList values = new ArrayList();
        for (int i = 0; i < cols.length; i++) {
            values.add(null);
        }
        for (String[] pair : profile) {
            int index = java.util.Arrays.asList(cols).indexOf(pair[0].replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase());
            if (index >= 0) {
                values.set(index, pair[1]);
            }
        }
        values.set(0, hostURL);
        values.set(1, user);
        boolean savePassword = "Y".equals(String.valueOf(AdfmfJavaUtilities.getELValue("#{pageFlowScope.savePasswordLocallyUsr}")));
        values.set(2, savePassword && password != null ? Base64.encode(password.getBytes()) : null);
        values.set(java.util.Arrays.asList(cols).indexOf("save_password_locally"),
                   String.valueOf(AdfmfJavaUtilities.getELValue("#{pageFlowScope.savePasswordLocally}")));
        values.set(java.util.Arrays.asList(cols).indexOf("save_password_locally_usr"), savePassword ? "Y" : "N");
        values.set(java.util.Arrays.asList(cols).indexOf("last_sync_date"),
                   new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        putUserChoices(cols, values);
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.inMemoryPassword}", password == null ? "null" : password);
        DBWorker.deleteTable("settings");
        DBWorker.insertOrReplaceCmd("settings", cols, values);
        DBWorker.commitData();
    }

    /**
     * One expense as an &lt;Expense&gt; element: each of its values (not its lists) as an element
     * of the same name, then the flags that tell the server how to take it. The second and third
     * flags are false at every call and add nothing.
     */
    public static String fusionSubmissionXML(JSONObject expense, boolean flag2, boolean flag3, boolean isCash,
                                             boolean itemize, double serverVersion, boolean isUpload,
                                             boolean isItemizationParent) {
        StringBuffer xml = new StringBuffer("<Expense>");
        try {
            for (Iterator<String> keys = expense.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = expense.get(key);
                if (!(value instanceof JSONArray) && value != JSONObject.NULL) {
                    xml.append(element(key, value));
                }
            }
        } catch (JSONException e) {
            ExpenseMobileUtils.addExceptionToLog(FusionServicesBase.class, 3, e);
        }
        xml.append(element("CashFlag", isCash ? "Y" : "N"));
        xml.append(element("ItemizeFlag", itemize ? "Y" : "N"));
        xml.append(element("ItemizationParentFlag", isItemizationParent ? "Y" : "N"));
        xml.append(element("UploadFlag", isUpload ? "Y" : "N"));
        xml.append(element("ServerVersion", serverVersion));
        return xml.append("</Expense>").toString();
    }

    /** Submits a report; the answer is "status:report number" or a failure string. */
    public String submitExpenseReport(JSONObject report, String purpose, String submittedDate,
                                      String reimbursementCurrencyCode, String cashExpensesData, String expensesData,
                                      double serverVersion) {
        String content = element("Purpose", purpose) + element("SubmittedDate", submittedDate) +
                         element("ReimbursementCurrencyCode", reimbursementCurrencyCode) + expensesData + cashExpensesData;
        return resultText(post("submitExpenseReport", content));
    }

    /** Uploads expenses outside a report; the answer is the server's result text. */
    public String uploadExpenses(String expensesData) {
        return resultText(post("uploadExpenses", expensesData));
    }

    private String post(String operation, String content) {
        java.util.HashMap<String, String> headers = new java.util.HashMap<String, String>();
        if (password != null && !"null".equals(password)) {
            String credentials = user + ":" + password;
            headers.put("Authorization", "Basic " + Base64.encode(credentials.getBytes(StandardCharsets.UTF_8)));
        } else if (accessToken != null) {
            headers.put("Authorization", "Bearer " + accessToken);
        }
        Object suffix = AdfmfJavaUtilities.getELValue("#{applicationScope.fusionSuffixUrl}");
        return call("POST", hostURL + (suffix == null ? SUFFIX_URL : suffix.toString()) + operation,
                    envelope(operation, content), headers, operation);
    }
}
