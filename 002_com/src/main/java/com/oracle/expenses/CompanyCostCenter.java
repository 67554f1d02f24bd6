/*
 * Holds a company id, a cost center id and a new-item flag as one record that can be filled and
 * read by attribute name and sent between Android components as a Parcel. The static keyIndex
 * turns each attribute name into the case number that both getAttribute and putAttribute switch
 * on, so the map and both switches must stay in step. Only the two ids travel through the Parcel,
 * written and read in the same order.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

//entity class for CompanyCostCenter
public class CompanyCostCenter extends DataObject {
    public static final Parcelable.Creator<CompanyCostCenter> CREATOR = new Parcelable.Creator<CompanyCostCenter>() {
        @Override
        public CompanyCostCenter createFromParcel(Parcel in) {
            return new CompanyCostCenter(in);
        }

        @Override
        public CompanyCostCenter[] newArray(int size) {
            return new CompanyCostCenter[size];
        }
    };
    /**
     * Maps attribute names to the case numbers 1 to 3; getKeys returns its key set directly.
     */
    private static final HashMap<String, Integer> keyIndex = new HashMap<String, Integer>();

    static {
        //TODO: update the index if the sequence of attributes is changed
        keyIndex.put("CompanyId", 1);
        keyIndex.put("CostCenterId", 2);
        keyIndex.put("IsNew", 3);
    }

    private String companyId;
    private String costCenterId;
    private boolean isNew;

    public CompanyCostCenter() {
    }

    public CompanyCostCenter(String name) {
        super(name);
    }

    public CompanyCostCenter(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The copy is named "CompanyCostCenters" and takes only the two ids, so its isNew stays false.
     */
    public static CompanyCostCenter copy(CompanyCostCenter source) {
        CompanyCostCenter copy = new CompanyCostCenter("CompanyCostCenters");
        copy.companyId = source.companyId;
        copy.costCenterId = source.costCenterId;
        return copy;
    }

    @Override
    public void putChild(String name, DataObject item) {
        //Sub-children are not supported for this item
    }

    @Override
    public void putChildren(String name, ArrayList<DataObject> items) {
        //Sub-children are not supported for this item
    }

    @Override
    public Object getAttribute(String attrName) {
        // An unknown name becomes -1, which falls to the default branch and returns null.
        Integer keyEnum = keyIndex.get(attrName);
        if (keyEnum == null) keyEnum = -1;

        Object value = null;
        switch (keyEnum) {
            case 1:
                value = getCompanyId();
                break;
            case 2:
                value = getCostCenterId();
                break;
            case 3:
                // The flag comes back as the text "true" or "false", not as a Boolean.
                value = String.valueOf(isNew);
                break;
            default:
                break;
        }
        return value;
    }

    @Override
    public Set<String> getKeys() {
        return keyIndex.keySet();
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Reads in the order writeToParcel writes, company id then cost center id; isNew is not
        // carried by the Parcel.
        setCompanyId(in.readString());
        setCostCenterId(in.readString());
    }

    @Override
    public void putAttribute(String attrName, Object value) {
        Integer keyEnum = keyIndex.get(attrName);
        if (keyEnum == null) keyEnum = -1;

        // value must be a non-null String, since it is cast and then used as the receiver of
        // equals.
        String attrVal = (String) value;
        //"EXMNULL" stands for a null value
        if (attrVal.equals("EXMNULL")) attrVal = null;

        switch (keyEnum) {
            case 1:
                // A null (from "EXMNULL") or the literal text "null" leaves the current id
                // unchanged rather than clearing it.
                if (attrVal != null && !"null".equals(attrVal))
                    setCompanyId(attrVal);
                break;
            case 2:
                if (attrVal != null && !"null".equals(attrVal))
                    setCostCenterId(attrVal);
                break;
            case 3:
                // Only the exact text "true" sets the flag; null, "TRUE" or any other text clears
                // it.
                setNew(attrVal);
                break;
            default:
                break;
        }
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCostCenterId() {
        return costCenterId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCostCenterId(String costCenterId) {
        this.costCenterId = costCenterId;
    }

    public void setNew(String isNew) {
        this.isNew = "true".equals(isNew);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.companyId);
        parcel.writeString(this.costCenterId);
    }
}
