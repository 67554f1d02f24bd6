/*
 * Converts a distance between the KM and MILES unit codes and returns it as text, rounding
 * converted values to at most two decimal places with DecimalFormat.
 */
package com.oracle.distanceunitutils;

import java.text.DecimalFormat;

public class DistanceConverter {

    /**
     * Distance conversion by unit
     * @param distance - double to represent distance
     * @param fromUnitCode - String
     * @param toUnitCode - String
     * @return - String
     */
    public static String byUnitCode(double distance, String fromUnitCode, String toUnitCode){
        String converted;
        // Equal codes, and any source code other than KM or MILES, return the input unformatted
        // through Double.toString, so 5 gives "5.0". A null fromUnitCode throws
        // NullPointerException here.
        if(fromUnitCode.equals(toUnitCode)){
            converted = Double.toString(distance);
        } else if(fromUnitCode.equals("KM")){
            // Only fromUnitCode picks the direction; toUnitCode is used just in the equality test
            // above.
            double miles = ConversionByUnit.kmToMiles(distance);
            // Pattern "#.##" drops trailing zeros, so 10 km gives 6.2137... miles, shown as
            // "6.21", and 1.609344 km gives "1".
            converted = doubleToRoundedString(miles, "#.##");
        } else if(fromUnitCode.equals("MILES")){
            double km = ConversionByUnit.milesToKm(distance);
            converted = doubleToRoundedString(km, "#.##");
        } else {
            converted = Double.toString(distance);
        }
        return converted;
    }

    private static String doubleToRoundedString(double d, String numberFormatString) {
        DecimalFormat formater = new DecimalFormat(numberFormatString);

        return formater.format(d);
    }
}
