package app.expense.db;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbWorker {
    protected static int maxBatchSize = 1000; 

    protected static int batchSize = 500; 
 
    private static final String[] projectTaskAwardColumns = {"project_id", "project_name", "task_id", "task_name", "award_id", "award_name",
            "start_date", "end_date", "project_number", "project_description", "task_number", "task_start_date",
            "task_end_date"};
    private static final String[] taskColumns = {"task_id", "task_name","task_number","project_id","start_date","end_date"};
    private static final String[] taxColumns = {"tax_code","tax_description","tax_meaning","start_date","end_date"};
  

    private static final String[] expenditureOrgColumns =  {"expenditure_org_id","org_id","name","start_date","end_date","status","project_org_type"};
    private static final String[] expenseViolationColumns = {"expense_rowid", "sequence_nbr", "violation"};
    private static final String[] profileOptionColumns = {"application_id", "profile_option_id", "profile_option_name",
            "user_profile_option_name", "profile_option_value"};
    private static final String[] geographyColumns = {"geography_id", "country", "state", "county", "city", "location", "start_date",
            "end_date"};
    
    

    private static HashMap<String, String> expenseColumnMap = new HashMap();

    private static HashMap<String, String> reportColumnMap = new HashMap();

    private static HashMap<String, String> awardColumnMap = new HashMap();
    
    private static HashMap<String, String> companyColumns2 = new HashMap();

    private static HashMap<String, String> cachedFlags = new HashMap();
    
    private static SimpleDateFormat dateFormat;  

    private static ResultSet queryResults;
    private static ResultSet rowResults;
    private static ResultSet lookupResults;
    private static ResultSet detailResults;
    private static ResultSet listResults;
    private static ResultSet countResults;
    private static ResultSet scanResults;
    private static ResultSet fetchResults;
    
  

    public static int insertRow(String cacheTableName, String[] columns, ArrayList values) {
        Timestamp transStartTime =
            new Timestamp((new java.util.Date()).getTime());
        ExpenseUtils.log(DbWorker.class,
            2, "DBWorker insertCmd Start: " +
            transStartTime.toString());
        ExpenseUtils.log(DbWorker.class,
            1, "DBWorker insertCmd Table Name: " + cacheTableName);
        
       int startingColNbr = 0;
     

        // the first column of these tables is the generated row id
        if ("reports".equals(cacheTableName) || "expenses".equals(cacheTableName) ||
            "reports_history".equals(cacheTableName) ||
            "expenses_history".equals(cacheTableName))
            startingColNbr = 1;

        StringBuffer sql = new StringBuffer();
        sql.append("insert into ");
        sql.append(cacheTableName);
        sql.append(" (");
        for (int i = startingColNbr; i < columns.length; i++) {
            if (i != startingColNbr)
                sql.append(", ");
            sql.append(columns[i]);
        }
        sql.append(") values (");
        for (int i = startingColNbr; i < values.size(); i++) {
            if (i != startingColNbr)
                sql.append(", ");

            String quoteCh = "'";
           
            if (values.get(i) == null || "null".equals (values.get(i))) {
                quoteCh = "null";
                sql.append( quoteCh);
            } else {                
                sql.append( quoteCh);
                if(values.get(i) instanceof String)
                    sql.append(XmlUtils.escapeSql((String)values.get(i)));
                else
                    sql.append( values.get(i));
                sql.append( quoteCh);
            }
            
        }
        if (columns.length > values.size())
            for (int j = values.size(); j < columns.length; j++) {
                sql.append(", ");
                sql.append("null");
            }
        sql.append(");");
        int rowIdReceived = 0;
        if("settings".equals(cacheTableName)){  
            rowIdReceived = executeInsertWithLog(sql.toString(), false);
        }else{
            String command=sql.toString();
            
            ExpenseUtils.log(DbWorker.class,
                1, "DBWorker insertCmd Command: " + command);
      
            rowIdReceived = executeInsert(sql.toString());     
        }
        int rowId = 0;
        if (cacheTableName.equals("reports") ) 
            rowId = rowIdReceived;
        else if (cacheTableName.equals("expenses"))
            rowId = rowIdReceived;
        else if ("reports_history".equals(cacheTableName) || "expenses_history".equals(cacheTableName))
            rowId = rowIdReceived;
        ExpenseUtils.log(DbWorker.class,
            1, "DBWorker insertCmd Execute Command Return Value: " + rowIdReceived);
        ExpenseUtils.log(DbWorker.class,
            1, "DBWorker insertCmd Last Row Id: " + rowId);

        Timestamp transEndTime;
        transEndTime =
                new Timestamp((new java.util.Date()).getTime());
        ExpenseUtils.log(DbWorker.class,
            2, "DBWorker insertCmd End: " + transEndTime.toString());

        if (cacheTableName.equals("reports") || cacheTableName.equals("expenses") ||
            "reports_history".equals(cacheTableName) ||
            "expenses_history".equals(cacheTableName))
            return rowId;
        else
            return rowIdReceived;

    }

    public static java.sql.Date parseDate(String inputDateString) {
        
        
        
        Timestamp transStartTime =
            new Timestamp((new java.util.Date()).getTime());
        ExpenseUtils.log(DbWorker.class,
            2, "DBWorker getDateFromString Start: " +
            transStartTime.toString());

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");     
        java.sql.Date date   = null;       

        try {
            date =
                    new java.sql.Date(dateFormat.parse(inputDateString).getTime());
        } catch (Exception e) {           
            ExpenseUtils.logException(DbWorker.class,
                3, e);
        }

        Timestamp transEndTime;
        transEndTime =
                new Timestamp((new java.util.Date()).getTime());
        ExpenseUtils.log(DbWorker.class,
            2, "DBWorker getDateFromString End: " + transEndTime.toString());

        return date;

    }

    public static int insertJsonObjectIntoDB(JSONObject header,
                                             String tableName,
                                             String childTableName,
                                             boolean isMaster) throws JSONException {

        Timestamp transStartTime =
            new Timestamp((new java.util.Date()).getTime());
        ExpenseUtils.log(DbWorker.class,
            2, "DBWorker insertJSONObjectIntoDB(JSSB) Start: " +
            transStartTime.toString());
        ExpenseUtils.log(DbWorker.class,
            1,
            "DBWorker insertJSONObjectIntoDB(JSSB) Table name: " + tableName);
        ExpenseUtils.log(DbWorker.class,
            1,
            "DBWorker insertJSONObjectIntoDB(JSSB) Row set name: " + childTableName);
        ExpenseUtils.log(DbWorker.class,
            1,
            "DBWorker insertJSONObjectIntoDB(JSSB) Process Children: " +
            (isMaster ? "True" : "False"));

        JSONArray rows = header.getJSONArray(childTableName);
        int rowId = 0;
        
        for (int k = 0; k < rows.length(); k++) {
            JSONObject row = rows.getJSONObject(k);
            JSONArray keys = row.names();
            String[] columnNameList = new String[keys.length()];
            JSONArray jarray = new JSONArray();
            String key;
            int keyCount = 0;

            for (int l = 0; l < keys.length(); l++) {
                key = keys.getString(l);
               
                if (row.get(key) instanceof JSONArray) {
                    jarray = row.getJSONArray(key);

                }else if("ReportRowId".equals(key) || "ReportAttachments".equals(key) || "ExpenseRowId".equals(key) || "ProfileAttributeId".equals(key) ) 
                {
                    // do nothing
                }

                else {
                    columnNameList[keyCount] = key;
                    keyCount++;

                }

            }


            StringBuffer sql = new StringBuffer();
            sql.append("insert or replace into " + tableName + " (");
            String key1 = "";
            int samlVersionColumnPosition = -1;
            int savePasswordLocallyColumnPosition = -1;
            int authenticationTypeColumnPosition = -1;
            int syncFrequencyColumnIndex = -1;          
            int savePasswordLocallyUsrIndex = -1; 
            int activateLoggingIndex = -1;
            int imageSizeIndex = -1;
            int expenseTemplateIdIndex = -1;
            int reimbursementCurrencyCodeIndex = -1;
            int passwordColumnPosition = -1;
            int versionAdjustmentFlagIndex = -1;
           
            for (int i = 0; i < keyCount; i++) {
                key1 = columnNameList[i];

                
                if ("expenses".equals(tableName)) 
                    sql.append(expenseColumnMap.get(key1));
                else if ("reports".equals(tableName))
                    sql.append(reportColumnMap.get(key1));
                else if ("settings".equals(tableName))  {
                    if ("Password".equals(key1)) {
                        passwordColumnPosition = i;
                    } else if ("SavePasswordLocally".equals(key1)) {
                        savePasswordLocallyColumnPosition = i;

                    } else if ("SavePasswordLocallyUsr".equals(key1)) {
                        savePasswordLocallyUsrIndex = i;
                    } else if ("ExpenseTemplateId".equals(key1)) {
                        expenseTemplateIdIndex = i;
                    } else if ("ReimburseCurrencyCode".equals(key1)) {
                        reimbursementCurrencyCodeIndex = i;
                    } else if ("SyncFrequency".equals(key1)) {
                        syncFrequencyColumnIndex = i;
                    } else if ("ImageSize".equals(key1)) {
                        imageSizeIndex = i;
                    }
                    else if ("SamlVersion".equals(key1)) {
                        samlVersionColumnPosition = i;
                    } 
                    else if ("ActivateLogging".equals(key1)) {
                        activateLoggingIndex = i;
                    }
                    else if ("AuthenticationType".equals(key1)) {
                        authenticationTypeColumnPosition = i;
                    }
                    else if ("VersionAdjustmentFlag".equals(key1)) {
                        versionAdjustmentFlagIndex = i;
                    }
                    
                   
                  
                    sql.append(cachedFlags.get(key1));
               } else if ("project_task_awards".equals(tableName)) {                 
                    sql.append(awardColumnMap.get(key1));
                } else if ("company_costcenters".equals(tableName)) {                  
                    sql.append(companyColumns2.get(key1));
                }
                if (i != (keyCount - 1))
                    sql.append(",");
            }
            sql.append(") values (");
            if ("settings".equals(tableName)) {
                Object value;
                for (int i = 0; i < keyCount; i++) {              
                    value = row.get(columnNameList[i]);
                                                     
                    if(savePasswordLocallyColumnPosition==i){
                        PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}",value==null ? "N" : value.toString());

                    }
                    else if (savePasswordLocallyUsrIndex == i){
                        PageFlowScope.putString("#{pageFlowScope.savePasswordLocallyUsr}",value==null ? "N" : value.toString());

                    }
                    else if (expenseTemplateIdIndex == i){     
                       PageFlowScope.putString("#{pageFlowScope.userSelectedExpenseTemplateId}",value==null ? "" : value.toString());
                    }
                    else if (reimbursementCurrencyCodeIndex == i){
                         PageFlowScope.putString("#{pageFlowScope.userSelectedReimbursementCurrencyCode}",value==null ? "" : value.toString());
                    }
                    else if (syncFrequencyColumnIndex == i){
                        PageFlowScope.putString("#{pageFlowScope.userSelectedSyncFrequency}",value==null ? "" : value.toString());
                    }                  
                    else if (imageSizeIndex == i){
                         PageFlowScope.putString("#{pageFlowScope.userSelectedImageSize}",value==null ? "" : value.toString());
                    }
                    else if (samlVersionColumnPosition == i){
                           PageFlowScope.putString("#{pageFlowScope.samlVersion}",(value==null ||  "".equals(value) || "EXMNULL".equals(value) || "null".equals(value))? "1.1" : value.toString());
                    }                     
                    else if (activateLoggingIndex == i){
                        PageFlowScope.putString("#{pageFlowScope.activateLogging}",value==null ? "N" : value.toString());
                    }                  
                    else if(authenticationTypeColumnPosition == i){
                        try{
                        if(value==null ||  "".equals(value) || "EXMNULL".equals(value) || "null".equals(value)) {
                            PageFlowScope.putInt("#{pageFlowScope.authenticationType}",-1);
                        } else {
                            PageFlowScope.putObject ("#{pageFlowScope.authenticationType}",Integer.parseInt(value.toString()));
                        }
                        }catch(Exception e){
                           PageFlowScope.putInt("#{pageFlowScope.authenticationType}",-1);
                        }

                    } else if (versionAdjustmentFlagIndex == i) {
                        String versionAdjustmentFlag = (value==null)? "Y": value.toString();
                        PageFlowScope.putString("#{pageFlowScope.versionAdjustmentFlag}",versionAdjustmentFlag);
                    }
                                  
                }
            }
        
            String companyName = "";
            String costCenterName = "";
            String expenditureOrgName = "";
            String projectName = "";
            String taskName = "";
            String transactionId = "";
            String award = "";
          
             String savePasswordLocally = (PageFlowScope.get("#{pageFlowScope.savePasswordLocally}") ).toString();
             String savePasswordLocallyUsr = (PageFlowScope.get("#{pageFlowScope.savePasswordLocallyUsr}") ).toString();
            
            for (int l = 0; l < keyCount; l++) {
                key1 = columnNameList[l];
                Object value = row.get(key1);
               
                if ("expenses".equals(tableName)) {

                    if ("Project".equals (key1))
                        projectName = (String)value;
                    else if ("Task".equals (key1))
                        taskName = (String)value;
                    else if ("Award".equals (key1))
                        award = (String)value;
                    else if ("Company".equals (key1))
                        companyName = (String)value;
                    else if ("CostCenter".equals (key1))
                        costCenterName = (String)value;
                    else if ("TransactionId".equals (key1))
                        transactionId = (String)value; 
                    else if ("ExpenditureOrgName".equals (key1))
                        expenditureOrgName = (String)value;
                }
                
                if ("settings".equals(tableName) && l == passwordColumnPosition) {
                          
                    if ("Y".equals(savePasswordLocally) && "Y".equals(savePasswordLocallyUsr) && value!=null){
                         value = Base64Codec.encodeBytes(((String)value).getBytes());
                         ExpenseUtils.log(DbWorker.class,
                             1,
                             "DBWorker insertJSONObjectIntoDB(JSSB) Password (1) set in the DB");                                  
                    }else if ("N".equals(savePasswordLocally) && "Y".equals(savePasswordLocallyUsr) && value!=null){    
                         value = Base64Codec.encodeBytes(((String)value).getBytes());;
                        ExpenseUtils.log(DbWorker.class,
                            1,
                            "DBWorker insertJSONObjectIntoDB(JSSB) Password (2) set in the DB");
                                                                         
                    } else{               
                        ExpenseUtils.log(DbWorker.class,
                            1, "DBWorker insertJSONObjectIntoDB(JSSB) Password removed from the DB");
                        value = null;
                    }
                }
                
                if (value == null) {
                    sql.append("null");

                } else {                    
                    sql.append("'");
                    if(value instanceof String){
                        String dataStr = (String)value;
                        if("null".equals(value))
                            sql.append("EXMNULL");
                        else
                            sql.append(XmlUtils.escapeSql(dataStr));    
                    }else
                        sql.append(value);
                    
                    sql.append("'");
            
                }
                if (l != (keyCount - 1))
                    sql.append(",");
            }
            sql.append(")");

            
            if ("settings".equals(tableName)) {
              
                rowId = executeInsertWithLog(sql.toString(), false);   
            } else {
                
                String insertCommand = String.valueOf(sql);
                ExpenseUtils.log(DbWorker.class,
                    1,
                    "DBWorker insertJSONObjectIntoDB(JSSB) Insert command: " + insertCommand);
                

                rowId = executeInsert(String.valueOf(sql));
            }

                      
            String updateCommand = "update settings set last_used_company_name='"+companyName+"', last_used_costcenter_name='"+costCenterName+"' " + ",last_used_project_name='"+projectName+"',last_used_task_name='"+taskName+"', last_used_award_name='"+award+"', last_used_expenditure_org_name='"+expenditureOrgName+"'";  
                                 
            ExpenseUtils.log(DbWorker.class,
                1,
                "DBWorker insertJSONObjectIntoDB(JSSB) UpdateSettings command: " + updateCommand);
           
            if ("expenses".equals(tableName))
                executeCommand("update settings set last_used_company_name='"+XmlUtils.escapeSql(companyName)+"', last_used_costcenter_name='"+XmlUtils.escapeSql(costCenterName)+"' " + ",last_used_project_name='"+XmlUtils.escapeSql(projectName)+"',last_used_task_name='"+XmlUtils.escapeSql(taskName)+"', last_used_award_name='"+XmlUtils.escapeSql(award)+"', last_used_expenditure_org_name='"+XmlUtils.escapeSql(expenditureOrgName)+"'");  

            
            if ("reports".equals(tableName)) {

                for (int i = 0; i < keys.length(); i++) {

                    String key2 = keys.getString(i);

                    
                    if (row.get(key2) instanceof JSONArray) {
                        JSONArray childRows =
                            row.getJSONArray(key2);

                        ExpenseUtils.log(DbWorker.class,
                            1,
                            "DBWorker insertJSONObjectIntoDB(JSSB) Child JArray name: " + key2);

                        if ("Expense".equals(key2)) {

                                updateJSONArrayIntoDB2(childRows, "expenses",
                                                                rowId,
                                                                "expense_rowid",
                                                                "ExpenseRowId",
                                                                "ReportRowId");

                        } else if ("Attachment".equals(key2)) {
                            int noOfRowsDeleted = deleteRows("report_attachments", "report_rowid", null, ""+rowId);

                            ExpenseUtils.log(DbWorker.class,
                                1, "DBWorker insertJSONObjectIntoDB(JSSB) Number of rows deleted: " + noOfRowsDeleted);

                            insertJsonObjectsIntoDb(childRows,
                                                                "report_attachments",
                                                                rowId);

                        }

                    }
                }
                
              

            } else if ("settings".equals(tableName)) {                
                updatePasswordInfo(); 

            } else if ("expenses".equals(tableName)) {

                for (int i = 0; i < keys.length(); i++) {

                    String key2 = keys.getString(i);
                    if (row.get(key2) instanceof JSONArray) {
                        JSONArray childRows =
                            row.getJSONArray(key2);

                        ExpenseUtils.log(DbWorker.class,
                            1,
                            "DBWorker insertJSONObjectIntoDB(JSSB) Child JArray name: " + key2);

                           if ("Attachment".equals(key2)) {

                            int noOfRowsDeleted = deleteRows("expense_attachments", "expense_rowid", null, ""+rowId);

                            ExpenseUtils.log(DbWorker.class,
                                1, "DBWorker insertJSONObjectIntoDB(JSSB) Number of rows deleted: " + noOfRowsDeleted);

                            insertJsonObjectsIntoDb(childRows,
                                                                "expense_attachments",
                                                                rowId);

                        } else if ("ExpAttendee".equals(key2)) {

                            int noOfRowsDeleted = deleteRows("expense_attendees", "expense_rowid", null, ""+rowId);

                            ExpenseUtils.log(DbWorker.class,
                                1, "DBWorker insertJSONObjectIntoDB(JSSB) Number of rows deleted: " + noOfRowsDeleted);

                            insertJsonObjectsIntoDb(childRows,
                                                                "expense_attendees",
                                                                rowId);

                        }

                        else if ("PolicyViolation".equals(key2)) {

                            int noOfRowsDeleted = deleteRows("expense_violations", "expense_rowid", null, ""+rowId);

                            ExpenseUtils.log(DbWorker.class,
                                1, "DBWorker insertJSONObjectIntoDB(JSSB) Number of rows deleted: " + noOfRowsDeleted);

                            insertJsonObjectsIntoDb(childRows,
                                                                "expense_violations",
                                                                rowId);

                           
                        } else if ("Expense".equals(key2)) {

                            int noOfRowsDeleted = deleteRows("expenses", "parent_rowid", null, ""+rowId);

                            ExpenseUtils.log(DbWorker.class,
                                1, "DBWorker insertJSONObjectIntoDB(JSSB) Number of rows deleted: " + noOfRowsDeleted);

                            updateValueInJsonArray(childRows, "Expense", "ParentExpenseRowId", ""+rowId);

                            // a new parent expense gets a temporary negative id derived from its row id
                            if ("0".equals(transactionId)) {
                              
                                int parentExpenseId = -1*rowId;
                           
                                executeCommand("update expenses set expense_id='"+parentExpenseId+"'"+"where expense_rowid='"+rowId+"'");                              
                              
                                updateValueInJsonArray(childRows, "Expense", "ParentExpenseId", ""+parentExpenseId);
                            
                            }

                            insertJsonObjectsIntoDb(childRows, "expenses",
                                                                rowId);

                        }


                    }

                }

            }      
            commitData();
            
            Object savePasswordLocallyUsrObj =PageFlowScope.get("#{pageFlowScope.savePasswordLocallyUsr}");
            Object savePasswordLocallyObj =PageFlowScope.get("#{pageFlowScope.savePasswordLocally}");
            Object activateLoggingObj =PageFlowScope.get("#{pageFlowScope.activateLogging}");
            String logMessage1 = savePasswordLocallyObj.toString();
            ExpenseUtils.log(DbWorker.class,
                2,
                "DBWorker insertJSONObjectIntoDB(JSSB) Attribute savePasswordLocally: " +
                logMessage1);
            logMessage1 = (savePasswordLocallyUsrObj).toString();
            ExpenseUtils.log(DbWorker.class,
                2,
                "DBWorker insertJSONObjectIntoDB(JSSB) Attribute savePasswordLocallyUsr: " +
                logMessage1);
            logMessage1 = activateLoggingObj.toString();
            ExpenseUtils.log(DbWorker.class,
                2,
                "DBWorker insertJSONObjectIntoDB(JSSB) Attribute activateLogging: " +
                logMessage1);
            
        }
        
        ExpenseUtils.log(DbWorker.class,
            1, "DBWorker insertJSONObjectIntoDB(JSSB) Return Value: " + rowId);

        Timestamp transEndTime;
        transEndTime =
                new Timestamp((new java.util.Date()).getTime());
        ExpenseUtils.log(DbWorker.class,
            2, "DBWorker insertJSONObjectIntoDB(JSSB) End: " +
            transEndTime.toString());


        return rowId;

    }

    public static String[] getColumnNames() {
        return columnNames;
    }
   
}
