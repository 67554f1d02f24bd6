package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.attrs.ThemeManager;

import com.oracle.Expenses.R;

/**
 * This class is a helper class for applying a transparent or colored status bar to activities.
 */
public class StatusBarHelper {

    /**
     * Makes the status bar of an activity transparent.
     *
     * @param activity The activity which has a status bar that needs to be made transparent.
     */
    public static void makeStatusBarTransparent(Activity activity) {

        // A null activity is ignored instead of throwing.
        if (activity == null) {
            return;
        }

        // let the activity content extend under the status bar
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        Window window = activity.getWindow();

        // let the window draw the system bar backgrounds
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // use a transparent status bar color
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.black_transparent));
    }

    /**
     * Makes the status bar of an activity colored
     *
     * @param activity The activity which has a status bar that needs to be colored.
     */
    public static void applyStatusBarColor(Activity activity) {

        if (activity == null) {
            return;
        }

        Window w = activity.getWindow();

        // Without this flag, setStatusBarColor has no visible effect.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The theme value is read on each call, so it reflects theme changes made before the call.
        w.setStatusBarColor(ThemeManager.colorInputBorder);
    }
}
