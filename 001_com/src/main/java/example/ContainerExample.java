package example;

import java.util.List;

import com.oracle.Expenses.LifeCycleListenerImpl;
import com.oracle.Expenses.LocationBean;
import com.oracle.Expenses.LoginBean;
import com.oracle.Expenses.Settings;
import com.oracle.Expenses.SubmitBean;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONObject;

/**
 * Does the container's part for the hosted code: starts and activates the application, then
 * calls the beans as the web UI would and prints what each call told the UI. The application
 * directory is the system property adfmf.directory.root, else a new temporary folder. With the
 * arguments host user password it logs in at that server instead of as the demo user.
 */
public class ContainerExample {
    private static String lastPayload = "";

    public static void main(String[] args) throws Exception {
        System.out.println("Application directory: " + AdfmfJavaUtilities.getDirectoryPathRoot(1));
        // Settings the user would have made on the login screen: no log output, keep the password.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.activateLogging}", "N");
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocally}", "N");
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocallyUsr}", "Y");

        LifeCycleListenerImpl application = new LifeCycleListenerImpl();
        application.start();
        application.activate();
        show("start and activate");

        if (args.length >= 3) {
            show("log-in and sync at " + args[0] + ": " + new LoginBean().ProcessLogin(args[0], args[1], args[2], "SPRINGBOARD", ""));
        } else {
            show("demo log-in and sync: " + new LoginBean().ProcessLogin("", "demouser", "demouser", "SPRINGBOARD", ""));
        }

        Settings settings = new Settings("springboard");
        show("settings: user " + settings.getUsername() + ", currency " + settings.getCurrency_code() +
             ", last sync " + settings.getLast_sync_date() + ", sync frequency " + settings.getSync_frequency());

        // On the settings page the user chooses a daily sync and saves: a sync in the SETTINGS mode.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.userSelectedSyncFrequency}", "Daily");
        String[] login = args.length >= 3 ? args : new String[] { "", "demouser", "demouser" };
        show("save settings: " + new LoginBean().ProcessLogin(login[0], login[1], login[2], "SETTINGS", "") +
             ", sync frequency " + new Settings("springboard").getSync_frequency());

        // The expense screen asks for the address of the current location (map host: expenses.map.url).
        LocationBean location = new LocationBean();
        location.fetchLatitudeAndLongitude(41.9, -87.6);
        location.retrieveLocationAsync();
        show("address of 41.9,-87.6");

        new LoginBean().goToLoginPageForRelogin();
        show("re-login or springboard");

        // The first unsubmitted expense the springboard shows goes into a report.
        String expenses = lastPayload.substring(lastPayload.indexOf("\"Expense\":[") + 10);
        org.json.JSONObject expense = new org.json.JSONArray(new org.json.JSONTokener(expenses)).getJSONObject(0);
        org.json.JSONObject report = new org.json.JSONObject().put("Purpose", "Customer visit")
            .put("ReimbursementCurrency", "USD").put("SubmittedDate", "2024-03-08").put("ReportRowId", "")
            .put("Expense", new org.json.JSONArray().put(expense));
        String submitted = SubmitBean.SubmitExpReport(new JSONObject(
            new org.json.JSONObject().put("ExpenseReport", new org.json.JSONArray().put(report)).toString()));
        show("submit report " + expense.get("ExpenseRowId") + ": " + submitted);

        String uploaded = SubmitBean.uploadExpenses(
            new org.json.JSONObject().put("Expense", new org.json.JSONArray().put(expense)).toString());
        show("upload expenses: " + uploaded);

        application.deactivate();
        application.stop();
        show("deactivate and stop");
    }

    /** Prints the step and each call into the UI since the last step, long payloads cut short. */
    private static void show(String step) {
        System.out.println("== " + step);
        List<String> calls = AdfmfContainerUtilities.takeCalls();
        for (String call : calls) {
            lastPayload = call;
            System.out.println("   UI <- " + (call.length() > 300 ? call.substring(0, 300) + " ..." : call));
        }
    }
}
