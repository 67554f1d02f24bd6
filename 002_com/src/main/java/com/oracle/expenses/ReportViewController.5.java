package com.oracle.expenses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;
import android.view.WindowManager;
import androidx.activity.result.ActivityResultLauncher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.oracle.Expenses.R;
import app.attrs.AppState;
import com.oracle.expenses.FieldGroup;
import app.attrs.Logger;
import app.attrs.StringPair;
import java.util.ArrayList;
import app.rules.ExpenseFieldRules;

/**
 * Screen for one expense report. Each onResume reads the intent extras to decide between handling
 * a result from the Cordova plugin (cordovaOrigin 50090) and opening the report in one of the
 * modes held in actionType: 50015, 50040 or 50045.
 */
public class ReportViewController extends BaseActivity {
	private ExpenseReport report; /** holds the Report DO */
	private boolean progressVisible = false;
	@SuppressWarnings("unused")
	private boolean expenseFeatureActive = false;
	private boolean attachmentPending = false;
	private boolean dataLoaded = false;
	private boolean detailOpened = false;
	private boolean isFirstLoad = true;
	private boolean dirtyState = false;
	private boolean imageActionDisabled = false;
	private boolean isResubmitted = false;
	
	private String reportName = null;
	private String progressMessage = null;
	private String currencyCode = null;
	private String purpose = null;
	private String reportOwner = null;
	private String justificationText = null;
	private String logTag = "ReportViewController";
	private String intentTransferData = "";
	private String description = "";
	private String purpose2 = "";
	private String reportNumber = "";
	private String project = "";// rejected expense ids
	private String approverId = "";
	private String approvalStatus = "";
	private String comments="";
	private String approver="";
	private String requester="";
	private String listCapturedData = "";
	private String capturedReportData = "";

	private int expenseCount = 0;
	private int actionType = -1;
	private int pendingFragmentId = 0;
	private int currentReportRowId = -1;
	private int cordovaOrigin = -1;
	private double reportTotal = 0;
	private double reportAmount = 0;

	private final Context activityContext = this;
	private ArrayList<String> expenseRowIds = new ArrayList<String>(0); 
	private Intent intent;
	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;
	private int[] attachmentIcons = new int[0];
	private int[] expenseRowIds2 = new int[0];
	private ArrayList<FieldGroup> attachmentFields = new ArrayList<FieldGroup>(0);
	private ArrayList<ListItem> displayRows = new ArrayList<ListItem>(0);
	private ArrayList<DffFieldData> dffSegments = new ArrayList<DffFieldData>(0);
	private ArrayList<DffFieldData> headerSegments = new ArrayList<DffFieldData>(0);
	private ArrayList<StringPair> attachments = new ArrayList<StringPair>(0);
	private ArrayList<Expense> attachmentObjects = new ArrayList<Expense>(0);
	private ExpenseTemplate defaultTemplate = null;
	private PaymentMethod attachmentHelper;
	private ExpenseRecord currentHeader = null;
	private final ActivityResultLauncher<Intent> resultLauncher;
	
	@Override
	protected void onResume() { 
		final String methodName = "onResume";
		Logger.logMessage(logTag, methodName, "Start");
		
		super.onResume();
		
		AppState.getInstance().setRetryCount(20000);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// These values are reset on every resume. The totals below are summed with +=, so without
		// the reset they would grow on each resume. currencyCode stays "USD" unless a branch sets
		// it.
		purpose = null;
		reportOwner = null;
		justificationText=null;
		reportTotal = 0;
		expenseCount = 0;
		currencyCode = "USD";
		intent = getIntent();
		// An origin of 50090 goes only into cordovaOrigin, so actionType keeps the mode from the
		// earlier open. A missing extra (-1) also keeps the previous value. This matters because
		// the extras are reset to their "no value" forms at the end of this method.
		int passedActionType = intent.getIntExtra("IntentOriginActivity", -1);
		if(passedActionType == 50090)
		{
			cordovaOrigin = passedActionType;
		}
		else
		{
			actionType = (passedActionType == -1) ? actionType : passedActionType;
		}
		int passedActionId = intent.getIntExtra("IntentTargetIdentifier", -1);
		// The rule is the same here: -1 or null means no new value, so the fields from the
		// previous resume stay.
		pendingFragmentId  = (passedActionId == -1) ? pendingFragmentId : passedActionId;
		String passedReportData = intent.getStringExtra("ReportViewControllerCapturedData");
		capturedReportData = (passedReportData == null ) ? capturedReportData : passedReportData;
		Logger.logMessage(logTag, methodName, "intentOriginatedFrom:"  + actionType);
		Logger.logMessage(logTag, methodName, "intentTargetIdentifier:"  + pendingFragmentId);
		Logger.logMessage(logTag, methodName, "progressBarText:"  + progressMessage);
		
		Logger.logMessage(logTag, methodName, "isSingleActionEventResponseReceived: "
				+ ActivityResultSender.isSingleActionEventReceived());
		// The window ignores touches until the single action event has arrived. This method clears
		// the flag again only in the SHOW_SUBMIT_LIST branch.
		if (!ActivityResultSender.isSingleActionEventReceived()) {
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}
		
		if(cordovaOrigin == 50090)
		{
			Logger.logMessage(logTag, methodName, "Intent originated from Cordova Plugin");
			Intent uiPoppingIntent = getIntent();
			// The extra may be missing and give null. The constant-first equals calls below handle
			// that.
			description = uiPoppingIntent !=null?uiPoppingIntent.getStringExtra("IntentAction"):"";
			if("SHOW_SUBMIT_LIST".equals(description))
			{
				intentTransferData = uiPoppingIntent !=null?uiPoppingIntent.getStringExtra("IntentTransferData"):"";
				purpose2 = uiPoppingIntent !=null?uiPoppingIntent.getStringExtra("SubmitStatus"):"";
				reportNumber = uiPoppingIntent !=null?uiPoppingIntent.getStringExtra("ExpenseReportNumber"):"";
				project =uiPoppingIntent !=null? uiPoppingIntent.getStringExtra("RejectedExpenseIds"):"";
				approverId =uiPoppingIntent !=null? uiPoppingIntent.getStringExtra("EBS_REPORT_PARTS"):"";
				Logger.logMessage(logTag, methodName, "Intent Data String: " +intentTransferData);
				Logger.logMessage(logTag, methodName, "Submit Status: " +purpose2);
				Logger.logMessage(logTag, methodName, "Expense Report Number: " +reportNumber);
				Logger.logMessage(logTag, methodName, "Rejected Expense Ids: " +project);
				Logger.logMessage(logTag, methodName, "EBS Report Parts: " +approverId);
				
				if( ActivityResultSender.isSingleActionEventReceived() ) {
					getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE );
				}
				// For a failed submission the message depends on SubmitStatus. "EBSLogin" or
				// "FusionLogin" gives the login message, any other non-empty value gives the
				// severe error message, and null or "" keeps the generic submit error.
				if( "WSN_FAILURE".equals(intentTransferData)){
					progressVisible = false;
					setProgressDialogVisible( progressVisible );
					LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
							new IntentFilter("expenses_field_factory_adapter_events"));
					final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					// set title
					alertDialogBuilder.setTitle("Fusion Expenses");
					String displayMsg = getResources().getString(R.string.alert_label_error_submitting_report);
					if(purpose2!=null && !"".equals(purpose2)){
						if("EBSLogin".equals(purpose2) || "FusionLogin".equals(purpose2))
						{
							displayMsg = getResources().getString(R.string.alert_label_login_server_failed);
						}else{
							displayMsg = getResources().getString(R.string.alert_label_login_severe_application_error);
						}
					}
					// set dialog message
					alertDialogBuilder.setMessage(displayMsg);
					alertDialogBuilder.setPositiveButton(getResources().getString(R.string.picker_button_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {									
								}
							});
					final AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}else
				if( "FINISH".equals(purpose2)){
					finish();
				}else{
					Logger.logMessage(logTag, methodName, " EBS Report Parts Length: " + approverId.split("EXM_EBS_PIPELINE_DELIMITER").length);
					String rejectedEventExpIds ="";
					// Several report parts: each part is "<status>:<id>", the counts decide the message
					if(reportAmount < 0 && approverId.split("EXM_EBS_PIPELINE_DELIMITER").length >1){
						int submitedCount = 0;
						int savedCount = 0;
						int faildCount = 0;
						int rejectedCount = 0;
						String[] eventErrors  = approverId.split("EXM_EBS_PIPELINE_DELIMITER");
						for(int i =0; i< eventErrors.length;i++)
						{
							String[] eachInfo  = eventErrors[i].split(":");
							if(eachInfo[0].equals("0")){
								++submitedCount;
							}else 	if(eachInfo[0].equals("1")){
								++savedCount;
							}else 	if(eachInfo[0].equals("2")){
								++faildCount;
							}else 	if(eachInfo[0].equals("3")){
								++rejectedCount;
								
								rejectedEventExpIds +=eachInfo[1]+",";
							}
						}
						Logger.logMessage(logTag, methodName, "Submitted Count: " + submitedCount);
						Logger.logMessage(logTag, methodName, "Saved Count: " + savedCount);
						Logger.logMessage(logTag, methodName, "Failed Count: " + faildCount);
						Logger.logMessage(logTag, methodName, "Rejected Count: " + rejectedCount);
						Logger.logMessage(logTag, methodName, "Rejected RowIds: " + rejectedEventExpIds);
						// The order of these checks matters. Any failure wins over every other
						// count, and the mixed cases are tested only after the all-one-kind cases.
						// If no case matches, purpose2 and progressMessage keep their earlier
						// values.
						if(faildCount >0)
						{
							progressMessage = getResources().getString(R.string.alert_label_error_submitting_report);
							purpose2 ="2";
						}
						else if(submitedCount == eventErrors.length){
							progressMessage = getResources().getString(R.string.background_event_were_submitted_successfully);
							purpose2 ="0";
						}
						else if(savedCount == eventErrors.length){
							progressMessage = getResources().getString(R.string.background_event_were_saved_successfully);
							purpose2 ="1";
						}
						else if(rejectedCount == eventErrors.length){
							progressMessage = getResources().getString(R.string.background_event_used_cc_transaction_in_report);
							purpose2 ="3";
						}
						else if((submitedCount+savedCount) == eventErrors.length){
							progressMessage = getResources().getString(R.string.background_event_were_submitted_saved_successfully);
							purpose2 ="1";
						}
						else if((submitedCount+savedCount+rejectedCount) == eventErrors.length){
							progressMessage = getResources().getString(R.string.background_event_were_submitted_saved_rejected_successfully);
							purpose2 ="1";
						}
						
					}else if(purpose2 !=null && purpose2.equals("0")){
						progressMessage = DateUtils.fillPlaceholder(getResources().getString(R.string.background_event_was_submitted_successfully), reportNumber);
					}else if(purpose2 !=null && purpose2.equals("1")){
						// The saved message from the header is used only when it is non-null,
						// non-empty, not "EXMNULL" and not blank after cleanString. Otherwise the
						// generic saved text with the report number is used.
						if(currentHeader!= null && currentHeader.getSavedMessage()!=null && (!"".equals(currentHeader.getSavedMessage())) && (!"EXMNULL".equals(currentHeader.getSavedMessage())) && DateUtils.cleanString(currentHeader.getSavedMessage()).length()>0)
						{
							if(reportAmount < 0){
								progressMessage = DateUtils.fillPlaceholder(getResources().getString(R.string.background_event_was_not_submitted_successfully_saved), reportNumber)+"\n"+currentHeader.getSavedMessage();
							}else
							{
								progressMessage = currentHeader.getSavedMessage();
								// In the saved message the {REPORT_NUM} placeholder is replaced
								// with the report number.
								progressMessage = progressMessage.replace("{REPORT_NUM}", reportNumber);
							}
						}else 
						{
							progressMessage = DateUtils.fillPlaceholder(getResources().getString(R.string.background_event_was_not_submitted_successfully_saved), reportNumber);		
						}
					}else if(purpose2 !=null && purpose2.equals("2")){
						progressMessage = getResources().getString(R.string.alert_label_error_submitting_report);
					}else if(purpose2 !=null && purpose2.equals("3")){
						if(reportAmount < 0)
						{
							// For a single rejected part with a negative reportAmount, the report
							// number stands in as the rejected id passed to applyEbsRejections.
							rejectedEventExpIds =reportNumber;
							progressMessage = getResources().getString(R.string.background_event_used_cc_transaction_in_report);
						}else
						{
							progressMessage = getResources().getString( R.string.alert_label_some_expenses_in_the_report_are_invalid );
						}
					}
					// On "0" or "1" the progress dialog stays up for 3 seconds. After that the
					// runnable clears the singleton lists, deletes the submitted report, goes back
					// to the springboard in hybrid UI and finishes. The Handler is created in
					// onResume, so the runnable runs on the main thread.
					if (purpose2 != null && (purpose2.equals("0") 
							|| purpose2.equals("1"))) {
						setProgressDialogVisible( true );
						final Handler handler = new Handler();
	                	handler.postDelayed(new Runnable() {
	                		public void run() {
								AppState.getInstance().clearFieldList();
								AppState.getInstance().clearAttachments();
	        					AppState.getInstance().clearPendingItems();
	        					Logger.logMessage(logTag, methodName, "Singleton Report Attachment List Emptied" );
	        					Logger.logMessage(logTag, methodName, "Singleton Attendee List Emptied" );
	        					Logger.logMessage(logTag, methodName, "Singleton Attachment List Emptied" );
	        					deleteExpenseReportAfterSubmission();
	        					if(ExpenseFieldRules.isMobileHybridUi())
	        					{
		        					Intent mainListIntent = new Intent( ReportViewController.this, SpringboardController.class);
		        					mainListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        					startActivity( mainListIntent );
	        					}
	                			finish();	
	                		}
	                	}, 3000L);
					}
					else {
						// On "2" only an error dialog is shown. Pressing OK sets actionType to
						// 50015, so a later resume with no new origin opens the submit view again.
						if (purpose2 != null && purpose2.equals("2")) {
							progressVisible = false;
							setProgressDialogVisible( progressVisible );
							LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
									new IntentFilter("expenses_field_factory_adapter_events"));
							final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
							// set title
							alertDialogBuilder.setTitle("Fusion Expenses");
							// set dialog message
							alertDialogBuilder.setMessage(progressMessage);
							alertDialogBuilder.setPositiveButton(getResources().getString(R.string.picker_button_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											actionType = 50015;
										}
									});
							final AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();

						} else {
							if (purpose2 != null
									&& purpose2.equals("3")) {
								// On "3" with a negative reportAmount, the rejections are applied
								// at once. The screen then closes after a 2 second delay, in the
								// same way as the success path but without deleting the report.
								if (reportAmount < 0) {
									setProgressDialogVisible( true );

									applyEbsRejections(rejectedEventExpIds);

									final Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											AppState.getInstance().clearFieldList();
											AppState.getInstance().clearAttachments();
											AppState.getInstance().clearPendingItems();
											Logger.logMessage(logTag, methodName, "Singleton Report Attachment List Emptied" );
											Logger.logMessage(logTag, methodName, "Singleton Attendee List Emptied" );
											Logger.logMessage(logTag, methodName, "Singleton Attachment List Emptied" );
											finish();
										}
									}, 2000L);
								} else {
									// On "3" otherwise, a dialog is shown and the ids in project
									// (comma-separated rejected expense ids) are marked "Y". The
									// marking happens first on the lines of this.report and then
									// on the matching stored report in the repository.
									progressVisible = false;
									setProgressDialogVisible( progressVisible );
									final AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
									// set title
									alertDialogBuilder.setTitle("Fusion Expenses");

									// set dialog message
									alertDialogBuilder.setMessage(progressMessage);
									alertDialogBuilder.setPositiveButton(
											getResources().getString(R.string.picker_button_ok),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													actionType = 50015;
												}
											});
									final AlertDialog alertDialog = alertDialogBuilder.create();
									alertDialog.show();
									// Mark the rejected expenses as rejected ("Y") in the report and in the singleton lists
									int expensesInReportsSize=0;
									if(this.report.getExpenseLines() != null)
										expensesInReportsSize = this.report.getExpenseLines().size();

									// Ids are compared as strings against ""+getExpenseId().
									// Example: project "101,102" marks the lines whose expense id
									// is 101 or 102.
									String []expenseIdsRejected = project.split(",");
									for(int j = 0;j< expenseIdsRejected.length;j++){
										String rejectedId = expenseIdsRejected[j];
										Logger.logMessage(logTag, methodName, "rejectedId:" + rejectedId + " expensesInReportsSize:" + expensesInReportsSize);
										for (int i = 0; i < expensesInReportsSize; i++) {
											if(this.report.getExpenseLines().get(i) instanceof Expense){
												Expense expenseDO = (Expense)this.report.getExpenseLines().get(i);
												Logger.logMessage(logTag, methodName, "expenseDO.getExpenseId():" + expenseDO.getExpenseId());
												if(rejectedId.equals(""+expenseDO.getExpenseId())){
													Logger.logMessage(logTag, methodName, "rejectedId2:" + rejectedId + " " + expenseDO);
													expenseDO.setRejected("Y");
													// A report row id of 0L skips the repository lookup,
													// so only the line in this.report is marked.
													if(this.report.getReportRowId() !=0L){
														final ArrayList<ListItem> liExpenseReports = 
																ExpenseRepository.getInstance().getReports();
														int liExpenseReportsSize=0;
														if(liExpenseReports!=null){
															liExpenseReportsSize= liExpenseReports.size();
														}
														for(int j1=0;j1< liExpenseReportsSize;j1++){
															ExpenseReport eachExpReport = (ExpenseReport)liExpenseReports.get(j1);
															if(eachExpReport!=null && !("Y".equalsIgnoreCase(eachExpReport.getDeletedFlag())))
															{
																if(this.report.getReportRowId() == eachExpReport.getReportRowId())
																{
																	ArrayList expLinesInReport = eachExpReport.getExpenseLines();
																	int siseExpReport = 0;
																	if(expLinesInReport != null){
																		siseExpReport = expLinesInReport.size();
																	}
																	for(int m=0;m<siseExpReport;m++){
																		Expense eachExp = (Expense)expLinesInReport.get(m);
																		Logger.logMessage(logTag, methodName, "Rejection expenseDO.getExpenseId()2:"+ expenseDO.getExpenseId());
																		Logger.logMessage(logTag, methodName, "Rejection expenseDO.getExpenseRowId()2:"+ expenseDO.getExpenseRowId());
																		Logger.logMessage(logTag, methodName, "Rejection expDO.getExpenseId()2:"+  eachExp.getExpenseId());
																		Logger.logMessage(logTag, methodName, "Rejection expDO.getExpenseRowId()2:"+  eachExp.getExpenseRowId());
																		// A stored line matches on either the row id or the
																		// expense id. A match marks it and ends that scan.
																		// Each line that does not match triggers a scan of
																		// the singleton expense list, which marks the first
																		// expense matching on either id.
																		if((eachExp.getExpenseRowId() == expenseDO.getExpenseRowId()) || (eachExp.getExpenseId() == expenseDO.getExpenseId())){
																			eachExp.setRejected("Y");
																			break;
																		}else{

																			final ArrayList<ListItem> liExpenses =  ExpenseRepository.getInstance().getExpenses();
																			int liExpensesSize=0;
																			if(liExpenses!=null){
																				liExpensesSize = liExpenses.size();
																			}
																			for(int ii = 0;ii<liExpensesSize;ii++){

																				Expense viewExpDO = (Expense)liExpenses.get(ii);
																				Logger.logMessage(logTag, methodName, "Rejection expenseDO.getExpenseId()2:"+ expenseDO.getExpenseId());
																				Logger.logMessage(logTag, methodName, "Rejection expenseDO.getExpenseRowId()2:"+ expenseDO.getExpenseRowId());
																				Logger.logMessage(logTag, methodName, "Rejection viewExpDO.getExpenseId()2:"+  viewExpDO.getExpenseId());
																				Logger.logMessage(logTag, methodName, "Rejection viewExpDO.getExpenseRowId()2:"+  viewExpDO.getExpenseRowId());
																				if((viewExpDO.getExpenseRowId() == expenseDO.getExpenseRowId()) || (viewExpDO.getExpenseId() == expenseDO.getExpenseId())){
																					viewExpDO.setRejected("Y");
																					break;
																				}

																			}
																		}

																	}
																	break;
																}
															}
														}
													}
													break;
												}
											}
										}
									}
									// After the rejections the screen switches to submit mode
									// (50015) and drops the plugin origin. The count and total are
									// then rebuilt from the marked report.
									imageActionDisabled = true;

									actionType =  50015;
									cordovaOrigin = -1;
									if( report != null && report.getExpenseLines() != null ) {
										expenseCount = report.getExpenseLines().size();
										int expNoLines = 0;
										if(this.report.getExpenseLines() != null)
											expNoLines = this.report.getExpenseLines().size();
										for( int i = 0; i < expNoLines; i++ ) {
											final Expense eachExp  = (Expense)this.report.getExpenseLines().get(i);
											// Each line adds convertAmount(amount - deduction).
											// With a negative reportAmount a credit card line also
											// subtracts convertAmount(amount). Example: amount 100
											// and deduction 10 on a card line give
											// convertAmount(90) - convertAmount(100).
											reportTotal += eachExp.convertAmount( 
													eachExp.getExpenseAmount() 
													- eachExp.getDeductionAmount()
											);
											if(reportAmount < 0 && eachExp.isCreditCardExpense()){
												reportTotal-=eachExp.convertAmount(eachExp.getExpenseAmount());
											}
										}
                                  
										report.setTotalAmount(reportTotal);
										report.setExpenseCount(""+expenseCount);
										
										currencyCode = currentHeader.getCurrencyCode();
										report.setCurrencyCode( currencyCode );
										
										reportOwner = null;
										purpose= this.report.getPurpose()==null?comments:this.report.getPurpose();
										justificationText= this.report.getJustification()==null?approver:this.report.getJustification();
										if(this.report.getPurpose() ==null && comments != null ){
											this.report.setPurpose(comments);
										}
										if(reportAmount < 0 && this.report.getJustification() == null && approver != null)
											this.report.setJustification(approver);
									}
								}
							}
						}
					}
				}

			}
			else if( "SHOW_SAVEDREPORTS_UI".equals(description)) {
				// The current report is removed from the repository list, searching from the end
				// and stopping at the first matching row id. Only one entry is removed. Then the
				// list view opens with origin 50015 and target 55015.
				final ArrayList<ListItem> liExpenseReports = ExpenseRepository.getInstance().getReports();
				int liExpenseReportsSize=0;
				if(liExpenseReports!=null){
					liExpenseReportsSize= liExpenseReports.size();
				}
				for(int j1=liExpenseReportsSize-1;j1>=0;j1--){
					ExpenseReport eachExpReport = (ExpenseReport)liExpenseReports.get(j1);
					if(eachExpReport.getReportRowId() == report.getReportRowId()){
						ExpenseRepository.getInstance().getReports().remove(j1);
						break;
					}
				}
				Intent mainScreenIntent = new Intent( ReportViewController.this, ListViewController.class);
				mainScreenIntent.putExtra( "IntentOriginActivity", 50015);
				mainScreenIntent.putExtra( "IntentTargetIdentifier", 55015);
				mainScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity( mainScreenIntent );
				finish();
			}
			else if ( "SHOW_APPROVALS_UI".equals(description))
			{
				approvalStatus = uiPoppingIntent !=null?uiPoppingIntent.getStringExtra("ApprovalStatus"):"";
				Logger.logMessage(logTag, methodName, "Approval Status: " +approvalStatus);
					
				reportNumber = report.getReportNumber();
				// Any status other than "SUCCESS" shows the approval error and keeps the screen
				// open.
				if(! "SUCCESS".equals(approvalStatus)) {
					progressVisible = false;
					setProgressDialogVisible( progressVisible );
					LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
							new IntentFilter("expenses_field_factory_adapter_events"));
					final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					// set title
					alertDialogBuilder.setTitle("Fusion Expenses");
					// set dialog message
					alertDialogBuilder.setMessage(getResources().getString(R.string.alert_label_error_approving_reports));
					alertDialogBuilder.setPositiveButton(getResources().getString(R.string.picker_button_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {	
								}
							});
					final AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}	
				else {
					// A null report number is filled into the success text as "".
					if(reportNumber == null){
						progressMessage = DateUtils.fillPlaceholder(getResources().getString(R.string.background_event_approval_status_changed_successfully), "");
					}else{
						progressMessage = DateUtils.fillPlaceholder(getResources().getString(R.string.background_event_approval_status_changed_successfully), reportNumber);
					}
					Logger.logMessage(logTag, methodName, "Approval Expense Report Number: " +reportNumber);

					// With no unsaved changes, the progress dialog shows for 2 seconds before
					// finishing. With dirtyState set, the screen finishes at once.
					if( !dirtyState) {
						setProgressDialogVisible( true );
						final Handler handler = new Handler();
	                	handler.postDelayed(new Runnable() {
	                		public void run() {
	                			finish();	
	                		}
	                	}, 2000L);
					}
					else{
						finish();
					}
				}
			}
		}
		else 
			if(actionType == 50015)
		{
			reportName = getResources().getString(R.string.toolbar_title_submit_report);
			expenseFeatureActive = false;
			String passedCapturedData = intent.getStringExtra("ListViewControllerCapturedData");
			// A null, "" or "0" extra keeps the current id. The extra is reset to "0" at the end
			// of this method, so a plain resume stays on the same report. A value that does not
			// parse gives row id 0, which is handled as a new report.
			listCapturedData = (passedCapturedData == null || "".equals(passedCapturedData) || "0".equals(passedCapturedData)) ? listCapturedData : passedCapturedData;
			Logger.logMessage(logTag, methodName, "listViewControllerCapturedData:"  + listCapturedData);
		
			if (listCapturedData != null){
				try {
					currentReportRowId = Integer.parseInt(listCapturedData);
				} catch (NumberFormatException e) {
					currentReportRowId = 0;
					Logger.logException(logTag, methodName, e);
				}
			}else{
				currentReportRowId = 0;
			}
			
			final ArrayList<ListItem> liExpSheets = ExpenseRepository.getInstance().getExpenseSheets();
			int liExpSheetsSize=0;
			if(liExpSheets!=null){
				liExpSheetsSize=liExpSheets.size();
			}
			// Every sheet is visited, so currentHeader, currencyCode and reportAmount end up
			// coming from the last sheet. A null entry as the last sheet leaves currentHeader
			// null. The sign of reportAmount selects the branches seen throughout this method.
			for(int j=0;j<liExpSheetsSize;j++){
				ExpenseRecord eachExpSheet  = (ExpenseRecord)liExpSheets.get(j);
				currentHeader = eachExpSheet;
				if(eachExpSheet!=null){
					final String expenseSheetAmount = eachExpSheet.getAmount();
					currencyCode=currentHeader.getCurrencyCode();
					reportAmount = (null != expenseSheetAmount) ? Double.valueOf(expenseSheetAmount).doubleValue() : 0.0;
					ArrayList<ListItem> liExpSheetTemplates = ExpenseRepository.getInstance().getTemplates();
					final int liExpSheetTemplatesSize = liExpSheetTemplates != null ? liExpSheetTemplates.size() : 0;
					// The first template whose id equals the header's template id becomes
					// defaultTemplate. If none matches, the previous defaultTemplate stays.
					for( int n = 0; n < liExpSheetTemplatesSize; n++ ) {
						ExpenseTemplate liModelExpSheetTemplate = (ExpenseTemplate)liExpSheetTemplates.get(n);
						if ( liModelExpSheetTemplate.getTemplateId() == currentHeader.getTemplateId() ){
							defaultTemplate = liModelExpSheetTemplate;
							break;
						}
					}
					if(AppState.getInstance().isLoggingEnabled()){
						Logger.logMessage(logTag, methodName, "Default Template DO set");
					}
				}
			}	
			
			final ArrayList<ListItem> lidffs = ExpenseRepository.getInstance().getDffs();
			int lidffsSize=0;
			if(lidffs!=null){
				lidffsSize=lidffs.size();
			}
			// The DFF segments are rebuilt from the repository on every resume rather than
			// appended.
			dffSegments  = new ArrayList<DffFieldData>(0);
			for(int k=0;k<lidffsSize;k++){
				DffFieldData eachDff  = (DffFieldData)lidffs.get(k);
				dffSegments.add(eachDff);
			}
			if(AppState.getInstance().isLoggingEnabled()){
				Logger.logMessage(logTag, methodName, "DFF Set");
			}
	
			
			if(currentReportRowId == 0) {
				
				// A new report is created only on the first load. Later resumes keep adding to the
				// same object.
				if (isFirstLoad) {
					report = new ExpenseReport("ExpenseReport");
					Logger.logMessage( logTag, methodName, "Intent originated from Submit Expense Feature. New Report");
					isFirstLoad = false;
				}
				
				Intent uiPoppingIntent = intent;
				requester = (uiPoppingIntent != null)?uiPoppingIntent.getStringExtra("IntentTransferData"):"";
				// IntentTransferData holds row ids separated by ':'. For example, "12:15" adds
				// "12" and "15". The extra is cleared further down, so these ids are added only
				// once.
				if(DateUtils.cleanString(requester).length()!=0){
					String [] arrayExpenseRowIds = (requester!=null)?requester.split(":"):null;
					for(int i =0; arrayExpenseRowIds!=null && i< arrayExpenseRowIds.length;i++)
					{
						expenseRowIds.add(arrayExpenseRowIds[i]);
					}
				}
				final ArrayList<ListItem> liExpenseDOs = ExpenseRepository.getInstance().getExpenses();
				if(liExpenseDOs != null){
					int size = liExpenseDOs.size();
					for(int i=0;i<size;i++){
						final Expense expenseDO = (Expense)liExpenseDOs.get(i);
						final String expenseId = ""+expenseDO.getExpenseRowId();
						if(expenseRowIds.contains(expenseId)){
							expenseDO.setExpenseType("Expense");
							// When replaceExpense returns true, the line is not added a second
							// time.
							if(replaceExpense(expenseDO)){
								Logger.logMessage( logTag, methodName, "Intent originated from Submit Expense Feature. Line already Exist in current Report");
							}
							else
							{
								report.addExpenseLine(expenseDO);
							}
						}
					}
				}
				
				report.setCurrencyCode( currencyCode );
				// A default payment method is set only for a positive reportAmount, only when none
				// is set yet, and only when attachmentHelper exists.
				if(reportAmount > 0 && report.getPaymentMethodCode() == null && attachmentHelper!=null){
					report.setPaymentMethodCode(attachmentHelper.getCode());
					report.setPaymentMethodName(attachmentHelper.getName());
				}
				reportOwner = null;
				// The purpose falls back to comments when the report has none. The justification
				// falls back to approver only when reportAmount is negative.
				purpose= this.report.getPurpose()==null?comments:this.report.getPurpose();
				justificationText= this.report.getJustification()==null?approver:this.report.getJustification();
				if(this.report.getPurpose() ==null && comments != null ){
					this.report.setPurpose(comments);
				}
				if(reportAmount < 0 && this.report.getJustification() == null && approver != null)
					this.report.setJustification(approver);

				if (this.defaultTemplate != null) {
					report.setTemplateName(defaultTemplate.getTemplateName());
				}
				
			}
			else {
				Logger.logMessage( logTag, methodName, "Intent originated from Submit Expense Feature. Saved Report");
				
				// On first load the saved report is taken from the history list when the captured
				// status is a rejected status, and otherwise from the active reports that are not
				// deleted. Its line row ids seed expenseRowIds. If no report matches, the new
				// empty report stays.
				if (isFirstLoad) {
					
					report = new ExpenseReport("ExpenseReport");
					
					// Find the saved report; without a match the new empty report stays
					ExpenseReport reportFromList = null;
					if(DateUtils.isRejectedStatus(capturedReportData)) {
						final ArrayList<ListItem> liExpenseReports = ExpenseRepository.getInstance().getHistoryReports();
						int liExpenseReportsSize=0;
						if(liExpenseReports!=null){
							liExpenseReportsSize= liExpenseReports.size();
						}
						for(int j1=0;j1< liExpenseReportsSize;j1++){
							reportFromList = (ExpenseReport)liExpenseReports.get(j1);
							if(reportFromList.getReportRowId() == currentReportRowId)
							{
								report = ExpenseReport.copy(reportFromList);
								break;
							}
						}
					}else {
						final ArrayList<ListItem> liExpenseReports = ExpenseRepository.getInstance().getReports();
						int liExpenseReportsSize=0;
						if(liExpenseReports!=null){
							liExpenseReportsSize= liExpenseReports.size();
						}
						for(int j1=0;j1< liExpenseReportsSize;j1++){
							reportFromList = (ExpenseReport)liExpenseReports.get(j1);
							if(reportFromList!=null && !("Y".equalsIgnoreCase(reportFromList.getDeletedFlag())))
							{
								if(currentReportRowId == reportFromList.getReportRowId())
								{
									report = ExpenseReport.copy(reportFromList);
									break;
								}
							}
						}
					}
					if(report!=null && report.getExpenseLines() != null){
						int expensesInReportsSize=0;

						if(this.report.getExpenseLines() != null)
							expensesInReportsSize = this.report.getExpenseLines().size();
						for (int i = 0; i < expensesInReportsSize; i++) {
							Expense expenseDO = (Expense)this.report.getExpenseLines().get(i);

							expenseRowIds.add(""+expenseDO.getExpenseRowId());
						}
						
					}
					isFirstLoad = false;
				}

				Intent uiPoppingIntent = intent;
				requester = (uiPoppingIntent != null)?uiPoppingIntent.getStringExtra("IntentTransferData"):"";
				if(DateUtils.cleanString(requester).length()!=0){
					String [] arrayExpenseRowIds = (requester!=null)?requester.split(":"):null;
					for(int i =0; arrayExpenseRowIds!=null && i< arrayExpenseRowIds.length;i++)
					{
						expenseRowIds.add(arrayExpenseRowIds[i]);
					}
				}
				// Rebuild the report lines from the stored report first, then from the singleton expenses
				ExpenseReport expenseReportCaptured = null;
				if(DateUtils.isRejectedStatus(capturedReportData)) {
					final ArrayList<ListItem> liExpenseReports = ExpenseRepository.getInstance().getHistoryReports();
					int liExpenseReportsSize = liExpenseReports != null ? liExpenseReports.size() : 0;
					for(int j1=0;j1< liExpenseReportsSize;j1++){
						ExpenseReport eachReport = (ExpenseReport)liExpenseReports.get(j1);
						if(eachReport!=null && DateUtils.isRejectedStatus(eachReport.getStatus()) && currentReportRowId == eachReport.getReportRowId()){
							expenseReportCaptured = ExpenseReport.copy(eachReport);
							break;
						}
					}
				}else {
					final ArrayList<ListItem> liExpenseReports = ExpenseRepository.getInstance().getReports();
					int liExpenseReportsSize = liExpenseReports != null ? liExpenseReports.size() : 0;
					for(int j1=0;j1< liExpenseReportsSize;j1++){
						ExpenseReport eachReport = (ExpenseReport)liExpenseReports.get(j1);
						if(eachReport!=null && !("Y".equalsIgnoreCase(eachReport.getDeletedFlag())) && currentReportRowId == eachReport.getReportRowId()){
							expenseReportCaptured = ExpenseReport.copy(eachReport);
							break;
						}
					}
				}
				// The list is replaced, not cleared, before it is refilled.
				this.report.expenseLines = new ArrayList<>(0);
				int   expenseRowIdsSize =expenseRowIds!=null?expenseRowIds.size():0;
				for(int i =0; i< expenseRowIdsSize;i++)
				{
					String row_Id = (String) expenseRowIds.get(i);
					int   expLinesInReportSize=0;
					if(expenseReportCaptured!=null && expenseReportCaptured.expenseLines !=null){
						expLinesInReportSize =expenseReportCaptured.expenseLines.size();
					}
					boolean expenseFilled = false;
					for(int k=0;k<expLinesInReportSize;k++){
						final Expense eachLine = (Expense)expenseReportCaptured.expenseLines.get(k);
						if(row_Id!=null && row_Id.equals(""+eachLine.getExpenseRowId())){
							eachLine.setExpenseType("Expense");
							report.addExpenseLine(Expense.copy(eachLine));
							expenseFilled = true;
						}
					}
					//Expense Selected from Singleton
					if(!expenseFilled){
						final ArrayList<ListItem> liExpenseDOs = ExpenseRepository.getInstance().getExpenses();
						int liExpenseDOsSize = 0;
						if(liExpenseDOs!=null){
							liExpenseDOsSize = liExpenseDOs.size();
						}
						for(int i1=0;i1<liExpenseDOsSize;i1++){
							final Expense expenseDO1 = (Expense)liExpenseDOs.get(i1);
							if(row_Id!=null && row_Id.equals(""+expenseDO1.getExpenseRowId())){
								expenseDO1.setExpenseType("Expense");
								report.addExpenseLine(Expense.copy(expenseDO1));
							}
						}
					}
				}
				reportOwner = null;
				// Unlike the new-report path, a non-empty comments value here overrides the stored
				// purpose, and a non-empty approver value overrides the stored justification. An
				// empty stored value is also replaced.
				purpose= this.report.getPurpose()==null || comments.length() >0  ?comments:this.report.getPurpose();
				justificationText= this.report.getJustification()==null || approver.length() >0 ?approver:this.report.getJustification();
				if(this.report.getPurpose() ==null || (this.report.getPurpose() !=null && this.report.getPurpose().length()<1 && comments != null) ){
					this.report.setPurpose(comments);
				}
				if(reportAmount < 0 && this.report.getJustification() == null ){
					this.report.setJustification(approver);
				}else if(this.report.getJustification() != null && this.report.getJustification().length() <1 && approver != null){
					this.report.setJustification(approver);
				}

				// In a saved report the currency comes from the report itself, not from the
				// header.
				currencyCode = this.report.getCurrencyCode();
			}
			
			// The consumed row ids are cleared, so the next resume does not add them again.
			intent.putExtra("IntentTransferData", "");
			if (AppState.getInstance().isLoggingEnabled()){
				if (this.purpose != null)	Logger.logMessage(logTag, methodName, "Expense Report Purpose on Expense Report: " + this.purpose);
				else Logger.logMessage(logTag, methodName, "Expense Report Purpose on Expense Report is null");
			}
			
			if ( report != null && report.getExpenseLines() != null ) {
				expenseCount = report.getExpenseLines().size();
				int expNoLines = 0;
				if(this.report.getExpenseLines() != null)
					expNoLines = this.report.getExpenseLines().size();
				for ( int i = 0; i < expNoLines; i++ ) {

					final Expense eachExp  = (Expense)this.report.getExpenseLines().get(i);
					// The total is summed as in the rejection path. It starts at 0 because of the
					// reset at the top of this method.
					reportTotal += eachExp.convertAmount( 
							eachExp.getExpenseAmount()
							- eachExp.getDeductionAmount()
					);
					if(reportAmount < 0 && eachExp.isCreditCardExpense()){
						reportTotal-=eachExp.convertAmount(eachExp.getExpenseAmount());
					}
				}
              
				report.setTotalAmount(reportTotal);
				report.setExpenseCount(""+expenseCount);
				
				if (AppState.getInstance().isLoggingEnabled()){
					Logger.logMessage(logTag, methodName, "Expense report Number of expenses: " + expenseCount);
					Logger.logMessage(logTag, methodName, "Expense report Total amount: " + reportTotal);
					Logger.logMessage(logTag, methodName, "Expense Report Reimbursement Currency:" + currencyCode );
				}
				// Separators bracket every line. For example, 2 lines give 5 rows: separator, line
				// 1, separator, line 2, separator.
				displayRows = new ArrayList<ListItem>();
				ItemizationSeparator separatorLine = new ItemizationSeparator();
				separatorLine.setSeparatorKey("OIE_SEPARATOR_LINE");
				separatorLine.setSeparatorValue("OIE_SEPARATOR_LINE");
				displayRows.add(separatorLine);				
				for ( int i = 0; i < expNoLines; i++ ) {
					ListItem eachLine  = (ListItem)this.report.getExpenseLines().get(i);
					displayRows.add(eachLine);
					ItemizationSeparator lineSeperator = new ItemizationSeparator();
					lineSeperator.setSeparatorKey("OIE_SEPARATOR_LINE");
					lineSeperator.setSeparatorValue("OIE_SEPARATOR_LINE");
					displayRows.add(lineSeperator);
				}
			}
			if ( report != null ) {
				attachments = new ArrayList<StringPair>(0);
				// Attributes ATTRIBUTE1 up to the count from getErrorCode() are checked, and null
				// values are skipped. A count of 0 or less yields no attachments.
				for ( int i = 1; i <= AppState.getInstance().getErrorCode() ; i++ ) {
					String attachmentPath = report.getAttribute( "ATTRIBUTE" + i );
					if ( attachmentPath != null ) {
						StringPair thisItem = new StringPair();
						thisItem.setFirst(attachmentPath);
						thisItem.setSecond("ATTRIBUTE" + i);
						attachments.add(thisItem);
					}
				}
				Logger.logMessage(logTag, methodName, "Current Report Row Id: " + report.getReportRowId());
			}	
			// A report in a rejected status gets the re-submit title.
			if(report!=null && DateUtils.isRejectedStatus(report.getStatus())) {
				reportName = getResources().getString(R.string.toolbar_title_re_submit_report);
			}
		}
		else if(actionType == 50040 )
		{
			// In approve mode the report is reset on every resume. If no stored report has the row
			// id, an empty report is shown with the totals from the reset at the top.
			this.report = new ExpenseReport("ExpenseReport");
			Logger.logMessage( logTag, methodName, "Intent originated from Approve Expense Feature");
			reportName = getResources().getString(R.string.toolbar_title_approve_report);
			String passedCapturedData = intent.getStringExtra("ListViewControllerCapturedData");
			listCapturedData = (passedCapturedData == null || "".equals(passedCapturedData) || "0".equals(passedCapturedData)) ? listCapturedData : passedCapturedData;
			Logger.logMessage( logTag, "onResume", "List View Controller Captured Data: " +listCapturedData);
			if (listCapturedData != null){
				try {
					currentReportRowId = Integer.parseInt(listCapturedData);
				} catch (NumberFormatException e) {
					currentReportRowId = 0;
					Logger.logException(logTag, methodName, e);
				}
			}else{
				currentReportRowId = 0;
			}
			loadTemplateAndDffData();
			ExpenseReport expenseReportScreen = null;
			final ArrayList<ListItem> liExpenseReports = ExpenseRepository.getInstance().getReports();
			int liExpenseReportsSize=0;
			if(liExpenseReports!=null){
				liExpenseReportsSize= liExpenseReports.size();
			}
			for(int j1=0;j1< liExpenseReportsSize;j1++){
				expenseReportScreen = (ExpenseReport)liExpenseReports.get(j1);
				if(expenseReportScreen.getReportRowId() == currentReportRowId)
				{
					this.report = ExpenseReport.copy(expenseReportScreen);
					// The total and currency are taken from the stored report and are not
					// recomputed from its lines.
					reportTotal = report.getTotalAmount();
					if(report.getExpenseLines() != null)
						expenseCount = this.report.getExpenseLines().size();
					else
						expenseCount = 0;
					currencyCode =  this.report.getCurrencyCode();
					purpose             = this.report.getPurpose();
					justificationText   = this.report.getJustification();
					reportOwner           = null;
					displayRows = new ArrayList<ListItem>();
					if ( this.report != null && this.report.getExpenseLines() != null ) {
						displayRows = new ArrayList<ListItem>();
						ItemizationSeparator separatorLine = new ItemizationSeparator();
						separatorLine.setSeparatorKey("OIE_SEPARATOR_LINE");
						separatorLine.setSeparatorValue("OIE_SEPARATOR_LINE");
						displayRows.add(separatorLine);				
						int expNoLines = 0;
						if(this.report.getExpenseLines() != null)
							expNoLines = this.report.getExpenseLines().size();
						for ( int i = 0; i < expNoLines; i++ ) {
							ListItem eachLine  = (ListItem)this.report.getExpenseLines().get(i);
							displayRows.add(eachLine);
							ItemizationSeparator lineSeperator = new ItemizationSeparator();
							lineSeperator.setSeparatorKey("OIE_SEPARATOR_LINE");
							lineSeperator.setSeparatorValue("OIE_SEPARATOR_LINE");
							displayRows.add(lineSeperator);
						}
					}
				
					break;
				}
			}
		}
		else if(actionType == 50045 )
		{
			this.report = new ExpenseReport("ExpenseReport");
			Logger.logMessage( logTag, methodName, "Intent originated from History Expense Feature");
			reportName = getResources().getString(R.string.toolbar_title_view_report);
			String passedCapturedData = intent.getStringExtra("ListViewControllerCapturedData");
			listCapturedData = (passedCapturedData == null || "".equals(passedCapturedData) || "0".equals(passedCapturedData)) ? listCapturedData : passedCapturedData;
			Logger.logMessage(logTag, methodName, "listViewControllerCapturedData:"  + listCapturedData);
			if (listCapturedData != null){
				try {
					currentReportRowId = Integer.parseInt(listCapturedData);
				} catch (NumberFormatException e) {
					currentReportRowId = 0;
					Logger.logException(logTag, methodName, e);
				}
			}else{
				currentReportRowId = 0;
			}
			loadTemplateAndDffData();
			ExpenseReport expenseReportScreen = null;
			final ArrayList<ListItem> liExpenseReports = ExpenseRepository.getInstance().getHistoryReports();
			int liExpenseReportsSize=0;
			if(liExpenseReports!=null){
				liExpenseReportsSize= liExpenseReports.size();
			}
			for(int j1=0;j1< liExpenseReportsSize;j1++){
				expenseReportScreen = (ExpenseReport)liExpenseReports.get(j1);
				if(expenseReportScreen.getReportRowId() == currentReportRowId)
				{
					this.report = ExpenseReport.copy(expenseReportScreen);
					reportTotal = report.getTotalAmount();
					if(report.getExpenseLines() != null)
						expenseCount = this.report.getExpenseLines().size();
					else
						expenseCount = 0;
					currencyCode =  this.report.getCurrencyCode();
					purpose             = this.report.getPurpose();
					justificationText   = this.report.getJustification();
					// An empty status label falls back to the submit status: "0" means submitted,
					// "1" saved and "3" rejected. Any other value leaves the label "".
					reportOwner           = DateUtils.getStatusLabel(this, this.report.getStatus());
					if("".equals(reportOwner)){
						if("0".equals(this.report.getSubmitStatus()))
							reportOwner = getResources().getString(R.string.generic_label_submitted);
						else
							if("1".equals(this.report.getSubmitStatus()))
								reportOwner = getResources().getString(R.string.generic_label_saved);
							else
								if("3".equals(this.report.getSubmitStatus()))
									reportOwner = getResources().getString(R.string.generic_label_rejected);
					}
					
					displayRows = new ArrayList<ListItem>();
					if ( this.report != null && this.report.getExpenseLines() != null ) {
						displayRows = new ArrayList<ListItem>();
						ItemizationSeparator separatorLine = new ItemizationSeparator();
						separatorLine.setSeparatorKey("OIE_SEPARATOR_LINE");
						separatorLine.setSeparatorValue("OIE_SEPARATOR_LINE");
						displayRows.add(separatorLine);				
						int expNoLines = 0;
						if(this.report.getExpenseLines() != null)
							expNoLines = this.report.getExpenseLines().size();
						for ( int i = 0; i < expNoLines; i++ ) {
							ListItem eachLine  = (ListItem)this.report.getExpenseLines().get(i);
							displayRows.add(eachLine);
							ItemizationSeparator lineSeperator = new ItemizationSeparator();
							lineSeperator.setSeparatorKey("OIE_SEPARATOR_LINE");
							lineSeperator.setSeparatorValue("OIE_SEPARATOR_LINE");
							displayRows.add(lineSeperator);
						}
					}
					break;
				}
			}
		}
		
		// The extras are reset to the values that the reads above treat as "no new value". A later
		// onResume without a new intent then keeps the current mode, row id and target, and does
		// not replay the plugin result.
		intent.putExtra( "IntentAction", "");
		intent.putExtra("ListViewControllerCapturedData", "0");
		intent.putExtra("IntentTargetIdentifier", -1);
		intent.putExtra("IntentOriginActivity", -1);
		// The shared expense list is emptied first. It is refilled only when the report has lines,
		// and the refill uses a new list object holding the report's lines.
		AppState.getInstance().getExpenseList().clear();
		ArrayList updatedList = new ArrayList<>();
		if(report!=null && report.getExpenseLines()!=null){
			updatedList.addAll(report.getExpenseLines());
			AppState.getInstance().setExpenseList(updatedList);
		}
		// The receiver and fragments are set up only for the three view modes, and never while
		// handling a plugin result.
		if( actionType == 50015 ||
				actionType == 50040 || 
				actionType == 50045 ) {
			if(cordovaOrigin == -1)
			{
				// Added Intent to filter the intents/actions/broadcasts we need to receive
				LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
						new IntentFilter("expenses_field_factory_adapter_events"));
				createViewControllerFragments();
			}
		}
		
		// The plugin origin is dropped so the next resume does not handle it again.
		cordovaOrigin = -1;
		Logger.logMessage(logTag, methodName, "End");
	}

	/**
	 * super.recreate() is not called, so the activity is not destroyed. Only its fragments are
	 * rebuilt.
	 */
	@Override
	public void recreate() {
		Logger.logMessage(logTag, "recreate", "Start");
		createViewControllerFragments();
		Logger.logMessage(logTag, "recreate", "End");
	}
	
}
