/*
 * Holds the app's HTTP calls to the expenses REST service, plus a few Android helpers. performGet,
 * performPost, performPatch, performDelete and performActionPost each open an HttpURLConnection.
 * Every one except performGetWithoutAuth adds the header from buildAuthHeader, and none throws:
 * each reduces the outcome to a string or a boolean. GET gives null on a non-200 status. POST and
 * PATCH give a "WSN_FAILURE" marker made of the URL and status code joined by the delimiter, and
 * checkPipelineError tells such markers apart from real bodies. The *Async methods wrap private
 * workers in Observable.create, and createExpenseReport chains several requests into one create,
 * link and submit sequence.
 */
package app.expenses.network;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.attachments.AttachmentUtils;
import app.attrs.Logger;
import app.attrs.AppState;
import app.attrs.DffUtils;
import constants.AppConstants;
import app.expense.db.DbWorker;
import app.expense.db.DffSettings;
import app.expense.db.ExpenseUtils;
import dff.DffContext;
import app.expense.db2.JsonRecordMapper;
import app.currency.CurrencyRate;
import app.expense.report.Attachment;
import app.rules.ExpenseFieldRules;
import app.urls.ExpenseUrls;

import com.oracle.expenses.DataObject;
import com.oracle.expenses.ExpenseJsonSerializer;
import com.oracle.expenses.ExpenseOcrClient;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseRepository;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class NetworkUtils {

    public interface ResultCallback {
        void onResult(String result);
    }

    public interface PairCallback {
        void onResult(String first, String second);
    }

    /**
     * Uses form encoding, so a space becomes "+" and "/" becomes "%2F"; if UTF-8 were reported
     * unsupported the value would be returned unencoded.
     */
    public static String urlEncode(String value) {
        String encoded = value;

        try
        {
            encoded = URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return encoded;
    }

    /**
     * The request URL with the spaces of its query (e.g. "ExpenseReportId is null") percent-encoded,
     * as HTTP does not allow them raw.
     */
    private static URL toUrl(String requestUrl) throws java.net.MalformedURLException {
        // Only spaces are rewritten; other characters in the URL pass through exactly as given.
        return new URL(requestUrl.replace(" ", "%20"));
    }

    /**
     * Returns true only when the server answers 204 No Content; a 200 or any other status, or any
     * exception from URL parsing, the auth header or the connection, yields false.
     */
    public static boolean performDelete(String requestUrl)
    {
        Logger.logMessage("NetworkUtils", "performDeleteRequest", "Start");
        Logger.logMessage("NetworkUtils", "performDeleteRequest", "URL: "+requestUrl);

        boolean response = false;

        try
        {
            URL url = toUrl(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            String encodedCredentialsPair = buildAuthHeader();
            connection.setRequestProperty("Authorization", encodedCredentialsPair);
            connection.setUseCaches(false);
            connection.setRequestMethod("DELETE");
            connection.connect();
            connection.setInstanceFollowRedirects(false);
            connection.setReadTimeout(600000); // milliseconds -> 10 Minute is set as timeout
            // only a 204 No Content response counts as a successful delete
            int responseCode = connection.getResponseCode();
            Logger.logMessage("NetworkUtils", "performDeleteRequest", "responseCode: "+responseCode);
            if (responseCode == HttpURLConnection.HTTP_NO_CONTENT)
            {
                response = true;
            }
            connection.disconnect();
            Logger.logMessage("NetworkUtils", "performDeleteRequest", "Response: "+response);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.logMessage("NetworkUtils", "performDeleteRequest", "End");
        }

        return response;
    }

    // A wrapper method to hide the get implementation
    public static String performGet(String requestUrl)
    {
        Logger.logMessage("NetworkUtils", "performGETRequest", "Start");
        Logger.logMessage("NetworkUtils", "performGETRequest", "URL: "+requestUrl);

        String response = null;
        StringBuilder output = new StringBuilder();
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        try
        {
            URL url = toUrl(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            // authenticate with the stored credentials or token
            String encodedCredentialsPair = buildAuthHeader();
            connection.setRequestProperty("Authorization", encodedCredentialsPair);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.connect();
            connection.setInstanceFollowRedirects(false);
            connection.setReadTimeout(600000); // milliseconds -> 10 Minute is set as timeout
            int responseCode = connection.getResponseCode();
            Logger.logMessage("NetworkUtils", "performGETRequest", "responseCode: "+responseCode);
            // only a successful response is read; otherwise null is returned
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                // Decoded with the platform default charset, as no charset is passed to
                // InputStreamReader.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                //repeating StringBuilder append method
                String line;
                while ((line = reader.readLine()) != null)
                {
                    output.append(line);
                }

                reader.close();
                response = output.toString();

            }
            connection.disconnect();
            Logger.logMessage("NetworkUtils", "performGETRequest",
                    "Response length: "+(response==null ? "null":response.length()));
            Logger.logMessage("NetworkUtils", "performGETRequest", "Response: "+response);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.logMessage("NetworkUtils", "performGETRequest", "End");
        }
        finally
        {
            // The finally block repeats the close and disconnect so both still happen when an
            // exception interrupts the read; a second close or disconnect has no further effect.
            if (reader != null)
            {
                try { reader.close(); } catch (IOException ignored) { }
            }
            if (connection != null)
            {
                connection.disconnect();
            }
        }

        return response;
    }

    // A wrapper method to hide the get implementation
    public static String performGetWithoutAuth(String requestUrl)
    {
        Logger.logMessage("NetworkUtils", "performGETRequestWithoutAuthToken", "Start");
        Logger.logMessage("NetworkUtils", "performGETRequestWithoutAuthToken", "URL: "+requestUrl);

        String response = null;
        StringBuilder output = new StringBuilder();
        BufferedReader reader;
        try
        {
            URL url = toUrl(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.connect();
            connection.setInstanceFollowRedirects(false);
            connection.setReadTimeout(600000); // milliseconds -> 10 Minute is set as timeout
            int responseCode = connection.getResponseCode();
            Logger.logMessage("NetworkUtils", "performGETRequestWithoutAuthToken", "responseCode: "+responseCode);
            // only a successful response is read; otherwise null is returned
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                //repeating StringBuilder append method
                String line;
                while ((line = reader.readLine()) != null)
                {
                    output.append(line);
                }

                reader.close();
                response = output.toString();

            }
            connection.disconnect();
            Logger.logMessage("NetworkUtils", "performGETRequestWithoutAuthToken",
                    "Response length: "+(response==null ? "null":response.length()));
            Logger.logMessage("NetworkUtils", "performGETRequestWithoutAuthToken", "Response: "+response);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.logMessage("NetworkUtils", "performGETRequestWithoutAuthToken", "End");
        }

        return response;
    }

    // A wrapper method to hide the patch implementation
    public static String performPatch(String requestUrl, String payload)
    {
        String response = "";

        URL url;
        try
        {
            url = toUrl(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PATCH");
            String encodedCredentialsPair = buildAuthHeader();
            connection.setRequestProperty("Authorization", encodedCredentialsPair);
            connection.setRequestProperty("Content-Type", "application/json");

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setReadTimeout(600000); // milliseconds -> 10 Minute is set as timeout

            // Fixed-length mode needs the byte count, not the character count: "é" is one char but
            // two UTF-8 bytes, so sizing from payload.length() would send a wrong Content-Length.
            byte[] payloadBytes = payload.getBytes(StandardCharsets.UTF_8);
            int payloadLen = payloadBytes.length;
            // Must be set before connect, which is why the byte array is built first.
            connection.setFixedLengthStreamingMode(payloadLen);

            connection.connect();

            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(payloadBytes);
            outputStream.flush();
            outputStream.close();

            StringBuilder output = new StringBuilder();
            BufferedReader reader;
            // check the response code, if the response is success then return the response otherwise
            // return a failure marker with the url and the response code
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                //repeating StringBuilder append method
                String line;
                while ((line = reader.readLine()) != null)
                {
                    output.append(line);
                }

                reader.close();
                connection.disconnect();
                return output.toString();
            }
            else
            {
                // The error stream is drained before disconnecting; only the status code ends up
                // in the marker.
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    output.append(line);
                }
                response = "WSN_FAILURE" + "EXM_PIPELINE_DELIMITER" + requestUrl + "EXM_PIPELINE_DELIMITER" + connection.getResponseCode();

                reader.close();
                connection.disconnect();
                return response;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return response;
    }

    // A wrapper method to hide the post implementation
    public static String performPost(String requestUrl, String payload)
    {
        String response = "";

        URL url;
        try
        {
            url = toUrl(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            String encodedCredentialsPair = buildAuthHeader();
            connection.setRequestProperty("Authorization", encodedCredentialsPair);
            connection.setRequestProperty("Content-Type", "application/json");

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setReadTimeout(600000); // milliseconds -> 10 Minute is set as timeout

            byte[] payloadBytes = payload.getBytes(StandardCharsets.UTF_8);
            int payloadLen = payloadBytes.length;
            connection.setFixedLengthStreamingMode(payloadLen);

            connection.connect();

            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(payloadBytes);
            outputStream.flush();
            outputStream.close();

            StringBuilder output = new StringBuilder();
            BufferedReader reader;
            // check the response code, if the response is success then return the response otherwise
            // return a failure marker with the url and the response code
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK
                    || connection.getResponseCode() == HttpURLConnection.HTTP_CREATED)
            {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                //repeating StringBuilder append method
                String line;
                while ((line = reader.readLine()) != null)
                {
                    output.append(line);
                }
                reader.close();
                connection.disconnect();
                return output.toString();
            }
            else
            {
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line);
                }
                response = "WSN_FAILURE" + "EXM_PIPELINE_DELIMITER" + requestUrl + "EXM_PIPELINE_DELIMITER" + connection.getResponseCode();
                reader.close();
                connection.disconnect();
                return response;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Runs a three-step sequence. It POSTs a new report with DFF values and receipt images, then
     * PATCHes each listed expense with the new ExpenseReportId, then PATCHes the report with
     * SubmitReport "Y". It returns "status:reportNumber" taken from the submit response. A failure
     * marker from the create POST or from an expense PATCH is returned unchanged and stops the
     * sequence. Expenses already linked by then stay linked.
     */
    public static String createExpenseReport(JSONObject expenseReportFormData,
                                             JSONObject expenseReportDff) throws Exception {
        JSONObject requestJsonObj = new JSONObject();
        requestJsonObj.put("ReportCreationMethodCode", "ANDROID");
        requestJsonObj.put("Purpose", expenseReportFormData.optString("Purpose"));
        requestJsonObj.put("ExpenseReportDate", expenseReportFormData.optString("SubmittedDate"));
        requestJsonObj.put("ReimbursementCurrencyCode", expenseReportFormData.optString("ReimbursementCurrency"));
        // PaymentMethodCode is sent only while the rules enable payment methods; otherwise the key
        // is absent from the request.
        if(ExpenseFieldRules.isPaymentMethodEnabled()) {
            requestJsonObj.put("PaymentMethodCode", expenseReportFormData.optString("PaymentMethodCode"));
        }
        JSONArray expenseReportDffArr = new JSONArray();
        // The single DFF object is nested as a one-element array under ExpenseReportDff.
        expenseReportDffArr.put(expenseReportDff);
        requestJsonObj.put("ExpenseReportDff", expenseReportDffArr);

        // A missing or JSON-null Attachment key sends no Attachments array at all, while a present
        // but empty one sends an empty array.
        if (expenseReportFormData.has("Attachment") && !expenseReportFormData.isNull("Attachment"))
        {
            JSONArray attachmentsArr = new JSONArray();
            JSONArray imageJsonArr = expenseReportFormData.getJSONArray("Attachment");
            for (int i = 0; i < imageJsonArr.length(); i++)
            {
                JSONObject dataObj = imageJsonArr.getJSONObject(i);
                // Entries without an Image path, or whose file encodes to an empty string, are
                // skipped silently.
                if (dataObj.has("Image") && !dataObj.isNull("Image"))
                {
                    String filePath = dataObj.optString("Image");
                    String encodedData = ExpenseUtils.encodeFileToBase64(filePath);
                    if(!encodedData.isEmpty())
                    {
                        JSONObject fileObj = new JSONObject();
                        fileObj.put("DatatypeCode", "FILE");
                        fileObj.put("CategoryName", "RECEIPTS");
                        fileObj.put("FileContents", encodedData);
                        fileObj.put("FileName", AttachmentUtils.buildTimestampName() + ".png");
                        attachmentsArr.put(fileObj);
                    }
                }
            }

            requestJsonObj.put("Attachments", attachmentsArr);
        }

        String expenseReportUrl = ExpenseUrls.INSTANCE.baseUrl()
                + "fscmRestApi/resources/latest/expenseReports";

        String requestPayload = requestJsonObj.toString();
        String expenseReportResp = performPost(expenseReportUrl, requestPayload);
        // checkPipelineError returns null for a marker, so the marker goes back to the caller as
        // is. An empty "" response passes this check, and the JSON parse on the next line then
        // throws, which leaves through the declared Exception.
        if(checkPipelineError(expenseReportResp)==null)
        {
           return expenseReportResp;
        }
        String expenseReportId = new JSONObject(expenseReportResp).optString("ExpenseReportId");
        JSONObject expenseReportObj = new JSONObject();
        expenseReportObj.put("ExpenseReportId",expenseReportId);

        JSONArray expenseJsonArr =  expenseReportFormData.getJSONArray("Expense");

        try {
            // Expenses are linked in ascending ExpenseRowId order, and a missing id compares as 0.
            // If sorting throws, the assignment never happens and the form-data order is kept.
            expenseJsonArr = ExpenseJsonSerializer.sortJsonArray(expenseJsonArr, (a, b) -> {
                JSONObject one = (JSONObject) a;
                JSONObject two = (JSONObject) b;
                return Long.compare(one.optLong("ExpenseRowId"), two.optLong("ExpenseRowId"));
            });

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        for(int i = 0; i < expenseJsonArr.length(); i++)
        {
            JSONObject expenseObj = expenseJsonArr.getJSONObject(i);
            // getString throws when an entry has no ExpenseId, ending the method with a
            // JSONException after earlier expenses were already linked.
            String expenseId = expenseObj.getString("ExpenseId");
            String expenseUrl =  ExpenseUrls.INSTANCE.baseUrl() + "fscmRestApi/resources/latest/expenses"
                    + "/" + expenseId;
            String expenseResp = performPatch(expenseUrl, expenseReportObj.toString());
            // performPatch returns "" only when an exception occurred, so a synthetic marker with
            // code 9999 is built to report it like an HTTP failure.
            if(expenseResp.isEmpty())
            {
                return "WSN_FAILURE" + "EXM_PIPELINE_DELIMITER" + expenseUrl + "EXM_PIPELINE_DELIMITER" + "9999";
            }
            if(checkPipelineError(expenseResp)==null)
            {
                return expenseResp;
            }
        }

        // Submission targets the report created above, by the id parsed from its create response.
        String submitReportUrl = expenseReportUrl + "/" + expenseReportId;
        JSONObject submitReportObj = new JSONObject();
        submitReportObj.put("SubmitReport", "Y");
        String submittedReportResp = performPatch(submitReportUrl, submitReportObj.toString());
        // A null here means the submit PATCH failed. The report's create response is then
        // returned, so callers get that JSON instead of a "status:number" string.
        submittedReportResp = checkPipelineError(submittedReportResp);
        if(submittedReportResp==null)
        {
            return expenseReportResp;
        }

        JSONObject submittedReportObj = new JSONObject(submittedReportResp);
        String expenseReportNumber = submittedReportObj.optString("ExpenseReportNumber");
        String expenseStatusCode = submittedReportObj.optString("ExpenseStatusCode");
        // Maps the submit status to a number. For example, PEND_MGR_APPROVAL with report number
        // 123 gives "0:123", and REJECTED gives "3:123". Any unlisted code keeps -1, as in
        // "-1:123".
        int status = -1;
        switch (expenseStatusCode)
        {
            case "SAVED":
                status = 1;
                break;
            case "APPROVAL_REQUIRES_RECEIPTS":
            case "PEND_MGR_APPROVAL":
                status = 0;
                break;
            case "REJECTED":
                status = 3;
                break;
        }
        return status+":"+expenseReportNumber;
    }

    /**
     * Returns the input when it has no delimiter, and null when it has one. A JSON body or ""
     * splits into one part and comes back unchanged. A marker splits into three parts and gives
     * null. A null input throws inside the try and also gives null.
     */
    public static String checkPipelineError(String response)
    {
        try
        {
            boolean isSuccess =  response.split("EXM_PIPELINE_DELIMITER").length > 1 ? false:true;
            response = isSuccess ? response : null;
        }
        catch (Exception e)
        {
            response = null;
            e.printStackTrace();
        }
        return  response;
    }

    /**
     * Builds the Authorization value from the first stored profile. Authentication type 2 gives
     * "Bearer " plus the profile password decoded from Base64. Any other type gives HTTP Basic,
     * and so does having no profile, where authType stays -1. Basic uses the AppState user name
     * and password, falling back to the profile's values when they are null or empty.
     */
    public static String buildAuthHeader() {
        String deviceId  = AppState.getInstance().getUserName();
        String currentUser = AppState.getInstance().getPassword();
        ArrayList<DataObject> profiles = ExpenseRepository.getInstance().getProfileAttributes();
        ExpenseProfile profile = null;
        int authType = -1;
        String passId = "";
        // Only the first profile is consulted, even when several are stored.
        if (null!=profiles && !profiles.isEmpty()) {
            profile = (ExpenseProfile) profiles.get(0);
        }

        if (null!=profiles && !profiles.isEmpty()) {
            authType = profile.getAuthenticationType();
            passId = profile.getPassword();
        }

        String encodeValue = null;
        if(authType==2) //token
        {
            // For token profiles the password field holds the token in Base64, so it is decoded
            // before going into the header.
            byte[] decoded = Base64.decode(passId, Base64.DEFAULT);
            String decodedToken = new String(decoded, StandardCharsets.UTF_8);
            encodeValue = "Bearer "+decodedToken;

        }else
        {
            if ((deviceId == null || deviceId.isEmpty()) && profile != null) {
                deviceId = profile.getUserName();
            }
            if ((currentUser == null || currentUser.isEmpty()) && profile != null) {
                // The stored profile password is kept Base64-encoded and is decoded here, matching
                // the token branch.
                currentUser = new String(Base64.decode(profile.getPassword(), Base64.DEFAULT), StandardCharsets.UTF_8);
            }
            String userCredentials = deviceId + ":" + currentUser;
            byte[] plainCredsBytes = userCredentials.getBytes(StandardCharsets.UTF_8);
            // NO_WRAP keeps the value on one line; Base64.DEFAULT would insert line breaks, which
            // are not allowed inside a header value.
            String base64CredsBytes = Base64.encodeToString(plainCredsBytes, Base64.NO_WRAP);
            encodeValue = "Basic " + base64CredsBytes;
        }

        return encodeValue;
    }

    /**
     * Each *Async factory is cold: Observable.create runs its lambda on every subscription, so the
     * request is made once per subscriber, on the subscribing thread or the one set by
     * subscribeOn.
     */
    public static Observable<String> fetchPlainAsync(String projectedUrl) {
        return Observable.create(
                callback ->
                    fetchPlain(projectedUrl, callback));
    }

    public static Observable<CurrencyRate> fetchFirstItemAsync(String nextJobUrl) {
        return Observable.create(
                callback ->
                    fetchFirstItem(nextJobUrl, callback));
    }

    public static Observable<String> fetchStringAsync(String url) {
        return Observable.create(
                callback ->
                        fetchString(url, callback));
    }

    public static Observable<String> fetchGetAsync(String url) {
        return Observable.create(
                callback ->
                        fetchGet(url, callback));
    }

    /**
     * Only the ending is checked and it is case-sensitive. "a/report.pdf" gives "/pdf/", while
     * "a/report.PDF" or "a/photo.png" give "/jpg/".
     */
    public static String getFileTypePath(String filePath) {
        StringBuilder fileTypePath = new StringBuilder();
        if (filePath.endsWith("pdf")) {
            fileTypePath.append("/").append("pdf").append("/");
        } else {
            fileTypePath.append("/").append("jpg").append("/");
        }
        return fileTypePath.toString();
    }

    /**
     * The describe URL is built right away, when this method is called, while the request itself
     * waits for subscription.
     */
    public static Observable<Boolean> syncExpenseReportAsync(String url, boolean deletePrevious) {
        String latestUrl = DffUtils.buildDescribeUrl(url, deletePrevious);
        return Observable.create(
                callback ->
                        syncExpenseReport(latestUrl, url, callback));
    }

    public static Observable<String> patchReportIdAsync(String url, String body) {
        return Observable.create(
                callback ->
                        patchReportId(url, body, callback));
    }

    public static Observable<String> createExpenseAsync(String body) {
        return Observable.create(
                callback ->
                    createExpense(body, callback));
    }

    /**
     * The worker takes the image path before the profile, the reverse of this method's parameter
     * order.
     */
    public static Observable<String> createExpenseFromImageAsync(ExpenseProfile profile,
                                                          String image) {
        return Observable.create(
                callback ->
                    createExpenseFromImage(image, profile, callback));
    }

    public static Observable<Attachment> postForObjectAsync(String url, String body) {
        return Observable.create(
                callback ->
                    postForObject(url, body, callback));
    }

    public static Observable<String> fetchPairAsync(String projectedUrl, String scheduledUrl) {
        return Observable.create(
                callback ->
                    fetchPairResult(projectedUrl, scheduledUrl, callback));
    }

    public static Observable<String> fetchRawAsync(String url) {
        return Observable.create(
                callback ->
                    fetchRawOrEmpty(url, callback));
    }

    public static Observable<String> performActionAsync(String url, String body) {
        return Observable.create(
                callback ->
                        postActionResult(url, body, callback));
    }

    public static Observable<String> checkHybridUiAsync(String lookupUrl, String lookupProcedure) {
        return Observable.create(
                callback ->
                        checkHybridUi(lookupUrl, lookupProcedure, callback));
    }

    /**
     * Does nothing when the activity is null or no view has focus, because there is then no window
     * token to use.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * False when the active network reports no capabilities, so having no network at all also
     * counts as no VPN.
     */
    public static boolean isVpnConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /**
     * Copies until read returns -1 at end of stream. A bufferSize of 0 copies nothing, because
     * read with length 0 returns 0 and ends the loop. Neither stream is closed here.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
        int n;
        byte[] buffer = new byte[bufferSize];
        while (0 < (n = inputStream.read(buffer, 0, buffer.length))) {
            outputStream.write(buffer, 0, n);
        }
    }

    /**
     * Each chunk read is Base64-encoded on its own and appended. A chunk whose length is not a
     * multiple of 3 ends in padding, e.g. 4 bytes give 8 characters ending "==". Only the file
     * stream is closed; the writer stays open for the caller.
     */
    public static void writeFileAsBase64(File file, BufferedWriter bufferedWriter, int bufferSize) throws IOException {
        int bytesRead;
        try (InputStream fileInputStream = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[bufferSize];
            while (0 < (bytesRead = fileInputStream.read(buffer))) {
                bufferedWriter.write(Base64.encodeToString(buffer, 0, bytesRead, Base64.NO_WRAP));
            }
        }
        Logger.logMessage("NetworkUtils", "WriteFileAsBase64", "Finished encoding file");
    }

    /**
     * Returns before any request when callback.isDisposed() is true. Otherwise it passes the first element
     * of "items" to callback.onNext, or an empty CurrencyRate when the GET fails, the body is not JSON
     * or the array is empty. It never passes null.
     */
    private static void fetchFirstItem(String url, ObservableEmitter callback) {
        if (callback.isDisposed())
            return;

        String response = NetworkUtils.performGet(url);
        CurrencyRate first = new CurrencyRate();

        if (null != response) {
            try {
                JSONObject responseJsonObject = new JSONObject(response);
                JSONArray itemsArray = responseJsonObject.getJSONArray("items");
                // An empty array is also caught by isNull(0), because index 0 is then out of range
                // and isNull reports true for it.
                if (!itemsArray.isNull(0) && itemsArray.length() > 0) {
                    first.populateFromJson(itemsArray.getJSONObject(0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        callback.onNext(first);
        callback.onComplete();
    }

    /**
     * Gson parses the POST result directly. An empty "" gives null, which the RxJava 2 emitter
     * turns into a NullPointerException error. A marker or other text Gson cannot parse throws out
     * of the worker, and Observable.create delivers that as onError.
     */
    private static void postForObject(String url, String body, ObservableEmitter callback) {
        if (callback.isDisposed())
            return;
        String response = NetworkUtils.performPost(url, body);
        Gson parser = new Gson();
        Attachment entity = (Attachment) parser.fromJson(response, Attachment.class);
        callback.onNext(entity);
        callback.onComplete();
    }

    /**
     * performGet does not throw, so callback.onNext may receive null. callback.onComplete() runs on
     * every path after the early return.
     */
    private static void fetchString(String url, ObservableEmitter callback) {
        if (callback.isDisposed())
            return;
        try {
            String result = performGet(url);
            callback.onNext(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onComplete();
    }

    private static void fetchPairResult(String url1, String url2, ObservableEmitter callback) {
        if (callback.isDisposed())
            return;
        try {
            String objectA = performGet(url1);
            String objectB = performGet(url2);

            // The two GETs run one after the other. A failed one appears as the text "null" in its
            // half of the joined string, because string concatenation renders a null reference
            // that way.
            callback.onNext(objectA + "EXM_PIPELINE_DELIMITER" + objectB);
        } catch (Exception e) {
            e.printStackTrace();
            // performGet catches its own exceptions, so this path is reached only by an unchecked
            // error such as one thrown from onNext.
            callback.onNext(AppConstants.FAILURE_RESPONSE);
        }
        callback.onComplete();
    }

    private static void fetchRawOrEmpty(String url, ObservableEmitter callback) {
        if (callback.isDisposed())
            return;
        String result;
        try {
            result = performGet(url);
            // A null from performGet is replaced with "", so subscribers always get a string item.
            callback.onNext(result != null ? result : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onComplete();
    }

    /**
     * Emits only the "result" field of the action response. performActionPost returns "" on any
     * failure, and parsing "" throws a JSONException, so failures emit "".
     */
    private static void postActionResult(String url, String body, ObservableEmitter callback) {
        if (callback.isDisposed())
            return;
        String response = performActionPost(url, body);
        String result = "";
        try {
            JSONObject responseJsonObject = new JSONObject(response);
            result = responseJsonObject.optString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onNext(result);
        callback.onComplete();
    }

    private static void checkHybridUi(String url, String procedure, ObservableEmitter callback) {
        if (callback.isDisposed())
            return;

        StringBuilder hybridUiUrl;
        String result = "";

        try {
            // The query asks for the single profile option EXM_ENABLE_MOBILE_HYBRID_UI with data
            // only.
            hybridUiUrl = new StringBuilder(url)
                    .append("/fscmRestApi/resources/latest/profileOptions")
                    .append("?expand=all&onlyData=true&q=ProfileOptionName=EXM_ENABLE_MOBILE_HYBRID_UI");

            String json = NetworkUtils.performGet(hybridUiUrl.toString());
            // A null GET result is passed as "", so the lookup runs on empty text instead of null.
            result = JsonRecordMapper.findProfileValue(null != json ? json : "", procedure);
            if (result.isEmpty()) {
                // fall back to the locally stored settings
                DffSettings dffSettings = new DffSettings();
                json = dffSettings.getSettingsJson();
                if (null != json && !json.isEmpty()) {
                    result = JsonRecordMapper.findStoredProfileValue(json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.onNext(result);
        callback.onComplete();
    }

    /**
     * Refreshes the stored descriptive flexfield data. It downloads the describe response,
     * replaces the stored context for url, and marks the download status. It then resets the
     * cached result sets and rebuilds all DFFs. A null response throws before any storage step, so
     * nothing stored is changed.
     */
    private static void syncExpenseReport(String latestUrl, String url,
                                          ObservableEmitter callback) {
        if (callback.isDisposed())
            return;

        String res;
        try {
            res = performGet(latestUrl);
            if (null == res) {
                throw new IOException("Describe request returned no response");
            }
            DffSettings dffSettings = new DffSettings();
            dffSettings.clearContext(url, "AP_EXPENSE_REPORT_LINES");
            dffSettings.saveDffResponse(res, url);
            DffContext flexContext = DbWorker.findDffContext(url);
            // Context and download-status updates run only when a context is found for url; the
            // rebuild below runs in either case.
            if (null != flexContext) {
                DbWorker.updateFlexContext(flexContext, "EXM_EXPENSES");
                DbWorker.updateDffDownloadStatus("Y", url, "EXM_EXPENSES");
            }
            DbWorker.setAllResultSetsToNull();
            String flexUrl = DbWorker.formDffResultSet();
            ExpenseRepository helper =
                    ExpenseRepository.getInstance();
            helper.buildAllDffs(flexUrl, true);
            // true is passed only when every step succeeds. On an exception callback.onNext is not
            // called at all, only callback.onComplete().
            callback.onNext(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onComplete();
    }

    /**
     * Emits the ExpenseReportId from the PATCH response. A failure marker or "" is not JSON, so
     * the parse fails and "" is emitted instead.
     */
    private static void patchReportId(String url, String body,
                                      ObservableEmitter callback) {
        if (callback.isDisposed())
            return;

        String response = performPatch(url, body);
        String reportId = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            reportId = jsonObject.optString("ExpenseReportId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onNext(reportId);
        callback.onComplete();
    }

    /**
     * Emits the raw POST result, so subscribers can get a body, a failure marker, or "" and must
     * check it themselves, e.g. with checkPipelineError.
     */
    private static void createExpense(String body, ObservableEmitter callback) {
        if (callback.isDisposed())
            return;
        try {
            String expenseUrl =
                    ExpenseUrls.INSTANCE.baseUrl() + "fscmRestApi/resources/latest/expenses";
            callback.onNext(performPost(expenseUrl, body));
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onComplete();
    }

    /**
     * decodeFile returns null for a file it cannot read or decode, and that null is handed to the
     * OCR client as is.
     */
    private static void createExpenseFromImage(String expenseImagePath,
                                               ExpenseProfile profile,
                                               ObservableEmitter callback) {
        if (callback.isDisposed())
            return;

        ExpenseOcrClient client = new ExpenseOcrClient();
        ExpenseOcrCallback ocrCallback = new ExpenseOcrCallback(profile, expenseImagePath, callback);

        client.ocrImage(BitmapFactory.decodeFile(expenseImagePath), ocrCallback);

        // callback.onComplete() runs as soon as ocrImage returns. The created expense reaches
        // callback.onNext from ExpenseOcrCallback, which can come after this point if the
        // client answers later.
        callback.onComplete();
    }

    /**
     * Emits whatever performGet returns, including null, and then completes.
     */
    private static void fetchPlain(String url, ObservableEmitter callback) {
        if (callback.isDisposed())
            return;
        String result;
        try {
            result = NetworkUtils.performGet(url);
            callback.onNext(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onComplete();
    }

    /**
     * Same behaviour as fetchPlain and fetchString: one GET, its result passed to onNext, then
     * completion.
     */
    private static void fetchGet(String url, ObservableEmitter callback) {
        if (callback.isDisposed())
            return;
        String result;
        try {
            result = performGet(url);
            callback.onNext(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onComplete();
    }

    /**
     * Posts an action request with its own media type and returns the body of a 200 response. Any
     * other status or any exception returns "", so callers cannot tell an error status from a
     * transport failure.
     */
    public static String performActionPost(String requestUrl, String payload) {
        String response = "";
        HttpURLConnection connection;
        URL url;
        OutputStream outputStream;
        BufferedReader reader;

        try {
            url = toUrl(requestUrl);
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("POST");
            String encodedCredentialsPair = buildAuthHeader();
            connection.setRequestProperty("Authorization", encodedCredentialsPair);
            connection.setRequestProperty("Content-Type", "application/vnd.oracle.adf.action+json");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setReadTimeout(600000);

            byte[] postDataBytes = payload.getBytes(StandardCharsets.UTF_8);
            int postDataLength = postDataBytes.length;
            // As in performPost, the Content-Length comes from the UTF-8 byte count and must be
            // fixed before connect.
            connection.setFixedLengthStreamingMode(postDataLength);

            connection.connect();

            outputStream = connection.getOutputStream();

            outputStream.write(postDataBytes);
            outputStream.flush();
            outputStream.close();

            StringBuilder output = new StringBuilder();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                //repeating StringBuilder append method
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line);
                }

                reader.close();
                connection.disconnect();
                return output.toString();

            } else {
                // The error body is read and discarded; this branch returns the initial "".
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));

                //repeating StringBuilder append method
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line);
                }

                reader.close();
                connection.disconnect();
                return response;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
