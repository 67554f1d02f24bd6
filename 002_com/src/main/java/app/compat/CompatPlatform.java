/*
 * Chooses which object b() returns based on the device SDK level, which is read once by reflection
 * inside a lazily loaded holder class.
 */
package app.compat;

import y7.c_2;

public class CompatPlatform extends q7.a_2 {
  /**
   * An unknown SDK level (null) counts as meeting any minimum, so the newer branch is taken.
   */
  private final boolean isSdkAtLeast(int paramInt) {
    Integer integer = SdkInfo.sdkInt;
    return (integer == null || integer.intValue() >= paramInt);
  }
  
  @Override
  public c_2 b() {
    // Returns a new z7.a_2 at SDK 24 or higher, or when the level is unknown. Otherwise it defers
    // to super.b().
    return isSdkAtLeast(24) ? new z7.a_2() : super.b();
  }
  
  /**
   * Holder class whose static initializer runs on first access, so the reflective lookup happens
   * only once.
   */
  private static final class SdkInfo {
    public static final SdkInfo INSTANCE = new SdkInfo();
    
    public static final Integer sdkInt;
    
    // Reads SDK_INT reflectively; stays null when unavailable or not positive.
    static {
      Integer integer1;
      try {
        Object object = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
        if (object instanceof Integer) {
          integer1 = (Integer)object;
        } else {
          integer1 = null;
        } 
      } catch (Throwable throwable) {
        integer1 = null;
      } 
      // Zero or negative values are stored as null and treated as unknown.
      sdkInt = (integer1 != null && integer1.intValue() > 0) ? integer1 : null;
    }
  }
}
