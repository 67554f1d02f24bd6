package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * The run-time permissions the app asks for at start: the location permissions
 * (fine and coarse) used by the location features.
 */
public class PermissionHelper {

    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /** True when every required permission is granted. */
    public static boolean hasRequiredPermissions(Context context) {
        return getRequiredPermissions(context).length == 0;
    }

    /** The required permissions that are not granted yet. */
    public static String[] getRequiredPermissions(Context context) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /**
     * Shown instead of the system prompt once the user has declined a permission before: the
     * permission can then only be granted in the app's system settings, which this opens.
     */
    public static void showPermissionRationale(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(com.oracle.Expenses.R.string.permission_rationale_message)
                .setPositiveButton(com.oracle.Expenses.R.string.permission_open_settings, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Tells the user that the feature can't run without the permission just denied. */
    public static void showPermissionDeniedDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(com.oracle.Expenses.R.string.permission_denied_message)
                .setPositiveButton(com.oracle.Expenses.R.string.alert_button_ok, null)
                .show();
    }
}
