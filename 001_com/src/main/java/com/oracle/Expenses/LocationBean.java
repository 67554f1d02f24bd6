/*
 * Turns a latitude/longitude pair into a "city, state, country" string and a currency code.
 * Coordinates sit in static fields, so every instance shares the last pair set by a constructor or
 * by fetchLatitudeAndLongitude. retrieveLocationAsync calls retrieveAddress, which sends an XML
 * geocode request over HTTP GET and parses the reply with getCityState. The country found there is
 * then looked up in the currency_country table. Depending on the action string, results either go
 * to static fields read by the getters or are pushed to the container's JavaScript, and
 * locationFetchComplete marks when the work has ended.
 */
package com.oracle.Expenses;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.Timestamp;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;

public class LocationBean {
    /**
     * All fields except locationFetchComplete are static and shared by every instance, so the last
     * writer wins. mNativeActionString stays "" unless the three-argument constructor sets it, and
     * later instances keep that value.
     */
    private static String mWatchId = null;
    private static String mLatitude;
    private static String mLongitude;
    private static String mNativeActionString = "";
    private static String locCountry;
    /**
     * Volatile, so a thread reading the getters sees values written by another thread running
     * retrieveLocationAsync.
     */
    private static volatile String formattedLocationString;
    private static volatile String currencyCodeDetermined;
   
    /**
     * Per-instance: false while retrieveLocationAsync runs, true once that method reaches its end.
     */
    private volatile boolean locationFetchComplete;

    public LocationBean() {
    }


    public LocationBean(String latitude , String longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }


    public LocationBean(String latitude , String longitude , String nativeActionString) {
        mLatitude = latitude;
        mLongitude = longitude;
        mNativeActionString = nativeActionString;
    }

    /**
     * Stores the doubles as text through String.valueOf (37.5 becomes "37.5") for insertion into
     * the XML request.
     */
    public void fetchLatitudeAndLongitude(double latitude , double longitude) {
        ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LocationBean fetchLatitudeAndLongitude Start: " + new Timestamp(new java.util.Date().getTime()));
        
        ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LocationBean fetchLatitudeAndLongitude Latitude: " + latitude);
        ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LocationBean fetchLatitudeAndLongitude Longitude: " + longitude);

        mLatitude = String.valueOf(latitude);
        mLongitude = String.valueOf(longitude);
        
        ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LocationBean fetchLatitudeAndLongitude End: " + new Timestamp(new java.util.Date().getTime()));
   }
    

    /**
     * Returns null when either coordinate is unset, when the call fails before a response code is
     * read (the code stays 0), or on any status other than 200. On 200 it returns getCityState's
     * result, which may be "" or null.
     */
    public String retrieveAddress() {
        ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LocationBean retrieveAddress Start: " + new Timestamp(new java.util.Date().getTime()));

        String returnValue = null;
        
        if (mLatitude != null && mLongitude != null) {
            StringBuffer sResponse = new StringBuffer();
            int responseCode = 0;
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {
                StringBuffer sRequest = new StringBuffer();
                sRequest.append(
                      "<?xml version=\"1.0\" standalone=\"yes\"?><geocode_request vendor=\"elocation\"><address_list><input_location longitude=\"");
                sRequest.append(mLongitude);
                sRequest.append("\" latitude=\"");
                sRequest.append(mLatitude);
                sRequest.append("\"/></address_list></geocode_request>");

                // The whole XML request travels UTF-8 encoded in one query parameter. The setting
                // expenses.map.url (a system property) points it at another map host, such as a local one.
                String urlSpecification = System.getProperty("expenses.map.url", "https://maps.oracle.com/") + "geocoder/gcserver?xml_request=" + URLEncoder.encode(sRequest.toString(), StandardCharsets.UTF_8.toString());
                
                ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LocationBean retrieveAddress URL Specification: " + urlSpecification);

                // Only a 60-second read timeout is set; the connect timeout is left at the
                // connection's default.
                conn = (HttpURLConnection)new URL(urlSpecification).openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(60000);
                responseCode = conn.getResponseCode();

                ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LocationBean retrieveAddress Response Code: " + responseCode);

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                } else {
                    reader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                }
                
                String line;
                while ((line = reader.readLine()) != null) {
                    sResponse.append(line);
                }
            } catch (Exception e) {
                ExpenseMobileUtils.addExceptionToLog(this , 3 , e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        ExpenseMobileUtils.addExceptionToLog(this , 3 , e);
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            
            if (responseCode == HttpURLConnection.HTTP_OK) {
                returnValue = getCityState(sResponse.toString());
            }
        }
        
        ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LocationBean retrieveAddress Return Value: " + (returnValue == null ? "NULL" : returnValue));
        ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LocationBean retrieveAddress End: " + new Timestamp(new java.util.Date().getTime()));
       
        return returnValue;
    }


    /**
     * Finds each key, skips its name plus the opening quote, and takes the text up to the next
     * quote. Example: for builtup_area="Reno" order1_area="NV" country="US", idx1 becomes 0+14=14,
     * idx2 is 18 and the city is "Reno"; the result is "Reno, NV, US". A missing key or closing
     * quote gives "", and three empty values give null.
     */
    private String getCityState(String sResp) {
        ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LocationBean getCityState Start: " + new Timestamp(new java.util.Date().getTime()));

        String returnValue = null;
        int idx1 = sResp.indexOf("builtup_area=");
        if (idx1 < 0) {
            return "";
        }
        // 13 is the length of "builtup_area=" and 1 skips the quote; 12 and 8 below follow the
        // same rule for their keys.
        idx1 += 13 + 1;
        int idx2 = sResp.indexOf("\"", idx1);
        if (idx2 <= 0) {
            return "";
        }
        int idx3 = sResp.indexOf("order1_area=");
        if (idx3 < 0) {
            return "";
        }
        idx3 += 12 + 1;
        int idx4 = sResp.indexOf("\"", idx3);
        if (idx4 <= 0) {
            return "";
        }
        int idx5 = sResp.indexOf("country=");
        if (idx5 < 0) {
            return "";
        }
        idx5 += 8 + 1;
        int idx6 = sResp.indexOf("\"", idx5);
        if (idx6 <= 0) {
            return "";
        }
        
        String sCity = sResp.substring(idx1, idx2);
        ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LocationBean getCityState City: " + (sCity == null ? "NULL" : sCity));
        
        String sState = sResp.substring(idx3, idx4);
        ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LocationBean getCityState State: " + (sState == null ? "NULL" : sState));
        
        String sCountry = sResp.substring(idx5, idx6);
        ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LocationBean getCityState Country: " + (sCountry == null ? "NULL" : sCountry));
        
        // Set only when all three keys parse; after an early return, the static value from an
        // earlier call remains and is used for the currency lookup.
        locCountry = sCountry;

        if (sCity.length() > 0 || sState.length() > 0 || sCountry.length() > 0)
            returnValue = sCity + ", " + sState + ", " + sCountry;
                      
        ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LocationBean getCityState Return Value: " + (returnValue == null ? "NULL" : returnValue));
        ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LocationBean getCityState End: " + new Timestamp(new java.util.Date().getTime()));

       return returnValue;
    }
    
    /**
     * Synchronized on this instance. returnValue is never changed, so the method returns false on
     * every path, and completion is reported through locationFetchComplete instead.
     */
    public synchronized boolean retrieveLocationAsync() {
       ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LocationBean retrieveLocationAsync Start: " + new Timestamp(new java.util.Date().getTime()));

       ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LocationBean retrieveLocationAsync Action String: " + mNativeActionString);

       boolean returnValue = false;
           
       locationFetchComplete = false;

       String retLocation = retrieveAddress();
       String reformattedLocation = "";
       String currentLocationCurrencyCode = "";
       
       // A null address leaves the reformatted text as "", while an empty-string address is still
       // passed to reformatLocation.
       if (retLocation != null) {
           reformattedLocation = ExpenseMobileUtils.reformatLocation(retLocation);
           ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LocationBean retrieveLocationAsync Reformatted Location: " + reformattedLocation);
       }
       
       ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LocationBean retrieveLocationAsync Country Code: " + locCountry);

       if ((locCountry != null) && (locCountry.toString().length() > 0)) {
           // Doubling each single quote keeps the country text inside the SQL string literal. If
           // several rows match, the last row's code is kept. A failure while reading rows is
           // ignored and leaves the code at whatever was read so far.
           String sCmd = "SELECT currency_code FROM currency_country WHERE country_code = '" + locCountry.toString().replace("'", "''") + "'";
           ResultSet rs = DBWorker.execQuery(sCmd);
           
           try {
               while (rs.next()) {
                   currentLocationCurrencyCode = rs.getString("currency_code");
                   ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LocationBean retrieveLocationAsync Country Currency Code: " + currentLocationCurrencyCode);
               }
           } catch (Exception e) {
           } finally {
               if (rs != null) {
                   try {
                       rs.close();
                   } catch (Exception e) {
                   }
               }
           }
       }
       
       // In save mode the results are only stored for the getters. Otherwise they are pushed to
       // the container as four delimiter-joined fields, where a null retLocation appears as the
       // text "null".
       if ("EXPENSE_SPRINGBOARDUI_SAVE_SPRINGBOARDUI".equals(mNativeActionString)) {
           formattedLocationString = reformattedLocation;
           currencyCodeDetermined = currentLocationCurrencyCode;
       } else {
           AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart" , "negotiateWithCordova" , new String[] {
                                                                     "SHOW_DETAIL_VIEW_UI_UPDATE_CURRENT_LOCATION"+
                                                                     "EXM_PIPELINE_DELIMITER"+
                                                                      retLocation+
                                                                     "EXM_PIPELINE_DELIMITER"+
                                                                     reformattedLocation +
                                                                     "EXM_PIPELINE_DELIMITER"+
                                                                     currentLocationCurrencyCode});           
       }
                  
       // Set after both branches, so an exception escaping earlier in the method leaves it false.
       locationFetchComplete = true;
           
       ExpenseMobileUtils.addToLog(this , ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LocationBean retrieveLocationAsync End: " + new Timestamp(new java.util.Date().getTime()));
       
       return returnValue;
    }
    
    public boolean isLocationFetchComplete() {
        return locationFetchComplete;
    }

    public String getFormattedLocationString() {
        return formattedLocationString;
    }
    
    public String getCurrencyCodeDetermined() {
        return currencyCodeDetermined;
    }
}
