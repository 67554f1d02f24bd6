/*
 * Sends an authenticated GET for one report's attachment list; ExpenseReportService parses the raw
 * string reply into an AttachmentList.
 */
package app.expense;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Ref;

import app.expenses.network.NetworkUtils;

public final class ReportAttachmentsRequest extends StringRequest {

    /**
     * urlRef.element is read once, when the request is built, so assigning it later has no effect
     * on this request.
     */
    ReportAttachmentsRequest(Ref.ObjectRef<String> urlRef,
                              Response.Listener<String> success,
                              Response.ErrorListener failure) {
        super(Request.Method.GET, urlRef.element, success, failure);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();

        String auth = NetworkUtils.buildAuthHeader();
        headers.put("Authorization", auth);

        return headers;
    }
}
