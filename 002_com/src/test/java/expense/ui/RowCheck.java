package expense.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

/** Test support: follows an adapter's notifications as its list does and fails on a row out of range or a count it did not announce. */
public final class RowCheck extends RecyclerView.AdapterDataObserver {
    private final RecyclerView.Adapter<?> adapter;
    private int rows;

    public RowCheck(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        rows = adapter.getItemCount();
        adapter.registerAdapterDataObserver(this);
    }

    @Override
    public void onChanged() {
        rows = adapter.getItemCount();
    }

    @Override
    public void onItemRangeChanged(int start, int count) {
        assertTrue("changed row " + start + " of " + rows, start + count <= rows);
        assertEquals(rows, adapter.getItemCount());
    }

    @Override
    public void onItemRangeInserted(int start, int count) {
        assertTrue("inserted at " + start + " of " + rows, start <= rows);
        rows += count;
        assertEquals(rows, adapter.getItemCount());
    }
}
