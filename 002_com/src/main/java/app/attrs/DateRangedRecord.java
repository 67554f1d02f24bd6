package app.attrs;

import com.oracle.expenses.DataObject;

import java.util.Date;

/**
 * Field names do not match accessor names. Each getter reads the field its setter writes:
 * setEndDate and getEndDate both use type, and setStatus and getStatus both use location.
 */
public abstract class DateRangedRecord extends DataObject {
    private Date startDate;
    private Date type;
    private String name2;
    private String code2;
    private String status;
    private String label;
    private String location;
    private String endDate;
    public DateRangedRecord() { }

    /**
     * Create a DataObject 
     *
     * @param id the ID of the DataObject 
     */
    public DateRangedRecord(String id) {
        super(id);
    }

    public void setName2(String name2Para) {
        this.name2 = name2Para;
        // The owner id follows name2, and null becomes the text "null".
        this.setOwnerId(String.valueOf(name2Para));
    }
    public void setStartDate(Date startDatePara) { this.startDate = startDatePara; }
    public void setLabel(String labelPara) { this.label = labelPara; }
    public String getStatus() { return location; }
    public Date getEndDate() { return type; }
    public String getCode() { return status; }
    public String getLocation() { return endDate; }
    public String getType() { return code2; }
    public String getName2() { return name2; }
    public Date getStartDate() { return startDate; }
    public String getLabel() { return label; }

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
    public void setStatus(String statusPara) {
        this.location = statusPara;
    }
    public void setEndDate(Date startDatePara) { this.type = startDatePara; }
    public void setCode(String codePara) {
        this.status = codePara;
    }
    public void setLocation(String endDatePara) { this.endDate = endDatePara; }
    public void setType(String endDatePara) { this.code2 = endDatePara; }
}
