/*
 * Holds one project record, with task and award ids and names, active dates and an optional list
 * of tasks, and builds it from a JSON item of a server response, from attribute-by-attribute
 * writes through putAttribute, or from an Android Parcel. parseItems turns a JSON body with an
 * "items" array into projects through the JSONObject constructor, and parseDelimited runs
 * parseItems over both halves of a two-part response and joins the results. The static keyIndex
 * gives each attribute name a case number shared by getAttribute and putAttribute, and dates cross
 * attributes and parcels as yyyy-MM-dd text. The task list is filled through addTask or setTasks
 * and searched by findTask; it is neither parceled nor copied.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//entity class for Project
public class Project extends DataObject {
    public static final Parcelable.Creator<Project> CREATOR = new Parcelable.Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel in) {
            return new Project(in);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };
    /**
     * Maps the 13 attribute names to case numbers 1 to 13; getKeys returns its key set directly.
     */
    private static HashMap<String, Integer> keyIndex = new HashMap<String, Integer>();
    static {
        //TODO: update the index if the sequence of attributes is changed
        keyIndex.put("ProjectId", 1);
        keyIndex.put("ProjectName", 2);
        keyIndex.put("TaskId", 3);
        keyIndex.put("TaskName", 4);
        keyIndex.put("AwardId", 5);
        keyIndex.put("AwardName", 6);
        keyIndex.put("StartDate", 7);
        keyIndex.put("EndDate", 8);
        keyIndex.put("ProjectNumber", 9);
        keyIndex.put("ProjectDescription", 10);
        keyIndex.put("TaskNumber", 11);
        keyIndex.put("TaskStartDate", 12);
        keyIndex.put("TaskEndDate", 13);
    }
    private long projectId;
    private String projectName;
    private long taskId;
    private String taskName;
    private long awardId;
    private String awardName;
    private Date startDate;
    private Date endDate;
    private String projectNumber;
    private String projectDescription;
    private String taskNumber;
    private Date taskStartDate;
    private Date taskEndDate;

    /**
     * Not part of keyIndex, the Parcel, copy or toString; stays null until addTask or setTasks
     * runs.
     */
    private ArrayList<DataObject> tasks;

    public Project() {
    }

    public Project(String name) {
        super(name);
    }

    public Project(Parcel in) {
        readFromParcel(in);
    }

    public Project(JSONObject project) throws JSONException {
        // A null object leaves every field at its default, so ids are 0 and strings and dates
        // null.
        if (project == null) return;
        this.projectId = project.optLong("Id", 0);
        // Description fills both the name and the description, and Value fills the project number;
        // task, award and end date fields are not set from JSON.
        this.projectName = project.optString("Description", "");
        this.projectDescription = project.optString("Description", "");
        this.projectNumber = project.optString("Value", "");

        String startDate = project.optString("StartDateActive", "");
        // optString returns the given "" when the key is absent, so a missing and an empty
        // StartDateActive both get the fixed default date before parsing.
        if (startDate.isEmpty()) {
            startDate = "1950-01-01";
        }
        this.startDate = ExpenseUtils.parseDate(startDate, "yyyy-MM-dd");
    }

    /**
     * Parses a response holding two project lists separated by "EXM_PIPELINE_DELIMITER"
     * and returns the projects of both lists in one ArrayList.
     */
    public static ArrayList<Project> parseDelimited(String responseItem) {
        ArrayList<Project> projectArrayList = new ArrayList<>();
        try {
            // The marker is made only of letters and underscores, so split treats it as plain
            // text; parts after the second are ignored.
            String[] separatedJSONItems = responseItem.split("EXM_PIPELINE_DELIMITER");
            String allProjects = separatedJSONItems[0];
            // A response without the marker has one part, so this index throws; like a null
            // response it is caught below and the method returns an empty list, because nothing is
            // added until both halves are parsed.
            String filteredProjects = separatedJSONItems[1];

            ArrayList<Project> parsedAllProjects = parseItems(allProjects);
            ArrayList<Project> parsedFilteredProjects = parseItems(filteredProjects);

            projectArrayList.addAll(parsedAllProjects);
            // All projects come first, then the filtered ones; a project present in both lists
            // appears twice, since duplicates are not removed.
            projectArrayList.addAll(parsedFilteredProjects);

        } catch(Exception e){
            e.printStackTrace();
        }
        return projectArrayList;
    }

    public static ArrayList<Project> parseItems(String response) {
        ArrayList<Project> projectArrayList = new ArrayList<>();
        JSONObject json = null;
        // Null or empty text gives an empty list without touching the JSON parser.
        if(response==null||response.isEmpty()) return projectArrayList;
        try {
            json = new JSONObject(response);
            // The body must be an object holding an "items" array; otherwise getJSONArray throws
            // and the empty list is returned.
            JSONArray jsonArray = json.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i = i + 1) {
                JSONObject project = jsonArray.getJSONObject(i);
                // If item i fails to parse, the JSONException ends the loop and the items already
                // added are still returned; other exception types are not caught here.
                projectArrayList.add(new Project(project));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return projectArrayList;
    }

    public static Project copy(Project source) {
        // A null source gives null. The copy is named "Projects" and takes every field but the
        // task list; its Date fields refer to the same Date objects as the source, so a change
        // made to one of those objects shows in both.
        if (source == null) return null;
        Project copy = new Project("Projects");
        copy.projectId = source.projectId;
        copy.projectName = source.projectName;
        copy.taskId = source.taskId;
        copy.taskName = source.taskName;
        copy.awardId = source.awardId;
        copy.awardName = source.awardName;
        copy.startDate = source.startDate;
        copy.endDate = source.endDate;
        copy.projectNumber = source.projectNumber;
        copy.projectDescription = source.projectDescription;
        copy.taskNumber = source.taskNumber;
        copy.taskStartDate = source.taskStartDate;
        copy.taskEndDate = source.taskEndDate;
        return copy;
    }

    public void setAwardId(long awardId) {
        this.awardId = awardId;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public void setProjectDescription(String projectDescription) {
        this.projectDescription = projectDescription;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectNumber(String projectNumber) {
        this.projectNumber = projectNumber;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    /**
     * The given list itself is stored, so later addTask calls add to the caller's list.
     */
    public void setTasks(ArrayList<DataObject> tasks) {
        this.tasks = tasks;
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
        Integer keyEnum = keyIndex.get(attrName);
        if (keyEnum == null) keyEnum = -1;

        Object value = null;
        switch (keyEnum) {
            case 1:
                // Ids are returned as decimal text, e.g. 42 gives "42", and dates as yyyy-MM-dd
                // text through ExpenseUtils.formatDate.
                value = getProjectId() + "";
                break;
            case 2:
                value = getProjectName();
                break;
            case 3:
                value = getTaskId() + "";
                break;
            case 4:
                value = getTaskName();
                break;
            case 5:
                value = getAwardId() + "";
                break;
            case 6:
                value = getAwardName();
                break;
            case 7:
                value = ExpenseUtils.formatDate(this.startDate, "yyyy-MM-dd");
                break;
            case 8:
                value = ExpenseUtils.formatDate(this.endDate, "yyyy-MM-dd");
                break;
            case 9:
                value = getProjectNumber();
                break;
            case 10:
                value = getProjectDescription();
                break;
            case 11:
                value = taskNumber;
                break;
            case 12:
                value = ExpenseUtils.formatDate(this.taskStartDate, "yyyy-MM-dd");
                break;
            case 13:
                value = ExpenseUtils.formatDate(this.taskEndDate, "yyyy-MM-dd");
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
        // Reads the 13 values in exactly the order writeToParcel writes them; a change to either
        // method must be made in both, or every later field is read from the wrong slot.
        setProjectId(in.readLong());
        setProjectName(in.readString());
        setTaskId(in.readLong());
        setTaskName(in.readString());
        setAwardId(in.readLong());
        setAwardName(in.readString());
        // Dates arrive as yyyy-MM-dd text and are parsed back with the same pattern writeToParcel
        // formats with.
        this.startDate = ExpenseUtils.parseDate(in.readString(), "yyyy-MM-dd");
        this.endDate = ExpenseUtils.parseDate(in.readString(), "yyyy-MM-dd");
        setProjectNumber(in.readString());
        setProjectDescription(in.readString());
        setTaskNumber(in.readString());
        this.taskStartDate = ExpenseUtils.parseDate(in.readString(), "yyyy-MM-dd");
        this.taskEndDate = ExpenseUtils.parseDate(in.readString(), "yyyy-MM-dd");
    }

    @Override
    public void putAttribute(String attrName, Object value) {
        Integer keyEnum = keyIndex.get(attrName);
        if (keyEnum == null) keyEnum = -1;
        // value must be a non-null String, as it is cast and compared with equals before the
        // switch.
        String attrVal = (String) value;
        //"EXMNULL" stands for a null value
        if (attrVal.equals("EXMNULL")) attrVal = null;
        switch (keyEnum) {
            case 1:
                // A null (from "EXMNULL") or literal "null" id resets the field to 0; any other
                // text must be a decimal long, or Long.valueOf throws NumberFormatException.
                if (attrVal != null && !"null".equals(attrVal))
                    setProjectId(Long.valueOf(attrVal));
                else
                    setProjectId(0L);
                break;
            case 2:
                setProjectName(attrVal);
                break;
            case 3:
                if (attrVal != null && !"null".equals(attrVal))
                    setTaskId(Long.valueOf(attrVal));
                else
                    setTaskId(0L);
                break;
            case 4:
                setTaskName(attrVal);
                break;
            case 5:
                if (attrVal != null && !"null".equals(attrVal))
                    setAwardId(Long.valueOf(attrVal));
                else
                    setAwardId(0L);
                break;
            case 6:
                setAwardName(attrVal);
                break;
            case 7:
                // Date cases test the raw value for "EXMNULL" themselves, which clears the date;
                // any other value's text goes to ExpenseUtils.parseDate with the yyyy-MM-dd
                // pattern.
                if ("EXMNULL".equals(value))
                    this.startDate = null;
                else
                    this.startDate = ExpenseUtils.parseDate(value.toString(), "yyyy-MM-dd");
                break;
            case 8:
                if ("EXMNULL".equals(value))
                    this.endDate = null;
                else
                    this.endDate = ExpenseUtils.parseDate(value.toString(), "yyyy-MM-dd");
                break;
            case 9:
                setProjectNumber(attrVal);
                break;
            case 10:
                setProjectDescription(attrVal);
                break;
            case 11:
                setTaskNumber(attrVal);
                break;
            case 12:
                if ("EXMNULL".equals(value))
                    this.taskStartDate = null;
                else
                    this.taskStartDate = ExpenseUtils.parseDate(value.toString(), "yyyy-MM-dd");
                break;
            case 13:
                if ("EXMNULL".equals(value))
                    this.taskEndDate = null;
                else
                    this.taskEndDate = ExpenseUtils.parseDate(value.toString(), "yyyy-MM-dd");
                break;
            default:
                break;
        }
    }

    public void addTask(ProjectTask task) {
        // The list is created on the first call even when the task is then rejected.
        if (this.tasks == null) this.tasks = new ArrayList<DataObject>();
        // Only a non-null task whose project id equals this project's id is added; repeats are not
        // checked, so the same task can be added twice.
        if (task != null && task.getProjectId() == this.projectId) this.tasks.add(task);
    }

    public long getAwardId() {
        return awardId;
    }

    public String getAwardName() {
        return awardName;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public long getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectNumber() {
        return projectNumber;
    }

    public Date getStartDate() {
        return startDate;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public ArrayList<DataObject> getTasks() {
        return tasks;
    }

    @Override
    public String toString() {
        // Dates here use Date.toString rather than the yyyy-MM-dd text used by getAttribute and
        // the Parcel, and string fields are inserted without quotes.
        return "{" +
                "\"ProjectId\": " + projectId +
                ", \"ProjectName\": " + projectName +
                ", \"TaskId\": " + taskId +
                ", \"TaskName\": " + taskName +
                ", \"AwardId\": " + awardId +
                ", \"AwardName\": " + awardName +
                ", \"StartDate\": " + startDate +
                ", \"EndDate\": " + endDate +
                ", \"ProjectNumber\": " + projectNumber +
                ", \"ProjectDescription\": " + projectDescription +
                ", \"TaskNumber\": " + taskNumber +
                ", \"TaskStartDate\": " + taskStartDate +
                ", \"TaskEndDate\": " + taskEndDate +
                '}';
    }
    /**
     * Returns the first task in the list whose id matches, or null when the list is null or has no
     * match; every entry must be a ProjectTask, since each is cast.
     */
    public ProjectTask findTask(long taskId) {
        ProjectTask result = null;
        if (tasks == null) return null;
        for (DataObject item : tasks) {
            ProjectTask projTask = (ProjectTask) item;
            if (projTask.getTaskId() == taskId) {
                result = projTask;
                break;
            }
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the 13 values in the order readFromParcel reads them; the task list is not
        // written.
        parcel.writeLong(this.projectId);
        parcel.writeString(this.projectName);
        parcel.writeLong(this.taskId);
        parcel.writeString(this.taskName);
        parcel.writeLong(this.awardId);
        parcel.writeString(this.awardName);
        // Each date is turned into yyyy-MM-dd text through ExpenseUtils.formatDate, the pattern
        // readFromParcel parses with.
        parcel.writeString(ExpenseUtils.formatDate(this.startDate, "yyyy-MM-dd"));
        parcel.writeString(ExpenseUtils.formatDate(this.endDate, "yyyy-MM-dd"));
        parcel.writeString(this.projectNumber);
        parcel.writeString(this.projectDescription);
        parcel.writeString(this.taskNumber);
        parcel.writeString(ExpenseUtils.formatDate(this.taskStartDate, "yyyy-MM-dd"));
        parcel.writeString(ExpenseUtils.formatDate(this.taskEndDate, "yyyy-MM-dd"));
    }
}
