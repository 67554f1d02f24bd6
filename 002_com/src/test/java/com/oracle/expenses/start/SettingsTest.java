/*
 * Drives the expense app's settings screen and its session timeout under Robolectric, as a user
 * would, with the demo database or a local stub server behind the log-in. Each test starts with
 * `newProcess` clearing static database and session state. Then `openSpringboard` logs in through
 * `logIn` and stores the springboard controller. `openSettings` opens the settings screen from
 * that stored springboard. Replies are routed by hand: each reply intent is fetched with `next`
 * and given back to the resumed screen as a new intent. The database is then checked through
 * `value`.
 */
package com.oracle.expenses.start;

import static testsupport.UserSteps.layOut;
import static testsupport.UserSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import app.attrs.AppState;
import app.expense.db.DbWorker;
import app.expense.db.PageFlowScope;

import com.oracle.Expenses.R;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.MultiLineMessageViewController;
import com.oracle.expenses.SettingsViewController;
import com.oracle.expenses.SpringboardController;
import com.oracle.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import stubs.server.LocalServer;
import testsupport.UserSteps;

/** The settings screen, opened from the springboard after a log-in, and the session timeout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set only by `openSpringboard`. `openSettings` and `timeoutIntent` read it, so either one
     * must run after a log-in in the same test.
     */
    private ActivityController<SpringboardController> springboard;

    /**
     * Runs before each test. The password test also calls it directly, to stand for a fresh launch
     * within the same JVM.
     */
    @Before
    public void newProcess() {
        // a log-in earlier in this JVM leaves its database chosen and its session state behind
        ReflectionHelpers.setStaticField(DbWorker.class, "currentKey", null);
        // `AppState` is swapped for a new instance made through its own constructor, not set to
        // null. Code that reads the singleton later still gets an object.
        ReflectionHelpers.setStaticField(AppState.class, "instance", ReflectionHelpers.callConstructor(AppState.class));
        // The connection is closed and result sets dropped after the key is cleared. The next
        // database open cannot reuse the previous test's handle.
        DbWorker.closeConnection();
        DbWorker.setAllResultSetsToNull();
    }

    /** The demo database as the log-in finds it: a profile that may change its currency and save its password. */
    private static void prepareDemoData(String sql) throws Exception {
        // A throwaway activity is registered with `PageFlowScope` before the database file is
        // opened.
        PageFlowScope.setActivity(Robolectric.buildActivity(Activity.class).get());
        Connection db = DbWorker.openDatabase("/FinExmDemoDB_V5_1.db");
        // There is no WHERE clause, so every row of `settings` gets both flags set to 'Y'.
        db.prepareStatement("UPDATE settings SET can_change_reimb_currency = 'Y', save_password_locally = 'Y'").executeUpdate();
        if (sql != null) {
            // A null `sql` means no extra statement. The extra statement runs on the same
            // connection, before it is closed.
            db.prepareStatement(sql).executeUpdate();
        }
        // Closing here leaves the app to open the database itself during the log-in.
        db.close();
    }

    /**
     * The entries typed on the login screen and Login tapped; the replies go back to it. The login
     * screen goes to the background when the next screen opens; returns that screen's intent.
     */
    private static Intent logIn(ActivityController<LoginViewController> login, String host, String user, String password) throws Exception {
        // Clears earlier broadcasts, so `next` returns only replies caused by this tap.
        UserSteps.resetBroadcasts();
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_host_url_edit_text)).setText(host);
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_user_name_edit_text)).setText(user);
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_password_edit_text)).setText(password);
        login.get().findViewById(R.id.login_button).performClick();
        Intent next = next(login.get());
        // A reply addressed to `LoginViewController` itself is handed back while the screen is
        // resumed. The loop stops at the first intent for another screen, or at null.
        while (next != null && LoginViewController.class.getName().equals(next.getComponent().getClassName())) {
            login.pause().newIntent(next).resume();
            Intent started = shadowOf(login.get()).getNextStartedActivity();
            // If the resumed login started a screen, that intent is taken. If it is finishing
            // without starting one, null ends the loop. Otherwise the next reply is fetched.
            next = started != null || login.get().isFinishing() ? started : next(login.get());
        }
        // The login screen is left paused, as it would be behind the screen it opens.
        login.pause();
        return next;
    }

    /** Logs in, opens the springboard and lets it finish what its first start asks for (the sync). */
    private void openSpringboard(String host, String user, String password) throws Exception {
        ActivityController<LoginViewController> login = Robolectric.buildActivity(LoginViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50070)).setup();
        // The intent `logIn` returns becomes the springboard's launch intent.
        springboard = Robolectric.buildActivity(SpringboardController.class, logIn(login, host, user, password)).setup();
        // in demo mode the sync only shows its steps; the server's sync answers until the progress
        // closes, the springboard in front meanwhile (a paused screen gets no replies)
        Intent reply = host.isEmpty() ? null : next(springboard.get());
        while (reply != null && !"CLOSE_PROGRESSBAR_ON_SPRINGBOARD".equals(reply.getStringExtra("IntentAction"))) {
            reply = next(springboard.get());
        }
        // Clears screens started during the log-in and sync, so the first `next` in `openSettings`
        // returns the settings intent.
        shadowOf(springboard.get()).clearNextStartedActivities();
    }

    /** The springboard's settings button: the settings screen, the springboard behind it. */
    private ActivityController<SettingsViewController> openSettings() throws Exception {
        springboard.get().findViewById(R.id.field_factory_toolbar_right_action_image).performClick();
        Intent intent = next(springboard.get());
        // The springboard is paused before the settings screen is built, matching a screen going
        // to the background.
        springboard.pause();
        ActivityController<SettingsViewController> settings = Robolectric.buildActivity(SettingsViewController.class, intent).setup();
        shadowOf(settings.get()).clearNextStartedActivities();
        // Lays out the settings screen so its row fragments have views before any `row` lookup.
        layOut(settings.get());
        return settings;
    }

    private static View row(SettingsViewController settings, int eventId, int viewId) {
        // Each row is a fragment tagged with its event id as a string. An id with no such fragment
        // makes `getView()` throw a NullPointerException.
        return settings.getFragmentManager().findFragmentByTag("" + eventId).getView().findViewById(viewId);
    }

    private static String rowText(SettingsViewController settings, int eventId) {
        return ((EditText) row(settings, eventId, R.id.field_factory_picker_entry_text)).getText().toString();
    }

    /** Taps a picker row of the settings row (its event id), then the picker's entry with the label. */
    private static void pick(SettingsViewController settings, int eventId, String label) {
        row(settings, eventId, R.id.field_factory_picker_entry_text).performClick();
        // Lays out again afterwards, so `rowText` reads the picked label rather than the old one.
        UserSteps.pick(settings, label);
        layOut(settings);
    }

    private static String value(String sql) throws Exception {
        ResultSet rs = DbWorker.execQuery(sql);
        // Returns the first column of the first row, or null when the query finds no row.
        return rs.next() ? rs.getString(1) : null;
    }

    /** Save and back: the profile goes to the handler, which rewrites the settings row; the screen closes. */
    private static void saveAndBack(ActivityController<SettingsViewController> settings) throws Exception {
        // The left toolbar action is the save button. Its reply must be the `CLOSE_SETTINGS`
        // action, and delivering it back is what finishes the screen.
        settings.get().findViewById(R.id.field_factory_toolbar_left_action_image).performClick();
        Intent close = next(settings.get());
        assertEquals("CLOSE_SETTINGS", close.getStringExtra("IntentAction"));
        settings.pause().newIntent(close).resume();
        assertTrue(settings.get().isFinishing());
    }

    @Test
    public void changedSettingsAreSavedAndShownAgain() throws Exception {
        prepareDemoData(null);
        openSpringboard("", "demouser", "demouser");
        ActivityController<SettingsViewController> controller = openSettings();
        SettingsViewController settings = controller.get();
        // The currency row starts at USD, the demo profile's currency.
        assertEquals("USD", rowText(settings, 17535));

        // five currencies: the picker; the theme is the spinner above the rows
        pick(settings, 17535, "Euro (EUR)");
        pick(settings, 17520, "Monthly");
        pick(settings, 17560, "Large");
        row(settings, 17530, R.id.field_factory_toggle_button).performClick();
        row(settings, 17550, R.id.field_factory_toggle_button).performClick();
        ((Spinner) settings.findViewById(R.id.activity_settings_view_custom_theme_spinner)).setSelection(3, false);
        layOut(settings);
        assertEquals("Blue", PreferenceManager.getDefaultSharedPreferences(settings).getString("SELECTED_APP_THEME", null));
        assertEquals(0xFF3B5998, ((ColorDrawable) settings.findViewById(R.id.field_factory_toolbar_container_relative_layout).getBackground()).getColor());
        assertEquals("Monthly", rowText(settings, 17520));

        saveAndBack(controller);
        // the password is kept (Base64) once the user asks to save it
        assertEquals("EUR Monthly Large Y Y ZGVtb3VzZXI=", value("SELECT reimburse_currency_code || ' ' || sync_frequency || ' ' || image_size"
                + " || ' ' || save_password_locally_usr || ' ' || activate_logging || ' ' || password FROM settings"));

        // The springboard is resumed first, because `openSettings` taps its button and pauses it
        // again.
        springboard.resume();
        SettingsViewController again = openSettings().get();
        assertEquals("EUR", rowText(again, 17535));
        assertEquals("Monthly", rowText(again, 17520));
        assertEquals("Large", rowText(again, 17560));
        assertTrue(((ToggleButton) row(again, 17550, R.id.field_factory_toggle_button)).isChecked());
    }

    @Test
    public void tenCurrenciesOrMoreAreSearched() throws Exception {
        // Adds five currencies to the demo set, bringing the picker to ten or more. The currency
        // tap then opens a search screen instead of a list.
        prepareDemoData("INSERT INTO currencies (currency_code, currency_name, conversion_rate, Precision) VALUES"
                + " ('CHF', 'Swiss Franc', '1.1', '2'), ('CAD', 'Canadian Dollar', '0.74', '2'), ('AUD', 'Australian Dollar', '0.66', '2'),"
                + " ('SEK', 'Swedish Krona', '0.095', '2'), ('NOK', 'Norwegian Krone', '0.094', '2')");
        openSpringboard("", "demouser", "demouser");
        ActivityController<SettingsViewController> controller = openSettings();

        row(controller.get(), 17535, R.id.field_factory_picker_entry_text).performClick();
        layOut(controller.get());
        // The currency tap must start a screen for a result with request code 55175.
        assertEquals(55175, shadowOf(controller.get()).getNextStartedActivityForResult().requestCode);
        Intent search = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The settings screen is paused while the search screen is in front.
        controller.pause();
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rvResult);
        // Polls at most 100 rounds until the adapter has at least ten rows. Each round advances
        // the main looper by 50 ms and sleeps 20 ms of real time, so work off the main thread also
        // gets wall-clock time.
        for (int i = 0; i < 100 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() < 10); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        layOut(screen);
        // Clicks every laid-out row whose combined text contains "CHF". That click is what
        // finishes the search screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (textIn(rows.getChildAt(i)).contains("CHF")) {
                rows.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
        // The search screen's result is handed to the settings screen by hand, with the search
        // intent as the request, before it resumes.
        shadowOf(controller.get()).receiveResult(search, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        controller.resume();
        layOut(controller.get());
        assertEquals("CHF", rowText(controller.get(), 17535));

        saveAndBack(controller);
        // Only the saved currency code is checked here.
        assertEquals("CHF", value("SELECT reimburse_currency_code FROM settings"));
    }

    /**
     * Collects the text under a view depth-first. A `TextView` gives its own text, and any other
     * non-group view gives "". A group of "CHF" and "Swiss Franc" gives "CHF Swiss Franc ", with a
     * trailing space after each child.
     */
    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += textIn(((ViewGroup) view).getChildAt(i)) + " ";
        }
        return text;
    }

    @Test
    public void syncFromSettingsAgainstTheServer() throws Exception {
        LocalServer server = new LocalServer(0);
        try {
            openSpringboard(server.url(), "anna", "secret");
            ActivityController<SettingsViewController> settings = openSettings();
            // Clearing `last_sync_date` first makes the final check show that this sync wrote
            // today's date.
            DbWorker.executeCommand("update settings set last_sync_date = null");

            // The right toolbar text action starts the sync from the settings screen.
            settings.get().findViewById(R.id.field_factory_toolbar_right_action_text).performClick();
            // the steps come back until the success message and the reloaded data have both
            // arrived, the settings in front meanwhile (a paused screen gets no replies)
            String steps = "";
            boolean reloaded = false;
            while (!reloaded || !steps.contains("Sync successful")) {
                Intent reply = next(settings.get());
                // Passing `steps` as the message shows the steps gathered so far if replies run
                // out.
                assertNotNull(steps, reply);
                // A reply without `RequestResultStatus` counts as the reloaded data. Each reply
                // with it adds its `IntentTransferData` to `steps`, followed by ';'.
                reloaded |= !reply.hasExtra("RequestResultStatus");
                steps += reply.hasExtra("RequestResultStatus") ? reply.getStringExtra("IntentTransferData") + ";" : "";
            }
            assertTrue(steps, steps.contains("Syncing category fields"));
            // The stored date must be today in `yyyy-MM-dd` form.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), value("select last_sync_date from settings"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPasswordSavedAfterAServerLogInSkipsTheLogInAtTheNextLaunch() throws Exception {
        LocalServer server = new LocalServer(0);
        try {
            openSpringboard(server.url(), "anna", "secret");
            ActivityController<SettingsViewController> settings = openSettings();
            // the server's profile lets the password be kept: the settings offer it; the user turns it on
            ToggleButton save = (ToggleButton) row(settings.get(), 17530, R.id.field_factory_toggle_button);
            // Clicking only when it is unchecked leaves the toggle on, whatever the server's
            // profile started it as.
            if (!save.isChecked()) {
                save.performClick();
            }
            saveAndBack(settings);
        } finally {
            server.stop();
        }
        // Resets the statics as a new process would. The saved settings row stays in the database.
        newProcess();
        // Stores the agreement flag and grants location before the splash starts, so neither
        // prompt stands between the splash and the next screen.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("TAP_ON_I_AGREE", true).commit();
        StartPathTest.grantLocation();
        Activity splash = Robolectric.buildActivity(com.oracle.expenses.SplashViewController.class).setup().get();
        // With the password kept, the splash goes straight to the springboard without the login
        // screen.
        assertEquals(SpringboardController.class.getName(), next(splash).getComponent().getClassName());
    }

    /** The time-out's login screen among the screens started so far (the log-in's own late replies come first). */
    private Intent timeoutIntent() {
        // Each call consumes the started screens up to and including the first timeout login.
        // Screens before it are dropped, so a later call sees only newer ones.
        for (Intent next; (next = shadowOf(springboard.get()).getNextStartedActivity()) != null; ) {
            if ("NATIVE_NATIVEUI_TIMEOUT_LOGINUI".equals(next.getStringExtra("IntentTransferData"))) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void anIdleSessionGoesBackToTheLoginAndARelogInContinues() throws Exception {
        openSpringboard("", "demouser", "demouser");
        // the demo profile's 15 idle minutes: nothing after 14, the login screen by the 15th
        springboard.get().onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertNull(timeoutIntent());
        // One more minute reaches the 15th and fires the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent timeout = timeoutIntent();
        assertEquals(LoginViewController.class.getName(), timeout.getComponent().getClassName());
        assertEquals("NATIVE_NATIVEUI_TIMEOUT_LOGINUI", timeout.getStringExtra("IntentTransferData"));
        assertEquals("Your session timed out. Log in again.", ShadowToast.getTextOfLatestToast());

        springboard.pause();
        // The login screen is built from the timeout intent itself. It prefills the user name
        // shown by the next assert.
        ActivityController<LoginViewController> login = Robolectric.buildActivity(LoginViewController.class, timeout).setup();
        EditText user = login.get().findViewById(R.id.activity_login_view_controller_user_name_edit_text);
        assertEquals("demouser", user.getText().toString());
        // The re-login starts no new screen, so `logIn` returns null.
        assertNull(logIn(login, "", "demouser", "demouser"));
        // the login screen closes and the screen in use before comes back
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void legalTermsAndSignOut() throws Exception {
        openSpringboard("", "demouser", "demouser");
        SettingsViewController settings = openSettings().get();

        // The legal terms chevron opens the multi-line message screen. Its `IntentAction` extra
        // carries 17500 as an int.
        settings.findViewById(R.id.field_factory_legal_terms_forward_chevron).performClick();
        Intent terms = next(settings);
        assertEquals(MultiLineMessageViewController.class.getName(), terms.getComponent().getClassName());
        assertEquals(17500, terms.getIntExtra("IntentAction", -1));

        // The single button signs out. It starts the login screen and finishes the settings
        // screen.
        settings.findViewById(R.id.field_factory_single_button).performClick();
        Intent login = next(settings);
        assertEquals(LoginViewController.class.getName(), login.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
