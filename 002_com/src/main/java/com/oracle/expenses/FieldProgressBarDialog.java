/*
 * A Field subclass with no state of its own. Writing to a parcel and attribute access are left to
 * Field's code, and the Parcel constructor and CREATOR let Android rebuild it from a parcel.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

public class FieldProgressBarDialog extends Field {

    public FieldProgressBarDialog() {
    }


    public FieldProgressBarDialog(Parcel in){
        readFromParcel(in);
    }

    /**
     * Only Field's values are read because this class adds no fields.
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);

    }

    public static final Parcelable.Creator<FieldProgressBarDialog> CREATOR
            = new Parcelable.Creator<FieldProgressBarDialog>() {
        public FieldProgressBarDialog createFromParcel(Parcel in) {
            return new FieldProgressBarDialog(in);
        }

        public FieldProgressBarDialog[] newArray(int size) {
            return new FieldProgressBarDialog[size];
        }
    };


    /**
     * Every name, whether Field knows it or not, is answered by parentGetAttribute, and
     * setAttribute likewise passes to parentSetAttribute.
     */
    @Override
    public Object getAttribute(String attributeName) {
        return parentGetAttribute(attributeName);
    }

    @Override
    public void setAttribute(String attributeName, Object attributeValue){
        parentSetAttribute(attributeName, attributeValue);
    }


}
