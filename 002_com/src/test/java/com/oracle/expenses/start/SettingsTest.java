package com.oracle.expenses.start;

import static com.oracle.expenses.start.StartPathTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.oracle.Expenses.R;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.MultiLineMessageViewController;
import com.oracle.expenses.SettingsViewController;
import com.oracle.expenses.SpringboardController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen, opened from the springboard after the demo log-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void legalTermsAndSignOut() throws Exception {
        Intent next = SpringboardTest.logIn("", "demouser", "demouser");
        SpringboardController springboard = Robolectric.buildActivity(SpringboardController.class, next).setup().get();
        nextStarted(springboard);
        springboard.findViewById(R.id.field_factory_toolbar_right_action_image).performClick();
        SettingsViewController settings = Robolectric.buildActivity(SettingsViewController.class, nextStarted(springboard)).setup().get();
        nextStarted(settings);

        settings.findViewById(R.id.field_factory_legal_terms_forward_chevron).performClick();
        Intent terms = nextStarted(settings);
        assertEquals(MultiLineMessageViewController.class.getName(), terms.getComponent().getClassName());
        assertEquals(17500, terms.getIntExtra("IntentAction", -1));

        settings.findViewById(R.id.field_factory_single_button).performClick();
        Intent login = nextStarted(settings);
        assertEquals(LoginViewController.class.getName(), login.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
