/*
 * Builds JSON payloads from database queries and passes JSON arrays on for database update.
 * formDffResultSet runs five queries, each tagging its rows with a literal "RowSetName" column. It
 * stores every ResultSet in a static field and then appends all five, in a fixed order, to one
 * JsonBuilder whose JSON it returns. formatDate chooses its pattern from the server version, and
 * updateJsonObjectIntoDb takes one named array out of a JSONObject, delegates it to
 * updateJSONArrayIntoDB2 and logs timestamps around the call. The result-set fields are static, so
 * every call replaces the references held from the previous call for all callers.
 */
package app.expense.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

public class DbWorker {

    protected static int largeLimit = 1000;
    protected static int smallLimit = 500;
    private static final String[] CURRENCY_SETTING_COLUMNS = {"currency_code", "warning_tolerance", "error_tolerance",
            "display_warning_to_user", "default_exchange_rate"};
    /**
     * Static holders shared by every caller; formDffResultSet reuses cachedDffResult,
     * auditResults, cachedPullDownResult, cachedAttendeeResult and accountResults whatever their
     * names suggest, overwriting each one on every call.
     */
    private static ResultSet cachedResult;
    private static ResultSet secondaryResult;
    private static ResultSet cachedDffResult;
    private static ResultSet cachedAttendeeResult;
    private static ResultSet accountResults;
    private static ResultSet previousResult;
    private static ResultSet auditResults;
    private static ResultSet cachedPullDownResult;
    private static ResultSet lookupResult;
    private static ResultSet detailResult;
	
    /**
     * All five queries run before anything is appended, so the JSON row sets always come out in
     * the same order: Dff, BindVariables, DependentDFFSegments, DffValueSet, then the value set
     * values.
     */
    public static String formDffResultSet() 
	{
        java.sql.Timestamp datetimestamp;
        Date currentdate;
        currentdate = new Date();
        datetimestamp = new java.sql.Timestamp(currentdate.getTime());
        AppLogger.log(DbWorker.class, 2, "DBWorker formDffResultSetFromDB Start: " + datetimestamp);
        
    	JsonBuilder ret = new JsonBuilder();
        // An SQLException from any query or append lands in the catch below. If, say, the third
        // query fails, nothing has been appended yet and the returned JSON holds no rows. If the
        // fourth append fails, the first three row sets are still returned.
        try
        {
        	//Get DFF from DB
        	cachedDffResult = execQuery("SELECT 'Dff' as \"RowSetName\", dff_rowid as \"DffRowId\",value_setid as \"ValueSetId\",sequence_number as \"SequenceNumber\",template_id as \"TemplateId\",context as \"Context\",flex_name as \"FlexName\",user_column as \"UserColumn\",segment_value as \"SegmentValue\",application_column as \"ApplicationColumn\",global_flag as \"GlobalFlag\",required_flag as \"RequiredFlag\", segment_identifier as \"SegmentIdentifier\", context_identifier as \"ContextIdentifier\", display_type as \"DisplayType\", checkbox_checked_value as \"CheckboxCheckedValue\", checkbox_unchecked_value as \"CheckboxUncheckedValue\", read_only_flag as \"ReadOnlyFlag\", bind_variables_required as \"BindVariablesMandatory\", service_ref as \"ServiceRef\", finder as \"Finder\", value_field as \"ValueField\", value_column_name as \"ValueColumnName\", description_column_name as \"DescriptionColumnName\" FROM descriptive_flex WHERE context != \"\" order by flex_name, context, sequence_number");
            
            AppLogger.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DFF queried");
            
            //Get bind variables for DFF from DB
        	auditResults = execQuery("SELECT 'BindVariables' as \"RowSetName\", segment_identifier as \"SegmentName\", variable_name as \"VariableName\", variable_type as \"VariableType\", is_required as \"IsRequired\" FROM descriptive_flex_bind_variables ORDER BY row_id ASC");
            
            AppLogger.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DFF Bind Variables queried");
            
            //Get dependent segments for DFF from DB
        	cachedPullDownResult = execQuery("SELECT 'DependentDFFSegments' as \"RowSetName\", parent_segment_identifier as \"ParentSegmentName\", dependent_segment_identifier as \"DependentSegmentName\" FROM descriptive_flex_dependent_segments ORDER BY row_id ASC");
            
            AppLogger.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DFF Dependent Segments queried");
            
            //Get DFF value sets from DB
        	cachedAttendeeResult = execQuery("SELECT 'DffValueSet' as \"RowSetName\", dfvs.value_setid as \"ValueSetId\",dfvs.maximum_size as \"MaximumSize\",dfvs.value_set_name as \"ValueSetName\",dfvs.validation_type as \"ValidationType\",dfvs.format as \"Format\",dfvs.is_upper_case_only as \"UpperCaseOnly\",dfvs.zero_fill as \"ZeroFill\",dfvs.is_numbers_only as \"NumbersOnly\",dfvs.precision as \"Precision\",dfvs.scale as \"Scale\",dfvs. min_value as \"MinValue\",dfvs. min_value_number as \"MinValueNumber\",dfvs. min_value_date as \"MinValueDate\",dfvs. min_value_timestamp as \"MinValueTimestamp\",dfvs. max_value as \"MaxValue\",dfvs. max_value_number as \"MaxValueNumber\",dfvs. max_value_date as \"MaxValueDate\",dfvs. max_value_timestamp as \"MaxValueTimestamp\",(SELECT count(*) FROM descriptive_flex_value_set_values dfvsv WHERE dfvsv.value_setid= dfvs.value_setid) as \"ValueSetValueCount\" FROM descriptive_flex_value_sets dfvs");
            
            AppLogger.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DffValueSet queried");
                                
            //Get DFF value set values from DB
        	accountResults = execQuery(DFF_VALUE_SET_VALUE_QUERY);
            
            AppLogger.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DffValueSetValue queried");
            
            ret.appendResultSet(cachedDffResult);
            
            AppLogger.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DFF added to data set");
            
            ret.appendResultSet(auditResults);
            
            AppLogger.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DFF Bind Variables added to data set");
            
            ret.appendResultSet(cachedPullDownResult);
            
            AppLogger.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DFF Dependent Segments added to data set");
            
            ret.appendResultSet(cachedAttendeeResult);
            
            AppLogger.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DFF value set added to data set");
            
            ret.appendResultSet(accountResults);
            
            AppLogger.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DFF value set values added to data set");
        }
        catch (SQLException e)
        {
        	// The failure is only printed and not rethrown, so the caller gets a JSON string
        	// either way and cannot tell a partial result from a complete one.
        	e.printStackTrace();
        }
        
        return ret.toJson();
	}
    
    public static String formatDate(Date date) {
    	SimpleDateFormat sdf;
    	String ret;
    	
    	// Date only when the server version is positive, date and time otherwise
    	if ( DbWorker.getServerVersion() > 0) {
    		// A new SimpleDateFormat is built on every call because the class keeps mutable state
    		// and is not meant to be shared across threads.
    		sdf = new SimpleDateFormat("yyyy-MM-dd");
        	ret = sdf.format(date);
    	}
    	else {
    		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	ret = sdf.format(date);
    	}    	
        return ret;
    }

    
    /**
     * Returns whatever count updateJSONArrayIntoDB2 reports. The other arguments pass through to
     * it unchanged.
     */
    public static int updateJsonObjectIntoDb(JSONObject js, String htcKey,
			String arrayName, int addRowCount,
			String JsArrayInDb, String tableName, String keyFieldName)throws JSONException {
    	int numUpdate;
		java.sql.Timestamp datetimestamp;
        Date currentdate;
        currentdate = new Date();
        datetimestamp = new java.sql.Timestamp(currentdate.getTime());
        AppLogger.log(DbWorker.class, 2, "DBWorker updateJSONObjectIntoDB(JSSiSS) Start: " + datetimestamp);
        
        // getJSONArray throws JSONException when arrayName is absent or not an array, so the
        // update is then never attempted and the exception reaches the caller.
        numUpdate = updateJSONArrayIntoDB2(js.getJSONArray(arrayName), htcKey, addRowCount, JsArrayInDb, tableName, keyFieldName);
        
        AppLogger.log(DbWorker.class, 2, "DBWorker updateJSONObjectIntoDB(JSSiSS) Update status: " + numUpdate);
        
		// A fresh timestamp is taken so the start and end log lines bracket how long the delegated
		// update took.
		currentdate = new Date();
        datetimestamp = new java.sql.Timestamp(currentdate.getTime());
        AppLogger.log(DbWorker.class, 2, "DBWorker updateJSONObjectIntoDB(JSSiSS) End: " + datetimestamp);
        
        return numUpdate;
	}
	
}
