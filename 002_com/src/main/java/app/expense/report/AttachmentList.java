package app.expense.report;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of a report or an expense: the server's collection, each item with its file
 * contents (Base64).
 */
public final class AttachmentList {
    @SerializedName("items")
    private ArrayList<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static final class Item {
        @SerializedName("FileName")
        private String fileName;
        @SerializedName("FileContents")
        private String data;

        /** The file contents (Base64), "" when the server sent none. */
        public String getData() {
            return data != null ? data : "";
        }
    }
}
