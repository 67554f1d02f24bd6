/*
 * Callbacks for a sync run's final status and its intermediate progress messages.
 */
package app.expense.db;

public interface SyncListener {
    public void onSyncComplete(String syncMode, String syncStatus);
    
    public void onNextSync(String syncMode, String syncStatus, String message);
}
