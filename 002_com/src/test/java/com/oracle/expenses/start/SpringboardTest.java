package com.oracle.expenses.start;

import static com.oracle.expenses.start.StartPathTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.attrs.AppState;
import app.expense.db.DbWorker;
import app.expense.db.PageFlowScope;
import app.expense.db2.SettingsStore;

import com.oracle.Expenses.R;
import com.oracle.expenses.AboutViewController;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.SettingsViewController;
import com.oracle.expenses.SplashViewController;
import com.oracle.expenses.SpringboardController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.sql.Connection;
import java.sql.ResultSet;
import java.time.Duration;

/** Demo log-in and the springboard. */
@RunWith(RobolectricTestRunner.class)
public class SpringboardTest {

    /**
     * The login screen as the legal terms open it, with the given entries and Login tapped. The
     * replies that come back to the login screen are delivered to it as to a single-top activity.
     * Returns the intent of the next other screen started, or null.
     */
    static Intent logIn(String host, String user, String password) throws Exception {
        // The broadcast manager is process-wide: screens of earlier tests must not hear the taps.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ActivityController<LoginViewController> controller = Robolectric.buildActivity(LoginViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50070)).setup();
        LoginViewController login = controller.get();
        ((EditText) login.findViewById(R.id.activity_login_view_controller_host_url_edit_text)).setText(host);
        ((EditText) login.findViewById(R.id.activity_login_view_controller_user_name_edit_text)).setText(user);
        ((EditText) login.findViewById(R.id.activity_login_view_controller_password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        Intent next = nextStarted(login);
        for (int step = 0; step < 4 && next != null
                && LoginViewController.class.getName().equals(next.getComponent().getClassName()); step++) {
            controller.pause().newIntent(next).resume();
            next = nextStarted(login);
        }
        return next;
    }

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

        // A tile starts the screen its code names: About opens AboutViewController.
        tile(springboard, "About").performClick();
        assertEquals(AboutViewController.class.getName(), nextStarted(springboard).getComponent().getClassName());
        // The toolbar's settings button opens the settings.
        springboard.findViewById(R.id.field_factory_toolbar_right_action_image).performClick();
        assertEquals(SettingsViewController.class.getName(), nextStarted(springboard).getComponent().getClassName());

        // The sync a login asks for when the data is not loaded yet: in demo mode the springboard
        // only shows the scripted progress, then closes it.
        controller.pause().newIntent(new Intent().putExtra("IntentOriginActivity", 50090)
                .putExtra("IntentAction", "LOGIN_SUCCESS_PERFORM_SYNC_SPRINGBOARDUI")).resume();
        TextView progress = springboard.findViewById(R.id.field_factory_progress_bar_with_messages_text_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals("Syncing category fields", progress.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(progress.isShown());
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
    public void quickAddSavesAnExpenseAndTheCountChanges() throws Exception {
        Intent next = logIn("", "demouser", "demouser");
        ActivityController<SpringboardController> controller = Robolectric.buildActivity(SpringboardController.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        // Type field, the picker's first type (the demo types the quick entry offers), amount, Add.
        tap(controller.get(), 15105, 15100, null);
        tap(controller.get(), 6620, 6600, "0");
        tap(controller.get(), 15110, 15100, "12.50");
        tap(controller.get(), 15115, 15100, null);
        Intent reply = nextStarted(controller.get());
        assertEquals("CLOSE_PROGRESSBAR_ON_SPRINGBOARD", reply.getStringExtra("IntentAction"));
        controller.pause().newIntent(reply).resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ExpenseRepository.getInstance().getExpenses().size());
        ResultSet saved = DbWorker.execQuery("SELECT count(*) FROM expenses");
        saved.next();
        assertEquals(7, saved.getInt(1));
    }

    @Test
    public void aSavedLoginGoesFromTheSplashToTheSpringboard() throws Exception {
        // A new process: no connection, no database chosen yet; what the first launch and a login
        // with "save password" left behind.
        DbWorker.closeConnection();
        ReflectionHelpers.setStaticField(DbWorker.class, "currentKey", null);
        ReflectionHelpers.setStaticField(AppState.class, "instance", ReflectionHelpers.callConstructor(AppState.class));
        PageFlowScope.setActivity(Robolectric.buildActivity(Activity.class).get());
        Connection db = DbWorker.openDatabase("/FinExmMobileDB_V5_1.db");
        db.prepareStatement("INSERT INTO settings (hosturl, username, password, save_password_locally, save_password_locally_usr,"
                + " authentication_type, server_version, sync_frequency, last_sync_date, can_access_company_cc, can_access_project_tasks)"
                + " VALUES ('http://localhost:1', 'pat', 'c2VjcmV0', 'Y', 'Y', '0', '1.9', 'Manual', '2024-03-01', 'false', 'false')").executeUpdate();
        db.close();
        new SettingsStore(null, "/FinExmMobileDB_V5_1.db");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("TAP_ON_I_AGREE", true).commit();
        StartPathTest.grantLocation();

        SplashViewController splash = Robolectric.buildActivity(SplashViewController.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(SpringboardController.class.getName(), next.getComponent().getClassName());
        // The springboard opens as SHOW_SPRINGBOARD_MANDATORY opens it: with no action of a login.
        assertNull(next.getStringExtra("IntentAction"));
    }

    @Test
    public void theResponsiveSettingShowsTheExpenseList() throws Exception {
        stubs.server.LocalServer server = new stubs.server.LocalServer(0);
        try {
            // the local server turns the responsive layout on for mei
            Intent next = logIn(server.url(), "mei", "secret");
            SpringboardController springboard = Robolectric.buildActivity(SpringboardController.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(springboard.getSupportFragmentManager().findFragmentByTag("ExpenseListFragment"));
            assertEquals(View.VISIBLE, springboard.findViewById(R.id.view_expenses).getVisibility());
        } finally {
            server.stop();
            expense.ui.RestSession.forgetOptions();
        }
    }

    /** The broadcast a springboard field or picker row sends when the user touches it. */
    static void tap(Activity screen, int fieldId, int fragmentId, String eventData) {
        Intent event = new Intent("expenses_field_factory_adapter_events")
                .putExtra("FieldIdentifier", fieldId).putExtra("FragmentIdentifier", fragmentId)
                .putExtra("ParentFieldIdentifier", -1).putExtra("ParentFragmentIdentifier", -1)
                .putExtra("FieldFactoryIdentifier", 5400).putExtra("EventData", eventData);
        LocalBroadcastManager.getInstance(screen).sendBroadcastSync(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String badge(Activity screen, String label) {
        TextView badge = tile(screen, label).findViewById(R.id.layout_springboard_grid_item_badge_text);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "0";
    }

    static View tile(Activity screen, String label) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View found = tile(decor, label);
        if (found == null) {
            throw new AssertionError("no tile " + label);
        }
        return found;
    }

    /** The tile with the label on any page of the springboard's grid pager. */
    static View tile(View view, String label) {
        if (view instanceof GridView && view.getId() == R.id.fragment_springboard_grid_view_grid_view) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView text = grid.getChildAt(i).findViewById(R.id.layout_springboard_grid_item_icon_text);
                if (label.contentEquals(text.getText())) {
                    // Swipes the pager to the tile's page, as the user does before tapping it.
                    View page = grid;
                    while (!(page.getParent() instanceof ViewPager)) {
                        page = (View) page.getParent();
                    }
                    ((ViewPager) page.getParent()).setCurrentItem(
                            (Integer) ReflectionHelpers.getField(page.getLayoutParams(), "position"), false);
                    shadowOf(Looper.getMainLooper()).idle();
                    return grid.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
