package app.expense.db2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.expense.db.PageFlowScope;

/**
 * Remembers which local database file the app set up last, so that a start after an update can
 * tell that the file name changed (DbOperations.isDbNameStale) and LoginViewModel.resetDatabase
 * can delete the old file and record the new name. Kept in the shared preferences
 * "SettingsStore" of the current activity (PageFlowScope's).
 */
public class SettingsStore {
    private static final String PREFERENCES = "SettingsStore";
    private static final String DATABASE_NAME = "DatabaseName";

    private static String databaseName;

    /** Records newName as the database in use, in place of previousName. */
    public SettingsStore(String previousName, String newName) {
        databaseName = newName;
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putString(DATABASE_NAME, newName).apply();
        }
    }

    /** Reads the recorded name; null when none was recorded yet. */
    public static void load() {
        SharedPreferences preferences = preferences();
        databaseName = preferences != null ? preferences.getString(DATABASE_NAME, null) : null;
    }

    public static String getDatabaseName() {
        return databaseName;
    }

    /** The recorded file name, e.g. "/FinExmMobileDB_V5_1.db" (starts with a separator). */
    public static String getDbName() {
        return databaseName;
    }

    /** The folder that holds the database files, as DbWorker.openDatabase builds their paths. */
    public static String getDbDirectory() {
        Activity activity = PageFlowScope.getActivity();
        return activity != null ? activity.getFilesDir().getAbsolutePath() : "";
    }

    private static SharedPreferences preferences() {
        Activity activity = PageFlowScope.getActivity();
        return activity != null ? activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE) : null;
    }
}
