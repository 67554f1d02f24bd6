package com.oracle.expenses.screens;

import static com.oracle.expenses.screens.ScreenSession.D;
import static com.oracle.expenses.screens.ScreenSession.nextStarted;
import static com.oracle.expenses.screens.ScreenSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.oracle.Expenses.R;
import com.oracle.expenses.Attachment;
import com.oracle.expenses.AttachmentViewController;
import com.oracle.expenses.CommentViewController;
import com.oracle.expenses.ExpenseReport;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ReportViewController;

import app.attrs.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Screens the expense and report screens open, started with the extras their callers send. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseScreensTest {

    @Test
    public void approverRejectsWithAComment() throws Exception {
        ScreenSession.signInAsDemoUser();
        CommentViewController comment = ScreenSession.open(CommentViewController.class, new Intent()
                .putExtra("IntentOriginActivity", 50040)
                .putExtra("IntentTransferData", "REJECT" + D + "2001" + D + "Team lunch"));
        EditText text = comment.findViewById(R.id.activity_comment_view_controller_comment_edit_text);

        // An empty comment is refused and nothing is sent.
        tap(comment, 6520, 6500, "");
        AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(refused).getMessage().toString().contains(comment.getString(R.string.alert_label_enter_comments)));

        text.setText("Receipt missing");
        tap(comment, 6520, 6500, "");
        Intent answer = nextStarted(comment);
        assertEquals(ReportViewController.class.getName(), answer.getComponent().getClassName());
        assertEquals("SUCCESS", answer.getStringExtra("ApprovalStatus"));
        for (Object row : ExpenseRepository.getInstance().getExpenseReports()) {
            assertFalse(((ExpenseReport) row).getReportRowId() == 2);
        }
    }

    @Test
    public void viewAndDeleteAttachments() throws Exception {
        ScreenSession.resetBroadcasts();
        ArrayList<Attachment> items = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File file = new File(Robolectric.setupActivity(android.app.Activity.class).getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
            Attachment attachment = new Attachment("Attachment");
            attachment.setImagePath(file.getAbsolutePath());
            items.add(attachment);
        }
        AppState.getInstance().setFieldList(items);

        AttachmentViewController viewer = ScreenSession.open(AttachmentViewController.class, new Intent()
                .putExtra("AttachmentSource", 1).putExtra("ViewInHistoryMode", "N").putExtra("ViewInApprovalMode", "N"));
        tap(viewer, 6525, 6500, "");
        // The shown attachment is flagged as removed in the report's list; the other one stays.
        assertTrue(AppState.getInstance().getFieldList().get(0).isCopied());
        assertFalse(AppState.getInstance().getFieldList().get(1).isCopied());
        assertFalse(viewer.isFinishing());

        tap(viewer, 6525, 6500, "");
        assertTrue(viewer.isFinishing());
    }
}
