// Stand-in for the mobile container's utilities: application information and the calls into
// the container's web UI. Each JavaScript call is recorded so a host or test can read what the
// UI would have been told.
package oracle.adfmf.framework.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.framework.ApplicationInformation;

public final class AdfmfContainerUtilities {
    private static final List<String> CALLS = new ArrayList<String>();

    private AdfmfContainerUtilities() {
    }

    public static ApplicationInformation getApplicationInformation() {
        return new ApplicationInformation("Expenses", "1.0");
    }

    /** Records "feature.function [args]" and returns null, as a function with no result does. */
    public static Object invokeContainerJavaScriptFunction(String featureId, String methodName, Object[] args) {
        synchronized (CALLS) {
            CALLS.add(featureId + "." + methodName + " " + Arrays.toString(args));
        }
        return null;
    }

    /** Returns the calls recorded since the last take and forgets them. */
    public static List<String> takeCalls() {
        synchronized (CALLS) {
            List<String> calls = new ArrayList<String>(CALLS);
            CALLS.clear();
            return calls;
        }
    }
}
