/*
 * Turns SQL result sets into one JSON object whose keys are RowSetName values and whose values are
 * arrays of row objects. addDataSet reads column 1 as the group key and writes columns 2 onward as
 * string fields. Runs of rows with the same key form one array. Each call appends its groups to a
 * shared text buffer, and getJSON wraps that buffer in braces.
 */
package com.oracle.Expenses;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class JSONBuilder
{
  private static final String JSON_OBJECT_OPEN = "{";
  private static final String JSON_OBJECT_CLOSE = "}";
  private static final String JSON_ARRAY_OPEN = "[";
  private static final String JSON_ARRAY_CLOSE = "]";
  private static final String JSON_VALUE_QUOTE = "\"";
  private static final String JSON_VALUE_SEPARATOR = ":";
  private static final String JSON_ATTR_SEPARATOR = ",";
  private static final String ROW_NAME = "RowSetName";  
  
  

  /**
   * Holds the accumulated "key":[...] pairs across addDataSet calls; it is null until the first
   * non-null set is added.
   */
  private String jsonArray;

  public JSONBuilder()
  {
  }

  public void addDataSet(ResultSet dataSet) throws SQLException
  {
    if(dataSet==null)
    {
      ExpenseMobileUtils.addToLog(JSONBuilder.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "JSONBuilder addDataSet Null Data set");
      return;
    }

    if(jsonArray==null)
      jsonArray="";
    // Inserts a comma only when groups from an earlier set already exist, so groups from separate
    // sets join correctly.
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

      // Groups by consecutive runs only: keys A, A, B, A produce "A":[..2
      // rows..],"B":[..],"A":[..], which repeats the key A.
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
        // SQL NULL is written as the string "EXMNULL", not as JSON null.
        String columnValue = (dataSet.getString(i)!=null)?dataSet.getString(i):"EXMNULL";     
                
        {
            try {
              // Encoding turns '"' into &quot; and doubles '\', and line breaks are written as
              // \r and \n, so a value cannot break its JSON string. If encoding throws, the raw
              // value is used instead.
              if (!"EXMNULL".equals(columnValue))
                  columnValue = FinExmXMLUtils.encodeToXMLCompliantString(columnValue).replace("\r", "\\r").replace("\n", "\\n");
            }
            catch (Exception exception) {
              columnValue = (dataSet.getString(i)!=null)?dataSet.getString(i):"EXMNULL";                
            }
        }           
        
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

    // The guard covers a set with no rows. In that case prevKey stays null and the pair "null":[]
    // is appended.
    if(jsonDataSet.indexOf(JSON_ATTR_SEPARATOR)!=-1)
      jsonDataSet = jsonDataSet.substring(0, jsonDataSet.lastIndexOf(JSON_ATTR_SEPARATOR));

    jsonArray+=JSON_VALUE_QUOTE+prevKey+JSON_VALUE_QUOTE
               +JSON_VALUE_SEPARATOR
               +JSON_ARRAY_OPEN
               +jsonDataSet
               +JSON_ARRAY_CLOSE;
  }

  public String getJSON()
  {
    // Returns "{}" when no set has been added yet.
    return JSON_OBJECT_OPEN+(jsonArray!=null?jsonArray:"")+JSON_OBJECT_CLOSE;
  }

  /**
   * Adds each set in order to the state of this builder, so calling it again on the same instance
   * appends to the earlier output.
   */
  public String buildJSON(ResultSet... dataSets) throws SQLException
  {
    for(ResultSet dataSet: dataSets)
    {
      this.addDataSet(dataSet);
    }

    return getJSON();
  }

}
