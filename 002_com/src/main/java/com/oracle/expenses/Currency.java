/*
 * Holds one currency's code, name, conversion rate and decimal precision, filled and read by
 * attribute name through a keyIndex whose numbers the getAttribute and putAttribute switches
 * share, and sent between Android components as a Parcel. findByCurrencyCode and
 * getTriangulatedConversionRate look currencies up in ExpenseRepository's list and by-code map.
 * Incoming rates pass through setConversionRate, which may scale them by an allowance from the
 * first expense profile entry. getTriangulatedConversionRate then combines stored rates with that
 * profile's functional and reimbursement currency codes to give a rate into the reimbursement
 * currency.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import app.attrs.AppState;
import com.oracle.Expenses.Constants;
import app.attrs.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

//entity class for Currency
public class Currency extends DataObject {
    public static final Parcelable.Creator<Currency> CREATOR = new Parcelable.Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return new Currency(in);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };
    private static final HashMap<String, Integer> keyIndex = new HashMap<String, Integer>();

    static {
        //TODO: update the index if the sequence of attributes is changed
        Integer offset = Constants.ZERO;
        // The switches in getAttribute and putAttribute test 1 to 4, so these entries match them
        // only while Constants.ZERO is 0.
        keyIndex.put("CurrencyCode", offset.intValue() + 1);
        keyIndex.put("CurrencyName", offset.intValue() + 2);
        keyIndex.put("ConversionRate", offset.intValue() + 3);
        keyIndex.put("Precision", offset.intValue() + 4);
    }

    private String currencyCode;
    private String currencyName;
    private double conversionRate;
    private int precision;

    public Currency() {
    }

    public Currency(String name) {
        super(name);
    }

    public Currency(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Scans the repository's currency list in order and returns the first entry whose code equals
     * the argument exactly; a null code, a null or empty list, or no match all give null. Every
     * entry must be a Currency with a non-null code, since each is cast and its code is the
     * receiver of equals.
     */
    public static Currency findByCurrencyCode(String currencyCode) {
        Currency result = null;
        if (currencyCode == null) {
            return null;
        }
        ArrayList<DataObject> currencyList = ExpenseRepository.getInstance().getCurrencies();
        int count = currencyList != null ? currencyList.size() : 0;
        for (int i = 0; i < count; i++) {
            Currency item = (Currency) currencyList.get(i);
            if (item.getCurrencyCode().equals(currencyCode)) {
                result = item;
                break;
            }
        }
        return result;
    }

    @Override
    public void putChild(String name, DataObject item) {
        //Sub-children are not supported for this item
    }

    @Override
    public void putChildren(String name, ArrayList<DataObject> items) {
        //Sub-children are not supported for this item
    }

    @Override
    public Object getAttribute(String attrName) {
        Integer keyEnum = keyIndex.get(attrName);
        if (keyEnum == null) keyEnum = -1;

        Object value = null;
        switch (keyEnum) {
            case 1:
                value = getCurrencyCode();
                break;
            case 2:
                value = getCurrencyName();
                break;
            case 3:
                // Numbers are returned as text built by string concatenation, e.g. a rate of 1.5
                // gives "1.5" and a precision of 2 gives "2".
                value = getConversionRate() + "";
                break;
            case 4:
                value = getPrecision() + "";
                break;
            default:
                break;
        }
        return value;
    }

    @Override
    public Set<String> getKeys() {
        return keyIndex.keySet();
    }

    @Override
    public void readFromParcel(Parcel in) {
        setCurrencyCode(in.readString());
        // The rate goes straight into the field rather than through setConversionRate, so a value
        // already scaled before writeToParcel is not scaled a second time; the read order code,
        // rate, name, precision must match writeToParcel.
        this.conversionRate = in.readDouble();
        setCurrencyName(in.readString());
        setPrecision(in.readInt());
    }

    @Override
    public void putAttribute(String attrName, Object value) {
        Integer keyEnum = keyIndex.get(attrName);
        if (keyEnum == null) keyEnum = -1;

        // value must be a non-null String, as it is cast and compared with equals before the
        // switch.
        String attrVal = (String) value;
        //"EXMNULL" stands for a null value
        if (attrVal.equals("EXMNULL")) attrVal = null;

        switch (keyEnum) {
            case 1:
                setCurrencyCode(attrVal);
                break;
            case 2:
                setCurrencyName(attrVal);
                break;
            case 3:
                // The parsed rate is handed to setConversionRate, so the stored value may be
                // scaled by the profile allowance rather than equal the incoming text.
                double conversionRate = ExpenseUtils.parseDoubleOrZero(attrVal);
                setConversionRate(conversionRate);
                break;
            case 4:
                setPrecision(ExpenseUtils.parseIntOrZero(attrVal));
                break;
            default:
                break;
        }
    }

    public double getConversionRate() {
        return conversionRate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public int getPrecision() {
        return this.precision;
    }

    /*
     * Conversion rate from this currency to the reimbursement currency, derived through the functional currency
     */
    public double getTriangulatedConversionRate() {
        // Logging here and below happens only when AppState.canProceed() returns true.
        if (AppState.getInstance().canProceed()) Logger.logMessage("CurrencyDO", "getTriangulatedConversionRate", "Start");
        // Stays 0 when no profile entry exists or no branch finds a usable non-zero rate; only the
        // first profile entry is consulted.
        double triangulatedConversionRate = 0;
        ArrayList<DataObject> profileAttributes = ExpenseRepository.getInstance().getProfileAttributes();
        int profileAttributesCount = profileAttributes != null ? profileAttributes.size() : 0;
        ExpenseProfile profileAttributeItem = profileAttributesCount > 0 ? (ExpenseProfile) profileAttributes.get(0) : null;
        if (profileAttributeItem != null) {
            String postedCurrencyCode = this.currencyCode;
            String functionalCurrencyCode = profileAttributeItem.getCurrencyCode();
            String reimbursementCurrencyCode = profileAttributeItem.getReimburseCurrencyCode();
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage("CurrencyDO", "getTriangulatedConversionRate", "Posted Currency Code: " + postedCurrencyCode);
                Logger.logMessage("CurrencyDO", "getTriangulatedConversionRate", "Functional Currency Code: " + functionalCurrencyCode);
                Logger.logMessage("CurrencyDO", "getTriangulatedConversionRate", "Reimbursement Currency Code: " + reimbursementCurrencyCode);
            }
            //Posted currency is the reimbursement currency, no conversion is needed
            if (postedCurrencyCode != null && postedCurrencyCode.equals(reimbursementCurrencyCode))
                triangulatedConversionRate = 1;
                //Functional currency is the reimbursement currency
            else if (functionalCurrencyCode != null && functionalCurrencyCode.equals(reimbursementCurrencyCode)) {
                // Here the posted currency's own stored rate is the result unchanged, e.g. 1.2
                // stays 1.2; a zero rate leaves the result at 0.
                if (this.getConversionRate() != 0) triangulatedConversionRate = this.getConversionRate();
            }
            //Check posted currency is same as functional currency
            else if (postedCurrencyCode != null && postedCurrencyCode.equals(functionalCurrencyCode)) {
                if (reimbursementCurrencyCode != null) {
                    // Looks up the reimbursement currency by code and inverts its rate: a stored
                    // rate of 0.8 gives 1 / 0.8 = 1.25; a missing entry or a zero rate leaves 0.
                    HashMap<String, DataObject> currencies = ExpenseRepository.getInstance().getCurrenciesByCode();
                    Currency reimbursFunctlConversion = (Currency) currencies.get(reimbursementCurrencyCode);
                    if (reimbursFunctlConversion != null && reimbursFunctlConversion.getConversionRate() != 0)
                        triangulatedConversionRate = 1.00 / reimbursFunctlConversion.getConversionRate();
                }
            } else {
                HashMap<String, DataObject> currencies = ExpenseRepository.getInstance().getCurrenciesByCode();
                Currency reimbursFunctlConversion = (Currency) currencies.get(reimbursementCurrencyCode);
                //Rate through the functional currency: posted rate divided by reimbursement rate
                if (this.getConversionRate() != 0 && reimbursFunctlConversion != null && reimbursFunctlConversion.getConversionRate() != 0) {
                    if (reimbursementCurrencyCode.equals(functionalCurrencyCode)) {
                        triangulatedConversionRate = reimbursFunctlConversion.getConversionRate();
                    } else {
                        triangulatedConversionRate = this.getConversionRate() / reimbursFunctlConversion.getConversionRate();
                    }
                }
            }
        }
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("CurrencyDO", "getTriangulatedConversionRate", "Triangulated conversion rate: " + triangulatedConversionRate);
            Logger.logMessage("CurrencyDO", "getTriangulatedConversionRate", "End");
        }
        return triangulatedConversionRate;
    }

    public void setConversionRate(double conversionRate) {
        // A multiplier of 1 leaves the rate unchanged; it changes only when the profile's server
        // version parses to -2 or lower and its exchange rate allowance is non-zero.
        double allowableDiff = 1;

        try {
            ArrayList<DataObject> profileAttributes = ExpenseRepository.getInstance().getProfileAttributes();
            int profileAttributesCount = profileAttributes != null ? profileAttributes.size() : 0;
            ExpenseProfile profileAttributeItem = profileAttributesCount > 0 ? (ExpenseProfile) profileAttributes.get(0) : null;
            // A missing profile or server version is read as "0", which never meets the scaling
            // condition.
            String serverVersion = profileAttributeItem != null && profileAttributeItem.getServerVersion() != null ? profileAttributeItem.getServerVersion() : "0";
            // Any failure in this block, such as a server version that is not a number, is
            // swallowed and leaves the multiplier at 1.
            double sVersion = Double.valueOf(serverVersion);
            if (sVersion < 0 && Math.abs(sVersion) >= 2 && profileAttributeItem != null && profileAttributeItem.getExchangeRateAllowance() != 0) {
                allowableDiff = profileAttributeItem.getExchangeRateAllowance();
            }
        } catch (Exception e) {
        }
        // Example: server version "-2", allowance 1.05 and an incoming rate of 2.0 store 2.1; with
        // server version "5" the 2.0 is stored as given.
        this.conversionRate = conversionRate * allowableDiff;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes code, rate, name, precision in the order readFromParcel reads them; the rate
        // written is the stored, possibly scaled value.
        parcel.writeString(this.currencyCode);
        parcel.writeDouble(this.conversionRate);
        parcel.writeString(this.currencyName);
        parcel.writeInt(this.precision);
    }
}
