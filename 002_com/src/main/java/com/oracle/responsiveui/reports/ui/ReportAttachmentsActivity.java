/*
 * Displays the attachment viewer for an expense report. onCreate inflates the activity_reports
 * layout through data binding, then puts AttachmentViewerFragment into the container view.
 * Companion.newIntent is the entry point, passing the report id as a long extra.
 */
package com.oracle.responsiveui.reports.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.binding.FrameLayoutBindingBase;
import app.createreport.AttachmentViewerFragment;

import com.oracle.Expenses.R;

public class ReportAttachmentsActivity extends FragmentActivity {
    private FrameLayoutBindingBase binding;

    private void showAttachmentsFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container rather than stacking another one
        // on top.
        transaction.replace(R.id.container, new AttachmentViewerFragment()).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_reports);
        // The cast relies on activity_reports producing a FrameLayoutBindingBase; any other
        // binding type throws ClassCastException.
        binding = (FrameLayoutBindingBase) dataBinding;
        FrameLayoutBindingBase frameLayoutBindingBase = binding;
        View view = frameLayoutBindingBase.getRoot();
        setContentView(view);

        showAttachmentsFragment();
    }

    public static final class Companion {
        private Companion() {
        }

        public static Intent newIntent(Context packageContext, long expenseReportId) {
            Intent intent = new Intent(packageContext, ReportAttachmentsActivity.class);
            // Stored as a long under INTENT_KEY_REPORT_DATA.
            intent.putExtra("INTENT_KEY_REPORT_DATA", expenseReportId);
            return intent;
        }
    }

    public static final ReportAttachmentsActivity.Companion Companion = new ReportAttachmentsActivity.Companion();
}
