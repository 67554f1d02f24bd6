package com.oracle.expenses.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.next;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;
import com.oracle.expenses.SSOLoginViewController;
import com.oracle.expenses.TRSLoginViewController;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;


import app.attrs.AppState;
import app.expense.db.DbWorker;
import app.expenses.network.NetworkUtils;

import com.oracle.Expenses.R;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.SettingsViewController;
import com.oracle.expenses.SpringboardController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import expense.ui.RestSession;
import stubs.server.LocalServer;
import testsupport.UserSteps;

/** Log-in on the login screen against the local server (basic, token, single sign-on), then the first sync on the springboard. */
@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {
    private LocalServer server;
    private String steps;

    @Before
    public void start() throws Exception {
        // a demo log-in earlier in this JVM leaves the demo database chosen and the session logged in
        UserSteps.freshStart();
        RestSession.forgetOptions();
        server = new LocalServer(0);
    }

    @After
    public void stop() {
        server.stop();
        // the next test class starts without this test's database, cached rows and options
        RestSession.forgetOptions();
        ReflectionHelpers.setStaticField(DbWorker.class, "currentKey", null);
        DbWorker.closeConnection();
        DbWorker.setAllResultSetsToNull();
    }

    /** The login screen with the server's URL, user and password entered and Login tapped; the replies go back to it. */
    private Intent logIn(String user, String password) throws Exception {
        ActivityController<LoginViewController> controller = login(0, server.url(), user, password);
        return answer(controller, next(controller.get()));
    }

    /** The login screen on a tab with the host, user and password entered, and Login tapped. */
    private ActivityController<LoginViewController> login(int tab, String host, String user, String password) {
        UserSteps.resetBroadcasts();
        ActivityController<LoginViewController> controller = Robolectric.buildActivity(LoginViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50070)).setup();
        LoginViewController login = controller.get();
        ((TabLayout) login.findViewById(R.id.activity_login_view_controller_tab_layout)).getTabAt(tab).select();
        ((EditText) login.findViewById(R.id.activity_login_view_controller_host_url_edit_text)).setText(host);
        ((EditText) login.findViewById(R.id.activity_login_view_controller_user_name_edit_text)).setText(user);
        ((EditText) login.findViewById(R.id.activity_login_view_controller_password_edit_text)).setText(password);
        ((EditText) login.findViewById(R.id.activity_login_view_controller_sts_url_edit_text)).setText(server.url());
        login.findViewById(R.id.login_button).performClick();
        return controller;
    }

    /** Hands the login screen the replies meant for it; the next other screen it starts, or null. */
    private static Intent answer(ActivityController<LoginViewController> controller, Intent next) throws Exception {
        while (next != null && LoginViewController.class.getName().equals(next.getComponent().getClassName())) {
            controller.pause().newIntent(next).resume();
            next = next(controller.get());
        }
        return next;
    }

    /**
     * Stands in for the browser in a sign-in screen (Robolectric's WebView loads nothing): fetches
     * each page the screen's WebView is asked for from the server, with its headers and the cookies
     * so far, lets the screen's own dialog answer a sign-in challenge with the password, keeps the
     * cookies the server sets and hands the finished page and its body back to the screen.
     */
    private static void browse(Activity screen, int webViewId, String user, String password) throws Exception {
        WebView view = screen.findViewById(webViewId);
        ShadowWebView web = shadowOf(view);
        String url = null;
        Map<String, String> headers = null;
        for (int page = 0; page < 6 && (!web.getLastLoadedUrl().equals(url) || web.getLastAdditionalHttpHeaders() != headers); page++) {
            url = web.getLastLoadedUrl();
            headers = web.getLastAdditionalHttpHeaders();
            HttpURLConnection http = fetch(url, headers, null);
            if (http.getResponseCode() == 401) {
                String[] signIn = new String[2];
                web.getWebViewClient().onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
                    @Override
                    public void proceed(String name, String secret) {
                        signIn[0] = name;
                        signIn[1] = secret;
                    }
                }, Uri.parse(url).getHost(), "expenses");
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                List<EditText> fields = new ArrayList<>();
                for (View field : dialog.getWindow().getDecorView().getTouchables()) {
                    if (field instanceof EditText) {
                        fields.add((EditText) field);
                    }
                }
                if (fields.size() > 1) {
                    fields.get(0).setText(user);
                }
                fields.get(fields.size() - 1).setText(password);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                http = fetch(url, headers, Base64.getEncoder().encodeToString((signIn[0] + ":" + signIn[1]).getBytes()));
            }
            for (Map.Entry<String, List<String>> header : http.getHeaderFields().entrySet()) {
                for (String cookie : "Set-Cookie".equalsIgnoreCase(header.getKey()) ? header.getValue() : new ArrayList<String>()) {
                    CookieManager.getInstance().setCookie(url, cookie);
                }
            }
            String body = new String(http.getInputStream().readAllBytes());
            web.getWebViewClient().onPageFinished(view, url);
            if ("document.body.innerHTML".equals(web.getLastEvaluatedJavascript())) {
                int start = body.indexOf("<body>");
                web.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(start < 0 ? "<pre>" + body + "</pre>"
                        : body.substring(start + 6, body.indexOf("</body>"))));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static HttpURLConnection fetch(String url, Map<String, String> headers, String basic) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestProperty("Connection", "close");
        for (Map.Entry<String, String> header : headers == null ? new HashMap<String, String>().entrySet() : headers.entrySet()) {
            http.setRequestProperty(header.getKey(), header.getValue());
        }
        if (CookieManager.getInstance().getCookie(url) != null) {
            http.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        }
        if (basic != null) {
            http.setRequestProperty("Authorization", "Basic " + basic);
        }
        return http;
    }

    /**
     * The springboard the log-in opened; the sync it runs when due sends its progress to it until
     * the progress closes (the steps are kept in {@link #steps}). The springboard stays in front
     * while the sync runs (a paused screen gets no replies) and takes the closing one. Robolectric
     * hands the latest started screen first, so the steps that came just before it are read then.
     */
    private ActivityController<SpringboardController> springboard(Intent next) throws Exception {
        ActivityController<SpringboardController> controller = Robolectric.buildActivity(SpringboardController.class, next).setup();
        steps = "";
        for (Intent reply = next(controller.get()); reply != null; reply = next(controller.get())) {
            if ("CLOSE_PROGRESSBAR_ON_SPRINGBOARD".equals(reply.getStringExtra("IntentAction"))) {
                for (Intent step; (step = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
                    steps += step.getStringExtra("IntentTransferData") + ";";
                }
                controller.pause().newIntent(reply).resume();
                break;
            }
            steps += reply.getStringExtra("IntentTransferData") + ";";
        }
        return controller;
    }

    private static String value(String sql) throws Exception {
        ResultSet rs = DbWorker.execQuery(sql);
        return rs.next() ? rs.getString(1) : null;
    }

    @Test
    public void basicLogInOpensTheSpringboardWhichRunsTheFirstSync() throws Exception {
        Intent next = logIn("anna", "secret");
        assertEquals(SpringboardController.class.getName(), next.getComponent().getClassName());
        // the server's profile is the settings row, with no sync date yet
        assertEquals("Anna Berg", value("select employee_name from settings where username = 'anna'"));
        assertNull(value("select last_sync_date from settings"));

        ActivityController<SpringboardController> controller = springboard(next);
        assertEquals("anna", ((ExpenseProfile) ExpenseRepository.getInstance().getProfileAttributes().get(0)).getUserName());
        assertTrue(steps, steps.contains("Syncing credit card expenses;") && steps.contains("Sync successful;"));
        assertEquals("3", value("select count(*) from currencies"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), value("select last_sync_date from settings"));
        // the springboard shows its tiles: Upload counts the open expenses, the synced card lines
        // (two top-level and the personal one; the itemized line stays under its parent), and
        // Approve the report to approve
        assertEquals("3", SpringboardTest.badge(controller.get(), "Upload"));
        assertEquals("1", SpringboardTest.badge(controller.get(), "Approve"));
        assertEquals("Harbor Hotel", value("select merchant from expenses where cc_trxn_id = '7002' and parent_rowid is null"));
    }

    /** A user for whom the server turns the responsive layout on: the springboard shows the expense list; the sync keeps the options. */
    @Test
    public void aLogInTurnsTheResponsiveLayoutOnForWhomTheServerSays() throws Exception {
        Intent next = logIn("mei", "secret");
        assertEquals(SpringboardController.class.getName(), next.getComponent().getClassName());
        ActivityController<SpringboardController> springboard = springboard(next);
        assertNotNull(springboard.get().getSupportFragmentManager().findFragmentByTag("ExpenseListFragment"));
        assertEquals(View.VISIBLE, springboard.get().findViewById(R.id.view_expenses).getVisibility());
        // the first sync stores the server's profile options and setup options where the rules read them
        assertEquals("Y", value("select profile_option_value from exm_profile_values where profile_option_name = 'EXM_ENABLE_MOBILE_HYBRID_UI'"));
        assertEquals("B", value("select value_code from exm_setup_options where option_code = 'ENABLE_ATTACHMENTS'"));
    }

    /** The View tile's list after the first sync: each card line with its receipt amount and currency. */
    @Test
    public void theSyncedCardLinesShowTheirAmountsInTheList() throws Exception {
        ActivityController<SpringboardController> springboard = springboard(logIn("anna", "secret"));
        UserSteps.tile(springboard.get(), "View").performClick();
        Intent open = next(springboard.get());
        springboard.pause();
        ActivityController<ListViewController> list = Robolectric.buildActivity(ListViewController.class, open).setup();
        for (Intent reply; (reply = shadowOf(list.get()).getNextStartedActivity()) != null; ) {
            list.pause().newIntent(reply).resume();
        }
        View decor = list.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        String rows = texts(decor);
        assertTrue(rows, rows.contains("|Airfare|||420.50 USD|") && !rows.contains("is missing"));
        // what it reimburses, in anna's currency at the server's rate
        assertEquals("385.78 EUR", value("select reimbursement_amount || ' ' || reimbursement_currency from expenses where cc_trxn_id = '7001'"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    @Test
    public void tokenLogInSignsInOnTheTokenPageAndOpensTheSpringboard() throws Exception {
        ActivityController<LoginViewController> controller = login(2, server.url(), "", "");
        Intent page = next(controller.get());
        assertEquals(TRSLoginViewController.class.getName(), page.getComponent().getClassName());
        TRSLoginViewController trs = Robolectric.buildActivity(TRSLoginViewController.class, page).setup().get();
        browse(trs, R.id.activity_trs_login_view_controller_container_web_view, "anna", "secret");
        Intent next = answer(controller, next(trs));
        assertEquals(SpringboardController.class.getName(), next.getComponent().getClassName());
        // the token signs the springboard's first sync in: the server's profile for the page's user
        springboard(next);
        assertTrue(steps, steps.contains("Sync successful;"));
        assertEquals("Anna Berg", value("select employee_name from settings where username = 'anna'"));
        assertEquals("2", value("select authentication_type from settings"));
    }

    /** A token log-in in the outside browser: its link back to the app signs in only with the state the screen sent. */
    @Test
    public void theBrowsersLinkBackSignsInOnlyWithTheStateTheScreenSent() throws Exception {
        ActivityController<LoginViewController> controller = login(2, server.url() + AppState.browserAuthQuery, "", "");
        Intent page = next(controller.get());
        assertEquals(TRSLoginViewController.class.getName(), page.getComponent().getClassName());
        ActivityController<TRSLoginViewController> trs = Robolectric.buildActivity(TRSLoginViewController.class, page).setup();
        Uri signIn = shadowOf(trs.get()).getNextStartedActivity().getData();
        String link = "exm://" + signIn.getHost() + "?user=anna&token=T1&tokenDuration=14400";
        // a link without the sign-in's state
        trs.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertNull(shadowOf(trs.get()).getNextStartedActivity());
        trs.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link + "&state=" + signIn.getQueryParameter("state"))));
        assertEquals(LoginViewController.class.getName(), shadowOf(trs.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("T1", AppState.getInstance().getAuthToken());
    }

    @Test
    public void ssoLogInOpensTheSpringboardAndLogOutLoadsTheLogOutPage() throws Exception {
        ActivityController<LoginViewController> controller = login(1, server.url() + "/SSO", "anna", "");
        Intent page = next(controller.get());
        assertEquals(SSOLoginViewController.class.getName(), page.getComponent().getClassName());
        SSOLoginViewController sso = Robolectric.buildActivity(SSOLoginViewController.class, page).setup().get();
        browse(sso, R.id.activity_sso_login_view_controller_container_web_view, "anna", "secret");
        Intent next = answer(controller, next(sso));
        assertEquals(SpringboardController.class.getName(), next.getComponent().getClassName());
        ActivityController<SpringboardController> springboard = springboard(next);
        assertTrue(steps, steps.contains("Sync successful;"));
        assertEquals("Anna Berg", value("select employee_name from settings where username = 'anna'"));
        // the sign-on server the log-in used stays in the settings, for the log-out
        assertEquals(server.url(), value("select stsurl from settings"));

        // Sign Out on the settings screen: the login screen opens the sign-on screen, which drops
        // the session's cookies, loads the log-out page and closes
        springboard.get().findViewById(R.id.field_factory_toolbar_right_action_image).performClick();
        Intent settingsScreen = next(springboard.get());
        springboard.pause();
        SettingsViewController settings = Robolectric.buildActivity(SettingsViewController.class, settingsScreen).setup().get();
        settings.findViewById(R.id.field_factory_single_button).performClick();
        Intent relogin = next(settings);
        assertEquals(LoginViewController.class.getName(), relogin.getComponent().getClassName());
        Intent signOn = next(Robolectric.buildActivity(LoginViewController.class, relogin).setup().get());
        assertEquals(SSOLoginViewController.class.getName(), signOn.getComponent().getClassName());
        SSOLoginViewController out = Robolectric.buildActivity(SSOLoginViewController.class, signOn).setup().get();
        browse(out, R.id.activity_sso_login_view_controller_container_web_view, "anna", "secret");
        WebView view = out.findViewById(R.id.activity_sso_login_view_controller_container_web_view);
        assertEquals(server.url() + "/logout/sso", shadowOf(view).getLastLoadedUrl());
        assertTrue(out.isFinishing());
        assertNull(CookieManager.getInstance().getCookie(server.url()));
    }

    /** The events the approval, upload and report screens and the pulled-down lists send after a server log-in, and the attendee search. */
    @Test
    public void theScreensRequestsAfterAServerLogInReachTheServer() throws Exception {
        springboard(logIn("anna", "secret"));
        String d = "EXM_PIPELINE_DELIMITER";
        new DbWorker().handleNativeEvent("REPORT_APPROVEREPORTUI_APPROVE_APPROVALSUI" + d + "40017" + d + "APPROVE");
        assertNull(value("select report_num from reports where report_id = '40017'"));
        new DbWorker().handleNativeEvent("REPORTS_APPROVAL_REPORTSUI_PULL_DOWN_APPROVAL_REPORTSUI" + d);
        assertEquals("0", value("select count(*) from reports where is_for_approval = 'Y'"));
        // the report screen's submission of a card line; the pulled-down history lists it
        String card = value("select expense_rowid from expenses where expense_id = '9001'");
        new DbWorker().handleNativeEvent("REPORT_REPORTUI_SUBMIT_SUBMITUI" + d + "{\"ExpenseReport\":[{\"Purpose\":\"Customer visit\","
                + "\"ReimbursementCurrency\":\"EUR\",\"SubmittedDate\":\"2024-03-08\",\"ReportRowId\":\"\",\"PaymentMethodCode\":\"\","
                + "\"Expense\":[{\"ExpenseRowId\":\"" + card + "\",\"ExpenseId\":\"9001\",\"ExpenseTypeId\":\"200\","
                + "\"CalcPersonalReceiptAmount\":\"0\",\"TransactionId\":\"7001\",\"ReceiptAmount\":\"420.50\"}]}]}");
        new DbWorker().handleNativeEvent("REPORTS_SUBMITTED_REPORTSUI_PULL_DOWN_SUBMITTED_REPORTSUI" + d);
        assertEquals("Trade fair in Berlin", value("select purpose from reports_history where report_num = 'W40010'"));
        assertEquals("PEND_MGR_APPROVAL", value("select expense_status_code from reports_history where purpose = 'Customer visit'"));
        // the upload screen's event: the uploaded card line leaves the open expenses
        String rowId = value("select expense_rowid from expenses where expense_id = '9004'");
        new DbWorker().handleNativeEvent("EXPENSE_UPLOADUI_UPLOAD_UPLOADUI" + d + "{\"Expense\":[{\"ExpenseRowId\":\"" + rowId
                + "\",\"ExpenseId\":\"9004\",\"ParentExpenseId\":\"-1\",\"ExpenseTypeId\":\"203\",\"CalcPersonalReceiptAmount\":\"0\","
                + "\"TransactionId\":\"7003\"}]}");
        assertNull(value("select expense_id from expenses where expense_id = '9004'"));
        new DbWorker().handleNativeEvent("EXPENSE_LISTVIEWUI_PULL_DOWN_LISTVIEWUI" + d);
        assertEquals("Dinner with customer", value("select description from expenses where expense_id = '8502'"));
        // the attendee screen's search for "lee", as its list asks the server's workers
        String criteria = " LIKE *lee*";
        String workers = NetworkUtils.performGet(server.url() + "/hcmRestApi/resources/11.13.18.05/publicWorkers?limit=500&q=WorkEmail"
                + criteria + " OR LastName" + criteria + " OR FirstName" + criteria + ";Username is not NULL");
        assertEquals("mei.lee@expenses.example", new JSONObject(workers).getJSONArray("items").getJSONObject(0).getString("WorkEmail"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        assertNull(logIn("anna", "wrong"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // the log-in answers FusionLogin / 9999, for which the login screen shows the network message
        assertEquals("The server cannot be reached. Check your network or VPN connection.", message.getText().toString().trim());
        assertNull(value("select username from settings"));
    }
}
