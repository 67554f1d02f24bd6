/*
 * Backs a searchable RecyclerView of ExpenseTemplate entries and forwards the tapped template to
 * one listener. Each filter pass matches the lowered query against lowered template names and runs
 * off the main thread. publishResults then installs the matches and redraws all rows. Holders look
 * up their item by adapter position in the displayed list at tap time.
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
import com.oracle.expenses.ExpenseTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable list of ExpenseTemplate rows labelled by template name. visibleItems is shown.
 * allItems is the unfiltered source for each pass.
 */
public class SingleListAdapter extends RecyclerView.Adapter<SingleListAdapter.SingleViewHolder> implements Filterable {
    private ArrayList<ExpenseTemplate> allItems;
    private List<ExpenseTemplate> visibleItems;

    /**
     * Only one listener is kept; null leaves taps without effect.
     */
    private OnSingleClickListener listener;

    public interface OnSingleClickListener {
        void onItemClick(ExpenseTemplate item);
    }

    public SingleListAdapter() {
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();
    }

    @Override
    public SingleListAdapter.SingleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_list_single_item, parent, false);
        return new SingleListAdapter.SingleViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(SingleListAdapter.SingleViewHolder holder, int position) {
        ExpenseTemplate item = visibleItems.get(position);
        holder.nameView.setText(item.getTemplateName() !=null?item.getTemplateName():"");
    }

    /**
     * The caller's list becomes both source and display without a copy or a change notification,
     * so a later in-place edit to it affects both.
     */
    public void setItems(ArrayList<ExpenseTemplate> items){
        this.allItems = items;
        this.visibleItems = items;
    }

    public void setOnItemClickListener(SingleListAdapter.OnSingleClickListener onExpenseTypeClickListener){
        this.listener = onExpenseTypeClickListener;
    }

    class SingleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        LinearLayout rowLayout;

        public SingleViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvItemName);
            // Taps on the name text or the surrounding row both reach onClick, so the whole row
            // acts as one target.
            nameView.setOnClickListener(this);
            rowLayout = itemView.findViewById(R.id.layoutItemRow);
            rowLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is fetched on tap, not cached at bind. NO_POSITION, seen during removal
            // or before a pending layout, would not index visibleItems, so the tap is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ExpenseTemplate currentItem = visibleItems.get(position);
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

                // A null constraint publishes an empty list, and every row disappears.
                if (charSequence == null) {

                    oReturn.values = new ArrayList<ExpenseTemplate>();
                    oReturn.count = 0;
                    return oReturn;
                }

                final ArrayList<ExpenseTemplate> results = new ArrayList<>();

                // An empty query restores a copy of every template, null names included, and is
                // the only path that writes a log entry.
                if ("".equals(charSequence.toString())) {
                    results.addAll(allItems);

                    oReturn.values = results;
                    oReturn.count = results.size();
                    Logger.logMessage("Projects:ProjectsListAdapter:Filter", "performFiltering", "End");
                    return oReturn;
                }
                // Default-locale lower-casing on both sides makes the match case-insensitive; e.g.
                // "trip" matches "Business Trip" and "TRIP-2", and a null template name never
                // matches.
                String filterPattern = charSequence.toString().toLowerCase();

                for (ExpenseTemplate type : allItems) {
                    if (((type.getTemplateName() != null) &&
                            (type.getTemplateName().toLowerCase().contains(filterPattern.toString())))){
                        results.add(type);
                    }
                }
                oReturn.values = results;
                oReturn.count = results.size();
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; because the list is replaced outright, every row is
                // rebound rather than individual changes being signalled.
                visibleItems = (List<ExpenseTemplate>) filterResults.values;
                notifyDataSetChanged();
            }
        };

    }
}
