/*
 * Stores data from server JSON responses in a local SQL database and reads the settings tables
 * back into a JsonBuilder. The insert methods parse a response string, delete the rows being
 * refreshed, then write new rows as multi-row "insert or replace" statements of at most 500 rows
 * each. Text values are quote-doubled or passed through XmlUtils.escapeSql before they are placed
 * in SQL literals. All methods share the static connection, which commitData commits. The getters
 * hand out the column-name arrays that other code uses to build queries in the same column order.
 */
package app.expense.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbWorker {
	/**
	 * Columns of the projects table, in the same order that insertOrReplaceProjects writes values
	 * into its insert statements.
	 */
	private static final String[] projectColumns = {"project_id", "project_name", "start_date", "end_date", "project_number",
	"project_description"};
	/**
	 * One connection shared by every static method; commitData calls commit on it, so it must be
	 * assigned before that call or the resulting exception is only logged.
	 */
	protected static Connection connection;

	/**
	 * Holds 500, the same row count per statement that the insert loops below use as a literal;
	 * changing this field alone does not change their batch size.
	 */
	protected static int batchSize = 500;
	protected static int maxBatchSize = 1000;

	/**
	 * These result sets are reassigned on each appendResultFromDb call, so they keep the last
	 * settings query results referenced after the call returns.
	 */
	private static ResultSet settingsRows;
	private static ResultSet ouOptionRows;
	private static ResultSet dataCaptureRuleRows;
	private static ResultSet dataCaptureFieldRows;
	private static ResultSet dataCaptureOptionRows;
	private static ResultSet reportHistoryRows;
	private static ResultSet approvalResultSet;

	/**
	 * Refreshes every DFF value set in the response: for each key under DffValueSetValues, clears
	 * that set's stored values and then reinserts the array in batches.
	 */
	public static void insertDffValueSets(String expenseFullResponse) {
		String startDate = String.valueOf(new Timestamp(new Date().getTime()));
		ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceDffValueSetValues Start: " + startDate);

		try {
			JSONObject response = new JSONObject(expenseFullResponse);
			JSONObject dff = response.getJSONObject("DffValueSetValues");
			// names() yields null when DffValueSetValues is an empty object, which the null check
			// below turns into a no-op.
			JSONArray paths = dff.names();

			if (paths != null) {
				for (int p = 0; p < paths.length(); p++) {
					JSONArray dffs = dff.getJSONArray(paths.getString(p));

					// The set id is read from the first element only, so all elements under one
					// key are treated as one set; an empty array skips the delete, and with zero
					// batches it also inserts nothing.
					if (dffs.length() > 0) {
						String valueSetId = dffs.getJSONObject(0).getString("ValueSetId");
						executeDelete("Delete from descriptive_flex_value_set_values where value_setid = '" + valueSetId.replace("'", "''") + "'");
					}

					int valuesLength = dffs.length();

					// Ceiling division, for example 1234 values give 2 full batches plus 1 for the
					// remainder, so 3 batches.
					int totalBatches = valuesLength / 500;
					if (valuesLength % 500 > 0) {
						totalBatches++;
					}

					int startOffset = 0;
					int batch = 1;

					while (batch <= totalBatches) {
						int endOffset = startOffset + 500;

						// Only the last batch is shortened: with 1234 values the ranges are 0 to
						// 500, 500 to 1000 and 1000 to 1234; with exactly 1000 the remainder is 0
						// and the last batch keeps its full 500.
						if (batch == totalBatches) {
							int mod = valuesLength % 500;
							if (mod > 0) {
								endOffset = startOffset + mod;
							}
						}

						String logPrefix = "DFF Values ";
						ExpenseUtils.log(DbWorker.class, 1, logPrefix + "Current Batch: " + batch);
						ExpenseUtils.log(DbWorker.class, 1, logPrefix + "Total Batches: " + totalBatches);
						ExpenseUtils.log(DbWorker.class, 1, logPrefix + "Start Index: " + startOffset);
						ExpenseUtils.log(DbWorker.class, 1, logPrefix + "End Index: " + endOffset);

						StringBuilder sql = new StringBuilder();
						// "insert or replace" overwrites any existing row whose key conflicts, so
						// a value sent again replaces the old copy instead of failing.
						sql.append("insert or replace into descriptive_flex_value_set_values (value_id, value_setid, value, value_code,id) values ");

						// Start from i = startOffset
						for (int i = startOffset; i < endOffset; i++) {

							// Get Each JSON Object
							JSONObject data = dffs.getJSONObject(i);

							// Get Data from the value object:
							String dffSetId = data.getString("ValueSetId");
							// A missing key throws JSONException and ends the whole method;
							// batches already executed, and deletes already run, stay in the
							// database.
							String valueId = data.getString("ValueId");
							String value = data.getString("Value");
							String valueCode = data.getString("ValueCode");
							// Id is optional; a missing Id is stored as an empty string rather
							// than aborting the batch.
							String uid = data.optString("Id", "");

							sql.append("("); // Open Bracket For Value
							sql.append("'" + XmlUtils.escapeSql(valueId) + "',");
							sql.append("'" + XmlUtils.escapeSql(dffSetId) + "',");
							sql.append("'" + XmlUtils.escapeSql(value) + "',");
							sql.append("'" + XmlUtils.escapeSql(valueCode) + "',");
							sql.append("'" + XmlUtils.escapeSql(uid) + "'");
							sql.append(")"); // End Bracket for value
							// Commas go only between value tuples, so the last tuple closes the
							// statement without a trailing comma.
							if (i < endOffset - 1) {
								// Not at the end of the json array, so apply appropriate delimeter
								sql.append(",");
							}
						}

						String query = sql.toString();
						ExpenseUtils.log(DbWorker.class, 1, "DFF Values insertion Query: " + query);

						// Runs one statement per batch, so each insert carries at most 500 rows.
						executeCommand(sql.toString());

						// The next batch starts where this one ended, so every index from 0 to the
						// array length is written exactly once.
						startOffset = endOffset;
						batch++;
					}
				}
			}
		} catch (JSONException t) {
			// Failures are logged and swallowed; callers get no signal and partial writes are not
			// undone here.
			ExpenseUtils.log(DbWorker.class, 1, "Failed to save DFF Values");
			ExpenseUtils.logException(DbWorker.class, 1, t);
		}
	}

	/**
	 * Appends five row sets to the builder, each tagged with a RowSetName column. Only the name
	 * "settings" triggers any queries; any other name just logs the start and end lines.
	 */
	public static void appendResultFromDb(JsonBuilder jsonBuilder, final String name) {

		String startDate = String.valueOf(new Timestamp(new Date().getTime()));
		ExpenseUtils.log(DbWorker.class, 2, "DBWorker appendResultFromDB(JS) Start: " + startDate);
		ExpenseUtils.log(DbWorker.class, 2, "DBWorker appendResultFromDB(JS) Table name: " + name);

		// Built before the switch, so it is assembled even when the name does not match
		// "settings".
		String sql = "SELECT 'ProfileAttribute' as \"RowSetName\",rowid as \"ProfileAttributeId\", hosturl as \"HostURL\", username as \"UserName\",password as \"Password\",sync_frequency as \"SyncFrequency\",language as \"Language\", mileage_unit as \"MileageUnit\", template_id as \"ExpenseTemplateId\", currency_code as \"CurrencyCode\", can_access_project_tasks as \"CanAccessProjectTasks\", can_access_company_cc  as \"CanAccessCompanyCc\", last_used_project_name as \"LastUsedProjectName\", last_used_task_name as \"LastUsedTaskName\", last_used_award_name as \"LastUsedAwardName\", last_used_company_name as \"LastUsedCompanyName\", last_used_costcenter_name as \"LastUsedCostCenterName\", save_to_photolib  as \"SaveToPhotolib\", save_password_locally as \"SavePasswordLocally\", save_password_locally_usr as \"SavePasswordLocallyUsr\", last_sync_date as \"LastSyncDate\", last_sync_by as \"LastSyncBy\", server_version as \"ServerVersion\", reimburse_currency_code as \"ReimburseCurrencyCode\", can_change_reimb_currency as \"EnableReimbCurrencyFlag\", terms_agreement_url as \"TermsAgreementUrl\", is_project_task_mandatory as \"IsProjectTaskMandatory\", is_purpose_mandatory as \"PurposeRequiredFlag\", is_description_mandatory as \"LineDescrRequiredFlag\", is_award_mandatory as \"IsAwardMandatory\", enable_attachments as \"EnableAttachments\", voice_access_flag as \"VoiceAccessFlag\", ocr_access_flag as \"OcrAccessFlag\",guest_att_search_flag as \"GuestAttSearchFlag\", org_id as \"OrgId\", employee_id as \"EmployeeId\", employee_name as \"EmployeeName\", receipt_required_code as \"ReceiptRequiredCode\", cash_threshold as \"CashThreshold\", credit_threshold as \"CreditTreshold\", missing_receipt as \"MissingReceipt\", image_receipt_just_flag as \"ImageRecptJustFlag\", receipt_currency_code as \"ReceiptCurrencyCode\", functional_currency_code as \"FunctionalCurrencyCode\", submission_message as \"SubmissionMessage\", stsurl as \"StsUrl\", session_idle_timeout as \"SessionIdleTime\", default_expense_account_id as \"DefaultExpenseAccountId\", expense_entry_flag as \"ExpenseEntryFlag\", currency_name as \"CurrencyName \", expense_access as \"ExpenseAccess\", enable_project_fields_flag as \"EnableProjectFieldsFlag\", account_access_flag as \"AccountAccessFlag\", image_compression_factor as \"ImageCompressionFactor\", fusion_suffix_url as \"FusionSuffixUrl\", image_size as \"ImageSize\", enable_tax_field_flag as \"EnableTaxFieldFlag\", default_vehicle_category as \"DefaultVehicleCategory\", default_vehicle_type as \"DefaultVehicleType\", default_fuel_type as \"DefaultFuelType\", saml_version as \"SamlVersion\", can_fetch_exchange_rate as \"CanFetchExchangeRate\", exchange_rate_allowance as \"ExchangeRateAllowance\", display_inverse_rate as \"DisplayInverseRate\", activate_logging as \"ActivateLogging\", currency_code_defaulting_flag as \"CurrencyDefaultingEnabled\", prevent_future_dated_day_limit as \"PreventFutureDatedDayLimit\", future_date_warning_day_limit as \"FutureDateWarningDayLimit\", authentication_type as \"AuthenticationType\", is_company_segment_disabled as \"IsCompanySegmentDisabled\", bu_id as \"BUID\", bu_name as \"BUName\", version_adjustment_flag as \"VersionAdjustmentFlag\", ex_rate_options_available as \"ExRateOptionsAvailable\", job_id as \"JobId\", position_id as \"PositionId\", grade_id as \"GradeId\", last_used_expenditure_org_name as \"LastUsedExpenditureOrgName\", is_expenditure_org_enabled as \"ExpenditureOrgEnabled\", is_expenditure_org_required as \"ExpenditureOrgRequired\", is_expenditure_org_read_only as \"ExpenditureOrgReadOnly\", party_id as \"PartyId\" FROM Settings";

		try {
			// A switch on a String throws NullPointerException for a null name, and that exception
			// is not caught here.
			switch (name) {
				case "settings":
					// Append the profile attributes to the data set
					settingsRows = execQuery(sql);
					// The order of the appends is kept: profile attributes, OU options, data
					// capture rules, fields, then options.
					jsonBuilder.appendResultSet(settingsRows);
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker appendResultFromDB(JS) Profile attributes added to data set");

					// Append the Ou Options
					String sql2 = "SELECT 'ProfileAttribute-1-OUOption' as \"RowSetName\", category_option_id as \"CategoryOptionId\",category_code as \"CategoryCode\",org_id as \"OrgId\",distance_field as \"DistanceField\",destination_field as \"DestinationField\",licence_plate_field as \"LicensePlateField\",attendees_field as \"AttendeesField\",attendees_number_field as \"AttendeesNumberField\",end_date_field as \"EndDateField\",merchant_field as \"MerchantField\",ticket_class_field as \"TicketClassField\",ticket_number_field as \"TicketNumberField\",location_to_field as \"LocationToField\",location_from_field as \"LocationFromField\",distance_uom as \"DistanceUom\",ticket_type_field as \"TicketTypeField\",arrivalCity as \"ArrivalCity\",departureCity as \"DepartureCity\",starting_odometer_field as \"StartingOdometerField\",ending_odometer_field as \"EndingOdometerField\" FROM OU_OPTIONS";

					ouOptionRows = execQuery(sql2);
					jsonBuilder.appendResultSet(ouOptionRows);
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker appendResultFromDB(JS) OUOptions added to data set");

					// Append the Data Capture Rules
					String dff3 = "SELECT 'DataCaptureRules' as \"RowSetName\", parent_id as \"ParentId\",rule_id as \"RuleId\",data_capture_type as \"DataCaptureType\",include_filer_flag as \"IncludeFilerFlag\" FROM DATA_CAPTURE_RULES";

					dataCaptureRuleRows = execQuery(dff3);
					jsonBuilder.appendResultSet(dataCaptureRuleRows);
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker appendResultFromDB(JS) Data Capture Rules added to data set");

					// Append the Data Capture Fields
					String dff4 = "SELECT 'DataCaptureRules-'|| rule_id ||'-DataCaptureFields' as \"RowSetName\", rule_id as \"RuleId\",field_name as \"FieldName\",field_behavior as \"FieldBehavior\" FROM DATA_CAPTURE_FIELDS order by rule_id";

					// RowSetName is built per row from rule_id; for example, rule_id 7 gives
					// 'DataCaptureRules-7-DataCaptureFields'. Ordering by rule_id keeps each
					// rule's rows adjacent.
					dataCaptureFieldRows = execQuery(dff4);
					jsonBuilder.appendResultSet(dataCaptureFieldRows);
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker appendResultFromDB(JS) Data Capture Fields added to data set");

					// Append the Data Capture Options
					String dff5 = "SELECT 'DataCaptureRules-'|| rule_id ||'-DataCaptureOptions' as \"RowSetName\", rule_id as \"RuleId\",option_type as \"OptionType\",option_code as \"OptionCode\",option_prompt as \"OptionPrompt\" FROM DATA_CAPTURE_OPTIONS order by rule_id";

					dataCaptureOptionRows = execQuery(dff5);
					jsonBuilder.appendResultSet(dataCaptureOptionRows);
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker appendResultFromDB(JS) Data Capture Options added to data set");
			}
		} catch (SQLException e) {
			// An SQLException stops the remaining queries, but the row sets already appended stay
			// in the builder.
			ExpenseUtils.logException(DbWorker.class, 3, e);
		}

		String endDate = String.valueOf(new Timestamp(new Date().getTime()));
		ExpenseUtils.log(DbWorker.class, 2, "DBWorker appendResultFromDB(JS) End: " + endDate);
	}

	/**
	 * Returns the shared array itself, so a caller that changes an element changes it for every
	 * later caller.
	 */
	public static String[] getCurrencySettingFields() {
		return configKeys;
	}

	/**
	 * Handles two shapes of the Projects object: SyncedProjects replaces the whole table in
	 * batches, and SearchedProjects adds or updates rows one at a time without deleting anything.
	 */
	public static void insertOrReplaceProjects(String expenseFullResponse) {
		String startDate = String.valueOf(new Timestamp(new Date().getTime()));

		ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceProjects Start: " + startDate);

		try {
			JSONObject response = new JSONObject(expenseFullResponse);
			JSONObject projectsJson = response.getJSONObject("Projects");

			int length;
			JSONArray projectsArray;

			if (projectsJson.has("SyncedProjects")) {
				projectsArray = projectsJson.getJSONArray("SyncedProjects");

				// An empty synced list returns at once, leaving the stored projects untouched and
				// skipping the end log line.
				if (projectsArray.length() == 0) {
					return;
				}

				// Every project row is removed before the batches run, so after a successful sync
				// the table holds only the projects in this response.
				String deleteQuery = "DELETE FROM projects";
				executeDelete(deleteQuery);

				length = projectsArray.length();

				int totalBatches = length / 500;
				if (length % 500 > 0) {
					totalBatches++;
				}

				String logPrefix = "Projects ";
				ExpenseUtils.log(DbWorker.class, 1, logPrefix + "Total Batches: " + totalBatches);

				int startOffset = 0;
				int batch = 1;

				while (batch <= totalBatches) {
					// The End Index logged just below is computed before the last-batch trim, so
					// for 1234 projects the third batch logs 1500 but writes up to 1234.
					int endOffset = startOffset + 500;
					ExpenseUtils.log(DbWorker.class, 1, logPrefix + "Current Batch: " + batch);
					ExpenseUtils.log(DbWorker.class, 1, logPrefix + "Start Index: " + startOffset);
					ExpenseUtils.log(DbWorker.class, 1, logPrefix + "End Index: " + endOffset);

					if (batch == totalBatches) {
						int mod = length % 500;
						if (mod > 0) {
							endOffset = startOffset + mod;
						}
					}

					StringBuilder sql = new StringBuilder();
					sql.append("insert or replace into projects (project_id, project_name, start_date, end_date, project_number, project_description) values ");

					for (int i = startOffset; i < endOffset; i++) {
						JSONObject data = projectsArray.getJSONObject(i);

						// The id is read as a long, so it needs no quote doubling even though it
						// is written as a quoted literal.
						long projectId = data.getLong("ProjectId");
						String projectName = data.getString("ProjectName");
						String projectDescription = data.getString("ProjectDescription");
						String projectNumber = data.getString("ProjectNumber");
						String startDateStr = data.getString("StartDate");
						String endDateStr = data.getString("EndDate");

						// Quotes are doubled so that text values cannot break the SQL literal
						String values = "(" + "'" + projectId + "'," +
						"'" + projectName.replace("'", "''") + "'," +
						"'" + startDateStr.replace("'", "''") + "'," +
						"'" + endDateStr.replace("'", "''") + "'," +
						"'" + projectNumber.replace("'", "''") + "'," +
						"'" + projectDescription.replace("'", "''") + "'" +
						")";

						sql.append(values);

						if (i < endOffset - 1) {
							// Not at the end of the json array, so apply appropriate delimeter
							sql.append(",");
						}
					}

					String query = sql.toString();
					ExpenseUtils.log(DbWorker.class, 1, logPrefix + "insertion Query: " + query);

					executeCommand(sql.toString());

					startOffset = endOffset;
					batch++;
				}

				// Runs only after all batches have been written, so it works against the newly
				// synced project set.
				deleteUnconnectedTasks();

			} else {
				// Searched projects are merged into the existing table; each row gets its own
				// single-row statement.
				if (projectsJson.has("SearchedProjects")) {
					projectsArray = projectsJson.getJSONArray("SearchedProjects");

					for (int i = 0; i < projectsArray.length(); i++) {
						JSONObject data = projectsArray.getJSONObject(i);

						long projectId = data.getLong("ProjectId");
						String projectName = data.getString("ProjectName");
						String projectDescription = data.getString("ProjectDescription");
						String projectNumber = data.getString("ProjectNumber");
						String startDateStr = data.getString("StartDate");
						String endDateStr = data.getString("EndDate");

						StringBuilder sql = new StringBuilder();
						sql.append("insert or replace into projects (project_id, project_name, start_date, end_date, project_number, project_description) values ");

						String values = "(" + "'" + projectId + "'," +
						"'" + projectName.replace("'", "''") + "'," +
						"'" + startDateStr.replace("'", "''") + "'," +
						"'" + endDateStr.replace("'", "''") + "'," +
						"'" + projectNumber.replace("'", "''") + "'," +
						"'" + projectDescription.replace("'", "''") + "'" +
						")";

						sql.append(values);

						String query = sql.toString();
						ExpenseUtils.log(DbWorker.class, 1, "Projects insertion Query: " + query);

						executeCommand(sql.toString());
					}
				}
			}

		} catch (JSONException e) {
			// The log and catch treat both branches alike; rows written before the failing element
			// are kept.
			ExpenseUtils.log(DbWorker.class, 1, "Failed to save " + "Projects");
			ExpenseUtils.logException(DbWorker.class, 1, e);
		}

		String endDate = String.valueOf(new Timestamp(new Date().getTime()));
		ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceProjects End: " + endDate);

	}

	private static final String[] currencyColumns = {
		"currency_code", "country_code"};
	private static final String[] expenditureOrgColumns = {
		"expenditure_org_id",
		"org_id",
		"name",
		"start_date",
		"end_date",
		"status",
		"project_org_type"};

	private static final String[] attendeeColumns = {
		"expense_rowid",
		"sequence_nbr",
		"attendee",
		"attendee_title",
		"attendee_type",
		"attendee_taxid",
		"attendee_classification",
		"employer_name",
		"employee_id",
		"employer_address",
		"attendee_first_name",
		"attendee_last_name",
		"attendee_email_id",
		"attendee_phone",
		"amount"};

	/**
	 * Returns true when at least one descriptive_flex row matches both service_ref and finder.
	 * String.valueOf turns a null argument into the text "null", which is then matched literally.
	 */
	public static boolean segmentExists(String used_in, String finder) {
		String sql = "select count(*) as total_segments from descriptive_flex where service_ref = '" + String.valueOf(used_in).replace("'", "''") +
		"' AND finder = '" + String.valueOf(finder).replace("'", "''") + "'";
		// A null result is treated as no match and returns false.
		ResultSet result = execQuery(sql);
		try {
			if (result != null) {
				if (result.next()) {
					int segmentsNumber = result.getInt(1);
					if (segmentsNumber > 0) {
						return true;
					}
				}
				result.close();
			}
		} catch (SQLException e) {
			// SQL errors are printed and the method falls through to false.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Like the other getters, this returns the shared array rather than a copy.
	 */
	public static String[] getImageFields() {
		return expenseImageColumns;
	}

	/**
	 * Records one location in the recently used list; "insert or replace" lets a location used
	 * again overwrite its earlier row.
	 */
	private void insertOrReplaceRecentlyUsedLocation(String expenseLocationResponse) {
		ExpenseUtils.log(this, 2, "insertOrReplaceRecentlyUsedLocation Start: " + new Timestamp(new Date().getTime()));

		try {
			JSONObject location = new JSONObject(expenseLocationResponse).getJSONObject("ExpenseLocation");

			long geographyId = location.getLong("GeographyId");
			String locationName = location.getString("Location");
			String lastUsedDate = location.getString("LastUsedDate");

			StringBuilder sql = new StringBuilder();
			// No column list is given, so the values must follow the table's column order:
			// geography id, location name, last used date.
			sql.append("insert or replace into recently_used_expense_locations values (");
			sql.append("'" + geographyId + "',");
			sql.append("'" + XmlUtils.escapeSql(locationName) + "',");
			sql.append("'" + lastUsedDate.replace("'", "''") + "'");
			sql.append(")");

			ExpenseUtils.log(this, 2, "insertOrReplaceRecentlyUsedLocation Query: " + sql.toString());

			executeCommand(sql.toString());
		} catch (JSONException e) {
			ExpenseUtils.logException(this, 3, e);
			ExpenseUtils.log(this, 1, "insertOrReplaceRecentlyUsedLocation Exception: " + e.getMessage());
		}

		ExpenseUtils.log(this, 2, "insertOrReplaceRecentlyUsedLocation End: " + new Timestamp(new Date().getTime()));
	}

	/**
	 * Synchronized on the class, so concurrent commitData calls run one at a time; a failed commit
	 * is logged and not rethrown.
	 */
	public static synchronized void commitData() {
		String startDate = String.valueOf(new Timestamp(new Date().getTime()));
		ExpenseUtils.log(DbWorker.class, 2, "DBWorker commitData Start: " + startDate);

		try {
			connection.commit();
		} catch (Exception e) {
			ExpenseUtils.logException(DbWorker.class, 3, e);
		}

		String endDate = String.valueOf(new Timestamp(new Date().getTime()));
		ExpenseUtils.log(DbWorker.class, 2, "DBWorker commitData End: " + endDate);
	}

	public static String[] getAttendeeFields() {
		return attendeeColumns;
	}

	/**
	 * Writes each related expense into the expenses table through insertOrReplaceRow, reading one
	 * JSON value per entry of expenseColumnNames.
	 */
	public static void insertOrReplaceRelatedExpenses(JSONObject expensesJson) {
		String startDate = String.valueOf(new Timestamp(new Date().getTime()));
		ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceRelatedExpenses Start: " + startDate);

		try {
			JSONArray relatedExpenses = expensesJson.getJSONArray("RelatedExpenses");

			for (int i = 0; i < relatedExpenses.length(); i++) {
				ArrayList<String> values = new ArrayList<>();
				JSONObject expense = relatedExpenses.getJSONObject(i);
				String[] columns = getExpenseColumns();

				// Every listed key must be present: a missing key throws, and the remaining
				// expenses in the array are not saved.
				for (String column : expenseColumnNames) {
					values.add(expense.getString(column));
				}

				ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceRelatedExpenses values: " + values.size());
				ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceRelatedExpenses columns: " + columns.length);

				// Only insert when every column has a value
				if (columns.length == values.size()) {
					insertOrReplaceRow("expenses", columns, values, false);
				}
			}
		} catch (JSONException e) {
			ExpenseUtils.log(DbWorker.class, 1, "Failed to save Tasks");
			ExpenseUtils.logException(DbWorker.class, 1, e);
		}

		String endDate = String.valueOf(new Timestamp(new Date().getTime()));
		ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceRelatedExpenses End: " + endDate);
	}

	private static final String[] expenseImageColumns = {
		"expense_rowid", "sequence_nbr", "image"};

	/**
	 * Returned by getCurrencySettingFields; its order is the order callers see the currency
	 * setting fields in.
	 */
	private static final String[] configKeys = {
		"currency_code", "warning_tolerance", "error_tolerance", "display_warning_to_user",
		"default_exchange_rate"};

	private static final String[] paymentMethodColumns = {"payment_method_code", "payment_method_name", "is_default"};

	private static HashMap<String, String> expenseColumnMap = new HashMap<String, String>();

	private static HashMap<String, String> reportColumnMap = new HashMap<String, String>();

	/**
	 * The JSON keys read for each related expense; their order must line up with the columns from
	 * getExpenseColumns, because values are paired with columns by position.
	 */
	private static ArrayList<String> expenseColumnNames = new ArrayList<String>();

	/**
	 * These result sets are held in static fields like the settings ones, so each one stays
	 * referenced until it is replaced.
	 */
	private static ResultSet accountResults;
	private static ResultSet cachedExchangeRateResult;
	private static ResultSet cachedTaskResult;
	private static ResultSet cachedDffResult;
	private static ResultSet dropdownResult;
	private static ResultSet companyResult;
}
