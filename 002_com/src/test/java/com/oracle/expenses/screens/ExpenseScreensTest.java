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
import com.oracle.expenses.AttendeeViewController;
import com.oracle.expenses.CommentViewController;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.ExpenseAttendee;
import com.oracle.expenses.ExpenseReport;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ReportViewController;

import app.attrs.AppState;
import app.expense.db.DbWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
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

    /** Taps the Attendees row, enters a name and email on the attendee screen it opens and saves there. */
    private static AttendeeViewController addAttendee(DetailViewController detail, String first, String last, String email) throws Exception {
        UserPath.tapRow(detail, detail.getString(R.string.field_label_attendees));
        Intent start = nextStarted(detail);
        assertEquals(AttendeeViewController.class.getName(), start.getComponent().getClassName());
        AttendeeViewController screen = ScreenSession.open(AttendeeViewController.class, start);
        UserPath.type(screen, "** " + screen.getString(R.string.field_label_attendee_first_name), first);
        UserPath.type(screen, "** " + screen.getString(R.string.field_label_attendee_last_name), last);
        UserPath.type(screen, "* " + screen.getString(R.string.field_label_attendee_email_id), email);
        UserPath.done(screen);
        return screen;
    }

    @Test
    public void attendeesAddedFromTheAttendeesRowAreSavedWithTheMeal() throws Exception {
        ActivityController<DetailViewController> screen = UserPath.enter(UserPath.demoSpringboard());
        DetailViewController detail = screen.get();
        UserPath.tapRow(detail, detail.getString(R.string.field_label_type));
        UserPath.pick(detail, "Meals");
        UserPath.type(detail, detail.getString(R.string.field_label_amount), "96");

        assertTrue(addAttendee(detail, "Ann", "Lee", "ann@example.com").isFinishing());
        UserPath.back(screen);
        assertTrue(addAttendee(detail, "Bob", "Ray", "bob@example.com").isFinishing());
        UserPath.back(screen);
        // The same first and last name again closes the screen without adding a second copy.
        addAttendee(detail, "Ann", "Lee", "ann@example.com");
        UserPath.back(screen);
        assertEquals("2", UserPath.row(detail, detail.getString(R.string.field_label_attendees)).getText().toString());

        // Saved with the line, the attendees are rows of expense_attendees.
        UserPath.save(screen);
        ResultSet rows = DbWorker.execQuery("select a.attendee_first_name from expense_attendees a, expenses e"
                + " where a.expense_rowid = e.expense_rowid and e.amount = '96.0' order by a.sequence_nbr");
        assertTrue(rows.next());
        assertEquals("Ann", rows.getString(1));
        assertTrue(rows.next());
        assertEquals("Bob", rows.getString(1));
        assertFalse(rows.next());
    }

    @Test
    public void aServerUserAddsAnAttendeeToAMealFromTheAttendeesRow() throws Exception {
        stubs.server.LocalServer server = new stubs.server.LocalServer(0);
        try {
            ActivityController<DetailViewController> screen = UserPath.enter(UserPath.serverSpringboard(server));
            DetailViewController detail = screen.get();
            // the server's Meals type has no data capture rule: its category asks for attendees
            UserPath.tapRow(detail, detail.getString(R.string.field_label_type));
            UserPath.pick(detail, "Meals");
            UserPath.type(detail, detail.getString(R.string.field_label_amount), "58");
            assertTrue(addAttendee(detail, "Mei", "Lee", "mei.lee@expenses.example").isFinishing());
            UserPath.back(screen);
            assertEquals("1", UserPath.row(detail, detail.getString(R.string.field_label_attendees)).getText().toString());
            UserPath.save(screen);
            ResultSet rows = DbWorker.execQuery("select a.attendee_last_name from expense_attendees a, expenses e"
                    + " where a.expense_rowid = e.expense_rowid and e.amount = '58.0'");
            assertTrue(rows.next());
            assertEquals("Lee", rows.getString(1));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aServerUserOpensTheExpenseScreenFromTheEnterTile() throws Exception {
        stubs.server.LocalServer server = new stubs.server.LocalServer(0);
        try {
            DetailViewController detail = UserPath.enter(UserPath.serverSpringboard(server)).get();
            // the server's Hotel type may be itemized: its line offers Add More
            UserPath.tapRow(detail, detail.getString(R.string.field_label_type));
            UserPath.pick(detail, "Hotel");
            UserPath.click(detail, detail.getString(R.string.image_action_button_label_add_more));
            assertEquals("Y", shadowOf(detail).peekNextStartedActivityForResult().intent.getStringExtra("DetailViewInItemizedMode"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aHotelLineIsItemizedFromItsAddMoreButton() throws Exception {
        ActivityController<DetailViewController> screen = UserPath.enter(UserPath.demoSpringboard());
        DetailViewController detail = screen.get();
        UserPath.tapRow(detail, detail.getString(R.string.field_label_type));
        UserPath.pick(detail, "Hotel");
        UserPath.type(detail, detail.getString(R.string.field_label_amount), "150");
        UserPath.click(detail, detail.getString(R.string.image_action_button_label_add_more));
        Intent start = shadowOf(detail).peekNextStartedActivityForResult().intent;
        assertEquals("Y", start.getStringExtra("DetailViewInItemizedMode"));

        // the line: Meals for 30; Done hands it back to the hotel line, which is saved with it
        ActivityController<DetailViewController> line = ScreenSession.openController(DetailViewController.class, start);
        UserPath.tapRow(line.get(), detail.getString(R.string.field_label_type));
        UserPath.pick(line.get(), "Meals");
        UserPath.type(line.get(), detail.getString(R.string.field_label_amount), "30");
        UserPath.done(line.get());
        assertTrue(line.get().isFinishing());
        shadowOf(detail).receiveResult(start, shadowOf(line.get()).getResultCode(), shadowOf(line.get()).getResultIntent());
        ScreenSession.back(screen);
        UserPath.save(screen);
        ResultSet rows = DbWorker.execQuery("select l.type_name, l.amount, p.amount from expenses l, expenses p"
                + " where l.parent_rowid = p.expense_rowid and p.type_name = 'Hotel'");
        assertTrue(rows.next());
        assertEquals("Meals", rows.getString(1));
        assertEquals(30.0, rows.getDouble(2), 0.001);
        assertEquals(150.0, rows.getDouble(3), 0.001);
        assertFalse(rows.next());
    }
}
