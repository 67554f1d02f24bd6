package common;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.EmptyCellBinding;

/**
 * Row shown when a list has no items.
 */
public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(EmptyCellBinding binding) {
        super(binding.getRoot());
    }
}
