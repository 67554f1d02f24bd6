/*
 * Marks a separator in a list of itemizations by a key and a value, carried as a DataObject so it
 * can sit among other items. The attribute and child methods keep nothing: putAttribute,
 * putChildren and putExtra have empty bodies, and getAttribute and getKeys return null. Its state
 * comes from the setters or from a parcel.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import app.attrs.Logger;

import java.util.ArrayList;
import java.util.Set;

/**
 * The parcel form holds only the separator key and value. The seven DataObject string fields are
 * never written, and they stay null after unparcelling.
 */
public class ItemizationSeparator extends DataObject {
    private String separatorKey;
    private String separatorValue;

    public ItemizationSeparator() {
    }

    /**
     * Runs the no-argument DataObject constructor first, so only the two separator strings are
     * read from the parcel.
     */
    public ItemizationSeparator(Parcel in) {
        readFromParcel(in);
    }

    public void putChild(String attrName, DataObject item) {
        putExtra(attrName, item);
    }

    public void putChildren(String attrName, ArrayList<DataObject> item) {

    }

    public void putAttribute(String attrName, Object attrValue) {

    }

    public Object getAttribute(String attrName) {
        return null;
    }

    public Set<String> getKeys() {
        return null;
    }


    /**
     * This shadows DataObject.CREATOR. Parcel looks up CREATOR on the concrete class, so
     * unparcelling an ItemizationSeparator goes through this one.
     */
    public static final Parcelable.Creator<ItemizationSeparator> CREATOR =
        new Parcelable.Creator<ItemizationSeparator>() {
        public ItemizationSeparator createFromParcel(Parcel in) {
            return new ItemizationSeparator(in);
        }

        public ItemizationSeparator[] newArray(int size) {
            return new ItemizationSeparator[size];
        }
    };

    /**
     * A result of 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Reads key then value, the same order writeToParcel writes them; swapping either pair of
     * lines would swap the two strings.
     */
    public void readFromParcel(Parcel in) {
        separatorKey = in.readString();
        separatorValue = in.readString();
    }

    public void writeToParcel(Parcel out, int flags) {
        try {
            out.writeString(separatorKey);
            out.writeString(separatorValue);
        } catch (Exception e) {
            // A write failure is logged and not rethrown, so the caller carries on with a parcel
            // that may be incomplete.
            Logger.logException("ListSeparatorDO", "writeToParcel", e);
        }
    }

    public void putExtra(String attrName, Object attrValue) {
    }


    public String getSeparatorKey() {
        return separatorKey;
    }

    public String getSeparatorValue() {
        return separatorValue;
    }

    public void setSeparatorKey(String key) {
        separatorKey = key;
    }


    public void setSeparatorValue(String value) {
        separatorValue = value;
    }

}
