package com.oracle.expenses;

import android.content.Intent;
import android.view.GestureDetector;
import app.attrs.AppState;
import app.attrs.Logger;
import app.attrs.StringPair;
import route.RouteResponseHandler;
import app.ui2.FeedbackDialogs;
import app.utils.StringChecks;
import java.util.ArrayList;

/**
 * Activity showing one expense. onActivityResult applies the values returned by picker screens to
 * currentExpense and to the selection fields held here.
 */
public class DetailViewController extends BaseActivity implements GestureDetector.OnGestureListener, ExpenseLoadTask.ExpenseLoadListener {
    private ExpenseRecord userProfile = null;
    private Expense currentExpense = null;
    private ExpenseTypeItem selectedTemplate = null;
    private ExpenseTypeItem currentTrip = null;
    private ExpenseFormState selectedExpenseType = null;
    private Currency currency = null;
    private Currency selectedCurrency = null;
    private ExpenditureOrg amountFieldA = null;
    private CostCenter selectedCostCenter = null;
    private CostCenter lastCostCenter = null;
    private ExpenseLocation expenseForm = null;
    private ArrayList<DffFieldData> dffFields = new ArrayList(0);
    private ArrayList<StringPair> dffAttributes2 = new ArrayList(0);
    private ArrayList<CostCenter> allocations = new ArrayList(0);
    private ArrayList<ListItem> allExpenses = new ArrayList(0);
    private boolean forceRebuild = false;
    private boolean hasEmptyField = false;
    private boolean amountCheckEnabled = true;
    private boolean allowEdit = true;
    private boolean currencyChanged = false;
    private boolean amountChanged2 = false;
    private boolean attachmentsChanged = false;
    private int selectionIndex = 0;
    private int pageCount = 0;
    private int activeFieldId = -1;
    private int activeParentFieldId = -1;
    private int activeAttributeIndex = 0;
    private String logTag = "DetailViewController";
    private String accountCode = null;

    @Override
    protected void onActivityResult(int requestIdentifier, int resultCode, Intent data) {
        super.onActivityResult(requestIdentifier, resultCode, data);
        Logger.logMessage(this.logTag, "onActivityResult", "Start");
        int resultSystemIdentifier = 0;
        // Reset before any branch runs, so this flag is true only when this call handled an
        // attachment result.
        this.attachmentsChanged = false;
        int separatorIndex;
        long id;
        int itemsCount;
        double amount;
        ExpenseLocation expenseLoc;
        
        
        // The request code and the "ActivityResultOriginActivity" extra must both be 12560. A
        // result carrying a different origin is ignored.
        if (requestIdentifier == 12560 && resultCode == -1 && data != null) {
            resultSystemIdentifier = data.getIntExtra("ActivityResultOriginActivity", 0);
            Logger.logMessage(this.logTag, "onActivityResult", "ResultOriginIdentifier: " + resultSystemIdentifier);
            if (resultSystemIdentifier == 12560) {
                CostCenter data12560 = (CostCenter)data.getParcelableExtra("AccessoryViewResponseData");
                if (data12560 != null) {
                    // allocations is rebuilt from the company cost centers on every result. A null
                    // list counts as empty. selectedCostCenter and lastCostCenter are replaced
                    // only when the returned id matches an entry in that list, otherwise they keep
                    // their earlier values.
                    this.allocations.clear();
                    ArrayList<ListItem> costCenters = ExpenseRepository.getInstance().getCompanyCostCenters();
                    int ccSize = costCenters != null ? costCenters.size() : 0;
    
                    for(int index = 0; index < ccSize; ++index) {
                        CostCenter center = (CostCenter)costCenters.get(index);
                        this.allocations.add(center);
                        if (center.getCostCenterId().equals(data12560.getCostCenterId())) {
                            this.selectedCostCenter = data12560;
                            this.lastCostCenter = data12560;
                        }
                    }
    
                    Logger.logMessage(this.logTag, "onActivityResult", "CompanyId: " + this.selectedCostCenter.getCompanyId());
                    Logger.logMessage(this.logTag, "onActivityResult", "CostCenterId: " + this.selectedCostCenter.getCostCenterId());
                }
            }
        } else {
            if (requestIdentifier == 12565 && resultCode == -1 && data != null) {
                resultSystemIdentifier = data.getIntExtra("ActivityResultOriginActivity", 0);
                Logger.logMessage(this.logTag, "onActivityResult", "ResultOriginIdentifier: " + resultSystemIdentifier);
                if (resultSystemIdentifier == 12565) {
                    // A missing extra yields 0.0.
                    double personalAmount = data.getDoubleExtra("AccessoryViewResponseData", 0.0D);
                    Logger.logMessage(this.logTag, "onActivityResult", "personalAmount: " + personalAmount);
    
                    // Stored as text by concatenation, so 12.5 becomes "12.5" and 0.0 becomes
                    // "0.0".
                    this.currentExpense.setPersonalAmount(personalAmount + "");
                }
            } else if (requestIdentifier == 50055 && resultCode == -1 && data != null) {
                resultSystemIdentifier = data.getIntExtra("ActivityResultOriginActivity", 0);
                Logger.logMessage(this.logTag, "onActivityResult", "MATCHED_EXPENSE_VIEW_IDENTIFIER ResultOriginIdentifier: " + resultSystemIdentifier);
                if (resultSystemIdentifier == 50100) {
                    boolean autoMerge = data.getBooleanExtra("MatchedExpenseUIResult", false);
                    Logger.logMessage(this.logTag, "onActivityResult", "MATCHED_EXPENSE_VIEW_IDENTIFIER autoMerge: " + autoMerge);
                    // AppState is reset only when the origin is 50100. The autoMerge flag is only
                    // logged.
                    AppState.getInstance().reset();
                    this.allowEdit = true;
                }
            } else if (requestIdentifier == 50060 && resultCode == -1 && data != null) {
                resultSystemIdentifier = data.getIntExtra("ActivityResultOriginActivity", 0);
                Logger.logMessage(this.logTag, "onActivityResult", "SUGGESTED_MATCHES_VIEW_IDENTIFIER ResultOriginIdentifier: " + resultSystemIdentifier);
                if (resultSystemIdentifier == 50110) {
                    boolean result = data.getBooleanExtra("SuggestedMatchesUIResult", false);
                    Logger.logMessage(this.logTag, "onActivityResult", "SUGGESTED_MATCHES_VIEW_IDENTIFIER result: " + result);
                    if (result) {
                        this.allowEdit = true;
                    }
                }
            } else {
                if (requestIdentifier == 50065 && resultCode == -1 && data != null) {
                    Expense rcptExpense = (Expense)data.getParcelableExtra("AccessoryViewResponseData");
                    if (rcptExpense != null) {
                        this.currentExpense = Expense.copy(rcptExpense);
                        // The personal amount is the sum of itemizations that are in the
                        // "Personal" category or are pending. For example, a personal 20.0 plus a
                        // pending 5.5 gives "25.5".
                        amount = 0.0D;
                        ArrayList<Expense> path = this.currentExpense.itemizations;
                        int itemizationCount = path != null ? path.size() : 0;
    
                        for(separatorIndex = 0; separatorIndex < itemizationCount; ++separatorIndex) {
                            Expense itemization = (Expense)this.currentExpense.itemizations.get(separatorIndex);
                            if ("Personal".equals(itemization.getExpenseCategory()) || itemization.isPending()) {
                                amount += itemization.getAmount();
                            }
    
                            // Every itemization receives the parent's template id, whether or not
                            // it was counted.
                            itemization.setTemplateId("" + this.currentExpense.getTemplateId());
                        }
    
                        this.currentExpense.setPersonalAmount(amount + "");
                        // Runs only after the recomputed personal amount is set.
                        this.checkAllowedAmount();
                    }
                } else {
                    if (requestIdentifier == 55130 && resultCode == -1 && data != null) {
                        LocationEntry locationEntry = (LocationEntry)data.getParcelableExtra("AccessoryViewResponseData");
                        // The location name is written to both the name and the description.
                        if (locationEntry != null && this.currentExpense != null) {
                            this.currentExpense.setLocationName(locationEntry.getLocationName());
                            this.currentExpense.setDescription(locationEntry.getLocationName());
                            this.currentExpense.setLocationId(locationEntry.getLocationId() + "");
                        }
                    } else if (requestIdentifier == 55135 && resultCode == -1 && data != null) {
                        DffResponseData expenseForm1 = null;
                        DffFieldData field = null;
                        StringPair attribute = null;
                        // Both DFF branches first find the field whose column number matches
                        // activeAttributeIndex, then the attribute pair keyed by that column. The
                        // number is the text after "ATTRIBUTE", so "ATTRIBUTE3" splits to ["",
                        // "3"] and gives 3. A column without "ATTRIBUTE", or with a non-numeric
                        // suffix, leaves idx at 0. Such a column matches when activeAttributeIndex
                        // is 0.
                        itemsCount = this.dffFields != null ? this.dffFields.size() : 0;
    
                        for(separatorIndex = 0; separatorIndex < itemsCount; ++separatorIndex) {
                            field = this.dffFields.get(separatorIndex);
                            if (field != null) {
                                String column = field.getApplicationColumn();
                                // The attribute number follows "ATTRIBUTE" in the column name
                                String[] columns = column.split("ATTRIBUTE");
                                int columnCount = columns.length;
                                int idx = 0;
                                if (columnCount > 1) {
                                    try {
                                        idx = Integer.parseInt(columns[1]);
                                    } catch (NumberFormatException parseError) {
                                        Logger.logException(this.logTag, "broadcastMessageReceived", parseError);
                                    }
                                }
    
                                // Only the first field with a matching index is handled. The outer
                                // loop stops here even if no attribute key matched the column.
                                if (idx == this.activeAttributeIndex) {
                                    columnCount = this.dffAttributes2 != null ? this.dffAttributes2.size() : 0;
    
                                    for(int attrIdx = 0; attrIdx < columnCount; ++attrIdx) {
                                        attribute = (StringPair)this.dffAttributes2.get(attrIdx);
                                        if (column.equals(attribute.getKey())) {
                                            expenseForm1 = (DffResponseData)data.getParcelableExtra("AccessoryViewResponseData");
                                            Logger.logMessage(this.logTag, "onActivityResult", "DffValueSetValueDO: " + expenseForm1.toString());
                                            if (this.currentExpense != null) {
                                                String attributeValue = expenseForm1.getValueName();
                                                String attributeId = expenseForm1.getValueId();
                                                // A value is stored in one of three forms. "None"
                                                // clears it to "". A non-empty id gives name +
                                                // "EXM_DFF_VALUE" + id, so "Red" with id "7" becomes
                                                // "RedEXM_DFF_VALUE7". Otherwise the name alone is
                                                // stored. The same string goes into the StringPair
                                                // and into the expense.
                                                if ("None".equals(attributeValue)) {
                                                    attribute.setFirst("");
                                                    this.currentExpense.setAttribute(attribute.getKey(), "");
                                                } else if (attributeId != null && !"".equals(attributeId)) {
                                                    String combinedValue = attributeValue + "EXM_DFF_VALUE" + attributeId;
                                                    attribute.setFirst(combinedValue);
                                                    this.currentExpense.setAttribute(attribute.getKey(), combinedValue);
                                                } else {
                                                    attribute.setFirst(expenseForm1.getValueName());
                                                    this.currentExpense.setAttribute(attribute.getKey(), attribute.getFirst());
                                                }
    
                                                this.dffAttributes2.set(attrIdx, attribute);
                                                // Runs only after the new value is stored in both
                                                // the pair and the expense.
                                                this.updateDependentSegmentValues(field);
                                                break;
                                            }
                                            // When currentExpense is null nothing is written, and
                                            // the search still stops at the first matching key.
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    } else if (requestIdentifier == 55165 && resultCode == -1 && data != null) {
                        DffResponseData expenseForm1 = null;
                        DffFieldData field = null;
                        StringPair attribute = null;
                        itemsCount = this.dffFields != null ? this.dffFields.size() : 0;
                        // This branch reads "ObjectKeySelectedDffValue" rather than
                        // "AccessoryViewResponseData". It reads it once, before the field search.
                        expenseForm1 = (DffResponseData)data.getParcelableExtra("ObjectKeySelectedDffValue");
                        Logger.logMessage(this.logTag, "onActivityResult", "DffValueSetValueDO: " + expenseForm1.toString());
                        String dffValueSetValueName = expenseForm1.getValueName();
                        String dffValueSetValueId = expenseForm1.getValueId();
    
                        for(separatorIndex = 0; separatorIndex < itemsCount; ++separatorIndex) {
                            field = this.dffFields.get(separatorIndex);
                            if (field != null) {
                                String column = field.getApplicationColumn();
                                // The attribute number follows "ATTRIBUTE" in the column name
                                String[] columns = column.split("ATTRIBUTE");
                                int columnCount = columns.length;
                                int idx = 0;
                                if (columnCount > 1) {
                                    try {
                                        idx = Integer.parseInt(columns[1]);
                                    } catch (NumberFormatException parseError) {
                                        Logger.logException(this.logTag, "broadcastMessageReceived", parseError);
                                    }
                                }
    
                                if (idx == this.activeAttributeIndex) {
                                    boolean removeDependent = "None".equals(dffValueSetValueName);
                                    columnCount = this.dffAttributes2 != null ? this.dffAttributes2.size() : 0;
                                    int attrIdx = 0;
    
                                    while(true) {
                                        if (attrIdx >= columnCount) {
                                            break;
                                        }
    
                                        attribute = (StringPair)this.dffAttributes2.get(attrIdx);
                                        if (column.equals(attribute.getKey())) {
                                            // Uses the same three storage forms as the request
                                            // 55135 branch.
                                            if ("None".equals(dffValueSetValueName)) {
                                                attribute.setFirst("");
                                                this.currentExpense.setAttribute(attribute.getKey(), "");
                                            } else if (dffValueSetValueId != null && !"".equals(dffValueSetValueId)) {
                                                attribute.setFirst(dffValueSetValueName + "EXM_DFF_VALUE" + dffValueSetValueId);
                                                this.currentExpense.setAttribute(attribute.getKey(), dffValueSetValueName + "EXM_DFF_VALUE" + dffValueSetValueId);
                                            } else {
                                                attribute.setFirst(dffValueSetValueName);
                                                this.currentExpense.setAttribute(attribute.getKey(), dffValueSetValueName);
                                            }
    
                                            this.updateDependentSegmentValues(field);
                                            break;
                                        }
    
                                        ++attrIdx;
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        Project expenseTask;
                        if (requestIdentifier == 55150 && resultCode == -1 && data != null) {
                            // An id of 0 means the selection was cleared. Project and task are
                            // both cleared, and the method returns before the closing log.
                            id = data.getLongExtra("INTENT_EXPENSE_PROJECT_SELECTED_DATA", 0L);
                            if (id == 0L) {
                                this.currentExpense.setPolicyInfo((Project)null);
                                this.currentExpense.addAttendee((Task)null);
                                return;
                            }
    
                            expenseTask = ExpenseRepository.getInstance().findProjectById(id);
                            if (expenseTask == null) {
                                return;
                            }
    
                            this.currentExpense.setPolicyInfo(expenseTask);
                            // Choosing a project always clears the task, so a task has to be
                            // chosen again for the new project.
                            this.currentExpense.addAttendee((Task)null);
                            if (this.userProfile == null) {
                                // The profile is fetched lazily. It records the last used project
                                // and resets the last used task name to "".
                                this.userProfile = ExpenseRepository.getInstance().getFirstProfileAttribute();
                            }
    
                            if (this.userProfile != null) {
                                this.userProfile.setLastUsedProjectName(expenseTask.getProjectName());
                                this.userProfile.setLastUsedTaskName("");
                            }
    
                            Logger.logMessage(this.logTag, "onActivityResult", "Project chosen: " + expenseTask.getProjectName());
                        } else if (requestIdentifier == 55155 && resultCode == -1 && data != null) {
                            id = data.getLongExtra("INTENT_EXPENSE_TASK_SELECTED_DATA", 0L);
                            if (id == 0L) {
                                this.currentExpense.addAttendee((Task)null);
                                return;
                            }
    
                            expenseTask = null;
                            if (this.currentExpense != null) {
                                // The task is looked up inside the project currently set on the
                                // expense. If there is no project, or the id is not in it, nothing
                                // changes.
                                expenseTask = ExpenseRepository.getInstance().findProjectById(this.currentExpense.getProjectId());
                            }
    
                            if (expenseTask == null) {
                                return;
                            }
    
                            Task task = expenseTask.findTask(id);
                            if (task == null) {
                                return;
                            }
    
                            this.currentExpense.addAttendee(task);
                            if (this.userProfile == null) {
                                this.userProfile = ExpenseRepository.getInstance().getFirstProfileAttribute();
                            }
    
                            if (this.userProfile != null) {
                                this.userProfile.setLastUsedTaskName(task.getTaskName());
                            }
    
                            Logger.logMessage(this.logTag, "onActivityResult", "Task chosen: " + task.getTaskName());
                        } else if (requestIdentifier == 55160 & resultCode == -1 && data != null) {
                            expenseLoc = (ExpenseLocation)data.getParcelableExtra("AccessoryViewResponseData");
                            Logger.logMessage(this.logTag, "onActivityResult", "Selected Location: " + expenseLoc.toString());
                            // The whole location is kept in expenseForm. Its name, description and
                            // geography id are copied onto the expense, and the id is stored as
                            // text.
                            this.expenseForm = expenseLoc;
                            this.currentExpense.setLocationName(expenseLoc.getLocation());
                            this.currentExpense.setDescription(expenseLoc.getLocation());
                            this.currentExpense.setLocationId(expenseLoc.getGeographyId() + "");
                        } else if (requestIdentifier == 56005 && resultCode == -1 && data != null) {
                            Logger.logMessage(this.logTag, "OnActivityResult", "Route Response");
                            RouteResponseHandler.handleResponse(data, this.currentExpense);
                        } else if (requestIdentifier == 55170 && resultCode == -1 && data != null) {
                            ExpenditureOrg amountField = (ExpenditureOrg)data.getParcelableExtra("INTENT_EXPENDITURE_ORG_SELECTED_DATA");
                            if (amountField != null) {
                                this.amountFieldA = amountField;
                                // The org id is stored as text, and the name is also recorded on
                                // the profile when one is loaded.
                                this.currentExpense.setExpenditureOrgId(String.valueOf(amountField.getExpenditureOrgId()));
                                this.currentExpense.setExpenditureOrgName(amountField.getName());
                                if (this.userProfile != null) {
                                    this.userProfile.setLastUsedExpenditureOrgName(amountField.getName());
                                }
                            }
                        } else if (requestIdentifier == 55175 && resultCode == -1 && data != null) {
                            Currency newCurrency = (Currency)data.getParcelableExtra("INTENT_CURRENCY_SELECTED_DATA");
                            if (newCurrency == null) {
                                return;
                            }
    
                            // A currency pick sets both currency fields, marks currencyChanged,
                            // and clears amountChanged2.
                            this.currency = newCurrency;
                            this.selectedCurrency = newCurrency;
                            this.currencyChanged = true;
                            this.amountChanged2 = false;
                            // Only a new expense (id 0) with at least one itemization refreshes
                            // the list items.
                            if (this.currentExpense.getExpenseId() == 0L && this.currentExpense.itemizations != null && this.currentExpense.itemizations.size() > 0) {
                                this.updateListItems();
                            }
    
                            // Converts from the profile's reimbursement currency to the chosen
                            // one. When no currency is set, both codes are the same.
                            String fromCurrencyCode = this.userProfile.getReimburseCurrencyCode();
                            String toCurrencyCode = fromCurrencyCode;
                            if (this.currency != null) {
                                toCurrencyCode = this.currency.getCurrencyCode();
                            }
    
                            this.currentExpense.setCurrencyCode(toCurrencyCode);
                            // When the amount check is on and the codes differ, the card number,
                            // exchange amount and conversion flag are set to "-9.9", "0" and "N"
                            // before fetching. The fetch then runs in both cases with the same
                            // arguments.
                            if (this.amountCheckEnabled && fromCurrencyCode != null && !fromCurrencyCode.equals(toCurrencyCode)) {
                                this.currentExpense.setCardNumber("-9.9");
                                this.currentExpense.setExchangeAmount2("0");
                                this.currentExpense.setConversionFlag("N");
                                this.fetchDataForDates(this.currentExpense.getExpenseDate(), toCurrencyCode, fromCurrencyCode);
                            } else {
                                this.fetchDataForDates(this.currentExpense.getExpenseDate(), toCurrencyCode, fromCurrencyCode);
                            }
                        } else if (requestIdentifier == 1 && resultCode == -1) {
                            this.attachmentsChanged = true;
                            ArrayList<ListItem> rcptsList = AppState.getInstance().getAttachments();
                            itemsCount = rcptsList.size();
                            if (this.currentExpense != null) {
                                this.currentExpense.setAttachments(AppState.getInstance().getAttachments());
                                this.currentExpense.setAttachmentCount(String.valueOf(itemsCount));
                            }
                        } else if (requestIdentifier == 55180 && resultCode == -1 && data != null) {
                            String selectedExpenseTypeName = data.getStringExtra("INTENT_EXPENSE_TYPE_SELECTED_DATA");
                            if (selectedExpenseTypeName == null) {
                                return;
                            }
    
                            // The type is resolved by its prompt text within allExpenses. It is
                            // applied only when confirmTypeChange returns true.
                            ExpenseFormState newExpenseType = ExpenseFormState.findByPrompt(selectedExpenseTypeName, this.allExpenses);
                            if (newExpenseType == null) {
                                return;
                            }
    
                            if (this.confirmTypeChange(newExpenseType)) {
                                this.applySelectedType(newExpenseType);
                            }
                        } else if (requestIdentifier == 56015 && resultCode == -1 && data != null) {
                            String distance = data.getStringExtra("TOTAL_DISTANCE");
                            // The distance is stored only when StringChecks.isNullValue rejects it
                            // as null.
                            if (this.currentExpense != null && !StringChecks.isNullValue(distance)) {
                                this.currentExpense.setDistance(distance);
                            }
                        } else if (requestIdentifier == 55185 && resultCode == -1 && data != null) {
                            // An id of 0 returns without changing the template.
                            id = data.getLongExtra("INTENT_EXPENSE_TEMPLATE_SELECTED_DATA", 0L);
                            if (id == 0L) {
                                return;
                            }
    
                            ExpenseTypeItem selectedTemplate = ExpenseTypeItem.findTemplateById(id);
                            if (selectedTemplate == null) {
                                return;
                            }
    
                            if (this.currentExpense == null) {
                                return;
                            }
    
                            // If the template is not usable on the expense date, a warning is
                            // shown and the expense keeps its current template.
                            if (!selectedTemplate.isUsableOn(this.currentExpense.getExpenseDate())) {
                                FeedbackDialogs.showMessage(this, this.getResources().getString(com.oracle.Expenses.R.string.warning_message_template_not_available));
                                return;
                            }
    
                            // selectedTemplate and currentTrip refer to the same template.
                            // forceRebuild is set and selectedExpenseType is cleared along with
                            // the new template id.
                            this.selectedTemplate = selectedTemplate;
                            this.currentTrip = selectedTemplate;
                            this.forceRebuild = true;
                            this.selectedExpenseType = null;
                            this.currentExpense.setTemplateId(String.valueOf(selectedTemplate.getTemplateId()));
                        }
                    }
                }
            }
        }
        // Early returns in the project, task, currency, type and template branches skip this log.
        Logger.logMessage(this.logTag, "onActivityResult", "End");
    }
}
