package com.oracle.expenses.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.attrs.AppState;
import app.expense.db.DbWorker;

import com.oracle.Expenses.R;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.SpringboardController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import stubs.server.LocalServer;

/** Basic log-in on the login screen against the local server, then the first sync on the springboard. */
@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {
    private LocalServer server;

    @Before
    public void start() throws Exception {
        // a demo log-in earlier in this JVM leaves the demo database chosen and the session logged in
        ReflectionHelpers.setStaticField(DbWorker.class, "currentKey", null);
        ReflectionHelpers.setStaticField(AppState.class, "instance", ReflectionHelpers.callConstructor(AppState.class));
        DbWorker.closeConnection();
        DbWorker.setAllResultSetsToNull();
        server = new LocalServer(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The login screen with the server's URL, user and password entered and Login tapped; the replies go back to it. */
    private Intent logIn(String user, String password) throws Exception {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ActivityController<LoginViewController> controller = Robolectric.buildActivity(LoginViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50070)).setup();
        LoginViewController login = controller.get();
        ((EditText) login.findViewById(R.id.activity_login_view_controller_host_url_edit_text)).setText(server.url());
        ((EditText) login.findViewById(R.id.activity_login_view_controller_user_name_edit_text)).setText(user);
        ((EditText) login.findViewById(R.id.activity_login_view_controller_password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        Intent next = next(login);
        while (next != null && LoginViewController.class.getName().equals(next.getComponent().getClassName())) {
            controller.pause().newIntent(next).resume();
            next = next(login);
        }
        return next;
    }

    /** The next screen the activity starts while the main looper runs and the server answers (up to 10 s). */
    private static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static String value(String sql) throws Exception {
        ResultSet rs = DbWorker.execQuery(sql);
        return rs.next() ? rs.getString(1) : null;
    }

    @Test
    public void basicLogInOpensTheSpringboardWhichRunsTheFirstSync() throws Exception {
        Intent next = logIn("anna", "secret");
        assertEquals(SpringboardController.class.getName(), next.getComponent().getClassName());
        // the server's profile is the settings row, with no sync date yet
        assertEquals("Anna Berg", value("select employee_name from settings where username = 'anna'"));
        assertNull(value("select last_sync_date from settings"));

        ActivityController<SpringboardController> controller = Robolectric.buildActivity(SpringboardController.class, next).setup();
        assertEquals("anna", ((ExpenseProfile) ExpenseRepository.getInstance().getProfileAttributes().get(0)).getUserName());
        // the sync is due: its progress comes back to the springboard until the progress closes
        String steps = "";
        for (Intent reply = next(controller.get()); reply != null && !"CLOSE_PROGRESSBAR_ON_SPRINGBOARD".equals(reply.getStringExtra("IntentAction"));
             reply = next(controller.get())) {
            steps += reply.getStringExtra("IntentTransferData") + ";";
            controller.pause().newIntent(reply).resume();
        }
        assertTrue(steps, steps.startsWith("Syncing category fields;"));
        assertEquals("3", value("select count(*) from currencies"));
        assertEquals("W40017", value("select report_num from reports where is_for_approval = 'Y'"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), value("select last_sync_date from settings"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        assertNull(logIn("anna", "wrong"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // the log-in answers FusionLogin / 9999, for which the login screen shows the network message
        assertEquals("The server cannot be reached. Check your network or VPN connection.", message.getText().toString().trim());
        assertNull(value("select username from settings"));
    }
}
