package app.expense.db;

import com.oracle.expenses.JSONUtil;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbWorker {
    protected static int maxBatchSize = 1000;

    protected  static int batchSize = 500;

    private static final String[] CURRENCY_COLUMNS = {"currency_code", "country_code"};
    private static final String[] SOURCE_COLUMNS = {"company_id", "costcenter_id", "is_new"};
    private static final String[] PROJECT_COLUMNS = {"project_id", "project_name", "start_date", "end_date",
            "project_number", "project_description"};
    private static final String[] TAX_COLUMNS = {"tax_code", "tax_description", "tax_meaning", "start_date",
            "end_date"};
    private static final String[] EXPENDITURE_ORG_COLUMNS = {"expenditure_org_id", "org_id", "name", "start_date",
            "end_date", "status", "project_org_type"};
    private static final String[] REPORT_ATTACHMENT_COLUMNS = {"report_rowid", "sequence_nbr", "image"};
    private static final String[] SEGMENT_COLUMNS = {"row_id", "segment_identifier", "variable_name",
            "variable_type", "is_required"};
    private static final String[] VALUE_COLUMNS = {"value_id", "value_setid", "value", "value_code", "id"};
    private static final String[] CARD_EXPENSE_COLUMNS = {"cc_exp_rowid", "cash_exp_rowid", "is_unique"};
    private static final String[] DRIVING_RULE_OPTION_COLUMNS = {"rule_id", "option_type", "option_code",
            "option_prompt"};
    private static final String[] POLICY_LINE_COLUMNS = {"policy_line_id", "policy_id", "type_of_rate_code",
            "daily_limit", "currency_code", "start_date", "end_date", "role_id", "role_name", "geography_id",
            "zone_code", "geoloc_name", "raw_country", "raw_state", "raw_county", "raw_city", "season_start_month",
            "season_start_day", "season_end_month", "season_end_day", "status"};
    private static ResultSet currencyRows;
    private static ResultSet sourceRows;
    private static ResultSet expenseAttendeeRows;
    private static ResultSet expenseAttachmentRows;
    private static ResultSet reportAttachmentRows;
    private static ResultSet projectRows;
    private static ResultSet expenseRows;
    private static ResultSet attachmentLinkResults;
    private static ResultSet cachedExpenseSearchResult;
    private static ResultSet reportRows;
    private static ResultSet taxRows;
    private static ResultSet expenditureOrgRows;
    private static ResultSet segmentRows;
    private static ResultSet valueRows;
    private static ResultSet cardExpenseRows;
    private static ResultSet drivingRuleOptionRows;
    private static ResultSet policyLineRows;
    private static ResultSet attendeeRows;
    private static ResultSet paymentTypeRows;
    private static ResultSet userAttributeRows;

    public String performTimeoutCheck(long sessionTimeout)
    {
        String _strTimeStamp = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(SessionTimeout.class, 2, "DBWorker performTimeoutCheck Start: " + _strTimeStamp);
        ExpenseUtils.log(SessionTimeout.class, 1, "DBWorker performTimeoutCheck Session Timeout Value: " + sessionTimeout);
        Object lastCheckValue = PageFlowScope.get("#{applicationScope.lastTimeoutCheck}");
        long lastTimeoutCheck;
        if (lastCheckValue != null) {
            String lastCheckStr = lastCheckValue.toString();
            try {
                lastTimeoutCheck = Long.parseLong(lastCheckStr);
            } catch (Exception e) {
                // unreadable stored value: restart the check window from now
                lastTimeoutCheck = new Date().getTime();
                PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", lastTimeoutCheck);
            }
        } else {
            lastTimeoutCheck = 0L;
        }
        return SessionTimeout.checkTimeout(lastTimeoutCheck, sessionTimeout);
    }

    public void approveReport(String xmlString)
    {
        String _strTimeStamp = String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,"DBWorker reportApproval Start: " + _strTimeStamp);
        String wsnStatus = "";
        String[] approvalPieces = xmlString.split("EXM_PIPELINE_DELIMITER");
        int neenum = approvalPieces.length;
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportApproval Approvals Data Length: " + neenum);

        Object ladada = PageFlowScope.get("#{applicationScope.isDemoUser}");
        if ((ladada!=null) && (ladada.equals("demouser"))) {
            wsnStatus = "SUCCESS";
        } else {
            if (getServerVersion() > 0L) {
                DffSettings dff = new DffSettings();
                if (approvalPieces.length > 0) {
                    String reportId = approvalPieces[1];
                    String action = approvalPieces[2];
                    String comnt = "";
                    if (approvalPieces.length == 4) {
                        comnt = approvalPieces[3];
                    }
                    wsnStatus = dff.approve(reportId, action, comnt);
                }
            }
            else {
                EbsServiceClient ebsServiceClient = new EbsServiceClient();
                if (approvalPieces.length > 0) {
                    String reportId = approvalPieces[1];
                    String action = approvalPieces[2];
                    String comnt = "";
                    if (approvalPieces.length == 4) {
                        comnt = approvalPieces[3];
                    }
                    wsnStatus = ebsServiceClient.approve(reportId, action, comnt);
                }
            }
        }

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportApproval WSN Status: " + wsnStatus);

        if ("SUCCESS".equals(wsnStatus)) {
            String report_rowid = getColumnValuesFromTable("reports", "report_rowid", "report_id", approvalPieces[1], null);
            deleteRows("reports", "report_id", approvalPieces[1], null);
            deleteRows("report_attachments", "report_rowid", null, approvalPieces[1]);
            String expense_rowid = getColumnValuesFromTable("expenses", "expense_rowid", "report_rowid", null, report_rowid);
            deleteRows("expenses", "report_rowid", null, report_rowid);
            deleteRows("expense_attendees", "expense_rowid", null, expense_rowid);
            deleteRows("expense_attachments", "expense_rowid", null, expense_rowid);
            deleteRows("expense_violations", "expense_rowid", null, expense_rowid);

            commitData();
            setAllResultSetsToFirst();
            expenseRows = null;
            cachedExpenseSearchResult = null;
            reportRows = null;
            reportAttachmentRows = null;
            attachmentLinkResults = null;
            expenseAttendeeRows = null;
            expenseAttachmentRows = null;
        }
        JsonBuilder pendingReportsResultSet = null;
        String dataString;
        String maskedData;
        if ("SUCCESS".equals(wsnStatus)) {
            pendingReportsResultSet = buildExpenseDataSet();
            dataString = pendingReportsResultSet.toJson();
        }
        else {
            dataString = wsnStatus;
        }
        maskedData = ExpenseUtils.maskSensitiveValue(dataString,"\"Password\":");
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportApproval Data String: " + maskedData);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportApproval Approval Status String: " + wsnStatus);

        if (approvalPieces.length > 4) {
            negotiate(new String[] { "SHOW_APPROVALS_UI" +
                            "EXM_PIPELINE_DELIMITER" + dataString +
                            "EXM_PIPELINE_DELIMITER" + wsnStatus +
                            "EXM_PIPELINE_DELIMITER" + approvalPieces[4]
            });
        } else {
            negotiate(new String[] { "SHOW_APPROVALS_UI" +
                            "EXM_PIPELINE_DELIMITER" + dataString + "EXM_PIPELINE_DELIMITER" + wsnStatus
            });
        }
        String _strTimeStamp2 = String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker reportApproval End: " + _strTimeStamp2);
    }


    public void submitReport(String dataString, String sqlClause,
                             String retType) throws JSONException, Exception {


        String _strTimeStamp = String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker reportSubmission Start: " + _strTimeStamp);
        JSONObject payload = new JSONObject(dataString);
        PageFlowScope.putString("#{pageFlowScope.attachmentsPresent}", "N");
        PageFlowScope.putString("#{pageFlowScope.reportRowIds}", "");
        String submitStatus = SubmitBean.submitExpReport(payload);

        String [] indArr = submitStatus.split("EXM_PIPELINE_DELIMITER");
        // reset the attachments flag after the submission attempt
        PageFlowScope.putString("#{pageFlowScope.attachmentsPresent}", "N");

        if (indArr.length > 1) {
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportSubmission Submission has failed. Return Value: " + submitStatus);
            negotiate(new String[] { "SHOW_SUBMIT_LIST" +
                            "EXM_PIPELINE_DELIMITER" + submitStatus
            });
        }
        else {
            String deleteRjtExpRowIds = "EXMNULL";
            String expenseReportNumberStrSplit = "-99999";
            String expRowIdStr = "";
            String savedReportRowIds = "";
            String wsnStatusCode = "";
            if (getServerVersion() > 0L) {
                resetDefaultPaymentMethod(payload);
                if (submitStatus.length() > 0)
                    wsnStatusCode = submitStatus.substring(0, 1);
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportSubmission submitResponse: " + submitStatus);
                if ((wsnStatusCode.equals("0") || (wsnStatusCode.equals("1") && dataString != null))) {
                    expenseReportNumberStrSplit = submitStatus.substring(2, submitStatus.length());
                    expenseReportNumberStrSplit.replaceAll("[^0-9]+", "");
                    String wsnOut = getReportStatus(expenseReportNumberStrSplit);
                    String[] indArr2 = wsnOut.split("EXM_PIPELINE_DELIMITER");

                    if (indArr2.length == 1) {
                        try {
                            JSONObject expenseReportStatusArr = new JSONObject(wsnOut);
                            JSONArray items = expenseReportStatusArr.getJSONArray("items");
                            for (int erLoop = 0; erLoop < items.length(); erLoop++) {
                                JSONObject exp = items.getJSONObject(erLoop);
                                String expenseReportId_Items = exp.getString("ExpenseReportId");
                                Double expenseReportTotalAmount = exp.getDouble("ExpenseReportTotal");
                                String reportStatusCode = exp.getString("ExpenseStatusCode");
                                String currencyCode = exp.getString("ReimbursementCurrencyCode");

                                StringBuilder sbExpHist = new StringBuilder();
                                sbExpHist.append("update reports_history set report_id=");
                                String sExpHist = sbExpHist.toString();
                                sExpHist += expenseReportId_Items + ", expense_status_code=\"" + reportStatusCode + "\"";
                                sExpHist += ", amount=" + expenseReportTotalAmount + ", currency_code=\"" + currencyCode + "\"";
                                sExpHist += " where report_num=\"" + expenseReportNumberStrSplit + "\"";

                                int updCnt = execUpdate(sExpHist);
                                String updStr = (updCnt > 0) ? "DBWorker reportSubmission updated report status to: " + reportStatusCode : "DBWorker reportSubmission update report status failed";
                                ExpenseUtils.log(DbWorker.class, 1, updStr);

                                JSONArray expenseJSON = exp.getJSONArray("Expense");
                                JSONObject expReportFromRequest = payload.getJSONArray("ExpenseReport").getJSONObject(erLoop);
                                if (null != expReportFromRequest) {
                                    JSONArray expenseJSONFromRequest = expReportFromRequest.getJSONArray("Expense");
                                    try {
                                        // order the request's expenses by row id so they line up with the response
                                        expenseJSONFromRequest = JSONUtil.sortJsonArray(expenseJSONFromRequest,
                                                (a, b) -> compareExpenseRowIds(a, b));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    for (int expLoop = 0; expLoop < expenseJSON.length(); expLoop++) {
                                        JSONObject expItems = expenseJSON.getJSONObject(expLoop);
                                        String expenseId = expItems.getLong("ExpenseId") + "";
                                        JSONObject expFromRequest = expenseJSONFromRequest.getJSONObject(expLoop);
                                        if (null != expFromRequest) {
                                            String expRowId = expFromRequest.getInt("ExpenseRowId") + "";

                                            Long expenseDistId = 0L;
                                            try {
                                                JSONArray expenseDistributionArray = expItems.optJSONArray("ExpenseDistribution");
                                                if (expenseDistributionArray != null && expenseDistributionArray.length()>0) {
                                                    expenseDistId = expenseDistributionArray.getJSONObject(0).optLong("ExpenseDistId");
                                                }
                                            } catch (Exception expenseDistException) {
                                                expenseDistException.printStackTrace();
                                            }
                                            StringBuilder sbReportsHist = new StringBuilder();
                                            sbReportsHist.append("update expenses_history set expense_id=");
                                            sExpHist = sbReportsHist.toString();
                                            sExpHist += expenseId + ", expense_dist_id=" + expenseDistId + " where "
                                                    + "expense_rowid" + "=" + expRowId;
                                            updCnt = execUpdate(sExpHist);
                                            updStr = (updCnt > 0) ? "DBWorker reportSubmission updated expense id" : "DBWorker reportSubmission update expense id failed";
                                            ExpenseUtils.log(DbWorker.class, 1, updStr);

                                            String sqlUpdateChildExpense = "update expenses_history set parent_expense_id=" + expenseId + " where parent_expense_id=" + expRowId;
                                            execUpdate(sqlUpdateChildExpense);

                                            JSONArray childArray = null;
                                            childArray = expItems.getJSONArray("ExpenseItemization");

                                            for (int itemLoop = 0; (null != childArray && itemLoop < childArray
                                                    .length()); itemLoop++) {
                                                JSONObject itemizationExpFromWSN = childArray.getJSONObject(itemLoop);
                                                expenseId = itemizationExpFromWSN.getLong("ExpenseId") + "";

                                                JSONObject expFromReq = expFromRequest.getJSONArray("Expense").getJSONObject(itemLoop);

                                                if (null != expFromReq) {
                                                    expRowId = expFromReq.getInt("ExpenseRowId") + "";

                                                    expenseDistId = 0L;
                                                    try {
                                                        JSONArray expenseDistributionArray = itemizationExpFromWSN.optJSONArray("ExpenseDistribution");
                                                        if (expenseDistributionArray != null && expenseDistributionArray.length()>0) {
                                                            expenseDistId = expenseDistributionArray.getJSONObject(0).optLong("ExpenseDistId");
                                                        }
                                                    } catch (Exception expenseDistException) {
                                                        expenseDistException.printStackTrace();
                                                    }

                                                    sbReportsHist = new StringBuilder();
                                                    sbReportsHist
                                                            .append("update expenses_history set expense_id=");
                                                    sExpHist = sbReportsHist.toString();
                                                    sExpHist += expenseId + ", expense_dist_id=" + expenseDistId + " where "
                                                            + "expense_rowid" + "=" + expRowId;
                                                    updCnt = execUpdate(sExpHist);
                                                    updStr = (updCnt > 0) ? "DBWorker reportSubmission updated expense id" : "DBWorker reportSubmission update expense id failed";
                                                    ExpenseUtils.log(DbWorker.class, 1, updStr);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            String errStr = e.getMessage();
                            String errLogStr = "DBWorker reportSubmission exception while updating report: " + errStr;
                            ExpenseUtils.log(DbWorker.class, 2, errLogStr);

                        }
                    }

                    JSONArray jsonArray = payload.getJSONArray("ExpenseReport");
                    int result = jsonArray.length();
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportSubmission jsonArray.length(): " + result);
                    expRowIdStr = "";
                    savedReportRowIds = "";
                    for (int erLoop = 0; erLoop < jsonArray.length(); erLoop++) {
                        JSONObject exp1 = jsonArray.getJSONObject(erLoop);
                        expRowIdStr = getValuesFromSingleJsonObject(exp1, retType, "Expense", "Expense", "ExpenseRowId");

                        savedReportRowIds = getValuesFromSingleJsonObject(exp1, retType, "EXMNULL", "EXMNULL", "ReportRowId");

                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportSubmission expRowIds: " + expRowIdStr + " savedReportRowIds:" + savedReportRowIds);

                    }
                    deleteRjtExpRowIds = "EXMNULL";
                }
                else if (wsnStatusCode.equals("3") && (getServerVersion() < 0L)) {
                } else if (wsnStatusCode.equals("3") && (getServerVersion() > 0L)) {
                    // rejected expenses: drop them and their itemizations locally
                    deleteRjtExpRowIds = (submitStatus.length() > 0 ? submitStatus.substring(2, submitStatus.length()) : "EXMNULL").replaceAll(":", ",");
                    String deleteItemRjtExpRowIds1 = getColumnValuesFromTable("expenses", "expense_rowid", "expense_id", null, deleteRjtExpRowIds);
                    String deleteItemRjtExpRowIds2 = getColumnValuesFromTable("expenses", "expense_rowid", "parent_expense_id", null, deleteRjtExpRowIds);

                    String allRjtExpRowIds = deleteItemRjtExpRowIds1 + ((deleteItemRjtExpRowIds2.length() > 0) ? ("," + deleteItemRjtExpRowIds2) : "");
                    String logStr = "DBWorker reportSubmission deleteRjtExpRowIds: " + allRjtExpRowIds;
                    logStr += " deleteItemRjtExpRowIds:" + deleteItemRjtExpRowIds2;

                    ExpenseUtils.log(DbWorker.class, 1, logStr);

                    insertAndDeleteExpenses2(allRjtExpRowIds);
                    expRowIdStr = "";
                    savedReportRowIds = "";
                } else {
                    expRowIdStr = "";
                    savedReportRowIds = "";
                    expenseReportNumberStrSplit = "-99999";
                    deleteRjtExpRowIds = "EXMNULL";
                }

            } else {
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportSubmissionEBS submitResponse: " + submitStatus);
                String[] indArr1 = submitStatus.split("EXM_EBS_PIPELINE_DELIMITER");
                if (indArr1.length == 1) {
                    String[] numberArr;
                    if ((numberArr = indArr1[0].split(":")).length > 1) {
                        wsnStatusCode = numberArr[0];
                        expenseReportNumberStrSplit = numberArr[1];
                    }
                }

                JSONArray jsonArray = payload.getJSONArray("ExpenseReport");
                int result = jsonArray.length();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportSubmission jsonArray.length(): " + result);
                expRowIdStr = "";
                savedReportRowIds = "";
                for (int erLoop = 0; erLoop < jsonArray.length(); erLoop++) {
                    JSONObject exp1 = jsonArray.getJSONObject(erLoop);
                    expRowIdStr = getValuesFromSingleJsonObject(exp1, retType, "Expense", "Expense", "ExpenseRowId");

                    savedReportRowIds = getValuesFromSingleJsonObject(exp1, retType, "EXMNULL", "EXMNULL", "ReportRowId");

                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportSubmission expRowIds: " + expRowIdStr + " savedReportRowIds:" + savedReportRowIds);

                }
            }

            Object lastReportRowIds = PageFlowScope.get("#{pageFlowScope.reportRowIds}");
            String sLastInsertedReportRowIds;
            sLastInsertedReportRowIds = lastReportRowIds != null ? lastReportRowIds + "" : "";

            if (sLastInsertedReportRowIds.length() <= 0)
                sLastInsertedReportRowIds = "0";
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker reportSubmission sLastInsertedReportRowIds: " + sLastInsertedReportRowIds);
            JsonBuilder pendingReportsResultSet = formResultSetFromDB2("reports_history", sLastInsertedReportRowIds.substring(0, sLastInsertedReportRowIds.length() - 1));
            if (getServerVersion() < 0) {
                ExpenseUtils.log(DbWorker.class, 2, "DBWorker reportSubmission EBS submitStatus: " + wsnStatusCode + " expenseReportNumber:" + expenseReportNumberStrSplit + " rejectedExpenseIds:" + deleteRjtExpRowIds + " submitResponse:" + submitStatus);
                negotiate(new String[] { "SHOW_SUBMIT_LIST" + "EXM_PIPELINE_DELIMITER" +
                                pendingReportsResultSet.toJson() +
                                "EXM_PIPELINE_DELIMITER" + wsnStatusCode +
                                "EXM_PIPELINE_DELIMITER" + expenseReportNumberStrSplit +
                                "EXM_PIPELINE_DELIMITER" + deleteRjtExpRowIds +
                                "EXM_PIPELINE_DELIMITER" + expRowIdStr +
                                "EXM_PIPELINE_DELIMITER" + savedReportRowIds +
                                "EXM_PIPELINE_DELIMITER" + submitStatus
                });
            } else {
                negotiate(new String[] { "SHOW_SUBMIT_LIST" + "EXM_PIPELINE_DELIMITER" +
                                pendingReportsResultSet.toJson() +
                                "EXM_PIPELINE_DELIMITER" + wsnStatusCode +
                                "EXM_PIPELINE_DELIMITER" + expenseReportNumberStrSplit +
                                "EXM_PIPELINE_DELIMITER" + deleteRjtExpRowIds +
                                "EXM_PIPELINE_DELIMITER" + expRowIdStr +
                                "EXM_PIPELINE_DELIMITER" + savedReportRowIds
                });
            }
        }
        _strTimeStamp = String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker reportSubmission End: " + _strTimeStamp);

    }

}
