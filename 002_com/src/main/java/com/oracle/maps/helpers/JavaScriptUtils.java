/*
 * Fills numbered MessageFormat placeholders in a JavaScript call template and logs the resulting
 * string.
 */
package com.oracle.maps.helpers;

import com.oracle.Expenses.Logger;

import java.text.MessageFormat;

public class JavaScriptUtils {

    private static final String className = "javaScriptUtils";

    public static String getMethodString(String jsFunction, String... args) {
        String methodName = "getMethodString";

        // Example: "plot({0}, {1})" with "a" and "b" gives "plot(a, b)". A single quote in the
        // template starts quoted text in MessageFormat, so a literal apostrophe must be doubled.
        MessageFormat formatJs = new MessageFormat(jsFunction);
        String result = formatJs.format(args);

        Logger.logAStatement(className, methodName, result);
        return result;
    }
}
