package com.oracle.Expenses;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds, per table, a fixed list of column names (static arrays shared by every instance) and a
 * pair of String-to-String maps for defaults and types (one pair per instance). Array names and
 * map names don't always match in number or spelling, for example mCurrencyColumns with
 * mCurrenciesColumnDefaults, so pair them by table and not by exact name.
 */
public class MigrationContainer {
	/**
	 * A double, not a String. Comparisons against it behave as floating-point comparisons, so a
	 * value like 5.10 equals it and cannot be told apart from 5.1.
	 */
	static final double version = 5.1;
	/**
	 * Static and not final, so every instance shares this one connection. Assigning it through any
	 * instance changes it for all of them.
	 */
	private static Connection connOld;
	/**
	 * Shared by all instances in the same way as connOld. Both connections are separate fields, so
	 * reads and writes can go to different handles.
	 */
	private static Connection connNew;
	/**
	 * Static, so it is shared across instances like the connections. It starts empty until
	 * something assigns it.
	 */
	private static String oldDBFileName = "";

	//set the column names
	private static final String[] mCompanyCostCentersColumns = new String[] {
		"company_id",
		"costcenter_id",
		"is_new"
	};
	/**
	 * Pairs with the mCurrencies* maps, not a map named mCurrency*.
	 */
	private static final String[] mCurrencyColumns = new String[] {
		"currency_code",
		"currency_name", 
		"conversion_rate"
	};
	/**
	 * Only two names here. Each entry is an exact string, so renaming one changes which column
	 * name the code uses.
	 */
	private static final String[] mCurrencyCountryColumns = new String[] {
		"currency_code",
		"country_code"
	};
	private static final String[] mDataCaptureFieldColumns = new String[] { 
		"rule_id",
		"field_name",
		"field_behavior"
	}; 
	private static final String[] mDataCaptureOptionColumns = new String[] { 
		"rule_id",
		"option_type",
		"option_code",
		"option_prompt"
	}; 
	/**
	 * "include_filer_flag" is kept exactly as spelled. A Java string match on
	 * "include_filter_flag" would not find it.
	 */
	private static final String[] mDataCaptureRuleColumns = new String[] {
		"parent_id",
		"rule_id",
		"data_capture_type",
		"include_filer_flag"
	};
	/**
	 * 17 names. The order in each array is the declaration order here and is fixed for the life of
	 * the program.
	 */
	private static final String[] mDescriptiveFlexColumns = new String[] { 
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
	 * Same seven names in the same order as mDescriptiveFlexHistoryColumns, but a separate array.
	 * Editing one does not change the other.
	 */
	private static final String[] mDescriptiveFlexApprovalColumns = new String[]{
		"report_rowid",
		"expense_rowid",
		"sequence_number",
		"user_column",
		"application_column",
		"flex_name",
		"flex_context"
	};
	/**
	 * Kept apart from the approval array on purpose, so the two tables can diverge without
	 * touching each other.
	 */
	private static final String[] mDescriptiveFlexHistoryColumns = new String[]{
		"report_rowid",
		"expense_rowid",
		"sequence_number",
		"user_column",
		"application_column",
		"flex_name",
		"flex_context"
	};
	private static final String[] mDescriptiveFlexValueSetValueColumns = new String[] { 
		"value_id", 
		"value_setid", 
		"value", 
		"value_code"
	};
	private static final String[] mDescriptiveFlexValueSetColumns = new String[] { 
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
	 * Pairs with the mExchangeRateOptions* maps.
	 */
	private static final String[] mExchangeRateOptionColumns = new String[] {
		"currency_code",
		"warning_tolerance",
		"error_tolerance",
		"display_warning_to_user",
		"default_exchange_rate"
	};
	/**
	 * The "Expediture" spelling is shared with the mExpeditureOrgs* maps, so a rename has to cover
	 * both.
	 */
	private static final String[] mExpeditureOrgColumns = new String[] { 
		"expenditure_org_id",
		"org_id",
		"name",
		"start_date",
		"end_date"
	}; 
	/**
	 * Same three-name shape as mReportAttachmentsColumns, with expense_rowid in place of
	 * report_rowid.
	 */
	private static final String[] mExpenseAttachmentsColumns = new String[] {
		"expense_rowid",
		"sequence_nbr",
		"image"
	};
	/**
	 * 14 names, from expense_rowid through attendee_phone.
	 */
	private static final String[] mExpenseAttendeesColumns = new String[] { 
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
	private static final String[] mExpenseViolationsColumns = new String[] {
		"expense_rowid",
		"sequence_nbr",
		"violation"
	};
	/**
	 * The widest list: attribute1 to attribute30 plus the fixed columns. The same name can appear
	 * in other tables, for example start_date or status, because each array is its own namespace.
	 */
	private static final String[] mExpensesColumns = new String[] { 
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
	 * Two names only, type_id and parent_type_id.
	 */
	private static final String[] mItemizeTypesColumns = new String[] {
		"type_id",
		"parent_type_id"
	};
	private static final String[] mLookupColumns = new String[] {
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
	 * 37 names. The spelling "enabled_additnl_rates_flag" is kept exactly as it appears.
	 */
	private static final String[] mMileagePolicyColumns = new String[] { 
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
	 * "type_of_rate_code" and "rate" sit on one source line but are still two separate elements,
	 * in that order.
	 */
	private static final String[] mMileagePolicyLineColumns = new String[] { 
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
	 * "arrivalCity" and "departureCity" are camelCase, unlike the rest. Java string equality and
	 * HashMap lookups are case-sensitive, so "arrivalcity" would not match them.
	 */
	private static final String[] mOUOptionsColumns = new String[] {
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
	private static final String[] mPolicyHeaderColumns = new String[] { 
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
	private static final String[] mPolicyScheduleOptionColumns = new String[] {
		"policy_id", 
		"option_type", 
		"option_code", 
		"vehicle_type_code", 
		"fuel_type_code", 
		"status", 
		"end_date" 
	};
	private static final String[] mPolicyTypeMapColumns = new String[] {
		"policy_id", 
		"type_id", 
		"start_date", 
		"end_date" 
	};
	/**
	 * Three names, with both row ids in one row.
	 */
	private static final String[] mPotentialMatchColumns = new String[] { 
		"cc_exp_rowid", 
		"cash_exp_rowid", 
		"is_unique" 
	};
	/**
	 * 13 names. The task_* names follow the project_* and award_* ones, not the order used in
	 * mTasksColumns.
	 */
	private static final String[] mProjectTaskAwardsColumns = new String[] {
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
	private static final String[] mReportAttachmentsColumns = new String[] {
		"report_rowid", 
		"sequence_nbr",
		"image" 
	};
	private static final String[] mReportViolationsColumns = new String[] {
		"report_rowid", 
		"sequence_nbr",
		"violation" 
	};
	/**
	 * 22 fixed names plus attribute1 to attribute30, giving 52 elements.
	 */
	private static final String[] mReportsColumns = new String[] {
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
	 * 76 names. "login_flag" has a space before its comma, which Java ignores, so the element is
	 * still exactly "login_flag".
	 */
	private static final String[] mSettingsColumns = new String[] {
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
	/**
	 * Five names, ending with a start_date and end_date pair like several other tables.
	 */
	private static final String[] mTaxCodesColumns = new String[] {
		"tax_code",
		"tax_description",
		"tax_meaning",
		"start_date",
		"end_date" 
	};
	/**
	 * Five names.
	 */
	private static final String[] mTemplatesColumns = new String[] {
		"template_id",
		"start_date",
		"end_date",
		"name",
		"is_default"
	};
	/**
	 * The comma after "web_enabled_flag" is legal in a Java array initializer and adds no empty
	 * element. The array has 21 names.
	 */
	private static final String[] mTypesColumns = new String[] {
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
	 * Six names. It pairs with mProjectColumnDefaults (singular) and mProjectsColumnTypes
	 * (plural).
	 */
	private static final String[] mProjectsColumns = new String[]{
		"project_id", 
		"project_name", 
		"start_date", 
		"end_date", 
		"project_number", 
		"project_description"
	};
	/**
	 * The first element starts with the U+FEFF character, so it is not equal to "task_id". Only a
	 * name carrying that same leading character matches it, and the other five elements have no
	 * such prefix.
	 */
	private static final String[] mTasksColumns = new String[]{
		"\uFEFFtask_id", 
		"task_name", 
		"task_number", 
		"project_id", 
		"start_date", 
		"end_date"
	};
	/**
	 * Five names.
	 */
	private static final String[] mExpenseSetupOptionsColumns = new String[]{
		"option_id", 
		"option_code", 
		"org_id", 
		"value_code", 
		"value_meaning"
	};
	/**
	 * Eight names, from geography_id down through the location fields to the date range.
	 */
	private static final String[] mExpenseLocationsColumns = new String[]{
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
	 * Three names, sharing geography_id and location with mExpenseLocationsColumns.
	 */
	private static final String[] mRecentlyUsedExpenseLocationsColumns = new String[]{
		"geography_id",
		"location",
		"last_used_date"
	};
	//set the names of the tables
	private ArrayList<String> alTablesToMigrate = new ArrayList<String>();

	//set the column defaults and data types
	private HashMap<String,String> mCompanyCostCentersColumnDefaults = new HashMap<String,String>();
	/**
	 * Each table has one Defaults map and one Types map, both created empty here and filled later.
	 */
	private HashMap<String,String> mCompanyCostCentersColumnTypes = new HashMap<String,String>();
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
	private HashMap<String,String> mExpeditureOrgsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpeditureOrgsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpenseAttachmentsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenseAttachmentsColumnTypes = new HashMap<String,String>();
	/**
	 * A separate new map. Unlike the expenses and reports history maps, it does not share the
	 * non-history map.
	 */
	private HashMap<String,String> mExpenseAttachmentsHistoryColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenseAttachmentsHistoryColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpenseAttendeesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenseAttendeesColumnTypes = new HashMap<String,String>();
	/**
	 * Also its own map, independent of mExpenseAttendeesColumnDefaults.
	 */
	private HashMap<String,String> mExpenseAttendeesHistoryColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenseAttendeesHistoryColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpenseViolationsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenseViolationsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpensesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpensesColumnTypes = new HashMap<String,String>();
	/**
	 * Not a new map: this field points at the same object as mExpensesColumnDefaults. Putting a
	 * key through either name changes both. Replacing the field itself with a new map breaks that
	 * link.
	 */
	private HashMap<String,String> mExpensesHistoryColumnDefaults = mExpensesColumnDefaults;
	/**
	 * Points at the same object as mExpensesColumnTypes, so the expense and expense-history types
	 * always match while the link holds. It only works because field initializers run in
	 * declaration order, and mExpensesColumnTypes is already set one line above.
	 */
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
	/**
	 * A separate map, not shared with mReportAttachmentsColumnDefaults.
	 */
	private HashMap<String,String> mReportAttachmentsHistoryColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mReportAttachmentsHistoryColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mReportViolationsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mReportViolationsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mReportsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mReportsColumnTypes = new HashMap<String,String>();
	/**
	 * Points at the same object as mReportsColumnDefaults. Any put through either name shows up in
	 * both.
	 */
	private HashMap<String,String> mReportsHistoryColumnDefaults = mReportsColumnDefaults;
	/**
	 * Points at mReportsColumnTypes. It must stay below that declaration, or it would pick up null
	 * in its place.
	 */
	private HashMap<String,String> mReportsHistoryColumnTypes = mReportsColumnTypes;
	private HashMap<String,String> mSettingsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mSettingsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mTaxCodesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mTaxCodesColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mTemplatesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mTemplatesColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mTypesColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mTypesColumnTypes = new HashMap<String,String>();
	/**
	 * Singular "Project" here, while the types map below is "mProjectsColumnTypes". Use each name
	 * as it stands.
	 */
	private HashMap<String,String> mProjectColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mTasksColumnDefaults = new HashMap<String,String>();
	/**
	 * Pairs with mProjectColumnDefaults.
	 */
	private HashMap<String,String> mProjectsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mTasksColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpenseSetupOptionsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenseSetupOptionsColumnTypes = new HashMap<String,String>();
	private HashMap<String,String> mExpenseLocationsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mExpenseLocationsColumnTypes = new HashMap<String,String>();
	/**
	 * The last pair, for the mRecentlyUsedExpenseLocationsColumns table.
	 */
	private HashMap<String,String> mRecentlyUsedExpenseLocationsColumnDefaults = new HashMap<String,String>();
	private HashMap<String,String> mRecentlyUsedExpenseLocationsColumnTypes = new HashMap<String,String>();


}
