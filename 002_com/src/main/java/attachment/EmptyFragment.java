/*
 * Supplies an empty pager page: newInstance builds the fragment with no arguments, and
 * onCreateView returns a new empty FrameLayout made from the inflater's context instead of
 * inflating a layout.
 */
package attachment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Blank page of an attachment pager, for an attachment without contents.
 */
public final class EmptyFragment extends Fragment {

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
