/*
 * Mutable title and subtitle pair for a list row, both null until set.
 */
package app.adapters;

public class ItemLabels {
  public String subtitle = null;
  
  public String title = null;
}
