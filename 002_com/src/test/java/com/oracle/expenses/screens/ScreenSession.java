package com.oracle.expenses.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.expense.db.DbWorker;

import com.oracle.Expenses.R;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.SpringboardController;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Test support: the demo sign-in on the login screen, and the field engine's events. */
final class ScreenSession {

    static final String D = "EXM_PIPELINE_DELIMITER";

    private ScreenSession() {
    }

    /**
     * Signs in as the demo user (empty host, demouser / demouser) on the login screen, hands the
     * plugin's answers back to it, opens the springboard and returns the springboard's intent.
     */
    static Intent signInAsDemoUser() throws Exception {
        resetBroadcasts();
        // A fresh start of the app: no database open and no rows cached from an earlier test.
        DbWorker.closeConnection();
        DbWorker.setAllResultSetsToNull();
        ActivityController<LoginViewController> login = Robolectric.buildActivity(LoginViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50070)).setup();
        foreground = login;
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_host_url_edit_text)).setText("");
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_user_name_edit_text)).setText("demouser");
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_password_edit_text)).setText("demouser");
        login.get().findViewById(R.id.login_button).performClick();
        for (int i = 0; i < 5; i++) {
            Intent next = nextStarted(login.get());
            if (next == null || !LoginViewController.class.getName().equals(next.getComponent().getClassName())) {
                if (next != null) {
                    openController(SpringboardController.class, next);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
                return next;
            }
            login.pause().newIntent(next).resume();
        }
        return null;
    }

    private static ActivityController<? extends Activity> foreground;

    /** Opens a screen as the user reaches it: the screen in front goes to the background first. */
    static <T extends Activity> ActivityController<T> openController(Class<T> screen, Intent intent) {
        if (foreground != null) {
            foreground.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        foreground = controller;
        return controller;
    }

    /** The user comes back to a screen in the background: the one in front has closed. */
    static <T extends Activity> T back(ActivityController<T> screen) {
        foreground.pause();
        foreground = screen;
        return screen.resume().get();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return openController(screen, intent).get();
    }

    /** The broadcast manager is a process-wide singleton: screens of earlier tests must not hear this test's taps. */
    static void resetBroadcasts() throws Exception {
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper (the handler works in the background) until the activity starts another. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // a late reply of the sign-in to the login screen is meant for no later screen
            if (next != null && (activity instanceof LoginViewController || next.getComponent() == null
                    || !LoginViewController.class.getName().equals(next.getComponent().getClassName()))) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The broadcast a row's field sends, with the factory that built it (a typed value, or null for a tap). */
    static void field(Activity activity, int fieldId, int fragmentId, int factoryId, String value) {
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("expenses_field_factory_adapter_events")
                .putExtra("FieldIdentifier", fieldId).putExtra("FragmentIdentifier", fragmentId)
                .putExtra("FieldFactoryIdentifier", factoryId).putExtra("EventData", value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The broadcast a field, list row or toolbar button sends when the user touches it. */
    static void tap(Activity activity, int fieldId, int fragmentId, String eventData) {
        Intent event = new Intent("expenses_field_factory_adapter_events");
        event.putExtra("FieldIdentifier", fieldId);
        event.putExtra("FragmentIdentifier", fragmentId);
        event.putExtra("ParentFieldIdentifier", -1);
        event.putExtra("ParentFragmentIdentifier", -1);
        event.putExtra("FieldFactoryIdentifier", 5400);
        event.putExtra("EventData", eventData);
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(event);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
