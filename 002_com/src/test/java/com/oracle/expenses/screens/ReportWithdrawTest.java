package com.oracle.expenses.screens;

import static com.oracle.expenses.screens.ScreenSession.D;
import static com.oracle.expenses.screens.ScreenSession.nextStarted;
import static com.oracle.expenses.screens.ScreenSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import app.attrs.AppState;
import app.expense.db.DbWorker;
import app.expenses.network.NetworkUtils;

import com.oracle.Expenses.R;
import com.oracle.expenses.DataObject;
import com.oracle.expenses.ExpenseReport;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.ReportViewController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.LocalServer;

/** Withdrawing a submitted report from the classic report screen: anna signs in on the local server (demo mode has none). */
@RunWith(RobolectricTestRunner.class)
public class ReportWithdrawTest {

    /** The history report with the server's id. */
    private static ExpenseReport serverReport(long id) {
        ExpenseReport found = null;
        for (DataObject row : ExpenseRepository.getInstance().getExpenseReportHistory()) {
            found = ((ExpenseReport) row).getExpenseReportId() == id ? (ExpenseReport) row : found;
        }
        return found;
    }

    /**
     * The next start of the given screen and list, waiting longer: the server's answers take their time, and
     * the started screens are queued for the whole app, so those of earlier steps and tests are passed over.
     */
    private static Intent awaitStarted(Activity activity, Class<? extends Activity> screen, int list) throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Intent next = nextStarted(activity);
            if (next != null && screen.getName().equals(next.getComponent().getClassName())
                    && next.getIntExtra("IntentTargetIdentifier", -1) == list) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void withdrawASubmittedReport() throws Exception {
        LocalServer server = new LocalServer(0);
        try {
            // a fresh start of the app: no key, state or database of an earlier sign-in
            ReflectionHelpers.setStaticField(DbWorker.class, "currentKey", null);
            ReflectionHelpers.setStaticField(AppState.class, "instance", ReflectionHelpers.callConstructor(AppState.class));
            ScreenSession.resetBroadcasts();
            DbWorker.closeConnection();
            DbWorker.setAllResultSetsToNull();
            ActivityController<LoginViewController> login = ScreenSession.openController(LoginViewController.class,
                    new Intent().putExtra("IntentOriginActivity", 50070));
            ((EditText) login.get().findViewById(R.id.activity_login_view_controller_host_url_edit_text)).setText(server.url());
            ((EditText) login.get().findViewById(R.id.activity_login_view_controller_user_name_edit_text)).setText("anna");
            ((EditText) login.get().findViewById(R.id.activity_login_view_controller_password_edit_text)).setText("secret");
            login.get().findViewById(R.id.login_button).performClick();
            for (Intent next = nextStarted(login.get()); next != null && LoginViewController.class.getName().equals(next.getComponent().getClassName());
                 next = nextStarted(login.get())) {
                login.pause().newIntent(next).resume();
            }
            String rest = server.url() + "/fscmRestApi/resources/latest/expenseReports";
            long id = new JSONObject(NetworkUtils.performPost(rest, "{\"Purpose\":\"Workshop\",\"ExpenseStatusCode\":\"PEND_MGR_APPROVAL\","
                    + "\"Expense\":[{\"StartDate\":\"2024-03-01\",\"ExpenseType\":\"Taxi\",\"ReceiptAmount\":20}]}")).getLong("ExpenseReportId");

            // the history tile's list, pulled down, shows the server's reports; the pending one offers Withdraw
            ActivityController<ListViewController> history = ScreenSession.openController(ListViewController.class, new Intent()
                    .putExtra("IntentOriginActivity", 50045).putExtra("IntentTargetIdentifier", 55050));
            tap(history.get(), -1, 55050, "PULL_DOWN_TO_REFRESH");
            // the reply reaches the list only while it is in front: wait for it before handing it back
            Intent reply = awaitStarted(history.get(), ListViewController.class, 55050);
            history.pause().newIntent(reply).resume();
            tap(history.get(), -1, 55050, serverReport(id).getReportRowId() + D + "0" + D + "LIST_TOUCH_UP_ACTION");
            ReportViewController screen = ScreenSession.open(ReportViewController.class,
                    awaitStarted(history.get(), ReportViewController.class, -1));
            tap(screen, 6520, 6500, "");
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            // the screen closes and the refreshed history comes back with the report withdrawn
            assertNotNull(awaitStarted(screen, ListViewController.class, 55050));
            assertTrue(screen.isFinishing());
            assertEquals("WITHDRAWN", new JSONObject(NetworkUtils.performGet(rest + "/" + id)).getString("ExpenseStatusCode"));
            assertEquals("WITHDRAWN", serverReport(id).getStatusCode());
        } finally {
            server.stop();
        }
    }
}
