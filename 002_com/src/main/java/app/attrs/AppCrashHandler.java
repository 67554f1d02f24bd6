/*
 * Installed as a thread's uncaught exception handler, it logs the throwable, opens
 * MultiLineMessageViewController from the stored activity with the throwable under
 * "IntentTransferData", then ends the process.
 */
package app.attrs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oracle.expenses.MultiLineMessageViewController;

public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;

    public AppCrashHandler (Activity param) {

        activity = param;

    }

    public void uncaughtException (Thread t, Throwable e) {

        Logger.logException("ExpensesGenericExceptionHandler", "uncaughtException", e);

        Bundle lBundle = new Bundle();
        // Throwable implements Serializable, so the exception object itself travels in the bundle.
        lBundle.putSerializable("IntentTransferData", e);
        Intent lIntent = new Intent(activity, MultiLineMessageViewController.class);
        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        lIntent.putExtras(lBundle);
        activity.startActivity(lIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }

}
