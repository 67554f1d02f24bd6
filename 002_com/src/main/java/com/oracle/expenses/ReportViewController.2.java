package com.oracle.expenses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.Toast;
import app.attachments.AttachmentUtils;
import com.oracle.Expenses.R;
import app.attrs.AppState;
import app.attrs.Logger;
import app.attrs.StringPair;
import app.rules.ExpenseFieldRules;
import app.ui2.FeedbackDialogs;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Activity that edits, saves as draft, validates and submits the single report held in report. A
 * currentReportRowId of 0 is treated as a report without a stored row.
 */
public class ReportViewController extends BaseActivity {

	private String approverId = null;
	private String contextElementName = "";
	private String logTag = "ReportViewController";
	private int currentRequestCode = 0;
	private int currentRequestCode2 = 0;
	private final Context activityContext = this;
	private ExpenseReport report;
	private int expenseCount = 0;
	private int currentReportRowId = -1;
	private ArrayList<String> expenseRowIdsInCurrentReport = new ArrayList<>(0);
	private boolean fragmentsCreated = false;
	private Fragment currentFragment2 = null;
	private ArrayList<ListItem> displayRows = new ArrayList<>(0);
	private ArrayList<DffFieldData> headerSegments = new ArrayList<>(0);
	private boolean imageScreenVisible = false;
	private ArrayList<StringPair> attachments = new ArrayList<>(0);
	private ArrayList<Expense> attachmentObjects = new ArrayList<>(0);
	private boolean expenseFeatureActive = false;
	private boolean isImageSelectPending = false;
	private boolean imageActionDisabled = false;
	private boolean dataLoaded2 = false;
	private String progressMessage = null;
	private ExpenseRecord currentHeader = null;
	private double reportTotal = 0.0;
	private double reportAmount = 0.0;
	private String currencyCode = "";
	private ReportDetails reportDetails = null;


    //**********************************************************************
    // LOCAL METHODS
    //**********************************************************************
	private void removeExpenseFromReport(String rowId) {
    	// Removes rowId from the report's id list and rebuilds report.expenseLines from the ids
    	// that remain. It then moves the removed expense to history if it is a history item, and
    	// recomputes the count, the total and displayRows. The search runs from the end and stops
    	// at the first hit, so with duplicate ids only the last one is removed.
    	int expenseRowIdsInCurrentReportSize = (expenseRowIdsInCurrentReport != null ? expenseRowIdsInCurrentReport.size() : 0);
    	// Remove expense row ID from the array expenseRowIdsInCurrentReport
    	for (int i = expenseRowIdsInCurrentReportSize - 1; i >= 0; i--) {
    		if (expenseRowIdsInCurrentReport != null && expenseRowIdsInCurrentReport.get(i).equals(rowId)) {
    			expenseRowIdsInCurrentReport.remove(i);
    			break;
    		}
    	}
		Logger.logList(logTag,"reportExpensesListDeleteImplementation","ReportViewController Delete expenseRowIdsInCurrentReport: ",expenseRowIdsInCurrentReport);
    	
    	// Clear the report's expense lines and find a copy of the stored report being edited
		report.expenseLines = new ArrayList<ListItem>(0);
		ExpenseReport reportToEdit = null;
		// A report row id of 0 skips the stored-report lookup, so every remaining line then comes
		// from the expense list.
		if (!(currentReportRowId == 0)) {
			ArrayList<ListItem> reportExpenses = ExpenseRepository.getInstance().getExpenseReports();
			int reportExpensesSize = (reportExpenses != null ? reportExpenses.size() : 0);
			for (int i = 0; i < reportExpensesSize; i++) {      // cycles through the expense reports
				ExpenseReport lineItem = (ExpenseReport) reportExpenses.get(i);
				// Reports flagged "Y" as approval reports are never used as the source, even when
				// their row id matches.
				if (lineItem != null && !"Y".equalsIgnoreCase(lineItem.getIsApprovalReport()) && currentReportRowId == lineItem.getReportRowId()) {
					reportToEdit = ExpenseReport.copy(lineItem);
					break;
				}
			}
		}
		
		// Re-add the remaining expenses, taken from the stored report or else from the expense list
		expenseRowIdsInCurrentReportSize = (expenseRowIdsInCurrentReport != null ? expenseRowIdsInCurrentReport.size() : 0);
		// Ids match the decimal string of getCountX(); for example, "12" matches a line whose
		// getCountX() is 12. Lines are added in the order of expenseRowIdsInCurrentReport, and an
		// id found in neither source adds no line.
		for (int i = 0; i < expenseRowIdsInCurrentReportSize; i++) {
			String currentELement = expenseRowIdsInCurrentReport.get(i);
			int reportToEditExpensesSize = 0;
			if (reportToEdit != null && reportToEdit.expenseLines != null) {
				reportToEditExpensesSize = reportToEdit.expenseLines.size();
			}
			boolean found = false;
			for (int m = 0; m < reportToEditExpensesSize; m++) {
				Expense lineItem = (Expense) reportToEdit.expenseLines.get(m);
				// A line from the stored report takes precedence over the expense-list line with
				// the same id. Either way, a copy is added to the report.
				if (currentELement != null && currentELement.equals(""+lineItem.getCountX())) {
					lineItem.setItemType("Expense");
					report.addExpenseLine(Expense.copy(lineItem));
					found = true;
					break;
				}
			}
			
			if (!found) {
				ArrayList<ListItem> expenses = ExpenseRepository.getInstance().getExpenses();
				int expensesSize = (expenses != null ? expenses.size() : 0);
				for (int m2 = 0; m2 < expensesSize; m2++) {
					Expense lineItem = (Expense) expenses.get(m2);
					if (currentELement != null && currentELement.equals(""+lineItem.getCountX())) {
						// setItemType is applied to the repository's own object before it is
						// copied.
						lineItem.setItemType("Expense");
						report.addExpenseLine(Expense.copy(lineItem));
						break;
					}
				}
			}
		}
    	
    	// Move the removed expense from the expense list to the expense history
		if (rowId != null) {
			ArrayList<ListItem> expenses = ExpenseRepository.getInstance().getExpenses();
			ArrayList<ListItem> expensesHistory = ExpenseRepository.getInstance().getExpensesHistory();
			int expensesSize = (expenses != null ? expenses.size() : 0);
			// Only an expense flagged isHistoryItem is moved to history; any other expense stays
			// in the expense list. Only the last matching entry is moved.
			for (int m = expensesSize - 1; m >= 0; m--) {
				Expense lineItem = (Expense) expenses.get(m);
				if (rowId.equals(""+lineItem.getCountX()) && lineItem.isHistoryItem()) {
					expenses.remove(m);
					expensesHistory.add(lineItem);
					break;
				}
			}
		}
		if (report != null && report.getExpenseLines() != null) {
			this.expenseCount = report.getExpenseLines().size();
			int reportExpensesListSize = 0;
			if (report.getExpenseLines() != null) {
				reportExpensesListSize = report.getExpenseLines().size();
			}
			this.reportTotal = 0.0D;
			for (int k = 0; k < reportExpensesListSize; k++) {
				Expense expense = (Expense) report.getExpenseLines().get(k);
				// Each line adds getCurrencyConvertedAmount(allowedAmount - destinationCity). For
				// example, values of 100 and 20 pass 80 to the conversion. The total is rebuilt
				// from zero each time rather than adjusted by the removed line.
				this.reportTotal = this.reportTotal + expense.getCurrencyConvertedAmount(expense.getAllowedAmount() - expense.getDestinationCity());
			}
			report.setReportTotalAmount(this.reportTotal);
			report.setNumberOfItems("" + this.expenseCount);

			// displayRows opens with a separator and puts another after each line, so n lines give
			// 2n + 1 rows. For example, 3 lines give 7 rows.
			this.displayRows = new ArrayList<ListItem>();
			ItemizationSeparator separator = new ItemizationSeparator();
			separator.setSeparatorKey("OIE_SEPARATOR_LINE");
			separator.setSeparatorValue("OIE_SEPARATOR_LINE");
			this.displayRows.add(separator);
			for (int m = 0; m < reportExpensesListSize; m++) {
				ListItem lineItem = (ListItem) report.getExpenseLines().get(m);
				this.displayRows.add(lineItem);
				ItemizationSeparator separator2 = new ItemizationSeparator();
				separator2.setSeparatorKey("OIE_SEPARATOR_LINE");
				separator2.setSeparatorValue("OIE_SEPARATOR_LINE");
				this.displayRows.add(separator2);
			}
		}


	}


	/**
	 * Saves the report as a draft. Images flagged as copied go to handleCopiedImage; every other
	 * non-null entry becomes an attachment on the report. The count is read once, while each entry
	 * is read again from AppState.
	 */
	private void saveReport() {
		List<Attachment> attachments = AppState.getInstance().getFieldList();
		int out = (attachments != null ? attachments.size() : 0);
		for (int i = 0; i < out; i++) {
			Attachment attachment = new Attachment("Attachment");
			if(AppState.getInstance().getFieldList().get(i)!=null) {
				if (AppState.getInstance().getFieldList().get(i).isCopied()) {
					handleCopiedImage(AppState.getInstance().getFieldList().get(i).getImagePath());
				} else {
					attachment.setImagePath(AppState.getInstance().getFieldList().get(i).getImagePath());
					report.addAttachment(attachment);
				}
			}
		}
		report.setCreatedDate(new Date(System.currentTimeMillis()));
		report.setIsApprovalReport("N");

		// Return removed expenses that were never saved to the expense list
		int k = 0;
		// Removed expenses with record id 0 that are not history items go back to the expense
		// list. The list is cleared afterwards, so a second save does not add them again.
		int s = attachmentObjects.size();
		while (k < s) {
			Expense expense = (Expense) attachmentObjects.get(k);
			if (expense.getRecordId() == 0L && !expense.isHistoryItem()) {
				Logger.logMessage(logTag,"broadcastMessageReceived","JSON String - Report to be saved Expense added back: "+expense.getAllowedAmount());
				ExpenseRepository.getInstance().addExpense(expense);
			}
			k++;
		}
		attachmentObjects.clear();
    	moveRejectedExpenses();

		expenseFeatureActive = true;
		toggleProgressBarDialogVisibility(currentFragment2, true);

		// The payload is the fixed action prefix followed directly by the report JSON, with no
		// separator between them.
		String reportJsonString = "REPORT_REPORTUI_SAVE_SAVEDREPORTSUIEXM_PIPELINE_DELIMITER"+buildReportJson();
		Logger.logMessage(logTag,"broadcastMessageReceived","JSON String - Report to be saved: "+reportJsonString);

		ActivityResultSender faeSynchronoursMessageHost = new ActivityResultSender();
        Intent intent = new Intent();
        // The JSON is sent under the DataObjectJSON extra with RESULT_OK.
        intent.putExtra("DataObjectJSON", reportJsonString);
        faeSynchronoursMessageHost.onActivityResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Submits the report, or the split reports, as JSON. Touches on the window are blocked before
	 * any check runs.
	 */
	private void submitReport() {
		// Block touches on this window while the report is submitted
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


		// A payment method is required only when reportAmount is positive and the rule enables it.
		// A zero or negative amount skips this check.
		if (this.reportAmount > 0 && ExpenseFieldRules.isPaymentMethodEnabled() && report.getPaymentMethodCode() ==null){
			FeedbackDialogs.showMessage(this,
					getResources().getString(R.string.alert_label_payment_method_is_required));
			return;
		}

		// Add uncopied attachments to report
		List<Attachment> attachments = AppState.getInstance().getFieldList();
		int out = (attachments != null ? attachments.size() : 0);
		for (int i = 0; i < out; i++) {
			Attachment attachment = new Attachment("Attachment");
			if(AppState.getInstance().getFieldList().get(i)!=null) {
				if (AppState.getInstance().getFieldList().get(i).isCopied()) {
					handleCopiedImage(AppState.getInstance().getFieldList().get(i).getImagePath());
				} else {
					attachment.setImagePath(AppState.getInstance().getFieldList().get(i).getImagePath());
					// An attachment gets the report's row id only when that id is non-zero.
					if (!(currentReportRowId == 0)) {
						attachment.setRowId("" + currentReportRowId);
					}
					report.addAttachment(attachment);
				}
			}
		}

    	// Alert if attachments are over the size limit
    	if (AttachmentUtils.exceedsSizeLimit(report)) {
    		// The placeholder is filled with the fixed text "50.0".
    		String msg = DateUtils.fillPlaceholder(getResources().getString(R.string.attachment_size_limit_reached),"50.0");
			Toast toast =Toast.makeText(activityContext, msg, Toast.LENGTH_SHORT);
			toast.show();
    		return;
    	}

		// The flex name is set only in hybrid UI mode and only when contextElementName is
		// non-empty.
		if (ExpenseFieldRules.isMobileHybridUi() && !contextElementName.isEmpty()) {
			report.setFlexName(contextElementName);
		}

		// Reverses report.expenseLines in place before serialising, so the submitted order is the
		// reverse of the list order. Running this method again on the same report flips the order
		// back.
		Collections.reverse(report.expenseLines);

		report.setSubmittedDate(new Date());

    	ArrayList<ExpenseReport> splitReportsList = null;
		// The report is split only when reportAmount is negative. If splitting throws, the
		// exception is logged and the single report is sent. A split that yields exactly one
		// report is also sent as the single report JSON.
		if (reportAmount < 0) {
	    	try {
	    		splitReportsList = ExpenseReport.splitReports(report);
	    	}
	    	catch (Exception e) {
	    		Logger.logException(logTag,"broadcastMessageReceived",e);
	    	}
			
		}

    	String reportsListJsonString = "";
		if (splitReportsList == null || splitReportsList.size() == 1) {
			reportsListJsonString = buildReportJson();
			reportsListJsonString = "REPORT_REPORTUI_SUBMIT_SUBMITUIEXM_PIPELINE_DELIMITER"+reportsListJsonString;
		}
		else {
			reportsListJsonString = new ExpenseJsonSerializer().listToJson(splitReportsList);
			reportsListJsonString = "REPORT_REPORTUI_SUBMIT_SUBMITUIEXM_PIPELINE_DELIMITER"+reportsListJsonString;
		}

		Logger.logMessage(logTag,"broadcastMessageReceived","Submitting Report: "+reportsListJsonString);
		
		currentRequestCode2 = 6705;
		currentRequestCode = 6700;
		progressMessage = getResources().getString(R.string.background_event_submitting_report);
		setProgressDialogVisible(true);

		ActivityResultSender faeSynchronoursMessageHost = new ActivityResultSender();
        Intent intent = new Intent();
        intent.putExtra("DataObjectJSON", reportsListJsonString);
        faeSynchronoursMessageHost.onActivityResult(Activity.RESULT_OK, intent);
		
		AppState.getInstance().setPollInterval(20000);
		AppState.getInstance().setBatchSize(50015);
		AppState.getInstance().setLanguage("TAP_ON_THE_ENTRY");		
	}
    
	/**
	 * For every segment that depends on this one, clears its value in the matching attachments
	 * pair and in the report attribute of the same column name. The report attribute is cleared
	 * even when no pair is found.
	 */
	private void updateDependentSegments(DffFieldData dffFieldData){
		String applicationColumnValue;
		String currentSegmentIdentifier = dffFieldData.getSegmentIdentifier();
		
		ArrayList<String> dependentSegmentList = ExpenseRepository.getInstance().getDependentSegmentValues(currentSegmentIdentifier);
    	Logger.logMessage(logTag,"updateDependentSegmentValues","Total Dependent Segments: "+dependentSegmentList.size());
    	
		if (dependentSegmentList.size()>0){
			for (String segmentIdentifier: dependentSegmentList) {
				DffFieldData dependentDffFieldData = ExpenseRepository.getInstance().findDffBySegments(segmentIdentifier, "AP_EXPENSE_REPORT_HEADERS");
				if (dependentDffFieldData != null) {
					applicationColumnValue = dependentDffFieldData.getApplicationColumn();

					// A column such as "ATTRIBUTE7" splits into "" and "7", giving 7. A column
					// without "ATTRIBUTE" leaves 0, and a non-numeric suffix throws
					// NumberFormatException.
					String[] applicationColumnNameList = applicationColumnValue.split("ATTRIBUTE");
					int currentSegment = 0;
					if (applicationColumnNameList.length > 1) {
						currentSegment = Integer.parseInt(applicationColumnNameList[1]);
					}
					// Clear the dependent segment's value
					StringPair dffValueSetCombination = findColumnByName(applicationColumnValue);
					if (dffValueSetCombination != null) {
						Logger.logMessage(logTag,"updateDependentSegmentValues","DffValueSetCombination: "+dffValueSetCombination.toString());
						dffValueSetCombination.setFirst("");
						// indexOf matches by equals. The pair is changed in place before set
						// writes it back at its own index.
						int index = attachments.indexOf(dffValueSetCombination);
						Logger.logMessage(logTag,"updateDependentSegmentValues","DffValueSetCombination: "+ index);
						if (index != -1) {
							attachments.set(index, dffValueSetCombination);
						}
					}else {
						Logger.logMessage(logTag,"updateDependentSegmentValues","DffValueSetCombination: "+ dffValueSetCombination);
					}

					report.setAttributeByName(applicationColumnValue, "");
				}
			}
		}
    }

	/**
	 * Collects every validation message into one dialog. Only when there are none does it go on to
	 * the terms acknowledgement, or straight to submitReport.
	 */
	private void validateBeforeSubmit() {
		ArrayList<ListItem> list = ExpenseRepository.getInstance().getExpenseReportHistory();
		int size = 0;
		if (list != null)
			size = list.size();
		if (size > 0)
			currentHeader = (ExpenseRecord) list.get(0);
		// With a positive reportAmount, the global purpose rule applies. Otherwise the purpose
		// flag of the first report-history header decides, and no header means purpose is not
		// required.
		this.isImageSelectPending = (this.reportAmount > 0.0D) ? ExpenseFieldRules.isPurposeRequired() : ((currentHeader != null && "Y".equals(currentHeader.getPurposeRequiredFlag())));
		StringBuffer sb = new StringBuffer();
		if (this.isImageSelectPending && (report.getPurpose() == null || report.getPurpose().length() < 1))
			sb.append(getResources().getString(R.string.alert_label_purpose_is_required));
		// The missing-image justification and the header segment checks apply only when
		// reportAmount is zero or more.
		if (this.reportAmount >= 0.0D) {
			if (dataLoaded2 && (
					report.getMissingImgJust() == null || report.getMissingImgJust().length() < 1)) {
				sb.append("\n");
				sb.append(getResources().getString(R.string.alert_label_missing_img_just_is_required));
			}
			int size1 = 0;
			if (headerSegments != null)
				size1 = headerSegments.size();
			for (int i = 0; i < size1; i++) {
				int segment = 0;
				DffFieldData fieldItem = (DffFieldData) headerSegments.get(i);
				String applicationColumnValue = fieldItem.getApplicationColumn();
				// "ATTRIBUTE12" splits into "" and "12", giving segment 12. Any other shape gives
				// -1, and a non-numeric suffix leaves 0. Neither matches a case, so only segments
				// 1 to 28 are checked.
				String[] applicationColumnNameArray = applicationColumnValue.split("ATTRIBUTE");
				try {
					if (applicationColumnNameArray.length == 2) {
						String suffix = applicationColumnNameArray[1];
						segment = Integer.parseInt(suffix);
					} else {
						segment = -1;
					}
				} catch (NumberFormatException e) {}
				switch (segment) {
					case 1:
						// Each case appends the "is required" message, naming the user column, for
						// a required segment whose attribute is null or empty.
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute1() == null || report.getAttribute1().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 2:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute2() == null || report.getAttribute2().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 3:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute3() == null || report.getAttribute3().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 4:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute4() == null || report.getAttribute4().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 5:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute5() == null || report.getAttribute5().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 6:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute6() == null || report.getAttribute6().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 7:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute7() == null || report.getAttribute7().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 8:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute8() == null || report.getAttribute8().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 9:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute9() == null || report.getAttribute9().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 10:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute10() == null || report.getAttribute10().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 11:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute11() == null || report.getAttribute11().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 12:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute12() == null || report.getAttribute12().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 13:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute13() == null || report.getAttribute13().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 14:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute14() == null || report.getAttribute14().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 15:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute15() == null || report.getAttribute15().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 16:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute16() == null || report.getAttribute16().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 17:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute17() == null || report.getAttribute17().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 18:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute18() == null || report.getAttribute18().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 19:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute19() == null || report.getAttribute19().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 20:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute20() == null || report.getAttribute20().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 21:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute21() == null || report.getAttribute21().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 22:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute22() == null || report.getAttribute22().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 23:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute23() == null || report.getAttribute23().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 24:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute24() == null || report.getAttribute24().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 25:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute25() == null || report.getAttribute25().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 26:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute26() == null || report.getAttribute26().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 27:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute27() == null || report.getAttribute27().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
					case 28:
						if (!(fieldItem.getRequiredFlag() && (
								report.getAttribute28() == null || report.getAttribute28().length() == 0)))
							break;
						sb.append("\n");
						sb.append(DateUtils.fillPlaceholder(getResources()
								.getString(R.string.warning_message_is_required), fieldItem.getUserColumn()));
						break;
				}
			}
		}
		Dialog dialog;
		// While any message is present, OK only dismisses the dialog and nothing is submitted.
		if (sb.length() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Fusion Expenses");
			builder.setMessage(sb);
			builder.setPositiveButton(getResources().getString(R.string.picker_button_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {}
			});
			dialog = builder.create();
		} else {
			// A terms URL that is null, empty, "EXMNULL" or "null" means no acknowledgement is
			// shown, and the report is submitted at once.
			if (currentHeader == null || currentHeader.getTermsAgreementUrl() == null ||
					"".equals(currentHeader.getTermsAgreementUrl()) ||
					"EXMNULL".equals(currentHeader.getTermsAgreementUrl()) ||
					"null".equals(currentHeader.getTermsAgreementUrl())) {
				Logger.logMessage(logTag, "broadcastMessageReceived", "Submit. Finish Activity");
				submitReport();
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.generic_label_acknowledgement_text));
			builder.setTitle(getResources().getString(R.string.generic_label_acknowledgement_title));
			// Otherwise the report is submitted only on Agree; Do not agree just closes the
			// dialog.
			builder.setPositiveButton(getResources().getString(R.string.generic_label_acknowledgement_agree), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Logger.logMessage(logTag, "broadcastMessageReceived", "Submit. Finish Activity");
					submitReport();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.generic_label_acknowledgement_do_not_agree), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {}
			});
			dialog = builder.create();
		}
		dialog.show();
	}
}
