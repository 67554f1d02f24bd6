/*
 * Carries the count, total amount and currency code of a set of selected rows as strings, on top
 * of the properties BaseFieldModel keeps. getField and setField handle these three names and pass
 * any other name to the base property methods. Parceling writes the base state first and then the
 * three strings, and the Parcel constructor reads them back in that order.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import app.attrs.BaseFieldModel;

public class SelectedRowsSummary extends BaseFieldModel {
    private String numberOfSelectedRows;
    private String totalAmountOfSelectedRows;
    private String currencyCode;


    SelectedRowsSummary(){
    }

    public SelectedRowsSummary(Parcel parcel){
        // The base class reads its part first, so readFromParcel starts where the base data ends.
        super(parcel);
        readFromParcel(parcel);
    }

    @Override
    public Object getField(String name) {
        if ("NumberOfSelectedRows".equals(name)) {
            return numberOfSelectedRows;
        } else if ("TotalAmountOfSelectedRows".equals(name)) {
            return totalAmountOfSelectedRows;
        }  else if ("CurrencyCode".equals(name)) {
            return currencyCode;
        }
        return getBaseProperty(name);
    }

    @Override
    public void setField(String name, Object value) {
        if ("NumberOfSelectedRows".equals(name)) {
            // Values must be Strings, or the cast throws ClassCastException. The count and total
            // are kept as text, not numbers.
            numberOfSelectedRows = (String) value;
        } else if ("TotalAmountOfSelectedRows".equals(name)) {
            totalAmountOfSelectedRows = (String) value;
        } else if ("CurrencyCode".equals(name)) {
            currencyCode = (String) value;
        } else {
            setBaseProperty(name, value);
        }
    }

    public void readFromParcel(Parcel parcel){
        numberOfSelectedRows = parcel.readString();
        totalAmountOfSelectedRows = parcel.readString();
        currencyCode = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data goes first to match the Parcel constructor, which reads it before these three
        // strings.
        super.writeToParcel(dest, flags);
        dest.writeString(numberOfSelectedRows);
        dest.writeString(totalAmountOfSelectedRows);
        dest.writeString(currencyCode);
    }

    public static final Parcelable.Creator<SelectedRowsSummary> CREATOR = new Parcelable.Creator<SelectedRowsSummary>() {
        @Override
        public SelectedRowsSummary createFromParcel(Parcel source) {
            return new SelectedRowsSummary(source);
        }

        @Override
        public SelectedRowsSummary[] newArray(int size) {
            return new SelectedRowsSummary[size];
        }
    };
}
