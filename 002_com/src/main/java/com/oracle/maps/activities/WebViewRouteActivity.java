/*
 * Shows a route between two addresses in a fragment, with a toolbar above it. newIntent stores the
 * start and end address ids and the distance unit id as extras, and createFragment reads the same
 * keys back to build the RouteWebViewFragment. onCreate adds a toolbar titled for the location
 * map, with Back and Done labels.
 */
package com.oracle.maps.activities;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.oracle.Expenses.R;

import app.routes.RouteWebViewFragment;

public class WebViewRouteActivity extends SingleFragmentActivity {
    /**
     * These extra keys must match the ones read in createFragment; a key that differs gives the
     * fragment a null id.
     */
    public static Intent newIntent(Context packageContext, String startAddressId, String endAddressId, String distanceUnitId) {
        Intent intent = new Intent(packageContext, WebViewRouteActivity.class);
        intent.putExtra("com.oracle.maps.start_address_id", startAddressId);
        intent.putExtra("com.oracle.maps.end_address_id", endAddressId);
        intent.putExtra("com.oracle.maps.distance_unit_id", distanceUnitId);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return RouteWebViewFragment.newInstance(getIntent().getStringExtra("com.oracle.maps.start_address_id"),
                getIntent().getStringExtra("com.oracle.maps.end_address_id"),
                getIntent().getStringExtra("com.oracle.maps.distance_unit_id"));
    }

    public void addMapFragment() {
        String title = getString(R.string.toolbar_title_location_map);
        String backLabel = getString(R.string.toolbar_action_label_back);
        String actionLabel = getString(R.string.toolbar_action_label_done);
        android.app.Fragment toolbarFragment = addToolbarFragment(title, backLabel, 0, actionLabel, 0);
        // The tag 6500 marks a toolbar that has already been added, so a repeat call does not add
        // a second one. When addToolbarFragment returns null, nothing is added.
        if (toolbarFragment != null && getFragmentManager().findFragmentByTag("6500") == null) {
            FragmentManager fm = getFragmentManager();
            fm.beginTransaction()
                    .add(R.id.activity_fragment_controller_toolbar_holder_inner_linear_layout, toolbarFragment, "6500")
                    .commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the base activity is set up before addMapFragment queries
        // its fragment manager.
        super.onCreate(savedInstanceState);
        addMapFragment();
    }
}
