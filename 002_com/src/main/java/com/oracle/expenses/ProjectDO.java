/*
 * Holds one project together with its task and award: ids, names, numbers, a description, and
 * start and end dates for both the project and the task. As with the other data objects, a static
 * table maps attribute names to switch cases. getAttribute uses it to render each field as a
 * string, and setAttribute uses it to parse strings back into fields, with dates written as
 * yyyy-MM-dd through Utils. Parcel serialization writes and reads the thirteen fields in one fixed
 * order. copyTheDOObject makes a field-by-field copy, and toString renders a JSON-like summary.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class ProjectDO extends DataObject {
	
	/**
	 * Attribute name to switch case number, thirteen entries, shared by all instances.
	 */
	private static HashMap<String, Integer> attributes;
	public static final Parcelable.Creator<ProjectDO> CREATOR;
	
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
	
	static {
		attributes = new HashMap<String, Integer>();
		attributes.put("ProjectId", 1);
		attributes.put("ProjectName", 2);
		attributes.put("TaskId", 3);
		attributes.put("TaskName", 4);
		attributes.put("AwardId", 5);
		attributes.put("AwardName", 6);
		attributes.put("StartDate", 7);
		attributes.put("EndDate", 8);
		attributes.put("ProjectNumber", 9);
		attributes.put("ProjectDescription", 10);
		attributes.put("TaskNumber", 11);
		attributes.put("TaskStartDate", 12);
		attributes.put("TaskEndDate", 13);
		
	
		CREATOR = new Parcelable.Creator<ProjectDO>() {
	    	public ProjectDO createFromParcel(Parcel in){
				return new ProjectDO(in);
			}
			public ProjectDO[] newArray(int size){
				return new ProjectDO[size];
			}
		};
	}
	
	public ProjectDO(String name) {
		super(name);
	}
	
	public ProjectDO() {}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setAwardId(long awardId) {
		this.awardId = awardId;
	}

	public long getAwardId() {
		return awardId;
	}

	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}

	public String getAwardName() {
		return awardName;
	}

	/**
	 * Builds the object entirely from the parcel; no name is passed to the superclass here.
	 */
	public ProjectDO(Parcel in){
			readFromParcel(in);
		}
	/**
	 * Must read fields in exactly the order writeToParcel writes them; a new field has to be added
	 * at the same position in both methods, or every later value shifts.
	 */
	public void readFromParcel(Parcel in){
		
		projectId = in.readLong();
		projectName = in.readString();
		taskId = in.readLong();
		taskName = in.readString();
		awardId = in.readLong();
		awardName = in.readString();
		// Dates cross the parcel as yyyy-MM-dd strings, so only year, month and day are carried;
		// any time of day is not restored.
		startDate = Utils.getDateFromString(in.readString(), "yyyy-MM-dd");
		endDate = Utils.getDateFromString(in.readString(), "yyyy-MM-dd");
		projectNumber = in.readString();
		projectDescription = in.readString();
		taskNumber = in.readString();
		taskStartDate = Utils.getDateFromString(in.readString(), "yyyy-MM-dd");
		taskEndDate = Utils.getDateFromString(in.readString(), "yyyy-MM-dd");
		
	}
	
	public void writeToParcel(Parcel out, int flags){
			out.writeLong(projectId);
			out.writeString(projectName);
			out.writeLong(taskId);
			out.writeString(taskName);
			out.writeLong(awardId);
			out.writeString(awardName);	
			// Dates are formatted here and parsed back by readFromParcel with the same pattern, so
			// the two patterns must stay identical.
			out.writeString(Utils.getStringFromDate(startDate, "yyyy-MM-dd"));	
			out.writeString(Utils.getStringFromDate(endDate, "yyyy-MM-dd"));	
			out.writeString(projectNumber);	
			out.writeString(projectDescription);				
			out.writeString(taskNumber);
			out.writeString(Utils.getStringFromDate(taskStartDate, "yyyy-MM-dd"));
			out.writeString(Utils.getStringFromDate(taskEndDate, "yyyy-MM-dd"));
		}
	/**
	 * This method will make a copy of a ProjectDO object
	 * @param pdo the ProjectDO to copy
	 * @return a ProjectDO which is a copy of the pdo, or null if pdo is null
	 */
	public static ProjectDO copyTheDOObject(ProjectDO pdo){
			// A null input returns null before anything is allocated.
			if (pdo == null)
				return null;
			// The copy always gets the name "ProjectTaskAwards". Date fields are assigned by
			// reference, so the copy and the source share the same Date objects and mutating one
			// affects the other.
			ProjectDO toRet = new ProjectDO("ProjectTaskAwards");
			toRet.projectId = pdo.projectId;
			toRet.projectName = pdo.projectName;
			toRet.taskId = pdo.taskId;
			toRet.taskName = pdo.taskName;
			toRet.awardId = pdo.awardId;
			toRet.awardName = pdo.awardName;
			toRet.startDate = pdo.startDate;
			toRet.endDate = pdo.endDate;
			toRet.projectNumber = pdo.projectNumber;
			toRet.projectDescription = pdo.projectDescription;
			toRet.taskNumber = pdo.taskNumber;
			toRet.taskStartDate = pdo.taskStartDate;
			toRet.taskEndDate = pdo.taskEndDate;
			
			return toRet;
		}
	
	
	/**
	 * Ids come back as decimal strings, names and numbers as stored (possibly null), and dates as
	 * yyyy-MM-dd. An unknown name returns null, e.g. "AwardId" with awardId 7 gives "7".
	 */
	public Object getAttribute(String attributeName) {
		String retVal = null;
		Integer attrNumber = attributes.get(attributeName);
		int attrVal = (attrNumber == null) ? -1 : attrNumber.intValue();
		switch (attrVal) {
		case 1:
			retVal = String.valueOf(projectId);
			break;
			
		case 2:
			retVal = projectName;
			break;
			
		case 3:
			retVal = String.valueOf(taskId);
			break;
			
		case 4:
			retVal = taskName;
			break;
			
		case 5:
			retVal = String.valueOf(awardId);
			break;
			
		case 6:
			retVal = awardName;
			break;
			
		case 7:
			retVal = Utils.getStringFromDate(startDate, "yyyy-MM-dd");
			break;
			
		case 8:
			retVal = Utils.getStringFromDate(endDate, "yyyy-MM-dd");
			break;
			
		case 9:
			retVal = projectNumber;
			break;
			
		case 10:
			retVal = projectDescription;
			break;
			
		case 11: 
			retVal = taskNumber;
			break;
			
		case 12:
			retVal = Utils.getStringFromDate(taskStartDate, "yyyy-MM-dd");
			break;
			
		case 13:
			retVal = Utils.getStringFromDate(taskEndDate, "yyyy-MM-dd");
			break;
			
		}
		return retVal;
	}

	
	public void setAttribute(String attributeName, Object attributeValue) {
		Integer attrNumber = attributes.get(attributeName);
		int attrVal = (attrNumber == null) ? -1 : attrNumber.intValue();
		// attributeValue must be a non-null String, because it is cast and then compared with
		// equals.
		String value = (String) attributeValue;
		if (value.equals("EXMNULL")) {
			value = null;
		}
		switch (attrVal) {
			case 1:
				// A null, "EXMNULL" or literal "null" id resets the field to 0, e.g. setting
				// "TaskId" to "null" makes taskId 0; any other non-numeric text throws
				// NumberFormatException.
				if (value != null && !"null".equals(value)) {
					this.setProjectId(Long.valueOf(value));
				} else {
					this.setProjectId(0l);
				}
				break;
			case 2:
				// Text fields are stored as given, except that "EXMNULL" has already become null.
				this.setProjectName(value);
				break;
			case 3:
				if (value != null && !"null".equals(value)) {
					this.setTaskId(Long.valueOf(value));
				} else {
					this.setTaskId(0l);
				}
				break;
			case 4:
				this.setTaskName(value);
				break;
			case 5:
				if (value != null && !"null".equals(value)) {
					this.setAwardId(Long.valueOf(value));
				} else {
					this.setAwardId(0l);
				}
				break;
			case 6:
				this.setAwardName(value);
				break;
			case 7:
				// Date cases test the raw attributeValue, not value. Only "EXMNULL" clears the
				// date; any other text, including "null", is handed to the yyyy-MM-dd parser.
				this.startDate = (!"EXMNULL".equals(attributeValue)? 
									Utils.getDateFromString((attributeValue.toString()), "yyyy-MM-dd") : 
										null);
				break;
			case 8:
				this.endDate = (!"EXMNULL".equals(attributeValue)? 
									Utils.getDateFromString((attributeValue.toString()), "yyyy-MM-dd") : 
										null);
				break;
			case 9:
				this.setProjectNumber (value);
				break;
			case 10:
				this.setProjectDescription(value);
				break;
			case 11:
				this.setTaskNumber(value);
				break;
			case 12:
				this.taskStartDate = (!"EXMNULL".equals(attributeValue)? 
									Utils.getDateFromString((attributeValue.toString()), "yyyy-MM-dd") : 
										null);
				break;
			case 13:
				this.taskEndDate = (!"EXMNULL".equals(attributeValue)? 
									Utils.getDateFromString((attributeValue.toString()), "yyyy-MM-dd") : 
										null);
				break;
		}
	}

	
	/**
	 * Returns the key set of the static table, so every instance reports the same names.
	 */
	public Set<String> getAttributes() {
		return attributes.keySet();
	}
	
	/**
	 * Projects have no children; these adders ignore their input.
	 */
	public void addChild(String childName, DataObject childObj) {
	}
	public void addChildList(String childListName, ArrayList<DataObject> childListObj) {
	}
	public void addObject(String name, Object value) {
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

	public String getProjectNumber() {
		return projectNumber;
	}

	public void setProjectNumber(String projectNumber) {
		this.projectNumber = projectNumber;
	}

	public String getProjectDescription() {
		return projectDescription;
	}

	public void setProjectDescription(String projectDescription) {
		this.projectDescription = projectDescription;
	}

	public String getTaskNumber() {
		return taskNumber;
	}

	public void setTaskNumber(String taskNumber) {
		this.taskNumber = taskNumber;
	}

	public void setTaskStartDate(Date taskStartDate) {
		this.taskStartDate = taskStartDate;
		
	}

	public void setTaskEndDate(Date taskEndDate) {
		this.taskEndDate= taskEndDate;
		
	}

	public Date getTaskStartDate() {
		return taskStartDate;
	}

	public Date getTaskEndDate() {
		return taskEndDate;
	}

	/**
	 * Produces JSON-like text with unquoted values, and dates use Date.toString rather than
	 * yyyy-MM-dd, e.g. {"ProjectId": 5, "ProjectName": Alpha, ...}.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		buf.append("\"ProjectId\": " + projectId + ", ");
		buf.append("\"ProjectName\": " + projectName + ", ");
		buf.append("\"TaskId\": " + taskId + ", ");
		buf.append("\"TaskName\": " + taskName + ", ");
		buf.append("\"AwardId\": " + awardId + ", ");
		buf.append("\"AwardName\": " + awardName + ", ");
		buf.append("\"StartDate\": " + startDate + ", ");
		buf.append("\"EndDate\": " + endDate + ", ");
		buf.append("\"ProjectNumber\": " + projectNumber + ", ");
		buf.append("\"ProjectDescription\": " + projectDescription + ", ");
		buf.append("\"TaskNumber\": " + taskNumber + ", ");
		buf.append("\"TaskStartDate\": " + taskStartDate + ", ");
		buf.append("\"TaskEndDate\": " + taskEndDate);
		buf.append("}");
		return buf.toString();
	}
}
