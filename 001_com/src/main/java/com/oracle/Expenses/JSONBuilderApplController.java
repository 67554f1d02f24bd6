/*
 * Builds a JSON object from SQL result sets, keyed by the RowSetName column, with each run of rows
 * sharing a key written as an array of string-valued row objects. addDataSet adds to the shared
 * jsonArray buffer, and getJSON and buildJSON wrap it in braces. Unlike JSONBuilder, values are
 * escaped by JSON string rules through escapeJson instead of XML entity encoding.
 */
package com.oracle.Expenses;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class JSONBuilderApplController
{
  private static final String JSON_OBJECT_OPEN = "{";
  private static final String JSON_OBJECT_CLOSE = "}";
  private static final String JSON_ARRAY_OPEN = "[";
  private static final String JSON_ARRAY_CLOSE = "]";
  private static final String JSON_VALUE_QUOTE = "\"";
  private static final String JSON_VALUE_SEPARATOR = ":";
  private static final String JSON_ATTR_SEPARATOR = ",";
  private static final String ROW_NAME = "RowSetName";
  private static final String EXM_NULL = "EXMNULL";


  /**
   * Accumulates "key":[...] pairs across calls and starts as null.
   */
  private String jsonArray;

  public JSONBuilderApplController()
  {
  }

  public void addDataSet(ResultSet dataSet) throws SQLException
  {
    if(dataSet==null)
    {
      ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "addDataSet nullSet");
      return;
    }

    if(jsonArray==null)
      jsonArray="";
    if(!"".equals(jsonArray))
      jsonArray+=JSON_ATTR_SEPARATOR;

    ResultSetMetaData metaData = dataSet.getMetaData();

    String key = null;
    String prevKey = null;

    int colCount = metaData.getColumnCount();
    String jsonDataSet = "";

    while(dataSet.next())
    {
      key = dataSet.getString(ROW_NAME);

      // A change of key closes the previous group. Only consecutive equal keys share an array, so
      // a key that appears again later gets a second pair.
      if(prevKey!=null&&!prevKey.equals(key))
      {
        //Strip out the last json_attribute separator
        jsonDataSet = jsonDataSet.substring(0, jsonDataSet.lastIndexOf(JSON_ATTR_SEPARATOR));
        jsonArray+=JSON_VALUE_QUOTE+prevKey+JSON_VALUE_QUOTE
                   +JSON_VALUE_SEPARATOR
                   +JSON_ARRAY_OPEN
                   +jsonDataSet
                   +JSON_ARRAY_CLOSE
                   +JSON_ATTR_SEPARATOR;

        jsonDataSet = "";
      }
      
      String jsonRow = "";
      //Not including the RowSetName. Hence starting from 2
      for(int i = 2;i<=colCount; i++)
      {
        String columnName = metaData.getColumnLabel(i);
        // Values are escaped as JSON string content. SQL NULL becomes "EXMNULL".
        String columnValue = (dataSet.getString(i)!=null)?escapeJson(dataSet.getString(i)):EXM_NULL;
        jsonRow+=JSON_VALUE_QUOTE+columnName+JSON_VALUE_QUOTE
                  +JSON_VALUE_SEPARATOR
                   +JSON_VALUE_QUOTE+columnValue+JSON_VALUE_QUOTE;
        if (i<colCount) {
          jsonRow+=JSON_ATTR_SEPARATOR;
        }
      }

      if(!"".equals(jsonRow))
      {
        jsonRow=JSON_OBJECT_OPEN+jsonRow+JSON_OBJECT_CLOSE;
        jsonDataSet+=jsonRow+JSON_ATTR_SEPARATOR;
      }

      prevKey = key;
    }

    // An empty set skips the trimming here, so it appends "null":[] because prevKey was never set.
    if(jsonDataSet.indexOf(JSON_ATTR_SEPARATOR)!=-1)
      jsonDataSet = jsonDataSet.substring(0, jsonDataSet.lastIndexOf(JSON_ATTR_SEPARATOR));

    jsonArray+=JSON_VALUE_QUOTE+prevKey+JSON_VALUE_QUOTE
               +JSON_VALUE_SEPARATOR
               +JSON_ARRAY_OPEN
               +jsonDataSet
               +JSON_ARRAY_CLOSE;
  }

  private static String escapeJson(String value)
  {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        case '\b': sb.append("\\b"); break;
        case '\f': sb.append("\\f"); break;
        default:
          if (c < 0x20)
            sb.append(String.format("\\u%04x", (int) c));
          else
            sb.append(c);
      }
    }
    return sb.toString();
  }

  public String getJSON()
  {
    return JSON_OBJECT_OPEN+jsonArray+JSON_OBJECT_CLOSE;
  }

  public String buildJSON(ResultSet... dataSets) throws SQLException
  {
    for(ResultSet dataSet: dataSets)
    {
      this.addDataSet(dataSet);
    }

    // Builds the same string as getJSON after adding every set in order. Null sets are logged and
    // skipped.
    return JSON_OBJECT_OPEN+jsonArray+JSON_OBJECT_CLOSE;
  }

}
