/*
 * Passes a query to DBWorker.execQuery and logs each row of the returned ResultSet, one line per
 * column name and string value, at STATEMENT level, between a start line and an end line.
 */
package com.oracle.Expenses;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Simple Class for unit testing anything related to interaction with local Database
 */
public class DBWorkerTest {
    public static void fetchResultSet(String sCmd) {
        ExpenseMobileUtils.addToLog(DBWorkerTest.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "start fetchResultSet[method] sCmd:"+sCmd);
        ResultSet rs = DBWorker.execQuery(sCmd);

        try
        {

            ResultSetMetaData rmd = rs.getMetaData();
            // first() needs a scrollable result set and returns false when there are no rows, so
            // the loop never runs. A SQLException from here on is caught, and the end line is
            // still logged.
            boolean result = rs.first();
            ExpenseMobileUtils.addToLog(DBWorkerTest.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "start fetchResultSet[method] rmd.getColumnCount():"+rmd.getColumnCount());

            while(result) {

            // JDBC column indexes start at 1
            for(int i=1; i <= rmd.getColumnCount(); i++) {
                // Values are read by column name; when two columns share a name, JDBC returns the
                // first one.
                String s = rs.getString(rmd.getColumnName(i));
                ExpenseMobileUtils.addToLog(DBWorkerTest.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "fetchResultSet[method]:"+rmd.getColumnName(i)+": "+s);

            }
                result = rs.next();
            }
            rs.close();
        }
        catch (SQLException e)
        {
        }
        ExpenseMobileUtils.addToLog(DBWorkerTest.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "end fetchResultSet[method]");
    }
}
