package com.oracle.expenses.start;

import static com.oracle.expenses.start.StartPathTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.oracle.Expenses.R;
import com.oracle.expenses.AboutViewController;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.SettingsViewController;
import com.oracle.expenses.SpringboardController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Demo log-in and the springboard. */
@RunWith(RobolectricTestRunner.class)
public class SpringboardTest {

    /**
     * The login screen as the legal terms open it, with the given entries and Login tapped. The
     * replies that come back to the login screen are delivered to it as to a single-top activity.
     * Returns the intent of the next other screen started, or null.
     */
    static Intent logIn(String host, String user, String password) throws Exception {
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
        SpringboardController springboard = Robolectric.buildActivity(SpringboardController.class, next).setup().get();
        nextStarted(springboard);

        // A tile starts the screen its code names: About opens AboutViewController.
        tile(springboard, "About").performClick();
        assertEquals(AboutViewController.class.getName(), nextStarted(springboard).getComponent().getClassName());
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

    static View tile(Activity screen, String label) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        GridView grid = screen.findViewById(R.id.fragment_springboard_grid_view_grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.layout_springboard_grid_item_icon_text);
            if (label.contentEquals(text.getText())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + label);
    }
}
