package com.oracle.expenses;

import android.app.Fragment;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;
import app.attrs.AppState;
import app.attrs.FieldDataList;
import app.attrs.Logger;
import com.oracle.Expenses.R;
import java.util.ArrayList;
import app.rules.ExpenseFieldRules;

/**
 * This class acts as the controller for Detail View.
 * It does any data manipulation that might be required before data is displayed in an activity.
 * This class is setting data in data objects that are being passed to either screen fragments
 * or accessory fragments.
 */
public class DetailViewController extends BaseActivity
implements GestureDetector.OnGestureListener, LocationGeocodeTask.GeocodeCallback {

    private GestureDetector gestureDetector;

    private ExpenseProfile userProfile = null;

    private ExpenseDetails currentField = null;

    private Expense capturedExpense = null;
    private Expense currentExpense = null;
    private ExpenseTemplate selectedTemplate = null;
    private ExpenseTemplate currentTrip = null;
    private ExpenseFormState selectedExpenseType = null;
    private ExpenseFormState selectedItem = null;
    private Currency currency = null;
    private Currency selectedCurrency = null;
    private Project currentProject = null;
    private Project selectedProject = null;
    private ExpenditureOrg amountFieldA = null;
    private ExpenditureOrg selectedExpenditureOrg = null;
    private CompanyCostCenter selectedCostCenter = null;
    private CompanyCostCenter lastCostCenter = null;
    private LookupValue categoryFields = new LookupValue();

    private LookupValue additionalRatesItem = new LookupValue();
    private ExpenseLocation expenseForm = null;

    private ArrayList<ExpenseTemplate> fieldGroups = new ArrayList<ExpenseTemplate>(0);
    private ArrayList<Currency> currencies = new ArrayList<Currency>(0);
    private ArrayList<Project> projects = new ArrayList<Project>(0);
    private ArrayList<ExpenditureOrg> departmentList = new ArrayList<ExpenditureOrg>(0);
    private ArrayList<TaxCode> actionBars = new ArrayList<TaxCode>(0);
    private ArrayList<CompanyCostCenter> allocations = new ArrayList<CompanyCostCenter>(0);
    private ArrayList<PolicySchedule> imageList = new ArrayList<PolicySchedule>(0);

    private ArrayList<FieldDataList> attachments = new ArrayList<FieldDataList>(0);

    private ArrayList<String> pendingFiles = new ArrayList<String>(0);
    private ArrayList<String> pickerTitles = new ArrayList<String>(0);

    private ArrayList<String> screenButtonTitles = new ArrayList<String>(0);

    private ArrayList<String> imageScreenKeys = new ArrayList<String>(0);
    private int[] screenIds = {};

    private int[] attributeIndices = {};

    private boolean fragmentsCreated = false;
    private boolean hasEmptyField = false;
    private boolean attachPending = false;
    private boolean dataChanged = false;
    private boolean progressBarVisible = false;
    private boolean allowEmptyAmount = false;
    private boolean amountCheckEnabled = true;

    private boolean approvalMode = false;
    private boolean historyMode = false;
    private boolean isCapturedMode = false;
    private boolean allowEdit = true;
    private boolean detailsCleared = false;
    private boolean dffChanged = false;

    private Fragment screenFragment = null;
    private Fragment imageScreenFragment = null;
    private Fragment progressFragment = null;

    private int lastScrollX;
    private int lastScrollY;
    private int parentRowId = 0;
    private int selectionIndex = 0;
    private int pageCount = 0;

    private int activeFieldId = -1;
    private int activeAttributeIndex = 0;

    private double amount = 0.00;

    private String cancelTag = null;
    private String awardCode = null;
    private String defaultCode = null;
    private String paymentType = null;
    private String expenseNote = null;

    private ArrayList<CharSequence> accessoryLabels = null;
    private ArrayList<CharSequence> accessoryHints = null;
    private ArrayList<Integer> accessoryFragmentIds = null;
    private FieldFactoryFragments categoryPicker = null;
    private FieldFactoryFragments accessoryHelper = null;

    private String attachmentPath;
    private String additionalRates = null;
    private String additionalRatesValue = null;
    private String logTag = "DetailViewController";
    private String cachedAwardCode = null;

    private boolean gpsFailureShown = false;
    private LocationGeocodeTask attachmentCallbacks;

    /**
     * Appends one accessory field to the three parallel lists (label, hint, fragment id), which
     * must be non-null before this call. Index i in each list describes the same field, so all
     * three must grow together. The company row is added only when the segment status is exactly
     * "ENABLED"; the cost center row is always added.
     */
    public void addCompanyFields() {
        String companySegmentStatus = ExpenseFieldRules.getCompanySegmentStatus(userProfile, selectedExpenseType, currentExpense);
        if ("ENABLED".equals(companySegmentStatus)) {
            accessoryLabels.add(getResources().getString(R.string.field_label_company));
            accessoryHints.add(getResources().getString(R.string.field_hint_text_enter_company));
            accessoryFragmentIds.add(12530);
        }

        accessoryLabels.add(getResources().getString(R.string.field_label_cost_center));
        accessoryHints.add(getResources().getString(R.string.field_hint_text_enter_cost_center));
        accessoryFragmentIds.add(12535);
    }

    /**
     * Adds both labels, then both hints, then both ids, always in project-then-task order, so the
     * parallel lists stay aligned. currentExpense must be non-null.
     */
    public void addProjectFields() {
        accessoryLabels.add(getResources().getString(R.string.field_label_project));
        accessoryLabels.add(getResources().getString(R.string.field_label_task));
        accessoryHints.add(getResources().getString(R.string.field_hint_text_enter_project));
        accessoryHints.add(getResources().getString(R.string.field_hint_text_enter_task));
        accessoryFragmentIds.add(12515);
        accessoryFragmentIds.add(12520);

        // The award row is added only when awards are enabled on the expense and amount is below
        // zero.
        if (currentExpense.isAwardEnabled()) {
            if (amount < 0) {
                accessoryLabels.add(getResources().getString(R.string.field_label_award));
                accessoryHints.add(getResources().getString(R.string.field_hint_text_enter_award));
                accessoryFragmentIds.add(12525);
            }
        }
    }

    /**
     * Amount and personal amount rows, in the same order in all three lists.
     */
    public void addAmountFields() {
        accessoryLabels.add(getResources().getString(R.string.field_label_amount));
        accessoryLabels.add(getResources().getString(R.string.generic_label_personal_expense));
        accessoryHints.add(getResources().getString(R.string.field_hint_text_amount));
        accessoryHints.add(getResources().getString(R.string.field_hint_text_personal_amount));
        accessoryFragmentIds.add(12505);
        accessoryFragmentIds.add(12510);
    }

    /**
     * Building the toolbar, picker, screen, image and progress fragments happens once per
     * fragmentsCreated flag. The visibility toggles and the row fragments run on every call.
     */
    public void createViewControllerFragments() {

        Logger.logMessage(logTag, "createViewControllerFragments", "Start");

        if (!fragmentsCreated) {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createViewControllerFragments", "First time load. Load Accessory Fragments");
            }
            // The flag is set before the fragments are built, so a repeated call skips this block.
            fragmentsCreated = true;

            // Save is offered only outside history and approval modes. A captured expense replaces
            // it with Done, even in those modes.
            String rightButtonTitle;
            if (!historyMode && !approvalMode) {
                rightButtonTitle = getResources().getString(R.string.toolbar_action_label_save);
            } else {
                rightButtonTitle = null;
            }
            if (capturedExpense != null) {
                rightButtonTitle = getResources().getString(R.string.toolbar_action_label_done);
            }
            addToolbarFragment(cancelTag, getResources().getString(R.string.toolbar_action_label_cancel), 0, rightButtonTitle, 0);

            int fieldId = activeFieldId;
            String toolbarTitle;
            String cancelTitle;
            // Field ids 50045 and 50040, or a missing profile, leave the toolbar with cancel only.
            if (fieldId != 50045 && fieldId != 50040 && userProfile != null) {
                if (!amountCheckEnabled) {
                    boolean capturedMode = isCapturedMode;
                }
                toolbarTitle = cancelTag;
                cancelTitle = getResources().getString(R.string.toolbar_action_label_cancel);
            } else {
                // Only the cancel action is offered here.
                toolbarTitle = cancelTag;
                cancelTitle = getResources().getString(R.string.toolbar_action_label_cancel);
                rightButtonTitle = null;
            }

            Fragment toolbarFragment = addToolbarFragment(toolbarTitle, cancelTitle, 0, rightButtonTitle, 0);
            if (toolbarFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_detail_view_controller_toolbar_holder_inner_linear_layout,
                        toolbarFragment, "6500").commit();
            }

            // For field id 55040 none of these fragments are created. The toggles below are
            // skipped for the same id, so they never see the unset fragments.
            if (activeFieldId != 55040) {
                Fragment pickerFragment = createPickerFragment(
                        lastScrollX, lastScrollY, pickerTitles, pendingFiles, -1);

                if (pickerFragment != null) {
                    getFragmentManager().beginTransaction().add(R.id.activity_detail_view_controller_picker_holder_inner_linear_layout,
                            pickerFragment, "6600").commit();
                }

                screenFragment = createScreenFragment(lastScrollX, lastScrollY, screenButtonTitles, screenIds);

                if (screenFragment != null) {
                    getFragmentManager().beginTransaction().add(R.id.activity_detail_view_controller_screen_holder_inner_linear_layout,
                            screenFragment, "5500").commit();
                }

                imageScreenFragment = createImageScreenFragment(lastScrollX, lastScrollY, imageScreenKeys, attributeIndices, false);
                if (imageScreenFragment != null) {
                    getFragmentManager().beginTransaction().add(R.id.activity_detail_view_controller_image_screen_holder_inner_linear_layout,
                            imageScreenFragment, "6700").commit();
                }

                progressFragment = createProgressBarDialogFragment(lastScrollX, lastScrollY);

                if (progressFragment != null) {
                    getFragmentManager().beginTransaction().
                            add(R.id.activity_detail_view_controller_progress_bar_holder_inner_linear_layout, progressFragment,
                                    "5800").commit();
                }
            }
        }
        // These toggles run on every call, so visibility follows the current flags and not only
        // those at first load.
        if (activeFieldId != 55040) {
            togglePickerFragment(hasEmptyField);
            toggleScreenFragment(attachPending);
            toggleImageScreen(dataChanged);
            toggleProgressBarDialogVisibility(progressFragment, progressBarVisible);
        }

        // A null attachments list counts as zero rows.
        int fieldDataListCount = attachments != null ? attachments.size() : 0;

        // Remove row fragments left from an earlier creation before they are added again.
        for (int i1 = 0; i1 < fieldDataListCount; i1++) {
            FieldDataList rowData = attachments.get(i1);

            // Don't pay attention to blank row.
            if (rowData.size() > 0) {

                // The first entry of each non-empty row must carry a "FragmentIdentifier"
                // attribute. Its text is used as the fragment tag.
                String rowFragmentIdentifier = rowData.get(0).getAttribute("FragmentIdentifier").toString();

                // Row 55095 lives in the androidx support fragment manager, and every other row in
                // the platform manager. Each lookup must use the matching manager. Once
                // detailsCleared is set, the 55095 fragment is kept and updated in place rather
                // than removed.
                if ("55095".equals(rowFragmentIdentifier) &&
                        getSupportFragmentManager().findFragmentByTag(rowFragmentIdentifier) != null) {
                    if (!detailsCleared) {
                        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(rowFragmentIdentifier)).commit();
                    }

                } else if (!"10300".equals(rowFragmentIdentifier) &&
                        !"10010".equals(rowFragmentIdentifier) &&
                        getFragmentManager().findFragmentByTag(rowFragmentIdentifier) != null) {
                    getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag(rowFragmentIdentifier)).commit();
                }
            }
        }

        // The count is taken afresh after createFieldDataObjects, so the loop below matches
        // whatever attachments holds now.
        createFieldDataObjects();

        if (attachments != null) {
            fieldDataListCount = attachments.size();
        } else {
            fieldDataListCount = 0;
        }

        for (int i1 = 0; i1 < fieldDataListCount; i1++) {
            FieldDataList rowData = attachments.get(i1);

            // Don't pay attention to blank row.
            if (rowData.size() > 0) {

                String rowFragmentIdentifier = rowData.get(0).getAttribute("FragmentIdentifier").toString();
                // Row 10005 goes to the message holder as a new fragment each time.
                if ("10005".equals(rowFragmentIdentifier)) {

                    FieldFactoryFragments rowFragment = new FieldFactoryFragments(this, rowData);
                    Fragment subClassFragment = rowFragment.getFragment();

                    getFragmentManager().beginTransaction().
                            add(R.id.activity_detail_view_controller_message_holder_linear_layout, subClassFragment, rowFragmentIdentifier).
                            commit();

                } else if ("10010".equals(rowFragmentIdentifier)) {

                    // dffChanged marks that the 10010 fragment exists and that accessoryHelper
                    // holds it. Later calls update that fragment instead of replacing it, so
                    // accessoryHelper must be non-null whenever dffChanged is true.
                    if (dffChanged) {
                        // Update the existing fragment with the new row data.
                        accessoryHelper.updateFragment(rowData);

                    } else {

                        // Any earlier 10010 fragment is removed first, so only one fragment
                        // carries that tag.
                        if (getFragmentManager().findFragmentByTag("10010") != null) {
                            getFragmentManager().beginTransaction().remove(getFragmentManager().
                                    findFragmentByTag("10010")).commit();
                        }
                        dffChanged = true;
                        accessoryHelper = new FieldFactoryFragments(this, rowData);
                        Fragment rowFragment = accessoryHelper.getFragment();

                        getFragmentManager().beginTransaction().
                                add(R.id.activity_detail_view_controller_message_holder_linear_layout, rowFragment, rowFragmentIdentifier).
                                commit();
                    }

                } else if ("55095".equals(rowFragmentIdentifier)) {

                    // detailsCleared does for row 55095 what dffChanged does for 10010: the first
                    // pass adds the fragment, and later passes update it through categoryPicker.
                    if (!detailsCleared) {
                        detailsCleared = true;
                        categoryPicker = new FieldFactoryFragments(this, rowData);
                        androidx.fragment.app.Fragment rowFragment = categoryPicker.getSupportFragment();
                        getSupportFragmentManager().beginTransaction().
                                add(R.id.activity_detail_view_controller_itemization_holder_linear_layout, rowFragment, rowFragmentIdentifier).
                                commit();
                    } else {
                        categoryPicker.updateFragment(rowData);
                    }
                } else if ("10300".equals(rowFragmentIdentifier)) {
                    // Row 10300 is rebuilt only while dffChanged is false. If a 10010 row comes
                    // earlier in the same pass, it sets dffChanged and this row is left untouched,
                    // so row order matters.
                    if (!dffChanged) {
                        if (getFragmentManager().findFragmentByTag("10300") != null) {
                            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("10300")).commit();
                        }
                        Fragment rowFragment = new FieldFactoryFragments(this, rowData).getFragment();
                        getFragmentManager().beginTransaction().
                                add(R.id.activity_detail_view_controller_message_holder_linear_layout, rowFragment, rowFragmentIdentifier).
                                commit();
                    }

                } else {

                    // All other ids go to the main holder. Any older fragment with the same tag
                    // was removed by the loop above.
                    Fragment rowFragment = new FieldFactoryFragments(this, rowData).getFragment();

                    getFragmentManager().beginTransaction().
                            add(R.id.activity_detail_view_controller_fragment_holder_inner_linear_layout, rowFragment, rowFragmentIdentifier).
                            commit();
                }
            }
        }

        Logger.logMessage(logTag, "createViewControllerFragments", "End");

    }

    /**
     * Returns lookup values whose type equals policyScheduleId and whose code equals the code of
     * an option of that type. Only the first schedule in imageList is searched. The option must be
     * valid, and the lookup active, on the expense's submitted date. A null id or an empty
     * schedule list gives an empty list. The break stops only the inner loop, so each option adds
     * at most one value, and two options with the same code add it twice.
     */
    public ArrayList<DataObject> getMatchingItems(String policyScheduleId) {
        ArrayList<DataObject> getItems = new ArrayList<DataObject>(0);
        PolicySchedule currentSchedule = null;
        if (policyScheduleId == null) {
            return getItems;
        }
        if (imageList != null && imageList.size() > 0) {
            currentSchedule = imageList.get(0);
            if (currentSchedule != null) {
                ArrayList options = currentSchedule.getOptions();
                int optionsCount = 0;
                if (options != null) {
                    optionsCount = options.size();
                }

                for (int i = 0; i < optionsCount; i++) {
                    PolicyOption option = (PolicyOption) options.get(i);
                    if (option != null && option.getOptionType() != null) {

                        if (policyScheduleId.equals(option.getOptionType())) {

                            // currentExpense must be non-null once an option of the requested type
                            // is found.
                            if (option.isValidOn(currentExpense.getSubmittedDate())) {

                                int lookupValueCount = 0;
                                if (ExpenseRepository.getInstance().getLookupValues() != null) {
                                    lookupValueCount = ExpenseRepository.getInstance().getLookupValues().size();
                                }

                                for (int j = 0; j < lookupValueCount; j++) {
                                    LookupValue ruleValue = (LookupValue) ExpenseRepository.getInstance().getLookupValues().get(j);
                                    if (ruleValue != null) {
                                        if (policyScheduleId.equals(ruleValue.getLookupType()) &&
                                                option.getOptionCode() != null &&
                                                ruleValue.getLookupCode() != null &&
                                                option.getOptionCode().equals(ruleValue.getLookupCode()) &&
                                                ruleValue.isActiveOn(currentExpense.getSubmittedDate())) {

                                            // Found the lookup item - add it to list and break.
                                            getItems.add(ruleValue);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return getItems;
    }

    /**
     * Every event goes through normal dispatch first and then to the gesture detector. Returning
     * true marks it consumed whatever the children returned. gestureDetector must be set before
     * the first touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        super.dispatchTouchEvent(e);
        gestureDetector.onTouchEvent(e);
        return true;
    }

    public String getSelectedCode() {
        new ExpenseJsonSerializer();
        currentExpense.getProject();
        return null;
    }

    @Override
    public void onLocationResolved(ExpenseLocation location) {
        // The repository location is replaced even when the result is null.
        ExpenseRepository.getInstance().setCurrentLocation(location);
        if (location != null) {
            if (currentExpense != null) {
                // The resolved location text is used as both location and description. The
                // geography id is turned into text by concatenation, so 42 becomes "42".
                currentExpense.setLocation(location.getLocation());
                currentExpense.setDescription(location.getLocation());
                currentExpense.setGeographyId("" + location.getGeographyId());
                // A finishing activity is not recreated.
                if (!isFinishing()) {
                    try {
                        recreate();
                    } catch (IllegalStateException e) {
                        Logger.logException(logTag, "Exception while recreating fragment", e);
                    }
                }
            }
        } else if (!gpsFailureShown) {
            Toast.makeText(this, getResources().getString(R.string.use_gps_location_failure_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs only in captured mode with editing allowed. It selects the itemization being edited and
     * fills the selected template, type, currency, project, organization and cost center from it.
     */
    public void initializeItemizedLine(Intent intent) {
        boolean costCenterSegmentFound = false;
        int max_value = 0;
        // If the list extra is absent, test stays three nulls. Integer.parseInt(null) then throws
        // NumberFormatException, which is logged, and the three indexes keep their values.
        String[] test = new String[3];
        int split_size = 0;

        Logger.logMessage(logTag, "initializeItemizedLine", "Start");

        if (isCapturedMode && allowEdit) {

            if (intent.getParcelableExtra("DetailViewControllerCapturedData") != null) {
                capturedExpense = (Expense) intent.getParcelableExtra("DetailViewControllerCapturedData");
            }

            // Holds selection index, parent row id and page count.
            if (intent.getStringExtra("ListViewControllerCapturedData") != null) {
                // split takes a regular expression; this delimiter has no special characters, so
                // it splits on the literal text. For example
                // "2EXM_PIPELINE_DELIMITER7EXM_PIPELINE_DELIMITER3" gives selectionIndex 2,
                // parentRowId 7 and pageCount 3. Any part count other than three leaves all three
                // unchanged.
                String[] home = intent.getStringExtra("ListViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                test = home;
            }

            split_size = test.length;
            if (split_size == 3) {
                try {
                    // Values parse in order, so a bad second part still leaves selectionIndex set.
                    selectionIndex = Integer.parseInt(test[0]);
                    parentRowId = Integer.parseInt(test[1]);
                    pageCount = Integer.parseInt(test[2]);

                } catch (NumberFormatException e) {
                    Logger.logException(logTag, "initializeItemizedLine", e);
                }
            }

            if (capturedExpense != null && capturedExpense.itemizations != null) {
                max_value = capturedExpense.itemizations.size();
            }
            // The itemization whose sequence number equals pageCount becomes currentExpense.
            // allowEmptyAmount is set when the incoming parentRowId was non-zero, and then
            // parentRowId takes pageCount. With the example above, allowEmptyAmount becomes true
            // and parentRowId becomes 3. With no match, currentExpense keeps its earlier value.
            for (int j = 0; j < max_value; j++) {
                Expense itemization = (Expense) capturedExpense.itemizations.get(j);
                if (itemization.getSequenceNumber() == pageCount) {
                    currentExpense = itemization;
                    if (parentRowId != 0) {
                        allowEmptyAmount = true;
                    }
                    parentRowId = pageCount;
                    break;
                }
            }
            int templates_column_size = 0;
            if (fieldGroups != null) {
                templates_column_size = fieldGroups.size();
            }
            for (int i = 0; i < templates_column_size; i++) {
                ExpenseTemplate reportTemplate = fieldGroups.get(i);

                // isCapturedMode is always true inside this block, so templates match on
                // capturedExpense's created time. capturedExpense must be non-null whenever
                // fieldGroups has rows.
                if ((!isCapturedMode && reportTemplate.getTemplateId() == currentExpense.getCreatedTime()) ||
                        (isCapturedMode && reportTemplate.getTemplateId() == capturedExpense.getCreatedTime())) {
                    selectedTemplate = reportTemplate;
                    currentTrip = reportTemplate;
                    int expense_types_column_size = 0;
                    if (reportTemplate != null && reportTemplate.expenseTypes != null) {
                        expense_types_column_size = reportTemplate.expenseTypes.size();
                    }
                    for (int j = 0; j < expense_types_column_size; j++) {
                        ExpenseFormState expenseState = (ExpenseFormState) selectedTemplate.expenseTypes.get(j);
                        // The loop stops at the first type whose id matches. If amount is positive
                        // and the category is "Personal", the first non-matching type instead
                        // stops the loop with a new "Personal" type whose threshold is -1.0, so
                        // any later matching type is never reached.
                        if (expenseState.getTypeId() == currentExpense.getExpenseTypeId()) {

                            selectedExpenseType = expenseState;
                            selectedItem = expenseState;
                            currentExpense.setCategory(expenseState.getCategory());
                            currentExpense.setLineNumber(expenseState.getDataCaptureRuleId());
                            break;

                        } else if ((amount > 0.0) && "Personal".equals(currentExpense.getExpenseCategory())) {
                            // Personal expense - the category is created here.
                            ExpenseFormState selectedItemLine = new ExpenseFormState();
                            selectedItemLine.setPrompt("Personal");
                            selectedItemLine.setJustificationThreshold(-1.0);
                            selectedExpenseType = selectedItemLine;
                            selectedItem = selectedItemLine;
                            break;
                        }
                    }
                }
            }

            int currency_column_size = 0;
            ArrayList<DataObject> getCurrenciesItems = ExpenseRepository.getInstance().getCurrencies();

            if (getCurrenciesItems != null) {
                currency_column_size = getCurrenciesItems.size();
            }
            // currencies is appended to, not cleared. The last row whose code equals the expense's
            // code wins, and every row needs a non-null currency code.
            for (int i = 0; i < currency_column_size; i++) {
                Currency currencyRow = (Currency) getCurrenciesItems.get(i);
                currencies.add(currencyRow);
                if (currencyRow.getCurrencyCode().equals(currentExpense.getCurrencyCode())) {
                    currency = currencyRow;
                    selectedCurrency = currencyRow;
                }
            }

            if (AppState.getInstance().canProceed()) {

                Logger.logMessage(logTag, "initializeItemizedLine", "Currencies Set");
            }

            // Projects are looked up only when amount is below zero. With no project on the
            // expense, both project selections are cleared.
            if (amount < 0.0) {

                int projects_column_size = 0;
                if (projects != null) {
                    projects_column_size = projects.size();
                }

                Logger.logMessage(logTag, "initializeItemizedLine", "DETAIL_ENTRY_FEATURE_IDENTIFIER Projects currentExpense.getProject():" + currentExpense.getProject());

                if (currentExpense.getProject() != null) {

                    // With a task name (held in getFlight) on the expense, a row must match both
                    // task and project name. The last matching row wins.
                    if (currentExpense.getFlight() != null) {

                        for (int k = 0; k < projects_column_size; k++) {
                            Project projectOption = projects.get(k);
                            if (projectOption.getTaskName() != null) {
                                if (projectOption.getTaskName().equals(currentExpense.getFlight())) {
                                    if (projectOption.getProjectName() != null) {

                                        if (projectOption.getProjectName().equals(currentExpense.getProject())) {

                                            currentProject = Project.copy(projectOption);
                                            selectedProject = Project.copy(projectOption);

                                            paymentType = currentExpense.getFlightCarrier();
                                            expenseNote = currentExpense.getSupplierName();
                                        }
                                    }
                                }
                            }
                        }
                    } else {

                        // Without a task, a row matching the project name keeps its project, but
                        // task and award are zeroed on both copies. paymentType, expenseNote, the
                        // attendee and the type code are reset as well.
                        for (int k = 0; k < projects_column_size; k++) {
                            Project projectOption = projects.get(k);
                            if (projectOption.getProjectName() != null) {
                                if (projectOption.getProjectName().equals(currentExpense.getProject())) {
                                    currentProject = Project.copy(projectOption);
                                    selectedProject = Project.copy(projectOption);

                                    // Without a task on the expense, task and award are cleared.

                                    currentProject.setTaskId(0L);
                                    currentProject.setTaskName(null);
                                    currentProject.setAwardId(0L);
                                    currentProject.setAwardName(null);

                                    selectedProject.setTaskId(0L);
                                    selectedProject.setTaskName(null);
                                    selectedProject.setAwardId(0L);
                                    selectedProject.setAwardName(null);

                                    paymentType = null;
                                    expenseNote = null;

                                    currentExpense.addAttendee(null);
                                    currentExpense.setTypeCode(null);
                                }
                            }
                        }

                    }
                } else {
                    currentProject = null;
                    selectedProject = null;
                }

            }

            int expenditure_column_size = 0;
            if (departmentList != null) {
                expenditure_column_size = departmentList.size();
            }
            // The last row matching the department wins. A null department clears both selections.
            // A department with no matching row leaves the earlier selections in place.
            for (int i = 0; i < expenditure_column_size; i++) {
                ExpenditureOrg organizationRow = departmentList.get(i);

                if (organizationRow.getProjectOrganizationType() != null
                        && organizationRow.getProjectOrganizationType().equals(currentExpense.getDepartment())) {
                    amountFieldA = organizationRow;
                    selectedExpenditureOrg = organizationRow;
                } else if (currentExpense.getDepartment() == null) {
                    // Nothing was present earlier. Assign null
                    amountFieldA = null;
                    selectedExpenditureOrg = null;
                }
            }

            if (AppState.getInstance().canProceed()) {

                Logger.logMessage(logTag, "initializeItemizedLine",
                        "Company: " + currentExpense.getCompany());
                Logger.logMessage(logTag, "initializeItemizedLine",
                        "Cost Center: " + currentExpense.getCostCenter());
                Logger.logMessage(logTag, "initializeItemizedLine",
                        "Transaction Amount: " + currentExpense.getTransactionAmount());
            }

            try {

                int cost_center_column_size = 0;
                lastCostCenter = null;
                selectedCostCenter = null;
                if (allocations != null) {
                    cost_center_column_size = allocations.size();
                }
                // Find the row matching the expense's company and cost center.
                for (int k = 0; k < cost_center_column_size; k++) {
                    CompanyCostCenter costCenterRow = allocations.get(k);

                    if (!costCenterSegmentFound) {
                        if (currentExpense.getCompany() != null && !"".equals(currentExpense.getCompany()) && !"EXMNULL".equals(currentExpense.getCompany()) && !"null".equals(currentExpense.getCompany())) {
                            if (currentExpense.getCompany().equals(costCenterRow.getCompanyId())) {
                                if (currentExpense.getCostCenter() != null && !"".equals(currentExpense.getCostCenter()) && !"EXMNULL".equals(currentExpense.getCostCenter()) && !"null".equals(currentExpense.getCostCenter())) {
                                    if (currentExpense.getCostCenter().equals(costCenterRow.getCostCenterId())) {
                                        costCenterSegmentFound = true;
                                        lastCostCenter = costCenterRow;
                                        selectedCostCenter = costCenterRow;
                                    }
                                }
                            }
                        }
                    }
                }
                // When the company segment is disabled ("Y") and nothing usable matched, the
                // second row (index 1) is chosen. This needs at least two rows.
                if (selectedCostCenter == null || "None".equals(selectedCostCenter.getCompanyId())) {
                    if (userProfile != null) {
                        if ("Y".equals(userProfile.getIsCompanySegmentDisabled())) {
                            if (cost_center_column_size > 1) {
                                lastCostCenter = allocations.get(1);
                                selectedCostCenter = lastCostCenter;
                            }
                        }
                    }
                }
                // Fall back to the profile's last used company and cost center.
                if (selectedCostCenter == null && userProfile != null) {

                    // The expense's company and cost center are overwritten with the profile's
                    // last used values before searching again. They stay overwritten even when no
                    // row matches them.
                    currentExpense.setCompany(userProfile.getLastUsedCompanyName());
                    currentExpense.setCostCenter(userProfile.getLastUsedCostCenterName());

                    for (int k = 0; k < cost_center_column_size; k++) {
                        CompanyCostCenter costCenterRow = allocations.get(k);
                        if (!costCenterSegmentFound) {
                            if (currentExpense.getCompany() != null && !"".equals(currentExpense.getCompany()) && !"EXMNULL".equals(currentExpense.getCompany()) && !"null".equals(currentExpense.getCompany())) {
                                if (currentExpense.getCompany().equals(costCenterRow.getCompanyId())) {
                                    if (currentExpense.getCostCenter() != null && !"".equals(currentExpense.getCostCenter()) && !"EXMNULL".equals(currentExpense.getCostCenter()) && !"null".equals(currentExpense.getCostCenter())) {
                                        if (currentExpense.getCostCenter().equals(costCenterRow.getCostCenterId())) {
                                            costCenterSegmentFound = true;
                                            lastCostCenter = costCenterRow;
                                            selectedCostCenter = costCenterRow;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The last fallback is again the second row, this time whatever the profile flag,
                // and still only with at least two rows.
                if (selectedCostCenter == null || "None".equals(selectedCostCenter.getCompanyId())) {
                    if (cost_center_column_size > 1) {
                        lastCostCenter = allocations.get(1);
                        selectedCostCenter = lastCostCenter;
                    }
                }
            } catch (Exception e) {

            }

        }

        Logger.logMessage(logTag, "initializeItemizedLine", "end");
    }

}
