/*
 * Drives one list screen whose content depends on a mode number that onResume reads from the
 * starting intent. createViewControllerFragments adds the toolbar, action sheet and progress
 * fragments once, then removes and rebuilds one list fragment for each collection that
 * createFieldDataObjectsArrayList builds from ExpenseRepository. User actions come back as local
 * broadcasts, which onBroadcastMessage splits on the delimiter and routes to the toolbar, action
 * sheet, pull-down, tap or swipe handlers. Those handlers either start another screen or hand an
 * event string to the plugin through sendToPlugin, which first records in AppState where the reply
 * should go. The receiver is registered in onResume and removed in onPause.
 */
package com.oracle.expenses;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.attachments.ImageUtils;
import app.attrs.AppState;
import app.attrs.FieldDataList;
import app.attrs.Logger;
import app.rules.ExpenseFieldRules;
import com.oracle.Expenses.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list screen of the classic layout. IntentOriginActivity picks the list:
 * 50005 unreported expenses, 50010 expenses to upload, 50015 saved reports and the expenses to put
 * in a new report, 50040 reports to approve, 50045 submitted reports and history lines, 22500 the
 * attendee search results (answered with setResult), 50090 a reply of the plugin. Every change is
 * sent to the plugin as an event string; its reply starts this screen again with fresh lists.
 */
public class ListViewController extends ExpensesBaseActivity {

    /**
     * Separator between the parts of every event string, swipe button spec and transfer string
     * that this screen builds or parses.
     */
    private static final String DELIM = "EXM_PIPELINE_DELIMITER";
    private String logTag = "ListViewController";
    /**
     * Current mode. It starts as the unreported expenses list and changes only in onResume and
     * handlePluginReply.
     */
    private int originActivity = 50005;
    /**
     * The action identifier that sendToPlugin records in AppState for the plugin's reply.
     */
    private int targetIdentifier = 55005;
    /** Report row id the selected expenses are added to; 0 starts a new report. */
    private String reportRowId = "0";
    /**
     * Makes the one-time setup run once, so repeated resumes do not add a second toolbar, action
     * sheet or progress fragment.
     */
    private boolean fragmentsCreated = false;
    private Fragment imageScreenFragment = null;
    private Fragment progressFragment = null;
    /**
     * Labels of the action sheet, in the order that onBroadcastMessage uses to map a tapped field
     * back to a label.
     */
    private ArrayList<String> actionLabels = new ArrayList<String>(0);
    private int[] actionIcons = new int[0];
    /**
     * Row ids picked in the submit list, in the order they were picked; openReport clears them.
     */
    private ArrayList<String> selectedRowIds = new ArrayList<String>(0);
    /**
     * List descriptors currently shown. Each one's FragmentIdentifier is the tag of its fragment,
     * so the next rebuild can find and remove that fragment.
     */
    private ArrayList<FieldDataList> listFields = new ArrayList<FieldDataList>(0);
    /**
     * Notes from the last 55145 reply, kept so that any later rebuild in mode 50090 shows them
     * again.
     */
    private ArrayList<DataObject> approvalNotes = new ArrayList<DataObject>(0);

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any missing id arrives as -1, and a missing EventData arrives as null, which
            // onBroadcastMessage treats as having no parts.
            onBroadcastMessage(intent.getIntExtra("FieldIdentifier", -1), intent.getIntExtra("FragmentIdentifier", -1),
                    intent.getIntExtra("ParentFieldIdentifier", -1), intent.getIntExtra("ParentFragmentIdentifier", -1),
                    intent.getIntExtra("FieldFactoryIdentifier", -1), intent.getStringExtra("EventData"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list_view_controller);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the new intent, so the onResume that follows reads the new mode instead of the one
        // this screen first started with.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The plugin sends its replies to the screen whose identifier is current (28000: this list).
        AppState.getInstance().setCurrentViewIdentifier(28000);
        Intent intent = getIntent();
        int origin = intent.getIntExtra("IntentOriginActivity", -1);
        if (origin == 50090) {
            handlePluginReply(intent);
        } else if (origin != -1) {
            // Without an IntentTargetIdentifier extra, the current target is kept.
            targetIdentifier = intent.getIntExtra("IntentTargetIdentifier", targetIdentifier);
            // The approval notes (55145) show once the plugin's reply brings them.
            originActivity = targetIdentifier == 55145 ? 50090 : origin;
            String captured = intent.getStringExtra("ListViewControllerCapturedData");
            reportRowId = captured != null ? captured : "0";
        }
        // A plain resume keeps the mode; the lists are rebuilt from the repository every time.
        intent.putExtra("IntentOriginActivity", -1);
        // Registered on each resume and removed in onPause, so broadcasts are handled only while
        // the screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("expenses_field_factory_adapter_events"));
        // Runs on every resume, so coming back from a detail screen shows the repository's current
        // rows.
        createViewControllerFragments();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the current screen in AppState while this one is paused.
        AppState.getInstance().setCurrentViewIdentifier(-1);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    /**
     * Sets the mode from a plugin reply. Approval and upload replies switch to their own lists and
     * show a toast, and a reply aimed at 55145 loads the approval notes. Any other reply keeps the
     * present mode.
     */
    private void handlePluginReply(Intent intent) {
        String action = intent.getStringExtra("IntentAction");
        if ("SHOW_APPROVALS_UI".equals(action)) {
            originActivity = 50040;
            targetIdentifier = 55035;
            // Any status other than SUCCESS, including a missing one, shows the error toast.
            if (!"SUCCESS".equals(intent.getStringExtra("ApprovalStatus"))) {
                Toast.makeText(this, R.string.alert_label_error_approving_reports, Toast.LENGTH_LONG).show();
            }
        } else if ("SHOW_UPLOAD_UI".equals(action)) {
            // One "rowid:status:message" part per expense; "S" marks an uploaded one.
            originActivity = 50010;
            targetIdentifier = 55065;
            String transfer = intent.getStringExtra("IntentTransferData");
            int uploaded = 0;
            // For example, the parts "7:S:ok" and "8:E:x" count one upload. A missing transfer
            // string splits into one empty part and counts zero.
            for (String part : (transfer != null ? transfer : "").split(DELIM)) {
                if (part.contains(":S:")) {
                    uploaded++;
                }
            }
            // The count is placed into the localized message.
            Toast.makeText(this, ExpenseUtils.fillPlaceholder(getResources().getString(R.string.alert_label_expenses_uploaded), "" + uploaded), Toast.LENGTH_LONG).show();
        } else if (intent.getIntExtra("IntentTargetIdentifier", -1) == 55145) {
            originActivity = 50090;
            targetIdentifier = 55145;
            approvalNotes = approvalNotes(intent.getStringExtra("IntentTransferData"));
        }
    }

    /** The notes of the server's answer (its items), each shown as approver, date and text. */
    private static ArrayList<DataObject> approvalNotes(String json) {
        ArrayList<DataObject> notes = new ArrayList<DataObject>(0);
        try {
            // Any failure, such as null or malformed text or a missing items array, is logged, and
            // the notes read up to that point are still returned.
            org.json.JSONArray items = new org.json.JSONObject(json).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                ExpenseReference note = new ExpenseReference();
                // The author, date and text travel in the label, code and description of an
                // ExpenseReference. optString gives an empty string for a missing key.
                note.setLabel(items.getJSONObject(i).optString("CreatedBy"));
                note.setCode(items.getJSONObject(i).optString("CreationDate"));
                note.setDescription(items.getJSONObject(i).optString("NoteText"));
                notes.add(note);
            }
        } catch (Exception e) {
            Logger.logException("ListViewController", "approvalNotes", e);
        }
        return notes;
    }

    private String titleForMode() {
        // Modes 50005 and 50090 and any unknown mode get the generic expenses title.
        switch (originActivity) {
            case 50010: return getResources().getString(R.string.image_action_button_label_upload);
            case 50015: return getResources().getString(R.string.toolbar_title_submit_report);
            case 50040: return getResources().getString(R.string.toolbar_title_approve_report);
            case 50045: return getResources().getString(R.string.toolbar_title_view_report);
            case 22500: return getResources().getString(R.string.toolbar_title_search);
            case 50090: return getResources().getString(R.string.field_label_approval_notes);
            default: return getResources().getString(R.string.generic_label_expenses);
        }
    }

    /** Adds the toolbar, action sheet and progress fragments once, then rebuilds the lists. */
    public void createViewControllerFragments() {
        if (!fragmentsCreated) {
            fragmentsCreated = true;
            // Only the submit mode (with Create) and the upload mode (with Upload) get a right
            // text button, and the unreported list gets the actions icon. Since this block runs
            // once, the toolbar reflects the mode at the first resume.
            String rightTitle = (originActivity == 50015 || originActivity == 50010) ? getResources().getString(
                    originActivity == 50015 ? R.string.toolbar_action_label_create : R.string.image_action_button_label_upload) : null;
            int rightImage = (originActivity == 50005) ? R.mipmap.ic_actions_icon : 0;
            Fragment toolbar = addToolbarFragment(titleForMode(), getResources().getString(R.string.toolbar_action_label_back), 0, rightTitle, rightImage);
            if (toolbar != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_list_view_controller_toolbar_holder_inner_linear_layout, toolbar, "6500").commit();
            }
            actionLabels = ImageUtils.getCreateActionLabels(this);
            actionIcons = ImageUtils.getUploadActionIcons();
            imageScreenFragment = createImageScreenFragment(-1, 6500, actionLabels, actionIcons, false);
            if (imageScreenFragment != null) {
                // The action sheet starts hidden. Field 6525 shows it, and any selection on it
                // hides it again.
                getFragmentManager().beginTransaction().add(R.id.activity_list_view_controller_image_screen_holder_inner_linear_layout, imageScreenFragment, "6700").hide(imageScreenFragment).commit();
            }
            progressFragment = createProgressBarDialogFragment(-1, -1);
            if (progressFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_list_view_controller_progress_bar_holder_inner_linear_layout, progressFragment, "5800").commit();
            }
        }
        // Every rebuild hides the progress dialog that sendToPlugin shows.
        toggleProgressBarDialogVisibility(progressFragment, false);
        // The old lists are removed by their tags before listFields is replaced, because those
        // tags come from the old descriptors.
        for (FieldDataList fdl : listFields) {
            androidx.fragment.app.Fragment old = getSupportFragmentManager().findFragmentByTag(fdl.get(0).getBaseProperty("FragmentIdentifier").toString());
            if (old != null) {
                // commitNow finishes the removal before new fragments with the same tags are added
                // below.
                getSupportFragmentManager().beginTransaction().remove(old).commitNow();
            }
        }
        createFieldDataObjectsArrayList();
        for (FieldDataList fdl : listFields) {
            // Fragments are added in listFields order, so the first list built appears first.
            androidx.fragment.app.Fragment list = new FieldFactoryFragments(this, fdl).getSupportFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.activity_list_view_controller_fragment_holder_inner_linear_layout,
                    list, fdl.get(0).getBaseProperty("FragmentIdentifier").toString()).commitNow();
        }
    }

    /** One list per shown collection, each with the swipe buttons its rows allow. */
    public void createFieldDataObjectsArrayList() {
        listFields = new ArrayList<FieldDataList>(0);
        ExpenseRepository repository = ExpenseRepository.getInstance();
        // Mode 50010 shows the same expense list, with the same swipes, as 50005 under id 55005.
        switch (originActivity) {
            case 50005:
            case 50010:
                addList(55005, repository.getExpenses(), swipes(R.string.generic_label_personal_expense, "EXPENSE_LIST_CHANGE_TO_PERSONAL_ACTION", "LIST_SWIPE_RIGHT",
                        R.string.generic_label_business_expense, "EXPENSE_LIST_CHANGE_TO_BUSINESS_ACTION", "LIST_SWIPE_RIGHT",
                        R.string.generic_label_delete, "LIST_DELETE_ACTION", "LIST_SWIPE_LEFT"), true);
                break;
            case 50015:
                // The submit mode shows the saved reports that are not approval reports first,
                // then the expenses to pick under 55010.
                addList(55015, reports(repository.getExpenseReports(), false), swipes(R.string.generic_label_delete, "LIST_DELETE_ACTION", "LIST_SWIPE_LEFT"), false);
                addList(55010, repository.getExpenses(), new ArrayList<String>(0), false);
                break;
            case 50040:
                addList(55035, reports(repository.getExpenseReports(), true), new ArrayList<String>(0), true);
                break;
            case 50045:
                addList(55050, repository.getExpenseReportHistory(), swipes(R.string.generic_label_delete, "LIST_DELETE_ACTION", "LIST_SWIPE_LEFT"), true);
                addList(55070, repository.getExpensesHistory(), swipes(R.string.generic_label_delete, "LIST_DELETE_ACTION", "LIST_SWIPE_LEFT"), false);
                break;
            case 22500:
                addList(55025, repository.getAttendees(), new ArrayList<String>(0), false);
                break;
            case 50090:
                addList(55145, approvalNotes, new ArrayList<String>(0), false);
                break;
            // An unknown mode shows no list.
            default:
                break;
        }
    }

    /**
     * When approvals is true, keeps the reports whose IsApprovalReport is Y in any case. When it
     * is false, keeps all the others, including those with a null flag. Null rows are skipped.
     */
    private ArrayList<DataObject> reports(ArrayList<DataObject> all, boolean approvals) {
        ArrayList<DataObject> result = new ArrayList<DataObject>(0);
        int size = all != null ? all.size() : 0;
        for (int i = 0; i < size; i++) {
            ExpenseReport report = (ExpenseReport) all.get(i);
            if (report != null && approvals == "Y".equalsIgnoreCase(report.getIsApprovalReport())) {
                result.add(report);
            }
        }
        return result;
    }

    /** Triples of label, action and direction, in the form the list fragment reads. */
    private ArrayList<String> swipes(Object... triples) {
        ArrayList<String> result = new ArrayList<String>(0);
        // The loop condition drops a trailing incomplete triple; for example, seven arguments give
        // two buttons.
        for (int i = 0; i + 2 < triples.length; i += 3) {
            // Each button is label, action, colour and direction joined by the delimiter, with
            // left swipes red and all others blue.
            result.add(getResources().getString((Integer) triples[i]) + DELIM + triples[i + 1] + DELIM
                    + ("LIST_SWIPE_LEFT".equals(triples[i + 2]) ? app.attrs.ColorPalette.alertRed : app.attrs.ColorPalette.blue) + DELIM + triples[i + 2]);
        }
        return result;
    }

    /**
     * Wraps one list in a descriptor holding a single map and shows a null rows list as empty.
     * listId is the id that the pull-down, tap and swipe handlers match against.
     */
    private void addList(int listId, ArrayList<DataObject> rows, ArrayList<String> swipeButtons, boolean pullDown) {
        ArrayList<HashMap> maps = new ArrayList<HashMap>(0);
        maps.add(createListViewDataHashMap(true, true, -1, listId, -1, -1, 5400,
                rows != null ? rows : new ArrayList<DataObject>(0), swipeButtons, "", pullDown, -1));
        createFieldListViewDataObject(maps, listFields);
    }

    /** Sends an event string to the plugin, which hands it to the local handler. */
    private void sendToPlugin(String event) {
        // The progress dialog stays up until the rebuild that follows the reply hides it.
        toggleProgressBarDialogVisibility(progressFragment, true);
        // Where the reply goes if this screen is left meanwhile: this list, with its mode.
        AppState.getInstance().setCordovaInvokedByViewIdentifier(28000);
        AppState.getInstance().setCordovaInvokedByActionIdentifier(targetIdentifier);
        // An event containing PULL_DOWN is recorded as a refresh gesture, and every other event as
        // a tap.
        AppState.getInstance().setCordovaInvokedByGesture(event.contains("PULL_DOWN") ? "PULL_DOWN_TO_REFRESH" : "TAP_ON_THE_ENTRY");
        Intent intent = new Intent();
        intent.putExtra("DataObjectJSON", event);
        // The event goes to the plugin as if it were an activity result with RESULT_OK, under the
        // DataObjectJSON extra.
        new ExpensesAppCordovaPlugin().onActivityResult(RESULT_OK, intent);
    }

    public void onBroadcastMessage(int fieldId, int fragmentId, int parentFieldId, int parentFragmentId, int factoryId, String eventData) {
        Logger.logMessage(logTag, "broadcastMessageReceived", "Field " + fieldId + " Fragment " + fragmentId + " Event " + eventData);
        // A null event gives no parts, so it can only reach the toolbar or pull-down branches.
        String[] parts = eventData != null ? eventData.split(DELIM) : new String[0];
        // Routes by fragment first: 6500 is the toolbar and 6700 the action sheet. Other events
        // are told apart by the shape of their parts.
        if (fragmentId == 6500) {
            if (fieldId == 6510) {
                finish();
            } else if (fieldId == 6520 && originActivity == 50015) {
                openReport(reportRowId, selectedRowIds);
            } else if (fieldId == 6520 && originActivity == 50010) {
                uploadExpenses();
            } else if (fieldId == 6525) {
                getFragmentManager().beginTransaction().show(imageScreenFragment).commit();
            }
        } else if (fragmentId == 6700 && parts.length == 1) {
            getFragmentManager().beginTransaction().hide(imageScreenFragment).commit();
            // The single part is a field number counting down from 6720 in steps of five, ending
            // at the last label. For example, with four labels 6720 gives index 3 and 6705 gives
            // index 0. An index out of range gives an empty action that matches nothing.
            int index = actionLabels.size() - 1 - (6720 - Integer.parseInt(parts[0])) / 5;
            String action = index >= 0 && index < actionLabels.size() ? actionLabels.get(index) : "";
            if (action.equals(getResources().getString(R.string.image_action_button_label_upload))) {
                switchMode(50010, 55065);
            } else if (action.equals(getResources().getString(R.string.image_action_button_label_submit))) {
                switchMode(50015, 55010);
            } else if (action.equals(getResources().getString(R.string.image_action_button_label_add))
                    || action.equals(getResources().getString(R.string.toolbar_action_label_create))) {
                Intent detail = new Intent(this, DetailViewController.class);
                detail.putExtra("IntentOriginActivity", 50035);
                detail.putExtra("DetailViewForMileage", "N");
                startActivity(detail);
            }
        } else if ("PULL_DOWN_TO_REFRESH".equals(eventData)) {
            pullDown(fragmentId);
        } else if (parts.length >= 3 && "LIST_TOUCH_UP_ACTION".equals(parts[2])) {
            onRowTapped(fragmentId, parts[0], parts[1]);
        } else if (parts.length >= 2) {
            onRowSwiped(fragmentId, parts[0], parts[1]);
        }
    }

    private void pullDown(int listId) {
        // Only the expense, approval and submitted report lists refresh. Each event ends in the
        // delimiter with no payload, and a pull-down on any other list sends nothing.
        if (listId == 55005) {
            sendToPlugin("EXPENSE_LISTVIEWUI_PULL_DOWN_LISTVIEWUI" + DELIM);
        } else if (listId == 55035) {
            sendToPlugin("REPORTS_APPROVAL_REPORTSUI_PULL_DOWN_APPROVAL_REPORTSUI" + DELIM);
        } else if (listId == 55050) {
            sendToPlugin("REPORTS_SUBMITTED_REPORTSUI_PULL_DOWN_SUBMITTED_REPORTSUI" + DELIM);
        }
    }

    private void onRowTapped(int listId, String rowId, String position) {
        switch (listId) {
            case 55005: {
                Intent detail = new Intent(this, DetailViewController.class);
                detail.putExtra("IntentOriginActivity", 50005);
                // The detail screen receives three delimited parts, with the row id in the middle.
                detail.putExtra("ListViewControllerCapturedData", "0" + DELIM + rowId + DELIM + "-1");
                startActivity(detail);
                break;
            }
            case 55010:
                // Rows of the submit list are picked and unpicked for the new report.
                if (!selectedRowIds.remove(rowId)) {
                    selectedRowIds.add(rowId);
                }
                Toast.makeText(this, selectedRowIds.size() + " " + getResources().getString(R.string.generic_label_selected), Toast.LENGTH_SHORT).show();
                break;
            case 55015:
                // A saved report opens with no newly picked lines.
                openReport(rowId, new ArrayList<String>(0));
                break;
            case 55070: {
                // A history line opens read-only, as a line of a history report does.
                Intent line = new Intent(this, DetailViewController.class);
                line.putExtra("IntentOriginActivity", 50045);
                line.putExtra("IntentTargetIdentifier", 55070);
                line.putExtra("ListViewControllerCapturedData", rowId + DELIM + "-1");
                line.putExtra("ViewInHistoryMode", "Y");
                startActivity(line);
                break;
            }
            case 55035:
            case 55050: {
                Intent report = new Intent(this, ReportViewController.class);
                report.putExtra("IntentOriginActivity", listId == 55035 ? 50040 : 50045);
                report.putExtra("ListViewControllerCapturedData", rowId);
                startActivity(report);
                break;
            }
            case 55025: {
                ArrayList<DataObject> attendees = ExpenseRepository.getInstance().getAttendees();
                int size = attendees != null ? attendees.size() : 0;
                // The position indexes the repository's attendee list, and text that is not a
                // number makes parseInt throw. An index out of range finishes with no result, so
                // the caller gets the default canceled result.
                int index = Integer.parseInt(position);
                if (index >= 0 && index < size) {
                    Intent result = new Intent();
                    result.putExtra("AccessoryViewResponseData", (ExpenseAttendee) attendees.get(index));
                    setResult(RESULT_OK, result);
                }
                finish();
                break;
            }
            default:
                break;
        }
    }

    private void onRowSwiped(int listId, String rowId, String action) {
        if (listId == 55005 && "EXPENSE_LIST_CHANGE_TO_PERSONAL_ACTION".equals(action)) {
            sendToPlugin("EXPENSE_LISTVIEWUI_PERSONAL_LISTVIEWUI" + DELIM + rowId);
        } else if (listId == 55005 && "EXPENSE_LIST_CHANGE_TO_BUSINESS_ACTION".equals(action)) {
            sendToPlugin("EXPENSE_LISTVIEWUI_BUSINESS_LISTVIEWUI" + DELIM + rowId);
        } else if ("LIST_DELETE_ACTION".equals(action)) {
            // The handler's reply to a delete carries no rows, so the row also leaves the shown list here.
            ExpenseRepository repository = ExpenseRepository.getInstance();
            if (listId == 55005) {
                removeRow(repository.getExpenses(), rowId);
                sendToPlugin("EXPENSE_LISTVIEWUI_DELETE_LISTVIEWUI" + DELIM + rowId);
            } else if (listId == 55015) {
                removeRow(repository.getExpenseReports(), rowId);
                sendToPlugin("REPORTS_SUBMITTABLE_REPORTSUI_DELETE_SUBMITTABLE_REPORTSUI" + DELIM + rowId);
            } else if (listId == 55050) {
                removeRow(repository.getExpenseReportHistory(), rowId);
                sendToPlugin("REPORTS_SUBMITTED_REPORTSUI_DELETE_SUBMITTED_REPORTSUI" + DELIM + rowId);
            } else if (listId == 55070) {
                removeRow(repository.getExpensesHistory(), rowId);
                sendToPlugin("EXPENSE_UPLOADED_HISTORY_LISTVIEWUI_DELETE_LISTVIEWHISTORYUI" + DELIM + rowId);
            }
            // The rebuild runs for any delete action, even on a list with no branch above.
            createViewControllerFragments();
        }
    }

    /** Drops the expense (by its row id) or report (by its report row id) from a repository list. */
    private void removeRow(ArrayList<DataObject> rows, String rowId) {
        // Walks backwards so that a removal does not shift rows still to be checked. Every
        // matching row is removed, duplicates included.
        for (int i = rows != null ? rows.size() - 1 : -1; i >= 0; i--) {
            DataObject row = rows.get(i);
            // Rows of any other type get -1 and match only a row id of "-1".
            long id = row instanceof ExpenseReport ? ((ExpenseReport) row).getReportRowId() : row instanceof Expense ? ((Expense) row).getCountX() : -1;
            if (rowId.equals("" + id)) {
                rows.remove(i);
            }
        }
    }

    /** Opens the report screen on a saved report, or on a new one holding the picked expenses. */
    private void openReport(String rowId, ArrayList<String> expenseRowIds) {
        Intent report = new Intent(this, ReportViewController.class);
        report.putExtra("IntentOriginActivity", 50015);
        report.putExtra("ListViewControllerCapturedData", rowId);
        // Picked ids are joined with colons; for example, [4, 7] gives "4:7" and no picks give an
        // empty string.
        report.putExtra("IntentTransferData", String.join(":", expenseRowIds));
        // A report screen already open (adding more lines to it) takes the picked lines itself.
        report.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(report);
        // Clears the picks and closes this list.
        selectedRowIds.clear();
        finish();
    }

    /** Sends every listed expense to the upload handler, one JSON object each. */
    private void uploadExpenses() {
        ArrayList<DataObject> expenses = ExpenseRepository.getInstance().getExpenses();
        int size = expenses != null ? expenses.size() : 0;
        // With no expenses nothing is sent, so the progress dialog stays hidden.
        if (size == 0) {
            return;
        }
        ExpenseJsonSerializer serializer = new ExpenseJsonSerializer();
        StringBuilder event = new StringBuilder("EXPENSE_UPLOADUI_UPLOAD_UPLOADUI");
        for (int i = 0; i < size; i++) {
            // Each expense's JSON follows its own delimiter; for example, two expenses give
            // action, delimiter, JSON, delimiter, JSON.
            event.append(DELIM).append(serializer.toJsonObject(expenses.get(i)));
        }
        sendToPlugin(event.toString());
    }

    private void switchMode(int origin, int target) {
        // The receiving instance reads both extras in its onResume and rebuilds for the new mode.
        Intent intent = new Intent(this, ListViewController.class);
        intent.putExtra("IntentOriginActivity", origin);
        intent.putExtra("IntentTargetIdentifier", target);
        startActivity(intent);
    }
}
