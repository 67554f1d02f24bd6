/*
 * Shows PaymentMethod entries by name in a RecyclerView, filters them by case-insensitive
 * substring and hands the tapped entry to a single listener. Filtering reads allItems and writes
 * its result into visibleItems through publishResults, which then calls notifyDataSetChanged. The
 * adapter positions used by binding and clicks refer to visibleItems.
 */
package app.list;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attrs.Logger;

import com.oracle.Expenses.R;
import com.oracle.expenses.PaymentMethod;

import java.util.ArrayList;
import java.util.List;

public class NamedItemAdapter extends RecyclerView.Adapter<NamedItemAdapter.NamedItemViewHolder> implements Filterable {
    private ArrayList<PaymentMethod> allItems;
    private List<PaymentMethod> visibleItems;

    /**
     * Holds one listener; setting another replaces it, and null makes taps do nothing.
     */
    private OnNamedItemClickListener listener;

    public interface OnNamedItemClickListener {
        void onItemClick(PaymentMethod item);
    }

    public NamedItemAdapter() {
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();
    }

    @Override
    public NamedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_list_single_item, parent, false);
        return new NamedItemViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(NamedItemViewHolder holder, int position) {
        PaymentMethod item = visibleItems.get(position);
        holder.nameView.setText(item.getName() !=null?item.getName():"");
    }

    /**
     * The same list object becomes both the filter source and the displayed list until a filter
     * pass publishes a new one, and this method does not notify the RecyclerView.
     */
    public void setItems(ArrayList<PaymentMethod> items){
        this.allItems = items;
        this.visibleItems = items;
    }

    public void setOnItemClickListener(OnNamedItemClickListener onExpenseTypeClickListener){
        this.listener = onExpenseTypeClickListener;
    }

    class NamedItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        LinearLayout rowLayout;

        public NamedItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvItemName);
            nameView.setOnClickListener(this);
            rowLayout = itemView.findViewById(R.id.layoutItemRow);
            rowLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position is read at tap time rather than captured at bind time, so a row
            // that has moved still reports the item now under it. NO_POSITION means the holder is
            // detached or pending layout, and the tap is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            PaymentMethod currentItem = visibleItems.get(position);
            if (listener != null) {
                listener.onItemClick(currentItem);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(visibleItems ==null)
            return  0;

        return visibleItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                final FilterResults oReturn = new FilterResults();

                // A null constraint publishes an empty list, leaving no rows.
                if (charSequence == null) {

                    oReturn.values = new ArrayList<PaymentMethod>();
                    oReturn.count = 0;
                    return oReturn;
                }

                final ArrayList<PaymentMethod> results = new ArrayList<>();

                // Only an exact empty string restores everything; a query of one space goes on to
                // matching and keeps just the names that contain a space.
                if ("".equals(charSequence.toString())) {
                    results.addAll(allItems);

                    oReturn.values = results;
                    oReturn.count = results.size();
                    // This is the only path in the method that writes a log entry.
                    Logger.logMessage("Projects:ProjectsListAdapter:Filter", "performFiltering", "End");
                    return oReturn;
                }
                String filterPattern = charSequence.toString().toLowerCase();

                for (PaymentMethod type : allItems) {
                    if (((type.getName() != null) &&
                            (type.getName().toLowerCase().contains(filterPattern.toString()))) ){
                        results.add(type);
                    }
                }
                oReturn.values = results;
                oReturn.count = results.size();
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                visibleItems = (List<PaymentMethod>) filterResults.values;
                notifyDataSetChanged();
            }
        };

    }
}
