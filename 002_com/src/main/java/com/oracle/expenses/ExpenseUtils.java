/*
 * Static helpers for an expense app: they expand multi-day expenses into one copy per day, map
 * status codes to labels, compare locations for approval, and parse, format, escape and mask
 * strings, numbers and dates. Most methods are pure and stateless. The day-splitting,
 * rejection-lookup, location-comparison and lookup-index methods read the shared ExpenseRepository
 * singleton, and populateExpensesSplitByNumberOfDays also clears and refills the per-day list held
 * by the AppState singleton. getApprovalDistance builds on getApprovalLevel and
 * isSameApproverAtLevel. formatHoursAndMinutes and convertTimeToDecimalHours build on
 * formatDecimal and read or write the same "HH Hrs:MM Mins" text.
 */
package com.oracle.expenses;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.text.Html;

import app.attrs.AppState;
import app.attrs.Logger;

import com.oracle.Expenses.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpenseUtils {
    /**
     * Builds a new list instead of touching AppState. Each unflagged, non-null expense adds one
     * copy per day, and expenses with a negative day count add nothing. Later days go backwards
     * from the start date, so the start date is the latest day. For example, 3 days starting on
     * day D give copies dated D, D-1 and D-2.
     */
    public static ArrayList<Expense> splitUnsubmittedExpensesByNumberOfDays() {
        Logger.logMessage("Utils", "getUnsubmitedExpensesSplitByNumberOfDays", "Start");

        ArrayList<Expense> unsubmittedExpensesSplitByNumberOfDays = new ArrayList<>();

        /**
         * Handle NA data
         */
        int expensesSize = 0;
        // getExpenses() is called again on every pass, so the list must stay the same size while
        // this loop runs.
        if (ExpenseRepository.getInstance().getExpenses() != null) {
            expensesSize = ExpenseRepository.getInstance().getExpenses().size();
        }

        Expense currentExpense;

        for (int count = 0; count < expensesSize; count++) {
            currentExpense = (Expense) ExpenseRepository.getInstance().getExpenses().get(count);
            if (currentExpense != null && !currentExpense.isFlagged()) {
                // Zero and one day are treated the same: a single copy that keeps its original
                // start date.
                if (currentExpense.getNumberOfDays() == 0 || currentExpense.getNumberOfDays() == 1) {
                    Expense cExpense = Expense.copy(currentExpense);
                    unsubmittedExpensesSplitByNumberOfDays.add(cExpense);

                } else if (currentExpense.getNumberOfDays() > 1) {
                    Expense copyExpense = Expense.copy(currentExpense);
                    unsubmittedExpensesSplitByNumberOfDays.add(copyExpense);

                    // Starts at 1 because the unchanged copy added just above already covers
                    // offset 0.
                    for (int i = 1; i < currentExpense.getNumberOfDays(); i++) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(currentExpense.getStartDate());
                        // A negative offset moves the date back i calendar days in the device's
                        // default time zone. Each pass starts again from the original start date,
                        // so offsets do not add up.
                        calendar.add(Calendar.DATE, i * -1);

                        Expense cExpense = Expense.copy(currentExpense);
                        cExpense.setStartDate(calendar.getTime());
                        unsubmittedExpensesSplitByNumberOfDays.add(cExpense);
                    }
                }
            }
        }

        Logger.logMessage("Utils", "getUnsubmitedExpensesSplitByNumberOfDays", "Size: " + unsubmittedExpensesSplitByNumberOfDays.size());
        Logger.logMessage("Utils", "getUnsubmitedExpensesSplitByNumberOfDays", "End");

        return unsubmittedExpensesSplitByNumberOfDays;
    }

    /**
     * Checks only that AppState.browserAuthQuery occurs somewhere in s, not where it occurs. A
     * null s gives false.
     */
    public static boolean hasSuffix(String s) {
        if (s == null) {
            return false;
        }
        return s.contains(AppState.browserAuthQuery);
    }

    /**
     * Both ends are inclusive, and a null end date means there is no upper bound. A null date or a
     * null start date always gives false.
     */
    public static boolean isDateInRange(Date date, Date rangeStartDate, Date rangeEndDate) {
        if (date == null || rangeStartDate == null) {
            return false;
        }

        if (date.equals(rangeStartDate) || date.after(rangeStartDate)) {
            // With range [S, E], the date S itself returns true here, and so does E.
            return (rangeEndDate == null || date.before(rangeEndDate) || date.equals(rangeEndDate));
        }

        return false;
    }

    /**
     * True only when the active network exists and reports itself connected. A null context gives
     * false instead of throwing.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        boolean retVal = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if ((cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isConnected()) {
            retVal = true;
        }

        return retVal;
    }

    /**
     * Joins with ", " and no trailing separator, so ["a","b","c"] gives "a, b, c". An empty or
     * null list gives "", and a null element is appended as the text "null".
     */
    public static String joinWithComma(ArrayList<String> values) {
        if (values == null) {
            return "";
        }

        StringBuilder retVal = new StringBuilder();
        boolean isFirstValue = true;

        // isFirstValue keeps the separator off the first element. Every later element is preceded
        // by ", ".
        for (String value : values) {
            if (!isFirstValue) {
                retVal.append(", ");
            }

            retVal.append(value);
            isFirstValue = false;
        }
        return retVal.toString();
    }

    /**
     * Maps a status code to its localized label. Unknown and null codes give "". The context is
     * only used after a match, so a null context throws only for a known code.
     */
    public static String getStatusLabel(Context activity, String statusCode) {
        // Only the first three groups match in any letter case. Every branch from "ERROR" on needs
        // the exact case shown, so "paid" gives "" while "PAID" gives the paid label.
        if ("SAVED".equalsIgnoreCase(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_saved);
        } else if ("PENDMGR".equalsIgnoreCase(statusCode) || "PEND_MGR_APPROVAL".equalsIgnoreCase(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_pending_manager_approval);
        } else if ("REJECTED".equalsIgnoreCase(statusCode) || "MGR_REJECTED".equalsIgnoreCase(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_rejected);
        } else if ("ERROR".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_pending_system_admin_action);
        } else if ("PENDING_IMAGE_SUBMISSION".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_pending_imaged_receipts_submission);
        } else if ("MGRAPPR".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_pending_payables_approval);
        } else if ("INVOICED".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_ready_for_payment);
        } else if ("PEND_HOLDS_CLEARANCE".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_pending_payment);
        } else if ("RESOLUTN".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_pending_your_resolution);
        } else if ("WITHDRAWN".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_withdrawn);
        } else if ("PAID".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_paid);
        } else if ("PARPAID".equals(statusCode) || "PARTIAL_PAID".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_partially_paid);
        } else if ("APPROVAL_COMPLETE".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_ready_for_processing);
        } else if ("APPROVAL_REQUIRES_RECEIPTS".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_awaiting_receipts);
        } else if ("HOLD_PEND_RECEIPTS".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_hold_pending_receipts);
        } else if ("IND_REJECTED".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_rejected_by_individual);
        } else if ("PENDING_AUDIT".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_pending_auditor_approval);
        } else if ("PEND_IND_APPROVAL".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_pending_individual_approval);
        } else if ("PEND_IND_RESPONSE".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_pending_individual_response);
        } else if ("REQUEST_INFO".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_mgr_requested_more_info);
        } else if ("RETURNED".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_returned);
        } else if ("Submitted".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_submitted);
        } else if ("INVOICE_CANCELED".equals(statusCode)) {
            return activity.getResources().getString(R.string.generic_label_invoice_canceled);
        }

        return "";
    }

    /**
     * Levels run from 3 down to 0 and each needs a closer match: level 3 needs the same country,
     * level 2 also the same state, and levels 1 and 0 also the same county and city. A null
     * location or null country gives false.
     */
    public static boolean isSameApproverAtLevel(long locationId1, long locationId2, int level) {
        // Two equal positive ids match at every level without a lookup. Ids of zero or less always
        // go through the repository lookup.
        if (locationId1 > 0 && locationId1 == locationId2) {
            return true;
        }
        ExpenseLocation location1 = ExpenseRepository.getInstance().findExpenseLocationById(locationId1);
        ExpenseLocation location2 = ExpenseRepository.getInstance().findExpenseLocationById(locationId2);
        // Country matches first, and a request for level 3 stops here. For example, two locations
        // in the same country but in different states return true for level 3 and false for level
        // 2.
        if (location1 != null && location2 != null && location1.getCountry() != null && location1.getCountry().equals(location2.getCountry())) {
            if (level == 3) {
                return true;
            }
            if (location1.getState() != null && location1.getState().equals(location2.getState())) {
                if (level == 2) {
                    return true;
                }
                // Levels 1 and 0 both need county and city to match, so they give the same answer
                // for the same two locations.
                if (location1.getCounty() != null && location1.getCounty().equals(location2.getCounty())) {
                    if ((location1.getCity() != null && location1.getCity().equals(location2.getCity()))) {
                        if (level == 1) {
                            return true;
                        }
                        if (level == 0) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Any value that is null, empty, or contains "null" or "EXMNULL" anywhere is treated as
     * missing. Otherwise the value is returned unchanged. type must be non-null when the value is
     * missing, because type.equals is then called.
     */
    public static String getValueOrDefault(String value, String type) {
        if (value == null || value.equals("\"null\"") || value.contains("null") || value.length() < 1 || value.contains("EXMNULL") || value.equals("")) {
            if (type.equals("STRING"))
                return "";
            if (type.equals("BOOLEAN"))
                return "false";
            // Any type other than "STRING" or "BOOLEAN" falls back to numeric zero as text, for
            // example "0" for "NUMBER".
            return "0";
        }
        return value;
    }


    /**
     * Keeps null as null rather than turning it into the text "null".
     */
    public static String toStringOrNull(Object object) {
        return object == null ? null : object.toString();
    }

    /**
     * Splits days the same way as splitUnsubmittedExpensesByNumberOfDays, but into AppState's
     * expenses split by day. It reads three sources: unsubmitted expenses (flagged ones skipped),
     * lines of saved reports, and lines of report history. Reports whose approval flag is "Y" are
     * skipped, and report lines are not filtered by flag.
     */
    public static void populateExpensesSplitByNumberOfDays() {
        // Both loops over report lines call getNumberOfDays on each line without a null check, so
        // every line must be non-null.
        Logger.logMessage("Utils", "populateExpensesSplitByNumberOfDays", "Start");

        // Cleared first so that repeated calls rebuild the list instead of appending to it.
        AppState.getInstance().clearExpensesSplitByDay();

        /**
         * Handle NA data
         */
        int expensesSize = 0;
        if (ExpenseRepository.getInstance().getExpenses() != null) {
            expensesSize = ExpenseRepository.getInstance().getExpenses().size();
        }

        Expense currentExpense;
        // Same per-day expansion as splitUnsubmittedExpensesByNumberOfDays: the unchanged copy
        // first, then one copy per earlier day counting back from the start date.
        for (int count = 0; count < expensesSize; count++) {
            currentExpense = (Expense) ExpenseRepository.getInstance().getExpenses().get(count);
            if (currentExpense != null && !currentExpense.isFlagged()) {
                if (currentExpense.getNumberOfDays() == 0 || currentExpense.getNumberOfDays() == 1) {
                    AppState.getInstance().addExpenseSplitByDay(Expense.copy(currentExpense));

                } else if (currentExpense.getNumberOfDays() > 1) {
                    AppState.getInstance().addExpenseSplitByDay(Expense.copy(currentExpense));


                    for (int i = 1; i < currentExpense.getNumberOfDays(); i++) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(currentExpense.getStartDate());
                        calendar.add(Calendar.DATE, i * -1);

                        Expense cExpense = Expense.copy(currentExpense);
                        cExpense.setStartDate(calendar.getTime());
                        AppState.getInstance().addExpenseSplitByDay(cExpense);
                    }
                }
            }
        }
        // The saved-report pass runs after the unsubmitted pass, so the per-day list keeps this
        // order: unsubmitted expenses, then saved-report lines, then history lines.
        int size = 0;
        if (ExpenseRepository.getInstance().getExpenseReports() != null) {
            size = ExpenseRepository.getInstance().getExpenseReports().size();
        }
        ExpenseReport expenseReport;
        // Add saved expense reports
        for (int i = 0; i < size; i++) {
            expenseReport = (ExpenseReport) ExpenseRepository.getInstance().getExpenseReports().get(i);
            // The approval flag is compared in any letter case, so "y" also excludes a report.
            if (expenseReport != null && !"Y".equalsIgnoreCase(expenseReport.getIsApprovalReport())) {
                // A report may have no expense lines
                int subSize = expenseReport.getExpenseLines() != null ? expenseReport.getExpenseLines().size() : 0;

                Expense currenExpenseInReport;

                for (int m = 0; m < subSize; m++) {
                    currenExpenseInReport = (Expense) expenseReport.getExpenseLines().get(m);

                    // A line with a negative day count adds nothing to the list.
                    if (currenExpenseInReport.getNumberOfDays() == 0 || currenExpenseInReport.getNumberOfDays() == 1) {
                        AppState.getInstance().addExpenseSplitByDay(Expense.copy(currenExpenseInReport));
                    } else if (currenExpenseInReport.getNumberOfDays() > 1) {
                        AppState.getInstance().addExpenseSplitByDay(Expense.copy(currenExpenseInReport));

                        for (int j = 1; j < currenExpenseInReport.getNumberOfDays(); j++) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(currenExpenseInReport.getStartDate());
                            calendar.add(Calendar.DATE, j * -1);

                            Expense cExpense = Expense.copy(currenExpenseInReport);
                            cExpense.setStartDate(calendar.getTime());
                            AppState.getInstance().addExpenseSplitByDay(cExpense);
                        }
                    }
                }
            }
        }

        // Add item from expense report history
        int historySize = ExpenseRepository.getInstance().getExpenseReportHistory() != null ? ExpenseRepository.getInstance().getExpenseReportHistory().size() : 0;

        // History reports get the same treatment as saved reports, with the same approval-flag
        // filter and per-day expansion.
        for (int i = 0; i < historySize; i++) {
            ExpenseReport item = (ExpenseReport) ExpenseRepository.getInstance().getExpenseReportHistory().get(i);
            if (item != null && !"Y".equalsIgnoreCase(item.getIsApprovalReport())) {
                int innerSize = item.getExpenseLines() != null ? item.getExpenseLines().size() : 0;

                Expense innerItem;

                for (int m = 0; m < innerSize; m++) {
                    innerItem = (Expense) item.getExpenseLines().get(m);

                    if (innerItem.getNumberOfDays() == 0 || innerItem.getNumberOfDays() == 1) {
                        AppState.getInstance().addExpenseSplitByDay(Expense.copy(innerItem));
                    } else if (innerItem.getNumberOfDays() > 1) {
                        AppState.getInstance().addExpenseSplitByDay(Expense.copy(innerItem));

                        for (int j = 1; j < innerItem.getNumberOfDays(); j++) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(innerItem.getStartDate());
                            calendar.add(Calendar.DATE, j * -1);

                            Expense cExpense = Expense.copy(innerItem);
                            cExpense.setStartDate(calendar.getTime());
                            AppState.getInstance().addExpenseSplitByDay(cExpense);
                        }
                    }
                }
            }
        }
        // Logs the final count only. A null list from AppState skips the size message but still
        // logs the end marker.
        ArrayList<?> expensesSplitByDay = AppState.getInstance().getExpensesSplitByDay();
        if (expensesSplitByDay != null)
            Logger.logMessage("Utils", "populateExpensesSplitByNumberOfDays", "Size: " + expensesSplitByDay.size());
        Logger.logMessage("Utils", "populateExpensesSplitByNumberOfDays", "End");
    }

    /**
     * Replaces the value after keyToSplitOn with "***" in quotes. Both keyToSplitOn and the value
     * found are used as regular expressions, so their metacharacters change matching. Any
     * exception, including a null input, is swallowed and the input is returned. If the key is not
     * found the input also comes back unchanged.
     */
    public static String maskQuotedValue(String stringToMask, String keyToSplitOn) {
        try {

            // Example: stringToMask a,"pwd":"s1","x":1 with key "pwd": splits into a, and
            // "s1","x":1.
            String[] splittedValues = stringToMask.split(keyToSplitOn);
            String stringToReturn;
            String firstPartOfString;
            String stringAfterSplit;
            String lastPartOfString;

            if (splittedValues.length >= 2) {
                firstPartOfString = splittedValues[0];
                stringAfterSplit = splittedValues[1];

                // Continuing the example, the text after the key splits on commas into "s1" and
                // "x":1, and the first piece is taken as the value to hide.
                splittedValues = stringAfterSplit.split(",");

                if (splittedValues.length >= 2) {
                    lastPartOfString = splittedValues[0];

                    // Splitting on key plus value gives a, and ,"x":1. These surround the exact
                    // key-value text, so other commas in the text before it are kept.
                    splittedValues = stringToMask.split(keyToSplitOn + lastPartOfString);
                    if (splittedValues.length >= 2) {
                        firstPartOfString = splittedValues[0];
                        lastPartOfString = splittedValues[1];
                    } else {
                        firstPartOfString = "";
                        lastPartOfString = "";
                    }
                } else {
                    firstPartOfString = "";
                    lastPartOfString = "";
                }
                // Continuing the example, the result is a,"pwd":"***","x":1.
                stringToReturn = firstPartOfString + keyToSplitOn + "\"***\"" + lastPartOfString;
                return stringToReturn;
            }
        } catch (Exception e) {

        }
        // Reached when the key does not split the string or when any step above threw.
        return stringToMask;
    }

    /**
     * Replaces every "{0}", not just the first. A null arg0 becomes an empty string, and a null
     * template gives null.
     */
    public static String fillPlaceholder(String template, String arg0) {
        if (template == null) {
            return null;
        }
        if (template.contains("{0}")) {
            template = template.replace("{0}", arg0 != null ? arg0 : "");
        }
        return template;
    }

    /**
     * Same as fillPlaceholder, with a second placeholder. For example, "{0} of {1}" with "3" and
     * "5" gives "3 of 5".
     */
    public static String fillTwoPlaceholders(String template, String arg0, String arg1) {
        if (template == null) {
            return null;
        }
        if (template.contains("{0}")) {
            template = template.replace("{0}", arg0 != null ? arg0 : "");
        }
        // {1} is filled after {0}, so a "{1}" that arrived inside arg0 is replaced by arg1 as
        // well.
        if (template.contains("{1}")) {
            template = template.replace("{1}", arg1 != null ? arg1 : "");
        }
        return template;
    }

    /**
     * Turns HTML into text with Html.fromHtml in legacy mode (flag 0). A null input gives null,
     * and on any exception the input comes back as it was.
     */
    public static String htmlToPlainText(String html) {
        if (html == null) {
            return null;
        }
        try {
            // The int-flag overload of Html.fromHtml needs API level 24 or higher.
            String plainText = Html.fromHtml(html,0).toString();

            if (plainText != null) {
                // Every newline and every plain space character is removed, not just those at the
                // ends. For example, "<p>a b</p>" gives "ab".
                plainText = plainText.replaceAll("\n", "");
                plainText = plainText.replaceAll(" ", "");
                plainText = plainText.trim();
                return plainText;
            }
        } catch (Exception e) {
        }
        return html;
    }

    /**
     * Only "Y", "YES" and "true" in exactly that case give true. Any other text, such as "y" or
     * "TRUE", and null give false.
     */
    public static boolean parseYesNo(String value) {
        if (value == null) {
            return false;
        }
        if ("Y".equals(value) || "YES".equals(value) || "true".equals(value)) {
            return true;
        } else if ("N".equals(value)) {
            return false;
        } else if ("NO".equals(value)) {
            return false;
        }
        return false;
    }

    /**
     * Null, empty, and any text containing "null" give 0. Any other text that is not a number
     * throws NumberFormatException from Double.parseDouble.
     */
    public static double parseDoubleOrZero(String number) {
        if (number == null || number.equals("\"null\"") || number.contains("null") || number.length() < 1) {
            return 0;
        } else {
            return Double.parseDouble(number);
        }
    }

    /**
     * Same rule as parseDoubleOrZero, but Integer.parseInt also rejects decimals and surrounding
     * spaces. "3.0" or " 3" throws, and so does a value outside the int range.
     */
    public static int parseIntOrZero(String number) {
        if (number == null || number.equals("\"null\"") || number.contains("null") || number.length() < 1) {
            return 0;
        } else {
            return Integer.parseInt(number);
        }
    }

    /**
     * Same rule again with Long.parseLong. Text outside the long range throws
     * NumberFormatException.
     */
    public static long parseLongOrZero(String number) {
        if (number == null || number.equals("\"null\"") || number.contains("null") || number.length() < 1) {
            return 0;
        } else {
            return Long.parseLong(number);
        }
    }

    /**
     * The placeholder checks run before trimming, so " null " comes back as "null" and not as "".
     */
    public static String cleanString(String value) {
        if (value == null) {
            return "";
        }
        if ("EXMNULL".equals(value)) {
            return "";
        }
        if ("null".equals(value)) {
            return "";
        }
        return value.trim();
    }


    /**
     * Looks in the report history only. The first report whose row id matches decides the result.
     * A missing id or a null history gives false. Every history item must be an ExpenseReport, or
     * the cast throws.
     */
    public static boolean isExpenseRejected(long expenseReportId) {
        ArrayList<DataObject> expenseReports = ExpenseRepository.getInstance().getExpenseReportHistory();
        if (expenseReports == null) {
            return false;
        }

        for (DataObject listItem : expenseReports) {
            ExpenseReport expenseReport = (ExpenseReport) listItem;
            if (expenseReport != null && expenseReport.getReportRowId() == expenseReportId) {
                return ExpenseUtils.isRejectedStatus(expenseReport.getStatusCode());
            }
        }
        return false;
    }

    /**
     * Any letter case matches. Withdrawn and returned reports count as rejected here. A null code
     * gives false.
     */
    public static boolean isRejectedStatus(String statusCode) {
        return "MGR_REJECTED".equalsIgnoreCase(statusCode) || "REJECTED".equalsIgnoreCase(statusCode)
                || "WITHDRAWN".equalsIgnoreCase(statusCode) || "RETURNED".equalsIgnoreCase(statusCode);
    }

    /**
     * The check is strict: 1.0 and 1.09 count as equal, but 1.0 and 1.1 do not, because in double
     * arithmetic their difference is just above 0.1.
     */
    public static boolean isAlmostEqual(double a, double b) {
        return isWithinTolerance(a, b, 0.1);
    }

    /**
     * Any NaN argument gives false, because a NaN difference never compares as less than the
     * tolerance.
     */
    public static boolean isWithinTolerance(double a, double b, double tolerance) {
        return Math.abs(a - b) < tolerance;
    }

    /**
     * Turns decimal hours into "HH Hrs:MM Mins". For example, 1.5 gives "01 Hrs:30 Mins" and 12.25
     * gives "12 Hrs:15 Mins". Zero gives "". Any parsing failure is printed and gives "".
     */
    public static String formatHoursAndMinutes(double value) {
        try {
            String stringValue = formatDecimal(value, 2);
            String retVal = "";
            // formatDecimal rounds to two places first, so 0.999 becomes "1.00" and then "01
            // Hrs:00 Mins".
            String parts[] = stringValue.split("\\.");
            if (parts.length == 2) {
                int mark = 100;
                if (parts[1].length() == 1) {
                    mark = 10;
                }
                // The fraction digits become a fraction of an hour: "50" divided by 100 gives 0.5.
                // A single digit is divided by 10 instead.
                double floatValue = Double.parseDouble(parts[1]) / mark;
                // Minutes are rounded to the nearest whole minute: 0.99 hours gives 59.4, which
                // rounds to 59.
                floatValue = Math.round(floatValue * 60.0);

                // Hours and minutes below 10 get a leading zero. Hours of 10 or more are written
                // as they are.
                retVal = (Integer.parseInt(parts[0]) < 10 ? "0" + Integer.parseInt(parts[0]) : Integer.parseInt(parts[0]) + "") + " Hrs:" + (((int) floatValue) < 10 ? "0" + (int) floatValue : ((int) floatValue) + "") + " Mins";
            } else if (parts.length == 1) {
                int intValue = Integer.parseInt(parts[0]);
                retVal = intValue != 0 ? intValue + " Hrs:00 Mins" : "";
            }
            // A value that rounds to zero hours and zero minutes is shown as blank rather than as
            // a zero duration.
            if ("00 Hrs:00 Mins".equals(retVal)) {
                retVal = "";
            }
            return retVal;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the default locale's decimal separator with no grouping and exactly precision fraction
     * digits. For example, 1234.5 with 2 gives "1234.50" with a dot separator, or "1234,50" in
     * comma locales. On failure it logs and returns "0".
     */
    public static String formatDecimal(double num, int precision) {
        String retStr = "0";
        try {
            NumberFormat numberFormat = NumberFormat.getInstance();
            // Setting minimum and maximum to the same value pads short fractions with zeros and
            // rounds long ones, half to even by NumberFormat's default, so 0.125 gives "0.12".
            numberFormat.setMinimumFractionDigits(precision);
            numberFormat.setMaximumFractionDigits(precision);
            numberFormat.setGroupingUsed(false);
            retStr = numberFormat.format(num);
        } catch (Exception e) {
            Logger.logException("Utils", "convertDoubleWithPrecisionToString", e);
        }
        return retStr;
    }

    /**
     * Same as formatDecimal but always uses the US locale, so the separator is always a dot, for
     * example "1234.50".
     */
    public static String formatDecimalUs(double num, int precision) {
        String retStr = "0";
        try {
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
            numberFormat.setMinimumFractionDigits(precision);
            numberFormat.setMaximumFractionDigits(precision);
            numberFormat.setGroupingUsed(false);
            retStr = numberFormat.format(num);
        } catch (Exception e) {
            Logger.logException("Utils", "convertDoubleWithPrecisionToString", e);
        }
        return retStr;
    }

    /**
     * Parses with US rules, so "1,234.5" gives 1234.5. A null, empty or non-numeric input is
     * logged and gives 0.
     */
    public static double parseDecimal(String numberString) {
        double retNumber = 0;
        try {
            NumberFormat format = NumberFormat.getInstance(Locale.US);
            // NumberFormat.parse reads only the leading number and ignores what follows, so
            // "12abc" gives 12.
            retNumber = format.parse(numberString).doubleValue();
        } catch (Exception e) {
            Logger.logException("Utils", "convertStringToDoubleWithPrecision", e);
        }
        return retNumber;
    }

    /**
     * Reverses formatHoursAndMinutes. For example, "01 Hrs:30 Mins" gives 1 hour plus 30/60 = 0.5,
     * which becomes "1.50" through formatDecimal. Any exception, including a null input, gives "".
     */
    public static String convertTimeToDecimalHours(String timeHrsAndMins) {
        double decimalValue;
        try {
            // One colon gives hours and minutes. No colon gives a bare number. More than one colon
            // gives "0.00".
            String parts[] = timeHrsAndMins.split(":");
            if (parts.length == 2) {
                String subParts[] = parts[0].split("\\s+");
                int hrs = subParts.length == 2 ? Integer.parseInt(subParts[0]) : 0;

                decimalValue = 0;
                subParts = parts[1].split("\\s+");
                if (subParts.length == 2) {
                    double minutePart = Double.parseDouble(subParts[0]);
                    double minutes = minutePart / 60;
                    // Minutes are cut down, not rounded, to two decimals: 20 minutes gives 0.3333,
                    // which becomes 0.33, and 50 minutes gives 0.83.
                    double doubleValue = Math.floor(minutes * 100) / 100;
                    decimalValue = doubleValue;
                }
                decimalValue += hrs;

            } else if (parts.length == 1) {
                String subParts[] = parts[0].split("\\s+");
                decimalValue = 0;
                if (subParts.length == 2) {
                    decimalValue = Double.parseDouble(subParts[0]);
                }
            } else {
                decimalValue = 0;
            }
            return formatDecimal(decimalValue, 2);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Replaces each backslash-u escape with four hex digits by the char it names. For example, the
     * escape for 0041 becomes "A". Other text, including incomplete escapes, is copied unchanged.
     * A null input gives null.
     */
    public static String decodeUnicodeEscapes(String jsonEncoded) {
        if (jsonEncoded == null) {
            return null;
        }
        Pattern pattern = Pattern.compile("\\\\u(\\p{XDigit}{4})");
        Matcher matcher = pattern.matcher(jsonEncoded);
        StringBuffer stringBuffer = new StringBuffer(jsonEncoded.length());
        while (matcher.find()) {
            String hex = matcher.group(1);
            // quoteReplacement is needed because a decoded "$" or backslash would otherwise be
            // read by appendReplacement as a group reference or an escape.
            matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(hex, 16))));
        }
        matcher.appendTail(stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * Collapses doubled backslashes to one, then decodes the five XML entities. A null input gives
     * null.
     */
    public static String unescapeXml(String xml) {
        if (xml == null) {
            return null;
        }
        // &amp; is decoded last so that "&amp;lt;" becomes the text "&lt;" and is not decoded a
        // second time into "<".
        return xml.replace("\\\\", "\\")
                .replaceAll("&quot;", "\"")
                .replaceAll("&apos;", "'")
                .replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&amp;", "&");
    }

    /**
     * Encodes quotes, apostrophes, ampersands and angle brackets as entities, doubles backslashes,
     * and turns newlines into spaces. unescapeXml reverses each of these except the newline, which
     * stays a space. A null input gives null.
     */
    public static String escapeXml(String xml) {
        if (xml == null) {
            return null;
        }

        StringBuffer escapedBuffer = new StringBuffer();

        for (int i = 0; i < xml.length(); i++) {
            char character = xml.charAt(i);
            String replacement;
            switch (character) {
                case '\"':
                    replacement = "&quot;";
                    break;
                case '\'':
                    replacement = "&apos;";
                    break;
                case '&':
                    replacement = "&amp;";
                    break;
                case '\\':
                    replacement = "\\\\";
                    break;
                case '<':
                    replacement = "&lt;";
                    break;
                case '>':
                    replacement = "&gt;";
                    break;
                // A carriage return has no case here, so it is copied unchanged by the default
                // branch.
                case '\n':
                    replacement = " ";
                    break;
                default:
                    // continue skips the shared append after the switch, so a plain character is
                    // written once.
                    escapedBuffer.append(character);
                    continue;
            }
            escapedBuffer.append(replacement);
        }
        return escapedBuffer.toString();
    }

    /**
     * When hasSuffix finds AppState.browserAuthQuery, the last browserAuthQuery.length()
     * characters are cut off. A string without it is returned as it is, and null gives null.
     */
    public static String stripSuffix(String s) {
        if (s == null) {
            return null;
        }
        if (ExpenseUtils.hasSuffix(s) == false) {
            return s;
        }
        return s.substring(0, s.length() - AppState.browserAuthQuery.length());
    }

    /**
     * Uses the device's default locale for month and day names in the pattern.
     */
    public static Date parseDate(String dateString, String format) {
        return parseDateWithLocale(dateString, format, Locale.getDefault());
    }

    /**
     * Returns null for a null date string or format, for empty text, and for text containing
     * "null". A parse failure or an invalid pattern is logged and also gives null.
     */
    public static Date parseDateWithLocale(String dateString, String format, Locale locale) {
        try {
            if (dateString != null && format != null && !("null").equals(dateString) && !dateString.contains("null") && dateString.length() >= 1) {
                // A new formatter on each call means no SimpleDateFormat is shared between
                // threads, since the class is not thread-safe. Parsing is lenient by default and
                // ignores text after the date.
                SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
                return formatter.parse(dateString);
            }
        } catch (Exception e) {
            Logger.logException("Utils", "getDateFromString", e);
        }
        return null;
    }

    /**
     * Searches the flight class lookup values by lookup code. It returns the index of the last
     * match and -1 when none matches.
     */
    public static int indexOfItemByName(String className) {
        ArrayList<LookupValue> projectItemLookups = ExpenseRepository.getInstance().getFlightClassLookupValues();

        int localProjectId = -1;

        for (int count = 0; count < projectItemLookups.size(); count++) {
            LookupValue cProjectItemLooup = projectItemLookups.get(count);
            String modelItemName = cProjectItemLooup.getLookupCode();
            // The loop does not break, so a later duplicate code overwrites an earlier index.
            if (modelItemName.equals(className)) {
                localProjectId = count;
            }
        }
        return localProjectId;
    }

    /**
     * The distance ranges from 0 to 4, where 4 means the locations share no level. For example, a
     * location with a city (level 0) and one with only country and state (level 2) give 2 - 0 = 2
     * if their states match, 3 if only their countries match, and 4 otherwise.
     */
    public static int getApprovalDistance(long locationId1, long locationId2) {
        if (locationId1 > 0 && locationId1 == locationId2) {
            return 0;
        }
        int level1 = getApprovalLevel(locationId1);
        int level2 = getApprovalLevel(locationId2);
        int maxLevel = Math.max(level1, level2);
        int minLevel = Math.min(level1, level2);
        // Level 4 means one location has no country, so they cannot share any level.
        if (maxLevel == 4) {
            return 4;
        }

        // Starts at the coarser location's level, because the finer fields it lacks cannot be
        // compared.
        for (int i = maxLevel; i <= 3; i++) {
            if (isSameApproverAtLevel(locationId1, locationId2, i)) {
                // The distance is measured from the finer location's level.
                return i - minLevel;
            }
        }

        return 4;
    }

    /**
     * Returns the finest level the location fills in: 0 if it has a city, 1 if it stops at county,
     * 2 at state, 3 at country, and 4 if it has no country or cannot be found. Null, empty and the
     * text "null" all count as missing.
     */
    public static int getApprovalLevel(long locationId) {
        ExpenseLocation location = ExpenseRepository.getInstance().findExpenseLocationById(locationId);
        if (location == null || location.getCountry() == null || location.getCountry().isEmpty() || "null".equals(location.getCountry())) {
            return 4;
        }
        if (location.getState() == null || location.getState().isEmpty() || "null".equals(location.getState())) {
            return 3;
        }
        if (location.getCounty() == null || location.getCounty().isEmpty() || "null".equals(location.getCounty())) {
            return 2;
        }
        if ((location.getCity() == null || location.getCity().isEmpty() || "null".equals(location.getCity()))) {
            return 1;
        }

        return 0;
    }

    /**
     * Any text that does not parse as a long gives 0.
     */
    public static long toLong(String text) {
        return toLongOrDefault(text, 0);
    }

    /**
     * Long.parseLong accepts an optional sign but no spaces or decimals, so "12" gives 12, while "
     * 12" and "12.5" give defaultValue. Values outside the long range also give defaultValue.
     */
    public static long toLongOrDefault(String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException exception) {
        }
        return defaultValue;
    }

    /**
     * Returns fixed English names for 1 to 12 and null for any other index. Logging happens only
     * when AppState.canProceed() is true.
     */
    public static String getMonthName(int monthIndex) {
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("Utils", "getMonthNameForMonthIndex", "Start");
        }

        String retVal = null;

        // Month index is 1-based
        switch (monthIndex) {
            // Case 1 is January, so index 0 falls through to null.
            case 1:
                retVal = "January";
                break;
            case 2:
                retVal = "February";
                break;
            case 3:
                retVal = "March";
                break;
            case 4:
                retVal = "April";
                break;
            case 5:
                retVal = "May";
                break;
            case 6:
                retVal = "June";
                break;
            case 7:
                retVal = "July";
                break;
            case 8:
                retVal = "August";
                break;
            case 9:
                retVal = "September";
                break;
            case 10:
                retVal = "October";
                break;
            case 11:
                retVal = "November";
                break;
            case 12:
                retVal = "December";
                break;
        }

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("Utils", "getMonthNameForMonthIndex", "Returning Month Name: " + retVal + ". End");
        }
        return retVal;
    }

    /**
     * Like getMonthName, but the names come from string resources in the context's language. The
     * context must be non-null for indexes 1 to 12. Any other index gives null without touching
     * the context.
     */
    public static String getLocalizedMonthName(Context context, int monthIndex) {
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("Utils", "getMonthNameForMonthIndex", "Start");
        }

        String retVal = null;

        // Month index is 1-based
        switch (monthIndex) {
            case 1:
                retVal = context.getResources().getString(R.string.calendar_month_label_long_january);
                break;
            case 2:
                retVal = context.getResources().getString(R.string.calendar_month_label_long_february);
                break;
            case 3:
                retVal = context.getResources().getString(R.string.calendar_month_label_long_march);
                break;
            case 4:
                retVal = context.getResources().getString(R.string.calendar_month_label_long_april);
                break;
            case 5:
                retVal = context.getResources().getString(R.string.calendar_month_label_long_may);
                break;
            case 6:
                retVal = context.getResources().getString(R.string.calendar_month_label_long_june);
                break;
            case 7:
                retVal = context.getResources().getString(R.string.calendar_month_label_long_july);
                break;
            case 8:
                retVal = context.getResources().getString(R.string.calendar_month_label_long_august);
                break;
            case 9:
                retVal = context.getResources().getString(R.string.calendar_month_label_long_september);
                break;
            case 10:
                retVal = context.getResources().getString(R.string.calendar_month_label_long_october);
                break;
            case 11:
                retVal = context.getResources().getString(R.string.calendar_month_label_long_november);
                break;
            case 12:
                retVal = context.getResources().getString(R.string.calendar_month_label_long_december);
                break;
        }

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("Utils", "getMonthNameForMonthIndex", "Returning Month Name: " + retVal + ". End");
        }
        return retVal;
    }

    /**
     * Reads a flag from a private preferences file. It gives false if the flag was never stored.
     * The context must be non-null.
     */
    public static boolean isProjectsDataDownloaded(Context context) {
        Logger.logMessage("Utils", "getProjectsDownloadStatus", "Start");

        SharedPreferences sharedPreferences = context.getSharedPreferences("com.oracle.Expenses_projects_download_status", Context.MODE_PRIVATE);
        boolean retVal = sharedPreferences.getBoolean("isProjectsDataAlreadyDownloaded", false);

        Logger.logMessage("Utils", "getProjectsDownloadStatus", "Projects Download Status: " + retVal);
        Logger.logMessage("Utils", "getProjectsDownloadStatus", "End");

        return retVal;
    }

    /**
     * Builds count characters from 36 choices: upper-case letters and digits. A count of zero or
     * less gives "".
     */
    public static String randomAlphanumeric(int count) {
        StringBuilder builder = new StringBuilder();
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

        Random random = new Random();

        while (builder.length() < count) {
            // nextFloat is in [0, 1), so the index is always between 0 and 35 and never reaches
            // the string's length.
            int index = (int) (random.nextFloat() * characters.length());
            builder.append(characters.charAt(index));
        }
        return builder.toString();
    }

    /**
     * Uses the device's default locale for month and day names in the output.
     */
    public static String formatDate(Date date, String format) {
        return formatDateWithLocale(date, format, Locale.getDefault());
    }

    /**
     * Returns null for a null date or format. An invalid pattern throws IllegalArgumentException,
     * which is logged and also gives null.
     */
    public static String formatDateWithLocale(Date date, String format, Locale l) {
        try {
            if (date != null && format != null && !("null").equals(date) && !date.toString().contains("null") && date.toString().length() >= 1) {
                // A new formatter on each call means no SimpleDateFormat is shared between
                // threads.
                SimpleDateFormat formatter = new SimpleDateFormat(format, l);
                formatter.format(date);
                return formatter.format(date);
            }
        } catch (Exception e) {
            Logger.logException("Utils", "getStringFromDate", e);
        }
        return null;
    }
}
