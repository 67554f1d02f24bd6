/*
 * Lists Project entries with number and name in a RecyclerView, narrows them by a case-insensitive
 * substring that may hit either field, and forwards a tapped project to one listener. visibleItems
 * drives binding, item count and tap lookup, while allItems is read by each filtering pass.
 * Filtering builds a new result list off the main thread. publishResults then installs it as
 * visibleItems and redraws, leaving allItems as passed to setItems.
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
import app.utils.StringChecks;

import com.oracle.Expenses.R;
import com.oracle.expenses.Project;

import java.util.ArrayList;
import java.util.List;

public class ProjectSearchAdapter extends RecyclerView.Adapter<ProjectSearchAdapter.ProjectSearchViewHolder> implements Filterable {
    private ArrayList<Project> allItems;
    private List<Project> visibleItems;

    private OnProjectSearchClickListener listener;

    public interface OnProjectSearchClickListener {
        void onItemClick(Project item);
    }

    public ProjectSearchAdapter() {
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();
    }

    @Override
    public ProjectSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_list_project_item, parent, false);
        return new ProjectSearchViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ProjectSearchViewHolder holder, int position) {
        Project item = visibleItems.get(position);
        // A null number or name is shown as empty text rather than being passed to setText.
        holder.numberView.setText(item.getProjectNumber() !=null?item.getProjectNumber():"");
        holder.nameView.setText(item.getProjectName()!=null? item.getProjectName():"");
    }

    /**
     * Assigns the caller's list to both fields without copying or notifying, so edits to that list
     * change the filter source and the display together.
     */
    public void setItems(ArrayList<Project> items){
        this.allItems = items;
        this.visibleItems = items;
    }

    public void setOnItemClickListener(OnProjectSearchClickListener onProjectClickListener){
        this.listener = onProjectClickListener;
    }

    class ProjectSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView numberView;
        TextView nameView;
        LinearLayout rowLayout;

        public ProjectSearchViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tvProjectNumber);
            // The number and name views are made visible whatever the layout declares, and all
            // three views send taps to the same onClick.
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
            // NO_POSITION appears while the holder is removed or a layout is pending; it is not a
            // valid index, so the tap is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Project currentItem = visibleItems.get(position);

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

                // A null query clears the list rather than showing everything.
                if (charSequence == null) {

                    oReturn.values = new ArrayList<Project>();
                    oReturn.count = 0;
                    return oReturn;
                }

                final ArrayList<Project> results = new ArrayList<>();

                // An empty query returns a copy of allItems, so after this publish visibleItems is
                // a separate list object from allItems.
                if ("".equals(charSequence.toString())) {
                    results.addAll(allItems);

                    oReturn.values = results;
                    oReturn.count = results.size();
                    // Only the empty-query path writes this log entry.
                    Logger.logMessage("Projects:ProjectsListAdapter:Filter", "performFiltering", "End");
                    return oReturn;
                }
                // Lower-casing uses the default locale and is applied the same way to the query
                // here and to each field below.
                String filterPattern = charSequence.toString().toLowerCase();

                // Matches on either the project name or the project number.
                for (Project project : allItems) {
                    // A missing name or number falls back to StringChecks.empty so both fields go
                    // through the same test without a null check.
                    String projectName = StringChecks.empty;
                    if((project.getProjectName() != null)){
                        projectName = project.getProjectName().toLowerCase();
                    }
                    String projectNumber = StringChecks.empty;
                    if(project.getProjectNumber() != null){
                        projectNumber = project.getProjectNumber().toLowerCase();
                    }
                    // e.g. query "100" matches a project numbered "P-1001" even when its name is
                    // "Office Move", and "move" matches it by name.
                    if((projectName.contains(filterPattern.toString())) ||
                            (projectNumber.contains(filterPattern.toString()))){
                        results.add(project);
                    }
                }
                oReturn.values = results;
                oReturn.count = results.size();
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Called on the main thread once matching finishes; the full redraw is needed
                // because the list was swapped wholesale.
                visibleItems = (List<Project>) filterResults.values;
                notifyDataSetChanged();
            }
        };

    }
}
