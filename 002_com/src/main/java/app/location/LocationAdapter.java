/*
 * Lists addresses in a RecyclerView, one text row per address showing its formatted address, and
 * reports taps to an optional listener. The holder is an inner class, so it reads the adapter's
 * current list and listener at click time, and setItems or setOnItemClickListener take effect for
 * later taps.
 */
package app.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.Logger;
import app.model.Address;

import com.oracle.Expenses.R;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
    /**
     * Must be non-null, since getItemCount calls size() on it; the adapter keeps the caller's list
     * by reference.
     */
    private ArrayList<Address> locations;

    private final LayoutInflater inflater;
    private OnItemClickListener listener;

    public LocationAdapter(FragmentActivity context, ArrayList<Address> locations) {
        this.inflater = LayoutInflater.from(context);
        this.locations = locations;
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        Address d = locations.get(position);
        holder.nameView.setText(d.getFormattedAddress());
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_list_single_item, parent, false);
        final LocationViewHolder holder = new LocationViewHolder(itemView);
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<Address> items) {
        this.locations = items;
        // Swaps in the new list by reference and redraws every row, with no item-level change
        // tracking.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(Address item);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;

        public LocationViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tvItemName);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION arises while the row is being removed or the data changed and layout is
            // still pending, so such taps are ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Address location = locations.get(position);
            Logger.logMessage("LocationAutoSearchAdapter", "onClick", "Full Address - " + location.getFormattedAddress());
            // With no listener set, a tap is only logged.
            if(listener != null) {
                listener.onItemClick(location);
            }
        }
    }
}
