/*
 * Carries a toolbar's title, image and two colour values on top of the Field base and serialises
 * them to Android Parcels. readFromParcel and writeToParcel share one order: Field's values,
 * title, image, background colour, foreground colour. getAttribute and setAttribute map attribute
 * names onto these fields and pass any other name to the Field base.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

/** Class to hold toolbar widget fields */
public class FieldToolbar extends Field 
{
	private String fieldTitle;
	private int fieldImage;
	private int fieldForegroundColor;
	private int fieldBackgroundColor;

	public FieldToolbar() {
	}

	public FieldToolbar(Parcel in) {
		readFromParcel(in);
	}

	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		fieldTitle = in.readString();
		fieldImage = in.readInt();
		// Background is read before foreground to mirror writeToParcel; swapping either side alone
		// would swap the two colours after a round trip.
		fieldBackgroundColor = in.readInt();
		fieldForegroundColor = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(fieldTitle);
		dest.writeInt(fieldImage);
		dest.writeInt(fieldBackgroundColor);
		dest.writeInt(fieldForegroundColor);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The int fields come back boxed as Integer.
	 */
	public Object getAttribute(String name) {
		if ("FieldTitle".equals(name)) {
			return fieldTitle;
		}
		else if ("FieldImage".equals(name))
		{
			return fieldImage;
		}
		else if ("FieldForegroundColor".equals(name))
		{
			return fieldForegroundColor;
		}
		else if ("FieldBackgroundColor".equals(name))
		{
			return fieldBackgroundColor;
		}
		return parentGetAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		if ("FieldTitle".equals(name)) {
			fieldTitle = (String) value;
		}
		else if ("FieldImage".equals(name))
		{
			// Parses the string form of value, so both Integer 5 and String "5" store 5; text that
			// is not a decimal int throws NumberFormatException.
			fieldImage = Integer.valueOf(value.toString());
		}
		else if ("FieldForegroundColor".equals(name))
		{
			fieldForegroundColor = Integer.valueOf(value.toString());
		}
		else if ("FieldBackgroundColor".equals(name))
		{
			fieldBackgroundColor = Integer.valueOf(value.toString());
		}	
		else
			parentSetAttribute(name, value);
	}

	public static final Parcelable.Creator<FieldToolbar> CREATOR = new Parcelable.Creator<FieldToolbar>() {
		public FieldToolbar createFromParcel(Parcel in) {
			return new FieldToolbar(in);
		}

		public FieldToolbar[] newArray(int size) {
			return new FieldToolbar[size];
		}
	};
}
