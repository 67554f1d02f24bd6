/*
 * Converts distances between KM and MILES and formats the results with at most two decimals, using
 * US symbols so the decimal separator is a dot whatever the device locale.
 */
package app.units;

import app.attrs.ExpenseValidator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DistanceFormatter {
    private static final Locale DEFAULT_LOCALE = Locale.US;

    /**
     * fromUnit must be exactly "KM" or "MILES" to convert; a match with toUnit or any other value
     * returns Double.toString unrounded, e.g. "10.0". Example: 10 KM to MILES gives 6.2137... and
     * then "6.21".
     */
    public static String convertDistance(double distance, String fromUnit, String toUnit) {
        if (fromUnit.equals(toUnit)) {
            return Double.toString(distance);
        } else if (fromUnit.equals("KM")) {
            double miles = UnitConverter.kmToMiles(distance);
            return formatNumber(miles, "#.##", DEFAULT_LOCALE);
        } else if (fromUnit.equals("MILES")) {
            double km = UnitConverter.milesToKm(distance);
            return formatNumber(km, "#.##", DEFAULT_LOCALE);
        } else {
            return Double.toString(distance);
        }
    }

    public static String formatNumber(double number, String format, Locale locale) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        DecimalFormat decimalFormat = new DecimalFormat(format, symbols);
        return decimalFormat.format(number);
    }

    /**
     * Blank input gives ""; other input must parse as a double or NumberFormatException is thrown;
     * "1" gives 1.609344, formatted as "1.61".
     */
    public static String formatMilesToKm(String miles) {
        if(ExpenseValidator.isBlank(miles)) {
            return "";
        }
        String km = formatNumber(UnitConverter.milesToKm(Double.parseDouble(miles)), "#.##", DEFAULT_LOCALE);
        return km;
    }
}
