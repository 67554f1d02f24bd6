/*
 * Holds the left and right display strings of a list separator and carries them across Android
 * parcels. CREATOR and the Parcel constructor both go through readFromParcel, which reads the two
 * strings in the order writeToParcel writes them. The generic DataObject attribute and child
 * methods store nothing here.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Set;

public class ListSeparatorDO extends DataObject implements Parcelable {

    private String separatorDisplayStringLeft;
    private String separatorDisplayStringRight;

    public ListSeparatorDO() {
    }

    public ListSeparatorDO(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<ListSeparatorDO> CREATOR = new Creator<ListSeparatorDO>() {
        @Override
        public ListSeparatorDO createFromParcel(Parcel source) {
            return new ListSeparatorDO(source);
        }

        @Override
        public ListSeparatorDO[] newArray(int size) {
            return new ListSeparatorDO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must match writeToParcel, left first and then right; swapping one side would
     * exchange the two strings on the receiving end.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.separatorDisplayStringLeft = in.readString();
        this.separatorDisplayStringRight = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any exception while writing is logged with its stack trace through Logger.logAnException
        // and is not rethrown to the caller.
        try {
            dest.writeString(this.separatorDisplayStringLeft);
            dest.writeString(this.separatorDisplayStringRight);
        } catch (Exception e) {
            Logger.logAnException("ListSeparatorDO", "writeToParcel", e);
        }
    }

    public String getSeparatorDisplayStringLeft() {
        return separatorDisplayStringLeft;
    }

    public void setSeparatorDisplayStringLeft(String separatorDisplayStringLeft) {
        this.separatorDisplayStringLeft = separatorDisplayStringLeft;
    }

    public String getSeparatorDisplayStringRight() {
        return separatorDisplayStringRight;
    }

    public void setSeparatorDisplayStringRight(String separatorDisplayStringRight) {
        this.separatorDisplayStringRight = separatorDisplayStringRight;
    }

    @Override
    public void setAttribute(String attr, Object o) {

    }

    @Override
    public Object getAttribute(String attr) {
        return null;
    }

    /**
     * Returns null rather than an empty set, so callers that iterate the attributes must check for
     * null first.
     */
    @Override
    public Set<String> getAttributes() {
        return null;
    }

    @Override
    public void addObject(String key, Object o) {

    }

    @Override
    public void addChild(String key, DataObject o) {
        // Delegates to addObject, which ignores its arguments, so children are never stored.
        addObject(key, o);
    }

    @Override
    public void addChildList(String key, ArrayList<DataObject> channels) {

    }
}
