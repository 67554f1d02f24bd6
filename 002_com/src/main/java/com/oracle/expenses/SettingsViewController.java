/*
 * Runs the expenses settings screen. It loads the stored profile, templates and currencies from
 * ExpenseRepository, builds the settings rows as lists of field-data maps and shows each list as
 * its own fragment. Row and button taps arrive as local broadcasts, received only between onResume
 * and onPause. handleBroadcastMessage turns them into picker, toggle, sign-out, save and sync
 * actions, and each of these changes the profile object. Save and sync requests leave as
 * pipeline-delimited strings handed to ExpensesAppCordovaPlugin, and onResume reads the status of
 * those requests from the extras of the latest intent. A picker choice is held tentatively until
 * OK makes it the baseline or Cancel restores the baseline, and the recreate override rebuilds
 * every row so the screen shows the current values.
 */
package com.oracle.expenses;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import app.activities.BottomNavActivity;
import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.FieldDataList;
import app.attrs.Logger;
import app.attrs.ThemeManager;
import app.expense.db.DbWorker;
import app.expense.db.PageFlowScope;
import app.rules.ExpenseFieldRules;

import com.oracle.Expenses.R;
import com.oracle.search.SearchActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The fragment helpers this class calls but does not declare, such as adjustScreenForPicker,
 * createPickerFragment, updatePickerFragment, createFieldDataHashMap and
 * createFieldDetailViewDataObject, are inherited through BottomNavActivity. Most state below
 * tracks one picker or one request at a time. The pending identifiers record which row opened the
 * picker, and the picker and progress flags are kept so that each fragment rebuild can restore
 * what was on screen.
 */
public class SettingsViewController extends BottomNavActivity {
    /**
     * Whether the progress dialog fragment should be shown. The progress toggle writes it and
     * createFragments applies it again, so a rebuild during a sync keeps the dialog up.
     */
    private boolean progressVisible = false;
    /**
     * Partial wake lock created in onCreate and acquired only while the progress dialog is shown.
     * wakeLockHeld records whether it is currently acquired.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Profile flags held as "Y" or "N" text, with "N" used whenever the profile gives null, so the
     * later "Y" checks treat null as off. saveLocallyFlag decides whether the save-password row is
     * built at all. savePasswordFlag and detailedLoggingFlag are the values shown in their toggle
     * rows, and buildFieldSections copies them back into the profile.
     */
    private String saveLocallyFlag = "N";
    private String savePasswordFlag = "N";
    private String detailedLoggingFlag = "N";

    /**
     * Sections built by the last buildFieldSections call, one FieldDataList per row group. Before
     * the list is replaced, createFragments reads the FragmentIdentifier of each list's first
     * entry and removes the fragment with that tag.
     */
    private ArrayList<FieldDataList> sectionList = new ArrayList<FieldDataList>(0);
    /**
     * True from onCreate until the first onResume. That resume uses it to take the
     * fragment-building branch whatever the intent carries, then clears it.
     */
    private boolean pageLoaded = false;
    /**
     * Entries and button titles for the next picker update. A row tap fills them, and they reach
     * the picker fragment only while pickerPending is true.
     */
    private ArrayList<String> pickerLabels = new ArrayList<String>(0);
    private ArrayList<String> pickerButtonTexts = new ArrayList<String>(0);
    /**
     * Source and event identifiers of the row that opened the picker. Cancel, OK and selection
     * events carry only picker identifiers, so pendingEventId is what routes them to the currency
     * (17535), sync frequency (17520) or image size (17560) handling.
     */
    private int pendingSourceId;
    private int pendingEventId;
    /**
     * Set when new picker contents are ready. toggleVisibilityPickerFragmentInFragmentManager
     * sends them once and clears it, so a picker shown again during a rebuild keeps its contents
     * and highlight.
     */
    private boolean pickerPending = false;
    /**
     * Index of the highlighted picker entry, -1 for none. Hiding the picker resets it to -1, and a
     * picker selection event sets it from the broadcast text.
     */
    private int selectedIndex = -1;
    /**
     * Guards createFragments so the toolbar, picker and progress fragments are added once per
     * activity instance, while the section fragments are replaced on every call.
     */
    private boolean fragmentsCreated = false;
    /**
     * Created once by createFragments. The progress toggle shows and hides this same instance, so
     * it must exist before any toggle call.
     */
    private Fragment progressFragment = null;
    /**
     * Text given to the progress dialog each time it is made visible. Callers that show a new
     * stage set it just before the toggle, and a rebuild reuses the last value.
     */
    private String progressMessage = null;
    /**
     * Intent read by the latest onResume. onNewIntent replaces the activity's intent, so this
     * holds the newest delivery rather than the launch intent.
     */
    private Intent currentIntent;
    /**
     * Set when a failed login first opens the single sign-on screen. A second LOGIN_FAILED result
     * then shows an alert instead of opening that screen again.
     */
    private boolean ssoRedirected = false;
    /**
     * Server version parsed from the profile text in buildFieldSections, 0.0 before that or when
     * the profile has none. Its sign decides whether the currency search screen and expense
     * recomputation are used and whether the extra image-size entry is offered.
     */
    private double serverVersion = 0.0;
    /**
     * Currencies in picker order, parallel to pickerLabels, so a picked index maps straight back
     * to its Currency object.
     */
    private ArrayList<DataObject> currencyEntries = new ArrayList<DataObject>(0);
    private String encodedCredentials = null;
    private String logTag = "SettingsViewController";

    /**
     * Version text for the app-version row. onCreate sets it only when a profile is present, and
     * without one the row gets null.
     */
    private String appVersion;
    /**
     * Keeps acquire and release paired. The wake lock is reference counted by default, so
     * acquiring it twice would need two releases before it let go.
     */
    private boolean wakeLockHeld = false;
    /**
     * Every template from the repository, null entries included, in repository order.
     */
    private ArrayList<ExpenseTemplate> templates = new ArrayList<ExpenseTemplate>(0);

    /**
     * Repository currencies in repository order. In the hybrid UI the list is loaded again each
     * time the currency row is tapped.
     */
    private ArrayList<Currency> currencies = new ArrayList<Currency>(0);
    /**
     * Template matching the profile's template id, or the one returned by the template result in
     * onActivityResult. buildFieldSections writes its id into the profile, and writes null when no
     * template is selected.
     */
    private ExpenseTemplate selectedTemplate = null;
    private ExpenseTemplate defaultTemplate = null;
    /**
     * selectedCurrency is the value on screen and may be a tentative picker choice. savedCurrency
     * is the last confirmed one, which picker Cancel restores. Both start as the currency whose
     * code equals the profile's reimbursement code.
     */
    private Currency selectedCurrency = null;
    private Currency savedCurrency = null;
    /**
     * Profile taken from the first repository profile entry. onResume and sign-out load it again,
     * and each setting change is written into it before it is serialized for save or sync.
     */
    private ExpenseProfile profile = null;
    /**
     * Marks a change of reimbursement currency; applyCurrencyToExpenses recomputes expenses only
     * when it is true. onCreate clears it after loading. Any picker selection, picker OK or search
     * result sets it, and picker Cancel resets it to currencyConfirmed.
     */
    private boolean currencyDirty = false;
    /**
     * Set once a currency is confirmed by OK or by the search screen. Picker Cancel keeps the
     * currency marked as changed when this is true.
     */
    private boolean currencyConfirmed = false;

    /**
     * The saved fields are the confirmed values that picker Cancel writes back into the profile.
     * The pending fields hold the latest picker selection until OK copies it over.
     */
    private String savedSyncFrequency = null;
    private String pendingSyncFrequency = null;
    private String savedImageSize = null;
    private String pendingImageSize = null;
    private PowerManager powerManager;
    /**
     * Whether the picker panel is shown. createFragments applies it again after each rebuild, so
     * an open picker survives the rebuild.
     */
    private boolean pickerVisible = false;
    private String toolbarTitle = null;

    /**
     * Builds the starting state. It decodes the stored password into the profile and AppState,
     * reads the flags, and matches the profile's template and reimbursement currency against the
     * repository lists. It also records the confirmed sync frequency and image size. Fragments are
     * not created here; setting pageLoaded makes the first onResume do it. The theme spinner and
     * the wake lock are prepared at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logMessage("SettingsViewController", "onCreate", "Start");
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView adds content, which is why it
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_settings_view_controller);
        toolbarTitle = getResources().getString(R.string.toolbar_title_settings);
        // In the hybrid UI the theme row is hidden and the bottom navigation is shown for
        // R.id.settings. Its listener passes the toggle state to onSettingToggled, which ignores
        // it and saves the reimbursement currency.
        if (ExpenseFieldRules.isMobileHybridUi()) {
            ((RelativeLayout) this.findViewById(R.id.rlTheme))
                    .setVisibility(View.GONE);
            showBottomNavWithListener(
                    R.id.settings, enabled -> onSettingToggled(enabled));
        }

        ArrayList<DataObject> profileAttributes = ExpenseRepository.getInstance().getProfileAttributes();
        // A null list counts as empty, which leaves profile null, the flags at "N" and appVersion
        // unset.
        int profileAttributesLength = (profileAttributes != null ? profileAttributes.size() : 0);

        if (profileAttributesLength > 0) {
            profile = (ExpenseProfile) profileAttributes.get(0);

            if (profile != null) {

                appVersion = "8.0";

                // The stored password is decoded only when it is real text. It must not be null,
                // the "EXMNULL" marker that sign-out and the save-password toggle write, the text
                // "null" or empty, and the authentication type must not be 2.
                if (profile.getPassword() != null) {
                    if (!"EXMNULL".equals(profile.getPassword()) && !"null".equals(profile.getPassword())) {
                        if (!"".equals(profile.getPassword())) {
                            if (profile.getAuthenticationType() != 2) {

                                try {
                                    encodedCredentials = profile.getPassword();
                                    // The password is Base64-decoded and then read as UTF-8. The
                                    // decoded text replaces the profile password and is also kept
                                    // in AppState, which later restores the profile password after
                                    // a failed request and when local saving is turned on. On bad
                                    // Base64 the exception is logged and the profile keeps the
                                    // encoded text.
                                    byte[] data = Base64.decode(profile.getPassword(), Base64.DEFAULT);
                                    String decodedCredentials = new String(data, "UTF-8");
                                    profile.setPassword(decodedCredentials);
                                    AppState.getInstance().setPassword(decodedCredentials);
                                } catch (IllegalArgumentException iae) {
                                    Logger.logException(logTag, "onCreate", iae);
                                } catch (UnsupportedEncodingException uee) {
                                    Logger.logException(logTag, "onCreate", uee);
                                }
                            }
                        }
                    }
                }
                // Null flags become "N", and any other value is kept exactly as stored.
                if (profile.getSavePasswordLocally() == null) {
                    saveLocallyFlag = "N";
                } else {
                    saveLocallyFlag = profile.getSavePasswordLocally();
                }

                if (profile.getSavePasswordLocallyUsr() == null) {
                    savePasswordFlag = "N";
                } else {
                    savePasswordFlag = profile.getSavePasswordLocallyUsr();
                }

                if (profile.getActivateLogging() == null) {
                    detailedLoggingFlag = "N";
                } else {
                    detailedLoggingFlag = profile.getActivateLogging();
                }
            }
        }

        ArrayList<DataObject> templateAttributes = ExpenseRepository.getInstance().getTemplates();
        int templatesLength = (templateAttributes != null ? templateAttributes.size() : 0);

        // Each template, null or not, goes into templates. When several match the profile's
        // template id, the last match becomes both selectedTemplate and defaultTemplate.
        for (int i = 0; i < templatesLength; i++) {
            ExpenseTemplate templateDO = (ExpenseTemplate) templateAttributes.get(i);
            templates.add(templateDO);

            if (templateDO == null) {
                Logger.logMessage(logTag, "onCreate", "TemplateDO is null");
            }
            if (profile == null) {
                Logger.logMessage(logTag, "onCreate", "ProfileAttributeDO is null");
            }

            if (templateDO != null && profile != null) {
                if (templateDO.getTemplateId() == profile.getExpenseTemplateId()) {
                    selectedTemplate = templateDO;
                    defaultTemplate = templateDO;
                }
            }
        }

        ArrayList<DataObject> currencyAttributes = ExpenseRepository.getInstance().getCurrencies();
        int currenciesLength = (currencyAttributes != null ? currencyAttributes.size() : 0);

        // When no currency code matches the profile's code, both currency fields stay null and the
        // currency row is built with no value.
        for (int i = 0; i < currenciesLength; i++) {
            Currency currencyDO = (Currency) currencyAttributes.get(i);
            currencies.add(currencyDO);

            if (currencyDO != null && profile != null) {
                if (currencyDO.getCurrencyCode().equals(profile.getReimburseCurrencyCode())) {
                    selectedCurrency = currencyDO;
                    savedCurrency = currencyDO;
                }
            }
        }

        // These are the baselines that picker Cancel restores. They are read once here, and after
        // that only confirmPickerSelection moves them forward.
        if (profile != null) {
            savedSyncFrequency = profile.getSyncFrequency();
            savedImageSize = profile.getImageSize();
        }

        // The picker holder starts hidden because pickerVisible is false at this point.
        adjustScreenForPicker(R.id.activity_settings_view_fragment_holder_outer_linear_layout, View.VISIBLE, R.id.activity_settings_view_picker_holder_outer_linear_layout, (pickerVisible == true ? View.VISIBLE : View.GONE), false);
        // pageLoaded makes the first onResume build the fragments even when the intent names an
        // origin activity. currencyDirty starts false, so closing without a currency change leaves
        // expenses untouched.
        pageLoaded = true;
        currencyDirty = false;
        RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.activity_settings_view_container_relative_layout);
        mainLayout.setBackgroundColor(ColorPalette.lightBackground);

        // Clears any touch block so the screen accepts input at start. The block is set while a
        // sync or sign-on check is running.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Spinner themeSpinner = findViewById(R.id.activity_settings_view_custom_theme_spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.expenses_themes_array,
                R.layout.layout_springboard_quick_entry_spinner_hint_text);

        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        themeSpinner.setAdapter(adapter);

        // The spinner reports its initial selection through onItemSelected when it is laid out, so
        // position 0 is ignored; without this guard each layout would save a theme and rebuild the
        // rows. Choosing a later entry saves and applies that theme, then calls this class's
        // recreate, which rebuilds the fragments rather than restarting the activity.
        themeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) return;

                String selectedTheme = (String) parent.getItemAtPosition(position);
                ThemeManager.saveSelectedTheme(view.getContext(), selectedTheme);
                ThemeManager.applyTheme(SettingsViewController.this, selectedTheme);

                SettingsViewController.this.recreate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // The wake lock is only created here. The progress toggle acquires it while progress is
        // shown, and onDestroy releases it if it is still held.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Expenses-Screen-Wake-Lock-SettingsView");
        Logger.logMessage("SettingsViewController", "onCreate", "End");
    }

    /**
     * Unregisters the receiver again even though onPause already did; LocalBroadcastManager
     * ignores a receiver that is not registered. A wake lock still held when the activity ends is
     * released here together with the keep-screen-on flag.
     */
    @Override
    protected void onDestroy() {
        Logger.logMessage("SettingsViewController", "onDestroy", "Start");

        super.onDestroy();

        LocalBroadcastManager.getInstance(SettingsViewController.this).unregisterReceiver(broadcastReceiver);

        if (wakeLock != null && wakeLockHeld == true) {
            wakeLock.release();
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            wakeLockHeld = false;
        }

        Logger.logMessage("SettingsViewController", "onDestroy", "End");
    }

    /**
     * Replaces the activity's intent so the onResume that follows reads the newly delivered extras
     * instead of those from the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.logMessage("SettingsViewController", "onNewIntent", "Start");

        super.setIntent(intent);

        Logger.logMessage("SettingsViewController", "onNewIntent", "End");
    }

    /**
     * Leaving the foreground sets the current view to -1 and stops listening for row events, so
     * taps are handled only while this screen is resumed.
     */
    @Override
    protected void onPause() {
        Logger.logMessage("SettingsViewController", "onPause", "Start");

        super.onPause();
        AppState.getInstance().setCurrentViewIdentifier(-1);
        LocalBroadcastManager.getInstance(SettingsViewController.this).unregisterReceiver(broadcastReceiver);

        Logger.logMessage("SettingsViewController", "onPause", "End");
    }

    /**
     * Registers for row events, marks view 17500 as current, reloads the profile flags and then
     * routes on the latest intent's extras. The first resume, or any resume whose intent has no
     * origin activity, builds the fragments. Otherwise a
     * SHOW_LASTACCESSEDUI_AFTER_VALIDATING_SSOCOOKIE message handles the sign-on check result. The
     * remaining intents close the screen, show a sync stage, show sync success or show an error
     * alert. The keyboard is hidden at the end.
     */
    @Override
    protected void onResume() {
        Logger.logMessage("SettingsViewController", "onResume", "Start");

        super.onResume();
        AppState.getInstance().setCurrentViewIdentifier(17500);
        LocalBroadcastManager.getInstance(SettingsViewController.this).registerReceiver(broadcastReceiver, new IntentFilter("expenses_field_factory_adapter_events"));

        // The profile and its three flags are read again on each resume, so rows rebuilt later
        // reflect the repository's current profile.
        ArrayList<DataObject> profileAttributes = ExpenseRepository.getInstance().getProfileAttributes();
        int profileAttributesLength = (profileAttributes != null ? profileAttributes.size() : 0);

        if (profileAttributesLength > 0) {
            profile = (ExpenseProfile) profileAttributes.get(0);

            if (profile != null) {
                if (profile.getSavePasswordLocally() == null) {
                    saveLocallyFlag = "N";
                } else {
                    saveLocallyFlag = profile.getSavePasswordLocally();
                }

                if (profile.getSavePasswordLocallyUsr() == null) {
                    savePasswordFlag = "N";
                } else {
                    savePasswordFlag = profile.getSavePasswordLocallyUsr();
                }

                if (profile.getActivateLogging() == null) {
                    detailedLoggingFlag = "N";
                } else {
                    detailedLoggingFlag = profile.getActivateLogging();
                }
            }
        }

        // Retrieve the intent data
        currentIntent = this.getIntent();

        // A missing IntentOriginActivity extra reads as -1, so intentOrigin is -1 both when the
        // extra is absent and when it is set to -1.
        int intentOrigin = -1;

        if (currentIntent.getIntExtra("IntentOriginActivity", -1) != -1) {
            intentOrigin = currentIntent.getIntExtra("IntentOriginActivity", -1);
        }

        String intentAction = currentIntent.getStringExtra("IntentAction");
        String messageString = currentIntent.getStringExtra("IntentTransferData");
        String resultString = currentIntent.getStringExtra("RequestResultStatus");

        Logger.logMessage(logTag, "onResume", "Intent Originated From: " +
                intentOrigin);

        Logger.logMessage(logTag, "onResume", "Intent Action: " +
                intentAction);

        Logger.logMessage(logTag, "onResume", "Message String: " +
                messageString);

        Logger.logMessage(logTag, "onResume", "Request Result String: " +
                resultString);

        // pageLoaded forces this branch on the first resume after onCreate. That matters because
        // every other branch toggles the progress dialog, and the toggle needs the progress
        // fragment that createFragments adds. Later resumes take this branch only when the intent
        // has no origin activity.
        if (intentOrigin == -1 || pageLoaded == true) {
            createFragments();
            toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(false);
            if (pageLoaded == true) {
                pageLoaded = false;
            }

            // An automatic transfer while a sync is in progress keeps a "syncing data" dialog up.
            if ("AutoIntentTransferAction".equals(intentAction)) {
                if (AppState.getInstance().isSyncInProgress() == true) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_data);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                }
            }
        } else if ("SHOW_LASTACCESSEDUI_AFTER_VALIDATING_SSOCOOKIE".equals(messageString)) {

            // Result of the sign-on cookie check. LOGIN_FAILED opens the sign-on screen once per
            // activity instance, and any other result counts as a successful login whose user must
            // still match the stored employee.
            if ("LOGIN_FAILED".equals(resultString)) {
                if (ssoRedirected == false) {
                    // AppState gets the profile's host, STS URL and user name, and the logged-in
                    // user name is cleared before the sign-on screen opens.
                    AppState.getInstance().setHostUrl(profile.getHostUrl());
                    AppState.getInstance().setStsUrl(profile.getStsUrl());
                    AppState.getInstance().setUserName(profile.getUserName());
                    AppState.getInstance().setLoggedInUserName(null);
                    String usrName = profile.getUserName();
                    String idmHost = profile.getHostUrl();

                    // The "/SSO" suffix is matched without regard to case and the host is cut at
                    // the first "/SSO" in it; for example a host of abc/sso becomes abc. The STS
                    // URL is passed on unchanged.
                    if (idmHost.toUpperCase().endsWith("/SSO")) {
                        idmHost = idmHost.substring(0, idmHost.toUpperCase().indexOf("/SSO"));
                    }

                    String ssoUrl = profile.getStsUrl();
                    ssoRedirected = true;

                    Intent ssoLoginIntent = new Intent(SettingsViewController.this, SSOLoginViewController.class);
                    ssoLoginIntent.putExtra("EBS_HOST_URL", idmHost);
                    ssoLoginIntent.putExtra("EBS_SSO_URL", ssoUrl);

                    // The EBS_SSO_USERNAME extra is added only for a non-empty name, so a null or
                    // empty user name sends no such extra.
                    if (usrName != null) {
                        if (!"".equals(usrName)) {
                            ssoLoginIntent.putExtra("EBS_SSO_USERNAME", usrName);
                        }
                    }

                    startActivity(ssoLoginIntent);
                } else {
                    // Second failure after a redirect: the progress dialog is hidden, touches are
                    // enabled again and an alert is shown whose OK button only closes it.
                    String alertMessage = getResources().getString(R.string.alert_label_login_server_failed);

                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(false);

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsViewController.this);
                    builder.setMessage(alertMessage);

                    String alertOkText = getResources().getString(R.string.picker_button_ok);

                    builder.setPositiveButton(alertOkText, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } else {
                // ResponseMessageString is compared with the stored employee id. The user counts
                // as not matching only when that text is present and not "-1", the stored id is
                // non-zero and the two differ as text. For example, stored 42 with response "43"
                // shows the mismatch alert, while a response of "-1" or a stored id of 0 goes on
                // to sync. A null profile does nothing here.
                String userRegistered = currentIntent.getStringExtra("ResponseMessageString");
                Logger.logMessage(logTag, "onResume", "Response Message String: " +
                        userRegistered);
                if (profile != null) {
                    Logger.logMessage(logTag, "onResume", "Resgistered employee id: " +
                            profile.getEmployeeId());
                    boolean notMatching = false;
                    if (userRegistered != null) {
                        if (!("-1".equals(userRegistered))) {
                            if (profile.getEmployeeId() != 0L) {
                                if (!(("" + profile.getEmployeeId()).equals(userRegistered))) {
                                    notMatching = true;
                                }
                            }
                        }
                    }

                    // On a match the whole profile is serialized to JSON, prefixed with the
                    // SYNC_SETTINGSUI_SYNC_SETTINGSUI tag and the pipeline delimiter, and handed
                    // to ExpensesAppCordovaPlugin as the DataObjectJSON extra. The toolbar sync
                    // button sends the same request for a host without the "/SSO" suffix.
                    if (notMatching == false) {
                        ExpenseJsonSerializer ju = new ExpenseJsonSerializer();
                        String dataString = ju.toJsonObject(profile);

                        dataString = "SYNC_SETTINGSUI_SYNC_SETTINGSUIEXM_PIPELINE_DELIMITER" + dataString;

                        Logger.logMessage("SettingsViewController", "broadcast", "Settings Sync String: " +
                                ExpenseUtils.maskQuotedValue(dataString, "\"Password\":"));

                        Intent intent = new Intent();
                        intent.putExtra("DataObjectJSON", dataString);
                        new ExpensesAppCordovaPlugin().onActivityResult(Activity.RESULT_OK, intent);

                        progressMessage = getResources().getString(R.string.background_event_syncing_data);
                        progressVisible = true;
                        toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);

                        // Records view 17500, action 6520 and a tap gesture as the origin of the
                        // plugin request, then blocks touches until the progress dialog is hidden
                        // again.
                        AppState.getInstance().setCordovaInvokedByViewIdentifier(17500);
                        AppState.getInstance().setCordovaInvokedByActionIdentifier(6520);
                        AppState.getInstance().setCordovaInvokedByGesture("TAP_ON_THE_ENTRY");

                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    } else {
                        // Message to be shown to the user
                        String alertMessage = getResources().getString(R.string.alert_label_user_not_matching);
                        // Mismatch alert: the same pattern as the login alert above, with an
                        // Expenses title and an OK button that only closes it.
                        toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(false);

                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsViewController.this);
                        builder.setTitle("Expenses");
                        builder.setMessage(alertMessage);

                        String alertOkText = getResources().getString(R.string.picker_button_ok);

                        builder.setPositiveButton(alertOkText, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }

            }
        } else {
            // CLOSE_SETTINGS recomputes new expenses for a changed currency before finishing.
            // applyCurrencyToExpenses catches its own exceptions, so a failed pass still closes
            // the screen.
            if ("CLOSE_SETTINGS".equals(intentAction)) {
                applyCurrencyToExpenses();
                this.finish();
            } else if ("AutoIntentTransferAction".equals(intentAction)) {
                progressMessage = getResources().getString(R.string.background_event_syncing_data);
                toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
            } else if ("WSN_IN_PROGRESS_WITHOUT_ISSUES".equals(resultString)) {
                if ("Syncing category fields".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_category_fields);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Syncing projects and tasks".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_projects);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Syncing tax codes".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_tax);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Syncing companies and cost centers".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_company);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Syncing currencies and rates".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_currencies);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Syncing countries".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_countries);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Syncing templates and types".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_templates);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Syncing mileage policies".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_mileage_policies);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Syncing policy expense type map".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_policy_expense_type_map);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Syncing lookup values".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_lookup_values);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Syncing policies".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_policies);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Syncing credit card expenses".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_credit_card_expenses);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Syncing approval reports".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_approval_reports);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Syncing descriptive flex fields".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_descriptive_flex_fields);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Sync successful".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_sync_success);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else if ("Syncing data".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_syncing_data);
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                } else {
                    progressMessage = messageString;
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                }
            } else if ("WSN_COMPLETED_SUCCESSFULLY".equals(resultString)) {
                if ("Sync successful".equals(messageString)) {
                    progressMessage = getResources().getString(R.string.background_event_sync_success);
                } else {
                    progressMessage = messageString;
                }
                toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);
                updateToolbarFragmentWithVisibility(toolbarTitle, null, ExpenseFieldRules.isMobileHybridUi() ? 0 : R.drawable.ic_springboard, getResources().getString(R.string.toolbar_action_text_sync), 0, false);
            } else {

                // Any other result is an error. When the message splits into exactly two
                // pipeline-delimited parts, the first goes into responseCodeString, which is
                // logged as the service name and picks the alert. The second is parsed as the
                // response code. For example "EBSLogin" + delimiter + "401" logs code 401 and
                // shows the login-server alert. A non-numeric second part leaves the code at -1,
                // and any other part count leaves an empty service name, which gives the
                // severe-error alert.
                String responseCodeString = "";
                String webserviceRequestName = "";
                int responseCode = -1;

                String[] resultStringArray = messageString.split("EXM_PIPELINE_DELIMITER");

                if (resultStringArray.length == 2) {
                    responseCodeString = resultStringArray[0];
                    webserviceRequestName = resultStringArray[1];
                    try {
                        responseCode = Integer.parseInt(webserviceRequestName);
                    } catch (NumberFormatException nfe) {
                        Logger.logException(logTag, "onResume", nfe);
                    }

                }

                Logger.logMessage(logTag, "onResume", "Response Code: " +
                        responseCode);

                Logger.logMessage(logTag, "onResume", "Service Name: " +
                        responseCodeString);

                String alertMessage = "";
                if ("EBSLogin".equals(responseCodeString) || "findProfileAttribute".equals(responseCodeString)) {
                    alertMessage += getResources().getString(R.string.alert_label_login_server_failed);

                } else {
                    alertMessage += getResources().getString(R.string.alert_label_login_severe_application_error);
                }

                // The profile password is reset to the one kept in AppState before the alert, so a
                // later save or sync serializes that value.
                profile.setPassword(AppState.getInstance().getPassword());

                toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(false);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsViewController.this);
                builder.setMessage(alertMessage);

                String alertOkText = getResources().getString(R.string.picker_button_ok);

                builder.setPositiveButton(alertOkText, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
        // The keyboard stays hidden on this screen, and if some view already has focus it is also
        // told to drop the keyboard in case one is open.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        Logger.logMessage("SettingsViewController", "onResume", "End");
    }


    /**
     * Handles two requests: 55175 from the currency search screen and 55185, which carries a
     * template id. A result other than RESULT_OK, or one without data, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == 55175) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A search result counts as confirmed at once. Both currency fields, the
                    // profile code, currencyDirty and currencyConfirmed are set, so a later picker
                    // Cancel keeps it and closing the screen recomputes expenses for it.
                    Currency currency = (Currency) data.getParcelableExtra("INTENT_CURRENCY_SELECTED_DATA");

                    if (currency != null) {
                        selectedCurrency = currency;
                        savedCurrency = currency;

                        if (profile != null) {
                            profile.setReimburseCurrencyCode(currency.getCurrencyCode());
                        }
                        currencyDirty = true;
                        currencyConfirmed = true;
                    }
                }
            }
        } else if (requestCode == 55185) {

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A missing id reads as 0L and returns without change, as does an id for which
                    // findTemplateById finds no template.
                    long currencyTaskTemplateId = data.getLongExtra("INTENT_EXPENSE_TEMPLATE_SELECTED_DATA", 0L);

                    if (currencyTaskTemplateId == 0L) {
                        return;
                    }

                    ExpenseTemplate selectedTemplate = ExpenseTemplate.findTemplateById(currencyTaskTemplateId);

                    if (selectedTemplate == null) {
                        return;
                    }

                    // The profile stores the template id as text, the same form buildFieldSections
                    // writes.
                    if (profile != null) {
                        profile.setExpenseTemplateId("" + selectedTemplate.getTemplateId());
                    }

                    this.selectedTemplate = selectedTemplate;
                    defaultTemplate = selectedTemplate;

                    // The dates are compared with the current time. A start date after now gives
                    // the future warning; otherwise an end date before now gives the past warning.
                    // A template inside its range or without dates gives none. Start is checked
                    // first, so a template with both problems shows only the future warning.
                    Date currentDate = new Date();
                    Logger.logMessage(logTag, "pickerRightButtonEventHandler", "getStartDate(): " + this.selectedTemplate.getStartDate());

                    Logger.logMessage(logTag, "pickerRightButtonEventHandler", "getEndDate(): " + this.selectedTemplate.getEndDate());

                    Logger.logMessage(logTag, "pickerRightButtonEventHandler", "currentDate: " + currentDate);

                    int messageCode = 0;
                    if (this.selectedTemplate != null && this.selectedTemplate.getStartDate() != null && this.selectedTemplate.getStartDate().compareTo(currentDate) > 0) {
                        messageCode = R.string.warning_message_template_future;
                    } else if (this.selectedTemplate != null && this.selectedTemplate.getEndDate() != null && this.selectedTemplate.getEndDate().compareTo(currentDate) < 0) {
                        messageCode = R.string.warning_message_template_past;
                    }

                    Logger.logMessage(logTag, "pickerRightButtonEventHandler", "messageCode: " + messageCode);

                    // The OK button has no listener, so pressing it only closes the dialog.
                    if (messageCode != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsViewController.this);
                        builder
                                .setMessage(messageCode)
                                .setPositiveButton(
                                        R.string.alert_button_ok,
                                        null);

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }
        }
    }

    /**
     * Writes the screen state back into the profile and rebuilds sectionList from it. The selected
     * template and currency replace the profile's ids, with null clearing them, the two toggle
     * flags are copied in and serverVersion is recomputed. Each section is a list of maps from
     * createFieldDataHashMap, turned into one FieldDataList and appended in display order. In each
     * map the third and fourth integers are the values handleBroadcastMessage tests as sourceId
     * and eventId, for example 1050 and 17535 for a tap on the currency value.
     */
    public void buildFieldSections() {
        Logger.logMessage("SettingViewController", "createFieldDataObjectsArrayList", "Start");

        if (profile != null) {
            if (selectedTemplate != null) {
                profile.setExpenseTemplateId("" + selectedTemplate.getTemplateId());
                String selectedTemplateName = selectedTemplate.getTemplateName() != null ? selectedTemplate.getTemplateName() : "";
            } else {
                profile.setExpenseTemplateId(null);
            }

            if (selectedCurrency != null) {
                profile.setReimburseCurrencyCode(selectedCurrency.getCurrencyCode());
            } else {
                profile.setReimburseCurrencyCode(null);
            }

            // The server version, held as text: positive for Fusion, negative for EBS. A null
            // value gives 0.0, which disables the currency search screen and expense
            // recomputation.
            serverVersion = profile.getServerVersion() != null ? Double.valueOf(profile.getServerVersion()) : 0.0;
        }

        // Defaults used when there is no profile: empty sync frequency text and an untranslated
        // Medium image size.
        String syncFrequencyString = "";
        String imageSizeString = "Medium";
        String userName = "";
        String serverUrl = "";

        if (profile != null) {
            serverUrl = profile.getHostUrl();
            userName = profile.getUserName();

            profile.setSavePasswordLocallyUsr(savePasswordFlag);
            profile.setActivateLogging(detailedLoggingFlag);

            // Known stored sync values are shown through localized labels, and any other value,
            // null included, is shown as stored.
            syncFrequencyString = profile.getSyncFrequency();
            if ("Daily".equals(profile.getSyncFrequency())) {
                syncFrequencyString = getResources().getString(R.string.generic_label_sync_frequency_daily);
            } else if ("Weekly".equals(profile.getSyncFrequency())) {
                syncFrequencyString = getResources().getString(R.string.generic_label_sync_frequency_weekly);
            } else if ("Monthly".equals(profile.getSyncFrequency())) {
                syncFrequencyString = getResources().getString(R.string.generic_label_sync_frequency_monthly);
            } else if ("Manual".equals(profile.getSyncFrequency())) {
                syncFrequencyString = getResources().getString(R.string.generic_label_sync_frequency_manual);
            }

            Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Sync Frequency String: " + syncFrequencyString);

            // A null image size is shown as Medium. "System Default" stays literal text rather
            // than a localized label, and unknown values are shown as stored.
            imageSizeString = (profile.getImageSize() != null ? profile.getImageSize() : "Medium");

            if ("Small".equals(imageSizeString)) {
                imageSizeString = getResources().getString(R.string.generic_label_image_size_small);
            } else if ("Medium".equals(imageSizeString)) {
                imageSizeString = getResources().getString(R.string.generic_label_image_size_medium);
            } else if ("Large".equals(imageSizeString)) {
                imageSizeString = getResources().getString(R.string.generic_label_image_size_large);
            } else if ("Actual".equals(imageSizeString)) {
                imageSizeString = getResources().getString(R.string.generic_label_image_size_actual);
            } else if ("System Default".equals(imageSizeString)) {
                imageSizeString = "System Default";
            }

            Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Image Size String: " + imageSizeString);
        }

        // A fresh list each call. createFragments has already used the old list to remove that
        // list's fragments.
        sectionList = new ArrayList<FieldDataList>(0);

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Section Separator 1");
        }
        //' Separator Field
        ArrayList<HashMap> settingsDataModelSeparator = new ArrayList<HashMap>(0);

        // A separator section holds one entry with no label or value. Its fourth argument (2000
        // here, then 2050, 2100 and 2150) differs from every other section's, so its fragment tag
        // does not clash with another section.
        settingsDataModelSeparator.add(
                createFieldDataHashMap(
                        true,
                        true,
                        -1,
                        2000,
                        -1,
                        -1,
                        5050,
                        1.0,
                        null,
                        null,
                        null,
                        ColorPalette.darkText,
                        ColorPalette.lightText));

        createFieldDetailViewDataObject(settingsDataModelSeparator, sectionList);

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Section Host URL");
        }
        //' <Host URL>
        ArrayList<HashMap> settingsDataModelServerURL = new ArrayList<HashMap>(0);

        // Host URL row: a label entry and a value entry with the same identifiers, whose eighth
        // arguments 0.40 and 0.60 add up to 1.0 as in the other two-entry rows. The value is the
        // profile's host URL, or an empty string when there is no profile.
        settingsDataModelServerURL.add(
                createFieldDataHashMap(
                        true,
                        false,
                        1000,
                        17505,
                        -1,
                        -1,
                        5300,
                        .40,
                        getResources().getString(R.string.field_label_host_url),
                        null,
                        null,
                        ColorPalette.blue,
                        ColorPalette.lightText));

        settingsDataModelServerURL.add(
                createFieldDataHashMap(
                        true,
                        false,
                        1050,
                        17505,
                        -1,
                        -1,
                        5300,
                        .60,
                        null,
                        serverUrl,
                        null,
                        ColorPalette.black,
                        ColorPalette.lightText));
        createFieldDetailViewDataObject(settingsDataModelServerURL, sectionList);

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Section User Name");
        }
        //' <User Name>
        ArrayList<HashMap> settingsDataModelUserName = new ArrayList<HashMap>(0);

        settingsDataModelUserName.add(
                createFieldDataHashMap(
                        true,
                        false,
                        1000,
                        17510,
                        -1,
                        -1,
                        5300,
                        .40,
                        getResources().getString(R.string.field_label_user_name),
                        null,
                        null,
                        ColorPalette.blue,
                        ColorPalette.lightText));

        settingsDataModelUserName.add(
                createFieldDataHashMap(
                        true,
                        false,
                        1050,
                        17510,
                        -1,
                        -1,
                        5300,
                        .60,
                        null,
                        userName,
                        null,
                        ColorPalette.black,
                        ColorPalette.lightText));

        createFieldDetailViewDataObject(settingsDataModelUserName, sectionList);

        //' <Password>
        if (!ExpenseFieldRules.isMobileHybridUi() && profile != null) {

            // The password row is built only outside the hybrid UI, with a profile, and when the
            // host URL is null or does not end in "/SSO". This check is case-sensitive, unlike the
            // "/SSO" check in onResume.
            if (profile.getHostUrl() == null || !(profile.getHostUrl().endsWith("/SSO"))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Section Password");
                }

                ArrayList<HashMap> settingsDataModelPassword = new ArrayList<HashMap>(0);

                settingsDataModelPassword.add(
                        createFieldDataHashMap(
                                true,
                                false,
                                1000,
                                17515,
                                -1,
                                -1,
                                5350,
                                .40,
                                getResources().getString(R.string.field_label_password),
                                null,
                                null,
                                ColorPalette.blue,
                                ColorPalette.lightText));
                String passWord = "TempPassword";

                settingsDataModelPassword.add(
                        createFieldDataHashMap(
                                true,
                                false,
                                1050,
                                17515,
                                -1,
                                -1,
                                5350,
                                .60,
                                null,
                                passWord,
                                null,
                                ColorPalette.black,
                                ColorPalette.lightText));

                createFieldDetailViewDataObject(settingsDataModelPassword, sectionList);
            }
        }
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Section Reimburse Currency");
        }

        //' <Reimburse Currency>
        ArrayList<HashMap> settingsDataModelCurrency = new ArrayList<HashMap>(0);

        // The row shows the currency code. With a currency selected, its code and name are also
        // written into the profile, so a save right after this sends both.
        String currencyName = null;
        if (selectedCurrency != null) {
            currencyName = selectedCurrency.getCurrencyCode();
        }
        if (selectedCurrency != null) {
            profile.setReimburseCurrencyCode(selectedCurrency.getCurrencyCode());
            profile.setCurrencyName(selectedCurrency.getCurrencyName());
        }
        settingsDataModelCurrency.add(
                createFieldDataHashMap(
                        true,
                        true,
                        1000,
                        17535,
                        -1,
                        -1,
                        5100,
                        .40,
                        getResources().getString(R.string.field_label_reimbursement_currency),
                        null,
                        null,
                        ColorPalette.blue,
                        ColorPalette.lightText));

        // The value entry's second argument follows the profile's EnableReimbCurrencyFlag: true
        // only for "Y", and false for any other value or when there is no profile. The label entry
        // passes true in every case.
        settingsDataModelCurrency.add(
                createFieldDataHashMap(
                        true,
                        (profile != null ? ("Y".equals(profile.getEnableReimbCurrencyFlag()) ? true : false) : false),
                        1050,
                        17535,
                        -1,
                        -1,
                        5100,
                        .60,
                        null,
                        currencyName,
                        null,
                        ColorPalette.black,
                        ColorPalette.lightText));

        createFieldDetailViewDataObject(settingsDataModelCurrency, sectionList);
        // Sync frequency, the second separator, the optional save-password toggle and image size
        // are built only outside the hybrid UI.
        if (!ExpenseFieldRules.isMobileHybridUi()) {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Section Sync Frequency");
            }

            //' <Sync Frequency>
            ArrayList<HashMap> settingsDataModelSyncFrequency = new ArrayList<HashMap>(0);

            settingsDataModelSyncFrequency.add(
                    createFieldDataHashMap(
                            true,
                            true,
                            1000,
                            17520,
                            -1,
                            -1,
                            5100,
                            .40,
                            getResources().getString(R.string.field_label_sync_frequency),
                            null,
                            null,
                            ColorPalette.blue,
                            ColorPalette.lightText));

            settingsDataModelSyncFrequency.add(
                    createFieldDataHashMap(
                            true,
                            true,
                            1050,
                            17520,
                            -1,
                            -1,
                            5100,
                            .60,
                            null,
                            syncFrequencyString,
                            null,
                            ColorPalette.black,
                            ColorPalette.lightText));

            createFieldDetailViewDataObject(settingsDataModelSyncFrequency, sectionList);

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Section Separator 2");
            }

            settingsDataModelSeparator = new ArrayList<HashMap>(0);

            settingsDataModelSeparator.add(
                    createFieldDataHashMap(
                            true,
                            true,
                            -1,
                            2050,
                            -1,
                            -1,
                            5050,
                            1.0,
                            null,
                            null,
                            null,
                            ColorPalette.darkText,
                            ColorPalette.lightText));

            createFieldDetailViewDataObject(settingsDataModelSeparator, sectionList);

            // The save-password toggle is built only when local saving is allowed ("Y") and the
            // authentication type is not 2, the same type for which onCreate skips decoding. Its
            // value entry uses 1300, the source whose events set savePasswordFlag.
            if ("Y".equals(saveLocallyFlag) && profile.getAuthenticationType() != 2) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Section Save password locally");
                }

                ArrayList<HashMap> settingsDataModelSavePasswordLocally = new ArrayList<HashMap>(0);

                settingsDataModelSavePasswordLocally.add(
                        createFieldDataHashMap(
                                true,
                                true,
                                1000,
                                17530,
                                -1,
                                -1,
                                5550,
                                .40,
                                getResources().getString(R.string.field_label_save_password_locally),
                                null,
                                null,
                                ColorPalette.blue,
                                ColorPalette.lightText));

                settingsDataModelSavePasswordLocally.add(
                        createFieldDataHashMap(
                                true,
                                true,
                                1300,
                                17530,
                                -1,
                                -1,
                                5550,
                                .60,
                                null,
                                savePasswordFlag,
                                null,
                                ColorPalette.black,
                                ColorPalette.lightText));

                createFieldDetailViewDataObject(settingsDataModelSavePasswordLocally, sectionList);
            }

            //' <Image Size>
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Section Image Size");
            }

            // Image size row with fragment identifier 17560, which handleBroadcastMessage opens as
            // a picker from its 1050 value entry.
            ArrayList<HashMap> settingsDataModelImageSize = new ArrayList<HashMap>(0);

            settingsDataModelImageSize.add(
                    createFieldDataHashMap(
                            true,
                            true,
                            1000,
                            17560,
                            -1,
                            -1,
                            5100,
                            .40,
                            getResources().getString(R.string.field_label_image_size),
                            null,
                            null,
                            ColorPalette.blue,
                            ColorPalette.lightText));

            settingsDataModelImageSize.add(
                    createFieldDataHashMap(
                            true,
                            true,
                            1050,
                            17560,
                            -1,
                            -1,
                            5100,
                            .60,
                            null,
                            imageSizeString,
                            null,
                            ColorPalette.black,
                            ColorPalette.lightText));

            createFieldDetailViewDataObject(settingsDataModelImageSize, sectionList);

        }

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Section Separator 3");
        }

        //' Separator Field
        settingsDataModelSeparator = new ArrayList<HashMap>(0);

        settingsDataModelSeparator.add(
                createFieldDataHashMap(
                        true,
                        true,
                        -1,
                        2100,
                        -1,
                        -1,
                        5050,
                        1.0,
                        null,
                        null,
                        null,
                        ColorPalette.darkText,
                        ColorPalette.lightText));

        createFieldDetailViewDataObject(settingsDataModelSeparator, sectionList);

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Section App version");
        }

        //' <App version>
        ArrayList<HashMap> settingsDataModelAppVersion = new ArrayList<HashMap>(0);

        // App version row showing appVersion. handleBroadcastMessage has no branch for event
        // 17540.
        settingsDataModelAppVersion.add(
                createFieldDataHashMap(
                        true,
                        true,
                        1000,
                        17540,
                        -1,
                        -1,
                        5300,
                        .40,
                        getResources().getString(R.string.field_label_app_version),
                        null,
                        null,
                        ColorPalette.blue,
                        ColorPalette.lightText));

        settingsDataModelAppVersion.add(
                createFieldDataHashMap(
                        true,
                        false,
                        1050,
                        17540,
                        -1,
                        -1,
                        5300,
                        .60,
                        null,
                        appVersion,
                        null,
                        ColorPalette.black,
                        ColorPalette.lightText));

        createFieldDetailViewDataObject(settingsDataModelAppVersion, sectionList);

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Section Legal terms");
        }

        //' <Legal terms>
        ArrayList<HashMap> settingsDataModelLegalTerms = new ArrayList<HashMap>(0);

        // Legal terms has three entries: a label, a hint text and a 1350 entry, whose eighth
        // arguments 0.40, 0.50 and 0.10 add up to 1.0. Events from 1050/17545 and from 1350/17545
        // both open the legal terms screen.
        settingsDataModelLegalTerms.add(
                createFieldDataHashMap(
                        true,
                        true,
                        1000,
                        17545,
                        -1,
                        -1,
                        5600,
                        .40,
                        getResources().getString(R.string.field_label_legal_terms),
                        null,
                        null,
                        ColorPalette.blue,
                        ColorPalette.lightText));

        settingsDataModelLegalTerms.add(
                createFieldDataHashMap(
                        true,
                        true,
                        1050,
                        17545,
                        -1,
                        -1,
                        5600,
                        .50,
                        null,
                        null,
                        getResources().getString(R.string.field_hint_text_legal_terms),
                        ColorPalette.black,
                        ColorPalette.lightText));

        settingsDataModelLegalTerms.add(
                createFieldDataHashMap(
                        true,
                        true,
                        1350,
                        17545,
                        -1,
                        -1,
                        5600,
                        .10,
                        null,
                        null,
                        null,
                        ColorPalette.black,
                        ColorPalette.lightText));

        createFieldDetailViewDataObject(settingsDataModelLegalTerms, sectionList);

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Section Activate Logging");
        }

        //' <Activate Logging>
        ArrayList<HashMap> settingsDataModelActivateLogging = new ArrayList<HashMap>(0);

        // Logging toggle, 1300/17550. Its events set detailedLoggingFlag and the profile's
        // ActivateLogging directly, without a picker step.
        settingsDataModelActivateLogging.add(
                createFieldDataHashMap(
                        true,
                        true,
                        1000,
                        17550,
                        -1,
                        -1,
                        5550,
                        .40,
                        getResources().getString(R.string.field_label_detailed_logging),
                        null,
                        null,
                        ColorPalette.blue,
                        ColorPalette.lightText));

        settingsDataModelActivateLogging.add(
                createFieldDataHashMap(
                        true,
                        true,
                        1300,
                        17550,
                        -1,
                        -1,
                        5550,
                        .60,
                        null,
                        detailedLoggingFlag,
                        null,
                        ColorPalette.black,
                        ColorPalette.lightText));

        createFieldDetailViewDataObject(settingsDataModelActivateLogging, sectionList);

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Section Separator 4");
        }

        //' Separator Field
        settingsDataModelSeparator = new ArrayList<HashMap>(0);

        settingsDataModelSeparator.add(
                createFieldDataHashMap(
                        true,
                        true,
                        -1,
                        2150,
                        -1,
                        -1,
                        5050,
                        1.0,
                        null,
                        null,
                        null,
                        ColorPalette.darkText,
                        ColorPalette.lightText));

        createFieldDetailViewDataObject(settingsDataModelSeparator, sectionList);

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "Adding Sign Out Button");
        }
        //' <Sign Out button>
        ArrayList<HashMap> settingsDataModelSignOutButton = new ArrayList<HashMap>(0);

        // A single entry with source 1400 and fragment 17555, the pair handleBroadcastMessage
        // treats as sign-out.
        settingsDataModelSignOutButton.add(
                createFieldDataHashMap(
                        true,
                        true,
                        1400,
                        17555,
                        -1,
                        -1,
                        5650,
                        -1.0,
                        getResources().getString(R.string.field_label_sign_out),
                        null,
                        null,
                        ColorPalette.blue,
                        ColorPalette.lightText));

        createFieldDetailViewDataObject(settingsDataModelSignOutButton, sectionList);

        Logger.logMessage("SettingsViewController", "createFieldDataObjectsArrayList", "End");
    }


    /**
     * Adds the toolbar, picker and progress fragments once, restores picker and progress
     * visibility, then replaces every section fragment. Fragments tagged with the old
     * sectionList's identifiers are removed, buildFieldSections makes the new list, and one
     * FieldFactoryFragments fragment per non-empty section is added under its FragmentIdentifier
     * tag. Each transaction is committed on its own. Calling it again therefore refreshes every
     * row from the current profile and selections.
     */
    public void createFragments() {
        Logger.logMessage("SettingsViewController", "createViewControllerFragments", "Start");

        if (fragmentsCreated == false) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage("SettingsViewController", "createViewControllerFragments", "First time load. Load Accessory Fragments");
            }

            fragmentsCreated = true;

            // The toolbar gets tag 6500 and the picker tag 6600, the same values
            // handleBroadcastMessage receives as eventId for toolbar and picker buttons. The
            // toolbar's last argument is false for a demo user.
            Fragment toolbarFragment = addToolbarFragmentToFragmentManager(toolbarTitle, null, ExpenseFieldRules.isMobileHybridUi() ? 0 : R.drawable.ic_springboard, getResources().getString(R.string.toolbar_action_text_sync), 0, !AppState.getInstance().isDemoUser());

            if (toolbarFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_settings_view_toolbar_holder_inner_linear_layout, toolbarFragment, "6500").commit();
            }

            // The picker is created from whatever pending contents exist, with no selection (-1).
            // updatePickerFragment fills it when a row later opens it.
            Fragment pickerFragment = createPickerFragment(pendingSourceId, pendingEventId, pickerButtonTexts, pickerLabels, -1);

            if (pickerFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_settings_view_picker_holder_inner_linear_layout, pickerFragment, "6600").commit();
            }

            progressFragment = createProgressBarWithMessagesDialogFragment(pendingSourceId, pendingEventId, getResources().getString(R.string.background_event_please_wait));

            if (progressFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_settings_view_controller_progress_bar_with_messages_holder_inner_linear_layout, progressFragment, "5850").commit();
            }
        }

        // Visibility is applied again on every call, so a rebuild neither closes an open picker
        // nor hides a running progress dialog.
        toggleVisibilityPickerFragmentInFragmentManager(pickerVisible);

        toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(progressVisible);

        int sectionListLength = (sectionList != null ? sectionList.size() : 0);

        for (int i = 0; i < sectionListLength; i++) {
            FieldDataList fieldList = sectionList.get(i);

            // Empty sections have no fragment, so they are skipped here and again when the new
            // fragments are added.
            if (fieldList.size() > 0) {
                String fragmentId = fieldList.get(0).getBaseProperty("FragmentIdentifier").toString();

                if (getFragmentManager().findFragmentByTag(fragmentId) != null) {
                    getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag(fragmentId)).commit();
                }
            }
        }

        // build the field list
        buildFieldSections();

        int newSectionListLength = (sectionList != null ? sectionList.size() : 0);

        for (int i = 0; i < newSectionListLength; i++) {
            FieldDataList fieldList = sectionList.get(i);

            if (fieldList.size() > 0) {
                String fragmentId = fieldList.get(0).getBaseProperty("FragmentIdentifier").toString();

                FieldFactoryFragments mie = new FieldFactoryFragments(SettingsViewController.this, fieldList);

                Fragment fragment = mie.getFragment();

                getFragmentManager().beginTransaction().add(R.id.activity_settings_view_fragment_holder_inner_linear_layout, fragment, fragmentId).commit();
            }
        }

        Logger.logMessage("SettingsViewController", "createViewControllerFragments", "End");
    }

    /**
     * Overrides Activity.recreate without calling the superclass, so the activity is not
     * restarted. The section fragments are rebuilt and the toolbar is refreshed with the same
     * arguments createFragments used.
     */
    @Override
    public void recreate() {
        Logger.logMessage("SettingsViewController", "recreate", "Start");

        createFragments();

        updateToolbarFragmentWithVisibility(toolbarTitle, null, ExpenseFieldRules.isMobileHybridUi() ? 0 : R.drawable.ic_springboard, getResources().getString(R.string.toolbar_action_text_sync), 0, !AppState.getInstance().isDemoUser());

        Logger.logMessage("SettingsViewController", "recreate", "End");
    }

    /**
     * Dispatches an event by its identifiers. sourceId 1050 is a value tap, 1300 a toggle and 1400
     * sign-out. After those, eventId 6600 is a picker button, 6500 a toolbar button, and 1350 with
     * 17545 is the legal terms entry. The checks run in that order, so an event matching an
     * earlier sourceId does not reach the later eventId branches.
     */
    public void handleBroadcastMessage(int sourceId,
                                       int eventId,
                                       int parentSourceId,
                                       int parentEventId,
                                       int factorySourceId,
                                       String broadcastMessageString) {
        Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Start");

        if (sourceId == 1050) {
            // A 1050 event from factory 5300 with no event data confirms and hides any open
            // picker. The eventId checks below still run for the same event.
            if (factorySourceId == 5300 && broadcastMessageString == null) {
                confirmPickerSelection();
                toggleVisibilityPickerFragmentInFragmentManager(false);
            }

            if (eventId == 17535) {
                Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Event on Currency Code Button");
                // In the hybrid UI the currency list is loaded and matched to the profile again on
                // each tap. With exactly one currency it is selected and the rows are rebuilt, and
                // the code below still opens a picker that lists that single entry.
                if (ExpenseFieldRules.isMobileHybridUi()) {
                    currencies = new ArrayList<Currency>();
                    ArrayList<DataObject> currencyAttributes = ExpenseRepository.getInstance().getCurrencies();
                    int currenciesLength = (currencyAttributes != null ? currencyAttributes.size() : 0);
                    for (int i = 0; i < currenciesLength; i++) {
                        Currency currencyDO = (Currency) currencyAttributes.get(i);
                        currencies.add(currencyDO);

                        if (currencyDO != null && profile != null) {
                            if (currencyDO.getCurrencyCode().equals(profile.getReimburseCurrencyCode())) {
                                selectedCurrency = currencyDO;
                                savedCurrency = currencyDO;
                            }
                        }
                    }
                    if (currenciesLength == 1) {
                        selectedCurrency = (Currency) currencyAttributes.get(0);
                        savedCurrency = selectedCurrency;

                        this.recreate();
                    }
                }
                int currenciesListLength = (currencies != null ? currencies.size() : 0);

                // With a positive server version and 10 or more currencies, the search activity
                // opens for request 55175 and onActivityResult takes its result. With 9
                // currencies, or with a server version of 0.0 or below, the picker is used
                // instead.
                if (serverVersion > 0.0 && currenciesListLength >= 10) {
                    Intent intent = SearchActivity.createSearchIntent(this, getString(R.string.toolbar_title_search_currency), "INTENT_KEY_SEARCH", 55175);
                    startActivityForResult(intent, 55175);

                    return;
                } else {
                    pickerButtonTexts = createPickerButtonTitles(getResources().getString(R.string.picker_button_cancel), getString(R.string.field_label_reimbursement_currency), getResources().getString(R.string.picker_button_ok));
                    pendingSourceId = sourceId;
                    pendingEventId = eventId;
                    pickerPending = true;

                    // Labels read "Name (CODE)". selectedIndex becomes the position of the
                    // selected currency's code, the last one if codes repeat. With no selected
                    // currency or no match it is left unchanged.
                    pickerLabels = new ArrayList<String>(0);
                    currencyEntries = new ArrayList<DataObject>(0);
                    for (int i = 0; i < currenciesListLength; i++) {
                        Currency currency = currencies.get(i);
                        currencyEntries.add(currency);
                        pickerLabels.add(currency.getCurrencyName() + " (" + currency.getCurrencyCode() + ")");

                        if (selectedCurrency != null) {
                            if (currency.getCurrencyCode().equals(selectedCurrency.getCurrencyCode())) {
                                selectedIndex = i;
                            }
                        }
                    }

                    if (AppState.getInstance().canProceed()) {
                        Logger.logList("SettingsViewController", "broadcastMessageReceived", "Picker Entries List", pickerLabels);
                    }
                    // Showing the picker sends these new contents, because pickerPending was just
                    // set.
                    toggleVisibilityPickerFragmentInFragmentManager(true);
                }
            } else if (eventId == 17520) {
                Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Event on sync frequency Button");

                pickerButtonTexts = createPickerButtonTitles(
                        getResources().getString(R.string.picker_button_cancel),
                        getString(R.string.field_label_sync_frequency),
                        getResources().getString(R.string.picker_button_ok)
                );

                pendingSourceId = sourceId;
                pendingEventId = eventId;
                pickerPending = true;

                // Labels come in the fixed order Daily, Weekly, Monthly, Manual, and the 6620
                // handler maps indexes 0 to 3 back to those stored values. An unknown stored value
                // leaves selectedIndex unchanged.
                pickerLabels = new ArrayList<String>(0);
                pickerLabels.add(getResources().getString(R.string.generic_label_sync_frequency_daily));
                pickerLabels.add(getResources().getString(R.string.generic_label_sync_frequency_weekly));
                pickerLabels.add(getResources().getString(R.string.generic_label_sync_frequency_monthly));
                pickerLabels.add(getResources().getString(R.string.generic_label_sync_frequency_manual));

                if (AppState.getInstance().canProceed()) {
                    Logger.logList("SettingsViewController", "broadcastMessageReceived", "Picker Entries List", pickerLabels);
                }

                if ("Daily".equals(profile.getSyncFrequency())) {
                    selectedIndex = 0;
                } else if ("Weekly".equals(profile.getSyncFrequency())) {
                    selectedIndex = 1;
                } else if ("Monthly".equals(profile.getSyncFrequency())) {
                    selectedIndex = 2;
                } else if ("Manual".equals(profile.getSyncFrequency())) {
                    selectedIndex = 3;
                }

                toggleVisibilityPickerFragmentInFragmentManager(true);
            } else if (eventId == 17560) {
                Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Event on image size Button");

                pickerButtonTexts = createPickerButtonTitles(
                        getResources().getString(R.string.picker_button_cancel),
                        getString(R.string.field_label_image_size),
                        getResources().getString(R.string.picker_button_ok)
                );

                pendingSourceId = sourceId;
                pendingEventId = eventId;
                pickerPending = true;

                // Indexes 0 to 3 are Small, Medium, Large and Actual, matching the 6620 handler's
                // mapping back to stored values.
                pickerLabels = new ArrayList<String>(0);
                pickerLabels.add(getResources().getString(R.string.generic_label_image_size_small));
                pickerLabels.add(getResources().getString(R.string.generic_label_image_size_medium));
                pickerLabels.add(getResources().getString(R.string.generic_label_image_size_large));
                pickerLabels.add(getResources().getString(R.string.generic_label_image_size_actual));
                // "System Default" is offered only when serverVersion is negative, as a fifth entry
                // at index 4.
                if (serverVersion < 0.0) {
                    pickerLabels.add("System Default");
                }
                if (AppState.getInstance().canProceed()) {
                    Logger.logList("SettingsViewController", "broadcastMessageReceived", "Picker Entries List", pickerLabels);
                }

                // An unknown or null size highlights Medium (1), the same default
                // buildFieldSections shows.
                if ("Small".equals(profile.getImageSize())) {
                    selectedIndex = 0;
                } else if ("Medium".equals(profile.getImageSize())) {
                    selectedIndex = 1;
                } else if ("Large".equals(profile.getImageSize())) {
                    selectedIndex = 2;
                } else if ("Actual".equals(profile.getImageSize())) {
                    selectedIndex = 3;
                } else if ("System Default".equals(profile.getImageSize())) {
                    selectedIndex = 4;
                } else {
                    selectedIndex = 1;
                }

                toggleVisibilityPickerFragmentInFragmentManager(true);
            } else if (eventId == 17545) {
                Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Clicked on Legal Terms");

                // Both legal terms entries start MultiLineMessageViewController with the integer
                // IntentAction 17500.
                Intent multiLineMessageViewIntent = new Intent(SettingsViewController.this, MultiLineMessageViewController.class);
                multiLineMessageViewIntent.putExtra("IntentAction", 17500);
                startActivity(multiLineMessageViewIntent);
            }
        } else if (sourceId == 1300) {
            // A toggle event carries the new flag as event data and writes it into the field and
            // the profile at once. Turning on password saving copies the AppState password into
            // the profile; turning it off stores the "EXMNULL" marker that onCreate skips when
            // decoding.
            if (eventId == 17530) {
                savePasswordFlag = broadcastMessageString;
                profile.setSavePasswordLocallyUsr(broadcastMessageString);

                if ("Y".equals(savePasswordFlag)) {
                    profile.setPassword(AppState.getInstance().getPassword());
                } else {
                    profile.setPassword("EXMNULL");
                }
            } else if (eventId == 17550) {
                detailedLoggingFlag = broadcastMessageString;
                profile.setActivateLogging(broadcastMessageString);
            }
        } else if (sourceId == 1400) {
            if (eventId == 17555) {
                Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Sign out button clicked");

                // Sign-out clears the session values in AppState and stores the EXMNULL marker as
                // the repository profile's password. It then removes all web cookies and sets the
                // timeout to -1 before returning to the login screen.
                AppState.getInstance().setAuthToken(null);
                AppState.getInstance().setLoggedInUserName(null);
                AppState.getInstance().setLogoutRequested(true);
                AppState.getInstance().setPassword(null);

                ArrayList<DataObject> profileAttributes = ExpenseRepository.getInstance().getProfileAttributes();
                int profileAttributesLength = (profileAttributes != null ? profileAttributes.size() : 0);

                if (profileAttributesLength > 0) {
                    profile = (ExpenseProfile) profileAttributes.get(0);

                    if (profile != null) {
                        profile.setPassword("EXMNULL");
                        ExpenseRepository.getInstance().getProfileAttributes().set(0, profile);
                    }
                }

                CookieManager.getInstance();

                // removeAllCookies runs asynchronously, and a null callback means no notice when
                // it completes. flush then forces the current cookie state to persistent storage.
                CookieManager.getInstance().removeAllCookies(null);

                CookieManager.getInstance().flush();

                App.setTimeoutMillis(-1L);

                signOutAndReturnToLogin();
            }
        } else if (eventId == 6600) {
            if (sourceId == 6605) {
                // Cancel restores the confirmed value for whichever row opened the picker. For
                // currency, currencyDirty falls back to currencyConfirmed, so an earlier OK or
                // search result still recomputes expenses at close, while a currency that was
                // picked and then cancelled does not.
                if (pendingEventId == 17535) {
                    Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Clicked Cancel on Picker opened for Reimbursement Currency Code");
                    if (savedCurrency != null) {
                        selectedCurrency = savedCurrency;
                    }
                    currencyDirty = currencyConfirmed;
                } else if (pendingEventId == 17520) {
                    Logger.logMessage("DetailViewController", "broadcastMessageReceived", "Clicked Cancel on Picker opened for Sync Frequency");
                    if (savedSyncFrequency != null) {
                        profile.setSyncFrequency(savedSyncFrequency);
                    }
                } else if (pendingEventId == 17560) {
                    Logger.logMessage("DetailViewController", "broadcastMessageReceived", "Clicked Cancel on Picker opened for Image Size");
                    if (savedImageSize != null) {
                        profile.setImageSize(savedImageSize);
                    }
                }

                toggleVisibilityPickerFragmentInFragmentManager(false);
                // The rows are rebuilt so the restored value replaces the tentative one shown
                // after the selection.
                this.recreate();
            } else if (sourceId == 6610) {
                Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Clicked Center Button");

                toggleVisibilityPickerFragmentInFragmentManager(false);
            } else if (sourceId == 6615) {
                confirmPickerSelection();
            } else if (sourceId == 6620) {
                // Event data is the picked index as text, and unparsable text gives -1, which
                // skips the value update.
                selectedIndex = -1;

                try {
                    selectedIndex = Integer.parseInt(broadcastMessageString);
                } catch (NumberFormatException nfe) {
                    selectedIndex = -1;
                    Logger.logException(logTag, "broadcastMessageReceived", nfe);
                }

                // A selection is applied tentatively. The currency goes only into
                // selectedCurrency, while sync frequency and image size go straight into the
                // profile and the pending fields. savedCurrency and the saved fields stay
                // untouched until OK. For currency, currencyDirty is set even when the index is
                // out of range.
                if (pendingEventId == 17535) {
                    Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Selected an Item on Picker opened for Currencies");
                    if (selectedIndex != -1) {
                        if (currencyEntries.size() > selectedIndex) {
                            selectedCurrency = (Currency) currencyEntries.get(selectedIndex);
                        }
                    }
                    currencyDirty = true;
                } else if (pendingEventId == 17520) {
                    Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Selected an Item on Picker opened for Sync frequency");
                    if (selectedIndex != -1) {
                        if (pickerLabels.size() > selectedIndex) {
                            if (selectedIndex == 0) {
                                pendingSyncFrequency = "Daily";
                            } else if (selectedIndex == 1) {
                                pendingSyncFrequency = "Weekly";
                            } else if (selectedIndex == 2) {
                                pendingSyncFrequency = "Monthly";
                            } else if (selectedIndex == 3) {
                                pendingSyncFrequency = "Manual";
                            }
                            profile.setSyncFrequency(pendingSyncFrequency);
                        }
                    }
                } else if (pendingEventId == 17560) {
                    Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Selected an Item on Picker opened for Image Size");
                    if (selectedIndex != -1) {
                        if (pickerLabels.size() > selectedIndex) {
                            if (selectedIndex == 0) {
                                pendingImageSize = "Small";
                            } else if (selectedIndex == 1) {
                                pendingImageSize = "Medium";
                            } else if (selectedIndex == 2) {
                                pendingImageSize = "Large";
                            } else if (selectedIndex == 3) {
                                pendingImageSize = "Actual";
                            } else if (selectedIndex == 4) {
                                pendingImageSize = "System Default";
                            }
                            profile.setImageSize(pendingImageSize);
                        }
                    }
                }
                // The picker stays visible through the rebuild, so the row behind it shows the new
                // value. pickerPending is already false, so the picker fragment keeps its contents
                // and highlight.
                pickerVisible = true;
                this.recreate();
            }
        } else if (eventId == 6500) {
            // Back from the toolbar: the profile, with every change made on this screen, is
            // serialized and handed to the plugin under the SETTINGS_SETTINGSUI_SAVE_SPRINGBOARD
            // tag. This branch does not finish the activity; finish is called for the
            // CLOSE_SETTINGS intent action in onResume and in signOutAndReturnToLogin.
            if (sourceId == 6515) {
                Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Back. Save Settings and Finish Activity");

                String dataString = new ExpenseJsonSerializer().toJsonObject(profile);

                dataString = "SETTINGS_SETTINGSUI_SAVE_SPRINGBOARDEXM_PIPELINE_DELIMITER" + dataString;

                Logger.logMessage("SettingsViewController", "broadcast", "Settings Save String: " +
                        ExpenseUtils.maskQuotedValue(dataString, "\"Password\":"));

                ExpensesAppCordovaPlugin plugin = new ExpensesAppCordovaPlugin();

                Intent intent = new Intent();
                intent.putExtra("DataObjectJSON", dataString);

                plugin.onActivityResult(Activity.RESULT_OK, intent);

            } else if (sourceId == 6520) {
                // Sync from the toolbar. A host ending in "/SSO" (case-sensitive) first asks the
                // plugin to validate the sign-on cookie, with a validating-credentials message.
                // Any other host sends the full settings sync directly, the same request onResume
                // sends after a matching login.
                Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Sync. Activity");

                if (profile.getHostUrl().endsWith("/SSO")) {

                    AppState.getInstance().setHostUrl(profile.getHostUrl());
                    AppState.getInstance().setStsUrl(profile.getStsUrl());
                    AppState.getInstance().setUserName(profile.getUserName());

                    progressMessage = getResources().getString(R.string.background_event_validating_credentials);
                    progressVisible = true;
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);

                    // The fields are joined in this order: host URL, user name, STS URL,
                    // auth token.
                    String dataString = "VALIDATE_SSOLOGIN_COOKIEEXM_PIPELINE_DELIMITER" +
                            AppState.getInstance().getHostUrl() + "EXM_PIPELINE_DELIMITER" +
                            AppState.getInstance().getUserName() + "EXM_PIPELINE_DELIMITER" +
                            AppState.getInstance().getStsUrl() + "EXM_PIPELINE_DELIMITER" +
                            AppState.getInstance().getAuthToken();

                    Logger.logMessage(logTag, "broadcastMessageReceived", "Validating credentials string: " +
                            dataString);

                    ExpensesAppCordovaPlugin plugin = new ExpensesAppCordovaPlugin();

                    Intent intent = new Intent();
                    intent.putExtra("DataObjectJSON", dataString);

                    plugin.onActivityResult(Activity.RESULT_OK, intent);
                } else {
                    String dataString = new ExpenseJsonSerializer().toJsonObject(profile);

                    dataString = "SYNC_SETTINGSUI_SYNC_SETTINGSUIEXM_PIPELINE_DELIMITER" + dataString;

                    Logger.logMessage("SettingsViewController", "broadcast", "Settings Sync String: " +
                            ExpenseUtils.maskQuotedValue(dataString, "\"Password\":"));

                    Intent intent = new Intent();
                    intent.putExtra("DataObjectJSON", dataString);

                    new ExpensesAppCordovaPlugin().onActivityResult(Activity.RESULT_OK, intent);

                    progressMessage = getResources().getString(R.string.background_event_syncing_data);
                    progressVisible = true;
                    toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(true);

                    AppState.getInstance().setCordovaInvokedByViewIdentifier(17500);
                    AppState.getInstance().setCordovaInvokedByActionIdentifier(6520);
                    AppState.getInstance().setCordovaInvokedByGesture("TAP_ON_THE_ENTRY");

                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Loading projects");
            }
        } else if (eventId == 17545 && sourceId == 1350) {
            // Reached for the third legal terms entry, whose 1350 source is not handled by the
            // sourceId branches above.
            Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Clicked on Legal Terms");

            Intent multiLineMessageViewIntent = new Intent(SettingsViewController.this, MultiLineMessageViewController.class);
            multiLineMessageViewIntent.putExtra("IntentAction", 17500);
            startActivity(multiLineMessageViewIntent);
        }
        Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "End");
    }

    /**
     * Records the picker state for createFragments and shows or hides the picker panel through
     * adjustScreenForPicker, without scrolling. Showing it hides the keyboard and sends the
     * pending contents once; hiding it resets selectedIndex to -1.
     */
    protected void toggleVisibilityPickerFragmentInFragmentManager(boolean visible) {
        Logger.logMessage("SettingsViewController", "toggleVisibilityPickerFragmentInFragmentManager", "Start");

        pickerVisible = visible;

        boolean scroll = false;

        boolean canLog = AppState.getInstance().canProceed();

        if (visible == true) {
            if (canLog == true) {
                Logger.logMessage("SettingsViewController", "toggleVisibilityPickerFragmentInFragmentManager", "Render Picker True");
            }
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            if (pickerPending == true) {
                updatePickerFragment(pendingSourceId, pendingEventId, pickerButtonTexts, pickerLabels, selectedIndex);

                pickerPending = false;
            }

        } else {
            if (canLog == true) {
                Logger.logMessage("SettingsViewController", "toggleVisibilityPickerFragmentInFragmentManager", "Render Picker False");
            }

            selectedIndex = -1;
        }

        adjustScreenForPicker(R.id.activity_settings_view_fragment_holder_outer_linear_layout, View.VISIBLE,
                R.id.activity_settings_view_picker_holder_outer_linear_layout, (visible == true ? View.VISIBLE : View.GONE), scroll);

        Logger.logMessage("SettingsViewController", "toggleVisibilityPickerFragmentInFragmentManager", "End");
    }

    /**
     * Reads the identifiers from the broadcast extras, each -1 when missing, and passes them with
     * the EventData text to handleBroadcastMessage. onResume registers it for the
     * expenses_field_factory_adapter_events action, and onPause removes it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logMessage("SettingsViewController", "BroadcastReceiver broadcastReceiver", "Start");

            int sourceId = intent.getIntExtra("FieldIdentifier", -1);
            int eventId = intent.getIntExtra("FragmentIdentifier", -1);
            int parentSourceId = intent.getIntExtra("ParentFieldIdentifier", -1);
            int parentEventId = intent.getIntExtra("ParentFragmentIdentifier", -1);
            int factorySourceId = intent.getIntExtra("FieldFactoryIdentifier", -1);
            String broadcastMessageString = intent.getStringExtra("EventData");

            if (AppState.getInstance().canProceed() == true) {
                Logger.logMessage("SettingsViewController", "BroadcastReceiver broadcastReceiver", "Field Identifier: " + sourceId);
                Logger.logMessage("SettingsViewController", "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + eventId);
                Logger.logMessage("SettingsViewController", "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + parentSourceId);
                Logger.logMessage("SettingsViewController", "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + parentEventId);
                Logger.logMessage("SettingsViewController", "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + factorySourceId);
                Logger.logMessage("SettingsViewController", "BroadcastReceiver broadcastReceiver", "Event Data: " + broadcastMessageString);
            }

            handleBroadcastMessage(sourceId,
                    eventId,
                    parentSourceId,
                    parentEventId,
                    factorySourceId,
                    broadcastMessageString);

            Logger.logMessage("SettingsViewController", "BroadcastReceiver broadcastReceiver", "End");
        }
    };

    /**
     * Shows or hides progressFragment with the current progressMessage. Showing it acquires the
     * wake lock once, keeps the screen on and blocks touches; hiding it releases what was acquired
     * and unblocks touches. progressFragment must already have been added by createFragments,
     * since show and hide take that instance.
     */
    protected void toggleVisibilityProgressBarWithMessagesDialogInFragmentManager(boolean visible) {
        Logger.logMessage(logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Start");

        progressVisible = visible;

        FragmentTransaction ft;

        if (visible == true) {
            if (AppState.getInstance().canProceed() == true) {
                Logger.logMessage(logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Render Progressbar dialog True");
            }

            if (wakeLock != null && wakeLockHeld == false) {
                wakeLock.acquire();
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                wakeLockHeld = true;
            }

            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // The message is pushed before the fragment is shown, so the dialog appears with the
            // new text.
            updateProgressBarWithMessagesDialogFragment(pendingSourceId, pendingEventId, progressMessage);
            ft = this.getFragmentManager().beginTransaction().show(progressFragment);
        } else {

            if (AppState.getInstance().canProceed() == true) {
                Logger.logMessage(logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Render Progressbar dialog False");
            }

            if (wakeLock != null && wakeLockHeld == true) {
                wakeLock.release();
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                wakeLockHeld = false;
            }
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            ft = this.getFragmentManager().beginTransaction().hide(progressFragment);
        }

        ft.commit();
        Logger.logMessage(logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "End");
    }

    // Commits the pending picker selection when OK is clicked in the picker
    protected void confirmPickerSelection() {
        // OK turns the tentative picker value into the baseline that a later Cancel restores. For
        // currency it also sets currencyConfirmed, so closing the screen recomputes expenses even
        // if a later picker is cancelled. A null pending value leaves the saved one as it is. No
        // rebuild is needed, since the selection event already showed the value.
        if (pendingEventId == 17535) {
            Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Clicked OK on Picker opened for Reimbursement Currency");
            if (selectedCurrency != null) {
                savedCurrency = selectedCurrency;
            }
            currencyDirty = true;
            currencyConfirmed = true;
        } else if (pendingEventId == 17520) {
            Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Clicked OK on Picker opened for Sync Frequency");
            if (pendingSyncFrequency != null) {
                savedSyncFrequency = pendingSyncFrequency;
            }
        } else if (pendingEventId == 17560) {
            Logger.logMessage("SettingsViewController", "broadcastMessageReceived", "Clicked OK on Picker opened for Image Size");
            if (pendingImageSize != null) {
                savedImageSize = pendingImageSize;
            }
        }

        toggleVisibilityPickerFragmentInFragmentManager(false);
    }

    // Recomputes the reimbursement rates of new expenses after the reimbursement currency changed
    private void applyCurrencyToExpenses() {
        // Called only for the CLOSE_SETTINGS intent action, just before finish.
        try {
            // Runs only when a positive exchange rate is set, the currency was changed, and the
            // profile's exchange-rate option is not "N". A null option counts as available. Any
            // exception ends the whole pass and is logged, and expenses already handled keep their
            // new values.
            if (serverVersion > 0.0 && currencyDirty == true && profile != null) {

                if (!"N".equals(profile.getExRateOptionsAvailable())) {

                    ArrayList<DataObject> objects = ExpenseRepository.getInstance().getExpenses();

                    int expensesSize = (objects != null ? objects.size() : 0);

                    for (int i = 0; i < expensesSize; i++) {
                        Expense expense = (Expense) objects.get(i);

                        // Only expenses whose status flag parses to 0 and that have a second
                        // posted currency code are changed; the others keep their values.
                        if (expense != null && ExpenseUtils.parseLongOrZero(expense.getStatusFlag()) == 0L && expense.getPostedCurrencyCode2() != null) {
                            String exchangeRateReimbursementVal;
                            String bsCurrencyDifference;

                            // Both rate types share one shape. When the posted currency differs
                            // from the reimbursement currency, the note gets the reimbursement
                            // code; then an existing card number is kept with the converted total
                            // set to the base amount, or new values are computed. When the two
                            // currencies match, the card number resets to 1.000000000 and the
                            // converted total and note are cleared.
                            if ("N".equals(expense.getRateType())) {
                                if (!expense.getPostedCurrencyCode2().equals(profile.getReimburseCurrencyCode())) {
                                    expense.setNote(profile.getReimburseCurrencyCode());

                                    if (!ExpenseUtils.cleanString(expense.getCardNumber()).isEmpty()) {
                                        expense.setConvertedTotalAmount("" + expense.getBaseAmount());
                                        expense.setCardNumber(expense.getCardNumber());
                                    } else {
                                        // Rate type "N": the triangulated rate of the posted
                                        // currency goes into the card number field. The amount
                                        // after deduction times that rate goes into the converted
                                        // total amount. For example, with total 120, deduction 20 and
                                        // rate 1.1, the result is 110.0. A total of 0 always gives
                                        // 0.0.
                                        double triangulatedRate = ((Currency) ExpenseRepository.getInstance().getCurrenciesByCode().get(expense.getPostedCurrencyCode2())).getTriangulatedConversionRate();

                                        double rate = 0.0;

                                        try {
                                            rate = (expense.getTotalAmount() == 0.0 ? 0.0 : (expense.getTotalAmount() - expense.getDeductionAmount())) *
                                                    triangulatedRate;
                                        } catch (Exception e) {
                                        }

                                        exchangeRateReimbursementVal = "" + triangulatedRate;
                                        bsCurrencyDifference = "" + rate;

                                        expense.setCardNumber(exchangeRateReimbursementVal);
                                        expense.setConvertedTotalAmount(bsCurrencyDifference);
                                    }
                                } else {
                                    expense.setCardNumber("1.000000000");
                                    expense.setConvertedTotalAmount(null);
                                    expense.setNote(null);
                                }
                            } else {
                                if (!expense.getPostedCurrencyCode2().equals(profile.getReimburseCurrencyCode())) {
                                    expense.setNote(profile.getReimburseCurrencyCode());

                                    if (!ExpenseUtils.cleanString(expense.getCardNumber()).isEmpty()) {
                                        expense.setConvertedTotalAmount("" + expense.getBaseAmount());
                                        expense.setCardNumber(expense.getCardNumber());
                                    } else {
                                        // Other rate types take the rate from amounts already on
                                        // the expense: the base amount divided by total minus
                                        // deduction. For example, base 220, total 120 and
                                        // deduction 20 give a rate of 2.2 and a converted total of
                                        // "220.0". A net amount of zero gives a rate of 0.0.
                                        double baseAmount = expense.getBaseAmount();
                                        bsCurrencyDifference = "" + baseAmount;

                                        double rate = (expense.getTotalAmount() - expense.getDeductionAmount()) != 0.0 ?
                                                (expense.getBaseAmount() / (expense.getTotalAmount() - expense.getDeductionAmount())) : 0.0;

                                        expense.setCardNumber("" + rate);
                                        expense.setConvertedTotalAmount(bsCurrencyDifference);
                                    }
                                } else {
                                    expense.setCardNumber("1.000000000");
                                    expense.setConvertedTotalAmount(null);
                                    expense.setNote(null);
                                }
                            }

                            // Each itemization takes the parent's card number value.
                            int itemizationsSize = (expense.itemizations != null ? expense.itemizations.size() : 0);

                            if (itemizationsSize > 0) {
                                for (int j = 0; j < itemizationsSize; j++) {
                                    Expense itemizationExpenseDO = (Expense) expense.itemizations.get(j);

                                    itemizationExpenseDO.setCardNumber(expense.getCardNumber());
                                    expense.itemizations.set(j, itemizationExpenseDO);
                                }
                            }

                            // FieldE5 becomes "true" when there are no warnings or when every
                            // warning is ignorable. For example, 3 warnings with 3 ignorable give
                            // "true", and 3 warnings with 2 ignorable give "false".
                            ArrayList<String> warningsMetaArrayList = expense.getWarnings(this);
                            int warningMetaLength = (warningsMetaArrayList != null ? warningsMetaArrayList.size() : 0);

                            if (warningMetaLength > 0) {
                                expense.setFieldE5("false");
                                if (serverVersion > 0.0 && (warningMetaLength - expense.getIgnorableWarningMessageCount()) == 0) {
                                    expense.setFieldE5("true");
                                }
                            } else {
                                expense.setFieldE5("true");
                            }

                            // The updated expense is written back at the same index of the
                            // repository list.
                            objects.set(i, expense);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(logTag, "applyCurrencyToExpenses", e);
        }
    }

    /**
     * Listener for the bottom navigation set up in onCreate. The checked state is ignored, and the
     * reimbursement currency is written to the settings table only when a profile is loaded.
     */
    private void onSettingToggled(boolean checked) {
        if (profile != null) {
            saveReimburseCurrency();
        }
    }

    /**
     * Writes the profile's reimbursement code into every row of the settings table with a single
     * UPDATE. A null code becomes the text null through String.valueOf. Any exception is rethrown
     * unchecked to the caller.
     */
    private void saveReimburseCurrency() {
        try {
            // Quotes are doubled so the currency code cannot break out of the SQL literal
            String currencyCode = String.valueOf(profile.getReimburseCurrencyCode()).replace("'", "''");

            DbWorker.executeCommand("update settings set reimburse_currency_code = '" + currencyCode + "'");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Ends a sign-out. It clears the stored cookie string, sets presentAuthenticationChallenge to
     * "Y", nulls the password in every settings row and stores a fixed lastTimeoutCheck value,
     * then opens LoginViewController. CLEAR_TOP with SINGLE_TOP reuses an existing login activity
     * in the task, closes the activities above it and delivers this intent through its
     * onNewIntent. finish then closes this screen too.
     */
    private void signOutAndReturnToLogin() {
        PageFlowScope.putString("#{pageFlowScope.cookieString}", "");
        PageFlowScope.putString("#{applicationScope.presentAuthenticationChallenge}", "Y");
        DbWorker.executeCommand("update settings set password = null");
        PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", 3333333333333L);

        Intent intent = new Intent(SettingsViewController.this, LoginViewController.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
        finish();
    }

}
