package com.oracle.expenses.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.logIn;
import static testsupport.UserSteps.nextStarted;
import static testsupport.UserSteps.tile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.expense.db.DbWorker;

import com.oracle.Expenses.R;
import com.oracle.expenses.AboutViewController;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.SettingsViewController;
import com.oracle.expenses.SpringboardController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.sql.ResultSet;
import java.time.Duration;

import testsupport.UserSteps;

/** Demo log-in and the springboard. */
@RunWith(RobolectricTestRunner.class)
public class SpringboardTest {

    @Test
    public void demoLoginOpensTheSpringboard() throws Exception {
        Intent next = logIn("", "demouser", "demouser");
        assertNotNull(next);
        assertEquals(SpringboardController.class.getName(), next.getComponent().getClassName());
        ActivityController<SpringboardController> controller = Robolectric.buildActivity(SpringboardController.class, next).setup();
        SpringboardController springboard = controller.get();

        // The demo database's profile and data: its server version gives the full grid, and the
        // badges count the three open expenses, the saved report and the report to approve.
        assertEquals("demouser", ((ExpenseProfile) ExpenseRepository.getInstance().getProfileAttributes().get(0)).getUserName());
        assertEquals("3", badge(springboard, "View"));
        assertEquals("1", badge(springboard, "Submit"));
        assertEquals("1", badge(springboard, "Approve"));

        // A tile starts the screen its code names: About opens AboutViewController, which shows the version.
        tile(springboard, "About").performClick();
        Intent about = nextStarted(springboard);
        assertEquals(AboutViewController.class.getName(), about.getComponent().getClassName());
        TextView version = Robolectric.buildActivity(AboutViewController.class, about).setup().get()
                .findViewById(R.id.activity_about_view_controller_expenses_version_text_view);
        assertEquals("Version 8.0", version.getText().toString());
        // The toolbar's settings button opens the settings.
        springboard.findViewById(R.id.field_factory_toolbar_right_action_image).performClick();
        assertEquals(SettingsViewController.class.getName(), nextStarted(springboard).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordOrNoUserIsRefused() throws Exception {
        for (String[] entry : new String[][]{{"demouser", "secret"}, {"", "demouser"}}) {
            assertNull(logIn("", entry[0], entry[1]));
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            // With no host the demo account is the only one; any other entry is a basic login
            // that asks for the host first.
            assertEquals("Enter the host URL.", message.getText().toString().trim());
        }
    }

    @Test
    public void quickAddSavesTheTypedAmountAndTheListShowsIt() throws Exception {
        Intent next = logIn("", "demouser", "demouser");
        ActivityController<SpringboardController> controller = Robolectric.buildActivity(SpringboardController.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        quickAdd(controller, "Taxi", "23.40");
        quickAdd(controller, "Meals", "7.15");

        ResultSet saved = DbWorker.execQuery("SELECT amount, receipt_amount, receipt_currency, type_id FROM expenses"
                + " WHERE type_name = 'Taxi' AND expense_rowid > 6");
        assertTrue(saved.next());
        assertEquals(23.4, saved.getDouble(1), 0.001);
        assertEquals(23.4, saved.getDouble(2), 0.001);
        assertEquals("USD", saved.getString(3));
        assertEquals(20004, saved.getLong(4));
        // The expense list shows the typed amounts.
        String count = badge(controller.get(), "View");
        tile(controller.get(), "View").performClick();
        ListViewController list = Robolectric.buildActivity(ListViewController.class, nextStarted(controller.get())).setup().get();
        String shown = UserSteps.texts(list);
        assertTrue(shown, shown.contains("23.40 USD") && shown.contains("7.15 USD"));
        // Type, amount and date are all there; the meal still needs its receipt (its type asks for one).
        assertFalse(shown, shown.contains("Type") && shown.contains("required") || shown.contains("Amount is") || shown.contains("Date is"));
        assertTrue(shown, shown.contains("Attachment default is missing."));
        // Both lines count for the upload, the complete one also in View.
        assertEquals("4", count);
        assertEquals("5", badge(controller.get(), "Upload"));
    }

    /** The quick entry: the type picked from the picker the type field opens, the amount typed, Add. */
    private static void quickAdd(ActivityController<SpringboardController> controller, String type, String amount) throws Exception {
        SpringboardController springboard = controller.get();
        UserSteps.touch(springboard.findViewById(R.id.springboard_quick_entry_expense_type_spinner));
        UserSteps.tap(springboard, type);
        ((EditText) springboard.findViewById(R.id.springboard_quick_entry_amount_entry_text)).setText(amount);
        shadowOf(Looper.getMainLooper()).idle();
        springboard.findViewById(R.id.springboard_quick_entry_add_button).performClick();
        Intent reply = nextStarted(springboard);
        assertEquals("CLOSE_PROGRESSBAR_ON_SPRINGBOARD", reply.getStringExtra("IntentAction"));
        controller.pause().newIntent(reply).resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static String badge(Activity screen, String label) {
        TextView badge = tile(screen, label).findViewById(R.id.layout_springboard_grid_item_badge_text);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "0";
    }
}
