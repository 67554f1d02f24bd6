/*
 * Holds one location record (a name, a description, a country and a numeric id) and moves it
 * through the generic name/value interface keyed by the static FIELD_IDS table and through an
 * Android Parcel. putAttribute turns the "EXMNULL" placeholder into null and parses LocationId
 * into a long, while getAttribute returns every field as a String. readFromParcel and
 * writeToParcel share one order: the id, the three strings, then the DataObject name.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import app.attrs.ColorPalette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class LocationEntry extends DataObject {

    private static final HashMap<String, Integer> FIELD_IDS = new HashMap<String, Integer>();

	private String locationName;
	private String description;
    private String country;
    private long locationId;

    static {
    	// Both switches compare against the literal ids 1 to 4, so these entries reach their cases
    	// only while BASE_ID adds nothing to them.
    	int BASE_ID = ColorPalette.zeroValue;
    	FIELD_IDS.put("Name"       , BASE_ID + 1);
    	FIELD_IDS.put("Description", BASE_ID + 2);
    	FIELD_IDS.put("Country"    , BASE_ID + 3);
    	FIELD_IDS.put("LocationId" , BASE_ID + 4);
    }

    @Override
    public void putChild(String groupName, DataObject child) {
        return;
    }

    @Override
    public void putChildren(String groupName, ArrayList<DataObject> children) {
        return;
    }

    @Override
    public Object getAttribute(String name) {
        Object result = null;
        // A key absent from FIELD_IDS becomes -1, which matches no case, so the method returns
        // null.
        int type = FIELD_IDS.get(name) == null ? -1 : FIELD_IDS.get(name);

        switch (type) {
            case 1: {
                result = locationName;
                break;
            }
            case 2: {
                result = description;
                break;
            }
            case 3: {
                result = country;
                break;
            }
            case 4: {
                // The long id is turned into text, e.g. 1001 gives "1001"; an id never set reads
                // as "0".
                result = String.valueOf(locationId);
                break;
            }
        }

        return result;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the location id
     */
    public long getLocationId() {
        return this.locationId;
    }

    /**
     * @return the name
     */
    public String getLocationName() {
        return locationName;
    }

    @Override
    public Set<String> getKeys() {
        // Returns the live key set of the shared static map, not a copy.
        return FIELD_IDS.keySet();
    }

    /**
     * @param country the country to set
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param strData the locationId to set
     */
    public void setLocationId(String strData) {
        // Long.valueOf throws NumberFormatException when the string from getValueOrDefault is not
        // a whole number, and locationId keeps its old value.
        this.locationId = Long.valueOf(ExpenseUtils.getValueOrDefault(strData, ""));
    }

    /**
     * @param name the locationName to set
     */
    public void setLocationName(String name) {
        this.locationName = name;
    }

    @Override
    public void putAttribute(String name, Object value) {
        // value has to be a non-null String: it is cast and equals is called on it, so null or
        // another type throws. Unknown keys map to -1 and are ignored.
        int type = FIELD_IDS.get(name) == null ? -1 : FIELD_IDS.get(name);

        String strValue = (String) value;
        if (strValue.equals("EXMNULL"))
            strValue = null;

        switch (type) {
            case 1: {
                setLocationName(strValue);
                break;
            }
            case 2: {
                setDescription(strValue);
                break;
            }
            case 3: {
                setCountry(strValue);
                break;
            }
            case 4: {
                setLocationId(strValue);
                break;
            }
        }
    }

    public LocationEntry() {
    }

    public LocationEntry(String name) {
        super(name);
    }

    /**
     * Fields are filled only from the Parcel, in the order readFromParcel reads them.
     */
    public LocationEntry(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The long id is read first, mirroring writeToParcel; the order of every read has to match
        // the writes exactly.
        locationId = in.readLong();

        locationName = in.readString();
        description = in.readString();
        country = in.readString();
        this.setName(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes the id, the three strings and then the name, the sequence readFromParcel expects.
        dest.writeLong(locationId);

        dest.writeString(locationName);
        dest.writeString(description);
        dest.writeString(country);
        dest.writeString(this.getName());
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances; each one goes through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<LocationEntry> CREATOR = new Parcelable.Creator<LocationEntry>() {
        public LocationEntry createFromParcel(Parcel in) {
            return new LocationEntry(in);
        }

        public LocationEntry[] newArray(int size) {
            return new LocationEntry[size];
        }
    };
}
