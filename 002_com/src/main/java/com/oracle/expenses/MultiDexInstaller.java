package com.oracle.Expenses;

/**
 * Multidex install hook; currently does nothing.
 */
public final class MultiDexInstaller {
    private MultiDexInstaller() {
        //nothing here
    }

    /**
     * Takes the application but has an empty body, so calling it changes nothing.
     */
    public static void install(MafApplication app) {
    }

}
