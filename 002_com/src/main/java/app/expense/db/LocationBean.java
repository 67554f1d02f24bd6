/*
 * Turns a latitude/longitude pair into a readable location and a currency code, then hands both
 * either to shared static fields or to a detail-view command. Coordinates and action are static,
 * so every instance sees the values of the last one constructed. retrieveLocation calls
 * retrieveAddress, which sends an XML geocode request over HTTP and passes a successful body to
 * parseCityState. That parser also sets the static countryCode, which retrieveLocation then uses
 * to look up the currency in the currency_country table.
 */
package app.expense.db;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

public class LocationBean {

	private static String latitude;
	private static String longitude;

	/**
	 * These are written only for the springboard action, and they are volatile so other threads
	 * see the latest values.
	 */
	private static volatile String location;
	private static volatile String currency;
	private static String countryCode;

	private static String action = "";

	/**
	 * Stores the coordinates and action shared by all instances.
	 * 
	 * @param latitude -
	 *            location latitude
	 * @param longitude -
	 *            location longitude
	 * @param action -
	 *            action that decides where the result goes
	 */
	public LocationBean(String latitude, String longitude, String action) {
		LocationBean.latitude = latitude;
		LocationBean.longitude = longitude;
		LocationBean.action = action;
	}

	/**
	 * Parse the city, state, and country from the geo coding remote server.
	 * 
	 * @param response -
	 *            response message from geo coding server
	 * @return String the expression location
	 */
	private String parseCityState(String response) {

		ExpenseUtils.log(this, 2, "LocationBean getCityState Start: "
				+ new Timestamp(new Date().getTime()));

		// The response carries the values in the builtup_area, order1_area
		// and country attributes.

		String city = "";
		String state = "";
		String country = "";

		// The offset is the attribute name's length plus one, which steps over the opening quote.
		// When the name is absent, indexOf gives -1, the sum is 13 and the check below fails.
		int cityStart = response.indexOf("builtup_area=") + 14;

		if (cityStart < 14)
			return "";

		// The value ends at the next double quote after its start.
		int cityEnd = response.indexOf("\"", cityStart);

		if (cityEnd <= 0) {
			return "";
		}

		int stateStart = response.indexOf("order1_area=") + 13;

		if (stateStart < 13)
			return "";

		int stateEnd = response.indexOf("\"", stateStart);

		if (stateEnd <= 0) {
			return "";
		}

		int countryStart = response.indexOf("country=") + 9;

		if (countryStart < 9)
			return "";

		int countryEnd = response.indexOf("\"", countryStart);

		if (countryEnd <= 0) {
			return "";
		}

		city = response.substring(cityStart, cityEnd);
		ExpenseUtils.log(this, 1, "LocationBean getCityState City: "
				+ (city == null ? "NULL" : city));

		state = response.substring(stateStart, stateEnd);
		ExpenseUtils.log(this, 1, "LocationBean getCityState State: "
				+ (state == null ? "NULL" : state));

		country = response.substring(countryStart, countryEnd);
		ExpenseUtils.log(this, 1, "LocationBean getCityState Country: "
				+ (country == null ? "NULL" : country));

		// This side effect is what retrieveLocation reads after retrieveAddress returns.
		countryCode = country;

		// Stays null when all three parts are empty, while a missing attribute has already
		// returned "" above.
		String rtnValue = null;
		if (city.length() > 0 || state.length() > 0 || country.length() > 0) {
			rtnValue = city + ", " + state + ", " + country;
		}

		ExpenseUtils.log(this, 1, "LocationBean getCityState Return Value: "
				+ (rtnValue == null ? "NULL" : rtnValue));

		ExpenseUtils.log(this, 2, "LocationBean getCityState End: "
				+ new Timestamp(new Date().getTime()));

		return rtnValue;
	}

	/**
	 * Retrieve address of latitude/longitude from remote geo code server.
	 * 
	 * @return String expression location
	 */
	public String retrieveAddress() {

		ExpenseUtils.log(this, 2, "LocationBean retrieveAddress Start: "
				+ new Timestamp(new Date().getTime()));

		String geocodeCityState = null;
		StringBuffer response = new StringBuffer();
		int responseCode = 0;

		try {

			// Without both coordinates no request is made, responseCode stays 0 and the method
			// returns null.
			if (latitude != null && longitude != null) {

				StringBuffer sb = new StringBuffer();

				sb
						.append("<?xml version=\"1.0\" standalone=\"yes\"?><geocode_request vendor=\"elocation\"><address_list><input_location longitude=\"");

				sb.append(longitude);
				sb.append("\" latitude=\"");
				sb.append(latitude);
				sb.append("\"/></address_list></geocode_request>");

				// The whole XML request travels URL-encoded in a single query parameter.
				String urlString = "http://geocoder.example/geocoder/gcserver?xml_request="
						+ URLEncoder.encode(sb.toString(), "UTF-8");

				ExpenseUtils.log(this, 1,
						"LocationBean retrieveAddress URL Specification: "
								+ urlString);

				URL url = new URL(urlString);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				// Reads time out after 60 seconds; connecting uses the connection's default
				// timeout.
				conn.setReadTimeout(60000);

				responseCode = conn.getResponseCode();

				ExpenseUtils.log(this, 1,
						"LocationBean retrieveAddress Response Code: "
								+ responseCode);

				BufferedReader in = null;
				String readLine = null;

				try {
				// A non-200 reply is still read, from the error stream, but only a 200 body is
				// parsed below.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					in = new BufferedReader(new InputStreamReader(conn
							.getInputStream()));
				} else {
					in = new BufferedReader(new InputStreamReader(conn
							.getErrorStream()));
				}

				while ((readLine = in.readLine()) != null) {
					response.append(readLine);
				}

				} finally {
					if (in != null)
						in.close();
					conn.disconnect();
				}
			}

		} catch (Exception ex) {
			// A failure while reading after a 200 code leaves a partly filled body, which the
			// check below still parses.
			ExpenseUtils.logException(this, 3, ex);
		}

		if (responseCode == HttpURLConnection.HTTP_OK) {
			geocodeCityState = parseCityState(response.toString());
		}

		ExpenseUtils.log(this, 1, "LocationBean retrieveAddress Return Value: "
				+ (geocodeCityState == null ? "NULL" : geocodeCityState));

		ExpenseUtils.log(this, 2, "LocationBean retrieveAddress End: "
				+ new Timestamp(new Date().getTime()));

		return geocodeCityState;
	}

	/**
	 * Resolves the current location and its currency and hands them to the
	 * springboard fields or to the detail view.
	 * 
	 * @return boolean always false
	 */
	public synchronized boolean retrieveLocation() {

		ExpenseUtils.log(this, 2,
				"LocationBean retrieveLocationAsync Start: "
						+ new Timestamp(new Date().getTime()));

		ExpenseUtils.log(this, 1,
				"LocationBean retrieveLocationAsync Action String: " + action);

		// running is false while the lookup is in progress and is set true again only after it
		// ends normally.
		running = false;

		// Cleared first so that a country from an earlier lookup is never used if this one fails.
		countryCode = null;

		String location = retrieveAddress();

		String reformatLocation = "";

		// When this is null, reformatLocation stays empty, while the raw null is still joined into
		// the command below as the text null.
		if (location != null) {
			reformatLocation = ExpenseUtils
					.formatLocation(location);

			ExpenseUtils.log(this, 1,
					"LocationBean retrieveLocationAsync Reformatted Location: "
							+ reformatLocation);

		}

		String currency = "";

		ExpenseUtils.log(this, 1,
				"LocationBean retrieveLocationAsync Country Code: "
						+ countryCode);

		if (countryCode != null && countryCode.length() > 0) {

			// Single quotes are doubled so the country value stays inside the SQL string literal.
			String queryCurrency = "SELECT currency_code "
					+ "FROM currency_country "
					+ "WHERE country_code = '" + countryCode.replace("'", "''") + "'";

			ResultSet countryCurrencyResult = DbWorker
					.execQuery(queryCurrency);

			try {
				// If several rows match, the last currency read wins; an error resets it to empty.
				while (countryCurrencyResult.next()) {
					currency = countryCurrencyResult.getString("currency_code");

					ExpenseUtils
							.log(
									this,
									1,
									"LocationBean retrieveLocationAsync Country Currency Code: "
											+ currency);
				}
			} catch (Exception ex1) {
				ExpenseUtils.logException(this, 3, ex1);
				currency = "";
			} finally {
				if (countryCurrencyResult != null) {
					try {
						countryCurrencyResult.close();
					} catch (Exception ex2) {
						ExpenseUtils.logException(this, 3, ex2);
					}
				}
			}
		}

		// The springboard action stores results in the static fields; any other action sends them
		// on as a command.
		if ("EXPENSE_SPRINGBOARDUI_SAVE_SPRINGBOARDUI".equals(action)) {

			LocationBean.location = reformatLocation;
			LocationBean.currency = currency;

		} else {

			// Joins the raw location, the formatted location and the currency with the
			// EXM_PIPELINE_DELIMITER marker. This local shadows the static action field.
			String action = "SHOW_DETAIL_VIEW_UI_UPDATE_CURRENT_LOCATION"
					+ "EXM_PIPELINE_DELIMITER"
					+ location
					+ "EXM_PIPELINE_DELIMITER"
					+ reformatLocation
					+ "EXM_PIPELINE_DELIMITER"
					+ currency;

			String[] command = { action };

			DbWorker.negotiate(command);

		}

		running = true;

		ExpenseUtils.log(this, 2,
				"LocationBean retrieveLocationAsync End: "
						+ new Timestamp(new Date().getTime()));

		return false;

	}

	/**
	 * Volatile so readers on other threads see each change of the flag.
	 */
	private volatile boolean running;

}
