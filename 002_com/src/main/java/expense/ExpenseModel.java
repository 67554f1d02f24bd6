package expense;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one page of expense items with its paging values. Only hasMore and items have getters;
 * count, limit and offset feed only equals, hashCode and toString.
 */
public final class ExpenseModel {

    @SerializedName("count")
    private Integer count;
    @SerializedName("hasMore")
    private Boolean hasMore;
    @SerializedName("items")
    private List<ExpenseItem> items;
    @SerializedName("limit")
    private Integer limit;
    @SerializedName("offset")
    private Integer offset;

    public final Boolean getHasMore() {
        return hasMore;
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public final List<ExpenseItem> getItems() {
        return items;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ExpenseModel))
            return false;
        ExpenseModel ExpenseModel = (ExpenseModel) obj;
        if (!Intrinsics.areEqual(count, ExpenseModel.count))
            return false;
        if (!Intrinsics.areEqual(hasMore, ExpenseModel.hasMore))
            return false;
        if (!Intrinsics.areEqual(items, ExpenseModel.items))
            return false;
        if (!Intrinsics.areEqual(limit, ExpenseModel.limit))
            return false;
        if (!Intrinsics.areEqual(offset, ExpenseModel.offset))
            return false;
        return true;
    }

    /**
     * Mirrors equals over the same five fields. A null field adds 0 and each step multiplies by
     * 31, so reordering the fields changes the hash.
     */
    public int hashCode() {
        Integer integer = this.count;
        int hashCode = (integer == null) ? 0 : integer.hashCode();
        hashCode *= 31;
        Boolean bool = this.hasMore;
        int hashCode2 = (hashCode + ((bool == null) ? 0 : bool.hashCode())) * 31;
        List<ExpenseItem> list = this.items;
        int hashCode3 = (hashCode2 + ((list == null) ? 0 : list.hashCode())) * 31;
        Integer integer2 = this.limit;
        int hashCode4 = (hashCode3 + ((integer2 == null) ? 0 : integer2.hashCode())) * 31;
        Integer integer3 = this.offset;
        return hashCode4 + ((integer3 == null) ? 0 : integer3.hashCode());
    }

    public String toString() {
        return "ExpenseModel(count=" + this.count + ", hasMore=" + this.hasMore + ", items=" + this.items + ", limit=" + this.limit + ", offset=" + this.offset + ')';
    }
}
