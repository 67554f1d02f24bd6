package com.oracle.expenses;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.oracle.Expenses.R;
import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.Logger;
import data.DataRepository;
import data.DataSource;
import java.util.ArrayList;
import java.util.Date;
import permission.PermissionHelper;
import app.viewmodel.BooleanQueryViewModel;
import app.viewmodel.CurrencyRateViewModel;
import app.viewmodel.ViewModelFactory;

/**
 * This class controls the details activity.
 */
public class DetailViewController extends ExpensesBaseActivity implements GestureDetector.OnGestureListener, LocationGeocodeTask.GeocodeCallback {

    /**
     * These codes route results in onRequestPermissionsResult and must stay distinct.
     */
    private static final int REQUEST_DETAILS_PERMISSIONS = 3000;
    private static final int REQUEST_LOCATION_PERMISSIONS = 4000;

    private ExpenseProfile userProfile = null;

    private Expense capturedExpense = null;
    private Expense currentExpense = null;

    private ExpenseTypeItem selectedTemplate = null;
    private ExpenseTypeItem currentTrip = null;

    private Currency currency = null;
    private Currency selectedCurrency = null;

    private Project currentProject = null;
    private Project selectedProject = null;

    private Project defaultProject = null;

    private ExpenditureOrg currentExpenditureOrg = null;
    private ExpenditureOrg selectedExpenditureOrg = null;
    private ExpenditureOrg defaultExpenditureOrg = null;

    private Task selectedTask = null;
    private Task defaultTask = null;

    private TaxCode currentTaxCode = null;
    private TaxCode selectedTaxCode = null;

    private CompanyCostCenter selectedCostCenter = null;
    private CompanyCostCenter lastCostCenter = null;

    private ArrayList<ExpenseType> ouOptions = new ArrayList<>(0);
    private ArrayList<ExpenseTypeItem> templates = new ArrayList<>(0);
    private ArrayList<Currency> currencies = new ArrayList<>(0);
    private ArrayList<Territory> territories = new ArrayList<>(0);
    private ArrayList<Project> projects = new ArrayList<>(0);
    private ArrayList<ExpenditureOrg> expenditureOrgs = new ArrayList<>(0);
    private ArrayList<DffFieldData> dffAttributes = new ArrayList<>(0);
    private ArrayList<TaxCode> taxCodes = new ArrayList<>(0);
    private ArrayList<CompanyCostCenter> costCenters = new ArrayList<>(0);

    private boolean hasEmptyField = false;
    private boolean canAccessCompanyCc = false;
    private boolean detailsCleared = false;
    private boolean dffChanged = false;
    private boolean attachmentsPending = false;
    private int intentOrigin = -1;
    private int originalIntentOrigin = -1;
    private int activeFragmentId = -1;
    private double serverVersion = 0.0;

    private String logTag = "DetailViewController";
    private String additionalRates = null;
    private String defaultAmountValue = "-9.9";
    private String lastUsedProject = null;
    private String lastUsedExpenditureOrg = null;
    private String lastUsedTask = null;
    private String lastUsedAward = null;
    private String lastUsedCompany = null;
    private String lastUsedCostCenter = null;

    private DataSource dataBindingHelper;
    private BooleanQueryViewModel attachmentTaskHelper;
    private CurrencyRateViewModel attachmentSelector;
    private LinearLayout itemizationLayout;

    private LocationGeocodeTask geocodeTask;
    private LocationManager locationManager = null;
    private GestureDetector gestureDetector;

    private ArrayList<Integer> accessoryFragmentIds = null;
    private FieldFactoryFragments categoryPicker = null;

    private Intent launchIntent = getIntent();

    private boolean detailViewForMileage = false;

    /**
     * Static, so the value is shared by every instance of this activity in the process.
     */
    private static int globalSwipeVariable = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger.logMessage(logTag, "onCreate", "Start");

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_view_controller);

        initProgressDialog();

        attachmentTaskHelper = new ViewModelProvider(this,
                new ViewModelFactory()).get(BooleanQueryViewModel.class);

        attachmentSelector = new ViewModelProvider(this,
                new ViewModelFactory()).get(CurrencyRateViewModel.class);

        defaultAmountValue = "-9.9";

        gestureDetector = new GestureDetector(this, this);
        dataBindingHelper = DataRepository.getInstance(this);

        currentExpense = new Expense("Expense").createDefaultExpense();
        capturedExpense = new Expense("Expense").createDefaultExpense();

        // Debugging
        Logger.logMessage(logTag, "onCreate",
                "Parent Expense: " + capturedExpense);
        Logger.logMessage(logTag, "onCreate",
                "Expense: " + capturedExpense);

        itemizationLayout = findViewById(R.id.activity_detail_view_controller_itemization_holder_linear_layout);

        ArrayList<ListItem> profileAttributes = ExpenseRepository.getInstance().getProfileAttributes();

        // A null list is treated like an empty one, so the profile fields keep their defaults.
        int profileCount = profileAttributes != null ? profileAttributes.size() : 0;

        if (profileCount > 0) {

            // Only the first profile attribute is used, and it must be an ExpenseProfile or the
            // cast fails.
            ExpenseProfile profile = (ExpenseProfile) profileAttributes.get(0);

            // Check to avoid walking a null object for profile (NPE)
            if (profile != null) {

                userProfile = profile;

                String version = userProfile.getServerVersion();

                if (version != null) {

                    // The version must parse as a decimal number. A profile without one gives 0.0,
                    // which turns off location tracking further down.
                    serverVersion = Double.valueOf(version);

                } else {

                    serverVersion = 0.0;
                }

                canAccessCompanyCc = userProfile.isCanAccessCompanyCc();

                defaultProject = ExpenseRepository.getInstance().findProjectByName(userProfile.getLastUsedProjectName());

                // The task and expenditure org defaults are looked up only when the last used
                // project name resolves to a project. Otherwise both stay null.
                defaultTask = defaultProject == null ? null : ExpenseRepository.getInstance().findTaskByName(defaultProject.getProjectId(), userProfile.getLastUsedTaskName());

                defaultExpenditureOrg = defaultProject != null ? ExpenseRepository.getInstance().findExpenditureOrg(userProfile.getLastUsedExpenditureOrgName()) : null;

                // Start, Pre existing profile attributes
                lastUsedProject = userProfile.getLastUsedProjectName();
                lastUsedTask = userProfile.getLastUsedTaskName();
                lastUsedExpenditureOrg = userProfile.getLastUsedExpenditureOrgName();
                lastUsedAward = userProfile.getLastUsedAwardName();
                lastUsedCompany = userProfile.getLastUsedCompanyName();
                lastUsedCostCenter = userProfile.getLastUsedCostCenterName();

                Logger.logMessage(logTag, "onCreate",
                        "Profile Attributes defaultProject: " + (defaultProject == null ? "" : defaultProject.getProjectName()));
                Logger.logMessage(logTag, "onCreate",
                        "Profile Attributes defaultTask: " + (defaultTask == null ? "" : defaultTask.getTaskName()));
                Logger.logMessage(logTag, "onCreate",
                        "Profile Attributes lastUsedExpenditureOrgAtTheStart: " + lastUsedExpenditureOrg);
                Logger.logMessage(logTag, "onCreate",
                        "Profile Attributes serverVersion: " + serverVersion);
                Logger.logMessage(logTag, "onCreate",
                        "Profile Attributes canAccessCompanyCc: " + canAccessCompanyCc);

                // OU options are cast to ExpenseType one at a time and appended to the list.
                int ouOptionsCount = userProfile.getOuOptions() != null ? userProfile.getOuOptions().size() : 0;

                for (int i = 0; i < ouOptionsCount; i++) {

                    this.ouOptions.add((ExpenseType) userProfile.getOuOptions().get(i));
                }
            }
        }

        launchIntent = getIntent();
        Intent intent = getIntent();

        String mileage = intent.getStringExtra("DetailViewForMileage");

        // When the detail view is opened for mileage, only the templates
        // with a mileage type are shown
        detailViewForMileage = DateUtils.parseYesNo(mileage);

        originalIntentOrigin = intent.getIntExtra("IntentOriginActivity", 0);

        Logger.logMessage(logTag, "onCreate",
                "Original Intent Originated From: " + originalIntentOrigin);

        // Progress messages are logged only while AppState.canProceed() holds.
        if (AppState.getInstance().canProceed()) {

            Logger.logMessage(logTag, "onCreate",
                    "Profile Attributes and OU Options Set");
        }

        ArrayList<ListItem> templateItems = ExpenseRepository.getInstance().getTemplates();

        int templatesCount = templateItems != null ? templateItems.size() : 0;

        for (int i = 0; i < templatesCount; i++) {

            ExpenseTypeItem expenseTypeItem = (ExpenseTypeItem) templateItems.get(i);

            // Templates are checked against the expense's departure time, or the current time when
            // it has none. In mileage mode only usable templates with a mileage type are kept;
            // otherwise every usable template is kept.
            Date date = currentExpense.getDepartureTime() != null ? currentExpense.getDepartureTime(): new Date();

            if (expenseTypeItem.isUsableOn(date)) {

                if (! detailViewForMileage ||
                        (detailViewForMileage && expenseTypeItem.hasMileageType())) {

                    templates.add(expenseTypeItem);
                }
            }
        }

        if (AppState.getInstance().canProceed()) {

            Logger.logMessage(logTag, "onCreate",
                    "Templates and Types Set");
        }

        // With no matching template, the expense keeps its template id and the selection fields
        // stay null.
        ExpenseTypeItem activeTemplate = ExpenseTypeItem.selectTemplate(currentExpense, templates);

        if (activeTemplate != null) {

            selectedTemplate = activeTemplate;

            currentTrip = activeTemplate;

            currentExpense.setExpenseTemplateId(String.valueOf(activeTemplate.getTemplateId()));
        }

        ArrayList<ListItem> currencies = ExpenseRepository.getInstance().getCurrencies();

        int currenciesCount = currencies != null ? currencies.size() : 0;

        for (int i = 0; i < currenciesCount; i++) {

            Currency currency = (Currency) currencies.get(i);

            this.currencies.add(currency);

            // If several currencies share the expense's code, the last one in the list is
            // selected.
            if (currency.getCurrencyCode()
                    .equals(currentExpense.getCurrencyCode())) {

                this.currency = currency;

                selectedCurrency = currency;
            }
        }

        if (AppState.getInstance().canProceed()) {

            Logger.logMessage(logTag, "onCreate",
                    "Currencies Set");
        }

        ArrayList<ListItem> territoryCurrencies = ExpenseRepository.getInstance().getTerritoryCurrencies();

        int territoryCurrenciesCount = territoryCurrencies != null ? territoryCurrencies.size() : 0;

        for (int i = 0; i < territoryCurrenciesCount; i++) {

            Territory territory = (Territory) territoryCurrencies.get(i);

            territories.add(territory);
        }

        if (AppState.getInstance().canProceed()) {

            Logger.logMessage(logTag, "onCreate",
                    "Territories Set");
        }

        ArrayList<ListItem> projectElements = ExpenseRepository.getInstance().getProjects();

        int projectsCount = projectElements != null ? projectElements.size() : 0;

        // Handle Default "None" Project Selection
        Project project = new Project();

        project.setProjectId(-1L);

        project.setProjectName("None");

        project.setTaskId(-1L);

        project.setTaskName("");

        projects.add(project);

        for (int i = 0; i < projectsCount; i++) {

            Project tProject = (Project) projectElements.get(i);

            projects.add(tProject);
        }

        Project actualProject = currentExpense.getProject();

        // currentProject keeps its null start value when the expense has no project.
        currentProject = actualProject == null ? currentProject : Project.copy(actualProject);

        selectedProject = Project.copy(actualProject);

        // selectedTask is set only when both a current project and an expense task exist.
        if (currentProject != null && currentExpense.getTask() != null) {

            Task task = currentExpense.getTask();

            selectedTask = task == null ? selectedTask : task;
        }

        Logger.logMessage(logTag, "onCreate",
                "Project id: " + currentExpense.getProjectId());
        Logger.logMessage(logTag, "onCreate",
                "Task id: " + currentExpense.getTaskId());
        Logger.logMessage(logTag, "onCreate",
                "Project: " + currentExpense.getProject());
        Logger.logMessage(logTag, "onCreate",
                "Task: " + currentExpense.getTask());
        Logger.logMessage(logTag, "onCreate",
                "selectedProjectDO: " + currentProject);
        Logger.logMessage(logTag, "onCreate",
                "selectedTaskDO: " + selectedTask);

        ArrayList<ListItem> orgElements = ExpenseRepository.getInstance().getExpenditureOrgs();

        int orgCount = orgElements != null ? orgElements.size() : 0;

        for (int i = 0; i < orgCount; i++) {

            ExpenditureOrg expenditureOrg = (ExpenditureOrg) orgElements.get(i);

            // Null entries are dropped. The org whose name equals the expense's expenditure org
            // becomes both current and selected, and the last one wins on duplicates.
            if (expenditureOrg != null) {

                expenditureOrgs.add(expenditureOrg);

                if (expenditureOrg.getName() != null
                        && (expenditureOrg.getName()
                        .equals(currentExpense.getExpenditureOrg()))) {

                    currentExpenditureOrg = expenditureOrg;

                    selectedExpenditureOrg = expenditureOrg;
                }
            }
        }

        if (AppState.getInstance().canProceed()) {

            Logger.logMessage(logTag, "onCreate",
                    "Projects Set");
        }

        // An exception anywhere in this block leaves the cost center fields as far as they got,
        // and the rest of onCreate still runs.
        try {

            boolean selected = false;

            ArrayList<ListItem> costCenterItems = ExpenseRepository.getInstance().getCompanyCostCenters();

            int costCenterCount = costCenterItems != null ? costCenterItems.size() : 0;

            for (int i = 0; i < costCenterCount; i++) {

                CompanyCostCenter costCenter = (CompanyCostCenter) costCenterItems.get(i);

                costCenters.add(costCenter);

                // Cost center defaulting takes the first rule that matches, and the selected flag
                // blocks every later match. Rule one applies only at index 1, the second entry,
                // when the profile has the company segment disabled and the expense has no company
                // segment. Throughout this block null, "EXMNULL", "null" and "" all count as no
                // value.
                if (i == 1 && !selected && userProfile != null
                        && "Y".equals(userProfile.getIsCompanySegmentDisabled())
                        && (currentExpense.getCompanySegment() == null
                        || "EXMNULL".equals(currentExpense.getCompanySegment())
                        || "null".equals(currentExpense.getCompanySegment())
                        || "".equals(currentExpense.getCompanySegment()))) {

                    selectedCostCenter = CompanyCostCenter.copy(costCenter);

                    lastCostCenter = CompanyCostCenter.copy(costCenter);

                    if (AppState.getInstance().canProceed()) {

                        Logger.logMessage(logTag, "onCreate",
                                "Company cost center option 1 defaulted");
                    }

                    selected = true;

                } else if ((!selected && costCenter.getCompanyId() != null
                        && costCenter.getCompanyId().equals(currentExpense.getCompanySegment()))
                        && (currentExpense.getCostCenter() == null
                        || "EXMNULL".equals(currentExpense.getCostCenter())
                        || "null".equals(currentExpense.getCostCenter())
                        || "".equals(currentExpense.getCostCenter()))) {

                    selectedCostCenter = CompanyCostCenter.copy(costCenter);

                    lastCostCenter = CompanyCostCenter.copy(costCenter);

                    if (AppState.getInstance().canProceed()) {

                        Logger.logMessage(logTag, "onCreate",
                                "Company cost center option 2 defaulted");
                    }

                    selected = true;

                } else if (!selected && costCenter.getCompanyId() != null
                        && costCenter.getCompanyId().equals(currentExpense.getCompanySegment())
                        && (costCenter.getCostCenterId() != null
                        && costCenter.getCostCenterId().equals(currentExpense.getCostCenter()))) {

                    selectedCostCenter = CompanyCostCenter.copy(costCenter);

                    lastCostCenter = CompanyCostCenter.copy(costCenter);

                    if (AppState.getInstance().canProceed()) {

                        Logger.logMessage(logTag, "onCreate",
                                "Company cost center option 3 defaulted");
                    }

                    selected = true;
                }
            }

            // Runs after the loop and only when an entry was selected. With the company segment
            // enabled but no last used company in the profile, both company and cost center read
            // "None". selectedCostCenter and lastCostCenter are always changed together.
            if (selectedCostCenter != null && lastCostCenter != null && userProfile != null
                    && !"Y".equals(userProfile.getIsCompanySegmentDisabled())
                    && (userProfile.getLastUsedCompanyName() == null
                    || "EXMNULL".equals(userProfile.getLastUsedCompanyName())
                    || "null".equals(userProfile.getLastUsedCompanyName())
                    || "".equals(userProfile.getLastUsedCompanyName()))) {

                selectedCostCenter.setCompanyId("None");
                lastCostCenter.setCompanyId("None");
                selectedCostCenter.setCostCenterId("None");
                lastCostCenter.setCostCenterId("None");

                if (AppState.getInstance().canProceed()) {

                    Logger.logMessage(logTag, "onCreate",
                            "Company cost center option 1 blanked");
                }
            }

            // Independent of the step above. A profile with no last used cost center blanks only
            // the cost center id, even when the company segment is disabled.
            if (selectedCostCenter != null && lastCostCenter != null && userProfile != null
                    && (userProfile.getLastUsedCostCenterName() == null
                    || "EXMNULL".equals(userProfile.getLastUsedCostCenterName())
                    || "null".equals(userProfile.getLastUsedCostCenterName())
                    || "".equals(userProfile.getLastUsedCostCenterName()))) {

                selectedCostCenter.setCostCenterId("None");

                lastCostCenter.setCostCenterId("None");

                if (AppState.getInstance().canProceed()) {

                    Logger.logMessage(logTag, "onCreate",
                            "Company cost center option 2 blanked");
                }
            }

            if (AppState.getInstance().canProceed()) {

                Logger.logMessage(logTag, "onCreate",
                        "CompanyCostCenter Set");
            }

        } catch (Exception e) {
        }

        ArrayList<ListItem> dffElements = ExpenseRepository.getInstance().getDffs();

        int dffElementsCount = dffElements != null ? dffElements.size() : 0;

        for (int i = 0; i < dffElementsCount; i++) {

            DffFieldData dffFieldData = (DffFieldData) dffElements.get(i);

            this.dffAttributes.add(dffFieldData);
        }

        Logger.logMessage(logTag, "onCreate",
                "Current expense (2): " + currentExpense);

        if (AppState.getInstance().canProceed()) {

            Logger.logMessage(logTag, "onCreate",
                    "DFF Set");
        }

        ArrayList<ListItem> taxElements = ExpenseRepository.getInstance().getTaxCodes();

        int taxElementsCount = taxElements != null ? taxElements.size() : 0;

        for (int i = 0; i < taxElementsCount; i++) {

            TaxCode taxCode = (TaxCode) taxElements.get(i);

            this.taxCodes.add(taxCode);

            // As with currencies, the last matching tax code wins. Writing the code back stores a
            // value equal to the one already on the expense.
            if (taxCode.getTaxCode()
                    .equals(currentExpense.getTaxCode())) {

                currentTaxCode = taxCode;

                selectedTaxCode = taxCode;

                currentExpense.setTaxCode(taxCode.getTaxCode());
            }
        }

        if (AppState.getInstance().canProceed()) {

            Logger.logMessage(logTag, "onCreate",
                    "Tax Codes Set");
        }

            /* Intent Parsing */

        Logger.logMessage(logTag, "onCreate",
                "Current expense (3): " + currentExpense);

        intent = getIntent();

        // A missing extra reads as 0 and is stored. An explicit -1 keeps the previous value, which
        // is -1 on a new instance. For example, no extra gives 0, -1 gives -1, and 50030 gives
        // 50030.
        intentOrigin = (intent.getIntExtra("IntentOriginActivity", 0) != -1) ? intent
                .getIntExtra("IntentOriginActivity", 0) : intentOrigin;

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        Logger.logMessage(logTag, "onCreate",
                "Intent Originated From: " + intentOrigin);
        Logger.logMessage(logTag, "onCreate", "CurrentExpense TransactionLocation: " + currentExpense.getTransactionLocation());

        // The location is fetched only for these three origins and never in itemized mode, where
        // the extra equals "Y". It also needs the profile to report a server version above 0.0.
        if ((intentOrigin == 50035
                || intentOrigin == 50030
                || intentOrigin == 50025)
                && !"Y".equals(intent
                .getStringExtra("DetailViewInItemizedMode"))) {

            Logger.logMessage(logTag, "onCreate",
                    "Acquiring Current Location");

            // Location Tracking
            if (this.serverVersion > 0.0) {

                fetchGpsLocationIfPermitted();
            }
        } else {

            Logger.logMessage(logTag, "onCreate",
                    "No need to acquire current location");
        }

        RelativeLayout relativeLayout = findViewById(R.id.activity_detail_view_controller_container_relative_layout);

        relativeLayout.setBackgroundColor(ColorPalette.lightBackground);

        Logger.logMessage(logTag, "onCreate", "End");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        Logger.logMessage(logTag, "onDestroy",
                "Start");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);

        // The null check is needed because nothing in onCreate assigns geocodeTask.
        if (geocodeTask != null) {

            geocodeTask.cancel(true);
        }

        Logger.logMessage(logTag, "onDestroy",
                "End");
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(
            MotionEvent startEvent,
            MotionEvent endEvent,
            float velocityX,
            float velocityY) {

        Logger.logMessage(logTag, "onFling",
                "Start globalSwipeVariable:" + globalSwipeVariable);

        boolean result = false;

        // startEvent can be null on some platform versions. The catch logs that case, and the
        // fling is then reported as unhandled.
        try {

            // Screen coordinates grow down and to the right, so a positive xDiff is a rightward
            // swipe. A fling counts only when horizontal travel exceeds vertical travel and both
            // distance and speed pass 100. For example, 150 px leftward at 300 px/s calls
            // isSwipeLeft().
            float yDiff = endEvent.getY() - startEvent.getY();

            float xDiff = endEvent.getX() - startEvent.getX();

            if (Math.abs(xDiff) > Math.abs(yDiff)) {

                if (Math.abs(xDiff) > 100.0F
                        && Math.abs(velocityX) > 100.0F) {

                    if (xDiff > 0) {

                        result = isSwipeRight();
                    } else {

                        result = isSwipeLeft();
                    }
                }

            } else {

                if (Math.abs(yDiff) > 100.0F && Math.abs(velocityY) > 100.0F) {

                    // Vertical flings are not handled
                }
            }
        } catch (Exception e) {

            Logger.logException(logTag, "onFling", e);
        }

        Logger.logMessage(logTag, "onFling",
                "Start globalSwipeVariable:" + globalSwipeVariable);

        return result;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    protected void onNewIntent(Intent intent) {

        Logger.logMessage(logTag, "onNewIntent",
                "Start");

        // Only the stored intent is replaced, so later getIntent() calls see the new one. Extras
        // already read in onCreate are not parsed again.
        setIntent(intent);

        Logger.logMessage(logTag, "onNewIntent",
                "End");

        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {

        Logger.logMessage(logTag, "onPause",
                "Start");

        super.onPause();

        // Every pause clears these flags and sets the shared retry count to -1.
        this.detailsCleared = false;
        this.dffChanged = false;
        this.attachmentsPending = false;

        AppState.getInstance().setRetryCount(-1);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);

        Logger.logMessage(logTag, "onPause",
                "End");
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Logger.logMessage(logTag, "onRequestPermissionsResult",
                "Start");
        Logger.logMessage(logTag, "onRequestPermissionsResult",
                "Request Code: " + requestCode);

        switch (requestCode) {

            case REQUEST_DETAILS_PERMISSIONS: {

                // An empty result array, as after a cancelled request, counts as a denial, and the
                // camera is not started.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startCameraActivity();

                } else {

                    PermissionHelper.onPermissionDenied(this);
                }

                break;
            }

            case REQUEST_LOCATION_PERMISSIONS: {

                boolean locationAccepted = true;

                // Any single denied entry fails the request. An empty result array leaves it
                // accepted and shows no toast. A grant starts no location fetch from here.
                for (int result : grantResults) {

                    if (result == PackageManager.PERMISSION_DENIED) {

                        locationAccepted = false;

                        break;
                    }
                }

                if (!locationAccepted) {

                    Toast.makeText(this, "No permission to access location", Toast.LENGTH_LONG).show();
                }

                break;
            }

            default: {

                break;
            }
        }

        Logger.logMessage(logTag, "onRequestPermissionsResult",
                "End");
    }
}
