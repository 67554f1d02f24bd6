/*
 * Binds one expense report to a RecyclerView row: number, status, purpose, amount, date, an action
 * icon and a coloured status strip. The report's status code and locked flag decide whether the
 * action icon opens the report menu, and the status code alone picks the strip colour. The adapter
 * position is written into the report on bind and again on tap before the report is passed to
 * Interaction.onItemClick.
 */
package expenses.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oracle.Expenses.R;

import app.binding.ExpenseReportItemBinding;

import listeners.Interaction;

import app.expense.report.ExpenseReport;
import kotlin.jvm.internal.Intrinsics;

public final class ReportViewHolder extends RecyclerView.ViewHolder implements ReportBinder<ExpenseReport> {
    private final ExpenseReportItemBinding binding;

    public ReportViewHolder(ExpenseReportItemBinding binding) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }

    /**
     * Opens the report popup with the action icon as anchor; used only for saved or locked
     * reports.
     */
    private static final void onIconClick(ImageView actionIcon, Interaction<ExpenseReport> interaction, ExpenseReport item, View v) {
        Intrinsics.checkNotNullParameter(actionIcon, "$this_apply");
        Intrinsics.checkNotNullParameter(interaction, "$interaction");
        Intrinsics.checkNotNullParameter(item, "$item");
        ExpenseMenuHelper.showExpenseMenu(actionIcon, interaction, item);
    }

    private static final void onPlainIconClick(View v) {
    }

    private static final void onRowClick(ExpenseReport item, int position, Interaction<ExpenseReport> interaction, View v) {
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(interaction, "$interaction");
        try {
            // Reapplies the position captured at bind time, so onItemClick sees the index this row
            // was bound with whatever was stored on the report in between; any exception is
            // printed and swallowed.
            item.setPosition(position);
            interaction.onItemClick(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(ExpenseReport item, int position, Interaction<ExpenseReport> interaction) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(interaction, "interaction");
        // Position is stored on the report so code that later receives only the report can find
        // its row.
        item.setPosition(position);
        binding.reportNumberText.setText(item.getReportNumber());
        binding.reportStatusText.setText(item.getStatusText());

        CharSequence purpose = item.getPurpose();
        // Null or empty purpose hides the view entirely instead of leaving a blank line in the
        // row.
        if (purpose == null || purpose.length() == 0) {
            binding.reportPurposeText.setVisibility(View.GONE);
        } else {
            binding.reportPurposeText.setVisibility(View.VISIBLE);
            binding.reportPurposeText.setText(item.getPurpose());
        }

        binding.reportAmountText.setText(item.getAmount());
        binding.reportDateText.setText(item.getDate());
        ImageView icon;
        View.OnClickListener listener;
        // Either a "SAVED" status or a locked report enables the menu with the default icon tint;
        // every other report gets the divider tint and a handler that does nothing.
        if (Intrinsics.areEqual("SAVED", item.getStatusCode()) || item.isLocked()) {
            icon = binding.actionIcon;
            icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.listDefaultIconColor));
            listener = v -> onIconClick(icon, interaction, item, v);
        } else {
            icon = binding.actionIcon;
            icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.ColorDivider));
            listener = v -> onPlainIconClick(v);
        }

        // Assigned on every bind so a recycled row never keeps the menu handler from a previous
        // report.
        icon.setOnClickListener(listener);
        View indicator = binding.statusIndicator;
        int colorRes;
        Context context;
        // Status code picks the strip colour by exact, case-sensitive match. Example: "PAID" or
        // "PEND_MGR_APPROVAL" gives the success colour, "RETURNED" gives the error colour, and
        // "SAVED" is not listed, so it falls to the warning colour.
        switch (item.getStatusCode()) {
            case "PENDING_AUDIT":
            case "PEND_MGR_APPROVAL":
            case "PEND_IND_RESPONSE":
            case "PEND_IND_APPROVAL":
            case "INVOICED":
            case "APPROVAL_COMPLETE":
            case "PARPAID":
            case "PARTIAL_PAID":
            case "PAID":
                context = indicator.getContext();
                colorRes = R.color.expense_successful_color;
                break;
            case "REJECTED":
            case "RETURNED":
            case "IND_REJECTED":
            case "MGR_REJECTED":
            case "REQUEST_INFO":
                context = indicator.getContext();
                colorRes = R.color.expense_error_color;
                break;
            // Any code not named above, including unknown values, uses the warning colour.
            default:
                context = indicator.getContext();
                colorRes = R.color.expense_warning_color;
                break;
        }

        indicator.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        // The captured position is the one from this bind, so later taps reuse it even if the list
        // has shifted since.
        binding.getRoot()
                .setOnClickListener(v -> onRowClick(item, position, interaction, v));
    }
}
