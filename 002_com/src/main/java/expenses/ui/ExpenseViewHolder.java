package expenses.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oracle.Expenses.R;

import app.binding.ExpenseItemBinding;

import app.list.Interaction;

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

    private static final void onIconClick(Interaction<ExpenseItem> interaction, ExpenseItem item, View v) {
        Intrinsics.checkNotNullParameter(interaction, "$interaction");
        Intrinsics.checkNotNullParameter(item, "$item");
        try {
            interaction.onAttachmentClick(item);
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

    private static final void onStatusIconClick(ImageView $this_apply, Interaction<ExpenseItem> interaction, ExpenseItem item, View v) {
        Intrinsics.checkNotNullParameter($this_apply, "$this_apply");
        Intrinsics.checkNotNullParameter(interaction, "$interaction");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemMenuHelper.showItemMenu($this_apply, interaction, item);
    }

    private static final void onRowClick(Interaction<ExpenseItem> interaction, ExpenseItem item, ExpenseViewHolder this$0, View v) {
        Intrinsics.checkNotNullParameter(interaction, "$interaction");
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        try {
            interaction.onItemClick(item);
        } catch (Exception e) {
            Toast.makeText(this$0.binding.getRoot()
                    .getContext(), "Please wait before doing any operation.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void bind(ExpenseItem item, int position, Interaction<ExpenseItem> interaction) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(interaction, "interaction");
        binding.typeText.setText(item.getExpenseType());
        binding.locationText.setText(item.getLocation());
        binding.dateText.setText(item.getStartDate());
        binding.amountText.setText(item.getFormattedTotal());
        if (Intrinsics.areEqual("Y", item.getAttachmentExists())) {
            binding.attachmentIcon.setVisibility(0);
            binding.attachmentIcon.setOnClickListener(v -> onIconClick(interaction, item, v));
        } else {
            binding.attachmentIcon.setVisibility(8);
        }

        TextView transactionType = binding.tvTransactionType;
        Intrinsics.checkNotNullExpressionValue(transactionType, "binding.tvTransactionType");
        transactionType.setVisibility(8);
        transactionType.setText("");
        transactionType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        ImageView icon;
        View.OnClickListener listener;
        if (Intrinsics.areEqual(item.getExpenseCreationMethodCode(), "AUTO_MERGE")) {
            transactionType.setVisibility(0);
            transactionType.setText(transactionType.getContext()
                    .getString(R.string.matched_card));
            transactionType.setCompoundDrawablesWithIntrinsicBounds(ContextCompat
                    .getDrawable(transactionType.getContext(), R.drawable.ic_merged_card), null, null, null);
            icon = binding.actionIcon;
            icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.ColorDivider));
            icon.setVisibility(0);
            listener = v -> onAutoMergeClick(v);
            icon.setOnClickListener(listener);
        } else if (Intrinsics.areEqual("BOTS", item.getExpenseCreationMethodCode()) && item.getMatchedExpenses()
                .isEmpty()) {
            transactionType.setVisibility(0);
            transactionType.setText(transactionType.getContext()
                    .getString(R.string.pending_matched_card));
            transactionType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            icon = binding.actionIcon;
            icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.ColorDivider));
            icon.setVisibility(0);
            listener = v -> onPendingClick(v);
            icon.setOnClickListener(listener);
        } else if (StringsKt.equals("CREDIT_CARD", item.getExpenseSource(), false)) {
            transactionType.setVisibility(0);
            transactionType.setCompoundDrawablesWithIntrinsicBounds(ContextCompat
                    .getDrawable(transactionType.getContext(), R.drawable.icon_cc_card), null, null, null);
            icon = binding.actionIcon;
            icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.ColorDivider));
            icon.setVisibility(0);
            listener = v -> onCreditCardClick(v);
            icon.setOnClickListener(listener);
        } else {
            binding.tvTransactionType.setVisibility(8);
            icon = binding.actionIcon;
            icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.listDefaultIconColor));
            icon.setVisibility(0);
            listener = v -> onStatusIconClick(icon, interaction, item, v);
            icon.setOnClickListener(listener);
        }

        try {
            binding.tvMessage.setVisibility(8);
            binding.tvWarningMessage.setVisibility(8);
            binding.tvMessage.setText("");
            TextView tvMessage = binding.tvMessage;
            Intrinsics.checkNotNullExpressionValue(tvMessage, "binding.tvMessage");
            TextView tvWarningMessage = binding.tvWarningMessage;
            Intrinsics.checkNotNullExpressionValue(tvWarningMessage, "binding.tvWarningMessage");
            interaction.bindMessages(item, position, tvMessage, tvWarningMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        binding.getRoot()
                .setOnClickListener(v -> onRowClick(interaction, item, this, v));
    }
}
