// Stand-in for the container's exception that the UI shows to the user.
package oracle.adfmf.framework.exception;

public class AdfException extends RuntimeException {
    public static final String ERROR = "ERROR";

    private final String severity;

    public AdfException(String message, String severity) {
        super(message);
        this.severity = severity;
    }

    public String getSeverity() {
        return severity;
    }
}
