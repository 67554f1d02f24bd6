/*
 * Click handler that opens the attachment on the ViewPager's current page in an outside viewer. It
 * takes the file name after the last slash of the attachment's image path, builds a content URI
 * under the app's provider authority, logs it, and starts an ACTION_VIEW intent with the
 * configured MIME type. If no app can handle that intent, an alert shows the caller-supplied
 * message instead.
 */
package com.oracle.Expenses.imageview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.oracle.expenses.Attachment;
import app.attrs.Logger;
import com.oracle.Expenses.R;

import java.util.List;

public class StartActionViewListener implements View.OnClickListener {
    private Activity activity;
    private List<Attachment> displayAttachmentList;
    private ViewPager viewPager;
    private String attachmentType;
    /**
     * String resource id for the alert message shown when no app can open the attachment.
     */
    private int alertLabelId;

    public StartActionViewListener(Activity activity, List<Attachment> displayAttachmentList,
                                   ViewPager viewPager, String attachmentType, int alertLabelId) {
        this.activity = activity;
        this.displayAttachmentList = displayAttachmentList;
        this.viewPager = viewPager;
        this.attachmentType = attachmentType;
        this.alertLabelId = alertLabelId;
    }
    @Override
    public void onClick(View view) {
        String attachmentPath = "";
        // The list must hold an entry at the pager's current index. A null entry leaves the path
        // empty, and "".split gives one empty element, so nothing opens.
        if (displayAttachmentList.get(viewPager.getCurrentItem()) != null) {
            attachmentPath = displayAttachmentList.get(viewPager.getCurrentItem()).getImagePath();
        }

        // Splitting drops trailing empty pieces, so "a/b/" ends in "b", while a path of only
        // slashes gives no elements, which the length check below covers.
        String[] path = attachmentPath.split("/");

        if(path.length > 0 && !path[path.length - 1].isEmpty()) {
            try {
                String uriString = String.format("content://%s/%s", "com.oracle.Expenses", path[path.length - 1]);
                Uri data = Uri.parse(uriString);
                String className = "ImageViewController";
                String methodName = "AttachmentImageViewPagerAdapter instantiateItem";
                String message = "Content Provider Attachment File URI Path: " + uriString;
                Logger.logMessage(className, methodName, message);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(data, this.attachmentType);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.activity.startActivity(intent);
            }
            catch (ActivityNotFoundException ex) {
                // Reached when startActivity finds no installed app for this URI and type; the OK
                // listener does nothing beyond letting the dialog close.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
                dialogBuilder.setTitle(this.activity.getResources().getString(R.string.generic_label_app_name));
                dialogBuilder.setMessage(this.activity.getResources().getString(this.alertLabelId));
                dialogBuilder.setPositiveButton(this.activity.getResources().getString(R.string.picker_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        }
    }
}
