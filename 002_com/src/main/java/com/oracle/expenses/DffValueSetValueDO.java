/*
 * Holds one entry of a value set as fields that can be set from text, and moves it between
 * processes as an Android Parcel. Generic code reads and writes fields by name through
 * getAttribute and setAttribute, which look each name up in the static attributes table and switch
 * on the index found; toString walks the same table. The Parcel constructor and writeToParcel
 * share one field order, so either side can change only together with the other.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DffValueSetValueDO extends DataObject implements Parcelable{
    /** The Value id */
    private long valueId;
    /** The Value set id */
    private long valueSetId;
    /** The Value */
    private String value;
    /** The Value code */
    private String valueCode;
    /** The Id */
    private String id;

    /**
     * Maps each attribute name to the index that both switch statements use, so a new field needs
     * an entry here and a matching case in getAttribute and in setAttribute.
     */
    private static HashMap<String, Integer> attributes = new HashMap<>();

    static
    {
        attributes.put("ValueId",Constants.ZERO+1);
        attributes.put("ValueSetId",Constants.ZERO+2);
        attributes.put("Value",Constants.ZERO+3);
        attributes.put("ValueCode",Constants.ZERO+4);
        attributes.put("Id",Constants.ZERO+5);

    }

    public DffValueSetValueDO(String parentTable){
        super(parentTable);

    }

    public DffValueSetValueDO(){

    }

    /**
     * Android rebuilds instances through this public static field, which calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DffValueSetValueDO> CREATOR
            = new Parcelable.Creator<DffValueSetValueDO>() {
        public DffValueSetValueDO createFromParcel(Parcel in) {
            return new DffValueSetValueDO(in);
        }

        public DffValueSetValueDO[] newArray(int size) {
            return new DffValueSetValueDO[size];
        }
    };

    public DffValueSetValueDO(Parcel in){
        super();
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {

        // Reads in the same order that writeToParcel writes: value id, value set id, value, value
        // code, id. Any mismatch shifts every later field.
        valueId = in.readLong();
        valueSetId = in.readLong();
        value = in.readString();
        valueCode = in.readString();
        id = in.readString();
    }


    /**
     * Returns zero because no file descriptors are written into the Parcel.
     */
    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel dest, int flags) {
        
        dest.writeLong(valueId);
        dest.writeLong(valueSetId);
        dest.writeString(value);
        dest.writeString(valueCode);
        dest.writeString(id);

    }

    /** Getter for Value id */
    public long getValueId() {
        return (valueId);
    }
    /** Setter for Value id */
    public void setValueId(String valueId)
    {
        // Text that is not a whole number in the long range throws NumberFormatException. The
        // same holds for the value set id.
        this.valueId = Long.valueOf(Utils.nullCheck(valueId, ""));
    }
    /** Getter for Value set id */
    public long getValueSetId() {
        return (valueSetId);
    }
    /** Setter for Value set id */
    public void setValueSetId(String valueSetId)
    {
        this.valueSetId = Long.valueOf(Utils.nullCheck(valueSetId, ""));
    }
    /** Getter for Value */
    public String getValue() {
        return value;
    }
    /** Setter for Value */
    public void setValue(String value)
    {
        this.value = value;
    }
    /** Getter for Value code */
    public String getValueCode() {
        return valueCode;
    }
    /** Setter for Value code */
    public void setValueCode(String valueCode)
    {
        this.valueCode = valueCode;
    }
    /** Getter for Id */
    public String getId() {
        // Never returns null; a missing id reads as an empty string, and getAttribute returns this
        // same value for Id.
        return id != null ? id : "";
    }
    /** Setter for Id */
    public void setId(String id)
    {
        this.id = id == null ? "" : id;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        String columnString = "";
        // Iterates the HashMap key set, so the order of entries is not fixed. Each entry is
        // written as name:value followed by a comma, including a trailing one, for example
        // Value:Meals,ValueCode:M1,
        for (String columnName : attributes.keySet()) {
            columnString += columnName + ":" + getAttribute(columnName)+",";
        }
        return columnString;
    }


    public Object getAttribute(String name) {
        Integer attrIndexObject = attributes.get(name);
        // An unknown name becomes -1, which matches no case, so the method returns null.
        int attrIndex = attrIndexObject == null ? -1 : attrIndexObject;
        String strValue = null;

        switch (attrIndex)
        {
            case 1:
            {
                strValue = String.valueOf(valueId);
                break;
            }
            case 2:
            {
                strValue = String.valueOf(valueSetId);
                break;
            }
            case 3:
            {
                strValue = value;
                break;
            }
            case 4:
            {
                strValue = valueCode;
                break;
            }
            case 5:
            {
                strValue = getId();
                break;
            }
        }
        return strValue;
    }


    /**
     * Ignores the call; this type stores nothing beyond its five attributes, and addChild and
     * addChildList are also empty.
     */
    @Override
    public void addObject(String name, Object object)
    {


    }


    @Override
    public void setAttribute(String name, Object value)
    {

        Integer attrIndexObject = attributes.get(name);
        int attrIndex = attrIndexObject == null? -1:attrIndexObject;
        // The value is cast to String, so callers pass text. The marker EXMNULL is turned into
        // null before any setter runs, and an unknown name falls through the switch and changes
        // nothing.
        String strValue = (String)value;

        // "EXMNULL" marks a null value
        if (strValue.equals("EXMNULL"))
        {
            strValue = null;
        }


        switch (attrIndex)
        {
            case 1:
            {
                setValueId(strValue);
                break;
            }
            case 2:
            {
                setValueSetId(strValue);
                break;
            }
            case 3:
            {
                setValue(strValue);
                break;
            }
            case 4:
            {
                setValueCode(strValue);
                break;
            }
            case 5:
            {
                setId(strValue);
                break;
            }
        }
    }

    @Override
    public void addChild(String tableName, DataObject value)
    {

    }

    @Override
    public void addChildList(String tableName, ArrayList<DataObject> childList)
    {

    }

    @Override
    public Set<String> getAttributes()
    {
        return attributes.keySet();
    }

}
