/*
 * Holds one option of a policy schedule, filled and read as text through name/value attributes
 * that the static keyIds table maps to switch cases. Status is kept as the raw string it was
 * given, and isValidOn checks a date against the option's end date.
 */
package com.oracle.expenses;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class PolicyOption extends DataObject {
    /**
     * Each key needs a matching case in both getAttribute and putAttribute, and getKeys returns
     * this same key set.
     */
    private static final HashMap<String, Integer> keyIds = new HashMap<>();

    static {
        keyIds.put("PolicyId", 1);
        keyIds.put("OptionType", 2);
        keyIds.put("OptionCode", 3);
        keyIds.put("VehicleTypeCode", 4);
        keyIds.put("FuelTypeCode", 5);
        keyIds.put("Status", 6);
        keyIds.put("EndDate", 7);
    }

    private long policyId;
    private String optionType;
    private String optionCode;
    private String vehicleTypeCode;
    private String fuelTypeCode;
    private String status;
    private Date endDate;

    public PolicyOption() {
    }

    public PolicyOption(String id) {
        super(id);
    }

    @Override
    public void putChild(String rel, DataObject child) {

    }

    @Override
    public void putChildren(String rel, ArrayList<DataObject> children) {

    }

    @Override
    public Object getAttribute(String key) {
        Integer i = keyIds.get(key);
        switch (i == null ? -1 : i) {
            case 1:
                return String.valueOf(policyId);
            case 2:
                return optionType;
            case 3:
                return optionCode;
            case 4:
                return vehicleTypeCode;
            case 5:
                return fuelTypeCode;
            case 6:
                return status;
            case 7:
                // The date goes out as yyyy-MM-dd, so any time of day in endDate is not returned.
                return ExpenseUtils.formatDate(endDate, "yyyy-MM-dd");
            default:
                return null;
        }
    }

    @Override
    public Set<String> getKeys() {
        return keyIds.keySet();
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getFuelTypeCode() {
        return fuelTypeCode;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public String getOptionType() {
        return optionType;
    }

    public String getVehicleTypeCode() {
        return vehicleTypeCode;
    }

    /**
     * There is no start bound: the option is valid when endDate is null or d is on or before it.
     * With endDate at time 5000, d at 5000 is valid and d at 5001 is not. d must be non-null.
     */
    public boolean isValidOn(Date d) {
        return getEndDate() == null || d.compareTo(getEndDate()) <= 0;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setFuelTypeCode(String fuelTypeCode) {
        this.fuelTypeCode = fuelTypeCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public void setPolicyId(long policyId) {
        this.policyId = policyId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVehicleTypeCode(String vehicleTypeCode) {
        this.vehicleTypeCode = vehicleTypeCode;
    }

    @Override
    public void putAttribute(String key, Object s) {
        Integer i = keyIds.get(key);
        // s must be a non-null String. The text EXMNULL becomes null before dispatch, and a key
        // not in keyIds is ignored.
        String v = (String) s;
        if (v.equals("EXMNULL")) // marker for a null value
            v = null;
        switch (i == null ? -1 : i) {
            case 1:
                // Null or the text null gives policy id 0; any other non-numeric text throws
                // NumberFormatException.
                setPolicyId(v == null || "null".equals(v) ? 0 : Long.valueOf(v));
                break;
            case 2:
                setOptionType(v);
                break;
            case 3:
                setOptionCode(v);
                break;
            case 4:
                setVehicleTypeCode(v);
                break;
            case 5:
                setFuelTypeCode(v);
                break;
            case 6:
                setStatus(v);
                break;
            case 7:
                setEndDate(ExpenseUtils.parseDate(v, "yyyy-MM-dd"));
                break;
        }

    }

}
