/*
 * Holds an expense report that Gson fills from the server's JSON through the SerializedName
 * fields, and gives the screens derived texts, status checks and the header flexfield. The status
 * checks compare statusCode with fixed codes: withdrawing needs "PEND_MGR_APPROVAL", while
 * editing, locking and resubmitting all need one of the returned statuses. The flexfield context
 * is read on first use from the first ExpenseReportDff object and kept in dffContext.
 * getContextDffSegments puts this report's values into the repository's segment objects, and
 * getDffJson turns the edited segments back into JSON for saving. Parcelling writes the whole
 * object as one Gson JSON string and reads it back the same way, so every non-static,
 * non-transient field survives the trip, including version and position.
 */
package app.expense.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.oracle.expenses.DataObject;
import com.oracle.expenses.DffFieldData;
import com.oracle.expenses.ExpenseRepository;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import expense.ExpenseItem;

/**
 * An expense report as the server returns it (with its expenses, attachments and header
 * flexfield). It travels between screens as a Parcelable (its JSON form).
 */
public final class ExpenseReport implements Parcelable {

    /** Statuses of a report that came back to its owner, who may change and resubmit it. */
    private static final List<String> RETURNED_STATUSES =
            Arrays.asList("REJECTED", "MGR_REJECTED", "IND_REJECTED", "RETURNED");

    /**
     * Flex name a repository segment must carry for getContextDffSegments to treat it as a report
     * header segment.
     */
    private static final String HEADER_FLEX = "AP_EXPENSE_REPORT_HEADERS";
    /**
     * Key that holds the context inside the server's flexfield object; getDffJson writes it back
     * under the same key.
     */
    private static final String CONTEXT_KEY = "__FLEX_Context";

    @SerializedName("ExpenseReportId")
    private long expenseReportId;
    @SerializedName("ExpenseReportNumber")
    private String reportNumber;
    @SerializedName("ExpenseStatusCode")
    private String statusCode;
    @SerializedName("ExpenseReportStatus")
    private String statusText;
    @SerializedName("Purpose")
    private String purpose;
    @SerializedName("PaymentMethodCode")
    private String paymentMethodCode;
    @SerializedName("ReimbursementCurrencyCode")
    private String currencyCode;
    @SerializedName("ExpenseReportTotal")
    private double total;
    @SerializedName("ExpenseReportDate")
    private String reportDate;
    @SerializedName("PersonName")
    private String ownerName;
    @SerializedName("Attachments")
    private ArrayList<Attachment> attachments;
    @SerializedName("Expense")
    private ArrayList<ExpenseItem> expenses;
    /**
     * Only the first element is read; it maps application column names to segment values, plus the
     * context key.
     */
    @SerializedName("ExpenseReportDff")
    private List<JsonObject> dff;

    /**
     * Once set, by the first read or by setDffContext, this value is used and dff is not read
     * again. It has no SerializedName, so Gson writes and reads it under its own field name when
     * parcelling.
     */
    private String dffContext;
    /**
     * Server JSON lacks these keys, and Gson builds the object through the default constructor, so
     * a freshly parsed report keeps -1 for both until the setters change them.
     */
    private int version = -1;
    private int position = -1;

    public long getReportId() {
        return expenseReportId;
    }

    public long getExpenseReportId() {
        return expenseReportId;
    }

    public String getReportKey() {
        return String.valueOf(expenseReportId);
    }

    public String getReportNumber() {
        return reportNumber;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatus() {
        return statusCode;
    }

    /** The status as the server words it, or its code when the server sent no text. */
    public String getStatusText() {
        // An empty text counts as absent: statusText "" with statusCode "REJECTED" gives
        // "REJECTED".
        return statusText != null && !statusText.isEmpty() ? statusText : statusCode;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getPaymentMethodCode() {
        return paymentMethodCode;
    }

    public void setPaymentMethodCode(String paymentMethodCode) {
        this.paymentMethodCode = paymentMethodCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /** The total with its currency, e.g. "120.50 USD". */
    public String getAmount() {
        // Locale.US keeps the dot as decimal separator on any device; with no currency code only
        // the number is returned, e.g. "120.50".
        return String.format(Locale.US, "%.2f", total) + (currencyCode != null ? " " + currencyCode : "");
    }

    public String getDate() {
        return reportDate;
    }

    // The read-only form shows the report number, the total, the status and the purpose.
    public String getTitle() {
        return reportNumber;
    }

    public String getDescription() {
        return getAmount();
    }

    public String getNote() {
        return getStatusText();
    }

    public String getComments() {
        return purpose;
    }

    // Texts the report list filters on.
    public String getReportName() {
        return purpose;
    }

    public String getReportDescription() {
        return getStatusText();
    }

    public String getOwnerName() {
        return ownerName;
    }

    public List<Attachment> getAttachments() {
        // Created on demand so callers never get null; the field itself is returned, so changes to
        // the list change the report.
        if (attachments == null) attachments = new ArrayList<>();
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        // Copies the given list, so later changes to the caller's list don't reach the report; a
        // null argument throws NullPointerException.
        this.attachments = new ArrayList<>(attachments);
    }

    public List<ExpenseItem> getExpenses() {
        if (expenses == null) expenses = new ArrayList<>();
        return expenses;
    }

    public void setExpenses(List<ExpenseItem> expenses) {
        this.expenses = new ArrayList<>(expenses);
    }

    public ArrayList<ExpenseItem> getItems() {
        // Called only so that a null list gets created first, which makes the returned field
        // non-null.
        getExpenses();
        return expenses;
    }

    public ArrayList<ExpenseItem> getExpenseItems() {
        return getItems();
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Withdrawing is offered while the report waits for its manager's approval. */
    public boolean isWithdrawable() {
        // Exact, case-sensitive comparison with the code; a null status gives false.
        return "PEND_MGR_APPROVAL".equals(statusCode);
    }

    /** A report returned to its owner can be changed (and deleted). */
    public boolean isEditable() {
        // A null statusCode is simply not contained, so a report without status is not editable.
        return RETURNED_STATUSES.contains(statusCode);
    }

    public boolean isLocked() {
        return isEditable();
    }

    public boolean canResubmit() {
        return isEditable();
    }

    public String getDffContext() {
        // Reads only while nothing is cached and the first flexfield object has a non-null
        // context; otherwise the result stays null and the read is tried again on the next call.
        if (dffContext == null && dff != null && !dff.isEmpty() && dff.get(0).has(CONTEXT_KEY)
                && !dff.get(0).get(CONTEXT_KEY).isJsonNull()) {
            dffContext = dff.get(0).get(CONTEXT_KEY).getAsString();
        }
        return dffContext;
    }

    public void setDffContext(String dffContext) {
        this.dffContext = dffContext;
    }

    public ArrayList<DffFieldData> getDffSegments() {
        // Both overloads use the report's own context, so the segment set depends on what
        // getDffContext finds.
        return getContextDffSegments(null, getDffContext());
    }

    public ArrayList<DffFieldData> getDffSegments(String buName) {
        return getContextDffSegments(buName, getDffContext());
    }

    /**
     * The report header's flexfield segments that apply to the context (global ones and those of
     * the context), each holding this report's value.
     */
    public ArrayList<DffFieldData> getContextDffSegments(String buName, String context) {
        ArrayList<DffFieldData> segments = new ArrayList<>();
        // The segments returned are the objects in this list, and setSegmentValue changes them in
        // place.
        ArrayList<DataObject> dffs = ExpenseRepository.getInstance().getDffs();
        if (dffs == null) return segments;
        // Without flexfield data an empty object is used, so every matching segment gets a null
        // value.
        JsonObject values = dff != null && !dff.isEmpty() ? dff.get(0) : new JsonObject();
        for (DataObject dataObject : dffs) {
            DffFieldData segment = (DffFieldData) dataObject;
            if (!HEADER_FLEX.equals(segment.getFlexName())) continue;
            // Global segments always pass; others pass only when their context equals the given
            // one. With context "Travel", global and "Travel" segments stay, and a null context
            // keeps only global ones.
            if (!segment.getGlobalFlag() && (context == null || !context.equals(segment.getContext()))) continue;
            // Segments without a user column are left out.
            if (segment.getUserColumn() == null || segment.getUserColumn().isEmpty()) continue;
            String column = segment.getApplicationColumn();
            // A missing column or a JSON null sets the value to null, which replaces any value
            // left by an earlier call.
            segment.setSegmentValue(column != null && values.has(column) && !values.get(column).isJsonNull()
                    ? values.get(column).getAsString() : null);
            segments.add(segment);
        }
        return segments;
    }

    /** The header flexfield as the server takes it: the context and each segment's value. */
    public JSONObject getDffJson(String buName, List<DffFieldData> segments) throws JSONException {
        JSONObject json = new JSONObject();
        // The context key is written only when a context is known.
        if (getDffContext() != null) json.put(CONTEXT_KEY, getDffContext());
        if (segments != null) {
            for (DffFieldData segment : segments) {
                // A null value becomes JSONObject.NULL so the key is still sent; putting a plain
                // null would remove the key from the object instead.
                json.put(segment.getApplicationColumn(),
                        segment.getSegmentValue() != null ? segment.getSegmentValue() : JSONObject.NULL);
            }
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored; the parcel holds exactly one string, which createFromParcel reads
        // back.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ExpenseReport> CREATOR = new Creator<ExpenseReport>() {
        @Override
        public ExpenseReport createFromParcel(Parcel source) {
            // Reverses writeToParcel by parsing that single string with Gson.
            return new Gson().fromJson(source.readString(), ExpenseReport.class);
        }

        @Override
        public ExpenseReport[] newArray(int size) {
            return new ExpenseReport[size];
        }
    };
}
