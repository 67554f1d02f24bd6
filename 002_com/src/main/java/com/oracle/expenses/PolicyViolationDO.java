package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * This class represents the Violations in the views that would have to be
 * displayed at the header and line level
 * 
 */
public class PolicyViolationDO extends DataObject implements Parcelable {

	private long rowId; // Row the violation belongs to

	private int sequenceNbr; // Sequence Number so as to order the violation
								// correctly

	private String violation; // Text to be displayed to indicate the nature of
								// violation

	public PolicyViolationDO(String path) {
		super(path);
	}

	public PolicyViolationDO() {
		super();
	}

	public PolicyViolationDO(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * The read order must match writeToParcel: row id, then sequence number, then text.
	 */
	@Override
	public void readFromParcel(Parcel in) {

		this.rowId = in.readLong();
		this.sequenceNbr = in.readInt();
		this.violation = in.readString();

	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

		out.writeLong(rowId);
		out.writeInt(sequenceNbr);
		out.writeString(violation);

	}
	
	public static final Parcelable.Creator<PolicyViolationDO> CREATOR = new Parcelable.Creator<PolicyViolationDO>() {
		public PolicyViolationDO createFromParcel(Parcel in) {
			return new PolicyViolationDO(in);
		}

		public PolicyViolationDO[] newArray(int size) {
			return new PolicyViolationDO[size];
		}
	};

	/**
	 * Create a copy of the PolicyViolationDO object with the same values as the
	 * passed in PolicyViolationDO
	 */
	public static PolicyViolationDO copyTheDOObject(PolicyViolationDO pvDO) {
		// The copy always gets the path "PolicyViolation", whatever path the source had. The
		// violation text is the same String instance.
		PolicyViolationDO mypvDO = new PolicyViolationDO("PolicyViolation");
		mypvDO.rowId = pvDO.rowId;
		mypvDO.sequenceNbr = pvDO.sequenceNbr;
		mypvDO.violation = pvDO.violation;
		return mypvDO;
	}

	public long getRowId() {
		return rowId;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public int getSequenceNbr() {
		return sequenceNbr;
	}

	public void setSequenceNbr(int sequenceNbr) {
		this.sequenceNbr = sequenceNbr;
	}

	public String getViolation() {
		return violation;
	}

	public void setViolation(String violation) {
		this.violation = violation;
	}

	/*
	 * Violation Specific Attributes
	 */

	// Hash Map to "Name to index" mapping for the attributes
	// This index is used in getAttribute and setAttribute
	// methods to reference the correct local instance variable
	private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();

	static {

		// These indexes must match the case labels in getAttribute and setAttribute. getAttributes
		// does not expose these names, so they are reached only by name.
		attributes.put("RowId", 1);
		attributes.put("SequenceNbr", 2);
		attributes.put("Violation", 3);

	}

	@Override
	public Object getAttribute(String attributeName) {

		Integer indexAsInt = attributes.get(attributeName);

		int index = indexAsInt == null ? -1 : indexAsInt;

		String output = null;

		switch (index) {

		case 1:
			output = String.valueOf(rowId);
			break;
		case 2:
			output = String.valueOf(sequenceNbr);
			break;
		case 3:
			output = violation;
			break;
		}

		return output;
	}

	@Override
	public void setAttribute(String attributeName, Object value) {

		Integer indexAsInt = attributes.get(attributeName);

		int index = indexAsInt == null ? -1 : indexAsInt;

		// The value must be a non-null String, since both the cast and the equals call depend on
		// it.
		String stringValue = (String) value;

		if (stringValue.equals("EXMNULL")) {
			stringValue = null;
		}

		switch (index) {
		case 1:
			// "EXMNULL" and the text "null" give 0. Other non-numeric text throws
			// NumberFormatException.
			if (stringValue == null || "null".equals(stringValue)) {
				setRowId(0);
			} else {
				setRowId(Long.valueOf(stringValue));
			}
			break;
		case 2:
			// Unlike the row id, an empty string also gives 0 here, because Integer.valueOf("")
			// would throw.
			if (stringValue == null || "null".equals(stringValue) ||
					"".equals(stringValue)) {
				setSequenceNbr(0);
			} else {
				setSequenceNbr(Integer.valueOf(stringValue));
			}
			break;
		case 3:
			setViolation(stringValue);
			break;

		}
	}

	@Override
	public Set<String> getAttributes() {
		// Returns an empty set, so callers iterating attribute names see none for this object.
		return Collections.emptySet();
	}

	/**
	 * No Children in this child Data Object
	 */
	@Override
	public void addChild(String path, DataObject child) {

	}

	/**
	 * No Children in this child Data Object
	 */
	@Override
	public void addChildList(String path, ArrayList<DataObject> children) {

	}

	public void addObject(String name, Object child) {

	}

	@Override
	public int describeContents() {
		// No file descriptors are written to the parcel, so no content flags are reported.
		return 0;
	}

}
