/*
 * Presents Currency entries in a two-field RecyclerView row, filters them on either field by
 * case-insensitive substring, and passes a tapped entry to one listener. setItems seeds both
 * allItems and visibleItems. performFiltering scans allItems, and publishResults swaps
 * visibleItems and redraws the rows, so binding and tap positions index the latest filtered list.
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
import com.oracle.expenses.Currency;

import java.util.ArrayList;
import java.util.List;

public class ProjectListAdapter extends RecyclerView.Adapter<ProjectListAdapter.ProjectViewHolder> implements Filterable {

    private ArrayList<Currency> allItems;
    private List<Currency> visibleItems;

    private OnProjectClickListener listener;

    public interface OnProjectClickListener {
        void onItemClick(Currency item);
    }

    public ProjectListAdapter() {
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_list_project_item, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        // The tvProjectNumber view gets the currency name and the tvProjectName view gets the
        // currency code; null values show as empty text.
        Currency item = visibleItems.get(position);
        holder.numberView.setText(item.getCurrencyName() !=null?item.getCurrencyName():"");
        holder.nameView.setText(item.getCurrencyCode()!=null?item.getCurrencyCode():"");
    }

    /**
     * No notification is sent here, and until the next publish the displayed list and the filter
     * source are the same object.
     */
    public void setItems(ArrayList<Currency> items){
        this.allItems = items;
        this.visibleItems = items;
    }

    public void setOnItemClickListener(OnProjectClickListener onProjectClickListener){
        this.listener = onProjectClickListener;
    }

    class ProjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView numberView;
        TextView nameView;
        LinearLayout rowLayout;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tvProjectNumber);
            // Both text views are forced visible here regardless of the layout's own setting, and,
            // like the row, they forward taps to onClick.
            numberView.setVisibility(View.VISIBLE);
            numberView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.tvProjectName);
            nameView.setVisibility(View.VISIBLE);
            nameView.setOnClickListener(this);
            rowLayout = itemView.findViewById(R.id.llProjectRow);
            rowLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when tapped, so a moved row reports its current item.
            // NO_POSITION during removal or a pending layout is skipped because it is not a valid
            // index.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Currency currentItem = visibleItems.get(position);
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

                // With a null constraint the result is an empty list, so no row is shown.
                if (charSequence == null) {

                    oReturn.values = new ArrayList<Currency>();
                    oReturn.count = 0;
                    return oReturn;
                }

                final ArrayList<Currency> results = new ArrayList<>();

                // An empty query copies every item back, including ones with a null code and name
                // that a non-empty query would drop.
                if ("".equals(charSequence.toString())) {
                    results.addAll(allItems);

                    oReturn.values = results;
                    oReturn.count = results.size();
                    return oReturn;
                }
                String filterPattern = charSequence.toString().toLowerCase();

                for (Currency project : allItems) {
                    // A row matches if either the code or the name contains the lowered query;
                    // e.g. "us" matches code "USD" and name "Australian Dollar".
                    if (((project.getCurrencyCode() != null) &&
                            (project.getCurrencyCode().toLowerCase().contains(filterPattern.toString()))) ||
                            ((project.getCurrencyName() != null) &&
                                    (project.getCurrencyName().toLowerCase().contains(filterPattern.toString())))) {
                        results.add(project);
                    }
                }
                oReturn.values = results;
                oReturn.count = results.size();
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                visibleItems = (List<Currency>) filterResults.values;
                // Runs on the main thread after matching and replaces the whole list, so every
                // visible row is rebound.
                notifyDataSetChanged();
            }
        };

    }
}
