package constants;

/**
 * Values shared by the network calls.
 */
public final class AppConstants {

    /** Reply of a request that failed before the server answered (a failure marker). */
    public static final String FAILURE_RESPONSE = "WSN_FAILURE" + "EXM_PIPELINE_DELIMITER";

    private AppConstants() {
    }
}
