/*
 * Builds a grid of springboard icons from the fragment's argument bundle, handing the arrays,
 * fragment id and icon size to a SpringboardGridAdapter.
 */
package app.attrs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.oracle.Expenses.R;

public class SpringboardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View lView = inflater.inflate(R.layout.fragment_springboard_grid_view, container, false);

        // Arguments must be set before the view is created; a null bundle ends in
        // NullPointerException on the next line.
        Bundle lArguments = getArguments();

        // A missing int key gives 0 and a missing array gives null; the adapter takes its item
        // count from IconTextArray.
        int lFragmentId = lArguments.getInt("FragmentIdentifier");
        String[] lIconTexts = lArguments.getStringArray("IconTextArray");
        int[] lIconImageSources = lArguments.getIntArray("IconImageSourceArray");
        int[] lBadgeCounts = lArguments.getIntArray("BadgeCountArray");
        int[] lIconIdentifiers = lArguments.getIntArray("IconIdentifierArray");
        int lIconSize = lArguments.getInt("IconSizeValue");

        GridView lGrid = (GridView)lView.findViewById(R.id.fragment_springboard_grid_view_grid_view);
        SpringboardGridAdapter lAdapter = new SpringboardGridAdapter(getActivity(), lFragmentId, lIconTexts, lIconImageSources, lBadgeCounts, lIconIdentifiers, lIconSize);
        lGrid.setAdapter(lAdapter);

        return lView;

    }

}
