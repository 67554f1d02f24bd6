package com.oracle.Expenses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oracle.expenses.MultiLineMessageViewController;

/**
 * Uncaught-exception handler that logs the error, shows it on the message screen, then ends the
 * process.
 */
public class ExpensesGenericExceptionHandler implements Thread.UncaughtExceptionHandler
{
    private final Activity callingActivity;

    public ExpensesGenericExceptionHandler(Activity callingActivity)
    {
        this.callingActivity = callingActivity;
    }

    public void uncaughtException(Thread thread, Throwable exception)
    {
        final String strFunctionTag = "uncaughtException";
        Logger.logAnException("ExpensesGenericExceptionHandler",strFunctionTag,exception);
        
        // If a fatal unhandled exception occurred, display the multi-line message window describing the error prior to killing the app.
        Bundle psBundle = new Bundle();
        // Throwable is Serializable, so the exception itself travels to the message screen.
        psBundle.putSerializable("IntentTransferData", exception);
        Intent displayMessageIntent = new Intent (this.callingActivity, MultiLineMessageViewController.class);
        displayMessageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  // Clears the activities above the message screen in the task
        displayMessageIntent.putExtras(psBundle);
        // Must come before the kill below, since nothing after killProcess runs.
        this.callingActivity.startActivity(displayMessageIntent);
        
        

        // Ends the process so the app does not keep running in a failed state.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }
}
