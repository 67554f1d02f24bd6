package app.expense.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbWorker
{
	protected static int maxBatchSize = 1000;
	protected static int batchSize = 500;
	
	// Column names for various tables
	private static final String[] taxColumns = new String[] {"tax_code", 
		"tax_description", 
		"tax_meaning", 
		"start_date", 
		"end_date"};

	private static final String[] expenditureOrgColumns = new String[] {"expenditure_org_id", 
		"org_id", 
		"name", 
		"start_date", 
		"end_date", 
		"status",
		"project_org_type"};

	private static final String[] segmentColumns = new String[] {"row_id",
		"segment_identifier",
		"variable_name",
		"variable_type",
		"is_required"};
	
	// Maps JSON keys to the column names of the expense tables
	private static HashMap<String, String> expenseColumnMap = new HashMap<String, String>();
	
	// Maps JSON keys to the column names of the report tables
	private static HashMap<String, String> reportColumnMap = new HashMap<String, String>();

	private static ResultSet cachedSearchResult;
	
	private static ResultSet cachedExpenseSearchResult;
	
	private static ResultSet potentialMatchRows;
	
	private static ResultSet cachedExchangeRateResult;

	private static ResultSet cachedTaskResult;
	
	private static ResultSet airfarePolicyLineRows;	
	
	
	public static int updateJSONArrayIntoDB2(JSONArray jsonLines,
			String tableName,
			int lastRowId,
			String whereColumn,
			String whereColumnNativeName,
			String columnToUpdate) throws JSONException
	{
		String _methodStartTime = new Timestamp(new java.util.Date().getTime())+"";
		ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Start: "+_methodStartTime);
		ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Table name: "+tableName);
		ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Last row id: "+lastRowId);
		ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Where column name: "+whereColumn);
		ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Native where column name: "+whereColumnNativeName);
		ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Column name to update: "+columnToUpdate);
		
		int updateCount = -1;
		// For each object in the json array, update its row and its child lines
		for (int count = 0; count < jsonLines.length(); count++)
		{
			JSONObject jsonLine = jsonLines.getJSONObject(count);

			JSONArray jsonKeys = jsonLine.names();
			StringBuffer sql = new StringBuffer();
			sql.append("update " + tableName + " set ");

			// Initialize containers for the object keys & values
			JSONArray keys = new JSONArray();
			JSONArray values = new JSONArray();

			// Only keys of non-array values become columns of the update
			for (int k = 0; k < jsonKeys.length(); k++)
			{
				if (!(jsonLine.get(jsonKeys.getString(k)) instanceof JSONArray))
				{
					keys.put(jsonKeys.getString(k));
				}
				else
				{
					jsonLine.getJSONArray(jsonKeys.getString(k));
				}
			}

			String lastUsedCompanyName = "";
			String lastUsedCostCenterName = "";
			String lastUsedProjectName = "";
			String lastUsedTaskName = "";
			String lastUsedAwardName = "";
			String lastUsedExpenditureOrgName = "";
			
			// Add columnName=value to the update query
			for (int i = 0; i < keys.length(); i++)
			{
				if ("expenses".equals(tableName) || "expenses_history".equals(tableName))
				{
					sql.append(expenseColumnMap.get(keys.getString(i)));
				}
				else
					if ("reports".equals(tableName) || "reports_history".equals(tableName))
					{
						sql.append(reportColumnMap.get(keys.getString(i)));
					}
				sql.append("=");

				Object data = jsonLine.get(keys.getString(i));

				// Save these details after the local update to persist the same back
				// in the settings table
				
				if ("expenses".equals(tableName) || "expenses_history".equals(tableName)) 
				{
					if ("Project".equals(keys.getString(i)))
					{
						lastUsedProjectName = (String) data;
					}
					else if ("Task".equals(keys.getString(i)))
					{
						lastUsedTaskName = (String) data;
					}
					else if("Award".equals(keys.getString(i)))
					{
						lastUsedAwardName = (String) data;
					}
					else if ("Company".equals(keys.getString(i)))
					{
						lastUsedCompanyName = (String) data;
					}
					else if("CostCenter".equals(keys.getString(i)))
					{
						lastUsedCostCenterName = (String) data;
					}
					else if ("TransactionAmount".equals(keys.getString(i)))
					{
						String lastUsedAmount = (String) data;						
						try
						{
							Double.parseDouble(lastUsedAmount);
						}
						catch(NumberFormatException nfe)
						{
							
						}
					}
					else if ("ReportRowId".equals(keys.getString(i)))
					{
						String lastUsedReportRowId = (String) data;
					}
					else if ("ExpenditureOrgName".equals(keys.getString(i)))
					{
						lastUsedExpenditureOrgName = (String) data;
					}
				}

				// if update has been requested for this column, use lastRowId, else
				// use the value in the json line
				if (keys.getString(i).equals(columnToUpdate))
				{
					data = lastRowId;
				}

				if (data == null)
				{
					sql.append("null");
				}
				else
				{
					sql.append("'");
					{
						if (data instanceof String)
						{
							if("null".equals(((String)data)))
							{
								sql.append("EXMNULL");
							}
							else
							{
								sql.append(XmlUtils.escapeSql(((String)data)));
							}
						}
						else
						{
							sql.append(data);
						}
					}
					sql.append("'");
					
				}

				if (i != keys.length() - 1)
				{
					sql.append(",");
				}
			}

			sql.append(" where ");
			sql.append(whereColumn);
			sql.append("=");
			sql.append("'");
			sql.append(XmlUtils.escapeSql(String.valueOf(jsonLine.get(whereColumnNativeName))));
			sql.append("'");

			String updateSQL = sql.toString();
			ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Update command: "+updateSQL);
			updateCount = execUpdate(sql.toString());

			StringBuffer updateSettings = new StringBuffer();
			updateSettings.append("update settings set last_used_company_name='");
			updateSettings.append(lastUsedCompanyName);
			updateSettings.append("', last_used_costcenter_name='");
			updateSettings.append(lastUsedCostCenterName);
			updateSettings.append("' ,last_used_project_name='");
			updateSettings.append(lastUsedProjectName);
			updateSettings.append("',last_used_task_name='");
			updateSettings.append(lastUsedTaskName);
			updateSettings.append("', last_used_award_name='");
			updateSettings.append(lastUsedAwardName);
			updateSettings.append("', last_used_expenditure_org_name='");
			updateSettings.append(lastUsedExpenditureOrgName);
			updateSettings.append("'");
			ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " UpdateSettings command: "+ updateSettings);

			if ("expenses".equals(tableName) || "expenses_history".equals(tableName)) 
			{
				// Single quotes in the values are doubled so they stay inside the SQL string literals
				executeCommand("update settings set last_used_company_name='" + lastUsedCompanyName.replace("'", "''")
						+ "', last_used_costcenter_name='" + lastUsedCostCenterName.replace("'", "''")
						+ "' ,last_used_project_name='" + lastUsedProjectName.replace("'", "''")
						+ "',last_used_task_name='" + lastUsedTaskName.replace("'", "''")
						+ "', last_used_award_name='" + lastUsedAwardName.replace("'", "''")
						+ "', last_used_award_name='" + lastUsedAwardName.replace("'", "''")
						+ "', last_used_expenditure_org_name='" + lastUsedExpenditureOrgName.replace("'", "''") + "'");
			}

			int currentlyProcessedParentRowId = 0;
			try
			{
				currentlyProcessedParentRowId = jsonLine.get(whereColumnNativeName) != null?Integer.parseInt(jsonLine.get(whereColumnNativeName).toString()):0;	
			}
			catch(NumberFormatException nfe)
			{
				ExpenseUtils.logException(DbWorker.class, 3, nfe);
			}
			
			ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Currently Processed Expense Row Id: "+ currentlyProcessedParentRowId);
			
			if("expenses".equals(tableName))
			{
				// Delete the local itemization lines that are no longer listed for this expense
				for (int i = 0; i < keys.length(); i++)
				{
					if (jsonLine.get(keys.getString(i)) instanceof JSONArray)
					{
						JSONArray childArray = jsonLine.getJSONArray(keys.getString(i));
						String thisExpenseRowId = keys.getString(i);

						if ("Expense".equals(thisExpenseRowId))
						{
							String expenseRowIdString = "";

							for (int a = 0; a < childArray.length(); a++)
							{
								JSONObject expenseObject = childArray.getJSONObject(a);
								
								try
								{
									String rowId = (String) expenseObject.get("ExpenseRowId");
									int rowIdValue = Integer.parseInt(rowId);
									if(rowIdValue > 0)
									{
										expenseRowIdString = expenseRowIdString + expenseObject.get("ExpenseRowId") + ",";
									}
								}
								catch(Exception e)
								{
									ExpenseUtils.logException(DbWorker.class, 3, e);
								}
							}
							
							if(!"".equals(expenseRowIdString))
							{
								//Remove the last trailing comma.
								expenseRowIdString = expenseRowIdString.substring(0, expenseRowIdString.length() - 1);
								ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Valid itemized expense row id string: "+ expenseRowIdString);
								String deleteObselete = "delete from expenses where parent_rowid = " + currentlyProcessedParentRowId
										+ " and expense_rowid not in (" + expenseRowIdString + ")";
								ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Obselete itemization delete query: "+ deleteObselete);
								
								executeDelete(deleteObselete);
							}
						}
					}
				}

				boolean hasAttachments = false;
				boolean hasAttendees = false;
				boolean hasPolicyViolations = false;
				boolean hasChildExpense = false;
				
				for (int i = 0; i < keys.length(); i++)
				{
					if (jsonLine.get(keys.getString(i)) instanceof JSONArray)
					{
						JSONArray childArray = jsonLine.getJSONArray(keys.getString(i));
						String nameOfArray = keys.getString(i);
						ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Child JArray name: "+ nameOfArray);


						if ("Attachment".equals(nameOfArray))
						{
							int deleteResult = deleteRows("expense_attachments", "expense_rowid", null, currentlyProcessedParentRowId + "");
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB" + " Delete result: "+deleteResult);
							
							insertJsonObjectsIntoDb(childArray, "expense_attachments", currentlyProcessedParentRowId);
							hasAttachments = true;
						}
						else 
						if ("ExpAttendee".equals(nameOfArray))
						{		
						 	int deleteResult = deleteRows("expense_attendees", "expense_rowid", null, currentlyProcessedParentRowId + "");
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Delete result: "+deleteResult);
							
							insertJsonObjectsIntoDb(childArray, "expense_attendees", currentlyProcessedParentRowId);
							hasAttendees = true;
						}
						else
						if ("PolicyViolation".equals(nameOfArray))
						{
							int deleteResult = deleteRows("expense_violations", "expense_rowid", null, currentlyProcessedParentRowId + "");
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Delete result: "+deleteResult);
							
							insertJsonObjectsIntoDb(childArray, "expense_violations", currentlyProcessedParentRowId);
							hasPolicyViolations = true;
						}
						else 
						if ("Expense".equals(nameOfArray))
						{
							insertItemizedChildLines(childArray, "expenses_history".equals(tableName)?"expenses_history":"expenses", "Expense", "" + lastRowId);

							if("expenses_history".equals(tableName))
							{
								updateJSONArrayIntoDB2(childArray, "expenses_history", currentlyProcessedParentRowId,
										"expense_rowid",
										"ExpenseRowId", "");
							}
							else
							{
								updateJSONArrayIntoDB2(childArray, "expenses", currentlyProcessedParentRowId,
										"expense_rowid",
										"ExpenseRowId", "");
							}
							hasChildExpense = true;
						}
					}
				}

				if(getServerVersion() > 0.0)
				{
					//Update the corresponding header/detail expense with the computed personal amount
					//This is computed by summing all child lines with type_name='Personal'
					try
					{
						String right_table_name = tableName;
						if("expenses".equals(tableName))
						{
							right_table_name = "expenses";
						}
						else if("expenses_history".equals(tableName))
						{
							right_table_name = "expenses_history";
						}
						String selectSQLExpense = "select parent_rowid from " + right_table_name + " where expense_rowid=" + currentlyProcessedParentRowId;
						ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Select query: "+selectSQLExpense);
						
						ResultSet rsExpense = execQuery(selectSQLExpense);
						
						long parentExpenseRowId = 0;
						
						if(rsExpense.next())
						{
							parentExpenseRowId = Long.valueOf(rsExpense.getString("parent_rowid"));
						}
						
						rsExpense.close();
						
						ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Parent Expense RowId: "+parentExpenseRowId);
						
						if(parentExpenseRowId != 0)
						{
							selectSQLExpense = "select sum(amount) as total_personal_amount from " + right_table_name + " where parent_rowid=" + parentExpenseRowId + " and type_name='Personal'";
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Select query: "+selectSQLExpense);
							
							rsExpense = execQuery(selectSQLExpense);
							
							double totalPersonalAmount = 0;
							while(rsExpense.next())
							{
								String amount = rsExpense.getString("total_personal_amount") != null?rsExpense.getString("total_personal_amount"):"0.0";
								totalPersonalAmount += Double.valueOf(amount);
								ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Amount: "+totalPersonalAmount);
							}
							rsExpense.close();
							
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Total Personal Amount: "+totalPersonalAmount);
							
							updateSQL = "update expenses set personal_amount=" + totalPersonalAmount + " where expense_rowid=" + parentExpenseRowId;
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Update query: "+updateSQL);
							
							int ret = execUpdate(updateSQL);
							
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Result of the Update Query: "+ret);
						}
					}
					catch(SQLException se)
					{
						ExpenseUtils.logException(DbWorker.class, 3, se);
					}
				}
				
				// Clean up the leftover rows
				if (!hasAttachments)
				{
					int deleteResult = deleteRows("expense_attachments", "expense_rowid", null, currentlyProcessedParentRowId + "");
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB" + " Delete result: "+deleteResult);
					
				}

				if (!hasAttendees)
				{
					int deleteResult = deleteRows("expense_attendees", "expense_rowid", null, currentlyProcessedParentRowId + "");
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Delete result: "+deleteResult);
				}
				
				if (!hasPolicyViolations)
				{
					int deleteResult = deleteRows("expense_violations", "expense_rowid", null, currentlyProcessedParentRowId + "");
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Delete result: "+deleteResult);
				}
				
				if (!hasChildExpense)
				{
					int deleteResult = deleteRows("expenses", "parent_rowid", null, currentlyProcessedParentRowId + "");
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Delete result: "+deleteResult);
				}
			}
			else if("expenses_history".equals(tableName))
			{
				// Delete the local itemization lines that are no longer listed for this expense
				for (int i = 0; i < keys.length(); i++)
				{
					if (jsonLine.get(keys.getString(i)) instanceof JSONArray)
					{
						JSONArray childArray = jsonLine.getJSONArray(keys.getString(i));
						String thisExpenseRowId = keys.getString(i);

						if ("Expense".equals(thisExpenseRowId))
						{
							String expenseRowIdString = "";
							
							for (int a = 0; a < childArray.length(); a++)
							{
								JSONObject expenseObject = childArray.getJSONObject(a);
								
								try
								{
									String rowId = (String) expenseObject.get("ExpenseRowId");
									
									int rowIdValue = Integer.parseInt(rowId);
									if(rowIdValue > 0)
									{										
										expenseRowIdString = expenseRowIdString + expenseObject.get("ExpenseRowId") + ",";
									}
								}
								catch(Exception e)
								{
									ExpenseUtils.logException(DbWorker.class, 3, e);
								}
							}
							
							if(!"".equals(expenseRowIdString))
							{
								//Remove the last trailing comma.
								expenseRowIdString = expenseRowIdString.substring(0, expenseRowIdString.length() - 1);
								ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Valid itemized expense row id string: "+ expenseRowIdString);
								String deleteObselete = "delete from expenses_history where parent_rowid = " + currentlyProcessedParentRowId
										+ " and expense_rowid not in (" + expenseRowIdString + ")";
								ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Obselete itemization delete query: "+ deleteObselete);
								
								executeDelete(deleteObselete);
							}
						}
					}
				}

				boolean hasAttachments = false;
				boolean hasChildExpense = false;

				for (int i = 0; i < keys.length(); i++)
				{
					if (jsonLine.get(keys.getString(i)) instanceof JSONArray)
					{
						JSONArray childArray = jsonLine.getJSONArray(keys.getString(i));
						String nameOfArray = keys.getString(i);

						if ("Attachment".equals(nameOfArray))
						{
							int deleteResult = deleteRows("expense_attachments_history", "expense_rowid", null, currentlyProcessedParentRowId + "");
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB" + " Delete result: "+deleteResult);
							
							insertJsonObjectsIntoDb(childArray, "expense_attachments_history", currentlyProcessedParentRowId);
							hasAttachments = true;
						}
						else 
						if ("Expense".equals(nameOfArray))
						{
							insertItemizedChildLines(childArray, "expenses_history", "Expense", "" + lastRowId);
							updateJSONArrayIntoDB2(childArray, "expenses_history", currentlyProcessedParentRowId,
									"expense_rowid",
									"ExpenseRowId", "");
							hasChildExpense = true;
						}
					}
				}

				//Update the corresponding header/detail expense with the computed personal amount
				//This is computed by summing all child lines with type_name='Personal'
				try
				{
					String selectSQLExpense = "select parent_rowid from expenses_history where expense_rowid=" + currentlyProcessedParentRowId;
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Select query: "+selectSQLExpense);
					
					ResultSet rsExpense = execQuery(selectSQLExpense);
					
					long parentExpenseRowId = 0;
					
					if(rsExpense.next())
					{
						parentExpenseRowId = Long.parseLong(rsExpense.getString("parent_rowid"));
					}
					
					rsExpense.close();
					
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Parent Expense RowId: "+parentExpenseRowId);
					
					if(parentExpenseRowId != 0)
					{
						selectSQLExpense = "select sum(amount) as total_personal_amount from expenses_history where parent_rowid=" + parentExpenseRowId + " and type_name='Personal'";
						ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Select query: "+selectSQLExpense);
						
						rsExpense = execQuery(selectSQLExpense);
						
						double totalPersonalAmount = 0;
						while(rsExpense.next())
						{
							String amount = rsExpense.getString("total_personal_amount") != null?rsExpense.getString("total_personal_amount"):"0.0";
							totalPersonalAmount += Double.parseDouble(amount);
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Amount: "+totalPersonalAmount);
						}
						rsExpense.close();
						
						ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Total Personal Amount: "+totalPersonalAmount);
						
						updateSQL = "update expenses_history set personal_amount=" + totalPersonalAmount + " where expense_rowid=" + parentExpenseRowId;
						ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Update query: "+updateSQL);
						
						int ret = execUpdate(updateSQL);
						
						ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Result of the Update Query: "+ret);
					}
				}
				catch(SQLException se)
				{
					ExpenseUtils.logException(DbWorker.class, 3, se);
				}

				// Clean up the leftover rows
				if (!hasAttachments)
				{
					int deleteResult = deleteRows("expense_attachments_history", "expense_rowid", null, currentlyProcessedParentRowId + "");
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB" + " Delete result: "+deleteResult);
				}

				if (!hasChildExpense)
				{
					int deleteResult = deleteRows("expenses_history", "parent_rowid", null, currentlyProcessedParentRowId + "");
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Delete result: "+deleteResult);
				}
			}
		}

		ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Number of lines affected by update: "+ updateCount);
		
		String _methodEndTime = new Timestamp(new java.util.Date().getTime())+"";
		ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " End: "+_methodEndTime);
		
		return updateCount;
	}

}
