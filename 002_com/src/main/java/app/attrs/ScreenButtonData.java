/*
 * Parcelable field model carrying button titles as a string list and button colors as an int
 * array, on top of the BaseFieldModel properties. The keys ScreenButtonTitles and
 * ScreenButtonColors reach these two fields and other keys fall through to the base class. Parcel
 * data is the base part followed by titles then colors, read back in that order by the Parcel
 * constructor.
 */
package app.attrs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ScreenButtonData extends BaseFieldModel {

    private ArrayList<String> titles = null;
    private int[] colors = null;

    public static final Parcelable.Creator<ScreenButtonData> CREATOR = new Parcelable.Creator<ScreenButtonData>() {
        @Override
        public ScreenButtonData createFromParcel (Parcel source) {
            return new ScreenButtonData(source);
        }

        @Override
        public ScreenButtonData[] newArray (int size) {
            return new ScreenButtonData[size];
        }
    };

    public ScreenButtonData () {

    }

    public ScreenButtonData (Parcel in) {
        super(in);

        readFromParcel(in);

    }

    @Override
    public Object getField(String pFieldName)
    {
        Object lReturnValue = null;

        if ("ScreenButtonTitles".equals(pFieldName))
        {
            lReturnValue = this.titles;
        }
        else if ("ScreenButtonColors".equals(pFieldName))
        {
            lReturnValue = this.colors;
        }
        else 
        {
            lReturnValue = getBaseProperty(pFieldName);
        }
        
        return lReturnValue;
    }

    @Override
    public void setField (String pFieldName, Object pValue)
    {
        if ("ScreenButtonTitles".equals(pFieldName))
        {
            // The cast is unchecked, so a list holding non-strings is accepted here and fails only
            // when an element is later read as a String.
            this.titles = (ArrayList<String>)pValue;
        }
        else if ("ScreenButtonColors".equals(pFieldName))
        {
            this.colors = (int[])pValue;
        }
        else
        {
            setBaseProperty(pFieldName, pValue);
        }
    }

    @Override
    public int describeContents () {

        return 0;

    }

    public void readFromParcel (Parcel in) {

        titles = in.createStringArrayList();
        colors = in.createIntArray();

    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeStringList(titles);
        dest.writeIntArray(colors);

    }

}
