/*
 * Builds a springboard grid from its fragment arguments. onCreateView inflates the layout and
 * reads the identifier, the caption, image, badge and icon-identifier arrays, and the icon size
 * from the arguments bundle. It hands them unchanged to a SpringboardGridViewAdapter set on the
 * grid.
 */
package com.oracle.Expenses;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class SpringboardGridViewFragment extends Fragment{

	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View returnView = inflater.inflate(R.layout.fragment_springboard_grid_view, container, false);

		/* Retrieve the data. */
		Bundle bundle = this.getArguments();
		// Arguments must have been set before the view is created, or getArguments returns null
		// here. A missing int key yields 0 and a missing array yields null, and a null caption
		// array throws once the grid asks the adapter for its count.
		int fragmentIdentifier = bundle.getInt("FragmentIdentifier");
		String [] iconTextArray = bundle.getStringArray("IconTextArray");
		int [] iconImageSourceArray = bundle.getIntArray("IconImageSourceArray");
		int [] badgeCountArray = bundle.getIntArray("BadgeCountArray");
		int [] iconIdentifierArray = bundle.getIntArray("IconIdentifierArray");
		// Used as the pixel width and height of each cell.
		int iconSize = bundle.getInt("IconSizeValue");

		/* Find grid view. */
		GridView springboardGridView = (GridView)returnView.findViewById(R.id.fragment_springboard_grid_view_grid_view);

		/* Set the adapter. */
		SpringboardGridViewAdapter springboardGridViewAdapter = new SpringboardGridViewAdapter(this.getActivity(), fragmentIdentifier, iconTextArray, iconImageSourceArray, badgeCountArray, iconIdentifierArray, iconSize);
		springboardGridView.setAdapter(springboardGridViewAdapter);

		return returnView;
	}
}
