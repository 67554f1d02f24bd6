/*
 * Runs the startup gate: on a rooted device the app closes at once. Otherwise logging, the
 * page-flow scope and settings are set up, and two application-scope values are seeded. If the
 * stored database name is stale, a progress dialog covers the view model's database reset, whose
 * completion rejoins the same path. Missing permissions are then requested, and the path continues
 * whether or not they are granted. The saved agreement flag then chooses between the view model's
 * login check and, after an 800 ms delay, the legal-terms screen.
 */
package com.oracle.expenses;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.attrs.AppLogger;
import app.attrs.Logger;
import permissions.PermissionHelper;
import app.expense.db.PageFlowScope;
import security.RootChecker;
import app.expense.db2.DbOperations;
import app.expense.db2.SettingsStore;
import app.ui.StatusBarHelper;
import app.viewmodel.LoginViewModel;
import app.viewmodel.ViewModelFactory;

import com.oracle.Expenses.R;

public class SplashViewController extends AppCompatActivity {

    private ProgressDialog progressDialog;

    private LoginViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.makeStatusBarTransparent(this);
        setContentView(R.layout.activity_splash_view_controller);

        viewModel = new ViewModelProvider(this, new ViewModelFactory())
                .get(LoginViewModel.class);

        // Check if the device is rooted
        if (RootChecker.isDeviceRooted()) {
            // finishAffinity closes this and the activities below it in the task; the return stops
            // all further setup.
            Toast.makeText(this, R.string.txt_rooted_device_message, Toast.LENGTH_SHORT).show();
            finishAffinity();
            return;
        }

        AppLogger.init(this);
        PageFlowScope.setActivity(this);

        SettingsStore.load();

        PageFlowScope.putString("#{applicationScope.presentAuthenticationChallenge}", "YES");
        PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", 3333333333333L);

        // Check if migration required
        if (DbOperations.isDbNameStale()) {
            showMigrationProgress();
            // Observed with this activity as lifecycle owner, so onMigrationFinished runs only
            // while the activity is at least started.
            viewModel.resetDatabase().observe(this, this::onMigrationFinished);
        } else {
            checkPermissionsAndProceed();
        }
    }

    /**
     * migration finished, go to next screen
     */
    private void onMigrationFinished(Boolean success) {
        // Proceeds whether the reset reported true or false; the flag is not checked.
        dismissProgressDialog();
        checkPermissionsAndProceed();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void showMigrationProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.migrating_database));
        progressDialog.show();
    }

    private void checkPermissionsAndProceed() {
        if (!PermissionHelper.hasRequiredPermissions(this)) {
            requestLocationPermission();
        } else
            proceedToNextScreen();
    }

    /*
        Request location permission
     */
    private void requestLocationPermission() {
        String[] permissions = PermissionHelper.getRequiredPermissions(this);
        // Request code 0 is the case that onRequestPermissionsResult matches before proceeding.
        requestPermissions(permissions, 0);
    }

    /**
     * check location permission granted or not and proceed to next screen
     *
     * @param requestCode  code
     * @param permissions  location permission
     * @param grantResults permission status
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Starts true, so an empty result array, as when the request is interrupted,
                // counts as granted; e.g. [GRANTED, DENIED] stops at the second entry and yields
                // false.
                boolean permissionGranted = true;
                // check for granted permission
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        permissionGranted = false;
                        break;
                    }
                }
                String infoMsg = permissionGranted ? "Location permission are granted" : "Location permission are not granted";
                Logger.logMessage("SplashViewController", "onRequestPermissionsResult", infoMsg);
                // Continues to the next screen whatever the outcome; the flag only chooses the log
                // message.
                proceedToNextScreen();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void proceedToNextScreen() {
        SharedPreferences mDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean tapOnIAgreeButton = mDefaultSharedPreferences
                .getBoolean("TAP_ON_I_AGREE", false);

        // Once the user has agreed, the view model's login check runs and this activity takes no
        // further step here.
        if (tapOnIAgreeButton) {
            viewModel.checkLoginRequired();
        } else {
            // The legal-terms screen opens after 800 ms on the main thread.
            new Handler(getMainLooper()).postDelayed(this::openLegalTerms, 800);
        }
    }

    private void openLegalTerms() {
        Intent legalTermsViewController = new Intent(SplashViewController.this, LegalTermsViewController.class);
        startActivity(legalTermsViewController);
        // Finishing the splash means back from legal terms does not return here.
        finish();
    }
}
