/*
 * Runs the application's start and activate steps against a fresh temporary directory, then reads
 * the SQLite files they leave there through plain JDBC. The @Before step points the app's
 * directory root at that folder, so every test starts with no database files. Where migration is
 * under test, the test creates the older file itself. query and execute each open and close their
 * own connection, so no connection stays open while the listener works on the same file.
 */
package com.oracle.Expenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The start: the bundled databases are copied once, kept later, and an older file is migrated. */
public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File dir;

    @Before
    public void newAppDirectory() {
        dir = folder.getRoot();
        // The application resolves its files from this property, so the databases land in the
        // temporary folder and are deleted with it.
        System.setProperty(AdfmfJavaUtilities.DIRECTORY_ROOT_PROPERTY, dir.getPath());
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.activateLogging}", "N");
    }

    /**
     * Returns the first column of the first row as text, or null when there are no rows, so a
     * count(*) comes back as a string such as "2".
     */
    static String query(File db, String sql) throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
             Statement stat = conn.createStatement(); ResultSet rs = stat.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Opening a path that does not exist makes SQLite create an empty database there, which is how
     * the tests build an older file.
     */
    static void execute(File db, String sql) throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
             Statement stat = conn.createStatement()) {
            stat.executeUpdate(sql);
        }
    }

    @Test
    public void firstStartCreatesTheDatabasesAndALaterStartKeepsThem() throws Exception {
        File mobile = new File(dir, "FinExmMobileDB_V4_3.db");
        LifeCycleListenerImpl application = new LifeCycleListenerImpl();
        application.start();
        assertEquals("2", query(mobile, "select count(*) from expenses")); // the two placeholder rows
        assertEquals("0", query(new File(dir, "FinExmDemoDB_V4_3.db"), "select count(*) from settings"));
        // Activation records a call into the container, and takeCalls returns it; exactly one call
        // to negotiateWithCordova is expected.
        application.activate();
        assertEquals("[MobileExpStart.negotiateWithCordova [SHOW_LOGIN_MANDATORYEXM_PIPELINE_DELIMITER]]",
                     AdfmfContainerUtilities.takeCalls().toString());

        execute(mobile, "insert into currencies (currency_code) values ('CHF')");
        // A second start with an existing file must not replace it: the inserted CHF row and the
        // two expense rows are still there afterwards.
        new LifeCycleListenerImpl().start();
        assertEquals("CHF", query(mobile, "select currency_code from currencies"));
        assertEquals("2", query(mobile, "select count(*) from expenses"));
    }

    @Test
    public void anOlderDatabaseIsMigratedAndRemoved() throws Exception {
        File old = new File(dir, "FinExmMobileDB_V4_1.db");
        execute(old, "create table currencies (currency_code text, currency_name text)");
        execute(old, "insert into currencies values ('EUR', 'Euro')");
        execute(old, "create table descriptive_flex (dff_rowid integer primary key, context text, flex_name text)");
        execute(old, "insert into descriptive_flex (context, flex_name) values ('Travel', 'EXM_Expense_Report')");
        // Start finds the older file, copies its currencies and descriptive_flex rows into the
        // current file, then deletes the older file.
        new LifeCycleListenerImpl().start();
        File mobile = new File(dir, "FinExmMobileDB_V4_3.db");
        assertEquals("Euro", query(mobile, "select currency_name from currencies where currency_code='EUR'"));
        assertEquals("EXM_Expense_Report", query(mobile, "select flex_name from descriptive_flex where context='Travel'"));
        assertFalse(old.exists());
        assertTrue(mobile.exists());
    }

    @Test
    public void theTasksOfAnOlderDatabaseAreMigrated() throws Exception {
        File old = new File(dir, "FinExmMobileDB_V4_1.db");
        execute(old, "create table tasks (task_id integer, task_name text, task_number text, project_id integer, start_date text, end_date text)");
        execute(old, "insert into tasks values (31, 'Design', 'T1', 30, '2024-01-01', '2024-12-31')");
        new LifeCycleListenerImpl().start();
        // Task rows keep their ids and names through the migration.
        assertEquals("Design", query(new File(dir, "FinExmMobileDB_V4_3.db"), "select task_name from tasks where task_id=31"));
    }
}
