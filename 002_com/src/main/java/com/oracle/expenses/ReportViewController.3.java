package com.oracle.expenses;

import android.app.Fragment;
import android.widget.Toast;
import app.attrs.AppState;
import app.attrs.Logger;
import app.attrs.StringPair;
import app.viewmodel.ExpenseViewModel;
import java.util.ArrayList;

/**
 * Shows one expense report and keeps its row ids, displayed list and totals in step as expenses
 * are deleted, unlinked or rejected.
 */
public class ReportViewController extends ExpensesBaseActivity
{
    private ExpenseProfile currentHeader = null;
    private ExpenseReport reportCurrentlyBeingViewed;
    private boolean isExpenseDeleted = false;
    private String TAG = "ReportViewController" ;
    private int numberOfExpensesInReport = 0;
    /**
     * -1 means no report is selected; deleteUnassociatedExpense does nothing while this is zero or
     * below.
     */
    private int currentReportRowId = -1;
    private ArrayList<String> expenseRowIdsInCurrentReport = new ArrayList<String>(0);
    private Fragment currentFragment = null;
    private ArrayList<DataObject> displayedExpenseList = new ArrayList<DataObject>(0);
    private ArrayList<StringPair> expenseFieldValuesPairs = new ArrayList<StringPair>(0);
    /**
     * Holds expense copies whose receipts were cleared when the expense was unlinked from the
     * report header.
     */
    private ArrayList<Expense> headerReceiptsForDelete = new ArrayList<Expense>(0);
    private double reportTotal = 0;
    private double reportApprovedAmount = 0.0;
    private ExpenseViewModel vm;

    /**
     * Unlinks expense from report
     */
    private void unlinkCardTxnExpense( final String expenseServerId, final long expenseClientRowId){
        if (NetworkUtil.isNetworkConnected(ReportViewController.this)) {
            // The flag is set and the progress dialog shown before the request. The result goes to
            // deleteExpenseFromResubmitted. When offline, only a toast is shown and no state
            // changes.
            isExpenseDeleted = true;
            toggleProgressBarDialogVisibility(currentFragment, true);
            vm.unlinkExpense(expenseServerId).observe(this,
                    s -> deleteExpenseFromResubmitted(expenseClientRowId, s));
        } else {
            Toast.makeText(ReportViewController.this,
                    com.oracle.Expenses.R.string.alert_label_check_internet_connection,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes unassociated expense
     */
    private void deleteUnassociatedExpense(final long expenseClientRowId) {
        // A row id of zero or below means there is nothing to delete from, and nothing is changed.
        if (currentReportRowId <= 0) {
            return;
        }

        if (expenseClientRowId <= 0) {
            return;
        }

        ArrayList<DataObject> expRepList = DataObjectFactory.getInstance().getExpenseReportHistory();
        ExpenseReport deleteFromReport = null;

        int expRepListSize = (expRepList != null) ? expRepList.size() : 0;
        for (int i = 0; i < expRepListSize; i++) {
            ExpenseReport expRepDO = (ExpenseReport) expRepList.get(i);
            // Approval reports are never the target of a delete.
            if( expRepDO==null || "Y".equalsIgnoreCase(expRepDO.getIsApprovalReport())) {
                continue;
            }
            if (currentReportRowId == expRepDO.getReportRowId()) {
                // Receipts are cleared on the value returned by ExpenseReport.copy, not on the
                // history entry itself. Only the first report with a matching row id that is not
                // an approval report is used.
                deleteFromReport = ExpenseReport.copy(expRepDO);
                break;
            }
        }
        if (deleteFromReport != null) {
            if (deleteFromReport.getExpenseLines() != null) {
                for (int j = 0; j < deleteFromReport.getExpenseLines().size(); j++) {
                    Expense expDO = (Expense) deleteFromReport.getExpenseLines().get(j);
                    if (expDO.getExpenseRowId() == expenseClientRowId) {
                        //Deleting receipts for header attachements
                        expDO.setReceipts(null);
                        headerReceiptsForDelete.add(expDO);
                        break;
                    }
                }
            }
        }

        //Remove the rowid from expenseRowIdsInCurrentReport
        int rowSize = (expenseRowIdsInCurrentReport != null) ? expenseRowIdsInCurrentReport.size() : 0;
        // Walking backwards lets remove(i) run without shifting unvisited entries. Only one
        // occurrence of the id is removed, so duplicates keep their other entries.
        for (int i = (rowSize - 1); i >= 0; i--) {
            if (expenseRowIdsInCurrentReport.get(i).equals(String.valueOf(expenseClientRowId))) {
                expenseRowIdsInCurrentReport.remove(i);
                break;
            }
        }

        Logger.logList(TAG , "reportExpensesListDeleteImplementation" ,
                "ReportViewController Delete expenseRowIdsInCurrentReport: ", expenseRowIdsInCurrentReport);
        // The lines are rebuilt from the remaining row ids, in the order of
        // expenseRowIdsInCurrentReport. A line from the saved report copy wins; otherwise the
        // global expense list is searched. An id found in neither place is dropped from the
        // report.
        reportCurrentlyBeingViewed.expenseLines = new ArrayList<>(0);
        int expenseRowIdsSize = (expenseRowIdsInCurrentReport != null) ? expenseRowIdsInCurrentReport.size() : 0;
        for (int i = 0; i < expenseRowIdsSize; i++) {
            String expenseRowId = expenseRowIdsInCurrentReport.get(i);
            boolean inProgressExpense = false;
            // The copy found above may be null, in which case only the global expense list is
            // searched.
            int inReportExpenseSize = ((deleteFromReport != null) && (deleteFromReport.expenseLines != null)) ?
                    deleteFromReport.expenseLines.size() : 0;
            for (int j = 0; j < inReportExpenseSize; j++) {
                Expense expDO = (Expense) deleteFromReport.expenseLines.get(j);
                // Row ids are kept as strings, so the long is compared in its decimal form. For
                // example, 42 matches "42" but not "042".
                if (expenseRowId != null && expenseRowId.equals("" + expDO.getExpenseRowId())) {
                    expDO.setRecordType("Expense");
                    reportCurrentlyBeingViewed.addExpenseLine(Expense.copy(expDO));
                    inProgressExpense = true;
                    break;
                }
            }
            if (!inProgressExpense) {
                //Get the expenses
                ArrayList<DataObject> expList = DataObjectFactory.getInstance().getExpenses();
                int expenseListSize = (expList != null) ? expList.size() : 0;
                for (int j = 0; j < expenseListSize; j++) {
                    Expense expDO = (Expense) expList.get(j);
                    if (expenseRowId != null && expenseRowId.equals("" + expDO.getExpenseRowId())) {
                        expDO.setRecordType("Expense");
                        reportCurrentlyBeingViewed.addExpenseLine(Expense.copy(expDO));
                        break;
                    }
                }
            }
        }

        //Move the deleted expense to history if it is rejected
        ArrayList<DataObject> expList = DataObjectFactory.getInstance().getExpenses();
        ArrayList<DataObject> expHistoryList = DataObjectFactory.getInstance().getExpensesHistory();
        int reportRowIdListSize = (expList != null) ? expList.size() : 0;
        for( int i=(reportRowIdListSize-1); i>=0; i-- ){
            Expense expDO = (Expense) expList.get(i);
            // Only the deleted expense moves to history, and only if it is rejected; otherwise it
            // stays in the expense list.
            if( expenseClientRowId==expDO .getExpenseRowId() && expDO .isRejected() ){
                expList.remove(i);
                expHistoryList.add( expDO );
                break;
            }
        }

        //Now set the report Total on currentExpenseReport
        if (reportCurrentlyBeingViewed != null && reportCurrentlyBeingViewed.getExpenseLines() != null) {
            numberOfExpensesInReport = reportCurrentlyBeingViewed.getExpenseLines().size();
            int expenseListSize2 = (reportCurrentlyBeingViewed.getExpenseLines() != null) ?
                    reportCurrentlyBeingViewed.getExpenseLines().size() : 0;
            reportTotal = 0;
            for (int i = 0; i < expenseListSize2; i++) {
                Expense exp = (Expense) reportCurrentlyBeingViewed.getExpenseLines().get(i);
                // Each line counts its unpaid part after conversion. For example, a transaction of
                // 100 with 30 paid adds the converted value of 70.
                double transAmt = exp.getTransactionAmount() - exp.getPaidAmount();
                transAmt = exp.getCurrencyConvertedAmount(transAmt);
                reportTotal = reportTotal + transAmt;
            }

            reportCurrentlyBeingViewed.setReportTotalAmount(reportTotal);
            reportCurrentlyBeingViewed.setNumberOfItems("" + numberOfExpensesInReport);

            //Rebuild the displayed list with separators between the expenses
            displayedExpenseList = new ArrayList<DataObject>();
            ListSeparatorObject sep = new ListSeparatorObject();
            sep.setSeparatorKey("OIE_SEPARATOR_LINE");
            sep.setSeparatorValue("OIE_SEPARATOR_LINE");
            displayedExpenseList.add( sep );
            for (int i = 0; i < expenseListSize2; i++) {
                DataObject item = (DataObject) reportCurrentlyBeingViewed.getExpenseLines().get(i);
                displayedExpenseList.add(item);
                sep = new ListSeparatorObject();
                sep.setSeparatorKey("OIE_SEPARATOR_LINE");
                sep.setSeparatorValue("OIE_SEPARATOR_LINE");
                displayedExpenseList.add( sep );
            }
        }
    }

    public ExpenseType findExpenseType(Expense expense )
    {
        ExpenseType reportTemplateType=null;
        ArrayList<DataObject> templates = DataObjectFactory.getInstance().getTemplates();
        int templateSize = (templates != null) ? templates.size() : 0;
        // The labelled break leaves both loops at the first match on template id and then type id.
        // The method returns null when either is not found.
        TemplateLoop:
        for (int i = 0 ; i < templateSize; i++) {
            ExpenseTemplate template = (ExpenseTemplate) templates.get(i);
            long template_id = template.getTemplateId();
            if (template_id == expense.getTemplateId()) {
                //Found Template Now Match ExpenseId to expense type id
                int etSize = (template.expenseTypes != null) ? template.expenseTypes.size() : 0;
                for (int j = 0; j < etSize; j++) {
                    ExpenseType ret = (ExpenseType) template.expenseTypes.get(j);

                    if (ret.getTypeId() == expense.getExpenseTypeId()) {
                        reportTemplateType = ret;
                        break TemplateLoop;
                    }
                }
            }
        }
        return reportTemplateType;
    }

    public boolean isImagedReceiptJustificationRequired()
    {
        Logger.logMessage(TAG, "isMissingImagedReceiptJustificationFieldRequired", "start");
        if(currentHeader==null){
            return false;
        }
        // A receipt required code of "O" never needs justification, whatever the lines hold.
        if(currentHeader!=null && "O".equalsIgnoreCase(currentHeader.getReceiptRequiredCode()) ){
            return false;
        }
        
        boolean missingMandatoryFields = false;
        
        int dynamicFieldsSize = AppState.getInstance().getFieldList().size();
        for(int l=0; l<dynamicFieldsSize; l++){
            Attachment attachment = (Attachment) AppState.getInstance().getFieldList().get(l);
            missingMandatoryFields = !attachment.isCopied();
        }
        
        if( !missingMandatoryFields && currentHeader!=null && "Y".equalsIgnoreCase(currentHeader.getImageRecptJustFlag()) ){
            ArrayList expList = reportCurrentlyBeingViewed.getExpenseLines();
            int expSize = expList!=null ? expList.size() : 0;
            for(int k=0; k<expSize; k++){
                Expense exp = (Expense)expList.get(k);
                ExpenseType expType = findExpenseType(exp);
                // Justification is needed only for an expense whose type exempts it in neither
                // form, that is not pending or mileage, that has no attachments, and only when the
                // header has both thresholds. An unlinked expense (linked row id 0) is exempt if
                // its type threshold is not -999999 or its receipt flag is "N". A linked expense
                // is also exempt on flag "C".
                if( !( exp.getLinkedRowId()==0 && expType!=null && ( expType.getReceiptThreshold()!=-999999 || "N".equals(expType.getReceiptFlag()) ) )
                        &&
                        !( exp.getLinkedRowId()!=0 && expType!=null && ( expType.getReceiptThreshold()!=-999999 || "C".equals(expType.getReceiptFlag()) || "N".equals(expType.getReceiptFlag()) ) )
                                        &&
                                        !exp.isPending() &&
                                        !"MILEAGE".equals(exp.getExpenseCategory())
                                        &&
                                        !(exp.getAttachments()!=null && exp.getAttachments().size()>0)
                                        &&
                                        currentHeader.getCashThreshold()!=null && currentHeader.getCreditThreshold()!=null ){
                    
                    // Unlinked expenses are checked against the cash threshold and linked ones
                    // against the credit threshold. For example, a converted amount of 120 against
                    // a cash threshold of "100" returns true, while exactly 100 does not.
                    // Double.valueOf throws if a threshold string is not numeric.
                    if( exp.getLinkedRowId()==0 && exp.getCurrencyConvertedAmount(exp.getTransactionAmount()) > Double.valueOf(currentHeader.getCashThreshold()) ){
                        return true;
                    }
                    else if( exp.getLinkedRowId()!=0 && exp.getCurrencyConvertedAmount(exp.getTransactionAmount()) > Double.valueOf(currentHeader.getCreditThreshold()) ){
                        return true;
                    }
                    
                }
            }
            
        }
        Logger.logMessage(TAG, "isMissingImagedReceiptJustificationFieldRequired", "end");
        return false;
    }


    /**
     * Moves rejected expenses from currentExpenseReport to History
     */
    public void moveRejectedExpenses(){
        Logger.logMessage(TAG , "moveRejectedExpensesFromSavedReports", "Start");
        // A non-zero row id means the report is also held in the saved reports list, so that entry
        // is trimmed and its totals are reset too. Otherwise only the viewed report changes.
        if(reportCurrentlyBeingViewed.getReportRowId() != 0){
            ArrayList<DataObject> expHistoryList = DataObjectFactory.getInstance().getExpensesHistory();
            ArrayList<DataObject> expRepList = DataObjectFactory.getInstance().getExpenseReports();
            int reportRowIdListSize = (expRepList != null) ? expRepList.size() : 0;
            for( int i=(reportRowIdListSize-1); i>=0; i-- ){
                ExpenseReport expRepDO = (ExpenseReport) expRepList.get(i);
                if( expRepDO==null || "Y".equalsIgnoreCase(expRepDO.getIsApprovalReport())) {
                    continue;
                }

                if( reportCurrentlyBeingViewed.getReportRowId()==expRepDO.getReportRowId() ){

                    ArrayList repExpLines = expRepDO.getExpenseLines();
                    int repExpLinesSize = ( repExpLines!=null ) ? repExpLines.size() : 0;
                    Logger.logMessage(TAG , "moveRejectedExpensesFromSavedReports", "repExpLinesSize:" + repExpLinesSize);
                    boolean itemCountChanged = false;

                    // Backward iteration keeps indices valid while rejected lines are removed.
                    // Each rejected line goes to history before it leaves the report.
                    for( int k=(repExpLinesSize-1); k>=0; k-- ){
                        Expense expDO = (Expense) repExpLines.get(k);
                        Logger.logMessage(TAG , "moveRejectedExpensesFromSavedReports", "expDO.getExpenseId()1:" + expDO.getExpenseId());
                        Logger.logMessage(TAG , "moveRejectedExpensesFromSavedReports", "expDO.getTransactionAmount()1:" + expDO.getTransactionAmount());
                        if( expDO.isRejected() ) {
                            expHistoryList.add( expDO );
                            repExpLines.remove(k);
                            itemCountChanged = true;
                        }
                    }

                    int currentRepExpLineSize = repExpLines!=null ? repExpLines.size() : 0;

                    //Reset the report total of member(global) report to the actual saved expenses
                    if( itemCountChanged ){
                        // Totals and counts are recomputed only when a line was removed, so an
                        // unchanged report keeps its stored total.
                        double totalAmt = 0;
                        for( int k=0; k<currentRepExpLineSize; k++ ){
                            Expense expDO = (Expense)repExpLines.get(k);
                            double transAmt = expDO.getTransactionAmount()-expDO.getPaidAmount();
                            transAmt = expDO.getCurrencyConvertedAmount(transAmt);
                            totalAmt = totalAmt+transAmt;
                        }

                        Logger.logMessage(TAG, "moveRejectedExpensesFromSavedReports", "expenseReportDO.getReportTotalAmount()1:" + expRepDO.getReportTotalAmount());
                        expRepDO.setReportTotalAmount(totalAmt);
                        expRepDO.setNumberOfItems("" + currentRepExpLineSize);

                        reportCurrentlyBeingViewed.setReportTotalAmount(totalAmt);
                        reportCurrentlyBeingViewed.setNumberOfItems("" + currentRepExpLineSize);

                        Logger.logMessage(TAG, "moveRejectedExpensesFromSavedReports", "expenseReportDO.getReportTotalAmount()2:" + expRepDO.getReportTotalAmount());
                    }

                    // A saved report left with no lines is dropped from the list. Removing index i
                    // is fine because the outer loop also runs backwards.
                    if( currentRepExpLineSize==0 ){
                        expRepList.remove( i );
                    }
                }
            }


            //Expense
            ArrayList<DataObject> expList = DataObjectFactory.getInstance().getExpenses();
            int expenseSize = (expList != null) ? expList.size() : 0;
            for( int r=(expenseSize-1); r>=0; r-- ){
                Expense expDO = (Expense) expList.get(r);
                // In the saved case, rejected expenses in the global list are also added to
                // history.
                if( expDO.isRejected() ) {
                    expList.remove(r);
                    expHistoryList.add( expDO );
                }
            }
        }
        else{
            //Move the rejected expenses of the report to history
            ArrayList<DataObject> expHistoryList = DataObjectFactory.getInstance().getExpensesHistory();

            ArrayList repExpLines = reportCurrentlyBeingViewed.getExpenseLines();
            int repExpLinesSize = ( repExpLines!=null ) ? repExpLines.size() : 0;
            Logger.logMessage(TAG , "moveRejectedExpensesFromSavedReports", "repExpLinesSize:" + repExpLinesSize);
            boolean itemCountChanged = false;

            for( int k=(repExpLinesSize-1); k>=0; k-- ){
                Expense expDO = (Expense) repExpLines.get(k);
                Logger.logMessage(TAG , "moveRejectedExpensesFromSavedReports", "expDO.getExpenseId()2:" + expDO.getExpenseId());
                Logger.logMessage(TAG , "moveRejectedExpensesFromSavedReports", "expDO.getTransactionAmount()2:" + expDO.getTransactionAmount());
                if( expDO.isRejected() ) {
                    expHistoryList.add( expDO );
                    repExpLines.remove(k);
                    itemCountChanged = true;
                }
            }

            //Delete expense from expense list
            ArrayList<DataObject> expList = DataObjectFactory.getInstance().getExpenses();
            int expenseSize = (expList != null) ? expList.size() : 0;
            for( int r=(expenseSize-1); r>=0; r-- ){
                Expense expDO = (Expense) expList.get(r);
                if( expDO.isRejected() ) {
                    // Here rejected expenses are only removed from the global list, not added to
                    // history.
                    expList.remove(r);
                }
            }

            int currentRepExpLineSize = repExpLines!=null ? repExpLines.size() : 0;

            //Reset the report total of member(global) report to the actual saved expenses
            if( itemCountChanged ){
                double totalAmt = 0;
                for( int k=0; k<currentRepExpLineSize; k++ ){
                    Expense expDO = (Expense)repExpLines.get(k);
                    double transAmt = expDO.getTransactionAmount()-expDO.getPaidAmount();
                    transAmt = expDO.getCurrencyConvertedAmount(transAmt);
                    totalAmt = totalAmt+transAmt;
                }
                Logger.logMessage(TAG, "moveRejectedExpensesFromSavedReports", "currentExpenseReport.getReportTotalAmount()1:" + reportCurrentlyBeingViewed.getReportTotalAmount());
                reportCurrentlyBeingViewed.setReportTotalAmount(totalAmt);
                reportCurrentlyBeingViewed.setNumberOfItems("" + currentRepExpLineSize);

                reportCurrentlyBeingViewed.setReportTotalAmount(totalAmt);
                reportCurrentlyBeingViewed.setNumberOfItems("" + currentRepExpLineSize);
                Logger.logMessage(TAG, "moveRejectedExpensesFromSavedReports", "currentExpenseReport.getReportTotalAmount()2:" + reportCurrentlyBeingViewed.getReportTotalAmount());
            }

        }
        Logger.logMessage(TAG , "moveRejectedExpensesFromSavedReports", "End");
    }

    /**
     * Moves rejected expenses from currentExpenseReport to History
     */
    public void movedRejectedExpensesEBS( String rejectedExpRowIds ){
        Logger.logMessage(TAG , "movedRejectedExpensesEBS", "start rejectedExpRowIds:" + rejectedExpRowIds);
        ArrayList<DataObject> expHistoryList = DataObjectFactory.getInstance().getExpensesHistory();
        // The size is taken once. The loop below never removes lines from the viewed report, so it
        // stays valid.
        int expensesInReportsSize = ( reportCurrentlyBeingViewed.getExpenseLines()!= null) ? reportCurrentlyBeingViewed.getExpenseLines().size() : 0;
        // The row ids come comma-separated, so "12,15" gives "12" and "15". They are compared as
        // text, so " 15" with a space matches nothing.
        String[] expRejIds = rejectedExpRowIds.split(",");
        for( int i=0; i<expRejIds.length; i++ ){
            String rejectedId = expRejIds[i];
            Logger.logMessage(TAG , "movedRejectedExpensesEBS", "rejectedId:"  + rejectedId + " expensesInReportsSize:" + expensesInReportsSize);

            //Find the rejected expense in the report
            DeleteExpLoop:
            for( int k=(expensesInReportsSize-1); k>=0; k-- ){
                Object obj = reportCurrentlyBeingViewed.getExpenseLines().get(k);
                // Entries that are not expenses, such as separators, are skipped.
                if( !(obj instanceof Expense) )
                    continue;

                Expense expenseDO = (Expense) reportCurrentlyBeingViewed.getExpenseLines().get(k);
                Logger.logMessage(TAG , "movedRejectedExpensesEBS", "expenseDO.getExpenseId():" + expenseDO.getExpenseId());
                if( rejectedId.equals( ""+expenseDO.getExpenseRowId() ) ){
                    Logger.logMessage(TAG , "movedRejectedExpensesEBS", "rejectedId2:"  + rejectedId + " " + expenseDO);
                    // The viewed line is flagged and added to history here. The saved report copy
                    // is only flagged, so the cleanup below can remove it.
                    expenseDO.setRejectedFlag("Y");
                    expHistoryList.add(expenseDO);
                    // Now flag it as rejected in the saved report
                    if( reportCurrentlyBeingViewed.getReportRowId()!=0 ){

                        ArrayList<DataObject> expRepList = DataObjectFactory.getInstance().getExpenseReports();
                        int reportRowIdListSize = (expRepList != null) ? expRepList.size() : 0;
                        ReportGetLoop: for( int n=0; n<reportRowIdListSize; n++ ){
                            ExpenseReport expRepDO = (ExpenseReport) expRepList.get(n);
                            if( expRepDO==null || "Y".equalsIgnoreCase(expRepDO.getIsApprovalReport())) {
                                continue;
                            }

                            if( reportCurrentlyBeingViewed.getReportRowId()==expRepDO.getReportRowId() ){

                                ArrayList repExpLines = expRepDO.getExpenseLines();
                                int repExpLinesSize = ( repExpLines!=null ) ? repExpLines.size() : 0;

                                //Find the matching expense in the saved report and flag it
                                ExpDelLoop:
                                for( int j=(repExpLinesSize-1); j>=0; j-- ){
                                    Expense reportExpDO = (Expense) repExpLines.get(j);
                                    Logger.logMessage(TAG , "movedRejectedExpensesEBS", "Rejection expenseDO.getExpenseId()2:"  + expenseDO.getExpenseId());
                                    Logger.logMessage(TAG , "movedRejectedExpensesEBS", "Rejection expenseDO.getExpenseRowId()2:"  + expenseDO.getExpenseRowId());
                                    Logger.logMessage(TAG , "movedRejectedExpensesEBS", "Rejection expDO.getExpenseId()2:"  + reportExpDO.getExpenseId());
                                    Logger.logMessage(TAG , "movedRejectedExpensesEBS", "Rejection expDO.getExpenseRowId()2:"  + reportExpDO.getExpenseRowId());
                                    // A saved line matches on either row id or expense id, and
                                    // only the first match from the end is flagged.
                                    if( (reportExpDO.getExpenseRowId() == expenseDO.getExpenseRowId()) || (reportExpDO.getExpenseId() == expenseDO.getExpenseId()) ){
                                        reportExpDO.setRejectedFlag("Y");
                                        break ExpDelLoop;
                                    }
                                }

                                break ReportGetLoop;
                            }
                        }

                    }
                    // Each rejected id is applied to one line at most.
                    break DeleteExpLoop;
                }
            }
        }

        //Delete expense from expense list
        ArrayList<DataObject> expList = DataObjectFactory.getInstance().getExpenses();
        int expenseSize = (expList != null) ? expList.size() : 0;
        // Every rejected expense leaves the global list, not only those named in
        // rejectedExpRowIds.
        for( int r=(expenseSize-1); r>=0; r-- ){
            Expense expDO = (Expense) expList.get(r);
            if( expDO.isRejected() ) {
                expList.remove(r);
            }
        }



        if( reportCurrentlyBeingViewed.getReportRowId()!=0 ){
            ArrayList<DataObject> expRepList = DataObjectFactory.getInstance().getExpenseReports();
            int reportRowIdListSize = (expRepList != null) ? expRepList.size() : 0;
            for( int i=(reportRowIdListSize-1); i>=0; i-- ){
                ExpenseReport expRepDO = (ExpenseReport) expRepList.get(i);
                if( expRepDO==null || "Y".equalsIgnoreCase(expRepDO.getIsApprovalReport())) {
                    continue;
                }
                if( reportCurrentlyBeingViewed.getReportRowId()==expRepDO.getReportRowId() ){
                    ArrayList repExpLines = expRepDO.getExpenseLines();
                    int repExpLinesSize = ( repExpLines!=null ) ? repExpLines.size() : 0;
                    Logger.logMessage(TAG , "movedRejectedExpensesEBS", "repExpLinesSize:" + repExpLinesSize);
                    boolean itemCountChanged = false;

                    // Lines flagged above are removed here without another history entry, since
                    // the viewed line was already added.
                    for( int k=(repExpLinesSize-1); k>=0; k-- ){
                        Expense expDO = (Expense) repExpLines.get(k);
                        Logger.logMessage(TAG , "movedRejectedExpensesEBS", "expDO.getExpenseId()1:" + expDO.getExpenseId());
                        Logger.logMessage(TAG , "movedRejectedExpensesEBS", "expDO.getTransactionAmount()1:" + expDO.getTransactionAmount());
                        if( expDO.isRejected()) {
                            repExpLines.remove(k);
                            itemCountChanged = true;
                        }
                    }

                    int currentRepExpLineSize = repExpLines!=null ? repExpLines.size() : 0;

                    //Reset the report total of member(global) report to the actual saved expenses
                    if( itemCountChanged ){
                        double totalAmt = 0;
                        for( int k=0; k<currentRepExpLineSize; k++ ){
                            Expense expDO = (Expense)repExpLines.get(k);
                            double transAmt = expDO.getTransactionAmount()-expDO.getPaidAmount();
                            transAmt = expDO.getCurrencyConvertedAmount(transAmt);
                            totalAmt = totalAmt+transAmt;

                        }

                        Logger.logMessage(TAG, "movedRejectedExpensesEBS", "expenseReportDO.getReportTotalAmount()1:" + expRepDO.getReportTotalAmount());
                        expRepDO.setReportTotalAmount(totalAmt);
                        expRepDO.setNumberOfItems("" + currentRepExpLineSize);

                        reportCurrentlyBeingViewed.setReportTotalAmount(totalAmt);
                        reportCurrentlyBeingViewed.setNumberOfItems("" + currentRepExpLineSize);

                        Logger.logMessage(TAG, "movedRejectedExpensesEBS", "expenseReportDO.getReportTotalAmount()2:" + expRepDO.getReportTotalAmount());
                    }

                    // A saved report with no lines left is removed from the saved reports list.
                    if( currentRepExpLineSize==0 ){
                        expRepList.remove( i );
                    }
                } //if report rowid equal
            }
        }

        Logger.logMessage(TAG , "movedRejectedExpensesEBS", "end");
    }



} //End Activity
