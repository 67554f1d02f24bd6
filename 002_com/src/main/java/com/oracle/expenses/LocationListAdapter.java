/*
 * Backs a RecyclerView location picker whose rows come from one mixed list, displayItems. In that
 * list an Integer 0 is the use-GPS row, String entries are section headers and ExpenseLocation
 * entries are selectable locations. loadItems fills the list from the repository, and the filter
 * rebuilds it from the stored recent and all lists as the user types. getItemViewType maps each
 * entry's Java type to one of three layouts, and clicks on GPS and location rows go to the
 * LocationSelectionListener set with setListener.
 */
package com.oracle.expenses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attrs.ColorPalette;
import app.attrs.Logger;

import com.oracle.Expenses.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements Filterable {

  /**
   * Master copies kept for filtering; displayItems is rebuilt from these, never the reverse.
   */
  private final ArrayList<ExpenseLocation> allLocations = new ArrayList<>();
  /**
   * Only Integer, String and ExpenseLocation entries are added, and getItemViewType depends on
   * exactly these types.
   */
  private final ArrayList<Object> displayItems = new ArrayList<>();
  private final ArrayList<ExpenseLocation> recentLocations = new ArrayList<>();

  private final Context context;
  private final Date date;

  /**
   * These must stay compile-time constants because onBindViewHolder and onCreateViewHolder use
   * them as switch case labels.
   */
  private final int headerType = 0;
  private final int itemType = 1;
  private final int gpsType = 2;
  private final String recentSectionTitle;
  private final String allSectionTitle;

  /**
   * May be left null, in which case clicks are ignored.
   */
  private LocationSelectionListener listener;

  void setListener(LocationSelectionListener listener) {
    this.listener = listener;
  }


  public LocationListAdapter(Context context, Date date) {
    this.context = context;
    this.date = date;

    recentSectionTitle = context.getResources()
        .getString(R.string.recent_locations_section_title);

    allSectionTitle = context.getResources()
        .getString(R.string.all_locations_section_title);
  }

  /** Composes the location list: the GPS row, then recent locations, then all others. */
  void loadItems() {
    // Header item at position 0 for use GPS location.
    displayItems.add(new Integer(0));

    // Recent locations if any under Recent title.
    recentLocations.addAll(ExpenseRepository.getInstance().getTopRecentLocations());
    // The Recent header appears only when there is at least one recent location.
    if (recentLocations.size() > 0) {
      displayItems.add(recentSectionTitle);
      displayItems.addAll(recentLocations);
    }

    // Every call appends to allLocations, recentLocations and displayItems without clearing them
    // first.
    allLocations.addAll(ExpenseRepository.getInstance().getNonRecentLocations());
    // lets sort the list by location names.
    Collections.sort(allLocations, new Comparator<ExpenseLocation>() {
      @Override
      public int compare(ExpenseLocation e1, ExpenseLocation e2) {
        // Case-insensitive ordering by display text, so "berlin" and "Berlin" sort together;
        // recent locations keep the repository's order.
        return e1.getLocation().compareToIgnoreCase(e2.getLocation());
      }
    });
    
    Logger.logMessage("LocationListAdapter", "initializeData", "Total Locations: "+allLocations.size());

    // All locations under "All" title.
    displayItems.add(allSectionTitle);
    // Unlike the filter, this always adds the All header, even when allLocations is empty.
    displayItems.addAll(allLocations);
  }

  @Override
  public int getItemCount() {
    return displayItems.size();
  }

  // Use viewType to determine the layout to use for each position in the list.
  @Override
  public int getItemViewType(int position) {
    Object item = displayItems.get(position);
    if (item instanceof String) {
      return headerType;
    } else if (item instanceof ExpenseLocation) {
      return itemType;
    } else if (item instanceof Integer) {
      return gpsType;
    }
    // Any other entry type gives -1, for which onCreateViewHolder creates no holder.
    return -1;
  }

  /**
   * Locations filter builds new set of list items which needs to be
   * displayed.
   */
  @Override
  public Filter getFilter() {
    // Filter runs performFiltering on a worker thread and publishResults on the UI thread, so only
    // publishResults touches displayItems.
    return new Filter() {
      // Get the new set of filtered list when user enters filter string.
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {
        // Prepare new list based on the user input and update adapter's member list.
        FilterResults results = new FilterResults();
        ArrayList<Object> filteredList = new ArrayList<>();
        // Matching is a lower-cased substring test, e.g. key "par" matches "Paris, France".
        String key = charSequence.toString().toLowerCase();

        // Use gps item at position 0.
        filteredList.add(new Integer(0));

        // An empty key reproduces the loadItems layout, including the always-present All header.
        if ("".equals(key)) {
          // No need to loop through whole set when user provided empty string.
          // Recent entries list under Recent title.
          if (recentLocations.size() > 0) {
            filteredList.add(recentSectionTitle);
            filteredList.addAll(recentLocations);
          }

          // All locations under All title.
          filteredList.add(allSectionTitle);
          filteredList.addAll(allLocations);

        } else {

          ArrayList<ExpenseLocation> filteredRecentLocations = new ArrayList<>();
          ArrayList<ExpenseLocation> filteredAllLocations = new ArrayList<>();

          if (recentLocations.size() > 0) {
            for (ExpenseLocation location : recentLocations) {
              if (location.getLocation().toLowerCase().contains(key)) {
                filteredRecentLocations.add(location);
              }
            }
          }

          for (ExpenseLocation location : allLocations) {
            if (location.getLocation().toLowerCase().contains(key)) {
              filteredAllLocations.add(location);
            }
          }

          // Sections with no matches get no header, so a key matching nothing leaves only the GPS
          // row.
          if (filteredRecentLocations.size() > 0) {
            filteredList.add(recentSectionTitle);
            filteredList.addAll(filteredRecentLocations);
          }

          if (filteredAllLocations.size() > 0) {
            filteredList.add(allSectionTitle);
            filteredList.addAll(filteredAllLocations);
          }
        }

        results.values = filteredList;
        results.count = filteredList.size();
        return results;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults results) {
        // Display newly built filtered location information.
        displayItems.clear();
        // The contents are replaced in place, so the list object the view holders read from stays
        // the same.
        displayItems.addAll((ArrayList<Object>) results.values);
        // Uses a full refresh, since any row may have changed.
        notifyDataSetChanged();
      }
    };
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The GPS row has no case here, so nothing is bound to it.
    switch (holder.getItemViewType()) {
      case headerType:
        // The cast holds because getItemViewType derived this holder's type from the entry at the
        // same position.
        String titleValue = (String)displayItems.get(position);
        ((HeaderViewHolder) holder).titleView.setText(titleValue);
        break;
      case itemType:
        ExpenseLocation location = (ExpenseLocation)displayItems.get(position);
        ((LocationViewHolder) holder).titleView.setText(location.getLocation());
        break;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    RecyclerView.ViewHolder holder = null;

    // The GPS layout is inflated for gpsType, but its text is not set anywhere in this adapter.
    switch (viewType) {
      case headerType:
        View view = inflater.inflate(R.layout.layout_location_list_view_header, parent, false);
        holder = new HeaderViewHolder(view);
        break;
      case itemType:
        view = inflater.inflate(R.layout.layout_locations_list_view_item_view, parent, false);
        holder = new LocationViewHolder(view);
        break;
      case gpsType:
        view = inflater.inflate(R.layout.location_list_view_use_gps_location_view, parent, false);
        holder = new GpsViewHolder(view);
        break;
    }
    return holder;
  }

  /**
   * Callback interface to pass selected location back to the container.
   */
  public interface LocationSelectionListener {
    void onUseGpsSelected();
    void onLocationSelected(ExpenseLocation selectedLocation);
  }

  /**
   * Inner, non-static holders read the adapter's displayItems and listener directly.
   */
  public class HeaderViewHolder extends RecyclerView.ViewHolder  {
    private final TextView titleView;

    public HeaderViewHolder(View itemView) {
      super(itemView);
      itemView.setBackgroundColor(ColorPalette.neutralGray);
      titleView = itemView.findViewById(R.id.layout_location_list_view_item_text_view);
    }
  }

  public class LocationViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {

    private final TextView titleView;

    public LocationViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.layout_location_list_view_item_text_view);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // NO_POSITION comes back while the row is being removed or the data changed before the next
      // layout; such clicks are dropped.
      int position = getAdapterPosition();
      if (position == RecyclerView.NO_POSITION) {
        return;
      }
      // Only location rows use this holder, so the entry at this position is an ExpenseLocation.
      ExpenseLocation location = (ExpenseLocation)
          displayItems.get(position);
      Logger.logMessage("LocationListItemViewHolder","onClick", "Location - "+location.getLocation());
      if (null != listener) {
        listener.onLocationSelected(location);
      }
    }
  }

  public class GpsViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {
    private final TextView titleView;
    public GpsViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.layout_location_list_view_item_text_view);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // Tapping the GPS row only notifies the listener; resolving coordinates is left to it.
      if (null != listener) {
        listener.onUseGpsSelected();
      }
    }
  }
}
