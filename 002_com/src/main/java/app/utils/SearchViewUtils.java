/*
 * Returns the search view's current query as a String.
 */
package app.utils;

import androidx.appcompat.widget.SearchView;

public class SearchViewUtils {
  public static String getQueryText(SearchView searchView, String ignored) {
    return searchView.getQuery().toString();
  }
}
