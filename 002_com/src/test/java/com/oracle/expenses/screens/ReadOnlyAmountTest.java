package com.oracle.expenses.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.click;
import static testsupport.UserSteps.nextStarted;
import static testsupport.UserSteps.row;
import static testsupport.UserSteps.texts;
import static testsupport.UserSteps.tile;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import app.expense.db.DbWorker;

import com.oracle.Expenses.R;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.ReportViewController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.LocalServer;
import testsupport.UserSteps;

/** A line opened read-only shows the amount the user entered in its Amount row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReadOnlyAmountTest {
    private LocalServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
            // the next test class starts without this test's database and cached rows
            ReflectionHelpers.setStaticField(DbWorker.class, "currentKey", null);
            DbWorker.closeConnection();
            DbWorker.setAllResultSetsToNull();
        }
    }

    /** The line's screen that a tap on the row opens: its texts. */
    private static String opened(Activity list, View row) throws Exception {
        click(row, null);
        return texts(UserSteps.open(DetailViewController.class, nextStarted(list)));
    }

    /** The demo user enters a taxi of 37 and uploads the lines; from History the demo's City Cab and the new taxi show their amounts. */
    @Test
    public void uploadedDemoLinesShowTheirAmountsFromHistory() throws Exception {
        ActivityController<DetailViewController> screen = UserSteps.enter(UserSteps.demoSpringboard());
        DetailViewController detail = screen.get();
        UserSteps.tapRow(detail, detail.getString(R.string.field_label_type));
        UserSteps.pick(detail, "Taxi");
        UserSteps.type(detail, detail.getString(R.string.field_label_amount), "37");
        UserSteps.save(screen);
        ListViewController upload = tile("Upload", ListViewController.class).get();
        upload.findViewById(R.id.field_factory_toolbar_right_action_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nextStarted(upload));

        ActivityController<ListViewController> history = tile("History", ListViewController.class);
        String shown = opened(history.get(), row(history.get(), 55070, "City Cab"));
        assertTrue(shown, shown.contains("Amount\n18.00 USD\n") && !shown.contains("Allowed Amount"));
        UserSteps.back(history);
        shown = opened(history.get(), row(history.get(), 55070, "37.00 USD"));
        assertTrue(shown, shown.contains("Amount\n37.00 USD\n") && !shown.contains("Allowed Amount"));
    }

    /** anna opens the dinner line of the report waiting for her approval: its amount, and no other allowed amount. */
    @Test
    public void anApprovalLineShowsItsAmount() throws Exception {
        server = new LocalServer(0);
        UserSteps.serverSpringboard(server);
        ListViewController list = tile("Approve", ListViewController.class).get();
        click(row(list, 55035, "W40017"), null);
        ReportViewController approval = UserSteps.open(ReportViewController.class, shadowOf(list).getNextStartedActivity());
        String shown = opened(approval, row(approval, 55040, "27.40 USD"));
        assertTrue(shown, shown.contains("Amount\n27.40 USD\n") && !shown.contains("Allowed Amount"));
    }
}
