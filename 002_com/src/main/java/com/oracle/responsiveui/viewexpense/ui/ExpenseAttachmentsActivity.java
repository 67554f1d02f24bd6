/*
 * createIntent stores the expense id as a long extra. onCreate then inflates the shared
 * activity_reports layout through data binding and puts the attachments fragment in its container.
 */
package com.oracle.responsiveui.viewexpense.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.oracle.Expenses.R;

import expense.ui.ExpenseAttachmentsFragment;

/**
 * Shows the attachments of one expense (ExpenseAttachmentsFragment) in R.id.container of the
 * activity_reports layout. The expense id travels as "INTENT_KEY_EXPENSE_ID".
 */
public class ExpenseAttachmentsActivity extends FragmentActivity {

    public static Intent createIntent(Context packageContext, long expenseId) {
        Intent intent = new Intent(packageContext, ExpenseAttachmentsActivity.class);
        intent.putExtra("INTENT_KEY_EXPENSE_ID", expenseId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_reports);
        // On recreation the fragment manager restores the fragment already in the container. The
        // transaction runs only on first creation, because replacing the fragment again would drop
        // the restored fragment's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new ExpenseAttachmentsFragment()).commit();
        }
    }
}
