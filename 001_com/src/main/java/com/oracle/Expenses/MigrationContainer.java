package com.oracle.Expenses;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.sql.Timestamp;
import java.util.Date;
import java.sql.ResultSet;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * Creating an instance performs the whole migration. The public methods depend on connOld and
 * connNew, which the constructor opens at its start and closes before it returns, so they have
 * working connections only while a constructor run is in progress. The column maps belong to each
 * instance, but the connections and the old file name are static and are overwritten by every new
 * instance.
 */
public class MigrationContainer {
	static final double version = 5.1;
	/**
	 * Connection to the source file. checkIfTableExistsInDB, migrateTableData and
	 * copyDataFromOldDBToNewDB read from it. Because it is static, every instance shares it.
	 */
	private static Connection connOld;
	/**
	 * Connection to the target file. It is static because the static insertOrReplaceCmd overloads
	 * read it directly, so those overloads reach a file only while a constructor run holds this
	 * connection open.
	 */
	private static Connection connNew;
	/**
	 * Source file name exactly as passed to the constructor, with its leading slash.
	 * copyDataFromOldDBToNewDB compares it with one fixed name to decide whether image columns
	 * hold Base64 text that must be written out as files.
	 */
	private static String oldDBFileName = "";

	//set the column names
	static final String[] mCompanyCostCentersColumns = new String[] {
		"company_id",
		"costcenter_id",
		"is_new"
	};
	/**
	 * Each of these arrays lists a target table's columns in the order insertOrReplaceCmd writes
	 * them. migrateTableData also compares the array, as a set of names, with the source table's
	 * columns to choose a copy path. A name added here without a type entry is copied as text, and
	 * without a default it is filled with SQL null.
	 */
	static final String[] mCurrencyColumns = new String[] {
		"currency_code",
		"currency_name", 
		"conversion_rate"
	};
	static final String[] mCurrencyCountryColumns = new String[] {
		"currency_code",
		"country_code"
	};
	/**
	 * rule_id is tagged int in the matching type map, so copyDataFromOldDBToNewDB reads it with
	 * getInt and a NULL in the source file arrives as 0.
	 */
	static final String[] mDataCaptureFieldColumns = new String[] { 
		"rule_id",
		"field_name",
		"field_behavior"
	}; 
	/**
	 * Only rule_id gets a typed read. The option type, code and prompt pass through as the text
	 * getString returns.
	 */
	static final String[] mDataCaptureOptionColumns = new String[] { 
		"rule_id",
		"option_type",
		"option_code",
		"option_prompt"
	}; 
	/**
	 * Names are matched as exact, case-sensitive strings against the source table's columns. Each
	 * spelling here, include_filer_flag among them, must equal the column name in both files, or
	 * the column counts as added or dropped.
	 */
	static final String[] mDataCaptureRuleColumns = new String[] {
		"parent_id",
		"rule_id",
		"data_capture_type",
		"include_filer_flag"
	};
	/**
	 * Index 0, dff_rowid, is left out of both the column list and the value list by the
	 * descriptive_flex branches of insertOrReplaceCmd, so dff_rowid must stay first in this array
	 * or a different column would be dropped.
	 */
	static final String[] mDescriptiveFlexColumns = new String[] { 
		"dff_rowid", 
		"context", 
		"global_flag", 
		"flex_name", 
		"template_id", 
		"user_column", 
		"application_column", 
		"required_flag", 
		"value_setid", 
		"segment_value", 
		"sequence_number", 
		"segment_identifier", 
		"context_identifier", 
		"display_type", 
		"checkbox_checked_value", 
		"checkbox_unchecked_value", 
		"read_only_flag"
	};
	/**
	 * This array has the same names in the same order as the history array below. The constructor
	 * makes both tables use the approval table's default and type maps.
	 */
	static final String[] mDescriptiveFlexApprovalColumns = new String[]{
		"report_rowid",
		"expense_rowid",
		"sequence_number",
		"user_column",
		"application_column",
		"flex_name",
		"flex_context"
	};
	static final String[] mDescriptiveFlexHistoryColumns = new String[]{
		"report_rowid",
		"expense_rowid",
		"sequence_number",
		"user_column",
		"application_column",
		"flex_name",
		"flex_context"
	};
	static final String[] mDescriptiveFlexValueSetValueColumns = new String[] { 
		"value_id", 
		"value_setid", 
		"value", 
		"value_code"
	};
	/**
	 * The min and max date and timestamp columns are tagged date, so their text goes through the
	 * yyyy-MM-dd / dd-MM-yyyy normalisation when copied. The two number bounds are tagged float,
	 * which the copy does not branch on, so they are copied as text.
	 */
	static final String[] mDescriptiveFlexValueSetColumns = new String[] { 
		"value_setid", 
		"value_set_name", 
		"validation_type", 
		"maximum_size", 
		"format", 
		"is_upper_case_only", 
		"zero_fill", 
		"is_numbers_only", 
		"precision", 
		"scale", 
		"min_value", 
		"min_value_number", 
		"min_value_date", 
		"min_value_timestamp", 
		"max_value", 
		"max_value_number", 
		"max_value_date", 
		"max_value_timestamp"
	};
	/**
	 * warning_tolerance and error_tolerance are tagged float. Like every non-integer number in
	 * these maps, they are copied as the text getString returns, not as parsed numbers.
	 */
	static final String[] mExchangeRateOptionColumns = new String[] {
		"currency_code",
		"warning_tolerance",
		"error_tolerance",
		"display_warning_to_user",
		"default_exchange_rate"
	};
	/**
	 * start_date and end_date carry the date tag. Day-first text in them is rewritten to
	 * yyyy-MM-dd during the copy, and text that fails to parse is kept as stored.
	 */
	static final String[] mExpenditureOrgColumns = new String[] { 
		"expenditure_org_id",
		"org_id",
		"name",
		"start_date",
		"end_date"
	}; 
	/**
	 * image is tagged blob. For this column copyDataFromOldDBToNewDB either keeps the stored
	 * string or, for one source file name, replaces it with the path of a file written from the
	 * decoded bytes.
	 */
	static final String[] mExpenseAttachmentsColumns = new String[] {
		"expense_rowid",
		"sequence_nbr",
		"image"
	};
	/**
	 * The array lists fourteen columns, but the attendee maps hold entries for only the first
	 * three. The other eleven are therefore copied as text and, when updateRemainingColumns fills
	 * them, set to SQL null.
	 */
	static final String[] mExpenseAttendeesColumns = new String[] { 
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
		"attendee_phone" 
	};
	static final String[] mExpenseViolationsColumns = new String[] {
		"expense_rowid",
		"sequence_nbr",
		"violation"
	};
	/**
	 * The expenses and expenses_history tables share this array. expense_rowid must stay first,
	 * because the list-based insertOrReplaceCmd overload leaves index 0 out for expenses. The
	 * update that migrateTableData runs after adding columns reads location and expense_date and
	 * writes transaction_location and start_date, so those four names must exist in the target.
	 */
	static final String[] mExpensesColumns = new String[] { 
		"expense_rowid", 
		"expense_id", 
		"parent_expense_id",
		"parent_rowid", 
		"type_id", 
		"type_name", 
		"template_id", 
		"expense_category", 
		"receipt_amount", 
		"receipt_currency", 
		"expense_date", 
		"amount", 
		"billed_date", 
		"billed_amount", 
		"billed_currency_code", 
		"posted_date", 
		"currency_code", 
		"reimbursement_amount", 
		"reimbursement_currency", 
		"exchange_rate", 
		"personal_amount", 
		"country_code", 
		"ccno", 
		"cc_trxn_id",
		"ccid",
		"latitude", 
		"longitude", 
		"location", 
		"location_id",
		"transaction_location", 
		"zone", 
		"zone_code", 
		"zone_type", 
		"merchant", 
		"merchant_name", 
		"merchant_document_number", 
		"merchant_reference", 
		"merchant_tax_reg_number", 
		"merchant_taxpayer_id", 
		"trx_merchant_name", 
		"merchant_country", 
		"vat_code", 
		"project_id", 
		"project", 
		"task_id", 
		"task", 
		"award_id", 
		"award", 
		"company_id",
		"company", 
		"cost_center_id", 
		"cost_center", 
		"justification", 
		"description", 
		"start_date", 
		"checkout_date", 
		"flight_type", 
		"travel_type", 
		"flight_class", 
		"ticket_class_code", 
		"ticket_number", 
		"flight_number", 
		"departure_city", 
		"arrival_city", 
		"departure_location",
		"arrival_location",
		"distance_units", 
		"distance", 
		"daily_distance", 
		"number_of_days", 
		"average_mileage_rate", 
		"license_plate_info", 
		"number_of_attendees", 
		"attribute1",
		"attribute2",
		"attribute3",
		"attribute4",
		"attribute5",
		"attribute6",
		"attribute7",
		"attribute8",
		"attribute9",
		"attribute10",
		"attribute11",
		"attribute12",
		"attribute13",
		"attribute14",
		"attribute15",
		"attribute16",
		"attribute17",
		"attribute18",
		"attribute19",
		"attribute20",
		"attribute21",
		"attribute22",
		"attribute23",
		"attribute24",
		"attribute25",
		"attribute26",
		"attribute27",
		"attribute28",
		"attribute29",
		"attribute30", 
		"is_personal", 
		"is_auto_merged", 
		"is_rejected", 
		"is_pre_itemized", 
		"is_matched", 
		"is_for_approval", 
		"can_submit", 
		"expense_report_id", 
		"report_rowid", 
		"folio_type", 
		"violation_flag", 
		"trxn_detail_flag", 
		"level2or3_detail_flag", 
		"auto_itemize_enabled_flag", 
		"payment_due_from_code", 
		"attribute_category", 
		"expense_prompt", 
		"distribution_line_number", 
		"flex_name", 
		"upload_time",
		"status", 
		"selected", 
		"created_time", 
		"last_update_time", 
		"object_version_number", 
		"expense_dist_id", 
		"expense_category_code",
		"vehicle_type", 
		"vehicle_type_code", 
		"vehicle_category", 
		"vehicle_category_code", 
		"fuel_type", 
		"fuel_type_code", 
		"passengers", 
		"additional_rate", 
		"additional_rate_code", 
		"expenditure_org_name", 
		"expenditure_org_id", 
		"departure_latitude", 
		"departure_longitude", 
		"departure_locationid", 
		"arrival_latitude", 
		"arrival_longitude", 
		"arrival_locationid", 
		"user_edited_exchange_rate", 
		"user_entered_amount", 
		"starting_odometer_reading", 
		"ending_odometer_reading", 
		"flight_duration"
	};
	/**
	 * Both columns are tagged long and have null defaults. Rows are copied through getLong, so
	 * NULL becomes 0, and a column new to the target is set to SQL null.
	 */
	static final String[] mItemizeTypesColumns = new String[] {
		"type_id",
		"parent_type_id"
	};
	static final String[] mLookupColumns = new String[] {
		"lookup_type", 
		"lookup_code", 
		"displayed_field", 
		"description", 
		"enabled_flag", 
		"start_date_active", 
		"end_date_active", 
		"display_sequence" 
	};
	/**
	 * Every mileage policy column defaults to empty text. A column new to the target therefore
	 * gets '' rather than NULL, even numeric ones such as maximum_passengers or legal_entity_id.
	 */
	static final String[] mMileagePolicyColumns = new String[] { 
		"policy_id", 
		"policy_name", 
		"description", 
		"status", 
		"currency_option_code", 
		"currency_code", 
		"country_code", 
		"unit_of_measure_code", 
		"display_all_units_flag", 
		"enabled_role_flag", 
		"legal_entity_id", 
		"business_group_id", 
		"policy_role_code", 
		"enabled_location_flag", 
		"location_type_code", 
		"zone_type_code", 
		"enabled_eligibility_flag", 
		"eligibility_distance", 
		"distance_threshold_flag", 
		"apply_threshold_by_code", 
		"enabled_veh_category_flag", 
		"vehicle_category_list_code", 
		"enabled_veh_type_flag", 
		"vehicle_type_list_code", 
		"enabled_fuel_type_flag", 
		"fuel_type_list_code", 
		"enabled_passenger_flag", 
		"passenger_rule_code",
		"enabled_std_deduction_flag", 
		"std_deduction_code", 
		"mileage_deduction", 
		"capture_pass_names_flag", 
		"calc_pass_rate_by_dist_flag", 
		"enabled_max_pass_flag", 
		"maximum_passengers", 
		"enabled_additnl_rates_flag", 
		"additional_rates_list_code" 
	};
	/**
	 * type_of_rate_code and rate share one source line but are separate elements, so this array
	 * holds 27 columns in insert order.
	 */
	static final String[] mMileagePolicyLineColumns = new String[] { 
		"policy_line_id", 
		"object_version_number", 
		"policy_id", 
		"type_of_rate_code","rate", 
		"calculation_method_code",
		"start_date", 
		"end_date", 
		"role_id", 
		"role_name", 
		"geography_id", 
		"zone_code", 
		"geoloc_name", 
		"currency_code", 
		"vehicle_category", 
		"vehicle_type", 
		"fuel_type",
		"distance_threshold", 
		"passenger_threshold", 
		"additional_rate_code", 
		"raw_country", 
		"raw_state", 
		"raw_county", 
		"raw_city", 
		"raw_level", 
		"status", 
		"invalid_code" 
	};
	/**
	 * arrivalCity and departureCity are camel case, unlike the other names. Name matching is
	 * exact, so they must keep this form in the array, in both OU option maps and in both database
	 * files.
	 */
	static final String[] mOUOptionsColumns = new String[] {
		"category_option_id",
		"category_code", 
		"org_id", 
		"distance_field", 
		"destination_field", 
		"licence_plate_field", 
		"attendees_field", 
		"attendees_number_field", 
		"end_date_field", 
		"merchant_field", 
		"ticket_class_field", 
		"ticket_number_field", 
		"ticket_type_field", 
		"location_to_field", 
		"location_from_field", 
		"distance_uom", 
		"arrivalCity", 
		"departureCity"
	};
	static final String[] mPolicyHeaderColumns = new String[] { 
		"policy_id", 
		"category_code", 
		"start_date", 
		"end_date", 
		"vehicle_category_flag", 
		"vehicle_type_flag", 
		"fuel_type_flag", 
		"addon_mileage_rates_flag", 
		"passenger_rates_flag" 
	};
	static final String[] mPolicyScheduleOptionColumns = new String[] {
		"policy_id", 
		"option_type", 
		"option_code", 
		"vehicle_type_code", 
		"fuel_type_code", 
		"status", 
		"end_date" 
	};
	static final String[] mPolicyTypeMapColumns = new String[] {
		"policy_id", 
		"type_id", 
		"start_date", 
		"end_date" 
	};
	/**
	 * Both row ids are tagged int, so a NULL in either becomes 0 in the copy, not NULL.
	 */
	static final String[] mPotentialMatchColumns = new String[] { 
		"cc_exp_rowid", 
		"cash_exp_rowid", 
		"is_unique" 
	};
	/**
	 * The four date columns are normalised during the copy. project_number and task_number are
	 * tagged string, so number-like values stay text.
	 */
	static final String[] mProjectTaskAwardsColumns = new String[] {
		"project_id", 
		"project_name", 
		"task_id", 
		"task_name", 
		"award_id", 
		"award_name", 
		"start_date", 
		"end_date", 
		"project_number", 
		"project_description", 
		"task_number", 
		"task_start_date", 
		"task_end_date" 
	};
	static final String[] mReportAttachmentsColumns = new String[] {
		"report_rowid", 
		"sequence_nbr",
		"image" 
	};
	static final String[] mReportViolationsColumns = new String[] {
		"report_rowid", 
		"sequence_nbr",
		"violation" 
	};
	/**
	 * The reports and reports_history tables share this array. report_rowid must stay first,
	 * because the list-based insertOrReplaceCmd overload leaves index 0 out for reports.
	 */
	static final String[] mReportsColumns = new String[] {
		"report_rowid", 
		"report_num", 
		"report_id", 
		"amount", 
		"currency_code",
		"number_of_items", 
		"purpose", 
		"submitted_date",
		"missing_img_justification", 
		"created_time", 
		"upload_time", 
		"expense_status_code", 
		"approval_status", 
		"approval_comments", 
		"submit_status",
		"person_name",
		"is_for_approval",
		"workflow_approved_flag", 
		"template_name", 
		"flex_name", 
		"attribute_category",
		"notification_type",
		"attribute1",
		"attribute2",
		"attribute3",
		"attribute4",
		"attribute5",
		"attribute6",
		"attribute7",
		"attribute8",
		"attribute9",
		"attribute10",
		"attribute11",
		"attribute12",
		"attribute13",
		"attribute14",
		"attribute15",
		"attribute16",
		"attribute17",
		"attribute18",
		"attribute19",
		"attribute20",
		"attribute21",
		"attribute22",
		"attribute23",
		"attribute24",
		"attribute25",
		"attribute26",
		"attribute27",
		"attribute28",
		"attribute29",
		"attribute30" 
	};
	/**
	 * The settings table is copied with the same generic path as the other tables. Its
	 * last_sync_date column is tagged date and is handled specially by name in
	 * copyDataFromOldDBToNewDB.
	 */
	static final String[] mSettingsColumns = new String[] {
		"hosturl", 
		"username", 
		"password", 
		"sync_frequency", 
		"language", 
		"mileage_unit", 
		"template_id", 
		"currency_code", 
		"can_access_project_tasks", 
		"can_access_company_cc", 
		"last_used_project_name", 
		"last_used_task_name", 
		"last_used_award_name", 
		"last_used_company_name", 
		"last_used_costcenter_name", 
		"save_to_photolib", 
		"save_password_locally", 
		"save_password_locally_usr", 
		"last_sync_date", 
		"last_sync_by", 
		"server_version", 
		"reimburse_currency_code", 
		"can_change_reimb_currency", 
		"terms_agreement_url", 
		"is_project_task_mandatory", 
		"is_purpose_mandatory", 
		"is_description_mandatory", 
		"is_award_mandatory", 
		"enable_attachments", 
		"voice_access_flag", 
		"ocr_access_flag", 
		"guest_att_search_flag", 
		"org_id", 
		"employee_id", 
		"employee_name", 
		"receipt_required_code", 
		"cash_threshold", 
		"credit_threshold", 
		"missing_receipt", 
		"image_receipt_just_flag", 
		"receipt_currency_code", 
		"functional_currency_code", 
		"submission_message", 
		"stsurl", 
		"session_idle_timeout", 
		"default_expense_account_id", 
		"expense_entry_flag", 
		"currency_name", 
		"expense_access", 
		"enable_project_fields_flag",
		"account_access_flag", 
		"image_compression_factor", 
		"fusion_suffix_url", 
		"image_size", 
		"enable_tax_field_flag", 
		"default_vehicle_category", 
		"default_vehicle_type", 
		"default_fuel_type", 
		"login_flag" , 
		"saml_version", 
		"can_fetch_exchange_rate", 
		"exchange_rate_allowance", 
		"display_inverse_rate",
		"activate_logging",
		"currency_code_defaulting_flag",
		"prevent_future_dated_day_limit",
		"future_date_warning_day_limit",
		"authentication_type",
		"is_company_segment_disabled",
		"bu_id",
		"bu_name",
		"version_adjustment_flag",
		"ex_rate_options_available",
		"job_id",
		"position_id",
		"grade_id"
	};
	static final String[] mTaxCodesColumns = new String[] {
		"tax_code",
		"tax_description",
		"tax_meaning",
		"start_date",
		"end_date" 
	};
	static final String[] mTemplatesColumns = new String[] {
		"template_id",
		"start_date",
		"end_date",
		"name",
		"is_default"
	};
	/**
	 * The final name, web_enabled_flag, has neither a default nor a type entry. It is copied as
	 * text and, when it is new to the target, updateRemainingColumns sets it to SQL null.
	 */
	static final String[] mTypesColumns = new String[] {
		"type_id",
		"template_id",
		"name",
		"prompt",
		"start_date",
		"end_date",
		"category",
		"receipt_code",
		"project_receipt_flag",
		"receipt_flag",
		"receipt_threshold",
		"cc_receipt_flag",
		"cc_receipt_threshold",
		"justification_threshold",
		"enable_projects_flag",
		"policy_id",
		"data_capture_rule_id",
		"itemization_required_flag",
		"itemization_behaviour_code",
		"location_searchable_flag",
		"web_enabled_flag",
	};
	/**
	 * The projects and tasks maps follow different naming (mProjectColumnDefaults,
	 * mProjectsColumnTypes, mTasksColumnDefaults). The projects and tasks cases in migrateData
	 * pair them with this array and mTasksColumns by hand.
	 */
	static final String[] mProjectsColumns = new String[]{
		"project_id", 
		"project_name", 
		"start_date", 
		"end_date", 
		"project_number", 
		"project_description"
	};
	/**
	 * Six names, starting with task_id.
	 */
	static final String[] mTasksColumns = new String[]{
		"task_id", 
		"task_name", 
		"task_number", 
		"project_id", 
		"start_date", 
		"end_date"
	};
	static final String[] mExpenseSetupOptionsColumns = new String[]{
		"option_id", 
		"option_code", 
		"org_id", 
		"value_code", 
		"value_meaning"
	};
	/**
	 * start_date and end_date are tagged datetime, a tag copyDataFromOldDBToNewDB does not test
	 * for. These values are therefore copied as stored text, without the yyyy-MM-dd normalisation
	 * that date-tagged columns receive.
	 */
	static final String[] mExpenseLocationsColumns = new String[]{
		"geography_id",
		"country",
		"state",
		"county",
		"city",
		"location",
		"start_date",
		"end_date"
	};
	/**
	 * last_used_date is also tagged datetime, so it is copied as stored text and never parsed.
	 */
	static final String[] mRecentlyUsedExpenseLocationsColumns = new String[]{
		"geography_id",
		"location",
		"last_used_date"
	};
	//set the names of the tables
	private ArrayList<String> alTablesToMigrate = new ArrayList<String>();

	//set the column defaults and data types
	private HashMap<String,String> mCompanyCostCentersColumnDefaults = new HashMap<String,String>();
	/**
	 * Type maps use the tags string, int, long, double, float, date, datetime and blob. In the
	 * copy, only int, long, date and blob change how a value is read; insertTest checks int and
	 * date. Any other tag, or no entry, means the value is read with getString.
	 */
	private HashMap<String,String> mCompanyCostCentersColumnTypes = new HashMap<String,String>();
	/**
	 * Default maps are read only by updateRemainingColumns. It writes a non-null default as a
	 * quoted literal and a null default as SQL null, so an empty-string default stores '' rather
	 * than NULL.
	 */
	private HashMap<String,String> mCurrenciesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mCurrenciesColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mCurrencyCountryColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mCurrencyCountryColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mDataCaptureFieldsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mDataCaptureFieldsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mDataCaptureOptionsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mDataCaptureOptionsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mDataCaptureRulesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mDataCaptureRulesColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mDescriptiveFlexColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mDescriptiveFlexColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mDescriptiveFlexApprovalColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mDescriptiveFlexApprovalColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mDescriptiveFlexHistoryColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mDescriptiveFlexHistoryColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mDescriptiveFlexValueSetValuesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mDescriptiveFlexValueSetValuesColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mDescriptiveFlexValueSetsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mDescriptiveFlexValueSetsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExchangeRateOptionsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExchangeRateOptionsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpenditureOrgsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenditureOrgsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpenseAttachmentsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenseAttachmentsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpenseAttachmentsHistoryColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenseAttachmentsHistoryColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpenseAttendeesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenseAttendeesColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpenseAttendeesHistoryColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenseAttendeesHistoryColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpenseViolationsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenseViolationsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpensesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpensesColumnTypes = new HashMap<String,String>();
	/**
	 * This field is a second reference to the expenses defaults map, not a copy, so the
	 * expenses_history migration reads the same entries the constructor puts into
	 * mExpensesColumnDefaults.
	 */
	private HashMap<String,String> mExpensesHistoryColumnDefaults = mExpensesColumnDefaults;
	private HashMap<String,String> mExpensesHistoryColumnTypes = mExpensesColumnTypes;
	private HashMap<String,String> mItemizeTypesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mItemizeTypesColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mLookupsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mLookupsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mMileagePoliciesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mMileagePoliciesColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mMileagePolicyLinesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mMileagePolicyLinesColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mOUOptionsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mOUOptionsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mPolicyHeadersColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mPolicyHeadersColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mPolicyScheduleOptionsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mPolicyScheduleOptionsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mPolicyTypeMapColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mPolicyTypeMapColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mPotentialMatchesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mPotentialMatchesColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mProjectTaskAwardsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mProjectTaskAwardsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mReportAttachmentsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mReportAttachmentsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mReportAttachmentsHistoryColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mReportAttachmentsHistoryColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mReportViolationsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mReportViolationsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mReportsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mReportsColumnTypes = new HashMap<String,String>();
	/**
	 * Same sharing for reports_history: these two fields point at the reports maps themselves, so
	 * filling the reports maps also fills these.
	 */
	private HashMap<String,String> mReportsHistoryColumnDefaults = mReportsColumnDefaults;
	private HashMap<String,String> mReportsHistoryColumnTypes = mReportsColumnTypes;
	private HashMap<String,String> mSettingsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mSettingsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mTaxCodesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mTaxCodesColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mTemplatesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mTemplatesColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mTypesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mTypesColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mProjectColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mTasksColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mProjectsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mTasksColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpenseSetupOptionsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenseSetupOptionsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpenseLocationsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenseLocationsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mRecentlyUsedExpenseLocationsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mRecentlyUsedExpenseLocationsColumnTypes = new HashMap<String,String>();



    /**
     * Runs the whole migration synchronously. It builds the table list and every map, opens
     * connOld and connNew, migrates, then closes both. Every put must run before migrateData,
     * which reads the maps. Exceptions raised while opening, migrating or closing are logged and
     * not rethrown, and both connections are then closed.
     */
    public MigrationContainer(String oldDbName, String newDbName) {
        // This order is the order migrateData copies tables in. Each name must also have a case in
        // migrateData's switch, or that table is passed over with no message. The list holds 44
        // names.
        alTablesToMigrate.add("company_costcenters");
        alTablesToMigrate.add("currencies");
        alTablesToMigrate.add("currency_country");
        alTablesToMigrate.add("data_capture_fields");
        alTablesToMigrate.add("data_capture_options");
        alTablesToMigrate.add("data_capture_rules");
        alTablesToMigrate.add("descriptive_flex");
        alTablesToMigrate.add("descriptive_flex_approval");
        alTablesToMigrate.add("descriptive_flex_history");
        alTablesToMigrate.add("descriptive_flex_value_set_values");
        alTablesToMigrate.add("descriptive_flex_value_sets");
        alTablesToMigrate.add("exchange_rate_options");
        alTablesToMigrate.add("expenditure_orgs");
        alTablesToMigrate.add("expense_attachments");
        alTablesToMigrate.add("expense_attachments_history");
        alTablesToMigrate.add("expense_attendees");
        alTablesToMigrate.add("expense_attendees_history");
        alTablesToMigrate.add("expense_violations");
        alTablesToMigrate.add("expenses");
        alTablesToMigrate.add("expenses_history");
        alTablesToMigrate.add("itemize_types");
        alTablesToMigrate.add("lookups");
        alTablesToMigrate.add("mileage_policies");
        alTablesToMigrate.add("mileage_policy_lines");
        alTablesToMigrate.add("ou_options");
        alTablesToMigrate.add("policy_headers");
        alTablesToMigrate.add("policy_schedule_options");
        alTablesToMigrate.add("policy_type_map");
        alTablesToMigrate.add("potential_matches");
        alTablesToMigrate.add("project_task_awards");
        alTablesToMigrate.add("report_attachments");
        alTablesToMigrate.add("report_attachments_history");
        alTablesToMigrate.add("report_violations");
        alTablesToMigrate.add("reports");
        alTablesToMigrate.add("reports_history");
        alTablesToMigrate.add("settings");
        alTablesToMigrate.add("tax_codes");
        alTablesToMigrate.add("templates");
        alTablesToMigrate.add("types");
        alTablesToMigrate.add("projects");
        alTablesToMigrate.add("tasks");
        alTablesToMigrate.add("exm_setup_options");
        alTablesToMigrate.add("expense_locations");
        alTablesToMigrate.add("recently_used_expense_locations");

        // Each table gets a defaults map and a types map keyed by the names in its column array.
        // The key sets need not match the array exactly: a missing type means a text read, and a
        // missing default means SQL null.
        mCompanyCostCentersColumnDefaults.put("company_id", "");
        mCompanyCostCentersColumnDefaults.put("costcenter_id", "");
        mCompanyCostCentersColumnDefaults.put("is_new", "");

        mCompanyCostCentersColumnTypes.put("company_id", "string");
        mCompanyCostCentersColumnTypes.put("costcenter_id", "string");
        mCompanyCostCentersColumnTypes.put("is_new", "string");

        mCurrenciesColumnDefaults.put("currency_code", "");
        mCurrenciesColumnDefaults.put("currency_name", "");
        mCurrenciesColumnDefaults.put("conversion_rate", "");

        mCurrenciesColumnTypes.put("currency_code", "string");
        mCurrenciesColumnTypes.put("currency_name", "string");
        // conversion_rate is tagged double, a tag the copy does not branch on, so the rate is
        // carried over as the text getString returns.
        mCurrenciesColumnTypes.put("conversion_rate", "double");

        mCurrencyCountryColumnDefaults.put("currency_code", "");
        mCurrencyCountryColumnDefaults.put("country_code", "");

        mCurrencyCountryColumnTypes.put("currency_code", "string");
        mCurrencyCountryColumnTypes.put("country_code", "string");

        mDataCaptureFieldsColumnDefaults.put("rule_id", "");
        mDataCaptureFieldsColumnDefaults.put("field_name", "");
        mDataCaptureFieldsColumnDefaults.put("field_behavior", "");

        mDataCaptureFieldsColumnTypes.put("rule_id", "int");
        mDataCaptureFieldsColumnTypes.put("field_name", "string");
        mDataCaptureFieldsColumnTypes.put("field_behavior", "string");

        mDataCaptureOptionsColumnDefaults.put("rule_id", "");
        mDataCaptureOptionsColumnDefaults.put("option_type", "");
        mDataCaptureOptionsColumnDefaults.put("option_code", "");
        mDataCaptureOptionsColumnDefaults.put("option_prompt", "");

        mDataCaptureOptionsColumnTypes.put("rule_id", "int");
        mDataCaptureOptionsColumnTypes.put("option_type", "string");
        mDataCaptureOptionsColumnTypes.put("option_code", "string");
        mDataCaptureOptionsColumnTypes.put("option_prompt", "string");

        mDataCaptureRulesColumnDefaults.put("parent_id", "");
        mDataCaptureRulesColumnDefaults.put("rule_id", "");
        mDataCaptureRulesColumnDefaults.put("data_capture_type", "");
        mDataCaptureRulesColumnDefaults.put("include_filer_flag", "");

        mDataCaptureRulesColumnTypes.put("parent_id", "int");
        mDataCaptureRulesColumnTypes.put("rule_id", "int");
        mDataCaptureRulesColumnTypes.put("data_capture_type", "string");
        mDataCaptureRulesColumnTypes.put("include_filer_flag", "string");

        mDescriptiveFlexColumnDefaults.put("dff_rowid", "");
        mDescriptiveFlexColumnDefaults.put("context", "");
        mDescriptiveFlexColumnDefaults.put("global_flag", "");
        mDescriptiveFlexColumnDefaults.put("flex_name", "");
        mDescriptiveFlexColumnDefaults.put("template_id", "");
        mDescriptiveFlexColumnDefaults.put("user_column", "");
        mDescriptiveFlexColumnDefaults.put("application_column", "");
        mDescriptiveFlexColumnDefaults.put("required_flag", "");
        mDescriptiveFlexColumnDefaults.put("value_setid", "");
        mDescriptiveFlexColumnDefaults.put("segment_value", "");
        mDescriptiveFlexColumnDefaults.put("sequence_number", "");
        mDescriptiveFlexColumnDefaults.put("segment_identifier", "");
        mDescriptiveFlexColumnDefaults.put("context_identifier", "");
        mDescriptiveFlexColumnDefaults.put("display_type", "");
        mDescriptiveFlexColumnDefaults.put("checkbox_checked_value", "");
        mDescriptiveFlexColumnDefaults.put("checkbox_unchecked_value", "");
        mDescriptiveFlexColumnDefaults.put("read_only_flag", "");

        // dff_rowid is tagged int and is read from each source row, but the descriptive_flex
        // branch of the insert never writes it, so the value the target holds is left to the
        // target table.
        mDescriptiveFlexColumnTypes.put("dff_rowid", "int");
        mDescriptiveFlexColumnTypes.put("context", "string");
        mDescriptiveFlexColumnTypes.put("global_flag", "string");
        mDescriptiveFlexColumnTypes.put("flex_name", "string");
        mDescriptiveFlexColumnTypes.put("template_id", "int");
        mDescriptiveFlexColumnTypes.put("user_column", "string");
        mDescriptiveFlexColumnTypes.put("application_column", "string");
        mDescriptiveFlexColumnTypes.put("required_flag", "string");
        mDescriptiveFlexColumnTypes.put("value_setid", "int");
        mDescriptiveFlexColumnTypes.put("segment_value", "string");
        mDescriptiveFlexColumnTypes.put("sequence_number", "int");
        mDescriptiveFlexColumnTypes.put("segment_identifier", "string");
        mDescriptiveFlexColumnTypes.put("context_identifier", "string");
        mDescriptiveFlexColumnTypes.put("display_type", "string");
        mDescriptiveFlexColumnTypes.put("checkbox_checked_value", "string");
        mDescriptiveFlexColumnTypes.put("checkbox_unchecked_value", "string");
        mDescriptiveFlexColumnTypes.put("read_only_flag", "string");

        mDescriptiveFlexApprovalColumnDefaults.put("report_rowid", "");
        mDescriptiveFlexApprovalColumnDefaults.put("expense_rowid", "");
        mDescriptiveFlexApprovalColumnDefaults.put("sequence_number", "");
        mDescriptiveFlexApprovalColumnDefaults.put("user_column", "");
        mDescriptiveFlexApprovalColumnDefaults.put("application_column", "");
        mDescriptiveFlexApprovalColumnDefaults.put("flex_name", "");
        mDescriptiveFlexApprovalColumnDefaults.put("flex_context", "");

        mDescriptiveFlexApprovalColumnTypes.put("report_rowid", "int");
        mDescriptiveFlexApprovalColumnTypes.put("expense_rowid", "int");
        mDescriptiveFlexApprovalColumnTypes.put("sequence_number", "int");
        mDescriptiveFlexApprovalColumnTypes.put("user_column", "string");
        mDescriptiveFlexApprovalColumnTypes.put("application_column", "string");
        mDescriptiveFlexApprovalColumnTypes.put("flex_name", "string");
        mDescriptiveFlexApprovalColumnTypes.put("flex_context", "string");

        // Replaces the empty maps created at declaration with the approval maps themselves, so
        // descriptive_flex_history is copied with exactly the approval table's defaults and types.
        mDescriptiveFlexHistoryColumnDefaults = mDescriptiveFlexApprovalColumnDefaults;
        mDescriptiveFlexHistoryColumnTypes = mDescriptiveFlexApprovalColumnTypes;

        mDescriptiveFlexValueSetValuesColumnDefaults.put("value_id", "");
        mDescriptiveFlexValueSetValuesColumnDefaults.put("value_setid", "");
        mDescriptiveFlexValueSetValuesColumnDefaults.put("value", "");
        mDescriptiveFlexValueSetValuesColumnDefaults.put("value_code", "");

        mDescriptiveFlexValueSetValuesColumnTypes.put("value_id", "int");
        mDescriptiveFlexValueSetValuesColumnTypes.put("value_setid", "int");
        mDescriptiveFlexValueSetValuesColumnTypes.put("value", "string");
        mDescriptiveFlexValueSetValuesColumnTypes.put("value_code", "string");

        mDescriptiveFlexValueSetsColumnDefaults.put("value_setid", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("value_set_name", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("validation_type", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("maximum_size", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("format", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("is_upper_case_only", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("zero_fill", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("is_numbers_only", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("precision", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("scale", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("min_value", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("min_value_number", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("min_value_date", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("min_value_timestamp", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("max_value", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("max_value_number", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("max_value_date", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("max_value_timestamp", "");

        mDescriptiveFlexValueSetsColumnTypes.put("value_setid", "int");
        mDescriptiveFlexValueSetsColumnTypes.put("value_set_name", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("validation_type", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("maximum_size", "int");
        mDescriptiveFlexValueSetsColumnTypes.put("format", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("is_upper_case_only", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("zero_fill", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("is_numbers_only", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("precision", "int");
        mDescriptiveFlexValueSetsColumnTypes.put("scale", "int");
        mDescriptiveFlexValueSetsColumnTypes.put("min_value", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("min_value_number", "float");
        mDescriptiveFlexValueSetsColumnTypes.put("min_value_date", "date");
        mDescriptiveFlexValueSetsColumnTypes.put("min_value_timestamp", "date");
        mDescriptiveFlexValueSetsColumnTypes.put("max_value", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("max_value_number", "float");
        mDescriptiveFlexValueSetsColumnTypes.put("max_value_date", "date");
        mDescriptiveFlexValueSetsColumnTypes.put("max_value_timestamp", "date");

        mExchangeRateOptionsColumnDefaults.put("currency_code", "");
        mExchangeRateOptionsColumnDefaults.put("warning_tolerance", "");
        mExchangeRateOptionsColumnDefaults.put("error_tolerance", "");
        mExchangeRateOptionsColumnDefaults.put("display_warning_to_user", "");
        mExchangeRateOptionsColumnDefaults.put("default_exchange_rate", "");

        mExchangeRateOptionsColumnTypes.put("currency_code", "string");
        mExchangeRateOptionsColumnTypes.put("warning_tolerance", "float");
        mExchangeRateOptionsColumnTypes.put("error_tolerance", "float");
        mExchangeRateOptionsColumnTypes.put("display_warning_to_user", "string");
        mExchangeRateOptionsColumnTypes.put("default_exchange_rate", "string");

        mExpenditureOrgsColumnDefaults.put("expenditure_org_id", "");
        mExpenditureOrgsColumnDefaults.put("org_id", "");
        mExpenditureOrgsColumnDefaults.put("name", "");
        mExpenditureOrgsColumnDefaults.put("start_date", "");
        mExpenditureOrgsColumnDefaults.put("end_date", "");

        mExpenditureOrgsColumnTypes.put("expenditure_org_id", "int");
        mExpenditureOrgsColumnTypes.put("org_id", "int");
        mExpenditureOrgsColumnTypes.put("name", "string");
        mExpenditureOrgsColumnTypes.put("start_date", "date");
        mExpenditureOrgsColumnTypes.put("end_date", "date");

        mExpenseAttachmentsColumnDefaults.put("expense_rowid", "");
        mExpenseAttachmentsColumnDefaults.put("sequence_nbr", "");
        mExpenseAttachmentsColumnDefaults.put("image", "");

        mExpenseAttachmentsColumnTypes.put("expense_rowid", "int");
        mExpenseAttachmentsColumnTypes.put("sequence_nbr", "int");
        // The blob tag routes image into the image branch of copyDataFromOldDBToNewDB.
        // expense_rowid and sequence_nbr are tagged int, so a NULL in either becomes 0.
        mExpenseAttachmentsColumnTypes.put("image", "blob");

        // Attachment history shares the attachment maps by reference, like the other history
        // tables.
        mExpenseAttachmentsHistoryColumnDefaults = mExpenseAttachmentsColumnDefaults;
        mExpenseAttachmentsHistoryColumnTypes = mExpenseAttachmentsColumnTypes;

        mExpenseAttendeesColumnDefaults.put("expense_rowid", "");
        mExpenseAttendeesColumnDefaults.put("sequence_nbr", "");
        mExpenseAttendeesColumnDefaults.put("attendee", "");

        mExpenseAttendeesColumnTypes.put("expense_rowid", "int");
        mExpenseAttendeesColumnTypes.put("sequence_nbr", "int");
        mExpenseAttendeesColumnTypes.put("attendee", "string");

        mExpenseAttendeesHistoryColumnDefaults = mExpenseAttendeesColumnDefaults;
        mExpenseAttendeesHistoryColumnTypes = mExpenseAttendeesColumnTypes;

        mExpenseViolationsColumnDefaults.put("expense_rowid", "");
        mExpenseViolationsColumnDefaults.put("sequence_nbr", "");
        mExpenseViolationsColumnDefaults.put("violation", "");

        mExpenseViolationsColumnTypes.put("expense_rowid", "int");
        mExpenseViolationsColumnTypes.put("sequence_nbr", "int");
        mExpenseViolationsColumnTypes.put("violation", "string");

        mExpensesColumnDefaults.put("expense_rowid", "");
        mExpensesColumnDefaults.put("expense_id", "");
        mExpensesColumnDefaults.put("parent_expense_id", "");
        // Unlike the empty strings around it, this null default makes updateRemainingColumns write
        // parent_rowid=null when the column is new to the target.
        mExpensesColumnDefaults.put("parent_rowid", null);
        mExpensesColumnDefaults.put("type_id", "");
        mExpensesColumnDefaults.put("type_name", "");
        mExpensesColumnDefaults.put("template_id", "");
        mExpensesColumnDefaults.put("expense_category", "");
        mExpensesColumnDefaults.put("receipt_amount", "");
        mExpensesColumnDefaults.put("receipt_currency", "");
        mExpensesColumnDefaults.put("expense_date", "");
        mExpensesColumnDefaults.put("amount", "");
        mExpensesColumnDefaults.put("billed_date", "");
        mExpensesColumnDefaults.put("billed_amount", "");
        mExpensesColumnDefaults.put("billed_currency_code", "");
        mExpensesColumnDefaults.put("posted_date", "");
        mExpensesColumnDefaults.put("currency_code", "");
        mExpensesColumnDefaults.put("reimbursement_amount", "");
        mExpensesColumnDefaults.put("reimbursement_currency", "");
        mExpensesColumnDefaults.put("exchange_rate", "");
        // Non-empty defaults, such as 0.0 here and N further down, are written as quoted text; for
        // example personal_amount becomes personal_amount='0.0'.
        mExpensesColumnDefaults.put("personal_amount", "0.0");
        mExpensesColumnDefaults.put("country_code", "");
        mExpensesColumnDefaults.put("ccno", "");
        mExpensesColumnDefaults.put("cc_trxn_id", "");
        mExpensesColumnDefaults.put("ccid", "");
        mExpensesColumnDefaults.put("latitude", "");
        mExpensesColumnDefaults.put("longitude", "N");
        mExpensesColumnDefaults.put("location", "");
        mExpensesColumnDefaults.put("location_id", "");
        mExpensesColumnDefaults.put("transaction_location", "");
        mExpensesColumnDefaults.put("zone", "");
        mExpensesColumnDefaults.put("zone_code", "");
        mExpensesColumnDefaults.put("zone_type", "");
        mExpensesColumnDefaults.put("merchant", "");
        mExpensesColumnDefaults.put("merchant_name", "");
        mExpensesColumnDefaults.put("merchant_document_number", "");
        mExpensesColumnDefaults.put("merchant_reference", "");
        mExpensesColumnDefaults.put("merchant_tax_reg_number", "");
        mExpensesColumnDefaults.put("merchant_taxpayer_id", "");
        mExpensesColumnDefaults.put("trx_merchant_name", "");
        mExpensesColumnDefaults.put("merchant_country", "");
        mExpensesColumnDefaults.put("vat_code", "");
        mExpensesColumnDefaults.put("project_id", "");
        mExpensesColumnDefaults.put("project", "");
        mExpensesColumnDefaults.put("task_id", "");
        mExpensesColumnDefaults.put("task", "");
        mExpensesColumnDefaults.put("award_id", "");
        mExpensesColumnDefaults.put("award", "");
        mExpensesColumnDefaults.put("company_id", "");
        mExpensesColumnDefaults.put("company", "");
        mExpensesColumnDefaults.put("cost_center_id", "");
        mExpensesColumnDefaults.put("cost_center", "");
        mExpensesColumnDefaults.put("justification", "");
        mExpensesColumnDefaults.put("description", "");
        // start_date and checkout_date default to SQL null. On the path that adds columns,
        // migrateTableData then overwrites start_date with expense_date for every expense row, so
        // this null does not remain there.
        mExpensesColumnDefaults.put("start_date", null);
        mExpensesColumnDefaults.put("checkout_date", null);
        mExpensesColumnDefaults.put("flight_type", "");
        mExpensesColumnDefaults.put("travel_type", "");
        mExpensesColumnDefaults.put("flight_class", "");
        mExpensesColumnDefaults.put("ticket_class_code", "");
        mExpensesColumnDefaults.put("ticket_number", "");
        mExpensesColumnDefaults.put("flight_number", "");
        mExpensesColumnDefaults.put("departure_city", "");
        mExpensesColumnDefaults.put("arrival_city", "");
        mExpensesColumnDefaults.put("departure_location", "");
        mExpensesColumnDefaults.put("arrival_location", "");
        mExpensesColumnDefaults.put("distance_units", "");
        mExpensesColumnDefaults.put("distance", "");
        mExpensesColumnDefaults.put("daily_distance", "");
        mExpensesColumnDefaults.put("number_of_days", "");
        mExpensesColumnDefaults.put("average_mileage_rate", "");
        mExpensesColumnDefaults.put("license_plate_info", "N");
        mExpensesColumnDefaults.put("number_of_attendees", "");
        mExpensesColumnDefaults.put("attribute1", "");
        mExpensesColumnDefaults.put("attribute2", "");
        mExpensesColumnDefaults.put("attribute3", "");
        mExpensesColumnDefaults.put("attribute4", "");
        mExpensesColumnDefaults.put("attribute5", "");
        mExpensesColumnDefaults.put("attribute6", "");
        mExpensesColumnDefaults.put("attribute7", "");
        mExpensesColumnDefaults.put("attribute8", "");
        mExpensesColumnDefaults.put("attribute9", "");
        mExpensesColumnDefaults.put("attribute10", "");
        mExpensesColumnDefaults.put("attribute11", "");
        mExpensesColumnDefaults.put("attribute12", "");
        mExpensesColumnDefaults.put("attribute13", "");
        mExpensesColumnDefaults.put("attribute14", "");
        mExpensesColumnDefaults.put("attribute15", "");
        mExpensesColumnDefaults.put("attribute16", "");
        mExpensesColumnDefaults.put("attribute17", "");
        mExpensesColumnDefaults.put("attribute18", "");
        mExpensesColumnDefaults.put("attribute19", "");
        mExpensesColumnDefaults.put("attribute20", "");
        mExpensesColumnDefaults.put("attribute21", "");
        mExpensesColumnDefaults.put("attribute22", "");
        mExpensesColumnDefaults.put("attribute23", "");
        mExpensesColumnDefaults.put("attribute24", "");
        mExpensesColumnDefaults.put("attribute25", "");
        mExpensesColumnDefaults.put("attribute26", "");
        mExpensesColumnDefaults.put("attribute27", "");
        mExpensesColumnDefaults.put("attribute28", "");
        mExpensesColumnDefaults.put("attribute29", "");
        mExpensesColumnDefaults.put("attribute30", "");
        // is_personal, is_for_approval and user_edited_exchange_rate default to N. A row gains
        // these values only when the column is new to the target and the source table had at least
        // one row.
        mExpensesColumnDefaults.put("is_personal", "N");
        mExpensesColumnDefaults.put("is_auto_merged", "");
        mExpensesColumnDefaults.put("is_rejected", "");
        mExpensesColumnDefaults.put("is_pre_itemized", "");
        mExpensesColumnDefaults.put("is_matched", "");
        mExpensesColumnDefaults.put("is_for_approval", "N");
        mExpensesColumnDefaults.put("can_submit", "");
        mExpensesColumnDefaults.put("expense_report_id", "");
        mExpensesColumnDefaults.put("report_rowid", "");
        mExpensesColumnDefaults.put("folio_type", "");
        mExpensesColumnDefaults.put("violation_flag", "");
        mExpensesColumnDefaults.put("trxn_detail_flag", "");
        mExpensesColumnDefaults.put("level2or3_detail_flag", "");
        mExpensesColumnDefaults.put("auto_itemize_enabled_flag", "");
        mExpensesColumnDefaults.put("payment_due_from_code", "");
        mExpensesColumnDefaults.put("attribute_category", "");
        mExpensesColumnDefaults.put("expense_prompt", "");
        mExpensesColumnDefaults.put("distribution_line_number", "");
        mExpensesColumnDefaults.put("flex_name", "");
        mExpensesColumnDefaults.put("upload_time", "");
        mExpensesColumnDefaults.put("status", "");
        mExpensesColumnDefaults.put("selected", "");
        mExpensesColumnDefaults.put("created_time", "");
        mExpensesColumnDefaults.put("last_update_time", "");
        mExpensesColumnDefaults.put("object_version_number", "");
        mExpensesColumnDefaults.put("expense_dist_id", "");
        mExpensesColumnDefaults.put("expense_category_code", "");
        mExpensesColumnDefaults.put("vehicle_type", "");
        mExpensesColumnDefaults.put("vehicle_type_code", "");
        mExpensesColumnDefaults.put("vehicle_category", "");
        mExpensesColumnDefaults.put("vehicle_category_code", "");
        mExpensesColumnDefaults.put("fuel_type", "");
        mExpensesColumnDefaults.put("fuel_type_code", "");
        mExpensesColumnDefaults.put("passengers", "");
        mExpensesColumnDefaults.put("additional_rate", "");
        mExpensesColumnDefaults.put("additional_rate_code", "");
        mExpensesColumnDefaults.put("expenditure_org_name", "");
        mExpensesColumnDefaults.put("expenditure_org_id", "");
        mExpensesColumnDefaults.put("departure_latitude", "");
        mExpensesColumnDefaults.put("departure_longitude", "");
        mExpensesColumnDefaults.put("departure_locationid", "");
        mExpensesColumnDefaults.put("arrival_latitude", "");
        mExpensesColumnDefaults.put("arrival_longitude", "");
        mExpensesColumnDefaults.put("arrival_locationid", "");
        mExpensesColumnDefaults.put("user_edited_exchange_rate", "N");
        mExpensesColumnDefaults.put("user_entered_amount", "");
        mExpensesColumnDefaults.put("starting_odometer_reading", "");
        mExpensesColumnDefaults.put("ending_odometer_reading", "");
        mExpensesColumnDefaults.put("flight_duration", "");


        // The int and long tags select getInt and getLong reads, so a NULL id in the source
        // becomes 0 in the target, written as '0', rather than NULL.
        mExpensesColumnTypes.put("expense_rowid", "int");
        mExpensesColumnTypes.put("expense_id", "long");
        mExpensesColumnTypes.put("parent_expense_id", "long");
        mExpensesColumnTypes.put("parent_rowid", "int");
        mExpensesColumnTypes.put("type_id", "long");
        mExpensesColumnTypes.put("type_name", "string");
        mExpensesColumnTypes.put("template_id", "long");
        mExpensesColumnTypes.put("expense_category", "string");
        mExpensesColumnTypes.put("receipt_amount", "double");
        mExpensesColumnTypes.put("receipt_currency", "string");
        mExpensesColumnTypes.put("expense_date", "date");
        mExpensesColumnTypes.put("amount", "double");
        mExpensesColumnTypes.put("billed_date", "date");
        mExpensesColumnTypes.put("billed_amount", "double");
        mExpensesColumnTypes.put("billed_currency_code", "string");
        mExpensesColumnTypes.put("posted_date", "date");
        mExpensesColumnTypes.put("currency_code", "string");
        mExpensesColumnTypes.put("reimbursement_amount", "double");
        mExpensesColumnTypes.put("reimbursement_currency", "string");
        mExpensesColumnTypes.put("exchange_rate", "double");
        mExpensesColumnTypes.put("personal_amount", "double");
        mExpensesColumnTypes.put("country_code", "string");
        mExpensesColumnTypes.put("ccno", "string");
        mExpensesColumnTypes.put("cc_trxn_id", "int");
        mExpensesColumnTypes.put("ccid", "string");
        mExpensesColumnTypes.put("latitude", "double");
        mExpensesColumnTypes.put("longitude", "double");
        mExpensesColumnTypes.put("location", "string");
        mExpensesColumnTypes.put("location_id", "int");
        mExpensesColumnTypes.put("transaction_location", "string");
        mExpensesColumnTypes.put("zone", "string");
        mExpensesColumnTypes.put("zone_code", "string");
        mExpensesColumnTypes.put("zone_type", "string");
        mExpensesColumnTypes.put("merchant", "string");
        mExpensesColumnTypes.put("merchant_name", "string");
        mExpensesColumnTypes.put("merchant_document_number", "string");
        mExpensesColumnTypes.put("merchant_reference", "string");
        mExpensesColumnTypes.put("merchant_tax_reg_number", "string");
        mExpensesColumnTypes.put("merchant_taxpayer_id", "string");
        mExpensesColumnTypes.put("trx_merchant_name", "string");
        mExpensesColumnTypes.put("merchant_country", "string");
        mExpensesColumnTypes.put("vat_code", "string");
        mExpensesColumnTypes.put("project_id", "int");
        mExpensesColumnTypes.put("project", "string");
        mExpensesColumnTypes.put("task_id", "int");
        mExpensesColumnTypes.put("task", "string");
        mExpensesColumnTypes.put("award_id", "int");
        mExpensesColumnTypes.put("award", "string");
        mExpensesColumnTypes.put("company_id", "int");
        mExpensesColumnTypes.put("company", "string");
        mExpensesColumnTypes.put("cost_center_id", "int");
        mExpensesColumnTypes.put("cost_center", "string");
        mExpensesColumnTypes.put("justification", "string");
        mExpensesColumnTypes.put("description", "string");
        mExpensesColumnTypes.put("start_date", "date");
        mExpensesColumnTypes.put("checkout_date", "date");
        mExpensesColumnTypes.put("flight_type", "string");
        mExpensesColumnTypes.put("travel_type", "string");
        mExpensesColumnTypes.put("flight_class", "string");
        mExpensesColumnTypes.put("ticket_class_code", "string");
        mExpensesColumnTypes.put("ticket_number", "string");
        mExpensesColumnTypes.put("flight_number", "string");
        mExpensesColumnTypes.put("departure_city", "string");
        mExpensesColumnTypes.put("arrival_city", "string");
        mExpensesColumnTypes.put("departure_location", "string");
        mExpensesColumnTypes.put("arrival_location", "string");
        mExpensesColumnTypes.put("distance_units", "string");
        mExpensesColumnTypes.put("distance", "double");
        mExpensesColumnTypes.put("daily_distance", "double");
        mExpensesColumnTypes.put("number_of_days", "int");
        mExpensesColumnTypes.put("average_mileage_rate", "double");
        mExpensesColumnTypes.put("license_plate_info", "string");
        mExpensesColumnTypes.put("number_of_attendees", "int");
        mExpensesColumnTypes.put("attribute1", "string");
        mExpensesColumnTypes.put("attribute2", "string");
        mExpensesColumnTypes.put("attribute3", "string");
        mExpensesColumnTypes.put("attribute4", "string");
        mExpensesColumnTypes.put("attribute5", "string");
        mExpensesColumnTypes.put("attribute6", "string");
        mExpensesColumnTypes.put("attribute7", "string");
        mExpensesColumnTypes.put("attribute8", "string");
        mExpensesColumnTypes.put("attribute9", "string");
        mExpensesColumnTypes.put("attribute10", "string");
        mExpensesColumnTypes.put("attribute11", "string");
        mExpensesColumnTypes.put("attribute12", "string");
        mExpensesColumnTypes.put("attribute13", "string");
        mExpensesColumnTypes.put("attribute14", "string");
        mExpensesColumnTypes.put("attribute15", "string");
        mExpensesColumnTypes.put("attribute16", "string");
        mExpensesColumnTypes.put("attribute17", "string");
        mExpensesColumnTypes.put("attribute18", "string");
        mExpensesColumnTypes.put("attribute19", "string");
        mExpensesColumnTypes.put("attribute20", "string");
        mExpensesColumnTypes.put("attribute21", "string");
        mExpensesColumnTypes.put("attribute22", "string");
        mExpensesColumnTypes.put("attribute23", "string");
        mExpensesColumnTypes.put("attribute24", "string");
        mExpensesColumnTypes.put("attribute25", "string");
        mExpensesColumnTypes.put("attribute26", "string");
        mExpensesColumnTypes.put("attribute27", "string");
        mExpensesColumnTypes.put("attribute28", "string");
        mExpensesColumnTypes.put("attribute29", "string");
        mExpensesColumnTypes.put("attribute30", "string");
        mExpensesColumnTypes.put("is_personal", "string");
        mExpensesColumnTypes.put("is_auto_merged", "string");
        mExpensesColumnTypes.put("is_rejected", "string");
        mExpensesColumnTypes.put("is_pre_itemized", "string");
        mExpensesColumnTypes.put("is_matched", "string");
        mExpensesColumnTypes.put("is_for_approval", "string");
        mExpensesColumnTypes.put("can_submit", "string");
        mExpensesColumnTypes.put("expense_report_id", "int");
        mExpensesColumnTypes.put("report_rowid", "int");
        mExpensesColumnTypes.put("folio_type", "string");
        mExpensesColumnTypes.put("violation_flag", "string");
        mExpensesColumnTypes.put("trxn_detail_flag", "string");
        mExpensesColumnTypes.put("level2or3_detail_flag", "string");
        mExpensesColumnTypes.put("auto_itemize_enabled_flag", "string");
        mExpensesColumnTypes.put("payment_due_from_code", "string");
        mExpensesColumnTypes.put("attribute_category", "string");
        mExpensesColumnTypes.put("expense_prompt", "string");
        mExpensesColumnTypes.put("distribution_line_number", "string");
        mExpensesColumnTypes.put("flex_name", "string");
        // upload_time, created_time and last_update_time are tagged date, so their text goes
        // through the two-pattern normalisation in copyDataFromOldDBToNewDB before insertion.
        mExpensesColumnTypes.put("upload_time", "date");
        mExpensesColumnTypes.put("status", "string");
        mExpensesColumnTypes.put("selected", "string");
        mExpensesColumnTypes.put("created_time", "date");
        mExpensesColumnTypes.put("last_update_time", "date");
        mExpensesColumnTypes.put("object_version_number", "string");
        mExpensesColumnTypes.put("expense_dist_id", "string");
        mExpensesColumnTypes.put("expense_category_code", "string");
        mExpensesColumnTypes.put("vehicle_type", "string");
        mExpensesColumnTypes.put("vehicle_type_code", "string");
        mExpensesColumnTypes.put("vehicle_category", "string");
        mExpensesColumnTypes.put("vehicle_category_code", "string");
        mExpensesColumnTypes.put("fuel_type", "string");
        mExpensesColumnTypes.put("fuel_type_code", "string");
        mExpensesColumnTypes.put("passengers", "int");
        mExpensesColumnTypes.put("additional_rate", "double");
        mExpensesColumnTypes.put("additional_rate_code", "string");
        mExpensesColumnTypes.put("expenditure_org_name", "string");
        mExpensesColumnTypes.put("expenditure_org_id", "string");
        mExpensesColumnTypes.put("departure_latitude", "double");
        mExpensesColumnTypes.put("departure_longitude", "double");
        mExpensesColumnTypes.put("departure_locationid", "string");
        mExpensesColumnTypes.put("arrival_latitude", "double");
        mExpensesColumnTypes.put("arrival_longitude", "double");
        mExpensesColumnTypes.put("arrival_locationid", "string");
        mExpensesColumnTypes.put("user_edited_exchange_rate", "string");
        mExpensesColumnTypes.put("user_entered_amount", "double");
        mExpensesColumnTypes.put("starting_odometer_reading", "double");
        mExpensesColumnTypes.put("ending_odometer_reading", "double");
        mExpensesColumnTypes.put("flight_duration", "double");

        // Repeats the aliasing done at declaration. Afterwards the history fields still point at
        // the expenses maps, so the two tables keep one shared set of defaults and types.
        mExpensesHistoryColumnDefaults = mExpensesColumnDefaults;
        mExpensesHistoryColumnTypes = mExpensesColumnTypes;

        // With null defaults, updateRemainingColumns sets these columns to SQL null, not an empty
        // string, when they are new to the target.
        mItemizeTypesColumnDefaults.put("type_id", null);
        mItemizeTypesColumnDefaults.put("parent_type_id", null);
        mItemizeTypesColumnTypes.put("type_id", "long");
        mItemizeTypesColumnTypes.put("parent_type_id", "long");

        mLookupsColumnDefaults.put("lookup_type", "");
        mLookupsColumnDefaults.put("lookup_code", "");
        mLookupsColumnDefaults.put("displayed_field", "");
        mLookupsColumnDefaults.put("description", "");
        mLookupsColumnDefaults.put("enabled_flag", "");
        mLookupsColumnDefaults.put("start_date_active", "");
        mLookupsColumnDefaults.put("end_date_active", "");
        mLookupsColumnDefaults.put("display_sequence", "");

        mLookupsColumnTypes.put("lookup_type", "string");
        mLookupsColumnTypes.put("lookup_code", "string");
        mLookupsColumnTypes.put("displayed_field", "string");
        mLookupsColumnTypes.put("description", "string");
        mLookupsColumnTypes.put("enabled_flag", "string");
        mLookupsColumnTypes.put("start_date_active", "date");
        mLookupsColumnTypes.put("end_date_active", "date");
        mLookupsColumnTypes.put("display_sequence", "int");

        mMileagePoliciesColumnDefaults.put("policy_id", "");
        mMileagePoliciesColumnDefaults.put("policy_name", "");
        mMileagePoliciesColumnDefaults.put("description", "");
        mMileagePoliciesColumnDefaults.put("status", "");
        mMileagePoliciesColumnDefaults.put("currency_option_code", "");
        mMileagePoliciesColumnDefaults.put("currency_code", "");
        mMileagePoliciesColumnDefaults.put("country_code", "");
        mMileagePoliciesColumnDefaults.put("unit_of_measure_code", "");
        mMileagePoliciesColumnDefaults.put("display_all_units_flag", "");
        mMileagePoliciesColumnDefaults.put("enabled_role_flag", "");
        mMileagePoliciesColumnDefaults.put("legal_entity_id", "");
        mMileagePoliciesColumnDefaults.put("business_group_id", "");
        mMileagePoliciesColumnDefaults.put("policy_role_code", "");
        mMileagePoliciesColumnDefaults.put("enabled_location_flag", "");
        mMileagePoliciesColumnDefaults.put("location_type_code", "");
        mMileagePoliciesColumnDefaults.put("zone_type_code", "");
        mMileagePoliciesColumnDefaults.put("enabled_eligibility_flag", "");
        mMileagePoliciesColumnDefaults.put("eligibility_distance", "");
        mMileagePoliciesColumnDefaults.put("distance_threshold_flag", "");
        mMileagePoliciesColumnDefaults.put("apply_threshold_by_code", "");
        mMileagePoliciesColumnDefaults.put("enabled_veh_category_flag", "");
        mMileagePoliciesColumnDefaults.put("vehicle_category_list_code", "");
        mMileagePoliciesColumnDefaults.put("enabled_veh_type_flag", "");
        mMileagePoliciesColumnDefaults.put("vehicle_type_list_code", "");
        mMileagePoliciesColumnDefaults.put("enabled_fuel_type_flag", "");
        mMileagePoliciesColumnDefaults.put("fuel_type_list_code", "");
        mMileagePoliciesColumnDefaults.put("enabled_passenger_flag", "");
        mMileagePoliciesColumnDefaults.put("passenger_rule_code", "");
        mMileagePoliciesColumnDefaults.put("enabled_std_deduction_flag", "");
        mMileagePoliciesColumnDefaults.put("std_deduction_code", "");
        mMileagePoliciesColumnDefaults.put("mileage_deduction", "");
        mMileagePoliciesColumnDefaults.put("capture_pass_names_flag", "");
        mMileagePoliciesColumnDefaults.put("calc_pass_rate_by_dist_flag", "");
        mMileagePoliciesColumnDefaults.put("enabled_max_pass_flag", "");
        mMileagePoliciesColumnDefaults.put("maximum_passengers", "");
        mMileagePoliciesColumnDefaults.put("enabled_additnl_rates_flag", "");
        mMileagePoliciesColumnDefaults.put("additional_rates_list_code", "");

        mMileagePoliciesColumnTypes.put("policy_id", "int");
        mMileagePoliciesColumnTypes.put("policy_name", "string");
        mMileagePoliciesColumnTypes.put("description", "string");
        mMileagePoliciesColumnTypes.put("status", "string");
        mMileagePoliciesColumnTypes.put("currency_option_code", "string");
        mMileagePoliciesColumnTypes.put("currency_code", "string");
        mMileagePoliciesColumnTypes.put("country_code", "string");
        mMileagePoliciesColumnTypes.put("unit_of_measure_code", "string");
        mMileagePoliciesColumnTypes.put("display_all_units_flag", "string");
        mMileagePoliciesColumnTypes.put("enabled_role_flag", "string");
        mMileagePoliciesColumnTypes.put("legal_entity_id", "int");
        mMileagePoliciesColumnTypes.put("business_group_id", "int");
        mMileagePoliciesColumnTypes.put("policy_role_code", "string");
        mMileagePoliciesColumnTypes.put("enabled_location_flag", "string");
        mMileagePoliciesColumnTypes.put("location_type_code", "string");
        mMileagePoliciesColumnTypes.put("zone_type_code", "string");
        mMileagePoliciesColumnTypes.put("enabled_eligibility_flag", "string");
        mMileagePoliciesColumnTypes.put("eligibility_distance", "string");
        mMileagePoliciesColumnTypes.put("distance_threshold_flag", "string");
        mMileagePoliciesColumnTypes.put("apply_threshold_by_code", "string");
        mMileagePoliciesColumnTypes.put("enabled_veh_category_flag", "string");
        mMileagePoliciesColumnTypes.put("vehicle_category_list_code", "string");
        mMileagePoliciesColumnTypes.put("enabled_veh_type_flag", "string");
        mMileagePoliciesColumnTypes.put("vehicle_type_list_code", "string");
        mMileagePoliciesColumnTypes.put("enabled_fuel_type_flag", "string");
        mMileagePoliciesColumnTypes.put("fuel_type_list_code", "string");
        mMileagePoliciesColumnTypes.put("enabled_passenger_flag", "string");
        mMileagePoliciesColumnTypes.put("passenger_rule_code", "string");
        mMileagePoliciesColumnTypes.put("enabled_std_deduction_flag", "string");
        mMileagePoliciesColumnTypes.put("std_deduction_code", "string");
        mMileagePoliciesColumnTypes.put("mileage_deduction", "double");
        mMileagePoliciesColumnTypes.put("capture_pass_names_flag", "string");
        mMileagePoliciesColumnTypes.put("calc_pass_rate_by_dist_flag", "string");
        mMileagePoliciesColumnTypes.put("enabled_max_pass_flag", "string");
        mMileagePoliciesColumnTypes.put("maximum_passengers", "int");
        mMileagePoliciesColumnTypes.put("enabled_additnl_rates_flag", "string");
        mMileagePoliciesColumnTypes.put("additional_rates_list_code", "string");

        mMileagePolicyLinesColumnDefaults.put("policy_line_id", "");
        mMileagePolicyLinesColumnDefaults.put("object_version_number", "");
        mMileagePolicyLinesColumnDefaults.put("policy_id", "");
        mMileagePolicyLinesColumnDefaults.put("type_of_rate_code", "");
        mMileagePolicyLinesColumnDefaults.put("rate", "");
        mMileagePolicyLinesColumnDefaults.put("calculation_method_code", "");
        mMileagePolicyLinesColumnDefaults.put("start_date", "");
        mMileagePolicyLinesColumnDefaults.put("end_date", "");
        mMileagePolicyLinesColumnDefaults.put("role_id", "");
        mMileagePolicyLinesColumnDefaults.put("role_name", "");
        mMileagePolicyLinesColumnDefaults.put("geography_id", "");
        mMileagePolicyLinesColumnDefaults.put("zone_code", "");
        mMileagePolicyLinesColumnDefaults.put("geoloc_name", "");
        mMileagePolicyLinesColumnDefaults.put("currency_code", "");
        mMileagePolicyLinesColumnDefaults.put("vehicle_category", "");
        mMileagePolicyLinesColumnDefaults.put("vehicle_type", "");
        mMileagePolicyLinesColumnDefaults.put("fuel_type", "");
        mMileagePolicyLinesColumnDefaults.put("distance_threshold", "");
        mMileagePolicyLinesColumnDefaults.put("passenger_threshold", "");
        mMileagePolicyLinesColumnDefaults.put("additional_rate_code", "");
        mMileagePolicyLinesColumnDefaults.put("raw_country", "");
        mMileagePolicyLinesColumnDefaults.put("raw_state", "");
        mMileagePolicyLinesColumnDefaults.put("raw_county", "");
        mMileagePolicyLinesColumnDefaults.put("raw_city", "");
        mMileagePolicyLinesColumnDefaults.put("raw_level", "");
        mMileagePolicyLinesColumnDefaults.put("status", "");
        mMileagePolicyLinesColumnDefaults.put("invalid_code", "");

        mMileagePolicyLinesColumnTypes.put("policy_line_id", "int");
        mMileagePolicyLinesColumnTypes.put("object_version_number", "int");
        mMileagePolicyLinesColumnTypes.put("policy_id", "int");
        mMileagePolicyLinesColumnTypes.put("type_of_rate_code", "string");
        // rate carries the float tag, like distance_threshold below, so both are copied as text
        // without numeric conversion.
        mMileagePolicyLinesColumnTypes.put("rate", "float");
        mMileagePolicyLinesColumnTypes.put("calculation_method_code", "string");
        mMileagePolicyLinesColumnTypes.put("start_date", "date");
        mMileagePolicyLinesColumnTypes.put("end_date", "date");
        mMileagePolicyLinesColumnTypes.put("role_id", "int");
        mMileagePolicyLinesColumnTypes.put("role_name", "string");
        mMileagePolicyLinesColumnTypes.put("geography_id", "int");
        mMileagePolicyLinesColumnTypes.put("zone_code", "string");
        mMileagePolicyLinesColumnTypes.put("geoloc_name", "string");
        mMileagePolicyLinesColumnTypes.put("currency_code", "string");
        mMileagePolicyLinesColumnTypes.put("vehicle_category", "string");
        mMileagePolicyLinesColumnTypes.put("vehicle_type", "string");
        mMileagePolicyLinesColumnTypes.put("fuel_type", "string");
        mMileagePolicyLinesColumnTypes.put("distance_threshold", "float");
        mMileagePolicyLinesColumnTypes.put("passenger_threshold", "int");
        mMileagePolicyLinesColumnTypes.put("additional_rate_code", "string");

        mMileagePolicyLinesColumnTypes.put("raw_country", "string");
        mMileagePolicyLinesColumnTypes.put("raw_state", "string");
        mMileagePolicyLinesColumnTypes.put("raw_county", "string");
        mMileagePolicyLinesColumnTypes.put("raw_city", "string");
        mMileagePolicyLinesColumnTypes.put("raw_level", "string");

        mMileagePolicyLinesColumnTypes.put("status", "string");
        mMileagePolicyLinesColumnTypes.put("invalid_code", "string");



        mOUOptionsColumnDefaults.put("category_option_id", "");
        mOUOptionsColumnDefaults.put("category_code", "");
        mOUOptionsColumnDefaults.put("org_id", "");
        // OU option columns after org_id default to named values: DAILY_DISTANCE for
        // distance_field and DISABLED for the rest. When such a column is new to the target, it
        // receives that word, not empty text.
        mOUOptionsColumnDefaults.put("distance_field", "DAILY_DISTANCE");
        mOUOptionsColumnDefaults.put("destination_field", "DISABLED");
        mOUOptionsColumnDefaults.put("licence_plate_field", "DISABLED");

        mOUOptionsColumnDefaults.put("attendees_field", "DISABLED");
        mOUOptionsColumnDefaults.put("attendees_number_field", "DISABLED");
        mOUOptionsColumnDefaults.put("end_date_field", "DISABLED");
        mOUOptionsColumnDefaults.put("merchant_field", "DISABLED");
        mOUOptionsColumnDefaults.put("ticket_class_field", "DISABLED");
        mOUOptionsColumnDefaults.put("ticket_number_field", "DISABLED");
        mOUOptionsColumnDefaults.put("ticket_type_field", "DISABLED");
        mOUOptionsColumnDefaults.put("location_to_field", "DISABLED");
        mOUOptionsColumnDefaults.put("location_from_field", "DISABLED");

        mOUOptionsColumnDefaults.put("distance_uom", "DISABLED");
        mOUOptionsColumnDefaults.put("arrivalCity", "DISABLED");

        mOUOptionsColumnDefaults.put("departureCity", "DISABLED");

        mOUOptionsColumnTypes.put("category_option_id", "int");
        mOUOptionsColumnTypes.put("category_code", "string");
        mOUOptionsColumnTypes.put("org_id", "int");
        mOUOptionsColumnTypes.put("distance_field", "string");
        mOUOptionsColumnTypes.put("destination_field", "string");
        mOUOptionsColumnTypes.put("licence_plate_field", "string");

        mOUOptionsColumnTypes.put("attendees_field", "string");
        mOUOptionsColumnTypes.put("attendees_number_field", "string");
        mOUOptionsColumnTypes.put("end_date_field", "string");
        mOUOptionsColumnTypes.put("merchant_field", "string");
        mOUOptionsColumnTypes.put("ticket_class_field", "string");
        mOUOptionsColumnTypes.put("ticket_number_field", "string");
        mOUOptionsColumnTypes.put("ticket_type_field", "string");
        mOUOptionsColumnTypes.put("location_to_field", "string");
        mOUOptionsColumnTypes.put("location_from_field", "string");

        mOUOptionsColumnTypes.put("distance_uom", "string");
        mOUOptionsColumnTypes.put("arrivalCity", "string");
        mOUOptionsColumnTypes.put("departureCity", "string");

        mPolicyHeadersColumnDefaults.put("policy_id", "");
        mPolicyHeadersColumnDefaults.put("category_code", "");
        mPolicyHeadersColumnDefaults.put("start_date", "");
        mPolicyHeadersColumnDefaults.put("end_date", "");
        mPolicyHeadersColumnDefaults.put("vehicle_category_flag", "");
        mPolicyHeadersColumnDefaults.put("vehicle_type_flag", "");
        mPolicyHeadersColumnDefaults.put("fuel_type_flag", "");
        mPolicyHeadersColumnDefaults.put("addon_mileage_rates_flag", "");
        mPolicyHeadersColumnDefaults.put("passenger_rates_flag", "");

        mPolicyHeadersColumnTypes.put("policy_id", "int");
        mPolicyHeadersColumnTypes.put("category_code", "string");
        mPolicyHeadersColumnTypes.put("start_date", "date");
        mPolicyHeadersColumnTypes.put("end_date", "date");
        mPolicyHeadersColumnTypes.put("vehicle_category_flag", "string");
        mPolicyHeadersColumnTypes.put("vehicle_type_flag", "string");
        mPolicyHeadersColumnTypes.put("fuel_type_flag", "string");
        mPolicyHeadersColumnTypes.put("addon_mileage_rates_flag", "string");
        mPolicyHeadersColumnTypes.put("passenger_rates_flag", "string");

        mPolicyScheduleOptionsColumnDefaults.put("policy_id", "");
        mPolicyScheduleOptionsColumnDefaults.put("option_type", "");
        mPolicyScheduleOptionsColumnDefaults.put("option_code", "");
        mPolicyScheduleOptionsColumnDefaults.put("vehicle_type_code", "");
        mPolicyScheduleOptionsColumnDefaults.put("fuel_type_code", "");
        mPolicyScheduleOptionsColumnDefaults.put("status", "");
        mPolicyScheduleOptionsColumnDefaults.put("end_date", "");

        mPolicyScheduleOptionsColumnTypes.put("policy_id", "int");
        mPolicyScheduleOptionsColumnTypes.put("option_type", "string");
        mPolicyScheduleOptionsColumnTypes.put("option_code", "string");
        mPolicyScheduleOptionsColumnTypes.put("vehicle_type_code", "string");
        mPolicyScheduleOptionsColumnTypes.put("fuel_type_code", "string");
        mPolicyScheduleOptionsColumnTypes.put("status", "string");
        mPolicyScheduleOptionsColumnTypes.put("end_date", "date");

        mPolicyTypeMapColumnDefaults.put("policy_id", "");
        mPolicyTypeMapColumnDefaults.put("type_id", "");
        mPolicyTypeMapColumnDefaults.put("start_date", "");
        mPolicyTypeMapColumnDefaults.put("end_date", "");

        mPolicyTypeMapColumnTypes.put("policy_id", "int");
        mPolicyTypeMapColumnTypes.put("type_id", "int");
        mPolicyTypeMapColumnTypes.put("start_date", "date");
        mPolicyTypeMapColumnTypes.put("end_date", "date");

        mPotentialMatchesColumnDefaults.put("cc_exp_rowid", "");
        mPotentialMatchesColumnDefaults.put("cash_exp_rowid", "");
        mPotentialMatchesColumnDefaults.put("is_unique", "");

        mPotentialMatchesColumnTypes.put("cc_exp_rowid", "int");
        mPotentialMatchesColumnTypes.put("cash_exp_rowid", "int");
        mPotentialMatchesColumnTypes.put("is_unique", "string");

        mProjectTaskAwardsColumnDefaults.put("project_id", "");
        mProjectTaskAwardsColumnDefaults.put("project_name", "");
        mProjectTaskAwardsColumnDefaults.put("task_id", "");
        mProjectTaskAwardsColumnDefaults.put("task_name", "");
        mProjectTaskAwardsColumnDefaults.put("award_id", "");
        mProjectTaskAwardsColumnDefaults.put("award_name", "");
        mProjectTaskAwardsColumnDefaults.put("start_date", "");
        mProjectTaskAwardsColumnDefaults.put("end_date", "");
        mProjectTaskAwardsColumnDefaults.put("project_number", "");
        mProjectTaskAwardsColumnDefaults.put("project_description", "");
        mProjectTaskAwardsColumnDefaults.put("task_number", "");
        mProjectTaskAwardsColumnDefaults.put("task_start_date", "");
        mProjectTaskAwardsColumnDefaults.put("task_end_date", "");

        // Projects and tasks defaults are filled in between project-task-awards defaults and
        // types. Statement order within the constructor matters only in that every put must run
        // before migrateData.
        mProjectColumnDefaults.put("project_id", "");
        mProjectColumnDefaults.put("project_name", "");
        mProjectColumnDefaults.put("start_date", "");
        mProjectColumnDefaults.put("end_date", "");
        mProjectColumnDefaults.put("project_number", "");
        mProjectColumnDefaults.put("project_description", "");

        mTasksColumnDefaults.put("task_id", "");
        mTasksColumnDefaults.put("task_name", "");
        mTasksColumnDefaults.put("task_number", "");
        mTasksColumnDefaults.put("project_id", "");
        mTasksColumnDefaults.put("start_date", "");
        mTasksColumnDefaults.put("end_date", "");

        mProjectTaskAwardsColumnTypes.put("project_id", "int");
        mProjectTaskAwardsColumnTypes.put("project_name", "string");
        mProjectTaskAwardsColumnTypes.put("task_id", "int");
        mProjectTaskAwardsColumnTypes.put("task_name", "string");
        mProjectTaskAwardsColumnTypes.put("award_id", "int");
        mProjectTaskAwardsColumnTypes.put("award_name", "string");
        mProjectTaskAwardsColumnTypes.put("start_date", "date");
        mProjectTaskAwardsColumnTypes.put("end_date", "date");
        mProjectTaskAwardsColumnTypes.put("project_number", "string");
        mProjectTaskAwardsColumnTypes.put("project_description", "string");
        mProjectTaskAwardsColumnTypes.put("task_number", "string");
        mProjectTaskAwardsColumnTypes.put("task_start_date", "date");
        mProjectTaskAwardsColumnTypes.put("task_end_date", "date");


        mProjectsColumnTypes.put("project_id", "int");
        mProjectsColumnTypes.put("project_name", "string");
        mProjectsColumnTypes.put("start_date", "date");
        mProjectsColumnTypes.put("end_date", "date");
        mProjectsColumnTypes.put("project_number", "string");
        mProjectsColumnTypes.put("project_description", "string");

        mTasksColumnTypes.put("task_id", "int");
        mTasksColumnTypes.put("task_name", "string");
        mTasksColumnTypes.put("task_number", "string");
        mTasksColumnTypes.put("project_id", "int");
        mTasksColumnTypes.put("start_date", "date");
        mTasksColumnTypes.put("end_date", "date");


        mReportAttachmentsColumnDefaults.put("report_rowid", "");
        mReportAttachmentsColumnDefaults.put("sequence_nbr", "");
        mReportAttachmentsColumnDefaults.put("image", "");

        mReportAttachmentsColumnTypes.put("report_rowid", "int");
        mReportAttachmentsColumnTypes.put("sequence_nbr", "int");
        mReportAttachmentsColumnTypes.put("image", "blob");

        mReportAttachmentsHistoryColumnDefaults = mReportAttachmentsColumnDefaults;
        mReportAttachmentsHistoryColumnTypes = mReportAttachmentsColumnTypes;

        mReportViolationsColumnDefaults.put("report_rowid", "");
        mReportViolationsColumnDefaults.put("sequence_nbr", "");
        mReportViolationsColumnDefaults.put("violation", "");

        mReportViolationsColumnTypes.put("report_rowid", "int");
        mReportViolationsColumnTypes.put("sequence_nbr", "int");
        mReportViolationsColumnTypes.put("violation", "string");

        mReportsColumnDefaults.put("report_rowid", "");
        mReportsColumnDefaults.put("report_num", "");
        mReportsColumnDefaults.put("report_id", "");
        mReportsColumnDefaults.put("amount", "");
        mReportsColumnDefaults.put("currency_code", "");
        mReportsColumnDefaults.put("number_of_items", "");
        mReportsColumnDefaults.put("purpose", "");
        mReportsColumnDefaults.put("submitted_date", "");
        mReportsColumnDefaults.put("missing_img_justification", "");
        mReportsColumnDefaults.put("created_time", "");
        mReportsColumnDefaults.put("upload_time", "");
        mReportsColumnDefaults.put("expense_status_code", "");
        mReportsColumnDefaults.put("approval_status", "");
        mReportsColumnDefaults.put("approval_comments", "");
        mReportsColumnDefaults.put("submit_status", "");
        mReportsColumnDefaults.put("person_name", "");
        mReportsColumnDefaults.put("is_for_approval", "");
        mReportsColumnDefaults.put("workflow_approved_flag", "");
        mReportsColumnDefaults.put("template_name", "");
        mReportsColumnDefaults.put("flex_name", "");
        mReportsColumnDefaults.put("attribute_category", "");
        mReportsColumnDefaults.put("notification_type", "");
        mReportsColumnDefaults.put("attribute1", "");
        mReportsColumnDefaults.put("attribute2", "");
        mReportsColumnDefaults.put("attribute3", "");
        mReportsColumnDefaults.put("attribute4", "");
        mReportsColumnDefaults.put("attribute5", "");
        mReportsColumnDefaults.put("attribute6", "");
        mReportsColumnDefaults.put("attribute7", "");
        mReportsColumnDefaults.put("attribute8", "");
        mReportsColumnDefaults.put("attribute9", "");
        mReportsColumnDefaults.put("attribute10", "");
        mReportsColumnDefaults.put("attribute11", "");
        mReportsColumnDefaults.put("attribute12", "");
        mReportsColumnDefaults.put("attribute13", "");
        mReportsColumnDefaults.put("attribute14", "");
        mReportsColumnDefaults.put("attribute15", "");
        mReportsColumnDefaults.put("attribute16", "");
        mReportsColumnDefaults.put("attribute17", "");
        mReportsColumnDefaults.put("attribute18", "");
        mReportsColumnDefaults.put("attribute19", "");
        mReportsColumnDefaults.put("attribute20", "");
        mReportsColumnDefaults.put("attribute21", "");
        mReportsColumnDefaults.put("attribute22", "");
        mReportsColumnDefaults.put("attribute23", "");
        mReportsColumnDefaults.put("attribute24", "");
        mReportsColumnDefaults.put("attribute25", "");
        mReportsColumnDefaults.put("attribute26", "");
        mReportsColumnDefaults.put("attribute27", "");
        mReportsColumnDefaults.put("attribute28", "");
        mReportsColumnDefaults.put("attribute29", "");
        mReportsColumnDefaults.put("attribute30", "");

        mReportsColumnTypes.put("report_rowid", "int");
        mReportsColumnTypes.put("report_num", "string");
        mReportsColumnTypes.put("report_id", "long");
        mReportsColumnTypes.put("amount", "double");
        mReportsColumnTypes.put("currency_code", "string");
        mReportsColumnTypes.put("number_of_items", "int");
        mReportsColumnTypes.put("purpose", "string");
        mReportsColumnTypes.put("submitted_date", "date");
        mReportsColumnTypes.put("missing_img_justification", "string");
        mReportsColumnTypes.put("created_time", "date");
        mReportsColumnTypes.put("upload_time", "date");
        mReportsColumnTypes.put("expense_status_code", "string");
        mReportsColumnTypes.put("approval_status", "string");
        mReportsColumnTypes.put("approval_comments", "string");
        mReportsColumnTypes.put("submit_status", "string");
        mReportsColumnTypes.put("person_name", "string");
        mReportsColumnTypes.put("is_for_approval", "string");
        mReportsColumnTypes.put("workflow_approved_flag", "string");
        mReportsColumnTypes.put("template_name", "string");
        mReportsColumnTypes.put("flex_name", "string");
        mReportsColumnTypes.put("attribute_category", "string");
        mReportsColumnTypes.put("notification_type", "string");
        mReportsColumnTypes.put("attribute1", "string");
        mReportsColumnTypes.put("attribute2", "string");
        mReportsColumnTypes.put("attribute3", "string");
        mReportsColumnTypes.put("attribute4", "string");
        mReportsColumnTypes.put("attribute5", "string");
        mReportsColumnTypes.put("attribute6", "string");
        mReportsColumnTypes.put("attribute7", "string");
        mReportsColumnTypes.put("attribute8", "string");
        mReportsColumnTypes.put("attribute9", "string");
        mReportsColumnTypes.put("attribute10", "string");
        mReportsColumnTypes.put("attribute11", "string");
        mReportsColumnTypes.put("attribute12", "string");
        mReportsColumnTypes.put("attribute13", "string");
        mReportsColumnTypes.put("attribute14", "string");
        mReportsColumnTypes.put("attribute15", "string");
        mReportsColumnTypes.put("attribute16", "string");
        mReportsColumnTypes.put("attribute17", "string");
        mReportsColumnTypes.put("attribute18", "string");
        mReportsColumnTypes.put("attribute19", "string");
        mReportsColumnTypes.put("attribute20", "string");
        mReportsColumnTypes.put("attribute21", "string");
        mReportsColumnTypes.put("attribute22", "string");
        mReportsColumnTypes.put("attribute23", "string");
        mReportsColumnTypes.put("attribute24", "string");
        mReportsColumnTypes.put("attribute25", "string");
        mReportsColumnTypes.put("attribute26", "string");
        mReportsColumnTypes.put("attribute27", "string");
        mReportsColumnTypes.put("attribute28", "string");
        mReportsColumnTypes.put("attribute29", "string");
        mReportsColumnTypes.put("attribute30", "string");

        mReportsHistoryColumnDefaults = mReportsColumnDefaults;
        mReportsHistoryColumnTypes = mReportsColumnTypes;

        mSettingsColumnDefaults.put("hosturl", "");
        mSettingsColumnDefaults.put("username", "");
        mSettingsColumnDefaults.put("password", "");
        mSettingsColumnDefaults.put("sync_frequency", "");
        mSettingsColumnDefaults.put("language", "");
        mSettingsColumnDefaults.put("mileage_unit", "");
        mSettingsColumnDefaults.put("template_id", "");
        mSettingsColumnDefaults.put("currency_code", "");
        mSettingsColumnDefaults.put("can_access_project_tasks", "");
        mSettingsColumnDefaults.put("can_access_company_cc", "");
        mSettingsColumnDefaults.put("last_used_project_name", "");
        mSettingsColumnDefaults.put("last_used_task_name", "");
        mSettingsColumnDefaults.put("last_used_award_name", "");
        mSettingsColumnDefaults.put("last_used_company_name", "");
        mSettingsColumnDefaults.put("last_used_costcenter_name", "");
        mSettingsColumnDefaults.put("save_to_photolib", "");
        mSettingsColumnDefaults.put("save_password_locally", "");
        // save_password_locally_usr, last_sync_date and fusion_suffix_url default to SQL null. The
        // other settings default to empty text or to the explicit flag values further down.
        mSettingsColumnDefaults.put("save_password_locally_usr", null);
        mSettingsColumnDefaults.put("last_sync_date", null);
        mSettingsColumnDefaults.put("last_sync_by", "");
        mSettingsColumnDefaults.put("server_version", "");
        mSettingsColumnDefaults.put("reimburse_currency_code", "");
        mSettingsColumnDefaults.put("can_change_reimb_currency", "");
        mSettingsColumnDefaults.put("terms_agreement_url", "");
        mSettingsColumnDefaults.put("is_project_task_mandatory", "");
        mSettingsColumnDefaults.put("is_purpose_mandatory", "");
        mSettingsColumnDefaults.put("is_description_mandatory", "");
        mSettingsColumnDefaults.put("is_award_mandatory", "");
        mSettingsColumnDefaults.put("enable_attachments", "");
        mSettingsColumnDefaults.put("voice_access_flag", "");
        mSettingsColumnDefaults.put("ocr_access_flag", "");
        mSettingsColumnDefaults.put("guest_att_search_flag", "");
        mSettingsColumnDefaults.put("org_id", "");
        mSettingsColumnDefaults.put("employee_id", "");
        mSettingsColumnDefaults.put("employee_name", "");
        mSettingsColumnDefaults.put("receipt_required_code", "");
        mSettingsColumnDefaults.put("cash_threshold", "");
        mSettingsColumnDefaults.put("credit_threshold", "");
        mSettingsColumnDefaults.put("missing_receipt", "");
        mSettingsColumnDefaults.put("image_receipt_just_flag", "");
        mSettingsColumnDefaults.put("receipt_currency_code", "");
        mSettingsColumnDefaults.put("functional_currency_code", "");
        mSettingsColumnDefaults.put("submission_message", "");
        mSettingsColumnDefaults.put("stsurl", "");
        mSettingsColumnDefaults.put("session_idle_timeout", "");
        mSettingsColumnDefaults.put("default_expense_account_id", "");
        mSettingsColumnDefaults.put("expense_entry_flag", "");
        mSettingsColumnDefaults.put("currency_name", "");
        mSettingsColumnDefaults.put("expense_access", "");
        mSettingsColumnDefaults.put("enable_project_fields_flag", "");
        mSettingsColumnDefaults.put("account_access_flag", "");
        mSettingsColumnDefaults.put("image_compression_factor", "");
        mSettingsColumnDefaults.put("fusion_suffix_url", null);
        mSettingsColumnDefaults.put("image_size", "");
        mSettingsColumnDefaults.put("enable_tax_field_flag", "");
        mSettingsColumnDefaults.put("default_vehicle_category", "");
        mSettingsColumnDefaults.put("default_vehicle_type", "");
        mSettingsColumnDefaults.put("default_fuel_type", "");
        // These explicit defaults (login_flag N, saml_version 1.1, can_fetch_exchange_rate Y,
        // display_inverse_rate N, activate_logging N, currency_code_defaulting_flag Y) are written
        // as quoted text when their columns are new to the target.
        mSettingsColumnDefaults.put("login_flag", "N");
        mSettingsColumnDefaults.put("saml_version", "1.1");
        mSettingsColumnDefaults.put("can_fetch_exchange_rate", "Y");
        mSettingsColumnDefaults.put("exchange_rate_allowance", "");
        mSettingsColumnDefaults.put("display_inverse_rate", "N");
        mSettingsColumnDefaults.put("activate_logging", "N");
        mSettingsColumnDefaults.put("currency_code_defaulting_flag", "Y");
        mSettingsColumnDefaults.put("prevent_future_dated_day_limit", "");
        mSettingsColumnDefaults.put("future_date_warning_day_limit", "");
        mSettingsColumnDefaults.put("authentication_type", "");
        mSettingsColumnDefaults.put("is_company_segment_disabled", "");
        mSettingsColumnDefaults.put("bu_id", "");
        mSettingsColumnDefaults.put("bu_name", "");
        mSettingsColumnDefaults.put("version_adjustment_flag", "");
        mSettingsColumnDefaults.put("ex_rate_options_available", "");
        mSettingsColumnDefaults.put("job_id", "");
        mSettingsColumnDefaults.put("position_id", "");
        mSettingsColumnDefaults.put("grade_id", "");


        mSettingsColumnTypes.put("hosturl", "string");
        mSettingsColumnTypes.put("username", "string");
        mSettingsColumnTypes.put("password", "string");
        mSettingsColumnTypes.put("sync_frequency", "string");
        mSettingsColumnTypes.put("language", "string");
        mSettingsColumnTypes.put("mileage_unit", "string");
        mSettingsColumnTypes.put("template_id", "long");
        mSettingsColumnTypes.put("currency_code", "string");
        mSettingsColumnTypes.put("can_access_project_tasks", "string");
        mSettingsColumnTypes.put("can_access_company_cc", "string");
        mSettingsColumnTypes.put("last_used_project_name", "string");
        mSettingsColumnTypes.put("last_used_task_name", "string");
        mSettingsColumnTypes.put("last_used_award_name", "string");
        mSettingsColumnTypes.put("last_used_company_name", "string");
        mSettingsColumnTypes.put("last_used_costcenter_name", "string");
        mSettingsColumnTypes.put("save_to_photolib", "string");
        mSettingsColumnTypes.put("save_password_locally", "string");
        mSettingsColumnTypes.put("save_password_locally_usr", "string");
        mSettingsColumnTypes.put("last_sync_date", "date");
        mSettingsColumnTypes.put("last_sync_by", "string");
        mSettingsColumnTypes.put("server_version", "string");
        mSettingsColumnTypes.put("reimburse_currency_code", "string");
        mSettingsColumnTypes.put("can_change_reimb_currency", "string");
        mSettingsColumnTypes.put("terms_agreement_url", "string");
        mSettingsColumnTypes.put("is_project_task_mandatory", "string");
        mSettingsColumnTypes.put("is_purpose_mandatory", "string");
        mSettingsColumnTypes.put("is_description_mandatory", "string");
        mSettingsColumnTypes.put("is_award_mandatory", "string");
        mSettingsColumnTypes.put("enable_attachments", "string");
        mSettingsColumnTypes.put("voice_access_flag", "string");
        mSettingsColumnTypes.put("ocr_access_flag", "string");
        mSettingsColumnTypes.put("guest_att_search_flag", "string");
        mSettingsColumnTypes.put("org_id", "int");
        mSettingsColumnTypes.put("employee_id", "int");
        mSettingsColumnTypes.put("employee_name", "string");
        mSettingsColumnTypes.put("receipt_required_code", "string");
        mSettingsColumnTypes.put("cash_threshold", "double");
        mSettingsColumnTypes.put("credit_threshold", "double");
        mSettingsColumnTypes.put("missing_receipt", "string");
        mSettingsColumnTypes.put("image_receipt_just_flag", "string");
        mSettingsColumnTypes.put("receipt_currency_code", "string");
        mSettingsColumnTypes.put("functional_currency_code", "string");
        mSettingsColumnTypes.put("submission_message", "string");
        mSettingsColumnTypes.put("stsurl", "string");
        mSettingsColumnTypes.put("session_idle_timeout", "int");
        mSettingsColumnTypes.put("default_expense_account_id", "int");
        mSettingsColumnTypes.put("expense_entry_flag", "string");
        mSettingsColumnTypes.put("currency_name", "string");
        mSettingsColumnTypes.put("expense_access", "string");
        mSettingsColumnTypes.put("enable_project_fields_flag", "string");
        mSettingsColumnTypes.put("account_access_flag", "string");
        mSettingsColumnTypes.put("image_compression_factor", "string");
        mSettingsColumnTypes.put("fusion_suffix_url", "string");
        mSettingsColumnTypes.put("image_size", "string");
        mSettingsColumnTypes.put("enable_tax_field_flag", "string");
        mSettingsColumnTypes.put("default_vehicle_category", "string");
        mSettingsColumnTypes.put("default_vehicle_type", "string");
        mSettingsColumnTypes.put("default_fuel_type", "string");
        mSettingsColumnTypes.put("login_flag", "string");
        mSettingsColumnTypes.put("saml_version", "double");
        mSettingsColumnTypes.put("can_fetch_exchange_rate", "string");
        mSettingsColumnTypes.put("exchange_rate_allowance", "double");
        mSettingsColumnTypes.put("display_inverse_rate", "string");
        mSettingsColumnTypes.put("activate_logging", "string");
        mSettingsColumnTypes.put("currency_code_defaulting_flag", "string");
        mSettingsColumnTypes.put("prevent_future_dated_day_limit", "int");
        mSettingsColumnTypes.put("future_date_warning_day_limit", "int");
        mSettingsColumnTypes.put("authentication_type", "int");
        mSettingsColumnTypes.put("is_company_segment_disabled", "string");
        mSettingsColumnTypes.put("bu_id", "int");
        mSettingsColumnTypes.put("bu_name", "string");
        mSettingsColumnTypes.put("version_adjustment_flag", "string");
        // Type entries stop here. job_id, position_id and grade_id have empty defaults but no
        // types, so the copy reads them with getString.
        mSettingsColumnTypes.put("ex_rate_options_available", "string");

        mTaxCodesColumnDefaults.put("tax_code", "");
        mTaxCodesColumnDefaults.put("tax_description", "");
        mTaxCodesColumnDefaults.put("tax_meaning", "");
        mTaxCodesColumnDefaults.put("start_date", "");
        mTaxCodesColumnDefaults.put("end_date", "");

        mTaxCodesColumnTypes.put("tax_code", "string");
        mTaxCodesColumnTypes.put("tax_description", "string");
        mTaxCodesColumnTypes.put("tax_meaning", "string");
        mTaxCodesColumnTypes.put("start_date", "date");
        mTaxCodesColumnTypes.put("end_date", "date");

        mTemplatesColumnDefaults.put("template_id", "");
        mTemplatesColumnDefaults.put("start_date", "");
        mTemplatesColumnDefaults.put("end_date", "");
        mTemplatesColumnDefaults.put("name", "");
        mTemplatesColumnDefaults.put("is_default", "");

        mTemplatesColumnTypes.put("template_id", "long");
        mTemplatesColumnTypes.put("start_date", "date");
        mTemplatesColumnTypes.put("end_date", "date");
        mTemplatesColumnTypes.put("name", "string");
        mTemplatesColumnTypes.put("is_default", "string");

        // type_id, template_id, the two dates and the three thresholds default to SQL null. The
        // remaining types columns default to text, some of it non-empty.
        mTypesColumnDefaults.put("type_id", null);
        mTypesColumnDefaults.put("template_id", null);
        mTypesColumnDefaults.put("name", "");
        mTypesColumnDefaults.put("prompt", "");
        mTypesColumnDefaults.put("start_date", null);
        mTypesColumnDefaults.put("end_date", null);
        mTypesColumnDefaults.put("category", "");
        mTypesColumnDefaults.put("receipt_code", "");
        mTypesColumnDefaults.put("project_receipt_flag", "");
        mTypesColumnDefaults.put("receipt_flag", "");
        mTypesColumnDefaults.put("receipt_threshold", null);
        mTypesColumnDefaults.put("cc_receipt_flag", "");
        mTypesColumnDefaults.put("cc_receipt_threshold", null);
        mTypesColumnDefaults.put("justification_threshold", null);
        mTypesColumnDefaults.put("enable_projects_flag", "");
        mTypesColumnDefaults.put("policy_id", "");
        mTypesColumnDefaults.put("data_capture_rule_id", "");
        // itemization_required_flag defaults to Y. When the source table has an is_toplevel_type
        // column, however, the copy takes the third path, which ignores defaults, and fills this
        // column from that value.
        mTypesColumnDefaults.put("itemization_required_flag", "Y");
        mTypesColumnDefaults.put("itemization_behaviour_code", "DISABLED");
        mTypesColumnDefaults.put("location_searchable_flag", "N");


        mTypesColumnTypes.put("type_id", "long");
        mTypesColumnTypes.put("template_id", "long");
        mTypesColumnTypes.put("name", "string");
        mTypesColumnTypes.put("prompt", "string");
        mTypesColumnTypes.put("start_date", "date");
        mTypesColumnTypes.put("end_date", "date");
        mTypesColumnTypes.put("category", "string");
        mTypesColumnTypes.put("receipt_code", "string");
        mTypesColumnTypes.put("project_receipt_flag", "string");
        mTypesColumnTypes.put("receipt_flag", "string");
        mTypesColumnTypes.put("receipt_threshold", "double");
        mTypesColumnTypes.put("cc_receipt_flag", "string");
        mTypesColumnTypes.put("cc_receipt_threshold", "double");
        mTypesColumnTypes.put("justification_threshold", "double");
        mTypesColumnTypes.put("enable_projects_flag", "string");
        mTypesColumnTypes.put("policy_id", "int");
        mTypesColumnTypes.put("data_capture_rule_id", "int");
        mTypesColumnTypes.put("itemization_required_flag", "string");
        mTypesColumnTypes.put("itemization_behaviour_code", "string");
        mTypesColumnTypes.put("location_searchable_flag", "string");

        mExpenseSetupOptionsColumnDefaults.put("option_id", "");
        mExpenseSetupOptionsColumnDefaults.put("option_code", "");
        mExpenseSetupOptionsColumnDefaults.put("org_id", "");
        mExpenseSetupOptionsColumnDefaults.put("value_code", "");
        mExpenseSetupOptionsColumnDefaults.put("value_meaning", "");

        mExpenseSetupOptionsColumnTypes.put("option_id", "long");
        mExpenseSetupOptionsColumnTypes.put("option_code", "string");
        mExpenseSetupOptionsColumnTypes.put("org_id", "int");
        mExpenseSetupOptionsColumnTypes.put("value_code", "string");
        mExpenseSetupOptionsColumnTypes.put("value_meaning", "string");

        mExpenseLocationsColumnDefaults.put("geography_id", "");
        mExpenseLocationsColumnDefaults.put("country", "");
        mExpenseLocationsColumnDefaults.put("state", "");
        mExpenseLocationsColumnDefaults.put("county", "");
        mExpenseLocationsColumnDefaults.put("city", "");
        mExpenseLocationsColumnDefaults.put("location", "");
        mExpenseLocationsColumnDefaults.put("start_date", "");
        mExpenseLocationsColumnDefaults.put("end_date", "");

        mExpenseLocationsColumnTypes.put("geography_id", "long");
        mExpenseLocationsColumnTypes.put("country", "string");
        mExpenseLocationsColumnTypes.put("state", "string");
        mExpenseLocationsColumnTypes.put("county", "string");
        mExpenseLocationsColumnTypes.put("city", "string");
        mExpenseLocationsColumnTypes.put("location", "string");
        mExpenseLocationsColumnTypes.put("start_date", "datetime");
        mExpenseLocationsColumnTypes.put("end_date", "datetime");

        mRecentlyUsedExpenseLocationsColumnDefaults.put("geography_id", "");
        mRecentlyUsedExpenseLocationsColumnDefaults.put("location", "");
        mRecentlyUsedExpenseLocationsColumnDefaults.put("last_used_date", "");

        mRecentlyUsedExpenseLocationsColumnTypes.put("geography_id", "long");
        mRecentlyUsedExpenseLocationsColumnTypes.put("location", "string");
        mRecentlyUsedExpenseLocationsColumnTypes.put("last_used_date", "datetime");

        ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE,
                 "MigrationContainer Constructor Start: " + new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                 "MigrationContainer Migrating from " + oldDbName + " to " + newDbName);
        try {
            // Set before the connections open, so copyDataFromOldDBToNewDB can test it while it
            // copies image columns.
            oldDBFileName = oldDbName;
            // The source is opened first, then the target. If opening the target throws, the catch
            // below still closes the source.
            connOld = getConnection(oldDbName);
            connNew = getConnection(newDbName);

            // All tables are copied on the two connections just opened. The copy helpers catch and
            // log SQLExceptions, so an SQL failure in one table does not by itself stop the next.
            migrateData();

            // The copy helpers commit as they go, so these closes follow the last commit and
            // release both files.
            connOld.close();
            connNew.close();


        } catch (Exception e) {
            // Any exception from the try block lands here, including the SQLException
            // getConnection can throw. closeConnection accepts a null connection.
            ExpenseMobileUtilsApplController.addExceptionToLog(this, 3, e);
            closeConnection(connOld);
            closeConnection(connNew);
        }

        // Logged whether or not an exception occurred, since it follows the try/catch.
        ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                 "MigrationContainer Migrating from " + oldDbName + " to " + newDbName +
                 " complete");
        ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE,
                 "MigrationContainer Constructor End: " + new Timestamp(new Date().getTime()));
    }
    
    /**
     * Closes a connection if there is one. A SQLException from close is logged and not thrown, so
     * the constructor's catch can call this for both connections in turn.
     */
    private void closeConnection(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
                ExpenseMobileUtilsApplController.addExceptionToLog(this, 3, e);
            }
        }
    }

    /**
     * Walks alTablesToMigrate in order and hands each table name, with its column array, defaults
     * map and types map, to the four-argument overload. The switch is the only place that ties a
     * table name to its three structures.
     */
    public void migrateData() {
        ExpenseMobileUtilsApplController.addToLog(
            this, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE,
            "MigrationContainer migrateData Start: " +
            new Timestamp(new Date().getTime()));
        // The loop runs by index, and the log line numbers tables from 0, so company_costcenters
        // is logged as table 0.
        for (int i = 0; i < alTablesToMigrate.size(); i++) {
            ExpenseMobileUtilsApplController.addToLog(
                this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                "MigrationContainer migrateData Table Name: " + i + " " +
                alTablesToMigrate.get(i) + " - Start");
            switch (alTablesToMigrate.get(i)) {
            case "company_costcenters":                  
                migrateData(alTablesToMigrate.get(i), mCompanyCostCentersColumns, mCompanyCostCentersColumnDefaults,
                            mCompanyCostCentersColumnTypes);
                break;
            case "currencies":
                migrateData(alTablesToMigrate.get(i), mCurrencyColumns, mCurrenciesColumnDefaults,
                            mCurrenciesColumnTypes);   
                break;
            case "currency_country":
                migrateData(alTablesToMigrate.get(i), mCurrencyCountryColumns, mCurrencyCountryColumnDefaults,
                            mCurrencyCountryColumnTypes);
                break;
            case "data_capture_fields":
                migrateData(alTablesToMigrate.get(i), mDataCaptureFieldColumns, mDataCaptureFieldsColumnDefaults,
                            mDataCaptureFieldsColumnTypes);
                break;
            case "data_capture_options":
                migrateData(alTablesToMigrate.get(i), mDataCaptureOptionColumns, mDataCaptureOptionsColumnDefaults,
                            mDataCaptureOptionsColumnTypes);
                break;
            case "data_capture_rules":
                migrateData(alTablesToMigrate.get(i), mDataCaptureRuleColumns, mDataCaptureRulesColumnDefaults,
                            mDataCaptureRulesColumnTypes);
                break;
            case "descriptive_flex":
                migrateData(alTablesToMigrate.get(i), mDescriptiveFlexColumns, mDescriptiveFlexColumnDefaults,
                            mDescriptiveFlexColumnTypes);
                break;
            case "descriptive_flex_approval":
                migrateData(alTablesToMigrate.get(i), mDescriptiveFlexApprovalColumns, mDescriptiveFlexApprovalColumnDefaults,
                            mDescriptiveFlexApprovalColumnTypes);
                break;
            case "descriptive_flex_history":
                migrateData(alTablesToMigrate.get(i), mDescriptiveFlexHistoryColumns, mDescriptiveFlexHistoryColumnDefaults,
                            mDescriptiveFlexHistoryColumnTypes);
                break;
            case "descriptive_flex_value_set_values":
                migrateData(alTablesToMigrate.get(i), mDescriptiveFlexValueSetValueColumns, mDescriptiveFlexValueSetValuesColumnDefaults,
                            mDescriptiveFlexValueSetValuesColumnTypes);
                break;
            case "descriptive_flex_value_sets":
                migrateData(alTablesToMigrate.get(i), mDescriptiveFlexValueSetColumns, mDescriptiveFlexValueSetsColumnDefaults,
                            mDescriptiveFlexValueSetsColumnTypes);
                break;
            case "exchange_rate_options":
                migrateData(alTablesToMigrate.get(i), mExchangeRateOptionColumns, mExchangeRateOptionsColumnDefaults,
                            mExchangeRateOptionsColumnTypes);
                break;
            case "expenditure_orgs":
                migrateData(alTablesToMigrate.get(i), mExpenditureOrgColumns, mExpenditureOrgsColumnDefaults,
                            mExpenditureOrgsColumnTypes);
                break;
            case "expense_attachments":
                migrateData(alTablesToMigrate.get(i), mExpenseAttachmentsColumns, mExpenseAttachmentsColumnDefaults,
                            mExpenseAttachmentsColumnTypes);
                break;
            case "expense_attachments_history":
                // History tables reuse the current table's column array, so each old history table
                // is compared with the same target columns as its current counterpart.
                migrateData(alTablesToMigrate.get(i), mExpenseAttachmentsColumns, mExpenseAttachmentsHistoryColumnDefaults,
                            mExpenseAttachmentsHistoryColumnTypes);
                break;
            case "expense_attendees":
                migrateData(alTablesToMigrate.get(i), mExpenseAttendeesColumns, mExpenseAttendeesColumnDefaults,
                            mExpenseAttendeesColumnTypes);
                break;
            case "expense_attendees_history":
                migrateData(alTablesToMigrate.get(i), mExpenseAttendeesColumns, mExpenseAttendeesHistoryColumnDefaults,
                            mExpenseAttendeesHistoryColumnTypes);
                break;
            case "expense_violations":
                migrateData(alTablesToMigrate.get(i), mExpenseViolationsColumns, mExpenseViolationsColumnDefaults,
                            mExpenseViolationsColumnTypes);
                break;
            case "expenses":
                migrateData(alTablesToMigrate.get(i), mExpensesColumns, mExpensesColumnDefaults,
                            mExpensesColumnTypes);
                break;
            case "expenses_history":
                migrateData(alTablesToMigrate.get(i), mExpensesColumns, mExpensesHistoryColumnDefaults,
                            mExpensesHistoryColumnTypes);
                break;
            case "itemize_types":
                migrateData(alTablesToMigrate.get(i), mItemizeTypesColumns, mItemizeTypesColumnDefaults,
                            mItemizeTypesColumnTypes);
                break;
            case "lookups":
                migrateData(alTablesToMigrate.get(i), mLookupColumns, mLookupsColumnDefaults,
                            mLookupsColumnTypes);
                break;
            case "mileage_policies":
                migrateData(alTablesToMigrate.get(i), mMileagePolicyColumns, mMileagePoliciesColumnDefaults,
                            mMileagePoliciesColumnTypes);
                break;
            case "mileage_policy_lines":
                migrateData(alTablesToMigrate.get(i), mMileagePolicyLineColumns, mMileagePolicyLinesColumnDefaults,
                            mMileagePolicyLinesColumnTypes);
                break;
            case "ou_options":
                migrateData(alTablesToMigrate.get(i), mOUOptionsColumns, mOUOptionsColumnDefaults,
                            mOUOptionsColumnTypes);
                break;
            case "policy_headers":
                migrateData(alTablesToMigrate.get(i), mPolicyHeaderColumns, mPolicyHeadersColumnDefaults,
                            mPolicyHeadersColumnTypes);
                break;
            case "policy_schedule_options":
                migrateData(alTablesToMigrate.get(i), mPolicyScheduleOptionColumns, mPolicyScheduleOptionsColumnDefaults,
                            mPolicyScheduleOptionsColumnTypes);
                break;
            case "policy_type_map":
                migrateData(alTablesToMigrate.get(i), mPolicyTypeMapColumns, mPolicyTypeMapColumnDefaults,
                            mPolicyTypeMapColumnTypes);
                break;
            case "potential_matches":
                migrateData(alTablesToMigrate.get(i), mPotentialMatchColumns, mPotentialMatchesColumnDefaults,
                            mPotentialMatchesColumnTypes);
                break;
            case "project_task_awards":
                migrateData(alTablesToMigrate.get(i), mProjectTaskAwardsColumns, mProjectTaskAwardsColumnDefaults,
                            mProjectTaskAwardsColumnTypes);
                break;
            case "report_attachments":
                migrateData(alTablesToMigrate.get(i), mReportAttachmentsColumns, mReportAttachmentsColumnDefaults,
                            mReportAttachmentsColumnTypes);
                break;
            case "report_attachments_history":
                migrateData(alTablesToMigrate.get(i), mReportAttachmentsColumns, mReportAttachmentsHistoryColumnDefaults,
                            mReportAttachmentsHistoryColumnTypes);
                break;
            case "report_violations":
                migrateData(alTablesToMigrate.get(i), mReportViolationsColumns, mReportViolationsColumnDefaults,
                            mReportViolationsColumnTypes);
                break;
            case "reports":
                migrateData(alTablesToMigrate.get(i), mReportsColumns, mReportsColumnDefaults,
                            mReportsColumnTypes);
                break;
            case "reports_history":
                migrateData(alTablesToMigrate.get(i), mReportsColumns, mReportsHistoryColumnDefaults,
                            mReportsHistoryColumnTypes);
                break;
            case "settings":
                migrateData(alTablesToMigrate.get(i), mSettingsColumns, mSettingsColumnDefaults,
                            mSettingsColumnTypes);
                break;
            case "tax_codes":
                migrateData(alTablesToMigrate.get(i), mTaxCodesColumns, mTaxCodesColumnDefaults,
                            mTaxCodesColumnTypes);
                break;
            case "templates":
                migrateData(alTablesToMigrate.get(i), mTemplatesColumns, mTemplatesColumnDefaults,
                            mTemplatesColumnTypes);
                break;
            case "types":
                migrateData(alTablesToMigrate.get(i), mTypesColumns, mTypesColumnDefaults,
                            mTypesColumnTypes);
                break;
            case "projects":
                migrateData(alTablesToMigrate.get(i), mProjectsColumns, mProjectColumnDefaults,
                            mProjectsColumnTypes);
                break;
            case "tasks":
                migrateData(alTablesToMigrate.get(i), mTasksColumns, mTasksColumnDefaults,
                            mTasksColumnTypes);
                break;
            case "exm_setup_options":
                migrateData(alTablesToMigrate.get(i), mExpenseSetupOptionsColumns, mExpenseSetupOptionsColumnDefaults,
                            mExpenseSetupOptionsColumnTypes);
                break;
                case "expense_locations":
                    migrateData(alTablesToMigrate.get(i), mExpenseLocationsColumns, mExpenseLocationsColumnDefaults,
                                mExpenseLocationsColumnTypes);
                    break;
                case "recently_used_expense_locations":
                    migrateData(alTablesToMigrate.get(i), mRecentlyUsedExpenseLocationsColumns,
                                mRecentlyUsedExpenseLocationsColumnDefaults, mRecentlyUsedExpenseLocationsColumnTypes);
                    break;
            // No name in the constructor's list reaches this branch. A table added to the list
            // without a case here would be skipped with no message.
            default:
                break;
            }

        }
        ExpenseMobileUtilsApplController.addToLog(this,
                                                  2,
                                                  "MigrationContainer migrateData End: " +
                                                  new Timestamp(new Date().getTime()));
    }

    /**
     * Copies the two maps into fresh ones, then migrates the table only if it exists in the old
     * file. Whether the target file has the table is not checked here.
     */
    public void migrateData(String tableName, String[] newColumnNames, HashMap<String, String> columnDefaults,
                            HashMap<String, String> columnTypes) {
        // putAll copies the entries into new maps, so the work that follows cannot alter maps that
        // history tables share. A null argument map makes putAll throw NullPointerException.
        HashMap<String, String> mColumnDefaults = new HashMap<String, String>();
        HashMap<String, String> mColumnTypes = new HashMap<String, String>();
        mColumnDefaults.putAll(columnDefaults);
        mColumnTypes.putAll(columnTypes);

        if (checkIfTableExistsInDB(tableName)) {            
            // The two copied maps were just created and cannot be null here, so only a null column
            // array leads to the skip branch.
            if (newColumnNames != null && mColumnDefaults != null && mColumnTypes != null) {
                // No CREATE TABLE appears in this class, so the target table must already exist in
                // the new file for the copy to write anything.
                migrateTableData(tableName,newColumnNames,mColumnDefaults,mColumnTypes);
            } else {
                ExpenseMobileUtilsApplController.addToLog(
                    this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                    "MigrationContainer migrateData Table: " + tableName + ". Defaults not available. Skipping migration");
            }
        } else {
            // A table missing from the old file leaves the target table as the new file already
            // has it.
            ExpenseMobileUtilsApplController.addToLog(
                this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                "MigrationContainer migrateData Table: " + tableName + " does not exists");
        }

        ExpenseMobileUtilsApplController.addToLog(
            this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
            "MigrationContainer migrateData Table Name: " + tableName + " - Finish");
        ExpenseMobileUtilsApplController.addToLog(
            this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
            "----------------------------------------------------------------------------------------------");
    }


    /**
     * Reports whether the old database has a table of this name by looking it up in sqlite_master
     * through connOld. A false result means no matching row was found or the lookup failed.
     */
    public boolean checkIfTableExistsInDB(String tableName) {
        ExpenseMobileUtilsApplController.addToLog(
            this, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE,
            "MigrationContainer checkIfTableExistsInDB Start: " +
            new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(
            this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
            "MigrationContainer checkIfTableExistsInDB Table Name: " +
            tableName);
        boolean returnValue = false;
        // Double any single quotes so the name stays inside the SQL string literal
        String safeTableName = tableName == null ? null : tableName.replace("'", "''");
        StringBuffer tableExistsCmd = new StringBuffer();
        // For example, the name expenses builds SELECT name FROM sqlite_master WHERE type='table'
        // AND name='expenses'. A null tableName is concatenated as the text null.
        tableExistsCmd.append("SELECT name FROM sqlite_master WHERE type='table' AND name='" +
                              safeTableName + "'");
        ExpenseMobileUtilsApplController.addToLog(
            this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
            "MigrationContainer checkIfTableExistsInDB SQL Command: " +
            tableExistsCmd.toString());
        ResultSet rs = execQuery(tableExistsCmd.toString(), connOld);
        try {
            // first() moves to the single matching row if there is one. A false result leaves
            // returnValue false.
            boolean result = rs.first();
            String name = "";
            if (result) {
                name = rs.getString("name");
                ExpenseMobileUtilsApplController.addToLog(
                    this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                    "MigrationContainer checkIfTableExistsInDB Fetched Table Name: " +
                    name);
                returnValue = true;
            }
        } catch (Exception exception) {
            // Any exception counts as not found, including the NullPointerException that
            // rs.first() throws when execQuery returned null, so the table is skipped and the run
            // goes on.
            returnValue = false;
            ExpenseMobileUtilsApplController.addExceptionToLog(
                this,
                3, exception);
        }
        ExpenseMobileUtilsApplController.addToLog(
            this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
            "MigrationContainer checkIfTableExistsInDB Return Value: " +
            (returnValue ? "True" : "False"));
        ExpenseMobileUtilsApplController.addToLog(
            this, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE,
            "MigrationContainer checkIfTableExistsInDB End: " +
            new Timestamp(new Date().getTime()));
        return returnValue;
    }

	public void migrateTableData(String tableName, String[] newColumnNames,
			HashMap<String, String> mColumnDefaults,
			HashMap<String, String> mColumnTypes) {
		ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE,"MigrationContainer migrateTableData Start: "+new Timestamp((new Date()).getTime()));		
		ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"MigrationContainer migrateTableData Table Name: "+tableName );
		// Read the column names of the table in the old database
		StringBuffer typesColumnsCmd = new StringBuffer();
		typesColumnsCmd.append("PRAGMA table_info(" + tableName + ")");
		ResultSet rs = execQuery(typesColumnsCmd.toString(), connOld);
		ArrayList<String> oldColumnNames = null;		
			boolean result = false;
			try {
				result = rs.first();
				// The list is created only after first() succeeds. An SQLException thrown by
				// first() leaves oldColumnNames null, which leads to path 3, where the table is
				// skipped.
				oldColumnNames = new ArrayList<String>();
				while (result) {
					oldColumnNames.add(rs.getString("name"));
					result = rs.next();
				}
				ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"MigrationContainer migrateTableData Old Table Name: "+tableName );
				ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"MigrationContainer migrateTableData Old Column Names: "+oldColumnNames );
			} catch (SQLException exception) {
				ExpenseMobileUtilsApplController.addExceptionToLog(this,3,exception);
			}
			// A growable copy of the target names, used for the set comparison. containsAll and
			// size compare names as exact, case-sensitive strings.
			ArrayList<String> newTableColumnNames=new ArrayList<String>(Arrays.asList(newColumnNames));
			ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"MigrationContainer migrateTableData New Column Names: "+newTableColumnNames );
			int capacityFlag = -1;
			// Example: source a,b,c against target a,b,c,d gives containsAll true with sizes 4 and
			// 3, so path 1. Source a,b,c against target c,b,a gives path 2. Source a,b,x against
			// target a,b,c gives path 3.
			if (oldColumnNames!=null && newTableColumnNames.containsAll(oldColumnNames)){
				if (newTableColumnNames.size()==oldColumnNames.size()){
					capacityFlag=2;
				}else{
					capacityFlag=1;
				}
			}else{
				capacityFlag=3;
			}
			ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"MigrationContainer migrateTableData Capacity Flag: "+capacityFlag);
			switch (capacityFlag) {
			case 1:
				// Path 1 uses the source names as the insert list, so the target's extra columns
				// start with whatever the target schema gives omitted columns.
				String[] columns = oldColumnNames.toArray(new String[oldColumnNames.size()]);
				// dataPresent is true only if the source table returned at least one row. It
				// decides whether defaults are applied below.
				Boolean dataPresent = copyDataFromOldDBToNewDB(tableName, oldColumnNames, columns, mColumnTypes);
				
				// remColumns ends up holding the target names absent from the source, in target
				// order: target a,b,c,d minus source a,b,c leaves d. If the target array repeats
				// no name, at least one remains, which updateRemainingColumns needs for its
				// trailing-comma trim.
				ArrayList<String> remColumns=new ArrayList<String>();
				remColumns.addAll(Arrays.asList(newColumnNames));
				ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
					"MigrationContainer migrateTableData New Column Name Size: "+newColumnNames.length);
				ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
					"MigrationContainer migrateTableData Types Old Column Names Size: "+oldColumnNames.size());
				// removeAll drops every target name that also appears among the source names. What
				// remains are the columns the source table does not have.
				remColumns.removeAll(oldColumnNames);
				ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
					"MigrationContainer migrateTableData Rem Column Name Size: "+remColumns.size());
				ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
					"MigrationContainer migrateTableData Data Present in : "+tableName+":"+(dataPresent?"True":"False"));
				// Defaults are applied only when rows were copied. With an empty source table, the
				// new columns keep what the target schema gives them.
				if (dataPresent){					
					updateRemainingColumns(tableName, remColumns, mColumnDefaults);
				}
				// For expenses and expenses_history, copies location into transaction_location and
				// expense_date into start_date on every row of the target table. This runs after
				// the defaults, so these two values take precedence. It also runs when the source
				// table was empty, which for expenses means the two fixed rows added by the copy.
				if ("expenses".equals(tableName)||"expenses_history".equals(tableName)){					
					try{
						// The empty catch can only be reached from commit, because execCmd logs
						// its own failures and returns 0.
						execCmd("update "+tableName+" set transaction_location=location, start_date=expense_date",connNew);
						connNew.commit();						
					}catch(SQLException e){						
					}
				}				
				break;
			case 2:
				// Path 2 has the same names on both sides, so the target array serves as the
				// insert list. Values are looked up by name, so a different column order in the
				// two files does not matter.
				copyDataFromOldDBToNewDB(tableName, oldColumnNames, newColumnNames, mColumnTypes);
				ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
					"MigrationContainer migrateTableData New Column Name Size: "+newColumnNames.length);
				ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
					"MigrationContainer migrateTableData Types Old Column Names Size: "+oldColumnNames.size());
				break;
			case 3:				
				if (oldColumnNames == null) {
					break;
				}
				// Path 3 inserts the target's full column list. Source columns absent from the
				// target are dropped, except is_toplevel_type, which the copy remaps. Target
				// columns with no value in the row map are written as SQL null, and the defaults
				// maps are not consulted on this path.
				copyDataFromOldDBToNewDB(tableName, oldColumnNames, newColumnNames, mColumnTypes);
				ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
					"MigrationContainer migrateTableData New Column Name Size: "+newColumnNames.length);
				ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
					"MigrationContainer migrateTableData Types Old Column Names Size: "+oldColumnNames.size());
				break;				
			}			
			ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE,"MigrationContainer migrateTableData End: "+new Timestamp((new Date()).getTime()));		
	}	

    /**
     * Reads the table data from old DB into the new DB
     * @param tableName 
     *          Name of the table/index
     * @param oldColumnNames 
     *          Names of old table/index columns
     * @param newColumnNames 
     *          Names of new table/index columns
     * @param mColumnTypes 
     *          Type of the columns
     * @return 
     *          Whether data is present in the table
     */
    
    public boolean copyDataFromOldDBToNewDB(String tableName,
			ArrayList<String> oldColumnNames, String[] newColumnNames,
			HashMap<String, String> mColumnTypes) {
		// Builds one SELECT over the given source columns. For each row it fills a name-to-value
		// map by type tag and passes the map, with the target column list, to the map-based
		// insertOrReplaceCmd. It commits once after the last row.
		ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"start copyDataFromOldDBToNewDB");
		boolean dataPresent = false;
		StringBuffer typesCmd = new StringBuffer();
		// Select the old columns from the table in the old database
		StringBuffer columnNames = new StringBuffer();
		// The list needs at least one name. With an empty list no comma is appended, and
		// deleteCharAt(-1) below throws StringIndexOutOfBoundsException.
		for (int j = 0; j < oldColumnNames.size(); j++) {
			columnNames.append(oldColumnNames.get(j));
			columnNames.append(",");
		}
		typesCmd.append("select ");
		// The names a, b, c build a,b,c, and removing the last comma gives a,b,c, so the query
		// reads select a,b,c from the table.
		typesCmd.append(columnNames.deleteCharAt(columnNames.lastIndexOf(",")));
		typesCmd.append(" from " + tableName);
		// Rows are read from connOld and written to connNew inside the loop, so the source file is
		// only read and the target file only written.
		ResultSet rs = execQuery(typesCmd.toString(), connOld);
		try {
			boolean result = rs.first();
			ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"copyDataFromOldDBToNewDB result :"+result);
			// When the source expenses table has no rows, two rows with only parent_rowid and
			// report_rowid set to the literal shown are added to the target and committed.
			// expenses_history and the other tables get no such rows.
			if (!result&&"expenses".equals(tableName)){
				execCmd("insert into "+tableName+" (parent_rowid,report_rowid) values ('9999999','9999999')",connNew);
				execCmd("insert into "+tableName+" (parent_rowid,report_rowid) values ('9999999','9999999')",connNew);
				connNew.commit();
			}
			while (result) {
				// Set on the first row and never reset, so it records that at least one row was
				// read.
				dataPresent = true;
				ArrayList typesValues = new ArrayList();
				// Keyed by column name; insertOrReplaceCmd reads this map. A key not in
				// newColumnNames is not written, and a target column with no key is written as SQL
				// null.
				HashMap<String, Object> hmTypesValues = new HashMap<String, Object>();
				for (int i = 0; i < oldColumnNames.size(); i++) {
					// For the int tag, getInt returns 0 for SQL NULL, so a NULL becomes Integer 0
					// and is inserted as '0'.
					if (mColumnTypes.get(oldColumnNames.get(i)) != null && mColumnTypes.get(oldColumnNames.get(i)).equals("int")) {
						typesValues.add(new Integer(rs.getInt(oldColumnNames.get(i))));
						hmTypesValues.put(oldColumnNames.get(i), new Integer(rs.getInt(oldColumnNames.get(i))));
					} else if (mColumnTypes.get(oldColumnNames.get(i)) != null && mColumnTypes.get(oldColumnNames.get(i)).equals("long")) {
						// getLong likewise gives 0 for NULL. Long values are inserted as their
						// decimal text in quotes.
						typesValues.add(new Long(rs.getLong(oldColumnNames.get(i))));
						hmTypesValues.put(oldColumnNames.get(i), new Long(rs.getLong(oldColumnNames.get(i))));
					} else if (mColumnTypes.get(oldColumnNames.get(i)) != null && mColumnTypes.get(oldColumnNames.get(i)).equals("date")) {
						ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"copyDataFromOldDBToNewDB date "+rs.getString(oldColumnNames.get(i)));
						// last_sync_date is not carried over; it is reset to a fixed date
						if ("last_sync_date".equals(oldColumnNames.get(i))){
							hmTypesValues.put("last_sync_date","2000-01-01");
						}else{
							typesValues.add(rs.getString(oldColumnNames.get(i)));
                            String dateStringInFinalFormat = "";
                            try {
                                // Date normalisation starts here: the stored text is parsed as
                                // yyyy-MM-dd and formatted back. If that reproduces the text
                                // exactly, the text is kept unchanged.
                                SimpleDateFormat finalDateFormat =  new SimpleDateFormat("yyyy-MM-dd");
                                // parse reads from the start of the text and may stop before the
                                // end, so trailing characters after a yyyy-MM-dd prefix do not
                                // throw here. The equality check below then sends such text to the
                                // second pattern.
                                Date dateInFinalFormat = finalDateFormat.parse(rs.getString(oldColumnNames.get(i)));
                                dateStringInFinalFormat = finalDateFormat.format(dateInFinalFormat);
                                ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"Checkpoint 1");
                                ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"dateStringInFinalFormat: " + dateStringInFinalFormat);
                                // Text already in yyyy-MM-dd form round-trips unchanged and is
                                // kept. Day-first dd-MM-yyyy text also parses, because the lenient
                                // default parser takes the two-digit day as the year and the
                                // four-digit year as a day count. It formats back to different
                                // text, so the dd-MM-yyyy branch runs.
                                if (dateStringInFinalFormat.equals(rs.getString(oldColumnNames.get(i)))) {
                                    dateStringInFinalFormat = rs.getString(oldColumnNames.get(i));
                                    ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"Checkpoint 2");
                                    ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"dateStringInNewFormat: " + dateStringInFinalFormat);
                                } else {                                    
                                    // Second attempt: the text is parsed as dd-MM-yyyy and written
                                    // out as yyyy-MM-dd, so day-first text comes out year-first.
                                    SimpleDateFormat oldDateFormat =  new SimpleDateFormat("dd-MM-yyyy");
                                    Date dateInOldFormat = oldDateFormat.parse(rs.getString(oldColumnNames.get(i)));
                                    dateStringInFinalFormat = finalDateFormat.format(dateInOldFormat);
                                    ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"Checkpoint 3"); 
                                    ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"dateStringInFinalFormat: " + dateStringInFinalFormat);
                                }
                            } catch (Exception exception) {			
                                // A parse failure ends here, and so does a NULL value, because
                                // getString returns null and parse throws on it. The stored text
                                // is kept, and a null is later inserted as SQL null.
                                dateStringInFinalFormat = rs.getString(oldColumnNames.get(i));                                
                                ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"dateStringInFinalFormat Exception: " + dateStringInFinalFormat);							
                            }
                            ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"dateStringInFinalFormat Final: " + dateStringInFinalFormat);
							// The map receives the normalised text or, after a failure, the stored
							// text. The insert quotes it as a string literal either way.
							hmTypesValues.put(oldColumnNames.get(i), dateStringInFinalFormat);						
						}
					} else if (mColumnTypes.get(oldColumnNames.get(i)) != null && mColumnTypes.get(oldColumnNames.get(i)).equals("blob")) {
						// In the blob branch, only a column named image gets a value. A
						// blob-tagged column with any other name adds no entry and is inserted as
						// SQL null.
						if ("image".equals(oldColumnNames.get(i))){	
							// For the one source file name checked here, the stored Base64 text is
							// decoded into a file and the file's absolute path is stored instead.
							// For other sources, the text is copied as is.
							if (oldDBFileName!=null&&"/FinExmMobileDB_V1_3.db".equals(oldDBFileName)){								
								hmTypesValues.put(oldColumnNames.get(i),getPathOfTheBase64Image(rs.getString(oldColumnNames.get(i))));							
							}else{								
								hmTypesValues.put(oldColumnNames.get(i),rs.getString(oldColumnNames.get(i)));							
							}						
						}					
					} else if (("is_toplevel_type").equals(oldColumnNames.get(i))){
							// None of the types maps above has an entry for is_toplevel_type, so
							// with them it reaches this name check. Its value moves to
							// itemization_required_flag, policy_id and data_capture_rule_id are
							// set to empty text, and nothing is kept under the old name.
							hmTypesValues.put("itemization_required_flag", rs.getString(oldColumnNames.get(i)));
							hmTypesValues.put("policy_id", "");
							hmTypesValues.put("data_capture_rule_id", "");					
					} else {
						// Every other column is copied as the text getString returns. This covers
						// the double, float, datetime and string tags and names with no tag.
						typesValues.add(rs.getString(oldColumnNames.get(i)));
						hmTypesValues.put(oldColumnNames.get(i), rs.getString(oldColumnNames.get(i)));
					}
				}
				// One insert or replace per source row on connNew. A failed insert returns 0 and
				// is only logged, so the loop goes on with the next row.
				int insertResult=insertOrReplaceCmd(tableName, newColumnNames,	hmTypesValues);
				result = rs.next();
				ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"copyDataFromOldDBToNewDB "+tableName+" values:"+hmTypesValues+" insertResult:"+insertResult);			
			} 
			// A single commit for the table covers every row inserted above. Apart from the two
			// rows committed for an empty expenses table, nothing written by this method is
			// durable before it.
			connNew.commit();			
		} catch (SQLException e) {
			// An SQLException while reading rows ends the loop and skips the commit above.
			// dataPresent still tells whether any row was reached.
			ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,tableName+" copyDataFromOldDBToNewDB_exception:"+e.getMessage());
		}
		ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"end copyDataFromOldDBToNewDB");
		// false means the SELECT returned no rows or failed before the first row.
		return dataPresent;		
	}
		
	/**
	 * Sets each listed column on every row of the target table to its default, using one UPDATE
	 * with no WHERE clause, then commits. remColumns must hold at least one name, because the
	 * trailing comma is found with lastIndexOf. Example: is_personal and parent_rowid with the
	 * expenses defaults build update expenses set is_personal='N', parent_rowid=null followed by a
	 * trailing space.
	 */
	public void updateRemainingColumns(String tableName, ArrayList<String> remColumns, HashMap<String, String> mColumnDefaults) {
		ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"start updateRemainingColumns() " + tableName);
		int j = 0;
		StringBuffer updateCmd = new StringBuffer();
		updateCmd.append("update ");
		updateCmd.append(tableName);
		updateCmd.append(" set ");
		// Loops over the names in remColumns order; each adds name=value followed by a comma and a
		// space.
		for (int i = 0; i < remColumns.size(); i++) {
			updateCmd.append(remColumns.get(i));
			updateCmd.append("=");
			// A missing key and a key mapped to null both make get return null, and both produce
			// column=null.
			if (mColumnDefaults.get(remColumns.get(i)) == null) {
				updateCmd.append("null");
			} else {
				// The default text goes between single quotes unchanged. The defaults filled in by
				// the constructor are plain words, numbers or empty text.
				updateCmd.append("'"+ mColumnDefaults.get(remColumns.get(i))+ "'");
			}
			updateCmd.append(", ");
			j = j + 3;
		}
		// lastIndexOf finds the comma of the final separator. Deleting it leaves one trailing
		// space, which the statement tolerates.
		execCmd(updateCmd.deleteCharAt(updateCmd.lastIndexOf(",")).toString(), connNew);		
		// A commit failure is not reported. execCmd has already logged any failure of the UPDATE
		// itself.
		try {
			connNew.commit();
		} catch (SQLException e) {
		}
		ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"end updateNewColumns() " + tableName);
	}
	
	/**
	 * Builds one UPDATE over the whole newTableName table from a flat array read in groups of
	 * three. The first element of each group names the column, the third gives its value, and the
	 * second is skipped. Example: {a, x, 1, b, y, null} gives update T set a='1', b=null plus a
	 * trailing space. At least one group is needed for the comma trim. The method does not commit,
	 * so the caller must.
	 */
	public void updateNewColumns(String oldTableName, String newTableName,String[] changedColumns) {
		ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"start updateNewColumns() " + newTableName);
		int j = 0;
		StringBuffer updateCmd = new StringBuffer();
		updateCmd.append("update ");
		updateCmd.append(newTableName);
		updateCmd.append(" set ");
		// length / 3 rounds down, so seven elements give two groups and the seventh element is
		// ignored.
		for (int i = 0; i < changedColumns.length / 3; i++) {
			updateCmd.append(changedColumns[j]);
			updateCmd.append("=");
			if (changedColumns[j + 2] == null) {
				updateCmd.append("null");
			} else {
				updateCmd.append("'"+ changedColumns[j + 2]+ "'");
			}
			updateCmd.append(", ");
			j = j + 3;
		}
		// Runs on connNew with auto-commit off, so the change stays pending until a later commit
		// on that connection.
		execCmd(updateCmd.deleteCharAt(updateCmd.lastIndexOf(",")).toString(), connNew);	
		ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"end updateNewColumns() " + newTableName);
	}
	

	/**
	 * Builds and runs an "insert or replace" statement for one row of the
	 * given table.
	 * 
	 * @param sTableName
	 *            Table name into which the row is inserted
	 * @param cols
	 *            Column names for inserting a row into the passed table name
	 * @param values
	 *            Column values, keyed by column name
	 * @return int Number of rows affected
	 */
	public static int insertOrReplaceCmd(String sTableName, String[] cols, HashMap values) {
		// Builds insert or replace into T (c1, c2) values ('v1', null); with each value looked up
		// by column name. For example, columns a and b with a mapped to it's and b to 5 give
		// values ('it''s', '5');. Under SQLite's OR REPLACE, a row that clashes on a unique key
		// replaces the existing row.
		StringBuffer sCmd = new StringBuffer();
		sCmd.append("insert or replace into ");
		sCmd.append(sTableName);
		sCmd.append(" (");
		// For descriptive_flex, both loops start at index 1, so dff_rowid, first in its array, is
		// neither listed nor valued, and its value is left to the target table.
		if ("descriptive_flex".equals(sTableName)){
			for (int i = 1; i < cols.length; i++) {
				if (i != 1) {
					sCmd.append(", ");
				}
				sCmd.append(cols[i]);
			}
			sCmd.append(") values (");
			for (int i = 1; i < cols.length; i++) {
				if (i != 1) {
					sCmd.append(", ");
				}
				// A value that is null or absent from the map is written unquoted as null, which
				// stores SQL NULL rather than the text null.
				if (values.get(cols[i]) == null) {
					sCmd.append("null");
				} else {
					sCmd.append("'");
					Object columnValue = values.get(cols[i]);
					if (columnValue instanceof String) {
						String value = (String) values.get(cols[i]);
						sCmd.append(escapeApostrophe(value));
					} else {
						// Integer and Long values reach this branch and are quoted through their
						// text, so 42 becomes '42'. How SQLite then stores it depends on the
						// column's declared type.
						sCmd.append(values.get(cols[i]));
					}
					sCmd.append("'");
				}
			}
		}else{
			// All other tables write every name in cols, starting from index 0, with one value per
			// name.
			for (int i = 0; i < cols.length; i++) {
				if (i != 0) {
					sCmd.append(", ");
				}
				sCmd.append(cols[i]);
			}
			sCmd.append(") values (");
			for (int i = 0; i < cols.length; i++) {
				if (i != 0) {
					sCmd.append(", ");
				}
				if (values.get(cols[i]) == null) {
					sCmd.append("null");
				} else {
					sCmd.append("'");
					Object columnValue = values.get(cols[i]);
					if (columnValue instanceof String) {
						String value = (String) values.get(cols[i]);
						sCmd.append(escapeApostrophe(value));
					} else {
						sCmd.append(values.get(cols[i]));
					}
					sCmd.append("'");
				}
			}
		}
		sCmd.append(");");
		ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"end insert or replace query");
		// Runs on the static connNew, so the row lands in the target file opened by the current
		// constructor run. Returns the changed-row count, or 0 when execCmd caught an error.
		return (execCmd(sCmd.toString(), connNew));
	}

	/**
	 * Builds and runs an "insert or replace" statement for one row of the
	 * given table.
	 * 
	 * @param sTableName
	 *            Table name into which the row is inserted
	 * @param cols
	 *            Column names for inserting a row into the passed table name
	 * @param values
	 *            Column values, in the order of the columns
	 * @return int Number of rows affected
	 */
	public static int insertOrReplaceCmd(String sTableName, String[] cols,
			ArrayList values) {
		// Positional variant: value i goes with column i, so cols and values must match in length
		// and order. For reports, expenses and descriptive_flex, both loops start at 1, dropping
		// the first column and the first value together. Other tables are written from index 0,
		// and escaping and null handling match the map-based overload.
		StringBuffer sCmd = new StringBuffer();
		sCmd.append("insert or replace into ");
		sCmd.append(sTableName);
		sCmd.append(" (");

		if ("reports".equals(sTableName) || "expenses".equals(sTableName)||"descriptive_flex".equals(sTableName)) {
			for (int i = 1; i < cols.length; i++) {
				if (i != 1) {
					sCmd.append(", ");
				}
				sCmd.append(cols[i]);
			}
			sCmd.append(") values (");
			// The value loop runs to values.size() while the column loop runs to cols.length. When
			// the two differ, the statement lists unequal numbers of columns and values, and
			// execCmd reports the resulting error as 0.
			for (int i = 1; i < values.size(); i++) {
				if (i != 1) {
					sCmd.append(", ");
				}
				if (values.get(i) == null) {
					sCmd.append("null");
				} else {
					sCmd.append("'");
					Object columnValue = values.get(i);
					if (columnValue instanceof String) {
						String value = (String) values.get(i);
						sCmd.append(escapeApostrophe(value));
					} else {
						sCmd.append(values.get(i));
					}
					sCmd.append("'");
				}
			}

		} else {
			for (int i = 0; i < cols.length; i++) {
				if (i != 0) {
					sCmd.append(", ");
				}
				sCmd.append(cols[i]);
			}
			sCmd.append(") values (");
			for (int i = 0; i < values.size(); i++) {
				if (i != 0) {
					sCmd.append(", ");
				}
				if (values.get(i) == null) {
					sCmd.append("null");
				} else {
					sCmd.append("'");
					Object columnValue = values.get(i);
					if (columnValue instanceof String) {
						String value = (String) values.get(i);
						sCmd.append(escapeApostrophe(value));
					} else {
						sCmd.append(values.get(i));
					}
					sCmd.append("'");
				}
			}
		}
		sCmd.append(");");
		// Unlike the map-based overload, this one logs the full statement text, values included.
		ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"insert or replace query: "+sCmd.toString());
		return (execCmd(sCmd.toString(), connNew));
	}

	/**
	 * Execute a select query.
	 * 
	 * @param sCmd
	 *            a query.
	 * @param conn
	 *            DB connection to query to be executed
	 * 
	 * @return result.
	 */
	public static ResultSet execQuery(String sCmd, Connection conn) {
		// Switches conn to manual commit, prepares and runs sCmd, and returns the result set. Any
		// exception, including one from a null conn, is logged and gives null, so callers must
		// test for null or be ready for the exception that using a null result raises.
		ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"execQuery select query: "+sCmd.toString());
		ResultSet rsRet = null;
		try {
			// Every call sets auto-commit off again. From then on, changes on conn wait for an
			// explicit commit, which is why the copy code calls commit itself.
			conn.setAutoCommit(false);
			PreparedStatement stat = conn.prepareStatement(sCmd);
			rsRet = stat.executeQuery();
			stat.close();
		} catch (Exception e) {
			ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"exception " + e.getMessage());
		}
		return rsRet;
	}

	/**
	 * Execute an update statement.
	 * 
	 * @param sCmd
	 *            a statement.
	 * @param conn
	 *            DB connection in which the statement is to be executed
	 * 
	 * @return number of rows affected.
	 */
	public static int execCmd(String sCmd, Connection conn) {
		// Runs a statement that changes data and returns executeUpdate's row count. A failure is
		// logged and reported as 0, the same value an UPDATE returns when it matches no rows, so
		// the return value alone cannot separate the two.
		ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"execCmd update query: "+sCmd.toString());
		int iRet = 0;
		try {
			// Same manual-commit switch as execQuery; the change is pending until commit is called
			// on conn.
			conn.setAutoCommit(false);
			PreparedStatement stat = conn.prepareStatement(sCmd);
			iRet = stat.executeUpdate();
			stat.close();
		} catch (Exception e) {
			ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"exception " + e.getMessage());
		}
		return iRet;
	}

	/**
	 * Doubles every single quote so the text can sit inside a quoted SQL literal: it's becomes
	 * it''s. Null returns null, and text with no quote is returned as the same instance without a
	 * log entry.
	 */
	public static String escapeApostrophe(String input) {
		if(input==null) {
			return null;
		}
		if(input.indexOf("'")==-1) {
			return (input);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			char ch = input.charAt(i);
			switch (ch) {
			// Each single quote becomes two; every other character is copied unchanged, so the
			// length grows by one per quote.
			case '\'':
				sb.append("''");
				break;
			default:
				sb.append(ch);
			}
		}
		// Only changed text is logged, since text without a quote returned earlier.
		ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,"escapeApostrophe: "+sb.toString());
		return sb.toString();
	} 
    
    /**
     * Opens a SQLite JDBC connection to dbName inside the app's root directory. dbName is matched
     * exactly against a fixed set of file names, each paired with an id constant. That constant
     * goes to GeneratedPassword.getPassword, and the result is the connection's password. An
     * unmatched name uses the v43 demo constant. Failures to open surface as SQLException.
     */
    public static Connection getConnection(String dbName) throws SQLException {
        ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "Start getConnection");
        ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection DB Name: " + dbName);
        // The root comes from AdfmfJavaUtilities.getDirectoryPathRoot; getPathOfTheBase64Image
        // uses the same call and argument, so decoded images land in the same directory as the
        // database files.
        String appDirectory = oracle.adfmf.framework.api.AdfmfJavaUtilities.getDirectoryPathRoot(1);
        // dbName is appended directly and carries its own leading slash: /FinExmMobileDB_V4_3.db
        // gives jdbc:sqlite:<root>/FinExmMobileDB_V4_3.db.
        String connStr = "jdbc:sqlite:" + appDirectory + dbName;
        ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Connection String: " + connStr);
        Connection conn = null;
        // These constants are used only as arguments to GeneratedPassword.getPassword below. Each
        // mobile and demo file name in the chain selects the constant whose name carries the same
        // label.
        String EXM_DB_FIN_ID_v13 = "OraFinExm95444";
        String EXM_DB_DEMO_ID_v13 = "OraDemoExm95444";
        String EXM_DB_FIN_ID_v20 = "OraFinExm95443";
        String EXM_DB_DEMO_ID_v20 = "OraDemoExm95443";
        String EXM_DB_FIN_ID_v21 = "OraFinExm95445";
        String EXM_DB_DEMO_ID_v21 = "OraDemoExm95445";
        String EXM_DB_FIN_ID_v22 = "OraFinExm95446";
        String EXM_DB_DEMO_ID_v22 = "OraDemoExm95446";
        String EXM_DB_FIN_ID_v23 = "OraFinExm95447";
        String EXM_DB_DEMO_ID_v23 = "OraDemoExm95447";
        String EXM_DB_FIN_ID_v24 = "OraFinExm95449";
        String EXM_DB_DEMO_ID_v24 = "OraDemoExm95449";
        String EXM_DB_FIN_ID_v25 = "OraFinExm95451";
        String EXM_DB_DEMO_ID_v25 = "OraDemoExm95451";
        String EXM_DB_FIN_ID_v27 = "OraFinExm95455";
        String EXM_DB_DEMO_ID_v27 = "OraDemoExm95455";
        String EXM_DB_FIN_ID_v30 = "OraFinExm95461";
        String EXM_DB_DEMO_ID_v30 = "OraDemoExm95461";
        String EXM_DB_FIN_ID_v32 = "OraFinExm95465";
        String EXM_DB_DEMO_ID_v32 = "OraDemoExm95465";
        String EXM_DB_FIN_ID_v33 = "OraFinExm95467";
        String EXM_DB_DEMO_ID_v33 = "OraDemoExm95467";
        String EXM_DB_FIN_ID_v39 = "OraFinExm95485";
        String EXM_DB_DEMO_ID_v39 = "OraDemoExm95485";
        String EXM_DB_FIN_ID_v40 = "OraFinExm95495";
        String EXM_DB_DEMO_ID_v40 = "OraDemoExm95495";
        String EXM_DB_FIN_ID_v41 = "OraFinExm95500";
        String EXM_DB_DEMO_ID_v41 = "OraDemoExm95500";
        String EXM_DB_FIN_ID_v43 = "OraFinExm95550";
        String EXM_DB_DEMO_ID_v43 = "OraDemoExm95550";
        // Null only until one branch below runs; the final else ensures a value is always chosen.
        String dbId = null;

          if("/FinExmMobileDB.db".equals(dbName))
          {
            // The unversioned file name shares the V2_0 mobile constant, so both names open with
            // the same password.
            dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v20));
            ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 1");
          }
          else if("/FinExmMobileDB_V1_3.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v13));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 2");
          }
          else if("/FinExmDemoDB_V1_3.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v13));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 3");
          }
          else if("/FinExmMobileDB_V2_0.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v20));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 4");
          }
          else if("/FinExmDemoDB_V2_0.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v20));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 5");
          }
          else if("/FinExmMobileDB_V2_1.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v21));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 6");
          }
          else if("/FinExmDemoDB_V2_1.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v21));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 7");
          }
          else if("/FinExmMobileDB_V2_2.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v22));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 8");
          }
          else if("/FinExmDemoDB_V2_2.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v22));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 9");
          }
          else if("/FinExmMobileDB_V2_3.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v23));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 10");
          }
          else if("/FinExmDemoDB_V2_3.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v23));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 11");
          }
          else if("/FinExmMobileDB_V2_4.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v24));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 12");
          }
          else if("/FinExmDemoDB_V2_4.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v24));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 13");
          }
          else if("/FinExmMobileDB_V2_5.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v25));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 14");
          }
          else if("/FinExmDemoDB_V2_5.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v25));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 15");
          }
          else if("/FinExmMobileDB_V2_7.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v27));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 16");
          }
          else if("/FinExmDemoDB_V2_7.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v27));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 17");
          }
          else if("/FinExmMobileDB_V3_0.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v30));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 18");
          }
          else if("/FinExmDemoDB_V3_0.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v30));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 19");
          }
          else if("/FinExmMobileDB_V3_2.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v32));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 20");
          }
          else if("/FinExmDemoDB_V3_2.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v32));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 21");
          }
          else if("/FinExmMobileDB_V3_3.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v33));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 20");
          }
          else if("/FinExmDemoDB_V3_3.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v33));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Option 21");
          }
          else if("/FinExmMobileDB_V3_9.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v39));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection DB Current");
          }
          else if("/FinExmDemoDB_V3_9.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v39));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Demo Current");
          }
          else if("/FinExmMobileDB_V4_0.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v40));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection DB Current");
          }
          else if("/FinExmDemoDB_V4_0.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v40));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Demo Current");
          }
          else if("/FinExmMobileDB_V4_1.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v41));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection DB Current");
          }
          else if("/FinExmDemoDB_V4_1.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v41));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Demo Current");
          }
          else if("/FinExmMobileDB_V4_3.db".equals(dbName)){
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_FIN_ID_v43));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection DB Current");
          }
          else if("/FinExmDemoDB_V4_3.db".equals(dbName))
          {
              dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v43));
              ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Demo Current");
          }
          else
          {
            // Any name not listed, such as /Other.db, opens with the v43 demo constant.
            dbId = new String(oracle.adfmf.framework.api.GeneratedPassword.getPassword(EXM_DB_DEMO_ID_v43));
            ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getConnection Default DB Current");
          }        
        // SQLite.JDBCDataSource is built from the URL; the user argument is null and dbId is
        // passed as the password.
        conn = new SQLite.JDBCDataSource(connStr).getConnection(null, dbId);
        ExpenseMobileUtilsApplController.addToLog(MigrationContainer.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "End getConnection Connection: " + conn);
        return conn;
    }
    
    /**
     * Reads version from the first row of db_version on the given connection. Returns 1.0 when the
     * query fails, giving a null result, or when the table is empty. An SQLException is logged
     * instead of thrown.
     */
    public double getDBVersion(Connection conn)   {
        ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                                                  "start getDBVersion conn:" +
                                                  conn);
        StringBuffer sDBVersionCmd = new StringBuffer();
        sDBVersionCmd.append("select version from db_version");
        ResultSet rs = execQuery(sDBVersionCmd.toString(), conn);

        double dbVersion = 1.0;

        try {
            boolean result = false;

            // The null check guards against execQuery's failure result before first() is called on
            // it.
            if (rs != null) {
                result = rs.first();
            }

            if (result) {
                // getFloat narrows the stored number to float before it widens to double, so 5.1
                // comes back as 5.099999904632568.
                dbVersion = rs.getFloat("version");
            }
            ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                                                      "end getDBVersion dbVersion:" +
                                                      dbVersion);
        } catch (SQLException e) {
            ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                                                      "SQLException getDBVersion() " +
                                                      e.getMessage());
        }

        return dbVersion;
    }
    
    /**
     * Reads every row of tableName from connNew and logs the listed columns: int-tagged ones with
     * getInt, date-tagged ones with getDate and the rest as text. Every name in columnNames needs
     * a type entry. Rows of report_attachments and expense_attachments are read but not logged.
     */
    public void insertTest(String tableName, String[] columnNames,
                           HashMap<String, String> mColumnTypes) {
        ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                                                  "start_insert_test_values " +
                                                  tableName);
        StringBuffer selectCmd = new StringBuffer();
        // Selects all columns, but only the names in columnNames are read from each row, by name.
        selectCmd.append("select * from " + tableName);

        ResultSet rs = execQuery(selectCmd.toString(), connNew);

        ArrayList tableValues = null;

        try {
            // An empty table is logged once as having no data, and the loop is skipped.
            boolean result = rs.first();
            if(!result){
                ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                                                          "insert_test_NoData " + tableName);    
            }

            while (result) {

                tableValues = new ArrayList();

                for (int i = 0; i < columnNames.length; i++) {

                    // A name absent from mColumnTypes makes get return null and equals throw
                    // NullPointerException, which the SQLException catch below does not handle.
                    if (mColumnTypes.get(columnNames[i]).equals("int")) {
                        tableValues.add(new Integer(rs.getInt(columnNames[i])));
                    } else if (mColumnTypes.get(columnNames[i]).equals("date")) {
                        // Unlike the copy path, which keeps dates as text, this reads them as
                        // java.sql.Date values through the driver.
                        tableValues.add(rs.getDate(columnNames[i]));
                    } else {
                        tableValues.add(rs.getString(columnNames[i]));
                    }
                }
                // The attachment tables are left out of the row log, keeping their image values
                // out of it.
                if(!"report_attachments".equals(tableName) &&
                                     !"expense_attachments".equals(tableName))
                {
                    ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                                                          "insert_test_values " +
                                                          tableName + ": " +
                                                          tableValues);
                }
                result = rs.next();
                
            }
        } catch (SQLException e) {
            // An SQLException while reading stops logging for this table; only the table name is
            // logged.
            ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                                                      "exception_insert_test_values " +
                                                      tableName);
        }
        ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                                                  "end_insert_test_values " +
                                                  tableName);
        ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT,
                                                      "**********************************************************************************");

    }
    
    /**
     * Decodes a Base64 image string and writes the bytes to a new .jpg file under the app's root
     * directory, then returns that file's absolute path. The name combines a fixed prefix with a
     * millisecond timestamp, and the loop below moves to numbered names while a file exists. The
     * path is returned even if the write raised an IOException, which is caught with no action.
     */
    public String getPathOfTheBase64Image(String image){
        String filePath = "";
        ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getPathOfTheBase64Image Start");
        // The timestamp has millisecond resolution. When a file with the built path already
        // exists, a numeric suffix is added before the extension.
        String timeStamp = getStringFromDate(new Date(), "yyyy-MM-dd_HH-mm-ss-SSS");
        String imageFileName = "Fusion_Expenses_JPEG_" + timeStamp + "_";
        File imageFile = null;
        String docRoot =
            AdfmfJavaUtilities.getDirectoryPathRoot(1);
        // The first candidate is <root>/<prefix><ts>__.jpg, with two underscores because
        // imageFileName already ends in one and another is added here. The numbered forms are
        // <root>/<prefix><ts>__1.jpg, __2.jpg and so on.
        String imageName =
            docRoot + "/" + imageFileName + "_" + ".jpg";
        // Save a new image from a Base64 String
        imageFile = new File(imageName);
        // suffix counts up from 1 until a free name is found. If the base name and __1 already
        // exist, the file becomes __2.
        int suffix = 0;
        while (imageFile.exists()) {
            suffix++;
            imageFile = new File(docRoot + "/" + imageFileName + "_" + suffix + ".jpg");
        }

        // Base64ApplController.decode turns the stored text into the bytes that are written to the
        // file unchanged.
        byte[] imageBytes = Base64ApplController.decode(image);

        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            fos.write(imageBytes);
            fos.close();
        } catch (IOException e) {
        }
        
        
        filePath = imageFile.getAbsolutePath();
        ExpenseMobileUtilsApplController.addToLog(this, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "getPathOfTheBase64Image End " + filePath);
        return filePath;
    }
    
    /**
     * Formats date with the given SimpleDateFormat pattern. Returns null when either argument is
     * null or formatting throws, and the exception is logged. For four-digit years, the pattern
     * yyyy-MM-dd_HH-mm-ss-SSS gives 23 characters, with milliseconds padded to three digits.
     */
    public static String getStringFromDate(Date date, String dateFormat) {
        String returnValue = null;
        if (date != null && dateFormat != null &&
            !"null".equals(date) && !date.toString().contains("null") &&
            date.toString().length() >= 1) {
            try {
                // A new SimpleDateFormat is built on every call. An invalid pattern makes its
                // constructor throw IllegalArgumentException, which the catch logs, and the method
                // returns null.
                SimpleDateFormat formatter =
                    new SimpleDateFormat(dateFormat);
                returnValue = formatter.format(date);
            } catch (Exception exception) {
                ExpenseMobileUtilsApplController.addExceptionToLog(MigrationContainer.class,
                                                         3,
                                                         exception);
            }
        }
        return returnValue;
    }


}
