/*
 * Holds one attendee field row. putAttribute stores FieldName and RequiredFlag as the strings
 * given, and getAttribute returns them under the same names. Children are discarded, because
 * putChild and putChildren do nothing.
 */
package com.oracle.expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * One attendee field of an AttendeeSetup: its name (TYPE, NAME, TAX_ID, COMPANY_NAME, ...) and
 * whether it is REQUIRED.
 */
public class AttendeeSetupField extends DataObject {
    private static final HashMap<String, Integer> keyIds = new HashMap<>();
    static {
        keyIds.put("FieldName", 1);
        keyIds.put("RequiredFlag", 2);
    }

    private String fieldName;
    private String requiredFlag;

    public AttendeeSetupField(String name) {
        super(name);
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getRequiredFlag() {
        return requiredFlag;
    }

    @Override
    public void putChild(String name, DataObject item) {
    }

    @Override
    public void putChildren(String name, ArrayList<DataObject> items) {
    }

    @Override
    public void putAttribute(String name, Object value) {
        if ("FieldName".equals(name)) {
            // The cast throws ClassCastException when the value is not a String, and null is
            // stored as null. Names other than the two keys are ignored.
            fieldName = (String) value;
        } else if ("RequiredFlag".equals(name)) {
            requiredFlag = (String) value;
        }
    }

    @Override
    public Object getAttribute(String name) {
        // Unknown names and fields that were never set both give null.
        return "FieldName".equals(name) ? fieldName : "RequiredFlag".equals(name) ? requiredFlag : null;
    }

    @Override
    public Set<String> getKeys() {
        return keyIds.keySet();
    }
}
