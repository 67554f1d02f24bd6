/*
 * Holds one field definition that arrives as string key/value pairs. putAttribute looks each key
 * up in the static fieldIndex table, turns the "EXMNULL" marker into null and calls the matching
 * setter, which parses numbers or turns "Y" into a boolean. getAttribute uses the same table to
 * return each field as text, and toString and getKeys walk the same key set. An optional
 * DffValueSetValue is attached directly through setValueSet rather than by key. writeToParcel and
 * readFromParcel copy the fields through an Android Parcel in one fixed order that the two methods
 * must keep in step.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import app.attrs.ColorPalette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DffFieldData extends DataObject {

    /**
     * Key-to-number table shared by every instance and filled once by the static block.
     * getAttribute and putAttribute both switch on these numbers, so a new key needs a case in
     * both switches. A key that is not in this table is ignored on write and reads back as null.
     */
    private static final HashMap<String, Integer> fieldIndex = new HashMap<String, Integer>();
    /**
     * Rebuilds an instance through the Parcel constructor, which reads the fields back in the
     * order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<DffFieldData> CREATOR = new Parcelable.Creator<DffFieldData>() {
        public DffFieldData createFromParcel(Parcel source) {
            return new DffFieldData(source);
        }

        public DffFieldData[] newArray(int size) {
            return new DffFieldData[size];
        }
    };
    private String applicationColumn;
    private boolean bindVariablesMandatory;
    private String checkboxCheckedValue;
    private String checkboxUncheckedValue;
    private String context;
    private String contextIdentifier;
    private long dffRowId;
    private String descriptionColumnName;
    private String displayType;
    private String finder;
    private String flexName;
    private boolean globalFlag;
    private boolean readOnlyFlag;
    private boolean requiredFlag;
    private String segmentIdentifier;
    private String segmentValue;
    private String serviceRef;
    private long sequenceNumber;
    private long templateId;
    private String userColumn;
    /**
     * Child value-set description. It is carried through the Parcel but has no key in fieldIndex,
     * so getAttribute, putAttribute and toString never include it.
     */
    private DffValueSetValue valueSet;
    /**
     * Set only through setValueSetName; it has no fieldIndex key and is not part of the Parcel
     * data.
     */
    private String valueSetName;
    private long valueSetId;

    private String valueColumnName;
    private String valueField;
    /**
     * This and the next two private setters are reachable from outside only through putAttribute,
     * under the keys DescriptionColumnName, ValueColumnName and ValueField.
     */
    private void setDescriptionColumnName(String value) {
        this.descriptionColumnName = value;
    }

    private void setValueColumnName(String value) {
        this.valueColumnName = value;
    }

    private void setValueField(String value) {
        this.valueField = value;
    }

    static {
        // Numbers start one above ColorPalette.zeroValue and rise by one per key. The switch cases
        // run from 1 to 23, so they line up with these numbers when the start value is 0; for
        // example DffRowId gets 1 and DescriptionColumnName gets 23.
        int index = ColorPalette.zeroValue.intValue();
        fieldIndex.put("DffRowId", ++index);
        fieldIndex.put("ValueSetId", ++index);
        fieldIndex.put("SequenceNumber", ++index);
        fieldIndex.put("TemplateId", ++index);
        fieldIndex.put("Context", ++index);
        fieldIndex.put("FlexName", ++index);
        fieldIndex.put("UserColumn", ++index);
        fieldIndex.put("SegmentValue", ++index);
        fieldIndex.put("ApplicationColumn", ++index);
        fieldIndex.put("GlobalFlag", ++index);
        fieldIndex.put("RequiredFlag", ++index);
        fieldIndex.put("SegmentIdentifier", ++index);
        fieldIndex.put("ContextIdentifier", ++index);
        fieldIndex.put("DisplayType", ++index);
        fieldIndex.put("CheckboxCheckedValue", ++index);
        fieldIndex.put("CheckboxUncheckedValue", ++index);
        fieldIndex.put("ReadOnlyFlag", ++index);
        fieldIndex.put("BindVariablesMandatory", ++index);
        fieldIndex.put("ServiceRef", ++index);
        fieldIndex.put("Finder", ++index);
        fieldIndex.put("ValueField", ++index);
        fieldIndex.put("ValueColumnName", ++index);
        fieldIndex.put("DescriptionColumnName", ++index);
    }

    public DffFieldData() {
    }

    /**
     * Used by CREATOR. The Parcel must have been written by writeToParcel, because readFromParcel
     * reads by position with no field markers.
     */
    public DffFieldData(Parcel source) {
        this.readFromParcel(source);
    }

    /**
     * Passes the owner id to DataObject; every field here starts at its Java default of null, 0 or
     * false.
     */
    public DffFieldData(String ownerId) {
        super(ownerId);
    }

    public String getApplicationColumn() {
        return applicationColumn;
    }

    public String getCheckboxCheckedValue() {
        return checkboxCheckedValue;
    }

    public String getCheckboxUncheckedValue() {
        return checkboxUncheckedValue;
    }

    public String getContext() {
        return context;
    }

    public String getDescriptionColumnName() {
        return this.descriptionColumnName;
    }


    public String getValueSetName() {
        return this.valueSetName;
    }

    public DffValueSetValue getValueSet() {
        return this.valueSet;
    }

    public String getDisplayType() {
        return this.displayType;
    }

    public String getFinder() {
        return this.finder;
    }

    public String getFlexName() {
        return flexName;
    }

    @Override
    public String toString() {
        // Appends one "Key:value," pair per fieldIndex key, so the text ends with a trailing
        // comma. HashMap iteration does not follow the numbering, so the field order in the output
        // can differ from the table order.
        StringBuilder builder = new StringBuilder();
        Set keys = fieldIndex.keySet();
        for (Object key : keys) {
            builder.append(key).append(":").append(this.getAttribute((String) key)).append(",");
        }
        return builder.toString();
    }

    public String getSegmentIdentifier() {
        return segmentIdentifier;
    }

    public String getSegmentValue() {
        return segmentValue;
    }

    public String getServiceRef() {
        return this.serviceRef;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The child value set goes first and may be null, followed by four longs, ten strings,
        // four flag bytes and five more strings. readFromParcel must read the same types in this
        // same order, or every later field shifts.
        dest.writeParcelable(this.valueSet, flags);
        dest.writeLong(this.dffRowId);
        dest.writeLong(this.valueSetId);
        dest.writeLong(this.sequenceNumber);
        dest.writeLong(this.templateId);
        dest.writeString(this.context);
        dest.writeString(this.flexName);
        dest.writeString(this.userColumn);
        dest.writeString(this.segmentValue);
        dest.writeString(this.applicationColumn);
        dest.writeString(this.segmentIdentifier);
        dest.writeString(this.contextIdentifier);
        dest.writeString(this.displayType);
        dest.writeString(this.checkboxCheckedValue);
        dest.writeString(this.checkboxUncheckedValue);

        // Each flag takes one byte, 1 for true and 0 for false; readFromParcel treats any nonzero
        // byte as true.
        dest.writeByte((byte) (globalFlag ? 1 : 0));
        dest.writeByte((byte) (requiredFlag ? 1 : 0));
        dest.writeByte((byte) (readOnlyFlag ? 1 : 0));
        dest.writeByte((byte) (bindVariablesMandatory ? 1 : 0));

        dest.writeString(this.serviceRef);
        dest.writeString(this.finder);
        dest.writeString(this.valueField);
        dest.writeString(this.valueColumnName);
        dest.writeString(this.descriptionColumnName);

    }

    public void setApplicationColumn(String value) {
        this.applicationColumn = value;
    }
    public void setValueSetId(String value){
        // Long.valueOf needs the text returned by ExpenseUtils.getValueOrDefault to be a whole
        // number in long range. For example "1001" stores 1001, and any non-numeric text throws
        // NumberFormatException.
        this.valueSetId = Long.valueOf(ExpenseUtils.getValueOrDefault(value,""));

    }
    public void setBindVariablesMandatory(String value) {
        // The test is exact and case-sensitive: "y", "Yes" and null all leave
        // bindVariablesMandatory false.
        this.bindVariablesMandatory = "Y".equals(value);
    }

    public void setCheckboxCheckedValue(String value) {
        this.checkboxCheckedValue = value;}

    public void setCheckboxUncheckedValue(String value) {
        this.checkboxUncheckedValue = value;
    }
    public void setContext(String value) {
        this.context = value;
    }

    public void setContextIdentifier(String value) {
        this.contextIdentifier = value;
    }

    public void setDffRowId(String value){
        // Integer.valueOf parses the text, so it must be a whole number in int range; the result
        // is then widened into the long field. For example "42" stores 42, and "abc" throws
        // NumberFormatException.
        this.dffRowId = Integer.valueOf(ExpenseUtils.getValueOrDefault(value,""));
    }
    public void setDisplayType(String value) {
       this.displayType = value;;
    }
    public void setFinder(String value) {
        this.finder = value;
    }

    public void setFlexName(String value) {
        this.flexName = value;
    }

    public void setGlobalFlag(String value) {
        // Only "Y" sets the flag; null leaves it false, as in setReadOnlyFlag and
        // setRequiredFlag.
        this.globalFlag = "Y".equals(value);
    }

    public void setReadOnlyFlag(String value) {
        this.readOnlyFlag = "Y".equals(value);
    }

    public void setRequiredFlag(String value) {
        this.requiredFlag = "Y".equals(value);
    }

    public void setSegmentIdentifier(String value){
        this.segmentIdentifier = value;
    }

    public void setSegmentValue(String value) {
            this.segmentValue = value;
    }


    @Override
    public void putChild(String path, DataObject value) {
        // Hands the child to onAttributeChanged without storing it; valueSet is only filled
        // through setValueSet or the Parcel.
        this.onAttributeChanged(path,value);
    }

    public void setSequenceNumber(String value) {
     // Uses the same int-range parse as setDffRowId, widened into the long field.
     this.sequenceNumber = Integer.valueOf(ExpenseUtils.getValueOrDefault(value,""));;
    }

    public void setServiceRef(String value) {
        this.serviceRef = value;
    }


    @Override
    public void putChildren(String path, ArrayList<DataObject> value) {
    }


    public void setTemplateId(String value) {
        // Uses the same int-range parse as setDffRowId, so a template id above int range throws
        // even though the field is a long.
        this.templateId = Integer.valueOf(ExpenseUtils.getValueOrDefault(value,""));
    }

    @Override
    public Object getAttribute(String path) {
        // A key that is not in the table, or null, becomes -1, which matches no case, so the
        // method returns null.
        Integer index = fieldIndex.get(path);
        int fieldIndex = index == null ? -1 : index.intValue();
        switch (fieldIndex) {
            case 1:
                // Numeric fields come back as decimal text, for example "0" when they were never
                // set. Flags come back as "true" or "false", not as the "Y" that the setters test
                // for.
                return String.valueOf(this.dffRowId);
            case 2:
                return String.valueOf(this.valueSetId);
            case 3:
                return String.valueOf(this.sequenceNumber);
            case 4:
                return String.valueOf(this.templateId);
            case 5:
                return this.context;
            case 6:
                return this.flexName;
            case 7:
                return this.userColumn;
            case 8:
                return this.segmentValue;
            case 9:
                return this.applicationColumn;
            case 10:
                return String.valueOf(this.globalFlag);
            case 11:
                return String.valueOf(this.requiredFlag);
            case 12:
                return this.segmentIdentifier;
            case 13:
                return this.contextIdentifier;
            case 14:
                return this.displayType;
            case 15:
                return this.checkboxCheckedValue;
            case 16:
                return this.checkboxUncheckedValue;
            case 17:
                return String.valueOf(this.readOnlyFlag);
            case 18:
                return String.valueOf(this.bindVariablesMandatory);
            case 19:
                return this.serviceRef;
            case 20:
                return this.finder;
            case 21:
                return this.valueField;
            case 22:
                return this.valueColumnName;
            case 23:
                return this.descriptionColumnName;
        }
        return null;
    }

    @Override
    public Set<String> getKeys() {
        // Returns the shared map's own key view rather than a copy, so removing a key from it
        // would change lookups for every instance.
        return fieldIndex.keySet();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is 0.
        return 0;
    }

    @Override
    public ArrayList<String> getChildNames() {
        // Builds a fresh one-element list on each call, naming the single child "DffValueSet".
        ArrayList<String> childNames = new ArrayList<String>();
        childNames.add("DffValueSet");
        return childNames;
    }

    @Override
    public void readFromParcel(Parcel source) {
        // Reads the value set first with DffValueSetValue's class loader, matching the
        // writeParcelable call that opens writeToParcel.
        this.valueSet = source.readParcelable(DffValueSetValue.class.getClassLoader());
        this.dffRowId = source.readLong();
        this.valueSetId = source.readLong();
        this.sequenceNumber = source.readLong();
        this.templateId = source.readLong();
        this.context = source.readString();
        this.flexName = source.readString();
        this.userColumn = source.readString();
        this.segmentValue = source.readString();
        this.applicationColumn = source.readString();
        this.segmentIdentifier = source.readString();
        this.contextIdentifier = source.readString();
        this.displayType = source.readString();
        this.checkboxCheckedValue = source.readString();
        this.checkboxUncheckedValue = source.readString();
        // Any nonzero byte counts as true, which covers the 1 written for true.
        this.globalFlag = source.readByte() != 0;
        this.requiredFlag = source.readByte() != 0;
        this.readOnlyFlag = source.readByte() != 0;
        this.bindVariablesMandatory = source.readByte() != 0;
        this.serviceRef = source.readString();
        this.finder = source.readString();
        this.valueField = source.readString();
        this.valueColumnName = source.readString();
        this.descriptionColumnName = source.readString();
    }



    @Override
    public void putAttribute(String path, Object value) {
        // Uses the same lookup as getAttribute. Unknown keys fall through the switch and change
        // nothing.
        Integer index = fieldIndex.get(path);
        int fieldIndex = index == null ? -1 : index.intValue();
        // value must be a non-null String: any other type throws ClassCastException at the cast,
        // and the equals call needs an object to call on.
        String paramValue = (String) value;
        // The "EXMNULL" marker becomes null before dispatch. Text setters then store null, flag
        // setters store false, and numeric setters pass null to ExpenseUtils.getValueOrDefault.
        if ( paramValue.equals("EXMNULL") ) {
            paramValue = null;
        }
        switch (fieldIndex) {
            case 1:
                this.setDffRowId(paramValue);
                break;
            case 2:
                this.setValueSetId(paramValue);
                break;
            case 3:
                this.setSequenceNumber(paramValue);
                break;
            case 4:
                this.setTemplateId(paramValue);
                break;
            case 5:
                 this.setContext(paramValue);
                break;
            case 6:
                 this.setFlexName(paramValue);
                break;

            case 7:
                this.setUserColumn(paramValue);
                break;

            case 8:
                this.setSegmentValue(paramValue);
                break;

            case 9:
                this.setApplicationColumn(paramValue);
                break;
            case 10:
                this.setGlobalFlag(paramValue);
                break;
            case 11:
                this.setRequiredFlag(paramValue);
                break;
            case 12:
                this.setSegmentIdentifier(paramValue);
                break;
            case 13:
                this.setContextIdentifier(paramValue);
                break;
            case 14:
                this.setDisplayType(paramValue);
                break;
            case 15:
                this.setCheckboxCheckedValue(paramValue);
                break;
            case 16:
                this.setCheckboxUncheckedValue(paramValue);
                break;
            case 17:
                this.setReadOnlyFlag(paramValue);
                break;
            case 18:
                this.setBindVariablesMandatory(paramValue);
                break;
            case 19:
                this.setServiceRef(paramValue);
                break;
            case 20:
                this.setFinder(paramValue);
                break;

            case 21:
                this.setValueField(paramValue);
                break;
            case 22:
                this.setValueColumnName(paramValue);
                break;
            case 23:
                this.setDescriptionColumnName(paramValue);
                break;

        }
    }


    public void setUserColumn(String value){
                this.userColumn = value;

    }

    /**
     * Called by putChild with the path and the child. The body here is empty, so any behaviour
     * comes from a subclass override.
     */
    public void onAttributeChanged(String path, Object value) {

    }

    public void setValueSet(DffValueSetValue value) {
        // Stores the given instance itself, so the caller and this object share the same value
        // set.
        this.valueSet = value;
    }

    public void setValueSetName(String value) {
        this.valueSetName = value;
    }

    public String getUserColumn() {
        return this.userColumn;
    }

    public String getValueColumnName() {
        return this.valueColumnName;
    }

    public String getValueField() {
        return this.valueField;
    }

    public long getValueSetId(){
        return this.valueSetId;
    }

    public boolean getBindVariablesMandatory() {
        return this.bindVariablesMandatory;
    }

    public boolean getGlobalFlag() {
        return this.globalFlag;
    }

    public boolean getReadOnlyFlag() {
        return this.readOnlyFlag;
    }

    public boolean getRequiredFlag() {
        return this.requiredFlag;
    }
}
