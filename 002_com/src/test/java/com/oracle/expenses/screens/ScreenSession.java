package com.oracle.expenses.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oracle.expenses.ExpenseJsonSerializer;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpensesAppCordovaPlugin;
import com.oracle.expenses.LoginViewController;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Test support: the demo sign-in as the login screen sends it, and the field engine's events. */
final class ScreenSession {

    static final String D = "EXM_PIPELINE_DELIMITER";

    private ScreenSession() {
    }

    /** Signs in as the demo user (empty host, demouser / demouser) and waits for the springboard. */
    static Intent signInAsDemoUser() throws InterruptedException {
        LoginViewController login = Robolectric.buildActivity(LoginViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50070)).setup().get();
        ExpenseProfile profile = new ExpenseProfile("ProfileAttribute");
        profile.setHostUrl("");
        profile.setUserName("demouser");
        profile.setPassword("demouser");
        send("LOGIN_LOGINUI_LOGIN_LOGINUI" + D + new ExpenseJsonSerializer().toJsonObject(profile));
        return nextStarted(login);
    }

    /** Hands an event string to the plugin, as every screen does. */
    static void send(String event) {
        new ExpensesAppCordovaPlugin().onActivityResult(Activity.RESULT_OK, new Intent().putExtra("DataObjectJSON", event));
    }

    /** Runs the main looper (the handler works in the background) until the activity starts another. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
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
