/*
 * Holds one project task and moves it between JSON, Parcel and string-keyed attribute forms.
 * parseTasksPair splits a payload into two JSON documents, and parseTasks turns each document's
 * items array into tasks stamped with the given project id. getAttribute and putAttribute
 * translate attribute names through the static fieldIds map into numbered switch cases. Dates are
 * carried as yyyy-MM-dd strings in both the attribute and the Parcel form. readFromParcel reads
 * the fields in the exact order writeToParcel writes them.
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

public class ProjectTask extends DataObject {

	private Date   endDate;
	private long   projectId;
	private Date   startDate;
	private long   taskId;
	private String taskName;
	private String taskNumber;

	/**
	 * Shared by all instances: maps each attribute name to the case number that getAttribute and
	 * putAttribute switch on.
	 */
	private static HashMap<String, Integer> fieldIds;
	
	static {
		
		fieldIds = new HashMap<>();
		
		fieldIds.put("TaskId",      1);
		fieldIds.put("TaskName",    2);
		fieldIds.put("TaskNumber",  3);
		fieldIds.put("ProjectId",   4);
		fieldIds.put("StartDate",   5);
		fieldIds.put("EndDate",     6);
	}

	// Basic constructor
	public ProjectTask() {}
	
	// Parcelable constructor
	public ProjectTask(Parcel in) 
	{
		readFromParcel(in);
	}
	
	// DataObject constructor
	public ProjectTask(String stringStart) {
		
		super(stringStart);
	}

	/**
	 * Fills only the id, name, number and start date from the JSON object. projectId stays 0 until
	 * parseTasks sets it, and endDate stays null.
	 */
	public ProjectTask(JSONObject json) throws JSONException {

		if (json == null) return;
		
		// Id becomes taskId, Description becomes taskName, and Value becomes taskNumber. A missing
		// key gives 0 or an empty string.
		this.taskId 	 =       json.optLong("Id",          0);
		this.taskName    =     json.optString("Description", "");
		this.taskNumber  =     json.optString("Value",       ""); 
		String strStart  =     json.optString("StartDateActive", "");
		// A missing start date falls back to 1950-01-01, so startDate is only null if
		// ExpenseUtils.parseDate returns null.
		if (strStart.isEmpty())
			strStart = "1950-01-01";
		this.startDate   = ExpenseUtils.parseDate(strStart, "yyyy-MM-dd"); 
	}

	/**
	 * Without the delimiter, split yields one element and only the first part's tasks are
	 * returned.
	 */
	public static ArrayList<ProjectTask> parseTasksPair(String contents, long projectId) {
	
		ArrayList<ProjectTask> tasksPair = new ArrayList<ProjectTask>();
		// Any exception, including a null contents string, is caught here, and the tasks added so
		// far are returned.
		try {
			// Contents is really two concatenated strings with a delimiter between them
			String sContents[] = contents.split("EXM_PIPELINE_DELIMITER");
			ArrayList<ProjectTask> firstTasks  = parseTasks(sContents[0], projectId);
			// Any parts after the second are ignored.
			ArrayList<ProjectTask> secondTasks = (sContents.length > 1) ? parseTasks(sContents[1], projectId) : new ArrayList<ProjectTask>();
			tasksPair.addAll(firstTasks);
			tasksPair.addAll(secondTasks);
		}
		catch (Exception e) {
			
			e.printStackTrace();
		}
		return tasksPair;
	}

	/**
	 * Returns an empty list for null or empty contents. On a JSON error, tasks parsed before the
	 * failing item are kept and returned.
	 */
	public static ArrayList<ProjectTask> parseTasks(String contents, long projectId) {

		ArrayList<ProjectTask> tasks = new ArrayList<ProjectTask>();
		
		if (contents != null && !contents.isEmpty()) {
			
			try {
				JSONObject  jObject     = new JSONObject(contents);
				JSONArray   jArray      = jObject.getJSONArray("items");
				
				for (int i = 0; i < jArray.length(); i++) {
				
					JSONObject  jTask = jArray.getJSONObject(i);
					ProjectTask task  = new ProjectTask(jTask);
					task.projectId 	  = projectId;
					tasks.add(task);
				}
			} 
			catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		return tasks;
	}

	@Override
	public void putChild(String contents, DataObject listItem) {

	}

	@Override
	public void putChildren(String contents, ArrayList<DataObject> listItems) {

	}

	/**
	 * An unknown key maps to -1 and yields null. Ids come back as decimal strings and dates as
	 * yyyy-MM-dd text.
	 */
	@Override
	public Object getAttribute(String key) {

		Object result = null;

		Integer fieldIdRef = fieldIds.get(key);
		int fieldId = (fieldIdRef == null) ? -1 : fieldIdRef;

		switch(fieldId) {
		
			case 1:
				result         = String.valueOf(this.taskId);
				break;
				
			case 2:
				result         = this.taskName;
				break;
				
			case 3:
				result         = this.taskNumber;
				break;
				
			case 4:
				result         = String.valueOf(this.projectId);
				break;
				
			case 5:
				result         = ExpenseUtils.formatDate(this.startDate, "yyyy-MM-dd");
				break;
				
			case 6:
				result         = ExpenseUtils.formatDate(this.endDate,   "yyyy-MM-dd");
				break;
				
			default:
		}
		
		return result;
	}

	public Date getEndDate() {
		return endDate;
	}

	public long getProjectId() {
		return this.projectId;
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

	public String getTaskNumber() {
		return taskNumber;
	}

	@Override
	public Set<String> getKeys() {

		return fieldIds.keySet();
	}

	//** Parcelable section
	public static final Parcelable.Creator<ProjectTask> CREATOR
    	= new Parcelable.Creator<ProjectTask>() {
		
			@Override
			public ProjectTask createFromParcel(Parcel in) {
				return new ProjectTask(in);
			}
		
			@Override
			public ProjectTask[] newArray(int size) {
				return new ProjectTask[size];
			}
    };

	/**
	 * Field order must match writeToParcel exactly: two ids and two strings, then the start and
	 * end dates as yyyy-MM-dd strings.
	 */
	@Override
	public void readFromParcel(Parcel in) {

		taskId 	   = in.readLong();
		taskName   = in.readString();
		taskNumber = in.readString();
		projectId  = in.readLong();
		startDate   = ExpenseUtils.parseDate(in.readString(), "yyyy-MM-dd");
		endDate     = ExpenseUtils.parseDate(in.readString(), "yyyy-MM-dd");
	}

	@Override
	public void putAttribute(String key, Object value) {

		// An unknown key falls to the default case and changes nothing.
		Integer fieldIdRef = fieldIds.get(key);
		int fieldId = (fieldIdRef == null) ? -1 : fieldIdRef;
		
		// value must be a String, since it is cast before the switch.
		String valueString = (String)value;
		if (valueString.equals("EXMNULL")) {
		
			valueString = null;
		}
			
		switch (fieldId) {
     	
			case 1:
				// Both the EXMNULL marker and the literal text "null" reset the id to 0. Any other
				// non-numeric text makes Long.valueOf throw NumberFormatException.
				if (valueString == null || "null".equals(valueString)) 
					setTaskId(0);
				else
					setTaskId(Long.valueOf(valueString));
				break;

     		case 2:
     			setTaskName(valueString);
			break;
			
     		case 3:
     			setTaskNumber(valueString);
			break;
			
     		case 4:
     			if (valueString == null || "null".equals(valueString)) 
					setProjectId(0);
				else 
					setProjectId(Long.valueOf(valueString));
    		break;
			
     		case 5:
     			// The dates test the raw value against EXMNULL rather than valueString; either way
     			// EXMNULL clears the date.
     			this.startDate = ("EXMNULL".equals(value)) ? null : ExpenseUtils.parseDate(value.toString(), "yyyy-MM-dd");
			break;

     		case 6:
     			this.endDate = ("EXMNULL".equals(value)) ? null : ExpenseUtils.parseDate(value.toString(), "yyyy-MM-dd");
    		break;

     		default:
     	}
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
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

	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		out.writeLong(this.taskId);
		out.writeString(this.taskName);
		out.writeString(this.taskNumber);
		out.writeLong(this.projectId);
		out.writeString(ExpenseUtils.formatDate(this.startDate, "yyyy-MM-dd"));
		out.writeString(ExpenseUtils.formatDate(this.endDate,   "yyyy-MM-dd"));
	}
}
