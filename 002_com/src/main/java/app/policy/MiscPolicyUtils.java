package app.policy;

import app.attrs.ExpenseValidator;
import app.attrs.Logger;
import app.expense.db.DbWorker;
import app.utils.CurrencyUtils;

import com.oracle.expenses.Currency;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseProfile;

import expense.rate.DailyRateCalculator;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

/*
 * Utility class for querying and processing
 * data from MiscPolicy.
 */
public class MiscPolicyUtils {
    /**
     * Calculates the updated current allowed amount for a miscellaneous expense
     * based on currently entered values of the parameters.
     *
     * @return the allowed amount
     */
    public static double calculateMiscAllowedAmount(Expense currentExpense,
                                                    MiscPolicyLine miscPolicyLine,
                                                    MiscPolicy miscPolicy)  {
        Logger.logMessage("MiscPolicyUtils", "calculateMiscAllowedAmount", "Start");
        double reimbursementPercentage = 0;

        // A blank percentage stays 0, and a non-numeric one throws NumberFormatException.
        if (!ExpenseValidator.isBlank(miscPolicyLine.getReimbursementPercentage()))
            reimbursementPercentage = Double.parseDouble(miscPolicyLine.getReimbursementPercentage());

        double singleInstanceLimit = miscPolicyLine.getSingleInstanceLimit();
        double dailyLimit = miscPolicyLine.getDailyLimit();
        double yearlyLimit = miscPolicyLine.getYearlyLimit();

        Logger.logMessage("MiscPolicyUtils", "calculateMiscAllowedAmount", "singleLimit: " + singleInstanceLimit);
        Logger.logMessage("MiscPolicyUtils", "calculateMiscAllowedAmount", "dailyLimit: " + dailyLimit);
        Logger.logMessage("MiscPolicyUtils", "calculateMiscAllowedAmount", "yearlyLimit: " + yearlyLimit);
        Logger.logMessage("MiscPolicyUtils", "calculateMiscAllowedAmount", "reimbursementPercentage: " + reimbursementPercentage);

        // The amount starts as the reimbursable share of the transaction: 200 at 75 percent gives
        // 150. A blank percentage leaves it at 0, and later caps can only lower it from there.
        double allowedAmount = 0;

        // The transaction amount is the transaction amount minus the personal amount.
        // updateMiscAllowableAmount recomputes the same difference, so the two must stay in step.
        double currentTransactionAmount = currentExpense.getTransactionAmount() - currentExpense.getPersonalAmount();

        Logger.logMessage("MiscPolicyUtils", "updateMiscAllowableAmount", "currentTransactionAmount: " + currentTransactionAmount);

        // Check to see what value is the smallest limit based on reimbursement percentage and single instance limit
        allowedAmount = (currentTransactionAmount / 100) * reimbursementPercentage;

        Logger.logMessage("MiscPolicyUtils", "calculateMiscAllowedAmount", "allowedAmount percentage: " + allowedAmount);

        // Each enabled cap can only lower the amount, so the result is the smallest of the
        // percentage share and the enabled limits. With a single-instance limit of 120, the 150
        // above becomes 120.
        if (miscPolicy.isSingleInstanceLimitFlag() && allowedAmount > singleInstanceLimit) {
            allowedAmount = singleInstanceLimit;
        }

        // Check to see what value is the smallest limit based on the daily limit, but ONLY if daily limit is allowed
        if (miscPolicy.isDailyLimitFlag()) {
            double dailyRate = getMiscPolicyDailyRate(currentExpense);

            Logger.logMessage("MiscPolicyUtils", "updateMiscAllowableAmount", "effectiveTransactionAmount: " + dailyRate);

            // This is the daily room left. A daily limit of 100 with 60 already counted leaves 40,
            // so 120 drops to 40. A negative room is clamped to 0 at the end.
            double differenceForDayLimit = dailyLimit - dailyRate;
            // Check to see what value is the smallest limit based on the reimbursementPercentage and currently assigned allowed amount
            if (allowedAmount > differenceForDayLimit)
                allowedAmount = differenceForDayLimit;
        }

        // Check to see what value is the smallest limit based on the yearly limit, but ONLY if yearly limit is allowed
        if (miscPolicy.isYearlyLimitFlag()) {
            double yearlyEffectiveTxAmount = getYearlyEffectiveAmount(currentExpense, miscPolicy);

            Logger.logMessage("MiscPolicyUtils", "updateMiscAllowableAmount", "yearlyEffectiveTransactionAmount: " + yearlyEffectiveTxAmount);
            // Check to see what value is the smallest limit based on the reimbursementPercentage and currently assigned allowed amount
            double differenceForYearLimit = yearlyLimit - yearlyEffectiveTxAmount;

            // This branch returns early and skips the final log lines. The remaining yearly room,
            // clamped at 0, becomes the result.
            if (allowedAmount > differenceForYearLimit)
                return differenceForYearLimit < 0 ? 0 : differenceForYearLimit;
        }

        Logger.logMessage("MiscPolicyUtils", "calculateMiscAllowedAmount", "allowedAmount: " + allowedAmount);
        Logger.logMessage("MiscPolicyUtils", "calculateMiscAllowedAmount", "End");

        // The clamp keeps a negative transaction amount or daily room from giving a negative
        // allowance.
        return allowedAmount < 0 ? 0 : allowedAmount;
    }

    /**
     * Calculates the total daily rate of the expenses related to the given expense.
     */
    public static double getMiscPolicyDailyRate(Expense expense) {

        Logger.logMessage("MiscPolicyUtils", "getMiscPolicyDailyRateForDate", "Start");

        ArrayList<Expense> expenses = DailyRateCalculator.buildExpenseList(expense);

        Logger.logMessage("MiscPolicyUtils", "getMiscPolicyDailyRateForDate", "Expenses Size: " + expenses.size());

        Currency policyCurrencyDO = Currency.
                findByCurrencyCode(expense.getPolicy().getCurrencyCode());

        if (policyCurrencyDO != null) {
            Logger.logMessage("MiscPolicyUtils", "getMiscPolicyDailyRateForDate", "PolicyCurrencyDO: " + policyCurrencyDO.getCurrencyCode());
        }

        // The policy currency is passed even when the lookup returned null; the check above only
        // guards the log line.
        double totalDailyRate = DailyRateCalculator.calculateTotalDailyRate(expense,
                expenses, policyCurrencyDO, new HashSet<>(), false);

        Logger.logMessage("MiscPolicyUtils", "getMiscPolicyDailyRateForDate", "Total Daily Rate (Final): " + totalDailyRate);
        Logger.logMessage("MiscPolicyUtils", "getDailyRateForDate", "End");

        return totalDailyRate;
    }

    /**
     * Sums the MISC amounts of the expense's type in current and historical
     * expenses within the policy year.
     */
    public static double getYearlyEffectiveAmount(Expense currentExpense, MiscPolicy miscPolicy) {

        int periodDay = 1;
        int periodMonth = 1;

        // Period day and month default to 1 (1 January) when blank. A non-numeric value throws
        // NumberFormatException.
        if (!ExpenseValidator.isBlank(miscPolicy.getPeriodDay()))
            periodDay = Integer.parseInt(miscPolicy.getPeriodDay());

        if (!ExpenseValidator.isBlank(miscPolicy.getPeriodMonth()))
            periodMonth = Integer.parseInt(miscPolicy.getPeriodMonth());

        Calendar cal = Calendar.getInstance();
        cal.setTime(currentExpense.getExpenseDate());

        int expenseYear = cal.get(Calendar.YEAR);
        int startYear = expenseYear;

        // Calendar.MONTH is zero-based, so one is added to compare it with the 1-based period
        // month.
        int expenseMonth = cal.get(Calendar.MONTH) + 1;

        // A policy year starts on periodMonth/periodDay. An expense dated before that month and
        // day counts toward the year that began in the previous calendar year. With the default
        // 1/1, a January 2024 expense gives 2024-01-01 to 2025-01-01, and so does a February 2024
        // expense.
        if (expenseMonth < periodMonth
                || (expenseMonth == periodMonth && cal.get(Calendar.DAY_OF_MONTH) < periodDay))
            startYear--;

        // Set up the year, month, and day values to be used in the queries
        String startDate = startYear + "-" + String.format(Locale.US, "%02d", periodMonth) + "-" +
                String.format(Locale.US, "%02d", periodDay);

        // Locale.US keeps the zero-padded month and day in ASCII digits in both date literals. The
        // window spans one year, and SQL BETWEEN includes both ends.
        String endDate = (startYear + 1) + "-" + String.format(Locale.US, "%02d", periodMonth) + "-" +
                String.format(Locale.US, "%02d", periodDay);

        long expenseTypeId = currentExpense.getExpenseTypeId();

        Logger.logMessage("MiscPolicyUtils", "calculateMiscAllowedAmount", "expenseTypeId: " + expenseTypeId);

        double effectiveYearlyAmount = 0;

        // On any exception the stack trace is printed and the sum collected so far is returned.
        // That is 0, or only the first table's sum if the second query fails.
        try {
            ResultSet resultSet = DbWorker.execQuery("select sum(e.amount) from expenses e, types t where e.type_id = t.type_id AND t.type_id= " + expenseTypeId + " " +
                    "AND e.expense_category = 'MISC' " +
                    "AND e.expense_date BETWEEN '" + startDate + "' AND " +
                    "'" + endDate + "'");

            // SUM over no matching rows yields SQL NULL, which getDouble reads as 0, so an empty
            // table adds nothing.
            while (resultSet.next()) {
                effectiveYearlyAmount = resultSet.getDouble(1);
            }

            resultSet.close();

            // The history table's sum is added to the first one, so the yearly total covers
            // matching MISC rows of this type in both tables.
            resultSet = DbWorker.execQuery("select sum(e.amount) from expenses_history e, types t where e.type_id = t.type_id AND t.type_id= " + expenseTypeId + " " +
                    "AND e.expense_category = 'MISC' " +
                    "AND e.expense_date BETWEEN '" + startDate + "' AND " +
                    "'" + endDate + "'");

            while (resultSet.next()) {
                effectiveYearlyAmount += resultSet.getDouble(1);
            }

            resultSet.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return effectiveYearlyAmount;
    }

    /**
     * Returns true only when eligibility is enabled and the expense's days are below the
     * eligibility days. A null expense or policy gives false, and a blank minimum counts as 0.
     */
    public static boolean isMiscDaysRestricted(Expense currentExpense) {
        if (null == currentExpense)
            return false;

        MiscPolicy miscPolicy = currentExpense.getPolicy();

        if (null == miscPolicy)
            return false;

        boolean isMiscEligibilityEnabled = miscPolicy.isEnabledEligibilityFlag();
        long minimumNumberOfDays = 0;
        long currentNumberOfDays = 0;

        if (!ExpenseValidator.isBlank(miscPolicy.getEligibilityDays()))
            minimumNumberOfDays = Long.parseLong(miscPolicy.getEligibilityDays());

        if (0 != currentExpense.getNumberOfDays())
            currentNumberOfDays = currentExpense.getNumberOfDays();

        if (isMiscEligibilityEnabled && currentNumberOfDays < minimumNumberOfDays)
            return true;

        return false;
    }

    /**
     * Updates the Allowed amount and converted amount only for
     * miscellaneous expenses if the policy enforcement type is UPPER.
     */
    public static void updateMiscAllowableAmount(Expense currentExpense, MiscPolicyLine currentMiscPolicyLine, String groupSeparator) {
        Logger.logMessage("MiscPolicyUtils", "updateMiscAllowableAmount", "Start");

        if (currentExpense == null) {
            Logger.logMessage("MiscPolicyUtils", "updateMiscAllowableAmount", "CurrentExpense is null: return");

            return;
        }

        MiscPolicy miscPolicy = currentExpense.getPolicy();

        // Putting "UPPER" on the left makes a null enforcement code take the early return instead
        // of throwing.
        if (miscPolicy == null || !"UPPER".equals(miscPolicy.getPolicyEnforcementCode())) {
            Logger.logMessage("MiscPolicyUtils", "updateMiscAllowableAmount", "Not code upper enforcement type : return");

            return;
        }

        double currentTransactionAmount = currentExpense.getTransactionAmount() - currentExpense.getPersonalAmount();
        double miscAllowedAmount = MiscPolicyUtils.calculateMiscAllowedAmount(currentExpense, currentMiscPolicyLine,
                miscPolicy);

        Logger.logMessage("MiscPolicyUtils", "updateMiscAllowableAmount", "allowedAmount: " + miscAllowedAmount);

        // Both amounts are stored as formatted strings using the caller's group separator.
        currentExpense.setAllowedAmount(CurrencyUtils.formatAmount(miscAllowedAmount, groupSeparator));

        double expenseConversionRate = currentExpense.calculateRate(ExpenseProfile.getCurrent(), miscPolicy);

        Logger.logMessage("MiscPolicyUtils", "updateMiscAllowableAmount", "expenseConversionRate: " + expenseConversionRate);

        // The converted amount uses the full transaction amount, not the allowed amount: 120 at a
        // rate of 0.9 gives 108.
        double convertedTotalAmount = currentTransactionAmount * expenseConversionRate;

        currentExpense.setConvertedTotalAmount(CurrencyUtils.formatAmount(convertedTotalAmount, groupSeparator));

        Logger.logMessage("MiscPolicyUtils", "updateMiscAllowableAmount", "End");
    }

    public static boolean canDetermineMiscPolicyLine(Expense currentExpense) {

        if (currentExpense == null)
            return false;

        MiscPolicy miscPolicy = currentExpense.getPolicy();

        if (miscPolicy == null)
            return false;

        boolean canDetermineLine = true;

        // If eligibility days is enabled, check to see if number of Days has been entered.  If it has not, the line cannot be determined
        if (miscPolicy.isEnabledEligibilityFlag() && currentExpense.getNumberOfDays() == 0) {
            canDetermineLine = false;

            Logger.logMessage("ExpenseDO", "determineMiscPolicyLine",
                    "Returning without validating airfare because required field 'number of days' is not entered");
        }

        return canDetermineLine;
    }
}
