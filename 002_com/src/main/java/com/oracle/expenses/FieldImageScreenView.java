/*
 * Carries the button titles and image ints for an image screen, plus a flag that disables it,
 * beyond Field's data. The titles and images travel in a parcel after Field's own values, while
 * the flag is kept only in memory. getAttribute and setAttribute reach all three by string key and
 * hand any other key to the parent methods.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FieldImageScreenView extends Field {

    //Field postions
    //IMAGESCREENBUTTONTITLES 0
    //IMAGESCREENIMAGES 1

    private ArrayList<String> imageScreenButtonTitles = null;
    private int[] imageScreenImages = null;
    // Not part of the parcel, so initialized here for every constructor
    private Boolean disableImageScreen = false;

    public FieldImageScreenView() {
    }

    public FieldImageScreenView(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Only Field's values, the titles and the images travel in the parcel. A disableImageScreen of
     * true set before parceling arrives as false.
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        imageScreenButtonTitles = parcel.createStringArrayList();
        imageScreenImages = parcel.createIntArray();
    }


    /**
     * Android uses this CREATOR to rebuild objects from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<FieldImageScreenView> CREATOR
            = new Parcelable.Creator<FieldImageScreenView>() {
        public FieldImageScreenView createFromParcel(Parcel in) {
            return new FieldImageScreenView(in);
        }

        public FieldImageScreenView[] newArray(int size) {
            return new FieldImageScreenView[size];
        }
    };

    /**
     * The list and the array are written with their lengths, so a null one is read back as null by
     * createStringArrayList and createIntArray.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeStringList(imageScreenButtonTitles);
        parcel.writeIntArray(imageScreenImages);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public Object getAttribute(String attributeName) {

        if ("ImageScreenButtonTitles".equals(attributeName)){
            return imageScreenButtonTitles;
        }
        else if ("ImageScreenImages".equals(attributeName)){
            return imageScreenImages;
        }
        else if ("DisableImageScreen".equals(attributeName)){
            return disableImageScreen;
        }
        else{
            return parentGetAttribute(attributeName);
        }
    }

    /**
     * Stores the list and array references themselves, so later changes the caller makes to them
     * show here. The casts throw ClassCastException on other types. A null value stores null,
     * which getAttribute for DisableImageScreen then returns.
     */
    @Override
    public void setAttribute(String attributeName, Object attributeValue){
        if ("ImageScreenButtonTitles".equals(attributeName)) {
            imageScreenButtonTitles = (ArrayList) attributeValue;
        }
        else if ("ImageScreenImages".equals(attributeName)) {
            imageScreenImages = (int[]) attributeValue;
        }
        else if ("DisableImageScreen".equals(attributeName)){
            disableImageScreen = (Boolean) attributeValue;
        }
        else{
            parentSetAttribute(attributeName, attributeValue);
        }
    }
}
