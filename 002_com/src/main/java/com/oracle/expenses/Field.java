/*
 * Base for parcelable form fields that carry a rendered flag, an enabled flag and five integer
 * identifiers linking a field to its own fragment, parent field, parent fragment and factory.
 * Subclasses implement setAttribute and getAttribute by name, and parentSetAttribute and
 * parentGetAttribute handle these shared keys. The parcel constructor reads values in the order
 * writeToParcel writes them, which is not the declaration order.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class Field implements Parcelable {

	private boolean fieldRendered;
	private boolean fieldEnabled;
	private int fieldIdentifier;
	private int fragmentIdentifier;
	private int parentFieldIdentifier;
	private int parentFragmentIdentifier;
	private int fieldFactoryIdentifier;

	/**
	 * A new field starts hidden and disabled, with every identifier set to -1.
	 */
	public Field() {
		fieldRendered = false;
		fieldEnabled = false;
		this.fieldIdentifier = -1;
		this.fragmentIdentifier = -1;
		this.parentFieldIdentifier = -1;
		this.parentFragmentIdentifier = -1;
		this.fieldFactoryIdentifier = -1;
	}
	
	/**
	 * Every field is filled from the parcel, so the -1 defaults of the other constructor do not
	 * apply here.
	 */
	public Field(Parcel p) {
		readFromParcel(p);
	}

	// Read order must match writeToParcel
	public void readFromParcel(Parcel p) {
		fieldRendered = p.readByte() != 0;
		fieldEnabled = p.readByte() != 0;
		fieldIdentifier = p.readInt();
		fieldFactoryIdentifier = p.readInt();
		fragmentIdentifier = p.readInt();
		parentFragmentIdentifier = p.readInt();
		parentFieldIdentifier = p.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel p, int flags) {
		// Each boolean is written as one byte, 1 or 0, and readFromParcel treats any nonzero byte
		// as true.
		p.writeByte((byte)(fieldRendered ? 1 : 0));
		p.writeByte((byte)(fieldEnabled ? 1 : 0));
		p.writeInt(fieldIdentifier);
		p.writeInt(fieldFactoryIdentifier);
		p.writeInt(fragmentIdentifier);
		p.writeInt(parentFragmentIdentifier);
		p.writeInt(parentFieldIdentifier);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public abstract void setAttribute(String name, Object value);

	public abstract Object getAttribute(String name);

	/**
	 * Each value is read through toString. Boolean.valueOf gives true only for "true" in any
	 * letter case, Integer.valueOf throws NumberFormatException on non-numeric text, and a null
	 * value throws NullPointerException. Names not listed are ignored.
	 */
	public void parentSetAttribute(String name, Object value) {
		if ("FieldRendered".equals(name)) {
			fieldRendered = Boolean.valueOf(value.toString());
		} else if ("FieldEnabled".equals(name)) {
			fieldEnabled = Boolean.valueOf(value.toString());
		} else if ("FieldIdentifier".equals(name)) {
			fieldIdentifier = Integer.valueOf(value.toString());
		} else if ("FieldFactoryIdentifier".equals(name)) {
			fieldFactoryIdentifier = Integer.valueOf(value.toString());
		} else if ("FragmentIdentifier".equals(name)) {
			fragmentIdentifier = Integer.valueOf(value.toString());
		} else if ("ParentFragmentIdentifier".equals(name)) {
			parentFragmentIdentifier = Integer.valueOf(value.toString());
		} else if ("ParentFieldIdentifier".equals(name)) {
			parentFieldIdentifier = Integer.valueOf(value.toString());
		}
	}

	/**
	 * Returns the value boxed as a Boolean or an Integer, or null for any name not listed.
	 */
	public Object parentGetAttribute(String name) {
		if ("FieldRendered".equals(name)) {
			return fieldRendered;
		} else if ("FieldEnabled".equals(name)) {
			return fieldEnabled;
		} else if ("FieldIdentifier".equals(name)) {
			return fieldIdentifier;
		} else if ("FieldFactoryIdentifier".equals(name)) {
			return fieldFactoryIdentifier;
		} else if ("FragmentIdentifier".equals(name)) {
			return fragmentIdentifier;
		} else if ("ParentFragmentIdentifier".equals(name)) {
			return parentFragmentIdentifier;
		} else if ("ParentFieldIdentifier".equals(name)) {
			return parentFieldIdentifier;
		}

		return null;
	}
}
