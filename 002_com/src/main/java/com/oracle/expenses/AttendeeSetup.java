/*
 * Maps an attendee setup row onto a DataObject. putAttribute parses AttendeeSetupId into a long
 * and getAttribute turns it back into text. putChild and putChildren gather child rows into one
 * fields list, whatever name is passed.
 */
package com.oracle.expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * The attendee setup an expense type points to (ExpenseType.getAttendeeSetupId): the attendee
 * fields the type asks for, as AttendeeSetupField children.
 */
public class AttendeeSetup extends DataObject {
    private static final HashMap<String, Integer> keyIds = new HashMap<>();
    static {
        keyIds.put("AttendeeSetupId", 1);
    }

    private long setupId;
    private ArrayList<DataObject> fields = new ArrayList<>();

    public AttendeeSetup(String name) {
        super(name);
    }

    public long getSetupId() {
        return setupId;
    }

    public ArrayList<DataObject> getFields() {
        return fields;
    }

    @Override
    public void putChild(String name, DataObject item) {
        fields.add(item);
    }

    @Override
    public void putChildren(String name, ArrayList<DataObject> items) {
        // The given list itself is stored, not copied, so later changes through either reference
        // show in both, and rows added earlier by putChild are dropped.
        fields = items;
    }

    @Override
    public ArrayList<String> getChildNames() {
        ArrayList<String> names = new ArrayList<>();
        names.add("AttendeeSetupField");
        return names;
    }

    @Override
    public void putAttribute(String name, Object value) {
        if ("AttendeeSetupId".equals(name)) {
            setupId = ExpenseUtils.parseLongOrZero((String) value);
        }
    }

    @Override
    public Object getAttribute(String name) {
        // Any other name gives null, and an id that was never set reads as "0".
        return "AttendeeSetupId".equals(name) ? String.valueOf(setupId) : null;
    }

    @Override
    public Set<String> getKeys() {
        return keyIds.keySet();
    }
}
