/*
 * Holds one fixed resource id, assigned once in a static initializer.
 */
package app.resources2;

public final class ResourceIds {
  public static final int resourceId;
  
  static {
    resourceId = 2131689557;
  }
}
