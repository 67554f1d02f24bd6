package app.expense.db;

import app.attrs.AppState;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbWorker
{
    protected static int largeBatchSize = 1000;

    protected static int smallBatchSize = 500;

    private static final String[] CURRENCY_COLUMNS = {"currency_code", "country_code"};

    private static final String[] COST_CENTER_COLUMNS = {"company_id", "costcenter_id", "is_new"};

    private static final String[] PROJECT_COLUMNS = {"project_id", "project_name", "task_id", "task_name", "award_id", "award_name",
            "start_date", "end_date", "project_number", "project_description", "task_number", "task_start_date",
            "task_end_date"};

    private static final String[] TASK_COLUMNS = {"task_id", "task_name", "task_number", "project_id", "start_date", "end_date"};

    private static final String[] TAX_COLUMNS = {"tax_code", "tax_description", "tax_meaning", "start_date", "end_date"};

    private static final String[] SEGMENT_VARIABLE_COLUMNS = {"row_id", "segment_identifier", "variable_name", "variable_type", "is_required"};

    private static ResultSet cachedUnmatchedResult;

    private static ResultSet cachedNotMatchedResult;

    private static ResultSet cachedMatchResult;

    private static ResultSet cachedExpenseResult;

    private static ResultSet cachedReportResult;

    private static ResultSet cachedAttendeeResult;

    private static ResultSet cachedAttachmentResult;

    private static ResultSet cachedProjectResult;

    private static ResultSet cachedTaskResult;

    private static ResultSet cachedTaxResult;

    private static ResultSet cachedCurrencyResult;

    private static ResultSet cachedCostCenterResult;

    private static ResultSet cachedSegmentResult;

    private static ResultSet cachedProfileResult;

    public int copyColumnValue(String tableName, String pCopyColumnName, String pCopyColumnValue,
                                   String pWhereColumnName,
                                   String pWhereColumnValue)
    {
        Timestamp timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker copyColumnValueInATable Start: " + timestamp);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker copyColumnValueInATable Table Name: " + tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker copyColumnValueInATable Copy To Column Name: " + pCopyColumnName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker copyColumnValueInATable Copy From Column Value: " + pCopyColumnValue);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker copyColumnValueInATable Where Column Name: " + pWhereColumnName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker copyColumnValueInATable Where Column Value: " + pWhereColumnValue);

        StringBuffer updateString = new StringBuffer();
        updateString.append("update " + tableName + " set " + pCopyColumnName + " = " + pCopyColumnValue + " where " +
                            pWhereColumnName + " = " + pWhereColumnValue);

        int affectedRows = execUpdate(updateString.toString());
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker copyColumnValueInATable Number of Rows Affected: " + affectedRows);

        if ((getServerVersion() < 0.0) && (affectedRows > 0) && ("expenses".equals(tableName)))
        {
            updateString.delete(0, updateString.length());

            updateString.append("update " + tableName + " set expense_id = expense_rowid where " + pWhereColumnName +
                                " = " + pWhereColumnValue);

            execUpdate(updateString.toString());
        }

        timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker copyColumnValueInATable End: " + timestamp);

        return (affectedRows);
    }

    public void isAMatch(String ccRowID) {
        ExpenseUtils.log(this, 1, "isAMatch[method] start ccRowID:" + ccRowID);
        StringBuffer updatingCcTransQuery = new StringBuffer();
        updatingCcTransQuery.append("update expenses set is_matched='Y',is_auto_merged='N' where expense_rowid=");
        updatingCcTransQuery.append(ccRowID);
        execUpdate(updatingCcTransQuery.toString());
        ExpenseUtils.log(this, 1, "isAMatch[method] updating_cc_trans_query: " + updatingCcTransQuery.toString());
        commitData();

        StringBuffer potentialMatchesquery = new StringBuffer();
        StringBuffer matchedRowIds = new StringBuffer();

        potentialMatchesquery.append("select cash_exp_rowid from potential_matches where cc_exp_rowid=");
        potentialMatchesquery.append(ccRowID);
        ResultSet rs =
            execQuery(potentialMatchesquery.toString());
        ExpenseUtils.log(this, 1, "isAMatch[method] potentialMatchesquery: " + potentialMatchesquery.toString());

        boolean bResult = false;
        if (rs == null)
        {
            ExpenseUtils.log(this, 1, "isAMatch[method] no result set");
        }
        try
        {
            bResult = rs.first();
            ExpenseUtils.log(this, 1, "isAMatch[method] bResult " + bResult);

            while (bResult)
            {
                matchedRowIds.append(rs.getString("cash_exp_rowid"));
                matchedRowIds.append(",");
                bResult = rs.next();
            }
            rs.close();
            ExpenseUtils.log(this, 1, "isAMatch[method] matched_rowIds " + matchedRowIds);
            int deleteResult = deleteRows("expenses_backup", "expense_rowid", null, matchedRowIds.toString() + ccRowID);

            ExpenseUtils.log(DbWorker.class, 1, "isAMatch[method] deleteResult: " + deleteResult);
            int deleteResult_expense_attendees =
            deleteRows("expense_attendees_backup", "expense_rowid", null, matchedRowIds.toString() + ccRowID);
            ExpenseUtils.log(DbWorker.class, 1, "isAMatch[method] deleteResult_expense_attendees: " + deleteResult_expense_attendees);
            int deleteResult_expense_attachments =
            deleteRows("expense_attachments_backup", "expense_rowid", null, matchedRowIds.toString() + ccRowID);
            ExpenseUtils.log(DbWorker.class, 1, "isAMatch[method] deleteResult_expense_attachments: " + deleteResult_expense_attachments);
            int deleteResult_potentialMatches =
            deleteRows("potential_matches", "cc_exp_rowid", null, ccRowID);
            ExpenseUtils.log(DbWorker.class, 1, "isAMatch[method] deleteResult_potentialMatches: " + deleteResult_potentialMatches);
            commitData();
            ExpenseUtils.log(this, 1, "isAMatch[method] end");
        }
        catch (Exception e)
        {
            ExpenseUtils.logException(this, 3, e);
        }
    }
    
    public void isASuggestedMatch(String ccRowID,String matchedCashRowID) {
        ExpenseUtils.log(this, 1, "isASuggestedMatch[method] start");
        ExpenseUtils.log(this, 1, "isASuggestedMatch[method] ccRowID " + ccRowID);
        ExpenseUtils.log(this, 1, "isASuggestedMatch[method] matchedCashRowID " + matchedCashRowID);
        try {
            int deleteResult = deleteRows("expenses", "expense_rowid", null, matchedCashRowID.toString());

            ExpenseUtils.log(DbWorker.class, 1, "isASuggestedMatch[method]expenses deleteResult: " + deleteResult);
            int deleteResult_expense_attendees =
            deleteRows("expense_attendees", "expense_rowid", null, matchedCashRowID);
            ExpenseUtils.log(DbWorker.class, 1, "isASuggestedMatch[method]expense_attendees deleteResult: " + deleteResult_expense_attendees);
            int deleteResult_expense_attachments =
            deleteRows("expense_attachments", "expense_rowid", null, matchedCashRowID);
            ExpenseUtils.log(DbWorker.class, 1, "isASuggestedMatch[method]expense_attachments deleteResult: " + deleteResult_expense_attachments);
            int deleteResult_potentialMatches =
            deleteRows("potential_matches", "cc_exp_rowid", null, ccRowID.toString());
            ExpenseUtils.log(DbWorker.class, 1, "isASuggestedMatch[method]pmatches_cc deleteResult: " + deleteResult_potentialMatches);
            int deleteResult_potentialMatches_cash =
            deleteRows("potential_matches", "cash_exp_rowid", null, matchedCashRowID);
            ExpenseUtils.log(DbWorker.class, 1, "isASuggestedMatch[method]pmatches_cash deleteResult: " + deleteResult_potentialMatches_cash);
            commitData();
        } catch (Exception e) { 
            ExpenseUtils.logException(this, 3, e);
        }
        ExpenseUtils.log(this, 1, "isASuggestedMatch[method] end");
    }
    
    public void isNotASuggestedMatch(String ccRowID, String notmatchedCashRowID)
  {
    ExpenseUtils.log(this, 1, "isNotASuggestedMatch[method] start");
    ExpenseUtils.log(this, 1, "isNotASuggestedMatch[method] ccRowID " + ccRowID);
    ExpenseUtils.log(this, 1, "isNotASuggestedMatch[method] notmatchedCashRowID " + notmatchedCashRowID);
    StringBuffer deleteCmd_query = new StringBuffer();
    deleteCmd_query.append("delete from potential_matches where cc_exp_rowid=");
    deleteCmd_query.append(ccRowID);
    deleteCmd_query.append(" and cash_exp_rowid=");
    deleteCmd_query.append(notmatchedCashRowID.toString());
    ExpenseUtils.log(this, 1, "isNotASuggestedMatch[method] deleteCmd_query " + deleteCmd_query);
    execQuery(deleteCmd_query.toString());
    commitData();
    ExpenseUtils.log(this, 1, "isNotASuggestedMatch[method] end");
  }    

    public void notAMatch(String ccRowID) {
        ExpenseUtils.log(this, 1, "notAMatch[method] start");
        StringBuffer query = new StringBuffer();
        StringBuffer matchedRowIds = new StringBuffer();

        query.append("select cash_exp_rowid from potential_matches where cc_exp_rowid=");
        query.append(ccRowID);
        ResultSet rs = execQuery(query.toString());
        ExpenseUtils.log(this, 1, "notAMatch[method] query: " + query.toString());

        boolean bResult = false;
        if (rs == null)
        {
            ExpenseUtils.log(this, 1, "notAMatch[method] no result set");
        }
        try
        {
            bResult = rs.first();
            ExpenseUtils.log(this, 1, "notAMatch[method] bResult " + bResult);

            while (bResult)
            {
                matchedRowIds.append(rs.getString("cash_exp_rowid"));
                matchedRowIds.append(",");
                bResult = rs.next();
            }
            rs.close();
            ExpenseUtils.log(this, 1, "notAMatch[method] matched_rowIds " + matchedRowIds);
            int deleteResult = deleteRows("expenses", "expense_rowid", null, ccRowID);

            ExpenseUtils.log(DbWorker.class, 1, "notAMatch[method] deleteResult: " + deleteResult);
            int deleteResult_expense_attendees =
            deleteRows("expense_attendees", "expense_rowid", null, ccRowID);
            ExpenseUtils.log(DbWorker.class, 1, "notAMatch[method] deleteResult_expense_attendees: " + deleteResult_expense_attendees);
            int deleteResult_expense_attachments =
            deleteRows("expense_attachments", "expense_rowid", null, ccRowID);
            ExpenseUtils.log(DbWorker.class, 1, "notAMatch[method] deleteResult_expense_attachments: " + deleteResult_expense_attachments);
             matchedRowIds.append(ccRowID);
             insertAndDeleteExpensesBetweenTables("expenses_backup", "expenses", matchedRowIds.toString());
             insertAndDeleteAttendees("expense_attendees_backup", "expense_attendees", matchedRowIds.toString(), true);
             insertAndDeleteAttachments("expense_attachments_backup", "expense_attachments", matchedRowIds.toString(), true);
            StringBuffer updatingCcTransQuery = new StringBuffer();
            updatingCcTransQuery.append("update expenses set is_matched='Y',is_auto_merged='N' where expense_rowid in (");
            updatingCcTransQuery.append(matchedRowIds.toString() + ")");
            execUpdate(updatingCcTransQuery.toString());
            ExpenseUtils.log(this, 1, "notAMatch[method] updating_cc_trans_query: " + updatingCcTransQuery.toString());
            commitData();
            int deleteResult_potentialMatches =
            deleteRows("potential_matches", "cc_exp_rowid", null, ccRowID);
            ExpenseUtils.log(DbWorker.class, 1, "notAMatch[method] deleteResult_potentialMatches: " + deleteResult_potentialMatches);
            commitData();
            ExpenseUtils.log(this, 1, "notAMatch[method] end");
        }
        catch (Exception e)
        {
            ExpenseUtils.logException(this, 3, e);
        }
    }


    public String performLogin(String password)
    throws org.json.JSONException
    {
        Timestamp timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker performLogin Start: " + timestamp);

        String str = ExpenseUtils.maskSensitiveValue(password,"\"Password\":");

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker performLogin JSON String: " + str);

        JSONObject localJSONObject1 = new JSONObject(password);

        JSONArray arrayObject = localJSONObject1.getJSONArray("ProfileAttribute");
        JSONObject obj = null;
        if (arrayObject.length() > 0) {

            obj = arrayObject.getJSONObject(0);
        }

        String hostURL = "";
        String stsURL = "";
        String pwd = "";
        String str2 = "";


        PageFlowScope.putString("#{pageFlowScope.restAvailable}", "");

        if (obj != null) {
            hostURL = obj.getString("HostURL");
            stsURL = obj.getString("StsUrl");
            str2 = obj.getString("UserName");
            pwd = obj.getString("Password");
            String pSavePwdLocally = obj.getString("SavePasswordLocally");
            String pSavePwdLocallyUsr = obj.getString("SavePasswordLocallyUsr");
            String expenseTemplateId = obj.getString("ExpenseTemplateId");
            String usrSelectedCurrency = obj.getString("ReimburseCurrencyCode");
            String usrSelectedSyncFre = obj.getString("SyncFrequency");
            String usrSelectedLogging = obj.getString("ActivateLogging");
            String currentLastSyncDate = obj.getString("LastSyncDate");
            Date lastSyncDate = ExpenseUtils.parseDate(currentLastSyncDate, "yyyy-MM-dd");
            String lastUsedProjectName = obj.getString("LastUsedProjectName");
            String lastUsedTaskName = obj.getString("LastUsedTaskName");
            String lastUsedExpenditureOrgName = obj.getString("LastUsedExpenditureOrgName");
            String lastUsedAwardName = obj.getString("LastUsedAwardName");

            String lastUsedCompanyName = obj.getString("LastUsedCompanyName");
            String lastUsedCostCenterName =
                obj.getString("LastUsedCostCenterName");


            String userSelectedImgSize = obj.getString("ImageSize");
            String samlVersion = obj.getString("SamlVersion");
            String versionAdjustmentFlag = obj.getString("VersionAdjustmentFlag");


            if ((pSavePwdLocally != null) && (!"null".equals(pSavePwdLocally))) {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}",
                                        pSavePwdLocally);
            } else {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}", "N");
            }

            if ((pSavePwdLocallyUsr != null) && (!"null".equals(pSavePwdLocallyUsr))) {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocallyUsr}",
                                        pSavePwdLocallyUsr);
            } else {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocallyUsr}",
                                        "N");
            }

            Object inMemoryPwdObj = PageFlowScope.get("#{pageFlowScope.inMemoryPassword}");
            if (inMemoryPwdObj != null) {
                String inMemoryPwd = inMemoryPwdObj.toString();
                if ((inMemoryPwd != null) && ((pwd == null) || ("null".equals(pwd)))) {
                    pwd = inMemoryPwd;
                } else {
                    if (((pwd != null) && ((inMemoryPwd == null) ||
                        ("null".equals(inMemoryPwd)))) ||
                        ((inMemoryPwd != null) && (pwd != null) &&
                         (!inMemoryPwd.equals(pwd)))) {
                        PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}",
                                                pwd);
                    }
                }
            } else if ((pwd != null) && (!"null".equals(pwd))) {
                PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}", pwd);
            }


            PageFlowScope.putString("#{pageFlowScope.userSelectedExpenseTemplateId}",
                                    expenseTemplateId);

            PageFlowScope.putString("#{pageFlowScope.userSelectedReimbursementCurrencyCode}",
                                    usrSelectedCurrency);

            PageFlowScope.putString("#{pageFlowScope.userSelectedSyncFrequency}",
                                    usrSelectedSyncFre);

            PageFlowScope.putString("#{pageFlowScope.activateLogging}",
                                    usrSelectedLogging);

            PageFlowScope.putObject("#{pageFlowScope.currentLastSyncDate}",
                                    lastSyncDate);

            PageFlowScope.putString("#{pageFlowScope.lastUsedProjectName}",
                                    lastUsedProjectName);

            PageFlowScope.putString("#{pageFlowScope.lastUsedTaskName}",
                                    lastUsedTaskName);

            PageFlowScope.putString("#{pageFlowScope.lastUsedExpenditureOrgName}",
                                    lastUsedExpenditureOrgName);

            PageFlowScope.putString("#{pageFlowScope.lastUsedAwardName}",
                                    lastUsedAwardName);

            PageFlowScope.putString("#{pageFlowScope.lastUsedCompanyName}",
                                    lastUsedCompanyName);

            PageFlowScope.putString("#{pageFlowScope.lastUsedCostCenterName}",
                                    lastUsedCostCenterName);

            PageFlowScope.putString("#{pageFlowScope.userSelectedImageSize}",
                                    userSelectedImgSize);

            PageFlowScope.putString("#{pageFlowScope.versionAdjustmentFlag}",
                                    versionAdjustmentFlag);

            if ((samlVersion == null) || ("".equals(samlVersion)) ||
                ("EXMNULL".equals(samlVersion)) ||
                ("null".equals(samlVersion))) {
                samlVersion = "1.1";
            }
            PageFlowScope.putString("#{pageFlowScope.samlVersion}", samlVersion);

            String authType = obj.getString("AuthenticationType");
            try
            {
                if (authType != null) {
                    int i = Integer.parseInt(authType);
                    PageFlowScope.putInt("#{pageFlowScope.authenticationType}",
                                         i);
                } else {
                    PageFlowScope.putInt("#{pageFlowScope.authenticationType}",
                                         -1);
                }
            } catch (Exception e) {
                PageFlowScope.putInt("#{pageFlowScope.authenticationType}", -1);
            }

        }

        LoginBean loginBean = new LoginBean();
        String strServicetype = loginBean.determineServiceType(hostURL, str2, pwd, stsURL);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker performLogin Login Status: " + strServicetype);

        timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker performLogin End: " + timestamp);

        return (strServicetype);
    }

    public String performSync(String syncData, String operType)
    throws org.json.JSONException
    {
        Timestamp timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker performSync Start: " + timestamp);

        String str = ExpenseUtils.maskSensitiveValue(syncData,"\"Password\":");

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker performSync JSON String: " + str);

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker performSync Sync Mode: " + operType);

        AppState.getInstance().setOffline(true);

        JSONObject localJSONObject1 = new JSONObject(syncData);

        JSONArray arrayObject = localJSONObject1.getJSONArray("ProfileAttribute");
        JSONObject obj = null;
        if (arrayObject.length() > 0) {

            obj = arrayObject.getJSONObject(0);
        }

        String hostURL = "";
        String stsURL = "";
        String pwd = "";
        String str5 = "";


        if (obj != null) {
            hostURL = obj.getString("HostURL");
            stsURL = obj.getString("StsUrl");
            str5 = obj.getString("UserName");
            pwd = obj.getString("Password");
            String pSavePwdLocally = obj.getString("SavePasswordLocally");
            String pSavePwdLocallyUsr = obj.getString("SavePasswordLocallyUsr");
            String expenseTemplateId = obj.getString("ExpenseTemplateId");
            String usrSelectedCurrency = obj.getString("ReimburseCurrencyCode");
            String usrSelectedSyncFre = obj.getString("SyncFrequency");
            String usrSelectedLogging = obj.getString("ActivateLogging");
            String currentLastSyncDate = obj.getString("LastSyncDate");
            Date lastSyncDate = ExpenseUtils.parseDate(currentLastSyncDate, "yyyy-MM-dd");
            String userSelectedImgSize = obj.getString("ImageSize");
            String samlVersion = obj.getString("SamlVersion");
            String versionAdjustmentFlag = obj.getString("VersionAdjustmentFlag");


            if ((pSavePwdLocally != null) && (!"null".equals(pSavePwdLocally))) {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}",
                                        pSavePwdLocally);
            } else {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}", "N");
            }

            if ((pSavePwdLocallyUsr != null) && (!"null".equals(pSavePwdLocallyUsr))) {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocallyUsr}",
                                        pSavePwdLocallyUsr);
            } else {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocallyUsr}",
                                        "N");
            }

            Object inMemoryPwdObj = PageFlowScope.get("#{pageFlowScope.inMemoryPassword}");
            if (inMemoryPwdObj != null) {
                String inMemoryPwd = inMemoryPwdObj.toString();
                if ((inMemoryPwd != null) && ((pwd == null) || ("null".equals(pwd)))) {
                    pwd = inMemoryPwd;
                } else {
                    if (((pwd != null) && ((inMemoryPwd == null) ||
                        ("null".equals(inMemoryPwd)))) ||
                        ((inMemoryPwd != null) && (pwd != null) &&
                         (!inMemoryPwd.equals(pwd)))) {
                        PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}",
                                                pwd);
                    }
                }
            } else if ((pwd != null) && (!"null".equals(pwd))) {
                PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}", pwd);
            }


            PageFlowScope.putString("#{pageFlowScope.userSelectedExpenseTemplateId}",
                                    expenseTemplateId);

            PageFlowScope.putString("#{pageFlowScope.userSelectedReimbursementCurrencyCode}",
                                    usrSelectedCurrency);

            PageFlowScope.putString("#{pageFlowScope.userSelectedSyncFrequency}",
                                    usrSelectedSyncFre);

            PageFlowScope.putString("#{pageFlowScope.activateLogging}",
                                    usrSelectedLogging);

            PageFlowScope.putObject("#{pageFlowScope.currentLastSyncDate}",
                                    lastSyncDate);


            PageFlowScope.putString("#{pageFlowScope.userSelectedImageSize}",
                                    userSelectedImgSize);

            PageFlowScope.putString("#{pageFlowScope.versionAdjustmentFlag}",
                                    versionAdjustmentFlag);

            if ((samlVersion == null) || ("".equals(samlVersion)) ||
                ("EXMNULL".equals(samlVersion)) ||
                ("null".equals(samlVersion))) {
                samlVersion = "1.1";
            }
            PageFlowScope.putString("#{pageFlowScope.samlVersion}", samlVersion);

            String authType = obj.getString("AuthenticationType");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker performSync Authentication Type: " + authType);
            try
            {
                if (authType != null) {
                    int i = Integer.parseInt(authType);
                    PageFlowScope.putInt("#{pageFlowScope.authenticationType}",
                                         i);
                } else {
                    PageFlowScope.putInt("#{pageFlowScope.authenticationType}",
                                         -1);
                }
            } catch (Exception e) {
                PageFlowScope.putInt("#{pageFlowScope.authenticationType}", -1);
            }

        }

        LoginBean loginBean = new LoginBean();
        String syncStatus =
            loginBean.processLogin(hostURL, str5, pwd, operType, stsURL);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker performSync syncStatus: " + syncStatus);

        timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker performSync End: " + timestamp);

        return (syncStatus);
    }

    public String getInsertedRowId(JSONObject parentObj, String p_tableName,
                                   String tableName,
                                   boolean processChildren)
                                   throws org.json.JSONException
    {
        Timestamp timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker isLineAlreadyInserted Start: " + timestamp);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker isLineAlreadyInserted Table name: " + p_tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker isLineAlreadyInserted Row set name: " + tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker isLineAlreadyInserted Process Children: " + ((processChildren) ? "Yes" : "No"));

        String rowId = "";

                JSONArray linesArray = parentObj.getJSONArray(tableName);

                JSONObject lineObj = linesArray.getJSONObject(0);

                if ("expenses".equals(p_tableName)) {
                    rowId = lineObj.getString("ExpenseRowId");
                    String tableId = "expense_rowid";
                    wasLineInserted(rowId, p_tableName, tableId, tableId).booleanValue();
                } else if ("reports".equals(p_tableName)) {
                    rowId = lineObj.getString("ReportRowId");
                    String tableId = "report_rowid";
                    wasLineInserted(rowId, p_tableName, tableId, tableId).booleanValue();
                }

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker isLineAlreadyInserted Inserted Row ID: " + rowId);

        timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker isLineAlreadyInserted End: " + timestamp);

        return rowId;
    }

}
