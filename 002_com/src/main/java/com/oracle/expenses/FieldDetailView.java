/*
 * Holds the display settings for a single detail field on top of what Field carries: title, value,
 * hint, format, two colours, a maximum value length and a size ratio. Values come in through
 * setAttribute by string key or from a Parcel, and go out through getAttribute or writeToParcel.
 * Both parcel methods call Field's version first, so Field's data always comes before this class's
 * eight values.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

public class FieldDetailView extends Field {

    private String fieldTitle;
    private String fieldValue;
    private String fieldHintValue;
    private String fieldValueFormat;
    private int fieldForegroundColor;
    private int fieldBackgroundColor;
    private int fieldValueMaxLength;
    private double fieldSizeRatio;


    public FieldDetailView() {
        fieldTitle = null;
        fieldValue = null;
        fieldHintValue = null;
        fieldValueFormat = null;
        fieldForegroundColor = -1;
        fieldBackgroundColor = -1;
        fieldValueMaxLength = 99999;
        fieldSizeRatio = -1;
    }

    /**
     * Sets no defaults of its own. All eight values, and Field's, come straight from the parcel
     * through readFromParcel.
     */
    public FieldDetailView(Parcel in) {
        readFromParcel(in);
    }


    /**
     * Reads in exactly the order writeToParcel writes: Field's own values, then four strings, three
     * ints and one double.
     * A change to either method must be mirrored in the other, or every later field reads shifted
     * data.
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        fieldTitle = parcel.readString();
        fieldValue = parcel.readString();
        fieldHintValue = parcel.readString();
        fieldValueFormat = parcel.readString();
        fieldForegroundColor = parcel.readInt();
        fieldBackgroundColor = parcel.readInt();
        fieldValueMaxLength = parcel.readInt();
        fieldSizeRatio = parcel.readDouble();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild the object. newArray
     * returns an array of nulls of the requested size for the caller to fill.
     */
    public static final Parcelable.Creator<FieldDetailView> CREATOR
            = new Parcelable.Creator<FieldDetailView>() {
        public FieldDetailView createFromParcel(Parcel in) {
            return new FieldDetailView(in);
        }

        public FieldDetailView[] newArray(int size) {
            return new FieldDetailView[size];
        }
    };


    /**
     * The four strings may be null, because a string written as null by writeString comes back as
     * null from readString.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(fieldTitle);
        parcel.writeString(fieldValue);
        parcel.writeString(fieldHintValue);
        parcel.writeString(fieldValueFormat);
        parcel.writeInt(fieldForegroundColor);
        parcel.writeInt(fieldBackgroundColor);
        parcel.writeInt(fieldValueMaxLength);
        parcel.writeDouble(fieldSizeRatio);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Ints and the double come back boxed, so callers get Integer or Double. For example,
     * FieldSizeRatio at its default gives Double -1.0. Keys are case-sensitive, and any name that
     * does not match, including null, goes to parentGetAttribute.
     */
    @Override
    public Object getAttribute(String attributeName) {

        if ("FieldTitle".equals(attributeName)) {
            return fieldTitle;
        } else if ("FieldValue".equals(attributeName)) {
            return fieldValue;
        } else if ("FieldHintValue".equals(attributeName)) {
            return fieldHintValue;
        } else if ("FieldValueFormat".equals(attributeName)) {
            return fieldValueFormat;
        } else if ("FieldForegroundColor".equals(attributeName)) {
            return fieldForegroundColor;
        } else if ("FieldBackgroundColor".equals(attributeName)) {
            return fieldBackgroundColor;
        } else if ("FieldValueMaxLength".equals(attributeName)) {
            return fieldValueMaxLength;
        } else if ("FieldSizeRatio".equals(attributeName)) {
            return fieldSizeRatio;
        } else {
            return parentGetAttribute(attributeName);
        }
    }

    /**
     * String keys use a plain cast, so a value that is not a String throws ClassCastException
     * while null is stored. Numeric keys parse toString(): Integer 5 and "5" both store 5, "5.5"
     * throws NumberFormatException, and null throws NullPointerException.
     */
    @Override
    public void setAttribute(String attributeName, Object attributeValue) {
        if ("FieldTitle".equals(attributeName)) {
            fieldTitle = (String) attributeValue;
        } else if ("FieldValue".equals(attributeName)) {
            fieldValue = (String) attributeValue;
        } else if ("FieldHintValue".equals(attributeName)) {
            fieldHintValue = (String) attributeValue;
        } else if ("FieldValueFormat".equals(attributeName)) {
            fieldValueFormat = (String) attributeValue;
        } else if ("FieldForegroundColor".equals(attributeName)) {
            fieldForegroundColor = Integer.valueOf(attributeValue.toString());
        } else if ("FieldBackgroundColor".equals(attributeName)) {
            fieldBackgroundColor = Integer.valueOf(attributeValue.toString());
        } else if ("FieldValueMaxLength".equals(attributeName)) {
            fieldValueMaxLength = Integer.valueOf(attributeValue.toString());
        } else if ("FieldSizeRatio".equals(attributeName)) {
            // Double.valueOf also accepts whole numbers, so "2" or Integer 2 stores 2.0.
            fieldSizeRatio = Double.valueOf(attributeValue.toString());
        } else {
            parentSetAttribute(attributeName, attributeValue);
        }
    }
}
