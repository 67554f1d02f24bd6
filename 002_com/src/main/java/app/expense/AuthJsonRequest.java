/*
 * Sends an authenticated POST with a JSONObject body and parses the reply as a JSONObject.
 * ExpenseReportService uses it to create an expense report, then reads the new report's id from
 * the reply before moving expenses into it.
 */
package app.expense;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import app.expenses.network.NetworkUtils;

import org.json.JSONObject;

public final class AuthJsonRequest extends JsonObjectRequest {

    AuthJsonRequest(String url, JSONObject reportRequest,
                    Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener
    ) {
        super(Request.Method.POST, url, reportRequest, successListener, errorListener);
    }

    /**
     * The headers are rebuilt on each call, so the auth value is read from NetworkUtils at send
     * time, alongside a JSON content type.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        String auth = NetworkUtils.buildAuthHeader();
        headers.put("Authorization", auth);
        headers.put("Content-Type", "application/json");

        return headers;
    }
}
