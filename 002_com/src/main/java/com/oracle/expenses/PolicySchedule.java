/*
 * Models a policy schedule: its category, date range and five feature flags, plus a list of
 * PolicyOption children attached by relation name. Attributes go in and out as text through the
 * static keyIds table. Children arrive through putChild or putChildren under the one relation that
 * getChildNames reports. setPolicyId keeps the owner id in step with the policy id. isActiveOn
 * tests a date against the range, and the Parcel methods carry only the scalar fields.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class PolicySchedule extends DataObject {

    public static final Parcelable.Creator<PolicySchedule> CREATOR = new Parcelable.Creator<PolicySchedule>() {
        @Override
        public PolicySchedule createFromParcel(Parcel source) {
            return new PolicySchedule(source);
        }

        @Override
        public PolicySchedule[] newArray(int size) {
            return new PolicySchedule[size];
        }
    };

    private static final HashMap<String, Integer> keyIds = new HashMap<>();

    static {
        keyIds.put("PolicyId", 1);
        keyIds.put("CategoryCode", 2);
        keyIds.put("StartDate", 3);
        keyIds.put("EndDate", 4);
        keyIds.put("VehicleCategoryFlag", 5);
        keyIds.put("VehicleTypeFlag", 6);
        keyIds.put("FuelTypeFlag", 7);
        keyIds.put("AddonMileageRatesFlag", 8);
        keyIds.put("PassengerRatesFlag", 9);
    }

    private long policyId;
    private String categoryCode;
    private Date startDate;
    private Date endDate;
    private boolean vehicleCategoryFlag;
    private boolean vehicleTypeFlag;
    private boolean fuelTypeFlag;
    private boolean addonMileageRatesFlag;
    private boolean passengerRatesFlag;
    /**
     * Raw list of PolicyOption objects. It stays null until the first option is attached or
     * putChildren assigns a list.
     */
    private ArrayList options;


    public PolicySchedule(String key) {
        super(key);
    }

    /**
     * Creates the list on the first add.
     */
    private void addOption(PolicyOption p) {
        if (options == null)
            options = new ArrayList();
        options.add(p);
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setFuelTypeFlag(boolean fuelTypeFlag) {
        this.fuelTypeFlag = fuelTypeFlag;
    }

    public void setPassengerRatesFlag(boolean passengerRatesFlag) {
        this.passengerRatesFlag = passengerRatesFlag;
    }

    /**
     * Also sets the owner id to the decimal text of the id, so a PolicyId attribute updates both.
     */
    public void setPolicyId(long policyId) {
        this.policyId = policyId;
        setOwnerId(String.valueOf(policyId));
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setVehicleCategoryFlag(boolean vehicleCategoryFlag) {
        this.vehicleCategoryFlag = vehicleCategoryFlag;
    }

    public void setVehicleTypeFlag(boolean vehicleTypeFlag) {
        this.vehicleTypeFlag = vehicleTypeFlag;
    }

    @Override
    public void putChild(String rel, DataObject child) {
        // Routed through attachChildItem, which keeps only PolicyScheduleOption children.
        attachChildItem(rel, child);
    }

    @Override
    public void putChildren(String rel, ArrayList<DataObject> children) {
        // Replaces the whole list with the given one, whatever rel is. Options added before are
        // dropped, and later adds go into the caller's list object.
        options = children;
    }

    @Override
    public Object getAttribute(String key) {
        Integer i = keyIds.get(key);
        switch (i == null? -1 : i) {
            case 1:
                return String.valueOf(policyId);
            case 2:
                return categoryCode;
            case 3:
                return ExpenseUtils.formatDate(startDate, "yyyy-MM-dd");
            case 4:
                return ExpenseUtils.formatDate(endDate, "yyyy-MM-dd");
            case 5:
                return String.valueOf(vehicleCategoryFlag);
            case 6:
                return String.valueOf(vehicleTypeFlag);
            case 7:
                return String.valueOf(fuelTypeFlag);
            case 8:
                return String.valueOf(addonMileageRatesFlag);
            case 9:
                return String.valueOf(passengerRatesFlag);
            default:
                return null;
        }
    }

    @Override
    public void putAttribute(String key, Object s) {
        Integer i = keyIds.get(key);
        // A null s is accepted and handled the same as EXMNULL.
        String v = s == null ? null : (String) s;
        if ("EXMNULL".equals(v)) // marker for a null value
            v = null;
        switch (i == null ? -1 : i) {
            case 1:
                setPolicyId(v == null ||  "null".equals(v) ? 0 : Long.valueOf(v));
                break;
            case 2:
                setCategoryCode(v);
                break;
            case 3:
                setStartDate(ExpenseUtils.parseDate(v, "yyyy-MM-dd"));
                break;
            case 4:
                setEndDate(ExpenseUtils.parseDate(v, "yyyy-MM-dd"));
                break;
            case 5:
                // Flags are read with ExpenseUtils.parseYesNo, while getAttribute writes them back
                // through String.valueOf as true or false.
                setVehicleCategoryFlag(ExpenseUtils.parseYesNo(v));
                break;
            case 6:
                setVehicleTypeFlag(ExpenseUtils.parseYesNo(v));
                break;
            case 7:
                setFuelTypeFlag(ExpenseUtils.parseYesNo(v));
                break;
            case 8:
                setAddonMileageRatesFlag(ExpenseUtils.parseYesNo(v));
                break;
            case 9:
                setPassengerRatesFlag(ExpenseUtils.parseYesNo(v));
                break;
        }
    }

    @Override
    public Set<String> getKeys() {
        return keyIds.keySet();
    }

    @Override
    public ArrayList<String> getChildNames() {
        ArrayList<String> names = new ArrayList<>();
        names.add("PolicyScheduleOption");
        return names;
    }

    public void attachChildItem(String masterObj, Object item) {
        // Any other relation name is ignored. A matching item that is not a PolicyOption throws
        // ClassCastException.
        if ("PolicyScheduleOption".equals(masterObj))
            addOption((PolicyOption) item);
    }

    public PolicySchedule(Parcel in) {
        readFromParcel(in);
    }

    public boolean getAddonMileageRatesFlag() {
        return addonMileageRatesFlag;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean getFuelTypeFlag() {
        return fuelTypeFlag;
    }

    public boolean getPassengerRatesFlag() {
        return passengerRatesFlag;
    }

    public long getPolicyId() {
        return policyId;
    }

    public ArrayList getOptions() {
        return options;
    }

    public Date getStartDate() {
        return startDate;
    }

    public boolean getVehicleCategoryFlag() {
        return vehicleCategoryFlag;
    }

    public boolean getVehicleTypeFlag() {
        return vehicleTypeFlag;
    }

    /**
     * Reads fields in the order writeToParcel writes them, one byte per flag, and a stored 0 date
     * means null. options are not part of the parcel, so a schedule read here has none.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.policyId = in.readLong();
        this.categoryCode = in.readString();
        Long date = in.readLong();
        this.startDate = date != 0 ? new Date(date) : null;
        date = in.readLong();
        this.endDate = date != 0 ? new Date(date) : null;
        this.vehicleCategoryFlag = in.readByte() != 0;
        this.vehicleTypeFlag = in.readByte() != 0;
        this.fuelTypeFlag = in.readByte() != 0;
        this.addonMileageRatesFlag = in.readByte() != 0;
        this.passengerRatesFlag = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(policyId);
        dest.writeString(categoryCode);
        dest.writeLong(startDate != null ? startDate.getTime() : 0);
        dest.writeLong(endDate != null ? endDate.getTime() : 0);
        dest.writeByte((byte) (vehicleCategoryFlag ? 1 : 0));
        dest.writeByte((byte) (vehicleTypeFlag ? 1 : 0));
        dest.writeByte((byte) (fuelTypeFlag ? 1 : 0));
        dest.writeByte((byte) (addonMileageRatesFlag ? 1 : 0));
        dest.writeByte((byte) (passengerRatesFlag ? 1 : 0));
    }

    /**
     * False for a null date or a null start date. Otherwise the schedule is active from start to
     * end inclusive, and a null end is open: with start 1000 and end 5000, times 1000 and 5000 are
     * active and 999 is not.
     */
    public boolean isActiveOn(Date d) {
        return d != null && getStartDate() != null && d.compareTo(getStartDate()) >= 0 && (getEndDate() == null || (d.compareTo(getEndDate()) <= 0));
    }

    public void setAddonMileageRatesFlag(boolean addonMileageRatesFlag) {
        this.addonMileageRatesFlag = addonMileageRatesFlag;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }


}
