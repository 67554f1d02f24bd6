package com.oracle.expenses;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oracle.Expenses.R;

import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.Logger;
import app.attrs.SpeechHelper;

import voice.NumberTextSplitter;
import voice.SpeechCallback;
import voice.VoiceRecognitionListener;

import java.util.Locale;

/**
 * This class represents a voice recording activity that allows users
 * to record spoken input and convert it to text. It supports speech-to-text
 * functionality and provides visual feedback with animations. In addition, it
 * listens for toolbar events, adds the toolbar as an accessory fragment and
 * requests the microphone permission when needed.
 *
 * <p>After voice input is captured, the recognized result is passed to
 * {@link DetailViewController} for expense creation.</p>
 *
 */
public class VoiceViewController extends ExpensesBaseActivity implements SpeechCallback {
    // Window and UI Components
    private MotionLayout motionLayout;
    private ImageButton recordButton;
    private TextView capturedTextView;

    // Speech Recognition
    private final SpeechHelper speechHelper = new SpeechHelper(this);
    private SpeechRecognizer speechRecognizer;
    private Intent speechIntent;

    /** Data captured from speech input */
    private String capturedText = null;

    // View Controller Data
    /** Activity ID used for back navigation */
    private int originActivityId = 0;

    /** Toolbar title */
    private String toolbarTitle = null;

    /** Flag indicating whether accessory fragments are loaded */
    private boolean accessoryFragmentsLoaded = false;

    /** Flag indicating if view controller is destroyed */
    private boolean destroyed = false;

    /** Flag indicating if listener is active */
    private boolean listening = false;

    // Miscellaneous
    /** Log tag for this class */
    private String logTag = "VoiceViewController";

    /** State of recording: 0 = recording, 1 = stopped */
    private int recordState = 0;

    /** Flag indicating if animation is running */
    private volatile Boolean animating = false;

    // Event Broadcasting
    /** Broadcast receiver for handling events */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Start");
            // Absent int extras default to -1 and absent EventData is null. The values are logged
            // only when AppState allows it, but handleBroadcast always runs.
            int fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            int fieldFragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
            int parentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            int parentFieldFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier",
                    -1);
            int listIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
            String eventData = intent.getStringExtra("EventData");
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Identifier: " + fieldIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + fieldFragmentIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + parentFieldIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + parentFieldFragmentIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + listIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Event Data: " + eventData);
            }
            handleBroadcast(fieldIdentifier, fieldFragmentIdentifier, parentFieldIdentifier, parentFieldFragmentIdentifier, listIdentifier, eventData);
            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "End");
        }
    };

    /**
     * Requests microphone permission from the user.
     */
    private void requestRecordAudioPermission() {
        // 1000 is the request code. onRequestPermissionsResult reacts only to this same value, so
        // the two must change together.
        ActivityCompat.requestPermissions(
                this,
                new String[]{android.Manifest.permission.RECORD_AUDIO},
                1000
        );
    }

    /**
     * Starts the recording process and begins listening for speech.
     */
    private void startRecording() {
        this.capturedTextView.setText(R.string.background_event_listening);
        // Clearing the text keeps an earlier session's result out of the next save until a new
        // partial or final result arrives.
        this.capturedText = null;
        this.speechRecognizer.startListening(speechIntent);
        // The animating flag keeps an already running transition from being started again. onReady
        // checks the same flag, so whichever of the two runs first starts it.
        if (!this.animating) {
            this.animating = true;
            this.motionLayout.transitionToEnd();
        }
        this.recordButton.setImageResource(R.mipmap.ic_voice_input_pause);
        this.recordState = 0;
    }

    /**
     * Stops the recording process and ends the listening session.
     */
    private void stopRecording() {
        // Setting recordState to 1 makes the next tap on the record button call startRecording.
        this.recordState = 1;
        this.animating = false;
        this.motionLayout.transitionToStart();
        this.speechRecognizer.stopListening();
        this.recordButton.setImageResource(R.mipmap.ic_spring_board_voice_icon);
    }

    @Override
    public void onReady() {
        Logger.logMessage(logTag, "onListenStart", "Start");
        try {
            // Assign the data.
            this.listening = true;
            this.capturedTextView.setText(R.string.background_event_listening);
            if (!this.animating) {
                this.animating = true;
                this.motionLayout.transitionToEnd();
            }
        } catch (Exception exception) {
            Logger.logException(logTag, "onListenStart", exception);
        }
        Logger.logMessage(logTag, "onListenStart", "End");
    }

    @Override
    public void onPartialResult(String result) {
        // Partial results overwrite capturedText, so a save made mid-speech uses the text
        // recognized so far.
        this.capturedTextView.setText(result);
        this.capturedText = result;
    }

    @Override
    public void onResult(String result) {
        Logger.logMessage(logTag, "onListenResult", "Start");
        // A null final result keeps the last partial text on screen and in capturedText. Speaking
        // is skipped once onDestroy has set destroyed.
        try {
            // Assign the data.
            if (result != null)
            {
                this.capturedTextView.setText(result);
                this.capturedText = result;
            }
            // Speak the captured speech.
            if (!this.destroyed)
                this.speechHelper.speak(result);
        } catch (Exception exception) {
            Logger.logException(logTag, "onListenResult", exception);
        }
        Logger.logMessage(logTag, "onListenResult", "End");
    }

    @Override
    public void onError(int error) {
        Logger.logMessage(logTag, "onListenError", String.format("Error code: %s", error));
        this.listening = true;
        this.stopRecording();
    }

    @Override
    public void onEndOfSpeech(String message) {
        // End of speech puts the screen into the stopped state, and the user restarts recording
        // with the button.
        this.stopRecording();
        Logger.logMessage(logTag, "onListenEnd", "No Statements");
    }

    /**
     * Called when the activity is created. Performs initialization of the
     * interface, the speech recognizer and the accessory fragments, and
     * starts listening.
     *
     * @param savedInstanceState Previously saved instance state, if available
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Logger.logMessage(this.logTag, "onCreate", "Start");
        super.onCreate(savedInstanceState);
        // Remove the title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView has to follow requestWindowFeature, because Android rejects window
        // features requested after content has been added.
        setContentView(R.layout.activity_voice_view_controller);
        this.toolbarTitle = getResources().getString(R.string.toolbar_title_record_expense);
        // Update state.
        final Intent intent = getIntent();
        this.originActivityId = intent.getIntExtra("IntentOriginActivity", -1);
        // If this value is still at the default, overwrite it.
        if (this.originActivityId == -1) {
            this.originActivityId = 15225;
        }
        // Overwrites the extra on this activity's own intent once it has been read. From here on,
        // the id used for back navigation lives only in originActivityId.
        intent.putExtra("IntentOriginActivity", -1);
        // Need to request Record Audio permission.
        int permissionCheckResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO);
        if (permissionCheckResult != PackageManager.PERMISSION_GRANTED) {
            // The permission request is asynchronous. onCreate carries on and starts listening
            // without waiting for the answer.
            this.requestRecordAudioPermission();
        }
        // Set up the speech helper.
        this.speechHelper.initialize(Locale.getDefault());
        // Create record instance and intent.
        this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        this.speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        this.speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Partial results let the captured text update while the user is still speaking.
        this.speechIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        this.speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        this.speechRecognizer.setRecognitionListener(new VoiceRecognitionListener(this));
        // Find the items.
        this.recordButton = (ImageButton) findViewById(R.id.activity_voice_view_controller_record_button);
        this.recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // recordState starts at 0 while onInit is already listening, so the first tap
                // stops recording. Until onReady sets listening, a tap in that state does nothing.
                // After a stop or onEndOfSpeech, recordState is 1 and a tap starts a new session.
                if (recordState == 0) {
                    if (!VoiceViewController.this.listening) {
                        return;
                    }
                    stopRecording();
                } else if (recordState == 1) {
                    startRecording();
                }
            }
        });
        // Find the items.
        this.capturedTextView = (TextView) findViewById(R.id.activity_voice_view_controller_captured_text_view);
        this.capturedTextView.setTextColor(ColorPalette.black);
        this.motionLayout = (MotionLayout) findViewById(R.id.activity_voice_view_controller_motion);
        this.motionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int i, int i1) {
                Logger.logMessage(logTag, "Transition", "Transition STARTED");
            }
            @Override
            public void onTransitionChange(MotionLayout motionLayout, int i, int i1, float v) {
            }
            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int i, boolean b, float v) {
            }
            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int i) {
                // A completed transition leads to the call below only while animating is true.
                // stopRecording and onDestroy clear the flag so the animation can end.
                if (animating) {
                    Logger.logMessage(logTag, "Transition", "Transition SET");
                    VoiceViewController.this.motionLayout.setTransition(R.id.voice_view_anim_start, R.id.voice_view_anim_end);
                }
            }
        });
        this.motionLayout.transitionToStart();
        // Create any accessory fragments.
        this.createViewControllerFragments();
        // Listening starts only after the views, recognizer and listener above exist, since onInit
        // uses capturedTextView and speechRecognizer.
        Logger.logMessage(this.logTag, "onCreate", "End");
        // Start listening.
        onInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logMessage(this.logTag, "onDestroy", "Start");
        // Stop animation.
        this.animating = false;
        // Set the destroyed flag.
        this.destroyed = true;
        // Release any resources or data held by this activity.
        this.speechRecognizer.stopListening();
        // The recognizer is stopped before it is destroyed and must not be used after this call.
        this.speechRecognizer.destroy();
        this.speechHelper.shutdown();
        // Release the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.eventReceiver);
        Logger.logMessage(this.logTag, "onDestroy", "End");

    }

    @Override
    protected void onPause() {
        Logger.logMessage(this.logTag, "onPause", "Start");
        super.onPause();
        AppState.getInstance().setCurrentViewIdentifier(-1);
        // Release the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.eventReceiver);
        Logger.logMessage(this.logTag, "onPause", "End");
    }

    /**
     * Called with the result of the microphone permission request. Shows a
     * message and starts listening when the permission was granted.
     *
     * @param requestCode Microphone permission request code.
     * @param permissions Microphone permission requested from Android OS.
     * @param grantResults Microphone permission granted flag.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // grantResults can be empty when the request is interrupted, hence the length check. A
            // denial shows no message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                this.startRecording();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.logMessage(this.logTag, "onResume", "Start");
        AppState.getInstance().setCurrentViewIdentifier(32000);
        // Prepare the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.eventReceiver, new IntentFilter("expenses_field_factory_adapter_events"));
        Logger.logMessage(this.logTag, "onResume", "End");
    }

    /**
     * Processes incoming broadcast events.
     *
     * @param fieldIdentifier The identifier of the field associated with the event.
     * @param fragmentIdentifier The identifier of the fragment that triggered the event.
     * @param parentFieldIdentifier The identifier of the parent field.
     * @param parentFragmentIdentifier The identifier of the parent field fragment.
     * @param fieldFactoryIdentifier The identifier of the field factory associated with the event.
     * @param eventData Data associated with the event.
     */
    public void handleBroadcast(int fieldIdentifier, int fragmentIdentifier, int parentFieldIdentifier, int parentFragmentIdentifier, int fieldFactoryIdentifier, String eventData) {
        Logger.logMessage(this.logTag, "broadcastMessageReceived", "Start");
        // Missing extras arrive as -1, which matches no case here, so an event without
        // FragmentIdentifier 6500 does nothing. 6500 is also the tag the toolbar fragment is added
        // under in createViewControllerFragments.
        switch (fragmentIdentifier) {
            case 6500:
                switch (fieldIdentifier) {
                    case 6515:
                        // listening is set only in onReady, so both toolbar actions are ignored
                        // until the recognizer has reported that it is ready.
                        if (!this.listening)
                        {
                            return;
                        }
                        Logger.logMessage(this.logTag, "broadcastMessageReceived", "Go back to Springboard. Finish Activity");
                        finish();
                        break;
                    case 6520:
                        if (!this.listening)
                        {
                            return;
                        }
                        Logger.logMessage(this.logTag, "broadcastMessageReceived", "Save. Finish Activity");
                        // Split the captured text.
                        String[] preprocessedTextArray = NumberTextSplitter.split(this.capturedText);
                        // Now show the Detail View Controller.
                        Intent viewDetail = new Intent(this, DetailViewController.class);
                        // capturedText holds the latest partial or final result and is null if
                        // none has arrived since the last start. DetailViewController receives the
                        // split array, not the raw text.
                        viewDetail.putExtra("IntentOriginActivity", this.originActivityId);
                        viewDetail.putExtra("DetailViewForMileage", "N");
                        viewDetail.putExtra("VoiceViewControllerCapturedData", preprocessedTextArray);
                        startActivity(viewDetail);
                        // finish follows startActivity, so this screen does not stay in the back
                        // stack under the detail view.
                        finish();
                        break;
                }
                break;
        }
        Logger.logMessage(this.logTag, "broadcastMessageReceived", "End");
    }

    /**
     * Creates and displays any accessory fragments required by the interface.
     * This method loads additional UI components that complement the main
     * fragment content.
     */
    public void createViewControllerFragments() {
        Logger.logMessage(this.logTag, "createViewControllerFragments", "Start");

        // If the accessory fragments are not loaded, load them.
        if (this.accessoryFragmentsLoaded == false) {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(this.logTag, "createViewControllerFragments", "First time load. Load Accessory Fragments");
            }
            // Update the flag.
            this.accessoryFragmentsLoaded = true;

            // Add the Toolbar as an accessory fragment.
            Fragment toolbarFragment = this.addToolbarFragment(this.toolbarTitle, null, R.drawable.ic_springboard, getResources().getString(R.string.toolbar_action_label_done), 0);
            // addToolbarFragment may return null. The loaded flag is already set, so this instance
            // makes no second attempt.
            if (toolbarFragment != null) {
                // Add the toolbar fragment to the view.
                getFragmentManager().beginTransaction().add(R.id.activity_voice_view_controller_toolbar_holder_inner_linear_layout, toolbarFragment, "6500").commit();
            }
        }
        Logger.logMessage(this.logTag, "createViewControllerFragments", "End");
    }

    /**
     * Shows the initializing message and starts listening for user speech.
     * Handles any exceptions and logs the lifecycle events.
     */
    public void onInit() {
        Logger.logMessage(this.logTag, "onInit", "Start");
        try {
            // Set the initializing message.
            this.capturedTextView.setText(R.string.background_event_initializing);
            // Start listening.
            this.speechRecognizer.startListening(speechIntent);
        } catch (Exception exception) {
            Logger.logException(this.logTag, "onInit", exception);
        }
        Logger.logMessage(this.logTag, "onInit", "End");
    }
}
