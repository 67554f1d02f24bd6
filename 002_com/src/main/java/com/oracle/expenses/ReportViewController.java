/*
 * Runs one screen that views, edits, saves, submits, approves and withdraws a single expense
 * report. onResume reads the intent to choose a mode. It loads this.report and its lines from the
 * ExpenseRepository singleton, then recomputes the total, the line count and displayRows.
 * createViewControllerFragments adds the accessory fragments once. On every call it also removes
 * and re-adds the field fragments that createFieldDataObjectsArrayList builds from report,
 * headerSegments and the attribute pairs. User actions arrive as local broadcasts, which
 * messageReceiver forwards to onBroadcastMessage, and a dispatch on fragment and field ids leads
 * to save, submit, attach, open-line or flex-value code. Save, submit, approve and withdraw send a
 * JSON string with an action prefix to ExpensesAppCordovaPlugin.onActivityResult, and intents
 * whose IntentOriginActivity is 50090 are read by onResume as replies.
 */
package com.oracle.expenses;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.attachments.AttachmentUtils;
import app.attachments.ImageUtils;
import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.ExpenseValidator;
import app.attrs.FieldDataList;
import app.attrs.Logger;
import app.attrs.StringPair;
import app.expense.db.DbWorker;
import app.expense.db.JsonBuilder;
import app.expense.db2.DbOperations;
import app.expenses.network.NetworkUtils;
import app.rules.ExpenseFieldRules;
import app.ui2.FeedbackDialogs;
import app.utils.CurrencyUtils;
import app.utils.StringChecks;
import app.viewmodel.ExpenseViewModel;
import app.viewmodel.ViewModelFactory;
import com.oracle.Expenses.R;
import com.oracle.responsiveui.entry.ui.ExpenseEntryActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import permissions.PermissionHelper;

public class ReportViewController extends ExpensesBaseActivity {
    /**
     * Set to true when unlinkCardTxnExpense sends an unlink request for a line of a submitted
     * report.
     */
    private boolean isExpenseDeleted = false;
    /**
     * Lines of the stored history report that deleteUnassociatedExpense detaches. Each one is
     * added with its "Attachment" children set to null.
     */
    private ArrayList<Expense> headerReceiptsForDelete = new ArrayList<Expense>(0);

    /**
     * Guards the one-time setup in createViewControllerFragments. The toolbar, picker, image
     * screen, screen and both progress fragments are added only while this is false, and the first
     * call flips it to true, so later rebuilds reuse those same fragments.
     */
    private boolean fragmentsCreated = false;
    /**
     * Visibility flags for the accessory fragments. createViewControllerFragments replays each one
     * on every call, so a rebuild after recreate shows the same overlays that were up before it.
     */
    private boolean imageScreenVisible = false;
    private boolean progressVisible = false;
    private boolean progressBarDialogVisible = false;
    private boolean screenVisible = false;
    /**
     * setPickerVisible pushes pickerButtonTitles, pickerEntries and pickerSelectionIndex into the
     * picker fragment only while this is true. It then clears the flag, so the picker contents are
     * refreshed once each time the flag is set.
     */
    private boolean flagY = false;
    private boolean pickerVisible = false;
    /**
     * Result of the last purpose-required decision made in validateBeforeSubmit.
     */
    private boolean purposeRequired = false;
    /**
     * True once the expense list fragment has been added to the support fragment manager. After
     * that, createViewControllerFragments keeps that fragment and calls updateFragment on its
     * factory instead of adding a second one. launchCamera sets it back to false.
     */
    private boolean expenseListFragmentAdded = false;
    /**
     * In the submit mode (actionType 50015), onResume creates and loads a fresh ExpenseReport only
     * while this is true. It is cleared after the first load, so later resumes keep the lines,
     * purpose and attachments edited on this screen.
     */
    private boolean isFirstLoad = true;
    /**
     * Read only in the approval-reply branch of onResume. False shows the progress dialog and
     * finishes after 2000 ms; true finishes at once.
     */
    private boolean dirtyState = false;
    /**
     * Passed to the action sheet label and icon helpers and to the image screen fragment. onResume
     * sets it to true after a reply with submit status "3" when serverVersion is zero or more.
     */
    private boolean imageActionDisabled = false;

    /**
     * Whether the missing-image justification is required. createFieldDataObjectsArrayList writes
     * it from isImagedReceiptJustificationRequired, and validateBeforeSubmit reads it.
     */
    private boolean justificationRequired = false;

    /**
     * True between an acquire of wakeLock and its matching release; see setProgressDialogVisible
     * and onDestroy.
     */
    private boolean wakeLockHeld = false;

    /**
     * Toolbar title chosen by onResume for the current mode. createViewControllerFragments reads
     * it only on its first call, when the toolbar fragment is added.
     */
    private String reportName = null;
    /**
     * Text for the progress-with-messages fragment, pushed to it each time
     * setProgressDialogVisible(true) runs.
     */
    private String progressMessage = null;
    /**
     * Currency code formatted with reportTotal in the amount row. onResume resets it to "USD" and
     * then replaces it from the profile header or the loaded report.
     */
    private String currencyCode = null;
    /**
     * Purpose text shown in the purpose row. onBroadcastMessage updates it together with
     * report.setPurpose when the purpose field is edited.
     */
    private String purpose = null;
    /**
     * Status label for the history mode. onResume resets it to null and sets it only for
     * actionType 50045.
     */
    private String reportOwner = null;

    /**
     * Missing-image justification shown in the justification row. onBroadcastMessage keeps it in
     * step with report.setMissingImgJust.
     */
    private String justificationText = null;
    private String logTag = "ReportViewController";
    /**
     * Values read from a reply intent whose IntentOriginActivity is 50090. intentTransferData
     * "WSN_FAILURE" selects the error dialog, submitStatus holds "0", "1", "2", "3" or "FINISH",
     * and reportNumber fills the success messages.
     */
    private String intentTransferData = "";
    private String intentAction = "";
    private String submitStatus = "";
    private String reportNumber = "";
    /**
     * Comma-separated expense ids from the "RejectedExpenseIds" extra, marked as rejected in the
     * submit status "3" branch of onResume.
     */
    private String rejectedExpenseIds = "";
    /**
     * Report parts joined by "EXM_EBS_PIPELINE_DELIMITER", each written as "<status>:<id>". The
     * parts are counted only when serverVersion is negative and there is more than one part.
     */
    private String ebsReportParts = "";
    /**
     * Value of the "ApprovalStatus" extra. Any value other than "SUCCESS" shows the approval error
     * dialog.
     */
    private String approvalStatus = "";
    /**
     * Fallbacks for the purpose and the justification when the report has none. Both start as ""
     * and are read in onResume.
     */
    private String comments = "";
    private String approver = "";
    /**
     * Colon-separated expense row ids from the "IntentTransferData" extra, appended to
     * expenseRowIds in the submit mode.
     */
    private String transferredExpenseRowIds = "";
    /**
     * Report row id as text from the "ListViewControllerCapturedData" extra. A null, "" or "0"
     * extra keeps the previous value, so a resume without a new intent reloads the same report.
     */
    private String listCapturedData = "";
    /**
     * Name of the flex context chosen for the report header. In the positive-serverVersion branch
     * of createFieldDataObjectsArrayList, header segments whose context equals it are shown. In
     * the hybrid UI, submitReport stores it with setFlexName.
     */
    private String contextElementName = "";
    /**
     * Value of the "ReportViewControllerCapturedData" extra. When ExpenseUtils.isRejectedStatus
     * accepts it, the saved report is looked up in the report history instead of the saved
     * reports.
     */
    private String capturedReportData = "";

    /**
     * Identifiers passed to every accessory fragment when it is created or refreshed. submitReport
     * sets them to 6705 and 6700 before showing the progress dialog, and onPickerOkClicked acts
     * only when the parent fragment is 20040.
     */
    private int parentFragmentIdentifier = 0;
    private int parentFieldIdentifier = 0;
    /**
     * Number of lines in the report. It is shown in the number-of-expenses row and written back
     * with setNumberOfItems.
     */
    private int expenseCount = 0;

    /**
     * Mode of the screen, taken from the IntentOriginActivity extra. 50015 edits and submits,
     * 50040 shows the approve, reject and request-info actions, and 50045 is paired with
     * ViewInHistoryMode "Y". The value is -1 until an intent sets it.
     */
    private int actionType = -1;
    private int pendingFragmentId = 0;
    /**
     * Row id of the report being shown. 0 means a new report built from transferred expenses, and
     * -1 means no intent has set it yet.
     */
    private int currentReportRowId = -1;
    /**
     * Selected entry for the picker fragment, reset to -1 each time the picker is hidden.
     */
    private int pickerSelectionIndex = -1;
    /**
     * Holds 50090 while onResume handles a reply intent. It is reset to -1 at the end of every
     * onResume, and the receiver is registered and the fragments rebuilt only while it is -1 at
     * that point.
     */
    private int cordovaOrigin = -1;
    /**
     * Attribute number compared with the numeric suffix of a header segment's application column
     * when a value set choice comes back in onActivityResult.
     */
    private int attributeIndex = 0;

    /**
     * Created once by createViewControllerFragments under tag "6700". Taps on it come back to
     * onBroadcastMessage as fragmentId 6700.
     */
    private Fragment imageScreenFragment = null;

    /**
     * Contents for the picker fragment, pushed to it only while flagY is set.
     */
    private ArrayList<String> pickerEntries = new ArrayList<String>(0);
    private ArrayList<String> pickerButtonTitles = new ArrayList<String>(0);
    /**
     * Action sheet labels and icons, chosen in onBroadcastMessage before the image screen is
     * shown. A tapped image is mapped back to a label by its position in actionSheetLabels.
     */
    private ArrayList<String> actionSheetLabels = new ArrayList<String>(0);
    /**
     * Buttons of the attachment-source screen (take photo, choose photo, choose file, cancel),
     * with the matching colors in screenButtonColors.
     */
    private ArrayList<String> screenButtonLabels = new ArrayList<String>(0);
    /**
     * Swipe actions of the expense list. Each one is a label, an action name, a color and a
     * direction joined by "EXM_PIPELINE_DELIMITER".
     */
    private ArrayList<String> listSwipeActions = new ArrayList<String>(0);
    /**
     * Ids of the lines in the report, as strings, and the report's lines are rebuilt in this
     * order. onResume fills the list. removeExpenseFromReport compares entries with getCountX(),
     * while deleteUnassociatedExpense and onResume compare them with getExpenseRowId().
     */
    private ArrayList<String> expenseRowIds = new ArrayList<String>(0);

    private int[] actionSheetIcons = new int[0];
    private int[] screenButtonColors = new int[0];

    /**
     * Screen fragment (tag "5500") and the two progress fragments (tags "5850" and "5800"),
     * created once in createViewControllerFragments.
     */
    private Fragment screenFragment = null;
    private Fragment progressWithMessagesFragment = null;
    private Fragment progressBarDialogFragment = null;

    private ArrayList<DataObject> expenseFields = new ArrayList<DataObject>(0);
    /**
     * Row groups built by createFieldDataObjectsArrayList, one FieldDataList per fragment.
     * createViewControllerFragments removes and adds fragments using the FragmentIdentifier of
     * each group's first row as the tag.
     */
    private ArrayList<FieldDataList> displayFieldDataLists = new ArrayList<FieldDataList>(0);
    /**
     * Rows for the expense list: a separator, then each line followed by a separator. For example,
     * 3 lines give 7 rows.
     */
    private ArrayList<DataObject> displayRows = new ArrayList<DataObject>(0);
    /**
     * Every DFF definition from the repository, copied in by onResume or loadTemplateAndDffData.
     * headerSegments is the subset shown on this report's header, chosen in
     * createFieldDataObjectsArrayList.
     */
    private ArrayList<DffFieldData> dffSegments = new ArrayList<DffFieldData>(0);
    private ArrayList<DffFieldData> headerSegments = new ArrayList<DffFieldData>(0);
    /**
     * Name and value pairs for the header flex attributes, not file attachments.
     * createFieldDataObjectsArrayList keys them "ATTRIBUTE1" and up. Value set choices and
     * dependent-segment clears update them in place.
     */
    private ArrayList<StringPair> attachments = new ArrayList<StringPair>(0);
    /**
     * Lines taken off the report on this screen. saveReport and deleteExpenseReportAfterSubmission
     * return to the repository's expense list those with record id 0 that are not history items.
     */
    private ArrayList<Expense> removedExpenses = new ArrayList<Expense>(0);

    /**
     * Template whose id matches the profile header's expense template id. When it is null,
     * createFieldDataObjectsArrayList rebuilds neither headerSegments nor the attribute pairs.
     */
    private ExpenseTemplate defaultTemplate = null;
    /**
     * When a picker opened for a DFF (parent fragment 20040) is confirmed, onPickerOkClicked
     * copies expenseHolder into attachmentHolder.
     */
    private DffResponseData expenseHolder = null;
    private DffResponseData attachmentHolder = null;

    /**
     * The report this screen edits or shows. Most methods use it without a null check, so onResume
     * has to set it before fragments are built or events arrive.
     */
    private ExpenseReport report = null;
    /**
     * Default payment method read from the database in onCreate. onResume applies it to a new
     * report when serverVersion is positive and no method is set yet.
     */
    private PaymentMethod defaultPaymentMethod = null;

    /**
     * Sum of the converted amounts of the lines, recomputed from zero after each change to the
     * line set.
     */
    private double reportTotal = 0.00D;
    /**
     * Parsed from the profile header's server version text, and its sign selects behaviour across
     * the class. Negative enables report splitting, template-name segments and the justification
     * row. Positive enables the payment method, the purpose rule and context segments. Zero takes
     * neither set of branches in several places.
     */
    private double serverVersion = 0.00D;
    /**
     * This activity as a Context, used for toasts and the attachment helpers.
     */
    private final Context activityContext = this;
    /**
     * Profile header whose flags drive the purpose, receipt, attachment and terms rules. Which
     * entry it holds depends on the last method that set it: validateBeforeSubmit takes the first
     * header, while onResume and loadTemplateAndDffData take the last.
     */
    private ExpenseProfile currentHeader = null;

    /**
     * Factory that built the expense list fragment. It is kept so later rebuilds can call
     * updateFragment on it.
     */
    private FieldFactoryFragments expenseListFragmentFactory = null;

    /**
     * ViewModel obtained through ViewModelProvider with ViewModelFactory. Its withdraw and unlink
     * calls return LiveData that is observed with this activity as the owner.
     */
    private ExpenseViewModel reportRepository;
    /**
     * Absolute path of the file handed to the camera. It is set just before the launch and read
     * back in onCameraResult.
     */
    private String capturedImagePath;
    /**
     * Intent read in onResume. Its extras are overwritten at the end of onResume so the next
     * resume does not act on them again.
     */
    private Intent intent;
    private PowerManager powerManager;
    /**
     * Partial wake lock created in onCreate. It is held only while the progress-with-messages
     * dialog is shown.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Returns the first header segment whose application column is "ATTRIBUTE" followed by
     * attributeNumber, or null if there is none. For example, 7 matches a segment with column
     * "ATTRIBUTE7". A null headerSegments is searched as empty, and null entries are skipped.
     */
    private DffFieldData findDffForColumn(int attributeNumber) {
        Logger.logMessage(logTag, "getDffForApplicationColumn", "Start");
        String applicationColumn = "ATTRIBUTE" + attributeNumber;
        int size = this.headerSegments != null ? this.headerSegments.size() : 0;
        Logger.logMessage(logTag, "getDffForApplicationColumn", "Total Segments: " + size);
        DffFieldData dffValueSet = null;

        for (int i = 0; i < size; ++i) {
            DffFieldData tempDffValueSet = this.headerSegments.get(i);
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
        // Linear search through the flex attribute pairs. The first pair whose first value equals
        // name wins, so a later pair with the same key is never returned. A null list, an empty
        // list or no match all give null.
        if (this.attachments == null) {
            return null;
        } else if (this.attachments.size() == 0) {
            return null;
        } else {
            StringPair returnAttachment = null;

            for (int count = 0; count < this.attachments.size(); ++count) {
                StringPair attachment = this.attachments.get(count);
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
        // Builds one JSON object by string concatenation in three parts. First comes an optional
        // "DffValueSetValues" object keyed by value set id, then the search values JSON from
        // DffResponseData, then the report itself under its getName() key. For example, one header
        // segment with two values gives {"DffValueSetValues": {"<id>": [v1, v2]},<search
        // json>,"<name>":[<report json>]}.
        ExpenseJsonSerializer jsonUtil = new ExpenseJsonSerializer();
        String json = "{";
        int dffValueSetCount = ExpenseRepository.getInstance().getAllDffValueSetValues().size();
        // The section is written whenever the repository holds any value set values, even if no
        // header segment has any. In that case it produces "DffValueSetValues": {}, with nothing
        // inside.
        if (dffValueSetCount > 0) {
            json = json + "\"DffValueSetValues\": {";

            int validCount = 0;
            // headerSegments must be non-null here. A segment contributes only when the repository
            // has search results for its value set id.
            for (int index = 0; index < this.headerSegments.size(); ++index) {
                DffFieldData dffValueSet = this.headerSegments.get(index);
                ArrayList<DffResponseData> dffValues = ExpenseRepository.getInstance().getDffValueSetValueSearchResults(dffValueSet.getValueSetId());
                StringBuilder jsonBuilder = new StringBuilder();
                if (dffValues != null && dffValues.size() > 0) {
                    // validCount counts the value sets already written, so a comma goes before
                    // every entry except the first.
                    if (validCount != 0) {
                        json = json + ",";
                    }
                    ++validCount;

                    boolean first = true;

                    for (Object dffObj: dffValues) {
                        DffResponseData dffValue = (DffResponseData) dffObj;
                        // Values inside one array are separated by ", ", with nothing before the
                        // first value.
                        jsonBuilder.append(first ? "" : ", ");
                        jsonBuilder.append(jsonUtil.objectToJson(dffValue));
                        first = false;
                    }

                    // Each value set written into the JSON is also flagged as active in the
                    // repository.
                    ExpenseRepository.getInstance().setDffActiveFlag(dffValueSet.getValueSetId(), true);
                    json = json + "\"" + dffValueSet.getValueSetId() + "\": [" + jsonBuilder.toString() + "]";
                }
            }

            // The trailing comma is needed because the search values JSON always follows this
            // section.
            json = json + "},";
        }

        // Add the search context JSON first before adding the actual DO
        json = json + DffResponseData.buildSearchValuesJson(this.headerSegments);
        // This comma separates the search values from the report entry that closes the object.
        json = json + ",";
        // Now add the JSON version of the actual DO
        json = json + "\"" + this.report.getName() + "\":[" + jsonUtil.objectToJson(this.report) + "]";
        json = json + "}";
        return json;
    }
    /**
     * Positive button of the withdraw confirmation built in onBroadcastMessage; it hands over to
     * withdrawReport.
     */
    private void onSubmitConfirmed(DialogInterface dialog, int id) {
        withdrawReport();
    }

    // Moves the expense and its attachments from the history tables back to the active ones
    private void deleteExpenseFromResubmitted(long expenseRowIdMaf, String dataFromCallback) {
        // Callback of the unlink request, where a blank or null reply counts as success. On
        // success, deleteUnassociatedExpense first rebuilds the lines and totals in memory, and
        // the database steps below use that new total. Any other reply shows a failure toast. Both
        // paths hide the progress bar and rebuild the fragments.
        if(StringChecks.isBlankOrNull(dataFromCallback)) {
            deleteUnassociatedExpense(expenseRowIdMaf);
            int result;
            // The history row of the report gets the current server report id and the total that
            // deleteUnassociatedExpense has just recomputed.
            String reportQuery = "update reports_history set report_id=" + this.report.getExpenseReportId();
            result = DbWorker.execUpdate(reportQuery + ", amount=" + this.report.getReportTotalAmount() + " where report_rowid=" + this.report.getReportRowId());
            Logger.logMessage(this.logTag, "deleteExpenseFromResubmittedReports", "Expense Delete Status: " + result);
            // report_rowid is set to 0 on the history row before the insert-select, so the copy
            // inserted into expenses already carries 0.
            String expenseHistoryQuery = "update expenses_history set report_rowid=0 where expense_rowid = " + expenseRowIdMaf;
            result = DbWorker.execUpdate(expenseHistoryQuery);
            Logger.logMessage(this.logTag, "deleteExpenseFromResubmittedReports", "Expense Delete Status: " + result);
            // The row is copied into expenses before it is deleted from expenses_history; in the
            // other order the select would find nothing.
            String selectQuery = "insert into expenses select * from expenses_history where expense_rowid = " + expenseRowIdMaf;
            result = DbWorker.executeInsert(selectQuery);
            app.expense.db.ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertAndDeleteExpenses(S) Result of Insert-Select Command: " + result);
            result = DbWorker.deleteRow("expenses_history", "expense_rowid", "" + expenseRowIdMaf);
            Logger.logMessage(this.logTag, "deleteExpenseFromResubmittedReports", "Expense Delete Status: " + result);
            // Attachments follow the same move: they are copied into expense_attachments and then
            // deleted from the history table.
            DbWorker.insertAndDeleteAttachments("expense_attachments_history", "expense_attachments", "" + expenseRowIdMaf, true);
            int attachmentResult = DbWorker.deleteRow("expense_attachments_history", "expense_rowid", "" + expenseRowIdMaf);
            Logger.logMessage(this.logTag, "deleteExpenseFromResubmittedReports", "Attachments Delete Status: " + attachmentResult);
            // The in-memory expense list is rebuilt from the expenses table, so it includes the
            // row just moved back.
            JsonBuilder additionalExpenditures = DbWorker.formResultSetFromDB("expenses");
            ExpenseRepository factory = ExpenseRepository.getInstance();
            ExpenseJsonSerializer json = new ExpenseJsonSerializer();
            String expensesJson = additionalExpenditures.toJson();
            factory.buildExpenses(json, expensesJson, true);
            // The whole reports_history table is passed to DbWorker.negotiate as JSON, after the
            // SHOW_SUBMITTED_REPORTS_UI command and the pipeline delimiter.
            JsonBuilder reportsHistory = DbWorker.formResultSetFromDB("reports_history");
            String[] commands = new String[]{ "SHOW_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITER" + reportsHistory.toJson() };
            DbWorker.negotiate(commands);
        }
        else {
            Toast.makeText(this.activityContext, "Failed to delete a expense from report", Toast.LENGTH_SHORT).show();
        }
        this.progressBarDialogVisible = false;
        toggleProgressBarDialogVisibility(this.progressBarDialogFragment, this.progressBarDialogVisible);
        // recreate is overridden in this class to rebuild the fragments only. The activity is not
        // restarted, so this.report and the other fields keep their values.
        recreate();
        return;
    }

    /**
     * OK handler of the camera preview dialog. The image at destinationPath is resized and
     * registered as a report attachment in AppState; report.attachments is not touched until
     * saveReport or submitReport copies the AppState list. recreate then redraws the attachment
     * rows with the new count.
     */
    private void saveCameraAttachment(String destinationPath, DialogInterface dialogInterface, int i) {
        resizeImageAttachment(destinationPath);
        Attachment recText = new Attachment("Attachment");
        recText.setImagePath(destinationPath);
        AppState.getInstance().addReportAttachment(recText);
        recreate();
        return;
    }

    /**
     * Result of cameraLauncher. Any result other than RESULT_OK, or a missing path from
     * launchCamera, is ignored.
     */
    private void onCameraResult(ActivityResult result) {
        if(result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        if(capturedImagePath == null) {
            return;
        }
        try {
            String photoFilePath = capturedImagePath;
            // Photos over 10 MB are refused with a toast whose placeholder is filled with "10.0".
            // Exactly 10.0 MB still passes, because the test is strictly greater than.
            float fileSizeMb = AttachmentUtils.getFileSizeMb(photoFilePath);
            float limit = 10.0F;
            if(fileSizeMb > limit) {
                String message = ExpenseUtils.fillPlaceholder(this.getResources().getString(com.oracle.Expenses.R.string.file_size_limit_reached), "10.0");
                Toast.makeText(this.activityContext, message, Toast.LENGTH_SHORT).show();
                return;
            } else {
                File photoFile = new File(capturedImagePath);
                boolean file = photoFile.exists();
                if(!file) {
                    return;
                }
                // The file name is the last path segment, for example "IMG_1.jpg" from
                // "/a/b/IMG_1.jpg". A path without "/" splits into one part and gets a timestamp
                // name ending in ".jpg" instead.
                String[] fileNameSplit = capturedImagePath.split("/");
                String fileName;
                if(fileNameSplit.length > 1) {
                    fileName = fileNameSplit[fileNameSplit.length - 1];
                } else {
                    fileName = AttachmentUtils.buildTimestampName() + ".jpg";
                }

                // The photo is moved into the app's files directory, overwriting any file of the
                // same name. The moved copy is the one that is resized and previewed.
                String targetDirectory = this.getFilesDir().getAbsolutePath();
                boolean shouldOverwrite = true;
                moveAttachmentToFilesDirectory(this.capturedImagePath, targetDirectory, fileName, shouldOverwrite);
                String resizingPath = targetDirectory + "/" + fileName;
                resizeImageAttachment(resizingPath);
                // If the moved file is not there, no preview is shown and nothing is attached.
                File newFile = new File(resizingPath);
                boolean moved = newFile.exists();
                if(!moved) {
                    return;
                } else {
                    Logger.logMessage(logTag, "ActivityResultLauncher", "Attachment path after move: " + resizingPath);
                    // The preview shows a bitmap of the moved file. Only its OK button calls
                    // saveCameraAttachment, with the final path.
                    AttachmentUtils.showImagePreviewDialog(this, ImageUtils.generateBitmapFromFilePath(this.activityContext, resizingPath), (dialog, id) -> saveCameraAttachment(resizingPath, dialog, id));
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception from the size check, the move, the resize or the preview is logged,
            // and the photo is not attached.
            Logger.logException(this.logTag, "ActivityResultLauncher", e);
        }
        return;
    }

    /**
     * OK handler of the file preview dialog, with the same steps as saveCameraAttachment: resize,
     * register in AppState as a report attachment, and rebuild the fragments.
     */
    private void saveFileAttachment(String destinationPath, DialogInterface dialogInterface, int i) {
        resizeImageAttachment(destinationPath);
        Attachment recText = new Attachment("Attachment");
        recText.setImagePath(destinationPath);
        AppState.getInstance().addReportAttachment(recText);
        recreate();
        return;
    }

    /**
     * Result of resultLauncher, which both the image picker and the PDF-or-image picker use. A
     * cancelled result, or one without a data URI, is ignored.
     */
    private void onFileSelectResult(ActivityResult result) {
        if(result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        Intent data = result.getData();
        if(data == null || data.getData() == null) {
            return;
        }
        // A content URI that AttachmentUtils classifies as a photos or documents provider URI
        // needs a network connection. Without one a toast is shown and nothing is copied.
        Uri fileUri = data.getData();
        // check network
        if("content".equalsIgnoreCase(fileUri.getScheme())
                && (AttachmentUtils.isPhotosUri(fileUri) || AttachmentUtils.isDocsStorageUri(fileUri))
                && !ExpenseUtils.isNetworkConnected(this.activityContext)) {
            Toast.makeText(this.activityContext, this.getResources().getString(com.oracle.Expenses.R.string.alert_label_check_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        // The name and destination are built before the size check, so the preview opens exactly
        // the file that copyAttachmentToDirectory writes.
        String attachmentName = AttachmentUtils.buildFileName(this.activityContext, fileUri);
        Logger.logMessage(this.logTag, "onActivityResult", "attachmentName: " + attachmentName);
        String destinationDirectory = AttachmentUtils.getFilesDirPath(this.activityContext);
        Logger.logMessage(this.logTag, "onActivityResult", "destinationPath: " + destinationDirectory);
        String destinationPath = destinationDirectory + "/" + attachmentName;
        // The size is read from the content URI before anything is copied. Above 10 MB a toast is
        // shown and nothing is copied.
        float fileSize = AttachmentUtils.getContentSizeMb(this.activityContext, fileUri);
        float limit = 10.0F;
        if(fileSize > limit) {
            String message = ExpenseUtils.fillPlaceholder(this.getResources().getString(com.oracle.Expenses.R.string.file_size_limit_reached), "10.0");
            Toast.makeText(this.activityContext, message, Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The copy has to finish before the preview reads destinationPath. OK in the preview
            // then calls saveFileAttachment with the same path.
            AttachmentUtils.copyAttachmentToDirectory(this.activityContext, fileUri, destinationDirectory, attachmentName);
            AttachmentUtils.showImagePreviewDialog(this, ImageUtils.generateBitmapFromFilePath(this.activityContext, destinationPath), (dialog, id) -> saveFileAttachment(destinationPath, dialog, id));
            return;
        }
    }

    /**
     * Observer of the withdraw LiveData. "Y" sends the report JSON with the withdraw prefix to
     * ExpensesAppCordovaPlugin using result code -1 (the value of Activity.RESULT_OK), hides the
     * progress bar and finishes. Any other value, including null, shows a failure toast, hides the
     * progress bar and leaves the screen open.
     */
    private void onWithdrawResult(String permissions) {
        if("Y".equals(permissions)) {
            String reportJson = buildReportJson();
            String reportJsonString = "MAF_ACTION_REPORTS_WITHDRAW_PULL_DOWN_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITER" + reportJson;
            Logger.logMessage(this.logTag, "withDrawYourReport", "JSON String - Report to be withdrawn: " + reportJson);
            ExpensesAppCordovaPlugin reportWithdrawResult = new ExpensesAppCordovaPlugin();
            Intent intent = new Intent();
            intent.putExtra("DataObjectJSON", reportJsonString);
            reportWithdrawResult.onActivityResult(-1, intent);
            progressBarDialogVisible = false;
            toggleProgressBarDialogVisibility(progressBarDialogFragment, progressBarDialogVisible);
            finish();
        } else {
            Toast.makeText(activityContext, "Failed to withdraw a report", Toast.LENGTH_SHORT).show();
            progressBarDialogVisible = false;
            toggleProgressBarDialogVisibility(progressBarDialogFragment, progressBarDialogVisible);
        }
        return;
    }
    /**
     * Opens the expense entry screen in view mode for the line whose getCountX() equals
     * expense_id. That line's getExpenseRowId() is passed as INTENT_KEY_EXPENSE_ID; with no match,
     * or a null line list, 0 is passed. The origin extra is set to 50035.
     */
    private void openExpenseEntry(int expense_id) {
        ArrayList<Expense> expenses = this.report.expenseLines;
        int count = (expenses != null?expenses.size():0);
        long expenseId = 0L;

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
        // The expense-list-fragment flag and screen visibility are reset before the camera starts, even if the
        // launch then fails.
        this.expenseListFragmentAdded = false;
        this.setScreenVisible(false);
        Logger.logMessage(logTag, "startCameraActivity", "Start");
        try {
            // capturedImagePath is cleared first, so if creating the file throws it stays null and
            // onCameraResult ignores any result.
            capturedImagePath = null;
            File imageFile = AttachmentUtils.createImageFile(activityContext);
            capturedImagePath = imageFile.getAbsolutePath();
            // The path is recorded before the launch because onCameraResult gets no path back and
            // reads this field instead.
            cameraLauncher.launch(AttachmentUtils.createImageCaptureIntent(activityContext, imageFile));
        } catch (Exception e) {
            Logger.logException(logTag, "startCameraActivity", e);
        }
        Logger.logMessage(logTag, "startCameraActivity", "End");
    }


    /**
     * Starts the PDF-or-image picker through resultLauncher. A launch failure is logged and shown
     * as a toast; picked files go to onFileSelectResult.
     */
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

    /**
     * Same as launchFileSelector, but with the image-only picker intent and the same
     * resultLauncher, so results also go to onFileSelectResult.
     */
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

    /**
     * Withdraws the report through the ViewModel. No report, or no network, returns before the
     * progress bar is shown. Otherwise the progress bar stays up until onWithdrawResult hides it.
     */
    private void withdrawReport() {
        if(report == null) {
            return;
        }
        if (!ExpenseUtils.isNetworkConnected(this)) {
            Toast.makeText(this, com.oracle.Expenses.R.string.alert_label_check_internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        progressBarDialogVisible = true;
        toggleProgressBarDialogVisibility(progressBarDialogFragment, progressBarDialogVisible);
        // The observer is bound to this activity's lifecycle, so it is called only while the
        // activity is at least started.
        reportRepository.withdrawExpenseReportFor(report).observe(this, permissions -> onWithdrawResult(permissions));
    }

    /**
     * Handles three outcomes. If the permission is granted, the camera starts. If the platform
     * asks for a rationale, PermissionHelper's rationale is shown. Otherwise the permission is
     * requested with code 3000, which onRequestPermissionsResult answers.
     */
    private void checkCameraPermissionAndCapture() {
        int status = ContextCompat.checkSelfPermission(activityContext, Manifest.permission.CAMERA);
        if (status == PackageManager.PERMISSION_GRANTED) {
            Logger.logMessage(logTag, "broadcastMessageReceived", "CAMERA Permission granted.");
            launchCamera();
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Logger.logMessage(logTag, "broadcastMessageReceived", "CAMERA Permission not yet granted. Requesting Permissions from settings");
                PermissionHelper.showPermissionRationale(this);
            } else {
                Logger.logMessage(logTag, "broadcastMessageReceived", "CAMERA Permission not yet granted. Requesting Permissions");
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 3000);
            }
        }
    }

    /**
     * Both launchers are final and assigned in the constructor, because registerForActivityResult
     * has to be called before the activity is started.
     */
    private final ActivityResultLauncher<Intent> cameraLauncher;

    private final ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Registers cameraLauncher with onCameraResult and resultLauncher with onFileSelectResult,
     * both using the StartActivityForResult contract.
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

    /**
     * Acts on the events of this screen's fragments: the toolbar (6500), the action sheet (6700),
     * the attachment choices (5500), the header rows and the expense list.
     */
    public void onBroadcastMessage(int fieldId, int fragmentId, int parentFieldId, int parentFragmentId, int factoryId, String eventData) {
        Logger.logMessage(logTag, "broadcastMessageReceived", "Start");
        // eventData is split on "EXM_PIPELINE_DELIMITER", and null gives an empty array. For
        // example "12EXM_PIPELINE_DELIMITERLIST_DELETE_ACTION" gives ["12", "LIST_DELETE_ACTION"].
        String[] parts = (eventData != null) ? eventData.split("EXM_PIPELINE_DELIMITER") : new String[0];
        // Toolbar events: field 6510 closes the screen, 6520 is the right-hand button and 6525
        // opens the action sheet.
        if (fragmentId == 6500) {
            if (fieldId == 6510) {
                finish();
            } else if (fieldId == 6520) {
                // In mode 50045 the right-hand toolbar button asks whether to withdraw; in every
                // other mode it runs the submit checks.
                if (actionType == 50045) {
                    new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.alert_label_withdraw_report))
                            .setPositiveButton(getResources().getString(R.string.picker_button_ok), this::onSubmitConfirmed)
                            .setNegativeButton(getResources().getString(R.string.picker_button_cancel), null).show();
                } else {
                    validateBeforeSubmit();
                }
            } else if (fieldId == 6525) {
                // The action sheet: approve, reject and request info for approvals, else submit and save.
                boolean resubmit = report != null && ExpenseUtils.isRejectedStatus(report.getStatusCode());
                // Mode 50040 gets the approve labels and icons. Other modes get submit labels,
                // which depend on whether the report status is rejected and on
                // imageActionDisabled.
                actionSheetLabels = (actionType == 50040) ? ImageUtils.getApproveActionLabels(this) : ImageUtils.getSubmitActionLabels(this, resubmit, imageActionDisabled);
                actionSheetIcons = (actionType == 50040) ? ImageUtils.getApproveActionIcons() : ImageUtils.getSubmitActionIcons(resubmit, imageActionDisabled);
                setImageScreenVisible(true);
            }
        } else if (fragmentId == 6700 && parts.length == 1) {
            // Action sheet taps arrive from fragment 6700 with one part, the id of the tapped
            // image. The sheet is hidden before the action runs.
            setImageScreenVisible(false);
            // The last image of the sheet has the id 6720, the one before it 6715, and so on.
            int index = actionSheetLabels.size() - 1 - (6720 - Integer.parseInt(parts[0])) / 5;
            // Actions are matched by comparing the label text with the string resources, not by
            // position.
            String action = (index >= 0 && index < actionSheetLabels.size()) ? actionSheetLabels.get(index) : "";
            if (action.equals(getResources().getString(R.string.image_action_button_label_submit))
                    || action.equals(getResources().getString(R.string.image_action_button_label_re_submit))) {
                validateBeforeSubmit();
            } else if (action.equals(getResources().getString(R.string.image_action_button_label_save))) {
                saveReport();
            } else if (action.equals(getResources().getString(R.string.image_action_button_label_add_more))) {
                // Opens the expense list with origin 50015, target 55010 and the current report
                // row id as captured data, so more expenses can be picked for this report.
                Intent listIntent = new Intent(this, ListViewController.class);
                listIntent.putExtra("IntentOriginActivity", 50015);
                listIntent.putExtra("IntentTargetIdentifier", 55010);
                listIntent.putExtra("ListViewControllerCapturedData", "" + currentReportRowId);
                startActivity(listIntent);
            } else if (action.equals(getResources().getString(R.string.image_action_button_label_approve))) {
                // Approve shows the progress dialog, then sends the server report id followed by
                // "APPROVE" to ExpensesAppCordovaPlugin.
                progressMessage = getResources().getString(R.string.background_event_processing_data);
                setProgressDialogVisible(true);
                Intent approveIntent = new Intent();
                approveIntent.putExtra("DataObjectJSON", "REPORT_APPROVEREPORTUI_APPROVE_APPROVALSUIEXM_PIPELINE_DELIMITER"
                        + report.getExpenseReportId() + "EXM_PIPELINE_DELIMITERAPPROVE");
                new ExpensesAppCordovaPlugin().onActivityResult(RESULT_OK, approveIntent);
            } else if (action.equals(getResources().getString(R.string.image_action_button_label_reject))
                    || action.equals(getResources().getString(R.string.image_action_button_label_request_info))) {
                // Reject and request-info both open the comment screen. Its transfer data is the
                // action ("REJECT" or "INFO_REQUEST"), the server report id and the purpose,
                // joined by "EXM_PIPELINE_DELIMITER".
                Intent commentIntent = new Intent(this, CommentViewController.class);
                commentIntent.putExtra("IntentOriginActivity", 50040);
                commentIntent.putExtra("IntentTransferData", (action.equals(getResources().getString(R.string.image_action_button_label_reject)) ? "REJECT" : "INFO_REQUEST")
                        + "EXM_PIPELINE_DELIMITER" + report.getExpenseReportId() + "EXM_PIPELINE_DELIMITER" + report.getPurpose());
                startActivity(commentIntent);
            }
        } else if (fragmentId == 5500) {
            // The attachment-source screen reports the tapped button's label as eventData. The
            // screen is hidden first, and the cancel label matches none of the three branches, so
            // cancel only closes it.
            setScreenVisible(false);
            if (getResources().getString(R.string.screen_button_label_take_photo).equals(eventData)) {
                checkCameraPermissionAndCapture();
            } else if (getResources().getString(R.string.screen_button_label_choose_photo).equals(eventData)) {
                launchImageSelector();
            } else if (getResources().getString(R.string.screen_button_label_choose_file).equals(eventData)) {
                launchFileSelector();
            }
        } else if (fragmentId == 20020 && fieldId == 1050 && !"EXM_VALUE_EDIT_TEXT_LOST_FOCUS".equals(eventData)) {
            // Purpose edits are kept both in the field and on the report. The lost-focus marker is
            // skipped so it never overwrites the text.
            purpose = eventData;
            report.setPurpose(eventData);
        } else if (fragmentId == 20030 && fieldId == 1050 && !"EXM_VALUE_EDIT_TEXT_LOST_FOCUS".equals(eventData)) {
            // Works like the purpose row, but for the missing-image justification.
            justificationText = eventData;
            report.setMissingImgJust(eventData);
        } else if (fragmentId == 20025 && (fieldId == 1250 || fieldId == 1050)) {
            // the add button, or the row itself ("Add attachments" while the report has none)
            screenButtonLabels = new ArrayList<String>(0);
            // Labels and colors are filled in matching order, with cancel last and in red, before
            // setScreenVisible pushes them to the screen fragment.
            screenButtonLabels.add(getResources().getString(R.string.screen_button_label_take_photo));
            screenButtonLabels.add(getResources().getString(R.string.screen_button_label_choose_photo));
            screenButtonLabels.add(getResources().getString(R.string.screen_button_label_choose_file));
            screenButtonLabels.add(getResources().getString(R.string.picker_button_cancel));
            screenButtonColors = new int[]{ColorPalette.blue, ColorPalette.blue, ColorPalette.blue, ColorPalette.alertRed};
            setScreenVisible(true);
        } else if (fragmentId == 20025 && fieldId == 1200) {
            // The attachment count opens the attachment viewer with request code 1. The extras
            // pass whether the screen is in mode 50045 (history) or mode 50040 (approval).
            Intent attachmentIntent = new Intent(this, AttachmentViewController.class);
            attachmentIntent.putExtra("AttachmentSource", 1);
            attachmentIntent.putExtra("ViewInHistoryMode", actionType == 50045 ? "Y" : "N");
            attachmentIntent.putExtra("ViewInApprovalMode", actionType == 50040 ? "Y" : "N");
            startActivityForResult(attachmentIntent, 1);
        } else if (fragmentId >= 420035 && fragmentId < 420135 && fieldId == 1050 && !"EXM_VALUE_EDIT_TEXT_LOST_FOCUS".equals(eventData)) {
            // Free-text flex segment: the row id is 420035 plus the attribute number.
            report.setAttributeByName("ATTRIBUTE" + (fragmentId - 420035), eventData);
        } else if ((fragmentId == 55020 || fragmentId == 55040 || fragmentId == 55055) && parts.length >= 2) {
            // A touch on a line opens it. In the hybrid UI the entry screen is used. Otherwise the
            // detail screen gets "<report row id>", "<line id>" and "-1" joined by the pipeline
            // delimiter, plus the history and approval flags.
            if (parts.length == 3 && "LIST_TOUCH_UP_ACTION".equals(parts[2])) {
                if (ExpenseFieldRules.isMobileHybridUi()) {
                    openExpenseEntry(Integer.parseInt(parts[0]));
                } else {
                    Intent detailIntent = new Intent(this, DetailViewController.class);
                    detailIntent.putExtra("IntentOriginActivity", actionType);
                    detailIntent.putExtra("ReportViewControllerCapturedData", currentReportRowId + "EXM_PIPELINE_DELIMITER" + parts[0] + "EXM_PIPELINE_DELIMITER-1");
                    detailIntent.putExtra("ViewInHistoryMode", actionType == 50045 ? "Y" : "N");
                    detailIntent.putExtra("ViewInApprovalMode", actionType == 50040 ? "Y" : "N");
                    detailIntent.putExtra("DetailViewInItemizedMode", "N");
                    startActivity(detailIntent);
                }
            } else if ("LIST_DELETE_ACTION".equals(parts[1])) {
                // A delete with three parts carries the server id of a line on a submitted report
                // and goes to unlinkCardTxnExpense with the client row id.
                if (parts.length == 3) {
                    // A line of a submitted report is unlinked on the server first.
                    unlinkCardTxnExpense(parts[2], Long.parseLong(parts[0]));
                } else {
                    // Before it is removed, the line is recorded in removedExpenses, so a later
                    // save or a finished submit can return it to the open expense list.
                    int lines = report.getExpenseLines() != null ? report.getExpenseLines().size() : 0;
                    for (int i = 0; i < lines; i++) {
                        Expense line = (Expense) report.getExpenseLines().get(i);
                        if (parts[0].equals("" + line.getCountX())) {
                            removedExpenses.add(line);
                            break;
                        }
                    }
                    // removeExpenseFromReport matches the id against getCountX(). recreate then
                    // rebuilds the fragments with the new total, count and list.
                    removeExpenseFromReport(parts[0]);
                    recreate();
                }
            } else if ("EXPENSE_LIST_CHANGE_TO_BUSINESS_ACTION".equals(parts[1]) || "EXPENSE_LIST_CHANGE_TO_PERSONAL_ACTION".equals(parts[1])) {
                // Marking a line as business or personal only sends the line id to
                // ExpensesAppCordovaPlugin; this method changes nothing on the screen itself.
                Intent markIntent = new Intent();
                markIntent.putExtra("DataObjectJSON", ("EXPENSE_LIST_CHANGE_TO_PERSONAL_ACTION".equals(parts[1]) ? "EXPENSE_REPORTUI_PERSONAL_REPORTUI" : "EXPENSE_REPORTUI_BUSINESS_REPORTUI")
                        + "EXM_PIPELINE_DELIMITER" + parts[0]);
                new ExpensesAppCordovaPlugin().onActivityResult(RESULT_OK, markIntent);
            }
        }
        Logger.logMessage(logTag, "broadcastMessageReceived", "End");
    }

    /**
     * A copied attachment was removed in the attachment viewer: it is not added to the report again,
     * so the save carries only the attachments still shown.
     */
    private void handleCopiedImage(String imagePath) {
        Logger.logMessage(logTag, "handleCopiedImage", "Removed attachment left off the report: " + imagePath);
    }

    /**
     * Registered for "expenses_field_factory_adapter_events" in onResume and in the reply error
     * branches. It is unregistered in onPause and onDestroy.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing int extras read as -1. The identifiers are logged only when
            // AppState.canProceed() is true, but the event is always dispatched to
            // onBroadcastMessage.
            int fieldId = 0, fragmentId = 0, parentFieldId = 0, parentFragmentId = 0, factoryId = 0;
            String eventData = "";
            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Start");
            fieldId = intent.getIntExtra("FieldIdentifier", -1);
            fragmentId = intent.getIntExtra("FragmentIdentifier", -1);
            parentFieldId = intent.getIntExtra("ParentFieldIdentifier", -1);
            parentFragmentId = intent.getIntExtra("ParentFragmentIdentifier", -1);
            factoryId = intent.getIntExtra("FieldFactoryIdentifier", -1);
            eventData = intent.getStringExtra("EventData");
            AppState state = AppState.getInstance();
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



    //**********************************************************************
    // LOCAL METHODS
    //**********************************************************************
	private void removeExpenseFromReport(String rowId) {
    	// The list is searched from the end and only the last matching id is removed, so a
    	// duplicated id leaves one copy behind.
    	int expenseRowIdsInCurrentReportSize = (expenseRowIds != null ? expenseRowIds.size() : 0);
    	// Remove expense row ID from the array expenseRowIds
    	for (int i = expenseRowIdsInCurrentReportSize - 1; i >= 0; i--) {
    		if (expenseRowIds != null && expenseRowIds.get(i).equals(rowId)) {
    			expenseRowIds.remove(i);
    			break;
    		}
    	}
		Logger.logList(logTag,"reportExpensesListDeleteImplementation","ReportViewController Delete expenseRowIds: ",expenseRowIds);
    	
    	// Clear the report's expense lines and find a copy of the stored report being edited
		report.expenseLines = new ArrayList<DataObject>(0);
		ExpenseReport reportToEdit = null;
		// A row id of 0 means a new report, which has no stored copy to read from.
		if (!(currentReportRowId == 0)) {
			ArrayList<DataObject> reportExpenses = ExpenseRepository.getInstance().getExpenseReports();
			int reportExpensesSize = (reportExpenses != null ? reportExpenses.size() : 0);
			for (int i = 0; i < reportExpensesSize; i++) {      // cycles through the expense reports
				ExpenseReport lineItem = (ExpenseReport) reportExpenses.get(i);
				// Approval reports are skipped, so an approval copy with the same row id is never
				// used.
				if (lineItem != null && !"Y".equalsIgnoreCase(lineItem.getIsApprovalReport()) && currentReportRowId == lineItem.getReportRowId()) {
					reportToEdit = ExpenseReport.copy(lineItem);
					break;
				}
			}
		}
		
		// Re-add the remaining expenses, taken from the stored report or else from the expense list
		expenseRowIdsInCurrentReportSize = (expenseRowIds != null ? expenseRowIds.size() : 0);
		// Ids match the decimal string of getCountX(); for example, "12" matches a line whose
		// getCountX() is 12. Lines are added in the order of expenseRowIds, and an
		// id found in neither source adds no line.
		for (int i = 0; i < expenseRowIdsInCurrentReportSize; i++) {
			String currentELement = expenseRowIds.get(i);
			int reportToEditExpensesSize = 0;
			if (reportToEdit != null && reportToEdit.expenseLines != null) {
				reportToEditExpensesSize = reportToEdit.expenseLines.size();
			}
			boolean found = false;
			for (int m = 0; m < reportToEditExpensesSize; m++) {
				Expense lineItem = (Expense) reportToEdit.expenseLines.get(m);
				if (currentELement != null && currentELement.equals(""+lineItem.getCountX())) {
					lineItem.setItemType("Expense");
					report.addExpenseLine(Expense.copy(lineItem));
					found = true;
					break;
				}
			}
			
			if (!found) {
				ArrayList<DataObject> expenses = ExpenseRepository.getInstance().getExpenses();
				int expensesSize = (expenses != null ? expenses.size() : 0);
				for (int m2 = 0; m2 < expensesSize; m2++) {
					Expense lineItem = (Expense) expenses.get(m2);
					if (currentELement != null && currentELement.equals(""+lineItem.getCountX())) {
						lineItem.setItemType("Expense");
						report.addExpenseLine(Expense.copy(lineItem));
						break;
					}
				}
			}
		}
    	
    	// Move the removed expense from the expense list to the expense history
		if (rowId != null) {
			ArrayList<DataObject> expenses = ExpenseRepository.getInstance().getExpenses();
			ArrayList<DataObject> expensesHistory = ExpenseRepository.getInstance().getExpensesHistory();
			int expensesSize = (expenses != null ? expenses.size() : 0);
			for (int m = expensesSize - 1; m >= 0; m--) {
				Expense lineItem = (Expense) expenses.get(m);
				// Only a line marked isHistoryItem() is moved, and only the last match.
				if (rowId.equals(""+lineItem.getCountX()) && lineItem.isHistoryItem()) {
					expenses.remove(m);
					expensesHistory.add(lineItem);
					break;
				}
			}
		}
		// report must be non-null before this point as well; this test only guards the lines list.
		if (report != null && report.getExpenseLines() != null) {
			this.expenseCount = report.getExpenseLines().size();
			int reportExpensesListSize = 0;
			if (report.getExpenseLines() != null) {
				reportExpensesListSize = report.getExpenseLines().size();
			}
			this.reportTotal = 0.0D;
			for (int k = 0; k < reportExpensesListSize; k++) {
				Expense expense = (Expense) report.getExpenseLines().get(k);
				// Each line adds getCurrencyConvertedAmount(transaction amount - paid amount). For
				// example, values of 100 and 20 pass 80 to the conversion. The total is rebuilt
				// from zero each time rather than adjusted by the removed line.
				this.reportTotal = this.reportTotal + expense.getCurrencyConvertedAmount(expense.getTransactionAmount() - expense.getPaidAmount());
			}
			report.setReportTotalAmount(this.reportTotal);
			report.setNumberOfItems("" + this.expenseCount);

			this.displayRows = new ArrayList<DataObject>();
			ItemizationSeparator separator = new ItemizationSeparator();
			separator.setSeparatorKey("OIE_SEPARATOR_LINE");
			separator.setSeparatorValue("OIE_SEPARATOR_LINE");
			this.displayRows.add(separator);
			for (int m = 0; m < reportExpensesListSize; m++) {
				DataObject lineItem = (DataObject) report.getExpenseLines().get(m);
				this.displayRows.add(lineItem);
				ItemizationSeparator separator2 = new ItemizationSeparator();
				separator2.setSeparatorKey("OIE_SEPARATOR_LINE");
				separator2.setSeparatorValue("OIE_SEPARATOR_LINE");
				this.displayRows.add(separator2);
			}
		}


	}


	/**
	 * Saves the report through ExpensesAppCordovaPlugin. New attachments from AppState are added
	 * to the report first. Then removed lines return to the expense list, rejected lines move to
	 * history, the progress bar is shown and the JSON is sent.
	 */
	private void saveReport() {
		// Copied attachments are only logged by handleCopiedImage. Uncopied ones are added as new
		// Attachment objects that carry just the image path.
		List<Attachment> attachments = AppState.getInstance().getReportAttachments();
		int out = (attachments != null ? attachments.size() : 0);
		for (int i = 0; i < out; i++) {
			Attachment attachment = new Attachment("Attachment");
			if(AppState.getInstance().getReportAttachments().get(i)!=null) {
				if (AppState.getInstance().getReportAttachments().get(i).isCopied()) {
					handleCopiedImage(AppState.getInstance().getReportAttachments().get(i).getImagePath());
				} else {
					attachment.setImagePath(AppState.getInstance().getReportAttachments().get(i).getImagePath());
					report.addAttachment(attachment);
				}
			}
		}
		// The created date is set to the current time on every save.
		report.setCreatedDate(new Date(System.currentTimeMillis()));
		report.setIsApprovalReport("N");

		// Return removed expenses that were never saved to the expense list
		int k = 0;
		// Only lines with record id 0 that are not history items return to the list. The list is
		// cleared afterwards so a second save does not add them twice.
		int s = removedExpenses.size();
		while (k < s) {
			Expense expense = removedExpenses.get(k);
			if (expense.getRecordId() == 0L && !expense.isHistoryItem()) {
				Logger.logMessage(logTag,"broadcastMessageReceived","JSON String - Report to be saved Expense added back: "+expense.getAllowedAmount());
				ExpenseRepository.getInstance().addExpense(expense);
			}
			k++;
		}
		removedExpenses.clear();
    	// moveRejectedExpenses runs before the JSON is built, so the JSON carries the total and
    	// count as that method leaves them.
    	moveRejectedExpenses();

		// The progress bar stays visible; this method does not hide it.
		progressBarDialogVisible = true;
		toggleProgressBarDialogVisibility(progressBarDialogFragment, true);

		// The JSON gets the REPORT_REPORTUI_SAVE_SAVEDREPORTSUI action prefix and the pipeline
		// delimiter.
		String reportJsonString = "REPORT_REPORTUI_SAVE_SAVEDREPORTSUIEXM_PIPELINE_DELIMITER"+buildReportJson();
		Logger.logMessage(logTag,"broadcastMessageReceived","JSON String - Report to be saved: "+reportJsonString);

		ExpensesAppCordovaPlugin faeSynchronoursMessageHost = new ExpensesAppCordovaPlugin();
        Intent intent = new Intent();
        intent.putExtra("DataObjectJSON", reportJsonString);
        faeSynchronoursMessageHost.onActivityResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Sends the report for submission. Each early return clears the touch block. On the success
	 * path the block stays until the progress dialog is hidden.
	 */
	private void submitReport() {
		// Block touches on this window while the report is submitted
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


		// A payment method is required only when serverVersion is positive and the rule enables it.
		// A zero or negative serverVersion skips this check.
		if (this.serverVersion > 0 && ExpenseFieldRules.isPaymentMethodEnabled() && report.getPaymentMethodCode() ==null){
			FeedbackDialogs.showMessage(this,
					getResources().getString(R.string.alert_label_payment_method_is_required));
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			return;
		}

		// Add uncopied attachments to report
		int attachmentsBefore = report.attachments != null ? report.attachments.size() : 0;
		// attachmentsBefore records the count, so a size failure undoes exactly the attachments
		// added in this call. Example: 2 before and 3 added gives 5, and the rollback loop removes
		// the last 3.
		List<Attachment> attachments = AppState.getInstance().getReportAttachments();
		int out = (attachments != null ? attachments.size() : 0);
		for (int i = 0; i < out; i++) {
			Attachment attachment = new Attachment("Attachment");
			if(AppState.getInstance().getReportAttachments().get(i)!=null) {
				if (AppState.getInstance().getReportAttachments().get(i).isCopied()) {
					handleCopiedImage(AppState.getInstance().getReportAttachments().get(i).getImagePath());
				} else {
					attachment.setImagePath(AppState.getInstance().getReportAttachments().get(i).getImagePath());
					// For a saved report, each new attachment is tagged with the report row id.
					if (!(currentReportRowId == 0)) {
						attachment.setRowId("" + currentReportRowId);
					}
					report.addAttachment(attachment);
				}
			}
		}

    	// Alert if attachments are over the size limit
    	if (AttachmentUtils.exceedsSizeLimit(report)) {
    		// The toast's placeholder is filled with "50.0"; the limit itself is checked by
    		// AttachmentUtils.exceedsSizeLimit.
    		String msg = ExpenseUtils.fillPlaceholder(getResources().getString(R.string.attachment_size_limit_reached),"50.0");
			Toast toast =Toast.makeText(activityContext, msg, Toast.LENGTH_SHORT);
			toast.show();
			while (report.attachments != null && report.attachments.size() > attachmentsBefore) {
				report.attachments.remove(report.attachments.size() - 1);
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    		return;
    	}

		// In the hybrid UI, a chosen context is stored as the report's flex name before the JSON
		// is built.
		if (ExpenseFieldRules.isMobileHybridUi() && !contextElementName.isEmpty()) {
			report.setFlexName(contextElementName);
		}

		// The line order is reversed in place on this.report, so the JSON and any later rebuild
		// see the reversed order.
		Collections.reverse(report.expenseLines);

		// The submitted date is set to the current time.
		report.setSubmittedDate(new Date());

    	ArrayList<ExpenseReport> splitReportsList = null;
		// The report is split only when serverVersion is negative. If splitting throws, the
		// exception is logged and the single report is sent. A split that yields exactly one
		// report is also sent as the single report JSON.
		if (serverVersion < 0) {
	    	try {
	    		splitReportsList = ExpenseReport.splitReports(report);
	    	}
	    	catch (Exception e) {
	    		Logger.logException(logTag,"broadcastMessageReceived",e);
	    	}
			
		}

    	String reportsListJsonString = "";
		// A null result (not split, or the split failed) or a split into one report sends
		// buildReportJson(). Two or more reports send listToJson of the split reports instead.
		if (splitReportsList == null || splitReportsList.size() == 1) {
			reportsListJsonString = buildReportJson();
			reportsListJsonString = "REPORT_REPORTUI_SUBMIT_SUBMITUIEXM_PIPELINE_DELIMITER"+reportsListJsonString;
		}
		else {
			reportsListJsonString = new ExpenseJsonSerializer().listToJson(splitReportsList);
			reportsListJsonString = "REPORT_REPORTUI_SUBMIT_SUBMITUIEXM_PIPELINE_DELIMITER"+reportsListJsonString;
		}

		Logger.logMessage(logTag,"broadcastMessageReceived","Submitting Report: "+reportsListJsonString);
		
		// These identifiers are passed to the progress fragment by setProgressDialogVisible, which
		// also blocks touches again.
		parentFieldIdentifier = 6705;
		parentFragmentIdentifier = 6700;
		progressMessage = getResources().getString(R.string.background_event_submitting_report);
		setProgressDialogVisible(true);

		ExpensesAppCordovaPlugin faeSynchronoursMessageHost = new ExpensesAppCordovaPlugin();
        Intent intent = new Intent();
        intent.putExtra("DataObjectJSON", reportsListJsonString);
        faeSynchronoursMessageHost.onActivityResult(Activity.RESULT_OK, intent);
		
		// After the request is sent, AppState records view 20000, action 50015 and the gesture
		// "TAP_ON_THE_ENTRY".
		AppState.getInstance().setCordovaInvokedByViewIdentifier(20000);
		AppState.getInstance().setCordovaInvokedByActionIdentifier(50015);
		AppState.getInstance().setCordovaInvokedByGesture("TAP_ON_THE_ENTRY");		
	}
    
	/**
	 * Clears every header segment that depends on dffFieldData: both its attribute pair and the
	 * report attribute become "". Dependents are looked up by segment identifier among the
	 * "AP_EXPENSE_REPORT_HEADERS" segments, and an identifier with no definition is skipped.
	 */
	private void updateDependentSegments(DffFieldData dffFieldData){
		String applicationColumnValue;
		String currentSegmentIdentifier = dffFieldData.getSegmentIdentifier();
		
		ArrayList<String> dependentSegmentList = ExpenseRepository.getInstance().getDependentSegmentValues(currentSegmentIdentifier);
    	Logger.logMessage(logTag,"updateDependentSegmentValues","Total Dependent Segments: "+dependentSegmentList.size());
    	
		if (dependentSegmentList.size()>0){
			for (String segmentIdentifier: dependentSegmentList) {
				DffFieldData dependentDffFieldData = ExpenseRepository.getInstance().findDffBySegments(segmentIdentifier, "AP_EXPENSE_REPORT_HEADERS");
				if (dependentDffFieldData != null) {
					applicationColumnValue = dependentDffFieldData.getApplicationColumn();

					// The numeric suffix is parsed from the column, for example 12 from
					// "ATTRIBUTE12". A non-numeric suffix throws NumberFormatException out of this
					// method.
					String[] applicationColumnNameList = applicationColumnValue.split("ATTRIBUTE");
					int currentSegment = 0;
					if (applicationColumnNameList.length > 1) {
						currentSegment = Integer.parseInt(applicationColumnNameList[1]);
					}
					// Clear the dependent segment's value
					StringPair dffValueSetCombination = findColumnByName(applicationColumnValue);
					if (dffValueSetCombination != null) {
						Logger.logMessage(logTag,"updateDependentSegmentValues","DffValueSetCombination: "+dffValueSetCombination.toString());
						// The pair's value is cleared in place, so the change shows in the
						// attribute pairs without replacing the entry.
						dffValueSetCombination.setSecond("");
						int index = attachments.indexOf(dffValueSetCombination);
						Logger.logMessage(logTag,"updateDependentSegmentValues","DffValueSetCombination: "+ index);
						if (index != -1) {
							attachments.set(index, dffValueSetCombination);
						}
					}else {
						Logger.logMessage(logTag,"updateDependentSegmentValues","DffValueSetCombination: "+ dffValueSetCombination);
					}

					// The report attribute is cleared whether or not a pair was found.
					report.setAttributeByName(applicationColumnValue, "");
				}
			}
		}
    }

	/**
	 * Collects every missing required value into one message. If any are missing, an OK-only
	 * dialog lists them and nothing is submitted. If none are missing, the report is submitted,
	 * after a terms dialog when the header has a terms URL.
	 */
	private void validateBeforeSubmit() {
		ArrayList<DataObject> list = ExpenseRepository.getInstance().getProfileAttributes();
		int size = 0;
		if (list != null)
			size = list.size();
		// Only the first profile header is used here. With no headers, currentHeader keeps
		// whatever an earlier call set.
		if (size > 0)
			currentHeader = (ExpenseProfile) list.get(0);
		// With a positive serverVersion, the global purpose rule applies. Otherwise the purpose
		// flag of the first profile header decides, and no header means purpose is not
		// required.
		this.purposeRequired = (this.serverVersion > 0.0D) ? ExpenseFieldRules.isPurposeRequired() : ((currentHeader != null && "Y".equals(currentHeader.getPurposeRequiredFlag())));
		StringBuffer sb = new StringBuffer();
		// A null or empty purpose counts as missing when it is required. Each later message is
		// appended after a newline.
		if (this.purposeRequired && (report.getPurpose() == null || report.getPurpose().length() < 1))
			sb.append(getResources().getString(R.string.alert_label_purpose_is_required));
		// The missing-image justification and the header segment checks apply only when
		// serverVersion is zero or more.
		if (this.serverVersion >= 0.0D) {
			if (justificationRequired && (
					report.getMissingImgJust() == null || report.getMissingImgJust().length() < 1)) {
				sb.append("\n");
				sb.append(getResources().getString(R.string.alert_label_missing_img_just_is_required));
			}
			int size1 = 0;
			if (headerSegments != null)
				size1 = headerSegments.size();
			// Only columns of the form "ATTRIBUTE<n>" are checked, for n from 1 to 28. Example:
			// "ATTRIBUTE12" splits into "" and "12", giving 12. A column without "ATTRIBUTE" gives
			// -1, and a non-numeric suffix leaves 0; neither matches a case.
			for (int i = 0; i < size1; i++) {
				int segment = 0;
				DffFieldData fieldItem = headerSegments.get(i);
				String applicationColumnValue = fieldItem.getApplicationColumn();
				String[] applicationColumnNameArray = applicationColumnValue.split("ATTRIBUTE");
				try {
					if (applicationColumnNameArray.length == 2) {
						String suffix = applicationColumnNameArray[1];
						segment = Integer.parseInt(suffix);
					} else {
						segment = -1;
					}
				} catch (NumberFormatException e) {}
				switch (segment) {
					// Each case appends the required message, with the segment's user column
					// filled in, when the segment is required and its report attribute is null or
					// empty.
					case 1:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute1() == null || report.getAttribute1().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 2:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute2() == null || report.getAttribute2().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 3:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute3() == null || report.getAttribute3().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 4:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute4() == null || report.getAttribute4().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 5:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute5() == null || report.getAttribute5().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 6:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute6() == null || report.getAttribute6().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 7:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute7() == null || report.getAttribute7().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 8:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute8() == null || report.getAttribute8().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 9:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute9() == null || report.getAttribute9().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 10:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute10() == null || report.getAttribute10().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 11:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute11() == null || report.getAttribute11().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 12:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute12() == null || report.getAttribute12().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 13:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute13() == null || report.getAttribute13().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 14:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute14() == null || report.getAttribute14().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 15:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute15() == null || report.getAttribute15().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 16:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute16() == null || report.getAttribute16().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 17:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute17() == null || report.getAttribute17().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 18:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute18() == null || report.getAttribute18().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 19:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute19() == null || report.getAttribute19().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 20:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute20() == null || report.getAttribute20().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 21:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute21() == null || report.getAttribute21().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 22:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute22() == null || report.getAttribute22().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 23:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute23() == null || report.getAttribute23().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 24:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute24() == null || report.getAttribute24().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 25:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute25() == null || report.getAttribute25().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 26:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute26() == null || report.getAttribute26().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 27:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute27() == null || report.getAttribute27().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 28:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute28() == null || report.getAttribute28().length() == 0)))
							break;
						sb.append("\n");
						sb.append(ExpenseUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
				}
			}
		}
		Dialog dialog;
		if (sb.length() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Fusion Expenses");
			builder.setMessage(sb);
			// The OK button only closes the dialog.
			builder.setPositiveButton(getResources().getString(R.string.picker_button_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {}
			});
			dialog = builder.create();
		} else {
			// A terms URL that is null, "", "EXMNULL" or "null" counts as absent, and the report
			// is submitted without asking.
			if (currentHeader == null || currentHeader.getTermsAgreementUrl() == null ||
					"".equals(currentHeader.getTermsAgreementUrl()) ||
					"EXMNULL".equals(currentHeader.getTermsAgreementUrl()) ||
					"null".equals(currentHeader.getTermsAgreementUrl())) {
				Logger.logMessage(logTag, "broadcastMessageReceived", "Submit. Finish Activity");
				submitReport();
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.generic_label_acknowledgement_text));
			builder.setTitle(getResources().getString(R.string.generic_label_acknowledgement_title));
			// Only "agree" submits; "do not agree" closes the dialog.
			builder.setPositiveButton(getResources().getString(R.string.generic_label_acknowledgement_agree), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Logger.logMessage(logTag, "broadcastMessageReceived", "Submit. Finish Activity");
					submitReport();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.generic_label_acknowledgement_do_not_agree), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {}
			});
			dialog = builder.create();
		}
		dialog.show();
	}

    /**
     * Unlinks expense from report
     */
    private void unlinkCardTxnExpense( final String expenseServerId, final long expenseClientRowId){
        // Offline, only a toast is shown and the line stays. Online, the progress bar is shown,
        // and the unlink reply for expenseServerId is passed with the client row id to
        // deleteExpenseFromResubmitted.
        if (ExpenseUtils.isNetworkConnected(ReportViewController.this)) {
            isExpenseDeleted = true;
            toggleProgressBarDialogVisibility(progressBarDialogFragment, true);
            reportRepository.unlinkExpense(expenseServerId).observe(this,
                    s -> deleteExpenseFromResubmitted(expenseClientRowId, s));
        } else {
            Toast.makeText(ReportViewController.this,
                    com.oracle.Expenses.R.string.alert_label_check_internet_connection,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes unassociated expense
     */
    private void deleteUnassociatedExpense(final long expenseClientRowId) {
        // A non-positive report or client row id returns at once, leaving the lines, the totals
        // and expenseRowIds unchanged.
        if (currentReportRowId <= 0) {
            return;
        }

        if (expenseClientRowId <= 0) {
            return;
        }

        // The stored copy of this report comes from the report history, and approval reports are
        // skipped.
        ArrayList<DataObject> expRepList = ExpenseRepository.getInstance().getExpenseReportHistory();
        ExpenseReport deleteFromReport = null;

        int expRepListSize = (expRepList != null) ? expRepList.size() : 0;
        for (int i = 0; i < expRepListSize; i++) {
            ExpenseReport expRepDO = (ExpenseReport) expRepList.get(i);
            if( expRepDO==null || "Y".equalsIgnoreCase(expRepDO.getIsApprovalReport())) {
                continue;
            }
            if (currentReportRowId == expRepDO.getReportRowId()) {
                deleteFromReport = ExpenseReport.copy(expRepDO);
                break;
            }
        }
        if (deleteFromReport != null) {
            if (deleteFromReport.getExpenseLines() != null) {
                for (int j = 0; j < deleteFromReport.getExpenseLines().size(); j++) {
                    Expense expDO = (Expense) deleteFromReport.getExpenseLines().get(j);
                    // The line with the same client row id is queued in headerReceiptsForDelete
                    // with its attachments cleared.
                    if (expDO.getExpenseRowId() == expenseClientRowId) {
                        //Deleting receipts for header attachements
                        expDO.putChildren("Attachment", null);
                        headerReceiptsForDelete.add(expDO);
                        break;
                    }
                }
            }
        }

        //Remove the rowid from expenseRowIds
        int rowSize = (expenseRowIds != null) ? expenseRowIds.size() : 0;
        // Ids here are compared with the expense row id as text, and only the last match is
        // removed.
        for (int i = (rowSize - 1); i >= 0; i--) {
            if (expenseRowIds.get(i).equals(String.valueOf(expenseClientRowId))) {
                expenseRowIds.remove(i);
                break;
            }
        }

        Logger.logList(logTag , "reportExpensesListDeleteImplementation" ,
                "ReportViewController Delete expenseRowIds: ", expenseRowIds);
        // The lines are rebuilt from the remaining row ids, in the order of
        // expenseRowIds. A line from the saved report copy wins; otherwise the
        // global expense list is searched. An id found in neither place is dropped from the
        // report.
        report.expenseLines = new ArrayList<>(0);
        int expenseRowIdsSize = (expenseRowIds != null) ? expenseRowIds.size() : 0;
        for (int i = 0; i < expenseRowIdsSize; i++) {
            String expenseRowId = expenseRowIds.get(i);
            boolean inProgressExpense = false;
            int inReportExpenseSize = ((deleteFromReport != null) && (deleteFromReport.expenseLines != null)) ?
                    deleteFromReport.expenseLines.size() : 0;
            for (int j = 0; j < inReportExpenseSize; j++) {
                Expense expDO = (Expense) deleteFromReport.expenseLines.get(j);
                if (expenseRowId != null && expenseRowId.equals("" + expDO.getExpenseRowId())) {
                    expDO.setRecordType("Expense");
                    report.addExpenseLine(Expense.copy(expDO));
                    inProgressExpense = true;
                    break;
                }
            }
            // An id that is not in the stored copy is looked up in the repository's expense list.
            if (!inProgressExpense) {
                //Get the expenses
                ArrayList<DataObject> expList = ExpenseRepository.getInstance().getExpenses();
                int expenseListSize = (expList != null) ? expList.size() : 0;
                for (int j = 0; j < expenseListSize; j++) {
                    Expense expDO = (Expense) expList.get(j);
                    if (expenseRowId != null && expenseRowId.equals("" + expDO.getExpenseRowId())) {
                        expDO.setRecordType("Expense");
                        report.addExpenseLine(Expense.copy(expDO));
                        break;
                    }
                }
            }
        }

        //Move the deleted expense to history if it is rejected
        ArrayList<DataObject> expList = ExpenseRepository.getInstance().getExpenses();
        // A rejected expense with this row id leaves the expense list for the history list. Only
        // the last match is moved.
        ArrayList<DataObject> expHistoryList = ExpenseRepository.getInstance().getExpensesHistory();
        int reportRowIdListSize = (expList != null) ? expList.size() : 0;
        for( int i=(reportRowIdListSize-1); i>=0; i-- ){
            Expense expDO = (Expense) expList.get(i);
            if( expenseClientRowId==expDO .getExpenseRowId() && expDO .isRejected() ){
                expList.remove(i);
                expHistoryList.add( expDO );
                break;
            }
        }

        //Now set the report Total on currentExpenseReport
        if (report != null && report.getExpenseLines() != null) {
            expenseCount = report.getExpenseLines().size();
            int expenseListSize2 = (report.getExpenseLines() != null) ?
                    report.getExpenseLines().size() : 0;
            // Example: lines of 100 with 0 paid and 50 with 20 paid pass 100 and 30 to
            // getCurrencyConvertedAmount, and the converted results are summed.
            reportTotal = 0;
            for (int i = 0; i < expenseListSize2; i++) {
                Expense exp = (Expense) report.getExpenseLines().get(i);
                double transAmt = exp.getTransactionAmount() - exp.getPaidAmount();
                transAmt = exp.getCurrencyConvertedAmount(transAmt);
                reportTotal = reportTotal + transAmt;
            }

            report.setReportTotalAmount(reportTotal);
            report.setNumberOfItems("" + expenseCount);

            //Rebuild the displayed list with separators between the expenses
            displayRows = new ArrayList<DataObject>();
            // displayRows gets a leading separator and one after each line, as in
            // removeExpenseFromReport.
            ItemizationSeparator sep = new ItemizationSeparator();
            sep.setSeparatorKey("OIE_SEPARATOR_LINE");
            sep.setSeparatorValue("OIE_SEPARATOR_LINE");
            displayRows.add( sep );
            for (int i = 0; i < expenseListSize2; i++) {
                DataObject item = (DataObject) report.getExpenseLines().get(i);
                displayRows.add(item);
                sep = new ItemizationSeparator();
                sep.setSeparatorKey("OIE_SEPARATOR_LINE");
                sep.setSeparatorValue("OIE_SEPARATOR_LINE");
                displayRows.add( sep );
            }
        }
    }

    /**
     * Finds the type of an expense. The first template with the expense's template id is searched
     * for a type with its expense type id. A matching template without a matching type does not
     * stop the search, and the labeled break leaves both loops on the first hit. Returns null when
     * nothing matches.
     */
    public ExpenseType findExpenseType(Expense expense )
    {
        ExpenseType reportTemplateType=null;
        ArrayList<DataObject> templates = ExpenseRepository.getInstance().getTemplates();
        int templateSize = (templates != null) ? templates.size() : 0;
        TemplateLoop:
        for (int i = 0 ; i < templateSize; i++) {
            ExpenseTemplate template = (ExpenseTemplate) templates.get(i);
            long template_id = template.getTemplateId();
            if (template_id == expense.getTemplateId()) {
                //Found Template Now Match ExpenseId to expense type id
                int etSize = (template.expenseTypes != null) ? template.expenseTypes.size() : 0;
                for (int j = 0; j < etSize; j++) {
                    ExpenseType ret = (ExpenseType) template.expenseTypes.get(j);

                    if (ret.getTypeId() == expense.getExpenseTypeId()) {
                        reportTemplateType = ret;
                        break TemplateLoop;
                    }
                }
            }
        }
        return reportTemplateType;
    }

    /**
     * Decides whether the missing-imaged-receipt justification row is needed. No header, or a
     * receipt required code of "O", gives false. So does any uncopied AppState report attachment,
     * or a header flag other than "Y". Otherwise the first line that has no attachments and is
     * above the cash threshold (unlinked line) or the credit threshold (linked line) returns true.
     */
    public boolean isImagedReceiptJustificationRequired()
    {
        Logger.logMessage(logTag, "isMissingImagedReceiptJustificationFieldRequired", "start");
        if(currentHeader==null){
            return false;
        }
        if(currentHeader!=null && "O".equalsIgnoreCase(currentHeader.getReceiptRequiredCode()) ){
            return false;
        }
        
        boolean missingMandatoryFields = false;
        
        // A single uncopied attachment is enough to make the result false.
        int dynamicFieldsSize = AppState.getInstance().getReportAttachments().size();
        for(int l=0; l<dynamicFieldsSize; l++){
            Attachment attachment = (Attachment) AppState.getInstance().getReportAttachments().get(l);
            missingMandatoryFields = missingMandatoryFields || !attachment.isCopied();
        }
        
        if( !missingMandatoryFields && currentHeader!=null && "Y".equalsIgnoreCase(currentHeader.getImageRecptJustFlag()) ){
            ArrayList expList = report.getExpenseLines();
            int expSize = expList!=null ? expList.size() : 0;
            for(int k=0; k<expSize; k++){
                Expense exp = (Expense)expList.get(k);
                ExpenseType expType = findExpenseType(exp);
                // A line counts only if none of these exclude it: a known type whose receipt
                // threshold differs from -999999, a receipt flag of "N" (or "C" for a linked
                // line), a pending line, a MILEAGE line, a line with attachments, or a header
                // missing either threshold.
                if( !( exp.getLinkedRowId()==0 && expType!=null && ( expType.getReceiptThreshold()!=-999999 || "N".equals(expType.getReceiptFlag()) ) )
                        &&
                        !( exp.getLinkedRowId()!=0 && expType!=null && ( expType.getReceiptThreshold()!=-999999 || "C".equals(expType.getReceiptFlag()) || "N".equals(expType.getReceiptFlag()) ) )
                                        &&
                                        !exp.isPending() &&
                                        !"MILEAGE".equals(exp.getExpenseCategory())
                                        &&
                                        !(exp.getAttachments()!=null && exp.getAttachments().size()>0)
                                        &&
                                        currentHeader.getCashThreshold()!=null && currentHeader.getCreditThreshold()!=null ){
                    
                    // Example: an unlinked line with a converted amount of 120 against a cash
                    // threshold of "100" returns true. The thresholds are parsed with
                    // Double.valueOf.
                    if( exp.getLinkedRowId()==0 && exp.getCurrencyConvertedAmount(exp.getTransactionAmount()) > Double.valueOf(currentHeader.getCashThreshold()) ){
                        return true;
                    }
                    else if( exp.getLinkedRowId()!=0 && exp.getCurrencyConvertedAmount(exp.getTransactionAmount()) > Double.valueOf(currentHeader.getCreditThreshold()) ){
                        return true;
                    }
                    
                }
            }
            
        }
        Logger.logMessage(logTag, "isMissingImagedReceiptJustificationFieldRequired", "end");
        return false;
    }


    /**
     * Moves rejected expenses from currentExpenseReport to History
     */
    public void moveRejectedExpenses(){
        // For a saved report (row id not 0), the stored copy in the repository is cleaned and its
        // totals are copied onto this.report, whose own lines stay as they are. For a new report,
        // this.report's own lines are cleaned. Either way, rejected lines are taken out and the
        // total and count are rebuilt.
        Logger.logMessage(logTag , "moveRejectedExpensesFromSavedReports", "Start");
        if(report.getReportRowId() != 0){
            ArrayList<DataObject> expHistoryList = ExpenseRepository.getInstance().getExpensesHistory();
            ArrayList<DataObject> expRepList = ExpenseRepository.getInstance().getExpenseReports();
            int reportRowIdListSize = (expRepList != null) ? expRepList.size() : 0;
            // Reports are walked from the end, so one can be removed by index without skipping the
            // next.
            for( int i=(reportRowIdListSize-1); i>=0; i-- ){
                ExpenseReport expRepDO = (ExpenseReport) expRepList.get(i);
                if( expRepDO==null || "Y".equalsIgnoreCase(expRepDO.getIsApprovalReport())) {
                    continue;
                }

                if( report.getReportRowId()==expRepDO.getReportRowId() ){

                    ArrayList repExpLines = expRepDO.getExpenseLines();
                    int repExpLinesSize = ( repExpLines!=null ) ? repExpLines.size() : 0;
                    Logger.logMessage(logTag , "moveRejectedExpensesFromSavedReports", "repExpLinesSize:" + repExpLinesSize);
                    boolean itemCountChanged = false;

                    // Rejected lines move to the history list. The walk runs backwards so removals
                    // do not shift lines not yet visited.
                    for( int k=(repExpLinesSize-1); k>=0; k-- ){
                        Expense expDO = (Expense) repExpLines.get(k);
                        Logger.logMessage(logTag , "moveRejectedExpensesFromSavedReports", "expDO.getExpenseId()1:" + expDO.getExpenseId());
                        Logger.logMessage(logTag , "moveRejectedExpensesFromSavedReports", "expDO.getTransactionAmount()1:" + expDO.getTransactionAmount());
                        if( expDO.isRejected() ) {
                            expHistoryList.add( expDO );
                            repExpLines.remove(k);
                            itemCountChanged = true;
                        }
                    }

                    int currentRepExpLineSize = repExpLines!=null ? repExpLines.size() : 0;

                    //Reset the report total of member(global) report to the actual saved expenses
                    if( itemCountChanged ){
                        // Totals are rebuilt only when a line was removed. Example: remaining
                        // lines of 100 with 0 paid and 40 with 10 paid give converted 100 plus
                        // converted 30, and a count of 2.
                        double totalAmt = 0;
                        for( int k=0; k<currentRepExpLineSize; k++ ){
                            Expense expDO = (Expense)repExpLines.get(k);
                            double transAmt = expDO.getTransactionAmount()-expDO.getPaidAmount();
                            transAmt = expDO.getCurrencyConvertedAmount(transAmt);
                            totalAmt = totalAmt+transAmt;
                        }

                        Logger.logMessage(logTag, "moveRejectedExpensesFromSavedReports", "expenseReportDO.getReportTotalAmount()1:" + expRepDO.getReportTotalAmount());
                        expRepDO.setReportTotalAmount(totalAmt);
                        expRepDO.setNumberOfItems("" + currentRepExpLineSize);

                        report.setReportTotalAmount(totalAmt);
                        report.setNumberOfItems("" + currentRepExpLineSize);

                        Logger.logMessage(logTag, "moveRejectedExpensesFromSavedReports", "expenseReportDO.getReportTotalAmount()2:" + expRepDO.getReportTotalAmount());
                    }

                    // A stored report left with no lines is removed from the saved reports.
                    if( currentRepExpLineSize==0 ){
                        expRepList.remove( i );
                    }
                }
            }


            //Expense
            ArrayList<DataObject> expList = ExpenseRepository.getInstance().getExpenses();
            // Every rejected expense in the repository's expense list also moves to history, not
            // only the lines of this report.
            int expenseSize = (expList != null) ? expList.size() : 0;
            for( int r=(expenseSize-1); r>=0; r-- ){
                Expense expDO = (Expense) expList.get(r);
                if( expDO.isRejected() ) {
                    expList.remove(r);
                    expHistoryList.add( expDO );
                }
            }
        }
        else{
            //Move the rejected expenses of the report to history
            ArrayList<DataObject> expHistoryList = ExpenseRepository.getInstance().getExpensesHistory();

            // The new-report branch works on this.report directly.
            ArrayList repExpLines = report.getExpenseLines();
            int repExpLinesSize = ( repExpLines!=null ) ? repExpLines.size() : 0;
            Logger.logMessage(logTag , "moveRejectedExpensesFromSavedReports", "repExpLinesSize:" + repExpLinesSize);
            boolean itemCountChanged = false;

            for( int k=(repExpLinesSize-1); k>=0; k-- ){
                Expense expDO = (Expense) repExpLines.get(k);
                Logger.logMessage(logTag , "moveRejectedExpensesFromSavedReports", "expDO.getExpenseId()2:" + expDO.getExpenseId());
                Logger.logMessage(logTag , "moveRejectedExpensesFromSavedReports", "expDO.getTransactionAmount()2:" + expDO.getTransactionAmount());
                if( expDO.isRejected() ) {
                    expHistoryList.add( expDO );
                    repExpLines.remove(k);
                    itemCountChanged = true;
                }
            }

            //Delete expense from expense list
            ArrayList<DataObject> expList = ExpenseRepository.getInstance().getExpenses();
            // Here rejected expenses are only removed from the expense list. They reach history
            // only if they were lines of this report.
            int expenseSize = (expList != null) ? expList.size() : 0;
            for( int r=(expenseSize-1); r>=0; r-- ){
                Expense expDO = (Expense) expList.get(r);
                if( expDO.isRejected() ) {
                    expList.remove(r);
                }
            }

            int currentRepExpLineSize = repExpLines!=null ? repExpLines.size() : 0;

            //Reset the report total of member(global) report to the actual saved expenses
            if( itemCountChanged ){
                double totalAmt = 0;
                for( int k=0; k<currentRepExpLineSize; k++ ){
                    Expense expDO = (Expense)repExpLines.get(k);
                    double transAmt = expDO.getTransactionAmount()-expDO.getPaidAmount();
                    transAmt = expDO.getCurrencyConvertedAmount(transAmt);
                    totalAmt = totalAmt+transAmt;
                }
                Logger.logMessage(logTag, "moveRejectedExpensesFromSavedReports", "currentExpenseReport.getReportTotalAmount()1:" + report.getReportTotalAmount());
                // this.report gets the new total and count.
                report.setReportTotalAmount(totalAmt);
                report.setNumberOfItems("" + currentRepExpLineSize);

                report.setReportTotalAmount(totalAmt);
                report.setNumberOfItems("" + currentRepExpLineSize);
                Logger.logMessage(logTag, "moveRejectedExpensesFromSavedReports", "currentExpenseReport.getReportTotalAmount()2:" + report.getReportTotalAmount());
            }

        }
        Logger.logMessage(logTag , "moveRejectedExpensesFromSavedReports", "End");
    }

    /**
     * Moves rejected expenses from currentExpenseReport to History
     */
    public void movedRejectedExpensesEBS( String rejectedExpRowIds ){
        // Takes a comma-separated list of expense row ids, for example "12,15". Each id flags the
        // last matching line of this.report as rejected, adds it to history and flags the matching
        // line of the stored report. Rejected expenses then leave the expense list, and the stored
        // report drops its rejected lines and gets new totals. An empty string matches no line.
        Logger.logMessage(logTag , "movedRejectedExpensesEBS", "start rejectedExpRowIds:" + rejectedExpRowIds);
        ArrayList<DataObject> expHistoryList = ExpenseRepository.getInstance().getExpensesHistory();
        int expensesInReportsSize = ( report.getExpenseLines()!= null) ? report.getExpenseLines().size() : 0;
        String[] expRejIds = rejectedExpRowIds.split(",");
        for( int i=0; i<expRejIds.length; i++ ){
            String rejectedId = expRejIds[i];
            Logger.logMessage(logTag , "movedRejectedExpensesEBS", "rejectedId:"  + rejectedId + " expensesInReportsSize:" + expensesInReportsSize);

            //Find the rejected expense in the report
            DeleteExpLoop:
            for( int k=(expensesInReportsSize-1); k>=0; k-- ){
                // Lines that are not Expense objects are skipped.
                Object obj = report.getExpenseLines().get(k);
                if( !(obj instanceof Expense) )
                    continue;

                Expense expenseDO = (Expense) report.getExpenseLines().get(k);
                Logger.logMessage(logTag , "movedRejectedExpensesEBS", "expenseDO.getExpenseId():" + expenseDO.getExpenseId());
                // Ids are compared with the expense row id of each line, starting from the last
                // line.
                if( rejectedId.equals( ""+expenseDO.getExpenseRowId() ) ){
                    Logger.logMessage(logTag , "movedRejectedExpensesEBS", "rejectedId2:"  + rejectedId + " " + expenseDO);
                    expenseDO.setRejectedFlag("Y");
                    expHistoryList.add(expenseDO);
                    // Now flag it as rejected in the saved report
                    if( report.getReportRowId()!=0 ){

                        // This applies only to a saved report. The stored line matches by row id
                        // or by expense id.
                        ArrayList<DataObject> expRepList = ExpenseRepository.getInstance().getExpenseReports();
                        int reportRowIdListSize = (expRepList != null) ? expRepList.size() : 0;
                        ReportGetLoop: for( int n=0; n<reportRowIdListSize; n++ ){
                            ExpenseReport expRepDO = (ExpenseReport) expRepList.get(n);
                            if( expRepDO==null || "Y".equalsIgnoreCase(expRepDO.getIsApprovalReport())) {
                                continue;
                            }

                            if( report.getReportRowId()==expRepDO.getReportRowId() ){

                                ArrayList repExpLines = expRepDO.getExpenseLines();
                                int repExpLinesSize = ( repExpLines!=null ) ? repExpLines.size() : 0;

                                //Find the matching expense in the saved report and flag it
                                ExpDelLoop:
                                for( int j=(repExpLinesSize-1); j>=0; j-- ){
                                    Expense reportExpDO = (Expense) repExpLines.get(j);
                                    Logger.logMessage(logTag , "movedRejectedExpensesEBS", "Rejection expenseDO.getExpenseId()2:"  + expenseDO.getExpenseId());
                                    Logger.logMessage(logTag , "movedRejectedExpensesEBS", "Rejection expenseDO.getExpenseRowId()2:"  + expenseDO.getExpenseRowId());
                                    Logger.logMessage(logTag , "movedRejectedExpensesEBS", "Rejection expDO.getExpenseId()2:"  + reportExpDO.getExpenseId());
                                    Logger.logMessage(logTag , "movedRejectedExpensesEBS", "Rejection expDO.getExpenseRowId()2:"  + reportExpDO.getExpenseRowId());
                                    if( (reportExpDO.getExpenseRowId() == expenseDO.getExpenseRowId()) || (reportExpDO.getExpenseId() == expenseDO.getExpenseId()) ){
                                        reportExpDO.setRejectedFlag("Y");
                                        break ExpDelLoop;
                                    }
                                }

                                // Only the first stored report with this row id is updated.
                                break ReportGetLoop;
                            }
                        }

                    }
                    // One line per id; if this.report has a repeated row id, only the last one is
                    // flagged.
                    break DeleteExpLoop;
                }
            }
        }

        //Delete expense from expense list
        ArrayList<DataObject> expList = ExpenseRepository.getInstance().getExpenses();
        int expenseSize = (expList != null) ? expList.size() : 0;
        for( int r=(expenseSize-1); r>=0; r-- ){
            Expense expDO = (Expense) expList.get(r);
            if( expDO.isRejected() ) {
                expList.remove(r);
            }
        }



        // The stored report is cleaned as in moveRejectedExpenses, but the lines removed here are
        // not added to history; history already received this.report's copies above.
        if( report.getReportRowId()!=0 ){
            ArrayList<DataObject> expRepList = ExpenseRepository.getInstance().getExpenseReports();
            int reportRowIdListSize = (expRepList != null) ? expRepList.size() : 0;
            for( int i=(reportRowIdListSize-1); i>=0; i-- ){
                ExpenseReport expRepDO = (ExpenseReport) expRepList.get(i);
                if( expRepDO==null || "Y".equalsIgnoreCase(expRepDO.getIsApprovalReport())) {
                    continue;
                }
                if( report.getReportRowId()==expRepDO.getReportRowId() ){
                    ArrayList repExpLines = expRepDO.getExpenseLines();
                    int repExpLinesSize = ( repExpLines!=null ) ? repExpLines.size() : 0;
                    Logger.logMessage(logTag , "movedRejectedExpensesEBS", "repExpLinesSize:" + repExpLinesSize);
                    boolean itemCountChanged = false;

                    for( int k=(repExpLinesSize-1); k>=0; k-- ){
                        Expense expDO = (Expense) repExpLines.get(k);
                        Logger.logMessage(logTag , "movedRejectedExpensesEBS", "expDO.getExpenseId()1:" + expDO.getExpenseId());
                        Logger.logMessage(logTag , "movedRejectedExpensesEBS", "expDO.getTransactionAmount()1:" + expDO.getTransactionAmount());
                        if( expDO.isRejected()) {
                            repExpLines.remove(k);
                            itemCountChanged = true;
                        }
                    }

                    int currentRepExpLineSize = repExpLines!=null ? repExpLines.size() : 0;

                    //Reset the report total of member(global) report to the actual saved expenses
                    if( itemCountChanged ){
                        double totalAmt = 0;
                        for( int k=0; k<currentRepExpLineSize; k++ ){
                            Expense expDO = (Expense)repExpLines.get(k);
                            double transAmt = expDO.getTransactionAmount()-expDO.getPaidAmount();
                            transAmt = expDO.getCurrencyConvertedAmount(transAmt);
                            totalAmt = totalAmt+transAmt;

                        }

                        Logger.logMessage(logTag, "movedRejectedExpensesEBS", "expenseReportDO.getReportTotalAmount()1:" + expRepDO.getReportTotalAmount());
                        expRepDO.setReportTotalAmount(totalAmt);
                        expRepDO.setNumberOfItems("" + currentRepExpLineSize);

                        report.setReportTotalAmount(totalAmt);
                        report.setNumberOfItems("" + currentRepExpLineSize);

                        Logger.logMessage(logTag, "movedRejectedExpensesEBS", "expenseReportDO.getReportTotalAmount()2:" + expRepDO.getReportTotalAmount());
                    }

                    // A stored report left empty is removed.
                    if( currentRepExpLineSize==0 ){
                        expRepList.remove( i );
                    }
                } //if report rowid equal
            }
        }

        Logger.logMessage(logTag , "movedRejectedExpensesEBS", "end");
    }






    protected void onPickerOkClicked() {

        // Only a picker opened for a DFF (parent 20040) keeps its choice: expenseHolder is copied
        // to attachmentHolder when it is not null. The picker is hidden in every case.
        if (this.parentFragmentIdentifier == 20040) {

            Logger.logMessage(this.logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for Dff");

            DffResponseData holder = this.expenseHolder;

            if (holder != null) {
                this.attachmentHolder = holder;
            }
        }

        this.setPickerVisible(false);
        //hide the Picker after handling pre-OK selection specific logic
    }


    /*Used to load default template and dff data*/
    public void loadTemplateAndDffData() {

        // Loads the profile header, currency, serverVersion, default template and DFF list for the
        // approval and history modes. Every header entry is visited, so the last one wins, and a
        // null last entry leaves currentHeader null. The currency comes from
        // getReimburseCurrencyCode here, while onResume's submit branch uses getCurrencyCode.
        ArrayList<DataObject> headerList = ExpenseRepository.getInstance().getProfileAttributes();
        int size2 = 0;

        //get the list of attributes of Default Expense Header

        if (headerList != null) {
            size2 = headerList.size();
        }
        for (int i = 0; i < size2; i++) {
            ExpenseProfile dataObject = (ExpenseProfile) headerList.get(i);
            this.currentHeader = dataObject;
            if (dataObject != null) {
                String versionText = this.currentHeader.getServerVersion();
                this.currencyCode = this.currentHeader.getReimburseCurrencyCode();
                if (versionText != null) {
                    // The header's server version string is parsed as a number. A non-numeric
                    // value throws NumberFormatException out of this method. Null gives 0.0.
                    this.serverVersion = Double.valueOf(versionText);
                } else {
                    this.serverVersion = 0.0d;
                }
                ArrayList<DataObject> itemList = ExpenseRepository.getInstance().getTemplates();
                int size = 0;
                if (itemList != null) {
                    size = itemList.size();
                }
                for (int j = 0; j < size; j++) {
                    ExpenseTemplate defTemplate = (ExpenseTemplate) itemList.get(j);
                    // The default template is the first template whose id matches the header's
                    // expense template id.
                    if (defTemplate.getTemplateId() == this.currentHeader.getExpenseTemplateId()) {
                        this.defaultTemplate = defTemplate;
                        break;
                    }
                }
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(this.logTag, "setTemplateAndDffData", "Default Template DO set");
                }
            }
        }
        ArrayList<DataObject> dffList = ExpenseRepository.getInstance().getDffs();
        int dffSize = 0;
        if (dffList != null) {
            dffSize = dffList.size();
        }
        // dffSegments gets a fresh list holding every DFF, in repository order.
        this.dffSegments = new ArrayList<DffFieldData>(0);

        for (int i2 = 0; i2 < dffSize; i2++) {
            DffFieldData dataObject2 = (DffFieldData) dffList.get(i2);
            this.dffSegments.add(dataObject2);
        }
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(this.logTag, "setTemplateAndDffData", "DFF Set");
        }
    }


    /*  This method is used for displaying the Image screen
     * @param status Indicates whether to show or hide the Image Screen.
     */

    protected void setImageScreenVisible(boolean status) {

        Logger.logMessage(this.logTag, "toggleVisibilityImageScreenFragmentInFragmentManager", "Start");

        // Showing the image screen first hides the screen fragment, and showing the screen
        // fragment first hides the image screen, so these two methods never leave both shown. The
        // calls do not loop, because each one calls the other only with false.
        this.imageScreenVisible = status;

        FragmentTransaction transaction = null;

        if (status) {
            this.setScreenVisible(false);

            // The keyboard is kept hidden, and is also dismissed explicitly for whichever view
            // currently has focus.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            View view = this.getCurrentFocus();

            if (view != null) {

                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "toggleVisibilityImageScreenFragmentInFragmentManager", "Render Image Screen True");
            }

            // Refreshes the image fragment with the current request codes and action sheet labels and icons
            // before it is shown.
            this.updateImageScreenFragment(this.parentFieldIdentifier, this.parentFragmentIdentifier, this.actionSheetLabels, this.actionSheetIcons, this.imageActionDisabled);

            // Relies on createViewControllerFragments having created imageScreenFragment.
            transaction = this.getFragmentManager().beginTransaction().show(this.imageScreenFragment);

        } else {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "toggleVisibilityImageScreenFragmentInFragmentManager", "Render Screen False");
            }

            transaction = this.getFragmentManager().beginTransaction().hide(this.imageScreenFragment);
        }

        transaction.commit();

        Logger.logMessage(this.logTag, "toggleVisibilityImageScreenFragmentInFragmentManager", "End");
    }


    /**
     * This method is used for displaying the Picker with options, that triggered the picker operation
     *
     * @param status Indicates whether to show or hide the Picker.
     */

    protected void setPickerVisible(boolean status) {

        Logger.logMessage(this.logTag, "toggleVisibilityPickerFragmentInFragmentManager", "Start");

        // The picker is shown by switching layout visibility through adjustScreenForPicker, not by
        // a fragment transaction.
        this.pickerVisible = status;

        int visibilityStatus = View.GONE;

        if (status) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            View view = this.getCurrentFocus();

            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "toggleVisibilityPickerFragmentInFragmentManager", "Render Picker True");
            }

            if (this.flagY) {

                this.updatePickerFragment(this.parentFieldIdentifier, this.parentFragmentIdentifier, this.pickerButtonTitles, this.pickerEntries, this.pickerSelectionIndex);

                this.flagY = false;
            }
            visibilityStatus = View.VISIBLE;
        } else {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "toggleVisibilityPickerFragmentInFragmentManager", "Render Picker False");
            }
            // Hiding clears the selection, so the next opening starts with nothing selected.
            this.pickerSelectionIndex = -1;
        }

        // The fragment holder stays visible either way; only the picker holder switches between
        // VISIBLE and GONE.
        this.adjustScreenForPicker(R.id.activity_report_view_controller_fragment_holder_outer_linear_layout, View.VISIBLE, R.id.activity_report_view_controller_picker_holder_outer_linear_layout, visibilityStatus, false);

        Logger.logMessage(this.logTag, "toggleVisibilityPickerFragmentInFragmentManager", "End");
    }


    /**
     * This method is used for displaying the Progress Bar Dialog with a message indicating that
     * the application is executing some asynchronous operation.
     *
     * @param status Indicates whether to show or hide the Progress Bar Dialog.
     */
    protected void setProgressDialogVisible(boolean status) {

        Logger.logMessage(this.logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Start");

        this.progressVisible = status;

        FragmentTransaction transaction = null;

        if (status) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Render Progressbar dialog True");
            }

            // The wakeLockHeld flag pairs each acquire with exactly one release. The wake lock is
            // reference-counted, so a second acquire would need a second release, and releasing it
            // when not held throws. The screen is kept on for as long as the lock is held.
            if (this.wakeLock != null && !this.wakeLockHeld) {
                this.wakeLock.acquire();
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                this.wakeLockHeld = true;
            }

            // Touches on the window are ignored while the progress dialog is up. This is cleared on
            // every hide, whether or not the wake lock was held.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // The dialog text is refreshed from progressMessage each time it is shown, so
            // progressMessage has to be set before this call.
            this.updateProgressBarWithMessagesDialogFragment(this.parentFieldIdentifier, this.parentFragmentIdentifier, this.progressMessage);

            transaction = this.getFragmentManager().beginTransaction().show(this.progressWithMessagesFragment);
        } else {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Render Progressbar dialog False");
            }

            if (this.wakeLock != null && this.wakeLockHeld) {
                this.wakeLock.release();

                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                this.wakeLockHeld = false;
            }

            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            transaction = this.getFragmentManager().beginTransaction().hide(this.progressWithMessagesFragment);
        }

        transaction.commit();

        Logger.logMessage(this.logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "End");
    }

    /**
     * This method is used for displaying the Screen fragment.
     *
     * @param status Indicates whether to show or hide the Screen fragment.
     */

    protected void setScreenVisible(boolean status) {

        Logger.logMessage(this.logTag, "toggleVisibilityScreenFragmentInFragmentManager", "Start");

        // Showing hides the image screen first and refreshes the screen fragment with the current
        // labels and colors.
        this.screenVisible = status;

        FragmentTransaction transaction = null;

        if (status) {
            this.setImageScreenVisible(false);

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "toggleVisibilityScreenFragmentInFragmentManager", "Render Screen True");
            }

            this.updateScreenFragment(this.parentFieldIdentifier, this.parentFragmentIdentifier, this.screenButtonLabels, this.screenButtonColors);

            transaction = this.getFragmentManager().beginTransaction().show(this.screenFragment);
        } else {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "toggleVisibilityScreenFragmentInFragmentManager", "Render Screen False");
            }

            transaction = this.getFragmentManager().beginTransaction().hide(this.screenFragment);
        }

        transaction.commit();

        Logger.logMessage(this.logTag, "toggleVisibilityScreenFragmentInFragmentManager", "End");
    }


    /**
     * This method is used for handling the data from the activity to which the control is passed on
     * from the Accessory View.
     *
     * @see android.app.Activity#onActivityResult(int, int, Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.logMessage(this.logTag, "onActivityResult", "Start");

        Logger.logMessage(this.logTag, "onActivityResult", "Request Code: " + requestCode);

        Logger.logMessage(this.logTag, "onActivityResult", "Result Code: " + resultCode);

        Logger.logMessage(this.logTag, "onActivityResult", "Data: " + ((data != null) ? "Not null" : "Null"));

        // Request 55135 carries a value chosen in the accessory view. The header segment whose
        // ATTRIBUTE suffix equals attributeIndex is found, then the attribute pair with the same
        // column. The value is written to the pair and the report and dependent segments are
        // cleared; the search stops after the first segment with that suffix.
        if ((requestCode == 55135) && (resultCode == RESULT_OK) && (data != null)) {
            DffFieldData fieldData = null;

            int subIndex = 0;

            String[] parts = null;

            int size = 0;

            if (this.headerSegments != null) {
                size = this.headerSegments.size();
            }

            for (int i1 = 0; i1 < size; i1++) {
                fieldData = this.headerSegments.get(i1);

                if (fieldData != null) {
                    String tmpStr = fieldData.getApplicationColumn();

                    // A column without a numeric suffix gives 0, and so does one that fails to
                    // parse.
                    parts = tmpStr.split("ATTRIBUTE");

                    if (parts.length > 1) {
                        try {
                            subIndex = Integer.parseInt(parts[1]);
                        } catch (NumberFormatException ex) {
                            Logger.logException(this.logTag, "broadcastMessageReceived", ex);
                            subIndex = 0;
                        }
                    } else {
                        subIndex = 0;
                    }

                    if (subIndex == this.attributeIndex) {
                        StringPair stringPair = null;

                        int size2 = 0;

                        if (this.attachments != null) {
                            size2 = this.attachments.size();
                        }

                        for (int j = 0; j < size2; j++) {
                            stringPair = this.attachments.get(j);

                            if (tmpStr.equals(stringPair.getFirst())) {
                                DffResponseData dff = data.getParcelableExtra("AccessoryViewResponseData");

                                Logger.logMessage(this.logTag, "onActivityResult", "DffValueSetValueDO: " + dff.toString());


                                {
                                    if (this.report != null) {
                                        String dName = dff.getValueCode();
                                        String tmp = dff.getId();
                                        // "None" clears the value. A non-empty id stores the code,
                                        // "EXM_DFF_VALUE" and the id; for example code "NY" and id
                                        // "42" give "NYEXM_DFF_VALUE42". Otherwise the code alone
                                        // is stored.
                                        if ("None".equals(dName)) {
                                            stringPair.setSecond("");
                                            this.report.setAttributeByName(stringPair.getFirst(), "");
                                        } else if (tmp != null && !"".equals(tmp)) {
                                            String value = dName + "EXM_DFF_VALUE" + tmp;
                                            stringPair.setSecond(value);
                                            this.report.setAttributeByName(stringPair.getFirst(), value);
                                        } else {
                                            stringPair.setSecond(dff.getValueCode());
                                            this.report.setAttributeByName(stringPair.getFirst(), stringPair.getSecond());
                                        }
                                        this.attachments.set(j, stringPair);

                                        // For the context segment, the chosen code becomes
                                        // contextElementName, which selects the context segments
                                        // on the next rebuild.
                                        if ("__FLEX_Context".equals(fieldData.getSegmentIdentifier())) {
                                            this.contextElementName = dName;
                                        }
                                        this.updateDependentSegments(fieldData);
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        } else if ((requestCode == 55160) && (resultCode == RESULT_OK) && (data != null)) {
            // Request 55160 returns a selected value the same way, but every header segment with a
            // matching suffix is updated, not only the first.
            DffResponseData dff = data.getParcelableExtra("ObjectKeySelectedDffValue");

            Logger.logMessage(this.logTag, "onActivityResult", "DffValueSetValueDO: " + dff.toString());

            String tmpStr = dff.getValueCode();
            String tmp = dff.getId();
            Logger.logMessage(this.logTag, "onActivityResult", "selectedDffValue: " + tmpStr);


            // headerSegments must be non-null for this loop.
            for (int i = 0; i < this.headerSegments.size(); i++) {
                DffFieldData fieldDataObject = this.headerSegments.get(i);
                if (fieldDataObject != null) {
                    String attributeName = fieldDataObject.getApplicationColumn();
                    String[] parts = attributeName.split("ATTRIBUTE");
                    int subIndex = 0;
                    if (parts.length > 1) {
                        try {
                            subIndex = Integer.parseInt(parts[1]);
                        } catch (NumberFormatException ex) {
                            Logger.logException(this.logTag, "createFieldDataObjectsArrayListForUnSubmittedExpense", ex);
                            subIndex = 0;
                        }
                    }

                    if (subIndex == this.attributeIndex) {
                        StringPair stringPair = null;
                        int size = 0;
                        if (this.attachments != null) {
                            size = this.attachments.size();
                        }
                        for (int j = 0; j < size; j++) {
                            stringPair = this.attachments.get(j);
                            if (attributeName.equals(stringPair.getFirst())) {
                                if (("None".equals(tmpStr))) {
                                    stringPair.setSecond("");
                                    this.report.setAttributeByName(stringPair.getFirst(), "");
                                } else if (tmp != null && !"".equals(tmp)) {

                                    stringPair.setSecond(tmpStr + "EXM_DFF_VALUE" + tmp);
                                    this.report.setAttributeByName(stringPair.getFirst(), tmpStr + "EXM_DFF_VALUE" + tmp);
                                } else {
                                    stringPair.setSecond(tmpStr);
                                    this.report.setAttributeByName(stringPair.getFirst(), tmpStr);
                                }
                                // For the context segment, the id is used as contextElementName
                                // when it is present, otherwise the code. Request 55135 always
                                // uses the code.
                                if (fieldDataObject.getSegmentIdentifier().equals("__FLEX_Context")) {
                                    if ((tmp != null) && (!"".equals(tmp))) {
                                        this.contextElementName = tmp;
                                    } else {
                                        this.contextElementName = tmpStr;
                                    }
                                }
                                this.updateDependentSegments(fieldDataObject);

                                break;
                            }
                        }
                    }
                }
            }
        } else if ((requestCode == 55190) && (resultCode == RESULT_OK) && (data != null)) {
            // Request 55190 returns a payment method. If the method or the report is missing, the
            // report is left unchanged.
            PaymentMethod paymentMethodSelected = data.getParcelableExtra("INTENT_EXPENSE_PAYMENT_METHOD_SELECTED_DATA");
            if (paymentMethodSelected == null) {
                return;
            }
            if (this.report == null) {
                return;
            }
            this.report.setPaymentMethodName(paymentMethodSelected.getPaymentMethodName());
            this.report.setPaymentMethodCode(paymentMethodSelected.getCode());
        }

        Logger.logMessage(this.logTag, "onActivityResult", "End");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logMessage(this.logTag, "onCreate", "Start");

        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.activity_report_view_controller);

        // The ViewModel is created here, before onResume or any event can use reportRepository.
        this.reportRepository = new ViewModelProvider(this, new ViewModelFactory()).get(ExpenseViewModel.class);

        // The report attachments, attendees and expense receipts in AppState are emptied, so this
        // screen starts without leftovers from another screen.
        AppState.getInstance().clearReportAttachments();

        AppState.getInstance().clearAttendees();

        AppState.getInstance().clearExpenseReceipts();

        Logger.logMessage(this.logTag, "onCreate", "Singleton Report Attachment List Emptied");

        Logger.logMessage(this.logTag, "onCreate", "Singleton Attendee List Emptied");

        Logger.logMessage(this.logTag, "onCreate", "Singleton Attachment List Emptied");

        RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.activity_report_view_controller_container_relative_layout);

        relativeLayout.setBackgroundColor(ColorPalette.white);

        // expenseRowIds is reset here; onResume only appends to it.
        this.expenseRowIds = new ArrayList<String>(0);

        this.powerManager = ((PowerManager) this.getSystemService(Context.POWER_SERVICE));

        // The wake lock is created here, but it is acquired only while the progress dialog is
        // shown.
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Expenses:screenWakeLockReportView");

        Logger.logMessage(this.logTag, "onCreate", "End");
        // defaultPaymentMethod is loaded once per activity instance.
        this.defaultPaymentMethod = DbOperations.loadDefaultPaymentMethod();
    }

    @Override
    protected void onDestroy() {
        Logger.logMessage(this.logTag, "onDestroy", "Start");

        super.onDestroy();
        // The receiver is also unregistered in onPause. A wake lock still held is released here so
        // it does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.messageReceiver);
        if (this.wakeLock != null && this.wakeLockHeld) {
            this.wakeLock.release();

            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            this.wakeLockHeld = false;
        }

        Logger.logMessage(this.logTag, "onDestroy", "End");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.logMessage(this.logTag, "onNewIntent", "Start");
        // onResume reads getIntent(), so storing the new intent here is what lets onResume see a
        // reply delivered to the running instance.
        this.setIntent(intent);
        Logger.logMessage(this.logTag, "onNewIntent", "End");
    }

    @Override
    protected void onPause() {
        Logger.logMessage(this.logTag, "onPause", "Start");

        super.onPause();

        // The shared current view identifier is reset to -1 whenever this screen leaves the foreground.
        AppState.getInstance().setCurrentViewIdentifier(-1);

        // No events are handled while the screen is paused; onResume registers the receiver again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.messageReceiver);

        Logger.logMessage(this.logTag, "onPause", "End");
    }

    /**
     * This Method is used for handling the permission request related result.
     *
     * @see android.app.Activity#onRequestPermissionsResult(int, String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logMessage(this.logTag, "onRequestPermissionsResult", "Start");
        Logger.logMessage(this.logTag, "onRequestPermissionsResult", "Request Code: " + requestCode);
        // Code 3000 is the camera request from checkCameraPermissionAndCapture. A grant starts the
        // camera at once; anything else shows the denied dialog.
        if (requestCode == 3000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.launchCamera();
            } else {
                PermissionHelper.showPermissionDeniedDialog(this);
            }
        }
        Logger.logMessage(this.logTag, "onRequestPermissionsResult", "End");
    }

	@Override
	protected void onResume() { 
		// Rebuilds the screen from the current intent. An IntentOriginActivity of 50090 marks a
		// reply, handled by the cordovaOrigin branch. Otherwise actionType selects submit (50015),
		// approval (50040) or history (50045) loading. The extras are then reset and AppState's
		// expense list is refreshed; for a non-reply, the receiver is registered and the fragments
		// are rebuilt.
		final String methodName = "onResume";
		Logger.logMessage(logTag, methodName, "Start");
		
		super.onResume();
		
		AppState.getInstance().setCurrentViewIdentifier(20000);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// These are cleared on every resume. reportTotal in particular is summed with += below, so
		// without this reset the total would grow on each resume.
		purpose = null;
		reportOwner = null;
		justificationText=null;
		reportTotal = 0;
		expenseCount = 0;
		currencyCode = "USD";
		intent = getIntent();
		// A reply keeps the current actionType, so the screen stays in its mode. Any other value
		// replaces it, except -1, which keeps it.
		int passedActionType = intent.getIntExtra("IntentOriginActivity", -1);
		if(passedActionType == 50090)
		{
			cordovaOrigin = passedActionType;
		}
		else
		{
			actionType = (passedActionType == -1) ? actionType : passedActionType;
		}
		int passedActionId = intent.getIntExtra("IntentTargetIdentifier", -1);
		// Missing extras keep the earlier values, because the extras are reset at the end of this
		// method.
		pendingFragmentId  = (passedActionId == -1) ? pendingFragmentId : passedActionId;
		String passedReportData = intent.getStringExtra("ReportViewControllerCapturedData");
		capturedReportData = (passedReportData == null ) ? capturedReportData : passedReportData;
		Logger.logMessage(logTag, methodName, "intentOriginatedFrom:"  + actionType);
		Logger.logMessage(logTag, methodName, "intentTargetIdentifier:"  + pendingFragmentId);
		Logger.logMessage(logTag, methodName, "progressBarText:"  + progressMessage);
		
		Logger.logMessage(logTag, methodName, "isSingleActionEventResponseReceived: "
				+ ExpensesAppCordovaPlugin.isSingleActionEventReceived());
		// Touches stay blocked until ExpensesAppCordovaPlugin reports that its single action event
		// was received.
		if (!ExpensesAppCordovaPlugin.isSingleActionEventReceived()) {
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}
		
		if(cordovaOrigin == 50090)
		{
			Logger.logMessage(logTag, methodName, "Intent originated from Cordova Plugin");
			Intent uiPoppingIntent = getIntent();
			// IntentAction selects the kind of reply: SHOW_SUBMIT_LIST, SHOW_SAVEDREPORTS_UI or
			// SHOW_APPROVALS_UI.
			intentAction = uiPoppingIntent !=null?uiPoppingIntent.getStringExtra("IntentAction"):"";
			if("SHOW_SUBMIT_LIST".equals(intentAction))
			{
				intentTransferData = uiPoppingIntent !=null?uiPoppingIntent.getStringExtra("IntentTransferData"):"";
				submitStatus = uiPoppingIntent !=null?uiPoppingIntent.getStringExtra("SubmitStatus"):"";
				reportNumber = uiPoppingIntent !=null?uiPoppingIntent.getStringExtra("ExpenseReportNumber"):"";
				rejectedExpenseIds =uiPoppingIntent !=null? uiPoppingIntent.getStringExtra("RejectedExpenseIds"):"";
				ebsReportParts =uiPoppingIntent !=null? uiPoppingIntent.getStringExtra("EBS_REPORT_PARTS"):"";
				Logger.logMessage(logTag, methodName, "Intent Data String: " +intentTransferData);
				Logger.logMessage(logTag, methodName, "Submit Status: " +submitStatus);
				Logger.logMessage(logTag, methodName, "Expense Report Number: " +reportNumber);
				Logger.logMessage(logTag, methodName, "Rejected Expense Ids: " +rejectedExpenseIds);
				Logger.logMessage(logTag, methodName, "EBS Report Parts: " +ebsReportParts);
				
				// The touch block set above is lifted here once the event has been received.
				if( ExpensesAppCordovaPlugin.isSingleActionEventReceived() ) {
					getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE );
				}
				// "WSN_FAILURE" hides the progress dialog and registers the receiver again, since
				// replies skip that step at the end, then shows an error. Two login status values
				// pick the login message, any other non-empty status picks the severe-error
				// message, and an empty status keeps the submit error.
				if( "WSN_FAILURE".equals(intentTransferData)){
					progressVisible = false;
					setProgressDialogVisible( progressVisible );
					LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
							new IntentFilter("expenses_field_factory_adapter_events"));
					final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					// set title
					alertDialogBuilder.setTitle("Fusion Expenses");
					String displayMsg = getResources().getString(R.string.alert_label_error_submitting_report);
					if(submitStatus!=null && !"".equals(submitStatus)){
						if("EBSLogin".equals(submitStatus) || "FusionLogin".equals(submitStatus))
						{
							displayMsg = getResources().getString(R.string.alert_label_login_server_failed);
						}else{
							displayMsg = getResources().getString(R.string.alert_label_login_severe_application_error);
						}
					}
					// set dialog message
					alertDialogBuilder.setMessage(displayMsg);
					alertDialogBuilder.setPositiveButton(getResources().getString(R.string.picker_button_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {									
								}
							});
					final AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}else
				if( "FINISH".equals(submitStatus)){
					// "FINISH" closes the screen and does nothing else.
					finish();
				}else{
					Logger.logMessage(logTag, methodName, " EBS Report Parts Length: " + ebsReportParts.split("EXM_EBS_PIPELINE_DELIMITER").length);
					String rejectedEventExpIds ="";
					// Several report parts: each part is "<status>:<id>", the counts decide the message
					if(serverVersion < 0 && ebsReportParts.split("EXM_EBS_PIPELINE_DELIMITER").length >1){
						// Example: parts "0:11" and "1:12" give one submitted and one saved, so
						// the submitted-and-saved message and status "1". A part "3:45" adds "45,"
						// to rejectedEventExpIds.
						int submitedCount = 0;
						int savedCount = 0;
						int faildCount = 0;
						int rejectedCount = 0;
						String[] eventErrors  = ebsReportParts.split("EXM_EBS_PIPELINE_DELIMITER");
						for(int i =0; i< eventErrors.length;i++)
						{
							String[] eachInfo  = eventErrors[i].split(":");
							if(eachInfo[0].equals("0")){
								++submitedCount;
							}else 	if(eachInfo[0].equals("1")){
								++savedCount;
							}else 	if(eachInfo[0].equals("2")){
								++faildCount;
							}else 	if(eachInfo[0].equals("3")){
								++rejectedCount;
								
								rejectedEventExpIds +=eachInfo[1]+",";
							}
						}
						Logger.logMessage(logTag, methodName, "Submitted Count: " + submitedCount);
						Logger.logMessage(logTag, methodName, "Saved Count: " + savedCount);
						Logger.logMessage(logTag, methodName, "Failed Count: " + faildCount);
						Logger.logMessage(logTag, methodName, "Rejected Count: " + rejectedCount);
						Logger.logMessage(logTag, methodName, "Rejected RowIds: " + rejectedEventExpIds);
						// The order of these checks matters. Any failure wins over every other
						// count, and the mixed cases are tested only after the all-one-kind cases.
						// If no case matches, submitStatus and progressMessage keep their earlier
						// values.
						if(faildCount >0)
						{
							progressMessage = getResources().getString(R.string.alert_label_error_submitting_report);
							submitStatus ="2";
						}
						else if(submitedCount == eventErrors.length){
							progressMessage = getResources().getString(R.string.background_event_were_submitted_successfully);
							submitStatus ="0";
						}
						else if(savedCount == eventErrors.length){
							progressMessage = getResources().getString(R.string.background_event_were_saved_successfully);
							submitStatus ="1";
						}
						else if(rejectedCount == eventErrors.length){
							progressMessage = getResources().getString(R.string.background_event_used_cc_transaction_in_report);
							submitStatus ="3";
						}
						else if((submitedCount+savedCount) == eventErrors.length){
							progressMessage = getResources().getString(R.string.background_event_were_submitted_saved_successfully);
							submitStatus ="1";
						}
						else if((submitedCount+savedCount+rejectedCount) == eventErrors.length){
							progressMessage = getResources().getString(R.string.background_event_were_submitted_saved_rejected_successfully);
							submitStatus ="1";
						}
						
					}else if(submitStatus !=null && submitStatus.equals("0")){
						// A single part, or a serverVersion of zero or more, uses submitStatus as
						// sent.
						progressMessage = ExpenseUtils.fillPlaceholder(getResources().getString(R.string.background_event_was_submitted_successfully), reportNumber);
					}else if(submitStatus !=null && submitStatus.equals("1")){
						// A header submission message that is non-empty, not "EXMNULL" and not
						// blank after cleanString replaces the default saved message. With a
						// negative serverVersion it is appended after the default message.
						// Otherwise "{REPORT_NUM}" is replaced, so "Saved as {REPORT_NUM}" with
						// "123" gives "Saved as 123".
						if(currentHeader!= null && currentHeader.getSubmissionMessage()!=null && (!"".equals(currentHeader.getSubmissionMessage())) && (!"EXMNULL".equals(currentHeader.getSubmissionMessage())) && ExpenseUtils.cleanString(currentHeader.getSubmissionMessage()).length()>0)
						{
							if(serverVersion < 0){
								progressMessage = ExpenseUtils.fillPlaceholder(getResources().getString(R.string.background_event_was_not_submitted_successfully_saved), reportNumber)+"\n"+currentHeader.getSubmissionMessage();
							}else
							{
								progressMessage = currentHeader.getSubmissionMessage();
								progressMessage = progressMessage.replace("{REPORT_NUM}", reportNumber);
							}
						}else 
						{
							progressMessage = ExpenseUtils.fillPlaceholder(getResources().getString(R.string.background_event_was_not_submitted_successfully_saved), reportNumber);		
						}
					}else if(submitStatus !=null && submitStatus.equals("2")){
						progressMessage = getResources().getString(R.string.alert_label_error_submitting_report);
					}else if(submitStatus !=null && submitStatus.equals("3")){
						if(serverVersion < 0)
						{
							// For a single rejected part with a negative serverVersion, the report
							// number stands in as the rejected id passed to applyEbsRejections.
							rejectedEventExpIds =reportNumber;
							progressMessage = getResources().getString(R.string.background_event_used_cc_transaction_in_report);
						}else
						{
							progressMessage = getResources().getString( R.string.alert_label_some_expenses_in_the_report_are_invalid );
						}
					}
					// "0" and "1" show the message. After 3000 ms the AppState lists are cleared,
					// the submitted report and its expenses are removed from the repository, the
					// hybrid UI returns to the springboard, and the screen finishes.
					if (submitStatus != null && (submitStatus.equals("0") 
							|| submitStatus.equals("1"))) {
						setProgressDialogVisible( true );
						final Handler handler = new Handler();
	                	handler.postDelayed(new Runnable() {
	                		public void run() {
								AppState.getInstance().clearReportAttachments();
								AppState.getInstance().clearAttendees();
	        					AppState.getInstance().clearExpenseReceipts();
	        					Logger.logMessage(logTag, methodName, "Singleton Report Attachment List Emptied" );
	        					Logger.logMessage(logTag, methodName, "Singleton Attendee List Emptied" );
	        					Logger.logMessage(logTag, methodName, "Singleton Attachment List Emptied" );
	        					// This runs after the delay on a Handler of the thread that ran
	        					// onResume, and relies on expenseRowIds and report still holding
	        					// the submitted report.
	        					deleteExpenseReportAfterSubmission();
	        					if(ExpenseFieldRules.isMobileHybridUi())
	        					{
		        					Intent mainListIntent = new Intent( ReportViewController.this, SpringboardController.class);
		        					mainListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        					startActivity( mainListIntent );
	        					}
	                			finish();	
	                		}
	                	}, 3000L);
					}
					else {
						// "2" hides the progress dialog, registers the receiver and shows the
						// error. OK sets actionType to 50015, so the screen acts as the edit
						// screen afterwards.
						if (submitStatus != null && submitStatus.equals("2")) {
							progressVisible = false;
							setProgressDialogVisible( progressVisible );
							LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
									new IntentFilter("expenses_field_factory_adapter_events"));
							final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
							// set title
							alertDialogBuilder.setTitle("Fusion Expenses");
							// set dialog message
							alertDialogBuilder.setMessage(progressMessage);
							alertDialogBuilder.setPositiveButton(getResources().getString(R.string.picker_button_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											actionType = 50015;
										}
									});
							final AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();

						} else {
							if (submitStatus != null
									&& submitStatus.equals("3")) {
								// On "3" with a negative serverVersion, the rejections are applied
								// at once. The screen then closes after a 2 second delay, in the
								// same way as the success path but without deleting the report.
								if (serverVersion < 0) {
									setProgressDialogVisible( true );

									movedRejectedExpensesEBS(rejectedEventExpIds);

									final Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											AppState.getInstance().clearReportAttachments();
											AppState.getInstance().clearAttendees();
											AppState.getInstance().clearExpenseReceipts();
											Logger.logMessage(logTag, methodName, "Singleton Report Attachment List Emptied" );
											Logger.logMessage(logTag, methodName, "Singleton Attendee List Emptied" );
											Logger.logMessage(logTag, methodName, "Singleton Attachment List Emptied" );
											finish();
										}
									}, 2000L);
								} else {
									// On "3" otherwise, a dialog is shown and the ids in rejectedExpenseIds
									// (comma-separated rejected expense ids) are marked "Y". The
									// marking happens first on the lines of this.report and then
									// on the matching stored report in the repository.
									progressVisible = false;
									setProgressDialogVisible( progressVisible );
									final AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
									// set title
									alertDialogBuilder.setTitle("Fusion Expenses");

									// set dialog message
									alertDialogBuilder.setMessage(progressMessage);
									alertDialogBuilder.setPositiveButton(
											getResources().getString(R.string.picker_button_ok),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													actionType = 50015;
												}
											});
									final AlertDialog alertDialog = alertDialogBuilder.create();
									alertDialog.show();
									// Mark the rejected expenses as rejected ("Y") in the report and in the singleton lists
									int expensesInReportsSize=0;
									if(this.report.getExpenseLines() != null)
										expensesInReportsSize = this.report.getExpenseLines().size();

									// Ids are compared as strings against ""+getExpenseId().
									// Example: rejectedExpenseIds "101,102" marks the lines whose expense id
									// is 101 or 102.
									String []expenseIdsRejected = rejectedExpenseIds.split(",");
									for(int j = 0;j< expenseIdsRejected.length;j++){
										String rejectedId = expenseIdsRejected[j];
										Logger.logMessage(logTag, methodName, "rejectedId:" + rejectedId + " expensesInReportsSize:" + expensesInReportsSize);
										for (int i = 0; i < expensesInReportsSize; i++) {
											if(this.report.getExpenseLines().get(i) instanceof Expense){
												Expense expenseDO = (Expense)this.report.getExpenseLines().get(i);
												Logger.logMessage(logTag, methodName, "expenseDO.getExpenseId():" + expenseDO.getExpenseId());
												// In the stored report, a line that matches by row
												// id or expense id is flagged and the scan stops.
												// For each stored line that does not match, the
												// repository's expense list is scanned, and the
												// first expense there matching by row id or expense
												// id is flagged.
												if(rejectedId.equals(""+expenseDO.getExpenseId())){
													Logger.logMessage(logTag, methodName, "rejectedId2:" + rejectedId + " " + expenseDO);
													expenseDO.setRejected("Y");
													if(this.report.getReportRowId() !=0L){
														final ArrayList<DataObject> liExpenseReports = 
																ExpenseRepository.getInstance().getExpenseReports();
														int liExpenseReportsSize=0;
														if(liExpenseReports!=null){
															liExpenseReportsSize= liExpenseReports.size();
														}
														for(int j1=0;j1< liExpenseReportsSize;j1++){
															ExpenseReport eachExpReport = (ExpenseReport)liExpenseReports.get(j1);
															if(eachExpReport!=null && !("Y".equalsIgnoreCase(eachExpReport.getIsApprovalReport())))
															{
																if(this.report.getReportRowId() == eachExpReport.getReportRowId())
																{
																	ArrayList expLinesInReport = eachExpReport.getExpenseLines();
																	int siseExpReport = 0;
																	if(expLinesInReport != null){
																		siseExpReport = expLinesInReport.size();
																	}
																	for(int m=0;m<siseExpReport;m++){
																		Expense eachExp = (Expense)expLinesInReport.get(m);
																		Logger.logMessage(logTag, methodName, "Rejection expenseDO.getExpenseId()2:"+ expenseDO.getExpenseId());
																		Logger.logMessage(logTag, methodName, "Rejection expenseDO.getExpenseRowId()2:"+ expenseDO.getExpenseRowId());
																		Logger.logMessage(logTag, methodName, "Rejection expDO.getExpenseId()2:"+  eachExp.getExpenseId());
																		Logger.logMessage(logTag, methodName, "Rejection expDO.getExpenseRowId()2:"+  eachExp.getExpenseRowId());
																		if((eachExp.getExpenseRowId() == expenseDO.getExpenseRowId()) || (eachExp.getExpenseId() == expenseDO.getExpenseId())){
																			eachExp.setRejected("Y");
																			break;
																		}else{

																			final ArrayList<DataObject> liExpenses =  ExpenseRepository.getInstance().getExpenses();
																			int liExpensesSize=0;
																			if(liExpenses!=null){
																				liExpensesSize = liExpenses.size();
																			}
																			for(int ii = 0;ii<liExpensesSize;ii++){

																				Expense viewExpDO = (Expense)liExpenses.get(ii);
																				Logger.logMessage(logTag, methodName, "Rejection expenseDO.getExpenseId()2:"+ expenseDO.getExpenseId());
																				Logger.logMessage(logTag, methodName, "Rejection expenseDO.getExpenseRowId()2:"+ expenseDO.getExpenseRowId());
																				Logger.logMessage(logTag, methodName, "Rejection viewExpDO.getExpenseId()2:"+  viewExpDO.getExpenseId());
																				Logger.logMessage(logTag, methodName, "Rejection viewExpDO.getExpenseRowId()2:"+  viewExpDO.getExpenseRowId());
																				if((viewExpDO.getExpenseRowId() == expenseDO.getExpenseRowId()) || (viewExpDO.getExpenseId() == expenseDO.getExpenseId())){
																					viewExpDO.setRejected("Y");
																					break;
																				}

																			}
																		}

																	}
																	break;
																}
															}
														}
													}
													// Only the first line of this.report with this
													// expense id is flagged.
													break;
												}
											}
										}
									}
									// After a rejection, the action sheet is built with
									// imageActionDisabled set and the screen returns to the submit
									// mode. cordovaOrigin is cleared here, so the end of this
									// method registers the receiver and rebuilds the fragments in
									// this same call.
									imageActionDisabled = true;

									actionType =  50015;
									cordovaOrigin = -1;
									if( report != null && report.getExpenseLines() != null ) {
										expenseCount = report.getExpenseLines().size();
										int expNoLines = 0;
										if(this.report.getExpenseLines() != null)
											expNoLines = this.report.getExpenseLines().size();
										for( int i = 0; i < expNoLines; i++ ) {
											final Expense eachExp  = (Expense)this.report.getExpenseLines().get(i);
											// Each line adds convertAmount(transaction amount - deduction).
											// With a negative serverVersion a credit card line also
											// subtracts convertAmount(amount). Example: amount 100
											// and deduction 10 on a card line give
											// convertAmount(90) - convertAmount(100).
											reportTotal += eachExp.getCurrencyConvertedAmount( 
													eachExp.getTransactionAmount() 
													- eachExp.getDeductionAmount()
											);
											if(serverVersion < 0 && eachExp.isCreditCardExpense()){
												reportTotal-=eachExp.getCurrencyConvertedAmount(eachExp.getTransactionAmount());
											}
										}
                                  
										report.setReportTotalAmount(reportTotal);
										report.setNumberOfItems(""+expenseCount);
										
										// currentHeader has to be set here, because its currency
										// code becomes the report's reimbursement currency.
										currencyCode = currentHeader.getCurrencyCode();
										report.setReimbursementCurrency( currencyCode );
										
										reportOwner = null;
										// The purpose and justification fall back to comments and
										// approver. The report itself gets comments only when it
										// has no purpose, and gets approver as justification only
										// when serverVersion is negative.
										purpose= this.report.getPurpose()==null?comments:this.report.getPurpose();
										justificationText= this.report.getMissingImgJust()==null?approver:this.report.getMissingImgJust();
										if(this.report.getPurpose() ==null && comments != null ){
											this.report.setPurpose(comments);
										}
										if(serverVersion < 0 && this.report.getMissingImgJust() == null && approver != null)
											this.report.setMissingImgJust(approver);
									}
								}
							}
						}
					}
				}

			}
			else if( "SHOW_SAVEDREPORTS_UI".equals(intentAction)) {
				// A reply after a save removes the cached saved report with this report's row id.
				// It then goes back to the saved reports list (target 55015), clearing the
				// activities above it.
				final ArrayList<DataObject> liExpenseReports = ExpenseRepository.getInstance().getExpenseReports();
				int liExpenseReportsSize=0;
				if(liExpenseReports!=null){
					liExpenseReportsSize= liExpenseReports.size();
				}
				for(int j1=liExpenseReportsSize-1;j1>=0;j1--){
					ExpenseReport eachExpReport = (ExpenseReport)liExpenseReports.get(j1);
					if(eachExpReport.getReportRowId() == report.getReportRowId()){
						ExpenseRepository.getInstance().getExpenseReports().remove(j1);
						break;
					}
				}
				Intent mainScreenIntent = new Intent( ReportViewController.this, ListViewController.class);
				mainScreenIntent.putExtra( "IntentOriginActivity", 50015);
				mainScreenIntent.putExtra( "IntentTargetIdentifier", 55015);
				mainScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity( mainScreenIntent );
				finish();
			}
			else if ( "SHOW_APPROVALS_UI".equals(intentAction))
			{
				// The approval reply shows an error dialog and registers the receiver again for
				// anything other than "SUCCESS". On success the message gets the report number, or
				// "" when there is none.
				approvalStatus = uiPoppingIntent !=null?uiPoppingIntent.getStringExtra("ApprovalStatus"):"";
				Logger.logMessage(logTag, methodName, "Approval Status: " +approvalStatus);
					
				reportNumber = report.getReportNumber();
				if(! "SUCCESS".equals(approvalStatus)) {
					progressVisible = false;
					setProgressDialogVisible( progressVisible );
					LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
							new IntentFilter("expenses_field_factory_adapter_events"));
					final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					// set title
					alertDialogBuilder.setTitle("Fusion Expenses");
					// set dialog message
					alertDialogBuilder.setMessage(getResources().getString(R.string.alert_label_error_approving_reports));
					alertDialogBuilder.setPositiveButton(getResources().getString(R.string.picker_button_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {	
								}
							});
					final AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}	
				else {
					if(reportNumber == null){
						progressMessage = ExpenseUtils.fillPlaceholder(getResources().getString(R.string.background_event_approval_status_changed_successfully), "");
					}else{
						progressMessage = ExpenseUtils.fillPlaceholder(getResources().getString(R.string.background_event_approval_status_changed_successfully), reportNumber);
					}
					Logger.logMessage(logTag, methodName, "Approval Expense Report Number: " +reportNumber);

					// Without dirtyState, the success message stays up for 2000 ms before the
					// screen closes.
					if( !dirtyState) {
						setProgressDialogVisible( true );
						final Handler handler = new Handler();
	                	handler.postDelayed(new Runnable() {
	                		public void run() {
	                			finish();	
	                		}
	                	}, 2000L);
					}
					else{
						finish();
					}
				}
			}
		}
		else 
			if(actionType == 50015)
		{
			// Submit mode: the toolbar title starts as the submit label and changes to the
			// re-submit label at the end when the report status is rejected.
			reportName = getResources().getString(R.string.toolbar_title_submit_report);
			progressBarDialogVisible = false;
			String passedCapturedData = intent.getStringExtra("ListViewControllerCapturedData");
			listCapturedData = (passedCapturedData == null || "".equals(passedCapturedData) || "0".equals(passedCapturedData)) ? listCapturedData : passedCapturedData;
			Logger.logMessage(logTag, methodName, "listViewControllerCapturedData:"  + listCapturedData);
		
			if (listCapturedData != null){
				try {
					// A non-numeric row id falls back to 0, which means a new report.
					currentReportRowId = Integer.parseInt(listCapturedData);
				} catch (NumberFormatException e) {
					currentReportRowId = 0;
					Logger.logException(logTag, methodName, e);
				}
			}else{
				currentReportRowId = 0;
			}
			
			final ArrayList<DataObject> liExpSheets = ExpenseRepository.getInstance().getProfileAttributes();
			int liExpSheetsSize=0;
			if(liExpSheets!=null){
				liExpSheetsSize=liExpSheets.size();
			}
			// Every sheet is visited, so currentHeader, currencyCode and serverVersion end up
			// coming from the last sheet. A null entry as the last sheet leaves currentHeader
			// null. The sign of serverVersion selects the branches seen throughout this method.
			for(int j=0;j<liExpSheetsSize;j++){
				ExpenseProfile eachExpSheet  = (ExpenseProfile)liExpSheets.get(j);
				currentHeader = eachExpSheet;
				if(eachExpSheet!=null){
					final String serverVersionText = eachExpSheet.getServerVersion();
					currencyCode=currentHeader.getCurrencyCode();
					serverVersion = (null != serverVersionText) ? Double.valueOf(serverVersionText).doubleValue() : 0.0;
					ArrayList<DataObject> liExpSheetTemplates = ExpenseRepository.getInstance().getTemplates();
					final int liExpSheetTemplatesSize = liExpSheetTemplates != null ? liExpSheetTemplates.size() : 0;
					for( int n = 0; n < liExpSheetTemplatesSize; n++ ) {
						ExpenseTemplate liModelExpSheetTemplate = (ExpenseTemplate)liExpSheetTemplates.get(n);
						if ( liModelExpSheetTemplate.getTemplateId() == currentHeader.getExpenseTemplateId() ){
							defaultTemplate = liModelExpSheetTemplate;
							break;
						}
					}
					if(AppState.getInstance().canProceed()){
						Logger.logMessage(logTag, methodName, "Default Template DO set");
					}
				}
			}	
			
			// dffSegments is rebuilt with every DFF, in repository order.
			final ArrayList<DataObject> lidffs = ExpenseRepository.getInstance().getDffs();
			int lidffsSize=0;
			if(lidffs!=null){
				lidffsSize=lidffs.size();
			}
			dffSegments  = new ArrayList<DffFieldData>(0);
			for(int k=0;k<lidffsSize;k++){
				DffFieldData eachDff  = (DffFieldData)lidffs.get(k);
				dffSegments.add(eachDff);
			}
			if(AppState.getInstance().canProceed()){
				Logger.logMessage(logTag, methodName, "DFF Set");
			}
	
			
			if(currentReportRowId == 0) {
				
				if (isFirstLoad) {
					// A new report is created only on the first load, so lines transferred on
					// later resumes are added to the same report.
					report = new ExpenseReport("ExpenseReport");
					Logger.logMessage( logTag, methodName, "Intent originated from Submit Expense Feature. New Report");
					isFirstLoad = false;
				}
				
				Intent uiPoppingIntent = intent;
				transferredExpenseRowIds = (uiPoppingIntent != null)?uiPoppingIntent.getStringExtra("IntentTransferData"):"";
				if(ExpenseUtils.cleanString(transferredExpenseRowIds).length()!=0){
					// Example: "12:15" adds "12" and "15" to expenseRowIds.
					String [] arrayExpenseRowIds = (transferredExpenseRowIds!=null)?transferredExpenseRowIds.split(":"):null;
					for(int i =0; arrayExpenseRowIds!=null && i< arrayExpenseRowIds.length;i++)
					{
						expenseRowIds.add(arrayExpenseRowIds[i]);
					}
				}
				final ArrayList<DataObject> liExpenseDOs = ExpenseRepository.getInstance().getExpenses();
				if(liExpenseDOs != null){
					int size = liExpenseDOs.size();
					for(int i=0;i<size;i++){
						final Expense expenseDO = (Expense)liExpenseDOs.get(i);
						// Expenses are matched by row id. replaceExpense then compares
						// getCountX(): a match replaces that line in place, otherwise the expense
						// is appended to the report.
						final String expenseId = ""+expenseDO.getExpenseRowId();
						if(expenseRowIds.contains(expenseId)){
							expenseDO.setItemType("Expense");
							if(replaceExpense(expenseDO)){
								Logger.logMessage( logTag, methodName, "Intent originated from Submit Expense Feature. Line already Exist in current Report");
							}
							else
							{
								report.addExpenseLine(expenseDO);
							}
						}
					}
				}
				
				report.setReimbursementCurrency( currencyCode );
				// A default payment method is set only for a positive serverVersion, only when none
				// is set yet, and only when defaultPaymentMethod exists.
				if(serverVersion > 0 && report.getPaymentMethodCode() == null && defaultPaymentMethod!=null){
					report.setPaymentMethodCode(defaultPaymentMethod.getCode());
					report.setPaymentMethodName(defaultPaymentMethod.getName());
				}
				reportOwner = null;
				// The purpose falls back to comments when the report has none. The justification
				// falls back to approver only when serverVersion is negative.
				purpose= this.report.getPurpose()==null?comments:this.report.getPurpose();
				justificationText= this.report.getMissingImgJust()==null?approver:this.report.getMissingImgJust();
				if(this.report.getPurpose() ==null && comments != null ){
					this.report.setPurpose(comments);
				}
				if(serverVersion < 0 && this.report.getMissingImgJust() == null && approver != null)
					this.report.setMissingImgJust(approver);

				// The template name is set only when a default template was found.
				if (this.defaultTemplate != null) {
					report.setTemplateName(defaultTemplate.getTemplateName());
				}
				
			}
			else {
				Logger.logMessage( logTag, methodName, "Intent originated from Submit Expense Feature. Saved Report");
				
				if (isFirstLoad) {
					
					// The saved report is loaded only on the first resume. Without a match, the
					// new empty report stays and expenseRowIds gets nothing from it.
					report = new ExpenseReport("ExpenseReport");
					
					// Find the saved report; without a match the new empty report stays
					ExpenseReport reportFromList = null;
					// A rejected status in the captured data sends the lookup to the report
					// history. Otherwise approval reports are skipped in the saved reports.
					if(ExpenseUtils.isRejectedStatus(capturedReportData)) {
						final ArrayList<DataObject> liExpenseReports = ExpenseRepository.getInstance().getExpenseReportHistory();
						int liExpenseReportsSize=0;
						if(liExpenseReports!=null){
							liExpenseReportsSize= liExpenseReports.size();
						}
						for(int j1=0;j1< liExpenseReportsSize;j1++){
							reportFromList = (ExpenseReport)liExpenseReports.get(j1);
							if(reportFromList.getReportRowId() == currentReportRowId)
							{
								report = ExpenseReport.copy(reportFromList);
								break;
							}
						}
					}else {
						final ArrayList<DataObject> liExpenseReports = ExpenseRepository.getInstance().getExpenseReports();
						int liExpenseReportsSize=0;
						if(liExpenseReports!=null){
							liExpenseReportsSize= liExpenseReports.size();
						}
						for(int j1=0;j1< liExpenseReportsSize;j1++){
							reportFromList = (ExpenseReport)liExpenseReports.get(j1);
							if(reportFromList!=null && !("Y".equalsIgnoreCase(reportFromList.getIsApprovalReport())))
							{
								if(currentReportRowId == reportFromList.getReportRowId())
								{
									report = ExpenseReport.copy(reportFromList);
									break;
								}
							}
						}
					}
					if(report!=null && report.getExpenseLines() != null){
						int expensesInReportsSize=0;

						if(this.report.getExpenseLines() != null)
							expensesInReportsSize = this.report.getExpenseLines().size();
						for (int i = 0; i < expensesInReportsSize; i++) {
							Expense expenseDO = (Expense)this.report.getExpenseLines().get(i);

							// expenseRowIds is seeded from the stored lines' row ids, in their
							// order.
							expenseRowIds.add(""+expenseDO.getExpenseRowId());
						}
						
					}
					isFirstLoad = false;
				}

				Intent uiPoppingIntent = intent;
				transferredExpenseRowIds = (uiPoppingIntent != null)?uiPoppingIntent.getStringExtra("IntentTransferData"):"";
				if(ExpenseUtils.cleanString(transferredExpenseRowIds).length()!=0){
					String [] arrayExpenseRowIds = (transferredExpenseRowIds!=null)?transferredExpenseRowIds.split(":"):null;
					for(int i =0; arrayExpenseRowIds!=null && i< arrayExpenseRowIds.length;i++)
					{
						expenseRowIds.add(arrayExpenseRowIds[i]);
					}
				}
				// Rebuild the report lines from the stored report first, then from the singleton expenses
				ExpenseReport expenseReportCaptured = null;
				// On every resume the lines are rebuilt from the stored report (taken from history
				// only when its status is rejected) and then from the repository's expenses.
				if(ExpenseUtils.isRejectedStatus(capturedReportData)) {
					final ArrayList<DataObject> liExpenseReports = ExpenseRepository.getInstance().getExpenseReportHistory();
					int liExpenseReportsSize = liExpenseReports != null ? liExpenseReports.size() : 0;
					for(int j1=0;j1< liExpenseReportsSize;j1++){
						ExpenseReport eachReport = (ExpenseReport)liExpenseReports.get(j1);
						if(eachReport!=null && ExpenseUtils.isRejectedStatus(eachReport.getStatusCode()) && currentReportRowId == eachReport.getReportRowId()){
							expenseReportCaptured = ExpenseReport.copy(eachReport);
							break;
						}
					}
				}else {
					final ArrayList<DataObject> liExpenseReports = ExpenseRepository.getInstance().getExpenseReports();
					int liExpenseReportsSize = liExpenseReports != null ? liExpenseReports.size() : 0;
					for(int j1=0;j1< liExpenseReportsSize;j1++){
						ExpenseReport eachReport = (ExpenseReport)liExpenseReports.get(j1);
						if(eachReport!=null && !("Y".equalsIgnoreCase(eachReport.getIsApprovalReport())) && currentReportRowId == eachReport.getReportRowId()){
							expenseReportCaptured = ExpenseReport.copy(eachReport);
							break;
						}
					}
				}
				this.report.expenseLines = new ArrayList<>(0);
				int   expenseRowIdsSize =expenseRowIds!=null?expenseRowIds.size():0;
				for(int i =0; i< expenseRowIdsSize;i++)
				{
					String row_Id = expenseRowIds.get(i);
					int   expLinesInReportSize=0;
					if(expenseReportCaptured!=null && expenseReportCaptured.expenseLines !=null){
						expLinesInReportSize =expenseReportCaptured.expenseLines.size();
					}
					boolean expenseFilled = false;
					// Every stored line with this row id is added, not only the first; the
					// repository fallback works the same way.
					for(int k=0;k<expLinesInReportSize;k++){
						final Expense eachLine = (Expense)expenseReportCaptured.expenseLines.get(k);
						if(row_Id!=null && row_Id.equals(""+eachLine.getExpenseRowId())){
							eachLine.setItemType("Expense");
							report.addExpenseLine(Expense.copy(eachLine));
							expenseFilled = true;
						}
					}
					//Expense Selected from Singleton
					if(!expenseFilled){
						final ArrayList<DataObject> liExpenseDOs = ExpenseRepository.getInstance().getExpenses();
						int liExpenseDOsSize = 0;
						if(liExpenseDOs!=null){
							liExpenseDOsSize = liExpenseDOs.size();
						}
						for(int i1=0;i1<liExpenseDOsSize;i1++){
							final Expense expenseDO1 = (Expense)liExpenseDOs.get(i1);
							if(row_Id!=null && row_Id.equals(""+expenseDO1.getExpenseRowId())){
								expenseDO1.setItemType("Expense");
								report.addExpenseLine(Expense.copy(expenseDO1));
							}
						}
					}
				}
				reportOwner = null;
				// Non-empty comments replace the report's purpose in the field. With comments "",
				// the report's purpose is kept, and a null purpose shows "". The report's own
				// purpose is set to comments only when it is null or empty.
				purpose= this.report.getPurpose()==null || comments.length() >0  ?comments:this.report.getPurpose();
				justificationText= this.report.getMissingImgJust()==null || approver.length() >0 ?approver:this.report.getMissingImgJust();
				if(this.report.getPurpose() ==null || (this.report.getPurpose() !=null && this.report.getPurpose().length()<1 && comments != null) ){
					this.report.setPurpose(comments);
				}
				// With a negative serverVersion, a null justification becomes approver. Otherwise
				// an empty justification is replaced when approver is not null.
				if(serverVersion < 0 && this.report.getMissingImgJust() == null ){
					this.report.setMissingImgJust(approver);
				}else if(this.report.getMissingImgJust() != null && this.report.getMissingImgJust().length() <1 && approver != null){
					this.report.setMissingImgJust(approver);
				}

				currencyCode = this.report.getReimbursementCurrency();
			}
			
			// IntentTransferData is cleared so the same row ids are not appended again on the next
			// resume.
			intent.putExtra("IntentTransferData", "");
			if (AppState.getInstance().canProceed()){
				if (this.purpose != null)	Logger.logMessage(logTag, methodName, "Expense Report Purpose on Expense Report: " + this.purpose);
				else Logger.logMessage(logTag, methodName, "Expense Report Purpose on Expense Report is null");
			}
			
			if ( report != null && report.getExpenseLines() != null ) {
				expenseCount = report.getExpenseLines().size();
				int expNoLines = 0;
				if(this.report.getExpenseLines() != null)
					expNoLines = this.report.getExpenseLines().size();
				for ( int i = 0; i < expNoLines; i++ ) {

					final Expense eachExp  = (Expense)this.report.getExpenseLines().get(i);
					// Each line adds getCurrencyConvertedAmount(transaction amount minus
					// deduction). With a negative serverVersion, a credit card line also subtracts
					// its converted full amount, as in the rejection branch above.
					reportTotal += eachExp.getCurrencyConvertedAmount( 
							eachExp.getTransactionAmount()
							- eachExp.getDeductionAmount()
					);
					if(serverVersion < 0 && eachExp.isCreditCardExpense()){
						reportTotal-=eachExp.getCurrencyConvertedAmount(eachExp.getTransactionAmount());
					}
				}
              
				report.setReportTotalAmount(reportTotal);
				report.setNumberOfItems(""+expenseCount);
				
				if (AppState.getInstance().canProceed()){
					Logger.logMessage(logTag, methodName, "Expense report Number of expenses: " + expenseCount);
					Logger.logMessage(logTag, methodName, "Expense report Total amount: " + reportTotal);
					Logger.logMessage(logTag, methodName, "Expense Report Reimbursement Currency:" + currencyCode );
				}
				displayRows = new ArrayList<DataObject>();
				ItemizationSeparator separatorLine = new ItemizationSeparator();
				separatorLine.setSeparatorKey("OIE_SEPARATOR_LINE");
				separatorLine.setSeparatorValue("OIE_SEPARATOR_LINE");
				displayRows.add(separatorLine);				
				for ( int i = 0; i < expNoLines; i++ ) {
					DataObject eachLine  = (DataObject)this.report.getExpenseLines().get(i);
					displayRows.add(eachLine);
					ItemizationSeparator lineSeperator = new ItemizationSeparator();
					lineSeperator.setSeparatorKey("OIE_SEPARATOR_LINE");
					lineSeperator.setSeparatorValue("OIE_SEPARATOR_LINE");
					displayRows.add(lineSeperator);
				}
			}
			if ( report != null ) {
				// createFieldDataObjectsArrayList rebuilds the attribute pairs whenever
				// defaultTemplate is set, replacing the pairs built here.
				attachments = new ArrayList<StringPair>(0);
				// Attributes ATTRIBUTE1 up to the count from getDffAttributeCount() are checked, and null
				// values are skipped. A count of 0 or less yields no attachments.
				for ( int i = 1; i <= AppState.getInstance().getDffAttributeCount() ; i++ ) {
					String attachmentPath = (String) report.getAttribute( "ATTRIBUTE" + i );
					if ( attachmentPath != null ) {
						StringPair thisItem = new StringPair();
						thisItem.setFirst(attachmentPath);
						thisItem.setSecond("ATTRIBUTE" + i);
						attachments.add(thisItem);
					}
				}
				Logger.logMessage(logTag, methodName, "Current Report Row Id: " + report.getReportRowId());
			}	
			// A rejected status switches the title to the re-submit label.
			if(report!=null && ExpenseUtils.isRejectedStatus(report.getStatusCode())) {
				reportName = getResources().getString(R.string.toolbar_title_re_submit_report);
			}
		}
		else if(actionType == 50040 )
		{
			// Approval mode: an empty new report stays when no stored report matches. The saved
			// reports are searched by row id alone, approval reports included, and the total is
			// taken from the stored amount instead of being summed.
			this.report = new ExpenseReport("ExpenseReport");
			Logger.logMessage( logTag, methodName, "Intent originated from Approve Expense Feature");
			reportName = getResources().getString(R.string.toolbar_title_approve_report);
			String passedCapturedData = intent.getStringExtra("ListViewControllerCapturedData");
			listCapturedData = (passedCapturedData == null || "".equals(passedCapturedData) || "0".equals(passedCapturedData)) ? listCapturedData : passedCapturedData;
			Logger.logMessage( logTag, "onResume", "List View Controller Captured Data: " +listCapturedData);
			if (listCapturedData != null){
				try {
					currentReportRowId = Integer.parseInt(listCapturedData);
				} catch (NumberFormatException e) {
					currentReportRowId = 0;
					Logger.logException(logTag, methodName, e);
				}
			}else{
				currentReportRowId = 0;
			}
			loadTemplateAndDffData();
			ExpenseReport expenseReportScreen = null;
			final ArrayList<DataObject> liExpenseReports = ExpenseRepository.getInstance().getExpenseReports();
			int liExpenseReportsSize=0;
			if(liExpenseReports!=null){
				liExpenseReportsSize= liExpenseReports.size();
			}
			for(int j1=0;j1< liExpenseReportsSize;j1++){
				expenseReportScreen = (ExpenseReport)liExpenseReports.get(j1);
				if(expenseReportScreen.getReportRowId() == currentReportRowId)
				{
					this.report = ExpenseReport.copy(expenseReportScreen);
					reportTotal = report.getReportTotalAmount();
					if(report.getExpenseLines() != null)
						expenseCount = this.report.getExpenseLines().size();
					else
						expenseCount = 0;
					currencyCode =  this.report.getReimbursementCurrency();
					purpose             = this.report.getPurpose();
					justificationText   = this.report.getMissingImgJust();
					reportOwner           = null;
					displayRows = new ArrayList<DataObject>();
					if ( this.report != null && this.report.getExpenseLines() != null ) {
						displayRows = new ArrayList<DataObject>();
						ItemizationSeparator separatorLine = new ItemizationSeparator();
						separatorLine.setSeparatorKey("OIE_SEPARATOR_LINE");
						separatorLine.setSeparatorValue("OIE_SEPARATOR_LINE");
						displayRows.add(separatorLine);				
						int expNoLines = 0;
						if(this.report.getExpenseLines() != null)
							expNoLines = this.report.getExpenseLines().size();
						for ( int i = 0; i < expNoLines; i++ ) {
							DataObject eachLine  = (DataObject)this.report.getExpenseLines().get(i);
							displayRows.add(eachLine);
							ItemizationSeparator lineSeperator = new ItemizationSeparator();
							lineSeperator.setSeparatorKey("OIE_SEPARATOR_LINE");
							lineSeperator.setSeparatorValue("OIE_SEPARATOR_LINE");
							displayRows.add(lineSeperator);
						}
					}
				
					break;
				}
			}
		}
		else if(actionType == 50045 )
		{
			// History mode works like the approval mode, but the report comes from the report
			// history and reportOwner holds a status label.
			this.report = new ExpenseReport("ExpenseReport");
			Logger.logMessage( logTag, methodName, "Intent originated from History Expense Feature");
			reportName = getResources().getString(R.string.toolbar_title_view_report);
			String passedCapturedData = intent.getStringExtra("ListViewControllerCapturedData");
			listCapturedData = (passedCapturedData == null || "".equals(passedCapturedData) || "0".equals(passedCapturedData)) ? listCapturedData : passedCapturedData;
			Logger.logMessage(logTag, methodName, "listViewControllerCapturedData:"  + listCapturedData);
			if (listCapturedData != null){
				try {
					currentReportRowId = Integer.parseInt(listCapturedData);
				} catch (NumberFormatException e) {
					currentReportRowId = 0;
					Logger.logException(logTag, methodName, e);
				}
			}else{
				currentReportRowId = 0;
			}
			loadTemplateAndDffData();
			ExpenseReport expenseReportScreen = null;
			final ArrayList<DataObject> liExpenseReports = ExpenseRepository.getInstance().getExpenseReportHistory();
			int liExpenseReportsSize=0;
			if(liExpenseReports!=null){
				liExpenseReportsSize= liExpenseReports.size();
			}
			for(int j1=0;j1< liExpenseReportsSize;j1++){
				expenseReportScreen = (ExpenseReport)liExpenseReports.get(j1);
				if(expenseReportScreen.getReportRowId() == currentReportRowId)
				{
					this.report = ExpenseReport.copy(expenseReportScreen);
					reportTotal = report.getReportTotalAmount();
					if(report.getExpenseLines() != null)
						expenseCount = this.report.getExpenseLines().size();
					else
						expenseCount = 0;
					currencyCode =  this.report.getReimbursementCurrency();
					purpose             = this.report.getPurpose();
					justificationText   = this.report.getMissingImgJust();
					reportOwner           = ExpenseUtils.getStatusLabel(this, this.report.getStatusCode());
					// When the status code gives no label, the submit status picks one: "0"
					// submitted, "1" saved, "3" rejected.
					if("".equals(reportOwner)){
						if("0".equals(this.report.getSubmitStatus()))
							reportOwner = getResources().getString(R.string.generic_label_submitted);
						else
							if("1".equals(this.report.getSubmitStatus()))
								reportOwner = getResources().getString(R.string.generic_label_saved);
							else
								if("3".equals(this.report.getSubmitStatus()))
									reportOwner = getResources().getString(R.string.generic_label_rejected);
					}
					
					displayRows = new ArrayList<DataObject>();
					if ( this.report != null && this.report.getExpenseLines() != null ) {
						displayRows = new ArrayList<DataObject>();
						ItemizationSeparator separatorLine = new ItemizationSeparator();
						separatorLine.setSeparatorKey("OIE_SEPARATOR_LINE");
						separatorLine.setSeparatorValue("OIE_SEPARATOR_LINE");
						displayRows.add(separatorLine);				
						int expNoLines = 0;
						if(this.report.getExpenseLines() != null)
							expNoLines = this.report.getExpenseLines().size();
						for ( int i = 0; i < expNoLines; i++ ) {
							DataObject eachLine  = (DataObject)this.report.getExpenseLines().get(i);
							displayRows.add(eachLine);
							ItemizationSeparator lineSeperator = new ItemizationSeparator();
							lineSeperator.setSeparatorKey("OIE_SEPARATOR_LINE");
							lineSeperator.setSeparatorValue("OIE_SEPARATOR_LINE");
							displayRows.add(lineSeperator);
						}
					}
					break;
				}
			}
		}
		
		// The extras are reset, so a resume without a new intent keeps the current mode and
		// report.
		intent.putExtra( "IntentAction", "");
		intent.putExtra("ListViewControllerCapturedData", "0");
		intent.putExtra("IntentTargetIdentifier", -1);
		intent.putExtra("IntentOriginActivity", -1);
		// AppState's expense list is cleared and then replaced by a new list of the report's
		// lines. With no report or no lines it stays empty.
		AppState.getInstance().getExpenseList().clear();
		ArrayList updatedList = new ArrayList<>();
		if(report!=null && report.getExpenseLines()!=null){
			updatedList.addAll(report.getExpenseLines());
			AppState.getInstance().setExpenseList(updatedList);
		}
		if( actionType == 50015 ||
				actionType == 50040 || 
				actionType == 50045 ) {
			// A reply never registers the receiver or rebuilds the fragments here, unless one of
			// its branches has already reset cordovaOrigin.
			if(cordovaOrigin == -1)
			{
				// Added Intent to filter the intents/actions/broadcasts we need to receive
				LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
						new IntentFilter("expenses_field_factory_adapter_events"));
				createViewControllerFragments();
			}
		}
		
		// Cleared so the next resume counts as a reply only if its own intent says so.
		cordovaOrigin = -1;
		Logger.logMessage(logTag, methodName, "End");
	}

	@Override
	public void recreate() {
		// The activity is not restarted; only the fragments are rebuilt, so every field of this
		// class keeps its value.
		Logger.logMessage(logTag, "recreate", "Start");
		createViewControllerFragments();
		Logger.logMessage(logTag, "recreate", "End");
	}
	


    /**
     * The row groups are built in a fixed order: separator, amount to be paid, optional payment
     * method, number of expenses, purpose, optional justification, attachments, separator,
     * optional approval notes with its separator, flex segments, optional separator and the
     * expense list. report must be non-null, because it is dereferenced unconditionally when the
     * expense lines are read. Besides building rows, the method can write segment defaults into
     * report attributes and can move the report's attachments into AppState.
     */
    public void createFieldDataObjectsArrayList() {
        Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "Start");
        ArrayList<HashMap> arrayListFieldDataHashMap;
        // paymentMethodEditable is false only in modes 50040 and 50045. It decides whether most
        // value rows can be edited, not only the payment method.
        boolean paymentMethodEditable = (actionType == 50015)
                || ((actionType != 50040) && (actionType != 50045));
        // isReturnToApprover is true in mode 50040, and it keeps the payment method row out.
        boolean isReturnToApprover = (actionType == 50040);

        /**
         * Header flex segments of the report
         */
        if (defaultTemplate != null) {
            // headerSegments is rebuilt only when a default template exists; otherwise the
            // previous list is kept.
            headerSegments = new ArrayList<>(0);
            // The sign of serverVersion picks how header segments are chosen. Negative matches
            // segments against the template name, positive matches them against the context data
            // element or business unit, and exactly zero leaves headerSegments empty. The same
            // sign test recurs throughout the method, for purpose highlighting, the justification
            // row, attachment hiding, value display and swipe actions.
            if (serverVersion < 0) {

                int size = 0;

                if (dffSegments != null) {
                    size = dffSegments.size();
                }
                for (int segmentIndex = 0; segmentIndex < size; segmentIndex++) {
                    DffFieldData segment = dffSegments.get(segmentIndex);
                    // For a negative serverVersion a segment is taken when it belongs to
                    // AP_EXPENSE_REPORT_HEADERS, is global or has a context equal to the template
                    // name, and has a non-empty user column. A null template name admits nothing.
                    if ("AP_EXPENSE_REPORT_HEADERS"
                            .equals(segment.getFlexName())
                            && defaultTemplate.getTemplateName() != null) {
                        if ((segment.getGlobalFlag())
                                || (defaultTemplate
                                        .getTemplateName()
                                        .equals(segment.getContext()))) {
                            if ((segment.getUserColumn() != null)
                                    && (segment.getUserColumn().length() > 0)) {
                                headerSegments.add(segment);
                            }
                        }
                    }
                }

            }
            else if (serverVersion > 0) {

                // In the hybrid UI, the report's flex name fills an empty contextElementName
                // before the segments are chosen.
                if (this.contextElementName.isEmpty())
                {
                    if (ExpenseFieldRules.isMobileHybridUi())
                    {
                        if ((this.report != null) && (this.report.getFlexName() != null))
                        {
                            this.contextElementName = this.report.getFlexName();
                        }
                    }
                }

                int size = 0;
                // A "Context Data Element" segment that uses the business units value set named
                // here switches the rule from context segments to business-unit segments.
                boolean globalBUExists = false;
                if (dffSegments != null) {
                    size = dffSegments.size();
                }
                for (int segmentIndex = 0; segmentIndex < size; segmentIndex++) {
                    DffFieldData segment = dffSegments.get(segmentIndex);
                    if ("AP_EXPENSE_REPORT_HEADERS"
                            .equals(segment.getFlexName())
                            && "Context Data Element"
                                    .equals(segment.getContext())
                            && segment.getValueSet() != null) {
                        if ("ORA_EXM_BUSINESS_UNITS"
                                .equals(segment.getValueSet()
                                        .getValueSetName())) {
                            globalBUExists = true;
                            break;
                        }
                    }
                }
                for (int segmentIndex = 0; segmentIndex < size; segmentIndex++) {
                    DffFieldData segment = dffSegments.get(segmentIndex);
                    if ("AP_EXPENSE_REPORT_HEADERS"
                            .equals(segment.getFlexName())) {

                        // Global segments are always shown.
                        if (segment.getGlobalFlag()) {
                            headerSegments.add(segment);
                        }
                        // Without the business-unit value set, context-data-element segments with
                        // a value set are shown, along with segments of the chosen context. With
                        // it, the segments shown are those whose context equals the header's
                        // business unit name and that have a value set.
                        if (!globalBUExists) {

                            if (("Context Data Element"
                                    .equals(segment.getContext()))
                                    && (segment.getValueSet() != null)) {
                                headerSegments.add(segment);
                            }
                            if (contextElementName != null && contextElementName.equals(segment.getContext()) ) {
                                headerSegments.add(segment);
                            }
                        } else {
                            if ((currentHeader != null)
                                    && (currentHeader.getBuName() != null)
                                    && (currentHeader.getBuName()
                                            .equals(segment.getContext()))
                                    && (segment.getValueSet() != null)) {
                                headerSegments.add(segment);
                            }
                        }
                    }
                }
            }
            int size = 0;
            if (headerSegments != null) {
                size = headerSegments.size();
            }
            Logger.logMessage(
                    logTag,
                    "createFieldDataObjectsArrayList",
                    "Total Header Dff Segments: "
                            + size);
            // attachments is rebuilt with one StringPair per index from 1 to AppState's
            // getDffAttributeCount(), keyed "ATTRIBUTE" + i. For example, a getDffAttributeCount() of 3 gives
            // ATTRIBUTE1, ATTRIBUTE2 and ATTRIBUTE3. Every index is added even when no header
            // segment matches, and in that case the pair's second value is never set.
            attachments = new ArrayList<>(0);
            for (int i = 1; i <= AppState.getInstance().getDffAttributeCount(); i++) {
                String attributeValue = report
                        .getAttributeByName("ATTRIBUTE" + i);
                StringPair attachmentPair = new StringPair();
                attachmentPair.setFirst("ATTRIBUTE" + i);
                for (int segmentIndex = 0; segmentIndex < size; segmentIndex++) {
                    DffFieldData segment = headerSegments.get(segmentIndex);
                    if (attachmentPair.getFirst().equals(segment
                            .getApplicationColumn())) {
                        // the report's own value wins over the segment default
                        if (attributeValue == null) {
                            attributeValue = segment.getSegmentValue();
                        }
                        attachmentPair.setSecond(attributeValue);
                        break;
                    }
                }
                attachments.add(attachmentPair);
            }
        }

        // Set when any line has the MILEAGE category code; it decides the " + Mileage" suffix on
        // the amount.
        boolean mileageLinesPresent = false;

        int sizeExpLinesArray = 0;
        final ArrayList<Expense> expLinesArrayList = report
                .getExpenseLines();
        if (expLinesArrayList != null) {
            sizeExpLinesArray = expLinesArrayList.size();
        }

        for (int i = 0; i < sizeExpLinesArray; i++) {
            Expense exp = expLinesArrayList.get(i);
            if (exp.getCategoryCode() != null) {
                if ("MILEAGE"
                        .equals(exp.getCategoryCode())) {
                    mileageLinesPresent = true;
                    break;
                }
            }
        }

        Logger.logMessage(
                logTag,
                "createFieldDataObjectsArrayList",
                "Mileage Lines Present: "
                        + (mileageLinesPresent ? "True" : "False"));

        // displayFieldDataLists gets a fresh list before any row is built, and every row group below is
        // handed to it in display order.
        displayFieldDataLists = new ArrayList<>(0);

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(
                    logTag,
                    "createFieldDataObjectsArrayList",
                    "Adding Section Separator 1");
        }
        // Section separator with row id 2000 opens the header section.
        arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
        // Section Separator Header
        arrayListFieldDataHashMap.add(createFieldDataHashMap(true, true, -1,
                2000, -1, -1,
                5050, 1.0, null, null,
                null, ColorPalette.darkText, ColorPalette.lightText));
        createFieldDetailViewDataObject(
                arrayListFieldDataHashMap, displayFieldDataLists);

        /**
         * Amount to be paid
         */
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(
                    logTag,
                    "createFieldDataObjectsArrayList",
                    "Adding Amount to be paid");
        }
        // The title is formatted from reportTotal with currencyCode. It is not formatted from
        // serverVersion.
        String amountTitle = CurrencyUtils.formatAmountWithCode(reportTotal,
                currencyCode);

        String amountTitleIncludingMileage = amountTitle;
        // " + Mileage" is appended to the amount when a line has the MILEAGE category and the
        // report status is null or "SAVED".
        if (mileageLinesPresent
                && ((report.getStatusCode() == null) || ((report
                        .getStatusCode() != null) && (report.getStatusCode())
                        .equals("SAVED")))){
            amountTitleIncludingMileage = amountTitle + " + Mileage";
        }

        // Row ids link rows to events: field 1000 is the label, 1050 the value, and the row id
        // (here 20005) comes back to onBroadcastMessage as fragmentId. The widths 0.35 and 0.65
        // add up to 1.0.
        arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
        // amount to be paid
        arrayListFieldDataHashMap.add(createFieldDataHashMap(
                true,
                false,
                1000,
                20005,
                -1,
                -1,
                5300,
                0.35,
                getResources()
                        .getString(
                                R.string.field_label_amount_to_be_paid),
                null,
                null, ColorPalette.blue,
                ColorPalette.lightText));
        // amount value
        arrayListFieldDataHashMap.add(createFieldDataHashMap(true, false,
                1050,
                20005, -1,
                -1,
                5300, 0.65,
                null, amountTitleIncludingMileage,
                null, ColorPalette.black,
                ColorPalette.lightText));

        createFieldDetailViewDataObject(
                arrayListFieldDataHashMap, displayFieldDataLists);

        // The payment method pair needs a positive serverVersion, an actionType other than 50040 and the
        // payment method rule to be enabled. Its label is always passed true for highlighting.
        if ((serverVersion > 0)
                && (!isReturnToApprover)
                && ExpenseFieldRules.isPaymentMethodEnabled()) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(
                        logTag,
                        "createFieldDataObjectsArrayList",
                        "Adding Payment Method");
            }
            String paymentMethodTitle;

            // highlightIfNeeded is passed true, so the payment method label is marked as required
            // whenever the row is shown.
            paymentMethodTitle = ExpenseValidator.highlightIfNeeded(true, getResources()
                    .getString(R.string.field_label_payment_method));

            arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
            arrayListFieldDataHashMap.add(createFieldDataHashMap(
                    true,
                    paymentMethodEditable,
                    1000,
                    20010,
                    -1,
                    -1,
                    5100,
                    0.35,
                    paymentMethodTitle,
                    null,
                    null, ColorPalette.blue,
                    ColorPalette.lightText));
            arrayListFieldDataHashMap.add(createFieldDataHashMap(
                    true,
                    paymentMethodEditable,
                    1050,
                    20010,
                    -1,
                    -1,
                    5100,
                    0.65,
                    null,
                    report.getPaymentMethodName(),
                    getResources().getString(
                            R.string.field_hint_text_payment_method),
                    ColorPalette.black, ColorPalette.lightText));
            createFieldDetailViewDataObject(arrayListFieldDataHashMap,
                    displayFieldDataLists);
        }

        /**
         * Number of expenses
         */
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(
                    logTag,
                    "createFieldDataObjectsArrayList",
                    "Adding Number of Expenses ");
        }
        // Row 20015 shows expenseCount as text and is never editable.
        arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
        // expense count field label
        arrayListFieldDataHashMap.add(createFieldDataHashMap(
                true,
                false,
                1000,
                20015,
                -1,
                -1,
                5300,
                0.35,
                getResources().getString(
                        R.string.field_label_number_of_expenses), null,
                null, ColorPalette.blue,
                ColorPalette.lightText));
        // expense count field value
        arrayListFieldDataHashMap.add(createFieldDataHashMap(true, false,
                1050,
                20015, -1,
                -1, 5300,
                0.65, null, expenseCount + "",
                null, ColorPalette.black,
                ColorPalette.lightText));

        createFieldDetailViewDataObject(
                arrayListFieldDataHashMap, displayFieldDataLists);
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(
                    logTag,
                    "createFieldDataObjectsArrayList",
                    "Adding Purpose");
        }
        String purposeTitle;
        // The purpose label is highlighted according to the required rule only for a positive
        // serverVersion. A zero or negative serverVersion always gets the plain label.
        if (serverVersion > 0) {
            purposeTitle = ExpenseValidator.highlightIfNeeded(ExpenseFieldRules.isPurposeRequired(), getResources()
                .getString(R.string.field_label_purpose));
        } else {
            purposeTitle = getResources().getString(R.string.field_label_purpose);
        }
        // Row 20020 is the purpose; its edits come back as fragmentId 20020 with field 1050.
        arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
        arrayListFieldDataHashMap
                .add(createFieldDataHashMap(
                        true,
                        paymentMethodEditable,
                        1000,
                        20020,
                        -1, -1, 5300, 0.35,
                        purposeTitle, null, null,
                        ColorPalette.blue,
                        ColorPalette.lightText));
        arrayListFieldDataHashMap
                .add(createFieldDataHashMap(
                        true,
                        paymentMethodEditable,
                        1050,
                        20020,
                        -1,
                        -1,
                        5300,
                        0.65,
                        null,
                        purpose,
                        (paymentMethodEditable) ? getResources()
                                .getString(
                                        R.string.field_hint_text_purpose)
                                : "",
                        ColorPalette.black,
                        ColorPalette.lightText));
        createFieldDetailViewDataObject(
                arrayListFieldDataHashMap, displayFieldDataLists);
        // The rows are added only for a negative serverVersion when the required check returns true. The
        // same result is also stored in justificationRequired.
        boolean isJustificationFieldAvailable = justificationRequired = isImagedReceiptJustificationRequired();
        if ((serverVersion < 0) && (isJustificationFieldAvailable)) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(
                        logTag,
                        "createFieldDataObjectsArrayList",
                        "Adding Purpose");
            }
            arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
            // Row 20030 is the justification; its edits come back as fragmentId 20030 with field
            // 1050.
            arrayListFieldDataHashMap
                    .add(createFieldDataHashMap(
                            true,
                            paymentMethodEditable,
                            1000,
                            20030,
                            -1, -1, 5300, 0.35,
                            getResources()
                                    .getString(
                                            R.string.field_label_missing_imaged_recpt_just),
                            null,
                            null, ColorPalette.blue,
                            ColorPalette.lightText));
            arrayListFieldDataHashMap
                    .add(createFieldDataHashMap(
                            true,
                            paymentMethodEditable,
                            1050,
                            20030,
                            -1,
                            -1,
                            5300,
                            0.65,
                            null,
                            justificationText,
                            (paymentMethodEditable) ? getResources()
                                    .getString(
                                            R.string.field_hint_text_justification)
                                    : "",
                            ColorPalette.black,
                            ColorPalette.lightText));
            createFieldDetailViewDataObject(
                    arrayListFieldDataHashMap, displayFieldDataLists);
        }

        // attachments are hidden only for an unsubmitted report whose header allows leftover attachments only
        boolean setup_imagedReceipts = !((actionType != 50040) && (actionType != 50045) && (serverVersion < 0)
                && (currentHeader != null)
                && (currentHeader.getEnableAttachments() != null)
                && ("L".equals(currentHeader.getEnableAttachments())));

        // attachmentsArrayCount is the report's attachment count when that list is non-empty.
        // Otherwise it counts the AppState report attachments with isCopied() false. For example,
        // three entries with one copied give 2. The section is skipped entirely only for an
        // unsubmitted report (actionType neither 50040 nor 50045) with a negative serverVersion and
        // enableAttachments "L".
        int attachmentsArrayCount = 0;

        // Report attachments
        if (setup_imagedReceipts) {
            if ((report.getAttachments() != null) && (report.getAttachments()
                    .size() != 0)) {
                attachmentsArrayCount = report.getAttachments().size();
            } else if ((AppState.getInstance().getReportAttachments() != null)
                    && (AppState.getInstance().getReportAttachments().size() != 0)) {
                int reportAttachmentsSize = AppState.getInstance().getReportAttachments().size();

                for (int i = 0; i < reportAttachmentsSize; i++) {
                    if (!AppState.getInstance().getReportAttachments().get(i).isCopied()) {
                        attachmentsArrayCount++; // only newly added attachments
                    }
                }
            }

            // AppState holds no report attachments: load them with the report's attachments
            if ((AppState.getInstance().getReportAttachments().size() == 0)
                    && (report != null)) {
                if ((report.getAttachments() != null)
                        && (report.getAttachments().size() != 0)) {
                    ArrayList<Attachment> attchObjects = new ArrayList<Attachment>(
                            0);
                    // Only the first attachmentsArrayCount report attachments are copied, which
                    // here is all of them. The report's list is then emptied, so saveReport and
                    // submitReport add them back from AppState.
                    for (int i = 0; i < attachmentsArrayCount; i++) {
                        attchObjects.add((Attachment) report.getAttachments().get(i));
                    }
                    AppState.getInstance().clearReportAttachments();
                    AppState.getInstance()
                            .setReportAttachments(attchObjects);

                    report.attachments = new ArrayList<Attachment>(0);
                }
            }

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(
                        logTag,
                        "createFieldDataObjectsArrayList",
                        "Adding Report Attachments: "
                                + attachmentsArrayCount);
            }

            String attachmentIndicatorTitle = getResources().getString(
                    R.string.field_label_attachments);

            if (attachmentsArrayCount != 0) {
                // With attachments, field 1200 shows the count, and field 1250, the add button, is
                // visible only in editable modes. In onBroadcastMessage, a tap on 1200 opens the
                // attachment viewer and a tap on 1250 opens the source screen.
                int innerAttachmentsCount = attachmentsArrayCount;

                arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                true,
                                paymentMethodEditable,
                                1000,
                                20025,
                                -1, -1, 5250, 0.35,
                                attachmentIndicatorTitle, null,
                                null, ColorPalette.blue,
                                ColorPalette.lightText));

                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                true,
                                paymentMethodEditable,
                                1050,
                                20025,
                                -1, -1,
                                5250, 0.65,
                                null,
                                null,
                                null, ColorPalette.black,
                                ColorPalette.lightText));
                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                true,
                                true,
                                1200,
                                20025,
                                -1,
                                -1,
                                5250, -1,
                                null,
                                innerAttachmentsCount + "",
                                null, ColorPalette.darkText,
                                ColorPalette.lightText));
                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                paymentMethodEditable,
                                paymentMethodEditable,
                                1250,
                                20025,
                                -1,
                                -1,
                                5250,
                                -1, null, null, null,
                                ColorPalette.darkText,
                                ColorPalette.lightText));
                createFieldDetailViewDataObject(
                        arrayListFieldDataHashMap, displayFieldDataLists);

            } else {
                // Without attachments, the value shows a hint in editable modes, and the count and
                // add fields get false as their first flag.
                arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                true,
                                paymentMethodEditable,
                                1000,
                                20025,
                                -1, -1, 5250, 0.35,
                                attachmentIndicatorTitle, null,
                                null, ColorPalette.blue,
                                ColorPalette.lightText));

                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                true,
                                paymentMethodEditable,
                                1050,
                                20025,
                                -1,
                                -1,
                                5250,
                                0.65,
                                null,
                                null,
                                (paymentMethodEditable) ? getResources().getString(
                                        R.string.field_hint_text_attachments)
                                        : "",
                                ColorPalette.black,
                                ColorPalette.lightText));
                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                false,
                                paymentMethodEditable,
                                1200,
                                20025,
                                -1,
                                -1,
                                5250, -1,
                                null,
                                null,
                                null, ColorPalette.darkText,
                                ColorPalette.lightText));
                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                false,
                                paymentMethodEditable,
                                1250,
                                20025,
                                -1,
                                -1,
                                5250,
                                -1, null, null, null,
                                ColorPalette.darkText,
                                ColorPalette.lightText));
                createFieldDetailViewDataObject(
                        arrayListFieldDataHashMap, displayFieldDataLists);
            }
        }

        /**
         * Section separator Header Detail Section
         */
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(
                    logTag,
                    "createFieldDataObjectsArrayList",
                    "Adding Section Separator 2");
        }
        // Separator 2050 ends the header section.
        arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
        // Section Separator Header
        arrayListFieldDataHashMap.add(createFieldDataHashMap(true, true, -1,
                2050, -1, -1,
                5050, 1.0, null, null,
                null, ColorPalette.darkText, ColorPalette.lightText));
        createFieldDetailViewDataObject(
                arrayListFieldDataHashMap, displayFieldDataLists);

        /**
         * Approval field
         */
        boolean isFieldTagsView = ((actionType == 50045) || (ExpenseUtils
                .isRejectedStatus(report.getStatusCode())));
        // Approval notes (row 20085) and separator 2250 appear in mode 50045, or when the report
        // status is rejected.
        if (isFieldTagsView) {
            arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
            // approval notes field label
            arrayListFieldDataHashMap
                    .add(createFieldDataHashMap(
                            true,
                            true,
                            1000,
                            20085,
                            -1, -1, 5100, 0.35,
                            getResources()
                                    .getString(
                                            R.string.field_label_approval_notes),
                            null,
                            null, ColorPalette.blue,
                            ColorPalette.lightText));

            // approval notes memo
            arrayListFieldDataHashMap
                    .add(createFieldDataHashMap(
                            true,
                            true,
                            1050,
                            20085,
                            -1,
                            -1,
                            5100,
                            0.65,
                            null,
                            null,
                            getResources()
                                    .getString(
                                            R.string.field_hint_text_approval_notes),
                            ColorPalette.black,
                            ColorPalette.lightText));
            createFieldDetailViewDataObject(
                    arrayListFieldDataHashMap, displayFieldDataLists);
        }

        if (isFieldTagsView) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(
                        logTag,
                        "createFieldDataObjectsArrayList",
                        "Adding Section Separator 3");
            }
            arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
            // Section Separator Header
            arrayListFieldDataHashMap.add(createFieldDataHashMap(true, true, -1,
                    2250, -1, -1,
                    5050, 1.0, null, null,
                    null, ColorPalette.darkText,
                    ColorPalette.lightText));
            createFieldDetailViewDataObject(
                    arrayListFieldDataHashMap, displayFieldDataLists);
        }

        /**
         * Flex Segments List View
         */
        boolean showDffSectionHeader = false;

        // This branch runs only for actionType 50040 and does not use headerSegments. Each index
        // from 1 to AppState's getDffAttributeCount() reads the report value stored under "Attribute" + i
        // through getAttribute. That value is expected as a caption and a value joined by
        // "EXM_DFF_FLEX_PIPELINE_DELIMITER", and it is skipped unless the split gives exactly two
        // parts.
        if (actionType == 50040) {

            for (int i2 = 1; i2 <= AppState.getInstance().getDffAttributeCount(); i2++) {
                String attributeName = "Attribute" + i2;
                String attributeValue = (String) report.getAttribute(attributeName);
                if (attributeValue == null)
                    continue;
                String[] attributeValueNameSplit = attributeValue
                        .split("EXM_DFF_FLEX_PIPELINE_DELIMITER");
                // Example: attribute 3 uses row 20515 (20500 + 3 * 5). The value
                // "CaptionEXM_DFF_FLEX_PIPELINE_DELIMITERNYEXM_DFF_VALUE42" shows caption
                // "Caption" and value "NY".
                if (attributeValueNameSplit.length == 2) {
                    String attributeListCaption = attributeValueNameSplit[0];
                    String[] attributeValueSplit = attributeValueNameSplit[1]
                            .split("EXM_DFF_VALUE");
                    String segmentValue = attributeValueSplit.length == 2 ? attributeValueSplit[0]
                            : attributeValueNameSplit[1];

                    arrayListFieldDataHashMap = new ArrayList<HashMap>(0);

                    arrayListFieldDataHashMap.add(createFieldDataHashMap(true,
                            false, 1000,
                            20500 + (i2 * 5),
                            -1, -1, 5300, 0.35,
                            attributeListCaption, null,
                            null, ColorPalette.blue,
                            ColorPalette.lightText));

                    arrayListFieldDataHashMap.add(createFieldDataHashMap(true,
                            false, 1050,
                            20500 + (i2 * 5),
                            -1, -1,
                            5300,
                            0.65, null,
                            segmentValue, null, ColorPalette.black,
                            ColorPalette.lightText));

                    createFieldDetailViewDataObject(
                            arrayListFieldDataHashMap, displayFieldDataLists);
                    showDffSectionHeader = true;

                }
            }

        } else {

            // The other modes draw one row group per header segment. Each row id is a base chosen
            // by display type or value set format, plus the attribute number.
            int sizeHeaderArray = 0;
            final ArrayList<DffFieldData> headerSegmentsCopy = headerSegments;
            if (headerSegmentsCopy != null) {
                sizeHeaderArray = headerSegmentsCopy.size();
            }
            for (int index = 0; index < sizeHeaderArray; index++) {
                DffFieldData segment = headerSegments.get(index);

                boolean segmentReadOnly = segment.getReadOnlyFlag();

                // editable only when the report is editable and the segment is not read-only
                boolean displayValueFlag = (paymentMethodEditable && !(segmentReadOnly));

                // A column without a numeric suffix leaves sequenceNum at 0, so its row ids use
                // the bare base.
                String attributeName = segment.getApplicationColumn();
                final String[] attributeNameSplit = attributeName
                        .split("ATTRIBUTE");
                int sequenceNum = 0;
                if (attributeNameSplit.length > 1) {
                    try {
                        sequenceNum = Integer.parseInt(attributeNameSplit[1]);
                    } catch (NumberFormatException e) {
                        Logger.logException(
                                logTag,
                                "createFieldDataObjectsArrayListForUnSubmittedExpense",
                                e);
                    }
                }
                // empty report attribute takes the segment default
                if ((report.getAttributeByName(segment.getApplicationColumn()) == null)
                        || (report.getAttributeByName(segment.getApplicationColumn()).length() == 0))
                    report.setAttributeByName(segment.getApplicationColumn(),
                            segment.getSegmentValue());

                int sizeAttchmArray = 0;
                String attributeValue = null;

                if (attachments != null) {
                    sizeAttchmArray = attachments.size();
                }
                // The value shown comes from the attribute pair with the segment's column; if
                // there is none it is null.
                for (int m = 0; m < sizeAttchmArray; m++) {
                    StringPair attachmentPair = attachments.get(m);
                    if (attributeName.equals(attachmentPair.getFirst())) {
                        attributeValue = attachmentPair.getSecond();
                        break;
                    }
                }

                DffValueSetValue localValueSetValue = segment.getValueSet();
                if (localValueSetValue != null) {
                    if ("TEXT_AREA".equals(segment
                            .getDisplayType())) {
                        // Text areas use row base 1810060 and style 6950.
                        arrayListFieldDataHashMap = new ArrayList<HashMap>(
                                0);
                        arrayListFieldDataHashMap
                                .add(createFieldDataHashMap(
                                        true,
                                        displayValueFlag,
                                        1000,
                                        1810060 + sequenceNum,
                                        -1,
                                        -1,
                                        6950,
                                        0.35, segment.getUserColumn(), null,
                                        null, ColorPalette.blue,
                                        ColorPalette.lightText));

                        arrayListFieldDataHashMap
                                .add(createFieldDataHashMap(
                                        true,
                                        displayValueFlag,
                                        1050,
                                        1810060 + sequenceNum,
                                        -1,
                                        -1,
                                        6950,
                                        0.65,
                                        null,
                                        attributeValue,
                                        getResources()
                                                .getString(
                                                        R.string.field_hint_text_generic_enter)
                                                + " "
                                                + segment.getUserColumn(),
                                        ColorPalette.black,
                                        ColorPalette.lightText));

                        createFieldDetailViewDataObject(
                                arrayListFieldDataHashMap, displayFieldDataLists);
                        showDffSectionHeader = true;

                    }
                    else if ("CHECKBOX".equals(segment.getDisplayType())) {
                        // An empty value counts as unchecked. The checkbox (field 1300) is "Y"
                        // only when the value equals the checked value and differs from the
                        // unchecked one; anything else is "N".
                        if (attributeValue == null || ("".equals(attributeValue))) {
                            attributeValue = segment.getCheckboxUncheckedValue();
                        }
                        String segmentValue = "N";
                        if (attributeValue != null && !(attributeValue.equals(segment.getCheckboxUncheckedValue()))
                                && attributeValue.equals(segment.getCheckboxCheckedValue())) {
                            segmentValue = "Y";
                        }
                        arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
                        arrayListFieldDataHashMap.add(createFieldDataHashMap(true, displayValueFlag,
                                1000,
                                1620055 + sequenceNum,
                                -1, -1,
                                5550, 0.35,
                                segment.getUserColumn(),
                                null, null, ColorPalette.blue,
                                ColorPalette.lightText));
                        arrayListFieldDataHashMap.add(createFieldDataHashMap(true, displayValueFlag,
                                1300,
                                1620055 + sequenceNum,
                                -1, -1, 5550,
                                0.65, null,
                                segmentValue, null, ColorPalette.black,
                                ColorPalette.lightText));
                        createFieldDetailViewDataObject(
                                arrayListFieldDataHashMap, displayFieldDataLists);

                    } else if ("HIDDEN".equals(segment.getDisplayType())) {
                        // hidden segments are not shown
                    }
                    else if ("DATE".equals(localValueSetValue.getFormat())
                            || "DATE".equals(localValueSetValue.getFormat())) {
                        // Dates use row base 820045 and style 5150, with a select hint.
                        arrayListFieldDataHashMap = new ArrayList<HashMap>(
                                0);

                        arrayListFieldDataHashMap
                                .add(createFieldDataHashMap(
                                        true,
                                        displayValueFlag,
                                        1000,
                                        820045 + sequenceNum,
                                        -1,
                                        -1,
                                        5150,
                                        0.35, segment.getUserColumn(), null,
                                        null, ColorPalette.blue,
                                        ColorPalette.lightText));

                        arrayListFieldDataHashMap
                                .add(createFieldDataHashMap(
                                        true,
                                        displayValueFlag,
                                        1050,
                                        820045 + sequenceNum,
                                        -1,
                                        -1,
                                        5150,
                                        0.65,
                                        null,
                                        attributeValue,
                                        getResources()
                                                .getString(
                                                        R.string.field_hint_text_generic_select)
                                                + " "
                                                + segment.getUserColumn(),
                                        ColorPalette.black,
                                        ColorPalette.lightText));

                        showDffSectionHeader = true;

                        createFieldDetailViewDataObject(
                                arrayListFieldDataHashMap, displayFieldDataLists);
                    } else if ("DATE_TIME".equals(localValueSetValue
                            .getFormat())
                            || "TIMESTAMP".equals(localValueSetValue
                                    .getFormat())) {
                        // Date-times and timestamps use row base 1220045.
                        showDffSectionHeader = true;
                        arrayListFieldDataHashMap = new ArrayList<HashMap>(
                                0);

                        arrayListFieldDataHashMap
                                .add(createFieldDataHashMap(
                                        true,
                                        displayValueFlag,
                                        1000,
                                        1220045 + sequenceNum,
                                        -1,
                                        -1,
                                        5150,
                                        0.35, segment.getUserColumn(), null,
                                        null, ColorPalette.blue,
                                        ColorPalette.lightText));

                        arrayListFieldDataHashMap
                                .add(createFieldDataHashMap(
                                        true,
                                        displayValueFlag,
                                        1050,
                                        1220045 + sequenceNum,
                                        -1,
                                        -1,
                                        5150,
                                        0.65,
                                        null,
                                        attributeValue,
                                        getResources()
                                                .getString(
                                                        R.string.field_hint_text_generic_select)
                                                + " "
                                                + segment.getUserColumn(),
                                        ColorPalette.black,
                                        ColorPalette.lightText));

                        createFieldDetailViewDataObject(
                                arrayListFieldDataHashMap, displayFieldDataLists);
                    } else {
                        showDffSectionHeader = true;
                        ArrayList attributeList = localValueSetValue
                                .getValues();

                        // For a positive serverVersion with mandatory bind variables, editability follows
                        // only the segment's read-only flag and ignores paymentMethodEditable.
                        // This branch uses the same id base, 620040, as the spinner rows below.
                        if ((serverVersion > 0) && segment.getBindVariablesMandatory()) {
                            if (attributeValue != null) {
                                final String[] attributeValueNameSplit = attributeValue
                                        .split("EXM_DFF_VALUE");
                                if (attributeValueNameSplit.length == 2) {
                                    attributeValue = attributeValueNameSplit[0];
                                }
                            }

                            arrayListFieldDataHashMap = new ArrayList<HashMap>(
                                    0);
                            arrayListFieldDataHashMap
                                    .add(createFieldDataHashMap(
                                            true,
                                            !(segmentReadOnly),
                                            1000,
                                            620040 + sequenceNum,
                                            -1,
                                            -1,
                                            5100,
                                            0.35, segment.getUserColumn(), null,
                                            null, ColorPalette.blue,
                                            ColorPalette.lightText));

                            arrayListFieldDataHashMap
                                    .add(createFieldDataHashMap(
                                            true,
                                            !(segmentReadOnly),
                                            1050,
                                            620040 + sequenceNum,
                                            -1,
                                            -1,
                                            5100,
                                            0.65,
                                            null,
                                            attributeValue,
                                            getResources()
                                                    .getString(
                                                            R.string.field_hint_text_generic_select)
                                                    + " "
                                                    + segment.getUserColumn(),
                                            ColorPalette.black,
                                            ColorPalette.lightText));
                            createFieldDetailViewDataObject(
                                    arrayListFieldDataHashMap, displayFieldDataLists);

                        } else {
                            // A value set with no values becomes free text (base 420035).
                            // Upper-case-only takes precedence over the NUMBER format, and the
                            // maximum size, precision and scale are passed along.
                            if (localValueSetValue.getValueSetValueCount() == 0) {

                                String attributeTextFormat = "";
                                if (localValueSetValue.getUpperCaseOnly()) {
                                    attributeTextFormat = "FIELD_FACTORY_FREE_TEXT_ALL_CAPS_FORMAT";
                                } else if ("NUMBER"
                                        .equals(localValueSetValue.getFormat())) {
                                    attributeTextFormat = "FIELD_FACTORY_FREE_TEXT_NUMBER_FORMAT";
                                }

                                arrayListFieldDataHashMap = new ArrayList<HashMap>(
                                        0);
                                arrayListFieldDataHashMap
                                        .add(createFieldDataHashMap(
                                                true,
                                                displayValueFlag,
                                                1000,
                                                420035 + sequenceNum,
                                                -1,
                                                -1,
                                                5300,
                                                0.35, segment.getUserColumn(), null,
                                                null, ColorPalette.blue,
                                                ColorPalette.lightText));
                                arrayListFieldDataHashMap
                                        .add(createFieldDataHashMapWithPrecision(
                                                true,
                                                displayValueFlag,
                                                1050,
                                                420035 + sequenceNum,
                                                -1,
                                                -1,
                                                5300,
                                                0.65,
                                                null,
                                                attributeValue,
                                                getResources()
                                                        .getString(
                                                                R.string.field_hint_text_generic_enter)
                                                        + " "
                                                        + segment.getUserColumn(),
                                                ColorPalette.black,
                                                ColorPalette.lightText,
                                                attributeTextFormat,
                                                localValueSetValue.getMaximumSize(),
                                                localValueSetValue.getPrecision(),
                                                localValueSetValue.getScale()));
                                createFieldDetailViewDataObject(
                                        arrayListFieldDataHashMap, displayFieldDataLists);

                            } else // segment has predefined values
                            {
                                // Value sets with up to ColorPalette.twentyFiveValue values use a
                                // spinner row (base 620040); larger ones use a text field with a
                                // "more" icon (base 1420050).
                                if (localValueSetValue.getValueSetValueCount() <= ColorPalette.twentyFiveValue) {
                                    // few values: shown in a spinner

                                    if (this.serverVersion < 0) {

                                        // With a negative serverVersion, the stored code is
                                        // replaced by its display value. For example, a stored
                                        // "NY" shows the value of the set entry whose code is
                                        // "NY". If no code matches, the stored text stays.
                                        int sizeAttchArray = 0;

                                        if (attachments != null) {
                                            sizeAttchArray = attachments
                                                    .size();
                                        }
                                        for (int k = 0; k < sizeAttchArray; k++) {
                                            StringPair attachmentPair = attachments
                                                    .get(k);
                                            if (attributeName
                                                    .equals(attachmentPair
                                                            .getFirst())) {
                                                for (int l = 0; l < attributeList
                                                        .size(); l++) {
                                                    DffResponseData attributeValueTitle = (DffResponseData) attributeList
                                                            .get(l);
                                                    if ((attributeValueTitle
                                                            .getValueCode() != null)
                                                            && (attachmentPair
                                                                    .getSecond() != null)) {
                                                        if ((attributeValueTitle
                                                                .getValueCode()
                                                                .equals(attachmentPair
                                                                        .getSecond()))) {
                                                            attributeValue = attributeValueTitle
                                                                    .getValue();
                                                            break;
                                                        }
                                                    }

                                                }
                                                break;
                                            }
                                        }

                                    }else{
                                        // For a zero or positive serverVersion the stored value is cut at
                                        // "EXM_DFF_VALUE" instead of being looked up in the value
                                        // list.
                                        if(attributeValue!=null) {
                                            final String[] attributeValueNameSplit = attributeValue.split("EXM_DFF_VALUE");
                                            if (attributeValueNameSplit.length == 2) {
                                                attributeValue = attributeValueNameSplit[0];
                                            }
                                        }

                                    }

                                    arrayListFieldDataHashMap = new ArrayList<HashMap>(
                                            0);
                                    arrayListFieldDataHashMap
                                            .add(createFieldDataHashMap(
                                                    true,
                                                    displayValueFlag,
                                                    1000,
                                                    620040 + sequenceNum,
                                                    -1,
                                                    -1,
                                                    5100,
                                                    0.35,
                                                    segment.getUserColumn(),
                                                    null,
                                                    null,
                                                    ColorPalette.blue,
                                                    ColorPalette.lightText));

                                    arrayListFieldDataHashMap
                                            .add(createFieldDataHashMap(
                                                    true,
                                                    displayValueFlag,
                                                    1050,
                                                    620040 + sequenceNum,
                                                    -1,
                                                    -1,
                                                    5100,
                                                    0.65,
                                                    null,
                                                    attributeValue,
                                                    getResources()
                                                            .getString(
                                                                    R.string.field_hint_text_generic_select)
                                                            + " "
                                                            + segment.getUserColumn(),
                                                    ColorPalette.black,
                                                    ColorPalette.lightText));
                                    createFieldDetailViewDataObject(
                                            arrayListFieldDataHashMap, displayFieldDataLists);

                                } else {
                                    // many values: text field with a "more" icon
                                    arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
                                    // The part before "EXM_DFF_VALUE" is shown, so
                                    // "NYEXM_DFF_VALUE42" shows "NY".
                                    if (attributeValue != null) {
                                        final String[] attributeValueNameSplit = attributeValue
                                                .split("EXM_DFF_VALUE");
                                        if (attributeValueNameSplit.length == 2) {
                                            attributeValue = attributeValueNameSplit[0];
                                        }
                                    }
                                    arrayListFieldDataHashMap
                                            .add(createFieldDataHashMap(
                                                    true,
                                                    displayValueFlag,
                                                    1000,
                                                    1420050 + sequenceNum,
                                                    -1,
                                                    -1,
                                                    6800,
                                                    0.35,
                                                    segment.getUserColumn(),
                                                    null,
                                                    null, ColorPalette.blue,
                                                    ColorPalette.lightText));
                                    arrayListFieldDataHashMap
                                            .add(createFieldDataHashMap(
                                                    true,
                                                    displayValueFlag,
                                                    1050,
                                                    1420050 + sequenceNum,
                                                    -1,
                                                    -1,
                                                    6800,
                                                    0.5,
                                                    null,
                                                    attributeValue,
                                                    getResources()
                                                            .getString(
                                                                    R.string.field_hint_text_generic_enter)
                                                            + " "
                                                            + segment.getUserColumn(),
                                                    ColorPalette.black,
                                                    ColorPalette.lightText));

                                    // The icon (field 2550) takes 0.15 of the width, so 0.35, 0.5
                                    // and 0.15 add up to 1.0.
                                    arrayListFieldDataHashMap.add(
                                            createFieldDataHashMap(
                                                    displayValueFlag,
                                                    displayValueFlag,
                                                    2550,
                                                    1420050 + sequenceNum,
                                                    -1, -1,
                                                    6800, 0.15,
                                                    null,
                                                    null,
                                                    null, ColorPalette.black,
                                                    ColorPalette.lightText));

                                    createFieldDetailViewDataObject(
                                            arrayListFieldDataHashMap,
                                            displayFieldDataLists);
                                }
                            }
                        }

                    }
                } else {
                    // segment without a value set: free text field
                    arrayListFieldDataHashMap = new ArrayList<HashMap>(
                            0);
                    // A segment without a value set becomes free text on base 420035. For example,
                    // attribute 5 gives row 420040, and onBroadcastMessage writes edits from that
                    // row to ATTRIBUTE5.
                    arrayListFieldDataHashMap
                            .add(createFieldDataHashMap(
                                    true,
                                    displayValueFlag,
                                    1000,
                                    420035 + sequenceNum,
                                    -1,
                                    -1,
                                    5300,
                                    0.35,
                                    segment.getUserColumn(),
                                    null,
                                    null,
                                    ColorPalette.blue,
                                    ColorPalette.lightText));

                    arrayListFieldDataHashMap
                            .add(createFieldDataHashMap(
                                    true,
                                    displayValueFlag,
                                    1050,
                                    420035 + sequenceNum,
                                    -1,
                                    -1,
                                    5300,
                                    0.65,
                                    null,
                                    attributeValue,
                                    getResources()
                                            .getString(
                                                    R.string.field_hint_text_generic_enter)
                                            + " "
                                            + segment.getUserColumn(),
                                    ColorPalette.black,
                                    ColorPalette.lightText));

                    createFieldDetailViewDataObject(
                            arrayListFieldDataHashMap, displayFieldDataLists);
                    showDffSectionHeader = true;
                }

            }
        }
        if (showDffSectionHeader) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(
                        logTag,
                        "createFieldDataObjectsArrayList",
                        "Adding Section Separator 3");
            }
            // Separator 2100 follows the flex rows only when at least one was drawn.
            arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
            // Section Separator Header
            arrayListFieldDataHashMap.add(createFieldDataHashMap(true, true, -1,
                    2100, -1, -1,
                    5050, 1.0, null, null,
                    null, ColorPalette.darkText,
                    ColorPalette.lightText));
            createFieldDetailViewDataObject(
                    arrayListFieldDataHashMap, displayFieldDataLists);
        }

        /**
         * Expense list
         */
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(
                    logTag,
                    "createFieldDataObjectsArrayList",
                    "Adding Expenses List for Report");
        }
        arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
        // Only actionType 50015 gets swipe actions. Each entry is a label, an action name, a color
        // and a direction, joined by "EXM_PIPELINE_DELIMITER". A positive serverVersion gets only delete,
        // as a left swipe. A zero or negative serverVersion gets business and personal as right swipes,
        // followed by delete.
        if (actionType == 50015) {
            if (this.serverVersion > 0) {
                listSwipeActions = new ArrayList<String>(0);
                listSwipeActions
                        .add(getResources()
                                .getString(
                                        R.string.generic_label_delete)
                                + "EXM_PIPELINE_DELIMITERLIST_DELETE_ACTIONEXM_PIPELINE_DELIMITER"
                                + ColorPalette.alertRed
                                + "EXM_PIPELINE_DELIMITERLIST_SWIPE_LEFT");
            } else {
                listSwipeActions = new ArrayList<String>(0);
                listSwipeActions
                        .add(getResources()
                                .getString(
                                        R.string.generic_label_business_expense)
                                + "EXM_PIPELINE_DELIMITEREXPENSE_LIST_CHANGE_TO_BUSINESS_ACTIONEXM_PIPELINE_DELIMITER"
                                + ColorPalette.swipeRightColor
                                + "EXM_PIPELINE_DELIMITERLIST_SWIPE_RIGHT");
                listSwipeActions
                        .add(getResources()
                                .getString(
                                        R.string.generic_label_personal_expense)
                                + "EXM_PIPELINE_DELIMITEREXPENSE_LIST_CHANGE_TO_PERSONAL_ACTIONEXM_PIPELINE_DELIMITER"
                                + ColorPalette.swipeRightColor
                                + "EXM_PIPELINE_DELIMITERLIST_SWIPE_RIGHT");
                listSwipeActions
                        .add(getResources()
                                .getString(
                                        R.string.generic_label_delete)
                                + "EXM_PIPELINE_DELIMITERLIST_DELETE_ACTIONEXM_PIPELINE_DELIMITER"
                                + ColorPalette.alertRed
                                + "EXM_PIPELINE_DELIMITERLIST_SWIPE_LEFT");
            }
            // The list row (55020 here) carries displayRows and the swipe actions. Its events come
            // back to onBroadcastMessage with fragmentId 55020, 55040 or 55055.
            arrayListFieldDataHashMap
                    .add(createListViewDataHashMap(
                            true,
                            true,
                            -1,
                            55020,
                            -1, -1,
                            5400,
                            displayRows, listSwipeActions,
                            "", false, -1));

        } else if (actionType == 50040) {
            // Action types 50040 and 50045 get an empty listSwipeActions list and differ only in the
            // list id, 55040 or 55055.
            listSwipeActions = new ArrayList<String>(0);

            arrayListFieldDataHashMap.add(createListViewDataHashMap(
                    true, true, -1, 55040,
                    -1, -1, 5400,
                    displayRows, listSwipeActions,
                    "", false, -1));

        } else if (actionType == 50045) {
            listSwipeActions = new ArrayList<String>(0);

            arrayListFieldDataHashMap.add(createListViewDataHashMap(
                    true, true, -1, 55055, -1, -1,
                    5400,
                    displayRows, listSwipeActions,
                    "", false, -1));
        }
        // The list group is added with createFieldListViewDataObject, not with the helper the
        // field groups use.
        createFieldListViewDataObject(
                arrayListFieldDataHashMap, displayFieldDataLists);
        Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "End");
    }


    public void createViewControllerFragments() {
        // Builds the screen in three steps: a one-time setup of the accessory fragments, a replay
        // of their visibility flags, and a removal and re-adding of the field fragments. The
        // removal runs before createFieldDataObjectsArrayList, so it uses the tags from the
        // previous build.
        Logger.logMessage(logTag, "createViewControllerFragments", "Start");
        if (!fragmentsCreated) {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createViewControllerFragments", "First time load. Load Accessory Fragments");
            } // if

            fragmentsCreated = !fragmentsCreated;
            // The default toolbar has a cancel action and an actions icon. Mode 50045 replaces it
            // with a withdraw button when ExpenseFieldRules reports the report as pending manager
            // approval, and otherwise with no right action. In the hybrid UI, modes other than
            // 50040 and 50045 get a submit button.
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
                // The tags match the fragmentId values that onBroadcastMessage checks: 6500 for
                // the toolbar, 6700 for the image screen and 5500 for the screen. The picker uses
                // "6600" and the progress fragments "5850" and "5800".
                getFragmentManager().beginTransaction().add(R.id.activity_report_view_controller_toolbar_holder_inner_linear_layout, f, "6500").commit();
            }
            Fragment f2 = createPickerFragment(parentFieldIdentifier, parentFragmentIdentifier, pickerButtonTitles, pickerEntries, -1);

            if (f2 != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_report_view_controller_picker_holder_inner_linear_layout, f2, "6600").commit();
            }

            imageScreenFragment = createImageScreenFragment(parentFieldIdentifier, parentFragmentIdentifier, actionSheetLabels, actionSheetIcons, false);

            if (imageScreenFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_report_view_controller_image_screen_holder_inner_linear_layout, imageScreenFragment, "6700").commit();
            }

            screenFragment = createScreenFragment(parentFieldIdentifier, parentFragmentIdentifier, screenButtonLabels, screenButtonColors);

            if (screenFragment != null)
                getFragmentManager().beginTransaction().add(R.id.activity_report_view_controller_screen_holder_inner_linear_layout, screenFragment, "5500").commit();

            progressWithMessagesFragment = createProgressBarWithMessagesDialogFragment(parentFieldIdentifier, parentFragmentIdentifier, "");

            if (progressWithMessagesFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_report_view_controller_progress_bar_with_messages_holder_inner_linear_layout, progressWithMessagesFragment, "5850").commit();
            }

            progressBarDialogFragment = createProgressBarDialogFragment(parentFieldIdentifier, parentFragmentIdentifier);

            if (progressBarDialogFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_report_view_controller_progress_bar_holder_inner_linear_layout, progressBarDialogFragment, "5800").commit();
            }
        }

        // Replaying the flags restores the overlays after a rebuild. The progress bar dialog uses
        // the base class's toggle.
        setPickerVisible(pickerVisible);
        setImageScreenVisible(imageScreenVisible);
        setScreenVisible(screenVisible);

        setProgressDialogVisible(progressVisible);
        toggleProgressBarDialogVisibility(progressBarDialogFragment, progressBarDialogVisible);

        int size = displayFieldDataLists != null ? displayFieldDataLists.size() : 0;

        for (int i = 0; i < size; ++i) {

            FieldDataList fdl = displayFieldDataLists.get(i);

            if (fdl.size() > 0) {
                // Each group's fragment tag is the FragmentIdentifier of its first row; empty
                // groups are skipped.
                String currentfragmentTag = fdl.get(0).getBaseProperty("FragmentIdentifier").toString();

                // Tags 55020, 55040 and 55055 are removed through V() only while expenseListFragmentAdded
                // is false; otherwise they stay so the second pass can update them.
                if ((currentfragmentTag.equals("55020") || currentfragmentTag.equals("55040") || currentfragmentTag.equals("55055")) && getSupportFragmentManager().findFragmentByTag(currentfragmentTag) != null) {
                    // Expense fragments live in the support fragment manager and are kept once the expense list fragment has been added.
                    if (!expenseListFragmentAdded) {
                        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(currentfragmentTag)).commit();
                    }
                } else {

                    // Field fragments live in the platform fragment manager; the expense list
                    // lives in the support fragment manager.
                    if (getFragmentManager().findFragmentByTag(currentfragmentTag) != null) {
                        Logger.logMessage(logTag, "createViewControllerFragments", "removingDisplayFragment:" + currentfragmentTag);

                        getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag(currentfragmentTag)).commit();
                    }
                }
            } // if
        } // for

        // The groups are rebuilt from the current report and state before anything is added.
        createFieldDataObjectsArrayList();
        size = displayFieldDataLists != null ? displayFieldDataLists.size() : 0;

        for (int i = 0; i < size; ++i) {

            FieldDataList fdl = displayFieldDataLists.get(i);

            if (fdl.size() > 0) {
                String currentfragmentTag = fdl.get(0).getBaseProperty("FragmentIdentifier").toString();


                // The first expense list seen creates the factory and sets expenseListFragmentAdded. Later
                // lists and calls reuse that factory through updateFragment instead of adding
                // another fragment.
                if (currentfragmentTag.equals("55020") || currentfragmentTag.equals("55040") || currentfragmentTag.equals("55055")) {

                    if (expenseListFragmentAdded) {
                        expenseListFragmentFactory.updateFragment(fdl);
                    } else {
                        expenseListFragmentAdded = true;
                        expenseListFragmentFactory = new FieldFactoryFragments(this, fdl);

                        androidx.fragment.app.Fragment fragment = expenseListFragmentFactory.getSupportFragment();

                        getSupportFragmentManager().beginTransaction().add(R.id.activity_report_view_controller_expense_holder_linear_layout, fragment, currentfragmentTag).commit();
                    }
                } else {
                    // Every other group gets a new fragment in the inner holder under its tag, in
                    // display order.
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
        // For each row id of the report, every repository expense whose getCountX() text equals it
        // is removed, walking backwards so removal by index stays in step.
        int size = expenseRowIds != null ? expenseRowIds.size() : 0;

        for (int i = 0; i < size; ++i) {
            String rowId = expenseRowIds.get(i);
            ArrayList<DataObject> expenseDataObjects = ExpenseRepository.getInstance().getExpenses();
            int expensesCount = expenseDataObjects != null ? expenseDataObjects.size() : 0;
            int lineItemsCount = report != null && report.expenseLines != null ? report.expenseLines.size() : 0;

            for (int j = expensesCount - 1; j >= 0; --j) {
                Expense expenseDO = (Expense) expenseDataObjects.get(j);
                if (rowId != null && rowId.equals("" + expenseDO.getCountX())) {
                    Logger.logMessage(logTag, "deleteExpenseReportAfterSubmission", "expenseDO.Amount:" + expenseDO.getAmount());
                    expenseDataObjects.remove(j);

                }
            }
        }

        // Lines removed from the report before it was submitted are open expenses again, as on a save.
        for (Expense removed : removedExpenses) {
            if (removed.getRecordId() == 0L && !removed.isHistoryItem()) {
                ExpenseRepository.getInstance().addExpense(removed);
            }
        }

        // Then the first cached saved report with this report's row id, searching from the end, is
        // removed. report must be non-null here.
        ArrayList<DataObject> expenseReportDataObjects = ExpenseRepository.getInstance().getExpenseReports();
        int reportsCount = expenseReportDataObjects != null ? expenseReportDataObjects.size() : 0;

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
     * Replaces the first line with the same getCountX() as expense and returns true. It returns
     * false, leaving the lines unchanged, when nothing matches or the report has no lines. report
     * must be non-null.
     */
    public boolean replaceExpense(Expense expense) {
        boolean result = false;
        int size = report.getExpenseLines() != null ? report.getExpenseLines().size() : 0;
        for (int i = 0; i < size; ++i) {
            Expense currentExpense = (Expense) report.getExpenseLines().get(i);
            if (currentExpense.getCountX() == expense.getCountX()) {
                report.getExpenseLines().set(i, expense);
                result = true;
                break;
            }
        }
        return result;
    }
}
