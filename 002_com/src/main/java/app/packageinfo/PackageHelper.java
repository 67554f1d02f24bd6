package app.packageinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package helper
 */
public class PackageHelper {
    /**
     * All lookups go through this context's PackageManager and permission check, so results
     * reflect only what this app can see.
     */
    protected final Context context;
    
    /**
     * Create an instance
     *
     * @param context The context
     */
    public PackageHelper( Context context ){
        this.context = context;
    }

    /**
     * Wrapper of context.checkCallingOrSelfPermission( String permission ) method
     *
     * @param permission Permission name
     * @return Permission check results
     */
    public int checkPermission( String permission ){
        // Yields PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED; when no IPC call is in
        // progress, the caller checked is this app itself.
        return context.checkCallingOrSelfPermission( permission );
    }

    /**
     * Wrapper of context.getPackageManager().getApplicationInfo(String,int)
     * method
     *
     * @param packageName Package name
     * @param flags       See android.content.pm.PackageManager.getApplicationInfo(
     *                    String,int) documentation for details
     * @return See android.content.pm.PackageManager.getApplicationInfo(String
     * ,int) documentation for details
     */
    public ApplicationInfo getApplicationInfo2( String packageName, int flags ) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when no package with this name is visible to this app.
        return context.getPackageManager().getApplicationInfo( packageName, flags );
    }

    /**
     * Wrapper of context.getPackageManager().getApplicationLabel(ApplicationInfo
     * info) method
     *
     * @param packageName Package name
     * @return See android.content.pm.PackageManager.getApplicationLabel(ApplicationInfo
     * info) documentation for details
     */
    public CharSequence getApplicationLabel2( String packageName ) throws PackageManager.NameNotFoundException {
        // Flags 0 are enough because the label needs only the base ApplicationInfo; an unknown
        // package throws NameNotFoundException before any label is read.
        return context.getPackageManager().getApplicationLabel(
                context.getPackageManager().getApplicationInfo( packageName, 0 ) );
    }

    /**
     * Wrapper of context.getPackageManager().getPackageInfo(String,int) method
     *
     * @param packageName Package name
     * @param flags       See android.content.pm.PackageManager.getPackageInfo(
     *                    String,int) documentation for details
     * @return See android.content.pm.PackageManager.getPackageInfo(String,int)
     * documentation for details
     */
    public PackageInfo getPackageInfo2( String packageName, int flags ) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException for an unknown package; the flags decide which optional
        // PackageInfo fields are filled.
        return context.getPackageManager().getPackageInfo( packageName, flags );
    }
}
