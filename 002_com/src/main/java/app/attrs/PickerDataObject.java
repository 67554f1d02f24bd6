/*
 * Holds the picker settings as plain fields behind getField and setField, which look them up by
 * name, and carries them across a Parcel. Names other than the seven picker keys fall through to
 * the base model's properties. The Parcel constructor and writeToParcel must handle the base state
 * first and then the same fields in the same order; reading out of order would put values into the
 * wrong fields.
 */
package app.attrs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Field model of the picker fragment (6600): button titles, the entries and the colours of the
 * button bar and of the entry area.
 */
public class PickerDataObject extends BaseFieldModel {

    /**
     * These lists stay null until set, and a null list is written to the parcel and read back as
     * null.
     */
    private ArrayList<String> buttonTitles = null;
    private ArrayList<String> entries = null;
    /**
     * Defaults to -1 when no position has been set.
     */
    private int scrollToPosition = -1;
    private int buttonBarForegroundColor = 0;
    private int buttonBarBackgroundColor = 0;
    private int pickerAreaForegroundColor = 0;
    private int pickerAreaBackgroundColor = 0;

    /**
     * Parcel uses CREATOR to rebuild the object and to make typed arrays of it.
     */
    public static final Parcelable.Creator<PickerDataObject> CREATOR = new Parcelable.Creator<PickerDataObject>() {
        @Override
        public PickerDataObject createFromParcel(Parcel source) {
            return new PickerDataObject(source);
        }

        @Override
        public PickerDataObject[] newArray(int size) {
            return new PickerDataObject[size];
        }
    };

    public PickerDataObject() {
    }

    public PickerDataObject(Parcel in) {
        super(in);
        buttonTitles = in.createStringArrayList();
        entries = in.createStringArrayList();
        scrollToPosition = in.readInt();
        buttonBarForegroundColor = in.readInt();
        buttonBarBackgroundColor = in.readInt();
        pickerAreaForegroundColor = in.readInt();
        pickerAreaBackgroundColor = in.readInt();
    }

    /**
     * Int fields are returned boxed as Integer.
     */
    @Override
    public Object getField(String fieldName) {
        if ("PickerButtonTitles".equals(fieldName)) {
            return buttonTitles;
        } else if ("PickerEntriesList".equals(fieldName)) {
            return entries;
        } else if ("PickerScrollToPosition".equals(fieldName)) {
            return scrollToPosition;
        } else if ("ButtonBarForegroundColor".equals(fieldName)) {
            return buttonBarForegroundColor;
        } else if ("ButtonBarBackgroundColor".equals(fieldName)) {
            return buttonBarBackgroundColor;
        } else if ("PickerAreaForegroundColor".equals(fieldName)) {
            return pickerAreaForegroundColor;
        } else if ("PickerAreaBackgroundColor".equals(fieldName)) {
            return pickerAreaBackgroundColor;
        }
        return getBaseProperty(fieldName);
    }

    @Override
    public void setField(String fieldName, Object value) {
        if ("PickerButtonTitles".equals(fieldName)) {
            // Any value that is not an ArrayList throws ClassCastException; element types are not
            // checked.
            buttonTitles = (ArrayList<String>) value;
        } else if ("PickerEntriesList".equals(fieldName)) {
            entries = (ArrayList<String>) value;
        } else if ("PickerScrollToPosition".equals(fieldName)) {
            // Parsing the value's text accepts both an Integer and a decimal string: 3 and "3"
            // both store 3 and "-16777216" parses, but "#FF0000" throws NumberFormatException and
            // null throws NullPointerException.
            scrollToPosition = Integer.parseInt(value.toString());
        } else if ("ButtonBarForegroundColor".equals(fieldName)) {
            buttonBarForegroundColor = Integer.parseInt(value.toString());
        } else if ("ButtonBarBackgroundColor".equals(fieldName)) {
            buttonBarBackgroundColor = Integer.parseInt(value.toString());
        } else if ("PickerAreaForegroundColor".equals(fieldName)) {
            pickerAreaForegroundColor = Integer.parseInt(value.toString());
        } else if ("PickerAreaBackgroundColor".equals(fieldName)) {
            pickerAreaBackgroundColor = Integer.parseInt(value.toString());
        } else {
            setBaseProperty(fieldName, value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base state goes first because the Parcel constructor calls super(in) before reading
        // these fields.
        super.writeToParcel(dest, flags);
        dest.writeStringList(buttonTitles);
        dest.writeStringList(entries);
        dest.writeInt(scrollToPosition);
        dest.writeInt(buttonBarForegroundColor);
        dest.writeInt(buttonBarBackgroundColor);
        dest.writeInt(pickerAreaForegroundColor);
        dest.writeInt(pickerAreaBackgroundColor);
    }
}
