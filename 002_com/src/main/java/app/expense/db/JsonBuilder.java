/*
 * Turns JDBC result sets into one JSON object whose keys are row-set names and whose values are
 * arrays of row objects. Each appendResultSet call adds to the shared json string, groups
 * consecutive rows by their RowSetName column and writes the remaining columns as string fields.
 * build appends several sets this way and wraps the result in braces.
 */
package app.expense.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class JsonBuilder {

	/**
	 * Accumulates across calls and stays null until the first result set arrives.
	 */
	private String json;

	public void appendResultSet(ResultSet resultSetIn) throws SQLException {
		ResultSet resultSet = resultSetIn;

		if (resultSet == null) {
			ExpenseUtils.log(JsonBuilder.class, 1,
					"JSONBuilder addDataSet Null Data set");
			return;
		}

		if (json == null) {
			json = "";
		}

		if (!"".equals(json)) {
			json = json + ",";
		}

		ResultSetMetaData metaData = resultSet.getMetaData();
		int columnsNumber = metaData.getColumnCount();

		String rowSetName = null;

		String rowData = "";
		String lastRowSetName = null;
		while (resultSet.next()) {
			// Rows must arrive sorted by RowSetName, because a new name closes the previous array;
			// a name that appears again later produces a second key.
			rowSetName = resultSet.getString("RowSetName");
			if (lastRowSetName != null
					&& !lastRowSetName.equals(rowSetName)) {
				// Drops the trailing comma left after the last row object.
				rowData = rowData.substring(0, rowData.lastIndexOf(","));
				json = json + "\"" + lastRowSetName + "\":" + "["
						+ rowData + "]" + ",";
				rowData = "";
			}
			String singleRow = "";
			// Column 1 holds the row-set name, so the fields start at column 2.
			for (int i = 2; i <= columnsNumber; i++) {
				String columnValue = "";
				String columnName = metaData.getColumnLabel(i);

				if (resultSet.getString(i) != null)
					columnValue = resultSet.getString(i);
				else
					columnValue = "EXMNULL";
				try {
					if (!"EXMNULL".equals(columnValue))
						columnValue = XmlUtils.escapeXml(columnValue);
				} catch (Exception ex) {
					// If escaping fails, the raw value is used instead.
					if (resultSet.getString(i) != null)
						columnValue = resultSet.getString(i);
					else
						columnValue = "EXMNULL";
				}

				singleRow = singleRow + "\"" + columnName + "\":" + "\""
						+ escapeJson(columnValue) + "\"";

				if (i < columnsNumber)
					singleRow = singleRow + ",";
			}

			if (!"".equals(singleRow)) {
				singleRow = "{" + singleRow + "}";
				rowData = rowData + singleRow + ",";
			}

			lastRowSetName = rowSetName;
		}

		rowData = rowData.indexOf(",") != -1 ? rowData.substring(0,
				rowData.lastIndexOf(",")) : rowData;
		// With no rows, lastRowSetName stays null and the key written is "null" with an empty
		// array.
		json = json + "\"" + lastRowSetName + "\":" + "[" + rowData + "]";

	}

	public String build(ResultSet... resultSet) throws SQLException {
		for (ResultSet resultSetIn : resultSet) {
			appendResultSet(resultSetIn);
		}

		return "{" + json + "}";

	}

	public String toJson() {
		return "{" + json + "}";
	}

	/** Control characters as JSON escapes; escapeXml has already doubled backslashes and replaced quotes. */
	private static String escapeJson(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int k = 0; k < value.length(); k++) {
			char c = value.charAt(k);
			if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
