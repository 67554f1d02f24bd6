package com.oracle.expenses;

import android.app.Fragment;
import android.content.Intent;
import androidx.activity.result.ActivityResultLauncher;
import com.oracle.Expenses.R;
import app.attrs.AppState;
import app.attrs.FieldDataList;
import app.attrs.Logger;
import app.attrs.StringPair;
import java.util.ArrayList;
import app.rules.ExpenseFieldRules;

public class ReportViewController extends ExpensesBaseActivity {

    private ExpenseReport report;

    // View Controller Fragments start
    private boolean fragmentsCreated = false;

    // View Controller Accessory Fragments start
    private boolean imageScreenVisible = false;
    // View Controller Accessory Fragments end

    private boolean progressDialogVisible = false;
    // View Controller Fragments end

    private boolean expenseFeatureActive = false;
    private boolean attachmentPending = false;
    private boolean dataLoaded = false;
    private boolean detailOpened = false;

    private String reportName = null;
    private String logTag = "ReportViewController";
    private String pageTitle = "";

    private int currentRequestCode = 0;
    private int currentRequestCode2 = 0;

    /**
     * The initial -1 matches neither case, so the default branch of the toolbar switch applies
     * until a value is set.
     */
    private int actionType = -1;

    private int currentReportRowId = -1;

    private Fragment currentFragment = null;

    private ArrayList<String> fieldNames = new ArrayList<String>(0);
    private ArrayList<String> fieldValues = new ArrayList<String>(0);
    private ArrayList<String> attachmentOptions = new ArrayList<String>(0);
    private ArrayList<String> fieldKeys = new ArrayList<String>(0);
    private ArrayList<String> expenseRowIds = new ArrayList<String>(0);

    private int[] attachmentIcons = new int[0];

    private int[] expenseRowIds2 = new int[0];

    // View Controller accessory screens fragment instances start
    private Fragment screenFragment = null;
    private Fragment detailFragment = null;
    private Fragment currentFragment2 = null;
    // View Controller accessory screens fragment instances end

    private ArrayList<FieldDataList> attachmentFields = new ArrayList<FieldDataList>(0);
    private ArrayList<StringPair> attachments = new ArrayList<StringPair>(0);

    private double mReportAmount = 0.00d;

    private FieldFactoryFragments expenseDisplayHelper = null;

    private final ActivityResultLauncher<Intent> resultLauncher;

    public void createViewControllerFragments() {
        Logger.logMessage(logTag, "createViewControllerFragments", "Start");
        if (!fragmentsCreated) {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createViewControllerFragments", "First time load. Load Accessory Fragments");
            } // if

            // Creation runs once per controller: the flag only ever turns true here, so later
            // calls skip to the visibility and field-fragment steps below.
            fragmentsCreated = !fragmentsCreated;
            // The default toolbar is built first; case 50040, and the default branch when the
            // hybrid UI is off, keep this icon-bearing version.
            Fragment f = addToolbarFragment(reportName, getResources().getString(R.string.toolbar_action_label_cancel), 0, null, R.mipmap.ic_actions_icon);

            switch (actionType) {
                case 50045:
                    if (ExpenseFieldRules.isPendingManagerApproval(report)) {
                        f = addToolbarFragment(reportName, getResources().getString(R.string.toolbar_action_label_cancel), 0, getResources().getString(R.string.toolbar_action_label_withdraw), 0);
                    } else {
                        f = addToolbarFragment(reportName, getResources().getString(R.string.toolbar_action_label_cancel), 0, null, 0);
                    }
                    break;
                case 50040:
                    break;
                default:

                    if (ExpenseFieldRules.isMobileHybridUi()) {
                        f = addToolbarFragment(reportName, getResources().getString(R.string.toolbar_action_label_cancel), 0, getResources().getString(R.string.toolbar_title_submit), 0);
                    }
            }

            if (f != null) {
                // The string tags let these fragments be looked up by tag in the fragment manager.
                getFragmentManager().beginTransaction().add(R.id.activity_report_view_controller_toolbar_holder_inner_linear_layout, f, "6500").commit();
            }
            Fragment f2 = createPickerFragment(currentRequestCode2, currentRequestCode, fieldValues, fieldNames, -1);

            if (f2 != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_report_view_controller_picker_holder_inner_linear_layout, f2, "6600").commit();
            }

            currentFragment = createImageScreenFragment(currentRequestCode2, currentRequestCode, attachmentOptions, attachmentIcons, false);

            if (currentFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_report_view_controller_image_screen_holder_inner_linear_layout, currentFragment, "6700").commit();
            }

            screenFragment = createScreenFragment(currentRequestCode2, currentRequestCode, fieldKeys, expenseRowIds2);

            if (screenFragment != null)
                getFragmentManager().beginTransaction().add(R.id.activity_report_view_controller_screen_holder_inner_linear_layout, screenFragment, "5500").commit();

            detailFragment = createProgressBarWithMessagesDialogFragment(currentRequestCode2, currentRequestCode, "");

            if (detailFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_report_view_controller_progress_bar_with_messages_holder_inner_linear_layout, detailFragment, "5850").commit();
            }

            currentFragment2 = createProgressBarDialogFragment(currentRequestCode2, currentRequestCode);

            if (currentFragment2 != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_report_view_controller_progress_bar_holder_inner_linear_layout, currentFragment2, "5800").commit();
            }
        }

        // Visibility is reapplied on every call, including calls that created nothing.
        setPickerVisible(dataLoaded);
        setImageScreenVisible(imageScreenVisible);
        setScreenVisible(attachmentPending);

        setProgressDialogVisible(progressDialogVisible);
        toggleProgressBarDialogVisibility(currentFragment2, expenseFeatureActive);

        // This pass must run before createFieldDataObjectsArrayList, because it reads the tags of
        // the previous list to find the fragments to remove.
        int size = attachmentFields != null ? attachmentFields.size() : 0;

        for (int i = 0; i < size; ++i) {

            FieldDataList fdl = attachmentFields.get(i);

            if (fdl.size() > 0) {
                // Each list's tag comes only from its first entry; empty lists are skipped in both
                // passes.
                String currentfragmentTag = fdl.get(0).getValue("FragmentIdentifier").toString();

                // Tags 55020, 55040 and 55055 are removed through V() only while no detail is
                // open; otherwise they stay so the second pass can update them.
                if ((currentfragmentTag.equals("55020") || currentfragmentTag.equals("55040") || currentfragmentTag.equals("55055")) && V().d0(currentfragmentTag) != null) {
                    // Expense fragments live in the support fragment manager and are kept while the detail is open.
                    if (!detailOpened) {
                        V().k().o(V().d0(currentfragmentTag)).g();
                    }
                } else {

                    if (getFragmentManager().findFragmentByTag(currentfragmentTag) != null) {
                        Logger.logMessage(logTag, "createViewControllerFragments", "removingDisplayFragment:" + currentfragmentTag);

                        getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag(currentfragmentTag)).commit();
                    }
                }
            } // if
        } // for

        createFieldDataObjectsArrayList();
        size = attachmentFields != null ? attachmentFields.size() : 0;

        for (int i = 0; i < size; ++i) {

            FieldDataList fdl = attachmentFields.get(i);

            if (fdl.size() > 0) {
                String currentfragmentTag = fdl.get(0).getValue("FragmentIdentifier").toString();


                // The first expense list seen creates the helper and sets detailOpened. Later
                // lists and calls reuse that helper through updateFragment instead of adding
                // another fragment.
                if (currentfragmentTag.equals("55020") || currentfragmentTag.equals("55040") || currentfragmentTag.equals("55055")) {

                    if (detailOpened) {
                        expenseDisplayHelper.updateFragment(fdl);
                    } else {
                        detailOpened = true;
                        expenseDisplayHelper = new FieldFactoryFragments(this, fdl);

                        androidx.fragment.app.Fragment fragment = expenseDisplayHelper.getSupportFragment();

                        V().k().c(R.id.activity_report_view_controller_expense_holder_linear_layout, fragment, currentfragmentTag).g();
                    }
                } else {
                    // Other display fragments are always created fresh; the first pass removed any
                    // fragment already holding the same tag.
                    Fragment currentFragment = new FieldFactoryFragments(this, fdl).getFragment();
                    Logger.logMessage(logTag, "createViewControllerFragments", "AddingDisplayFragment:" + currentfragmentTag);
                    getFragmentManager().beginTransaction().add(R.id.activity_report_view_controller_fragment_holder_inner_linear_layout, currentFragment, currentfragmentTag).commit();
                }

            } // if
        } // for
        Logger.logMessage(logTag, "createViewControllerFragments", "End");
    }



    /** Removes the submitted report and its expenses from the cached data objects. */
    public void deleteExpenseReportAfterSubmission() {
        Logger.logMessage(logTag, "deleteExpenseReportAfterSubmission", "Start");
        // With no row ids, no expenses are removed, but the report search below still runs.
        int size = expenseRowIds != null ? expenseRowIds.size() : 0;

        for (int i = 0; i < size; ++i) {
            String rowId = expenseRowIds.get(i);
            ArrayList<DataObject> expenseDataObjects = DataObjectFactory.getInstance().getExpenses();
            int expensesCount = expenseDataObjects != null ? expenseDataObjects.size() : 0;
            int lineItemsCount = report != null && report.expenses != null ? report.expenses.size() : 0;

            // Iterating from the end keeps remove(j) from shifting entries that are not yet
            // visited. There is no break, so every expense matching the row id is removed.
            for (int j = expensesCount - 1; j >= 0; --j) {
                Expense expenseDO = (Expense) expenseDataObjects.get(j);
                // Row ids are compared as text, so "42" matches an expense whose getCountX() is
                // 42.
                if (rowId != null && rowId.equals("" + expenseDO.getCountX())) {
                    Logger.logMessage(logTag, "deleteExpenseReportAfterSubmission", "expenseDO.Amount:" + expenseDO.getAmount());
                    expenseDataObjects.remove(j);

                }
            }
        }

        ArrayList<DataObject> expenseReportDataObjects = DataObjectFactory.getInstance().getExpenseReports();
        int reportsCount = expenseReportDataObjects != null ? expenseReportDataObjects.size() : 0;

        // Only the last matching report is removed, because of the break. report must be non-null
        // whenever the cache holds any reports.
        for (int i = reportsCount - 1; i >= 0; --i) {
            ExpenseReport expenseReportDO = (ExpenseReport) expenseReportDataObjects.get(i);
            Logger.logMessage(logTag, "deleteExpenseReportAfterSubmission", "expenseReportDO.getReportTotalAmount:" + expenseReportDO.getReportTotalAmount());
            Logger.logMessage(logTag, "deleteExpenseReportAfterSubmission", "expenseReportDO.getReportRowId:" + expenseReportDO.getReportRowId());
            Logger.logMessage(logTag, "deleteExpenseReportAfterSubmission", "currentExpenseReport.getReportRowId:" + report.getReportRowId());
            if (expenseReportDO.getReportRowId() == report.getReportRowId()) {
                expenseReportDataObjects.remove(i);
                break;
            }
        }
        Logger.logMessage(logTag, "deleteExpenseReportAfterSubmission", "End");
    }

    /**
     * Replaces the first expense whose getCountX() equals the given one and returns true. Returns
     * false when the list is null, empty or has no match. report must be non-null.
     */
    public boolean replaceExpense(Expense expense) {
        boolean result = false;
        // The size is taken once; set() does not change it.
        int size = report.getExpenses() != null ? report.getExpenses().size() : 0;
        for (int i = 0; i < size; ++i) {
            Expense currentExpense = (Expense) report.getExpenses().get(i);
            if (currentExpense.getCountX() == expense.getCountX()) {
                report.getExpenses().set(i, expense);
                result = true;
                break;
            }
        }
        return result;
    }
}
