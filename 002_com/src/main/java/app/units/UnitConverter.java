/*
 * Converts between kilometres and international miles, 1.609344 km each.
 */
package app.units;

class UnitConverter {
    static double kmToMiles(double km) {
        return km / 1.609344;
    }

    static double milesToKm(double miles) {
        return miles * 1.609344;
    }
}
