/*
 * Checks what one start and one demo log-in leave behind. The class setup runs the start and the
 * log-in once and keeps the log-in's result and UI calls. The tests then read the demo database
 * file in the temporary folder directly, so they all share one database. The report test deletes
 * its expense from the expenses table, and every test after it sees that change.
 */
package com.oracle.Expenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The demo user's jobs after one start and demo log-in, as the container's UI calls them. */
public class DemoJobsTest {
    /**
     * A class rule, so one folder serves every test and is removed after the last one.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static File demo;
    private static List<String> loginCalls;
    private static String loginResult;

    @BeforeClass
    public static void startAndLogIn() {
        // This must be set before the start, which takes the application directory from this
        // property; otherwise the database files would go elsewhere.
        System.setProperty(AdfmfJavaUtilities.DIRECTORY_ROOT_PROPERTY, folder.getRoot().getPath());
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.activateLogging}", "N");
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocally}", "N");
        // Saving the password locally is chosen here; settingsAreReadBackAsStored expects the
        // password to be read back from the stored settings.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocallyUsr}", "Y");
        new LifeCycleListenerImpl().start();
        // Drains the start's UI calls, so loginCalls holds only what the log-in sent.
        AdfmfContainerUtilities.takeCalls();
        loginResult = new LoginBean().ProcessLogin("", "demouser", "demouser", "SPRINGBOARD", "");
        loginCalls = AdfmfContainerUtilities.takeCalls();
        demo = new File(folder.getRoot(), "FinExmDemoDB_V4_3.db");
    }

    /**
     * The table argument may carry a where clause, as in the last check of
     * aSubmittedReportMovesToTheHistory.
     */
    private static String count(String table) throws Exception {
        return StartTest.query(demo, "select count(*) from " + table);
    }

    @Test
    public void demoSyncFillsTheTables() throws Exception {
        assertEquals("SUCCESS", loginResult);
        // The last UI call of the log-in is the sync's completion message.
        assertTrue(loginCalls.get(loginCalls.size() - 1).contains("Sync successfulEXM_PIPELINE_DELIMITERWSN_COMPLETED_SUCCESSFULLY"));
        assertEquals("3", count("currencies"));
        assertEquals("4", count("types"));
        assertEquals("2", count("itemize_types"));
        assertEquals("3", count("company_costcenters"));
        assertEquals("1", count("reports"));
        assertEquals("2", count("expense_attendees"));
        // the card line 9003 is an itemization of 9002, which is marked pre-itemized
        assertEquals("2", StartTest.query(demo, "select parent_rowid from expenses where expense_id=9003"));
        assertEquals("true", StartTest.query(demo, "select is_pre_itemized from expenses where expense_id=9002"));
    }

    @Test
    public void settingsAreReadBackAsStored() {
        Settings settings = new Settings("springboard");
        assertEquals("demouser", settings.getUsername());
        assertEquals("demouser", settings.getPassword());
        assertEquals("USD", settings.getCurrency_code());
        assertEquals("01", settings.getLast_used_company_name());
        assertEquals(Boolean.TRUE, settings.getSave_password_locally_usr());
        // With settings already stored, the re-login goes to the springboard, and its first UI
        // call carries the profile attributes as JSON.
        new LoginBean().goToLoginPageForRelogin();
        assertTrue(AdfmfContainerUtilities.takeCalls().get(0).contains("SHOW_SPRINGBOARD_MANDATORYEXM_PIPELINE_DELIMITER{\"ProfileAttribute\""));
    }

    @Test
    public void aSubmittedReportMovesToTheHistory() throws Exception {
        // The row id is looked up, not written out, because the sync assigns it.
        String rowId = StartTest.query(demo, "select expense_rowid from expenses where expense_id=9004");
        String report = "{\"ExpenseReport\":[{\"Purpose\":\"Visit\",\"ReimbursementCurrency\":\"USD\",\"SubmittedDate\":\"2024-03-08\"," +
                        "\"ReportRowId\":\"\",\"Expense\":[{\"ExpenseRowId\":\"" + rowId + "\",\"ExpenseId\":\"9004\"," +
                        "\"ExpenseTypeId\":\"203\",\"CalcPersonalReceiptAmount\":\"0\",\"TransactionId\":\"7003\"}]}]}";
        // The answer is "status:report number": status 0 and report W50000.
        assertEquals("0:W50000", SubmitBean.SubmitExpReport(new JSONObject(report)));
        assertEquals("Visit", StartTest.query(demo, "select purpose from reports_history where report_num='W50000'"));
        // The history expense must point at the same report row as the new history report.
        assertEquals(StartTest.query(demo, "select report_rowid from reports_history where report_num='W50000'"),
                     StartTest.query(demo, "select report_rowid from expenses_history where expense_rowid=" + rowId));
        assertEquals("0", count("expenses where expense_rowid=" + rowId));
    }
}
