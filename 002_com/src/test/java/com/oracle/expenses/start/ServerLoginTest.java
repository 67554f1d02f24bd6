package com.oracle.expenses.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.expense.db.DbWorker;

import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.SpringboardController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.server.LocalServer;

/** Basic log-in on the login screen against the local server, then the first sync on the springboard. */
@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {
    private LocalServer server;

    @Before
    public void start() throws Exception {
        // a demo log-in earlier in this JVM leaves the demo database chosen for the process
        ReflectionHelpers.setStaticField(DbWorker.class, "currentKey", null);
        DbWorker.closeConnection();
        DbWorker.setAllResultSetsToNull();
        server = new LocalServer(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void basicLogInAndTheFirstSyncFillTheSpringboard() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Intent next = SpringboardTest.logIn(server.url(), "anna", "secret");
        java.sql.ResultSet rs = DbWorker.execQuery("select username, last_sync_date, sync_frequency from settings");
        System.out.println("NET3 settings " + (rs.next() ? rs.getString(1) + " " + rs.getString(2)+ " " + rs.getString(3) : "none"));
        System.out.println("NET3 profile " + ExpenseRepository.getInstance().getProfileAttributes());
        String json = DbWorker.formResultSetFromDB("settings").toJson();
        System.out.println("NET3 json " + json);
        com.oracle.expenses.ExpenseJsonSerializer ser = new com.oracle.expenses.ExpenseJsonSerializer();
        ser.setDataObjectFactory(ExpenseRepository.getInstance());
        try { System.out.println("NET3 parsed " + ser.readNestedObjectsFromJson(new org.json.JSONObject(json), "ProfileAttribute", true, false, false)); } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("NET3 profile2 " + ExpenseRepository.getInstance().getProfileAttributes());
        assertEquals(SpringboardController.class.getName(), next.getComponent().getClassName());
        ActivityController<SpringboardController> controller = Robolectric.buildActivity(SpringboardController.class, next).setup();
        System.out.println("NET3 intent " + next.getExtras());
        for (int i = 0; i < 30; i++) {
            Intent reply = StartPathTest.nextStarted(controller.get());
            System.out.println("NET3 reply " + (reply == null ? null : reply.getExtras()));
            if (reply == null) break;
            controller.pause().newIntent(reply).resume();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("anna", ((ExpenseProfile) ExpenseRepository.getInstance().getProfileAttributes().get(0)).getUserName());
        System.out.println("NET3 expenses " + ExpenseRepository.getInstance().getExpenses().size());
        assertEquals("2", SpringboardTest.badge(controller.get(), "View"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        assertNull(SpringboardTest.logIn(server.url(), "anna", "wrong"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("?", message.getText().toString().trim());
    }
}
