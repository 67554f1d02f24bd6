package example;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Build step: makes the database files that the start copies from .adf/META-INF/, each an
 * empty database with the tables of schema.sql.
 * Arguments: the schema file, then each database file to make.
 */
public class DatabaseFiles {
    public static void main(String[] args) throws Exception {
        String schema = new String(Files.readAllBytes(new File(args[0]).toPath()), "UTF-8").replaceAll("(?m)^--.*$", "");
        for (int i = 1; i < args.length; i++) {
            File db = new File(args[i]);
            db.getParentFile().mkdirs();
            db.delete();
            try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
                 Statement stat = conn.createStatement()) {
                for (String sql : schema.split(";")) {
                    if (sql.trim().length() > 0) {
                        stat.executeUpdate(sql);
                    }
                }
            }
        }
    }
}
