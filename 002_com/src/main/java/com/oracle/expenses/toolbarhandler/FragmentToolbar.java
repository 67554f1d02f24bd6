/*
 * Finds the toolbar fragment registered under tag "6500" in the activity's framework
 * FragmentManager. It collects that fragment's centre text, two image buttons and two text buttons
 * into a ToolbarComponents holder and logs each lookup step.
 */
package com.oracle.Expenses.toolbarhandler;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.attrs.Logger;
import com.oracle.Expenses.R;
import com.oracle.Expenses.toolbarhandler.data.ToolbarComponents;

public class FragmentToolbar {
    private static final String TAG = FragmentToolbar.class.getSimpleName();

    public static ToolbarComponents getToolbarComponents(Activity currentActivity) {
        ToolbarComponents toolbarComponents = new ToolbarComponents();

        // String.format("%s", 6500) yields the tag "6500". This is the same number
        // WebViewRouteFragment checks as the fragment identifier of toolbar events.
        Fragment frg = currentActivity.getFragmentManager().findFragmentByTag(String.format("%s", 6500));
        if(frg != null) {
            Logger.logMessage(TAG, "getToolbarComponents", "Menu is present");

            // getView returns null before the fragment has created its view or after that view is
            // destroyed.
            View toolbar = frg.getView();
            if(toolbar != null) {
                Logger.logMessage(TAG, "getToolbarComponents", "View is present");

                // findViewById returns null for an id missing from the layout, and a view of
                // another type makes the cast throw ClassCastException.
                toolbarComponents.setCenterText((TextView) toolbar.findViewById(R.id.field_factory_toolbar_center_text));
                toolbarComponents.setLeftActionImage((ImageButton) toolbar.findViewById(R.id.field_factory_toolbar_left_action_image));
                toolbarComponents.setRightActionImage((ImageButton) toolbar.findViewById(R.id.field_factory_toolbar_right_action_image));
                toolbarComponents.setLeftActionText((Button) toolbar.findViewById(R.id.field_factory_toolbar_left_action_text));
                toolbarComponents.setRightActionText((Button) toolbar.findViewById(R.id.field_factory_toolbar_right_action_text));
            }
            else {
                Logger.logMessage(TAG, "getToolbarComponents", "View is not present");
            }
        }
        else {
            Logger.logMessage(TAG, "getToolbarComponents", "Menu is not present");
        }

        // The holder is never null. When the fragment or its view is missing, every getter returns
        // null, so callers must check each component.
        return(toolbarComponents);
    }
}
