/*
 * Chooses between two fixed map-service base addresses from the application's host address. A
 * match against any of the internal host patterns gives the internal address; anything else gives
 * the production one.
 */
package com.oracle.maps.helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerDesignator {

    private static final String internalUrl = "http://maps.internal.example/";
    private static final String productionUrl = "https://elocation.oracle.com/";
    private static String[] expressions = {
            "https://devhost.+?(?=dv)dv\\.zone1\\.lab\\.corpnet\\.example.*?",
            "https://testhost.+?(?=-ext)-ext\\.corpnet\\.example.*?"
    };

    public static String getBaseUrl(String hostStr) {
        // A null host skips the checks and gets the production address.
        if (hostStr != null) {
            for (int i = 0; i < expressions.length; i++) {
                Pattern pattern = Pattern.compile(expressions[i]);
                Matcher matcher = pattern.matcher(hostStr);
                // matches() must consume the whole host string, and the trailing lazy wildcard
                // lets any path follow the matched host part.
                if (matcher.matches()) {
                    return internalUrl;
                }
            }
        }
        return productionUrl;
    }
}
