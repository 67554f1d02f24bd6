/*
 * Represents an itemization type as two long ids, a type id and its parent type id, reachable
 * through typed getters and setters and through string-keyed attributes. A static name-to-number
 * table drives the switches in getAttribute and setAttribute, and its key set is what
 * getAttributes reports. Parcel reading and writing handle just the two longs, in the same order.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ItemizeTypesDO extends DataObject {
	private long typeId;
	private long parentTypeId;

	/**
	 * Shared by all instances; maps attribute names to the case numbers used in getAttribute and
	 * setAttribute, so a new attribute needs an entry here and a matching case in both switches.
	 */
	private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();
	static {

		attributes.put("TypeId", 1);
		attributes.put("ParentTypeId", 2);
	}

	public ItemizeTypesDO(String viewName) {

		super(viewName);
	}

	public ItemizeTypesDO(Parcel in) {

		readFromParcel(in);
	}

	@Override
	public void readFromParcel(Parcel in) {

		this.typeId = in.readLong();
		this.parentTypeId = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(this.typeId);
		dest.writeLong(this.parentTypeId);
	}

	@Override
	public Object getAttribute(String name) {

		Integer attr = attributes.get(name);
		// Unknown names map to -1, which matches no case, so getAttribute returns null for them.
		int fieldNum = (attr == null ? -1 : attr.intValue());

		String attribute = null;

		switch (fieldNum) {
		case 1:
			// Values are returned as strings, so a typeId of 42 yields "42".
			attribute = String.valueOf(this.typeId);
			break;

		case 2:
			attribute = String.valueOf(this.parentTypeId);
			break;
		}

		return attribute;
	}

	@Override
	public void setAttribute(String name, Object value) {
		Integer attr = attributes.get(name);
		int fieldNum = (attr == null ? -1 : attr.intValue());

		// The value must be a String; the marker "EXMNULL" is treated as null, which stores 0, so
		// setAttribute("TypeId", "EXMNULL") sets typeId to 0 while "42" stores 42.
		String attribute = (String) value;

		if (attribute.equals("EXMNULL"))
			attribute = null;

		switch (fieldNum) {
		case 1:
			setTypeId(attribute == null ? 0 : Long.valueOf(attribute));
			break;
		case 2:
			setParentTypeId(attribute == null ? 0 : Long.valueOf(attribute));
			break;
		}
	}

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}
	public long getParentTypeId() {
		return parentTypeId;
	}

	public void setParentTypeId(long parentId) {
		this.parentTypeId = parentId;
	}

	@Override
	public Set<String> getAttributes() {
		// Returns a view backed by the shared static map, not a copy.
		return attributes.keySet();
	}

	@Override
	public void addChild(String serialItemName, DataObject item) {
	}

	@Override
	public void addObject(String key, Object obj) {
	}

	

	@Override
	public void addChildList(String key, ArrayList<DataObject> list) {
	}

	public static final Parcelable.Creator<ItemizeTypesDO> CREATOR = new Parcelable.Creator<ItemizeTypesDO>() {
		public ItemizeTypesDO createFromParcel(Parcel in) {
			return new ItemizeTypesDO(in);
		}

		public ItemizeTypesDO[] newArray(int size) {
			return new ItemizeTypesDO[size];
		}
	};
}
