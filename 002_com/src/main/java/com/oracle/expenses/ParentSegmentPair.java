/*
 * Holds a pair of segment names, a parent and its dependent, as a DataObject that can be filled by
 * attribute name and passed through a Parcel. The static segmentIds table maps the two attribute
 * names to the ids that getAttribute and putAttribute switch on, and getKeys exposes the same
 * names. Parcel reading and writing handle the two strings in the same fixed order.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * ParentSegmentPair holds a parent segment name and its dependent segment name.
 */
public class ParentSegmentPair extends DataObject {
    /**
     * Shared by all instances and filled only in the static block.
     */
    private static final HashMap<String, Integer> segmentIds = new HashMap<>();

    static {
        segmentIds.put("ParentSegmentName", 1);
        segmentIds.put("DependentSegmentName", 2);
    }

    private String parentSegmentName;
    private String dependentSegmentName;

    public ParentSegmentPair(Parcel in) {
        super(in);
        this.readFromParcel(in);
    }

    public ParentSegmentPair() {

    }

    public static final Parcelable.Creator<ParentSegmentPair> CREATOR =
            new Parcelable.Creator<ParentSegmentPair>() {
                public ParentSegmentPair createFromParcel(Parcel in) {
                    return new ParentSegmentPair(in);
                }

                public ParentSegmentPair[] newArray(int size) {
                    return new ParentSegmentPair[size];
                }
            };

    @Override
    public Object getAttribute(String attr) {
        // Unknown attribute names map to -1 and return null.
        int id = segmentIds.get(attr) == null ? -1 : segmentIds.get(attr);
        switch (id) {
            case 1:
                return getParentSegmentName();
            case 2:
                return getDependentSegmentName();
            default:
                return null;
        }
    }

    @Override
    public void putAttribute(String attr, Object value) {
        int id = segmentIds.get(attr) == null ? -1 : segmentIds.get(attr);
        // The value must be a non-null String, or the cast and the equals call throw; the marker
        // string "EXMNULL" is stored as null.
        String tempStr = (String)value;
        if (tempStr.equals("EXMNULL")) {
            tempStr = null;
        }
        switch (id) {
            case 1:
                setParentSegmentName(tempStr);
                break;
            case 2:
                setDependentSegmentName(tempStr);
                break;
            // Unknown attribute names are ignored.
            default:
                break;
        }
    }

    public ParentSegmentPair(String name) {
        super(name);
    }

    @Override
    public Set<String> getKeys() {
        // Returns a view of the shared static map's keys, the same set for every instance.
        return segmentIds.keySet();
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Reads in the order writeToParcel writes: parent first, then dependent.
        this.parentSegmentName = in.readString();
        this.dependentSegmentName = in.readString();
    }

    /**
     * Has no child objects; both child methods ignore their input.
     */
    @Override
    public void putChild(String name, DataObject dataObject) {

    }

    @Override
    public void putChildren(String name, ArrayList<DataObject> dataObjects) {

    }

    public String getDependentSegmentName() {
        return dependentSegmentName;
    }

    public String getParentSegmentName() {
        return parentSegmentName;
    }

    public void setDependentSegmentName(String dependentSegmentName) {
        this.dependentSegmentName = dependentSegmentName;
    }

    public void setParentSegmentName(String parentSegmentName) {
        this.parentSegmentName = parentSegmentName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.parentSegmentName);
        dest.writeString(this.dependentSegmentName);
    }
}
