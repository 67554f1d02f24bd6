/*
 * Parcelable field model holding four parallel arrays for a grid of icons: label texts, image
 * resource ids, badge counts and identifiers. The keys used by getField and setField are the same
 * names SpringboardFragment reads from its arguments, and any other key goes to the BaseFieldModel
 * properties. writeToParcel puts the base data first and then the arrays in a fixed order, and the
 * Parcel constructor reads them back in that same order.
 */
package app.attrs;

import android.os.Parcel;
import android.os.Parcelable;

public class IconGridData extends BaseFieldModel {

    private String[] iconTexts;
    private int[] iconImageSources;
    private int[] badgeCounts;
    private int[] iconIdentifiers;

    public static final Parcelable.Creator<IconGridData> CREATOR = new Parcelable.Creator<IconGridData>() {
        @Override
        public IconGridData createFromParcel (Parcel source) {
            return new IconGridData(source);
        }

        @Override
        public IconGridData[] newArray (int size) {
            return new IconGridData[size];
        }
    };

    public IconGridData () {

    }

    public IconGridData (Parcel in) {

        super(in);
        readFromParcel(in);

    }

    @Override
    public Object getField(String pFieldName)
    {
        Object lReturnValue = null;

        if ("IconTextArray".equals(pFieldName))
        {
            // Arrays are handed out and stored by reference, not copied, so a caller changing an
            // element changes this model.
            lReturnValue = this.iconTexts;
        }
        else if ("IconImageSourceArray".equals(pFieldName))
        {
            lReturnValue = this.iconImageSources;
        }
        else if ("BadgeCountArray".equals(pFieldName))
        {
            lReturnValue = this.badgeCounts;
        }
        else if ("IconIdentifierArray".equals(pFieldName))
        {
            lReturnValue = this.iconIdentifiers;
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
        if ("IconTextArray".equals(pFieldName))
        {
            // A value of another array type fails the cast with ClassCastException; null is
            // accepted and stored.
            this.iconTexts = (String[])pValue;
        }
        else if ("IconImageSourceArray".equals(pFieldName))
        {
            this.iconImageSources = (int[])pValue;
        }
        else if ("BadgeCountArray".equals(pFieldName))
        {
            this.badgeCounts = (int[])pValue;
        }
        else if ("IconIdentifierArray".equals(pFieldName))
        {
            this.iconIdentifiers = (int[])pValue;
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

        // A null array survives the round trip: the write methods record it as null and the create
        // methods return null again.
        iconTexts = in.createStringArray();
        iconImageSources = in.createIntArray();
        badgeCounts = in.createIntArray();
        iconIdentifiers = in.createIntArray();

    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {

        super.writeToParcel(dest, flags);
        dest.writeStringArray(iconTexts);
        dest.writeIntArray(iconImageSources);
        dest.writeIntArray(badgeCounts);
        dest.writeIntArray(iconIdentifiers);

    }

}
