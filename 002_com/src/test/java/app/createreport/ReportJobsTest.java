/*
 * Tests the report flows end to end, through the real activities, against a LocalServer created
 * for each test. Tests seed data by posting JSON with NetworkUtils, drive the screens by clicks,
 * wait with RestSession.waitFor, and then check what the server stored through get. start logs in
 * and keeps the springboard that openHistory navigates from. stop stops the server and clears the
 * RestSession options, so no test depends on another's data. A few tests check adapter and model
 * rules without any screen.
 */
package app.createreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.expense.report.ExpenseReport;
import app.expenses.list.StateItemAdapter;
import app.expenses.network.NetworkUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.oracle.Expenses.R;
import com.oracle.expenses.ListViewController;
import com.oracle.responsiveui.reports.ui.ReportAttachmentsActivity;
import com.oracle.responsiveui.reports.ui.ReportsActivity;
import com.oracle.responsiveui.reports.ui.ReportsListActivity;
import expense.ExpenseModel;
import expense.ui.RestSession;
import expense.ui.RowCheck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LocalServer;

/** The responsive report jobs against the local server: create and submit, history, withdraw, attachments. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    /**
     * Prefix joined to server.url() for every direct REST call the tests make.
     */
    private static final String REST = "/fscmRestApi/resources/latest/";
    private LocalServer server;
    /**
     * Kept from the login, so openHistory can use the bottom navigation of this same springboard.
     */
    private org.robolectric.android.controller.ActivityController<com.oracle.expenses.SpringboardController> springboard;

    /** mei logs in on the login screen: the springboard shows her responsive layout. */
    @Before
    public void start() throws Exception {
        server = new LocalServer(0);
        springboard = RestSession.logIn(server);
    }

    /** A report of the history, tapped: its screen. */
    private ReportsActivity openFromHistory(long id) throws Exception {
        // The screen is built from the intent the history tap produced, so it gets exactly the
        // extras the list sends.
        return Robolectric.buildActivity(ReportsActivity.class, reportIntent(id)).setup().get();
    }

    /** A report of the history, tapped: the intent of its screen. */
    private Intent reportIntent(long id) throws Exception {
        // The history is opened fresh for each lookup, so its first page includes reports posted
        // earlier in the test.
        ReportsListActivity history = openHistory();
        StateItemAdapter adapter = (StateItemAdapter) ((RecyclerView) history.findViewById(R.id.rl_list)).getAdapter();
        // Until the first page has loaded, the adapter holds no reports and the loop would find
        // nothing.
        RestSession.waitFor(() -> !adapter.isLoading());
        // Runs over a copy, so the loop is unaffected if the click changes the adapter's list.
        // Only the report with the matching id is clicked.
        for (ExpenseReport report : new ArrayList<ExpenseReport>(adapter.getAllItems())) {
            if (report.getReportId() == id) {
                adapter.getBinderInteraction().onItemClick(report);
            }
        }
        // getNextStartedActivity consumes the recorded intent; a second call would give the next
        // one or null.
        return shadowOf(history).getNextStartedActivity();
    }

    /** The History item of the springboard's bottom navigation: the report history. */
    private ReportsListActivity openHistory() throws Exception {
        ((com.google.android.material.bottomnavigation.BottomNavigationView) springboard.get().findViewById(R.id.navigation))
                .setSelectedItemId(R.id.history);
        // The intent the springboard started for the History item; the assertion below checks it
        // targets the report history.
        Intent history = testsupport.UserSteps.next(springboard.get());
        assertEquals(ReportsListActivity.class.getName(), history.getComponent().getClassName());
        // Robolectric records started activities but does not launch them, so the history is built
        // by hand from that intent.
        return Robolectric.buildActivity(ReportsListActivity.class, history).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        // Clears the options RestSession kept for the login, so the next test's login starts from
        // none.
        RestSession.forgetOptions();
    }

    private JSONObject get(String path) throws Exception {
        // Reads the server directly, past the app's screens and caches, so the assertions see what
        // the server stored.
        return new JSONObject(NetworkUtils.performGet(server.url() + REST + path));
    }

    /** A report of mei's waiting for approval, with one expense line (as the server keeps it). */
    private long pendingReport() throws Exception {
        return report("PEND_MGR_APPROVAL");
    }

    private long report(String status) throws Exception {
        // One Taxi line of 20.00 EUR with the fixed ExpenseId 8601; the report's status is the one
        // passed in.
        JSONObject line = new JSONObject().put("ExpenseId", 8601).put("StartDate", "2024-03-01").put("ExpenseType", "Taxi")
                .put("ReceiptAmount", 20.0).put("ReceiptCurrencyCode", "EUR");
        String body = new JSONObject().put("Purpose", "Workshop").put("ExpenseReportDate", "2024-03-02")
                .put("ReimbursementCurrencyCode", "EUR").put("ExpenseStatusCode", status)
                .put("Expense", new JSONArray().put(line)).toString();
        // The server's reply carries the ExpenseReportId it assigned, which the tests use to find
        // the report in lists.
        return new JSONObject(NetworkUtils.performPost(server.url() + REST + "expenseReports", body)).getLong("ExpenseReportId");
    }

    @Test
    public void createAndSubmitAReportFromTheChosenExpenses() throws Exception {
        // The expenses of person 300300 that sit in no report yet; later, the new report must hold
        // as many expense lines.
        ExpenseModel unreported = new Gson().fromJson(get("expenses?q=ExpenseReportId is null;PersonId=300300").toString(), ExpenseModel.class);
        // the springboard's expense list, once loaded: Submit offers the expenses, Create Report starts a report with them
        expense.ui.ExpenseListFragment list = (expense.ui.ExpenseListFragment) springboard.get().getSupportFragmentManager()
                .findFragmentByTag("ExpenseListFragment");
        RecyclerView rows = list.requireView().findViewById(R.id.rl_list);
        // Submit offers only the expenses already loaded, so the list must finish loading first.
        RestSession.waitFor(() -> !((adapters.ExpenseListAdapter) rows.getAdapter()).isLoading());
        springboard.get().findViewById(R.id.btnSubmit).performClick();
        // Runs the work the Submit click posted before Create Report is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        springboard.get().findViewById(R.id.tvCreateReport).performClick();
        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class, shadowOf(springboard.get()).getNextStartedActivity())
                .setup().get();
        ((TextInputLayout) activity.findViewById(R.id.tilPurpose)).getEditText().setText("Customer visit");
        activity.findViewById(R.id.tvSubmit).performClick();
        // The screen starting another activity is taken as the sign that the submit's server round
        // trip has ended.
        RestSession.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);

        // The report is found by the purpose typed above, since its id is only assigned by the
        // server.
        JSONObject report = get("expenseReports?q=Purpose=Customer visit").getJSONArray("items").getJSONObject(0);
        assertEquals("PEND_MGR_APPROVAL", report.getString("ExpenseStatusCode"));
        // Expenses 8511 and 8512 are now linked to the new report.
        assertEquals(report.getLong("ExpenseReportId"), get("expenses/8511").getLong("ExpenseReportId"));
        assertEquals(report.getLong("ExpenseReportId"), get("expenses/8512").getLong("ExpenseReportId"));
        // The toast names the report number the server assigned.
        assertEquals("Report " + report.getString("ExpenseReportNumber") + " was submitted.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // the history lists it with its expenses
        ReportsListActivity history = openHistory();
        StateItemAdapter adapter = (StateItemAdapter) ((RecyclerView) history.findViewById(R.id.rl_list)).getAdapter();
        RestSession.waitFor(() -> !adapter.isLoading());
        ExpenseReport listed = null;
        for (ExpenseReport item : adapter.getAllItems()) {
            // After the loop, listed holds the matching report, or null if none matched.
            listed = item.getReportId() == report.getLong("ExpenseReportId") ? item : listed;
        }
        assertNotNull(listed);
        assertEquals(unreported.getItems().size(), listed.getExpenseItems().size());
        // the report was posted empty and the expenses linked to it: the total is theirs (140.00 + 31.50)
        assertEquals("171.50 EUR", listed.getAmount());
    }

    @Test
    public void submittedStatusMapping() {
        // Both approval states count as submitted; SAVED does not.
        assertTrue(CreateReportFragment.isSubmitted("PEND_MGR_APPROVAL"));
        assertTrue(CreateReportFragment.isSubmitted("APPROVAL_REQUIRES_RECEIPTS"));
        assertTrue(!CreateReportFragment.isSubmitted("SAVED"));
        // Gson fills only the status field, which is all these checks read. A pending report can
        // be withdrawn but not edited; a rejected one can be edited and resubmitted but not
        // withdrawn.
        ExpenseReport report = new Gson().fromJson("{\"ExpenseStatusCode\":\"PEND_MGR_APPROVAL\"}", ExpenseReport.class);
        assertTrue(report.isWithdrawable() && !report.isEditable());
        report = new Gson().fromJson("{\"ExpenseStatusCode\":\"REJECTED\"}", ExpenseReport.class);
        assertTrue(report.isEditable() && report.canResubmit() && !report.isWithdrawable());
    }

    @Test
    public void pagingRowsOfTheHistory() {
        // An interaction with no overrides; no row is clicked in this test.
        StateItemAdapter adapter = new StateItemAdapter(new listeners.Interaction<ExpenseReport>() { });
        // Three references to one empty report; the test looks only at rows and view types.
        adapter.showReportItems(new ArrayList<>(java.util.Collections.nCopies(3, new ExpenseReport())));
        new RowCheck(adapter);
        // a page loads below the three reports, then fails: its footer row becomes the exhausted one
        adapter.showLoading(true);
        // The loading footer is the row after the three items, at position 3.
        assertEquals(app.state.ViewState.PaginationLoading.getCode(), adapter.getItemViewType(3));
        adapter.showError("no more", true);
        // Still four rows: the error replaces the loading footer rather than adding a row.
        assertEquals(4, adapter.getItemCount());
        assertEquals(app.state.ViewState.PaginationExhaust.getCode(), adapter.getItemViewType(3));
    }

    @Test
    public void historyOpenAndWithdrawAReport() throws Exception {
        long id = pendingReport();
        ReportsListActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.rl_list);
        StateItemAdapter adapter = (StateItemAdapter) list.getAdapter();
        RestSession.waitFor(() -> !adapter.isLoading());
        // Two reports are listed: the one just posted and one the server already held.
        assertEquals(2, adapter.getAllItems().size());
        ExpenseReport pending = null;
        for (ExpenseReport report : adapter.getAllItems()) {
            if (report.getReportId() == id) pending = report;
        }
        assertNotNull(pending);

        // a tap opens the report read-only
        adapter.getBinderInteraction().onItemClick(pending);
        Intent opened = shadowOf(history).getNextStartedActivity();
        // The tapped pending report opens in view mode.
        assertEquals("EXPENSE_ENTRY_TYPE_VIEW", opened.getStringExtra("INTENT_KEY_EXPENSE_ENTRY_TYPE"));
        ReportsActivity detail = Robolectric.buildActivity(ReportsActivity.class, opened).setup().get();
        detail.findViewById(R.id.tvWithDraw).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the negative button is the one that confirms the withdraw.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The detail screen finishes once the withdraw call returns.
        RestSession.waitFor(detail::isFinishing);

        assertEquals("WITHDRAWN", get("expenseReports/" + id).getString("ExpenseStatusCode"));
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The result bundle carries the report with its new status, so the history can update its
        // row.
        ExpenseReport returned = result.getBundleExtra("BUNDLE").getParcelable("INTENT_KEY_REPORT_DATA");
        assertEquals("WITHDRAWN", returned.getStatusCode());
    }

    @Test
    public void aReportStaysListedWhenTheServerRefusesItsDelete() throws Exception {
        long id = pendingReport();
        ReportsListActivity history = openHistory();
        StateItemAdapter adapter = (StateItemAdapter) ((RecyclerView) history.findViewById(R.id.rl_list)).getAdapter();
        RestSession.waitFor(() -> !adapter.isLoading());
        ExpenseReport pending = null;
        for (ExpenseReport report : adapter.getAllItems()) {
            pending = report.getReportId() == id ? report : pending;
        }
        // its expense was removed meanwhile (on another device): the server refuses to move it out of the report
        long expenseId = get("expenses?q=ExpenseReportId=" + id).getJSONArray("items").getJSONObject(0).getLong("ExpenseId");
        // Deleted directly on the server, so the app's list still shows the report with its line.
        assertTrue(NetworkUtils.performDelete(server.url() + REST + "expenses/" + expenseId));
        int listed = adapter.getAllItems().size();
        adapter.getBinderInteraction().onDelete(pending);
        // The ViewModel is scoped to the history's ReportListFragment, so this is the same
        // instance and LiveData the screen observes.
        androidx.lifecycle.LiveData<?> outcome = new androidx.lifecycle.ViewModelProvider((ReportListFragment) history.getSupportFragmentManager()
                .findFragmentById(R.id.activity_springboard_controller_display_holder_view_pager_layout))
                .get(reports.viewmodel.ReportsViewModel.class).getPagedItems();
        RestSession.waitFor(() -> outcome.getValue() != null);
        // The value is the assertion message, so a failure shows the state that arrived instead.
        assertTrue(String.valueOf(outcome.getValue()), outcome.getValue() instanceof app.state.LoadState.Failure);
        assertEquals(listed, adapter.getAllItems().size());
        // On failure the report is neither removed from the list nor replaced by a copy.
        assertTrue(adapter.getAllItems().contains(pending));
    }

    @Test
    public void aReportStaysOpenWhenItsScreenIsRecreated() throws Exception {
        long id = pendingReport();
        org.robolectric.android.controller.ActivityController<ReportsActivity> detail =
                Robolectric.buildActivity(ReportsActivity.class, reportIntent(id)).setup();
        // a turn of the device recreates the screen and its fragment
        detail.recreate();
        // After recreate the detail fragment is back in the container, and the Withdraw action is
        // still shown for the pending report.
        assertTrue(detail.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof ReportDetailFragment);
        assertEquals(android.view.View.VISIBLE, detail.get().findViewById(R.id.tvWithDraw).getVisibility());
    }

    @Test
    public void approvalNotesOfAReport() throws Exception {
        // 40011 is a report already on the server; this test posts none.
        ReportsActivity detail = openFromHistory(40011);
        ((TextInputLayout) detail.findViewById(R.id.tilApprovalNotes)).getEditText().performClick();
        org.robolectric.android.controller.ActivityController<ListViewController> notes =
                Robolectric.buildActivity(ListViewController.class, shadowOf(detail).getNextStartedActivity()).setup();
        // the notes come from the server through the local handler, and the list shows them
        Intent[] answer = new Intent[1];
        RestSession.waitFor(() -> (answer[0] = shadowOf(notes.get()).getNextStartedActivity()) != null);
        // 55145 is the identifier that both the answer intent and the notes fragment tag carry.
        assertEquals(55145, answer[0].getIntExtra("IntentTargetIdentifier", -1));
        // Pause, new intent and resume deliver the answer the way it arrives when the activity is
        // brought back.
        notes.pause().newIntent(answer[0]).resume();
        RecyclerView rows = notes.get().getSupportFragmentManager().findFragmentByTag("55145").requireView()
                .findViewById(R.id.list_view_generic_recycler_view);
        // View holders exist only after measure and layout, so the list is laid out at a fixed
        // size before row 0 is read.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        assertEquals("Paid with February run", ((android.widget.TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.layout_approval_note_list_bottom_text_view)).getText().toString());
    }

    @Test
    public void browseAReportsAttachments() throws Exception {
        long id = pendingReport();
        // Seeds one attachment straight on the server, with no file picked in the app.
        NetworkUtils.performPost(server.url() + REST + "expenseReports/" + id + "/child/Attachments",
                new JSONObject().put("FileName", "a.jpg").put("FileContents", "AQID").put("DatatypeCode", "FILE").toString());
        // Companion is the factory object of a Kotlin class; it builds the intent with the report
        // id.
        Intent intent = ReportAttachmentsActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), id);
        ReportAttachmentsActivity activity = Robolectric.buildActivity(ReportAttachmentsActivity.class, intent).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        RestSession.waitFor(() -> pager.getAdapter() != null);
        // The pager gets its adapter only after the attachments are loaded; the one posted
        // attachment gives one page.
        assertEquals(1, pager.getAdapter().getItemCount());
    }

    @Test
    public void editAndResubmitAReturnedReport() throws Exception {
        // A rejected report can be edited, so Add More is offered.
        long id = report("REJECTED");
        ReportsActivity activity = openFromHistory(id);

        // add one more of the unreported expenses
        activity.findViewById(R.id.tvAddMore).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AddMoreExpensesFragment more = (AddMoreExpensesFragment) activity.getSupportFragmentManager().findFragmentByTag("EditReportFragment");
        RecyclerView rows = more.requireView().findViewById(R.id.rl_list);
        // Waits for both unreported expenses to be listed, not just for the adapter to appear.
        RestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        // Selects the first listed expense; Create Report in this fragment then adds it to the
        // report.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        more.requireView().findViewById(R.id.tvCreateReport).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tvSubmit).performClick();
        RestSession.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
        // Submitting moves the returned report back to waiting for approval.
        assertEquals("PEND_MGR_APPROVAL", get("expenseReports/" + id).getString("ExpenseStatusCode"));
        // its own line and the added expense
        assertEquals(2, get("expenses?q=ExpenseReportId=" + id).getJSONArray("items").length());
    }

    @Test
    public void attachAFileAndAnswerARequestForInformation() throws Exception {
        long id = report("REQUEST_INFO");
        ReportsActivity activity = openFromHistory(id);
        ReportDetailFragment detail = (ReportDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);

        java.io.File file = java.io.File.createTempFile("receipt", ".jpg");
        java.nio.file.Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        // The chosen file is handed to the fragment directly, skipping the system file picker.
        detail.onAttachmentChosen(new expense.ReportAttachment(file.getPath(), "receipt.jpg", android.net.Uri.fromFile(file)));
        // Until the upload lands, optJSONArray gives null and length() throws; the catch turns
        // that, and any failing GET, into false so the wait goes on.
        RestSession.waitFor(() -> {
            try {
                return get("expenseReports/" + id).optJSONArray("Attachments").length() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        // The three bytes written above are stored as FileContents "AQID".
        assertEquals("AQID", get("expenseReports/" + id).getJSONArray("Attachments").getJSONObject(0).getString("FileContents"));

        activity.findViewById(R.id.tvSubmit).performClick();
        RestSession.waitFor(activity::isFinishing);
        // Answering the request for information puts the report back in approval.
        assertEquals("PEND_MGR_APPROVAL", get("expenseReports/" + id).getString("ExpenseStatusCode"));
    }

    @Test
    public void searchScreenPicksAPaymentMethodAndACurrency() throws Exception {
        // the lists come from the local database, which only a sync or the demo data fills
        app.expense.db.PageFlowScope.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // The demo flag makes the DbWorker built next open the demo database, which fills the
        // lists.
        app.expense.db.PageFlowScope.putString("#{pageFlowScope.isDemoUser}", "demouser");
        // Closing first forces the new DbWorker to open a connection with the demo setting.
        app.expense.db.DbWorker.closeConnection();
        new app.expense.db.DbWorker();
        try {
            // 55190 opens the payment method list, whose first row is CASH.
            assertEquals("CASH", pick(55190, "INTENT_EXPENSE_PAYMENT_METHOD_SELECTED_DATA", com.oracle.expenses.PaymentMethod.class).getCode());
            assertNotNull(pick(55175, "INTENT_CURRENCY_SELECTED_DATA", com.oracle.expenses.Currency.class).getCurrencyCode());
        } finally {
            // the demo database stays chosen for the process: later tests start without it
            java.lang.reflect.Field key = app.expense.db.DbWorker.class.getDeclaredField("currentKey");
            key.setAccessible(true);
            // currentKey is static, hence the null target.
            key.set(null, null);
            app.expense.db.DbWorker.closeConnection();
        }
    }

    /** Opens the search screen for the identifier, taps the first row and reads the returned value. */
    private <T extends android.os.Parcelable> T pick(int identifier, String key, Class<T> type) throws Exception {
        // The identifier picks which list the search screen shows and which result extra it
        // returns.
        Intent intent = com.oracle.search.SearchActivity.createSearchIntent(RuntimeEnvironment.getApplication(), "Search",
                "INTENT_KEY_SEARCH", identifier);
        com.oracle.search.SearchActivity search = Robolectric.buildActivity(com.oracle.search.SearchActivity.class, intent).setup().get();
        RecyclerView rows = search.findViewById(R.id.rvResult);
        RestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        // Tapping a row returns its value; layout above makes the view holder exist.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A pick finishes the screen with its result intent.
        assertTrue(search.isFinishing());
        return shadowOf(search).getResultIntent().getParcelableExtra(key);
    }
}
