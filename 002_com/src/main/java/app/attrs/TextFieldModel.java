/*
 * Text field model that adds a title, value, hint, format, colors and numeric limits to the shared
 * base values, reachable by string name and saved to or restored from a Parcel. Name lookups try
 * this class's names first and fall through to the base class. Parcel data is the base values
 * followed by this class's values in a fixed order.
 */
package app.attrs;

import android.os.Parcel;

public class TextFieldModel extends BaseFieldModel {
	private String title = null;
	private String value = null;
	private String hintValue = null;
	private String valueFormat = null;
	private int foregroundColor = -1;
	private int backgroundColor = -1;
	private int valueMaxLength = 99999;
	private int precision = 99999;
	private int scale = -1;
	private double sizeRatio = -1;

	public TextFieldModel() {
	}

	/**
	 * The base constructor must read first, because writeToParcel writes the base values before
	 * these.
	 */
	public TextFieldModel(Parcel in) {
		super(in);
		readFromParcel(in);
	}

	@Override
	public Object getField(String fieldName) {

		if ("FieldTitle".equals(fieldName))
			return title;

		if ("FieldValue".equals(fieldName))
			return value;

		if ("FieldHintValue".equals(fieldName))
			return hintValue;

		if ("FieldValueFormat".equals(fieldName))
			return valueFormat;

		if ("FieldForegroundColor".equals(fieldName))
			return foregroundColor;

		if ("FieldBackgroundColor".equals(fieldName))
			return backgroundColor;

		if ("FieldValueMaxLength".equals(fieldName))
			return valueMaxLength;

		if ("FieldSizeRatio".equals(fieldName))
			return sizeRatio;

		if ("FieldPrecision".equals(fieldName))
			return precision;

		if ("FieldScale".equals(fieldName))
			return scale;

		// Names not matched above go to the base class, which returns null for names it does not
		// know either.
		return getBaseProperty(fieldName);

	}

	@Override
	public void setField(String fieldName, Object value) {

		if ("FieldTitle".equals(fieldName))
		{
			// String properties are cast directly, so a null value is stored as null and a
			// non-String value throws ClassCastException.
			this.title = (String) value;
		} else if ("FieldValue".equals(fieldName))
		{
			this.value = (String) value;
		} else if ("FieldHintValue".equals(fieldName))
		{
			this.hintValue = (String) value;
		} else if ("FieldValueFormat".equals(fieldName))
		{
			this.valueFormat = (String) value;
		} else if ("FieldForegroundColor".equals(fieldName))
		{
			this.foregroundColor = Integer.valueOf(value.toString());
		} else if ("FieldBackgroundColor".equals(fieldName))
		{
			this.backgroundColor = Integer.valueOf(value.toString());
		} else if ("FieldValueMaxLength".equals(fieldName))
		{
			this.valueMaxLength = Integer.valueOf(value.toString());
		} else if ("FieldSizeRatio".equals(fieldName))
		{
			// Numbers pass through toString, so 2 or "2" both give 2.0 here, and text that is not
			// a number throws NumberFormatException.
			this.sizeRatio = Double.valueOf(value.toString());
		} else if ("FieldPrecision".equals(fieldName))
		{
			this.precision = Integer.valueOf(value.toString());
		} else if ("FieldScale".equals(fieldName))
		{
			this.scale = Integer.valueOf(value.toString());
		} else
		{
			setBaseProperty(fieldName, value);
		}

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; sizeRatio is written as a double and read
	 * last.
	 */
	public void readFromParcel(Parcel parcel) {

		title = parcel.readString();
		value = parcel.readString();
		hintValue = parcel.readString();
		valueFormat = parcel.readString();
		foregroundColor = parcel.readInt();
		backgroundColor = parcel.readInt();
		valueMaxLength = parcel.readInt();
		precision = parcel.readInt();
		scale = parcel.readInt();
		sizeRatio = parcel.readDouble();

	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);

		parcel.writeString(title);
		parcel.writeString(value);
		parcel.writeString(hintValue);
		parcel.writeString(valueFormat);
		parcel.writeInt(foregroundColor);
		parcel.writeInt(backgroundColor);
		parcel.writeInt(valueMaxLength);
		parcel.writeInt(precision);
		parcel.writeInt(scale);
		parcel.writeDouble(sizeRatio);

	}

	/**
	 * Parcelable consumers use this CREATOR to rebuild models through the Parcel constructor and
	 * to create typed arrays of a given size.
	 */
	public static final Creator<TextFieldModel> CREATOR = new Creator<TextFieldModel>() {

		@Override
		public TextFieldModel createFromParcel(Parcel in) {
			return new TextFieldModel(in);
		}

		@Override
		public TextFieldModel[] newArray(int size) {
			return new TextFieldModel[size];
		}
	};
}
