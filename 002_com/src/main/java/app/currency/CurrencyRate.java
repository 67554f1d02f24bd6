package app.currency;

import org.json.JSONObject;

/**
 * One row of the server's currencyRates finder: the rate that converts an amount of the "from"
 * currency into the "to" currency on the conversion date. An empty instance (no row found) has a
 * null rate.
 */
public class CurrencyRate {

    private Double rate;

    public void populateFromJson(JSONObject item) {
        rate = item.has("ConversionRate") && !item.isNull("ConversionRate")
                ? item.optDouble("ConversionRate") : null;
    }

    public Double getRate() {
        return rate;
    }
}
