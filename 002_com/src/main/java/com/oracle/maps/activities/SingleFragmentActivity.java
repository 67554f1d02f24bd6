/*
 * Base activity that shows one fragment, supplied by a subclass through createFragment, inside the
 * fragment_container of a title-less activity_fragment layout.
 */
package com.oracle.maps.activities;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.Window;

import com.oracle.expenses.ExpensesBaseActivity;
import com.oracle.Expenses.R;

public abstract class SingleFragmentActivity extends ExpensesBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView; calling it afterwards throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);

        // After a configuration change the FragmentManager restores the earlier fragment into the
        // container, so a new one is added only when none is found; this keeps copies from
        // stacking up.
        if (fragment == null) {
            fragment = createFragment();

            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    protected abstract Fragment createFragment();
}
