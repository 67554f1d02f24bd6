/*
 * Holds one expense report: its header fields, 28 free-form attribute strings, and child lists of
 * expense lines, attachments and policy violations. Values come in and go out as strings keyed by
 * name, through putAttribute, getAttribute and getKeys, which all share the static fieldIds table
 * that turns a key into a case number. splitReports groups a report's lines by template id plus
 * currency, then passes each group report to splitByPaymentMethod, which regroups by cash or card
 * program and merges the cash group into one neighbour. Each split report gets its currency,
 * template name and total from its own lines. copy and copyDeep rebuild a report field by field
 * with copied children, and CREATOR rebuilds one from a Parcel.
 */
package com.oracle.expenses;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.oracle.Expenses.R;

import app.attrs.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * The three list fields have package access so that the static split and copy methods can assign
 * and read them directly on new instances without setters.
 */
public class ExpenseReport extends DataObject {

    /**
     * Static, so one table serves every report. Keys 51 to 53 are not put in by the static block;
     * the add methods put them in the first time a child of that kind is added to any report.
     */
    private static final HashMap<String, Integer> fieldIds;
    /**
     * Kept as a long, but setReportRowId parses its text as an int, and the same number also
     * becomes the DataObject owner id.
     */
    private long reportRowId;
    private String reportNumber;
    private long expenseReportId;
    private double reportTotalAmount;
    private String reimbursementCurrency;
    /**
     * Filled from text by setNumberOfItems and given back as a decimal string by getAttribute.
     */
    private int numberOfItems;
    private String purpose;
    /**
     * submittedDate and createdDate are read and written in yyyy-MM-dd form, while uploadDate also
     * carries the time as yyyy-MM-dd HH:mm:ss.
     */
    private Date submittedDate;
    private String missingImgJust;
    private Date createdDate;
    private Date uploadDate;
    private String statusCode;
    private String approvalStatus;
    private String approvalComments;
    private String submitStatus;
    private String personName;
    private String isApprovalReport;
    private String workflowApprovedFlag;
    private String templateName;
    /**
     * Has no key in fieldIds. It is set when setTemplateName runs resolveTemplateId, and copyDeep
     * copies it directly.
     */
    private long templateId;
    private String flexName;
    private String attributeCategory;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;
    private String attribute9;
    private String attribute10;
    private String attribute11;
    private String attribute12;
    private String attribute13;
    private String attribute14;
    private String attribute15;
    private String attribute16;
    private String attribute17;
    private String attribute18;
    private String attribute19;
    private String attribute20;
    private String attribute21;
    private String attribute22;
    private String attribute23;
    private String attribute24;
    private String attribute25;
    private String attribute26;
    private String attribute27;
    private String attribute28;
    private String notificationType;
    /**
     * Starts as null, unlike the two lists below, so callers must allow for null until
     * addExpenseLine or putChildren sets it; getExpenseLineCount reports 0 in that case.
     */
    ArrayList expenseLines;
    /**
     * Starts as an empty list, so addAttachment numbers the first attachment "1" through its
     * size-plus-one branch.
     */
    ArrayList attachments = new ArrayList(0);
    ArrayList violations = new ArrayList(0);


    private String paymentMethodCode;
    private String paymentMethodName;

    static {
        // Each number here must match a case in both putAttribute and getAttribute. A key added
        // here without a case is accepted by putAttribute and ignored.
        fieldIds = new HashMap<String, Integer>();
        fieldIds.put("ReportRowId", 1);
        fieldIds.put("ExpenseReportNumber", 2);
        fieldIds.put("ExpenseReportId", 3);
        fieldIds.put("ReportTotalAmount", 4);
        fieldIds.put("ReimbursementCurrency", 5);
        fieldIds.put("NumberOfItems", 6);
        fieldIds.put("Purpose", 7);
        fieldIds.put("SubmittedDate", 8);
        fieldIds.put("MissingImgJust", 9);
        fieldIds.put("CreatedTime", 10);
        fieldIds.put("UploadTime", 11);
        fieldIds.put("ExpenseStatusCode", 12);
        fieldIds.put("ApprovalStatus", 13);
        fieldIds.put("ApprovalComments", 14);
        fieldIds.put("SubmitStatus", 15);
        fieldIds.put("PersonName", 16);
        fieldIds.put("IsApprovalReport", 17);
        fieldIds.put("WorkflowApprovedFlag", 18);
        fieldIds.put("TemplateName", 19);
        fieldIds.put("FlexName", 20);
        fieldIds.put("AttributeCategory", 21);
        fieldIds.put("Attribute1", 22);
        fieldIds.put("Attribute2", 23);
        fieldIds.put("Attribute3", 24);
        fieldIds.put("Attribute4", 25);
        fieldIds.put("Attribute5", 26);
        fieldIds.put("Attribute6", 27);
        fieldIds.put("Attribute7", 28);
        fieldIds.put("Attribute8", 29);
        fieldIds.put("Attribute9", 30);
        fieldIds.put("Attribute10", 31);
        fieldIds.put("Attribute11", 32);
        fieldIds.put("Attribute12", 33);
        fieldIds.put("Attribute13", 34);
        fieldIds.put("Attribute14", 35);
        fieldIds.put("Attribute15", 36);
        fieldIds.put("Attribute16", 37);
        fieldIds.put("Attribute17", 38);
        fieldIds.put("Attribute18", 39);
        fieldIds.put("Attribute19", 40);
        fieldIds.put("Attribute20", 41);
        fieldIds.put("Attribute21", 42);
        fieldIds.put("Attribute22", 43);
        fieldIds.put("Attribute23", 44);
        fieldIds.put("Attribute24", 45);
        fieldIds.put("Attribute25", 46);
        fieldIds.put("Attribute26", 47);
        fieldIds.put("Attribute27", 48);
        fieldIds.put("Attribute28", 49);
        fieldIds.put("NotificationType", 50);
        // The numbering skips from 50 to 54. The gap is kept for the child-list keys that the add
        // methods register, which getAttribute returns as lists.
        fieldIds.put("PaymentMethodCode", 54);
        fieldIds.put("PaymentMethodName", 55);
    }

    public ExpenseReport() {
        super();
    }

    /**
     * The type string is handed to DataObject. The split and copy methods always pass
     * "ExpenseReport".
     */
    public ExpenseReport(String type) {
        super(type);
    }

    /**
     * Used by CREATOR. The field initializers run before this body, so attachments and violations
     * are empty lists before readFromParcel fills the object.
     */
    public ExpenseReport(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Splits a report into new reports, one per template-id-plus-currency key, then splits each
     * of those by payment method. The source report is not changed, and only the fields set below
     * are filled on the new reports.
     */
    public static ArrayList<ExpenseReport> splitReports(ExpenseReport report) {
        // The log tags name the method differently from its Java name, so searches of the log must
        // use "getReportsSplitArray".
        Logger.logMessage("ExpenseReportDO", "getReportsSplitArray", "Start");
        // chunks holds the final reports after the payment-method split, and rptArray holds the
        // reports from the first grouping pass.
        ArrayList<ExpenseReport> chunks = new ArrayList<ExpenseReport>(0);
        ArrayList<ExpenseReport> rptArray = new ArrayList<ExpenseReport>(0);
        // Records each group key in the order it is first seen. The HashMap has no order, so this
        // list decides the order of the output reports.
        ArrayList<String> lastApplicableValues = new ArrayList<String>(0);
        HashMap<String, ArrayList<Expense>> splitExpenses = new HashMap<String, ArrayList<Expense>>();
        ArrayList<Expense> expLines;
        // Stays 0 for a null report or a null line list, so the method then returns an empty list.
        int expCount = 0;

        if (report != null && report.expenseLines != null)
            expCount = report.expenseLines.size();
        for (int cntr = 0; cntr < expCount; cntr++) {
            // Every element of expenseLines must be an Expense or this cast throws.
            Expense tempExpense = (Expense) report.expenseLines.get(cntr);

            if (tempExpense != null) {
                // Lines with a zero getTemplateId are left out of every split report.
                if (tempExpense.getTemplateId() == 0)
                    continue;


                // A line with neither currency code is dropped, even a cash line whose key would
                // use the report currency.
                if (tempExpense.getCardCurrencyCode() == null && tempExpense.getPostedCurrencyCode2() == null)
                    continue;

                // A source report with no reimbursement currency drops every line, so the result
                // is empty.
                if (report.getReimbursementCurrency() == null)
                    continue;

                // The key is the getTemplateId value with a currency code appended and no
                // separator; for example, 101 and USD give "101USD". Cash lines use the source
                // report's currency. Card lines use the card currency code or, when that is null,
                // the second posted currency code.
                String foreignAmountValue = null;
                // A card transaction id of 0 marks a cash line here, the same test that
                // splitByPaymentMethod uses for its "CASH" group.
                if (tempExpense.getCardTransactionId() == 0)
                    foreignAmountValue = tempExpense.getTemplateId() + report.getReimbursementCurrency();
                else {
                    if (tempExpense.getCardCurrencyCode() != null)
                        foreignAmountValue = tempExpense.getTemplateId() + tempExpense.getCardCurrencyCode();
                    else
                        foreignAmountValue = tempExpense.getTemplateId() + tempExpense.getPostedCurrencyCode2();
                }
                // Scans the keys seen so far for this line's key. On a match the line is appended
                // to that group's list, so lines keep their source order within a group.
                int saCnt = lastApplicableValues.size();
                boolean foundSplit = false;
                for (int saCntr = 0; saCntr < saCnt; saCntr++) {
                    String groupKey = lastApplicableValues.get(saCntr);
                    if (foreignAmountValue != null && foreignAmountValue.equals(groupKey)) {
                        expLines = splitExpenses.get(groupKey);
                        if (expLines == null || expLines.size() == 0)
                            expLines = new ArrayList<Expense>(0);
                        expLines.add(tempExpense);
                        splitExpenses.put(groupKey, expLines);
                        foundSplit = true;
                        break;
                    }
                }
                // First line with a new key: the key is added to the order list and a one-line
                // group is stored under it. Every key in the list therefore has a non-empty group.
                if (!foundSplit) {
                    lastApplicableValues.add(foreignAmountValue);
                    expLines = new ArrayList<Expense>(0);
                    expLines.add(tempExpense);
                    splitExpenses.put(foreignAmountValue, expLines);
                }
            }
        }
        // String concatenation never gives null, so every key is stored exactly once in both the
        // list and the map, and these two counts are equal.
        int splitRCnt = lastApplicableValues.size();
        int rptSize = splitExpenses.size();

        // One report per group, built in first-seen key order. For example, lines keyed "101USD",
        // "102USD" and "101USD" give two reports: the first with lines one and three, the second
        // with line two.
        for (int rCntr = 0; rCntr < rptSize; rCntr++) {
            ExpenseReport tempReport = null;
            tempReport = new ExpenseReport("ExpenseReport");
            // Both dates are set to the moment of the split; the source report's dates are not
            // carried over.
            tempReport.createdDate = new Date();
            tempReport.submittedDate = new Date();

            // The group list itself becomes the new report's line list, so the split reports hold
            // the same Expense objects as the source.
            if (rCntr < splitRCnt)
                tempReport.expenseLines = splitExpenses.get(lastApplicableValues.get(rCntr));
            if (report != null) {
                tempReport.setPurpose(report.getPurpose());
                tempReport.setMissingImgJust(report.getMissingImgJust());
                // Each split report gets a new list holding every attachment of the source, all of
                // them the same Attachment objects.
                tempReport.attachments = new ArrayList(0);
                int attCnt = (report.attachments != null) ? report.attachments.size() : 0;
                for (int a = 0; a < attCnt; a++) {
                    tempReport.attachments.add(report.attachments.get(a));
                }
                if (tempReport.expenseLines != null && tempReport.expenseLines.size() > 0) {
                    Expense firstExpense = (Expense) tempReport.expenseLines.get(0);
                    // When the first line is cash it takes the source's reimbursement currency;
                    // when it is a card line it takes its own card currency code, or its second
                    // posted currency code when that is null.
                    tempReport.setReimbursementCurrency((firstExpense.getCardTransactionId() == 0 ? report.getReimbursementCurrency() : (firstExpense.getCardCurrencyCode() != null ? firstExpense.getCardCurrencyCode() : firstExpense.getPostedCurrencyCode2())));

                    ArrayList alTemplates = ExpenseRepository.getInstance().getTemplates();
                    int cnt = 0;
                    if (alTemplates != null)
                        cnt = alTemplates.size();
                    // When no template matches, setTemplateName is never called, so the report
                    // keeps a null templateName and a templateId of 0.
                    for (int j = 0; j < cnt; j++) {
                        ExpenseTemplate template = (ExpenseTemplate) ExpenseRepository.getInstance().getTemplates().get(j);
                        // Every line in a group has the same getTemplateId, because it is part of
                        // the key, so the first line stands for the whole group. A template id of
                        // 0 never matches, and the first matching template wins.
                        if (null != template && 0 != template.getTemplateId() && template.getTemplateId() == firstExpense.getTemplateId()) {
                            // resolveTemplateId looks the name up again and takes the first
                            // template with that name, so templateId is that template's id.
                            tempReport.setTemplateName(template.getTemplateName());
                            break;
                        }
                    }
                }
                // Starts at zero for each report. For example, two lines whose converted amounts
                // are 100 and 50 give a total of 150.
                double runningTotal = 0;
                if (tempReport.expenseLines != null && tempReport.expenseLines.size() > 0) {
                    for (int cntr = 0; cntr < tempReport.expenseLines.size(); cntr++)
                    {
                        Expense tempExpense = (Expense) tempReport.expenseLines.get(cntr);
                        // Each line adds getCurrencyConvertedAmount of its allowed amount minus
                        // the personal amount. For example, an allowed amount of 120 and a
                        // personal amount of 20 pass 100 to the conversion.
                        runningTotal += tempExpense.getCurrencyConvertedAmount(tempExpense.getAllowedAmount() - tempExpense.getPersonalAmount());
                    }
                    // The count goes through setNumberOfItems as text, so three lines become "3"
                    // and are parsed back to 3.
                    tempReport.setNumberOfItems("" + tempReport.expenseLines.size());
                }
                // Set even when no lines were added, in which case the total is 0.
                tempReport.setReportTotalAmount(runningTotal);
            }
            // Payment method values come from the source report and are not read from the lines.
            tempReport.setPaymentMethodCode(report.getPaymentMethodCode());
            tempReport.setPaymentMethodName(report.getPaymentMethodName());
            rptArray.add(tempReport);
        }

        // Second pass: each first-pass report is split by payment method, and the pieces are
        // appended in order, so all pieces of one group come before those of the next.
        int rLen = rptArray.size();
        for(int cntr=0;cntr<rLen;cntr++)
        {
            ArrayList<ExpenseReport> returnChunk = ExpenseReport.splitByPaymentMethod(rptArray.get(cntr));
            // A null result adds nothing instead of throwing.
            int rsc = (null != returnChunk) ? returnChunk.size() : 0;
            for(int a=0;a<rsc;a++)
                chunks.add(returnChunk.get(a));
        }

        Logger.logMessage("ExpenseReportDO", "getReportsSplitArray", "End");

        return chunks;

    }

    /**
     * Groups the report's lines under "CASH" for lines with a zero card transaction id, or under
     * the card program id as text. The cash group is then merged into one neighbour, and a new
     * report is built for each group that remains. The source report is read but not changed, and
     * a null report or one with no lines gives an empty list.
     */
    public static ArrayList<ExpenseReport> splitByPaymentMethod(ExpenseReport report) {

        ArrayList<ExpenseReport> chunks = new ArrayList<ExpenseReport>(0);
        ArrayList<String> lastApplicableValues = new ArrayList<String>(0);
        HashMap<String, ArrayList<Expense>> splitreportsarrayList = new HashMap<String, ArrayList<Expense>>();
        int length = (report != null && report.expenseLines != null) ? report.expenseLines.size() : 0;

        for (int i = 0; i < length; i++) {
            // Every key is either "CASH" or a number as text, so it is never null and the null
            // check below always passes.
            String value = "";
            Expense tempExpense = (Expense) report.expenseLines.get(i);
            if (tempExpense.getCardTransactionId() == 0) {
                value = "CASH";
            } else {
                // A card program id of 7 gives the key "7". Lines on the same program share a
                // group whatever their currency.
                value = "" + tempExpense.getCardProgramId();
            }
            int templatListSize = lastApplicableValues.size();
            boolean isSplitFound = false;
            // Same first-seen grouping as in splitReports: a matching key appends the line, and a
            // new key starts a group at the end of the order list.
            for (int m = 0; m < templatListSize; m++) {
                String groupKey = lastApplicableValues.get(m);
                if (value != null && value.equals(groupKey)) {
                    ArrayList<Expense> groupExpenses = splitreportsarrayList
                            .get(groupKey);
                    if (null == groupExpenses || groupExpenses.size() == 0) {
                        groupExpenses = new ArrayList<Expense>(0);
                    }
                    groupExpenses.add(tempExpense);
                    splitreportsarrayList.put(groupKey, groupExpenses);
                    isSplitFound = true;
                    break;
                }
            }
            if (!isSplitFound) {
                lastApplicableValues.add(value);
                ArrayList<Expense> groupExpenses = new ArrayList<Expense>(0);
                groupExpenses.add(tempExpense);
                splitreportsarrayList.put(value, groupExpenses);
            }

        }

        // At most one "CASH" key exists, because keys are unique; -1 means there are no cash
        // lines.
        int indexCASH = -1;
        int splitSize = lastApplicableValues.size();
        for (int i = 0; i < splitSize; i++) {
            if ("CASH".equals(lastApplicableValues.get(i))) {
                indexCASH = i;
                break;
            }
        }
        // The cash group is merged with the group next to it (or the one before it)
        if (indexCASH != -1 && indexCASH < splitSize) {
            // Worked case: keys "7", "CASH", "9" give a cash index of 1. The "9" lines are
            // appended after the cash lines under "CASH", and "9" is dropped, leaving "7", "CASH"
            // and two reports.
            if (indexCASH + 1 < splitSize) {

                // Both lists are read before either key is removed from the map, because the
                // removals would make later lookups return null.
                ArrayList<Expense> cashExpenses = splitreportsarrayList.get(lastApplicableValues.get(indexCASH));
                ArrayList<Expense> neighbourExpenses = splitreportsarrayList.get(lastApplicableValues.get(indexCASH + 1));
                splitreportsarrayList.remove(lastApplicableValues.get(indexCASH));
                int cashCount = 0;
                int neighbourCount = 0;
                int newSize = 0;
                cashCount = cashExpenses != null ? cashExpenses.size() : 0;
                neighbourCount = neighbourExpenses != null ? neighbourExpenses.size() : 0;
                newSize = cashCount + neighbourCount;
                // Cash lines go first, so the merged report's first line is a cash line and its
                // currency comes from the source report.
                ArrayList<Expense> mergedExpenses = new ArrayList<Expense>(newSize);
                for (int i = 0; i < cashCount; i++) {
                    mergedExpenses.add(cashExpenses.get(i));
                }
                for (int i = 0; i < neighbourCount; i++) {
                    mergedExpenses.add(neighbourExpenses.get(i));
                }
                splitreportsarrayList.put(lastApplicableValues.get(indexCASH), mergedExpenses);
                splitreportsarrayList.remove(lastApplicableValues.get(indexCASH + 1));
                // Removing the entry after the cash key leaves the cash key at its old position in
                // the order list.
                lastApplicableValues.remove(indexCASH + 1);

            } else {
                // Cash is the last key, so it merges with the one before. For example, "7", "CASH"
                // becomes the single key "CASH" holding the cash lines followed by the "7" lines.
                // When cash is the only key, neither branch runs and it stays alone.
                if (indexCASH - 1 >= 0) {
                    ArrayList<Expense> cashExpenses = splitreportsarrayList.get(lastApplicableValues.get(indexCASH));
                    ArrayList<Expense> neighbourExpenses = splitreportsarrayList.get(lastApplicableValues.get(indexCASH - 1));
                    splitreportsarrayList.remove(lastApplicableValues.get(indexCASH));
                    int cashCount = 0;
                    int neighbourCount = 0;
                    int newSize = 0;
                    cashCount = cashExpenses != null ? cashExpenses.size() : 0;
                    neighbourCount = neighbourExpenses != null ? neighbourExpenses.size() : 0;
                    newSize = cashCount + neighbourCount;
                    ArrayList<Expense> mergedExpenses = new ArrayList<Expense>(newSize);
                    for (int i = 0; i < cashCount; i++) {
                        mergedExpenses.add(cashExpenses.get(i));
                    }
                    for (int i = 0; i < neighbourCount; i++) {
                        mergedExpenses.add(neighbourExpenses.get(i));
                    }
                    splitreportsarrayList.put(lastApplicableValues.get(indexCASH), mergedExpenses);
                    splitreportsarrayList.remove(lastApplicableValues.get(indexCASH - 1));
                    // Removing the key before cash moves the cash key down one place in the order
                    // list.
                    lastApplicableValues.remove(indexCASH - 1);

                }

            }
        }
        // After any merge, the order list and the map again hold the same keys, so each group is
        // built exactly once.
        int templatListSize = lastApplicableValues.size();
        int groupCount = splitreportsarrayList.size();
        for (int i = 0; i < groupCount; i++) {
            ExpenseReport splitreport = new ExpenseReport("ExpenseReport");
            splitreport.createdDate = new Date();
            splitreport.submittedDate = new Date();
            if (i < templatListSize)
                splitreport.expenseLines = splitreportsarrayList.get(lastApplicableValues.get(i));
            // Any group means the report had lines, so report is never null inside this loop.
            if (report != null) {
                splitreport.setPurpose(report.getPurpose());
                splitreport.setMissingImgJust(report.getMissingImgJust());
                // Each payment-method piece again receives every attachment of the report it was
                // split from.
                splitreport.attachments = new ArrayList(0);
                int attCnt = (report.attachments != null) ? report.attachments.size() : 0;
                for (int a = 0; a < attCnt; a++) {
                    splitreport.attachments.add(report.attachments.get(a));
                }
                if (splitreport.expenseLines != null && splitreport.expenseLines.size() > 0) {
                    Expense firstExpense = (Expense) splitreport.expenseLines.get(0);
                    // After a cash merge the first line is a cash line, so a merged report takes
                    // the source report's reimbursement currency. A group of card lines takes the
                    // first line's card currency code, or its second posted currency code when
                    // that is null.
                    splitreport.setReimbursementCurrency((firstExpense.getCardTransactionId() == 0 ? report.getReimbursementCurrency() : (firstExpense.getCardCurrencyCode() != null ? firstExpense.getCardCurrencyCode() : firstExpense.getPostedCurrencyCode2())));

                    ArrayList alTemplates = ExpenseRepository.getInstance().getTemplates();
                    int cnt = 0;
                    if (alTemplates != null)
                        cnt = alTemplates.size();

                    for (int j = 0; j < cnt; j++) {
                        ExpenseTemplate template = (ExpenseTemplate) ExpenseRepository.getInstance().getTemplates().get(j);
                        // The first line's getTemplateId value is compared with template ids.
                        // setTemplateName then sets templateId again by looking up that name.
                        if (null != template && 0 != template.getTemplateId() && template.getTemplateId() == firstExpense.getTemplateId()) {
                            splitreport.setTemplateName(template.getTemplateName());
                            break;
                        }
                    }
                }
                // The total is built the same way as in splitReports, from each line's converted
                // allowed amount minus its personal amount.
                double runningTotal = 0;
                if (splitreport.expenseLines != null && splitreport.expenseLines.size() > 0) {
                    for (int cntr = 0; cntr < splitreport.expenseLines.size(); cntr++) {
                        Expense tempExpense = (Expense) splitreport.expenseLines.get(cntr);
                        runningTotal += tempExpense.getCurrencyConvertedAmount(tempExpense.getAllowedAmount() - tempExpense.getPersonalAmount());
                    }
                    splitreport.setNumberOfItems("" + splitreport.expenseLines.size());
                }
                splitreport.setReportTotalAmount(runningTotal);
                // Every piece of one report gets that report's payment method values, even though
                // the lines were grouped by card program.
                splitreport.setPaymentMethodCode(report.getPaymentMethodCode());
                splitreport.setPaymentMethodName(report.getPaymentMethodName());
            }
            chunks.add(splitreport);
        }
        return chunks;
    }

    /**
     * Same as copyDeep with attachmentFiles set to false.
     */
    public static ExpenseReport copy(ExpenseReport source) {
        return copyDeep(source, false);
    }

    /**
     * Builds a new report with the same field values. Lines, attachments and violations are copied
     * one element at a time with their own copy methods, and attachmentFiles is passed on to the
     * line and attachment copies. source must not be null.
     */
    public static ExpenseReport copyDeep(ExpenseReport source, boolean attachmentFiles) {
        int cnt = 0;

        // The copy is always typed "ExpenseReport", whatever type the source was created with.
        ExpenseReport copy = new ExpenseReport("ExpenseReport");

        // Values are assigned directly, so the copy's Date fields refer to the same Date objects
        // as the source.
        copy.reportRowId = source.reportRowId;
        copy.reportNumber = source.reportNumber;
        copy.expenseReportId = source.expenseReportId;
        copy.reportTotalAmount = source.reportTotalAmount;
        copy.reimbursementCurrency = source.reimbursementCurrency;
        copy.numberOfItems = source.numberOfItems;
        copy.purpose = source.purpose;
        copy.uploadDate = source.uploadDate;
        copy.missingImgJust = source.missingImgJust;
        copy.createdDate = source.createdDate;
        copy.submittedDate = source.submittedDate;
        copy.statusCode = source.statusCode;
        copy.approvalStatus = source.approvalStatus;
        copy.approvalComments = source.approvalComments;
        copy.submitStatus = source.submitStatus;
        copy.personName = source.personName;
        copy.isApprovalReport = source.isApprovalReport;
        copy.workflowApprovedFlag = source.workflowApprovedFlag;
        // templateId is copied as a value and not looked up again, so the copy keeps it even if
        // the cached templates have since changed.
        copy.templateId = source.templateId;
        copy.templateName = source.templateName;
        copy.flexName = source.flexName;
        copy.attributeCategory = source.attributeCategory;
        copy.attribute1 = source.attribute1;
        copy.attribute2 = source.attribute2;
        copy.attribute3 = source.attribute3;
        copy.attribute4 = source.attribute4;
        copy.attribute5 = source.attribute5;
        copy.attribute6 = source.attribute6;
        copy.attribute7 = source.attribute7;
        copy.attribute8 = source.attribute8;
        copy.attribute9 = source.attribute9;
        copy.attribute10 = source.attribute10;
        copy.attribute11 = source.attribute11;
        copy.attribute12 = source.attribute12;
        copy.attribute13 = source.attribute13;
        copy.attribute14 = source.attribute14;
        copy.attribute15 = source.attribute15;
        copy.attribute16 = source.attribute16;
        copy.attribute17 = source.attribute17;
        copy.attribute18 = source.attribute18;
        copy.attribute19 = source.attribute19;
        copy.attribute20 = source.attribute20;
        copy.attribute21 = source.attribute21;
        copy.attribute22 = source.attribute22;
        copy.attribute23 = source.attribute23;
        copy.attribute24 = source.attribute24;
        copy.attribute25 = source.attribute25;
        copy.attribute26 = source.attribute26;
        copy.attribute27 = source.attribute27;
        copy.attribute28 = source.attribute28;
        copy.notificationType = source.notificationType;

        // The copy always gets a list, so a source with a null line list gives a copy with an
        // empty one.
        copy.expenseLines = new ArrayList(0);
        cnt = (source != null && source.expenseLines != null) ? source.expenseLines.size() : 0;
        for (int a = 0; a < cnt; a++) {
            copy.expenseLines.add(Expense.copyWithOptions((Expense) source.expenseLines.get(a), attachmentFiles));
        }
        // copy.attachments and copy.violations start as the empty lists from the field
        // initializers, and the loops below fill them.
        int attCnt = (source.attachments != null) ? source.attachments.size() : 0;
        for (int a = 0; a < attCnt; a++) {
            copy.attachments.add(Attachment.copy((Attachment) source.attachments.get(a), attachmentFiles));
        }
        int vCnt = (source.violations != null) ? source.violations.size() : 0;
        for (int i = 0; i < vCnt; i++) {
            copy.violations.add(PolicyViolation.copyOf((PolicyViolation) source.violations.get(i)));
        }
        copy.paymentMethodCode = source.paymentMethodCode;
        copy.paymentMethodName = source.paymentMethodName;
        return copy;
    }

    /**
     * value must be a non-null String, because it is cast and compared before any check. A key
     * missing from fieldIds, or one with no case such as 51 to 53, changes nothing. Each case
     * catches only NumberFormatException, which it logs, leaving the field as it was.
     */
    @Override
    public void putAttribute(String key, Object value) {
        Integer i = fieldIds.get(key);
        // Unknown keys become -1, which matches no case.
        int fieldId = i == null ? -1 : i.intValue();
        // The text "EXMNULL" stands for null, so "EXMNULL" for Purpose clears the purpose.
        String valString = ((String) value).equals("EXMNULL") ? null : (String) value;
        switch (fieldId) {
            case 1:
                try {
                    // Text that is not an int, such as "abc", throws inside setReportRowId before
                    // anything is stored, and the old row id is kept.
                    setReportRowId(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 2:
                try {
                    setReportNumber(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 3:
                try {
                    // A null value makes Long.valueOf throw NumberFormatException, so "EXMNULL"
                    // here is logged and the old id is kept.
                    setExpenseReportId(Long.valueOf(valString).longValue());
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 4:
                try {
                    // The null check is needed because Double.valueOf throws NullPointerException
                    // on null, which this catch would not handle. "EXMNULL" therefore leaves the
                    // total unchanged.
                    if (valString != null)
                        setReportTotalAmount(Double.valueOf(valString).doubleValue());
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 5:
                try {
                    setReimbursementCurrency(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 6:
                try {
                    // setNumberOfItems parses the text as an int, so "3" stores 3 and "three" is
                    // logged and ignored.
                    setNumberOfItems(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 7:
                try {
                    setPurpose(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 8:
                try {
                    // Submitted and created dates are parsed as dates only, while case 11 also
                    // parses hours, minutes and seconds.
                    setSubmittedDate(ExpenseUtils.parseDate(valString, "yyyy-MM-dd"));
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 9:
                try {
                    setMissingImgJust(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 10:
                try {
                    setCreatedDate(ExpenseUtils.parseDate(valString, "yyyy-MM-dd"));
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 11:
                try {
                    setUploadDate(ExpenseUtils.parseDate(valString, "yyyy-MM-dd HH:mm:ss"));
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 12:
                try {
                    setStatusCode(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 13:
                try {
                    setApprovalStatus(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 14:
                try {
                    setApprovalComments(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 15:
                try {
                    setSubmitStatus(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 16:
                try {
                    setPersonName(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 17:
                try {
                    setIsApprovalReport(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 18:
                try {
                    setWorkflowApprovedFlag(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 19:
                try {
                    // setTemplateName also looks up templateId among the templates cached in
                    // ExpenseRepository when this runs, so the id is 0 if no template with that
                    // name is loaded yet.
                    setTemplateName(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 20:
                try {
                    setFlexName(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 21:
                try {
                    setAttributeCategory(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            // Keys Attribute1 to Attribute28 map to numbers 22 to 49 in order, so AttributeN is
            // case N plus 21.
            case 22:
                try {
                    setAttribute1(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 23:
                try {
                    setAttribute2(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 24:
                try {
                    setAttribute3(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 25:
                try {
                    setAttribute4(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 26:
                try {
                    setAttribute5(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 27:
                try {
                    setAttribute6(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 28:
                try {
                    setAttribute7(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 29:
                try {
                    setAttribute8(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 30:
                try {
                    setAttribute9(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 31:
                try {
                    setAttribute10(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 32:
                try {
                    setAttribute11(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 33:
                try {
                    setAttribute12(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 34:
                try {
                    setAttribute13(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 35:
                try {
                    setAttribute14(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 36:
                try {
                    setAttribute15(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 37:
                try {
                    setAttribute16(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 38:
                try {
                    setAttribute17(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 39:
                try {
                    setAttribute18(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 40:
                try {
                    setAttribute19(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 41:
                try {
                    setAttribute20(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 42:
                try {
                    setAttribute21(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 43:
                try {
                    setAttribute22(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 44:
                try {
                    setAttribute23(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 45:
                try {
                    setAttribute24(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 46:
                try {
                    setAttribute25(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 47:
                try {
                    setAttribute26(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 48:
                try {
                    setAttribute27(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 49:
                try {
                    setAttribute28(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 50:
                try {
                    setNotificationType(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            // The payment method keys use 54 and 55, after the child-list numbers 51 to 53.
            case 54:
                try {
                    setPaymentMethodCode(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
            case 55:
                try {
                    setPaymentMethodName(valString);
                } catch (NumberFormatException e) {
                    Logger.logException("ExpenseReportDO", "setExpenseReportId", e);
                }
                break;
        }
    }

    public long getReportRowId() {
        return reportRowId;
    }

    /**
     * Parses the value as an int, so only numbers in int range are accepted even though the field
     * is a long. A failed parse throws NumberFormatException before either the field or
     * the owner id is touched.
     */
    public void setReportRowId(String reportRowId) {
        // Parsing through Integer means "42" stores 42, while a value beyond int range such as
        // "3000000000" throws.
        this.reportRowId = Integer.valueOf(ExpenseUtils.getValueOrDefault(reportRowId, "")).intValue();
        // The owner id is built from the parsed number and not from the input text, so "042" gives
        // the owner id "42".
        setOwnerId(String.valueOf(this.reportRowId));
    }

    /**
     * Lists the four child kinds, which match the branches of addChildOfType. Children of type
     * ExpenseHistory are also stored in expenseLines.
     */
    @Override
    public ArrayList<String> getChildNames() {
        ArrayList<String> array = new ArrayList<String>();
        array.add("Expense");
        array.add("ExpenseHistory");
        array.add("Attachment");
        array.add("PolicyViolation");

        return array;
    }

    public void setCreatedDate(Date createDate) {
        createdDate = createDate;
    }

    public Date getSubmittedDate() {
        return submittedDate;
    }

    public void setSubmittedDate(Date submitDate) {
        submittedDate = submitDate;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String name) {
        personName = name;
    }

    /**
     * Returns the report's own list, not a copy, and null until a line is added or putChildren
     * runs.
     */
    public ArrayList getExpenseLines() {
        return expenseLines;
    }

    public long getTemplateId() {
        return templateId;
    }

    /**
     * Resolves the template id for the given template name from the cached templates.
     */
    public void resolveTemplateId(String name) {
        // Reset first, so a name with no match leaves 0 and not an earlier id.
        templateId = 0;
        // get list of templates and loop
        if (null == name) {
            templateId = 0;
        } else {
            try {
                ArrayList alTemplates = ExpenseRepository.getInstance().getTemplates();
                int cnt = 0;
                if (alTemplates != null)
                    cnt = alTemplates.size();
                for (int cntr = 0; cntr < cnt; cntr++) {
                    ExpenseTemplate template = (ExpenseTemplate) alTemplates.get(cntr);
                    // The name comparison is exact and case-sensitive, and the first matching
                    // template wins.
                    if (null != template && name.equals(template.getTemplateName())) {
                        templateId = template.getTemplateId();
                        break;
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the templates also leaves 0.
                templateId = 0;
            }
        }
    }

    public String getTemplateName() {
        return templateName;
    }

    /**
     * The name is stored even when no template matches it; only templateId falls back to 0.
     */
    public void setTemplateName(String value) {
        templateName = value;
        resolveTemplateId(value);
    }

    public String getMissingImgJust() {
        return missingImgJust;
    }

    public void setMissingImgJust(String missingImgJust) {
        this.missingImgJust = missingImgJust;
    }

    public ArrayList getAttachments() {
        return attachments;
    }

    /**
     * A null line list counts as 0.
     */
    public int getExpenseLineCount() {
        return getExpenseLines() != null ? getExpenseLines().size() : 0;
    }

    public Date getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }

    public void setAttributeCategory(String attributeCategory) {
        this.attributeCategory = attributeCategory;
    }

    public String getAttribute16() {
        return attribute16;
    }

    public void setAttribute16(String attribute16) {
        this.attribute16 = attribute16;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public String getAttribute7() {
        return attribute7;
    }

    public void setAttribute7(String attribute7) {
        this.attribute7 = attribute7;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public void setAttribute8(String attribute8) {
        this.attribute8 = attribute8;
    }

    public String getAttribute9() {
        return attribute9;
    }

    public void setAttribute9(String attribute9) {
        this.attribute9 = attribute9;
    }

    public String getAttribute10() {
        return attribute10;
    }

    public void setAttribute10(String attribute10) {
        this.attribute10 = attribute10;
    }

    public String getAttribute11() {
        return attribute11;
    }

    public void setAttribute11(String attribute11) {
        this.attribute11 = attribute11;
    }

    public String getAttribute12() {
        return attribute12;
    }

    public void setAttribute12(String attribute12) {
        this.attribute12 = attribute12;
    }

    public String getAttribute13() {
        return attribute13;
    }

    public void setAttribute13(String attribute13) {
        this.attribute13 = attribute13;
    }

    public String getAttribute14() {
        return attribute14;
    }

    public void setAttribute14(String attribute14) {
        this.attribute14 = attribute14;
    }

    public String getAttribute15() {
        return attribute15;
    }

    public void setAttribute15(String attribute15) {
        this.attribute15 = attribute15;
    }

    public String getAttribute17() {
        return attribute17;
    }

    public void setAttribute17(String attribute17) {
        this.attribute17 = attribute17;
    }

    public String getAttribute18() {
        return attribute18;
    }

    public void setAttribute18(String attribute18) {
        this.attribute18 = attribute18;
    }

    public String getAttribute19() {
        return attribute19;
    }

    public void setAttribute19(String attribute19) {
        this.attribute19 = attribute19;
    }

    public String getAttribute20() {
        return attribute20;
    }

    public void setAttribute20(String attribute20) {
        this.attribute20 = attribute20;
    }

    public String getAttribute21() {
        return attribute21;
    }

    public void setAttribute21(String attribute21) {
        this.attribute21 = attribute21;
    }

    public String getAttribute22() {
        return attribute22;
    }

    public void setAttribute22(String attribute22) {
        this.attribute22 = attribute22;
    }

    public String getAttribute23() {
        return attribute23;
    }

    public void setAttribute23(String attribute23) {
        this.attribute23 = attribute23;
    }

    public String getAttribute24() {
        return attribute24;
    }

    public void setAttribute24(String attribute24) {
        this.attribute24 = attribute24;
    }

    public String getAttribute25() {
        return attribute25;
    }

    public void setAttribute25(String attribute25) {
        this.attribute25 = attribute25;
    }

    public String getAttribute26() {
        return attribute26;
    }

    public void setAttribute26(String attribute26) {
        this.attribute26 = attribute26;
    }

    public String getAttribute27() {
        return attribute27;
    }

    public void setAttribute27(String attribute27) {
        this.attribute27 = attribute27;
    }

    public String getAttribute28() {
        return attribute28;
    }

    public void setAttribute28(String attribute28) {
        this.attribute28 = attribute28;
    }

    public String getApprovalComments() {
        return approvalComments;
    }

    public void setApprovalComments(String approvalComments) {
        this.approvalComments = approvalComments;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public void setWorkflowApprovedFlag(String workflowApprovedFlag) {
        this.workflowApprovedFlag = workflowApprovedFlag;
    }

    public String getIsApprovalReport() {
        return isApprovalReport;
    }

    public void setIsApprovalReport(String isApprovalReport) {
        this.isApprovalReport = isApprovalReport;
    }

    public String getSubmitStatus() {
        return submitStatus;
    }

    public void setSubmitStatus(String submitStatus) {
        this.submitStatus = submitStatus;
    }

    /**
     * context supplies the resource strings. Known status codes are checked first, then the
     * EXM_REPORT_STATUS lookup, then the submit status. Codes in the first four checks match
     * ignoring case, and the later ones only in exact case.
     */
    public String getStatusLabel(Context context) {
        String statusLabel = "";
        String code = this.getStatusCode();
        // Case is ignored here, so "saved" and "SAVED" both give the saved label.
        if ("SAVED".equalsIgnoreCase(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_saved);
        } else if ("PENDMGR".equalsIgnoreCase(code) || "PEND_MGR_APPROVAL".equalsIgnoreCase(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_pending_manager_approval);
        } else if ("PEND_IND_APPROVAL".equalsIgnoreCase(code) || "PENDING_AUDIT".equalsIgnoreCase(code) || "PEND_IND_RESPONSE".equalsIgnoreCase(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_pending_auditor_approval);
        } else if ("REJECTED".equalsIgnoreCase(code) || "MGR_REJECTED".equalsIgnoreCase(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_rejected);
        } else if ("ERROR".equals(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_pending_system_admin_action);
        } else if ("PENDING_IMAGE_SUBMISSION".equals(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_pending_imaged_receipts_submission);
        } else if ("MGRAPPR".equals(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_pending_payables_approval);
        } else if ("INVOICED".equals(code) || "APPROVAL_COMPLETE".equals(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_ready_for_payment);
        } else if ("PEND_HOLDS_CLEARANCE".equals(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_pending_payment);
        } else if ("RESOLUTN".equals(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_pending_your_resolution);
        } else if ("WITHDRAWN".equals(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_withdrawn);
        } else if ("PAID".equals(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_paid);
        } else if ("PARPAID".equals(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_partially_paid);
        } else if ("REQUEST_INFO".equals(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_mgr_requested_more_info);
        } else if ("RETURNED".equals(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_returned);
        } else if ("INVOICE_CANCELED".equals(code)) {
            statusLabel = context.getResources().getString(R.string.generic_label_invoice_canceled);
        } else {
            // A code not listed above, null included, is looked up among the lookup values for
            // EXM_REPORT_STATUS.
            LookupValue lv = ExpenseRepository.getInstance().findLookupValue("EXM_REPORT_STATUS", code);
            if (lv != null) {
                statusLabel = lv.getDisplayedField();
            } else {
                // Fallback on the submit status: "0" gives submitted, "1" saved and "3" rejected.
                // For example, a null status code with no lookup and a submit status of "1" gives
                // the saved label.
                String ss = this.getSubmitStatus();
                if ("0".equals(ss)) {
                    statusLabel = context.getResources().getString(R.string.generic_label_submitted);
                } else if ("1".equals(ss)) {
                    statusLabel = context.getResources().getString(R.string.generic_label_saved);
                } else if ("3".equals(ss)) {
                    statusLabel = context.getResources().getString(R.string.generic_label_rejected);
                }
            }

        }
        // When no branch sets a label, the result is the empty string.
        return statusLabel;
    }

    /**
     * Expects upper-case names such as "ATTRIBUTE5", unlike the "Attribute5" keys used by
     * putAttribute. Matching is exact, and an unknown name gives null.
     */
    protected String getAttributeByName(String attrName) {
        if ("ATTRIBUTE1".equals(attrName)) {
            return getAttribute1();
        } else if ("ATTRIBUTE2".equals(attrName)) {
            return getAttribute2();
        } else if ("ATTRIBUTE3".equals(attrName)) {
            return getAttribute3();
        } else if ("ATTRIBUTE4".equals(attrName)) {
            return getAttribute4();
        } else if ("ATTRIBUTE5".equals(attrName)) {
            return getAttribute5();
        } else if ("ATTRIBUTE6".equals(attrName)) {
            return getAttribute6();
        } else if ("ATTRIBUTE7".equals(attrName)) {
            return getAttribute7();
        } else if ("ATTRIBUTE8".equals(attrName)) {
            return getAttribute8();
        } else if ("ATTRIBUTE9".equals(attrName)) {
            return getAttribute9();
        } else if ("ATTRIBUTE10".equals(attrName)) {
            return getAttribute10();
        } else if ("ATTRIBUTE11".equals(attrName)) {
            return getAttribute11();
        } else if ("ATTRIBUTE12".equals(attrName)) {
            return getAttribute12();
        } else if ("ATTRIBUTE13".equals(attrName)) {
            return getAttribute13();
        } else if ("ATTRIBUTE14".equals(attrName)) {
            return getAttribute14();
        } else if ("ATTRIBUTE15".equals(attrName)) {
            return getAttribute15();
        } else if ("ATTRIBUTE16".equals(attrName)) {
            return getAttribute16();
        } else if ("ATTRIBUTE17".equals(attrName)) {
            return getAttribute17();
        } else if ("ATTRIBUTE18".equals(attrName)) {
            return getAttribute18();
        } else if ("ATTRIBUTE19".equals(attrName)) {
            return getAttribute19();
        } else if ("ATTRIBUTE20".equals(attrName)) {
            return getAttribute20();
        } else if ("ATTRIBUTE21".equals(attrName)) {
            return getAttribute21();
        } else if ("ATTRIBUTE22".equals(attrName)) {
            return getAttribute22();
        } else if ("ATTRIBUTE23".equals(attrName)) {
            return getAttribute23();
        } else if ("ATTRIBUTE24".equals(attrName)) {
            return getAttribute24();
        } else if ("ATTRIBUTE25".equals(attrName)) {
            return getAttribute25();
        } else if ("ATTRIBUTE26".equals(attrName)) {
            return getAttribute26();
        } else if ("ATTRIBUTE27".equals(attrName)) {
            return getAttribute27();
        } else if ("ATTRIBUTE28".equals(attrName)) {
            return getAttribute28();
        }
        return null;
    }

    /**
     * Uses the same upper-case names as getAttributeByName; an unknown name changes nothing.
     */
    protected void setAttributeByName(String attrName, String attrValue) {
        if ("ATTRIBUTE1".equals(attrName)) {
            setAttribute1(attrValue);
        } else if ("ATTRIBUTE2".equals(attrName)) {
            setAttribute2(attrValue);
        } else if ("ATTRIBUTE3".equals(attrName)) {
            setAttribute3(attrValue);
        } else if ("ATTRIBUTE4".equals(attrName)) {
            setAttribute4(attrValue);
        } else if ("ATTRIBUTE5".equals(attrName)) {
            setAttribute5(attrValue);
        } else if ("ATTRIBUTE6".equals(attrName)) {
            setAttribute6(attrValue);
        } else if ("ATTRIBUTE7".equals(attrName)) {
            setAttribute7(attrValue);
        } else if ("ATTRIBUTE8".equals(attrName)) {
            setAttribute8(attrValue);
        } else if ("ATTRIBUTE9".equals(attrName)) {
            setAttribute9(attrValue);
        } else if ("ATTRIBUTE10".equals(attrName)) {
            setAttribute10(attrValue);
        } else if ("ATTRIBUTE11".equals(attrName)) {
            setAttribute11(attrValue);
        } else if ("ATTRIBUTE12".equals(attrName)) {
            setAttribute12(attrValue);
        } else if ("ATTRIBUTE13".equals(attrName)) {
            setAttribute13(attrValue);
        } else if ("ATTRIBUTE14".equals(attrName)) {
            setAttribute14(attrValue);
        } else if ("ATTRIBUTE15".equals(attrName)) {
            setAttribute15(attrValue);
        } else if ("ATTRIBUTE16".equals(attrName)) {
            setAttribute16(attrValue);
        } else if ("ATTRIBUTE17".equals(attrName)) {
            setAttribute17(attrValue);
        } else if ("ATTRIBUTE18".equals(attrName)) {
            setAttribute18(attrValue);
        } else if ("ATTRIBUTE19".equals(attrName)) {
            setAttribute19(attrValue);
        } else if ("ATTRIBUTE20".equals(attrName)) {
            setAttribute20(attrValue);
        } else if ("ATTRIBUTE21".equals(attrName)) {
            setAttribute21(attrValue);
        } else if ("ATTRIBUTE22".equals(attrName)) {
            setAttribute22(attrValue);
        } else if ("ATTRIBUTE23".equals(attrName)) {
            setAttribute23(attrValue);
        } else if ("ATTRIBUTE24".equals(attrName)) {
            setAttribute24(attrValue);
        } else if ("ATTRIBUTE25".equals(attrName)) {
            setAttribute25(attrValue);
        } else if ("ATTRIBUTE26".equals(attrName)) {
            setAttribute26(attrValue);
        } else if ("ATTRIBUTE27".equals(attrName)) {
            setAttribute27(attrValue);
        } else if ("ATTRIBUTE28".equals(attrName)) {
            setAttribute28(attrValue);
        }
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getFlexName() {
        return flexName;
    }

    public void setFlexName(String flexName) {
        this.flexName = flexName;
    }

    public void setPaymentMethodName(String pmn) {
        this.paymentMethodName = pmn;
    }

    public String getPaymentMethodName() {
        return this.paymentMethodName;
    }

    public void setPaymentMethodCode(String pmcode) {
        this.paymentMethodCode = pmcode;
    }

    public String getPaymentMethodCode() {
        return this.paymentMethodCode;
    }

    /**
     * Returns the key set of the shared static table, so it also lists "ExpenseLines",
     * "ReportAttachments" or "ReportViolations" once any report has added that kind of child.
     */
    @Override
    public Set<String> getKeys(){
        return fieldIds.keySet();
    }

    /**
     * Returns the field for a key name. Numbers come back as strings, so a total of 12.5 gives
     * "12.5", and dates are formatted by ExpenseUtils. Keys 51 to 53 return the child lists
     * themselves, not copies, and unknown keys give null.
     */
    @Override
    public Object getAttribute(String key) {

        Integer i = fieldIds.get(key);
        int fieldId = i == null ? -1 : i.intValue();
        switch (fieldId) {
            case 1:
                // Numeric fields come back as decimal text, so a row id of 42 gives "42".
                return String.valueOf(reportRowId);
            case 2:
                return reportNumber;
            case 3:
                return String.valueOf(expenseReportId);
            case 4:
                // A total of 100 gives "100.0", because String.valueOf prints a double with a
                // decimal part.
                return String.valueOf(reportTotalAmount);
            case 5:
                return reimbursementCurrency;
            case 6:
                return String.valueOf(numberOfItems);
            case 7:
                return purpose;
            case 8:
                // Dates are formatted with the same patterns that putAttribute parses with, so a
                // value written by getAttribute can be read back by putAttribute.
                return ExpenseUtils.formatDate(submittedDate, "yyyy-MM-dd");
            case 9:
                return missingImgJust;
            case 10:
                return ExpenseUtils.formatDate(createdDate, "yyyy-MM-dd");
            case 11:
                return ExpenseUtils.formatDate(uploadDate, "yyyy-MM-dd HH:mm:ss");
            case 12:
                return statusCode;
            case 13:
                return approvalStatus;
            case 14:
                return approvalComments;
            case 15:
                return submitStatus;
            case 16:
                return personName;
            case 17:
                return isApprovalReport;
            case 18:
                return workflowApprovedFlag;
            case 19:
                return templateName;
            case 20:
                return flexName;
            case 21:
                return attributeCategory;
            case 22:
                return attribute1;
            case 23:
                return attribute2;
            case 24:
                return attribute3;
            case 25:
                return attribute4;
            case 26:
                return attribute5;
            case 27:
                return attribute6;
            case 28:
                return attribute7;
            case 29:
                return attribute8;
            case 30:
                return attribute9;
            case 31:
                return attribute10;
            case 32:
                return attribute11;
            case 33:
                return attribute12;
            case 34:
                return attribute13;
            case 35:
                return attribute14;
            case 36:
                return attribute15;
            case 37:
                return attribute16;
            case 38:
                return attribute17;
            case 39:
                return attribute18;
            case 40:
                return attribute19;
            case 41:
                return attribute20;
            case 42:
                return attribute21;
            case 43:
                return attribute22;
            case 44:
                return attribute23;
            case 45:
                return attribute24;
            case 46:
                return attribute25;
            case 47:
                return attribute26;
            case 48:
                return attribute27;
            case 49:
                return attribute28;
            case 50:
                return notificationType;
            case 51:
                // These three cases return the list objects themselves, and only keys already
                // registered by the add methods reach them.
                return expenseLines;
            case 52:
                return attachments;
            case 53:
                return violations;
            case 54:
                return paymentMethodCode;
            case 55:
                return paymentMethodName;
            default:
                return null;
        }
    }


    public long getExpenseReportId() {
        return expenseReportId;
    }

    public void setExpenseReportId(long expenseReportId) {
        this.expenseReportId = expenseReportId;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String value) {
        purpose = value;
    }

    public double getReportTotalAmount() {
        return reportTotalAmount;
    }

    public void setReportTotalAmount(double reportTotalAmount) {
        this.reportTotalAmount = reportTotalAmount;
    }

    public String getReportNumber() {
        return reportNumber;
    }

    public void setReportNumber(String value) {
        reportNumber = value;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getReimbursementCurrency() {
        return reimbursementCurrency;
    }

    public void setReimbursementCurrency(String value) {
        reimbursementCurrency = value;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String value) {
        statusCode = value;
    }

    /**
     * Creates the list on first use. The key put is repeated on every call, which leaves the map
     * unchanged after the first.
     */
    public void addExpenseLine(Expense expense) {
        if (expenseLines == null)
            expenseLines = new ArrayList();
        expenseLines.add(expense);
        // Registers the child-list key in the static table shared by every report, so getKeys on
        // any report includes "ExpenseLines" from then on.
        fieldIds.put("ExpenseLines", 51);
    }

    /**
     * Sets the attachment's sequence number to its one-based position as text: "1" for the first,
     * "3" when two already exist. It also marks the attachment as not copied. Both changes are
     * made to the object that is passed in.
     */
    public void addAttachment(Attachment attachment) {
        String value = null;
        if (attachments == null) {
            attachments = new ArrayList();
            value = "1";
        } else
            value = "" + (attachments.size() + 1);
        attachment.setSequenceNbr(value);
        attachment.setCopied(false);
        attachments.add(attachment);
        fieldIds.put("ReportAttachments", 52);
    }

    /**
     * Creates the list if needed and registers "ReportViolations" in the shared key table, as
     * addExpenseLine does for lines.
     */
    public void addViolation(PolicyViolation violation) {
        if (violations == null)
            violations = new ArrayList();
        violations.add(violation);
        fieldIds.put("ReportViolations", 53);
    }

    /**
     * Integer.valueOf throws NumberFormatException on text that is not an int, which putAttribute
     * catches. For example, "3" stores 3.
     */
    public void setNumberOfItems(String value) {
        this.numberOfItems = Integer.valueOf(ExpenseUtils.getValueOrDefault(value, ""));
    }

    public String getAttribute1() {
        return attribute1;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    /**
     * obj must be of the class named by type, or the cast throws ClassCastException. An unknown
     * type is ignored.
     */
    public void addChildOfType(String type, Object obj) {
        if ("Expense".equals(type)) {
            // Expense and ExpenseHistory children both go into expenseLines, so history entries
            // are counted and totalled like lines.
            addExpenseLine((Expense) obj);
        } else if ("ExpenseHistory".equals(type)) {
            addExpenseLine((Expense) obj);
        } else if ("Attachment".equals(type)) {
            addAttachment((Attachment) obj);
        } else if ("PolicyViolation".equals(type)) {
            addViolation((PolicyViolation) obj);
        }
    }

    @Override
    public void putChild(String key, DataObject value) {
        // The key is used as the child type, so it must be one of the names from getChildNames for
        // anything to be stored.
        addChildOfType(key, value);
    }

    @Override
    public void putChildren(String key, ArrayList<DataObject> value) {
        // Replaces the line list with the given list itself, whatever the key. It does not
        // register "ExpenseLines" in fieldIds, unlike addExpenseLine.
        expenseLines = value;

    }

    /**
     * Parcelable factory: createFromParcel goes through the Parcel constructor, and newArray
     * returns an array of the given size with every slot null.
     */
    public static final Parcelable.Creator<ExpenseReport> CREATOR = new Parcelable.Creator<ExpenseReport>() {
        @Override
        public ExpenseReport createFromParcel(Parcel in) {
            return new ExpenseReport(in);
        }

        @Override
        public ExpenseReport[] newArray(int size) {
            return new ExpenseReport[size];
        }
    };

}
