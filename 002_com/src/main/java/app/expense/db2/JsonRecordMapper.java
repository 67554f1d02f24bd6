package app.expense.db2;

import app.expense.db.DataNode;
import app.expense.db.DbWorker;

import com.oracle.expenses.ExpenditureOrg;
import com.oracle.expenses.Project;
import com.oracle.expenses.ProjectTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the server's REST records into rows of the local tables for DbOperations: SQL value
 * tuples "('a','b',...)" (followed by a comma when more follow) for "insert or replace into
 * table values ...", "column = 'value', ..." lists for updates, and value lists in column order
 * for DbWorker.insertOrReplaceRows. The columns are DbWorker's column arrays; each is read from
 * the record's attribute of the same name in PascalCase (template_id from TemplateId), and an
 * expense's from the attribute names DbWorker uses for expense rows.
 */
public final class JsonRecordMapper {

    private JsonRecordMapper() {
    }

    /** template_id -> TemplateId; names already in PascalCase stay as they are. */
    static String attributeName(String column) {
        StringBuilder name = new StringBuilder();
        for (String part : column.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.toString();
    }

    private static String quote(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "NULL";
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }

    private static String date(Date value) {
        return value == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(value);
    }

    private static String tuple(Object[] values, boolean more) {
        StringBuilder sql = new StringBuilder("(");
        for (int i = 0; i < values.length; i++) {
            sql.append(i > 0 ? "," : "").append(quote(values[i]));
        }
        return sql.append(more ? ")," : ")").toString();
    }

    private static Object[] fields(JSONObject record, String[] columns) {
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = record.opt(attributeName(columns[i]));
        }
        return values;
    }

    private static String assignments(JSONObject record, String[] columns, String key) {
        StringBuilder sql = new StringBuilder();
        for (String column : columns) {
            if (!column.equals(key) && record.has(attributeName(column))) {
                sql.append(sql.length() > 0 ? ", " : "").append(column).append(" = ").append(quote(record.opt(attributeName(column))));
            }
        }
        if (sql.length() > 0) {
            sql.append(" where ").append(key).append(" = ").append(quote(record.opt(attributeName(key))));
        }
        return sql.toString();
    }

    public static String templateInsertValues(JSONObject template, boolean more) {
        return tuple(fields(template, DbWorker.getTemplateKeys()), more);
    }

    public static String typeInsertValues(JSONObject type, boolean more) {
        return tuple(fields(type, DbWorker.getFlexFieldNames()), more);
    }

    public static String itemizeTypeInsertValues(JSONObject itemizeType, boolean more) {
        return tuple(fields(itemizeType, DbWorker.getTypeColumns()), more);
    }

    public static String templateUpdateValues(JSONObject template) {
        return assignments(template, DbWorker.getTemplateKeys(), "template_id");
    }

    public static String typeUpdateValues(JSONObject type) {
        return assignments(type, DbWorker.getFlexFieldNames(), "type_id");
    }

    public static String lookupInsertValues(DataNode lookup, boolean more) {
        String[] columns = DbWorker.getLookupColumns();
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = lookup.getAttribute(attributeName(columns[i]));
        }
        return tuple(values, more);
    }

    /** One projects row (project_id, project_name, start_date, end_date, number, description). */
    public static void appendProjectValues(StringBuilder sql, Project project, boolean first) {
        sql.append(first ? "" : ",").append(tuple(new Object[]{project.getProjectId(), project.getProjectName(),
                date(project.getStartDate()), date(project.getEndDate()), project.getProjectNumber(),
                project.getProjectDescription()}, false));
    }

    /** One tasks row (task_id, task_name, task_number, project_id, start_date, end_date). */
    public static void appendTaskValues(StringBuilder sql, ProjectTask task, boolean first) {
        sql.append(first ? "" : ",").append(tuple(new Object[]{task.getTaskId(), task.getTaskName(), task.getTaskNumber(),
                task.getProjectId(), date(task.getStartDate()), date(task.getEndDate())}, false));
    }

    /** One expenditure_orgs row, in DbWorker's expenditure org column order. */
    public static String expenditureOrgInsertValues(ExpenditureOrg org, boolean more) {
        return tuple(new Object[]{org.getExpenditureOrgId(), org.getBusinessUnitId(), org.getName(),
                date(org.getStartDate()), date(org.getEndDate()), org.getStatus() ? "Y" : "N",
                org.getProjectOrganizationType()}, more);
    }

    /** An expense record's values in the column order of DbWorker.getExpenseColumns(). */
    public static ArrayList<String> expenseRowValues(JSONObject expense) {
        ArrayList<String> values = new ArrayList<>();
        for (String name : DbWorker.getExpenseColumnNames()) {
            Object value = expense.opt(name);
            values.add(value == null || value == JSONObject.NULL ? null : value.toString());
        }
        return values;
    }

    /** A flexfield segment of the project costing bindings, in descriptive_flex column order. */
    public static ArrayList<String> dffSegmentRowValues(JSONObject segment, int rowId, String context, String segmentName) {
        ArrayList<String> values = new ArrayList<>();
        for (String column : DbWorker.getNames()) {
            Object value = segment.opt(attributeName(column));
            if ("dff_rowid".equals(column)) {
                value = rowId;
            } else if ("context".equals(column)) {
                value = context;
            } else if ("segment_identifier".equals(column) && (value == null || value == JSONObject.NULL)) {
                value = segmentName;
            }
            values.add(value == null || value == JSONObject.NULL ? null : value.toString());
        }
        return values;
    }

    /**
     * The value of the option a REST profileOptions answer holds (the request names the option)
     * for the user: the value set at the user's level, else one set at another level (site); "" when absent.
     */
    public static String findProfileValue(String json, String userName) {
        try {
            JSONArray items = new JSONObject(json).optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject option = items.getJSONObject(i);
                JSONArray values = option.optJSONArray("profileOptionValues");
                Object value = option.opt("ProfileOptionValue");
                for (int v = 0; values != null && v < values.length(); v++) {
                    JSONObject level = values.getJSONObject(v);
                    boolean userLevel = "USER".equals(level.optString("LevelName"));
                    boolean users = userLevel && level.optString("LevelValue").equalsIgnoreCase(userName);
                    if (!userLevel || users) {
                        value = level.opt("ProfileOptionValue");
                    }
                    if (users) {
                        break;
                    }
                }
                return value == null || value == JSONObject.NULL ? "" : value.toString();
            }
        } catch (Exception e) {
            // not a profile answer: no value
        }
        return "";
    }

    /** The hybrid UI profile value kept in the stored settings JSON; "" when absent. */
    public static String findStoredProfileValue(String json) {
        try {
            JSONObject settings = new JSONObject(json);
            JSONArray rows = settings.optJSONArray("ProfileAttribute");
            JSONObject row = rows != null && rows.length() > 0 ? rows.getJSONObject(0) : settings;
            return row.optString("EXM_ENABLE_MOBILE_HYBRID_UI", "");
        } catch (Exception e) {
            return "";
        }
    }
}
