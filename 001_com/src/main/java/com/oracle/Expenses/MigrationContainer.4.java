package com.oracle.Expenses;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Copies table rows from an old SQLite database (connOld, read only) into a new one (connNew,
 * written and committed). Both static connections must be open before any method runs.
 * oldDBFileName decides how image blobs are carried over.
 */
public class MigrationContainer {
    private static Connection connOld;
    private static Connection connNew;
    private static String oldDBFileName = "";

	public void migrateTableData(String tableName, String[] newColumnNames,
			HashMap<String, String> mColumnDefaults,
			HashMap<String, String> mColumnTypes) {
		ExpenseMobileUtilsApplController.addToLog(this,2,"MigrationContainer migrateTableData Start: "+new Timestamp((new Date()).getTime()));		
		ExpenseMobileUtilsApplController.addToLog(this,1,"MigrationContainer migrateTableData Table Name: "+tableName );
		// Read the column names of the table in the old database
		StringBuffer typesColumnsCmd = new StringBuffer();
		typesColumnsCmd.append("PRAGMA table_info(" + tableName + ")");
		ResultSet rs = execQuery(typesColumnsCmd.toString(), connOld);
		ArrayList<String> oldColumnNames = null;		
			boolean result = false;
			try {
				result = rs.first();
				oldColumnNames = new ArrayList<String>();
				while (result) {
					oldColumnNames.add(rs.getString("name"));
					result = rs.next();
				}
				ExpenseMobileUtilsApplController.addToLog(this,1,"MigrationContainer migrateTableData Old Table Name: "+tableName );
				ExpenseMobileUtilsApplController.addToLog(this,1,"MigrationContainer migrateTableData Old Column Names: "+oldColumnNames );
			} catch (SQLException exception) {
				ExpenseMobileUtilsApplController.addExceptionToLog(this,3,exception);
			}
			ArrayList<String> newTableColumnNames=new ArrayList<String>(Arrays.asList(newColumnNames));
			ExpenseMobileUtilsApplController.addToLog(this,1,"MigrationContainer migrateTableData New Column Names: "+newTableColumnNames );
			// 2 means both tables have the same column set. 1 means the new table has every old
			// column plus extra ones. 3 means some old column is gone or the old columns could not
			// be read. For example, old [a,b] and new [a,b,c] give 1.
			int capacityFlag = -1;
			if (oldColumnNames!=null && newTableColumnNames.containsAll(oldColumnNames)){
				if (newTableColumnNames.size()==oldColumnNames.size()){
					capacityFlag=2;
				}else{
					capacityFlag=1;
				}
			}else{
				capacityFlag=3;
			}
			ExpenseMobileUtilsApplController.addToLog(this,1,"MigrationContainer migrateTableData Capacity Flag: "+capacityFlag);
			switch (capacityFlag) {
			case 1:
				// Only the old columns are copied here. The extra new columns are filled
				// afterwards from mColumnDefaults.
				String[] columns = oldColumnNames.toArray(new String[oldColumnNames.size()]);
				Boolean dataPresent = copyDataFromOldDBToNewDB(tableName, oldColumnNames, columns, mColumnTypes);
				
				ArrayList<String> remColumns=new ArrayList<String>();
				remColumns.addAll(Arrays.asList(newColumnNames));
				ExpenseMobileUtilsApplController.addToLog(this,1,
					"MigrationContainer migrateTableData New Column Name Size: "+newColumnNames.length);
				ExpenseMobileUtilsApplController.addToLog(this,1,
					"MigrationContainer migrateTableData Types Old Column Names Size: "+oldColumnNames.size());
				// In the example above, remColumns becomes [c].
				remColumns.removeAll(oldColumnNames);
				ExpenseMobileUtilsApplController.addToLog(this,1,
					"MigrationContainer migrateTableData Rem Column Name Size: "+remColumns.size());
				ExpenseMobileUtilsApplController.addToLog(this,1,
					"MigrationContainer migrateTableData Data Present in : "+tableName+":"+(dataPresent?"True":"False"));
				// The default update has no where clause, so it is skipped when nothing was
				// copied.
				if (dataPresent){					
					updateRemainingColumns(tableName, remColumns, mColumnDefaults);
				}
				// This must run after the copy, because it fills the new columns from the old
				// location and expense_date values of every row. Failures are ignored.
				if ("expenses".equals(tableName)||"expenses_history".equals(tableName)){					
					try{
						execCmd("update "+tableName+" set transaction_location=location, start_date=expense_date",connNew);
						connNew.commit();						
					}catch(SQLException e){						
					}
				}				
				break;
			case 2:
				copyDataFromOldDBToNewDB(tableName, oldColumnNames, newColumnNames, mColumnTypes);
				ExpenseMobileUtilsApplController.addToLog(this,1,
					"MigrationContainer migrateTableData New Column Name Size: "+newColumnNames.length);
				ExpenseMobileUtilsApplController.addToLog(this,1,
					"MigrationContainer migrateTableData Types Old Column Names Size: "+oldColumnNames.size());
				break;
			case 3:				
				copyDataFromOldDBToNewDB(tableName, oldColumnNames, newColumnNames, mColumnTypes);
				ExpenseMobileUtilsApplController.addToLog(this,1,
					"MigrationContainer migrateTableData New Column Name Size: "+newColumnNames.length);
				ExpenseMobileUtilsApplController.addToLog(this,1,
					"MigrationContainer migrateTableData Types Old Column Names Size: "+oldColumnNames.size());
				break;				
			}			
			ExpenseMobileUtilsApplController.addToLog(this,2,"MigrationContainer migrateTableData End: "+new Timestamp((new Date()).getTime()));		
	}	

    /**
     * Reads the table data from old DB into the new DB
     * @param tableName 
     *          Name of the table/index
     * @param oldColumnNames 
     *          Names of old table/index columns
     * @param newColumnNames 
     *          Names of new table/index columns
     * @param mColumnTypes 
     *          Type of the columns
     * @return 
     *          Whether data is present in the table
     */
    
    public boolean copyDataFromOldDBToNewDB(String tableName,
			ArrayList<String> oldColumnNames, String[] newColumnNames,
			HashMap<String, String> mColumnTypes) {
		ExpenseMobileUtilsApplController.addToLog(this,1,"start copyDataFromOldDBToNewDB");
		boolean dataPresent = false;
		StringBuffer typesCmd = new StringBuffer();
		// Select the old columns from the table in the old database
		StringBuffer columnNames = new StringBuffer();
		for (int j = 0; j < oldColumnNames.size(); j++) {
			columnNames.append(oldColumnNames.get(j));
			columnNames.append(",");
		}
		typesCmd.append("select ");
		// This drops the trailing comma, so oldColumnNames must hold at least one name. For [a,b]
		// the query is "select a,b from t".
		typesCmd.append(columnNames.deleteCharAt(columnNames.lastIndexOf(",")));
		typesCmd.append(" from " + tableName);
		ResultSet rs = execQuery(typesCmd.toString(), connOld);
		try {
			boolean result = rs.first();
			ExpenseMobileUtilsApplController.addToLog(this,1,"copyDataFromOldDBToNewDB result :"+result);
			// This runs only for "expenses" and only when the old table has no rows.
			if (!result&&"expenses".equals(tableName)){
				execCmd("insert into "+tableName+" (parent_rowid,report_rowid) values ('9999999','9999999')",connNew);
				execCmd("insert into "+tableName+" (parent_rowid,report_rowid) values ('9999999','9999999')",connNew);
				connNew.commit();
			}
			while (result) {
				dataPresent = true;
				ArrayList typesValues = new ArrayList();
				HashMap<String, Object> hmTypesValues = new HashMap<String, Object>();
				// Values are keyed by column name, and insertOrReplaceCmd picks them out by the
				// new column names. A new column with no entry here is inserted as null.
				for (int i = 0; i < oldColumnNames.size(); i++) {
					if (mColumnTypes.get(oldColumnNames.get(i)) != null && mColumnTypes.get(oldColumnNames.get(i)).equals("int")) {
						typesValues.add(new Integer(rs.getInt(oldColumnNames.get(i))));
						hmTypesValues.put(oldColumnNames.get(i), new Integer(rs.getInt(oldColumnNames.get(i))));
					} else if (mColumnTypes.get(oldColumnNames.get(i)) != null && mColumnTypes.get(oldColumnNames.get(i)).equals("long")) {
						typesValues.add(new Long(rs.getLong(oldColumnNames.get(i))));
						hmTypesValues.put(oldColumnNames.get(i), new Long(rs.getLong(oldColumnNames.get(i))));
					} else if (mColumnTypes.get(oldColumnNames.get(i)) != null && mColumnTypes.get(oldColumnNames.get(i)).equals("date")) {
						ExpenseMobileUtilsApplController.addToLog(this,1,"copyDataFromOldDBToNewDB date "+rs.getString(oldColumnNames.get(i)));
						// last_sync_date is not carried over; it is reset to a fixed date
						if ("last_sync_date".equals(oldColumnNames.get(i))){
							hmTypesValues.put("last_sync_date","2000-01-01");
						}else{
							typesValues.add(rs.getString(oldColumnNames.get(i)));
                            String dateStringInFinalFormat = "";
                            try {
                                // A date in yyyy-MM-dd is kept when parsing and reformatting give
                                // back the same string. "2019-03-05" stays as it is. "05-03-2019"
                                // parses leniently to another string, so it is read again as
                                // dd-MM-yyyy and becomes "2019-03-05".
                                SimpleDateFormat finalDateFormat =  new SimpleDateFormat("yyyy-MM-dd");
                                Date dateInFinalFormat = finalDateFormat.parse(rs.getString(oldColumnNames.get(i)));
                                dateStringInFinalFormat = finalDateFormat.format(dateInFinalFormat);
                                ExpenseMobileUtilsApplController.addToLog(this,1,"Checkpoint 1");
                                ExpenseMobileUtilsApplController.addToLog(this,1,"dateStringInFinalFormat: " + dateStringInFinalFormat);
                                if (dateStringInFinalFormat.equals(rs.getString(oldColumnNames.get(i)))) {
                                    dateStringInFinalFormat = rs.getString(oldColumnNames.get(i));
                                    ExpenseMobileUtilsApplController.addToLog(this,1,"Checkpoint 2");
                                    ExpenseMobileUtilsApplController.addToLog(this,1,"dateStringInNewFormat: " + dateStringInFinalFormat);
                                } else {                                    
                                    SimpleDateFormat oldDateFormat =  new SimpleDateFormat("dd-MM-yyyy");
                                    Date dateInOldFormat = oldDateFormat.parse(rs.getString(oldColumnNames.get(i)));
                                    dateStringInFinalFormat = finalDateFormat.format(dateInOldFormat);
                                    ExpenseMobileUtilsApplController.addToLog(this,1,"Checkpoint 3"); 
                                    ExpenseMobileUtilsApplController.addToLog(this,1,"dateStringInFinalFormat: " + dateStringInFinalFormat);
                                }
                            } catch (Exception exception) {			
                                dateStringInFinalFormat = rs.getString(oldColumnNames.get(i));                                
                                ExpenseMobileUtilsApplController.addToLog(this,1,"dateStringInFinalFormat Exception: " + dateStringInFinalFormat);							
                            }
                            ExpenseMobileUtilsApplController.addToLog(this,1,"dateStringInFinalFormat Final: " + dateStringInFinalFormat);
							hmTypesValues.put(oldColumnNames.get(i), dateStringInFinalFormat);						
						}
					} else if (mColumnTypes.get(oldColumnNames.get(i)) != null && mColumnTypes.get(oldColumnNames.get(i)).equals("blob")) {
						// Only the blob column named "image" is carried over, so other blob
						// columns end up null. It is converted only when the old DB file has
						// exactly this name.
						if ("image".equals(oldColumnNames.get(i))){	
							if (oldDBFileName!=null&&"/FinExmMobileDB_V1_3.db".equals(oldDBFileName)){								
								hmTypesValues.put(oldColumnNames.get(i),getPathOfTheBase64Image(rs.getString(oldColumnNames.get(i))));							
							}else{								
								hmTypesValues.put(oldColumnNames.get(i),rs.getString(oldColumnNames.get(i)));							
							}						
						}					
					} else if (("is_toplevel_type").equals(oldColumnNames.get(i))){
							hmTypesValues.put("itemization_required_flag", rs.getString(oldColumnNames.get(i)));
							hmTypesValues.put("policy_id", "");
							hmTypesValues.put("data_capture_rule_id", "");					
					} else {
						typesValues.add(rs.getString(oldColumnNames.get(i)));
						hmTypesValues.put(oldColumnNames.get(i), rs.getString(oldColumnNames.get(i)));
					}
				}
				// This is "insert or replace", so a row that conflicts with an existing key
				// replaces it.
				int insertResult=insertOrReplaceCmd(tableName, newColumnNames,	hmTypesValues);
				result = rs.next();
				ExpenseMobileUtilsApplController.addToLog(this,1,"copyDataFromOldDBToNewDB "+tableName+" values:"+hmTypesValues+" insertResult:"+insertResult);			
			} 
			// All rows of the table are committed together here.
			connNew.commit();			
		} catch (SQLException e) {
			ExpenseMobileUtilsApplController.addToLog(this,1,tableName+" copyDataFromOldDBToNewDB_exception:"+e.getMessage());
		}
		ExpenseMobileUtilsApplController.addToLog(this,1,"end copyDataFromOldDBToNewDB");
		return dataPresent;		
	}
		
	/**
	 * Sets every row of the table, with no where clause, to the defaults of remColumns. Columns
	 * without a default become null. For example, [c,d] with a default of "N" for c gives "update
	 * t set c='N', d=null".
	 */
	public void updateRemainingColumns(String tableName, ArrayList<String> remColumns, HashMap<String, String> mColumnDefaults) {
		ExpenseMobileUtilsApplController.addToLog(this,1,"start updateRemainingColumns() " + tableName);
		int j = 0;
		StringBuffer updateCmd = new StringBuffer();
		updateCmd.append("update ");
		updateCmd.append(tableName);
		updateCmd.append(" set ");
		for (int i = 0; i < remColumns.size(); i++) {
			updateCmd.append(remColumns.get(i));
			updateCmd.append("=");
			if (mColumnDefaults.get(remColumns.get(i)) == null) {
				updateCmd.append("null");
			} else {
				updateCmd.append("'"+ mColumnDefaults.get(remColumns.get(i))+ "'");
			}
			updateCmd.append(", ");
			j = j + 3;
		}
		// Removing the last comma leaves a trailing space, which SQLite accepts.
		execCmd(updateCmd.deleteCharAt(updateCmd.lastIndexOf(",")).toString(), connNew);		
		try {
			connNew.commit();
		} catch (SQLException e) {
		}
		ExpenseMobileUtilsApplController.addToLog(this,1,"end updateNewColumns() " + tableName);
	}
	
	/**
	 * changedColumns is read in triples, where the first item is the column, the third is the
	 * value and the second is not used. A trailing group with fewer than three items is ignored.
	 * Nothing is committed here, and execCmd turns autocommit off, so the caller must commit.
	 */
	public void updateNewColumns(String oldTableName, String newTableName,String[] changedColumns) {
		ExpenseMobileUtilsApplController.addToLog(this,1,"start updateNewColumns() " + newTableName);
		int j = 0;
		StringBuffer updateCmd = new StringBuffer();
		updateCmd.append("update ");
		updateCmd.append(newTableName);
		updateCmd.append(" set ");
		for (int i = 0; i < changedColumns.length / 3; i++) {
			updateCmd.append(changedColumns[j]);
			updateCmd.append("=");
			if (changedColumns[j + 2] == null) {
				updateCmd.append("null");
			} else {
				updateCmd.append("'"+ changedColumns[j + 2]+ "'");
			}
			updateCmd.append(", ");
			j = j + 3;
		}
		execCmd(updateCmd.deleteCharAt(updateCmd.lastIndexOf(",")).toString(), connNew);	
		ExpenseMobileUtilsApplController.addToLog(this,1,"end updateNewColumns() " + newTableName);
	}
	

	/**
	 * Builds and runs an "insert or replace" statement for one row of the
	 * given table.
	 * 
	 * @param sTableName
	 *            Table name into which the row is inserted
	 * @param cols
	 *            Column names for inserting a row into the passed table name
	 * @param values
	 *            Column values, keyed by column name
	 * @return int Number of rows affected
	 */
	public static int insertOrReplaceCmd(String sTableName, String[] cols, HashMap values) {
		StringBuffer sCmd = new StringBuffer();
		sCmd.append("insert or replace into ");
		sCmd.append(sTableName);
		sCmd.append(" (");
		// For descriptive_flex, cols[0] is left out of both the column list and the value list.
		if ("descriptive_flex".equals(sTableName)){
			for (int i = 1; i < cols.length; i++) {
				if (i != 1) {
					sCmd.append(", ");
				}
				sCmd.append(cols[i]);
			}
			sCmd.append(") values (");
			for (int i = 1; i < cols.length; i++) {
				if (i != 1) {
					sCmd.append(", ");
				}
				// A missing key or a null value becomes SQL null. Everything else is quoted as a
				// text literal, including Integer and Long values written through toString.
				if (values.get(cols[i]) == null) {
					sCmd.append("null");
				} else {
					sCmd.append("'");
					Object obj = values.get(cols[i]);
					if (obj instanceof String) {
						String value = (String) values.get(cols[i]);
						sCmd.append(escapeApostrophe(value));
					} else {
						sCmd.append(values.get(cols[i]));
					}
					sCmd.append("'");
				}
			}
		}else{
			for (int i = 0; i < cols.length; i++) {
				if (i != 0) {
					sCmd.append(", ");
				}
				sCmd.append(cols[i]);
			}
			sCmd.append(") values (");
			for (int i = 0; i < cols.length; i++) {
				if (i != 0) {
					sCmd.append(", ");
				}
				if (values.get(cols[i]) == null) {
					sCmd.append("null");
				} else {
					sCmd.append("'");
					Object obj = values.get(cols[i]);
					if (obj instanceof String) {
						String value = (String) values.get(cols[i]);
						sCmd.append(escapeApostrophe(value));
					} else {
						sCmd.append(values.get(cols[i]));
					}
					sCmd.append("'");
				}
			}
		}
		sCmd.append(");");
		ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class,1,"end insert or replace query");
		// Returns 0 when execCmd fails, which looks the same as no row written.
		return (execCmd(sCmd.toString(), connNew));
	}

	/**
	 * Builds and runs an "insert or replace" statement for one row of the
	 * given table.
	 * 
	 * @param sTableName
	 *            Table name into which the row is inserted
	 * @param cols
	 *            Column names for inserting a row into the passed table name
	 * @param values
	 *            Column values, in the order of the columns
	 * @return int Number of rows affected
	 */
	public static int insertOrReplaceCmd(String sTableName, String[] cols,
			ArrayList values) {
		StringBuffer sCmd = new StringBuffer();
		sCmd.append("insert or replace into ");
		sCmd.append(sTableName);
		sCmd.append(" (");

		// For these three tables, index 0 is skipped in both cols and values. values must be in
		// the same order as cols and have the same length.
		if ("reports".equals(sTableName) || "expenses".equals(sTableName)||"descriptive_flex".equals(sTableName)) {
			for (int i = 1; i < cols.length; i++) {
				if (i != 1) {
					sCmd.append(", ");
				}
				sCmd.append(cols[i]);
			}
			sCmd.append(") values (");
			for (int i = 1; i < values.size(); i++) {
				if (i != 1) {
					sCmd.append(", ");
				}
				if (values.get(i) == null) {
					sCmd.append("null");
				} else {
					sCmd.append("'");
					Object obj = values.get(i);
					if (obj instanceof String) {
						String value = (String) values.get(i);
						sCmd.append(escapeApostrophe(value));
					} else {
						sCmd.append(values.get(i));
					}
					sCmd.append("'");
				}
			}

		} else {
			for (int i = 0; i < cols.length; i++) {
				if (i != 0) {
					sCmd.append(", ");
				}
				sCmd.append(cols[i]);
			}
			sCmd.append(") values (");
			for (int i = 0; i < values.size(); i++) {
				if (i != 0) {
					sCmd.append(", ");
				}
				if (values.get(i) == null) {
					sCmd.append("null");
				} else {
					sCmd.append("'");
					Object obj = values.get(i);
					if (obj instanceof String) {
						String value = (String) values.get(i);
						sCmd.append(escapeApostrophe(value));
					} else {
						sCmd.append(values.get(i));
					}
					sCmd.append("'");
				}
			}
		}
		sCmd.append(");");
		ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class,1,"insert or replace query: "+sCmd.toString());
		return (execCmd(sCmd.toString(), connNew));
	}

	/**
	 * Execute a select query.
	 * 
	 * @param sCmd
	 *            a query.
	 * @param conn
	 *            DB connection to query to be executed
	 * 
	 * @return result.
	 */
	public static ResultSet execQuery(String sCmd, Connection conn) {
		ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class,1,"execQuery select query: "+sCmd.toString());
		ResultSet rsRet = null;
		try {
			// Autocommit is turned off, so changes made through the same connection stay pending
			// until commit. The result is null when the query fails.
			conn.setAutoCommit(false);
			PreparedStatement stat = conn.prepareStatement(sCmd);
			rsRet = stat.executeQuery();
			stat.close();
		} catch (Exception e) {
			ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class,1,"exception " + e.getMessage());
		}
		return rsRet;
	}

	/**
	 * Execute an update statement.
	 * 
	 * @param sCmd
	 *            a statement.
	 * @param conn
	 *            DB connection in which the statement is to be executed
	 * 
	 * @return number of rows affected.
	 */
	public static int execCmd(String sCmd, Connection conn) {
		ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class,1,"execCmd update query: "+sCmd.toString());
		int iRet = 0;
		try {
			// Returns 0 on any failure, so a failed statement cannot be told apart from one that
			// affected no rows.
			conn.setAutoCommit(false);
			PreparedStatement stat = conn.prepareStatement(sCmd);
			iRet = stat.executeUpdate();
			stat.close();
		} catch (Exception e) {
			ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class,1,"exception " + e.getMessage());
		}
		return iRet;
	}

	/**
	 * Doubles each single quote, as SQL string literals require. For example, it's becomes it''s.
	 * null gives null, and input without a quote is returned as it is.
	 */
	public static String escapeApostrophe(String input) {
		if(input==null) {
			return null;
		}
		if(input.indexOf("'")==-1) {
			return (input);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			char ch = input.charAt(i);
			switch (ch) {
			case '\'':
				sb.append("''");
				break;
			default:
				sb.append(ch);
			}
		}
		ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class,1,"escapeApostrophe: "+sb.toString());
		return sb.toString();
	}	
}
