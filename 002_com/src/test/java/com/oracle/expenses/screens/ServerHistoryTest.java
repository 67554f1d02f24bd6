package com.oracle.expenses.screens;

import static testsupport.UserSteps.click;
import static testsupport.UserSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.expense.db.DbWorker;

import com.oracle.Expenses.R;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.ReportViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.server.LocalServer;

import testsupport.UserSteps;

/**
 * A server user's reports open with their lines: the History tile's reports, refreshed from the server with a
 * pull-down (anna's after she submitted it, carlos's from the EBS server), and the Approve tile's report.
 * On a phone-sized screen: on Robolectric's default 470 px the report screen's fields leave its lines no room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ServerHistoryTest {
    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = new LocalServer(0);
        UserSteps.freshStart();
    }

    @After
    public void stop() {
        server.stop();
        // the next test class starts without this test's database and cached rows
        ReflectionHelpers.setStaticField(DbWorker.class, "currentKey", null);
        DbWorker.closeConnection();
        DbWorker.setAllResultSetsToNull();
    }

    /** The History tile's list, pulled down, shows the server's reports; the report of the purpose, tapped, opens. */
    private static ReportViewController openFromHistory(String purpose) throws Exception {
        ActivityController<ListViewController> history = UserSteps.tile("History", ListViewController.class);
        UserSteps.pullDown(history.get(), 55050);
        // the reply reaches the list only while it is in front: wait for it before handing it back
        Intent reply = UserSteps.awaitStarted(history.get(), ListViewController.class, 55050);
        history.pause().newIntent(reply).resume();
        click(row(history.get(), 55050, purpose), null);
        return UserSteps.open(ReportViewController.class, UserSteps.awaitStarted(history.get(), ReportViewController.class, -1));
    }

    /** The report's line of the text in the list, tapped, opens read-only: what its screen shows. */
    private static String openLine(ReportViewController report, int list, String text) {
        click(row(report, list, text), null);
        return UserSteps.texts(UserSteps.open(DetailViewController.class, shadowOf(report).getNextStartedActivity()));
    }

    /**
     * On the Submit tile the user picks the airfare and hotel card lines, creates the report with the purpose and
     * submits it; the server's answer, which comes back to the report screen (it closes after showing it), or null.
     */
    private static Intent submitAirfareAndHotel(String purpose) throws Exception {
        ListViewController list = UserSteps.tile("Submit", ListViewController.class).get();
        click(row(list, 55010, "Airfare"), null);
        click(row(list, 55010, "Hotel"), null);
        list.findViewById(R.id.field_factory_toolbar_right_action_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<ReportViewController> report = UserSteps.openController(ReportViewController.class,
                shadowOf(list).getNextStartedActivity());
        UserSteps.type(report.get(), 20020, purpose);
        report.get().findViewById(R.id.field_factory_toolbar_right_action_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(report.get().getFragmentManager().findFragmentByTag("6700").getView(),
                report.get().getString(R.string.image_action_button_label_submit));
        Intent result = UserSteps.awaitStarted(report.get(), ReportViewController.class, -1);
        if (result != null) {
            report.pause().newIntent(result).resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        return result;
    }

    @Test
    public void submittedReportOpensFromHistoryWithItsLinesAndTheServersTotal() throws Exception {
        UserSteps.serverSpringboard(server);
        assertEquals("W90000", submitAirfareAndHotel("Customer visit").getStringExtra("ExpenseReportNumber"));

        ReportViewController submitted = openFromHistory("Customer visit");
        // the two lines it was submitted with (the airfare and the hotel in US dollars)
        row(submitted, 55055, "420.50 USD");
        row(submitted, 55055, "330.00 USD");
        // the server's total: what the lines reimburse in euros (385.78 and 284.40; the hotel's room itemization is part of the hotel)
        String shown = UserSteps.texts(submitted);
        assertTrue(shown, shown.contains("670.18 EUR"));
        // the airfare opens with its type (creating the report left the lines' type names as they were) and the amount
        // entered, with what it is in euros at the line's rate
        shown = openLine(submitted, 55055, "Airfare");
        assertTrue(shown, shown.contains("Type\nAirfare") && shown.contains("420.50") && shown.contains("385.78")
                && !shown.contains("Allowed Amount"));
    }

    @Test
    public void ebsReportOpensFromHistoryWithItsLines() throws Exception {
        assertNotNull(UserSteps.signIn(server.url() + "/OAR", "carlos", "secret"));
        ReportViewController report = openFromHistory("Client visit in Boston");
        row(report, 55055, "Taxi");
        row(report, 55055, "Meals");
        // the server's total of the two receipts, in the report's dollars
        String shown = UserSteps.texts(report);
        assertTrue(shown, shown.contains("83.50 USD"));
        // the taxi opens with its type and its amount in its own currency
        shown = openLine(report, 55055, "Taxi");
        assertTrue(shown, shown.contains("Type\nTaxi") && shown.contains("Amount\n45.00 USD\n"));
    }

    @Test
    public void approvalReportOpensWithItsLines() throws Exception {
        UserSteps.serverSpringboard(server);
        ListViewController list = UserSteps.tile("Approve", ListViewController.class).get();
        click(row(list, 55035, "W40017"), null);
        ReportViewController approval = UserSteps.open(ReportViewController.class, shadowOf(list).getNextStartedActivity());
        // the hotel at Lakeside Inn and the dinner at Deep Dish Corner
        row(approval, 55040, "27.40 USD");
        // the hotel, which the server sent with a policy violation, opens with it, its type and its amount
        String shown = openLine(approval, 55040, "159.00 USD");
        assertTrue(shown, shown.contains("Daily limit exceeded") && shown.contains("Type\nHotel")
                && shown.contains("Amount\n159.00 USD\n") && !shown.contains("Allowed Amount"));
    }

    /** A pull-down on the Approve list reads the approval lines back from the database: the hotel keeps its amount. */
    @Test
    public void approvalLineKeepsItsAmountAfterAPullDown() throws Exception {
        UserSteps.serverSpringboard(server);
        ActivityController<ListViewController> approvals = UserSteps.tile("Approve", ListViewController.class);
        UserSteps.pullDown(approvals.get(), 55035);
        // the reply reaches the list only while it is in front
        Intent reply = UserSteps.awaitStarted(approvals.get(), ListViewController.class, 55035);
        approvals.pause().newIntent(reply).resume();
        click(row(approvals.get(), 55035, "W40017"), null);
        String shown = openLine(UserSteps.open(ReportViewController.class, shadowOf(approvals.get()).getNextStartedActivity()),
                55040, "159.00 USD");
        assertTrue(shown, shown.contains("Amount\n159.00 USD\n") && !shown.contains("Allowed Amount"));
    }

    /** carlos (EBS) picks his airfare and hotel card lines on the Submit tile, creates the report and submits it. */
    @Test
    public void ebsUserSubmitsAReportFromHisCardLines() throws Exception {
        assertNotNull(UserSteps.signIn(server.url() + "/OAR", "carlos", "secret"));
        assertNotNull(submitAirfareAndHotel("Trade fair"));
        // the server holds it with its two lines; History shows it
        row(openFromHistory("Trade fair"), 55055, "420.50 USD");
    }
}
