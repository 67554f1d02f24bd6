/*
 * Describes one segment variable as a DataObject that can be filled by attribute name and sent
 * through a Parcel: a segment name, a variable name and type, a required flag and two code values.
 * A static segmentIds table gives each of the six attribute names an id that getAttribute and
 * putAttribute switch on. The required flag is a boolean in memory but travels as "Y" or "N"
 * through both attributes and the Parcel, while the other five values stay strings.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SegmentVariable extends com.oracle.expenses.DataObject {
    private String segmentName;
    private String variableName;
    private String variableType;
    private boolean required;
    private String dffCode;
    private String contextCode;
  /**
   * Shared by every instance; getKeys returns a view of its key set.
   */
  private static final HashMap<String, Integer> segmentIds = new HashMap<>();

    static {
        segmentIds.put("SegmentName", 1);
        segmentIds.put("VariableName", 2);
        segmentIds.put("VariableType", 3);
        segmentIds.put("IsRequired", 4);
        segmentIds.put("DffCode", 5);
        segmentIds.put("ContextCode", 6);
    }

    public SegmentVariable(Parcel in){
        super(in);
        this.readFromParcel(in);
    }

    public SegmentVariable() {

    }

    public static final Parcelable.Creator<SegmentVariable> CREATOR = new Parcelable.Creator<SegmentVariable>() {
        public SegmentVariable createFromParcel(Parcel in) {
            return new SegmentVariable(in);
        }

        public SegmentVariable[] newArray(int size) {
            return new SegmentVariable[size];
        }
    };  

    @Override
    public Object getAttribute(String attr) {
        // Unknown attribute names map to -1 and yield null.
        int id = segmentIds.get(attr) == null ? -1 : segmentIds.get(attr);
        switch(id) {
            case 1:
                return getSegmentName();
            case 2:
                return getVariableName();
            case 3:
                return getVariableType();
            case 4:
                // The boolean goes out as "Y" or "N", which is the form putAttribute accepts.
                return isRequired()?"Y":"N";
            case 5:
                    return getDffCode();
            case 6:
                        return getContextCode();
            default:
                return null;
        }
    }

    @Override
    public void putAttribute(String attr, Object value) {
        int id = segmentIds.get(attr) == null ? -1 : segmentIds.get(attr);
        // The value must be a non-null String, or the cast and the equals call throw; the marker
        // "EXMNULL" becomes null before dispatch.
        String tempStr = (String)value;
        if (tempStr.equals("EXMNULL")) {
          tempStr=null;
        }
        switch(id) {
            case 1:
                setSegmentName(tempStr);
                break;
            case 2:
                setVariableName(tempStr);
                break;
            case 3:
                setVariableType(tempStr);
                break;
            case 4:
                // Only an exact "Y" sets required; "N", "y", "EXMNULL" and anything else clear it.
                setRequired("Y".equals(tempStr));
                break;
            case 5:
                    setDffCode(tempStr);
                    break;
            case 6:
                        setContextCode(tempStr);
                        break;
            default:
                break;
        }
    }

    public SegmentVariable(String name) {
        super(name);
    }

    @Override
    public Set<String> getKeys() {
        return segmentIds.keySet();
    }

    @Override
    public void readFromParcel(Parcel in) {
        this.segmentName = in.readString();
        this.variableName = in.readString();
        this.variableType = in.readString();
        // Fields are read in the exact order writeToParcel writes them, and required comes back
        // true only for "Y".
        this.required = "Y".equals(in.readString());
        this.dffCode = in.readString();
        this.contextCode = in.readString();
    }

    /**
     * Has no child objects; both child methods ignore their input.
     */
    @Override
    public void putChild(String name, DataObject dataObject) {

    }

    @Override
    public void putChildren(String name, ArrayList<DataObject> dataObjects) {

    }

    public String getSegmentName() {
        return segmentName;
    }

    public String getVariableName() {
        return variableName;
    }

    public String getVariableType() {
        return variableType;
    }

    public boolean isRequired() {
        return required;
    }

    public String getDffCode() {
        return dffCode;
    }

    public String getContextCode() {
        return contextCode;
    }

    public void setContextCode(String contextCode) {
        this.contextCode = contextCode;
    }

    public void setDffCode(String dffCode) {
        this.dffCode = dffCode;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public void setVariableType(String variableType) {
        this.variableType = variableType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six strings in a fixed order that readFromParcel must mirror, so adding a field
        // means changing both methods.
        dest.writeString(this.segmentName);
        dest.writeString(this.variableName);
        dest.writeString(this.variableType);
        // The flag is written as a string so both Parcel directions share the "Y"/"N" form; e.g.
        // true is written as "Y" and read back as true.
        dest.writeString(this.required ? "Y" : "N");
        dest.writeString(this.dffCode);
        dest.writeString(this.contextCode);
        // Result is discarded.
        ExpenseUtils.getValueOrDefault("Y", "STRING").isEmpty();
    }
  }
