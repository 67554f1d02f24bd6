/*
 * Holds the view-tag resource id used for the attachment tag owner.
 */
package app.ui.tags;

public final class ViewTagIds {
    public static final int tagAttachment =
            com.oracle.Expenses.R.id.attachment_view_tag;
}
