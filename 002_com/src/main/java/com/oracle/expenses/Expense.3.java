package com.oracle.expenses;

import android.app.Activity;

import app.attrs.ExpenseValidator;
import app.attrs.Logger;
import expense.rate.ExpenseCurrencyConverter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * One expense row; fields are read by name through getAttribute and child lists are attached
 * through putChildren, so a new field needs a FIELD_IDS entry and a matching case there.
 */
public class Expense extends DataObject {
    // Maps attribute names to the ids used by getAttribute(String)
    private static final HashMap<String, Integer> FIELD_IDS = new HashMap<>();

    private long expenseRowId;
    private long attribute2;
    private long attribute3;
    private long parentExpenseId;
    private long expenseReportId;
    private long attribute7;
    // When non-zero the stored exchange rate string is used as is
    private long fixedRateFlag;
    private long attribute25;
    private long attribute43;
    private long attribute45;
    private long attribute47;
    private long numberOfDays;
    private long attribute69;
    private long attribute92;
    private long attribute93;
    private long attribute122;
    private long attribute126;
    private long attribute127;

    private String expenseType;
    private String attribute8;
    private String customAttribute10;
    private String customAttribute11;
    private String currencyCode;
    private String attribute19;
    private String cardNumber;
    private String attribute22;
    private String attribute23;
    private String attribute28;
    private String attribute29;
    private String attribute30;
    private String attribute31;
    private String attribute32;
    private String attribute33;
    private String attribute34;
    private String customAttribute23;
    private String customAttribute24;
    private String customAttribute25;
    private String customAttribute26;
    private String customAttribute27;
    private String customAttribute28;
    private String customAttribute3;
    private String customAttribute4;
    private String customAttribute5;
    private String customAttribute6;
    private String customAttribute7;
    private String customAttribute8;
    private String customAttribute9;
    private String attribute56;
    private String awardNumber;
    private String attribute58;
    private String attribute59;
    private String attribute60;
    private String destinationCity;
    private String attribute62;
    private String attribute63;
    private String attribute68;
    private String commuteDistance;
    private String attribute71;
    private String attribute72;
    private String attribute73;
    private String attribute74;
    private String attribute75;
    private String attribute76;
    private String attribute77;
    private String attribute78;
    private String airline;
    private String attribute80;
    private String departureTime;
    private String attribute82;
    private String attribute83;
    private String departureLocation;
    private String description5;
    private String attribute132;
    private String arrivalCity;
    private String attribute134;
    private String checkOutDate;
    private String attribute136;
    private String attribute137;
    private String attendeeSummary;
    private String attribute139;
    private String attribute140;
    private String attribute141;
    private String attribute142;
    private String attribute143;
    private String attribute144;
    private String attribute145;
    private String expenseTypeName;
    private String attribute95;
    private String attribute96;
    private String attribute97;
    private String attribute98;
    private String attribute99;
    private String attribute100;
    private String attribute101;
    private String attribute102;
    private String attribute103;
    private String attribute110;
    private String attribute111;
    private String attribute118;
    private String attribute119;
    private String approvalStatus;
    private String attribute117;
    private String additionalInfo;
    private String exchangeRateType;
    private String attribute121;
    private String attendeeCountText;
    private String attribute124;
    private String attribute86;
    private String attribute89;
    private String approvalComment;
    private String attribute129;
    private String approverName;
    private String attribute148;
    private String attribute151;
    private String attribute152;
    private String attribute159;
    private String attribute160;
    private String attribute157;

    private Date expenseDate;
    private Date attribute13;
    private Date attribute16;
    private Date attribute51;
    private Date approvalDate;
    private Date attribute104;
    private Date attribute107;
    private Date attribute108;

    private double attribute9;
    private double transactionAmount;
    private double attribute14;
    private double attribute18;
    private double attribute21;
    private double attribute26;
    private double attribute27;
    private double attribute64;
    private double allowedAmount;
    private double attribute158;
    private double attribute67;
    private double additionalAmount;
    private double attribute146;
    private double attribute147;
    private double attribute149;
    private double attribute150;
    private double attribute153;
    private double attribute154;
    private double attribute155;
    private double attribute156;

    private boolean attribute85;
    private boolean attribute87;
    private boolean attribute88;
    private boolean attribute90;
    private boolean attribute91;
    private boolean attribute106;
    private boolean flagged;

    private int attribute105;
    private int attribute109;
    private int validationPassCount;

    public Expense parentExpense;
    private ExpenseProject project;
    private ExpenseTask task;
    private MealsPolicy mealsPolicy;

    ArrayList attachments = new ArrayList<>(0); // policy violations
    ArrayList attendees = new ArrayList<>(0);
    public ArrayList itemizations = new ArrayList<>(0);
    ArrayList attachments2 = new ArrayList<>(0);
    private boolean dirty = false;

    /**
     * Returns at most one message, and an empty list when the value set, its inner value set or
     * the value is missing or empty, or when the format is not "NUMBER".
     */
    public List<String> validateDffValue(Activity activity, DffValueSet valueSet, String dffValue) {
        List<String> violationList = new ArrayList<>(0);

        if (valueSet != null && valueSet.getValueSet() != null && dffValue != null && dffValue.length() > 0) {
            DffValueSetValue dffValueSetValue = valueSet.getValueSet();

            if ("NUMBER".equals(dffValueSetValue.getFormat())) {
                // 1. Extract the numeric value from the 'dffValue' string parameter...
                String[] dffValueParts = dffValue.split("EXM_DFF_VALUE");
                // Text after the delimiter is used when there is exactly one part on each side,
                // for example "xEXM_DFF_VALUE12" gives "12". With no delimiter, several of them,
                // or nothing after it (split drops trailing empty parts), the first part is used.
                String actualDffValue = dffValueParts.length == 2 ? dffValueParts[1] : dffValueParts[0];

                // 2. Extract the min and max values from the value set...
                double minValue = dffValueSetValue.getMinValueNumber();
                double maxValue = dffValueSetValue.getMaxValueNumber();

                // 3. Convert the 'actualDffValue' value from String to double...
                double expenseAmount;

                try {
                    expenseAmount = Double.parseDouble(actualDffValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Unparsable text is checked as zero, so it reports a minimum violation
                    // whenever the minimum is positive.
                    expenseAmount = 0.0;
                }

                String errorMessageTemplate;
                String userColumn;
                String limitText;
                // 4.  Compare the expense amount with the min value...
                if (minValue != Double.NaN && expenseAmount < minValue) {
                    errorMessageTemplate = activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_dff_min_value_violation);
                    userColumn = valueSet.getUserColumn();
                    // The limit shows without decimals, rounded half up, so 99.6 appears as "100".
                    limitText = String.format(Locale.US, "%.0f", Double.valueOf(minValue));
                }
                // 5.  Compare the expense amount with the max value...
                else {
                    if (maxValue == Double.NaN || !(expenseAmount > maxValue)) {
                        return violationList;
                    }
                    errorMessageTemplate = activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_dff_max_value_violation);
                    userColumn = valueSet.getUserColumn();
                    limitText = String.format(Locale.US, "%.0f", Double.valueOf(maxValue));
                }
                // The template gets the value set's user column and the formatted limit.
                violationList.add(ExpenseUtils.fillTwoPlaceholders(errorMessageTemplate, userColumn, limitText));
            }
        }

        return violationList;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    /**
     * Scans every expense held by the factory and returns the first with this row id, or null;
     * this instance's own fields are not used. Every entry is cast to Expense, so any other type
     * there throws ClassCastException.
     */
    public Expense findById(long expenseRowId) {
        for (DataObject obj : DataObjectFactory.getInstance().getExpenses()) {
            Expense objExp = (Expense) obj;
            if (objExp.getExpenseRowId() == expenseRowId) {
                return objExp;
            }
        }

        return null;
    }

    /**
     * Sums the amounts of the other expenses in the same report dated on the given day, converted
     * to policy currency terms, and recurses into their itemizations. When includeSelf is true the
     * scan stops at this expense's own row, so only entries listed before it count; when false the
     * own row is skipped and the scan goes on. Nested calls get the same flag, so meeting the own
     * row inside an itemization list ends only that nested scan.
     */
    public double sumRatedAmounts(ArrayList<Expense> expenses, Currency policyCurrency, String date, HashSet<Long> expensesVisited, boolean includeSelf) {
        int size = expenses.size();
        double total = 0.0;
        for (int i = 0; i < size; i++) {
            Expense e = expenses.get(i);
            if (e.getExpenseRowId() != expenseRowId) {
                ArrayList<DataObject> currencies = DataObjectFactory.getInstance().getCurrencies();
                int currLength = currencies != null ? currencies.size() : 0;
                Currency currency = null;
                for (int j = 0; j < currLength; j++) {
                    Currency candidate = (Currency) currencies.get(j);
                    // With no currency matching the posted code, or with a null policyCurrency,
                    // policyRate stays 1.0 and the amount is added unconverted.
                    if (candidate.getCurrencyCode().equals(e.getPostedCurrencyCode())) {
                        currency = candidate;
                        break;
                    }
                }
                double policyRate = 1.0;
                if (policyCurrency != null && currency != null) {
                    double curRate = currency.getTriangulatedConversionRate();

                    Logger.logMessage("ExpenseDO", "getDailyRateForDate", "ExpenseConversionRate: " + curRate);
                    double expenseRate;
                    // A fixed rate is taken from the stored string alone; non-numeric text makes
                    // Double.valueOf throw NumberFormatException, which is not caught here.
                    if (e.getFixedRateFlag() != 0L) {
                        expenseRate = Double.valueOf(e.getExchangeRateString());
                    } else {
                        ExpenseProfile expenseProfiles;
                        if (DataObjectFactory.getInstance().getProfileAttributes().size() > 0) {
                            expenseProfiles = (ExpenseProfile) DataObjectFactory.getInstance().getProfileAttributes().get(0);
                        } else {
                            expenseProfiles = null;
                        }

                        String expenseExchangeRateString = e.getExchangeRateString();
                        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "ExchangeRateStringFromCurrentExpense: " + expenseExchangeRateString);
                        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "ProfileAttributeDO getReimburseCurrencyCode(): " + expenseProfiles.getReimburseCurrencyCode());
                        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "ExpenseDO getPostedCurrencyCode(): " + e.getPostedCurrencyCode());
                        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "ExpenseDO getExpenseRowId(): " + e.getExpenseRowId());
                        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "ExpenseDO getTransactionAmount(): " + e.getTransactionAmount());
                        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "ExpenseDO getExpenseType(): " + e.getExpenseType());
                        // When the posted currency equals the reimbursement currency the rate is 1
                        // and the stored string is ignored.
                        if (expenseProfiles.getReimburseCurrencyCode() != null && e.getPostedCurrencyCode() != null && expenseProfiles.getReimburseCurrencyCode().equals(e.getPostedCurrencyCode())) {
                            expenseRate = 1.0;
                        } else if (expenseExchangeRateString != null && !"null".equals(expenseExchangeRateString) && !"EXMNULL".equals(expenseExchangeRateString) && !"".equals(expenseExchangeRateString) && !"-9.9".equals(expenseExchangeRateString)) {
                            try {
                                // Rate is net amount over transaction minus adjustment; net 90,
                                // transaction 100 and adjustment 10 give 1.0.
                                expenseRate = e.getNetAmount() / (e.getTransactionAmount() - e.getAdjustment());
                            } catch (Exception e1) {
                                expenseRate = Double.parseDouble(expenseExchangeRateString);
                                // A stored rate that parses to zero is replaced by the
                                // triangulated rate.
                                if (expenseRate == 0.0) {
                                    expenseRate = curRate;
                                }
                            }
                        } else {
                            expenseRate = curRate;
                        }

                        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "expenseConversionRate: " + expenseRate);
                    }
                    double policyRateDbl = policyCurrency.getTriangulatedConversionRate();
                    Logger.logMessage("ExpenseDO", "getDailyRateForDate", "policyConversionRate: " + policyRateDbl);
                    // Expense rate 1.2 over policy rate 0.8 gives 1.5; a zero policy rate leaves
                    // policyRate at 1.0, whatever the expense rate is.
                    if (policyRateDbl != 0.0) {
                        policyRate = expenseRate / policyRateDbl;
                    }
                }
                Logger.logMessage("ExpenseDO", "getDailyRateForDate", "effectiveConversionRate: " + policyRate);

                // The date argument is compared as text, so it must use this same yyyy-MM-dd
                // pattern or nothing matches.
                String expenseDate = ExpenseUtils.formatDate(e.getExpenseDate(), "yyyy-MM-dd");

                // A row counts only when unflagged, in this report, on the given day, not this
                // expense and not yet visited.
                if (!e.isFlagged() && e.getExpenseReportId() == getExpenseReportId() && date != null && date.equals(expenseDate) && e.getExpenseRowId() != expenseRowId && !expensesVisited.contains(e.expenseRowId)) {
                    double itemizedTotal = e.getTransactionAmount() - e.getAdjustment();

                    // spread the amount over the number of days
                    if (e.numberOfDays != 0L) {
                        itemizedTotal = (e.getTransactionAmount() - e.getAdjustment()) / e.numberOfDays;
                    }

                    total += itemizedTotal * policyRate;
                    // The row id goes into the shared set, so a row met again at top level or
                    // inside another itemization list is counted once.
                    expensesVisited.add(e.expenseRowId);
                }

                // Itemizations are scanned even when the parent itself was not counted here (other
                // day or already visited), but never under a flagged parent.
                if (!e.isFlagged()) { // recursion into itemized expenses...
                    ArrayList itemizations = e.itemizations;
                    if (itemizations != null && !itemizations.isEmpty()) {
                        total = sumRatedAmounts(e.itemizations, policyCurrency, date, expensesVisited, includeSelf) + total;
                    }
                }
            } else if (includeSelf) {
                return total;
            }
        }

        return total;
    }

    public void setDescription5(String val) {
        this.description5 = val;
    }

    public void setAttribute59(String val) {
        this.attribute59 = val;
    }

    /**
     * Non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    public void setAttribute122(String val) {
        this.attribute122 = Long.valueOf(ExpenseUtils.getValueOrDefault(val, ""));
    }

    /**
     * For an itemization (parent id neither 0 nor -1) the decision rests on the parent's
     * customAttribute5, using the cached parentExpense before a factory lookup. A parent that
     * cannot be found counts as valid; a top-level expense is judged by its own customAttribute5.
     */
    public boolean isTaskValid() {
        long parentExpenseId = this.parentExpenseId;

        if (parentExpenseId != 0L && parentExpenseId != -1L) {
            Expense parentExpense = this.parentExpense;
            if (parentExpense == null) {
                parentExpense = DataObjectFactory.getInstance().findExpenseById(this.parentExpenseId);
            }

            if (parentExpense == null) {
                return true;
            }
            return !ExpenseValidator.isBlank(parentExpense.customAttribute5);
        }

        return !ExpenseValidator.isBlank(this.customAttribute5);
    }

    public String getAttribute134() {
        return attribute134;
    }

    public String getAttribute8() {
        return attribute8;
    }

    /**
     * Entry point; each call starts with an empty visited set, so counts from earlier calls do not
     * carry over.
     */
    public double sumRatedAmounts(ArrayList<Expense> expenses, Currency policyCurrency, String date, boolean includeSelf) {
        return sumRatedAmounts(expenses, policyCurrency, date, new HashSet<>(), includeSelf);
    }

    public void setAttribute132(String val) {
        this.attribute132 = val;
    }

    public void setAttribute60(String value) {
        this.attribute60 = value;
    }

    public void setAttribute99(String val) {
        this.attribute99 = val;
    }

    /**
     * Returns null or one of four codes. message must be two numbers joined by
     * "EXM_PIPELINE_DELIMITER"; any other shape yields null, and a non-numeric part makes
     * Double.parseDouble throw. mealsPolicy must be set whenever message is non-null.
     */
    public String validateMealRate(String message) {
        Logger.logMessage("ExpenseDO", "validateMealRate", "Start");

        String errorMsg = null;

        if (message != null) {

            String mealCurrency = mealsPolicy.getMealCurrency();

            if (mealCurrency == null || "".equals(mealCurrency) || "null".equals(mealCurrency)) {
                this.fillDefaultCurrency();
            }

            // The meal currency is fetched anew here rather than reused from above, so it is read
            // after fillDefaultCurrency has run.
            double tranAmount = this.getConvertedAmountDefault("MEALS", this.expenseDate, mealsPolicy.getMealCurrency());

            Logger.logMessage("ExpenseDO", "validateMealRate", "Effective Transaction Amount (1): " + tranAmount);

            // This expense's own transaction minus adjustment is added to the amount returned for
            // "MEALS" on its date.
            tranAmount = tranAmount + (this.getTransactionAmount() - this.getAdjustment());
            Logger.logMessage("ExpenseDO", "validateMealRate", "Effective Transaction Amount (2): " + tranAmount);

            // Tolerances are percentages turned into fractions, so 10 becomes 0.10; a negative
            // tolerance switches that level off through the checks below.
            float warningTolerance = mealsPolicy.getWarningTolerance() / 100.0F;
            float errorTolerance = mealsPolicy.getErrorTolerance() / 100.0F;
            boolean displayWarning = mealsPolicy.isDisplayWarningToUserFlag();
            boolean preventSubmission = mealsPolicy.isPreventSubmissionFlag();

            String msgDisplay = "Display Warning: " + (displayWarning ? "True" : "False");
            Logger.logMessage("ExpenseDO", "validateMealRate", msgDisplay);

            String[] listMsg = message.split("EXM_PIPELINE_DELIMITER");
            if (listMsg.length == 2) {
                double dailyRate = Double.parseDouble(listMsg[0]);

                // Conversion happens only when this expense's currency differs from the meal
                // currency and the amount is non-zero; a converter result of 0 keeps the
                // unconverted amount.
                if (!currencyCode.equals(mealsPolicy.getMealCurrency()) && tranAmount != 0.0) {
                    double rateamt = ExpenseCurrencyConverter.convertAmount(this, tranAmount);

                    if (rateamt != 0.0) {
                        tranAmount = rateamt;
                    }
                }

                double singleRate = Double.parseDouble(listMsg[1]);
                // The second value is checked first, against the combined amount. Amount 120 over
                // a limit of 100 gives 0.20, which exceeds a 10 percent error tolerance; with
                // preventSubmission set that yields the error code. Error is preferred over
                // warning.
                if (tranAmount > singleRate) {
                    double singleRateDeviation = (tranAmount - singleRate) / singleRate;
                    Logger.logMessage("ExpenseDO", "validateMealRate", "Daily Limit: " + singleRate);
                    Logger.logMessage("ExpenseDO", "validateMealRate", "Daily Limit Deviation: " + singleRateDeviation);
                    if (errorTolerance >= 0.0F && singleRateDeviation > 0.0 && singleRateDeviation > errorTolerance && preventSubmission) {
                        errorMsg = "SHOW_DAILY_RATE_ERROR";
                    } else if (warningTolerance >= 0.0F && singleRateDeviation > 0.0 && singleRateDeviation > warningTolerance && displayWarning) {
                        errorMsg = "SHOW_DAILY_RATE_WARNING";
                    }

                } else if (tranAmount > dailyRate) {
                    // This deviation uses only this expense's transaction minus adjustment, not
                    // the combined amount. Transaction 55, adjustment 5 and limit 40 give 0.25; if
                    // this expense alone is at or under the limit the deviation is not positive
                    // and no code is set.
                    double dailyRateDeviation = (getTransactionAmount() - getAdjustment() - dailyRate) / dailyRate;
                    Logger.logMessage("ExpenseDO", "validateMealRate", "Single Instance Limit: " + dailyRate);
                    Logger.logMessage("ExpenseDO", "validateMealRate", "Single Instance Limit Deviation: " + dailyRateDeviation);
                    if (errorTolerance >= 0.0F && dailyRateDeviation > 0.0 && dailyRateDeviation > errorTolerance && preventSubmission) {
                        errorMsg = "SHOW_ERROR";
                    } else if (warningTolerance >= 0.0F && dailyRateDeviation > 0.0 && dailyRateDeviation > warningTolerance && displayWarning) {
                        errorMsg = "SHOW_WARNING";
                    }
                }
            }
        }

        Logger.logMessage("ExpenseDO", "validateMealRate", errorMsg == null ? "Return value is null" : "Return Value: " + errorMsg);

        Logger.logMessage("ExpenseDO", "validateMealRate", "End");

        return errorMsg;
    }

    public String getAttribute71() {
        return attribute71;
    }

    public String getAttribute111() {
        return attribute111;
    }

    public double getTransactionAmount() {
        return this.transactionAmount;
    }

    public void setArrivalCity(String arrivalCity) {
        this.arrivalCity = arrivalCity;
    }

    public void setAttribute63(String val) {
        this.attribute63 = val;
    }

    public void setFlagged(boolean value) {
        this.flagged = value;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public long getAttribute2() {
        return attribute2;
    }

    public Date getExpenseDate() {
        return expenseDate;
    }

    public void setAttribute134(String val) {
        this.attribute134 = val;
    }

    public void setAttribute102(String value) {
        this.attribute102 = value;
    }

    public void setAdditionalInfo(String value) {
        this.additionalInfo = value;
    }

    public String getAttribute136() {
        return attribute136;
    }

    public long getExpenseRowId() {
        return expenseRowId;
    }

    public long getFixedRateFlag() {
        return fixedRateFlag;
    }

    public void setAttribute71(String val) {
        this.attribute71 = val;
    }

    public void setApprovalDate(Date value) {
        this.approvalDate = value;
    }

    public void setCurrencyCode(String val) {
        this.currencyCode = val;
    }

    public String getAttribute137() {
        return attribute137;
    }

    public String getExpenseType() {
        return expenseType;
    }

    public String getAttribute29() {
        return attribute29;
    }

    public void setCheckOutDate(String value) {
        this.checkOutDate = value;
    }

    /**
     * Non-numeric text makes Double.parseDouble throw NumberFormatException.
     */
    public void setAttribute155(String value) {
        this.attribute155 = Double.parseDouble(ExpenseUtils.getValueOrDefault(value, ""));
    }

    public void setAttribute16(Date value) {
        this.attribute16 = value;
    }

    @Override
    public void putChild(String key, DataObject value) {
        this.addRelated(key, value);
    }

    public String getAttendeeSummary() {
        return attendeeSummary;
    }

    public long getExpenseReportId() {
        return expenseReportId;
    }

    public double getAttribute64() {
        return attribute64;
    }

    public void setAttribute136(String value) {
        this.attribute136 = value;
    }

    public void setAttendees(ArrayList attendees) {
        this.attendees = attendees;
    }

    public void setValidationPassCount(int value) {
        this.validationPassCount = value;
    }

    /**
     * Each known key replaces one child list with the given list itself, not a copy; unknown keys
     * are ignored.
     */
    @Override
    public void putChildren(String key, ArrayList<DataObject> value) {
        if ("PolicyViolation".equals(key)) {
            this.attachments = value;
        }
        else if ("ExpAttendee".equals(key)) {
            this.attendees = value;
        }
        else if ("Expense".equals(key)) { // itemized expenses...
            this.itemizations = value;
        }
        else if ("Attachment".equals(key)) {
            this.attachments2 = value;
        }
    }

    public String getAttribute139() {
        return attribute139;
    }

    public String getCustomAttribute9() {
        return customAttribute9;
    }

    public Date getAttribute104() {
        return attribute104;
    }

    public void setAttribute137(String value) {
        this.attribute137 = value;
    }

    public void setAttribute126(String value) {
        // Non-numeric text makes Long.valueOf throw NumberFormatException.
        this.attribute126 = Long.valueOf(ExpenseUtils.getValueOrDefault(value, ""));
    }

    public void setAttribute88(String flag) {
        // Boolean.valueOf never throws; any text other than "true" in any letter case gives false.
        this.attribute88 = Boolean.valueOf(ExpenseUtils.getValueOrDefault(flag, "BOOLEAN"));
    }

    /**
     * Unknown names return null. Long fields fall through to the text conversion after the switch,
     * and dates come back as yyyy-MM-dd text.
     */
    @Override
    public Object getAttribute(String name) {
        Integer fieldId = FIELD_IDS.get(name);
        int id = fieldId == null ? -1 : fieldId.intValue();
        long longAttr = 0L;
        String retString = null;

        switch (id) {
            case 1:
                longAttr = expenseRowId;
                break;
            case 2:
                longAttr = attribute2;
                break;
            case 3:
                longAttr = attribute3;
                break;
            case 4:
                longAttr = parentExpenseId;
                break;
            case 5:
                longAttr = expenseReportId;
                break;
            case 6:
                return expenseType;
            case 7:
                longAttr = attribute7;
                break;
            case 8:
                return attribute8;
            case 9:
                return String.valueOf(attribute9);
            case 10:
                return customAttribute10;
            case 11:
                return ExpenseUtils.formatDate(expenseDate, "yyyy-MM-dd");
            case 12:
                return String.valueOf(transactionAmount);
            case 13:
                return ExpenseUtils.formatDate(attribute13, "yyyy-MM-dd");
            case 14:
                return String.valueOf(attribute14);
            case 15:
                return customAttribute11;
            case 16:
                return ExpenseUtils.formatDate(attribute16, "yyyy-MM-dd");
            case 17:
                return currencyCode;
            case 18:
                return String.valueOf(attribute18);
            case 19:
                return attribute19;
            case 20:
                return cardNumber;
            case 21:
                return String.valueOf(attribute21);
            case 22:
                return attribute22;
            case 23:
                return attribute23;
            case 24:
                longAttr = fixedRateFlag;
                break;
            case 25:
                longAttr = attribute25;
                break;
            case 26:
                return String.valueOf(attribute26);
            case 27:
                return String.valueOf(attribute27);
            case 28:
                return attribute28;
            case 29:
                return attribute29;
            case 30:
                return attribute30;
            case 31:
                return attribute31;
            case 32:
                return attribute32;
            case 33:
                return attribute33;
            case 34:
                return attribute34;
            case 35:
                return customAttribute23;
            case 36:
                return customAttribute24;
            case 37:
                return customAttribute25;
            case 38:
                return customAttribute26;
            case 39: // project id
                // Without a project the id comes back as "0", while the name case below returns
                // null.
                if (project != null) {
                    longAttr = project.getProjectId();
                }
                break;
            case 40: // project name
                if (project != null) {
                    retString = project.getProjectName();
                }
                return retString;
            case 41: // task id
                // Without a task the id comes back as "0", while the name case below returns null.
                if (task != null) {
                    longAttr = task.getTaskId();
                }
                break;
            case 42: // task name
                if (task != null) {
                    retString = task.getTaskName();
                }
                return retString;
            case 43:
                longAttr = attribute43;
                break;
            case 44:
                return customAttribute27;
            case 45:
                longAttr = attribute45;
                break;
            case 46:
                return customAttribute3;
            case 47:
                longAttr = attribute47;
                break;
            case 48:
                return customAttribute4;
            case 49:
                return customAttribute5;
            case 50:
                return customAttribute6;
            case 51:
                return ExpenseUtils.formatDate(attribute51, "yyyy-MM-dd");
            case 52:
                return ExpenseUtils.formatDate(approvalDate, "yyyy-MM-dd");
            case 53:
                return customAttribute7;
            case 54:
                return customAttribute8;
            case 55:
                return customAttribute9;
            case 56:
                return attribute56;
            case 57:
                return awardNumber;
            case 58:
                return attribute58;
            case 59:
                return attribute59;
            case 60:
                return attribute60;
            case 61:
                return destinationCity;
            case 62:
                return attribute62;
            case 63:
                return attribute63;
            case 64:
                return String.valueOf(attribute64);
            case 65:
                return String.valueOf(allowedAmount);
            case 66:
                longAttr = numberOfDays;
                break;
            case 67:
                return String.valueOf(attribute67);
            case 68:
                return attribute68;
            case 69:
                longAttr = attribute69;
                break;
            case 70:
                return commuteDistance;
            case 71:
                return attribute71;
            case 72:
                return attribute72;
            case 73:
                return attribute73;
            case 74:
                return attribute74;
            case 75:
                return attribute75;
            case 76:
                return attribute76;
            case 77:
                return attribute77;
            case 78:
                return attribute78;
            case 79:
                return airline;
            case 80:
                return attribute80;
            case 81:
                return departureTime;
            case 82:
                return attribute82;
            case 83:
                return attribute83;
            case 84:
                return departureLocation;
            case 85:
                return String.valueOf(attribute85);
            case 86:
                // String.valueOf on a null String gives the text "null" here and in the other
                // cases that convert a String field.
                return String.valueOf(attribute86);
            case 87:
                return String.valueOf(attribute87);
            case 88:
                return String.valueOf(attribute88);
            case 89:
                return String.valueOf(attribute89);
            case 90:
                return String.valueOf(attribute90);
            case 91:
                return String.valueOf(attribute91);
            case 92:
                longAttr = attribute92;
                break;
            case 93:
                longAttr = attribute93;
                break;
            case 94:
                return expenseTypeName;
            case 95:
                return attribute95;
            case 96:
                return attribute96;
            case 97:
                return attribute97;
            case 98:
                return attribute98;
            case 99:
                return attribute99;
            case 100:
                return attribute100;
            case 101:
                return attribute101;
            case 102:
                return attribute102;
            case 103:
                return attribute103;
            case 104:
                return ExpenseUtils.formatDate(attribute104, "yyyy-MM-dd");
            case 105: // int attr
                return String.valueOf(attribute105);
            case 106: // boolean attr
                return String.valueOf(attribute106);
            case 107: // date attr
                return ExpenseUtils.formatDate(attribute107, "yyyy-MM-dd");
            case 108:
                return ExpenseUtils.formatDate(attribute108, "yyyy-MM-dd");
            case 109: // int attr
                return String.valueOf(attribute109);
            case 110:
                return attribute110;
            case 111:
                return this.attribute111;
            case 112:
                // A null list is answered with a new empty list that is not stored, so adding to
                // it attaches nothing; the same holds for the next three cases.
                return this.itemizations == null ? new ArrayList<>() : this.itemizations;
            case 113:
                return this.attachments2 == null ? new ArrayList<>() : this.attachments2;
            case 114:
                return this.attachments == null ? new ArrayList<>() : this.attachments;
            case 115:
                return this.attendees == null ? new ArrayList<>() : this.attendees;
            case 116:
                return this.approvalStatus;
            case 117:
                return this.attribute117;
            case 118:
                return this.attribute118;
            case 119:
                return this.attribute119;
            case 120:
                return this.exchangeRateType;
            case 121:
                return this.attribute121;
            case 122:
                return this.attribute122;
            case 123:
                return this.attendeeCountText;
            case 124:
                return this.attribute124;
            case 125:
                return this.customAttribute28;
            case 126:
                return this.attribute126;
            case 127:
                return this.attribute127;
            case 128:
                return approvalComment;
            case 129:
                return this.attribute129;
            case 130:
                return this.approverName;
            case 131:
                return description5;
            case 132:
                return this.attribute132;
            case 133:
                return this.arrivalCity;
            case 134:
                return attribute134;
            case 135:
                return checkOutDate;
            case 136:
                return attribute136;
            case 137:
                return attribute137;
            case 138:
                return this.attendeeSummary;
            case 139:
                return attribute139;
            case 140:
                return this.attribute140;
            case 141:
                return this.attribute141;
            case 142:
                return this.attribute142;
            case 143:
                return this.attribute143;
            case 144:
                return this.attribute144;
            case 145:
                return this.attribute145;
            case 146:
                return String.valueOf(this.attribute146);
            case 147:
                return String.valueOf(this.attribute147);
            case 148:
                return this.attribute148;
            case 149:
                return String.valueOf(this.attribute149);
            case 150:
                return String.valueOf(this.attribute150);
            case 151:
                return this.attribute151;
            case 152:
                return this.attribute152;
            case 153:
                return String.valueOf(this.attribute153);
            case 154:
                return String.valueOf(this.attribute154);
            case 155:
                return String.valueOf(this.attribute155);
            case 156:
                return String.valueOf(this.attribute156);
            case 157:
                return this.attribute157;
            case 158:
                return String.valueOf(this.attribute158);
            case 159:
                return String.valueOf(this.attribute159);
            case 160:
                return String.valueOf(this.attribute160);
            default:
                return retString;
        } // switch...

        // long attributes are returned as text
        return String.valueOf(longAttr);
    }

    public String getAttribute140() {
        return this.attribute140;
    }

    public double getAttribute156() {
        return this.attribute156;
    }

    public String getAttribute152() {
        return this.attribute152;
    }

    public void setAttendeeSummary(String attendeeSummary) {
        this.attendeeSummary = attendeeSummary;
    }
}
