/*
 * Holds four arrays describing a springboard grid of icons (text, image source, badge count,
 * identifier) on top of the Field base, and moves them across Android Parcels. The Parcel
 * constructor and CREATOR both go through readFromParcel, which must consume values in exactly the
 * order writeToParcel emits them. getAttribute and setAttribute give name-keyed access to the
 * arrays and hand any other name to the Field base.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

/** Class to hold grid widget fields */
public class FieldSpringboardGrid extends Field {
	/**
	 * The arrays are stored and returned by reference; setAttribute replaces them without copying,
	 * and nothing checks that their lengths match.
	 */
	private String[] iconTextArray;
	private int[] iconImageSourceArray;
	private int[] badgeCountArray;
	private int[] iconIdentifierArray;

	public FieldSpringboardGrid() {
	}

	public FieldSpringboardGrid(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Fields must be read in the same order writeToParcel writes them: Field's values, text, image
	 * source, badge count, identifier.
	 */
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		// createStringArray and createIntArray return null when the writer wrote a null array, so
		// unset arrays come back from a round trip as null.
		iconTextArray = in.createStringArray();
		iconImageSourceArray = in.createIntArray();
		badgeCountArray = in.createIntArray();
		iconIdentifierArray = in.createIntArray();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeStringArray(iconTextArray);
		dest.writeIntArray(iconImageSourceArray);
		dest.writeIntArray(badgeCountArray);
		dest.writeIntArray(iconIdentifierArray);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Names are matched case-sensitively, and an unknown name, including null, falls through to
	 * the Field base lookup.
	 */
	public Object getAttribute(String name) {
		if ("IconTextArray".equals(name)) {
			return iconTextArray;
		}
		else if ("IconImageSourceArray".equals(name)) {
			return iconImageSourceArray;
		}
		else if ("BadgeCountArray".equals(name)) {
			return badgeCountArray;
		}
		else if ("IconIdentifierArray".equals(name)) {
			return iconIdentifierArray;
		}
		return parentGetAttribute(name);
	}

	/**
	 * The value must already be the array type of the named attribute, or the cast throws
	 * ClassCastException; unknown names go to the Field base.
	 */
	public void setAttribute(String name, Object value) {
		if ("IconTextArray".equals(name)) {
			iconTextArray = (String[]) value;
		}
		else if ("IconImageSourceArray".equals(name)) {
			iconImageSourceArray = (int[]) value;
		}
		else if ("BadgeCountArray".equals(name)) {
			badgeCountArray = (int[]) value;
		}
		else if ("IconIdentifierArray".equals(name)) {
			iconIdentifierArray = (int[]) value;
		}
		else
			parentSetAttribute(name, value);
	}

	public static final Parcelable.Creator<FieldSpringboardGrid> CREATOR = new Parcelable.Creator<FieldSpringboardGrid>() {
		public FieldSpringboardGrid createFromParcel(Parcel in) {
			return new FieldSpringboardGrid(in);
		}

		public FieldSpringboardGrid[] newArray(int size) {
			return new FieldSpringboardGrid[size];
		}
	};
}
