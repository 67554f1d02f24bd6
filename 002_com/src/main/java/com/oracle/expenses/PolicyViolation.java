package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Data object encapsulating a policy violation message.
 * 
 */
public class PolicyViolation extends DataObject
{
	private static final HashMap<String, Integer> fieldCodes = new HashMap<String, Integer>();
	static
	{
		fieldCodes.put("RowId", 1);
		fieldCodes.put("SequenceNbr", 2);
		fieldCodes.put("Violation", 3);
	}

	public static final Parcelable.Creator<PolicyViolation> CREATOR =
			new Parcelable.Creator<PolicyViolation>()
	{
		@Override
		public PolicyViolation createFromParcel(Parcel in)
		{
			return new PolicyViolation(in);
		}

		@Override
		public PolicyViolation[] newArray(int size)
		{
			return new PolicyViolation[size];
		}
	};

	private long rowId;
	private int sequenceNbr;
	private String violation;

	/**
	 * Create a new PolicyViolation with attribute properties initialized to
	 * null/0.
	 */
	public PolicyViolation()
	{
		super();
	}

	/**
	 * Restores a PolicyViolation from a Parcel.
	 * 
	 * @param in A Parcel containing a PolicyViolation's data.
	 */
	public PolicyViolation(Parcel in)
	{
		super();
		readFromParcel(in);
	}

	/**
	 * Create a new PolicyViolation, passing the given name to the superclass
	 * constructor.
	 * 
	 * @param name The value passed to the superclass constructor.
	 */
	public PolicyViolation(String name)
	{
		super(name);
	}

	/**
	 * Copies source PolicyViolation into a new PolicyViolation.
	 * @param source The PolicyViolation to be copied.
	 * @return A separate object having the same attribute values.
	 */
	public static PolicyViolation copyOf(PolicyViolation source)
	{
		// Only the three attributes are copied, and the superclass state is built fresh from the
		// name "PolicyViolation". A null source throws NullPointerException.
		PolicyViolation copy = new PolicyViolation("PolicyViolation");
		copy.rowId = source.rowId;
		copy.sequenceNbr = source.sequenceNbr;
		copy.violation = source.violation;
		return copy;
	}

	@Override
	public void putChild(String childName, DataObject child) {}

	@Override
	public void putChildren(String childName, ArrayList<DataObject> children) {}

	@Override
	public Object getAttribute(String field)
	{
		Integer index = fieldCodes.get(field);
		int i = (index == null ? -1 : index.intValue());
		switch (i)
		{
			case 1:
				return String.valueOf(rowId);
			case 2:
				return String.valueOf(sequenceNbr);
			case 3:
				return violation;
		}
		return null;
	}

	@Override
	public Set<String> getKeys()
	{
		// Returns no keys even though getAttribute and putAttribute handle RowId, SequenceNbr and
		// Violation, so code that iterates getKeys sees none of them.
		return Collections.emptySet();
	}

	@Override
	public int describeContents()
	{
		// 0 means the Parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Reads a PolicyViolation from the provided Parcel.
	 * 
	 * @param in	A Parcel containing a serialized representation of a PolicyViolation.
	 */
	@Override
	public void readFromParcel(Parcel in)
	{
		// Reads a long, an int and a string, in the same order writeToParcel writes them.
		rowId = in.readLong();
		sequenceNbr = in.readInt();
		violation = in.readString();
	}

	@Override
	public void putAttribute(String field, Object value)
	{
		Integer index = fieldCodes.get(field);
		int i = (index == null ? -1 : index.intValue());
		// value must be a non-null String, or the cast or the equals call throws.
		String sValue = (String) value;
		if (sValue.equals("EXMNULL"))
			sValue = null;
		switch (i)
		{
			case 1:
				// Null, "EXMNULL", "null" and an empty string give 0, as for SequenceNbr.
				setRowId(sValue == null || "null".equals(sValue) || "".equals(sValue) ? 0l : Long.parseLong(sValue));
				break;
			case 2:
				setSequenceNbr(sValue == null || "null".equals(sValue) || "".equals(sValue) ? 0
						: Integer.valueOf(sValue).intValue());
				break;
			case 3:
				setViolation(sValue);
				break;
		}
	}

	public String getViolation()
	{
		return violation;
	}

	public void setRowId(long rowId)
	{
		this.rowId = rowId;
	}

	public void setSequenceNbr(int sequenceNbr)
	{
		this.sequenceNbr = sequenceNbr;
	}

	public void setViolation(String violation)
	{
		this.violation = violation;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(rowId);
		dest.writeInt(sequenceNbr);
		dest.writeString(violation);
	}
}
