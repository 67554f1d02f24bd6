package app.attrs;

import com.oracle.expenses.DataObject;

import java.util.Date;

public abstract class DateRangedRecord extends DataObject {
    private Date startDate;
    private Date endDate;
    private String policyLineId;
    private String policyId;
    private String code;
    private String status;
    private String currencyCode;
    private String location;
    public DateRangedRecord() { }

    /**
     * Create a DataObject 
     *
     * @param id the ID of the DataObject 
     */
    public DateRangedRecord(String id) {
        super(id);
    }

    public void setPolicyLineId(String policyLineIdPara) {
        this.policyLineId = policyLineIdPara;
        // The owner id follows the policy line id, and null becomes the text "null".
        this.setOwnerId(String.valueOf(policyLineIdPara));
    }
    public void setStartDate(Date startDatePara) { this.startDate = startDatePara; }
    public void setStatus(String statusPara) { this.status = statusPara; }
    public String getCurrencyCode() { return currencyCode; }
    public Date getEndDate() { return endDate; }
    public String getCode() { return code; }
    public String getLocation() { return location; }
    public String getPolicyId() { return policyId; }
    public String getPolicyLineId() { return policyLineId; }
    public Date getStartDate() { return startDate; }
    public String getStatus() { return status; }

    /**
     * Checks whether the given date falls within the active range
     * Active if: startDate <= dateToCheck <= endDate
     */
    public boolean isActiveOn(Date dateToCheck) {
        // A null date is never active.
        if (dateToCheck == null) return false;

        // Default startDate to dateToCheck if null
        Date start = (getStartDate() == null) ? dateToCheck : getStartDate();

        // Default endDate to dateToCheck if null (open-ended range)
        Date end = (getEndDate() == null) ? dateToCheck : getEndDate();

        // Both ends are inclusive, so a date equal to the start or end to the millisecond counts
        // as active. A null bound is replaced by the checked date, so that side always passes.
        boolean afterStart = start.before(dateToCheck) || start.equals(dateToCheck);
        boolean beforeEnd  = end.after(dateToCheck)   || end.equals(dateToCheck);

        return afterStart && beforeEnd;
    }
    public void setCurrencyCode(String currencyCodePara) {
        this.currencyCode = currencyCodePara;
    }
    public void setEndDate(Date endDatePara) { this.endDate = endDatePara; }
    public void setCode(String codePara) {
        this.code = codePara;
    }
    public void setLocation(String locationPara) { this.location = locationPara; }
    public void setPolicyId(String policyIdPara) { this.policyId = policyIdPara; }
}
