/*
 * Opens one attachment in a viewer app. On click it logs the URI, builds an ACTION_VIEW intent
 * with the stored URI and MIME type, and starts it through a system chooser titled with a
 * view-document label.
 */
package app.attachment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.attrs.Logger;

import com.oracle.Expenses.R;

/*
 * Listener that opens an attachment URI with
 * an app chosen by the user for its MIME type.
 * */

public class AttachmentClickListener implements View.OnClickListener {

    private final Activity activity;
    private final String mimeType;
    private final Uri uri;

    public AttachmentClickListener(Activity activity, Uri uri, String mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.uri = uri;
    }

    @Override
    public void onClick(View view) {
        Logger.logMessage("ImageViewController", "AttachmentImageViewPagerAdapter instantiateItem", "Content Provider Attachment File URI Path: " + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The chosen app is granted read access to the URI, which it needs to open a content URI
        // it does not own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.generic_label_view_document)));
    }
}
