package app.utils;

import androidx.appcompat.widget.SearchView;

public class SearchViewUtils {
  public static String getQueryText(SearchView paramSearchView, String paramString) {
    // The second argument is ignored. The query text is returned unchanged.
    return paramSearchView.getQuery().toString();
  }
}
