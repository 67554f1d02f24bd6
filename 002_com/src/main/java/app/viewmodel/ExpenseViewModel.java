/*
 * ViewModel that calls the expense REST endpoints under baseUrl and exposes each result as
 * LiveData. Each public method creates a fresh MutableLiveData, builds a URL and, for writes, a
 * JSON body, then starts an Rx call on the io scheduler and handles the outcome on the main thread
 * through a pair of private static callbacks. The success callback publishes the raw string, a
 * Gson-parsed model or ServerError objects. The error callback prints the stack trace and
 * publishes null, so observers read null as failure. If a request body cannot be built, the
 * LiveData is returned and never receives a value.
 */
package app.viewmodel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.attrs.ServerError;

import app.expense.db.ExpenseUtils;

import app.expenses.network.NetworkUtils;

import app.expense.report.Attachment;
import app.expense.report.ExpenseReport;

import com.google.gson.Gson;

import app.urls.ExpenseUrls;

import com.oracle.expenses.ExpenseProfile;

import expense.ExpenseItem;
import expense.ExpenseModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Silences the lint check for ignored subscribe() results; each call's Disposable is discarded.
 */
@SuppressLint("CheckResult")
public final class ExpenseViewModel extends ViewModel {

    /**
     * Empty companion; the constructor taking a DefaultConstructorMarker just delegates to the
     * private one, and this field passes null.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Read once per ViewModel instance; every endpoint appends "fscmRestApi/..." directly to it,
     * so it is expected to end with '/'.
     */
    private final String baseUrl = ExpenseUrls.INSTANCE.baseUrl();

    /**
     * Detaches an expense from its report by PATCHing ExpenseReportId to JSON null on
     * expenses/{expenseId}; publishes the raw response string, or null on failure.
     */
    public final LiveData<String> unlinkExpense(@NonNull String expenseId) {
        final MutableLiveData<String> responseData = new MutableLiveData<>();

        String url = baseUrl + "fscmRestApi/resources/latest/expenses";
        String baseDetailUrl = url + "/" + expenseId;
        String json;
        try {
            JSONObject payload = new JSONObject();
            // JSONObject.NULL rather than Java null, because org.json's put with a null value
            // removes the key, while NULL serializes as a literal null.
            payload.put("ExpenseReportId", JSONObject.NULL);
            json = payload.toString();

        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }

        // Body construction failed; the LiveData is handed back without ever being set, so
        // observers get no callback rather than null.
        if (json == null) {
            return responseData;
        }

        // subscribeOn io keeps the network call off the main thread; observeOn mainThread is
        // required because the callbacks use setValue, which LiveData only allows on the main
        // thread.
        NetworkUtils.patchReportIdAsync(baseDetailUrl, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> postRawResponse(responseData, response),
                        throwable -> postRawError(responseData, throwable));
        return responseData;
    }

    private static void postRawResponse(@NotNull MutableLiveData<String> responseData, String response) {
        responseData.setValue(response);
    }

    /**
     * Publishing null after logging is how every request in this class signals failure to its
     * observer.
     */
    private static void postRawError(@NotNull MutableLiveData<String> responseData, Throwable throwable) {
        throwable.printStackTrace();
        responseData.setValue(null);
    }

    /**
     * GETs expenses/{expenseId}/child/expenseErrors and publishes one ServerError for each entry
     * in the response's items array.
     */
    public final LiveData<ServerError> fetchExpenseErrors(long expenseId) {
        final MutableLiveData<ServerError> responseData = new MutableLiveData<>();

        String url = baseUrl + "fscmRestApi/resources/latest/expenses/" + expenseId + "/child/expenseErrors";
        NetworkUtils.fetchStringAsync(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> postExpenseItems(responseData, response),
                        throwable -> postExpenseItemsError(responseData, throwable));
        return responseData;
    }

    /**
     * setValue runs once per item, so active observers see each error in turn and the LiveData
     * keeps the last one. For example, three items give three emissions and a final value built
     * from items[2]. An absent or empty array publishes nothing. Any parse exception publishes
     * null, even after some items were already emitted.
     */
    private static void postExpenseItems(@NotNull MutableLiveData<ServerError> status, String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            JSONArray items = responseJson.optJSONArray("items");
            // optJSONArray returns null when "items" is missing, which gives a count of 0 and
            // skips the loop.
            int count = items != null ? items.length() : 0;
            for (int i = 0; i < count; i++) {
                JSONObject item = items.getJSONObject(i);
                status.setValue(new ServerError(item));
            }
        } catch (Exception e) {
            status.setValue(null);
        }
    }

    private static void postExpenseItemsError(@NotNull MutableLiveData<ServerError> status, Throwable throwable) {
        throwable.printStackTrace();
        status.setValue(null);
    }

    /**
     * Lists expenses with no report (ExpenseReportId is null) and ValidationStatus=C, limited to
     * the current user's PersonId when a profile exists; publishes the parsed items or null.
     */
    public final LiveData<List<ExpenseItem>> fetchUnmatchedExpenses() {
        final MutableLiveData<List<ExpenseItem>> responseData = new MutableLiveData<>();

        String url = baseUrl + "fscmRestApi/resources/latest/";
        String expensesQuery;
        ExpenseProfile userProfile = ExpenseProfile.getCurrent();
        if (userProfile != null) {
            expensesQuery = "expenses" + "?q=ExpenseReportId is null;ValidationStatus=C;PersonId=" + userProfile.getEmployeeId();

        } else {
            // Without a profile the PersonId condition is left out, so the query is not narrowed
            // to one person.
            expensesQuery = "expenses" + "?q=ExpenseReportId is null;ValidationStatus=C";
        }
        // Conditions inside q are separated by ';' and only the first page is requested (offset 0,
        // limit 30). For example, employee id 42 gives "...expenses?q=ExpenseReportId is
        // null;ValidationStatus=C;PersonId=42&expand=matchedExpenses&...&limit=30".
        String fullUrl = url + expensesQuery + "&expand=matchedExpenses&expand=matchedExpenses&onlyData=true&offset=0&limit=30";

        NetworkUtils.fetchRawAsync(fullUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> postExpenseList(responseData, response),
                        throwable -> postExpenseListError(responseData, throwable));
        return responseData;
    }

    /**
     * Gson maps the body onto ExpenseModel and its items list is published; a null response
     * publishes null.
     */
    private static void postExpenseList(@NotNull MutableLiveData<List<ExpenseItem>> responseData, String response) {
        if (response != null) {
            ExpenseModel list = new Gson().fromJson(response, ExpenseModel.class);
            responseData.setValue(list.getItems());
            return;
        }
        responseData.setValue(null);
    }

    private static void postExpenseListError(@NotNull MutableLiveData<List<ExpenseItem>> responseData, Throwable throwable) {
        throwable.printStackTrace();
        responseData.setValue(null);
    }

    /**
     * GETs one report with Expense, Attachments, ExpenseReportDff and expenseNotes expanded
     * inline, parsed by Gson into ExpenseReport; null on failure or a null response.
     */
    public final LiveData<ExpenseReport> fetchExpenseReport(long expenseReportId) {
        final MutableLiveData<ExpenseReport> responseData = new MutableLiveData<>();
        String url = baseUrl + "fscmRestApi/resources/latest/expenseReports/" + expenseReportId;
        String expandedUrl = url + "?expand=Expense,Attachments,ExpenseReportDff,expenseNotes&onlyData=true";
        NetworkUtils.fetchGetAsync(expandedUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> postExpenseReport(responseData, response),
                        throwable -> postExpenseReportError(responseData, throwable));
        return responseData;
    }

    private static void postExpenseReport(@NotNull MutableLiveData<ExpenseReport> responseData, String response) {
        if (response != null) {
            ExpenseReport expenseReport = new Gson().fromJson(response, ExpenseReport.class);
            responseData.setValue(expenseReport);
            return;
        }
        responseData.setValue(null);
    }

    private static void postExpenseReportError(@NotNull MutableLiveData<ExpenseReport> responseData, Throwable throwable) {
        throwable.printStackTrace();
        responseData.setValue(null);
    }

    /**
     * Runs the processWFAction action on expenseReports/{reportId} with an INFO_SUBMIT action and
     * the fixed comment text "Comment"; publishes the raw response or null.
     */
    public final LiveData<String> submitExpenseReport(long reportId) {
        final MutableLiveData<String> responseData = new MutableLiveData<>();

        String url = baseUrl + "fscmRestApi/resources/latest/expenseReports";
        String baseDetailUrl = url + "/" + reportId;
        String body;
        try {
            JSONObject payload = new JSONObject();
            payload.put("name", "processWFAction");

            JSONObject action = new JSONObject();
            action.put("action", "INFO_SUBMIT");
            JSONObject comments = new JSONObject();
            comments.put("comments", "Comment");
            // Parameters form an array of single-key objects, action first and then comments,
            // giving
            // {"name":"processWFAction","parameters":[{"action":"INFO_SUBMIT"},{"comments":"Comment"}]}.
            JSONArray parameters = new JSONArray();
            parameters.put(action);
            parameters.put(comments);
            payload.put("parameters", parameters);

            body = payload.toString();
        } catch (Exception e) {
            e.printStackTrace();
            body = null;
        }

        if (body == null) {
            return responseData;
        }

        NetworkUtils.performActionAsync(baseDetailUrl, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> postSubmitResponse(responseData, response),
                        throwable -> postSubmitError(responseData, throwable));
        return responseData;
    }

    /**
     * The body is passed through unparsed, so callers interpret the response string themselves.
     */
    private static void postSubmitResponse(@NotNull MutableLiveData<String> responseData, String response) {
        responseData.setValue(response);
    }

    private static void postSubmitError(@NotNull MutableLiveData<String> responseData, Throwable throwable) {
        throwable.printStackTrace();
        responseData.setValue(null);
    }

    /**
     * GETs expenses/{expenseId} and publishes it parsed by Gson as an ExpenseItem, or null on
     * failure or a null response.
     */
    public final LiveData<ExpenseItem> fetchExpense(long expenseId) {
        final MutableLiveData<ExpenseItem> responseData = new MutableLiveData<>();
        String url = baseUrl + "fscmRestApi/resources/latest/expenses/" + expenseId;
        NetworkUtils.fetchRawAsync(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> postExpense(responseData, response),
                        throwable -> postExpenseError(responseData, throwable));
        return responseData;
    }

    private static void postExpense(@NotNull MutableLiveData<ExpenseItem> responseData, String response) {
        if (response != null) {
            ExpenseItem expenseItem = new Gson().fromJson(response, ExpenseItem.class);
            responseData.setValue(expenseItem);
            return;
        }
        responseData.setValue(null);
    }

    private static void postExpenseError(@NotNull MutableLiveData<ExpenseItem> responseData, Throwable throwable) {
        throwable.printStackTrace();
        responseData.setValue(null);
    }

    /**
     * Same processWFAction request as submit, but with a single WITHDRAW parameter and no
     * comments.
     */
    public final LiveData<String> withdrawExpenseReport(long reportId) {
        final MutableLiveData<String> responseData = new MutableLiveData<>();
        String url = baseUrl + "fscmRestApi/resources/latest/expenseReports";
        String baseDetailUrl = url + "/" + reportId;
        String body;
        try {
            JSONObject payload = new JSONObject();
            payload.put("name", "processWFAction");

            JSONObject action = new JSONObject();
            action.put("action", "WITHDRAW");
            JSONArray parameters = new JSONArray();
            parameters.put(action);
            // Putting "name" again overwrites it with the same value, so the payload still holds
            // one name key.
            payload.put("name", "processWFAction");
            payload.put("parameters", parameters);

            body = payload.toString();
        } catch (Exception e) {
            e.printStackTrace();
            body = null;
        }

        if (body == null) {
            return responseData;
        }

        NetworkUtils.performActionAsync(baseDetailUrl, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> postWithdrawResponse(responseData, response),
                        throwable -> postWithdrawError(responseData, throwable));
        return responseData;
    }

    private static void postWithdrawResponse(@NotNull MutableLiveData<String> responseData, String response) {
        responseData.setValue(response);
    }

    private static void postWithdrawError(@NotNull MutableLiveData<String> responseData, Throwable throwable) {
        throwable.printStackTrace();
        responseData.setValue(null);
    }

    /**
     * Withdraws by the id from the fully qualified ExpenseReport parameter type, not the imported
     * app.expense.report one; a null report returns a LiveData that is never set.
     */
    public final LiveData<String> withdrawExpenseReportFor(@Nullable com.oracle.expenses.ExpenseReport expenseReport) {
        final MutableLiveData<String> responseData = new MutableLiveData<>();
        if (expenseReport == null) {
            return responseData;
        }
        // The id is read before any network work, and the rest of the method matches
        // withdrawExpenseReport(long).
        long reportId = expenseReport.getExpenseReportId();
        String url = baseUrl + "fscmRestApi/resources/latest/expenseReports";
        String baseDetailUrl = url + "/" + reportId;
        String body;
        try {
            JSONObject payload = new JSONObject();
            payload.put("name", "processWFAction");

            JSONObject action = new JSONObject();
            action.put("action", "WITHDRAW");
            JSONArray parameters = new JSONArray();
            parameters.put(action);
            payload.put("name", "processWFAction");
            payload.put("parameters", parameters);

            body = payload.toString();
        } catch (Exception e) {
            e.printStackTrace();
            body = null;
        }

        if (body == null) {
            return responseData;
        }

        NetworkUtils.performActionAsync(baseDetailUrl, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> postWithdrawByExpenseResponse(responseData, response),
                        throwable -> postWithdrawByExpenseError(responseData, throwable)
                );
        return responseData;
    }

    private static void postWithdrawByExpenseResponse(@NotNull MutableLiveData<String> responseData, String response) {
        responseData.setValue(response);
    }

    private static void postWithdrawByExpenseError(@NotNull MutableLiveData<String> responseData, Throwable throwable) {
        throwable.printStackTrace();
        responseData.setValue(null);
    }

    /**
     * POSTs a receipt to expenseReports/{reportId}/child/Attachments with DatatypeCode FILE,
     * CategoryName RECEIPTS, the file name and Base64 file contents. Publishes the Attachment
     * emitted by postForObjectAsync, or null on failure.
     */
    public final LiveData<Attachment> uploadAttachment(@NonNull String reportId, @NonNull String filePath, @NonNull String fileName) {
        final MutableLiveData<Attachment> responseData = new MutableLiveData<>();

        // Encoding runs synchronously on the caller's thread, before the io-scheduled request. The
        // full Base64 text is then held in the JSON body string.
        String encodedFile = ExpenseUtils.encodeFileToBase64(filePath);

        String url = baseUrl + "fscmRestApi/resources/latest/expenseReports";
        String detailUrl = url + "/" + reportId;
        String itemUrl = detailUrl + "/child/Attachments";

        String json;

        try {
            JSONObject payload = new JSONObject();
            payload.put("DatatypeCode", "FILE");
            payload.put("CategoryName", "RECEIPTS");
            // If encodeFileToBase64 returns null, org.json's put removes FileContents instead of
            // throwing, so the request is sent without file contents.
            payload.put("FileContents", encodedFile);
            payload.put("FileName", fileName);

            json = payload.toString();
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }

        if (json == null) {
            return responseData;
        }

        NetworkUtils.postForObjectAsync(itemUrl, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> postAttachmentResponse(responseData, response),
                        throwable -> postAttachmentError(responseData, throwable));
        return responseData;
    }

    private static void postAttachmentResponse(@NotNull MutableLiveData<Attachment> responseData, Attachment response) {
        responseData.setValue(response);
    }

    private static void postAttachmentError(@NotNull MutableLiveData<Attachment> responseData, Throwable throwable) {
        throwable.printStackTrace();
        responseData.setValue(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
