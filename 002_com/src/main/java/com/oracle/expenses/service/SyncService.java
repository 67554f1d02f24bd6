/*
 * Runs a one-off background sync that fetches the signed-in employee's worker record from a REST
 * endpoint and stores it as a default attendee. startSync packs the host and business unit into an
 * intent, onHandleIntent unpacks them, and runSync hands off to syncDefaultAttendee. That method
 * reads the server version and employee id from the local settings table, builds the endpoint URL,
 * and parses the JSON reply. It writes the reply as an expense_attendees row and also sets it as
 * the repository's user profile.
 */
package com.oracle.expenses.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.attrs.ExpenseValidator;
import app.attrs.Logger;

import app.expense.db.DbWorker;
import app.expense.db.DffSettings;
import app.expense.db2.DbOperations;
import app.expenses.network.NetworkUtils;

import com.oracle.expenses.ExpenseAttendee;
import com.oracle.expenses.ExpenseRepository;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.json.JSONObject;

public class SyncService extends IntentService {
    private static final String ACTION_START_SYNC = "com.oracle.expenses.action.START_SYNC";

    private static final String EXTRA_HOST = "com.oracle.expenses.service.Sync.HOST";
    private static final String EXTRA_BUSINESS_UNIT = "com.oracle.expenses.service.Sync.BU";

    DffSettings syncHelper;

    public SyncService() {
        super("Sync");
    }

    /**
     * Queues a sync request; the host and business unit travel as intent extras and are read back
     * in onHandleIntent on the service's worker thread.
     */
    public static void startSync(Context context, String host, long businessUnitId) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_START_SYNC);
        intent.putExtra(EXTRA_HOST, host);
        intent.putExtra(EXTRA_BUSINESS_UNIT, businessUnitId);
        context.startService(intent);
    }

    private void runSync(String host, long businessUnit) {
        // A new DffSettings is created on every run, before the attendee sync.
        syncHelper = new DffSettings();
        syncDefaultAttendee(host);
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /*
     * Reads the signed-in employee from the public workers endpoint and stores
     * that employee as the default attendee.
     */
    private void syncDefaultAttendee(String host) {
        // Nothing is synced unless ExpenseValidator.isBelow21C() returns true.
        if(!ExpenseValidator.isBelow21C())
            return;

        String query = "select server_version, employee_id from settings";
        ResultSet r = DbWorker.execQuery(query);
        double result = 0;
        long employeeId = 0;
        // Only the first settings row is read; the break stops after it. If the table is empty or
        // the read throws, both values stay 0, and the check below ends the sync.
        try {
            while (r.next()) {
                // Get data from the current row and use it
                result = r.getDouble(1);
                employeeId = r.getLong(2);
                break;
            }
        }catch(SQLException e){
            Logger.logException("SyncService", "syncDefaultAttendee", e);
        } finally {
            try {
                if (r != null)
                    r.close();
            } catch (SQLException e) {
                Logger.logException("SyncService", "syncDefaultAttendee", e);
            }
        }

        if(result <= 0 || employeeId <= 0)
            return;

        String baseEndPoint = "/hcmRestApi/resources/11.13.18.05/";
        // For employee id 42 the URL is the host, then the base path, then publicWorkers/42.
        String currentEndpoint = host + baseEndPoint + "publicWorkers/" + employeeId;
        String responseString = NetworkUtils.performGet(currentEndpoint);
        if (responseString == null || responseString.isEmpty()) {
            Logger.logMessage("SyncService", "syncDefaultAttendee", "FusionServicesBase syncProcess Response empty at " + currentEndpoint);
            return;
        }

        ExpenseAttendee attendee = new ExpenseAttendee("ExpAttendee");

        try {
            // optString yields an empty string for a missing key, so an absent name or email field
            // is stored as '' instead of throwing.
            JSONObject jsonItem = new JSONObject(responseString);
            attendee.setAttendeeFirstName(jsonItem.optString("FirstName"));
            attendee.setAttendeeLastName(jsonItem.optString("LastName"));
            attendee.setAttendeeEmailId(jsonItem.optString("WorkEmail"));
            attendee.setAttendeeType("Employee");
            // Row values for the expense_attendees table
            String writeString =  "(-1,0,'','','','','','','','','" + escapeSql(attendee.getAttendeeFirstName()) + "','" + escapeSql(attendee.getAttendeeLastName()) + "','" + escapeSql(attendee.getAttendeeEmailId()) + "','',0)";
            // Values are positional: -1, 0, a run of empty strings, then the escaped first name,
            // last name and email, one empty string and 0, so they must stay in the table's column
            // order. A name like O'Neil is written as O''Neil.
            DbOperations.insertOrReplaceData("expense_attendees", writeString);
            // The profile is set only after the insert returns without throwing; a JSON or
            // database error skips both, and the error is only printed.
            ExpenseRepository.getInstance().setUserProfile(attendee);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action is ignored; a missing business unit extra reads as 0.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_START_SYNC.equals(action)) {
                final String host = intent.getStringExtra(EXTRA_HOST);
                final long businessUnit = intent.getLongExtra(EXTRA_BUSINESS_UNIT, 0L);
                runSync(host, businessUnit);
            }
        }
    }
}
