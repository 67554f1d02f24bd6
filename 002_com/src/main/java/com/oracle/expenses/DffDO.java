/*
 * Keeps a flexfield segment's attributes in one string map filled through setAttribute, which
 * accepts only the names in the attributes set. The typed getters read that map, parsing
 * ValueSetId into a long and RequiredFlag into a boolean. The value set is held apart from the map
 * and is set through setDffValueSet. Parceling writes the superclass state, then the map, then the
 * value set, and readFromParcel reads them back in that order.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A flexfield segment definition ("Dff" rows), read and written by attribute name. Values are kept
 * as the strings the rows carry; DataObjectFactory attaches the segment's value set afterwards.
 */
public class DffDO extends DataObject implements Parcelable {

	/**
	 * setAttribute checks names against this set, so a name missing here is dropped silently.
	 * getAttributes hands out this same shared set.
	 */
	private static final Set<String> attributes = new HashSet<String>(Arrays.asList(
			"DffRowId", "ValueSetId", "SequenceNumber", "TemplateId", "Context", "FlexName", "UserColumn",
			"SegmentValue", "ApplicationColumn", "GlobalFlag", "RequiredFlag", "SegmentIdentifier",
			"ContextIdentifier", "DisplayType", "CheckboxCheckedValue", "CheckboxUncheckedValue", "ReadOnlyFlag",
			"BindVariablesMandatory", "ServiceRef", "Finder", "ValueField", "ValueColumnName",
			"DescriptionColumnName"));

	private HashMap<String, String> values = new HashMap<String, String>();
	private DffValueSetDO dffValueSet;

	public DffDO() {
	}

	public DffDO(String objectKey) {
		super(objectKey);
	}

	public DffDO(Parcel in) {
		readFromParcel(in);
	}

	public String getFlexName() {
		return values.get("FlexName");
	}

	public String getSegmentIdentifier() {
		return values.get("SegmentIdentifier");
	}

	public String getUserColumn() {
		return values.get("UserColumn");
	}

	/**
	 * 0 when the segment has no value set.
	 */
	public long getValueSetId() {
		String s = values.get("ValueSetId");
		// Only null and "" fall back to 0. Text such as "12a" makes Long.parseLong throw
		// NumberFormatException.
		return (s == null || s.length() == 0) ? 0 : Long.parseLong(s);
	}

	/**
	 * Only "Y" marks the segment as required.
	 */
	public boolean isRequiredFlag() {
		return "Y".equals(values.get("RequiredFlag"));
	}

	public void setDffValueSet(DffValueSetDO dffValueSet) {
		this.dffValueSet = dffValueSet;
	}

	@Override
	public Object getAttribute(String name) {
		// Unknown names read as null, and so do names set to "EXMNULL" or "null", since both are
		// stored as null.
		return values.get(name);
	}

	/**
	 * Unknown names are ignored; "EXMNULL" and "null" stand for no value.
	 */
	@Override
	public void setAttribute(String name, Object value) {
		if (!attributes.contains(name)) {
			return;
		}
		String s = value == null ? null : value.toString();
		// toString means a non-String value, such as the Integer 42, is stored as "42".
		values.put(name, ("EXMNULL".equals(s) || "null".equals(s)) ? null : s);
	}

	@Override
	public Set<String> getAttributes() {
		return attributes;
	}

	@Override
	public void addObject(String key, Object object) {
	}

	@Override
	public void addChild(String key, DataObject object) {
	}

	@Override
	public void addChildList(String key, ArrayList<DataObject> objects) {
	}

	@Override
	public String toString() {
		return "DffDO " + values;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeMap(values);
		dest.writeParcelable(dffValueSet, flags);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		// This read must come after super.readFromParcel and before the value set, matching the
		// order writeToParcel writes in.
		values = in.readHashMap(String.class.getClassLoader());
		dffValueSet = in.readParcelable(DffValueSetDO.class.getClassLoader());
	}

	public static final Parcelable.Creator<DffDO> CREATOR = new Parcelable.Creator<DffDO>() {
		public DffDO createFromParcel(Parcel in) {
			return new DffDO(in);
		}

		public DffDO[] newArray(int size) {
			return new DffDO[size];
		}
	};
}
