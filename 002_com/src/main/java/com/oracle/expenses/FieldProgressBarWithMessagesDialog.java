/*
 * Adds one string, the progress bar text, to Field's data. It is set and read under the key
 * ProgressBarText. In a parcel it travels right after Field's values, which is where
 * readFromParcel expects it.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

public class FieldProgressBarWithMessagesDialog extends Field {


    private String progressBarText;



    public FieldProgressBarWithMessagesDialog() {
        progressBarText = null;
    }

    public FieldProgressBarWithMessagesDialog(Parcel in){
        readFromParcel(in);
    }

    /**
     * Reads Field's values, then one string, so whatever writes this object must put
     * progressBarText right after Field's values. Otherwise the read picks up other data.
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        progressBarText = parcel.readString();
    }

    /**
     * Writes the text after Field's values, matching readFromParcel. A null text is written so
     * that it reads back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(progressBarText);
    }

    public static final Parcelable.Creator<FieldProgressBarWithMessagesDialog> CREATOR
            = new Parcelable.Creator<FieldProgressBarWithMessagesDialog>() {
        public FieldProgressBarWithMessagesDialog createFromParcel(Parcel in) {
            return new FieldProgressBarWithMessagesDialog(in);
        }

        public FieldProgressBarWithMessagesDialog[] newArray(int size) {
            return new FieldProgressBarWithMessagesDialog[size];
        }
    };


    @Override
    public Object getAttribute(String attributeName){

        // Returns null until ProgressBarText is set or read from a parcel; other keys go to
        // parentGetAttribute.
        if ("ProgressBarText".equals(attributeName)){
            return progressBarText;
        }
        else{
            return parentGetAttribute(attributeName);
        }
    }


    @Override
    public void setAttribute(String attributeName, Object attributeValue){
        if ("ProgressBarText".equals(attributeName)){
            // A value that is not a String throws ClassCastException; null is stored.
            progressBarText = (String) attributeValue;
        }
        else{
            parentSetAttribute(attributeName, attributeValue);
        }
    }


}
