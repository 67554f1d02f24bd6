/*
 * Tells RecyclerView's DiffUtil how two snapshots of ExpenseItem lists relate. Items match by
 * expense id, and contents match when both type and id agree. Both lists must be non-null, and
 * DiffUtil calls the comparisons only with positions below the reported sizes.
 */
package app.state;

import java.util.List;

import expense.ExpenseItem;
import kotlin.jvm.internal.Intrinsics;

public final class DiffCallback extends androidx.recyclerview.widget.DiffUtil.Callback {
    private final List<ExpenseItem> oldList;
    private final List<ExpenseItem> newList;

    public DiffCallback(List<ExpenseItem> oldList, List<ExpenseItem> newList) {
        Intrinsics.checkNotNullParameter(oldList, "oldList");
        Intrinsics.checkNotNullParameter(newList, "newList");
        this.oldList = oldList;
        this.newList = newList;
    }

    // Same expense type and same expense id.
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil asks this only after areItemsTheSame returned true, so the id check repeats and
        // the type is what can differ; Intrinsics.areEqual treats two nulls as equal.
        return Intrinsics.areEqual(oldList.get(oldItemPosition).getExpenseType(), newList.get(newItemPosition).getExpenseType()) &&
                Intrinsics.areEqual(oldList.get(oldItemPosition).getExpenseId(), newList.get(newItemPosition).getExpenseId());
    }

    // Same expense id.
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Intrinsics.areEqual(oldList.get(oldItemPosition).getExpenseId(), newList.get(newItemPosition).getExpenseId());
    }

    // Size of the new list.
    @Override
    public int getNewListSize() {
        return newList.size();
    }

    // Size of the old list.
    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
