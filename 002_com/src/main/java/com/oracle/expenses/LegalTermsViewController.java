package com.oracle.expenses;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.attrs.ColorPalette;

import com.oracle.Expenses.R;

/**
 * This class is the view controller for the legal terms view.
 */
public class LegalTermsViewController extends AppCompatActivity {

    /**
     * The Log Tag for this class
     */
    private final String logTag = "LegalTermsViewController";

    /**
     * Handler used to timeout from the legal terms view.
     */
    private Handler timeoutHandler;

    /**
     * The method invoked when creating the activity.
     * @param savedInstanceState The last saved instance of this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_legal_terms_view_controller);

        // Made on the main thread, so its runnables run there.
        timeoutHandler = new Handler();

        WebView terms = findViewById(R.id.activity_legal_terms_view_controller_web_view);
        WebSettings settings = terms.getSettings();
        settings.setJavaScriptEnabled(false);
        // Local asset. JavaScript is off because the page is only displayed.
        terms.loadUrl("file:///android_asset/enduser_license.html");

        final Button agreeButton = (Button)findViewById(R.id.btn_activity_legal_terms_view_controller_agree);
        agreeButton.setTextColor(ColorPalette.blue);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptTermsAndContinue();
            }
        });

        // After 60000 ms (60 s) without a tap on I Agree, the button is clicked automatically and
        // acceptance runs just as for a tap.
        timeoutHandler.postDelayed(new Runnable() {
            public void run() {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                if (!sp.getBoolean("TAP_ON_I_AGREE", false)) {
                    // If we got to this point, it means they haven't tapped I Agree yet
                    agreeButton.performClick();
                }
            }
        }, 60000);
    }

    /**
     * Accepts the terms and continues to the login screen.
     */
    private void acceptTermsAndContinue() {
        if (timeoutHandler != null) {
            // Drops the pending timeout so the automatic click cannot follow a manual one.
            timeoutHandler.removeCallbacksAndMessages(null);
        }

        // Set that they've clicked I Agree
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("TAP_ON_I_AGREE", true);
        // apply writes in the background; the value is readable at once through the same
        // preferences.
        ed.apply();

        // Start login page
        Intent intent = new Intent(this, LoginViewController.class);
        intent.putExtra("IntentOriginActivity", 50070);
        startActivity(intent);
        // Finished so that Back from login does not return here.
        finish();
    }

    /**
     * The method called when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (timeoutHandler != null) {
            // Stops the timeout so it cannot click after the activity is gone.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }
}
