package com.oracle.expenses;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.oracle.Expenses.R;
import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.Logger;

///===========================================================================
///
///  Class: CommentViewController
///
///  This class acts as the View Controller for the Comment View (which appears
///  in an Activity). This screen is used to request more information for a
///  pending report or to reject a pending report.
///
///  The View Controller includes a Broadcast Message Receiver which is
///  responsible for processing broadcast messages originating from the Field
///  Factories in the View Controller.
///
///===========================================================================
public class CommentViewController extends ExpensesBaseActivity {

  ////////////////////////////////////////////////////////////////////
  // Instance Variables
  ////////////////////////////////////////////////////////////////////
  // The Activity log tag.
  private final String logTag = "CommentViewController";

  // The Intent used to pass data to this Activity.
  private Intent intent;

  // The Action type that will be updated here.
  private String actionType = null;

  // The Report Number.
  private String reportNumber;

  // The Report Title.
  private String reportTitle;

  // The optional data.
  private String optionalData;

  // The identifiers used for the progress bar dialog.
  private int progressFragmentIdentifier = 0,
              progressFieldIdentifier = 0;

  // The EditText in which the user can enter her/ his comment.
  private EditText commentEditText;

  // The finish on Pause Flag.
  private boolean finishOnPause = false;

  // The flag that indicates whether Fragments have been created.
  private boolean fragmentsCreated = false;

  // The flag that indicates whether the progress dialog is visible.
  private boolean progressVisible = false;

  // The Progressbar Dialog Fragment.
  private Fragment progressFragment = null;

  // The Origin Activity Type passed in the Intent.
  private int originActivityType = 0;

  // The progress message string.
  private final String emptyDefault = null;
  private String progressMessage = null;

  //////////////////////////////////////////////////////////////////////
  // Broadcast Message Receiver for this View Controller.
  //////////////////////////////////////////////////////////////////////
  private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Log the message.
      Logger.logMessage("CommentViewController", "BroadcastReceiver broadcastReceiver", "Start");

      // Extract the necessary parameters from the Intent.
      int fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1),
          fragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1),
          parentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1),
          parentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1),
          fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
      String eventData = intent.getStringExtra("EventData");

      // Log the security sensitive message.
      if (AppState.getInstance().canProceed()) {
        Logger.logMessage("CommentViewController", "BroadcastReceiver broadcastReceiver", "Field Identifier: " + fieldIdentifier);
        Logger.logMessage("CommentViewController", "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + fragmentIdentifier);
        Logger.logMessage("CommentViewController", "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + parentFieldIdentifier);
        Logger.logMessage("CommentViewController", "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + parentFragmentIdentifier);
        Logger.logMessage("CommentViewController", "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + fieldFactoryIdentifier);
        Logger.logMessage("CommentViewController", "BroadcastReceiver broadcastReceiver", "Event Data: " + eventData);
      }

      // Now call the Broadcast Message Received method of this View
      // Controller. This method controls the application flow.
      onBroadcastMessageReceived(
        fieldIdentifier, fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier,
        fieldFactoryIdentifier, eventData
      );

      // The End of this method.
      Logger.logMessage("CommentViewController", "BroadcastReceiver broadcastReceiver", "End");
    }
  };

  ///=======================================================================
  ///  Method : onBroadcastMessageReceived(...)
  ///
  ///  This method is called when the Broadcast Message Receiver for this
  ///  View Controller receives a message broadcast from the View layer.
  ///=======================================================================
  public void onBroadcastMessageReceived(
      int broadcastMessageFieldIdentifier, int broadcastMessageFragmentIdentifier, int broadcastMessageParentFieldIdentifier,
      int broadcastMessageParentFragmentIdentifier, int broadcastMessageFieldFactoryIdentifier, String broadcastMessageEventData
  ) {
    // Log this message.
    Logger.logMessage("CommentViewController", "broadcastMessageReceived", "Start broadcastMessageEventData:" + broadcastMessageEventData + " " +
      "broadcastMessageFragmentIdentifier:" + broadcastMessageFragmentIdentifier);

    // Only messages from the fragment tagged 6500 are handled, which is the tag given to the
    // toolbar fragment in createViewControllerFragments. All other fragments fall through to the
    // end log.
    if (broadcastMessageFragmentIdentifier == 6500) {
      // Field 6520 takes the send path and field 6510 closes the screen. Any other field
      // identifier from this fragment is ignored.
      if (broadcastMessageFieldIdentifier == 6520) {
        // The raw text is what gets sent. The cleaned form is used only for the emptiness test, so
        // the comment keeps its original spacing.
        String commentData = commentEditText.getText().toString();

        // The int widens to long for this comparison. originActivityType stays 0 when the Intent
        // carries no origin, and then a send does nothing at all, not even the empty-comment
        // alert.
        if (50040L == originActivityType) {
          // A comment that cleans to the empty string blocks sending and only shows the alert.
          // Otherwise actionType decides what happens, and any value other than INFO_REQUEST or
          // REJECT, including null, sends nothing.
          if ("".equals(ExpenseUtils.cleanString(commentData))) {
            // The Alert Builder instance.
            final AlertDialog.Builder builder = new AlertDialog.Builder(
              CommentViewController.this
            );

            // Include some elements in this builder.
            builder.setMessage("\n" +
              getResources().getString(R.string.alert_label_enter_comments) + "\n")
              .setCancelable(false)
              .setPositiveButton(getResources().getString(R.string.alert_button_ok),
                new DialogInterface.OnClickListener() {
                  // The dialog is not cancelable, so this button is the only way out. It just
                  // dismisses, leaving the typed comment in place.
                  public void onClick(DialogInterface dialog, int id) {
                    // Nothing to do here.
                  }
                });

            // Now create the alert and show it.
            AlertDialog alert = builder.create();
            // No state changes here; the user can edit the comment and send again.
            alert.show();
          } else {
            // [1]. Check if this is an Info Request
            if (actionType != null && "INFO_REQUEST".equals(actionType)) {
              // Log this message.
              Logger.logMessage("CommentViewController", "broadcastMessageReceived", "Action: Request More Info");

              // Construct the Intent to the Report View.
              intent = new Intent(CommentViewController.this, ReportViewController.class);

              // Construct the communication string for this Activity.
              String communicationString = "REPORT_APPROVEREPORTUI_APPROVE_APPROVALSUIEXM_PIPELINE_DELIMITER" + reportNumber +
                "EXM_PIPELINE_DELIMITERINFO_REQUESTEXM_PIPELINE_DELIMITER" + commentData;

              // Log the message.
              Logger.logMessage("ActionController",
                         "broadcastMessageReceived",
                         "Request More Info Communication String:" + communicationString);

              // Create the Progress Bar with Messages dialog.
              progressFieldIdentifier = broadcastMessageFieldIdentifier;
              progressFragmentIdentifier = broadcastMessageFieldIdentifier;
              // Recording visibility here means that if the activity resumes again,
              // createViewControllerFragments re-applies the visible progress dialog.
              progressVisible = true;

              // Set the activity window flag : FLAG_NOT_TOUCHABLE
              getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
              );

              // The progress Message.
              progressMessage = getResources().getString(R.string.background_event_requesting_more_information) +
                " " + reportTitle;

              // Toggle the progress bar dialog.
              toggleProgressBarDialog(true);

              // Now send the communication string using the Activity Result Sender.
              final ExpensesAppCordovaPlugin resultSender = new ExpensesAppCordovaPlugin();
              // The result is delimiter-joined text, not JSON, despite the key name. Example:
              // reportNumber 42 with comment "Need receipt" gives
              // "REPORT_APPROVEREPORTUI_APPROVE_APPROVALSUIEXM_PIPELINE_DELIMITER42EXM_PIPELINE_DELIMITERINFO_REQUESTEXM_PIPELINE_DELIMITERNeed
              // receipt".
              Intent resultSenderIntent = new Intent();
              // A comment that itself contains the delimiter text adds extra fields to this
              // string.
              resultSenderIntent.putExtra("DataObjectJSON", communicationString);
              resultSender.onActivityResult(RESULT_OK, resultSenderIntent);

              // Now set the finish stop flag to true for this Activity.
              finishOnPause = true;

              // Update the application state.
              AppState.getInstance().setCordovaInvokedByViewIdentifier(26000);
              // The invoking view identifier is the same for both actions. The invoking action identifier differs: 26010 here
              // and 26005 for reject.
              AppState.getInstance().setCordovaInvokedByActionIdentifier(26010);

              // Store the follow-up action on the application state.
              AppState.getInstance().setCordovaInvokedByGesture("TAP_ON_THE_ENTRY");
            }
            // [2]. Check if this is a Reject Request.
            else if (actionType != null && "REJECT".equals(actionType)) {
              // Log this message.
              Logger.logMessage("CommentViewController", "broadcastMessageReceived", "Action: Reject");

              // Construct the Intent to the Report View.
              intent = new Intent(CommentViewController.this, ReportViewController.class);

              // Construct the communication string for this Activity.
              String communicationString = "REPORT_APPROVEREPORTUI_APPROVE_APPROVALSUIEXM_PIPELINE_DELIMITER" + reportNumber +
                "EXM_PIPELINE_DELIMITERREJECTEXM_PIPELINE_DELIMITER" + commentData;

              // Include the optional data if this is not null.
              if (optionalData != null) {
                // Only the reject action appends optional data, as a fifth field. INFO_REQUEST
                // never carries it, even when onCreate parsed four fields.
                communicationString = communicationString + "EXM_PIPELINE_DELIMITER" + optionalData;
              }

              // Log the message.
              Logger.logMessage("ActionController",
                         "broadcastMessageReceived",
                         "Reject Communication String:" + communicationString);

              // Create the Progress Bar with Messages dialog.
              progressFieldIdentifier = broadcastMessageFieldIdentifier;
              progressFragmentIdentifier = broadcastMessageFieldIdentifier;
              progressVisible = true;

              // Set the activity window flag : FLAG_NOT_TOUCHABLE
              getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
              );

              // The progress Message.
              progressMessage = getResources().getString(R.string.background_event_rejecting) +
                " " + reportTitle;

              // Toggle the progress bar dialog.
              toggleProgressBarDialog(true);

              // Now send the communication string using the Activity Result Sender.
              final ExpensesAppCordovaPlugin resultSender = new ExpensesAppCordovaPlugin();
              Intent resultSenderIntent = new Intent();
              resultSenderIntent.putExtra("DataObjectJSON", communicationString);
              // Sent with RESULT_OK, like the info request. finishOnPause is set right after, so
              // the next onPause closes this screen.
              resultSender.onActivityResult(RESULT_OK, resultSenderIntent);

              // Now set the finish stop flag to true for this Activity.
              finishOnPause = true;

              // Update the application state.
              AppState.getInstance().setCordovaInvokedByViewIdentifier(26000);
              // This invoking action identifier is the only AppState value set here that differs from the
              // info-request path.
              AppState.getInstance().setCordovaInvokedByActionIdentifier(26005);

              // Store the follow-up action on the application state.
              AppState.getInstance().setCordovaInvokedByGesture("TAP_ON_THE_ENTRY");
            }
          }
        }
      } else if (broadcastMessageFieldIdentifier == 6510) {
        // Closes without sending anything and without touching AppState.
        finish();
      }
    }

    // The End of this method.
    Logger.logMessage("CommentViewController", "broadcastMessageReceived", "End");
  }

  ///=======================================================================
  ///  Method : createViewControllerFragments()
  ///
  ///  This method is used to create all the necessary Fragments for this
  ///  View Controller. For e.g. this will include all the Toolbar Fragments
  ///  for this Activity.
  ///=======================================================================
  public void createViewControllerFragments() {
    // Log this message.
    Logger.logMessage("CommentViewController", "createViewControllerFragments", "Start");

    // Create the various mobile fragments for this Activity.
    if (!fragmentsCreated) {
      // Log if this is the case to be logged.
      if (AppState.getInstance().canProceed()) {
        // Fragments are added only on the first call. Later onResume calls skip this block and
        // only re-apply the progress visibility, so the toolbar and progress fragments are never
        // added twice.
        Logger.logMessage("CommentViewController", "createViewControllerFragments", "First time load. Load Accessory Fragments");
      }

    // The Fragments were created here.
      fragmentsCreated = true;

      // Add the Generic Toolbar Fragment. Use the respective string resources
      // for the necessary labels.
      Fragment toolbarHolderFragment = addToolbarFragment(
        getResources().getString(R.string.toolbar_title_enter_comments),
        getResources().getString(R.string.toolbar_action_label_back),
        0,
        getResources().getString(R.string.toolbar_action_label_send),
        0
      );

      // Create the holder activity fragment.
      if (toolbarHolderFragment != null) getFragmentManager().
        beginTransaction().add(
          R.id.activity_comment_view_controller_toolbar_holder_inner_linear_layout,
          toolbarHolderFragment, Integer.toString(6500)
        ).commit();

      // Now create the necessary progress bar with messages fragments. We will
      // create it with an 'empty' progressbar label.
      progressFragment = createProgressBarWithMessagesDialogFragment(
          progressFieldIdentifier, progressFragmentIdentifier, ""
      );

      // Add the Fragment inside the progress bar area in this Activity.
      if (progressFragment != null) getFragmentManager().
       beginTransaction().add(
         R.id.activity_comment_view_controller_progress_bar_with_messages_holder_inner_linear_layout,
         progressFragment, Integer.toString(5850)
       ).commit();
    }

    // Apply the current visibility of the progress bar dialog.
    toggleProgressBarDialog(progressVisible);

    // The End of this method.
    Logger.logMessage("CommentViewController", "createViewControllerFragments", "End");
  }

  ///=======================================================================
  ///  Method : toggleProgressBarDialog(...)
  ///
  ///  This method is called to show or hide the Progressbar Dialog in this
  ///  activity.
  ///=======================================================================
  protected void toggleProgressBarDialog(boolean progressLevel) {
    // Log this message.
    Logger.logMessage("CommentViewController", "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Start");

    // Set the flag to the passed visibility flag.
    progressVisible = progressLevel;

    // Toggle the visibility of the progress bar dialog in this Activity.
    FragmentTransaction transaction;
    // Showing refreshes the dialog first, so it displays the progressMessage from the last send.
    // Hiding leaves the last message in the fragment.
    if (progressLevel) {
      // Log if this is the case to be logged.
      if (AppState.getInstance().canProceed()) {
        Logger.logMessage("CommentViewController", "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Render Progressbar dialog True");
      }

      // Update the progress.
      updateProgressBarWithMessagesDialogFragment(
        progressFieldIdentifier, progressFragmentIdentifier, progressMessage
      );

      // A single transaction variable lets both branches share the one commit below.
      transaction = getFragmentManager().beginTransaction().show(progressFragment);
    } else {
      // Log if this is the case to be logged.
      if (AppState.getInstance().canProceed()) {
        Logger.logMessage("CommentViewController", "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Render Progressbar dialog False");
      }

      // Hiding keeps the fragment attached, so a later show needs no re-add.
      transaction = getFragmentManager().beginTransaction().hide(progressFragment);
    }

    // Now commit the changes.
    transaction.commit();

    // The End of this method.
    Logger.logMessage("CommentViewController", "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "End");
  }

  ///=======================================================================
  ///  Important Overrides for ACTIVITY Class Method
  ///=======================================================================
  @Override
  public void onBackPressed() {
    // Log this message. The back press is consumed without further action.
    Logger.logMessage("CommentViewController", "onBackPressed", "Start");

    // The End of this method.
    Logger.logMessage("CommentViewController", "onBackPressed", "End");
  }

  ///=======================================================================
  ///  Method: onCreate(Bundle)
  ///=======================================================================
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Log this message.
    Logger.logMessage("CommentViewController", "onCreate", "Start");

    // Invoke the SUPER onCreate method with the bundle.
    super.onCreate(savedInstanceState);

    // Hide the title bar.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Set the content view for this Activity using the XML Layout file and
    // retrieve the comment Edit Text.
    setContentView(R.layout.activity_comment_view_controller);
    // This must be assigned here because onBroadcastMessageReceived reads the comment text from it
    // on every send.
    commentEditText = (EditText) findViewById(R.id.activity_comment_view_controller_comment_edit_text);
    commentEditText.setText("");

    // Set the enabled flag for this Edit Text instance. Set the enabled flag to true.
    commentEditText.setEnabled(true);

    // Set the text color property.
    commentEditText.setTextColor(ColorPalette.black);

    // Extract the necessary elements passed in the Intent and update references, as necessary.
    intent = getIntent();
    // -1 is the "not passed" sentinel. A missing extra keeps the default 0, while an extra of
    // 50040 is stored as-is and enables sending.
    originActivityType = intent.getIntExtra("IntentOriginActivity", -1) != -1 ?
      intent.getIntExtra("IntentOriginActivity", -1) : originActivityType;

    // Determine if the source Activity has transferred any extra data as well.
    String incomingData = intent.getStringExtra("IntentTransferData");

    // Log this message.
    Logger.logMessage("CommentViewController", "onCreate", "Intent Transfer Data: " + incomingData);

    // If some 'incoming' data was passed to this Activity, then parse this data
    // into the action type, report number, report title and optional data.
    if (incomingData != null) {
      // The delimiter has no regex metacharacters, so it splits literally. Example:
      // "REJECTEXM_PIPELINE_DELIMITER42EXM_PIPELINE_DELIMITERTrip" gives ["REJECT", "42", "Trip"].
      // String.split drops trailing empty fields, so an empty optional value yields 3 fields.
      String[] downloadData = incomingData.split("EXM_PIPELINE_DELIMITER");
      // Any field count other than 3 or 4 leaves all four fields null. With actionType null, a
      // send then does nothing.
      if (downloadData.length == 3) {
        actionType = downloadData[0];
        reportNumber = downloadData[1];
        reportTitle = downloadData[2];
      } else if (downloadData.length == 4) {
        actionType = downloadData[0];
        reportNumber = downloadData[1];
        reportTitle = downloadData[2];
        optionalData = downloadData[3];
      }
    }

    // Close any presently opened keyboard on this device
    View view = this.getCurrentFocus();

    // At this point, if the view is NULL, then the user never clicked in a text box.
    if (view != null) {
      // Retrieve the Input Method Manager and close the keyboard.
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      // Flag 0 requests no extra hide behaviour.
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Set the Background color.
    RelativeLayout currentLayout = (RelativeLayout) findViewById(R.id.activity_comment_view_controller_container_relative_layout);
    currentLayout.setBackgroundColor(ColorPalette.lightBackground);

    // End of call.
    Logger.logMessage("CommentViewController", "onCreate", "End");
  }

  ///=======================================================================
  ///  Method: onDestroy()
  ///=======================================================================
  @Override
  protected void onDestroy() {
    // Log this message.
    Logger.logMessage("CommentViewController", "onDestroy", "Start");

    // Call the super method.
    super.onDestroy();

    // As this Activity is destroyed, unregister the Event Receiver.
    LocalBroadcastManager.getInstance(CommentViewController.this).unregisterReceiver(eventReceiver);

    // The End of this method.
    Logger.logMessage("CommentViewController", "onDestroy", "End");
  }

  ///=======================================================================
  ///  Method: onNewIntent(Intent)
  ///=======================================================================
  @Override
  protected void onNewIntent(Intent intent) {
    // Call the SUPER method.
    super.onNewIntent(intent);

    // Log this message.
    Logger.logMessage("CommentViewController", "onNewIntent", "Start");

    // Save some incoming data.
    this.setIntent(intent);

    // The End of this method.
    Logger.logMessage("CommentViewController", "onNewIntent", "End");
  }

  ///=======================================================================
  ///  Method: onPause()
  ///=======================================================================
  @Override
  protected void onPause() {
    // Log this message.
    Logger.logMessage("CommentViewController", "onPause", "Start");

    // Call the super method.
    super.onPause();

    // As the activity is paused, reset the current view identifier.
    AppState.getInstance().setCurrentViewIdentifier(-1);

    // As this Activity is paused, unregister the Event Receiver.
    LocalBroadcastManager.getInstance(CommentViewController.this).unregisterReceiver(eventReceiver);

    // If the 'Finish on Pause' flag is set to true, then finish the Activity.
    if (finishOnPause) {
      // finishOnPause is set only after a send and cleared in onResume. So a pause after sending
      // closes this screen, but a pause before any send keeps it open.
      finish();
    }

    // The End of this method.
    Logger.logMessage("CommentViewController", "onPause", "End");
  }

  ///=======================================================================
  ///  Method: onResume()
  ///=======================================================================
  @Override
  protected void onResume() {
    // Log this message.
    Logger.logMessage("CommentViewController", "onResume", "Start");

    // Call the super method.
    super.onResume();

    // Set the current view identifier.
    AppState.getInstance().setCurrentViewIdentifier(26000);

    // As this Activity is resumed, register the Event Receiver specifically for Field Factory messages.
    LocalBroadcastManager.getInstance(CommentViewController.this).registerReceiver(
        eventReceiver, new IntentFilter("expenses_field_factory_adapter_events")
    );

    // Reset the finish on pause flag for this Android instantiated Activity.
    finishOnPause = false;

    // Create the View Controller Fragments.
    createViewControllerFragments();

    // The End of this method.
    Logger.logMessage("CommentViewController", "onResume", "End");
  }
}
