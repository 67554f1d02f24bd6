package permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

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
}
