/*
 * Adds list-screen settings to BaseFieldModel: DataObject rows, swipe button labels, a tab title,
 * a swipe-refresh flag and a scroll position, reached by string key through getField and setField
 * with other keys passed to the base properties. writeToParcel writes the base state and then
 * these five fields in order, and the Parcel constructor reads them back in the same order after
 * super(in).
 */
package app.attrs;

import android.os.Parcel;
import android.os.Parcelable;

import com.oracle.expenses.DataObject;

import java.util.ArrayList;

public class ListScreenConfig extends BaseFieldModel {
    private ArrayList<DataObject> dataObjects = null;
    private ArrayList<String> swipeButtons = null;
    private String tabTitle = null;
    private boolean swipeRefreshEnabled;
    private int scrollPosition;

    public ListScreenConfig(Parcel in) {
        super(in);
        readFromParcel(in);
    }

    public ListScreenConfig() {
        dataObjects = null;
        this.swipeButtons = null;
        this.tabTitle = null;
    }

    @Override
    public Object getField(String fieldName) {
        Object ret = null;
        if ("DataObjectArrayList".equals(fieldName))
            ret = dataObjects;
        else if ("ListSwipeButtonInformation".equals(fieldName))
            ret = swipeButtons;
        else if ("TabFieldTitle".equals(fieldName)) {
            ret = tabTitle;
        } else if ("SwipeDownToRefreshEnabled".equals(fieldName)) {
            // The primitive fields come back boxed as Boolean and Integer.
            ret = swipeRefreshEnabled;
        } else if ("ListScrollToPosition".equals(fieldName)) {
            ret = scrollPosition;
        } else
            ret = super.getBaseProperty(fieldName);
        return ret;
    }

    @Override
    public void setField(String fieldName, Object fieldValue) {
        if ("DataObjectArrayList".equals(fieldName))
            this.dataObjects = (ArrayList<DataObject>) fieldValue;
        else if ("ListSwipeButtonInformation".equals(fieldName))
            this.swipeButtons = (ArrayList<String>) fieldValue;
        else if ("TabFieldTitle".equals(fieldName)) {
            // These three setters go through fieldValue.toString(), so a null value throws
            // NullPointerException while any object is stored as its text.
            this.tabTitle = fieldValue.toString();
        } else if ("SwipeDownToRefreshEnabled".equals(fieldName)) {
            // Only the text "true" in any case gives true; "Y" or "1" gives false.
            swipeRefreshEnabled = Boolean.valueOf(fieldValue.toString());
        } else if ("ListScrollToPosition".equals(fieldName)) {
            // Text that is not a whole number, e.g. "3.0", throws NumberFormatException.
            scrollPosition = Integer.valueOf(fieldValue.toString());
        } else
            super.setBaseProperty(fieldName, fieldValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ListScreenConfig> CREATOR = new Parcelable.Creator<ListScreenConfig>() {
        @Override
        public ListScreenConfig createFromParcel(Parcel in) {
            return new ListScreenConfig(in);
        }

        @Override
        public ListScreenConfig[] newArray(int size) {
            return new ListScreenConfig[size];
        }
    };

    public void readFromParcel(Parcel in) {
        // Each row is rebuilt through DataObject.CREATOR, whatever class wrote it.
        dataObjects = in.createTypedArrayList(DataObject.CREATOR);
        swipeButtons = in.createStringArrayList();
        tabTitle = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false.
        swipeRefreshEnabled = in.readByte() != 0;
        scrollPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(this.dataObjects);
        out.writeStringList(this.swipeButtons);
        out.writeString(this.tabTitle);
        out.writeByte((byte) (swipeRefreshEnabled ? 1 : 0));
        out.writeInt(scrollPosition);
    }
}
