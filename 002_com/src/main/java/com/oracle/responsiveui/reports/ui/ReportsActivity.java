/*
 * Chooses which report screen to show from an entry-type string in the launching intent. The
 * screens are create from a list of expense items, edit an existing report, or view one. onCreate
 * inflates the layout, reads the type, and reads the item list and report from a nested bundle.
 * Then it replaces the container with CreateReportFragment, EditReportFragment or
 * ReportDetailFragment. A missing type or missing data leaves the container empty.
 */
package com.oracle.responsiveui.reports.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentTransaction;

import app.activities.BottomNavActivity;
import app.binding.FrameLayoutBindingBase;
import app.createreport.CreateReportFragment;
import app.createreport.EditReportFragment;
import app.createreport.ReportDetailFragment;
import app.expense.report.ExpenseReport;

import com.oracle.Expenses.R;

import expense.ExpenseItem;

import java.util.ArrayList;

public class ReportsActivity extends BottomNavActivity {
    private FrameLayoutBindingBase binding;

    private void showExpenseListFragment(ArrayList<ExpenseItem> list) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new CreateReportFragment(list)).commit();
    }

    /**
     * Types other than VIEW and EDIT show nothing; the edit fragment is always created with false.
     */
    private void showExpenseEntryFragment(ExpenseReport report, String expenseEntryType) {
        FragmentTransaction transaction;
        if ("EXPENSE_ENTRY_TYPE_VIEW".equals(expenseEntryType)) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new ReportDetailFragment(report)).commit();
        } else if ("EXPENSE_ENTRY_TYPE_EDIT".equals(expenseEntryType)) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new EditReportFragment(report, false)).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_reports);
        binding = (FrameLayoutBindingBase) dataBinding;
        FrameLayoutBindingBase frameLayoutBindingBase = binding;
        View view = frameLayoutBindingBase.getRoot();
        setContentView(view);
        String expenseEntryType;
        Intent intent = getIntent();
        Bundle extras;
        // Falls back to an empty string when the intent, its extras or the type is missing, so the
        // switch below never calls hashCode on null; an empty type matches no case.
        if (intent == null || (extras = intent.getExtras()) == null
                || (expenseEntryType = extras.getString("INTENT_KEY_EXPENSE_ENTRY_TYPE")) == null) {
            expenseEntryType = "";
        }
        // The list and report come from a nested bundle under BUNDLE, not from top-level extras.
        // Companion.newIntent sets only the type, so a caller must add that bundle for any
        // fragment to appear.
        Bundle bundleData = getIntent().getBundleExtra("BUNDLE");
        ArrayList<ExpenseItem> expenseItems = null;
        if (bundleData != null) {
            expenseItems = (ArrayList<ExpenseItem>) bundleData.getSerializable("INTENT_KEY_EXPENSE_LIST_DATA");
        }
        ExpenseReport expenseReport = null;
        if (bundleData != null) {
            expenseReport = (ExpenseReport) bundleData.getParcelable("INTENT_KEY_REPORT_DATA");
        }
        // Hash codes of the entry type strings; equals() confirms the match
        switch (expenseEntryType.hashCode()) {
            case 1442317872: {
                // The ADD type needs the expense list; without it, no fragment is shown.
                if (expenseEntryType.equals("EXPENSE_ENTRY_TYPE_ADD") && expenseItems != null) {
                    showExpenseListFragment(expenseItems);
                }
                return;
            }
            case 1762300475: {
                if (expenseEntryType.equals("EXPENSE_ENTRY_TYPE_EDIT") && expenseReport != null) {
                    showExpenseEntryFragment(expenseReport, expenseEntryType);
                }
                return;
            }
            case 1762811606: {
                // VIEW has no return, but it is the last case, so control leaves the switch either
                // way.
                if (expenseEntryType.equals("EXPENSE_ENTRY_TYPE_VIEW") && expenseReport != null) {
                    showExpenseEntryFragment(expenseReport, expenseEntryType);
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public static Intent newIntent(Context packageContext, String expenseEntryType) {
            Intent intent = new Intent(packageContext, ReportsActivity.class);
            intent.putExtra("INTENT_KEY_EXPENSE_ENTRY_TYPE", expenseEntryType);
            return intent;
        }
    }

    public static final ReportsActivity.Companion Companion = new ReportsActivity.Companion();
}
