/*
 * Static helpers that turn stored DFF metadata, server responses and header JSON into request
 * URLs, filter strings, SQL fragments and submit payloads. The query helpers read
 * descriptive_flex, descriptive_flex_bind_variables, expenses and settings through DbWorker, and
 * most of them print or log failures rather than throw them. Several builders work in chains.
 * buildTaskBindParams starts from the URL that buildFinderUrl makes and appends values from
 * queryBindVariables. toSqlInList yields the parenthesized form that queryValueSetIds splices
 * after IN. buildDffAttributes maps header values onto segment identifiers, and
 * applyExpenditureOrgSettings writes flags to both the page flow scope and the settings table.
 */
package app.attrs;

import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.DffFieldData;
import com.oracle.expenses.SegmentVariable;
import com.oracle.expenses.ExpenseType;
import com.oracle.expenses.ExpenseUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.expense.db.DataNode;
import app.expense.db.DbWorker;
import app.expense.db.DffSettings;
import app.expense.db.PageFlowScope;
import app.expenses.network.NetworkUtils;

public class DffUtils {

    /**
     * Stores the presented, required and read-only flags of the expenditure organization segment
     * in the page flow scope and the settings table, and saves its LOV request URL.
     *
     * @param jsonObject response object that may hold the "_ORGANIZATION_ID" segment
     */
    public static void applyExpenditureOrgSettings(JSONObject jsonObject) {
        try {
            // When the key is absent nothing is written, so earlier page flow values and settings
            // columns stay as they were.
            if (jsonObject.has("_ORGANIZATION_ID"))
            {
                JSONObject objExpenditureOrgData = jsonObject.getJSONObject("_ORGANIZATION_ID");
                // optBoolean yields false for a missing flag, so each absent flag is stored as
                // "N".
                String presented = objExpenditureOrgData.optBoolean("isPresented") ? "Y" : "N";
                String required = objExpenditureOrgData.optBoolean("isRequired") ? "Y" : "N";
                String readOnly = objExpenditureOrgData.optBoolean("isPresentedAsReadOnly") ? "Y" : "N";

                PageFlowScope.putString("#{pageFlowScope.expenditureOrgEnabled}", presented);
                PageFlowScope.putString("#{pageFlowScope.expenditureOrgRequired}", required);
                PageFlowScope.putString("#{pageFlowScope.expenditureOrgPresentedAsReadOnly}", readOnly);
                // The UPDATE has no WHERE clause, so every row of settings gets the three flags;
                // the values spliced in are only ever "Y" or "N".
                DbWorker.execUpdate("UPDATE settings SET " +
                    "is_expenditure_org_enabled = '" + presented + "', " +
                    "is_expenditure_org_required= '" + required + "', " +
                    "is_expenditure_org_read_only= '" + readOnly + "'");
                // This runs after the flags are stored, so a missing "lov" object throws into the
                // catch below with the flags already written and the URL preference left
                // unchanged.
                PageFlowScope.putStringType("PREF_KEY_EXPENDITURE_ORG_LOV_REQUEST_URL",
                    buildExpenditureOrgLovUrl(objExpenditureOrgData.getJSONObject("lov")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds serviceRef + "?finder=" + finder, followed by ",name=businessUnitId" for each
     * required bind variable of type PARAMETER.BusinessUnit; all other bind variables are dropped.
     * A missing serviceRef or parameters object contributes an empty string. For example,
     * serviceRef "s", finder "F" and a required business-unit variable BU with unit 204 give
     * "s?finder=F,BU=204". A bind variable that is not a JSON object makes getJSONObject throw
     * JSONException to the caller.
     */
    public static String buildExpenditureOrgLovUrl(JSONObject objLov) throws JSONException {
        String urlBindVariables = "";
        // Processing Binding Variables
        JSONObject objRequestDffBindVariables = objLov.optJSONObject("clientBindVariables");
        if (objRequestDffBindVariables != null) {
            // Keys come in JSONObject iteration order, so with several matching variables the
            // appended order need not follow the response text.
            Iterator<String> keys = objRequestDffBindVariables.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject objRequestDffBindVariable = objRequestDffBindVariables.getJSONObject(key);
                String variableType = objRequestDffBindVariable.optString("variableType");
                boolean required = objRequestDffBindVariable.optBoolean("isRequired");
                if (required && "PARAMETER.BusinessUnit".equals(variableType)) {
                    urlBindVariables += "," + key + "=" + ExpenseRepository.getBusinessUnitId();
                }

            }
        }
        String finder = objLov.has("parameters") ? objLov.getJSONObject("parameters").optString("finder", "") : "";
        String expenditureOrgLovRequestDffRuntimeUrl = objLov.optString("serviceRef", "") + "?finder=" +
            finder + urlBindVariables;
        Logger.logMessage("DffUtils", "getExpenditureOrgLovRequestDffRuntimeUrl", "Request Url: " + expenditureOrgLovRequestDffRuntimeUrl);
        return expenditureOrgLovRequestDffRuntimeUrl;
    }

    /**
     * A null discriminator returns null. The base comes from the host URL after stripSuffix.
     * isExpenseDff selects ExpenseDff rather than ExpenseHeaderDff. The discriminator is
     * URL-encoded, and at most 500 rows are requested.
     */
    public static String buildDescribeUrl(String discrValue, boolean isExpenseDff) {
        if (discrValue == null) {
            return null;
        }
        return ExpenseUtils.stripSuffix(AppState.getInstance().getHostUrl()) +
            "/fscmRestApi/applcoreApi/latest/" +
            "flexfields/runtime/x/describe" +
            "?" + (isExpenseDff
                ? "x=http%3A%2F%2Fxmlns.oracle.com%2Fapps%2Ffinancials%2Fexpenses%2Fentry%2Fshared%2Fflex%2Fdff%2FExpenseDff"
                : "x=http%3A%2F%2Fxmlns.oracle.com%2Fapps%2Fflex%2Ffinancials%2Fexpenses%2Fentry%2Fshared%2Fflex%2Fheaderdff%2FExpenseHeaderDff") +
            "&discrValue=" + NetworkUtils.urlEncode(discrValue) + "&limit=500&onlyData=true";
    }

    /**
     * Returns the AP_EXPENSE_REPORT_LINES flexes that apply to the item, in getDffs() order. A
     * flex applies when its context equals the item's prompt or type name, or when it is global. A
     * null item, or an item whose getTypeName() is null, gives an empty list.
     */
    public static ArrayList<DffFieldData> filterReportLineFlexes(ExpenseType item) {
        ArrayList<DffFieldData> lineFlexes = new ArrayList<DffFieldData>(0);
        if (item == null) {
            return lineFlexes;
        }
        // A null DFF list counts as zero entries, so the loop is skipped and the empty list is
        // returned; the count is taken once, before the loop.
        int dffs_cnt = ExpenseRepository.getInstance().getDffs() != null ? ExpenseRepository.getInstance().getDffs().size() : 0;
        for (int i = 0; i < dffs_cnt; i++) {
            DffFieldData dff = (DffFieldData) ExpenseRepository.getInstance().getDffs().get(i);
            if ("AP_EXPENSE_REPORT_LINES".equals(dff.getFlexName())) {
                if (item.getTypeName() != null &&
                    (
                        item.getPrompt().equals(dff.getContext()) ||
                            item.getTypeName().equals(dff.getContext()) ||
                            dff.getGlobalFlag()
                    )
                    ) {
                    lineFlexes.add(dff);
                }
            }
        }
        return lineFlexes;
    }

    /**
     * Returns serviceRef + "?finder=" + finder of the line flex row stored for the segment. The
     * result is an empty string when the identifier is null or no row matches; with several
     * matching rows the last one read wins, as findLineFlex keeps it.
     */
    public static String buildFinderUrl(String segmentIdentifier) {
        String finderUrl = "";
        DffFieldData dff = findLineFlex(segmentIdentifier);
        if (dff != null) {
            finderUrl = dff.getServiceRef() + "?finder=" + dff.getFinder();
        }
        return finderUrl;
    }

    /**
     * Joins the ids with the URL-encoded " OR " separator and ends with "&expand=values". For
     * example, ["10","20"] gives "q=ValueSetId=10%20OR%2020&expand=values". An empty list gives
     * just "q=ValueSetId=" with no expand part.
     */
    public static String buildValueSetIdQuery(ArrayList<String> valueSetIds) {
        StringBuilder query = new StringBuilder();
        query.append("q=ValueSetId=");
        int i = 0;
        for (String valueSetId : valueSetIds) {
            query.append(valueSetId);
            // Only the last element gets the expand suffix, so the counter must track the position
            // in the list.
            query.append(i == valueSetIds.size() - 1 ? "&expand=values" : "%20OR%20");
            i++;
        }
        return query.toString();
    }

    /**
     * Selects value_setid for each descriptive_flex row whose segment_identifier is in
     * descriptiveFlexes. That argument is spliced in as it stands, so it must already be a
     * parenthesized, quoted list such as toSqlInList returns, e.g. ('_PROJECT_ID','_TASK_ID').
     * Each id is read as an int and returned as its decimal string, and duplicates are kept. Any
     * exception is printed and the ids gathered so far are returned.
     */
    public static ArrayList<String> queryValueSetIds(String descriptiveFlexes) {
        ArrayList<String> valueSetIds = new ArrayList<String>();
        try {
            final String DESCRIPTIVE_FLEX_TABLE = "descriptive_flex";
            final String VALUE_SET_ID = "value_setid as \"ValueSetId\"";

            final String query = "select " + VALUE_SET_ID + " from " + DESCRIPTIVE_FLEX_TABLE + " " +
                "where " + "segment_identifier" + " IN " + descriptiveFlexes;
            ResultSet rs = DbWorker.execQuery(query);
            while (rs != null && rs.next()) {
                valueSetIds.add(String.valueOf(rs.getInt(1)));
            }
            if (rs != null)
                rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueSetIds;
    }

    /**
     * For example, ["_PROJECT_ID","_TASK_ID"] gives "SegmentIdentifier=_PROJECT_ID OR _TASK_ID".
     * The prefix appears once, names are neither quoted nor encoded, and an empty list gives
     * "SegmentIdentifier=".
     */
    public static String buildSegmentIdentifierFilter(ArrayList<String> segmentNames) {
        StringBuilder filter = new StringBuilder();
        filter.append("SegmentIdentifier=");
        for (int i = 0; i < segmentNames.size(); i++) {
            filter.append(segmentNames.get(i));
            if (i != segmentNames.size() - 1) {
                filter.append(" OR ");
            }
        }
        return filter.toString();
    }

    /**
     * A new list is built on each call, so callers can change it without affecting later calls.
     */
    public static ArrayList<String> getDefaultSegmentNames() {
        // segment names of the PROJECTS_STD_COST_COLLECTION DFF:
        //   Project Number, Task Number, Expenditure Organization
        final ArrayList<String> segmentNames = new ArrayList<String>();
        segmentNames.add("_PROJECT_ID");
        segmentNames.add("_TASK_ID");
        segmentNames.add("_ORGANIZATION_ID");
        return segmentNames;
    }

    /**
     * Maps each distinct non-zero PjcProjectId to the order in which it was first seen; nodes with
     * no attribute names are skipped. For ids 7, 7, 0, 9 the result is {7=0, 9=1}, because the
     * repeated 7 and the zero take no index. The raw list must hold only DataNode elements, or the
     * cast in the loop throws ClassCastException.
     */
    public static HashMap<Long, Integer> collectProjectIds(ArrayList nodes) {
        HashMap<Long, Integer> projectIds = new HashMap<Long, Integer>();
        int i = 0;
        for (DataNode node : (ArrayList<DataNode>) nodes) {
            if (node.getAttributeNames().isEmpty()) {
                continue;
            }

            // A result of 0 is treated as no project and is never recorded.
            long projectId = ExpenseUtils.toLong(node.getAttribute("PjcProjectId"));
            if (projectId != 0 && !projectIds.containsKey(projectId)) {
                projectIds.put(projectId, i++);
            }
        }

        return projectIds;
    }

    /**
     * Joins the map's keys with " OR " in HashMap iteration order, which need not follow the
     * stored indexes, so keys 7 and 9 give "7 OR 9" or "9 OR 7". An empty map gives an empty
     * string.
     */
    public static String joinProjectIds(HashMap<Long, Integer> projectIds) {
        StringBuilder filter = new StringBuilder();
        if (!projectIds.isEmpty()) {
            boolean first = true;
            for (long projectId : projectIds.keySet()) {
                if (!first) {
                    filter.append(" OR ");
                }
                filter.append(projectId);
                first = false;
            }
        }
        return filter.toString();
    }

    /**
     * Collects the distinct non-empty project_id values of the expenses table, read as longs, and
     * the set drops repeats. A null result set gives an empty set, and on a SQLException the ids
     * read so far are returned after the trace is printed.
     */
    public static Set<Long> getProjectIdsWithExpenses() {
        Set<Long> projectIds = new HashSet<Long>();

        try {
            final ResultSet resultSet = DbWorker.execQuery(
                "select project_id from expenses where project_id is not null and project_id != ''");
            while (resultSet != null && resultSet.next()) {
                projectIds.add(resultSet.getLong(1));
            }
            if (resultSet != null)
                resultSet.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return projectIds;
    }

    /**
     * Joins the same way as joinProjectIds but over a set: ids separated by " OR " in the set's
     * iteration order, with an empty set giving an empty string.
     */
    public static String joinProjectIdClause(Set<Long> projectIds) {
        StringBuilder filter = new StringBuilder();

        boolean first = true;
        for (long projectId : projectIds) {
            if (!first) {
                filter.append(" OR ");
            }
            filter.append(projectId);
            first = false;
        }

        return filter.toString();
    }

    /**
     * Looks up the descriptive_flex row for the segment under flex PROJECTS_STD_COST_COLLECTION
     * and context EXM_Expense_Report_Line, keeping only service_ref and finder. Each row read
     * replaces the previous object, so the last match wins. No match, a null identifier or a null
     * result set gives null.
     */
    private static DffFieldData findLineFlex(String segmentIdentifier) {
        DffFieldData retDFF = null;
        if (segmentIdentifier == null) {
            return null;
        }
        ResultSet rs = DbWorker.execQuery("SELECT * FROM descriptive_flex WHERE segment_identifier = '" +
            escapeSql(segmentIdentifier) + "'" +
            " AND flex_name ='PROJECTS_STD_COST_COLLECTION'" +
            " AND context='EXM_Expense_Report_Line'"
        );
        if (rs != null) {
            try {
                while (rs.next()) {
                    retDFF = new DffFieldData();
                    retDFF.setServiceRef(rs.getString("service_ref"));
                    retDFF.setFinder(rs.getString("finder"));
                }
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return retDFF;
    }

    // used in buildTaskBindParams function
    private static ArrayList<SegmentVariable> queryBindVariables(String segmentIdentifier) {
        ArrayList<SegmentVariable> bindVariables = new ArrayList<SegmentVariable>();
        if (segmentIdentifier == null) {
            return bindVariables;
        }
        // Uses the same flex and context filter as findLineFlex, but in the bind-variable table,
        // whose columns are named dff_code and context_code. Rows keep their result order. A null
        // result set gives an empty list, and a SQLException keeps the rows read so far.
        ResultSet rs = DbWorker.execQuery("SELECT * FROM descriptive_flex_bind_variables WHERE segment_identifier = '" +
            escapeSql(segmentIdentifier) + "'" +
            " AND dff_code ='PROJECTS_STD_COST_COLLECTION'" +
            " AND context_code='EXM_Expense_Report_Line'"
        );
        if (rs != null) {
            try {
                while (rs.next()) {
                    SegmentVariable bindVariable = new SegmentVariable();
                    bindVariable.setVariableName(rs.getString("variable_name"));
                    bindVariable.setVariableType(rs.getString("variable_type"));
                    bindVariables.add(bindVariable);
                }
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return bindVariables;
    }

    /**
     * Builds the task LOV request from the _TASK_ID finder URL, which is empty when none is
     * stored, followed by ",name=value" for each bind variable of that segment. Business-unit
     * variables take buid, project-segment variables take projectId, and any other type is
     * skipped. For example, "s?finder=F" with variables BU and PRJ, buid "204" and projectId 300
     * gives "s?finder=F,BU=204,PRJ=300". variable_type must not be null, since a switch on a null
     * String throws NullPointerException.
     */
    public static String buildTaskBindParams(String buid, long projectId) {
        StringBuilder bindParamsSb = new StringBuilder(buildFinderUrl("_TASK_ID"));
        // Bind variables of the _TASK_ID segment
        ArrayList<SegmentVariable> bindVariables = queryBindVariables("_TASK_ID");
        for (int i = 0; i < bindVariables.size(); i++) {
            SegmentVariable bindVariable = bindVariables.get(i);
            String variableName = bindVariable.getVariableName();
            String variableType = bindVariable.getVariableType();
            switch (variableType) {
                case "PARAMETER.BusinessUnit":
                    bindParamsSb.append(",");
                    bindParamsSb.append(variableName);
                    bindParamsSb.append("=");
                    bindParamsSb.append(buid);
                    break;
                case "SEGMENT._PROJECT_ID":
                    bindParamsSb.append(",");
                    bindParamsSb.append(variableName);
                    bindParamsSb.append("=");
                    bindParamsSb.append(projectId);
                    break;
            }
        }
        return bindParamsSb.toString();
    }

    /**
     * Quotes and escapes each name and wraps the list for a SQL IN clause, so ["A","it's"] gives
     * "('A','it''s')". Null or empty input gives null, not "()".
     */
    public static String toSqlInList(ArrayList<String> modifiedAttrNames) {
        if (modifiedAttrNames == null) {
            return null;
        }
        if (modifiedAttrNames.size() == 0) {
            return null;
        }
        StringBuilder attrNamesSb = new StringBuilder();
        attrNamesSb.append("(");
        for (int i = 0; i < modifiedAttrNames.size(); i++) {
            attrNamesSb.append("'");
            attrNamesSb.append(escapeSql(modifiedAttrNames.get(i)));
            attrNamesSb.append("'");
            if (i != modifiedAttrNames.size() - 1) {
                attrNamesSb.append(",");
            }
        }
        attrNamesSb.append(")");
        return attrNamesSb.toString();
    }

    /**
     * Only the exact setting value "Y" enables DFFs; a missing setting, "N" and lowercase "y" all
     * give false.
     */
    public static boolean isDffEnabled() {
        return "Y".equals(DffSettings.getSetting("ENABLE_DFF"));
    }


    /**
     * Builds the header DFF attributes from the global, context and context sensitive segments.
     *
     * @param headerJson expense report header holding the application column values
     * @return JSONObject containing DFF attributes
     */
    public static JSONObject buildDffAttributes(JSONObject headerJson) {
        JSONObject result = new JSONObject();

        try {
            ArrayList<String> contextSegmentsResults = new ArrayList<String>(0);
            ArrayList<String> globalSegmentsResults = new ArrayList<String>(0);
            ArrayList<String> contextSensitiveSegmentsResults = new ArrayList<String>(0);

            // Only the first matching row is used. It supplies the context segment, its value set
            // id (getInt reads SQL NULL as 0) and the header column that holds the chosen context.
            final String columnHasContext = "SELECT " +
                    "context_identifier, " +
                    "segment_identifier, " +
                    "application_column, " +
                    "value_setid " +
                    "FROM descriptive_flex " +
                    "WHERE flex_name = 'AP_EXPENSE_REPORT_HEADERS' AND segment_identifier = '__FLEX_Context'";

            ResultSet resultSetHasContext = DbWorker.execQuery(columnHasContext);
            String applicationColumn = "";

            int valueSetId = 0;

            if (resultSetHasContext.next()) {
                valueSetId = resultSetHasContext.getInt(4);
                applicationColumn = resultSetHasContext.getString("application_column");

                // Rows are flattened to context, segment, column and value set id joined by
                // EXM_PIPELINE_DELIMITER, and the loops below split them back into four parts, or
                // five for global rows.
                String resultString = resultSetHasContext.getString("context_identifier") +
                        "EXM_PIPELINE_DELIMITER" +
                        resultSetHasContext.getString("segment_identifier") +
                        "EXM_PIPELINE_DELIMITER" +
                        resultSetHasContext.getString("application_column") +
                        "EXM_PIPELINE_DELIMITER" +
                        resultSetHasContext.getInt(4);
                contextSegmentsResults.add(resultString);

            }
            resultSetHasContext.close();

            boolean includeContext = false;

            // the context is included unless its value set is the business units value set
            if (valueSetId != 0) {
                ResultSet resultSetGetValueSetName = DbWorker.execQuery("SELECT value_set_name FROM descriptive_flex_value_sets WHERE value_setid = " + valueSetId);
                // If no value set row is found, includeContext stays false and the business unit
                // path below is taken, as for the business units value set.
                if (resultSetGetValueSetName.next()) {
                    if (!"ORA_EXM_BUSINESS_UNITS".equals(resultSetGetValueSetName.getString("value_set_name"))) {
                        includeContext = true;
                    }
                }
                resultSetGetValueSetName.close();
            } else {
                // A zero id means no context row or no value set, and in that case the context is
                // taken from the header.
                includeContext = true;
            }
            app.expense.db.ExpenseUtils.log(DffSettings.class, 1, "includeContext: " + includeContext);
            String businessUnitName = "";

            if (includeContext) {
                // With no application column recorded, no context-sensitive segments are loaded on
                // this path.
                if (applicationColumn != null && !applicationColumn.isEmpty()) {
                    // Column names map to header keys by lowercasing and then capitalizing the
                    // first letter, so ATTRIBUTE_CATEGORY becomes Attribute_category; each loop
                    // below applies the same rule.
                    applicationColumn = applicationColumn.toLowerCase();
                    applicationColumn = Character.toUpperCase(applicationColumn.charAt(0)) + applicationColumn.substring(1);
                    // getString throws when the key is missing, which ends the method through the
                    // outer catch before any attribute is put.
                    String applicationColumnValue = headerJson.getString(applicationColumn);
                    // A value such as "xEXM_DFF_VALUEy" splits into two parts and keeps "y". A
                    // value without the marker, or one that ends with it (split drops the trailing
                    // empty part), is kept whole.
                    String[] splitCategoryValue = applicationColumnValue.split("EXM_DFF_VALUE");
                    if (splitCategoryValue.length == 2) {
                        applicationColumnValue = splitCategoryValue[1];
                    }

                    app.expense.db.ExpenseUtils.log(DffSettings.class, 1, applicationColumnValue);

                    // segments of the context selected in the header
                    ResultSet resultSetContextColumns = DbWorker.execQuery("SELECT " +
                        "context_identifier, " +
                        "segment_identifier, " +
                        "application_column, " +
                        "value_setid" +
                        " FROM " +
                        "descriptive_flex " +
                        "WHERE flex_name = 'AP_EXPENSE_REPORT_HEADERS' AND context = '" + escapeSql(applicationColumnValue) + "'");

                    while (resultSetContextColumns.next()) {
                        contextSensitiveSegmentsResults.add(resultSetContextColumns.getString("context_identifier") +
                            "EXM_PIPELINE_DELIMITER" +
                                resultSetContextColumns.getString("segment_identifier") +
                                "EXM_PIPELINE_DELIMITER" +
                                resultSetContextColumns.getString("application_column") +
                                "EXM_PIPELINE_DELIMITER" +
                                resultSetContextColumns.getInt(4));
                    }
                    resultSetContextColumns.close();
                }
            } else {
                // The business unit name is used as the context
                ResultSet resultSetBuName = DbWorker.execQuery("SELECT bu_name FROM settings");
                // Only the first settings row is read. With none, the name stays empty and matches
                // only segments whose context is an empty string.
                if (resultSetBuName.next()) {
                    businessUnitName = resultSetBuName.getString("bu_name");
                }
                resultSetBuName.close();

                // The __FLEX_Context row is dropped on this path, so the header never supplies the
                // context; the business unit name is put as the context at the end instead.
                contextSegmentsResults = new ArrayList<String>(0);
                ResultSet resultSetColumns = DbWorker.execQuery("SELECT " +
                        "context_identifier, " +
                        "segment_identifier, " +
                        "application_column, " +
                        "value_setid" +
                    " FROM " +
                        "descriptive_flex " +
                        "WHERE flex_name = 'AP_EXPENSE_REPORT_HEADERS' AND context = '" + escapeSql(businessUnitName) + "'");

                while (resultSetColumns.next()) {

                    contextSensitiveSegmentsResults.add(resultSetColumns.getString("context_identifier") +
                            "EXM_PIPELINE_DELIMITER" +
                            resultSetColumns.getString("segment_identifier") +
                            "EXM_PIPELINE_DELIMITER" +
                            resultSetColumns.getString("application_column") +
                            "EXM_PIPELINE_DELIMITER" +
                            resultSetColumns.getInt(4));
                }
                resultSetColumns.close();
            }

            // global segments, having global_flag = 'Y'
            ResultSet resultSetGlobalColumns = DbWorker.execQuery(
                    "SELECT " +
                    "context_identifier, " +
                    "segment_identifier, " +
                    "application_column, " +
                    "value_setid, " +
                    "value_field" +
                " FROM " +
                    "descriptive_flex " +
                    "WHERE flex_name = 'AP_EXPENSE_REPORT_HEADERS' AND global_flag = 'Y'");


            // Global rows carry value_field as a fifth part, so their strings must split into
            // exactly five pieces.
            while (resultSetGlobalColumns.next()) {
                globalSegmentsResults.add(resultSetGlobalColumns.getString("context_identifier") +
                        "EXM_PIPELINE_DELIMITER" +
                        resultSetGlobalColumns.getString("segment_identifier") +
                        "EXM_PIPELINE_DELIMITER" +
                        resultSetGlobalColumns.getString("application_column") +
                        "EXM_PIPELINE_DELIMITER" +
                        resultSetGlobalColumns.getInt(4) +
                        "EXM_PIPELINE_DELIMITER" +
                        resultSetGlobalColumns.getString("value_field"));
            }
            resultSetGlobalColumns.close();

            int totalGlobalSegments = globalSegmentsResults.size();
            app.expense.db.ExpenseUtils.log(DffSettings.class, 1, "Total Global Segments: " + totalGlobalSegments);
            int totalContextSegments = contextSegmentsResults.size();
            app.expense.db.ExpenseUtils.log(DffSettings.class, 1, "Total Context Segments: " + totalContextSegments);
            int totalContextSensitiveSegments = contextSensitiveSegmentsResults.size();
            app.expense.db.ExpenseUtils.log(DffSettings.class, 1, "Total Context Sensitive Segments: " + totalContextSensitiveSegments);
            // The three loops run over global, context and then context-sensitive segments, and
            // put replaces existing keys, so a segment identifier found in several lists takes its
            // value from the last list.
            for (int i = 0; i < globalSegmentsResults.size(); i++) {
                String[] columnNameSplit = globalSegmentsResults.get(i).toString().split("EXM_PIPELINE_DELIMITER");
                // Rows that do not split into exactly five parts are skipped; split drops trailing
                // empty strings, so an empty value_field leaves four parts.
                if (columnNameSplit.length == 5) {
                    String segmentIdentifierName = columnNameSplit[1];
                    String columnName = columnNameSplit[2];
                    int segmentValueSetId = Integer.parseInt(columnNameSplit[3]);

                    if (columnName != null) {
                        columnName = columnName.toLowerCase();
                        columnName = Character.toUpperCase(columnName.charAt(0)) + columnName.substring(1);
                    }
                    String columnValue = "";
                    // A missing key or JSON null leaves the value empty. Such segments, and those
                    // whose value is the literal text "null", are not put in the result.
                    if (headerJson.has(columnName) && !headerJson.isNull(columnName)) {
                        columnValue = headerJson.getString(columnName);
                    }

                    if (!columnValue.isEmpty() && !columnValue.equals("null")) {

                        // The EXM_DFF_VALUE prefix is stripped only when the segment's value set
                        // has stored values. For example, "10EXM_DFF_VALUEBlue" becomes "Blue" in
                        // that case and stays whole when the count is 0.
                        ResultSet resultSetValueSetCount = DbWorker.execQuery("SELECT COUNT(*) as values_count FROM " +
                            "descriptive_flex_value_set_values WHERE value_setid = " + segmentValueSetId);
                        int valuesCount = 0;
                        if (resultSetValueSetCount.next()) {
                            valuesCount = resultSetValueSetCount.getInt(1);
                        }
                        resultSetValueSetCount.close();
                        app.expense.db.ExpenseUtils.log(DffSettings.class, 1, "FusionServicesBase submitExpenseReport Values count: " + valuesCount);
                        if(valuesCount > 0) {
                            String[] globalSplitCategoryValue = columnValue.split("EXM_DFF_VALUE");
                            if (globalSplitCategoryValue.length == 2) {
                                columnValue = globalSplitCategoryValue[1];
                            }
                        }
                    }
                    if (segmentIdentifierName != null && columnValue != null && !columnValue.isEmpty() && !columnValue.equals("null")) {
                        result.put(segmentIdentifierName, columnValue);
                    }
                }
            }

            for (int i = 0; i < contextSegmentsResults.size(); i++) {
                String[] columnNameSplit = contextSegmentsResults.get(i).toString().split("EXM_PIPELINE_DELIMITER");
                // This list holds at most the __FLEX_Context row from the first query, and only
                // when the context was included.
                if (columnNameSplit.length == 4) {
                    String segmentIdentifierName = columnNameSplit[1];
                    String columnName = columnNameSplit[2];
                    int segmentValueSetId = Integer.parseInt(columnNameSplit[3]);
                    if (columnName != null) {
                        columnName = columnName.toLowerCase();
                        columnName = Character.toUpperCase(columnName.charAt(0)) + columnName.substring(1);
                    }
                    String columnValue = "";
                    if (headerJson.has(columnName) && !headerJson.isNull(columnName)) {
                        columnValue = headerJson.getString(columnName);
                    }

                    if (!columnValue.isEmpty() && !columnValue.equals("null")) {

                        ResultSet resultSetValueSetCount = DbWorker.execQuery("SELECT COUNT(*) as values_count FROM " +
                            "descriptive_flex_value_set_values WHERE value_setid = " + segmentValueSetId);
                        int valuesCount = 0;
                        if (resultSetValueSetCount.next()) {
                            valuesCount = resultSetValueSetCount.getInt(1);
                        }
                        resultSetValueSetCount.close();
                        app.expense.db.ExpenseUtils.log(DffSettings.class, 1, "FusionServicesBase submitExpenseReport Values count: " + valuesCount);
                        if(valuesCount > 0) {
                            String[] globalSplitCategoryValue = columnValue.split("EXM_DFF_VALUE");
                            if (globalSplitCategoryValue.length == 2) {
                                columnValue = globalSplitCategoryValue[1];
                            }
                        }
                    }
                    if (segmentIdentifierName != null && columnValue != null && !columnValue.isEmpty() && !columnValue.equals("null")) {
                        result.put(segmentIdentifierName, columnValue);
                    }
                }
            }

            // These are the segments of the header's chosen context, or of the business unit
            // context, handled with the same key and stripping rules.
            for (int i = 0; i < contextSensitiveSegmentsResults.size(); i++) {
                String[] columnNameSplit = contextSensitiveSegmentsResults.get(i).toString().split("EXM_PIPELINE_DELIMITER");
                if (columnNameSplit.length == 4) {
                    String segmentIdentifierName = columnNameSplit[1];
                    String columnName = columnNameSplit[2];
                    int segmentValueSetId = Integer.parseInt(columnNameSplit[3]);

                    if (columnName != null) {
                        columnName = columnName.toLowerCase();
                        columnName = Character.toUpperCase(columnName.charAt(0)) + columnName.substring(1);
                    }
                    String columnValue = "";
                    if (headerJson.has(columnName) && !headerJson.isNull(columnName)) {
                        columnValue = headerJson.getString(columnName);
                    }

                    if (!columnValue.isEmpty() && !columnValue.equals("null")) {

                        ResultSet resultSetValueSetCount = DbWorker.execQuery("SELECT COUNT(*) as values_count FROM " +
                            "descriptive_flex_value_set_values WHERE value_setid = " + segmentValueSetId);
                        int valuesCount = 0;
                        if (resultSetValueSetCount.next()) {
                            valuesCount = resultSetValueSetCount.getInt(1);
                        }
                        resultSetValueSetCount.close();
                        app.expense.db.ExpenseUtils.log(DffSettings.class, 1, "FusionServicesBase submitExpenseReport Values count: " + valuesCount);
                        if(valuesCount > 0) {
                            String[] globalSplitCategoryValue = columnValue.split("EXM_DFF_VALUE");
                            if (globalSplitCategoryValue.length == 2) {
                                columnValue = globalSplitCategoryValue[1];
                            }
                        }
                    }
                    if (segmentIdentifierName != null && columnValue != null && !columnValue.isEmpty() && !columnValue.equals("null")) {
                        result.put(segmentIdentifierName, columnValue);
                    }
                }
            }


            // The business unit name is sent as the context only on the business unit path, and
            // only when at least one segment row was found; it replaces any value already put
            // under that key.
            if ((contextSegmentsResults.size() + contextSensitiveSegmentsResults.size() + globalSegmentsResults.size()) > 0 && !includeContext) {
                result.put("__FLEX_Context", businessUnitName);
            }
        } catch (Exception e) {
            app.expense.db.ExpenseUtils.log(DffSettings.class, 1, "FusionServicesBase submitExpenseReport Exception while appending DFFs");
        }
        // A segment with identifier cscIndicado is never returned, even when one was found above.
        if(result.has("cscIndicado")){
            result.remove("cscIndicado");
        }
        return result;
    }

    public static void reloadSettings() {
        try {
            // Result sets are cleared before formDffResultSet runs, and its JSON is handed to
            // buildAllDffs. Failures are printed and not rethrown.
            DbWorker.setAllResultSetsToNull();
            String jsonString = DbWorker.formDffResultSet();
            ExpenseRepository.getInstance().buildAllDffs(jsonString, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // For example, it's becomes it''s; a null value stays null.
        return value == null ? null : value.replace("'", "''");
    }
}
