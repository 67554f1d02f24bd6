package com.oracle.expenses;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import androidx.activity.result.ActivityResultLauncher;
import app.attendee.AttendeeUtils;
import broadcast.BroadcastHelper;
import app.attrs.AppState;
import app.attrs.Logger;
import app.attrs.StringPair;
import app.utils.CurrencyUtils;
import app.tracking.ui.TrackerActivityHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Activity that shows one expense, itemization or mileage line. onResume reads the launching
 * intent's extras to decide which line to load and how to show it. It reads and writes the shared
 * state held in ExpenseRepository and AppState. Gesture callbacks in this class consume nothing,
 * so touches fall through to the default handling
 */
public class DetailViewController extends ExpensesBaseActivity implements GestureDetector.OnGestureListener, ExpenseLoadTask.ExpenseLoadListener {

    /**
     * static, so the value is shared by every instance of this screen. In this class it is only
     * read, for the swipe log lines
     */
    private static int globalSwipeVariable;
    private LookupValue currentLookupValue;
    private LinearLayout itemizationLayout;
    private String attachmentPath;
    private GestureDetector gestureDetector;
    private ExpenseProfile userProfile = null;
    private ExpenseDetails currentField = null;
    private Expense capturedExpense = null;
    private Expense currentExpense = null;
    private ExpenseTemplate selectedTemplate = null;
    private ExpenseTemplate currentTrip = null;
    private ExpenseType selectedExpenseType = null;
    private ExpenseType selectedItem = null;
    private Currency currency = null;
    private Currency selectedCurrency = null;
    private Project currentProject = null;
    private Project selectedProject = null;
    private ExpenditureOrg currentExpenditureOrg = null;
    private ExpenditureOrg selectedExpenditureOrg = null;
    private ProjectTask selectedTask = null;
    private ProjectTask originalTask = null;
    private TaxCode currentTaxCode = null;
    private TaxCode selectedTaxCode = null;
    private ExpenseReport currentReport = null;
    private CompanyCostCenter selectedCostCenter = null;
    private CompanyCostCenter lastCostCenter = null;
    private DffValue dffValue = null;
    private DffValue cancelledDffPicker = null;
    private LookupValue headerFields = new LookupValue();
    private LookupValue footerFields = new LookupValue();
    private LookupValue amountFields = new LookupValue();
    private LookupValue dateFields = new LookupValue();
    private LookupValue categoryFields = new LookupValue();
    private LookupValue lookup = new LookupValue();
    private LookupValue locationItem = new LookupValue();
    private LookupValue locationFields = new LookupValue();
    private LookupValue additionalRatesItem = new LookupValue();
    private LookupValue currencyFields = new LookupValue();
    private ExpenseLocation expenseForm = null;
    private ArrayList<ExpenseDetails> fieldDefinitions = new ArrayList<>(0);
    private ArrayList<ExpenseTemplate> fieldGroups = new ArrayList<>(0);
    private ArrayList<Currency> currencies = new ArrayList<>(0);
    private ArrayList<TerritoryCurrency> territoryCurrencies = new ArrayList<>(0);
    private ArrayList<Project> projects = new ArrayList<>(0);
    private ArrayList<ExpenditureOrg> departmentList = new ArrayList<>(0);
    private ArrayList<DffValueSet> dffFields = new ArrayList<>(0);
    private ArrayList<StringPair> dffAttributes2 = new ArrayList<>(0);
    private ArrayList<TaxCode> taxCodes = new ArrayList<>(0);
    private ArrayList<DataObject> displayList = new ArrayList<>(0);
    private ArrayList<CompanyCostCenter> allocations = new ArrayList<>(0);
    private ArrayList<String> pendingFiles = new ArrayList<>(0);
    private ArrayList<String> pickerTitles = new ArrayList<>(0);
    private ArrayList<String> imageScreenKeys = new ArrayList<>(0);
    private ArrayList<String> itemizationTags = new ArrayList<>(0);
    private int[] screenIds = new int[0];
    private int[] attributeIndices = new int[0];
    private boolean fragmentsCreated = false;
    private boolean hasSelectedType = false;
    private boolean forceRebuild = false;
    private boolean hasEmptyField = false;
    private boolean isNewExpense = false;
    private boolean attachPending = false;
    private boolean dataChanged = false;
    private boolean hasChanges = false;
    private boolean isExistingExpense = false;
    /**
     * starts as cash and is cleared only when a mileage type, category or flag is found, so any
     * path that finds no type shows a cash expense
     */
    private boolean isCashExpense = true;
    private boolean approvalMode = false;
    private boolean historyMode = false;
    private boolean isItemizedMode = false;
    private boolean hasItemizations = false;
    /**
     * true only until the default path of onResume has run once. Lookups guarded by it (report,
     * expense, calendar, voice, camera) therefore happen once per instance, and later resumes keep
     * the user's edits
     */
    private boolean isFirstLoad = true;
    private boolean pendingUpdate = false;
    private boolean locationUpdated = false;
    private boolean attachmentsPending = false;
    private boolean isFieldsLocked = false;
    private boolean addingAmountRendered = false;
    private boolean isFromCalendar = false;
    private boolean isRejectedReport = false;
    /**
     * separate from isFirstLoad: it is cleared at the very end of onResume on every path,
     * including the 50006 and 50090 paths
     */
    private boolean isFirstResume = true;
    private boolean attachmentsChanged = false;
    private Fragment dialogFragment = null;
    private Fragment imageDialogFragment = null;
    private Fragment progressFragment = null;
    private int currentRowID = 0;
    private int currentReportRowID = 0;
    private int currentItemizedExpenseRowID = 0;
    /**
     * -1 means "not set". An IntentOriginActivity extra of -1 makes onResume fall back to
     * previousFragmentID
     */
    private int currentFragmentID = -1;
    private int previousFragmentID = -1;
    private int currentParentFragmentID = -1;
    /**
     * -1 means no itemization is remembered, and no row id is expected to equal it
     */
    private int previousItemizationRowID = -1;
    /**
     * the sign of this value picks between two sets of behaviour throughout onResume. At exactly
     * 0.0 both the "> 0" and the "< 0" branches are skipped
     */
    private double serverVersion = 0.0D;
    private double allowedAmount = 0.0D;
    private String toolbarTitle = null;
    private String awardCode = null;
    private String defaultCode = null;
    private String taskName = null;
    private String awardNumber = null;
    private String logTag = "DetailViewController";
    private String cachedTaskCode = null;
    private String cachedAwardCode = null;
    private String cachedVehicleCategoryCode = null;
    private String cachedFuelTypeCode = null;
    private String cachedVehicleTypeCode = null;
    private String additionalRates = null;
    private String additionalRatesValue = null;
    private String cityText = null;
    /**
     * "-9.9" is used as a "no value" marker. The same text is written as the exchange rate when
     * the receipt currency changes, and it is rejected when a stored rate is read back
     */
    private String defaultAmountValue = "-9.9";
    private String lastUsedProjectName = null;
    private String defaultAttendeeType = null;
    private String lastUsedTaskName = null;
    private String accountCode = null;
    private ArrayList<CharSequence> accessoryLabels = null;
    private ArrayList<CharSequence> accessoryValues = null;
    private ArrayList<Integer> accessoryFragmentIds = null;
    private Intent launchIntent = getIntent();
    private ArrayList<DataObject> attendeeList = new ArrayList<>();
    private boolean attachmentPending = false;
    private final ActivityResultLauncher<Intent> filePickerLauncher;

    /**
     * Runs on every return to this screen, and takes one of three paths by origin id. 50006
     * restarts this screen with fresh extras and finishes the current one. 50090 handles an action
     * sent back to an open screen. Every other id loads or refreshes the expense. Extras are
     * overwritten once they are consumed, so a later resume with the same intent does not apply
     * them again
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(logTag, "onResume", "Start");
        // registered on every resume under one fixed action string; the receiver itself is a field
        // that is not part of this class body
        BroadcastHelper.getInstance(this).registerReceiver(eventReceiver, new IntentFilter("expenses_field_factory_adapter_events"));
        getWindow().setSoftInputMode(3);
        // rebuilt from the repository on every resume. It is cleared first so that repeated
        // resumes do not stack duplicate entries
        attendeeList.clear();
        if (ExpenseRepository.getInstance().getLookupValues() != null) {
            attendeeList.addAll(ExpenseRepository.getInstance().getLookupValues());
        }

        // a keyboard left open by the previous screen is closed. When nothing has focus there is
        // no window token to use, so nothing is done
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService("input_method");
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        Intent intent = getIntent();
        // -1 marks an origin that was already consumed (it is written back at the end of the
        // default path and in the 50090 path). A missing extra yields 0, which matches no case in
        // the switch below
        currentFragmentID = intent.getIntExtra("IntentOriginActivity", 0) != -1 ? intent.getIntExtra("IntentOriginActivity", 0) : previousFragmentID;
        Logger.log(logTag, "onResume", "Intent Originated From: " + currentFragmentID);
        // restart path. The shared attendee, pending and archived lists are cleared before the new
        // instance is started, so the new instance does not inherit them
        if (currentFragmentID == 50006) {
            finish();
            AppState.getInstance().clearAttendees();
            AppState.getInstance().clearPendingItems();
            AppState.getInstance().clearArchivedItems();
            String trip = intent.getStringExtra("ListViewControllerCapturedData");
            Intent screenIntent = new Intent(this, DetailViewController.class);
            int animateIn;
            int animateOut;
            // pendingUpdate only picks the slide direction; both pairs are applied the same way
            if (pendingUpdate) {
                animateIn = com.oracle.Expenses.R.anim.anim_slide_in_left;
                animateOut = com.oracle.Expenses.R.anim.anim_slide_out_left;
            } else {
                animateIn = com.oracle.Expenses.R.anim.anim_slide_in_right;
                animateOut = com.oracle.Expenses.R.anim.anim_slide_out_right;
            }

            overridePendingTransition(animateIn, animateOut);
            // the extra must be present, because split is called on it directly. It must hold
            // exactly four delimiter-separated parts: origin, row id, next id and a fourth that is
            // ignored. Any other count leaves origin empty; parsing then fails, the origin becomes
            // 0, no case below matches, and the screen simply closes
            String[] activityArray = trip.split("EXM_PIPELINE_DELIMITER");
            String affectedPreviousRowID = "";
            String nextActivity;
            String originActivity;
            if (activityArray.length == 4) {
                originActivity = activityArray[0];
                affectedPreviousRowID = activityArray[1];
                nextActivity = activityArray[2];
            } else {
                nextActivity = "0";
                originActivity = "";
            }

            // rebuilt as three parts: row id, next id and -1, which is the shape the 50015, 50040
            // and 50045 branches parse. For example, parts 50015, 12, 34 and x become 12, 34 and
            // -1: report 12, expense 34, and no itemization, since lookups skip an itemization id
            // of -1
            String affectedNextRowID = affectedPreviousRowID + "EXM_PIPELINE_DELIMITER" + nextActivity + "EXM_PIPELINE_DELIMITER-1";
            int activity;
            try {
                activity = Integer.parseInt(originActivity);
            } catch (NumberFormatException e) {
                Logger.logException(logTag, "onResume", e);
                activity = 0;
            }

            // only these three origins start a new instance. Any other origin just finishes this
            // one
            switch (activity) {
                case 50015:
                    screenIntent.putExtra("ReportViewControllerCapturedData", affectedNextRowID);
                    screenIntent.putExtra("IntentOriginActivity", activity);
                    startActivity(screenIntent);
                    break;
                // approval and history relaunches differ only in which of the two mode flags is
                // "Y"
                case 50040:
                    screenIntent.putExtra("IntentOriginActivity", activity);
                    screenIntent.putExtra("ReportViewControllerCapturedData", affectedNextRowID);
                    screenIntent.putExtra("ViewInHistoryMode", "N");
                    screenIntent.putExtra("ViewInApprovalMode", "Y");
                    screenIntent.putExtra("DetailViewInItemizedMode", "N");
                    startActivity(screenIntent);
                    break;
                case 50045:
                    screenIntent.putExtra("IntentOriginActivity", activity);
                    screenIntent.putExtra("ReportViewControllerCapturedData", affectedNextRowID);
                    screenIntent.putExtra("ViewInHistoryMode", "Y");
                    screenIntent.putExtra("ViewInApprovalMode", "N");
                    screenIntent.putExtra("DetailViewInItemizedMode", "N");
                    startActivity(screenIntent);
                    break;
            }
        } else if (currentFragmentID == 50090) {
            // return path for actions sent back to an open screen: close, a current-location
            // result, or an exchange-rate result
            String action = intent.getStringExtra("IntentAction");
            Logger.log(logTag, "onResume", "Intent Action: " + action);
            // consumed at once, so a later resume without a new intent takes the default path
            // instead of repeating the action
            intent.putExtra("IntentOriginActivity", -1);
            intent.putExtra("IntentAction", "");
            if ("CLOSE_DETAIL_VIEW_UI".equals(action)) {
                // before closing with a positive version, every non-approval expense is
                // revalidated, both standalone ones and those in non-approval reports. A line
                // passes when it has no warnings, or when every warning is ignorable. For example,
                // 3 warnings with 3 ignorable passes, while 3 warnings with 2 ignorable stays
                // "false"
                if (serverVersion > 0.0D) {
                    ExpenseUtils.populateExpensesSplitByNumberOfDays();
                    int count = ExpenseRepository.getInstance().getExpenses() != null ? ExpenseRepository.getInstance().getExpenses().size() : 0;
                    for (int index = 0; index < count; index++) {
                        Expense expense = (Expense) ExpenseRepository.getInstance().getExpenses().get(index);
                        if (expense != null && !expense.isApprovalLine()) {
                            ArrayList<String> messageArray = expense.collectWarnings(this, isExistingExpense);
                            checkAllowedAmount();
                            int warningCount = messageArray != null ? messageArray.size() : 0;
                            if (warningCount > 0) {
                                expense.setValidationPassed("false");
                                // continue skips the "true" below, so a line that has a warning
                                // which cannot be ignored keeps "false"
                                if (warningCount - expense.getIgnorableWarningMessageCount() != 0) {
                                    continue;
                                }
                            }

                            expense.setValidationPassed("true");
                        }
                    }

                    int reportCount = ExpenseRepository.getInstance().getExpenseReports() != null ? ExpenseRepository.getInstance().getExpenseReports().size() : 0;
                    for (int i = 0; i < reportCount; i++) {
                        ExpenseReport report = (ExpenseReport) ExpenseRepository.getInstance().getExpenseReports().get(i);
                        if (report != null && !"Y".equalsIgnoreCase(report.getIsApprovalReport())) {
                            int lineCount = report.getExpenseLines() != null ? report.getExpenseLines().size() : 0;
                            for (int j = 0; j < lineCount; j++) {
                                Expense expense = (Expense) report.getExpenseLines().get(j);
                                ArrayList<String> messageArray = expense.collectWarnings(this, isExistingExpense);
                                checkAllowedAmount();
                                int warningCount = messageArray != null ? messageArray.size() : 0;
                                if (warningCount > 0) {
                                    expense.setValidationPassed("false");
                                    if (warningCount - expense.getIgnorableWarningMessageCount() != 0) {
                                        continue;
                                    }
                                }

                                expense.setValidationPassed("true");
                            }
                        }
                    }
                }

                // runs for every server version. Each value set is flagged active, and both its
                // search entry and its active entry are created
                for (int index = 0; index < dffFields.size(); index++) {
                    DffValueSet dffValueSet = dffFields.get(index);
                    ExpenseRepository.getInstance().setDffActiveFlag(dffValueSet.getValueSetId(), true);
                    ExpenseRepository.getInstance().createDffValueSetValueSearchEntry(dffValueSet.getValueSetId());
                    ExpenseRepository.getInstance().createDffValueSetValueActiveEntry(dffValueSet.getValueSetId());
                }

                // the last used project and task go back to the profile only with a negative
                // version, the same sign under which onResume picks projects
                if (userProfile != null && serverVersion < 0.0D) {
                    userProfile.setLastUsedProjectName(lastUsedProjectName);
                    userProfile.setLastUsedTaskName(lastUsedTaskName);
                }

                finish();
            } else if ("SHOW_DETAIL_VIEW_UI_UPDATE_CURRENT_LOCATION".equals(action)) {
                Logger.log(logTag, "onResume", "User Modified Location Fetch Fields: " + locationUpdated);
                AppState.getInstance().setRetryCount(10000);
                // the extra must be present. It is expected as three parts, of which only the city
                // code (second) and the currency code (third) are used. Any other count applies
                // nothing and skips the rebuild
                String[] intentParts = intent.getStringExtra("IntentTransferData").split("EXM_PIPELINE_DELIMITER");
                if (intentParts.length == 3) {
                    String currentCityCode = intentParts[1];
                    String currentCurrencyCode = intentParts[2];
                    // the location is applied only once per instance, and only to a line without
                    // an itemization total. The city code is used both as the description and as
                    // the location name
                    if (!locationUpdated && currentExpense != null && currentExpense.getItemizationTotal() == null) {
                        currentExpense.setDescription(currentCityCode);
                        currentExpense.setLocationName(currentCityCode);
                        int currencyCount = currencies != null ? currencies.size() : 0;
                        // no break here: when several currencies share the code, the last one wins
                        for (int i = 0; i < currencyCount; i++) {
                            Currency designCurrency = currencies.get(i);
                            if (designCurrency != null && designCurrency.getCurrencyCode() != null && designCurrency.getCurrencyCode().equals(currentCurrencyCode)) {
                                currency = designCurrency;
                                selectedCurrency = designCurrency;
                                currentExpense.setReceiptCurrencyCode(designCurrency.getCurrencyCode());
                                // the rate is reset only for cash lines whose rate flag is "N".
                                // The version must be positive, or at most -2. For example, -1.5
                                // leaves the rate alone, while -2.0 or 3.0 reset it. userProfile
                                // must be non-null at this point, because it is dereferenced
                                // without a check
                                if ("N".equals(currentExpense.getRateFlag())) {
                                    double absoluteVersion = Math.abs(serverVersion);
                                    if (isCashExpense && (serverVersion < 0.0D && absoluteVersion >= 2.0D || serverVersion > 0.0D)) {
                                        String convertedCode = currency != null ? currency.getCurrencyCode() : null;
                                        if (convertedCode != null && userProfile.getReimburseCurrencyCode() != null && !convertedCode.equals(userProfile.getReimburseCurrencyCode())) {
                                            // the rate becomes the "-9.9" marker and the converted
                                            // amount becomes "0", so the old conversion is not
                                            // shown against the new currency
                                            currentExpense.setExchangeRate("-9.9");
                                            currentExpense.setConvertedAmount("0");
                                            currentExpense.setExchangeRateFlag("N");
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // set even when nothing was applied, so any later location result for this
                    // instance is ignored
                    locationUpdated = true;
                    AppState.getInstance().setAuthHeader(null);
                    AppState.getInstance().setApiKey(null);
                    // this is the override below, so only the fragments are rebuilt and every
                    // field keeps its value
                    recreate();
                }
            } else if ("SHOW_EXCHANGE_RATE_SEARCH_RESULTS".equals(action)) {
                AppState.getInstance().setRetryCount(10000);
                String returnIntent = intent.getStringExtra("IntentTransferData");
                Logger.log(logTag, "onResume", "Received currency conversion rate: " + returnIntent);

                try {
                    // the raw result is held only for the duration of this block; it is set back
                    // to the marker afterwards whatever the outcome
                    defaultAmountValue = returnIntent;
                    double convertedRate = Double.parseDouble(ExpenseUtils.getValueOrDefault(returnIntent, ""));
                    // an allowance of 0 means the raw rate is used as is. Otherwise the rate is
                    // scaled by the allowance: for example, 0.5 × 1.5 is stored as "0.75". A parse
                    // failure or a null currentExpense ends in the catch below
                    double exchangeRate = userProfile != null && userProfile.getExchangeRateAllowance() != 0.0D
                            ? convertedRate * userProfile.getExchangeRateAllowance() : convertedRate;
                    currentExpense.setExchangeRate("" + exchangeRate);
                } catch (Exception e) {
                    // an unreadable rate leaves the expense unchanged
                }

                defaultAmountValue = "-9.9";
                // the progress dialog is hidden before the rebuild, on success and on failure
                // alike
                toggleProgressBarDialogVisibility(progressFragment, false);
                recreate();
            }
        } else {
            // only "N" or "Y" change the flag. The "" written back at the end of this path leaves
            // it as it was on later resumes
            if ("N".equals(intent.getStringExtra("DetailViewForMileage"))) {
                isCashExpense = true;
            } else if ("Y".equals(intent.getStringExtra("DetailViewForMileage"))) {
                isCashExpense = false;
            }

            // the mode flags are only ever switched on here, so once set they last for the life of
            // the instance
            if ("Y".equals(intent.getStringExtra("ViewInHistoryMode"))) {
                historyMode = true;
            }

            if ("Y".equals(intent.getStringExtra("ViewInApprovalMode"))) {
                approvalMode = true;
            }

            if ("Y".equals(intent.getStringExtra("DetailViewInItemizedMode"))) {
                AppState.getInstance().setRetryCount(10500);
                isItemizedMode = true;
            } else {
                AppState.getInstance().setRetryCount(10000);
            }

            // the parcel, if any, is kept only in itemized mode, where it acts as the parent of
            // the line being edited
            DataObject dataObject = (DataObject) intent.getParcelableExtra("DetailViewControllerCapturedData");
            if (dataObject != null) {
                capturedExpense = (Expense) dataObject;
            }

            // a local copy of the mode, used by the 50035 branch
            boolean itemizedMode = isItemizedMode;
            if (!itemizedMode) {
                capturedExpense = null;
            }

            switch (currentFragmentID) {
                case 50005:
                // list and report entry. The payload is three delimiter-separated row ids: report,
                // expense and itemization. For example, 7, 12 and -1 means report 7, expense 12
                // and no itemization. When the extra is absent, the three null entries fail to
                // parse, so the row id stays 0 and the other ids keep their earlier values
                case 50015: {
                    isCashExpense = true;
                    currentRowID = 0;
                    String[] intentParts = new String[3];
                    if (currentFragmentID == 50005) {
                        if (intent.getStringExtra("ListViewControllerCapturedData") != null) {
                            intentParts = intent.getStringExtra("ListViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                        }
                    } else if (currentFragmentID == 50015 && intent.getStringExtra("ReportViewControllerCapturedData") != null) {
                        intentParts = intent.getStringExtra("ReportViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                    }

                    if (intentParts.length == 3) {
                        try {
                            currentReportRowID = Integer.parseInt(intentParts[0]);
                            currentRowID = Integer.parseInt(intentParts[1]);
                            currentItemizedExpenseRowID = Integer.parseInt(intentParts[2]);
                            // canProceed only gates the extra logging; it does not control the
                            // flow
                            if (AppState.getInstance().canProceed()) {
                                Logger.log(logTag, "onResume", "Current Report Row Id: " + currentReportRowID);
                                Logger.log(logTag, "onResume", "Current Parent Expense Row Id: " + currentRowID);
                                Logger.log(logTag, "onResume", "Current Itemized Expense Row Id: " + currentItemizedExpenseRowID);
                            }
                        } catch (NumberFormatException e) {
                            Logger.logException(logTag, "onResume", e);
                        }
                    }

                    if (isFirstLoad) {
                        // a report row id of 0 or less looks up no report, so currentReport keeps
                        // its current value, which is null on a first load
                        if (currentReportRowID > 0) {
                            ArrayList<DataObject> reports = ExpenseRepository.getInstance().getExpenseReports();
                            int reportCount = reports != null ? reports.size() : 0;
                            Logger.log(logTag, "onResume", "Submittable ExpenseReportDO ArrayList Size: " + reportCount + " currentReportRowId:" + currentReportRowID);
                            // a rejected report is looked up in the report history, and only a
                            // history entry that is itself rejected is accepted. Any other report
                            // is looked up among the non-approval reports
                            if (ExpenseUtils.isRejectedStatus(intent.getStringExtra("IntentReportStatusData"))) {
                                isRejectedReport = true;
                                ArrayList<DataObject> reportHistory = ExpenseRepository.getInstance().getExpenseReportHistory();
                                int historyCount = reportHistory != null ? reportHistory.size() : 0;
                                for (int i = 0; i < historyCount; i++) {
                                    ExpenseReport report = (ExpenseReport) reportHistory.get(i);
                                    if (report.getReportRowId() == currentReportRowID && ExpenseUtils.isRejectedStatus(report.getStatusCode())) {
                                        currentReport = report;
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < reportCount; i++) {
                                    ExpenseReport report = (ExpenseReport) reports.get(i);
                                    if (report != null && !"Y".equalsIgnoreCase(report.getIsApprovalReport()) && currentReportRowID == report.getReportRowId()) {
                                        currentReport = report;
                                        break;
                                    }
                                }
                            }
                        }

                        // the line is looked up in the report first. When the report does not hold
                        // it, the standalone expenses are searched by the same row id
                        if (currentReport != null && currentReport.getExpenseLines() != null) {
                            int lineCount = currentReport.getExpenseLines().size();
                            boolean found = false;
                            for (int i = 0; i < lineCount; i++) {
                                Expense line = (Expense) currentReport.getExpenseLines().get(i);
                                if (line.getRowId() == currentRowID) {
                                    currentExpense = Expense.copy(line);
                                    isExistingExpense = true;
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                ArrayList<DataObject> expenses = ExpenseRepository.getInstance().getExpenses();
                                int expenseCount = expenses != null ? expenses.size() : 0;
                                for (int i = 0; i < expenseCount; i++) {
                                    Expense expense = (Expense) expenses.get(i);
                                    if (expense.getRowId() == currentRowID) {
                                        currentExpense = Expense.copy(expense);
                                        isExistingExpense = true;
                                        break;
                                    }
                                }
                            }

                            // when an itemization id other than -1 is given, the line found above
                            // becomes the parent (capturedExpense) and the matching itemization
                            // becomes the current line. The row id then follows the itemization.
                            // When no itemization matches, currentExpense stays null and the
                            // fallback block below takes over
                            if (currentExpense != null && currentExpense.itemizations != null && currentItemizedExpenseRowID != -1) {
                                Expense parentExpense = capturedExpense = Expense.copy(currentExpense);
                                currentExpense = null;
                                int itemCount = parentExpense.itemizations.size();
                                for (int i = 0; i < itemCount; i++) {
                                    Expense itemization = (Expense) capturedExpense.itemizations.get(i);
                                    if (itemization.getRowId() == currentItemizedExpenseRowID) {
                                        currentExpense = Expense.copy(itemization);
                                        currentExpense.setParentExpenseTypeId(capturedExpense.getExpenseTypeId());
                                        isExistingExpense = true;
                                        break;
                                    }
                                }

                                currentRowID = currentItemizedExpenseRowID;
                            }
                        } else {
                            // no report: the line is found among standalone expenses. In itemized
                            // mode, each expense's itemizations are scanned for the row id, using
                            // the parcel's own list when the parcel is that expense
                            ArrayList<DataObject> expenses = ExpenseRepository.getInstance().getExpenses();
                            int expenseCount = expenses != null ? expenses.size() : 0;
                            boolean found = false;
                            for (int i = 0; i < expenseCount; i++) {
                                Expense expense = (Expense) expenses.get(i);
                                if (isItemizedMode) {
                                    // without a report (id 0 or -1), the itemization id is the row
                                    // id being searched for
                                    if (currentReportRowID == 0 || currentReportRowID == -1) {
                                        currentRowID = currentItemizedExpenseRowID;
                                    }

                                    ArrayList itemizations = new ArrayList<>();
                                    if (capturedExpense != null) {
                                        if (expense.getRowId() == capturedExpense.getRowId()) {
                                            itemizations = expense.itemizations;
                                            if (itemizations == null || !capturedExpense.isReimbursable() || capturedExpense.isReimbursable()) {
                                                itemizations = capturedExpense.itemizations;
                                            }
                                        }
                                    } else {
                                        itemizations = expense.itemizations;
                                    }

                                    int itemCount = itemizations != null ? itemizations.size() : 0;
                                    for (int j = 0; j < itemCount; j++) {
                                        Expense itemization = (Expense) itemizations.get(j);
                                        if (itemization.getRowId() == currentRowID) {
                                            currentExpense = Expense.copy(itemization);
                                            currentExpense.setParentExpenseTypeId(capturedExpense.getExpenseTypeId());
                                            isExistingExpense = true;
                                            found = true;
                                            break;
                                        }
                                    }
                                } else if (expense.getRowId() == currentRowID) {
                                    currentExpense = Expense.copy(expense);
                                    isExistingExpense = true;
                                    break;
                                }

                                // found only ends the outer loop for itemization hits; direct
                                // matches break on their own
                                if (found) {
                                    break;
                                }
                            }
                        }

                        // fallback when nothing was found, or when an itemized information update
                        // arrives. The parcel is read again, the payload is parsed again, and the
                        // itemization is taken from the parcel's own list
                        if (currentExpense == null || "INFORMATION_UPDATE_INTENT".equals(launchIntent.getStringExtra("IntentAdditionalIdentifier")) && "Y".equals(launchIntent.getStringExtra("DetailViewInItemizedMode"))) {
                            if (intent.getParcelableExtra("DetailViewControllerCapturedData") != null) {
                                capturedExpense = (Expense) intent.getParcelableExtra("DetailViewControllerCapturedData");
                            }

                            if (currentFragmentID == 50005) {
                                intentParts = new String[3];
                                if (intent.getStringExtra("ListViewControllerCapturedData") != null) {
                                    intentParts = intent.getStringExtra("ListViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                                }
                            } else if (currentFragmentID == 50015) {
                                intentParts = new String[3];
                                if (intent.getStringExtra("ReportViewControllerCapturedData") != null) {
                                    intentParts = intent.getStringExtra("ReportViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                                }
                            }

                            if (intentParts.length == 3) {
                                try {
                                    currentReportRowID = Integer.parseInt(intentParts[0]);
                                    currentRowID = Integer.parseInt(intentParts[1]);
                                    currentItemizedExpenseRowID = Integer.parseInt(intentParts[2]);
                                } catch (NumberFormatException e) {
                                    Logger.logException(logTag, "onResume", e);
                                }
                            }

                            int itemCount = capturedExpense != null && capturedExpense.itemizations != null ? capturedExpense.itemizations.size() : 0;
                            for (int i = 0; i < itemCount; i++) {
                                Expense itemization = (Expense) capturedExpense.itemizations.get(i);
                                if (itemization.getRowId() == currentItemizedExpenseRowID) {
                                    // no copy is made here, so this is the same object held in the
                                    // parcel's itemization list
                                    currentExpense = itemization;
                                    itemization.setParentExpenseTypeId(capturedExpense.getExpenseTypeId());
                                    // a zero parent row id leaves the itemization marked as new
                                    if (currentRowID != 0) {
                                        isExistingExpense = true;
                                    }

                                    currentRowID = currentItemizedExpenseRowID;
                                    break;
                                }
                            }
                        }

                        // from here on in the first-load block, currentExpense is dereferenced
                        // without a check, so one of the lookups above must have produced a line
                        if (serverVersion > 0.0D) {
                            locationItem.setDisplayedField(currentExpense.getLocationDisplayedField());
                            locationItem.setLookupCode(currentExpense.getLocationLookupCode());
                            locationItem.setLookupType(currentExpense.getLocationLookupType());
                            locationFields.setDisplayedField(currentExpense.getLocationDisplayedField());
                            locationFields.setLookupCode(currentExpense.getLocationLookupCode());
                            locationFields.setLookupType(currentExpense.getLocationLookupType());
                        }

                        // the pairs are filled from the same getters: footer from header, date
                        // from amount, lookup from category, and currency from additional rates
                        headerFields.setDisplayedField(currentExpense.getHeaderDisplayedField());
                        headerFields.setLookupCode(currentExpense.getHeaderLookupCode());
                        footerFields.setDisplayedField(currentExpense.getHeaderDisplayedField());
                        footerFields.setLookupCode(currentExpense.getHeaderLookupCode());
                        amountFields.setDisplayedField(currentExpense.getAmountDisplayedField());
                        amountFields.setLookupCode(currentExpense.getAmountLookupCode());
                        dateFields.setDisplayedField(currentExpense.getAmountDisplayedField());
                        dateFields.setLookupCode(currentExpense.getAmountLookupCode());
                        categoryFields.setDisplayedField(currentExpense.getCategoryDisplayedField());
                        categoryFields.setLookupCode(currentExpense.getCategoryLookupCode());
                        lookup.setDisplayedField(currentExpense.getCategoryDisplayedField());
                        lookup.setLookupCode(currentExpense.getCategoryLookupCode());
                        additionalRatesItem.setDisplayedField(currentExpense.getAdditionalRatesDisplayedField());
                        additionalRatesItem.setLookupCode(currentExpense.getAdditionalRatesLookupCode());
                        currencyFields.setDisplayedField(currentExpense.getAdditionalRatesDisplayedField());
                        currencyFields.setLookupCode(currentExpense.getAdditionalRatesLookupCode());
                        // the project list is rebuilt on each first load. Only a negative version
                        // selects a project
                        projects.clear();
                        ArrayList<DataObject> repositoryProjects = ExpenseRepository.getInstance().getProjects();
                        int projectCount = repositoryProjects != null ? repositoryProjects.size() : 0;
                        if (serverVersion < 0.0D) {
                            Logger.log(logTag, "onResume", "Project id: " + currentExpense.getProjectId());
                            Logger.log(logTag, "onResume", "Task id: " + currentExpense.getTaskId());
                            Logger.log(logTag, "onResume", "Project: " + currentExpense.getProjectName());
                            Logger.log(logTag, "onResume", "Task: " + currentExpense.getTask());
                            if (currentExpense.getProjectName() != null) {
                                if (currentExpense.getTask() != null) {
                                    for (int i = 0; i < projectCount; i++) {
                                        Project tempProjectDO = (Project) repositoryProjects.get(i);
                                        projects.add(tempProjectDO);
                                        // a project is eligible only when it has the same name and
                                        // the expense end time lies within its dates, with a null
                                        // start or end left open. For example, with start 100 ms
                                        // and end 200 ms, an end time of 150 matches and 250 does
                                        // not
                                        if (tempProjectDO.getProjectName() != null && tempProjectDO.getProjectName().equals(currentExpense.getProjectName())
                                                && (tempProjectDO.getStartDate() == null || tempProjectDO.getStartDate().getTime() <= currentExpense.getEndTime().getTime())
                                                && (tempProjectDO.getEndDate() == null || tempProjectDO.getEndDate().getTime() >= currentExpense.getEndTime().getTime())) {
                                            currentProject = Project.copy(tempProjectDO);
                                            selectedProject = Project.copy(tempProjectDO);
                                            ProjectTask task = currentExpense.getTask();
                                            taskName = currentExpense.getTaskName();
                                            awardNumber = currentExpense.getAwardNumber();
                                            selectedTask = task;
                                            if (task == null && currentExpense.getTask() != null) {
                                                taskName = currentExpense.getTaskName();
                                                awardNumber = currentExpense.getAwardNumber();
                                                selectedTask = new ProjectTask();
                                                selectedTask.setTaskName(currentExpense.getTaskName());
                                                selectedTask.setTaskId(currentExpense.getTaskId());
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    // without a task, the last project matching by name wins. Task
                                    // and award are cleared on both copies and on the expense, so
                                    // that no stale task is shown for it
                                    for (int i = 0; i < projectCount; i++) {
                                        Project tempProjectDO = (Project) repositoryProjects.get(i);
                                        projects.add(tempProjectDO);
                                        if (tempProjectDO.getProjectName() != null && tempProjectDO.getProjectName().equals(currentExpense.getProjectName())) {
                                            currentProject = Project.copy(tempProjectDO);
                                            currentProject.setTaskId(0L);
                                            currentProject.setTaskName(null);
                                            currentProject.setAwardId(0L);
                                            currentProject.setAwardName(null);
                                            selectedProject = Project.copy(tempProjectDO);
                                            selectedProject.setTaskId(0L);
                                            selectedProject.setTaskName(null);
                                            selectedProject.setAwardId(0L);
                                            selectedProject.setAwardName(null);
                                            taskName = null;
                                            awardNumber = null;
                                            currentExpense.setTaskName(null);
                                            currentExpense.setAwardNumber(null);
                                        }
                                    }
                                }
                            } else {
                                for (int i = 0; i < projectCount; i++) {
                                    Project tempProjectDO = (Project) repositoryProjects.get(i);
                                    projects.add(tempProjectDO);
                                }

                                Logger.log(logTag, "onResume", "Check expense for lup: " + currentExpense);
                                // a project with no name on the expense gets the last used
                                // project, but only for a new line. Existing lines are left with
                                // no project
                                if (lastUsedProjectName != null && !isExistingExpense) {
                                    Project project = ExpenseRepository.getInstance().findProjectByName(lastUsedProjectName);
                                    currentProject = Project.copy(project);
                                    selectedProject = Project.copy(project);
                                } else {
                                    currentProject = null;
                                    selectedProject = null;
                                }
                            }

                            Logger.log(logTag, "onResume", "selectedProjectDO: " + currentProject);
                            Logger.log(logTag, "onResume", "selectedTaskDO: " + selectedTask);
                        }

                        if (AppState.getInstance().canProceed()) {
                            Logger.log(logTag, "onResume", "Projects Set");
                        }

                        departmentList.clear();
                        ArrayList<DataObject> tempEODs = ExpenseRepository.getInstance().getExpenditureOrgs();
                        int tempEODSize = tempEODs != null ? tempEODs.size() : 0;
                        for (int i = 0; i < tempEODSize; i++) {
                            ExpenditureOrg tempEODO = (ExpenditureOrg) tempEODs.get(i);
                            departmentList.add(tempEODO);
                            // matched by name, with no break, so a later entry with the same name
                            // replaces an earlier one. A line without a department clears both
                            // fields on every pass
                            if (tempEODO.getName() != null && tempEODO.getName().equals(currentExpense.getDepartment())) {
                                currentExpenditureOrg = tempEODO;
                                selectedExpenditureOrg = tempEODO;
                            } else if (currentExpense.getDepartment() == null) {
                                currentExpenditureOrg = null;
                                selectedExpenditureOrg = null;
                            }
                        }

                        // the selection is cleared before the search, so nothing from a previous
                        // line survives
                        allocations.clear();
                        lastCostCenter = null;
                        selectedCostCenter = null;

                        try {
                            ArrayList<DataObject> companyCostCenters = ExpenseRepository.getInstance().getCompanyCostCenters();
                            int tempCCSize = companyCostCenters != null ? companyCostCenters.size() : 0;
                            if (AppState.getInstance().canProceed()) {
                                Logger.log(logTag, "onResume", "CompanyCostCenter Current Expense Company: " + currentExpense.getCompany());
                                Logger.log(logTag, "onResume", "CompanyCostCenter Current Expense Cost Center: " + currentExpense.getCostCenterId());
                                Logger.log(logTag, "onResume", "CompanyCostCenter Current Expense Amount: " + currentExpense.getTotalAmount());
                            }

                            boolean costCenterSelected = false;
                            for (int i = 0; i < tempCCSize; i++) {
                                CompanyCostCenter tempCCDO = (CompanyCostCenter) companyCostCenters.get(i);
                                allocations.add(tempCCDO);
                                // a match needs both company and cost center to be non-empty, not
                                // the text "EXMNULL" or "null", and equal to the entry's ids. The
                                // flag keeps the first match, while the loop continues so that
                                // allocations holds every entry
                                if (!costCenterSelected && currentExpense.getCompany() != null && !"".equals(currentExpense.getCompany()) && !"EXMNULL".equals(currentExpense.getCompany()) && !"null".equals(currentExpense.getCompany()) && currentExpense.getCompany().equals(tempCCDO.getCompanyId()) && currentExpense.getCostCenterId() != null && !"".equals(currentExpense.getCostCenterId()) && !"EXMNULL".equals(currentExpense.getCostCenterId()) && !"null".equals(currentExpense.getCostCenterId()) && currentExpense.getCostCenterId().equals(tempCCDO.getCostCenterId())) {
                                    lastCostCenter = tempCCDO;
                                    selectedCostCenter = tempCCDO;
                                    costCenterSelected = true;
                                }
                            }

                            // fallbacks run in this order. First, when the company segment is
                            // disabled and there are at least two entries, entry 1 is used. Next,
                            // the profile's last used company and cost center are written onto the
                            // expense and searched for. Last, entry 1 is used. Entry 0 is never
                            // picked as a fallback, and a company of "None" counts as no selection
                            if (selectedCostCenter == null || "None".equals(selectedCostCenter.getCompanyId())) {
                                if (userProfile != null && "Y".equals(userProfile.getIsCompanySegmentDisabled()) && tempCCSize > 1) {
                                    lastCostCenter = selectedCostCenter = (CompanyCostCenter) companyCostCenters.get(1);
                                }
                            }

                            if (selectedCostCenter == null && userProfile != null) {
                                // written onto the expense even when no entry matches them
                                // afterwards
                                currentExpense.setCompany(userProfile.getLastUsedCompanyName());
                                currentExpense.setCostCenterId(userProfile.getLastUsedCostCenterName());
                                for (int i = 0; i < tempCCSize; i++) {
                                    CompanyCostCenter tempCCDO = (CompanyCostCenter) companyCostCenters.get(i);
                                    if (!costCenterSelected && currentExpense.getCompany() != null && !"".equals(currentExpense.getCompany()) && !"EXMNULL".equals(currentExpense.getCompany()) && !"null".equals(currentExpense.getCompany()) && currentExpense.getCompany().equals(tempCCDO.getCompanyId()) && currentExpense.getCostCenterId() != null && !"".equals(currentExpense.getCostCenterId()) && !"EXMNULL".equals(currentExpense.getCostCenterId()) && !"null".equals(currentExpense.getCostCenterId()) && currentExpense.getCostCenterId().equals(tempCCDO.getCostCenterId())) {
                                        lastCostCenter = tempCCDO;
                                        selectedCostCenter = tempCCDO;
                                        costCenterSelected = true;
                                    }
                                }
                            }

                            // with a single entry, this last fallback does not apply and the
                            // selection stays null
                            if ((selectedCostCenter == null || "None".equals(selectedCostCenter.getCompanyId())) && tempCCSize > 1) {
                                lastCostCenter = selectedCostCenter = (CompanyCostCenter) companyCostCenters.get(1);
                            }
                        } catch (Exception e) {
                            // the cost center stays unselected
                        }

                        if (AppState.getInstance().canProceed()) {
                            Logger.log(logTag, "onResume", "CompanyCostCenter Set");
                        }
                    } else {
                        Expense parentExpense = null;
                        if (currentReport != null && currentReport.getExpenseLines() != null) {
                            int lineCount = currentReport.getExpenseLines().size();
                            boolean found = false;
                            for (int i = 0; i < lineCount; i++) {
                                Expense line = (Expense) currentReport.getExpenseLines().get(i);
                                if (line.getRowId() == currentRowID) {
                                    parentExpense = Expense.copy(line);
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                ArrayList<DataObject> expenses = ExpenseRepository.getInstance().getExpenses();
                                int expenseCount = expenses != null ? expenses.size() : 0;
                                for (int i = 0; i < expenseCount; i++) {
                                    Expense expense = (Expense) expenses.get(i);
                                    if (expense.getRowId() == currentRowID) {
                                        parentExpense = Expense.copy(expense);
                                        break;
                                    }
                                }
                            }
                        } else {
                            ArrayList<DataObject> expenses = ExpenseRepository.getInstance().getExpenses();
                            int expenseCount = expenses != null ? expenses.size() : 0;
                            for (int i = 0; i < expenseCount; i++) {
                                Expense expense = (Expense) expenses.get(i);
                                if (!isItemizedMode && expense.getRowId() == currentRowID) {
                                    parentExpense = Expense.copy(expense);
                                    break;
                                }
                            }
                        }

                        if (parentExpense != null) {
                            ArrayList parentItemizations = parentExpense.itemizations;
                            int itemCount = parentItemizations != null ? parentItemizations.size() : 0;
                            for (int i = 0; i < itemCount; i++) {
                                if (((Expense) parentExpense.itemizations.get(i)).getRowId() == previousItemizationRowID) {
                                    ArrayList currentItemizations = currentExpense.itemizations;
                                    int currentCount = currentItemizations != null ? currentItemizations.size() : 0;
                                    for (int j = 0; j < currentCount && ((Expense) currentExpense.itemizations.get(j)).getRowId() != previousItemizationRowID; j++) {
                                    }
                                    break;
                                }
                            }
                        }

                        // on later resumes in itemized mode without a report, the row id again
                        // follows the itemization id, the same as on the first load
                        if (isItemizedMode) {
                            if (currentReportRowID == 0 || currentReportRowID == -1) {
                                currentRowID = currentItemizedExpenseRowID;
                            }
                        }
                    }

                    // the itemization balance is rebuilt on every resume. With a positive version
                    // it is the sum of the "Personal" itemizations: for example, 40 Personal and
                    // 60 of another type give "40.0". Every itemization needs a type name here,
                    // because equals is called on it
                    if (serverVersion > 0.0D) {
                        ArrayList itemizations = currentExpense.itemizations;
                        int itemCount = itemizations != null ? itemizations.size() : 0;
                        if (itemCount > 0) {
                            currentExpense.setItemizationBalance("0.0");
                            double personalTotal = 0.0D;
                            for (int i = 0; i < itemCount; i++) {
                                Expense itemization = (Expense) itemizations.get(i);
                                if (itemization.getExpenseTypeName().equals("Personal")) {
                                    personalTotal += itemization.getTotalAmount();
                                }
                            }

                            currentExpense.setItemizationBalance(personalTotal + "");
                        }
                    } else {
                        // otherwise, and only for a top-level line (parent id 0), it is total
                        // minus the sum of the itemizations. For example, a total of 100 with
                        // items of 30 and 45 gives "25.0"
                        ArrayList itemizations = currentExpense.itemizations;
                        int itemCount = itemizations != null ? itemizations.size() : 0;
                        if (itemCount > 0 && currentExpense.getParentId() == 0L) {
                            currentExpense.setItemizationBalance("0.0");
                            double itemizedTotal = 0.0D;
                            for (int i = 0; i < itemCount; i++) {
                                itemizedTotal += ((Expense) itemizations.get(i)).getTotalAmount();
                            }

                            currentExpense.setItemizationBalance((currentExpense.getTotalAmount() - itemizedTotal) + "");
                        }
                    }

                    // an itemization edited on another screen comes back through AppState. It
                    // replaces the entry with the same row id, the line is revalidated, and the
                    // hand-off is cleared so that it is applied only once
                    if (AppState.getInstance().getUpdatedItemization() != null) {
                        Expense updatedItemization = AppState.getInstance().getUpdatedItemization();
                        ArrayList itemizations = currentExpense.itemizations;
                        int itemCount = itemizations != null ? itemizations.size() : 0;
                        for (int i = 0; i < itemCount; i++) {
                            if (((Expense) currentExpense.itemizations.get(i)).getRowId() == updatedItemization.getRowId()) {
                                currentExpense.itemizations.set(i, updatedItemization);
                                break;
                            }
                        }

                        ArrayList<String> warnings = currentExpense.collectWarnings(this, isExistingExpense);
                        checkAllowedAmount();
                        int warningCount = warnings != null ? warnings.size() : 0;
                        Logger.log(logTag, "onResume", "Ignorable Warning Message Count For Fusion:" + currentExpense.getIgnorableWarningMessageCount());
                        Logger.log(logTag, "onResume", "Warning Messages ArrayList:" + warnings);
                        if (warningCount > 0) {
                            currentExpense.setValidationPassed("false");
                            // ignorable warnings count only with a positive version. With a
                            // negative version, 2 warnings that are both ignorable still leave
                            // "false"
                            if (serverVersion > 0.0D && warningCount - currentExpense.getIgnorableWarningMessageCount() == 0) {
                                currentExpense.setValidationPassed("true");
                            }
                        } else {
                            currentExpense.setValidationPassed("true");
                        }

                        AppState.getInstance().setUpdatedItemization(null);
                    }

                    ArrayList<DataObject> repositoryCurrencies = ExpenseRepository.getInstance().getCurrencies();
                    int currencyCount = repositoryCurrencies != null ? repositoryCurrencies.size() : 0;
                    // the receipt currency is matched by exact code, and the last match wins
                    for (int i = 0; i < currencyCount; i++) {
                        Currency tempCurrDO = (Currency) repositoryCurrencies.get(i);
                        currencies.add(tempCurrDO);
                        if (tempCurrDO.getCurrencyCode().equals(currentExpense.getReceiptCurrencyCode())) {
                            currency = tempCurrDO;
                            selectedCurrency = tempCurrDO;
                        }
                    }

                    if (AppState.getInstance().canProceed()) {
                        Logger.log(logTag, "onResume", "Currencies Set");
                    }

                    // the tax code is matched by exact code and written back onto the expense
                    int taxCodeCount = taxCodes != null ? taxCodes.size() : 0;
                    for (int i = 0; i < taxCodeCount; i++) {
                        TaxCode taxCode = taxCodes.get(i);
                        if (taxCode.getCode().equals(currentExpense.getTaxCode())) {
                            currentTaxCode = taxCode;
                            selectedTaxCode = taxCode;
                            currentExpense.setTaxCode(taxCode.getCode());
                        }
                    }

                    if (AppState.getInstance().canProceed()) {
                        Logger.log(logTag, "onResume", "Tax Codes Set");
                    }

                    // a template id of 0 means none. The report's template (matched by name) is
                    // tried first, then the profile's default
                    if (currentExpense != null && currentExpense.getTemplateId() == 0L) {
                        if (currentReport != null && currentReport.getTemplateName() != null) {
                            int templateCount = fieldGroups != null ? fieldGroups.size() : 0;
                            for (int i = 0; i < templateCount; i++) {
                                ExpenseTemplate template = fieldGroups.get(i);
                                if (template != null && currentReport.getTemplateName().equals(template.getName())) {
                                    currentExpense.setTemplateId("" + template.getTemplateId());
                                    break;
                                }
                            }
                        }
                    }

                    if (userProfile != null) {
                        if (currentExpense != null && currentExpense.getTemplateId() == 0L) {
                            currentExpense.setTemplateId("" + userProfile.getDefaultTemplateId());
                        }
                    }

                    // itemizations take the parent's template id
                    if (currentExpense != null && currentExpense.getTemplateId() != 0L) {
                        ArrayList itemizations = currentExpense.itemizations;
                        int itemCount = itemizations != null ? itemizations.size() : 0;
                        for (int i = 0; i < itemCount; i++) {
                            Expense itemization = (Expense) currentExpense.itemizations.get(i);
                            if (itemization != null) {
                                itemization.setTemplateId("" + currentExpense.getTemplateId());
                            }

                            checkAllowedAmount();
                        }
                    }

                    int templateCount = fieldGroups != null ? fieldGroups.size() : 0;
                    for (int i = 0; i < templateCount; i++) {
                        ExpenseTemplate template = fieldGroups.get(i);
                        // outside itemized mode the line's own template is used. In itemized mode
                        // the parent's template is used, so capturedExpense must be set
                        if (!isItemizedMode && template.getTemplateId() == currentExpense.getTemplateId() || isItemizedMode && template.getTemplateId() == capturedExpense.getTemplateId()) {
                            selectedTemplate = template;
                            currentTrip = template;
                            int typeCount = template != null && template.expenseTypes != null ? template.expenseTypes.size() : 0;
                            for (int j = 0; j < typeCount; j++) {
                                ExpenseType expenseType = (ExpenseType) selectedTemplate.expenseTypes.get(j);
                                if (expenseType.getTypeId() == currentExpense.getExpenseTypeId()) {
                                    selectedExpenseType = expenseType;
                                    selectedItem = expenseType;
                                    currentExpense.setCategory(expenseType.getCategory());
                                    currentExpense.setCategoryDetails(expenseType.getRecordCode());
                                    // category and record code are set before
                                    // applySelectedExpenseType runs. A type whose category is
                                    // MILEAGE makes the line non-cash
                                    applySelectedExpenseType();
                                    isCashExpense = !"MILEAGE".equals(selectedExpenseType.getCategory());
                                    break;
                                }

                                // with a positive version, a line named "Personal" gets a
                                // synthetic type (justification threshold -1) as soon as a listed
                                // type fails to match its id
                                if (serverVersion > 0.0D && "Personal".equals(currentExpense.getExpenseTypeName())) {
                                    ExpenseType personalType = new ExpenseType();
                                    personalType.setPrompt("Personal");
                                    personalType.setJustificationThreshold(-1.0D);
                                    selectedExpenseType = personalType;
                                    selectedItem = personalType;
                                    break;
                                }
                            }
                        }
                    }

                    // rebuilt as a new list holding ATTRIBUTE1 up to the AppState count, skipping
                    // null values, with each pair stored as value and then name. For example, with
                    // a count of 3 and ATTRIBUTE2 null, the list is (v1, ATTRIBUTE1) and (v3,
                    // ATTRIBUTE3)
                    if (currentExpense != null) {
                        dffAttributes2 = new ArrayList<>(0);
                        for (int i = 1; i <= AppState.getInstance().getAttributeCount(); i++) {
                            String value = currentExpense.getAttribute("ATTRIBUTE" + i);
                            if (value != null) {
                                StringPair sPair = new StringPair();
                                sPair.setFirst(value);
                                sPair.setSecond("ATTRIBUTE" + i);
                                dffAttributes2.add(sPair);
                            }
                        }

                        Logger.log(logTag, "onResume", "Current Expense Row Id: " + currentRowID);
                    }
                    break;
                }
                case 56010:
                    // tracked mileage. With a positive version, the first MILEAGE type in the
                    // line's template is chosen, the start date is set to now, and policy matches
                    // are refreshed. Any exception is printed and skipped
                    if (serverVersion > 0.0D) {
                        try {
                            ExpenseTemplate template = ExpenseTemplate.findById(currentExpense.getTemplateId());
                            if (template != null) {
                                ArrayList templateTypes = template.expenseTypes;
                                int typeCount = templateTypes != null ? templateTypes.size() : 0;
                                for (int i = 0; i < typeCount; i++) {
                                    ExpenseType expenseType = (ExpenseType) template.expenseTypes.get(i);
                                    if (expenseType != null && "MILEAGE".equals(expenseType.getCategory())) {
                                        selectedExpenseType = expenseType;
                                        selectedItem = expenseType;
                                        currentExpense.setExpenseTypePrompt(expenseType.getPrompt());
                                        currentExpense.setStartDate(new Date());
                                        currentExpense.setExpenseTypeId("" + expenseType.getTypeId());
                                        currentExpense.setCategory(expenseType.getCategory());
                                        currentExpense.findPolicyMatches();
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // applied on every resume through this origin, whatever the version
                    TrackerActivityHelper.applyTrackedMileage(intent, currentExpense);
                    break;
                case 50020:
                    // calendar entry. The flag is set on every pass, while the date, text and
                    // attendees are applied on the first load only
                    isFromCalendar = true;
                    if (isFirstLoad) {
                        isCashExpense = true;
                        Date startDate = new Date();
                        // a missing start date gives -1 ms, one millisecond before the epoch
                        startDate.setTime(intent.getLongExtra("CalendarActivityEventStartDate", -1L));
                        String eventDescription = intent.getStringExtra("CalendarActivityEventDescription");
                        String eventLocation = intent.getStringExtra("CalendarActivityEventLocation");
                        String attendeeString = intent.getStringExtra("CalendarActivityEventAttendeeString");
                        if (AppState.getInstance().canProceed()) {
                            Logger.log(logTag, "onResume", "Calendar Event Start Date: " + ExpenseUtils.formatDate(startDate, "yyyy-MM-dd"));
                            Logger.log(logTag, "onResume", "Calendar Event Description: " + eventDescription);
                            Logger.log(logTag, "onResume", "Calendar Event Location: " + eventLocation);
                            Logger.log(logTag, "onResume", "Calendar Event Attendees: " + attendeeString);
                        }

                        currentExpense.setExpenseDate(startDate);
                        currentExpense.setStartDate(startDate);
                        currentExpense.setDescription(eventLocation);
                        // the event description goes to the justification with a positive version,
                        // and to the purpose otherwise
                        if (serverVersion > 0.0D) {
                            currentExpense.setJustification(eventDescription);
                        } else {
                            currentExpense.setPurpose(eventDescription);
                        }

                        // cleared before parsing, so only this event's attendees remain
                        AppState.getInstance().clearAttendees();
                        String[] parts;
                        if (attendeeString != null) {
                            parts = attendeeString.split("EXM_COMMA");
                        } else {
                            parts = new String[0];
                        }

                        // the attendee string alternates names and e-mail addresses
                        for (int i = 0; i < parts.length; i += 2) {
                            String name = parts[i];
                            String email;
                            // with an odd part count, the last name gets an empty e-mail. For
                            // example, three parts give (part1, part2) and then (part3, empty)
                            if (parts.length == i + 1) {
                                email = "";
                            } else {
                                email = parts[i + 1];
                            }

                            boolean containsName = name != null && !"".equals(ExpenseUtils.cleanString(name));
                            boolean containsEmail = email != null && !"".equals(ExpenseUtils.cleanString(email));
                            // pairs whose name and e-mail are both blank after cleaning are
                            // skipped
                            if (containsName || containsEmail) {
                                ExpenseAttendee attendeeDO = new ExpenseAttendee("ExpAttendee");
                                if (containsName) {
                                    // with a negative version, the whole name is kept as a single
                                    // EMPLOYEE attendee
                                    if (serverVersion < 0.0D) {
                                        attendeeDO.setAttendee(name);
                                        attendeeDO.setAttendeeClassification("EMPLOYEE");
                                        String[] nameParts = name.split(" ");
                                        if (nameParts.length != 0) {
                                            if (nameParts.length == 1) {
                                                name = nameParts[0];
                                                attendeeDO.setAttendee(name);
                                            } else if (nameParts.length >= 2) {
                                                attendeeDO.setAttendee(name);
                                            }
                                        } else {
                                            attendeeDO.setAttendee(name);
                                        }
                                    } else if (name != null) {
                                        // otherwise the name is split on single spaces: the last
                                        // word becomes the last name and the rest, joined by
                                        // single spaces, the first name. The attendee is a GUEST.
                                        // For example, "Mary Ann Lee" gives first name "Mary Ann"
                                        // and last name "Lee"
                                        String[] nameParts = name.split(" ");
                                        if (nameParts.length == 1) {
                                            attendeeDO.setAttendeeFirstName(nameParts[0]);
                                            attendeeDO.setAttendeeLastName("");
                                        } else if (nameParts.length == 2) {
                                            attendeeDO.setAttendeeFirstName(nameParts[0]);
                                            attendeeDO.setAttendeeLastName(nameParts[1]);
                                        } else if (nameParts.length > 2) {
                                            attendeeDO.setAttendeeLastName(nameParts[nameParts.length - 1]);
                                            String firstNames = "";
                                            for (int j = 0; j < nameParts.length - 1; j++) {
                                                firstNames = firstNames + nameParts[j] + " ";
                                            }

                                            attendeeDO.setAttendeeFirstName(firstNames.substring(0, firstNames.length() - 1));
                                        }

                                        attendeeDO.setAttendee(null);
                                        attendeeDO.setAttendeeClassification("GUEST");
                                    }
                                }

                                if (containsEmail) {
                                    attendeeDO.setAttendeeEmailId(email);
                                    // the e-mail path sets the same classification the name path
                                    // would, by version sign
                                    attendeeDO.setAttendeeClassification(serverVersion < 0.0D ? "EMPLOYEE" : "GUEST");
                                }

                                AppState.getInstance().addAttendee(attendeeDO);
                            }
                        }

                        ArrayList<ExpenseAttendee> attendees = AppState.getInstance().getAttendees();
                        if (attendees != null && !attendees.isEmpty()) {
                            // validation runs only when at least one attendee was parsed
                            AttendeeUtils.validateAttendees(attendees, this, currentExpense,
                                    findViewById(com.oracle.Expenses.R.id.activity_detail_view_controller_container_relative_layout),
                                    false);
                        }

                        if (AppState.getInstance().canProceed()) {
                            Logger.log(logTag, "onResume", "Data set from Calendar");
                        }
                    }

                    // runs on every resume through this origin, not only on the first load
                    initializeItemizedLine(intent);
                    break;
                case 50025:
                    if (isFirstLoad) {
                        isCashExpense = true;
                        // voice results are read by position: expense type prompt, then amount or
                        // distance, then currency code
                        String[] voiceResults = intent.getStringArrayExtra("VoiceViewControllerCapturedData");
                        if (AppState.getInstance().canProceed() && voiceResults != null) {
                            for (int i = 0; i < voiceResults.length; i++) {
                                Logger.log(logTag, "onResume", "Voice Result: " + voiceResults[i]);
                            }
                        }

                        if (voiceResults != null && voiceResults.length > 0) {
                            // the type is matched case-insensitively against the prompts of the
                            // already selected template. Without a template, no type is found and
                            // the line stays cash
                            ArrayList templateTypes = selectedTemplate != null ? selectedTemplate.expenseTypes : null;
                            int typeCount = templateTypes != null ? templateTypes.size() : 0;
                            for (int i = 0; i < typeCount; i++) {
                                ExpenseType tempTypeDO = (ExpenseType) selectedTemplate.expenseTypes.get(i);
                                if (tempTypeDO.getPrompt().equalsIgnoreCase(voiceResults[0])) {
                                    selectedExpenseType = tempTypeDO;
                                    selectedItem = tempTypeDO;
                                    break;
                                }
                            }
                        }

                        if (selectedExpenseType != null && "MILEAGE".equals(selectedExpenseType.getCategory())) {
                            isCashExpense = false;
                        }

                        if (!isCashExpense) {
                            if (AppState.getInstance().canProceed()) {
                                Logger.log(logTag, "onResume", "Voice based entry for mileage expense");
                            }

                            currentField = null;
                            String category = selectedExpenseType != null ? selectedExpenseType.getCategory() : null;
                            int fieldCount = fieldDefinitions != null ? fieldDefinitions.size() : 0;
                            // the first MILEAGE field definition decides where the spoken number
                            // goes
                            for (int i = 0; i < fieldCount; i++) {
                                ExpenseDetails tempFieldDO = fieldDefinitions.get(i);
                                if (category != null && category.equals(tempFieldDO.getCategoryCode()) && tempFieldDO.getCategoryCode().equals("MILEAGE")) {
                                    currentField = tempFieldDO;
                                    break;
                                }
                            }

                            // daily distance sets the distance and the rate amount for one day.
                            // Trip distance sets only the rate amount. With no such field, the
                            // rate amount is still set when the version is positive
                            if (currentField != null && "DAILY_DISTANCE".equals(currentField.getDistance())) {
                                if (voiceResults != null && voiceResults.length > 1) {
                                    currentExpense.setDailyDistance(voiceResults[1]);
                                    currentExpense.setRateAmount(voiceResults[1]);
                                    currentExpense.setNumberOfDays("1");
                                }
                            } else if (currentField != null && "TRIP_DISTANCE".equals(currentField.getDistance())) {
                                if (voiceResults != null && voiceResults.length > 1) {
                                    currentExpense.setRateAmount(voiceResults[1]);
                                }
                            } else if (serverVersion > 0.0D && voiceResults != null && voiceResults.length > 1) {
                                currentExpense.setRateAmount(voiceResults[1]);
                            }
                        } else {
                            if (AppState.getInstance().canProceed()) {
                                Logger.log(logTag, "onResume", "Voice based entry for cash expense");
                            }

                            if (voiceResults != null && voiceResults.length > 1) {
                                currentExpense.setFormattedAmount(voiceResults[1]);
                            }

                            // currency codes are compared case-insensitively. A match marks the
                            // line as changed
                            if (voiceResults != null && voiceResults.length > 2) {
                                int currencyCount = currencies != null ? currencies.size() : 0;
                                for (int i = 0; i < currencyCount; i++) {
                                    Currency tempCurrDO = currencies.get(i);
                                    if (tempCurrDO.getCurrencyCode().equalsIgnoreCase(voiceResults[2])) {
                                        hasChanges = true;
                                        currency = tempCurrDO;
                                        selectedCurrency = tempCurrDO;
                                        currentExpense.setReceiptCurrencyCode(tempCurrDO.getCurrencyCode());
                                    }
                                }

                                if (AppState.getInstance().canProceed()) {
                                    Logger.log(logTag, "onResume", "Currency Set From Voice");
                                }
                            }

                            // only the cash path starts an itemized line
                            initializeItemizedLine(intent);
                        }
                    }
                    break;
                case 50030:
                    if (isFirstLoad) {
                        isCashExpense = true;
                        Logger.log(logTag, "onResume", "CAMERA_FEATURE_IDENTIFIER started");
                        // the captured path must be present, since File rejects null. Whether the
                        // file exists is only logged, never checked
                        String capturedFile = intent.getStringExtra("DeviceCameraActivityCapturedData");
                        Logger.log(logTag, "onResume", "file: " + capturedFile);
                        File file = new File(capturedFile);
                        Logger.log(logTag, "onResume", "file exist: " + file.exists());
                        attachmentPath = capturedFile;
                        showImagePreview(capturedFile);
                    }
                    break;
                // approval entry. The ids are reset to 0 before parsing and are taken from the
                // same three-part payload as list entry. Only the non-history reports are searched
                case 50040: {
                    isCashExpense = true;
                    currentRowID = 0;
                    currentItemizedExpenseRowID = 0;
                    String[] reportParts = new String[3];
                    if (intent.getStringExtra("ReportViewControllerCapturedData") != null) {
                        reportParts = intent.getStringExtra("ReportViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                    }

                    if (reportParts.length == 3) {
                        try {
                            currentReportRowID = Integer.parseInt(reportParts[0]);
                            currentRowID = Integer.parseInt(reportParts[1]);
                            currentItemizedExpenseRowID = Integer.parseInt(reportParts[2]);
                            if (AppState.getInstance().canProceed()) {
                                Logger.log(logTag, "onResume", "Current Report Row Id: " + currentReportRowID);
                                Logger.log(logTag, "onResume", "Current Expense Row Id: " + currentRowID);
                            }
                        } catch (NumberFormatException e) {
                            Logger.logException(logTag, "onResume", e);
                        }
                    }

                    ArrayList<DataObject> reports = ExpenseRepository.getInstance().getExpenseReports();
                    int reportCount = reports != null ? reports.size() : 0;
                    for (int i = 0; i < reportCount; i++) {
                        ExpenseReport report = (ExpenseReport) reports.get(i);
                        if (report.getReportRowId() == currentReportRowID) {
                            currentReport = report;
                            break;
                        }
                    }

                    int lineCount = currentReport != null && currentReport.getExpenseLines() != null ? currentReport.getExpenseLines().size() : 0;
                    for (int i = 0; i < lineCount; i++) {
                        Expense line = (Expense) currentReport.getExpenseLines().get(i);
                        if (line.getRowId() == currentRowID) {
                            // the report's own line object is used here, while the itemization
                            // below is a copy
                            currentExpense = line;
                            isCashExpense = !"MILEAGE".equals(line.getCategoryCode());
                            break;
                        }
                    }

                    if (currentExpense != null && currentExpense.itemizations != null && currentItemizedExpenseRowID != -1) {
                        Expense parentExpense = capturedExpense = Expense.copy(currentExpense);
                        currentExpense = null;
                        int itemCount = parentExpense.itemizations.size();
                        for (int i = 0; i < itemCount; i++) {
                            Expense itemization = (Expense) capturedExpense.itemizations.get(i);
                            if (itemization.getRowId() == currentItemizedExpenseRowID) {
                                currentExpense = Expense.copy(itemization);
                                break;
                            }
                        }

                        currentRowID = currentItemizedExpenseRowID;
                    }

                    if (currentExpense != null) {
                        dffAttributes2 = new ArrayList<>(0);
                        for (int i = 1; i <= AppState.getInstance().getAttributeCount(); i++) {
                            String value = currentExpense.getAttribute("ATTRIBUTE" + i);
                            if (value != null) {
                                StringPair sPair = new StringPair();
                                sPair.setFirst(value);
                                sPair.setSecond("ATTRIBUTE" + i);
                                dffAttributes2.add(sPair);
                            }
                        }

                        Logger.log(logTag, "onResume", "Current Report Row Id: ");
                        Logger.log(logTag, "onResume", "Current Expense Row Id: " + currentRowID);
                    }
                    break;
                }
                case 50045: {
                    int targetIdentifier;
                    // -1 keeps the previous parent id, so a plain resume stays on the same history
                    // source
                    if (intent.getIntExtra("IntentTargetIdentifier", 0) != -1) {
                        targetIdentifier = intent.getIntExtra("IntentTargetIdentifier", 0);
                    } else {
                        targetIdentifier = currentParentFragmentID;
                    }

                    currentParentFragmentID = targetIdentifier;
                    // these two parents send a two-part payload (expense row, itemization row) and
                    // are looked up among the history expenses
                    if (targetIdentifier == 55070 || targetIdentifier == 55060) {
                        String[] listParts = new String[2];
                        if (intent.getStringExtra("ListViewControllerCapturedData") != null) {
                            listParts = intent.getStringExtra("ListViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                        }

                        currentRowID = 0;
                        currentItemizedExpenseRowID = 0;
                        if (listParts.length == 2) {
                            currentRowID = Integer.parseInt(listParts[0]);
                            currentItemizedExpenseRowID = Integer.parseInt(listParts[1]);
                            ArrayList<DataObject> historyExpenses = ExpenseRepository.getInstance().getHistoryExpenses();
                            int expenseCount = historyExpenses != null ? historyExpenses.size() : 0;
                            for (int i = 0; i < expenseCount; i++) {
                                Expense expense = (Expense) historyExpenses.get(i);
                                if (expense.getRowId() == currentRowID) {
                                    currentExpense = expense;
                                    isCashExpense = !"MILEAGE".equals(expense.getCategoryCode());
                                    break;
                                }
                            }

                            if (currentExpense != null && currentExpense.itemizations != null && currentItemizedExpenseRowID != -1) {
                                Expense parentExpense = capturedExpense = Expense.copy(currentExpense);
                                currentExpense = null;
                                int itemCount = parentExpense.itemizations.size();
                                for (int i = 0; i < itemCount; i++) {
                                    Expense itemization = (Expense) capturedExpense.itemizations.get(i);
                                    if (itemization.getRowId() == currentItemizedExpenseRowID) {
                                        currentExpense = Expense.copy(itemization);
                                        break;
                                    }
                                }

                                currentRowID = currentItemizedExpenseRowID;
                            }
                        }
                    } else {
                        // otherwise a three-part report payload is read, and the line is taken
                        // from the report history
                        isCashExpense = true;
                        currentRowID = 0;
                        currentItemizedExpenseRowID = 0;
                        String[] reportParts = new String[3];
                        if (intent.getStringExtra("ReportViewControllerCapturedData") != null) {
                            reportParts = intent.getStringExtra("ReportViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                        }

                        if (reportParts.length == 3) {
                            try {
                                currentReportRowID = Integer.parseInt(reportParts[0]);
                                currentRowID = Integer.parseInt(reportParts[1]);
                                currentItemizedExpenseRowID = Integer.parseInt(reportParts[2]);
                                if (AppState.getInstance().canProceed()) {
                                    Logger.log(logTag, "onResume", "Current Report Row Id: " + currentReportRowID);
                                    Logger.log(logTag, "onResume", "Current Parent Expense Row Id: " + currentRowID);
                                    Logger.log(logTag, "onResume", "Current Itemized Expense Row Id: " + currentItemizedExpenseRowID);
                                }
                            } catch (NumberFormatException e) {
                                Logger.logException(logTag, "onResume", e);
                            }
                        }

                        ArrayList<DataObject> reportHistory = ExpenseRepository.getInstance().getExpenseReportHistory();
                        int historyCount = reportHistory != null ? reportHistory.size() : 0;
                        for (int i = 0; i < historyCount; i++) {
                            ExpenseReport report = (ExpenseReport) reportHistory.get(i);
                            if (report.getReportRowId() == currentReportRowID) {
                                currentReport = report;
                                break;
                            }
                        }

                        int lineCount = currentReport != null && currentReport.getExpenseLines() != null ? currentReport.getExpenseLines().size() : 0;
                        for (int i = 0; i < lineCount; i++) {
                            Expense line = (Expense) currentReport.getExpenseLines().get(i);
                            if (line.getRowId() == currentRowID) {
                                currentExpense = Expense.copy(line);
                                isCashExpense = !"MILEAGE".equals(currentExpense.getCategoryCode());
                                break;
                            }
                        }

                        if (currentExpense != null && currentExpense.itemizations != null && currentItemizedExpenseRowID != -1) {
                            Expense parentExpense = capturedExpense = Expense.copy(currentExpense);
                            currentExpense = null;
                            int itemCount = parentExpense.itemizations.size();
                            for (int i = 0; i < itemCount; i++) {
                                Expense itemization = (Expense) capturedExpense.itemizations.get(i);
                                if (itemization.getRowId() == currentItemizedExpenseRowID) {
                                    currentExpense = Expense.copy(itemization);
                                    break;
                                }
                            }

                            currentRowID = currentItemizedExpenseRowID;
                        }
                    }

                    int templateCount = fieldGroups != null ? fieldGroups.size() : 0;
                    boolean typeFound = false;
                    for (int i = 0; i < templateCount; i++) {
                        ExpenseTemplate template = fieldGroups.get(i);
                        // a template id of 0 means the line names no template. Every template is
                        // then searched for the line's type, and the first one holding it is
                        // chosen. When nothing matches, selectedTemplate ends up as the last
                        // template checked
                        if (currentExpense.getTemplateId() == 0L) {
                            selectedTemplate = template;
                            currentTrip = template;
                            int typeCount = template != null && template.expenseTypes != null ? template.expenseTypes.size() : 0;
                            for (int j = 0; j < typeCount; j++) {
                                ExpenseType expenseType = (ExpenseType) selectedTemplate.expenseTypes.get(j);
                                if (expenseType.getTypeId() == currentExpense.getExpenseTypeId()) {
                                    selectedExpenseType = expenseType;
                                    selectedItem = expenseType;
                                    typeFound = true;
                                    break;
                                }

                                if (serverVersion > 0.0D && "Personal".equals(currentExpense.getExpenseTypeName())) {
                                    ExpenseType personalType = new ExpenseType();
                                    personalType.setPrompt("Personal");
                                    personalType.setJustificationThreshold(-1.0D);
                                    selectedExpenseType = personalType;
                                    selectedItem = personalType;
                                    typeFound = true;
                                    break;
                                }
                            }

                            if (typeFound) {
                                break;
                            }
                        } else if (!isItemizedMode && template.getTemplateId() == currentExpense.getTemplateId() || isItemizedMode && template.getTemplateId() == capturedExpense.getTemplateId()) {
                            selectedTemplate = template;
                            currentTrip = template;
                            int typeCount = template != null && template.expenseTypes != null ? template.expenseTypes.size() : 0;
                            for (int j = 0; j < typeCount; j++) {
                                ExpenseType expenseType = (ExpenseType) selectedTemplate.expenseTypes.get(j);
                                if (expenseType.getTypeId() == currentExpense.getExpenseTypeId()) {
                                    selectedExpenseType = expenseType;
                                    selectedItem = expenseType;
                                    break;
                                }

                                if (serverVersion > 0.0D && "Personal".equals(currentExpense.getExpenseTypeName())) {
                                    ExpenseType personalType = new ExpenseType();
                                    personalType.setPrompt("Personal");
                                    personalType.setJustificationThreshold(-1.0D);
                                    selectedExpenseType = personalType;
                                    selectedItem = personalType;
                                    break;
                                }
                            }
                        }
                    }

                    if (currentExpense != null) {
                        dffAttributes2 = new ArrayList<>(0);
                        for (int i = 1; i <= AppState.getInstance().getAttributeCount(); i++) {
                            String value = currentExpense.getAttribute("ATTRIBUTE" + i);
                            if (value != null) {
                                StringPair sPair = new StringPair();
                                sPair.setFirst(value);
                                sPair.setSecond("ATTRIBUTE" + i);
                                dffAttributes2.add(sPair);
                            }
                        }

                        Logger.log(logTag, "onResume", "Current Report Row Id: ");
                        Logger.log(logTag, "onResume", "Current Expense Row Id: " + currentRowID);
                    }
                    break;
                }
                case 50035:
                    // itemization from a parcel, handled only on the first load in itemized mode.
                    // The itemization is the same object as in the parcel's list
                    if (itemizedMode && isFirstLoad) {
                        if (intent.getParcelableExtra("DetailViewControllerCapturedData") != null) {
                            capturedExpense = (Expense) intent.getParcelableExtra("DetailViewControllerCapturedData");
                        }

                        String[] listParts = new String[3];
                        if (intent.getStringExtra("ListViewControllerCapturedData") != null) {
                            listParts = intent.getStringExtra("ListViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                        }

                        if (listParts.length == 3) {
                            try {
                                currentReportRowID = Integer.parseInt(listParts[0]);
                                currentRowID = Integer.parseInt(listParts[1]);
                                currentItemizedExpenseRowID = Integer.parseInt(listParts[2]);
                            } catch (NumberFormatException e) {
                                Logger.logException(logTag, "onResume", e);
                            }
                        }

                        int itemCount = capturedExpense != null && capturedExpense.itemizations != null ? capturedExpense.itemizations.size() : 0;
                        for (int i = 0; i < itemCount; i++) {
                            Expense itemization = (Expense) capturedExpense.itemizations.get(i);
                            if (itemization.getRowId() == currentItemizedExpenseRowID) {
                                currentExpense = itemization;
                                if (currentRowID != 0) {
                                    isExistingExpense = true;
                                }

                                currentRowID = currentItemizedExpenseRowID;
                                break;
                            }
                        }

                        int templateCount = fieldGroups != null ? fieldGroups.size() : 0;
                        for (int i = 0; i < templateCount; i++) {
                            ExpenseTemplate template = fieldGroups.get(i);
                            if (!isItemizedMode && template.getTemplateId() == currentExpense.getTemplateId() || isItemizedMode && template.getTemplateId() == capturedExpense.getTemplateId()) {
                                selectedTemplate = template;
                                currentTrip = template;
                                int typeCount = template != null && template.expenseTypes != null ? template.expenseTypes.size() : 0;
                                for (int j = 0; j < typeCount; j++) {
                                    ExpenseType expenseType = (ExpenseType) selectedTemplate.expenseTypes.get(j);
                                    if (expenseType.getTypeId() == currentExpense.getExpenseTypeId()) {
                                        selectedExpenseType = expenseType;
                                        selectedItem = expenseType;
                                        currentExpense.setCategory(expenseType.getCategory());
                                        currentExpense.setCategoryDetails(expenseType.getRecordCode());
                                        break;
                                    }

                                    if (serverVersion > 0.0D && "Personal".equals(currentExpense.getExpenseTypeName())) {
                                        ExpenseType personalType = new ExpenseType();
                                        personalType.setPrompt("Personal");
                                        personalType.setJustificationThreshold(-1.0D);
                                        selectedExpenseType = personalType;
                                        selectedItem = personalType;
                                        break;
                                    }
                                }
                            }
                        }

                        ArrayList<DataObject> repositoryCurrencies = ExpenseRepository.getInstance().getCurrencies();
                        int currencyCount = repositoryCurrencies != null ? repositoryCurrencies.size() : 0;
                        for (int i = 0; i < currencyCount; i++) {
                            Currency tempCurrDO = (Currency) repositoryCurrencies.get(i);
                            currencies.add(tempCurrDO);
                            if (tempCurrDO.getCurrencyCode().equals(currentExpense.getReceiptCurrencyCode())) {
                                currency = tempCurrDO;
                                selectedCurrency = tempCurrDO;
                            }
                        }

                        if (AppState.getInstance().canProceed()) {
                            Logger.log(logTag, "onResume", "Currencies Set");
                        }

                        Logger.log(logTag, "onResume", "DETAIL_ENTRY_FEATURE_IDENTIFIER Projects currentExpense.getProject():" + currentExpense.getProjectName());
                        // departments and cost centers are matched against lists filled by an
                        // earlier load. Both lists start empty, and when empty nothing matches and
                        // no fallback applies
                        int departmentCount = departmentList != null ? departmentList.size() : 0;
                        for (int i = 0; i < departmentCount; i++) {
                            ExpenditureOrg tempEODO = departmentList.get(i);
                            if (tempEODO.getName() != null && tempEODO.getName().equals(currentExpense.getDepartment())) {
                                currentExpenditureOrg = tempEODO;
                                selectedExpenditureOrg = tempEODO;
                            } else if (currentExpense.getDepartment() == null) {
                                currentExpenditureOrg = null;
                                selectedExpenditureOrg = null;
                            }
                        }

                        if (AppState.getInstance().canProceed()) {
                            Logger.log(logTag, "onResume", "For itemization Company: " + currentExpense.getCompany());
                            Logger.log(logTag, "onResume", "For itemization Cost Center: " + currentExpense.getCostCenterId());
                            Logger.log(logTag, "onResume", "For itemization Amount: " + currentExpense.getTotalAmount());
                        }

                        try {
                            lastCostCenter = null;
                            selectedCostCenter = null;
                            ArrayList<CompanyCostCenter> costCenters = allocations;
                            int costCenterCount = costCenters != null ? costCenters.size() : 0;
                            boolean costCenterSelected = false;
                            for (int i = 0; i < costCenterCount; i++) {
                                CompanyCostCenter tempCCDO = costCenters.get(i);
                                if (!costCenterSelected && currentExpense.getCompany() != null && !"".equals(currentExpense.getCompany()) && !"EXMNULL".equals(currentExpense.getCompany()) && !"null".equals(currentExpense.getCompany()) && currentExpense.getCompany().equals(tempCCDO.getCompanyId()) && currentExpense.getCostCenterId() != null && !"".equals(currentExpense.getCostCenterId()) && !"EXMNULL".equals(currentExpense.getCostCenterId()) && !"null".equals(currentExpense.getCostCenterId()) && currentExpense.getCostCenterId().equals(tempCCDO.getCostCenterId())) {
                                    lastCostCenter = tempCCDO;
                                    selectedCostCenter = tempCCDO;
                                    costCenterSelected = true;
                                }
                            }

                            if (selectedCostCenter == null || "None".equals(selectedCostCenter.getCompanyId())) {
                                if (userProfile != null && "Y".equals(userProfile.getIsCompanySegmentDisabled()) && costCenterCount > 1) {
                                    lastCostCenter = selectedCostCenter = costCenters.get(1);
                                }
                            }

                            if (selectedCostCenter == null && userProfile != null) {
                                currentExpense.setCompany(userProfile.getLastUsedCompanyName());
                                currentExpense.setCostCenterId(userProfile.getLastUsedCostCenterName());
                                for (int i = 0; i < costCenterCount; i++) {
                                    CompanyCostCenter tempCCDO = costCenters.get(i);
                                    if (!costCenterSelected && currentExpense.getCompany() != null && !"".equals(currentExpense.getCompany()) && !"EXMNULL".equals(currentExpense.getCompany()) && !"null".equals(currentExpense.getCompany()) && currentExpense.getCompany().equals(tempCCDO.getCompanyId()) && currentExpense.getCostCenterId() != null && !"".equals(currentExpense.getCostCenterId()) && !"EXMNULL".equals(currentExpense.getCostCenterId()) && !"null".equals(currentExpense.getCostCenterId()) && currentExpense.getCostCenterId().equals(tempCCDO.getCostCenterId())) {
                                        lastCostCenter = tempCCDO;
                                        selectedCostCenter = tempCCDO;
                                        costCenterSelected = true;
                                    }
                                }
                            }

                            if ((selectedCostCenter == null || "None".equals(selectedCostCenter.getCompanyId())) && costCenterCount > 1) {
                                lastCostCenter = selectedCostCenter = costCenters.get(1);
                            }
                        } catch (Exception e) {
                            // the cost center stays unselected
                        }
                    }

                    // picker items are matched only for mileage lines with a negative version, on
                    // the first load
                    if (!isCashExpense && isFirstLoad && serverVersion < 0.0D) {
                        matchPickerItems();
                    }
                    break;
            }

            // each itemization is followed by a separator row, so 2 itemizations give 4 rows. In
            // approval or history modes, pending negative amounts are shown as positive: for
            // example, -25 is formatted as 25
            displayList.clear();
            if (currentExpense != null && currentExpense.itemizations != null) {
                for (int i = 0; i < currentExpense.itemizations.size(); i++) {
                    DataObject lineItem = (DataObject) currentExpense.itemizations.get(i);
                    if (lineItem != null && (approvalMode || historyMode)) {
                        Expense itemization = (Expense) lineItem;
                        itemization.findPolicyMatches();
                        if (itemization.isPending() && itemization.getTotalAmount() < 0.0D) {
                            String formattedAmount = CurrencyUtils.formatAmount(itemization.getTotalAmount() * -1.0D, itemization.getReceiptCurrencyCode());
                            itemization.setFormattedAmount(formattedAmount);
                            itemization.setDisplayAmount(formattedAmount);
                        }
                    }

                    displayList.add(lineItem);
                    ItemizationSeparator itemizationSeparator = new ItemizationSeparator();
                    itemizationSeparator.setSeparatorKey("OIE_SEPARATOR_LINE");
                    itemizationSeparator.setSeparatorValue("OIE_SEPARATOR_LINE");
                    displayList.add(itemizationSeparator);
                }
            }

            // the itemization area is hidden when there is nothing to list
            if ((displayList != null ? displayList.size() : 0) == 0) {
                hasItemizations = false;
                itemizationLayout.setVisibility(8);
            } else {
                hasItemizations = true;
                itemizationLayout.setVisibility(0);
            }

            isFirstLoad = false;
            // consumed extras are overwritten so that a later resume with this intent does not
            // apply them again. The -1 sends the origin lookup to previousFragmentID
            intent.putExtra("IntentOriginActivity", -1);
            intent.putExtra("IntentAction", "");
            intent.putExtra("DetailViewForMileage", "");
            intent.putExtra("ViewInHistoryMode", "");
            intent.putExtra("ViewInApprovalMode", "");
            intent.putExtra("DetailViewInItemizedMode", "");
            intent.putExtra("DetailViewControllerCapturedData", "");
            // the picker holder is shown only when hasEmptyField is set
            adjustScreenForPicker(com.oracle.Expenses.R.id.activity_detail_view_controller_fragment_holder_outer_linear_layout, 0,
                    com.oracle.Expenses.R.id.activity_detail_view_controller_picker_holder_outer_linear_layout,
                    hasEmptyField ? 0 : 8, false);
            if (serverVersion > 0.0D) {
                if (currentExpense != null) {
                    Logger.log(logTag, "onResume", "currentExpense.isApprovalLine(): " + (currentExpense.isApprovalLine() ? "True" : "False"));
                    Logger.log(logTag, "onResume", "" + currentExpense.getLineNumber());
                    Logger.log(logTag, "onResume", "" + currentExpense.getParentId());
                } else {
                    Logger.log(logTag, "onResume", "Current expense is null");
                }

                // for an editable, top-level cash line, a total different from the original amount
                // marks the added amount as rendered
                if (isCashExpense && currentExpense != null && !historyMode && !approvalMode && currentExpense.getParentId() == 0L) {
                    Logger.log(logTag, "onResume", "" + currentExpense.getTotalAmount());
                    Logger.log(logTag, "onResume", "" + currentExpense.getOriginalAmount());
                    if (currentExpense.getTotalAmount() != currentExpense.getOriginalAmount()) {
                        addingAmountRendered = true;
                    }
                }

                Logger.log(logTag, "onResume", "Adding Expense Amount Rendered: " + (addingAmountRendered ? "True" : "False"));
                if (addingAmountRendered) {
                    // the total is kept as the allowed amount, while the shown amount becomes the
                    // original amount
                    allowedAmount = currentExpense.getTotalAmount();
                    currentExpense.setFormattedAmount(CurrencyUtils.formatAmount(currentExpense.getOriginalAmount(), currentExpense.getReceiptCurrencyCode()));
                    // conversion applies only to top-level, non-itemized, non-approval lines whose
                    // receipt currency differs from the reimbursement currency, and only when
                    // exchange options are not "N"
                    if (serverVersion > 0.0D && userProfile != null && !"N".equals(userProfile.getExRateOptionsAvailable()) && currentExpense.getParentId() == 0L && !isItemizedMode && !currentExpense.isApprovalLine() && userProfile.getReimburseCurrencyCode() != null && currentExpense.getReceiptCurrencyCode() != null && !userProfile.getReimburseCurrencyCode().equals(currentExpense.getReceiptCurrencyCode())) {
                        String existingRate = currentExpense.getExchangeRate();
                        Logger.log(logTag, "onResume", "Exchange Rate from Current Expense: " + existingRate);
                        double rate;
                        if (existingRate != null && !"null".equals(existingRate) && !"EXMNULL".equals(existingRate) && !"".equals(existingRate) && !"-9.9".equals(existingRate)) {
                            try {
                                // rate = converted total / (total − itemization sum). For example,
                                // 60 / (100 − 25) = 0.8, which gives "80.00" for a total of 100
                                rate = currentExpense.getConvertedTotal() / (currentExpense.getTotalAmount() - currentExpense.getItemizationSum());
                            } catch (Exception e) {
                                rate = Double.parseDouble(existingRate);
                                if (rate == 0.0D) {
                                    rate = 1.0D;
                                }
                            }
                        } else {
                            // a missing or marker rate ("null", "EXMNULL", "" or "-9.9") uses 1.0,
                            // so the converted amount equals the total
                            rate = 1.0D;
                        }

                        // Locale.US fixes the decimal point whatever the device locale
                        currentExpense.setConvertedAmount(String.format(Locale.US, "%.2f", rate * currentExpense.getTotalAmount()));
                    }
                }
            }

            if (isCashExpense) {
                if (isItemizedMode) {
                    if (isExistingExpense) {
                        toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_edit_itemization);
                    } else {
                        toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_add_itemization);
                    }
                } else if (isExistingExpense) {
                    toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_edit_expense);
                } else {
                    toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_add_expense);
                }
            } else if (isExistingExpense) {
                toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_edit_mileage);
            } else {
                toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_add_mileage);
            }

            // view-only modes replace the add or edit titles set above
            if (historyMode || approvalMode) {
                if (isCashExpense) {
                    if (isItemizedMode) {
                        toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_view_itemization);
                    } else {
                        toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_view_expense);
                    }
                } else {
                    toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_view_mileage);
                }
            }

            // a line with no submitted date gets today's date on every resume
            if (currentExpense != null && currentExpense.getSubmittedDate() == null) {
                currentExpense.setExpenseDate(new Date());
            }

            // a default report owner is ensured for new lines on the first resume, and for
            // itemizations (parent id not 0) on every resume
            if (isFirstResume && !isExistingExpense) {
                AttendeeUtils.ensureDefaultReportOwner(currentExpense, this);
            } else if (currentExpense != null && currentExpense.getParentId() != 0L) {
                AttendeeUtils.ensureDefaultReportOwner(currentExpense, this);
            }

            // fragments are built only when a line was found
            if (currentExpense != null) {
                createViewControllerFragments();
            }
        }

        // runs after all three paths. With a positive version and no pending attachment, context
        // segments are fetched for a typed line that is either an itemization opened from the list
        // or opened from approval
        if (serverVersion > 0.0D && !attachmentPending) {
            if (currentExpense != null && currentExpense.getExpenseTypeName() != null && (currentFragmentID == 50005 && currentExpense.getParentId() > 0L || currentFragmentID == 50040)) {
                fetchContextSegmentsIfNeeded();
            }
        }

        // reset on every resume, whichever path was taken
        attachmentsChanged = false;
        isFirstResume = false;
        Logger.log(logTag, "onResume", "End");
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(logTag, "onStop", "Start");
        Logger.log(logTag, "onStop", "End");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * overridden so that it only rebuilds the fragments. The activity is not restarted, so every
     * field, including locationUpdated and the current selections, survives
     */
    @Override
    public void recreate() {
        Logger.log(logTag, "recreate", "Start");
        createViewControllerFragments();
        Logger.log(logTag, "recreate", "End");
    }

    /**
     * always reports a swipe; the shared counter is only logged
     */
    public boolean isSwipeLeft() {
        Logger.log(logTag, "onSwipeLeft", "Start globalSwipeVariable: " + globalSwipeVariable);
        Logger.log(logTag, "onSwipeLeft", "End globalSwipeVariable: " + globalSwipeVariable);
        return true;
    }

    /**
     * always reports a swipe; the shared counter is only logged
     */
    public boolean isSwipeRight() {
        Logger.log(logTag, "onSwipeRight", "Start globalSwipeVariable: " + globalSwipeVariable);
        Logger.log(logTag, "onSwipeRight", "End globalSwipeVariable: " + globalSwipeVariable);
        return true;
    }
}
