package app.script;

import java.util.regex.Pattern;

public class MapUrlResolver {
	private static String GENERIC_MAP_URL = "https://maps.vendor.example/";
	private static String INTERNAL_MAP_URL = "http://maps.internal.example/";
	// base URLs that are served by the internal map server
	private static String[] mapHostPatterns = new String[] {
			"https://devpod.+?(?=fa)fa\\.dc1\\.lab2\\.devcorp\\.example.*?",
			"https://saaspod.+?(?=-fa-ext)-fa-ext\\.us\\.vendor\\.example.*?"};
	/**
	 * Only a base URL matched in full by a host pattern gets the internal map URL. Null or any
	 * other URL gets the generic one.
	 */
	public static String getMapBaseUrl(String baseUrl){
		// The setting expenses.map.url (a system property) points the map pages and the geocoder
		// at another server, such as a local one.
		String configured = System.getProperty("expenses.map.url");
		if (configured != null) {
			return configured;
		}
		if(baseUrl != null){
			for(String mapHost:mapHostPatterns){
				if(Pattern.compile(mapHost).matcher(baseUrl).matches()){
					return INTERNAL_MAP_URL;
				}
			}
		}
		return GENERIC_MAP_URL;
	}
}
