/*
 * RecyclerView view holder whose item view is the root of an empty-cell binding; it keeps no other
 * state.
 */
package app.adapters2;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.EmptyCellBinding;

public final class ExpenseViewHolder extends RecyclerView.ViewHolder {

    public ExpenseViewHolder(EmptyCellBinding binding) {

        super(binding.getRoot());
    }
}
