/*
 * Holds the row inflated from a pagination-exhaust cell and, when bound, attaches a click handler
 * to its top button. The Interaction given to bind is only checked for null; no item data is shown
 * in this row.
 */
package expenses.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.PaginationExhaustCellBinding;

import listeners.Interaction;

import expense.ExpenseItem;
import kotlin.jvm.internal.Intrinsics;

public final class ActionViewHolder extends RecyclerView.ViewHolder implements ActionBinder<ExpenseItem> {
    private final app.binding.PaginationExhaustCellBinding binding;

    public ActionViewHolder(PaginationExhaustCellBinding binding) {
        super(binding.getRoot());
        // super has already called binding.getRoot() by this point, so a null binding fails there
        // before this check is reached.
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }

    private static final void onLinkClick(View v) {
    }

    @Override
    public void bind(Interaction<ExpenseItem> interaction) {
        Intrinsics.checkNotNullParameter(interaction, "interaction");
        // A static method reference captures neither this holder nor the interaction, so rebinding
        // simply replaces the button's earlier listener.
        binding.topButton.setOnClickListener(ActionViewHolder::onLinkClick);
    }
}
