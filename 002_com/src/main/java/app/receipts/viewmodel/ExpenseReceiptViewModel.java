/*
 * Builds LiveData results for three expense server calls: creating an expense with a
 * base64-encoded receipt image, loading an expense from a scanned receipt id, and fetching an
 * expense's error entries. Each public method returns a new MutableLiveData at once and starts an
 * RxJava request. The request runs on the io scheduler, and a private success or error handler
 * posts the parsed outcome on the main thread. A failed request or a parse exception posts null,
 * so observers treat null as the failure signal.
 */
package app.receipts.viewmodel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.attachments.AttachmentUtils;
import app.attrs.ServerError;
import app.urls.ExpenseUrls;
import app.expenses.network.NetworkUtils;

import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseUtils;

import expense.ExpenseItem;

import java.util.Date;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseReceiptViewModel extends ViewModel {
    /**
     * Any Gson exception is swallowed and posts null, so the observer receives exactly one value
     * whichever way parsing goes.
     */
    private static void parseCreateResult(MutableLiveData<ExpenseItem> mutableLiveData, String result) throws Exception {
        try {
            Gson gson = new Gson();
            ExpenseItem expenseItem = (ExpenseItem) gson.fromJson(result, ExpenseItem.class);
            mutableLiveData.setValue(expenseItem);
        } catch (Exception e) {
            mutableLiveData.setValue(null);
        }
    }

    /**
     * The network error path logs the stack trace and posts the same null the parser uses for an
     * unreadable body.
     */
    private static void onCreateError(MutableLiveData<ExpenseItem> mutableLiveData, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        mutableLiveData.setValue(null);
    }

    /**
     * A null or empty body skips Gson, and a parse exception is only logged; in both cases
     * expenseItem keeps its initial null, which is then posted.
     */
    private static void parseLoadResult(MutableLiveData<ExpenseItem> mutableLiveData, String result) throws Exception {
        ExpenseItem expenseItem = null;
        try {
            if (result != null && !result.isEmpty()) {
                Gson gson = new Gson();
                expenseItem = gson.fromJson(result, ExpenseItem.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mutableLiveData.setValue(expenseItem);
    }

    private static void onLoadError(MutableLiveData<ExpenseItem> mutableLiveData, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        mutableLiveData.setValue(null);
    }

    // Post each server-side expense error found in the "items" array of the JSON response.
    private static void parseErrorItems(MutableLiveData<ServerError> mutableLiveData, String result) throws Exception {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray items = response.optJSONArray("items");
            // A response without an "items" array gives a count of zero, so nothing is posted and
            // the LiveData stays unset rather than null. Two items would post two values in order,
            // and an inactive observer would see only the last.
            int count = (items != null) ? items.length() : 0;
            for (int i = 0; i < count; i++) {
                JSONObject object = items.getJSONObject(i);
                ServerError error = new ServerError(object);
                mutableLiveData.setValue(error);
            }
        } catch (Exception e) {
            // Malformed JSON lands here and posts null; any items posted before the failure stay
            // delivered.
            mutableLiveData.setValue(null);
        }
    }

    private static void onErrorItemsError(MutableLiveData<ServerError> mutableLiveData, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        mutableLiveData.setValue(null);
    }

    // Create an expense on the server with the receipt image attached.
    @SuppressLint("CheckResult")
    public LiveData<ExpenseItem> createExpenseWithReceipt(ExpenseProfile expenseProfile, String filePath) {
        // Each call gets its own LiveData, which is returned before the request completes.
        MutableLiveData<ExpenseItem> mutableLiveData = new MutableLiveData<>();

        // Collect the expense metadata and encode the image that will be sent as an attachment.
        long orgId = expenseProfile.getOrgId();
        long personId = expenseProfile.getEmployeeId();
        long templateId = expenseProfile.getExpenseTemplateId();
        String reimbursementCurrencyCode = expenseProfile.getReimburseCurrencyCode();
        String startDate = ExpenseUtils.formatDate(new Date(), "yyyy-MM-dd");

        // The image file is read and base64-encoded here, synchronously on the calling thread,
        // before any scheduler switch.
        String fileName = AttachmentUtils.buildTimestampName() + ".jpg";
        String fileContents = app.expense.db.ExpenseUtils.encodeFileToBase64(filePath);

        // Wrap the image data in an attachment object inside the expense request.
        JSONObject form = new JSONObject();
        try {
            JSONObject attachments = new JSONObject();
            attachments.put("FileName", fileName);
            attachments.put("FileContents", fileContents);
            attachments.put("DatatypeCode", "FILE");
            attachments.put("CategoryName", "RECEIPTS");

            JSONArray array = new JSONArray();
            array.put(attachments);

            form.put("ExpenseCreationMethodCode", "ANDROID");
            form.put("OrgId", orgId);
            form.put("PersonId", personId);
            form.put("ExpenseTemplateId", templateId);
            form.put("ReimbursementCurrencyCode", reimbursementCurrencyCode);
            form.put("StartDate", startDate);
            form.put("Attachments", array);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so it reaches the caller as a crash instead
            // of a null on the LiveData.
            throw new RuntimeException(e);
        }

        // observeOn moves both callbacks to the main thread, which setValue requires; posting from
        // the io thread would throw.
        NetworkUtils.createExpenseAsync(form.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(t -> parseCreateResult(mutableLiveData, t), v -> onCreateError(mutableLiveData, v));
        return mutableLiveData;
    }

    /**
     * The Disposable returned by subscribe is discarded, and this annotation silences the lint
     * check that reports it.
     */
    @SuppressLint("CheckResult")
    public LiveData<ExpenseItem> loadExpense(ExpenseProfile expenseProfile, String scanReceiptId) {
        MutableLiveData<ExpenseItem> mutableLiveData = new MutableLiveData<>();
        NetworkUtils.createExpenseFromImageAsync(expenseProfile, scanReceiptId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(t -> parseLoadResult(mutableLiveData, t), v -> onLoadError(mutableLiveData, v));
        return mutableLiveData;
    }

    // Load the expense's errors of type Error, at most one.
    @SuppressLint("CheckResult")
    public LiveData<ServerError> loadExpenseErrors(long expenseId) {
        MutableLiveData<ServerError> mutableLiveData = new MutableLiveData<>();
        String baseUrl = ExpenseUrls.INSTANCE.baseUrl();
        // With expenseId 42 the path ends in expenses/42/child/expenseErrors, and limit=1 means at
        // most one ServerError is posted.
        String url = baseUrl + "fscmRestApi/resources/latest/expenses/"
                + expenseId + "/child/expenseErrors?q=Type=Error&onlyData=true&limit=1";
        NetworkUtils.fetchStringAsync(url)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(v -> parseErrorItems(mutableLiveData, v), v -> onErrorItemsError(mutableLiveData, v));
        return mutableLiveData;
    }
}
