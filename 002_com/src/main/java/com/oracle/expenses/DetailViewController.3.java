package com.oracle.expenses;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.util.LongSparseArray;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import app.attachments.AttachmentUtils;
import app.attendee.AttendeeUtils;
import app.attrs.AppState;
import app.attrs.DffUtils;
import app.attrs.ExpenseValidator;
import app.attrs.Logger;
import app.attrs.StringPair;
import com.oracle.Expenses.R;
import app.expense.db.DbWorker;
import dff.DffContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.function.Predicate;
import location.DataSource;
import rates.RateResult;
import app.rules.ExpenseFieldRules;
import tasks.FailureCallback;
import tasks.LocationCallback;
import app.utils.CurrencyUtils;
import app.viewmodel.BooleanQueryViewModel;
import app.viewmodel.CurrencyRateViewModel;

public class DetailViewController extends ExpensesBaseActivity
                                implements GestureDetector.OnGestureListener,
                                           ExpenseLoadTask.ExpenseLoadListener {

    /**
     * This is the activity itself, not the application context.
     */
    private final Context appContext = this;
    private ExpenseProfile userProfile = null;
    private Expense currentExpense = null;
    private ExpenseTemplate selectedTemplate = null;
    private ExpenseType selectedExpenseType = null;
    private ExpenseType selectedItem = null;
    private Project currentProject = null;
    private Project selectedProject = null;
    private Project dateFieldC = null;
    private ExpenditureOrg amountFieldC = null;
    private ProjectTask selectedTask = null;
    private ProjectTask defaultTask = null;
    private ArrayList<DffValueSet> dffAttributes = new ArrayList<>(0);
    private ArrayList<DffValueSet> dffFields = new ArrayList<>(0);
    private ArrayList<StringPair> dffAttributes2 = new ArrayList<>(0);
    private ArrayList<PolicySchedule> imageList = new ArrayList<>(0);
    private ArrayList<String> pickerTitles = new ArrayList<>(0);
    private int[] screenIds = new int[0];
    private int[] attributeIndices = new int[0];
    private boolean fragmentsCreated = false;
    private boolean hasSelectedType = false;
    private boolean allowEmptyAmount = false;
    private boolean amountChanged = false;
    private boolean amountCheckEnabled = true;
    private boolean approvalMode = false;
    private boolean historyMode = false;
    private boolean allowEdit = true;
    private boolean amountChanged2 = false;
    private Fragment progressFragment = null;
    private int parentRowId = 0;
    private int pageCount = 0;
    private int activeFieldId = -1;
    private int activeFragmentId = -1;
    private int activeParentFieldId = -1;
    private int activeParentFragmentId = -1;
    /**
     * Its sign selects the branches in applySelectedType.
     */
    private double amount = 0.0d;
    private double allowedAmount = 0.0d;
    private String paymentType = null;
    private String expenseNote = null;
    private String logTag = "DetailViewController";
    private String cachedTaskCode = null;
    private String cachedVehicleCategoryCode = null;
    private String cachedFuelTypeCode = null;
    private String cachedVehicleTypeCode = null;
    private String additionalRates = null;
    private String addressText = null;
    private String cityText = null;
    private String defaultAmountValue = "-9.9";
    private String countryCode = null;
    private String defaultAttendeeType = null;
    private String defaultProjectText = null;
    private String defaultTaskText = null;
    private String costCenter = null;
    private String accountCode = null;
    private LocationManager locationManager = null;
    private FieldFactoryFragments categoryPicker = null;
    private ArrayList<DataObject> attendeeList = new ArrayList<>();
    private boolean gpsFailureShown = false;
    private boolean attachmentPending = false;

    private LookupValue expenseFieldSetA;
    private LookupValue expenseFieldSetC;

    private CurrencyRateViewModel attachmentSelector;
    private ExpenseLoadTask attachmentCallbacks;
    private DataSource dataBindingHelper;
    private BooleanQueryViewModel attachmentTaskHelper;

    private String attachmentPath;
    private String attachmentName;

    private final ActivityResultLauncher<Intent> filePickerLauncher;

    /**
     * Replaces the DFF list with the repository's. Clearing first keeps repeated calls from
     * duplicating entries. Every item must be a DffValueSet or the cast fails.
     */
    private void loadDffSegments() {
        ArrayList<DataObject> dffs = ExpenseRepository.getInstance().getDffs();
        int size = dffs.size();
        dffAttributes.clear();
        for (int i = 0; i < size; i++) {
            DffValueSet dff = (DffValueSet) dffs.get(i);
            dffAttributes.add(dff);
        }
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "setDffs", "DFF Set");
        }
    }

    /**
     * The first button is wired only when an attachment path exists, and hidden for paths ending
     * in lowercase ".pdf". The other two buttons are always wired.
     */
    private void showImageOptionsDialog() {
        Logger.logMessage(logTag, "callImageOptions", "Start");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(17301659);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_layout, null);
        alertDialogBuilder.setView(dialogView);
        AlertDialog dialog = alertDialogBuilder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = -1;
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(80);
        window.setLayout(-1, -1);
        Button viewButton = (Button) dialogView.findViewById(R.id.field_factory_screen_button_1);
        if (this.attachmentPath != null) {
            if (this.attachmentPath.endsWith(".pdf")) {
                viewButton.setVisibility(View.GONE);
            }
            viewButton.setOnClickListener(view -> onViewButtonClicked(dialog, view));
        }
        ((Button) dialogView.findViewById(R.id.field_factory_screen_button_2)).setOnClickListener(view -> onEditButtonClicked(dialog, view));
        ((Button) dialogView.findViewById(R.id.field_factory_screen_button_3)).setOnClickListener(view -> onCancelOptionClicked(dialog, view));
        dialog.show();
        Logger.logMessage(logTag, "callImageOptions", "End");
    }

    /**
     * Applies a picked expense type. The sign of amount decides the branches: above zero copies
     * the default task and expenditure org, and below zero resets the project and task. At exactly
     * zero, the project defaults are looked up by name, and the final block that sets the type
     * name, category and report owner is skipped.
     */
    private void applySelectedType(ExpenseType expenseType) {
        this.selectedExpenseType = expenseType;
        this.hasSelectedType = true;
        this.currentExpense.setTypeId("" + this.selectedExpenseType.getTypeId());
        // Project data is kept only when the profile flag is exactly "Y" and the type enables
        // projects. Otherwise every project, task and org field is cleared at 238-244.
        if (this.userProfile != null && "Y".equals(this.userProfile.getEnableProjectFieldsFlag()) && this.selectedExpenseType.isEnableProjectsFlag()) {
            if (!this.allowEmptyAmount && ExpenseValidator.isDefaultFromPreviousExpense()) {
                if (this.amount > 0.0d) {
                    this.currentExpense.addAttendee(this.defaultTask);
                    Expense expense = this.currentExpense;
                    ExpenditureOrg expenditureOrg = this.amountFieldC;
                    expense.setExpenditureOrgId(expenditureOrg == null ? "" : String.valueOf(expenditureOrg.getExpenditureOrgId()));
                    Expense expense2 = this.currentExpense;
                    ExpenditureOrg expenditureOrg2 = this.amountFieldC;
                    expense2.setExpenditureOrgName(expenditureOrg2 == null ? "" : expenditureOrg2.getName());
                } else {
                    this.currentExpense.setPolicyInfo(ExpenseRepository.getInstance().findProjectByName(this.countryCode));
                    this.currentExpense.addAttendee(ExpenseRepository.getInstance().findTaskByName(this.currentExpense.getProjectId(), this.defaultProjectText));
                    this.currentExpense.setExpenditureOrgName(this.defaultAttendeeType);
                }
                // This runs after both branches, so a non-null dateFieldC always overrides the
                // policy info set just above.
                Project project = this.dateFieldC;
                if (project != null) {
                    this.currentExpense.setPolicyInfo(project);
                }
            }
            Logger.logMessage(this.logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for Type - Current Expense Project: " + this.currentExpense.getProject());
            Logger.logMessage(this.logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for Type - Current Expense Task: " + this.currentExpense.getFlight());
            if (this.amount < 0.0d) {
                if (this.currentExpense.getProject() != null) {
                    Project project2;
                    if (ExpenseValidator.isDefaultFromPreviousExpense()) {
                        project2 = new Project();
                        project2.setName("Test project");
                    } else {
                        project2 = null;
                    }
                    if (project2 != null) {
                        this.currentProject = Project.copy(project2);
                        this.selectedProject = Project.copy(project2);
                        this.currentExpense.setPolicyInfo(project2);
                    } else {
                        this.currentExpense.setPolicyInfo(null);
                        this.currentProject = null;
                        this.selectedProject = null;
                    }
                    // Task details are reset only when a replacement project exists and the
                    // expense already had a task. When no task can be made, task and award are
                    // cleared on both project copies, so the two stay in step.
                    if (project2 != null && this.currentExpense.getFlight() != null) {
                        ProjectTask projectTask = ExpenseValidator.isDefaultFromPreviousExpense() ? new ProjectTask() : null;
                        if (projectTask != null) {
                            this.selectedTask = projectTask;
                            this.paymentType = this.currentExpense.getFlightCarrier();
                            this.currentExpense.addAttendee(projectTask);
                        } else {
                            Project project3 = this.currentProject;
                            if (project3 != null) {
                                project3.setTaskId(0L);
                                this.currentProject.setTaskName(null);
                                this.currentProject.setAwardId(0L);
                                this.currentProject.setAwardName(null);
                            }
                            Project project4 = this.selectedProject;
                            if (project4 != null) {
                                project4.setTaskId(0L);
                                this.selectedProject.setTaskName(null);
                                this.selectedProject.setAwardId(0L);
                                this.selectedProject.setAwardName(null);
                            }
                            this.paymentType = null;
                            this.expenseNote = null;
                            this.currentExpense.addAttendee(null);
                            this.currentExpense.setTypeCode(null);
                        }
                    }
                } else {
                    this.currentProject = null;
                    this.selectedProject = null;
                }
            }
        } else {
            this.currentExpense.setPolicyInfo(null);
            this.currentExpense.addAttendee(null);
            this.currentExpense.setTypeCode(null);
            this.currentExpense.setExpenditureOrgName(null);
            this.currentExpense.setExpenditureOrgId(null);
            this.currentProject = null;
            this.selectedProject = null;
        }
        if (this.amount > 0.0d) {
            this.currentExpense.setExpenseTypeName(this.selectedExpenseType.getPrompt());
            this.currentExpense.setExpenseCategory(this.selectedExpenseType.getCategory());
            // This repeats the type id set at the top, alongside the name and category.
            this.currentExpense.setTypeId("" + this.selectedExpenseType.getTypeId());
            AttendeeUtils.ensureDefaultReportOwner(this.currentExpense, this);
            this.attachmentPending = false;
            fetchContextSegmentsIfNeeded();
        }
    }

    /**
     * Clears attachments only when exactly one of the previous item and the new type has a capture
     * rule, and a previous item exists. For example, rule ids 5 then 0 clear them. Rule ids 5 then
     * 7, or 0 then 0, keep them.
     */
    private void refreshAttendeesAfterTypeChange() {
        Logger.logMessage(this.logTag, "updateAttendeesAfterTypeChange", "Start");
        boolean hasCaptureRule = false;
        boolean selectedHasRule = false;
        if (this.selectedItem != null && this.selectedItem.getDataCaptureRuleId() != 0) {
            hasCaptureRule = true;
        }
        if (this.selectedExpenseType != null && this.selectedExpenseType.getDataCaptureRuleId() != 0) {
            selectedHasRule = true;
        }
        if (!hasCaptureRule || !selectedHasRule) {
            if (hasCaptureRule || selectedHasRule) {
                if (this.selectedItem != null) {
                    AppState.getInstance().clearAttachments();
                }
            }
        }
        Logger.logMessage(this.logTag, "updateAttendeesAfterTypeChange", "End");
    }

    private void checkAllowedAmount() {
        Logger.logMessage(this.logTag, "checkAllowedAmount", "Start");
        Expense expense = this.currentExpense;
        if (expense == null) {
            return;
        }
        expense.findPolicyMatches();
        // A full recalculation runs only when the check is enabled, in neither history nor
        // approval mode, and no policy line is linked. Otherwise the receipt amount is only
        // reformatted, and in history or approval mode nothing is touched.
        if (!this.amountCheckEnabled || this.historyMode || this.approvalMode || expense.getPolicyLineId() != 0) {
            if (!this.historyMode && !this.approvalMode) {
                expense.setAmountDisplay(CurrencyUtils.formatAmount(expense.getReceiptAmount(), expense.getCurrencyCode()));
            }
        } else {
            expense.recalculateAmounts();
        }
        // This is an exact double comparison: 10.0 allowed against 10.0 receipt counts as
        // unchanged. When the amounts are equal, allowedAmount keeps its previous value.
        this.amountChanged2 = expense.getAllowedAmount() != expense.getReceiptAmount();
        if (this.amountChanged2) {
            this.allowedAmount = expense.getAllowedAmount();
        }
        Logger.logMessage(this.logTag, "checkAllowedAmount", "End");
    }

    /**
     * Blanks every segment that depends on the given one, both in the expense attributes and in
     * the matching pair. This stops a dependent value from outliving the parent it was chosen
     * under.
     */
    private void updateDependentSegmentValues(DffValueSet dffValueSet) {
        ArrayList<String> dependentSegments = ExpenseRepository.getInstance().getDependentSegmentValues(dffValueSet.getSegmentIdentifier());
        Logger.logMessage(this.logTag, "updateDependentSegmentValues", "Total Dependent Segments: " + dependentSegments.size());
        if (dependentSegments.size() > 0) {
            Iterator<String> it = dependentSegments.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String segmentIdentifier = it.next();
                DffValueSet dff = ExpenseRepository.getInstance().findDffBySegments(segmentIdentifier, "AP_EXPENSE_REPORT_LINES");
                if (dff != null) {
                    String applicationColumn = dff.getApplicationColumn();
                    String[] split = applicationColumn.split("ATTRIBUTE");
                    if (split.length > 1) {
                        Integer.parseInt(split[1]);
                    }
                    StringPair dffValueSetCombination = findDffValueSetCombination(applicationColumn);
                    if (dffValueSetCombination != null) {
                        Logger.logMessage(this.logTag, "updateDependentSegmentValues", "DffValueSetCombination: " + dffValueSetCombination.toString());
                        // The pair is changed in place, so it is reset even when indexOf does not
                        // find it.
                        dffValueSetCombination.setFirst("");
                        int indexOf = this.dffAttributes2.indexOf(dffValueSetCombination);
                        Logger.logMessage(this.logTag, "updateDependentSegmentValues", "DffValueSetCombination: " + indexOf);
                        if (indexOf != -1) {
                            this.dffAttributes2.set(indexOf, dffValueSetCombination);
                        }
                    } else {
                        Logger.logMessage(this.logTag, "updateDependentSegmentValues", "DffValueSetCombination: " + dffValueSetCombination);
                    }
                    // The attribute is cleared whether or not a pair was found.
                    this.currentExpense.setAttribute(applicationColumn, "");
                }
            }
        }
    }

    /**
     * Downloads context segments for the current type name only when DFFs are enabled, more than
     * 10 contexts exist, and this context is known but not yet downloaded. It prefers the selected
     * type's prompt over the name stored on the expense.
     */
    private void fetchContextSegmentsIfNeeded() {
        String contextName;
        this.attachmentPending = false;
        if (this.selectedExpenseType != null) {
            contextName = this.selectedExpenseType.getPrompt();
        } else if (this.currentExpense != null) {
            contextName = this.currentExpense.getExpenseTypeName();
        } else {
            contextName = null;
        }
        if (contextName == null) {
            return;
        }
        ArrayList<DffContext> contexts = DbWorker.getExmExpensesContexts();
        DffContext dffContext = DbWorker.findDffContext(contextName);
        if (!DffUtils.isDffEnabled() || contexts.size() <= 10 || dffContext == null || dffContext.isDownloaded()) {
            return;
        }
        if (!DateUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.not_connected_to_network, Toast.LENGTH_LONG).show();
            return;
        }
        // The progress bar shown here is hidden only in onDownloadFinished.
        toggleProgressBarDialogVisibility(this.progressFragment, true);
        Toast.makeText(this, getResources().getString(R.string.downloading_context_segments), Toast.LENGTH_SHORT).show();
        // The observer is tied to this activity's lifecycle.
        this.attachmentTaskHelper.queryBoolean(contextName, true).observe(this, downloaded -> onDownloadFinished(downloaded));
    }

    /**
     * A null type needs no confirmation.
     */
    private boolean confirmTypeChange(ExpenseType expenseType) {
        if (expenseType == null) {
            return true;
        }
        ArrayList attachments = AppState.getInstance().getAttachments();
        if (attachments != null && !attachments.isEmpty()) {
            // With no active rate, both flags stay false, so any "Employee" or "Non employee"
            // attendee raises the dialog. Attendees of any other type never trigger it.
            Policy activeRate = AttendeeUtils.findActiveRate(expenseType, this.currentExpense.getSubmittedDate());
            boolean allowEmployee = activeRate != null && AttendeeUtils.allowsEmployeeAttendees(activeRate);
            boolean allowNonEmployee = activeRate != null && AttendeeUtils.allowsNonEmployeeAttendees(activeRate);
            // The dialog is needed only when exactly one kind, or neither kind, is allowed.
            if (allowEmployee && allowNonEmployee) {
                return true;
            }
            for (ExpenseAttendee expenseAttendee : (ArrayList<ExpenseAttendee>) attachments) {
                if ((!allowEmployee && "Employee".equals(expenseAttendee.getAttendeeType())) || (!allowNonEmployee && "Non employee".equals(expenseAttendee.getAttendeeType()))) {
                    // All attendees go unless one of the still allowed kind stays
                    boolean allRemoved = true;
                    if (allowEmployee || allowNonEmployee) {
                        for (ExpenseAttendee other : (ArrayList<ExpenseAttendee>) attachments) {
                            if ((!allowEmployee && "Non employee".equals(other.getAttendeeType())) || (!allowNonEmployee && "Employee".equals(other.getAttendeeType()))) {
                                allRemoved = false;
                                break;
                            }
                        }
                    }
                    // Returning false means the type is not applied yet. Only the dialog's
                    // positive button applies it, through applyTypeChangeAndRefresh; the negative
                    // button leaves the type and the attendees unchanged.
                    new AlertDialog.Builder(this).setTitle("Change type").setMessage(allRemoved ? "Attendees added to the expense will be removed if you select this expense type. Do you want to continue?" : "You will invalidate some of the attendees added if you select this expense type. Do you want to continue?").setPositiveButton(android.R.string.yes, (dialogInterface, i) -> applyTypeChangeAndRefresh(allowEmployee, attachments, allowNonEmployee, expenseType, dialogInterface, i)).setNegativeButton(android.R.string.no, (DialogInterface.OnClickListener) null).setIcon(17301543).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * imageList ends up holding at most one schedule. That is the first header whose policy id
     * matches the type and that is active on the submitted date. A fresh list is used, so the list
     * is left empty when nothing matches.
     */
    private void updatePolicyInformationAfterTypeChange() {
        Logger.logMessage(this.logTag, "updatePolicyInformationAfterTypeChange", "Start");
        this.imageList = new ArrayList<>(0);
        int policyCount = 0;
        if (ExpenseRepository.getInstance().getPolicyHeaders() != null) {
            policyCount = ExpenseRepository.getInstance().getPolicyHeaders().size();
        }
        for (int i = 0; i < policyCount; i++) {
            PolicySchedule schedule = (PolicySchedule) ExpenseRepository.getInstance().getPolicyHeaders().get(i);
            if (this.selectedExpenseType != null && schedule != null && schedule.getPolicyId() == this.selectedExpenseType.getCompanyPolicyId() && schedule.isActiveOn(this.currentExpense.getSubmittedDate())) {
                this.imageList.add(schedule);
                break;
            }
        }
        Logger.logMessage(this.logTag, "updatePolicyInformationAfterTypeChange", "End");
    }

    /**
     * Both coarse and fine location permission must be granted. Offline, a toast appears only
     * while gpsFailureShown is false.
     */
    private void fetchGpsLocationIfPermitted() {
        if (checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0 || checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
            return;
        }
        if (!DateUtils.isNetworkConnected(this)) {
            if (!this.gpsFailureShown) {
                Toast.makeText(this, R.string.failed_fetching_gps_location_no_network_connection, Toast.LENGTH_LONG).show();
                return;
            }
            return;
        }
        requestGpsLocation();
    }

    /**
     * Nothing is fetched when either value is null, when the two are equal, or when offline. Note
     * that value2 is passed to the rate fetch before value1.
     */
    private void fetchDataForDates(Date date, String value1, String value2) {
        if (value2 == null || value1 == null) {
            return;
        }
        if (value1.equals(value2)) {
            return;
        }
        if (!DateUtils.isNetworkConnected(this)) {
            return;
        }
        // The progress dialog is dismissed in onCurrencyRateFetched.
        showProgressDialog(getResources().getString(R.string.background_event_processing_data));
        this.attachmentSelector.fetchCurrencyRates(date, value2, value1).observe(this, rateResult -> onCurrencyRateFetched(rateResult));
    }

    /**
     * Without downloaded project data, the result is `{ "SyncedProjects": []}`. Entries are
     * separated by a comma placed before every element but the first.
     */
    private String buildSearchedProjectsJson() {
        int i;
        StringBuilder sb = new StringBuilder();
        ExpenseJsonSerializer gSerilizer = new ExpenseJsonSerializer();
        if (!DateUtils.isProjectsDataDownloaded(getApplicationContext())) {
            sb.append("{ \"SyncedProjects\": [");
        } else {
            LongSparseArray<Project> searchedProjects = new LongSparseArray();
            sb.append("{ \"SearchedProjects\": [");
            boolean first = true;
            for (int i2 = 0; i2 < searchedProjects.size(); i2 = i) {
                Project project2 = searchedProjects.get(searchedProjects.keyAt(i2));
                sb.append(!first ? "," : "");
                sb.append(gSerilizer.objectToJson(project2));
                i = i2 + 1;
                first = false;
            }
        }
        sb.append("]}");
        return sb.toString();
    }

    /**
     * The last known location can be null; that case shows the same failure toast as an error
     * does.
     */
    private void requestGpsLocation() {
        this.dataBindingHelper.getLastLocation().addOnSuccessListener(this, new LocationCallback<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    DetailViewController.this.setCurrentLocation(latitude, longitude);
                } else if (!DetailViewController.this.gpsFailureShown) {
                    Toast.makeText(DetailViewController.this, DetailViewController.this.getResources().getString(R.string.use_gps_location_failure_message), Toast.LENGTH_LONG).show();
                }
            }
        }).addOnFailureListener(this, new FailureCallback() {
            @Override
            public void onFailure(Exception e) {
                if (!DetailViewController.this.gpsFailureShown) {
                    Toast.makeText(DetailViewController.this, DetailViewController.this.getResources().getString(R.string.use_gps_location_failure_message), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Returns the first DFF whose application column is "ATTRIBUTE" plus the given number, for
     * example 3 gives "ATTRIBUTE3". Null entries are skipped, and null is returned when nothing
     * matches.
     */
    private DffValueSet findDffForColumn(int i) {
        DffValueSet dffValueSet;
        Logger.logMessage(this.logTag, "getDffForApplicationColumn", "Start");
        String attribute = "ATTRIBUTE" + i;
        int totalDffs = this.dffFields != null ? this.dffFields.size() : 0;
        Logger.logMessage(this.logTag, "getDffForApplicationColumn", "Total Segments: " + totalDffs);
        int i2 = 0;
        while (true) {
            if (i2 < totalDffs) {
                DffValueSet dffField = this.dffFields.get(i2);
                if (dffField != null && attribute.equals(dffField.getApplicationColumn())) {
                    dffValueSet = dffField;
                    break;
                }
                i2++;
            } else {
                dffValueSet = null;
                break;
            }
        }
        Logger.logMessage(this.logTag, "getDffForApplicationColumn", "End");
        Logger.logMessage(this.logTag, "getDffForApplicationColumn", "Matched DffDO: " + dffValueSet);
        return dffValueSet;
    }

    /**
     * Returns the first pair whose first value equals str, or null. Every pair must have a
     * non-null first value.
     */
    private StringPair findDffValueSetCombination(String str) {
        if (this.dffAttributes2 == null || this.dffAttributes2.size() == 0) {
            return null;
        }
        for (int i = 0; i < this.dffAttributes2.size(); i++) {
            StringPair stringPair = this.dffAttributes2.get(i);
            if (stringPair.getFirst().equals(str)) {
                return stringPair;
            }
        }
        return null;
    }

    /**
     * Keeps the started lookup task; this activity receives its result as the listener.
     */
    private void setCurrentLocation(double d, double d2) {
        this.attachmentCallbacks = TaskLauncher.lookupLocation(this, d, d2, this);
    }

    /**
     * The first option starts a scan; the second attaches via performAttach.
     */
    private void onViewButtonClicked(AlertDialog dialog, View view) {
        performScan();
        dialog.dismiss();
    }

    private void onEditButtonClicked(AlertDialog dialog, View view) {
        performAttach();
        dialog.dismiss();
    }

    private static void onCancelOptionClicked(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * attachmentPending becomes true whether or not the download succeeded. On success, segments
     * are reloaded before recreate() so the rebuilt screen uses them.
     */
    private void onDownloadFinished(Boolean downloaded) {
        toggleProgressBarDialogVisibility(this.progressFragment, false);
        this.attachmentPending = true;
        // Unboxing fails if the observed value is null.
        if (downloaded) {
            Toast.makeText(this, getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
            loadDffSegments();
            recreate();
        } else {
            Toast.makeText(this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean isNonEmployeeAttendee(ExpenseAttendee expenseAttendee) {
        return "Non employee".equals(expenseAttendee.getAttendeeType());
    }

    /**
     * Filters the attendee list in place before the type is applied, so the new type only sees the
     * allowed kinds. The screen is then recreated to show the result. The which argument is not
     * read.
     */
    private void applyTypeChangeAndRefresh(boolean allowEmployee, ArrayList attendeeList, boolean allowNonEmployee, ExpenseType expenseType, DialogInterface dialog, int which) {
        if (!allowEmployee) {
            attendeeList.removeIf((Predicate<ExpenseAttendee>) DetailViewController::isEmployeeAttendee);
        }
        if (!allowNonEmployee) {
            attendeeList.removeIf((Predicate<ExpenseAttendee>) DetailViewController::isNonEmployeeAttendee);
        }
        this.currentExpense.setAttendees(attendeeList);
        AppState.getInstance().clearAttachments();
        AppState.getInstance().addAttachments(attendeeList);
        applySelectedType(expenseType);
        recreate();
    }

    private static boolean isEmployeeAttendee(ExpenseAttendee expenseAttendee) {
        return "Employee".equals(expenseAttendee.getAttendeeType());
    }

    /**
     * A null or zero rate changes nothing. For a usable rate such as 1.25, the text "1.25" is
     * stored as both the exchange rate and the card number, and the screen is recreated. The
     * dialog is always dismissed.
     */
    private void onCurrencyRateFetched(RateResult rateResult) {
        if (rateResult != null && rateResult.getRate() != 0.0d) {
            String rateText = "" + rateResult.getRate();
            this.currentExpense.setExchangeRate(rateText);
            this.currentExpense.setCardNumber(rateText);
            recreate();
        }
        dismissProgressDialog();
    }

    /**
     * Ignores a cancelled pick, a missing path, and files over 10 MB. It reads the stored
     * attachmentPath field, not the returned intent.
     */
    private void onFileSelected(ActivityResult activityResult) {
        if (activityResult.getResultCode() != RESULT_OK) {
            return;
        }
        if (this.attachmentPath == null) {
            return;
        }
        if (AttachmentUtils.getFileSizeMb(this.attachmentPath) > 10.0f) {
            // The limit is inserted into the message as the text "10.0".
            Toast.makeText(this.appContext, DateUtils.fillPlaceholder(getResources().getString(R.string.file_size_limit_reached), "10.0"), Toast.LENGTH_SHORT).show();
            return;
        }
        showImagePreview(this.attachmentPath);
    }

    /**
     * When scanning is disabled, the options dialog is skipped and the attach step starts
     * directly.
     */
    private void onPhotoActionSelected(DialogInterface dialogInterface, int which) {
        if (ExpenseFieldRules.isScanDisabled()) {
            performAttach();
        } else {
            showImageOptionsDialog();
        }
    }
}
