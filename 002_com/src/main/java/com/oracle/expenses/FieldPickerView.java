/*
 * Holds picker settings beyond Field's data: button titles, the entry list, a scroll position, and
 * four colours for the button bar and the picker area. setAttribute and getAttribute map string
 * keys onto these fields and leave the rest to Field's parent methods. The Parcel methods write
 * and read Field's values first, then these seven values in the order of the position list at the
 * top of the class.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FieldPickerView extends Field {

    //Field postions
    //PICKERBUTTONTITLES 0
    //PICKERENTRIESLIST 1
    //PICKERSCROLLTOPOSITION 2
    //BUTTONBARFOREGROUNDCOLOR 3
    //BUTTONBARBACKGROUNDCOLOR 4
    //PICKERAREAFOREGROUNDCOLOR 5
    //PICKERAREABACKGROUNDCOLOR 6

    private ArrayList<String> pickerButtonTitles;
    private ArrayList<String> pickerEntriesList;
    private int pickerScrollToPosition;
    private int buttonBarForegroundColor;
    private int buttonBarBackgroundColor;
    private int pickerAreaForegroundColor;
    private int pickerAreaBackgroundColor;

    public FieldPickerView() {
        pickerButtonTitles = null;
        pickerEntriesList = null;
        pickerScrollToPosition = -1;
        buttonBarForegroundColor = -1;
        buttonBarBackgroundColor = -1;
        pickerAreaForegroundColor = -1;
        pickerAreaBackgroundColor = -1;
    }

    /**
     * Sets no defaults; every value comes from the parcel in the order readFromParcel reads it.
     */
    public FieldPickerView(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The order must match writeToParcel: Field's values, then, as in the position list above, two
     * string lists and five ints. A list written as null reads back as null.
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        pickerButtonTitles = parcel.createStringArrayList();
        pickerEntriesList = parcel.createStringArrayList();
        pickerScrollToPosition = parcel.readInt();
        buttonBarForegroundColor = parcel.readInt();
        buttonBarBackgroundColor = parcel.readInt();
        pickerAreaForegroundColor = parcel.readInt();
        pickerAreaBackgroundColor = parcel.readInt();
    }



    /**
     * Android looks up this public static CREATOR to unparcel FieldPickerView. newArray gives an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<FieldPickerView> CREATOR
            = new Parcelable.Creator<FieldPickerView>() {
        public FieldPickerView createFromParcel(Parcel in) {
            return new FieldPickerView(in);
        }

        public FieldPickerView[] newArray(int size) {
            return new FieldPickerView[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // writeStringList records the list's length before its strings, which lets
        // createStringArrayList return either null or an equal list.
        parcel.writeStringList(pickerButtonTitles);
        parcel.writeStringList(pickerEntriesList);
        parcel.writeInt(pickerScrollToPosition);
        parcel.writeInt(buttonBarForegroundColor);
        parcel.writeInt(buttonBarBackgroundColor);
        parcel.writeInt(pickerAreaForegroundColor);
        parcel.writeInt(pickerAreaBackgroundColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The colour keys differ from the field names: ButtonBarTextColor and PickerAreaTextColor
     * return the foreground colours. Ints come back boxed as Integer, and keys that do not match
     * go to parentGetAttribute.
     */
    @Override
    public Object getAttribute(String attributeName) {

        if ("PickerButtonTitles".equals(attributeName)){
            return pickerButtonTitles;
        }
        else if ("PickerEntriesList".equals(attributeName)){
            return pickerEntriesList;
        }
        else if ("PickerScrollToPosition".equals(attributeName)){
            return pickerScrollToPosition;
        }
        else if ("ButtonBarTextColor".equals(attributeName)){
            return buttonBarForegroundColor;
        }
        else if ("ButtonBarBackgroundColor".equals(attributeName)){
            return buttonBarBackgroundColor;
        }
        else if ("PickerAreaTextColor".equals(attributeName)){
            return pickerAreaForegroundColor;
        }
        else if ("PickerAreaBackgroundColor".equals(attributeName)){
            return pickerAreaBackgroundColor;
        }
        else{
            return parentGetAttribute(attributeName);
        }
    }


    /**
     * Uses the same key names as getAttribute, with TextColor meaning foreground. The lists use
     * unchecked casts, so a list holding non-Strings is stored and fails only when an element is
     * used. Numbers parse toString(): Integer 3 or "3" gives position 3, "3.0" throws
     * NumberFormatException, and null throws NullPointerException.
     */
    @Override
    public void setAttribute(String attributeName, Object attributeValue){
        if ("PickerButtonTitles".equals(attributeName)){
            pickerButtonTitles =  (ArrayList<String>) attributeValue;
        }
        else if ("PickerEntriesList".equals(attributeName)){
            pickerEntriesList = (ArrayList<String>) attributeValue;
        }
        else if ("PickerScrollToPosition".equals(attributeName)){
            pickerScrollToPosition =  Integer.valueOf(attributeValue.toString());
        }
        else if ("ButtonBarTextColor".equals(attributeName)){
            buttonBarForegroundColor =  Integer.valueOf((attributeValue.toString()));
        }
        else if ("ButtonBarBackgroundColor".equals(attributeName)){
            buttonBarBackgroundColor =  Integer.valueOf((attributeValue.toString()));
        }
        else if ("PickerAreaTextColor".equals(attributeName)){
            pickerAreaForegroundColor =  Integer.valueOf((attributeValue.toString()));
        }
        else if ("PickerAreaBackgroundColor".equals(attributeName)){
            pickerAreaBackgroundColor =  Integer.valueOf((attributeValue.toString()));
        }
    else{
            parentSetAttribute(attributeName, attributeValue);
        }
    }
}
