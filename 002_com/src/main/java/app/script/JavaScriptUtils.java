/*
 * Fills MessageFormat placeholders such as {0} with the string arguments, then logs and returns
 * the result.
 */
package app.script;

import app.attrs.Logger;

import java.text.MessageFormat;

public class JavaScriptUtils {

	public static String formatMethodString(String format, String... arguments) {
		MessageFormat messageFormat = new MessageFormat(format);

		String resultString = messageFormat.format(arguments);
		Logger.logMessage("javaScriptUtils", "getMethodString", resultString);
		return resultString;
	}

}
