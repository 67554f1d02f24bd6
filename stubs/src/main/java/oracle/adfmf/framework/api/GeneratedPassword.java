// Stand-in for the container's password store. Passwords are kept in a properties file in the
// application directory, so a later start finds the key a first start stored.
package oracle.adfmf.framework.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class GeneratedPassword {
    private GeneratedPassword() {
    }

    private static File store() {
        return new File(AdfmfJavaUtilities.getDirectoryPathRoot(1), ".generated-passwords.properties");
    }

    private static Properties load() {
        Properties properties = new Properties();
        File file = store();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return properties;
    }

    public static synchronized void setPassword(String id, String password) {
        Properties properties = load();
        properties.setProperty(id, password);
        try (OutputStream out = new FileOutputStream(store())) {
            properties.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An id that was never set gives an empty password. */
    public static synchronized char[] getPassword(String id) {
        return load().getProperty(id, "").toCharArray();
    }
}
