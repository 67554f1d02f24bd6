/*
 * Drives the login screen: it collects host, STS URL, user name and password, picks a login route
 * from the typed values and the selected scheme, and sends the outcome as delimited message
 * strings through ExpensesAppCordovaPlugin.onActivityResult. performLogin chooses the demo, SSO,
 * TRS or basic route. The SSO and TRS routes start other activities and set redirectedForSso or
 * redirectedForTrs, and the next setup pass of onResume reads those flags to post a validation
 * message 500 ms later. onResume reads results from intent extras, except on the first resume
 * after onCreate, which instead loads the first stored profile into the fields. profileAttribute,
 * the static authenticationType and the AppState singleton are shared state the routes read and
 * write, and createFragments must run before toggleProgressDialog can show or hide the progress
 * fragment.
 */
package com.oracle.expenses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import barcode.BarcodeResult;
import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.ExpenseValidator;
import app.attrs.Logger;
import app.attrs.ThemeManager;
import app.ui2.FeedbackDialogs;
import intents.IntentHelper;
import app.expense.db.DbWorker;
import app.expense.db.PageFlowScope;
import app.viewmodel.LoginViewModel;
import app.viewmodel.ViewModelFactory;
import widgets.SelectionActionModeCallback;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.oracle.Expenses.R;
import com.oracle.barcodereader.BarcodeReaderActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Login screen. It offers three schemes (basic, STS, TRS), routes to demo, SSO or TRS login, and
 * passes login messages on through ExpensesAppCordovaPlugin. onResume handles the results that return
 * through intents.
 */
public class LoginViewController extends ExpensesBaseActivity implements TabLayout.OnTabSelectedListener
{
    /**
     * Scheme in use: 0 basic, 1 STS, 2 TRS, matching the tab positions set up in onCreate;
     * onCreate treats -1 from a stored profile as unset and infers a value. Because it is static,
     * its value carries over to later instances of this activity in the same process, and
     * performLogin branches on it.
     */
    private static int authenticationType;
    /**
     * Working copy of the login profile. onCreate and the setup pass of onResume leave it non-null
     * on every path, as either the first stored entry from ExpenseRepository or a fresh profile
     * seeded from AppState.
     */
    private ExpenseProfile profileAttribute = null;
    private TabLayout tabLayout;
    private EditText hostUrlEditText;
    private TextInputLayout hostUrlLayout;
    private EditText stsUrlEditText;
    private TextInputLayout stsUrlLayout;
    private EditText userNameEditText;
    private TextInputLayout userNameLayout;
    private EditText passwordEditText;
    private TextInputLayout passwordLayout;
    /**
     * Passed as total and current to the progress fragment; nothing in this class changes them
     * from 0.
     */
    private int progressCurrent = 0;
    private int progressTotal = 0;
    /**
     * Snapshot of the first stored profile taken in onResume. The automatic SSO relaunch at the
     * end of onResume needs the host, STS URL and user name here to be non-empty.
     */
    private String savedHostUrl = null;
    private String savedStsUrl = null;
    private String savedUserName = null;
    private String savedPassword = null;
    private String progressMessage = null;
    private final String logTag = "LoginViewController";
    /**
     * Set just before handing off to the SSO or TRS screen and cleared once login reaches the
     * springboard or the screen closes. While one is set, onResume posts a validation message, and
     * createFragments keeps the window locked with the logging-in progress shown.
     */
    private boolean redirectedForSso = false;
    private boolean redirectedForTrs = false;
    /**
     * True only when the last setup pass of onResume saw the native timeout marker. Every login
     * message built here then gets a delimiter and that marker appended.
     */
    private boolean nativeTimeout = false;
    /**
     * Set in onCreate and cleared at the end of the next setup pass in onResume, so the first
     * resume after creation always reloads the stored profile instead of reading intent results.
     */
    private boolean onCreateCalled = false;
    /**
     * Guards createFragments so the toolbar and progress fragments are added only once per
     * instance.
     */
    private boolean fragmentsCreated = false;
    private boolean progressVisible = false;
    /**
     * Created by createFragments; toggleProgressDialog shows or hides it, so it has to exist
     * first.
     */
    private Fragment progressFragment = null;
    /**
     * Built in onCreate through ViewModelFactory; supplies the XSRF token and the responsive flag
     * as observable results.
     */
    private LoginViewModel viewModel;

    // Only logs; the activity is not actually recreated.
    @Override
    public void recreate()
    {
        Logger.logMessage(logTag, "recreate", "Start");
        Logger.logMessage(logTag, "recreate", "End");
    }

    /**
     * Applies a scheme picked on the tab strip, but only once profileAttribute exists. The
     * position is stored in the profile as text, so position 2 becomes "2", and it is copied into
     * the static authenticationType and AppState. The visible fields then follow the scheme.
     * Switching to basic drops the STS URL, and switching to TRS drops the user name, password and
     * STS URL from both the saved copies and the profile. The closing recreate call only logs.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        Logger.logMessage(logTag, "onTabSelected", "Start");
        Logger.logMessage(logTag, "onTabSelected", "Position: " + tab.getPosition());
        if (profileAttribute != null)
        {
            profileAttribute.setAuthenticationType("" + tab.getPosition());
            if (tab.getPosition() == 0)
            {
                authenticationType = 0;
                hostUrlLayout.setVisibility(View.VISIBLE);
                userNameLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);
                stsUrlLayout.setVisibility(View.GONE);
                savedStsUrl = null;
                profileAttribute.setStsUrl(null);
                AppState.getInstance().setAuthenticationType(authenticationType);
                Logger.logMessage(logTag, "onCreate", "CP7");
            }
            else if (tab.getPosition() == 1)
            {
                authenticationType = 1;
                hostUrlLayout.setVisibility(View.VISIBLE);
                userNameLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);
                stsUrlLayout.setVisibility(View.VISIBLE);
                AppState.getInstance().setAuthenticationType(authenticationType);
                Logger.logMessage(logTag, "onCreate", "CP8");
            }
            else if (tab.getPosition() == 2)
            {
                authenticationType = 2;
                hostUrlLayout.setVisibility(View.VISIBLE);
                userNameLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                stsUrlLayout.setVisibility(View.GONE);
                savedUserName = null;
                profileAttribute.setUserName(null);
                savedPassword = null;
                profileAttribute.setPassword(null);
                savedStsUrl = null;
                profileAttribute.setStsUrl(null);
                AppState.getInstance().setAuthenticationType(authenticationType);
                Logger.logMessage(logTag, "onCreate", "CP9");
            }
            recreate();
        }

        Logger.logMessage(logTag, "onTabSelected", "End");
    }

    /**
     * No work happens when a tab loses selection; the callback for the newly selected tab does it.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {
    }

    /**
     * Reselecting the current tab leaves the scheme unchanged.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {
    }

    /**
     * Turns a tap on the STS field's left compound drawable into a barcode scan with request code
     * 1209, which onActivityResult routes into the STS field. Only ACTION_UP counts, and the raw
     * screen x is compared with the drawable's width. With a 48 px icon, a release at x 30 starts
     * the scan and returns true to consume the event, while x 60 returns false and the field
     * handles the touch as usual. The field must have a left drawable.
     */
    private boolean onStsUrlTouch(View v, MotionEvent event)
    {
        boolean flag = false;
        final int DRAWABLE_LEFT = 0;
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (event.getRawX() <= (stsUrlEditText.getCompoundDrawables()[DRAWABLE_LEFT].getBounds().width()))
            {
                startBarcodeScan(1209);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Click handler for the login button; the 6520 broadcast in onBroadcastMessage reaches the
     * same performLogin.
     */
    private void onLoginClick(View v)
    {
        performLogin();
    }

    /**
     * Runs when the XSRF token request started in validateHostAndLogin delivers a value. It marks
     * the TRS hand-off so the next onResume validates the token, hides the progress shown while
     * fetching, and passes the host and token to TRSLoginViewController as extras.
     */
    private void startTrsLogin(String hostUrl, String xsrfToken)
    {
        redirectedForTrs = true;
        toggleProgressDialog(false);
        Intent intent = new Intent(LoginViewController.this, TRSLoginViewController.class);
        intent.putExtra("EBS_HOST_URL", hostUrl);
        intent.putExtra("CSRFT_TOKEN", xsrfToken);
        startActivity(intent);
    }

    /**
     * Records whether the server reported a responsive app. Only "Y" or "true" store true, so
     * "yes", "N", null or an empty flag all store false. In every case login continues: both
     * redirect flags are cleared and the springboard opens.
     */
    private void onResponsiveFlagReceived(String flag)
    {
        if (flag != null && !flag.isEmpty())
        {
            PageFlowScope.putBooleanType("PREF_KEY_IS_RESPONSIVE_APP",
                    "Y".equals(flag) || "true".equals(flag));
        }
        else
        {
            PageFlowScope.putBooleanType("PREF_KEY_IS_RESPONSIVE_APP", false);
        }

        toggleProgressDialog(false);
        redirectedForSso = false;
        redirectedForTrs = false;
        openSpringboard();
    }

    /**
     * Starts the barcode reader for a result. The request code tells onActivityResult which field
     * receives the scanned text: 1208 for the host, 1209 for the STS URL.
     */
    private void startBarcodeScan(int requestCode)
    {
        Intent intent = BarcodeReaderActivity.createIntent(this, true, false);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Final step of a successful login. CLEAR_TOP with SINGLE_TOP reuses a springboard already in
     * the back stack and drops the activities above it. The extras name origin 50090 and the
     * proceed action, and finish removes the login screen so Back does not return to it.
     */
    private void openSpringboard()
    {
        Intent intent = new Intent(LoginViewController.this, SpringboardController.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("IntentOriginActivity", 50090);
        intent.putExtra("IntentAction", "LOGIN_SUCCESS_PROCEED_TO_SPRINGBOARDUI");
        startActivity(intent);
        finish();
    }

    /**
     * Used for schemes 0 and 1. The checks run in this order: host, user name, password, then
     * profile, and only the first failure is reported. On success the credentials go into both
     * AppState and the profile, the profile is serialized to JSON behind the login prefix, and the
     * message is handed to ExpensesAppCordovaPlugin with the progress shown.
     */
    private void performBasicLogin(String hostUrl, String userName, String password, String stsUrl)
    {
        if (ExpenseValidator.isBlank(hostUrl))
        {
            showErrorDialog(getResources().getString(R.string.alert_label_enter_host_url));
            return;
        }
        if (ExpenseValidator.isBlank(userName))
        {
            showErrorDialog(getResources().getString(R.string.alert_label_enter_user_name));
            return;
        }
        if (ExpenseValidator.isBlank(password))
        {
            showErrorDialog(getResources().getString(R.string.alert_label_enter_password));
            return;
        }
        if (profileAttribute == null)
        {
            showErrorDialog(getResources().getString(R.string.alert_label_login_server_failed));
            return;
        }
        // AppState keeps the host under setHostUrl, the STS URL under setStsUrl, the user under
        // setUserName and the password under setPassword. onResume reads the last two back.
        AppState.getInstance().setHostUrl(hostUrl);
        AppState.getInstance().setStsUrl(stsUrl);
        AppState.getInstance().setUserName(userName);
        AppState.getInstance().setPassword(password);
        profileAttribute.setHostUrl(hostUrl);
        profileAttribute.setStsUrl(stsUrl);
        profileAttribute.setUserName(userName);
        profileAttribute.setPassword(password);
        ExpenseJsonSerializer serializer = new ExpenseJsonSerializer();
        // Message shape: login prefix, delimiter, profile JSON. When nativeTimeout is set, a
        // second delimiter and NATIVE_NATIVEUI_TIMEOUT_LOGINUI follow the JSON.
        String stringToPass = "LOGIN_LOGINUI_LOGIN_LOGINUIEXM_PIPELINE_DELIMITER" + serializer.toJsonObject(profileAttribute);
        if (nativeTimeout)
        {
            stringToPass = stringToPass + "EXM_PIPELINE_DELIMITERNATIVE_NATIVEUI_TIMEOUT_LOGINUI";
        }
        Intent resultIntentForBackground = new Intent();
        resultIntentForBackground.putExtra("DataObjectJSON", stringToPass);
        ExpensesAppCordovaPlugin result = new ExpensesAppCordovaPlugin();
        result.onActivityResult(Activity.RESULT_OK, resultIntentForBackground);
        // progressMessage must be set before toggleProgressDialog runs, because that method reads
        // it when it refreshes the progress fragment.
        progressMessage = getResources().getString(R.string.background_event_logging_in);
        toggleProgressDialog(true);
        // From here on the window ignores touches. The failure and mismatch branches of onResume
        // clear the flag, and so does a later setup pass when no sync is in progress.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Chosen by performLogin only for an empty host with the demo credentials. It does nothing
     * without a profile, and it uses the first profile from ExpenseValidator when one exists. The
     * demo markers go into PageFlowScope under both the application-scope and page-flow keys, and
     * the DbWorker connection is closed. The same login message as basic login is then built and
     * sent.
     */
    private void performDemoLogin(String userName, String password)
    {
        if (profileAttribute == null)
        {
            return;
        }
        if (ExpenseValidator.getFirstProfile() != null)
        {
            profileAttribute = ExpenseValidator.getFirstProfile();
        }
        PageFlowScope.putString("#{applicationScope.isDemoUser}", "demouser");
        PageFlowScope.putString("#{pageFlowScope.isDemoUser}", "demouser");
        DbWorker.closeConnection();
        // The demo host is empty; it is kept as the host, as the other logins keep theirs.
        AppState.getInstance().setHostUrl("");
        AppState.getInstance().setUserName(userName);
        AppState.getInstance().setPassword(password);
        profileAttribute.setUserName(userName);
        profileAttribute.setPassword(password);
        ExpenseJsonSerializer serializer = new ExpenseJsonSerializer();
        String stringToPass = "LOGIN_LOGINUI_LOGIN_LOGINUIEXM_PIPELINE_DELIMITER" + serializer.toJsonObject(profileAttribute);
        if (nativeTimeout)
        {
            stringToPass = stringToPass + "EXM_PIPELINE_DELIMITERNATIVE_NATIVEUI_TIMEOUT_LOGINUI";
        }
        Intent resultIntentForBackground = new Intent();
        resultIntentForBackground.putExtra("DataObjectJSON", stringToPass);
        ExpensesAppCordovaPlugin result = new ExpensesAppCordovaPlugin();
        result.onActivityResult(Activity.RESULT_OK, resultIntentForBackground);
        progressMessage = getResources().getString(R.string.background_event_logging_in);
        toggleProgressDialog(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Hands login to SSOLoginViewController for any host ending in /SSO, whatever tab is selected.
     * Once the host and user name pass their checks, redirectedForSso is set so the next onResume
     * validates the SSO cookie. AppState receives the host with its /SSO suffix, because the
     * suffix is cut only afterwards, from the copy sent in the intent.
     */
    private void performStsLogin(String hostUrl, String userName, String stsUrl)
    {
        if (ExpenseValidator.isBlank(hostUrl))
        {
            showErrorDialog(getResources().getString(R.string.alert_label_enter_host_url));
            return;
        }
        if (ExpenseValidator.isBlank(userName))
        {
            showErrorDialog(getResources().getString(R.string.alert_label_enter_user_name));
            return;
        }
        if (profileAttribute == null)
        {
            showErrorDialog(getResources().getString(R.string.alert_label_login_server_failed));
            return;
        }
        redirectedForSso = true;
        AppState.getInstance().setHostUrl(hostUrl);
        AppState.getInstance().setStsUrl(stsUrl);
        AppState.getInstance().setUserName(userName);
        if (hostUrl.toUpperCase().endsWith("/SSO"))
        {
            // Cuts at the first /SSO in any letter case: "h/Sso" gives index 1, so the host sent
            // is "h".
            hostUrl = hostUrl.substring(0, hostUrl.toUpperCase().indexOf("/SSO"));
        }
        // A missing save flag counts as "N"; both flags must be "Y" before a stored password is
        // sent.
        String savePasswordLocally = profileAttribute.getSavePasswordLocally() == null ? "N" : profileAttribute.getSavePasswordLocally();
        String savePasswordLocallyUsr = profileAttribute.getSavePasswordLocallyUsr() == null ? "N" : profileAttribute.getSavePasswordLocallyUsr();
        // Sentinel sent when no usable password exists. A stored password that is null, "EXMNULL",
        // "null" or empty, or that is not valid Base64, leaves the sentinel in place.
        String ssoLoginPassword = "EXMNULL";
        if ("Y".equals(savePasswordLocally) && "Y".equals(savePasswordLocallyUsr) && profileAttribute.getPassword() != null && !"EXMNULL".equals(profileAttribute.getPassword()) && !"null".equals(profileAttribute.getPassword()) && !"".equals(profileAttribute.getPassword()))
        {
            try
            {
                // The stored password is Base64 text, and its decoded bytes are read as UTF-8. On
                // bad input Base64.decode throws IllegalArgumentException, which is logged and
                // leaves the sentinel.
                byte[] data = Base64.decode(profileAttribute.getPassword(), Base64.DEFAULT);
                String passwordString = new String(data, StandardCharsets.UTF_8);
                ssoLoginPassword = passwordString;
                Logger.logMessage(logTag, "performSTSLoginLogin", "Password for basic auth consumption set");
            }
            catch (IllegalArgumentException e)
            {
                Logger.logException(logTag, "performSTSLoginLogin", e);
            }
        }
        Intent intent = new Intent(LoginViewController.this, SSOLoginViewController.class);
        intent.putExtra("EBS_HOST_URL", hostUrl);
        intent.putExtra("EBS_SSO_USERNAME", userName);
        intent.putExtra("EBS_SSO_URL", stsUrl);
        intent.putExtra("EBS_SSO_PASSWORD", ssoLoginPassword);
        startActivity(intent);
    }

    /**
     * Routes the login button. The keyboard is hidden first. The host and password are trimmed,
     * but the user name and STS URL are taken as typed. The first matching route wins: demo login
     * for an empty host with the demo credentials, SSO for any host ending in /SSO, TRS when
     * authenticationType is 2, and basic login for 0 or 1. Any other value does nothing.
     */
    private void performLogin()
    {
        View view = this.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        String hostUrl = hostUrlEditText.getText().toString().trim();
        String userName = userNameEditText.getText().toString();
        String password = passwordEditText.getText().toString().trim();
        String stsUrl = stsUrlEditText.getText().toString();
        // The user name is compared ignoring case and the password exactly; a host of only spaces
        // counts as empty after trimming.
        if (hostUrl.isEmpty() && "demouser".equalsIgnoreCase(userName) && "demouser".equals(password))
        {
            performDemoLogin(userName, password);
            return;
        }
        // The /SSO suffix outranks the selected tab, so even scheme 2 goes through SSO for such a
        // host.
        if (!hostUrl.isEmpty() && hostUrl.toUpperCase().endsWith("/SSO"))
        {
            performStsLogin(hostUrl, userName, stsUrl);
            return;
        }
        if (authenticationType == 2)
        {
            validateHostAndLogin(hostUrl);
            return;
        }

        if (authenticationType == 0 || authenticationType == 1)
        {
            performBasicLogin(hostUrl, userName, password, stsUrl);
        }
    }

    /**
     * TRS route. A blank host is reported; otherwise the host is stored in AppState. Hosts
     * accepted by ExpenseUtils.hasSuffix go straight to TRSLoginViewController without a token.
     * Other hosts first fetch an XSRF token through the view model while a progress message shows,
     * and each value delivered to the observer calls startTrsLogin.
     */
    private void validateHostAndLogin(String hostUrl)
    {
        if (ExpenseValidator.isBlank(hostUrl))
        {
            showErrorDialog(getResources().getString(R.string.alert_label_enter_host_url));
            return;
        }
        AppState.getInstance().setHostUrl(hostUrl);
        if (ExpenseUtils.hasSuffix(hostUrl))
        {
            // The TRS hand-off is marked before startActivity, so the resume after the TRS screen
            // returns runs the token validation.
            redirectedForTrs = true;
            Intent intent = new Intent(LoginViewController.this, TRSLoginViewController.class);
            intent.putExtra("EBS_HOST_URL", hostUrl);
            startActivity(intent);
            return;
        }
        progressMessage = getResources().getString(R.string.background_event_processing_data);
        toggleProgressDialog(true);
        // The progress shown just above stays up until startTrsLogin hides it when a token
        // arrives.
        viewModel.fetchXsrfToken(hostUrl)
                .observe(this, xsrfToken -> startTrsLogin(hostUrl, xsrfToken));
    }

    /**
     * Prefills the host field with whatever IntentHelper extracts from the current intent and
     * switches authenticationType to basic; a blank result changes nothing. In onCreate this runs
     * before the host TextWatcher is added, so that first fill does not fire it. From onNewIntent
     * it does fire it, and for a host not ending in /SSO or /OAR the watcher replaces the 0 with
     * the profile's type.
     */
    private void readHostUrlFromIntent()
    {
        Logger.logMessage(logTag, "readHostUrlFromFileExtension", "Start ");
        Intent intent = getIntent();
        String hostUrl = IntentHelper.getHostFromIntent(intent, this);
        if (!ExpenseValidator.isBlank(hostUrl))
        {
            if (hostUrlEditText != null)
            {
                authenticationType = 0;
                hostUrlEditText.setText(hostUrl);
            }
        }

    }

    /**
     * Shows a message through FeedbackDialogs. onResume uses it for returned results, while input
     * errors go to showErrorDialog.
     */
    private void showMessage(String message)
    {
        FeedbackDialogs.showMessage(this, message);
    }

    /**
     * Modal error for input checks. It is not cancelable, so only the OK button, which has no
     * listener, dismisses it. The message gets a blank line above and below.
     */
    private void showErrorDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.toolbar_action_label_login));
        builder.setMessage("\n" + message + "\n")
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.alert_button_ok), null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks the view model, using the profile, for the responsive flag. Each delivered value goes
     * to onResponsiveFlagReceived, which opens the springboard.
     */
    private void checkResponsiveness(ExpenseProfile profileAttribute)
    {
        viewModel.fetchXsrfTokenForUser(profileAttribute)
                .observe(this, responseFlag -> onResponsiveFlagReceived(responseFlag));
    }

    /**
     * Same test as onStsUrlTouch, for the host field. A release within the left drawable's width
     * of the screen's left edge starts a scan with request code 1208, and the scan result fills
     * the host field.
     */
    private boolean onHostUrlTouch(View v, MotionEvent event)
    {
        boolean flag = false;
        final int DRAWABLE_LEFT = 0;
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (event.getRawX() <= (hostUrlEditText.getCompoundDrawables()[DRAWABLE_LEFT].getBounds().width()))
            {
                startBarcodeScan(1208);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Shows or hides progressFragment, each in its own committed transaction. Before showing, it
     * refreshes the fragment with progressTotal, progressCurrent and progressMessage, so callers
     * set progressMessage first. The canProceed checks only decide whether the extra log lines are
     * written.
     */
    protected void toggleProgressDialog(boolean showFlag)
    {
        Logger.logMessage(logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Start");
        progressVisible = showFlag;
        if (showFlag)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logMessage(logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Render Progressbar dialog True");
            }
            updateProgressBarWithMessagesDialogFragment(progressTotal, progressCurrent, progressMessage);
            getFragmentManager()
                    .beginTransaction()
                    .show(progressFragment)
                    .commit();
        }
        else
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logMessage(logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Render Progressbar dialog False");
            }
            getFragmentManager()
                    .beginTransaction()
                    .hide(progressFragment)
                    .commit();
        }
        Logger.logMessage(logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "End");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the two scan request codes are handled; any other code passes through the switch
        // untouched.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // Host scan started by onHostUrlTouch. An OK result without data or without a barcode
            // extra leaves the field as it is, and any other result code shows the failure toast.
            case 1208:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data != null)
                    {
                        BarcodeResult barcode = data.getParcelableExtra(BarcodeReaderActivity.EXTRA_BARCODE);
                        if (barcode != null)
                        {
                            hostUrlEditText.setText(barcode.rawValue);
                        }
                    }
                }
                else
                {
                    Toast.makeText(this, "Failed to read Barcode/QrCode", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // STS scan started by onStsUrlTouch; it is handled the same way but fills the STS
            // field.
            case 1209:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data != null)
                    {
                        BarcodeResult barcode = data.getParcelableExtra(BarcodeReaderActivity.EXTRA_BARCODE);
                        if (barcode != null)
                        {
                            stsUrlEditText.setText(barcode.rawValue);
                        }
                    }
                }
                else
                {
                    Toast.makeText(this, "Failed to read Barcode/QrCode", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Builds the form and chooses the first scheme shown. The session timer is turned off before
     * super.onCreate, and the no-title feature is requested before setContentView, as Android
     * requires. The first stored profile, if there is one, fixes authenticationType and the
     * visible fields and hides the tab strip. Without one, a fresh profile is seeded from
     * AppState. onCreateCalled tells the next onResume to reload stored values.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.logMessage(logTag, "onCreate", "Start");
        setSessionTimerEnabled(false);

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_view_controller);

        Window window = this.getWindow();
        // The form starts out accepting touches; the login routes set FLAG_NOT_TOUCHABLE while a
        // login runs.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        viewModel = new ViewModelProvider(this, new ViewModelFactory())
                .get(LoginViewModel.class);

        ThemeManager.applyTheme(this, ThemeManager.getSelectedTheme(getApplicationContext()));
        onCreateCalled = true;

        RelativeLayout loginBox = (RelativeLayout) findViewById(R.id.activity_login_view_controller_container_relative_layout);
        loginBox.setBackgroundColor(ColorPalette.lightBackground);
        tabLayout = (TabLayout) findViewById(R.id.activity_login_view_controller_tab_layout);
        // Tabs are added in the order basic, STS, TRS, giving the positions 0, 1 and 2 that
        // onTabSelected relies on.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.generic_label_basic_login_scheme)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.generic_label_sts_login_scheme)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.generic_label_trs_login_scheme)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The listener is registered after the tabs are added, so the automatic selection of the
        // first tab does not reach onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setSelectedTabIndicatorColor(ThemeManager.colorTabIndicator);

        hostUrlLayout = (TextInputLayout) findViewById(R.id.til_activity_login_view_controller_host_url_edit_text);
        userNameLayout = (TextInputLayout) findViewById(R.id.til_activity_login_view_controller_user_name_edit_text);
        passwordLayout = (TextInputLayout) findViewById(R.id.til_activity_login_view_controller_password_edit_text);
        stsUrlLayout = (TextInputLayout) findViewById(R.id.til_activity_login_view_controller_sts_url_edit_text);
        hostUrlEditText = (EditText) findViewById(R.id.activity_login_view_controller_host_url_edit_text);
        stsUrlEditText = (EditText) findViewById(R.id.activity_login_view_controller_sts_url_edit_text);
        userNameEditText = (EditText) findViewById(R.id.activity_login_view_controller_user_name_edit_text);
        passwordEditText = (EditText) findViewById(R.id.activity_login_view_controller_password_edit_text);

        // Must follow the findViewById calls, because it writes to hostUrlEditText.
        readHostUrlFromIntent();

        hostUrlEditText.setEnabled(true);
        hostUrlEditText.setTextColor(ColorPalette.black);
        hostUrlEditText.setHintTextColor(ColorPalette.gray);
        hostUrlEditText.getBackground().setColorFilter(ThemeManager.colorTabIndicator, PorterDuff.Mode.SRC_IN);
        // Adjusts the visible fields as the host is edited, using the full current text. A host
        // ending in /SSO hides the password and one ending in /OAR hides the STS URL, both
        // ignoring case and both leaving authenticationType alone. Any other host restores the
        // profile's scheme and its layout. Typing "h/sso" hides the password; deleting the last
        // letter gives "h/ss", which brings back the layout for the profile's type.
        hostUrlEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.toString().toUpperCase().endsWith("/SSO"))
                {
                    passwordLayout.setVisibility(View.GONE);
                    Logger.logMessage(logTag, "onCreate", "CP1");
                }
                else if (s.toString().toUpperCase().endsWith("/OAR"))
                {
                    stsUrlLayout.setVisibility(View.GONE);
                    Logger.logMessage(logTag, "onCreate", "CP2");
                }
                else
                {
                    // Every path through onCreate assigns profileAttribute, so it is set by the
                    // time edits arrive. A stored type outside 0 to 2 changes no visibility.
                    authenticationType = profileAttribute.getAuthenticationType();
                    if (authenticationType == 0)
                    {
                        hostUrlLayout.setVisibility(View.VISIBLE);
                        userNameLayout.setVisibility(View.VISIBLE);
                        passwordLayout.setVisibility(View.VISIBLE);
                        stsUrlLayout.setVisibility(View.GONE);
                        savedStsUrl = null;
                        AppState.getInstance().setAuthenticationType(authenticationType);
                        Logger.logMessage(logTag, "onCreate", "CP3.1");
                    }
                    else if (authenticationType == 1)
                    {
                        hostUrlLayout.setVisibility(View.VISIBLE);
                        userNameLayout.setVisibility(View.VISIBLE);
                        passwordLayout.setVisibility(View.VISIBLE);
                        stsUrlLayout.setVisibility(View.VISIBLE);
                        AppState.getInstance().setAuthenticationType(authenticationType);
                        Logger.logMessage(logTag, "onCreate", "CP3.2");
                    }
                    else if (authenticationType == 2)
                    {
                        hostUrlLayout.setVisibility(View.VISIBLE);
                        userNameLayout.setVisibility(View.GONE);
                        passwordLayout.setVisibility(View.GONE);
                        stsUrlLayout.setVisibility(View.GONE);
                        savedPassword = null;
                        savedStsUrl = null;
                        AppState.getInstance().setAuthenticationType(authenticationType);
                        Logger.logMessage(logTag, "onCreate", "CP3.3");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // Each URL field's touch listener catches taps on its left drawable to start a barcode
        // scan.
        hostUrlEditText.setOnTouchListener((v, event) -> onHostUrlTouch(v, event));
        // The STS field starts empty and hidden; the stored profile's scheme or a tab change can
        // show it again.
        stsUrlEditText.setText("");
        stsUrlEditText.setEnabled(true);
        stsUrlLayout.setVisibility(View.GONE);
        stsUrlEditText.setTextColor(ColorPalette.black);
        stsUrlEditText.setHintTextColor(ColorPalette.gray);
        stsUrlEditText.getBackground().setColorFilter(ThemeManager.colorTabIndicator, PorterDuff.Mode.SRC_IN);
        stsUrlEditText.setOnTouchListener((v, event) -> onStsUrlTouch(v, event));
        userNameEditText.setText("");
        userNameEditText.setEnabled(true);
        userNameEditText.setTextColor(ColorPalette.black);
        userNameEditText.setHintTextColor(ColorPalette.gray);
        userNameEditText.getBackground().setColorFilter(ThemeManager.colorTabIndicator, PorterDuff.Mode.SRC_IN);
        userNameEditText.setCustomSelectionActionModeCallback(new SelectionActionModeCallback());
        passwordEditText.setText("");
        passwordEditText.setEnabled(true);
        passwordEditText.setTextColor(ColorPalette.black);
        passwordEditText.setHintTextColor(ColorPalette.gray);
        passwordEditText.getBackground().setColorFilter(ThemeManager.colorTabIndicator, PorterDuff.Mode.SRC_IN);

        DataObject listItem;
        // Only the first stored profile is used. A null or empty list leads to a fresh profile
        // instead.
        ArrayList<DataObject> startLoginList = ExpenseRepository.getInstance().getProfileAttributes();
        int startLoginSize = startLoginList != null ? startLoginList.size() : 0;

        if (startLoginSize > 0)
        {
            listItem = startLoginList.get(0);
            profileAttribute = (ExpenseProfile) listItem;
            if (profileAttribute != null)
            {
                if (profileAttribute.getActivateLogging() != null)
                {
                    AppState.getInstance().setActivateLogging(profileAttribute.getActivateLogging());
                }
                if (profileAttribute.getHostUrl() != null)
                {
                    authenticationType = profileAttribute.getAuthenticationType();
                    // A stored type of -1 is inferred from the saved values and written back. A
                    // host ending in /OAR gives 0 and one ending in /SSO gives 1. For other hosts,
                    // an STS URL that is null, empty or "EXMNULL" gives 0, and any other STS URL
                    // gives 1. For example, host "h" with STS "s" yields 1, and the profile then
                    // holds "1".
                    if (authenticationType == -1)
                    {
                        if (profileAttribute.getHostUrl().toUpperCase().endsWith("/OAR"))
                        {
                            authenticationType = 0;
                            Logger.logMessage(logTag, "onCreate", "CP3.91");
                        }
                        else if (profileAttribute.getHostUrl().toUpperCase().endsWith("/SSO"))
                        {
                            authenticationType = 1;
                            Logger.logMessage(logTag, "onCreate", "CP3.92");
                        }
                        else if (profileAttribute.getStsUrl() == null ||
                                (profileAttribute.getStsUrl() != null && ("".equals(profileAttribute.getStsUrl()) || "EXMNULL".equals(profileAttribute.getStsUrl()))))
                        {
                            authenticationType = 0;
                            Logger.logMessage(logTag, "onCreate", "CP3.93");
                        }
                        else
                        {
                            authenticationType = 1;
                            Logger.logMessage(logTag, "onCreate", "CP3.94");
                        }
                        profileAttribute.setAuthenticationType("" + authenticationType);
                        AppState.getInstance().setAuthenticationType(authenticationType);
                    }
                    if (authenticationType == 0)
                    {
                        hostUrlLayout.setVisibility(View.VISIBLE);
                        userNameLayout.setVisibility(View.VISIBLE);
                        passwordLayout.setVisibility(View.VISIBLE);
                        stsUrlLayout.setVisibility(View.GONE);
                        savedStsUrl = null;
                        AppState.getInstance().setAuthenticationType(authenticationType);
                        Logger.logMessage(logTag, "onCreate", "CP4");
                    }
                    else if (authenticationType == 1)
                    {
                        hostUrlLayout.setVisibility(View.VISIBLE);
                        userNameLayout.setVisibility(View.VISIBLE);
                        passwordLayout.setVisibility(View.VISIBLE);
                        stsUrlLayout.setVisibility(View.VISIBLE);
                        AppState.getInstance().setAuthenticationType(authenticationType);
                        Logger.logMessage(logTag, "onCreate", "CP5");
                    }
                    else if (authenticationType == 2)
                    {
                        hostUrlLayout.setVisibility(View.VISIBLE);
                        userNameLayout.setVisibility(View.GONE);
                        passwordLayout.setVisibility(View.GONE);
                        stsUrlLayout.setVisibility(View.GONE);
                        savedPassword = null;
                        savedStsUrl = null;
                        AppState.getInstance().setAuthenticationType(authenticationType);
                        Logger.logMessage(logTag, "onCreate", "CP6");
                    }
                    // With a stored host, the profile fixes the scheme and the tab strip is
                    // hidden; a stored profile without a host keeps the strip visible.
                    tabLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                // A null first entry is replaced by a fresh profile, as an empty list is below.
                // The new profile takes its scheme from AppState, and its logging flag is "Y" only
                // when AppState's flag is exactly "Y".
                profileAttribute = new ExpenseProfile("ProfileAttribute");
                profileAttribute.setAuthenticationType("" + AppState.getInstance().getAuthenticationType());
                if (!"Y".equals(AppState.getInstance().getActivateLogging()))
                {
                    profileAttribute.setActivateLogging("N");
                }
                else
                {
                    profileAttribute.setActivateLogging("Y");
                }
            }
        }
        else
        {
            profileAttribute = new ExpenseProfile("ProfileAttribute");
            profileAttribute.setAuthenticationType("" + AppState.getInstance().getAuthenticationType());
            if (!"Y".equals(AppState.getInstance().getActivateLogging()))
            {
                profileAttribute.setActivateLogging("N");
            }
            else
            {
                profileAttribute.setActivateLogging("Y");
            }
        }
        AppCompatButton loginButton = (AppCompatButton) findViewById(R.id.login_button);
        loginButton.getBackground().setColorFilter(ThemeManager.colorInputBorder, PorterDuff.Mode.SRC_IN);
        loginButton.setTextColor(ThemeManager.colorIconTint);
        loginButton.setOnClickListener(v -> onLoginClick(v));
        Logger.logMessage(logTag, "onCreate", "OnCreate HostURL Get: " + AppState.getInstance().getHostUrl());
        Logger.logMessage(logTag, "onCreate", "OnCreate UserName Get: " + AppState.getInstance().getUserName());
        Logger.logMessage(logTag, "onCreate", "OnCreate Activate Logging: " + profileAttribute.getActivateLogging());
        Logger.logMessage(logTag, "onCreate", "OnCreate Authentication Type: " + profileAttribute.getAuthenticationType());
        Logger.logMessage(logTag, "onCreate", "End");
    }

    /**
     * Unregisters the same receiver instance that onResume registers; onPause also unregisters it.
     */
    @Override
    protected void onDestroy()
    {
        Logger.logMessage(logTag, "onDestroy", "Start");
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(broadcastReceiver);
        Logger.logMessage(logTag, "onDestroy", "End");
    }

    /**
     * setIntent makes the new extras the ones onResume reads next, so an intent delivered to this
     * existing instance can carry login results or a new host. readHostUrlFromIntent then prefills
     * the host from it.
     */
    @Override
    protected void onNewIntent(Intent newIntent)
    {
        super.onNewIntent(newIntent);
        Logger.logMessage(logTag, "onNewIntent", "Start");
        if (newIntent != null)
        {
            setIntent(newIntent);
            readHostUrlFromIntent();
        }
        Logger.logMessage(logTag, "onNewIntent", "End");
    }

    /**
     * Clears the current view identifier and stops broadcast delivery while the screen is not in
     * front; onResume restores both.
     */
    @Override
    protected void onPause()
    {
        Logger.logMessage(logTag, "onPause", "Start");
        super.onPause();
        AppState.getInstance().setCurrentViewIdentifier(-1);
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(broadcastReceiver);
        Logger.logMessage(logTag, "onPause", "End");
    }

    /**
     * Works in two modes. When the intent names an origin and onCreate has not just run, it
     * handles a returned result. It checks, in order, IntentTransferData for the SSO and TRS
     * validation results, then IntentAction, then RequestResultStatus, and finally treats any
     * other transfer data as an error. Otherwise it resets the timeout state, reloads the first
     * stored profile into the fields, checks a pending SSO or TRS hand-off and posts a delayed
     * validation message. It may also relaunch SSO login from the saved values.
     */
    @Override
    protected void onResume()
    {
        Logger.logMessage(logTag, "onResume", "Start");
        super.onResume();
        // 29000 marks this screen as current in AppState; onPause resets it to -1.
        AppState.getInstance().setCurrentViewIdentifier(29000);
        // Broadcasts on this action are delivered only between onResume and onPause.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, new IntentFilter("expenses_field_factory_adapter_events"));
        View view = this.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        Intent intent = getIntent();
        int intentOriginatedFrom = -1;
        // A missing extra reads as -1, so the result branch runs only for intents that carry an
        // origin id.
        if (intent.getIntExtra("IntentOriginActivity", -1) != -1)
        {
            intentOriginatedFrom = intent.getIntExtra("IntentOriginActivity", -1);
        }
        Logger.logMessage(logTag, "onResume", "Value of attribute - intentOriginatedFrom: " + intentOriginatedFrom);
        Logger.logMessage(logTag, "onResume", "Value of attribute - OnCreateMethodCalled: " + (onCreateCalled ? "Yes" : "No"));
        // onCreateCalled keeps the first resume after creation out of this branch, even when the
        // launch intent carries an origin.
        if (intentOriginatedFrom != -1 && !onCreateCalled)
        {
            String intentTransferData = intent.getStringExtra("IntentTransferData");
            String requestResultStatus = intent.getStringExtra("RequestResultStatus");
            String intentAction = intent.getStringExtra("IntentAction");
            Logger.logMessage(logTag, "onResume", "Message String: " + intentTransferData);
            Logger.logMessage(logTag, "onResume", "Request Result String: " + requestResultStatus);
            Logger.logMessage(logTag, "onResume", "Intent Action: " + intentAction);
            // Result of SSO cookie validation. A failure hides the progress, unlocks the window
            // and reports the server failure.
            if ("SHOW_LASTACCESSEDUI_AFTER_VALIDATING_SSOCOOKIE".equals(intentTransferData))
            {
                if ("LOGIN_FAILED".equals(requestResultStatus))
                {
                    String message = getResources().getString(R.string.alert_label_login_server_failed);
                    toggleProgressDialog(false);
                    Window window = this.getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    showMessage(message);
                }
                else
                {
                    String responseMessageString = intent.getStringExtra("ResponseMessageString");
                    Logger.logMessage(logTag, "onResume", "Response Message String: " + responseMessageString);
                    if (profileAttribute != null)
                    {
                        Logger.logMessage(logTag, "onResume", "Registered employee id: " + profileAttribute.getEmployeeId());
                        // Mismatch test. The returned id must be non-null and not "-1", a
                        // registered id of 0 counts as unknown, and the ids are compared as text.
                        // A registered 1234 with a returned "5678" reports a user mismatch; a
                        // returned "-1" or a registered 0 lets login continue.
                        if (responseMessageString != null && !"-1".equals(responseMessageString)
                                && profileAttribute.getEmployeeId() != 0L
                                && !("" + profileAttribute.getEmployeeId()).equals(responseMessageString))
                        {
                            String message = getResources().getString(R.string.alert_label_user_not_matching);
                            toggleProgressDialog(false);
                            Window window = this.getWindow();
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            showMessage(message);
                        }
                        else
                        {
                            if (view != null)
                            {
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            // The values come from the on-screen fields rather than the saved
                            // copies, and they are mirrored into AppState and the profile before
                            // the login message is built.
                            AppState.getInstance().setHostUrl(hostUrlEditText.getText().toString());
                            AppState.getInstance().setStsUrl(stsUrlEditText.getText().toString());
                            AppState.getInstance().setUserName(userNameEditText.getText().toString());
                            profileAttribute.setHostUrl(hostUrlEditText.getText().toString());
                            profileAttribute.setStsUrl(stsUrlEditText.getText().toString());
                            profileAttribute.setUserName(userNameEditText.getText().toString());
                            // The password is restored from the in-memory copy kept by
                            // setPassword at login.
                            if (AppState.getInstance().getPassword() != null && profileAttribute != null)
                            {
                                profileAttribute.setPassword(AppState.getInstance().getPassword());
                                Logger.logMessage(logTag, "onResume", "Post Validation: Profile attribute password set from the in memory password");
                            }
                            ExpenseJsonSerializer serializer = new ExpenseJsonSerializer();
                            String stringToPass = "LOGIN_LOGINUI_LOGIN_LOGINUIEXM_PIPELINE_DELIMITER" + serializer.toJsonObject(profileAttribute);
                            if (nativeTimeout)
                            {
                                stringToPass = stringToPass + "EXM_PIPELINE_DELIMITER" + "NATIVE_NATIVEUI_TIMEOUT_LOGINUI";
                            }
                            Logger.logMessage(logTag, "broadcastMessageReceived", "Login Process - Login Details String:" + ExpenseUtils.maskQuotedValue(stringToPass, "\"Password\":"));
                            Intent resultIntentForBackground = new Intent();
                            resultIntentForBackground.putExtra("DataObjectJSON", stringToPass);
                            ExpensesAppCordovaPlugin result = new ExpensesAppCordovaPlugin();
                            result.onActivityResult(Activity.RESULT_OK, resultIntentForBackground);
                            progressMessage = getResources().getString(R.string.background_event_logging_in);
                            toggleProgressDialog(true);
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }
                }
            }
            else if ("SHOW_LASTACCESSEDUI_AFTER_VALIDATING_TRSCOOKIE".equals(intentTransferData))
            {
                if ("LOGIN_FAILED".equals(requestResultStatus))
                {
                    String message = getResources().getString(R.string.alert_label_login_server_failed);
                    toggleProgressDialog(false);
                    Window window = this.getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    showMessage(message);
                }
                else
                {
                    Logger.logMessage(logTag, "onResume", "Response Message String: " + intent.getStringExtra("ResponseMessageString"));
                    if (profileAttribute != null)
                    {
                        Logger.logMessage(logTag, "onResume", "Registered employee id: " + profileAttribute.getEmployeeId());
                        if (view != null)
                        {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // On success the profile becomes scheme "2" with no STS URL. A null or
                        // empty user name in AppState or in the profile takes the logged-in name
                        // returned by TRS, while a name already present is kept.
                        AppState.getInstance().setHostUrl(hostUrlEditText.getText().toString());
                        AppState.getInstance().setStsUrl(null);
                        if ((AppState.getInstance().getUserName() == null || "".equals(AppState.getInstance().getUserName()))
                                && AppState.getInstance().getLoggedInUserName() != null && !"".equals(AppState.getInstance().getLoggedInUserName()))
                        {
                            AppState.getInstance().setUserName(AppState.getInstance().getLoggedInUserName());
                        }
                        profileAttribute.setAuthenticationType("2");
                        profileAttribute.setHostUrl(hostUrlEditText.getText().toString());
                        profileAttribute.setStsUrl(null);
                        if ((profileAttribute.getUserName() == null || "".equals(profileAttribute.getUserName()))
                                && AppState.getInstance().getLoggedInUserName() != null && !"".equals(AppState.getInstance().getLoggedInUserName()))
                        {
                            profileAttribute.setUserName(AppState.getInstance().getLoggedInUserName());
                        }
                        ExpenseJsonSerializer serializer = new ExpenseJsonSerializer();
                        String stringToPass = "LOGIN_LOGINUI_LOGIN_LOGINUIEXM_PIPELINE_DELIMITER" + serializer.toJsonObject(profileAttribute);
                        if (nativeTimeout)
                        {
                            stringToPass = stringToPass + "EXM_PIPELINE_DELIMITER" + "NATIVE_NATIVEUI_TIMEOUT_LOGINUI";
                        }
                        Logger.logMessage(logTag, "broadcastMessageReceived", "TRS Login Process - Login Details String:" + ExpenseUtils.maskQuotedValue(stringToPass, "\"Password\":"));
                        Intent resultIntentForBackground = new Intent();
                        resultIntentForBackground.putExtra("DataObjectJSON", stringToPass);
                        ExpensesAppCordovaPlugin result = new ExpensesAppCordovaPlugin();
                        result.onActivityResult(Activity.RESULT_OK, resultIntentForBackground);
                        progressMessage = getResources().getString(R.string.background_event_logging_in);
                        toggleProgressDialog(true);
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }
            else if ("LOGIN_SUCCESS_PERFORM_SYNC_SPRINGBOARDUI".equals(intentAction))
            {
                // After a successful sync, a host ending exactly in "/OAR" or "/SSO", or a null
                // profile, goes straight to the springboard. Any other host first asks for the
                // responsive flag, and onResponsiveFlagReceived then opens the springboard. This
                // check matches case exactly, so "h/sso" takes the responsive check.
                String hostUrl = "";
                if (hostUrlEditText != null)
                {
                    hostUrl = hostUrlEditText.getText().toString();
                }
                if (!hostUrl.endsWith("/OAR") && !hostUrl.endsWith("/SSO") && profileAttribute != null)
                {
                    checkResponsiveness(profileAttribute);
                }
                else
                {
                    toggleProgressDialog(false);
                    redirectedForSso = false;
                    redirectedForTrs = false;
                    openSpringboard();
                }
            }
            else if ("LOGIN_SUCCESS_PROCEED_TO_SPRINGBOARDUI".equals(intentAction))
            {
                // Clearing both redirect flags keeps a later resume from posting another
                // validation message before the springboard opens.
                toggleProgressDialog(false);
                redirectedForSso = false;
                redirectedForTrs = false;
                openSpringboard();
            }
            else if ("CLOSE_LOGIN_SHOW_LASTACCESSEDUI".equals(intentAction))
            {
                // Ends login without the springboard; finish returns to whatever lies below this
                // screen in the back stack.
                toggleProgressDialog(false);
                redirectedForSso = false;
                redirectedForTrs = false;
                finish();
            }
            else if ("WSN_IN_PROGRESS_WITHOUT_ISSUES".equals(requestResultStatus))
            {
                // Progress update from the background: the transfer data becomes the progress
                // text, and the whole intent is passed on to ExpensesAppCordovaPlugin.
                progressMessage = intentTransferData;
                toggleProgressDialog(true);
                ExpensesAppCordovaPlugin result = new ExpensesAppCordovaPlugin();
                result.onActivityResult(Activity.RESULT_OK, intent);
            }
            else if ("WSN_COMPLETED_SUCCESSFULLY".equals(requestResultStatus))
            {
                // The exact text "Login successful" is swapped for the localized success string;
                // any other text is shown as sent. Clearing both redirect flags keeps the next
                // resume from posting another validation message.
                if ("Login successful".equals(intentTransferData))
                {
                    progressMessage = getResources().getString(R.string.background_event_login_success);
                }
                else
                {
                    progressMessage = intentTransferData;
                }
                redirectedForSso = false;
                redirectedForTrs = false;
                toggleProgressDialog(true);
            }
            else if (intentTransferData != null)
            {
                // An error result has the form service name, delimiter, numeric code.
                // findProfileAttribute followed by the delimiter and "401" gives that service and
                // code 401, which reports a server failure, as EBSLogin does. A non-numeric code
                // becomes -1 but keeps the service name. split drops trailing empty parts, so a
                // service name followed only by the delimiter leaves one part and an empty service
                // name. That case, and any other service, gets the
                // alert_label_login_vpn_network_error text. Only the service name chooses the
                // message.
                String[] responseParts = intentTransferData.split("EXM_PIPELINE_DELIMITER");
                String serviceName;
                int responseCode;
                if (responseParts.length == 2)
                {
                    serviceName = responseParts[0];
                    try
                    {
                        responseCode = Integer.parseInt(responseParts[1]);
                    }
                    catch (NumberFormatException e)
                    {
                        Logger.logException(logTag, "onResume", e);
                        responseCode = -1;
                    }
                }
                else
                {
                    responseCode = -1;
                    serviceName = "";
                }
                Logger.logMessage(logTag, "onResume", "Response Code: " + responseCode);
                Logger.logMessage(logTag, "onResume", "Service Name: " + serviceName);
                String message;
                if (!"EBSLogin".equals(serviceName) && !"findProfileAttribute".equals(serviceName))
                {
                    message = getResources().getString(R.string.alert_label_login_vpn_network_error);
                }
                else
                {
                    message = getResources().getString(R.string.alert_label_login_server_failed);
                }
                toggleProgressDialog(false);
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                showMessage(message);
            }
        }
        else
        {
            // Setup pass; the first resume after onCreate always takes it.
            String intentTransferData = intent.getStringExtra("IntentTransferData");
            Logger.logMessage(logTag, "onResume", "Value of attribute - intentTransferData: " + intentTransferData);
            // A native timeout logs the user out locally. The token, logged-in name and in-memory
            // password are cleared and the logout flag is raised. The first stored profile's
            // password becomes "EXMNULL" and is written back at index 0, and all WebView cookies
            // are removed and flushed to storage.
            if ("NATIVE_NATIVEUI_TIMEOUT_LOGINUI".equals(intentTransferData))
            {
                nativeTimeout = true;
                AppState.getInstance().setAuthToken(null);
                AppState.getInstance().setLoggedInUserName(null);
                AppState.getInstance().setLogoutRequested(true);
                AppState.getInstance().setPassword(null);
                DataObject listItem;
                ArrayList<DataObject> onResumeList = ExpenseRepository.getInstance().getProfileAttributes();
                int onResumeListSize = onResumeList != null ? onResumeList.size() : 0;
                if (onResumeListSize > 0)
                {
                    listItem = onResumeList.get(0);
                    profileAttribute = (ExpenseProfile) listItem;
                    if (profileAttribute != null)
                    {
                        profileAttribute.setPassword("EXMNULL");
                        ExpenseRepository.getInstance().getProfileAttributes().set(0, profileAttribute);
                    }
                }
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            }
            else
            {
                // Any other resume clears the timeout state, so only a resume that carries the
                // marker adds it to later login messages.
                nativeTimeout = false;
            }
            // Except when returning from origin 50070, the profile list is rebuilt from the
            // settings table before its first entry is read.
            if (intentOriginatedFrom != 50070)
            {
                ExpenseRepository.getInstance().buildProfileAttributes(
                        new ExpenseJsonSerializer(), DbWorker.formResultSetFromDB("settings").toJson(), true);
            }
            boolean profileAttributeNotInitialized = false;
            DataObject listItem;
            ArrayList<DataObject> onResumeList = ExpenseRepository.getInstance().getProfileAttributes();
            int onResumeListSize = onResumeList != null ? onResumeList.size() : 0;
            // Each saved host, STS URL or user name that is non-empty fills its field and disables
            // it; empty values leave the field editable.
            if (onResumeListSize > 0)
            {
                listItem = onResumeList.get(0);
                profileAttribute = (ExpenseProfile) listItem;
                if (profileAttribute != null)
                {
                    savedHostUrl = profileAttribute.getHostUrl();
                    savedStsUrl = profileAttribute.getStsUrl();
                    savedUserName = profileAttribute.getUserName();
                    // For an SSO host, a user name that is not empty or "EXMNULL" is run through
                    // decodeUnicodeEscapes and then htmlToPlainText. Any exception restores the
                    // stored text. The result replaces the name in both the profile and AppState.
                    if (profileAttribute.getHostUrl() != null && profileAttribute.getHostUrl().toUpperCase().endsWith("/SSO"))
                    {
                        if (savedUserName != null && !"".equals(savedUserName) && !"EXMNULL".equals(savedUserName))
                        {
                            try
                            {
                                savedUserName = ExpenseUtils.decodeUnicodeEscapes(savedUserName);
                                savedUserName = ExpenseUtils.htmlToPlainText(savedUserName);
                            }
                            catch (Exception e)
                            {
                                savedUserName = profileAttribute.getUserName();
                            }
                            profileAttribute.setUserName(savedUserName);
                            AppState.getInstance().setUserName(savedUserName);
                        }
                    }
                    savedPassword = profileAttribute.getPassword();

                    if (savedHostUrl != null && !"".equals(savedHostUrl))
                    {
                        hostUrlEditText.setText(savedHostUrl);
                        hostUrlEditText.setEnabled(false);
                    }
                    if (savedStsUrl != null && !"".equals(savedStsUrl))
                    {
                        stsUrlEditText.setText(savedStsUrl);
                        stsUrlEditText.setEnabled(false);
                    }
                    if (savedUserName != null && !"".equals(savedUserName))
                    {
                        userNameEditText.setText(savedUserName);
                        userNameEditText.setEnabled(false);
                    }
                    // While a sync is in progress, the password field is filled with a placeholder and locked.
                    // Otherwise, it is cleared and the window is made touchable again.
                    if (!AppState.getInstance().isSyncInProgress())
                    {
                        passwordEditText.setText("");
                        passwordEditText.setEnabled(true);
                        Window window = this.getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    else
                    {
                        passwordEditText.setText("TempPassword");
                        passwordEditText.setEnabled(false);
                    }
                }
                else
                {
                    // A null first entry, like an empty list, leaves
                    // profileAttributeNotInitialized true with a fresh profile seeded from
                    // AppState. The steps below then adopt AppState values instead of checking
                    // them.
                    profileAttributeNotInitialized = true;
                    profileAttribute = new ExpenseProfile("ProfileAttribute");
                    profileAttribute.setAuthenticationType("" + AppState.getInstance().getAuthenticationType());
                    if (!"Y".equals(AppState.getInstance().getActivateLogging()))
                    {
                        profileAttribute.setActivateLogging("N");
                    }
                    else
                    {
                        profileAttribute.setActivateLogging("Y");
                    }
                }
            }
            else
            {
                profileAttributeNotInitialized = true;
                profileAttribute = new ExpenseProfile("ProfileAttribute");
                profileAttribute.setAuthenticationType("" + AppState.getInstance().getAuthenticationType());
                if (!"Y".equals(AppState.getInstance().getActivateLogging()))
                {
                    profileAttribute.setActivateLogging("N");
                }
                else
                {
                    profileAttribute.setActivateLogging("Y");
                }
            }
            Logger.logMessage(logTag, "onResume", "Value of attribute - profileAttributeNotInitialized: " + (profileAttributeNotInitialized ? "Yes" : "No"));
            Logger.logMessage(logTag, "onResume", "Value of attribute - onCreateMethodCalled: " + (onCreateCalled ? "Yes" : "No"));

            // Runs once per onCreate. For a fresh profile, the AppState host and user name, when
            // both are set, fill the fields. The fields are locked with the placeholder while a
            // sync is in progress and editable otherwise. An AppState STS URL fills its field on
            // its own.
            if (onCreateCalled)
            {
                if (profileAttributeNotInitialized)
                {
                    if (AppState.getInstance().getHostUrl() != null && AppState.getInstance().getUserName() != null)
                    {
                        hostUrlEditText.setText(AppState.getInstance().getHostUrl());
                        userNameEditText.setText(AppState.getInstance().getUserName());
                        if (AppState.getInstance().isSyncInProgress())
                        {
                            hostUrlEditText.setEnabled(false);
                            stsUrlEditText.setEnabled(false);
                            userNameEditText.setEnabled(false);
                            passwordEditText.setText("TempPassword");
                            passwordEditText.setEnabled(false);
                        }
                        else
                        {
                            hostUrlEditText.setEnabled(true);
                            stsUrlEditText.setEnabled(true);
                            userNameEditText.setEnabled(true);
                            passwordEditText.setText("");
                            passwordEditText.setEnabled(true);
                            Window window = this.getWindow();
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }
                }

                if (profileAttributeNotInitialized)
                {
                    if (AppState.getInstance().getStsUrl() != null)
                    {
                        stsUrlEditText.setText(AppState.getInstance().getStsUrl());
                    }
                }
                onCreateCalled = false;
            }
            Logger.logMessage(logTag, "onResume", "Intermediate Check 1 Start");
            Logger.logMessage(logTag, "onResume", "Host URL: " + savedHostUrl);
            Logger.logMessage(logTag, "onResume", "STS URL: " + savedStsUrl);
            Logger.logMessage(logTag, "onResume", "User name: " + savedUserName);
            Logger.logMessage(logTag, "onResume", "Value in ProfileAttributeDO Host URL: " + profileAttribute.getHostUrl());
            Logger.logMessage(logTag, "onResume", "Value in ProfileAttributeDO STS URL: " + profileAttribute.getStsUrl());
            Logger.logMessage(logTag, "onResume", "Value in ProfileAttributeDO User Name: " + profileAttribute.getUserName());
            Logger.logMessage(logTag, "onResume", "Value of attribute - redirectedForSSOLogin: " + (redirectedForSso ? "Yes" : "No"));
            Logger.logMessage(logTag, "onResume", "Value of attribute - redirectedForTRSLogin: " + (redirectedForTrs ? "Yes" : "No"));
            Logger.logMessage(logTag, "onResume", "Activate Logging: " + profileAttribute.getActivateLogging());
            Logger.logMessage(logTag, "onResume", "Authentication Type: " + profileAttribute.getAuthenticationType());
            Logger.logMessage(logTag, "onResume", "Intermediate Check 1 End");
            boolean encounteredSSOLoginError = false;
            // Returning from SSO: the user name kept in AppState is checked against the name
            // AppState holds under getLoggedInUserName, ignoring case. A profile created on this resume
            // adopts the returned name instead of being checked.
            if (redirectedForSso)
            {
                // The in-memory password goes back only into a profile loaded from storage; a
                // fresh profile keeps none.
                if (AppState.getInstance().getPassword() != null && profileAttribute != null && !profileAttributeNotInitialized)
                {
                    profileAttribute.setPassword(AppState.getInstance().getPassword());
                    Logger.logMessage(logTag, "onResume", "OnCreateMethodCalled: Redirected from SSO - Profile attribute password set from the in memory password");
                }
                Logger.logMessage(logTag, "onResume", "OnCreateMethodCalled: Redirected from SSO - Set user name: " + AppState.getInstance().getUserName());
                Logger.logMessage(logTag, "onResume", "OnCreateMethodCalled: Redirected from SSO - Logged in user name: " + AppState.getInstance().getLoggedInUserName());
                // With both names present and a loaded profile, "ann" and "ANN" match, while "ann"
                // and "bob" report a mismatch: the progress is hidden, the window unlocked and the
                // validation message skipped.
                if (AppState.getInstance().getUserName() != null && AppState.getInstance().getLoggedInUserName() != null && !"".equals(AppState.getInstance().getLoggedInUserName()))
                {
                    if (profileAttributeNotInitialized)
                    {
                        AppState.getInstance().setUserName(AppState.getInstance().getLoggedInUserName());
                        if (userNameEditText != null)
                        {
                            userNameEditText.setText(AppState.getInstance().getLoggedInUserName());
                        }
                    }
                    else
                    {
                        if (!AppState.getInstance().getUserName().toLowerCase().equals(AppState.getInstance().getLoggedInUserName().toLowerCase()))
                        {
                            encounteredSSOLoginError = true;
                            String userName = getResources().getString(R.string.alert_label_user_not_matching);
                            toggleProgressDialog(false);
                            Window window = this.getWindow();
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            showMessage(userName);
                        }
                    }
                }
                else if (AppState.getInstance().getUserName() == null && AppState.getInstance().getLoggedInUserName() != null && !"".equals(AppState.getInstance().getLoggedInUserName()))
                {
                    // With no user name in AppState, the returned name is adopted whether or not
                    // the profile was loaded.
                    AppState.getInstance().setUserName(AppState.getInstance().getLoggedInUserName());
                }
                // The message is built when the runnable runs, 500 ms later, so it carries the
                // AppState values of that moment.
                if (!encounteredSSOLoginError)
                {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            // The fields are joined with the delimiter in this order: host, user,
                            // STS URL, auth token. A null value is written as the text "null" by
                            // string concatenation.
                            String stringToPass = "VALIDATE_SSOLOGIN_COOKIEEXM_PIPELINE_DELIMITER" +
                                    AppState.getInstance().getHostUrl() +
                                    "EXM_PIPELINE_DELIMITER" +
                                    AppState.getInstance().getUserName() +
                                    "EXM_PIPELINE_DELIMITER" +
                                    AppState.getInstance().getStsUrl() +
                                    "EXM_PIPELINE_DELIMITER" +
                                    AppState.getInstance().getAuthToken();
                            Logger.logMessage(logTag, "broadcastMessageReceived", "Login Process - SSO cookie string with MAF message:" + stringToPass);
                            Intent resultIntentForBackground = new Intent();
                            resultIntentForBackground.putExtra("DataObjectJSON", stringToPass);
                            ExpensesAppCordovaPlugin result = new ExpensesAppCordovaPlugin();
                            result.onActivityResult(Activity.RESULT_OK, resultIntentForBackground);
                        }
                    }, 500);
                }
            }
            Logger.logMessage(logTag, "onResume", "Value of attribute - encounteredSSOLoginError: " + (encounteredSSOLoginError ? "Yes" : "No"));
            if (!encounteredSSOLoginError)
            {
                // createFragments adds the fragments only on its first call, and every call
                // re-applies the progress overlay. While a redirect is pending, the logging-in
                // progress stays shown with touches blocked.
                createFragments();
            }
            boolean encounteredTRSLoginError = false;
            // Same name check as for SSO, with one more case. When AppState has no user name but
            // the profile was loaded, the profile's name must match the returned name ignoring
            // case. A profile name "ann" with a returned "ANN" sets AppState's user name to "ANN";
            // a null or different profile name reports a mismatch.
            if (redirectedForTrs)
            {
                if (profileAttribute != null)
                {
                    Logger.logMessage(logTag, "onResume", "OnCreateMethodCalled: Redirected from TRS - Profile attribute password set to access token");
                }
                Logger.logMessage(logTag, "onResume", "OnCreateMethodCalled: Redirected from TRS - Set user name: " + AppState.getInstance().getUserName());
                Logger.logMessage(logTag, "onResume", "OnCreateMethodCalled: Redirected from TRS - Logged in user name: " + AppState.getInstance().getLoggedInUserName());
                if (AppState.getInstance().getUserName() != null && AppState.getInstance().getLoggedInUserName() != null && !"".equals(AppState.getInstance().getLoggedInUserName()))
                {
                    if (profileAttributeNotInitialized)
                    {
                        AppState.getInstance().setUserName(AppState.getInstance().getLoggedInUserName());
                        if (userNameEditText != null)
                        {
                            userNameEditText.setText(AppState.getInstance().getLoggedInUserName());
                        }
                    }
                    else
                    {
                        if (!AppState.getInstance().getUserName().toLowerCase().equals(AppState.getInstance().getLoggedInUserName().toLowerCase()))
                        {
                            encounteredTRSLoginError = true;
                            String userName = getResources().getString(R.string.alert_label_user_not_matching);
                            toggleProgressDialog(false);
                            Window window = this.getWindow();
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            showMessage(userName);
                        }
                    }
                }
                else if (AppState.getInstance().getUserName() == null && AppState.getInstance().getLoggedInUserName() != null && !"".equals(AppState.getInstance().getLoggedInUserName()))
                {
                    if (profileAttributeNotInitialized)
                    {
                        AppState.getInstance().setUserName(AppState.getInstance().getLoggedInUserName());
                        if (userNameEditText != null)
                        {
                            userNameEditText.setText(AppState.getInstance().getLoggedInUserName());
                        }
                    }
                    else
                    {
                        if (profileAttribute.getUserName() != null && profileAttribute.getUserName().toLowerCase().equals(AppState.getInstance().getLoggedInUserName().toLowerCase()))
                        {
                            AppState.getInstance().setUserName(AppState.getInstance().getLoggedInUserName());
                        }
                        else
                        {
                            encounteredTRSLoginError = true;
                            String userName = getResources().getString(R.string.alert_label_user_not_matching);
                            toggleProgressDialog(false);
                            Window window = this.getWindow();
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            showMessage(userName);
                        }
                    }
                }
                if (!encounteredTRSLoginError)
                {
                    Logger.logMessage(logTag, "onReceiveValue", "Host URL: " + AppState.getInstance().getHostUrl());
                    Logger.logMessage(logTag, "onReceiveValue", "TRS Session URL: " + AppState.getInstance().getTrsSessionUrl());
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            String stringToPass = "";
                            // A null host leaves the message as the empty string, and that empty
                            // message is still sent.
                            if (AppState.getInstance().getHostUrl() != null)
                            {
                                // Hosts that contain either of the two listed domain fragments
                                // send only the host. Other hosts add the TRS session URL when it
                                // is set and not "EXMNULL", and fall back to the host alone
                                // otherwise.
                                if (AppState.getInstance().getHostUrl().toLowerCase().contains(".oraclecloud.") ||
                                        AppState.getInstance().getHostUrl().toLowerCase().contains(".oraclecorp."))
                                {
                                    stringToPass = "VALIDATE_TRSACCESS_TOKENEXM_PIPELINE_DELIMITER" + AppState.getInstance().getHostUrl();
                                }
                                else
                                {
                                    if (AppState.getInstance().getTrsSessionUrl() != null && !"".equals(AppState.getInstance().getTrsSessionUrl()) && !"EXMNULL".equals(AppState.getInstance().getTrsSessionUrl()))
                                    {
                                        stringToPass = "VALIDATE_TRSACCESS_TOKENEXM_PIPELINE_DELIMITER" + AppState.getInstance().getHostUrl()
                                                + "EXM_PIPELINE_DELIMITER" + AppState.getInstance().getTrsSessionUrl();
                                    }
                                    else
                                    {
                                        stringToPass = "VALIDATE_TRSACCESS_TOKENEXM_PIPELINE_DELIMITER" + AppState.getInstance().getHostUrl();
                                    }
                                }
                                // Four more fields always follow the host or token: the returned
                                // user name, the logging flag, the session timeout and the
                                // auth token.
                                stringToPass = stringToPass +
                                        "EXM_PIPELINE_DELIMITER" + AppState.getInstance().getLoggedInUserName() +
                                        "EXM_PIPELINE_DELIMITER" + AppState.getInstance().getActivateLogging() +
                                        "EXM_PIPELINE_DELIMITER" + AppState.getInstance().getSessionTimeout() +
                                        "EXM_PIPELINE_DELIMITER" + AppState.getInstance().getAuthToken();
                            }
                            Logger.logMessage(logTag, "broadcastMessageReceived", "Login Process - TRS cookie message for host:" + AppState.getInstance().getHostUrl());
                            Intent resultIntentForBackground = new Intent();
                            resultIntentForBackground.putExtra("DataObjectJSON", stringToPass);
                            ExpensesAppCordovaPlugin result = new ExpensesAppCordovaPlugin();
                            result.onActivityResult(Activity.RESULT_OK, resultIntentForBackground);

                        }
                    }, 500);
                }
            }
            Logger.logMessage(logTag, "onResume", "Value of attribute - encounteredTRSLoginError: " + (encounteredTRSLoginError ? "Yes" : "No"));

            // An SSO or TRS mismatch skips it.
            if (!encounteredSSOLoginError && !encounteredTRSLoginError)
            {
                createFragments();
            }

            Logger.logMessage(logTag, "onResume", "Intermediate Check 2 Start");
            Logger.logMessage(logTag, "onResume", "Host URL: " + savedHostUrl);
            Logger.logMessage(logTag, "onResume", "STS URL: " + savedStsUrl);
            Logger.logMessage(logTag, "onResume", "User name: " + savedUserName);
            Logger.logMessage(logTag, "onResume", "Value in ProfileAttributeDO Host URL: " + profileAttribute.getHostUrl());
            Logger.logMessage(logTag, "onResume", "Value in ProfileAttributeDO STS URL: " + profileAttribute.getStsUrl());
            Logger.logMessage(logTag, "onResume", "Value in ProfileAttributeDO User Name: " + profileAttribute.getUserName());
            Logger.logMessage(logTag, "onResume", "Value of attribute - redirectedForSSOLogin: " + (redirectedForSso ? "Yes" : "No"));
            Logger.logMessage(logTag, "onResume", "Value of attribute - redirectedForTRSLogin: " + (redirectedForTrs ? "Yes" : "No"));
            Logger.logMessage(logTag, "onResume", "Activate Logging: " + profileAttribute.getActivateLogging());
            Logger.logMessage(logTag, "onResume", "Authentication Type: " + profileAttribute.getAuthenticationType());
            Logger.logMessage(logTag, "onResume", "Intermediate Check 2 End");
            // isLogoutRequested is set on a native timeout and consumed here once. While it is set, the
            // automatic SSO relaunch below is skipped for this resume. After a sign-out from an SSO
            // session it is left to the relaunched SSO screen, which then loads the log-out page.
            if (AppState.getInstance().isLogoutRequested() && (nativeTimeout || savedStsUrl == null || "".equals(savedStsUrl)
                    || savedHostUrl == null || !savedHostUrl.toUpperCase().endsWith("/SSO")))
            {
                AppState.getInstance().setLogoutRequested(false);
            }
            else if (!redirectedForSso)
            {
                // All three saved values must be non-empty. The AppState copies are refreshed for
                // any such host, but only a host ending in /SSO relaunches SSO login.
                if (savedHostUrl != null && !"".equals(savedHostUrl) &&
                        savedStsUrl != null && !"".equals(savedStsUrl) &&
                        savedUserName != null && !"".equals(savedUserName))
                {
                    AppState.getInstance().setHostUrl(savedHostUrl);
                    AppState.getInstance().setStsUrl(savedStsUrl);
                    AppState.getInstance().setUserName(savedUserName);
                    Logger.logMessage(logTag, "onResume", "Values set in singleton");
                    Logger.logMessage(logTag, "onResume", "hostURL: " + savedHostUrl);
                    if (savedHostUrl.toUpperCase().endsWith("/SSO"))
                    {
                        String uPassword = "EXMNULL";
                        if (profileAttribute != null)
                        {
                            Logger.logMessage(logTag, "onResume", "ProfileAttributeDO is not null");
                            String savePasswordLocally = profileAttribute.getSavePasswordLocally() == null ? "N" : profileAttribute.getSavePasswordLocally();
                            String savePasswordLocallyUsr = profileAttribute.getSavePasswordLocallyUsr() == null ? "N" : profileAttribute.getSavePasswordLocallyUsr();
                            Logger.logMessage(logTag, "onResume", "Value of attribute - savePasswordLocally: " + savePasswordLocally);
                            Logger.logMessage(logTag, "onResume", "Value of attribute - savePasswordLocally: " + savePasswordLocally);
                            // Same stored-password rule as in performStsLogin: both save flags
                            // must be "Y" and the password must be usable Base64, or "EXMNULL" is
                            // sent.
                            if ("Y".equals(savePasswordLocally) && "Y".equals(savePasswordLocallyUsr) && profileAttribute.getPassword() != null && !"EXMNULL".equals(profileAttribute.getPassword()) && !"null".equals(profileAttribute.getPassword()) && !"".equals(profileAttribute.getPassword()))
                            {
                                try
                                {
                                    byte[] data = Base64.decode(profileAttribute.getPassword(), Base64.DEFAULT);
                                    String passwordString = new String(data, StandardCharsets.UTF_8);
                                    uPassword = passwordString;
                                    Logger.logMessage(logTag, "onResume", "Password for basic auth consumption set");
                                }
                                catch (IllegalArgumentException e)
                                {
                                    Logger.logException(logTag, "onCreate", e);
                                }
                            }
                            else
                            {
                                Logger.logMessage(logTag, "onResume", "Value in ProfileAttributeDO Password is NULL");
                            }
                        }
                        // savedHostUrl ends in /SSO here, so the index exists. "h/SSO" becomes "h"
                        // for the SSO screen, while AppState keeps the full host.
                        String savedHostUrlAA = savedHostUrl.substring(0, savedHostUrl.toUpperCase().indexOf("/SSO"));
                        Logger.logMessage(logTag, "onResume", "Intermediate Check 3 Start");
                        Logger.logMessage(logTag, "onResume", "Host URL: " + savedHostUrl);
                        Logger.logMessage(logTag, "onResume", "STS URL: " + savedStsUrl);
                        Logger.logMessage(logTag, "onResume", "User name: " + savedUserName);
                        Logger.logMessage(logTag, "onResume", "Value in ProfileAttributeDO Host URL: " + profileAttribute.getHostUrl());
                        Logger.logMessage(logTag, "onResume", "Value in ProfileAttributeDO STS URL: " + profileAttribute.getStsUrl());
                        Logger.logMessage(logTag, "onResume", "Value in ProfileAttributeDO User Name: " + profileAttribute.getUserName());
                        Logger.logMessage(logTag, "onResume", "Host URL String: " + savedHostUrlAA);
                        Logger.logMessage(logTag, "onResume", "Activate Logging: " + profileAttribute.getActivateLogging());
                        Logger.logMessage(logTag, "onResume", "Authentication Type: " + profileAttribute.getAuthenticationType());
                        Logger.logMessage(logTag, "onResume", "Intermediate Check 3 End");
                        // isLogoutRequested was false when this branch was entered, so this normally
                        // marks the redirect. The next resume then posts the cookie validation
                        // message.
                        redirectedForSso = !AppState.getInstance().isLogoutRequested();
                        Intent ssoLoginIntent = new Intent(LoginViewController.this, SSOLoginViewController.class);
                        ssoLoginIntent.putExtra("EBS_HOST_URL", savedHostUrlAA);
                        ssoLoginIntent.putExtra("EBS_SSO_URL", savedStsUrl);
                        ssoLoginIntent.putExtra("EBS_SSO_USERNAME", savedUserName);
                        ssoLoginIntent.putExtra("EBS_SSO_PASSWORD", uPassword);
                        startActivity(ssoLoginIntent);
                    }
                }
            }
        }
        Logger.logMessage(logTag, "onResume", "End");
    }

    /**
     * A single instance lives as long as the activity, so the register and unregister calls in
     * onResume, onPause and onDestroy all refer to the same receiver. Missing int extras read as
     * -1 and a missing EventData as null. The values are logged only when canProceed allows, then
     * passed to onBroadcastMessage.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Start");
            int broadcastMessageFieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            int broadcastMessageFragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
            int broadcastMessageParentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            int broadcastMessageParentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1);
            int broadcastMessageFieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
            String broadcastMessageEventData = intent.getStringExtra("EventData");
            if (AppState.getInstance().canProceed())
            {
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Identifier: " + broadcastMessageFieldIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + broadcastMessageFragmentIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + broadcastMessageParentFieldIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + broadcastMessageParentFragmentIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + broadcastMessageFieldFactoryIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Event Data: " + broadcastMessageEventData);
            }
            onBroadcastMessage(broadcastMessageFieldIdentifier, broadcastMessageFragmentIdentifier, broadcastMessageParentFieldIdentifier, broadcastMessageParentFragmentIdentifier, broadcastMessageFieldFactoryIdentifier, broadcastMessageEventData);
            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "End");
        }
    };

    /**
     * Acts only on fragment id 6500, the same number createFragments uses as the toolbar
     * fragment's tag. With a profile present, field 6505 toggles detailed logging, treating a null
     * flag as off, and confirms with a toast and a 250 ms vibration. Field 6520 starts the same
     * login as the button. Other ids and the event data are only logged.
     */
    public void onBroadcastMessage(int broadcastMessageFieldIdentifier, int broadcastMessageFragmentIdentifier,
                                   int broadcastMessageParentFieldIdentifier, int broadcastMessageParentFragmentIdentifier,
                                   int broadcastMessageFieldFactoryIdentifier, String broadcastMessageEventData)
    {
        Logger.logMessage(logTag, "broadcastMessageReceived", "Start broadcastMessageEventData:" + broadcastMessageEventData +
                " broadcastMessageFieldIdentifier" + broadcastMessageFieldIdentifier +
                " broadcastMessageFragmentIdentifier:" + broadcastMessageFragmentIdentifier);
        if (broadcastMessageFragmentIdentifier == 6500)
        {
            if (broadcastMessageFieldIdentifier == 6505)
            {
                if (profileAttribute != null)
                {
                    Toast toast;
                    if (profileAttribute.getActivateLogging() == null || "N".equals(profileAttribute.getActivateLogging()))
                    {
                        // The flag is mirrored into AppState's setActivateLogging, which seeds the
                        // logging flag of new profiles.
                        profileAttribute.setActivateLogging("Y");
                        AppState.getInstance().setActivateLogging("Y");
                        toast = Toast.makeText(this, "Detailed logging turned on", Toast.LENGTH_LONG);
                    }
                    else
                    {
                        profileAttribute.setActivateLogging("N");
                        AppState.getInstance().setActivateLogging("N");
                        toast = Toast.makeText(this, "Detailed logging turned off", Toast.LENGTH_LONG);
                    }
                    toast.show();
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(250L);
                }
            }
            else if (broadcastMessageFieldIdentifier == 6520)
            {
                performLogin();
            }
        }
        Logger.logMessage(logTag, "broadcastMessageReceived", "End");
    }

    /**
     * On its first run for this instance, adds the toolbar under tag "6500" and the progress
     * fragment under tag "5850", each in its own transaction; a null fragment from either factory
     * is skipped. Every call then hides the progress. If an SSO or TRS hand-off is pending, it
     * shows the progress again with the logging-in text and blocks touches, so the screen stays
     * locked while the hand-off is pending.
     */
    public void createFragments()
    {
        Logger.logMessage(logTag, "createViewControllerFragments", "Start");
        if (!fragmentsCreated)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logMessage(logTag, "createViewControllerFragments", "First time load. Load Accessory Fragments");
            }
            fragmentsCreated = true;
            Fragment toolbarFragment = addToolbarFragment(getResources().getString(R.string.toolbar_title_fusion_expenses), null, 0, null, 0);
            if (toolbarFragment != null)
            {
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.activity_login_view_controller_toolbar_holder_inner_linear_layout, toolbarFragment, "6500")
                        .commit();
            }
            progressFragment = createProgressBarWithMessagesDialogFragment(progressTotal, progressCurrent, "");
            if (progressFragment != null)
            {
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.activity_login_view_controller_progress_bar_with_messages_holder_inner_linear_layout, progressFragment, "5850")
                        .commit();
            }
        }
        toggleProgressDialog(false);
        if (redirectedForSso || redirectedForTrs)
        {
            progressMessage = getResources().getString(R.string.background_event_logging_in);
            toggleProgressDialog(true);
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        Logger.logMessage(logTag, "createViewControllerFragments", "End");
    }
}
