/*
 * Robolectric tests that drive the expense screens through the testsupport.UserSteps helpers
 * (sign-in, springboard tiles, row taps, typing, Done, Save) and then check started intents,
 * dialogs, the AppState and ExpenseRepository singletons, and database rows read with
 * DbWorker.execQuery. A screen is reached by taking the intent the previous screen started
 * (nextStarted or the shadow's result queue) and opening the target activity from it, so each step
 * depends on the one before it having queued that intent. The main looper is idled after clicks so
 * posted work, such as dialogs and fragments, exists before it is looked up. attachFile and
 * addAttendee bundle multi-step sequences that several tests reuse, and tests that use a
 * LocalServer stop it in a finally block.
 */
package com.oracle.expenses.screens;

import static testsupport.UserSteps.D;
import static testsupport.UserSteps.nextStarted;
import static testsupport.UserSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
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
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.ReportViewController;

import app.attrs.AppState;
import app.expense.db.DbWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;

import testsupport.UserSteps;

/** Screens the expense and report screens open, reached from the springboard's tiles. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseScreensTest {

    /**
     * Rejecting a report needs a non-empty comment: Done with empty text only shows an alert,
     * while Done with text sends the user back to the report screen with ApprovalStatus SUCCESS
     * and drops the report from the repository.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void approverRejectsWithAComment() throws Exception {
        UserSteps.signInAsDemoUser();
        // Approve tile, the report to approve, Reject on its action sheet: the comment screen opens.
        ListViewController list = tile("Approve", ListViewController.class).get();
        // The report row showing R2001 is clicked; nextStarted then yields the intent the list
        // started, and open builds the approval screen from it.
        UserSteps.click(UserSteps.row(list, 55035, "R2001"), null);
        ReportViewController approval = UserSteps.open(ReportViewController.class, nextStarted(list));
        approval.findViewById(R.id.field_factory_toolbar_right_action_image).performClick();
        // The toolbar click posts the action sheet, so without this idle the fragment lookup below
        // would find nothing and getView would fail.
        shadowOf(Looper.getMainLooper()).idle();
        // The action sheet is found by its fragment tag, and its Reject button by its label.
        UserSteps.click(approval.getFragmentManager().findFragmentByTag("6700").getView(),
                approval.getString(R.string.image_action_button_label_reject));
        CommentViewController comment = UserSteps.open(CommentViewController.class, nextStarted(approval));
        EditText text = comment.findViewById(R.id.activity_comment_view_controller_comment_edit_text);

        // An empty comment is refused and nothing is sent.
        UserSteps.done(comment);
        // The latest shown dialog is taken as the refusal; its message must contain the
        // enter-comments text.
        AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(refused).getMessage().toString().contains(comment.getString(R.string.alert_label_enter_comments)));

        text.setText("Receipt missing");
        UserSteps.done(comment);
        // The comment screen's reply is a start of the report screen that carries the approval
        // status extra.
        Intent answer = nextStarted(comment);
        assertEquals(ReportViewController.class.getName(), answer.getComponent().getClassName());
        assertEquals("SUCCESS", answer.getStringExtra("ApprovalStatus"));
        // Each report left in the repository is checked, so the test fails if the one with row id
        // 2 is still listed.
        for (Object row : ExpenseRepository.getInstance().getExpenseReports()) {
            assertFalse(((ExpenseReport) row).getReportRowId() == 2);
        }
    }

    /** The expense's add-attachment button, a picture file picked, OK on its preview, Attach. */
    private static void attachFile(DetailViewController detail, String name) throws Exception {
        // A real 20x20 PNG is written to the cache directory so the picker result can point at an
        // existing file URI.
        File file = new File(detail.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // screens started for a result before (in earlier tests too) stand in the same queue
        while (shadowOf(detail).getNextStartedActivityForResult() != null) {
            // Idling between polls lets queued work run; the loop ends once the queue returns
            // null, so the next poll returns the picker started by this click.
            shadowOf(Looper.getMainLooper()).idle();
        }
        UserSteps.layOut(detail).findViewById(R.id.field_factory_attachment_add_attachment_image_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker must be a GET_CONTENT request; receiveResult then answers it with RESULT_OK
        // and the file URI, as if the user had picked the file.
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of the preview dialog is its OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The three dialog buttons are matched by label, so only the one reading Attach is
        // clicked, whichever position it holds.
        for (int id : new int[]{R.id.field_factory_screen_button_1, R.id.field_factory_screen_button_2, R.id.field_factory_screen_button_3}) {
            Button button = ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
            if ("Attach".contentEquals(button.getText())) {
                button.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void viewAndDeleteAttachments() throws Exception {
        // A new Meals line from the Enter tile with two pictures attached.
        ActivityController<DetailViewController> screen = UserSteps.enter(UserSteps.demoSpringboard());
        DetailViewController detail = screen.get();
        attachFile(detail, "a.png");
        attachFile(detail, "b.png");
        UserSteps.tapRow(detail, detail.getString(R.string.field_label_type));
        UserSteps.pick(detail, "Meals");
        UserSteps.type(detail, detail.getString(R.string.field_label_amount), "47");

        // The attachment count opens the viewer; its delete button removes the shown one.
        shadowOf(detail).clearNextStartedActivities();
        // Tapping the attachment count row starts the viewer; the queue was cleared just before so
        // nextStarted returns this start.
        UserSteps.tapRow(detail, detail.getString(R.string.field_label_attachments));
        AttachmentViewController viewer = UserSteps.open(AttachmentViewController.class, nextStarted(detail));
        UserSteps.layOut(viewer).findViewById(R.id.field_factory_toolbar_right_action_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shown attachment is flagged as removed in the expense's list; the other one stays.
        assertTrue(AppState.getInstance().getExpenseReceipts().get(0).isCopied());
        assertFalse(AppState.getInstance().getExpenseReceipts().get(1).isCopied());
        // Deleting one of two attachments leaves the viewer open.
        assertFalse(viewer.isFinishing());
        // The pager now shows the other attachment, not the deleted one.
        UserSteps.layOut(viewer);
        // Only resumed pages are collected, because the fragment manager can hold pager pages that
        // are not on screen; the list must hold exactly b.png's path.
        ArrayList<String> shown = new ArrayList<>();
        for (androidx.fragment.app.Fragment page : viewer.getSupportFragmentManager().getFragments()) {
            if (page.isResumed()) {
                shown.add(page.requireArguments().getString("ImagePath"));
            }
        }
        assertEquals(java.util.Collections.singletonList(AppState.getInstance().getExpenseReceipts().get(1).getImagePath()), shown);

        // Back closes the viewer; the line's count row shows the one left, and the line is saved with it alone.
        viewer.findViewById(R.id.field_factory_toolbar_left_action_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
        // Going back resumes the expense screen so its attachments row reflects the list after the
        // delete.
        UserSteps.back(screen);
        assertEquals("1", UserSteps.row(detail, detail.getString(R.string.field_label_attachments)).getText().toString());
        UserSteps.save(screen);
        // The saved line is found by its amount, where the typed 47 is matched as '47.0'; exactly
        // one attachment row must be joined to it.
        ResultSet rows = DbWorker.execQuery("select count(*) from expense_attachments a, expenses e"
                + " where a.expense_rowid = e.expense_rowid and e.amount = '47.0'");
        assertTrue(rows.next());
        assertEquals(1, rows.getInt(1));
    }

    /** Taps the Attendees row, enters a name and email on the attendee screen it opens and saves there. */
    private static AttendeeViewController addAttendee(DetailViewController detail, String first, String last, String email) throws Exception {
        // Tapping the Attendees row must start AttendeeViewController, whose intent is taken from
        // the queue and opened.
        UserSteps.tapRow(detail, detail.getString(R.string.field_label_attendees));
        Intent start = nextStarted(detail);
        assertEquals(AttendeeViewController.class.getName(), start.getComponent().getClassName());
        AttendeeViewController screen = UserSteps.open(AttendeeViewController.class, start);
        // The attendee rows are looked up with their shown prefixes, "** " for first and last name
        // and "* " for email.
        UserSteps.type(screen, "** " + screen.getString(R.string.field_label_attendee_first_name), first);
        UserSteps.type(screen, "** " + screen.getString(R.string.field_label_attendee_last_name), last);
        UserSteps.type(screen, "* " + screen.getString(R.string.field_label_attendee_email_id), email);
        // The screen is returned so callers can check whether Done closed it.
        UserSteps.done(screen);
        return screen;
    }

    @Test
    public void attendeesAddedFromTheAttendeesRowAreSavedWithTheMeal() throws Exception {
        ActivityController<DetailViewController> screen = UserSteps.enter(UserSteps.demoSpringboard());
        DetailViewController detail = screen.get();
        UserSteps.tapRow(detail, detail.getString(R.string.field_label_type));
        UserSteps.pick(detail, "Meals");
        UserSteps.type(detail, detail.getString(R.string.field_label_amount), "96");

        // isFinishing true means Done accepted the attendee and closed the screen.
        assertTrue(addAttendee(detail, "Ann", "Lee", "ann@example.com").isFinishing());
        UserSteps.back(screen);
        assertTrue(addAttendee(detail, "Bob", "Ray", "bob@example.com").isFinishing());
        UserSteps.back(screen);
        // The same first and last name again closes the screen without adding a second copy.
        addAttendee(detail, "Ann", "Lee", "ann@example.com");
        UserSteps.back(screen);
        assertEquals("2", UserSteps.row(detail, detail.getString(R.string.field_label_attendees)).getText().toString());

        // Saved with the line, the attendees are rows of expense_attendees.
        UserSteps.save(screen);
        // Rows ordered by sequence_nbr must be exactly Ann then Bob, and the third call must not
        // have produced a row.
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
        // The server is stopped in the finally block so a failing assertion does not leave it
        // running for later tests.
        stubs.server.LocalServer server = new stubs.server.LocalServer(0);
        try {
            ActivityController<DetailViewController> screen = UserSteps.enter(UserSteps.serverSpringboard(server));
            DetailViewController detail = screen.get();
            // the server's Meals type has no data capture rule: its category asks for attendees
            UserSteps.tapRow(detail, detail.getString(R.string.field_label_type));
            UserSteps.pick(detail, "Meals");
            UserSteps.type(detail, detail.getString(R.string.field_label_amount), "58");
            assertTrue(addAttendee(detail, "Mei", "Lee", "mei.lee@expenses.example").isFinishing());
            UserSteps.back(screen);
            assertEquals("1", UserSteps.row(detail, detail.getString(R.string.field_label_attendees)).getText().toString());
            UserSteps.save(screen);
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
            DetailViewController detail = UserSteps.enter(UserSteps.serverSpringboard(server)).get();
            // the server's Hotel type may be itemized: its line offers Add More
            UserSteps.tapRow(detail, detail.getString(R.string.field_label_type));
            UserSteps.pick(detail, "Hotel");
            UserSteps.tap(detail, detail.getString(R.string.image_action_button_label_add_more));
            // peek leaves the started intent in the queue; its itemized-mode extra must be "Y".
            assertEquals("Y", shadowOf(detail).peekNextStartedActivityForResult().intent.getStringExtra("DetailViewInItemizedMode"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aHotelLineIsItemizedFromItsAddMoreButton() throws Exception {
        ActivityController<DetailViewController> screen = UserSteps.enter(UserSteps.demoSpringboard());
        DetailViewController detail = screen.get();
        UserSteps.tapRow(detail, detail.getString(R.string.field_label_type));
        UserSteps.pick(detail, "Hotel");
        UserSteps.type(detail, detail.getString(R.string.field_label_amount), "150");
        UserSteps.tap(detail, detail.getString(R.string.image_action_button_label_add_more));
        // The intent is peeked rather than taken because it is passed back as the request in
        // receiveResult below.
        Intent start = shadowOf(detail).peekNextStartedActivityForResult().intent;
        assertEquals("Y", start.getStringExtra("DetailViewInItemizedMode"));

        // the line: Meals for 30; Done hands it back to the hotel line, which is saved with it
        ActivityController<DetailViewController> line = UserSteps.openController(DetailViewController.class, start);
        UserSteps.tapRow(line.get(), detail.getString(R.string.field_label_type));
        UserSteps.pick(line.get(), "Meals");
        UserSteps.type(line.get(), detail.getString(R.string.field_label_amount), "30");
        UserSteps.done(line.get());
        assertTrue(line.get().isFinishing());
        // The item line's result is handed back to the hotel screen as the answer to its own
        // request, so the hotel line holds the item before it is saved.
        shadowOf(detail).receiveResult(start, shadowOf(line.get()).getResultCode(), shadowOf(line.get()).getResultIntent());
        UserSteps.back(screen);
        UserSteps.save(screen);
        // A self-join on expenses pairs each line l with its parent p through parent_rowid;
        // exactly one row must come back, with Meals for 30 under the Hotel line for 150.
        ResultSet rows = DbWorker.execQuery("select l.type_name, l.amount, p.amount from expenses l, expenses p"
                + " where l.parent_rowid = p.expense_rowid and p.type_name = 'Hotel'");
        assertTrue(rows.next());
        assertEquals("Meals", rows.getString(1));
        assertEquals(30.0, rows.getDouble(2), 0.001);
        assertEquals(150.0, rows.getDouble(3), 0.001);
        assertFalse(rows.next());
    }
}
