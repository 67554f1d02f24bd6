/*
 * Holds one page of expense reports as read by Gson: the items plus count, limit, offset and a
 * hasMore flag, of which only hasMore and items are exposed; the rest take part only in toString,
 * equals and hashCode.
 */
package app.expense.report;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ExpenseReportResponse {
    @SerializedName("count")
    private int count;
    @SerializedName("hasMore")
    private boolean hasMore;
    @SerializedName("items")
    private List<ExpenseReport> items;
    @SerializedName("limit")
    private int limit;
    @SerializedName("offset")
    private int offset;

    /**
     * A primitive, so a hasMore key missing from the JSON leaves it false.
     */
    public final boolean getHasMore() {
        return this.hasMore;
    }

    public final List<ExpenseReport> getItems() {
        return this.items;
    }

    public String toString() {
        return "ExpenseReportResponse(count=" + this.count + ", hasMore=" + this.hasMore + ", items=" + this.items + ", limit=" + this.limit + ", offset=" + this.offset + ")";
    }

    public int hashCode() {
        // Adds 1 or 0 for hasMore and otherwise applies result * 31 + field hash in declaration
        // order, matching the fields equals compares.
        int result = ((((((Integer.hashCode(this.count) * 31) + (this.hasMore ? 1 : 0)) * 31) + this.items.hashCode()) * 31) + Integer.hashCode(this.limit)) * 31;
        return result + Integer.hashCode(this.offset);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExpenseReportResponse)) {
            return false;
        }
        ExpenseReportResponse expenseReportResponse = (ExpenseReportResponse) obj;
        if (this.count != expenseReportResponse.count || this.hasMore != expenseReportResponse.hasMore || !Intrinsics.areEqual(this.items, expenseReportResponse.items) || this.limit != expenseReportResponse.limit || this.offset != expenseReportResponse.offset) {
            return false;
        }
        return true;
    }
}
