/*
 * Turns an OCR result into a create-expense request. When the OCR client reports a result,
 * onResult builds a JSON body from three sources: the profile's org, person and reimbursement
 * currency, the fields recognized on the receipt, and the receipt image as a Base64 attachment. It
 * POSTs that body through NetworkUtils.performPost and forwards the raw response to the shared
 * emitter. onError forwards an empty string instead, so subscribers receive "" when OCR fails. The
 * three fields are set once by the constructor and are read only from the two listener methods.
 */
package app.expenses.network;

import app.attachments.AttachmentUtils;
import app.attrs.Logger;
import app.urls.ExpenseUrls;

import com.oracle.expenses.ExpenseUtils;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseOcrClient;
import com.oracle.expenses.ExpenseProfile;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.ObservableEmitter;

// Creates an expense from the OCR result of a receipt image
class ExpenseOcrCallback implements ExpenseOcrClient.OcrListener {

    final ExpenseProfile profile;
    final String imagePath;
    /**
     * Emitter of the Observable built in NetworkUtils.createExpenseFromImage; this class only ever
     * calls onNext on it, never onComplete or onError.
     */
    final ObservableEmitter callback;

    ExpenseOcrCallback(ExpenseProfile profile, String imagePath, ObservableEmitter callback) {
        this.profile = profile;
        this.imagePath = imagePath;
        this.callback = callback;
    }

    @Override
    public void onResult(Expense expense) {
        // Created before the try so the logging below can print it; it stays local to this call.
        JSONObject request = new JSONObject();
        try {
            long orgId = profile.getOrgId();
            long personId = profile.getEmployeeId();
            profile.getExpenseTemplateId();
            String currCode = profile.getReimburseCurrencyCode();

            // Fallback date: a receipt whose submitted date is null is sent with today's date in
            // yyyy-MM-dd form, e.g. "2024-01-31" style text.
            String startDateSys = ExpenseUtils.formatDate(new Date(), "yyyy-MM-dd");
            String startDate = expense.getSubmittedDate() != null ?
                    ExpenseUtils.formatDate(expense.getSubmittedDate(), "yyyy-MM-dd") : startDateSys;
            // Each call makes a fresh timestamp-based name, and the ".jpg" extension is used
            // whatever the image format is.
            String fileName = AttachmentUtils.buildTimestampName() + ".jpg";
            // Fully qualified because the imported com.* ExpenseUtils already owns the simple name
            // in this file.
            String encodedData = app.expense.db.ExpenseUtils.encodeFileToBase64(imagePath);

            JSONObject attachObj = new JSONObject();
            attachObj.put("FileName", fileName);
            attachObj.put("FileContents", encodedData);
            attachObj.put("DatatypeCode", "FILE");
            attachObj.put("CategoryName", "RECEIPTS");

            JSONArray attachArray = new JSONArray();
            attachArray.put(attachObj);

            request.put("ExpenseCreationMethodCode", "ANDROID");
            request.put("OrgId", orgId);
            request.put("PersonId", personId);
            request.put("ReimbursementCurrencyCode", currCode);
            request.put("StartDate", startDate);
            request.put("Attachments", attachArray);

            // Optional recognized fields are added only when present, so an unrecognized field is
            // left out of the body rather than sent as null.
            if (expense.getMerchantName() != null)
                request.put("MerchantName", expense.getMerchantName());
            if (expense.getExpenseTypeCategoryCode() != null)
                request.put("ExpenseTypeCategoryCode", expense.getExpenseTypeCategoryCode());
            // The scanned amount and currency are sent as both the billed and the receipt ones.
            if (expense.getAmountQ() != 0) {
                // An amount of exactly 0 counts as not recognized, so neither amount key is sent
                // for it.
                request.put("BilledAmount", expense.getAmountQ());
                request.put("ReceiptAmount", expense.getAmountQ());
            }
            if (expense.getCurrencyCode() != null) {
                request.put("BilledCurrencyCode", expense.getCurrencyCode());
                request.put("ReceiptCurrencyCode", expense.getCurrencyCode());
            }
            if (expense.getLocation() != null) {
                request.put("Location", expense.getLocation());
            }

            Logger.logMessage("NetworkUtils", "createExpenseThroughOCR", "request:" + request);
            // Same endpoint that NetworkUtils.createExpense posts to.
            String createURL = ExpenseUrls.INSTANCE.baseUrl() + "fscmRestApi/resources/latest/expenses";

            Logger.logMessage("NetworkUtils", "createExpenseThroughOCR", "requestUrl:" + createURL);
            String response = NetworkUtils.performPost(createURL, request.toString());
            Logger.logMessage("NetworkUtils", "createExpenseThroughOCR", "response:" + response);

            // The POST result is passed on as is, so callback.onNext can receive a failure marker
            // or "".
            callback.onNext(response);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, and callback.onNext is not called for it.
            throw new RuntimeException(e);
        }
    }

    /**
     * Only onNext("") is signalled here; the OCR error code and exception are not passed on.
     */
    @Override
    public void onError(int code, Exception ex) {
        callback.onNext("");
    }
}
