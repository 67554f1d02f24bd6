/*
 * Chooses the distance unit code for an expense. It uses the expense's own code when one is set;
 * otherwise it takes ouOptions' distance unit, and falls back to MILES when ouOptions or its unit
 * is null. Each branch logs which source was used.
 */
package com.oracle.Expenses.mileageutils;

import com.oracle.Expenses.ExpenseDO;
import com.oracle.Expenses.Logger;
import com.oracle.Expenses.OUOptionsDO;
import com.oracle.Expenses.Utils;

public class MileageExpenseUtils {
    private static final String className = "MileageConfigHelper";
    public static String getDistanceUnitOfMeasure(ExpenseDO currentExpense, OUOptionsDO ouOptions) {
        String distanceUnitCode;

        // Null, the literal strings "null" and "EXMNULL", and a value that is empty after
        // Utils.trimWhiteSpaces all count as unset. Any other value, such as "KM", is returned
        // unchanged.
        if (currentExpense.getDistanceUnitCode() == null || "null".equals(currentExpense.getDistanceUnitCode()) || "EXMNULL".equals(currentExpense.getDistanceUnitCode())
                || "".equals(Utils.trimWhiteSpaces(currentExpense.getDistanceUnitCode())))  {
            if (null != ouOptions) {
                // A non-null DistanceUom is returned as is, even when it is empty.
                if (null == ouOptions.getDistanceUom()) {
                    distanceUnitCode = "MILES";
                    Logger.logAStatement(className, "setDistanceUnitCode", "ouOptions DistanceUom is null");
                }
                else {
                    distanceUnitCode = ouOptions.getDistanceUom();
                    Logger.logAStatement(className, "setDistanceUnitCode", "ouOptions DistanceUom is: " + distanceUnitCode);
                }
            } else {
                distanceUnitCode = "MILES";
                Logger.logAStatement(className, "setDistanceUnitCode", "ouOptions is null");
            }
        }
        else {
            distanceUnitCode = currentExpense.getDistanceUnitCode();
            Logger.logAStatement(className, "setDistanceUnitCode", "Distance unit code is: " + distanceUnitCode);
        }
        return distanceUnitCode;
    }

}
