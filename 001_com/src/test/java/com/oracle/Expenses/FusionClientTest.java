/*
 * Runs log-in, sync, settings save, submit, upload and geocoding against a local server started
 * for each test, then checks the mobile database file and the UI calls. The Fusion host is
 * server.url() and the EBS host is the same address with "/OAR" appended. One test starts its own
 * HttpServer that refuses the first post. It checks that an upload of two expenses reports that
 * first failure even though the second post succeeds.
 */
package com.oracle.Expenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.server.LocalServer;

/** Log-in, sync, saving the settings, submit and upload against the local stand-in server (Fusion and EBS hosts), and its geocoder. */
public class FusionClientTest {
    /**
     * A plain rule, not a class rule: each test gets a new folder and so new database files from
     * its own start.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    private File mobile;

    @Before
    public void startServer() throws Exception {
        // Set before the start so that the start creates its database files in this test's folder.
        System.setProperty(AdfmfJavaUtilities.DIRECTORY_ROOT_PROPERTY, folder.getRoot().getPath());
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.activateLogging}", "N");
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocallyUsr}", "Y");
        new LifeCycleListenerImpl().start();
        // Drains the start's UI calls so that later takeCalls checks see only the test's own
        // calls.
        AdfmfContainerUtilities.takeCalls();
        server = new LocalServer(0);
        // Log-ins at a server write to this mobile database, not to the demo database.
        mobile = new File(folder.getRoot(), "FinExmMobileDB_V4_3.db");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Submits expense 9004 in a new report (empty ReportRowId). The purpose lets the caller find
     * the report in reports_history. The result has the form "status:report number".
     */
    private String submitFirstExpense(String purpose) throws Exception {
        String rowId = StartTest.query(mobile, "select expense_rowid from expenses where expense_id=9004");
        String report = "{\"ExpenseReport\":[{\"Purpose\":\"" + purpose + "\",\"ReimbursementCurrency\":\"USD\"," +
                        "\"SubmittedDate\":\"2024-03-08\",\"ReportRowId\":\"\",\"Expense\":[{\"ExpenseRowId\":\"" + rowId +
                        "\",\"ExpenseId\":\"9004\",\"ExpenseTypeId\":\"203\",\"CalcPersonalReceiptAmount\":\"0\"," +
                        "\"TransactionId\":\"7003\"}]}]}";
        return SubmitBean.SubmitExpReport(new JSONObject(report));
    }

    @Test
    public void fusionLogInSyncsSubmitsAndUploads() throws Exception {
        assertEquals("SUCCESS", new LoginBean().ProcessLogin(server.url(), "anna", "secret", "SPRINGBOARD", ""));
        assertEquals("EUR", StartTest.query(mobile, "select currency_code from settings where username='anna'"));
        // The stored host is exactly the address given at log-in.
        assertEquals(server.url(), StartTest.query(mobile, "select hosturl from settings"));
        assertEquals("3", StartTest.query(mobile, "select count(*) from currencies"));
        assertEquals("1", StartTest.query(mobile, "select count(*) from reports"));
        // the settings page: a daily sync is chosen and saved through the settings sync
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.userSelectedSyncFrequency}", "Daily");
        // The SETTINGS mode runs the sync again, and the chosen frequency is written into the
        // settings row.
        assertEquals("SUCCESS", new LoginBean().ProcessLogin(server.url(), "anna", "secret", "SETTINGS", ""));
        assertEquals("Daily", StartTest.query(mobile, "select sync_frequency from settings where username='anna'"));

        // substring(2) drops a one-character status and its colon: "0:W50000" gives "W50000".
        String number = submitFirstExpense("Fair").substring(2);
        assertEquals("Fair", StartTest.query(mobile, "select purpose from reports_history where report_num='" + number + "'"));
        String expense = "{\"Expense\":[{\"ExpenseRowId\":\"1\",\"ExpenseId\":\"9001\",\"ExpenseTypeId\":\"200\"," +
                         "\"CalcPersonalReceiptAmount\":\"0\",\"TransactionId\":\"7001\",\"ParentExpenseId\":\"-1\"}]}";
        assertTrue(SubmitBean.uploadExpenses(expense).startsWith("0:"));
    }

    @Test
    public void aFailedUploadIsNotHiddenByALaterOneThatIsTaken() throws Exception {
        assertEquals("SUCCESS", new LoginBean().ProcessLogin(server.url(), "anna", "secret", "SPRINGBOARD", ""));
        // a host that refuses the first upload and takes the next
        int[] posts = new int[1];
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", exchange -> {
            byte[] answer = "<result>0:9002</result>".getBytes();
            // The first post gets 500 and every later one gets 200 with the result "0:9002". For
            // two posts, counter 0 gives 500 and counter 1 gives 200.
            exchange.sendResponseHeaders(posts[0]++ == 0 ? 500 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        host.start();
        try {
            // Points the stored host at this server, so calls that take the host from the settings
            // row post here.
            StartTest.execute(mobile, "update settings set hosturl='http://127.0.0.1:" + host.getAddress().getPort() + "'");
            String expenses = "{\"Expense\":[{\"ExpenseRowId\":\"1\",\"ExpenseId\":\"9001\",\"ExpenseTypeId\":\"200\"," +
                              "\"CalcPersonalReceiptAmount\":\"0\",\"TransactionId\":\"7001\",\"ParentExpenseId\":\"-1\"}," +
                              "{\"ExpenseRowId\":\"2\",\"ExpenseId\":\"9002\",\"ExpenseTypeId\":\"200\"," +
                              "\"CalcPersonalReceiptAmount\":\"0\",\"TransactionId\":\"7002\",\"ParentExpenseId\":\"-1\"}]}";
            // Two expenses give two posts (checked next). The returned failure names
            // uploadExpenses with status 500, so the second post's success does not replace it.
            assertEquals("WSN_FAILUREEXM_PIPELINE_DELIMITERuploadExpensesEXM_PIPELINE_DELIMITER500", SubmitBean.uploadExpenses(expenses));
            assertEquals(2, posts[0]);
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void aWrongPasswordIsRefused() {
        // With the wrong password, the log-in returns the failure string of findProfileAttribute
        // with status 9999.
        assertEquals("WSN_FAILUREEXM_PIPELINE_DELIMITERfindProfileAttributeEXM_PIPELINE_DELIMITER9999",
                     new LoginBean().ProcessLogin(server.url(), "anna", "wrong", "SETTINGS", ""));
        // In the SETTINGS mode the failure goes to the UI as SHOW_SETTINGS with the failure
        // string, ending in WSN_COMPLETED_WITH_FAILURE.
        assertEquals("[MobileExpStart.negotiateWithCordova [SHOW_SETTINGSEXM_PIPELINE_DELIMITERWSN_FAILUREEXM_PIPELINE_DELIMITER" +
                     "findProfileAttributeEXM_PIPELINE_DELIMITER9999EXM_PIPELINE_DELIMITERWSN_COMPLETED_WITH_FAILURE]]",
                     AdfmfContainerUtilities.takeCalls().toString());
    }

    @Test
    public void ebsLogInSyncsAndSubmits() throws Exception {
        // The "/OAR" path leads to the EBS host, whose profile stores server_version -1.
        assertEquals("SUCCESS", new LoginBean().ProcessLogin(server.url() + "/OAR", "carlos", "secret", "SPRINGBOARD", ""));
        assertEquals("-1", StartTest.query(mobile, "select server_version from settings where username='carlos'"));
        assertEquals("4", StartTest.query(mobile, "select count(*) from currency_country"));
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.userSelectedSyncFrequency}", "Monthly");
        assertEquals("SUCCESS", new LoginBean().ProcessLogin(server.url() + "/OAR", "carlos", "secret", "SETTINGS", ""));
        assertEquals("Monthly", StartTest.query(mobile, "select sync_frequency from settings where username='carlos'"));
        // An EBS submit also answers status 0 with a report number starting with W.
        assertTrue(submitFirstExpense("Trip").startsWith("0:W"));
    }

    @Test
    public void theAddressOfTheCurrentLocationComesFromTheMapHostSetting() {
        // The geocoder's address comes from this property. It is cleared in the finally block so
        // later tests don't use it.
        System.setProperty("expenses.map.url", server.url() + "/");
        try {
            LocationBean location = new LocationBean();
            location.fetchLatitudeAndLongitude(41.9, -87.6);
            location.retrieveLocationAsync();
            // The looked-up address appears twice in the UI call, each part followed by the
            // delimiter.
            assertEquals("[MobileExpStart.negotiateWithCordova [SHOW_DETAIL_VIEW_UI_UPDATE_CURRENT_LOCATIONEXM_PIPELINE_DELIMITER" +
                         "Chicago, IL, USEXM_PIPELINE_DELIMITERChicago, IL, USEXM_PIPELINE_DELIMITER]]",
                         AdfmfContainerUtilities.takeCalls().toString());
        } finally {
            System.clearProperty("expenses.map.url");
        }
    }
}
