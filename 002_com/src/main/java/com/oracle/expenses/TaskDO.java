/*
 * Holds one task record: ids, name, number, start and end dates. Other code reads and writes it by
 * string attribute name, and Android can pass it through a Parcel. A static name-to-tag map drives
 * the switches in getAttribute and setAttribute. Dates move as yyyy-MM-dd strings through Utils,
 * both in attribute access and in parceling. The Parcel constructor and writeToParcel must keep
 * the same field order. The three child and object adders do nothing.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class TaskDO extends  DataObject{

    private long taskId;
    private long projectId;
    private String taskName;
    private String taskNumber;

    private Date startDate;
    private Date endDate;

    /**
     * Shared by every instance. A name added here also needs a case in both switches, because
     * getAttributes publishes these keys.
     */
    private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();

    static
    {
        attributes.put("TaskId", 1);
        attributes.put("TaskName", 2);
        attributes.put("TaskNumber", 3);
        attributes.put("ProjectId", 4);
        attributes.put("StartDate", 5);
        attributes.put("EndDate", 6);

    }
    public TaskDO(String refName)
    {
        super(refName);
    }

    /**
     * Leaves both ids at 0 and the strings and dates null.
     */
    public TaskDO(){}

    /**
     * Has an empty body; a task keeps no nested objects, and addChildList and addObject likewise
     * discard their input.
     */
    @Override
    public void addChild(String key, DataObject dataObject)
    {

    }

    @Override
    public void addChildList(String key, ArrayList<DataObject> dataObjectList)
    {

    }

    @Override
    public void addObject(String key, Object dataObject)
    {

    }
    @Override
    public Object getAttribute(String name)
    {
        Integer tagVal = attributes.get(name);
        // An unknown name maps to -1, which matches no case, so getAttribute returns null; for
        // example, "Foo" gives null.
        int tag = (tagVal == null) ? -1 : tagVal;
        String returnVal = null;
        switch (tag)
        {
            case 1:
                // Ids come back as text; for example, taskId 42 gives "42", and an unset id gives
                // "0".
                returnVal = String.valueOf(taskId);
                break;
            case 2:
                returnVal = taskName;
                break;
            case 3:
                returnVal = taskNumber;
                break;
            case 4:
                returnVal = String.valueOf(projectId);
                break;
            case 5:
                returnVal = Utils.getStringFromDate(startDate, "yyyy-MM-dd");
                break;
            case 6:
                returnVal = Utils.getStringFromDate(endDate, "yyyy-MM-dd");
                break;
        }
        return returnVal;
    }

    @Override
    public void setAttribute(String name, Object value)
    {
        Integer tagVal = attributes.get(name);
        int tag = (tagVal == null) ? -1 : tagVal;
        // Callers must pass a non-null String. The cast and the equals call below both rely on it.
        String valueStr = (String)value;
        // The "EXMNULL" marker becomes a real null before the switch runs.
        valueStr = (valueStr.equals("EXMNULL")) ? null : valueStr;

        switch (tag)
        {
            case 1:
                // A null and the literal text "null" both reset the id to 0. Other text is parsed,
                // so "17" becomes 17, and non-numeric text throws NumberFormatException.
                if (valueStr == null || "null".equals(valueStr)){
                    setTaskId((long) 0);
                }else{
                    setTaskId(Long.valueOf(valueStr));
                }

                break;
            case 2:
                setTaskName(valueStr);
                break;
            case 3:
                setTaskNumber(valueStr);
                break;
            case 4:
                if (valueStr == null || "null".equals(valueStr)){
                    setProjectId((long) 0);
                }else{
                    setProjectId(Long.valueOf(valueStr));
                }
                break;
            case 5:
                // This checks the raw value for the marker rather than valueStr. Any other text is
                // parsed with the yyyy-MM-dd pattern.
                if (!"EXMNULL".equals(value)){
                    setStartDate(Utils.getDateFromString(value.toString(), "yyyy-MM-dd"));
                }else{
                    setStartDate(null);
                }
                break;
            case 6:
                if (!"EXMNULL".equals(value)){
                    setEndDate(Utils.getDateFromString(value.toString(), "yyyy-MM-dd"));
                }else{
                    setEndDate(null);
                }
                break;
        }
    }

    @Override
    public Set<String> getAttributes()
    {
        // A HashMap key set is a view of the shared static map, not a copy.
        return attributes.keySet();
    }

    public long getTaskId()
    {
        return taskId;
    }

    public void setTaskId(long taskId)
    {
        this.taskId = taskId;
    }

    public long getProjectId()
    {
        return projectId;
    }

    public void setProjectId(long projectId)
    {
        this.projectId = projectId;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public void setTaskName(String taskName)
    {
        this.taskName = taskName;
    }

    public String getTaskNumber()
    {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber)
    {
        this.taskNumber = taskNumber;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }

    /**
     * Parcelable needs this to rebuild instances, and it does so through the Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<TaskDO> CREATOR = new Parcelable.Creator<TaskDO>() {
        @Override
        public TaskDO createFromParcel(Parcel source) {
            return new TaskDO(source);
        }

        @Override
        public TaskDO[] newArray(int size) {
            return new TaskDO[size];
        }
    };

    public TaskDO(Parcel in){
        this.readFromParcel(in);
    }

    @Override
    public void readFromParcel(Parcel in){
        // Reads in the order writeToParcel writes: taskId, taskName, taskNumber, projectId, start,
        // end. Changing one side alone misaligns every later field.
        taskId = in.readLong();
        taskName = in.readString();
        taskNumber = in.readString();
        projectId = in.readLong();
        String stDate = in.readString();
        String enDate = in.readString();
        startDate = Utils.getDateFromString(stDate, "yyyy-MM-dd");
        endDate = Utils.getDateFromString(enDate, "yyyy-MM-dd");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeLong(taskId);
        dest.writeString(taskName);
        dest.writeString(taskNumber);
        dest.writeLong(projectId);
        // Dates go out as yyyy-MM-dd strings, and readFromParcel parses them back with the same
        // pattern.
        String stDate = Utils.getStringFromDate(startDate, "yyyy-MM-dd");
        String enDate = Utils.getStringFromDate(endDate, "yyyy-MM-dd");
        dest.writeString(stDate);
        dest.writeString(enDate);

    }

}
