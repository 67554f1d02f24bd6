/*
 * Base for parcelable field models. It holds seven shared state and identity values, exposes them
 * by string name through getBaseProperty and setBaseProperty, and writes them to a Parcel so
 * subclasses can append their own values after them.
 */
package app.attrs;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseFieldModel implements Parcelable {
	/**
	 * Both flags start false, and all five identifiers start at -1 until they are set by name or
	 * read from a parcel.
	 */
	private boolean rendered = false;
	private boolean enabled = false;
	private int fieldIdentifier = -1;
	private int fragmentIdentifier = -1;
	private int parentFieldIdentifier = -1;
	private int parentFragmentIdentifier = -1;
	private int fieldFactoryIdentifier = -1;

	protected BaseFieldModel() {
	}

	/**
	 * Reads the identity and state values in the order writeToParcel writes them. Subclasses call
	 * it first, then read their own values.
	 */
	protected BaseFieldModel(Parcel in) {
		rendered = in.readByte() != 0;
		enabled = in.readByte() != 0;
		// The read order (field, factory, fragment, parent fragment, parent field) differs from
		// the declaration order. It must stay identical to writeToParcel, because Parcel values
		// are positional.
		fieldIdentifier = in.readInt();
		fieldFactoryIdentifier = in.readInt();
		fragmentIdentifier = in.readInt();
		parentFragmentIdentifier = in.readInt();
		parentFieldIdentifier = in.readInt();
	}

	public abstract Object getField(String fieldName);

	/**
	 * Returns the boxed value for a recognised name and null for any other name, so subclasses can
	 * fall back here after checking their own names.
	 */
	public Object getBaseProperty(String fieldName) {

		if ("FieldRendered".equals(fieldName))
			return rendered;

		if ("FieldEnabled".equals(fieldName))
			return enabled;

		if ("FieldIdentifier".equals(fieldName))
			return fieldIdentifier;

		if ("FieldFactoryIdentifier".equals(fieldName))
			return fieldFactoryIdentifier;

		if ("FragmentIdentifier".equals(fieldName))
			return fragmentIdentifier;

		if ("ParentFragmentIdentifier".equals(fieldName))
			return parentFragmentIdentifier;

		if ("ParentFieldIdentifier".equals(fieldName))
			return parentFieldIdentifier;

		return null;

	}

	/**
	 * Values are parsed from toString, so "true" in any case sets a flag and any other text clears
	 * it. An identifier given as "42" or 42 becomes 42, non-numeric text throws
	 * NumberFormatException, a null value throws NullPointerException, and unknown names are
	 * ignored.
	 */
	public void setBaseProperty(String fieldName, Object value) {

		if ("FieldRendered".equals(fieldName))
		{
			rendered = Boolean.valueOf(value.toString());
		} else if ("FieldEnabled".equals(fieldName))
		{
			enabled = Boolean.valueOf(value.toString());
		} else if ("FieldIdentifier".equals(fieldName))
		{
			fieldIdentifier = Integer.valueOf(value.toString());
		} else if ("FieldFactoryIdentifier".equals(fieldName))
		{
			fieldFactoryIdentifier = Integer.valueOf(value.toString());
		} else if ("FragmentIdentifier".equals(fieldName))
		{
			fragmentIdentifier = Integer.valueOf(value.toString());
		} else if ("ParentFragmentIdentifier".equals(fieldName))
		{
			parentFragmentIdentifier = Integer.valueOf(value.toString());
		} else if ("ParentFieldIdentifier".equals(fieldName))
		{
			parentFieldIdentifier = Integer.valueOf(value.toString());
		}

	}

	public abstract void setField(String fieldName, Object value);

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Booleans are written as one byte, 1 or 0, which the != 0 test turns back into the same
		// flag when read.
		dest.writeByte((byte) (rendered ? 1 : 0));
		dest.writeByte((byte) (enabled ? 1 : 0));
		dest.writeInt(fieldIdentifier);
		dest.writeInt(fieldFactoryIdentifier);
		dest.writeInt(fragmentIdentifier);
		dest.writeInt(parentFragmentIdentifier);
		dest.writeInt(parentFieldIdentifier);

	}

}
