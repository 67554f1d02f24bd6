/*
 * Links an expense type id to its parent type id. Both ids can be read and written by name through
 * the static keyIds table, and the link can pass between Android components as a Parcelable.
 * writeToParcel writes the two longs, readFromParcel reads them back in the same order, and
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ExpenseTypeLink extends DataObject {
    private long typeId;
    private long parentTypeId;

    private static final HashMap<String,Integer> keyIds = new HashMap<String, Integer>();
    static {
        keyIds.put("TypeId",1);
        keyIds.put("ParentTypeId",2);
    }

    /**
     * Passes no name to DataObject; only the two ids are restored from the parcel.
     */
    public ExpenseTypeLink(Parcel parcel){
        readFromParcel(parcel);
    }

    public ExpenseTypeLink(String id){
        super(id);
    }

    @Override
    public void putChild(String name, DataObject val) {

    }

    @Override
    public void putChildren(String name, ArrayList<DataObject> list) {

    }

    @Override
    public Object getAttribute(String name) {
        // Unknown names return null. Known ids come back as decimal strings, such as "0" when
        // unset.
        long fieldValue=0;
        Integer id = keyIds.get(name);
        int fieldId = (id == null?-1:id);

        switch(fieldId){
            case 1:
                fieldValue = typeId;
                break;
            case 2:
                fieldValue = parentTypeId;
                break;
            default:
                return null;
        }

        return String.valueOf(fieldValue);
    }

    @Override
    public Set<String> getKeys() {
        return keyIds.keySet();
    }

    @Override
    public void readFromParcel(Parcel parcel){
        // Must read in the order writeToParcel writes, type id first and then parent type id, or
        // the two values swap.
        typeId = parcel.readLong();
        parentTypeId = parcel.readLong();
    }

    @Override
    public void putAttribute(String name, Object value) {
        Integer id = keyIds.get(name);
        int fieldId = (id == null?-1:id);
        // Only the exact marker EXMNULL is cleared, and a non-String value throws
        // ClassCastException. A cleared value then goes through parseLongOrZero like any other.
        String v = (String) value;
        if("EXMNULL".equals(v))
            v = null;
        switch(fieldId){
            case 1:
                setTypeId(ExpenseUtils.parseLongOrZero(v));
                break;
            case 2:
                setParentTypeId(ExpenseUtils.parseLongOrZero(v));
                break;
        }
    }

    public long getParentTypeId() {
        return parentTypeId;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setParentTypeId(long parentTypeId) {
        this.parentTypeId = parentTypeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(typeId);
        parcel.writeLong(parentTypeId);
    }

    /**
     * Android uses this to rebuild links from a parcel and to create arrays of them.
     */
    public static final Parcelable.Creator<ExpenseTypeLink> CREATOR = new Parcelable.Creator<ExpenseTypeLink>() {
        @Override
        public ExpenseTypeLink createFromParcel(Parcel source) {
            return new ExpenseTypeLink(source);
        }

        @Override
        public ExpenseTypeLink[] newArray(int size) {
            return new ExpenseTypeLink[size];
        }
    };
}
