/*
 * Computes the vertical padding a card shadow needs, optionally enlarged to clear rounded corners.
 */
package app.shadow;

public class CardShadowDelegate extends androidx.appcompat.graphics.drawable.DrawableWrapper {
  static final double cosOf45Degrees = Math.cos(Math.toRadians(45.0D));
  
  /**
   * With corner padding, this adds (1 - cos 45°) times the radius, about 0.293 per unit. For
   * example, shadow 4 and radius 10 give about 6.93.
   */
  public static float getTopOffset(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
    return addPaddingForCorners ? (float)(maxShadowSize + (1.0D - cosOf45Degrees) * cornerRadius) : maxShadowSize;
  }
  
  public static float getBottomOffset(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
    // The bottom shadow is taken as 1.5 times the given size before the corner term is added.
    // Shadow 4 and radius 10 give 6 + 2.93, about 8.93.
    maxShadowSize *= 1.5F;
    return addPaddingForCorners ? (float)(maxShadowSize + (1.0D - cosOf45Degrees) * cornerRadius) : maxShadowSize;
  }
  
  protected CardShadowDelegate() {
    super(null);
  }
  
  public final void setCornerRadius(float radius) {
    throw null;
  }
  
  public float getCornerRadius() {
    throw null;
  }
  
  public void setShadowSize(float size) {
    throw null;
  }
}
