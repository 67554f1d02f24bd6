/*
 * Wraps a loading cell's root view as a list row; it keeps no reference to the binding and has
 * nothing to bind.
 */
package expenses.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.LoadingCellBinding;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(LoadingCellBinding binding) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
    }
}
