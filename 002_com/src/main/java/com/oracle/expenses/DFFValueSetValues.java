/*
 * Caches value set values per value set id in a singleton, filling the cache from a paged REST
 * endpoint on background threads. loadValuesSequentially walks pages until the server reports no
 * more. loadValuesParallel reads the first page for the total count, then fetches each remaining
 * page on its own thread. Both paths go through loadValueBatch or loadValueBatchForTotal, then
 * callAPI and buildObjects. Per-id loading, loaded and success flags decide whether a load starts
 * and feed isSuccess; the caller's listener hears of each page, and it and the listeners
 * registered for the id hear when the load ends. Two further methods return raw response text for
 * callers to parse themselves.
 */
package com.oracle.Expenses;

import android.util.Base64;
import android.util.LongSparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DFFValueSetValues {
    public static final int MAX_RESULTS = 5000;
    private static DFFValueSetValues instance;
    /**
     * Page size for the paged loads; loadValuesParallel also divides the total count by it to get
     * the number of pages.
     */
    public static final int BATCH_SIZE = 500;
    /**
     * Read timeout in milliseconds for callAPI: 600000 ms is ten minutes.
     */
    private int urlConnectionTimeout = 600000;
    /**
     * The outer key is the value set id and the inner key the ValueId from the response.
     * LongSparseArray keeps keys sorted, so index-based reads run in ascending ValueId order.
     */
    private LongSparseArray<LongSparseArray<DffValueSetValueDO>> values = new LongSparseArray<LongSparseArray<DffValueSetValueDO>>();
    /**
     * The three flag maps are read through get(id, false), so an id never touched counts as not
     * loading, not loaded and not successful.
     */
    private LongSparseArray<Boolean> loadingValues = new LongSparseArray<Boolean>();
    private LongSparseArray<Boolean> loadedValues = new LongSparseArray<Boolean>();
    private LongSparseArray<Boolean> successValues = new LongSparseArray<Boolean>();

    /**
     * Listeners waiting for a value set's load to end; a load run empties the list for its id once
     * it has called them.
     */
    private LongSparseArray<ArrayList<OnLoadFinishListener>> listeners = new LongSparseArray<ArrayList<OnLoadFinishListener>>();

    /**
     * onBatchFinish goes only to the listener passed to a load call, once per page, with that
     * page's enabled values. onFinish goes to it and to the registered listeners when the load
     * ends.
     */
    interface OnLoadFinishListener {
        void onFinish(boolean success);
        void onBatchFinish(boolean success, ArrayList<DffValueSetValueDO> values);
    }

    /**
     * Private constructor for singleton
     */
    private DFFValueSetValues() {
    }

    /**
     * Gets instance for singleton
     *
     * @return instance
     */
    public static DFFValueSetValues getInstance() {
        if (instance == null) {
            instance = new DFFValueSetValues();
        }
        return instance;
    }

    /**
     * Adds listener for on finish of load.
     *
     * @param valueSetId valueSetId
     */
    public void addOnLoadFinishListener(long valueSetId, OnLoadFinishListener finishListener) {
        ArrayList<OnLoadFinishListener> onLoadFinishListeners = listeners.get(valueSetId);
        // The list is created on first registration for an id; a listener added twice is called
        // twice.
        if (onLoadFinishListeners == null) {
            onLoadFinishListeners = new ArrayList<OnLoadFinishListener>();
            listeners.put(valueSetId, onLoadFinishListeners);
        }
        onLoadFinishListeners.add(finishListener);
    }

    /**
     * Executes Finish Listeners.
     *
     * @param valueSetId valueSetId
     */
    private void executeFinishListeners(long valueSetId, OnLoadFinishListener finishListener) {

        // The caller's listener runs first, then each registered one. Each gets the success flag
        // as it stands at call time, not a value handed in.
        if (finishListener != null) {
            finishListener.onFinish(isSuccess(valueSetId));
        }

        // The empty default list avoids a null check when nobody registered for the id; registered
        // listeners are not removed here.
        for (OnLoadFinishListener l : listeners.get(valueSetId, new ArrayList<OnLoadFinishListener>())) {
            if (l != null) {
                l.onFinish(isSuccess(valueSetId));
            }
        }

    }

    /**
     * Finds the Authentication type from current user and returns a String for
     * automatic-authentication in a https connection.
     *
     * @return Authentication String for https connection.
     */
    public String getAuthenticationString() {
        String method = null;
        DataObjectFactory dataObjectFactory = DataObjectFactory.getInstance();
        ArrayList<DataObject> profileAttributeList = dataObjectFactory
                .getProfileAttribute();
        ProfileAttributeDO prf = null;
        if (profileAttributeList != null && !profileAttributeList.isEmpty()) {
            // Only the first profile attribute is used. prf stays null when the list is missing or
            // empty, and authenticationType then stays -1, which selects the Basic branch.
            prf = (ProfileAttributeDO) profileAttributeList.get(0);
        }
        int authenticationType = -1;
        String password = "";
        // Same non-empty test as above, so prf is non-null whenever its getters run here.
        if (profileAttributeList != null && !profileAttributeList.isEmpty()) {
            authenticationType = prf.getAuthenticationType();
            password = prf.getPassword();
        }

        // Authentication type 2: the stored password holds a bearer token
        if (authenticationType == 2) {
            // The stored password is Base64-decoded as UTF-8 and sent after the Bearer prefix.
            byte[] decodedBytes = Base64.decode(password,
                    Base64.DEFAULT);
            String decodedPwd = new String(decodedBytes,
                    StandardCharsets.UTF_8);
            String token = "Bearer " + decodedPwd;
            method = token;
        } else {
            // Values held in memory by ExpensesSingleton take priority. User name and password
            // each fall back to the profile only when null or empty and a profile exists; the
            // profile password is Base64-decoded first.
            String userName = ExpensesSingleton.getInstance().getUserName();
            String inMemoryPassword = ExpensesSingleton.getInstance()
                    .getInMemoryPassword();
            userName = (userName == null || userName.isEmpty()) && prf != null ? prf
                    .getUserName() : userName;
            inMemoryPassword = (inMemoryPassword == null || inMemoryPassword
                    .isEmpty()) && prf != null ? new String(Base64.decode(
                    prf.getPassword(), Base64.DEFAULT),
                    StandardCharsets.UTF_8) : inMemoryPassword;
            // If neither source has a value, string concatenation puts the text null in that part.
            String userNamePassword = userName + ":" + inMemoryPassword;
            // NO_WRAP keeps line breaks out of the encoded credentials, which otherwise would land
            // inside the header value.
            String encoded = Base64.encodeToString(
                    userNamePassword.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP);
            method = "Basic " + encoded;
        }
        return method;
    }

    /**
     * Reads the whole stream as text in chunks of up to 1024 chars with the platform default
     * charset. It closes the stream through the reader; an empty stream gives an empty string.
     */
    public static String getString(InputStream stream) throws IOException {
        StringBuffer buffer = new StringBuffer();
        try (InputStreamReader streamReader = new InputStreamReader(stream);) {
            char[] inputBuffer = new char[1024];
            int charRead;
            while ((charRead = streamReader.read(inputBuffer, 0, 1024)) != -1) {
                buffer.append(inputBuffer, 0, charRead);
            }
        }
        return (buffer.toString());
    }

    /**
     * Returns value indicating if values were successfully loaded for
     * valueSetId.
     *
     * @param valueSetId id
     * @return boolean
     */
    public boolean isSuccess(long valueSetId) {
        return successValues.get(valueSetId, false);
    }

    /**
     * Returns value indicating if values were finished to load successfully
     * loaded for valueSetId.
     *
     * @param valueSetId id
     * @return boolean
     */
    public boolean isLoaded(long valueSetId) {
        return loadedValues.get(valueSetId, false);
    }

    /**
     * Returns value indicating if valueSetIds values currently loading.
     *
     * @param valueSetId id
     * @return boolean
     */
    public boolean isLoading(long valueSetId) {
        return loadingValues.get(valueSetId, false);
    }

    /**
     * Sets the value indicating if values successfully loaded for valueSetId.
     *
     * @param valueSetId id
     * @param success    success
     */
    public void setSuccess(long valueSetId, boolean success) {
        successValues.put(valueSetId, success);
    }

    /**
     * Sets the value indicating if values finished loading for valueSetId.
     *
     * @param valueSetId id
     * @param loaded     loadedValues
     */
    public void setLoaded(long valueSetId, boolean loaded) {
        loadedValues.put(valueSetId, loaded);
    }

    /**
     * Sets the value indicating if values are loading for valueSetId.
     *
     * @param valueSetId id
     * @param loading    loadingValues
     */
    public void setLoading(long valueSetId, boolean loading) {
        loadingValues.put(valueSetId, loading);
    }

    /**
     * Returns value for valueSetId with valueId.
     *
     * @param valueId valueId
     * @return value
     */
    public DffValueSetValueDO getValue(long valueSetId, long valueId) {
        // Returns null both when the value set has no cache entry and when the ValueId is not in
        // it.
        LongSparseArray<DffValueSetValueDO> v = values.get(valueSetId);
        if (v == null) {
            return null;
        } else {
            return v.get(valueId);
        }
    }

    /**
     * Returns value for valueSetId by index.
     *
     * @param index index
     * @return value
     */
    public DffValueSetValueDO getValueByIdx(long valueSetId, int index) {
        LongSparseArray<DffValueSetValueDO> vals = values.get(valueSetId);
        // Negative or too large indexes give null instead of throwing; index 0 is the value with
        // the smallest ValueId.
        if (vals == null || index < 0 || index >= vals.size()) {
            return null;
        } else {
            return vals.valueAt(index);
        }
    }

    /**
     * Gets amount of values loaded for valueSetId.
     *
     * @return size
     */
    public int valuesSize(long valueSetId) {
        LongSparseArray<DffValueSetValueDO> v = values.get(valueSetId);
        if (v == null) {
            return 0;
        } else {
            return v.size();
        }
    }


    /**
     * Loads ValueSetValues Sequentially.
     *
     * @param valueSetId valueSetId
     */
    public void loadValuesSequentially(long valueSetId) {
        loadValuesSequentially(valueSetId, null);
    }

    /**
     * Loads ValueSetValues Sequentially.
     *
     * @param valueSetId valueSetId
     */
    public void loadValuesSequentially(long valueSetId, final OnLoadFinishListener finishListener) {

        // A load starts only when the id is neither loading nor loaded; otherwise listeners are
        // called at once with the current success flag.
        if (!isLoading(valueSetId) && !isLoaded(valueSetId)) {

            Logger.logAStatement("DFFValueSetValues", "loadValuesSequentially", "Starting loading values");

            // Set before the thread starts, so a call made right after this one sees the load as
            // running and does not start a second one.
            setLoading(valueSetId, true);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.logAStatement("DFFValueSetValues", "loadValuesSequentially", "Loading values per batch");
                        // All work is in the loop condition: each call loads one page, and the
                        // offset steps by 500 while the server reports hasMore. For 1200 values
                        // that means offsets 0, 500 and 1000.
                        for (int offSet = 0; loadValueBatch(valueSetId, BATCH_SIZE, offSet, finishListener) == true; offSet += BATCH_SIZE) {
                        }
                        // Loaded and successful are set only after every page came back. An
                        // exception skips both and leaves loaded false, so a later call loads
                        // again; pages already read stay in the cache.
                        loadedValues.put(valueSetId, true);
                        successValues.put(valueSetId, true);
                    } catch (IOException | JSONException e) {
                        Logger.logAnException("DFFValueSetValues", "loadValuesSequentially:run", e);
                        e.printStackTrace();
                        setSuccess(valueSetId, false);
                    } finally {
                        // Cleared in finally so a failed load does not keep later calls from
                        // starting a new one.
                        setLoading(valueSetId, false);
                    }
                    Logger.logAStatement("DFFValueSetValues", "loadValuesSequentially", "Calling on finish listeners");
                    // Listeners run on the loader thread, not the caller's, after the flags are
                    // final. The registered list is then emptied so later loads do not call these
                    // listeners again.
                    executeFinishListeners(valueSetId, finishListener);
                    listeners.get(valueSetId, new ArrayList<OnLoadFinishListener>()).clear();
                }
            }).start();

        } else {
            // Registered listeners are called here but stay registered, so while a load is running
            // they are called again when it ends.
            executeFinishListeners(valueSetId, finishListener);
        }
    }

    /**
     * Loads ValueSetValues Parallel.
     *
     * @param valueSetId valueSetId
     */
    public void loadValuesParallel(long valueSetId) {
        loadValuesParallel(valueSetId, null);
    }

    /**
     * Loads ValueSetValues Parallel.
     *
     * @param valueSetId valueSetId
     */
    public void loadValuesParallel(final long valueSetId, final OnLoadFinishListener finishListener) {

        if (!isLoading(valueSetId) && !isLoaded(valueSetId)) {

            Logger.logAStatement("DFFValueSetValues", "loadValuesParallel", "Starting loading values");

            setLoading(valueSetId, true);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.logAStatement("DFFValueSetValues", "loadValuesParallel", "Loading values per batch");
                        // The first page is read on this thread and asks for totalResults, which
                        // sizes the remaining fetches.
                        final int firstBatchAmount = loadValueBatchForTotal(valueSetId, BATCH_SIZE, 0, finishListener);

                        // Ceiling division: 1234 values give 1234 / 500 = 2, plus 1 for the
                        // remainder 234, so 3 pages. 500 gives exactly 1, and 0 gives 0.
                        int batchesNeeded = firstBatchAmount / BATCH_SIZE + (firstBatchAmount % BATCH_SIZE > 0 ? 1 : 0);
                        // One count per extra page; with one page or none the count is 0 and await
                        // returns at once.
                        final CountDownLatch latch = new CountDownLatch(Math.max(batchesNeeded - 1, 0));
                        // A one-element array lets the anonymous page threads set a flag that this
                        // thread reads after await.
                        final boolean[] pageFailed = new boolean[1];

                        // Page i is fetched on its own thread at offset i * 500, so 3 pages start
                        // threads for offsets 500 and 1000.
                        for (int i = 1; i < batchesNeeded; i++) {
                            final int threadNo = i;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        loadValueBatch(valueSetId, BATCH_SIZE, threadNo * BATCH_SIZE, finishListener);
                                    } catch (IOException | JSONException e) {
                                        Logger.logAnException("DFFValueSetValues", "loadValuesSequentially:run", e);
                                        e.printStackTrace();
                                        pageFailed[0] = true;
                                        setSuccess(valueSetId, false);
                                    }
                                    // Counted down after the try, so a page that failed with
                                    // IOException or JSONException still releases the waiting
                                    // thread.
                                    latch.countDown();
                                }
                            }).start();
                        }

                        try {
                            // Blocks until every extra page thread has counted down. An interrupt
                            // ends the wait early, and the flags are then set from the pages
                            // finished by that time.
                            latch.await();
                        } catch (InterruptedException ex) {
                        }

                        // One failed page leaves the id not loaded, so the next load call fetches
                        // all pages again.
                        loadedValues.put(valueSetId, !pageFailed[0]);
                        successValues.put(valueSetId, !pageFailed[0]);

                    } catch (IOException | JSONException e) {
                        Logger.logAnException("DFFValueSetValues", "loadValuesParallel:run", e);
                        e.printStackTrace();
                        // A failure on the first page skips the extra pages and leaves loaded
                        // unchanged.
                        successValues.put(valueSetId, false);
                    } finally {
                        loadingValues.put(valueSetId, false);

                    }
                    Logger.logAStatement("DFFValueSetValues", "loadValuesParallel", "Calling on finish listeners");
                    executeFinishListeners(valueSetId, finishListener);
                    listeners.get(valueSetId, new ArrayList<OnLoadFinishListener>()).clear();

                }
            }).start();
        } else {
            executeFinishListeners(valueSetId, finishListener);
        }
    }

    /**
     * Reloads ValueSetValues.
     *
     * @param valueSetId valueSetId
     */
    public void reloadValues(long valueSetId, OnLoadFinishListener finishListener) {
        // A reload during a running load only notifies listeners with the current success flag; it
        // does not queue another load.
        if (isLoading(valueSetId)) {
            executeFinishListeners(valueSetId, finishListener);
        } else {
            // Resetting loaded is what lets loadValuesSequentially pass its guard. The id's cache
            // is emptied before the new load, and the empty default covers an id with no entry.
            setSuccess(valueSetId, false);
            setLoaded(valueSetId, false);
            setLoading(valueSetId, false);
            values.get(valueSetId, new LongSparseArray<>()).clear();
            Logger.logAStatement("DFFValueSetValues", "reloadValues", "Reloading values");
            loadValuesSequentially(valueSetId, finishListener);
        }
    }

    /**
     * Loads a batch of values.
     *
     * @param valueSetId valueSetId
     * @param limit      limit
     * @param offSet     offSet
     * @param finishListener the load's listener, told of this page
     * @return shouldContinue
     * @throws IOException
     * @throws JSONException
     */
    public boolean loadValueBatch(long valueSetId, int limit, int offSet, OnLoadFinishListener finishListener) throws IOException, JSONException {

        boolean shouldContinue = false;

        DffValueSetDO valueSet = getValueSet(valueSetId);
        // Without a value set or its name there is nothing to request, and false ends the
        // sequential loop at once.
        if (valueSet == null || valueSet.getValueSetName() == null) {
            return shouldContinue;
        }
        String valueSetName = valueSet.getValueSetName();

        String hostURL = ExpensesSingleton.getInstance().getHostURL();
        // Requests only ValueId, Value and EnabledFlag, with limit and offset from the caller; the
        // value set name goes into the path without encoding.
        String valueSetURL = hostURL
                + "fscmRestApi/resources/11.13.18.05/valueSets/" + valueSetName
                + "/child/values?" + "fields=ValueId,Value,EnabledFlag" +
                "&limit=" + limit + "&onlyData=true&offset=" + offSet;

        // A failed call returns a marker string instead of JSON, so the JSONObject constructor
        // throws JSONException, which the load methods catch.
        String jsonString = callAPI(valueSetURL);
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONArray jsonArray = jsonObject.getJSONArray("items");

        // Page items are cached before hasMore is read, so a response without a boolean hasMore
        // throws JSONException after the page is already stored.
        buildObjects(valueSetId, valueSetName, jsonArray, finishListener);

        Logger.logAStatement("DFFValueSetValues", "loadValueBatch", "Connection disconnected");

        shouldContinue = jsonObject.getBoolean("hasMore");

        return shouldContinue;
    }

    /**
     * Loads a batch of values and returns total count.
     *
     * @param valueSetId valueSetId
     * @param limit      limit
     * @param offSet     offSet
     * @param finishListener the load's listener, told of this page
     * @return totalResults
     * @throws IOException
     * @throws JSONException
     */
    public int loadValueBatchForTotal(long valueSetId, int limit, int offSet, OnLoadFinishListener finishListener) throws IOException, JSONException {

        DffValueSetDO valueSet = getValueSet(valueSetId);
        if (valueSet == null || valueSet.getValueSetName() == null) {
            // Returning 0 makes loadValuesParallel start no extra pages.
            return 0;
        }
        String valueSetName = valueSet.getValueSetName();

        String hostURL = ExpensesSingleton.getInstance().getHostURL();
        // Same request as loadValueBatch plus totalResults=true, which asks for the count read
        // below.
        String valueSetURL = hostURL
                + "fscmRestApi/resources/11.13.18.05/valueSets/" + valueSetName
                + "/child/values?" + "fields=ValueId,Value,EnabledFlag" +
                "&limit=" + limit + "&onlyData=true&totalResults=true&offset=" + offSet;

        String jsonString = callAPI(valueSetURL);
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONArray jsonArray = jsonObject.getJSONArray("items");

        buildObjects(valueSetId, valueSetName, jsonArray, finishListener);

        Logger.logAStatement("DFFValueSetValues", "loadValueBatch", "Connection disconnected");

        // The request has no EnabledFlag filter, so the count includes rows whose flag is not Y,
        // even though buildObjects skips them.
        return jsonObject.getInt("totalResults");
    }

    /**
     * Adds created valueSet values to values.
     *
     * @param valueSetId valueSetId
     * @param jsonArray
     * @param finishListener the load's listener, told of this page
     */
    private void buildObjects(long valueSetId, String valueSetName, JSONArray jsonArray, OnLoadFinishListener finishListener) {

        // The per-id map is created even when jsonArray is null, so an id whose page reached this
        // point has an entry, possibly empty.
        LongSparseArray<DffValueSetValueDO> vals = values.get(valueSetId);
        if (vals == null) {
            vals = new LongSparseArray<>();
            values.put(valueSetId, vals);
        }
        // From here on the name values means this page's list, which hides the cache field.
        ArrayList<DffValueSetValueDO> values = new ArrayList<>();
        JSONObject json;

        if (jsonArray == null) {
            return;
        }

        Logger.logAStatement("DFFValueSetValues", "buildObjects", "Creating values from result");

        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                json = jsonArray.getJSONObject(i);
                // Only rows whose EnabledFlag is exactly Y are kept. ValueId is stored as text in
                // the object but used as the long key in the map.
                if ("Y".equals(json.getString("EnabledFlag"))) {
                    long valueId = json.getLong("ValueId");
                    DffValueSetValueDO dffValueSetValue = new DffValueSetValueDO();
                    dffValueSetValue.setValueId(Long.toString(valueId));
                    dffValueSetValue.setValue(json.getString("Value"));
                    dffValueSetValue.setValueCode(valueSetName);
                    dffValueSetValue.setValueSetId(Long.toString(valueSetId));
                    values.add(dffValueSetValue);
                    // Locked on the id's map because parallel page threads write into the same
                    // map; a repeated ValueId replaces the earlier entry.
                    synchronized (vals) {
                        vals.put(valueId, dffValueSetValue);
                    }
                }
            }

            // The listener gets only this page's enabled values, not the whole cache.
            if (finishListener != null) {
                finishListener.onBatchFinish(true, values);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (finishListener != null) {
                finishListener.onBatchFinish(false, values);
            }
        }
    }

    /**
     * Makes API Call.
     *
     * @param targetUrl targetUrl
     * @return response from api
     * @throws IOException exception
     */
    private String callAPI(String targetUrl) throws IOException {
        Logger.logAStatement("DFFValueSetValues", "callAPI", "Start");

        Logger.logAStatement("DFFValueSetValues", "callAPI", "Requesting from: " + targetUrl);

        HttpsURLConnection c = null;
        URL url;
        String response = "";
        try {
            url = new URL(targetUrl);
            // The cast needs an https URL; an http URL gives a connection of another class and a
            // ClassCastException.
            c = (HttpsURLConnection) url.openConnection();

            // The Authorization header is rebuilt for every request, so credential changes take
            // effect on the next page.
            c.setRequestProperty("Authorization", getAuthenticationString());
            c.setUseCaches(false);
            c.setRequestMethod("GET");
            c.connect();
            c.setInstanceFollowRedirects(false);
            c.setReadTimeout(urlConnectionTimeout);
            StringBuilder responseBuilder = new StringBuilder();

            // The connection keeps the response code after the first call, so reading it again
            // sends no new request.
            Logger.logAStatement("DFFValueSetValues", "callAPI", "Response Code: " +  c.getResponseCode() );

            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Lines are joined without separators, so line breaks in the body are dropped;
                // JSON parsing is not affected.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(
                        c.getInputStream()))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        responseBuilder.append(line);
                    }
                }

                response = responseBuilder.toString();
            } else {
                // getErrorStream can return null, for example when the error response has no body;
                // the result then holds only the marker strings and the status code.
                InputStream errorStream = c.getErrorStream();
                if (errorStream != null) {
                    BufferedReader br;
                    br = new BufferedReader(new InputStreamReader(
                            errorStream));
                    String line;
                    while ((line = br.readLine()) != null) {
                        responseBuilder.append(line);
                    }
                    br.close();
                }
                // Failures come back as a return value, not an exception: fixed marker strings
                // around the error body and the status code.
                response = "WSN_FAILUREEXM_PIPELINE_DELIMITER"
                        + responseBuilder.toString()
                        + "EXM_PIPELINE_DELIMITER"
                        + c.getResponseCode();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including a malformed URL or a timeout, becomes a fixed failure
            // string instead of being thrown.
            response = "WSN_FAILUREEXM_PIPELINE_DELIMITERWSN_FAILURE_EXCEPTION";
        } finally {
            if (c != null) {
                // disconnect runs in finally, so the connection is released on success and failure
                // alike.
                c.disconnect();
            }
        }

        Logger.logAStatement("DFFValueSetValues", "callAPI", "Response: " + response);

        return response;
    }

    /**
     * Get all values from valueSet.
     *
     * @param valueSetId valueSetId
     * @return values
     */
    public ArrayList<DffValueSetValueDO> getValues(long valueSetId) {

        Logger.logAStatement("DFFValueSetValues", "getValues", "Start");

        LongSparseArray<DffValueSetValueDO> vals = values.get(valueSetId);
        // A new list in ascending ValueId order. Changing the list leaves the cache as it is, but
        // its elements are the cached objects themselves.
        ArrayList<DffValueSetValueDO> ret = new ArrayList<DffValueSetValueDO>();

        // An id with no entry gives an empty list, not null.
        if (vals != null) {

            for (int i = 0; i < vals.size(); i++) {
                ret.add(vals.valueAt(i));
            }

        }

        Logger.logAStatement("DFFValueSetValues", "getValues", "End");

        return ret;
    }

    /**
     * Gets the total number of values
     *
     * @param valueSetId valueSetId
     * @return Number of values
     */
    public int getValuesCount(long valueSetId) {

        LongSparseArray<DffValueSetValueDO> vals = values.get(valueSetId);

        if (vals != null) {
            return vals.size();
        } else {
            return 0;
        }
    }

    /**
     * Return value object for given value.
     *
     * @param value
     * @return
     */
    public DffValueSetValueDO getValueByValue(long valueSetId, String value) {

        if (value == null) {
            return null;
        }

        LongSparseArray<DffValueSetValueDO> vals = values.get(valueSetId);
        if (vals == null) {
            return null;
        }

        // Linear scan that returns the first exact, case-sensitive match in ascending ValueId
        // order.
        for (int i = 0; i < vals.size(); i++) {
            DffValueSetValueDO v = vals.valueAt(i);
            if (v != null && value.equals(v.getValue())) {
                return v;
            }
        }

        return null;
    }

    public String loadDFFvaluesForBatch(String valueSetName, int batchNumber) {

        // Only spaces are encoded; other characters reach the URL unchanged.
        valueSetName = valueSetName.replace(" ", "%20");
        String hostURL = ExpensesSingleton.getInstance().getHostURL();
        // The host from ExpensesSingleton is preferred, with the first profile attribute's host as
        // fallback. With neither, the method returns an empty string and makes no request.
        if (hostURL == null) {
            DataObjectFactory dataObjectFactory = DataObjectFactory.getInstance();
            ArrayList<DataObject> profileAttributeList = dataObjectFactory.getProfileAttribute();
            ProfileAttributeDO prf = null;
            if (profileAttributeList != null && !profileAttributeList.isEmpty()) {
                prf = (ProfileAttributeDO) profileAttributeList.get(0);
                hostURL = prf.getHostURL();
            }
        }

        if (hostURL == null) {
            return "";
        }
        // A trailing slash is added when missing, because the path below is appended directly.
        if (!hostURL.endsWith("/")) {
            hostURL = hostURL + "/";
        }
        // Unlike loadValueBatch, this uses the latest resource version and filters EnabledFlag=Y
        // on the server. batchNumber goes in unchanged as the record offset, so 1000 skips two
        // pages of 500.
        String url = hostURL
                + "fscmRestApi/resources/latest/valueSets/" + valueSetName
                + "/child/values?limit=500&onlyData=true&totalResults=true"
                + "&q=EnabledFlag=Y&offset=" + batchNumber;

        String response = "";
        try {

            response = callAPI(url);

        } catch (IOException e) {
            Logger.logAnException(DFFValueSetValues.class.getName(),
                    "loadDFFValueForBatch", e);
            e.printStackTrace();
            response = "WSN_FAILUREEXM_PIPELINE_DELIMITERWSN_FAILURE_EXCEPTION";
        }

        Logger.logAStatement("DFFValueSetValues", "callAPI", "Response:: " + response);

        // The raw body or failure string goes back to the caller; nothing is cached and no flag
        // changes.
        return response;
    }

    public String loadDFFValuesFromServiceRef(String serviceRef,
                                              String serviceRefName, String serviceRefQuery, int batchNumber) {

        Logger.logAStatement("DFFValueSetValues", "loadDFFValuesFromServiceRef", "Start");

        String response = "";
        try {
            // serviceRef is the whole base URL, with the finder name as its first query parameter;
            // the host URL is not added.
            String url = serviceRef + "?finder=" + serviceRefName;

            if (serviceRefQuery != null && !serviceRefQuery.isEmpty()) {
                // The query text is appended with no separator added, so it must carry its own.
                url = url + serviceRefQuery;
            }
            // Pages here hold 499 rows, and batchNumber again serves directly as the offset.
            url = url
                    + "&onlyData=true&totalResults=true&limit=499&offset="
                    + batchNumber;
            response = callAPI(url);

        } catch (IOException e) {
            Logger.logAnException(DFFValueSetValues.class.getName(),
                    "loadDFFValuesFromServiceRef", e);
            e.printStackTrace();
            response = "WSN_FAILUREEXM_PIPELINE_DELIMITERWSN_FAILURE_EXCEPTION";
        }

        Logger.logAStatement("DFFValueSetValues", "loadDFFValuesFromServiceRef", "Response: " + response);
        Logger.logAStatement("DFFValueSetValues", "loadDFFValuesFromServiceRef", "End");


        return response;
    }

    /**
     * Looks up the value set for the given id; currently always returns null.
     *
     * @return value set
     */
    private DffValueSetDO getValueSet(long valueSetId) {
        return null;
    }

}
