/*
 * Binds one expense line item to a RecyclerView row: text fields, an attachment icon, a
 * transaction-type label and an action icon whose look and click behaviour depend on how the
 * expense was created and where it came from. Every listener is a lambda that captures the item
 * and Interaction from the current bind call, so a reused holder always acts on the item it was
 * last bound to. Taps are forwarded to Interaction for viewing attachments, editing the item and
 * binding message text, and the item's popup menu is delegated to ItemMenuHelper.
 */
package expenses.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oracle.Expenses.R;

import app.binding.ExpenseItemBinding;

import listeners.Interaction;

import expense.ExpenseItem;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ExpenseViewHolder extends RecyclerView.ViewHolder implements ItemBinder<ExpenseItem> {
    private final ExpenseItemBinding binding;

    public ExpenseViewHolder(ExpenseItemBinding binding) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }

    /**
     * Attachment tap: any exception thrown by onViewAttachments is printed and swallowed, so the
     * row stays usable.
     */
    private static final void onIconClick(Interaction<ExpenseItem> interaction, ExpenseItem item, View v) {
        Intrinsics.checkNotNullParameter(interaction, "$interaction");
        Intrinsics.checkNotNullParameter(item, "$item");
        try {
            interaction.onViewAttachments(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final void onAutoMergeClick(View v) {
    }

    private static final void onPendingClick(View v) {
    }

    private static final void onCreditCardClick(View v) {
    }

    /**
     * Used only in the fallback branch of bind; the captured action icon becomes the anchor for
     * the item popup menu.
     */
    private static final void onStatusIconClick(ImageView actionIcon, Interaction<ExpenseItem> interaction, ExpenseItem item, View v) {
        Intrinsics.checkNotNullParameter(actionIcon, "$this_apply");
        Intrinsics.checkNotNullParameter(interaction, "$interaction");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemMenuHelper.showItemMenu(actionIcon, interaction, item);
    }

    /**
     * Row tap opens the item for editing; the holder is passed in so its root view's context can
     * show a toast.
     */
    private static final void onRowClick(Interaction<ExpenseItem> interaction, ExpenseItem item, ExpenseViewHolder holder, View v) {
        Intrinsics.checkNotNullParameter(interaction, "$interaction");
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(holder, "this$0");
        try {
            interaction.onEditItem(item);
        } catch (Exception e) {
            // When onEditItem throws, the user is shown a short wait message instead of the
            // exception propagating.
            Toast.makeText(holder.binding.getRoot()
                    .getContext(), "Please wait before doing any operation.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills every view on each call, because a recycled holder still carries the state of the item
     * it showed before.
     */
    @Override
    public void bind(ExpenseItem item, int position, Interaction<ExpenseItem> interaction) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(interaction, "interaction");
        binding.typeText.setText(item.getExpenseType());
        binding.locationText.setText(item.getLocation());
        binding.dateText.setText(item.getStartDate());
        binding.amountText.setText(item.getFormattedTotal());
        // Comparison is exact and null-tolerant: only the string "Y" shows the icon, while "y",
        // "N" or null hide it.
        if (Intrinsics.areEqual("Y", item.getAttachmentExists())) {
            binding.attachmentIcon.setVisibility(View.VISIBLE);
            binding.attachmentIcon.setOnClickListener(v -> onIconClick(interaction, item, v));
        } else {
            binding.attachmentIcon.setVisibility(View.GONE);
        }

        // The label is reset to hidden, empty and without a drawable before the branches below, so
        // a row reused from an auto-merged item does not keep the matched-card text or icon.
        TextView transactionType = binding.transactionTypeText;
        Intrinsics.checkNotNullExpressionValue(transactionType, "binding.transactionTypeText");
        transactionType.setVisibility(View.GONE);
        transactionType.setText("");
        transactionType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        ImageView icon;
        View.OnClickListener listener;
        // Branch order matters: AUTO_MERGE wins over everything else, so an auto-merged item whose
        // source is CREDIT_CARD still shows the matched-card label. Example: code "BOTS" with two
        // matched expenses skips the second branch and falls through to the source check.
        if (Intrinsics.areEqual(item.getExpenseCreationMethodCode(), "AUTO_MERGE")) {
            transactionType.setVisibility(View.VISIBLE);
            transactionType.setText(transactionType.getContext()
                    .getString(R.string.matched_card));
            transactionType.setCompoundDrawablesWithIntrinsicBounds(ContextCompat
                    .getDrawable(transactionType.getContext(), R.drawable.ic_merged_card), null, null, null);
            icon = binding.actionIcon;
            icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.ColorDivider));
            icon.setVisibility(View.VISIBLE);
            listener = v -> onAutoMergeClick(v);
            icon.setOnClickListener(listener);
        } else if (Intrinsics.areEqual("BOTS", item.getExpenseCreationMethodCode()) && item.getMatchedExpenses()
                .isEmpty()) {
            transactionType.setVisibility(View.VISIBLE);
            transactionType.setText(transactionType.getContext()
                    .getString(R.string.pending_matched_card));
            transactionType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            icon = binding.actionIcon;
            icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.ColorDivider));
            icon.setVisibility(View.VISIBLE);
            listener = v -> onPendingClick(v);
            icon.setOnClickListener(listener);
        } else if (StringsKt.equals("CREDIT_CARD", item.getExpenseSource(), false)) {
            transactionType.setVisibility(View.VISIBLE);
            transactionType.setCompoundDrawablesWithIntrinsicBounds(ContextCompat
                    .getDrawable(transactionType.getContext(), R.drawable.icon_cc_card), null, null, null);
            icon = binding.actionIcon;
            icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.ColorDivider));
            icon.setVisibility(View.VISIBLE);
            listener = v -> onCreditCardClick(v);
            icon.setOnClickListener(listener);
        } else {
            binding.transactionTypeText.setVisibility(View.GONE);
            icon = binding.actionIcon;
            icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.listDefaultIconColor));
            icon.setVisibility(View.VISIBLE);
            listener = v -> onStatusIconClick(icon, interaction, item, v);
            icon.setOnClickListener(listener);
        }

        // Both message views are hidden and messageText emptied before the callback, so
        // onBindMessages decides what to show for this item; a failure there is printed and
        // binding continues.
        try {
            binding.messageText.setVisibility(View.GONE);
            binding.warningText.setVisibility(View.GONE);
            binding.messageText.setText("");
            TextView tvMessage = binding.messageText;
            Intrinsics.checkNotNullExpressionValue(tvMessage, "binding.messageText");
            TextView tvWarningMessage = binding.warningText;
            Intrinsics.checkNotNullExpressionValue(tvWarningMessage, "binding.warningText");
            interaction.onBindMessages(item, position, tvMessage, tvWarningMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set last so the row click is attached even if the message callback failed.
        binding.getRoot()
                .setOnClickListener(v -> onRowClick(interaction, item, this, v));
    }
}
