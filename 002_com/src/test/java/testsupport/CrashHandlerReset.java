package testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The app's crash handler (AppCrashHandler, set by its screens as the default uncaught-exception
 * handler) ends the process. Between tests it is taken down again, so that a background thread a
 * finished test left running can't end the whole test run.
 */
public class CrashHandlerReset extends RunListener {
    @Override
    public void testFinished(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
