/*
 * Wraps a pagination-loading cell's root view as a list row; it holds no binding and binds
 * nothing.
 */
package expenses.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.PaginationLoadingCellBinding;

import kotlin.jvm.internal.Intrinsics;

public final class SpacerViewHolder extends RecyclerView.ViewHolder {
    public SpacerViewHolder(PaginationLoadingCellBinding binding) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
    }
}
