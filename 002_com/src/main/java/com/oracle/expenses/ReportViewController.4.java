package com.oracle.expenses;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import androidx.lifecycle.ViewModelProvider;
import broadcast.BroadcastHelper;
import com.oracle.Expenses.R;
import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.Logger;
import app.attrs.StringPair;
import payments.PaymentMethodProvider;
import permissions.PermissionHelper;
import app.viewmodel.ExpenseViewModel;
import app.viewmodel.ViewModelFactory;
import java.util.ArrayList;

public class ReportViewController extends ExpensesBaseActivity {

    // Private Class Members

    private ExpenseReport report;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private PaymentMethod attachmentHelper;

    //Indicates that the Image Screen is currently visible
    private boolean imageScreenVisible = false;
    //Indicates that the Progress Bar is currently visible
    private boolean progressVisible = false;
    //Indicates that the Screen is currently visible
    private boolean attachmentPending = false;
    private boolean flagY = false;// used as a flag to update the fields in picker fragment
    //Indicates that the Picker is currently visible
    private boolean dataLoaded = false;

    private boolean imageActionDisabled = false;
    private boolean dataLoaded2 = false;
    //Indicates that the wake lock is currently held
    private boolean isResubmitted = false;
    private String progressMessage = null;
    private String currencyCode = null;
    private String logTag = "ReportViewController";
    //class name which will be used in debug/change log

    private String contextElementName = "";

    private int currentRequestCode = 0;
    private int currentRequestCode2 = 0;
    private int pickerSelectionIndex = -1;
    //stores the index of the picker cell that is selected
    private int attributeIndex = 0;
    // Current index of the attribute to which the Accessory View result data has to be assigned to

    private Fragment currentFragment = null;
    //Fragment that shows the Image Screen

    private ArrayList<String> fieldNames = new ArrayList<String>(0);
    private ArrayList<String> fieldValues = new ArrayList<String>(0);
    private ArrayList<String> attachmentOptions = new ArrayList<String>(0);
    //stores the list of options available for attaching document

    private ArrayList<String> fieldKeys = new ArrayList<String>(0);
    private ArrayList<String> expenseRowIds = new ArrayList<String>(0);
    private int[] attachmentIcons = new int[0];
    // integer array stores the resource identifiers of the icons used for document attachment options
    private int[] expenseRowIds2 = new int[0];

    private Fragment screenFragment = null;
    private Fragment detailFragment = null;
    //Fragment that shows the Progress Bar Dialog
    private ArrayList<DffFieldData> dffSegments = new ArrayList<DffFieldData>(0);
    private ArrayList<DffFieldData> headerSegments = new ArrayList<DffFieldData>(0);
    private ArrayList<StringPair> attachments = new ArrayList<StringPair>(0);
    //stores the attribute names of the header segments paired with their values
    private ArrayList<Expense> attachmentObjects = new ArrayList<Expense>(0);

    private ExpenseTemplate defaultTemplate = null;
    //Currently Set Default Template
    private DffResponseData expenseHolder = null;

    private DffResponseData attachmentHolder = null;

    private double reportAmount = 0.0;

    private ExpenseProfile currentHeader = null;

    private ExpenseViewModel reportRepository;


    protected void onPickerOkClicked() {

        // Only the picker opened with request code 20040 carries a DFF selection. The pending
        // value is copied only when non-null, so a previous selection is kept otherwise.
        if (this.currentRequestCode == 20040) {

            Logger.logMessage(this.logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for Dff");

            DffResponseData holder = this.expenseHolder;

            if (holder != null) {
                this.attachmentHolder = holder;
            }
        }

        // Hiding the picker also resets pickerSelectionIndex to -1.
        this.setPickerVisible(false);
        //hide the Picker after handling pre-OK selection specific logic
    }


    /*Used to load default template and dff data*/
    public void loadTemplateAndDffData() {

        ArrayList<ListItem> headerList = ExpenseRepository.getInstance().getProfileAttributes();
        int size2 = 0;

        //get the list of attributes of Default Expense Header

        if (headerList != null) {
            size2 = headerList.size();
        }
        // currentHeader is overwritten on every pass, so after the loop it holds the last entry of
        // the list, even if that entry is null.
        for (int i = 0; i < size2; i++) {
            ExpenseProfile dataObject = (ExpenseProfile) headerList.get(i);
            this.currentHeader = dataObject;
            if (dataObject != null) {
                String tmp = this.currentHeader.getServerVersion();
                this.currencyCode = this.currentHeader.getReimburseCurrencyCode();
                if (tmp != null) {
                    // The header's server version string is parsed as the report amount. A
                    // non-numeric value throws NumberFormatException out of this method. Null
                    // gives 0.0.
                    this.reportAmount = Double.valueOf(tmp);
                } else {
                    this.reportAmount = 0.0d;
                }
                ArrayList<ListItem> itemList = ExpenseRepository.getInstance().getTemplates();
                int size = 0;
                if (itemList != null) {
                    size = itemList.size();
                }
                // The first template whose id matches the header's template id becomes the
                // default. If none matches, the previously set default is kept.
                for (int j = 0; j < size; j++) {
                    ExpenseTemplate defTemplate = (ExpenseTemplate) itemList.get(j);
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
        ArrayList<ListItem> dffList = ExpenseRepository.getInstance().getDffs();
        int dffSize = 0;
        if (dffList != null) {
            dffSize = dffList.size();
        }
        // Starts from a fresh list so repeated calls do not accumulate duplicate segments.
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

        this.imageScreenVisible = status;

        FragmentTransaction transaction = null;

        if (status) {
            // The image screen and the screen fragment are mutually exclusive. Each one's show
            // path hides the other. This does not recurse, because the other method is only called
            // with false.
            this.setScreenVisible(false);

            // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN. The keyboard is also dismissed explicitly
            // for whichever view currently has focus.
            this.getWindow().setSoftInputMode(3);

            View view = this.getCurrentFocus();

            if (view != null) {

                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "toggleVisibilityImageScreenFragmentInFragmentManager", "Render Image Screen True");
            }

            // Refreshes the image fragment with the current request codes and attachment options
            // before it is shown.
            this.updateImageScreenFragment(this.currentRequestCode2, this.currentRequestCode, this.attachmentOptions, this.attachmentIcons, this.imageActionDisabled);

            transaction = this.getFragmentManager().beginTransaction().show(this.currentFragment);

        } else {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "toggleVisibilityImageScreenFragmentInFragmentManager", "Render Screen False");
            }

            transaction = this.getFragmentManager().beginTransaction().hide(this.currentFragment);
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

        this.dataLoaded = status;

        int visibilityStatus = View.GONE;

        if (status) {
            this.getWindow().setSoftInputMode(3);

            View view = this.getCurrentFocus();

            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "toggleVisibilityPickerFragmentInFragmentManager", "Render Picker True");
            }

            // The picker fragment is refreshed only when flagY is set, and the flag is consumed
            // here. Re-showing without setting it again reuses the previous contents.
            if (this.flagY) {

                this.updatePickerFragment(this.currentRequestCode2, this.currentRequestCode, this.fieldValues, this.fieldNames, this.pickerSelectionIndex);

                this.flagY = false;
            }
            visibilityStatus = View.VISIBLE;
        } else {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "toggleVisibilityPickerFragmentInFragmentManager", "Render Picker False");
            }
            // No picker cell stays selected once the picker is hidden.
            this.pickerSelectionIndex = -1;
        }

        // Shows or collapses the picker holder using View.VISIBLE or View.GONE, as chosen above.
        this.adjustScreenForPicker(R.id.activity_report_view_controller_fragment_holder_outer_linear_layout, 0, R.id.activity_report_view_controller_picker_holder_outer_linear_layout, visibilityStatus, false);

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

            // The isResubmitted flag pairs each acquire with exactly one release. The wake lock is
            // reference-counted, so a second acquire would need a second release, and releasing it
            // when not held throws. Flag 128 is FLAG_KEEP_SCREEN_ON, kept for as long as the lock
            // is held.
            if (this.wakeLock != null && !this.isResubmitted) {
                this.wakeLock.acquire();
                this.getWindow().addFlags(128);

                this.isResubmitted = true;
            }

            // Flag 16 is FLAG_NOT_TOUCHABLE, so touches on the window are ignored while the
            // progress dialog is up. It is cleared on every hide, whether or not the wake lock was
            // held.
            this.getWindow().setFlags(16, 16);

            this.updateProgressBarWithMessagesDialogFragment(this.currentRequestCode2, this.currentRequestCode, this.progressMessage);

            transaction = this.getFragmentManager().beginTransaction().show(this.detailFragment);
        } else {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Render Progressbar dialog False");
            }

            // Releases only when this class acquired the lock, which keeps repeated hide calls
            // from under-locking it.
            if (this.wakeLock != null && this.isResubmitted) {
                this.wakeLock.release();

                this.getWindow().clearFlags(128);

                this.isResubmitted = false;
            }

            this.getWindow().clearFlags(16);

            transaction = this.getFragmentManager().beginTransaction().hide(this.detailFragment);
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

        this.attachmentPending = status;

        FragmentTransaction transaction = null;

        if (status) {
            // Hides the image screen so only one of the two overlays is shown at a time.
            this.setImageScreenVisible(false);

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "toggleVisibilityScreenFragmentInFragmentManager", "Render Screen True");
            }

            this.updateScreenFragment(this.currentRequestCode2, this.currentRequestCode, this.fieldKeys, this.expenseRowIds2);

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

        // Every branch requires RESULT_OK and non-null data. Any other request code, a cancelled
        // result or missing data is only logged.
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

                    // The segment number is the text after "ATTRIBUTE" in the application column.
                    // For example, "ATTRIBUTE7" splits into "" and "7", giving 7. A column without
                    // "ATTRIBUTE", or with a non-numeric suffix, maps to 0.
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

                    // Only the first header segment whose number equals attributeIndex is handled.
                    // The outer loop stops here even if no attachment pair has a matching name.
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
                                        // "None" clears the attribute to an empty string. When an
                                        // id is present, the stored value is the code and the id
                                        // joined by "EXM_DFF_VALUE", e.g. "A" and "12" give
                                        // "AEXM_DFF_VALUEA12"... (code first, then marker, then
                                        // id). Otherwise the code alone is stored.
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
                                        // Writes the updated pair back at the same index, so the
                                        // list and the report attribute hold the same value.
                                        this.attachments.set(j, stringPair);

                                        // The context segment drives the dependent segments, so
                                        // its value code becomes the current context element name
                                        // before updateDependentSegments runs.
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
            DffResponseData dff = data.getParcelableExtra("ObjectKeySelectedDffValue");

            Logger.logMessage(this.logTag, "onActivityResult", "DffValueSetValueDO: " + dff.toString());

            String tmpStr = dff.getValueCode();
            String tmp = dff.getId();
            Logger.logMessage(this.logTag, "onActivityResult", "selectedDffValue: " + tmpStr);


            // Unlike the 55135 branch, this loop keeps scanning the remaining segments after a
            // match. Only the inner loop over attachment pairs breaks.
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
                                // Here the context element name prefers the id when it is
                                // non-empty and falls back to the value code.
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
            PaymentMethod paymentMethodSelected = data.getParcelableExtra("INTENT_EXPENSE_PAYMENT_METHOD_SELECTED_DATA");
            // A missing selection or missing report returns early, which also skips the End log
            // below.
            if (paymentMethodSelected == null) {
                return;
            }
            if (this.report == null) {
                return;
            }
            this.report.setPaymentMethodName(paymentMethodSelected.getName3());
            this.report.setPaymentMethodCode(paymentMethodSelected.getCode());
        }

        Logger.logMessage(this.logTag, "onActivityResult", "End");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logMessage(this.logTag, "onCreate", "Start");

        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, otherwise the platform
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.activity_report_view_controller);

        this.reportRepository = new ViewModelProvider(this, new ViewModelFactory()).get(ExpenseViewModel.class);

        // Shared lists held by AppState are emptied so this report starts without entries left by
        // a previous screen.
        AppState.getInstance().clearFieldList();

        AppState.getInstance().clearAttachments();

        AppState.getInstance().clearPendingItems();

        Logger.logMessage(this.logTag, "onCreate", "Singleton Report Attachment List Emptied");

        Logger.logMessage(this.logTag, "onCreate", "Singleton Attendee List Emptied");

        Logger.logMessage(this.logTag, "onCreate", "Singleton Attachment List Emptied");

        RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.activity_report_view_controller_container_relative_layout);

        relativeLayout.setBackgroundColor(ColorPalette.white);

        this.expenseRowIds = new ArrayList<String>(0);

        this.powerManager = ((PowerManager) this.getSystemService(Context.POWER_SERVICE));

        // The lock is only created here. It is acquired when the progress dialog is shown.
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Expenses:screenWakeLockReportView");

        Logger.logMessage(this.logTag, "onCreate", "End");
        this.attachmentHelper = PaymentMethodProvider.getDefaultPaymentMethod();
    }

    @Override
    protected void onDestroy() {
        Logger.logMessage(this.logTag, "onDestroy", "Start");

        super.onDestroy();
        BroadcastHelper.getInstance(this).unregisterReceiver(this.messageReceiver);
        // If the activity is destroyed while the progress dialog is still showing, the lock would
        // otherwise stay held. PARTIAL_WAKE_LOCK keeps the CPU running, and it is acquired without
        // a timeout.
        if (this.wakeLock != null && this.isResubmitted) {
            this.wakeLock.release();

            this.getWindow().clearFlags(128);

            this.isResubmitted = false;
        }

        Logger.logMessage(this.logTag, "onDestroy", "End");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.logMessage(this.logTag, "onNewIntent", "Start");
        this.setIntent(intent);
        Logger.logMessage(this.logTag, "onNewIntent", "End");
    }

    @Override
    protected void onPause() {
        Logger.logMessage(this.logTag, "onPause", "Start");

        super.onPause();

        // The shared retry count is reset to -1 whenever this screen leaves the foreground.
        AppState.getInstance().setRetryCount(-1);

        BroadcastHelper.getInstance(this).unregisterReceiver(this.messageReceiver);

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
        if (requestCode == 3000) {
            // An empty grantResults array, as happens when the request is interrupted, is treated
            // as a denial. Only the first permission's result is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.launchCamera();
            } else {
                PermissionHelper.showPermissionDeniedMessage(this);
            }
        }
        Logger.logMessage(this.logTag, "onRequestPermissionsResult", "End");
    }
}
