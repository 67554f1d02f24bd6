/*
 * Builds an address from a JSON object. fullAddress is copied only when the key is present. The
 * formatted address joins five fields in fixed order, each followed by ", " when it is non-empty,
 * and then adds the country.
 */
package app.model;

import org.json.JSONObject;

public class Address {

    private String fullAddress;
    private String formattedAddress;

    public Address(JSONObject jsonObject) {
        if (jsonObject.has("fullAddress")) {
            setFullAddress(jsonObject.optString("fullAddress"));
        }

        setFormattedAddress(formatAddress(jsonObject));
    }

    private String withSeparator(String token) {
        // An empty token contributes nothing, so absent fields leave no doubled separators.
        return token.length() > 0 ? token + ", " : "";
    }

    private String formatAddress(JSONObject jsonObject) {
        String address = "";

        address += withSeparator(jsonObject.optString("houseNumber"));
        address += withSeparator(jsonObject.optString("street"));
        address += withSeparator(jsonObject.optString("settlement"));
        address += withSeparator(jsonObject.optString("region"));
        address += withSeparator(jsonObject.optString("postalCode"));

        // optString gives "" for missing keys: with houseNumber "12", street "High St", postalCode
        // "AB1" and country "UK", the result is "12, High St, AB1, UK"; without a country it ends
        // in ", ".
        address += jsonObject.optString("country");

        return address;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }
}
