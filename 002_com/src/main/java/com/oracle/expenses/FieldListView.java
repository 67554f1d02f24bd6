/*
 * Holds the rows of a list as DataObject items, together with swipe button strings, a tab title, a
 * refresh flag and a scroll position. setAttribute and getAttribute reach these by string key and
 * pass every other key to Field's parent methods. Both parcel methods handle Field's values first
 * and then these five in one fixed order, with each row parceled as a DataObject.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FieldListView extends Field {
    /*******************************************************************************************
     * * * * * * * * Attributes  * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *******************************************************************************************/
    private ArrayList<DataObject> dataObjectArrayList;
	private ArrayList<String> listSwipeButtonInformation;
    private String tabFieldTitle;
    private boolean swipeDownToRefreshEnabled;
    private int listScrollToPosition;
    /*******************************************************************************************
     * * * * * * * * Constructor * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *******************************************************************************************/
    public FieldListView() {
        dataObjectArrayList = null;
		listSwipeButtonInformation = null;
        tabFieldTitle = null;
    }

    /**
     * Sets nothing itself; every value, including the flag and the position, comes from the
     * parcel.
     */
    public FieldListView(Parcel in) {
        readFromParcel(in);
    }
    /*******************************************************************************************
     * * * * * * * * Parcel Methods * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *******************************************************************************************/
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        // The order must match writeToParcel: Field's values, rows, swipe strings, title,
        // flag byte, position. Rows are rebuilt through DataObject.CREATOR.
        dataObjectArrayList = parcel.createTypedArrayList(DataObject.CREATOR);
        listSwipeButtonInformation = parcel.createStringArrayList();
        tabFieldTitle = parcel.readString();
        swipeDownToRefreshEnabled = parcel.readByte() != 0;
        listScrollToPosition = parcel.readInt();
    }

    public static final Parcelable.Creator<FieldListView> CREATOR
            = new Parcelable.Creator<FieldListView>() {
        public FieldListView createFromParcel(Parcel in) {
            return new FieldListView(in);
        }

        public FieldListView[] newArray(int size) {
            return new FieldListView[size];
        }
    };


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // writeTypedList writes a count and then each DataObject through its own writeToParcel,
        // which createTypedArrayList in readFromParcel relies on. A null list reads back as null.
        parcel.writeTypedList(dataObjectArrayList);
		parcel.writeStringList(listSwipeButtonInformation);
        parcel.writeString(tabFieldTitle);
        // The flag goes out as one byte, 1 for true and 0 for false, and readFromParcel treats any
        // nonzero byte as true.
        parcel.writeByte((byte) (swipeDownToRefreshEnabled ? 1 : 0));
        parcel.writeInt(listScrollToPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /********************************************************************************************
     * * * * * * * * Getters & Setters  * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     ********************************************************************************************/



    @Override
    public Object getAttribute(String attributeName) {
        // The boolean and the int come back boxed as Boolean and Integer. Keys that do not match,
        // including null, go to parentGetAttribute.
        if ("DataObjectArrayList".equals(attributeName)) {
            return dataObjectArrayList;
        }
		else if ("ListSwipeButtonInformation".equals(attributeName)) {
            return listSwipeButtonInformation;
        }
        else if ("TabFieldTitle".equals(attributeName)){
            return tabFieldTitle;
        }
        else if ("SwipeDownToRefreshEnabled".equals(attributeName)) {
            return swipeDownToRefreshEnabled;
        }
        else if ("ListScrollToPosition".equals(attributeName)) {
            return listScrollToPosition;
        }
        else{
            return parentGetAttribute(attributeName);
        }
    }

    /**
     * The list keys use unchecked casts, so a list of the wrong element type is stored without
     * error and fails only when an element is read. Other keys parse toString(): "true" in any
     * case sets the flag, any other text such as "yes" clears it, and "3" or Integer 3 sets
     * position 3. A null value throws NullPointerException for the title, flag and position keys.
     */
    @Override
    public void setAttribute(String attributeName, Object attributeValue){
        if ("DataObjectArrayList".equals(attributeName)) {
            dataObjectArrayList = (ArrayList<DataObject>) attributeValue;
        }
		else if ("ListSwipeButtonInformation".equals(attributeName)) {
            listSwipeButtonInformation = (ArrayList<String>) attributeValue;
        }
        else if ("TabFieldTitle".equals(attributeName)){
            tabFieldTitle = attributeValue.toString();
        }
        else if ("SwipeDownToRefreshEnabled".equals(attributeName)){
            swipeDownToRefreshEnabled = Boolean.valueOf(attributeValue.toString());
        }
        else if ("ListScrollToPosition".equals(attributeName)){
            listScrollToPosition = Integer.valueOf(attributeValue.toString());
        }
        else{
            parentSetAttribute(attributeName, attributeValue);
        }
    }



}
