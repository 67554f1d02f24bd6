/*
 * Stores an expense line as a map from names to strings, filled by setAttribute and read by typed
 * getters that parse on demand, so numbers, flags and dates are only checked when read. Child rows
 * reach four lists through addObject, and addChild and addChildList delegate to it.
 * getWarningMessages combines DataObjectFactory's templates and profile with this line's values
 * and children to build warnings, and it records how many came from policy violations. Parceling
 * writes the superclass state, the map, the match count and the four lists in a fixed order that
 * readFromParcel mirrors.
 */
package com.oracle.Expenses;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * An expense line ("Expense", "ExpenseHistory" and "ExpenseBackUp" rows), read and written by
 * attribute name. Values are kept as the strings the rows carry and parsed by the getters. Its
 * itemizations, policy violations, attendees and attachments arrive as children; the expense row
 * id is the object id under which the child rows are keyed.
 */
public class ExpenseDO extends DataObject implements Parcelable {

	/**
	 * A row attribute not named here is dropped without error, so a new column must be added to
	 * this set before it can be stored or read.
	 */
	private static final Set<String> attributes = new HashSet<String>(Arrays.asList(
			"ExpenseRowId", "ExpenseId", "ParentExpenseId", "ParentExpenseRowId", "ExpenseTypeId",
			"ExpenseType", "TemplateId", "ExpenseCategory", "ReceiptAmount", "ReceiptCurrency",
			"TransactionDate", "TransactionAmount", "BilledDate", "BilledAmount", "BilledCurrencyCode",
			"PostedDate", "PostedCurrencyCode", "ReimbursementAmount", "ReimbursementCurrency",
			"CurrencyConversionRate", "CalcPersonalReceiptAmount", "CountryCode", "CcNo", "TransactionId",
			"CardId", "Latitude", "Longitude", "Location", "TransactionLocation", "Merchant",
			"MerchantName", "MerchantDocumentNumber", "MerchantReference", "MerchantTaxRegNumber",
			"MerchantTaxpayerId", "TrxMerchantName", "MerchantCountry", "VatCode", "ProjectId", "Project",
			"TaskId", "Task", "AwardId", "Award", "CompanyId", "Company", "CostCenterId", "CostCenter",
			"Justification", "Description", "StartDate", "EndDate", "FlightType", "TravelType",
			"FlightClass", "TicketClassCode", "TicketNumber", "FlightNumber", "DestinationFrom",
			"DestinationTo", "DepartureLocation", "ArrivalLocation", "DistanceUnitCode", "TripDistance",
			"DailyDistance", "NumberOfDays", "AverageMileageRate", "LicensePlateNumber", "NumberAttendees",
			"Attribute1", "Attribute2", "Attribute3", "Attribute4", "Attribute5", "Attribute6",
			"Attribute7", "Attribute8", "Attribute9", "Attribute10", "Attribute11", "Attribute12",
			"Attribute13", "Attribute14", "Attribute15", "IsPersonal", "AutoMergedLine", "RejectedLine",
			"PreItemizedLine", "MatchedLine", "ApprovalLine", "ValidLine", "ExpenseReportId",
			"ReportRowId", "FolioType", "ViolationFlag", "TrxnDetailFlag", "Level2or3DetailFlag",
			"AutoItemizeEnabledFlag", "PaymentDueFromCode", "AttributeCategory", "ExpensePrompt",
			"DistributionLineNumber", "FlexName", "UploadTime", "Status", "Selected", "CreatedTime",
			"LastUpdateTime", "ObjectVersionNumber", "ExpenseDistId", "ExpenseCategoryCode", "VehicleType",
			"VehicleTypeCode", "VehicleCategory", "VehicleCategoryCode", "FuelType", "FuelTypeCode",
			"Passengers", "AdditionalRate", "AdditionalRateCode", "ExpenditureOrgName", "ExpenditureOrgId",
			"LocationId", "Zone", "ZoneCode", "ZoneType", "Attribute16", "Attribute17", "Attribute18",
			"Attribute19", "Attribute20", "Attribute21", "Attribute22", "Attribute23", "Attribute24",
			"Attribute25", "Attribute26", "Attribute27", "Attribute28", "Attribute29", "Attribute30",
			"DepartureLatitude", "DepartureLongitude", "DepartureLocationId", "ArrivalLatitude",
			"ArrivalLongitude", "ArrivalLocationId", "UserEditedExchangeRate",
			"UserEnteredTransactionAmount", "StartingOdometerReading", "EndingOdometerReading",
			"FlightDuration", "OriginalExchangeRate", "CommuteDistance", "DeductRoundTrip", "ReceiptMissing"));

	/**
	 * Each attribute is held as text, with null for a value that is absent, "EXMNULL" or "null".
	 * getLong and getDouble treat null and "" alike as 0.
	 */
	private HashMap<String, String> values = new HashMap<String, String>();
	private int potentialMatchesCount;
	/**
	 * Each getWarningMessages call resets this to 0 and then adds one per non-empty violation
	 * text. It is not among the parceled fields, so an unparceled line holds 0 until warnings are
	 * computed again.
	 */
	private int ignorableWarningMessageCountForFusion;

	// Child rows, by child key
	public ArrayList<DataObject> itemizations = new ArrayList<DataObject>();
	public ArrayList<DataObject> policyViolations = new ArrayList<DataObject>();
	private ArrayList<DataObject> attendees = new ArrayList<DataObject>();
	private ArrayList<DataObject> lineAttachments = new ArrayList<DataObject>();

	public ExpenseDO() {
	}

	public ExpenseDO(String objectKey) {
		super(objectKey);
	}

	public ExpenseDO(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * A copy with the same values and the same child rows (the lists are new, their rows shared).
	 */
	public static ExpenseDO copyTheDOObject(ExpenseDO from) {
		ExpenseDO copy = new ExpenseDO(from.getObjectKey());
		copy.setObjectId(from.getObjectId());
		copy.setGroupPrompt(from.getGroupPrompt());
		copy.setComparePrompt(from.getComparePrompt());
		copy.setCompareType(from.getCompareType());
		copy.setCompareDate(from.getCompareDate());
		copy.setCompareCategory(from.getCompareCategory());
		// Because the map is new, setAttribute on the copy never touches the source. The lists
		// below behave the same way for adding and removing rows, but not for edits to the shared
		// row objects.
		copy.values = new HashMap<String, String>(from.values);
		copy.potentialMatchesCount = from.potentialMatchesCount;
		copy.ignorableWarningMessageCountForFusion = from.ignorableWarningMessageCountForFusion;
		copy.itemizations = new ArrayList<DataObject>(from.itemizations);
		copy.policyViolations = new ArrayList<DataObject>(from.policyViolations);
		copy.attendees = new ArrayList<DataObject>(from.attendees);
		copy.lineAttachments = new ArrayList<DataObject>(from.lineAttachments);
		return copy;
	}

	private long getLong(String name) {
		String s = values.get(name);
		// Only null and "" default to 0. Text such as "1.5" or "abc" makes Long.parseLong throw
		// NumberFormatException, which reaches the caller of every long getter.
		return (s == null || s.length() == 0) ? 0 : Long.parseLong(s);
	}

	private double getDouble(String name) {
		String s = values.get(name);
		return (s == null || s.length() == 0) ? 0 : Double.parseDouble(s);
	}

	private boolean isYes(String name) {
		// Only an exact "Y" is true, so "y", "true" and null all read as false.
		return "Y".equals(values.get(name));
	}

	public long getExpenseRowId() {
		return getLong("ExpenseRowId");
	}

	public long getParentExpenseId() {
		return getLong("ParentExpenseId");
	}

	public long getParentExpenseRowId() {
		return getLong("ParentExpenseRowId");
	}

	public long getExpenseTypeId() {
		return getLong("ExpenseTypeId");
	}

	public String getExpenseType() {
		return values.get("ExpenseType");
	}

	public long getTemplateId() {
		return getLong("TemplateId");
	}

	public String getExpenseCategory() {
		return values.get("ExpenseCategory");
	}

	public Date getTransactionDate() {
		// The pattern must match the one setTransactionDate writes, or a stored value would not
		// read back.
		return Utils.getDateFromString(values.get("TransactionDate"), "yyyy-MM-dd");
	}

	public void setTransactionDate(Date transactionDate) {
		values.put("TransactionDate", Utils.getStringFromDate(transactionDate, "yyyy-MM-dd"));
	}

	public void setStartDate(Date startDate) {
		values.put("StartDate", Utils.getStringFromDate(startDate, "yyyy-MM-dd"));
	}

	public void setEndDate(Date endDate) {
		values.put("EndDate", Utils.getStringFromDate(endDate, "yyyy-MM-dd"));
	}

	public double getTransactionAmount() {
		return getDouble("TransactionAmount");
	}

	public double getBilledAmount() {
		return getDouble("BilledAmount");
	}

	public void setBilledAmount(String billedAmount) {
		values.put("BilledAmount", billedAmount);
	}

	public String getBilledCurrencyCode() {
		return values.get("BilledCurrencyCode");
	}

	public void setBilledCurrencyCode(String billedCurrencyCode) {
		values.put("BilledCurrencyCode", billedCurrencyCode);
	}

	public String getPostedCurrencyCode() {
		return values.get("PostedCurrencyCode");
	}

	public String getCurrencyConversionRate() {
		return values.get("CurrencyConversionRate");
	}

	public void setCurrencyConversionRate(String currencyConversionRate) {
		values.put("CurrencyConversionRate", currencyConversionRate);
	}

	/**
	 * The amount at this line's conversion rate; unchanged when the line has no rate.
	 */
	public double getCurrencyConvertedAmount(double amount) {
		double rate = getDouble("CurrencyConversionRate");
		// A missing or empty rate reads as 0, as does a rate of 0. For example, an amount of 100
		// at rate 1.1 gives about 110, and 100 with no rate stays 100.
		return rate != 0 ? amount * rate : amount;
	}

	public String getUserEditedExchangeRate() {
		return values.get("UserEditedExchangeRate");
	}

	public double getCalcPersonalReceiptAmount() {
		return getDouble("CalcPersonalReceiptAmount");
	}

	public void setCalcPersonalReceiptAmount(String calcPersonalReceiptAmount) {
		values.put("CalcPersonalReceiptAmount", calcPersonalReceiptAmount);
	}

	public long getTransactionId() {
		return getLong("TransactionId");
	}

	public void setLocation(String location) {
		values.put("Location", location);
	}

	public String getTransactionLocation() {
		return values.get("TransactionLocation");
	}

	public String getMerchant() {
		return values.get("Merchant");
	}

	public void setMerchant(String merchant) {
		values.put("Merchant", merchant);
	}

	public String getDistanceUnitCode() {
		return values.get("DistanceUnitCode");
	}

	public String getTripDistance() {
		return values.get("TripDistance");
	}

	public void setTripDistance(String tripDistance) {
		values.put("TripDistance", tripDistance);
	}

	public void setDepartureLocation(String departureLocation) {
		values.put("DepartureLocation", departureLocation);
	}

	public void setArrivalLocation(String arrivalLocation) {
		values.put("ArrivalLocation", arrivalLocation);
	}

	public int getNumberOfDays() {
		// The long is narrowed to int, so a value above Integer.MAX_VALUE wraps instead of
		// failing.
		return (int) getLong("NumberOfDays");
	}

	public boolean isPersonal() {
		return isYes("IsPersonal");
	}

	public String getAutoMergedLine() {
		return values.get("AutoMergedLine");
	}

	public boolean isRejectedLine() {
		return isYes("RejectedLine");
	}

	public boolean isApprovalLine() {
		return isYes("ApprovalLine");
	}

	/**
	 * The rows carry "Y"/"N"; DataObjectFactory sets "true"/"false".
	 */
	public boolean isValidLine() {
		String validLine = values.get("ValidLine");
		// "true" is accepted in any case but "Y" only exactly, so "N", "false", "y" and null all
		// read as false.
		return "true".equalsIgnoreCase(validLine) || "Y".equals(validLine);
	}

	public void setValidLine(String validLine) {
		values.put("ValidLine", validLine);
	}

	public boolean isSelected() {
		String selected = values.get("Selected");
		return "Y".equals(selected) || "true".equalsIgnoreCase(selected);
	}

	public int getStatus() {
		return (int) getLong("Status");
	}

	public int getPotentialMatchesCount() {
		return potentialMatchesCount;
	}

	public void setPotentialMatchesCount(int potentialMatchesCount) {
		this.potentialMatchesCount = potentialMatchesCount;
	}

	public ArrayList<DataObject> getLineAttachments() {
		return lineAttachments;
	}

	/**
	 * A parent line is one that has itemizations.
	 */
	public boolean isParentExpenseLine() {
		// Only itemizations count. Violations, attendees and attachments do not make a line a
		// parent.
		return itemizations != null && itemizations.size() > 0;
	}

	/**
	 * Project and task fields are enabled unless the profile sets its project fields flag to "N" or
	 * this line has itemizations.
	 */
	public boolean isProjectTaskEnabled() {
		// Only the first profile entry is read. An absent or empty profile list leaves the fields
		// enabled unless the line is a parent.
		ArrayList<DataObject> profile = DataObjectFactory.getInstance().getProfileAttribute();
		if (profile != null && profile.size() > 0
				&& "N".equals(((ProfileAttributeDO) profile.get(0)).getEnableProjectFieldsFlag())) {
			return false;
		}
		return !isParentExpenseLine();
	}

	/**
	 * The warnings of this line: template or type not available, missing type, date or amount,
	 * itemizations that do not add up to the line, and the policy violations the server reported.
	 * The server's violations are the ignorable ones: a Fusion server has already accepted them.
	 * Returns an empty list when nothing is wrong or no activity is there to word the messages.
	 */
	public ArrayList<String> getWarningMessages(Activity activity) {
		ArrayList<String> warnings = new ArrayList<String>();
		// The count is reset before the early exit for a null activity, so such a call leaves it
		// at 0 even when violations exist.
		ignorableWarningMessageCountForFusion = 0;
		if (activity == null) {
			return warnings;
		}
		Resources resources = activity.getResources();

		TemplateDO template = null;
		TypeDO type = null;
		ArrayList<DataObject> templates = DataObjectFactory.getInstance().getTemplates();
		int templateCount = templates != null ? templates.size() : 0;
		// The loop stops at the first template whose id matches. With no templates loaded,
		// templateCount is 0 and the template-not-available warning is added.
		for (int i = 0; i < templateCount && template == null; i++) {
			if (((TemplateDO) templates.get(i)).getTemplateId() == getTemplateId()) {
				template = (TemplateDO) templates.get(i);
			}
		}
		if (template == null) {
			warnings.add(resources.getString(R.string.warning_message_template_not_available));
		} else if (template.types != null) {
			for (Object typeObject : template.types) {
				if (((TypeDO) typeObject).getTypeId() == getExpenseTypeId()) {
					type = (TypeDO) typeObject;
					break;
				}
			}
		}

		// The resource text holds a {0} placeholder, which a plain string replace fills with each
		// field label.
		String missing = resources.getString(R.string.warning_message_is_missing);
		// This warning applies only to a found template, so it never appears alongside the
		// template-not-available warning.
		if (template != null && type == null) {
			warnings.add(missing.replace("{0}", resources.getString(R.string.field_label_type)));
		}
		if (getTransactionDate() == null) {
			warnings.add(missing.replace("{0}", resources.getString(R.string.field_label_date)));
		}
		// An amount of exactly 0 counts as missing, and so does a missing or empty amount. A
		// negative amount does not.
		if (getTransactionAmount() == 0) {
			warnings.add(missing.replace("{0}", resources.getString(R.string.field_label_amount)));
		}

		if (isParentExpenseLine()) {
			double itemizedTotal = 0;
			for (DataObject itemization : itemizations) {
				itemizedTotal += ((ExpenseDO) itemization).getTransactionAmount();
			}
			// Totals within half a cent count as balanced, which absorbs double rounding.
			// Itemizations of 10.10 and 20.20 against a 30.30 line differ by about 4e-15, while a
			// 30.29 line differs by 0.01 and warns.
			if (Math.abs(itemizedTotal - getTransactionAmount()) >= 0.005) {
				warnings.add(resources.getString(R.string.warning_message_itemization_out_of_balance));
			}
		}

		for (DataObject violation : policyViolations) {
			String text = ((PolicyViolationDO) violation).getViolation();
			// Null and empty violation texts are neither shown nor counted, so the ignorable count
			// equals the number of violation messages added.
			if (text != null && text.length() > 0) {
				warnings.add(text);
				ignorableWarningMessageCountForFusion++;
			}
		}
		return warnings;
	}

	public String getCommaSeparatedWarnings(Activity activity) {
		// This runs the full check, so it also resets the ignorable count. No warnings gives an
		// empty string.
		return TextUtils.join(", ", getWarningMessages(activity));
	}

	public int getWarningMessageCount() {
		// This uses whatever activity DataObjectFactory holds. With none, the list is empty, so
		// the count is 0 and the ignorable count is reset.
		return getWarningMessages(DataObjectFactory.getInstance().getLocalActivity()).size();
	}

	/**
	 * As counted by the last getWarningMessages call.
	 */
	public int getIgnorableWarningMessageCountForFusion() {
		return ignorableWarningMessageCountForFusion;
	}

	@Override
	public Object getAttribute(String name) {
		// Names outside the whitelist were never stored, so they read as null, the same as an
		// attribute set to "EXMNULL".
		return values.get(name);
	}

	/**
	 * Unknown names are ignored; "EXMNULL" and "null" stand for no value.
	 */
	@Override
	public void setAttribute(String name, Object value) {
		if (!attributes.contains(name)) {
			return;
		}
		String s = value == null ? null : value.toString();
		// toString turns the Integer 5 into "5", while the text "null" becomes null.
		s = ("EXMNULL".equals(s) || "null".equals(s)) ? null : s;
		values.put(name, s);
		if ("ExpenseRowId".equals(name)) {
			// The object id is set to the normalized row id on every change, so an "EXMNULL" row
			// id passes null to setObjectId.
			setObjectId(s);
		}
	}

	@Override
	public Set<String> getAttributes() {
		return attributes;
	}

	@Override
	public ArrayList<String> getChildKeys() {
		// A new list is built on each call, so callers may change it. These are the five keys
		// addObject handles.
		return new ArrayList<String>(Arrays.asList("ExpAttendee", "Attachment", "Expense", "ExpenseHistory",
				"PolicyViolation"));
	}

	@Override
	public void addObject(String key, Object object) {
		// Keys other than the five are ignored, and each object is cast to DataObject.
		if ("PolicyViolation".equals(key)) {
			policyViolations.add((DataObject) object);
		} else if ("ExpAttendee".equals(key)) {
			attendees.add((DataObject) object);
		} else if ("Expense".equals(key) || "ExpenseHistory".equals(key)) {
			// Both keys go to one list, so a line with both kinds of row sums them together in the
			// balance check.
			itemizations.add((DataObject) object);
		} else if ("Attachment".equals(key)) {
			lineAttachments.add((DataObject) object);
		}
	}

	@Override
	public void addChild(String key, DataObject object) {
		addObject(key, object);
	}

	@Override
	public void addChildList(String key, ArrayList<DataObject> objects) {
		for (DataObject object : objects) {
			addObject(key, object);
		}
	}

	@Override
	public String toString() {
		return "ExpenseDO " + values;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout: superclass state, values, match count, then
		// itemizations, violations, attendees and attachments. readFromParcel must read in exactly
		// this order.
		super.writeToParcel(dest, flags);
		dest.writeMap(values);
		dest.writeInt(potentialMatchesCount);
		// writeList writes each row as a Parcel value, so every child must be a type Parcel can
		// write, such as a Parcelable.
		dest.writeList(itemizations);
		dest.writeList(policyViolations);
		dest.writeList(attendees);
		dest.writeList(lineAttachments);
	}

	/**
	 * Reads in the order writeToParcel writes.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		ClassLoader loader = ExpenseDO.class.getClassLoader();
		values = in.readHashMap(loader);
		potentialMatchesCount = in.readInt();
		// Each list is recreated before it is read, so rows from an earlier state are not mixed in
		// when this runs on an existing object.
		itemizations = new ArrayList<DataObject>();
		in.readList(itemizations, loader);
		policyViolations = new ArrayList<DataObject>();
		in.readList(policyViolations, loader);
		attendees = new ArrayList<DataObject>();
		in.readList(attendees, loader);
		lineAttachments = new ArrayList<DataObject>();
		in.readList(lineAttachments, loader);
	}

	public static final Parcelable.Creator<ExpenseDO> CREATOR = new Parcelable.Creator<ExpenseDO>() {
		public ExpenseDO createFromParcel(Parcel in) {
			return new ExpenseDO(in);
		}

		public ExpenseDO[] newArray(int size) {
			return new ExpenseDO[size];
		}
	};
}
