package app.urls;

import app.attrs.AppState;

import com.oracle.expenses.ExpenseUtils;

/**
 * Utility object for building Expenses deep-link URLs.
 *
 * Provides centralized URL construction for:
 *  - Creating a new expense
 *  - Editing an existing expense
 *  - Viewing an existing expense
 */
public final class ExpenseUrls {

    public static final ExpenseUrls INSTANCE = new ExpenseUrls();

    private ExpenseUrls() {
    }

    /**
     * Builds the base URL using the current session host.
     * Ensures the URL always ends with a trailing slash.
     */
    public static String baseUrl() {
        // The session value is read on every call, so URLs follow the current session instead of a
        // cached host.
        String hostUrl = ExpenseUtils.stripSuffix(AppState.getInstance().getHostUrl());

        if (!hostUrl.endsWith("/")) {
            hostUrl = hostUrl + "/";
        }

        return hostUrl;
    }

    /**
     * Returns the URL used to create a new expense.
     */
    public static String createUrl() {

        // The path has no leading slash and relies on baseUrl ending in "/". Unlike the edit and
        // view paths, it carries no expenseId.
        return baseUrl()
                + "fscmUI/faces/FndMobileOverview?fnd=%252FWEB-INF%252Foracle"
                + "%252Fapps%252Ffinancials%252Fexpenses%252Fentry%252FreceiptBased"
                + "%252Fui%252Fflow%252FReceiptBasedDetailsFlow.xml%2523ReceiptBasedDetailsFlow"
                + "%3BForFuse%253DY%253Baction%253Dcreate%253Bcaller%253DQuickAction%3B%3B%3Bfalse"
                + "%3B256%3B%3B%3B&fndGlobalItemNodeId=itemNode_my_information_expenses";
    }

    /**
     * Returns the URL used to edit an existing expense.
     */
    public static String editUrl(long expenseId) {

        // The edit and view paths match except for the action value. Any change to their shared
        // parts must be made in all three builders.
        String path =
                "fscmUI/faces/FndMobileOverview?fnd=%252FWEB-INF%252Foracle"
                        + "%252Fapps%252Ffinancials%252Fexpenses%252Fentry%252FreceiptBased"
                        + "%252Fui%252Fflow%252FReceiptBasedDetailsFlow.xml%2523ReceiptBasedDetailsFlow"
                        + "%3BForFuse%253DY%253Baction%253Dedit%253BexpenseId%253D"
                        + expenseId
                        + "%253Bcaller%253DQuickAction%3B%3B%3Bfalse%3B256%3B%3B%3B"
                        + "&fndGlobalItemNodeId=itemNode_my_information_expenses";

        return baseUrl() + path;
    }

    /**
     * Returns the URL used to view an existing expense.
     */
    public static String viewUrl(long expenseId) {

        String path =
                "fscmUI/faces/FndMobileOverview?fnd=%252FWEB-INF%252Foracle"
                        + "%252Fapps%252Ffinancials%252Fexpenses%252Fentry%252FreceiptBased"
                        + "%252Fui%252Fflow%252FReceiptBasedDetailsFlow.xml%2523ReceiptBasedDetailsFlow"
                        + "%3BForFuse%253DY%253Baction%253Dview%253BexpenseId%253D"
                        + expenseId
                        + "%253Bcaller%253DQuickAction%3B%3B%3Bfalse%3B256%3B%3B%3B"
                        + "&fndGlobalItemNodeId=itemNode_my_information_expenses";

        return baseUrl() + path;
    }
}
