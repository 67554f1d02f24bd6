/*
 * Splits a space-separated phrase into three parts: the words before the first number, that number
 * normalised by a default-locale DecimalFormat, and the words after it in upper case. For example,
 * "pay $12 usd" gives "pay", "12" and "USD".
 */
package voice;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public class NumberTextSplitter {

    private static DecimalFormat createFormat(Locale locale) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        DecimalFormat format = new DecimalFormat();
        format.setDecimalFormatSymbols(symbols);
        return format;
    }

    /**
     * DecimalFormat.parse(String) succeeds when the text starts with a number, so a word like
     * "5km" also counts.
     */
    private static boolean isNumber(String input, DecimalFormat decimalFormat) {
        try {
            decimalFormat.parse(input);
            return true;
        } catch (ParseException ignored) {
        }
        return false;
    }

    public static String[] split(String input) {
        Locale current = Locale.getDefault();
        DecimalFormat decimalFormat = createFormat(current);

        String[] list = input != null ? input.split(" ") : new String[0];
        String number = "0";

        StringBuilder text = new StringBuilder();
        StringBuilder postfix = new StringBuilder();

        // words before the first number go to the text, words after it to the postfix
        boolean flag = true;
        for (String s : list) {
            // Any word containing '$' is treated as the number with its first character dropped; a
            // later number replaces an earlier one.
            if (s.indexOf('$') != -1) {
                number = s.substring(1);
                flag = false;
            } else if (isNumber(s, decimalFormat)) {
                number = s;
                flag = false;
            } else {
                // Postfix words are joined with no separator.
                if (flag) {
                    text.append(String.format("%s ", s));
                } else {
                    postfix.append(s);
                }
            }
        }

        if (text.length() > 0) {
            text.deleteCharAt(text.length() - 1);
        }

        return new String[]{text.toString(), parseNumber(number, decimalFormat), postfix.toString().toUpperCase()};
    }

    /**
     * An unparsable value falls back to 0, so null input or a phrase without numbers yields "0".
     */
    private static String parseNumber(String number, DecimalFormat decimalFormat) {
        Number n = 0;
        try {
            n = decimalFormat.parse(number);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.valueOf(n);
    }
}
