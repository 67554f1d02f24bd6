/*
 * Models one entry of a DFF value set and moves it between three forms. The static parse methods
 * turn JSON text with an "items" array into lists of entries. getAttribute, putAttribute and
 * getKeys expose the fields by string key through a static index table shared by all instances.
 * writeToParcel and readFromParcel carry an entry through an Android Parcel, and their field
 * orders must match. buildSearchValuesJson works the other way: it fetches the active values of
 * each value set from ExpenseRepository and writes them into one JSON fragment keyed by value set
 * ID.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import app.attrs.ColorPalette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one value of a DFF value set.
 */
public class DffResponseData extends DataObject {

    private long valueId;
    private long valueSetId;
    private String value, valueCode;
    private int sequence;
    private String label;
    private String id;
    /**
     * One static table shared by every instance. It maps each attribute key to the switch index
     * used by getAttribute and putAttribute.
     */
    private static final HashMap<String, Integer> fieldIndices;
    static {
        // Each index is ColorPalette.zeroValue plus a fixed offset, while getAttribute and
        // putAttribute switch on the literals 1 to 5. A key reaches its field only when its stored
        // number equals one of those literals.
        fieldIndices = new HashMap<>();
        fieldIndices.put("ValueId", ColorPalette.zeroValue + 1);
        fieldIndices.put("ValueSetId", ColorPalette.zeroValue + 2);
        fieldIndices.put("Value", ColorPalette.zeroValue + 3);
        fieldIndices.put("ValueCode", ColorPalette.zeroValue + 4);
        fieldIndices.put("Id", ColorPalette.zeroValue + 5);
    }

    public DffResponseData(String label) {
        super(label);
    }

    public DffResponseData() { super(); }
    /**
     * Fills the fields in the exact order writeToParcel wrote them.
     */
    public DffResponseData(Parcel src) { this.readFromParcel(src); }
    /**
     * Lets Android rebuild entries from a Parcel by delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<DffResponseData> CREATOR = new Parcelable.Creator<DffResponseData>() {
        public DffResponseData createFromParcel(Parcel src) {
            return new DffResponseData(src);
        }
        public DffResponseData[] newArray(int size) {
            return new DffResponseData[size];
        }
    };

    /**
     * Builds the "DffActiveSearchValues" JSON fragment, mapping each field's value set ID
     * to the active values of that value set.
     * @param activeSearchFields the fields whose value sets are written
     * @return the JSON fragment
     */
    public static String buildSearchValuesJson(ArrayList<DffFieldData> activeSearchFields) {
        ExpenseJsonSerializer serializer = new ExpenseJsonSerializer();
        DffFieldData field;
        // The result is a key followed by an object, not a whole JSON document, so the caller must
        // embed it in an enclosing object. With active values in value sets 12 and 15 it reads
        // "DffActiveSearchValues": {"12": [v1, v2],"15": [v3]}.
        StringBuilder valuesJson = new StringBuilder("\"DffActiveSearchValues\": {");
        // found records whether any value set has been written yet, so a comma goes before every
        // entry except the first.
        boolean found = false;
        for (int i = 0; i < activeSearchFields.size(); i++) {
            field = (activeSearchFields.get(i));
            StringBuilder individualValues = new StringBuilder();
            // There is one repository lookup per field. A field whose value set has no active
            // values (null or an empty list) is left out entirely. Two fields with the same value
            // set ID each write an entry, which repeats the key.
            ArrayList<DffResponseData> list = ExpenseRepository.getInstance().getActiveDffValueSetValues(field.getValueSetId());
            if (list != null && list.size() > 0) {
                if (found) valuesJson.append(",");
                boolean first = true;
                for (DffResponseData value : list) {
                    // Values inside one array are separated by ", ", while entries of the outer
                    // object get a bare comma.
                    individualValues.append(first ? "" : ", ");
                    individualValues.append(serializer.objectToJson(value));
                    first = false;
                }
                valuesJson.append("\"").append(field.getValueSetId()).append("\": [")
                        .append(individualValues.toString()).append("]");
                found = true;
            }
        }
        return valuesJson.append("}").toString();
    }

    /**
     * @param jsonString The JSON string to parse
     * @param allValues  Whether to return all values or just the enabled ones
     * @return the ArrayList of DffResponseData elements that were retrieved from the JSON string
     */
    public static ArrayList<DffResponseData> parseEnabledValues(String jsonString, boolean allValues, long valueSetId,
                                                                String valueCodeColumn, String valueColumn, String valueDescrColumn) {
       // Null or empty input gives an empty list, never null.
       ArrayList<DffResponseData> parsedValues = new ArrayList<>();
        if (jsonString == null || jsonString.isEmpty()) return parsedValues;
        try {
            // The text must be a JSON object with an "items" array. If it does not, or a later
            // getString finds no such key, the JSONException is caught outside the loop. Parsing
            // then stops at that item, and the entries built before it are still returned.
            JSONArray items = new JSONObject(jsonString).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {

                // Disabled values are skipped unless all values were requested
                JSONObject itemJson = items.getJSONObject(i);
                // When allValues is true the right side is not evaluated, so items need no
                // EnabledFlag key. Otherwise only the exact text "Y" passes, and a missing
                // EnabledFlag throws and ends the parse.
                if (allValues || "Y".equals(itemJson.getString("EnabledFlag"))) {
                    // A missing ValueId becomes -1, which is stored as text and parsed back
                    // through setValueId.
                    long valueId = itemJson.optLong("ValueId", -1);
                    DffResponseData item = new DffResponseData();
                    item.setValueId(Long.toString(valueId));
                    item.setValueSetId(Long.toString(valueSetId));

                    // The value falls back to the value code when it is missing
                    String valueCodeString = itemJson.getString(valueCodeColumn),
                           valueString = itemJson.optString(valueColumn, null),
                           id = itemJson.optString(valueDescrColumn, "");

                    // org.json's optString returns the text "null" for a JSON null value, so both
                    // "" and "null" are treated as no code, and the item is dropped.
                    if (valueCodeString != null && !"".equals(valueCodeString) &&
                            !"null".equals(valueCodeString)) {  // the value code is required
                        // Example: with code "A1" and a JSON null in valueColumn, valueString
                        // arrives as "null", so the value becomes "A1".
                        if (valueString == null || valueString.equals("null")) valueString = valueCodeString;
                        item.setValue(valueString);
                        item.setId(id);
                        item.setValueCode(valueCodeString);
                        parsedValues.add(item);
                    }
                }
            }
        } catch(JSONException jsonEx){
            jsonEx.printStackTrace();
        }
        return parsedValues;
    }

    /**
     * Parses all values of a value set from the server's JSON.
     * @param jsonString The JSON string from the server
     * @param valueSetId used to fill in this DFF value's value set ID
     * @return The ArrayList of value item data
     */
    public static ArrayList<DffResponseData> parseValues(String jsonString, boolean allValues, long valueSetId,
                                                         String valueCodeColumn, String valueColumn, String valueDescrColumn) {
        // Unlike parseEnabledValues, this method never reads EnabledFlag. It keeps every item that
        // has a usable value code, and a missing value becomes "" instead of the code.
        ArrayList<DffResponseData> parsedValues = new ArrayList<>();

        if (jsonString == null || jsonString.isEmpty()) return parsedValues;
        try {
            JSONArray items = new JSONObject(jsonString).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {

                JSONObject itemJson = items.getJSONObject(i);
                // The entry is filled before the value code is checked, so an item skipped by
                // continue is just discarded.
                DffResponseData item = new DffResponseData();
                long valueId = -1;
                String id = itemJson.optString(valueDescrColumn, "");
                item.setId(id);

                valueId = itemJson.optLong("ValueId", -1);
                item.setValueId(Long.toString(valueId));
                item.setValueSetId(Long.toString(valueSetId));
                // getString throws when valueCodeColumn is absent, which ends parsing and returns
                // the entries gathered so far.
                String valueCodeString = itemJson.getString(valueCodeColumn);
                if ("".equals(valueCodeString) || "null".equals(valueCodeString)) continue;  // the value code is required
                item.setValueCode(valueCodeString);

                String description = itemJson.optString(valueColumn, "");
                // A JSON null arrives from optString as the text "null". It is turned into "", so
                // DffValueAdapter hides the second line for that row.
                if (description.equals("null")) description = "";
                item.setValue(description);
                parsedValues.add(item);
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return parsedValues;
    }

    public void setValueCode(String s) { this.valueCode = s; }

    /**
     * The text passes through ExpenseUtils.getValueOrDefault and then Long.valueOf. Long.valueOf
     * throws NumberFormatException for anything that is not a whole number, such as "12a".
     */
    public void setValueId(String s) { this.valueId = Long.valueOf(ExpenseUtils.getValueOrDefault(s, "")); }

    public void setValueSetId(String s) { this.valueSetId = Long.valueOf(ExpenseUtils.getValueOrDefault(s, "")); }

    @Override
    public void putChild(String key, DataObject child) { }

    @Override
    public void putChildren(String key, ArrayList<DataObject> children) { }

    @Override
    public Object getAttribute(String key) {
        Object obj = null;
        // An unknown key maps to -1, matches no case, and the method returns null.
        Integer i = fieldIndices.get(key); int caseValue = (i == null) ? -1 : i;
        switch (caseValue) {
            case 1:
                // The long IDs are returned as text, so 42 becomes "42", the same string form that
                // putAttribute parses back.
                obj = String.valueOf(this.valueId); break;
            case 2:
                obj = String.valueOf(this.valueSetId); break;
            case 3:
                obj = this.value; break;
            case 4:
                obj = this.valueCode; break;
            case 5:
                // Goes through getId, so a null id reads as "".
                obj = this.getId(); break;
        }
        return obj;
    }

    @Override
    public Set<String> getKeys() {
        // Returns the static map's key set itself, so it is the same for every entry.
        return fieldIndices.keySet();
    }

    @Override  // Parcelable
    public int describeContents() { return 0; }

    @Override
    public void readFromParcel(Parcel src) {
        // Must mirror writeToParcel line for line. Swapping two reads would shift every later
        // field.
        this.valueId = src.readLong();
        this.valueSetId = src.readLong();
        this.value = src.readString();
        this.valueCode = src.readString();
        this.id = src.readString();
        this.label = src.readString();
        this.sequence = src.readInt();
    }

    @Override
    public void putAttribute(String key, Object value) {
        // value must be a non-null String. The cast and the equals call run before the key is
        // checked, even for unknown keys.
        Integer i = fieldIndices.get(key); int caseValue = (i == null) ? -1 : i;
        // The text "EXMNULL" marks an absent value and reaches the setter as null.
        if (((String)value).equals("EXMNULL")) value = null;
        switch (caseValue) {
            case 1:
                setValueId((String)value); break;
            case 2:
                setValueSetId((String)value); break;
            case 3:
                setValue((String)value); break;
            case 4:
                setValueCode((String)value); break;
            case 5:
                setId((String)value); break;
        }
    }

    public String getId() {
        // Never returns null; an absent id reads as the empty string.
        return this.id == null ? "" : this.id;
    }

    public String getLabel() {
        return label;
    }

    public int getSequence() {
        return sequence;
    }

    public String getValue() {
        return value;
    }

    public String getValueCode() {
        return valueCode;
    }

    public long getValueId() {
        return valueId;
    }

    public long getValueSetId() {
        return valueSetId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // HashMap order is unspecified, so the order of the pairs can vary. Every pair ends with a
        // comma, including the last, as in "Value:Meals,".
        for (String key : this.getKeys()) {  // these are all our keys
            builder.append(key).append(":").append(this.getAttribute(key)).append(",");
        }
        return builder.toString();
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is valueId, valueSetId, value, valueCode, id, label, sequence.
        // readFromParcel relies on this exact order.
        dest.writeLong(this.valueId);
        dest.writeLong(this.valueSetId);
        dest.writeString(this.value);
        dest.writeString(this.valueCode);
        dest.writeString(this.id);
        dest.writeString(this.label);
        dest.writeInt(this.sequence);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
