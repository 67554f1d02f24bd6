package app.rules;

import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.DataObject;
import com.oracle.expenses.ExpenseProfile;

import java.util.ArrayList;

/**
 * Checks on the value read from the first profile attribute.
 */
public class MileageRateRules {

    public static float getMileageRate() {
        // A missing or empty attribute list gives 0.
        ArrayList<DataObject> profileAttributes = ExpenseRepository.getInstance().getProfileAttributes();
        if (profileAttributes != null && profileAttributes.size() > 0) {
            // The first attribute must be a ExpenseProfile, or the cast throws. Non-numeric server
            // version text throws NumberFormatException, which is not caught here.
            ExpenseProfile p = (ExpenseProfile) profileAttributes.get(0);
            String rateStr = (p != null && p.getServerVersion() != null) ? p.getServerVersion() : "0";
            return Float.parseFloat(rateStr);
        }
        return 0f;
    }

    /**
     * Check if the value is zero or below.
     */
    public static boolean isMileageRateZero() {
        return getMileageRate() <= 0f;
    }

    /**
     * Check if the value is equal to or above 22.01.
     */
    public static boolean isRateAboveThreshold() {
        return getMileageRate() >= 22.01;
    }

    public static boolean isAboveMinimumRate(double rateVal) {
        // The two thresholds differ. For example, 22.05 passes this check but fails
        // isAboveLimitRate at 22.1.
        double min = 22.01;
        return rateVal >= min;
    }

    public static boolean isAboveLimitRate(double rateVal) {
        double limitRate = 22.1;
        return rateVal >= limitRate;
    }
}
