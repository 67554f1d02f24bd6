/*
 * Shows a screen with a toolbar fragment and an app version label on a light background. While the
 * screen is resumed, it listens for local broadcasts on the field factory event action and records
 * its view identifier in AppState. onPause undoes both. Each broadcast is unpacked from intent
 * extras into onBroadcastMessage, which closes the screen for one fragment and field pair.
 * createFragments depends on the toolbar title and icon that onCreate sets just before calling it.
 */
package com.oracle.expenses;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oracle.Expenses.R;
import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.Logger;

public class AboutViewController extends ExpensesBaseActivity {
    private final String TAG = "AboutViewController";

    /**
     * Keeps the toolbar fragment from being added more than once if createFragments is called
     * again.
     */
    private boolean fragmentsCreated = false;
    private String toolbarTitle = null;
    private int toolbarIconRes = 0;

    /**
     * Acts only when fragment 6500 reports field 6515, which the log labels as cancel, and
     * finishes the activity. Any other pair is only logged. 6500 is also the tag under which
     * createFragments adds the toolbar fragment.
     */
    public void onBroadcastMessage(int fieldIdentifier, int fragmentIdentifier, int parentFieldIdentifier, int parentFragmentIdentifier, int fieldFactoryIdentifier, String eventData) {
        String methodName = "broadcastMessageReceived";
        Logger.logMessage(TAG, methodName, "Start");
        if (fragmentIdentifier == 6500) {
            if (fieldIdentifier == 6515) {
                Logger.logMessage(TAG, methodName, "Cancel. Finish Activity");
                finish();
            }
        }
        Logger.logMessage(TAG, methodName, "End");
    }

    public void createFragments() {
        String methodName = "createViewControllerFragments";
        Logger.logMessage(TAG, methodName, "Start");

        // The flag is set even when addToolbarFragment returns null, so a failed first attempt is
        // not repeated.
        if (!fragmentsCreated) {
            // canProceed only controls the log line. The fragment is built either way.
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(TAG, methodName, "First time load. Load Accessory Fragments");
            }

            Fragment toolbarFragment;

            fragmentsCreated = true;

            // Reads toolbarTitle and toolbarIconRes, so it must run after onCreate assigns them.
            toolbarFragment = addToolbarFragment(toolbarTitle, null, toolbarIconRes, null, 0);

            if(toolbarFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_about_view_controller_toolbar_holder_inner_linear_layout, toolbarFragment, "6500").commit();
            }
        }
        Logger.logMessage(TAG, methodName, "End");
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        String methodName = "onCreate";
        Logger.logMessage(TAG, methodName, "Start");

        // The version text is put into the placeholder of the app version string resource further
        // down.
        String version = "8.0";

        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_view_controller);

        // Both values are assigned before createFragments, which passes them to the toolbar.
        toolbarTitle = getResources().getString(R.string.toolbar_title_about);
        toolbarIconRes = R.drawable.ic_springboard;

		createFragments();

		RelativeLayout aboutRelativeLayout = findViewById(R.id.activity_about_view_controller_container_relative_layout);
		aboutRelativeLayout.setBackgroundColor(ColorPalette.lightBackground);

        TextView aboutTitleTextView = findViewById(R.id.activity_about_view_controller_expenses_version_text_view);
        aboutTitleTextView.setText(ExpenseUtils.fillPlaceholder(getResources().getString(R.string.generic_label_app_version), version));

        Logger.logMessage(TAG, methodName, "End");
    }

    @Override
    protected void onDestroy() {
        String methodName = "onDestroy";
        Logger.logMessage(TAG, methodName, "Start");

        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        Logger.logMessage(TAG, methodName, "End");
    }

    /**
     * Missing int extras become -1 and a missing EventData becomes null, so such intents never
     * match the 6500/6515 check.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String methodName = "BroadcastReceiver broadcastReceiver";
            Logger.logMessage(TAG, methodName, "Start");
            int fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            int fragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
            int parentIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            int parentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1);
            int fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
            String eventData = intent.getStringExtra("EventData");

            // Only the logging depends on canProceed. The message is dispatched in every case.
            if(AppState.getInstance().canProceed()) {
                Logger.logMessage(TAG, methodName, "Field Identifier: " + fieldIdentifier);
                Logger.logMessage(TAG, methodName, "Fragment Identifier: " + fragmentIdentifier);
                Logger.logMessage(TAG, methodName, "Parent Field Identifier: " + parentIdentifier);
                Logger.logMessage(TAG, methodName, "Parent Fragment Identifier: " + parentFragmentIdentifier);
                Logger.logMessage(TAG, methodName, "Field Factory Identifier: " + fieldFactoryIdentifier);
                Logger.logMessage(TAG, methodName, "Event Data: " + eventData);
            }

            onBroadcastMessage(fieldIdentifier, fragmentIdentifier, parentIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier, eventData);
            Logger.logMessage(TAG, methodName, "End");
        }
    };

    @Override
    protected void onPause() {
        String methodName = "onPause";
        Logger.logMessage(TAG, methodName, "Start");

        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        // Paired with onResume, so the current view identifier keeps its value only while this screen is in
        // the foreground.
        AppState.getInstance().setCurrentViewIdentifier(-1);

        Logger.logMessage(TAG, methodName, "End");
	}

    @Override
    protected void onResume() {
        super.onResume();
        String methodName = "onResume";
        Logger.logMessage(TAG, methodName, "Start");

        // Marks this screen as current in AppState while it is in the foreground. onPause resets
        // it to -1.
        AppState.getInstance().setCurrentViewIdentifier(33000);

        // Registered only while resumed, so broadcasts sent while the screen is paused are not
        // delivered here.
        IntentFilter intentFilter = new IntentFilter("expenses_field_factory_adapter_events");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        Logger.logMessage(TAG, methodName, "End");
    }
}
