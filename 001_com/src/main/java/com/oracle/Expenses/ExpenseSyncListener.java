/*
 * Callback contract for sync progress. Implementations receive syncStart, then nextSync with the
 * name and detail of a following step, then syncComplete with the results. Each call is tagged
 * with a sync mode string such as the constants below.
 */
package com.oracle.Expenses;

public interface ExpenseSyncListener {

    public static final String SYNC_MODE_SPRINGBOARD = "SPRINGBOARD";
    public static final String SYNC_MODE_SETTINGS = "SETTINGS";
    public static final String SYNC_MODE_APPROVALS = "APPROVALS";
    public static final String SYNC_MODE_AUTO = "AUTO_SYNC";
    public static final String SYNC_MODE_APPROVE_REPORT = "APPROVE_REPORT";
    public static final String SYNC_MODE_UPLOAD = "UPLOAD";
    public static final String SYNC_MODE_QUICK_ENTRY = "QUICK_ENTRY";

    public void syncStart(String syncMode);

    public void nextSync(String syncMode, String nextSyncName, String nextSyncDetail);

    public void syncComplete(String syncMode, String syncResults);

}
