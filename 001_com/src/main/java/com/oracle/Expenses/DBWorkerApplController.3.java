package com.oracle.Expenses;

import SQLite.JDBCDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.GeneratedPassword;

public class DBWorkerApplController
{
    protected static Connection conn = null;

    /*
     * Determine database to be used.
     * 1. Open the demo database.
     * 2. Check if a username and password are stored in its settings.
     * 3. username and password available -> Demo DB will be used.
     * 4. otherwise -> Mobile DB will be used.
     */
    public static String getDBName()
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController getDBName Start: " + new Timestamp(new Date().getTime()));

        Connection connect = null;
        String sCmd = null;
        String username = null;
        String password = null;
        ResultSet rsRet = null;
        String database = "/FinExmMobileDB_V4_3.db";

        // Check availability demo db.
        try {
            connect = getConnection("/FinExmDemoDB_V4_3.db");
        } catch (SQLException e) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, e);
        }

        sCmd = "SELECT username, password FROM settings";

        // Check username
        try {
            connect.setAutoCommit(false);
            PreparedStatement stat = connect.prepareStatement(sCmd);
            rsRet = stat.executeQuery();
            stat.close();

            // Checks every record of table settings
            while (rsRet.next()) {
                username = rsRet.getString("username");
                password = rsRet.getString("password");
                if (username != null && password != null && !"null".equals(password)) {
                    database = "/FinExmDemoDB_V4_3.db";
                }
            }

            connect.close();
        } catch (Exception sqlException) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, sqlException);
        }

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController getConnection DB Name: " + database);
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController getDBName End: " + new Timestamp(new Date().getTime()));

        return database;
    }

    /*
     * Obtain SQLlite Connection
     */
    public static Connection getConnection(String dbName) throws SQLException
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController getConnection Start: " + new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController getConnection DB Name: " + dbName);
        
        String Dir = AdfmfJavaUtilities.getDirectoryPathRoot(1);
        String connStr = "jdbc:sqlite:" + Dir + dbName;
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController getConnection Connection String: " + connStr);

        Connection conn = null;
        String dbId = null;

        if ("/FinExmMobileDB_V4_3.db".equals(dbName)) {
            dbId = new String(GeneratedPassword.getPassword("OraFinExm95550"));
        }
        else if ("/FinExmDemoDB_V4_3.db".equals(dbName)) {
            dbId = new String(GeneratedPassword.getPassword("OraDemoExm95550"));
        }
        else {
            dbId = new String(GeneratedPassword.getPassword("OraDemoExm95550"));
        }

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController getConnection Fetched DB ID");
        conn = new JDBCDataSource(connStr).getConnection(null,dbId);
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController getConnection End: " + new Timestamp(new Date().getTime()));
        
        return conn;
    }

    /*
     * Check setup done (data in mobile DB or, failing that, in demo DB, yes / no).
     */
    public static boolean wasDataLoadedInitially()
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController wasDataLoadedInitially Start: " + new Timestamp(new Date().getTime()));

        boolean returnValue = false;

        // Check user db first 
        try {
            conn = getConnection("/FinExmMobileDB_V4_3.db");
            returnValue = verifyDataLoaded(conn);
            conn.close();
        } catch (SQLException sqlException) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, sqlException);
        }
        
        if (!returnValue) {
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController wasDataLoadedInitially User data not found. Searching for demo data");
            try {
                 conn = getConnection("/FinExmDemoDB_V4_3.db");
                 returnValue = verifyDataLoaded(conn);
                 conn.close();
               } catch (SQLException sqlException) {
                    ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, sqlException);
                 }
            if (returnValue)
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController wasDataLoadedInitially Demo data found");
            else
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController wasDataLoadedInitially Demo data not found as well. " +
                                                                                                                                "First time installation!");
        } else {
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController wasDataLoadedInitially User data found");
        }

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController wasDataLoadedInitially End: " + new Timestamp(new Date().getTime()));

        return returnValue;
    }

    private static boolean verifyDataLoaded(Connection connect)
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController verifyDataLoaded Start: " + new Timestamp(new Date().getTime()));

        String settingsQueryString = "SELECT hosturl, username, password, save_password_locally, save_password_locally_usr, activate_logging, last_sync_date FROM settings";
        ResultSet resultSet = null;
        boolean returnValue = false;

        try {
            connect.setAutoCommit(false);
            PreparedStatement preparedStatement = connect.prepareStatement(settingsQueryString);
            resultSet = preparedStatement.executeQuery();
            preparedStatement.close();

            if (resultSet.next())
            {
                String hostURL = resultSet.getString("hosturl");
                String userName = resultSet.getString("username");
                String password = resultSet.getString("password");
                // Passwort decodieren, wenn nicht null.
                password = (password != null) ? new String(Base64ApplController.decode(password)) : password;
                String savePasswordLocally = resultSet.getString("save_password_locally");
                String savePasswordLocallyUsr = resultSet.getString("save_password_locally_usr");
                String activateLogging = resultSet.getString("activate_logging");
                String lastSyncDateString = resultSet.getString("last_sync_date");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController verifyDataLoaded Host URL: " + hostURL);
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController verifyDataLoaded User name: " + userName);
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController verifyDataLoaded Attribute savePasswordLocally: " + savePasswordLocally);
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController verifyDataLoaded Attribute savePasswordLocallyUsr: " + savePasswordLocallyUsr);
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController verifyDataLoaded Attribute activateLogging: " + activateLogging);
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController verifyDataLoaded Attribute lastSyncDate: " + lastSyncDateString);

                if (hostURL == null && userName == null) {
                    returnValue = false;
                } else if (hostURL == null && userName != null) {
                    returnValue = true;
                } else if (hostURL != null && userName == null) {
                    returnValue = false;
                } else {
                    returnValue = true;
                }

                AdfmfJavaUtilities.setELValue("#{pageFlowScope.hostURLString}", hostURL);

                if (savePasswordLocally == null || "null".equals(savePasswordLocally) || "EXMNULL".equals(savePasswordLocally)) {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocally}", "N");
                } else {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocally}", savePasswordLocally);
                }

                if (savePasswordLocallyUsr == null || "null".equals(savePasswordLocallyUsr) || "EXMNULL".equals(savePasswordLocallyUsr)) {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocallyUsr}", "N");
                } else {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocallyUsr}", savePasswordLocallyUsr);
                }

                if (activateLogging == null || "null".equals(activateLogging) || "EXMNULL".equals(activateLogging)) {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.activateLogging}", "N");
                } else {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.activateLogging}", activateLogging);
                }

                // Passwort ohne decodieren auf memory setzen
                if (password == null || "null".equals(password)) {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.inMemoryPassword}", "null");
                } else {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.inMemoryPassword}", password);
                }

                if (lastSyncDateString == null || "null".equals(lastSyncDateString)) {
                    String defaultDateString = "2000-01-01";
                    Date lastSyncDate = new SimpleDateFormat("yyyy-MM-dd").parse(defaultDateString);
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.currentLastSyncDate}", lastSyncDate);
                } else {
                    Date lastSyncDate = new SimpleDateFormat("yyyy-MM-dd").parse(lastSyncDateString);
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.currentLastSyncDate}", lastSyncDate);
                }
            } else {
                returnValue = false;
            }

            resultSet.close();
        } catch (Exception exception) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, exception);
        }
        
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController verifyDataLoaded Return Value: " + (returnValue ? "True" : "False"));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController verifyDataLoaded End: " + new Timestamp(new Date().getTime()));

        return returnValue;
    }

    /*
     * Check if password is on device
     */
    public static boolean reloginRequired()
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController reloginRequired Start: " + new Timestamp(new Date().getTime()));

        boolean reloginRequired = true;
        
        String  hostURL                = null;
        String  inMemoryPassword       = null;
        String  savePasswordLocally    = null;
        String  savePasswordLocallyUsr = null;

        Object  hostURLObject                = AdfmfJavaUtilities.getELValue("#{pageFlowScope.hostURLString}");
        Object  inMemoryPasswordObject       = AdfmfJavaUtilities.getELValue("#{pageFlowScope.inMemoryPassword}");
        Object  savePasswordLocallyObject    = AdfmfJavaUtilities.getELValue("#{pageFlowScope.savePasswordLocally}");
        Object  savePasswordLocallyUsrObject = AdfmfJavaUtilities.getELValue("#{pageFlowScope.savePasswordLocallyUsr}");

        if (hostURLObject != null) {
            hostURL = hostURLObject.toString();
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController reloginRequired Host URL: " + hostURL);
        }

        if (inMemoryPasswordObject != null) {
            inMemoryPassword = inMemoryPasswordObject.toString();
        }
        if (savePasswordLocallyObject != null) {
            savePasswordLocally = savePasswordLocallyObject.toString();
        }
        if (savePasswordLocallyUsrObject != null) {
            savePasswordLocallyUsr = savePasswordLocallyUsrObject.toString();
        }

        // Passwort Speicherung lokal für dieses Gerät (mobile) oder Passwort Speicherung lokal für Benutzer
        if ( (savePasswordLocally != null) && (savePasswordLocallyUsr != null) ) {
            if ( "Y".equals(savePasswordLocally) && "Y".equals(savePasswordLocallyUsr) ) {
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController reloginRequired storePassword TRUE (2)");

                String sqlString = "select password from settings";
                ResultSet pwdRS = execQuery(sqlString);
                String password = null;
                try {
                    if (pwdRS.next()) {
                        password = pwdRS.getString("Password");
                        password = (password != null) ? new String(Base64ApplController.decode(password)) : password;
                    }
                } catch (SQLException e) {
                }

                reloginRequired=false;
                // Kein Passwort vorhanden ?
                if (password == null || password.length() == 0) {
                    reloginRequired = true;
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.inMemoryPassword}", "null");
                } else {
                    // Passwort ohne decodieren auf memory setzen
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.inMemoryPassword}", password);
                }

            } else if ( "N".equals(savePasswordLocally) && "Y".equals(savePasswordLocallyUsr) ) {
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController reloginRequired storePassword TRUE (1)");

                String sqlString = "select password from settings";
                ResultSet pwdRS = execQuery(sqlString);
                // Passwort decodiert.
                String password = null;
                try {
                    if (pwdRS.next()) {
                        password = pwdRS.getString("Password");
                        password = (password != null) ? new String(Base64ApplController.decode(password)) : password;
                    }
                } catch (SQLException e) {
                }

                reloginRequired=false;
                // Kein Passwort vorhanden ?
                if (password == null || password.length() == 0) {
                    reloginRequired = true;
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.inMemoryPassword}", "null");
                } else {
                    // Passwort ohne decodieren auf memory setzen
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.inMemoryPassword}", password);
                }
            } else {
                 // Kein Passwort in der DB
                  reloginRequired = true;
                  ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController reloginRequired storePassword FALSE");
            }
        } else {
              // Kein Passwort in der DB
              reloginRequired = true;
              ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController reloginRequired storePassword FALSE");
        }

        if (hostURL != null && hostURL.toString().toUpperCase().endsWith("/SSO")) {
            reloginRequired = true;
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController reloginRequired SSO Instance - Returning TRUE");
        }

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController reloginRequired savePasswordLocally: " + savePasswordLocally);
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController reloginRequired savePasswordLocallyUsr: " + savePasswordLocallyUsr);
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController reloginRequired Value of inMemoryPassword is " + (inMemoryPassword != null ? "Not NULL" : "NULL"));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController reloginRequired Return Value: " + (reloginRequired ? "True" : "False"));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController reloginRequired End: " + new Timestamp(new Date().getTime()));

        return reloginRequired;
    }

    /*
     * Execute SQL query, e.g. "select * from table".
     */
    public static ResultSet execQuery(String sCmd)
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController execQuery Start: " + new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController execQuery SQL Command: " + sCmd);

        ResultSet rsRet = null;

        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            PreparedStatement stat = conn.prepareStatement(sCmd);
            rsRet = stat.executeQuery();
            stat.close();
            conn.close();
        } catch (Exception exception) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, exception);
        }

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController execQuery End: " + new Timestamp(new Date().getTime()));

        return rsRet;
    }

    /*
     * Execute SQL query for Java connection, e.g. "select * from table".
     */
    public static ResultSet execQuery(String sCmd, Connection conn)
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController execQuery(SC) Start: " + new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController execQuery(SC) SQL Command: " + sCmd);

        ResultSet rsRet = null;

        try {
            conn.setAutoCommit(false);
            PreparedStatement stat = conn.prepareStatement(sCmd);
            rsRet = stat.executeQuery();
            stat.close();

        } catch (Exception exception) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, exception);
        }

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController execQuery(SC) End: " + new Timestamp(new Date().getTime()));

        return rsRet;
    }

    /*
     * Execute SQL command, e.g. "insert into table values (1)".
     */
    public static int execCmd(String sCmd, Connection conn)
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController execCmd Start: " + new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController execCmd SQL Command: " + sCmd);

        int iRet = 0;

        try {
            conn.setAutoCommit(false);
            PreparedStatement stat = conn.prepareStatement(sCmd);
            iRet = stat.executeUpdate();
            stat.close();
        } catch (Exception exception) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, exception);
        }

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController execCmd Return Value: " + iRet);
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController execCmd End: " + new Timestamp(new Date().getTime()));

        return iRet;
    }

}
