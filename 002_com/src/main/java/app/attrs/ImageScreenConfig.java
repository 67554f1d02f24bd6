/*
 * Adds three image-screen settings to BaseFieldModel, reached by string key through getField and
 * setField, with other keys passed to the base properties. writeToParcel writes the base state and
 * then titles, images and the flag; the Parcel constructor reads the base via super(in) and then
 * readFromParcel, so both sides must keep that order.
 */
package app.attrs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImageScreenConfig extends BaseFieldModel {
    /**
     * Starts false, but setField or a parcel can make it null, so callers that unbox it must allow
     * for null.
     */
    private Boolean disableImageScreen = false;   // default value
    private ArrayList<String> titles = null;
    private int[] images = null;

    public ImageScreenConfig(Parcel in) {
        super(in);
        // Titles, images and disableImageScreen all come from the parcel.
        readFromParcel(in);
    }

    public ImageScreenConfig() {
        images = null;
        titles = null;
    }

    @Override
    public Object getField(String fieldName) {
        Object ret = null;
        if ("ImageScreenButtonTitles".equals(fieldName))
            ret = titles;
        else if ("ImageScreenImages".equals(fieldName))
            ret = images;
        else if ("DisableImageScreen".equals(fieldName)) {
            ret = disableImageScreen;
        } else
            ret = super.getBaseProperty(fieldName);
        return ret;
    }

    @Override
    public void setField(String fieldName, Object fieldValue) {
        // Values are cast without checks, so a wrong type, e.g. a LinkedList for the titles key,
        // throws ClassCastException.
        if ("ImageScreenButtonTitles".equals(fieldName))
            this.titles = (ArrayList<String>) fieldValue;
        else if ("ImageScreenImages".equals(fieldName))
            this.images = (int[]) fieldValue;
        else if ("DisableImageScreen".equals(fieldName)) {
            this.disableImageScreen = (Boolean) fieldValue;
        } else
            super.setBaseProperty(fieldName, fieldValue);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcel and Bundle use CREATOR to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<ImageScreenConfig> CREATOR = new Parcelable.Creator<ImageScreenConfig>() {
        @Override
        public ImageScreenConfig createFromParcel(Parcel in) {
            return new ImageScreenConfig(in);
        }

        @Override
        public ImageScreenConfig[] newArray(int size) {
            return new ImageScreenConfig[size];
        }
    };

    public void readFromParcel(Parcel in) {
        // Read order must match writeToParcel: titles, then images, then disableImageScreen. A null
        // list, array or flag written there comes back as null.
        titles = in.createStringArrayList();
        images = in.createIntArray();
        disableImageScreen = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // disableImageScreen is written last.
        out.writeStringList(this.titles);
        out.writeIntArray(this.images);
        out.writeValue(this.disableImageScreen);
    }
}
