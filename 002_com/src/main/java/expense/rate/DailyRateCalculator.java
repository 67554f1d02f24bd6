/*
 * Sums what a given expense's other same-day, same-type expenses are worth in the policy currency,
 * and gathers the candidate lists such sums can run over. calculateTotalDailyRate walks a
 * candidate list and derives a conversion rate for each entry from its stored rate, its amounts or
 * its currency's triangulated rate. It adds each matching entry's net amount times that rate and
 * recurses into itemizations. A caller-owned set of row ids is shared across the recursion and is
 * mutated, so each row is counted at most once. buildExpenseList and findSameDayExpenses both read
 * the ExpenseRepository singleton; buildExpenseList also reads AppState, and either may fill the
 * split-by-day list there.
 */
package expense.rate;

import app.attrs.AppState;
import app.attrs.ExpenseValidator;
import app.attrs.Logger;

import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseReport;
import com.oracle.expenses.Currency;
import com.oracle.expenses.ExpenseUtils;
import com.oracle.expenses.DataObject;
import com.oracle.expenses.ExpenseRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public class DailyRateCalculator {

    /**
     * Returns the running total and adds every counted row id to lProcessedExpenseRowIds. When
     * exitFast is true, reaching lExpense's own row ends the scan of that list, so only entries
     * placed before it are summed. When exitFast is false, the own row is simply skipped.
     */
    public static double calculateTotalDailyRate(Expense lExpense,
            ArrayList<Expense> lExpenses,
            Currency policyCurrency,
            HashSet<Long> lProcessedExpenseRowIds,
            boolean exitFast) {
        // An empty lExpenses returns 0.0 at once.
        double lTotalDailyAmount = 0.0;

        // Stays empty when there is no first profile, so the reimbursement-currency match below
        // can then succeed only for an empty posted code.
        String lReimbCcy = "";

        if (ExpenseValidator.getFirstProfile() != null) {
            lReimbCcy = ExpenseValidator.getFirstProfile().getReimburseCurrencyCode();
        }
        Logger.logMessage("DailyRate", "calculateTotalDailyRate", "ReimburseCurrencyCode: " + lReimbCcy);

        long lCurrentExpenseRowId = lExpense.getExpenseRowId();
        Logger.logMessage("DailyRate", "calculateTotalDailyRate", "CurrentExpenseRowId: " + lCurrentExpenseRowId);

        long lCurrentExpenseTypeId = lExpense.getExpenseTypeId();
        Logger.logMessage("DailyRate", "calculateTotalDailyRate", "CurrentExpenseTypeId: " + lCurrentExpenseTypeId);

        // Dates are compared as yyyy-MM-dd strings, so two expenses on the same day at different
        // times still match.
        String lCurrentExpenseDate = ExpenseUtils.formatDate(lExpense.getTransactionDate(), "yyyy-MM-dd");
        Logger.logMessage("DailyRate", "calculateTotalDailyRate", "Current Transaction Date: " + lCurrentExpenseDate);

        for (int i = 0; i < lExpenses.size(); i++) {
            Expense lOtherExpense = lExpenses.get(i);
            if (lOtherExpense.getExpenseRowId() == lExpense.getExpenseRowId()) {
                // In a recursive call this return ends only the itemization list being scanned;
                // the outer loop goes on with its next entry.
                if (exitFast) {
                    return lTotalDailyAmount;
                } else {
                    continue;
                }
            }

            String lOtherExpenseDate = ExpenseUtils.formatDate(lOtherExpense.getTransactionDate(), "yyyy-MM-dd");
            // An absent flag becomes the empty string, so the flag comparison below can call
            // equals on it without a null check.
            String lOtherExpenseFlag = "";
            if (lOtherExpense.getFlag() != null) {
                lOtherExpenseFlag = lOtherExpense.getFlag();
            }
            // When this lookup, or policyCurrency, is null, both rates below stay 1 and the net
            // amount is added unconverted.
            Currency expenseCurrency = Currency.findByCurrencyCode(lOtherExpense.getPostedCurrencyCode());

            double lEffectiveConversionRate = 1;
            double lExpenseConversionRate = 1;
            
            if ((policyCurrency != null) && (expenseCurrency != null)) {

                double lExpConRate = expenseCurrency.getTriangulatedConversionRate();
                
                Logger.logMessage("DailyRate", "calculateTotalDailyRate", "ExpenseConversionRate: " + lExpConRate);

                // Split rows take their stored exchange rate as is; a missing rate (null, empty or
                // one of the null markers) takes the triangulated rate.
                if (lOtherExpense.getSplitId() != 0) {
                    String lSplitExchangeRate = lOtherExpense.getExchangeRate();
                    if ((lSplitExchangeRate != null) && (!"null".equals(lSplitExchangeRate)) && (!"EXMNULL".equals(lSplitExchangeRate)) && (!"".equals(lSplitExchangeRate)) && (!"-9.9".equals(lSplitExchangeRate))) {
                        lExpenseConversionRate = Double.parseDouble(lSplitExchangeRate);
                    } else {
                        lExpenseConversionRate = lExpConRate;
                    }
                } else {
                    String lExchangeRate = lOtherExpense.getExchangeRate();
                    Logger.logMessage("DailyRate", "calculateTotalDailyRate", "ExchangeRateStringFromCurrentExpense: " + lExchangeRate);
                    Logger.logMessage("DailyRate", "calculateTotalDailyRate", "ExpenseDO getPostedCurrencyCode(): " + lOtherExpense.getPostedCurrencyCode());
                    Logger.logMessage("DailyRate", "calculateTotalDailyRate", "ExpenseDO getExpenseRowId(): " + lOtherExpense.getExpenseRowId());
                    Logger.logMessage("DailyRate", "calculateTotalDailyRate", "ExpenseDO getTransactionAmount(): " + lOtherExpense.getAllowedAmount());
                    Logger.logMessage("DailyRate", "calculateTotalDailyRate", "ExpenseDO getExpenseType(): " + lOtherExpense.getExpenseType());
                    // An entry posted in the reimbursement currency needs no conversion, so its
                    // rate is fixed at 1 whatever rate string it carries.
                    if (lReimbCcy != null && ((lOtherExpense.getPostedCurrencyCode() != null) && (lReimbCcy.equals(lOtherExpense.getPostedCurrencyCode())))) {
                        lExpenseConversionRate = 1;
                    } else if ((lExchangeRate != null) && (!"null".equals(lExchangeRate)) && (!"EXMNULL".equals(lExchangeRate)) && (!"".equals(lExchangeRate)) && (!"-9.9".equals(lExchangeRate))) {
                        // Prefers a rate derived from the entry's own amounts, for example
                        // reimbursable 180 over allowed 100 minus deduction 10 gives 180 / 90 =
                        // 2.0. A zero net amount is forced into the catch block, which parses the
                        // stored rate instead.
                        try {
                            if ((lOtherExpense.getAllowedAmount() - lOtherExpense.getDeduction()) == 0) {
                                throw new ArithmeticException("/ by zero");
                            }
                            lExpenseConversionRate = (lOtherExpense.getReimbursableAmount()) / (lOtherExpense.getAllowedAmount() - lOtherExpense.getDeduction());
                        } catch (Exception ex) {
                            lExpenseConversionRate = Double.parseDouble(lExchangeRate);
                            // A stored rate that parses to zero would wipe the amount out, so the
                            // triangulated rate is used instead.
                            if (lExpenseConversionRate == 0) {
                                lExpenseConversionRate = lExpConRate;
                            }
                        }

                    } else {
                        lExpenseConversionRate = lExpConRate;
                    }
                }

                Logger.logMessage("DailyRate", "calculateTotalDailyRate", "expenseConversionRate: " + lExpenseConversionRate);
                
                double policyConversionRate = policyCurrency.getTriangulatedConversionRate();
                Logger.logMessage("DailyRate", "calculateTotalDailyRate", "policyConversionRate: " + policyConversionRate);

                // The expense rate is divided by the policy rate, for example 2.0 / 0.5 = 4.0. A
                // zero policy rate makes the effective rate 1 whatever the expense rate is.
                if (policyConversionRate != 0) {
                    lEffectiveConversionRate = lExpenseConversionRate / policyConversionRate;
                } else {
                    lEffectiveConversionRate = 1;
                }

                Logger.logMessage("DailyRate", "calculateTotalDailyRate", "effectiveConversionRate: " + lEffectiveConversionRate);
            }
            
            // when the current expense carries a flag, only expenses with the same flag are counted
            boolean lCheckByOMF = false;
            if (!ExpenseValidator.isBlank(lExpense.getFlag())) {
                lCheckByOMF = true;
            } 

            if (!lCheckByOMF) {
                
                // An entry counts only if it is unflagged, of the current type, on the current
                // day, not the current row, and not yet processed.
                if (!lOtherExpense.isFlagged()
                        && lOtherExpense.getExpenseTypeId() == lCurrentExpenseTypeId
                        && (lOtherExpenseDate != null && lOtherExpenseDate.equals(lCurrentExpenseDate))
                        && lOtherExpense.getExpenseRowId() != lCurrentExpenseRowId
                        && lProcessedExpenseRowIds.contains(lOtherExpense.getExpenseRowId()) == false) {
                    // The net amount is spread over the divisor, for example (300 - 30) / 3 = 90
                    // counted for this day. A divisor of 0 leaves the full 270.
                    double expenseNetAmount = lOtherExpense.getAllowedAmount() - lOtherExpense.getDeduction();
                    if (0 != lOtherExpense.getDivisor()) {
                        expenseNetAmount = (lOtherExpense.getAllowedAmount() - lOtherExpense.getDeduction()) / lOtherExpense.getDivisor();
                    }
                    lTotalDailyAmount += (expenseNetAmount * lEffectiveConversionRate);

                    // Recording the id here keeps the same row from being counted again later in
                    // this list, in the recursive calls or in any later call that reuses the set.
                    lProcessedExpenseRowIds.add(lOtherExpense.getExpenseRowId());
                } 
            } else {
                // Same filter as above, plus the entry's flag must equal the current expense's
                // flag, so an unflagged entry (empty string) never matches a flagged current
                // expense.
                if (!lOtherExpense.isFlagged()
                        && lOtherExpense.getExpenseTypeId() == lCurrentExpenseTypeId
                        && (lOtherExpenseDate != null && lOtherExpenseDate.equals(lCurrentExpenseDate))
                        && lOtherExpense.getExpenseRowId() != lCurrentExpenseRowId
                        && lProcessedExpenseRowIds.contains(lOtherExpense.getExpenseRowId()) == false 
                        && lOtherExpenseFlag.equals(lExpense.getFlag())) {
                    double expenseNetAmount = lOtherExpense.getAllowedAmount() - lOtherExpense.getDeduction();
                    if (0 != lOtherExpense.getDivisor()) {
                        expenseNetAmount = (lOtherExpense.getAllowedAmount() - lOtherExpense.getDeduction()) / lOtherExpense.getDivisor();
                    }
                    lTotalDailyAmount += (expenseNetAmount * lEffectiveConversionRate);

                    lProcessedExpenseRowIds.add(lOtherExpense.getExpenseRowId());
                } 
                
            }

            // Itemizations are searched whenever their parent is unflagged, even when the parent
            // itself did not match. They are tested against lExpense's type and date, not the
            // parent's, and share the same processed-id set.
            if (!lOtherExpense.isFlagged()
                    && lOtherExpense.itemizations != null
                    && !lOtherExpense.itemizations.isEmpty()) {
                lTotalDailyAmount += calculateTotalDailyRate(lExpense, lOtherExpense.itemizations, policyCurrency,
                        lProcessedExpenseRowIds, exitFast);
            }
        }
    
        // Returns only the other entries' amounts; lExpense's own amount is never added.
        return lTotalDailyAmount;
    }

    /**
     * Gathers the candidates for calculateTotalDailyRate: copies of unflagged history entries,
     * then the expenses split by day, then the itemizations of lExpense's parent.
     */
    public static ArrayList<Expense> buildExpenseList(Expense lExpense) {
        // Raw lists are used because the repository and AppState lists are added without element
        // typing.
        ArrayList lExpenses = new ArrayList();

        ArrayList lHistory = ExpenseRepository.getInstance().getExpensesHistory();

        int lHistSize = lHistory != null ? lHistory.size() : 0;
        for (int i = 0; i < lHistSize; i++) {
            Expense lExpInHist = (Expense) lHistory.get(i);
            if (lExpInHist != null) {
                if (!lExpInHist.isFlagged()) {
                    // A divisor of 0 or 1 adds one copy. A divisor above 1 adds the original copy
                    // plus one copy per earlier day. For example, a divisor of 3 on the 10th gives
                    // start dates of the 9th and 8th. A negative divisor adds nothing.
                    if ((lExpInHist.getDivisor() != 0) && (lExpInHist.getDivisor() != 1)) {
                        if (lExpInHist.getDivisor() > 1) {
                            lExpenses.add(Expense.copy(lExpInHist));
                            // one copy per earlier day the expense is divided over
                            for (int j = 1; j < lExpInHist.getDivisor(); j++) {
                                // Each offset starts from the original transaction date, so j days
                                // back are never compounded. Only the start date is shifted; the
                                // copy keeps the copied transaction date.
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(lExpInHist.getTransactionDate());
                                calendar.add(Calendar.DATE, j * -1);
                                Expense lNewExpense = Expense.copy(lExpInHist);
                                lNewExpense.setStartDate(calendar.getTime());
                                lExpenses.add(lNewExpense);
                            }
                        }
                    } else {
                        lExpenses.add(Expense.copy(lExpInHist));
                    }
                }
            }
        }

        // The expenses split by day are filled on demand when empty. They are appended as the list
        // holds them, not copied.
        int splitSize = AppState.getInstance().getExpensesSplitByDay() != null ? AppState.getInstance().getExpensesSplitByDay().size() : 0;
        if (splitSize == 0) {
            ExpenseUtils.populateExpensesSplitByNumberOfDays();
        }

        // If the list is still null after the fill above, nothing is appended.
        ArrayList toAdd = AppState.getInstance().getExpensesSplitByDay() != null ? AppState.getInstance().getExpensesSplitByDay() : new ArrayList();
        lExpenses.addAll(toAdd);

        // The parent's itemizations are appended as held, and no duplicates are removed against
        // entries already in the list.
        Expense lParentExpense = lExpense.parentExpense;
        if (lParentExpense != null && lParentExpense.itemizations != null) {
            lExpenses.addAll(lParentExpense.itemizations);
        }
        return lExpenses;
    }

    /**
     * Returns copies of the unflagged expenses with lExpense's type and day but a different row
     * id, taken from four sources in order. A null lExpense gives an empty list. Unlike
     * calculateTotalDailyRate, it ignores flags and itemizations. The same expense found in
     * several sources appears once per source.
     */
    public static ArrayList<Expense> findSameDayExpenses(Expense lExpense) {
        ArrayList<Expense> result = new ArrayList<>();
        if (lExpense == null) {
            return result;
        }

        long lCurrentExpenseRowId = lExpense.getExpenseRowId();
        long lCurrentExpenseTypeId = lExpense.getExpenseTypeId();
        String lCurrentExpenseDate = ExpenseUtils.formatDate(lExpense.getTransactionDate(), "yyyy-MM-dd");

        // 1) Expense history
        ArrayList<DataObject> historyList = ExpenseRepository.getInstance().getExpensesHistory();
        int historySize = historyList != null ? historyList.size() : 0;
        for (int i = 0; i < historySize; i++) {
            // History entries are cast to Expense, so a non-Expense DataObject here would throw
            // ClassCastException.
            Expense candidate = (Expense) historyList.get(i);
            if (candidate == null || candidate.isFlagged()) {
                continue;
            }
            String candidateDate = ExpenseUtils.formatDate(candidate.getTransactionDate(), "yyyy-MM-dd");
            if (candidate.getExpenseTypeId() == lCurrentExpenseTypeId
                    && candidate.getExpenseRowId() != lCurrentExpenseRowId
                    && candidateDate != null && candidateDate.equals(lCurrentExpenseDate)) {
                result.add(Expense.copy(candidate));
            }
        }

        // 2) Current expenses
        int expensesListSize = ExpenseRepository.getInstance().getExpenses() != null ? ExpenseRepository.getInstance().getExpenses().size() : 0;
        for (int i = 0; i < expensesListSize; i++) {
            // The repository list is fetched again for each index, so the size read above must
            // still hold while looping.
            Expense candidate = (Expense) ExpenseRepository.getInstance().getExpenses().get(i);
            if (candidate == null || candidate.isFlagged()) {
                continue;
            }
            String candidateDate = ExpenseUtils.formatDate(candidate.getTransactionDate(), "yyyy-MM-dd");
            if (candidate.getExpenseTypeId() == lCurrentExpenseTypeId
                    && candidate.getExpenseRowId() != lCurrentExpenseRowId
                    && candidateDate != null && candidateDate.equals(lCurrentExpenseDate)) {
                result.add(Expense.copy(candidate));
            }
        }

        // 3) Expense lines of current non-approval reports
        int currentReportsSize = ExpenseRepository.getInstance().getExpenseReports() != null ? ExpenseRepository.getInstance().getExpenseReports().size() : 0;
        for (int i = 0; i < currentReportsSize; i++) {
            ExpenseReport report = (ExpenseReport) ExpenseRepository.getInstance().getExpenseReports().get(i);
            // Approval reports are skipped; the "Y" marker is matched case-insensitively, and any
            // other value, null included, lets the report through.
            if (report == null || "Y".equalsIgnoreCase(report.getIsApprovalReport())) {
                continue;
            }
            int linesSize = report.getExpenseLines() != null ? report.getExpenseLines().size() : 0;
            for (int j = 0; j < linesSize; j++) {
                Expense candidate = (Expense) report.getExpenseLines().get(j);
                if (candidate == null || candidate.isFlagged()) {
                    continue;
                }
                String candidateDate = ExpenseUtils.formatDate(candidate.getTransactionDate(), "yyyy-MM-dd");
                if (candidate.getExpenseTypeId() == lCurrentExpenseTypeId
                        && candidate.getExpenseRowId() != lCurrentExpenseRowId
                        && candidateDate != null && candidateDate.equals(lCurrentExpenseDate)) {
                    result.add(Expense.copy(candidate));
                }
            }
        }

        // 4) Expense lines of historical non-approval reports
        int historyReportsSize = ExpenseRepository.getInstance().getExpenseReportHistory() != null ? ExpenseRepository.getInstance().getExpenseReportHistory().size() : 0;
        for (int i = 0; i < historyReportsSize; i++) {
            ExpenseReport report = (ExpenseReport) ExpenseRepository.getInstance().getExpenseReportHistory().get(i);
            if (report == null || "Y".equalsIgnoreCase(report.getIsApprovalReport())) {
                continue;
            }
            int linesSize = report.getExpenseLines() != null ? report.getExpenseLines().size() : 0;
            for (int j = 0; j < linesSize; j++) {
                Expense candidate = (Expense) report.getExpenseLines().get(j);
                if (candidate == null || candidate.isFlagged()) {
                    continue;
                }
                String candidateDate = ExpenseUtils.formatDate(candidate.getTransactionDate(), "yyyy-MM-dd");
                if (candidate.getExpenseTypeId() == lCurrentExpenseTypeId
                        && candidate.getExpenseRowId() != lCurrentExpenseRowId
                        && candidateDate != null && candidateDate.equals(lCurrentExpenseDate)) {
                    result.add(Expense.copy(candidate));
                }
            }
        }

        return result;
    }
}
