/*
 * Drives the expense-report REST calls through one Volley queue: it creates a report, moves
 * expenses into it, patches its fields and submits it, and it also fetches raw URLs and attachment
 * lists. The report flows chain asynchronously. saveExpenses runs its per-expense patches on an
 * RxJava io thread, then returns to the main thread to queue the next Volley request, and each
 * listener starts the step after it. The report methods never use a failure callback. An error
 * ends the chain by passing a CreateReportRequest, with its server error set, to the success
 * callback.
 */
package app.expense;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

import com.google.gson.Gson;

import app.expenses.network.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.expense.report.AttachmentList;
import app.expense.report.CreateReportRequest;
import app.expense.report.ReSubmissionStatus;
import app.expense.report.ServerError;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.urls.ExpenseUrls;

import io.reactivex.Observable;

/**
 * The Disposables returned by subscribe are not kept, so the chains started here run to the end
 * and this class cannot cancel them.
 */
@SuppressLint("CheckResult")
public final class ExpenseReportService {

    private final RequestQueue requestQueue;
    private final String baseUrl;
    /**
     * Shared by the report requests and fetchString; the attachment and draft requests keep the
     * retry policy each Volley request has by default.
     */
    private final RetryPolicy retryPolicy;
    /**
     * 10 * 60 * 1000 = 600,000 ms, ten minutes for each attempt.
     */
    private final int timeoutMs = 10 * 60 * 1000;

    public ExpenseReportService(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        retryPolicy = new DefaultRetryPolicy(
                timeoutMs,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        );
        // No separator is added, so baseUrl() must end with a slash; for report 15 the URL then
        // ends in fscmRestApi/resources/latest/expenseReports/15.
        baseUrl = ExpenseUrls.INSTANCE.baseUrl() + "fscmRestApi/resources/latest/";
    }

    /**
     * With an empty list the per-expense patches are skipped. Otherwise the result of saveExpenses
     * is ignored: both its success and its error path go on to updateReport, so one failed patch
     * does not stop the update and submit.
     */
    public void saveReport(long expenseReportId, JSONObject requestJson, ArrayList<Long> expenses,
                           SuccessCallback<? super CreateReportRequest> success) {
        if (expenses.isEmpty()) {
            updateReport(requestJson, expenseReportId, success);
        } else {
            // The patches run on an io thread, and the next request is queued from the main
            // thread.
            saveExpenses(expenseReportId, expenses)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> updateReport(requestJson, expenseReportId, success),
                            throwable -> updateReport(requestJson, expenseReportId, success)
                    );
        }
    }

    /**
     * Called after createReport to PATCH {"SubmitReport":"Y"} onto the new report. On success the
     * server's reply replaces the report. On failure the original report, which still has its id,
     * is returned with the error attached.
     */
    private void markReportSubmitted(CreateReportRequest report, SuccessCallback<? super CreateReportRequest> success) throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("SubmitReport", "Y");
        String url = baseUrl + "expenseReports/" + report.getExpenseReportId();

        // SubmitReportRequest passes method code 7, which is Volley's PATCH.
        Request<?> request = new SubmitReportRequest(
                url,
                requestJson,
                response -> {
                    CreateReportRequest finalReport = new Gson().fromJson(response.toString(), CreateReportRequest.class);
                    success.accept(finalReport);
                },
                error -> {
                    report.setServerError(toServerError(error));
                    success.accept(report);
                }
        );

        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * The second step of saveReport: it PATCHes the caller's JSON onto the report, then hands the
     * parsed reply to submitReport. The callback fires only after the submit finishes, or directly
     * from here on an error.
     */
    private void updateReport(JSONObject requestJson, long expenseReportId, SuccessCallback<? super CreateReportRequest> success) {
        String url = baseUrl + "expenseReports/" + expenseReportId;

        Request<?> request = new UpdateReportRequest(
                url,
                requestJson,
                response -> {
                    CreateReportRequest createReportRequest = new Gson().fromJson(response.toString(), CreateReportRequest.class);
                    submitReport(createReportRequest, success);
                },
                error -> {
                    // report with default values that only carries the server error
                    CreateReportRequest report = new CreateReportRequest();
                    report.setServerError(toServerError(error));

                    success.accept(report);
                }
        );

        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * POSTs to the report's action/submit endpoint. The reply is parsed as a ReSubmissionStatus
     * and stored on the report from updateReport, and that same report object reaches the callback
     * whether the submit succeeds or fails.
     */
    private void submitReport(CreateReportRequest report, SuccessCallback<? super CreateReportRequest> success) {
        String url = baseUrl + "expenseReports/" + report.getExpenseReportId() + "/action/submit";

        Request<?> request = new AuthActionRequest(
                url,
                reSubmitResponse -> {
                    ReSubmissionStatus reSubmissionStatus = new Gson().fromJson(reSubmitResponse, ReSubmissionStatus.class);
                    report.setReSubmissionStatus(reSubmissionStatus);
                    success.accept(report);
                },
                error -> {
                    report.setServerError(toServerError(error));
                    success.accept(report);
                }
        );

        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Uses the HTTP status and the UTF-8 body of the failed response. When there is no response,
     * as with a timeout or a lost connection, networkResponse is null and the access throws. The
     * catch then falls through to the fixed 400 error below.
     */
    private ServerError toServerError(VolleyError error) {
        try {
            String msg = new String(error.networkResponse.data, Charset.forName("utf-8"));
            int code = error.networkResponse.statusCode;
            return new ServerError(code, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ServerError(400, "Something went wrong, Please try again.");
    }

    /**
     * Forwards to fetchString; the URL is used exactly as given and is not joined to baseUrl.
     */
    public void fetchUrl(String requestUrl, SuccessCallback<? super String> success, FailureCallback<? super ServerError> failure) {
        fetchString(requestUrl, success, failure);
    }

    /**
     * Unlike the report flows, errors here go to the failure callback after toServerError converts
     * them.
     */
    private void fetchString(String url, SuccessCallback<? super String> success, FailureCallback<? super ServerError> failure) {
        Request<?> request = new AuthStringRequest(
                url,
                response -> success.accept(response),
                error -> failure.accept(toServerError(error))
        );

        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * For expenseId 42 the URL is baseUrl + "expenses/42/child/Attachments". No retry policy is
     * set, so the request keeps Volley's default rather than the ten-minute one.
     */
    public void fetchExpenseAttachments(long expenseId, SuccessCallback<? super AttachmentList> success, FailureCallback<? super ServerError> failure) {
        Ref.ObjectRef<String> urlRef = new Ref.ObjectRef<>();
        urlRef.element = baseUrl + "expenses/" + expenseId;
        urlRef.element = urlRef.element + "/child/Attachments";

        Request<?> request = new ExpenseAttachmentsRequest(
                urlRef,
                response -> {
                    AttachmentList attachment = new Gson().fromJson(
                            response,
                            AttachmentList.class
                    );
                    success.accept(attachment);
                },
                error -> failure.accept(toServerError(error))
        );

        requestQueue.add(request);
    }

    /**
     * Same as fetchExpenseAttachments but under expenseReports; reportId 7 gives
     * expenseReports/7/child/Attachments.
     */
    public void fetchReportAttachments(long reportId, SuccessCallback<? super AttachmentList> success, FailureCallback<? super ServerError> failure) {
        Ref.ObjectRef<String> urlRef = new Ref.ObjectRef<>();
        urlRef.element = baseUrl + "expenseReports/" + reportId;
        urlRef.element = urlRef.element + "/child/Attachments";

        Request<?> request = new ReportAttachmentsRequest(
                urlRef,
                response -> {
                    AttachmentList attachment = new Gson().fromJson(
                            response,
                            AttachmentList.class
                    );
                    success.accept(attachment);
                },
                error -> failure.accept(toServerError(error))
        );

        requestQueue.add(request);
    }

    // moves every expense into the given report, one request per expense
    private Observable<Boolean> saveExpenses(long expenseId, ArrayList<Long> allExpenses) {
        // The body runs when subscribed, on the subscribeOn scheduler. The first argument is
        // written as ExpenseReportId into a single body that is reused for every expense id. If
        // put or a patch throws, RxJava's create turns the exception into onError, and the callers
        // continue on that path too.
        return Observable.create(emitter -> {
            // If the subscriber has already disposed, no patch is sent and nothing is emitted.
            if (!emitter.isDisposed()) {
                JSONObject requestJson = new JSONObject();
                requestJson.put("ExpenseReportId", expenseId);

                for (long id : allExpenses) {
                    String url = baseUrl + "expenses/" + id;
                    NetworkUtils.performPatch(url, requestJson.toString());
                }

                // A single true is emitted even for an empty list, so the caller's next step still
                // runs.
                emitter.onNext(true);
                emitter.onComplete();
            }
        });
    }

    /**
     * Follows the same steps as saveReport but ends in updateReportDraft, so the report's fields
     * are patched without a submit.
     */
    public void saveReportDraft(long expenseId, JSONObject requestJson, ArrayList<Long> allExpenses,
                                SuccessCallback<? super CreateReportRequest> success) {
        if (allExpenses.isEmpty()) {
            updateReportDraft(requestJson, expenseId, success);
        } else {
            saveExpenses(expenseId, allExpenses)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> updateReportDraft(requestJson, expenseId, success),
                            throwable -> updateReportDraft(requestJson, expenseId, success)
                    );
        }
    }

    /**
     * The parsed reply goes straight to the callback with no submit step. No retry policy is set,
     * so Volley's default applies.
     */
    private void updateReportDraft(JSONObject requestJson, long expenseReportId, SuccessCallback<? super CreateReportRequest> success) {
        String url = baseUrl + "expenseReports/" + expenseReportId;
        Request<?> request = new UpdateReportDraftRequest(
                url,
                requestJson,
                response -> success.accept(
                        new Gson().fromJson(response.toString(), CreateReportRequest.class)
                ),
                error -> {
                    CreateReportRequest report = new CreateReportRequest();
                    report.setServerError(toServerError(error));

                    success.accept(report);
                }
        );

        requestQueue.add(request);
    }

    /**
     * POSTs a new report, then moves allExpenses into it using the id from the reply, and finally
     * marks it submitted. An empty list still reaches markReportSubmitted, because saveExpenses
     * emits true anyway. If the creation fails, the callback gets an empty report carrying the
     * error, and no expense is touched.
     */
    public void createReport(JSONObject reportRequest, ArrayList<Long> allExpenses,
                             SuccessCallback<? super CreateReportRequest> success) {
        String url = baseUrl + "expenseReports";

        Request<?> request = new AuthJsonRequest(
                url,
                reportRequest,
                response -> {
                    CreateReportRequest createReportRequest = new Gson().fromJson(
                            response.toString(),
                            CreateReportRequest.class
                    );

                    // The patches have to wait for the POST reply, because the new report's id
                    // only exists once the server returns it.
                    saveExpenses(
                            createReportRequest.getExpenseReportId(),
                            allExpenses
                    )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    upload -> markReportSubmitted(createReportRequest, success),
                                    throwable -> markReportSubmitted(createReportRequest, success)
                            );
                },
                error -> {
                    CreateReportRequest report = new CreateReportRequest();
                    report.setServerError(toServerError(error));

                    success.accept(report);
                }
        );

        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }
}
