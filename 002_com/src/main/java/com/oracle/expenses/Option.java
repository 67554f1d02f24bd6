/*
 * Holds one option value record (option id, option code, org id, value code and value meaning) as
 * a DataObject addressed by column names. putAttribute parses incoming strings into the typed
 * fields and getAttribute turns them back into strings, both by looking the name up in the static
 * columnIndexes map. The Parcelable methods carry the same five fields in a fixed order, and
 * toString renders them as brace-delimited key/value text.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Option extends DataObject {

    /**
     * A column-name-to-case map shared by all instances; getKeys returns its key set, so every
     * Option reports the same five keys.
     */
    private static final HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>();
    public static final Parcelable.Creator<Option> CREATOR = new Parcelable.Creator<Option>() {

        @Override
        public Option createFromParcel(Parcel parcel) {
            return new Option(parcel);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    private int orgId;
    private long optionId;
    private String optionCode;
    private String valueCode;
    private String valueMeaning;

    static {
        columnIndexes.put("OptionId", 1);
        columnIndexes.put("OptionCode", 2);
        columnIndexes.put("OrgId", 3);
        columnIndexes.put("ValueCode", 4);
        columnIndexes.put("ValueMeaning", 5);
    }

    public Option() {
        super();
    }

    public Option(Parcel parcel) {
        super();
        this.readFromParcel(parcel);
    }

    public Option(String accessor) {
        super(accessor);
    }

    @Override
    public Object getAttribute(String name) {
        // Unknown names map to -1 and return null; the two numeric ids come back as decimal
        // strings.
        switch (!columnIndexes.containsKey(name) ? -1 : columnIndexes.get(name)) {
            case 1:
                return String.valueOf(optionId);
            case 2:
                return optionCode;
            case 3:
                return String.valueOf(orgId);
            case 4:
                return valueCode;
            case 5:
                return valueMeaning;
            default:
                return null;
        }
    }

    @Override
    public Set<String> getKeys() {
        return columnIndexes.keySet();
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        // Reads long, string, int, string, string to match writeToParcel; changing one side
        // without the other shifts every later field.
        this.optionId = parcel.readLong();
        this.optionCode = parcel.readString();
        this.orgId = parcel.readInt();
        this.valueCode = parcel.readString();
        this.valueMeaning = parcel.readString();
    }

    @Override
    public void putAttribute(String name, Object value) {
        // The value is cast to String, and the marker "EXMNULL" becomes null before dispatch.
        String valStr = (String)value;
        if (valStr.equals("EXMNULL")) {
            valStr = null;
        }
        switch (!columnIndexes.containsKey(name) ? -1 : columnIndexes.get(name)) {
            case 1:
                // Both null and the literal "null" become 0; otherwise the text is parsed, so "42"
                // gives 42L and a non-numeric string throws NumberFormatException.
                this.setOptionId(valStr == null || "null".equals(valStr) ? 0L : Long.parseLong(valStr));
                break;
            case 2:
                this.setOptionCode(valStr);
                break;
            case 3:
                // The int org id follows the same rule: "EXMNULL" or "null" gives 0, and "204"
                // gives 204.
                this.setOrgId(valStr == null || "null".equals(valStr) ? 0 : Integer.parseInt(valStr));
                break;
            case 4:
                this.setValueCode(valStr);
                break;
            case 5:
                this.setValueMeaning(valStr);
                break;
        }
    }

    @Override
    public void putChild(String name, DataObject child) {

    }

    @Override
    public void putChildren(String objectName, ArrayList<DataObject> children) {

    }

    public String getOptionCode() {
        return optionCode;
    }

    public String getValueCode() {
        return valueCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public void setOptionId(long optionId) {
        this.optionId = optionId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setValueCode(String codeVal) {
        this.valueCode = codeVal;
    }

    public void setValueMeaning(String meaning) {
        this.valueMeaning = meaning;
    }

    @Override
    public String toString() {
        // String fields are inserted without quotes, so an option code of A prints as
        // "OptionCode": A, and a null field prints as null.
        return "{\"OptionId\": " + this.optionId
                + ", \"OptionCode\": " + this.optionCode
                + ", \"OrgId\": " + this.orgId
                + ", \"ValueCode\": " + this.valueCode
                + ", \"ValueMeaning\": " + this.valueMeaning + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the contract readFromParcel depends on.
        parcel.writeLong(this.optionId);
        parcel.writeString(this.optionCode);
        parcel.writeInt(this.orgId);
        parcel.writeString(this.valueCode);
        parcel.writeString(this.valueMeaning);
    }

}
