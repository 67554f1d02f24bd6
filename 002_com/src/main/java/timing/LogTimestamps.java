package timing;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The clock time written into log lines (start and end of loads, syncs and page loads).
 */
public final class LogTimestamps {

    private LogTimestamps() {
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static String timestamp() {
        return now();
    }

    public static String formattedNow() {
        return now();
    }

    public static String currentTime() {
        return now();
    }

    public static String currentDateTime() {
        return now();
    }

    public static String loadStartedTime() {
        return now();
    }

    public static String loadCompletedTime() {
        return now();
    }
}
