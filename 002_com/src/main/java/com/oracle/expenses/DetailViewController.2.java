package com.oracle.expenses;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import com.oracle.Expenses.R;
import app.attrs.AppState;
import app.attrs.Logger;
import app.attrs.StringPair;
import data.DataSource;
import app.expense.db2.DbOperations;
import app.expense.db.PageFlowScope;
import app.ui2.FeedbackDialogs;
import app.utils.StringChecks;
import app.viewmodel.BooleanQueryViewModel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen for viewing and editing one expense line. It merges shared attachments, attendees and DFF
 * values into the line, validates it, updates cached report lists, and returns it as delimited
 * JSON.
 */
public class DetailViewController extends ExpensesBaseActivity implements GestureDetector.OnGestureListener,
ExpenseLoadTask.ExpenseLoadListener {
	private DataSource dataBindingHelper;
	private BooleanQueryViewModel attachmentTaskHelper;
	private Fragment progressFragment = null;
	private ExpenseProfile userProfile = null;
	private ExpenseDetails currentField = null;

	private Expense currentExpense = null;
	private Expense capturedExpense = null;
	private ExpenditureOrg amountFieldA = null;
	private ExpenseReport currentReport = null;
	
	private ExpenseLocation expenseForm = null;

	// fields for the currently chosen expenseTemplate
	private ArrayList<ExpenseDetails> fieldDefinitions = new ArrayList<>(0);
	// dff fields for the currently chosen expenseTemplate
	private ArrayList<DffValueSet> dffFields = new ArrayList<>(0);
	// list of all the set custom dffs of the currently chosen expenseTemplate
	private ArrayList<StringPair> dffAttributes2 = new ArrayList<>(0);

	private ArrayList<DataObject> displayList = new ArrayList<>(0);
	private ArrayList<CompanyCostCenter> allocations = new ArrayList<>(0);

	// expense type currently chosen, checked for mileage
	private ExpenseType selectedExpenseType = null;
	private boolean fragmentsCreated = false;
	private boolean forceRebuild = false;
	private boolean allowEmptyAmount = false;
	private boolean amountCheckEnabled = true;
	private boolean historyMode = false;
	
	private boolean isCapturedMode = false;
	private boolean hideProjects = false;
	private boolean hasGroupSelection = false;
	private boolean allowEdit = true;
	private boolean isValidationShown = false;
	private int parentRowId = 0;
	// row id of the current report
	private int selectionIndex = 0;
	private int activeFieldId = -1;
	/**
	 * The sign of amount picks the branches below: above zero, below zero, or exactly zero. Zero
	 * falls into none of the "amount > 0" or "amount < 0" paths.
	 */
	private double amount = 0.0;
	private String logTag = "DetailViewController";
	private String cachedTaskCode = null;
	private String cachedAwardCode = null;
	private String additionalRates = null;
	
	private LinearLayout itemizationLayout;
	
	private String cityText = null;
	private Intent launchIntent = getIntent();
	private String accountCode=null;
		
		private void rebuildItemizationDataStructure() {
		    String method = "rebuildItemizationDataStructure";
		    Logger.logMessage(logTag, method, "Start");

		    // The list is rebuilt from scratch, so repeated calls do not duplicate rows.
		    displayList.clear();

		    if (currentExpense != null && currentExpense.itemizations != null) {
		        for (int i = 0; i < currentExpense.itemizations.size(); i++) {
		            DataObject item = currentExpense.itemizations.get(i);
		            displayList.add(item);
		            // Each itemization is followed by a separator row, so 3 itemizations give 6
		            // display entries.
		            ListSeparatorObject separator = new ListSeparatorObject();
		            separator.setSeparatorKey("OIE_SEPARATOR_LINE");
		            separator.setSeparatorValue("OIE_SEPARATOR_LINE");
		            displayList.add(separator);
		        }
		    }

		    int size = (displayList != null) ? displayList.size() : 0;
		    // The layout is shown only when there is at least one itemization, and hideProjects
		    // mirrors that.
		    if (size == 0) {
		        hideProjects = false;
		        itemizationLayout.setVisibility(View.GONE);
		    } else {
		        hideProjects = true;
		        itemizationLayout.setVisibility(View.VISIBLE);
		    }

		    Logger.logMessage(logTag, method, "End");
		}
		
		/**
		 * Validates the current expense and saves it. Shared attachment and attendee lists in
		 * AppState are consumed and then emptied, and cached expense lists are updated in place.
		 */
		private void saveExpenseItem() {
	        String method = "saveExpenseItem";
	        Logger.logMessage(logTag, method, "Start");

	        // Refreshing is switched on before validation. Every branch, including the three
	        // validation dialogs, falls through to the reset at the end of the method.
	        AppState.getInstance().setRefreshing(true);

	        if (currentExpense != null) {
	            // Checks run in order: template, then type, then mileage distance. Only the first
	            // failure is shown, and nothing is saved or cleared.
	            if (currentExpense.getTemplateId() == -1) {
	                FeedbackDialogs.showMessage(
	                        this,
	                        getResources().getString(R.string.alert_label_template_is_required)
	                );
	            } else if (currentExpense.getExpenseTypeName() == null || currentExpense.getExpenseTypeName().length() < 1) {
	                FeedbackDialogs.showMessage(
	                        this,
	                        getResources().getString(R.string.alert_label_type_is_required)
	                );
	            } else if (selectedExpenseType != null
	                    && selectedExpenseType.getCategoryCode() != null
	                    && "MILEAGE".equals(selectedExpenseType.getCategoryCode())
	                    && currentExpense.getTripDistance() == 0
	                    && currentExpense.getDailyDistance() == 0) {
	                FeedbackDialogs.showMessage(
	                        this,
	                        getResources().getString(R.string.alert_label_distance_is_required)
	                );
	            } else {

	                // Itemizations are dropped when the expense type does not allow them
	                if (amount > 0
	                        && currentExpense != null
	                        && currentExpense.itemizations != null
	                        && currentExpense.itemizations.size() > 0
	                        && selectedExpenseType != null
	                        && !"ENABLED".equals(selectedExpenseType.getItemizationFlag())
	                        && !"REQUIRED".equals(selectedExpenseType.getItemizationFlag())) {
	                    currentExpense.itemizations.clear();
	                    currentExpense.itemizations = null;
	                    AppState.getInstance().clearArchivedItems();
	                }

	                // Process attachments
	                if (amount > 0 && isCapturedMode) {
	                    // Captured mode attachments
	                    int size = 0;
	                    List<Attachment> archivedItems = AppState.getInstance().getArchivedItems();
	                    if (archivedItems != null) {
	                        size = archivedItems.size();
	                    }

	                    // The count is taken once, and each item is re-read from AppState by
	                    // index. Copied items go through addArchivedItem; others become new
	                    // attachments carrying the stored row id as text.
	                    for (int i = 0; i < size; i++) {
	                        Attachment item = new Attachment("Attachment");
	                        if (AppState.getInstance().getArchivedItems().get(i) != null) {
	                            // If already copied, just add as archived item
	                            if (AppState.getInstance().getArchivedItems().get(i).isCopied()) {
	                                addArchivedItem(AppState.getInstance().getArchivedItems().get(i).getImagePath());
	                            } else {
	                                // Otherwise, attach to current expense
	                                item.setImagePath(AppState.getInstance().getArchivedItems().get(i).getImagePath());
	                                item.setRowId("" + AppState.getInstance().getArchivedItems().get(i).getRowId());
	                                currentExpense.addAttachment(item);
	                            }
	                        }
	                    }
	                } else if (!isCapturedMode) {
	                    // Pending mode attachments
	                    int size = 0;
	                    List<Attachment> pendingItems = AppState.getInstance().getPendingItems();
	                    if (pendingItems != null) {
	                        size = pendingItems.size();
	                    }

	                    for (int i = 0; i < size; i++) {
	                        Attachment item = new Attachment("Attachment");
	                        if (AppState.getInstance().getPendingItems().get(i) != null) {
	                            if (AppState.getInstance().getPendingItems().get(i).isCopied()) {
	                                addArchivedItem(AppState.getInstance().getPendingItems().get(i).getImagePath());
	                            } else {
	                                item.setImagePath(AppState.getInstance().getPendingItems().get(i).getImagePath());
	                                long rowId = AppState.getInstance().getPendingItems().get(i).getRowId();
	                                // A pending attachment with row id 0 is tied to the current
	                                // expense's row.
	                                if (rowId == 0) {
	                                    rowId = currentExpense.getExpenseRowId();
	                                }
	                                item.setRowId("" + rowId);
	                                currentExpense.addAttachment(item);
	                            }
	                        }
	                    }

	                    // If amount is set but no itemizations, set field value
	                    if (amount > 0.0) {
	                        if (currentExpense.itemizations == null || currentExpense.itemizations.size() == 0) {
	                            if (currentExpense.getEndTime() == -1
	                                    || "-1".equals(currentExpense.getEndTime())) {
	                                currentExpense.setEndTimeValue("0");
	                            }
	                        }
	                    }
	                }

	                // The amount is recalculated after itemizations may have been dropped and
	                // before collectWarnings, so the warnings see the final total.
	                currentExpense.calculateAmount();

	                // Attach attendees
	                ArrayList<ExpenseAttendee> tempList = AppState.getInstance().getAttachments();
	                int size = 0;
	                if (tempList != null) {
	                    size = tempList.size();
	                }
	                // Each attendee is stamped with the expense row id as text before being added.
	                for (int i = 0; i < size; i++) {
	                    ExpenseAttendee attendee = tempList.get(i);
	                    attendee.setExpenseRowId("" + currentExpense.getExpenseRowId());
	                    currentExpense.addAttendee(attendee);
	                }

	                // Attach DFF attributes
	                int dffAttributesSize = 0;
	                if (dffAttributes2 != null) {
	                    dffAttributesSize = dffAttributes2.size();
	                }
	                for (int i = 0; i < dffAttributesSize; i++) {
	                    StringPair item = dffAttributes2.get(i);
	                    if (item != null) {
	                        currentExpense.setAttribute(item.getFirst(), item.getSecond());
	                    }
	                }

	                // currentField ends as the last mileage field whose category matches the
	                // selected type, or null if none matches.
	                currentField = null;
	                int s = 0;
	                if (fieldDefinitions != null) {
	                    s = fieldDefinitions.size();
	                }
	                for (int i = 0; i < s; i++) {
	                    ExpenseDetails field = fieldDefinitions.get(i);
	                    if (selectedExpenseType != null
	                            && selectedExpenseType.getCategoryCode() != null
	                            && selectedExpenseType.getCategoryCode().equals(field.getCategoryCode())) {
	                        if (field.getCategoryCode().equals("MILEAGE")) {
	                            currentField = field;
	                            // Save End Date for Mileage
	                            if (amount < 0 && currentExpense != null
	                                    && currentExpense.getNumberOfDays() != 0
	                                    && currentField != null
	                                    && "TRIP_DISTANCE".equals(currentField.getCaptureMode())) {
	                                // The end date is start date plus days minus one, so the start
	                                // day counts as day one. A start on the 10th with 3 days gives
	                                // an end on the 12th.
	                                Calendar c = Calendar.getInstance();
	                                c.setTime(currentExpense.getStartDate());
	                                c.add(Calendar.DATE, ((int) currentExpense.getNumberOfDays()) - 1);
	                                currentExpense.setEndDate(new Date(c.getTimeInMillis()));
	                            }
	                        }
	                    }
	                }

	                ArrayList<?> warningMessages = currentExpense.collectWarnings(this, allowEmptyAmount);
	                checkAllowedAmount();
	                int warningMessagesSize = 0;
	                if (warningMessages != null) {
	                    warningMessagesSize = warningMessages.size();
	                }

	                Logger.logMessage(logTag, method, "Ignorable Warning Message Count For Fusion:" + currentExpense.getIgnorableWarningMessageCount());
	                Logger.logMessage(logTag, method, "Warning Messages ArrayList:" + warningMessages);

	                // The line is valid with no warnings. With warnings, it is valid only if
	                // amount is above zero and every warning is ignorable. For example, 3 warnings
	                // with 3 ignorable gives "true", and 3 warnings with 2 ignorable gives
	                // "false".
	                if (warningMessagesSize > 0) {
	                    currentExpense.setValidFlag("false");
	                    if (amount > 0.0) {
	                        if ((warningMessagesSize - currentExpense.getIgnorableWarningMessageCount()) == 0) {
	                            currentExpense.setValidFlag("true");
	                        }
	                    }
	                } else {
	                    currentExpense.setValidFlag("true");
	                }

	                // Handle project task enabled logic
	                if (currentExpense != null) {
	                    // hideProjects is true whenever itemizations were listed by
	                    // rebuildItemizationDataStructure. In that case project, task, policy and
	                    // type code are removed even if the type allows projects.
	                    if (hideProjects ||
	                            !currentExpense.isProjectTaskEnabled() ||
	                            selectedExpenseType == null || !selectedExpenseType.isProjectEnabled()) {
	                        currentExpense.setPolicyInfo(null);
	                        currentExpense.setProjectDetails(null);
	                        currentExpense.setTypeCode(null);
	                        currentExpense.setTaskDetails(null);
	                    }
	                }

	                // Without a group selection, the ids become "0" rather than null. The
	                // profile's last-used names receive the four-letter text "null", not a null
	                // reference.
	                if (!hasGroupSelection) {
	                    currentExpense.setCompanyName(null);
	                    currentExpense.setCompanyId("0");
	                    currentExpense.setCostCenterName(null);
	                    currentExpense.setCostCenterId("0");
	                    userProfile.setLastUsedCompanyName("null");
	                    userProfile.setLastUsedCostCenterName("null");
	                }

	                // Handle itemizations warnings
	                int itemizationsSize = 0;
	                if (currentExpense.itemizations != null) {
	                    itemizationsSize = currentExpense.itemizations.size();
	                }
	                // Each itemization takes the parent's reference value only when its own is
	                // blank. Card number, country and location are always overwritten from the
	                // parent before the itemization is validated.
	                for (int i = 0; i < itemizationsSize; i++) {
	                    Expense expense = (Expense) currentExpense.itemizations.get(i);
	                    String lastUsedExpenseType = currentExpense.getReferenceValue();
	                    if (StringChecks.isBlankOrNull(expense.getReferenceValue())) {
	                        expense.setReferenceValue(lastUsedExpenseType);
	                    }
	                    expense.setCardNumber(currentExpense.getCardNumber());
	                    expense.setCountry(currentExpense.getCountry());
	                    expense.setLocation(currentExpense.getLocation());
	                    ArrayList<?> itemizationWarningMessages = expense.collectWarnings(this, allowEmptyAmount);

	                    int itemizationWarningMessagesSize = 0;
	                    if (itemizationWarningMessages != null) {
	                        itemizationWarningMessagesSize = itemizationWarningMessages.size();
	                    }

	                    Logger.logMessage(logTag, method, "Itemization Ignorable Warning Message Count For Fusion:" + expense.getIgnorableWarningMessageCount());
	                    Logger.logMessage(logTag, method, "Itemization Warning Messages ArrayList:" + itemizationWarningMessages);

	                    // Any itemization with warnings forces the parent flag to "false", even
	                    // when every warning on that itemization is ignorable and the itemization
	                    // itself ends up "true". This loop runs after the parent flag is set, so
	                    // it can only lower it.
	                    if (itemizationWarningMessagesSize > 0) {
	                        expense.setValidFlag("false");
	                        currentExpense.setValidFlag("false");
	                        if (amount > 0.0) {
	                            if ((itemizationWarningMessagesSize - expense.getIgnorableWarningMessageCount()) == 0) {
	                                expense.setValidFlag("true");
	                            }
	                        }
	                    } else {
	                        expense.setValidFlag("true");
	                    }
	                }

	                // Null out fields if amount check is not enabled
	                if (!amountCheckEnabled) {
	                    if (amount < 0.0) {
	                        currentExpense.setGeography(null);
	                        currentExpense.setCountry(null);
	                        currentExpense.setLocation(null);
	                    } else if (amount > 0.0) {
	                        // Location id set without valid receipt details
	                        if (currentExpense.getLocationId() != 0) {
	                            if (currentExpense.getReceiptDetails() == null ||
	                                    (currentExpense.getReceiptDetails() != null && !currentExpense.getReceiptDetails().isValid())) {
	                                currentExpense.setGeography(null);
	                                currentExpense.setCountry(null);
	                                currentExpense.setLocation(null);
	                                currentExpense.setApprovalComment(null);
	                                currentExpense.setLocationDetail(null);
	                                currentExpense.setLocationType(null);
	                            }
	                        }
	                    }
	                }

	                // Update expense data structure
	                if (allowEmptyAmount) {
	                    if(selectionIndex > 0) {
	                        if (isValidationShown) {
	                            // Submittable report selected
	                            final ArrayList<DataObject> tempExpenseReportList1 = DataObjectFactory.getInstance().getExpenseReports();
	                            int tempSize = 0;
	                            if (tempExpenseReportList1 != null) {
	                                tempSize = tempExpenseReportList1.size();
	                            }
	                            Logger.logMessage(logTag, method, "Submittable ExpenseReportDO ArrayList Size: " + tempSize + " currentReportRowId:" + selectionIndex);
	                            for (int j = 0; j < tempSize; j++) {
	                                ExpenseReport expenseReport = (ExpenseReport) tempExpenseReportList1.get(j);
	                                if (expenseReport != null) {
	                                    if (!"Y".equalsIgnoreCase(expenseReport.getIsApprovalReport())) {
	                                        if (selectionIndex == expenseReport.getReportRowId()) {
	                                            currentReport = expenseReport;
	                                            break;
	                                        }
	                                    }
	                                }
	                            }
	                            ArrayList<DataObject> tempArrayList = currentReport.getExpenseLines();
	                            int length = 0;
	                            if (tempArrayList != null) {
	                                length = tempArrayList.size();
	                            }
	                            for (int j = 0; j < length; j++) {
	                                Expense ExpenseObjectItemType = (Expense) tempArrayList.get(j);
	                                if (ExpenseObjectItemType.getExpenseRowId() == parentRowId) {
	                                    tempArrayList.set(j, currentExpense);
	                                    break;
	                                }
	                            }
	                        } else {
	                            // History report selected
	                            Logger.logMessage(logTag, method, "History ExpenseReportDO ArrayList Size: " + DataObjectFactory.getInstance().getExpensesHistory().size() + " currentReportRowId:" + selectionIndex);

	                            for (DataObject dataobjectitem : DataObjectFactory.getInstance().getExpensesHistory()) {
	                                ExpenseReport expenseReportItemType = (ExpenseReport) dataobjectitem;
	                                if (expenseReportItemType != null) {
	                                    if (selectionIndex == expenseReportItemType.getReportRowId()) {
	                                        currentReport = expenseReportItemType;
	                                        break;
	                                    }
	                                }
	                            }
	                            ArrayList<DataObject> tempArrayList = currentReport.getExpenseLines();
	                            int length = 0;
	                            if (tempArrayList != null) {
	                                length = tempArrayList.size();
	                            }
	                            if (tempArrayList != null) {
	                                for (int j = 0; j < length; j++) {
	                                    Expense ExpenseObjectItemType = (Expense) tempArrayList.get(j);
	                                    if (ExpenseObjectItemType.getExpenseRowId() == parentRowId) {
	                                        tempArrayList.set(j, currentExpense);
	                                        break;
	                                    }
	                                }
	                            }
	                        }
	                    } else {
	                        final ArrayList<DataObject> tempExpenseReportList = DataObjectFactory.getInstance().getExpenses();
	                        int length = 0;
	                        if (tempExpenseReportList != null) {
	                            length = tempExpenseReportList.size();
	                        }
	                        for (int j = 0; j < length; j++) {
	                            Expense ExpenseObjectItemType = (Expense) tempExpenseReportList.get(j);
	                            if (ExpenseObjectItemType.getExpenseRowId() == parentRowId) {
	                                tempExpenseReportList.set(j, currentExpense);
	                                break;
	                            }
	                        }
	                    }
	                }
				// Send the saved line back as JSON
	            if (!isCapturedMode) {
	                PageFlowScope.putLongType(
	                        "PREF_KEY_LAST_USED_TEMPLATE_ID",
	                        currentExpense.getTemplateId()
	                );
	                Logger.logMessage(logTag, method, "Project Id: " + currentExpense.getProjectId());
	                Logger.logMessage(logTag, method, "Project Name: " + currentExpense.getProjectName());
	                Logger.logMessage(logTag, method, "Task Id: " + currentExpense.getTaskId());
	                Logger.logMessage(logTag, method, "Task Name: " + currentExpense.getTaskName());
	                JSONUtil jsonUtil = new JSONUtil();

	                if (amount > 0) {
	                    if (amountFieldA != null && amountFieldA.getExpenditureOrgId() != 0) {
	                        amountFieldA.setLastUsedDate(new Date());
	                        DbOperations.insertOrReplaceRecentlyUsedExpenditureOrg(amountFieldA);
	                    }
	                }

	                // The payload is assembled by hand. Every section up to the expense line ends
	                // with a comma, and only the expense line section closes the object with "}",
	                // so it must stay last and any new section must go before it.
	                String jsonString = "{";

	                // If amount is set, prepare JSON for projects/tasks
	                if (amount > 0) {
	                    String tasksSearchResults;
	                    String projectsSearchResults = buildSearchedProjectsJson();

	                    jsonString += "\"Projects\": " + projectsSearchResults + ",";
	                    tasksSearchResults = this.buildSearchedTasksJson();
	                    if (tasksSearchResults != null) {
	                        jsonString += "\"Tasks\": " + tasksSearchResults + ",";
	                    }
	                }

	                // DFF Value Set Values
	                if (DataObjectFactory.getInstance().getAllDffValueSetValues().size() > 0) {
	                    boolean isDffSet = false;
	                    jsonString += "\"DffValueSetValues\": {";
	                    StringBuilder add_json = new StringBuilder();
	                    for (int i = 0; i < dffFields.size(); i++) {
	                        DffValueSet myDffField = dffFields.get(i);
	                        ArrayList<DffValue> DffValues = DataObjectFactory.getInstance().getDffValueSetValueSearchResults(myDffField.getValueSetId());
	                        // The builder is reused, so it is emptied for each value set.
	                        add_json.setLength(0);
	                        if (DffValues != null) {
	                            if (DffValues.size() > 0) {
	                                if (isDffSet) {
	                                    jsonString += ",";
	                                }
	                                isDffSet = true;

	                                boolean isDffItemSet = false;
	                                for (DffValue dffValue : DffValues) {
	                                    add_json.append(!isDffItemSet ? "" : ", ");
	                                    isDffItemSet = true;

	                                    add_json.append(jsonUtil.objectToJson(dffValue));
	                                }
	                                DataObjectFactory.getInstance().setDffActiveFlag(myDffField.getValueSetId(), true);
	                                jsonString += "\"" + myDffField.getValueSetId() + "\": [" + add_json.toString() + "]";
	                            }
	                        }
	                    }
	                    jsonString += "},";
	                }

	                jsonString += DffValue.buildSearchValuesJson(dffFields) + ",";

	                // Related Expenses
	                StringBuilder dataContainer = new StringBuilder();
	                boolean isItemSet = false;
	                for (Expense expense : currentExpense.getRelatedExpenses()) {
	                    if (!isItemSet) {
	                        isItemSet = true;
	                    } else {
	                        dataContainer.append(",");
	                    }
	                    String tempObjectJSON = jsonUtil.objectToJson(expense);
	                    dataContainer.append(tempObjectJSON);
	                }
	                jsonString += "\"RelatedExpenses\":[" + dataContainer + "],";

	                // Expense Location
	                if (amount > 0) {
	                    // The check uses expenseForm's geography id, but the id and location
	                    // written come from currentExpense.
	                    if (expenseForm != null && expenseForm.getGeographyId() != 0) {
	                        String ExpenseForm = "\"ExpenseLocation\": {\"GeographyId\": \"" + currentExpense.getGeographyId() + "\",";
	                        ExpenseForm += "\"Location\": \"" + currentExpense.getLocation() + "\",";
	                        ExpenseForm += "\"LastUsedDate\": \"" + ExpenseUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + "\"";
	                        ExpenseForm += "},";
	                        jsonString += ExpenseForm;
	                        DataObjectFactory.getInstance().addRecentLocation(expenseForm);
	                        Logger.logMessage(logTag, method, "Expense Location: " + ExpenseForm);
	                    }
	                }

	                // Expense Line
	                if (parentRowId == 0) {
	                    jsonString += "\"" + currentExpense.getObjectName() + "\":[" + jsonUtil.objectToJson(currentExpense) + "]";
	                    jsonString += "}";
	                    jsonString = "EXPENSE_ENTRYEXPENSEUI_SAVE_ENTRYEXPENSEUIEXM_PIPELINE_DELIMITER" + jsonString;
	                } else {
	                    if (activeFieldId == 50015) {
	                        if (amount < 0) {
	                            currentExpense.setSourceRowId(currentExpense.getExpenseRowId() + "");
	                        }
	                        jsonString += "\"" + currentExpense.getObjectName() + "\":[" + jsonUtil.objectToJson(currentExpense) + "]";
	                        jsonString += "}";
	                        jsonString = "EXPENSE_EDITEXPENSEUI_SAVE_EDITEXPENSEUIEXM_PIPELINE_DELIMITER" + jsonString;
	                        jsonString += "EXM_PIPELINE_DELIMITER" + isValidationShown;
	                    } else {
	                        // For an edit with a negative amount, the line points to itself as its
	                        // source row.
	                        if (amount < 0) {
	                            currentExpense.setSourceRowId(currentExpense.getExpenseRowId() + "");
	                        }
	                        jsonString += "\"" + currentExpense.getObjectName() + "\":[" + jsonUtil.objectToJson(currentExpense) + "]";
	                        jsonString += "}";
	                        jsonString = "EXPENSE_EDITEXPENSEUI_SAVE_EDITEXPENSEUIEXM_PIPELINE_DELIMITER" + jsonString;
	                    }
	                }

	                Logger.logMessage(logTag, "broadcastMessageReceived", "Saved Expense Line - JSONString: " + jsonString);
	                Intent returnIntent = new Intent();
	                EndecaPlugin endecaPlugin = new EndecaPlugin();
	                returnIntent.putExtra("DataObjectJSON", jsonString);
	                // The result is delivered through EndecaPlugin with RESULT_OK, not through
	                // this activity's setResult.
	                endecaPlugin.onActivityResult(Activity.RESULT_OK, returnIntent);
	            }
	                // Update currentReport or DataObjectFactory as needed
	                if (currentReport == null) {
	                    int length;
	                    if (capturedExpense != null) {
	                        ArrayList<DataObject> tempArrayList = capturedExpense.itemizations;
	                        length = tempArrayList != null ? tempArrayList.size() : 0;
	                        for (int j = 0; j < length; j++) {
	                            Expense ExpenseObjectItemType = (Expense) tempArrayList.get(j);
	                            if (ExpenseObjectItemType.getExpenseRowId() == parentRowId) {
	                                tempArrayList.set(j, currentExpense);
	                                capturedExpense.itemizations = new ArrayList<>(0);
	                                capturedExpense.itemizations = tempArrayList;
	                                break;
	                            }
	                        }

	                        final ArrayList<DataObject> tempExpenseReportList = DataObjectFactory.getInstance().getExpenses();
	                        length = tempExpenseReportList != null ? tempExpenseReportList.size() : 0;
	                        // This loop returns at most once. Reaching the captured expense's own
	                        // row stops it without setting a result. With activeFieldId 50035 in
	                        // captured mode, the result is set at the first entry that does not
	                        // match, and then the loop stops.
	                        for (int j = 0; j < length; j++) {
	                            Expense expenseObject = (Expense) tempExpenseReportList.get(j);
	                            if (expenseObject.getExpenseRowId() == capturedExpense.getExpenseRowId()) {
	                                break;
	                            }
	                            if (activeFieldId == 50035 && isCapturedMode) {
	                                Intent resultIntent = getIntent();
	                                resultIntent.putExtra("AccessoryViewResponseData", capturedExpense);
	                                resultIntent.putExtra("ActivityResultOriginActivity", 50065);
	                                setResult(Activity.RESULT_OK, resultIntent);
	                                break;
	                            }
	                        }
	                    } else {
	                        final ArrayList<DataObject> tempExpenseReportList = DataObjectFactory.getInstance().getExpenses();
	                        length = 0;
	                        if (tempExpenseReportList != null) {
	                            length = tempExpenseReportList.size();
	                        }

	                        for (int j = 0; j < length; j++) {
	                            Expense expenseObject = (Expense) tempExpenseReportList.get(j);
	                            if (expenseObject.getExpenseRowId() == parentRowId) {
	                                tempExpenseReportList.set(j, currentExpense);
	                                break;
	                            }
	                        }
	                    }
	                } else {
	                    if (capturedExpense != null) {
	                        final ArrayList<DataObject> tempArrayList = capturedExpense.itemizations;
	                        int length = 0;

	                        if (tempArrayList != null) {
	                            length = tempArrayList.size();
	                        }

	                        for (int j = 0; j < length; j++) {
	                            Expense ExpenseObjectItemType = (Expense) tempArrayList.get(j);
	                            if (ExpenseObjectItemType.getExpenseRowId() == parentRowId) {
	                                tempArrayList.set(j, currentExpense);
	                                capturedExpense.itemizations = new ArrayList<>(0);
	                                capturedExpense.itemizations = tempArrayList;
	                                break;
	                            }
	                        }
	                    } else {
	                        final ArrayList<DataObject> tempExpenseList = currentReport.getExpenseLines();
	                        int length = 0;
	                        if (tempExpenseList != null) {
	                            length = tempExpenseList.size();
	                        }

	                        for (int j = 0; j < length; j++) {
	                            Expense expenseObjectItemType = (Expense) tempExpenseList.get(j);
	                            if (expenseObjectItemType.getExpenseRowId() == parentRowId) {
	                                tempExpenseList.set(j, currentExpense);
	                                break;
	                            }
	                        }
	                    }
	                }

	                // For an entry intent, the captured expense goes back to the caller on the
	                // launching intent.
	                if ("INFORMATION_ENTRY_INTENT".equals(launchIntent.getStringExtra("IntentAdditionalIdentifier"))) {
	                    launchIntent.putExtra("AccessoryViewResponseData", capturedExpense);
	                    launchIntent.putExtra("ActivityResultOriginActivity", 50065);
	                    setResult(Activity.RESULT_OK, launchIntent);
	                }

	                togglePickerFragment(false);

	                toggleProgressBarDialogVisibility(progressFragment, true);

	                if (isCapturedMode && "INFORMATION_UPDATE_INTENT".equals(launchIntent.getStringExtra("IntentAdditionalIdentifier"))) {
	                    AppState.getInstance().setActiveField(currentExpense);
	                }

	                // currentExpense is cleared only after setActiveField above has handed it
	                // over. The shared lists are then cleared under the same conditions that
	                // consumed them. In captured mode with an amount of zero or less, archived
	                // items are neither attached nor cleared.
	                currentExpense = null;
	                if (amount > 0 && isCapturedMode) {
	                    AppState.getInstance().clearArchivedItems();
	                } else if (!isCapturedMode) {
	                    AppState.getInstance().clearPendingItems();
	                }
	                AppState.getInstance().clearAttachments();
	                Logger.logMessage(logTag, method, "Singleton Attachment List Emptied");
	                Logger.logMessage(logTag, method, "Singleton Attendee List Emptied");

	                // Captured mode closes the screen after saving; otherwise the activity stays
	                // open.
	                if (isCapturedMode) {
	                    finish();
	                }
	            }
	        }
	        AppState.getInstance().setRefreshing(false);
	        Logger.logMessage(logTag, method, "End");
	}
}
