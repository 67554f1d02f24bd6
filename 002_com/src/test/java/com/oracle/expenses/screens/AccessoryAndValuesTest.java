package com.oracle.expenses.screens;

import static com.oracle.expenses.screens.ScreenSession.D;
import static com.oracle.expenses.screens.ScreenSession.field;
import static com.oracle.expenses.screens.ScreenSession.nextStarted;
import static com.oracle.expenses.screens.ScreenSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

/** The screens the detail screen opens for the accessory values and the flexfield values. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryAndValuesTest {

    @Test
    public void aCostCenterEnteredOnTheAccessoryScreenIsSavedWithTheLine() throws Exception {
        ScreenSession.signInAsDemoUser();
        // A profile that may enter company and cost center (the demo profile may not).
        ExpenseRepository.getInstance().getExpenseProfile().setCanAccessCompanyCc("true");
        ActivityController<DetailViewController> screen = ScreenSession.openController(DetailViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50005).putExtra("ListViewControllerCapturedData", "0" + D + "2" + D + "-1"));
        DetailViewController detail = screen.get();
        field(detail, 1050, 10190, 5100, null);
        ShadowActivity.IntentForResult start = shadowOf(detail).peekNextStartedActivityForResult();
        assertEquals(AccessoryViewController.class.getName(), start.intent.getComponent().getClassName());

        AccessoryViewController accessory = ScreenSession.open(AccessoryViewController.class, start.intent);
        field(accessory, 1050, 12530, 5300, "101");
        field(accessory, 1050, 12535, 5300, "4100");
        tap(accessory, 6520, 6500, "");
        // The new pair is stored and the screen is asked to close.
        Intent reply = nextStarted(accessory);
        reply = reply.getStringExtra("IntentAction") == null ? nextStarted(accessory) : reply;
        assertEquals("CLOSE_ACCESSORY_VIEW_UI", reply.getStringExtra("IntentAction"));
        assertTrue(DbWorker.execQuery("select * from company_costcenters where costcenter_id = '4100'").next());

        shadowOf(detail).callOnActivityResult(start.requestCode, Activity.RESULT_OK, shadowOf(accessory).getResultIntent());
        tap(ScreenSession.back(screen), 6520, 6500, "");
        assertNotNull(nextStarted(detail));
        ResultSet row = DbWorker.execQuery("select company_id, cost_center_id from expenses where expense_rowid = 2");
        assertTrue(row.next());
        assertEquals("101", row.getString(1));
        assertEquals("4100", row.getString(2));
    }

    @Test
    public void aPersonalAmountAboveTheLineIsRefusedAndAValidOneIsSaved() throws Exception {
        ScreenSession.signInAsDemoUser();
        ActivityController<DetailViewController> screen = ScreenSession.openController(DetailViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50005).putExtra("ListViewControllerCapturedData", "0" + D + "2" + D + "-1"));
        // The extras the detail screen's amount fields give: amount with its currency, personal part, total.
        ArrayList<CharSequence> labels = new ArrayList<>(Arrays.asList("Amount", "Personal"));
        AccessoryViewController accessory = ScreenSession.open(AccessoryViewController.class, new Intent()
                .putExtra("IntentOriginActivity", 50035).putExtra("IntentTargetIdentifier", 12565)
                .putCharSequenceArrayListExtra("AccessoryViewFieldLabels", labels)
                .putCharSequenceArrayListExtra("AccessoryViewFieldHintTexts", labels)
                .putCharSequenceArrayListExtra("AccessoryViewFieldValues", new ArrayList<>(Arrays.asList("18.00 USD", "0", "18.00")))
                .putIntegerArrayListExtra("AccessoryViewFragmentIdentifiers", new ArrayList<>(Arrays.asList(12505, 12510))));
        field(accessory, 1050, 12510, 5200, "20");
        tap(accessory, 6520, 6500, "");
        assertFalse(accessory.isFinishing());
        field(accessory, 1050, 12510, 5200, "5");
        tap(accessory, 6520, 6500, "");
        assertTrue(accessory.isFinishing());

        shadowOf(screen.get()).callOnActivityResult(12565, Activity.RESULT_OK, shadowOf(accessory).getResultIntent());
        tap(ScreenSession.back(screen), 6520, 6500, "");
        assertNotNull(nextStarted(screen.get()));
        ResultSet row = DbWorker.execQuery("select personal_amount from expenses where expense_rowid = 2");
        assertTrue(row.next());
        assertEquals(5.0, Double.parseDouble(row.getString(1)), 0.001);
    }

    @Test
    public void aNewProjectAndTaskAreStoredForLaterLines() throws Exception {
        ScreenSession.signInAsDemoUser();
        // The extras the detail screen's project fields give (labels, hints, rows, and the five values).
        ArrayList<CharSequence> labels = new ArrayList<>(Arrays.asList("Project", "Task"));
        ArrayList<CharSequence> values = new ArrayList<>(Arrays.asList("", "", "", "", ""));
        AccessoryViewController accessory = ScreenSession.open(AccessoryViewController.class, new Intent()
                .putExtra("IntentOriginActivity", 50035).putExtra("IntentTargetIdentifier", 12555)
                .putCharSequenceArrayListExtra("AccessoryViewFieldLabels", labels)
                .putCharSequenceArrayListExtra("AccessoryViewFieldHintTexts", labels)
                .putCharSequenceArrayListExtra("AccessoryViewFieldValues", values)
                .putIntegerArrayListExtra("AccessoryViewFragmentIdentifiers", new ArrayList<>(Arrays.asList(12515, 12520))));
        field(accessory, 1050, 12515, 5300, "Apollo");
        field(accessory, 1050, 12520, 5300, "Design");
        tap(accessory, 6520, 6500, "");
        Intent closed = nextStarted(accessory);
        // screens the sign-in started may still stand before it
        while (closed != null && !"CLOSE_ACCESSORY_VIEW_UI".equals(closed.getStringExtra("IntentAction"))) {
            closed = nextStarted(accessory);
        }
        assertNotNull(closed);
        assertTrue(DbWorker.execQuery("select * from project_task_awards where project_name = 'Apollo' and task_name = 'Design'").next());
    }

    /** The value list as the report's flexfield row opens it, for the local server's trip types. */
    private static DffValueSetValuesListViewController openValues(LocalServer server, HashMap<String, String> bindVariables) {
        return ScreenSession.open(DffValueSetValuesListViewController.class, new Intent()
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
        View[] row = new View[1];
        RestSession.waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 800);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (value.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tvProjectNumber)).getText().toString())) {
                    row[0] = rows.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.llProjectRow).performClick();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultIntent().getParcelableExtra("AccessoryViewResponseData");
    }

    @Test
    public void aFlexfieldValueIsPickedFromTheListOrFoundOnTheServer() throws Exception {
        LocalServer server = new LocalServer(0);
        try {
            RestSession.signIn(server);
            ScreenSession.resetBroadcasts();
            HashMap<String, String> bindVariables = new HashMap<>();
            bindVariables.put("TripKind", "ANY");
            assertEquals("Domestic", pick(openValues(server, bindVariables), "Domestic").getValue());

            // A value not listed yet is searched on the server and kept in the local table.
            DffValueSetValuesListViewController search = openValues(server, null);
            ((SearchView) search.findViewById(R.id.etSearch)).setQuery("Inter", false);
            search.findViewById(R.id.ivSearch).performClick();
            DffResponseData found = pick(search, "International");
            assertEquals("2", "" + found.getValueId());
            assertTrue(DbWorker.execQuery("select * from descriptive_flex_value_set_values where value = 'International'").next());
        } finally {
            server.stop();
        }
    }
}
