/*
 * Holds a rule id, a field name and a field behavior, set and read by attribute name through the
 * DataObject methods. A static name table selects the switch case, unknown names are ignored on
 * set and give null on get, and child or object additions are dropped.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DataCaptureFieldDO extends DataObject {

    /**
     * Maps each attribute name to its case number in getAttribute and setAttribute; a new
     * attribute needs an entry here and a case in both switches.
     */
    private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();
    static {
        attributes.put("RuleId", 1);
        attributes.put("FieldName", 2);
        attributes.put("FieldBehavior", 3);
    }

    private long ruleId;
    private String fieldName;
    private String fieldBehavior;

    DataCaptureFieldDO(String className) {
        super(className);
    }

    /**
     * This override and the two after it do nothing, so child objects and extra values passed in
     * are discarded.
     */
    @Override
    public void addChild(String name, DataObject obj) {
    }

    @Override
    public void addChildList(String name, ArrayList<DataObject> objs) {
    }

    @Override
    public void addObject(String name, Object object) {

    }

    @Override
    public Object getAttribute(String name) {
        Object ret = null;
        Integer i = attributes.get(name);
        int index = -1;
        if (i != null) {
            index = i.intValue();
        }
        switch (index) {
            case 1:
                // The rule id is returned as text, so an id never set reads as 0.
                ret = String.valueOf(ruleId);
                break;
            case 2:
                ret = fieldName;
                break;
            case 3:
                ret = fieldBehavior;
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public void setAttribute(String name, Object value) {
        Integer i = attributes.get(name);
        int index = -1;
        if (i != null) {
            index = i.intValue();
        }
        // The value must be a String or null; any other type throws ClassCastException. EXMNULL,
        // or null in any letter case, is stored as null.
        String val = (String) value;
        if ("EXMNULL".equals(value)
                || "null".equalsIgnoreCase((String) value)) {
            val = null;
        }
        switch (index) {
            case 1:
                setRuleId(val);
                break;
            case 2:
                setFieldName(val);
                break;
            case 3:
                setFieldBehavior(val);
                break;
            default:
                break;
        }
    }

    @Override
    public Set<String> getAttributes() {
        return attributes.keySet();
    }

    public String getFieldBehavior() {
        return fieldBehavior;
    }

    public void setFieldBehavior(String fieldBehavior) {
        this.fieldBehavior = fieldBehavior;
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        // Long.valueOf throws NumberFormatException for text that is not a whole number.
        this.ruleId = Long.valueOf(Utils.nullCheck(ruleId, ""));
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
