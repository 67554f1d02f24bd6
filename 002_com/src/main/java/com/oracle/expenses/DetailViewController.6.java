package com.oracle.expenses;

import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.ExpenseHeader;
import app.attrs.ExpenseValidator;
import app.attrs.FieldDataList;
import app.attrs.Logger;
import app.attrs.StringPair;
import com.oracle.Expenses.R;
import display.ListUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import app.mileage.DistanceUnits;
import expense.rate.ExpenseCurrencyConverter;
import app.rules.ExpenseFieldRules;
import app.rules.MileageRateRules;
import app.utils.CurrencyUtils;
import app.utils.StringChecks;

/**
 * This activity shows one expense's details. buildFieldDataObjects turns the fields below into
 * fieldDataList rows. The sign of amount and the approval, history and captured flags decide which
 * rows appear.
 */
public class DetailViewController extends BaseActivity implements GestureDetector.OnGestureListener, ExpenseLoader.ExpenseLoadListener {

    private LinearLayout itemizationLayout;

    private ExpenseProfile userProfile = null;
    private Expense currentExpense = null;

    private ExpenseTypeItem selectedTemplate = null;
    private ExpenseType selectedExpenseType = null;

    private Currency currency = null;

    private ExpenditureOrg selectedExpenditureOrg = null;

    private Task selectedTask = null;
    private TaxCode defaultTaxCode = null;

    private TaxCode selectedTaxCode = null;

    private ExpenseReport currentReport = null;

    private LookupValue lookup = new LookupValue();

    /**
     * The raw DFF definitions. The ones that apply to the selected type are copied into dffFields.
     */
    private ArrayList<DffValueSet> dffAttributes = new ArrayList<>(0);
    private ArrayList<DffValueSet> dffFields = new ArrayList<>(0);
    /**
     * Pairs of a column name and its stored text, matched against dffFields in history mode.
     */
    private ArrayList<StringPair> dffAttributes2 = new ArrayList<>(0);
    private ArrayList<DataObject> displayList = new ArrayList<>(0);
    private ArrayList<FieldDataList> fieldDataList = new ArrayList<>(0);
    private ArrayList<String> itemizationTags = new ArrayList<>(0);
    private int[] attributeIndices = new int[0];

    private boolean forceRebuild = false;
    private boolean hasEmptyField = false;
    private boolean dataChanged = false;
    /**
     * When false, the mileage layout is built instead of the amount and detail sections.
     */
    private boolean amountCheckEnabled = true;

    private boolean approvalMode = false;
    private boolean historyMode = false;
    /**
     * In captured mode the exchange rate, attachments, location and merchant rows are skipped, and
     * project rows are always shown.
     */
    private boolean isCapturedMode = false;

    private boolean hideProjects = false;

    private boolean allowEdit = true;

    /**
     * Its sign picks the row variants: positive amounts get one set, negative amounts another, and
     * zero gets neither.
     */
    private double amount = 0.0;

    private String logTag = "DetailViewController";

    /**
     * This receives the expense's zone while rows are built.
     */
    private String cachedTaskCode = null;

    private String cachedVehicleTypeCode = null;

    private String additionalRates = null;

    private String additionalRatesValue = null;

    private String cityText = null;

    private String defaultAmountValue = "-9.9";
    private String accountCode = null;

    /**
     * Builds the field data objects shown for an expense in approval or history mode.
     */
    protected void buildFieldDataObjects() {

        // currentExpense and itemizationLayout must be set before this runs. Log lines are written
        // only while AppState.canProceed() allows it, and the rows are added either way.
        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Start");

        // A new list is started so that building again replaces the rows instead of appending to
        // them. Rows are added in display order, so moving a block moves it on screen.
        fieldDataList = new ArrayList<>(0);

        new ArrayList<>(0);

        ArrayList<HashMap> list = null;

        // With no type selected, the type is looked up by id and the DFF list is left as it was.
        // The DFFs are filtered only when a type is already selected. If no type matches,
        // selectedExpenseType stays null.
        if (selectedExpenseType == null) {
            //Find and set the appropriate Expense Type for this expense
            ArrayList expenseTypes;
            int typeCount = 0;
            if ((selectedTemplate != null) && ((expenseTypes = selectedTemplate.expenseTypes) != null)) {
                typeCount = expenseTypes.size();
            }

            for (int i = 0; i < typeCount; i++) {
                ExpenseType expenseType = (ExpenseType) selectedTemplate.expenseTypes.get(i);
                if (expenseType.getTypeId() == currentExpense.getExpenseTypeId()) {
                    selectedExpenseType = expenseType;
                    break;
                }
            }
        } else {
            //Verify which DFFs are applicable to this expense type
            dffFields = new ArrayList<>(0);
            // A null attribute list is treated as empty.
            int dffCount = (dffAttributes != null) ? dffAttributes.size() : 0;

            for (int i = 0; i < dffCount; i++) {
                DffValueSet dff = dffAttributes.get(i);
                // A DFF is kept when it belongs to report lines, the type has a context code, and
                // the DFF's template id matches the type's prompt or context code or the DFF is
                // global. The type's prompt must not be null here.
                if ("AP_EXPENSE_REPORT_LINES".equals(dff.getFlexName()) && selectedExpenseType.getContextCode() != null
                        && (selectedExpenseType.getPrompt().equals(dff.getTemplateId())
                        || selectedExpenseType.getContextCode().equals(dff.getTemplateId())
                        || dff.getGlobalFlag())) { //DFF applies to this or to all expense types
                    dffFields.add(dff);
                }
            }
        }

        // Now we retrieve and add policy violation messages
        ArrayList violationList = currentExpense.policyViolations;
        int violation_count = 0;
        if (violationList != null) {
            violation_count = violationList.size();
        }

        String msg = null;

        for (int i = 0; i < violation_count; i++) {

            PolicyViolation violation = (PolicyViolation) currentExpense.policyViolations.get(i);

            if (violationList.size() == 1) {
                msg = violation.getViolation();
            } else if (i == 0) {
                msg = "1. " + violation.getViolation();
            } else {
                // Items after the first get their number appended, and the newline comes from the
                // previous pass. Violations A, B and C give "1. A", "2. B" and "3. C" on separate
                // lines. A single violation is shown without a number.
                msg = msg + (i + 1) + ". " + violation.getViolation();
            }

            // No newline follows the last item, so the message never ends with an empty line.
            if (i != (violationList.size() - 1)) {
                msg += "\n";
            }
        }

        // Without violations msg stays null, and neither the separator nor the message row is
        // added.
        if (msg != null) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "Adding Section Separator before policy violation messages");
            }

            list = new ArrayList<>(0);
            list.add(createFieldDataHashMap(true, true, -1, 10300, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
            createFieldDetailViewDataObject(list, fieldDataList);

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Policy Violation Messages");
            }

            list = new ArrayList<>(0);
            list.add(createFieldMessagesDataHashMap(true, true, 1450, 10010, -1, -1, 5750, msg, R.mipmap.ic_yellow_warning_icon, 0, ColorPalette.valueColor, ColorPalette.backgroundColor, 0.8, 0.2, 0.0));
            createFieldMessagesDetailViewDataObject(list, fieldDataList);
        }

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator before section 1");
        }

        list = new ArrayList<>(0);
        // This separator is always added, even when the rows after it are empty.
        list.add(createFieldDataHashMap(true, true, -1, 10305, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
        createFieldDetailViewDataObject(list, fieldDataList);

        // ********* Section 1 **********
        if (approvalMode && "MILEAGE".equalsIgnoreCase(currentExpense.getExpenseCategory())) {
            amountCheckEnabled = false;
        }

        // The template name comes from the expense's own template id, not from selectedTemplate. A
        // blank or missing name hides the row.
        ExpenseTypeItem template = ExpenseTypeItem.findTemplateById(currentExpense.getTemplateId()); //Find selected Template

        String temp = "";

        if (template != null) {
            temp = template.getTemplateName();
        }

        if (StringChecks.isBlankOrNull(temp) == false) {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Template");
            }

            list = new ArrayList<>(0);
            list.add(createFieldDataHashMap(true, false, 1000, 10015, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_template), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
            list.add(createFieldDataHashMap(true, false, 1050, 10015, -1, -1, 5300, 0.65, null, temp, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
            createFieldDetailViewDataObject(list, fieldDataList);
        }

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Type");
        }

        list = new ArrayList<>(0);

        temp = getResources().getString(R.string.field_label_type);
        list.add(createFieldDataHashMap(true, false, 1000, 10020, -1, -1, 5300, 0.35, temp, null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
        temp = currentExpense.getTypeCode();
        list.add(createFieldDataHashMap(true, false, 1050, 10020, -1, -1, 5300, 0.65, null, temp, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
        createFieldDetailViewDataObject(list, fieldDataList);

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Date");
        }

        Date transDate = currentExpense.getStartDate();
        if (transDate == null) {
            transDate = new Date(); //Current date if no value is present
        }

        String transDateStr = DateUtils.formatDate(transDate, "dd-MMM-yyyy");

        list = new ArrayList<>(0);
        list.add(createFieldDataHashMap(true, false, 1000, 10025, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_date), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
        list.add(createFieldDataHashMap(true, false, 1050, 10025, -1, -1, 5300, 0.65, null, transDateStr, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
        createFieldDetailViewDataObject(list, fieldDataList);

        //Amount Section
        if (amountCheckEnabled) {

            String exchangeRate = "0.0";
            if (!isCapturedMode) {
                // Only amounts above zero or at most -2 go on. For example 5 and -2 pass, while 0
                // and -1.5 don't and keep exchangeRate at "0.0".
                if (((Math.abs(amount) >= 2D) && (amount < 0)) || (amount > 0)) {
                    // The rate row needs two known currencies that differ and a stored rate. An
                    // empty string, "null" and "EXMNULL" all count as absent here.
                    if ((currentExpense.getFunctionalCurrency() != null) && (!"".equals(currentExpense.getFunctionalCurrency()))
                            && (!"EXMNULL".equals(currentExpense.getFunctionalCurrency())) && (currentExpense.getReceiptCurrency() != null)
                            && (!"".equals(currentExpense.getReceiptCurrency())) && (!"EXMNULL".equals(currentExpense.getReceiptCurrency()))
                            && (!currentExpense.getReceiptCurrency().equals(currentExpense.getFunctionalCurrency())) && (currentExpense.getExchangeRate() != null)
                            && (!"null".equals(currentExpense.getExchangeRate())) && (!"EXMNULL".equals(currentExpense.getExchangeRate())) && (!"".equals(DateUtils.cleanString(currentExpense.getExchangeRate())))) {

                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Exchange Rate");
                        }

                        int precision = ListUtils.defaultPrecision; //Exchange rate precision
                        // Amounts reaching this point are either positive or at most -2, so the
                        // 9-decimal precision applies only to negative amounts.
                        if (amount <= 0D) {
                            precision = 9;
                        }

                        String rateString = null;
                        double rate = 0;
                        try {

                            rate = Double.parseDouble(DateUtils.getValueOrDefault(currentExpense.getExchangeRate(), ""));
                            rateString = DateUtils.formatDecimal(rate, precision);

                            //Display the inverse rate if the user profile asks for it
                            rate = Double.parseDouble(DateUtils.getValueOrDefault(currentExpense.getExchangeRate(), ""));
                            // A zero rate is never inverted, which keeps 1 / 0 out of the display.
                            // With the inverse option on, a rate of 0.8 shows as 1.25.
                            if (rate != 0) {
                                if ((userProfile != null) && ("Y".equals(userProfile.getDisplayInverseRate()))) {
                                    rate = 1D / rate;
                                    rateString = DateUtils.formatDecimal(rate, precision);
                                }
                            }

                        } catch (Exception ex) {
                            rateString = "0.0";
                        }

                        // History mode hides the rate row, but the value still feeds the "@" text
                        // in the amount block.
                        if (!historyMode) {
                            list = new ArrayList<>(0);
                            list.add(createFieldDataHashMap(true, false, 1000, 10035, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_exchange_rate), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                            list.add(createFieldDataHashMap(true, false, 1050, 10035, -1, -1, 5300, 0.65, null, rateString, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                            createFieldDetailViewDataObject(list, fieldDataList);
                        }

                        exchangeRate = rateString;
                    }
                }
            } else {
                // Captured expenses never show a rate, so they always take the single amount row
                // below.
                exchangeRate = "0.0";
            }

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Amount");
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "currentExpense.getReceiptAmount(): " + currentExpense.getReceiptAmount());
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "currentExpense.getTransactionAmount(): " + currentExpense.getTransactionAmount());
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "currentExpense.getBilledAmount(): " + currentExpense.getBilledAmount());
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "currentExpense.getReimbursementAmount(): " + currentExpense.getReimbursementAmount());
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "currentExpense.getCalcPersonalReceiptAmount(): " + currentExpense.getCalcPersonalReceiptAmount());
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "currentExpense.getUserEnteredTransactionAmount(): " + currentExpense.getUserEnteredTransactionAmount());
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "currentExpense.getCalcPersonalReceiptAmount(): " + currentExpense.getCalcPersonalReceiptAmount());
            }

            String currencyCode = "";

            // History mode with a positive amount and a usable rate shows one combined row. It
            // holds the transaction amount in the receipt currency, then the billed amount, "@"
            // with the rate, and the label naming the functional currency.
            if ((amount > 0) && (historyMode) && (!"0.0".equals(exchangeRate))) {
                //Billed amount in the functional currency
                String originalAmountString = DateUtils.formatDecimal(currentExpense.getBilledAmount(), 2);

                String amountDescription = getResources().getString(R.string.field_label_amount) + " (" + currentExpense.getFunctionalCurrency() + ")";

                currencyCode = currentExpense.getReceiptCurrency();

                String amountString = CurrencyUtils.formatAmount(currentExpense.getTransactionAmount(), currencyCode);

                //Amount in the receipt currency
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10030, -1, -1, 5200, 0.35, getResources().getString(R.string.field_label_amount), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10030, -1, -1, 5200, 0.35, null, amountString, getResources().getString(R.string.field_hint_text_amount), ColorPalette.valueColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(false, false, 1100, 10030, -1, -1, 5200, 0.05, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1150, 10030, -1, -1, 5200, 0.25, null, currencyCode, null, ColorPalette.labelColor, ColorPalette.backgroundColor));

                //Amount in the functional currency
                String firstField = "@" + exchangeRate;

                list.add(createFieldDataHashMap(true, false, 2600, 10030, -1, -1, 5200, 0.35, null, originalAmountString, "", ColorPalette.valueColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 2650, 10030, -1, -1, 5200, 0.35, null, firstField, null, ColorPalette.accentColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 2700, 10030, -1, -1, 5200, 0.3, null, amountDescription, null, ColorPalette.labelColor, ColorPalette.backgroundColor));

                createFieldDetailViewDataObject(list, fieldDataList);

            } else {

                // Itemized lines, and positive amounts in history or approval mode, use the
                // expense's receipt currency. Otherwise the selected currency is used and is also
                // written back as the expense's receipt currency, so this method changes the
                // expense. With no currency selected, currencyCode stays null, the expense
                // receives the profile's currency, and userProfile must be set.
                if (currentExpense.getParentRowId() != 0L) { //This is an itemized expense
                    currencyCode = currentExpense.getReceiptCurrency();
                } else if ((amount > 0) && ((historyMode) || (approvalMode))) {
                    currencyCode = currentExpense.getReceiptCurrency();
                } else {
                    currencyCode = (currency == null) ? null : currency.getCurrencyCode();
                    if (currency != null) {
                        currentExpense.setReceiptCurrency(currency.getCurrencyCode());
                    } else {
                        currentExpense.setReceiptCurrency(userProfile.getCurrencyCode());
                    }
                }

                String amountStr = null;
                // An amount of exactly zero is shown as a formatted zero followed by the code, and
                // it skips the branches below.
                if (currentExpense.getTransactionAmount() == 0) {
                    amountStr = DateUtils.formatDecimal(0.0, 2) + " " + currencyCode;
                } else {
                    try {
                        if (amount > 0) {
                            amountStr = CurrencyUtils.formatAmountWithCode(currentExpense.getUserEnteredTransactionAmount(), currencyCode);
                        } else {
                            // Non-positive amounts show the transaction amount less the personal
                            // part, so 100 and 30 give 70.00.
                            amountStr = DateUtils.formatDecimal(currentExpense.getTransactionAmount() - currentExpense.getCalcPersonalReceiptAmount(), 2) + " " + currencyCode;
                        }

                        //Add the billed amount in the functional currency when it differs
                        if ((amount > 0) && (currentExpense.getFunctionalCurrency() != null) && (!"".equals(currentExpense.getFunctionalCurrency())) &&
                                (!"EXMNULL".equals(currentExpense.getFunctionalCurrency())) && (currentExpense.getReceiptCurrency() != null) && (!"".equals(currentExpense.getReceiptCurrency())) &&
                                (!"EXMNULL".equals(currentExpense.getReceiptCurrency())) && (!currentExpense.getFunctionalCurrency().equals(currentExpense.getReceiptCurrency())) && (currentExpense.getBilledAmount() != 0)) {
                            String functionalAmount = CurrencyUtils.formatAmountWithCode(currentExpense.getBilledAmount(), currentExpense.getFunctionalCurrency());
                            amountStr = amountStr + " (" + functionalAmount + ")";
                        }
                    } catch (Exception e) {
                        amountStr = CurrencyUtils.formatAmountWithCode(currentExpense.getReceiptAmount(), currencyCode);
                    }
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10030, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_amount), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10030, -1, -1, 5300, 0.65, null, amountStr, null, ColorPalette.valueColor, ColorPalette.backgroundColor));

                createFieldDetailViewDataObject(list, fieldDataList);

            }

            //Allowed Amount is displayed when it differs from the user entered amount
            if ((amount > 0) && (currentExpense.getTransactionAmount() != currentExpense.getUserEnteredTransactionAmount())) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Allowed Amount");
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Poliy validated amount: " + currentExpense.getTransactionAmount());
                }

                Currency allowedCurrency = ExpenseCurrencyConverter.getAllowedCurrency(currentExpense);
                // When no allowed currency is found, the code falls back to the receipt currency.
                String currencyCodeP = (allowedCurrency == null) ? currentExpense.getReceiptCurrency() : allowedCurrency.getCurrencyCode();

                ExpenseHeader eh = ExpenseCurrencyConverter.getCurrencyRecord(currentExpense);
                Currency currEH = (eh != null) ? ExpenseRepository.getInstance().findCurrencyByCode(eh.getReference()) : null;

                // The transaction amount is scaled by the ratio between the receipt currency and
                // the header's currency, so with a ratio of 1.2, an amount of 50 shows as 60.00. A
                // missing header passes null as the second currency.
                double conv_a = ExpenseCurrencyConverter.computeConversionRatio(ExpenseRepository.getInstance().findCurrencyByCode(currentExpense.getReceiptCurrency()), currEH);

                String personAmount = DateUtils.formatDecimal(currentExpense.getTransactionAmount() * conv_a, 2);

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10031, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_allowed_amount), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                personAmount += " " + currencyCodeP;

                list.add(createFieldDataHashMap(true, false, 1050, 10031, -1, -1, 5300, 0.65, null, personAmount, null, ColorPalette.valueColor, ColorPalette.backgroundColor));

                createFieldDetailViewDataObject(list, fieldDataList);

            }

        }

        //Attachments
        if (!isCapturedMode) {
            int feature_count;
            String logTxt;
            if ((amount > 0) && isCapturedMode) {
                if ((currentExpense.getAttachments() != null) && (currentExpense.getAttachments().size() != 0)) {
                    feature_count = currentExpense.getAttachments().size();
                } else if ((AppState.getInstance().getFusionChildReceipts() != null) && (AppState.getInstance().getFusionChildReceipts().size() != 0)) {
                    feature_count = AppState.getInstance().getFusionChildReceipts().size();
                } else {
                    feature_count = 0;
                }
                logTxt = "Fusion Child Adding Expense Attachments: " + feature_count;
            } else {
                // This counts the expense's own attachments, falling back to the receipts already
                // held in AppState.
                if ((currentExpense.getAttachments() != null) && (currentExpense.getAttachments().size() != 0)) {
                    feature_count = currentExpense.getAttachments().size();
                } else if ((AppState.getInstance().getReceipts() != null) && (AppState.getInstance().getReceipts().size() != 0)) {
                    feature_count = AppState.getInstance().getReceipts().size();
                } else {
                    feature_count = 0;
                }
                logTxt = "Non Fusion Child Adding Expense Attachments: " + feature_count;
            }
            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", logTxt);

            // When AppState holds no receipts, the expense's attachments are copied into a new
            // list and stored there. Positive amounts on a child expense go to the child receipt
            // list, and all others go to the main list. AppState.getReceipts() must not be null
            // here.
            if (((amount > 0) && isCapturedMode && (AppState.getInstance().getFusionChildReceipts().size() == 0)) || (!isCapturedMode && (AppState.getInstance().getReceipts().size() == 0))) {
                if (currentExpense != null) {
                    if (currentExpense.getAttachments() != null && currentExpense.getAttachments().size() != 0) {

                        ArrayList<Attachment> tmpList = new ArrayList<Attachment>(0);
                        // feature_count equals the attachment count here, because a non-empty
                        // attachment list is what set it.
                        for (int i = 0; i < feature_count; i++) {
                            tmpList.add((Attachment) currentExpense.getAttachments().get(i));
                        }

                        if (amount > 0 && currentExpense.getParentExpenseId() != 0L) {
                            AppState.getInstance().clearFusionChildReceipts();
                            AppState.getInstance().setFusionChildReceipts(tmpList);
                        } else {
                            AppState.getInstance().clearReceipts();
                            AppState.getInstance().setReceipts(tmpList);
                        }
                    }
                }

            }

            // With no attachments and no receipts, the attachment row is left out.
            if (feature_count > 0) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Attachments: " + feature_count);
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10040, -1, -1, 5250, 0.35, getResources().getString(R.string.field_label_attachments), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10040, -1, -1, 5250, 0.65, null, null, null, ColorPalette.valueColor, ColorPalette.backgroundColor));

                String value = "" + feature_count;
                list.add(createFieldDataHashMap(true, true, 1200, 10040, -1, -1, 5250, -1.0, null, value, null, ColorPalette.separatorColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(false, false, 1250, 10040, -1, -1, 5250, -1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor));

                createFieldDetailViewDataObject(list, fieldDataList);
            }

            //Check if we need to display the missing receipt information
            if (MileageRateRules.isAboveLimitRate(amount)) {

                if ((selectedTemplate != null) && (selectedTemplate.isAllowRcptMissingFlag())) {

                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Receipt missing");
                    }

                    String info = ("MILEAGE".equals(currentExpense.getExpenseCategory())) ? getResources().getString(R.string.field_label_support_document_missing) : getResources().getString(R.string.field_label_receipt_missing);

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10395, -1, -1, 8000, 0.35, info, null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    list.add(createFieldDataHashMap(true, false, 2755, 10395, -1, -1, 8000, 0.65, null, currentExpense.getReceiptMissingFlag(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));

                    createFieldDetailViewDataObject(list, fieldDataList);
                }
            }
        }

        // ******** Section Separator *********
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after section 1");
        }

        list = new ArrayList<>(0);
        list.add(createFieldDataHashMap(true, true, -1, 10310, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
        createFieldDetailViewDataObject(list, fieldDataList);

        // ********* Section 2 **********
        if (amountCheckEnabled) {
            if (!isCapturedMode) {

                // Null, the text "null" and blank strings all count as no value. The same test
                // guards most text rows below.
                boolean hasLocation = (currentExpense.getLocation() != null) && (!"null".equals(currentExpense.getLocation())) && (!"".equals(DateUtils.cleanString(currentExpense.getLocation())));

                // For positive amounts, the location also needs the tax requirement to be ENABLED
                // or REQUIRED. For other amounts, any non-blank location is shown.
                if ((amount > 0) && hasLocation) {
                    String str = ExpenseFieldRules.getTaxRequirement(currentExpense, selectedTemplate, selectedExpenseType);

                    if (("ENABLED".equals(str)) || ("REQUIRED".equals(str))) {

                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Location");
                        }

                        list = new ArrayList<>(0);
                        list.add(createFieldDataHashMap(true, false, 1000, 10045, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_location), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                        list.add(createFieldDataHashMap(true, false, 1050, 10045, -1, -1, 5300, 0.65, null, currentExpense.getLocation(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                        createFieldDetailViewDataObject(list, fieldDataList);
                    }
                } else if (hasLocation) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Location");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10045, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_location), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    list.add(createFieldDataHashMap(true, false, 1050, 10045, -1, -1, 5300, 0.65, null, currentExpense.getLocation(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);

                }

                if ((currentExpense.getMerchant() != null) && (!"null".equals(currentExpense.getMerchant())) && (!"".equals(DateUtils.cleanString(currentExpense.getMerchant())))) {

                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Merchant");
                    }

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10050, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_merchant), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    list.add(createFieldDataHashMap(true, false, 1050, 10050, -1, -1, 5300, 0.65, null, currentExpense.getMerchant(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);

                }
            }

            if ((currentExpense.getTaxCode() != null) && (!"null".equals(currentExpense.getTaxCode())) && (!"".equals(DateUtils.cleanString(currentExpense.getTaxCode())))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Tax Code");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10055, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_tax_code), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10055, -1, -1, 5300, 0.65, null, currentExpense.getTaxCode(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

            }

            if (amount > 0) {
                String str = ExpenseFieldRules.getZoneRequirement(currentExpense);

                // The zone is cached for every positive amount, even when the zone row is not
                // shown.
                cachedTaskCode = currentExpense.getZone();

                if (("ENABLED".equals(str)) || ("REQUIRED".equals(str))) {

                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForUnSubmittedExpense Mileage", "Adding Policy Expense Zone");
                    }

                    //Mark the label when the field is required
                    temp = ExpenseValidator.highlightIfNeeded("REQUIRED".equals(str), getResources().getString(R.string.field_label_zone));

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10375, -1, -1, 5100, 0.35, temp, null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    list.add(createFieldDataHashMap(true, false, 1050, 10375, -1, -1, 5100, 0.65, null, cachedTaskCode, getResources().getString(R.string.field_hint_text_zone), ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);

                }
            }

            String temp1;
            // A zero attendee count counts as no value and hides the count row.
            if (currentExpense.getAttendeeCount() == 0L) {
                temp1 = "";
            } else {
                temp1 = "" + currentExpense.getAttendeeCount();
            }

            temp = "";

            //Attendees section
            if (currentExpense.getAttendees() != null) {
                AppState.getInstance().setAttendees(currentExpense.getAttendees());
            }

            // One attendee shows the name, two show "name and 1 other", and five show "name and 4
            // others". The name falls back to the full name when getAttendee() is null.
            if (AppState.getInstance().getAttendees().size() == 1) {
                ExpenseAttendee attendee = (ExpenseAttendee) AppState.getInstance().getAttendees().get(0);
                String name = attendee.getAttendee();
                if (name == null) {
                    name = attendee.getFullName();
                }
                temp = (name);

            } else if (AppState.getInstance().getAttendees().size() == 2) {
                ExpenseAttendee attendee = (ExpenseAttendee) AppState.getInstance().getAttendees().get(0);
                String name = attendee.getAttendee();
                if (name == null) {
                    name = attendee.getFullName();
                }
                temp = name + " and 1 other";

            } else if (AppState.getInstance().getAttendees().size() > 2) {
                ExpenseAttendee attendee = (ExpenseAttendee) AppState.getInstance().getAttendees().get(0);
                String name = attendee.getAttendee();
                if (name == null) {
                    name = attendee.getFullName();
                }
                temp = name + " and " + (AppState.getInstance().getAttendees().size() - 1) + " others";

            }

            if (temp1 != null && !"null".equals(temp1) && (!"".equals(DateUtils.cleanString(temp1)))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "DCR Present. Adding Number Of Attendees");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10060, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_number_of_attendees), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10060, -1, -1, 5300, 0.65, null, temp1, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
            }

            if (temp != null && !"null".equals(temp) && (!"".equals(DateUtils.cleanString(temp)))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "DCR Present. Adding Attendees");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, true, 1000, 10065, -1, -1, 5100, 0.35, getResources().getString(R.string.field_label_attendees), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, true, 1050, 10065, -1, -1, 5100, 0.65, null, temp, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

            }

            String tmp;
            // A stored zero counts as no value, so the count is derived from the dates below.
            if (currentExpense.getNumberOfDays() == 0L) {
                tmp = "";
            } else {
                tmp = "" + currentExpense.getNumberOfDays();
            }

            long days = 0;

            if (("null".equals(tmp)) || ("".equals(DateUtils.cleanString(tmp)))) { //Without a stored value the days are derived from the dates

                // With no start date the row shows 0. With no end date, or an end that is the same
                // Date object as the start, it shows 1.
                if (currentExpense.getStartDate() == null) {
                    tmp = "0";
                } else if ((currentExpense.getEndDate() == null) || (currentExpense.getStartDate() == currentExpense.getEndDate())) {
                    tmp = "1";
                } else {
                    // Days count both ends: whole 24-hour periods between start and end, plus one.
                    // Dates 48 hours apart give 2 + 1 = 3. Dates 30 hours apart give 1 + 1 = 2,
                    // because the division drops the remainder. An end a full day before the start
                    // gives -1 + 1 = 0.
                    days = ((currentExpense.getEndDate().getTime() - currentExpense.getStartDate().getTime()) / (1000 * 60 * 60 * 24)) + 1;
                    tmp = "" + days;
                }
            }

            // For positive amounts, the days row appears only when a MISC policy requires days or
            // the accommodation status is ENABLED or REQUIRED. For other amounts tmp is never
            // blank at this point, so the row is always added, showing 0 when there is no start
            // date.
            if (amount > 0) {
                boolean addNights = false;
                String str;

                if (("MISC".equals(currentExpense.getExpenseCategory())) && (currentExpense.getPolicy() != null)) {
                    addNights = currentExpense.getPolicy().isDaysRequired();
                }
                str = ExpenseFieldRules.getAccommodationStatus(currentExpense, selectedTemplate, selectedExpenseType);

                if (addNights || ("ENABLED".equals(str)) || ("REQUIRED".equals(str))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Number Of Days");
                    }

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10070, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_number_of_days), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    list.add(createFieldDataHashMap(true, false, 1050, 10070, -1, -1, 5300, 0.65, null, tmp, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);

                }

            } else if ((tmp != null) && (!"null".equals(tmp)) && (!"".equals(DateUtils.cleanString(tmp)))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Number Of Days");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10070, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_number_of_days), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10070, -1, -1, 5300, 0.65, null, tmp, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

            }

            if ((currentExpense.getDescription() != null) && (!"null".equals(currentExpense.getDescription())) && (!"".equals(DateUtils.cleanString(currentExpense.getDescription())))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Description");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10075, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_description), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10075, -1, -1, 5300, 0.65, null, currentExpense.getDescription(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

            }

            if ((currentExpense.getJustification() != null) && (!"null".equals(currentExpense.getJustification())) && (!"".equals(DateUtils.cleanString(currentExpense.getJustification())))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Justification");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10080, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_justification), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10080, -1, -1, 5300, 0.65, null, currentExpense.getJustification(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

            }

            // ******** Section Separator *********
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after section 2");
            }

            list = new ArrayList<>(0);
            list.add(createFieldDataHashMap(true, false, -1, 10315, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
            createFieldDetailViewDataObject(list, fieldDataList);

            // Project and accounting rows appear unless projects are hidden, and captured mode
            // always shows them.
            if (!hideProjects || isCapturedMode) {
                boolean projectAdded = false;

                if (currentExpense.getProject() != null) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Project");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10085, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_project), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10085, -1, -1, 5300, 0.65, null, currentExpense.getProjectName(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                if (currentExpense.getTask() != null) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Task");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10095, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_task), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10095, -1, -1, 5300, 0.65, null, currentExpense.getTaskName(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                if ((currentExpense.getAward() != null) && (!"null".equals(currentExpense.getAward())) && (!"".equals(DateUtils.cleanString(currentExpense.getAward())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Award");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10100, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_award), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10100, -1, -1, 5300, 0.65, null, currentExpense.getAward(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                // Positive amounts label the org as the project expenditure org, and other amounts
                // use the plain label. Only one of the two rows is ever added.
                if ((amount > 0) && (currentExpense.getExpenditureOrg() != null) && (!"null".equals(currentExpense.getExpenditureOrg())) && (!"".equals(DateUtils.cleanString(currentExpense.getExpenditureOrg())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding ExpenditureOrg");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10090, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_project_expenditure_org), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10090, -1, -1, 5300, 0.65, null, currentExpense.getExpenditureOrg(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                } else if ((currentExpense.getExpenditureOrg() != null) && (!"null".equals(currentExpense.getExpenditureOrg())) && (!"".equals(DateUtils.cleanString(currentExpense.getExpenditureOrg())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding ExpenditureOrg");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10090, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_expenditure_org), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10090, -1, -1, 5300, 0.65, null, currentExpense.getExpenditureOrg(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                if (projectAdded) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after projects");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, -1, 10325, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                    createFieldDetailViewDataObject(list, fieldDataList);
                }

                boolean accountingAdded = false;
                // Accounting rows are skipped for negative amounts. Each row needs its rule to be
                // ENABLED and a non-empty value.
                if (amount >= 0) {
                    if ("ENABLED".equals(ExpenseFieldRules.getCompanyRequirement(userProfile, selectedExpenseType, currentExpense)) && !ExpenseValidator.isNullOrEmpty(currentExpense.getCompany())) {
                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Company");
                        }
                        list = new ArrayList<>(0);
                        list.add(createFieldDataHashMap(true, true, 1000, 10185, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_company), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                        list.add(createFieldDataHashMap(true, false, 1050, 10185, -1, -1, 5300, 0.65, null, currentExpense.getCompany(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                        createFieldDetailViewDataObject(list, fieldDataList);
                        accountingAdded = true;
                    }

                    if ("ENABLED".equals(ExpenseFieldRules.getCostCenterRequirement(userProfile, selectedExpenseType, currentExpense)) && !ExpenseValidator.isNullOrEmpty(currentExpense.getCostCenter())) {
                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Task");
                        }
                        list = new ArrayList<>(0);
                        list.add(createFieldDataHashMap(true, true, 1000, 10190, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_cost_center), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                        list.add(createFieldDataHashMap(true, false, 1050, 10190, -1, -1, 5300, 0.65, null, currentExpense.getCostCenter(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                        createFieldDetailViewDataObject(list, fieldDataList);
                        accountingAdded = true;
                    }
                }

                if (accountingAdded) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after company cost center");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, true, -1, 10330, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                    createFieldDetailViewDataObject(list, fieldDataList);
                }
            }

            // Checkout and airfare rows appear for negative amounts when projects are visible, and
            // for positive amounts outside captured mode. A zero amount never shows them.
            if ((amount < 0 && (!hideProjects || isCapturedMode)) || (amount > 0 && !isCapturedMode)) {
                String checkoutDate;
                if (currentExpense.getEndDate() != null) {
                    checkoutDate = DateUtils.formatDate(currentExpense.getEndDate(), "dd-MMM-yyyy");
                } else {
                    checkoutDate = "";
                }

                boolean checkoutAdded = false;
                // The checkout date is shown only for ACCOMMODATIONS expenses that have an end
                // date.
                if (checkoutDate != null && !"null".equals(checkoutDate) && !"".equals(DateUtils.cleanString(checkoutDate)) && "ACCOMMODATIONS".equals(currentExpense.getExpenseCategory())) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Checkout Date");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10105, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_checkout_date), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10105, -1, -1, 5300, 0.65, null, checkoutDate, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    checkoutAdded = true;
                }

                if (checkoutAdded) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after checkout date");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, -1, 10335, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                    createFieldDetailViewDataObject(list, fieldDataList);
                }

                boolean airfareAdded = false;

                if ((currentExpense.getDepartureCity() != null) && (!"null".equals(currentExpense.getDepartureCity())) && (!"".equals(DateUtils.cleanString(currentExpense.getDepartureCity())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Airfare Depature City");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10110, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_departure_city), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10110, -1, -1, 5300, 0.65, null, currentExpense.getDepartureCity(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    airfareAdded = true;
                }

                if ((currentExpense.getArrivalCity() != null) && (!"null".equals(currentExpense.getArrivalCity())) && (!"".equals(DateUtils.cleanString(currentExpense.getArrivalCity())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Airfare Arrival City");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10115, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_arrival_city), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10115, -1, -1, 5300, 0.65, null, currentExpense.getArrivalCity(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    airfareAdded = true;
                }

                if ((currentExpense.getFlightType() != null) && (!"null".equals(currentExpense.getFlightType())) && (!"".equals(DateUtils.cleanString(currentExpense.getFlightType())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Airfare Flight Type");
                    }
                    String flightType = currentExpense.getFlightType();
                    // Negative amounts map the two known codes to local strings and keep any other
                    // code as stored. Positive amounts show the EXM_TRAVEL_TYPES meaning. An
                    // unknown code shows an empty value, and the row is still added.
                    if (amount < 0) {
                        if ("Domestic".equals(currentExpense.getFlightType())) {
                            flightType = getResources().getString(R.string.generic_label_airfare_flight_type_domestic);
                        } else if ("International".equals(currentExpense.getFlightType())) {
                            flightType = getResources().getString(R.string.generic_label_airfare_flight_type_international);
                        }
                    } else {
                        LookupValue travelType = ExpenseRepository.getInstance().findLookup("EXM_TRAVEL_TYPES", currentExpense.getFlightType());
                        if (travelType != null) {
                            flightType = travelType.getMeaning();
                        } else {
                            flightType = "";
                        }
                    }
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Flight Type String: " + flightType);
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10120, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_flight_type), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10120, -1, -1, 5300, 0.65, null, flightType, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    airfareAdded = true;
                }

                // The duration row depends only on the formatted text being non-empty.
                String flightDuration = DateUtils.toDisplayString(currentExpense.getFlightDuration());
                if (!ExpenseValidator.isNullOrEmpty(flightDuration)) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Company Policy Id Present. Adding Airfare Flight Duration");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10370, -1, -1, 5150, 0.35, getResources().getString(R.string.field_label_flight_duration), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10370, -1, -1, 5150, 0.65, null, flightDuration, getResources().getString(R.string.field_hint_text_flight_duration), ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    airfareAdded = true;
                }

                if ((currentExpense.getFlightClass() != null) && (!"null".equals(currentExpense.getFlightClass())) && (!"".equals(DateUtils.cleanString(currentExpense.getFlightClass())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Airfare Flight Class");
                    }
                    String flightClass = currentExpense.getFlightClass();
                    // The rule matches the flight type: negative amounts map the three known
                    // classes and keep others, while positive amounts show the EXM_TICKET_CLASS
                    // meaning or an empty value.
                    if (amount < 0) {
                        if ("Coach".equals(currentExpense.getFlightClass())) {
                            flightClass = getResources().getString(R.string.generic_label_airfare_flight_class_coach);
                        } else if ("First".equals(currentExpense.getFlightClass())) {
                            flightClass = getResources().getString(R.string.generic_label_airfare_flight_class_first);
                        } else if ("Business".equals(currentExpense.getFlightClass())) {
                            flightClass = getResources().getString(R.string.generic_label_airfare_flight_class_business);
                        }
                    } else {
                        LookupValue ticketClass = ExpenseRepository.getInstance().findLookup("EXM_TICKET_CLASS", currentExpense.getFlightClass());
                        if (ticketClass != null) {
                            flightClass = ticketClass.getMeaning();
                        } else {
                            flightClass = "";
                        }
                    }
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Flight Class String: " + flightClass);
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10125, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_flight_class), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10125, -1, -1, 5300, 0.65, null, flightClass, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    airfareAdded = true;
                }

                if ((currentExpense.getTicketNumber() != null) && (!"null".equals(currentExpense.getTicketNumber())) && (!"".equals(DateUtils.cleanString(currentExpense.getTicketNumber())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Airfare Ticket Number");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10130, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_flight_number), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10130, -1, -1, 5300, 0.65, null, currentExpense.getTicketNumber(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    airfareAdded = true;
                }

                if (airfareAdded) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after airfare fields");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, -1, 10340, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                    createFieldDetailViewDataObject(list, fieldDataList);
                }
            }

        } else {
            //Mileage section
            boolean locationAdded = false;
            // Mileage shows the location when it is usable and the zone otherwise, under the same
            // id. Only positive amounts get either row.
            if (amount > 0) {
                if ((currentExpense.getLocation() != null) && !"".equals(currentExpense.getLocation()) &&
                        (!"EXMNULL".equals(currentExpense.getLocation())) && (!"null".equals(currentExpense.getLocation())) && (!"".equals(DateUtils.cleanString(currentExpense.getLocation())))) {

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10045, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_location), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    list.add(createFieldDataHashMap(true, false, 1050, 10045, -1, -1, 5300, 0.65, null, currentExpense.getLocation(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    locationAdded = true;

                } else if ((currentExpense.getZone() != null) && !"".equals(currentExpense.getZone()) &&
                        (!"EXMNULL".equals(currentExpense.getZone())) && (!"null".equals(currentExpense.getZone())) && (!"".equals(DateUtils.cleanString(currentExpense.getZone())))) {

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10045, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_zone), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    list.add(createFieldDataHashMap(true, false, 1050, 10045, -1, -1, 5300, 0.65, null, currentExpense.getZone(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    locationAdded = true;

                }
            }

            if ((currentExpense.getDepartureLocation() != null) && (!"null".equals(currentExpense.getDepartureLocation())) && (!"".equals(DateUtils.cleanString(currentExpense.getDepartureLocation())))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Departure Location");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10135, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_departure_location), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10135, -1, -1, 5300, 0.65, null, currentExpense.getDepartureLocation(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                locationAdded = true;
            }

            if ((currentExpense.getArrivalLocation() != null) && (!"null".equals(currentExpense.getArrivalLocation())) && (!"".equals(DateUtils.cleanString(currentExpense.getArrivalLocation())))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Arrival Location");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10140, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_arrival_location), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10140, -1, -1, 5300, 0.65, null, currentExpense.getArrivalLocation(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                locationAdded = true;
            }

            if (locationAdded) {
                // ******** Section Separator *********
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after mileage section 2");
                }

                list = new ArrayList<>(0);
                // The section 2 separator uses this same id, but the two layouts exclude each
                // other, so it appears once per build.
                list.add(createFieldDataHashMap(true, false, -1, 10315, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                createFieldDetailViewDataObject(list, fieldDataList);
            }

            String temp1;
            // Zero distances count as no value and hide their rows.
            if (currentExpense.getDailyDistance() == 0) {
                temp1 = "";
            } else {
                temp1 = "" + currentExpense.getDailyDistance();
            }

            String distanceUnit;
            if (currentExpense.getDistanceUnit() == null) {
                distanceUnit = "";
            } else {
                distanceUnit = currentExpense.getDistanceUnit();
            }

            if (temp1 != null) {

                if ((!"null".equals(temp1)) && (!"".equals(DateUtils.cleanString(temp1)))) {

                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Daily Distance");
                    }

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10145, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_distance), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    String dailyDist = temp1 + " " + distanceUnit;
                    list.add(createFieldDataHashMap(true, false, 1050, 10145, -1, -1, 5300, 0.65, null, dailyDist, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                }
            }

            if (currentExpense.getTripDistance() == 0) {
                temp1 = "";
            } else {
                temp1 = "" + currentExpense.getTripDistance();
            }

            if ((temp1 != null) && (!"null".equals(temp1)) && (!"".equals(DateUtils.cleanString(temp1)))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Trip Distance");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10145, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_distance), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                temp1 += " " + distanceUnit;
                list.add(createFieldDataHashMap(true, false, 1050, 10145, -1, -1, 5300, 0.65, null, temp1, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
            }

            if (currentExpense.getCommuteDistance() == 0) {
                temp1 = "";
            } else {
                temp1 = "" + currentExpense.getCommuteDistance();
            }

            // Commute rows need history mode, a positive amount, an enabled commute and a non-zero
            // commute distance. They show the commute distance, the deduct-round-trip value and
            // the remaining trip distance.
            if ((amount > 0) && historyMode && (currentExpense.getCommute() != null) && currentExpense.getCommute().isEnabled() && !temp1.isEmpty()) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense Mileage", "Adding Commute Distance");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10380, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_commute_distance), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                temp1 += " " + distanceUnit;
                list.add(createFieldDataHashMap(true, false, 1050, 10380, -1, -1, 5300, 0.65, null, temp1, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

                //Deduct round trip section follows
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForUnSubmittedExpense Mileage", "Adding Deduct round trip");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10390, -1, -1, 5100, 0.35, getResources().getString(R.string.field_label_deduct_round_trip), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10390, -1, -1, 5100, 0.65, null, currentExpense.getDeductRoundTrip(), getResources().getString(R.string.field_hint_text_deduct_round_trip), ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

                String remainDist = DistanceUnits.remainingDistance(currentExpense);

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForUnSubmittedExpense Mileage", "Adding Trip Distance");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10385, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_trip_distance), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                remainDist += " " + distanceUnit;
                list.add(createFieldDataHashMap(true, false, 1050, 10385, -1, -1, 5300, 0.65, null, remainDist, null, ColorPalette.valueColor, ColorPalette.backgroundColor));

                createFieldDetailViewDataObject(list, fieldDataList);
            }

            if ((currentExpense.getDescription() != null) && (!"null".equals(currentExpense.getDescription())) && (!"".equals(DateUtils.cleanString(currentExpense.getDescription())))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Description");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10075, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_description), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10075, -1, -1, 5300, 0.65, null, currentExpense.getDescription(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

            }

            if ((currentExpense.getJustification() != null) && (!"null".equals(currentExpense.getJustification())) && (!"".equals(DateUtils.cleanString(currentExpense.getJustification())))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Justification");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10080, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_justification), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10080, -1, -1, 5300, 0.65, null, currentExpense.getJustification(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

            }

            // ******** Section Separator *********
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after mileage section 3");
            }

            list = new ArrayList<>(0);
            list.add(createFieldDataHashMap(true, false, -1, 10320, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
            createFieldDetailViewDataObject(list, fieldDataList);

            if (!hideProjects || isCapturedMode) {
                boolean projectAdded = false;

                if (currentExpense.getProject() != null) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Project");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10085, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_project), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10085, -1, -1, 5300, 0.65, null, currentExpense.getProjectName(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                if (currentExpense.getTask() != null) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Task");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10095, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_task), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10095, -1, -1, 5300, 0.65, null, currentExpense.getTaskName(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                if ((currentExpense.getAward() != null) && (!"null".equals(currentExpense.getAward())) && (!"".equals(DateUtils.cleanString(currentExpense.getAward())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Award");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10100, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_award), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10100, -1, -1, 5300, 0.65, null, currentExpense.getAward(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                if ((amount > 0) && (currentExpense.getExpenditureOrg() != null) && (!"null".equals(currentExpense.getExpenditureOrg())) && (!"".equals(DateUtils.cleanString(currentExpense.getExpenditureOrg())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding ExpenditureOrg");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10090, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_project_expenditure_org), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10090, -1, -1, 5300, 0.65, null, currentExpense.getExpenditureOrg(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                } else if ((currentExpense.getExpenditureOrg() != null) && (!"null".equals(currentExpense.getExpenditureOrg())) && (!"".equals(DateUtils.cleanString(currentExpense.getExpenditureOrg())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding ExpenditureOrg");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10090, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_expenditure_org), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10090, -1, -1, 5300, 0.65, null, currentExpense.getExpenditureOrg(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                if (projectAdded) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after projects");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, -1, 10325, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                    createFieldDetailViewDataObject(list, fieldDataList);
                }

                boolean accountingAdded = false;
                if (amount >= 0) {
                    // In the mileage layout the company is shown only when a profile exists and
                    // its company flag isn't "Y". The cost center needs only a value.
                    if ((currentExpense.getCompany() != null) && (!"null".equals(currentExpense.getCompany())) && (!"".equals(DateUtils.cleanString(currentExpense.getCompany())))
                            && (userProfile != null) && !"Y".equals(userProfile.getCompanyFlag())) {
                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Company");
                        }
                        list = new ArrayList<>(0);
                        list.add(createFieldDataHashMap(true, true, 1000, 10185, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_company), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                        list.add(createFieldDataHashMap(true, false, 1050, 10185, -1, -1, 5300, 0.65, null, currentExpense.getCompany(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                        createFieldDetailViewDataObject(list, fieldDataList);
                        accountingAdded = true;
                    }

                    if ((currentExpense.getCostCenter() != null) && (!"null".equals(currentExpense.getCostCenter())) && (!"".equals(DateUtils.cleanString(currentExpense.getCostCenter())))) {
                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Task");
                        }
                        list = new ArrayList<>(0);
                        list.add(createFieldDataHashMap(true, true, 1000, 10190, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_cost_center), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                        list.add(createFieldDataHashMap(true, false, 1050, 10190, -1, -1, 5300, 0.65, null, currentExpense.getCostCenter(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                        createFieldDetailViewDataObject(list, fieldDataList);
                        accountingAdded = true;
                    }
                }

                if (accountingAdded) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after company cost center");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, true, -1, 10330, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                    createFieldDetailViewDataObject(list, fieldDataList);
                }
            }

            boolean vehicleAdded = false;

            if ((currentExpense.getLicensePlate() != null) && (!"null".equals(currentExpense.getLicensePlate())) && (!"".equals(DateUtils.cleanString(currentExpense.getLicensePlate())))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding License Plate");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10150, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_license_plate), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10150, -1, -1, 5300, 0.65, null, currentExpense.getLicensePlate(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                vehicleAdded = true;
            }

            //Odometer readings do not trigger the separator
            String startingOdometer;
            if (currentExpense.getStartingOdometer() == 0) {
                startingOdometer = "";
            } else {
                startingOdometer = "" + currentExpense.getStartingOdometer();
            }

            if (!"null".equals(startingOdometer) && !"".equals(DateUtils.cleanString(startingOdometer))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Starting Odometer Reading");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10365, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_starting_odometer_reading), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10365, -1, -1, 5300, 0.65, null, startingOdometer, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
            }

            String endingOdometer;
            if (currentExpense.getEndingOdometer() == 0) {
                endingOdometer = "";
            } else {
                endingOdometer = "" + currentExpense.getEndingOdometer();
            }

            if (!"null".equals(endingOdometer) && !"".equals(DateUtils.cleanString(endingOdometer))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForUnSubmittedExpense", "Adding Ending Odometer Reading");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10365, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_ending_odometer_reading), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10365, -1, -1, 5300, 0.65, null, endingOdometer, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
            }

            String vehicleCategory;
            // Positive amounts show the stored code, and negative amounts show the
            // OIE_VEHICLE_CATEGORY meaning with the code as fallback. A zero amount shows nothing.
            if (amount > 0) {
                vehicleCategory = currentExpense.getVehicleCategory();
            } else if (amount < 0) {
                vehicleCategory = AppState.getInstance().getLookupMeaning("OIE_VEHICLE_CATEGORY", currentExpense.getVehicleCategory(), null);
                if (vehicleCategory == null) {
                    vehicleCategory = currentExpense.getVehicleCategory();
                }
            } else {
                vehicleCategory = "";
            }

            if (vehicleCategory != null && !"null".equals(vehicleCategory) && !"".equals(DateUtils.cleanString(vehicleCategory))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense Mileage", "Adding Vehicle Category");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10200, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_vehicle_category), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10200, -1, -1, 5300, 0.65, null, vehicleCategory, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                vehicleAdded = true;
            }

            String vehicleType;
            if (amount > 0) {
                vehicleType = currentExpense.getVehicleType();
            } else if (amount < 0) {
                // This uses the same rule as the vehicle category, with OIE_VEHICLE_TYPE.
                vehicleType = AppState.getInstance().getLookupMeaning("OIE_VEHICLE_TYPE", currentExpense.getVehicleType(), null);
                if (vehicleType == null) {
                    vehicleType = currentExpense.getVehicleType();
                }
            } else {
                vehicleType = "";
            }

            if (vehicleType != null && !"null".equals(vehicleType) && !"".equals(DateUtils.cleanString(vehicleType))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense Mileage", "Adding Vehicle Type");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10195, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_vehicle_type), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10195, -1, -1, 5300, 0.65, null, vehicleType, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                vehicleAdded = true;
            }

            String fuelType;
            if (amount > 0) {
                fuelType = currentExpense.getFuelType();
            } else if (amount < 0) {
                // This uses the same rule as the vehicle category, with OIE_FUEL_TYPE.
                fuelType = AppState.getInstance().getLookupMeaning("OIE_FUEL_TYPE", currentExpense.getFuelType(), null);
                if (fuelType == null) {
                    fuelType = currentExpense.getFuelType();
                }
            } else {
                fuelType = "";
            }

            if (fuelType != null && !"null".equals(fuelType) && !"".equals(DateUtils.cleanString(fuelType))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense Mileage", "Adding Fuel Type");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10205, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_fuel_type), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10205, -1, -1, 5300, 0.65, null, fuelType, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                vehicleAdded = true;
            }

            // Passengers appear only for negative amounts, and a value of -1 means no value.
            if (currentExpense.getPassengers() != -1L && amount < 0) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense Mileage", "Adding Passengers");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10210, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_passengers), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10210, -1, -1, 5300, 0.65, null, "" + currentExpense.getPassengers(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                vehicleAdded = true;
            }

            String rates;
            if (amount > 0) {
                rates = currentExpense.getAdditionalRates();
            } else if (amount < 0) {
                // This uses the same rule as the vehicle category, with OIE_ADDON_MILEAGE_RATES.
                String meaning = AppState.getInstance().getLookupMeaning("OIE_ADDON_MILEAGE_RATES", currentExpense.getAdditionalRates(), null);
                rates = (meaning == null) ? currentExpense.getAdditionalRates() : meaning;
            } else {
                rates = "";
            }

            if (rates != null && !"null".equals(rates) && !"".equals(DateUtils.cleanString(rates))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense Mileage", "Adding Additional Rates");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10215, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_additional_rates), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10215, -1, -1, 5300, 0.65, null, "" + rates, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                vehicleAdded = true;
            }

            if (vehicleAdded) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after license plate");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, -1, 10345, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                createFieldDetailViewDataObject(list, fieldDataList);
            }
        }

        // DFF rows appear for positive amounts, and for negative amounts when projects are
        // visible. Approval mode reads them from the expense's attributes and history mode from
        // dffFields and dffAttributes2. Other modes add none.
        if ((amount > 0) || ((amount < 0) && ((!hideProjects) || (isCapturedMode)))) {

            if (approvalMode) {

                // Attributes are read by name from Attribute1 up to AppState.getErrorCode(),
                // inclusive. A bound of zero or less adds no rows.
                for (int j = 1; j <= AppState.getInstance().getErrorCode(); j++) {

                    String attribute = (String) currentExpense.getAttribute("Attribute" + j);

                    String fields[];
                    // An attribute must hold exactly one delimiter with text on both sides, as in
                    // label, delimiter, value. split drops trailing empty strings, so a label
                    // followed by an empty value yields one part and the row is skipped. A null
                    // attribute is skipped too.
                    if ((attribute != null) && ((fields = attribute.split("EXM_DFF_FLEX_PIPELINE_DELIMITER")).length == 2)) {

                        String[] valueParts = fields[1].split("EXM_DFF_VALUE");
                        // When the value has exactly one EXM_DFF_VALUE marker with text on both
                        // sides, only the part before it is shown. Otherwise the whole value is
                        // shown unchanged.
                        String str = (valueParts.length == 2) ? valueParts[0] : fields[1];

                        // The id is 400000 + 10155 + j, so Attribute3 gets 410158. The history
                        // branch below uses the same formula with the column number, so one
                        // attribute keeps the same id in both modes.
                        int fieldId = 400000 + j + 10155;

                        list = new ArrayList<>(0);
                        list.add(createFieldDataHashMap(true, false, 1000, fieldId, -1, -1, 5300, 0.35, fields[0], null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                        list.add(createFieldDataHashMap(true, false, 1050, fieldId, -1, -1, 5300, 0.65, null, str, null, ColorPalette.valueColor, ColorPalette.backgroundColor));

                        createFieldDetailViewDataObject(list, fieldDataList);
                    }

                }

            } else if (historyMode) {

                // dffFields holds whatever the last filtering pass left, and that pass runs at the
                // start of this method only when a type was already selected.
                int dffCount = (dffFields != null) ? dffFields.size() : 0;
                boolean dffAdded = false;

                for (int j = 0; j < dffCount; j++) {

                    DffValueSet dff = dffFields.get(j);

                    // Null entries are skipped.
                    if (dff == null) {
                        continue;
                    }

                    String dffColumnName = dff.getApplicationColumn();

                    int num = 0;
                    // For "ATTRIBUTE12" split returns "" and "12", so num becomes 12. A name
                    // without that text gives a single part and num stays 0. A suffix that isn't a
                    // plain integer is logged and also gives 0. The column name must not be null,
                    // because split is called on it directly.
                    String tmp[] = dffColumnName.split("ATTRIBUTE");

                    if (tmp.length > 1) {
                        try {
                            num = Integer.parseInt(tmp[1]);
                        } catch (NumberFormatException e) {
                            Logger.logException(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", e);
                            num = 0;
                        }
                    }

                    String text = null;
                    int count = (dffAttributes2 != null) ? dffAttributes2.size() : 0;

                    // The first pair whose first element equals the column name supplies the text,
                    // and later duplicates are ignored. With no match, text stays null and the
                    // field gets no row.
                    for (int m = 0; m < count; m++) {
                        StringPair sp = dffAttributes2.get(m);
                        if (dffColumnName.equals(sp.getFirst())) {
                            text = sp.getSecond();
                            break;
                        }
                    }

                    // Fields whose display type is HIDDEN are never shown, even when they carry a
                    // value.
                    if ((text != null) && (!"HIDDEN".equals(dff.getDisplayType()))) {

                        // This follows the same rule as the approval branch. It uses the part
                        // before EXM_DFF_VALUE when the split gives exactly two parts, and the
                        // whole text otherwise.
                        String tmp2[] = text.split("EXM_DFF_VALUE");
                        String value = (tmp2.length == 2) ? tmp2[0] : text;

                        // ATTRIBUTE7 gives 400000 + 10155 + 7 = 410162, the same id the approval
                        // branch gives Attribute7. Every column whose number can't be read falls
                        // back to 0, so all of them share 410155.
                        int fieldId = num + 400000 + 10155;

                        list = new ArrayList<>(0);
                        list.add(createFieldDataHashMap(true, true, 1000, fieldId, -1, -1, 5300, 0.35, ExpenseValidator.formatDescription(dff, amount), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                        String hint = getResources().getString(R.string.field_hint_text_generic_enter) + " " + dff.getUserColumn();
                        list.add(createFieldDataHashMap(true, false, 1050, fieldId, -1, -1, 5300, 0.65, null, value, hint, ColorPalette.valueColor, ColorPalette.backgroundColor));

                        createFieldDetailViewDataObject(list, fieldDataList);

                        dffAdded = true;
                    }
                }

                if (dffAdded) {
                    // ******** Section Separator *********
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after DFF");
                    }

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, true, -1, 10350, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                    createFieldDetailViewDataObject(list, fieldDataList);

                }

            }
        }

        // ******* Display Itemization List ******
        int itemCount = (displayList != null) ? displayList.size() : 0;

        // With no itemized lines the layout is hidden, and no list or separator row is added.
        if (itemCount > 0) {

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // This overwrites the resource metrics object in place with the default display's
            // values before the density is read.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The cast truncates, so a density of 1.5 is used as 1 and 2.75 as 2.
            int mPixel = (int) metrics.density;
            // Layout changes touch views, so this method must run on the thread that owns them,
            // which is the UI thread.
            itemizationLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams param = itemizationLayout.getLayoutParams();
            int height = 0;
            for (int i = 0; i < itemCount; i++) {

                DataObject obj = displayList.get(i);

                if (obj instanceof Expense) {
                    Expense exp = (Expense) obj;
                    height = height + ((exp.isValidLine()) ? 85 : 120);
                } else {
                    height += 5;
                }

            }

            // Each Expense line adds 85 when valid and 120 otherwise, and any other item adds 5.
            // The sum is scaled by the density, and then 120 unscaled pixels are added. Two valid
            // lines and one other item at density 2 give (85 + 85 + 5) × 2 + 120 = 470 px.
            height = (height * mPixel) + 120; //Room for the top and bottom header

            param.height = height;

            itemizationLayout.setLayoutParams(param);

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Itemization List");
            }

            // A new tag list is created for each build and handed to the list row.
            itemizationTags = new ArrayList<>(0);

            list = new ArrayList<>(0);
            list.add(createListViewDataHashMap(true, true, -1, 55095, -1, -1, 5400, displayList, itemizationTags, "", false, -1));
            createFieldListViewDataObject(list, fieldDataList);

            // ******** Section Separator *********
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after itemization fragment");
            }

            list = new ArrayList<>(0);
            list.add(createFieldDataHashMap(true, true, -1, 10355, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
            createFieldDetailViewDataObject(list, fieldDataList);

        } else {
            itemizationLayout.setVisibility(View.GONE);
        }

        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "End");

    }
}
