/*
 * Robolectric tests of the launcher path. SplashViewController asks for location permission and
 * goes on whether or not it is granted. On a first run it starts LegalTermsViewController, whose
 * agree button stores TAP_ON_I_AGREE in the default shared preferences and starts
 * LoginViewController. laterLaunchSkipsTheLegalTerms agrees in one launch and starts the splash
 * again in the same test, because Robolectric gives each test fresh preferences.
 */
package com.oracle.expenses.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.nextStarted;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;
import com.oracle.Expenses.R;
import com.oracle.expenses.LegalTermsViewController;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.SplashViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The start path from the launcher: splash, legal terms on the first run, login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * Granting both location permissions up front means the later-launch test never answers a
     * permission request before it reads the next started screen.
     */
    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void firstLaunchShowsLegalTermsThenLoginWithItsTabs() throws Exception {
        SplashViewController splash = Robolectric.buildActivity(SplashViewController.class).setup().get();

        // The location permissions are asked for; a refusal is only logged and the start goes on.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Fine location is the first permission asked for.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // Both permissions are answered as denied, which exercises the refusal branch; the splash
        // must still move on to the terms.
        splash.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        Intent legal = nextStarted(splash);
        assertEquals(LegalTermsViewController.class.getName(), legal.getComponent().getClassName());
        // The splash finishes once it has started the terms, so it does not stay behind them.
        assertTrue(splash.isFinishing());

        LegalTermsViewController terms = Robolectric.buildActivity(LegalTermsViewController.class, legal).setup().get();
        // The license is a bundled HTML asset loaded into the screen's WebView.
        assertEquals("file:///android_asset/enduser_license.html",
                shadowOf((android.webkit.WebView) terms.findViewById(R.id.activity_legal_terms_view_controller_web_view)).getLastLoadedUrl());
        terms.findViewById(R.id.btn_activity_legal_terms_view_controller_agree).performClick();
        // Agreeing persists the flag that later launches read; false is the default returned when
        // the key is absent.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(terms).getBoolean("TAP_ON_I_AGREE", false));

        Intent login = shadowOf(terms).getNextStartedActivity();
        assertEquals(LoginViewController.class.getName(), login.getComponent().getClassName());
        // The login intent carries the origin code that the terms screen sets; -1 is what comes
        // back if the extra is missing, which would fail the check.
        assertEquals(50070, login.getIntExtra("IntentOriginActivity", -1));

        LoginViewController loginScreen = Robolectric.buildActivity(LoginViewController.class, login).setup().get();
        TabLayout tabs = loginScreen.findViewById(R.id.activity_login_view_controller_tab_layout);
        // The login screen offers exactly three tabs, in the order checked below.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Basic", tabs.getTabAt(0).getText().toString());
        assertEquals("STS", tabs.getTabAt(1).getText().toString());
        assertEquals("TRS", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void laterLaunchSkipsTheLegalTerms() throws Exception {
        grantLocation();
        // The first launch: the legal terms, agreed to.
        Intent legal = nextStarted(Robolectric.buildActivity(SplashViewController.class).setup().get());
        LegalTermsViewController terms = Robolectric.buildActivity(LegalTermsViewController.class, legal).setup().get();
        terms.findViewById(R.id.btn_activity_legal_terms_view_controller_agree).performClick();

        // A second splash in the same test sees the stored agreement.
        SplashViewController splash = Robolectric.buildActivity(SplashViewController.class).setup().get();

        Intent next = nextStarted(splash);
        assertNotNull(next);
        // With the terms agreed to, the splash goes straight to the login screen.
        assertEquals(LoginViewController.class.getName(), next.getComponent().getClassName());
    }
}
