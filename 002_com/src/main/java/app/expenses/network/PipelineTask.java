/*
 * Fetches one or two URLs through NetworkUtils.performGet off the main thread, then hands the text
 * to whichever callbacks were set. The pair callback, when set, selects the two-URL path.
 */
package app.expenses.network;

import android.os.AsyncTask;

public class PipelineTask extends AsyncTask<String, Void, String> {
    private NetworkUtils.ResultCallback callback;
    private NetworkUtils.PairCallback pairCallback;
    
    @Override
    protected String doInBackground(String... params) {
        if(pairCallback != null) {
            // Both responses travel as one string joined by the marker, which onPostExecute splits
            // apart again.
            return NetworkUtils.performGet(params[0]) + "EXM_PIPELINE_DELIMITER" + NetworkUtils.performGet(params[1]);
        }
        else {
            return NetworkUtils.performGet(params[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Send data back to the registered callbacks
        if(pairCallback != null) {
            // A limit of -1 keeps trailing empty strings: "abcEXM_PIPELINE_DELIMITER" splits into
            // "abc" and "", so results[1] exists even for an empty second response.
            String[] results = result.split("EXM_PIPELINE_DELIMITER", -1);
            pairCallback.onResult(results[0], results[1]);
        }
        // If both callbacks are set, this one gets the joined string, marker included.
        if(callback != null) {
            callback.onResult(result);
        }
    }

    public void setPairCallback(NetworkUtils.PairCallback pairCallback) {
        this.pairCallback = pairCallback;
    }
    public void setCallback(NetworkUtils.ResultCallback callback) {
        this.callback = callback;
    }
}
