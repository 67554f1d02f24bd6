/*
 * Stores a HasTrackingScope owner on a view under the attachment tag id.
 */
package app.ui.tags;

import android.view.View;

public final class ViewTagsKt {

    public static final void setTagOwner(View view, HasTrackingScope owner) {
        view.setTag(ViewTagIds.tagAttachment, owner);
    }
}
