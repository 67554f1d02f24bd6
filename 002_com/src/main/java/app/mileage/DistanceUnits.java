/*
 * Static helpers for mileage expenses: they pick the distance unit string for an expense, compute
 * the distance left after a trip, and decide from policy field values whether mileage or alternate
 * mileage is enabled or billable. They keep no changing state and read only their arguments and
 * the fixed abbreviation map.
 */
package app.mileage;

import app.attrs.ExpenseValidator;

import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseDetails;
import com.oracle.expenses.ExpenseUtils;
import com.oracle.expenses.MileagePolicy;

import java.util.HashMap;
import java.util.Map;

public class DistanceUnits {


    /**
     * Maps a policy unit code to its display form; the double-brace initializer builds an
     * anonymous HashMap subclass holding just these two entries.
     */
    private static final Map<String, String> abbreviations = new HashMap<String, String>() {{
        put("KILOMETER", "KM");
        put("MILE", "MILES");
    }};


    /**
     * Resolves an appropriate distance unit of measure based on a mileage policy and returns it as a string
     */
    public static String resolveUnit(Expense exp, ExpenseDetails policy)
    {
        // With a null expense, the policy unit is tried next, then the MILES default.
        if (exp != null)
        {
            MileagePolicy mp = exp.getMileagePolicy();
            // The policy unit wins only when getTotalDistanceAmount is zero; a null or unmapped code falls
            // back to MILES.
            if ((exp.getTotalDistanceAmount() == 0) && (mp != null))
            {
                String uom = mp.getUnitOfMeasureCode();
                // For example, KILOMETER yields KM and MILE yields MILES.
                return abbreviations.getOrDefault(uom, "MILES");
            }

            String suppName = exp.getSupplierName();
            if (suppName != null)
            {
                return suppName;
            }
        }
        if (policy != null && policy.getDistanceUom() != null)
        {
            return policy.getDistanceUom();
        }

        return "MILES";//default value
    }

    public static String remainingDistance(Expense exp)
    {
        // A null expense throws NullPointerException here.
        double total = exp.getTotalDistanceAmount();
        double dist = exp.getTripDistanceAmount();
        boolean isRoundTrip = "YES".equalsIgnoreCase(exp.getComment());
        // A comment of YES in any case counts as a round trip and doubles the trip distance: total
        // 100 and trip 30 give 40, or 70 one way.
        double calculated = total - ((isRoundTrip? 2 : 1 ) * dist);
        try
        {
            // A negative result, such as total 50 with a round trip of 30, is clamped to the
            // literal 0.0 without formatting.
            return calculated < 0 ? "0.0" : ExpenseUtils.formatDecimal(calculated, 2);
        }
        catch (NumberFormatException ex)
        {
            ex.printStackTrace();
            return "";
        }
    }




    public static boolean isMileageEnabled(ExpenseDetails policy)
    {
        if (policy == null)
        {
            return false;
        }
        return "ENABLED".equals(policy.getLocationTo()) || "REQUIRED".equals(policy.getLocationTo()) || isEnabledOrRequired(policy);
    }


    public static boolean isBillableMileage(ExpenseDetails policy, double amount)
    {
        if (policy == null)
        {
            return false;
        }
        boolean required  = ExpenseValidator.isRequiredValue(policy.getLocationTo());
        // The amount must be positive, so zero or negative amounts are never billable; beyond
        // that, a getLocationTo or getDestination value accepted by
        // ExpenseValidator.isRequiredValue suffices.
        return (amount>0) && (required || ExpenseValidator.isRequiredValue(policy.getDestination()));
    }

    public static boolean isAltMileageEnabled(ExpenseDetails policy)
    {
        if(policy == null)
        {
            return false;
        }
        // Mirrors isMileageEnabled but checks getLocationFrom instead of getLocationTo; both share
        // the destination check in isEnabledOrRequired.
        return "ENABLED".equals(policy.getLocationFrom()) || "REQUIRED".equals(policy.getLocationFrom()) || isEnabledOrRequired(policy);
    }

    public static boolean isBillableAltMileage(ExpenseDetails policy, double amount)
    {
        if (policy == null)
        {
            return false;
        }
        boolean required  = ExpenseValidator.isRequiredValue(policy.getLocationFrom());
        return (amount>0) && (required || ExpenseValidator.isRequiredValue(policy.getDestination()));
    }

    private static boolean isEnabledOrRequired(ExpenseDetails policy)
    {
        return (policy.getDestination() != null) && ("REQUIRED" .equals(policy.getDestination()) || "ENABLED".equals(policy.getDestination()));
    }

}
