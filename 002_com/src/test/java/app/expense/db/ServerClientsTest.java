/*
 * Drives the app's two server clients end to end against LocalServer, an HTTP server started on a
 * free port for each test. The tests cover log-in and sync events, report submit, expense upload,
 * downloads, approvals, token checks and exchange rates. The profile helper builds the JSON the
 * log-in and sync events carry. A host URL under /OAR reaches the second client's flow, and the
 * bare URL reaches the first. Setup clears DbWorker's cached key by reflection and rebuilds the
 * activity and session flags; teardown stops the server before closing the database. value() reads
 * the first column of the first row, or null, and most assertions rest on it.
 */
package app.expense.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.login.LoginDbWorker;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LocalServer;

/** The two server clients against the local stand-in server, started on a free port. */
@RunWith(RobolectricTestRunner.class)
public class ServerClientsTest {
    /**
     * Joins an event's name to its fields and the fields of a reply, as in "WSN_FAILURE" + D +
     * service + D + status.
     */
    private static final String D = "EXM_PIPELINE_DELIMITER";
    private LocalServer server;

    @Before
    public void start() throws Exception {
        // a demo log-in earlier in this JVM leaves the demo database chosen for the process
        java.lang.reflect.Field key = DbWorker.class.getDeclaredField("currentKey");
        // setAccessible lets the write through whatever the field's access; set(null, ...) works
        // only because currentKey is static, an instance field would throw here.
        key.setAccessible(true);
        key.set(null, null);
        PageFlowScope.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        new DbWorker();
        PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}", "N");
        // Unlike the database tests, the per-user save-password flag is Y here.
        PageFlowScope.putString("#{pageFlowScope.savePasswordLocallyUsr}", "Y");
        // Port 0 lets the system choose a free port, and server.url() then gives the base URL with
        // that port.
        server = new LocalServer(0);
    }

    @After
    public void stop() {
        // The server is stopped before the database closes; the last test has already stopped it
        // once, so in that case this is a second stop.
        server.stop();
        DbWorker.closeConnection();
        DbWorker.setAllResultSetsToNull();
    }

    /** The profile the login screen sends. */
    private static String profile(String host, String user, String password) throws Exception {
        // StsUrl is empty, and each listed key gets the string "null" rather than JSON null.
        JSONObject p = new JSONObject().put("HostURL", host).put("StsUrl", "").put("UserName", user).put("Password", password);
        for (String key : new String[] { "SavePasswordLocally", "SavePasswordLocallyUsr", "ExpenseTemplateId",
                "ReimburseCurrencyCode", "SyncFrequency", "ActivateLogging", "LastUsedProjectName", "LastUsedTaskName",
                "LastUsedExpenditureOrgName", "LastUsedAwardName", "LastUsedCompanyName", "LastUsedCostCenterName",
                "ImageSize", "SamlVersion", "VersionAdjustmentFlag", "AuthenticationType" }) {
            p.put(key, "null");
        }
        // SavePasswordLocallyUsr was set to "null" in the loop and is overwritten here with Y,
        // together with the sync date.
        p.put("LastSyncDate", "2024-01-01").put("SavePasswordLocallyUsr", "Y");
        // The profile is the only element of a ProfileAttribute array; the wrong-password test
        // unwraps that element before calling performLogin.
        return new JSONObject().put("ProfileAttribute", new org.json.JSONArray().put(p)).toString();
    }

    private static String value(String sql) throws Exception {
        java.sql.ResultSet rs = DbWorker.execQuery(sql);
        return rs.next() ? rs.getString(1) : null;
    }

    /**
     * Builds a one-line report whose ReportRowId and PaymentMethodCode are empty strings; the line
     * takes the caller's local row id together with fixed server ids.
     */
    private static String report(String rowId, String purpose) {
        return "{\"ExpenseReport\":[{\"Purpose\":\"" + purpose + "\",\"ReimbursementCurrency\":\"EUR\",\"SubmittedDate\":\"2024-03-08\"," +
               "\"ReportRowId\":\"\",\"PaymentMethodCode\":\"\",\"Expense\":[{\"ExpenseRowId\":\"" + rowId + "\",\"ExpenseId\":\"9001\"," +
               "\"ExpenseTypeId\":\"200\",\"CalcPersonalReceiptAmount\":\"0\",\"TransactionId\":\"7001\",\"ReceiptAmount\":\"12\"}]}]}";
    }

    @Test
    public void fusionLogInSyncSubmitUploadAndRefresh() throws Exception {
        String login = profile(server.url(), "anna", "secret");
        // Log-in runs before sync, and both carry the same profile; sync is what fills settings,
        // currencies and the report awaiting approval that the next checks read.
        new DbWorker().handleNativeEvent("LOGIN_LOGINUI_LOGIN_LOGINUI" + D + login);
        new DbWorker().handleNativeEvent("SYNC_SPRINGBOARDUI_SYNC_SPRINGBOARDUI" + D + login);
        assertEquals("EUR", value("select currency_code from settings where username = 'anna'"));
        assertEquals("3", value("select count(*) from currencies"));
        assertEquals("W40017", value("select report_num from reports where is_for_approval = 'Y'"));

        String rowId = value("select expense_rowid from expenses where parent_rowid is not null");
        // On success the answer is "0:" followed by the report number, so substring(2) strips that
        // prefix to find the report in history after downloadSubmittedReports.
        String submitted = SubmitBean.submitExpReport(new JSONObject(report(rowId, "Fair")));
        assertTrue(submitted, submitted.startsWith("0:W"));
        assertEquals("SUCCESS", new DffSettings().downloadSubmittedReports());
        assertEquals("Fair", value("select purpose from reports_history where report_num = '" + submitted.substring(2) + "'"));

        // The uploaded line carries ParentExpenseId -1 and an empty TransactionId; after
        // downloadExpenses the table holds three expenses.
        String upload = "{\"Expense\":[{\"ExpenseRowId\":\"" + rowId + "\",\"ExpenseId\":\"9003\",\"ParentExpenseId\":\"-1\"," +
                        "\"ExpenseTypeId\":\"200\",\"CalcPersonalReceiptAmount\":\"0\",\"TransactionId\":\"\"}]}";
        assertEquals("SUCCESS", SubmitBean.uploadExpenses(upload));
        assertEquals("SUCCESS", new DffSettings().downloadExpenses());
        assertEquals("3", value("select count(*) from expenses"));

        // 40017 is the approval report's number without its W; once it is approved, the next
        // download leaves no report flagged for approval.
        assertEquals("SUCCESS", new DffSettings().approve("40017", "APPROVE", ""));
        // a decision on a report the server does not hold is refused
        assertTrue(new DffSettings().approve("123", "APPROVE", "").startsWith("WSN_FAILURE"));
        assertEquals("SUCCESS", new DffSettings().downloadApprovalReports());
        assertEquals("0", value("select count(*) from reports where is_for_approval = 'Y'"));
    }

    @Test
    public void aWrongPasswordIsRefusedAfterTheSamlRetry() throws Exception {
        // The failure names the log-in step and the status 9999; the SAML version left in
        // PageFlowScope is 2.0, and a direct profile call with the same password gets the server's
        // 401.
        assertEquals("WSN_FAILURE" + D + "FusionLogin" + D + "9999",
                     LoginDbWorker.performLogin(new JSONObject(profile(server.url(), "anna", "wrong")).getJSONArray("ProfileAttribute").getJSONObject(0)));
        assertEquals("2.0", PageFlowScope.get("#{pageFlowScope.samlVersion}"));
        assertEquals("WSN_FAILURE" + D + "findProfileAttribute" + D + "401",
                     new DffSettings().callService("findProfileAttribute", server.url(), "anna", "wrong", null));
    }

    @Test
    public void aTokenIsCheckedOverRestFirst() throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(server.url() + "/fscmRestApi/tokenrelay?format=json").openConnection();
        // The token comes straight from the server's token relay, using Basic authentication over
        // user:password encoded in Base64.
        page.setRequestProperty("Authorization", "Basic " + Base64Codec.encodeBytes("anna:secret".getBytes()));
        String token;
        try (InputStream in = page.getInputStream()) {
            token = new JSONObject(new String(in.readAllBytes())).getString("access_token");
        }
        // restAvailable is blanked first, so the Y read after the event can only have been set by
        // this validation.
        PageFlowScope.putString("#{pageFlowScope.restAvailable}", "");
        new DbWorker().handleNativeEvent("VALIDATE_TRSACCESS_TOKEN" + D + server.url() + D + "anna" + D + "N" + D + "240" + D + token);
        assertEquals("Y", PageFlowScope.get("#{pageFlowScope.restAvailable}"));
        // A token the server does not know makes the SOAP check answer EXMNULL rather than a
        // failure string.
        assertEquals("EXMNULL", new DffSettings(server.url(), "anna", "not-a-token").validateAccessTokenSoap());
    }

    @Test
    public void ebsLogInSyncAndSubmit() throws Exception {
        String login = profile(server.url() + "/OAR", "carlos", "secret");
        new DbWorker().handleNativeEvent("LOGIN_LOGINUI_LOGIN_LOGINUI" + D + login);
        new DbWorker().handleNativeEvent("SYNC_SPRINGBOARDUI_SYNC_SPRINGBOARDUI" + D + login);
        assertEquals("-1", value("select server_version from settings where username = 'carlos'"));
        assertEquals("4", value("select count(*) from currency_country"));
        String rowId = value("select expense_rowid from expenses where parent_rowid is not null");
        String submitted = SubmitBean.submitExpReport(new JSONObject(report(rowId, "Trip")));
        assertTrue(submitted, submitted.startsWith("0:W"));
        // the server keeps the report's header with its line: the history shows both
        assertEquals("SUCCESS", new EbsServiceClient().downloadSubmittedReports());
        // The SQL joins number_of_items and currency_code with a space, so one line in EUR reads
        // "1 EUR".
        assertEquals("1 EUR", value("select number_of_items || ' ' || currency_code from reports_history where purpose = 'Trip'"));
        // The exchange rate comes back as text for the currency pair and date given.
        assertEquals("1.09", new EbsServiceClient().searchExchangeRates("EUR", "USD", "2024-03-08"));
    }

    @Test
    public void anAnswerCutShortIsAnErrorAndNotTheRowsReadSoFar() {
        // The answer stops partway through the second result's closing tag.
        String answer = "<env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\"><env:Body><response>" +
                        "<result><Code>A</Code></result><result><Code>B</Co";
        // parseXml must throw on the truncated document rather than return the one complete
        // result; assertThrows accepts any Exception, so the exact type is left open.
        assertThrows(Exception.class, () -> new XmlUtils().parseXml(answer, "result", true));
    }

    @Test
    public void ebsApprovalsStayWhenTheServerCannotBeReached() throws Exception {
        String login = profile(server.url() + "/OAR", "carlos", "secret");
        new DbWorker().handleNativeEvent("LOGIN_LOGINUI_LOGIN_LOGINUI" + D + login);
        new DbWorker().handleNativeEvent("SYNC_SPRINGBOARDUI_SYNC_SPRINGBOARDUI" + D + login);
        String approvals = value("select count(*) from reports where is_for_approval = 'Y'");
        assertTrue(Integer.parseInt(approvals) > 0);
        // The approval count is read before the server stops and compared after the failed
        // download, so a failure must leave the stored approvals as they were.
        server.stop();
        // The client reports the error in its returned string, which isFailure classifies, instead
        // of throwing.
        assertTrue(DffSettings.isFailure(new EbsServiceClient().downloadApprovalReports()));
        assertEquals(approvals, value("select count(*) from reports where is_for_approval = 'Y'"));
    }
}
