/*
 * Timeout setting in minutes, and the current wall-clock time as whole minutes since the epoch.
 */
package app.utils;

import java.util.concurrent.TimeUnit;

public class TimeUtils {
  public static long timeoutMinutes = 240L;
  
  public static long currentMinutes() {
    return TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
  }
}
