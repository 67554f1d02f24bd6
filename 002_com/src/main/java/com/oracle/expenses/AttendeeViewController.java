/*
 * Runs the screen that adds, edits or shows one attendee of an expense line. onResume reads the
 * server version from the first profile entry and the enabled fields from the expense's data
 * capture rule. It then registers the receiver and rebuilds every field fragment from
 * currentAttendee. Each broadcast from a field, picker or toolbar fragment goes through
 * onFieldEvent. That method writes text into the working copy, opens and closes the picker, starts
 * the search screens, or calls validateAndSave. validateAndSave picks a path from edit mode and
 * the sign of the server version, writes into AppState's shared attendee list, and may start an
 * RxJava duplicate check whose callbacks close the screen. The nested EmailLovAdapter gives
 * LOVViewController its query, rows and filtering for the employee email lookup.
 */
package com.oracle.expenses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.ItemLabels;
import app.adapters.SelectableListAdapter;
import app.attendee.AttendeeUtils;
import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.ExpenseValidator;
import app.attrs.FieldDataList;
import app.attrs.Logger;
import app.expenses.network.NetworkUtils;

import com.google.android.material.snackbar.Snackbar;
import com.oracle.Expenses.R;
import com.oracle.expenses.search.LOVViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding, editing or viewing one expense attendee. Field fragments send events to
 * broadcastReceiver, which hands them to onFieldEvent. Edits collect in currentAttendee and reach
 * AppState's attendee list only through validateAndSave or the duplicate-check callbacks.
 */
public class AttendeeViewController extends ExpensesBaseActivity {
  /**
   * Tag passed to the activity's Logger calls. The nested adapter logs under its own literal tag
   * instead.
   */
  private final String TAG = "AttendeeViewController";

  /**
   * Root layout of the screen. onCreate paints it white; nothing else here touches it.
   */
  private RelativeLayout containerLayout;
  /**
   * Labels shown by the picker. The type or title handler in onFieldEvent rebuilds them each time
   * it opens the picker, and selectedPickerIndex is an index into this list.
   */
  private ArrayList<String> pickerEntries = new ArrayList<String>(0);
  private ArrayList<DataObject> pickerEntryValues = new ArrayList<DataObject>(0);
  /**
   * The three button titles for the picker (cancel, header, OK) from createPickerButtonTitles.
   * They are sent to the picker fragment together with the entries.
   */
  private ArrayList<String> pickerOptions = new ArrayList<String>(0);
  /**
   * One FieldDataList per fragment, in screen order. The FragmentIdentifier of each list's first
   * element becomes the fragment tag, and those tags are how the old fragments are found and
   * removed before each rebuild.
   */
  private ArrayList<FieldDataList> fieldGroups = new ArrayList<FieldDataList>(0);

  /**
   * onFieldEvent stores the event's field identifier here and the fragment identifier in
   * pickerFieldIdentifier. The cancel, OK and select branches test pickerFieldIdentifier against
   * the type (22515) and title (22510) fragments.
   */
  private int pickerFragmentIdentifier;
  private int pickerFieldIdentifier;
  /**
   * Index of the highlighted picker entry, or -1 for none. Hiding the picker resets it to -1, and
   * an unparsable selection event also gives -1.
   */
  private int selectedPickerIndex = -1;

  /**
   * 0 when the first intent part equals "EMPLOYEE", otherwise 1. It chooses between the two layout
   * branches in createFieldDataObjectsArrayList and is sent as the search mode digit.
   */
  private int attendeeMode = 0;
  /**
   * Index into AppState's attendee list of the attendee being edited. It stays -1 when adding,
   * and several branches test for that value.
   */
  private int attendeeRowId = -1;
  /**
   * When either view flag is set, fields are built read-only, the toolbar gets no right action,
   * and the title becomes the view title.
   */
  private boolean viewInHistoryMode = false;
  private boolean viewInApprovalMode = false;
  /**
   * Guards the one-time creation of the toolbar and picker fragments in
   * createViewControllerFragments. Later rebuilds only swap the field fragments.
   */
  private boolean accessoryFragmentsLoaded = false;
  /**
   * Picker state that survives the fragment rebuilds. createViewControllerFragments reapplies it,
   * and a selection sets it true before recreate so that the picker stays open.
   */
  private boolean pickerVisible = false;
  /**
   * Set when a field has just filled pickerEntries. togglePickerVisibility pushes the entries to
   * the picker fragment only while this is set, then clears it.
   */
  private boolean pickerNeedsRender = false;

  /**
   * True only when the row id from the intent indexes an existing stored attendee. A parsed row
   * that is out of range leaves add mode with attendeeRowId still set.
   */
  private boolean isEditMode = false;
  /**
   * Set by updateMessagesFragment after it adds warning fragments. The next
   * createFieldDataObjectsArrayList clears it and computes no warning rows in that pass.
   */
  private boolean sectionSeparatorPending = false;

  /**
   * Set by computeEnabledAttendeeFields when the matching rule field is ENABLED or REQUIRED. These
   * flags are only ever set to true here. Together with non-null values, they decide which
   * optional rows appear for a negative server version.
   */
  private boolean typeFieldEnabled;
  private boolean nameFieldEnabled;
  private boolean titleFieldEnabled;
  private boolean taxIdFieldEnabled;
  private boolean companyNameFieldEnabled;
  private boolean companyAddressFieldEnabled;

  /**
   * Working copy that every field event writes into. In edit mode it is a copy of the stored row,
   * so the stored row stays unchanged until a save path calls setAttendeeAt. Cancel and a
   * successful save set it to null before finish.
   */
  private ExpenseAttendee currentAttendee;
  /**
   * The DataCaptureGroup whose rule id equals the expense line number. It is found in
   * computeEnabledAttendeeFields, or on first build when that method did not run, and it maps type
   * codes to prompts.
   */
  private DataCaptureGroup currentDataCaptureRule;
  /**
   * Expense passed in under "DetailViewControllerCapturedData". It may be null, and every use
   * outside computeEnabledAttendeeFields is guarded for that.
   */
  private Expense currentExpense;
  /**
   * First profile entry read in onResume. It is only used here to get the server version string.
   */
  private ExpenseProfile currentReport;

  /**
   * True when editing a stored attendee whose type is "Employee". It makes the type, name and
   * email fields read-only and removes the save or search action from the toolbar.
   */
  private boolean isEmployeeAttendee = false;

  private String screenTitle = null;
  /**
   * previousTitle is the title confirmed by the picker's OK, which Cancel restores. pickedTitle is
   * the last title tapped, and OK promotes it to previousTitle.
   */
  private String previousTitle = null;
  private String pickedTitle = null;
  /**
   * Same pair for the attendee type: selectedType is confirmed by OK and restored by Cancel, and
   * pickedType is the last type tapped.
   */
  private String selectedType = null;
  private String pickedType;

  /**
   * The parsed server version of the first profile entry. Its sign selects the layout and the
   * save path: positive, negative, or zero (the default when there is no profile).
   */
  private double serverVersionNumber = 0.0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Logger.logMessage(TAG, "onCreate", "Start");
    /*Call the Superclass onCreate method*/
    super.onCreate(savedInstanceState);
    /*Remove default titlebar*/
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    /*Set the content layout for the Controller*/
    setContentView(R.layout.activity_attendee_view_controller);

    // Start as a blank attendee. Only a valid row id below replaces this with a copy of a stored
    // one.
    currentAttendee = new ExpenseAttendee("ExpAttendee");
    currentExpense = (Expense) this.getIntent().getParcelableExtra("DetailViewControllerCapturedData");

    containerLayout = (RelativeLayout) this.findViewById(R.id.activity_attendee_view_controller_container_relative_layout);
    containerLayout.setBackgroundColor(ColorPalette.white);

    Intent mIntent = this.getIntent();
    String receivedIntentExtras = mIntent.getStringExtra("IntentTransferData");
    // The literal "EXMNULL" is what this method writes back into the intent below, so an intent
    // that has already been read counts as add mode.
    if (receivedIntentExtras != null && !"EXMNULL".equals(receivedIntentExtras)) {
      // Example: "EMPLOYEE", the delimiter, then "2" gives mode 0. If at least three attendees are
      // stored, it also gives an edit of a copy of row 2. Any first part other than "EMPLOYEE"
      // gives mode 1.
      String[] intentExtras = receivedIntentExtras.split("EXM_PIPELINE_DELIMITER");
      /*
       * intentExtras[0] holds the Attendee Mode
       * intentExtras[1] holds the Row Id of the Attendee, if we are in Edit Mode
       * */
      if (intentExtras.length == 0) {
        attendeeMode = 0;
        this.isEditMode = false;
      } else if (intentExtras.length == 1) {
        this.isEditMode = false;
        attendeeMode = "EMPLOYEE".equals(intentExtras[0]) ? 0 : 1;
      } else if (intentExtras.length == 2) {
        attendeeMode = "EMPLOYEE".equals(intentExtras[0]) ? 0 : 1;
        try {
          attendeeRowId = Integer.parseInt(intentExtras[1]);
          int cachedReferences = AppState.getInstance().getAttendees() != null ? AppState.getInstance().getAttendees().size() : 0;
          // Only a row inside the stored list turns on edit mode. For example, with 2 stored
          // attendees, row 2 stays in add mode.
          if (cachedReferences > attendeeRowId && attendeeRowId != -1) {
            // Copied so that Cancel, or a failed validation that closes nothing, leaves AppState's
            // row as it was until a save path writes it.
            currentAttendee = ExpenseAttendee.copy((ExpenseAttendee) AppState.getInstance().getAttendees().get(attendeeRowId));
            this.isEditMode = true;
            this.isEmployeeAttendee = "Employee".equals(currentAttendee.getAttendeeType());
          }
        } catch (NumberFormatException numberFormatException) {
          this.isEditMode = false;
          Logger.logException(TAG, "onCreate", numberFormatException);
        }
      }
    }

    // Read again here and kept. A null expense skips the row number link and, in onResume, the
    // rule lookup.
    Expense capturedData = (Expense) mIntent.getParcelableExtra("DetailViewControllerCapturedData");
    this.currentExpense = capturedData;
    if (this.currentExpense != null) {
      // Ties the attendee to the expense line. computeEnabledAttendeeFields uses the same line
      // number as the data capture rule id.
      currentAttendee.setRowNumber(this.currentExpense.getLineNumber());
      Logger.logMessage(TAG, "onCreate", "currentExpense.amount " + currentExpense.getAllowedAmount());
    }
    String option = mIntent.getStringExtra("ViewInHistoryMode");
    if ("Y".equals(option)) {
      viewInHistoryMode = true;
    }
    String optionApproveMode = mIntent.getStringExtra("ViewInApprovalMode");
    if ("Y".equals(optionApproveMode)) {
      viewInApprovalMode = true;
    }
    // Clear the view flags and mode data on this intent object, so any later read of it finds
    // neither view flag set and the "EXMNULL" add marker.
    mIntent.putExtra("ViewInHistoryMode", "");
    mIntent.putExtra("ViewInApprovalMode", "");
    mIntent.putExtra("IntentTransferData", "EXMNULL");

    // History or approval mode always shows the view title. Otherwise the title depends on
    // isEditMode: add when false, edit when true.
    screenTitle = (!viewInHistoryMode && !viewInApprovalMode) ? !isEditMode ?
        getResources().getString(R.string.toolbar_title_add_attendee) : getResources().getString(R.string.toolbar_title_edit_attendee)
        : getResources().getString(R.string.toolbar_title_view_attendee);

    Logger.logMessage(TAG, "onCreate", "End");
  }

  @Override
  protected void onDestroy() {
    Logger.logMessage(TAG, "onDestroy", "Start");
    super.onDestroy();
    // onPause has already unregistered the receiver. LocalBroadcastManager ignores an unregister
    // of a receiver it does not hold, so this second call does no harm.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    Logger.logMessage(TAG, "onDestroy", "End");
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Logger.logMessage(TAG, "onNewIntent", "Start");
    /*Method call to handle the new intent*/
    setIntent(intent);
    Logger.logMessage(TAG, "onNewIntent", "End");
  }

  /**
   * Called when activity being paused.
   */
  @Override
  protected void onPause() {
    Logger.logMessage(TAG, "onPause", "Start");
    super.onPause();
    // Clears the view identifier that onResume set to 22500 while this screen was in front.
    AppState.getInstance().setCurrentViewIdentifier(-1);
    // The receiver is registered only from onResume to onPause, so field events sent while the
    // screen is paused never reach onFieldEvent.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    Logger.logMessage(TAG, "onPause", "End");
  }

  /**
   * Called when the user will focus on the activity
   */
  @Override
  public void onResume() {
    Logger.logMessage(TAG, "onResume", "Start");
    super.onResume();
    /*Instantiate all the variable that are required*/
    ArrayList<DataObject> profileAttributes = ExpenseRepository.getInstance().getProfileAttributes();
    int array = profileAttributes != null ? profileAttributes.size() : 0;
    if (array > 0) {
      this.currentReport = (ExpenseProfile) profileAttributes.get(0);
    }
    String serverVersion = currentReport != null ? currentReport.getServerVersion() : null;
    // Double.valueOf throws NumberFormatException for a non-numeric version, and nothing here
    // catches it. As an example, "-1" gives -1.0 and selects the negative-version layout and save
    // path.
    serverVersionNumber = serverVersion != null ? Double.valueOf(serverVersion).doubleValue() : 0.0;

    // computeEnabledAttendeeFields reads the expense line number without a null check, so it runs
    // only when an expense was passed in.
    if (this.currentExpense != null) {
      computeEnabledAttendeeFields();
    }
    // 22500 is also the origin id this screen passes to ListViewController when it starts the name
    // search.
    AppState.getInstance().setCurrentViewIdentifier(22500);
    // The action string must equal the one the field, picker and toolbar fragments broadcast with,
    // or no event reaches onFieldEvent.
    LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("expenses_field_factory_adapter_events"));
    /*Method call to handle the creation and rendering of Fragments*/
    createViewControllerFragments();

    Logger.logMessage(TAG, "onResume", "End");
  }

  /**
   * Handles the events fired by the Field Factory
   */
  public void onFieldEvent(int fieldIdentifier, int fragmentIdentifier, int caller, int relatedView, int fieldFactoryIdentifier, String eventData) {
    Logger.logMessage(TAG, "broadcastMessageReceived", "Start");
    // Only the toolbar branch uses this. Cancel leaves it true. Save sets it from validateAndSave,
    // or to false when the email lookup is started instead.
    boolean canFinish = true;
    /* Branch the code based on the field identifier that was received */
    if (fieldIdentifier == 1050) {
      // A 5300 cell sending no data runs the picker OK path and hides the picker. The lost-focus
      // marker is turned into null, so the setters below keep the stored value instead of saving
      // the marker.
      if (fieldFactoryIdentifier == 5300 && eventData == null) {
        onPickerOkClicked();
        togglePickerVisibility(false);
      } else if ("EXM_VALUE_EDIT_TEXT_LOST_FOCUS".equals(eventData)) {
        eventData = null;
      }
      // The type row opens the picker. The header is the type label, and the entries depend on the
      // expense's airfare policy.
      if (fragmentIdentifier == 22515) {
        Logger.logMessage(TAG, "broadcastMessageReceived", "Event on Attendee Type Value Field");
        this.pickerOptions = createPickerButtonTitles(getResources().getString(R.string.picker_button_cancel), this.getString(R.string.field_label_attendee_type), getResources()
            .getString(R.string.picker_button_ok));
        this.pickerFragmentIdentifier = fieldIdentifier;
        this.pickerFieldIdentifier = fragmentIdentifier;
        this.pickerNeedsRender = true;
        this.pickerEntries = new ArrayList<String>(0);
        this.pickerEntryValues = new ArrayList<DataObject>(0);
        // With no expense, or with a policy that allows neither kind, the list stays empty and no
        // row can be picked.
        if (this.currentExpense != null && AttendeeUtils.allowsEmployeeAttendees(currentExpense.getAirfarePolicy())) {
          pickerEntries.add("Employee");
        }
        if (this.currentExpense != null && AttendeeUtils.allowsNonEmployeeAttendees(currentExpense.getAirfarePolicy())) {
          pickerEntries.add("Non employee");
        }
        // Iterate over the picker entries
        int array = this.pickerEntries != null ? this.pickerEntries.size() : 0;
        for (int i = 0; i < array; i++) {
          String string = this.pickerEntries.get(i);
          if (string != null && string.equals(currentAttendee.getAttendeeType())) {
            this.selectedPickerIndex = i;
          }
        }
        // Render the Picker
        this.togglePickerVisibility(true);
      } else if (fragmentIdentifier == 22505) {
        Logger.logMessage(TAG, "broadcastMessageReceived", "Event on Name Value Field");
        // A null event means no new text, so the stored name stays as it is. The text branches
        // below follow the same rule.
        if (eventData != null) {
          currentAttendee.setAttendee(eventData);
        }
      } else if (fragmentIdentifier == 22540) {
        Logger.logMessage(TAG, "broadcastMessageReceived", "Event on First Name Value Field");
        if (eventData != null) {
          currentAttendee.setAttendeeFirstName(eventData);
        }
      } else if (fragmentIdentifier == 22545) {
        Logger.logMessage(TAG, "broadcastMessageReceived", "Event on Last Name Value Field");
        if (eventData != null) {
          currentAttendee.setAttendeeLastName(eventData);
        }
      } else if (fragmentIdentifier == 22520) {
        Logger.logMessage(TAG, "broadcastMessageReceived", "Event on Tax ID Value Field");
        if (eventData != null) {
          currentAttendee.setAttendeeTaxId(eventData);
        }
      } else if (fragmentIdentifier == 22510) {
        Logger.logMessage(TAG, "broadcastMessageReceived", "Event on Title Value Field");
        this.pickerOptions = createPickerButtonTitles(getResources().getString(R.string.picker_button_cancel), this.getString(R.string.field_label_attendee_title), getResources()
            .getString(R.string.picker_button_ok));
        this.pickerFragmentIdentifier = fieldIdentifier;
        this.pickerFieldIdentifier = fragmentIdentifier;
        this.pickerNeedsRender = true;
        this.pickerEntries = new ArrayList<String>(0);
        // The title picker always offers these two entries. The current title picks index 0 or 1,
        // and any other title leaves nothing selected.
        pickerEntries.add("Mr.");
        pickerEntries.add("Mrs.");
        if (AppState.getInstance().canProceed()) {
          Logger.logList(TAG, "broadcastMessageReceived", "Picker Entries", pickerEntries);
        }
        selectedPickerIndex = -1;
        if ("Mr.".equals(currentAttendee.getAttendeeTitle())) {
          selectedPickerIndex = 0;
        } else if ("Mrs.".equals(currentAttendee.getAttendeeTitle())) {
          selectedPickerIndex = 1;
        }
        // Render the Picker
        this.togglePickerVisibility(true);
      } else if (fragmentIdentifier == 22525) {
        Logger.logMessage(TAG, "broadcastMessageReceived", "Event on Employer Name Value Field");
        if (eventData != null) {
          currentAttendee.setEmployerName(eventData);
        }
      } else if (fragmentIdentifier == 22530) {
        Logger.logMessage(TAG, "broadcastMessageReceived", "Event on Employer Address Value Field");
        if (eventData != null) {
          currentAttendee.setEmployerAddress(eventData);
        }
      } else if (fragmentIdentifier == 22550) {
        Logger.logMessage(TAG, "broadcastMessageReceived", "Event on EMail ID Value Field");
        if (eventData != null) {
          currentAttendee.setAttendeeEmailId(eventData);
        }
      } else if (fragmentIdentifier == 22555) {
        Logger.logMessage(TAG, "broadcastMessageReceived", "Event on Phone Value Field");
        if (eventData != null) {
          currentAttendee.setAttendeePhone(eventData);
        }
      }
      // When a text value changes while editing a mode 1 attendee whose expense has a non-zero
      // getCountX, the warnings are recomputed and only the message area is refreshed, not the
      // whole layout.
      if (isEditMode && eventData != null && attendeeMode == 1 && this.currentExpense != null && this.currentExpense.getCountX() != 0L) {
        sectionSeparatorPending = false;
        updateMessagesFragment();
      }
    } else if (fieldIdentifier == 2550) {
      if (fragmentIdentifier == 22505) {
        Logger.logMessage(TAG, "broadcastMessageReceived", "Event on Search Icon Field");
        if (eventData != null) {
          String[] result = eventData.split("EXM_PIPELINE_DELIMITER");
          if (result.length == 2) {
            String code = result[0];
            String searchString = result[1];
            // Searches of fewer than three characters are refused with an alert. For example, "ab"
            // (length 2) or the marker alone shows the alert and starts nothing.
            if ("SEARCH_ICON".equals(code) && (searchString == null || "EXMNULL".equals(searchString) || searchString.length() < 3)) {
              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setMessage("\n" + getResources().getString(R.string.alert_label_minimum_length_to_search_is_required) + "\n").setCancelable(false)
                  .setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                  });
              AlertDialog alert = builder.create();
              alert.show();
            } else {
              // The result of request code 55125 is read in onActivityResult, but only while
              // serverVersionNumber is negative.
              Intent attendeeAccessoryViewController = new Intent(this, ListViewController.class);
              attendeeAccessoryViewController.putExtra("IntentOriginActivity", 22500);
              attendeeAccessoryViewController.putExtra("AccessoryViewToolbarCenterText", this.attendeeMode == 0 ? 0 : 1);
              this.startActivityForResult(attendeeAccessoryViewController, 55125);

              // The repository's attendee list is emptied before the search request is passed on.
              ExpenseRepository.getInstance().setAttendees(new ArrayList<>());
              ExpensesAppCordovaPlugin mPlugin = new ExpensesAppCordovaPlugin();
              Intent mIntent = new Intent();
              // Example: mode 1 and text "lee" give "ATTENDEE_SEARCH", delimiter, "1", delimiter,
              // "lee". This is passed to the plugin as DataObjectJSON with RESULT_OK.
              StringBuilder builder = new StringBuilder();
              builder.append("ATTENDEE_SEARCHEXM_PIPELINE_DELIMITER")
                  .append(this.attendeeMode == 0 ? 0 : 1).append("EXM_PIPELINE_DELIMITER").append(searchString);
              String attendeeSearchCode = builder.toString();
              mIntent.putExtra("DataObjectJSON", attendeeSearchCode);
              mPlugin.onActivityResult(Activity.RESULT_OK, mIntent);
            }
            Logger.logMessage(TAG, "broadcastMessageReceived", "Event on Name Value Field searchString:" + searchString);
          }
        }
      }
    } else if (fragmentIdentifier == 6600) {
      if (fieldIdentifier == 6605) {// Handle cancel click on picker
        // Cancel restores the last value confirmed with OK. If OK was never pressed, selectedType
        // or previousTitle is null and the value tapped during this session stays on the attendee.
        if (this.pickerFieldIdentifier == 22515) {
          Logger.logMessage(TAG, "broadcastMessageReceived", "Clicked Cancel on Picker opened for Attendee Type");
          if (selectedType != null) {
            currentAttendee.setAttendeeType(selectedType);
          }
        } else if (pickerFieldIdentifier == 22510) {
          Logger.logMessage(TAG, "broadcastMessageReceived", "Clicked Cancel on Picker opened for Attendee Title");
          if (previousTitle != null) {
            currentAttendee.setAttendeeTitle(previousTitle);
          }
        }
        // Hide the picker and rebuild the screen.
        this.togglePickerVisibility(false);
        // recreate is overridden to rebuild the fragments only. The activity and its fields
        // survive.
        this.recreate();
      } else if (fieldIdentifier == 6610) { // Handle center button click on picker
        Logger.logMessage(TAG, "broadcastMessageReceived", "Clicked Center Button");
        this.togglePickerVisibility(false);
        // Handle ok click on picker
      } else if (fieldIdentifier == 6615) {
        this.onPickerOkClicked();
        // Handle entry selection on picker
      } else if (fieldIdentifier == 6620) {
        // The event data is the entry index as text; for example, "1" picks the second entry.
        // Unparsable data gives -1, and the type or title below is left unchanged.
        this.selectedPickerIndex = -1;
        try {
          this.selectedPickerIndex = Integer.parseInt(eventData);
        } catch (final NumberFormatException e) {
          this.selectedPickerIndex = -1;
          Logger.logException(TAG, "broadcastMessageReceived", e);
        }
        if (pickerFieldIdentifier == 22515) {
          Logger.logMessage(TAG, "broadcastMessageReceived", "Selected an Item on Picker opened for Attendee Type");
          if (selectedPickerIndex != -1 && this.pickerEntries.size() > selectedPickerIndex) {
            String option = pickerEntries.get(selectedPickerIndex);
            // Remembered so that OK can make this type the one Cancel restores.
            pickedType = option;
            currentAttendee.setAttendeeType(option);
            // The toolbar is rebuilt because the right action reads the type: a search label for
            // "Employee" under isBelow21C, save otherwise.
            this.updateToolbar(false);
          }
        } else if (pickerFieldIdentifier == 22510) {
          Logger.logMessage(TAG, "broadcastMessageReceived", "Selected an Item on Picker opened for Attendee Title");
          if (selectedPickerIndex != -1 && this.pickerEntries.size() > selectedPickerIndex) {
            String option = pickerEntries.get(selectedPickerIndex);
            pickedTitle = option;
            currentAttendee.setAttendeeTitle(option);
          }
        }
        // Keep the picker open through the rebuild so that more entries can be tried before OK or
        // Cancel.
        pickerVisible = true;
        this.recreate();
      }
    } else if (fragmentIdentifier == 6500) {
      if (fieldIdentifier == 6510) {
        Logger.logMessage(TAG, "broadcastMessageReceived", "Cancel. Finish Activity");
        currentAttendee = null;
      } else if (fieldIdentifier == 6520) {
        Logger.logMessage(TAG, "broadcastMessageReceived", "Save. Finish Activity Edit In Progress AttendeeRowId:" + this.attendeeRowId);
        // A new Employee attendee under isBelow21C is never saved here. At least one of first
        // name, last name or email must be filled. Then LOVViewController opens with the email
        // adapter, using the attendee as filter, and request code 1 brings the pick back to
        // onActivityResult.
        if ((!isEditMode || attendeeRowId == -1) && currentAttendee != null && "Employee".equals(currentAttendee.getAttendeeType())
            && ExpenseValidator.isBelow21C()) {
          if (ExpenseValidator.isBlank(currentAttendee.getAttendeeFirstName()) && ExpenseValidator.isBlank(currentAttendee.getAttendeeLastName())
              && ExpenseValidator.isBlank(currentAttendee.getAttendeeEmailId())) {
            new AlertDialog.Builder(this).setTitle(R.string.generic_label_app_name)
                .setMessage(R.string.alert_label_minimum_one_field_search)
                .setPositiveButton(R.string.picker_button_ok, null).create().show();
          } else {
            Intent i = new Intent(this, LOVViewController.class);
            i.putExtra("PARAMETER_ADAPTER", new EmailLovAdapter());
            i.putExtra("FILTER_OBJECT", currentAttendee);
            this.startActivityForResult(i, 1);
          }
          canFinish = false;
        } else {
          // validateAndSave returns false both for validation errors and while a background
          // duplicate check runs. In the latter case, its callbacks finish the screen later.
          canFinish = validateAndSave();
        }
        if (canFinish) {
          currentAttendee = null;
        }
      }
      /*Remove the activity from the stack and close the activity*/
      if (canFinish) {
        this.finish();
      }
    }
    Logger.logMessage(TAG, "broadcastMessageReceived", "End");
  }

  /**
   * Unpacks a field factory broadcast and hands every value to onFieldEvent on the main thread.
   */
  private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

    /**
     * Handles various events fired by the Field Factory
     *
     * @param context - Parent Context
     * @param intent  - Intent holding the metadata
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Start");
      /*PULL THE FIELD FACTORY IDENTIFIERS FROM THE EVENT*/
      final int fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
      final int fragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
      final int caller = intent.getIntExtra("ParentFieldIdentifier", -1);
      final int relatedView = intent.getIntExtra("ParentFragementIdentifier", -1);
      final int fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
      final String eventData = intent.getStringExtra("EventData");
      if (AppState.getInstance().canProceed()) {
        Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Field Identifier: " + fieldIdentifier);
        Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + fragmentIdentifier);
        Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + caller);
        Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + relatedView);
        Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + fieldFactoryIdentifier);
        Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Event Data: " + eventData);
      }
      /*Pass the event on to the handler*/
      onFieldEvent(fieldIdentifier, fragmentIdentifier, caller, relatedView, fieldFactoryIdentifier, eventData);
      Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "End");
    }
  };


  private void updateToolbar(final boolean assignDefaultAttendeeType) {
    // Only the first load passes true. It fills in a type resolved from the expense when the
    // attendee has none, before the toolbar label reads that type.
    if (assignDefaultAttendeeType) {
      String type = AttendeeUtils.resolveAttendeeType("", this.currentExpense);
      if (currentAttendee != null && (currentAttendee.getAttendeeType() == null || currentAttendee.getAttendeeType().isEmpty())) {
        currentAttendee.setAttendeeType(type);
      }
    }
    Fragment layout;
    // Add and edit modes for non-employee attendees get a right action. View modes and stored
    // employee attendees get cancel only.
    if (!viewInHistoryMode && !viewInApprovalMode && !isEmployeeAttendee) {
      layout = addToolbarFragment(screenTitle, getResources().getString(R.string.toolbar_action_label_cancel), 0,
          ExpenseValidator.isBelow21C() && "Employee".equals(currentAttendee.getAttendeeType()) ?
              getResources().getString(R.string.toolbar_action_label_search) : getResources().getString(R.string.toolbar_action_label_save), 0);
    } else {
      layout = addToolbarFragment(screenTitle, getResources().getString(R.string.toolbar_action_label_cancel), 0, null, 0);
    }
    if (layout != null) {
      // The toolbar is replaced, not added, so that updateToolbar can run again after a type
      // change without stacking toolbars.
      getFragmentManager().beginTransaction().replace(R.id.activity_attendee_view_controller_toolbar_holder_inner_linear_layout, layout, "6500")
          .commit();
    }
  }

  /**
   * Returns true when the caller may close the screen. The paths are: an edit of an existing row,
   * a new attendee with a negative server version matched by single name, and any other new attendee
   * matched by first and last name. Non-employee saves while online end in a background check and
   * return false.
   */
  private boolean validateAndSave() {
    boolean validationFlag;
    String errorMessage;
    // Edit path: an existing stored row is overwritten with setAttendeeAt, never appended.
    if (isEditMode && attendeeRowId != -1) {
      Logger.logMessage(TAG, "broadcastMessageReceived", "Save. Finish Activity CurrentAttendee Name:" + currentAttendee.getAttendee());
      Logger.logMessage(TAG, "broadcastMessageReceived", "Save. Finish Activity CurrentAttendee First Name:" + currentAttendee.getAttendeeFirstName());
      Logger.logMessage(TAG, "broadcastMessageReceived", "Save. Finish Activity CurrentAttendee Last Name:" + currentAttendee.getAttendeeLastName());
      // Zero or negative server version: the edited attendee replaces the stored row with no validation.
      if (!(serverVersionNumber > 0.0)) {
        AppState.getInstance().setAttendeeAt(currentAttendee, attendeeRowId);
        return true;
      }
      // Under isBelow21C the rules depend on the type. A value counts as blank when it is null, ""
      // or "EXMNULL".
      if (ExpenseValidator.isBelow21C()) {
        boolean nameNotEntered =
            "Non employee".equals(currentAttendee.getAttendeeType()) && (currentAttendee.getAttendeeFirstName() == null ||
                (currentAttendee.getAttendeeFirstName() != null && ("".equals(currentAttendee.getAttendeeFirstName()) || "EXMNULL".equals(currentAttendee.getAttendeeFirstName()))));

        boolean lastNameNotEntered =
            "Non employee".equals(currentAttendee.getAttendeeType()) && (currentAttendee.getAttendeeLastName() == null ||
                (currentAttendee.getAttendeeLastName() != null && ("".equals(currentAttendee.getAttendeeLastName()) || "EXMNULL".equals(currentAttendee.getAttendeeLastName()))));
        // A non-employee needs a first name or a last name, and one combined message is shown only
        // when both are blank.
        if (nameNotEntered && lastNameNotEntered) {
          validationFlag = false;
          errorMessage = ExpenseUtils.fillPlaceholder(getResources().getString(R.string.warning_message_is_required),
              getResources().getString(R.string.field_label_attendee_first_name) + "/" +
                  getResources().getString(R.string.field_label_attendee_last_name));
        } else {
          validationFlag = true;
          errorMessage = "";
        }

        // An employee needs an email.
        if ("Employee".equals(currentAttendee.getAttendeeType()) && (currentAttendee.getAttendeeEmailId() == null ||
            (currentAttendee.getAttendeeEmailId() != null && ("".equals(currentAttendee.getAttendeeEmailId()) || "EXMNULL".equals(currentAttendee.getAttendeeEmailId()))))) {
          validationFlag = false;
          errorMessage += (errorMessage == null ? "" : "\n") +
              ExpenseUtils.fillPlaceholder(getResources().getString(R.string.warning_message_is_required),
                  getResources().getString(R.string.field_label_attendee_email_id));
        }

        if (currentAttendee.getAttendeeType() == null || (currentAttendee.getAttendeeType() != null && ("".equals(currentAttendee.getAttendeeType()) || "EXMNULL"
            .equals(currentAttendee.getAttendeeType())))) {
          validationFlag = false;
          errorMessage += (errorMessage == null ? "" : "\n") +
              ExpenseUtils.fillPlaceholder(getResources().getString(R.string.warning_message_is_required),
                  getResources().getString(R.string.field_label_attendee_type));
        }

        // A non-null email must pass AttendeeUtils.isValidEmail, whatever the type.
        if (currentAttendee.getAttendeeEmailId() != null && !AttendeeUtils.isValidEmail(currentAttendee.getAttendeeEmailId())) {
          validationFlag = false;
          errorMessage += (errorMessage == null ? "" : "\n") +
              (getResources().getString(R.string.generic_label_invalid_email));
        }

        // A non-employee may not reuse the email of any stored Employee attendee. The first match
        // adds one message and stops the scan.
        if ("Non employee".equals(currentAttendee.getAttendeeType()) && !ExpenseValidator.isBlank(currentAttendee.getAttendeeEmailId())) {
          Iterator<ExpenseAttendee> iterator = AppState.getInstance().getAttendees().iterator();
          while (iterator.hasNext()) {
            ExpenseAttendee attendee = iterator.next();
            if ("Employee".equals(attendee.getAttendeeType()) && currentAttendee.getAttendeeEmailId().equals(attendee.getAttendeeEmailId())) {
              errorMessage += (errorMessage == null ? "" : "\n") +
                  (getResources().getString(R.string.alert_label_employee_attendee_with_same_email));
              validationFlag = false;
              break;
            }
          }
        }
      } else {
        // Outside isBelow21C, first name, last name and email are all required, each with its own
        // message.
        if (currentAttendee.getAttendeeFirstName() != null && !"".equals(currentAttendee.getAttendeeFirstName())
            && !"EXMNULL".equals(currentAttendee.getAttendeeFirstName())) {
          validationFlag = true;
          errorMessage = "";
        } else {
          validationFlag = false;
          errorMessage = ExpenseUtils.fillPlaceholder(getResources().getString(R.string.warning_message_is_required),
              getResources().getString(R.string.field_label_attendee_first_name));
        }

        if (currentAttendee.getAttendeeLastName() == null || (currentAttendee.getAttendeeLastName() != null && ("".equals(currentAttendee.getAttendeeLastName())
            || "EXMNULL".equals(currentAttendee.getAttendeeLastName())))) {
          validationFlag = false;
          errorMessage += (errorMessage == null ? "" : "\n") +
              ExpenseUtils.fillPlaceholder(getResources().getString(R.string.warning_message_is_required),
                  getResources().getString(R.string.field_label_attendee_last_name));
        }

        if (currentAttendee.getAttendeeEmailId() == null || (currentAttendee.getAttendeeEmailId() != null && ("".equals(currentAttendee.getAttendeeEmailId())
            || "EXMNULL".equals(currentAttendee.getAttendeeEmailId())))) {
          validationFlag = false;
          errorMessage += (errorMessage == null ? "" : "\n") +
              ExpenseUtils.fillPlaceholder(getResources().getString(R.string.warning_message_is_required),
                  getResources().getString(R.string.field_label_attendee_email_id));
        }
      }

      // When there is any message, the alert is shown and the edited attendee is still written to
      // its row. Every check that adds a message also sets validationFlag to false, so the screen
      // stays open.
      if (!errorMessage.isEmpty()) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.generic_label_app_name));
        alertDialog.setMessage(errorMessage);
        alertDialog.setPositiveButton(getResources().getString(R.string.picker_button_ok), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
        AppState.getInstance().setAttendeeAt(currentAttendee, attendeeRowId);
        return validationFlag;
      }
      // Employee attendees, or any edit made offline, are stored right away. Only an online
      // non-employee edit goes on to the background check.
      if (!"Non employee".equals(currentAttendee.getAttendeeType()) || !ExpenseUtils.isNetworkConnected(this)) {
        AppState.getInstance().setAttendeeAt(currentAttendee, attendeeRowId);
        return validationFlag;
      }
      /*
       * Asynchronous duplicate check
       * */
      final ProgressDialog dialog = ProgressDialog.show(this, "", "Validating attendees. Please wait...", true);
      // isKnownEmployee runs on an io thread and the result arrives on the main thread. The method
      // returns false at once, so the caller keeps the screen open and the callbacks store and
      // finish it.
      io.reactivex.Observable.<Boolean>create(emitter -> AttendeeViewController.this.checkAttendeeInBackground(emitter))
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .unsubscribeOn(io.reactivex.schedulers.Schedulers.computation())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(
              // On Success
              duplicateCheckSuccess -> onDuplicateCheckResult(dialog, duplicateCheckSuccess),
              // On Failure
              duplicateCheckException -> onDuplicateCheckFailed(dialog, duplicateCheckException));
      return false;
    }

    // A new attendee with a negative server version is deduplicated by the single name field. A match
    // returns true without adding a second copy.
    if (serverVersionNumber < 0.0) {
      boolean attendeeNameAlreadyExists = false;
      final int array = AppState.getInstance().getAttendees().size();
      for (int i = 0; i < array; i++) {
        ExpenseAttendee attendee = (ExpenseAttendee) AppState.getInstance().getAttendees().get(i);
        if (attendee.getAttendee() != null && currentAttendee.getAttendee() != null && !"".equals(currentAttendee.getAttendee())
            && !"EXMNULL".equals(currentAttendee.getAttendee())
            && attendee.getAttendee().equals(currentAttendee.getAttendee())) {
          attendeeNameAlreadyExists = true;
          break;
        }
      }
      Logger.logMessage(TAG, "broadcastMessageReceived", "Save. Finish Activity CurrentAttendee Name:" + currentAttendee.getAttendee());
      if (!attendeeNameAlreadyExists) {
        // Mode 0 with a blank name closes the screen without adding anything. A named attendee is
        // tagged EMPLOYEE.
        if (attendeeMode == 0) {
          if (currentAttendee.getAttendee() == null || "".equals(currentAttendee.getAttendee()) || "EXMNULL".equals(currentAttendee.getAttendee())) {
            return true;
          }
          currentAttendee.setAttendeeClassification("EMPLOYEE");
        } else {
          // Mode 1 closes without adding only when name, type, title, tax id, employer and address
          // are all blank. Otherwise the attendee is tagged GUEST and added.
          if ((currentAttendee.getAttendee() == null || "".equals(currentAttendee.getAttendee()) || "EXMNULL".equals(currentAttendee.getAttendee()))
              && (currentAttendee.getAttendeeType() == null || "".equals(currentAttendee.getAttendeeType()) || "EXMNULL".equals(currentAttendee.getAttendeeType()))
              && (currentAttendee.getAttendeeTitle() == null || "".equals(currentAttendee.getAttendeeTitle()) || "EXMNULL".equals(currentAttendee.getAttendeeTitle()))
              && (currentAttendee.getAttendeeTaxId() == null || "".equals(currentAttendee.getAttendeeTaxId()) || "EXMNULL".equals(currentAttendee.getAttendeeTaxId()))
              && (currentAttendee.getEmployerName() == null || "".equals(currentAttendee.getEmployerName()) || "EXMNULL".equals(currentAttendee.getEmployerName()))
              && (currentAttendee.getEmployerAddress() == null || "".equals(currentAttendee.getEmployerAddress()) || "EXMNULL".equals(currentAttendee.getEmployerAddress()))) {
            return true;
          }
          currentAttendee.setAttendeeClassification("GUEST");
        }
        AppState.getInstance().addAttendee(currentAttendee);
      }
      return true;
    }

    // New attendee with zero or positive server version. Duplicates need both first and last name
    // non-blank and exactly equal.
    boolean attendeeNameAlreadyExist = false;
    final int size = AppState.getInstance().getAttendees().size();
    for (int i = 0; i < size; i++) {
      ExpenseAttendee attendee = (ExpenseAttendee) AppState.getInstance().getAttendees().get(i);
      // Example: a stored attendee "Ann" "Lee" and a new attendee "Ann" "Lee" give a duplicate. A
      // new "ann" "Lee" does not, because equals is case-sensitive.
      if (attendee.getAttendeeFirstName() != null && currentAttendee.getAttendeeFirstName() != null && attendee.getAttendeeLastName() != null && currentAttendee.getAttendeeLastName() != null
          && !"".equals(currentAttendee.getAttendeeFirstName()) && !"EXMNULL".equals(currentAttendee.getAttendeeFirstName())
          && !"".equals(currentAttendee.getAttendeeLastName()) && !"EXMNULL".equals(currentAttendee.getAttendeeLastName())
          && attendee.getAttendeeFirstName().equals(currentAttendee.getAttendeeFirstName()) && attendee.getAttendeeLastName().equals(currentAttendee.getAttendeeLastName())) {
        attendeeNameAlreadyExist = true;
        break;
      }
    }
    // From here on the checks are the same as in the edit path's isBelow21C branch, but they apply
    // whatever isBelow21C returns.
    boolean nameNotEntered =
        "Non employee".equals(currentAttendee.getAttendeeType()) && (currentAttendee.getAttendeeFirstName() == null ||
            (currentAttendee.getAttendeeFirstName() != null && ("".equals(currentAttendee.getAttendeeFirstName()) || "EXMNULL".equals(currentAttendee.getAttendeeFirstName()))));

    boolean lastNameNotEntered =
        "Non employee".equals(currentAttendee.getAttendeeType()) && (currentAttendee.getAttendeeLastName() == null ||
            (currentAttendee.getAttendeeLastName() != null && ("".equals(currentAttendee.getAttendeeLastName()) || "EXMNULL".equals(currentAttendee.getAttendeeLastName()))));
    if (nameNotEntered && lastNameNotEntered) {
      validationFlag = false;
      errorMessage = ExpenseUtils.fillPlaceholder(getResources().getString(R.string.warning_message_is_required),
          getResources().getString(R.string.field_label_attendee_first_name) + "/" +
              getResources().getString(R.string.field_label_attendee_last_name));
    } else {
      validationFlag = true;
      errorMessage = "";
    }

    if ("Employee".equals(currentAttendee.getAttendeeType()) && (currentAttendee.getAttendeeEmailId() == null ||
        (currentAttendee.getAttendeeEmailId() != null && ("".equals(currentAttendee.getAttendeeEmailId()) || "EXMNULL".equals(currentAttendee.getAttendeeEmailId()))))) {
      validationFlag = false;
      errorMessage += (errorMessage == null ? "" : "\n") +
          ExpenseUtils.fillPlaceholder(getResources().getString(R.string.warning_message_is_required),
              getResources().getString(R.string.field_label_attendee_email_id));
    }

    if (currentAttendee.getAttendeeType() == null || (currentAttendee.getAttendeeType() != null && ("".equals(currentAttendee.getAttendeeType()) || "EXMNULL"
        .equals(currentAttendee.getAttendeeType())))) {
      validationFlag = false;
      errorMessage += (errorMessage == null ? "" : "\n") +
          ExpenseUtils.fillPlaceholder(getResources().getString(R.string.warning_message_is_required),
              getResources().getString(R.string.field_label_attendee_type));
    }

    if (currentAttendee.getAttendeeEmailId() != null && !AttendeeUtils.isValidEmail(currentAttendee.getAttendeeEmailId())) {
      validationFlag = false;
      errorMessage += (errorMessage == null ? "" : "\n") +
          (getResources().getString(R.string.generic_label_invalid_email));
    }

    if ("Non employee".equals(currentAttendee.getAttendeeType()) && !ExpenseValidator.isBlank(currentAttendee.getAttendeeEmailId())) {
      Iterator<ExpenseAttendee> iterator = AppState.getInstance().getAttendees().iterator();
      while (iterator.hasNext()) {
        ExpenseAttendee attendee = iterator.next();
        if ("Employee".equals(attendee.getAttendeeType()) && currentAttendee.getAttendeeEmailId().equals(attendee.getAttendeeEmailId())) {
          errorMessage += (errorMessage == null ? "" : "\n") +
              (getResources().getString(R.string.alert_label_employee_attendee_with_same_email));
          validationFlag = false;
          break;
        }
      }
    }

    // On any message the alert is shown and nothing is added. Every message comes with
    // validationFlag false, so the screen stays open.
    if (!errorMessage.isEmpty()) {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
      alertDialog.setTitle(getResources().getString(R.string.generic_label_app_name));
      alertDialog.setMessage(errorMessage);
      alertDialog.setPositiveButton(getResources().getString(R.string.picker_button_ok), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
      });
      AlertDialog alert = alertDialog.create();
      alert.show();
      return validationFlag;
    }
    // A duplicate closes the screen without adding a second copy. Employee attendees, or an
    // offline save, are added at once. Only an online non-employee that is not a duplicate reaches
    // the background check.
    if (attendeeNameAlreadyExist || !"Non employee".equals(currentAttendee.getAttendeeType()) || !ExpenseUtils.isNetworkConnected(this)) {
      if (!attendeeNameAlreadyExist) {
        AppState.getInstance().addAttendee(currentAttendee);
      }
      return validationFlag;
    }
    /*
     * Asynchronous duplicate check
     * */
    final ProgressDialog dialog = ProgressDialog.show(this, "", "Validating attendees. Please wait...", true);
    io.reactivex.Observable.<Boolean>create(emitter -> AttendeeViewController.this.checkNonEmployeeInBackground(emitter))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .unsubscribeOn(io.reactivex.schedulers.Schedulers.computation())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(
            // On Success
            duplicateCheckSuccess -> onNonEmployeeCheckResult(dialog, duplicateCheckSuccess),
            // On Failure
            duplicateCheckException -> onNonEmployeeCheckFailed(dialog, duplicateCheckException));
    return false;
  }

  /**
   * Runs on the io scheduler. It emits whether AttendeeUtils reports the attendee as a known
   * employee, and nothing at all once the subscriber is disposed.
   */
  private void checkAttendeeInBackground(io.reactivex.ObservableEmitter<Boolean> emitter) throws Exception {
    // Skip the work when the subscriber has already been disposed
    if (!emitter.isDisposed()) {
      emitter.onNext(AttendeeUtils.isKnownEmployee(currentAttendee, this, currentExpense));
      emitter.onComplete();
    }
  }

  /**
   * A false result stores the edit in its row and closes the screen. A true result shows the
   * same-email alert, and nothing is stored, so the screen stays open for changes.
   */
  private void onDuplicateCheckResult(ProgressDialog progressIndicator, Boolean knownEmployee) throws Exception {
    progressIndicator.dismiss();
    if (!knownEmployee) {
      // This attendee is NOT a duplicate record
      AppState.getInstance().setAttendeeAt(currentAttendee, attendeeRowId);
      this.finish();
    } else {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
      alertDialog.setTitle(getResources().getString(R.string.generic_label_app_name));
      alertDialog.setMessage(R.string.alert_label_employee_attendee_with_same_email);
      alertDialog.setPositiveButton(getResources().getString(R.string.picker_button_ok), new DuplicateAlertListener(this));
      AlertDialog alert = alertDialog.create();
      alert.show();
    }
  }

  /**
   * If the check fails, the edit is stored anyway and the screen closes, just as after a negative
   * result.
   */
  private void onDuplicateCheckFailed(ProgressDialog progressIndicator, Throwable throwable) throws Exception {
    progressIndicator.dismiss();
    AppState.getInstance().setAttendeeAt(currentAttendee, attendeeRowId);
    this.finish();
  }

  /**
   * The add path's counterpart of checkAttendeeInBackground, with the same call and the same
   * disposal check.
   */
  private void checkNonEmployeeInBackground(io.reactivex.ObservableEmitter<Boolean> emitter) throws Exception {
    // Skip the work when the subscriber has already been disposed
    if (!emitter.isDisposed()) {
      emitter.onNext(AttendeeUtils.isKnownEmployee(currentAttendee, this, currentExpense));
      emitter.onComplete();
    }
  }

  /**
   * A false result adds the new attendee. finish only schedules the close, so the add on the next
   * line still runs in this call. A true result shows the same-email alert and adds nothing.
   */
  private void onNonEmployeeCheckResult(ProgressDialog progressIndicator, Boolean knownEmployee) throws Exception {
    progressIndicator.dismiss();
    if (!knownEmployee) {
      // This attendee is NOT a duplicate record
      this.finish();
      AppState.getInstance().addAttendee(currentAttendee);
    } else {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
      alertDialog.setTitle(getResources().getString(R.string.generic_label_app_name));
      alertDialog.setMessage(R.string.alert_label_employee_attendee_with_same_email);
      alertDialog.setPositiveButton(getResources().getString(R.string.picker_button_ok), new NonEmployeeDuplicateAlertListener(this));
      AlertDialog alert = alertDialog.create();
      alert.show();
    }
  }

  /**
   * If the check fails, the attendee is added anyway and the screen closes.
   */
  private void onNonEmployeeCheckFailed(ProgressDialog progressIndicator, Throwable throwable) throws Exception {
    progressIndicator.dismiss();
    AppState.getInstance().addAttendee(currentAttendee);
    this.finish();
  }

  /**
   * Method fired when the Accessory Button's OK is clicked
   */
  protected void onPickerOkClicked() {
    // OK promotes the value tapped during this picker session to the confirmed one, which a later
    // Cancel restores. Without a tap, the confirmed value stays.
    if (this.pickerFieldIdentifier == 22515) {
      Logger.logMessage(TAG, "broadcastMessageReceived", "Clicked OK on Picker opened for Attendee Type");
      if (pickedType != null) {
        selectedType = pickedType;
      }
    } else if (pickerFieldIdentifier == 22510) {
      Logger.logMessage(TAG, "broadcastMessageReceived", "Clicked OK on Picker opened for Attendee Title");
      if (pickedTitle != null) {
        previousTitle = pickedTitle;
      }
    }
    this.togglePickerVisibility(false);
  }

  /**
   * Shows or hides the picker holder. The fields holder stays visible in both cases.
   */
  protected void togglePickerVisibility(boolean visible) {
    View thisView = null;
    Logger.logMessage(TAG, "toggleVisibilityPickerFragmentInFragmentManager", "Start");
    this.pickerVisible = visible;
    int layoutVisibility = visible ? View.VISIBLE : View.GONE;
    final boolean canProceed = AppState.getInstance().canProceed();
    if (visible) {
      if (canProceed) {
        Logger.logMessage(TAG, "toggleVisibilityPickerFragmentInFragmentManager", "Render Picker True");
      }
      // Hides the soft keyboard of the focused view before the picker is shown.
      thisView = getCurrentFocus();
      if (thisView != null) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(thisView.getWindowToken(), 0);
      }
      // The entries reach the picker fragment only when a field has just rebuilt them. Reapplying
      // visibility during a rebuild leaves the fragment as it is.
      if (pickerNeedsRender) {
        updatePickerFragment(pickerFragmentIdentifier, pickerFieldIdentifier, this.pickerOptions, this.pickerEntries, selectedPickerIndex);
        pickerNeedsRender = false;
      }
    } else {
      if (canProceed) {
        Logger.logMessage(TAG, "toggleVisibilityPickerFragmentInFragmentManager", "Render Picker False");
      }
      // Hiding always clears the selection, so the next opening starts from the preselection logic
      // in onFieldEvent.
      selectedPickerIndex = -1;
    }
    adjustScreenForPicker(R.id.activity_attendee_view_controller_fragment_holder_outer_linear_layout, View.VISIBLE, R.id.activity_attendee_view_controller_picker_holder_outer_linear_layout, layoutVisibility, false);
    Logger.logMessage(TAG, "toggleVisibilityPickerFragmentInFragmentManager", "End");
  }

  protected void updateMessagesFragment() {

    Logger.logMessage(TAG, "updateMessagesFragment", "Start");
    // Joins the warnings into one text. A single warning stays unnumbered. For example,
    // ["A","B","C"] gives "1. A\n2. B\n3. C". No warnings leave the text null, and then no message
    // fragment is added.
    ArrayList<String> currentWarnings = currentAttendee.getAttendeeWarnings(this, this.currentExpense);
    int array = currentWarnings != null ? currentWarnings.size() : 0;
    String warningsString = null;
    for (int i = 0; i < array; i++) {
      if (currentWarnings.size() == 1) {
        warningsString = currentWarnings.get(i);
      } else if (i == 0) {
        warningsString = "1. " + currentWarnings.get(i);
      } else {
        warningsString += (i + 1) + ". " + currentWarnings.get(i);
      }
      if (i != currentWarnings.size() - 1) {
        warningsString += "\n";
      }
    }

    // Removes the separator (2200) and message (22535) fragments that the last full build placed
    // through fieldGroups.
    int size = fieldGroups != null ? fieldGroups.size() : 0;
    for (int i = 0; i < size; i++) {
      FieldDataList ele = fieldGroups.get(i);
      if (ele.size() > 0) {
        // Fragment Identifier
        String fragmentId = ele.get(0).getBaseProperty("FragmentIdentifier").toString();
        // If the message Fragment already exists, remove it
        if ("2200".equals(fragmentId) || "22535".equals(fragmentId)) {
          if (getFragmentManager().findFragmentByTag(fragmentId) != null) {
            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag(fragmentId)).commit();
          }
        }
      }
    }
    // Also removes the ones added here earlier, which are not part of fieldGroups.
    for (String messageTag : new String[] {"2200", "22535"}) {
      Fragment oldMessageFragment = getFragmentManager().findFragmentByTag(messageTag);
      if (oldMessageFragment != null) {
        getFragmentManager().beginTransaction().remove(oldMessageFragment).commit();
      }
    }
    // New message fragments are added only while editing and when there is at least one warning.
    // They are tagged 2200 and 22535 so later removals can find them.
    if (isEditMode && warningsString != null) {
      // Tells the next field list build that warnings were just handled here, so that build adds
      // no warning rows of its own.
      sectionSeparatorPending = true;
      ArrayList<FieldDataList> messageFieldGroups = new ArrayList<FieldDataList>(0);
      if (AppState.getInstance().canProceed()) {
        Logger.logMessage(TAG, "updateMessagesFragment", "Adding Section Separator before messages");
      }
      ArrayList<HashMap> data = new ArrayList<HashMap>(0);
      int textColor = ColorPalette.darkText;
      int spacerColor = ColorPalette.lightText;
      // The separator row spans the full width (weight 1.0) above the warning text.
      data.add(this.createFieldDataHashMap(true, true, -1, 2200, -1, -1, 5050, 1.0, null, null, null, textColor, spacerColor));
      this.createFieldDetailViewDataObject(data, messageFieldGroups);

      if (AppState.getInstance().canProceed()) {
        Logger.logMessage(TAG, "updateMessagesFragment", "Adding Warning Messages");
      }
      data = new ArrayList<HashMap>(0);
      // The message text takes 0.8 of the width and the warning icon 0.2.
      data.add(this.createFieldMessagesDataHashMap(true, true, 1450, 22535, -1, -1, 5750, warningsString,
          R.mipmap.ic_yellow_warning_icon, 0, ColorPalette.black, spacerColor, 0.8, 0.2, 0.0));
      this.createFieldMessagesDetailViewDataObject(data, messageFieldGroups);
      array = messageFieldGroups.size();
      for (int i = 0; i < array; i++) {
        FieldDataList ele = messageFieldGroups.get(i);
        if (ele.size() > 0) {
          // Fragment Identifier
          String fragmentId = ele.get(0).getBaseProperty("FragmentIdentifier").toString();
          if ("2200".equals(fragmentId) || "22535".equals(fragmentId)) {
            FieldFactoryFragments fragmentAdapter = new FieldFactoryFragments(this, ele);
            Fragment fragment = fragmentAdapter.getFragment();
            getFragmentManager().beginTransaction()
                .add(R.id.activity_attendee_view_controller_message_holder_linear_layout, fragment, fragmentId)
                .commit();
          }
        }
      }
    }
    Logger.logMessage(TAG, "updateMessagesFragment", "End");
  }

  @Override
  protected void onActivityResult(int overallResult, int result, Intent data) {
    super.onActivityResult(overallResult, result, data);
    Logger.logMessage(TAG, "onActivityResult", "Start");
    if (result == Activity.RESULT_OK) {
      // Request 1 is the email lookup. Only non-empty first name, last name and email are copied
      // onto the working copy, then the save runs and the screen closes whatever it returns.
      // validateAndSave never starts the lookup again.
      if (overallResult == 1 && data != null) {
        ExpenseAttendee attendeeFromLOV = (ExpenseAttendee) data.getParcelableExtra("EMAIL_SEARCH_RESULT");
        if (attendeeFromLOV != null) {
          if (attendeeFromLOV.getAttendeeFirstName() != null && !"".equals(attendeeFromLOV.getAttendeeFirstName())) {
            currentAttendee.setAttendeeFirstName(attendeeFromLOV.getAttendeeFirstName());
          }
          if (attendeeFromLOV.getAttendeeLastName() != null && !"".equals(attendeeFromLOV.getAttendeeLastName())) {
            currentAttendee.setAttendeeLastName(attendeeFromLOV.getAttendeeLastName());
          }
          if (attendeeFromLOV.getAttendeeEmailId() != null && !"".equals(attendeeFromLOV.getAttendeeEmailId())) {
            currentAttendee.setAttendeeEmailId(attendeeFromLOV.getAttendeeEmailId());
          }

          validateAndSave();
          this.finish();
        }
      } else if (serverVersionNumber < 0.0 && overallResult == 55125 && data != null) {
        ExpenseAttendee attendee = (ExpenseAttendee) data.getParcelableExtra("AccessoryViewResponseData");
        if (attendee != null) {
          currentAttendee = ExpenseAttendee.copy(attendee);
          validateAndSave();
          this.finish();
        }
      }
    }
    Logger.logMessage(TAG, "onActivityResult", "End");
  }

  /**
   * Determine the fields to be shown on the Screen
   */
  public void computeEnabledAttendeeFields() {
    Logger.logMessage(TAG, "computeEnabledAttendeeFields", "Start");
    // The expense line number serves as the data capture rule id, and it is also stamped on the
    // attendee.
    long ruleId = this.currentExpense.getLineNumber();
    currentAttendee.setRowNumber(ruleId);
    Logger.logMessage(TAG, "computeEnabledAttendeeFields", "Associated DataCapture Rule Id: " + ruleId);
    ArrayList<DataObject> allRules = ExpenseRepository.getInstance().getDataCaptureRules();
    int rulesCount = allRules != null ? allRules.size() : 0;
    for (int l = 0; l < rulesCount; l++) {
      DataCaptureGroup ele = (DataCaptureGroup) allRules.get(l);
      // The first rule with that id is used. With no match, no flag is set and only values already
      // on the attendee make optional rows appear.
      if (ele.getRuleId() == ruleId) {
        currentDataCaptureRule = ele;
        break;
      }
    }
    if (currentDataCaptureRule != null) {
      ArrayList fields = currentDataCaptureRule.getFields();
      int fieldsCount = fields != null ? fields.size() : 0;
      for (int k = 0; k < fieldsCount; k++) {
        ExpenseRule field = (ExpenseRule) fields.get(k);
        // The order of the tests matters: "COMPANY_NAME" contains "NAME", so it is tested before
        // the plain NAME test. For example, an ENABLED "COMPANY_NAME" sets companyNameFieldEnabled
        // and not nameFieldEnabled. Each field sets at most one flag, and behaviours other than
        // ENABLED or REQUIRED set none.
        if (field.getFieldName().contains("TYPE")
            && (field.getFieldBehavior().equals("ENABLED") || field.getFieldBehavior().equals("REQUIRED"))) {
          this.typeFieldEnabled = true;
        } else if (field.getFieldName().contains("COMPANY_NAME")
            && (field.getFieldBehavior().equals("ENABLED") || field.getFieldBehavior().equals("REQUIRED"))) {
          this.companyNameFieldEnabled = true;
        } else if (field.getFieldName().contains("TAX_ID")
            && (field.getFieldBehavior().equals("ENABLED") || field.getFieldBehavior().equals("REQUIRED"))) {
          this.taxIdFieldEnabled = true;
        } else if (field.getFieldName().contains("NAME")
            && (field.getFieldBehavior().equals("ENABLED") || field.getFieldBehavior().equals("REQUIRED"))) {
          this.nameFieldEnabled = true;
        } else if (field.getFieldName().contains("COMPANY_ADDRESS")
            && (field.getFieldBehavior().equals("ENABLED") || field.getFieldBehavior().equals("REQUIRED"))) {
          this.companyAddressFieldEnabled = true;
        } else if (field.getFieldName().contains("TITLE")
            && (field.getFieldBehavior().equals("ENABLED") || field.getFieldBehavior().equals("REQUIRED"))) {
          this.titleFieldEnabled = true;
        }
      }
    }
  }

  /**
   * Rebuilds the fragments of the screen
   */
  @Override
  public void recreate() {
    // Unlike Activity.recreate, this keeps the activity instance and every field, including
    // currentAttendee and pickerVisible, and only rebuilds the fragments.
    Logger.logMessage(TAG, "recreate", "Start");
    this.createViewControllerFragments();
    Logger.logMessage(TAG, "recreate", "End");
  }

  /**
   * Creates the array list of {@link FieldDataList} to hold the data required to
   * generate the ui that will be rendered on the screen.
   */
  public void createFieldDataObjectsArrayList() {
    // Builds fieldGroups from currentAttendee. Null values show as empty text, and the type code
    // is shown as its prompt. The mode, the server version sign, isBelow21C and the enabled flags decide
    // which rows appear.
    Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Start");
    String type = "";
    String title = "";
    String name = "";
    String taxId = "";
    String employer = "";
    String employerAddress = "";
    String firstName = "";
    String lastName = "";
    String eMail = "";
    String phone = "";
    if (this.currentAttendee.getAttendeeType() != null) {
      type = this.currentAttendee.getAttendeeType();
    }
    if (this.currentAttendee.getAttendeeTitle() != null) {
      title = this.currentAttendee.getAttendeeTitle();
    }
    if (this.currentAttendee.getAttendee() != null) {
      name = this.currentAttendee.getAttendee();
    }
    if (this.currentAttendee.getAttendeeTaxId() != null) {
      taxId = this.currentAttendee.getAttendeeTaxId();
    }
    if (this.currentAttendee.getEmployerName() != null) {
      employer = this.currentAttendee.getEmployerName();
    }
    if (this.currentAttendee.getEmployerAddress() != null) {
      employerAddress = this.currentAttendee.getEmployerAddress();
    }
    if (this.currentAttendee.getAttendeeFirstName() != null) {
      firstName = this.currentAttendee.getAttendeeFirstName();
    }
    if (this.currentAttendee.getAttendeeLastName() != null) {
      lastName = this.currentAttendee.getAttendeeLastName();
    }
    /*
     * If the First Name and Last Name are empty, obtain the values from the Name Field
     * */
    if ((firstName == null || "".equals(firstName) || "EXMNULL".equals(firstName))
        && name != null && !"".equals(name) && !"EXMNULL".equals(name)) {
      String[] result = name.split(" ");
      if (result.length == 1) {
        firstName = result[0];
      } else if (result.length == 2) {
        firstName = result[0];
      } else if (result.length > 2) {
        firstName = "";
        for (int i = 0; i < (result.length - 1); i++) {
          firstName += result[i] + " ";
        }
        // Drops the trailing space added after the last joined word.
        firstName = firstName.substring(0, firstName.length() - 1);
      }
    }
    // Example: "Mary Ann Lee" gives last "Lee", "Ann Lee" gives "Lee", and a one-word name gives
    // an empty last name.
    if ((lastName == null || "".equals(lastName) || "EXMNULL".equals(lastName))
        && name != null && !"".equals(name) && !"EXMNULL".equals(name)) {
      String[] result = name.split(" ");
      if (result.length == 1) {
        lastName = "";
      } else if (result.length == 2) {
        lastName = result[1];
      } else if (result.length > 2) {
        lastName = result[result.length - 1];
      }
    }
    if (this.currentAttendee.getAttendeeEmailId() != null) {
      eMail = this.currentAttendee.getAttendeeEmailId();
    }
    if (this.currentAttendee.getAttendeePhone() != null) {
      phone = this.currentAttendee.getAttendeePhone();
    }
    if (currentDataCaptureRule != null) {
      ArrayList allOptions = currentDataCaptureRule.getOptions();
      int optionsCount = allOptions != null ? allOptions.size() : 0;
      for (int j = 0; j < optionsCount; j++) {
        DataCaptureOption option = (DataCaptureOption) allOptions.get(j);
        // A type code that matches an OIE_ATTENDEE_TYPE option is shown as that option's prompt.
        // An unmatched code is shown as it is.
        if ("OIE_ATTENDEE_TYPE".equals(option.getOptionType()) && type != null && type.equals(option.getOptionCode())) {
          type = option.getOptionPrompt();
        }
      }
    } else {
      long ruleId = this.currentExpense != null ? currentExpense.getLineNumber() : 0L;
      ArrayList<DataObject> allRules = ExpenseRepository.getInstance().getDataCaptureRules();
      final int rulesLocalCount = allRules != null ? allRules.size() : 0;
      for (int l = 0; l < rulesLocalCount; l++) {
        DataCaptureGroup ele = (DataCaptureGroup) allRules.get(l);
        if (ele != null && ele.getRuleId() == ruleId) {
          currentDataCaptureRule = ele;
          ArrayList allOptions = ele.getOptions();
          final int optionsCount = allOptions != null ? allOptions.size() : 0;
          for (int j = 0; j < optionsCount; j++) {
            DataCaptureOption option = (DataCaptureOption) allOptions.get(j);
            if ("OIE_ATTENDEE_TYPE".equals(option.getOptionType()) && type != null && type.equals(option.getOptionCode())) {
              type = option.getOptionPrompt();
            }
          }
        }
      }
    }

    // A fresh list on each build. createViewControllerFragments has already removed the fragments
    // tagged by the previous list.
    fieldGroups = new ArrayList<FieldDataList>(0);
    if (AppState.getInstance().canProceed()) {
      Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Adding Section Separator 1");
    }

    ArrayList<HashMap> data;
    String warningsString = null;
    // Consumes the flag set by updateMessagesFragment, so this pass computes no warnings and adds
    // no warning rows.
    if (sectionSeparatorPending) {
      sectionSeparatorPending = false;
    } else if (this.currentAttendee != null && isEditMode && this.attendeeMode == 1 && this.currentExpense != null && this.currentExpense.getCountX() != 0L) {
      ArrayList<String> currentWarnings = this.currentAttendee.getAttendeeWarnings(this, this.currentExpense);
      int arraySize = currentWarnings != null ? currentWarnings.size() : 0;
      for (int i = 0; i < arraySize; i++) {
        if (currentWarnings.size() == 1) {
          warningsString = currentWarnings.get(i);
        } else if (i == 0) {
          warningsString = "1. " + currentWarnings.get(i);
        } else {
          warningsString += (i + 1) + ". " + currentWarnings.get(i);
        }
        if (i != currentWarnings.size() - 1) {
          warningsString += "\n";
        }
      }
    }
    int textColor = ColorPalette.darkText;
    int spacerColor = ColorPalette.lightText;
    // Warnings join the rebuilt layout only in edit mode with a negative server version.
    if (serverVersionNumber < 0.0 && isEditMode && warningsString != null) {
      if (AppState.getInstance().canProceed()) {
        Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Adding Section Separator before warning messages");
      }
      data = new ArrayList<HashMap>(0);
      data.add(this.createFieldDataHashMap(true, true, -1, 2200, -1, -1, 5050, 1.0, null, null, null, textColor, spacerColor));
      this.createFieldDetailViewDataObject(data, fieldGroups);
      if (AppState.getInstance().canProceed()) {
        Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Adding Warning Messages");
      }
      data = new ArrayList<HashMap>(0);
      data.add(this.createFieldMessagesDataHashMap(true, true, 1450, 22535, -1, -1, 5750, warningsString,
          R.mipmap.ic_yellow_warning_icon, 0, ColorPalette.black, spacerColor, 0.8, 0.2, 0.0));
      this.createFieldMessagesDetailViewDataObject(data, fieldGroups);
    }

    data = new ArrayList<HashMap>(0);
    // Every layout starts with separator 2000 and ends with separator 2050. In mode 0 with a zero
    // or positive server version, these two separators are the whole layout.
    data.add(this.createFieldDataHashMap(true, true, -1, 2000, -1, -1, 5050, 1.0, null, null, null, textColor, spacerColor));
    this.createFieldDetailViewDataObject(data, fieldGroups);
    if (this.attendeeMode == 0) {
      // Employee mode shows only the name row with its search icon. It appears for a negative
      // server version when adding, when the rule enables the name field, or when a name is already set.
      if (serverVersionNumber < 0.0 && (!isEditMode || nameFieldEnabled || this.currentAttendee.getAttendee() != null)) {
        if (AppState.getInstance().canProceed()) {
          Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Adding Attendee Name Field");
        }
        data = new ArrayList<HashMap>(0);
        // One row of three cells sharing the width: the label (1000, 0.35), the value (1050, 0.5)
        // and the search icon (2550, 0.15). The value and icon cells are disabled in the view
        // modes.
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1000, 22505, -1, -1, 6800, 0.35,
            getResources().getString(R.string.field_label_attendee_name), null, null,
            ColorPalette.blue, spacerColor));
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1050, 22505, -1, -1, 6800, 0.5, null, name,
            getResources().getString(R.string.field_hint_text_attendee_name),
            ColorPalette.black, spacerColor));
        data.add(this.createFieldDataHashMap(!viewInHistoryMode && !viewInApprovalMode && !(serverVersionNumber > 0.0), !viewInHistoryMode && !viewInApprovalMode,
            2550, 22505, -1, -1, 6800, 0.15, null, null, null,
            ColorPalette.black, spacerColor));
        this.createFieldDetailViewDataObject(data, fieldGroups);
      }

      if (AppState.getInstance().canProceed()) {
        Logger.logMessage("DetailViewController", "createFieldDataObjectsArrayList", "Adding Section Separator 2");
      }
      data = new ArrayList<HashMap>(0);
      data.add(this.createFieldDataHashMap(true, true, -1, 2050, -1, -1, 5050, 1.0, null, null, null, textColor, spacerColor));
      this.createFieldDetailViewDataObject(data, fieldGroups);

    } else if (this.attendeeMode == 1) {
      // The type row appears only for a positive server version under isBelow21C.
      if (serverVersionNumber > 0.0 && ExpenseValidator.isBelow21C()) {
        if (AppState.getInstance().canProceed()) {
          Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Adding Type Field");
        }
        if (this.currentExpense != null) {
          // Policy matches are computed before the airfare policy is read to decide which types
          // are allowed.
          currentExpense.findPolicyMatches();
        }
        boolean canAddEmployee = this.currentExpense != null && AttendeeUtils.allowsEmployeeAttendees(this.currentExpense.getAirfarePolicy());
        boolean canAddGuest = this.currentExpense != null && AttendeeUtils.allowsNonEmployeeAttendees(this.currentExpense.getAirfarePolicy());
        // When both kinds are allowed, the label is marked "* " and the type can be changed. When
        // exactly one is allowed, the row is read-only. When neither is allowed, it stays editable
        // but the picker has no entries.
        String prefix = canAddEmployee && canAddGuest ? "* " : "";
        boolean isReadOnly = canAddEmployee && !canAddGuest || !canAddEmployee && canAddGuest;
        // The resolved type is written back, so the toolbar label and the save checks see the same
        // type as the one shown.
        type = AttendeeUtils.resolveAttendeeType(type, this.currentExpense);
        if (this.currentAttendee != null) {
          this.currentAttendee.setAttendeeType(type);
        }
        data = new ArrayList<HashMap>(0);
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode && !isEmployeeAttendee && !isReadOnly, 1000,
            22515, -1, -1, 5100, 0.35, prefix + getResources().getString(R.string.field_label_category), null, null,
            ColorPalette.blue, spacerColor));
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode && !isEmployeeAttendee && !isReadOnly, 1050,
            22515, -1, -1, 5100, 0.65, null, type, getResources().getString(R.string.field_hint_text_type),
            ColorPalette.black, spacerColor));
        this.createFieldDetailViewDataObject(data, fieldGroups);
      }
      // A negative server version gets the single name row with search. Otherwise separate first and last
      // name rows marked "** " are shown.
      if (serverVersionNumber < 0.0) {
        if (nameFieldEnabled || this.currentAttendee.getAttendee() != null) {
          if (AppState.getInstance().canProceed()) {
            Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Adding Attendee Name Field");
          }
          data = new ArrayList<HashMap>(0);
          data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1000, 22505, -1, -1, 6800, 0.35,
              getResources().getString(R.string.field_label_attendee_name), null, null,
              ColorPalette.blue, spacerColor));
          data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1050, 22505, -1, -1, 6800, 0.5, null, name,
              getResources().getString(R.string.field_hint_text_attendee_name),
              ColorPalette.black, spacerColor));
          data.add(this.createFieldDataHashMap(!viewInHistoryMode && !viewInApprovalMode && !(serverVersionNumber > 0.0), !viewInHistoryMode && !viewInApprovalMode,
              2550, 22505, -1, -1, 6800, 0.15, null, null, null,
              ColorPalette.black, spacerColor));
          this.createFieldDetailViewDataObject(data, fieldGroups);
        }
      } else {
        if (AppState.getInstance().canProceed()) {
          Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Adding Attendee First Name Field");
        }
        data = new ArrayList<HashMap>(0);
        // First and last name rows disable their cells for stored employee attendees as well as in
        // the view modes. Their 5300 cells also confirm an open picker when they send a null
        // event.
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode && !isEmployeeAttendee, 1000, 22540, -1, -1, 5300, 0.35,
            "** " + getResources().getString(R.string.field_label_attendee_first_name), null, null,
            ColorPalette.blue, spacerColor));
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode && !isEmployeeAttendee, 1050,
            22540, -1, -1, 5300, 0.5,
            null, firstName, getResources().getString(R.string.field_hint_text_attendee_first_name),
            ColorPalette.black, spacerColor));
        this.createFieldDetailViewDataObject(data, fieldGroups);
        if (AppState.getInstance().canProceed()) {
          Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Adding Attendee Last Name Field");
        }
        data = new ArrayList<HashMap>(0);
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode && !isEmployeeAttendee, 1000, 22545, -1, -1, 5300, 0.35,
            "** " + getResources().getString(R.string.field_label_attendee_last_name), null, null,
            ColorPalette.blue, spacerColor));
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode && !isEmployeeAttendee, 1050,
            22545, -1, -1, 5300, 0.5, null,
            lastName, getResources().getString(R.string.field_hint_text_attendee_last_name),
            ColorPalette.black, spacerColor));
        this.createFieldDetailViewDataObject(data, fieldGroups);
      }
      // The title row, which opens the two-entry picker, appears for a negative server version
      // when the rule enables it or a title is already set.
      if (serverVersionNumber < 0.0 && (titleFieldEnabled || this.currentAttendee.getAttendeeTitle() != null)) {
        if (AppState.getInstance().canProceed()) {
          Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Adding Attendee Type");
        }
        data = new ArrayList<HashMap>(0);
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1000, 22510, -1, -1, 5100, 0.35,
            getResources().getString(R.string.field_label_attendee_title), null, null,
            ColorPalette.blue, spacerColor));
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1050, 22510, -1, -1, 5100,
            0.65, null, title, getResources().getString(R.string.field_hint_text_attendee_title),
            ColorPalette.black, spacerColor));
        this.createFieldDetailViewDataObject(data, fieldGroups);
      }
      // The tax id row follows the same rule: negative server version, and either enabled by the
      // rule or already set.
      if (serverVersionNumber < 0.0 && (taxIdFieldEnabled || this.currentAttendee.getAttendeeTaxId() != null)) {
        if (AppState.getInstance().canProceed()) {
          Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Adding Tax Id");
        }
        data = new ArrayList<HashMap>(0);
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1000, 22520, -1, -1, 5300, 0.35,
            getResources().getString(R.string.field_label_attendee_tax_id), null, null,
            ColorPalette.blue, spacerColor));
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1050, 22520, -1, -1, 5300, 0.65, null, taxId,
            getResources().getString(R.string.field_hint_text_attendee_tax_id),
            ColorPalette.black, spacerColor));
        this.createFieldDetailViewDataObject(data, fieldGroups);
      }
      // With a negative server version the employer name row follows the same rule. Otherwise a
      // company name row bound to the same employer value is shown, except for an Employee under
      // isBelow21C.
      if (serverVersionNumber < 0.0) {
        if (companyNameFieldEnabled || this.currentAttendee.getEmployerName() != null) {
          if (AppState.getInstance().canProceed()) {
            Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "EBS Adding Employer Field");
          }
          data = new ArrayList<HashMap>(0);
          data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1000, 22525, -1, -1, 5300, 0.35,
              getResources().getString(R.string.field_label_employer_name), null, null, ColorPalette.blue, spacerColor));
          data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1050, 22525, -1, -1, 5300, 0.65, null, employer,
              getResources().getString(R.string.field_hint_text_employer_name),
              ColorPalette.black, spacerColor));
          this.createFieldDetailViewDataObject(data, fieldGroups);
        }
      } else if (!ExpenseValidator.isBelow21C() || !"Employee".equals(this.currentAttendee.getAttendeeType())) {
        if (AppState.getInstance().canProceed()) {
          Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Fusion Adding Employer Field");
        }
        data = new ArrayList<HashMap>(0);
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1000, 22525, -1, -1, 5300, 0.35,
            getResources().getString(R.string.field_label_company_name), null, null, ColorPalette.blue, spacerColor));
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1050, 22525, -1, -1, 5300, 0.65, null, employer,
            getResources().getString(R.string.field_hint_text_company_name),
            ColorPalette.black, spacerColor));
        this.createFieldDetailViewDataObject(data, fieldGroups);
      }
      // The employer address row also appears only for a negative server version, when enabled by
      // the rule or already set.
      if (serverVersionNumber < 0.0 && (companyAddressFieldEnabled || this.currentAttendee.getEmployerAddress() != null)) {
        if (AppState.getInstance().canProceed()) {
          Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Adding Employer Address Field");
        }
        data = new ArrayList<HashMap>(0);
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1000, 22530, -1, -1, 5300, 0.35,
            getResources().getString(R.string.field_label_employer_address), null, null,
            ColorPalette.blue, spacerColor));
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1050, 22530, -1, -1, 5300, 0.65,
            null, employerAddress, getResources().getString(R.string.field_hint_text_employer_address),
            ColorPalette.black, spacerColor));
        this.createFieldDetailViewDataObject(data, fieldGroups);
      }
      // The email row appears only for a positive server version. Under isBelow21C its label is
      // marked "** " for employees and left plain otherwise. Outside isBelow21C it is always
      // marked "* ".
      if (serverVersionNumber > 0.0) {
        if (AppState.getInstance().canProceed()) {
          Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Adding EMail ID Field");
        }
        data = new ArrayList<HashMap>(0);
        final String prefix;
        if (ExpenseValidator.isBelow21C()) {
          prefix = this.currentAttendee != null && "Employee".equals(this.currentAttendee.getAttendeeType()) ? "** " : "";
        } else {
          prefix = "* ";
        }
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode && !isEmployeeAttendee, 1000, 22550, -1, -1, 6850, 0.35,
            prefix + getResources().getString(R.string.field_label_attendee_email_id), null, null,
            ColorPalette.blue, spacerColor));
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode && !isEmployeeAttendee, 1050,
            22550, -1, -1, 6850, 0.65,
            null, eMail, getResources().getString(R.string.field_hint_text_attendee_email_id),
            ColorPalette.black, spacerColor));
        this.createFieldDetailViewDataObject(data, fieldGroups);
      }
      // The phone row appears for a positive server version, except for an Employee under
      // isBelow21C.
      if (serverVersionNumber > 0.0 && !(ExpenseValidator.isBelow21C() && "Employee".equals(this.currentAttendee.getAttendeeType()))) {
        if (AppState.getInstance().canProceed()) {
          Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Adding Phone Field");
        }
        data = new ArrayList<HashMap>(0);
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1000, 22555, -1, -1, 6900, 0.35,
            getResources().getString(R.string.field_label_attendee_phone), null, null, ColorPalette.blue, spacerColor));
        data.add(this.createFieldDataHashMap(true, !viewInHistoryMode && !viewInApprovalMode, 1050, 22555, -1, -1, 6900, 0.65, null, phone,
            getResources().getString(R.string.field_hint_text_attendee_phone),
            ColorPalette.black, spacerColor));
        this.createFieldDetailViewDataObject(data, fieldGroups);
      }
      if (AppState.getInstance().canProceed()) {
        Logger.logMessage("DetailViewController", "createFieldDataObjectsArrayList", "Adding Section Separator 2");
      }
      // Closing separator for mode 1. Any other mode value would have only the opening separator.
      data = new ArrayList<HashMap>(0);
      data.add(this.createFieldDataHashMap(true, true, -1, 2050, -1, -1, 5050, 1.0, null, null, null, textColor, spacerColor));
      this.createFieldDetailViewDataObject(data, fieldGroups);
    }
    Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "End");
  }

  /**
   * Handles the creation of Fragments
   */
  public void createViewControllerFragments() {
    Logger.logMessage(TAG, "createViewControllerFragments", "Start");
    // The first call adds the toolbar, with a default type filled in, and an empty picker fragment
    // tagged 6600. Later calls keep both.
    if (!accessoryFragmentsLoaded) {
      if (AppState.getInstance().canProceed()) {
        Logger.logMessage(TAG, "createViewControllerFragments", "First time load. Load Accessory Fragments");
      }
      accessoryFragmentsLoaded = true;
      this.updateToolbar(true);
      /*the picker fragment*/
      Fragment pickerFragmentLayout = createPickerFragment(this.pickerFragmentIdentifier, this.pickerFieldIdentifier, this.pickerOptions, this.pickerEntries, -1);
      if (pickerFragmentLayout != null) {
        getFragmentManager().beginTransaction()
            .add(R.id.activity_attendee_view_controller_picker_holder_inner_linear_layout, pickerFragmentLayout, "6600")
            .commit();
      }
    }
    // Reapplies the remembered picker state. If a field just filled new entries, they are pushed
    // to the picker now.
    togglePickerVisibility(this.pickerVisible);
    /*Remove all the existing fragments*/
    int array = this.fieldGroups != null ? this.fieldGroups.size() : 0;
    for (int i = 0; i < array; i++) {
      FieldDataList element = this.fieldGroups.get(i);
      int eleArray = element != null ? element.size() : 0;
      if (eleArray > 0) {
        String id = element.get(0).getBaseProperty("FragmentIdentifier").toString();
        if (getFragmentManager().findFragmentByTag(id) != null) {
          getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag(id)).commit();
        }
      }
    }
    createFieldDataObjectsArrayList();
    int size = this.fieldGroups != null ? this.fieldGroups.size() : 0;
    for (int i = 0; i < size; i++) {
      FieldDataList ele = this.fieldGroups.get(i);
      int eleSize = ele != null ? ele.size() : 0;
      if (eleSize > 0) {
        String fragmentId =
            ele.get(0).getBaseProperty("FragmentIdentifier").toString();
        FieldFactoryFragments fragmentAdapter = new FieldFactoryFragments(this, ele);
        Fragment fragment = fragmentAdapter.getFragment();
        // The warning separator and message go into the message holder. All other rows go into the
        // field holder, in list order.
        if ("2200".equals(fragmentId) || "22535".equals(fragmentId)) {
          getFragmentManager().beginTransaction()
              .add(R.id.activity_attendee_view_controller_message_holder_linear_layout, fragment, fragmentId)
              .commit();
        } else {
          getFragmentManager().beginTransaction()
              .add(R.id.activity_attendee_view_controller_fragment_holder_inner_linear_layout, fragment, fragmentId)
              .commit();
        }
      }
    }
    Logger.logMessage(TAG, "createViewControllerFragments", "End");
  }

  /**
   * Lookup adapter for LOVViewController. getItemLabels turns the filter attendee into a query
   * string, getSortedItems fetches matching workers, createItemView and showDuplicateSnackbar
   * display them and return a pick, filter narrows the results locally, and getLabelText supplies
   * the empty and offline messages.
   */
  public static class EmailLovAdapter implements SelectableListAdapter<ExpenseAttendee> {

    @Override
    public ItemLabels getItemLabels(DataObject item) {
      if (item == null) {
        return null;
      }

      if (!(item instanceof ExpenseAttendee)) {
        return null;
      }
      ExpenseAttendee attendee = (ExpenseAttendee) item;
      ItemLabels itemLabels = new ItemLabels();
      itemLabels.subtitle = "";
      // Builds ';'-joined LIKE clauses in the order email, last name, first name. Example: email
      // "ann" and last name "Lee" give "WorkEmail LIKE *ann*;LastName LIKE *Lee*". A non-attendee
      // or null item gives null.
      if (!ExpenseValidator.isBlank(attendee.getAttendeeEmailId())) {
        itemLabels.subtitle = "WorkEmail LIKE *" + attendee.getAttendeeEmailId() + "*";
      }
      if (!ExpenseValidator.isBlank(attendee.getAttendeeLastName())) {
        itemLabels.subtitle += ((itemLabels.subtitle != null && !itemLabels.subtitle.isEmpty()) ? ";" : "") + "LastName LIKE *" + attendee.getAttendeeLastName() + "*";
      }
      if (!ExpenseValidator.isBlank(attendee.getAttendeeFirstName())) {
        itemLabels.subtitle += ((itemLabels.subtitle != null && !itemLabels.subtitle.isEmpty()) ? ";" : "") + "FirstName LIKE *" + attendee.getAttendeeFirstName() + "*";
      }
      return itemLabels;
    }

    @Override
    public ArrayList<ExpenseAttendee> getSortedItems(ItemLabels itemLabels) {
      Logger.logMessage("AttendeeViewController:EmailLOVAdapter", "getOptions", "Start");
      ArrayList<ExpenseAttendee> result = new ArrayList<>();
      ExpenseProfile currentReport = null;
      /*Return an empty attendee list if there is no profile*/
      ArrayList<DataObject> profile = ExpenseRepository.getInstance().getProfileAttributes();
      // Without a profile there is no host to query, so an empty list is returned and nothing is
      // fetched.
      if (profile != null && !ExpenseRepository.getInstance().getProfileAttributes().isEmpty()) {
        currentReport = (ExpenseProfile) ExpenseRepository.getInstance().getProfileAttributes().get(0);
      }
      if (currentReport == null) {
        return result;
      }
      String searchCriteria = "";

      if (itemLabels == null) {
        /*Do Nothing*/
      } else if (itemLabels.subtitle != null) {
        // A subtitle from getItemLabels is used as the query as it stands. Only without a subtitle
        // is the title searched across email, last name and first name, joined with OR.
        searchCriteria = "&q=" + itemLabels.subtitle;
      } else {
        /*construct the criteria string if there is a search text*/
        String textCriteria = "";
        if (itemLabels.title != null && !itemLabels.title.trim().isEmpty()) {
          textCriteria = " LIKE *" + itemLabels.title + "*";
        }
        /*Attributes we want to search*/
        searchCriteria = textCriteria.isEmpty() ? "" : "&q=WorkEmail" + textCriteria + " OR LastName" + textCriteria + " OR FirstName" + textCriteria;
      }
      // The rule excluding workers without a user name is always appended. Example: subtitle
      // "LastName LIKE *Lee*" gives "&q=LastName LIKE *Lee*;Username is not NULL".
      searchCriteria = searchCriteria + (!searchCriteria.isEmpty() ? ";" : "") + "Username is not NULL";
      // The workers endpoint on the profile's host returns at most 500 rows per call.
      String workersResponse = NetworkUtils.performGet(currentReport.getHostUrl() + "/hcmRestApi/resources/11.13.18.05/publicWorkers?limit=500" + searchCriteria);

      /*Obtain data received in the REST response.*/
      if (workersResponse == null) {
        return result;
      }
      try {
        JSONObject jsonResponse = new JSONObject(workersResponse);
        if (!jsonResponse.has("items")) {
          return result;
        }
        JSONArray jsonArray = jsonResponse.getJSONArray("items");
        Logger.logMessage("AttendeeViewController:EmailLOVAdapter", "getOptions", "Items " + jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          // Only workers with a non-null, non-empty work email become rows. Their first and last
          // names are copied when present.
          if (jsonObject.has("WorkEmail") && !jsonObject.isNull("WorkEmail")) {
            String email = jsonObject.getString("WorkEmail");
            if (!email.isEmpty()) {
              ExpenseAttendee availableAttendee = new ExpenseAttendee("ExpAttendee");
              result.add(availableAttendee);
              if (jsonObject.has("FirstName")) {
                availableAttendee.setAttendeeFirstName(jsonObject.getString("FirstName"));
              }
              if (jsonObject.has("LastName")) {
                availableAttendee.setAttendeeLastName(jsonObject.getString("LastName"));
              }
              availableAttendee.setAttendeeEmailId(email);
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      Logger.logMessage("AttendeeViewController:EmailLOVAdapter", "getOptions", "End");
      return result;
    }

    @Override
    public View createItemView(ExpenseAttendee item, View convertView, ViewGroup parent, Activity context) {
      View showView = LayoutInflater.from(context).inflate(R.layout.layout_email_lov_view_item, parent, false);
      TextView textView = (TextView) showView.findViewById(R.id.email_lov_tag);
      TextView nameView = (TextView) showView.findViewById(R.id.name_lov_tag);
      if (item != null) {
        // JSONObject.getString turns a JSON null into the text "null", so that text is shown as
        // empty. The name reads "first last", or either part alone.
        textView.setText(item.getAttendeeEmailId() != null && !"null".equals(item.getAttendeeEmailId()) ? item.getAttendeeEmailId() : "");
        String name = item.getAttendeeFirstName() != null && !"null".equals(item.getAttendeeFirstName()) ? item.getAttendeeFirstName() : "";
        nameView.setText(item.getAttendeeLastName() != null && !"null".equals(item.getAttendeeLastName())
            ? name + (!name.isEmpty() ? " " : "") + item.getAttendeeLastName() : name);
        // Tapping the row, the name or the email all run the same duplicate check.
        View.OnClickListener i = v -> showDuplicateSnackbar(item, context, v);
        nameView.setOnClickListener(i);
        textView.setOnClickListener(i);
        showView.setOnClickListener(i);
      }
      return showView;
    }

    private static void showDuplicateSnackbar(ExpenseAttendee item, Activity context, View v) {
      boolean duplicate = false;
      // The pick is a duplicate when any stored attendee has the same email. Stored blank emails
      // are compared as "".
      Iterator<ExpenseAttendee> iterator = AppState.getInstance().getAttendees().iterator();
      while (iterator.hasNext()) {
        ExpenseAttendee expenseAttendee = iterator.next();
        String attendeeEmail = !ExpenseValidator.isBlank(expenseAttendee.getAttendeeEmailId()) ? expenseAttendee.getAttendeeEmailId() : "";
        String itemEmail = item.getAttendeeEmailId();
        if (attendeeEmail.equals(itemEmail)) {
          duplicate = true;
          break;
        }
      }
      if (duplicate) {
        Snackbar.make(v,
            context.getResources()
                .getString(R.string.alert_label_employee_attendee_already_added), Snackbar.LENGTH_LONG).show();
      } else {
        // Returns the pick to onActivityResult under request code 1 as EMAIL_SEARCH_RESULT, and
        // closes the lookup screen.
        Intent i = new Intent();
        i.putExtra("EMAIL_SEARCH_RESULT", item);
        context.setResult(Activity.RESULT_OK, i);
        context.finish();
      }
    }

    @Override
    public ArrayList<ExpenseAttendee> filter(CharSequence cs, ArrayList<ExpenseAttendee> items) {
      ArrayList<ExpenseAttendee> filteredResults = new ArrayList<>();
      // Empty text keeps every item. Otherwise an item is kept when its email, first name or last
      // name contains the text, ignoring case. For example, "lee" keeps "Lee".
      if ("".equals(cs.toString())) {
        filteredResults.addAll(items);
      } else {
        cs = cs.toString().toLowerCase();
        for (ExpenseAttendee item : items) {
          if ((item.getAttendeeEmailId() != null && item.getAttendeeEmailId().toLowerCase().contains(cs.toString().toLowerCase())) ||
              (item.getAttendeeFirstName() != null && item.getAttendeeFirstName().toLowerCase().contains(cs.toString().toLowerCase())) ||
              (item.getAttendeeLastName() != null && item.getAttendeeLastName().toLowerCase().contains(cs.toString().toLowerCase()))) {
            filteredResults.add(item);
          }
        }
      }
      return filteredResults;
    }

    @Override
    public String getLabelText(int labelType, Activity context) {
      String result = null;
      // Label type 1 is the no-employees text and 2 the check-connection text. Any other type
      // gives null.
      switch (labelType) {
        case 1:
          result = context.getResources().getString(R.string.alert_label_no_employees_found);
          break;
        case 2:
          result = context.getResources().getString(R.string.alert_label_check_internet_connection);
          break;
      }
      return result;
    }

  }
}
