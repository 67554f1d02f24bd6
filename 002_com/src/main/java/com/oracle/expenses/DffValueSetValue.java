/*
 * Describes the value set that limits a field's input: size limit, validation type, format,
 * upper-case, zero-fill and numbers-only flags, precision and scale, minimum and maximum as text,
 * number and date, and an optional list of allowed values. As in DffFieldData, putAttribute maps
 * string keys through the static fieldIndex table, turns "EXMNULL" into null and parses numbers,
 * "Y" flags and yyyy-MM-dd dates, while getAttribute turns the fields back into text.
 * findValueByName searches the allowed-value list by code. The Parcel methods write and read the
 * list first and then the scalar fields in one shared order, with each null date written as 0.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import app.attrs.ColorPalette;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

public class DffValueSetValue extends DataObject {

    /**
     * Rebuilds an instance through the Parcel constructor, which reads fields in writeToParcel's
     * order.
     */
    public static final Parcelable.Creator<DffValueSetValue> CREATOR = new Parcelable.Creator<DffValueSetValue>() {
        public DffValueSetValue createFromParcel(Parcel source) {
            return new DffValueSetValue(source);
        }

        public DffValueSetValue[] newArray(int size) {
            return new DffValueSetValue[size];
        }
    };
    /**
     * Key-to-number table shared by every instance. Both attribute switches use cases 1 to 19, so
     * a new key needs a case in each switch.
     */
    private static final HashMap<String, Integer> fieldIndex = new HashMap<String, Integer>();
    /**
     * Raw list of allowed values. readFromParcel fills it with DffResponseData, and
     * findValueByName reads each element as DffResponseData, so the list must hold only that type.
     */
    ArrayList values;
    private long valueSetId;
    /**
     * Never stored as 0 by setMaximumSize, which swaps 0 for 99999.
     */
    private int maximumSize;
    private String valueSetName;
    private String validationType;
    private String format;
    private boolean upperCaseOnly;
    private boolean zeroFill;
    private boolean numbersOnly;
    private int precision;
    private int scale;
    private String minValue;
    /**
     * NaN when the parsed text was empty, as is maxValueNumber.
     */
    private double minValueNumber;
    private Date minValueDate;
    private Date minValueTimestamp;
    private String maxValue;
    private double maxValueNumber;
    private Date maxValueDate;
    private Date maxValueTimestamp;
    private int valueSetValueCount;

    static {
        // Numbers start one above ColorPalette.zeroValue, so ValueSetId matches case 1 and
        // ValueSetValueCount matches case 19 when that start value is 0.
        int index = ColorPalette.zeroValue.intValue();
        fieldIndex.put("ValueSetId", ++index);
        fieldIndex.put("MaximumSize", ++index);
        fieldIndex.put("ValueSetName", ++index);
        fieldIndex.put("ValidationType", ++index);
        fieldIndex.put("Format", ++index);
        fieldIndex.put("UpperCaseOnly", ++index);
        fieldIndex.put("ZeroFill", ++index);
        fieldIndex.put("NumbersOnly", ++index);
        fieldIndex.put("Precision", ++index);
        fieldIndex.put("Scale", ++index);
        fieldIndex.put("MinValue", ++index);
        fieldIndex.put("MinValueNumber", ++index);
        fieldIndex.put("MinValueDate", ++index);
        fieldIndex.put("MinValueTimestamp", ++index);
        fieldIndex.put("MaxValue", ++index);
        fieldIndex.put("MaxValueNumber", ++index);
        fieldIndex.put("MaxValueDate", ++index);
        fieldIndex.put("MaxValueTimestamp", ++index);
        fieldIndex.put("ValueSetValueCount", ++index);
    }

    public DffValueSetValue() {
    }

    public DffValueSetValue(Parcel source) {
        this.readFromParcel(source);
    }

    public DffValueSetValue(String parentString) {
        super(parentString);
    }
    public void setFormat(String value){
        this.format = value;
    }

    public void setMaxValue(String value){
        this.maxValue = value;
    };
    public void setMaxValueDate(Date value){
        this.maxValueDate = value;
    }
    public void setMaxValueNumber(String value){
        // Empty text stores NaN, and any other text goes to Double.parseDouble. For example "12.5"
        // stores 12.5, "" stores NaN and is later reported as "NaN", and "abc" throws
        // NumberFormatException.
        String num = ExpenseUtils.getValueOrDefault(value,"STRING");
        this.maxValueNumber = num.isEmpty()?Double.NaN:Double.parseDouble(num);
    }
    public void setMaxValueTimestamp(Date value){
        this.maxValueTimestamp = value;
    }
    public void setMaximumSize(String value){
        // The text must be a whole number in int range. A parsed 0 is then replaced with 99999, so
        // "0" stores 99999 while "40" stores 40.
        this.maximumSize = Integer.valueOf(ExpenseUtils.getValueOrDefault(value,""));
        if(this.maximumSize == 0){
            this.maximumSize = 99999;
        }

    };
    public void setMinValue(String value){
        this.minValue = value;
    };
    public void setMinValueDate(Date value){
        this.minValueDate = value;
    }
    public void setMinValueNumber(String value){
        String num = ExpenseUtils.getValueOrDefault(value,"STRING");
        // Uses the same rule as setMaxValueNumber. Every Java comparison with NaN is false, so a
        // check such as x < minValueNumber never fires against an empty minimum.
        this.minValueNumber = num.isEmpty()?Double.NaN:Double.parseDouble(num);
    }
    public void setMinValueTimestamp(Date value){
        this.minValueTimestamp = value;
    }
    public void setNumbersOnly(String value){
        // Only "Y" sets the flag; null leaves it false.
        this.numbersOnly = "Y".equals(value);
    }
    public void setPrecision(String value){
        // Integer.valueOf throws NumberFormatException on non-numeric text; setScale and
        // setValueSetValueCount follow the same rule.
        this.precision = Integer.valueOf(ExpenseUtils.getValueOrDefault(value,""));
    }
    public void setScale(String value){
        this.scale = Integer.valueOf(ExpenseUtils.getValueOrDefault(value,""));
    }
    public void setUpperCaseOnly(String value){
        // Only the exact "Y" sets the flag, as with setZeroFill.
        this.upperCaseOnly = "Y".equals(value);

    }
    public void setValidationType(String value){
        this.validationType = value;
    }
    public void setValueSetId(String value){
        // The text must be a whole number in long range, or Long.valueOf throws
        // NumberFormatException.
        this.valueSetId = Long.valueOf(ExpenseUtils.getValueOrDefault(value,""));
    }
    public void setValueSetName(String value){
      this.valueSetName = value;
    }
    public void setZeroFill(String value){
        this.zeroFill = "Y".equals(value);
    }
    @Override
    public void putChild(String path, DataObject value) {
      ;
    }

    @Override
    public void putChildren(String path, ArrayList<DataObject> value) {
        ;
    }


    @Override
    public Object getAttribute(String path) {
        // A key that is not in the table, or null, becomes -1, which matches no case, so the
        // method returns null.
        Integer index = fieldIndex.get(path);
        int fieldIndex = index == null ? -1 : index.intValue();
        switch (fieldIndex) {
            case 1:
                return  String.valueOf(this.valueSetId);
            case 2:
                return String.valueOf(this.maximumSize);
            case 3:
                return this.valueSetName;
            case 4:
                return this.validationType;
            case 5:
                return this.format;
            case 6:
                return String.valueOf(this.upperCaseOnly);
            case 7:
                return String.valueOf(this.zeroFill);
            case 8:
                return String.valueOf(this.numbersOnly);
            case 9:
                return String.valueOf(this.precision);
            case 10:
                return String.valueOf(this.scale);
             case 11:
                 // String.valueOf turns a null minValue into the text "null", unlike the format
                 // and name cases, which return null itself; case 15 does the same for maxValue.
                 return String.valueOf(this.minValue);
            case 12:
                 return String.valueOf(this.minValueNumber);
            case 13:
                 // Uses the same yyyy-MM-dd pattern that putAttribute parses with.
                 return ExpenseUtils.formatDate(this.minValueDate,"yyyy-MM-dd");
           case 14:
                 // The timestamp bound uses the same pattern string, which has no time-of-day
                 // fields.
                 return ExpenseUtils.formatDate(this.minValueTimestamp,"yyyy-MM-dd");
            case 15:
                 return String.valueOf(this.maxValue);
            case 16:
               return String.valueOf(this.maxValueNumber);
           case 17:
                return ExpenseUtils.formatDate(this.maxValueDate,"yyyy-MM-dd");
          case 18:
                return ExpenseUtils.formatDate(this.maxValueTimestamp,"yyyy-MM-dd");
            case 19:
                return String.valueOf(this.valueSetValueCount);

        }
        return null;
}

    @Override
    public Set<String> getKeys() {
        return fieldIndex.keySet();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ArrayList<String> getChildNames() {
       // Builds a fresh one-element list naming the single child "DffValueSetValue".
       ArrayList<String> childNames = new ArrayList<String>();
       childNames.add("DffValueSetValue");
        return childNames;
    }

    @Override
    public void readFromParcel(Parcel source) {
        // The list comes first, matching writeTypedList in writeToParcel. A null list written
        // there is read back as null.
        this.values = source.createTypedArrayList(DffResponseData.CREATOR);
        this.valueSetId = source.readLong();
        this.maximumSize = source.readInt();
        this.valueSetName = source.readString();
        this.validationType = source.readString();
        this.format = source.readString();
        this.upperCaseOnly = source.readByte() != 0;
        this.zeroFill = source.readByte() != 0;
        this.numbersOnly = source.readByte() != 0;
        this.precision = source.readInt();
        this.scale = source.readInt();
        this.minValue = source.readString();
        this.minValueNumber = source.readDouble();
        // A null date is written as 0, and this reads 0 back as null.
        this.minValueDate = readDate(source);
        this.minValueTimestamp = readDate(source);
        this.maxValue = source.readString();
        this.maxValueNumber = source.readDouble();
        this.maxValueDate = readDate(source);
        this.maxValueTimestamp = readDate(source);
        this.valueSetValueCount = source.readInt();
    }

    private static Date readDate(Parcel source) {
        // Each date takes exactly one long, matching one writeLong in writeToParcel.
        long time = source.readLong();
        return time == 0 ? null : new Date(time);
    }

    @Override
    public void putAttribute(String path, Object value) {
        Integer index = fieldIndex.get(path);
        int fieldIndex = index == null ? -1 : index.intValue();
        // value must be a non-null String, because of the cast and the equals call on it.
        String paramValue = (String) value;
        // The marker becomes null before dispatch, so date cases pass null to
        // ExpenseUtils.parseDate and flag setters store false.
        if ( paramValue.equals("EXMNULL") ) {
            paramValue = null;
        }
       switch(fieldIndex){
           case 1:
               this.setValueSetId(paramValue);
               break;
           case 2:
               this.setMaximumSize(paramValue);
               break;
           case 3:
               this.setValueSetName(paramValue);
               break;
           case 4:
               this.setValidationType(paramValue);
               break;
           case 5:
               this.setFormat(paramValue);
               break;
           case 6:
               this.setUpperCaseOnly(paramValue);
               break;
           case 7:
               this.setZeroFill(paramValue);
               break;
           case 8:
               this.setNumbersOnly(paramValue);
               break;
           case 9:
               this.setPrecision(paramValue);
               break;
           case 10:
               this.setScale(paramValue);
               break;
           case 11:
               this.setMinValue(paramValue);
               break;
           case 12:
               this.setMinValueNumber(paramValue);
               break;
           case 13:
               // Date keys are parsed here with yyyy-MM-dd before the setter sees them, because
               // the date setters take a Date rather than text.
               this.setMinValueDate(ExpenseUtils.parseDate(paramValue,"yyyy-MM-dd"));
               break;
           case 14:
               this.setMinValueTimestamp(ExpenseUtils.parseDate(paramValue,"yyyy-MM-dd"));
               break;
           case 15:
               this.setMaxValue(paramValue);
               break;
           case 16:
               this.setMaxValueNumber(paramValue);
               break;
           case 17:
               this.setMaxValueDate(ExpenseUtils.parseDate(paramValue,"yyyy-MM-dd"));
               break;
           case 18:
               this.setMaxValueTimestamp(ExpenseUtils.parseDate(paramValue,"yyyy-MM-dd"));
             break;
           case 19:
               this.setValueSetValueCount(paramValue);
               break;
       }

    }

    public DffResponseData findValueByName(String valueCode){
        // The raw list is read as DffResponseData without a check; an element of another type
        // throws ClassCastException when it is read.
        ArrayList<DffResponseData> valueSetValues = this.getValues();
                // A null or empty list skips the scan and falls through to return null.
                if ( valueSetValues != null && !valueSetValues.isEmpty() ) {
                    for(int i=0;i < valueSetValues.size();++i) {
                        DffResponseData nextValue = valueSetValues.get(i);
                        // Objects.equals makes a null valueCode match a value whose code is null.
                        // The scan returns the first match in list order, so duplicate codes
                        // resolve to the earliest entry.
                        if ( Objects.equals(valueCode,nextValue.getValueCode()))
                        {
                           return nextValue;
                        }
                    }
                }
        return null;
    }
    public void setValueSetValueCount(String paramValue) {
        // The text must be a whole number in int range, or Integer.valueOf throws
        // NumberFormatException.
        this.valueSetValueCount = Integer.valueOf(ExpenseUtils.getValueOrDefault(paramValue,""));
    }

    public ArrayList getValues() {
        // Returns the stored list itself, so changes made by a caller show up in this object.
        return this.values;
    }

    public String getFormat(){
        return this.format;
    }

    public double getMaxValueNumber(){
        return this.maxValueNumber;
    }

    public int getMaximumSize(){
        return this.maximumSize;
    }

    public double getMinValueNumber(){
        return this.minValueNumber;
    }

    public int getPrecision() {
        return this.precision;
    }

    public int getScale(){
        return this.scale;
    };


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Appends "Key:value," for each fieldIndex key in HashMap order, leaving a trailing comma.
        Set keys = fieldIndex.keySet();
        for (Object key : keys) {
            builder.append(key).append(":").append(this.getAttribute((String) key)).append(",");
        }
        return builder.toString();
    }

    public String getValidationType(){

        return this.validationType;
    }
    public long getValueSetId(){
        return this.valueSetId;
    }

    public String getValueSetName() {
        return this.valueSetName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written through its own writeToParcel. readFromParcel must read the same
        // fields in this same order, starting with the list.
        dest.writeTypedList(values);
        dest.writeLong(this.valueSetId);
        dest.writeInt(this.maximumSize);
        dest.writeString(this.valueSetName);
        dest.writeString(this.validationType);
        dest.writeString(this.format);
        dest.writeByte((byte) (upperCaseOnly ? 1 : 0));
        dest.writeByte((byte) (zeroFill ? 1 : 0));
        dest.writeByte((byte) (numbersOnly ? 1 : 0));
        dest.writeInt(this.precision);
        dest.writeInt(this.scale);
        dest.writeString(this.minValue);
        dest.writeDouble(this.minValueNumber);
        // A null date is written as 0, which is the marker readDate turns back into null.
        dest.writeLong(this.minValueDate != null ? this.minValueDate.getTime() : 0);
        dest.writeLong(this.minValueTimestamp != null ? this.minValueTimestamp.getTime() : 0);
        dest.writeString(this.maxValue);
        dest.writeDouble(this.maxValueNumber);
        dest.writeLong(this.maxValueDate != null ? this.maxValueDate.getTime() : 0);
        dest.writeLong(this.maxValueTimestamp != null ? this.maxValueTimestamp.getTime() : 0);
        dest.writeInt(this.valueSetValueCount);

    }

    public int getValueSetValueCount() { return this.valueSetValueCount; }

    public boolean getUpperCaseOnly() {
        return this.upperCaseOnly;
    }

    public void setValues(ArrayList value) {
        // Keeps the caller's list, not a copy; findValueByName expects DffResponseData elements.
        this.values = value;
    }
}
