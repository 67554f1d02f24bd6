package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Holds the rules of one value set (size, case, zero fill, numeric and date bounds) plus its list
 * of allowed values. It is filled from named string attributes and passed between Android
 * components as a Parcelable.
 */
public class DffValueSetDO extends DataObject implements Parcelable {

    /**
     * The Dff value set values
     **/
    ArrayList dffValueSetValues;
    /**
     * The Value set id.
     */
    private long valueSetId;
    /**
     * The Maximum size.
     */
    private int maximumSize;
    /**
     * The Value set name.
     */
    private String valueSetName;
    /**
     * The Validation type.
     */
    private String validationType;
    /**
     * The Format.
     */
    private String format;
    /**
     * The Upper case only.
     */
    private boolean upperCaseOnly;
    /**
     * The Zero fill.
     */
    private boolean zeroFill;
    /**
     * The Numbers only.
     */
    private boolean numbersOnly;
    /**
     * The Min value
     */
    private String minValue;
    /**
     * The Min value date
     */
    private Date minValueDate;
    /**
     * The Min value timestamp
     */
    private Date minValueTimestamp;
    /**
     * The Max value
     */
    private String maxValue;
    /**
     * The Max value date
     */
    private Date maxValueDate;
    /**
     * The Max value timestamp
     */
    private Date maxValueTimestamp;
    /**
     * The Precision
     */
    private int precision;
    /**
     * The Scale
     */
    private int scale;
    /**
     * The Min value number
     */
    private double minValueNumber;
    /**
     * The Max value number
     */
    private double maxValueNumber;
    /**
     * The Value set value count
     */
    private int valueSetValueCount;

    /**
     * Shared by all instances and filled once in the static block. getAttributes returns its live
     * key set.
     */
    private static HashMap<String, Integer> attributes = new HashMap<>();

    static {
        // Each number must equal the matching case label in getAttribute and setAttribute, which
        // switch on 1 to 19. A name missing from this map gets -1 there and is ignored.
        attributes.put("ValueSetId", Constants.ZERO + 1);
        attributes.put("MaximumSize", Constants.ZERO + 2);
        attributes.put("ValueSetName", Constants.ZERO + 3);
        attributes.put("ValidationType", Constants.ZERO + 4);
        attributes.put("Format", Constants.ZERO + 5);
        attributes.put("UpperCaseOnly", Constants.ZERO + 6);
        attributes.put("ZeroFill", Constants.ZERO + 7);
        attributes.put("NumbersOnly", Constants.ZERO + 8);
        attributes.put("Precision", Constants.ZERO + 9);
        attributes.put("Scale", Constants.ZERO + 10);
        attributes.put("MinValue", Constants.ZERO + 11);
        attributes.put("MinValueNumber", Constants.ZERO + 12);
        attributes.put("MinValueDate", Constants.ZERO + 13);
        attributes.put("MinValueTimestamp", Constants.ZERO + 14);
        attributes.put("MaxValue", Constants.ZERO + 15);
        attributes.put("MaxValueNumber", Constants.ZERO + 16);
        attributes.put("MaxValueDate", Constants.ZERO + 17);
        attributes.put("MaxValueTimestamp", Constants.ZERO + 18);
        attributes.put("ValueSetValueCount", Constants.ZERO + 19);
    }

    public DffValueSetDO(String parentTable) {
        super(parentTable);
    }

    public DffValueSetDO() {

    }

    public static final Parcelable.Creator<DffValueSetDO> CREATOR = new Parcelable.Creator<DffValueSetDO>() {
        public DffValueSetDO createFromParcel(Parcel in) {
            return new DffValueSetDO(in);
        }

        public DffValueSetDO[] newArray(int size) {
            return new DffValueSetDO[size];
        }
    };

    /**
     * Uses the no-argument super constructor, so no parent table is passed on when the object is
     * rebuilt from a parcel.
     */
    public DffValueSetDO(Parcel in) {
        super();
        readFromParcel(in);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no field
     * names, so adding, removing or reordering a field on one side only shifts every later value.
     */
    public void readFromParcel(Parcel in) {
        // Child values are rebuilt with DffValueSetValueDO.CREATOR, so the list must hold only
        // DffValueSetValueDO items when written. A null list is written as a null marker and read
        // back as null.
        dffValueSetValues = in.createTypedArrayList(DffValueSetValueDO.CREATOR);
        valueSetId = in.readLong();
        maximumSize = in.readInt();
        valueSetName = in.readString();
        validationType = in.readString();
        format = in.readString();
        upperCaseOnly = in.readByte() != 0;
        zeroFill = in.readByte() != 0;
        numbersOnly = in.readByte() != 0;
        precision = in.readInt();
        scale = in.readInt();
        minValue = in.readString();
        minValueNumber = in.readDouble();
        // A null date is written as 0, and this reads 0 back as null.
        minValueDate = readDate(in);
        minValueTimestamp = readDate(in);
        maxValue = in.readString();
        maxValueNumber = in.readDouble();
        maxValueDate = readDate(in);
        maxValueTimestamp = readDate(in);
        valueSetValueCount = in.readInt();
    }

    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == 0 ? null : new Date(time);
    }

    /**
     * Left empty: child rows passed to addObject, addChild or addChildList are not kept.
     * dffValueSetValues is filled through setDffValueSetValues or readFromParcel instead.
     */
    @Override
    public void addObject(String name, Object object) {

    }

    @Override
    public void addChild(String tableName, DataObject value) {
    }

    @Override
    public void addChildList(String tableName, ArrayList<DataObject> childList) {

    }

    @Override
    public ArrayList<String> getChildKeys() {
        // Builds a new list on each call, naming the single child table of this object.
        ArrayList<String> childTableNames = new ArrayList<>();
        childTableNames.add("DffValueSetValue");
        return childTableNames;
    }

    public int describeContents() {
        return 0;
    }


    /**
     * The write order here is the format readFromParcel expects, so keep both methods in step.
     * Booleans go out as one byte each: 1 for true, 0 for false.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(dffValueSetValues);
        dest.writeLong(valueSetId);
        dest.writeInt(maximumSize);
        dest.writeString(valueSetName);
        dest.writeString(validationType);
        dest.writeString(format);
        dest.writeByte((byte) (upperCaseOnly ? 1 : 0));
        dest.writeByte((byte) (zeroFill ? 1 : 0));
        dest.writeByte((byte) (numbersOnly ? 1 : 0));
        dest.writeInt(precision);
        dest.writeInt(scale);
        dest.writeString(minValue);
        dest.writeDouble(minValueNumber);
        // A null date is written as 0, which readFromParcel turns back into null. The same holds
        // for the other three dates.
        dest.writeLong(minValueDate != null ? minValueDate.getTime() : 0);
        dest.writeLong(minValueTimestamp != null ? minValueTimestamp.getTime() : 0);
        dest.writeString(maxValue);
        dest.writeDouble(maxValueNumber);
        dest.writeLong(maxValueDate != null ? maxValueDate.getTime() : 0);
        dest.writeLong(maxValueTimestamp != null ? maxValueTimestamp.getTime() : 0);
        dest.writeInt(valueSetValueCount);
    }

    /**
     * Getter for Dff value set values.
     *
     * @return the Dff value set values
     */
    public ArrayList getDffValueSetValues() {
        return dffValueSetValues;
    }

    /**
     * Setter for Dff value set values.
     */
    public void setDffValueSetValues(ArrayList dffValueSetValues) {
        this.dffValueSetValues = dffValueSetValues;
    }

    /**
     * Getter for Value set id.
     *
     * @return the Value set id
     */
    public long getValueSetId() {
        return (valueSetId);
    }

    /**
     * Setter for Value set id.
     */
    public void setValueSetId(String valueSetId) {
        // Parsed with Long.valueOf, so the accepted range is that of long. Text that is not a
        // decimal long, such as "12.5", throws NumberFormatException.
        this.valueSetId = Long.valueOf(Utils.nullCheck(valueSetId, ""));
    }

    /**
     * Getter for Maximum size.
     *
     * @return the Maximum size
     */
    public int getMaximumSize() {
        return (maximumSize);
    }

    /**
     * Setter for Maximum size.
     */
    public void setMaximumSize(String maximumSize) {
        this.maximumSize = Integer.valueOf(Utils.nullCheck(maximumSize, ""));
        if (this.maximumSize == 0) {
            // A size of 0 is stored as 99999. For example, setMaximumSize("0") makes
            // getMaximumSize() return 99999, while "30" gives 30.
            this.maximumSize = 99999;
        }
    }

    /**
     * Getter for  ValueSetName.
     *
     * @return the Value set name
     */
    public String getValueSetName() {
        return valueSetName;
    }

    /**
     * Setter for  Value set name.
     */
    public void setValueSetName(String valueSetName) {
        this.valueSetName = valueSetName;
    }

    /**
     * Getter for  Validation type.
     *
     * @return the Validation type
     */
    public String getValidationType() {
        return validationType;
    }

    /**
     * Setter for  Validation type.
     */
    public void setValidationType(String validationType) {
        this.validationType = validationType;
    }

    /**
     * Getter for  Format.
     *
     * @return the Format
     */
    public String getFormat() {
        return format;
    }

    /**
     * Setter for  Format.
     */
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Getter for  Upper case only.
     *
     * @return the Upper case only
     */
    public boolean isUpperCaseOnly() {
        return upperCaseOnly;
    }

    /**
     * Setter for  Upper case only.
     */
    public void setUpperCaseOnly(String upperCaseOnly) {
        // Only the exact text "Y" gives true; "y", "N", "" and null give false. setZeroFill and
        // setNumbersOnly follow the same rule.
        this.upperCaseOnly = "Y".equals(upperCaseOnly);
    }

    /**
     * Getter for  Zero fill.
     *
     * @return the Zero fill
     */
    public boolean isZeroFill() {
        return zeroFill;
    }

    /**
     * Setter for  Zero fill.
     */
    public void setZeroFill(String zeroFill) {
        this.zeroFill = "Y".equals(zeroFill);
    }

    /**
     * Getter for  Numbers only.
     *
     * @return the Numbers only
     */
    public boolean isNumbersOnly() {
        return numbersOnly;
    }

    /**
     * Setter for  Numbers only.
     */
    public void setNumbersOnly(String numbersOnly) {
        this.numbersOnly = "Y".equals(numbersOnly);
    }

    /**
     * Getter for  Min value.
     *
     * @return the Min value
     */
    public String getMinValue() {
        return minValue;
    }

    /**
     * Setter for  Min value.
     */
    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    /**
     * Getter for  Max value.
     *
     * @return the Max value
     */
    public String getMaxValue() {
        return maxValue;
    }

    /**
     * Setter for  Max value.
     */
    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Getter for  Min value date.
     *
     * @return the Min value date
     */
    public Date getMinValueDate() {
        return minValueDate;
    }

    /**
     * Setter for  Min value date.
     */
    public void setMinValueDate(Date minValueDate) {
        this.minValueDate = minValueDate;
    }

    /**
     * Getter for  Min value timestamp.
     *
     * @return the Min value timestamp
     */
    public Date getMinValueTimestamp() {
        return minValueTimestamp;
    }

    /**
     * Setter for  Min value timestamp.
     */
    public void setMinValueTimestamp(Date minValueTimestamp) {
        this.minValueTimestamp = minValueTimestamp;
    }

    /**
     * Getter for  Max value date.
     *
     * @return the Max value date
     */
    public Date getMaxValueDate() {
        return maxValueDate;
    }

    /**
     * Setter for  Max value date.
     */
    public void setMaxValueDate(Date maxValueDate) {
        this.maxValueDate = maxValueDate;
    }

    /**
     * Getter for  Max value timestamp.
     *
     * @return the Max value timestamp
     */
    public Date getMaxValueTimestamp() {
        return maxValueTimestamp;
    }

    /**
     * Setter for  Max value timestamp.
     */
    public void setMaxValueTimestamp(Date maxValueTimestamp) {
        this.maxValueTimestamp = maxValueTimestamp;
    }

    /**
     * Getter for  Precision.
     *
     * @return the Precision
     */
    public int getPrecision() {
        return precision;
    }

    /**
     * Setter for  Precision.
     */
    public void setPrecision(String precision) {
        // Parsed with Integer.valueOf here and in setScale, so the accepted range is that of int.
        this.precision = Integer.valueOf(Utils.nullCheck(precision, ""));
    }

    /**
     * Getter for  Scale.
     *
     * @return the Scale
     */
    public int getScale() {
        return scale;
    }

    /**
     * Setter for  Scale.
     */
    public void setScale(String scale) {
        this.scale = Integer.valueOf(Utils.nullCheck(scale, ""));
    }

    /**
     * Getter for  Min value number.
     *
     * @return the Min value number
     */
    public double getMinValueNumber() {
        return minValueNumber;
    }

    /**
     * Setter for  Min value number.
     */
    public void setMinValueNumber(String minValueNumber) {
        // Double.valueOf also accepts forms such as "1e3" and "NaN". Text that is not a number
        // throws NumberFormatException.
        this.minValueNumber = Double.valueOf(Utils.nullCheck(minValueNumber, ""));
    }

    /**
     * Getter for  Max value number.
     *
     * @return the Max value number
     */
    public double getMaxValueNumber() {
        return maxValueNumber;
    }

    /**
     * Setter for  Max value number.
     */
    public void setMaxValueNumber(String maxValueNumber) {
        this.maxValueNumber = Double.valueOf(Utils.nullCheck(maxValueNumber, ""));
    }

    /**
     * Getter for  Value set value count.
     *
     * @return the Value set value count
     */
    public int getValueSetValueCount() {
        return valueSetValueCount;
    }

    /**
     * Setter for  Value set value count.
     */
    public void setValueSetValueCount(String valueSetValueCount) {
        this.valueSetValueCount = Integer.valueOf(Utils.nullCheck(valueSetValueCount, ""));
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // HashMap key order is unspecified, so the order of the name:value pairs can vary. Every
        // pair, including the last, ends with a comma.
        String columnString = "";
        for (String columnName : attributes.keySet()) {
            columnString += columnName + ":" + getAttribute(columnName) + ",";
        }
        return columnString;
    }

    /**
     * Returns a String or null despite the Object return type. ValueSetName, ValidationType and
     * Format return null as is, while MinValue and MaxValue go through String.valueOf and come
     * back as the text "null" when unset. Date and timestamp fields are both formatted as
     * yyyy-MM-dd, so any time of day is dropped.
     */
    public Object getAttribute(String name) {
        Integer attrIndexObject = attributes.get(name);
        int attrIndex = attrIndexObject == null ? -1 : attrIndexObject;
        String strValue = null;

        switch (attrIndex) {
            case 1: {
                strValue = String.valueOf(valueSetId);
                break;
            }
            case 2: {
                strValue = String.valueOf(maximumSize);
                break;
            }
            case 3: {
                strValue = valueSetName;
                break;
            }
            case 4: {
                strValue = validationType;
                break;
            }
            case 5: {
                strValue = format;
                break;
            }
            case 6: {
                strValue = String.valueOf(upperCaseOnly);
                break;
            }
            case 7: {
                strValue = String.valueOf(zeroFill);
                break;
            }
            case 8: {
                strValue = String.valueOf(numbersOnly);
                break;
            }
            case 9: {
                strValue = String.valueOf(precision);
                break;
            }
            case 10: {
                strValue = String.valueOf(scale);
                break;
            }
            case 11: {
                strValue = String.valueOf(minValue);
                break;
            }
            case 12: {
                strValue = String.valueOf(minValueNumber);
                break;
            }
            case 13: {
                strValue = Utils.getStringFromDate(minValueDate, "yyyy-MM-dd");
                break;
            }
            case 14: {
                strValue = Utils.getStringFromDate(minValueTimestamp, "yyyy-MM-dd");
                break;
            }
            case 15: {
                strValue = String.valueOf(maxValue);
                break;
            }
            case 16: {
                strValue = String.valueOf(maxValueNumber);
                break;
            }
            case 17: {
                strValue = Utils.getStringFromDate(maxValueDate, "yyyy-MM-dd");
                break;
            }
            case 18: {
                strValue = Utils.getStringFromDate(maxValueTimestamp, "yyyy-MM-dd");
                break;
            }
            case 19: {
                strValue = String.valueOf(valueSetValueCount);
                break;
            }
        }
        return strValue;
    }

    @Override
    public void setAttribute(String name, Object value) {

        Integer attrIndexObject = attributes.get(name);
        int attrIndex = attrIndexObject == null ? -1 : attrIndexObject;
        // The value must be a String; any other type throws ClassCastException here, and a null
        // value throws NullPointerException on the next check.
        String strValue = (String) value;

        // "EXMNULL" marks a null value
        if (strValue.equals("EXMNULL")) {
            strValue = null;
        }


        // An unknown name maps to -1 and matches no case, so the call does nothing. The four date
        // attributes expect yyyy-MM-dd text.
        switch (attrIndex) {
            case 1: {
                setValueSetId(strValue);
                break;
            }
            case 2: {
                setMaximumSize(strValue);
                break;
            }
            case 3: {
                setValueSetName(strValue);
                break;
            }
            case 4: {
                setValidationType(strValue);
                break;
            }
            case 5: {
                setFormat(strValue);
                break;
            }
            case 6: {
                setUpperCaseOnly(strValue);
                break;
            }
            case 7: {
                setZeroFill(strValue);
                break;
            }
            case 8: {
                setNumbersOnly(strValue);
                break;
            }
            case 9: {
                setPrecision(strValue);
                break;
            }
            case 10: {
                setScale(strValue);
                break;
            }
            case 11: {
                setMinValue(strValue);
                break;
            }
            case 12: {
                setMinValueNumber(strValue);
                break;
            }
            case 13: {
                setMinValueDate(Utils.getDateFromString(strValue, "yyyy-MM-dd"));
                break;
            }
            case 14: {
                setMinValueTimestamp(Utils.getDateFromString(strValue, "yyyy-MM-dd"));
                break;
            }
            case 15: {
                setMaxValue(strValue);
                break;
            }
            case 16: {
                setMaxValueNumber(strValue);
                break;
            }
            case 17: {
                setMaxValueDate(Utils.getDateFromString(strValue, "yyyy-MM-dd"));
                break;
            }
            case 18: {
                setMaxValueTimestamp(Utils.getDateFromString(strValue, "yyyy-MM-dd"));
                break;
            }
            case 19: {
                setValueSetValueCount(strValue);
                break;
            }
        }
    }

    public Set<String> getAttributes() {
        return attributes.keySet();
    }

}
