/*
 * Holds one expense report as a Gson-mapped object, with each field tied to a JSON key by
 * @SerializedName and lists for attachments and expense items. Instances come from the full
 * constructor, which rejects nulls for most references, or from the mask constructor, which swaps
 * in per-field defaults before delegating to the full one. Only the id, number, status fields,
 * submit errors and the two unannotated fields are readable, and only the last two are writable.
 * equals and hashCode span all 25 fields, so calling either setter changes both results.
 */
package app.expense.report;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import expense.ExpenseItem;

public final class CreateReportRequest {
    /**
     * Non-final but without a setter here; the mask constructor defaults it to an empty list, not
     * null.
     */
    @SerializedName("Attachments")
    private List<Attachment> attachments;
    @SerializedName("BusinessUnit")
    private final String businessUnit;
    /**
     * Like attachments, an empty list rather than null when built with default values.
     */
    @SerializedName("Expense")
    private List<ExpenseItem> expense;
    @SerializedName("ExpenseReportDate")
    private final String expenseReportDate;
    /**
     * A primitive long, so a missing JSON key or a default build leaves 0 rather than null; equals
     * compares it with !=.
     */
    @SerializedName("ExpenseReportId")
    private final long expenseReportId;
    @SerializedName("ExpenseReportNumber")
    private final String expenseReportNumber;
    @SerializedName("ExpenseReportStatus")
    private final String expenseReportStatus;
    /**
     * Defaults to 0.0; equals uses Double.compare, so NaN equals NaN while 0.0 and -0.0 differ.
     */
    @SerializedName("ExpenseReportTotal")
    private final double expenseReportTotal;
    @SerializedName("ExpenseStatusCode")
    private final String expenseStatusCode;
    @SerializedName("ImagedReceiptsReceivedDate")
    private final String imagedReceiptsReceivedDate;
    @SerializedName("ImagedReceiptsStatus")
    private final String imagedReceiptsStatus;
    @SerializedName("ImagedReceiptsStatusCode")
    private final String imagedReceiptsStatusCode;
    @SerializedName("OrgId")
    private final long orgId;
    @SerializedName("OriginalReceiptsStatus")
    private final String originalReceiptsStatus;
    @SerializedName("ParentExpenseReportId")
    private final long parentExpenseReportId;
    /**
     * Non-final and required non-null by the full constructor; its mask default is "".
     */
    @SerializedName("PaymentMethodCode")
    private String paymentMethodCode;
    /**
     * One of six reference fields allowed to be null: the full constructor skips its null check,
     * its mask default is null, and hashCode maps null to 0.
     */
    @SerializedName("Purpose")
    private final String purpose;
    @SerializedName("ReceiptsStatusCode")
    private final String receiptsStatusCode;
    @SerializedName("ReimbursementCurrencyCode")
    private final String reimbursementCurrencyCode;
    /**
     * Skipped by the full constructor's null checks even though its mask default is "", so
     * hashCode still guards it against null.
     */
    @SerializedName("ReportCreationMethodCode")
    private final String reportCreationMethodCode;
    @SerializedName("ReportSubmitDate")
    private final String reportSubmitDate;
    @SerializedName("SubmitErrors")
    private final String submitErrors;
    /**
     * Typed as Object and required non-null; its mask default is a fresh new Object(), which
     * equals only itself, so two separately default-built requests never compare equal.
     */
    @SerializedName("SubmitReport")
    private final Object submitReport;
    private ReSubmissionStatus reSubmissionStatus;
    private ServerError serverError;

    /**
     * Passes a mask with all 25 low bits set (2^25 − 1 = 33554431), so every argument is replaced
     * by its default and the nulls and zeros given here are ignored. Gson uses a no-arg
     * constructor when one exists, so these defaults remain for any key missing from the JSON.
     */
    public CreateReportRequest() {
        this(null, null, null, null, 0L, null, null, 0.0d, null, null, null, null, 0L, null, 0L, null, null, null, null, null, null, null, null, null, null, 33554431, null);
    }

    /**
     * checkNotNullParameter throws on a null argument for the 15 references checked below, before
     * any field is set; purpose, reportCreationMethodCode, reportSubmitDate, submitErrors,
     * reSubmissionStatus and serverError may be null.
     */
    public CreateReportRequest(List<Attachment> attachments, String businessUnit, List<ExpenseItem> expense, String expenseReportDate, long expenseReportId, String expenseReportNumber, String expenseReportStatus, double expenseReportTotal, String expenseStatusCode, String imagedReceiptsReceivedDate, String imagedReceiptsStatus, String imagedReceiptsStatusCode, long orgId, String originalReceiptsStatus, long parentExpenseReportId, String paymentMethodCode, String purpose, String receiptsStatusCode, String reimbursementCurrencyCode, String reportCreationMethodCode, String reportSubmitDate, String submitErrors, Object submitReport, ReSubmissionStatus reSubmissionStatus, ServerError serverError) {
        Intrinsics.checkNotNullParameter(attachments, "attachments");
        Intrinsics.checkNotNullParameter(businessUnit, "businessUnit");
        Intrinsics.checkNotNullParameter(expense, "expense");
        Intrinsics.checkNotNullParameter(expenseReportDate, "expenseReportDate");
        Intrinsics.checkNotNullParameter(expenseReportNumber, "expenseReportNumber");
        Intrinsics.checkNotNullParameter(expenseReportStatus, "expenseReportStatus");
        Intrinsics.checkNotNullParameter(expenseStatusCode, "expenseStatusCode");
        Intrinsics.checkNotNullParameter(imagedReceiptsReceivedDate, "imagedReceiptsReceivedDate");
        Intrinsics.checkNotNullParameter(imagedReceiptsStatus, "imagedReceiptsStatus");
        Intrinsics.checkNotNullParameter(imagedReceiptsStatusCode, "imagedReceiptsStatusCode");
        Intrinsics.checkNotNullParameter(originalReceiptsStatus, "originalReceiptsStatus");
        Intrinsics.checkNotNullParameter(paymentMethodCode, "paymentMethodCode");
        Intrinsics.checkNotNullParameter(receiptsStatusCode, "receiptsStatusCode");
        Intrinsics.checkNotNullParameter(reimbursementCurrencyCode, "reimbursementCurrencyCode");
        Intrinsics.checkNotNullParameter(submitReport, "submitReport");
        this.attachments = attachments;
        this.businessUnit = businessUnit;
        this.expense = expense;
        this.expenseReportDate = expenseReportDate;
        this.expenseReportId = expenseReportId;
        this.expenseReportNumber = expenseReportNumber;
        this.expenseReportStatus = expenseReportStatus;
        this.expenseReportTotal = expenseReportTotal;
        this.expenseStatusCode = expenseStatusCode;
        this.imagedReceiptsReceivedDate = imagedReceiptsReceivedDate;
        this.imagedReceiptsStatus = imagedReceiptsStatus;
        this.imagedReceiptsStatusCode = imagedReceiptsStatusCode;
        this.orgId = orgId;
        this.originalReceiptsStatus = originalReceiptsStatus;
        this.parentExpenseReportId = parentExpenseReportId;
        this.paymentMethodCode = paymentMethodCode;
        this.purpose = purpose;
        this.receiptsStatusCode = receiptsStatusCode;
        this.reimbursementCurrencyCode = reimbursementCurrencyCode;
        this.reportCreationMethodCode = reportCreationMethodCode;
        this.reportSubmitDate = reportSubmitDate;
        this.submitErrors = submitErrors;
        this.submitReport = submitReport;
        this.reSubmissionStatus = reSubmissionStatus;
        this.serverError = serverError;
    }

    public final long getExpenseReportId() {
        return this.expenseReportId;
    }

    public final String getExpenseReportNumber() {
        return this.expenseReportNumber;
    }

    public final String getExpenseReportStatus() {
        return this.expenseReportStatus;
    }

    public final String getExpenseStatusCode() {
        return this.expenseStatusCode;
    }

    public final ReSubmissionStatus getReSubmissionStatus() {
        return this.reSubmissionStatus;
    }

    public final ServerError getServerError() {
        return this.serverError;
    }

    public final String getSubmitErrors() {
        return this.submitErrors;
    }

    /**
     * Changes a field that equals and hashCode read, so an instance kept as a hash key or set
     * element must not be updated while it is stored.
     */
    public final void setReSubmissionStatus(ReSubmissionStatus reSubmissionStatus) {
        this.reSubmissionStatus = reSubmissionStatus;
    }

    public final void setServerError(ServerError serverError) {
        this.serverError = serverError;
    }

    /**
     * Prints every field in declaration order, with lists and nested objects rendered by their own
     * toString.
     */
    public String toString() {
        return "CreateReport(attachments=" + this.attachments + ", businessUnit=" + this.businessUnit + ", expense=" + this.expense + ", expenseReportDate=" + this.expenseReportDate + ", expenseReportId=" + this.expenseReportId + ", expenseReportNumber=" + this.expenseReportNumber + ", expenseReportStatus=" + this.expenseReportStatus + ", expenseReportTotal=" + this.expenseReportTotal + ", expenseStatusCode=" + this.expenseStatusCode + ", imagedReceiptsReceivedDate=" + this.imagedReceiptsReceivedDate + ", imagedReceiptsStatus=" + this.imagedReceiptsStatus + ", imagedReceiptsStatusCode=" + this.imagedReceiptsStatusCode + ", orgId=" + this.orgId + ", originalReceiptsStatus=" + this.originalReceiptsStatus + ", parentExpenseReportId=" + this.parentExpenseReportId + ", paymentMethodCode=" + this.paymentMethodCode + ", purpose=" + this.purpose + ", receiptsStatusCode=" + this.receiptsStatusCode + ", reimbursementCurrencyCode=" + this.reimbursementCurrencyCode + ", reportCreationMethodCode=" + this.reportCreationMethodCode + ", reportSubmitDate=" + this.reportSubmitDate + ", submitErrors=" + this.submitErrors + ", submitReport=" + this.submitReport + ", reSubmissionStatus=" + this.reSubmissionStatus + ", serverError=" + this.serverError + ")";
    }

    /**
     * Folds the fields in declaration order as result * 31 + field hash. Fields the full
     * constructor guarantees non-null are dereferenced directly, and the six nullable ones add 0
     * when null. Example: two requests that differ only in serverError, one null and one whose
     * hash is h, give results exactly h apart.
     */
    public int hashCode() {
        int result = (((((((((((((((this.attachments.hashCode() * 31 + this.businessUnit.hashCode()) * 31 + this.expense.hashCode()) * 31 + this.expenseReportDate.hashCode()) * 31
                + Long.hashCode(this.expenseReportId)) * 31 + this.expenseReportNumber.hashCode()) * 31 + this.expenseReportStatus.hashCode()) * 31 + Double.hashCode(this.expenseReportTotal)) * 31
                + this.expenseStatusCode.hashCode()) * 31 + this.imagedReceiptsReceivedDate.hashCode()) * 31 + this.imagedReceiptsStatus.hashCode()) * 31 + this.imagedReceiptsStatusCode.hashCode()) * 31
                + Long.hashCode(this.orgId)) * 31 + this.originalReceiptsStatus.hashCode()) * 31 + Long.hashCode(this.parentExpenseReportId)) * 31 + this.paymentMethodCode.hashCode()) * 31;
        String purpose = this.purpose;
        result = (((result + (purpose == null ? 0 : purpose.hashCode())) * 31 + this.receiptsStatusCode.hashCode()) * 31 + this.reimbursementCurrencyCode.hashCode()) * 31;
        String reportCreationMethodCode = this.reportCreationMethodCode;
        result = (result + (reportCreationMethodCode == null ? 0 : reportCreationMethodCode.hashCode())) * 31;
        String reportSubmitDate = this.reportSubmitDate;
        result = (result + (reportSubmitDate == null ? 0 : reportSubmitDate.hashCode())) * 31;
        String submitErrors = this.submitErrors;
        // submitReport is dereferenced without a null test because the constructor requires it; a
        // default new Object() hashes by identity, so default-built requests usually hash
        // differently.
        result = ((result + (submitErrors == null ? 0 : submitErrors.hashCode())) * 31 + this.submitReport.hashCode()) * 31;
        ReSubmissionStatus reSubmissionStatus = this.reSubmissionStatus;
        result = (result + (reSubmissionStatus == null ? 0 : reSubmissionStatus.hashCode())) * 31;
        ServerError serverError = this.serverError;
        return result + (serverError != null ? serverError.hashCode() : 0);
    }

    /**
     * Requires a CreateReportRequest with all 25 fields matching. References are compared through
     * Intrinsics.areEqual, which treats two nulls as equal; longs are compared with != and the
     * total with Double.compare. The check stops at the first field that differs.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof CreateReportRequest)) {
            return false;
        }
        CreateReportRequest createReportRequest = (CreateReportRequest) obj;
        if (!Intrinsics.areEqual(this.attachments, createReportRequest.attachments) || !Intrinsics.areEqual(this.businessUnit, createReportRequest.businessUnit) || !Intrinsics.areEqual(this.expense, createReportRequest.expense) || !Intrinsics.areEqual(this.expenseReportDate, createReportRequest.expenseReportDate) || this.expenseReportId != createReportRequest.expenseReportId || !Intrinsics.areEqual(this.expenseReportNumber, createReportRequest.expenseReportNumber) || !Intrinsics.areEqual(this.expenseReportStatus, createReportRequest.expenseReportStatus) || Double.compare(this.expenseReportTotal, createReportRequest.expenseReportTotal) != 0 || !Intrinsics.areEqual(this.expenseStatusCode, createReportRequest.expenseStatusCode) || !Intrinsics.areEqual(this.imagedReceiptsReceivedDate, createReportRequest.imagedReceiptsReceivedDate) || !Intrinsics.areEqual(this.imagedReceiptsStatus, createReportRequest.imagedReceiptsStatus) || !Intrinsics.areEqual(this.imagedReceiptsStatusCode, createReportRequest.imagedReceiptsStatusCode) || this.orgId != createReportRequest.orgId || !Intrinsics.areEqual(this.originalReceiptsStatus, createReportRequest.originalReceiptsStatus) || this.parentExpenseReportId != createReportRequest.parentExpenseReportId || !Intrinsics.areEqual(this.paymentMethodCode, createReportRequest.paymentMethodCode) || !Intrinsics.areEqual(this.purpose, createReportRequest.purpose) || !Intrinsics.areEqual(this.receiptsStatusCode, createReportRequest.receiptsStatusCode) || !Intrinsics.areEqual(this.reimbursementCurrencyCode, createReportRequest.reimbursementCurrencyCode) || !Intrinsics.areEqual(this.reportCreationMethodCode, createReportRequest.reportCreationMethodCode) || !Intrinsics.areEqual(this.reportSubmitDate, createReportRequest.reportSubmitDate) || !Intrinsics.areEqual(this.submitErrors, createReportRequest.submitErrors) || !Intrinsics.areEqual(this.submitReport, createReportRequest.submitReport) || !Intrinsics.areEqual(this.reSubmissionStatus, createReportRequest.reSubmissionStatus) || !Intrinsics.areEqual(this.serverError, createReportRequest.serverError)) {
            return false;
        }
        return true;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public CreateReportRequest(List attachments, String businessUnit, List expense, String expenseReportDate, long expenseReportId, String expenseReportNumber, String expenseReportStatus, double expenseReportTotal, String expenseStatusCode, String imagedReceiptsReceivedDate, String imagedReceiptsStatus, String imagedReceiptsStatusCode, long orgId, String originalReceiptsStatus, long parentExpenseReportId, String paymentMethodCode, String purpose, String receiptsStatusCode, String reimbursementCurrencyCode, String reportCreationMethodCode, String reportSubmitDate, String submitErrors, Object submitReport, ReSubmissionStatus reSubmissionStatus, ServerError serverError, int mask, DefaultConstructorMarker marker) {
        // Bit values run from 1 for attachments, doubling per parameter, to 16777216 for
        // serverError. The defaults are empty lists, "" for most strings, 0 for numbers, a new
        // Object() for submitReport, and null for purpose, reportSubmitDate, submitErrors,
        // reSubmissionStatus and serverError. Example: mask 65537 (65536 | 1) sets purpose to null
        // and attachments to an empty list, and keeps every other argument. marker is not read.
        this((mask & 1) != 0 ? CollectionsKt.emptyList() : attachments, (mask & 2) != 0 ? "" : businessUnit, (mask & 4) != 0 ? CollectionsKt.emptyList() : expense, (mask & 8) != 0 ? "" : expenseReportDate, (mask & 16) != 0 ? 0L : expenseReportId, (mask & 32) != 0 ? "" : expenseReportNumber, (mask & 64) != 0 ? "" : expenseReportStatus, (mask & 128) != 0 ? 0.0d : expenseReportTotal, (mask & 256) != 0 ? "" : expenseStatusCode, (mask & 512) != 0 ? "" : imagedReceiptsReceivedDate, (mask & 1024) != 0 ? "" : imagedReceiptsStatus, (mask & 2048) != 0 ? "" : imagedReceiptsStatusCode, (mask & 4096) != 0 ? 0L : orgId, (mask & 8192) != 0 ? "" : originalReceiptsStatus, (mask & 16384) != 0 ? 0L : parentExpenseReportId, (mask & 32768) != 0 ? "" : paymentMethodCode, (mask & 65536) != 0 ? null : purpose, (mask & 131072) != 0 ? "" : receiptsStatusCode, (mask & 262144) != 0 ? "" : reimbursementCurrencyCode, (mask & 524288) != 0 ? "" : reportCreationMethodCode, (mask & 1048576) != 0 ? null : reportSubmitDate, (mask & 2097152) != 0 ? null : submitErrors, (mask & 4194304) != 0 ? new Object() : submitReport, (mask & 8388608) != 0 ? null : reSubmissionStatus, (mask & 16777216) != 0 ? null : serverError);
    }
}
