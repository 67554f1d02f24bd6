/*
 * Holds one data capture group that is built from name/value pairs. putAttribute parses strings
 * into the parent id, rule id, capture type and filer flag. putChild and putChildren collect
 * DataCaptureOption and ExpenseRule children, and getAttribute reads everything back by the same
 * names. Both directions look names up in the static keyIds table, which turns each name into a
 * small integer case. Setting the rule id also sets the owner id to that rule id in decimal.
 */
package com.oracle.expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DataCaptureGroup extends DataObject {
    /**
     * putChildren may replace either list with the caller's list, and the list is kept by
     * reference, not copied.
     */
    ArrayList fields = new ArrayList(0);
    ArrayList options = new ArrayList(0);

    private long parentId;
    private long ruleId;
    private String dataCaptureType;
    private String includeFilerFlag;

    /**
     * One table is shared by all instances. addField and addOption add keys 5 and 6 the first time
     * any group gets a field or option, so from then on getKeys on every group includes them.
     */
    private static final HashMap<String,Integer> keyIds = new HashMap<String, Integer>();
    static {
        keyIds.put("ParentId",1);
        keyIds.put("RuleId",2);
        keyIds.put("DataCaptureType",3);
        keyIds.put("IncludeFilerFlag",4);
    }

    DataCaptureGroup (String id){
        super(id);
    }

    private void addField(ExpenseRule r){
        if (fields == null) {
            fields = new ArrayList();
        }
        keyIds.put("DataCaptureFields",5);
        fields.add(r);
    }

    private void addOption(DataCaptureOption o){
        if  (options == null){
            options = new ArrayList();
        }
        keyIds.put("DataCaptureOptions",6);
        options.add(o);
    }

    @Override
    public void putChild(String name, DataObject val) {
        attachChild(name, val);
    }

    @Override
    public void putChildren(String name, ArrayList<DataObject> list) {
        // Names other than the two child list names are ignored. A null list is stored as given,
        // and getAttribute later reads it back as a new empty list.
        if ("DataCaptureOptions".equals(name)) {
            options = list;
        }else if ("DataCaptureFields".equals(name)) {
            fields= list;
        }
    }

    @Override
    public Object getAttribute(String name) {
        long fieldValue=0;
        // Unknown names become -1 and fall to default, which returns null. Ids 1 and 2 are longs
        // returned as decimal strings, so a rule id of 42 gives "42".
        Integer id   = keyIds.get(name);
        int fieldId  = (id==null?-1:id);

        switch(fieldId){
            case 1:
                fieldValue = parentId;
                break;
            case 2:
                fieldValue = ruleId;
                break;
            case 3:
                return dataCaptureType;
            case 4:
                return includeFilerFlag;
            case 5:
                return (fields == null)?new ArrayList<ExpenseRule>(): fields;
            case 6:
                return (options == null)?new ArrayList<DataCaptureOption>(): options;
            default:
                return null;
        }
        return String.valueOf(fieldValue);
    }

    @Override
    public Set<String> getKeys() {
        return keyIds.keySet();
    }

    @Override
    public ArrayList<String> getChildNames() {
        ArrayList<String> list = new ArrayList<String>();

        list.add("DataCaptureOptions");
        list.add("DataCaptureFields");
        return list;
    }

    @Override
    public void putAttribute(String name, Object value) {
        Integer id   = keyIds.get(name);
        int fieldId  = (id==null?-1:id);
        // The value must be a String or null, or the cast throws ClassCastException. The marker
        // EXMNULL and "null" in any casing both clear the field.
        String v = (String)value;
        if ("EXMNULL".equals(v) || "null".equalsIgnoreCase(v)) {
            v = null;
        }
        // Keys 5 and 6 for the child lists have no case here, so lists cannot be set as
        // attributes; unknown names change nothing.
        switch(fieldId){
            case 1:
                setParentId(v);
                break;
            case 2:
                setRuleId(v);
                break;
            case 3:
                setDataCaptureType(v);
                break;
            case 4:
                setIncludeFilerFlag(v);
                break;
        }
    }

    public void attachChild (String name, Object value) {

        // The cast depends on the name. An option name needs a DataCaptureOption and a field name
        // needs an ExpenseRule, or ClassCastException is thrown; other names are ignored.
        if  ("DataCaptureOptions".equals(name)){
            this.addOption((DataCaptureOption) value);
        }else if ("DataCaptureFields".equals(name)){
            this.addField((ExpenseRule) value);
        }
    }

    public ArrayList getFields() {
        return fields;
    }

    public ArrayList getOptions() {
        return options;
    }

    public String getDataCaptureType() {
        return dataCaptureType;
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setDataCaptureType(String dataCaptureType) {
        this.dataCaptureType = dataCaptureType;
    }

    public void setIncludeFilerFlag(String includeFilerFlag) {
        this.includeFilerFlag = includeFilerFlag;
    }

    public void setParentId(String parentId) {
        // The string that getValueOrDefault returns must be a decimal long, or Long.valueOf throws
        // NumberFormatException.
        this.parentId = Long.valueOf(ExpenseUtils.getValueOrDefault(parentId, ""));
    }

    public void setRuleId(String ruleId) {
        this.ruleId = Long.valueOf(ExpenseUtils.getValueOrDefault(ruleId, ""));
        // The owner id mirrors the rule id, so a rule id of 7 gives the owner id "7".
        setOwnerId(String.valueOf(this.ruleId));
    }
}
