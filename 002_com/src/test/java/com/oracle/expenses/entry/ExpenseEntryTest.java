/*
 * Walks through expense entry as a user would. Each test logs in as the demo user, taps
 * springboard tiles and list rows, and builds each next screen from the intent the current one
 * started. Only one screen sits in front at a time: the front field holds it, and the helpers
 * pause it before another comes up. Save reads the detail screen's answer from the intents it
 * starts. Results are checked in the database through DbWorker and in the text the lists show. The
 * last test calls the receipt-limit rule directly, with no screens.
 */
package com.oracle.expenses.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.row;
import static testsupport.UserSteps.layOut;
import static testsupport.UserSteps.logIn;
import static testsupport.UserSteps.nextStarted;
import static testsupport.UserSteps.swipe;
import static testsupport.UserSteps.tap;
import static testsupport.UserSteps.texts;
import static testsupport.UserSteps.tile;
import static testsupport.UserSteps.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.expense.db.DbWorker;
import app.rules.ExpenseFieldRules;

import com.oracle.Expenses.R;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ExpenseType;
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.ReportViewController;
import com.oracle.expenses.SpringboardController;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Expense entry on the detail screen, from the demo log-in on, by tapping and typing on the screens. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseEntryTest {
    /**
     * This is rebuilt by each log-in, including a second log-in inside a test; fromSpringboard
     * always taps tiles on the current one.
     */
    private ActivityController<SpringboardController> springboard;

    /**
     * Runs before each test, and is called again by a test that changes the database. The
     * 13-second idle lets delayed main-looper tasks posted during start-up run before the test
     * begins.
     */
    @Before
    public void logInAsTheDemoUser() throws Exception {
        springboard = Robolectric.buildActivity(SpringboardController.class, logIn("", "demouser", "demouser")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
    }

    /**
     * DbWorker is used through static calls, so its connection is closed and its result sets are
     * cleared after every test.
     */
    @After
    public void closeDatabase() {
        DbWorker.closeConnection();
        DbWorker.setAllResultSetsToNull();
    }

    /** The screen in front of the springboard, if one is open. */
    private ActivityController<? extends Activity> front;

    /** The user goes back to the springboard and taps a tile: the screen it starts comes up. */
    private <T extends Activity> T fromSpringboard(String tileLabel, Class<T> screen) throws Exception {
        // The screen in front is paused before the springboard comes back over it.
        if (front != null) {
            front.pause();
        }
        // Pausing and then resuming puts the springboard back in front, as when the user returns
        // to it.
        springboard.pause().resume();
        tile(springboard.get(), tileLabel).performClick();
        Intent next = nextStarted(springboard.get());
        // The tile must start the screen class the caller expects; a different class fails here
        // rather than later, on a missing view.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The springboard is paused as it leaves the front, and open then builds the new screen,
        // which becomes the one in front.
        springboard.pause();
        return open(screen, next);
    }

    /** A screen the one in front started comes up over it. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (front != null) {
            front.pause();
        }
        // The new controller is kept as front, so later helpers can pause it and save can reach
        // it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        front = controller;
        return controller.get();
    }

    /**
     * Taps Save on the detail screen in front. The plugin's answer to a save starts the detail
     * screen again with an action (single top: it comes to the open one); returns that action.
     */
    private String save() throws InterruptedException {
        Activity screen = front.get();
        // The toolbar's right action is Save; idling runs what the click posts before the started
        // intents are read.
        screen.findViewById(R.id.field_factory_toolbar_right_action_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Started intents are taken one at a time until none is left, and any intent for another
        // screen is skipped.
        for (Intent next = nextStarted(screen); next != null; next = nextStarted(screen)) {
            if (DetailViewController.class.getName().equals(next.getComponent().getClassName())) {
                String action = next.getStringExtra("IntentAction");
                // The restart reaches the open controller as a new intent between pause and
                // resume, and is then idled so the screen acts on it.
                front.pause().newIntent(next).resume();
                shadowOf(Looper.getMainLooper()).idle();
                return action;
            }
        }
        // Null means the screen started no detail-screen intent, as happens when Save is refused
        // with an alert.
        return null;
    }

    /** Taps a picker row and the entry in the picker it opens. */
    private static void pick(Activity screen, String row, String entry) {
        // The click opens the picker; after idling, its entries exist and the one wanted is tapped
        // by its text.
        row(screen, row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(screen, entry);
    }

    /** Taps the date row and sets the date in the calendar it opens. */
    private static void pickDate(Activity screen, int year, int month, int day) {
        row(screen, "Date").performClick();
        // The calendar is the latest dialog shown. updateDate takes a zero-based month, so
        // Calendar.APRIL with day 14 is stored as 2024-04-14.
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        calendar.updateDate(year, month, day);
        // Only the positive button hands the chosen date to the screen; idling runs what it posts.
        calendar.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cashLinesAreSavedWithTheTypedAmountDateAndCurrency() throws Exception {
        DetailViewController screen = fromSpringboard("Enter", DetailViewController.class);
        pick(screen, "Type", "Meals");
        pickDate(screen, 2024, Calendar.APRIL, 14);
        type(screen, "Amount", "31.75");
        type(screen, "Location", "Lisbon");
        type(screen, "Merchant", "Tasca do Chico");
        // With type, date, amount, location and merchant filled, Save must close the detail view.
        assertEquals("CLOSE_DETAIL_VIEW_UI", save());

        // A second line, in euros: the currency button's picker, then the rate of the currency.
        screen = fromSpringboard("Enter", DetailViewController.class);
        pick(screen, "Type", "Hotel");
        type(screen, "Amount", "212.00");
        // Tapping the USD text on the currency button opens its picker, and EUR is then tapped
        // there.
        tap(screen, "USD");
        tap(screen, "EUR");
        type(screen, "Merchant", "Hotel Avenida");
        assertEquals("CLOSE_DETAIL_VIEW_UI", save());

        // Both lines are found by merchant. The USD line must have 31.75 as amount, receipt amount
        // and reimbursement, and its date in both expense_date and start_date.
        ResultSet row = DbWorker.execQuery("select type_name, template_id, amount, receipt_amount, reimbursement_amount,"
                + " receipt_currency, exchange_rate, expense_date, start_date, location from expenses where merchant = 'Tasca do Chico'");
        assertTrue(row.next());
        assertEquals("Meals", row.getString(1));
        assertEquals("10001", row.getString(2));
        assertEquals(31.75, row.getDouble(3), 0.001);
        assertEquals(31.75, row.getDouble(4), 0.001);
        assertEquals(31.75, row.getDouble(5), 0.001);
        assertEquals("USD", row.getString(6));
        assertEquals("2024-04-14", row.getString(8));
        assertEquals("2024-04-14", row.getString(9));
        assertEquals("Lisbon", row.getString(10));
        row = DbWorker.execQuery("select receipt_amount, receipt_currency, exchange_rate, reimbursement_amount"
                + " from expenses where merchant = 'Hotel Avenida'");
        assertTrue(row.next());
        assertEquals(212.0, row.getDouble(1), 0.001);
        assertEquals("EUR", row.getString(2));
        // The euro line keeps its receipt amount in EUR and is reimbursed at the rate: 212.00 ×
        // 1.08 = 228.96.
        assertEquals(1.08, row.getDouble(3), 0.0001);
        assertEquals(228.96, row.getDouble(4), 0.001);

        // The expense list shows both lines with their amounts, and no amount is missing.
        String shown = texts(fromSpringboard("View", ListViewController.class));
        assertTrue(shown, shown.contains("31.75 USD") && shown.contains("212.00 EUR") && shown.contains("14-Apr-2024"));
        // What the lines still lack reads as one sentence of field names.
        assertFalse(shown, shown.contains("Amount is missing") || shown.contains("required."));
        assertTrue(shown, shown.contains("Attachment default"));
    }

    @Test
    public void theOneWebEnabledTypeIsStillOffered() throws Exception {
        // Taxi is the only type shown in every template; the user signs in again to load it.
        DbWorker.executeCommand("update types set web_enabled_flag = 'Y' where name = 'Taxi'");
        // The new springboard replaces the one in the field, and the Enter tile below is tapped on
        // it.
        logInAsTheDemoUser();
        DetailViewController screen = fromSpringboard("Enter", DetailViewController.class);
        pick(screen, "Type", "Taxi");
        type(screen, "Amount", "12");
        type(screen, "Description", "Cab to the office");
        assertEquals("CLOSE_DETAIL_VIEW_UI", save());
        assertTrue(DbWorker.execQuery("select * from expenses where description = 'Cab to the office' and type_name = 'Taxi'").next());
    }

    @Test
    public void aLineWithoutTypeIsRefusedWithTheTypeMessage() throws Exception {
        DetailViewController screen = fromSpringboard("Enter", DetailViewController.class);
        type(screen, "Amount", "10");
        type(screen, "Description", "No type given");
        // Save without a type starts no detail-screen intent, so save returns null.
        assertNull(save());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The alert shows the type-required string from resources, and no row with this
        // description was stored.
        assertEquals(screen.getString(R.string.alert_label_type_is_required),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(DbWorker.execQuery("select * from expenses where description = 'No type given'").next());
    }

    @Test
    public void aSavedLineIsEditedAndSavedAgain() throws Exception {
        // The demo's taxi line (City Cab, 18.00) tapped in the expense list.
        ListViewController list = fromSpringboard("View", ListViewController.class);
        // The row is tapped by its text, Taxi, and the edit intent it starts opens the detail
        // screen over the list.
        tap(list, "Taxi");
        Intent edit = nextStarted(list);
        assertEquals(DetailViewController.class.getName(), edit.getComponent().getClassName());
        DetailViewController screen = open(DetailViewController.class, edit);
        type(screen, "Description", "Hotel to airport");
        type(screen, "Amount", "27.30");
        assertEquals("CLOSE_DETAIL_VIEW_UI", save());
        // The line is found by its unchanged merchant: description, amount and receipt amount all
        // take the typed values, with 27.30 read back as 27.3.
        ResultSet row = DbWorker.execQuery("select description, amount, receipt_amount from expenses where merchant = 'City Cab'");
        assertTrue(row.next());
        assertEquals("Hotel to airport", row.getString(1));
        assertEquals(27.3, row.getDouble(2), 0.001);
        assertEquals(27.3, row.getDouble(3), 0.001);
        String shown = texts(fromSpringboard("View", ListViewController.class));
        // The reopened list shows the new amount and no longer shows the old 18.00.
        assertTrue(shown, shown.contains("27.30") && !shown.contains("18.00"));
    }

    @Test
    public void aHistoryLineOpensReadOnlyWithoutSave() throws Exception {
        // History: the submitted report, then its line.
        ListViewController reports = fromSpringboard("History", ListViewController.class);
        // The report is tapped by its name; its screen lists the report's lines, and tapping the
        // Meals line opens the detail screen.
        tap(reports, "Conference in Austin");
        Intent report = nextStarted(reports);
        assertEquals(ReportViewController.class.getName(), report.getComponent().getClassName());
        ReportViewController lines = open(ReportViewController.class, report);
        tap(lines, "Meals");
        Intent line = nextStarted(lines);
        assertEquals(DetailViewController.class.getName(), line.getComponent().getClassName());
        DetailViewController screen = open(DetailViewController.class, line);

        TextView save = screen.findViewById(R.id.field_factory_toolbar_right_action_text);
        // Save must either be absent from the layout or not be visible.
        assertTrue(save == null || save.getVisibility() != View.VISIBLE);
        // The rows are display rows: the type row's value cannot be edited.
        assertFalse(row(screen, "Type").isEnabled());
    }

    @Test
    public void aLineSwipedAwayInTheExpenseListIsDeleted() throws Exception {
        ListViewController list = fromSpringboard("View", ListViewController.class);
        // The count is taken before the swipe, from the same repository the list shows.
        int shown = ExpenseRepository.getInstance().getExpenses().size();
        // The swipe must remove the Hotel Mitte line from the database and shrink the repository
        // by exactly one.
        swipe(list, "Hotel Mitte", true);

        assertFalse(DbWorker.execQuery("select * from expenses where merchant = 'Hotel Mitte'").next());
        assertEquals(shown - 1, ExpenseRepository.getInstance().getExpenses().size());
    }

    @Test
    public void aMileageLineCostsItsDistanceAtThePolicyRate() throws Exception {
        // The springboard's Mileage tile; the demo mileage policy pays 0.65 a mile.
        DetailViewController screen = fromSpringboard("Mileage", DetailViewController.class);
        pick(screen, "Type", "Vehicle Mileage");
        pickDate(screen, 2024, Calendar.MARCH, 12);
        type(screen, "Distance", "120");
        type(screen, "Description", "Drive to the client");
        // 120 miles at 0.65 a mile gives 120 × 0.65 = 78.00, which is expected as the stored
        // amount.
        assertEquals("CLOSE_DETAIL_VIEW_UI", save());
        ResultSet row = DbWorker.execQuery("select amount, distance, average_mileage_rate from expenses"
                + " where description = 'Drive to the client'");
        assertTrue(row.next());
        // Values are read as text and then parsed, so the check holds whether the columns hold
        // text or numbers.
        assertEquals(78.0, Double.parseDouble(row.getString(1)), 0.001);
        assertEquals(120.0, Double.parseDouble(row.getString(2)), 0.001);
        assertEquals(0.65, Double.parseDouble(row.getString(3)), 0.001);
    }

    @Test
    public void aReceiptPickedFromAFileIsSavedWithTheLine() throws Exception {
        DetailViewController screen = fromSpringboard("Enter", DetailViewController.class);
        // A 20 by 20 PNG written to the screen's cache directory is the file that gets picked.
        File receipt = new File(screen.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(receipt)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        layOut(screen).findViewById(R.id.field_factory_attachment_add_attachment_image_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The attachment button must start a content picker for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The picker's reply carries the file's Uri, as a chosen document would.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of the latest alert is tapped first, then button 2 in the alert that
        // follows, each step idled before the line is filled in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.field_factory_screen_button_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(screen, "Type", "Meals");
        type(screen, "Amount", "9");
        type(screen, "Description", "Receipt from a file");
        assertEquals("CLOSE_DETAIL_VIEW_UI", save());
        // The attachment is joined to its line by expense_rowid; the stored image value is a path,
        // and a file must exist at that path.
        ResultSet row = DbWorker.execQuery("select a.image from expense_attachments a, expenses e"
                + " where a.expense_rowid = e.expense_rowid and e.description = 'Receipt from a file'");
        assertTrue(row.next());
        assertTrue(new File(row.getString(1)).exists());
    }

    /** A cash line is held to its type's receipt limit, a card line to the card receipt limit. */
    @Test
    public void eachLineIsHeldToTheReceiptLimitOfItsKind() {
        // Receipts are required both ways, with a limit of 25 for cash and 75 for card.
        ExpenseType type = new ExpenseType();
        type.setReceiptFlag("Y");
        type.setReceiptThreshold(25);
        type.setCcReceiptFlag("Y");
        type.setCcReceiptThreshold(75);
        Expense line = new Expense();
        assertEquals(25, ExpenseFieldRules.getRateAmount(line, type), 0);
        // Giving the line a TransactionId is what moves it from the cash limit (25) to the card
        // limit (75).
        line.putAttribute("TransactionId", "7001");
        assertEquals(75, ExpenseFieldRules.getRateAmount(line, type), 0);
    }
}
