package app.state;

import java.util.List;

import expense.ExpenseItem;
import v7.k_2;

/**
 * Both lists are kept as given, not copied, so they must not change while a comparison runs; every
 * position passed in must be within its list's size.
 */
public final class DiffCallback extends androidx.recyclerview.widget.f_2.b_2 {
    private final List<ExpenseItem> oldList;
    private final List<ExpenseItem> newList;

    public DiffCallback(List<ExpenseItem> oldList, List<ExpenseItem> newList) {
        k_2.f(oldList, "oldList");
        k_2.f(newList, "newList");
        this.oldList = oldList;
        this.newList = newList;
    }

    // Same expense type and same expense id.
    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        return k_2.b(oldList.get(oldItemPosition).getExpenseType(), newList.get(newItemPosition).getExpenseType()) &&
                k_2.b(oldList.get(oldItemPosition).getExpenseId(), newList.get(newItemPosition).getExpenseId());
    }

    // Same expense id.
    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        return k_2.b(oldList.get(oldItemPosition).getExpenseId(), newList.get(newItemPosition).getExpenseId());
    }

    // Size of the new list.
    @Override
    public int d() {
        return newList.size();
    }

    // Size of the old list.
    @Override
    public int e() {
        return oldList.size();
    }
}
