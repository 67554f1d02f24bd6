/*
 * Carries the progress text alongside the base model state. The name ProgressBarText reaches the
 * field and every other name goes to the base properties. The parcel holds the base state followed
 * by the text.
 */
package app.attrs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field model of the progress bar fragments (5800, and 5850 with a message text).
 */
public class ProgressBarDialogDataObject extends BaseFieldModel {

    private String progressBarText = null;

    public static final Parcelable.Creator<ProgressBarDialogDataObject> CREATOR = new Parcelable.Creator<ProgressBarDialogDataObject>() {
        @Override
        public ProgressBarDialogDataObject createFromParcel(Parcel source) {
            return new ProgressBarDialogDataObject(source);
        }

        @Override
        public ProgressBarDialogDataObject[] newArray(int size) {
            return new ProgressBarDialogDataObject[size];
        }
    };

    public ProgressBarDialogDataObject() {
    }

    public ProgressBarDialogDataObject(Parcel in) {
        super(in);
        progressBarText = in.readString();
    }

    @Override
    public Object getField(String fieldName) {
        if ("ProgressBarText".equals(fieldName)) {
            return progressBarText;
        }
        return getBaseProperty(fieldName);
    }

    @Override
    public void setField(String fieldName, Object value) {
        if ("ProgressBarText".equals(fieldName)) {
            // A value that is not a String throws ClassCastException; null is stored as it is.
            progressBarText = (String) value;
        } else {
            setBaseProperty(fieldName, value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base state so the constructor reads it back from the same position; a
        // null text survives the round trip.
        dest.writeString(progressBarText);
    }
}
