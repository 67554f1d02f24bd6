package com.oracle.maps.route.helpers;

import android.app.Activity;
import android.content.Intent;

import com.oracle.expenses.Expense;
import com.oracle.maps.activities.WebViewRouteActivity;

public class RouteActivityHelper {

    /**
     * Launch the routing activity with startAddress, endAddress and unit name.
     * @param srcActivity       The source Activity that is launching the routing activity
     * @param mExpense          The current Expenses to fetch the Routing information to start with
     */
    public static void startActivityByExpense(Activity srcActivity, Expense mExpense) {
                Intent intent =
                        WebViewRouteActivity.newIntent(
                                srcActivity,
                                mExpense.getDepartureLocation(),
                                mExpense.getArrivalLocation(),
                                mExpense.getDistanceUnit());
                // The result returns to srcActivity's onActivityResult under request code 56005,
                // so any handler there must test for this same number.
                srcActivity.startActivityForResult(intent, 56005);
    }

    /**
     * Update the expense fields with information fetched from the route intent
     * @param intent    Received intent containing parameter values
     * @param mExpense  Current expense to update fields with fetched values
     */
    public static void updateExpenseByIntent(Intent intent, Expense mExpense){
        // These keys must match the extras the route activity puts on its result. A missing extra
        // gives null, and that null is written into the expense.
        String startAddress=intent.getStringExtra("START_ADDRESS");
        String endAddress=intent.getStringExtra("END_ADDRESS");
        String totalDistance=intent.getStringExtra("TOTAL_DISTANCE");

        mExpense.setDepartureLocation(startAddress);
        mExpense.setArrivalLocation(endAddress);
        mExpense.setTripDistance(totalDistance);
    }
}
