/*
 * Converts between kilometres and statute miles by dividing or multiplying by 1.609344 kilometres
 * per mile.
 */
package com.oracle.distanceunitutils;

class ConversionByUnit {

    static double kmToMiles(double km) {
        final double KM_CONV = 1.609344;
        return km / KM_CONV;
    }

    static double milesToKm(double miles) {
        final double ML_CONV = 1.609344;
        return miles * ML_CONV;
    }
}
