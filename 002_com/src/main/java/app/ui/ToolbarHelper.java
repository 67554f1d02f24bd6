package app.ui;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.attrs.Logger;

import com.oracle.Expenses.R;

import com.oracle.Expenses.toolbarhandler.data.ToolbarComponents;

/**
 * This is a helper class for the `FragmentToolbar` component. This class helps parent activities to
 * hold reference to the child nodes for the `FragmentToolbar` component.
 */
public class ToolbarHelper {

    /**
     * Finds the layout corresponding to the `FragmentToolbar` component, and returns reference to
     * its child nodes.
     *
     * @param activity The activity holding the layout.
     * @return A `ToolbarComponents` object containing references to the child nodes for the
     * `FragmentToolbar` component.
     */
    public static ToolbarComponents getToolbarComponents(Activity activity) {

        // This object is always returned, even when nothing is found. Its fields are then left
        // unset.
        ToolbarComponents toolbarHelper = new ToolbarComponents();

        // Only framework fragments are searched. The tag is the text "6500".
        Fragment menuFragment =
                activity.getFragmentManager().findFragmentByTag(String.format("%s", Integer.valueOf(6500)));

        if (menuFragment != null) {

            Logger.logMessage("FragmentToolbar", "getToolbarComponents", "Menu is present");

            // This is null before the fragment's view is created or after it is destroyed.
            View sheetView = menuFragment.getView();

            if (sheetView != null) {

                Logger.logMessage("FragmentToolbar", "getToolbarComponents", "View is present");

                // A missing id yields null, while a view of another type throws ClassCastException
                // at the cast.
                toolbarHelper.setCenterText((TextView) sheetView.findViewById(R.id.field_factory_toolbar_center_text));
                toolbarHelper.setLeftActionImage((ImageButton) sheetView.findViewById(R.id.field_factory_toolbar_left_action_image));
                toolbarHelper.setRightActionImage((ImageButton) sheetView.findViewById(R.id.field_factory_toolbar_right_action_image));
                toolbarHelper.setLeftActionText((Button) sheetView.findViewById(R.id.field_factory_toolbar_left_action_text));
                toolbarHelper.setRightActionText((Button) sheetView.findViewById(R.id.field_factory_toolbar_right_action_text));
            } else {
                Logger.logMessage("FragmentToolbar", "getToolbarComponents", "View is not present");
            }
        } else {
            Logger.logMessage("FragmentToolbar", "getToolbarComponents", "Menu is not present");
        }

        return toolbarHelper;
    }
}
