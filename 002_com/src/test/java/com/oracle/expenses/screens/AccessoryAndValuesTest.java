/*
 * Drives the detail screen through the UserSteps helpers to open the screens behind its cost
 * center, project, task and flexfield rows. Each screen's result is handed back with Robolectric's
 * shadows, the line is saved, and the saved row is checked in the expenses table through DbWorker.
 * Other tests open AccessoryViewController or DffValueSetValuesListViewController straight from a
 * built Intent: for the personal amount, for a project with an award, and for a flexfield value
 * list served by a LocalServer. Each test that starts a LocalServer stops it in a finally block.
 */
package com.oracle.expenses.screens;

import static testsupport.UserSteps.D;
import static testsupport.UserSteps.nextStarted;
import static testsupport.UserSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.expense.db.DbWorker;

import com.oracle.Expenses.R;
import com.oracle.expenses.AccessoryViewController;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.DffResponseData;
import com.oracle.expenses.DffValueSetValuesListViewController;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.Project;
import com.oracle.expenses.SearchListController;
import com.oracle.search.SearchActivity;

import expense.ui.RestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import stubs.server.LocalServer;

import testsupport.UserSteps;

/** The screens the detail screen opens for the accessory values and the flexfield values. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryAndValuesTest {

    @Test
    public void aCostCenterEnteredFromItsRowIsSavedWithTheLine() throws Exception {
        // A new line is entered from the demo sign-in's springboard, its type picked before the
        // amount is typed, as a user fills it in.
        ActivityController<DetailViewController> screen = UserSteps.enter(UserSteps.demoSpringboard());
        DetailViewController detail = screen.get();
        UserSteps.tapRow(detail, detail.getString(R.string.field_label_type));
        UserSteps.pick(detail, "Taxi");
        UserSteps.type(detail, detail.getString(R.string.field_label_amount), "64");
        UserSteps.tapRow(detail, detail.getString(R.string.field_label_cost_center));
        // Robolectric only records the started activity, so the test reads its intent and opens
        // the accessory screen from it itself.
        ShadowActivity.IntentForResult start = shadowOf(detail).peekNextStartedActivityForResult();
        assertEquals(AccessoryViewController.class.getName(), start.intent.getComponent().getClassName());

        AccessoryViewController accessory = UserSteps.open(AccessoryViewController.class, start.intent);
        UserSteps.type(accessory, detail.getString(R.string.field_label_company), "101");
        UserSteps.type(accessory, detail.getString(R.string.field_label_cost_center), "4100");
        UserSteps.done(accessory);
        // The new pair is stored and the screen is asked to close.
        Intent reply = nextStarted(accessory);
        // Another started intent with no IntentAction extra may come first, so one more is read in
        // that case.
        reply = reply.getStringExtra("IntentAction") == null ? nextStarted(accessory) : reply;
        assertEquals("CLOSE_ACCESSORY_VIEW_UI", reply.getStringExtra("IntentAction"));
        // The typed pair is already in company_costcenters when Done is tapped, before the line
        // itself is saved.
        assertTrue(DbWorker.execQuery("select * from company_costcenters where costcenter_id = '4100'").next());

        // The accessory screen's result is handed to the detail screen by hand with the request
        // code it was started with; Robolectric does not deliver it between activities.
        shadowOf(detail).callOnActivityResult(start.requestCode, Activity.RESULT_OK, shadowOf(accessory).getResultIntent());
        UserSteps.back(screen);
        UserSteps.save(screen);
        // The amount is stored as text with one decimal, so the typed 64 is looked up as 64.0.
        ResultSet row = DbWorker.execQuery("select company_id, cost_center_id from expenses where amount = '64.0'");
        assertTrue(row.next());
        assertEquals("101", row.getString(1));
        assertEquals("4100", row.getString(2));
    }

    @Test
    public void aProjectAndItsTaskPickedFromTheirRowsAreSavedWithTheLine() throws Exception {
        ActivityController<DetailViewController> screen = UserSteps.enter(UserSteps.demoSpringboard());
        DetailViewController detail = screen.get();
        // an Airfare line may be charged to a project
        UserSteps.tapRow(detail, detail.getString(R.string.field_label_type));
        UserSteps.pick(detail, "Airfare");
        UserSteps.type(detail, detail.getString(R.string.field_label_amount), "380");
        UserSteps.tapRow(detail, detail.getString(R.string.field_label_project));
        // The project row starts SearchActivity for a result, not the accessory screen.
        ShadowActivity.IntentForResult start = shadowOf(detail).peekNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), start.intent.getComponent().getClassName());
        SearchActivity search = UserSteps.open(SearchActivity.class, start.intent);
        UserSteps.tapText(search, "Apollo");
        // Tapping a project finishes the search screen with the choice as its result.
        assertTrue(search.isFinishing());

        // receiveResult matches the pending request by its intent, so the same start.intent is
        // passed back.
        shadowOf(detail).receiveResult(start.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        UserSteps.back(screen);
        assertEquals("Apollo", UserSteps.row(detail, detail.getString(R.string.field_label_project)).getText().toString());
        // then one of the picked project's tasks
        UserSteps.tapRow(detail, detail.getString(R.string.field_label_task));
        // A fresh request is peeked, because the project's request has already been answered.
        start = shadowOf(detail).peekNextStartedActivityForResult();
        search = UserSteps.open(SearchActivity.class, start.intent);
        UserSteps.tapText(search, "Design");
        shadowOf(detail).receiveResult(start.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        UserSteps.back(screen);
        assertEquals("Design", UserSteps.row(detail, detail.getString(R.string.field_label_task)).getText().toString());
        UserSteps.save(screen);
        ResultSet row = DbWorker.execQuery("select project_id, task_id from expenses where amount = '380.0'");
        assertTrue(row.next());
        // The line keeps the ids of the picked project and task, not their names.
        assertEquals("50001", row.getString(1));
        assertEquals("60001", row.getString(2));
        // signed in again, the line reopened from the View list shows both
        UserSteps.signInAsDemoUser();
        // A new sign-in rebuilds the View list, so the names shown next come from the saved line.
        ListViewController list = UserSteps.tile("View", ListViewController.class).get();
        // The row is found by the identifier 55005 and the text Airfare; clicking it starts the
        // detail screen for that line.
        UserSteps.click(UserSteps.row(list, 55005, "Airfare"), null);
        DetailViewController again = UserSteps.open(DetailViewController.class, nextStarted(list));
        assertEquals("Apollo", UserSteps.row(again, again.getString(R.string.field_label_project)).getText().toString());
        assertEquals("Design", UserSteps.row(again, again.getString(R.string.field_label_task)).getText().toString());
    }

    @Test
    public void aServerUserPicksACompanyAndCostCenterFromTheRow() throws Exception {
        // The server is stopped in finally so a failed assertion does not leave it running for
        // later tests.
        LocalServer server = new LocalServer(0);
        try {
            // The springboard comes from a sign-in against this server rather than from the demo
            // data.
            ActivityController<DetailViewController> screen = UserSteps.enter(UserSteps.serverSpringboard(server));
            DetailViewController detail = screen.get();
            UserSteps.tapRow(detail, detail.getString(R.string.field_label_type));
            UserSteps.pick(detail, "Meals");
            UserSteps.type(detail, detail.getString(R.string.field_label_amount), "27");
            // her profile allows company and cost center: the row shows, and takes a pair of her sync
            UserSteps.tapRow(detail, detail.getString(R.string.field_label_cost_center));
            ShadowActivity.IntentForResult start = shadowOf(detail).peekNextStartedActivityForResult();
            AccessoryViewController accessory = UserSteps.open(AccessoryViewController.class, start.intent);
            UserSteps.type(accessory, detail.getString(R.string.field_label_company), "101");
            UserSteps.type(accessory, detail.getString(R.string.field_label_cost_center), "740");
            UserSteps.done(accessory);
            // Done must start a screen intent here as well, as it does for the demo user.
            assertNotNull(nextStarted(accessory));
            shadowOf(detail).callOnActivityResult(start.requestCode, Activity.RESULT_OK, shadowOf(accessory).getResultIntent());
            UserSteps.back(screen);
            // The row shows only the cost center code, not the company.
            assertEquals("740", UserSteps.row(detail, detail.getString(R.string.field_label_cost_center)).getText().toString());
            UserSteps.save(screen);
            ResultSet row = DbWorker.execQuery("select company_id, cost_center_id from expenses where amount = '27.0'");
            assertTrue(row.next());
            assertEquals("101", row.getString(1));
            assertEquals("740", row.getString(2));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFlexfieldValuePickedFromItsRowIsSavedWithTheLine() throws Exception {
        ActivityController<DetailViewController> screen = UserSteps.enter(UserSteps.demoSpringboard());
        DetailViewController detail = screen.get();
        // a Car Rental line takes the car class, a flexfield segment with a value list
        UserSteps.tapRow(detail, detail.getString(R.string.field_label_type));
        UserSteps.pick(detail, "Car Rental");
        UserSteps.type(detail, detail.getString(R.string.field_label_amount), "95");
        // The flexfield row is found by its own segment label, not by a string resource.
        UserSteps.tapRow(detail, "Car Class");
        ShadowActivity.IntentForResult start = shadowOf(detail).peekNextStartedActivityForResult();
        // A segment with a value list starts SearchListController for a result.
        assertEquals(SearchListController.class.getName(), start.intent.getComponent().getClassName());
        SearchListController values = UserSteps.open(SearchListController.class, start.intent);
        UserSteps.tap(values, "Compact");
        assertTrue(values.isFinishing());

        shadowOf(detail).receiveResult(start.intent, shadowOf(values).getResultCode(), shadowOf(values).getResultIntent());
        UserSteps.back(screen);
        assertEquals("Compact", UserSteps.row(detail, "Car Class").getText().toString());
        UserSteps.save(screen);
        ResultSet row = DbWorker.execQuery("select attribute1 from expenses where amount = '95.0'");
        assertTrue(row.next());
        // Attribute1 holds the segment in a stored form that differs from the shown Compact.
        assertEquals("CompactEXM_DFF_VALUE2", row.getString(1));
    }

    /** The personal amount screen: the line's amount with its currency, the personal amount and the total. */
    private static AccessoryViewController openPersonalAmount(String... values) {
        UserSteps.resetBroadcasts();
        // Labels and fragment identifiers pair up in order, Amount with 12505 and Personal Amount
        // with 12510, while the values list has three entries, the third being the total.
        return UserSteps.open(AccessoryViewController.class, new Intent()
                .putExtra("IntentTargetIdentifier", 12565).putExtra("AccessoryViewToolbarRightText", "Done")
                .putCharSequenceArrayListExtra("AccessoryViewFieldLabels", new ArrayList<CharSequence>(Arrays.asList("Amount", "Personal Amount")))
                .putCharSequenceArrayListExtra("AccessoryViewFieldHintTexts", new ArrayList<CharSequence>(Arrays.asList("", "")))
                .putCharSequenceArrayListExtra("AccessoryViewFieldValues", new ArrayList<CharSequence>(Arrays.asList(values)))
                .putIntegerArrayListExtra("AccessoryViewFragmentIdentifiers", new ArrayList<>(Arrays.asList(12505, 12510))));
    }

    @Test
    public void aTypedPersonalAmountIsHandedBackAfterItsFieldLosesFocus() throws Exception {
        AccessoryViewController screen = openPersonalAmount("100.00 USD", "0", "100");
        // Each field sits in a fragment tagged with its identifier as text, and the personal
        // amount's EditText is the first in it.
        EditText personal = UserSteps.views(screen.getFragmentManager().findFragmentByTag("12510").getView(), EditText.class).get(0);
        personal.requestFocus();
        // Typing goes to the field by its fragment identifier 12510.
        UserSteps.type(screen, 12510, "30");
        // the user closes the keyboard: the field loses its focus
        personal.clearFocus();
        // Idling the main looper runs the work the focus change posted before Done is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        UserSteps.done(screen);
        assertTrue(screen.isFinishing());
        // The default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(30.0, shadowOf(screen).getResultIntent().getDoubleExtra("AccessoryViewResponseData", -1), 0);
    }

    @Test
    public void thePersonalAmountScreenOpensWithNoTotalGiven() throws Exception {
        // With an empty total, the screen must still open and show the given personal amount of
        // 10.
        AccessoryViewController screen = openPersonalAmount("100.00 USD", "10", "");
        assertEquals("10", UserSteps.views(screen.getFragmentManager().findFragmentByTag("12510").getView(), EditText.class).get(0).getText().toString());
    }

    @Test
    public void aProjectWithItsAwardGivenIsSavedWithoutTypingTheAwardAgain() throws Exception {
        UserSteps.signInAsDemoUser();
        UserSteps.resetBroadcasts();
        // project, task and award come filled in, with the project's and the task's ids
        AccessoryViewController screen = UserSteps.open(AccessoryViewController.class, new Intent()
                .putExtra("IntentTargetIdentifier", 12555).putExtra("AccessoryViewToolbarRightText", "Done")
                .putCharSequenceArrayListExtra("AccessoryViewFieldLabels", new ArrayList<CharSequence>(Arrays.asList("Project", "Task", "Award")))
                .putCharSequenceArrayListExtra("AccessoryViewFieldHintTexts", new ArrayList<CharSequence>(Arrays.asList("", "", "")))
                .putCharSequenceArrayListExtra("AccessoryViewFieldValues", new ArrayList<CharSequence>(Arrays.asList("Apollo", "Design", "Grant 7", "50001", "60001")))
                .putIntegerArrayListExtra("AccessoryViewFragmentIdentifiers", new ArrayList<>(Arrays.asList(12515, 12520, 12525))));
        // No field is typed; Done works from the values the intent gave.
        UserSteps.done(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries a Project parcelable whose award name is the one given.
        assertEquals("Grant 7", ((Project) shadowOf(screen).getResultIntent().getParcelableExtra("AccessoryViewResponseData")).getAwardName());
        Intent reply = nextStarted(screen);
        // As with the cost center, one started intent without an IntentAction may come before the
        // close request.
        reply = reply.getStringExtra("IntentAction") == null ? nextStarted(screen) : reply;
        assertEquals("CLOSE_ACCESSORY_VIEW_UI", reply.getStringExtra("IntentAction"));
        // The given award is written to project_task_awards when Done is tapped.
        assertTrue(DbWorker.execQuery("select * from project_task_awards where award_name = 'Grant 7'").next());
    }

    /** The value list as the report's flexfield row opens it, for the local server's trip types. */
    private static DffValueSetValuesListViewController openValues(LocalServer server, HashMap<String, String> bindVariables) {
        // The service reference points at the value set on the LocalServer's own URL. The
        // mandatory flag is true exactly when bind variables are given, and both value and
        // description are read from the Value column.
        return UserSteps.open(DffValueSetValuesListViewController.class, new Intent()
                .putExtra("IntentTargetIdentifier", 55135).putExtra("dff_segment_name", "TripType")
                .putExtra("ObjectKeyDffValueSetCode", "EXM_TRIP_TYPE").putExtra("ObjectKeyDffValueSetId", 7L)
                .putExtra("EXM_EXPENSES_DFF_SERVICE_REF", server.url() + "/fscmRestApi/resources/latest/valueSets/EXM_TRIP_TYPE/child/values")
                .putExtra("EXM_EXPENSES_DFF_FINDER", "ValueSetFinder").putExtra("EXM_EXPENSES_DFF_BIND_VARIABLES_DATA", bindVariables)
                .putExtra("EXM_EXPENSES_DFF_BIND_VARIABELES_MANDATORY", bindVariables != null)
                .putExtra("EXM_EXPENSES_DFF_VALUE_FIELD", "ValueId").putExtra("EXM_EXPENSES_DFF_VALUE_COLUMN_NAME", "Value")
                .putExtra("EXM_EXPESNSES_DFF_DESCRIPTION_COLUMN_NAME", "Value"));
    }

    /** Waits for the row that shows the value and taps it; returns the value the screen hands back. */
    private static DffResponseData pick(DffValueSetValuesListViewController screen, String value) throws Exception {
        RecyclerView rows = screen.findViewById(R.id.rvResult);
        // A one-slot array lets the lambda hand the found row back out.
        View[] row = new View[1];
        // Rows may appear only later, so each poll measures and lays out the list again until a
        // row with the value shows; a RecyclerView that is never laid out has no children in a
        // test.
        RestSession.waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 800);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // If several rows show the value, the last one checked wins.
                if (value.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tvProjectNumber)).getText().toString())) {
                    row[0] = rows.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        // The click goes to the row's inner layout, which finishes the screen with the picked
        // value.
        row[0].findViewById(R.id.llProjectRow).performClick();
        assertTrue(screen.isFinishing());
        // The picked value comes back as the DffResponseData parcelable under
        // AccessoryViewResponseData.
        return shadowOf(screen).getResultIntent().getParcelableExtra("AccessoryViewResponseData");
    }

    @Test
    public void theValueListWithNoValuesHeldYetIsNotBlockedBySearching() throws Exception {
        LocalServer server = new LocalServer(0);
        try {
            RestSession.signIn(server);
            // Without bind variables the mandatory flag is false.
            openValues(server, null);
            // the user can type and search at once: no "searching" dialog stays over the list
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Either no dialog was shown at all or the latest one is already closed.
            assertTrue(dialog == null || !dialog.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFlexfieldValueIsPickedFromTheListOrFoundOnTheServer() throws Exception {
        LocalServer server = new LocalServer(0);
        try {
            RestSession.signIn(server);
            UserSteps.resetBroadcasts();
            HashMap<String, String> bindVariables = new HashMap<>();
            bindVariables.put("TripKind", "ANY");
            // With a bind variable given, the value is picked from the list the screen loads.
            assertEquals("Domestic", pick(openValues(server, bindVariables), "Domestic").getValue());

            // A value not listed yet is searched on the server and kept in the local table.
            DffValueSetValuesListViewController search = openValues(server, null);
            ((SearchView) search.findViewById(R.id.etSearch)).setQuery("Inter", false);
            // The query is set without submitting it; the search icon's click is what sends it.
            search.findViewById(R.id.ivSearch).performClick();
            DffResponseData found = pick(search, "International");
            // The value id is compared as text.
            assertEquals("2", "" + found.getValueId());
            // A value found on the server is also written to descriptive_flex_value_set_values.
            assertTrue(DbWorker.execQuery("select * from descriptive_flex_value_set_values where value = 'International'").next());
        } finally {
            server.stop();
        }
    }
}
