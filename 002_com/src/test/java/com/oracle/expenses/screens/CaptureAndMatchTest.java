/*
 * Seeds the demo database with card and cash lines through plain SQL, signs in as the demo user,
 * and drives the matching screen to merge, dismiss or undo a match. Afterwards it checks the
 * expenses, potential_matches and expenses_backup tables. Other tests supply device apps: a
 * calendar content provider with one event, and a camera app registered for image capture that
 * writes a small JPEG to the requested Uri. The photo reaches the detail screen, where it is
 * attached or scanned, and the saved attachments or the read values are checked. photographReceipt
 * stores its detail controller in a static field, which a later step of the attachment test uses.
 */
package com.oracle.expenses.screens;

import static testsupport.UserSteps.D;
import static testsupport.UserSteps.nextStarted;
import static testsupport.UserSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.expense.db.DbWorker;
import app.expense.db.PageFlowScope;

import com.oracle.Expenses.R;
import com.oracle.expenses.AttachmentViewController;
import com.oracle.expenses.CalendarViewController;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.DeviceCameraActivity;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.MatchingViewController;
import com.oracle.expenses.SpringboardController;

import app.attrs.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import expense.ui.RestSession;
import stubs.server.LocalServer;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Calendar;

import testsupport.UserSteps;

/** The screens an expense opens: matching, calendar, camera and receipt scan, from the demo sign-in on. */
@RunWith(RobolectricTestRunner.class)
public class CaptureAndMatchTest {

    /**
     * Insert template for one Meals line. The placeholders take the table, the row id, then
     * merchant, description, card number and the auto-merged flag as ready SQL literals, quoted or
     * NULL; every other column is fixed.
     */
    private static final String EXPENSE = "INSERT INTO %s (expense_rowid, parent_rowid, type_id, type_name, template_id,"
            + " expense_category, receipt_amount, receipt_currency, amount, currency_code, merchant, description, start_date,"
            + " expense_date, is_for_approval, report_rowid, ccno, is_auto_merged) VALUES (%s, 0, 20003, 'Meals', 10001,"
            + " 'MEALS', '42.50', 'USD', '42.50', 'USD', %s, %s, '2024-03-01', '2024-03-01', 'N', 0, %s, %s)";

    /** Rows a card sync leaves on the device before the user signs in. */
    private static void deviceHolds(String... statements) throws Exception {
        // An activity is set on PageFlowScope before the demo database file is opened.
        PageFlowScope.setActivity(Robolectric.setupActivity(Activity.class));
        // The statements run straight against the database file, ahead of the sign-in that reads
        // it.
        Connection db = DbWorker.openDatabase("/FinExmDemoDB_V5_1.db");
        for (String sql : statements) {
            db.prepareStatement(sql).executeUpdate();
        }
        // The connection is closed once every statement has run.
        db.close();
    }

    /** Opens the card line from the View tile's list (its row shows its missing receipt) and taps its match message. */
    private static ActivityController<MatchingViewController> openMatching() throws Exception {
        UserSteps.signInAsDemoUser();
        ListViewController list = tile("View", ListViewController.class).get();
        // The card line is found in the list by the identifier 55005 and its missing-receipt
        // message.
        UserSteps.click(UserSteps.row(list, 55005, "Attachment default is missing."), null);
        DetailViewController detail = UserSteps.open(DetailViewController.class, nextStarted(list));
        // Tapping the right-hand image of the field tagged 10005 starts the matching screen.
        detail.getFragmentManager().findFragmentByTag("10005").getView()
                .findViewById(R.id.field_factory_messages_right_image_view).performClick();
        // The controller is returned, not just the activity, so reply can pause, feed and resume
        // it.
        return UserSteps.openController(MatchingViewController.class, nextStarted(detail));
    }

    /** The plugin's reply starts the matching screen again, which then closes with its result. */
    private static void reply(ActivityController<MatchingViewController> matching) throws Exception {
        Intent next = nextStarted(matching.get());
        // screens the sign-in started may still stand before it
        while (next != null && !MatchingViewController.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(matching.get());
        }
        // The plugin's reply is delivered as a new intent between pause and resume, as for an
        // activity that is already running.
        matching.pause().newIntent(next).resume();
        assertTrue(matching.get().isFinishing());
    }

    private static int count(String sql) throws Exception {
        // The argument supplies the table and any where clause; only the single count is read.
        ResultSet rows = DbWorker.execQuery("select count(*) from " + sql);
        rows.next();
        return rows.getInt(1);
    }

    @Test
    public void aSuggestedCashLineIsMergedIntoTheCardLine() throws Exception {
        deviceHolds(String.format(EXPENSE, "expenses", 7, "NULL", "'Card charge'", "'4111'", "'N'"),
                "INSERT INTO potential_matches VALUES ('7', '1', 'N')");
        ActivityController<MatchingViewController> matching = openMatching();
        UserSteps.click(UserSteps.row(matching.get(), 55105, "Corner Bistro"), null);
        // Picking a suggested line enables the match button.
        assertTrue(matching.get().findViewById(R.id.is_a_match).isEnabled());
        matching.get().findViewById(R.id.is_a_match).performClick();
        reply(matching);

        // The cash line is gone and the card line took its merchant.
        assertEquals(0, count("expenses where expense_rowid = 1"));
        // The one suggested pair is cleared by the merge.
        assertEquals(0, count("potential_matches"));
        ResultSet card = DbWorker.execQuery("select merchant from expenses where expense_rowid = 7");
        assertTrue(card.next());
        assertEquals("Corner Bistro", card.getString(1));
    }

    @Test
    public void aSuggestedCashLineIsDismissed() throws Exception {
        deviceHolds(String.format(EXPENSE, "expenses", 7, "NULL", "'Card charge'", "'4111'", "'N'"),
                "INSERT INTO potential_matches VALUES ('7', '1', 'N')", "INSERT INTO potential_matches VALUES ('7', '2', 'N')");
        ActivityController<MatchingViewController> matching = openMatching();
        UserSteps.click(UserSteps.row(matching.get(), 55105, "Corner Bistro"), null);
        matching.get().findViewById(R.id.is_not_a_match).performClick();
        reply(matching);
        assertEquals(1, count("expenses where expense_rowid = 1"));
        // The cash line stays, and one of the two pairs remains.
        assertEquals(1, count("potential_matches"));
    }

    @Test
    public void anAutomaticMergeIsUndone() throws Exception {
        // Line 8 is the card line the server merged with cash line 9; both originals are kept aside.
        deviceHolds(String.format(EXPENSE, "expenses", 8, "'Harbor Cafe'", "'Card charge'", "'4111'", "'Y'"),
                String.format(EXPENSE, "expenses_backup", 8, "NULL", "'Card charge'", "'4111'", "'N'"),
                String.format(EXPENSE, "expenses_backup", 9, "'Harbor Cafe'", "'Lunch'", "NULL", "'N'"),
                "INSERT INTO potential_matches VALUES ('8', '9', 'Y')");
        ActivityController<MatchingViewController> matching = openMatching();
        matching.get().findViewById(R.id.not_a_match).performClick();
        reply(matching);

        // Both original lines are back, apart again.
        ResultSet lines = DbWorker.execQuery("select expense_rowid, merchant from expenses where expense_rowid in (8, 9) order by 1");
        assertTrue(lines.next());
        assertEquals(null, lines.getString(2));
        assertTrue(lines.next());
        assertEquals("Harbor Cafe", lines.getString(2));
        assertFalse(lines.next());
        // The kept copies are removed once they are restored.
        assertEquals(0, count("expenses_backup"));
    }

    /** The device calendar: one event today, with one guest, as the calendar app keeps it. */
    public static class DeviceCalendar extends android.content.ContentProvider {
        /**
         * Taken once when the class loads, so the event starts at the moment of the test run and
         * lasts one hour (3600000 ms).
         */
        static final long BEGIN = Calendar.getInstance().getTimeInMillis();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the projection the app asks for as its columns, so each row must
            // hold one value per requested column, in that order.
            MatrixCursor rows = new MatrixCursor(projection);
            // Event instance queries get the single event; any other query, such as for its
            // attendees, gets the single guest with a name and an email.
            if (uri.getPath().startsWith("/instances")) {
                rows.addRow(new Object[]{1, 1, "Work", 5, "Client lunch", "Lunch with the Acme team", "Noodle Bar", BEGIN, BEGIN + 3600000, "0"});
            } else {
                rows.addRow(new Object[]{"Ann Lee", "ann@example.com"});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Inserts, deletes and updates change nothing and report that nothing changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the springboard tile with the label, with the permission it asks for. */
    private static Intent openTile(SpringboardController springboard, String label, String permission) throws Exception {
        // The permission is granted before the tap, so the tile can start its screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        UserSteps.tile(springboard, label).performClick();
        // The intent the tile started is returned for the caller to open.
        return nextStarted(springboard);
    }

    /** Picks Meals, enters the amount and saves, as the user does on the detail screen. */
    private static void saveMeal(DetailViewController detail, String amount) throws Exception {
        UserSteps.tapRow(detail, detail.getString(R.string.field_label_type));
        UserSteps.pick(detail, "Meals");
        UserSteps.type(detail, detail.getString(R.string.field_label_amount), amount);
        UserSteps.done(detail);
        // Started intents are read until the close request appears; any other screen started on
        // the way is skipped.
        for (Intent next = nextStarted(detail); next != null; next = nextStarted(detail)) {
            if ("CLOSE_DETAIL_VIEW_UI".equals(next.getStringExtra("IntentAction"))) {
                return;
            }
        }
        // No close request means Done did not save the line.
        throw new AssertionError("not saved");
    }

    @Test
    public void anExpenseFromACalendarEvent() throws Exception {
        // The provider is registered under the system calendar's authority, so the app's calendar
        // queries reach it.
        Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        CalendarViewController calendar = UserSteps.open(CalendarViewController.class, openTile(UserSteps.demoSpringboard(), "Calendar", Manifest.permission.READ_CALENDAR));
        RecyclerView events = calendar.findViewById(R.id.activity_calendar_view_controller_event_recyclcer_view);
        // A fixed 1080 by 1920 layout makes the RecyclerView bind its rows, so child 0 exists to
        // click.
        events.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        events.layout(0, 0, 1080, 1920);
        events.getChildAt(0).performClick();

        saveMeal(UserSteps.open(DetailViewController.class, nextStarted(calendar)), "12.5");
        ResultSet line = DbWorker.execQuery("select justification, start_date from expenses where amount = '12.5'");
        assertTrue(line.next());
        // The event's description becomes the justification and the event's day becomes the start
        // date.
        assertEquals("Lunch with the Acme team", line.getString(1));
        assertEquals(java.time.LocalDate.now().toString(), line.getString(2));
    }

    /**
     * Set by photographReceipt to the controller of the latest photographed receipt, and used by
     * the attachment test to go back to the detail screen.
     */
    private static ActivityController<DetailViewController> detailScreen;

    /** A camera app on the device that saves the photo where it is asked to. */
    private static void installCameraApp() throws Exception {
        // The file provider keeps the folders of an earlier test's app (a test artefact).
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The device reports a camera and one app whose filter answers ACTION_IMAGE_CAPTURE;
        // CATEGORY_DEFAULT is needed for an implicit start to resolve to it.
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName cameraApp = new ComponentName("org.example.camera", "org.example.camera.Capture");
        apps.addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        apps.addIntentFilterForActivity(cameraApp, capture);
    }

    /** The camera app takes the photo asked for by the shot and returns to the screen. */
    private static void takePhoto(Activity camera, ShadowActivity.IntentForResult shot) throws Exception {
        // The photo is written to the Uri the app put in EXTRA_OUTPUT, as a 40 by 60 JPEG at
        // quality 90.
        try (OutputStream out = camera.getContentResolver().openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty because the image is already in the output file.
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
    }

    /** The camera tile with a camera app that saves the photo, then Choose on the preview of the detail screen. */
    private static DetailViewController photographReceipt(SpringboardController springboard) throws Exception {
        installCameraApp();
        // The camera screen starts its capture request for a result, and the request is taken from
        // the shadow.
        DeviceCameraActivity camera = UserSteps.open(DeviceCameraActivity.class, openTile(springboard, "Camera", Manifest.permission.CAMERA));
        takePhoto(camera, shadowOf(camera).getNextStartedActivityForResult());
        // The controller is kept in detailScreen for later back steps.
        detailScreen = UserSteps.openController(DetailViewController.class, nextStarted(camera));
        DetailViewController detail = detailScreen.get();
        // The positive button of the latest dialog is the preview's Choose.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work Choose posted before the options dialog is used.
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** The button of the picture's options dialog that shows the word. */
    private static android.view.View option(String word) {
        // The three buttons are checked in order, and the first visible one showing the word is
        // returned.
        for (int id : new int[]{R.id.field_factory_screen_button_1, R.id.field_factory_screen_button_2, R.id.field_factory_screen_button_3}) {
            android.widget.Button button = ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
            if (word.contentEquals(button.getText()) && button.isShown()) {
                return button;
            }
        }
        throw new AssertionError("no button " + word);
    }

    private static int savedReceipts(String amount) throws Exception {
        // Counts attachments joined to any line saved with that amount text.
        return count("expense_attachments a, expenses e where a.expense_rowid = e.expense_rowid and e.amount = '" + amount + "'");
    }

    @Test
    public void aPhotoTakenWhileTheSystemRecreatedTheCameraScreenReachesTheDetailScreen() throws Exception {
        installCameraApp();
        ActivityController<DeviceCameraActivity> camera = UserSteps.openController(DeviceCameraActivity.class,
                openTile(UserSteps.demoSpringboard(), "Camera", Manifest.permission.CAMERA));
        // The capture request is taken before the recreate, because the camera app still holds it
        // while the screen is remade.
        ShadowActivity.IntentForResult shot = shadowOf(camera.get()).getNextStartedActivityForResult();
        // the system destroys the screen behind the camera app and makes it again
        camera.recreate();
        // The result goes to the remade activity, which must still know where the photo was saved.
        takePhoto(camera.get(), shot);
        Intent detail = nextStarted(camera.get());
        assertEquals(DetailViewController.class.getName(), detail.getComponent().getClassName());
        // The detail screen is handed a path to a non-empty file.
        assertTrue(new java.io.File(detail.getStringExtra("DeviceCameraActivityCapturedData")).length() > 0);
    }

    @Test
    public void aReceiptPhotoIsAttachedToTheNewExpense() throws Exception {
        DetailViewController detail = photographReceipt(UserSteps.demoSpringboard());
        // Attach adds the photo to the new line before it is saved.
        option("Attach").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        saveMeal(detail, "31.5");
        assertEquals(1, savedReceipts("31.5"));
    }

    @Test
    public void theExpensesReceiptsOpenFromItsAttachmentCount() throws Exception {
        DetailViewController detail = photographReceipt(UserSteps.demoSpringboard());
        option("Attach").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The attachments row now starts the viewer for a result.
        UserSteps.tapRow(detail, detail.getString(R.string.field_label_attachments));
        ShadowActivity.IntentForResult start = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AttachmentViewController.class.getName(), start.intent.getComponent().getClassName());
        // the viewer pages through the line's receipt; Back closes it
        ActivityController<AttachmentViewController> viewer = UserSteps.openController(AttachmentViewController.class, start.intent);
        // Laying out the viewer lets the pager hold its pages.
        UserSteps.layOut(viewer.get());
        androidx.viewpager2.widget.ViewPager2 pages = viewer.get().findViewById(R.id.activity_attachment_view_controller_image_pager);
        // One page for the one photo attached.
        assertEquals(1, pages.getAdapter().getItemCount());
        // The left toolbar action closes the viewer.
        viewer.get().findViewById(R.id.field_factory_toolbar_left_action_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.get().isFinishing());
        // The viewer's result is handed to the detail screen by hand, and back is then run on the
        // detail controller.
        shadowOf(detail).receiveResult(start.intent, shadowOf(viewer.get()).getResultCode(), shadowOf(viewer.get()).getResultIntent());
        UserSteps.back(detailScreen);
        saveMeal(detail, "33.5");
        // After the viewer's round trip the saved line still has exactly one attachment.
        assertEquals(1, savedReceipts("33.5"));
    }

    /** Scan on the preview of the photographed receipt: the image goes to the scan service of the user's server. */
    private static DetailViewController scanReceipt(DetailViewController detail) throws Exception {
        option("Scan").performClick();
        // Polls up to 100 times, 50 ms apart (about 5 seconds), idling the main looper each time,
        // until AppState holds a scanned receipt.
        for (int i = 0; i < 100 && AppState.getInstance().getExpenseReceipts().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The scan answered: no "Cannot establish server connection" or "Bad server response".
        assertNull(ShadowToast.getTextOfLatestToast());
        return detail;
    }

    @Test
    public void aScannedReceiptIsReadByTheServerAndAttached() throws Exception {
        LocalServer server = new LocalServer(0);
        try {
            // anna signs in on the server, photographs the receipt from the Camera tile and scans it
            saveMeal(scanReceipt(photographReceipt(UserSteps.serverSpringboard(server))), "32.5");
            assertEquals(1, savedReceipts("32.5"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void whatTheScanReadsFillsTheExpense() throws Exception {
        // The scan service runs on its own HttpServer, which is stopped with no delay in finally.
        HttpServer scanner = RestSession.scanService();
        try {
            DetailViewController detail = photographReceipt(UserSteps.demoSpringboard());
            // The local server reads no values from a receipt: the scan goes to this test's scan service,
            // as the server and sign-in of the session.
            ((ExpenseProfile) ExpenseRepository.getInstance().getProfileAttributes().get(0)).setHostUrl("http://127.0.0.1:" + scanner.getAddress().getPort());
            AppState.getInstance().setUserName("anna");
            AppState.getInstance().setPassword("secret");
            scanReceipt(detail);
            // The screen's current expense is read from its private field to see what the scan
            // filled in.
            Expense expense = ReflectionHelpers.getField(detail, "currentExpense");
            assertEquals("Harbor Cafe", expense.getMerchant());
            // The amount is checked to within 0.001.
            assertEquals(18.4, expense.getTransactionAmount(), 0.001);
            assertEquals("USD", expense.getCurrencyCode());
            // The start date is compared as text in yyyy-MM-dd form.
            assertEquals("2024-03-01", new java.text.SimpleDateFormat("yyyy-MM-dd").format(expense.getStartDate()));
        } finally {
            scanner.stop(0);
        }
    }
}
