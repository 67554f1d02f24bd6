/*
 * Shows DFF value entries in a RecyclerView list, one row each. The first line shows the value
 * code, and the value appears below it only when it is non-empty. setValues sorts and stores the
 * list, onBindViewHolder fills each row from it by position, and a tap on a row passes the
 * matching entry to the registered listener.
 */
package com.oracle.expenses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attrs.Logger;

import com.oracle.Expenses.R;

import java.util.ArrayList;

class DffValueAdapter extends RecyclerView.Adapter<DffValueAdapter.ValueViewHolder> {

    private ArrayList<DffResponseData> values = new ArrayList<>();
    private OnValueClickListener listener;

    class ValueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView, numberView;
        LinearLayout rowView;

        public ValueViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvProjectName);
            numberView = itemView.findViewById(R.id.tvProjectNumber);
            rowView = itemView.findViewById(R.id.llProjectRow);

            rowView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();  // tapped row
            // NO_POSITION is returned when the row no longer maps to an adapter position, for
            // example while it is being removed, so the tap is ignored.
            if (pos == RecyclerView.NO_POSITION) return;
            DffResponseData value = DffValueAdapter.this.values.get(pos);
            Logger.logMessage("DffValueSetValueViewHolder", "onClick", "DffValue - " + value.getValue());

            // With no listener set, a tap is only logged.
            if (listener != null) listener.onValueClick(value);
        }
    }

    private static int compareByValueCode(DffResponseData lhs, DffResponseData rhs) {
        // Null codes compare as "", so they sort first. String.compareTo is case-sensitive, so "B"
        // sorts before "a".
        String lhsValueCode = lhs.getValueCode() != null ? lhs.getValueCode() : "", rhsValueCode = rhs.getValueCode() != null ? rhs.getValueCode() : "";
        return lhsValueCode.compareTo(rhsValueCode);
    }

    @Override
    public void onBindViewHolder(ValueViewHolder holder, int position) {
        DffResponseData value = values.get(position);
        String text = value.getValueCode() != null ? value.getValueCode() : "";
        holder.nameView.setText(text);

        text = value.getValue() != null ? value.getValue() : "";
        // An empty value hides the second line with GONE, so it takes no space. VISIBLE must be
        // set again in the other branch because a recycled holder keeps its previous visibility.
        if (!text.isEmpty()) {
            holder.numberView.setText(text);
            holder.numberView.setVisibility(View.VISIBLE);
        } else {
            holder.numberView.setVisibility(View.GONE);
        }
    }

    @Override
    public ValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_project_item, parent, false);
        return new ValueViewHolder(itemView);
    }

    public void setValues(ArrayList<DffResponseData> values) {
        try {
            // Sorts the caller's list in place. A null list throws inside the try and is logged,
            // then null is stored, and getItemCount reports that as zero rows.
            values.sort((lhs, rhs) -> DffValueAdapter.compareByValueCode(lhs, rhs));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.values = values;
    }

    void setListener(OnValueClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.values == null ? 0 : this.values.size();
    }

    public interface OnValueClickListener {
        void onValueClick(DffResponseData value);
    }
}
