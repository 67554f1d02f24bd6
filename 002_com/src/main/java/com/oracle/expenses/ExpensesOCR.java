/*
 * Sends a photographed receipt to an OCR REST service and turns the reply into an ExpenseDO.
 * ocrImage compresses the bitmap to JPEG, base64-encodes it and posts it as JSON to the host taken
 * from the first stored profile attribute. The Authorization header comes from
 * getAuthenticationString. The method then walks the nested reply down to its categories and
 * copies amount, date, merchant, currency and location into the expense. Results reach the caller
 * only through OCRResultListener, and the whole request runs synchronously on the calling thread,
 * so the listener is called on that same thread.
 */
package com.oracle.Expenses;

import android.graphics.Bitmap;
import android.util.Base64;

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

public class ExpensesOCR {

    /**
     * Callback for ocrImage, where each error code names the stage that failed: 1 for a null
     * bitmap, 2 for a status other than 200 or 201, 3 for a reply missing an expected key, 4 for a
     * JSONException and 5 for an IOException; the exception argument is null for codes 1 to 3.
     */
    interface OCRResultListener {
        public static final int OCR_ERROR_IMAGE_DOESNT_EXIST = 1;
        public static final int OCR_ERROR_BAD_HTTP_REPONSE_CODE = 2;
        public static final int OCR_ERROR_BAD_HTTP_REPONSE = 3;
        public static final int OCR_ERROR_PARCE_EXCEPTION = 4;
        public static final int OCR_ERROR_IO_EXCEPTION = 5;

        void onSuccess(ExpenseDO expenseDO);

        void onError(int errorCode, Exception ex);
    }

    /**
     * Builds the Authorization header value from the first profile attribute and the singleton's
     * in-memory credentials. Type 2 yields "Bearer " plus the password used as a token; any other
     * type, including no profile at all, yields Basic. For example, user "a" with password "b"
     * gives "a:b", encoded as "Basic YTpi".
     */
    public String getAuthenticationString() {
        String methodName = "getAuthenticationString";

        Logger.logAStatement("ExpensesOCR", methodName, "Start");
        ArrayList<DataObject> list = DataObjectFactory.getInstance().getProfileAttribute();

        ProfileAttributeDO pado = null;
        // Stays -1 when no profile attribute exists, which routes to the Basic branch below.
        int authenticationType = -1;
        String password = "";

        if (list != null && !list.isEmpty()) {
            pado = (ProfileAttributeDO) list.get(0);
            password = ExpensesSingleton.getInstance().getInMemoryPassword();
            // The in-memory password takes precedence; the stored one is base64 of its UTF-8 bytes
            // and is decoded only when nothing is held in memory.
            if (password == null) {
                password = new String(Base64.decode(pado.getPassword(), Base64.DEFAULT), StandardCharsets.UTF_8);
            }

            authenticationType = pado.getAuthenticationType();
        }

        // authentication type 2 uses a bearer token, everything else basic authentication
        if (authenticationType == 2) {
            Logger.logAStatement("ExpensesOCR", methodName, "return: Bearer token");
            Logger.logAStatement("ExpensesOCR", methodName, "End");
            return "Bearer " + password;
        }

        // The singleton's values win and the profile fills in only what is null; without a profile
        // a null username or password is concatenated as the text null.
        String username = ExpensesSingleton.getInstance().getUserName();
        password = ExpensesSingleton.getInstance().getInMemoryPassword();

        if (username == null && pado != null) {
            username = pado.getUserName();
        }

        if (password == null && pado != null) {
            password = new String(Base64.decode(pado.getPassword(), Base64.DEFAULT), StandardCharsets.UTF_8);
        }

        Logger.logAStatement("ExpensesOCR", methodName, "credentials: " + username);
        // NO_WRAP keeps the encoded credentials on a single line, as a header value requires.
        String authencation = Base64.encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        Logger.logAStatement("ExpensesOCR", methodName, "return: Basic credentials");
        Logger.logAStatement("ExpensesOCR", methodName, "End");

        return "Basic " + authencation;
    }

    public void ocrImage(Bitmap imageBitmap, final OCRResultListener listener) {
        String methodName = "ocrImage";

        Logger.logAStatement("ExpensesOCR", methodName, "Start");

        // Without a listener there is no way to report a result, so the method returns before
        // doing any work or network access.
        if (listener == null) {
            Logger.logAStatement("ExpensesOCR", methodName, "Listener should not be null");
            return;
        }

        // Fields the reply does not supply are simply never set on this expense.
        ExpenseDO expense = new ExpenseDO();

        // make sure the bitmap to convert to a base64 format is valid
        if (imageBitmap == null) {
            listener.onError(ExpensesOCR.OCRResultListener.OCR_ERROR_IMAGE_DOESNT_EXIST, null);
            return;
        }

        // Compress bitmap into a JPEG compress
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG; the whole image is held in memory as bytes and then
        // as a base64 string.
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();

        // Convert the stream of JEPG to a Base64
        String Base64Image = Base64.encodeToString(b, Base64.DEFAULT).replaceAll("\n", "");

        // Declared outside the try so the finally block can disconnect it on every path once it is
        // opened.
        HttpURLConnection conn = null;

        // communicate with OCR server
        try{
            Logger.logAStatement("ExpensesOCR", methodName, "Server communication");

            ArrayList<DataObject> profileAttribute = DataObjectFactory.getInstance().getProfileAttribute();
            String OCRHost = "";

            // With no profile the host stays empty, so the URL is only a path; new URL then throws
            // MalformedURLException, an IOException, which is reported as error 5.
            if ((profileAttribute != null ? profileAttribute.size() : 0) > 0) {
                ProfileAttributeDO attribute = (ProfileAttributeDO) profileAttribute.get(0);

                if (attribute != null) {
                    OCRHost = attribute.getHostURL();
                }
            }

            Logger.logAStatement("ExpensesOCR", methodName, "OCR host url: " + OCRHost +
                    "/fscmRestApi/resources/latest/expenseScanImages");

            URL url = new URL(OCRHost+ "/fscmRestApi/resources/latest/expenseScanImages");
            conn = (HttpURLConnection) url.openConnection();

            // create the request
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Credentials are read afresh for each request, so changes to the profile or singleton
            // apply to the next call.
            conn.setRequestProperty("Authorization", getAuthenticationString());
            conn.setRequestProperty("Content-Type", "application/json");
            // Plain concatenation works here because the base64 alphabet and the removed newlines
            // leave no quotes or backslashes that would need JSON escaping.
            String payload = "{" +
                    "\"DocumentId\": \"" + 1345 + "\"," +
                    "\"Image\":\"" + Base64Image +
                    "\"}";
            // The character count equals the byte count because the payload is pure ASCII, so it
            // is valid as Content-Length.
            int payloadSize = payload.length();

            conn.setRequestProperty("Content-Length", Integer.toString(payloadSize));

            // The logged copy shortens the image to its first and last 10 characters around "..."
            // when it has at least 20 characters, keeping the log readable.
            String logPayload = "{" +
                    "\"DocumentId\": \"" + 1345 + "\"," +
                    "\"Image\":\"" + (Base64Image.length() >= 20 ? (Base64Image.substring(0, 10) + "..." + Base64Image.substring(Base64Image.length() - 10)) : Base64Image) +
                    "\"}";

            Logger.logAStatement("ExpensesOCR", methodName, "Request body: " + logPayload);

            // write payload
            try(OutputStreamWriter outStreamWriter = new OutputStreamWriter(conn.getOutputStream())) {
                outStreamWriter.write(payload, 0, payloadSize);
                outStreamWriter.flush();
            }

            // Blocks until the server answers; connection failures surface here as IOException.
            int responseCode = conn.getResponseCode();
            Logger.logAStatement("ExpensesOCR", methodName, "responseCode: " + responseCode);

            StringBuilder sb = new StringBuilder();
            // Lines are joined without separators, which JSON parsing tolerates.
            if(responseCode == 200 || responseCode == 201) {
                try(InputStream in = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                }

                Logger.logAStatement("ExpensesOCR", methodName, "response: " + sb.toString());

                // A body that is not a JSON object throws JSONException, reported as error 4.
                JSONObject outerJson = new JSONObject(sb.toString());
                String scannedOutput;
                JSONObject innerJson;

                // Each missing level reports error 3 and skips onSuccess, so exactly one listener
                // call happens per response.
                if (!outerJson.has("ScannedOutput")) {
                    listener.onError(ExpensesOCR.OCRResultListener.OCR_ERROR_BAD_HTTP_REPONSE, null);
                }
                else {
                    // got a success http response code, now we have to parse the content
                    scannedOutput = outerJson.getString("ScannedOutput");
                    // remove the outbound quotes
                    if (scannedOutput.length() > 1) {
                        // ScannedOutput is a string holding JSON. Its first and last characters
                        // are dropped and braces are added back at the next step, so a value of
                        // {"predictionResult":{}} becomes "predictionResult":{} and is then parsed
                        // as {"predictionResult":{}}. Values of length 0 or 1 are left unchanged.
                        scannedOutput = scannedOutput.substring(1, scannedOutput.length() - 1);
                    }
                    Logger.logAStatement("ExpensesOCR", methodName, "scannedOutput: " + scannedOutput);

                    // create a new json object from the scanned output
                    innerJson = new JSONObject("{" + scannedOutput + "}");
                    if (!innerJson.has("predictionResult")) {
                        listener.onError(ExpensesOCR.OCRResultListener.OCR_ERROR_BAD_HTTP_REPONSE, null);
                    }
                    else {
                        outerJson = innerJson.getJSONObject("predictionResult");

                        if (!outerJson.has("categories")) {
                            listener.onError(ExpensesOCR.OCRResultListener.OCR_ERROR_BAD_HTTP_REPONSE, null);
                        }
                        else {
                            // From here outerJson holds the categories object for all four sections
                            // below, and innerJson is scratch. Reassigning outerJson inside a section
                            // would break the sections after it.
                            outerJson = outerJson.getJSONObject("categories");

                            // parse the amount and the date
                            if (outerJson.has("ExpenseData")) {
                                // Each section follows the same shape,
                                // categories.Section.fields.Key.value, and a section or key that
                                // is absent is skipped silently rather than failing.
                                innerJson = outerJson.getJSONObject("ExpenseData");
                                if (innerJson.has("fields")) {

                                    innerJson = innerJson.getJSONObject("fields");
                                    // reading the amount
                                    if (innerJson.has("AMOUNT_VALUE")) {
                                        // The amount is copied as the reply's string, with no
                                        // numeric parsing.
                                        expense.setBilledAmount(innerJson.getJSONObject("AMOUNT_VALUE").getString("value"));
                                        Logger.logAStatement("ExpensesOCR", methodName, "Amount: " + expense.getBilledAmount());
                                    }

                                    // reading the date
                                    /* Date format should look like
                                     * Fri Sep 20 00:00:00 GMT 2019
                                     */
                                    if (innerJson.has("DATE_VALUE")) {
                                        // A fixed US English locale makes the day and month names
                                        // parse the same whatever the device locale is.
                                        Locale locale = new Locale("en", "US");
                                        // Removing "GMT " turns "Fri Sep 20 00:00:00 GMT 2019"
                                        // into "Fri Sep 20 00:00:00 2019", which matches the
                                        // pattern passed to Utils.getDateFromString.
                                        String dateStr = innerJson.getJSONObject("DATE_VALUE").getString("value");
                                        // strip the GMT marker before parsing
                                        Date date = Utils.getDateFromString(dateStr.replace("GMT ", ""),
                                                "E MMM dd HH:mm:ss yyyy", locale);
                                        // A receipt has a single date, so it becomes both the
                                        // start and the end of the expense.
                                        expense.setStartDate(date);
                                        expense.setEndDate(date);
                                        Logger.logAStatement("ExpensesOCR", methodName, "Date: " + innerJson.getJSONObject("DATE_VALUE").getString("value"));
                                    }
                                }
                            }

                            // reading the vendor name
                            if (outerJson.has("Merchant")) {
                                innerJson =  outerJson.getJSONObject("Merchant");

                                if (innerJson.has("fields")) {
                                    innerJson =  innerJson.getJSONObject("fields");

                                    if (innerJson.has("MerchantName")) {
                                        // getJSONObject throws if MerchantName is present but is
                                        // not an object, ending the whole parse with error 4.
                                        expense.setMerchant(innerJson.getJSONObject("MerchantName").getString("value"));
                                        Logger.logAStatement("ExpensesOCR", methodName, "Merchant: " + expense.getMerchant());
                                    }
                                }
                            }

                            // reading the currency code
                            if (outerJson.has("Currency")) {
                                innerJson =  outerJson.getJSONObject("Currency");

                                if (innerJson.has("fields")) {
                                    innerJson =  innerJson.getJSONObject("fields");

                                    if (innerJson.has("CurrencyCode")) {
                                        expense.setBilledCurrencyCode(innerJson.getJSONObject("CurrencyCode").getString("value"));
                                        Logger.logAStatement("ExpensesOCR", methodName, "CurrencyCode: " + expense.getBilledCurrencyCode());
                                    }
                                }
                            }

                            // reading the location data
                            if (outerJson.has("Location")) {
                                innerJson =  outerJson.getJSONObject("Location");

                                if (innerJson.has("fields")) {
                                    innerJson =  innerJson.getJSONObject("fields");

                                    // Empty defaults let the check below tell whether any part was
                                    // found.
                                    String country = "", state = "", city = "";
                                    if (innerJson.has("Country")) {
                                        country = innerJson.getJSONObject("Country").getString("value");
                                        Logger.logAStatement("ExpensesOCR", methodName, "Country: " + country);
                                    }

                                    if (innerJson.has("State")) {
                                        state = innerJson.getJSONObject("State").getString("value");
                                        Logger.logAStatement("ExpensesOCR", methodName, "State: " + state);
                                    }

                                    if (innerJson.has("City")) {
                                        city = innerJson.getJSONObject("City").getString("value");
                                        Logger.logAStatement("ExpensesOCR", methodName, "City: " + city);
                                    }

                                    // reading the location
                                    if (!country.isEmpty() || !state.isEmpty() || !city.isEmpty()) {
                                        // Missing parts remain as empty slots, so a city "Austin"
                                        // with only a country "US" gives "Austin, , US".
                                        expense.setLocation(city + ", " + state + ", " + country);

                                    }
                                }
                            }

                            // Success is reported even when no section matched, leaving an expense
                            // with none of these fields set.
                            listener.onSuccess(expense);
                        }
                    }
                }
            }
            else { // response code isn't 200 or 201 ==> the response is bad
                // The error body is not read; only the code is reported.
                listener.onError(OCRResultListener.OCR_ERROR_BAD_HTTP_REPONSE_CODE, null);
            }
        }
        catch (JSONException ex) {
            // Also covers a JSON value of the wrong type anywhere in the nested reply, after which
            // the partly filled expense is discarded.
            Logger.logAnException("ExpensesOCR", methodName, ex);
            listener.onError(OCRResultListener.OCR_ERROR_PARCE_EXCEPTION, ex);
        }
        catch(IOException ex) {
            Logger.logAnException("ExpensesOCR", methodName, ex);
            listener.onError(OCRResultListener.OCR_ERROR_IO_EXCEPTION, ex);
        }
        finally {
            // Runs after the listener has already been called, and also when an unchecked
            // exception escapes the try.
            if (conn != null) {
                conn.disconnect();
            }

            // The two early returns for a null listener or a null bitmap happen before the try, so
            // they never log End.
            Logger.logAStatement("ExpensesOCR", methodName, "End");
        }
    }
}
