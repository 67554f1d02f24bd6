/*
 * Holds a location record (name, description, country and numeric id) that can be passed between
 * Android components as a Parcel and read or written generically by attribute name. The static
 * attributes map gives each attribute name a number, and getAttribute and setAttribute switch on
 * that number to reach the matching field. Values pass through the generic methods as strings, so
 * the numeric id is converted on the way in and out. readFromParcel must read fields in exactly
 * the order writeToParcel writes them.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ExpLocationDO extends DataObject implements Parcelable {
    private String name;
    private String description;
    private String country;
    private long locationId;
    /**
     * Shared by all instances and exposed through getAttributes; the numbers assigned in the
     * static block must match the case labels in getAttribute and setAttribute.
     */
    private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();

    static {
        int i = Constants.ZERO;
        attributes.put("Name", ++i);
        attributes.put("Description", ++i);
        attributes.put("Country", ++i);
        attributes.put("LocationId", ++i);
    }

    public ExpLocationDO(String objectKey) {
        super(objectKey);
    }

    public ExpLocationDO(){}

    /**
     * Used by CREATOR to rebuild an instance from data written by writeToParcel.
     */
    public ExpLocationDO(Parcel parcel){
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        // Reads in the order writeToParcel writes: id, name, description, country, then the object
        // key. Changing one side alone would shift every later field.
        this.locationId = parcel.readLong();
        this.name = parcel.readString();
        this.description = parcel.readString();
        this.country = parcel.readString();
        setObjectKey(parcel.readString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelFlags) {
        parcel.writeLong(locationId);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeString(country);
        parcel.writeString(getObjectKey());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        // The string is passed through Utils.nullCheck before parsing, and Long.valueOf throws
        // NumberFormatException on any non-numeric result, e.g. "12" gives 12 but "abc" fails.
        this.locationId = (Long.valueOf(Utils.nullCheck(locationId, ""))).longValue();
    }

    @Override
    public Set<String> getAttributes() {
        return attributes.keySet();
    }

    @Override
    public Object getAttribute(String attributeName) {
        Object value = null;
        // Unknown names map to -1, match no case, and yield null.
        Integer integer = attributes.get(attributeName);
        int caseValue = integer == null ? -1 : integer.intValue();
        switch (caseValue) {
            case 1:
                value = name;
                break;
            case 2:
                value = description;
                break;
            case 3:
                value = country;
                break;
            case 4:
                value = String.valueOf(locationId);
                break;
        }
        return value;
    }

    @Override
    public void setAttribute(String key, Object value) {
        Integer integer = attributes.get(key);
        int caseValue = integer == null ? -1 : integer.intValue();
        // A null value throws NullPointerException at equals, and a non-String value throws
        // ClassCastException. The literal "EXMNULL" clears the field by turning into null.
        String stringValue = (String)value;
        if(stringValue.equals("EXMNULL"))
            stringValue = null;
        switch (caseValue) {
            case 1:
                setName(stringValue);
                break;
            case 2:
                setDescription(stringValue);
                break;
            case 3:
                setCountry(stringValue);
                break;
            case 4:
                setLocationId(stringValue);
                break;
        }
    }

    @Override
    public void addChild(String s, DataObject dataObject) {

    }

    @Override
    public void addChildList(String s, ArrayList<DataObject> arrayList) {

    }

    @Override
    public void addObject(String s, Object o) {

    }

    public static final Creator<ExpLocationDO> CREATOR = new Creator<ExpLocationDO>() {
        @Override
        public ExpLocationDO createFromParcel(Parcel in) {
            return new ExpLocationDO(in);
        }

        @Override
        public ExpLocationDO[] newArray(int size) {
            return new ExpLocationDO[size];
        }
    };
}
