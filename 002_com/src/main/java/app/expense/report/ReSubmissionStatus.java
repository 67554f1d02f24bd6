package app.expense.report;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a report's submit action; status "S" means the report was submitted.
 */
public final class ReSubmissionStatus {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
