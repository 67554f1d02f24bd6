/*
 * Robolectric tests of the responsive expense screens against a LocalServer created for each test.
 * Before each test RestSession logs in against that server and leaves a SpringboardController
 * whose ExpenseListFragment lists the unreported expenses; after each test the server is stopped
 * and RestSession.forgetOptions is called. Most tests reach the list through openList, which waits
 * until the adapter has finished loading, then drive it through the adapter, the fragment's views
 * or NetworkUtils calls to the server's REST paths, and compare what the list and the server hold.
 * The other tests build ExpenseEntryActivity, ExpenseAttachmentsActivity or view models directly,
 * and pagingRowsOfTheList uses a bare adapter with no server.
 */
package expense.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import adapters.ExpenseListAdapter;
import app.expenses.network.NetworkUtils;
import app.receipts.viewmodel.ExpenseReceiptViewModel;
import app.state.ViewState;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.SpringboardController;
import com.oracle.responsiveui.entry.ui.ExpenseEntryActivity;
import com.oracle.responsiveui.viewexpense.ui.ExpenseAttachmentsActivity;
import expense.ExpenseItem;
import expense.viewmodel.ViewExpenseViewModel;

import androidx.lifecycle.LiveData;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import listeners.Interaction;
import stubs.server.LocalServer;

/** The responsive expense jobs against the local server: list, search, delete, web form, receipt, rates. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseListJobsTest {
    /**
     * Created in start and stopped in stop; its url() is the base of every REST path and form URL
     * that the tests check.
     */
    private LocalServer server;
    /**
     * The profile that is current after the login in start; the scan test replaces it with the one
     * signIn returns.
     */
    private ExpenseProfile profile;
    /**
     * The springboard left by the login; openList hands it out through a one-element array.
     */
    private ActivityController<SpringboardController> springboard;

    /** mei logs in on the login screen: the springboard shows her responsive layout. */
    @Before
    public void start() throws Exception {
        // The server is built before the login so that RestSession.logIn can point the session at
        // it.
        server = new LocalServer(0);
        springboard = RestSession.logIn(server);
        // Read after the login so that it holds the signed-in user's profile.
        profile = ExpenseProfile.getCurrent();
    }

    @After
    public void stop() {
        // Stopping the server and clearing RestSession's options undo what start set up, so the
        // next test begins without them.
        server.stop();
        RestSession.forgetOptions();
    }

    /**
     * Reads a server resource through NetworkUtils.performGet; the tests parse the returned body
     * as JSON.
     */
    private static String get(String url) {
        return NetworkUtils.performGet(url);
    }

    /** The springboard in the responsive layout, which shows the unreported expenses; their list's adapter once loaded. */
    private ExpenseListAdapter openList(ActivityController<SpringboardController>[] springboard) throws Exception {
        // The caller's one-element array receives the springboard, so a test can reach the
        // activity through the same holder it passed in.
        springboard[0] = this.springboard;
        ExpenseListFragment fragment = (ExpenseListFragment) springboard[0].get().getSupportFragmentManager()
                .findFragmentByTag("ExpenseListFragment");
        // Fails if no fragment was added under this tag, that is, if the springboard did not show
        // the responsive list.
        assertNotNull(fragment);
        RecyclerView list = fragment.requireView().findViewById(com.oracle.Expenses.R.id.rl_list);
        ExpenseListAdapter adapter = (ExpenseListAdapter) list.getAdapter();
        // waitFor polls until the adapter stops loading, so the counts the tests check are loaded
        // expense rows rather than a loading row.
        RestSession.waitFor(() -> !adapter.isLoading());
        return adapter;
    }

    @Test
    public void listSearchAndDeleteUnreportedExpenses() throws Exception {
        // openList fills this one-element array with the springboard.
        @SuppressWarnings("unchecked")
        ActivityController<SpringboardController>[] springboard = new ActivityController[1];
        // an expense already in a report is not among the unreported ones the list asks for
        NetworkUtils.performPost(server.url() + "/fscmRestApi/resources/latest/expenseReports",
                "{\"Purpose\":\"Fair\",\"Expense\":[{\"StartDate\":\"2024-03-01\",\"ExpenseType\":\"Taxi\",\"ReceiptAmount\":5}]}");
        // The report posted above holds a Taxi expense, yet the list still shows two items, so
        // expenses that belong to a report are left out.
        ExpenseListAdapter adapter = openList(springboard);
        ExpenseListFragment fragment = (ExpenseListFragment) springboard[0].get().getSupportFragmentManager()
                .findFragmentByTag("ExpenseListFragment");
        assertEquals(2, adapter.getAllItems().size());
        // The first row uses the View state's view type, the type of an ordinary expense row
        // rather than a loading or error row.
        assertEquals(ViewState.View.getCode(), adapter.getItemViewType(0));

        // search filters the shown rows only
        adapter.getFilter().filter("hotel");
        // Filtering runs asynchronously, so the test waits for the visible rows to change;
        // getAllItems still holds both expenses.
        RestSession.waitFor(() -> adapter.getVisibleItems().size() == 1);
        assertEquals("Hotel", adapter.getVisibleItems().get(0).getExpenseType());

        // delete from a row's menu: the server forgets the expense and the list drops it
        ExpenseItem meal = adapter.getAllItems().get(0).getExpenseId() == 8512L ? adapter.getAllItems().get(0) : adapter.getAllItems().get(1);
        // The meal is whichever loaded item has id 8512, and it is deleted through the same
        // interaction that a row's menu calls.
        adapter.getBinderInteraction().onDeleteItem(meal);
        RestSession.waitFor(() -> adapter.getAllItems().size() == 1);
        assertEquals(1, adapter.getAllItems().size());
        // The server's own query for unreported expenses now returns one item, which shows that
        // the delete reached the server and not only the adapter.
        assertTrue(new JSONObject(get(server.url() + "/fscmRestApi/resources/latest/expenses?q=ExpenseReportId is null;PersonId=300300")).getJSONArray("items").length() == 1);

        // pull to refresh shows what the server holds now
        NetworkUtils.performPost(server.url() + "/fscmRestApi/resources/latest/expenses",
                "{\"StartDate\":\"2024-03-07\",\"ExpenseType\":\"Taxi\",\"ReceiptAmount\":12,\"ReceiptCurrencyCode\":\"EUR\",\"ValidationStatus\":\"C\"}");
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = fragment.requireView().findViewById(com.oracle.Expenses.R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps its listener in the private mListener field; reading it by
        // reflection fires the fragment's refresh without a swipe gesture.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Two items after the refresh: the one left after the delete plus the EUR taxi posted just
        // before.
        RestSession.waitFor(() -> adapter.getAllItems().size() == 2);
        assertEquals(2, adapter.getAllItems().size());

        // submit: the submittable expenses are offered for selection, then a report is started with them
        springboard[0].get().findViewById(com.oracle.Expenses.R.id.btnSubmit).performClick();
        // Idling the main looper lets the selection UI opened by btnSubmit appear before
        // tvCreateReport is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        springboard[0].get().findViewById(com.oracle.Expenses.R.id.tvCreateReport).performClick();
        Intent create = shadowOf(springboard[0].get()).getNextStartedActivity();
        // The report is opened in add mode with the chosen expenses in the BUNDLE extra.
        assertEquals("EXPENSE_ENTRY_TYPE_ADD", create.getStringExtra("INTENT_KEY_EXPENSE_ENTRY_TYPE"));
        // Both listed expenses are passed on for the new report.
        assertEquals(2, ((ArrayList<?>) create.getBundleExtra("BUNDLE").getSerializable("INTENT_KEY_EXPENSE_LIST_DATA")).size());
    }

    @Test
    public void clearingTheSearchShowsEveryExpenseAgain() throws Exception {
        @SuppressWarnings("unchecked")
        ActivityController<SpringboardController>[] springboard = new ActivityController[1];
        ExpenseListAdapter adapter = openList(springboard);
        androidx.appcompat.widget.SearchView search = springboard[0].get().findViewById(com.oracle.Expenses.R.id.etSearch);
        // Setting the query without submitting it still filters the list.
        search.setQuery("hotel", false);
        RestSession.waitFor(() -> adapter.getVisibleItems().size() == 1);
        assertEquals(1, adapter.getVisibleItems().size());
        // An empty query brings every loaded expense back into the visible rows.
        search.setQuery("", false);
        RestSession.waitFor(() -> adapter.getVisibleItems().size() == 2);
        assertEquals(2, adapter.getVisibleItems().size());
    }

    @Test
    public void aSearchedRowsMessagesKeepTheOtherExpenses() throws Exception {
        @SuppressWarnings("unchecked")
        ActivityController<SpringboardController>[] springboard = new ActivityController[1];
        ExpenseListAdapter adapter = openList(springboard);
        // the second expense has a server error; a search shows it alone, in the first row
        ExpenseItem second = adapter.getAllItems().get(1);
        // The error is added on the server after the list has loaded, so the item only gets it
        // when its row fetches messages.
        NetworkUtils.performPost(server.url() + "/fscmRestApi/resources/latest/expenses/" + second.getExpenseId() + "/child/expenseErrors",
                "{\"Type\":\"Error\",\"ErrorDescription\":\"Justification is required.\"}");
        // Filtering by the second expense's type shows it alone: its visible position is 0 while
        // its position in all items stays 1.
        adapter.getFilter().filter(second.getExpenseType());
        RestSession.waitFor(() -> adapter.getVisibleItems().size() == 1);
        // Clearing the item's error list makes the next assertion depend on a fresh fetch for this
        // row.
        second.setErrorList(null);
        RecyclerView rows = springboard[0].get().findViewById(com.oracle.Expenses.R.id.rl_list);
        // Measuring and laying out the RecyclerView at a fixed 1000 by 2000 size makes it bind its
        // visible rows, which starts the message fetch for the shown expense.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        RestSession.waitFor(() -> second.getErrorList() != null);
        // The messages land on the searched expense, not on the item at position 0 of all items.
        assertEquals(1, second.getErrorList().size());
        assertTrue(adapter.getAllItems().get(0) != second);
        // The filter leaves the order of all items as it was.
        assertTrue(adapter.getAllItems().get(1) == second);
    }

    @Test
    public void aRecycledRowShowsNoMessagesOfItsEarlierExpense() throws Exception {
        @SuppressWarnings("unchecked")
        ActivityController<SpringboardController>[] springboard = new ActivityController[1];
        ExpenseListAdapter adapter = openList(springboard);
        // the second expense has a server error, the first none
        ExpenseItem second = adapter.getAllItems().get(1);
        NetworkUtils.performPost(server.url() + "/fscmRestApi/resources/latest/expenses/" + second.getExpenseId() + "/child/expenseErrors",
                "{\"Type\":\"Error\",\"ErrorDescription\":\"Justification is required.\"}");
        RecyclerView rows = springboard[0].get().findViewById(com.oracle.Expenses.R.id.rl_list);
        // The row currently bound at position 1, the expense that has the server error.
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(1);
        // the messages are fetched in the order the rows ask, so the second expense's answer comes after the row moved on
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> io.reactivex.schedulers.Schedulers.trampoline());
        try {
            // the row shows the second expense again, and scrolling recycles it for the first before the answers arrive
            adapter.onBindViewHolder(row, 1);
            // Rebinding the same holder to position 0 plays the part of a scroll that recycles the
            // row before any answer has been shown.
            adapter.onBindViewHolder(row, 0);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The row ends bound to the first expense, which has no errors, so its message text
            // must stay empty; the second expense's message appearing here would fail the test.
            assertEquals("", ((android.widget.TextView) row.itemView.findViewById(com.oracle.Expenses.R.id.tvMessage)).getText().toString());
        } finally {
            // Resetting the handler in finally restores the normal io scheduler for later tests
            // even when an assertion fails.
            io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    @Test
    public void addAnExpenseThroughTheWebFormReloadsTheList() throws Exception {
        @SuppressWarnings("unchecked")
        ActivityController<SpringboardController>[] springboard = new ActivityController[1];
        ExpenseListAdapter adapter = openList(springboard);
        springboard[0].get().findViewById(com.oracle.Expenses.R.id.btnAddExpense).performClick();
        // Idling lets the bottom sheet that btnAddExpense opens be added before the fragments are
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the bottom sheet's "Expense" choice opens the server's form for a new expense
        for (androidx.fragment.app.Fragment sheet : springboard[0].get().getSupportFragmentManager().getFragments()) {
            // Only the fragment that is an ExpenseAttachmentFragment has the Expense choice to
            // click.
            if (sheet instanceof app.expenses.ExpenseAttachmentFragment) {
                sheet.requireView().findViewById(com.oracle.Expenses.R.id.btnExpense).performClick();
            }
        }
        Intent add = shadowOf(springboard[0].get()).getNextStartedActivity();
        ExpenseEntryActivity entry = Robolectric.buildActivity(ExpenseEntryActivity.class, add).setup().get();
        // The entry screen loads the server's form page into its WebView rather than a native
        // form.
        String url = shadowOf((WebView) entry.findViewById(com.oracle.Expenses.R.id.webView)).getLastLoadedUrl();
        // The form's parameters are URL-encoded twice, so the create action appears as
        // action%253Dcreate%253B, with %253D an equals sign and %253B a semicolon after two rounds
        // of encoding.
        assertTrue(url, url.startsWith(server.url() + "/fscmUI/faces/FndMobileOverview?") && url.contains("action%253Dcreate%253B"));

        // the page is a form (the browser's part: fill it in and send it); the saved page's script calls Mobile.saveAndClose()
        String form = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        // The test plays the browser: it fetches the form and checks that it offers the fields
        // filled in below.
        assertTrue(form, form.contains("name=\"ExpenseType\"") && form.contains("name=\"ReceiptAmount\"") && form.contains("name=\"MerchantName\""));
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        post.setDoOutput(true);
        // The filled fields are posted together with the user's credentials, as the form would
        // send them.
        post.getOutputStream().write(("username=mei&password=secret&ExpenseType=Parking&StartDate=2024-03-08&ReceiptAmount=9"
                + "&ReceiptCurrencyCode=EUR&MerchantName=City+Garage").getBytes("UTF-8"));
        // The server's reply to a saved form holds the script that calls Mobile.saveAndClose().
        assertTrue(new String(post.getInputStream().readAllBytes(), "UTF-8").contains("Mobile.saveAndClose()"));
        // The reply is never run in the WebView, so the bridge method is called directly, as its
        // script would.
        saveAndClose(entry);
        // The entry's result code and intent are delivered back to the springboard as if the
        // activity had returned, which leads to the list reload awaited next.
        shadowOf(springboard[0].get()).receiveResult(add, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        // Three items: the two from start plus the new Parking expense.
        RestSession.waitFor(() -> adapter.getAllItems().size() == 3);
        assertEquals(3, adapter.getAllItems().size());
        boolean listed = false;
        for (ExpenseItem item : adapter.getAllItems()) {
            // Checked by type, since the new item's position in the list is not fixed.
            listed |= "Parking".equals(item.getExpenseType());
        }
        assertTrue(listed);
    }

    /**
     * Takes the object registered on the entry's WebView under the JavaScript name Mobile and
     * calls its saveAndClose by reflection; a missing method or failed call becomes an
     * AssertionError, so callers need not declare checked exceptions.
     */
    private static void saveAndClose(ExpenseEntryActivity entry) {
        Object bridge = shadowOf((WebView) entry.findViewById(com.oracle.Expenses.R.id.webView)).getJavascriptInterface("Mobile");
        try {
            bridge.getClass().getMethod("saveAndClose").invoke(bridge);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void webFormOpensTheServersPageAndClosesOnSave() {
        // An edit intent for expense 8511, built through the activity's own factory.
        Intent intent = ExpenseEntryActivity.factory.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), "EXPENSE_ENTRY_TYPE_EDIT")
                .putExtra("INTENT_KEY_EXPENSE_ID", 8511L);
        ExpenseEntryActivity entry = Robolectric.buildActivity(ExpenseEntryActivity.class, intent).setup().get();
        WebView webView = entry.findViewById(com.oracle.Expenses.R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/fscmUI/faces/FndMobileOverview?"));
        // The expense id travels in the same doubly encoded parameter as the action.
        assertTrue(url, url.contains("action%253Dedit%253BexpenseId%253D8511"));
        // the page's script calls Mobile.saveAndClose()
        saveAndClose(entry);
        // saveAndClose sets RESULT_OK and finishes the entry.
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void expenseFromAReceiptImage() throws Exception {
        File image = File.createTempFile("receipt", ".jpg");
        // The file's content is just the bytes 1, 2 and 3, which is enough for an attachment.
        Files.write(image.toPath(), new byte[] { 1, 2, 3 });
        LiveData<ExpenseItem> created = new ExpenseReceiptViewModel().createExpenseWithReceipt(profile, image.getPath());
        RestSession.waitFor(() -> created.getValue() != null);
        long id = created.getValue().getExpenseId();
        JSONObject stored = new JSONObject(get(server.url() + "/fscmRestApi/resources/latest/expenses/" + id));
        // The stored expense records that it was created from the Android app.
        assertEquals("ANDROID", stored.getString("ExpenseCreationMethodCode"));
        // Bytes 1, 2, 3 in Base64 are AQID, so the stored attachment holds exactly the bytes of
        // the image file.
        assertEquals("AQID", stored.getJSONArray("Attachments").getJSONObject(0).getString("FileContents"));

        // its attachments open in the attachment pager
        ExpenseAttachmentsActivity attachments = Robolectric.buildActivity(ExpenseAttachmentsActivity.class,
                ExpenseAttachmentsActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), id)).setup().get();
        ViewPager2 pager = attachments.findViewById(com.oracle.Expenses.R.id.viewPager);
        // The pager's adapter is set only once the attachments have loaded, hence the wait.
        RestSession.waitFor(() -> pager.getAdapter() != null);
        // One page for the single attachment.
        assertEquals(1, pager.getAdapter().getItemCount());
    }

    @Test
    public void aScannedReceiptBecomesAnExpenseWithWhatTheScanRead() throws Exception {
        File image = File.createTempFile("receipt", ".jpg");
        // A real 40 by 60 JPEG is written for the scan, unlike the three-byte file of the previous
        // test.
        try (java.io.OutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // a user of the classic layout (anna): the scan goes to the user's host, the expense to the session's server
        profile = RestSession.signIn(server);
        // A separate local HTTP server answers the scan request.
        com.sun.net.httpserver.HttpServer scanner = RestSession.scanService();
        try {
            // Pointing the profile's host at the scan service sends the scan there, while the
            // expense is still created on the LocalServer.
            profile.setHostUrl("http://127.0.0.1:" + scanner.getAddress().getPort());
            LiveData<ExpenseItem> created = new ExpenseReceiptViewModel().loadExpense(profile, image.getPath());
            RestSession.waitFor(() -> created.getValue() != null);
            JSONObject stored = new JSONObject(get(server.url() + "/fscmRestApi/resources/latest/expenses/" + created.getValue().getExpenseId()));
            // Merchant, amount, currency and date all come from the scan service's answer.
            assertEquals("Harbor Cafe", stored.getString("MerchantName"));
            assertEquals(18.4, stored.getDouble("ReceiptAmount"), 0.001);
            assertEquals("USD", stored.getString("ReceiptCurrencyCode"));
            assertEquals("2024-03-01", stored.getString("StartDate"));
            // The scanned image is stored as the expense's single attachment.
            assertEquals(1, stored.getJSONArray("Attachments").length());
        } finally {
            // Stopped in finally with no delay, so a failing assertion does not leave the scan
            // service running.
            scanner.stop(0);
        }
    }

    @Test
    public void crossCurrencyExpensesGetTheServersRate() throws Exception {
        // Gson builds an item whose receipt is in USD and whose reimbursement is in EUR.
        ExpenseItem usd = new com.google.gson.Gson().fromJson(
                "{\"ExpenseId\":1,\"StartDate\":\"2024-03-05\",\"ReceiptCurrencyCode\":\"USD\",\"ReimbursementCurrencyCode\":\"EUR\",\"ReceiptAmount\":10}",
                ExpenseItem.class);
        // The item's currencies differ for this profile, so it needs a rate.
        assertTrue(!usd.isSameCurrency(profile));
        // The view model asks the server for rates for the cross-currency items and publishes the
        // list once they are set.
        LiveData<ArrayList<ExpenseItem>> rated = new ViewExpenseViewModel()
                .getSubmittableExpensesWithCrossCurrency(Collections.singletonList(usd), profile);
        RestSession.waitFor(() -> rated.getValue() != null);
        JSONObject rate = new JSONObject(get(server.url() + "/fscmRestApi/resources/latest/currencyRates?finder=CurrencyRatesFinder;fromCurrency=USD,toCurrency=EUR"))
                .getJSONArray("items").getJSONObject(0);
        // The expected value is the server's USD to EUR rate times 10; a rate of 0.9, for example,
        // would give 9.0.
        assertEquals(rate.getDouble("ConversionRate") * 10, rated.getValue().get(0).convertAmount(10, profile), 0.001);
    }

    @Test
    public void pagingRowsOfTheList() {
        ExpenseListAdapter adapter = new ExpenseListAdapter(new Interaction<ExpenseItem>() { });
        // Three copies of one empty item, enough to have rows before the pagination row.
        adapter.showItems(new ArrayList<>(Collections.nCopies(3, new ExpenseItem())), false);
        new RowCheck(adapter);
        assertEquals(3, adapter.getItemCount());
        // showLoading(true) appends a loading row after the three items, so the count becomes 4
        // and position 3 is that row.
        adapter.showLoading(true);
        assertEquals(4, adapter.getItemCount());
        assertEquals(ViewState.PaginationLoading.getCode(), adapter.getItemViewType(3));
        // With true, the error turns the last row into the row that marks the pages as exhausted.
        adapter.showError("no more", true);
        assertEquals(ViewState.PaginationExhaust.getCode(), adapter.getItemViewType(3));
        // With false, the error replaces the whole list with a single error row.
        adapter.showError("offline", false);
        assertEquals(1, adapter.getItemCount());
        assertEquals(ViewState.Error.getCode(), adapter.getItemViewType(0));
    }
}
