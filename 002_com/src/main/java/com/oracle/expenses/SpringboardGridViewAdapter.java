/*
 * Supplies the cells of a springboard grid from parallel arrays. Each position takes its caption,
 * image resource and badge count from the same index, while getCount uses only the caption array's
 * length, so the other arrays must be at least that long. getView builds each cell and sizes it to
 * a square of iconSize pixels. It also wires the cell's image and caption to post the same local
 * broadcast, which carries the cell's position and the fragment identifier; that broadcast is how
 * a tap leaves the grid.
 */
package com.oracle.Expenses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SpringboardGridViewAdapter extends BaseAdapter {

	Context context;
	int fragmentIdentifier;
	String [] iconText;
	/**
	 * Drawable resource ids, indexed by position like iconText.
	 */
	int [] iconImageSource;
	/**
	 * Per-position badge numbers; zero hides the badge.
	 */
	int [] badgeCount;
	int [] iconIdentifier;
	int iconSize;
	/**
	 * Static, so it is shared by all adapters of this class. Each constructor reassigns it and
	 * getView relies on it, so an adapter must be constructed before its views are requested.
	 */
	private static LayoutInflater inflater = null;

	public SpringboardGridViewAdapter(Activity context, int fragmentIdentifier, String [] iconText, int [] iconImageSource, int [] badgeCount, int [] iconIdentifier, int iconSize) {
		this.context = context;
		this.fragmentIdentifier = fragmentIdentifier;
		this.iconText = iconText;
		this.iconImageSource = iconImageSource;
		this.badgeCount = badgeCount;
		this.iconIdentifier = iconIdentifier;
		this.iconSize = iconSize;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The grid's size comes only from iconText; for example, three captions give three cells even
	 * if another array is longer.
	 */
	@Override
	public int getCount() {
		return iconText.length;
	}

	/**
	 * Item and id are both just the position; no separate data object stands behind a cell.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class GridViewIconHolder {
		TextView iconTextView;
		TextView iconBadgeTextView;
		ImageButton iconImageButton;
		ImageButton iconBadgeImageButton;
	}

	/**
	 * A fresh cell is inflated on every call, without a parent, and convertView is not reused. The
	 * holder only groups the looked-up views for this call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridViewIconHolder viewIcon = new GridViewIconHolder();
		View iconView = inflater.inflate(R.layout.layout_springboard_grid_item, null);

		/* Find all controls on layout. */
		viewIcon.iconTextView = (TextView)iconView.findViewById(R.id.layout_springboard_grid_item_icon_text);
		viewIcon.iconBadgeTextView = (TextView)iconView.findViewById(R.id.layout_springboard_grid_item_badge_text);
		viewIcon.iconImageButton = (ImageButton)iconView.findViewById(R.id.layout_springboard_grid_item_icon_image_button);
		viewIcon.iconBadgeImageButton = (ImageButton)iconView.findViewById(R.id.layout_springboard_grid_item_badge_image_button);

		/* Check for the badge count. If badge count is 0 then hide it. */
		if(badgeCount[position] == 0)
		{
			viewIcon.iconBadgeImageButton.setVisibility(View.GONE);
			viewIcon.iconBadgeTextView.setVisibility(View.GONE);
		}
		/* Set the badge count. */
		else
		{
			// A badge of 7 becomes the text "7"; negative counts are shown as they are, since only
			// zero is hidden.
			String badgeCountString = "" + badgeCount[position];
			viewIcon.iconBadgeTextView.setText(badgeCountString);
			viewIcon.iconBadgeTextView.setTextColor(Constants.SPRINGBOARD_GRID_ITEM_BADGE_TEXT_COLOR);
		}

		/* Show icon text. */
		viewIcon.iconTextView.setText(iconText[position]);
		viewIcon.iconTextView.setTextColor(Constants.SPRINGBOARD_GRID_ITEM_ICON_TEXT_COLOR);

		/* Show the image. */
		viewIcon.iconImageButton.setImageResource(iconImageSource[position]);

		/* Resize the grid view icon. */
		RelativeLayout iconRL = (RelativeLayout)iconView.findViewById(R.id.layout_springboard_grid_item_relative_layout);
		// AbsListView params are used because the cell's root goes into a GridView. iconSize sets
		// both width and height, so each cell is square.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(this.iconSize, this.iconSize);
		iconRL.setLayoutParams(layoutParams);

		/* Icon click. */
		viewIcon.iconImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// The image and the caption send identical broadcasts, so a receiver cannot tell
				// which one was tapped. FieldIdentifier is the grid position, not an entry of
				// iconIdentifier, and the parent and factory identifiers are -1 for every cell.
				Intent intent = new Intent("expenses_field_factory_adapter_events");
				intent.putExtra("FieldIdentifier", position);
				intent.putExtra("FragmentIdentifier", fragmentIdentifier);
				intent.putExtra("ParentFieldIdentifier", -1);
				intent.putExtra("ParentFragmentIdentifier", -1);
				intent.putExtra("FieldFactoryIdentifier", -1);

				// A local broadcast stays inside the app, and any receiver registered for this
				// action gets it.
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		});

		/*Icon text click. */
		viewIcon.iconTextView.setOnClickListener(new View.OnClickListener() {
			// Same payload as the image click above.
			public void onClick(View view) {

				Intent intent = new Intent("expenses_field_factory_adapter_events");
				intent.putExtra("FieldIdentifier", position);
				intent.putExtra("FragmentIdentifier", fragmentIdentifier);
				intent.putExtra("ParentFieldIdentifier", -1);
				intent.putExtra("ParentFragmentIdentifier", -1);
				intent.putExtra("FieldFactoryIdentifier", -1);

				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		});
		return iconView;
	}
}
