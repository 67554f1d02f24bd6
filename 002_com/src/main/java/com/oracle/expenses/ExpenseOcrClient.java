/*
 * Sends a receipt image to an expense scan REST resource and turns the recognized fields into an
 * Expense handed to a caller-supplied OcrListener. ocrImage compresses the Bitmap to JPEG and
 * Base64-encodes it into a JSON POST body. It picks the host from ExpenseUrls or from the first
 * stored profile and takes its Authorization header from getAuthenticationString. That method
 * builds a Bearer or Basic credential from AppState, falling back to the first profile. The JSON
 * response is unwrapped step by step, and each optional field found is copied onto the Expense
 * before onResult, while failures map to the numeric codes listed on OcrListener.
 */
package com.oracle.expenses;

import android.graphics.Bitmap;
import android.util.Base64;

import app.attrs.Logger;
import app.rules.ExpenseFieldRules;
import app.urls.ExpenseUrls;
import app.attrs.AppState;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve any number of calls; ocrImage does blocking network I/O
 * on the calling thread, and Android rejects network access on the main thread.
 */
public class ExpenseOcrClient {

    // Error codes: 1 no image, 2 HTTP status other than 200/201, 3 unexpected response format,
    // 4 JSON parse error, 5 I/O error
    public  interface OcrListener {
        /**
         * Receives the Expense with whichever recognized fields were present; fields absent from
         * the response keep the defaults of a new Expense.
         */
        void onResult(Expense expense);
        /**
         * The exception argument is null for codes 1 to 3 and is the caught exception for codes 4
         * and 5.
         */
        void onError(int errorCode, Exception ex);
    }

    /**
     * Adds a separator only to non-empty parts, so absent location parts leave no stray commas in
     * front of them: "" gives "" and a city name gives that name followed by ", ".
     */
    private String appendSeparator(String value) {
        if (value.length() > 0) {
            return value + ", ";
        }

        return "";
    }

    /**
     * Only the first entry of the profile list is consulted. With no profiles the authentication
     * type stays -1, so the Basic branch runs with AppState values alone.
     */
    public String getAuthenticationString() {
        Logger.logMessage("ExpensesOCR", "getAuthenticationString","Start");
        ArrayList<DataObject> profiles = ExpenseRepository.getInstance().getProfileAttributes();
        ExpenseProfile currentProfileAttributes = null;
        String password = "";
        int authenticationType = -1;
        if (profiles != null && !profiles.isEmpty()){
            currentProfileAttributes = (ExpenseProfile)profiles.get(0);
            password = AppState.getInstance().getPassword();
            if (password == null) {
                // The stored profile password is Base64-encoded UTF-8 and is used only when
                // AppState has no password.
                byte[] passwordByteArray = Base64.decode(currentProfileAttributes.getPassword(), Base64.DEFAULT);
                password = new String(passwordByteArray, StandardCharsets.UTF_8);
            }
            authenticationType = currentProfileAttributes.getAuthenticationType();
        }

        // Type 2 sends the password value as a bearer token. With no profile this branch cannot be
        // reached.
        if (authenticationType == 2) {
            Logger.logMessage("ExpensesOCR", "getAuthenticationString","return: Bearer ****");
            Logger.logMessage("ExpensesOCR", "getAuthenticationString","End");
            return "Bearer " + password;
        }
        else {
            // The AppState user name takes precedence over the profile user name. A missing name or
            // password is written as "null" by string concatenation.
            String username = AppState.getInstance().getUserName();
            // The password is read again here because the Basic branch resolves user name and
            // password independently, each from AppState first and then from the profile.
            password = AppState.getInstance().getPassword();
            if (username == null && currentProfileAttributes != null) {
                username = currentProfileAttributes.getUserName();
            }

            if (password == null && currentProfileAttributes != null) {
                byte[] passwordByteArray = Base64.decode(currentProfileAttributes.getPassword(), Base64.DEFAULT);
                password = new String(passwordByteArray, StandardCharsets.UTF_8);
            }
            Logger.logMessage("ExpensesOCR", "getAuthenticationString","credentials: " + username + ":****");
            // NO_WRAP keeps the encoded credential on one line; the DEFAULT flag would insert line
            // breaks, which are not allowed inside a header value.
            String encoded = Base64.encodeToString(
                    (username + ":" + password).getBytes(StandardCharsets.UTF_8),
                    android.util.Base64.NO_WRAP
            );
            Logger.logMessage("ExpensesOCR", "getAuthenticationString","return: Basic ****");
            Logger.logMessage("ExpensesOCR", "getAuthenticationString","End");
            return "Basic " + encoded;
        }
    }

    /**
     * Each run that ends without an unchecked exception makes exactly one listener call, except
     * when the listener is null.
     */
    public void ocrImage(Bitmap bitmap, OcrListener listener) {
        Logger.logMessage("ExpensesOCR", "ocrImage","Start");
        // A null listener ends the call before any encoding or network work, since there would be
        // nowhere to report the outcome.
        if (listener == null)
        {
            Logger.logMessage("ExpensesOCR", "ocrImage","Listener should not be null");
            return;
        }

        Expense expense = new Expense();
        String encodedImageStr;
        if(bitmap == null)
        {
            listener.onError(1, null);
            return;
        }

        // Convert bitmap to byte array
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, so the upload favours legibility over size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        encodedImageStr = android.util.Base64.encodeToString(byteArray, android.util.Base64.DEFAULT);
        // Base64 DEFAULT breaks its output into lines, and raw newlines are not allowed inside a
        // JSON string, so they are removed before embedding.
        encodedImageStr = encodedImageStr.replaceAll("\n", "");

        URL url;
        HttpURLConnection connection = null;
        try {
            Logger.logMessage("ExpensesOCR", "ocrImage","Server communication");
            String urlString;
            String imageRequest;

            // Hybrid UI mode uses the configured base URL; otherwise the host comes from the first
            // stored profile, or is empty if there is none.
            if (ExpenseFieldRules.isMobileHybridUi()) {
                urlString = ExpenseUrls.INSTANCE.baseUrl();
            } else {
                ArrayList<DataObject> profiles = ExpenseRepository.getInstance().getProfileAttributes();
                ExpenseProfile currentProfileAttributes = null;
                if (profiles != null && profiles.size() > 0) {
                    currentProfileAttributes = (ExpenseProfile) profiles.get(0);
                    urlString = currentProfileAttributes != null ? currentProfileAttributes.getHostUrl() : "";
                }
                else{
                    urlString = "";
                }
            }

            if (urlString != null) {
                if (!urlString.endsWith("/")) {
                    urlString += "/";
                }
            }

            Logger.logMessage("ExpensesOCR", "ocrImage","OCR host url: " + urlString + "fscmRestApi/resources/latest/expenseScanImages");
            url = new URL(urlString+"fscmRestApi/resources/latest/expenseScanImages");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The header is rebuilt on every request, so credential changes in AppState apply to
            // the next scan.
            connection.setRequestProperty("Authorization", this.getAuthenticationString());
            connection.setRequestProperty("Content-Type", "application/json");

            // Built by concatenation without escaping; the Base64 alphabet contains no quotes or
            // backslashes, so the embedded image cannot break the JSON string.
            imageRequest = "{\"DocumentId\": \"1345\",\"Image\":\"" + encodedImageStr + "\"}";
            // The character count equals the byte count here because the body is pure ASCII, and
            // the writer below uses the platform default charset.
            int postDataLength = imageRequest.length();
            connection.setRequestProperty("Content-Length", Integer.toString(postDataLength));

            String encodedImageLog = "{\"DocumentId\": \"1345\",\"Image\":\"";
            // Only the ends of the image are logged, for example a 1000-character encoding logs
            // its first 10 and last 10 characters around "...". Strings shorter than 20 characters
            // are logged whole.
            if(encodedImageStr.length() >= 20)
                encodedImageLog = encodedImageLog + encodedImageStr.substring(0,10) + "..." + encodedImageStr.substring(encodedImageStr.length() - 10);
            else
                encodedImageLog = encodedImageLog + encodedImageStr;

            encodedImageLog = encodedImageLog + "\"}";

            Logger.logMessage("ExpensesOCR", "ocrImage","Request body: " + encodedImageLog);

            // Closing the writer closes the request stream, which must happen before the response
            // code is read.
            try(OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream()))
            {
                wr.write(imageRequest, 0, postDataLength);
                wr.flush();
            }

            // Reading the status sends the request if needed and blocks until the server answers.
            int status = connection.getResponseCode();
            Logger.logMessage("ExpensesOCR", "ocrImage","responseCode: " + status);
            // Only 200 and 201 are parsed; any other status reports code 2 without reading the
            // body.
            if (status == HttpURLConnection.HTTP_OK
                    || status == HttpURLConnection.HTTP_CREATED) {
                StringBuilder sb = new StringBuilder();
                try (InputStream in = connection.getInputStream()) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // readLine drops line terminators, which only removes whitespace between JSON
                    // tokens.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                Logger.logMessage("ExpensesOCR", "ocrImage","response: " + sb.toString());
                JSONObject jsonObject = new JSONObject(sb.toString());
                String scannedOutput;
                // ScannedOutput holds JSON as a string. Its first and last characters are swapped
                // for braces, so text already wrapped in braces is unchanged and text wrapped in
                // other single delimiters becomes an object. An empty value becomes "{}", has no
                // predictionResult and reports code 3.
                if (jsonObject.has("ScannedOutput")) {
                    scannedOutput = jsonObject.getString("ScannedOutput");
                    if(scannedOutput.length() > 1)
                        scannedOutput = scannedOutput.substring(1, scannedOutput.length() - 1);

                    Logger.logMessage("ExpensesOCR", "ocrImage","scannedOutput: " + scannedOutput);
                    scannedOutput = "{" + scannedOutput + "}";
                    jsonObject = new JSONObject(scannedOutput);
                    // A missing ScannedOutput, predictionResult or categories key reports code 3.
                    // Each of the five category groups below is optional, and onResult still fires
                    // if none matches.
                    if (jsonObject.has("predictionResult")) {
                        jsonObject = jsonObject.getJSONObject("predictionResult");
                        if (jsonObject.has("categories")) {
                            JSONObject categoriesJsonObject = jsonObject.getJSONObject("categories");
                            if (categoriesJsonObject.has("ExpenseData")) {
                                JSONObject expenseJsonObject = categoriesJsonObject.getJSONObject("ExpenseData");
                                if (expenseJsonObject.has("fields")) {
                                    JSONObject fieldsJsonObject = expenseJsonObject.getJSONObject("fields");
                                    // getJSONObject and getString throw when a field is not an
                                    // object or lacks "value". That aborts the whole parse with
                                    // code 4 and no partial result.
                                    if (fieldsJsonObject.has("AMOUNT_VALUE")) {
                                        expense.setConvertedTotalAmount(
                                                fieldsJsonObject.getJSONObject("AMOUNT_VALUE").getString("value")
                                        );
                                        Logger.logMessage("ExpensesOCR", "ocrImage","Amount: " + expense.getAmountQ());
                                    }

                                    if (fieldsJsonObject.has("DATE_VALUE")) {
                                        // A fixed US English locale lets English weekday and month
                                        // names parse whatever the device locale is.
                                        Locale locale  = new Locale("en", "US");
                                        String dateString = fieldsJsonObject.getJSONObject("DATE_VALUE").getString("value");
                                        // The "GMT " token is removed so a value laid out as
                                        // weekday, month, day, time, GMT, year matches the
                                        // pattern, which has no zone field.
                                        Date dateVal = ExpenseUtils.parseDateWithLocale(dateString.replace("GMT ", ""),"E MMM dd HH:mm:ss yyyy", locale);
                                        // The single recognized date is used for both the
                                        // submitted and the approval date.
                                        expense.setSubmittedDate(dateVal);
                                        expense.setApprovalDate(dateVal);
                                        Logger.logMessage("ExpensesOCR", "ocrImage","Date: " + fieldsJsonObject.getJSONObject("DATE_VALUE").getString("value"));
                                    }
                                }
                            }

                            if (categoriesJsonObject.has("Merchant")) {
                                JSONObject merchantJsonObject = categoriesJsonObject.getJSONObject("Merchant");
                                if (merchantJsonObject.has("fields")) {
                                    JSONObject fieldsJsonObject = merchantJsonObject.getJSONObject("fields");
                                    if (fieldsJsonObject.has("MerchantName")) {
                                        expense.setMerchantName(
                                            fieldsJsonObject.getJSONObject("MerchantName").getString("value")
                                        );
                                        Logger.logMessage("ExpensesOCR", "ocrImage","Merchant: " + expense.getMerchantName());
                                    }
                                }
                            }

                            if (categoriesJsonObject.has("ExpensesCategory")) {
                                JSONObject expenseJsonObject = categoriesJsonObject.getJSONObject("ExpensesCategory");
                                if (expenseJsonObject.has("fields")) {
                                    JSONObject fieldsJsonObject = expenseJsonObject.getJSONObject("fields");
                                    if (fieldsJsonObject.has("ExpenseCategory")) {
                                        expense.setCategoryDetails(
                                                fieldsJsonObject.getJSONObject("ExpenseCategory").getString("value")
                                        );
                                        Logger.logMessage("ExpensesOCR", "ocrImage","Category: " + expense.getExpenseTypeCategoryCode());
                                    }
                                }
                            }

                            if (categoriesJsonObject.has("Currency")) {
                                JSONObject curJsonObject = categoriesJsonObject.getJSONObject("Currency");
                                if (curJsonObject.has("fields")) {
                                    JSONObject fieldsJsonObject = curJsonObject.getJSONObject("fields");
                                    if (fieldsJsonObject.has("CurrencyCode")) {
                                        expense.setCurrencyCode(
                                                fieldsJsonObject.getJSONObject("CurrencyCode").getString("value")
                                        );
                                        Logger.logMessage("ExpensesOCR", "ocrImage","CurrencyCode: " + expense.getCurrencyCode());
                                    }
                                }
                            }

                            if (categoriesJsonObject.has("Location")) {
                                JSONObject locationJsonObject = categoriesJsonObject.getJSONObject("Location");
                                if (locationJsonObject.has("fields")) {
                                    JSONObject fieldsJsonObject = locationJsonObject.getJSONObject("fields");
                                    // Empty defaults let missing parts drop out when the location
                                    // is joined below.
                                    String country ="";
                                    String state="";
                                    String city="";

                                    if (fieldsJsonObject.has("Country")) {
                                        country = fieldsJsonObject.getJSONObject("Country").getString("value");
                                        Logger.logMessage("ExpensesOCR", "ocrImage","Country: " + country);
                                    }

                                    if (fieldsJsonObject.has("State")) {
                                        state = fieldsJsonObject.getJSONObject("State").getString("value");
                                        Logger.logMessage("ExpensesOCR", "ocrImage","State: " + state);
                                    }

                                    if (fieldsJsonObject.has("City")) {
                                        city = fieldsJsonObject.getJSONObject("City").getString("value");
                                        Logger.logMessage("ExpensesOCR", "ocrImage","City: " + city);
                                    }

                                    if (!country.isEmpty() || !state.isEmpty() || !city.isEmpty()) {
                                        // Produces "city, state, country" with empty parts
                                        // skipped: a city and a country with no state give "city,
                                        // country", and a country alone gives just the country.
                                        expense.setLocation(appendSeparator(city) + appendSeparator(state) + country);
                                    }
                                }
                            }
                            listener.onResult(expense);
                        }
                        else
                            listener.onError(3, null);
                    }
                    else
                        listener.onError(3, null);
                }
                else
                    listener.onError(3, null);
            } else {
                // Code 2 carries no exception, so the HTTP status is available only in the log.
                listener.onError(2, null);
            }
        }
        catch(JSONException e){
            Logger.logException("ExpensesOCR", "ocrImage", e);
            listener.onError(4, e);
        }
        catch(IOException e){
            Logger.logException("ExpensesOCR", "ocrImage", e);
            listener.onError(5, e);
        }
        finally {
            // The connection is released on every path through the try, after the listener has
            // already been called. The earlier null-bitmap return happens before the try, so it
            // neither disconnects nor logs "End".
            if(connection != null)
                connection.disconnect();
            Logger.logMessage("ExpensesOCR", "ocrImage","End");
        }
    }
}
