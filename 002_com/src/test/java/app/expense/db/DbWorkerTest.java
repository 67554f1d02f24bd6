/*
 * Exercises the local database layer through DbWorker's static methods and its native-event
 * handler under Robolectric. Rows go in from JSON and come back as JSON keyed by row-set name,
 * then are updated and deleted. Edit and report save events reconcile child expense lines and
 * policy violations. Each test's setup hands a started activity to PageFlowScope before
 * constructing DbWorker, then sets the session flags. Teardown closes the connection and nulls
 * DbWorker's static result sets before the next setup runs. Further tests cover the download
 * insert path, the recent expenditure org list, the data-loaded check and the relogin check.
 */
package app.expense.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.expense.db2.DbOperations;
import app.login.LoginDbWorker;

import com.oracle.expenses.ExpenditureOrg;

import java.sql.ResultSet;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local database's rules: rows in and out as named row sets, the data-loaded and relog-in checks. */
@RunWith(RobolectricTestRunner.class)
public class DbWorkerTest {
    private Activity activity;

    @Before
    public void openApp() {
        // setup() takes the activity through create, start and resume, so PageFlowScope holds a
        // running context before DbWorker's constructor runs; every setup in these tests keeps
        // that order.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageFlowScope.setActivity(activity);
        // the constructor fills the maps from JSON names to columns, as for every event
        new DbWorker();
        // the session values a login leaves, which every insert reads
        PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}", "N");
        PageFlowScope.putString("#{pageFlowScope.savePasswordLocallyUsr}", "N");
        PageFlowScope.putString("#{pageFlowScope.activateLogging}", "N");
    }

    @After
    public void closeDatabase() {
        // The connection is closed first and the static result sets are then nulled, so no cursor
        // from this test is still held when the next test opens the database again.
        DbWorker.closeConnection();
        DbWorker.setAllResultSetsToNull();
    }

    /**
     * Builds a one-row Expense row set of type Meals in USD, with ReportRowId and
     * ParentExpenseRowId both "0". Amount and description are pasted in without escaping, so
     * callers must pass text with no quotes or backslashes.
     */
    private static String expense(String amount, String description) {
        return "{\"Expense\":[{\"ExpenseTypeId\":\"20003\",\"ExpenseType\":\"Meals\",\"TransactionAmount\":\"" + amount
                + "\",\"ReceiptCurrency\":\"USD\",\"Description\":\"" + description
                + "\",\"ApprovalLine\":\"N\",\"ReportRowId\":\"0\",\"ParentExpenseRowId\":\"0\"}]}";
    }

    @Test
    public void rowsAreInsertedUpdatedAndDeletedAndSentAsNamedRowSets() throws Exception {
        // The returned row id is the key the update and the delete use later; each write is
        // followed by commitData before it is read back.
        int rowId = DbWorker.insertJsonObjectIntoDB(new JSONObject(expense("9", "Taxi & tip")), "expenses", "Expense", false);
        DbWorker.commitData();

        // formResultSetFromDB reads the whole table, and toJson keys the rows by the row-set name,
        // so the row is found under "Expense" and the name is not repeated inside it.
        JSONObject json = new JSONObject(DbWorker.formResultSetFromDB("expenses").toJson());
        JSONObject row = json.getJSONArray("Expense").getJSONObject(0);
        assertEquals(String.valueOf(rowId), row.getString("ExpenseRowId"));
        // The stored "&" reads back as "&amp;", and a column never filled, such as Merchant, reads
        // as the EXMNULL marker rather than a missing key.
        assertEquals("Taxi &amp; tip", row.getString("Description"));
        assertEquals("EXMNULL", row.getString("Merchant"));
        assertFalse(row.has("RowSetName"));

        JSONObject change = new JSONObject("{\"Expense\":[{\"TransactionAmount\":\"11\",\"ExpenseRowId\":\"" + rowId + "\"}]}");
        // Only TransactionAmount is sent; the row id, the key column and the JSON key name pick
        // the row, and the amount lands in the amount column, as the query below reads it.
        DbWorker.updateJsonObjectIntoDb(change, "expenses", "Expense", rowId, "expense_rowid", "ExpenseRowId", "expense_rowid");
        DbWorker.commitData();
        ResultSet updated = DbWorker.execQuery("select amount from expenses where expense_rowid = " + rowId);
        assertTrue(updated.next());
        assertEquals("11", updated.getString(1));
        // beforeFirst on a forward-only JDBC result set throws, so this rewind proves execQuery
        // hands back a scrollable set that can be read twice.
        updated.beforeFirst();
        assertTrue(updated.next());

        // With the last argument null, deleteRows reports one row removed for the single id, and
        // the table is then empty.
        assertEquals(1, DbWorker.deleteRows("expenses", "expense_rowid", String.valueOf(rowId), null));
        assertFalse(DbWorker.execQuery("select * from expenses").next());
    }

    @Test
    public void anEditedExpenseLosesTheChildLinesItNoLongerHolds() throws Exception {
        int parent = DbWorker.insertJsonObjectIntoDB(new JSONObject(expense("40", "Hotel")), "expenses", "Expense", false);
        // The two child lines go in by raw SQL, linked to the parent only through parent_rowid,
        // with amounts 25 and 15.
        DbWorker.executeCommand("insert into expenses (parent_rowid, amount) values (" + parent + ", '25')");
        DbWorker.executeCommand("insert into expenses (parent_rowid, amount) values (" + parent + ", '15')");
        DbWorker.commitData();

        // the edit removes both itemized lines
        new DbWorker().handleNativeEvent("EXPENSE_EDITEXPENSEUI_SAVE_EDITEXPENSEUIEXM_PIPELINE_DELIMITER{\"Expense\":[{\"ExpenseRowId\":\""
                + parent + "\",\"TransactionAmount\":\"40\",\"ReportRowId\":\"0\",\"Expense\":[]}]}");
        // The event string is the event name, the delimiter, then the JSON payload; an empty
        // nested "Expense" array means the edited expense holds no lines, and no stored row may
        // then point at the parent.
        assertFalse(DbWorker.execQuery("select * from expenses where parent_rowid = " + parent).next());
    }

    @Test
    public void anEditedExpenseLosesTheLinesItDropsWhileANewLineIsAdded() throws Exception {
        int parent = DbWorker.insertJsonObjectIntoDB(new JSONObject(expense("40", "Hotel")), "expenses", "Expense", false);
        DbWorker.executeCommand("insert into expenses (parent_rowid, amount) values (" + parent + ", '25')");
        DbWorker.executeCommand("insert into expenses (parent_rowid, amount) values (" + parent + ", '15')");
        DbWorker.commitData();

        // the screen numbers a new line after the two shown (-3), then both stored lines are removed
        new DbWorker().handleNativeEvent("EXPENSE_EDITEXPENSEUI_SAVE_EDITEXPENSEUIEXM_PIPELINE_DELIMITER{\"Expense\":[{\"ExpenseRowId\":\""
                + parent + "\",\"TransactionAmount\":\"40\",\"ReportRowId\":\"0\",\"Expense\":[{\"ExpenseRowId\":\"-3\","
                + "\"TransactionAmount\":\"40\"}]}]}");
        // Exactly one child survives and it carries 40: the -3 line was inserted as a new row
        // rather than used as a key, and the 25 and 15 lines are gone.
        ResultSet lines = DbWorker.execQuery("select amount from expenses where parent_rowid = " + parent);
        assertTrue(lines.next());
        assertEquals("40", lines.getString(1));
        assertFalse(lines.next());
    }

    @Test
    public void aNewLineItemizedInASavedReportHangsUnderItsExpense() throws Exception {
        // The taxi row makes the hotel's row id differ from the first id, so the check below shows
        // the new line points at the hotel and not just at whichever row came first.
        DbWorker.insertJsonObjectIntoDB(new JSONObject(expense("12", "Taxi")), "expenses", "Expense", false);
        int hotel = DbWorker.insertJsonObjectIntoDB(new JSONObject(expense("40", "Hotel")), "expenses", "Expense", false);
        DbWorker.commitData();

        // The report nests the hotel expense, and inside it a line numbered -1 with amount 25; the
        // save must store that line with the hotel's row id as its parent_rowid.
        new DbWorker().handleNativeEvent("REPORT_REPORTUI_SAVE_SAVEDREPORTSUIEXM_PIPELINE_DELIMITER{\"ExpenseReport\":[{\"ReportRowId\":\"0\","
                + "\"Purpose\":\"Trip\",\"Expense\":[{\"ExpenseRowId\":\"" + hotel + "\",\"TransactionAmount\":\"40\",\"ReportRowId\":\"0\","
                + "\"Expense\":[{\"ExpenseRowId\":\"-1\",\"TransactionAmount\":\"25\"}]}]}]}");
        ResultSet line = DbWorker.execQuery("select parent_rowid from expenses where amount = '25'");
        assertTrue(line.next());
        assertEquals(String.valueOf(hotel), line.getString(1));
    }

    @Test
    public void anEditedExpenseKeepsItsPolicyViolations() throws Exception {
        int rowId = DbWorker.insertJsonObjectIntoDB(new JSONObject(expense("90", "Dinner")), "expenses", "Expense", false);
        DbWorker.commitData();

        // The violation's RowId repeats the expense's row id; the save writes it into
        // expense_violations, whose expense_rowid the query compares as a quoted string.
        new DbWorker().handleNativeEvent("EXPENSE_EDITEXPENSEUI_SAVE_EDITEXPENSEUIEXM_PIPELINE_DELIMITER{\"Expense\":[{\"ExpenseRowId\":\""
                + rowId + "\",\"TransactionAmount\":\"90\",\"ReportRowId\":\"0\",\"PolicyViolation\":[{\"RowId\":\"" + rowId
                + "\",\"SequenceNbr\":\"1\",\"Violation\":\"Over the daily limit\"}]}]}");
        ResultSet violation = DbWorker.execQuery("select violation from expense_violations where expense_rowid = '" + rowId + "'");
        assertTrue(violation.next());
        assertEquals("Over the daily limit", violation.getString(1));
    }

    @Test
    public void aDownloadedExpenseKeepsItsDistanceAndItsUnit() throws Exception {
        // The downloaded array uses the server's field names, TripDistance and DistanceUnitCode,
        // which the insert maps onto the distance and distance_units columns.
        DbOperations.insertRestExpenses(new JSONArray("[{\"ExpenseId\":\"300100\",\"TripDistance\":\"120\",\"DistanceUnitCode\":\"KM\"}]"));
        DbWorker.commitData();

        ResultSet row = DbWorker.execQuery("select distance, distance_units from expenses");
        assertTrue(row.next());
        assertEquals("120", row.getString(1));
        assertEquals("KM", row.getString(2));
    }

    @Test
    public void theRecentExpenditureOrgsAreTheFiveLastUsed() throws Exception {
        // used on six days in a row; the first and oldest is a Wednesday
        for (int day = 3; day <= 8; day++) {
            ExpenditureOrg org = new ExpenditureOrg("ExpenditureOrgs");
            // The id equals the day number, so a larger id always means a later last-used time.
            org.setExpenditureOrgId(day);
            org.setLastUsedDate(new GregorianCalendar(2024, Calendar.JANUARY, day, 9, 0).getTime());
            DbOperations.insertOrReplaceRecentlyUsedExpenditureOrg(org);
        }
        // the list opens with None, then the recent orgs, newest first
        StringBuilder ids = new StringBuilder();
        // expenditureOrgLovTask gives an observable; blockingFirst waits on the test thread for
        // its first list.
        for (ExpenditureOrg org : DbOperations.expenditureOrgLovTask().blockingFirst()) {
            ids.append(org.getExpenditureOrgId()).append(',');
        }
        // Six orgs in and five shown: ids 3 to 8 newest first give 8,7,6,5,4, the oldest, 3, drops
        // out, and the leading 0 is the None entry.
        assertEquals("0,8,7,6,5,4,", ids.toString());
    }

    @Test
    public void dataCountsAsLoadedOnceTemplatesExistAndTheDatabaseStaysOpen() throws Exception {
        // A fresh database counts as not loaded; one templates row is enough to turn the check
        // true.
        assertFalse(DbWorker.wasDataLoadedInitially());

        DbWorker.executeCommand("insert into templates (template_id, name) values (1, 'Travel')");
        DbWorker.commitData();

        assertTrue(DbWorker.wasDataLoadedInitially());
        // The check leaves the connection usable: a query made right after it still finds the
        // templates row.
        assertTrue(DbWorker.execQuery("select name from templates").next());
    }

    @Test
    public void reloginIsNeededUnlessTheSettingsRowKeepsAPassword() throws Exception {
        // With no settings row at all, a relogin is required.
        assertTrue(LoginDbWorker.isReloginRequired());

        // The password is stored Base64-encoded and both save-password flags are Y; only then does
        // the check pass.
        DbWorker.executeCommand("insert into settings (hosturl, username, password, save_password_locally,"
                + " save_password_locally_usr, authentication_type) values ('http://localhost', 'pat', '"
                + Base64Codec.encodeString("secret") + "', 'Y', 'Y', '0')");
        DbWorker.commitData();
        assertFalse(LoginDbWorker.isReloginRequired());

        // Clearing just the password brings the relogin requirement back, although both flags stay
        // Y.
        DbWorker.executeCommand("update settings set password = null");
        DbWorker.commitData();
        assertTrue(LoginDbWorker.isReloginRequired());
    }
}
