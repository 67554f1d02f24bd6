package app.search;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.expense.db.PageFlowScope;
import app.urls.ExpenseUrls;

/**
 * Builds the server queries of the project, task and expenditure organization searches: the
 * searched text matches anywhere in the given field.
 */
public final class SearchTextFormatter {

    private static final String RESOURCES = "fscmRestApi/resources/latest/";

    private SearchTextFormatter() {
    }

    /** Projects whose field contains the text. */
    public static String buildFilter(String field, String text) {
        return ExpenseUrls.baseUrl() + RESOURCES + "projects?onlyData=true&q=" + like(field, text);
    }

    /** Tasks of the project whose field contains the text. */
    public static String buildFilter(long projectId, String field, String text) {
        return ExpenseUrls.baseUrl() + RESOURCES + "projects/" + projectId + "/child/Tasks?onlyData=true&q="
                + like(field, text);
    }

    /** The expenditure organization list query of the settings, narrowed to names with the text. */
    public static String format(String text) {
        return PageFlowScope.getStringType("PREF_KEY_EXPENDITURE_ORG_LOV_REQUEST_URL")
                + "&q=" + like("Name", text);
    }

    private static String like(String field, String text) {
        try {
            return URLEncoder.encode(field + " LIKE '*" + (text == null ? "" : text) + "*'", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
