/*
 * Abstract base holding seven string fields and their parcel form, while subclasses supply storage
 * for attributes and children through the abstract methods. Of the seven fields, only name,
 * category and ownerId have setters; title, code, description and note get values only from
 * readFromParcel. ExpenseJsonSerializer uses getName and getOwnerId to name JSON arrays and to
 * build child lookup keys.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import app.attrs.Logger;

import java.util.ArrayList;
import java.util.Set;

/**
 * (This file sits in base/ because com/oracle/expenses/DataObject.java holds the older layer's
 * class com.oracle.Expenses.DataObject, which has the same simple name.)
 *
 * Base for items read and written by ExpenseJsonSerializer. The parcel form is seven nullable
 * strings in a fixed order.
 */
public abstract class DataObject
        implements Parcelable {
    private String name = null;
    private String category = null;
    private String title = null;
    private String code = null;
    private String description = null;
    private String note = null;
    private String ownerId = null;


    public DataObject() {
    }

    /**
     * Fills the fields straight from the parcel through readFromParcel, which a subclass may
     * override.
     */
    public DataObject(Parcel in) {
        readFromParcel(in);
    }

    public DataObject(String name) {

        this.name = name;
    }


    public static final Parcelable.Creator<DataObject> CREATOR = new Parcelable.Creator<DataObject>() {
        public DataObject createFromParcel(Parcel in) {
            DataObject item = null;

            return item;
        }

        public DataObject[] newArray(int size) {
            return new DataObject[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores values without field names, so this order must match writeToParcel exactly.
     * Moving one line would shift every later string into the wrong field.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        category = in.readString();
        title = in.readString();
        code = in.readString();
        description = in.readString();
        note = in.readString();
        ownerId = in.readString();
    }

    /**
     * Forms the middle part of a child lookup key; a null owner id appears in that key as the text
     * "null".
     */
    public String getOwnerId() {
        return this.ownerId;
    }

    public void writeToParcel(Parcel out, int flags) {
        try {
            out.writeString(name);
            out.writeString(category);
            out.writeString(title);
            out.writeString(code);
            out.writeString(description);
            out.writeString(note);
            out.writeString(ownerId);

        } catch (Exception e) {
            // The failure is logged rather than thrown, so the caller cannot tell whether every
            // string was written.
            Logger.logException("DataObject", "writeToParcel", e);
        }
    }

    public abstract void putChild(String attrName, DataObject item);

    public abstract void putChildren(String attrName, ArrayList<DataObject> item);

    /**
     * readNestedObjects treats the null returned here as having no children, so a subclass must
     * override this for any child arrays to be loaded.
     */
    public ArrayList<String> getChildNames() {
        return null;
    }

    public abstract void putAttribute(String attrName, Object attrValue);

    public abstract Object getAttribute(String attrName);

    public abstract Set<String> getKeys();


    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setOwnerId(String id) {
        this.ownerId = id;
    }

    /**
     * Serves as the array key when writing JSON and as the first part of child lookup keys.
     */
    public String getName() {
        return this.name;
    }
}
