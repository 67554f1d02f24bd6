package exchange;

import com.oracle.expenses.CurrencySettings;
import com.oracle.expenses.DataObject;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ExpenseUtils;

import java.util.ArrayList;

/**
 * The exchange rate rule of an expense line: a rate the user changed may deviate from the
 * original rate only within the tolerances of the receipt currency's exchange rate options
 * (CurrencySettings, percent).
 */
public class ExchangeRatePolicy {

    /**
     * The rule applies when the profile has exchange rate options, the line is in a currency other
     * than the reimbursement currency, and options exist for that currency.
     */
    public static boolean isApplicable(ExpenseProfile profile, Expense expense) {
        if (profile == null || expense == null || !"Y".equals(profile.getExRateOptionsAvailable())) {
            return false;
        }
        String receiptCurrency = expense.getReceiptCurrencyCode();
        return receiptCurrency != null && !receiptCurrency.equals(expense.getReimbursementCurrencyCode())
                && findSettings(receiptCurrency) != null;
    }

    /**
     * SHOW_ERROR above the error tolerance, SHOW_WARNING above the warning tolerance (when the
     * options show warnings to the user), otherwise NONE.
     */
    public static String getViolationType(Expense expense) {
        CurrencySettings settings = findSettings(expense.getReceiptCurrencyCode());
        double original;
        try {
            original = Double.parseDouble(expense.getOriginalExchangeRate());
        } catch (Exception e) {
            return "NONE";
        }
        if (settings == null || original == 0.0) {
            return "NONE";
        }
        double deviation = Math.abs(ExpenseUtils.parseDoubleOrZero(expense.getExchangeRate()) - original) / original * 100.0;
        if (deviation > settings.getErrorTolerance()) {
            return "SHOW_ERROR";
        }
        if (deviation > settings.getWarningTolerance() && settings.getDisplayWarningToUser()) {
            return "SHOW_WARNING";
        }
        return "NONE";
    }

    private static CurrencySettings findSettings(String currencyCode) {
        ArrayList<DataObject> options = ExpenseRepository.getInstance().getExchangeRateOptionList();
        if (options != null && currencyCode != null) {
            for (DataObject option : options) {
                CurrencySettings settings = (CurrencySettings) option;
                if (currencyCode.equals(settings.getCurrencyCode())) {
                    return settings;
                }
            }
        }
        return null;
    }
}
