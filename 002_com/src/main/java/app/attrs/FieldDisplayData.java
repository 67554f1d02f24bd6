/*
 * Parcelable field model adding a title, an image id and two colors to the properties of
 * BaseFieldModel. getField and setField map the keys FieldTitle, FieldImage, FieldForegroundColor
 * and FieldBackgroundColor to these members and pass any other key on to the base properties.
 * Parceling writes the base class first and then the four values; the Parcel constructor reads
 * them back in the same order, so the write and read sequences must change together.
 */
package app.attrs;

import android.os.Parcel;
import android.os.Parcelable;

public class FieldDisplayData extends BaseFieldModel {

    private String title;
    private int image;
    private int backgroundColor;
    private int foregroundColor;

    public static final Parcelable.Creator<FieldDisplayData> CREATOR = new Parcelable.Creator<FieldDisplayData>() {
        @Override
        public FieldDisplayData createFromParcel (Parcel source) {
            return new FieldDisplayData(source);
        }

        @Override
        public FieldDisplayData[] newArray (int size) {
            return new FieldDisplayData[size];
        }
    };

    public FieldDisplayData () {

    }

    public FieldDisplayData (Parcel in) {
        super(in);

        readFromParcel(in);

    }

    /**
     * The int fields come back boxed, so FieldImage, for example, returns an Integer.
     */
    @Override
    public Object getField(String pFieldName)
    {
        Object lReturnValue = null;

        if ("FieldTitle".equals(pFieldName))
        {
            lReturnValue = this.title;
        }
        else if ("FieldImage".equals(pFieldName))
        {
            lReturnValue = this.image;
        }
        else if ("FieldForegroundColor".equals(pFieldName))
        {
            lReturnValue = this.foregroundColor;
        }
        else if ("FieldBackgroundColor".equals(pFieldName))
        {
            lReturnValue = this.backgroundColor;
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
         if ("FieldTitle".equals(pFieldName))
        {
            this.title = (String)pValue;
        }
        else if ("FieldImage".equals(pFieldName))
        {
            // The value is converted through its text, so both an Integer 12 and the string "12"
            // set 12; null throws NullPointerException and non-numeric text NumberFormatException.
            // The two color keys below behave the same way.
            this.image = Integer.valueOf(pValue.toString());
        }
        else if ("FieldForegroundColor".equals(pFieldName))
        {
            this.foregroundColor = Integer.valueOf(pValue.toString());
        }
        else if ("FieldBackgroundColor".equals(pFieldName))
        {
            this.backgroundColor = Integer.valueOf(pValue.toString());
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

        title = in.readString();
        image = in.readInt();
        // Background is read before foreground, matching the order in writeToParcel.
        backgroundColor = in.readInt();
        foregroundColor = in.readInt();

    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(title);
        dest.writeInt(image);
        dest.writeInt(backgroundColor);
        dest.writeInt(foregroundColor);

    }

}
