/*
 * Shows the list of expense reports under the bottom navigation. onCreate inflates
 * activity_reports_list through data binding and passes the history item id to the inherited
 * bottom navigation. It then applies the stored theme and puts a ReportListFragment from its
 * factory into the display holder layout.
 */
package com.oracle.responsiveui.reports.ui;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentTransaction;

import app.activities.BottomNavActivity;
import app.attrs.ThemeManager;
import app.binding.MainContentBindingBase;
import app.createreport.ReportListFragment;

import com.oracle.Expenses.R;

public class ReportsListActivity extends BottomNavActivity {
    private MainContentBindingBase binding;

    private void showListFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ReportListFragment fragment = ReportListFragment.factory.create();
        transaction.replace(R.id.activity_springboard_controller_display_holder_view_pager_layout, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_reports_list);
        binding = (MainContentBindingBase) dataBinding;
        MainContentBindingBase mainContentBindingBase = binding;
        View view = mainContentBindingBase.getRoot();
        setContentView(view);
        // Passes the history item id to the inherited bottom navigation handling.
        showBottomNav(R.id.history);
        // Reads the stored theme and applies it before the list fragment is added.
        String selectedTheme = ThemeManager.getSelectedTheme(this);
        ThemeManager.applyTheme(this, selectedTheme);
        showListFragment();
    }

    public static final class Companion {
        private Companion() {
        }

    }

    public static final ReportsListActivity.Companion Companion = new ReportsListActivity.Companion();
}
