/*
 * Keeps a report's fields as a string map limited to a fixed set of names, and its typed getters
 * parse numbers and dates from that text on each call. A loader sets attributes by name, where
 * setting ReportRowId also sets the object id. It then passes lines through addChild or
 * addChildList under the keys that getChildKeys names, and every one of them is collected in
 * expenseLines. Parceling writes the superclass state, the map and the line list in that order,
 * and readFromParcel replaces both the map and the list from the stream.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * An expense report ("ExpenseReport" and "ExpenseReportHistory" rows), read and written by
 * attribute name. Its lines arrive as "Expense" or "ExpenseHistory" children; the report row id is
 * the object id under which the child rows are keyed.
 */
public class ExpenseReportDO extends DataObject implements Parcelable {

	/**
	 * The set of names setAttribute accepts and getAttributes returns. A name missing here is
	 * never stored, so a new column needs its name added here.
	 */
	private static final Set<String> attributes = new HashSet<String>(Arrays.asList(
			"ReportRowId", "ExpenseReportNumber", "ExpenseReportId", "ReportTotalAmount", "ReimbursementCurrency",
			"NumberOfItems", "Purpose", "SubmittedDate", "MissingImgJust", "CreatedTime", "UploadTime",
			"ExpenseStatusCode", "ApprovalStatus", "ApprovalComments", "SubmitStatus", "PersonName",
			"IsApprovalReport", "WorkflowApprovedFlag", "TemplateName", "FlexName", "AttributeCategory",
			"Attribute1", "Attribute2", "Attribute3", "Attribute4", "Attribute5", "Attribute6", "Attribute7",
			"Attribute8", "Attribute9", "Attribute10", "Attribute11", "Attribute12", "Attribute13",
			"Attribute14", "Attribute15", "Attribute16", "Attribute17", "Attribute18", "Attribute19",
			"Attribute20", "Attribute21", "Attribute22", "Attribute23", "Attribute24", "Attribute25",
			"Attribute26", "Attribute27", "Attribute28", "NotificationType", "PaymentMethodCode",
			"PaymentMethodName"));

	/**
	 * Raw text of each accepted attribute, with null where the source gave EXMNULL or null. The
	 * getters parse from this map every time they are called.
	 */
	private HashMap<String, String> values = new HashMap<String, String>();
	/**
	 * Lines gathered by addObject in arrival order. getExpenseLines returns this same list, so
	 * changes made through it show up here.
	 */
	private ArrayList<ExpenseDO> expenseLines = new ArrayList<ExpenseDO>();

	public ExpenseReportDO() {
	}

	public ExpenseReportDO(String objectKey) {
		super(objectKey);
	}

	public ExpenseReportDO(Parcel in) {
		readFromParcel(in);
	}

	public long getReportRowId() {
		// A missing or empty ReportRowId gives 0 through toLong.
		return toLong(values.get("ReportRowId"));
	}

	public String getExpenseReportNumber() {
		return values.get("ExpenseReportNumber");
	}

	public double getReportTotalAmount() {
		String s = values.get("ReportTotalAmount");
		// An empty or missing value gives 0.0, and text that is not a number throws
		// NumberFormatException.
		return (s == null || s.length() == 0) ? 0 : Double.parseDouble(s);
	}

	public String getReimbursementCurrency() {
		return values.get("ReimbursementCurrency");
	}

	/**
	 * The NumberOfItems the row carries; the number of lines when the row has none.
	 */
	public int getNumberOfExpenses() {
		String s = values.get("NumberOfItems");
		// For example, "3" gives 3 whatever the list holds, and an empty value with two lines
		// loaded gives 2.
		return (s == null || s.length() == 0) ? expenseLines.size() : Integer.parseInt(s);
	}

	public String getPurpose() {
		return values.get("Purpose");
	}

	public Date getSubmittedDate() {
		return Utils.getDateFromString(values.get("SubmittedDate"), "yyyy-MM-dd");
	}

	public Date getCreatedTime() {
		return Utils.getDateFromString(values.get("CreatedTime"), "yyyy-MM-dd");
	}

	public String getExpenseStatusCode() {
		return values.get("ExpenseStatusCode");
	}

	public String getSubmitStatus() {
		return values.get("SubmitStatus");
	}

	public String getPersonName() {
		return values.get("PersonName");
	}

	public String getIsApprovalReport() {
		return values.get("IsApprovalReport");
	}

	public ArrayList<ExpenseDO> getExpenseLines() {
		return expenseLines;
	}

	/**
	 * Shared rule for null or empty text, which gives 0. Any other text that is not a whole number
	 * throws NumberFormatException.
	 */
	private static long toLong(String s) {
		return (s == null || s.length() == 0) ? 0 : Long.parseLong(s);
	}

	@Override
	public Object getAttribute(String name) {
		// Returns the stored text for any name, so a number comes back as the string it was set
		// with. A name never set, or not in the accepted set, gives null.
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
		s = ("EXMNULL".equals(s) || "null".equals(s)) ? null : s;
		// A null is stored too, so a later EXMNULL clears an earlier value.
		values.put(name, s);
		if ("ReportRowId".equals(name)) {
			// Every set of ReportRowId also updates the object id, and a null value sets it to
			// null as well.
			setObjectId(s);
		}
	}

	@Override
	public Set<String> getAttributes() {
		return attributes;
	}

	@Override
	public ArrayList<String> getChildKeys() {
		// Builds a fresh list on each call, naming both child kinds a loader may pass. Lines of
		// both kinds end up in the same expenseLines list.
		return new ArrayList<String>(Arrays.asList("Expense", "ExpenseHistory"));
	}

	@Override
	public void addObject(String key, Object object) {
		// Only ExpenseDO objects are kept; anything else, and null, fails instanceof and is
		// dropped. The key is ignored, so Expense and ExpenseHistory lines mix.
		if (object instanceof ExpenseDO) {
			expenseLines.add((ExpenseDO) object);
		}
	}

	@Override
	public void addChild(String key, DataObject object) {
		addObject(key, object);
	}

	@Override
	public void addChildList(String key, ArrayList<DataObject> objects) {
		// Adds the objects in list order through addObject, so the same type filter applies to
		// each one.
		for (DataObject object : objects) {
			addObject(key, object);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The map and then the line list follow the superclass state, and readFromParcel must read
		// them back in this order.
		dest.writeMap(values);
		dest.writeTypedList(expenseLines);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		// Replaces the map made by the field initialiser with the one from the parcel.
		values = in.readHashMap(String.class.getClassLoader());
		// Each line is rebuilt through ExpenseDO.CREATOR, which replaces the list made by the
		// field initialiser.
		expenseLines = in.createTypedArrayList(ExpenseDO.CREATOR);
	}

	/**
	 * Android uses this to rebuild a report from a parcel through the Parcel constructor; newArray
	 * returns an empty typed array.
	 */
	public static final Parcelable.Creator<ExpenseReportDO> CREATOR = new Parcelable.Creator<ExpenseReportDO>() {
		public ExpenseReportDO createFromParcel(Parcel in) {
			return new ExpenseReportDO(in);
		}

		public ExpenseReportDO[] newArray(int size) {
			return new ExpenseReportDO[size];
		}
	};
}
