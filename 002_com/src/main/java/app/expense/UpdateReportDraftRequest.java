/*
 * Sends an authenticated PATCH, passed as Volley method code 7, with a JSON body and a JSON reply.
 * ExpenseReportService uses it to save a draft report's fields with no submit afterwards.
 */
package app.expense;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import app.expenses.network.NetworkUtils;

import org.json.JSONObject;

public final class UpdateReportDraftRequest extends JsonObjectRequest {

    UpdateReportDraftRequest(String url, JSONObject request,
                        Response.Listener<JSONObject> success, Response.ErrorListener error) {
        super(7, url, request, success, error);
    }

    /**
     * Rebuilt on each call, so the Authorization value is current at send time.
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
