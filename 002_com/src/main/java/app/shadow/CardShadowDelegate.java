package app.shadow;

public class CardShadowDelegate extends androidx.appcompat.graphics.drawable.DrawableWrapper {
  static final double cosOf45Degrees = Math.cos(Math.toRadians(45.0D));
  
  public static float getTopOffset(float paramFloat1, float paramFloat2, boolean paramBoolean) {
    // Adds the gap between a rounded corner and its square bound. For example, a radius of 10
    // gives about 2.93 extra.
    return paramBoolean ? (float)(paramFloat1 + (1.0D - cosOf45Degrees) * paramFloat2) : paramFloat1;
  }
  
  public static float getBottomOffset(float paramFloat1, float paramFloat2, boolean paramBoolean) {
    // The bottom offset uses 1.5 times the first value before the corner gap is added.
    paramFloat1 *= 1.5F;
    return paramBoolean ? (float)(paramFloat1 + (1.0D - cosOf45Degrees) * paramFloat2) : paramFloat1;
  }
  
  protected CardShadowDelegate() {
    super(null);
  }
  
  public final void setCornerRadius(float paramFloat) {
    throw null;
  }
  
  public float getCornerRadius() {
    throw null;
  }
  
  public void setShadowSize(float paramFloat) {
    throw null;
  }
}
