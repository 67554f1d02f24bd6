package com.oracle.expenses;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.widget.Toast;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import app.attachments.AttachmentUtils;
import app.attachments.ImageUtils;
import app.attrs.AppState;
import app.attrs.FieldDataList;
import app.attrs.Logger;
import app.attrs.StringPair;
import app.expense.db.DbWorker;
import db.ExpenseUtils;
import app.expense.db.JsonBuilder;
import app.expenses.network.NetworkUtils;
import permissions.PermissionHelper;
import app.utils.StringChecks;
import app.viewmodel.ExpenseViewModel;
import com.oracle.responsiveui.entry.ui.ExpenseEntryActivity;

import java.io.File;
import java.util.ArrayList;

public class ReportViewController extends ExpensesBaseActivity {
    private boolean fragmentsCreated = false;
    private boolean imageScreenVisible = false;
    private boolean progressVisible = false;
    private boolean expenseFeatureActive = false;
    private boolean attachmentPending = false;
    private boolean flagY = false;
    private boolean dataLoaded = false;
    private boolean isImageSelectPending = false;
    private boolean detailOpened = false;
    private boolean isFirstLoad = true;
    private boolean dirtyState = false;
    private boolean imageActionDisabled = false;

    private boolean dataLoaded2 = false;

    private boolean isResubmitted = false;

    private String reportName = null;
    private String progressMessage = null;
    private String currencyCode = null;
    private String purpose = null;
    private String reportOwner = null;

    private String justificationText = null;
    private String logTag = "ReportViewController";
    private String intentTransferData = "";
    private String description = "";
    private String purpose2 = "";
    private String reportNumber = "";
    private String project = "";
    private String approverId = "";
    private String approvalStatus = "";
    private String comments = "";
    private String approver = "";
    private String requester = "";
    private String listCapturedData = "";
    private String contextElementName = "";
    private String capturedReportData = "";

    private int currentRequestCode = 0;
    private int currentRequestCode2 = 0;
    private int expenseCount = 0;

    private int actionType = -1;
    private int pendingFragmentId = 0;
    private int currentReportRowId = -1;
    private int pickerSelectionIndex = -1;
    private int cordovaOrigin = -1;
    private int attributeIndex = 0;

    private Fragment currentFragment = null;

    private ArrayList<String> fieldNames = new ArrayList<String>(0);
    private ArrayList<String> fieldValues = new ArrayList<String>(0);
    private ArrayList<String> attachmentOptions = new ArrayList<String>(0);
    private ArrayList<String> fieldKeys = new ArrayList<String>(0);
    private ArrayList<String> fieldTypes = new ArrayList<String>(0);
    private ArrayList<String> expenseRowIds = new ArrayList<String>(0);

    private int[] attachmentIcons = new int[0];
    private int[] expenseRowIds2 = new int[0];

    private Fragment screenFragment = null;
    private Fragment detailFragment = null;
    private Fragment currentFragment2 = null;

    private ArrayList<DataObject> expenseFields = new ArrayList<DataObject>(0);
    private ArrayList<FieldDataList> attachmentFields = new ArrayList<FieldDataList>(0);
    private ArrayList<DataObject> displayRows = new ArrayList<DataObject>(0);
    private ArrayList<DffValueSet> dffSegments = new ArrayList<DffValueSet>(0);
    private ArrayList<DffValueSet> headerSegments = new ArrayList<DffValueSet>(0);
    private ArrayList<StringPair> attachments = new ArrayList<StringPair>(0);
    private ArrayList<Expense> attachmentObjects = new ArrayList<Expense>(0);

    private ExpenseTemplate defaultTemplate = null;
    private DffValue expenseHolder = null;
    private DffValue attachmentHolder = null;

    private ExpenseReport report = null;
    private PaymentMethod attachmentHelper = null;

    private double reportTotal = 0.00D;
    private double reportAmount = 0.00D;
    /**
     * This is the activity itself, captured when the field is initialised and used wherever a
     * Context is needed.
     */
    private final Context activityContext = this;
    private ExpenseProfile currentHeader = null;

    private FieldFactoryFragments expenseDisplayHelper = null;

    private ExpenseViewModel reportRepository;
    private String capturedImagePath;
    private Intent intent;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    private DffValueSet findDffForColumn(int attributeNumber) {
        Logger.logMessage(logTag, "getDffForApplicationColumn", "Start");
        // Columns are matched by name, e.g. attributeNumber 3 looks for "ATTRIBUTE3". The first
        // match wins, and null is returned when there are no segments or no match. Null entries
        // are skipped.
        String applicationColumn = "ATTRIBUTE" + attributeNumber;
        int size = this.headerSegments != null ? this.headerSegments.size() : 0;
        Logger.logMessage(logTag, "getDffForApplicationColumn", "Total Segments: " + size);
        DffValueSet dffValueSet = null;

        for (int i = 0; i < size; ++i) {
            DffValueSet tempDffValueSet = this.headerSegments.get(i);
            if (tempDffValueSet != null && applicationColumn.equals(tempDffValueSet.getApplicationColumn())) {
                dffValueSet = tempDffValueSet;
                break;
            }
        }

        Logger.logMessage(logTag, "getDffForApplicationColumn", "End");
        Logger.logMessage(logTag, "getDffForApplicationColumn", "Matched DffDO: " + dffValueSet);
        return dffValueSet;
    }

    // Get the attribute information that matches to the name
    private StringPair findColumnByName(String name) {
        if (this.attachments == null) {
            return null;
        } else if (this.attachments.size() == 0) {
            return null;
        } else {
            StringPair returnAttachment = null;

            for (int count = 0; count < this.attachments.size(); ++count) {
                StringPair attachment = this.attachments.get(count);
                // The first pair whose first value equals name is returned. Every entry and its
                // first value must be non-null, or this throws. A null name simply never matches.
                if (attachment.getFirst().equals(name)) {
                    returnAttachment = attachment;
                    break;
                }
            }

            return returnAttachment;
        }
    }

    // Get the DFF value sets and the current report as JSON structure
    private String buildReportJson() {
        JSONUtil jsonUtil = new JSONUtil();
        // The result is built by string concatenation. With value sets A (two values), B (none)
        // and C (one value) it comes out as {"DffValueSetValues": {"A": [a1, a2],"C":
        // [c1]},<search values>,"<report key>":[<report>]}.
        String json = "{";
        int dffValueSetCount = DataObjectFactory.getInstance().getAllDffValueSetValues().size();
        // The gate uses the global value-set count, but the loop walks headerSegments, so an empty
        // "DffValueSetValues": {} block can still be written. headerSegments must be non-null
        // whenever the count is above zero.
        if (dffValueSetCount > 0) {
            json = json + "\"DffValueSetValues\": {";

            int validCount = 0;
            for (int index = 0; index < this.headerSegments.size(); ++index) {
                DffValueSet dffValueSet = this.headerSegments.get(index);
                ArrayList<DffValue> dffValues = DataObjectFactory.getInstance().getDffValueSetValueSearchResults(dffValueSet.getValueSetId());
                StringBuilder jsonBuilder = new StringBuilder();
                if (dffValues != null && dffValues.size() > 0) {
                    // validCount puts commas only between value sets that actually have values, so
                    // skipped sets leave no stray commas.
                    if (validCount != 0) {
                        json = json + ",";
                    }
                    ++validCount;

                    boolean first = true;

                    for (Object dffObj: dffValues) {
                        DffValue dffValue = (DffValue) dffObj;
                        jsonBuilder.append(first ? "" : ", ");
                        jsonBuilder.append(jsonUtil.objectToJson(dffValue));
                        first = false;
                    }

                    // Only value sets that were written into the JSON are flagged active.
                    DataObjectFactory.getInstance().setDffActiveFlag(dffValueSet.getValueSetId(), true);
                    json = json + "\"" + dffValueSet.getValueSetId() + "\": [" + jsonBuilder.toString() + "]";
                }
            }

            json = json + "},";
        }

        // Add the search context JSON first before adding the actual DO
        json = json + DffValue.buildSearchValuesJson(this.headerSegments);
        json = json + ",";
        // Now add the JSON version of the actual DO
        json = json + "\"" + this.report.getJsonKey() + "\":[" + jsonUtil.objectToJson(this.report) + "]";
        json = json + "}";
        return json;
    }
    private void onSubmitConfirmed(DialogInterface dialog, int id) {
        // Confirming this dialog starts the report withdrawal.
        withdrawReport();
    }

    // Moves the expense and its attachments from the history tables back to the active ones
    private void deleteExpenseFromResubmitted(long expenseRowIdMaf, String dataFromCallback) {
        // Blank callback data is taken as success. Any other value only shows the failure toast.
        if(StringChecks.isBlankOrNull(dataFromCallback)) {
            removeExpenseRow(expenseRowIdMaf);
            int result;
            String reportQuery = "update reports_history set report_id=" + this.report.getExpenseReportId();
            result = DbWorker.execUpdate(reportQuery + ", amount=" + this.report.getReportTotalAmount() + " where report_rowid=" + this.report.getReportRowId());
            Logger.logMessage(this.logTag, "deleteExpenseFromResubmittedReports", "Expense Delete Status: " + result);
            String expenseHistoryQuery = "update expenses_history set report_rowid=0";
            result = DbWorker.execUpdate(expenseHistoryQuery);
            Logger.logMessage(this.logTag, "deleteExpenseFromResubmittedReports", "Expense Delete Status: " + result);
            // The row is copied into expenses before it is deleted from history, so it is never
            // missing from both tables. The copy relies on both tables having the same columns in
            // the same order.
            String selectQuery = "insert into expenses select * from expenses_history where expense_rowid = " + expenseRowIdMaf;
            result = DbWorker.executeInsert(selectQuery);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertAndDeleteExpenses(S) Result of Insert-Select Command: " + result);
            result = DbWorker.deleteRow("expenses_history", "expense_rowid", "" + expenseRowIdMaf);
            Logger.logMessage(this.logTag, "deleteExpenseFromResubmittedReports", "Expense Delete Status: " + result);
            // Attachments follow the same order: they are moved into the active table before their
            // history rows are deleted.
            DbWorker.insertAndDeleteAttachments("expense_attachments_history", "expense_attachments", "" + expenseRowIdMaf, true);
            int attachmentResult = DbWorker.deleteRow("expense_attachments_history", "expense_rowid", "" + expenseRowIdMaf);
            Logger.logMessage(this.logTag, "deleteExpenseFromResubmittedReports", "Attachments Delete Status: " + attachmentResult);
            // The in-memory expenses are rebuilt from the active table so the factory reflects the
            // row that was just moved.
            JsonBuilder additionalExpenditures = DbWorker.formResultSetFromDB3("expenses");
            DataObjectFactory factory = DataObjectFactory.getInstance();
            JSONUtil json = new JSONUtil();
            String expensesJson = additionalExpenditures.toJson();
            factory.buildExpenses(json, expensesJson, true);
            JsonBuilder reportsHistory = DbWorker.formResultSetFromDB3("reports_history");
            // The reports_history snapshot is sent after the command name and delimiter as a
            // single string.
            String[] commands = new String[]{ "SHOW_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITER" + reportsHistory.toJson() };
            DbWorker.negotiate(commands);
        }
        else {
            Toast.makeText(this.activityContext, "Failed to delete a expense from report", 0).show();
        }
        // The progress dialog is hidden and the screen is recreated whether the delete succeeded
        // or failed.
        this.expenseFeatureActive = false;
        toggleProgressBarDialogVisibility(this.currentFragment2, this.expenseFeatureActive);
        recreate();
        return;
    }

    private void saveCameraAttachment(String destinationPath, DialogInterface dialogInterface, int i) {
        resizeImageAttachment(destinationPath);
        Attachment recText = new Attachment("Attachment");
        recText.setImagePath(destinationPath);
        // The new attachment is kept in the AppState singleton, which outlives the instance that
        // recreate() replaces.
        AppState.getInstance().addReportItem(recText);
        recreate();
        return;
    }

    private void onCameraResult(ActivityResult result) {
        if(result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        if(capturedImagePath == null) {
            return;
        }
        try {
            String photoFilePath = capturedImagePath;
            float fileSizeMb = AttachmentUtils.getFileSizeMb(photoFilePath);
            // The limit is in megabytes and only sizes strictly above it are rejected, so a file
            // of exactly 10.0 MB is accepted. The "10.0" passed to the message must be kept in
            // step with this value.
            float limit = 10.0F;
            if(fileSizeMb > limit) {
                String message = DateUtils.fillPlaceholder(this.getResources().getString(com.oracle.Expenses.R.string.file_size_limit_reached), "10.0");
                Toast.makeText(this.activityContext, message, 0).show();
                return;
            } else {
                File photoFile = new File(capturedImagePath);
                boolean file = photoFile.exists();
                if(!file) {
                    return;
                }
                // The last path segment becomes the stored name, e.g. "/data/files/IMG_1.jpg"
                // gives "IMG_1.jpg". A path with no '/' splits into one part and gets a generated
                // timestamp name ending in ".jpg".
                String[] fileNameSplit = capturedImagePath.split("/");
                String fileName;
                if(fileNameSplit.length > 1) {
                    fileName = fileNameSplit[fileNameSplit.length - 1];
                } else {
                    fileName = AttachmentUtils.buildTimestampName() + ".jpg";
                }

                String targetDirectory = this.getFilesDir().getAbsolutePath();
                boolean shouldOverwrite = true;
                moveAttachmentToFilesDirectory(this.capturedImagePath, targetDirectory, fileName, shouldOverwrite);
                // This must equal the location moveAttachmentToFilesDirectory writes to (target
                // directory + "/" + fileName), because the resize, the existence check and the
                // preview all read from it.
                String resizingPath = targetDirectory + "/" + fileName;
                resizeImageAttachment(resizingPath);
                File newFile = new File(resizingPath);
                // The preview is shown only if the moved file exists at the new path. Otherwise
                // the capture is dropped without a message.
                boolean moved = newFile.exists();
                if(!moved) {
                    return;
                } else {
                    Logger.logMessage(logTag, "ActivityResultLauncher", "Attachment path after move: " + resizingPath);
                    // Nothing is added to the report until the preview is confirmed. The confirm
                    // callback resizes the file again and records it.
                    AttachmentUtils.showImagePreviewDialog(this, ImageUtils.generateBitmapFromFilePath(this.activityContext, resizingPath), (dialog, id) -> saveCameraAttachment(resizingPath, dialog, id));
                    return;
                }
            }
        } catch (Exception e) {
            Logger.logException(this.logTag, "ActivityResultLauncher", e);
        }
        return;
    }

    private void saveFileAttachment(String destinationPath, DialogInterface dialogInterface, int i) {
        resizeImageAttachment(destinationPath);
        Attachment recText = new Attachment("Attachment");
        recText.setImagePath(destinationPath);
        AppState.getInstance().addReportItem(recText);
        recreate();
        return;
    }

    private void onFileSelectResult(ActivityResult result) {
        if(result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        Intent data = result.getData();
        if(data == null || data.getData() == null) {
            return;
        }
        Uri fileUri = data.getData();
        // check network
        if("content".equalsIgnoreCase(fileUri.getScheme())
                && (AttachmentUtils.isPhotosUri(fileUri) || AttachmentUtils.isDocsStorageUri(fileUri))
                && NetworkUtils.isNetworkAvailable(this.activityContext)) {
            Toast.makeText(this.activityContext, this.getResources().getString(com.oracle.Expenses.R.string.alert_label_check_internet_connection), 0).show();
            return;
        }
        String attachmentName = AttachmentUtils.buildFileName(this.activityContext, fileUri);
        Logger.logMessage(this.logTag, "onActivityResult", "attachmentName: " + attachmentName);
        String destinationDirectory = AttachmentUtils.getFilesDirPath(this.activityContext);
        Logger.logMessage(this.logTag, "onActivityResult", "destinationPath: " + destinationDirectory);
        // The preview reads from this path, so it has to match where copyAttachmentToDirectory
        // places the copy under the same directory and name.
        String destinationPath = destinationDirectory + "/" + attachmentName;
        float fileSize = AttachmentUtils.getContentSizeMb(this.activityContext, fileUri);
        float limit = 10.0F;
        if(fileSize > limit) {
            String message = DateUtils.fillPlaceholder(this.getResources().getString(com.oracle.Expenses.R.string.file_size_limit_reached), "10.0");
            Toast.makeText(this.activityContext, message, 0).show();
            return;
        } else {
            AttachmentUtils.copyAttachmentToDirectory(this.activityContext, fileUri, destinationDirectory, attachmentName);
            AttachmentUtils.showImagePreviewDialog(this, ImageUtils.generateBitmapFromFilePath(this.activityContext, destinationPath), (dialog, id) -> saveFileAttachment(destinationPath, dialog, id));
            return;
        }
    }

    private void onWithdrawResult(String permissions) {
        // "Y" is the only value treated as success. The activity finishes only in that case, and
        // the progress dialog is hidden on both paths.
        if("Y".equals(permissions)) {
            String reportJson = buildReportJson();
            String reportJsonString = "MAF_ACTION_REPORTS_WITHDRAW_PULL_DOWN_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITER" + reportJson;
            Logger.logMessage(this.logTag, "withDrawYourReport", "JSON String - Report to be withdrawn: " + reportJson);
            ExpensesAppCordovaPlugin reportWithdrawResult = new ExpensesAppCordovaPlugin();
            Intent intent = new Intent();
            intent.putExtra("DataObjectJSON", reportJsonString);
            // -1 is the value of Activity.RESULT_OK. The payload is the action name and delimiter
            // followed by the report JSON.
            reportWithdrawResult.onActivityResult(-1, intent);
            expenseFeatureActive = false;
            toggleProgressBarDialogVisibility(currentFragment2, expenseFeatureActive);
            finish();
        } else {
            Toast.makeText(activityContext, "Failed to withdraw a report", Toast.LENGTH_SHORT).show();
            expenseFeatureActive = false;
            toggleProgressBarDialogVisibility(currentFragment2, expenseFeatureActive);
        }
        return;
    }
    private void openExpenseEntry(int expense_id) {
        ArrayList<Expense> expenses = this.report.expenseLines;
        int count = (expenses != null?expenses.size():0);
        long expenseId = 0L;

        // Lines are matched on getCountX, not on the row id. A null line list counts as empty.
        // When nothing matches, the entry screen still opens with an expense id of 0.
        for(int i = 0; i < count; ++i) {
            Expense expense = expenses.get(i);
            if(expense != null && expense.getCountX() == expense_id) {
                expenseId = expense.getExpenseRowId();
                break;
            }
        }

        Intent entryIntent = ExpenseEntryActivity.factory.createIntent(this, "EXPENSE_ENTRY_TYPE_VIEW");
        entryIntent.putExtra("IntentOriginActivity", 50035);
        entryIntent.putExtra("INTENT_KEY_EXPENSE_ID", expenseId);
        this.startActivity(entryIntent);
        return;
    }

    private void launchCamera() {
        // The detail state and screen visibility are reset before the camera starts, even if the
        // launch then fails.
        this.detailOpened = false;
        this.setScreenVisible(false);
        Logger.logMessage(logTag, "startCameraActivity", "Start");
        try {
            // The path is cleared before the file is created. If createImageFile throws,
            // onCameraResult then sees null and returns instead of reusing the path from an
            // earlier capture.
            capturedImagePath = null;
            File imageFile = AttachmentUtils.createImageFile(activityContext);
            capturedImagePath = imageFile.getAbsolutePath();
            cameraLauncher.launch(AttachmentUtils.createImageCaptureIntent(activityContext, imageFile));
        } catch (Exception e) {
            Logger.logException(logTag, "startCameraActivity", e);
        }
        Logger.logMessage(logTag, "startCameraActivity", "End");
    }


    private void launchFileSelector() {
        Logger.logMessage(logTag, "openFileSelectApp", "Start");
        try {
            resultLauncher.launch(AttachmentUtils.createPdfOrImageIntent());
        } catch (Exception e) {
            Logger.logException(logTag, "openFileSelectApp", e);
            Toast.makeText(this, getResources().getText(com.oracle.Expenses.R.string.failed_to_attach_try_again), Toast.LENGTH_SHORT).show();
        }
        Logger.logMessage(logTag, "openFileSelectApp", "End");
    }

    private void launchImageSelector() {
        Logger.logMessage(logTag, "openImageSelectApp", "Start");
        try {
            resultLauncher.launch(AttachmentUtils.createImagePickIntent());
        } catch (Exception e) {
            Logger.logException(logTag, "openImageSelectApp", e);
            Toast.makeText(this, getResources().getText(com.oracle.Expenses.R.string.failed_to_attach_try_again), Toast.LENGTH_SHORT).show();
        }
        Logger.logMessage(logTag, "openImageSelectApp", "End");
    }

    private void withdrawReport() {
        if(report == null) {
            return;
        }
        // Without a connection the withdrawal is never started, so the progress dialog is not
        // shown.
        if (!DateUtils.isNetworkConnected(this)) {
            Toast.makeText(this, com.oracle.Expenses.R.string.alert_label_check_internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        expenseFeatureActive = true;
        // The progress dialog is shown before the asynchronous withdrawal starts. It is hidden in
        // onWithdrawResult.
        toggleProgressBarDialogVisibility(currentFragment2, expenseFeatureActive);
        reportRepository.withdrawExpenseReportFor(report).e(this, permissions -> onWithdrawResult(permissions));
    }

    private void checkCameraPermissionAndCapture() {
        int status = ContextCompat.checkSelfPermission(activityContext, Manifest.permission.CAMERA);
        if (status == PackageManager.PERMISSION_GRANTED) {
            Logger.logMessage(logTag, "broadcastMessageReceived", "CAMERA Permission granted.");
            launchCamera();
        } else {
            // Once the user has declined before, the rationale helper is shown instead of the
            // system prompt.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Logger.logMessage(logTag, "broadcastMessageReceived", "CAMERA Permission not yet granted. Requesting Permissions from settings");
                PermissionHelper.showPermissionRationale(this);
            } else {
                Logger.logMessage(logTag, "broadcastMessageReceived", "CAMERA Permission not yet granted. Requesting Permissions");
                // 3000 is the request code passed back to the permission result callback.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 3000);
            }
        }
    }

    private final ActivityResultLauncher<Intent> cameraLauncher;

    private final ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Both launchers are registered while the activity is being constructed, because
     * registerForActivityResult must be called before the activity reaches STARTED. The file and
     * image pickers share resultLauncher, so both results arrive in onFileSelectResult.
     */
    public ReportViewController() {
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onCameraResult
        );
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onFileSelectResult
        );
    }

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int fieldId = 0, fragmentId = 0, parentFieldId = 0, parentFragmentId = 0, factoryId = 0;
            String eventData = "";
            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Start");
            // Missing integer extras come through as -1, and a missing EventData comes through as
            // null. The values are passed on in that state.
            fieldId = intent.getIntExtra("FieldIdentifier", -1);
            fragmentId = intent.getIntExtra("FragmentIdentifier", -1);
            parentFieldId = intent.getIntExtra("ParentFieldIdentifier", -1);
            parentFragmentId = intent.getIntExtra("ParentFragmentIdentifier", -1);
            factoryId = intent.getIntExtra("FieldFactoryIdentifier", -1);
            eventData = intent.getStringExtra("EventData");
            AppState state = AppState.getInstance();
            // canProceed only decides whether the identifiers are logged. The message is always
            // dispatched to onBroadcastMessage.
            if (state.canProceed()) {
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Identifier: " + fieldId);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + fragmentId);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + parentFieldId);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + parentFragmentId);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + factoryId);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Event Data: " + eventData);
            }
            onBroadcastMessage(fieldId, fragmentId, parentFieldId, parentFragmentId, factoryId, eventData);
            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "End");
        }
    };

}
