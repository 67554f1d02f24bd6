package com.oracle.Expenses;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * Opens the versioned SQLite expense databases and holds helpers used while migrating between
 * versions.
 */
public class MigrationContainer{
    private static Connection connNew; 
    
    /**
     * dbName is appended directly to the document root, so it must begin with "/". For example,
     * "/FinExmDemoDB_V4_3.db" becomes "jdbc:sqlite:" + root + "/FinExmDemoDB_V4_3.db".
     */
    public static Connection getConnection(String dbName) throws SQLException {
        ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "Start getConnection");
        ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection DB Name: " + dbName);
        String Dir = oracle.adfmf.framework.api.AdfmfJavaUtilities.getDirectoryPathRoot(1);
        String connStr = "jdbc:sqlite:" + Dir + dbName;
        ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Connection String: " + connStr);
        Connection conn = null;
        String EXM_DB_FIN_ID_v13 = "OraFinExm95444";
        String EXM_DB_DEMO_ID_v13 = "OraDemoExm95444";
        String EXM_DB_FIN_ID_v20 = "OraFinExm95443";
        String EXM_DB_DEMO_ID_v20 = "OraDemoExm95443";
        String EXM_DB_FIN_ID_v21 = "OraFinExm95445";
        String EXM_DB_DEMO_ID_v21 = "OraDemoExm95445";
        String EXM_DB_FIN_ID_v22 = "OraFinExm95446";
        String EXM_DB_DEMO_ID_v22 = "OraDemoExm95446";
        String EXM_DB_FIN_ID_v23 = "OraFinExm95447";
        String EXM_DB_DEMO_ID_v23 = "OraDemoExm95447";
        String EXM_DB_FIN_ID_v24 = "OraFinExm95449";
        String EXM_DB_DEMO_ID_v24 = "OraDemoExm95449";
        String EXM_DB_FIN_ID_v25 = "OraFinExm95451";
        String EXM_DB_DEMO_ID_v25 = "OraDemoExm95451";
        String EXM_DB_FIN_ID_v27 = "OraFinExm95455";
        String EXM_DB_DEMO_ID_v27 = "OraDemoExm95455";
        String EXM_DB_FIN_ID_v30 = "OraFinExm95461";
        String EXM_DB_DEMO_ID_v30 = "OraDemoExm95461";
        String EXM_DB_FIN_ID_v32 = "OraFinExm95465";
        String EXM_DB_DEMO_ID_v32 = "OraDemoExm95465";
        String EXM_DB_FIN_ID_v33 = "OraFinExm95467";
        String EXM_DB_DEMO_ID_v33 = "OraDemoExm95467";
        String EXM_DB_FIN_ID_v39 = "OraFinExm95485";
        String EXM_DB_DEMO_ID_v39 = "OraDemoExm95485";
        String EXM_DB_FIN_ID_v40 = "OraFinExm95495";
        String EXM_DB_DEMO_ID_v40 = "OraDemoExm95495";
        String EXM_DB_FIN_ID_v41 = "OraFinExm95500";
        String EXM_DB_DEMO_ID_v41 = "OraDemoExm95500";
        String EXM_DB_FIN_ID_v43 = "OraFinExm95550";
        String EXM_DB_DEMO_ID_v43 = "OraDemoExm95550";
        String dbId = null;

          // Each file name maps to exactly one key identifier, and matching is exact and
          // case-sensitive. The unversioned "/FinExmMobileDB.db" shares the V2_0 finance key with
          // "/FinExmMobileDB_V2_0.db". A new database version needs both a new identifier pair
          // above and a new branch pair here.
          if("/FinExmMobileDB.db".equals(dbName))
          {
            dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v20));
            ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 1");
          }
          else if("/FinExmMobileDB_V1_3.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v13));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 2");
          }
          else if("/FinExmDemoDB_V1_3.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v13));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 3");
          }
          else if("/FinExmMobileDB_V2_0.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v20));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 4");
          }
          else if("/FinExmDemoDB_V2_0.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v20));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 5");
          }
          else if("/FinExmMobileDB_V2_1.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v21));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 6");
          }
          else if("/FinExmDemoDB_V2_1.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v21));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 7");
          }
          else if("/FinExmMobileDB_V2_2.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v22));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 8");
          }
          else if("/FinExmDemoDB_V2_2.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v22));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 9");
          }
          else if("/FinExmMobileDB_V2_3.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v23));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 10");
          }
          else if("/FinExmDemoDB_V2_3.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v23));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 11");
          }
          else if("/FinExmMobileDB_V2_4.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v24));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 12");
          }
          else if("/FinExmDemoDB_V2_4.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v24));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 13");
          }
          else if("/FinExmMobileDB_V2_5.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v25));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 14");
          }
          else if("/FinExmDemoDB_V2_5.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v25));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 15");
          }
          else if("/FinExmMobileDB_V2_7.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v27));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 16");
          }
          else if("/FinExmDemoDB_V2_7.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v27));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 17");
          }
          else if("/FinExmMobileDB_V3_0.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v30));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 18");
          }
          else if("/FinExmDemoDB_V3_0.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v30));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 19");
          }
          else if("/FinExmMobileDB_V3_2.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v32));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 20");
          }
          else if("/FinExmDemoDB_V3_2.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v32));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 21");
          }
          else if("/FinExmMobileDB_V3_3.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v33));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 20");
          }
          else if("/FinExmDemoDB_V3_3.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v33));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Option 21");
          }
          else if("/FinExmMobileDB_V3_9.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v39));
              // Log labels repeat across branches ("Option 20", "DB Current"). Use the "DB Name"
              // line logged at the start to tell which file was opened.
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection DB Current");
          }
          else if("/FinExmDemoDB_V3_9.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v39));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Demo Current");
          }
          else if("/FinExmMobileDB_V4_0.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v40));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection DB Current");
          }
          else if("/FinExmDemoDB_V4_0.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v40));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Demo Current");
          }
          else if("/FinExmMobileDB_V4_1.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v41));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection DB Current");
          }
          else if("/FinExmDemoDB_V4_1.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v41));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Demo Current");
          }
          else if("/FinExmMobileDB_V4_3.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v43));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection DB Current");
          }
          else if("/FinExmDemoDB_V4_3.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v43));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Demo Current");
          }
          else
          {
            dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v43));
            ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "getConnection Default DB Current");
          }        
        // The caller owns the returned connection and must close it. The key chosen above is
        // passed as the password and the user argument is null, so opening a file with a key from
        // another branch is expected to fail.
        conn = new SQLite.JDBCDataSource(connStr).getConnection(null, dbId);
        ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, 1, "End getConnection Connection: " + conn);
        return conn;
    }
    
    /**
     * Reads the version from the first row of db_version only. Any further rows are ignored.
     */
    public double getDBVersion(Connection conn)   {
        ExpenseMobileUtilsApplController.addToLog(this, 1,
                                                  "start getDBVersion conn:" +
                                                  conn);
        StringBuffer sDBVersionCmd = new StringBuffer();
        sDBVersionCmd.append("select version from db_version");
        ResultSet rs = execQuery(sDBVersionCmd.toString(), conn);

        // Stays at 1.0 when the query yields no result set, the table has no row, or a
        // SQLException is thrown. Callers cannot tell a real 1.0 from a failed read.
        double dbVersion = 1.0;

        try {
            boolean result = false;

            if (rs != null) {
                // Moving to the first row is needed before reading a column. A null result set
                // skips the read and keeps the default.
                result = rs.first();
            }

            if (result) {
                // getFloat widens to double, so a stored 4.3 comes back as 4.300000190734863.
                // Compare versions with a tolerance or round them, not with ==.
                dbVersion = rs.getFloat("version");
            }
            ExpenseMobileUtilsApplController.addToLog(this, 1,
                                                      "end getDBVersion dbVersion:" +
                                                      dbVersion);
        } catch (SQLException e) {
            ExpenseMobileUtilsApplController.addToLog(this, 1,
                                                      "SQLException getDBVersion() " +
                                                      e.getMessage());
        }

        return dbVersion;
    }
    
    /**
     * This method only reads and logs rows of tableName from connNew, one list per row in
     * columnNames order. It writes nothing to any database.
     */
    public void insertTest(String tableName, String[] columnNames,
                           HashMap<String, String> mColumnTypes) {
        ExpenseMobileUtilsApplController.addToLog(this, 1,
                                                  "start_insert_test_values " +
                                                  tableName);
        StringBuffer selectCmd = new StringBuffer();
        selectCmd.append("select * from " + tableName);

        ResultSet rs = execQuery(selectCmd.toString(), connNew);

        ArrayList tableValues = null;

        try {
            // An empty table logs a single "NoData" line and skips the row loop.
            boolean result = rs.first();
            if(!result){
                ExpenseMobileUtilsApplController.addToLog(this, 1,
                                                          "insert_test_NoData " + tableName);    
            }

            while (result) {

                // A fresh list is made per row so each logged entry holds only that row's values.
                tableValues = new ArrayList();

                for (int i = 0; i < columnNames.length; i++) {

                    // Every entry of columnNames needs a key in mColumnTypes. A missing key makes
                    // get return null and throws a NullPointerException, which the SQLException
                    // handler does not catch.
                    if (mColumnTypes.get(columnNames[i]).equals("int")) {
                        tableValues.add(new Integer(rs.getInt(columnNames[i])));
                    } else if (mColumnTypes.get(columnNames[i]).equals("date")) {
                        tableValues.add(rs.getDate(columnNames[i]));
                    } else {
                        tableValues.add(rs.getString(columnNames[i]));
                    }
                }
                // Rows of the two attachment tables are read but never written to the log.
                if(!"report_attachments".equals(tableName) &&
                                     !"expense_attachments".equals(tableName))
                {
                    ExpenseMobileUtilsApplController.addToLog(this, 1,
                                                          "insert_test_values " +
                                                          tableName + ": " +
                                                          tableValues);
                }
                result = rs.next();
                
            }
        } catch (SQLException e) {
            ExpenseMobileUtilsApplController.addToLog(this, 1,
                                                      "exception_insert_test_values " +
                                                      tableName);
        }
        ExpenseMobileUtilsApplController.addToLog(this, 1,
                                                  "end_insert_test_values " +
                                                  tableName);
        ExpenseMobileUtilsApplController.addToLog(this, 1,
                                                      "**********************************************************************************");

    }
    
    public String getPathOfTheBase64Image(String image){
        String filePath = "";
        ExpenseMobileUtilsApplController.addToLog(this, 1, "getPathOfTheBase64Image Start");
        // The timestamp has millisecond resolution. Two calls within the same millisecond build
        // the same path, and the second write replaces the first file.
        String timeStamp = getStringFromDate(new Date(), "yyyy-MM-dd_HH-mm-ss-SSS");
        String imageFileName = "Fusion_Expenses_JPEG_" + timeStamp + "_";
        File imageFile = null;
        String docRoot =
            AdfmfJavaUtilities.getDirectoryPathRoot(1);
        // The name comes out as root + "/Fusion_Expenses_JPEG_" + timestamp + "__.jpg", with two
        // underscores before the extension.
        String imageName =
            docRoot + "/" + imageFileName + "_" + ".jpg";
        // Save a new image from a Base64 String
        imageFile = new File(imageName);

        byte[] imageBytes = Base64ApplController.decode(image);

        // If the write fails, the path is still returned, so the file may be missing or partly
        // written.
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            fos.write(imageBytes);
            fos.close();
        } catch (IOException e) {
        }
        
        
        // The absolute path is returned whether or not any bytes were written.
        filePath = imageFile.getAbsolutePath();
        ExpenseMobileUtilsApplController.addToLog(this, 1, "getPathOfTheBase64Image End " + filePath);
        return filePath;
    }
    
    /**
     * Returns null when date or dateFormat is null, or when the pattern is rejected. A rejected
     * pattern is also logged at level 3.
     */
    public static String getStringFromDate(Date date, String dateFormat) {
        String returnValue = null;
        if (date != null && dateFormat != null &&
            !"null".equals(date) && !date.toString().contains("null") &&
            date.toString().length() >= 1) {
            try {
                // A new formatter is built on every call because SimpleDateFormat instances are
                // not thread-safe to share.
                SimpleDateFormat formatter =
                    new SimpleDateFormat(dateFormat);
                returnValue = formatter.format(date);
            } catch (Exception exception) {
                ExpenseMobileUtilsApplController.addExceptionToLog(MigrationContainer.class,
                                                         3,
                                                         exception);
            }
        }
        return returnValue;
    }
    
}
