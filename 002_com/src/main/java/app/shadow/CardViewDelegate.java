/*
 * Operations a card view exposes to its background logic: corner radius, the compat-padding flag,
 * and setters for background and padding.
 */
package app.shadow;

import android.graphics.drawable.Drawable;

public interface CardViewDelegate {
  float getRadius();
  
  boolean isCompatPaddingEnabled();
  
  void setBackground(Drawable paramDrawable);
  
  void setPadding(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
}
