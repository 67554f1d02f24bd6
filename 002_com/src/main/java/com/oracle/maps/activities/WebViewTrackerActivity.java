/*
 * Hosts the mileage tracker fragment, built from the distance unit id passed in the intent. It
 * adds a toolbar with Back and Start labels, and keeps the device awake while the activity lives.
 * onCreate acquires a partial wake lock and sets the keep-screen-on window flag, and onDestroy
 * undoes both. The wakeLockHeld flag pairs each acquire with exactly one release.
 */
package com.oracle.maps.activities;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.oracle.Expenses.R;

import app.routes.WebViewTrackerFragment;

public class WebViewTrackerActivity extends SingleFragmentActivity {
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Guards against acquiring twice or releasing a lock that was never acquired.
     */
    private boolean wakeLockHeld = false;

    public static Intent newIntent(Context packageContext, String distanceUnitId) {
        Intent intent = new Intent(packageContext, WebViewTrackerActivity.class);
        intent.putExtra("com.oracle.maps.distance_unit_id", distanceUnitId);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return WebViewTrackerFragment.newInstance(getIntent().getStringExtra("com.oracle.maps.distance_unit_id"));
    }

    public void addMapFragment() {
        String title = getString(R.string.toolbar_title_mileage_tracker);
        String backLabel = getString(R.string.toolbar_action_label_back);
        String actionLabel = getString(R.string.toolbar_action_label_start);
        android.app.Fragment toolbarFragment = addToolbarFragment(title, backLabel, 0, actionLabel, 0);
        // The tag 6500 stops the toolbar from being added twice; a null toolbar adds nothing.
        if (toolbarFragment != null && getFragmentManager().findFragmentByTag("6500") == null) {
            FragmentManager fm = getFragmentManager();
            fm.beginTransaction()
                    .add(R.id.activity_fragment_controller_toolbar_holder_inner_linear_layout, toolbarFragment, "6500")
                    .commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMapFragment();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running, and FLAG_KEEP_SCREEN_ON keeps the display
        // on, until onDestroy. The acquire has no timeout, so only the release in onDestroy ends
        // it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "Expenses:Screen-Wake-Lock-WebViewTracker");
        if (wakeLock != null && !wakeLockHeld) {
            wakeLock.acquire();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            wakeLockHeld = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only when held, matching the single acquire in onCreate.
        if (wakeLock != null && wakeLockHeld) {
            wakeLock.release();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            wakeLockHeld = false;
        }
    }
}
