/*
 * Holds one expense attendee's details as a data object that can be read and written by attribute
 * name, passed through an Android Parcel, copied, and checked for missing required fields. The
 * static attributes map turns names into case numbers for getAttribute and setAttribute.
 * writeToParcel and readFromParcel move the same fourteen fields plus the object key in a fixed
 * order. getAttendeeWarnings reads profile attributes and data capture rules from
 * DataObjectFactory and picks one of two checks by server version. It returns localized warning
 * strings and stores the outcome in the valid-attendee flag. The selection flag, validity flag and
 * data capture rule id live only on the instance: they are not in the attribute map, the parcel or
 * the copy.
 */
package com.oracle.Expenses;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ExpAttendeeDO extends DataObject implements Parcelable{
	
	/**
	 * Tag passed to Logger in getAttendeeWarnings.
	 */
	static String className = "ExpAttendeeDO";

	private long expenseRowId;
	private int sequenceNbr;
	private String attendee;
	private String attendeeTitle;
	private String attendeeType;
	private String attendeeTaxId;
	private String attendeeClassification;
	private String employerName;
	private String employeeID;
	private String employerAddress;
	private boolean selected;
	/**
	 * Starts true and is reset by each getAttendeeWarnings call to whether that call found no
	 * warnings.
	 */
	private boolean isValidAttendee = true;
	/**
	 * Chooses which data capture rule getAttendeeWarnings checks when the server version is not
	 * above 0; set only through its own setter, never by setAttribute or a parcel.
	 */
	private long dataCaptureRuleId;
	private String attendeeFirstName;
	private String attendeeLastName;
	private String attendeeEmailID;
	private String attendeePhone;

	/**
	 * Name-to-number table for the switches in getAttribute and setAttribute; the numbers 1 to 14
	 * must match their case labels, and callers must spell names exactly as these keys, e.g.
	 * "AttendeeEmailId".
	 */
	private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();

	static {
		attributes.put("ExpenseRowId", Constants.ZERO + 1);
		attributes.put("SequenceNbr", Constants.ZERO + 2);
		attributes.put("Attendee", Constants.ZERO + 3);
		attributes.put("AttendeeTitle", Constants.ZERO + 4);
		attributes.put("AttendeeType", Constants.ZERO + 5);
		attributes.put("AttendeeTaxId", Constants.ZERO + 6);
		attributes.put("AttendeeClassification", Constants.ZERO + 7);
		attributes.put("EmployerName", Constants.ZERO + 8);
		attributes.put("EmployeeID", Constants.ZERO + 9);
		attributes.put("EmployerAddress", Constants.ZERO + 10);
		attributes.put("AttendeeFirstName", Constants.ZERO + 11);
		attributes.put("AttendeeLastName", Constants.ZERO + 12);
		attributes.put("AttendeeEmailId", Constants.ZERO + 13);
		attributes.put("AttendeePhone", Constants.ZERO + 14);
	}

	public ExpAttendeeDO() {
		super();
	}

	public ExpAttendeeDO(Parcel in) {
		readFromParcel(in);
	}

	public ExpAttendeeDO(String objectKey) {
		super(objectKey);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void readFromParcel(Parcel source) {
		// Must read in the same order writeToParcel writes: a long, an int, twelve strings, then
		// the object key last.
		expenseRowId = source.readLong();
		sequenceNbr = source.readInt();
		attendee = source.readString();
		attendeeTitle = source.readString();
		attendeeType = source.readString();
		attendeeTaxId = source.readString();
		attendeeClassification = source.readString();
		employerName = source.readString();
		employeeID = source.readString();
		employerAddress = source.readString();
		attendeeFirstName = source.readString();
		attendeeLastName = source.readString();
		attendeeEmailID = source.readString();
		attendeePhone = source.readString();
		setObjectKey(source.readString());
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(expenseRowId);
		dest.writeInt(sequenceNbr);
		dest.writeString(attendee);
		dest.writeString(attendeeTitle);
		dest.writeString(attendeeType);
		dest.writeString(attendeeTaxId);
		dest.writeString(attendeeClassification);
		dest.writeString(employerName);
		dest.writeString(employeeID);
		dest.writeString(employerAddress);
		dest.writeString(attendeeFirstName);
		dest.writeString(attendeeLastName);
		dest.writeString(attendeeEmailID);
		dest.writeString(attendeePhone);
		dest.writeString(this.getObjectKey());
	}

	public static final Parcelable.Creator<ExpAttendeeDO> CREATOR = new Parcelable.Creator<ExpAttendeeDO>() {
		public ExpAttendeeDO createFromParcel(Parcel in) {
			return new ExpAttendeeDO(in);
		}

		public ExpAttendeeDO[] newArray(int size) {
			return new ExpAttendeeDO[size];
		}
	};

	public void addChild(String childType, DataObject childDO) {
		// Do nothing as the attendees have no child objects
	}

	public void addChildList(String childType, ArrayList<DataObject> childDO) {
		// Do nothing as the attendees have no child objects
	}

	public long getExpenseRowId() {
		return expenseRowId;
	}

	public void setExpenseRowId(String expenseRowId) {
		// Parsed with Integer.valueOf, so the text must be a number that fits in an int before it
		// is widened to the long field, e.g. "1024" gives 1024L; non-numeric text throws
		// NumberFormatException.
		this.expenseRowId = Integer.valueOf(Utils.nullCheck(expenseRowId, "")).intValue();
	}

	public int getSequenceNbr() {
		return sequenceNbr;
	}

	public void setSequenceNbr(String sequenceNbr) {
		// The parsed Integer is unboxed into the int field, under the same parse rules as
		// setExpenseRowId.
		this.sequenceNbr = Integer.valueOf(Utils.nullCheck(sequenceNbr, ""));
	}

	public String getAttendee() {
		return attendee;
	}

	public void setAttendee(String attendee) {
		this.attendee = attendee;
	}

	public String getAttendeeTitle() {
		return attendeeTitle;
	}

	public void setAttendeeTitle(String attendeeTitle) {
		this.attendeeTitle = attendeeTitle;
	}

	public String getAttendeeType() {
		return attendeeType;
	}

	public void setAttendeeType(String attendeeType) {
		this.attendeeType = attendeeType;
	}

	public String getAttendeeTaxId() {
		return attendeeTaxId;
	}

	public void setAttendeeTaxId(String attendeeTaxId) {
		this.attendeeTaxId = attendeeTaxId;
	}

	public String getAttendeeClassification() {
		return attendeeClassification;
	}

	public void setAttendeeClassification(String attendeeClassification) {
		this.attendeeClassification = attendeeClassification;
	}

	public String getEmployerName() {
		return employerName;
	}

	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}

	public String getEmployeeID() {
		return employeeID;
	}

	public void setEmployeeID(String employeeID) {
		this.employeeID = employeeID;
	}

	public String getEmployerAddress() {
		return employerAddress;
	}

	public void setEmployerAddress(String employerAddress) {
		this.employerAddress = employerAddress;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isValidAttendee() {
		return isValidAttendee;
	}

	public void setValidAttendee(boolean isValidAttendee) {
		this.isValidAttendee = isValidAttendee;
	}

	public long getDataCaptureRuleId() {
		return dataCaptureRuleId;
	}

	public void setDataCaptureRuleId(long dataCaptureRuleId) {
		this.dataCaptureRuleId = dataCaptureRuleId;
	}

	public String getAttendeeFirstName() {
		return attendeeFirstName;
	}

	public void setAttendeeFirstName(String attendeeFirstName) {
		this.attendeeFirstName = attendeeFirstName;
	}

	public String getAttendeeLastName() {
		return attendeeLastName;
	}

	public void setAttendeeLastName(String attendeeLastName) {
		this.attendeeLastName = attendeeLastName;
	}

	public String getAttendeeEmailID() {
		return attendeeEmailID;
	}

	public void setAttendeeEmailID(String attendeeEmailID) {
		this.attendeeEmailID = attendeeEmailID;
	}

	public String getAttendeePhone() {
		return attendeePhone;
	}

	public void setAttendeePhone(String attendeePhone) {
		this.attendeePhone = attendeePhone;
	}

	@Override
	public Object getAttribute(String name) {
		String returnValue = null;
		Integer keyNumber = attributes.get(name);
		// Unknown names map to -1 and return null; the two numeric fields always yield text, so an
		// unset row id reads as "0", never null.
		int key = keyNumber == null ? -1 : keyNumber.intValue();
		switch (key) {
		case 1:
			returnValue = String.valueOf(expenseRowId);
			break;
		case 2:
			returnValue = String.valueOf(sequenceNbr);
			break;
		case 3:
			returnValue = attendee;
			break;
		case 4:
			returnValue = attendeeTitle;
			break;
		case 5:
			returnValue = attendeeType;
			break;
		case 6:
			returnValue = attendeeTaxId;
			break;
		case 7:
			returnValue = attendeeClassification;
			break;
		case 8:
			returnValue = employerName;
			break;
		case 9:
			returnValue = employeeID;
			break;
		case 10:
			returnValue = employerAddress;
			break;
		case 11:
			returnValue = attendeeFirstName;
			break;
		case 12:
			returnValue = attendeeLastName;
			break;
		case 13:
			returnValue = attendeeEmailID;
			break;
		case 14:
			returnValue = attendeePhone;
			break;
		}
		return returnValue;
	}

	@Override
	public void setAttribute(String name, Object value) {
		Integer keyNumber = attributes.get(name);
		int key = keyNumber == null ? -1 : keyNumber.intValue();
		// The value must be a non-null String for this cast and equals call; both "EXMNULL" and
		// "null" in any letter case become null before dispatch.
		String text = (String) value;
		if (text.equals("EXMNULL") || "null".equalsIgnoreCase(text)) {
			text = null;
		}
		// Names missing from the map give -1 and change nothing.
		switch (key) {
		case 1:
			setExpenseRowId(text);
			break;
		case 2:
			setSequenceNbr(text);
			break;
		case 3:
			setAttendee(text);
			break;
		case 4:
			setAttendeeTitle(text);
			break;
		case 5:
			setAttendeeType(text);
			break;
		case 6:
			setAttendeeTaxId(text);
			break;
		case 7:
			setAttendeeClassification(text);
			break;
		case 8:
			setEmployerName(text);
			break;
		case 9:
			setEmployeeID(text);
			break;
		case 10:
			setEmployerAddress(text);
			break;
		case 11:
			setAttendeeFirstName(text);
			break;
		case 12:
			setAttendeeLastName(text);
			break;
		case 13:
			setAttendeeEmailID(text);
			break;
		case 14:
			setAttendeePhone(text);
			break;
		}
	}

	@Override
	public Set<String> getAttributes() {
		return attributes.keySet();
	}

	public void addObject(String childType, Object childDO) {
		// There are no objects at the attendee level
	}

	public static ExpAttendeeDO copyTheDOObject(ExpAttendeeDO DO) {
		// The copy always gets the key "ExpAttendee", not the source's key; selected and
		// dataCaptureRuleId stay false and 0, and isValidAttendee starts at true. The string
		// fields share the source's String references.
		ExpAttendeeDO copyDO = new ExpAttendeeDO("ExpAttendee");

		// Copy only non transient attributes
		copyDO.expenseRowId = DO.expenseRowId;
		copyDO.sequenceNbr = DO.sequenceNbr;
		copyDO.attendee = DO.attendee;
		copyDO.attendeeTitle = DO.attendeeTitle;
		copyDO.attendeeType = DO.attendeeType;
		copyDO.attendeeTaxId = DO.attendeeTaxId;
		copyDO.attendeeClassification = DO.attendeeClassification;
		copyDO.employerName = DO.employerName;
		copyDO.employeeID = DO.employeeID;
		copyDO.employerAddress = DO.employerAddress;
		copyDO.attendeeFirstName = DO.attendeeFirstName;
		copyDO.attendeeLastName = DO.attendeeLastName;
		copyDO.attendeeEmailID = DO.attendeeEmailID;
		copyDO.attendeePhone = DO.attendeePhone;

		return copyDO;
	}

	/**
	 * Each message is warning_message_is_required with a field label filled in by
	 * Utils.replacePlaceHolderInDisplayString; an empty list means nothing is missing, and
	 * activity is needed only for its resources.
	 */
	public ArrayList<String> getAttendeeWarnings(Activity activity) {
		Logger.logAStatement(className, "getAttendeeWarnings", "Start");
		ArrayList<String> returnList = new ArrayList<String>(0);
		ArrayList<DataObject> profileAttributeDoList;
		double serverVersion = 0.0;
		// Each non-null entry overwrites serverVersion, so the last non-null profile attribute
		// decides, e.g. versions "2.0" then null give 0.0; non-numeric version text makes
		// Double.valueOf throw NumberFormatException.
		profileAttributeDoList = DataObjectFactory.getInstance().getProfileAttribute();
		int count = profileAttributeDoList != null ? profileAttributeDoList.size() : 0;
		for (int j = 0; j < count; j++) {
			ProfileAttributeDO pdo = (ProfileAttributeDO) profileAttributeDoList.get(j);
			if (pdo != null) {
				String version = pdo.getServerVersion();
				serverVersion = version != null ? Double.valueOf(version).doubleValue() : 0.0;
			}
		}

		// At most one warning comes from this branch, since the last name is examined only when
		// the first name passes; a first name that is null, "" or "EXMNULL" fails, while " "
		// passes because nothing is trimmed here.
		if (serverVersion > 0.0) { // first and last name are checked directly
			if (getAttendeeFirstName() != null && ("".equals(getAttendeeFirstName()) || "EXMNULL".equals(getAttendeeFirstName()))) {
				returnList.add(Utils.replacePlaceHolderInDisplayString(activity.getResources().getString(R.string.warning_message_is_required), activity
						.getResources().getString(R.string.field_label_attendee_first_name)));
			} else if (getAttendeeFirstName() == null) {
				returnList.add(Utils.replacePlaceHolderInDisplayString(activity.getResources().getString(R.string.warning_message_is_required), activity
						.getResources().getString(R.string.field_label_attendee_first_name)));
			} else {
				if (getAttendeeLastName() != null && ("".equals(getAttendeeLastName()) || "EXMNULL".equals(getAttendeeLastName()))) {
					returnList.add(Utils.replacePlaceHolderInDisplayString(activity.getResources().getString(R.string.warning_message_is_required), activity
							.getResources().getString(R.string.field_label_attendee_last_name)));
				} else if (getAttendeeLastName() == null) {
					returnList.add(Utils.replacePlaceHolderInDisplayString(activity.getResources().getString(R.string.warning_message_is_required), activity
							.getResources().getString(R.string.field_label_attendee_last_name)));
				}
			}
		} else { // required fields come from the associated data capture rule
			// The first rule in the factory list whose id equals this ruleId is used; with no
			// match or a null list nothing is checked, the list stays empty and the attendee is
			// marked valid.
			long ruleId = getDataCaptureRuleId();
			Logger.logAStatement(className, "getAttendeeWarnings", "Associated DataCapture Rule Id: " + ruleId + " Get Attendee: " + getAttendee());
			@SuppressWarnings("unchecked")
			ArrayList<DataObject> ruleList = DataObjectFactory.getInstance().getDataCaptureRules();
			count = ruleList != null ? ruleList.size() : 0;
			DataCaptureRuleDO requiredDCR = null;
			for (int i = 0; i < count; i++) {
				DataCaptureRuleDO dcrdo = (DataCaptureRuleDO) ruleList.get(i);
				if (dcrdo.getRuleId() == ruleId) {
					requiredDCR = dcrdo;
					break;
				}
			}

			if (requiredDCR != null) {
				// Fields are tested in list order, so warnings come out in the order of the rule's
				// fields.
				ArrayList<DataObject> fieldsList = requiredDCR.getDataCaptureFieldsAL();
				int fieldCount = fieldsList != null ? fieldsList.size() : 0;

				for (int i = 0; i < fieldCount; i++) {
					DataCaptureFieldDO currDCF = (DataCaptureFieldDO) fieldsList.get(i);

					// Field names are matched by substring, and the branches are else-if, so each
					// field adds at most one warning. The NAME branch skips "COMPANY_NAME" fields,
					// which are checked by their own branch. The behavior
					// must equal "REQUIRED" exactly. A value counts as empty when it is null or
					// empty after Utils.trimWhiteSpaces.
					if (currDCF.getFieldName().contains("TYPE") && currDCF.getFieldBehavior().equals("REQUIRED")
							&& (getAttendeeType() == null || (getAttendeeType() != null && Utils.trimWhiteSpaces(getAttendeeType()).length() == 0))) {
						// Each condition also tests the value, so a field whose name matches an
						// earlier branch but whose value is filled falls through to later
						// branches, e.g. a required field named "TYPE_NAME" with the type set and
						// the attendee empty adds the attendee-name warning.
						returnList.add(Utils.replacePlaceHolderInDisplayString(activity.getResources().getString(R.string.warning_message_is_required), activity
								.getResources().getString(R.string.field_label_attendee_type)));
					} else if (currDCF.getFieldName().contains("NAME") && !currDCF.getFieldName().contains("COMPANY_NAME") && currDCF.getFieldBehavior().equals("REQUIRED")
							&& (getAttendee() == null || (getAttendee() != null && Utils.trimWhiteSpaces(getAttendee()).length() == 0))) {
						// For example, a required "ATTENDEE_NAME" field with the attendee set to
						// "" has length 0 and adds this warning.
						returnList.add(Utils.replacePlaceHolderInDisplayString(activity.getResources().getString(R.string.warning_message_is_required), activity
								.getResources().getString(R.string.field_label_attendee_name)));
					} else if (currDCF.getFieldName().contains("TAX_ID") && currDCF.getFieldBehavior().equals("REQUIRED")
							&& (getAttendeeTaxId() == null || (getAttendeeTaxId() != null && Utils.trimWhiteSpaces(getAttendeeTaxId()).length() == 0))) {
						returnList.add(Utils.replacePlaceHolderInDisplayString(activity.getResources().getString(R.string.warning_message_is_required), activity
								.getResources().getString(R.string.field_label_attendee_tax_id)));
					} else if (currDCF.getFieldName().contains("COMPANY_NAME") && currDCF.getFieldBehavior().equals("REQUIRED")
							&& (getEmployerName() == null || (getEmployerName() != null && Utils.trimWhiteSpaces(getEmployerName()).length() == 0))) {
						returnList.add(Utils.replacePlaceHolderInDisplayString(activity.getResources().getString(R.string.warning_message_is_required), activity
								.getResources().getString(R.string.field_label_employer_name)));
					} else if (currDCF.getFieldName().contains("COMPANY_ADDRESS") && currDCF.getFieldBehavior().equals("REQUIRED")
							&& (getEmployerAddress() == null || (getEmployerAddress() != null && Utils.trimWhiteSpaces(getEmployerAddress()).length() == 0))) {
						returnList.add(Utils.replacePlaceHolderInDisplayString(activity.getResources().getString(R.string.warning_message_is_required), activity
								.getResources().getString(R.string.field_label_employer_address)));
					}
				}
			}
		}

		// The flag reflects only this latest check, so isValidAttendee is current only after this
		// method has run on the present field values.
		if (returnList.size() > 0) {
			setValidAttendee(false);
		} else {
			setValidAttendee(true);
		}
		Logger.logAStatement(className, "getAttendeeWarnings", "End");
		return returnList;
	}

}
