package com.oracle.expenses.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.click;
import static testsupport.UserSteps.next;
import static testsupport.UserSteps.nextStarted;
import static testsupport.UserSteps.row;
import static testsupport.UserSteps.swipe;
import static testsupport.UserSteps.texts;
import static testsupport.UserSteps.tile;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.expense.db.DbWorker;

import com.oracle.Expenses.R;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.SpringboardController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import expense.ui.RestSession;
import stubs.server.LocalServer;
import testsupport.UserSteps;

/** The classic lists from the springboard's tiles: a history line, an EBS user's lines, the personal swipe. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ListJobsTest {
    private LocalServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
            // the next test class starts without this test's database, cached rows and options
            RestSession.forgetOptions();
            ReflectionHelpers.setStaticField(DbWorker.class, "currentKey", null);
            DbWorker.closeConnection();
            DbWorker.setAllResultSetsToNull();
        }
    }

    /** The demo user enters a taxi of 37 and uploads the lines; from History a line opens read-only with its type and the amount entered. */
    @Test
    public void aTappedHistoryLineOpensReadOnly() throws Exception {
        ActivityController<DetailViewController> entry = UserSteps.enter(UserSteps.demoSpringboard());
        UserSteps.tapRow(entry.get(), "Type");
        UserSteps.pick(entry.get(), "Taxi");
        UserSteps.type(entry.get(), "Amount", "37");
        UserSteps.save(entry);
        // The lines are uploaded; the History screen lists them below the reports.
        ListViewController upload = tile("Upload", ListViewController.class).get();
        upload.findViewById(R.id.field_factory_toolbar_right_action_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nextStarted(upload));
        ActivityController<ListViewController> history = tile("History", ListViewController.class);
        click(row(history.get(), 55070, "Corner Bistro"), null);

        Intent line = nextStarted(history.get());
        assertNotNull(line);
        assertEquals(DetailViewController.class.getName(), line.getComponent().getClassName());
        DetailViewController screen = UserSteps.open(DetailViewController.class, line);
        assertTrue(texts(screen), texts(screen).contains("Amount\n42.50 USD\n") && !texts(screen).contains("Allowed Amount"));
        TextView save = screen.findViewById(R.id.field_factory_toolbar_right_action_text);
        assertTrue(save == null || save.getVisibility() != View.VISIBLE);
        assertFalse(UserSteps.row(screen, "Type").isEnabled());
        assertEquals("Meals", UserSteps.row(screen, "Type").getText().toString());
        // the entered taxi keeps the amount the user typed
        UserSteps.back(history);
        click(row(history.get(), 55070, "37.00 USD"), null);
        String shown = texts(UserSteps.open(DetailViewController.class, nextStarted(history.get())));
        assertTrue(shown, shown.contains("Amount\n37.00 USD\n") && !shown.contains("Allowed Amount"));
    }

    /** carlos (an EBS server) sees the open card lines that his log-in's first sync brought. */
    @Test
    public void anEbsUsersCardLinesShowInTheViewList() throws Exception {
        server = new LocalServer(0);
        UserSteps.freshStart();
        ActivityController<SpringboardController> board = UserSteps.openController(SpringboardController.class,
                UserSteps.logIn(server.url() + "/OAR", "carlos", "secret"));
        // The user waits on the springboard until the sync closes its progress (a late reply of
        // the log-in to the login screen is passed over).
        Intent reply = next(board.get());
        while (reply != null && !"CLOSE_PROGRESSBAR_ON_SPRINGBOARD".equals(reply.getStringExtra("IntentAction"))) {
            reply = next(board.get());
        }
        assertNotNull(reply);
        board.pause().newIntent(reply).resume();
        ListViewController list = tile(board.get(), "View", ListViewController.class).get();
        row(list, 55005, "Airfare");
        row(list, 55005, "420.50 USD");
    }

    /** A right swipe marks anna's card line personal (the list shows it as such); the next one marks it business again. */
    @Test
    public void aCardLineSwipedRightTurnsPersonalThenBusiness() throws Exception {
        server = new LocalServer(0);
        UserSteps.serverSpringboard(server);
        ActivityController<ListViewController> list = tile("View", ListViewController.class);
        swipeRight(list, "Airfare");
        assertTrue(texts(list.get()), texts(list.get()).contains("Personal\n\n420.50 USD") && !texts(list.get()).contains("Airfare"));
        swipeRight(list, "420.50 USD");
        row(list.get(), 55005, "Airfare");
    }

    /** Swipes the row to the right; the list takes the plugin's answer (a late reply of the sign-in's sync is passed over). */
    private static void swipeRight(ActivityController<ListViewController> list, String shown) throws Exception {
        swipe(row(list.get(), 55005, shown), false);
        Intent reply = nextStarted(list.get());
        while (reply != null && !ListViewController.class.getName().equals(reply.getComponent().getClassName())) {
            reply = nextStarted(list.get());
        }
        assertNotNull(reply);
        list.pause().newIntent(reply).resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
