/*
 * Submits expense reports held as JSON to a remote server and then brings the local database in
 * line with the reply, and separately uploads loose expenses. submitExpReport walks every entry of
 * the "ExpenseReport" array and picks one of three routes: a hybrid-UI create call, a
 * versioned-server submission, or an EBS-formatted submission. On the versioned-server route, line
 * data is built through DffSettings and a shared BufferedRequest. Each reply is read as one status
 * character, one skipped character and a payload; any reply containing "EXM_PIPELINE_DELIMITER"
 * counts as a failure and is returned at once. The status then decides which local report, expense
 * and history rows are inserted, updated, marked rejected or deleted. uploadExpenses batches each
 * expense with its itemizations into a BufferedRequest and uploads it.
 */
package app.expense.db;

import app.attrs.DffUtils;
import app.expense.db2.DbOperations;
import app.expenses.network.BufferedRequest;
import app.expenses.network.NetworkUtils;
import app.rules.ExpenseFieldRules;

import com.oracle.expenses.ExpenseJsonSerializer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods, so it keeps no state of its own; PageFlowScope and the DbWorker
 * database layer are the only state the methods share.
 */
public class SubmitBean {
    
    /**
     * Returns early with the raw reply as soon as one report's reply contains the delimiter, or
     * once a rejected report has been archived on a positive server version. Otherwise every
     * report is processed and the result depends on the version: below zero the accumulated
     * ebsSqlResult string is returned, else the last report's reply. The string variables below
     * are declared outside the report loop, so a report whose field is not a String keeps the
     * value from the previous report.
     */
    public static String submitExpReport(JSONObject jsonObj) throws Exception {
        Timestamp startTimestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(SubmitBean.class, 2,  "SubmitBean SubmitExpReport Start: " + startTimestamp);
        
        // A single buffer serves every report in this call and is flushed before each
        // versioned-server submission.
        BufferedRequest br = new BufferedRequest(PageFlowScope.getActivity());
        // A version above zero selects the DffSettings path; zero or below selects EBS formatting.
        // Only a negative version enables the local delete at the status check and the
        // ebsSqlResult return, so a version of exactly zero submits through EBS but returns the
        // raw reply.
        double serverVerCode = DbWorker.getServerVersion();
        String ebsSubmitStatus = "";
        String tmpSubmitStatus = "";
        String purpose = "";
        String submitDate = "";
        String reimbCurrency = "";
        String pmtMethodCode = "";
        String reportRowId = "";
        String reportName = "";
        String retVal = "";
        String ebsSqlResult = "";

        JSONArray expReportArray = jsonObj.getJSONArray("ExpenseReport");
        for (int iReport = 0; iReport < expReportArray.length(); iReport++) {
            JSONObject expReportObject = expReportArray.getJSONObject(iReport);
            // JSONObject.get throws JSONException when a key is absent, so every report must carry
            // these five keys even if their values are JSON null.
            Object tmpObject = expReportObject.get("Purpose");
            Object reimbCurObject = expReportObject.get("ReimbursementCurrency");
            Object submitDateObject = expReportObject.get("SubmittedDate");
            Object reportRowObject = expReportObject.get("ReportRowId");
            Object pmCodeObject = expReportObject.get("PaymentMethodCode");
            boolean isRejectedStatus = false;
            if( expReportObject.has("ExpenseStatusCode") ) {
                String statusCode = expReportObject.getString("ExpenseStatusCode");
                isRejectedStatus = com.oracle.expenses.ExpenseUtils.isRejectedStatus(statusCode);
            }
            if (tmpObject instanceof String) {
                purpose = (String)tmpObject;
                // The literal text "null" is treated as an empty value, here and for the payment
                // method code below.
                if( "null".equals( purpose ) )
                    purpose = "";
            }
            if (reimbCurObject instanceof String) {
                reimbCurrency = (String)reimbCurObject;
            }
            if (submitDateObject instanceof String) {
                submitDate = (String)submitDateObject;
            }
            if (reportRowObject instanceof String) {
                reportRowId = (String)reportRowObject;
            }
            if (pmCodeObject instanceof String) {
                pmtMethodCode = (String)pmCodeObject;
                if( "null".equals( pmtMethodCode ) )
                    pmtMethodCode = "";
            }

            // Rejected reports never take the hybrid route even under the hybrid UI; they fall
            // through to the server-version routes below.
            if( ExpenseFieldRules.isMobileHybridUi() && !isRejectedStatus ) {
                // The DFF context, when present, is copied onto the report as FlexName before the
                // create call, so the request carries it alongside the DFF attributes.
                JSONObject dffItems = DffUtils.buildDffAttributes( expReportObject );
                if( dffItems.has( "__FLEX_Context" ) ){
                    expReportObject.put( "FlexName", dffItems.optString( "__FLEX_Context" ) );    
                }
                retVal = NetworkUtils.createExpenseReport( expReportObject, dffItems );
                // A reply that splits into more than one part is a failure and leaves
                // tmpSubmitStatus as it was; otherwise its first character is the status, and a
                // reply of one character or less gives an empty status.
                if( retVal.split( "EXM_PIPELINE_DELIMITER" ).length > 1 ) {
                    ExpenseUtils.log(SubmitBean.class, 1, "SubmitBean SubmitExpReport Fusion Submission Process Failed. Return Value: " + retVal );
                } else {
                    if( retVal.length() > 1 ) {
                        tmpSubmitStatus = retVal.substring( 0, 1 );
                    } else {
                        tmpSubmitStatus = ""; 
                    }
                }
            } else {
                String lineData = "";
                // With a positive version, each expense becomes either serialized line data or a
                // batched entry in br, depending on its card and itemization state.
                if( serverVerCode > 0 ) {
                    JSONArray expArrayFotItemizing = expReportObject.getJSONArray("Expense");
                    try {
                        // Sorts expenses by ExpenseRowId ascending, with a missing id counting as
                        // 0; if sorting throws, the trace is printed and the original order is
                        // kept.
                        expArrayFotItemizing = ExpenseJsonSerializer.sortJsonArray( expArrayFotItemizing, (o1, o2) -> {
                                    JSONObject json1 = (JSONObject) o1;
                                    JSONObject json2 = (JSONObject) o2;
                                    return Long.compare(json1.optLong( "ExpenseRowId" ), json2.optLong( "ExpenseRowId" ));
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Declared outside the expense loop, so an expense whose
                    // CalcPersonalReceiptAmount is not a String reuses the previous expense's
                    // amount.
                    String personalAmount = "";
                    String transactionId = "";
                        for (int iExp = 0; iExp < expArrayFotItemizing.length(); iExp++) {
                            boolean itemizationRequired = false;
                            JSONObject expObject = expArrayFotItemizing.getJSONObject(iExp);
                            Object fieldValue = expObject.get("ExpenseTypeId");
                            String ebsParamValue = "";
                            if (fieldValue instanceof String) {
                                ebsParamValue = (String)fieldValue;
                            }
                            
                            fieldValue = expObject.get("CalcPersonalReceiptAmount");
                            if (fieldValue instanceof String) {
                                personalAmount = (String)fieldValue;
                            }
                            fieldValue = expObject.get( "TransactionId" );
                            // Whether personal itemization is required depends only on the expense
                            // type id, and an empty id is passed through as is.
                            itemizationRequired = DbWorker.isPersonalItemizationRequired(ebsParamValue);
                            // throws NumberFormatException on a malformed amount
                            if(personalAmount.length() > 0 && !"null".equals(personalAmount))
                                Double.valueOf(personalAmount).doubleValue();
                             
                            if (fieldValue instanceof String) {
                                transactionId = (String)fieldValue;
                            } else {
                                transactionId = "";
                            }
                            boolean isOffCardTransaction = false;
                            // An expense counts as off-card when its transaction id is empty, the
                            // text "null" or "0"; a non-String TransactionId was turned into ""
                            // above and so also counts as off-card.
                            if(transactionId.length() <= 0 || "null".equals(transactionId) || "0".equals( transactionId ) ) {
                                isOffCardTransaction = true;
                            }
                            
                            
                            JSONArray itemizationArray = null;
                            // Itemizations are the nested "Expense" array inside an expense; a
                            // missing or JSON-null key leaves itemizationArray null.
                            if( (expObject.has("Expense") && !expObject.isNull("Expense") ) ) {
                                itemizationArray = expObject.getJSONArray("Expense");
                                int itemizationArrayLength = itemizationArray.length();
                                ExpenseUtils.log(SubmitBean.class, 2,  "SubmitBean SubmitExpReport Itemizations Length: " + itemizationArrayLength);
                            }
                            // For non-rejected off-card expenses the ExpenseId is lowered by 2
                            // inside the JSON itself, for example 10 becomes 8. The change stays
                            // in expReportObject, which is later written to the reports table.
                            // getInt throws if the id is not numeric.
                            if( !isRejectedStatus && expObject.has("ExpenseId") && isOffCardTransaction ) {
                                int expenseId = expObject.getInt("ExpenseId");
                                expObject.put("ExpenseId", expenseId-2);
                            }
                            // Itemized expenses and card expenses are serialized into lineData;
                            // only off-card expenses without itemizations go into the br batch
                            // instead. A card expense without itemizations is serialized with the
                            // fifth flag true; every other serialized parent passes
                            // !itemizationRequired and sets the eighth flag.
                            if(( itemizationArray != null && itemizationArray.length() > 0) || !isOffCardTransaction  ) {
                                if(( !isOffCardTransaction && ( itemizationArray == null || itemizationArray.length() == 0))){
                                    lineData = lineData +  DffSettings.toJsonString( expObject, false, false, false, true , serverVerCode, false, false, isRejectedStatus );
                                } else {
                                    lineData = lineData +  DffSettings.toJsonString( expObject, false, false, false, !itemizationRequired , serverVerCode, false, true, isRejectedStatus );
                                }                            
                            } else{
                                DffSettings.appendToBatch( br, expObject, false, false, false, false, serverVerCode, false, false, isRejectedStatus);
                            }
                            // The loop condition guards a null array. Each itemization copies the
                            // parent's TransactionLocation and Location, and getString throws if
                            // the parent lacks either key.
                            for(int itemIndex = 0 ; itemizationArray != null && (itemIndex < itemizationArray.length()) ; itemIndex ++ ) {
                                JSONObject it = itemizationArray.getJSONObject(itemIndex);
                                String locationShrtNameL = expObject.getString( "TransactionLocation" );
                                String locationNameL = expObject.getString( "Location" );
                                it.put("TransactionLocation",locationShrtNameL);
                                it.put("Location",locationNameL);
                                // For non-rejected reports, an itemization's ParentExpenseId is
                                // lowered by 2 only when the parent is off-card. The itemization's
                                // own ExpenseId is lowered by 2 only when the itemization itself
                                // is off-card.
                                if(!isRejectedStatus && it.has( "ParentExpenseId" )){
                                    int parentId = it.getInt("ParentExpenseId");
                                    if( isOffCardTransaction ){
                                        it.put("ParentExpenseId",parentId-2);
                                    }
                                    fieldValue = it.opt( "TransactionId" );
                                    // opt returns null for a missing key, and String.valueOf turns
                                    // that into "null", so an itemization without TransactionId
                                    // counts as off-card; a numeric 0 becomes "0" and counts too.
                                    String tempTransactionId = String.valueOf( fieldValue );
                                    boolean childOffCardTransaction = false;
                                    if(tempTransactionId.length() <= 0 || "null".equals(tempTransactionId) || "0".equals( tempTransactionId ) ) {
                                        childOffCardTransaction = true;
                                    }
    
                                    if(it.has( "ExpenseId" ) && childOffCardTransaction  ) {
                                        int expenseId = it.getInt("ExpenseId");
                                        it.put("ExpenseId", expenseId-2);
                                    }
                                }
                                // Every itemization is appended to lineData whatever its card
                                // state, using the parent's itemizationRequired flag.
                                lineData = lineData +  DffSettings.toJsonString( it, false, false, false, !itemizationRequired , serverVerCode, false, false, isRejectedStatus );
                            }
                        }
                } else {
                    // With a version of zero or below, expenses are formatted by EbsServiceClient
                    // in their given order, with no sorting, id adjustment or itemization
                    // handling.
                    JSONArray expensesArray = expReportObject.getJSONArray("Expense");
                    for (int iExp = 0; iExp < expensesArray.length(); iExp++) {
                        JSONObject expObject = expensesArray.getJSONObject(iExp);
                        lineData = lineData +  EbsServiceClient.formatExpenseJson( expObject, false ) ;
                    }
                }
                
                // A demo user gets a sync key as the reply and no server call is made; that key
                // then flows through the same status handling as a real reply.
                Object isDemoObject = PageFlowScope.get("#{applicationScope.isDemoUser}");
                if(isDemoObject != null && isDemoObject.equals("demouser") ){
                    DemoServicesBase demoServicesBase = new DemoServicesBase();
                    retVal = demoServicesBase.nextSyncKey();
                } else{
                        if( serverVerCode > 0 ){
                            DffSettings dffSettings = new DffSettings();
                            // Flushing before submitToServer puts the batched off-card expenses
                            // into the same submission as lineData.
                            br.flush();
                            retVal = dffSettings.submitToServer(expReportObject, purpose, submitDate, reimbCurrency, pmtMethodCode, br, lineData, serverVerCode);
                            if( retVal.split( "EXM_PIPELINE_DELIMITER" ).length > 1 ) {
                                ExpenseUtils.log(SubmitBean.class, 1, "SubmitBean SubmitExpReport Fusion Submission Process Failed. Return Value: " + retVal );
                            } else {
                                if( retVal.length() > 1 ) {
                                    tmpSubmitStatus = retVal.substring( 0, 1 );
                                } else {
                                    tmpSubmitStatus = ""; 
                                }
                            }
                        } else {
                            EbsServiceClient ebsServiceClient = new EbsServiceClient();
                            // The EBS submission gets neither the buffered batch nor the payment
                            // method code.
                            retVal = ebsServiceClient.submitToEbs(expReportObject, purpose, submitDate, reimbCurrency, lineData);
                            if( retVal.split( "EXM_PIPELINE_DELIMITER" ).length > 1 ) {
                                ExpenseUtils.log(SubmitBean.class, 1, "SubmitBean SubmitExpReport EBS Submission Process Failed. Return Value: " + retVal );
                            } else {
                                if( retVal.length() > 1 ) {
                                    tmpSubmitStatus = retVal.substring( 0, 1 );
                                } else {
                                    tmpSubmitStatus = ""; 
                                }
                            }
                        
                        }
                }
            }
            ExpenseUtils.log(SubmitBean.class, 1, "SubmitBean SubmitExpReport Submit Report Status: " + tmpSubmitStatus);
            // Status 0, 1 or 3 on a negative version deletes an existing local report row. The
            // handlers further down then find no row and insert the report afresh, so a report is
            // not stored twice. Status 2 leaves the row in place.
            if( tmpSubmitStatus.equals("0") || tmpSubmitStatus.equals("1") ||
                                ( tmpSubmitStatus.equals("3") ) ) {
                if( DbWorker.wasLineInserted( reportRowId, "reports", "report_rowid", "report_rowid" ) && ( serverVerCode < 0.0 ) ) {
                    int affectedLines = DbWorker.deleteRows( "reports", "report_rowid", reportRowId, null );
                    ExpenseUtils.log(SubmitBean.class, 1, "SubmitBean SubmitExpReport Number of lines affected in delete operation: " + affectedLines);
                }
            }
            ExpenseUtils.log(SubmitBean.class, 1, "SubmitBean SubmitExpReport Response String: " + retVal);
            // The same delimiter test decides whether the method returns now and skips any
            // remaining reports.
            String[] responseArray = retVal.split( "EXM_PIPELINE_DELIMITER" );
            // Reset to "N" for each report before its reply is examined.
            PageFlowScope.putString("#{pageFlowScope.attachmentsPresent}", "N");
            if( responseArray.length > 1 ) {
                ExpenseUtils.log( DbWorker.class, 1, "SubmitBean SubmitExpReport Submission has failed. Return Value: " + retVal );
                return retVal;
            } else {
                if(retVal.length() > 0)
                    ebsSubmitStatus = retVal.substring( 0, 1 );
                else ebsSubmitStatus = "";
                ExpenseUtils.log( DbWorker.class, 1, "SubmitBean SubmitExpReport Submit Status: " + ebsSubmitStatus );
                // A rejected report on a positive version is archived, and any archive exception
                // is printed and swallowed. The method then returns this reply without handling
                // the remaining reports or statuses.
                if( (serverVerCode > 0) && isRejectedStatus ) {
                    try {
                        archiveReport( ebsSubmitStatus, reportRowId, expReportArray, expReportObject );
                    } catch (Exception e) {
                            e.printStackTrace();
                    }                    
                    return retVal;
                } else if((ebsSubmitStatus.equals("0")) || (ebsSubmitStatus.equals("1"))){
                    int statusLength = 0;
                    if(retVal.length() > 0)
                        statusLength = retVal.length();
                    // The payload starts at index 2, so the character at index 1 is skipped. For
                    // example "1:R-12" gives reportName "R-12", and the digit filter gives
                    // ExpenseReportId "12".
                    reportName = retVal.substring( 2, statusLength);
                    String numString = reportName.replaceAll("[^0-9]+", "");
                    // Entries gather as status, colon, payload and "EXM_EBS_PIPELINE_DELIMITER"
                    // for each report, but the string is only returned on a negative version.
                    ebsSqlResult = ebsSqlResult + ebsSubmitStatus + ":" + reportName + "EXM_EBS_PIPELINE_DELIMITER";
                    expReportObject.put("SubmitStatus", ebsSubmitStatus);
                    expReportObject.put("ExpenseReportNumber", reportName);
                    expReportObject.put("ExpenseReportId", numString );
                    int reportRowIdInt = 0;
                    // A report with no local row, whether new or deleted at the status check, is
                    // inserted and its new row id used. Otherwise the whole report array is
                    // written over the existing row. A non-numeric reportRowId leaves the id at 0
                    // and skips the update.
                    if( !DbWorker.wasLineInserted( reportRowId, "reports", "report_rowid", "report_rowid" ) ) {
                        reportRowIdInt = DbWorker.insertSingleJSONObject(expReportObject, "reports", "ExpenseReport", true);
                    } else {
                        try {
                            reportRowIdInt = Integer.valueOf( reportRowId );
                            DbWorker.updateJSONArrayIntoDB(expReportArray, "reports", reportRowIdInt, "report_rowid", "ReportRowId", "report_rowid");
                        } catch (NumberFormatException ne) { }
                    }
                    // Collects the ExpenseRowId values of this report's expenses as one
                    // comma-separated string.
                    String expenseRowIds = DbWorker.getValuesFromSingleJsonObject( expReportObject, "ExpenseReport", "Expense", "Expense", "ExpenseRowId" );
                    // Only non-rejected reports pass the row id and expense row ids to
                    // insertAndDeleteReport; the commit below runs in both cases.
                    if( !isRejectedStatus ) {
                        DbWorker.insertAndDeleteReport(Long.valueOf( String.valueOf( reportRowIdInt ) ), expenseRowIds);
                    }
                    DbWorker.commitData();
                } else if((ebsSubmitStatus.equals("2")) && ( serverVerCode < 0.0 )){
                    // Status 2 on a negative version only records a fixed id in the result string
                    // and changes no local rows.
                    ebsSqlResult = ebsSqlResult + ebsSubmitStatus + ":" + "-99999" + "EXM_EBS_PIPELINE_DELIMITER";
                } else if( ebsSubmitStatus.equals("3") && ( serverVerCode < 0.0 ) ){
                    // Status 3 on a negative version reinserts the report and links all of its
                    // expenses to the new row. The card transactions named in the payload are then
                    // marked rejected and unlinked.
                    int reportRowIdInt = DbWorker.insertSingleJSONObject(expReportObject, "reports", "ExpenseReport", true);
                    String expenseRowIds = DbWorker.getValuesFromSingleJsonObject( expReportObject, "ExpenseReport", "Expense", "Expense", "ExpenseRowId" );
                    ExpenseUtils.log(DbWorker.class, 1, "SubmitBean SubmitExpReport Expense Row Ids from JSON Object: " + expenseRowIds );
                    String updateCmd
                          = "update expenses set report_rowid=" + reportRowIdInt + " where expense_rowid in(" + expenseRowIds + ")";
                    int affectedLines = DbWorker.execUpdate( updateCmd );
                    ExpenseUtils.log(DbWorker.class, 1, "SubmitBean SubmitExpReport Number of Rows Affected by Update Operation: " + affectedLines );
                    String rejectedRecordLinesEBS = retVal.substring( 2, retVal.length() );
                    // Colons become commas and toIdList keeps only integer tokens, so a reply
                    // "3:11:12" gives the payload "11:12" and the id list "11,12".
                    rejectedRecordLinesEBS = toIdList( rejectedRecordLinesEBS.replaceAll(":", ",") );
                    ExpenseUtils.log(SubmitBean.class, 1, "SubmitBean SubmitExpReport Rejected CC Transactions List: " + rejectedRecordLinesEBS );
                    updateCmd
                          = "update expenses set is_rejected='Y', report_rowid=NULL where cc_trxn_id in(" + rejectedRecordLinesEBS + ")";
                    affectedLines = DbWorker.execUpdate( updateCmd );
                    ExpenseUtils.log(DbWorker.class, 1, "SubmitBean SubmitExpReport Number of Rows Affected by Update Operation: " + affectedLines );
                    // Reads back which of this report's expenses are now rejected; an SQLException
                    // is swallowed, leaving whatever ids were read so far.
                    String rejectedRowIds = "", selectQuery = "select expense_rowid from expenses where is_rejected='Y' and expense_rowid in(" + expenseRowIds + ")";                        
                    ResultSet selectResults =  DbWorker.execQuery(selectQuery);
                    try {
                        while(selectResults.next()){
                        int expenseRowId = selectResults.getInt( 1 );
                        rejectedRowIds += expenseRowId + "," ;
                        }
                        selectResults.close();                        
                        if(rejectedRowIds.length() > 0){
                            // Strips the trailing comma left by the loop, so "5,7," becomes "5,7".
                            rejectedRowIds = rejectedRowIds.substring(0, rejectedRowIds.length() - 1);
                        }
                    } catch (SQLException se1) {
                    }
                    ebsSqlResult = ebsSqlResult + ebsSubmitStatus + ":" + rejectedRowIds + "EXM_EBS_PIPELINE_DELIMITER";
                    ExpenseUtils.log(DbWorker.class, 1, "SubmitBean SubmitExpReport Rejected Expense Row Ids: " + rejectedRowIds );
                    DbWorker.insertAndDeleteExpenses( rejectedRowIds );
                    // When the rejected count equals the report's expense count, for example three
                    // of three, the now empty report row is deleted. An empty rejected list never
                    // triggers this.
                    if( rejectedRowIds.length() > 0 && expenseRowIds.split(",").length == rejectedRowIds.split(",").length ) {
                        ExpenseUtils.log(DbWorker.class, 1, "SubmitBean SubmitExpReport All the lines in the report are rejected. Deleting the report" );
                        affectedLines = DbWorker.deleteRows("reports", "report_rowid", reportRowIdInt + "", null);
                        ExpenseUtils.log(DbWorker.class, 1, "SubmitBean SubmitExpReport Number of Rows Affected by Delete Operation: " + affectedLines );
                    }
                    DbWorker.commitData();                        
                } else if((ebsSubmitStatus.equals( "3" )) && ( serverVerCode > 0.0 )){
                    String rejectedRecordLinesEBS = "";
                    int statusLength = 0;
                    if(retVal.length() > 0)
                        statusLength = retVal.length();
                    if(statusLength > 0 ){
                        rejectedRecordLinesEBS = retVal.substring( 2, statusLength );
                    } else {
                        rejectedRecordLinesEBS = "EXMNULL";
                    }
                    rejectedRecordLinesEBS = toIdList( rejectedRecordLinesEBS.replaceAll(":", ",") );
                    ExpenseUtils.log(DbWorker.class, 1, "SubmitBean SubmitExpReport Rejected Expense Row Ids: " +
                          rejectedRecordLinesEBS);
                    String updateCmd =
                          "update expenses" +
                          " set is_rejected='Y', report_rowid=NULL where expense_id in(" + rejectedRecordLinesEBS + ") or parent_expense_id in(" +
                    rejectedRecordLinesEBS + ")";
                    int affectedLines = DbWorker.execUpdate( updateCmd );
                    ExpenseUtils.log(DbWorker.class, 1,
                          "SubmitBean SubmitExpReport Number of Rows Affected by Update Operation: " + affectedLines);
                    
                    // Only a report that already has a local row gets its rejected expenses passed
                    // to insertAndDeleteExpenses by row id and its saved total recalculated.
                    if( DbWorker.wasLineInserted( reportRowId, "reports", "report_rowid", "report_rowid" ) && ( serverVerCode > 0.0 ) ) {
                        String rejectedExpRowIds = DbWorker.getColumnValuesFromTable("expenses", "expense_rowid", "expense_id", null, rejectedRecordLinesEBS );
                        DbWorker.insertAndDeleteExpenses( rejectedExpRowIds );
                        DbWorker.updateSavedReportTotalAmount( reportRowId );
                    }
                    
                }
            }
        }
        Timestamp endTimestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(SubmitBean.class, 2,  "SubmitBean SubmitExpReport End:sResponse:" + retVal + " " + endTimestamp );
        if( serverVerCode < 0 ) return ebsSqlResult;
        return retVal;
    }

    /**
     * Splits on commas, trims each token and keeps only optionally signed integers, rejoined with
     * commas. For example " 12, x ,-3" gives "12,-3", and input with no integers gives "".
     */
    private static String toIdList(String ids) {
        StringBuilder list = new StringBuilder();
        for (String id : ids.split(",")) {
            String value = id.trim();
            if (value.matches("-?\\d+")) {
                if (list.length() > 0) {
                    list.append(",");
                }
                list.append(value);
            }
        }
        return list.toString();
    }

    /**
     * Acts only for status 0 or 1. It updates reports_history from the report array and replaces
     * that report's attachment history rows. It then links expenses not yet in expenses_history to
     * the report and stores the row id in PageFlowScope. parseInt throws on a non-numeric
     * reportRowId, which the caller prints.
     */
    private static void archiveReport(String ebsSubmitStatus, String reportRowId, JSONArray expReportArray, JSONObject expReportObject) throws Exception {
        int reportRowIdInt = Integer.parseInt( reportRowId );
        if( (ebsSubmitStatus.equals("0")) || (ebsSubmitStatus.equals("1")) ) {
            if( expReportObject != null ) {
                DbWorker.updateJSONArrayIntoDB(expReportArray, "reports_history", reportRowIdInt, "report_rowid", "ReportRowId", "report_rowid");
                // Old attachment history rows are removed before the current attachments are
                // inserted, so they are replaced rather than added to.
                DbWorker.deleteRow("report_attachments_history", "report_rowid", reportRowIdInt + "");
                JSONArray attachmentsArray = expReportObject.optJSONArray( "Attachment" );

                if( ( attachmentsArray!=null ) && attachmentsArray.length() > 0 )  {        
                    DbWorker.insertJsonObjectsIntoDb( attachmentsArray, "report_attachments_history", reportRowIdInt  );                    
                }
                JSONArray expenseArray = expReportObject.optJSONArray( "Expense" );
                if( (expenseArray!=null) && (expenseArray.length() > 0) ) {
                    StringBuilder rejectedExpRowIds = new StringBuilder();
                    for (int iExp = 0; iExp < expenseArray.length(); iExp++) {
                        JSONObject expObject = expenseArray.getJSONObject(iExp);
                        String expenseRowId = expObject.optString( "ExpenseRowId" );
                        // Expenses already present in expenses_history are skipped, so only
                        // missing ones are re-linked and passed on.
                        if( !DbOperations.hasRecord( "expenses_history", "expense_rowid", expenseRowId )  ) {
                            rejectedExpRowIds.append(expenseRowId);
                            rejectedExpRowIds.append(",");
                        }
                    }
                    if( rejectedExpRowIds.length() > 0 ) {
                        String rejectedExpRowIdsStr = rejectedExpRowIds.toString();
                        String updateCmd 
                            = "update expenses set report_rowid=" + reportRowIdInt + " where " + 
                                    "expense_rowid" + " in(" + rejectedExpRowIdsStr.substring(0, rejectedExpRowIdsStr.length() > 0 ? (rejectedExpRowIdsStr.length()-1):0) + ")";
                        int affectedLines = DbWorker.execUpdate(updateCmd);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected with updateCmd Command: " + affectedLines);
                        DbWorker.insertAndDeleteExpensesViaSql(rejectedExpRowIdsStr);
                        DbWorker.commitData();
                    }
                }
                // Overwrites reportRowIds with this single id followed by a comma rather than
                // appending to it.
                PageFlowScope.putString("#{pageFlowScope.reportRowIds}", reportRowIdInt + ",");
            }
        }
    }

    /**
     * Parses one report and, for each entry in its "Expense" array, batches the expense and any
     * qualifying itemizations, then flushes and uploads inside the loop. Each expense is therefore
     * sent on its own, and only the last response is returned; an empty array returns "".
     */
    public static String uploadExpenses(String jsonString) throws JSONException {
        Timestamp startTimestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2,  "SubmitBean uploadExpenses Start: " + startTimestamp);
        ExpenseUtils.log(DbWorker.class, 1,  "SubmitBean uploadExpenses JSON String: " + jsonString);
        BufferedRequest br = new BufferedRequest(PageFlowScope.getActivity());
        // ebsParamValue and parentExpIdStr are reset for each expense, but personalAmount,
        // expenseIdStr and expenseRowId keep the previous expense's value when a field is not a
        // String.
        String retVal = "", ebsParamValue = "", personalAmount = "", parentExpIdStr = "", expenseIdStr = "", expenseRowId = "";
        Object fieldValue;    
       
        JSONObject expReportObject = new JSONObject(jsonString);
        
        JSONArray expensesArray = expReportObject.getJSONArray("Expense");
        for (int iExp = 0; iExp < expensesArray.length(); iExp++) {
            boolean itemizationRequired = false;
            JSONObject expObject = expensesArray.getJSONObject(iExp);
            ebsParamValue = "";
            parentExpIdStr = "";
            // Uses get, so every expense must carry TransactionId, ExpenseId, ExpenseRowId,
            // ParentExpenseId, ExpenseTypeId and CalcPersonalReceiptAmount keys, or a
            // JSONException is thrown.
            fieldValue = expObject.get("TransactionId");
            String transactionId = "";
            if (fieldValue instanceof String) {
                transactionId = (String)fieldValue;
            }
            fieldValue = expObject.get("ExpenseId");
            if (fieldValue instanceof String) {
                expenseIdStr = (String)fieldValue;
            }
            fieldValue = expObject.get("ExpenseRowId");
            if (fieldValue instanceof String) {
                expenseRowId = (String)fieldValue;
            }
            
            fieldValue = expObject.get( "ParentExpenseId" );
            if (fieldValue instanceof String) {
                parentExpIdStr = (String)fieldValue;
            }
            fieldValue = expObject.get("ExpenseTypeId");
            if (fieldValue instanceof String) {
                ebsParamValue = (String)fieldValue;
            }
            
            fieldValue = expObject.get("CalcPersonalReceiptAmount");
            if (fieldValue instanceof String) {
                personalAmount = (String)fieldValue;
            }
            itemizationRequired = DbWorker.isPersonalItemizationRequired(ebsParamValue);
            // throws NumberFormatException on a malformed amount
            if(personalAmount.length() > 0 && !"null".equals(personalAmount))
                Double.valueOf(personalAmount).doubleValue();
            // The server version is read again for each expense rather than once per call.
            double serverVerCode = DbWorker.getServerVersion();
            boolean isOffCardTransaction = false;
            if(transactionId.length() <= 0 || "null".equals(transactionId) || "0".equals( transactionId ) ) {
                isOffCardTransaction = true;
            }
            // Unlike the submit path, there is no rejected-status check here, so every off-card
            // expense with an ExpenseId is lowered by 2.
            if( expObject.has("ExpenseId") && isOffCardTransaction ) {
                int expenseId = expObject.getInt("ExpenseId");
                expObject.put("ExpenseId", expenseId-2);
            }    
            JSONArray itemizationArray;
            if( (expObject.has("Expense") && !expObject.isNull("Expense") ) ) {                
                itemizationArray = expObject.getJSONArray("Expense");
            } else {
                itemizationArray = null;    
            }
            // An off-card expense without itemizations is batched with the off-card flag and the
            // fifth flag set. Any other expense sets the fifth flag only for a card expense
            // without itemizations and the last flag for off-card or itemized expenses.
            if(( isOffCardTransaction  && ( itemizationArray == null || itemizationArray.length() == 0))){
                DffSettings.addToBatch( br, expObject, false, false, isOffCardTransaction , true, serverVerCode, true, false );
            } else {
                DffSettings.addToBatch( br, expObject, false, false, false, (!isOffCardTransaction && (itemizationArray == null || itemizationArray.length() == 0)), serverVerCode, true, (isOffCardTransaction || (itemizationArray != null && itemizationArray.length() != 0)) );
                
                // Itemizations are batched only when the parent's ParentExpenseId is the text
                // "-1". For example, an empty parent id sends none of the nested items even when
                // they are present.
                if( !itemizationRequired || parentExpIdStr.equals("-1") 
                    || (itemizationArray != null && itemizationArray.length() >= 1) ) {
                    if( parentExpIdStr.equals("-1")) {
                        for(int itemIndex = 0 ; itemizationArray != null &&  (itemIndex < itemizationArray.length()) ; itemIndex ++ ) {
                            JSONObject it = itemizationArray.getJSONObject(itemIndex);
                            fieldValue = it.get( "TransactionId" );
                            // The cast throws ClassCastException when an itemization's
                            // TransactionId is not a String, and get throws when the key is
                            // missing.
                            String tempTransactionId = (String)fieldValue;
                            boolean childOffCardTransaction = false;
                            if(tempTransactionId.length() <= 0 || "null".equals(tempTransactionId) || "0".equals( tempTransactionId ) ) {
                                childOffCardTransaction = true;
                            }
                            // The same adjustment by 2 as in the submit path: the parent link
                            // follows the parent's off-card state, and the ExpenseId follows the
                            // itemization's own state.
                            if(it.has( "ParentExpenseId" )){
                                int parentId = it.getInt("ParentExpenseId");
                                if( isOffCardTransaction ) {
                                    it.put("ParentExpenseId", parentId-2);
                                }
                                
                                if(it.has( "ExpenseId" ) && childOffCardTransaction  ) {
                                    int expenseId = it.getInt("ExpenseId");
                                    it.put("ExpenseId", expenseId-2);
                                }
                            }                        
                            DffSettings.addToBatch( br, it, false, false, false, !itemizationRequired, serverVerCode, true, false );
                        }
                    }
                }
            }
            // The buffer is flushed and uploaded once per expense, so each upload carries that
            // expense and its batched itemizations.
            br.flush();
            DffSettings dffSettings = new DffSettings();
            retVal = dffSettings.uploadToServer( br );
            ExpenseUtils.log( DbWorker.class, 1, "SubmitBean uploadExpenses Upload Response: " + retVal );
            Timestamp endTimestamp = new Timestamp((new Date()).getTime());
            ExpenseUtils.log(DbWorker.class, 2,  "SubmitBean uploadExpenses Start: " + endTimestamp);
        }
        return retVal;
    }
}
