/*
 * Runs an address search off the main thread and hands the matches to the callback on the main
 * thread. doInBackground builds the search URL from the map base URL, which MapUrlResolver derives
 * from the host URL in AppState. It reads the whole reply only on HTTP 200 and turns each entry of
 * "items" into an Address. onPostExecute then passes that list to the callback given to the
 * constructor. Errors are logged, not thrown, so the callback gets a list unless the task is
 * cancelled.
 */
package search;

import android.os.AsyncTask;

import app.attrs.AppState;
import app.attrs.Logger;
import app.model.Address;
import app.script.MapUrlResolver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Looks up addresses matching the typed text on the map server
 * (GET {@code <map base>elocation/search?q=<text>&limit=<n>}, reply {@code {"items":[{...}]}}) and
 * hands them to the callback. Takes the limit first and the text second.
 */
public class SearchResultListener extends AsyncTask<String, Void, ArrayList<Address>> {

    public interface SearchResultCallback {
        void onSearchResults(ArrayList<Address> locations);
    }

    private final SearchResultCallback callback;

    public SearchResultListener(SearchResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Address> doInBackground(String... params) {
        // Created before the try, so a failure at any step still returns a list: empty, or holding
        // the items parsed before the failure.
        ArrayList<Address> results = new ArrayList<>();
        try {
            String baseUrl = MapUrlResolver.getMapBaseUrl(AppState.getInstance().getHostUrl());
            // The text is form-encoded and each "+" then becomes "%20", so "main st" is sent as
            // q=main%20st. The limit in params[0] is appended as given.
            URL url = new URL(baseUrl + "elocation/search?q=" + URLEncoder.encode(params[1], "UTF-8").replace("+", "%20")
                    + "&limit=" + params[0]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Only connecting is limited to 15 s; reading the reply uses the connection's default
            // timeout.
            connection.setConnectTimeout(15_000);
            // Any other status leaves results empty, and the callback is still called with that
            // empty list.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                // optJSONArray gives null when "items" is missing or not an array; the loop's null
                // check turns that into no results.
                JSONArray items = new JSONObject(body.toString("UTF-8")).optJSONArray("items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    results.add(new Address(items.getJSONObject(i)));
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            Logger.logMessage("SearchResultListener", "doInBackground", "Search failed: " + e);
        }
        return results;
    }

    @Override
    protected void onPostExecute(ArrayList<Address> locations) {
        // AsyncTask calls this on the main thread with the value doInBackground returned.
        callback.onSearchResults(locations);
    }
}
