package com.oracle.expenses.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.attrs.AppState;
import app.expense.db.DbWorker;
import app.expense.db.PageFlowScope;

import com.oracle.Expenses.R;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseJsonSerializer;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ExpensesAppCordovaPlugin;
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.SpringboardController;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Expense entry on the detail screen, from the demo sign-in on, driven by the field events. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseEntryTest {
    private static final String D = "EXM_PIPELINE_DELIMITER";
    private ActivityController<SpringboardController> springboard;

    @Before
    public void signIn() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Each test starts with its own broadcast manager, as a fresh app would.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // The demo sign-in as the login screen makes it (empty host, demouser / demouser).
        ActivityController<LoginViewController> login = Robolectric.buildActivity(LoginViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50070)).setup();
        PageFlowScope.putString("#{applicationScope.isDemoUser}", "demouser");
        PageFlowScope.putString("#{pageFlowScope.isDemoUser}", "demouser");
        DbWorker.closeConnection();
        AppState.getInstance().setSessionId("");
        AppState.getInstance().setBaseUrl("");
        AppState.getInstance().setDeviceId("demouser");
        AppState.getInstance().setCurrentUser("demouser");
        ExpenseProfile profile = new ExpenseProfile("ProfileAttribute");
        profile.setHostUrl("");
        profile.setStsUrl("");
        profile.setUserName("demouser");
        profile.setPassword("demouser");
        new ExpensesAppCordovaPlugin().onActivityResult(Activity.RESULT_OK, new Intent().putExtra("DataObjectJSON",
                "LOGIN_LOGINUI_LOGIN_LOGINUI" + D + new ExpenseJsonSerializer().toJsonObject(profile)));
        Intent next = nextStarted(login.get());
        while (next != null && LoginViewController.class.getName().equals(next.getComponent().getClassName())) {
            login.pause().newIntent(next).resume();
            next = nextStarted(login.get());
        }
        // The springboard takes the signed-in data into the repository.
        login.pause();
        springboard = Robolectric.buildActivity(SpringboardController.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The started screens are recorded app-wide: the sign-in's own are dropped here.
        while (shadowOf(login.get()).getNextStartedActivity() != null) {
        }
    }

    /** A screen started from the springboard, which goes to the background. */
    private DetailViewController open(Intent intent) {
        springboard.pause();
        return Robolectric.buildActivity(DetailViewController.class, intent).setup().get();
    }

    @After
    public void closeDatabase() {
        DbWorker.closeConnection();
        DbWorker.setAllResultSetsToNull();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The plugin's answer to a save: the detail screen started again with an action. */
    private static Intent detailReply(Activity screen) throws InterruptedException {
        for (Intent next = nextStarted(screen); next != null; next = nextStarted(screen)) {
            if (DetailViewController.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** The detail screen as the springboard's Enter tile starts it (origin 50035). */
    private DetailViewController newExpense() {
        return open(new Intent().putExtra("IntentOriginActivity", 50035).putExtra("DetailViewForMileage", "N"));
    }

    /** The broadcast a row, picker or toolbar button sends when the user touches it. */
    private static void tap(Activity screen, int field, int fragment, int factory, String eventData) {
        Intent event = new Intent("expenses_field_factory_adapter_events")
                .putExtra("FieldIdentifier", field).putExtra("FragmentIdentifier", fragment)
                .putExtra("ParentFieldIdentifier", -1).putExtra("ParentFragmentIdentifier", -1)
                .putExtra("FieldFactoryIdentifier", factory).putExtra("EventData", eventData);
        LocalBroadcastManager.getInstance(screen).sendBroadcastSync(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a picker row, picks the entry at the position and confirms it. */
    private static void pick(Activity screen, int row, int position) {
        tap(screen, 1050, row, 5100, null);
        tap(screen, 6620, 6600, 6600, "" + position);
        tap(screen, 6615, 6600, 6600, null);
    }

    private static void type(Activity screen, int row, int factory, String text) {
        tap(screen, 1050, row, factory, text);
    }

    @Test
    public void cashExpenseIsSavedIntoTheExpensesTable() throws Exception {
        DetailViewController screen = newExpense();
        pick(screen, 10015, 1);                        // Travel (templates come by name)
        pick(screen, 10020, 3);                        // Meals (types come by name)
        type(screen, 10025, 5150, "12-Mar-2024");
        type(screen, 10030, 5200, "25.50");
        type(screen, 10050, 5300, "Noodle Bar");
        type(screen, 10075, 6950, "Lunch on the road");
        tap(screen, 6520, 6500, 6500, null);

        assertEquals("CLOSE_DETAIL_VIEW_UI", detailReply(screen).getStringExtra("IntentAction"));
        ResultSet row = DbWorker.execQuery("select type_name, template_id, amount, receipt_currency, merchant"
                + " from expenses where description = 'Lunch on the road'");
        assertTrue(row.next());
        assertEquals("Meals", row.getString(1));
        assertEquals("10001", row.getString(2));
        assertEquals(25.5, Double.parseDouble(row.getString(3)), 0.001);
        assertEquals("USD", row.getString(4));
        assertEquals("Noodle Bar", row.getString(5));
    }

    @Test
    public void aLineWithoutTypeIsRefusedWithTheTypeMessage() throws Exception {
        DetailViewController screen = newExpense();
        pick(screen, 10015, 0);
        type(screen, 10030, 5200, "10");
        type(screen, 10075, 6950, "No type given");
        tap(screen, 6520, 6500, 6500, null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.alert_label_type_is_required),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(detailReply(screen));
        assertFalse(DbWorker.execQuery("select * from expenses where description = 'No type given'").next());
    }

    @Test
    public void aSavedLineIsEditedAndSavedAgain() throws Exception {
        // Demo line 2 (Taxi) opened for editing as the expense list opens it (origin 50005).
        Intent edit = new Intent().putExtra("IntentOriginActivity", 50005)
                .putExtra("ListViewControllerCapturedData", "0" + D + "2" + D + "-1");
        DetailViewController screen = open(edit);
        type(screen, 10075, 6950, "Hotel to airport");
        type(screen, 10030, 5200, "21");
        tap(screen, 6520, 6500, 6500, null);

        assertEquals("CLOSE_DETAIL_VIEW_UI", detailReply(screen).getStringExtra("IntentAction"));
        ResultSet row = DbWorker.execQuery("select description, amount from expenses where expense_rowid = 2");
        assertTrue(row.next());
        assertEquals("Hotel to airport", row.getString(1));
        assertEquals(21.0, Double.parseDouble(row.getString(2)), 0.001);
    }

    @Test
    public void aHistoryLineOpensReadOnlyWithoutSave() {
        Intent history = new Intent().putExtra("IntentOriginActivity", 50045)
                .putExtra("ReportViewControllerCapturedData", "1" + D + "101" + D + "-1")
                .putExtra("ViewInHistoryMode", "Y");
        DetailViewController screen = open(history);
        shadowOf(Looper.getMainLooper()).idle();

        TextView save = screen.findViewById(R.id.field_factory_toolbar_right_action_text);
        assertTrue(save == null || save.getVisibility() != android.view.View.VISIBLE);
        // The rows are display rows: the type row's value cannot be edited.
        TextView typeValue = screen.getFragmentManager().findFragmentByTag("10020").getView()
                .findViewById(R.id.field_factory_free_text_entry_text);
        assertFalse(typeValue.isEnabled());
    }

    @Test
    public void anItemizationLineGoesBackIntoItsParentLine() {
        Expense parent = new Expense("Expense");
        parent.setTemplateId("10001");
        parent.setTransactionAmount("100");
        Intent itemize = new Intent().putExtra("IntentOriginActivity", 50035).putExtra("DetailViewForMileage", "N")
                .putExtra("DetailViewInItemizedMode", "Y").putExtra("DetailViewControllerCapturedData", parent)
                .putExtra("ListViewControllerCapturedData", "0" + D + "0" + D + "-1");
        DetailViewController line = open(itemize);
        pick(line, 10020, 4);                          // Taxi
        type(line, 10030, 5200, "30");
        tap(line, 6520, 6500, 6500, null);

        assertEquals(Activity.RESULT_OK, shadowOf(line).getResultCode());
        Expense back = shadowOf(line).getResultIntent().getParcelableExtra("AccessoryViewResponseData");
        assertEquals(1, back.itemizations.size());
        assertEquals(30.0, ((Expense) back.itemizations.get(0)).getTransactionAmount(), 0.001);
        assertEquals(10001, ((Expense) back.itemizations.get(0)).getTemplateId());
    }

    @Test
    public void aLineSwipedAwayInTheExpenseListIsDeleted() throws Exception {
        springboard.pause();
        ListViewController list = Robolectric.buildActivity(ListViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50005)).setup().get();
        int shown = ExpenseRepository.getInstance().getExpenses().size();
        tap(list, 1050, 55005, 5400, "3" + D + "LIST_DELETE_ACTION");

        assertFalse(DbWorker.execQuery("select * from expenses where expense_rowid = 3").next());
        assertEquals(shown - 1, ExpenseRepository.getInstance().getExpenses().size());
    }

    @Test
    public void aMileageLineCostsItsDistanceAtThePolicyRate() throws Exception {
        // The springboard's Mileage tile; the demo mileage policy pays 0.65 a mile.
        DetailViewController screen = open(new Intent().putExtra("IntentOriginActivity", 50035)
                .putExtra("DetailViewForMileage", "Y"));
        pick(screen, 10020, 6);                        // Vehicle Mileage
        type(screen, 10025, 5150, "12-Mar-2024");
        type(screen, 10145, 5300, "120");
        type(screen, 10075, 6950, "Drive to the client");
        tap(screen, 6520, 6500, 6500, null);

        assertEquals("CLOSE_DETAIL_VIEW_UI", detailReply(screen).getStringExtra("IntentAction"));
        ResultSet row = DbWorker.execQuery("select amount, distance, average_mileage_rate from expenses"
                + " where description = 'Drive to the client'");
        assertTrue(row.next());
        assertEquals(78.0, Double.parseDouble(row.getString(1)), 0.001);
        assertEquals(120.0, Double.parseDouble(row.getString(2)), 0.001);
        assertEquals(0.65, Double.parseDouble(row.getString(3)), 0.001);
    }

    @Test
    public void aReceiptPickedFromAFileIsSavedWithTheLine() throws Exception {
        DetailViewController screen = newExpense();
        File receipt = new File(screen.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(receipt)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(screen, 1250, 10040, 5250, null);          // the receipt button opens the file picker
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.field_factory_screen_button_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(screen, 10020, 3);
        type(screen, 10030, 5200, "9");
        type(screen, 10075, 6950, "Receipt from a file");
        tap(screen, 6520, 6500, 6500, null);

        assertEquals("CLOSE_DETAIL_VIEW_UI", detailReply(screen).getStringExtra("IntentAction"));
        ResultSet row = DbWorker.execQuery("select a.image from expense_attachments a, expenses e"
                + " where a.expense_rowid = e.expense_rowid and e.description = 'Receipt from a file'");
        assertTrue(row.next());
        assertTrue(new File(row.getString(1)).exists());
    }
}
