/*
 * Lists ExpenditureOrg rows by name in a RecyclerView, narrows them with a case-insensitive
 * substring filter and reports row taps to one listener. allItems is what each filter pass reads,
 * while visibleItems is what binding, counting and tap lookup index into. A publish swaps in a
 * newly built list for visibleItems, so allItems stays the list setItems was given.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oracle.Expenses.R;
import com.oracle.expenses.ExpenditureOrg;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> implements Filterable {
  private ArrayList<ExpenditureOrg> allItems;
  private List<ExpenditureOrg> visibleItems;

  private OnCategoryClickListener listener;

    public interface OnCategoryClickListener {
        void onItemClick(ExpenditureOrg item);
    }

    public CategoryListAdapter() {
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();
    }

    @Override
    public CategoryListAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_list_single_item, parent, false);
        return new CategoryListAdapter.CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryListAdapter.CategoryViewHolder holder, int position) {
        ExpenditureOrg item = visibleItems.get(position);
        holder.nameView.setText(item.getName() !=null?item.getName():"");
    }

    /**
     * Both fields end up sharing the caller's list object, so later edits the caller makes to it
     * show in both, and no change notification is sent from here.
     */
    public void setItems(ArrayList<ExpenditureOrg> items){
        this.allItems = items;
        this.visibleItems = items;
    }

    public void setOnItemClickListener(CategoryListAdapter.OnCategoryClickListener onExpenseTypeClickListener){
        this.listener = onExpenseTypeClickListener;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvItemName);
            // The label and the row layout both route to this holder's onClick, so a tap on the
            // text or elsewhere on the row reports the same item.
            nameView.setOnClickListener(this);
            LinearLayout rowLayout = itemView.findViewById(R.id.layoutItemRow);
            rowLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is returned while the holder is being removed or awaits a layout pass;
            // it is not a valid index into visibleItems, so the tap is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ExpenditureOrg currentItem = visibleItems.get(position);
            if (listener != null) {
                listener.onItemClick(currentItem);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(visibleItems ==null){
            return  0;
        }
        return visibleItems.size();
    }

    @Override
    public Filter getFilter() {
        // Filter calls performFiltering on a worker thread and publishResults on the main thread,
        // so visibleItems is only replaced on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                final FilterResults filterResults = new FilterResults();

                // A null query yields an empty list and hides every row, whereas an empty query
                // restores all items.
                if (charSequence == null) {

                    filterResults.values = new ArrayList<ExpenditureOrg>();
                    filterResults.count = 0;
                    return filterResults;
                }

                final ArrayList<ExpenditureOrg> results = new ArrayList<>();

                if ("".equals(charSequence.toString())) {
                    results.addAll(allItems);

                    filterResults.values = results;
                    filterResults.count = results.size();
                    return filterResults;
                }
                // Query and names are both lower-cased with the default locale before contains;
                // e.g. "tra" matches "Travel" and "Central", and a null name never matches.
                String filterPattern = charSequence.toString().toLowerCase();

                for (ExpenditureOrg type : allItems) {
                    if (((type.getName() != null) &&
                            (type.getName().toLowerCase().contains(filterPattern)))){
                        results.add(type);
                    }
                }
                filterResults.values = results;
                filterResults.count = results.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                visibleItems = (List<ExpenditureOrg>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
