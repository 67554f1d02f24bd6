/*
 * Holds a separate copy of the expense logging helpers: the same four numbered levels, the same
 * activateLogging page-flow check and printing to standard output. Its enabledLogLevel is its own
 * static field, so a level set in ExpenseMobileUtils has no effect on messages logged through this
 * class.
 */
package com.oracle.Expenses;

import java.io.PrintWriter;
import java.io.StringWriter;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * This class contains utility methods required by the Expenses Application.
 */
public class ExpenseMobileUtilsApplController {
    public final static int LOG_LEVEL_STATEMENT = 1;
    public final static int LOG_LEVEL_PROCEDURE = 2;
    public final static int LOG_LEVEL_EXCEPTION = 3;
    public final static int LOG_LEVEL_DEBUG = 4;
    
    /**
     * This class has no setter and only ever assigns STATEMENT here, so every level prints unless
     * activateLogging is "N".
     */
    private static int enabledLogLevel = LOG_LEVEL_STATEMENT;
    
    public static final String EXM_DB_FIN_ID_v43 = "OraFinExm95550";
    public static final String EXM_DB_DEMO_ID_v43 = "OraDemoExm95550";
    // Expense Version 41
    public static final String EXM_DB_FIN_ID_v41 = "OraFinExm95500";
    public static final String EXM_DB_DEMO_ID_v41 = "OraDemoExm95500";
    
    public ExpenseMobileUtilsApplController() {
        super();
    }

    public static void addToLog(Object instance, int level, String message) {
        Object activateLoggingObject = AdfmfJavaUtilities.getELValue("#{pageFlowScope.activateLogging}");
        if (activateLoggingObject != null) {
            String activateLogging = activateLoggingObject.toString();
            if ("N".equals(activateLogging) == true) { return; }
            enabledLogLevel = LOG_LEVEL_STATEMENT;
        }
        if (enabledLogLevel <= level) {
            System.out.println(instance.getClass().getName()+" : "+message);
        }
    }
    
    /**
     * The stack trace goes through addToLog above, so the same flag check and level test apply to
     * exceptions.
     */
    public static void addExceptionToLog(Object instance, int level, Throwable exception) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        exception.printStackTrace(pw);
        pw.flush();
        sw.flush();
        addToLog(instance, level, sw.toString());
        try {
            pw.close();
            sw.close();
        } catch (Exception innerException) {
            System.out.println("Caught Inner Exception:");
            innerException.printStackTrace();
        }
    }
}
