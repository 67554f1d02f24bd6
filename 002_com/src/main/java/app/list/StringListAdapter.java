/*
 * Displays plain strings in a RecyclerView, filters them by case-insensitive substring and gives
 * the tapped string to one listener. Matching reads allItems, and the result replaces visibleItems
 * on the main thread before the view is fully redrawn. Adapter positions therefore refer to the
 * latest filtered list.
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

import com.oracle.Expenses.R;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> implements Filterable {
    private ArrayList<String> allItems;
    private List<String> visibleItems;

    /**
     * Single listener slot; a null listener makes taps no-ops.
     */
    private OnStringClickListener listener;

    public interface OnStringClickListener {
        void onItemClick(String item);
    }

    public StringListAdapter() {
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_list_single_item, parent, false);
        return new StringViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(StringViewHolder holder, int position) {
        String item = visibleItems.get(position);
        holder.nameView.setText(item!=null?item:"");
    }

    /**
     * Both fields share the caller's list, with no copy and no change notification.
     */
    public void setItems(ArrayList<String> items){
        this.allItems = items;
        this.visibleItems = items;
    }

    public void setOnItemClickListener(OnStringClickListener onExpenseTypeClickListener){
        this.listener = onExpenseTypeClickListener;
    }

    class StringViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        LinearLayout rowLayout;

        public StringViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvItemName);
            // The text and its row layout both forward taps to this holder's onClick.
            nameView.setOnClickListener(this);
            rowLayout = itemView.findViewById(R.id.layoutItemRow);
            rowLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION shows up while the holder is being removed or waits for layout; it
            // cannot index visibleItems, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The listener gets the string value itself, so two equal entries cannot be told
            // apart, and a null entry reaches the listener as null.
            String currentItem = visibleItems.get(position);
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
                // A null query empties the list rather than showing all entries.
                if (charSequence == null) {

                    oReturn.values = new ArrayList<String>();
                    oReturn.count = 0;
                    return oReturn;
                }

                final ArrayList<String> results = new ArrayList<>();

                // An empty query copies allItems as is, including null entries, which a non-empty
                // query skips.
                if ("".equals(charSequence.toString())) {
                    results.addAll(allItems);

                    oReturn.values = results;
                    oReturn.count = results.size();
                    return oReturn;
                }
                String filterPattern = charSequence.toString().toLowerCase();

                for (String type : allItems) {
                    // e.g. query "ab" keeps "Cab" and "ABC" but drops null and "Bay", and matches
                    // keep their order in allItems.
                    if (((type != null) &&
                            (type.toLowerCase().contains(filterPattern)))){
                        results.add(type);
                    }
                }
                oReturn.values = results;
                oReturn.count = results.size();
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Called on the main thread after performFiltering; the list is replaced
                // wholesale, hence the full redraw.
                visibleItems = (List<String>) filterResults.values;
                notifyDataSetChanged();
            }
        };

    }
}
