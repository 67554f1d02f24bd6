package com.oracle.Expenses;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class DffValueSetValuesListAdapter extends RecyclerView.Adapter<DffValueSetValuesListAdapter.DffValueSetValueViewHolder> {
    private ArrayList<DffValueSetValueDO> dffValuesList = new ArrayList<>();
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {

        /**
         * Abstract method which is invoked when the user clicks on the item object in the list
         *
         * @param item the clicked value
         */
        void onItemClick(DffValueSetValueDO item);

    }

    void setOnItemClickListener(OnItemClickListener failureCallback) {
        clickListener = failureCallback;
    }

    /**
     * Method which sets data into the list of objects
     *
     * @param data is the list containing the search results
     */
    public void setData(ArrayList<DffValueSetValueDO> data) {
        // Keeps the caller's list itself, not a copy, and does not notify the RecyclerView.
        // Callers must call a notify method after this and after addDffValues. Appending through
        // addDffValues also grows the caller's list.
        dffValuesList = data;
    }

    public void addDffValues(ArrayList<DffValueSetValueDO> newData) {
        Logger.logAStatement("DFFListAdapter", "addDffValues", "Start");
        Logger.logAStatement("DFFListAdapter", "addDffValues", "Adding new values to list: " + newData.size());
        dffValuesList.addAll(newData);
        Logger.logAStatement("DFFListAdapter", "addDffValues", "End");
    }

    @NonNull
    @Override
    public DffValueSetValueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the project list row layout; the three view IDs looked up in the holder must
        // exist in it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_project_list_view_item, parent, false);
        return new DffValueSetValueViewHolder(view);
    }

    /**
     * Method which binds individual views of the modelObject with corresponding
     * view in the UI
     *
     * @param holder   determines the location of the view in UI
     * @param position represents the position
     */
    @Override
    public void onBindViewHolder(@NonNull DffValueSetValueViewHolder holder, int position) {
        DffValueSetValueDO valueSet = dffValuesList.get(position);
        holder.nameTextView.setText(valueSet.getValue() != null ? valueSet.getValue() : "");
        holder.numTextView.setText(valueSet.getValueCode() != null ? valueSet.getValueCode() : "");
    }

    @Override
    public int getItemCount() {
        return dffValuesList.size();
    }


    class DffValueSetValueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameTextView;
        TextView numTextView;
        LinearLayout row;

        /**
         * This is used to create the view holder class
         *
         * @param itemView is the view containing the UI
         */
        public DffValueSetValueViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.layout_search_list_item);
            numTextView = (TextView) itemView.findViewById(R.id.layout_search_list_description);
            row = (LinearLayout) itemView.findViewById(R.id.layout_search_row);
            // All three views share this listener, so a tap anywhere on the row reports the same
            // item.
            numTextView.setOnClickListener(this);
            nameTextView.setOnClickListener(this);
            row.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // The position is looked up at click time, so the reported item matches the list as it
            // is now rather than as it was when bound.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final DffValueSetValueDO dffValue = dffValuesList.get(position);

            Logger.logAStatement("DffValueSetValueViewHolder", "onClick", "DffValue - " + dffValue.getValue());

            if (clickListener != null) {
                clickListener.onItemClick(dffValue);
            }
        }


    }
}
