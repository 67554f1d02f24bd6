package com.oracle.expenses.screens;

import static com.oracle.expenses.screens.ScreenSession.D;
import static com.oracle.expenses.screens.ScreenSession.nextStarted;
import static com.oracle.expenses.screens.ScreenSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.oracle.Expenses.R;
import com.oracle.expenses.CommentViewController;
import com.oracle.expenses.DataObject;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseReport;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.ReportViewController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

/** The classic list and report screens, from the springboard's tiles, in demo mode. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    @Before
    public void signIn() throws Exception {
        assertNotNull(ScreenSession.signInAsDemoUser());
    }

    /** The list screen as a springboard tile opens it. */
    private static ListViewController openList(int origin, int target) {
        return ScreenSession.open(ListViewController.class, new Intent()
                .putExtra("IntentOriginActivity", origin).putExtra("IntentTargetIdentifier", target));
    }

    private static Expense expense(ArrayList<DataObject> rows, long rowId) {
        for (DataObject row : rows) {
            if (row instanceof Expense && ((Expense) row).getCountX() == rowId) {
                return (Expense) row;
            }
        }
        return null;
    }

    private static boolean holdsExpense(ArrayList<DataObject> rows, long rowId) {
        return expense(rows, rowId) != null;
    }

    private static ExpenseReport report(ArrayList<DataObject> reports, long rowId) {
        for (DataObject row : reports) {
            if (((ExpenseReport) row).getReportRowId() == rowId) {
                return (ExpenseReport) row;
            }
        }
        return null;
    }

    /** The action sheet button with the given label: the last of n images has the id 6720. */
    private static String actionId(ArrayList<String> labels, String label) {
        return "" + (6720 - 5 * (labels.size() - 1 - labels.indexOf(label)));
    }

    @Test
    public void viewExpensesAndOpenOne() throws Exception {
        ListViewController list = openList(50005, 55005);
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("55005"));
        assertTrue(holdsExpense(ExpenseRepository.getInstance().getExpenses(), 1));

        tap(list, -1, 55005, "1" + D + "0" + D + "LIST_TOUCH_UP_ACTION");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailViewController.class.getName(), detail.getComponent().getClassName());
        assertEquals(50005, detail.getIntExtra("IntentOriginActivity", -1));
        assertEquals("0" + D + "1" + D + "-1", detail.getStringExtra("ListViewControllerCapturedData"));
    }

    @Test
    public void markPersonalThenBusinessThenDelete() throws Exception {
        ListViewController list = openList(50005, 55005);
        tap(list, -1, 55005, "2" + D + "EXPENSE_LIST_CHANGE_TO_PERSONAL_ACTION");
        Intent refreshed = nextStarted(list);
        assertEquals(ListViewController.class.getName(), refreshed.getComponent().getClassName());
        assertTrue(expense(ExpenseRepository.getInstance().getExpenses(), 2).isPersonal());
        tap(list, -1, 55005, "2" + D + "EXPENSE_LIST_CHANGE_TO_BUSINESS_ACTION");
        assertNotNull(nextStarted(list));
        assertFalse(expense(ExpenseRepository.getInstance().getExpenses(), 2).isPersonal());

        tap(list, -1, 55005, "2" + D + "LIST_DELETE_ACTION");
        assertFalse(holdsExpense(ExpenseRepository.getInstance().getExpenses(), 2));
        assertTrue(holdsExpense(ExpenseRepository.getInstance().getExpenses(), 1));
    }

    @Test
    public void newReportSavedReopenedAndSubmitted() throws Exception {
        // Pick two expenses on the submit tile and create the report.
        ListViewController list = openList(50015, 55010);
        tap(list, -1, 55010, "1" + D + "0" + D + "LIST_TOUCH_UP_ACTION");
        tap(list, -1, 55010, "3" + D + "1" + D + "LIST_TOUCH_UP_ACTION");
        tap(list, 6520, 6500, "");
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("1:3", open.getStringExtra("IntentTransferData"));

        ActivityController<ReportViewController> controller = ScreenSession.openController(ReportViewController.class, open);
        ReportViewController screen = controller.get();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("55020"));

        tap(screen, 1050, 20020, "Trade fair");
        ArrayList<String> actions = app.attachments.ImageUtils.getSubmitActionLabels(screen, false, false);
        tap(screen, 6525, 6500, "");
        tap(screen, -1, 6700, actionId(actions, screen.getString(R.string.image_action_button_label_save)));
        // The plugin's answer comes back to this screen, which then opens the saved reports.
        Intent answer = nextStarted(screen);
        assertEquals("SHOW_SAVEDREPORTS_UI", answer.getStringExtra("IntentAction"));
        controller.pause().newIntent(answer).resume();
        Intent saved = shadowOf(screen).getNextStartedActivity();
        assertEquals(ListViewController.class.getName(), saved.getComponent().getClassName());
        assertEquals(55015, saved.getIntExtra("IntentTargetIdentifier", -1));

        ExpenseReport draft = null;
        for (DataObject row : ExpenseRepository.getInstance().getExpenseReports()) {
            if ("Trade fair".equals(((ExpenseReport) row).getPurpose())) {
                draft = (ExpenseReport) row;
            }
        }
        assertNotNull(draft);
        // 42.50 USD and 180.00 EUR (194.40 USD): the total is in the reimbursement currency.
        assertEquals(236.90, draft.getReportTotalAmount(), 0.005);
        assertEquals(2, draft.getExpenseLineCount());

        // Reopen the draft from the saved reports list and submit it.
        ListViewController savedList = openList(50015, 55015);
        tap(savedList, -1, 55015, draft.getReportRowId() + D + "0" + D + "LIST_TOUCH_UP_ACTION");
        ActivityController<ReportViewController> reopened = ScreenSession.openController(ReportViewController.class, shadowOf(savedList).getNextStartedActivity());
        tap(reopened.get(), 6525, 6500, "");
        tap(reopened.get(), -1, 6700, actionId(actions, reopened.get().getString(R.string.image_action_button_label_submit)));
        Intent result = nextStarted(reopened.get());
        assertEquals(ReportViewController.class.getName(), result.getComponent().getClassName());
        assertEquals("0", result.getStringExtra("SubmitStatus"));

        // The answer comes back to the same screen, which closes after showing it.
        reopened.pause().newIntent(result).resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(reopened.get().isFinishing());
        assertFalse(holdsExpense(ExpenseRepository.getInstance().getExpenses(), 1));
        assertFalse(holdsExpense(ExpenseRepository.getInstance().getExpenses(), 3));
        boolean inHistory = false;
        for (DataObject row : ExpenseRepository.getInstance().getExpenseReportHistory()) {
            inHistory |= "Trade fair".equals(((ExpenseReport) row).getPurpose());
        }
        assertTrue(inHistory);
    }

    @Test
    public void reportWithoutPurposeIsRefused() {
        ReportViewController screen = ScreenSession.open(ReportViewController.class, new Intent()
                .putExtra("IntentOriginActivity", 50015).putExtra("ListViewControllerCapturedData", "0")
                .putExtra("IntentTransferData", "1"));
        ArrayList<String> actions = app.attachments.ImageUtils.getSubmitActionLabels(screen, false, false);
        tap(screen, 6525, 6500, "");
        tap(screen, -1, 6700, actionId(actions, screen.getString(R.string.image_action_button_label_submit)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(screen.getString(R.string.alert_label_purpose_is_required)));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void removeExpenseFromSavedReportRecomputesTheTotal() throws Exception {
        ReportViewController screen = ScreenSession.open(ReportViewController.class, new Intent()
                .putExtra("IntentOriginActivity", 50015).putExtra("ListViewControllerCapturedData", "1"));
        // The saved report holds the airfare (420.00) and the hotel (120.00); the hotel is removed.
        tap(screen, -1, 55020, "5" + D + "LIST_DELETE_ACTION");
        ArrayList<String> actions = app.attachments.ImageUtils.getSubmitActionLabels(screen, false, false);
        tap(screen, 6525, 6500, "");
        tap(screen, -1, 6700, actionId(actions, screen.getString(R.string.image_action_button_label_save)));
        assertNotNull(nextStarted(screen));
        ExpenseReport saved = null;
        for (DataObject row : ExpenseRepository.getInstance().getExpenseReports()) {
            if ("Customer visit Boston".equals(((ExpenseReport) row).getPurpose())) {
                saved = (ExpenseReport) row;
            }
        }
        assertEquals(420.0, saved.getReportTotalAmount(), 0.001);
        assertEquals(1, saved.getExpenseLineCount());
    }

    @Test
    public void failedSubmitKeepsTheReportOpen() {
        ActivityController<ReportViewController> controller = ScreenSession.openController(ReportViewController.class, new Intent()
                .putExtra("IntentOriginActivity", 50015).putExtra("ListViewControllerCapturedData", "1"));
        // the plugin's answer when the server refused the sign-in
        controller.pause().newIntent(new Intent().putExtra("IntentOriginActivity", 50090).putExtra("IntentAction", "SHOW_SUBMIT_LIST")
                .putExtra("IntentTransferData", "WSN_FAILURE").putExtra("SubmitStatus", "FusionLogin")).resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.alert_label_login_server_failed), shadowOf(dialog).getMessage().toString());
        assertFalse(controller.get().isFinishing());
        assertNotNull(report(ExpenseRepository.getInstance().getExpenseReports(), 1));
    }

    @Test
    public void uploadExpensesMovesThemToHistory() throws Exception {
        ListViewController list = openList(50010, 55065);
        tap(list, 6520, 6500, "");
        assertNotNull(nextStarted(list));
        // The uploaded expense leaves the open list; history keeps it under a row id of its own.
        assertFalse(holdsExpense(ExpenseRepository.getInstance().getExpenses(), 1));
        boolean inHistory = false;
        for (DataObject row : ExpenseRepository.getInstance().getExpensesHistory()) {
            inHistory |= "Corner Bistro".equals(((Expense) row).getMerchant());
        }
        assertTrue(inHistory);
    }

    @Test
    public void historyShowsSubmittedReportsAndDeletesALine() throws Exception {
        ListViewController list = openList(50045, 55050);
        assertNotNull(report(ExpenseRepository.getInstance().getExpenseReportHistory(), 1));
        tap(list, -1, 55050, "1" + D + "0" + D + "LIST_TOUCH_UP_ACTION");
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(50045, view.getIntExtra("IntentOriginActivity", -1));

        tap(list, -1, 55070, "101" + D + "LIST_DELETE_ACTION");
        assertFalse(holdsExpense(ExpenseRepository.getInstance().getExpensesHistory(), 101));
    }

    @Test
    public void approveAndRejectWithAComment() throws Exception {
        ListViewController list = openList(50040, 55035);
        tap(list, -1, 55035, "2" + D + "0" + D + "LIST_TOUCH_UP_ACTION");
        ReportViewController approval = ScreenSession.open(ReportViewController.class, shadowOf(list).getNextStartedActivity());
        ArrayList<String> actions = app.attachments.ImageUtils.getApproveActionLabels(approval);

        tap(approval, 6525, 6500, "");
        tap(approval, -1, 6700, actionId(actions, approval.getString(R.string.image_action_button_label_reject)));
        Intent comment = shadowOf(approval).getNextStartedActivity();
        assertEquals(CommentViewController.class.getName(), comment.getComponent().getClassName());
        assertEquals("REJECT" + D + "2001" + D + "Team lunch", comment.getStringExtra("IntentTransferData"));

        tap(approval, 6525, 6500, "");
        tap(approval, -1, 6700, actionId(actions, approval.getString(R.string.image_action_button_label_approve)));
        Intent answer = nextStarted(approval);
        assertEquals("SUCCESS", answer.getStringExtra("ApprovalStatus"));
        assertNull(report(ExpenseRepository.getInstance().getExpenseReports(), 2));
    }
}
