/*
 * Shows a small editing screen for one of three kinds of data: a project, task and award; a
 * company and cost center; or a personal amount set against a total. The IntentTargetIdentifier
 * extra picks which one. onResume reads labels, hint texts, values and fragment identifiers from
 * the intent into parallel lists. createViewControllerFragments turns these lists into one
 * FieldDataList per section and adds one fragment per section, plus a toolbar fragment. The
 * fragments report edits and toolbar taps through a local broadcast, which is registered only
 * while the activity is resumed. handleBroadcastMessage stores edits in projectData,
 * costCenterData or newPersonalAmount, and on the toolbar's done field it either shows an alert or
 * returns the data through setResult.
 */
package com.oracle.expenses;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oracle.Expenses.R;

import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.FieldDataList;
import app.attrs.Logger;
import app.rules.ExpenseFieldRules;
import app.rules.MileageRateRules;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All fields are instance state shared between the lifecycle callbacks, the broadcast handler and
 * the fragment builders, and all of it runs on the activity's thread.
 */
public class AccessoryViewController extends ExpensesBaseActivity
{
    /**
     * expenseTypeId, typeId and canAccessCompanyCC are read in onCreate and used only as inputs to
     * ExpenseFieldRules.getSegmentStatusByValues, which decides whether the company row is
     * validated or filled from lastUsedCompanyId.
     */
    private long expenseTypeId;
    private long typeId;
    /**
     * The three toolbar texts are reread on each onResume, but they are used only when the toolbar
     * fragment is first added.
     */
    private String toolbarLeftText = null;
    private String toolbarCenterText = null;
    private String toolbarRightText = null;
    private final String logTag = "AccessoryViewController";
    /**
     * These four lists run in parallel by field position, and fieldLabels.size() sets how many
     * rows are built, so the other three need at least that many entries; onResume replaces them
     * all with the intent's lists.
     */
    private ArrayList<CharSequence> fieldLabels = new ArrayList<>();
    private ArrayList<CharSequence> fieldHintTexts = new ArrayList<>();
    private ArrayList<CharSequence> fieldValues = new ArrayList<>();
    private ArrayList<Integer> fragmentIdentifiers = new ArrayList<>();
    /**
     * Holds one FieldDataList per displayed section, in display order, and is replaced on every
     * createFieldDataObjectsArrayList call so that rebuilt sections never pile up.
     */
    private ArrayList<FieldDataList> sectionList = new ArrayList<>(0);
    /**
     * Set once the toolbar fragment has been added, so later rebuilds from alerts, recreate or
     * another onResume add only the field sections again.
     */
    private boolean fragmentsCreated = false;
    /**
     * Both objects are created anew on every onResume that does not close the view, and
     * createFieldDataObjectsArrayList fills them from fieldValues; edits made before a pause
     * therefore do not survive a resume.
     */
    private Project projectData = null;
    private CompanyCostCenter costCenterData = null;
    /**
     * Each keeps its previous value when the new intent carries -1, so a caller can resend the
     * intent without repeating these extras.
     */
    private int intentOriginatedFrom = -1;
    private int intentTargetIdentifier = -1;
    /**
     * Used only for the personal amount editor: totalAmount is the upper bound, oldPersonalAmount
     * is the value restored after a rejected entry, and newPersonalAmount follows each edit until
     * Done checks it.
     */
    private double totalAmount = 0;
    private double oldPersonalAmount = 0;
    private double newPersonalAmount = 0;
    private boolean canAccessCompanyCC = false;
    private String serverVersion = null;
    private String lastUsedCompanyId = null;

    /*
     * Handle messages from the fragments
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        // Reads the six extras, with -1 for any that are missing and null for missing event data.
        // It logs them only when AppState allows it, but it passes every message to
        // handleBroadcastMessage whether or not logging ran.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Start");
            int fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            int fragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
            int parentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            int parentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1);
            int fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
            String eventData = intent.getStringExtra("EventData");

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Identifier: " + fieldIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + fragmentIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + parentFieldIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + parentFragmentIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + fieldFactoryIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Event Data: " + eventData);
            }

            AccessoryViewController.this.handleBroadcastMessage(fieldIdentifier, fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier, eventData);

            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "End");
        }
    };

    /**
     * Handles two kinds of message; any other combination is only logged. Field identifier 1050
     * marks a value entry built by createFieldDataObjectsArrayList, and its event text updates the
     * in-memory data for the current target. Fragment identifier 6500 is the tag of the toolbar
     * fragment: field 6510 cancels, and field 6520 validates the data and then returns it.
     */
    public void handleBroadcastMessage(int broadcastMessageFieldIdentifier, int broadcastMessageFragmentIdentifier, int broadcastMessageParentFieldIdentifier, int broadcastMessageParentFragmentIdentifier, int broadcastMessageFieldFactoryIdentifier, String broadcastMessageEventData)
    {
        Logger.logMessage(logTag, "broadcastMessageReceived", "Start broadcastMessageEventData:" + broadcastMessageEventData + " broadcastMessageFragmentIdentifier:" + broadcastMessageFragmentIdentifier);
        if (broadcastMessageFieldIdentifier == 1050) {
            // 5300 is the factory code used for project and cost center rows and 5200 the one used
            // for personal amount rows, so only value entries built by this screen are accepted.
            if (broadcastMessageFieldFactoryIdentifier == 5300 || broadcastMessageFieldFactoryIdentifier == 5200) {
                // A lost-focus notice carries no new text, so turning it into null makes each
                // branch below skip it instead of storing the marker string as a value.
                if (broadcastMessageEventData != null && "EXM_VALUE_EDIT_TEXT_LOST_FOCUS".equals(broadcastMessageEventData)) {
                    broadcastMessageEventData = null;
                }
                if (this.intentTargetIdentifier == 12555) {
                    if (broadcastMessageFragmentIdentifier == 12515) { // project name
                        if (broadcastMessageEventData != null) {
                            // A typed name sets the project id to -1, so an id read earlier from
                            // fieldValues index 3 is no longer tied to a name the user has
                            // changed; task and award below work the same way.
                            projectData.setProjectName(broadcastMessageEventData);
                            projectData.setProjectId(-1);
                        }
                    } else if (broadcastMessageFragmentIdentifier == 12520) { // task name
                        if (broadcastMessageEventData != null) {
                            projectData.setTaskName(broadcastMessageEventData);
                            projectData.setTaskId(-1);
                        }
                    } else if (broadcastMessageFragmentIdentifier == 12525) { // award name
                        if (broadcastMessageEventData != null) {
                            projectData.setAwardName(broadcastMessageEventData);
                            projectData.setAwardId(-1);
                        }
                    }
                } else if (this.intentTargetIdentifier == 12560) {
                    if (broadcastMessageFragmentIdentifier == 12530) { // company
                        if (broadcastMessageEventData != null) {
                            // Company and cost center values are stored as the raw typed text,
                            // with no id reset and no parsing.
                            costCenterData.setCompanyId(broadcastMessageEventData);
                        }
                    } else if (broadcastMessageFragmentIdentifier == 12535) { // cost center
                        if (broadcastMessageEventData != null) {
                            costCenterData.setCostCenterId(broadcastMessageEventData);
                        }
                    }

                } else if (this.intentTargetIdentifier == 12565) {
                    // Only fragment 12510 carries the personal amount. An empty value sets
                    // newPersonalAmount to 0; a lost-focus event (turned to null above) or a
                    // change on any other value fragment leaves it. Text that does not parse
                    // leaves the previous amount and is only logged.
                    if (broadcastMessageFragmentIdentifier == 12510 && broadcastMessageEventData != null && broadcastMessageEventData.length() > 0) {
                        try {
                            newPersonalAmount = Double.valueOf(broadcastMessageEventData);
                        } catch (NumberFormatException e) {
                            Logger.logException(logTag, "onResume", e);
                        }
                    } else if (broadcastMessageFragmentIdentifier == 12510 && broadcastMessageEventData != null) {
                        newPersonalAmount = 0;
                    }
                }
            }
        } else if (broadcastMessageFragmentIdentifier == 6500) {
            if (broadcastMessageFieldIdentifier == 6510) {
                Logger.logMessage(logTag, "broadcastMessageReceived", "Cancel. Finish Activity");
                // Cancel finishes without calling setResult, so the caller receives the platform
                // default of RESULT_CANCELED and no data.
                finish();
            } else if (broadcastMessageFieldIdentifier == 6520) {
                Logger.logMessage(logTag, "broadcastMessageReceived", "Done. Finish Activity");
                // Each target has its own ordered checks. The first failing check shows a
                // non-cancelable alert whose OK button does nothing, so the user stays on the
                // screen to correct the value.
                if (intentTargetIdentifier == 12555) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    // Checks run in the order project name, task name and then award name, and
                    // null counts the same as an empty string.
                    if (projectData != null && ((projectData.getProjectName() == null) || (projectData.getProjectName() != null && "".equals(projectData.getProjectName())))) {
                        alert.setMessage("\n" + getResources().getString(R.string.alert_label_project_is_required) + "\n").setCancelable(false).setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                            }
                        });
                        final AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    } else if (projectData != null && ((projectData.getTaskName() == null) || (projectData.getTaskName() != null && "".equals(projectData.getTaskName())))) {
                        alert.setMessage("\n" + getResources().getString(R.string.alert_label_task_is_required) + "\n").setCancelable(false).setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                            }
                        });
                        final AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    } else if (fieldLabels.size() == 3 && projectData != null && ((projectData.getAwardName() == null) || (projectData.getAwardName() != null && "".equals(projectData.getAwardName())))) {
                        alert.setMessage("\n" + getResources().getString(R.string.alert_label_award_is_required) + "\n").setCancelable(false).setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                            }
                        });
                        final AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    } else {
                        // The launching intent is reused as the result intent, and
                        // ActivityResultOriginActivity tells the caller which editor produced
                        // AccessoryViewResponseData.
                        Intent intent = getIntent();
                        intent.putExtra("AccessoryViewResponseData", projectData);
                        intent.putExtra("ActivityResultOriginActivity", 12555);
                        setResult(RESULT_OK, intent);
                        // These replacements run after the object was put into the result intent,
                        // and they make sure the serializer never receives a null project or a
                        // null task or award name.
                        if (projectData == null) {
                            projectData = new Project();
                        } else {
                            if (projectData.getTaskName() == null)
                                projectData.setTaskName("");
                            if (projectData.getAwardName() == null)
                                projectData.setAwardName("");
                        }

                        // The JSON is prefixed with a fixed tag string and given to the plugin in
                        // the DataObjectJSON extra.
                        String jsonObj = "PROJECT_NEWPROJECTTASKUI_SAVE_DETAILVIEWUIEXM_PIPELINE_DELIMITER" + new ExpenseJsonSerializer().toJsonObject(projectData);

                        Logger.logMessage(logTag, "broadcastMessageReceived", "JsonString: " + jsonObj);

                        Intent pluginIntent = new Intent();
                        // A new plugin instance is made and its onActivityResult is called
                        // directly with -1, which is the value of RESULT_OK. This branch does not
                        // call finish, so the activity stays open.
                        ExpensesAppCordovaPlugin moduleExpensesPlugin = new ExpensesAppCordovaPlugin();
                        pluginIntent.putExtra("DataObjectJSON", jsonObj);
                        moduleExpensesPlugin.onActivityResult(-1, pluginIntent);
                    }
                } else if (intentTargetIdentifier == 12560) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    // The status depends only on the three values read in onCreate, so it is the
                    // same for every Done tap within one activity instance.
                    String segmentStatus = ExpenseFieldRules.getSegmentStatusByValues(canAccessCompanyCC, typeId, expenseTypeId);
                    // The company is required only when the segment status is "ENABLED" and
                    // serverVersion parses to a number of at least zero. The parse runs only after
                    // the earlier conditions pass, and it throws when serverVersion is null or not
                    // numeric.
                    if (costCenterData != null && ((costCenterData.getCompanyId() == null) || (costCenterData.getCompanyId() != null) && "".equals(costCenterData.getCompanyId())) && "ENABLED".equals(segmentStatus) && Double.parseDouble(serverVersion) >= 0) {
                        alert.setMessage("\n" + getResources().getString(R.string.alert_label_company_is_required) + "\n").setCancelable(false).setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                            }
                        });
                        final AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    } else if (costCenterData != null && ((costCenterData.getCostCenterId() == null) || (costCenterData.getCostCenterId() != null && "".equals(costCenterData.getCostCenterId())))) {
                        alert.setMessage("\n" + getResources().getString(R.string.alert_label_cost_center_is_required) + "\n").setCancelable(false).setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                            }
                        });
                        final AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    } else {
                        Intent intent = getIntent();
                        intent.putExtra("AccessoryViewResponseData", costCenterData);
                        intent.putExtra("ActivityResultOriginActivity", 12560);
                        setResult(RESULT_OK, intent);

                        // As in the project branch, this normalisation happens after setResult has
                        // already received costCenterData.
                        if (costCenterData == null) {
                            costCenterData = new CompanyCostCenter();
                        } else if (costCenterData.getCostCenterId() == null)
                            costCenterData.setCostCenterId("");

                        // Serialize the cost center and pass it to the plugin callback
                        ExpenseJsonSerializer util = new ExpenseJsonSerializer();
                        // The object is marked new just before it is serialized, so the flag
                        // appears in the JSON passed to the plugin.
                        costCenterData.setNew("true");
                        String jsonObj = "CC_NEWCOMPANYCCUI_SAVE_DETAILVIEWUIEXM_PIPELINE_DELIMITER" + util.toJsonObject(costCenterData);

                        Logger.logMessage(logTag, "broadcastMessageReceived", "JsonString: " + jsonObj);

                        Intent pluginIntent = new Intent();
                        ExpensesAppCordovaPlugin moduleExpensesPlugin = new ExpensesAppCordovaPlugin();
                        pluginIntent.putExtra("DataObjectJSON", jsonObj);
                        moduleExpensesPlugin.onActivityResult(RESULT_OK, pluginIntent);
                    }
                } else if (intentTargetIdentifier == 12565) {
                    // Comparisons are made in the order negative, greater than total, then less
                    // than or equal. For example, with total 100: -5 is rejected, 120 is rejected,
                    // 40 returns 40.0, and 100 returns only when the mileage rate is not zero.
                    Logger.logMessage(logTag, "broadcastMessageReceived", "TotalAmount: " + totalAmount + ", NewPersonalAmount: " + newPersonalAmount);
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    if (newPersonalAmount < 0) {
                        alert.setMessage("\n" + getResources().getString(R.string.alert_label_negative_personal_amount) + "\n").setCancelable(false).setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // The OK handler puts the old amount back at index 1 as a string
                                // (25.0 becomes "25.0"), with the list size unchanged. It resets
                                // newPersonalAmount and rebuilds the fragments so the field shows
                                // the restored value.
                                fieldValues.remove(1);
                                fieldValues.add(1, "" + oldPersonalAmount);
                                newPersonalAmount = oldPersonalAmount;
                                createViewControllerFragments();
                            }
                        });

                        final AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                        // Returning here ends the handler while the alert is open; no result is
                        // set and the activity stays.
                        return;
                    } else if (newPersonalAmount > totalAmount) {
                        alert.setMessage("\n" + getResources().getString(R.string.alert_label_personal_amount_greater_than_receipt_amount) + "\n").setCancelable(false).setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                fieldValues.remove(1);
                                fieldValues.add(1, "" + oldPersonalAmount);
                                newPersonalAmount = oldPersonalAmount;

                                createViewControllerFragments();
                            }
                        });

                        final AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                        return;
                    } else if (newPersonalAmount < totalAmount || (newPersonalAmount == totalAmount && !MileageRateRules.isMileageRateZero())) {
                        Intent intent = getIntent();
                        // The personal amount goes back to the caller as a double extra, and only
                        // this editor finishes itself after a successful Done.
                        intent.putExtra("AccessoryViewResponseData", newPersonalAmount);
                        intent.putExtra("ActivityResultOriginActivity", 12565);
                        setResult(RESULT_OK, intent);
                        finish();

                    } else if (newPersonalAmount == totalAmount
                            && MileageRateRules.isMileageRateZero()) {
                        alert.setMessage("\n" + getResources().getString(R.string.alert_label_personal_amount_equal_to_receipt_amount) + "\n").setCancelable(false).setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                fieldValues.remove(1);
                                fieldValues.add(1, "" + oldPersonalAmount);
                                newPersonalAmount = oldPersonalAmount;
                                createViewControllerFragments();
                            }
                        });

                        final AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    }
                }
            }
        }
        Logger.logMessage(logTag, "broadcastMessageReceived", "End");
    }

    //Create the field data objects. These objects have field factory properties and have all the information to create the field and store data
    public void createFieldDataObjectsArrayList()
    {
        // Builds sectionList as an opening separator section, one section per label row and a
        // closing separator section. It then copies fieldValues into projectData, costCenterData
        // or the amount fields, depending on intentTargetIdentifier. It must run after onResume
        // has filled the lists and created projectData and costCenterData.
        ArrayList<HashMap> fieldDataArrayList;
        boolean isAcceessoryViewFragment = true;

        Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "Start");
        sectionList = new ArrayList<>(0);
        sectionList = new ArrayList<>(0);

        fieldDataArrayList = new ArrayList<>(0);
        fieldDataArrayList.add(createFieldDataHashMap(true, true, -1, 2000, -1, -1, 5050, 1.0, null, null, null, ColorPalette.darkText, ColorPalette.lightText));
        createFieldDetailViewDataObject(fieldDataArrayList, sectionList);

        int numberOfElements = fieldLabels.size();
        for (int i = 0; i < numberOfElements; i++) {
            boolean isFieldEditable = true;
            boolean isFieldDataRequired = false;
            boolean isValueFragment = true;
            fieldDataArrayList = new ArrayList<>(0);
            // A value entry is marked required when its current value is empty. In the personal
            // amount editor, row 1 is always marked required.
            if ((intentTargetIdentifier == 12565 && i == 1) || fieldValues.get(i).toString().length() <= 0) {
                isFieldDataRequired = true;
            }

            // For the cost center editor, row 0 is left out when the first profile attribute
            // reports "Y" for the disabled company segment. A null or empty attribute list, or a
            // null profile, keeps the row.
            if ((intentTargetIdentifier == 12560) && i == 0) {
                //Check for COMPANY
                ExpenseRepository expenseRepository = ExpenseRepository.getInstance();
                ArrayList<DataObject> profileAttributes = expenseRepository.getProfileAttributes();
                int listSize = profileAttributes != null ? profileAttributes.size() : 0;
                if (listSize > 0) {
                    //get the profile object
                    ExpenseProfile profile = (ExpenseProfile) profileAttributes.get(0);
                    if (profile != null) {
                        String disable = profile.getIsCompanySegmentDisabled();
                        if ("Y".equals(disable))
                            continue;
                    }
                }
            }

            // Project and cost center rows have two entries, a label (1000) at weight 0.35 and a
            // value (1050) at 0.65, and both share the row's fragment identifier.
            if (intentTargetIdentifier != 12565) {
                fieldDataArrayList.add(createFieldDataHashMap(isFieldEditable, isAcceessoryViewFragment, 1000, fragmentIdentifiers.get(i), -1, -1, 5300, 0.35, fieldLabels.get(i).toString(), null, null, ColorPalette.blue, ColorPalette.lightText));
                fieldDataArrayList.add(createFieldDataHashMap(isValueFragment, isFieldDataRequired, 1050, fragmentIdentifiers.get(i), -1, -1, 5300, 0.65, null, fieldValues.get(i).toString(), fieldHintTexts.get(i).toString(), ColorPalette.black, ColorPalette.lightText));
            } else {
                // The first value holds the amount followed by a four character currency suffix
                String transactionAmount = fieldValues.get(0).toString().substring(0, fieldValues.get(0).toString().length() - 4);

                // Personal amount rows have four entries: label 0.35, value about 0.30, a
                // non-editable 1100 entry at 0.0 and the currency at 0.35, which together add up
                // to about 1.0.
                fieldDataArrayList.add(createFieldDataHashMap(isFieldEditable, isAcceessoryViewFragment, 1000, fragmentIdentifiers.get(i), -1, -1, 5200, 0.35, fieldLabels.get(i).toString(), null, null, ColorPalette.blue, ColorPalette.lightText));
                // Row 1 shows its own raw value as the editable personal amount. Every other row
                // shows the row 0 amount with its currency suffix removed.
                fieldDataArrayList.add(createFieldDataHashMap(isValueFragment, isFieldDataRequired, 1050, fragmentIdentifiers.get(i), -1, -1, 5200, 0.30000000000000004, null, (i == 1) ? fieldValues.get(i).toString() : transactionAmount, fieldHintTexts.get(i).toString(), ColorPalette.black, ColorPalette.lightText));
                fieldDataArrayList.add(createFieldDataHashMap(false, false, 1100, fragmentIdentifiers.get(i), -1, -1, 5200, 0.0, null, null, null, ColorPalette.darkText, ColorPalette.lightText));

                String currencyCode = fieldValues.get(0).toString().substring(fieldValues.get(0).toString().length() - 4);
                Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "CurrencyCode: " + currencyCode);
                // Every row shows the currency suffix taken from row 0, not from its own value.
                fieldDataArrayList.add(createFieldDataHashMap(true, false, 1150, fragmentIdentifiers.get(i), -1, -1, 5200, 0.35, null, currencyCode, null, ColorPalette.blue, ColorPalette.lightText));
            }
            createFieldDetailViewDataObject(fieldDataArrayList, sectionList);
        }

        // For projects, indexes 0 to 2 hold the project, task and award names and 3 and 4 the
        // ids, so at least five values are needed. An id that does not parse becomes -1.
        if (intentTargetIdentifier == 12555) {
            if (fieldValues.get(0) != null && fieldValues.get(0).toString().length() > 0)
                projectData.setProjectName(fieldValues.get(0).toString());
            if (fieldValues.get(1) != null && fieldValues.get(1).toString().length() > 0)
                projectData.setTaskName(fieldValues.get(1).toString());
            if (fieldValues.get(2) != null && fieldValues.get(2).toString().length() > 0)
                projectData.setAwardName(fieldValues.get(2).toString());
            if (fieldValues.get(3) != null && fieldValues.get(3).toString().length() > 0) {
                try {
                    projectData.setProjectId(new Long(fieldValues.get(3).toString()));
                } catch (NumberFormatException e) {
                    projectData.setProjectId(-1);
                }
            }
            if (fieldValues.get(4) != null && fieldValues.get(4).toString().length() > 0) {
                try {
                    projectData.setTaskId(new Long(fieldValues.get(4).toString()));
                } catch (NumberFormatException e) {
                    projectData.setTaskId(-1);
                }
            }

        } else if (intentTargetIdentifier == 12560) {
            // When the segment is "DISABLED" and serverVersion parses to at least zero, the
            // company comes from lastUsedCompanyId; otherwise it comes from the first value if
            // that is not empty. This runs on every rebuild.
            String segmentStatus = ExpenseFieldRules.getSegmentStatusByValues(canAccessCompanyCC, typeId, expenseTypeId);

            if ("DISABLED".equals(segmentStatus) && Double.parseDouble(serverVersion) >= 0) {
                costCenterData.setCompanyId(lastUsedCompanyId);
            } else if (fieldValues.get(0) != null && fieldValues.get(0).toString().length() > 0)
                costCenterData.setCompanyId(fieldValues.get(0).toString());

        } else if (intentTargetIdentifier == 12565) {
            // totalAmount is read only when index 2 is not empty. oldPersonalAmount is parsed
            // without a check, so index 1 must hold a number or this throws NumberFormatException.
            // After a rejected-amount alert, index 1 holds the old amount again, so the value
            // stays the same.
            if (fieldValues.get(2) != null && fieldValues.get(2).toString().length() > 0)
                totalAmount = Double.valueOf(fieldValues.get(2).toString());
            oldPersonalAmount = Double.valueOf(fieldValues.get(1).toString());
            Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "TotalAmount: " + totalAmount + " OldPersonalAmount: " + oldPersonalAmount);
        }

        if (AppState.getInstance().canProceed())
            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator 2");
        fieldDataArrayList = new ArrayList<>(0);
        fieldDataArrayList.add(createFieldDataHashMap(true, true, -1, 2050, -1, -1, 5050, 1.0, null, null, null, ColorPalette.darkText, ColorPalette.lightText));
        createFieldDetailViewDataObject(fieldDataArrayList, sectionList);

        Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "End");
    }

    //Create all fragments for this view. The toolbar is added only the first time; the field sections are rebuilt on every call
    public void createViewControllerFragments()
    {
        // Order matters: the fragments from the previous sectionList are removed before that list
        // is replaced, because their tags come from the old sections. The new sections are then
        // built and added. On the first call the old list is empty, so nothing is removed.
        Fragment fragment;
        Logger.logMessage(logTag, "createViewControllerFragments", "Start");

        if (fragmentsCreated == false) {
            //This is the first time this page is loading. Load fragments
            if (AppState.getInstance().canProceed())
                Logger.logMessage(logTag, "createViewControllerFragments", "First time load. Load Accessory Fragments");
            fragmentsCreated = true;
            //header view
            fragment = addToolbarFragment(toolbarCenterText, toolbarLeftText, 0, toolbarRightText, 0);
            if (fragment != null)
                getFragmentManager().beginTransaction().add(R.id.activity_accessory_view_controller_toolbar_holder_inner_linear_layout, fragment, "6500").commit();
        }

        int numberOfElements = (sectionList != null) ? sectionList.size() : 0;
        for (int i1 = 0; i1 < numberOfElements; i1++) {

            FieldDataList sectionData = sectionList.get(i1);
            // Each section's tag is the FragmentIdentifier of its first entry, for example "2000"
            // for the opening separator. Empty sections have no tag and are skipped in both loops.
            if (sectionData.size() > 0) {
                String sectionType = sectionData.get(0).getBaseProperty("FragmentIdentifier").toString();

                if (getFragmentManager().findFragmentByTag(sectionType) != null)
                    getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag(sectionType)).commit();
            }
        }
        createFieldDataObjectsArrayList();

        numberOfElements = (sectionList != null) ? sectionList.size() : 0;
        for (int i1 = 0; i1 < numberOfElements; i1++) {
            FieldDataList sectionData = sectionList.get(i1);
            String sectionType;
            if (sectionData.size() > 0) {
                sectionType = sectionData.get(0).getBaseProperty("FragmentIdentifier").toString();
                // Each non-empty section becomes one fragment, added to the field holder under its
                // tag, so the next rebuild can find and remove it.
                FieldFactoryFragments fieldFactoryFragments = new FieldFactoryFragments(AccessoryViewController.this, sectionData);
                fragment = fieldFactoryFragments.getFragment();

                //create the fragment for this section and add it
                getFragmentManager().beginTransaction().add(R.id.activity_accessory_view_controller_fragment_holder_inner_linear_layout, fragment, sectionType).commit();
            }
        }

        Logger.logMessage(logTag, "createViewControllerFragments", "End");
    }

    //Called when the activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.logMessage(logTag, "onCreate", "Start");

        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the platform does not
        // accept window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_accessory_view_controller);
        //set color for the view
        RelativeLayout containerRelativeLayout = (RelativeLayout) findViewById(R.id.activity_accessory_view_controller_container_relative_layout);
        containerRelativeLayout.setBackgroundColor(ColorPalette.lightBackground);

        Intent intent = getIntent();
        // Missing extras give 0, false or null. In particular, a null serverVersion makes the
        // company rules throw when they parse it.
        expenseTypeId = intent.getLongExtra("EXPENSETYPEID", 0);
        typeId = intent.getLongExtra("TYPEID", 0);
        canAccessCompanyCC = intent.getBooleanExtra("CANACCESSCOMPANYCC", false);
        serverVersion = intent.getStringExtra("SERVERVERSION");
        lastUsedCompanyId = intent.getStringExtra("LASTUSEDCOMPANYID");

        Logger.logMessage(logTag, "onCreate", "End");

    }

    //Called when the activity is about to be destroyed - for cleanup
    @Override
    protected void onDestroy()
    {
        Logger.logMessage(logTag, "onDestroy", "Start");
        super.onDestroy();
        // Unregistering here as well as in onPause is harmless, because LocalBroadcastManager
        // returns without effect for a receiver that is not registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        Logger.logMessage(logTag, "onDestroy", "End");
    }

    //Called when this activity is brought forward from back stack
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Logger.logMessage(logTag, "onNewIntent", "Start");
        // Replacing the stored intent lets the next onResume read the new extras; this is how a
        // close request with origin 50090 reaches the activity.
        this.setIntent(intent);
        Logger.logMessage(logTag, "onNewIntent", "End");
    }

    //Called when the activity looses focus, goes to the background or is about to be destroyed
    @Override
    protected void onPause()
    {
        Logger.logMessage(logTag, "onPause", "Start");
        super.onPause();
        // The view identifier is cleared while paused and set to 12500 again in onResume, so
        // AppState reports this screen only while it is in the foreground.
        AppState.getInstance().setCurrentViewIdentifier(-1);
        // Because the receiver is active only between onResume and onPause, field events sent
        // while the screen is in the background are not handled.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        Logger.logMessage(logTag, "onPause", "End");
    }

    //Called when the activity comes to the foreground
    @Override
    protected void onResume()
    {
        Logger.logMessage(logTag, "onResume", "Start");

        super.onResume();

        AppState.getInstance().setCurrentViewIdentifier(12500);
        // Only broadcasts with the action "expenses_field_factory_adapter_events" reach the
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("expenses_field_factory_adapter_events"));

        Intent intent = getIntent();
        // A missing extra gives 0 and replaces the previous origin, while an explicit -1 keeps the
        // previous value.
        intentOriginatedFrom = (intent.getIntExtra("IntentOriginActivity", 0) != -1) ? intent.getIntExtra("IntentOriginActivity", 0) : intentOriginatedFrom;
        Logger.logMessage(logTag, "onResume", "IntentOriginatedFrom: " + intentOriginatedFrom);

        // A resume with origin 50090 only checks for the close action; it neither rereads the
        // field lists nor rebuilds the fragments.
        if (intentOriginatedFrom == 50090) {
            String fragmentIdentifierCSV = intent.getStringExtra("IntentAction");
            if ("CLOSE_ACCESSORY_VIEW_UI".equals(fragmentIdentifierCSV))
                finish();
        } else {
            toolbarLeftText = intent.getStringExtra("AccessoryViewToolbarLeftText");
            toolbarCenterText = intent.getStringExtra("AccessoryViewToolbarCenterText");
            toolbarRightText = intent.getStringExtra("AccessoryViewToolbarRightText");
            // The intent must supply these lists; the builders index them without null checks, and
            // a missing fieldLabels list makes the rebuild throw.
            fieldLabels = intent.getCharSequenceArrayListExtra("AccessoryViewFieldLabels");
            fieldHintTexts = intent.getCharSequenceArrayListExtra("AccessoryViewFieldHintTexts");
            fieldValues = intent.getCharSequenceArrayListExtra("AccessoryViewFieldValues");

            fragmentIdentifiers = intent.getIntegerArrayListExtra("AccessoryViewFragmentIdentifiers");

            intentTargetIdentifier = (intent.getIntExtra("IntentTargetIdentifier", -1) != -1) ? intent.getIntExtra("IntentTargetIdentifier", -1) : intentTargetIdentifier;

            projectData = new Project("ProjectTaskAwards");
            costCenterData = new CompanyCostCenter("CompanyCostCenters");

            // Setting both amounts from index 1 means a Done without edits compares the original
            // amount, for example 25.0 against the total read from index 2.
            if (intentTargetIdentifier == 12565) {

                if (fieldValues.get(2) != null && fieldValues.get(2).toString().length() > 0)
                    totalAmount = Double.valueOf(fieldValues.get(2).toString());
                if (fieldValues.get(1) != null && fieldValues.get(1).toString().length() > 0)
                    newPersonalAmount = oldPersonalAmount = Double.valueOf(fieldValues.get(1).toString());
                Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "TotalAmount: " + totalAmount + ", OldPersonalAmount: " + oldPersonalAmount);
            }

            // Rebuilding on every resume also removes and re-adds the section fragments added on
            // the previous resume.
            createViewControllerFragments();
        }
        Logger.logMessage(logTag, "onResume", "End");
    }

    // Rebuilds the field fragments instead of recreating the activity
    @Override
    public void recreate()
    {
        // Replaces the platform's recreate without calling super, so the activity instance and its
        // fields stay as they are and only the field fragments are rebuilt.
        Logger.logMessage(logTag, "recreate", "Start");
        createViewControllerFragments();
        Logger.logMessage(logTag, "recreate", "End");
    }


}
