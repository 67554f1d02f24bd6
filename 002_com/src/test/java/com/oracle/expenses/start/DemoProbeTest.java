package com.oracle.expenses.start;

import android.content.Intent;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.SpringboardController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoProbeTest {
    @Test
    public void probe() throws Exception {
        //app.attrs.AppLogger.init(Robolectric.buildActivity(android.app.Activity.class).get());
        Intent next = SpringboardTest.logIn("", "demouser", "demouser");
        System.out.println("PROBE next=" + next + " extras=" + (next == null ? null : next.getExtras()));
        ExpenseRepository r = ExpenseRepository.getInstance();
        System.out.println("PROBE profile=" + r.getProfileAttributes() + " expenses=" + r.getExpenses() + " reports=" + r.getExpenseReports());
        System.out.println("PROBE settings=" + app.expense.db.DbWorker.formResultSetFromDB("settings").toJson());
        try { System.out.println("PROBE list=" + ExpenseRepository.listFromResultSet(app.expense.db.DbWorker.execQuery("SELECT 'ProfileAttribute' as \"RowSetName\", username as \"UserName\", server_version as \"ServerVersion\" FROM settings"), "ProfileAttribute")); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { System.out.println("PROBE exp=" + ExpenseRepository.listFromResultSet(app.expense.db.DbWorker.execQuery("SELECT 'Expense' as \"RowSetName\", amount as \"Amount\" FROM expenses"), "Expense")); } catch (Throwable t) { t.printStackTrace(System.out); }
        r.buildProfileAttributes(new com.oracle.expenses.ExpenseJsonSerializer(), app.expense.db.DbWorker.formResultSetFromDB("settings").toJson(), true);
        System.out.println("PROBE profile2=" + r.getProfileAttributes());
        System.out.println("PROBE dbname=" + app.expense.db.DbWorker.getDbName());
        Thread.sleep(2500);
        java.io.File dir = org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        System.out.println("PROBE files=" + java.util.Arrays.toString(dir.list()));
        for (java.io.File f : dir.listFiles()) if (f.getName().endsWith(".txt") || f.getName().endsWith(".log")) System.out.println("PROBE log " + f + "\n" + new String(java.nio.file.Files.readAllBytes(f.toPath())));
    }
}
