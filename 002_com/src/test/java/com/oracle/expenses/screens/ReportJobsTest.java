package com.oracle.expenses.screens;

import static testsupport.UserSteps.click;
import static testsupport.UserSteps.nextStarted;
import static testsupport.UserSteps.row;
import static testsupport.UserSteps.swipe;
import static testsupport.UserSteps.tile;
import static testsupport.UserSteps.type;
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

import com.oracle.Expenses.R;
import com.oracle.expenses.AttachmentViewController;
import com.oracle.expenses.DataObject;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseReport;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.ReportViewController;

import app.expense.db.DbWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;

import testsupport.UserSteps;

/** The classic list and report screens, from the springboard's tiles, in demo mode.
 * On a phone-sized screen: on Robolectric's default 470 px the report screen's fields leave its lines no room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReportJobsTest {

    @Before
    public void signIn() throws Exception {
        assertNotNull(UserSteps.signInAsDemoUser());
    }

    private static Expense expense(ArrayList<DataObject> rows, long rowId) {
        for (DataObject row : rows) {
            if (row instanceof Expense && ((Expense) row).getCountX() == rowId) {
                return (Expense) row;
            }
        }
        return null;
    }

    private static boolean holdsExpense(ArrayList<DataObject> rows, long rowId) {
        return expense(rows, rowId) != null;
    }

    private static ExpenseReport report(ArrayList<DataObject> reports, long rowId) {
        for (DataObject row : reports) {
            if (((ExpenseReport) row).getReportRowId() == rowId) {
                return (ExpenseReport) row;
            }
        }
        return null;
    }

    /** The toolbar's action button opens the action sheet; the user taps the action with the label. */
    private static void action(Activity screen, int label) {
        screen.findViewById(R.id.field_factory_toolbar_right_action_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(screen.getFragmentManager().findFragmentByTag("6700").getView(), screen.getString(label));
    }

    /** The toolbar's right button (Create, Upload). */
    private static void toolbarButton(Activity screen) {
        screen.findViewById(R.id.field_factory_toolbar_right_action_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newReportSavedReopenedALineRemovedAndSubmitted() throws Exception {
        // Pick three expenses in the Submit screen's second list and create the report.
        ListViewController list = tile("Submit", ListViewController.class).get();
        for (String merchant : new String[]{"Corner Bistro", "City Cab", "Hotel Mitte"}) {
            click(row(list, 55010, merchant), null);
        }
        toolbarButton(list);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("1:2:3", open.getStringExtra("IntentTransferData"));

        ActivityController<ReportViewController> controller = UserSteps.openController(ReportViewController.class, open);
        ReportViewController screen = controller.get();
        type(screen, 20020, "Trade fair");
        action(screen, R.string.image_action_button_label_save);
        // The plugin's answer comes back to this screen, which then opens the saved reports.
        Intent answer = nextStarted(screen);
        assertEquals("SHOW_SAVEDREPORTS_UI", answer.getStringExtra("IntentAction"));
        controller.pause().newIntent(answer).resume();
        Intent saved = shadowOf(screen).getNextStartedActivity();
        assertEquals(ListViewController.class.getName(), saved.getComponent().getClassName());
        assertEquals(55015, saved.getIntExtra("IntentTargetIdentifier", -1));

        ExpenseReport draft = null;
        for (DataObject row : ExpenseRepository.getInstance().getExpenseReports()) {
            if ("Trade fair".equals(((ExpenseReport) row).getPurpose())) {
                draft = (ExpenseReport) row;
            }
        }
        assertNotNull(draft);
        // 42.50 USD, 18.00 USD and 180.00 EUR (194.40 USD): the total is in the reimbursement currency.
        assertEquals(254.90, draft.getReportTotalAmount(), 0.005);
        assertEquals(3, draft.getExpenseLineCount());

        // Reopen the draft from the saved reports list, remove the taxi and submit.
        ListViewController savedList = UserSteps.open(ListViewController.class, saved);
        click(row(savedList, 55015, "Trade fair"), null);
        ActivityController<ReportViewController> reopened = UserSteps.openController(ReportViewController.class, shadowOf(savedList).getNextStartedActivity());
        swipe(row(reopened.get(), 55020, "City Cab"), true);
        action(reopened.get(), R.string.image_action_button_label_submit);
        Intent result = nextStarted(reopened.get());
        assertEquals(ReportViewController.class.getName(), result.getComponent().getClassName());
        assertEquals("0", result.getStringExtra("SubmitStatus"));

        // The answer comes back to the same screen, which closes after showing it.
        reopened.pause().newIntent(result).resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(reopened.get().isFinishing());
        boolean inHistory = false;
        for (DataObject row : ExpenseRepository.getInstance().getExpenseReportHistory()) {
            inHistory |= "Trade fair".equals(((ExpenseReport) row).getPurpose()) && ((ExpenseReport) row).getExpenseLineCount() == 2;
        }
        assertTrue(inHistory);
        // The removed taxi is an open expense again: the View list shows it, the submitted lines are gone.
        ListViewController view = tile("View", ListViewController.class).get();
        row(view, 55005, "City Cab");
        assertFalse(holdsExpense(ExpenseRepository.getInstance().getExpenses(), 1));
        assertFalse(holdsExpense(ExpenseRepository.getInstance().getExpenses(), 3));
        // and stays one after the next sign-in, which reads the expenses from the database
        UserSteps.signInAsDemoUser();
        row(tile("View", ListViewController.class).get(), 55005, "City Cab");
    }

    @Test
    public void reportWithoutPurposeIsRefused() throws Exception {
        ListViewController list = tile("Submit", ListViewController.class).get();
        click(row(list, 55010, "Corner Bistro"), null);
        toolbarButton(list);
        ReportViewController screen = UserSteps.open(ReportViewController.class, shadowOf(list).getNextStartedActivity());
        action(screen, R.string.image_action_button_label_submit);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(screen.getString(R.string.alert_label_purpose_is_required)));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void removeExpenseFromSavedReportRecomputesTheTotal() throws Exception {
        ListViewController list = tile("Submit", ListViewController.class).get();
        click(row(list, 55015, "Customer visit Boston"), null);
        ActivityController<ReportViewController> screen = UserSteps.openController(ReportViewController.class, shadowOf(list).getNextStartedActivity());
        // The saved report holds the airfare (420.00) and the hotel (120.00); the hotel is removed.
        swipe(row(screen.get(), 55020, "Harbor Inn"), true);
        action(screen.get(), R.string.image_action_button_label_save);
        assertNotNull(nextStarted(screen.get()));
        ExpenseReport saved = null;
        for (DataObject row : ExpenseRepository.getInstance().getExpenseReports()) {
            if ("Customer visit Boston".equals(((ExpenseReport) row).getPurpose())) {
                saved = (ExpenseReport) row;
            }
        }
        assertEquals(420.0, saved.getReportTotalAmount(), 0.001);
        assertEquals(1, saved.getExpenseLineCount());
    }

    @Test
    public void aReportsFirstAttachmentIsAddedFromItsAttachmentsRow() throws Exception {
        ListViewController list = tile("Submit", ListViewController.class).get();
        click(row(list, 55015, "Customer visit Boston"), null);
        ActivityController<ReportViewController> screen = UserSteps.openController(ReportViewController.class, shadowOf(list).getNextStartedActivity());
        // The report has no attachments: its Attachments row offers the add options; a file is picked.
        UserSteps.tapRow(screen.get(), screen.get().getString(R.string.field_label_attachments));
        chooseFile(screen.get(), "a.png");
        // The count row shows it; the add button then adds a second one.
        UserSteps.shownView(screen.get(), "1");
        UserSteps.layOut(screen.get()).findViewById(R.id.field_factory_attachment_add_attachment_image_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chooseFile(screen.get(), "b.png");
        UserSteps.shownView(screen.get(), "2");

        // The open button shows them in the viewer; one is deleted there, and Back closes it.
        shadowOf(screen.get()).clearNextStartedActivities();
        UserSteps.layOut(screen.get()).findViewById(R.id.field_factory_attachment_open_attachment_image_button).performClick();
        AttachmentViewController viewer = UserSteps.open(AttachmentViewController.class, nextStarted(screen.get()));
        UserSteps.layOut(viewer).findViewById(R.id.field_factory_toolbar_right_action_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        viewer.findViewById(R.id.field_factory_toolbar_left_action_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UserSteps.back(screen);

        // The count row shows the one left, and the saved report holds it alone.
        UserSteps.shownView(screen.get(), "1");
        action(screen.get(), R.string.image_action_button_label_save);
        assertNotNull(nextStarted(screen.get()));
        // the saved report is stored under a new row id
        ResultSet rows = DbWorker.execQuery("select count(*) from report_attachments a, reports r"
                + " where a.report_rowid = r.report_rowid and r.purpose = 'Customer visit Boston'");
        assertTrue(rows.next());
        assertEquals(1, rows.getInt(1));
    }

    /** Taps Choose File among the add options the screen shows, picks a new picture file and takes it in the preview. */
    private static void chooseFile(ReportViewController screen, String name) throws Exception {
        UserSteps.tap(screen, screen.getString(R.string.screen_button_label_choose_file));
        File file = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uploadedExpenseShowsInTheHistoryAndIsDeleted() throws Exception {
        ListViewController list = tile("Upload", ListViewController.class).get();
        toolbarButton(list);
        assertNotNull(nextStarted(list));
        // The uploaded expense leaves the open list; history keeps it under a row id of its own.
        assertFalse(holdsExpense(ExpenseRepository.getInstance().getExpenses(), 1));

        // The History screen shows it in its second list, below the reports; a swipe deletes it.
        ListViewController history = tile("History", ListViewController.class).get();
        swipe(row(history, 55070, "Corner Bistro"), true);
        for (DataObject row : ExpenseRepository.getInstance().getExpensesHistory()) {
            assertFalse("Corner Bistro".equals(((Expense) row).getMerchant()));
        }
    }

    @Test
    public void approveAReport() throws Exception {
        // the report to approve (row 2, server id 2001) has an attachment
        DbWorker.executeCommand("insert into report_attachments (report_rowid, sequence_nbr) values ('2', '1')");
        ListViewController list = tile("Approve", ListViewController.class).get();
        click(row(list, 55035, "R2001"), null);
        ReportViewController approval = UserSteps.open(ReportViewController.class, shadowOf(list).getNextStartedActivity());
        // the report tapped opens with its line
        row(approval, 55040, "Green Table");

        action(approval, R.string.image_action_button_label_approve);
        Intent answer = nextStarted(approval);
        assertEquals("SUCCESS", answer.getStringExtra("ApprovalStatus"));
        assertNull(report(ExpenseRepository.getInstance().getExpenseReports(), 2));
        assertFalse(DbWorker.execQuery("select * from report_attachments where report_rowid = '2'").next());
    }
}
