/*
 * Wraps ExpenseReportService calls in LiveData. Each method makes a new MutableLiveData, gives the
 * service callbacks that set its value, and returns it, so every call gets its own result and
 * calls share nothing. The factory in Companion builds the view model around the service its
 * caller supplies.
 */
package app.receipts.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.expense.ExpenseReportService;
import app.expense.report.AttachmentList;
import app.expense.report.CreateReportRequest;

/**
 * Report calls that go through ExpenseReportService: the attachments of a report or an expense,
 * and saving and submitting a report again. Each call answers once, with null on failure.
 */
public class ReportViewModel extends ViewModel {

    private final ExpenseReportService service;

    public ReportViewModel(ExpenseReportService service) {
        this.service = service;
    }

    public LiveData<AttachmentList> getAttachments(long reportId) {
        MutableLiveData<AttachmentList> result = new MutableLiveData<>();
        // The error is dropped and turned into null, so observers must treat a null list as a
        // failed fetch.
        service.fetchReportAttachments(reportId, result::setValue, error -> result.setValue(null));
        return result;
    }

    public LiveData<AttachmentList> getExpenseAttachments(long expenseId) {
        MutableLiveData<AttachmentList> result = new MutableLiveData<>();
        service.fetchExpenseAttachments(expenseId, result::setValue, error -> result.setValue(null));
        return result;
    }

    /**
     * Writes the header flexfield into the report, moves the given expenses into it and submits
     * it again.
     */
    public LiveData<CreateReportRequest> reSubmitExpenseReport(String reportKey, long reportId,
                                                               JSONObject dff, ArrayList<Long> expenseIds) {
        MutableLiveData<CreateReportRequest> result = new MutableLiveData<>();
        JSONObject request = new JSONObject();
        try {
            // The body carries only the flexfield, wrapped in a one-element array, the shape
            // ExpenseReport reads back through dff.get(0). If put fails, the stack trace is
            // printed and the save still goes ahead with an empty body.
            request.put("ExpenseReportDff", new JSONArray().put(dff));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a result callback is passed, so the LiveData gets whatever value the service
        // reports, including after a failure.
        service.saveReport(reportId, request, expenseIds, result::setValue);
        return result;
    }

    public static final class Companion {
        private Companion() {
        }

        public static final class ReportViewModelFactory implements ViewModelProvider.Factory {
            private final ExpenseReportService service;

            public ReportViewModelFactory(ExpenseReportService service) {
                this.service = service;
            }

            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // modelClass is not checked; the cast makes a request for any other class fail
                // with ClassCastException at the caller.
                return (T) new ReportViewModel(service);
            }
        }
    }
}
