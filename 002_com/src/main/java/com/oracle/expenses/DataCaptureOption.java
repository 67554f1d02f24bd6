/*
 * Holds one data capture option as a rule id plus type, code and prompt strings, read and written
 * by name through the static fieldIds table. putAttribute turns incoming strings into fields and
 * getAttribute turns them back into strings. The option has no children, so putChild and
 * putChildren drop whatever they are given.
 */
package com.oracle.expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DataCaptureOption extends DataObject {
    private long ruleId;
    private String optionCode;
    private String optionPrompt;
    private String optionType;

    private static final HashMap<String, Integer> fieldIds = new HashMap<>();
    static {
        fieldIds.put("RuleId", 1);
        fieldIds.put("OptionType", 2);
        fieldIds.put("OptionCode", 3);
        fieldIds.put("OptionPrompt", 4);
    }

    DataCaptureOption(String name) {
        super(name);
    }

    @Override
    public void putChild(String name, DataObject val) {
    }

    @Override
    public void putChildren(String name, ArrayList<DataObject> list) {
    }

    @Override
    public Object getAttribute(String name) {
        // Unknown names leave this null. The rule id always comes back as a decimal string, which
        // is "0" before it is set.
        String fieldValue = null;

        Integer id = fieldIds.get(name);
        int fieldId = (id == null ? -1 : id);

        switch (fieldId) {
            case 1:
                fieldValue = String.valueOf(ruleId);
                break;
            case 2:
                fieldValue = optionType;
                break;
            case 3:
                fieldValue = optionCode;
                break;
            case 4:
                fieldValue = optionPrompt;
                break;
        }

        return fieldValue;
    }

    @Override
    public Set<String> getKeys() {
        return fieldIds.keySet();
    }

    @Override
    public void putAttribute(String name, Object value) {
        Integer id = fieldIds.get(name);
        int fieldId = (id == null ? -1 : id);
        // A non-String value throws ClassCastException. EXMNULL, or "null" in any casing, clears
        // the field, and unknown names change nothing.
        String v = (String) value;
        if ("EXMNULL".equals(v) || "null".equalsIgnoreCase(v)) {
            v = null;
        }
        switch (fieldId) {
            case 1:
                setRuleId (v);
                break;
            case 2:
                setOptionType(v);
                break;
            case 3:
                setOptionCode(v);
                break;
            case 4:
                setOptionPrompt(v);
                break;
        }
    }

    public String getOptionCode() {
        return optionCode;
    }

    public String getOptionPrompt() {
        return optionPrompt;
    }

    public String getOptionType() {
        return optionType;
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public void setOptionPrompt(String optionPrompt) {
        this.optionPrompt = optionPrompt;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public void setRuleId(String ruleId) {
        // Long.valueOf throws NumberFormatException unless the string that getValueOrDefault
        // returns is a decimal long.
        this.ruleId = Long.valueOf(ExpenseUtils.getValueOrDefault(ruleId,""));
    }
}
