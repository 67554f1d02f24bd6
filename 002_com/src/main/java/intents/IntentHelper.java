package intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the host URL that the login screen was opened with: the first non-blank line of the
 * file or content the intent's data points at. Null when the intent carries no data or it
 * cannot be read.
 */
public class IntentHelper {

    public static String getHostFromIntent(Intent intent, Context context) {
        Uri data = intent != null ? intent.getData() : null;
        if (data == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(data)) {
            if (in == null) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    return line.trim();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
