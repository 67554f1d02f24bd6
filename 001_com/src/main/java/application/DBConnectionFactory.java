package application;

import SQLite.JDBCDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.GeneratedPassword;

/**
 * Class to provide centralised Connection management.
 */
public class DBConnectionFactory {
    // Expense Version 40
    private static final String EXM_DB_SEED_v40 = "95495";
    
    // Expense Version 43
    private static final String EXM_DB_SEED_v43 = "95550";
    public static final String EXM_DB_FIN_ID_v43 = "OraFinExm" + EXM_DB_SEED_v43;
    public static final String EXM_DB_DEMO_ID_v43 = "OraDemoExm" + EXM_DB_SEED_v43;

    // Expense Version 41
    private static final String EXM_DB_SEED_v41 = "95500";
    public static final String EXM_DB_FIN_ID_v41 = "OraFinExm" + EXM_DB_SEED_v41;
    public static final String EXM_DB_DEMO_ID_v41 = "OraDemoExm" + EXM_DB_SEED_v41;

    /**
     * Shared by every caller: each getConnection call overwrites it, so an earlier caller's
     * reference and this field can point at different connections.
     */
    protected static Connection conn = null;

    /**
     * Create a new encrypted database connection.
     * @param dbName Name of the SQLLite database to connect to.
     * @return Database connection object
     * @throws Exception
     */
    public static synchronized Connection getConnection(String dbName) throws Exception{
        System.out.println("DBConnectionFactory getConnection Start: " + new Timestamp((new Date()).getTime()));
        try{
            // Get the application directory (root 1) where the database resides.
            String appDirectory = AdfmfJavaUtilities.getDirectoryPathRoot(1);
            String connStr = "jdbc:sqlite:" + appDirectory + dbName;
            System.out.println("DBConnectionFactory getConnection Connection String: " + connStr);

            // This first connection is opened without a key because encryptDatabase below needs an
            // open connection before the keyed reopen can work.
            conn = new JDBCDataSource(connStr).getConnection();
            
            String dbId = null;
            // Only these two file names get a key. Any other name leaves dbId null, and that null
            // goes unchanged into encryptDatabase and the reopen.
            if("/FinExmMobileDB_V4_3.db".equals(dbName)) {
                // The password is stored under the id before it is read back, so setPassword must
                // run before getPassword.
                GeneratedPassword.setPassword(EXM_DB_FIN_ID_v43, EXM_DB_SEED_v43);
                dbId = new String(GeneratedPassword.getPassword(EXM_DB_FIN_ID_v43));
            } else if("/FinExmDemoDB_V4_3.db".equals(dbName)) {
                GeneratedPassword.setPassword(EXM_DB_DEMO_ID_v43, EXM_DB_SEED_v43);
                dbId = new String(GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v43));
            }
            AdfmfJavaUtilities.encryptDatabase(conn, dbId);
            conn = null;

            // Reopened with the same key that was just applied, so the returned connection is the
            // keyed one.
            conn = new JDBCDataSource(connStr).getConnection(null, dbId);
        }
        catch (SQLException e){
            // The error is printed and then passed on to the caller.
            System.err.println("[MobileExpenses] DBConnectionFactory.getConnection: " + e.getMessage());
            throw e;
        }

        System.out.println("DBConnectionFactory getConnection End: " + new Timestamp((new Date()).getTime()));
        
        return conn;
    }

}
