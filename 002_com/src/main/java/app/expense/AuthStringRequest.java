/*
 * Sends an authenticated GET and hands the raw response body to its listener;
 * ExpenseReportService.fetchUrl uses it for whatever URL the caller gives.
 */
package app.expense;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import app.expenses.network.NetworkUtils;

public final class AuthStringRequest extends StringRequest {

    AuthStringRequest(String url, Response.Listener<String> success, Response.ErrorListener error) {
        super(Request.Method.GET, url, success, error);
    }

    /**
     * Only Authorization is set here, since this GET sends no body that would need a content type.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();

        String auth = NetworkUtils.buildAuthHeader();
        headers.put("Authorization", auth);

        return headers;
    }
}
