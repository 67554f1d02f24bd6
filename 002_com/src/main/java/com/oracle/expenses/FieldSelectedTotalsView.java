/*
 * Keeps three strings for a totals view of selected rows: the count, the total amount and the
 * currency code, all held as text. They are set and read by key and parceled after Field's values,
 * and unknown keys go to Field's parent methods.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

public class FieldSelectedTotalsView extends Field {


    private String numberOfSelectedRows;
    private String totalAmountOfSelectedRows;
    private String currencyCode;

    /**
     * Package-private, so only classes in this package can create an empty instance; all three
     * strings start as null.
     */
    FieldSelectedTotalsView() {

    }

    public FieldSelectedTotalsView(Parcel in) {
        readFromParcel(in);
    }


    /**
     * Reads Field's values, then three strings, so the writer must use the same order.
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        numberOfSelectedRows = parcel.readString();
        totalAmountOfSelectedRows = parcel.readString();
        currencyCode = parcel.readString();
    }

    /**
     * Writes Field's values, then the three strings, in the order readFromParcel reads them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(numberOfSelectedRows);
        dest.writeString(totalAmountOfSelectedRows);
        dest.writeString(currencyCode);
    }

    /**
     * Public so Android can rebuild instances from a parcel even though the no-argument
     * constructor is package-private.
     */
    public static final Parcelable.Creator<FieldSelectedTotalsView> CREATOR
            = new Parcelable.Creator<FieldSelectedTotalsView>() {
        public FieldSelectedTotalsView createFromParcel(Parcel in) {
            return new FieldSelectedTotalsView(in);
        }

        public FieldSelectedTotalsView[] newArray(int size) {
            return new FieldSelectedTotalsView[size];
        }
    };

    /**
     * All three values come back as String and are null until set. Nothing here is parsed, so a
     * count of "3" stays the text "3".
     */
    @Override
    public Object getAttribute(String attributeName) {

        if ("NumberOfSelectedRows".equals(attributeName)) {
            return numberOfSelectedRows;
        } else if ("TotalAmountOfSelectedRows".equals(attributeName)) {
            return totalAmountOfSelectedRows;
        } else if ("CurrencyCode".equals(attributeName)) {
            return currencyCode;
        } else {
            return parentGetAttribute(attributeName);
        }

    }

    /**
     * Each value is cast to String, so passing Integer 3 throws ClassCastException; callers must
     * turn numbers into text first.
     */
    @Override
    public void setAttribute(String attributeName, Object attributeValue) {
        if ("NumberOfSelectedRows".equals(attributeName)) {
            numberOfSelectedRows = (String) attributeValue;
        } else if ("TotalAmountOfSelectedRows".equals(attributeName)) {
            totalAmountOfSelectedRows = (String) attributeValue;
        } else if ("CurrencyCode".equals(attributeName)) {
            currencyCode = (String) attributeValue;
        } else {
            parentSetAttribute(attributeName, attributeValue);
        }
    }

}
