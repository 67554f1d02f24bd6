/*
 * Sends an authenticated POST and hands the raw response string to its listener, using an
 * action-specific JSON content type; ExpenseReportService uses it to call a report's submit
 * action.
 */
package app.expense;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import app.expenses.network.NetworkUtils;

public final class AuthActionRequest extends StringRequest {

    AuthActionRequest(String url, Response.Listener<String> successListener,
                      Response.ErrorListener errorListener
    ) {
        super(Request.Method.POST, url, successListener, errorListener);
    }

    /**
     * A new map is built on every call, so the Authorization value comes from
     * NetworkUtils.buildAuthHeader when Volley sends the request, not when the request object is
     * created.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        String auth = NetworkUtils.buildAuthHeader();
        headers.put("Authorization", auth);
        headers.put("Content-Type", "application/vnd.oracle.adf.action+json");

        return headers;
    }
}
