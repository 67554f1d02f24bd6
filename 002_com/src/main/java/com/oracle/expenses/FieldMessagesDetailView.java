/*
 * Holds what a message detail row shows: its text, left and right image ints, two colours and
 * three size ratios, in addition to Field's data. Values are set and read by string key through
 * setAttribute and getAttribute, and unknown keys go to the parent methods. The Parcel methods
 * carry Field's values first and then these eight in declaration order, and the Parcel constructor
 * relies on that order to rebuild an equal object.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

public class FieldMessagesDetailView extends Field {

    private String fieldMessageText;
    private int fieldMessageLeftImage;
    private int fieldMessageRightImage;
    private int fieldForegroundColor;
    private int fieldBackgroundColor;
    private double fieldMessageTextSizeRatio;
    private double fieldMessageTypeLeftImageSizeRatio;
    private double fieldMessageTypeRightImageSizeRatio;


    public FieldMessagesDetailView() {
        fieldMessageText = null;
        fieldMessageLeftImage = 0;
        fieldMessageRightImage = 0;
        fieldForegroundColor = -1;
        fieldBackgroundColor = -1;
        fieldMessageTextSizeRatio = -1;
        fieldMessageTypeLeftImageSizeRatio = -1;
        fieldMessageTypeRightImageSizeRatio = -1;
    }

    /**
     * Skips the defaults of the no-argument constructor; every value comes from the parcel.
     */
    public FieldMessagesDetailView(Parcel in) {
        readFromParcel(in);
    }


    /**
     * Same order as writeToParcel: Field's values, then one string, four ints, three doubles.
     * Adding or moving a field in one method without the other shifts every later read.
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        fieldMessageText = parcel.readString();
        fieldMessageLeftImage = parcel.readInt();
        fieldMessageRightImage = parcel.readInt();
        fieldForegroundColor = parcel.readInt();
        fieldBackgroundColor = parcel.readInt();
        fieldMessageTextSizeRatio = parcel.readDouble();
        fieldMessageTypeLeftImageSizeRatio = parcel.readDouble();
        fieldMessageTypeRightImageSizeRatio = parcel.readDouble();
    }

    /**
     * Android needs this field to be public, static and named CREATOR to unparcel the class.
     * createFromParcel hands off to the Parcel constructor.
     */
    public static final Parcelable.Creator<FieldMessagesDetailView> CREATOR
            = new Parcelable.Creator<FieldMessagesDetailView>() {
        public FieldMessagesDetailView createFromParcel(Parcel in) {
            return new FieldMessagesDetailView(in);
        }

        public FieldMessagesDetailView[] newArray(int size) {
            return new FieldMessagesDetailView[size];
        }
    };


    /**
     * writeString accepts null text, which readFromParcel then reads back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(fieldMessageText);
        parcel.writeInt(fieldMessageLeftImage);
        parcel.writeInt(fieldMessageRightImage);
        parcel.writeInt(fieldForegroundColor);
        parcel.writeInt(fieldBackgroundColor);
        parcel.writeDouble(fieldMessageTextSizeRatio);
        parcel.writeDouble(fieldMessageTypeLeftImageSizeRatio);
        parcel.writeDouble(fieldMessageTypeRightImageSizeRatio);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Image ints and colours come back as Integer and ratios as Double through autoboxing. For
     * example, FieldMessageTextSizeRatio at its default is Double -1.0. A key matches only with
     * exact case.
     */
    @Override
    public Object getAttribute(String attributeName) {

        if ("FieldMessageText".equals(attributeName)){
            return fieldMessageText;
        }
        else if ("FieldMessageLeftImage".equals(attributeName)){
            return fieldMessageLeftImage;
        }
        else if ("FieldMessageRightImage".equals(attributeName)){
            return fieldMessageRightImage;
        }
        else if ("FieldForegroundColor".equals(attributeName)){
            return fieldForegroundColor;
        }
        else if ("FieldBackgroundColor".equals(attributeName)){
            return fieldBackgroundColor;
        }
        else if ("FieldMessageTextSizeRatio".equals(attributeName)){
            return fieldMessageTextSizeRatio;
        }
        else if ("FieldMessageTypeLeftImageSizeRatio".equals(attributeName)){
            return fieldMessageTypeLeftImageSizeRatio;
        }
        else if ("FieldMessageTypeRightImageSizeRatio".equals(attributeName)){
            return fieldMessageTypeRightImageSizeRatio;
        }
        else {
            return parentGetAttribute(attributeName);
        }
    }

    /**
     * The text key uses a plain cast, so a value that is not a String throws ClassCastException
     * and null is kept. Every numeric key parses attributeValue.toString(). For an image or
     * colour, Integer 7 and "7" both give 7, while "7.5" throws NumberFormatException. The ratio
     * keys accept either form and turn "2" into 2.0. Null throws NullPointerException on any
     * numeric key.
     */
    @Override
    public void setAttribute(String attributeName, Object attributeValue){
        if ("FieldMessageText".equals(attributeName)){
            fieldMessageText =  (String) attributeValue;
        }
        else if ("FieldMessageLeftImage".equals(attributeName)){
            fieldMessageLeftImage =  Integer.valueOf((attributeValue.toString()));
        }
        else if ("FieldMessageRightImage".equals(attributeName)){
            fieldMessageRightImage =  Integer.valueOf((attributeValue.toString()));
        }
        else if ("FieldForegroundColor".equals(attributeName)){
            fieldForegroundColor =  Integer.valueOf((attributeValue.toString()));
        }
        else if ("FieldBackgroundColor".equals(attributeName)){
            fieldBackgroundColor =  Integer.valueOf((attributeValue.toString()));
        }
        else if ("FieldMessageTextSizeRatio".equals(attributeName)){
            fieldMessageTextSizeRatio =  Double.valueOf((attributeValue.toString()));
        }
        else if ("FieldMessageTypeLeftImageSizeRatio".equals(attributeName)){
            fieldMessageTypeLeftImageSizeRatio =  Double.valueOf((attributeValue.toString()));
        }
        else if ("FieldMessageTypeRightImageSizeRatio".equals(attributeName)){
            fieldMessageTypeRightImageSizeRatio =  Double.valueOf((attributeValue.toString()));
        }
    else{
            parentSetAttribute(attributeName, attributeValue);
        }
    }
}
