/*
 * Adds a list of screen button titles and an int array of button colours to Field's data. Both can
 * be read and replaced by key, and both travel in a parcel after Field's values. Any other key is
 * left to Field's parent methods.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FieldScreenView extends Field{


    //Field postions
    //SCREENBUTTONTITLES 0
    //SCREENBUTTONCOLORS 1


    private ArrayList<String> screenButtonTitles;
    private int[] screenButtonColors;


    public FieldScreenView() {
        screenButtonTitles = null;
        screenButtonColors = null;
    }

    public FieldScreenView(Parcel in) {
        readFromParcel(in);
    }


    /**
     * The order must match writeToParcel: Field's values, the title list, then the colour array.
     * A null list or array reads back as null.
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        screenButtonTitles = parcel.createStringArrayList();
        screenButtonColors = parcel.createIntArray();
    }

    /**
     * Android rebuilds instances through this CREATOR, which calls the Parcel constructor.
     */
    public static final Parcelable.Creator<FieldScreenView> CREATOR
            = new Parcelable.Creator<FieldScreenView>() {
        public FieldScreenView createFromParcel(Parcel in) {
            return new FieldScreenView(in);
        }

        public FieldScreenView[] newArray(int size) {
            return new FieldScreenView[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeStringList(screenButtonTitles);
        parcel.writeIntArray(screenButtonColors);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Returns the stored list and array themselves, so a caller that changes them also changes
     * this object.
     */
    @Override
    public Object getAttribute(String attributeName) {

        if ("ScreenButtonTitles".equals(attributeName)){
            return screenButtonTitles;
        }
        else if ("ScreenButtonColors".equals(attributeName)){
            return screenButtonColors;
        }
        else{
            return parentGetAttribute(attributeName);
        }
    }

    /**
     * Stores the references given, without copying. A value that is not a list or an int[] throws
     * ClassCastException. A list of non-Strings passes the unchecked cast and fails only when an
     * element is used as a String. Null clears either field.
     */
    @Override
    public void setAttribute(String attributeName, Object attributeValue){
        if ("ScreenButtonTitles".equals(attributeName)) {
            screenButtonTitles = (ArrayList<String>) attributeValue;
        }
        else if ("ScreenButtonColors".equals(attributeName)) {
            screenButtonColors = (int[]) attributeValue;
        }
        else{
            parentSetAttribute(attributeName, attributeValue);
        }
    }
}
