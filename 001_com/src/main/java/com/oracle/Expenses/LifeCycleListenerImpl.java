/*
 * Application life-cycle listener that, on start, marks that a login challenge is due and installs
 * two bundled database files into the application's document directory, the main one first and
 * then the demo one. Each file is copied only when its versioned name is absent. After a fresh
 * copy, the listener looks for one earlier file of the same family. If it finds one, it hands both
 * names to MigrationContainer and deletes the older file; otherwise, for the main database only,
 * it inserts dummy data. On activate it reads the application-scope flag set in start and calls a
 * container JavaScript function with a delimiter-joined command that selects the login or
 * springboard screen.
 */
package com.oracle.Expenses;

import application.DBConnectionFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Timestamp;

import oracle.adfmf.application.LifeCycleListener;
import oracle.adfmf.framework.ApplicationInformation;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class LifeCycleListenerImpl implements LifeCycleListener {
    public LifeCycleListenerImpl() {
        super();
    }
    
    /**
     * The flag is set before either database step, and both steps catch their own exceptions, so
     * start reaches its end log even when a copy fails.
     */
    public void start() {
        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "LifeCycleListenerImpl start[method] Start: " + new Timestamp(new java.util.Date().getTime()));

        // Get the App information.
        ApplicationInformation ai = AdfmfContainerUtilities.getApplicationInformation();
        System.out.println("LifeCycleListenerImpl start[method] App Version: " + ai.getVersion());
        System.out.println("LifeCycleListenerImpl start[method] Development Build: Oct08-2019");
        
        // Set this value for login required flag, it could get updated to another value.
        AdfmfJavaUtilities.setELValue("#{applicationScope.presentAuthenticationChallenge}", "Y");
        AdfmfJavaUtilities.setELValue("#{applicationScope.lastTimeoutCheck}", 3333333333333L);
        
        // The main database is prepared before the demo one; the two are independent, each with
        // its own file family and its own try block.
        initializeDatabaseFromScript();
        initializeDemoDBFromScript();
        
        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "LifeCycleListenerImpl start[method] End: " + new Timestamp(new java.util.Date().getTime()));
     }
    
    /**
     * Installs the bundled main database the first time this versioned name is missing. Example:
     * with FinExmMobileDB_V4_2.db already present, the copy creates FinExmMobileDB_V4_3.db and the
     * scan finds the V4_2 file. MigrationContainer then receives "/FinExmMobileDB_V4_2.db" and
     * "/FinExmMobileDB_V4_3.db", and the V4_2 file is deleted. With no older file,
     * insertDummyDataIntoExpensesTable runs instead.
     */
    private void initializeDatabaseFromScript() {
        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "LifeCycleListenerImpl initializeDatabaseFromScript Start: " + new Timestamp(new java.util.Date().getTime()));
        
        InputStream sourceStream = null;
        FileOutputStream destinationStream = null;
        String oldDBName, newDBName, dbName, docRoot;
        File dbFile = null, dbOldDBFile, dir;
        File[] foundFiles;
        Connection conn;
        
        // The leading slash lets the same name be appended to the document root and to the
        // classpath prefix, and compared with the "/"-prefixed file names built in the scan below.
        newDBName = "/FinExmMobileDB_V4_3.db";
        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "LifeCycleListenerImpl initializeDatabaseFromScript New DB Name: " + newDBName);
        try {
            docRoot = AdfmfJavaUtilities.getDirectoryPathRoot(1);
            dbName = docRoot + newDBName;
            dbFile = new File(dbName);
            // An existing file means this version is already installed. The return skips all
            // copying and migration and also the End log at the bottom, though finally still runs
            // with both streams null.
            if (!dbFile.exists()) {
                // getResourceAsStream yields null when the bundled file is absent; the read then
                // throws, and the catch removes the partly created destination file.
                sourceStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(".adf/META-INF" + newDBName);
                destinationStream = new FileOutputStream(dbName);
                byte[] buffer = new byte[1000];
                int noOfBytes = 0;
                // Copies in 1000-byte chunks until read returns -1; only the count actually read
                // is written, so the last partial chunk is not padded.
                while ((noOfBytes = sourceStream.read(buffer)) != -1) {
                    destinationStream.write(buffer, 0, noOfBytes);
                }
                
                // The copied file is opened through the connection factory once and closed at
                // once, before any older file is looked for.
                conn = DBConnectionFactory.getConnection(newDBName);
                conn.close();
                
                dir = new File(docRoot);
                // The filter matches every file of the main family, including the one just copied,
                // so the loop must skip that name.
                foundFiles = dir.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.startsWith("FinExmMobileDB") && name.endsWith(".db");
                    }
                });
                
                // Seeding with the new name means the result still equals it when no other file
                // matches. The loop stops at the first name that differs, so if several older
                // files exist only one is migrated. Which one depends on listFiles order, which
                // the platform does not specify.
                oldDBName = newDBName;
                for (int i = 0; i < foundFiles.length; i++) {
                    File oldDBFile = foundFiles[i];
                    oldDBName = "/" + oldDBFile.getName();
                    ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "LifeCycleListenerImpl initializeDatabaseFromScript Old DB Name: " + oldDBName);
                    if (oldDBName.equals(newDBName))
                        continue;
                    break;
                }
                
                // A differing name marks an upgrade from an older file; an equal one marks a fresh
                // install.
                if (!oldDBName.equals(newDBName)) {
                    // The container is built while the old file still exists, and the deletion
                    // follows it; a failed delete is only logged and does not stop startup.
                    MigrationContainer migrationContainerObj = new MigrationContainer(oldDBName, newDBName);
                    String dbOldName = docRoot + oldDBName;
                    dbOldDBFile = new File(dbOldName);
                    if (dbOldDBFile.delete()) {
                        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "LifeCycleListenerImpl initializeDatabaseFromScript Deleted old DB file: " + dbOldName);
                    } else {
                        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "LifeCycleListenerImpl initializeDatabaseFromScript Could not delete old DB file: " + dbOldName);
                    }
                } else {
                    // Reached only on a fresh install, when the scan found no file other than the
                    // new one.
                    DBWorkerApplController.insertDummyDataIntoExpensesTable(); 
                }
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (destinationStream != null) {
                try {
                    destinationStream.close();
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
                dbFile.delete();
            }
        } finally {
            try {
                if (sourceStream != null) {
                    sourceStream.close();
                }
                if (destinationStream != null) {
                    destinationStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "LifeCycleListenerImpl initializeDatabaseFromScript End: " + new Timestamp(new java.util.Date().getTime()));
     }
    
    /**
     * Runs the same install-and-migrate sequence for the FinExmDemoDB family. When no older demo
     * file exists nothing further happens, because this method has no dummy-data branch.
     */
    private void initializeDemoDBFromScript() {
        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "LifeCycleListenerImpl initializeDemoDBFromScript Start: " + new Timestamp(new java.util.Date().getTime()));
        
        InputStream sourceStream = null;
        FileOutputStream destinationStream = null;
        String oldDemoDBName, newDemoDBName, dbName, docRoot;
        File dbFile = null, dbOldDBFile, dir;
        File[] foundFiles;
        Connection conn;
        
        newDemoDBName = "/FinExmDemoDB_V4_3.db";
        try {
            docRoot = AdfmfJavaUtilities.getDirectoryPathRoot(1);
            dbName = docRoot + newDemoDBName;
            dbFile = new File(dbName);
            if (!dbFile.exists()) {
                sourceStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(".adf/META-INF" + newDemoDBName);
                destinationStream = new FileOutputStream(dbName);
                byte[] buffer = new byte[1000];
                int noOfBytes = 0;
                while ((noOfBytes = sourceStream.read(buffer)) != -1) {
                    destinationStream.write(buffer, 0, noOfBytes);
                }
                
                conn = DBConnectionFactory.getConnection(newDemoDBName);
                conn.close();
                
                dir = new File(docRoot);
                foundFiles = dir.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.startsWith("FinExmDemoDB") && name.endsWith(".db");
                    }
                });
                
                oldDemoDBName = newDemoDBName;
                for (int i = 0; i < foundFiles.length; i++) {
                    File oldDBFile = foundFiles[i];
                    oldDemoDBName = "/" + oldDBFile.getName();
                    if (oldDemoDBName.equals(newDemoDBName))
                        continue;
                    break;
                }
                
                if (!oldDemoDBName.equals(newDemoDBName)) {
                    MigrationContainer migrationContainerObj = new MigrationContainer(oldDemoDBName, newDemoDBName);
                    String dbOldName = docRoot + oldDemoDBName;
                    dbOldDBFile = new File(dbOldName);
                    if (dbOldDBFile.delete()) {
                        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "LifeCycleListenerImpl initializeDatabaseFromScript Deleted old DB file: " + dbOldName);
                    } else {
                        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "LifeCycleListenerImpl initializeDatabaseFromScript Could not delete old DB file: " + dbOldName);
                    }
                }
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (destinationStream != null) {
                try {
                    destinationStream.close();
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
                dbFile.delete();
            }
        } finally {
            try {
                if (sourceStream != null) {
                    sourceStream.close();
                }
                if (destinationStream != null) {
                    destinationStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "LifeCycleListenerImpl initializeDemoDBFromScript End: " + new Timestamp(new java.util.Date().getTime()));
     }

    /**
     * stop and deactivate only write start and end log entries.
     */
    public void stop() {
        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "LifeCycleListenerImpl stop[method] Start: " + new Timestamp(new java.util.Date().getTime()));
        
        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "LifeCycleListenerImpl stop[method] End: " + new Timestamp(new java.util.Date().getTime()));
    }

    /**
     * Decides which screen the container shows on each activation. Trace: flag "Y" with data
     * loaded and no relogin needed sends "SHOW_SPRINGBOARD_MANDATORY", the delimiter, the settings
     * JSON, the delimiter, then "settings". Flag "Y" with no data sends "SHOW_LOGIN_MANDATORY"
     * followed by a bare delimiter.
     */
    public void activate() {
        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "LifeCycleListenerImpl activate[method] Start: " + new Timestamp(new java.util.Date().getTime()));

        // Defaults to true, so a null or unexpected flag value still leads to the login path; only
        // the exact string "N" turns it off.
        boolean presentAuthenticationChallenge = true;
        Object presentAuthenticationChallengeObject = AdfmfJavaUtilities.getELValue("#{applicationScope.presentAuthenticationChallenge}");
        if (presentAuthenticationChallengeObject != null) {
            String presentAuthenticationChallengeString = presentAuthenticationChallengeObject.toString();
            if ("N".equals(presentAuthenticationChallengeString)) {
                presentAuthenticationChallenge = false;
            }
        }
        
        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "LifeCycleListenerImpl activate[method] presentAuthenticationChallenge value: " + 
                                                                 (presentAuthenticationChallenge ? "Yes" : "No"));
        
        if (presentAuthenticationChallenge) {
            boolean returnValue = DBWorkerApplController.wasDataLoadedInitially();
            ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "LifeCycleListenerImpl activate[method] Was data loaded initially:" + 
                                                                          (returnValue ? "True" : "False"));

            if (returnValue) {
                // setAllResultSetsToFirst runs before reloginRequired and before the settings
                // build in both branches below.
                DBWorkerApplController.setAllResultSetsToFirst();
                if (DBWorkerApplController.reloginRequired()) {
                    // Both cached result sets are set to null before each settings build, in all
                    // three paths that send settings JSON.
                    DBWorkerApplController.rsProfileAttribute = null;
                    DBWorkerApplController.rsOUOptions = null;
                    JSONBuilderApplController jBuilderObj = DBWorkerApplController.formResultSetFromDB("settings");
                    ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "LifeCycleListenerImpl activate[method] Relogin required");
                    // Fields are joined by the literal text "EXM_PIPELINE_DELIMITER"; this login
                    // variant carries the settings JSON as its only payload.
                    AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart", "negotiateWithCordova", new String[] { "SHOW_LOGIN_MANDATORY" + 
                                                                              "EXM_PIPELINE_DELIMITER" + jBuilderObj.getJSON() });
                } else {
                    DBWorkerApplController.rsProfileAttribute = null;
                    DBWorkerApplController.rsOUOptions = null;
                    JSONBuilderApplController jBuilderObj = DBWorkerApplController.formResultSetFromDB("settings");
                    AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart", "negotiateWithCordova", new String[] { "SHOW_SPRINGBOARD_MANDATORY" + 
                                                                              "EXM_PIPELINE_DELIMITER" + 
                                                                              jBuilderObj.getJSON() + 
                                                                              "EXM_PIPELINE_DELIMITER" + 
                                                                              "settings" });
                }
            } else {
                // With no initial data there is no settings payload, so the command ends in a bare
                // delimiter.
                AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart", "negotiateWithCordova", new String[] { "SHOW_LOGIN_MANDATORY" + 
                                                                           "EXM_PIPELINE_DELIMITER" });
            }
        } else {
            // Flag "N" skips the data checks and goes straight to the springboard with a freshly
            // built settings JSON.
            DBWorkerApplController.rsProfileAttribute = null;
            DBWorkerApplController.rsOUOptions = null;
            JSONBuilderApplController jBuilderObj = DBWorkerApplController.formResultSetFromDB("settings");
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart", "negotiateWithCordova", new String[] { "SHOW_SPRINGBOARD_MANDATORY" + 
                                                                     "EXM_PIPELINE_DELIMITER" + 
                                                                     jBuilderObj.getJSON() + 
                                                                     "EXM_PIPELINE_DELIMITER" + 
                                                                     "settings" });
        }
        
        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "LifeCycleListenerImpl activate[method] End: " + new Timestamp(new java.util.Date().getTime()));

    }

    public void deactivate() {
        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "LifeCycleListenerImpl deactivate[method] Start: " + new Timestamp(new java.util.Date().getTime()));
        
        ExpenseMobileUtilsApplController.addToLog(this , ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "LifeCycleListenerImpl deactivate[method] End: " + new Timestamp(new java.util.Date().getTime()));
    }
}
