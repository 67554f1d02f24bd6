/*
 * Shows one credit card expense beside the cash expenses the repository pairs with it, and sends
 * the user's choice back through ExpensesAppCordovaPlugin.onActivityResult as a string joined with
 * EXM_PIPELINE_DELIMITER. The origin id in the launching intent picks the mode. In 50055 the card
 * row and its unique matches are listed read-only with one not-a-match button. In 50060 non-unique
 * candidates are listed, the user selects one, then chooses match or not a match.
 * createDisplayObjectsList fills the display lists from ExpenseRepository,
 * createViewControllerFragments turns them into list fragments, and local broadcasts from those
 * fragments and the toolbar come back through broadcastMessageReceived, all sharing the cash list
 * and its selected flags.
 */
package com.oracle.expenses;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oracle.Expenses.R;

import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.FieldDataList;
import app.attrs.Logger;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * onCreate reads the mode and wires the buttons, and onResume then rereads the intent, takes the
 * card row id and rebuilds the lists. So the row id used by every click handler is the one read by
 * the latest onResume, not by onCreate.
 */
public class MatchingViewController extends ExpensesBaseActivity {

    private String logTag = "MatchingViewController";

    private Intent intent;

    /**
     * Mode selector taken from the IntentOriginActivity extra, keeping its previous value when the
     * extra is absent (-1). 50055 and 50060 pick the two screens, and onResume also reacts to
     * 50100, 50101, 50110 and 50115.
     */
    private int originActivityId = 0;
    /**
     * Taken from IntentTargetIdentifier, then overwritten by onCreate with 55080 in mode 50055 or
     * 55085 in mode 50060.
     */
    private int targetIdentifier = 0;
    private int toolbarRightActionId = 0;
    private int toolbarLeftActionId = 0;
    /**
     * Second field of the last list touch event; -1 until the first touch.
     */
    private int selectedPosition = -1;
    private int progressTitleId;
    private int progressMessageId;

    /**
     * Read from CCExpenseRowId on each onResume, 0 when absent; it keys the potential-match lookup
     * and is appended to every result string sent from this screen.
     */
    private long ccExpenseRowId;

    private String toolbarTitle = null;
    private String toolbarRightLabel = null;
    private String toolbarLeftLabel = null;

    /**
     * Keeps the toolbar and progress fragments to one add per activity instance, although
     * createViewControllerFragments runs on every resume and every row touch.
     */
    private boolean fragmentsCreated = false;
    /**
     * Visibility reapplied to the progress fragment each time the fragments are rebuilt.
     */
    private boolean progressVisible = false;

    /**
     * Lists built by the last createFieldDataObjectsList call; the next rebuild reads their
     * FragmentIdentifier tags to remove the old list fragments before this list is replaced.
     */
    private ArrayList<FieldDataList> fieldDataList = new ArrayList<FieldDataList>(0);
    /**
     * Filled only in mode 50055, with at most one entry: the current expense whose row id equals
     * ccExpenseRowId.
     */
    private ArrayList<DataObject> ccDisplayObjects = new ArrayList<DataObject>(0);
    /**
     * Expense and ItemizationSeparator entries in turn, one separator after each matched cash
     * expense, so n matches give 2n entries. In mode 50060 the selected flags on its Expense
     * entries are the user's selection.
     */
    private ArrayList<DataObject> cashDisplayObjects= new ArrayList<DataObject>(0);

    /**
     * Added once under tag "5800"; shown before any result is sent so the user sees progress while
     * the plugin works.
     */
    private Fragment progressBarFragment = null;

    /**
     * Card expense parcel read from the CCExpense extra in mode 50060; applySuggestedMatch fills
     * its empty fields from the chosen cash expense and serializes it.
     */
    private Expense ccExpense;

    // button
    Button notAMatchButton;
    /**
     * isNotAMatchButton and isAMatchButton are shown only in mode 50060 and enabled only while one
     * cash row is selected; notAMatchButton is shown only in mode 50055.
     */
    Button isNotAMatchButton;
    Button isAMatchButton;

    // linear layout
    private LinearLayout ccListHolderLayout;
    /**
     * Both holders get their heights set in createDisplayObjectsList; the card holder is hidden in
     * mode 50060.
     */
    private LinearLayout cashListHolderLayout;

    /**
     * Listens on expenses_field_factory_adapter_events between onResume and onPause. Reads five
     * int extras, each -1 when missing, plus EventData, which may be null.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Start");

            int broadcastMessageFieldIdentifier = -1;
            int broadcastMessageFragmentIdentifier = -1;
            int broadcastMessageParentFieldIdentifier = -1;
            int broadcastMessageParentFragmentIdentifier = -1;
            int broadcastMessageFieldFactoryIdentifier = -1;

            String eventData = "";

            broadcastMessageFieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            broadcastMessageFragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
            broadcastMessageParentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            broadcastMessageParentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1);
            broadcastMessageFieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
            eventData = intent.getStringExtra("EventData");

            // Only the logging depends on AppState; the event is forwarded below whatever
            // canProceed returns.
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Identifier: " + broadcastMessageFieldIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + broadcastMessageFragmentIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + broadcastMessageParentFieldIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + broadcastMessageParentFragmentIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + broadcastMessageFieldFactoryIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Event Data: " + eventData);
            }

            // The same ids and data go to broadcastMessageReceived, which decides by fragment and
            // field id.
            broadcastMessageReceived(broadcastMessageFieldIdentifier, broadcastMessageFragmentIdentifier
                    , broadcastMessageParentFieldIdentifier, broadcastMessageParentFragmentIdentifier
                    , broadcastMessageFieldFactoryIdentifier, eventData);

            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "End");
        }
    };

    /**
     * createDisplayDOArrayList
     */
    private void createDisplayObjectsList() {
        // Rebuilds the display lists for the current mode from ExpenseRepository and sets the list
        // holder heights. It runs on each onResume, not on row touches, so selections made by
        // touching rows survive the rebuilds done by recreate.
        Logger.logMessage(logTag, "createDisplayDOArrayList", "Start");
        // Counts start at 0, so a null repository list makes its loop run zero times instead of
        // failing.
        int keys = 0;
        int expKeys = 0;
        int potCashRowId = 0;
        long cashExpenseRowId = 0;

        // Both lists are created anew here so repeated resumes don't add the same rows twice.
        if (originActivityId == 50055) {
            cashDisplayObjects = new ArrayList<DataObject>(0);
            ccDisplayObjects = new ArrayList<DataObject>(0);

            // Cash rows are taken from the backup list, while the card row is taken from the
            // current expenses list.
            ArrayList<DataObject> expBackup = ExpenseRepository.getInstance().getExpensesBackup();
            ArrayList<DataObject> exp = ExpenseRepository.getInstance().getExpenses();
            ArrayList<DataObject> potMatches = ExpenseRepository.getInstance().getPotentialMatches();

            Logger.logMessage(logTag, "createDisplayDOArrayList", "MATCHED_EXPENSE_VIEW_IDENTIFIER ccExpenseRowId:" + ccExpenseRowId);

            // potCashRowId is used as the size of the current list, the bound of the card row
            // search.
            if (potMatches != null) keys = potMatches.size();
            if (expBackup != null) expKeys = expBackup.size();
            if (exp != null) potCashRowId = exp.size();
            Expense expObj;
            ExpenseUniqueCheck expUnique;
            for (int i = 0; i < keys; i++) {
                // Every entry of the potential match list must be an ExpenseUniqueCheck, and every
                // entry of the expense lists an Expense, or the casts throw ClassCastException.
                expUnique = (ExpenseUniqueCheck) potMatches.get(i);
                // Mode 50055 keeps pairs for this card row whose unique flag is true; mode 50060
                // keeps the ones where it is false. With pairs (17, 42, unique) and (17, 43, not
                // unique) and card row 17, this mode shows 42.
                if ((expUnique.getCcExpenseRowId() == ccExpenseRowId) && expUnique.isUnique()) {
                    cashExpenseRowId = expUnique.getCashExpenseRowId();
                    Logger.logMessage(logTag, "createDisplayDOArrayList", "MATCHED_EXPENSE_VIEW_IDENTIFIER cashExpenseRowId:" + cashExpenseRowId);
                    // Takes the first backup expense with the pair's cash row id and stops; a pair
                    // whose cash row is not in the backup adds nothing, not even a separator.
                    for (int j = 0; j < expKeys; j++) {
                        expObj = (Expense) expBackup.get(j);
                        if (expObj.getRowId() == cashExpenseRowId) {
                            cashDisplayObjects.add(expObj);
                            // add seprator to line
                            ItemizationSeparator listSeperator = new ItemizationSeparator();
                            // Key and value both carry the OIE_SEPARATOR_LINE marker that the list
                            // fragment receives as a separator entry.
                            listSeperator.setSeparatorKey("OIE_SEPARATOR_LINE");
                            listSeperator.setSeparatorValue("OIE_SEPARATOR_LINE");
                            cashDisplayObjects.add(listSeperator);
                            break;
                        }
                    }
                }
            }
            // Only the first current expense with the card row id is shown; if none has it, the
            // card list stays empty.
            for (int p = 0; p < potCashRowId; p++) {
                expObj = (Expense) exp.get(p);
                if (expObj.getRowId() == ccExpenseRowId) {
                    ccDisplayObjects.add(expObj);
                    break;
                }
            }
            // Both holders get a fixed 110 dp height, room for one card, so density 2.0 gives
            // 220 px and density 1.5 gives 165 px.
            float density = getResources().getDisplayMetrics().density;
            int cashListHolderLayoutHeight = (int) density;
            ViewGroup.LayoutParams ll = cashListHolderLayout.getLayoutParams();
            cashListHolderLayoutHeight = (int) (density * 110);
            ll.height = cashListHolderLayoutHeight;
            cashListHolderLayout.setLayoutParams(ll);
            ll = ccListHolderLayout.getLayoutParams();
            ll.height = cashListHolderLayoutHeight;
            ccListHolderLayout.setLayoutParams(ll);
        } else if (originActivityId == 50060) {
            cashDisplayObjects = new ArrayList<DataObject>(0);
            ArrayList<DataObject> exp = ExpenseRepository.getInstance().getExpenses();
            ArrayList<DataObject> potMatches = ExpenseRepository.getInstance().getPotentialMatches();

            Logger.logMessage(logTag, "createDisplayDOArrayList", "MATCHED_EXPENSE_VIEW_IDENTIFIER ccExpenseRowId:" + ccExpenseRowId);

            if (potMatches != null) keys = potMatches.size();
            if (exp != null) expKeys = exp.size();

            Expense expObj;
            ExpenseUniqueCheck expUnique;
            for (int i = 0; i < keys; i++) {
                expUnique = (ExpenseUniqueCheck) potMatches.get(i);
                // Pairs not flagged unique are the suggestions the user must confirm or reject.
                if ((expUnique.getCcExpenseRowId() == ccExpenseRowId) && !expUnique.isUnique()) {
                    cashExpenseRowId = expUnique.getCashExpenseRowId();
                    Logger.logMessage(logTag, "createDisplayDOArrayList", "MATCHED_EXPENSE_VIEW_IDENTIFIER cashExpenseRowId:" + cashExpenseRowId);
                    for (int j = 0; j < expKeys; j++) {
                        expObj = (Expense) exp.get(j);
                        if (expObj.getRowId() == cashExpenseRowId) {
                            // Each candidate starts unselected, matching the disabled state of the
                            // two buttons after a resume.
                            expObj.setSelected("N");
                            cashDisplayObjects.add(expObj);
                            // add seprator to line
                            ItemizationSeparator listSeperator = new ItemizationSeparator();
                            listSeperator.setSeparatorKey("OIE_SEPARATOR_LINE");
                            listSeperator.setSeparatorValue("OIE_SEPARATOR_LINE");
                            cashDisplayObjects.add(listSeperator);
                            break;
                        }
                    }
                }
            }
            float density = getResources().getDisplayMetrics().density;
            int layoutHeight = (int) density;
            ViewGroup.LayoutParams ll = cashListHolderLayout.getLayoutParams();
            // Height grows with the content: 110 dp per expense and 5 dp per separator. Three
            // matches give 3 × 110 + 3 × 5 = 345, times the density, so 690 px at
            // density 2.
            int expenseCardCount = 0;
            int separatorCardCount = 0;
            int size = 0;
            if (cashDisplayObjects != null) size = cashDisplayObjects.size();
            DataObject dObj;
            for (int i = 0; i < size; i++) {
                dObj = cashDisplayObjects.get(i);
                // Any entry that is not an Expense counts as a 5 dp separator.
                if (dObj instanceof Expense)
                    expenseCardCount += 110;
                else
                    separatorCardCount += 5;
            }
            // The multiply happens before the int cast, so 345 dp at density 1.5 gives 517 px, not
            // 345 px.
            layoutHeight = (int) (density * (expenseCardCount + separatorCardCount));
            ll.height = layoutHeight;
            cashListHolderLayout.setLayoutParams(ll);
        }

        Logger.logMessage(logTag, "createDisplayDOArrayList", "End");
    }
    /**
     * Routes toolbar and list events by fragment id: 6500 is the tag the toolbar fragment is added
     * under, and 55105 the tag of the cash list fragment.
     */
    public void broadcastMessageReceived(int broadcastMessageFieldIdentifier
            , int broadcastMessageFragmentIdentifier
            , int broadcastMessageParentFieldIdentifier
            , int broadcastMessageParentFragmentIdentifier
            , int broadcastMessageFieldFactoryIdentifier
            , String eventData) {
        Logger.logMessage(logTag, "broadcastMessageReceived", "Start broadcastMessageFragmentIdentifier:" + broadcastMessageFragmentIdentifier);

        if (broadcastMessageFragmentIdentifier == 6500) {
            // Field 6510 closes the screen in either mode without sending any result.
            if (broadcastMessageFieldIdentifier == 6510) {
                // cancel
                Logger.logMessage(logTag, "broadcastMessageReceived", "Cancel. Finish Activity");
                finish();
            } else if (broadcastMessageFieldIdentifier == 6520) {
                Logger.logMessage(logTag, "broadcastMessageReceived", "Right Text Action. Activity");
                // Only mode 50055 handles the right toolbar action, whose label is Done there. For
                // card row 17 it sends
                // "EXPENSE_MATCHEDEXPENSEUI_MATCHING_EDITEXPENSEUIEXM_PIPELINE_DELIMITER17" and
                // then shows progress.
                if(originActivityId == 50055) {
                    Logger.logMessage(logTag, "broadcastMessageReceived", "MATCHED_EXPENSE_UI_matched ccExpenseRowId:" + ccExpenseRowId);
                    ExpensesAppCordovaPlugin cordova = new ExpensesAppCordovaPlugin();
                    Intent intent = new Intent();
                    intent.putExtra("DataObjectJSON", "EXPENSE_MATCHEDEXPENSEUI_MATCHING_EDITEXPENSEUIEXM_PIPELINE_DELIMITER" + ccExpenseRowId);
                    cordova.onActivityResult(RESULT_OK, intent);
                    toggleProgressBarDialogVisibility(progressBarFragment, true);
                }
            }
        } else if (broadcastMessageFragmentIdentifier == 55105) {
            // Touches on the cash list change selection only in mode 50060; in mode 50055 the list
            // is read-only.
            if(originActivityId == 50060) {
                // Starts as an empty array so a null EventData leaves length 0 and the event is
                // ignored.
                String[] eventMessages = new String[0];
                if (eventData != null)
                    eventMessages = eventData.split("EXM_PIPELINE_DELIMITER");

                // A touch event has three parts: row id, position and message type. For example
                // "42EXM_PIPELINE_DELIMITER3EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION" gives row
                // 42 at position 3.
                if (eventMessages.length == 3) {
                    // Received Fragment list touch up event
                    String messageType = eventMessages[2];
                    if ("LIST_TOUCH_UP_ACTION".equals(messageType)) {
                        // This is a touch up inside event.
                        try {
                            // A part that is not a number throws NumberFormatException, which is
                            // logged below; no selected flag changes, since parsing comes before
                            // the loop.
                            int identifier = Integer.parseInt(eventMessages[0]);
                            selectedPosition = Integer.parseInt(eventMessages[1]);
                            int keys = 0;
                            boolean checkSelected = false;
                            if (cashDisplayObjects != null) keys = cashDisplayObjects.size();
                            DataObject dObj;
                            Expense expObj;
                            // Tapping a row toggles it. All other rows are cleared.
                            for (int i = 0; i < keys; i++) {
                                dObj = cashDisplayObjects.get(i);
                                if (dObj instanceof Expense) {
                                    expObj = (Expense) dObj;
                                    // With rows 5 and 8 and row 5 selected, tapping 8 selects 8
                                    // and clears 5, while tapping 5 again clears it, leaving
                                    // checkSelected false and both buttons disabled.
                                    if (expObj.getRowId() == identifier) {
                                        expObj.setSelected(expObj.isSelected() ? "N" : "Y");
                                        if (expObj.isSelected()) {
                                            checkSelected = true;
                                        }
                                        // Skips the clearing branch so the row that was just
                                        // toggled keeps its new state.
                                        continue;
                                    } else {
                                        expObj.setSelected("N");
                                    }
                                }
                            }
                            // Both buttons follow the selection, so they can only be pressed while
                            // exactly one row is selected.
                            if (checkSelected) {
                                isAMatchButton.setEnabled(true);
                                isNotAMatchButton.setEnabled(true);
                            } else {
                                isAMatchButton.setEnabled(false);
                                isNotAMatchButton.setEnabled(false);
                            }
                            // Rebuilds the list fragments from the same objects so the new
                            // selected flags are drawn.
                            recreate();
                        } catch (NumberFormatException e) {
                            Logger.logException("ExpensesListViewController", "broadcastMessageReceived", e);
                        }
                    }
                }
            }

        }

        Logger.logMessage(logTag, "broadcastMessageReceived", "End");
    }

    /**
     * Inflates the layout, finds the views, reads the mode and sets up the buttons, labels and
     * title for it. An origin other than 50055 or 50060 leaves all three buttons visible with no
     * click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logMessage(logTag, "onCreate", "Start");

        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_matching_view_controller);

        notAMatchButton = (Button) findViewById(R.id.not_a_match);
        isNotAMatchButton = (Button) findViewById(R.id.is_not_a_match);
        isAMatchButton = (Button) findViewById(R.id.is_a_match);

        intent = getIntent();
        // Each extra is read twice; the field keeps its default when the extra is missing (-1).
        originActivityId = intent.getIntExtra("IntentOriginActivity", -1) != -1 ? intent.getIntExtra("IntentOriginActivity", -1) : originActivityId;
        targetIdentifier = intent.getIntExtra("IntentTargetIdentifier", -1) != -1 ? intent.getIntExtra("IntentTargetIdentifier", -1) : targetIdentifier;

        ccListHolderLayout = (LinearLayout) findViewById(R.id.activity_matching_view_controller_cc_list_holder_linear_layout);
        cashListHolderLayout = (LinearLayout) findViewById(R.id.activity_matching_view_controller_cash_list_holder_linear_layout);

        Logger.logMessage(logTag, "onCreate", "intentOriginatedFrom:" + originActivityId);

        // Matched expense mode: toolbar Back and Done, one not-a-match button, and the other two
        // buttons removed from the layout.
        if (originActivityId == 50055) {
            toolbarLeftActionId = 0;
            toolbarRightActionId = 0;
            toolbarLeftLabel = getResources().getString(R.string.toolbar_action_label_back);
            toolbarRightLabel = getResources().getString(R.string.toolbar_action_label_done);
            toolbarTitle = getResources().getString(R.string.toolbar_title_matched_expense);
            targetIdentifier = 55080;

            isNotAMatchButton.setVisibility(View.GONE);
            isAMatchButton.setVisibility(View.GONE);

            // Shows progress first, then sends the not-matching string with ccExpenseRowId as read
            // at click time. Card row 17 gives
            // "EXPENSE_MATCHEDEXPENSEUI_NOT_MATCHING_EDITEXPENSEUIEXM_PIPELINE_DELIMITER17".
            notAMatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleProgressBarDialogVisibility(progressBarFragment, true);
                    ExpensesAppCordovaPlugin cordova = new ExpensesAppCordovaPlugin();
                    Intent intent = new Intent();
                    Logger.logMessage(logTag, "onCreate", "notAMatch ccExpenseRowId:" + ccExpenseRowId);
                    intent.putExtra("DataObjectJSON", "EXPENSE_MATCHEDEXPENSEUI_NOT_MATCHING_EDITEXPENSEUIEXM_PIPELINE_DELIMITER" + ccExpenseRowId);
                    cordova.onActivityResult(RESULT_OK, intent);
                }
            });

        } else if (originActivityId == 50060) {
            // Suggested matches mode: an empty right label, the card list hidden, and the card
            // expense taken from the intent parcel.
            toolbarLeftActionId = 0;
            toolbarRightActionId = 0;
            toolbarLeftLabel = getResources().getString(R.string.toolbar_action_label_back);
            toolbarRightLabel = "";
            toolbarTitle = getResources().getString(R.string.toolbar_title_suggested_matches);
            ccExpense = intent.getParcelableExtra("CCExpense");

            targetIdentifier = 55085;

            notAMatchButton.setVisibility(View.GONE);

            ccListHolderLayout.setVisibility(View.GONE);

            // Both stay disabled until a cash row is selected by a list touch event.
            isAMatchButton.setEnabled(false);
            isNotAMatchButton.setEnabled(false);

            // Finds the first selected Expense in the cash list and passes its row id to
            // applySuggestedMatch; with nothing selected, 0 is passed.
            isAMatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleProgressBarDialogVisibility(progressBarFragment, true);
                    DataObject dObj;
                    Expense expObj;
                    int keys = 0;
                    long selectedExpRowId = 0;
                    if (cashDisplayObjects != null) keys = cashDisplayObjects.size();
                    for (int i = 0; i < keys; i++) {
                        dObj = cashDisplayObjects.get(i);
                        if (dObj instanceof Expense) {
                            expObj = (Expense) dObj;
                            if (expObj.isSelected()) {
                                selectedExpRowId = expObj.getRowId();
                                Logger.logMessage(logTag, "onCreate", "isAMatch selectedExpRowId:" + selectedExpRowId);
                                Logger.logMessage(logTag, "onCreate", "isAMatch expenseDO.getTransactionAmount:" + expObj.getAllowedAmount());
                                break;
                            }
                        }
                    }
                    applySuggestedMatch(selectedExpRowId);
                }
            });

            // Sends both row ids instead of merging anything. Card row 17 with cash row 42
            // selected gives
            // "EXPENSE_SUGGESTEDMATCHESUI_NOT_MATCHING_SUGGESTEDMATCHESUIEXM_PIPELINE_DELIMITER17EXM_PIPELINE_DELIMITER42".
            isNotAMatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleProgressBarDialogVisibility(progressBarFragment, true);
                    DataObject dObj;
                    Expense expObj;
                    int keys = 0;
                    long selectedExpRowId = 0;
                    if (cashDisplayObjects != null) keys = cashDisplayObjects.size();
                    for (int i = 0; i < keys; i++) {
                        dObj = cashDisplayObjects.get(i);
                        if (dObj instanceof Expense) {
                            expObj = (Expense) dObj;
                            if (expObj.isSelected()) {
                                selectedExpRowId = expObj.getRowId();
                                Logger.logMessage(logTag, "onCreate", "isNotAMatch selectedExpRowId:" + selectedExpRowId);
                                Logger.logMessage(logTag, "onCreate", "isNotAMatch expenseDO.getTransactionAmount:" + expObj.getAllowedAmount());
                                break;
                            }
                        }
                    }
                    Logger.logMessage(logTag, "onCreate", "isNotAMatch ccExpenseRowId:" + ccExpenseRowId);
                    ExpensesAppCordovaPlugin cordova = new ExpensesAppCordovaPlugin();
                    Intent intent = new Intent();
                    intent.putExtra("DataObjectJSON", "EXPENSE_SUGGESTEDMATCHESUI_NOT_MATCHING_SUGGESTEDMATCHESUIEXM_PIPELINE_DELIMITER" + ccExpenseRowId + "EXM_PIPELINE_DELIMITER" + selectedExpRowId);
                    cordova.onActivityResult(RESULT_OK, intent);
                }
            });
        }
        Logger.logMessage(logTag, "onCreate", "End");
    }

    /**
     * Unregisters the local receiver, like onPause does.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.logMessage(logTag, "onDestroy", "Start");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);

        Logger.logMessage(logTag, "onDestroy", "End");
    }

    /**
     * Stores the new intent so the following onResume reads its origin and card row id through
     * getIntent instead of the old ones.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.logMessage(logTag, "onNewIntent", "Start");
        setIntent(intent);
        Logger.logMessage(logTag, "onNewIntent", "End");

    }
    /**
     * Unregisters the receiver so list and toolbar events are not handled while the screen is
     * paused.
     */
    @Override
    protected void onPause() {
        Logger.logMessage(logTag, "onPause", "Start");

        super.onPause();

        // The current view identifier is -1 while paused and 30000 while resumed.
        AppState.getInstance().setCurrentViewIdentifier(-1);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);

        Logger.logMessage(logTag, "onPause", "End");
    }
    /**
     * Registers for fragment events, rereads the intent, finishes at once for the pass-through
     * origins, and otherwise rebuilds the lists and fragments.
     */
    @Override
    protected void onResume() {
        Logger.logMessage(logTag, "onResume", "Start");

        super.onResume();

        // 30000 marks this screen as current in AppState until onPause sets -1.
        AppState.getInstance().setCurrentViewIdentifier(30000);

        LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver,
                new IntentFilter("expenses_field_factory_adapter_events"));

        Intent intent = null;
        String resultExtrasIntentKey = "MatchedExpenseUIResult";
        // Default result values, replaced by the origin checks below before they are used.
        int resultExtrasActivityResultOriginActivityId = 50100;
        boolean mainActivityFinishFlag = false;

        intent = getIntent();
        originActivityId = intent.getIntExtra("IntentOriginActivity", -1) != -1 ? intent.getIntExtra("IntentOriginActivity", -1) : originActivityId;
        targetIdentifier = intent.getIntExtra("IntentTargetIdentifier", -1) != -1 ? intent.getIntExtra("IntentTargetIdentifier", -1) : targetIdentifier;

        // Read on every resume, so an intent stored by onNewIntent switches the screen to its new
        // card row.
        ccExpenseRowId = intent.getLongExtra("CCExpenseRowId", 0L);

        Logger.logMessage(logTag, "onResume", "Intent Originated From: " + originActivityId);

        // Returning with origin 50100 or 50101 reports MatchedExpenseUIResult true with origin
        // 50100; 50110 reports SuggestedMatchesUIResult true with origin 50110.
        if (originActivityId == 50100
                || originActivityId == 50101) {
            resultExtrasIntentKey = "MatchedExpenseUIResult";
            resultExtrasActivityResultOriginActivityId = 50100;
            mainActivityFinishFlag = true;
        } else if (originActivityId == 50110) {
            resultExtrasIntentKey = "SuggestedMatchesUIResult";
            resultExtrasActivityResultOriginActivityId = 50110;
            mainActivityFinishFlag = true;
        } else if (originActivityId == 50115) {
            // Origin 50115 switches the mode to 50060 and reports SuggestedMatchesUIResult for
            // origin 50110. The extras go on the activity's own intent, which is then returned as
            // the result.
            originActivityId = 50060;
            intent = getIntent();
            intent.putExtra("SuggestedMatchesUIResult", false);
            intent.putExtra("ActivityResultOriginActivity", 50110);
            setResult(RESULT_OK, intent);
            if (cashDisplayObjects != null)
                Logger.logMessage(logTag, "onResume", "cashExpensesList.size():" + cashDisplayObjects.size());

            if(cashDisplayObjects != null){
                intent.putExtra("SuggestedMatchesUIResult", true);
                setResult(RESULT_OK, intent);
                finish();
            }else{
                isAMatchButton.setEnabled(false);
                isNotAMatchButton.setEnabled(false);
            }
        }


        // finish() does not return, so the lists and fragments below are still built for a screen
        // that is closing.
        if (mainActivityFinishFlag) {
            intent.putExtra(resultExtrasIntentKey, true);
            intent.putExtra("ActivityResultOriginActivity", resultExtrasActivityResultOriginActivityId);
            setResult(RESULT_OK, intent);

            finish();
        }

        // Display lists have to be filled before the fragments, which read them through
        // createFieldDataObjectsList.
        createDisplayObjectsList();
        createViewControllerFragments();

        // The container background comes from ColorPalette, not from the layout.
        RelativeLayout viewGroup = ((RelativeLayout)findViewById(R.id.activity_matching_view_controller_container_relative_layout));
        viewGroup.setBackgroundColor(ColorPalette.lightBackground);

        Logger.logMessage(logTag, "onResume", "End");
    }

    /**
     * Replaces fieldDataList with the list descriptions for the current display lists: a card list
     * under id 55100 only in mode 50055, and a cash list under id 55105 whatever the mode.
     */
    public void createFieldDataObjectsList(){
        Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "Start");

        fieldDataList = new ArrayList<FieldDataList>(0);

        ArrayList<HashMap> ccListDataArrayList = new ArrayList<HashMap>(0);
        if (originActivityId == 50055) {
            // 55100 becomes the fragment tag the card list is added and later removed under; the
            // list is passed by reference, so its later changes show on the next rebuild.
            ccListDataArrayList.add(createListViewDataHashMap(true, true, -1, 55100
                    , -1, -1, 5400, ccDisplayObjects, null, ""
                    , false, -1));

            createFieldListViewDataObject(ccListDataArrayList, fieldDataList);
        }
            // This list is built for any origin id, with whatever cashDisplayObjects holds.
            ArrayList<HashMap> cashListDataArrayList = new ArrayList<HashMap>(0);
            cashListDataArrayList.add(createListViewDataHashMap(true, true, -1, 55105
                    , -1, -1, 5400, cashDisplayObjects, null, ""
                    , false, -1));

            createFieldListViewDataObject(cashListDataArrayList, fieldDataList);
        Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "End");
    }

    /**
     * Adds the toolbar and progress fragments the first time only, then replaces the list
     * fragments on every call. The old fragments are found through the tags in the previous
     * fieldDataList, so the removal has to run before createFieldDataObjectsList replaces that
     * list.
     */
    public void createViewControllerFragments()
    {
        Logger.logMessage(logTag, "createViewControllerFragments", "Start");

        if (!fragmentsCreated) {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createViewControllerFragments", "First time load. Load Accessory Fragments");
            }

            fragmentsCreated = true;

            // Title, labels and action ids were set by onCreate for the mode; the toolbar goes in
            // under tag "6500", the id broadcastMessageReceived checks.
            Fragment toolbarFragment = addToolbarFragmentToFragmentManager(toolbarTitle
                    , toolbarLeftLabel, toolbarLeftActionId, toolbarRightLabel, toolbarRightActionId, true);

            if (toolbarFragment != null) {
                getFragmentManager().beginTransaction()
                        .add(R.id.activity_matching_view_controller_toolbar_holder_inner_linear_layout
                                , toolbarFragment, "6500").commit();
            }

            // progressTitleId and progressMessageId are passed as they stand; they are not
            // assigned anywhere in this class.
            progressBarFragment = createProgressBarDialogFragment(progressTitleId,progressMessageId);

            if (progressBarFragment != null) {
                getFragmentManager().beginTransaction()
                        .add(R.id.activity_matching_view_controller_progress_bar_holder_inner_linear_layout
                                , progressBarFragment, "5800").commit();
            }
        }
        // Runs on every call, not only the first, so each rebuild reapplies progressVisible.
        toggleProgressBarDialogVisibility(progressBarFragment,progressVisible);

        int fieldDataListSize = fieldDataList.size();
        FieldDataList fdList;

        // remove the list fragments before they are built again
        for (int index = 0; index < fieldDataListSize; ++index) {
            // On the first call fieldDataList is empty, so nothing is removed.
            fdList = fieldDataList.get(index);
            if (fdList.size() > 0) {
                String fragmentIdentifierTag = fdList.get(0).getBaseProperty("FragmentIdentifier").toString();
                // Only the two list tags are removed, so the toolbar and progress fragments stay.
                if(fragmentIdentifierTag.equals("55105") || fragmentIdentifierTag.equals("55100")){
                    if(getSupportFragmentManager().findFragmentByTag(fragmentIdentifierTag) != null) {
                        getSupportFragmentManager().beginTransaction().remove(
                                getSupportFragmentManager().findFragmentByTag(fragmentIdentifierTag)).commit();
                    }
                }
            }
        }
        // Builds fresh descriptions from the current display lists before the new fragments are
        // added.
        createFieldDataObjectsList();

        fieldDataListSize = fieldDataList.size();

        for (int index = 0; index < fieldDataListSize; ++index) {
            fdList = fieldDataList.get(index);
            if (fdList.size() > 0) {
                String fragmentIdentifierTag = fdList.get(0).getBaseProperty("FragmentIdentifier").toString();
                FieldFactoryFragments f = new FieldFactoryFragments(this, fdList);
                // Tag 55100 goes into the card holder and 55105 into the cash holder, so each list
                // lands in the holder sized for it.
                if(fragmentIdentifierTag.equals("55100")) {
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.activity_matching_view_controller_cc_list_holder_linear_layout
                                        , f.getSupportFragment(), fragmentIdentifierTag).commit();
                }else if(fragmentIdentifierTag.equals("55105")) {
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.activity_matching_view_controller_cash_list_holder_linear_layout
                                        , f.getSupportFragment(), fragmentIdentifierTag).commit();
                }
            }
        }
        Logger.logMessage(logTag, "createViewControllerFragments", "End");

    }

    /**
     * Merges the cash expense with this row id into the card expense from the intent, then sends
     * the matching string with the merged expense as JSON. If no current expense has the id, the
     * card expense is sent unchanged.
     */
    public void applySuggestedMatch(long selectedExpRowId){
        Logger.logMessage(logTag, "isASuggestedMatch", "Start");
        int keys = 0 ;
        Expense expObj;
        Expense cashE = null;
        // ccE and ccExpense are the same object, so every change here also changes the field.
        Expense ccE = ccExpense;
        ArrayList<DataObject> exp = ExpenseRepository.getInstance().getExpenses();
        if (exp != null) keys = exp.size();
        for (int i = 0; i < keys; i++) {
            expObj = (Expense) exp.get(i);
            // Only the first current expense with the row id is merged; the loop stops after it.
            if (expObj.getRowId()==selectedExpRowId) {
                cashE = expObj;
                // Location and vendor codes are joined, not replaced: card "A" and cash "B" give
                // "A B", and a null card code gives " B".
                if(cashE.getLocationCode() != null) {
                    ccE.setLocationCode(((ccE.getLocationCode() != null) ? ccE.getLocationCode() : "") + " " + cashE.getLocationCode());
                }
                if(cashE.getVendorCode() != null) {
                    ccE.setVendorCode(((ccE.getVendorCode() != null) ? ccE.getVendorCode() : "") + " " + cashE.getVendorCode());
                }
                if(ccE.getProject()==null || (ccE.getProject()!=null && ccE.getProject()==null)){
                    ccE.setProject(cashE.getProject());
                }
                if(ccE.getPolicyInfoId()==0){
                    ccE.setProject(cashE.getProject());
                }
                if(ccE.getFlight()==null || (ccE.getFlight()!=null && ccE.getFlight()==null)){
                    ccE.setAttendeeInfo(cashE.getFlight());
                }
                if(ccE.getTaskId()==0){
                    ccE.setAttendeeInfo(cashE.getFlight());
                }
                if(ccE.getAwardNumber()==null){
                    ccE.setTypeCode(cashE.getAwardNumber());
                }
                if(ccE.getAwardNumberId()==0){
                    ccE.setCheckoutId(cashE.getAwardNumberId()+"");
                }
                // A text field counts as empty when it is null or has length 0; only then is the
                // cash value copied in.
                if(ccE.getCurrencyCode()==null || (ccE.getCurrencyCode()!=null && ccE.getCurrencyCode().length()<1)){
                    ccE.setCurrencyCode(cashE.getCurrencyCode());
                }
                if(ccE.getUpdateTime()==0){
                    ccE.setUpdateTime(cashE.getUpdateTime()+"");
                }
                if(ccE.getDescriptionId()==0){
                    ccE.setDescriptionId(cashE.getDescriptionId()+"");
                }
                if(ccE.getDescription()==null || (ccE.getDescription()!=null && ccE.getDescription().length()<1)){
                    ccE.setDescription(cashE.getDescription());
                }
                Logger.logMessage(logTag, "isASuggestedMatch", "isASuggestedMatch[method] ccE.getExpenseCategory() "+ccE.getExpenseCategory());
                Logger.logMessage(logTag, "isASuggestedMatch", "isASuggestedMatch[method] cashE.getExpenseCategory() "+cashE.getExpenseCategory());
                if (ccE.getExpenseCategory() != null && cashE.getExpenseCategory() != null && ccE.getExpenseCategory().equals(cashE.getExpenseCategory())) { // same category on both expenses
                    // When both categories are set and equal, merchant, cost center, project,
                    // task, employee, org code and approval date are filled from the cash expense;
                    // when they differ, only the merchant is.
                    if(ccE.getMerchant()==null || (ccE.getMerchant()!=null && ccE.getMerchant().length()<1)){
                        ccE.setMerchant(cashE.getMerchant());
                    }
                    Logger.logMessage(logTag, "isASuggestedMatch", "isASuggestedMatch[method] cashE.getMerchant()1 " + cashE.getMerchant());
                    Logger.logMessage(logTag, "isASuggestedMatch", "isASuggestedMatch[method] ccE.getMerchant()1 " + ccE.getMerchant());
                    if(ccE.getCostCenter()==null || (ccE.getCostCenter()!=null && ccE.getCostCenter().length()<1)){
                        ccE.setCostCenter(cashE.getCostCenter());
                    }
                    if(ccE.getProjectNumber()==null || (ccE.getProjectNumber()!=null && ccE.getProjectNumber().length()<1)){
                        ccE.setProjectNumber(cashE.getProjectNumber());
                    }
                    if(ccE.getTaskNumber()==null || (ccE.getTaskNumber()!=null && ccE.getTaskNumber().length()<1)){
                        ccE.setTaskNumber(cashE.getTaskNumber());
                    }
                    if(ccE.getEmployeeId()==null || (ccE.getEmployeeId()!=null && ccE.getEmployeeId().length()<1)){
                        ccE.setEmployeeId(cashE.getEmployeeId());
                    }
                    if(ccE.getOrgCode()==null || (ccE.getOrgCode()!=null && ccE.getOrgCode().length()<1)){
                        ccE.setOrgCode(cashE.getOrgCode());
                    }
                    if(ccE.getApprovalDate()==null || (ccE.getApprovalDate()!=null && ccE.getApprovalDate().toString().length()<1)){
                        ccE.setApprovalDate(cashE.getApprovalDate());
                    }
                    ccE.setAttendees(cashE.getPolicyLines());
                } else { // categories differ
                    if(ccE.getMerchant()==null || (ccE.getMerchant()!=null && ccE.getMerchant().length()<1)){
                        ccE.setMerchant(cashE.getMerchant());
                        Logger.logMessage(logTag, "isASuggestedMatch", "isASuggestedMatch[method] ccE.getMerchant()2 " + ccE.getMerchant());
                    }
                    Logger.logMessage(logTag, "isASuggestedMatch", "isASuggestedMatch[method] ccE.getMerchant()3 " + ccE.getMerchant());
                }
                ccE.setApprovalLines(cashE.getAttachments());
                break;
            }
        }

        // Card row 17, cash row 42 gives
        // "EXPENSE_SUGGESTEDMATCHESUI_MATCHING_EDITEXPENSEUIEXM_PIPELINE_DELIMITER", then the
        // JSON, then the delimiter and 17, then the delimiter and 42. The JSON is joined in
        // through its string form.
        String expenseDataJSON = "EXPENSE_SUGGESTEDMATCHESUI_MATCHING_EDITEXPENSEUIEXM_PIPELINE_DELIMITER" + (new ExpenseJsonSerializer()).toJsonObject(ccE) + "EXM_PIPELINE_DELIMITER" + ccE.getRowId() + "EXM_PIPELINE_DELIMITER" + selectedExpRowId;
        Logger.logMessage(logTag, "isASuggestedMatch", "SUGGESTED_MATCHES_EXPENSE_UI_FEATURE_IDENTIFIER_matched ccExpenseRowId:" + ccE.getRowId() + " matchedCashRowID:" + selectedExpRowId);
        ExpensesAppCordovaPlugin cordova = new ExpensesAppCordovaPlugin();
        Intent intent = new Intent();
        intent.putExtra("DataObjectJSON", expenseDataJSON);
        cordova.onActivityResult(RESULT_OK, intent);

        Logger.logMessage(logTag, "isASuggestedMatch", "End");
    }

    /**
     * Overrides Activity.recreate so it only rebuilds the list fragments in place instead of
     * restarting the activity, which keeps the selected flags and the display lists.
     */
    @Override
    public void recreate(){
        Logger.logMessage(logTag, "recreate", "Start");
        createViewControllerFragments();
        Logger.logMessage(logTag, "recreate", "End");

    }


}
