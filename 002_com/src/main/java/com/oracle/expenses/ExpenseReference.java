/*
 * Holds a code, a label and a description that are set through setters or a Parcel. The
 * keyed-attribute interface is stubbed: getAttribute and getKeys return null, and putAttribute and
 * the child hooks do nothing. Parcel data is three strings in the fixed order code, label,
 * description, shared by writeToParcel and readFromParcel.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Set;

/**
 * Data object holding a code, a label and a description.
 * 
 */
public class ExpenseReference extends DataObject {
	public static final Parcelable.Creator<ExpenseReference> CREATOR = new Parcelable.Creator<ExpenseReference>() {
		@Override
		public ExpenseReference createFromParcel(Parcel in) {
			return new ExpenseReference(in);
		}

		@Override
		public ExpenseReference[] newArray(int size) {
			return new ExpenseReference[size];
		}
	};
	private String code;
	private String label;
	private String description;

	/**
	 * Create a new ExpenseReference with all properties initialized to null.
	 */
	public ExpenseReference() {
		super();
	}

	/**
	 * Restores an ExpenseReference from a Parcel.
	 * 
	 */
	public ExpenseReference(Parcel in) {
		super();
		readFromParcel(in);
	}

	@Override
	public void putChild(String childName, DataObject child) {
	}

	@Override
	public void putChildren(String childName, ArrayList<DataObject> children) {
	}

	/**
	 * Callers that walk attributes by key get null both for the key set and for each value, so
	 * they must check for null before iterating.
	 */
	@Override
	public Object getAttribute(String field) {
		return null;
	}

	@Override
	public Set<String> getKeys() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void readFromParcel(Parcel in) {
		// Order must match writeToParcel; swapping two reads would swap the stored values.
		code = in.readString();
		label = in.readString();
		description = in.readString();
	}

	@Override
	public void putAttribute(String field, Object value) {
	}

	public String getDescription() {
		return description;
	}

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(code);
		out.writeString(label);
		out.writeString(description);
	}
}
