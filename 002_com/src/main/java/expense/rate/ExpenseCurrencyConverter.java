/*
 * Converts amounts between currencies by dividing stored conversion rates, with USD always taken
 * as rate 1.0. It also picks which policy record supplies an expense's currency. getCurrencyRecord
 * checks the expense's policy records in a fixed order, and getCurrency and getAllowedCurrency
 * resolve the chosen record's reference through the repository. convertAmount scales an amount
 * from the meal-rate currency by the ratio to the posted currency.
 */
package expense.rate;

import app.attrs.ExpenseHeader;

import com.oracle.expenses.Expense;
import com.oracle.expenses.Currency;
import com.oracle.expenses.ExpenseRepository;

public class ExpenseCurrencyConverter {

    /**
     * Returns the amount unchanged when there is no meal rate or when any step throws. Otherwise
     * it multiplies the amount by computeConversionRatio(posted currency, meal-rate currency), for
     * example 10 × (2.0 / 0.5) = 40. A ratio of exactly 0.0 leaves the amount as is.
     */
    public static double convertAmount(Expense e, double amount) {
        Currency expenseCurrency;
        if (e.getMealRate() == null) {
            return amount;
        }
        try {
            expenseCurrency = ExpenseRepository.getInstance().findCurrency(e.getMealRate().getReference());
            Currency otherCurrency = ExpenseRepository.getInstance().findCurrency(e.getPostedCurrencyCode());
            double exchangeRate;
            exchangeRate = computeConversionRatio(otherCurrency, expenseCurrency);
            if (exchangeRate != 0.0) {
                amount = amount * exchangeRate;
            }
        } catch (Exception ex) {
        }
        return amount;
    }

    /**
     * The first non-null record wins, in this order: accommodation, meal rate, mileage, category,
     * policy, then airfare. A null expense or no record gives null.
     */
    public static ExpenseHeader getCurrencyRecord(Expense e) {
        if (e == null) {
            return null;
        }
        if (e.getPolicyAccommodation() != null) {
            return e.getPolicyAccommodation();
        }
        if (e.getMealRate() != null) {
            return e.getMealRate();
        }
        if (e.getPolicyMileage() != null) {
            return e.getPolicyMileage();
        }
        if (e.getCategory() != null) {
            return e.getCategory();
        }
        if (e.getPolicy() != null) {
            return e.getPolicy();
        }
        if (e.getAirfarePolicy() != null) {
            return e.getAirfarePolicy();
        }
        return null;
    }

    public static Currency getCurrency(Expense e) {
        ExpenseHeader currencyRecord = getCurrencyRecord(e);
        if (currencyRecord == null) {
            return null;
        }
        return ExpenseRepository.getInstance().findCurrency(currencyRecord.getReference());
    }

    /**
     * Returns to's rate over from's rate, for example 1.2 / 0.8 = 1.5. Any USD side counts as 1.0
     * whatever its stored rate is. The ratio is 1.0 when either side is null or both are the same
     * object.
     */
    public static double computeConversionRatio(Currency to, Currency from) {
        double ratio = 1.0;
        if ((to != null) && (from != null)) {
            if (to == from) {
                ratio = 1.0;
            } else {
                double targetPolicyRate;
                if ("USD".equals(to.getCurrencyCode())) {
                    targetPolicyRate = 1.0;
                } else {
                    targetPolicyRate = to.getConversionRate();
                }
                double targetReimbursementRate;
                if ("USD".equals(from.getCurrencyCode())) {
                    targetReimbursementRate = 1.0;
                } else {
                    targetReimbursementRate = from.getConversionRate();
                }
                ratio = targetPolicyRate / targetReimbursementRate;
            }
        }
        return ratio;
    }


    /**
     * The currency in which the allowed amount of the expense is expressed: the currency of its
     * first policy record (see getCurrencyRecord), or null.
     */
    public static Currency getAllowedCurrency(Expense e) {
        ExpenseHeader record = getCurrencyRecord(e);
        return record == null ? null : ExpenseRepository.getInstance().findCurrency(record.getReference());
    }
}
