/*
 * Submits expense reports and uploads individual expenses. DBWorker.getServerVersion() picks the
 * server type: a positive value selects the Fusion path, and anything else selects the EBS path.
 * SubmitExpReport works through each entry of the "ExpenseReport" array. It turns the entry's
 * expenses into XML fragments with FusionServicesBase.fusionSubmissionXML or
 * EBSServicesBase.expensesSubmissionXML and sends them, or runs a demo submission for the demo
 * user. It then updates the local reports and expenses tables according to the status character
 * that starts the response. uploadExpenses builds XML for one expense and its itemizations at a
 * time and posts each separately. In both methods a response containing "EXM_PIPELINE_DELIMITER"
 * counts as a failure.
 */
package com.oracle.Expenses;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

/**
 * Holds only static entry points; the empty public constructor keeps no state, so nothing needs to
 * be called before SubmitExpReport or uploadExpenses.
 */
public class SubmitBean {
    public SubmitBean() {
    }

    /*
     * Turns a comma separated list of values into a list of quoted SQL literals
     */
    private static String toSqlInList(String values) {
        // Input that is empty or only whitespace comes back unchanged, so the caller's IN clause
        // gets no literals; otherwise the input is split on commas, and each piece is trimmed and
        // wrapped in single quotes.
        if (values.trim().length() == 0)
            return values;
        StringBuilder sb = new StringBuilder();
        String[] parts = values.split(",");
        for (int i = 0; i < parts.length; i++) {
            if (i > 0)
                sb.append(",");
            // Doubling embedded single quotes keeps each value inside one SQL literal; for example
            // "T1, O'Neil" becomes 'T1','O''Neil'.
            sb.append("'").append(parts[i].trim().replace("'", "''")).append("'");
        }
        return sb.toString();
    }
    
    /**
     * Submits every report in reportJsonObj's "ExpenseReport" array one after another, then
     * updates the local DB from each response. An EBS server gets back the joined per-report
     * results in returnValue. A Fusion server gets back the raw response of the last report. Any
     * failure response is returned as soon as it is seen.
     */
    public static String SubmitExpReport(JSONObject reportJsonObj) throws JSONException,
                                                                          Exception {
        ExpenseMobileUtils.addToLog(SubmitBean.class,
                                    2,
                                    "SubmitBean SubmitExpReport Start: " +
                                    new Timestamp((new java.util.Date()).getTime()));
        String returnValue =
            ""; // this string will hold the concatenated results for all the expense reports that are uploaded.
        // The string will be in this format <status>:<rp_num>EXM_EBS_PIPELINE_DELIMITER<status>:<rp_num>EXM_EBS_PIPELINE_DELIMITER...
        JSONObject expenseReportJSONObj = null;
        String purpose = "";
        String expReportDate = "";
        String reimbursementCurrencyCode = "";
        String cashExpensesData = "";
        String savedReportRowId = "";
        String sResponse = "";
        String sStatus = "";
        double dServerVersion =
            DBWorker.getServerVersion(); // above 0: Fusion server, otherwise EBS
        // Each element of this array is one report with a Purpose, ReimbursementCurrency,
        // SubmittedDate, ReportRowId and a nested "Expense" array.
        JSONArray jsonArray = reportJsonObj.getJSONArray("ExpenseReport");

        // Reports are handled one at a time, and each is sent to the server before the next one is
        // read, so a failure partway through leaves the earlier reports already submitted and
        // saved.
        for (int i = 0; i < jsonArray.length(); i++) {
            expenseReportJSONObj = jsonArray.getJSONObject(i);
            Object purposeValue = expenseReportJSONObj.get("Purpose");
            Object reimbursementCurrencyValue =
                expenseReportJSONObj.get("ReimbursementCurrency");
            Object SubmittedDateValue =
                expenseReportJSONObj.get("SubmittedDate");
            Object savedReportRowIdValue =
                expenseReportJSONObj.get("ReportRowId");

            // Reset for every report, so expensesData only ever holds the XML of the current
            // report's expenses.
            String expensesData = "";

            // Header values are taken only when they are JSON strings; a value of another type
            // leaves the variable as it was.
            if (purposeValue instanceof String) {
                purpose = (String)purposeValue;
                // The literal text "null" arriving from the JSON is sent as an empty purpose
                // rather than as the word null.
                purpose = "null".equals(purpose) ? "" : purpose;
            }
            if (reimbursementCurrencyValue instanceof String) {
                reimbursementCurrencyCode =
                        (String)reimbursementCurrencyValue;
            }
            if (SubmittedDateValue instanceof String) {
                expReportDate = (String)SubmittedDateValue;
            }
            if (savedReportRowIdValue instanceof String) {
                savedReportRowId = (String)savedReportRowIdValue;
            }

            /*
                 Build the expense data depending on server version
             */
            if (dServerVersion > 0.0) {
                boolean isPersonalItemizationRequired = false;
                double calcPersonalReceiptAmount = 0;
                // On the Fusion path each expense is classified as cash or corporate card and
                // checked for itemizations, and that decides which XML buffer it goes into and
                // which flags are passed.
                JSONArray expensesList = expenseReportJSONObj.getJSONArray("Expense");

                String sExpenseTypeId = "";
                String sPersonalAmount = "";
                String sTransactionId = "";
                // The type id and transaction id are cleared for every expense, so a missing value
                // on one expense cannot take the previous expense's value.
                for (int j = 0; j < expensesList.length(); j++) {
                    JSONObject expObj = expensesList.getJSONObject(j);
                    sExpenseTypeId = "";
                    sTransactionId = "";
                    isPersonalItemizationRequired = false;
                    Object oExpenseTypeId = expObj.get("ExpenseTypeId");
                    if (oExpenseTypeId instanceof String)
                        sExpenseTypeId = (String)oExpenseTypeId;
                    
                    Object oPersonalAmount = expObj.get("CalcPersonalReceiptAmount");
                    if (oPersonalAmount instanceof String)
                        sPersonalAmount = (String)oPersonalAmount;
                            
                    Object oTransactionId = expObj.get("TransactionId");
                    
                    // Looked up per expense type; the negated value is later passed as the fifth
                    // flag of fusionSubmissionXML for an itemized parent and for its children.
                    isPersonalItemizationRequired =
                            DBWorker.getIsPersonalItemizationRequired(sExpenseTypeId);
    
                    // Accumulate pay amounts for Future use 
                    if (sPersonalAmount.length() > 0 && !"null".equals(sPersonalAmount))
                        calcPersonalReceiptAmount += Double.valueOf(sPersonalAmount);
                    // Only a string TransactionId is used; any other JSON type leaves
                    // sTransactionId empty, which makes the expense count as cash.
                    if (oTransactionId instanceof String)
                        sTransactionId = (String)oTransactionId;
                    /* how are we determining cash expense?
                     * 1) No corp card transaction id in JSON -or-
                     * 2) If the corp card transaction is "null" or 0
                     */
                    boolean isCash =
                        ((sTransactionId.length() <= 0) || "null".equals(sTransactionId)) ||
                        "0".equals(sTransactionId) ? true : false;

                    // Itemizations are the nested "Expense" array of an expense; a missing key or
                    // a JSON null there leaves itemizations null, and the expense is treated as
                    // having none.
                    JSONArray itemizations = null;
                    if (expObj.has("Expense") &&
                        !expObj.isNull("Expense")) {
                        itemizations = expObj.getJSONArray("Expense");
                        ExpenseMobileUtils.addToLog(SubmitBean.class,
                                                    2,
                                                    "SubmitBean SubmitExpReport Itemizations Length: " +
                                                    itemizations.length());
                    }
                    // Three routes: an expense with itemizations, or any card expense, goes into
                    // expensesData; a cash expense with no itemizations goes into
                    // cashExpensesData. For example, TransactionId "0" with no children goes to
                    // cashExpensesData, while TransactionId "778" with no children goes to
                    // expensesData.
                    if (((itemizations != null) && (itemizations.length() > 0)) ||
                        !isCash) {
                        // A card expense without itemizations is sent as to be itemized;
                        // otherwise the parent follows the personal itemization setting
                        if (!isCash && 
                             (itemizations == null || 
                              itemizations.length() == 0)) {
                            // The fifth flag is true here and the eighth is false, whatever the
                            // personal itemization setting of the expense type is.
                            expensesData +=
                                    FusionServicesBase.fusionSubmissionXML(expObj,
                                                                           false,
                                                                           false,
                                                                           false,
                                                                           true,
                                                                           dServerVersion,
                                                                           false,
                                                                           false);
                        } else {
                            // Reached for a parent that has itemizations, whether cash or card.
                            // The eighth flag is set to true only on this call, and the fifth
                            // follows the expense type's setting.
                            expensesData +=
                                    FusionServicesBase.fusionSubmissionXML(expObj,
                                                                           false,
                                                                           false,
                                                                           false,
                                                                           !isPersonalItemizationRequired,
                                                                           dServerVersion,
                                                                           false,
                                                                           true);
                        }
                    } else if (isCash) {
                        /* cash expenses without itemizations are collected separately
                         */
                        cashExpensesData +=
                                FusionServicesBase.fusionSubmissionXML(expObj,
                                                                       false,
                                                                       false,
                                                                       false,
                                                                       false,
                                                                       dServerVersion,
                                                                       false,
                                                                       false);
                    }
                    
                    // Runs for every parent that has itemizations, including cash parents. The
                    // children always go into expensesData and never into cashExpensesData.
                    for (int k = 0;
                             (itemizations != null) && (k < itemizations.length());
                             k++) {
                        // Before each child is turned into XML, the parent's TransactionLocation
                        // and Location are written onto it, so the child JSON object itself is
                        // changed.
                        JSONObject childExpObj = itemizations.getJSONObject(k);
                        // itemizations take over the parent's location
                        String container =
                            expObj.getString("TransactionLocation");
                        String locationFromELocation =
                            expObj.getString("Location");
                        childExpObj.put("TransactionLocation", container);
                        childExpObj.put("Location", locationFromELocation);
                        // Children get the same fifth flag as their parent, but the eighth flag is
                        // false, unlike the parent call at 150.
                        expensesData +=
                                FusionServicesBase.fusionSubmissionXML(childExpObj,
                                                                       false,
                                                                       false,
                                                                       false,
                                                                       !isPersonalItemizationRequired,
                                                                       dServerVersion,
                                                                       false,
                                                                       false);
                    }
                }
            } else { // EBS submission
                // The EBS path makes no cash or card split: each top-level expense goes through
                // expensesSubmissionXML with false, and nested itemizations are not walked here.
                JSONArray expensesList = expenseReportJSONObj.getJSONArray("Expense");

                for (int j = 0; j < expensesList.length(); j++) {
                    JSONObject expObj = expensesList.getJSONObject(j);
                    expensesData +=
                            EBSServicesBase.expensesSubmissionXML(expObj, false);
                }
            }
            
            // When the application-scope value equals "demouser", the XML built above is not sent;
            // the response comes from DemoServicesBase instead, and the status handling below runs
            // on that response.
            Object isDemoUser =
                AdfmfJavaUtilities.getELValue("#{applicationScope.isDemoUser}");
            if (isDemoUser != null && isDemoUser.equals("demouser")) {//perform demo submission
                DemoServicesBase ds = new DemoServicesBase();
                sResponse = ds.submitExpenseReport();
            } else {
                /**************SUBMISSION LOGIC************************/
                if (dServerVersion > 0.0) {
                    // Cash and non-cash XML are passed as separate arguments together with the
                    // server version; the version also goes to every fusionSubmissionXML call.
                    FusionServicesBase fSB = new FusionServicesBase();
                    sResponse =
                            fSB.submitExpenseReport(expenseReportJSONObj, purpose,
                                                    expReportDate,
                                                    reimbursementCurrencyCode,
                                                    cashExpensesData,
                                                    expensesData,
                                                    dServerVersion);
                    // A response that splits into more than one part on the delimiter is only
                    // logged here; the same test at 292 is what actually stops processing.
                    String[] sResponseParts =
                        sResponse.split("EXM_PIPELINE_DELIMITER");
                    if (sResponseParts.length > 1) {
                        // submission failed
                        ExpenseMobileUtils.addToLog(SubmitBean.class,
                                                    1,
                                                    "SubmitBean SubmitExpReport Fusion Submission Process Failed. Return Value: " +
                                                    sResponse);
                    } else {
                        // Only the first character is kept, and only when the response is longer
                        // than one character; for example "0:RPT-7" gives "0", while a bare "0"
                        // gives "" here even though 300 would read it as "0".
                        sStatus =
                                sResponse.length() > 1 ? sResponse.substring(0, 1) :
                                ""; 
                    }
                } else {
                    // eBS servers
                    EBSServicesBase ebsSB = new EBSServicesBase();
                    sResponse =
                            ebsSB.submitExpenseReport(expenseReportJSONObj, purpose,
                                                      expReportDate,
                                                      reimbursementCurrencyCode,
                                                      expensesData);
                    // Same failure test and status extraction as the Fusion branch, applied to the
                    // EBS response.
                    String[] sResponseParts =
                            sResponse.split("EXM_PIPELINE_DELIMITER");
                    if (sResponseParts.length > 1) {
                        // submission failed
                        ExpenseMobileUtils.addToLog(SubmitBean.class,
                                                    1,
                                                    "SubmitBean SubmitExpReport EBS Submission Process Failed. Return Value: " +
                                                    sResponse);
                    } else {
                        sStatus =
                                sResponse.length() > 1 ? sResponse.substring(0, 1) :
                                "";
                    }
                }
            }
            ExpenseMobileUtils.addToLog(SubmitBean.class,
                                        1,
                                        "SubmitBean SubmitExpReport Submit Report Status: " +
                                        sStatus);
            // Statuses 0, 1 and 3 are the ones after which the report row saved earlier may be
            // removed, but the removal below happens only when dServerVersion is negative.
            if (sStatus.equals("0") || sStatus.equals("1") ||
                sStatus.equals("3")) {
                boolean savedReportInserted =
                    DBWorker.wasLineInserted(savedReportRowId, "reports",
                                             "report_rowid", "report_rowid");
                if (savedReportInserted && dServerVersion < 0) {
                    // For EBS servers, delete the locally saved report once it is submitted
                    int nLinesDeleted =
                        DBWorker.deleteCmd("reports", "report_rowid",
                                           savedReportRowId, null);
                    ExpenseMobileUtils.addToLog(SubmitBean.class,
                                                1,
                                                "SubmitBean SubmitExpReport Number of lines affected in delete operation: " +
                                                nLinesDeleted);
                }
            }
            ExpenseMobileUtils.addToLog(SubmitBean.class,
                                        1,
                                        "SubmitBean SubmitExpReport Response String: " +
                                        sResponse);
            // -99999 is the report number the status "2" branch reports, because that branch never
            // parses one from the response; "EXMNULL" is the value rejectedExpenseIds keeps unless
            // the Fusion status "3" branch sets it.
            String tableName = "reports";
            String rowSetName = "ExpenseReport";
            String submitStatus = "";
            String expenseReportId = "-99999";
            String expenseReportNumber = "-99999";
            String rejectedExpenseIds = "EXMNULL";
            String[] submitResponseParts =
                sResponse.split("EXM_PIPELINE_DELIMITER");
            // Reset to "N" for every report before its outcome is known, whichever branch follows.
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.attachmentsPresent}",
                                          "N");
            // On failure the method returns at once. Reports later in the array are not processed,
            // and on EBS the returnValue built from earlier reports is not returned.
            if (submitResponseParts.length > 1) {
                // submission failed, stop and return the failure response
                ExpenseMobileUtils.addToLog(DBWorker.class,
                                            1,
                                            "SubmitBean SubmitExpReport Submission has failed. Return Value: " +
                                            sResponse);
                return sResponse;
            } else {
                // An empty response gives an empty status, which matches none of the branches
                // below, so nothing is saved for that report.
                submitStatus =
                        sResponse.length() > 0 ? sResponse.substring(0, 1) : "";
            }
            ExpenseMobileUtils.addToLog(DBWorker.class,
                                        1,
                                        "SubmitBean SubmitExpReport Submit Status: " +
                                        submitStatus);
            // For a response such as "1:RPT-0042", expenseReportNumber becomes "RPT-0042" because
            // the status character and the separator after it are skipped, and expenseReportId
            // keeps only the digits, "0042".
            if (submitStatus.equals("0") ||
                (submitStatus.equals("1") &&
                 (expenseReportJSONObj != null))) { // report submitted
                //Save the rpId and the response value into the JSON object
                expenseReportNumber = sResponse.substring(2, sResponse.length());
                expenseReportId =
                        expenseReportNumber.replaceAll("[^0-9]+", ""); //replacing all non number char with blank
                returnValue =
                        returnValue + submitStatus + ":" + expenseReportNumber +
                        "EXM_EBS_PIPELINE_DELIMITER";
                // These fields are written into the report JSON before it is inserted or updated,
                // so the local row records the server's number and id.
                expenseReportJSONObj.put("SubmitStatus", submitStatus);
                expenseReportJSONObj.put("ExpenseReportNumber",
                                         expenseReportNumber);
                expenseReportJSONObj.put("ExpenseReportId", expenseReportId);
                //Save the data into local DB
    
                int lastReportRowId = 0;
                // A report that was not saved locally before is inserted as a new row, and the new
                // row id is kept. A saved report keeps its own row id, and the whole jsonArray is
                // written back keyed on ReportRowId. If the saved id is not numeric,
                // lastReportRowId stays 0 and the update is skipped.
                boolean savedReportInserted =
                    DBWorker.wasLineInserted(savedReportRowId, "reports",
                                             "report_rowid", "report_rowid");
                if (!savedReportInserted) {
                    lastReportRowId =
                            DBWorker.insertSingleJSONObjectIntoDB(expenseReportJSONObj,
                                                                  tableName,
                                                                  "ExpenseReport",
                                                                  true);
                } else {
                    try {
                        lastReportRowId = Integer.valueOf(savedReportRowId);
                        DBWorker.updateJSONArrayIntoDB(jsonArray, tableName,
                                                       lastReportRowId,
                                                       "report_rowid",
                                                       "ReportRowId",
                                                       "report_rowid");
                    } catch (NumberFormatException nfe) {
                    }
                }

                String expRowIds = "";
                // Collects the ExpenseRowId values of this report's expenses. They are passed with
                // the report row id to insertAndDeleteReport, and commitData then commits the
                // changes made for this report.
                expRowIds =
                        DBWorker.getValuesFromSingleJSONObject(expenseReportJSONObj,
                                                               rowSetName,
                                                               "Expense",
                                                               "Expense",
                                                               "ExpenseRowId");
                DBWorker.insertAndDeleteReport(Long.valueOf(String.valueOf(lastReportRowId)),
                                               expRowIds);
                DBWorker.commitData();

            } else if (submitStatus.equals("2") && dServerVersion < 0) { // EBS submission error

                // On EBS, status "2" changes nothing in the local DB and only appends "2:-99999"
                // plus the delimiter to returnValue.
                returnValue =
                        returnValue + submitStatus + ":" + expenseReportNumber +
                        "EXM_EBS_PIPELINE_DELIMITER";
    
            } else if (submitStatus.equals("3") &&
                       dServerVersion < 0) { // EBS submission with rejected transactions
                // On EBS, status "3" always inserts the report as a new row, without checking for
                // a saved copy, and then points the listed expenses at that row through
                // report_rowid.
                int lastReportRowId =
                    DBWorker.insertSingleJSONObjectIntoDB(expenseReportJSONObj,
                                                          tableName,
                                                          "ExpenseReport", true);
                //There are cases where we put some expenses in expense reports and they get rejected, we need to keep track of which expense are rejected
                String expRowIds = "";
                expRowIds =
                        DBWorker.getValuesFromSingleJSONObject(expenseReportJSONObj,
                                                               rowSetName,
                                                               "Expense",
                                                               "Expense",
                                                               "ExpenseRowId");
                ExpenseMobileUtils.addToLog(DBWorker.class,
                                            1,
                                            "SubmitBean SubmitExpReport Expense Row Ids from JSON Object: " +
                                            expRowIds);
                // The row ids go into the IN clause unquoted, as returned by
                // getValuesFromSingleJSONObject.
                String updateCmd =
                    "update expenses set report_rowid=" + lastReportRowId +
                    " where " + "expense_rowid" + " in(" +
                    expRowIds + ")";
                int nRows = DBWorker.execUpdateCmd(updateCmd);
                ExpenseMobileUtils.addToLog(DBWorker.class,
                                            1,
                                            "SubmitBean SubmitExpReport Number of Rows Affected by Update Operation: " +
                                            nRows);
                // Mark expenses whose card transactions got rejected and remove the association with the report
                String rejectedTransactionList =
                    sResponse.substring(2, sResponse.length());
                // The ids after "3" and the separator are joined by colons; for example "3:T1:T2"
                // becomes "T1:T2", then "T1,T2", and toSqlInList then gives 'T1','T2'.
                rejectedTransactionList =
                        rejectedTransactionList.replaceAll(":",
                                                           ","); //':' -> ','
                ExpenseMobileUtils.addToLog(SubmitBean.class,
                                            1,
                                            "SubmitBean SubmitExpReport Rejected CC Transactions List: " +
                                            rejectedTransactionList);
                // Expenses whose card transaction is in the rejected list are flagged rejected and
                // detached from the report, which is how the check at 435 can find the report
                // empty.
                updateCmd =
                        "update expenses set is_rejected='Y', report_rowid=NULL" +
                        " where cc_trxn_id in(" + toSqlInList(rejectedTransactionList) + ")";
                nRows = DBWorker.execUpdateCmd(updateCmd);
                ExpenseMobileUtils.addToLog(DBWorker.class,
                                            1,
                                            "SubmitBean SubmitExpReport Number of Rows Affected by Update Operation: " +
                                            nRows);
    
                String rejectedExpRowIds = "";
                // The query has no report filter, so it returns every expense in the table
                // currently flagged is_rejected='Y'.
                String selectCmd =
                    "select expense_rowid from expenses where is_rejected='Y'";
                ResultSet rs = DBWorker.execQuery(selectCmd);
                //Collecting the rejected expense ids
    
                try {
                    // Builds a comma list of row ids and drops the trailing comma; for example
                    // rows 4 and 9 give "4,9", and no rows give "".
                    while (rs.next()) {
                        rejectedExpRowIds += rs.getInt(1) + ",";
                    }
                    rs.close();
                    if (rejectedExpRowIds.length() > 0)
                        rejectedExpRowIds =
                                rejectedExpRowIds.substring(0, rejectedExpRowIds.length() -
                                                            1); //Removing the last comma
                } catch (SQLException sqle) {
                }
                // The EBS caller receives these rejected row ids after "3:", for example "3:4,9"
                // followed by the delimiter.
                returnValue = returnValue + submitStatus + ":" + rejectedExpRowIds +
                        "EXM_EBS_PIPELINE_DELIMITER";
                ExpenseMobileUtils.addToLog(DBWorker.class,
                                            1,
                                            "SubmitBean SubmitExpReport Rejected Expense Row Ids: " +
                                            rejectedExpRowIds);
                DBWorker.insertAndDeleteExpenses(rejectedExpRowIds);
                //Deleting the report if nothing is remaining to be submitted
                if (DBWorker.getColumnValuesFromATable("expenses", "expense_rowid", "report_rowid",
                                                      lastReportRowId + "", null).length() == 0) {
                    // Reached when no expense_rowid still points at lastReportRowId, which means
                    // every line was rejected and detached at 399.
                    ExpenseMobileUtils.addToLog(DBWorker.class,
                                                1,
                                                "SubmitBean SubmitExpReport All the lines in the report are rejected. Deleting the report");
                    nRows =
                            DBWorker.deleteCmd("reports", "report_rowid", lastReportRowId +
                                               "", null);
                    ExpenseMobileUtils.addToLog(DBWorker.class,
                                                1,
                                                "SubmitBean SubmitExpReport Number of Rows Affected by Delete Operation: " +
                                                nRows);
                }
                // Commits the report insert, the two updates, insertAndDeleteExpenses and any
                // report deletion together.
                DBWorker.commitData();
            } else if (submitStatus.equals("3") &&
                       dServerVersion > 0) { // Fusion submission with rejected expenses
                //Mark the rejected expenses and their itemizations as rejected
                rejectedExpenseIds =
                        sResponse.length() > 0 ? sResponse.substring(2, sResponse.length()) :
                        "EXMNULL";
                // For a response such as "3:101:102", rejectedExpenseIds is "101:102" and becomes
                // "101,102"; the quoted list '101','102' is used twice in the update below.
                String commaSeparatedRejectedExpenseIds =
                    rejectedExpenseIds.replaceAll(":", ","); //':' -> ','
                ExpenseMobileUtils.addToLog(DBWorker.class,
                                            1,
                                            "SubmitBean SubmitExpReport Rejected Expense Row Ids: " +
                                            commaSeparatedRejectedExpenseIds);
                String rejectedExpenseIdList =
                    toSqlInList(commaSeparatedRejectedExpenseIds);
                // Matching parent_expense_id as well as expense_id flags the itemization children
                // of each rejected expense and detaches them too.
                String updateCmd =
                    "update expenses set is_rejected='Y', report_rowid=NULL" +
                    " where expense_id in(" + rejectedExpenseIdList +
                    ") or " + "parent_expense_id" + " in(" +
                    rejectedExpenseIdList + ")";
                int nRows = DBWorker.execUpdateCmd(updateCmd);
                ExpenseMobileUtils.addToLog(DBWorker.class,
                                            1,
                                            "SubmitBean SubmitExpReport Number of Rows Affected by Update Operation: " +
                                            nRows);
                boolean savedReportInserted =
                    DBWorker.wasLineInserted(savedReportRowId, "reports",
                                             "report_rowid", "report_rowid");
                // The dServerVersion test repeats the branch condition; only a report saved before
                // submission is cleaned up here.
                if (savedReportInserted && dServerVersion >
                    0) { //The report was saved before; remove its rejected expenses and update its total
                    String submitResponse = sResponse;
                    rejectedExpenseIds =
                            submitResponse.length() > 0 ? submitResponse.substring(2,
                                                                                   submitResponse.length()) :
                            "EXMNULL";
                    commaSeparatedRejectedExpenseIds =
                            rejectedExpenseIds.replaceAll(":", ","); //':' -> ','
                    //Get the expense row ids where the expense id is the rejected expense id in commaSeparatedRejectedExpenseIds
                    String deleteRjtExpRowIds =
                        DBWorker.getColumnValuesFromATable("expenses",
                                                           "expense_rowid",
                                                           "expense_id", null,
                                                           commaSeparatedRejectedExpenseIds);
                    DBWorker.insertAndDeleteExpenses(deleteRjtExpRowIds);
                    DBWorker.updateSavedReportTotalAmount(savedReportRowId);
                }
            }
        }  
        // Logged once after all reports, with the last response.
        ExpenseMobileUtils.addToLog(SubmitBean.class,
                                    2,
                                    "SubmitBean SubmitExpReport End:sResponse:" +
                                    sResponse + " " + new Timestamp((new java.util.Date()).getTime()));
        // EBS callers get the joined per-report results, for example
        // "0:RPT-7EXM_EBS_PIPELINE_DELIMITER2:-99999EXM_EBS_PIPELINE_DELIMITER", while Fusion
        // callers get only the last report's raw response.
        if (dServerVersion < 0)
            return returnValue;
        else
            return sResponse;
    }

    
    /*
     * Here there is no passing of ReportHeader information, this API is used for uploading expenses and 
     * does not require the handshake
     */
    public static String uploadExpenses(String jsonString) throws JSONException {
        // Uploads expenses without a report header. Each element of the "Expense" array is turned
        // into Fusion XML together with its itemizations, and each is posted in its own
        // uploadExpenses request. The returned string is the first failure response, or, if
        // nothing fails, the response to the last expense; an empty array gives "".
        ExpenseMobileUtils.addToLog(DBWorker.class,
                                    2,
                                    "SubmitBean uploadExpenses Start: " +
                                    new Timestamp((new java.util.Date()).getTime()));
        ExpenseMobileUtils.addToLog(DBWorker.class,
                                    1,
                                    "SubmitBean uploadExpenses JSON String: " +
                                    jsonString);
        String sResponse = "";
        String sTransactionId = "";
        String sExpenseId = "";
        String sExpenseRowId = "";
        String sExpenseTypeId = "";
        String sPersonalAmount = "";
        String sParentExpenseId = "";
        // The whole input is parsed up front, so malformed JSON throws JSONException before
        // anything is uploaded.
        JSONObject expensesJsonObj = new JSONObject(jsonString);
        JSONArray jsonArray = expensesJsonObj.getJSONArray("Expense");
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject expObj = jsonArray.getJSONObject(i);
            Object oTransactionId = expObj.get("TransactionId");
            Object oExpenseId = expObj.get("ExpenseId");
            Object oExpenseRowId = expObj.get("ExpenseRowId");
            Object oParentExpenseId = expObj.get("ParentExpenseId");
            Object oExpenseTypeId = expObj.get("ExpenseTypeId");
            Object oPersonalAmount = expObj.get("CalcPersonalReceiptAmount");
            
            boolean isCash;
            boolean isPersonalItemizationRequired = false;
            sTransactionId = "";
            // A new buffer is made for every expense, so each request carries only one expense and
            // its children.
            StringBuffer uploadExpensesString = new StringBuffer();
            
            if (oExpenseTypeId instanceof String)
                sExpenseTypeId = (String)oExpenseTypeId;
            
            if (oPersonalAmount instanceof String)
                sPersonalAmount = (String)oPersonalAmount;
                        
            // The personal itemization setting of the expense type decides the fifth flag on the
            // child XML calls below.
            isPersonalItemizationRequired =
                    DBWorker.getIsPersonalItemizationRequired(sExpenseTypeId);
            double calcPersonalReceiptAmount;
            if (sPersonalAmount.length() > 0 && !"null".equals(sPersonalAmount))
                calcPersonalReceiptAmount =
                        Double.valueOf(sPersonalAmount).doubleValue();
            if (oTransactionId instanceof String)
                sTransactionId = (String)oTransactionId;
            if (oExpenseId instanceof String)
                sExpenseId = (String)oExpenseId;
            if (oExpenseRowId instanceof String)
                sExpenseRowId = (String)oExpenseRowId;
            if (oParentExpenseId instanceof String)
                sParentExpenseId = (String)oParentExpenseId;
            // Every XML fragment here comes from fusionSubmissionXML; the version is only passed
            // through to it, and there is no EBS branch in this method.
            double dServerVersion =
                DBWorker.getServerVersion(); // above 0: Fusion server, otherwise EBS
            /* how are we determining cash expense?
             * 1) No corp card transaction id in JSON -or-
             * 2) If the corp card transaction is "null" or 0
             */
            isCash =
((sTransactionId.length() <= 0) || "null".equals(sTransactionId)) ||
            "0".equals(sTransactionId) ? true : false;
            // A missing or JSON-null nested "Expense" leaves itemizations null, and the expense is
            // treated as having no children.
            JSONArray itemizations = null;
                if (expObj.has("Expense")
                  && !expObj.isNull ("Expense")){
 itemizations = expObj.getJSONArray("Expense");
            
            }
                    // Cash with no children is the one case where isCash is passed as the fourth
                    // flag; the seventh flag is true on every call in this method.
                    if (isCash && (itemizations == null || itemizations.length() <= 0)){
                        uploadExpensesString.append(FusionServicesBase.fusionSubmissionXML(expObj,
                                                                                           false,
                                                                                           false,
                                                                                           isCash,
                                                                                           true,
                                                                                           dServerVersion,
                                                                                           true,
                                                                                           false));
                    } else {
                        // A card expense with no children uses the same flags as the matching call
                        // in SubmitExpReport, except that the seventh flag is true.
                        if (!isCash && (itemizations == null || itemizations.length() == 0)){ 
                            uploadExpensesString.append(FusionServicesBase.fusionSubmissionXML(expObj,
                                                                                               false,
                                                                                               false,
                                                                                               false,
                                                                                               true,
                                                                                               dServerVersion,
                                                                                               true,
                                                                                               false));
                        } else {
                            // A parent with children is sent with the fifth flag false and the
                            // eighth flag true, whatever the personal itemization setting is.
                            uploadExpensesString.append(FusionServicesBase.fusionSubmissionXML(expObj,
                                                                                               false,
                                                                                               false,
                                                                                               false,
                                                                                               false,
                                                                                               dServerVersion,
                                                                                               true,
                                                                                               true));
                        }
                        // itemizations are only added for top level expenses
                        if ((!isPersonalItemizationRequired || 
                             sParentExpenseId.equals("-1") || 
                             itemizations != null && 
                             ((itemizations == null || itemizations.length() >= 1))) &&
                            sParentExpenseId.equals("-1")) {
                                // Because of the trailing && in the condition above, children are
                                // added exactly when sParentExpenseId equals "-1"; the other terms
                                // never change the outcome.
                                for (int k = 0; (itemizations != null) && (k < itemizations.length()); k ++){
                                    JSONObject childExpObj = itemizations.getJSONObject(k);
                                    // Each child uses the negated personal itemization setting as
                                    // its fifth flag, and children are appended after their parent
                                    // in the same buffer.
                                    uploadExpensesString.append(FusionServicesBase.fusionSubmissionXML(childExpObj,
                                                                                                       false,
                                                                                                       false,
                                                                                                       false,
                                                                                                       !isPersonalItemizationRequired,
                                                                                                       dServerVersion,
                                                                                                       true,
                                                                                                       false));
                                    }
                            }
                        }
                
            
            FusionServicesBase fSB = new FusionServicesBase();
            // While sResponse has no delimiter, it is replaced by each new response, so once an
            // upload fails its response is kept; for example, responses "0", then a failure, then
            // "0" leave the failure.
            String sUploadResponse =
                    fSB.uploadExpenses(uploadExpensesString.toString());
            // the first failed upload stays the answer
            if (sResponse.split("EXM_PIPELINE_DELIMITER").length <= 1)
                sResponse = sUploadResponse;
            ExpenseMobileUtils.addToLog(DBWorker.class,
                                        1,
                                        "SubmitBean uploadExpenses Upload Response: " +
                                        sUploadResponse);
            ExpenseMobileUtils.addToLog(DBWorker.class,
                                        2,
                                        "SubmitBean uploadExpenses Start: " +
                                        new Timestamp((new java.util.Date()).getTime()));
        }
        // The loop keeps going after a failure, so later expenses are still uploaded even though
        // the failure response is what gets returned.
        return sResponse;
    }
}
