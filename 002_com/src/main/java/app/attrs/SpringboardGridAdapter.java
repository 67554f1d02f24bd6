/*
 * Supplies one card per icon to the springboard grid, reading label, image and badge count for a
 * position from parallel arrays passed to the constructor. A tap on the card, the icon or its
 * label sends a local broadcast with action expenses_field_factory_adapter_events carrying the
 * position and the fragment id, so receivers registered with LocalBroadcastManager learn which
 * icon was chosen. Whether each card is resized to iconSize depends on
 * ExpenseFieldRules.isMobileHybridUi.
 */
package app.attrs;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.oracle.Expenses.R;

import app.rules.ExpenseFieldRules;

public class SpringboardGridAdapter extends BaseAdapter {

    /**
     * Parallel arrays: entry i of each describes the icon at grid position i, so images and
     * badgeCounts need at least as many entries as titles.
     */
    Context context;
    String[] titles;
    int[] images;
    int[] badgeCounts;
    int[] identifiers;
    int iconSize;
    int fragmentId;

    /**
     * Per instance, so each adapter keeps the inflater of its own activity.
     */
    private LayoutInflater inflater = null;

    public SpringboardGridAdapter (Activity pActivity, int pFragmentId, String[] pTitles, int[] pImages, int[] pBadgeCounts, int[] pIdentifiers, int pIconSize) {

        context = pActivity;
        fragmentId = pFragmentId;
        titles = pTitles;
        images = pImages;
        badgeCounts = pBadgeCounts;
        identifiers = pIdentifiers;
        iconSize = pIconSize;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Titles alone set the count; a null titles array throws NullPointerException here.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // The item and its id are both the position, so listeners identify icons by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder lives only for this call and is not attached to the row as a tag.
        ViewHolder holder = new ViewHolder();
        View rowView;

        // A new row is inflated on every call; with a null parent the layout parameters of the
        // layout's root are not applied.
        rowView = inflater.inflate(R.layout.layout_springboard_grid_item, null);
        holder.cardView = (CardView)rowView.findViewById(R.id.layout_springboard_grid_item_relative_layout);
        holder.iconText = (TextView)rowView.findViewById(R.id.layout_springboard_grid_item_icon_text);
        holder.badgeText = (TextView)rowView.findViewById(R.id.layout_springboard_grid_item_badge_text);
        holder.iconButton = (ImageButton)rowView.findViewById(R.id.layout_springboard_grid_item_icon_image_button);
        holder.badgeButton = (ImageButton)rowView.findViewById(R.id.layout_springboard_grid_item_badge_image_button);

        String lBadgeCount = badgeCounts[position] + "";

        // A count of 0 hides both badge views; any other value, negative included, is shown as
        // text, for example 5 shows "5".
        if ("0".equals(lBadgeCount))
        {
            holder.badgeButton.setVisibility(View.GONE);
            holder.badgeText.setVisibility(View.GONE);
        }
        else
        {
            holder.badgeText.setText(lBadgeCount);
            holder.badgeText.setTextColor(ColorPalette.panelWhite);
        }

        holder.iconText.setText(titles[position]);
        holder.iconButton.setImageResource(images[position]);

        // Only outside the hybrid UI is the card forced to a square of iconSize by iconSize
        // pixels.
        if (!ExpenseFieldRules.isMobileHybridUi())
        {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(iconSize, iconSize);
            holder.cardView.setLayoutParams(params);
        }

        // The card, the icon button and the label each get the same listener body, so a tap on any
        // of them sends an identical broadcast.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                Intent lFieldEventIntent = new Intent("expenses_field_factory_adapter_events");

                // position is final so the listener can capture it; it becomes the field
                // identifier the receiver acts on.
                lFieldEventIntent.putExtra("FieldIdentifier", position);
                lFieldEventIntent.putExtra("FragmentIdentifier", fragmentId);
                // The parent and factory extras are fixed at -1 for every springboard tap.
                lFieldEventIntent.putExtra("ParentFieldIdentifier", -1);
                lFieldEventIntent.putExtra("ParentFragmentIdentifier", -1);
                lFieldEventIntent.putExtra("FieldFactoryIdentifier", -1);

                // LocalBroadcastManager delivers only inside this process, to receivers registered
                // for this action.
                LocalBroadcastManager.getInstance(context).sendBroadcast(lFieldEventIntent);
            }
        });

        holder.iconButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                Intent lFieldEventIntent = new Intent("expenses_field_factory_adapter_events");

                lFieldEventIntent.putExtra("FieldIdentifier", position);
                lFieldEventIntent.putExtra("FragmentIdentifier", fragmentId);
                lFieldEventIntent.putExtra("ParentFieldIdentifier", -1);
                lFieldEventIntent.putExtra("ParentFragmentIdentifier", -1);
                lFieldEventIntent.putExtra("FieldFactoryIdentifier", -1);

                LocalBroadcastManager.getInstance(context).sendBroadcast(lFieldEventIntent);
            }
        });

        holder.iconText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                Intent lFieldEventIntent = new Intent("expenses_field_factory_adapter_events");

                lFieldEventIntent.putExtra("FieldIdentifier", position);
                lFieldEventIntent.putExtra("FragmentIdentifier", fragmentId);
                lFieldEventIntent.putExtra("ParentFieldIdentifier", -1);
                lFieldEventIntent.putExtra("ParentFragmentIdentifier", -1);
                lFieldEventIntent.putExtra("FieldFactoryIdentifier", -1);

                LocalBroadcastManager.getInstance(context).sendBroadcast(lFieldEventIntent);
            }
        });

        return rowView;
    }

    /**
     * Groups the views of one row that getView looks up by id.
     */
    public class ViewHolder {

        CardView cardView;
        TextView iconText;
        TextView badgeText;
        ImageButton iconButton;
        ImageButton badgeButton;

    }

}
