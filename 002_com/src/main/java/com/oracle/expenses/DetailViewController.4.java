package com.oracle.expenses;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.GestureDetector;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import app.attachments.AttachmentUtils;
import app.attachments.ImageUtils;
import com.oracle.Expenses.R;
import common.AppLogger2;
import app.attrs.AppState;
import app.expenses.network.NetworkUtils;
import app.rules.ExpenseFieldRules;

import java.io.File;
import java.util.ArrayList;

/**
 * Detail screen for one expense. Each picker keeps two fields: one updated while the user browses,
 * and one that receives that value only when OK is pressed in pickerRightButtonEventHandler.
 */
public class DetailViewController extends BaseActivity implements GestureDetector.OnGestureListener,
        ExpenseLoadTask.ExpenseLoadListener {

    // This activity, used as context
    private final Context appContext = this;

    /* user profile object */
    private ExpenseRecord userProfile = null;

    /* Expense object that holds details of new expense added or an expense
     * that has been selected from expense list to view details of
     */
    private Expense currentExpense = null;

    /* Template selected in the picker */
    private ExpenseTypeItem selectedTemplate = null;

    /* Template confirmed from the picker */
    private ExpenseTypeItem currentTrip = null;

    /* Object that holds the selected expense type from the picker and later on
     * is used to update expense object's type attribute
     */
    private ExpenseType selectedExpenseType = null;

    /* Expense type confirmed from the picker */
    private ExpenseType selectedItem = null;

    /* Currency selected in the picker */
    private Currency currency = null;

    /* Currency confirmed from the picker */
    private Currency selectedCurrency = null;

    /* Project or award selected in the picker */
    private Project currentProject = null;

    /* Project or award confirmed from the picker */
    private Project selectedProject = null;

    /* Expenditure organization selected in the picker */
    private ExpenditureOrg amountFieldA = null;

    /* Expenditure organization confirmed from the picker */
    private ExpenditureOrg selectedExpenditureOrg = null;

    /* Task selected in the picker */
    private Task selectedTask = null;

    /* Task confirmed from the picker */
    private Task originalTask = null;

    /* Tax code selected in the picker */
    private TaxCode attachmentList = null;

    /* Tax code confirmed from the picker */
    private TaxCode selectedTaxCode = null;

    /* Company or cost center selected in the picker */
    private CostCenter selectedCostCenter = null;

    /* Company or cost center confirmed from the picker */
    private CostCenter lastCostCenter = null;

    /* DFF value selected in the picker */
    private DffValue dffValue = null;

    /* DFF value confirmed from the picker */
    private DffValue cancelledDffPicker = null;

    /* Vehicle type selected in the picker */
    private LookupValue headerFields = new LookupValue();

    /* Vehicle type confirmed from the picker */
    private LookupValue footerFields = new LookupValue();

    /* Vehicle category selected in the picker */
    private LookupValue amountFields = new LookupValue();

    /* Vehicle category confirmed from the picker */
    private LookupValue dateFields = new LookupValue();

    /* Fuel type selected in the picker */
    private LookupValue categoryFields = new LookupValue();

    /* Fuel type confirmed from the picker */
    private LookupValue lookup = new LookupValue();
    /**
     * Browsing/confirmed pair for the location picker (10045). Assignment copies the reference, so
     * both fields then point at the same LookupValue.
     */
    private LookupValue locationItem = new LookupValue();
    private LookupValue locationFields = new LookupValue();
    /**
     * Browsing/confirmed pair for the Additional Rates picker (10215).
     */
    private LookupValue additionalRatesItem = new LookupValue();
    private LookupValue currencyFields = new LookupValue();

    private boolean hasEmptyField = false;

    private boolean amountCheckEnabled = true;

    private boolean allowEdit = true;

    /* Set when a currency is confirmed from the picker */
    private boolean currencyChanged = false;

    private int parentRowId = 0, selectionIndex = 0;

    /**
     * Flight class and flight type confirmations copy the picked code only while this is above
     * zero.
     */
    private double amount = 0.0;

    /**
     * Receives the display value of a confirmed flight code, or defaultCode for several pickers.
     */
    private String awardCode = null;
    private String defaultCode = null;

    /* Flight class code selected in the picker and the confirmed one */
    private LookupValue expenseFieldSetA;
    private LookupValue expenseFieldSetB;

    /* Flight type code selected in the picker and the confirmed one */
    private LookupValue expenseFieldSetC;
    private LookupValue expenseFieldSetD;

    private String logTag = "DetailViewController";
    /**
     * Browsing (cityText) and confirmed (addressText) values for the Passengers picker (10210).
     */
    private String addressText = null;
    private String cityText = null;

    /* Attachment path and name of attachment of a particular expense */
    private String attachmentPath, attachmentName;

    /* Identifier of the picker that is currently open */
    private int lastScrollY = 0;

    private LocationManager locationManager = null;

    private ArrayList<CharSequence> accessoryLabels = null;
    private ArrayList<CharSequence> accessoryHints = null;
    private ArrayList<CharSequence> accessoryValues = null;

    private FieldFactoryFragments categoryPicker = null;

    private ArrayList<DataObject> attendeeList = new ArrayList<>();

    /**
     * Launches the camera capture intent. Being final with no initializer, it must be assigned in
     * every constructor.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher;

    private boolean gpsFailureShown = false;

    private boolean attachmentPending = false;


    /**
     * Handles a picked attachment. It returns early on cancel or missing data, then applies the
     * content-provider check and the size check before anything is copied.
     */
    private void handleAttachmentResult(final ActivityResult result) {
        if (result.getResultCode() != RESULT_OK
                || result.getData() == null || result.getData().getData() == null) {
            return;
        }

        final Uri returnUri = result.getData().getData();

        // If network is available and the uri is a server uri then disallow picking data
        if ("content".equalsIgnoreCase(returnUri.getScheme())
                && (AttachmentUtils.isPhotosUri(returnUri) || AttachmentUtils.isDocsStorageUri(returnUri))
                && NetworkUtils.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext, getResources()
                    .getString(R.string.alert_label_check_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }

        final String fileName = AttachmentUtils.buildFileName(appContext, returnUri);

        AppLogger2.logMessage(logTag, "onActivityResult", "attachmentName: "
                + fileName);
        final String destinationPath = AttachmentUtils.getFilesDirPath(appContext);

        AppLogger2.logMessage(logTag, "onActivityResult", "destinationPath: "
                + destinationPath);
        // The preview below reads the bitmap from this path, so it must equal destinationPath plus
        // '/' plus the fileName used for the copy.
        attachmentPath = destinationPath + '/' + fileName;

        // Only sizes strictly above 10 MB are rejected, so exactly 10 MB passes. The message shows
        // the limit as "10.0".
        if (AttachmentUtils.getContentSizeMb(appContext, returnUri) > 10) {
            Toast.makeText(appContext, StringUtils.fillPlaceholder(getResources().getString(R.string.
                    file_size_limit_reached), "10.0"), Toast.LENGTH_SHORT).show();
            return;
        }

        // continue as content size is in limit
        AttachmentUtils.copyAttachmentToDirectory(appContext, returnUri, destinationPath, fileName);

        // Show a preview dialog
        AttachmentUtils.showImagePreviewDialog(this,
                ImageUtils
                        .generateBitmapFromFilePath(appContext, attachmentPath), this::onPhotoActionSelected);

    }

    /**
     * Dialog callback that attaches directly when scanning is disabled and otherwise shows the
     * image options.
     *
     * @param dialog the dialog that was clicked
     * @param which  Index of the entry which has been clicked
     */
    private void onPermissionDialogClick(final DialogInterface dialog, final int which) {
        if (ExpenseFieldRules.isScanDisabled()) {
            performAttach();
        } else {
            showImageOptionsDialog();
        }
    }


    /**
     * method invoked to resize image in the alert dialog
     */
    private static void resizeImageView(ImageView imageView, Bitmap bitmap, DialogInterface dialog) {
        imageView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(imageView.getWidth()),
                Math.round((float) imageView.getWidth() * (float) bitmap.getHeight()
                        / (float) bitmap.getWidth())));
    }


    /**
     * Method that starts the camera activity
     */
    private void startCameraActivity() {
        AppLogger2.logMessage(logTag, "startCameraActivity", "Start");

        try {
            // Cleared first so a failing createImageFile leaves the name null rather than a
            // previous one. attachmentPath keeps its old value in that case.
            attachmentName = null;
            File imageFile = AttachmentUtils.createImageFile(appContext);

            attachmentName = imageFile.getAbsolutePath();
            attachmentPath = imageFile.getAbsolutePath();
            final Intent takePictureIntent = AttachmentUtils.createImageCaptureIntent(appContext, imageFile);
            // Any exception is logged and swallowed, so the user gets no feedback. "End" is logged
            // either way.
            activityResultLauncher.launch(takePictureIntent);
        } catch (Exception e) {
            AppLogger2.logException(logTag, "startCameraActivity", e);
        }

        AppLogger2.logMessage(logTag, "startCameraActivity", "End");
    }




    /**
     * OK button of the open picker, selected by the id in lastScrollY. Each branch copies the
     * browsing value into the confirmed one only when it is non-null. The picker is closed for
     * every id, including unknown ones.
     */
    protected void pickerRightButtonEventHandler() {
        if (lastScrollY == 10015) {
            AppLogger2.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for Template");
            if (selectedTemplate != null) {
                currentTrip = selectedTemplate;
            }
        } else if (lastScrollY == 10020) {
            AppLogger2.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for Type");
            if (selectedExpenseType != null) {
                selectedItem = selectedExpenseType;
                // currentExpense must be non-null here.
                currentExpense.setLineNumber(selectedExpenseType.getDataCaptureRuleId());

                // Each itemization receives the new type id. A null or empty list is skipped.
                if (currentExpense.itemizations != null && currentExpense.itemizations.size() > 0) {
                    for (Expense expense : currentExpense.itemizations) {
                        expense.setDurationDays(selectedExpenseType.getTypeId());
                    }
                }
            }
        } else if (lastScrollY == 10030) {
            AppLogger2.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for Amount " +
                    "Currency Code");
            if (currency != null) {
                // Set the flag to true as currency has been changed
                currencyChanged = true;
                selectedCurrency = currency;

                // Items are refreshed only for an expense whose transaction id is 0 and that has
                // at least one itemization.
                if ((currentExpense.getTransactionId() == 0) && (currentExpense.itemizations != null)
                        && (currentExpense.itemizations.size() > 0)) {
                    updateListItems();
                }
            }
        } else if (lastScrollY == 10085) {

            AppLogger2.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened " +
                    "for project");
            if (currentProject != null) {
                selectedProject = currentProject;
            }

        } else if (lastScrollY == 10095) {

            AppLogger2.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened " +
                    "for task");
            if (selectedTask != null) {
                originalTask = selectedTask;
            }

        } else if (lastScrollY == 10090) {

            AppLogger2.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened " +
                    "for Expenditure Org");
            if (amountFieldA != null) {
                selectedExpenditureOrg = amountFieldA;
            }

        } else if (lastScrollY == 10100) {

            // The award picker shares currentProject/selectedProject with the project picker
            // (10085). Confirming either overwrites the other.
            AppLogger2.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened for award");
            if (currentProject != null) {
                selectedProject = currentProject;
            }

        } else if (lastScrollY == 10045) {

            AppLogger2.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened for location");
            if (locationItem != null) {
                locationFields = locationItem;
            }

        } else if (lastScrollY == 10190) {

            // CostCenter (10190) and Company (10185) confirm into the same lastCostCenter field.
            AppLogger2.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened for CostCenter");
            if (selectedCostCenter != null) {
                lastCostCenter = selectedCostCenter;
            }

        } else if (lastScrollY == 10200) {

            AppLogger2.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened " +
                    "for Vehicle Category");
            if (amountFields != null) {
                dateFields = amountFields;
            }

        } else if (lastScrollY == 10195) {

            AppLogger2.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened for Vehicle Type");
            if (headerFields != null) {
                footerFields = headerFields;
            }

        } else if (lastScrollY == 10205) {

            AppLogger2.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened for Fuel Type");
            if (categoryFields != null) {
                lookup = categoryFields;
            }

        } else if (lastScrollY == 10210) {

            AppLogger2.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened " +
                    "for Passengers");
            if (cityText != null) {
                addressText = cityText;
            }

        } else if (lastScrollY == 10215) {

            AppLogger2.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened " +
                    "for Additional Rates");
            if (additionalRatesItem != null) {
                currencyFields = additionalRatesItem;
            }

        } else if (lastScrollY == 10185) {

            AppLogger2.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened " +
                    "for Company");
            if (selectedCostCenter != null) {
                lastCostCenter = selectedCostCenter;
            }

        } else if (lastScrollY == 10055) {

            AppLogger2.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened " +
                    "for Tax Code");
            if (attachmentList != null) {
                selectedTaxCode = attachmentList;
            }

        } else if (lastScrollY == 10125) {

            AppLogger2.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for " +
                    "Flight Class Code");
            // When amount is zero or negative, the picked class is ignored and expenseFieldSetB is
            // left unchanged. awardCode then falls back to defaultCode if set.
            if (amount > 0) {
                if (expenseFieldSetA != null) {
                    awardCode = expenseFieldSetA.getDisplayValue();
                    expenseFieldSetB = expenseFieldSetA;
                }
            } else {
                if (defaultCode != null) {
                    awardCode = defaultCode;
                }
            }

        } else if (lastScrollY == 10120) {

            AppLogger2.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for " +
                    "Flight Type Code");
            // Same gate as the flight class branch. expenseFieldSetD changes only when amount is
            // positive.
            if (amount > 0) {
                if (expenseFieldSetC != null) {
                    awardCode = expenseFieldSetC.getDisplayValue();
                    expenseFieldSetD = expenseFieldSetC;
                }
            } else {
                if (defaultCode != null) {
                    awardCode = defaultCode;
                }
            }

        } else if (lastScrollY == 10390) {

            AppLogger2.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened " +
                    "for Deduct round trip");
            // This picker and the Distance UOM picker only apply defaultCode. The picked value is
            // not read here.
            if (defaultCode != null) {
                awardCode = defaultCode;
            }

        } else if (lastScrollY == 10145) {

            AppLogger2.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened " +
                    "for Distance UOM Code");
            if (defaultCode != null) {
                awardCode = defaultCode;
            }

        } else if (lastScrollY == 10165) {
            AppLogger2.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened " +
                    "for Dff");
            if (dffValue != null) {
                cancelledDffPicker = dffValue;
            }

        }

        // Closes the picker after every confirmation, whichever branch ran.
        togglePickerFragment(false);
    }

    /**
     * Handles a location update
     *
     * @param location Location object
     */
    protected void receivedLocationManagerUpdate(final Location location) {

        AppLogger2.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "Start");

        AppLogger2.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "currentExpense"
                + ".getTransactionLocation(): " + (currentExpense.getTransactionLocation() == null ? "Null" :
                currentExpense.getTransactionLocation()));

        AppLogger2.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "currentExpense"
                + ".getExpenseRowId(): " + currentExpense.getExpenseRowId());

        AppLogger2.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "currentExpense"
                + ".getTransactionId(): " + currentExpense.getTransactionId());

        AppLogger2.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "!forCashEntry: " + (
                !amountCheckEnabled ? "True" : "False"));

        // Only pass on the current location for a new expense that has no location yet
        if (currentExpense.getTransactionLocation() == null && currentExpense.getExpenseRowId() == 0L
                && currentExpense.getTransactionId() == 0L) {

            try {
                // The auth header and API key are cleared before the plugin call below.
                // canProceed() is read only after that call.
                AppState.getInstance().setAuthHeader(null);
                AppState.getInstance().setApiKey(null);

                final Intent uploadIntent = new Intent();

                ExpensesAppCordovaPlugin uploadService = new ExpensesAppCordovaPlugin();

                // Builds a single string joined by the literal delimiter. Example: latitude 37.5
                // and longitude -122.25 give
                // "GET_CURRENT_LOCATIONEXM_PIPELINE_DELIMITER37.5EXM_PIPELINE_DELIMITER-122.25".
                uploadIntent.putExtra("DataObjectJSON", "GET_CURRENT_LOCATION" + "EXM_PIPELINE_DELIMITER"
                        + location.getLatitude() + "EXM_PIPELINE_DELIMITER" + location.getLongitude());

                // -1 is the value of Activity.RESULT_OK.
                uploadService.onActivityResult(-1, uploadIntent);

                // The coordinates are logged only when AppState allows proceeding.
                if (AppState.getInstance().canProceed()) {
                    AppLogger2.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "Fetched "
                            + "Latitude: " + location.getLatitude());
                    AppLogger2.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "Fetched "
                            + "Longitude: " + location.getLongitude());
                }

            } catch (Exception e) {
                // A null location throws inside the try block and ends up here too.
                AppLogger2.logException(logTag, "Overloaded receivedLocationManagerUpdate", e);
            }

            AppLogger2.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "End");

        }

    }


    /**
     * Picks the lookup values that match the user's default vehicle category, vehicle type and fuel type
     */
    public void matchPickerItems() {

        ArrayList<DataObject> lookupSuggestionsList = ExpenseRepository.getInstance().getLookupValues();
        boolean defaultVehicleCategoryMatched = false, defaultFuelTypeMatched = false, defaultVehicleTypeMatched =
                false;
        int arrayListLength = 0;

        if (lookupSuggestionsList != null) {
            arrayListLength = lookupSuggestionsList.size();
        }

        for (int listIndex = 0; listIndex < arrayListLength; listIndex++) {

            // Every entry must be a LookupValue, or this cast throws ClassCastException.
            LookupValue lookupValue = (LookupValue) lookupSuggestionsList.get(listIndex);

            // Check whether lookup value matches user's saved vehicle category
            if (!defaultVehicleCategoryMatched && lookupValue != null && userProfile != null && userProfile
                    .getDefaultVehicleCategory() != null
                    && userProfile.getDefaultVehicleCategory().equals(lookupValue.getLookupCode())) {

                amountFields = lookupValue;
                defaultVehicleCategoryMatched = true;

                // Check whether lookup value matches user's saved vehicle type
            } else if (!defaultVehicleTypeMatched && lookupValue != null && userProfile != null && userProfile
                    .getDefaultVehicleType() != null
                    && userProfile.getDefaultVehicleType().equals(lookupValue.getLookupCode())) {

                headerFields = lookupValue;
                defaultVehicleTypeMatched = true;

                // Check whether lookup value matches user's saved fuel type
            } else if (!defaultFuelTypeMatched && lookupValue != null && userProfile != null && userProfile
                    .getDefaultFuelType() != null
                    && userProfile.getDefaultFuelType().equals(lookupValue.getLookupCode())) {

                categoryFields = lookupValue;
                defaultFuelTypeMatched = true;

            }

            // Once all three fields have been matched, break out of the loop
            if (defaultVehicleCategoryMatched && defaultVehicleTypeMatched && defaultFuelTypeMatched) {
                break;
            }

        }

    }

}
