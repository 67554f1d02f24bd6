/*
 * Models an expenditure organization as a DataObject that can be built from a JSON list item, from
 * name/value attributes through putAttribute, or from a Parcel. parseList feeds each item of the
 * items array to the JSON constructor. getAttribute and putAttribute share the static keyIds
 * table, which turns each attribute name into a switch case. writeToParcel and readFromParcel must
 * handle the fields in the same order. findActive looks up the profile's organization through
 * ExpenseRepository and keeps it only when its date range covers the expense date.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.expense.db.DbWorker;
import app.utils.StringChecks;

public class ExpenditureOrg extends DataObject {
    public static final Parcelable.Creator<ExpenditureOrg> CREATOR = new Parcelable.Creator<ExpenditureOrg>() {
        @Override
        public ExpenditureOrg createFromParcel(Parcel source) {
            return new ExpenditureOrg(source);
        }

        @Override
        public ExpenditureOrg[] newArray(int size) {
            return new ExpenditureOrg[size];
        }
    };
    /**
     * Maps each attribute name to its case in getAttribute and putAttribute, so a new attribute
     * needs an entry here and a case in both methods; getKeys exposes the same names.
     */
    private static final HashMap<String, Integer> keyIds = new HashMap<>();

    static {
        keyIds.put("ExpenditureOrgId", 1);
        keyIds.put("BusinessUnitId", 2);
        keyIds.put("Name", 3);
        keyIds.put("StartDate", 4);
        keyIds.put("EndDate", 5);
        keyIds.put("Status", 6);
        keyIds.put("ProjectOrganizationType", 7);
        keyIds.put("lastUsedDate", 8);
    }

    private long expenditureOrgId;
    private long businessUnitId;
    private String name;
    private Date startDate;
    private Date endDate;
    private boolean status;
    private String projectOrganizationType;
    private Date lastUsedDate;

    public ExpenditureOrg() {
    }

    public ExpenditureOrg(String id) {
        super(id);
    }

    /**
     * Value and Id are required, and a missing one throws JSONException. orgId must be numeric, or
     * Long.parseLong throws NumberFormatException. A blank or missing StartDateActive or
     * EndDateActive is replaced by a fixed far-past or far-future date, so the range stays open.
     * Status is true only when EnabledFlag is exactly Y.
     */
    public ExpenditureOrg(JSONObject j, String orgId) throws JSONException {
        setExpenditureOrgName(j.getString("Value"));
        setExpenditureOrgId(j.getLong("Id"));
        setBusinessUnitId(Long.parseLong(orgId));
        String startDate = j.optString("StartDateActive", "");
        startDate = StringChecks.isBlankOrNull(startDate)? "1950-01-01" : startDate;
        setStartDate(DbWorker.parseDate(startDate));
        String endDate = j.optString("EndDateActive", "");
        endDate = StringChecks.isBlankOrNull(endDate)? "4751-12-31" : endDate;
        setEndDate(DbWorker.parseDate(endDate));
        setStatus("Y".equals(j.optString("EnabledFlag", "")));
        setProjectOrganizationType("EXPENDITURES");
    }

    /**
     * Returns null for a null argument. Fields are assigned directly, so the copy shares the same
     * Date objects as orig.
     */
    public static ExpenditureOrg copy(ExpenditureOrg orig) {
        ExpenditureOrg o = null;
        if (orig != null) {
            o = new ExpenditureOrg("Projects");
            o.expenditureOrgId = orig.expenditureOrgId;
            o.businessUnitId = orig.businessUnitId;
            o.name = orig.name;
            o.startDate = orig.startDate;
            o.endDate = orig.endDate;
            o.status = orig.status;
            o.projectOrganizationType = orig.projectOrganizationType;
            o.lastUsedDate = orig.lastUsedDate;
        }
        return o;

    }

    /**
     * Reads the pattern that formatDateTime writes, in the default locale. On a parse failure it
     * prints the trace and returns null, so an unreadable lastUsedDate becomes null instead of an
     * error.
     */
    private Date parseDateTime(String d) {
        SimpleDateFormat df = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.getDefault());
        try {
            return df.parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when profile is null, when the repository finds no organization for the
     * profile's org id, or when the expense date lies outside the range. Both bounds are inclusive
     * to the millisecond, and a null bound is open: with start 1000 and end 5000, expense times
     * 1000 through 5000 pass. Once an organization is found, expense and its date must be
     * non-null.
     */
    public static ExpenditureOrg findActive(ExpenseProfile profile, Expense expense) {
        if (profile == null)
            return null;
        ExpenditureOrg eo = ExpenseRepository.getInstance().findExpenditureOrgById(profile.getOrgId());
        return eo != null && (eo.getStartDate() == null || eo.getStartDate().getTime() <= expense.getExpenseDate().getTime())
                && (eo.getEndDate() == null || eo.getEndDate().getTime() >= expense.getExpenseDate().getTime()) ? eo : null;
    }

    private String formatDateTime(Date d) {
        SimpleDateFormat df = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.getDefault());
        return df.format(d);
    }

    /**
     * Matches by expenditureOrgId only and stops at the first hit. An empty list gives false, and
     * list must be non-null.
     */
    public static boolean containsOrg(ExpenditureOrg eorg, ArrayList<ExpenditureOrg> list) {
        boolean ret = false;

        for (ExpenditureOrg o : list) {
            if (o.getExpenditureOrgId() == eorg.getExpenditureOrgId()) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Null or empty text gives an empty list. The business unit id is read once and set on every
     * item. A JSONException is printed and ends the loop, so items parsed before the bad one are
     * still returned.
     */
    public static ArrayList<ExpenditureOrg> parseList(String text) {
        ArrayList<ExpenditureOrg> list = new ArrayList<>();
        if (text != null && !text.isEmpty()) {
            try {
                String orgId = ExpenseRepository.getBusinessUnitId();
                JSONObject jRoot = new JSONObject(text);
                JSONArray jArray = jRoot.getJSONArray("items");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject o = jArray.getJSONObject(i);
                    ExpenditureOrg eo = new ExpenditureOrg(o, orgId);
                    list.add(eo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setExpenditureOrgId(long expenditureOrgId) {
        this.expenditureOrgId = expenditureOrgId;
    }

    public void setLastUsedDate(Date lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }

    public void setExpenditureOrgName(String name) {
        this.name = name;
    }

    public void setBusinessUnitId(long businessUnitId) {
        this.businessUnitId = businessUnitId;
    }

    public void setProjectOrganizationType(String projectOrganizationType) {
        this.projectOrganizationType = projectOrganizationType;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStatus(boolean status) {
        this.status = status;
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
        // A key missing from keyIds becomes -1 and falls to default, which returns null.
        switch (i == null? -1 : i) {
            case 1:
                return String.valueOf(expenditureOrgId);
            case 2:
                return String.valueOf(businessUnitId);
            case 3:
                return name;
            case 4:
                return ExpenseUtils.formatDate(startDate, "yyyy-MM-dd");
            case 5:
                return ExpenseUtils.formatDate(endDate, "yyyy-MM-dd");
            case 6:
                return String.valueOf(status);
            case 7:
                return projectOrganizationType;
            case 8:
                // Uses the full date-time pattern so the time of day survives, and putAttribute
                // reads it back through parseDateTime.
                return lastUsedDate == null ? null : formatDateTime(lastUsedDate);
            default:
                return null;
        }
    }

    @Override
    public Set<String> getKeys() {
        // The set is a view of the shared static map, so removing from it would change the keys
        // for every instance.
        return keyIds.keySet();
    }

    public ExpenditureOrg(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in exactly the order writeToParcel writes, with status last; changing the order in
     * only one of the two methods shifts every later field. A stored 0 means a null date, so a
     * Date at the epoch itself also reads back as null.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.expenditureOrgId = in.readLong();
        this.businessUnitId = in.readLong();
        this.name = in.readString();
        Long date = in.readLong();
        this.startDate = date != 0 ? new Date(date) : null;
        date = in.readLong();
        this.endDate = date != 0 ? new Date(date) : null;
        this.projectOrganizationType = in.readString();
        date = in.readLong();
        this.lastUsedDate = date != 0 ? new Date(date) : null;
        this.status = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(expenditureOrgId);
        dest.writeLong(businessUnitId);
        dest.writeString(name);
        dest.writeLong(startDate != null ? startDate.getTime() : 0);
        dest.writeLong(endDate != null ? endDate.getTime() : 0);
        dest.writeString(projectOrganizationType);
        dest.writeLong(lastUsedDate != null ? lastUsedDate.getTime() : 0);
        dest.writeInt(status ? 1 : 0);
    }

    public Date getEndDate() {
        return endDate;
    }

    public long getExpenditureOrgId() {
        return expenditureOrgId;
    }

    public Date getLastUsedDate() {
        return lastUsedDate;
    }

    public String getExpenditureOrgName() {
        return name;
    }

    public long getBusinessUnitId() {
        return businessUnitId;
    }

    public String getProjectOrganizationType() {
        return projectOrganizationType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public boolean getStatus() {
        return status;
    }

    @Override
    public void putAttribute(String key, Object s) {
        Integer i = keyIds.get(key);
        // s must be a non-null String, because the cast and equals run before the key is checked.
        String v = (String) s;
        if (v.equals("EXMNULL")) // marker for a null value
            v = null;
        switch (i == null? -1 : i) {
            case 1:
                // Null or the text null gives 0; any other non-numeric text throws
                // NumberFormatException.
                setExpenditureOrgId(v == null ||  "null".equals(v) ? 0 : Long.valueOf(v));
                break;
            case 2:
                setBusinessUnitId(v == null ||  "null".equals(v) ? 0 : Long.valueOf(v));
                break;
            case 3:
                setExpenditureOrgName(v);
                break;
            case 4:
                setStartDate(ExpenseUtils.parseDate(v, "yyyy-MM-dd"));
                break;
            case 5:
                setEndDate(ExpenseUtils.parseDate(v, "yyyy-MM-dd"));
                break;
            case 6:
                // Boolean.parseBoolean accepts only true, in any letter case, so TRUE gives true
                // while Y gives false.
                setStatus(v == null ||  "null".equals(v) ? false : Boolean.parseBoolean(v));
                break;
            case 7:
                setProjectOrganizationType(v);
                break;
            case 8:
            setLastUsedDate(v == null ? null : parseDateTime(v));
                break;
        }

    }
}
