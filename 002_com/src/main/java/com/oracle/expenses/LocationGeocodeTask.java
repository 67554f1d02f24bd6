/*
 * Resolves a latitude/longitude pair into an ExpenseLocation off the UI thread. doInBackground
 * builds an XML geocode request and sends it as a GET query to the map service, whose base URL is
 * derived from the app's host URL. It reads four attributes of the first output_address element
 * into a four-string array, and any failure leaves the unread entries empty. onPostExecute then
 * turns that array into a location according to the ENABLE_LOCATION_LEVELS setup option and hands
 * it, possibly null, to the callback.
 */
package com.oracle.expenses;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.attrs.AppState;
import app.script.MapUrlResolver;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * AsyncTask to perform reverse geo-code
 * Geo-Cordinate(s) to map location
 *
 */
public class LocationGeocodeTask extends AsyncTask<Double, Void, String[]> {

    /**
     * Callback
     */
    public interface GeocodeCallback {
        /**
         * Receives null when the country or first-order area could not be resolved; in the
         * ORA_EXM_ONE mode it receives whatever the repository lookup returns.
         */
        void onLocationResolved(ExpenseLocation expenseLocation);
    }

    private final Context context;
    /**
     * May be null, in which case the resolved location is dropped.
     */
    private final GeocodeCallback callback;

    /**
     * @param context Context
     * @param callback GeocodeCallback
     */
    LocationGeocodeTask(Context context, GeocodeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * @param params Latitude & Longitude
     * @return String Array
     *
     * Background Task
     */
    @Override
    protected String[] doInBackground(Double... params) {

        // Callers must pass latitude then longitude; fewer than two values throws
        // ArrayIndexOutOfBoundsException before any request is made.
        double lat = params[0];
        double lng = params[1];

        // Empty strings are the fallback for every field, so a failed request or parse still
        // yields a four-element array.
        String localityName = "";
        String order1Area = "";
        String municipality = "";
        String builtUpArea = "";

        // The base URL is derived from the current host URL on each run, and the service path is
        // appended with no separator, so the base must end with one for the path to be well
        // formed.
        String baseUrl = MapUrlResolver.getMapBaseUrl(AppState.getInstance().getHostUrl());

        // Coordinates are concatenated with Double's default formatting, e.g. latitude 37.5 and
        // longitude -122.25 become longitude="-122.25" latitude="37.5".
        String request =
                "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
                "<geocode_request vendor=\"elocation\">\n" +
                "  <address_list>\n" +
                "    <input_location longitude=\"" + lng + "\" latitude=\"" + lat + "\" />\n" +
                "  </address_list>\n" +
                "</geocode_request>";
        HttpURLConnection httpURLConnection = null;
        try {
            // The XML travels as a query value, so it is percent-encoded.
            String url = baseUrl + "elocation/lbs?xml_request=" + URLEncoder.encode(request, "UTF-8").replace("+", "%20");
            URL urlValue = new URL(url);
            httpURLConnection = (HttpURLConnection) urlValue.openConnection();
            httpURLConnection.setRequestMethod("GET");
            // Allows 15 seconds to establish the connection; no read timeout is set here.
            httpURLConnection.setConnectTimeout(15_000);
            httpURLConnection.connect();

            // Any status other than 200 skips parsing and returns the empty fallback values.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

                try (InputStream inputStream = httpURLConnection.getInputStream()) {
                    DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
                    Document document = builder.parse(inputStream);
                    // Only the first output_address is used, even if the response holds several.
                    NodeList nodeList = document.getElementsByTagName("output_address");
                    if (null != nodeList && nodeList.getLength() > 0) {
                        Node node = nodeList.item(0);
                        if (null != node) {
                            NamedNodeMap namedNodeMap = node.getAttributes();
                            // Each lookup throws NullPointerException if its attribute is absent,
                            // and the catch below handles it. Fields assigned before the missing
                            // one keep their values and later ones stay empty; e.g. with no
                            // country attribute, order1Area is set but the country stays empty, so
                            // onPostExecute builds no location.
                            order1Area = namedNodeMap.getNamedItem("order1_area").getNodeValue();
                            // The country attribute becomes result[0] and is later used as a key
                            // into the repository's countryNames map.
                            localityName = (namedNodeMap.getNamedItem("country").getNodeValue());
                            municipality = namedNodeMap.getNamedItem("municipality").getNodeValue();
                            builtUpArea = namedNodeMap.getNamedItem("builtup_area").getNodeValue();
                        }
                    }
                } catch (ParserConfigurationException | SAXException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            // Network failures, including a connect timeout, are logged and fall through to the
            // fallback result.
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                // Runs on success and failure alike, so the connection is always released.
                httpURLConnection.disconnect();
            }
        }
        // The index order is what onPostExecute reads: country, first-order area, municipality,
        // built-up area.
        return new String[]{localityName, order1Area, municipality, builtUpArea};
    }

    /**
     * @param result String values returned from doInBackground
     *
     * Receives String result value returned from doInBackground.
     */
    @Override
    protected void onPostExecute(String[] result) {
        // Runs on the UI thread with the array returned by doInBackground.
        String countryCode = result[0];
        String order1AreaValue = result[1];
        String municipality = result[2];
        String builtupArea = result[3];

        Option option = ExpenseRepository.getInstance().findExpenseSetupOption("ENABLE_LOCATION_LEVELS");
        ExpenseLocation location = null;

        // Both country and first-order area are required; if either is empty, location stays null
        // and the callback receives null.
        if (null != countryCode && !"".equals(countryCode) && null != order1AreaValue && !"".equals(order1AreaValue)) {

            // Maps the country value from the response to a display name; a value missing from the
            // map gives null.
            String countryName = ExpenseRepository.getInstance().countryNames.get(countryCode);
            // ORA_EXM_ONE reuses a stored location matched by country name instead of building a
            // new one.
            if (option != null && "ORA_EXM_ONE".equals(option.getValueCode())) {
                location = ExpenseRepository.getInstance().findExpenseLocationByCountry(countryName);
            } else {
                location = new ExpenseLocation();
                // A geography id of 0 is given to every location built here.
                location.setGeographyId(0L);
                location.setCountry(countryName);
                location.setState(order1AreaValue);
                location.setCounty(municipality);
                location.setCity(builtupArea);

               // ORA_EXM_TWO labels the location with area and country only, joined by comma and
               // space, e.g. "Ohio, United States".
               if (option != null && "ORA_EXM_TWO".equals(option.getValueCode())) {
                    location.setLocation(order1AreaValue + ", " + countryName);
               } else {

                   // Any other or missing option joins all four levels from smallest to largest
                   // with bare commas, e.g. "Springfield,Clark,Ohio,United States"; empty levels
                   // stay as empty slots, as in ",,Ohio,United States".
                   String[] locationElements = new String[]{builtupArea, municipality, order1AreaValue, countryName};
                   String formattedLocation = TextUtils.join(",", locationElements);
                   location.setLocation(formattedLocation);

               }
            }
        }

        if (null != callback) {
            callback.onLocationResolved(location);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
