/*
 * Shows an error message in a row with a refresh button; tapping the button passes the same
 * message to Interaction.onLogout. The message is only displayed and forwarded, never checked, so
 * a null message is shown as no text and handed on as-is.
 */
package expenses.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ErrorCellBinding;

import listeners.Interaction;

import expense.ExpenseItem;
import kotlin.jvm.internal.Intrinsics;

public final class MessageViewHolder extends RecyclerView.ViewHolder implements HeaderBinder<ExpenseItem> {
    private final ErrorCellBinding binding;

    public MessageViewHolder(ErrorCellBinding binding) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }

    private static final void onMessageClick(Interaction<ExpenseItem> interaction, String message, View v) {
        Intrinsics.checkNotNullParameter(interaction, "$interaction");
        interaction.onLogout(message);
    }

    @Override
    public void bind(String message, Interaction<ExpenseItem> interaction) {
        Intrinsics.checkNotNullParameter(interaction, "interaction");
        binding.errorText.setText(message);
        // The lambda captures this call's message, so a recycled holder forwards the text it was
        // most recently bound with.
        binding.refreshButton.setOnClickListener(v -> onMessageClick(interaction, message, v));
    }
}
