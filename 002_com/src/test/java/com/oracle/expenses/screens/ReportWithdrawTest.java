package com.oracle.expenses.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import app.attrs.AppState;
import app.expense.db.DbWorker;
import app.expenses.network.NetworkUtils;

import com.oracle.Expenses.R;
import com.oracle.expenses.DataObject;
import com.oracle.expenses.ExpenseReport;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.ReportViewController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.LocalServer;

import testsupport.UserSteps;

/** Withdrawing a submitted report from the classic report screen: anna signs in on the local server (demo mode has none).
 * On a phone-sized screen: on Robolectric's default 470 px the report screen's fields leave its lines no room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReportWithdrawTest {

    /** The history report with the server's id. */
    private static ExpenseReport serverReport(long id) {
        ExpenseReport found = null;
        for (DataObject row : ExpenseRepository.getInstance().getExpenseReportHistory()) {
            found = ((ExpenseReport) row).getExpenseReportId() == id ? (ExpenseReport) row : found;
        }
        return found;
    }

    @Test
    public void withdrawASubmittedReport() throws Exception {
        LocalServer server = new LocalServer(0);
        try {
            // a fresh start of the app: no key, state or database of an earlier sign-in
            ReflectionHelpers.setStaticField(DbWorker.class, "currentKey", null);
            ReflectionHelpers.setStaticField(AppState.class, "instance", ReflectionHelpers.callConstructor(AppState.class));
            DbWorker.closeConnection();
            DbWorker.setAllResultSetsToNull();
            assertNotNull(UserSteps.signIn(server.url(), "anna", "secret"));
            String rest = server.url() + "/fscmRestApi/resources/latest/expenseReports";
            long id = new JSONObject(NetworkUtils.performPost(rest, "{\"Purpose\":\"Workshop\",\"ExpenseStatusCode\":\"PEND_MGR_APPROVAL\","
                    + "\"Expense\":[{\"StartDate\":\"2024-03-01\",\"ExpenseType\":\"Taxi\",\"ReceiptAmount\":20}]}")).getLong("ExpenseReportId");

            // the history tile's list, pulled down, shows the server's reports; the pending one offers Withdraw
            ActivityController<ListViewController> history = UserSteps.tile("History", ListViewController.class);
            UserSteps.pullDown(history.get(), 55050);
            // the reply reaches the list only while it is in front: wait for it before handing it back
            Intent reply = UserSteps.awaitStarted(history.get(), ListViewController.class, 55050);
            history.pause().newIntent(reply).resume();
            UserSteps.click(UserSteps.row(history.get(), 55050, "Workshop"), null);
            Intent opened = UserSteps.awaitStarted(history.get(), ReportViewController.class, -1);
            // the row tapped opens: the report's local row
            assertEquals(serverReport(id).getReportRowId() + "", opened.getStringExtra("ListViewControllerCapturedData"));
            ReportViewController screen = UserSteps.open(ReportViewController.class, opened);
            UserSteps.click(screen.findViewById(R.id.field_factory_toolbar_right_action_text), null);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            // the screen closes and the refreshed history comes back with the report withdrawn
            assertNotNull(UserSteps.awaitStarted(screen, ListViewController.class, 55050));
            assertTrue(screen.isFinishing());
            assertEquals("WITHDRAWN", new JSONObject(NetworkUtils.performGet(rest + "/" + id)).getString("ExpenseStatusCode"));
            assertEquals("WITHDRAWN", serverReport(id).getStatusCode());
        } finally {
            server.stop();
        }
    }
}
