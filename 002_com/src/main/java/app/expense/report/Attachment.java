package app.expense.report;

import com.google.gson.annotations.SerializedName;

/**
 * One file attached to a report, as the server returns it.
 */
public final class Attachment {
    @SerializedName("AttachedDocumentId")
    private long attachedDocumentId;
    @SerializedName("FileName")
    private String fileName;
}
