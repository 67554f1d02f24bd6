/*
 * Reverse-geocodes a latitude and longitude on a background thread and hands the result to a
 * listener as an ExpenseLocationDO. doInBackground sends the coordinates as an XML geocode request
 * to the elocation/lbs endpoint of the configured host and returns the first matched address as a
 * {country, state, county, city} array. onPostExecute, which AsyncTask runs on the main thread,
 * reads that array by position, maps the country through countriesCodeMapping, and shapes the
 * location by the ENABLE_LOCATION_LEVELS setup option.
 */
package com.oracle.Expenses;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.oracle.maps.helpers.ServerDesignator;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LocationFinderTask extends AsyncTask<Double, Void, String[]> {

    private final Context context;
    private final OnLocationFetchListener onLocationFetchListener;

    /**
     * Receives the built location, or null when the lookup yielded no country or state.
     */
    public interface OnLocationFetchListener {
        void onLocationResult(ExpenseLocationDO locationDO);
    }

    LocationFinderTask(Context context, OnLocationFetchListener listener) {
        this.context = context;
        this.onLocationFetchListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String[] stringArray) {
        //Set the Location Text Based on the response from the asynctask
        Log.d(this.getClass().getSimpleName(), stringArray[1] + ", " + stringArray[0]);

        String state = stringArray[1];
        String country = stringArray[0];
        String county = stringArray[2];
        String city = stringArray[3];

        ExpenseSetupOptionDO expenseSetupOptionDO = DataObjectFactory.getInstance().getExpenseSetupOption("ENABLE_LOCATION_LEVELS");
        ExpenseLocationDO expenseLocationDO = null;
        // Both country and state must be non-empty; failed requests leave them as empty strings,
        // so in that case the listener receives null.
        if (country != null && !"".equals(country) && state != null && !"".equals(state)) {
            country = DataObjectFactory.getInstance().countriesCodeMapping.get(country);

            // With ORA_EXM_ONE the location is looked up with getLocationMatchingCountry using the
            // mapped country instead of being built from the response.
            if (expenseSetupOptionDO != null
                    && "ORA_EXM_ONE".equals(expenseSetupOptionDO.getValueCode())) {
                expenseLocationDO = DataObjectFactory.getInstance().getLocationMatchingCountry(country);
            } else {
                expenseLocationDO = new ExpenseLocationDO();
                expenseLocationDO.setGeographyId(0L);
                expenseLocationDO.setCountry(country);
                expenseLocationDO.setState(state);
                expenseLocationDO.setCounty(county);
                expenseLocationDO.setCity(city);
                if (expenseSetupOptionDO != null
                        && "ORA_EXM_TWO".equals(expenseSetupOptionDO.getValueCode())) {
                    // ORA_EXM_TWO keeps only state and country, giving "S, C" for state S and
                    // mapped country C.
                    expenseLocationDO.setLocation(state + ", " + country);
                } else {
                    // Any other or missing option joins all four parts with commas and no spaces:
                    // city A, county B, state S and country C give A,B,S,C, and an empty city and
                    // county give ,,S,C.
                    expenseLocationDO.setLocation(TextUtils.join(",", new String[]{city, county, state, country}));
                }
            }
        }

        if (this.onLocationFetchListener != null) {
            this.onLocationFetchListener.onLocationResult(expenseLocationDO);
        }

    }

    @Override
    protected String[] doInBackground(Double... params) {
        // Index 0 is latitude and index 1 is longitude, the order LocationUtils passes them in.
        double latitude = params[0];
        double longitude = params[1];

        String country = "";
        String state = "";
        String city = "";
        String county = "";

        //Fetch Location based on the Latitude Longitude Column
        String urlString = ServerDesignator.getBaseUrl(ExpensesSingleton.getInstance().getHostURL()) + "elocation/lbs";
        // The request is a GET, so the whole XML geocode request, with longitude before latitude,
        // is appended to the query string.
        urlString +=
                "?xml_request=" + "<?xml version=\"1.0\" standalone=\"yes\"?>\n" + "" +
                        "<geocode_request vendor=\"elocation\">\n" + "  <address_list>\n" +
                        "    <input_location longitude=\"" + longitude +
                        "\" latitude=\"" + latitude + "\" />\n" + "  </address_list>\n" +
                        "</geocode_request>";

        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) (new URL(urlString)).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(15000);

            httpURLConnection.connect();

            // Any status other than 200 skips parsing and leaves all four fields empty.
            if (httpURLConnection.getResponseCode() == 200) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db;
                try {
                    db = dbf.newDocumentBuilder();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    Document doc;
                    try {
                        doc = db.parse(inputStream);
                    } finally {
                        inputStream.close();
                    }

                    NodeList nList = doc.getElementsByTagName("output_address");
                    // Only the first output_address is read; order1_area becomes state,
                    // municipality becomes county and builtup_area becomes city.
                    if (nList.getLength() > 0) {
                        NamedNodeMap outputAddress = nList.item(0).getAttributes();
                        state = getAttributeValue(outputAddress, "order1_area");
                        country = getAttributeValue(outputAddress, "country");
                        county = getAttributeValue(outputAddress, "municipality");
                        city = getAttributeValue(outputAddress, "builtup_area");
                    }


                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                }
            }


        } catch (IOException e) {
            // Network and parse failures are printed and not rethrown, so onPostExecute still runs
            // with empty strings.
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        // The order is country, state, county, city, which onPostExecute reads as indices 0, 1, 2
        // and 3.
        return new String[]{country, state, county, city};
    }

    /**
     * An absent attribute yields an empty string, so a missing country or state makes
     * onPostExecute hand null to the listener.
     */
    private static String getAttributeValue(NamedNodeMap attributes, String name) {
        Node node = attributes.getNamedItem(name);
        return node != null ? node.getNodeValue() : "";
    }
}
