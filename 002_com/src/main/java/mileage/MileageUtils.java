package mileage;

import com.oracle.expenses.Expense;

/**
 * Display text of a mileage line's trip distance.
 */
public class MileageUtils {

    public static String getDistanceText(Expense expense) {
        return expense.getTripDistance() != null ? expense.getTripDistance() : "";
    }
}
