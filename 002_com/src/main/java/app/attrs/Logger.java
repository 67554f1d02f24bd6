/*
 * Writes diagnostic lines through AppLogger.logLine, each prefixed with "FusionExpenses", the
 * component name and the source. logMessage, logItems and logList first read the first
 * ExpenseProfile from the repository and write only when no profile is loaded or its
 * activate-logging value is null or "Y". logException writes its header line directly, then
 * renders the stack trace into a string and passes it to logMessage, so the trace obeys the same
 * check.
 */
package app.attrs;

import com.oracle.expenses.DataObject;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ExpenseProfile;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public class Logger {
    public static boolean enabled = true;

    public static void logMessage(String compName, String source, String msg) {
        ArrayList<DataObject> expenseProfileAtts = ExpenseRepository.getInstance().getProfileAttributes();

        ExpenseProfile expProfile = null;
        if (expenseProfileAtts != null && expenseProfileAtts.size() > 0) {
            // The first profile attribute is cast to ExpenseProfile; an element of another type
            // throws ClassCastException.
            expProfile = (ExpenseProfile) expenseProfileAtts.get(0);
        }

        // We will log messages only if the profile is null else if the
        // activateLogging flag is enabled.
        if (expProfile != null) {
            // A null flag counts as enabled, so only a non-null value other than "Y", such as "N",
            // suppresses output.
            if (expProfile.getActivateLogging() == null || "Y".equals(expProfile.getActivateLogging())) {
                AppLogger.logLine("FusionExpenses " + compName + " " + source + ": " + msg);
            }
        } else {
            AppLogger.logLine("FusionExpenses " + compName + " " + source + ": " + msg);
        }
    }

    /**
     * items must be non-null, since items.length is read without a check; logList by contrast
     * treats a null list as empty.
     */
    public static void logItems(String compName, String source, String msg, String items[]) {
        ArrayList<DataObject> expenseProfileAtts = ExpenseRepository.getInstance().getProfileAttributes();

        ExpenseProfile expProfile = null;
        if (expenseProfileAtts != null && expenseProfileAtts.size() > 0) {
            expProfile = (ExpenseProfile) expenseProfileAtts.get(0);
        }

        // We will log messages only if the profile is null else if the
        // activateLogging flag is enabled.
        if (expProfile != null) {
            if (expProfile.getActivateLogging() == null || "Y".equals(expProfile.getActivateLogging())) {
                for (int i = 0; i < items.length; i++) {
                    // One line per element, numbered from 0: msg "x" with items {"a", "b"} ends
                    // the lines in "x Item 0: a" and "x Item 1: b".
                    AppLogger.logLine("FusionExpenses " + compName + " " + source + " " + msg + " Item " + i + ": " + items[i]);
                }
            }
        } else {
            for (int i = 0; i < items.length; i++) {
                AppLogger.logLine("FusionExpenses " + compName + " " + source + " " + msg + " Item " + i + ": " + items[i]);
            }
        }
    }

    public static void logList(String compName, String source, String msg, ArrayList<String> list) {
        ArrayList<DataObject> expenseProfileAtts = ExpenseRepository.getInstance().getProfileAttributes();

        ExpenseProfile expProfile = null;
        if (expenseProfileAtts != null && expenseProfileAtts.size() > 0) {
            expProfile = (ExpenseProfile) expenseProfileAtts.get(0);
        }

        // We will log messages only if the profile is null else if the
        // activateLogging flag is enabled.
        if (expProfile != null) {
            if (expProfile.getActivateLogging() == null || "Y".equals(expProfile.getActivateLogging())) {
                int size = list != null ? list.size() : 0;
                for (int i = 0; i < size; i++) {
                    AppLogger.logLine("FusionExpenses " + compName + " " + source + " " + msg + " Item " + i + ": " + list.get(i));
                }
            }
        } else {
            int size = list != null ? list.size() : 0;
            for (int i = 0; i < size; i++) {
                AppLogger.logLine("FusionExpenses " + compName + " " + source + " " + msg + " Item " + i + ": " + list.get(i));
            }
        }
    }

    public static void logException(String compName, String source, Throwable e) {
        // This header line skips the profile check and reaches AppLogger whatever the
        // activate-logging value.
        AppLogger.logLine("FusionExpenses " + compName + " " + source + ": " + "Exception Information");
        StringWriter stringWriter = new StringWriter();
        // printStackTrace fills stringWriter with the whole trace, which is then logged as one
        // multi-line message.
        PrintWriter printWriter = new PrintWriter(stringWriter, true);
        e.printStackTrace(printWriter);
        printWriter.flush();
        stringWriter.flush();
        logMessage(compName, source, stringWriter.toString());
        // The text has already been taken, so closing only releases the writers; a failure is
        // logged rather than thrown.
        try {
            printWriter.close();
        } catch (Exception ex) {
            logMessage("Logger", "logAnException", "Exception while closing PrintWriter");
        }

        try {
            stringWriter.close();
        } catch (Exception ex) {
            logMessage("Logger", "logAnException", "Exception while closing StringWriter");
        }
    }
}
