/*
 * Backs a searchable Android list of value-set entries, showing each entry's code and value in one
 * row. setItems puts a "None" entry first, follows it with the given list, and copies the result
 * into filteredItems, which getCount, getItem and getView read. The Filter from getFilter matches
 * entries against typed text on a worker thread, and publishResults then replaces filteredItems
 * and refreshes the list. Filtering reads only items, so nothing matches until setItems has run.
 */
package com.oracle.expenses;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.attrs.Logger;

import com.oracle.Expenses.R;

import java.util.ArrayList;

public class ValueSetSearchAdapter extends BaseAdapter implements Filterable {

    private static final String TAG = "i";
    /**
     * Master list from setItems, "None" entry included; filtering reads it but never changes it.
     */
    ArrayList<DataObject> items = new ArrayList<>();
    /**
     * Rows currently displayed; setItems and publishResults replace this list whole rather than
     * editing it.
     */
    ArrayList<DataObject> filteredItems = new ArrayList<>();

    private final Activity activity;

    ValueSetSearchAdapter(Activity activity) {
        Logger.logMessage(TAG, "DffValueSetValuesSearchAdapter", "Start");

        this.activity = activity;
        Logger.logMessage(TAG, "DffValueSetValuesSearchAdapter", "End");
    }

    /**
     * Clearing first keeps repeated calls from piling up entries, and "None" always lands at
     * position 0. With an aliasList of 3, getCount returns 4.
     */
    public void setItems(ArrayList<DataObject> aliasList) {
        items.clear();
        DffResponseData dffValue = new DffResponseData();
        dffValue.setValue("None");
        dffValue.setValueCode("None");
        items.add(dffValue);
        items.addAll(aliasList);
        // A separate copy, so later changes to items don't reach the displayed rows.
        filteredItems = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so one entry can get a different ID after filtering.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_list_project_item, parent, false);

        TextView tvProjectName = (TextView) view.findViewById(R.id.tvProjectName);
        TextView tvProjectNumber = (TextView) view.findViewById(R.id.tvProjectNumber);
        LinearLayout llProjectRow = (LinearLayout) view.findViewById(R.id.llProjectRow);

        // Every entry must be a DffResponseData, or this cast throws; the filter loop has the same
        // requirement.
        final DffResponseData item = (DffResponseData) getItem(position);
        if (item == null) {
            return null;
        }

        // Project Name and project Number
        String value = (item.getValueCode() != null ? item.getValueCode() : "");
        // A field is shown only when it is non-empty; otherwise the view keeps its state from the
        // layout.
        if (!value.isEmpty()) {
            tvProjectName.setText(value);
            tvProjectName.setVisibility(View.VISIBLE);
        }

        String number = (item.getValue() != null ? item.getValue() : "");
        if (!number.isEmpty()) {
            tvProjectNumber.setText(number);
            tvProjectNumber.setVisibility(View.VISIBLE);
        }

        // A tap anywhere on the row returns the item under "AccessoryViewResponseData" with
        // RESULT_OK and closes the activity, so DffResponseData must be storable as an Intent extra.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent();
                mIntent.putExtra("AccessoryViewResponseData", item);
                activity.setResult(Activity.RESULT_OK, mIntent);
                activity.finish();
            }
        };

        // Setting the listener on the child views as well as the row makes a tap anywhere return
        // the item.
        tvProjectNumber.setOnClickListener(onClickListener);
        tvProjectName.setOnClickListener(onClickListener);
        llProjectRow.setOnClickListener(onClickListener);
        view.setOnClickListener(onClickListener);

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {


                FilterResults filterResults = new FilterResults();
                ArrayList<DataObject> tempList = new ArrayList<>();

                // An empty search gives back a copy of every item, "None" included.
                if ("".equals(constraint.toString())) {

                    Logger.logMessage("DFFListAdapter:Filter", "performFiltering", "Empty search string");
                    tempList.addAll(items);
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;

                    Logger.logMessage("DFFListAdapter:Filter", "performFiltering", "End");
                    return filterResults;
                }

                // A case-insensitive substring match on value or valueCode; null fields never
                // match. For example, "ab" matches code "LAB-1", and "no" also matches the "None"
                // entry.
                CharSequence filterString = constraint.toString().toLowerCase();

                for (DataObject item : items) {
                    DffResponseData dffValue = (DffResponseData) item;
                    if ((dffValue.getValue() != null && (dffValue.getValue()).toLowerCase().contains(filterString.toString().toLowerCase()))
                            || (dffValue.getValueCode() != null && (dffValue.getValueCode()).toLowerCase().contains(filterString.toString().toLowerCase()))) {
                        tempList.add(dffValue);
                    }
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // performFiltering always stores an ArrayList here, so this cast holds.
                filteredItems = (ArrayList<DataObject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
