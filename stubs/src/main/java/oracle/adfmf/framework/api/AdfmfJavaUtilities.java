// Stand-in for the mobile container's Java utilities: only the members the hosted code calls.
// EL values are kept in one in-memory map keyed by the expression text; the application
// directory is the system property "adfmf.directory.root" (else a temporary folder).
package oracle.adfmf.framework.api;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AdfmfJavaUtilities {
    public static final String DIRECTORY_ROOT_PROPERTY = "adfmf.directory.root";

    private static final Map<String, Object> EL_VALUES = Collections.synchronizedMap(new HashMap<String, Object>());
    /** What the hosted code asked the container to change in its connection settings. */
    public static final Map<String, String> CONNECTION_PROPERTIES = Collections.synchronizedMap(new HashMap<String, String>());

    private AdfmfJavaUtilities() {
    }

    public static Object getELValue(String expression) {
        return EL_VALUES.get(expression);
    }

    public static void setELValue(String expression, Object value) {
        EL_VALUES.put(expression, value);
    }

    /** Forgets every EL value, as a new start of the container would. */
    public static void clearELValues() {
        EL_VALUES.clear();
    }

    public static synchronized String getDirectoryPathRoot(int root) {
        String dir = System.getProperty(DIRECTORY_ROOT_PROPERTY);
        if (dir == null) {
            try {
                dir = Files.createTempDirectory("container-app").toString();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(DIRECTORY_ROOT_PROPERTY, dir);
        }
        new File(dir).mkdirs();
        return dir;
    }

    /** The stand-in's database driver does not encrypt; the key only has to be handed back on open. */
    public static void encryptDatabase(Connection connection, String key) {
    }

    public static void flushDataChangeEvent() {
    }

    public static String updateSecurityConfigWithURLParameters(String urlParameters, String connectionName,
                                                               String message, boolean showConfirmation) {
        CONNECTION_PROPERTIES.put(connectionName + ".security", urlParameters);
        return urlParameters;
    }

    public static void overrideConnectionProperty(String connectionName, String connectionType, String property,
                                                  String value) {
        CONNECTION_PROPERTIES.put(connectionName + "." + property, value);
    }

    public static void updateApplicationInformation(boolean showConfirmation) {
    }
}
