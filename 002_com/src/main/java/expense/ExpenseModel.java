/*
 * Holds one page of expense results decoded by Gson: the items list plus the count, hasMore, limit
 * and offset paging fields. Only hasMore and items have getters. equals and hashCode cover all
 * five fields null-safely, so two pages match only when their paging values and every item agree.
 */
package expense;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ExpenseModel {

    @SerializedName("count")
    private Integer count;
    @SerializedName("hasMore")
    private Boolean hasMore;
    /**
     * May be null when the response has no "items" key. equals compares it through List.equals, so
     * each ExpenseItem's full field-by-field equals applies.
     */
    @SerializedName("items")
    private List<ExpenseItem> items;
    @SerializedName("limit")
    private Integer limit;
    @SerializedName("offset")
    private Integer offset;

    /**
     * Boxed, and null when the response omits hasMore, so unboxing it without a check throws.
     */
    public final Boolean getHasMore() {
        return hasMore;
    }

    public final List<ExpenseItem> getItems() {
        return items;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ExpenseModel))
            return false;
        ExpenseModel other = (ExpenseModel) obj;
        if (!Intrinsics.areEqual(count, other.count))
            return false;
        if (!Intrinsics.areEqual(hasMore, other.hasMore))
            return false;
        if (!Intrinsics.areEqual(items, other.items))
            return false;
        if (!Intrinsics.areEqual(limit, other.limit))
            return false;
        if (!Intrinsics.areEqual(offset, other.offset))
            return false;
        return true;
    }

    /**
     * Applies the usual 31-multiplier fold over the five fields in declaration order, with null
     * counting as 0; a model whose fields are all null hashes to 0.
     */
    public int hashCode() {
        int hashCode = (this.count == null) ? 0 : this.count.hashCode();
        hashCode *= 31;
        int hashCode2 = (hashCode + ((this.hasMore == null) ? 0 : this.hasMore.hashCode())) * 31;
        int hashCode3 = (hashCode2 + ((this.items == null) ? 0 : this.items.hashCode())) * 31;
        int hashCode4 = (hashCode3 + ((this.limit == null) ? 0 : this.limit.hashCode())) * 31;
        return hashCode4 + ((this.offset == null) ? 0 : this.offset.hashCode());
    }

    public String toString() {
        return "ExpenseModel(count=" + this.count + ", hasMore=" + this.hasMore + ", items=" + this.items + ", limit=" + this.limit + ", offset=" + this.offset + ')';
    }
}
