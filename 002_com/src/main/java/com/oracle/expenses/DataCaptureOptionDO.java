/*
 * Holds a rule id together with an option's type, code and prompt, set and read by attribute name
 * through the DataObject methods. A static name table selects the switch case; unknown names are
 * ignored on set and give null on get, and child or object additions are dropped.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DataCaptureOptionDO extends DataObject {

    /**
     * Maps each attribute name to its case number in getAttribute and setAttribute; adding an
     * attribute means an entry here and a matching case in both switches.
     */
    private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();
    static {
        attributes.put("RuleId", 1);
        attributes.put("OptionType", 2);
        attributes.put("OptionCode", 3);
        attributes.put("OptionPrompt", 4);
    }

    private long ruleId;
    private String optionType;
    private String optionCode;
    private String optionPrompt;

    DataCaptureOptionDO(String name) {
        super(name);
    }

    /**
     * This override and the two after it are empty, so children and extra objects handed to this
     * object are discarded.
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
                // The rule id comes back as text, so an object whose id was never set reports 0.
                ret = String.valueOf(ruleId);
                break;
            case 2:
                ret = optionType;
                break;
            case 3:
                ret = optionCode;
                break;
            case 4:
                ret = optionPrompt;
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
        // Values must be Strings or null, since any other type fails this cast with
        // ClassCastException. EXMNULL, or the word null in any letter case, is stored as null.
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
                setOptionType(val);
                break;
            case 3:
                setOptionCode(val);
                break;
            case 4:
                setOptionPrompt(val);
                break;

            default:
                break;
        }
    }

    @Override
    public Set<String> getAttributes() {
        return attributes.keySet();
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        // Long.valueOf throws NumberFormatException when the text is not a whole number, for
        // example a decimal or a word.
        this.ruleId = Long.valueOf(Utils.nullCheck(ruleId, ""));
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public String getOptionPrompt() {
        return optionPrompt;
    }

    public void setOptionPrompt(String optionPrompt) {
        this.optionPrompt = optionPrompt;
    }
}
