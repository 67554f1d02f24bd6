/*
 * Shows ProjectTask entries as number-and-name rows in a RecyclerView, filters them by a
 * case-insensitive substring on either field and forwards the tapped task to one listener. The
 * filter reads allItems on a worker thread and builds a new list. publishResults assigns that list
 * to visibleItems on the main thread and redraws. Binding, item count and tap lookup all index
 * visibleItems, so they follow the latest published result.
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
import com.oracle.expenses.ProjectTask;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> implements Filterable {
    private ArrayList<ProjectTask> allItems;
    private List<ProjectTask> visibleItems;

    /**
     * Holds at most one listener; replacing it drops the previous one.
     */
    private TaskListAdapter.OnTaskClickListener listener;

    public interface OnTaskClickListener {
        void onItemClick(ProjectTask item);
    }

    public TaskListAdapter() {
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_list_project_item, parent, false);
        return new TaskViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        ProjectTask item = visibleItems.get(position);
        // The task number goes in the tvProjectNumber view and the task name in tvProjectName,
        // with nulls shown as empty text.
        holder.numberView.setText(item.getTaskNumber() !=null?item.getTaskNumber():"");
        holder.nameView.setText(item.getTaskName()!=null? item.getTaskName():"");
    }

    /**
     * Shares the caller's list between source and display, without copying or notifying the
     * RecyclerView.
     */
    public void setItems(ArrayList<ProjectTask> items){
        this.allItems = items;
        this.visibleItems = items;
    }

    public void setOnItemClickListener(OnTaskClickListener onTaskClickListener){
        this.listener = onTaskClickListener;
    }

    class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView numberView;
        TextView nameView;
        LinearLayout rowLayout;

        public TaskViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tvProjectNumber);
            // Both fields are set visible regardless of the layout, and both, along with the row,
            // send taps to onClick.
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
            // The position is looked up at tap time, so a moved row reports its current task.
            // NO_POSITION, during removal or a pending layout, is not a usable index and is
            // skipped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ProjectTask currentItem = visibleItems.get(position);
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

                // A null constraint publishes no tasks at all.
                if (charSequence == null) {

                    oReturn.values = new ArrayList<ProjectTask>();
                    oReturn.count = 0;
                    return oReturn;
                }

                final ArrayList<ProjectTask> results = new ArrayList<>();

                // An empty query restores a full copy of allItems and is the only path here that
                // logs.
                if ("".equals(charSequence.toString())) {
                    results.addAll(allItems);

                    oReturn.values = results;
                    oReturn.count = results.size();
                    Logger.logMessage("Tasks:TaskListAdapter:Filter", "performFiltering", "End");
                    return oReturn;
                }
                // The query is lower-cased once with the default locale, so each task comparison
                // below uses the same form.
                String filterPattern = charSequence.toString().toLowerCase();

                // Matches on either the task name or the task number.
                for (ProjectTask task : allItems) {
                    // A missing task name or number falls back to StringChecks.empty so both go
                    // through the same test.
                    String projectName = StringChecks.empty;
                    if((task.getTaskName() != null)){
                        projectName = task.getTaskName().toLowerCase();
                    }
                    String projectNumber = StringChecks.empty;
                    if(task.getTaskNumber() != null){
                        projectNumber = task.getTaskNumber().toLowerCase();
                    }
                    // e.g. query "2.1" matches task number "2.1" and also "12.10", and "design"
                    // matches a task named "Design Review".
                    if((projectName.contains(filterPattern.toString())) ||
                            (projectNumber.contains(filterPattern.toString()))){
                        results.add(task);
                    }
                }
                oReturn.values = results;
                oReturn.count = results.size();
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; because the list is replaced outright, every row is
                // rebound.
                visibleItems = (List<ProjectTask>) filterResults.values;
                notifyDataSetChanged();
            }
        };

    }
}
