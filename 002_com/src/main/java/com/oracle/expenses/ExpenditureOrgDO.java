/*
 * Holds an expenditure organization record with two numeric ids, a name and a start/end date
 * range, readable and writable by attribute name as strings. The static attributes map numbers
 * each name, and getAttribute and setAttribute switch on that number to reach the field. Ids are
 * converted with String.valueOf and Long.valueOf. Dates are formatted and parsed through Utils
 * with the same "yyyy-MM-dd" pattern, so a value read out can be written back.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class ExpenditureOrgDO extends DataObject {
    private long expenditureOrgId;
    private long orgId;
    private String name;
    private Date startDate;
    private Date endDate;

    /**
     * Shared across instances. Its numbers 1 to 5 must stay in step with the switch cases below,
     * and getAttributes returns its keys.
     */
    private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();

    static {
        int i = 0;
        attributes.put("ExpenditureOrgId", ++i);
        attributes.put("OrgId", ++i);
        attributes.put("Name", ++i);
        attributes.put("StartDate", ++i);
        attributes.put("EndDate", ++i);
    }

    public ExpenditureOrgDO(String objectKey) {
        super(objectKey);
    }

    public Object getAttribute(String key) {
        Object value = null;
        Integer integer = attributes.get(key);
        int caseValue = integer == null ? -1 : integer.intValue();
        switch (caseValue) {
            case 1:
                value = String.valueOf(expenditureOrgId);
                break;
            case 2:
                value = String.valueOf(orgId);
                break;
            case 3:
                value = name;
                break;
            case 4:
                // Formatted with the same pattern setAttribute parses, so the output can be fed
                // back in unchanged.
                value = Utils.getStringFromDate(startDate, "yyyy-MM-dd");
                break;
            case 5:
                value = Utils.getStringFromDate(endDate, "yyyy-MM-dd");
                break;
            default:
                value = null;
                break;
        }
        return value;
    }

    public void setAttribute(String key, Object value) {
        Integer integer = attributes.get(key);
        int caseValue = integer == null ? -1 : integer.intValue();
        // A null value throws NullPointerException at equals, and a non-String throws
        // ClassCastException. "EXMNULL" becomes null before the switch.
        String stringValue = (String) value;
        if (stringValue.equals("EXMNULL"))
            stringValue = null;
        switch (caseValue) {
            case 1:
                // Both null and the text "null" reset the id to 0, e.g. "42" sets 42 while "null"
                // sets 0. Any other non-numeric text makes Long.valueOf throw
                // NumberFormatException.
                if (stringValue != null && !  "null".equals(stringValue))
                    setExpenditureOrgId(Long.valueOf(stringValue));
                else
                    setExpenditureOrgId(0);
                break;
            case 2:
                if (stringValue != null && !  "null".equals(stringValue))
                    setOrgId(Long.valueOf(stringValue));
                else
                    setOrgId(0);
                break;
            case 3:
                setName(stringValue);
                break;
            case 4:
                // Parsing is delegated to Utils with the pattern getAttribute uses for output,
                // keeping the two directions symmetric.
                setStartDate(Utils.getDateFromString(stringValue, "yyyy-MM-dd"));
                break;
            case 5:
                setEndDate(Utils.getDateFromString(stringValue, "yyyy-MM-dd"));
                break;
        }
    }

    public Set<String> getAttributes() {
        return attributes.keySet();
    }

    public long getExpenditureOrgId() {
        return expenditureOrgId;
    }

    public void setExpenditureOrgId(long expenditureOrgId) {
        this.expenditureOrgId = expenditureOrgId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public void addChild(String s, DataObject dataObject) {

    }

    @Override
    public void addChildList(String s, ArrayList<DataObject> arrayList) {

    }

    @Override
    public void addObject(String s, Object o) {

    }
}
