/*
 * Holds two shared, reassignable batch-size values and many fixed string arrays, each listing in
 * order the key or column names for one kind of record: app settings, templates and expense types,
 * expenses with their attendees, images and violations, reports and attachments, flexfields and
 * value sets, data capture rules, several policy header and line shapes, and reference data such
 * as currencies, projects, lookups and geographies; and the local database work built on them:
 * opening the SQLite file, the queries that feed the model, inserts, updates and deletes, and
 * handleNativeEvent, which answers the screens' event strings through negotiate.
 * Every array is static, so one copy serves the whole program. Order is part of the data: a name's
 * index is its position, and the trailing numbers beside some entries mark those zero-based
 * positions.
 */
package app.expense.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import android.content.SharedPreferences;
import androidx.security.crypto.EncryptedSharedPreferences;
import app.attrs.AppState;
import app.attrs.Logger;
import app.login.LoginDbWorker;
import app.rules.ExpenseFieldRules;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.DffResponseData;
import com.oracle.expenses.ExpensesAppCordovaPlugin;
import com.oracle.expenses.ExpenseJsonSerializer;
import dff.DffContext;
import net.sqlcipher.database.SQLiteDatabase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbWorker {

	
	/**
	 * Upper bound for a batch, shared by every user of the class because it is static; it is not
	 * final, so any subclass or class in this package can reassign it at run time and every reader
	 * then sees the new value.
	 */
	protected static int maxBatchSize = 1000;
	/**
	 * Working batch size, starting at 500, half of maxBatchSize; nothing in this class keeps it at
	 * or below that bound once either value is reassigned, so a change to one should be checked
	 * against the other.
	 */
	protected static int batchSize = 500;
	
	/**
	 * Eighty setting names at indices 0 through 79, as the markers show; for example mileage_unit
	 * is at 5, server_version at 20 and party_id at 79. Inserting an entry anywhere but the end
	 * shifts every later index by one and leaves the position markers wrong. Credentials, sync
	 * details, mandatory-field flags, receipt thresholds and expenditure-org flags all share this
	 * one flat list.
	 */
	private static final String[] settingKeys = {
		"hosturl", //0
		"username",
		"password",
		"sync_frequency",
		"language",
		"mileage_unit", //5
		"template_id",
		"currency_code",
		"can_access_project_tasks",
		"can_access_company_cc",
		"last_used_project_name", //10
		"last_used_task_name",
		"last_used_award_name",
		"last_used_company_name",
		"last_used_costcenter_name",
		"save_to_photolib", //15
		"save_password_locally",
		"save_password_locally_usr",
		"last_sync_date",
		"last_sync_by",
		"server_version", //20
		"reimburse_currency_code",
		"can_change_reimb_currency",
		"terms_agreement_url",
		"is_project_task_mandatory",
		"is_purpose_mandatory", //25
		"is_description_mandatory",
		"is_award_mandatory",
		"enable_attachments",
		"voice_access_flag",
		"ocr_access_flag", //30
		"guest_att_search_flag",
		"org_id",
		"employee_id",
		"employee_name",
		"receipt_required_code", //35
		"cash_threshold",
		"credit_threshold",
		"missing_receipt",
		"image_receipt_just_flag",
		"receipt_currency_code", //40
		"functional_currency_code",
		"submission_message",
		"stsurl",
		"session_idle_timeout",
		"default_expense_account_id", //45
		"expense_entry_flag",
		"currency_name",
		"expense_access",		
		"enable_project_fields_flag",
		"account_access_flag", //50
		"image_compression_factor",
		"fusion_suffix_url",
		"image_size",
		"enable_tax_field_flag",
		"default_vehicle_category", //55
		"default_vehicle_type",
		"default_fuel_type",
		"saml_version",
		"can_fetch_exchange_rate",
		"exchange_rate_allowance", //60
		"display_inverse_rate",
		"activate_logging",
		"currency_code_defaulting_flag",
		"prevent_future_dated_day_limit",
		"future_date_warning_day_limit", //65
		"authentication_type",
		"is_company_segment_disabled",
		"bu_id",
		"bu_name",
		"version_adjustment_flag", //70
		"ex_rate_options_available",
		"job_id",
		"position_id",
		"grade_id",
		"last_used_expenditure_org_name", //75
		"is_expenditure_org_enabled",
		"is_expenditure_org_required",
		"is_expenditure_org_read_only",
		"party_id" //79
		};
	
	/**
	 * Eighteen names, 0 through 17, matching the markers at 4, 9, 14 and 17; category_option_id,
	 * category_code and org_id lead, then the field flags from distance_field at 3 onward, ending
	 * with distance_uom and the two odometer fields at 15 through 17.
	 */
	private static final String[] categoryFieldKeys = {
		"category_option_id",
		"category_code",
		"org_id",
		"distance_field",
		"destination_field", //4
		"licence_plate_field",
		"attendees_field",
		"attendees_number_field",
		"end_date_field",
		"merchant_field", //9
		"ticket_class_field",
		"ticket_number_field",
		"ticket_type_field",
		"location_to_field",
		"location_from_field", //14
		"distance_uom",
		"starting_odometer_field",
		"ending_odometer_field" //17
	};
	
	/**
	 * Nineteen template keys, 0 through 18. The first five are lower snake case and the rest, from
	 * AllowRcptMissingFlag at 5, are CamelCase; Java string comparison is case-sensitive, so each
	 * key matches only its exact spelling and case.
	 */
	private static final String[] templateKeys = {
		"template_id",
		"start_date",
		"end_date",
		"name",
		"is_default", //4
		"AllowRcptMissingFlag",
		"CashReceiptRequiredFlag",
		"CashReceiptRequiredLimit",
		"CcReceiptRequiredFlag",
		"CcReceiptRequiredLimit", //9
		"Description",
		"DescriptionBehaviourCode",
		"DispRcptViolationFlag",
		"EnableCcMappingFlag",
		"LocationBehaviourCode", //14
		"MerchantBehaviourCode",
		"NegativeRcptRequiredFlag",
		"NumberOfDaysBehaviourCode",
		"OrgId" //18
	};
	
	/**
	 * Thirty-one expense type keys, 0 through 30, again mixing snake case up to web_enabled_flag
	 * at 20 with CamelCase from BusinessUnit at 21. DispRcptViolationFlag at 23 and
	 * DispRcptViolation at 30 are two distinct strings, not a repeat. policy_id at 15 shares its
	 * name with the first column of several policy arrays below.
	 */
	private static final String[] expenseTypeKeys = {
		"type_id",
		"template_id",
		"name",
		"prompt",
		"start_date", //4
		"end_date",
		"category",
		"receipt_code",
		"project_receipt_flag",
		"receipt_flag", //9
		"receipt_threshold",
		"cc_receipt_flag",
		"cc_receipt_threshold",
		"justification_threshold",
		"enable_projects_flag", //14
		"policy_id",
		"data_capture_rule_id",
		"itemization_required_flag",
		"itemization_behaviour_code",
		"location_searchable_flag", //19
		"web_enabled_flag",
		"BusinessUnit",
		"DescriptionBehaviourCode",
		"DispRcptViolationFlag",
		"ItemizationOnlyFlag", //24
		"LocationBehaviourCode",
		"MerchantBehaviourCode",
		"NumberOfDaysBehaviourCode",
		"OrgId",
		"TaxClassificationCode", //29
		"DispRcptViolation"
	};
	
	/**
	 * Each row links a type_id to a parent_type_id; type_id is also the expense type key at index
	 * 0 and the second column of policyTypeColumns.
	 */
	private static final String[] typeColumns = {
		"type_id",
		"parent_type_id"
	};
	
	/**
	 * Four currency columns, 0 through 3; unlike its neighbours, Precision starts with a capital
	 * letter, while valueSetColumns spells precision in lower case, and string matching is
	 * case-sensitive.
	 */
	private static final String[] currencyColumns = {
		"currency_code",
		"currency_name",
		"conversion_rate",
		"Precision"
	};
	
	/**
	 * Second currency shape holding only currency_code and country_code; currency_code is at index
	 * 0 here as in currencyColumns, but the two lists share nothing past that.
	 */
	private static final String[] currencyColumns2 = {
		"currency_code",
		"country_code"
	};
	/**
	 * Three columns, with is_new at index 2 after the company and cost center ids.
	 */
	private static final String[] companyColumns = {
		"company_id",
		"costcenter_id",
		"is_new"
	};
	
	
	/**
	 * Thirteen columns, 0 through 12: prefixed project fields at 0, 1, 8 and 9, task fields at 2,
	 * 3 and 10 through 12, award fields at 4 and 5, and the unprefixed start_date and end_date at
	 * 6 and 7, kept apart from task_start_date and task_end_date.
	 */
	private static final String[] projectTaskColumns = {
		"project_id",
		"project_name",
		"task_id",
		"task_name",
		"award_id", //4
		"award_name",
		"start_date",
		"end_date",
		"project_number",
		"project_description", //9
		"task_number",
		"task_start_date",
		"task_end_date"
	};
	
	/**
	 * Six project columns whose order differs from projectTaskColumns: start_date is at 2 here but
	 * at 6 there, so an index taken from one list does not name the same column in the other.
	 */
	private static final String[] projectColumns = {
		"project_id",
		"project_name",
		"start_date",
		"end_date",
		"project_number",
		
		"project_description"
	};
	/**
	 * Six task columns; project_id at 3 sits beside the task fields, and start_date and end_date
	 * here are unprefixed, unlike task_start_date in projectTaskColumns.
	 */
	private static final String[] taskColumns = {
		"task_id",
		"task_name",
		"task_number",
		"project_id",
		"start_date",
		"end_date"
	};
	
	/**
	 * Thirty-nine policy keys, 0 through 38; this array and exportPolicyKeys are the only public
	 * ones, so code outside the class can read them. Being final fixes only the array reference:
	 * elements can still be assigned, and any such change is seen by every reader.
	 * EnabledDeductCommuteFlag and CommuteDistanceRequiredFlag at 37 and 38 are the only CamelCase
	 * entries.
	 */
	public static final String[] policyKeys = {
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
		"additional_rates_list_code",
		"EnabledDeductCommuteFlag",
		"CommuteDistanceRequiredFlag"
	};
	
	/**
	 * Five tax columns led by tax_code, ending with the start_date and end_date pair that many
	 * arrays here repeat.
	 */
	private static final String[] taxColumns = {
		"tax_code",
		"tax_description",
		"tax_meaning",
		"start_date",
		"end_date"
	};
	
	/**
	 * Seven expenditure organisation columns; org_id at 1 is the same name used in
	 * categoryFieldKeys, and status and project_org_type close the row at 5 and 6.
	 */
	private static final String[] expenditureOrgColumns = {
		"expenditure_org_id",
		"org_id",
		"name",
		"start_date",
		"end_date",
		"status",
		"project_org_type"
	};
	
	/**
	 * 128 export keys, 0 through 127; AttributeN sits at 70 plus N, so Attribute1 is at 71 and
	 * Attribute30 at 100. Entries 0 through 29 line up position by position with expenseKeys, for
	 * example TransactionDate and expense_date both at 10. From ZoneCode at 30, each entry sits
	 * two places before the similarly named expenseKeys entry, because that list has zone and
	 * zone_type around zone_code; Attribute1 at 71 faces attribute1 at 73.
	 */
	private static final String[] expenseExportKeys = {
		"ExpenseRowId",
		"ExpenseId",
		"ParentExpenseId",
		"ParentExpenseRowId",
		" ExpenseTypeId ",
		"ExpenseType", //5
		"TemplateId",
		"ExpenseCategory",
		"ReceiptAmount",
		"ReceiptCurrency",
		"TransactionDate", //10
		"TransactionAmount",
		"BilledDate",
		"BilledAmount",
		"BilledCurrencyCode",
		"PostedDate", //15
		"PostedCurrencyCode",
		"ReimbursementAmount",
		"ReimbursementCurrency",
		"CurrencyConversionRate",
		"CalcPersonalReceiptAmount", //20
		"CountryCode",
		"CcNo",
		"TransactionId",
		"CardId",
		"Latitude", //25
		"Longitude",
		"Location",
		"location_id", 
		"TransactionLocation",
		"ZoneCode", //30
		"Merchant",
		"MerchantName",
		"MerchantDocumentNumber",
		"MerchantReference",
		"MerchantTaxRegNumber", //35
		"MerchantTaxpayerId",
		"TrxMerchantName",
		"MerchantCountry",
		"VatCode",
		"ProjectId", //40
		"Project",
		"TaskId",
		"Task",
		"AwardId",
		"Award", //45
		"CompanyId",
		"Company",
		"CostCenterId",
		"CostCenter",
		"Justification", //50
		"Description",
		"StartDate",
		"EndDate",
		"FlightType",
		"TravelType", //55
		"FlightClass",
		"TicketClassCode",
		"TicketNumber",
		"FlightNumber",
		"DestinationFrom", //60
		"DestinationTo",
		"DepartureLocation",
		"ArrivalLocation",
		"DistanceUnitCode",
		"TripDistance", //65
		"DailyDistance",
		"NumberOfDays",
		"AverageMileageRate",
		"LicensePlateNumber",
		"NumberAttendees", //70
		"Attribute1", //71		
		"Attribute2",
		"Attribute3",
		"Attribute4",
		"Attribute5", //75
		"Attribute6",
		"Attribute7",
		"Attribute8",
		"Attribute9",
		"Attribute10", //80
		"Attribute11",
		"Attribute12",
		"Attribute13",
		"Attribute14",
		"Attribute15", //85
		"Attribute16",
		"Attribute17",
		"Attribute18",
		"Attribute19",
		"Attribute20", //90
		"Attribute21",
		"Attribute22",
		"Attribute23",
		"Attribute24",
		"Attribute25", //95
		"Attribute26",
		"Attribute27",
		"Attribute28",
		"attribute29",
		"attribute30", //100
		"IsPersonal", //101
		"AutoMergedLine",
		"RejectedLine",
		"PreItemizedLine",
		"MatchedLine", //105
		"ApprovalLine",//106
		"ValidLine", //107
		"ExpenseReportId",//108
		"ReportRowId",
		"FolioType", //110
		"ViolationFlag",
		"TrxnDetailFlag",
		"Level2or3DetailFlag",
		"AutoItemizeEnabledFlag",
		"PaymentDueFromCode", //115
		"AttributeCategory",
		"ExpensePrompt",
		"DistributionLineNumber",
		"FlexName",
		"UploadTime", //120
		"Status",//121
		"Selected",
		"CreatedTime",
		"LastUpdateTime",
		"ObjectVersionNumber", //125
		"ExpenseDistId",
		"ExpenseCategoryCode"
	};
	
	/**
	 * Fifteen attendee columns, 0 through 14; expense_rowid at 0 and sequence_nbr at 1 place each
	 * attendee within one expense, and the details follow, ending with amount at 14.
	 */
	private static final String[] attendeeColumns = {
		"expense_rowid",
		"sequence_nbr",
		"attendee",
		"attendee_title",
		"attendee_type", //4
		"attendee_taxid",
		"attendee_classification",
		"employer_name",
		"employee_id",
		"employer_address", //9
		"attendee_first_name",
		"attendee_last_name",
		"attendee_email_id",
		"attendee_phone",
		"amount"
	};
	
	/**
	 * Same shape as expenseViolationColumns and reportAttachmentColumns: an owner row id, a
	 * sequence_nbr, then the payload, here image at index 2.
	 */
	private static final String[] expenseImageColumns = {
		"expense_rowid",
		"sequence_nbr",
		"image"
	};
	
	/**
	 * Violation rows begin with the same expense_rowid and sequence_nbr as the attendee and image
	 * lists, with violation as the payload at 2.
	 */
	private static final String[] expenseViolationColumns = {
		"expense_rowid",
		"sequence_nbr",
		"violation"
	};
	/**
	 * Fifty-four report keys, 0 through 53; attributeN sits at 21 plus N, so attribute1 is at 22
	 * and attribute30 at 51, followed by the two payment method names at 52 and 53. report_rowid
	 * at 0 is the name expenseKeys holds at 111 and reportAttachmentColumns at 0.
	 */
	private static final String[] reportKeys = {
		"report_rowid",
		"report_num",
		"report_id",
		"amount",
		"currency_code",//4
		"number_of_items",
		"purpose",
		"submitted_date",
		"missing_img_justification",
		"created_time", //9
		"upload_time",
		"expense_status_code",
		"approval_status",
		"approval_comments",
		"submit_status", //14
		"person_name",
		"is_for_approval",
		"workflow_approved_flag",
		"template_name",
		"flex_name",//19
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
		"attribute30",
		"payment_method_code",
		"payment_method_name"
	};
	
	/**
	 * Report attachments reuse the image-list shape, keyed by report_rowid instead of
	 * expense_rowid.
	 */
	private static final String[] reportAttachmentColumns = {
		"report_rowid",
		"sequence_nbr",
		"image"
	};
	
	/**
	 * Twenty-three flexfield keys, 0 through 22. value_setid at 8 is the name that opens
	 * valueSetColumns and sits at 1 in valueColumns, and segment_identifier at 11 reappears in
	 * segmentColumns; service_ref, finder, value_field, value_column_name and
	 * description_column_name fill 18 through 22.
	 */
	private static final String[] flexFieldKeys = {
		"dff_rowid", 
		"context", 
		"global_flag", 
		"flex_name", 
		"template_id", //4
		"user_column", 
		"application_column", 
		"required_flag", 
		"value_setid", 
		"segment_value", //9
		"sequence_number", 
		"segment_identifier", 
		"context_identifier", 
		"display_type", 
		"checkbox_checked_value", //14
		"checkbox_unchecked_value", 
		"read_only_flag", 
		"bind_variables_required", 
		"service_ref", 
		"finder", //19
		"value_field", 
		"value_column_name", 
		"description_column_name" 
	};
	
	/**
	 * Five segment columns; segment_identifier at 1 matches the flexfield key at 11, followed by
	 * variable_name, variable_type and is_required.
	 */
	private static final String[] segmentColumns = {
		"row_id",
		"segment_identifier",
		"variable_name",
		"variable_type",
		"is_required"
	};
	
	/**
	 * Three columns linking a parent_segment_identifier to a dependent_segment_identifier, both
	 * built on the segment_identifier name.
	 */
	private static final String[] dependentSegmentColumns = {
		"row_id",
		"parent_segment_identifier",
		"dependent_segment_identifier"
	};
	
	/**
	 * Eighteen value set columns in groups of five, five, five and three. Bounds come in four
	 * forms each: min_value with its number, date and timestamp variants at 10 through 13, and
	 * max_value with the same variants at 14 through 17.
	 */
	private static final String[] valueSetColumns = {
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
	 * Five value columns; value_setid at 1 ties a value to a set, and value_id at 0 and id at 4
	 * are separate entries.
	 */
	private static final String[] valueColumns = {
		"value_id",
		"value_setid",
		"value",
		"value_code",
		"id"
	};
	/**
	 * Five config keys led by currency_code; warning_tolerance and error_tolerance at 1 and 2
	 * share their names with entries in the policy header lists.
	 */
	private static final String[] configKeys = {
		"currency_code",
		"warning_tolerance",
		"error_tolerance",
		"display_warning_to_user",
		"default_exchange_rate"
	};
	/**
	 * Three columns pairing a card expense row id with a cash expense row id, plus is_unique at 2.
	 */
	private static final String[] cardExpenseColumns = {
		"cc_exp_rowid",
		"cash_exp_rowid",
		"is_unique"
	};
	
	/**
	 * Three columns; rule_id at 0 is shared with ruleOptionColumns, and each row names a field and
	 * its behaviour.
	 */
	private static final String[] dataCaptureRuleColumns = {
		"rule_id",
	    "field_name",
	    "field_behavior"
	};
	
	/**
	 * Four option columns under a rule_id: option_type, option_code and option_prompt at 1 through
	 * 3.
	 */
	private static final String[] ruleOptionColumns = {
		"rule_id",
		"option_type",
		"option_code",
		"option_prompt"
	};
	
	/**
	 * Four columns where rule_id sits at 1, after parent_id, not at 0 as in the two rule lists
	 * above.
	 */
	private static final String[] ruleParentColumns = {
		"parent_id",
		"rule_id",
		"data_capture_type",
		"include_filer_flag"		
	};
	
	/**
	 * 156 expense keys, 0 through 155. attributeN sits at 72 plus N, so attribute1 is at 73 and
	 * attribute30 at 102. Positions 30 through 129 run two places later than expenseExportKeys
	 * because zone and zone_type surround zone_code; the 26 entries from vehicle_type at 130 to
	 * receipt_missing at 155 lie past the end of the export list, which stops at 127.
	 */
	private static final String[] expenseKeys = {
		"expense_rowid",
		"expense_id",
		"parent_expense_id",
		"parent_rowid",
		" type_id",
		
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
		"flight_duration", 		
		"original_exchange_rate",
		"commute_distance",
		"deduct_round_trip",
		"receipt_missing"
		
	};
	
	/**
	 * Twenty-seven policy line keys, 0 through 26, in groups of five, with status and invalid_code
	 * at 25 and 26. The raw_ fields at 20 through 24 hold country, state, county, city and level
	 * apart from geography_id at 10 and geoloc_name at 12.
	 */
	private static final String[] policyLineKeys = {
		"policy_line_id",
		"object_version_number",
		"policy_id",
		"type_of_rate_code",
		"rate",
		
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
	 * Nineteen policy header keys, 0 through 18; enabled_season_rate_flag at 6 is the only season
	 * flag among the headers, and policyLineColumns is the line list that carries the season month
	 * and day columns.
	 */
	private static final String[] policyHeaderKeys = {
		"policy_id",
		"policy_name",
		"description",
		"status",
		"currency_option_code",

		"currency_code",
		"enabled_season_rate_flag",
		"enabled_role_flag",
		"policy_role_code",
		"enabled_location_flag",
		
		"location_type_code",
		"zone_type_code",
		"policy_enforcement_code",
		"policy_violation_flag",
		"warning_tolerance",
		
		"display_warning_to_user_flag",
		"prevent_submission_flag",
		"error_tolerance",
		"enabled_gender_flag"
	};
	

	/**
	 * Twenty-one line columns, 0 through 20, holding daily_limit at 3 and season bounds split into
	 * month and day: season_start_month and season_start_day at 16 and 17, season_end_month and
	 * season_end_day at 18 and 19.
	 */
	private static final String[] policyLineColumns = {
		"policy_line_id",
		"policy_id",
		"type_of_rate_code",
		"daily_limit",
		"currency_code",
		
		"start_date",
		"end_date",
		"role_id",
		"role_name",
		"geography_id",
		
		"zone_code",
		"geoloc_name",
		"raw_country",
		"raw_state",
		"raw_county",
		
		"raw_city",
		"season_start_month",
		"season_start_day", 
		"season_end_month", 
		"season_end_day", 
		
		"status"
	};
	
	/**
	 * Twenty-three header keys, 0 through 22; single_instance_limit_flag at 4 and daily_limit_flag
	 * at 5 share their stems with the columns at 3 and 4 of policyLineColumns2, and the last four
	 * name rate sources and rate inclusions.
	 */
	private static final String[] policyHeaderDetailKeys = {
		"policy_id",//0
		"policy_name", 
		"description", 
		"status", 
		"single_instance_limit_flag",
		
		"daily_limit_flag", 
		"currency_option_code", 
		"currency_code", 
		"enabled_role_flag", 
		"policy_role_code",//9
		
		"enabled_location_flag", 
		"location_type_code", 
		"zone_type_code", 
		"policy_enforcement_code", 
		"policy_violation_flag",//14
		
		"warning_tolerance", 
		"display_warning_to_user_flag", 
		"prevent_submission_flag", 
		"error_tolerance", 
		"rates_source_code",//19
		
		"rate_include_meals_flag", 
		"rate_include_other_flag", 
		"meals_rate_source_code"
	};
	
	/**
	 * Eighteen line columns, 0 through 17; next to policyLineColumns it adds single_instance_limit
	 * at 3, which pushes daily_limit to 4 and every later shared name one place on, and it has no
	 * season columns, so status ends at 17.
	 */
	private static final String[] policyLineColumns2 = {
		"policy_line_id",//0
		"policy_id", 
		"type_of_rate_code", 
		"single_instance_limit", 
		"daily_limit",
		
		"currency_code", //5
		"start_date", 
		"end_date", 
		"role_id", 
		"role_name",//9
		
		"geography_id", 
		"zone_code", 
		"geoloc_name", 
		"raw_country", //13
		"raw_state", 
		
		"raw_county", //15
		"raw_city", //16
		"status"//17
	};
	
	/**
	 * Eleven flight policy columns, 0 through 10; status sits last at 10 here, whereas the other
	 * policy header lists hold it at 3.
	 */
	private static final String[] policyColumns = { //columns for flight policy
		"policy_id", 
		"policy_name", 
		"description", 
		"enabled_role_flag", 
		
		"policy_role_code", 
		"enabled_flight_type_flag", 
		"enabled_flight_duration_flag", 
		"flight_duration_code", 
		"policy_enforcement_code", 
		
		"display_warning_to_user_flag", 
		"status"
	};
	
	/**
	 * Twelve flight line columns, 0 through 11: flight_class_code at 3 with its _domestic and
	 * _internat variants at 4 and 5, role_id and role_name at 8 and 9, and
	 * flight_duration_threshold at 10 before status.
	 */
	private static final String[] policyLineColumns3 = { //columns for flight policy line
		"policy_line_id", 
		"policy_id", 
		"type_of_rate_code", 
		"flight_class_code", 
		
		"flight_class_code_domestic", 
		"flight_class_code_internat", 
		"start_date", 
		"end_date",
		"role_id", //8
		"role_name",
		
		"flight_duration_threshold", //10
		"status"
	};
	
	/**
	 * Four columns linking a policy_id to a type_id over a start and end date; type_id is the
	 * first expense type key.
	 */
	private static final String[] policyTypeColumns = { //columns for policy expense types
		"policy_id", 
		"type_id", 
		"start_date",
		"end_date"
	};
	
	/**
	 * Eight lookup columns; lookup_type and lookup_code lead, and enabled_flag, the active date
	 * pair and display_sequence at 7 close the row.
	 */
	private static final String[] lookupColumns = { //columns for lookups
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
	 * Nine columns: policy_id and category_code with a date range, then five flags at 4 through 8
	 * for vehicle category, vehicle type, fuel type, addon mileage rates and passenger rates.
	 */
	private static final String[] policyVehicleColumns = { //columns for policy vehicles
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
	
	/**
	 * Seven vehicle option columns; option_type and option_code at 1 and 2, vehicle_type_code and
	 * fuel_type_code at 3 and 4, and an end_date at 6 with no start_date.
	 */
	private static final String[] vehicleOptionColumns = { //columns for vehicle options in policies
		"policy_id",
		"option_type",
		"option_code",
		"vehicle_type_code",
		"fuel_type_code",
		
		"status",
		"end_date"
	};
	
	/**
	 * Four location columns with location_id at 0, the same name expenseKeys holds at 28.
	 */
	private static final String[] locationColumns = { //columns for locations
		"location_id",
		"name",
		"description",
		"country"
	};
	
	/**
	 * Five option columns; org_id at 2, then value_code and value_meaning at 3 and 4.
	 */
	private static final String[] optionColumns = { //columns for options
		"option_id",
		"option_code",
		"org_id",
		"value_code",
		"value_meaning"
	};
	
	/**
	 * Five profile option columns; profile_option_name and user_profile_option_name are separate
	 * entries at 2 and 3, with profile_option_value at 4.
	 */
	private static final String[] profileOptionColumns = { //columns for profile options
		"application_id",
		"profile_option_id",
		"profile_option_name",
		"user_profile_option_name",
		"profile_option_value"
	};
	
	/**
	 * Eight geography columns, country down to city at 1 through 4, then location and a start and
	 * end date.
	 */
	private static final String[] geographyColumns = { //columns for geographies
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
	 * Three columns keeping a geography_id and location with last_used_date, a shorter shape than
	 * geographyColumns.
	 */
	private static final String[] geographyColumns2 = { //columns for geography locations with their last use date
		"geography_id", 
		"location",
		"last_used_date"
	};
	
	//Expense attendee policies
	private static final String[] policyAttendeeKeys = { //columns for attendee policy data
		"policy_id",//0 
		"policy_name", 
		"description", 
		"policy_enforcement_code", 
		"currency",
		
		"currency_code", 
		"currency_option", 
		"currency_option_code", 
		"status", 
		"status_code",//9
		
		"warning_tolerance", 
		"error_tolerance", 
		"policy_violation_flag", 
		"prevent_submission_flag", 
		"individ_attendee_amount_flag", //14
		
		"rate_limit_type_code", 
		"single_instance_limit_flag", 
		"attendee_types_flag", 
		"disp_warning_to_user_flag", 
		"enabled_rate_limit_flag", //19
		
		"employee_attendee_amount_code", 
		"employee_attendee_information_flag", 
		"employer_creation_flag", 
		"employee_required_as_attendee_flag", 
		"employee_rate_determinant_flag", //24
		
		"employee_attendee_amount", 
		"non_employee_attendee_addrs_code", 
		"non_employee_attendee_amount_code", 
		"non_employee_attendee_type_code", 
		"non_employee_creation_flag",//29 
		
		"non_employee_job_title_code", 
		"non_employee_attendee_information_flag", 
		"non_employee_rate_determinant_flag", 
		"non_employee_required_attendee_flag", 
		"non_employee_attendee_type", //34
		
		"non_employee_attendee_amount", 
		"non_employee_attendee_addrs", 
		"non_employee_job_title", 
		"non_employee_creation", 
		"period_day", //39
		
		"period_month", 
		"yearly_limit_flag", 
		"policy_enforcement", 
		"rate_limit_type", 
		"employer_creation",//44 
		
		"non_employee_required_attendee", 
		"employee_rate_determinant", 
		"non_employee_rate_determinant" 
	};
	
	/**
	 * Thirteen attendee policy line keys, 0 through 12; status_code at 7 and status at 11,
	 * type_of_attendee_code at 8 and type_of_attendee at 10, and currency_code at 2 and currency
	 * at 12 are each two separate entries.
	 */
	private static final String[] policyLineAttendeeKeys = { //columns for attendee policy line data
		"policy_line_id",//0 
		"policy_id", 
		"currency_code", 
		"end_date", 
		"start_date",
		
		"invalid_code", 
		"single_instance_limit", 
		"status_code", 
		"type_of_attendee_code", 
		"yearly_limit",//9
		
		"type_of_attendee", 
		"status", 
		"currency" 
	};
	
	/**
	 * Twenty-one CamelCase export keys, 0 through 20, public like policyKeys, so its elements can
	 * be reassigned from outside the class. Its order differs from policyLineKeys: GeographyId is
	 * at 8 here but geography_id is at 10 there, so an index into one list does not name the same
	 * field in the other.
	 */
	public static final String[] exportPolicyKeys = { //columns for policy line export data
		"PolicyLineId", 
		"PolicyId", 
		"Status", 
		"StartDate", 
		"EndDate",
		
		"SingleInstanceLimit", 
		"DailyLimit", 
		"YearlyLimit", 
		"GeographyId", 
		"RoleId",//9
		
		"TypeOfRateCode", 
		"CurrencyCode", 
		"GenderCode", 
		"ZoneCode", 
		"ReimbursementPercentage",//14
		
		"GeolocName", 
		"RawCity", 
		"RawCountry", 
		"RawCounty", 
		"RawState", //19
		
		"RoleName"
	};
    /**
     * Never assigned here, so it stays null until other code sets it. Because it is protected and
     * static, one connection is shared by every caller and subclass in the process.
     */
    protected static Connection connection;
    /**
     * Twenty-seven policy column names in a fixed order, so any code that matches them to
     * positions depends on that order. The final modifier fixes only the array reference. Because
     * the field is public, any code can still reassign its elements.
     */
    public static final String[] policyColumns2 = { "PolicyId", "PolicyName", "Description", "Status", "EnabledEligibilityFlag", "EnabledGenderFlag", "EnabledLocationFlag", "EnabledRoleFlag",
            "DaysBasedItemParentFlag", "SingleInstanceLimitFlag", "DailyLimitFlag", "YearlyLimitFlag", "DispWarningToUserFlag", "PolicyViolationFlag", "PreventSubmissionFlag", "EligibilityDays",
            "RateTypeCode", "PeriodDay", "PeriodMonth", "CurrencyCode", "CurrencyOptionCode", "PolicyRoleCode", "LocationTypeCode", "ZoneTypeCode", "WarningTolerance", "ErrorTolerance",
            "PolicyEnforcementCode" };
    /**
     * The static block below fills this list with 156 expense column names, and each name's index
     * is its position in that block. This initializer runs before the block because it comes first
     * in the source. Placed after the block, it would replace the filled list with an empty one.
     */
    private static ArrayList<String> expenseColumnNames = new ArrayList<String>();
    /**
     * Three payment method column names. Unlike policyColumns2 it is private, so only this class
     * can read it.
     */
    private static final String[] paymentMethodColumns = { "payment_method_code", "payment_method_name", "is_default" };
    // Only value sets with at most batchSize values are selected
    private static final String dffValueSetQuery = "SELECT 'DffValueSetValue' as \"RowSetName\", id as \"Id\", value_id as \"ValueId\",value_setid as \"ValueSetId\",value as \"Value\",value_code as \"ValueCode\" FROM descriptive_flex_value_set_values WHERE value_setid IN (SELECT value_setid FROM descriptive_flex_value_set_values GROUP BY value_setid HAVING count(*) <= " + batchSize + ")";
 /* expenseColumnNames */

    /**
     * These maps start empty. A HashMap keeps one value per key, so putting an existing key
     * replaces the earlier value. A get on a missing key returns null, which looks the same as a
     * stored null value.
     */
    private static HashMap<String, String> expenseColumnMap = new HashMap<String, String>();
    private static HashMap<String, String> attendeeColumnMap = new HashMap<String, String>();
    private static HashMap<String, String> attachmentColumnMap = new HashMap<String, String>();
    private static HashMap<String, String> violationColumnMap = new HashMap<String, String>();
    private static HashMap<String, String> reportColumnMap = new HashMap<String, String>();
    /**
     * Like the column maps, it is empty until filled elsewhere. This class never clears it, so
     * entries persist for as long as the class stays loaded.
     */
    private static HashMap<String, String> cachedCodes = new HashMap<String, String>();
    private static HashMap<String, String> awardColumnMap = new HashMap<String, String>();
    private static HashMap<String, String> companyColumnMap = new HashMap<String, String>();
    private static HashMap<String, String> cachedFlags = new HashMap<String, String>();
    /**
     * Null until assigned. No pattern or locale is chosen here.
     */
    private static SimpleDateFormat dateFormat = null;
    /**
     * These five strings start null, so any code that reads them before assignment gets null
     * rather than a value.
     */
    private static String currentKey = null;
    private static String currentOrgId = null;
    private static String currentStatus = null;
    private static String currentFilter = null;
    private static String currentDbPath = null;
    /**
     * Every ResultSet handle starts null. Under JDBC a ResultSet is closed when the Statement that
     * produced it is closed or re-executed. These handles depend on statements from the shared
     * connection, so a stored handle can only be read while its statement and that connection stay
     * open.
     */
    private static ResultSet settingsRows = null;
    private static ResultSet expenseLineResults = null;
    private static ResultSet cachedSpringboardResult = null;
    private static ResultSet expenseAttachmentResults = null;
    private static ResultSet ouOptionRows = null;
    private static ResultSet currencyRows = null;
    private static ResultSet cachedSearchResult = null;
    private static ResultSet projectTaskAwardRows = null;
    private static ResultSet auxRowSet = null;
    private static ResultSet expenditureOrgRows = null;
    private static ResultSet childExpenseRows = null;
    private static ResultSet companyCostCenterRows = null;
    private static ResultSet dataCaptureRuleRows = null;
    private static ResultSet dataCaptureFieldRows = null;
    private static ResultSet dataCaptureOptionRows = null;
    private static ResultSet expenseAttendeeRows = null;
    private static ResultSet expenseAttendeeHistoryRows = null;
    private static ResultSet expenseAttachmentRows = null;
    private static ResultSet expenseAttachmentHistoryRows = null;
    private static ResultSet expenseViolationRows = null;
    private static ResultSet reportAttachmentRows = null;
    private static ResultSet reportAttachmentHistoryRows = null;
    private static ResultSet approvalReportViolationRows = null;
    private static ResultSet expenseRows = null;
    private static ResultSet attachmentLinkResults = null;
    private static ResultSet cachedExpenseSearchResult = null;
    private static ResultSet childExpenseHistoryRows = null;
    private static ResultSet cachedMatchedExpenseResult = null;
    private static ResultSet potentialMatchRows = null;
    private static ResultSet attendeeResultSet = null;
    private static ResultSet approvalResults = null;
    private static ResultSet reportRows = null;
    private static ResultSet reportHistoryRows = null;
    private static ResultSet cachedDffResult = null;
    private static ResultSet cachedAttendeeResult = null;
    private static ResultSet accountResults = null;
    private static ResultSet cachedExchangeRateResult = null;
    private static ResultSet cachedTaskResult = null;
    private static ResultSet cursorRules = null;
    private static ResultSet accommodationPolicyRows = null;
    private static ResultSet accommodationPolicyLineRows = null;
    private static ResultSet approvalResultSet = null;
    private static ResultSet cachedProjectResult = null;
    private static ResultSet cachedNotMatchedResult = null;
    private static ResultSet attendeeRows = null;
    private static ResultSet cachedUnmatchedResult = null;
    private static ResultSet loginResult = null;
    private static ResultSet attendeeSearchResultRows = null;
    private static ResultSet cachedLocationSearchResult = null;
    private static ResultSet expenseProfileValueRows = null;
    private static ResultSet cachedApprovalResult = null;
    private static ResultSet companyResult = null;
    private static ResultSet entertainmentPolicyLineRows = null;
    private static ResultSet auditResults = null;
    private static ResultSet cachedPullDownResult = null;
    private static ResultSet cachedStatusResult = null;
    private static ResultSet cachedSavedReportResult = null;
    private static ResultSet recentExpenseLocationRows = null;
    private static ResultSet airfarePolicyRows = null;
    private static ResultSet airfarePolicyLineRows = null;
    private static ResultSet cachedTimeoutCheckResult = null;
    private static ResultSet miscPolicyLineRows = null;
    /**
     * Starts empty and grows only through code elsewhere. Because it is static, ids added during
     * earlier work stay in it until some caller removes them.
     */
    private static ArrayList<String> insertedExpenseIds = new ArrayList<String>();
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
    private static ResultSet previousResult;
    private static ResultSet lookupResult;
    private static ResultSet detailResult;
    private static ResultSet taxCodeRows;
    private static ResultSet policyScheduleOptionRows;
    /**
     * Set only by the expenses_history key, with history expenses that have no report and no
     * parent.
     */
    private static ResultSet expenseHistoryRows = null;
    /**
     * Set only by the expenses key from expenses_backup, with no filter or ordering.
     */
    private static ResultSet expenseBackupRows = null;
    /**
     * The expenses and reports keys assign this with the identical statement, so either leaves the
     * same report lines here.
     */
    private static ResultSet reportExpenseRows = null;
    /**
     * Set only by the reports_history key. It excludes rows whose report_rowid is 0 or NULL.
     */
    private static ResultSet reportExpenseHistoryRows = null;
    private static ResultSet cachedExpenseTypeResult = null;
    /**
     * Set only by the location_search_results key, sorted by name.
     */
    private static ResultSet locationSearchResultRows = null;
  
  private static ResultSet expenseParticipantHistoryRows;
    protected static int largeBatchSize = 1000;
    protected static int smallBatchSize = 500;
    private static final String policyOptionColumns[] = {"policy_id", "option_type", "option_code", "vehicle_type_code",
                                                "fuel_type_code", "status", "end_date"};
 
 
    private static final String[] projectTaskAwardColumns = {"project_id", "project_name", "task_id", "task_name", "award_id", "award_name",
            "start_date", "end_date", "project_number", "project_description", "task_number", "task_start_date",
            "task_end_date"};
  

    private static ResultSet queryResults;
    private static ResultSet rowResults;
    private static ResultSet lookupResults;
    private static ResultSet detailResults;
    private static ResultSet listResults;
    private static ResultSet countResults;
    private static ResultSet scanResults;
    private static ResultSet fetchResults;
	private static ResultSet dropdownResult;
    private static HashMap<String, String> reportAttachmentColumnMap = new HashMap<>();
    private static HashMap<String, String> companyCostCenterColumnMap = new HashMap<>();
    private static HashMap<String, String> expenditureOrgColumnMap = new HashMap<>();
 
    private static ResultSet mileagePolicyLineRows;
    private static ResultSet perDiemPolicyLineRows;
    private static ResultSet currencyResult;
    private static ResultSet result;
    /**
     * These row limits are protected, static and not final, so code in this package or a subclass
     * can change them for every instance at once.
     */
    protected static int maxRowCount = 1000;
    protected static int batchRowCount = 500;
    /**
     * Fixed column-name lists, one per local table, each kept in a fixed order; being private
     * static final, only this class can reach them.
     */
    private static final String[] COMPANY_COSTCENTER_COLUMNS = {"company_id", "costcenter_id", "is_new"};
    private static final String[] PROJECT_COLUMNS = {"project_id", "project_name", "start_date", "end_date",
            "project_number", "project_description"};
    private static final String[] TASK_COLUMNS = {"task_id", "task_name", "task_number", "project_id", "start_date",
            "end_date"};
    private static final String[] TAX_CODE_COLUMNS = {"tax_code", "tax_description", "tax_meaning", "start_date",
            "end_date"};
    private static final String[] EXPENDITURE_ORG_COLUMNS = {"expenditure_org_id", "org_id", "name", "start_date",
            "end_date", "status", "project_org_type"};
    private static final String[] VALUE_SET_COLUMNS = {"value_setid", "value_set_name", "validation_type",
            "maximum_size", "format", "is_upper_case_only", "zero_fill", "is_numbers_only", "precision", "scale",
            "min_value", "min_value_number", "min_value_date", "min_value_timestamp", "max_value", "max_value_number",
            "max_value_date", "max_value_timestamp"};
    private static final String[] VALUE_SET_VALUE_COLUMNS = {"value_id", "value_setid", "value", "value_code", "id"};
    private static final String[] MATCHED_EXPENSE_COLUMNS = {"cc_exp_rowid", "cash_exp_rowid", "is_unique"};
    private static final String[] DATA_CAPTURE_FIELD_COLUMNS = {"rule_id", "field_name", "field_behavior"};
    private static final String[] DATA_CAPTURE_OPTION_COLUMNS = {"rule_id", "option_type", "option_code",
            "option_prompt"};
    private static final String[] DATA_CAPTURE_RULE_COLUMNS = {"parent_id", "rule_id", "data_capture_type",
            "include_filer_flag"};
    private static final String[] POLICY_LINE_COLUMNS = {"policy_line_id", "policy_id", "type_of_rate_code",
            "daily_limit", "currency_code", "start_date", "end_date", "role_id", "role_name", "geography_id",
            "zone_code", "geoloc_name", "raw_country", "raw_state", "raw_county", "raw_city", "season_start_month",
            "season_start_day", "season_end_month", "season_end_day", "status"};
    private static final String[] LOCATION_COLUMNS = {"location_id", "name", "description", "country"};
    /**
     * These hold the criteria of the last full DFF value search. A seven-part
     * DFF_VALUESET_VALUE_SEARCH event sets them, and they stay until the next seven-part event, so
     * shorter paging requests query with whatever was stored before. Before any seven-part event
     * they are null, and String.valueOf turns each one into the text "null" inside the SQL.
     */
    private static String dffSearchValue;
    private static String dffFlexName;
    private static String dffContext;
    private static String dffApplicationColumn;
    private static ResultSet expenseTypeRows;
    private static ResultSet submittedReportRows;
    private static ResultSet projectRows;
    private static ResultSet taskRows;
    private static ResultSet valueSetRows;
    private static ResultSet valueSetValueRows;
    private static ResultSet descriptiveFlexRows;
    private static ResultSet policyLineRows;
    private static ResultSet locationRows;
    private static ResultSet paymentMethodRows;
    private static ResultSet reportViolationRows;
    private static ResultSet approvalHistoryRows;
    private static ResultSet exchangeRateRows;
    private static ResultSet employeeRows;
    private static ResultSet dataCaptureRows;
    private static final String[] CURRENCY_COLUMNS = {"currency_code", "country_code"};
    private static final String[] COST_CENTER_COLUMNS = {"company_id", "costcenter_id", "is_new"};
    private static final String[] TAX_COLUMNS = {"tax_code", "tax_description", "tax_meaning", "start_date", "end_date"};
    private static final String[] SEGMENT_VARIABLE_COLUMNS = {"row_id", "segment_identifier", "variable_name", "variable_type", "is_required"};
    private static ResultSet cachedMatchResult;
    private static ResultSet cachedExpenseResult;
    private static ResultSet cachedReportResult;
    private static ResultSet cachedAttachmentResult;
    private static ResultSet cachedTaxResult;
    private static ResultSet cachedCurrencyResult;
    private static ResultSet cachedCostCenterResult;
    private static ResultSet cachedSegmentResult;
    private static ResultSet cachedProfileResult;
    private static final String[] SOURCE_COLUMNS = {"company_id", "costcenter_id", "is_new"};
    private static final String[] REPORT_ATTACHMENT_COLUMNS = {"report_rowid", "sequence_nbr", "image"};
    private static final String[] SEGMENT_COLUMNS = {"row_id", "segment_identifier", "variable_name",
            "variable_type", "is_required"};
    private static final String[] VALUE_COLUMNS = {"value_id", "value_setid", "value", "value_code", "id"};
    private static final String[] CARD_EXPENSE_COLUMNS = {"cc_exp_rowid", "cash_exp_rowid", "is_unique"};
    private static final String[] DRIVING_RULE_OPTION_COLUMNS = {"rule_id", "option_type", "option_code",
            "option_prompt"};
    private static ResultSet sourceRows;
    private static ResultSet taxRows;
    private static ResultSet segmentRows;
    private static ResultSet valueRows;
    private static ResultSet cardExpenseRows;
    private static ResultSet drivingRuleOptionRows;
    private static ResultSet paymentTypeRows;
    private static ResultSet userAttributeRows;

    static {
        companyColumnMap = new HashMap<>();
        cachedFlags = new HashMap<>();
        expenseColumnNames = new ArrayList<>();
    }


    static {
        // Runs once, when the class is loaded. ExpenseRowId takes index 0, and each later name is
        // one higher. Inserting a name mid-list shifts the index of every name after it.
        expenseColumnNames.add("ExpenseRowId");
        expenseColumnNames.add("ExpenseId");
        expenseColumnNames.add("ParentExpenseId");
        expenseColumnNames.add("ParentExpenseRowId");
        expenseColumnNames.add("ExpenseTypeId");
        expenseColumnNames.add("ExpenseType");
        expenseColumnNames.add("TemplateId");
        expenseColumnNames.add("ExpenseCategory");
        expenseColumnNames.add("ReceiptAmount");
        expenseColumnNames.add("ReceiptCurrency");
        expenseColumnNames.add("TransactionDate");
        expenseColumnNames.add("TransactionAmount");
        expenseColumnNames.add("BilledDate");
        expenseColumnNames.add("BilledAmount");
        expenseColumnNames.add("BilledCurrencyCode");
        expenseColumnNames.add("PostedDate");
        expenseColumnNames.add("PostedCurrencyCode");
        expenseColumnNames.add("ReimbursementAmount");
        expenseColumnNames.add("ReimbursementCurrency");
        expenseColumnNames.add("CurrencyConversionRate");
        expenseColumnNames.add("CalcPersonalReceiptAmount");
        expenseColumnNames.add("CountryCode");
        expenseColumnNames.add("CcNo");
        expenseColumnNames.add("TransactionId");
        expenseColumnNames.add("CardId");
        expenseColumnNames.add("Latitude");
        expenseColumnNames.add("Longitude");
        expenseColumnNames.add("Location");
        expenseColumnNames.add("LocationId");
        expenseColumnNames.add("TransactionLocation");
        expenseColumnNames.add("Zone");
        expenseColumnNames.add("ZoneCode");
        expenseColumnNames.add("ZoneType");
        expenseColumnNames.add("Merchant");
        expenseColumnNames.add("MerchantName");
        expenseColumnNames.add("MerchantDocumentNumber");
        expenseColumnNames.add("MerchantReference");
        expenseColumnNames.add("MerchantTaxRegNumber");
        expenseColumnNames.add("MerchantTaxpayerId");
        expenseColumnNames.add("TrxMerchantName");
        expenseColumnNames.add("MerchantCountry");
        expenseColumnNames.add("VatCode");
        expenseColumnNames.add("ProjectId");
        expenseColumnNames.add("Project");
        expenseColumnNames.add("TaskId");
        expenseColumnNames.add("Task");
        expenseColumnNames.add("AwardId");
        expenseColumnNames.add("Award");
        expenseColumnNames.add("CompanyId");
        expenseColumnNames.add("Company");
        expenseColumnNames.add("CostCenterId");
        expenseColumnNames.add("CostCenter");
        expenseColumnNames.add("Justification");
        expenseColumnNames.add("Description");
        expenseColumnNames.add("StartDate");
        expenseColumnNames.add("EndDate");
        expenseColumnNames.add("FlightType");
        expenseColumnNames.add("TravelType");
        expenseColumnNames.add("FlightClass");
        expenseColumnNames.add("TicketClassCode");
        expenseColumnNames.add("TicketNumber");
        expenseColumnNames.add("FlightNumber");
        expenseColumnNames.add("DestinationFrom");
        expenseColumnNames.add("DestinationTo");
        expenseColumnNames.add("DepartureLocation");
        expenseColumnNames.add("ArrivalLocation");
        expenseColumnNames.add("DistanceUnitCode");
        expenseColumnNames.add("TripDistance");
        expenseColumnNames.add("DailyDistance");
        expenseColumnNames.add("NumberOfDays");
        expenseColumnNames.add("AverageMileageRate");
        expenseColumnNames.add("LicensePlateNumber");
        expenseColumnNames.add("NumberAttendees");
        // Thirty numbered attribute columns, Attribute1 through Attribute30, are added one after
        // another and occupy indices 73 through 102.
        expenseColumnNames.add("Attribute1");
        expenseColumnNames.add("Attribute2");
        expenseColumnNames.add("Attribute3");
        expenseColumnNames.add("Attribute4");
        expenseColumnNames.add("Attribute5");
        expenseColumnNames.add("Attribute6");
        expenseColumnNames.add("Attribute7");
        expenseColumnNames.add("Attribute8");
        expenseColumnNames.add("Attribute9");
        expenseColumnNames.add("Attribute10");
        expenseColumnNames.add("Attribute11");
        expenseColumnNames.add("Attribute12");
        expenseColumnNames.add("Attribute13");
        expenseColumnNames.add("Attribute14");
        expenseColumnNames.add("Attribute15");
        expenseColumnNames.add("Attribute16");
        expenseColumnNames.add("Attribute17");
        expenseColumnNames.add("Attribute18");
        expenseColumnNames.add("Attribute19");
        expenseColumnNames.add("Attribute20");
        expenseColumnNames.add("Attribute21");
        expenseColumnNames.add("Attribute22");
        expenseColumnNames.add("Attribute23");
        expenseColumnNames.add("Attribute24");
        expenseColumnNames.add("Attribute25");
        expenseColumnNames.add("Attribute26");
        expenseColumnNames.add("Attribute27");
        expenseColumnNames.add("Attribute28");
        expenseColumnNames.add("Attribute29");
        expenseColumnNames.add("Attribute30");
        expenseColumnNames.add("IsPersonal");
        expenseColumnNames.add("AutoMergedLine");
        expenseColumnNames.add("RejectedLine");
        expenseColumnNames.add("PreItemizedLine");
        expenseColumnNames.add("MatchedLine");
        expenseColumnNames.add("ApprovalLine");
        expenseColumnNames.add("ValidLine");

        // ExpenseReportId and ReportRowId land at indices 110 and 111, right after ValidLine at
        // 109. FolioType then starts the next run at 112.
        expenseColumnNames.add("ExpenseReportId");
        expenseColumnNames.add("ReportRowId");

        expenseColumnNames.add("FolioType");
        expenseColumnNames.add("ViolationFlag");
        expenseColumnNames.add("TrxnDetailFlag");
        expenseColumnNames.add("Level2or3DetailFlag");
        expenseColumnNames.add("AutoItemizeEnabledFlag");
        expenseColumnNames.add("PaymentDueFromCode");
        expenseColumnNames.add("AttributeCategory");
        expenseColumnNames.add("ExpensePrompt");
        expenseColumnNames.add("DistributionLineNumber");
        expenseColumnNames.add("FlexName");
        expenseColumnNames.add("UploadTime");
        expenseColumnNames.add("Status");
        expenseColumnNames.add("Selected");
        expenseColumnNames.add("CreatedTime");
        expenseColumnNames.add("LastUpdateTime");
        expenseColumnNames.add("ObjectVersionNumber");
        expenseColumnNames.add("ExpenseDistId");
        expenseColumnNames.add("ExpenseCategoryCode");
        expenseColumnNames.add("VehicleType");
        expenseColumnNames.add("VehicleTypeCode");
        expenseColumnNames.add("VehicleCategory");
        expenseColumnNames.add("VehicleCategoryCode");
        expenseColumnNames.add("FuelType");
        expenseColumnNames.add("FuelTypeCode");
        expenseColumnNames.add("Passengers");
        expenseColumnNames.add("AdditionalRate");
        expenseColumnNames.add("AdditionalRateCode");
        expenseColumnNames.add("ExpenditureOrgName");
        expenseColumnNames.add("ExpenditureOrgId");
        expenseColumnNames.add("DepartureLatitude");
        expenseColumnNames.add("DepartureLongitude");
        expenseColumnNames.add("DepartureLocationId");
        expenseColumnNames.add("ArrivalLatitude");
        expenseColumnNames.add("ArrivalLongitude");
        expenseColumnNames.add("ArrivalLocationId");
        expenseColumnNames.add("UserEditedExchangeRate");
        expenseColumnNames.add("UserEnteredTransactionAmount");
        expenseColumnNames.add("StartingOdometerReading");
        expenseColumnNames.add("EndingOdometerReading");
        expenseColumnNames.add("FlightDuration");
        expenseColumnNames.add("OriginalExchangeRate");

        // The last three names take indices 153 to 155, which makes 156 entries. An ArrayList
        // accepts duplicates, so adding a name already present creates a second entry, and indexOf
        // would find only the first.
        expenseColumnNames.add("CommuteDistance");
        expenseColumnNames.add("DeductRoundTrip");
        expenseColumnNames.add("ReceiptMissing");
    }
    /**
     * Populates all the static maps, one table at a time, and then writes a log line. Because the
     * maps are static, every construction repeats the puts. The maps end up with the same contents
     * each time, so repeated construction is harmless to their contents but still does the work.
     */
    public DbWorker(){
        //Initialize Expense Columns Map
        expenseColumnMap.put("ExpenseRowId", "expense_rowid");
        expenseColumnMap.put("ExpenseId", "expense_id");
        expenseColumnMap.put("ParentExpenseId", "parent_expense_id");
        // Parent links use two columns: parent_expense_id for the server id and parent_rowid for
        // the local row. This mirrors the ExpenseId/ExpenseRowId pair above.
        expenseColumnMap.put("ParentExpenseRowId", "parent_rowid");
        expenseColumnMap.put("ExpenseTypeId", "type_id");
        expenseColumnMap.put("ExpenseType", "type_name");
        expenseColumnMap.put("TemplateId", "template_id");
        expenseColumnMap.put("ExpenseCategory", "expense_category");
        expenseColumnMap.put("ReceiptAmount", "receipt_amount");
        expenseColumnMap.put("ReceiptCurrency", "receipt_currency");
        // Names do not always mirror each other. TransactionDate goes to expense_date and
        // TransactionAmount to plain amount, so the column name cannot be derived from the key by
        // changing its case.
        expenseColumnMap.put("TransactionDate", "expense_date");
        expenseColumnMap.put("TransactionAmount", "amount");
        expenseColumnMap.put("BilledDate", "billed_date");
        expenseColumnMap.put("BilledAmount", "billed_amount");
        expenseColumnMap.put("BilledCurrencyCode", "billed_currency_code");
        expenseColumnMap.put("PostedDate", "posted_date");
        // PostedCurrencyCode lands in currency_code, while receipt, billed and reimbursement
        // currencies each have their own dedicated columns.
        expenseColumnMap.put("PostedCurrencyCode", "currency_code");
        expenseColumnMap.put("ReimbursementAmount", "reimbursement_amount");
        expenseColumnMap.put("ReimbursementCurrency", "reimbursement_currency");
        expenseColumnMap.put("CurrencyConversionRate", "exchange_rate");
        expenseColumnMap.put("CalcPersonalReceiptAmount", "personal_amount");
        expenseColumnMap.put("CountryCode", "country_code");
        expenseColumnMap.put("CcNo", "ccno");
        expenseColumnMap.put("TransactionId", "cc_trxn_id");
        expenseColumnMap.put("CardId", "ccid");
        expenseColumnMap.put("Latitude", "latitude");
        expenseColumnMap.put("Longitude", "longitude");
        expenseColumnMap.put("Location", "location");
        expenseColumnMap.put("LocationId", "location_id");
        expenseColumnMap.put("TransactionLocation", "transaction_location");
        expenseColumnMap.put("Zone", "zone");
        expenseColumnMap.put("ZoneCode", "zone_code");
        expenseColumnMap.put("ZoneType", "zone_type");
        expenseColumnMap.put("Merchant", "merchant");
        expenseColumnMap.put("MerchantName", "merchant_name");
        expenseColumnMap.put("MerchantDocumentNumber", "merchant_document_number");
        expenseColumnMap.put("MerchantReference", "merchant_reference");
        expenseColumnMap.put("MerchantTaxRegNumber", "merchant_tax_reg_number");
        expenseColumnMap.put("MerchantTaxpayerId", "merchant_taxpayer_id");
        expenseColumnMap.put("TrxMerchantName", "trx_merchant_name");
        expenseColumnMap.put("MerchantCountry", "merchant_country");
        expenseColumnMap.put("VatCode", "vat_code");
        expenseColumnMap.put("ProjectId", "project_id");
        expenseColumnMap.put("Project", "project");
        expenseColumnMap.put("TaskId", "task_id");
        expenseColumnMap.put("Task", "task");
        expenseColumnMap.put("AwardId", "award_id");
        expenseColumnMap.put("Award", "award");
        expenseColumnMap.put("CompanyId", "company_id");
        expenseColumnMap.put("Company", "company");
        expenseColumnMap.put("CostCenterId", "cost_center_id");
        expenseColumnMap.put("CostCenter", "cost_center");
        expenseColumnMap.put("Justification", "justification");
        expenseColumnMap.put("Description", "description");
        expenseColumnMap.put("StartDate", "start_date");
        // EndDate is stored in checkout_date even though StartDate uses start_date. Queries that
        // pair the two must use these exact names.
        expenseColumnMap.put("EndDate", "checkout_date");
        expenseColumnMap.put("FlightType", "flight_type");
        expenseColumnMap.put("TravelType", "travel_type");
        expenseColumnMap.put("FlightClass", "flight_class");
        expenseColumnMap.put("TicketClassCode", "ticket_class_code");
        expenseColumnMap.put("TicketNumber", "ticket_number");
        expenseColumnMap.put("FlightNumber", "flight_number");
        // DestinationFrom and DestinationTo map to departure_city and arrival_city. These are
        // separate from the departure_location and arrival_location columns two lines below, so
        // both pairs exist side by side.
        expenseColumnMap.put("DestinationFrom", "departure_city");
        expenseColumnMap.put("DestinationTo", "arrival_city");
        expenseColumnMap.put("DepartureLocation", "departure_location");
        expenseColumnMap.put("ArrivalLocation", "arrival_location");
        expenseColumnMap.put("TripDistance", "distance");
        expenseColumnMap.put("DistanceUnitCode", "distance_units");
        expenseColumnMap.put("DailyDistance", "daily_distance");
        expenseColumnMap.put("NumberOfDays", "number_of_days");
        expenseColumnMap.put("AverageMileageRate", "average_mileage_rate");
        expenseColumnMap.put("LicensePlateNumber", "license_plate_info");
        expenseColumnMap.put("NumberAttendees", "number_of_attendees");
        // The thirty descriptive attributes map one-to-one with only a lowercase change. For
        // example, Attribute7 becomes attribute7, and the report map repeats the same thirty
        // pairs.
        expenseColumnMap.put("Attribute1", "attribute1");
        expenseColumnMap.put("Attribute2", "attribute2");
        expenseColumnMap.put("Attribute3", "attribute3");
        expenseColumnMap.put("Attribute4", "attribute4");
        expenseColumnMap.put("Attribute5", "attribute5");
        expenseColumnMap.put("Attribute6", "attribute6");
        expenseColumnMap.put("Attribute7", "attribute7");
        expenseColumnMap.put("Attribute8", "attribute8");
        expenseColumnMap.put("Attribute9", "attribute9");
        expenseColumnMap.put("Attribute10", "attribute10");
        expenseColumnMap.put("Attribute11", "attribute11");
        expenseColumnMap.put("Attribute12", "attribute12");
        expenseColumnMap.put("Attribute13", "attribute13");
        expenseColumnMap.put("Attribute14", "attribute14");
        expenseColumnMap.put("Attribute15", "attribute15");
        expenseColumnMap.put("Attribute16", "attribute16");
        expenseColumnMap.put("Attribute17", "attribute17");
        expenseColumnMap.put("Attribute18", "attribute18");
        expenseColumnMap.put("Attribute19", "attribute19");
        expenseColumnMap.put("Attribute20", "attribute20");
        expenseColumnMap.put("Attribute21", "attribute21");
        expenseColumnMap.put("Attribute22", "attribute22");
        expenseColumnMap.put("Attribute23", "attribute23");
        expenseColumnMap.put("Attribute24", "attribute24");
        expenseColumnMap.put("Attribute25", "attribute25");
        expenseColumnMap.put("Attribute26", "attribute26");
        expenseColumnMap.put("Attribute27", "attribute27");
        expenseColumnMap.put("Attribute28", "attribute28");
        expenseColumnMap.put("Attribute29", "attribute29");
        expenseColumnMap.put("Attribute30", "attribute30");
        // These line-state keys map to is_ columns. ValidLine, however, goes to can_submit and
        // ApprovalLine to is_for_approval.
        expenseColumnMap.put("IsPersonal", "is_personal");
        expenseColumnMap.put("AutoMergedLine", "is_auto_merged");
        expenseColumnMap.put("RejectedLine", "is_rejected");
        expenseColumnMap.put("PreItemizedLine", "is_pre_itemized");
        expenseColumnMap.put("MatchedLine", "is_matched");
        expenseColumnMap.put("ApprovalLine", "is_for_approval");
        expenseColumnMap.put("ValidLine", "can_submit");
        expenseColumnMap.put("ExpenseReportId", "expense_report_id");
        // The expense row stores its owning report's local row id in report_rowid. The report map
        // uses the same column name for its own row id, which links expense lines to reports.
        expenseColumnMap.put("ReportRowId", "report_rowid");
        expenseColumnMap.put("FolioType", "folio_type");
        expenseColumnMap.put("ViolationFlag", "violation_flag");
        expenseColumnMap.put("TrxnDetailFlag", "trxn_detail_flag");
        expenseColumnMap.put("Level2or3DetailFlag", "level2or3_detail_flag");
        expenseColumnMap.put("AutoItemizeEnabledFlag", "auto_itemize_enabled_flag");
        expenseColumnMap.put("PaymentDueFromCode", "payment_due_from_code");
        expenseColumnMap.put("AttributeCategory", "attribute_category");
        expenseColumnMap.put("ExpensePrompt", "expense_prompt");
        expenseColumnMap.put("DistributionLineNumber", "distribution_line_number");
        expenseColumnMap.put("FlexName", "flex_name");
        expenseColumnMap.put("UploadTime", "upload_time");
        expenseColumnMap.put("Status", "status");
        expenseColumnMap.put("Selected", "selected");
        expenseColumnMap.put("CreatedTime", "created_time");
        expenseColumnMap.put("LastUpdateTime", "last_update_time");
        expenseColumnMap.put("ObjectVersionNumber", "object_version_number");
        expenseColumnMap.put("ExpenseDistId", "expense_dist_id");
        expenseColumnMap.put("ExpenseCategoryCode", "expense_category_code");
        expenseColumnMap.put("VehicleType", "vehicle_type");
        expenseColumnMap.put("VehicleTypeCode", "vehicle_type_code");
        expenseColumnMap.put("VehicleCategory", "vehicle_category");
        expenseColumnMap.put("VehicleCategoryCode", "vehicle_category_code");
        expenseColumnMap.put("FuelType", "fuel_type");
        expenseColumnMap.put("FuelTypeCode", "fuel_type_code");
        expenseColumnMap.put("Passengers", "passengers");
        expenseColumnMap.put("AdditionalRate", "additional_rate");
        expenseColumnMap.put("AdditionalRateCode", "additional_rate_code");
        expenseColumnMap.put("ExpenditureOrgName", "expenditure_org_name");
        expenseColumnMap.put("ExpenditureOrgId", "expenditure_org_id");
        expenseColumnMap.put("DepartureLatitude", "departure_latitude");
        expenseColumnMap.put("DepartureLongitude", "departure_longitude");
        // The departure and arrival location ids use departure_locationid and arrival_locationid
        // without an underscore before id, unlike location_id above.
        expenseColumnMap.put("DepartureLocationId", "departure_locationid");
        expenseColumnMap.put("ArrivalLatitude", "arrival_latitude");
        expenseColumnMap.put("ArrivalLongitude", "arrival_longitude");
        expenseColumnMap.put("ArrivalLocationId", "arrival_locationid");
        expenseColumnMap.put("UserEditedExchangeRate", "user_edited_exchange_rate");
        // UserEnteredTransactionAmount is shortened to user_entered_amount, so this column cannot
        // be found by mechanically converting the key.
        expenseColumnMap.put("UserEnteredTransactionAmount", "user_entered_amount");
        expenseColumnMap.put("StartingOdometerReading", "starting_odometer_reading");
        expenseColumnMap.put("EndingOdometerReading", "ending_odometer_reading");
        expenseColumnMap.put("FlightDuration", "flight_duration");
        expenseColumnMap.put("OriginalExchangeRate", "original_exchange_rate");
        expenseColumnMap.put("CommuteDistance", "commute_distance");
        expenseColumnMap.put("DeductRoundTrip", "deduct_round_trip");
        expenseColumnMap.put("ReceiptMissing", "receipt_missing");

        //Initialize Report Columns Map
        reportColumnMap.put("ReportRowId", "report_rowid");
        // In this map ExpenseReportId resolves to report_id, whereas the expense map sends the
        // same key to expense_report_id. Each key's meaning depends on which map is consulted.
        reportColumnMap.put("ExpenseReportNumber", "report_num");
        reportColumnMap.put("ExpenseReportId", "report_id");
        // ReportTotalAmount is stored in amount, and ReimbursementCurrency in currency_code rather
        // than the expense table's reimbursement_currency.
        reportColumnMap.put("ReportTotalAmount", "amount");
        reportColumnMap.put("ReimbursementCurrency", "currency_code");
        reportColumnMap.put("NumberOfItems", "number_of_items");
        reportColumnMap.put("Purpose", "purpose");
        reportColumnMap.put("SubmittedDate", "submitted_date");
        reportColumnMap.put("MissingImgJust", "missing_img_justification");
        reportColumnMap.put("CreatedTime", "created_time");
        reportColumnMap.put("UploadTime", "upload_time");
        reportColumnMap.put("ExpenseStatusCode", "expense_status_code");
        reportColumnMap.put("ApprovalStatus", "approval_status");
        reportColumnMap.put("ApprovalComments", "approval_comments");
        reportColumnMap.put("SubmitStatus", "submit_status");
        reportColumnMap.put("PersonName", "person_name");
        // IsApprovalReport uses the same column name, is_for_approval, as the expense line's
        // ApprovalLine flag.
        reportColumnMap.put("IsApprovalReport", "is_for_approval");
        reportColumnMap.put("WorkflowApprovedFlag", "workflow_approved_flag");
        reportColumnMap.put("TemplateName", "template_name");
        reportColumnMap.put("FlexName", "flex_name");
        reportColumnMap.put("AttributeCategory", "attribute_category");
        reportColumnMap.put("NotificationType", "notification_type");
        reportColumnMap.put("Attribute1", "attribute1");
        reportColumnMap.put("Attribute2", "attribute2");
        reportColumnMap.put("Attribute3", "attribute3");
        reportColumnMap.put("Attribute4", "attribute4");
        reportColumnMap.put("Attribute5", "attribute5");
        reportColumnMap.put("Attribute6", "attribute6");
        reportColumnMap.put("Attribute7", "attribute7");
        reportColumnMap.put("Attribute8", "attribute8");
        reportColumnMap.put("Attribute9", "attribute9");
        reportColumnMap.put("Attribute10", "attribute10");
        reportColumnMap.put("Attribute11", "attribute11");
        reportColumnMap.put("Attribute12", "attribute12");
        reportColumnMap.put("Attribute13", "attribute13");
        reportColumnMap.put("Attribute14", "attribute14");
        reportColumnMap.put("Attribute15", "attribute15");
        reportColumnMap.put("Attribute16", "attribute16");
        reportColumnMap.put("Attribute17", "attribute17");
        reportColumnMap.put("Attribute18", "attribute18");
        reportColumnMap.put("Attribute19", "attribute19");
        reportColumnMap.put("Attribute20", "attribute20");
        reportColumnMap.put("Attribute21", "attribute21");
        reportColumnMap.put("Attribute22", "attribute22");
        reportColumnMap.put("Attribute23", "attribute23");
        reportColumnMap.put("Attribute24", "attribute24");
        reportColumnMap.put("Attribute25", "attribute25");
        reportColumnMap.put("Attribute26", "attribute26");
        reportColumnMap.put("Attribute27", "attribute27");
        reportColumnMap.put("Attribute28", "attribute28");
        reportColumnMap.put("Attribute29", "attribute29");
        reportColumnMap.put("Attribute30", "attribute30");
        reportColumnMap.put("PaymentMethodCode", "payment_method_code");
        reportColumnMap.put("PaymentMethodName", "payment_method_name");

        //Initialize Report Image Map
        cachedCodes.put("RowId", "report_rowid");
        // The image rows are keyed by the report's row id plus a sequence number, so one report
        // can own several images, ordered by sequence_nbr.
        cachedCodes.put("SequenceNbr", "sequence_nbr");
        cachedCodes.put("Image", "image");

        //Initialize Project Task Award Map
        awardColumnMap.put("ProjectId", "project_id");
        awardColumnMap.put("ProjectName", "project_name");
        awardColumnMap.put("TaskId", "task_id");
        awardColumnMap.put("TaskName", "task_name");
        awardColumnMap.put("AwardId", "award_id");
        awardColumnMap.put("AwardName", "award_name");
        // The award table keeps two date ranges: StartDate/EndDate map to start_date/end_date, and
        // TaskStartDate/TaskEndDate map to task-specific columns.
        awardColumnMap.put("StartDate", "start_date");
        awardColumnMap.put("ProjectNumber", "project_number");
        awardColumnMap.put("EndDate", "end_date");
        awardColumnMap.put("ProjectDescription", "project_description");
        awardColumnMap.put("TaskNumber", "task_number");
        awardColumnMap.put("TaskStartDate", "task_start_date");
        awardColumnMap.put("TaskEndDate", "task_end_date");


        //Initialize Company Map
        companyColumnMap.put("CompanyId", "company_id");
        // Here the column is costcenter_id, while the expense map uses cost_center_id for the same
        // key.
        companyColumnMap.put("CostCenterId", "costcenter_id");
        companyColumnMap.put("IsNew", "is_new");

        //Initialize Expense Image Map
        attendeeColumnMap.put("RowId", "expense_rowid");
        // The expense-side image rows pair expense_rowid with sequence_nbr. Several images per
        // expense are told apart by their sequence number.
        attendeeColumnMap.put("SequenceNbr", "sequence_nbr");
        attendeeColumnMap.put("Image", "image");

        //Initialize Expense Violations Map
        violationColumnMap.put("RowId", "expense_rowid");
        violationColumnMap.put("SequenceNbr", "sequence_nbr");
        violationColumnMap.put("Violation", "violation");

        //Initialize Attendees Map
        attachmentColumnMap.put("ExpenseRowId", "expense_rowid");
        // Attendees share the expense-row-plus-sequence keying used by the image tables, so each
        // expense line can have many attendee rows.
        attachmentColumnMap.put("SequenceNbr", "sequence_nbr");
        attachmentColumnMap.put("Attendee", "attendee");
        attachmentColumnMap.put("AttendeeTitle", "attendee_title");
        attachmentColumnMap.put("AttendeeType", "attendee_type");
        attachmentColumnMap.put("AttendeeTaxId", "attendee_taxid");
        attachmentColumnMap.put("AttendeeClassification", "attendee_classification");
        attachmentColumnMap.put("EmployerName", "employer_name");
        attachmentColumnMap.put("EmployeeID", "employee_id");
        attachmentColumnMap.put("EmployerAddress", "employer_address");
        attachmentColumnMap.put("AttendeeFirstName", "attendee_first_name");
        attachmentColumnMap.put("AttendeeLastName", "attendee_last_name");
        attachmentColumnMap.put("AttendeeEmailId", "attendee_email_id");
        attachmentColumnMap.put("AttendeePhone", "attendee_phone");
        // Amount here is the attendee's own amount column in this table, separate from the expense
        // line's amount.
        attachmentColumnMap.put("Amount", "amount");

        //Initialize Cached Preferences Map
        cachedFlags.put("HostURL", "hosturl");
        // Preference keys are looked up by exact spelling, so callers must pass keys exactly as
        // written here, including their capitalisation.
        cachedFlags.put("UserName", "username");
        cachedFlags.put("Password", "password");
        cachedFlags.put("SyncFrequency", "sync_frequency");
        cachedFlags.put("Language", "language");
        cachedFlags.put("MileageUnit", "mileage_unit");
        cachedFlags.put("ExpenseTemplateId", "template_id");
        cachedFlags.put("CurrencyCode", "currency_code");
        cachedFlags.put("CanAccessProjectTasks", "can_access_project_tasks");
        cachedFlags.put("CanAccessCompanyCc", "can_access_company_cc");
        cachedFlags.put("LastUsedProjectName", "last_used_project_name");
        cachedFlags.put("LastUsedTaskName", "last_used_task_name");
        cachedFlags.put("LastUsedAwardName", "last_used_award_name");
        cachedFlags.put("LastUsedCompanyName", "last_used_company_name");
        cachedFlags.put("LastUsedCostCenterName", "last_used_costcenter_name");
        cachedFlags.put("SaveToPhotolib", "save_to_photolib");
        cachedFlags.put("SavePasswordLocally", "save_password_locally");
        cachedFlags.put("SavePasswordLocallyUsr", "save_password_locally_usr");
        cachedFlags.put("LastSyncDate", "last_sync_date");
        cachedFlags.put("LastSyncBy", "last_sync_by");
        cachedFlags.put("ServerVersion", "server_version");
        cachedFlags.put("ReimburseCurrencyCode", "reimburse_currency_code");
        cachedFlags.put("EnableReimbCurrencyFlag", "can_change_reimb_currency");
        cachedFlags.put("TermsAgreementUrl", "terms_agreement_url");
        cachedFlags.put("IsProjectTaskMandatory", "is_project_task_mandatory");
        cachedFlags.put("PurposeRequiredFlag", "is_purpose_mandatory");
        cachedFlags.put("LineDescrRequiredFlag", "is_description_mandatory");
        cachedFlags.put("IsAwardMandatory", "is_award_mandatory");
        cachedFlags.put("EnableAttachments", "enable_attachments");
        cachedFlags.put("VoiceAccessFlag", "voice_access_flag");
        cachedFlags.put("OcrAccessFlag", "ocr_access_flag");
        cachedFlags.put("GuestAttSearchFlag", "guest_att_search_flag");
        cachedFlags.put("OrgId", "org_id");
        cachedFlags.put("EmployeeId", "employee_id");
        cachedFlags.put("EmployeeName", "employee_name");
        cachedFlags.put("ReceiptRequiredCode", "receipt_required_code");
        cachedFlags.put("CashThreshold", "cash_threshold");
        // The key is spelled CreditTreshold while its column is credit_threshold. A lookup with
        // any other spelling returns null.
        cachedFlags.put("CreditTreshold", "credit_threshold");
        cachedFlags.put("MissingReceipt", "missing_receipt");
        cachedFlags.put("ImageRecptJustFlag", "image_receipt_just_flag");
        cachedFlags.put("ReceiptCurrencyCode", "receipt_currency_code");
        cachedFlags.put("FunctionalCurrencyCode", "functional_currency_code");
        cachedFlags.put("SubmissionMessage", "submission_message");
        cachedFlags.put("StsUrl", "stsurl");
        // SessionIdleTime maps to session_idle_timeout, and StsUrl above maps to stsurl. The
        // column name is not always the key converted to lowercase with underscores.
        cachedFlags.put("SessionIdleTime", "session_idle_timeout");
        cachedFlags.put("DefaultExpenseAccountId", "default_expense_account_id");
        cachedFlags.put("ExpenseEntryFlag", "expense_entry_flag");
        cachedFlags.put("CurrencyName", "currency_name");
        cachedFlags.put("ExpenseAccess", "expense_access");
        cachedFlags.put("EnableProjectFieldsFlag", "enable_project_fields_flag");
        cachedFlags.put("AccountAccessFlag", "account_access_flag");
        cachedFlags.put("ImageCompressionFactor", "image_compression_factor");
        cachedFlags.put("FusionSuffixUrl", "fusion_suffix_url");
        cachedFlags.put("ImageSize", "image_size");
        cachedFlags.put("EnableTaxFieldFlag", "enable_tax_field_flag");
        cachedFlags.put("DefaultVehicleCategory", "default_vehicle_category");
        cachedFlags.put("DefaultVehicleType", "default_vehicle_type");
        cachedFlags.put("DefaultFuelType", "default_fuel_type");
        cachedFlags.put("SamlVersion", "saml_version");
        cachedFlags.put("CanFetchExchangeRate", "can_fetch_exchange_rate");
        cachedFlags.put("ExchangeRateAllowance", "exchange_rate_allowance");
        cachedFlags.put("DisplayInverseRate", "display_inverse_rate");
        cachedFlags.put("ActivateLogging", "activate_logging");
        // CurrencyDefaultingEnabled is stored in currency_code_defaulting_flag, a column name that
        // differs from the key's wording.
        cachedFlags.put("CurrencyDefaultingEnabled", "currency_code_defaulting_flag");
        cachedFlags.put("PreventFutureDatedDayLimit", "prevent_future_dated_day_limit");
        cachedFlags.put("FutureDateWarningDayLimit", "future_date_warning_day_limit");
        cachedFlags.put("AuthenticationType", "authentication_type");
        cachedFlags.put("IsCompanySegmentDisabled", "is_company_segment_disabled");
        cachedFlags.put("BUID", "bu_id");
        cachedFlags.put("BUName", "bu_name");
        cachedFlags.put("VersionAdjustmentFlag", "version_adjustment_flag");
        cachedFlags.put("ExRateOptionsAvailable", "ex_rate_options_available");

        // Putting ExRateOptionsAvailable again replaces the earlier value with the identical
        // string. The map still holds a single entry for that key.
        cachedFlags.put("ExRateOptionsAvailable", "ex_rate_options_available");
        cachedFlags.put("JobId", "job_id");
        cachedFlags.put("PositionId", "position_id");
        cachedFlags.put("GradeId", "grade_id");
        cachedFlags.put("LastUsedExpenditureOrgName", "last_used_expenditure_org_name");
        cachedFlags.put("ExpenditureOrgEnabled", "is_expenditure_org_enabled");
        cachedFlags.put("ExpenditureOrgRequired", "is_expenditure_org_required");
        cachedFlags.put("ExpenditureOrgReadOnly", "is_expenditure_org_read_only");
        cachedFlags.put("PartyId", "party_id");

        // Logs each construction, and therefore each time the maps are refilled. The numeric
        // argument is passed through unchanged to the logging helper.
        ExpenseUtils.log(this, 1, "[MobileExpenses] DBWorker()");
    }
    /**
     * Forwards a request to a newly created ExpensesAppCordovaPlugin. Only the first array element
     * is used, and any further elements are ignored.
     */
    public static void negotiate(String[] negotiateFields){
        try {
            // A null or zero-length array skips the call entirely, so the method returns silently
            // without contacting the plugin.
            if (negotiateFields!=null && negotiateFields.length!=0) {
                // A fresh plugin object is created on every call rather than reusing one, and the
                // action string passed with it is fixed.
                new ExpensesAppCordovaPlugin().execute(
                        "NEGOTIATE_WITH_CORDOVA", negotiateFields[0]);
            }
        } catch (JSONException e) {
            // A JSONException is printed and swallowed, so the caller gets no signal that the call
            // failed.
            e.printStackTrace();
        }
    }
    /**
     *Getter for column names
     */
    public static String[] getColumnNames(){
        // Returns the static array reference itself, so any caller that writes into its elements
        // changes what every later caller sees.
        return settingKeys;
    }
	
	
	
	public static int updateJSONArrayIntoDB(JSONArray jsonLines,
			String tableName,
			int lastRowId,
			String whereColumn,
			String whereColumnNativeName,
			String columnToUpdate) throws JSONException
	{
		String _methodStartTime = new Timestamp(new java.util.Date().getTime())+"";
		ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Start: "+_methodStartTime);
		ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Table name: "+tableName);
		ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Last row id: "+lastRowId);
		ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Where column name: "+whereColumn);
		ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Native where column name: "+whereColumnNativeName);
		ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Column name to update: "+columnToUpdate);
		
		int updateCount = -1;
		// For each object in the json array, update its row and its child lines
		for (int count = 0; count < jsonLines.length(); count++)
		{
			JSONObject jsonLine = jsonLines.getJSONObject(count);

			JSONArray jsonKeys = jsonLine.names();
			StringBuffer sql = new StringBuffer();
			sql.append("update " + tableName + " set ");

			// Initialize containers for the object keys & values
			JSONArray keys = new JSONArray();
			JSONArray values = new JSONArray();

			// Only keys of non-array values become columns of the update
			for (int k = 0; k < jsonKeys.length(); k++)
			{
				if (!(jsonLine.get(jsonKeys.getString(k)) instanceof JSONArray))
				{
					keys.put(jsonKeys.getString(k));
				}
				else
				{
					jsonLine.getJSONArray(jsonKeys.getString(k));
				}
			}

			String lastUsedCompanyName = "";
			String lastUsedCostCenterName = "";
			String lastUsedProjectName = "";
			String lastUsedTaskName = "";
			String lastUsedAwardName = "";
			String lastUsedExpenditureOrgName = "";
			
			// Add columnName=value to the update query
			for (int i = 0; i < keys.length(); i++)
			{
				if ("expenses".equals(tableName) || "expenses_history".equals(tableName))
				{
					sql.append(expenseColumnMap.get(keys.getString(i)));
				}
				else
					if ("reports".equals(tableName) || "reports_history".equals(tableName))
					{
						sql.append(reportColumnMap.get(keys.getString(i)));
					}
				sql.append("=");

				Object data = jsonLine.get(keys.getString(i));

				// Save these details after the local update to persist the same back
				// in the settings table
				
				if ("expenses".equals(tableName) || "expenses_history".equals(tableName)) 
				{
					if ("Project".equals(keys.getString(i)))
					{
						lastUsedProjectName = (String) data;
					}
					else if ("Task".equals(keys.getString(i)))
					{
						lastUsedTaskName = (String) data;
					}
					else if("Award".equals(keys.getString(i)))
					{
						lastUsedAwardName = (String) data;
					}
					else if ("Company".equals(keys.getString(i)))
					{
						lastUsedCompanyName = (String) data;
					}
					else if("CostCenter".equals(keys.getString(i)))
					{
						lastUsedCostCenterName = (String) data;
					}
					else if ("TransactionAmount".equals(keys.getString(i)))
					{
						String lastUsedAmount = (String) data;						
						try
						{
							Double.parseDouble(lastUsedAmount);
						}
						catch(NumberFormatException nfe)
						{
							
						}
					}
					else if ("ReportRowId".equals(keys.getString(i)))
					{
						String lastUsedReportRowId = (String) data;
					}
					else if ("ExpenditureOrgName".equals(keys.getString(i)))
					{
						lastUsedExpenditureOrgName = (String) data;
					}
				}

				// if update has been requested for this column, use lastRowId, else
				// use the value in the json line
				if (keys.getString(i).equals(columnToUpdate))
				{
					data = lastRowId;
				}

				if (data == null)
				{
					sql.append("null");
				}
				else
				{
					sql.append("'");
					{
						if (data instanceof String)
						{
							if("null".equals(((String)data)))
							{
								sql.append("EXMNULL");
							}
							else
							{
								sql.append(XmlUtils.escapeSql(((String)data)));
							}
						}
						else
						{
							sql.append(data);
						}
					}
					sql.append("'");
					
				}

				if (i != keys.length() - 1)
				{
					sql.append(",");
				}
			}

			sql.append(" where ");
			sql.append(whereColumn);
			sql.append("=");
			sql.append("'");
			sql.append(XmlUtils.escapeSql(String.valueOf(jsonLine.get(whereColumnNativeName))));
			sql.append("'");

			String updateSQL = sql.toString();
			ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Update command: "+updateSQL);
			updateCount = execUpdate(sql.toString());

			StringBuffer updateSettings = new StringBuffer();
			updateSettings.append("update settings set last_used_company_name='");
			updateSettings.append(lastUsedCompanyName);
			updateSettings.append("', last_used_costcenter_name='");
			updateSettings.append(lastUsedCostCenterName);
			updateSettings.append("' ,last_used_project_name='");
			updateSettings.append(lastUsedProjectName);
			updateSettings.append("',last_used_task_name='");
			updateSettings.append(lastUsedTaskName);
			updateSettings.append("', last_used_award_name='");
			updateSettings.append(lastUsedAwardName);
			updateSettings.append("', last_used_expenditure_org_name='");
			updateSettings.append(lastUsedExpenditureOrgName);
			updateSettings.append("'");
			ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " UpdateSettings command: "+ updateSettings);

			if ("expenses".equals(tableName) || "expenses_history".equals(tableName)) 
			{
				// Single quotes in the values are doubled so they stay inside the SQL string literals
				executeCommand("update settings set last_used_company_name='" + lastUsedCompanyName.replace("'", "''")
						+ "', last_used_costcenter_name='" + lastUsedCostCenterName.replace("'", "''")
						+ "' ,last_used_project_name='" + lastUsedProjectName.replace("'", "''")
						+ "',last_used_task_name='" + lastUsedTaskName.replace("'", "''")
						+ "', last_used_award_name='" + lastUsedAwardName.replace("'", "''")
						+ "', last_used_award_name='" + lastUsedAwardName.replace("'", "''")
						+ "', last_used_expenditure_org_name='" + lastUsedExpenditureOrgName.replace("'", "''") + "'");
			}

			int currentlyProcessedParentRowId = 0;
			try
			{
				currentlyProcessedParentRowId = jsonLine.get(whereColumnNativeName) != null?Integer.parseInt(jsonLine.get(whereColumnNativeName).toString()):0;	
			}
			catch(NumberFormatException nfe)
			{
				ExpenseUtils.logException(DbWorker.class, 3, nfe);
			}
			
			ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Currently Processed Expense Row Id: "+ currentlyProcessedParentRowId);
			// The child arrays (attendees, attachments, violations, itemizations) are among all the line's keys
			keys = jsonKeys;
			
			if("expenses".equals(tableName))
			{
				// Delete the local itemization lines that are no longer listed for this expense
				for (int i = 0; i < keys.length(); i++)
				{
					if (jsonLine.get(keys.getString(i)) instanceof JSONArray)
					{
						JSONArray childArray = jsonLine.getJSONArray(keys.getString(i));
						String thisExpenseRowId = keys.getString(i);

						if ("Expense".equals(thisExpenseRowId))
						{
							String expenseRowIdString = "";

							for (int a = 0; a < childArray.length(); a++)
							{
								JSONObject expenseObject = childArray.getJSONObject(a);
								
								try
								{
									String rowId = (String) expenseObject.get("ExpenseRowId");
									int rowIdValue = Integer.parseInt(rowId);
									if(rowIdValue > 0)
									{
										expenseRowIdString = expenseRowIdString + expenseObject.get("ExpenseRowId") + ",";
									}
								}
								catch(Exception e)
								{
									ExpenseUtils.logException(DbWorker.class, 3, e);
								}
							}
							
							if(!"".equals(expenseRowIdString))
							{
								//Remove the last trailing comma.
								expenseRowIdString = expenseRowIdString.substring(0, expenseRowIdString.length() - 1);
								ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Valid itemized expense row id string: "+ expenseRowIdString);
								String deleteObselete = "delete from expenses where parent_rowid = " + currentlyProcessedParentRowId
										+ " and expense_rowid not in (" + expenseRowIdString + ")";
								ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Obselete itemization delete query: "+ deleteObselete);
								
								executeDelete(deleteObselete);
							}
						}
					}
				}

				boolean hasAttachments = false;
				boolean hasAttendees = false;
				boolean hasPolicyViolations = false;
				boolean hasChildExpense = false;
				
				for (int i = 0; i < keys.length(); i++)
				{
					if (jsonLine.get(keys.getString(i)) instanceof JSONArray)
					{
						JSONArray childArray = jsonLine.getJSONArray(keys.getString(i));
						String nameOfArray = keys.getString(i);
						ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Child JArray name: "+ nameOfArray);


						if ("Attachment".equals(nameOfArray))
						{
							int deleteResult = deleteRows("expense_attachments", "expense_rowid", null, currentlyProcessedParentRowId + "");
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB" + " Delete result: "+deleteResult);
							
							insertJsonObjectsIntoDb(childArray, "expense_attachments", currentlyProcessedParentRowId);
							hasAttachments = true;
						}
						else 
						if ("ExpAttendee".equals(nameOfArray))
						{		
						 	int deleteResult = deleteRows("expense_attendees", "expense_rowid", null, currentlyProcessedParentRowId + "");
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Delete result: "+deleteResult);
							
							insertJsonObjectsIntoDb(childArray, "expense_attendees", currentlyProcessedParentRowId);
							hasAttendees = true;
						}
						else
						if ("PolicyViolation".equals(nameOfArray))
						{
							int deleteResult = deleteRows("expense_violations", "expense_rowid", null, currentlyProcessedParentRowId + "");
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Delete result: "+deleteResult);
							
							insertJsonObjectsIntoDb(childArray, "expense_violations", currentlyProcessedParentRowId);
							hasPolicyViolations = true;
						}
						else 
						if ("Expense".equals(nameOfArray))
						{
							insertItemizedChildLines(childArray, "expenses_history".equals(tableName)?"expenses_history":"expenses", "Expense", "" + currentlyProcessedParentRowId);

							if("expenses_history".equals(tableName))
							{
								updateJSONArrayIntoDB(childArray, "expenses_history", currentlyProcessedParentRowId,
										"expense_rowid",
										"ExpenseRowId", "");
							}
							else
							{
								updateJSONArrayIntoDB(childArray, "expenses", currentlyProcessedParentRowId,
										"expense_rowid",
										"ExpenseRowId", "");
							}
							hasChildExpense = true;
						}
					}
				}

				if(getServerVersion() > 0.0)
				{
					//Update the corresponding header/detail expense with the computed personal amount
					//This is computed by summing all child lines with type_name='Personal'
					try
					{
						String right_table_name = tableName;
						if("expenses".equals(tableName))
						{
							right_table_name = "expenses";
						}
						else if("expenses_history".equals(tableName))
						{
							right_table_name = "expenses_history";
						}
						String selectSQLExpense = "select parent_rowid from " + right_table_name + " where expense_rowid=" + currentlyProcessedParentRowId;
						ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Select query: "+selectSQLExpense);
						
						ResultSet rsExpense = execQuery(selectSQLExpense);
						
						long parentExpenseRowId = 0;
						
						if(rsExpense.next())
						{
							parentExpenseRowId = Long.valueOf(rsExpense.getString("parent_rowid"));
						}
						
						rsExpense.close();
						
						ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Parent Expense RowId: "+parentExpenseRowId);
						
						if(parentExpenseRowId != 0)
						{
							selectSQLExpense = "select sum(amount) as total_personal_amount from " + right_table_name + " where parent_rowid=" + parentExpenseRowId + " and type_name='Personal'";
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Select query: "+selectSQLExpense);
							
							rsExpense = execQuery(selectSQLExpense);
							
							double totalPersonalAmount = 0;
							while(rsExpense.next())
							{
								String amount = rsExpense.getString("total_personal_amount") != null?rsExpense.getString("total_personal_amount"):"0.0";
								totalPersonalAmount += Double.valueOf(amount);
								ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Amount: "+totalPersonalAmount);
							}
							rsExpense.close();
							
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Total Personal Amount: "+totalPersonalAmount);
							
							updateSQL = "update expenses set personal_amount=" + totalPersonalAmount + " where expense_rowid=" + parentExpenseRowId;
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Update query: "+updateSQL);
							
							int ret = execUpdate(updateSQL);
							
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Result of the Update Query: "+ret);
						}
					}
					catch(SQLException se)
					{
						ExpenseUtils.logException(DbWorker.class, 3, se);
					}
				}
				
				// Clean up the leftover rows
				if (!hasAttachments)
				{
					int deleteResult = deleteRows("expense_attachments", "expense_rowid", null, currentlyProcessedParentRowId + "");
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB" + " Delete result: "+deleteResult);
					
				}

				if (!hasAttendees)
				{
					int deleteResult = deleteRows("expense_attendees", "expense_rowid", null, currentlyProcessedParentRowId + "");
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Delete result: "+deleteResult);
				}
				
				if (!hasPolicyViolations)
				{
					int deleteResult = deleteRows("expense_violations", "expense_rowid", null, currentlyProcessedParentRowId + "");
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Delete result: "+deleteResult);
				}
				
				if (!hasChildExpense)
				{
					int deleteResult = deleteRows("expenses", "parent_rowid", null, currentlyProcessedParentRowId + "");
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Delete result: "+deleteResult);
				}
			}
			else if("expenses_history".equals(tableName))
			{
				// Delete the local itemization lines that are no longer listed for this expense
				for (int i = 0; i < keys.length(); i++)
				{
					if (jsonLine.get(keys.getString(i)) instanceof JSONArray)
					{
						JSONArray childArray = jsonLine.getJSONArray(keys.getString(i));
						String thisExpenseRowId = keys.getString(i);

						if ("Expense".equals(thisExpenseRowId))
						{
							String expenseRowIdString = "";
							
							for (int a = 0; a < childArray.length(); a++)
							{
								JSONObject expenseObject = childArray.getJSONObject(a);
								
								try
								{
									String rowId = (String) expenseObject.get("ExpenseRowId");
									
									int rowIdValue = Integer.parseInt(rowId);
									if(rowIdValue > 0)
									{										
										expenseRowIdString = expenseRowIdString + expenseObject.get("ExpenseRowId") + ",";
									}
								}
								catch(Exception e)
								{
									ExpenseUtils.logException(DbWorker.class, 3, e);
								}
							}
							
							if(!"".equals(expenseRowIdString))
							{
								//Remove the last trailing comma.
								expenseRowIdString = expenseRowIdString.substring(0, expenseRowIdString.length() - 1);
								ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Valid itemized expense row id string: "+ expenseRowIdString);
								String deleteObselete = "delete from expenses_history where parent_rowid = " + currentlyProcessedParentRowId
										+ " and expense_rowid not in (" + expenseRowIdString + ")";
								ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Obselete itemization delete query: "+ deleteObselete);
								
								executeDelete(deleteObselete);
							}
						}
					}
				}

				boolean hasAttachments = false;
				boolean hasChildExpense = false;

				for (int i = 0; i < keys.length(); i++)
				{
					if (jsonLine.get(keys.getString(i)) instanceof JSONArray)
					{
						JSONArray childArray = jsonLine.getJSONArray(keys.getString(i));
						String nameOfArray = keys.getString(i);

						if ("Attachment".equals(nameOfArray))
						{
							int deleteResult = deleteRows("expense_attachments_history", "expense_rowid", null, currentlyProcessedParentRowId + "");
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB" + " Delete result: "+deleteResult);
							
							insertJsonObjectsIntoDb(childArray, "expense_attachments_history", currentlyProcessedParentRowId);
							hasAttachments = true;
						}
						else 
						if ("Expense".equals(nameOfArray))
						{
							insertItemizedChildLines(childArray, "expenses_history", "Expense", "" + currentlyProcessedParentRowId);
							updateJSONArrayIntoDB(childArray, "expenses_history", currentlyProcessedParentRowId,
									"expense_rowid",
									"ExpenseRowId", "");
							hasChildExpense = true;
						}
					}
				}

				//Update the corresponding header/detail expense with the computed personal amount
				//This is computed by summing all child lines with type_name='Personal'
				try
				{
					String selectSQLExpense = "select parent_rowid from expenses_history where expense_rowid=" + currentlyProcessedParentRowId;
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Select query: "+selectSQLExpense);
					
					ResultSet rsExpense = execQuery(selectSQLExpense);
					
					long parentExpenseRowId = 0;
					
					if(rsExpense.next())
					{
						parentExpenseRowId = Long.parseLong(rsExpense.getString("parent_rowid"));
					}
					
					rsExpense.close();
					
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Parent Expense RowId: "+parentExpenseRowId);
					
					if(parentExpenseRowId != 0)
					{
						selectSQLExpense = "select sum(amount) as total_personal_amount from expenses_history where parent_rowid=" + parentExpenseRowId + " and type_name='Personal'";
						ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Select query: "+selectSQLExpense);
						
						rsExpense = execQuery(selectSQLExpense);
						
						double totalPersonalAmount = 0;
						while(rsExpense.next())
						{
							String amount = rsExpense.getString("total_personal_amount") != null?rsExpense.getString("total_personal_amount"):"0.0";
							totalPersonalAmount += Double.parseDouble(amount);
							ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Amount: "+totalPersonalAmount);
						}
						rsExpense.close();
						
						ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Total Personal Amount: "+totalPersonalAmount);
						
						updateSQL = "update expenses_history set personal_amount=" + totalPersonalAmount + " where expense_rowid=" + parentExpenseRowId;
						ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Update query: "+updateSQL);
						
						int ret = execUpdate(updateSQL);
						
						ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Result of the Update Query: "+ret);
					}
				}
				catch(SQLException se)
				{
					ExpenseUtils.logException(DbWorker.class, 3, se);
				}

				// Clean up the leftover rows
				if (!hasAttachments)
				{
					int deleteResult = deleteRows("expense_attachments_history", "expense_rowid", null, currentlyProcessedParentRowId + "");
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB" + " Delete result: "+deleteResult);
				}

				if (!hasChildExpense)
				{
					int deleteResult = deleteRows("expenses_history", "parent_rowid", null, currentlyProcessedParentRowId + "");
					ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Delete result: "+deleteResult);
				}
			}
		}

		ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " Number of lines affected by update: "+ updateCount);
		
		String _methodEndTime = new Timestamp(new java.util.Date().getTime())+"";
		ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateJSONArrayIntoDB(JSiSS)" + " End: "+_methodEndTime);
		
		return updateCount;
	}
	
    /**
     * All five queries run before anything is appended, so the JSON row sets always come out in
     * the same order: Dff, BindVariables, DependentDFFSegments, DffValueSetValue, then the value set
     * values.
     */
    public static String formDffResultSet() 
	{
        java.sql.Timestamp datetimestamp;
        Date currentdate;
        currentdate = new Date();
        datetimestamp = new java.sql.Timestamp(currentdate.getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker formDffResultSetFromDB Start: " + datetimestamp);
        
    	JsonBuilder ret = new JsonBuilder();
        // An SQLException from any query or append lands in the catch below. If, say, the third
        // query fails, nothing has been appended yet and the returned JSON holds no rows. If the
        // fourth append fails, the first three row sets are still returned.
        try
        {
        	//Get DFF from DB
        	cachedDffResult = execQuery("SELECT 'Dff' as \"RowSetName\", dff_rowid as \"DffRowId\",value_setid as \"ValueSetId\",sequence_number as \"SequenceNumber\",template_id as \"TemplateId\",context as \"Context\",flex_name as \"FlexName\",user_column as \"UserColumn\",segment_value as \"SegmentValue\",application_column as \"ApplicationColumn\",global_flag as \"GlobalFlag\",required_flag as \"RequiredFlag\", segment_identifier as \"SegmentIdentifier\", context_identifier as \"ContextIdentifier\", display_type as \"DisplayType\", checkbox_checked_value as \"CheckboxCheckedValue\", checkbox_unchecked_value as \"CheckboxUncheckedValue\", read_only_flag as \"ReadOnlyFlag\", bind_variables_required as \"BindVariablesMandatory\", service_ref as \"ServiceRef\", finder as \"Finder\", value_field as \"ValueField\", value_column_name as \"ValueColumnName\", description_column_name as \"DescriptionColumnName\" FROM descriptive_flex WHERE context != \"\" order by flex_name, context, sequence_number");
            
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DFF queried");
            
            //Get bind variables for DFF from DB
        	auditResults = execQuery("SELECT 'BindVariables' as \"RowSetName\", segment_identifier as \"SegmentName\", variable_name as \"VariableName\", variable_type as \"VariableType\", is_required as \"IsRequired\" FROM descriptive_flex_bind_variables ORDER BY row_id ASC");
            
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DFF Bind Variables queried");
            
            //Get dependent segments for DFF from DB
        	cachedPullDownResult = execQuery("SELECT 'DependentDFFSegments' as \"RowSetName\", parent_segment_identifier as \"ParentSegmentName\", dependent_segment_identifier as \"DependentSegmentName\" FROM descriptive_flex_dependent_segments ORDER BY row_id ASC");
            
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DFF Dependent Segments queried");
            
            //Get DFF value sets from DB
        	cachedAttendeeResult = execQuery("SELECT 'DffValueSetValue' as \"RowSetName\", dfvs.value_setid as \"ValueSetId\",dfvs.maximum_size as \"MaximumSize\",dfvs.value_set_name as \"ValueSetName\",dfvs.validation_type as \"ValidationType\",dfvs.format as \"Format\",dfvs.is_upper_case_only as \"UpperCaseOnly\",dfvs.zero_fill as \"ZeroFill\",dfvs.is_numbers_only as \"NumbersOnly\",dfvs.precision as \"Precision\",dfvs.scale as \"Scale\",dfvs. min_value as \"MinValue\",dfvs. min_value_number as \"MinValueNumber\",dfvs. min_value_date as \"MinValueDate\",dfvs. min_value_timestamp as \"MinValueTimestamp\",dfvs. max_value as \"MaxValue\",dfvs. max_value_number as \"MaxValueNumber\",dfvs. max_value_date as \"MaxValueDate\",dfvs. max_value_timestamp as \"MaxValueTimestamp\",(SELECT count(*) FROM descriptive_flex_value_set_values dfvsv WHERE dfvsv.value_setid= dfvs.value_setid) as \"ValueSetValueCount\" FROM descriptive_flex_value_sets dfvs");
            
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DffValueSetValue queried");
                                
            //Get DFF value set values from DB
        	accountResults = execQuery(dffValueSetQuery);
            
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DffValueSetValue queried");
            
            ret.appendResultSet(cachedDffResult);
            
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DFF added to data set");
            
            ret.appendResultSet(auditResults);
            
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DFF Bind Variables added to data set");
            
            ret.appendResultSet(cachedPullDownResult);
            
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DFF Dependent Segments added to data set");
            
            ret.appendResultSet(cachedAttendeeResult);
            
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DFF value set added to data set");
            
            ret.appendResultSet(accountResults);
            
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formDffResultSetFromDB DFF value set values added to data set");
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
     * Returns whatever count updateJSONArrayIntoDB reports. The other arguments pass through to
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
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateJSONObjectIntoDB(JSSiSS) Start: " + datetimestamp);
        
        // getJSONArray throws JSONException when arrayName is absent or not an array, so the
        // update is then never attempted and the exception reaches the caller.
        numUpdate = updateJSONArrayIntoDB(js.getJSONArray(arrayName), htcKey, addRowCount, JsArrayInDb, tableName, keyFieldName);
        
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateJSONObjectIntoDB(JSSiSS) Update status: " + numUpdate);
        
		// A fresh timestamp is taken so the start and end log lines bracket how long the delegated
		// update took.
		currentdate = new Date();
        datetimestamp = new java.sql.Timestamp(currentdate.getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateJSONObjectIntoDB(JSSiSS) End: " + datetimestamp);
        
        return numUpdate;
	}
    /**
     * Loads the local tables into the data object factory and collects the
     * cached row sets (re-querying them or rewinding them) into one data set.
     */
    public static JsonBuilder buildExpenseDataSet() {
        String startTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                "DBWorker formResultSetFromDB Start: " + startTime);
        JsonBuilder builder = new JsonBuilder();
        try {
            settingsRows = execQuery("SELECT 'ProfileAttribute' as \"RowSetName\"," +
                    "rowid as \"ProfileAttributeId\", hosturl as \"HostURL\", username as \"UserName\"," +
                    "password as \"Password\",sync_frequency as \"SyncFrequency\",language as \"Language\", " +
                    "mileage_unit as \"MileageUnit\", template_id as \"ExpenseTemplateId\", currency_code as \"CurrencyCode\", can_access_project_tasks as \"CanAccessProjectTasks\", " +
                    "can_access_company_cc  as \"CanAccessCompanyCc\", last_used_project_name as \"LastUsedProjectName\", last_used_task_name as \"LastUsedTaskName\", " +
                    "last_used_award_name as \"LastUsedAwardName\", last_used_company_name as \"LastUsedCompanyName\", last_used_costcenter_name as \"LastUsedCostCenterName\", " +
                    "save_to_photolib  as \"SaveToPhotolib\", save_password_locally as \"SavePasswordLocally\", save_password_locally_usr as \"SavePasswordLocallyUsr\", " +
                    "last_sync_date as \"LastSyncDate\", last_sync_by as \"LastSyncBy\", server_version as \"ServerVersion\", " +
                    "reimburse_currency_code as \"ReimburseCurrencyCode\", can_change_reimb_currency as \"EnableReimbCurrencyFlag\", " +
                    "terms_agreement_url as \"TermsAgreementUrl\", is_project_task_mandatory as \"IsProjectTaskMandatory\", " +
                    "is_purpose_mandatory as \"PurposeRequiredFlag\", is_description_mandatory as \"LineDescrRequiredFlag\", " +
                    "is_award_mandatory as \"IsAwardMandatory\", enable_attachments as \"EnableAttachments\", voice_access_flag as \"VoiceAccessFlag\", " +
                    "ocr_access_flag as \"OcrAccessFlag\",guest_att_search_flag as \"GuestAttSearchFlag\", org_id as \"OrgId\", " +
                    "employee_id as \"EmployeeId\", employee_name as \"EmployeeName\", receipt_required_code as \"ReceiptRequiredCode\", " +
                    "cash_threshold as \"CashThreshold\", credit_threshold as \"CreditTreshold\", missing_receipt as \"MissingReceipt\", " +
                    "image_receipt_just_flag as \"ImageRecptJustFlag\", receipt_currency_code as \"ReceiptCurrencyCode\", " +
                    "functional_currency_code as \"FunctionalCurrencyCode\", submission_message as \"SubmissionMessage\", " +
                    "stsurl as \"StsUrl\", session_idle_timeout as \"SessionIdleTime\", default_expense_account_id as \"DefaultExpenseAccountId\", " +
                    "expense_entry_flag as \"ExpenseEntryFlag\", currency_name as \"CurrencyName \", expense_access as \"ExpenseAccess\", " +
                    "enable_project_fields_flag as \"EnableProjectFieldsFlag\", account_access_flag as \"AccountAccessFlag\", " +
                    "image_compression_factor as \"ImageCompressionFactor\", fusion_suffix_url as \"FusionSuffixUrl\", image_size as \"ImageSize\", " +
                    "enable_tax_field_flag as \"EnableTaxFieldFlag\", " +
                    "default_vehicle_category as \"DefaultVehicleCategory\", default_vehicle_type as \"DefaultVehicleType\", " +
                    "default_fuel_type as \"DefaultFuelType\", saml_version as \"SamlVersion\", can_fetch_exchange_rate as \"CanFetchExchangeRate\", " +
                    "exchange_rate_allowance as \"ExchangeRateAllowance\", display_inverse_rate as \"DisplayInverseRate\", " +
                    "activate_logging as \"ActivateLogging\", currency_code_defaulting_flag as \"CurrencyDefaultingEnabled\", " +
                    "prevent_future_dated_day_limit as \"PreventFutureDatedDayLimit\", future_date_warning_day_limit as \"FutureDateWarningDayLimit\", " +
                    "authentication_type as \"AuthenticationType\", is_company_segment_disabled as \"IsCompanySegmentDisabled\", " +
                    "bu_id as \"BUID\", bu_name as \"BUName\", version_adjustment_flag as \"VersionAdjustmentFlag\", " +
                    "ex_rate_options_available as \"ExRateOptionsAvailable\", job_id as \"JobId\", position_id as \"PositionId\", " +
                    "grade_id as \"GradeId\", last_used_expenditure_org_name as \"LastUsedExpenditureOrgName\", " +
                    "is_expenditure_org_enabled as \"ExpenditureOrgEnabled\", is_expenditure_org_required as \"ExpenditureOrgRequired\", " +
                    "is_expenditure_org_read_only as \"ExpenditureOrgReadOnly\", party_id as \"PartyId\" FROM Settings");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB ProfileAttribute queried");
            ouOptionRows = execQuery("SELECT 'ProfileAttribute-1-OUOption' as \"RowSetName\", "
                    + "category_option_id as \"CategoryOptionId\",category_code as \"CategoryCode\",org_id as \"OrgId\","
                    + "distance_field as \"DistanceField\",destination_field as \"DestinationField\","
                    + "licence_plate_field as \"LicensePlateField\",attendees_field as \"AttendeesField\","
                    + "attendees_number_field as \"AttendeesNumberField\",end_date_field as \"EndDateField\","
                    + "merchant_field as \"MerchantField\",ticket_class_field as \"TicketClassField\","
                    + "ticket_number_field as \"TicketNumberField\",location_to_field as \"LocationToField\","
                    + "location_from_field as \"LocationFromField\",distance_uom as \"DistanceUom\","
                    + "ticket_type_field as \"TicketTypeField\",arrivalCity as \"ArrivalCity\","
                    + "departureCity as \"DepartureCity\",starting_odometer_field as \"StartingOdometerField\","
                    + "ending_odometer_field as \"EndingOdometerField\" FROM OU_OPTIONS");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB OUOptions queried");
            ExpenseRepository.getInstance().loadProfileAttributes(settingsRows, ouOptionRows);
            settingsRows.close();
            ouOptionRows.close();
            settingsRows = null;
            ouOptionRows = null;
            cachedTimeoutCheckResult = execQuery("SELECT 'ExpensesSetupOptions' as \"RowSetName\", "
                    + "option_id as \"OptionId\", option_code as \"OptionCode\", "
                    + "org_id as \"OrgId\", value_code as \"ValueCode\", value_meaning as \"ValueMeaning\" "
                    + "from exm_setup_options");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB ExpenseSetupOptions queried");
            ExpenseRepository.getInstance().loadExpenseSetupOptions(cachedTimeoutCheckResult);
            cachedTimeoutCheckResult.close();
            cachedTimeoutCheckResult = null;
            expenseProfileValueRows = execQuery("SELECT 'ExpensesProfileValues' as \"RowSetName\", "
                    + "application_id as \"ApplicationId\", profile_option_name as \"ProfileOptionName\", "
                    + "user_profile_option_name as \"UserProfileOptionName\", profile_option_value as \"ProfileOptionValue\" "
                    + "from exm_profile_values");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB ExpenseProfileValues queried");
            ExpenseRepository.getInstance().loadExpensesProfileValues(expenseProfileValueRows);
            expenseProfileValueRows.close();
            expenseProfileValueRows = null;
            cachedSavedReportResult = execQuery("SELECT 'ExpenseLocations' as \"RowSetName\", geography_id as \"GeographyId\", "
                    + "country as \"Country\", state as \"State\", "
                    + "county as \"County\", city as \"City\", "
                    + "location as \"Location\", start_date as \"StartDate\", "
                    + "end_date as \"EndDate\" from expense_locations");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB ExpenseLocations queried");
            ExpenseRepository.getInstance().loadExpenseLocations(cachedSavedReportResult);
            cachedSavedReportResult.close();
            cachedSavedReportResult = null;
            recentExpenseLocationRows = execQuery("select 'RecentlyUsedExpenseLocations' as \"RowSetName\", " +
                    "t1.geography_id as \"GeographyId\", " +
                    "t1.country as \"Country\", t1.state as \"State\", t1.city as \"City\", " +
                    "t1.county as \"County\", t1.location as \"Location\", " +
                    "t1.start_date as \"StartDate\", " +
                    "t1.end_date as \"EndDate\", " +
                    "t2.last_used_date as \"LastUsedDate\" " +
                    "from expense_locations t1, recently_used_expense_locations t2 " +
                    "WHERE t1.geography_id = t2.geography_id " +
                    "order by t2.last_used_date DESC limit 5");
            ExpenseRepository.getInstance().loadRecentExpenseLocations(recentExpenseLocationRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB RecentlyUsedExpenseLocations queried");
            recentExpenseLocationRows.close();
            recentExpenseLocationRows = null;
            dataCaptureRuleRows = execQuery("SELECT 'DataCaptureRules' as \"RowSetName\", parent_id as \"ParentId\","
                    + "rule_id as \"RuleId\",data_capture_type as \"DataCaptureType\",include_filer_flag as \"IncludeFilerFlag\" "
                    + "FROM DATA_CAPTURE_RULES");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DataCaptureRules queried");
            ExpenseRepository.getInstance().loadDataCaptureRules(dataCaptureRuleRows);
            dataCaptureRuleRows.close();
            dataCaptureRuleRows = null;
            dataCaptureFieldRows = execQuery("SELECT 'DataCaptureRules-'|| rule_id ||'-DataCaptureFields' as \"RowSetName\", "
                    + "rule_id as \"RuleId\",field_name as \"FieldName\",field_behavior as \"FieldBehavior\" "
                    + "FROM DATA_CAPTURE_FIELDS order by rule_id");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DataCaptureFields queried");
            ExpenseRepository.getInstance().loadDataCaptureFields(dataCaptureFieldRows);
            dataCaptureFieldRows.close();
            dataCaptureFieldRows = null;
            dataCaptureOptionRows = execQuery("SELECT 'DataCaptureRules-'|| rule_id ||'-DataCaptureOptions' as \"RowSetName\", "
                    + "rule_id as \"RuleId\",option_type as \"OptionType\",option_code as \"OptionCode\","
                    + "option_prompt as \"OptionPrompt\" FROM DATA_CAPTURE_OPTIONS order by rule_id");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DataCaptureOptions queried");
            ExpenseRepository.getInstance().loadDataCaptureOptions(dataCaptureOptionRows);
            dataCaptureOptionRows.close();
            dataCaptureOptionRows = null;
            cachedSpringboardResult = execQuery("SELECT 'Template' as \"RowSetName\", template_id as \"TemplateId\", "
                    + "name as \"TemplateName\", start_date as \"StartDate\", "
                    + "end_date as \"EndDate\", is_default as \"IsDefault\", "
                    + "AllowRcptMissingFlag as \"AllowRcptMissingFlag\", CashReceiptRequiredFlag as \"CashReceiptRequiredFlag\", "
                    + "CashReceiptRequiredLimit as \"CashReceiptRequiredLimit\", CcReceiptRequiredFlag as \"CcReceiptRequiredFlag\", "
                    + "CcReceiptRequiredLimit as \"CcReceiptRequiredLimit\", Description as \"Description\", "
                    + "DescriptionBehaviourCode as \"DescriptionBehaviourCode\", DispRcptViolationFlag as \"DispRcptViolationFlag\", "
                    + "EnableCcMappingFlag as \"EnableCcMappingFlag\", LocationBehaviourCode as \"LocationBehaviourCode\", "
                    + "MerchantBehaviourCode as \"MerchantBehaviourCode\", NegativeRcptRequiredFlag as \"NegativeRcptRequiredFlag\", "
                    + "NumberOfDaysBehaviourCode as \"NumberOfDaysBehaviourCode\", OrgId as \"OrgId\" "
                    + "FROM TEMPLATES order by name");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Templates queried");
            expenseLineResults = execQuery(
                    "SELECT 'Template-'|| template_id ||'-Type' as \"RowSetName\",type_id as \"TypeId\", template_id as \"TemplateId\", name as \"Prompt\", prompt as \"Name\","
                    + "start_date as \"StartDate\", end_date as \"EndDate\", category as \"Category\" ,"
                    + "receipt_code as \"ReceiptCode\",project_receipt_flag as \"ProjectReceiptFlag\","
                    + "receipt_flag as \"ReceiptFlag\",receipt_threshold as \"ReceiptThreshold\", cc_receipt_flag as \"CCReceiptFlag\", cc_receipt_threshold as \"CCReceiptThreshold\","
                    + "justification_threshold as \"JustificationThreshold\",enable_projects_flag as \"EnableProjectsFlag\","
                    + "policy_id as \"CompanyPolicyId\",data_capture_rule_id as \"DataCaptureRuleId\","
                    + "itemization_required_flag as \"ItemizationRequiredFlag\",itemization_behaviour_code as \"ItemizationBehaviourCode\", location_searchable_flag as \"LocationSearchableFlag\", "
                    + "web_enabled_flag as \"WebEnabledFlag\", BusinessUnit as \"BusinessUnit\", DescriptionBehaviourCode as \"DescriptionBehaviourCode\", "
                    + "DispRcptViolationFlag as \"DispRcptViolationFlag\", ItemizationOnlyFlag as \"ItemizationOnlyFlag\", LocationBehaviourCode as \"LocationBehaviourCode\", "
                    + "MerchantBehaviourCode as \"MerchantBehaviourCode\", NumberOfDaysBehaviourCode as \"NumberOfDaysBehaviourCode\", OrgId as \"OrgId\", "
                    + "TaxClassificationCode as \"TaxClassificationCode\", DispRcptViolation as \"DispRcptViolation\", (SELECT parent_type_id FROM itemize_types where type_id=t1.type_id) AS \"ParentTypeId\" "
                    + "FROM TYPES t1 where category!='PER_DIEM' order by template_id,prompt");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Types queried");
            ExpenseRepository.getInstance().loadTemplates(cachedSpringboardResult, expenseLineResults);
            ExpenseRepository.getInstance().checkTypes(cachedSpringboardResult, expenseLineResults);
            cachedSpringboardResult.close();
            cachedSpringboardResult = null;
            expenseLineResults.close();
            expenseLineResults = null;
            expenseAttachmentResults = execQuery(
                    "SELECT  'ItemizeTypes' as \"RowSetName\",type_id as \"TypeId\", parent_type_id as \"ParentTypeId\" FROM ITEMIZE_TYPES");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Itemize Types queried");
            ExpenseRepository.getInstance().buildItemizeTypes(expenseAttachmentResults);
            expenseAttachmentResults.close();
            expenseAttachmentResults = null;
            currencyRows = execQuery("SELECT 'Currency' as \"RowSetName\", currency_code as \"CurrencyCode\","
                    + "currency_name as \"CurrencyName\",conversion_rate as \"ConversionRate\", Precision as \"Precision\" FROM CURRENCIES order by currency_code");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Currencies queried");
            ExpenseRepository.getInstance().loadCurrencies(currencyRows);
            currencyRows.close();
            currencyRows = null;
            cachedSearchResult = execQuery("SELECT 'TerritoryCurrency' as \"RowSetName\", currency_code as \"CurrencyCode\","
                    + "country_code as \"TerritoryCode\" FROM CURRENCY_COUNTRY");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Territories queried");
            ExpenseRepository.getInstance().loadTerritoryCurrencies(cachedSearchResult);
            cachedSearchResult.close();
            cachedSearchResult = null;
            projectTaskAwardRows = execQuery(
                    "SELECT 'ProjectTaskAwards' as \"RowSetName\", project_name as \"ProjectName\", project_id as \"ProjectId\",task_id as \"TaskId\","
                    + "task_name as \"TaskName\", award_id as \"AwardId\","
                    + "award_name as \"AwardName\", start_date as \"StartDate\", end_date as \"EndDate\", project_number as \"ProjectNumber\", "
                    + "project_description as \"ProjectDescription\", task_number as \"TaskNumber\", task_start_date as \"TaskStartDate\", "
                    + "task_end_date as \"TaskEndDate\" FROM PROJECT_TASK_AWARDS order by project_name");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Project Task Award queried");
            ExpenseRepository.getInstance().loadProjects(projectTaskAwardRows);
            projectTaskAwardRows.close();
            projectTaskAwardRows = null;
            expenditureOrgRows = execQuery("SELECT 'ExpenditureOrgs' as \"RowSetName\", expenditure_org_id as \"ExpenditureOrgId\", org_id as \"BusinessUnitId\","
                    + "name as \"Name\",start_date as \"StartDate\", end_date as \"EndDate\",status as \"Status\", "
                    + "project_org_type as \"ProjectOrganizationType\" FROM expenditure_orgs order by name");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB ExpenditureOrgs queried");
            ExpenseRepository.getInstance().loadExpenditureOrgs(expenditureOrgRows);
            expenditureOrgRows.close();
            expenditureOrgRows = null;
            // lastUsedDate holds a date's default text (EEE MMM dd HH:mm:ss zzz yyyy): newest first by year, month, day and time
            cachedApprovalResult = execQuery("SELECT 'RecentlyUsedExpenditureOrg' as \"RowSetName\", expenditureOrgId as \"ExpenditureOrgId\", " +
                    "name as \"Name\", lastUsedDate as \"lastUsedDate\" from recently_used_expenditure_orgs order by substr(lastUsedDate, -4) || (instr('JanFebMarAprMayJunJulAugSepOctNovDec', substr(lastUsedDate, 5, 3)) + 100) || substr(lastUsedDate, 9, 11) desc limit 5");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB RecentlyUsedExpenditureOrgs queried");
            ExpenseRepository.getInstance().loadRecentExpenditureOrgs(cachedApprovalResult);
            cachedApprovalResult.close();
            cachedApprovalResult = null;
            taxCodeRows = execQuery(
                    "SELECT 'TaxCode' as \"RowSetName\", tax_code as \"TaxCode\", tax_description as \"TaxDescription\","
                    + "tax_meaning as \"TaxMeaning\",start_date as \"StartDate\", end_date as \"EndDate\" FROM tax_codes");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Tax Codes queried");
            ExpenseRepository.getInstance().loadTaxCodes(taxCodeRows);
            taxCodeRows.close();
            taxCodeRows = null;
            companyCostCenterRows = execQuery(
                    "SELECT 'CompanyCostCenters' as \"RowSetName\", company_id as \"CompanyId\", costcenter_id as \"CostCenterId\","
                    + "is_new as \"IsNew\" FROM COMPANY_COSTCENTERS order by company_id");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Company Costcenters queried");
            ExpenseRepository.getInstance().loadCompanyCostCenters(companyCostCenterRows);
            companyCostCenterRows.close();
            companyCostCenterRows = null;
            String message;
            if (expenseAttendeeRows == null) {
                expenseAttendeeRows = execQuery("SELECT 'Expense-' || expense_rowid ||'-ExpAttendee' as \"RowSetName\", "
                        + "expense_rowid as \"ExpenseRowId\", sequence_nbr as \"SequenceNbr\",attendee as \"Attendee\",attendee_title as \"AttendeeTitle\","
                        + "attendee_type as \"AttendeeType\",attendee_taxid as \"AttendeeTaxId\",attendee_classification as \"AttendeeClassification\","
                        + "employer_name as \"EmployerName\",employee_id as \"EmployeeID\",employer_address as \"EmployerAddress\","
                        + "attendee_first_name as \"AttendeeFirstName\",attendee_last_name as \"AttendeeLastName\",attendee_email_id as \"AttendeeEmailId\","
                        + "attendee_phone as \"AttendeePhone\" ,amount as \"Amount\" FROM expense_attendees order by expense_rowid");
                message = "DBWorker formResultSetFromDB Expense Attendee queried";
            }
            else {
                expenseAttendeeRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Expense Attendee set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);
            if (expenseAttendeeHistoryRows == null) {
                expenseAttendeeHistoryRows = execQuery("SELECT 'ExpenseHistory-' || expense_rowid ||'-ExpAttendee' as \"RowSetName\", "
                        + "expense_rowid as \"ExpenseRowId\", sequence_nbr as \"SequenceNbr\",attendee as \"Attendee\",attendee_title as \"AttendeeTitle\","
                        + "attendee_type as \"AttendeeType\",attendee_taxid as \"AttendeeTaxId\",attendee_classification as \"AttendeeClassification\","
                        + "employer_name as \"EmployerName\",employee_id as \"EmployeeID\",employer_address as \"EmployerAddress\","
                        + "attendee_first_name as \"AttendeeFirstName\",attendee_last_name as \"AttendeeLastName\",attendee_email_id as \"AttendeeEmailId\","
                        + "attendee_phone as \"AttendeePhone\",amount as \"Amount\"  FROM expense_attendees_history order by expense_rowid");
                message = "DBWorker formResultSetFromDB Expense Attendee History queried";
            }
            else {
                expenseAttendeeHistoryRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Expense Attendee History set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);
            if (expenseAttachmentRows == null) {
                expenseAttachmentRows = execQuery(
                        "SELECT 'Expense-' || expense_rowid ||'-Attachment' as \"RowSetName\", expense_rowid as \"RowId\", "
                        + "sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM EXPENSE_ATTACHMENTS order by expense_rowid");
                message = "DBWorker formResultSetFromDB Expense Attachments queried";
            }
            else {
                expenseAttachmentRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Expense Attachments set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);

            if (expenseAttachmentHistoryRows == null) {
                expenseAttachmentHistoryRows = execQuery(
                        "SELECT 'ExpenseHistory-' || expense_rowid ||'-Attachment' as \"RowSetName\", expense_rowid as \"RowId\", "
                        + "sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM EXPENSE_ATTACHMENTS_HISTORY order by expense_rowid");
                message = "DBWorker formResultSetFromDB Expense Attachments History queried";
            }
            else {
                expenseAttachmentHistoryRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Expense Attachments History set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);
            if (expenseViolationRows == null) {
                expenseViolationRows = execQuery(
                        "SELECT 'Expense-' || expense_rowid ||'-PolicyViolation' as \"RowSetName\", expense_rowid as \"RowId\", "
                        + "sequence_nbr as \"SequenceNbr\",violation as \"Violation\" FROM EXPENSE_VIOLATIONS order by expense_rowid");
                message = "DBWorker formResultSetFromDB Expense Violations queried";
            }
            else {
                expenseViolationRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Expense Violations set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);
            if (reportAttachmentRows == null) {
                reportAttachmentRows = execQuery(
                        "SELECT 'ExpenseReport-' || report_rowid ||'-Attachment' as \"RowSetName\", report_rowid as \"RowId\", "
                        + "sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM REPORT_ATTACHMENTS");
                message = "DBWorker formResultSetFromDB Report Attachments queried";

            }
            else {
                reportAttachmentRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Report Attachments set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);
            if (reportAttachmentHistoryRows == null) {
                reportAttachmentHistoryRows = execQuery(
                        "SELECT 'ExpenseReportHistory-' || report_rowid ||'-Attachment' as \"RowSetName\", report_rowid as \"RowId\", "
                        + "sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM REPORT_ATTACHMENTS_HISTORY");
                message = "DBWorker formResultSetFromDB Report Attachments History queried";
            }
            else {
                reportAttachmentHistoryRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Report Attachments History set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);
            if (approvalReportViolationRows == null) {
                approvalReportViolationRows = execQuery(
                        "SELECT 'ExpenseReport-' || report_rowid ||'-PolicyViolation' as \"RowSetName\", report_rowid as \"RowId\", "
                        + "sequence_nbr as \"SequenceNbr\",violation as \"Violation\" FROM REPORT_VIOLATIONS");
                message = "DBWorker formResultSetFromDB Report Violations queried";
            }
            else {
                approvalReportViolationRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Report Violations set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);

            if (expenseRows == null) {
                expenseRows = execQuery(
                    "SELECT 'Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\","
                    + "parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", "
                    + "type_name as \"ExpenseType\", template_id as \"TemplateId\","
                    + "expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", "
                    + "expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\","
                    + "billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\","
                    + "currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\","
                    + "reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\","
                    + "personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\","
                    + "cc_trxn_id as \"TransactionId\",ccid as \"CardId\","
                    + "latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\","
                    + "transaction_location as \"TransactionLocation\","
                    + "zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\","
                    + "merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", "
                    + "merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\","
                    + "merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", "
                    + "task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  "
                    + "cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\","
                    + "description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\","
                    + "travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\","
                    + "ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\","
                    + "departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\","
                    + "departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\","
                    + "distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\","
                    + "number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\","
                    + "license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\","
                    + "attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\","
                    + "attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\","
                    + "attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\","
                    + "attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\","
                    + "attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\","
                    + "attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\","
                    + "attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\","
                    + "attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\","
                    + "attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\","
                    + "attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", "
                    + "is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\","
                    + "is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\","
                    + "report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\","
                    + "trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\","
                    + "auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\","
                    + "attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\","
                    + "distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\","
                    + "status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\","
                    + "last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", "
                    + "expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\","
                    + "vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\","
                    + "vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\","
                    + "fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\","
                    + "passengers as \"Passengers\",additional_rate as \"AdditionalRate\","
                    + "additional_rate_code as \"AdditionalRateCode\","
                    + "expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\","
                    + "departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", "
                    + "departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", "
                    + "arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", "
                    + "user_edited_exchange_rate as \"UserEditedExchangeRate\", "
                    + "user_entered_amount as \"UserEnteredTransactionAmount\","
                    + "starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", "
                    + "flight_duration as \"FlightDuration\", original_exchange_rate as \"OriginalExchangeRate\", "
                    + "commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" "
                    + "FROM expenses where is_for_approval <> 'Y' AND (report_rowid is null or report_rowid=0) AND (parent_rowid is null or parent_rowid=0) "
                    + "ORDER BY start_date");
                message = "DBWorker formResultSetFromDB Expenses queried";
            }
            else {
                expenseRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Expenses set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);
            if (childExpenseRows == null) {
                childExpenseRows = execQuery("SELECT 'Expense-'|| parent_rowid ||'-Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\","
                    + "parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", "
                    + "type_name as \"ExpenseType\", template_id as \"TemplateId\","
                    + "expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", "
                    + "expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\","
                    + "billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\","
                    + "currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\","
                    + "reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\","
                    + "personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\","
                    + "cc_trxn_id as \"TransactionId\",ccid as \"CardId\","
                    + "latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\","
                    + "transaction_location as \"TransactionLocation\","
                    + "zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\","
                    + "merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", "
                    + "merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\","
                    + "merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", "
                    + "task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  "
                    + "cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\","
                    + "description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\","
                    + "travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\","
                    + "ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\","
                    + "departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\","
                    + "departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\","
                    + "distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\","
                    + "number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\","
                    + "license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\","
                    + "attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\","
                    + "attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\","
                    + "attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\","
                    + "attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\","
                    + "attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\","
                    + "attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\","
                    + "attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\","
                    + "attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\","
                    + "attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\","
                    + "attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", "
                    + "is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\","
                    + "is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\","
                    + "report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\","
                    + "trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\","
                    + "auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\","
                    + "attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\","
                    + "distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\","
                    + "status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\","
                    + "last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", "
                    + "expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\","
                    + "vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\","
                    + "vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\","
                    + "fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\","
                    + "passengers as \"Passengers\",additional_rate as \"AdditionalRate\","
                    + "additional_rate_code as \"AdditionalRateCode\","
                    + "expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\","
                    + "departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", "
                    + "departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", "
                    + "arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", "
                    + "user_edited_exchange_rate as \"UserEditedExchangeRate\", "
                    + "user_entered_amount as \"UserEnteredTransactionAmount\","
                    + "starting_odometer_reading as \"StartingOdometerReading\","
                    + "ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\", "
                    + "original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", "
                    + "deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" "
                    + "FROM expenses where parent_rowid is not null and parent_rowid!=0 ORDER BY parent_rowid");
                message = "DBWorker formResultSetFromDB ChildExpenses queried";
            }
            else {
                childExpenseRows.beforeFirst();
                message = "DBWorker formResultSetFromDB ChildExpenses set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);
            if (childExpenseHistoryRows == null) {
                childExpenseHistoryRows = execQuery(
                    "SELECT 'ExpenseHistory-'|| parent_rowid ||'-ExpenseHistory' as \"RowSetName\", " +
                    "expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\","
                    + "parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", "
                    + "type_name as \"ExpenseType\", template_id as \"TemplateId\","
                    + "expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", "
                    + "expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\","
                    + "billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\","
                    + "currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\","
                    + "reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\","
                    + "personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\","
                    + "cc_trxn_id as \"TransactionId\",ccid as \"CardId\","
                    + "latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\","
                    + "transaction_location as \"TransactionLocation\","
                    + "zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\","
                    + "merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", "
                    + "merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\","
                    + "merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", "
                    + "task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  "
                    + "cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\","
                    + "description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\","
                    + "travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\","
                    + "ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\","
                    + "departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\","
                    + "departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\","
                    + "distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\","
                    + "number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\","
                    + "license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\","
                    + "attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\","
                    + "attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\","
                    + "attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\","
                    + "attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\","
                    + "attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\","
                    + "attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\","
                    + "attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\","
                    + "attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\","
                    + "attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\","
                    + "attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", "
                    + "is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\","
                    + "is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\","
                    + "report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\","
                    + "trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\","
                    + "auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\","
                    + "attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\","
                    + "distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\","
                    + "status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\","
                    + "last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", "
                    + "expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\","
                    + "vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\","
                    + "vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\","
                    + "fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\","
                    + "passengers as \"Passengers\",additional_rate as \"AdditionalRate\","
                    + "additional_rate_code as \"AdditionalRateCode\","
                    + "expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\","
                    + "departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", "
                    + "departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", "
                    + "arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", "
                    + "user_edited_exchange_rate as \"UserEditedExchangeRate\", "
                    + "user_entered_amount as \"UserEnteredTransactionAmount\","
                    + "starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", "
                    + "flight_duration as \"FlightDuration\", original_exchange_rate as \"OriginalExchangeRate\", "
                    + "commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" "
                    + "FROM expenses_history where parent_rowid is not null and parent_rowid!=0 ORDER BY parent_rowid");

                message = "DBWorker formResultSetFromDB ChildExpenses History queried";
            }
            else {
                childExpenseHistoryRows.beforeFirst();
                message = "DBWorker formResultSetFromDB ChildExpenses History set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);

            if (cachedMatchedExpenseResult == null) {
                cachedMatchedExpenseResult = execQuery("SELECT 'ExpenseBackUp' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\","
                    + "parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", "
                    + "type_name as \"ExpenseType\", template_id as \"TemplateId\","
                    + "expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", "
                    + "expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\","
                    + "billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\","
                    + "currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\","
                    + "reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\","
                    + "personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\","
                    + "cc_trxn_id as \"TransactionId\",ccid as \"CardId\","
                    + "latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\","
                    + "transaction_location as \"TransactionLocation\","
                    + "zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\","
                    + "merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", "
                    + "merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\","
                    + "merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", "
                    + "task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  "
                    + "cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\","
                    + "description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\","
                    + "travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\","
                    + "ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\","
                    + "departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\","
                    + "departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\","
                    + "distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\","
                    + "number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\","
                    + "license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\","
                    + "attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\","
                    + "attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\","
                    + "attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\","
                    + "attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\","
                    + "attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\","
                    + "attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\","
                    + "attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\","
                    + "attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\","
                    + "attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\","
                    + "attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", "
                    + "is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\","
                    + "is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\","
                    + "report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\","
                    + "trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\","
                    + "auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\","
                    + "attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\","
                    + "distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\","
                    + "status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\","
                    + "last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", "
                    + "expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\","
                    + "vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\","
                    + "vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\","
                    + "fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\","
                    + "passengers as \"Passengers\",additional_rate as \"AdditionalRate\","
                    + "additional_rate_code as \"AdditionalRateCode\","
                    + "expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\","
                    + "departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", "
                    + "departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", "
                    + "arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", "
                    + "user_edited_exchange_rate as \"UserEditedExchangeRate\", "
                    + "user_entered_amount as \"UserEnteredTransactionAmount\","
                    + "starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", "
                    + "flight_duration as \"FlightDuration\",original_exchange_rate as \"OriginalExchangeRate\", "
                    + "commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" "
                    + "FROM expenses_backup");
                message = "DBWorker formResultSetFromDB Expenses Backup queried";
            }
            else {
                cachedMatchedExpenseResult.beforeFirst();
                message = "DBWorker formResultSetFromDB Expenses Backup set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);

            if (potentialMatchRows == null) {
                potentialMatchRows = execQuery("SELECT 'PotentialMatches' as \"RowSetName\",cc_exp_rowid as \"CCExpenseRowId\",cash_exp_rowid as \"CashExpenseRowId\","
                        + "is_unique as \"IsUnique\" FROM potential_matches");
                message = "DBWorker formResultSetFromDB Potential Matches queried";
            }
            else {
                potentialMatchRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Potential Matches set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);

            if (attachmentLinkResults == null) {
                attachmentLinkResults = execQuery("SELECT 'ExpenseReport-'|| report_rowid ||'-Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\","
                    + "parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", "
                    + "type_name as \"ExpenseType\", template_id as \"TemplateId\","
                    + "expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", "
                    + "expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\","
                    + "billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\","
                    + "currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\","
                    + "reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\","
                    + "personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\","
                    + "cc_trxn_id as \"TransactionId\",ccid as \"CardId\","
                    + "latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\","
                    + "transaction_location as \"TransactionLocation\","
                    + "zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\","
                    + "merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", "
                    + "merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\","
                    + "merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", "
                    + "task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  "
                    + "cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\","
                    + "description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\","
                    + "travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\","
                    + "ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\","
                    + "departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\","
                    + "departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\","
                    + "distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\","
                    + "number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\","
                    + "license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\","
                    + "attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\","
                    + "attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\","
                    + "attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\","
                    + "attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\","
                    + "attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\","
                    + "attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\","
                    + "attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\","
                    + "attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\","
                    + "attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\","
                    + "attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", "
                    + "is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\","
                    + "is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\","
                    + "report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\","
                    + "trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\","
                    + "auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\","
                    + "attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\","
                    + "distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\","
                    + "status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\","
                    + "last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", "
                    + "expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\","
                    + "vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\","
                    + "vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\","
                    + "fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\","
                    + "passengers as \"Passengers\",additional_rate as \"AdditionalRate\","
                    + "additional_rate_code as \"AdditionalRateCode\","
                    + "expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id,"
                    + "departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", "
                    + "departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", "
                    + "arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", "
                    + "user_edited_exchange_rate as \"UserEditedExchangeRate\", "
                    + "user_entered_amount as \"UserEnteredTransactionAmount\","
                    + "starting_odometer_reading as \"StartingOdometerReading\","
                    + "ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\","
                    + "original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", "
                    + "deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" "
                    + "FROM EXPENSES where report_rowid is not null and report_rowid!=0 and (parent_rowid is null "
                    + " or parent_rowid=0) order by report_rowid");
                message = "DBWorker formResultSetFromDB Expenses In Reports queried";
            }
            else {
                attachmentLinkResults.beforeFirst();
                message = "DBWorker formResultSetFromDB Expenses In Reports set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);

            if (attendeeResultSet == null) {
                attendeeResultSet = execQuery("SELECT 'ExpenseReportHistory-' || report_rowid || '-ExpenseHistory' as \"RowSetName\", "
                    + "expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\","
                    + "parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", "
                    + "type_name as \"ExpenseType\", template_id as \"TemplateId\","
                    + "expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", "
                    + "expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\","
                    + "billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\","
                    + "currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\","
                    + "reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\","
                    + "personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\","
                    + "cc_trxn_id as \"TransactionId\",ccid as \"CardId\","
                    + "latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\","
                    + "transaction_location as \"TransactionLocation\","
                    + "zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\","
                    + "merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", "
                    + "merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\","
                    + "merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", "
                    + "task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  "
                    + "cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\","
                    + "description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\","
                    + "travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\","
                    + "ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\","
                    + "departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\","
                    + "departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\","
                    + "distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\","
                    + "number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\","
                    + "license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\","
                    + "attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\","
                    + "attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\","
                    + "attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\","
                    + "attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\","
                    + "attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\","
                    + "attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\","
                    + "attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\","
                    + "attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\","
                    + "attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\","
                    + "attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", "
                    + "is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\","
                    + "is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\","
                    + "report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\","
                    + "trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\","
                    + "auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\","
                    + "attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\","
                    + "distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\","
                    + "status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\","
                    + "last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", "
                    + "expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\","
                    + "vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\","
                    + "vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\","
                    + "fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\","
                    + "passengers as \"Passengers\",additional_rate as \"AdditionalRate\","
                    + "additional_rate_code as \"AdditionalRateCode\","
                    + "expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\","
                    + "departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", "
                    + "departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", "
                    + "arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", "
                    + "user_edited_exchange_rate as \"UserEditedExchangeRate\", "
                    + "user_entered_amount as \"UserEnteredTransactionAmount\","
                    + "starting_odometer_reading as \"StartingOdometerReading\","
                    + "ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\","
                    + "original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", "
                    + "deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" "
                    + "FROM EXPENSES_HISTORY where report_rowid!=0 and (parent_rowid=0 or parent_rowid is null) order by report_rowid");
                message = "DBWorker formResultSetFromDB Expenses History queried";
            }
            else {
                attendeeResultSet.beforeFirst();
                message = "DBWorker formResultSetFromDB Expenses History set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);

            if (approvalResults == null) {
                approvalResults = execQuery("SELECT 'ExpenseHistory' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\","
                    + "parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", "
                    + "type_name as \"ExpenseType\", template_id as \"TemplateId\","
                    + "expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", "
                    + "expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\","
                    + "billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\","
                    + "currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\","
                    + "reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\","
                    + "personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\","
                    + "cc_trxn_id as \"TransactionId\",ccid as \"CardId\","
                    + "latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\","
                    + "transaction_location as \"TransactionLocation\","
                    + "zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\","
                    + "merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", "
                    + "merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\","
                    + "merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", "
                    + "task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  "
                    + "cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\","
                    + "description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\","
                    + "travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\","
                    + "ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\","
                    + "departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\","
                    + "departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\","
                    + "distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\","
                    + "number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\","
                    + "license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\","
                    + "attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\","
                    + "attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\","
                    + "attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\","
                    + "attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\","
                    + "attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\","
                    + "attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\","
                    + "attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\","
                    + "attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\","
                    + "attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\","
                    + "attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", "
                    + "is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\","
                    + "is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\","
                    + "report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\","
                    + "trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\","
                    + "auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\","
                    + "attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\","
                    + "distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\","
                    + "status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\","
                    + "last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", "
                    + "expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\","
                    + "vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\","
                    + "vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\","
                    + "fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\","
                    + "passengers as \"Passengers\",additional_rate as \"AdditionalRate\","
                    + "additional_rate_code as \"AdditionalRateCode\","
                    + "expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\","
                    + "departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", "
                    + "departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", "
                    + "arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", "
                    + "user_edited_exchange_rate as \"UserEditedExchangeRate\", "
                    + "user_entered_amount as \"UserEnteredTransactionAmount\","
                    + "starting_odometer_reading as \"StartingOdometerReading\","
                    + "ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\","
                    + "original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", "
                    + "deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" "
                    + "FROM EXPENSES_HISTORY where (report_rowid is null or report_rowid=0) AND (parent_rowid is null or parent_rowid=0)");
                message = "DBWorker formResultSetFromDB Rejected Expenses History queried";
            }
            else {
                approvalResults.beforeFirst();
                message = "DBWorker formResultSetFromDB Rejected Expenses History set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);
            if (reportRows == null) {
                reportRows = execQuery("SELECT 'ExpenseReport' as \"RowSetName\", report_rowid as \"ReportRowId\", report_num as \"ExpenseReportNumber\","
                        + "report_id as \"ExpenseReportId\",amount as \"ReportTotalAmount\", currency_code as \"ReimbursementCurrency\","
                        + "number_of_items as \"NumberOfItems\",purpose as \"Purpose\",submitted_date as \"SubmittedDate\", "
                        + "missing_img_justification as \"MissingImgJust\",created_time as \"CreatedTime\",upload_time as \"UploadTime\","
                        + "expense_status_code as \"ExpenseStatusCode\",approval_status as \"ApprovalStatus\", "
                        + "approval_comments as \"ApprovalComments\", submit_status as \"SubmitStatus\",person_name as \"PersonName\", "
                        + "is_for_approval as \"IsApprovalReport\",workflow_approved_flag as \"WorkflowApprovedFlag\",template_name as \"TemplateName\",flex_name as \"FlexName\","
                        + "attribute_category as \"AttributeCategory\", attribute1 as \"Attribute1\",attribute2 as \"Attribute2\","
                        + "attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\","
                        + "attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\","
                        + "attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\","
                        + "attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\","
                        + "attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\","
                        + "attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\","
                        + "attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\","
                        + "attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\","
                        + "attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",payment_method_code as \"PaymentMethodCode\",payment_method_name as \"PaymentMethodName\"  "
                        + "FROM reports");
                message = "DBWorker formResultSetFromDB Reports queried";
            }
            else {
                reportRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Reports set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);
            if (reportHistoryRows == null) {
                reportHistoryRows = execQuery("SELECT 'ExpenseReportHistory' as \"RowSetName\", report_rowid as \"ReportRowId\", report_num as \"ExpenseReportNumber\","
                        + "report_id as \"ExpenseReportId\",amount as \"ReportTotalAmount\", currency_code as \"ReimbursementCurrency\","
                        + "number_of_items as \"NumberOfItems\",purpose as \"Purpose\",submitted_date as \"SubmittedDate\", "
                        + "missing_img_justification as \"MissingImgJust\",created_time as \"CreatedTime\",upload_time as \"UploadTime\","
                        + "expense_status_code as \"ExpenseStatusCode\",approval_status as \"ApprovalStatus\", "
                        + "approval_comments as \"ApprovalComments\", submit_status as \"SubmitStatus\",person_name as \"PersonName\", "
                        + "is_for_approval as \"IsApprovalReport\",workflow_approved_flag as \"WorkflowApprovedFlag\",template_name as \"TemplateName\",flex_name as \"FlexName\","
                        + "attribute_category as \"AttributeCategory\", attribute1 as \"Attribute1\",attribute2 as \"Attribute2\","
                        + "attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\","
                        + "attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\","
                        + "attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\","
                        + "attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\","
                        + "attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\","
                        + "attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\","
                        + "attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\","
                        + "attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\","
                        + "attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",payment_method_code as \"PaymentMethodCode\",payment_method_name as \"PaymentMethodName\" "
                        + "FROM reports_history");
                message = "DBWorker formResultSetFromDB Reports history queried";
            }
            else {
                reportHistoryRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Reports History set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);

            cachedDffResult = execQuery("SELECT 'Dff' as \"RowSetName\", dff_rowid as \"DffRowId\","
                    + "value_setid as \"ValueSetId\",sequence_number as \"SequenceNumber\",template_id as \"TemplateId\","
                    + "context as \"Context\",flex_name as \"FlexName\",user_column as \"UserColumn\","
                    + "segment_value as \"SegmentValue\",application_column as \"ApplicationColumn\","
                    + "global_flag as \"GlobalFlag\",required_flag as \"RequiredFlag\", segment_identifier as \"SegmentIdentifier\", "
                    + "context_identifier as \"ContextIdentifier\", display_type as \"DisplayType\", checkbox_checked_value as \"CheckboxCheckedValue\", "
                    + "checkbox_unchecked_value as \"CheckboxUncheckedValue\", read_only_flag as \"ReadOnlyFlag\", bind_variables_required as \"BindVariablesMandatory\", "
                    + "service_ref as \"ServiceRef\", finder as \"Finder\", value_field as \"ValueField\", value_column_name as \"ValueColumnName\", description_column_name as \"DescriptionColumnName\" "
                    + "FROM descriptive_flex WHERE context != \"\" order by flex_name, context, sequence_number");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DFF queried");
            cachedAttendeeResult = execQuery("SELECT 'DffValueSetValue' as \"RowSetName\", dfvs.value_setid as \"ValueSetId\","
                    + "dfvs.maximum_size as \"MaximumSize\",dfvs.value_set_name as \"ValueSetName\","
                    + "dfvs.validation_type as \"ValidationType\",dfvs.format as \"Format\","
                    + "dfvs.is_upper_case_only as \"UpperCaseOnly\",dfvs.zero_fill as \"ZeroFill\","
                    + "dfvs.is_numbers_only as \"NumbersOnly\",dfvs.precision as \"Precision\","
                    + "dfvs.scale as \"Scale\",dfvs. min_value as \"MinValue\",dfvs. min_value_number as \"MinValueNumber\","
                    + "dfvs. min_value_date as \"MinValueDate\",dfvs. min_value_timestamp as \"MinValueTimestamp\","
                    + "dfvs. max_value as \"MaxValue\",dfvs. max_value_number as \"MaxValueNumber\","
                    + "dfvs. max_value_date as \"MaxValueDate\",dfvs. max_value_timestamp as \"MaxValueTimestamp\","
                    + "(SELECT count(*) FROM descriptive_flex_value_set_values dfvsv "
                    + "WHERE dfvsv.value_setid= dfvs.value_setid) as \"ValueSetValueCount\" "
                    + "FROM descriptive_flex_value_sets dfvs");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DffValueSetValue queried");
            accountResults = execQuery(dffValueSetQuery);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DffValueSetValue queried");
            ExpenseRepository.getInstance().loadDffs(cachedDffResult, cachedAttendeeResult,
                    accountResults);
            cachedDffResult.close();
            cachedDffResult = null;
            cachedAttendeeResult.close();
            cachedAttendeeResult = null;
            accountResults.close();
            accountResults = null;
            if (auditResults == null) {
                auditResults = execQuery("SELECT 'BindVariables' as \"RowSetName\", segment_identifier as \"SegmentName\", "
                        + "variable_name as \"VariableName\", variable_type as \"VariableType\", is_required as \"IsRequired\" "
                        + "FROM descriptive_flex_bind_variables ORDER BY row_id ASC");
                message = "DBWorker formResultSetFromDB DFF Bind Variables queried";
            }
            else {
                auditResults.beforeFirst();
                message = "DBWorker formResultSetFromDB DFF Bind Variables set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);

            if (cachedPullDownResult == null) {
                cachedPullDownResult = execQuery("SELECT 'DependentDFFSegments' as \"RowSetName\", parent_segment_identifier as \"ParentSegmentName\", "
                        + "dependent_segment_identifier as \"DependentSegmentName\" FROM descriptive_flex_dependent_segments "
                        + "ORDER BY row_id ASC");
                message = "DBWorker formResultSetFromDB DFF Dependent Segments queried";
            }
            else {
                cachedPullDownResult.beforeFirst();
                message = "DBWorker formResultSetFromDB DFF DependentSegments set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);

            cachedExchangeRateResult = execQuery("SELECT 'ExchangeRateOptions' as \"RowSetName\", currency_code as \"CurrencyCode\","
                    + "warning_tolerance as \"WarningTolerance\",error_tolerance as \"ErrorTolerance\","
                    + "display_warning_to_user as \"DisplayWarningToUser\",default_exchange_rate as \"DefaultExchangeRate\","
                    + "BusinessUnit as \"BusinessUnit\",ConversionRateType as \"ConversionRateType\" "
                    + "FROM exchange_rate_options");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB ExchangeRateOptions queried");
            ExpenseRepository.getInstance().loadExchangeRateOptions(cachedExchangeRateResult);
            cachedExchangeRateResult.close();
            cachedExchangeRateResult = null;

            cachedTaskResult = execQuery("SELECT 'MileagePolicy' as \"RowSetName\",policy_id as \"PolicyId\",policy_name as \"PolicyName\","
                    + "description as \"Description\",status as \"Status\",currency_option_code as \"CurrencyOptionCode\","
                    + "currency_code as \"CurrencyCode\",country_code as \"CountryCode\",unit_of_measure_code as \"UnitOfMeasureCode\","
                    + "display_all_units_flag as \"DisplayAllUnitsFlag\",enabled_role_flag as \"EnabledRoleFlag\","
                    + "legal_entity_id as \"LegalEntityId\",business_group_id as \"BusinessGroupId\",policy_role_code as \"PolicyRoleCode\","
                    + "enabled_location_flag as \"EnabledLocationFlag\",location_type_code as \"LocationTypeCode\","
                    + "zone_type_code as \"ZoneTypeCode\",enabled_eligibility_flag as \"EnabledEligibilityFlag\","
                    + "eligibility_distance as \"EligibilityDistance\",distance_threshold_flag as \"DistanceThresholdFlag\","
                    + "apply_threshold_by_code as \"ApplyThresholdByCode\",enabled_veh_category_flag as \"EnabledVehCategoryFlag\","
                    + "vehicle_category_list_code as \"VehicleCategoryListCode\",enabled_veh_type_flag as \"EnabledVehTypeFlag\","
                    + "vehicle_type_list_code as \"VehicleTypeListCode\",enabled_fuel_type_flag as \"EnabledFuelTypeFlag\","
                    + "fuel_type_list_code as \"FuelTypeListCode\",enabled_passenger_flag as \"EnabledPassengerFlag\","
                    + "passenger_rule_code as \"PassengerRuleCode\",enabled_std_deduction_flag as \"EnabledStdDeductionFlag\","
                    + "std_deduction_code as \"StdDeductionCode\",mileage_deduction as \"MileageDeduction\","
                    + "capture_pass_names_flag as \"CapturePassNamesFlag\",calc_pass_rate_by_dist_flag as \"CalcPassRateByDistFlag\","
                    + "enabled_max_pass_flag as \"EnabledMaxPassFlag\",maximum_passengers as \"MaximumPassengers\","
                    + "enabled_additnl_rates_flag as \"EnabledAdditnlRatesFlag\",additional_rates_list_code as \"AdditionalRatesListCode\","
                    + "EnabledDeductCommuteFlag as \"EnabledDeductCommuteFlag\",CommuteDistanceRequiredFlag as \"CommuteDistanceRequiredFlag\" "
                    + "FROM mileage_policies");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB mileagePolicies queried");
            cursorRules = execQuery("SELECT 'MileagePolicy-'|| policy_id ||'-MileagePolicyLine' as \"RowSetName\",policy_line_id as \"PolicyLineId\","
                    + "object_version_number as \"ObjectVersionNumber\",policy_id as \"PolicyId\",type_of_rate_code as \"TypeOfRateCode\",rate as \"Rate\","
                    + "calculation_method_code as \"CalculationMethodCode\",start_date as \"StartDate\",end_date as \"EndDate\",role_id as \"RoleId\","
                    + "role_name as \"RoleName\",geography_id as \"GeographyId\",zone_code as \"ZoneCode\",geoloc_name as \"GeolocName\","
                    + "currency_code as \"CurrencyCode\",vehicle_category as \"VehicleCategory\",vehicle_type as \"VehicleType\","
                    + "fuel_type as \"FuelType\",distance_threshold as \"DistanceThreshold\",passenger_threshold as \"PassengerThreshold\","
                    + "additional_rate_code as \"AdditionalRateCode\",raw_country as \"RawCountry\",raw_state as \"RawState\","
                    + "raw_county as \"RawCounty\",raw_city as \"RawCity\",raw_level as \"RawLevel\",status as \"Status\","
                    + "invalid_code as \"InvalidCode\" FROM mileage_policy_lines");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB mileagePolicyLines queried");
            ExpenseRepository.getInstance().loadMileagePolicies(cachedTaskResult, cursorRules);
            cachedTaskResult.close();
            cachedTaskResult = null;
            cursorRules.close();
            cursorRules = null;

            accommodationPolicyRows = execQuery("SELECT 'AccommodationPolicy' as \"RowSetName\", policy_id as \"PolicyId\", "
                    + "policy_name as \"PolicyName\", description as \"Description\", status as \"Status\", "
                    + "currency_option_code as \"CurrencyOptionCode\", currency_code as \"CurrencyCode\", "
                    + "enabled_season_rate_flag as \"EnabledSeasonRateFlag\", enabled_role_flag as \"EnabledRoleFlag\", "
                    + "policy_role_code as \"PolicyRoleCode\", enabled_location_flag as \"EnabledLocationFlag\", location_type_code as \"LocationTypeCode\", "
                    + "zone_type_code as \"ZoneTypeCode\", policy_enforcement_code as \"PolicyEnforcementCode\", policy_violation_flag as \"PolicyViolationFlag\", "
                    + "warning_tolerance as \"WarningTolerance\", display_warning_to_user_flag as \"DisplayWarningToUserFlag\", prevent_submission_flag as \"PreventSubmissionFlag\", "
                    + "error_tolerance as \"ErrorTolerance\", enabled_gender_flag as \"EnabledGenderFlag\" FROM accommodation_policies");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB accommodationPolicies queried");
            accommodationPolicyLineRows = execQuery("SELECT 'AccommodationPolicy-'|| policy_id ||'-AccommodationPolicyLine' as \"RowSetName\", policy_line_id as \"PolicyLineId\", "
                    + "policy_id as \"PolicyId\", type_of_rate_code as \"TypeOfRateCode\", daily_limit as \"DailyLimit\", "
                    + "currency_code as \"CurrencyCode\", start_date as \"StartDate\", end_date as \"EndDate\", "
                    + "role_id as \"RoleId\", role_name as \"RoleName\", geography_id as \"GeographyId\", "
                    + "zone_code as \"ZoneCode\", geoloc_name as \"GeolocName\", raw_country as \"RawCountry\", "
                    + "raw_state as \"RawState\", raw_county as \"RawCounty\", raw_city as \"RawCity\", season_start_month as \"SeasonStartMonth\", "
                    + "season_start_day as \"SeasonStartDay\", season_end_month as \"SeasonEndMonth\", season_end_day as \"SeasonEndDay\", status as \"Status\" FROM accommodation_policy_lines");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB mileagePolicyLines queried");

            ExpenseRepository.getInstance().loadAccommodationPolicies(accommodationPolicyRows, accommodationPolicyLineRows);
            accommodationPolicyRows.close();
            accommodationPolicyRows = null;
            accommodationPolicyLineRows.close();
            accommodationPolicyLineRows = null;

            approvalResultSet = execQuery("SELECT 'MealPolicy' as \"RowSetName\", policy_id as \"PolicyId\", "
                    + "policy_name as \"PolicyName\", description as \"Description\", status as \"Status\", "
                    + "single_instance_limit_flag as \"SingleInstanceLimitFlag\", daily_limit_flag as \"DailyLimitFlag\", "
                    + "currency_option_code as \"CurrencyOptionCode\", currency_code as \"CurrencyCode\", "
                    + "enabled_role_flag as \"EnabledRoleFlag\", policy_role_code as \"PolicyRoleCode\", "
                    + "enabled_location_flag as \"EnabledLocationFlag\", location_type_code as \"LocationTypeCode\", "
                    + "zone_type_code as \"ZoneTypeCode\", policy_enforcement_code as \"PolicyEnforcementCode\", "
                    + "policy_violation_flag as \"PolicyViolationFlag\", warning_tolerance as \"WarningTolerance\", "
                    + "display_warning_to_user_flag as \"DisplayWarningToUserFlag\", prevent_submission_flag as \"PreventSubmissionFlag\", "
                    + "error_tolerance as \"ErrorTolerance\", rates_source_code as \"RatesSourceCode\", "
                    + "rate_include_meals_flag as \"RateIncludeMealsFlag\", rate_include_other_flag as \"RateIncludeOtherFlag\", "
                    + "meals_rate_source_code as \"MealsRateSourceCode\" FROM meal_policies");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB mealPolicies queried");
            cachedProjectResult = execQuery("SELECT 'MealPolicy-'|| policy_id ||'-MealPolicyLine' as \"RowSetName\", policy_line_id as \"PolicyLineId\", "
                    + "policy_id as \"PolicyId\", type_of_rate_code as \"TypeOfRateCode\", single_instance_limit as \"SingleInstanceLimit\", "
                    + "daily_limit as \"DailyLimit\", currency_code as \"CurrencyCode\", "
                    + "start_date as \"StartDate\", end_date as \"EndDate\", role_id as \"RoleId\", "
                    + "role_name as \"RoleName\", geography_id as \"GeographyId\", zone_code as \"ZoneCode\", "
                    + "geoloc_name as \"GeolocName\", raw_country as \"RawCountry\", raw_state as \"RawState\", "
                    + "raw_county as \"RawCounty\", raw_city as \"RawCity\", status as \"Status\" FROM meal_policy_lines");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB mealPolicyLines queried");
            ExpenseRepository.getInstance().loadMealPolicies(approvalResultSet, cachedProjectResult);
            approvalResultSet.close();
            approvalResultSet = null;
            cachedProjectResult.close();
            cachedProjectResult = null;
            airfarePolicyRows = execQuery("SELECT 'AirfarePolicy' as \"RowSetName\", policy_id as \"PolicyId\", policy_name as \"PolicyName\", "
                    + "description as \"Description\", enabled_role_flag as \"EnabledRoleFlag\", policy_role_code as \"PolicyRoleCode\", "
                    + "enabled_flight_type_flag as \"EnabledFlightTypeFlag\", enabled_flight_duration_flag as \"EnabledFlightDurationFlag\", "
                    + "flight_duration_code as \"FlightDurationCode\", policy_enforcement_code as \"PolicyEnforcementCode\", "
                    + "display_warning_to_user_flag as \"DispWarningToUserFlag\", status as \"Status\" FROM airfare_policies");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB airfarePolicies queried");
            airfarePolicyLineRows = execQuery("SELECT 'AirfarePolicy-'|| policy_id ||'-AirfarePolicyLine' as \"RowSetName\", policy_line_id as \"PolicyLineId\", "
                    + "policy_id as \"PolicyId\", type_of_rate_code as \"TypeOfRateCode\", flight_class_code as \"FlightClassCode\", "
                    + "flight_class_code_domestic as \"FlightClassCodeDomestic\", flight_class_code_internat as \"FlightClassCodeInternat\", "
                    + "start_date as \"StartDate\", end_date as \"EndDate\", role_id as \"RoleId\", "
                    + "role_name as \"RoleName\", flight_duration_threshold as \"FlightDurationThreshold\", status as \"Status\" FROM airfare_policy_lines");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB airfarePolicyLines queried");
            ExpenseRepository.getInstance().loadAirfarePolicies(airfarePolicyRows, airfarePolicyLineRows);
            airfarePolicyRows.close();
            airfarePolicyRows = null;
            airfarePolicyLineRows.close();
            airfarePolicyLineRows = null;
            companyResult = execQuery("SELECT 'EntertainmentPolicy' as \"RowSetName\", policy_id as \"PolicyId\", policy_name as \"PolicyName\", description as \"Description\", policy_enforcement_code as \"PolicyEnforcementCode\", currency as \"Currency\", currency_code as \"CurrencyCode\", currency_option as \"CurrencyOption\", currency_option_code as \"CurrencyOptionCode\", status as \"Status\", status_code as \"StatusCode\", warning_tolerance as \"WarningTolerance\", error_tolerance as \"ErrorTolerance\", policy_violation_flag as \"PolicyViolationFlag\", prevent_submission_flag as \"PreventSubmissionFlag\", individ_attendee_amount_flag as \"IndividAttendeeAmountFlag\", rate_limit_type_code as \"RateLimitTypeCode\", single_instance_limit_flag as \"SingleInstanceLimitFlag\", attendee_types_flag as \"AttendeeTypesFlag\", disp_warning_to_user_flag as \"DispWarningToUserFlag\", enabled_rate_limit_flag as \"EnabledRateLimitFlag\", employee_attendee_amount_code as \"EmployeeAttendeeAmountCode\", employee_attendee_information_flag as \"EmployeeAttendeeInformationFlag\", employer_creation_flag as \"EmployerCreationFlag\", employee_required_as_attendee_flag as \"EmployeeRequiredAsAttendeeFlag\", employee_rate_determinant_flag as \"EmployeeRateDeterminantFlag\", employee_attendee_amount as \"EmployeeAttendeeAmount\", non_employee_attendee_addrs_code as \"NonEmployeeAttendeeAddrsCode\", non_employee_attendee_amount_code as \"NonEmployeeAttendeeAmountCode\", non_employee_attendee_type_code as \"NonEmployeeAttendeeTypeCode\", non_employee_creation_flag as \"NonEmployeeCreationFlag\", non_employee_job_title_code as \"NonEmployeeJobTitleCode\", non_employee_attendee_information_flag as \"NonEmployeeAttendeeInformationFlag\", non_employee_rate_determinant_flag as \"NonEmployeeRateDeterminantFlag\", non_employee_required_attendee_flag as \"NonEmployeeRequiredAttendeeFlag\", non_employee_attendee_type as \"NonEmployeeAttendeeType\", non_employee_attendee_amount as \"NonEmployeeAttendeeAmount\", non_employee_attendee_addrs as \"NonEmployeeAttendeeAddrs\", non_employee_job_title as \"NonEmployeeJobTitle\", non_employee_creation as \"NonEmployeeCreation\", period_day as \"PeriodDayAffinityInteger\", period_month as \"PeriodMonth\", yearly_limit_flag as \"YearlyLimitFlag\", policy_enforcement as \"PolicyEnforcement\", rate_limit_type as \"RateLimitType\", employer_creation as \"EmployerCreation\", non_employee_required_attendee as \"NonEmployeeRequiredAttendee\", employee_rate_determinant as \"EmployeeRateDeterminant\", non_employee_rate_determinant as \"NonEmployeeRateDeterminant\" FROM entertainment_policies");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB rsEntertainmentPolicies queried");
            miscPolicyLineRows = execQuery("SELECT 'EntertainmentPolicy-'|| policy_id ||'-EntertainmentPolicyLine' as \"RowSetName\", policy_line_id as \"PolicyLineId\", policy_id as \"PolicyId\", currency_code as \"CurrencyCode\", end_date as \"EndDate\", start_date as \"StartDate\", invalid_code as \"InvalidCode\", single_instance_limit as \"SingleInstanceLimit\", status_code as \"StatusCode\", type_of_attendee_code as \"TypeOfAttendeeCode\", yearly_limit as \"YearlyLimit\", type_of_attendee as \"TypeOfAttendee\", status as \"Status\", currency as \"Currency\" FROM entertainment_policy_lines");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB rsEntertainmentPolicyLines queried");
            ExpenseRepository.getInstance().loadEntertainmentPolicies(companyResult, miscPolicyLineRows);
            companyResult.close();
            companyResult = null;
            miscPolicyLineRows.close();
            miscPolicyLineRows = null;
            cachedUnmatchedResult = execQuery("SELECT 'MiscPolicy' as \"RowSetName\", * from misc_policies");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB miscPolicies queried");
            cachedStatusResult = execQuery("SELECT 'MiscPolicy-'|| PolicyId || '-MiscPolicyLine' as \"RowSetName\", * from misc_policy_lines");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB miscPolicyLines queried");
            ExpenseRepository.getInstance().loadMiscPolicies(cachedUnmatchedResult, cachedStatusResult);
            cachedUnmatchedResult.close();
            cachedUnmatchedResult = null;
            cachedStatusResult.close();
            cachedStatusResult = null;

            cachedNotMatchedResult = execQuery("SELECT 'PolicyTypeDate' as \"RowSetName\",policy_id as \"PolicyId\","
                    + "type_id as \"TypeId\",start_date as \"StartDate\",end_date as \"EndDate\" FROM policy_type_map");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB PolicyTypeDate queried");
            ExpenseRepository.getInstance().loadPolicyTypeMap(cachedNotMatchedResult);
            cachedNotMatchedResult.close();
            cachedNotMatchedResult = null;
            if (attendeeRows == null) {
                attendeeRows = execQuery("SELECT 'PolicySchedule' as \"RowSetName\",policy_id as \"PolicyId\","
                        + "category_code as \"CategoryCode\",start_date as \"StartDate\",end_date  as \"EndDate\","
                        + "vehicle_category_flag as \"VehicleCategoryFlag\",vehicle_type_flag as \"VehicleTypeFlag\","
                        + "fuel_type_flag as \"FuelTypeFlag\",addon_mileage_rates_flag as \"AddonMileageRatesFlag\","
                        + "passenger_rates_flag as \"PassengerRatesFlag\" FROM policy_headers");
                message = "DBWorker formResultSetFromDB Policy Headers queried";
            }
            else {
                attendeeRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Policy Headers set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);
            if (policyScheduleOptionRows == null) {
                policyScheduleOptionRows = execQuery("SELECT 'PolicySchedule-'|| policy_id ||'-PolicyScheduleOption' as \"RowSetName\",policy_id as \"PolicyId\","
                        + "option_type as \"OptionType\",option_code as \"OptionCode\",vehicle_type_code  as \"VehicleTypeCode\","
                        + "fuel_type_code as \"FuelTypeCode\",status as \"Status\",end_date as \"EndDate\" FROM policy_schedule_options");
                message = "DBWorker formResultSetFromDB Policy Schedule Options queried";
            }
            else {
                policyScheduleOptionRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Policy Schedule Options set to before first";
            }
            ExpenseUtils.log(DbWorker.class, 1, message);
            loginResult = execQuery("SELECT 'LookUpValues' as \"RowSetName\",lookup_type as \"LookupType\","
                    + "lookup_code as \"LookupCode\",displayed_field as \"DisplayedField\","
                    + "description as \"Description\",enabled_flag as \"EnabledFlag\","
                    + "start_date_active as \"StartDateActive\",end_date_active as \"EndDateActive\","
                    + "display_sequence as \"DisplaySequence\" FROM lookups");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB LookupValues queried");
            ExpenseRepository.getInstance().loadLookupValues(loginResult);
            loginResult.close();
            loginResult = null;
            builder.appendResultSet(cachedSpringboardResult);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Templates added to data set");
            builder.appendResultSet(expenseLineResults);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Types added to data set");
            builder.appendResultSet(expenditureOrgRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB ExpenditureOrgs added to data set");
            builder.appendResultSet(cachedApprovalResult);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Recently Used ExpenditureOrgs added to data set");
            builder.appendResultSet(dataCaptureRuleRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DataCaptureRules added to data set");
            builder.appendResultSet(dataCaptureFieldRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DataCaptureFields added to data set");
            builder.appendResultSet(dataCaptureOptionRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DataCaptureOptions added to data set");
            builder.appendResultSet(expenseAttendeeRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expense attendees added to data set");
            builder.appendResultSet(expenseAttendeeHistoryRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expense attendees history added to data set");
            builder.appendResultSet(expenseAttachmentRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expense attachments added to data set");
            builder.appendResultSet(expenseAttachmentHistoryRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expense attachments history added to data set");
            builder.appendResultSet(expenseViolationRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expense violations added to data set");
            builder.appendResultSet(reportAttachmentRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Report attachments added to data set");
            builder.appendResultSet(reportAttachmentHistoryRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Report attachment history added to data set");
            builder.appendResultSet(approvalReportViolationRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Report violations added to data set");
            builder.appendResultSet(expenseRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expenses added to data set");
            builder.appendResultSet(attachmentLinkResults);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expenses in reports added to data set");
            builder.appendResultSet(childExpenseRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Child expenses added to data set");
            builder.appendResultSet(childExpenseHistoryRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Child expenses history added to data set");
            builder.appendResultSet(attendeeResultSet);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expenses history added to data set");
            builder.appendResultSet(approvalResults);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Rejected expenses history added to data set");
            builder.appendResultSet(reportRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Reports added to data set");
            builder.appendResultSet(reportHistoryRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Reports history added to data set");
            builder.appendResultSet(auditResults);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DFF Bind Variables added to data set");
            builder.appendResultSet(cachedPullDownResult);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DFF Dependent Segments added to data set");
            builder.appendResultSet(taxCodeRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Tax codes added to data set");
            builder.appendResultSet(cachedMatchedExpenseResult);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expenses backup added to data set");
            builder.appendResultSet(potentialMatchRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Potential matches added to data set");
            builder.appendResultSet(attendeeRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Policy Headers added to data set");
            builder.appendResultSet(policyScheduleOptionRows);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Policy Schedule Options added to data set");
        }
        catch (Exception e) {
            ExpenseUtils.logException(DbWorker.class, 3, e);
        }
        String endTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                "DBWorker formResultSetFromDB End: " + endTime);
        return builder;
    }
    public static String[] getTaxCodeColumns() {
        return taxColumns;
    }
    public static void updatePasswordInfo() {
        String startTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                "DBWorker updatePasswordInfo Start: " + startTime);

        Object inMemoryPassword = PageFlowScope.get("#{pageFlowScope.inMemoryPassword}");
        Object savePasswordLocally = PageFlowScope.get("#{pageFlowScope.savePasswordLocally}");
        Object savePasswordLocallyUsr = PageFlowScope.get("#{pageFlowScope.savePasswordLocallyUsr}");
        Object authenticationType = PageFlowScope.get("#{pageFlowScope.authenticationType}");
        Object trsAccessTokenObj = PageFlowScope.get("#{pageFlowScope.trsAccessToken}");

        String trsAccessToken = null;
        int authType = -1;
        if (trsAccessTokenObj != null)
        {
            trsAccessToken = trsAccessTokenObj.toString();
        }
        if (authenticationType != null)
        {
            authType = Integer.parseInt(authenticationType.toString());
        }

        String inMemoryPwd = null;
        String localPassword = null;
        String localPasswordUser = null;

        if (inMemoryPassword != null)
        {
            inMemoryPwd = inMemoryPassword.toString();
        }
        if (savePasswordLocally != null)
        {
            localPassword = savePasswordLocally.toString();
        }
        if (savePasswordLocallyUsr != null)
        {
            localPasswordUser = savePasswordLocallyUsr.toString();
        }

        boolean isPasswordSaveEnabled = localPassword != null && localPasswordUser != null ? ("Y".equals(localPassword) && "Y".equals(localPasswordUser) && inMemoryPwd != null) || ("N".equals(localPassword) && "Y".equals(localPasswordUser) && inMemoryPwd != null) || (authType == 2 && trsAccessToken != null) : false;
        String cmd;
        if (isPasswordSaveEnabled)
        {
            String encodedInMemoryPassword = authType == 2 ? Base64Codec.encodeBytes(trsAccessToken.getBytes()) : Base64Codec.encodeBytes(inMemoryPwd.getBytes());
            cmd = "update settings set password = '" + encodedInMemoryPassword + "'";
            if (authType == 2)
            {
                cmd = cmd + ", save_password_locally='Y', save_password_locally_usr='Y'";
            }

            ExpenseUtils.log(DbWorker.class, 1,
                    "DBWorker updatePasswordInfo In Memory Password Set");
        }
        else {
            cmd = "update settings set password = null";
            ExpenseUtils.log(DbWorker.class, 1,
                    "DBWorker updatePasswordInfo Command: " + cmd);
        }
        String endTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                "DBWorker updatePasswordInfo End: " + endTime);
        execUpdateCmd(cmd, false);
    }
    /**
     * Builds one JsonBuilder for a table key in two steps. A string switch turns the key into an
     * index from 0 to 9, and a second switch on that index runs that key's SELECT statements in a
     * fixed order, appending each ResultSet as soon as it is read. The builder is always returned:
     * empty for an unknown key, and partly filled if a query throws SQLException, because the
     * catch ends the whole case. For example, 'company_costcenters' gives index 1 and one
     * CompanyCostCenters row set, while 'Reports' with a capital R gives -1 and nothing.
     */
    public static JsonBuilder formResultSetFromDB(String tableName) {
        // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form, so the start and end
        // log lines can be compared to time one call.
        String startTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker formResultSetFromDB(S) Start: " + startTime);
        // The raw key is logged before it is matched, so a misspelled key that yields an empty
        // builder still shows up in the log.
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker formResultSetFromDB(S) Table name: " + tableName);
        // Created before the try so that it exists and is returned whether or not a query fails.
        // Every row set appended before a failure stays in it.
        JsonBuilder jsonBuilder = new JsonBuilder();
        // Holds the SQL text passed to each execQuery call, and the approval branch also reuses it
        // for log messages between queries. It has no initial value, which Java accepts because
        // every path that reads it assigns it first.
        String url;
        try {
            int selectedSearchTableIndex;
            // Matching uses String.equals, so keys are case-sensitive and must match exactly. A
            // null tableName throws NullPointerException here. Since only SQLException is caught,
            // that exception leaves the method without the end log line.
            switch (tableName) {
                case "settings":
                    selectedSearchTableIndex = 0;
                    break;
                case "company_costcenters":
                    selectedSearchTableIndex = 1;
                    break;
                case "project_task_awards":
                    selectedSearchTableIndex = 2;
                    break;
                case "expenses":
                    selectedSearchTableIndex = 3;
                    break;
                case "reports":
                    selectedSearchTableIndex = 4;
                    break;
                case "expenses_history":
                    selectedSearchTableIndex = 5;
                    break;
                case "reports_history":
                    selectedSearchTableIndex = 6;
                    break;
                case "expense_attendees_results":
                    selectedSearchTableIndex = 7;
                    break;
                case "location_search_results":
                    selectedSearchTableIndex = 8;
                    break;
                // The only upper-case key. It selects the approval branch, which limits every
                // query to expenses flagged 'Y' and the children, attendees, attachments,
                // violations and reports tied to them.
                case "APPROVAL_LINES_AND_REPORTS_TABLE_SET":
                    selectedSearchTableIndex = 9;
                    break;
                default:
                    // -1 matches no case in the second switch, so an unknown key reaches the
                    // default branch, runs no SQL and returns an empty builder. Only the start,
                    // table name and end lines are logged.
                    selectedSearchTableIndex = -1;
                    break;
            }
            // Each case runs its statements one after another and appends in that same order, so
            // row sets appear in the builder in statement order. At index 3, for instance, the
            // order is top-level expenses, child expenses, attendees, attachments, backup rows,
            // potential matches, report lines and then reports.
            switch(selectedSearchTableIndex) {
                // Settings key: appends five row sets in turn. These are the profile rows, the
                // organization options, the data capture rules, and the fields and options of each
                // rule.
                case 0:

                    // Every column gets a double-quoted alias, and quoting keeps the alias's case,
                    // so consumers see names such as HostURL rather than a folded form. The
                    // constant 'ProfileAttribute' in the first column tags every row. There is no
                    // WHERE, so every row of Settings is returned.
                    url = ("SELECT 'ProfileAttribute' as \"RowSetName\"" +
                            ",rowid as \"ProfileAttributeId\"" +
                            ", hosturl as \"HostURL\"" +
                            ", username as \"UserName\"" +
                            ",password as \"Password\"" +
                            ",sync_frequency as \"SyncFrequency\"" +
                            ",language as \"Language\"" +
                            ", mileage_unit as \"MileageUnit\"" +
                            ", template_id as \"ExpenseTemplateId\"" +
                            ", currency_code as \"CurrencyCode\"" +
                            ", can_access_project_tasks as \"CanAccessProjectTasks\"" +
                            ", can_access_company_cc  as \"CanAccessCompanyCc\"" +
                            ", last_used_project_name as \"LastUsedProjectName\"" +
                            ", last_used_task_name as \"LastUsedTaskName\"" +
                            ", last_used_award_name as \"LastUsedAwardName\"" +
                            ", last_used_company_name as \"LastUsedCompanyName\"" +
                            ", last_used_costcenter_name as \"LastUsedCostCenterName\"" +
                            ", save_to_photolib  as \"SaveToPhotolib\"" +
                            ", save_password_locally as \"SavePasswordLocally\"" +
                            ", save_password_locally_usr as \"SavePasswordLocallyUsr\"" +
                            ", last_sync_date as \"LastSyncDate\"" +
                            ", last_sync_by as \"LastSyncBy\"" +
                            ", server_version as \"ServerVersion\"" +
                            ", reimburse_currency_code as \"ReimburseCurrencyCode\"" +
                            ", can_change_reimb_currency as \"EnableReimbCurrencyFlag\"" +
                            ", terms_agreement_url as \"TermsAgreementUrl\"" +
                            ", is_project_task_mandatory as \"IsProjectTaskMandatory\"" +
                            ", is_purpose_mandatory as \"PurposeRequiredFlag\"" +
                            ", is_description_mandatory as \"LineDescrRequiredFlag\"" +
                            ", is_award_mandatory as \"IsAwardMandatory\"" +
                            ", enable_attachments as \"EnableAttachments\"" +
                            ", voice_access_flag as \"VoiceAccessFlag\"" +
                            ", ocr_access_flag as \"OcrAccessFlag\"" +
                            ",guest_att_search_flag as \"GuestAttSearchFlag\", " +
                            "org_id as \"OrgId\"," +
                            " employee_id as \"EmployeeId\"," +
                            " employee_name as \"EmployeeName\"," +
                            " receipt_required_code as \"ReceiptRequiredCode\"," +
                            " cash_threshold as \"CashThreshold\"," +
                            " credit_threshold as \"CreditTreshold\"," +
                            " missing_receipt as \"MissingReceipt\"," +
                            " image_receipt_just_flag as \"ImageRecptJustFlag\"," +
                            " receipt_currency_code as \"ReceiptCurrencyCode\"," +
                            " functional_currency_code as \"FunctionalCurrencyCode\"," +
                            " submission_message as \"SubmissionMessage\"," +
                            " stsurl as \"StsUrl\", session_idle_timeout as \"SessionIdleTime\", default_expense_account_id as \"DefaultExpenseAccountId\", expense_entry_flag as \"ExpenseEntryFlag\", currency_name as \"CurrencyName \", expense_access as \"ExpenseAccess\", enable_project_fields_flag as \"EnableProjectFieldsFlag\", account_access_flag as \"AccountAccessFlag\", image_compression_factor as \"ImageCompressionFactor\", fusion_suffix_url as \"FusionSuffixUrl\", image_size as \"ImageSize\", enable_tax_field_flag as \"EnableTaxFieldFlag\", default_vehicle_category as \"DefaultVehicleCategory\", default_vehicle_type as \"DefaultVehicleType\", default_fuel_type as \"DefaultFuelType\", saml_version as \"SamlVersion\", can_fetch_exchange_rate as \"CanFetchExchangeRate\", exchange_rate_allowance as \"ExchangeRateAllowance\", display_inverse_rate as \"DisplayInverseRate\", activate_logging as \"ActivateLogging\", currency_code_defaulting_flag as \"CurrencyDefaultingEnabled\", prevent_future_dated_day_limit as \"PreventFutureDatedDayLimit\", future_date_warning_day_limit as \"FutureDateWarningDayLimit\", authentication_type as \"AuthenticationType\", is_company_segment_disabled as \"IsCompanySegmentDisabled\", bu_id as \"BUID\", bu_name as \"BUName\", version_adjustment_flag as \"VersionAdjustmentFlag\", ex_rate_options_available as \"ExRateOptionsAvailable\", job_id as \"JobId\", position_id as \"PositionId\", grade_id as \"GradeId\", last_used_expenditure_org_name as \"LastUsedExpenditureOrgName\", is_expenditure_org_enabled as \"ExpenditureOrgEnabled\", is_expenditure_org_required as \"ExpenditureOrgRequired\", is_expenditure_org_read_only as \"ExpenditureOrgReadOnly\", party_id as \"PartyId\" FROM Settings");
                    // The same ResultSet is kept in settingsRows and handed to appendResultSet
                    // before the next statement runs. The profile row set therefore always comes
                    // first for this key.
                    settingsRows = execQuery(url);
                    jsonBuilder.appendResultSet(settingsRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Profile attributes added to data set");

                    // Every row gets the fixed name ProfileAttribute-1-OUOption. The 1 is part of
                    // the string literal, not a column value, unlike the per-rule names built by
                    // the next queries.
                    url = "SELECT 'ProfileAttribute-1-OUOption' as \"RowSetName\", category_option_id as \"CategoryOptionId\",category_code as \"CategoryCode\",org_id as \"OrgId\",distance_field as \"DistanceField\",destination_field as \"DestinationField\",licence_plate_field as \"LicensePlateField\",attendees_field as \"AttendeesField\",attendees_number_field as \"AttendeesNumberField\",end_date_field as \"EndDateField\",merchant_field as \"MerchantField\",ticket_class_field as \"TicketClassField\",ticket_number_field as \"TicketNumberField\",location_to_field as \"LocationToField\",location_from_field as \"LocationFromField\",distance_uom as \"DistanceUom\",ticket_type_field as \"TicketTypeField\",arrivalCity as \"ArrivalCity\",departureCity as \"DepartureCity\",starting_odometer_field as \"StartingOdometerField\",ending_odometer_field as \"EndingOdometerField\" FROM OU_OPTIONS";
                    ouOptionRows = execQuery(url);
                    jsonBuilder.appendResultSet(ouOptionRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) OUOptions added to data set");

                    // One row per rule with its parent and rule ids, all under the single name
                    // DataCaptureRules. These are appended before the fields and options that are
                    // named after each rule.
                    url = "SELECT 'DataCaptureRules' as \"RowSetName\", parent_id as \"ParentId\",rule_id as \"RuleId\",data_capture_type as \"DataCaptureType\",include_filer_flag as \"IncludeFilerFlag\" FROM DATA_CAPTURE_RULES";
                    dataCaptureRuleRows = execQuery(url);
                    jsonBuilder.appendResultSet(dataCaptureRuleRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Data Capture Rules added to data set");

                    // || concatenates the rule id into the row set name, so a field of rule 7 is
                    // tagged DataCaptureRules-7-DataCaptureFields and nests under that rule. ORDER
                    // BY rule_id keeps all rows with the same name next to each other.
                    url = "SELECT 'DataCaptureRules-'|| rule_id ||'-DataCaptureFields' as \"RowSetName\", rule_id as \"RuleId\",field_name as \"FieldName\",field_behavior as \"FieldBehavior\" FROM DATA_CAPTURE_FIELDS order by rule_id";
                    dataCaptureFieldRows = execQuery(url);
                    jsonBuilder.appendResultSet(dataCaptureFieldRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Data Capture Fields added to data set");

                    // Built like the fields query: an option of rule 7 becomes
                    // DataCaptureRules-7-DataCaptureOptions. Ordering by rule_id groups each
                    // rule's options together after all the fields.
                    url = "SELECT 'DataCaptureRules-'|| rule_id ||'-DataCaptureOptions' as \"RowSetName\", rule_id as \"RuleId\",option_type as \"OptionType\",option_code as \"OptionCode\",option_prompt as \"OptionPrompt\" FROM DATA_CAPTURE_OPTIONS order by rule_id";
                    dataCaptureOptionRows = execQuery(url);
                    jsonBuilder.appendResultSet(dataCaptureOptionRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Data Capture Options added to data set");

                    // Ends the settings key after the options. Without this break, control would
                    // fall into index 1 and also append the company cost centers.
                    break;

                case 1:
                    // Cost center rows sorted by company_id, so each company's rows are adjacent.
                    // All rows share one flat name rather than a per-company one.
                    url = "SELECT 'CompanyCostCenters' as \"RowSetName\", company_id as \"CompanyId\", costcenter_id as \"CostCenterId\",is_new as \"IsNew\" FROM COMPANY_COSTCENTERS order by company_id";
                    companyCostCenterRows = execQuery(url);
                    jsonBuilder.appendResultSet(companyCostCenterRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) CompanyCostCenter added to data set");
                    break;
                case 2:
                    // Sorted by project_name, so the tasks and awards of one project come back
                    // together under the single name ProjectTaskAwards.
                    url = "SELECT 'ProjectTaskAwards' as \"RowSetName\", project_name as \"ProjectName\", project_id as \"ProjectId\",task_id as \"TaskId\",task_name as \"TaskName\", award_id as \"AwardId\",award_name as \"AwardName\", start_date as \"StartDate\", end_date as \"EndDate\", project_number as \"ProjectNumber\", project_description as \"ProjectDescription\", task_number as \"TaskNumber\", task_start_date as \"TaskStartDate\", task_end_date as \"TaskEndDate\" FROM PROJECT_TASK_AWARDS order by project_name";
                    projectTaskAwardRows = execQuery(url);
                    jsonBuilder.appendResultSet(projectTaskAwardRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) ProjectTaskAward added to data set");
                    break;

                case 3:
                    // Selects standalone expenses: not in a report, not a child line and not
                    // flagged for approval. A null or 0 counts as no report or no parent. Under
                    // standard SQL rules, is_for_approval <> 'Y' is not true when the flag is
                    // NULL, so rows with a null flag are left out too. Rows come back ordered by
                    // start_date, earliest first.
                    url = "SELECT 'Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\", original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM expenses where is_for_approval <> 'Y' AND (report_rowid is null or report_rowid=0) AND (parent_rowid is null or parent_rowid=0) ORDER BY start_date";

                    // The reference kept here is replaced whenever the approval key runs, because
                    // that key assigns flagged report lines to the same field.
                    expenseRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Expenses added to data set");

                    // Child lines of any parent, named Expense-<parent_rowid>-Expense, so a child
                    // of row 12 is tagged Expense-12-Expense. This query has no approval or report
                    // filter, so children of report and approval expenses come back as well.
                    url = "SELECT 'Expense-'|| parent_rowid ||'-Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\", original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM expenses where parent_rowid is not null and parent_rowid!=0 ORDER BY parent_rowid";

                    childExpenseRows = execQuery(url);
                    jsonBuilder.appendResultSet(childExpenseRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Child expenses added to data set");


                    // Attendees of every expense, tagged Expense-<expense_rowid>-ExpAttendee, for
                    // example Expense-5-ExpAttendee. Parents and children use the same pattern
                    // because only expense_rowid is concatenated, and ORDER BY expense_rowid keeps
                    // each expense's attendees together.
                    url = "SELECT 'Expense-' || expense_rowid ||'-ExpAttendee' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", sequence_nbr as \"SequenceNbr\",attendee as \"Attendee\",attendee_title as \"AttendeeTitle\",attendee_type as \"AttendeeType\",attendee_taxid as \"AttendeeTaxId\",attendee_classification as \"AttendeeClassification\",employer_name as \"EmployerName\",employee_id as \"EmployeeID\",employer_address as \"EmployerAddress\",attendee_first_name as \"AttendeeFirstName\",attendee_last_name as \"AttendeeLastName\",attendee_email_id as \"AttendeeEmailId\",attendee_phone as \"AttendeePhone\" ,amount as \"Amount\" FROM expense_attendees order by expense_rowid";
                    expenseAttendeeRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseAttendeeRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Expense attendees added to data set");

                    // The expense row id is aliased RowId here, not ExpenseRowId as in the
                    // attendee query, so code that reads attachments must use that name. Sequence
                    // numbers are projected but not part of the ordering.
                    url = "SELECT 'Expense-' || expense_rowid ||'-Attachment' as \"RowSetName\", expense_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM EXPENSE_ATTACHMENTS order by expense_rowid";
                    expenseAttachmentRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseAttachmentRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Expense attachments added to data set");


                    // Reads all of expenses_backup with no WHERE or ORDER BY, so the row order is
                    // whatever the database returns. Every row carries the single name
                    // ExpenseBackUp.
                    url = "SELECT 'ExpenseBackUp' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\",original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM expenses_backup";
                    expenseBackupRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseBackupRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Expenses backup added to data set");

                    // Each row pairs the row id aliased CCExpenseRowId with the one aliased
                    // CashExpenseRowId, plus an IsUnique flag. The rows are taken straight from
                    // potential_matches with no filter.
                    url = "SELECT 'PotentialMatches' as \"RowSetName\",cc_exp_rowid as \"CCExpenseRowId\",cash_exp_rowid as \"CashExpenseRowId\",is_unique as \"IsUnique\" FROM potential_matches";
                    potentialMatchRows = execQuery(url);
                    jsonBuilder.appendResultSet(potentialMatchRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Potential Matches added to data set");


                    // Expenses that belong to a report and are not child lines, named
                    // ExpenseReport-<report_rowid>-Expense, so a line of report 3 becomes
                    // ExpenseReport-3-Expense. ORDER BY report_rowid groups each report's lines.
                    // This is the same text as the first statement of the reports key, so both
                    // keys yield the same row set.
                    url = "SELECT 'ExpenseReport-'|| report_rowid ||'-Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id,departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\",original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM EXPENSES where report_rowid is not null and report_rowid!=0 and (parent_rowid is null  or parent_rowid=0) order by report_rowid";
                    reportExpenseRows = execQuery(url);
                    jsonBuilder.appendResultSet(reportExpenseRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Expenses in report added to data set");


                    // All reports, with no filter, under the name ExpenseReport, appended after
                    // their lines. Reports flagged for approval are included, since
                    // is_for_approval is only projected here, not tested.
                    url = "SELECT 'ExpenseReport' as \"RowSetName\", report_rowid as \"ReportRowId\", report_num as \"ExpenseReportNumber\",report_id as \"ExpenseReportId\",amount as \"ReportTotalAmount\", currency_code as \"ReimbursementCurrency\",number_of_items as \"NumberOfItems\",purpose as \"Purpose\",submitted_date as \"SubmittedDate\", missing_img_justification as \"MissingImgJust\",created_time as \"CreatedTime\",upload_time as \"UploadTime\",expense_status_code as \"ExpenseStatusCode\",approval_status as \"ApprovalStatus\", approval_comments as \"ApprovalComments\", submit_status as \"SubmitStatus\",person_name as \"PersonName\", is_for_approval as \"IsApprovalReport\",workflow_approved_flag as \"WorkflowApprovedFlag\",template_name as \"TemplateName\",flex_name as \"FlexName\",attribute_category as \"AttributeCategory\", attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",payment_method_code as \"PaymentMethodCode\",payment_method_name as \"PaymentMethodName\"  FROM reports";
                    reportRows = execQuery(url);
                    jsonBuilder.appendResultSet(reportRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Reports added to data set");

                    break;
                // Reports key: runs the same two statements as the end of the expenses key, report
                // lines and then reports, and appends nothing else.
                case 4:
                    url = "SELECT 'ExpenseReport-'|| report_rowid ||'-Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id,departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\",original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM EXPENSES where report_rowid is not null and report_rowid!=0 and (parent_rowid is null  or parent_rowid=0) order by report_rowid";
                    reportExpenseRows = execQuery(url);
                    jsonBuilder.appendResultSet(reportExpenseRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Expenses in report added to data set");


                    url = "SELECT 'ExpenseReport' as \"RowSetName\", report_rowid as \"ReportRowId\", report_num as \"ExpenseReportNumber\",report_id as \"ExpenseReportId\",amount as \"ReportTotalAmount\", currency_code as \"ReimbursementCurrency\",number_of_items as \"NumberOfItems\",purpose as \"Purpose\",submitted_date as \"SubmittedDate\", missing_img_justification as \"MissingImgJust\",created_time as \"CreatedTime\",upload_time as \"UploadTime\",expense_status_code as \"ExpenseStatusCode\",approval_status as \"ApprovalStatus\", approval_comments as \"ApprovalComments\", submit_status as \"SubmitStatus\",person_name as \"PersonName\", is_for_approval as \"IsApprovalReport\",workflow_approved_flag as \"WorkflowApprovedFlag\",template_name as \"TemplateName\",flex_name as \"FlexName\",attribute_category as \"AttributeCategory\", attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",payment_method_code as \"PaymentMethodCode\",payment_method_name as \"PaymentMethodName\"  FROM reports";
                    reportRows = execQuery(url);
                    jsonBuilder.appendResultSet(reportRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Reports added to data set");

                    break;
                // Expenses history key: follows the shape of the expenses key over the history
                // tables. The top-level query here has no approval filter and no ORDER BY.
                case 5:
                    // Keeps only history rows with no report and no parent, again treating null
                    // and 0 alike for both ids.
                    url = "SELECT 'ExpenseHistory' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\",original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM EXPENSES_HISTORY where (report_rowid is null or report_rowid=0) AND (parent_rowid is null or parent_rowid=0)";
                    expenseHistoryRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseHistoryRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Rejected Expenses added to data set");

                    // Child history lines named ExpenseHistory-<parent_rowid>-ExpenseHistory and
                    // ordered by parent_rowid. The reports_history key runs the same statement.
                    url = "SELECT 'ExpenseHistory-'|| parent_rowid ||'-ExpenseHistory' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\", original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM expenses_history where parent_rowid is not null and parent_rowid!=0 ORDER BY parent_rowid";
                    childExpenseHistoryRows = execQuery(url);
                    jsonBuilder.appendResultSet(childExpenseHistoryRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Child expenses added to data set");

                    // Attendees of every history expense under
                    // ExpenseHistory-<expense_rowid>-ExpAttendee. The log text matches the one for
                    // current attendees, so the log alone does not show which table was read.
                    url = "SELECT 'ExpenseHistory-' || expense_rowid ||'-ExpAttendee' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", sequence_nbr as \"SequenceNbr\",attendee as \"Attendee\",attendee_title as \"AttendeeTitle\",attendee_type as \"AttendeeType\",attendee_taxid as \"AttendeeTaxId\",attendee_classification as \"AttendeeClassification\",employer_name as \"EmployerName\",employee_id as \"EmployeeID\",employer_address as \"EmployerAddress\",attendee_first_name as \"AttendeeFirstName\",attendee_last_name as \"AttendeeLastName\",attendee_email_id as \"AttendeeEmailId\",attendee_phone as \"AttendeePhone\",amount as \"Amount\"  FROM expense_attendees_history order by expense_rowid";
                    expenseAttendeeHistoryRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseAttendeeHistoryRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Expense attendees added to data set");

                    // History attachments keep the RowId alias used by current attachments,
                    // ordered by expense_rowid.
                    url = "SELECT 'ExpenseHistory-' || expense_rowid ||'-Attachment' as \"RowSetName\", expense_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM EXPENSE_ATTACHMENTS_HISTORY order by expense_rowid";
                    expenseAttachmentHistoryRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseAttachmentHistoryRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Expense attachments added to data set");

                    break;
                // Reports history key: appends report history, its attachments, report history
                // lines, child history lines, and then history attendees and attachments. The last
                // three statements are the same as at the expenses history key.
                case 6:
                    // Every row of reports_history under the name ExpenseReportHistory, with the
                    // same columns and aliases as the current reports query.
                    url = "SELECT 'ExpenseReportHistory' as \"RowSetName\", report_rowid as \"ReportRowId\", report_num as \"ExpenseReportNumber\",report_id as \"ExpenseReportId\",amount as \"ReportTotalAmount\", currency_code as \"ReimbursementCurrency\",number_of_items as \"NumberOfItems\",purpose as \"Purpose\",submitted_date as \"SubmittedDate\", missing_img_justification as \"MissingImgJust\",created_time as \"CreatedTime\",upload_time as \"UploadTime\",expense_status_code as \"ExpenseStatusCode\",approval_status as \"ApprovalStatus\", approval_comments as \"ApprovalComments\", submit_status as \"SubmitStatus\",person_name as \"PersonName\", is_for_approval as \"IsApprovalReport\",workflow_approved_flag as \"WorkflowApprovedFlag\",template_name as \"TemplateName\",flex_name as \"FlexName\",attribute_category as \"AttributeCategory\", attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",payment_method_code as \"PaymentMethodCode\",payment_method_name as \"PaymentMethodName\" FROM reports_history";
                    reportHistoryRows = execQuery(url);
                    jsonBuilder.appendResultSet(reportHistoryRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Reports history added to data set");

                    // Has no ORDER BY, so attachments of one report may not be adjacent. Each is
                    // tagged ExpenseReportHistory-<report_rowid>-Attachment.
                    url = "SELECT 'ExpenseReportHistory-' || report_rowid ||'-Attachment' as \"RowSetName\", report_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM REPORT_ATTACHMENTS_HISTORY";
                    reportAttachmentHistoryRows = execQuery(url);
                    jsonBuilder.appendResultSet(reportAttachmentHistoryRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Report attachment history added to data set");

                    // report_rowid!=0 on its own also drops rows whose report_rowid is NULL,
                    // because a comparison with NULL is never true in SQL. Rows are named
                    // ExpenseReportHistory-<report_rowid>-ExpenseHistory and grouped by report.
                    url = "SELECT 'ExpenseReportHistory-' || report_rowid || '-ExpenseHistory' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\",original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM EXPENSES_HISTORY where report_rowid!=0 and (parent_rowid=0 or parent_rowid is null) order by report_rowid";
                    reportExpenseHistoryRows = execQuery(url);
                    jsonBuilder.appendResultSet(reportExpenseHistoryRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expenses history added to data set");

                    url = "SELECT 'ExpenseHistory-'|| parent_rowid ||'-ExpenseHistory' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\", original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM expenses_history where parent_rowid is not null and parent_rowid!=0 ORDER BY parent_rowid";
                    // Replaces the reference set by any earlier expenses_history run with the
                    // result of the same statement.
                    childExpenseHistoryRows = execQuery(url);
                    jsonBuilder.appendResultSet(childExpenseHistoryRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Child expenses history added to data set");

                    url = "SELECT 'ExpenseHistory-' || expense_rowid ||'-ExpAttendee' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", sequence_nbr as \"SequenceNbr\",attendee as \"Attendee\",attendee_title as \"AttendeeTitle\",attendee_type as \"AttendeeType\",attendee_taxid as \"AttendeeTaxId\",attendee_classification as \"AttendeeClassification\",employer_name as \"EmployerName\",employee_id as \"EmployeeID\",employer_address as \"EmployerAddress\",attendee_first_name as \"AttendeeFirstName\",attendee_last_name as \"AttendeeLastName\",attendee_email_id as \"AttendeeEmailId\",attendee_phone as \"AttendeePhone\",amount as \"Amount\"  FROM expense_attendees_history order by expense_rowid";
                    expenseAttendeeHistoryRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseAttendeeHistoryRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Expense attendees added to data set");

                    url = "SELECT 'ExpenseHistory-' || expense_rowid ||'-Attachment' as \"RowSetName\", expense_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM EXPENSE_ATTACHMENTS_HISTORY order by expense_rowid";
                    expenseAttachmentHistoryRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseAttachmentHistoryRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Expense attachments added to data set");

                    break;
                // Attendee search results as one flat set named ExpAttendee, sorted by attendee.
                // No parent id is concatenated into the name, unlike the per-expense attendee
                // sets.
                case 7:
                    url = "SELECT 'ExpAttendee' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", sequence_nbr as \"SequenceNbr\",attendee as \"Attendee\",attendee_title as \"AttendeeTitle\",attendee_type as \"AttendeeType\",attendee_taxid as \"AttendeeTaxId\",attendee_classification as \"AttendeeClassification\",employer_name as \"EmployerName\",employee_id as \"EmployeeID\",employer_address as \"EmployerAddress\",attendee_first_name as \"AttendeeFirstName\",attendee_last_name as \"AttendeeLastName\",attendee_email_id as \"AttendeeEmailId\",attendee_phone as \"AttendeePhone\",amount as \"Amount\" FROM expense_attendees_results order by attendee";
                    attendeeSearchResultRows = execQuery(url);
                    jsonBuilder.appendResultSet(attendeeSearchResultRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) attendeeSearchResults added to data set");
                    break;

                case 8:
                    // Location search results sorted by name, all under the single name
                    // ExpLocation.
                    url = "SELECT 'ExpLocation' as \"RowSetName\", location_id as \"LocationId\", name as \"Name\", description as \"Description\", country as \"Country\" FROM location_search_results order by name";
                    locationSearchResultRows = execQuery(url);
                    jsonBuilder.appendResultSet(locationSearchResultRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) locationSearchResults added to data set");
                    break;

                // Approval key: every query keeps only rows tied to expenses whose is_for_approval
                // is exactly 'Y', either directly or through a parent or report.
                case 9:
                    // Flagged expenses that sit in a report and are not child lines. They are
                    // named ExpenseReport-<report_rowid>-Expense, like the report lines of the
                    // reports key, so consumers see them in the same shape.
                    url = "SELECT 'ExpenseReport-'|| report_rowid ||'-Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\", is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\",original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM expenses WHERE is_for_approval = 'Y' and report_rowid is not null and report_rowid!=0 and (parent_rowid is null  or parent_rowid=0) ORDER BY report_rowid";
                    expenseRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Approval Expenses added to data set");

                    // The inner SELECT is the child query of the expenses key, wrapped as a
                    // derived table so the outer WHERE can filter on its alias. Only children of
                    // flagged parents pass: a child of row 12 is kept when row 12 has
                    // is_for_approval = 'Y'.
                    url = "select * from (SELECT 'Expense-'|| parent_rowid ||'-Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\", original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM expenses where parent_rowid is not null and parent_rowid!=0 ORDER BY parent_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ParentExpenseRowId IN (select expense_rowid from expenses where is_for_approval = 'Y')";
                    childExpenseRows = execQuery(url);
                    jsonBuilder.appendResultSet(childExpenseRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Approval Child expenses added to data set");

                    // Keeps an attendee when its expense is flagged 'Y' or is a child of a flagged
                    // expense. The two IN subqueries joined by OR cover exactly those two levels,
                    // parent and child.
                    url = "select * from (SELECT 'Expense-' || expense_rowid ||'-ExpAttendee' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", sequence_nbr as \"SequenceNbr\",attendee as \"Attendee\",attendee_title as \"AttendeeTitle\",attendee_type as \"AttendeeType\",attendee_taxid as \"AttendeeTaxId\",attendee_classification as \"AttendeeClassification\",employer_name as \"EmployerName\",employee_id as \"EmployeeID\",employer_address as \"EmployerAddress\",attendee_first_name as \"AttendeeFirstName\",attendee_last_name as \"AttendeeLastName\",attendee_email_id as \"AttendeeEmailId\",attendee_phone as \"AttendeePhone\" ,amount as \"Amount\" FROM expense_attendees order by expense_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ExpenseRowId IN (select expense_rowid from expenses where is_for_approval = 'Y') or QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ExpenseRowId IN (select expense_rowid from expenses where parent_rowid IN (select expense_rowid from expenses where is_for_approval = 'Y'))";
                    // The full restricted SQL is logged at level 2 before it runs, so the
                    // statement is in the log if it fails. attendeeLogMessage is then reused for the
                    // shorter success message.
                    String attendeeLogMessage = "DBWorker formResultSetFromDB(Si) Restricted SQL string for attendee: ".concat(url);
                    ExpenseUtils.log(DbWorker.class, 2, attendeeLogMessage);
                    expenseAttendeeRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseAttendeeRows);
                    attendeeLogMessage = "DBWorker formResultSetFromDB(S) Approval Expense attendees added to data set";
                    ExpenseUtils.log(DbWorker.class, 1, attendeeLogMessage);

                    // Applies the same two-level filter as the attendee query, this time to the
                    // RowId alias of the attachment rows.
                    url = "select * from (SELECT 'Expense-' || expense_rowid ||'-Attachment' as \"RowSetName\", expense_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM EXPENSE_ATTACHMENTS order by expense_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId IN (select expense_rowid from expenses where is_for_approval = 'Y') or QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId IN (select expense_rowid from expenses where parent_rowid IN (select expense_rowid from expenses where is_for_approval = 'Y'))";

                    String attachmentLogMessage = "DBWorker formResultSetFromDB(Si) Restricted SQL string for expense attachment: ".concat(url);
                    ExpenseUtils.log(DbWorker.class, 2, attachmentLogMessage);
                    expenseAttachmentRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseAttachmentRows);
                    attachmentLogMessage = "DBWorker formResultSetFromDB(S) Approval Expense attachments added to data set";
                    ExpenseUtils.log(DbWorker.class, 1, attachmentLogMessage);

                    // Expense violations under Expense-<expense_rowid>-PolicyViolation, filtered
                    // on the same two levels. No other key reads expense violations.
                    url = "select * from (SELECT 'Expense-' || expense_rowid ||'-PolicyViolation' as \"RowSetName\", expense_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",violation as \"Violation\" FROM EXPENSE_VIOLATIONS order by expense_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId IN (select expense_rowid from expenses where is_for_approval = 'Y') or QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId IN (select expense_rowid from expenses where parent_rowid IN (select expense_rowid from expenses where is_for_approval = 'Y'))";
                    String url2SQLString = "DBWorker formResultSetFromDB(Si) Restricted SQL string for violation: ".concat(url);
                    ExpenseUtils.log(DbWorker.class, 2, url2SQLString);
                    expenseViolationRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseViolationRows);
                    // url now holds a log message, not SQL. The next statement assigns SQL to it
                    // again before execQuery, so keep that order when inserting steps here.
                    url = "DBWorker formResultSetFromDB(S) Approval Expense Violations added to data set";
                    ExpenseUtils.log(DbWorker.class, 1, url);

                    // Keeps a report when at least one flagged expense points to it through
                    // report_rowid. A report whose lines are all unflagged is left out.
                    url = "select * from (SELECT 'ExpenseReport' as \"RowSetName\", report_rowid as \"ReportRowId\", report_num as \"ExpenseReportNumber\",report_id as \"ExpenseReportId\",amount as \"ReportTotalAmount\", currency_code as \"ReimbursementCurrency\",number_of_items as \"NumberOfItems\",purpose as \"Purpose\",submitted_date as \"SubmittedDate\", missing_img_justification as \"MissingImgJust\",created_time as \"CreatedTime\",upload_time as \"UploadTime\",expense_status_code as \"ExpenseStatusCode\",approval_status as \"ApprovalStatus\", approval_comments as \"ApprovalComments\", submit_status as \"SubmitStatus\",person_name as \"PersonName\", is_for_approval as \"IsApprovalReport\",workflow_approved_flag as \"WorkflowApprovedFlag\",template_name as \"TemplateName\",flex_name as \"FlexName\",attribute_category as \"AttributeCategory\", attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",payment_method_code as \"PaymentMethodCode\",payment_method_name as \"PaymentMethodName\"  FROM reports)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ReportRowId IN (select report_rowid from expenses where is_for_approval = 'Y')";
                    reportRows = execQuery(url);
                    jsonBuilder.appendResultSet(reportRows);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker formResultSetFromDB(S) Approval Reports added to data set");

                    // Report violations for the same set of reports, tagged
                    // ExpenseReport-<report_rowid>-PolicyViolation. This row set appears only
                    // under the approval key.
                    url = "select * from (SELECT 'ExpenseReport-' || report_rowid ||'-PolicyViolation' as \"RowSetName\", report_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",violation as \"Violation\" FROM REPORT_VIOLATIONS)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId IN (select report_rowid from expenses where is_for_approval = 'Y')";
                    approvalReportViolationRows = execQuery(url);
                    jsonBuilder.appendResultSet(approvalReportViolationRows);
                    url = "DBWorker formResultSetFromDB(S) Approval Report Violations added to data set";
                    ExpenseUtils.log(DbWorker.class, 1, url);

                    // Attachments of those reports only, tagged
                    // ExpenseReport-<report_rowid>-Attachment. REPORT_ATTACHMENTS is read nowhere
                    // else in this method.
                    url = "select * from (SELECT 'ExpenseReport-' || report_rowid ||'-Attachment' as \"RowSetName\", report_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM REPORT_ATTACHMENTS)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId IN (select report_rowid from expenses where is_for_approval = 'Y')";
                    reportAttachmentRows = execQuery(url);
                    jsonBuilder.appendResultSet(reportAttachmentRows);
                    url = "DBWorker formResultSetFromDB(S) Approval Report Attachments added to data set";
                    ExpenseUtils.log(DbWorker.class, 1, url);
                    break;

                // Reached only with index -1, which comes from a key the first switch does not
                // know.
                default:

                    break;
            }

        } catch (SQLException e) {
            // Logs the exception at level 3, then falls through to the end log. Later queries in
            // the same case are skipped, and the builder keeps the row sets already appended, so
            // the return value alone does not tell a partial result from a full one.
            ExpenseUtils.logException(DbWorker.class, 3, e);
        }

        // Runs after success and after SQLException, but not after an unchecked exception such as
        // the NullPointerException from a null key.
        String endTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker formResultSetFromDB(S) End: " + endTime);
        return jsonBuilder;
    }
    /**
     * Returns the templateKeys array itself, so a caller that writes into the returned array
     * changes what every later caller receives.
     */
    public static String[] getTemplateKeys() {
        return templateKeys;
    }
    /**
     * Recomputes the total of the saved report with this row id from the amount column of its
     * expense rows. It then writes the total to the report, or deletes the report when no amount
     * text comes back, and commits either way. For example, amounts 12.5 and 7.5 are stored as
     * 20.0.
     */
    public static void updateSavedReportTotalAmount(String reportRowId) {
        String startTimestamp = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateSavedReportTotalAmount Start: " + startTimestamp);

        // The result is treated as one string of values separated by commas, since it is split on
        // commas below. The null argument is passed through exactly as given.
        String amount = getColumnValuesFromTable("expenses", "amount", "report_rowid", null, reportRowId);

        ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateSavedReportTotalAmount Amount: " + amount);

        // String.split drops trailing empty strings: '12.5,7.5' gives two parts, '' gives one
        // empty part, and ',' gives an empty array.
        String[] amountString = amount.split(",");

        // Starts at 0, so the total stays 0.0 when every part fails to parse.
        double totalAmount = 0;
        for (int i = 0; i < amountString.length; i++) {
            try {
                // Double.parseDouble ignores leading and trailing whitespace, so ' 7.5' parses. It
                // also accepts NaN and Infinity, which would carry into the total, while an empty
                // part throws NumberFormatException and is skipped.
                double num = Double.parseDouble(amountString[i]);

                totalAmount += num;

            } catch (NumberFormatException ex) {
                // values that are not numbers are left out of the total
            }

        }
        // Deletes only when no usable amount text came back. For '', split returns one empty
        // element, so the length check misses it and amount.length() < 1 catches it, while ','
        // gives length 0. Text that is present but all non-numeric, such as 'abc', does not delete
        // and writes a total of 0.0.
        if ((amountString.length == 0) ||
                amount.length() < 1) {

            // Passes the reports table, the report_rowid column and this id to deleteRow. The
            // report's expense rows are not changed by this method.
            deleteRow("reports", "report_rowid", reportRowId);

        } else {

            // The total is stored as text from double concatenation: 20.0 becomes '20.0', and
            // values of ten million or more use exponent form, so 12000000.0 becomes '1.2E7'. The
            // sum is binary floating point, so 0.1 plus 0.2 is written as 0.30000000000000004.
            updateColumnValueInATable("reports", "amount", "" + totalAmount, "report_rowid", reportRowId);

        }
        // Called once per run, after either the delete or the update, so both branches go through
        // the same commit step.
        commitData();

        String endTimestamp = String.valueOf(new Timestamp(new Date().getTime()));

        ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateSavedReportTotalAmount End: " + endTimestamp);
    }
    /**
     * Always hands back the builder created before the try, unless an uncaught exception leaves
     * the method. An unknown group name, a bad id or a failing query each still return that
     * builder, holding whatever row sets were appended before the failure. pTableColumnSelcl must
     * not be null: a switch on a null String throws NullPointerException, and neither catch
     * handles it. The expenses and report groups compare ids with =, so rowIds should name one id
     * there. reportsHistory wraps the ids in IN (...), so a comma list is accepted there.
     */
    public static JsonBuilder formResultSetFromDB(String pTableColumnSelcl, String rowIds){

        // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form. The start and end
        // values are only logged, so their gap shows how long the whole group of queries took.
        String l_start = String.valueOf(new java.sql.Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,"DBWorker formResultSetFromDB(Si) Start: " + l_start);
        // Logs the raw arguments as the caller sent them; the parsed id list that actually reaches
        // the SQL is built only afterwards.
        ExpenseUtils.log(DbWorker.class, 2,"DBWorker formResultSetFromDB(Si) Table name: " +  pTableColumnSelcl );
        ExpenseUtils.log(DbWorker.class, 2,"DBWorker formResultSetFromDB(Si) Row Id to query: " + rowIds );

        // Created before the try, so the return at the end always has a builder to hand back, even
        // when parsing or a query fails.
        JsonBuilder aDataSet = null;
        aDataSet = new JsonBuilder();

        // Only SQLException and NumberFormatException are caught. Any other runtime exception from
        // execQuery or appendResultSet leaves the method without the end log line and without a
        // return value.
        try {

         // Parsed inside the try, so a malformed id is caught below before any query runs. Every
         // query in all three groups splices this string into its SQL text. Example: rowIds " 12 "
         // gives "12", so the expenses group filters on ExpenseRowId = 12.
         final String sRowId = toRowIdList(rowIds);

         // There is no default branch. A name matching none of the three cases skips every query,
         // so the caller gets an empty builder and only the logging around the switch runs.
         switch (pTableColumnSelcl) {
             // Group for one standalone expense row id: the expense, its child lines, and the
             // attendees and attachments of both.
             case "expenses":
                // Selects top-level expenses that are not approval lines and are outside any
                // report: report_rowid and parent_rowid must both be null or 0. The outer filter
                // then keeps the row whose ExpenseRowId equals the id. is_for_approval <> 'Y' is
                // never true for a null value in SQL, so rows with a null is_for_approval are
                // dropped as well. Every row here gets the fixed RowSetName Expense.
                aDataSet.appendResultSet(expenseRows = execQuery ("select * from (SELECT 'Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\", original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM expenses where is_for_approval <> 'Y' AND (report_rowid is null or report_rowid=0) AND (parent_rowid is null or parent_rowid=0) ORDER BY start_date)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ExpenseRowId = "+ sRowId));
                // A level-1 line follows each append, so the log shows how far a group got before
                // a failure.
                ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Expenses added to data set");

                // Child lines: rows whose parent_rowid is set, non-zero and equal to the id.
                // RowSetName is built with SQL || concatenation from the parent row id. For parent
                // 42, every child row is tagged Expense-42-Expense, which ties it to the expense
                // selected just above.
                aDataSet.appendResultSet( cachedExpenseSearchResult = execQuery ("select * from (SELECT 'Expense-'|| parent_rowid ||'-Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\", original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM expenses where parent_rowid is not null and parent_rowid!=0 ORDER BY parent_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ParentExpenseRowId = "+sRowId));
                ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Child expenses added to data set");

             // Declared here but visible in all later cases, because a switch block is a single
             // scope. The other cases therefore reassign it without a type, each assigning before
             // use as Java's definite-assignment rule requires. The filter takes attendees of the
             // expense itself or of any expense whose parent_rowid is the id. With id 42 and
             // children 43 and 44, rows for 42, 43 and 44 are returned, each tagged Expense-<its
             // own row id>-ExpAttendee.
             String attendeeSql= "select * from (SELECT 'Expense-' || expense_rowid ||'-ExpAttendee' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", sequence_nbr as \"SequenceNbr\",attendee as \"Attendee\",attendee_title as \"AttendeeTitle\",attendee_type as \"AttendeeType\",attendee_taxid as \"AttendeeTaxId\",attendee_classification as \"AttendeeClassification\",employer_name as \"EmployerName\",employee_id as \"EmployeeID\",employer_address as \"EmployerAddress\",attendee_first_name as \"AttendeeFirstName\",attendee_last_name as \"AttendeeLastName\",attendee_email_id as \"AttendeeEmailId\",attendee_phone as \"AttendeePhone\" ,amount as \"Amount\" FROM expense_attendees order by expense_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ExpenseRowId = "+sRowId+" or QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ExpenseRowId IN (select expense_rowid from expenses where parent_rowid = "+sRowId+")";
                 // The full statement is logged at level 2 before it runs, so a query that then
                 // fails can be matched to its exact text in the log.
                 ExpenseUtils.log(DbWorker.class, 2,"DBWorker formResultSetFromDB(Si) Restricted SQL string for attendee: " + attendeeSql);

                aDataSet.appendResultSet( expenseAttendeeRows = execQuery(attendeeSql));
                ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Expense attendees added to data set");

                // Uses the same id-or-child filter as the attendee query, but the expense row id
                // is aliased RowId rather than ExpenseRowId. The outer WHERE must use that same
                // alias, so renaming one side alone would make the outer filter refer to a column
                // the subquery does not produce. Rows are tagged Expense-<expense row
                // id>-Attachment.
                String attachmentSql = "select * from (SELECT 'Expense-' || expense_rowid ||'-Attachment' as \"RowSetName\", expense_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM EXPENSE_ATTACHMENTS order by expense_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId = "+sRowId+" or QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId IN (select expense_rowid from expenses where parent_rowid = "+sRowId+")";
                ExpenseUtils.log(DbWorker.class, 2,"DBWorker formResultSetFromDB(Si) Restricted SQL string for expense attachment: " + attachmentSql);

                // Stored in expenseAttachmentRows. The reports group below writes the same field,
                // so after either group it holds the attachments of the group that ran last.
                aDataSet.appendResultSet( expenseAttachmentRows = execQuery (attachmentSql));
                ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Expense attachments added to data set");

                // Without this break, control would fall into the report group and run its queries
                // with the same id treated as a report row id.
                break;

             // Group for one report row id: the report's top-level lines, their children, the
             // attendees and attachments of both, then the report row and its attachments. Unlike
             // the expenses group, lines here are not filtered on is_for_approval.
             case "EXPENSE_LINES_AND_REPORTS_TABLE_SET":

                 // Top-level lines of the report have report_rowid set and non-zero and no parent.
                 // The outer filter keeps rows whose ReportRowId equals the id. Rows are tagged
                 // ExpenseReport-<report row id>-Expense, e.g. ExpenseReport-7-Expense for report
                 // 7, so they link to the report header appended later in this group.
                 aDataSet.appendResultSet(attachmentLinkResults = execQuery ("select * from (SELECT 'ExpenseReport-'|| report_rowid ||'-Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id,departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\",original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM EXPENSES where report_rowid is not null and report_rowid!=0 and (parent_rowid is null  or parent_rowid=0) order by report_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ReportRowId = "+sRowId));
                 ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Expenses in reports added to data set");

                 // Children of any expense in the report. The subquery collects every
                 // expense_rowid whose report_rowid is the id, and the outer filter keeps rows
                 // whose ParentExpenseRowId is among them. Tags use the parent row id in the same
                 // Expense-<parent>-Expense form as the expenses group, and the result goes to the
                 // same cachedExpenseSearchResult field.
                 aDataSet.appendResultSet( cachedExpenseSearchResult = execQuery ("select * from (SELECT 'Expense-'|| parent_rowid ||'-Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\", original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM expenses where parent_rowid is not null and parent_rowid!=0 ORDER BY parent_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ParentExpenseRowId IN (select expense_rowid from expenses where report_rowid = "+sRowId+")"));
                 ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Child expenses added to data set");

                 // Reaches two levels: attendees of expenses directly in the report, plus
                 // attendees of expenses whose parent is in the report. With report 7 holding
                 // expense 42, and 43 a child of 42, attendees of both 42 and 43 are returned. The
                 // id is spliced in twice, once per level.
                 attendeeSql = "select * from (SELECT 'Expense-' || expense_rowid ||'-ExpAttendee' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", sequence_nbr as \"SequenceNbr\",attendee as \"Attendee\",attendee_title as \"AttendeeTitle\",attendee_type as \"AttendeeType\",attendee_taxid as \"AttendeeTaxId\",attendee_classification as \"AttendeeClassification\",employer_name as \"EmployerName\",employee_id as \"EmployeeID\",employer_address as \"EmployerAddress\",attendee_first_name as \"AttendeeFirstName\",attendee_last_name as \"AttendeeLastName\",attendee_email_id as \"AttendeeEmailId\",attendee_phone as \"AttendeePhone\" ,amount as \"Amount\" FROM expense_attendees order by expense_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ExpenseRowId IN (select expense_rowid from expenses where report_rowid = "+sRowId+") or QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ExpenseRowId IN (select expense_rowid from expenses where parent_rowid IN (select expense_rowid from expenses where report_rowid = "+sRowId+"))";
                 ExpenseUtils.log(DbWorker.class, 2,"DBWorker formResultSetFromDB(Si) Restricted SQL string for attendee: " + attendeeSql);

                 aDataSet.appendResultSet( expenseAttendeeRows = execQuery(attendeeSql));
                 ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Expense attendees added to data set");

                  // Uses the same two-level filter as the attendee query, matched through the
                  // RowId alias, with the id spliced in twice.
                  attachmentSql = "select * from (SELECT 'Expense-' || expense_rowid ||'-Attachment' as \"RowSetName\", expense_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM EXPENSE_ATTACHMENTS order by expense_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId IN (select expense_rowid from expenses where report_rowid = "+sRowId+") or QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId IN (select expense_rowid from expenses where parent_rowid IN (select expense_rowid from expenses where report_rowid = "+sRowId+"))";
                 ExpenseUtils.log(DbWorker.class, 2,"DBWorker formResultSetFromDB(Si) Restricted SQL string for expense attachment: " + attachmentSql);

                 // The last line-level set of this group; the report header and its attachments
                 // are appended after all line-level sets.
                 aDataSet.appendResultSet( expenseAttachmentRows = execQuery ( attachmentSql));
                 ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Expense attachments added to data set");

                 // The report header row, tagged with the fixed RowSetName ExpenseReport. The
                 // subquery reads all of reports, and the outer filter keeps the row whose
                 // ReportRowId is the id, so at most the rows with that report_rowid come back.
                 aDataSet.appendResultSet( reportRows = execQuery ("select * from (SELECT 'ExpenseReport' as \"RowSetName\", report_rowid as \"ReportRowId\", report_num as \"ExpenseReportNumber\",report_id as \"ExpenseReportId\",amount as \"ReportTotalAmount\", currency_code as \"ReimbursementCurrency\",number_of_items as \"NumberOfItems\",purpose as \"Purpose\",submitted_date as \"SubmittedDate\", missing_img_justification as \"MissingImgJust\",created_time as \"CreatedTime\",upload_time as \"UploadTime\",expense_status_code as \"ExpenseStatusCode\",approval_status as \"ApprovalStatus\", approval_comments as \"ApprovalComments\", submit_status as \"SubmitStatus\",person_name as \"PersonName\", is_for_approval as \"IsApprovalReport\",workflow_approved_flag as \"WorkflowApprovedFlag\",template_name as \"TemplateName\",flex_name as \"FlexName\",attribute_category as \"AttributeCategory\", attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",payment_method_code as \"PaymentMethodCode\",payment_method_name as \"PaymentMethodName\"  FROM reports)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ReportRowId = "+sRowId));
                 ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Reports added to data set");

                 // Report-level attachments, tagged ExpenseReport-<report row id>-Attachment.
                 // RowId here is report_rowid, not an expense row id, so these rows are keyed to
                 // the header above rather than to any line.
                 aDataSet.appendResultSet( reportAttachmentRows = execQuery ( "select * from (SELECT 'ExpenseReport-' || report_rowid ||'-Attachment' as \"RowSetName\", report_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM REPORT_ATTACHMENTS)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId = "+sRowId));
                 ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Report Attachments added to data set");
                 // Ends the report group. The history group below is reached only by its own name,
                 // never by falling through.
                 break;


             // Group for one or more report row ids read from the _history tables. Every filter
             // here uses IN (...), so rowIds may be a comma list: "7, 9" becomes 7,9 through
             // toRowIdList, and rows for both reports are returned together. The tags use the
             // History forms of the names used in the report group.
             case "reports_history":
                 // Top-level history lines of the listed reports. report_rowid!=0 is never true
                 // for a null report_rowid in SQL, so this test alone also drops rows without a
                 // report. Tags read ExpenseReportHistory-<report>-ExpenseHistory, and the result
                 // is stored in attendeeResultSet.
                 aDataSet.appendResultSet( attendeeResultSet = execQuery (
                     "select * from (SELECT 'ExpenseReportHistory-' || report_rowid || '-ExpenseHistory' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\",original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM EXPENSES_HISTORY where report_rowid!=0 and (parent_rowid=0 or parent_rowid is null) order by report_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ReportRowId IN ("+ sRowId + ")"));
                 ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Expenses in reports added to data set");

                 // Children whose parent appears in expenses_history under any listed report,
                 // tagged ExpenseHistory-<parent>-ExpenseHistory. For parent 42, that gives
                 // ExpenseHistory-42-ExpenseHistory.
                 aDataSet.appendResultSet( childExpenseHistoryRows = execQuery ("select * from (SELECT 'ExpenseHistory-'|| parent_rowid ||'-ExpenseHistory' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\", original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM expenses_history where parent_rowid is not null and parent_rowid!=0 ORDER BY parent_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ParentExpenseRowId IN (select expense_rowid from expenses_history where report_rowid In (" + sRowId + "))"));
                 ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Child expenses added to data set");

                 // Attendees from expense_attendees_history for history lines in the listed
                 // reports and for their children. The id list is inserted twice, once for each
                 // level, and rows are tagged ExpenseHistory-<expense row id>-ExpAttendee.
                 attendeeSql= "select * from (SELECT 'ExpenseHistory-' || expense_rowid ||'-ExpAttendee' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", sequence_nbr as \"SequenceNbr\",attendee as \"Attendee\",attendee_title as \"AttendeeTitle\",attendee_type as \"AttendeeType\",attendee_taxid as \"AttendeeTaxId\",attendee_classification as \"AttendeeClassification\",employer_name as \"EmployerName\",employee_id as \"EmployeeID\",employer_address as \"EmployerAddress\",attendee_first_name as \"AttendeeFirstName\",attendee_last_name as \"AttendeeLastName\",attendee_email_id as \"AttendeeEmailId\",attendee_phone as \"AttendeePhone\",amount as \"Amount\"  FROM expense_attendees_history order by expense_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ExpenseRowId IN (select expense_rowid from expenses_history where report_rowid IN ("+sRowId+")) or QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ExpenseRowId IN (select expense_rowid from expenses_history where parent_rowid IN (select expense_rowid from expenses_history where report_rowid IN ("+sRowId+")))";
                 ExpenseUtils.log(DbWorker.class, 2,"DBWorker formResultSetFromDB(Si) Restricted SQL string for attendee: " + attendeeSql);
                 // Stored in expenseAttendeeHistoryRows, a field only this group writes, so the
                 // live-table attendee field from the other groups is left as it was.
                 aDataSet.appendResultSet( expenseAttendeeHistoryRows = execQuery (attendeeSql));
                 ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Expense attendees added to data set");

                 // Attachments from EXPENSE_ATTACHMENTS_HISTORY with the same two-level filter,
                 // matched through the RowId alias and tagged ExpenseHistory-<expense row
                 // id>-Attachment.
                 attachmentSql= "select * from (SELECT 'ExpenseHistory-' || expense_rowid ||'-Attachment' as \"RowSetName\", expense_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM EXPENSE_ATTACHMENTS_HISTORY order by expense_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId IN (select expense_rowid from expenses_history where report_rowid IN ("+sRowId+")) or QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId IN (select expense_rowid from expenses_history where parent_rowid IN (select expense_rowid from expenses_history where report_rowid IN ("+sRowId+")))";
                 ExpenseUtils.log(DbWorker.class, 2,"DBWorker formResultSetFromDB(Si) Restricted SQL string for expense attachment: " + attachmentSql);
                 aDataSet.appendResultSet( expenseAttachmentHistoryRows = execQuery (attachmentSql));
                 ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Expense attachments added to data set");

                 // Header rows for every listed report from reports_history, tagged
                 // ExpenseReportHistory. A list of three ids can bring back up to three header
                 // rows.
                 aDataSet.appendResultSet( reportHistoryRows = execQuery ("select * from (SELECT 'ExpenseReportHistory' as \"RowSetName\", report_rowid as \"ReportRowId\", report_num as \"ExpenseReportNumber\",report_id as \"ExpenseReportId\",amount as \"ReportTotalAmount\", currency_code as \"ReimbursementCurrency\",number_of_items as \"NumberOfItems\",purpose as \"Purpose\",submitted_date as \"SubmittedDate\", missing_img_justification as \"MissingImgJust\",created_time as \"CreatedTime\",upload_time as \"UploadTime\",expense_status_code as \"ExpenseStatusCode\",approval_status as \"ApprovalStatus\", approval_comments as \"ApprovalComments\", submit_status as \"SubmitStatus\",person_name as \"PersonName\", is_for_approval as \"IsApprovalReport\",workflow_approved_flag as \"WorkflowApprovedFlag\",template_name as \"TemplateName\",flex_name as \"FlexName\",attribute_category as \"AttributeCategory\", attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",payment_method_code as \"PaymentMethodCode\",payment_method_name as \"PaymentMethodName\" FROM reports_history)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.ReportRowId IN ("+sRowId+")"));
                 ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Reports added to data set");

                 // Report-level history attachments for all listed reports, tagged
                 // ExpenseReportHistory-<report>-Attachment and keyed by report row id through
                 // RowId.
                 aDataSet.appendResultSet( reportAttachmentHistoryRows = execQuery (  "select * from (SELECT 'ExpenseReportHistory-' || report_rowid ||'-Attachment' as \"RowSetName\", report_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM REPORT_ATTACHMENTS_HISTORY)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId IN ("+sRowId+")"));
                 ExpenseUtils.log(DbWorker.class, 1,"DBWorker formResultSetFromDB(Si) Report Attachments added to data set");
                 break;

            }

        } catch(SQLException ex) {
            // A failing query stops the group at that step. Row sets appended earlier stay in the
            // builder, and later queries of the group do not run. The exception is logged at level
            // 3 and not rethrown, so the caller receives the partly filled builder.
            ExpenseUtils.logException(DbWorker.class, 3, ex);
        } catch(NumberFormatException ex) {
            // toRowIdList throws this before any query runs, so a bad id yields an empty builder.
            // The exception message carries the text that Long.parseLong rejected.
            ExpenseUtils.log(DbWorker.class, 3,"DBWorker formResultSetFromDB(Si) Invalid row id: " + ex.getMessage());
        }
        // Sits outside the try, so the end time is logged after a caught exception as well as
        // after a full run.
        String l_end= String.valueOf(new java.sql.Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,"DBWorker formResultSetFromDB(Si) End: " + l_end);
        return aDataSet;

    }
  /**
   * Returns the expenseTypeKeys array itself, not a copy.
   */
  public static String[] getFlexFieldNames() {
    return expenseTypeKeys;
  }
  /**
   * Returns the flexFieldKeys array itself: the descriptive_flex columns in insert order.
   */
  public static String[] getNames() {
    return flexFieldKeys;
  }
  /**
   * The JSON attribute name of each expense column, in the order of getExpenseColumns().
   */
  public static ArrayList<String> getExpenseColumnNames() {
    return expenseColumnNames;
  }
  /**
   * The update has no where clause, so every row of settings gets today's date in yyyy-MM-dd form.
   * The date is then mirrored into pageFlowScope, and a failure there is swallowed so the database
   * change still stands.
   */
  public static void updateSyncDate() {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateSyncDate Start: " + ts);
    java.text.SimpleDateFormat nf = new java.text.SimpleDateFormat("yyyy-MM-dd");
    String curdateStr = nf.format(new java.util.Date());
    String cmd = "update settings set last_sync_date = '" + curdateStr + "'";    
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateSyncDate Command: " + cmd);
    execUpdate(cmd);
    try {
      PageFlowScope.putString("#{pageFlowScope.currentLastSyncDate}", new java.text.SimpleDateFormat(
                "yyyy-MM-dd").format(new java.util.Date()));
    } catch(Exception e) {
    }  
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateSyncDate End: "
                     + ts);
    
  }
  /**
   * Uses only the first ProfileAttribute entry. If the array is empty it returns a fixed failure
   * string. Otherwise the HostURL suffix picks the login path: a URL ending in /OAR or /SSO sends
   * the whole response to this class's performLogin, and any other URL sends only the first
   * attribute object to LoginDbWorker.performLogin.
   */
  private String resolveHostResponse(String response) throws JSONException {
      String result="";

      JSONObject obj = new JSONObject(response);
      JSONArray profileAttr = obj.getJSONArray("ProfileAttribute");
      JSONObject jsonObject = null;
      String hosturl = "";
      if (profileAttr.length() > 0) {
       jsonObject = profileAttr.getJSONObject(0);
      } 
      if (jsonObject != null) {
       // getString throws JSONException when HostURL is missing, and the exception leaves the
       // method through its throws clause.
       hosturl = jsonObject.getString("HostURL");
      } else{
        result = "WSN_FAILUREEXM_PIPELINE_DELIMITERFusionLoginEXM_PIPELINE_DELIMITER9999";
        return result;
      }
     
      if(!hosturl.endsWith("/OAR") && !hosturl.endsWith("/SSO")){
         result = LoginDbWorker.performLogin(jsonObject);
      } else {
          result =  performLogin(response);
        
      }
      return result;
    }
  /**
   * Overwrites key with value on every object in the array. rowSetID is only logged. A
   * JSONException is thrown if an element is not an object.
   */
  public static void updateValueInJsonArray(JSONArray jsonArray, String rowSetID, String key, 
                                            String value) throws JSONException {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateValueInJSONArray Start: " + ts);    
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateValueInJSONArray Row Set Name: " + rowSetID);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateValueInJSONArray Key: " + key);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateValueInJSONArray Value: " + value);
    for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jobj = jsonArray.getJSONObject(i);
        jobj.put(key, value);
    }
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateValueInJSONArray End: " + ts);
  }
  public static String[] getLocationColumns() {
    return locationColumns;
  }
  /**
   * Single quotes in both filters are doubled before they go into the SQL. The column is read as
   * an int and turned into text, so a stored 42 returns "42". The result is null when no row
   * matches or the query returns null. A SQLException is printed and the value read so far is
   * returned.
   */
  public static String getValueSetId(String sr, String fndr) {
    ResultSet rs =
      DbWorker.execQuery("select value_setid from descriptive_flex where service_ref = '" +
                         (sr == null ? null : sr.replace("'", "''")) + "' AND finder = '" +
                         (fndr == null ? null : fndr.replace("'", "''")) + "'");
    String valueSetId = null;
    try {
      if (rs != null && rs.next())
        valueSetId = rs.getInt(1) + "";
      if (rs != null)
      rs.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }    
    return valueSetId;
  }
  /**
   * Returns true when templates has at least one row; any exception gives false. It switches
   * autocommit off on the connection it is given. isDemo is only logged.
   */
  private static boolean verifyDataLoaded(Connection conn, Boolean isDemo) {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker verifyDataLoaded Start: " + ts);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker verifyDataLoaded isDemo: " + isDemo);
    boolean dbSeeded = false;

    try {
        conn.setAutoCommit(false);
        String query = "SELECT template_id FROM templates";
        PreparedStatement statement = conn.prepareStatement(query);
        
        ResultSet rs = statement.executeQuery();
        statement.close();

        dbSeeded = rs != null && rs.next();
        rs.close();

    } catch (Exception e) {
        ExpenseUtils.logException(DbWorker.class, 3, e);
    }


    ExpenseUtils.log(DbWorker.class, 1, "DBWorker verifyDataLoaded Return Value: " + ((dbSeeded) ? "True" : "False"));
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker verifyDataLoaded End: " + ts);
    
    return dbSeeded;
  }
  /**
   * Generates a random db key and stores it into shared preferences.
   * 
   * @return the generated key
   */
  public static String storeNewDbKey(String dbName) {
    try
    {
      String dbKey = generateDbKey();
      
      EncryptedSharedPreferences.create(
          "EncryptedSharedPreferences",
          "preferences",
          PageFlowScope.getActivity(),
          EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
          EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
        .edit()
        .putString("db_key_" + dbName, dbKey)
        .apply();

      return dbKey;
    }
    catch (IOException | GeneralSecurityException e)
    {
      e.printStackTrace();

      return null;
    }
  }
  /**
   * For each object in the aRowSetStr array, when anotherRowSetStr is not "EXMNULL" and names an
   * array, aKey is taken from each child and, if the third level is enabled and present as an
   * array, from each grandchild. Otherwise aKey is taken from the object itself. A value that is
   * itself an array is skipped. Example: {"Rows":[{"Lines":[{"id":"1"},{"id":"2"}]}]} with Rows,
   * Lines, EXMNULL, id gives "1,2".
   */
  public static String getValuesFromJsonObject(JSONObject mainJsonObject, String aRowSetStr,
                                               String anotherRowSetStr, String anotheranotherRowSetStr,
                                               String aKey) throws JSONException {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getValuesFromJSONObject Start: " + ts);    
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromJSONObject Row Set Name: " + aRowSetStr);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromJSONObject Child Row Set Name: " + anotherRowSetStr);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromJSONObject Child Child Row Set Name: " + anotheranotherRowSetStr);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromJSONObject Key: " + aKey);
    
    String values="";
    //get the node with the row set name
    JSONArray jsonArray = mainJsonObject.getJSONArray(aRowSetStr);
    for (int count =0; count < jsonArray.length(); count++) {
        JSONObject jobj = jsonArray.getJSONObject(count);
        // org.json get throws JSONException for a missing name, so a second-level name that is
        // absent from an object aborts the whole walk. The third level checks has() first, so an
        // absent grandchild array is simply skipped.
        if (!"EXMNULL".equals(anotherRowSetStr) && jobj.get(anotherRowSetStr) != null && jobj.get(anotherRowSetStr) instanceof JSONArray) {
            JSONArray jarray = jobj.getJSONArray(anotherRowSetStr);
            for (int i = 0; i < jarray.length(); i++) {
              JSONObject fobj = jarray.getJSONObject(i);
              if (!(fobj.get(aKey) instanceof JSONArray)) {
                  values += fobj.getString(aKey) + ",";
              }
              if (!"EXMNULL".equals(anotheranotherRowSetStr) && fobj.has(anotheranotherRowSetStr) && fobj.get(anotheranotherRowSetStr) != null && fobj.get(anotheranotherRowSetStr) instanceof JSONArray) {
                JSONArray jarray_suf = fobj.getJSONArray(anotheranotherRowSetStr);
                for (int j2 = 0; j2 < jarray_suf.length(); j2++) {
                  JSONObject fobj_suf = jarray_suf.getJSONObject(j2);
                  if (!(fobj_suf.get(aKey) instanceof JSONArray)) {
                      values += fobj_suf.getString(aKey) + ",";
                  }
                }
              } 
            }
        } else {
          if (!(jobj.get(aKey) instanceof JSONArray)) {
              values += jobj.getString(aKey) + ",";
          }
        }
    }
    // Drops the trailing comma. When nothing was collected the length is 0 and the result is "".
    String vvv = values.substring(0, (values.length() > 0) ? values.length()-1 : 0);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromJSONObject Return Value: " + vvv);
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getValuesFromJSONObject End: " + ts);
    return vvv;
  }
  /**
   * Opens the database through getConnection, checks it with verifyDataLoaded and closes that
   * connection. That is the same object held in the static connection field. Any exception leaves
   * the result false.
   */
  public static boolean wasDataLoadedInitially() {

    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker wasDataLoadedInitially Start: " + ts);
    boolean dbSeeded = false;

    try {
        Connection conn = DbWorker.getConnection();
        dbSeeded = verifyDataLoaded(conn, Boolean.FALSE);
        closeConnection();
   
    } catch (Exception e) {
        ExpenseUtils.logException(DbWorker.class, 3, e);
    }
    if (dbSeeded) {
      ExpenseUtils.log(DbWorker.class, 1, "DBWorker wasDataLoadedInitially User data not found");
    } else {
      ExpenseUtils.log(DbWorker.class, 1, "DBWorker wasDataLoadedInitially User data found");
    }
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker wasDataLoadedInitially End: " + ts);
    return dbSeeded;
  }
  /**
   * Generates a sqlcipher key from 20 random bytes.
   * 
   * @return the generated key
   */
  public static String generateDbKey() {
    SecureRandom random = new SecureRandom();
    byte[] keyData = new byte[20];
    random.nextBytes(keyData);

    return Base64Codec.encodeBytes(keyData);
  }
  /**
   * Works like getValuesFromJsonObject but starts from one object instead of looping over a named
   * array. aRowSetStr is only logged. The same EXMNULL rules and array-value skipping apply.
   */
  public static String getValuesFromSingleJsonObject(JSONObject obj, String aRowSetStr,
                                               String anotherRowSetStr, String anotheranotherRowSetStr,
                                               String aKey) throws JSONException {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getValuesFromSingleJSONObject Start: " + ts);    
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromSingleJSONObject Row Set Name: " + aRowSetStr);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromSingleJSONObject Child Row Set Name: " + anotherRowSetStr);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromSingleJSONObject Child Child Row Set Name: " + anotheranotherRowSetStr);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromSingleJSONObject Key: " + aKey);
    
        String values = "";
        if (!"EXMNULL".equals(anotherRowSetStr) && obj.get(anotherRowSetStr) != null && obj.get(anotherRowSetStr) instanceof JSONArray) {
            JSONArray jarray = obj.getJSONArray(anotherRowSetStr);
            for (int i = 0; i < jarray.length(); i++) {
              JSONObject fobj = jarray.getJSONObject(i);
              if (!(fobj.get(aKey) instanceof JSONArray)) {
                  values += fobj.getString(aKey) + ",";
              }
              if (!"EXMNULL".equals(anotheranotherRowSetStr) && fobj.has(anotheranotherRowSetStr) && fobj.get(anotheranotherRowSetStr) != null && fobj.get(anotheranotherRowSetStr) instanceof JSONArray) {
                JSONArray jarray_suf = fobj.getJSONArray(anotheranotherRowSetStr);
                for (int j = 0; j < jarray_suf.length(); j++) {
                  JSONObject fobj_suf = jarray_suf.getJSONObject(j);
                  if (!(fobj_suf.get(aKey) instanceof JSONArray)) {
                      values += fobj_suf.getString(aKey) + ",";
                  }
                }
              }
            }
        } else {
          if (!(obj.get(aKey) instanceof JSONArray)) {
              values += obj.getString(aKey) + ",";
          }
        }
    // Removes the trailing comma, or returns "" when no value was added.
    String vvv = values.substring(0, (values.length() > 0) ? values.length()-1 : 0);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromSingleJSONObject Return Value: " + vvv);
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getValuesFromSingleJSONObject End: " + ts);
    return vvv;
  }
  /**
   * Returns true as soon as one matching row exists. Only the value is quote-escaped; the table
   * and column names go into the SQL as given. If execQuery returns null, rs.next throws, the
   * exception is logged and false is returned.
   */
  public static Boolean wasLineInserted(String aWhereColumnValue, String aTableName, String aWhereColumnName, String aColumnName) {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker wasLineInserted Start: " + ts);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker wasLineInserted Where column value: " + aWhereColumnValue);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker wasLineInserted Table name: " + aTableName);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker wasLineInserted Where column name: " + aWhereColumnName);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker wasLineInserted Search column name: " + aColumnName);
    ResultSet rs;
    Boolean result = false;
     rs = DbWorker.execQuery("select " + aColumnName + " from " + aTableName + " where " + aWhereColumnName + " = '"
         + (aWhereColumnValue == null ? null : aWhereColumnValue.replace("'", "''")) + "'");
    try {
      // The result set is closed only when a row was found.
      if (rs.next()) {
        rs.close();
        result = true;
      }
    } catch (Exception e) {
        ExpenseUtils.logException(DbWorker.class, 3, e);
    }    
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker wasLineInserted Return value: " + ((result) ? "True" : "False"));
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker wasLineInserted End: " + ts);
    return result;
  }
  // Returns the values of the column as a comma separated string
  public static String getColumnValuesFromTable(String tableName, String columnName, String
   whereColName, String whereColValue, String whereColValues) {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getColumnValuesFromATable Start: " + ts);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getColumnValuesFromATable Table name: " + tableName);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getColumnValuesFromATable Column name: " + columnName);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getColumnValuesFromATable Where column: " + whereColName);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getColumnValuesFromATable Where column value: " + whereColValue);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getColumnValuesFromATable Where column values: " + whereColValues);
    StringBuffer selectCmd = new StringBuffer();
    selectCmd.append("select " + columnName);
    selectCmd.append(" from ");
    selectCmd.append(tableName + " where ");
    selectCmd.append(whereColName);
    if (whereColValue != null) {
      selectCmd.append("=");
      selectCmd.append(quoteSqlValue(whereColValue));
    } else if (whereColValues != null) {
      selectCmd.append(" in (");
      String[] values = whereColValues.split(",");
      for (int i = 0; i < values.length; i++) {
        if (i > 0) {
          selectCmd.append(",");
        }
        selectCmd.append(quoteSqlValue(values[i]));
      }
      selectCmd.append(")");
    }
    String cmdStr = String.valueOf(selectCmd);    
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getColumnValuesFromATable Select Command: " + cmdStr);
    ResultSet rs = execQuery(selectCmd.toString());
    String hvalue = "";

    try {
      // Values are read by column name, so columnName must match the label of the selected column.
      // A SQLException below is swallowed and the values gathered so far are returned.
      while (rs.next()) {
        hvalue += rs.getString(columnName);
        hvalue += ",";
      }
      rs.close();      
    } catch (SQLException e) {
     }
    String vvv = "";
    if (hvalue.length() > 0) {
      vvv = hvalue.substring(0, hvalue.length()-1);
    }
    
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getColumnValuesFromATable Return Value: " + vvv);
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getColumnValuesFromATable End: " + ts);
    return vvv;
  }
  
  /**
   * Trims the value, doubles its single quotes and wraps it in quotes, so " O'Neil " becomes
   * 'O''Neil'. A null value throws NullPointerException.
   */
  private static String quoteSqlValue(String value) {
    return "'" + value.trim().replace("'", "''") + "'";
  }
  public static String[] getPaymentMethodColumns() {
    return paymentMethodColumns;
  }
  public static String[] getCompanyColumns() {
    return companyColumns;
  }
  
  /**
   * Synchronized, so concurrent callers cannot interleave the demo check with the currentKey
   * update. Each call opens a new connection and replaces the static field.
   */
  public synchronized static Connection getConnection() throws Exception {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getConnection Start: " + ts);
    String isDemoUser;
    Object tempObj = PageFlowScope.get("#{pageFlowScope.isDemoUser}");
    if(tempObj != null){
         isDemoUser = tempObj.toString();
         // Clears the demo flag right after reading it, so a demo request switches the database
         // only once per time the flag is set.
         PageFlowScope.putString("#{pageFlowScope.isDemoUser}", "");
    }else{
        isDemoUser = null;
    }
    
    if ("demouser".equals(isDemoUser)) {
       ExpenseUtils.log(DbWorker.class, 1, "DBWorker getConnection(S) Demo user detected: /FinExmDemoDB_V5_1.db");
       currentKey = "/FinExmDemoDB_V5_1.db";
    } 
    if (currentKey == null) {
      currentKey = getDbName();
    }
    try {
      // On SQLException the field keeps its earlier value, and that earlier connection is what
      // gets returned. Otherwise the earlier connection is closed, so its open transaction does
      // not keep the file locked.
      Connection opened = openDatabase(currentKey);
      closeConnection();
      connection = opened;
    } catch (SQLException e) {
       ExpenseUtils.logException(DbWorker.class, 3, e);
    }
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getConnection DB Name:" + currentKey);
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getConnection End: " + ts);
    return connection;
  }
  /**
   * dbName must start with a separator. It is appended to the files directory path, and with its
   * first character removed it names the asset. For example, "/FinExmMobileDB_V5_1.db" copies
   * asset FinExmMobileDB_V5_1.db to <filesDir>/FinExmMobileDB_V5_1.db.
   */
  public static void copyDatabaseFile(String dbName) {

    if (PageFlowScope.getActivity() == null) return;
    
    String dbPath = PageFlowScope.getActivity().getFilesDir().getAbsolutePath();
    
    File dbFile = new File(dbPath + dbName);
     
    // An existing file is never copied over, so the copy and encryption run only on first use.
    if (dbFile.exists())
        return;

    try {
        // Removes the leading separator so the name matches the asset's relative path.
        String sourceFile = dbName.substring(1);
        String outDirectory = dbPath+dbName;

        try (InputStream inputStream = PageFlowScope.getActivity().getAssets().open(sourceFile); OutputStream outputStream = new FileOutputStream(outDirectory))
        {
            copyStream(inputStream, outputStream);

            // Encrypt mobile db on initialization
            if ("/FinExmMobileDB_V5_1.db".equals(dbName))
            {
              // The key is saved to encrypted preferences under this database's name before
              // encryptDatabase runs, so the key and the file it protects both come from this one
              // call.
              String dbKey = storeNewDbKey(dbName);
              encryptDatabase(dbKey, dbPath, dbName);
            }
        } 
    } catch (Exception | LinkageError e) {
        // Any failure, including a missing asset or a SQLCipher library that cannot load, is only
        // printed; the caller gets no signal, and the plain copy stays in place.
        e.printStackTrace();
    }
  }
    /**
     * Returns a connection to directory + dbName; the whole body holds the DbWorker class lock,
     * the same lock getDbName holds while it calls in here. Connect failures surface as
     * SQLException to the caller.
     */
    public static Connection openDatabase(String dbName) throws SQLException{
        synchronized
        (DbWorker.class) {
            String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker getConnection(S) Start: " + lStartS);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker getConnection(S) DB Name: " + dbName);
            // copyDatabaseFile runs inside the lock before the connect, so two threads opening at
            // once cannot interleave the copy with a connect.
            copyDatabaseFile(dbName);
            String directory = "";
            // With no activity the path is dbName alone; both names used in this class start with
            // '/', so it resolves from the file system root. With an activity it becomes, for
            // example, <filesDir>/FinExmMobileDB_V5_1.db.
            if(PageFlowScope.getActivity() == null) {
                directory = "";
            } else {
                directory = PageFlowScope.getActivity().getFilesDir().getAbsolutePath();
            }

            // This JDBC-style string is only logged; the connect below is given the plain file
            // path.
            String _dbMobConnString = "jdbc:sqlite:" + directory + dbName;
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker getConnection(S) Connection string: " + _dbMobConnString);

            File _dbFile = new File(directory + dbName);
            _dbFile.exists();

            if (!"/FinExmMobileDB_V5_1.db".equals(dbName)) {
                "/FinExmDemoDB_V5_1.db".equals(dbName);
            }

            // The connector object is returned through the Connection return type, so callers use
            // it only through that interface.
            sqlite.SqliteConnector dbMobConnection = sqlite.SqliteConnector.connect(directory + dbName);

            String lEndS = String.valueOf(new Timestamp(new Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker getConnection(S) End: " + lEndS);
            return dbMobConnection;
        }
    }
    /**
     * Copies the attachment rows whose key is in pRowValues from the source table to the
     * destination table, and deletes them from the source when pDelete is true. The destination is
     * assumed to have the same columns as the source.
     */
    public static void insertAndDeleteAttachments(String pSourceTableName, String pDestinationTableName,
                                           String pRowValues, boolean pDelete) {
        String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteAttachments Start: " + lStartS);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttachments Source Table Name: " + pSourceTableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttachments Destination Table Name: " + pDestinationTableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttachments Row Ids: " + pRowValues);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttachments Delete Source: " + (pDelete ? "True" : "False"));
        // Only the two expense attachment table names select the expense image columns; any other
        // name, including a mistyped expense table, falls through to the report attachment
        // columns.
        String[] _commonColumns = expenseImageColumns;
        if (!"expense_attachments".equals(pSourceTableName) && !"expense_attachments_backup".equals(pSourceTableName))
            _commonColumns = reportAttachmentColumns;
        // The match column follows the same table-name test as the column list, so expense sources
        // match on expense_rowid and all others on report_rowid.
        String _columnName = "report_rowid";
        if ("expense_attachments".equals(pSourceTableName) || "expense_attachments_backup".equals(pSourceTableName))
            _columnName = "expense_rowid";
        // The Long argument is null, so insertSelect is given the row values string rather than a
        // single id. The same array is passed for source and destination columns, so copied rows
        // keep the same column order.
        int _rowsAffected =
            insertSelect(pSourceTableName, pDestinationTableName, _commonColumns, _commonColumns, _columnName, null,
                         pRowValues);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttachments Number of Rows Affected with Insert-Selected: " +
                         _rowsAffected);
        // The delete runs only after the copy, so when pDelete is true the source rows are gone
        // only after an attempt to copy them; the same match column and row values are used.
        if (pDelete) {
            if ("expense_attachments".equals(pSourceTableName) || "expense_attachments_backup".equals(pSourceTableName))
                _columnName = "expense_rowid";
            _rowsAffected = deleteRows(pSourceTableName, _columnName, null, pRowValues);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteAttachments Number of Rows Affected with Delete Command: " +
                             _rowsAffected);
        }
        lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteAttachments End: " + lStartS);
    }
    public static String[] getCurrencyColumns() {
        return currencyColumns;
    }
    /**
     * Copies the attendee rows of the given expense row ids to the destination table, always
     * matching on expense_rowid, and deletes them from the source when pDelete is true.
     */
    public static void insertAndDeleteAttendees(String pSourceTableName, String pDestinationTableName,
                                         String pExpRowIds, boolean pDelete) {
        String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteAttendees Start: " + lStartS);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttendees Source Table Name: " + pSourceTableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttendees Destination Table Name: " + pDestinationTableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttendees Exp Row Ids: " + pExpRowIds);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttendees Delete Source: " + (pDelete ? "True" : "False"));
        String[] _commonColumns = attendeeColumns;
        int _rowsAffected =
            insertSelect(pSourceTableName, pDestinationTableName, _commonColumns, _commonColumns, "expense_rowid",
                         null, pExpRowIds);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttendees Number of Rows Affected with Insert-Selected: " +
                         _rowsAffected);
        if (pDelete) {
            _rowsAffected = deleteRows(pSourceTableName, "expense_rowid", null, pExpRowIds);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteAttendees Number of Rows Affected with Delete Command: " +
                             _rowsAffected);
        }
        lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteAttendees End: " + lStartS);
    }
    public static String[] getCurrencyCountryColumns() {
        return currencyColumns2;
    }
    /**
     * Archives each listed expense into expenses_history together with its attachments and
     * attendees, then commits once at the end. Ids are given as a comma list such as "12, 15".
     */
    public static void insertAndDeleteExpenses(String pExpRowValues) {
        String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteExpenses(S) Start: " + lStartS);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteExpenses(S) Expense Row Ids: " + pExpRowValues);
        // For an empty argument split yields one empty element, so _count is 1; the length check
        // in the loop condition stops any pass from running. An empty call then only runs the
        // commit.
        String[] _itemizedParents = pExpRowValues.split(",");
        int _count = _itemizedParents != null ? _itemizedParents.length : 0;
        List<String> _itemizedExpenses = new ArrayList<String>(0);
        for (int i = 0; i < _count && pExpRowValues.length() > 0; i++) {
            // Each id is trimmed and parsed as a long, so " 15" is accepted, while a non-numeric
            // entry throws NumberFormatException out of the method. That happens part-way, with
            // earlier ids already processed but not yet committed here.
            String _id = String.valueOf(Long.parseLong(_itemizedParents[i].trim()));
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Processing Expense Row Id: " + _id);
            String[] _commonColumns = expenseKeys;
            // The value insertSelect returns is used as the new row id in expenses_history; every
            // later rewrite in this pass depends on it.
            int _newRowId =
                insertSelect("expenses", "expenses_history", _commonColumns, _commonColumns, "expense_rowid", null,
                             _id);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Result of Insert-Select Command: " + _newRowId);
            // Remember old and new row id so child lines can be re-parented below.
            _itemizedExpenses.add(_id + "EXM_PIPELINE_DELIMITER" + _newRowId);
            // The live row is deleted right after the copy and before its children are moved.
            int _rowsAffected = deleteRows("expenses", "expense_rowid", null, _id);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected with Delete Command: " +
                             _rowsAffected);
            // Attachments and attendees are moved keyed by the old id, because the copied rows
            // still carry it. The two updates that follow then switch them to the new history id.
            insertAndDeleteAttachments("expense_attachments", "expense_attachments_history", "" + _id, true);
            insertAndDeleteAttendees("expense_attendees", "expense_attendees_history", "" + _id, true);
            _rowsAffected =
                    execUpdate("update expense_attachments_history set expense_rowid=" + _newRowId + " where expense_rowid=" +
                               _id);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected by Update Operation: " +
                             _rowsAffected);
            _rowsAffected =
                    execUpdate("update expense_attendees_history set expense_rowid=" + _newRowId + " where expense_rowid=" +
                               _id);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected by Update Operation: " +
                             _rowsAffected);
        }
        // Re-parenting of itemized children waits until every listed expense has been copied, so a
        // child archived later in the same call is still caught. For example, with "12,15" where
        // 15 is a child of 12, 12 becomes 40 and 15 becomes 41. The update then sets parent_rowid
        // 12 to 40 on row 41.
        for (int i = 0; i < _itemizedExpenses.size(); i++) {
            String str = _itemizedExpenses.get(i);
            // Each entry is "old<delimiter>new", so _items[0] is the old id and _items[1] the new
            // history id.
            String[] _items = str.split("EXM_PIPELINE_DELIMITER");
            int _rowsAffected =
                execUpdate("update expenses_history set parent_rowid=" + _items[1] + " where parent_rowid=" + _items[0]);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected by Update Operation: " + _rowsAffected);
        }
        // One commit covers all copies, deletes and updates made in this call.
        commitData();
        lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteExpenses(S) End: " + lStartS);
    }
    /**
     * Picks the database name to use. The default is "/FinExmMobileDB_V5_1.db", switched to
     * "/FinExmDemoDB_V5_1.db" when any settings row in that file holds a username and a usable
     * password. It holds the same class lock as openDatabase.
     */
    public static String getDbName() {
        synchronized (DbWorker.class) {
            String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker getDBName Start: " + lStartS);
            String _dbName = "/FinExmMobileDB_V5_1.db";
            Connection dbConnection = null;
            try {
                // The settings are always read from "/FinExmDemoDB_V5_1.db", whichever name is
                // finally returned.
                dbConnection = openDatabase("/FinExmDemoDB_V5_1.db");
            } catch (SQLException _se) {
                ExpenseUtils.logException(DbWorker.class, 3, _se);
            }
            // Any exception in this block, including one caused by a failed open above, is logged
            // and the current value of _dbName is returned, which is the default unless a matching
            // row was already seen.
            try {
                dbConnection.setAutoCommit(false);
                PreparedStatement statement =
                    dbConnection.prepareStatement("SELECT username, password FROM settings");
                ResultSet rs = statement.executeQuery();
                statement.close();
                // Every row is checked and the name only ever changes to "/FinExmDemoDB_V5_1.db",
                // so a single qualifying row decides the result no matter where it appears.
                while (rs.next()) {
                    String _uName = "";
                    String _pwd = "";
                    _uName = rs.getString("username");
                    _pwd = rs.getString("password");
                    // A password stored as the literal text "null" counts as missing, as does a
                    // SQL NULL.
                    if (_uName != null && _pwd != null && !"null".equals(_pwd))
                        _dbName = "/FinExmDemoDB_V5_1.db";
                }
                dbConnection.close();
            } catch (Exception _e) {
                ExpenseUtils.logException(DbWorker.class, 3, _e);
            }
            lStartS = String.valueOf(new Timestamp(new Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker getDBName End: " + lStartS);
            return _dbName;
        }
    }
    /**
     * Copies the listed expense rows from the source to the destination table and then deletes
     * them from the source; unlike the other expense routines it moves no attachments or attendees
     * and does not commit.
     */
    public static void insertAndDeleteExpensesBetweenTables(String pSourceTableName, String pDestinationTableName,
                                                     String pRowValues) {
        String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteExpenses(SSS) Start: " + lStartS);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteExpenses(SSS) Source Table Name: " + pSourceTableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteExpenses(SSS) Destination Table Name: " + pDestinationTableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteExpenses(SSS) Expense Row Ids: " + pRowValues);
        String[] _commonColumns = expenseKeys;
        int _rowsAffected =
            insertSelect(pSourceTableName, pDestinationTableName, _commonColumns, _commonColumns, "expense_rowid",
                         null, pRowValues);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteExpenses(SSS) Number of Rows Affected with Insert-Selected: " +
                         _rowsAffected);
        // For expenses_backup the delete list is cut at the last comma, so a trailing-comma list
        // such as "4,9," becomes "4,9". In that case the value must contain a comma, because
        // lastIndexOf returns -1 otherwise and substring throws StringIndexOutOfBoundsException.
        // Other destinations delete with the list unchanged.
        String _whereClause = null;
        if ("expenses_backup".equals(pDestinationTableName))
            _whereClause = pRowValues.substring(0, pRowValues.lastIndexOf(","));
        else
            _whereClause = pRowValues;
        _rowsAffected = deleteRows(pSourceTableName, "expense_rowid", null, _whereClause);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteExpenses(SSS) Number of Rows Affected with Delete Command: " +
                         _rowsAffected);
        lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteExpenses(SSS) End: " + lStartS);
    }
    /**
     * Returns the value stored under "db_key_" + dbName in the encrypted preferences file, or null
     * when there is no such entry or when the preferences cannot be created. It needs a current
     * activity as the context.
     */
    public static String getDbKey(String dbName) {
        try {
            // The first two arguments are the preferences file name and the master key alias; keys
            // are encrypted with AES256-SIV and values with AES256-GCM.
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    "EncryptedSharedPreferences",
                    "preferences",
                    PageFlowScope.getActivity(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            return sharedPreferences.getString("db_key_" + dbName, null);
        } catch(IOException | GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Same flow as insertAndDeleteExpenses, except that each expense row is copied with a raw
     * "select *" insert instead of insertSelect. This requires expenses_history to have the same
     * columns in the same order as expenses.
     */
    public static void insertAndDeleteExpensesViaSql(String pExpRowValues) {
        String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteExpenses(S) Start: " + lStartS);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteExpenses(S) Expense Row Ids: " + pExpRowValues);
        String[] _itemizedParents = pExpRowValues.split(",");
        int _count = _itemizedParents != null ? _itemizedParents.length : 0;
        List<String> _itemizedExpenses = new ArrayList<String>(0);
        for (int i = 0; i < _count && pExpRowValues.length() > 0; i++) {
            String _id = String.valueOf(Long.parseLong(_itemizedParents[i].trim()));
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Processing Expense Row Id: " + _id);
            // The id in this statement is the re-formatted long from the parse above, so only
            // digits and an optional minus sign reach the SQL.
            String _sql =
                "insert into expenses_history select * from expenses where expense_rowid = " + _id;
            // The return of executeInsert is taken as the new history row id and drives all
            // re-keying below.
            int _newRowId = executeInsert(_sql);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Result of Insert-Select Command: " +
                             _newRowId);
            // Remember old and new row id so child lines can be re-parented below.
            _itemizedExpenses.add(_id + "EXM_PIPELINE_DELIMITER" + _newRowId);
            int _rowsAffected = deleteRows("expenses", "expense_rowid", null, _id);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected with Delete Command: " +
                             _rowsAffected);
            // Children are moved while still keyed by the old id; the following updates then point
            // them at the new history row.
            insertAndDeleteAttachments("expense_attachments", "expense_attachments_history", "" + _id, true);
            insertAndDeleteAttendees("expense_attendees", "expense_attendees_history", "" + _id, true);
            _rowsAffected =
                    execUpdate("update expense_attachments_history set expense_rowid=" + _newRowId + " where expense_rowid=" +
                               _id);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected by Update Operation: " +
                             _rowsAffected);
            _rowsAffected =
                    execUpdate("update expense_attendees_history set expense_rowid=" + _newRowId + " where expense_rowid=" +
                               _id);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected by Update Operation: " +
                             _rowsAffected);
        }
        // Run after all copies so that children archived in the same call are re-parented to their
        // parent's new history id.
        for (int i = 0; i < _itemizedExpenses.size(); i++) {
            String str = _itemizedExpenses.get(i);
            String[] _items = str.split("EXM_PIPELINE_DELIMITER");
            int _rowsAffected =
                execUpdate("update expenses_history set parent_rowid=" + _items[1] + " where parent_rowid=" + _items[0]);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected by Update Operation: " +
                             _rowsAffected);
        }
        commitData();
        lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteExpenses(S) End: " + lStartS);
    }
    public static String[] getDataCaptureRuleColumns() {
        return dataCaptureRuleColumns;
    }
    /**
     * Archives one report and the expenses given in pExpRowValues. The report goes to
     * reports_history first, its attachments follow, and the listed expenses are re-pointed to the
     * new report row before they are archived.
     */
    public static void insertAndDeleteReport(Long pReportId, String pExpRowValues) {
        String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteReport Start: " + lStartS);
        String _id = String.valueOf(pReportId);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteReport Row Id: " + _id);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteReport Expense Row Ids: " + pExpRowValues);
        String[] _commonColumns = reportKeys;
        // The report is selected by the single id pReportId; the row values string is null here,
        // the reverse of the attachment calls.
        int _newRowId =
            insertSelect("reports", "reports_history", _commonColumns, _commonColumns, "report_rowid", pReportId,
                         null);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteReport Result of Insert-Select Operation: " + _newRowId);
        // The new report id is appended to a comma-terminated list kept in page flow scope, so it
        // grows across calls, for example from "" to "57," to "57,58,".
        String _rowIds = "";
        Object _obj = PageFlowScope.get("#{pageFlowScope.reportRowIds}");
        if (_obj != null)
            _rowIds = "" + _obj;
        _rowIds += _newRowId + ",";
        PageFlowScope.putString("#{pageFlowScope.reportRowIds}", _rowIds);
        // This delete passes the id as the third argument and null as the fourth, unlike the
        // row-list deletes elsewhere in this class.
        int _rowsAffected = deleteRows("reports", "report_rowid", pReportId.toString(), null);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteReport Number of Rows Affected by Delete Operation: " +
                         _rowsAffected);
        insertAndDeleteAttachments("report_attachments", "report_attachments_history", "" + pReportId, true);

        // The copied report attachments still carry the old report id until this update switches
        // them to the history row.
        _rowsAffected =
                execUpdate("update report_attachments_history set report_rowid=" + _newRowId + " where report_rowid=" +
                           pReportId);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteReport Number of Rows Affected by Update Operation: " +
                         _rowsAffected);
        // Expenses are pointed at the new report row before they are copied, so the history copies
        // made by insertAndDeleteExpensesViaSql carry the new id. toRowIdList turns " 3, ,7," into
        // "3,7"; an input with no ids leaves the list empty.
        _rowsAffected =
                execUpdate("update expenses set report_rowid=" + _newRowId + " where expense_rowid in(" +
                           toRowIdList(pExpRowValues) + ")");
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteReport Number of Rows Affected by Update Operation: " +
                         _rowsAffected);
        // This call commits on its own; the commit below then covers the report changes as well.
        insertAndDeleteExpensesViaSql(pExpRowValues);
        // A line removed from the report before it was submitted is an open expense again.
        updateColumnValueInATable("expenses", "report_rowid", "NULL", "report_rowid", "" + pReportId);
        commitData();
        lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteReport End: " + lStartS);
    }
    public static String[] getRuleOptionColumns() {
        return ruleOptionColumns;
    }
    /**
     * Inserts the child lines in pLinesData that are not yet stored into pTableName, linking each
     * to pRowId through ParentExpenseRowId. Lines with a zero or positive ExpenseRowId are skipped
     * untouched.
     */
    public static void insertItemizedChildLines(JSONArray pLinesData, String pTableName, String pColumnSet,
                                         String pRowId) throws JSONException {
        String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertChildsForItemizedLine(JSSS) Start: " + lStartS);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertChildsForItemizedLine(JSSS) Table name: " + pTableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertChildsForItemizedLine(JSSS) Row set: " + pColumnSet);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertChildsForItemizedLine(JSSS) Last insert row id: " + pRowId);
        for (int i = 0; i < pLinesData.length(); i++) {
            JSONObject _child = pLinesData.getJSONObject(i);
            // ExpenseRowId is read as a string and parsed as an int; a missing key throws
            // JSONException and a non-numeric value throws NumberFormatException, stopping the
            // loop after any earlier inserts.
            int _expenseRowId = Integer.parseInt(_child.getString("ExpenseRowId"));
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertChildsForItemizedLine(JSSS) Child Expense RowId: " + _expenseRowId);
            // Only new (not yet stored) child lines carry a negative row id.
            if (_expenseRowId < 0) {
                // The parent id is written into the caller's JSON object itself before the insert,
                // so the caller's array is changed too.
                _child.put("ParentExpenseRowId", pRowId);
                insertSingleJSONObject(_child, pTableName, pColumnSet, true);

            }
        }
        lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertChildsForItemizedLine(JSSS) End: " + lStartS);
    }
    public static String[] getRuleParentColumns() {
        return ruleParentColumns;
    }
    /**
     * Normalises a comma list of row ids for use inside an SQL in(...) clause: blank entries are
     * dropped, each value is trimmed and parsed as a long, and values are re-joined with single
     * commas. For example " 3, ,7," gives "3,7" and "" gives "".
     */
    private static String toRowIdList(String pRowValues) {
        StringBuilder _ids = new StringBuilder();
        for (String _part : pRowValues.split(",")) {
            String _value = _part.trim();
            if (_value.length() == 0)
                continue;
            if (_ids.length() > 0)
                _ids.append(",");
            // Appending the parsed long means only its decimal form reaches the SQL text; a
            // non-numeric entry throws NumberFormatException instead.
            _ids.append(Long.parseLong(_value));
        }
        return _ids.toString();
    }
    
  

    public static int insertRow(String cacheTableName, String[] columns, ArrayList values) {
        Timestamp transStartTime =
            new Timestamp((new java.util.Date()).getTime());
        ExpenseUtils.log(DbWorker.class,
            2, "DBWorker insertCmd Start: " +
            transStartTime.toString());
        ExpenseUtils.log(DbWorker.class,
            1, "DBWorker insertCmd Table Name: " + cacheTableName);
        
       int startingColNbr = 0;
     

        // the first column of these tables is the generated row id
        if ("reports".equals(cacheTableName) || "expenses".equals(cacheTableName) ||
            "reports_history".equals(cacheTableName) ||
            "expenses_history".equals(cacheTableName))
            startingColNbr = 1;

        StringBuffer sql = new StringBuffer();
        sql.append("insert into ");
        sql.append(cacheTableName);
        sql.append(" (");
        for (int i = startingColNbr; i < columns.length; i++) {
            if (i != startingColNbr)
                sql.append(", ");
            sql.append(columns[i]);
        }
        sql.append(") values (");
        for (int i = startingColNbr; i < values.size(); i++) {
            if (i != startingColNbr)
                sql.append(", ");

            String quoteCh = "'";
           
            if (values.get(i) == null || "null".equals (values.get(i))) {
                quoteCh = "null";
                sql.append( quoteCh);
            } else {                
                sql.append( quoteCh);
                if(values.get(i) instanceof String)
                    sql.append(XmlUtils.escapeSql((String)values.get(i)));
                else
                    sql.append( values.get(i));
                sql.append( quoteCh);
            }
            
        }
        if (columns.length > values.size())
            for (int j = values.size(); j < columns.length; j++) {
                sql.append(", ");
                sql.append("null");
            }
        sql.append(");");
        int rowIdReceived = 0;
        if("settings".equals(cacheTableName)){  
            rowIdReceived = executeInsertWithLog(sql.toString(), false);
        }else{
            String command=sql.toString();
            
            ExpenseUtils.log(DbWorker.class,
                1, "DBWorker insertCmd Command: " + command);
      
            rowIdReceived = executeInsert(sql.toString());     
        }
        int rowId = 0;
        if (cacheTableName.equals("reports") ) 
            rowId = rowIdReceived;
        else if (cacheTableName.equals("expenses"))
            rowId = rowIdReceived;
        else if ("reports_history".equals(cacheTableName) || "expenses_history".equals(cacheTableName))
            rowId = rowIdReceived;
        ExpenseUtils.log(DbWorker.class,
            1, "DBWorker insertCmd Execute Command Return Value: " + rowIdReceived);
        ExpenseUtils.log(DbWorker.class,
            1, "DBWorker insertCmd Last Row Id: " + rowId);

        Timestamp transEndTime;
        transEndTime =
                new Timestamp((new java.util.Date()).getTime());
        ExpenseUtils.log(DbWorker.class,
            2, "DBWorker insertCmd End: " + transEndTime.toString());

        if (cacheTableName.equals("reports") || cacheTableName.equals("expenses") ||
            "reports_history".equals(cacheTableName) ||
            "expenses_history".equals(cacheTableName))
            return rowId;
        else
            return rowIdReceived;

    }
    public static java.sql.Date parseDate(String inputDateString) {
        
        
        
        Timestamp transStartTime =
            new Timestamp((new java.util.Date()).getTime());
        ExpenseUtils.log(DbWorker.class,
            2, "DBWorker getDateFromString Start: " +
            transStartTime.toString());

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");     
        java.sql.Date date   = null;       

        try {
            date =
                    new java.sql.Date(dateFormat.parse(inputDateString).getTime());
        } catch (Exception e) {           
            ExpenseUtils.logException(DbWorker.class,
                3, e);
        }

        Timestamp transEndTime;
        transEndTime =
                new Timestamp((new java.util.Date()).getTime());
        ExpenseUtils.log(DbWorker.class,
            2, "DBWorker getDateFromString End: " + transEndTime.toString());

        return date;

    }
    public static int insertJsonObjectIntoDB(JSONObject header,
                                             String tableName,
                                             String childTableName,
                                             boolean isMaster) throws JSONException {

        Timestamp transStartTime =
            new Timestamp((new java.util.Date()).getTime());
        ExpenseUtils.log(DbWorker.class,
            2, "DBWorker insertJSONObjectIntoDB(JSSB) Start: " +
            transStartTime.toString());
        ExpenseUtils.log(DbWorker.class,
            1,
            "DBWorker insertJSONObjectIntoDB(JSSB) Table name: " + tableName);
        ExpenseUtils.log(DbWorker.class,
            1,
            "DBWorker insertJSONObjectIntoDB(JSSB) Row set name: " + childTableName);
        ExpenseUtils.log(DbWorker.class,
            1,
            "DBWorker insertJSONObjectIntoDB(JSSB) Process Children: " +
            (isMaster ? "True" : "False"));

        JSONArray rows = header.getJSONArray(childTableName);
        int rowId = 0;
        
        for (int k = 0; k < rows.length(); k++) {
            JSONObject row = rows.getJSONObject(k);
            JSONArray keys = row.names();
            String[] columnNameList = new String[keys.length()];
            JSONArray jarray = new JSONArray();
            String key;
            int keyCount = 0;

            for (int l = 0; l < keys.length(); l++) {
                key = keys.getString(l);
               
                if (row.get(key) instanceof JSONArray) {
                    jarray = row.getJSONArray(key);

                }else if("ReportRowId".equals(key) || "ReportAttachments".equals(key) || "ExpenseRowId".equals(key) || "ProfileAttributeId".equals(key) ) 
                {
                    // do nothing
                }

                else {
                    columnNameList[keyCount] = key;
                    keyCount++;

                }

            }


            StringBuffer sql = new StringBuffer();
            sql.append("insert or replace into " + tableName + " (");
            String columnName = "";
            int samlVersionColumnPosition = -1;
            int savePasswordLocallyColumnPosition = -1;
            int authenticationTypeColumnPosition = -1;
            int syncFrequencyColumnIndex = -1;          
            int savePasswordLocallyUsrIndex = -1; 
            int activateLoggingIndex = -1;
            int imageSizeIndex = -1;
            int expenseTemplateIdIndex = -1;
            int reimbursementCurrencyCodeIndex = -1;
            int passwordColumnPosition = -1;
            int versionAdjustmentFlagIndex = -1;
           
            for (int i = 0; i < keyCount; i++) {
                columnName = columnNameList[i];

                
                if ("expenses".equals(tableName)) 
                    sql.append(expenseColumnMap.get(columnName));
                else if ("reports".equals(tableName))
                    sql.append(reportColumnMap.get(columnName));
                else if ("settings".equals(tableName))  {
                    if ("Password".equals(columnName)) {
                        passwordColumnPosition = i;
                    } else if ("SavePasswordLocally".equals(columnName)) {
                        savePasswordLocallyColumnPosition = i;

                    } else if ("SavePasswordLocallyUsr".equals(columnName)) {
                        savePasswordLocallyUsrIndex = i;
                    } else if ("ExpenseTemplateId".equals(columnName)) {
                        expenseTemplateIdIndex = i;
                    } else if ("ReimburseCurrencyCode".equals(columnName)) {
                        reimbursementCurrencyCodeIndex = i;
                    } else if ("SyncFrequency".equals(columnName)) {
                        syncFrequencyColumnIndex = i;
                    } else if ("ImageSize".equals(columnName)) {
                        imageSizeIndex = i;
                    }
                    else if ("SamlVersion".equals(columnName)) {
                        samlVersionColumnPosition = i;
                    } 
                    else if ("ActivateLogging".equals(columnName)) {
                        activateLoggingIndex = i;
                    }
                    else if ("AuthenticationType".equals(columnName)) {
                        authenticationTypeColumnPosition = i;
                    }
                    else if ("VersionAdjustmentFlag".equals(columnName)) {
                        versionAdjustmentFlagIndex = i;
                    }
                    
                   
                  
                    sql.append(cachedFlags.get(columnName));
               } else if ("project_task_awards".equals(tableName)) {                 
                    sql.append(awardColumnMap.get(columnName));
                } else if ("company_costcenters".equals(tableName)) {                  
                    sql.append(companyColumnMap.get(columnName));
                }
                if (i != (keyCount - 1))
                    sql.append(",");
            }
            sql.append(") values (");
            if ("settings".equals(tableName)) {
                Object value;
                for (int i = 0; i < keyCount; i++) {              
                    value = row.get(columnNameList[i]);
                                                     
                    if(savePasswordLocallyColumnPosition==i){
                        PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}",value==null ? "N" : value.toString());

                    }
                    else if (savePasswordLocallyUsrIndex == i){
                        PageFlowScope.putString("#{pageFlowScope.savePasswordLocallyUsr}",value==null ? "N" : value.toString());

                    }
                    else if (expenseTemplateIdIndex == i){     
                       PageFlowScope.putString("#{pageFlowScope.userSelectedExpenseTemplateId}",value==null ? "" : value.toString());
                    }
                    else if (reimbursementCurrencyCodeIndex == i){
                         PageFlowScope.putString("#{pageFlowScope.userSelectedReimbursementCurrencyCode}",value==null ? "" : value.toString());
                    }
                    else if (syncFrequencyColumnIndex == i){
                        PageFlowScope.putString("#{pageFlowScope.userSelectedSyncFrequency}",value==null ? "" : value.toString());
                    }                  
                    else if (imageSizeIndex == i){
                         PageFlowScope.putString("#{pageFlowScope.userSelectedImageSize}",value==null ? "" : value.toString());
                    }
                    else if (samlVersionColumnPosition == i){
                           PageFlowScope.putString("#{pageFlowScope.samlVersion}",(value==null ||  "".equals(value) || "EXMNULL".equals(value) || "null".equals(value))? "1.1" : value.toString());
                    }                     
                    else if (activateLoggingIndex == i){
                        PageFlowScope.putString("#{pageFlowScope.activateLogging}",value==null ? "N" : value.toString());
                    }                  
                    else if(authenticationTypeColumnPosition == i){
                        try{
                        if(value==null ||  "".equals(value) || "EXMNULL".equals(value) || "null".equals(value)) {
                            PageFlowScope.putInt("#{pageFlowScope.authenticationType}",-1);
                        } else {
                            PageFlowScope.putObject ("#{pageFlowScope.authenticationType}",Integer.parseInt(value.toString()));
                        }
                        }catch(Exception e){
                           PageFlowScope.putInt("#{pageFlowScope.authenticationType}",-1);
                        }

                    } else if (versionAdjustmentFlagIndex == i) {
                        String versionAdjustmentFlag = (value==null)? "Y": value.toString();
                        PageFlowScope.putString("#{pageFlowScope.versionAdjustmentFlag}",versionAdjustmentFlag);
                    }
                                  
                }
            }
        
            String companyName = "";
            String costCenterName = "";
            String expenditureOrgName = "";
            String projectName = "";
            String taskName = "";
            String transactionId = "";
            String award = "";
          
             String savePasswordLocally = (PageFlowScope.get("#{pageFlowScope.savePasswordLocally}") ).toString();
             String savePasswordLocallyUsr = (PageFlowScope.get("#{pageFlowScope.savePasswordLocallyUsr}") ).toString();
            
            for (int l = 0; l < keyCount; l++) {
                columnName = columnNameList[l];
                Object value = row.get(columnName);
               
                if ("expenses".equals(tableName)) {

                    if ("Project".equals (columnName))
                        projectName = (String)value;
                    else if ("Task".equals (columnName))
                        taskName = (String)value;
                    else if ("Award".equals (columnName))
                        award = (String)value;
                    else if ("Company".equals (columnName))
                        companyName = (String)value;
                    else if ("CostCenter".equals (columnName))
                        costCenterName = (String)value;
                    else if ("TransactionId".equals (columnName))
                        transactionId = (String)value; 
                    else if ("ExpenditureOrgName".equals (columnName))
                        expenditureOrgName = (String)value;
                }
                
                if ("settings".equals(tableName) && l == passwordColumnPosition) {
                          
                    if ("Y".equals(savePasswordLocally) && "Y".equals(savePasswordLocallyUsr) && value!=null){
                         value = Base64Codec.encodeBytes(((String)value).getBytes());
                         ExpenseUtils.log(DbWorker.class,
                             1,
                             "DBWorker insertJSONObjectIntoDB(JSSB) Password (1) set in the DB");                                  
                    }else if ("N".equals(savePasswordLocally) && "Y".equals(savePasswordLocallyUsr) && value!=null){    
                         value = Base64Codec.encodeBytes(((String)value).getBytes());;
                        ExpenseUtils.log(DbWorker.class,
                            1,
                            "DBWorker insertJSONObjectIntoDB(JSSB) Password (2) set in the DB");
                                                                         
                    } else{               
                        ExpenseUtils.log(DbWorker.class,
                            1, "DBWorker insertJSONObjectIntoDB(JSSB) Password removed from the DB");
                        value = null;
                    }
                }
                
                if (value == null) {
                    sql.append("null");

                } else {                    
                    sql.append("'");
                    if(value instanceof String){
                        String dataStr = (String)value;
                        if("null".equals(value))
                            sql.append("EXMNULL");
                        else
                            sql.append(XmlUtils.escapeSql(dataStr));    
                    }else
                        sql.append(value);
                    
                    sql.append("'");
            
                }
                if (l != (keyCount - 1))
                    sql.append(",");
            }
            sql.append(")");

            
            if ("settings".equals(tableName)) {
              
                rowId = executeInsertWithLog(sql.toString(), false);   
            } else {
                
                String insertCommand = String.valueOf(sql);
                ExpenseUtils.log(DbWorker.class,
                    1,
                    "DBWorker insertJSONObjectIntoDB(JSSB) Insert command: " + insertCommand);
                

                rowId = executeInsert(String.valueOf(sql));
            }

                      
            String updateCommand = "update settings set last_used_company_name='"+companyName+"', last_used_costcenter_name='"+costCenterName+"' " + ",last_used_project_name='"+projectName+"',last_used_task_name='"+taskName+"', last_used_award_name='"+award+"', last_used_expenditure_org_name='"+expenditureOrgName+"'";  
                                 
            ExpenseUtils.log(DbWorker.class,
                1,
                "DBWorker insertJSONObjectIntoDB(JSSB) UpdateSettings command: " + updateCommand);
           
            if ("expenses".equals(tableName))
                executeCommand("update settings set last_used_company_name='"+XmlUtils.escapeSql(companyName)+"', last_used_costcenter_name='"+XmlUtils.escapeSql(costCenterName)+"' " + ",last_used_project_name='"+XmlUtils.escapeSql(projectName)+"',last_used_task_name='"+XmlUtils.escapeSql(taskName)+"', last_used_award_name='"+XmlUtils.escapeSql(award)+"', last_used_expenditure_org_name='"+XmlUtils.escapeSql(expenditureOrgName)+"'");  

            
            if ("reports".equals(tableName)) {

                for (int i = 0; i < keys.length(); i++) {

                    String childName = keys.getString(i);

                    
                    if (row.get(childName) instanceof JSONArray) {
                        JSONArray childRows =
                            row.getJSONArray(childName);

                        ExpenseUtils.log(DbWorker.class,
                            1,
                            "DBWorker insertJSONObjectIntoDB(JSSB) Child JArray name: " + childName);

                        if ("Expense".equals(childName)) {

                                updateJSONArrayIntoDB(childRows, "expenses",
                                                                rowId,
                                                                "expense_rowid",
                                                                "ExpenseRowId",
                                                                "ReportRowId");

                        } else if ("Attachment".equals(childName)) {
                            int noOfRowsDeleted = deleteRows("report_attachments", "report_rowid", null, ""+rowId);

                            ExpenseUtils.log(DbWorker.class,
                                1, "DBWorker insertJSONObjectIntoDB(JSSB) Number of rows deleted: " + noOfRowsDeleted);

                            insertJsonObjectsIntoDb(childRows,
                                                                "report_attachments",
                                                                rowId);

                        }

                    }
                }
                
              

            } else if ("settings".equals(tableName)) {                
                updatePasswordInfo(); 

            } else if ("expenses".equals(tableName)) {

                for (int i = 0; i < keys.length(); i++) {

                    String childName = keys.getString(i);
                    if (row.get(childName) instanceof JSONArray) {
                        JSONArray childRows =
                            row.getJSONArray(childName);

                        ExpenseUtils.log(DbWorker.class,
                            1,
                            "DBWorker insertJSONObjectIntoDB(JSSB) Child JArray name: " + childName);

                           if ("Attachment".equals(childName)) {

                            int noOfRowsDeleted = deleteRows("expense_attachments", "expense_rowid", null, ""+rowId);

                            ExpenseUtils.log(DbWorker.class,
                                1, "DBWorker insertJSONObjectIntoDB(JSSB) Number of rows deleted: " + noOfRowsDeleted);

                            insertJsonObjectsIntoDb(childRows,
                                                                "expense_attachments",
                                                                rowId);

                        } else if ("ExpAttendee".equals(childName)) {

                            int noOfRowsDeleted = deleteRows("expense_attendees", "expense_rowid", null, ""+rowId);

                            ExpenseUtils.log(DbWorker.class,
                                1, "DBWorker insertJSONObjectIntoDB(JSSB) Number of rows deleted: " + noOfRowsDeleted);

                            insertJsonObjectsIntoDb(childRows,
                                                                "expense_attendees",
                                                                rowId);

                        }

                        else if ("PolicyViolation".equals(childName)) {

                            int noOfRowsDeleted = deleteRows("expense_violations", "expense_rowid", null, ""+rowId);

                            ExpenseUtils.log(DbWorker.class,
                                1, "DBWorker insertJSONObjectIntoDB(JSSB) Number of rows deleted: " + noOfRowsDeleted);

                            insertJsonObjectsIntoDb(childRows,
                                                                "expense_violations",
                                                                rowId);

                           
                        } else if ("Expense".equals(childName)) {

                            int noOfRowsDeleted = deleteRows("expenses", "parent_rowid", null, ""+rowId);

                            ExpenseUtils.log(DbWorker.class,
                                1, "DBWorker insertJSONObjectIntoDB(JSSB) Number of rows deleted: " + noOfRowsDeleted);

                            updateValueInJsonArray(childRows, "Expense", "ParentExpenseRowId", ""+rowId);

                            // a new parent expense gets a temporary negative id derived from its row id
                            if ("0".equals(transactionId)) {
                              
                                int parentExpenseId = -1*rowId;
                           
                                executeCommand("update expenses set expense_id='"+parentExpenseId+"'"+"where expense_rowid='"+rowId+"'");                              
                              
                                updateValueInJsonArray(childRows, "Expense", "ParentExpenseId", ""+parentExpenseId);
                            
                            }

                            insertJsonObjectsIntoDb(childRows, "expenses",
                                                                rowId);

                        }


                    }

                }

            }      
            commitData();
            
            Object savePasswordLocallyUsrObj =PageFlowScope.get("#{pageFlowScope.savePasswordLocallyUsr}");
            Object savePasswordLocallyObj =PageFlowScope.get("#{pageFlowScope.savePasswordLocally}");
            Object activateLoggingObj =PageFlowScope.get("#{pageFlowScope.activateLogging}");
            String logMessage = savePasswordLocallyObj.toString();
            ExpenseUtils.log(DbWorker.class,
                2,
                "DBWorker insertJSONObjectIntoDB(JSSB) Attribute savePasswordLocally: " +
                logMessage);
            logMessage = (savePasswordLocallyUsrObj).toString();
            ExpenseUtils.log(DbWorker.class,
                2,
                "DBWorker insertJSONObjectIntoDB(JSSB) Attribute savePasswordLocallyUsr: " +
                logMessage);
            logMessage = activateLoggingObj.toString();
            ExpenseUtils.log(DbWorker.class,
                2,
                "DBWorker insertJSONObjectIntoDB(JSSB) Attribute activateLogging: " +
                logMessage);
            
        }
        
        ExpenseUtils.log(DbWorker.class,
            1, "DBWorker insertJSONObjectIntoDB(JSSB) Return Value: " + rowId);

        Timestamp transEndTime;
        transEndTime =
                new Timestamp((new java.util.Date()).getTime());
        ExpenseUtils.log(DbWorker.class,
            2, "DBWorker insertJSONObjectIntoDB(JSSB) End: " +
            transEndTime.toString());


        return rowId;

    }
    /**
     * Inserts each object of jsonArray as one row of tableName, using rowId as the parent row id
     * wherever a child key is rewritten below. An org.json accessor failure throws out of the
     * loop, so objects before the bad one stay inserted and later ones are skipped.
     */
    public static void insertJsonObjectsIntoDb(JSONArray jsonArray, String tableName, int rowId) throws JSONException {
        String startTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertJSONObjectIntoDB(JSi) Start: " + startTime);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertJSONObjectIntoDB(JSi) Table name: " + tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertJSONObjectIntoDB(JSi) Expense row id: " + rowId);

        // numberOfRowsInserted starts at 0 for every object, so each expense's children key on
        // that object's own insert result and never on a previous one.
        for (int i = 0; i < jsonArray.length(); i++) {
            int numberOfRowsInserted = 0;
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            // Keys are split in one pass: array values are nested child rows and never become
            // columns, while scalar values become candidate columns.
            JSONArray keysArray = jsonObject.names();
            JSONArray insertableKeysArray = new JSONArray();
            StringBuffer insertCommand = new StringBuffer();

            insertCommand.append("insert into " + tableName + " (");
            JSONArray childArrays = new JSONArray();

            for (int j = 0; j < keysArray.length(); j++) {
                Object obj = jsonObject.get(keysArray.getString(j));
                if (obj instanceof JSONArray) {
                    childArrays.put(jsonObject.getJSONArray(keysArray.getString(j)));

                    String childArrayName = keysArray.getString(j);
                } else {
                    String key = keysArray.getString(j);

                    // ReportRowId, ReportAttachments, ExpenseRowId and ProfileAttributeId are left
                    // out of the row. In expense_attendees every scalar key is kept instead, so
                    // ExpenseRowId can carry the parent id substituted further down.
                    if ((!"ReportRowId".equals(key) && !"ReportAttachments".equals(key)
                            && !"ExpenseRowId".equals(key) && !"ProfileAttributeId".equals(key))
                            || "expense_attendees".equals(tableName)) {
                        insertableKeysArray.put(keysArray.getString(j));
                    }
                }
            }

            // Column names and values are both written in insertableKeysArray order, so the nth
            // column always pairs with the nth value.
            for (int j = 0; j < insertableKeysArray.length(); j++) {
                String curKey = insertableKeysArray.getString(j);

                if ("expense_attachments".equals(tableName))
                    insertCommand.append(attendeeColumnMap.get(curKey));

                if ("expense_attachments_history".equals(tableName))
                    insertCommand.append(attendeeColumnMap.get(curKey));

                if ("report_attachments".equals(tableName) || "report_attachments_history".equals(tableName)) {
                    insertCommand.append(cachedCodes.get(curKey));
                }

                if ("expense_attendees".equals(tableName))
                    insertCommand.append(attachmentColumnMap.get(curKey));

                if ("expense_violations".equals(tableName))
                    insertCommand.append(violationColumnMap.get(curKey));

                if ("expenses".equals(tableName))
                    insertCommand.append(expenseColumnMap.get(curKey));

                // Commas go only between entries; a single kept key produces a list with no comma.
                if (j != insertableKeysArray.length() - 1) {
                    insertCommand.append(",");
                }
            }

            insertCommand.append(") values (");

            for (int j = 0; j < insertableKeysArray.length(); j++) {
                String insertableKey = insertableKeysArray.getString(j);
                Object jsonValue = jsonObject.get(insertableKey);

                if (jsonValue == null) {
                    insertCommand.append("null");
                } else {

                    // Every non-null value is quoted, numbers and booleans included, so 12.5 is
                    // written as '12.5', and the text inside always passes through
                    // XmlUtils.escapeSql.
                    insertCommand.append("'");

                    if (jsonValue instanceof String) {
                        String value = (String) jsonValue;
                        // Child rows are linked to the row id of their parent
                        if (("RowId".equals(insertableKey)
                                && ("expense_attachments".equals(tableName)
                                     || "expense_attachments_history".equals(tableName)))
                                || ("ExpenseRowId".equals(insertableKey) && "expense_attendees".equals(tableName))) {
                            // Example: an attachment object with RowId "7" inserted under parent
                            // expense 42 is written as '42', dropping the JSON's own id in favour
                            // of the local parent row id. Only String values are swapped; a
                            // numeric RowId falls through to the escaped branch and keeps its own
                            // number.
                            insertCommand.append(rowId);
                        } else if (("ParentExpenseRowId".equals(insertableKey) && "expenses".equals(tableName))
                                 || ("RowId".equals(insertableKey) && "report_attachments".equals(tableName))) {
                            // ParentExpenseRowId of a nested expense and RowId of a report
                            // attachment also take rowId. For nested expenses that is the
                            // enclosing expense's row id, passed in by the recursive call further
                            // down.
                            insertCommand.append(rowId);
                        } else {
                            value = XmlUtils.escapeSql(value);
                            insertCommand.append(value);
                        }

                    } else {
                        insertCommand.append(XmlUtils.escapeSql(String.valueOf(jsonValue)));
                    }

                    insertCommand.append("'");
                }

                if (j != insertableKeysArray.length() - 1) {
                    insertCommand.append(",");
                }
            }

            insertCommand.append(")");

          // Rows for settings go through executeInsertWithLog with false and skip the command log
          // line. All other tables log the full command text before executeInsert runs it.
          if ("settings".equals(tableName)) {
                numberOfRowsInserted = executeInsertWithLog(insertCommand.toString(), false);
            } else {
                String commandText = String.valueOf(insertCommand);
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertJSONObjectIntoDB(JSi) Insert command: " + commandText);
                numberOfRowsInserted = executeInsert(insertCommand.toString());
            }

            // Only expense rows go on: the int returned by the insert is treated as the new
            // expense's row id, and the update and every child delete and insert key on it.
            // Example: a return of 42 sets expense_id to '-42' on the row whose expense_rowid is
            // '42'.
            if ("expenses".equals(tableName)) {
                // Store the negated row id as the expense id
                executeCommand("update expenses set expense_id='"
                        + numberOfRowsInserted * (-1) + "'"
                        + "where expense_rowid='" + numberOfRowsInserted + "'");

                // Each child array replaces rather than appends. Rows already linked to this
                // expense are deleted first, then the array is inserted by a recursive call, so
                // syncing the same expense again does not duplicate its children. Arrays under any
                // other key name are ignored.
                for (int j = 0; j < keysArray.length(); j++) {
                    if ((jsonObject.get(keysArray.getString(j)) instanceof JSONArray)) {
                        JSONArray jArray = jsonObject.getJSONArray(keysArray.getString(j));
                        String keyname = keysArray.getString(j);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertJSONObjectIntoDB(JSi) Child JArray name: " + keyname);
                        if ("Attachment".equals(keyname)) {
                            int numberOfRowsDeleted = deleteRows("expense_attachments", "expense_rowid", null,
                                    numberOfRowsInserted + "");
                            ExpenseUtils.log(DbWorker.class,
                                    1, "DBWorker insertJSONObjectIntoDB(JSi) Number of rows deleted: " + numberOfRowsDeleted);

                            insertJsonObjectsIntoDb(jArray, "expense_attachments",
                                    numberOfRowsInserted);
                        } else if ("ExpAttendee".equals(keyname)) {
                            int numberOfRowsDeleted = deleteRows("expense_attendees", "expense_rowid", null,
                                    numberOfRowsInserted + "");
                            ExpenseUtils.log(DbWorker.class,
                                    1, "DBWorker insertJSONObjectIntoDB(JSi) Number of rows deleted: " + numberOfRowsDeleted);

                            insertJsonObjectsIntoDb(jArray, "expense_attendees",
                                    numberOfRowsInserted);
                        } else if ("PolicyViolation".equals(keyname)) {
                            int numberOfRowsDeleted = deleteRows("expense_violations", "expense_rowid", null,
                                    numberOfRowsInserted + "");
                            ExpenseUtils.log(DbWorker.class,
                                    1, "DBWorker insertJSONObjectIntoDB(JSi) Number of rows deleted: " + numberOfRowsDeleted);

                            insertJsonObjectsIntoDb(jArray, "expense_violations",
                                    numberOfRowsInserted);
                        } else if ("Expense".equals(keyname)) {
                            // Nested expenses are matched on parent_rowid rather than
                            // expense_rowid. Their recursion runs through this same block, so an
                            // itemized child expense can carry its own attachments, attendees,
                            // violations and further nested expenses.
                            int numberOfRowsDeleted = deleteRows("expenses", "parent_rowid", null,
                                    numberOfRowsInserted + "");
                            ExpenseUtils.log(DbWorker.class,
                                    1, "DBWorker insertJSONObjectIntoDB(JSi) Number of rows deleted: " + numberOfRowsDeleted);

                            insertJsonObjectsIntoDb(jArray, "expenses", numberOfRowsInserted);
                        }
                    }
                }
            }
        }

        String endTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertJSONObjectIntoDB(JSi) End: " + endTime);
    }
    /**
     * Returns the shared static array itself; its order matches the column list that both DFF
     * value insert methods write: value_id, value_setid, value, value_code, id.
     */
    public static String[] getValueColumns() {
        return valueColumns;
    }
    /**
     * Parses a JSON string whose DffActiveSearchValues object maps list names to arrays of entries
     * with Id, Value, ValueCode, ValueId and ValueSetId, storing each entry as one
     * descriptive_flex_value_set_values row. Any JSONException, including a missing field, is
     * logged and ends the whole import, with earlier entries already sent.
     */
    public static void insertDffValueSetValuesFromJson(String dffValuesString) {
        // Generate a timestamp for start time
        String startTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceActiveSearchDffValueSetValues Start: " + startTime);

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(dffValuesString).getJSONObject("DffActiveSearchValues");

            JSONArray allListProperties = jsonObject.names();

            // org.json gives null names for an empty DffActiveSearchValues object, so an empty
            // object writes nothing and raises no error.
            if (allListProperties != null)
                for (int i = 0; i < allListProperties.length(); i++) {
                    JSONArray allListAsJsonArray = jsonObject.getJSONArray(allListProperties.getString(i));

                    for (int j = 0; j < allListAsJsonArray.length(); j++) {
                        JSONObject curCcdObj = allListAsJsonArray.getJSONObject(j);

                        String id = curCcdObj.getString("Id");
                        String value = curCcdObj.getString("Value");
                        String valueCode = curCcdObj.getString("ValueCode");
                        String valueId = curCcdObj.getString("ValueId");
                        String valueSetId = curCcdObj.getString("ValueSetId");

                        // The delete removes any existing row with the same value set id, value
                        // and value code before the insert. Sending an entry again therefore does
                        // not leave an older row for that triple next to the new one.
                        executeDeleteWithLog("Delete from descriptive_flex_value_set_values " + "where value_setid = '"
                        		+ XmlUtils.escapeSql(valueSetId) + "' AND value = '" + XmlUtils.escapeSql(value)
                        		+ "' AND value_code ='" + XmlUtils.escapeSql(valueCode) + "'", true);

                        // Each piece carries its own quotes and trailing comma except the last
                        // one, id, so joining them gives the values list in column order. Example:
                        // ValueId 10 and ValueSetId 3 start the list as '10','3',.
                        String tempValueId = "'" + XmlUtils.escapeSql(valueId) + "',";
                        String tempValueSetId = "'" + XmlUtils.escapeSql(valueSetId) + "',";
                        String tempValue = "'" + XmlUtils.escapeSql(value) + "',";
                        String tempValueCode = "'" + XmlUtils.escapeSql(valueCode) + "',";
                        String tempId = "'" + XmlUtils.escapeSql(id) + "'";

                        executeCommand("insert or replace into descriptive_flex_value_set_values "
                                + "(value_id, value_setid, value, value_code, id) " + "values (" + tempValueId
                                + tempValueSetId + tempValue + tempValueCode + tempId + ")");
                    }
                }

        } catch (JSONException e) {
            ExpenseUtils.log(DbWorker.class, 1, "Failed to save DFF Values");
            ExpenseUtils.logException(DbWorker.class, 1, e);
        }

    }
    public static String[] getValueSetColumns() {
        return valueSetColumns;
    }
    /**
     * Does the same delete-then-insert as the JSON variant, fed from DffResponseData objects. The ids are
     * longs here, so they go unescaped into the delete and are turned into text before escaping in
     * the insert. Any exception, including one from a null list, is logged and stops the loop at
     * that entry.
     */
    public static void insertDffValueSetValues(ArrayList<DffResponseData> dffValues) {
        String startTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceActiveSearchDffValueSetValues Start: " + startTime);
        try {
            for (int i = 0; i < dffValues.size(); i++) {
                DffResponseData curDffValue = dffValues.get(i);
                String id = curDffValue.getId();
                String value = curDffValue.getValue();
                String valueCode = curDffValue.getValueCode();
                long valueId = curDffValue.getValueId();
                long valueSetId = curDffValue.getValueSetId();

                executeDeleteWithLog("Delete from descriptive_flex_value_set_values " + "where value_setid = '"
                		+ valueSetId + "' AND value = '" + XmlUtils.escapeSql(value) + "' AND value_code ='"
                		+ XmlUtils.escapeSql(valueCode) + "'", true);

                String tempValueId = "'" + XmlUtils.escapeSql(valueId + "") + "',";
                String tempValueSetId = "'" + XmlUtils.escapeSql(valueSetId + "") + "',";
                String tempValue = "'" + XmlUtils.escapeSql(value) + "',";
                String tempValueCode = "'" + XmlUtils.escapeSql(valueCode) + "',";
                String tempId = "'" + XmlUtils.escapeSql(id) + "'";

                executeCommand("insert or replace into descriptive_flex_value_set_values "
                        + "(value_id, value_setid, value, value_code, id) " + "values (" + tempValueId
                        + tempValueSetId + tempValue + tempValueCode + tempId + ")");
            }
        } catch (Exception e) {
            ExpenseUtils.log(DbWorker.class, 1, "Failed to save DFF Values");
            ExpenseUtils.logException(DbWorker.class, 1, e);
        }

    }
    /**
     * Returns the first dff_contexts row with this context code as a DffContext. It returns null
     * when nothing matches, when the query result is null, or when reading fails. A flag becomes
     * true only for exactly "Y"; "N", lowercase "y" or a null column all give false.
     */
    public static DffContext findDffContext(String dffContextCode) {
        String query = "select * from dff_contexts where context_code = '" + XmlUtils.escapeSql(dffContextCode) + "'";
        ResultSet rs = execQuery(query);

        try {
            // Only the first row is read, even when several contexts share the code.
            if (rs != null && rs.next()) {
                String rowId = rs.getString("context_rowid");
                String dffCode = rs.getString("dff_code");
                String contextCode = rs.getString("context_code");
                String contextIdentifier = rs.getString("context_identifier");
                String enabledFlag = rs.getString("enabled_flag");
                String protectedFlag = rs.getString("protected_flag");
                String multiRowFlag = rs.getString("multirow_flag");
                String translatableFlag = rs.getString("translatable_flag");
                String name = rs.getString("name");
                String description = rs.getString("description");
                String instructionHelp = rs.getString("instruction_help");
                String dffDownloadStatus = rs.getString("dff_download_status");

                DffContext dffContext = new DffContext();
                dffContext.setRowId(rowId);
                dffContext.setDffCode(dffCode);
                dffContext.setContextCode(contextCode);
                dffContext.setContextIdentifier(contextIdentifier);
                dffContext.setEnabled("Y".equals(enabledFlag));
                dffContext.setProtected("Y".equals(protectedFlag));
                dffContext.setMultiRow("Y".equals(multiRowFlag));
                dffContext.setTranslatable("Y".equals(translatableFlag));
                dffContext.setName(name);
                dffContext.setDescription(description);
                dffContext.setInstructionHelp(instructionHelp);
                dffContext.setDffDownloadStatus(dffDownloadStatus);

                return dffContext;

            }

            // Reached only when no row matched, because the matching path returns before this
            // point.
            if (rs != null)
                rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Shorthand for insertOrReplaceRowsChecked with checkRequired true, so single-row inserts into
     * reports, expenses and descriptive_flex drop their first column.
     */
    public static int insertOrReplaceRows(String tableName, String[] colNames, ArrayList colVals) {
        return insertOrReplaceRowsChecked(tableName, colNames, colVals, true);
    }
    /**
     * Runs any caller-supplied query and maps each row to a DffContext; the query must select the
     * eleven columns read below by name. dff_download_status is not read here, unlike in
     * findDffContext. A null result or a SQLException gives an empty or partly filled list, never
     * null.
     */
    public static ArrayList<DffContext> queryDffContexts(String query) {
        ArrayList<DffContext> dffContextsList = new ArrayList<DffContext>();

        ResultSet rs = execQuery(query);

        try {
            while (rs != null && rs.next()) {
                String rowId = rs.getString("context_rowid");
                String dffCode = rs.getString("dff_code");
                String contextCode = rs.getString("context_code");
                String contextIdentifier = rs.getString("context_identifier");
                String enabledFlag = rs.getString("enabled_flag");
                String protectedFlag = rs.getString("protected_flag");
                String multiRowFlag = rs.getString("multirow_flag");
                String translatableFlag = rs.getString("translatable_flag");
                String name = rs.getString("name");
                String description = rs.getString("description");
                String instructionHelp = rs.getString("instruction_help");

                DffContext curDffContext = new DffContext();
                curDffContext.setRowId(rowId);
                curDffContext.setDffCode(dffCode);
                curDffContext.setContextCode(contextCode);
                curDffContext.setContextIdentifier(contextIdentifier);
                curDffContext.setEnabled("Y".equals(enabledFlag));
                curDffContext.setProtected("Y".equals(protectedFlag));
                curDffContext.setMultiRow("Y".equals(multiRowFlag));
                curDffContext.setTranslatable("Y".equals(translatableFlag));
                curDffContext.setName(name);
                curDffContext.setDescription(description);
                curDffContext.setInstructionHelp(instructionHelp);

                dffContextsList.add(curDffContext);
            }

            if (rs != null)
                rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dffContextsList;
    }
    /**
     * Builds insert or replace commands from parallel lists. colVals holds either exactly one
     * row's values, or a whole multiple of colNames.length values laid out row after row. Any
     * other combination of sizes runs nothing and returns 0; otherwise the return is whatever the
     * executing helper reports.
     */
    public static int insertOrReplaceRowsChecked(String tableName, String[] colNames, ArrayList colVals,
            boolean checkRequired) {
        // Generate a timestamp for start time
        String startTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertOrReplaceCmd(SS[]Al) Start: " + startTime);

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) Table Name: " + tableName);
        int colNamesSize = colNames.length;
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) Cols Size: " + colNamesSize);
        int colValsSize = colVals.size();
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) Values Size: " + colValsSize);

        int j = 0;
        int k = 0;
        int m = 0;
        int numberOfRowsInserted = 0;

        int insertCmdsSize = 0;
        /* Initialize an array list that contains the insert commands */
        ArrayList insertCmds = new ArrayList(0);

        if (colNames.length == colVals.size()) {
        	// Single-row mode: one command, with values taken by the same index as their column
        	// names.
        	boolean isDiffTable = "reports".equals(tableName) || "expenses".equals(tableName) || "descriptive_flex".equals(tableName);
            // These tables skip their first column when the check is required
            int startingIndex = 0;
            // Example: names [row_id, name, amount] and values [5, "Taxi", null] for expenses with
            // checkRequired give insert or replace into expenses (name, amount) values ('Taxi',
            // null); so index 0 is left out of both lists.
            if (isDiffTable && checkRequired)
                startingIndex = 1;
        	
            /* Initialize a query */
            StringBuffer insertCmd = new StringBuffer();
            insertCmd.append("insert or replace into ");
            insertCmd.append(tableName);
            insertCmd.append(" (");

            /* Append the column names to the query */
            for (m = startingIndex; m < colNames.length; m++) {
                if (m != startingIndex)
                    insertCmd.append(", ");

                insertCmd.append(colNames[m]);
                String key = colNames[m];
                String value = String.valueOf(colVals.get(m));

                // Each name is logged beside the value at the same index, so a misaligned pair
                // shows up in the log before the command runs.
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) name: " + key + ", value: " + value);
            }

            /* Continue connecting the query */
            insertCmd.append(") values (");

            /* Append the values to the query */
            for (k = startingIndex; k < colVals.size(); k++) {
                if (k != startingIndex)
                    insertCmd.append(", ");

                // Java null becomes an unquoted SQL null; any other object is written as quoted,
                // escaped text, so the integer 5 is written as '5'.
                if (colVals.get(k) == null) {
                    insertCmd.append("null");
                } else {
                    insertCmd.append("'");

                    if (colVals.get(k) instanceof String) {
                        String curVal = colVals.get(k).toString();
                        curVal = XmlUtils.escapeSql(curVal);

                        insertCmd.append(curVal);
                    } else {
                        insertCmd.append(XmlUtils.escapeSql(String.valueOf(colVals.get(k))));
                    }

                    insertCmd.append("'");
                }

            }

            insertCmd.append(");");

            // settings commands go to executeInsertWithLog with false and are not logged here;
            // other tables log the command first.
            if ("settings".equals(tableName)) {
                numberOfRowsInserted = executeInsertWithLog(insertCmd.toString(), false);
            } else {
                String commandText = insertCmd.toString();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) Command: " + commandText);
                numberOfRowsInserted = executeInsert(insertCmd.toString());
            }
        } else if (colNames.length < colVals.size() && colVals.size() % colNames.length == 0) {
            /* Initialize an array list that contains the insert commands */
            insertCmds = new ArrayList(0);

            /* Get the number of insert commands to be generated */
            insertCmdsSize = colVals.size() / colNames.length;

            k = 0;

            // Batch mode builds one command per row, so 3 names and 9 values give 3 commands.
            // Unlike single-row mode, the first column is never skipped here, even for reports,
            // expenses or descriptive_flex.
            while (insertCmdsSize > 0) {
                /* Initialize the j counter to the number of columns */
                j = colNames.length;

                /* Initialize a query */
                StringBuffer insertCmd = new StringBuffer();
                insertCmd.append("insert or replace into ");
                insertCmd.append(tableName);
                insertCmd.append(" (");

                /* Append the column names to the query */
                for (m = 0; m < colNames.length; m++) {
                    if (m != 0)
                        insertCmd.append(", ");

                    insertCmd.append(colNames[m]);
                }

                /* Append the label for start of Values */
                insertCmd.append(") values (");

                /* Append the values to the query */
                while (k < colVals.size() && j > 0) {

                    if (colVals.get(k) == null) {
                        insertCmd.append("null");
                    } else {

                        insertCmd.append("'");

                        if (colVals.get(k) instanceof String) {
                            String curVal = ((String) colVals.get(k));
                            curVal = XmlUtils.escapeSql(curVal);

                            insertCmd.append(curVal);
                        } else {
                            insertCmd.append(XmlUtils.escapeSql(String.valueOf(colVals.get(k))));
                        }

                        insertCmd.append("'");
                    }

                    // k is a global index, so this test only suppresses the comma after the last
                    // value of the first row. Later rows get a comma after every value, and the
                    // trim below removes the trailing one. Example with 2 names and values a, b,
                    // c, d: row one gives 'a','b' and row two 'c','d', after the trim.
                    if (k != colNames.length - 1)
                        insertCmd.append(",");

                    // Increment k and decrement j
                    k++;
                    j--;
                }

                // Removes the surplus comma left by the test above; the first row has none to
                // remove.
                if (insertCmd.length() > 0 && insertCmd.charAt(insertCmd.length() - 1) == ',') {
                    insertCmd = insertCmd.deleteCharAt(insertCmd.length() - 1);
                }

                insertCmd.append(");");

                /* Add the insert command to the array list */
                insertCmds.add(insertCmd.toString());
                String commandText = insertCmd.toString();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) Insert Command: " + commandText);

                /* Decrement the number of insert commands counter */
                insertCmdsSize--;
            }

            // settings batches go to execInsertCmd with false, other tables go to executeList,
            // and either result is logged as the number of rows affected.
            if ("settings".equals(tableName)) {
                numberOfRowsInserted = execInsertCmd(insertCmds, false);
            } else {
                insertCmdsSize = insertCmds.size();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) Insert Commands ArrayList Size: " + insertCmdsSize);
                numberOfRowsInserted = executeList(insertCmds);
            }
        }

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) Number of rows affected: " + numberOfRowsInserted);

        // Generate a timestamp for end time
        String endTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertOrReplaceCmd(SS[]Al) End: " + endTime);

        return numberOfRowsInserted;
    }
    /**
     * Returns the EXM_EXPENSES contexts whose code also appears as a name in the types table,
     * sorted by context code, whatever their enabled flag. The selected columns are exactly the
     * eleven that queryDffContexts reads.
     */
    public static ArrayList<DffContext> getExmExpensesContexts() {

        return queryDffContexts("select context_rowid, dff_code, context_code,"
                + " context_identifier, enabled_flag," + " protected_flag, multirow_flag,"
                + " translatable_flag, name," + " description, instruction_help from" + " dff_contexts where"
                + " context_code IN" + " (select name from types)"
                + " AND dff_code = 'EXM_EXPENSES' ORDER BY context_code");
    }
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
					insertOrReplaceRowsChecked("expenses", columns, values, false);
				}
			}
		} catch (JSONException e) {
			ExpenseUtils.log(DbWorker.class, 1, "Failed to save Tasks");
			ExpenseUtils.logException(DbWorker.class, 1, e);
		}

		String endDate = String.valueOf(new Timestamp(new Date().getTime()));
		ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceRelatedExpenses End: " + endDate);
	}
    public static ResultSet queryTemplateTypes() {
        expenseLineResults = execQuery("SELECT 'Template-'|| template_id ||'-Type' as \"RowSetName\",type_id as \"TypeId\", template_id as \"TemplateId\", name as \"Prompt\", prompt as \"Name\",start_date as \"StartDate\", end_date as \"EndDate\", category as \"Category\" ,receipt_code as \"ReceiptCode\",project_receipt_flag as \"ProjectReceiptFlag\",receipt_flag as \"ReceiptFlag\",receipt_threshold as \"ReceiptThreshold\", cc_receipt_flag as \"CCReceiptFlag\", cc_receipt_threshold as \"CCReceiptThreshold\",justification_threshold as \"JustificationThreshold\",enable_projects_flag as \"EnableProjectsFlag\",policy_id as \"CompanyPolicyId\",data_capture_rule_id as \"DataCaptureRuleId\",itemization_required_flag as \"ItemizationRequiredFlag\",itemization_behaviour_code as \"ItemizationBehaviourCode\", location_searchable_flag as \"LocationSearchableFlag\", web_enabled_flag as \"WebEnabledFlag\", BusinessUnit as \"BusinessUnit\", DescriptionBehaviourCode as \"DescriptionBehaviourCode\", DispRcptViolationFlag as \"DispRcptViolationFlag\", ItemizationOnlyFlag as \"ItemizationOnlyFlag\", LocationBehaviourCode as \"LocationBehaviourCode\", MerchantBehaviourCode as \"MerchantBehaviourCode\", NumberOfDaysBehaviourCode as \"NumberOfDaysBehaviourCode\", OrgId as \"OrgId\", TaxClassificationCode as \"TaxClassificationCode\", DispRcptViolation as \"DispRcptViolation\", (SELECT parent_type_id FROM itemize_types where type_id=t1.type_id) AS \"ParentTypeId\" FROM TYPES t1 where category!='PER_DIEM' order by template_id,prompt");
        return expenseLineResults;
    }
    public static void insertOrReplaceTasks(String tasks) {
        String startTime = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceTasks Start: " + startTime);
        try {
            JSONObject jsonObj = new JSONObject(tasks);
            JSONObject json = jsonObj.getJSONObject("Tasks");
            JSONArray names = json.names();
            if (names != null) {
                String name = names.getString(0);
                JSONArray ccArray = json.getJSONArray(name);
                for (int j = 0; j < ccArray.length(); j++) {
                    JSONObject obj = ccArray.getJSONObject(j);
                    StringBuilder sb = new StringBuilder();
                    sb.append("insert or replace into tasks values (" );
                    long taskID = obj.getLong("TaskId");
                    String taskName = obj.getString("TaskName");
                    String taskNumber = obj.getString("TaskNumber");
                    String siid = name;
                    String startDate = obj.getString("StartDate");
                    String endDate = obj.getString("EndDate");
                    sb.append("'" + taskID + "',");
                    sb.append("'" + XmlUtils.escapeSql(taskName) + "',");
                    sb.append("'" + XmlUtils.escapeSql(taskNumber) + "',");
                    sb.append("'" + XmlUtils.escapeSql(siid) + "',");
                    sb.append("'" + XmlUtils.escapeSql(startDate) + "',");
                    sb.append("'" + XmlUtils.escapeSql(endDate) + "'");
                    sb.append(")");
                    String q = sb.toString();
                    ExpenseUtils.log(DbWorker.class, 1, "Tasks insertion Query: " + q);
                    DbWorker.executeCommand(sb.toString());
                }
            }
        } catch (JSONException ex) {
            ExpenseUtils.log(DbWorker.class, 1, "Failed to save Tasks");
            ExpenseUtils.logException(DbWorker.class, 1, ex);
        }
        String endTime = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceTasks End: " + endTime);
    }
	
    public static void copyStream(InputStream pInputStream, OutputStream pOutputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int count;
        while ((count = pInputStream.read(buffer, 0, 1024)) > 0) {
            pOutputStream.write(buffer, 0, count);
        }
        pOutputStream.flush();
    }
    public static String[] getExpenseViolationColumns() {
        return expenseViolationColumns;
    }
    public static int insertSelect(String tableName, String targetTableName, String[] columns, String[] targetColumns,
            String filterColumn, Long filterValue, String inList) {
        String operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertSelectCmd Start: " + operation);

        int returnVal = -1;
        StringBuffer insertCmd = new StringBuffer();
        // history tables skip the first column of both column lists
        int idx = 0;
        if ("reports_history".equals(targetTableName) || "expenses_history".equals(targetTableName)) {
            idx = 1;
        }
        insertCmd.append("insert into ");
        insertCmd.append(targetTableName);
        insertCmd.append(" (");
        for (int i = idx; i < targetColumns.length; i++) {
            if (i != idx) {
                insertCmd.append(", ");
            }
            insertCmd.append(targetColumns[i]);
        }
        insertCmd.append(") select ");
        for (int i = idx; i < columns.length; i++) {
            if (i != idx) {
                insertCmd.append(", ");
            }
            if ((tableName.equals("expenses") && "upload_time".equals(columns[i].toLowerCase()))
                    || (tableName.equals("reports") && "created_time".equals(columns[i].toLowerCase()))) {
                insertCmd.append("CURRENT_TIMESTAMP");
            } else {
                insertCmd.append(columns[i]);
            }
        }
        insertCmd.append(" from ");
        insertCmd.append(tableName);
        insertCmd.append(" where ");
        insertCmd.append(filterColumn);
        if (filterValue != null) {
            insertCmd.append(" = ");
            insertCmd.append(filterValue);
        } else if (inList != null) {
            insertCmd.append(" in (");
            insertCmd.append(inList);
            insertCmd.append(")");
        }

        operation = String.valueOf(insertCmd);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSelectCmd Insert Command: " + operation);

        returnVal = DbWorker.executeInsert(insertCmd.toString());
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSelectCmd Result Of Insert Operation: " + returnVal);

        operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertSelectCmd End: " + operation);

        return returnVal;
    }
    public static int deleteRow(String tableName, String columnName, String columnValue) {
        String operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteARowFromATable Start: " + operation);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteARowFromATable Table Name: " + tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteARowFromATable Where Column Name: " + columnName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteARowFromATable Where Column Value: " + columnValue);

        int returnVal = -1;
        StringBuffer buf = new StringBuffer();
        buf.append("delete from " + tableName + " where " + columnName + " = " + columnValue);

        returnVal = execUpdate(buf.toString());

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteARowFromATable Number of Rows Affected: " + returnVal);
        operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteARowFromATable End: " + operation);
        return returnVal;
    }
    public static String[] getExpenseColumns() {
        return expenseKeys;
    }
    public static int insertSingleJSONObject(JSONObject object, String tableName, String rowSetName,
            boolean processChildren) throws JSONException {
        String operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Start: " + operation);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Table name: " + tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Row set name: " + rowSetName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Process Children: "
                + (processChildren ? "True" : "False"));
		
        JSONArray payload = object.names();
        String[] columnNames = new String[payload.length()];
        JSONArray childKeys = new JSONArray();
        int columnCount = 0;
        for (int i = 0; i < payload.length(); i++) {
            String columnName = payload.getString(i);
            if (object.get(columnName) instanceof JSONArray) {
                object.getJSONArray(columnName);
            } else {
                if ((("ReportRowId".equals(columnName)) || ("ReportAttachments".equals(columnName))
                        || ("ExpenseRowId".equals(columnName)) || ("ProfileAttributeId".equals(columnName)))) {
                    continue;
                }
                columnNames[columnCount] = columnName;
                columnCount++;
            }
        }

        int identity = -1;
        StringBuffer insertCmd = new StringBuffer();
        insertCmd.append("insert into " + tableName + " (");
        for (int i = 0; i < columnCount; i++) {
            String columnName = columnNames[i];
            if ("expenses".equals(tableName) || "expenses_history".equals(tableName)) {
                insertCmd.append(expenseColumnMap.get(columnName));
            } else if ("reports".equals(tableName)) {
                insertCmd.append(reportColumnMap.get(columnName));
            } else if ("project_task_awards".equals(tableName)) {
                insertCmd.append(awardColumnMap.get(columnName));
            } else if ("company_costcenters".equals(tableName)) {
                insertCmd.append(companyCostCenterColumnMap.get(columnName));
            } else if ("expenditure_orgs".equals(tableName)) {
                insertCmd.append(expenditureOrgColumnMap.get(columnName));
            }
            if (i != columnCount - 1) {
                insertCmd.append(",");
            }
        }

        insertCmd.append(") values (");
        String companyName = "";
        String costCenterName = "";
        String projectName = "";
        String taskName = "";
        String expenditureOrgName = "";
        String awardName = "";
        String transactionId = "";

        for (int i = 0; i < columnCount; i++) {
            String columnName = columnNames[i];
            Object columnValue = object.get(columnName);

            // remember the last used values of an expense for the settings table
            if ("expenses".equals(tableName) || "expenses_history".equals(tableName)) {
                if ("Project".equals(columnName)) {
                    projectName = (String) columnValue;
                } else if ("Task".equals(columnName)) {
                    taskName = (String) columnValue;
                } else if ("Award".equals(columnName)) {
                    awardName = (String) columnValue;
                } else if ("Company".equals(columnName)) {
                    companyName = (String) columnValue;
                } else if ("CostCenter".equals(columnName)) {
                    costCenterName = (String) columnValue;
                } else if ("TransactionId".equals(columnName)) {
                    transactionId = (String) columnValue;
                } else if ("ExpenditureOrgName".equals(columnName)) {
                    expenditureOrgName = (String) columnValue;
                }
            }

            if (columnValue == null) {
                insertCmd.append("null");
            } else {
                insertCmd.append("'");
                if (columnValue instanceof String) {
                    insertCmd.append(("null".equals((String) columnValue) ? "EXMNULL" : XmlUtils.escapeSql((String) columnValue)));
                } else {
                    insertCmd.append(columnValue);
                }
                insertCmd.append("'");
            }
            if (i != columnCount - 1) {
                insertCmd.append(",");
            }
        }
        insertCmd.append(")");
        
        if ("settings".equals(tableName)) {
            identity = executeInsertWithLog(insertCmd.toString(), false);
        } else {
            operation = String.valueOf(insertCmd);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Insert command: " + operation);
            identity = executeInsert(insertCmd.toString());
        }
        if ("expenses".equals(tableName) || "expenses_history".equals(tableName)) {
            insertedExpenseIds.add("" + identity);
        }
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSiSS) UpdateSettings command: " + "update settings set last_used_company_name='"
                        + companyName + "', last_used_costcenter_name='" + costCenterName + "' ,last_used_project_name='"
                        + projectName + "',last_used_task_name='" + taskName + "'"
                        + ", last_used_award_name='" + awardName + "',last_used_expenditure_org_name='"
                        + expenditureOrgName + "'");
        if ("expenses".equals(tableName) || "expenses_history".equals(tableName)) {
            String updateSettingsCmd = "update settings set last_used_company_name='" + XmlUtils.escapeSql(companyName) + "', last_used_costcenter_name='" +
                                        XmlUtils.escapeSql(costCenterName) + "' ,last_used_project_name='" + XmlUtils.escapeSql(projectName) + "',last_used_task_name='" +
                                        XmlUtils.escapeSql(taskName) + "', last_used_award_name='" + XmlUtils.escapeSql(awardName) + "', last_used_expenditure_org_name='" +
                                        XmlUtils.escapeSql(expenditureOrgName) + "'";
            executeCommand(updateSettingsCmd);
        }
		
        if ("reports".equals(tableName)) {
            int deleteRows;
            for (int i = 0; i < payload.length(); i++) {
                String keyName = payload.getString(i);
                if (object.get(keyName) instanceof JSONArray) {
                    JSONArray jsonArray = object.getJSONArray(keyName);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Child JArray name: " + keyName);
                    if ("Expense".equals(keyName)) {
                        updateJSONArrayIntoDB(jsonArray, "expenses", identity, "expense_rowid", "ExpenseRowId", "ReportRowId");
                    } else if ("Attachment".equals(keyName)) {
                        deleteRows = deleteRows("report_attachments", "report_rowid", null, "" + identity);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Number of rows deleted: " + deleteRows);
                        insertJsonObjectsIntoDb(jsonArray, "report_attachments", identity);
                    }
                }
            }
        } else if ("settings".equals(tableName)) {
            updatePasswordInfo();
        } else if ("expenses".equals(tableName) || "expenses_history".equals(tableName)) {
            boolean isHistory = "expenses_history".equals(tableName);
            int deleteRows;
            for (int i = 0; i < payload.length(); i++) {
                String keyName = payload.getString(i);
                if (object.get(keyName) instanceof JSONArray) {
                    JSONArray jsonArray = object.getJSONArray(keyName);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Child JArray name: " + keyName);
                    if ("Attachment".equals(keyName)) {
                        deleteRows = deleteRows(isHistory ? "expense_attachments_history" : "expense_attachments", "expense_rowid", null, "" + identity);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Number of rows deleted: " + deleteRows);
                        tableName = isHistory ? "expense_attachments_history" : "expense_attachments";
                    } else if ("ExpAttendee".equals(keyName)) {
                        deleteRows = deleteRows(isHistory ? "expense_attendees_history" : "expense_attendees", "expense_rowid", null, "" + identity);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Number of rows deleted: " + deleteRows);
                        tableName = isHistory ? "expense_attendees_history" : "expense_attendees";
                    } else if ("PolicyViolation".equals(keyName)) {
                        deleteRows = deleteRows("expense_violations", "expense_rowid", null, "" + identity);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Number of rows deleted: " + deleteRows);
                        tableName = "expense_violations";
                    } else if ("Expense".equals(keyName)) {
                        deleteRows = deleteRows(isHistory ? "expenses_history" : "expenses", "parent_rowid", null, "" + identity);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Number of rows deleted: " + deleteRows);
                        updateValueInJsonArray(jsonArray, isHistory ? "expenses_history" : "Expense", "ParentExpenseRowId", "" + identity);
                        // without a transaction the parent gets the negated row id as its expense id
                        if ("0".equals(transactionId)) {
                            int negativeId = identity * -1;
                            executeCommand("update expenses set expense_id='" + negativeId + "'where expense_rowid='" + identity + "'");
                            updateValueInJsonArray(jsonArray, "Expense", "ParentExpenseId", "" + negativeId);
                        }
                        tableName = isHistory ? "expenses_history" : "expenses";
                    } else {
                        continue;
                    }
                    insertJsonObjectsIntoDb(jsonArray, tableName, identity);
                }
            }
        }

        commitData();
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Return Value: " + identity);
        operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertSingleJSONObjectIntoDB(JSSB) End: " + operation);
        return identity;
    }
    public static void deleteApprovalsData() {
        String operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteApprovalsData Start: " + operation);

        String approvalsCommand = "select report_rowid from reports where is_for_approval = 'Y';";
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteApprovalsData Approvals Command: " + approvalsCommand);

        ResultSet rs = execQuery(approvalsCommand);

        try {
            while (rs.next()) {
                String repId = Integer.toString(rs.getInt(1));
                deleteExpensesData("expenses", repId);
                deleteRows("expenses", "report_rowid", repId, null);
                deleteRows("report_attachments", "report_rowid", repId, null);
                deleteRows("reports", "report_rowid", repId, null);
                commitData();
            }
            rs.close();
        } catch (Exception ex) {
            ExpenseUtils.logException(DbWorker.class, 3, ex);
        }

        operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteApprovalsData End: " + operation);
    }
    public static String getFirstChildExpenseTypeId(String typeId) {
        ExpenseUtils.log(DbWorker.class, 1, "start getFirstChildExpenseTypeId[method] parentTypeId:" + typeId);
        ResultSet firstChild = null;
        String returnIdValue = typeId.toString();
        firstChild = execQuery("select type_id from itemize_types where parent_type_id=" + typeId);
        try {
            if (firstChild.next()) {
                returnIdValue = firstChild.getString("type_id");
                firstChild.close();
            }
        } catch (SQLException e) {
            // fall back to the parent type id
        }
        ExpenseUtils.log(DbWorker.class, 1, "end getFirstChildExpenseTypeId[method] firstChildTypeId:" + returnIdValue);

        return returnIdValue;
    }
    public static int deleteRows(String tableName, String columnName, String columnValue, String extCond1) {
        return deleteRows(tableName, columnName, columnValue, extCond1, null);
    }
    public static ArrayList<DffContext> getReportHeaderDffContexts() {
        final String cmd = "select context_rowid, dff_code, context_code, context_identifier, enabled_flag, protected_flag, multirow_flag, translatable_flag, name, description, instruction_help from dff_contexts where dff_code = 'EXM_EXPENSE_REPORT_HEADER' ORDER BY context_code";
        return queryDffContexts(cmd);
    }
    public static int deleteRows(String tableName, String columnName, String rowId, String rowIds, String whereClause) {
        int iAffectedRows = 0;
        String tS = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteCmd Start: " + tS);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteCmd Table Name: " + tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteCmd Column Name: " + columnName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteCmd Row Id: " + rowId);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteCmd Row Id List: " + rowIds);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteCmd Additional Where Clause: " + whereClause);
        StringBuffer sbAction = new StringBuffer();
        sbAction.append("delete from ");
        sbAction.append(tableName);
        if (columnName != null && (rowId != null || rowIds != null)) {
            sbAction.append(" where ");
            sbAction.append(columnName);
            if (rowId != null) {
                sbAction.append(" = ");
                sbAction.append(rowId);
            } else if (rowIds != null) {
                sbAction.append(" in (");
                sbAction.append(rowIds);
                sbAction.append(")");
            }

            if (whereClause != null) {
                sbAction.append(" and ");
                sbAction.append(whereClause);
            }
        } else if (whereClause != null) {
            sbAction.append(" where ");
            sbAction.append(whereClause);
        }

        String deleteLine = sbAction.toString();
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteCmd Delete Command: " + deleteLine);

        String tF = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteCmd End: " + tF);
        iAffectedRows = executeDelete(sbAction.toString());
        return iAffectedRows;
    }
    public static boolean isPersonalItemizationRequired(String sTypeId) {

        ExpenseUtils.log(DbWorker.class, 1, "start getIsPersonalItemizationRequired expenseTypeId:" + sTypeId);

        // The expense type rows are queried once and cached for later calls
        if (expenseLineResults == null)
            expenseLineResults = execQuery("SELECT 'Template-'|| template_id ||'-Type' as \"RowSetName\",type_id as \"TypeId\", template_id as \"TemplateId\", name as \"Prompt\", prompt as \"Name\",start_date as \"StartDate\", end_date as \"EndDate\", category as \"Category\" ,receipt_code as \"ReceiptCode\",project_receipt_flag as \"ProjectReceiptFlag\",receipt_flag as \"ReceiptFlag\",receipt_threshold as \"ReceiptThreshold\", cc_receipt_flag as \"CCReceiptFlag\", cc_receipt_threshold as \"CCReceiptThreshold\",justification_threshold as \"JustificationThreshold\",enable_projects_flag as \"EnableProjectsFlag\",policy_id as \"CompanyPolicyId\",data_capture_rule_id as \"DataCaptureRuleId\",itemization_required_flag as \"ItemizationRequiredFlag\",itemization_behaviour_code as \"ItemizationBehaviourCode\", location_searchable_flag as \"LocationSearchableFlag\", web_enabled_flag as \"WebEnabledFlag\", BusinessUnit as \"BusinessUnit\", DescriptionBehaviourCode as \"DescriptionBehaviourCode\", DispRcptViolationFlag as \"DispRcptViolationFlag\", ItemizationOnlyFlag as \"ItemizationOnlyFlag\", LocationBehaviourCode as \"LocationBehaviourCode\", MerchantBehaviourCode as \"MerchantBehaviourCode\", NumberOfDaysBehaviourCode as \"NumberOfDaysBehaviourCode\", OrgId as \"OrgId\", TaxClassificationCode as \"TaxClassificationCode\", DispRcptViolation as \"DispRcptViolation\", " +
                    "(SELECT parent_type_id FROM itemize_types where type_id=t1.type_id) AS \"ParentTypeId\" FROM TYPES t1 where category!='PER_DIEM' order by template_id,prompt");

        boolean isPersonalItemizationRequired = false;
        String sItemizationBehaviourCode = null;
        String sExpenseTypeId = null;
        if (expenseLineResults != null) {
            try {
                expenseLineResults.beforeFirst();
                for (boolean b = expenseLineResults.first(); b; b = expenseLineResults.next()) {
                    sExpenseTypeId = expenseLineResults.getString("TypeId");
                    if (sExpenseTypeId != null && sExpenseTypeId.equals(sTypeId)) {
                        sItemizationBehaviourCode = expenseLineResults.getString("ItemizationBehaviourCode");
                        ExpenseUtils.log(DbWorker.class, 1, "getIsPersonalItemizationRequired sItemizationBehaviourCode:" + sItemizationBehaviourCode);
                        if (sItemizationBehaviourCode.equalsIgnoreCase("ENABLED") || sItemizationBehaviourCode.equalsIgnoreCase("REQUIRED")) {
                            isPersonalItemizationRequired = true;
                            break;
                        }
                    }
                }
            } catch (SQLException e) {
                ExpenseUtils.logException(DbWorker.class, 3, e);
            }
        }

        ExpenseUtils.log(DbWorker.class, 1, "end getIsPersonalItemizationRequired isPersonalItemizationRequired:" + isPersonalItemizationRequired);
        return isPersonalItemizationRequired;
    }
    public static void deleteDffData() {
        String tS = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteDFFData Start: " + tS);
        deleteRows("descriptive_flex", null, null, null);
        deleteRows("descriptive_flex_value_sets", null, null, null);
        deleteRows("descriptive_flex_value_set_values", null, null, null);
        String tF = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteDFFData End: " + tF);
    }
    public static String[] getTypeColumns() {
        return typeColumns;
    }
    public static void deleteExpensesData(String tableName, String reportRowId) {
        String tS = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteExpensesData Start: " + tS);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteExpensesData Table Name: " + tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteExpensesData Report row id: " + reportRowId);
        String strQuery = "select expense_rowid from " + tableName + " where report_rowid = " + reportRowId;
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteExpensesData Command: " + strQuery);
        ResultSet rset = execQuery(strQuery);
        int iExpenseRowId;
        try {
            while (rset.next()) {
                iExpenseRowId = rset.getInt(1);
                deleteRows("expense_attachments", "expense_rowid", Integer.toString(iExpenseRowId), null);
                deleteRows("expense_attendees", "expense_rowid", Integer.toString(iExpenseRowId), null);
            }
            rset.close();
        } catch (Exception e) {
            ExpenseUtils.logException(DbWorker.class, 3, e);
        }
        String tF = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteExpensesData End: " + tF);
    }
    public static String[] getLookupColumns() {
        return lookupColumns;
    }
    private static int compareExpenseRowIds(final Object set1, final Object set2) {
        final JSONObject jObject1 = (JSONObject) set1;
        final JSONObject jObject2 = (JSONObject) set2;
        return Long.compare(jObject1.optLong("ExpenseRowId"), jObject2.optLong("ExpenseRowId"));
    }
    public static void deleteTable(String tableName) {
        synchronized (DbWorker.class) {
            String tS = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteTable Start: " + tS);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteTable Table Name: " + tableName);
            String deleteLine = "delete from " + tableName + ";";
            executeDelete(deleteLine);
            String tF = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteTable End: " + tF);
        }
    }
    public static String getMaxReportNum() {
        String reportNum = null;
        String maxCommand = "select max(report_num) from reports_history";
        ResultSet rset = execQuery(maxCommand);
        try {
            while (rset.next()) {
                reportNum = rset.getString(1);
            }
        } catch (Exception e) {
            ExpenseUtils.logException(DbWorker.class, 3, e);
        }
        ExpenseUtils.log(DbWorker.class, 1, "return reportNum: " + reportNum);
        return reportNum;
    }
    public static void deleteUnconnectedTasks() {
        String tS = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 1, "deleteTasksForUnconnectedProjects Start: " + tS);
        try {
            String query = "delete from tasks where project_id not in (select project_id from projects)";
            executeCommand(query);
        } catch (Exception e) {
            ExpenseUtils.log(DbWorker.class, 1, "Failed to delete unconnected tasks");
            ExpenseUtils.logException(DbWorker.class, 1, e);
        }

        String tF = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 1, "deleteTasksForUnconnectedProjects End: " + tF);
    }
    public static String[] getExpenseColumns2() {
        return policyKeys;
    }
    public static void encryptDatabase(String password, String dbFullPath, String dataBaseName) throws IOException {
        SQLiteDatabase.loadLibs(PageFlowScope.getActivity());
        File original = new File(dbFullPath + dataBaseName);
        File copy = File.createTempFile("sqlcipherutils", "tmp", PageFlowScope.getActivity().getCacheDir());
        SQLiteDatabase database = SQLiteDatabase.openDatabase(dbFullPath + dataBaseName, (String) null, (SQLiteDatabase.CursorFactory) null, 0);

        // Quotes in the key are doubled so they cannot end the SQL literal
        database.rawExecSQL("ATTACH DATABASE '" + copy.getPath() + "' AS encrypted KEY '" + password.replace("'", "''") + "';");
        database.rawExecSQL("SELECT sqlcipher_export('encrypted');");
        database.rawExecSQL("DETACH DATABASE encrypted;");

        database.close();
        original.delete();
        copy.renameTo(original);
    }
    public static String[] getPolicyColumns() {
        return policyLineKeys;
    }
    public static int executeCommand(String sCommand) {
        synchronized (DbWorker.class) {
            int iRet = 0;
            int lastRowId = 0;
            String tS = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker execCmd Start: " + tS);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker execCmd Command: " + sCommand);

            PreparedStatement updatePreparedStatement = null;
            try {
                if (connection == null)
                    connection = getConnection();

                connection.setAutoCommit(false);
                updatePreparedStatement = connection.prepareStatement(sCommand);

                iRet = updatePreparedStatement.executeUpdate();
                try {
                    if (iRet > 0 && sCommand.contains("insert into") && !sCommand.contains("descriptive_flex_value_set_values")) {
                        updatePreparedStatement = connection.prepareStatement("SELECT last_insert_rowid()");
                        ResultSet resultSet = updatePreparedStatement.executeQuery();

                        if (resultSet != null) {
                            try {
                                while (resultSet.next()) {
                                    // Last inserted Row ID
                                    lastRowId = resultSet.getInt(1);
                                    ExpenseUtils.log(DbWorker.class, 1, "getLastInsertRowId()lastRowId:" + lastRowId);
                                }
                                resultSet.close();
                            } catch (Exception e) {
                                ExpenseUtils.logException(DbWorker.class, 3, e);
                            }
                        } else {
                            ExpenseUtils.log(DbWorker.class, 1, "[MobileExpenses] getLastInsertRowId(): no result set iRet:" + iRet);
                            return iRet;
                        }
                    }
                    else {
                        lastRowId = iRet;
                    }
                } catch (Exception e) {
                    // The update itself succeeded, so its count is returned
                    lastRowId = iRet;
                    throw e;
                }

                updatePreparedStatement.close();
                connection.commit();
            } catch (Exception e) {
                ExpenseUtils.logException(DbWorker.class, 3, e);
            }

            String tF = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker execCmd End: " + tF);
            return lastRowId;
        }
    }
    public static String[] getAttendeeImageColumns() {
        return categoryFieldKeys;
    }
    public static int executeDelete(String sCommand) {
        return executeDeleteWithLog(sCommand, true);
    }
    public static ResultSet queryOuOptions() {
        return ouOptionRows = execQuery("SELECT 'ProfileAttribute-1-OUOption' as \"RowSetName\", category_option_id as \"CategoryOptionId\",category_code as \"CategoryCode\",org_id as \"OrgId\",distance_field as \"DistanceField\",destination_field as \"DestinationField\",licence_plate_field as \"LicensePlateField\",attendees_field as \"AttendeesField\",attendees_number_field as \"AttendeesNumberField\",end_date_field as \"EndDateField\",merchant_field as \"MerchantField\",ticket_class_field as \"TicketClassField\",ticket_number_field as \"TicketNumberField\",location_to_field as \"LocationToField\",location_from_field as \"LocationFromField\",distance_uom as \"DistanceUom\",ticket_type_field as \"TicketTypeField\",arrivalCity as \"ArrivalCity\",departureCity as \"DepartureCity\",starting_odometer_field as \"StartingOdometerField\",ending_odometer_field as \"EndingOdometerField\" FROM OU_OPTIONS");
    }
    public static java.sql.Date parseSqlDate(String dateStr) {
        String tS = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker reorderDateFromString Start: " + tS);

        // dd-MM-yyyy is reordered to yyyy-MM-dd
        if (dateStr != null && dateStr.lastIndexOf("-") == 5)
            dateStr = dateStr.substring(6, 10) + "-" + dateStr.substring(3, 5) + "-" + dateStr.substring(0, 2);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        java.sql.Date sqlDate = null;
        if (dateStr != null && !dateStr.equals("")) {
            try {
                sqlDate = new java.sql.Date(dateFormat.parse(dateStr).getTime());
            } catch (Exception e) {
                ExpenseUtils.logException(DbWorker.class, 3, e);
            }
        }
        String tF = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker reorderDateFromString End: " + tF);
        return sqlDate;
    }
    public static int executeDeleteWithLog(String sCommand, boolean sbLogCommand) {
        synchronized (DbWorker.class) {
            int iRet = 0;
            String tS = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker execDeleteCmd Start: " + tS);
            if (sbLogCommand)
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker execDeleteCmd Command: " + sCommand);

            try {
                if (connection == null)
                    connection = getConnection();

                connection.setAutoCommit(false);

                PreparedStatement ps = connection.prepareStatement(sCommand);
                iRet = ps.executeUpdate();
                ps.close();
                connection.commit();
            } catch (Exception e) {
                ExpenseUtils.logException(DbWorker.class, 3, e);
            }

            ExpenseUtils.log(DbWorker.class, 1, "DBWorker execDeleteCmd Number of rows deleted: " + iRet);
            String tF = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker execDeleteCmd End: " + tF);
            return iRet;
        }
    }
    public static String[] getPolicyVehicleColumns() {
        return policyVehicleColumns;
    }
    public static int executeInsert(String sCommand) {
        return executeInsertWithLog(sCommand, true);
    }
    public static String[] getPolicyOptionColumns() {
        return policyOptionColumns;
    }
    public static int executeInsertWithLog(String sCommand, boolean sbLogCommand) {
        synchronized (DbWorker.class) {
            int iRet = 0;
            String tS = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker execInsertCmd(Sb) Start: " + tS);
            if (sbLogCommand)
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker execInsertCmd(Sb) Command: " + sCommand);

            int insertedRowId = 0;
            try {
                if (connection == null) {
                    connection = getConnection();
                }
                connection.setAutoCommit(false);
                PreparedStatement ps = connection.prepareStatement(sCommand);
                iRet = ps.executeUpdate();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker execInsertCmd(Sb) Number of rows inserted: " + iRet);

                if (iRet > 0) {
                    ps = connection.prepareStatement("SELECT last_insert_rowid()");
                    ResultSet rs = ps.executeQuery();

                    if (rs == null) {
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker execInsertCmd(Sb) Resultset for last inserted rowid fetch is null");
                    } else {
                        try {
                            if (rs.next()) {
                                insertedRowId = rs.getInt(1);
                                ExpenseUtils.log(DbWorker.class, 1, "DBWorker execInsertCmd(Sb) Last inserted row id: " + insertedRowId);
                                iRet = insertedRowId;
                            }
                            rs.close();
                        } catch (Exception e) {
                            ExpenseUtils.logException(DbWorker.class, 3, e);
                        }
                    }
                }
                ps.close();
                connection.commit();
            } catch (Exception e) {
                ExpenseUtils.logException(DbWorker.class, 3, e);
            }

            String tF = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker execInsertCmd(Sb) End: " + tF);
            return iRet;
        }
    }
    public static String[] getPolicyTypeColumns() {
        return policyTypeColumns;
    }
    public static void closeConnection() {
        if (connection == null)
            return;
        try {
            connection.close();
            connection = null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public static int executeList(ArrayList sbCompleteSet) {
        return execInsertCmd(sbCompleteSet, true);
    }
    public static String[] getCashCardColumns() {
        return cardExpenseColumns;
    }
    public static int execInsertCmd(ArrayList arInsertCommands,
                                    boolean bDisplayArrayList) {
        synchronized (DbWorker.class) {
            String date =
                String.valueOf(new Timestamp(new java.util.Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker execInsertCmd(Ab) Start: " + date);
            if (bDisplayArrayList) {
                int arListSize = arInsertCommands.size();
                ExpenseUtils.log(DbWorker.class, 1,
                                 "DBWorker execInsertCmd(Ab) Insert Commands ArrayList Size: " +
                                 arListSize);
            }
            int execStatus = 0, insertStatus;
            int arListSize =
                arInsertCommands != null ? arInsertCommands.size() : 0;
            try {
                if (connection == null)
                    connection = getConnection();
                connection.setAutoCommit(false);

                execStatus = 0;
                for (int i = 0; i < arListSize; i++) {
                    String insertCommand =
                        arInsertCommands.get(i).toString();
                    PreparedStatement ps =
                            connection.prepareStatement(insertCommand);
                    insertStatus = ps.executeUpdate();
                    ps.close();
                    if (insertStatus >= 0)
                        execStatus = execStatus + insertStatus;
                }
                if (bDisplayArrayList)
                    ExpenseUtils.log(DbWorker.class,
                                     1, "DBWorker execInsertCmd(Ab) Number of rows inserted: " +
                                     execStatus);
                connection.commit();
            } catch (Exception e) {
                // on failure the rows counted so far are returned
                ExpenseUtils.logException(DbWorker.class,
                                          3,
                                          e);
            }

            date =
                    String.valueOf(new Timestamp(new java.util.Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker execInsertCmd(Ab) End: " + date);
            return execStatus;
        }
    }
    public static String[] getProjectTaskColumns() {
        return projectTaskColumns;
    }
    public static void setAllResultSetsToNull() {
        String date =
            String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker setAllResultSetsToNull Start: " + date);
        try {
            if (settingsRows != null) {
                settingsRows.close();
                settingsRows = null;
            }
            if (cachedStatusResult != null) {
                cachedStatusResult.close();
                cachedStatusResult = null;
            }
            if (expenseProfileValueRows != null) {
                expenseProfileValueRows.close();
                expenseProfileValueRows = null;
            }
            if (cachedSavedReportResult != null) {
                cachedSavedReportResult.close();
                cachedSavedReportResult = null;
            }
            if (recentExpenseLocationRows != null) {
                recentExpenseLocationRows.close();
                recentExpenseLocationRows = null;
            }
            if (expenseLineResults != null) {
                expenseLineResults.close();
                expenseLineResults = null;
            }
            if (cachedSpringboardResult != null) {
                cachedSpringboardResult.close();
                cachedSpringboardResult = null;
            }
            if (expenseAttachmentResults != null) {
                expenseAttachmentResults.close();
                expenseAttachmentResults = null;
            }
            if (ouOptionRows != null) {
                ouOptionRows.close();
                ouOptionRows = null;
            }
            if (currencyRows != null) {
                currencyRows.close();
                currencyRows = null;
            }
            if (cachedSearchResult != null) {
                cachedSearchResult.close();
                cachedSearchResult = null;
            }
            if (projectTaskAwardRows != null) {
                projectTaskAwardRows.close();
                projectTaskAwardRows = null;
            }
            if (expenditureOrgRows != null) {
                expenditureOrgRows.close();
                expenditureOrgRows = null;
            }
            if (cachedApprovalResult != null) {
                cachedApprovalResult.close();
                cachedApprovalResult = null;
            }
            if (childExpenseRows != null) {
                childExpenseRows.close();
                childExpenseRows = null;
            }
            if (companyCostCenterRows != null) {
                companyCostCenterRows.close();
                companyCostCenterRows = null;
            }
            if (expenseAttendeeRows != null) {
                expenseAttendeeRows.close();
                expenseAttendeeRows = null;
            }
            if (expenseAttendeeHistoryRows != null) {
                expenseAttendeeHistoryRows.close();
                expenseAttendeeHistoryRows = null;
            }
            if (expenseAttachmentRows != null) {
                expenseAttachmentRows.close();
                expenseAttachmentRows = null;
            }
            if (expenseAttachmentHistoryRows != null) {
                expenseAttachmentHistoryRows.close();
                expenseAttachmentHistoryRows = null;
            }
            if (expenseViolationRows != null) {
                expenseViolationRows.close();
                expenseViolationRows = null;
            }
            if (reportAttachmentRows != null) {
                reportAttachmentRows.close();
                reportAttachmentRows = null;
            }
            if (reportAttachmentHistoryRows != null) {
                reportAttachmentHistoryRows.close();
                reportAttachmentHistoryRows = null;
            }
            if (approvalReportViolationRows != null) {
                approvalReportViolationRows.close();
                approvalReportViolationRows = null;
            }
            if (expenseRows != null) {
                expenseRows.close();
                expenseRows = null;
            }
            if (attachmentLinkResults != null) {
                attachmentLinkResults.close();
                attachmentLinkResults = null;
            }
            if (cachedExpenseSearchResult != null) {
                cachedExpenseSearchResult.close();
                cachedExpenseSearchResult = null;
            }
            if (childExpenseHistoryRows != null) {
                childExpenseHistoryRows.close();
                childExpenseHistoryRows = null;
            }
            if (attendeeResultSet != null) {
                attendeeResultSet.close();
                attendeeResultSet = null;
            }
            if (approvalResults != null) {
                approvalResults.close();
                approvalResults = null;
            }
            if (reportRows != null) {
                reportRows.close();
                reportRows = null;
            }
            if (reportHistoryRows != null) {
                reportHistoryRows.close();
                reportHistoryRows = null;
            }
            if (cachedDffResult != null) {
                cachedDffResult.close();
                cachedDffResult = null;
            }
            if (auditResults != null) {
                auditResults.close();
                auditResults = null;
            }
            if (cachedPullDownResult != null) {
                cachedPullDownResult.close();
                cachedPullDownResult = null;
            }
            if (cachedAttendeeResult != null) {
                cachedAttendeeResult.close();
                cachedAttendeeResult = null;
            }
            if (accountResults != null) {
                accountResults.close();
                accountResults = null;
            }
            if (cachedExchangeRateResult != null) {
                cachedExchangeRateResult.close();
                cachedExchangeRateResult = null;
            }
            if (potentialMatchRows != null) {
                potentialMatchRows.close();
                potentialMatchRows = null;
            }
            if (cachedTaskResult != null) {
                cachedTaskResult.close();
                cachedTaskResult = null;
            }
            if (cursorRules != null) {
                cursorRules.close();
                cursorRules = null;
            }
            if (accommodationPolicyRows != null) {
                accommodationPolicyRows.close();
                accommodationPolicyRows = null;
            }
            if (accommodationPolicyLineRows != null) {
                accommodationPolicyLineRows.close();
                accommodationPolicyLineRows = null;
            }
            if (approvalResultSet != null) {
                approvalResultSet.close();
                approvalResultSet = null;
            }
            if (cachedProjectResult != null) {
                cachedProjectResult.close();
                cachedProjectResult = null;
            }
            if (airfarePolicyRows != null) {
                airfarePolicyRows.close();
                airfarePolicyRows = null;
            }
            if (airfarePolicyLineRows != null) {
                airfarePolicyLineRows.close();
                airfarePolicyLineRows = null;
            }
            if (companyResult != null) {
                companyResult.close();
                companyResult = null;
            }
            if (entertainmentPolicyLineRows != null) {
                entertainmentPolicyLineRows.close();
                entertainmentPolicyLineRows = null;
            }
            if (cachedTimeoutCheckResult != null) {
                cachedTimeoutCheckResult.close();
                cachedTimeoutCheckResult = null;
            }
            if (miscPolicyLineRows != null) {
                miscPolicyLineRows.close();
                miscPolicyLineRows = null;
            }
            if (cachedNotMatchedResult != null) {
                cachedNotMatchedResult.close();
                cachedNotMatchedResult = null;
            }
            if (attendeeRows != null) {
                attendeeRows.close();
                attendeeRows = null;
            }
            if (cachedUnmatchedResult != null) {
                cachedUnmatchedResult.close();
                cachedUnmatchedResult = null;
            }
            if (loginResult != null) {
                loginResult.close();
                loginResult = null;
            }
            if (dataCaptureFieldRows != null) {
                dataCaptureFieldRows.close();
                dataCaptureFieldRows = null;
            }
            if (dataCaptureOptionRows != null) {
                dataCaptureOptionRows.close();
                dataCaptureOptionRows = null;
            }
            if (dataCaptureRuleRows != null) {
                dataCaptureRuleRows.close();
                dataCaptureRuleRows = null;
            }

        } catch (SQLException sqle) {
            ExpenseUtils.log(DbWorker.class,
                             3, "DBWorker setAllResultSetsToNull: " +
                             String.valueOf(sqle));
        }
        date =
                String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker setAllResultSetsToNull End: " + date);
    }
    public static ResultSet execQuery(String query) {
        synchronized (DbWorker.class) {
            String date =
                String.valueOf(new Timestamp(new java.util.Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker execQuery Start: " + date);
            ResultSet rs = null;
            try {
                if (connection == null)
                    connection = getConnection();
                connection.setAutoCommit(false);
                PreparedStatement selectCmdSQL =
                        connection.prepareStatement(query,
                                                    ResultSet.TYPE_SCROLL_SENSITIVE,
                                                    ResultSet.CONCUR_UPDATABLE);
                rs = selectCmdSQL.executeQuery();
                selectCmdSQL.close();
            } catch (Exception e) {
                ExpenseUtils.logException(DbWorker.class,
                                          3, e);
            }
            date =
                    String.valueOf(new Timestamp(new java.util.Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker execQuery End: " + date);
            return rs;
        }
    }
    public static String[] getReportImageColumns() {
        return reportAttachmentColumns;
    }
    public static int updateColumnValueInATable(String TableName,
                                                String UpdateColumnName,
                                                String UpdateColumnValue,
                                                String ColumnName,
                                                String ColumnValue) {
        String date =
            String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker updateColumnValueInATable Start: " + date);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker updateColumnValueInATable Table Name: " +
                         TableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker updateColumnValueInATable Update Column Name: " +
                         UpdateColumnName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker updateColumnValueInATable Update Column Value: " +
                         UpdateColumnValue);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker updateColumnValueInATable Where Column Name: " +
                         ColumnName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker updateColumnValueInATable Where Column Value: " +
                         ColumnValue);
        int iReturn = 0;
        StringBuffer updateCmd = new StringBuffer();
        boolean bNullValue = "NULL".equals(UpdateColumnValue);
        updateCmd.append("update " + TableName + " set " + UpdateColumnName +
                         " = " + (bNullValue ? "NULL" : "?") +
                         " where " + ColumnName + " = " + ColumnValue);
        iReturn = bNullValue ? execUpdateWithParams(updateCmd.toString()) :
                  execUpdateWithParams(updateCmd.toString(), UpdateColumnValue);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker updateColumnValueInATable Number of Rows Affected: " +
                         iReturn);
        if (DbWorker.getServerVersion() < 0 && iReturn > 0 &&
            "expenses".equals(TableName)) {
            updateCmd.delete(0, updateCmd.length());
            execUpdate(updateCmd.append("update " + TableName + " set expense_id = expense_rowid" +
                                        " where " + ColumnName + " = " +
                                        ColumnValue).toString());
        }
        date = String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker updateColumnValueInATable End: " + date);
        return iReturn;
    }
    /**
     * Executes the given SQL statement and logs the command.
     * @param selectCommand the SQL statement
     * @return Number of rows affected
     */
    public static int execUpdate(String selectCommand) {
        return execUpdateCmd(selectCommand, true);
    }
    private static int execUpdateWithParams(String updateCommand,
                                            String... params) {
        synchronized (DbWorker.class) {
            int execStatus = 0;
            ExpenseUtils.log(DbWorker.class,
                             1, "DBWorker execUpdateWithParams Command: " +
                             updateCommand);
            try {
                if (connection == null)
                    connection = getConnection();
                connection.setAutoCommit(false);
                PreparedStatement updateCmdSQL =
                        connection.prepareStatement(updateCommand);
                for (int i = 0; i < params.length; i++)
                    updateCmdSQL.setString(i + 1, params[i]);
                execStatus = updateCmdSQL.executeUpdate();
                updateCmdSQL.close();
                connection.commit();
            } catch (Exception e) {
                ExpenseUtils.logException(DbWorker.class,
                                          3, e);
            }
            return execStatus;
        }
    }
    private String getReportStatus(String expenseReportNumber) {
        String date =
            String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker getReportStatus Start: " + date);
        ExpenseUtils.log(DbWorker.class,
                         2, "DBWorker getReportStatus ExpenseReportNumber: " +
                         expenseReportNumber);
        DffSettings dS = new DffSettings();
        String sAttributes =
            "q=ExpenseReportNumber=" + expenseReportNumber +
            "&expand=Attachments,ExpenseReportDff,Expense.ExpenseItemization,Expense.ExpenseDistribution";
        String sFinalOutput = null;
        try {
            sFinalOutput =
                    dS.callRestService("expenseReports", sAttributes, 500);
        } catch (Exception e) {
            String sMessage = e.getMessage();
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker getReportStatus failed with exception: " +
                             sMessage);
            sFinalOutput =
                    "WSN_FAILUREEXM_PIPELINE_DELIMITERexpenseReportsEXM_PIPELINE_DELIMITER" +
                    e.getMessage();
        }
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker getReportStatus response: " + sFinalOutput);
        date = String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker getReportStatus End: " + date);
        return sFinalOutput;
    }
    
    private void resetDefaultPaymentMethod(JSONObject jsonObj) {
        try {
            String paymentMethodCode = jsonObj.getJSONArray("ExpenseReport").getJSONObject(0).getString("PaymentMethodCode");
            
            execUpdate("UPDATE payment_methods SET is_default= 'N' WHERE 1=1");
            execUpdateWithParams("UPDATE payment_methods SET is_default = ? WHERE payment_method_code = ?",
                                 "Y", paymentMethodCode);
            
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
    }
    public static int execUpdateCmd(String updateCommand,
                                    boolean bLogging) {
        synchronized (DbWorker.class) {
            int execStatus = 0;
            String date =
                String.valueOf(new Timestamp(new java.util.Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker execUpdateCmd Start: " + date);
            if (bLogging)
                ExpenseUtils.log(DbWorker.class,
                                 1, "DBWorker execUpdateCmd Command: " +
                                 updateCommand);
            try {
                if (connection == null)
                    connection = getConnection();
                connection.setAutoCommit(false);
                PreparedStatement updateCmdSQL =
                        connection.prepareStatement(updateCommand);

                execStatus = updateCmdSQL.executeUpdate();
                updateCmdSQL.close();
                connection.commit();
            } catch (Exception e) {
                ExpenseUtils.logException(DbWorker.class,
                                          3, e);
            }

            ExpenseUtils.log(DbWorker.class,
                             1, "DBWorker execUpdateCmd Number of rows affected: " +
                             execStatus);
            date =
                    String.valueOf(new Timestamp(new java.util.Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker execUpdateCmd End: " + date);
            return execStatus;
        }
    }
    public static String[] getReportColumns() {
        return reportKeys;
    }
    public static void updateDffDownloadStatus(String downloadStatus,
                                               String flexContext,
                                               String dffCode) {
        Logger.logMessage(DbWorker.class.getSimpleName(),
                          "updateDffDownloadStatus", "Start: " +
                          new Timestamp(new java.util.Date().getTime()));
        int returnValue =
            execUpdateWithParams("update dff_contexts set dff_download_status = ?" +
                                 " where dff_code = ? AND context_code = ?",
                                 downloadStatus, dffCode, flexContext);
        if (returnValue < 0)
            Logger.logMessage(DbWorker.class.getSimpleName(),
                              "updateDffDownloadStatus",
                              "Update failed with return value: " + returnValue) ;
        Logger.logMessage(DbWorker.class.getSimpleName(),
                          "updateDffDownloadStatus", "End: " +
                          new Timestamp(new java.util.Date().getTime()));
    }
    public static double getServerVersion() {
        ResultSet server_version =
            execQuery("Select server_version from settings");
        double dServerVersion = 0.0;
        try {
            if (server_version.first()) {
                if (server_version.getString("server_version") != null) {
                    dServerVersion =
                            Double.valueOf(server_version.getString("server_version"));
                    PageFlowScope.putObject("#{pageFlowScope.serverVersion}",
                                            dServerVersion);
                }
            }
            server_version.close();
        } catch (SQLException e) {
            // the version stays 0.0 when it cannot be read
        }
        ExpenseUtils.log(DbWorker.class, 1,
                         "getServerVersion dServerVersion:" +
                         dServerVersion);
        return dServerVersion;
    }
    public static void updateFlexContext(DffContext dffContext,
                                         String sFlexContext) {
        String sContextRefName =
            sFlexContext.equals("EXM_EXPENSE_REPORT_HEADER") ?
            "AP_EXPENSE_REPORT_HEADERS" : "AP_EXPENSE_REPORT_LINES";
        DbWorker.execUpdateWithParams("UPDATE descriptive_flex" +
                                      " SET context_identifier = ?" +
                                      " WHERE flex_name = ? AND context = ?",
                                      dffContext.getContextIdentifier(),
                                      sContextRefName,
                                      dffContext.getContext());
    }
    /**
      * Formats a cookie string, keeping only its name=value parts.
      * @param cookieString
      * @return String
      */
    public String formatCookieString(String cookieString) {
        String date =
            String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker formatCookieString Start: " + date);
        // cookie values are session secrets, so only their lengths are logged
        ExpenseUtils.log(DbWorker.class,
                         1, "DBWorker formatCookieString Cookie String length: " +
                         (cookieString != null ? cookieString.length() : 0));
        String finalString = null;
        try {
            cookieString = cookieString.replaceAll(" ", "");
            ExpenseUtils.log(DbWorker.class,
                             1, "DBWorker space removed cookie string length: " +
                             cookieString.length());
            StringTokenizer szS = new StringTokenizer(cookieString, ";");
            while (szS.hasMoreTokens()) {
                String cookieTokens = szS.nextToken();
                ExpenseUtils.log(DbWorker.class,
                                 1, "DBWorker Semi colon delimited cookie string part length: " +
                                 cookieTokens.length());
                String[] cookietkSize = cookieTokens.split("=");
                ExpenseUtils.log(DbWorker.class,
                                 1, "DBWorker Cookie Token equal delimited size: " +
                                 cookietkSize.length);
                if (cookietkSize.length > 1) {
                    if (finalString != null)
                        finalString += "; " + cookieTokens;
                    else
                        finalString = cookieTokens;
                }
            }

        } catch (Exception e) {
            ExpenseUtils.logException(DbWorker.class,
                                      3, e);
            finalString = cookieString;
        }
        ExpenseUtils.log(DbWorker.class,
                         1, "DBWorker formatCookieString Formatted Cookie String length: " +
                         (finalString != null ? finalString.length() : 0));
        date = String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker formatCookieString End: " + date);
        return finalString;
    }
    /**
     * Handles one event on the calling thread; only GET_CURRENT_LOCATION starts a background
     * thread. Most branches end with exactly one negotiate call. Some send nothing, such as a
     * failed sync, a login without event data, an edit with no stored row id, or a report submit.
     * A JSONException from parsing eventSource propagates to the caller, because only a few
     * branches catch it.
     */
    public void handleNativeEvent(String jsonString) throws JSONException {
        // Start and end times are logged at level 2, bracketing the handling, while the detail
        // lines below use level 1.
        String str2 = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker handleNativeEvent Start: " + str2);
        // Only the logged copy is masked. The unmasked jsonString is what gets split and parsed
        // below.
        String string = ExpenseUtils.maskSensitiveValue(jsonString, "\"Password\":");
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent JSON String: " + string);
        // All three stay null unless the part count below fills them.
        String action = null;
        String eventSource = null;
        String argument = null;
        // An event is the action followed by its data and optional arguments, joined by the pipeline delimiter
        String[] arrstring = jsonString.split("EXM_PIPELINE_DELIMITER");
        // String.split treats the delimiter as a regex; this one has no special characters. Split
        // drops trailing empty parts, so "A", delimiter, "B", delimiter gives two parts, not
        // three. An empty jsonString still splits into one empty part, so the length check is what
        // sends it to the empty-action branch.
        if (jsonString.length() > 0 && arrstring.length > 0) {
            action = arrstring[0];
            // eventSource is parts[1] only when there are two or three parts, and argument is set
            // only with three. With one part, or four or more, both stay null, which is why
            // several branches read arrstring directly. Example: the action, a JSON text and
            // NATIVE_NATIVEUI_TIMEOUT_LOGINUI give eventSource = the JSON and argument = that
            // timeout action.
            String integrationMode = arrstring.length == 2 ? arrstring[1] : null;
            if (arrstring.length == 3) {
                eventSource = arrstring[1];
                argument = arrstring[2];
            } else {
                eventSource = integrationMode;
            }
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Action String: " + action);
            // Only a two-part event is checked. Any other shape answers FAILURE without calling
            // performTimeoutCheck. A non-numeric interval such as "abc" falls back to 900 seconds.
            if ("PERFORM_TIMEOUT_CHECK".equals(action)) {
                String timeoutResponse = "FAILURE";
                if (arrstring.length == 2) {
                    String interval = arrstring[1];
                    long timeoutSeconds;
                    try {
                        timeoutSeconds = Long.parseLong(interval);
                    } catch (Exception exception) {
                        timeoutSeconds = 900L;
                    }
                    timeoutResponse = performTimeoutCheck(timeoutSeconds);
                }
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Timeout Check Response: " + timeoutResponse);
                negotiate(new String[]{"HANDLE_TIMEOUT_CHECK_RESPONSEEXM_PIPELINE_DELIMITER" + timeoutResponse});
            } else if ("VALIDATE_SSOLOGIN_COOKIE".equals(action)) {
                // The last-check stamp is set to the current time before anything is validated, so
                // it moves even when the part count is wrong or the login fails.
                PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", new Date().getTime());
                // Exactly five parts are required: base URL, user name, STS URL and cookie after
                // the action. With any other count, or a cookie that formats to null, EXMNULL or
                // empty, no reply is sent.
                if (arrstring.length == 5) {
                    String baseUrl = arrstring[1];
                    String userName = arrstring[2];
                    String stsUrl = arrstring[3];
                    String cookie = arrstring[4];
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Host URL: " + baseUrl);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent User Name: " + userName);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent STS URL: " + stsUrl);
                    // Only "****" or an empty string is logged in place of the cookie. The
                    // formatted value and the access tokens below are masked the same way.
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Cookie String: " + (cookie.isEmpty() ? "" : "****"));
                    cookie = formatCookieString(cookie);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Formatted Cookie String: " + (cookie != null ? "****" : null));
                    if (cookie != null && !"EXMNULL".equals(cookie) && !"".equals(cookie)) {
                        PageFlowScope.putString("#{pageFlowScope.cookieString}", cookie);
                        // The profile response is cleared before validateSsoCookie, so a value
                        // read below cannot be one left from an earlier login.
                        PageFlowScope.putString("#{pageFlowScope.ebsProfileAttributeResponse}", "");
                        EbsServiceClient ebsClient = new EbsServiceClient(baseUrl, userName, "EXMNULL", stsUrl);
                        String response = ebsClient.validateSsoCookie();
                        String profileResponse;
                        if (PageFlowScope.get("#{pageFlowScope.ebsProfileAttributeResponse}") != null) {
                            profileResponse = PageFlowScope.get("#{pageFlowScope.ebsProfileAttributeResponse}").toString();
                        } else {
                            profileResponse = null;
                        }
                        String employeeId;
                        // The employee id falls back to "-1" on every path that cannot extract it:
                        // no stored response, a missing tag, or an exception while cutting the
                        // substring.
                        if (profileResponse != null) {
                            try {
                                int startIndex = profileResponse.indexOf("<EmployeeId>");
                                int endIndex = profileResponse.indexOf("</EmployeeId>");
                                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Employee Id Start Index: " + startIndex);
                                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Employee Id End Index: " + endIndex);
                                // Both tags must be present. If the closing tag comes before the
                                // opening one, substring throws StringIndexOutOfBoundsException,
                                // and the catch turns that into "-1".
                                if (startIndex != -1 && endIndex != -1 && startIndex != endIndex) {
                                    // skip past the "<EmployeeId>" tag
                                    startIndex += 12;
                                    // Example: for "<EmployeeId>42</EmployeeId>" the indexes are 0
                                    // and 14. After the skip the start is 12, so the result is
                                    // "42".
                                    employeeId = profileResponse.substring(startIndex, endIndex);
                                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Employee Id: " + employeeId);
                                } else {
                                    employeeId = "-1";
                                }
                            } catch (Exception exception) {
                                ExpenseUtils.logException(DbWorker.class, 3, exception);
                                employeeId = "-1";
                            }
                        } else {
                            employeeId = "-1";
                        }
                        // Success is judged only by the cookie validation response. A success
                        // reply still carries "-1" when no employee id was found.
                        if (response.equals("EXMNULL")) {
                            negotiate(new String[]{"SHOW_LASTACCESSEDUI_AFTER_VALIDATING_SSOCOOKIEEXM_PIPELINE_DELIMITERLOGIN_FAILED"});
                        } else {
                            negotiate(new String[]{"SHOW_LASTACCESSEDUI_AFTER_VALIDATING_SSOCOOKIEEXM_PIPELINE_DELIMITERLOGIN_SUCCESSEXM_PIPELINE_DELIMITER" + employeeId});
                        }
                    }
                }
            } else if ("VALIDATE_TRSACCESS_TOKEN".equals(action)) {
                // The timeout stamp is refreshed as in the SSO branch. Six parts carry one base
                // URL; seven parts carry a host URL plus a separate TRS session URL. Both forms
                // then validate the token the same way.
                PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", new Date().getTime());
                if (arrstring.length == 6) {
                    String baseUrl = arrstring[1];
                    String login = arrstring[2];
                    String auditFlag = arrstring[3];
                    String timeout = arrstring[4];
                    String token = arrstring[5];
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Host URL: " + baseUrl);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Access Token: " + (token.isEmpty() ? "" : "****"));
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Activate Logging: " + auditFlag);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Session Timeout: " + timeout);
                    // Token, logging flag and session timeout are stored in page-flow scope before
                    // validation, so they stay set even when the reply is LOGIN_FAILED.
                    if (token != null && !"EXMNULL".equals(token) && !"".equals(token)) {
                        PageFlowScope.putString("#{pageFlowScope.trsAccessToken}", token);
                        PageFlowScope.putString("#{pageFlowScope.activateLogging}", auditFlag);
                        PageFlowScope.putString("#{pageFlowScope.trsSessionTimeout}", timeout);
                        DffSettings dffClient = new DffSettings(baseUrl, login, token);
                        // restAvailable remembers which protocol answered before: "Y" uses REST
                        // only, "N" uses SOAP only, and anything else probes both (null becomes
                        // ""). Once "Y" or "N" is stored, a failure on that protocol is not
                        // retried with the other one.
                        Object restAvailableObj = PageFlowScope.get("#{pageFlowScope.restAvailable}");
                        String restAvailable = restAvailableObj != null ? restAvailableObj.toString() : "";
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Rest Available: " + restAvailable);
                        String response;
                        if ("Y".equals(restAvailable)) {
                            response = dffClient.validateAccessTokenRest();
                        } else if ("N".equals(restAvailable)) {
                            response = dffClient.validateAccessTokenSoap();
                        } else {
                            // Not known yet: try REST first, then SOAP, and remember which one answered
                            response = dffClient.validateAccessTokenRest();
                            boolean restOk = false;
                            boolean soapOk = false;
                            if (response.equals("EXMNULL")) {
                                response = dffClient.validateAccessTokenSoap();
                                if (response.equals("EXMNULL")) {
                                    restOk = false;
                                } else {
                                    soapOk = true;
                                }
                            } else {
                                restOk = true;
                            }
                            // Trace: REST returns EXMNULL and SOAP returns a real response, so
                            // soapOk is set, "N" is stored and the SOAP response counts as
                            // success. If both return EXMNULL, "" is stored so the next validation
                            // probes again, and the failure reply is sent.
                            if (restOk) {
                                PageFlowScope.putString("#{pageFlowScope.restAvailable}", "Y");
                            } else if (soapOk) {
                                PageFlowScope.putString("#{pageFlowScope.restAvailable}", "N");
                            } else {
                                PageFlowScope.putString("#{pageFlowScope.restAvailable}", "");
                                response = "EXMNULL";
                            }
                        }
                        if (response.equals("EXMNULL")) {
                            negotiate(new String[]{"SHOW_LASTACCESSEDUI_AFTER_VALIDATING_TRSCOOKIEEXM_PIPELINE_DELIMITERLOGIN_FAILED"});
                        } else {
                            negotiate(new String[]{"SHOW_LASTACCESSEDUI_AFTER_VALIDATING_TRSCOOKIEEXM_PIPELINE_DELIMITERLOGIN_SUCCESS"});
                        }
                    }
                } else if (arrstring.length == 7) {
                    String host = arrstring[1];
                    String trs = arrstring[2];
                    String login = arrstring[3];
                    String logging = arrstring[4];
                    String timeout = arrstring[5];
                    String token = arrstring[6];
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Host URL: " + host);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent TRS Session URL: " + trs);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Access Token: " + (token.isEmpty() ? "" : "****"));
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Activate Logging: " + logging);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Session Timeout: " + timeout);
                    if (token != null && !"EXMNULL".equals(token) && !"".equals(token)) {
                        PageFlowScope.putString("#{pageFlowScope.trsAccessToken}", token);
                        PageFlowScope.putString("#{pageFlowScope.activateLogging}", logging);
                        PageFlowScope.putString("#{pageFlowScope.trsSessionTimeout}", timeout);
                        String[] host_trs = new String[]{host, trs};
                        DffSettings dffClient = new DffSettings(host_trs, login, token);
                        Object restObj = PageFlowScope.get("#{pageFlowScope.restAvailable}");
                        String rest = restObj != null ? restObj.toString() : "";
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Rest Available: " + rest);
                        String response;
                        if ("Y".equals(rest)) {
                            response = dffClient.validateAccessTokenRest();
                        } else if ("N".equals(rest)) {
                            response = dffClient.validateAccessTokenSoap();
                        } else {
                            // Not known yet: try REST first, then SOAP, and remember which one answered
                            response = dffClient.validateAccessTokenRest();
                            boolean restOk = false;
                            boolean soapOk = false;
                            if (response.equals("EXMNULL")) {
                                response = dffClient.validateAccessTokenSoap();
                                if (response.equals("EXMNULL")) {
                                    restOk = false;
                                } else {
                                    soapOk = true;
                                }
                            } else {
                                restOk = true;
                            }
                            if (restOk) {
                                PageFlowScope.putString("#{pageFlowScope.restAvailable}", "Y");
                            } else if (soapOk) {
                                PageFlowScope.putString("#{pageFlowScope.restAvailable}", "N");
                            } else {
                                PageFlowScope.putString("#{pageFlowScope.restAvailable}", "");
                                response = "EXMNULL";
                            }
                        }
                        if (response.equals("EXMNULL")) {
                            negotiate(new String[]{"SHOW_LASTACCESSEDUI_AFTER_VALIDATING_TRSCOOKIEEXM_PIPELINE_DELIMITERLOGIN_FAILED"});
                        } else {
                            negotiate(new String[]{"SHOW_LASTACCESSEDUI_AFTER_VALIDATING_TRSCOOKIEEXM_PIPELINE_DELIMITERLOGIN_SUCCESS"});
                        }
                    }
                }
            } else if ("LOGIN_LOGINUI_LOGIN_LOGINUI".equals(action)) {
                // Login needs a two- or three-part event; without eventSource nothing is sent. Any
                // status other than SUCCESS is placed into the reply.
                if (eventSource != null) {
                    String loginStatus = resolveHostResponse(eventSource);
                    if ("SUCCESS".equals(loginStatus)) {
                        PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", new Date().getTime());
                        Object forceSyncObj = PageFlowScope.get("#{pageFlowScope.forceSyncByMigration}");
                        // The stored flag must be a Boolean. A value of another type throws
                        // ClassCastException here.
                        boolean forceSyncByMigration = forceSyncObj != null && ((Boolean) forceSyncObj).booleanValue();
                        // There are three outcomes. On first load or a pending migration sync, the
                        // reply carries settings only and asks for a full sync. If the settings or
                        // OU option caches are missing, every dataset is rebuilt. Otherwise only
                        // settings are reloaded.
                        if (!wasDataLoadedInitially() || forceSyncByMigration) {
                            // The migration flag is reset before the sync request goes out, so
                            // each time the flag is set, one forced sync is asked for.
                            if (forceSyncByMigration) {
                                PageFlowScope.putBoolean("#{pageFlowScope.forceSyncByMigration}", false);
                            }
                            // These five settings-related caches are set to null together before
                            // settings are rebuilt. The same is done in the save-settings branch
                            // and the fallback branch.
                            settingsRows = null;
                            cachedSearchResult = null;
                            dataCaptureRuleRows = null;
                            dataCaptureFieldRows = null;
                            dataCaptureOptionRows = null;
                            JsonBuilder qSet = formResultSetFromDB("settings");
                            negotiate(new String[]{"SHOW_LOGINEXM_PIPELINE_DELIMITER" + qSet.toJson() + "EXM_PIPELINE_DELIMITERLOGIN_SUCCESS_PERFORM_SYNC_SPRINGBOARDUI"});
                        } else if (settingsRows == null || ouOptionRows == null) {
                            // setAllResultSetsToNull clears every cache before buildExpenseDataSet
                            // runs, unlike the field-by-field clearing in the other branches.
                            setAllResultSetsToNull();
                            JsonBuilder qSet = buildExpenseDataSet();
                            negotiate(new String[]{"SHOW_LOGINEXM_PIPELINE_DELIMITER" + qSet.toJson() + "EXM_PIPELINE_DELIMITERLOGIN_SUCCESS_PROCEED_TO_SPRINGBOARDUI"});
                        } else {
                            // argument is set only for three-part events. When it names the
                            // timeout action, the reply uses CLOSE_LOGIN_SHOW_LASTACCESSEDUI
                            // instead of SHOW_SPRINGBOARD.
                            boolean afterTimeout = "NATIVE_NATIVEUI_TIMEOUT_LOGINUI".equals(argument);
                            settingsRows = null;
                            cachedSearchResult = null;
                            dataCaptureRuleRows = null;
                            dataCaptureFieldRows = null;
                            dataCaptureOptionRows = null;
                            if (afterTimeout) {
                                String jsonQuerySet = formResultSetFromDB("settings").toJson();
                                negotiate(new String[]{"CLOSE_LOGIN_SHOW_LASTACCESSEDUIEXM_PIPELINE_DELIMITER" + jsonQuerySet + "EXM_PIPELINE_DELIMITERsettings"});
                            } else {
                                String jsonQuerySet = formResultSetFromDB("settings").toJson();
                                negotiate(new String[]{"SHOW_SPRINGBOARDEXM_PIPELINE_DELIMITER" + jsonQuerySet + "EXM_PIPELINE_DELIMITERsettings"});
                            }
                        }
                        // presentAuthenticationChallenge becomes N after every successful login
                        // path, and Y after a failure, a sign-out or a timeout.
                        PageFlowScope.putString("#{applicationScope.presentAuthenticationChallenge}", "N");
                    } else {
                        PageFlowScope.putString("#{applicationScope.presentAuthenticationChallenge}", "Y");
                        negotiate(new String[]{"SHOW_LOGINEXM_PIPELINE_DELIMITER" + loginStatus + "EXM_PIPELINE_DELIMITERWSN_COMPLETED_WITH_FAILURE"});
                    }
                }
            } else if ("SYNC_SPRINGBOARDUI_SYNC_SPRINGBOARDUI".equals(action)) {
                // Only a successful sync is answered; a null eventSource or a non-SUCCESS result
                // sends no reply. On success the sync date is written, then every cache is set to
                // null and the whole dataset is rebuilt.
                if (eventSource != null && "SUCCESS".equals(performSync(eventSource, "SPRINGBOARD"))) {
                    updateSyncDate();
                    setAllResultSetsToNull();
                    JsonBuilder qSet = buildExpenseDataSet();
                    negotiate(new String[]{"SHOW_SPRINGBOARDEXM_PIPELINE_DELIMITER" + qSet.toJson()});
                }
            } else if ("SYNC_SETTINGSUI_SYNC_SETTINGSUI".equals(action)) {
                // Same flow as the springboard sync, with SETTINGS as the sync source and the
                // settings screen in the reply.
                if (eventSource != null && "SUCCESS".equals(performSync(eventSource, "SETTINGS"))) {
                    updateSyncDate();
                    setAllResultSetsToNull();
                    JsonBuilder qSet = buildExpenseDataSet();
                    negotiate(new String[]{"SHOW_SETTINGSEXM_PIPELINE_DELIMITER" + qSet.toJson()});
                }
            } else if ("SETTINGS_SETTINGSUI_SIGNOUT_LOGINUI".equals(action)) {
                // Sign-out clears the stored cookie and the password column of every settings row.
                // It also writes the same lastTimeoutCheck constant as the timeout branch. Other
                // settings values and all cached rows are left as they are.
                PageFlowScope.putString("#{pageFlowScope.cookieString}", "");
                PageFlowScope.putString("#{applicationScope.presentAuthenticationChallenge}", "Y");
                executeCommand("update settings set password = null");
                PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", 3333333333333L);
                negotiate(new String[]{"SHOW_SPRINGBOARDEXM_PIPELINE_DELIMITERCLOSE_SPRINGBOARD_SHOW_LOGIN"});
            } else if ("SETTINGS_SETTINGSUI_SAVE_SPRINGBOARD".equals(action)) {
                if (eventSource != null) {
                    settingsRows = null;
                    cachedSearchResult = null;
                    dataCaptureRuleRows = null;
                    dataCaptureFieldRows = null;
                    dataCaptureOptionRows = null;
                    // The settings table is replaced wholesale: every row is deleted, then the
                    // ProfileAttribute data from eventSource is inserted.
                    deleteTable("settings");
                    JSONObject jsonObj = new JSONObject(eventSource);
                    insertJsonObjectIntoDB(jsonObj, "settings", "ProfileAttribute", false);
                    JsonBuilder qSet = formResultSetFromDB("settings");
                    negotiate(new String[]{"CLOSE_SETTINGSEXM_PIPELINE_DELIMITER" + qSet.toJson()});
                }
            } else if ("EXPENSE_ENTRYEXPENSEUI_SAVE_ENTRYEXPENSEUI".equals(action)) {
                // Reference data sent with the expense (locations, project awards, DFF values,
                // projects, tasks) is saved before the expense row, and related expenses after it.
                // Each part is saved only when its key is present in the JSON.
                JSONObject jsonObj = new JSONObject(eventSource);
                if (jsonObj.has("ExpenseLocation")) {
                    insertOrReplaceRecentlyUsedLocation(eventSource);
                }
                if (jsonObj.has("Project")) {
                    insertJsonObjectIntoDB(jsonObj, "project_task_awards", "Project", false);
                }
                if (jsonObj.has("DffValueSetValues")) {
                    insertDffValueSets(eventSource);
                }
                if (jsonObj.has("DffActiveSearchValues")) {
                    insertDffValueSetValuesFromJson(eventSource);
                }
                if (jsonObj.has("Projects")) {
                    insertOrReplaceProjects(eventSource);
                }
                if (jsonObj.has("Tasks")) {
                    insertOrReplaceTasks(eventSource);
                }
                // Stays 0 when the JSON has no Expense key, and the reply then asks
                // formResultSetFromDB for row id "0".
                int expenseRowid = 0;
                if (jsonObj.has("Expense")) {
                    expenseRowid = insertJsonObjectIntoDB(jsonObj, "expenses", "Expense", false);
                }
                if (jsonObj.has("RelatedExpenses")) {
                    insertOrReplaceRelatedExpenses(jsonObj);
                }
                // Rewinding the caches and clearing these four expense caches is the usual reset
                // after an expense write. The other caches keep their rows.
                setAllResultSetsToFirst();
                expenseRows = null;
                cachedExpenseSearchResult = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                // The reply strips the "QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT." prefix from the JSON,
                // so "QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.Amount" reaches the UI as "Amount". Every
                // formResultSetFromDB reply in this method does the same replace.
                JsonBuilder qSet = formResultSetFromDB("expenses", "" + expenseRowid);
                appendResultFromDb(qSet, "settings");
                negotiate(new String[]{"CLOSE_DETAIL_VIEW_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()
                        .replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "")});
            } else if ("EXPENSE_EDITEXPENSEUI_SAVE_EDITEXPENSEUI".equals(action)) {
                // An edit needs eventSource. The same optional parts as a new expense are saved
                // first, then the expense is passed to updateJsonObjectInDB with its existing row
                // id.
                if (eventSource != null) {
                    JSONObject jsonObj = new JSONObject(eventSource);
                    if (jsonObj.has("ExpenseLocation")) {
                        insertOrReplaceRecentlyUsedLocation(eventSource);
                    }
                    if (jsonObj.has("Project")) {
                        insertJsonObjectIntoDB(jsonObj, "project_task_awards", "Project", false);
                    }
                    if (jsonObj.has("Projects")) {
                        insertOrReplaceProjects(eventSource);
                    }
                    if (jsonObj.has("Tasks")) {
                        insertOrReplaceTasks(eventSource);
                    }
                    if (jsonObj.has("RelatedExpenses")) {
                        insertOrReplaceRelatedExpenses(jsonObj);
                    }
                    if (jsonObj.has("DffValueSetValues")) {
                        insertDffValueSets(eventSource);
                    }
                    if (jsonObj.has("DffActiveSearchValues")) {
                        insertDffValueSetValuesFromJson(eventSource);
                    }
                    // A row id of "" or "0" ends the branch with no update and no reply. A
                    // non-numeric id makes Integer.valueOf throw NumberFormatException.
                    String expenseRowid = getInsertedRowId(new JSONObject(eventSource), "expenses", "Expense", false);
                    if (expenseRowid.length() > 0 && !"0".equals(expenseRowid)) {
                        int rowId = Integer.valueOf(expenseRowid);
                        // Cleared just before the update, so the child clean-up below counts only
                        // ids added while this expense is saved as still present.
                        insertedExpenseIds.clear();
                        // A three-part event whose argument is "true" writes the edit to
                        // expenses_history instead of expenses. The child lookup and delete below
                        // still use the expenses table.
                        boolean isHistory = "true".equals(argument);
                        JSONObject expenseObj = new JSONObject(eventSource);
                        updateJsonObjectIntoDb(expenseObj, isHistory ? "expenses_history" : "expenses", "Expense", rowId, "expense_rowid", "ExpenseRowId", "expense_rowid");
                        JSONArray expensesArray = expenseObj.getJSONArray("Expense");
                        long reportRowId = 0L;
                        if (expensesArray != null) {
                            // The first Expense element whose ReportRowId reads as a long wins.
                            // Elements that lack it or fail to parse are skipped, and reportRowId
                            // stays 0 when none qualifies.
                            for (int i = 0; i < expensesArray.length(); i++) {
                                JSONObject jObj = expensesArray.getJSONObject(i);
                                if (jObj.has("ReportRowId")) {
                                    try {
                                        reportRowId = jObj.getLong("ReportRowId");
                                        break;
                                    } catch (Exception exception) {
                                    }
                                }
                            }
                        }
                        // Recomputes the history report total from its top-level lines only
                        // (parent_expense_id -1 or 0), leaving children out. Example: lines of 40
                        // and 60, plus a child of 25 under the 60 line, give 100. With no matching
                        // lines SUM yields NULL, so the amount becomes NULL.
                        executeCommand("update reports_history set amount=(select sum(amount) from expenses_history where parent_expense_id in (-1, 0) and report_rowid = "
                                + reportRowId + ") where report_rowid=" + reportRowId);
                        try {
                            // The ExpenseRowId values from the saved JSON come back as one string.
                            // The test below looks for each child id between commas, so id 3 is
                            // not found inside 13 or -3.
                            String jsonexpRowIds = getValuesFromJsonObject(new JSONObject(eventSource), "Expense", "Expense", "Expense", "ExpenseRowId");
                            // Child rows of the edited expense, found by parent_rowid, are the
                            // candidates for removal.
                            ResultSet rs = execQuery("select expense_rowid from expenses where parent_rowid=" + rowId);
                            String expRowids = "";
                            // Builds a comma-terminated list, for example "31,32,".
                            while (rs.next()) {
                                expRowids += rs.getString("expense_rowid") + ",";
                            }
                            String alLastInsertedRowIds = String.valueOf(insertedExpenseIds);
                            ExpenseUtils.log(DbWorker.class, 1, "MAF_ACTION_EXPENSE_EDITEXPENSEUI_SAVE_EDITEXPENSEUI " + expRowids + " jsonexpRowIds " + jsonexpRowIds + " alLastInsertedRowIds:" + alLastInsertedRowIds);
                            // split drops the trailing empty part, so "31,32," gives two ids. With
                            // no children the list is "", which splits into one empty id; it is
                            // marked only when the JSON lists ids, and an empty IN list deletes
                            // no row.
                            String[] expRowidsArr = expRowids.split(",");
                            String expRowIdToBeDeleted = "";
                            // Child rows no longer present in the saved expense and not just inserted are removed
                            for (int i = 0; i < expRowidsArr.length; i++) {
                                if (!("," + jsonexpRowIds + ",").contains("," + expRowidsArr[i] + ",")
                                        && !insertedExpenseIds.contains(expRowidsArr[i])) {
                                    expRowIdToBeDeleted += expRowidsArr[i] + ",";
                                }
                            }
                            if (expRowIdToBeDeleted.length() > 0) {
                                // substring removes the last comma, so "32,33," becomes "32,33"
                                // inside the IN list.
                                String toBeDeletedSql = "delete from expenses where expense_rowid in ("
                                        + expRowIdToBeDeleted.substring(0, expRowIdToBeDeleted.length() - 1)
                                        + ")";
                                executeDelete(toBeDeletedSql);
                            }
                        } catch (SQLException ex) {
                            ExpenseUtils.logException(this, 3, ex);
                        } catch (JSONException ex) {
                            ExpenseUtils.logException(this, 3, ex);
                        }
                        // The reply depends on the ReportRowId read from the JSON: "0" shows the
                        // single expense, and any other value shows the report with its lines. A
                        // non-numeric value is logged and replaced by 0 for the report query.
                        String reportRowid = getValuesFromJsonObject(new JSONObject(eventSource), "Expense", "EXMNULL", "EXMNULL", "ReportRowId");
                        if ("0".equals(reportRowid)) {
                            setAllResultSetsToFirst();
                            expenseRows = null;
                            cachedExpenseSearchResult = null;
                            expenseAttendeeRows = null;
                            expenseAttachmentRows = null;
                            JsonBuilder qSet = formResultSetFromDB("expenses", "" + rowId);
                            appendResultFromDb(qSet, "settings");
                            negotiate(new String[]{"CLOSE_DETAIL_VIEW_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()
                                    .replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "")});
                        } else {
                            // A report reply also needs the report and report-history caches
                            // cleared, not just the expense ones. The extra tag after the dataset
                            // marks the expense as saved inside a report.
                            reportAttachmentRows = null;
                            cachedExpenseSearchResult = null;
                            expenseAttendeeRows = null;
                            expenseAttachmentRows = null;
                            reportRows = null;
                            reportHistoryRows = null;
                            int intReportRowid = 0;
                            try {
                                intReportRowid = Integer.parseInt(reportRowid);
                            } catch (NumberFormatException exception) {
                                ExpenseUtils.logException(this, 3, exception);
                            }
                            JsonBuilder qSet = formResultSetFromDB("EXPENSE_LINES_AND_REPORTS_TABLE_SET", "" + intReportRowid);
                            appendResultFromDb(qSet, "settings");
                            negotiate(new String[]{"CLOSE_DETAIL_VIEW_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()
                                    .replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "") + "EXM_PIPELINE_DELIMITERSAVED_EXPENSE_IN_REPORT"});
                        }
                    }
                }
            } else if ("EXPENSE_SPRINGBOARDUI_SAVE_SPRINGBOARDUI".equals(action)) {
                // A quick save from the springboard inserts the expense without checking for an
                // Expense key. The reply carries the whole expenses dataset from
                // formResultSetFromDB3, not a single row.
                JSONObject jsonObj = new JSONObject(eventSource);
                if (jsonObj.has("Project")) {
                    insertJsonObjectIntoDB(jsonObj, "project_task_awards", "Project", false);
                }
                getValuesFromJsonObject(jsonObj, "Expense", "EXMNULL", "EXMNULL", "Latitude");
                getValuesFromJsonObject(jsonObj, "Expense", "EXMNULL", "EXMNULL", "Longitude");
                insertJsonObjectIntoDB(jsonObj, "expenses", "Expense", false);
                setAllResultSetsToFirst();
                expenseRows = null;
                cachedExpenseSearchResult = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                JsonBuilder qSet = formResultSetFromDB("expenses");
                negotiate(new String[]{"CLOSE_PROGRESSBAR_ON_SPRINGBOARDEXM_PIPELINE_DELIMITER" + qSet.toJson()});
            } else if ("REPORT_REPORTUI_SUBMIT_SUBMITUI".equals(action)) {
                // DFF values are saved only when eventSource is present. submitReport still runs
                // with the raw eventSource, any exception from it is caught and dropped, and this
                // branch sends no reply itself.
                if (eventSource != null) {
                    JSONObject jsonObj = new JSONObject(eventSource);
                    if (jsonObj.has("DffValueSetValues")) {
                        insertDffValueSets(eventSource);
                    }
                    if (jsonObj.has("DffActiveSearchValues")) {
                        insertDffValueSetValuesFromJson(eventSource);
                    }
                }
                try {
                    submitReport(eventSource, "reports", "ExpenseReport");
                } catch (Exception exception) {
                }
            } else if ("EXPENSE_LISTVIEWUI_PERSONAL_LISTVIEWUI".equals(action)) {
                // Sets is_personal to Y and copies amount into personal_amount on the row whose
                // expense_rowid equals eventSource.
                updateColumnValueInATable("expenses", "is_personal", "Y", "expense_rowid", eventSource);
                copyColumnValue("expenses", "personal_amount", "amount", "expense_rowid", eventSource);
                // The updates use eventSource as given; only the reply needs it as an int. A
                // non-numeric value logs the error and requests row 0.
                int rowid = 0;
                try {
                    rowid = Integer.parseInt(eventSource);
                } catch (NumberFormatException exception) {
                    ExpenseUtils.logException(this, 3, exception);
                }
                setAllResultSetsToFirst();
                expenseRows = null;
                cachedExpenseSearchResult = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                JsonBuilder qSet = formResultSetFromDB("expenses", "" + rowid);
                negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERLIMITED_RESULTSETEXM_PIPELINE_DELIMITER"
                        + qSet.toJson().replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "")});
            } else if ("EXPENSE_LISTVIEWUI_BUSINESS_LISTVIEWUI".equals(action)) {
                // The reverse of the personal branch: is_personal becomes N, and personal_amount
                // is reset to 0 instead of copied.
                updateColumnValueInATable("expenses", "is_personal", "N", "expense_rowid", eventSource);
                updateColumnValueInATable("expenses", "personal_amount", "0", "expense_rowid", eventSource);
                int rowid = 0;
                try {
                    rowid = Integer.parseInt(eventSource);
                } catch (NumberFormatException exception) {
                    ExpenseUtils.logException(this, 3, exception);
                }
                setAllResultSetsToFirst();
                expenseRows = null;
                cachedExpenseSearchResult = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                JsonBuilder qSet = formResultSetFromDB("expenses", "" + rowid);
                negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERLIMITED_RESULTSETEXM_PIPELINE_DELIMITER"
                        + qSet.toJson().replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "")});
            } else if ("EXPENSE_LISTVIEWUI_DELETE_LISTVIEWUI".equals(action)) {
                // Single quotes in eventSource are doubled so the id stays one SQL string literal;
                // for example 5'1 becomes 5''1.
                String childExpensesCondition = "expense_rowid in (select expense_rowid from expenses where parent_rowid = '" + String.valueOf(eventSource).replace("'", "''") + "')";
                // Order matters here. The children's attachments, attendees and violations are
                // deleted while the child rows still exist, because the condition finds them
                // through a subquery on expenses. After that come the children, the expense
                // itself, and its own dependent rows.
                deleteRows("expense_attachments", null, null, null, childExpensesCondition);
                deleteRows("expense_attendees", null, null, null, childExpensesCondition);
                deleteRows("expense_violations", null, null, null, childExpensesCondition);
                deleteRows("expenses", "parent_rowid", eventSource, null);
                deleteRows("expenses", "expense_rowid", eventSource, null);
                deleteRows("expense_attachments", "expense_rowid", eventSource, null);
                deleteRows("expense_attendees", "expense_rowid", eventSource, null);
                deleteRows("expense_violations", "expense_rowid", eventSource, null);
                setAllResultSetsToFirst();
                negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITER"});
            } else if ("EXPENSE_UPLOADED_HISTORY_LISTVIEWUI_DELETE_LISTVIEWHISTORYUI".equals(action)) {
                // Only the expenses_history row is deleted here. Its attendee and attachment
                // history caches are cleared, but those rows are not touched.
                deleteRows("expenses_history", "expense_rowid", eventSource, null);
                setAllResultSetsToFirst();
                attendeeResultSet = null;
                childExpenseHistoryRows = null;
                expenseAttendeeHistoryRows = null;
                expenseAttachmentHistoryRows = null;
                JsonBuilder qSet = formResultSetFromDB("expenses_history");
                negotiate(new String[]{"SHOW_UPLOADED_LIST_VIEW_HISTORY_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()});
            } else if ("EXPENSE_REJECTED_HISTORY_LISTVIEWUI_DELETE_LISTVIEWHISTORYUI".equals(action)) {
                // Same delete as the uploaded-history branch; only the reply tag differs.
                deleteRows("expenses_history", "expense_rowid", eventSource, null);
                setAllResultSetsToFirst();
                attendeeResultSet = null;
                childExpenseHistoryRows = null;
                expenseAttendeeHistoryRows = null;
                expenseAttachmentHistoryRows = null;
                JsonBuilder qSet = formResultSetFromDB("expenses_history");
                negotiate(new String[]{"SHOW_REJECTED_LIST_VIEW_HISTORY_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()});
            } else if ("EXPENSE_REPORTUI_PERSONAL_REPORTUI".equals(action)) {
                // Unlike the list-view toggle, the report screen changes only is_personal and
                // leaves personal_amount as it is; the business branch below does the same.
                updateColumnValueInATable("expenses", "is_personal", "Y", "expense_rowid", eventSource);
                setAllResultSetsToFirst();
                negotiate(new String[]{"SHOW_SUBMIT_REPORT_UIEXM_PIPELINE_DELIMITER"});
            } else if ("EXPENSE_REPORTUI_BUSINESS_REPORTUI".equals(action)) {
                updateColumnValueInATable("expenses", "is_personal", "N", "expense_rowid", eventSource);
                setAllResultSetsToFirst();
                negotiate(new String[]{"SHOW_SUBMIT_REPORT_UIEXM_PIPELINE_DELIMITER"});
            } else if ("EXPENSE_REPORTUI_DELETE_REPORTUI".equals(action)) {
                // The event data goes to insertAndDeleteExpenses unchanged. The reply carries no
                // dataset, only the submit-screen tag.
                insertAndDeleteExpenses(eventSource);
                setAllResultSetsToFirst();
                negotiate(new String[]{"SHOW_SUBMIT_REPORT_UIEXM_PIPELINE_DELIMITER"});
            } else if ("EXPENSE_LISTVIEWUI_PULL_DOWN_LISTVIEWUI".equals(action)) {
                // A server version above 0 selects DffSettings, which has a separate download for
                // the hybrid UI; 0 or less uses EbsServiceClient. Only a "SUCCESS" answer clears
                // the expense, match and report caches and sends fresh expense rows. Any other
                // answer gets the bare tag.
                String response;
                if (getServerVersion() > 0.0D) {
                    DffSettings dffClient = new DffSettings();
                    if (ExpenseFieldRules.isMobileHybridUi()) {
                        response = dffClient.downloadHybridExpenses();
                    } else {
                        response = dffClient.downloadExpenses();
                    }
                } else {
                    EbsServiceClient ebsClient = new EbsServiceClient();
                    response = ebsClient.downloadExpenses();
                }
                if ("SUCCESS".equals(response)) {
                    setAllResultSetsToFirst();
                    expenseRows = null;
                    cachedExpenseSearchResult = null;
                    expenseAttachmentRows = null;
                    expenseAttendeeRows = null;
                    potentialMatchRows = null;
                    cachedMatchedExpenseResult = null;
                    reportAttachmentRows = null;
                    reportRows = null;
                    JsonBuilder qSet = formResultSetFromDB("expenses");
                    negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()});
                } else {
                    negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITER"});
                }
            } else if ("NATIVE_NATIVEUI_TIMEOUT_LOGINUI".equals(action)) {
                // A timeout forces an authentication challenge and writes the same
                // lastTimeoutCheck constant as sign-out. The reply carries the action name, which
                // the login branch compares with its argument.
                PageFlowScope.putString("#{applicationScope.presentAuthenticationChallenge}", "Y");
                PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", 3333333333333L);
                negotiate(new String[]{"SHOW_LOGINEXM_PIPELINE_DELIMITERNATIVE_NATIVEUI_TIMEOUT_LOGINUI"});
            } else if ("EXPENSE_UPLOADUI_UPLOAD_UPLOADUI".equals(action)) {
                // uploadExpenses receives the whole original jsonString, action included, not just
                // eventSource.
                uploadExpenses(jsonString);
            } else if ("REPORT_REPORTUI_SAVE_SAVEDREPORTSUI".equals(action)) {
                JSONObject jsonObj = new JSONObject(eventSource);
                if (jsonObj.has("DffValueSetValues")) {
                    insertDffValueSets(eventSource);
                }
                if (jsonObj.has("DffActiveSearchValues")) {
                    insertDffValueSetValuesFromJson(eventSource);
                }
                // For a report that is already stored, its row is deleted and "NULL" is passed as
                // the new report_rowid of its expenses. The report is then inserted again, and the
                // reply uses the id that this insert returns.
                String existingReportRowid = getInsertedRowId(new JSONObject(eventSource), "reports", "ExpenseReport", false);
                if (existingReportRowid.length() > 0 && !"0".equals(existingReportRowid)) {
                    int rowId = Integer.valueOf(existingReportRowid);
                    deleteRows("reports", "report_rowid", null, "" + rowId);
                    updateColumnValueInATable("expenses", "report_rowid", "NULL", "report_rowid", "" + rowId);
                }
                int reportRowId = insertJsonObjectIntoDB(jsonObj, "reports", "ExpenseReport", true);
                // commitData runs after the insert and before the caches are rewound, so the reply
                // dataset is read after the commit.
                commitData();
                setAllResultSetsToFirst();
                // resetDefaultPaymentMethod receives the parsed report JSON only after the commit.
                resetDefaultPaymentMethod(jsonObj);
                reportAttachmentRows = null;
                cachedExpenseSearchResult = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                reportRows = null;
                reportHistoryRows = null;
                JsonBuilder qSet = formResultSetFromDB("EXPENSE_LINES_AND_REPORTS_TABLE_SET", "" + reportRowId);
                negotiate(new String[]{"SHOW_SAVEDREPORTS_UIEXM_PIPELINE_DELIMITERLIMITED_RESULTSETEXM_PIPELINE_DELIMITER"
                        + qSet.toJson().replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "")});
            } else if ("REPORTS_SUBMITTABLE_REPORTSUI_DELETE_SUBMITTABLE_REPORTSUI".equals(action)) {
                deleteRows("reports", "report_rowid", eventSource, null);
                updateColumnValueInATable("expenses", "report_rowid", "NULL", "report_rowid", eventSource);
                setAllResultSetsToFirst();
                negotiate(new String[]{"SHOW_SAVEDREPORTS_UIEXM_PIPELINE_DELIMITER"});
            } else if ("REPORTS_SUBMITTED_REPORTSUI_DUPLICATE_SUBMITTED_REPORTSUI".equals(action)) {
                // jsonString is split again because this event has four or more parts, so
                // eventSource is null here.
                String[] arrEventSource = jsonString.split("EXM_PIPELINE_DELIMITER");
                int reportRowid = 0;
                // The last element is the report, the ones before it are its expenses
                for (int j = arrEventSource.length - 1; j >= 1; j--) {
                    String expObj = arrEventSource[j];
                    if (j == arrEventSource.length - 1) {
                        reportRowid = insertJsonObjectIntoDB(new JSONObject(expObj), "reports", "ExpenseReport", true);
                    } else {
                        // Each expense is inserted first, and the returned expense_rowid goes into
                        // the update that sets its report_rowid.
                        String sql = "update expenses set report_rowid = '" + reportRowid + "' where expense_rowid = '"
                                + insertJsonObjectIntoDB(new JSONObject(expObj), "expenses", "Expense", false) + "'";
                        executeCommand(sql);
                    }
                }
                commitData();
                setAllResultSetsToFirst();
                reportAttachmentRows = null;
                cachedExpenseSearchResult = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                reportRows = null;
                reportHistoryRows = null;
                JsonBuilder qSet = formResultSetFromDB("EXPENSE_LINES_AND_REPORTS_TABLE_SET", ""
                        + reportRowid);
                negotiate(new String[]{"SHOW_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITERLIMITED_RESULTSET_EXPENSE_LINES_AND_REPORTSEXM_PIPELINE_DELIMITER"
                        + qSet.toJson().replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "")});
            } else if ("REPORTS_SUBMITTED_REPORTSUI_DELETE_SUBMITTED_REPORTSUI".equals(action)) {
                // Deletes a submitted report from history. The report and its attachments go by
                // report_rowid; the expense rows and their attendees and attachments go by the ids
                // collected below.
                deleteRows("reports_history", "report_rowid", eventSource, null);
                deleteRows("report_attachments_history", "report_rowid", eventSource, null);
                // The ids must be read before the expenses_history rows are deleted, because the
                // attendee and attachment deletes depend on them.
                String expensesRowids = getColumnValuesFromTable("expenses_history", "expense_rowid", "report_rowid", eventSource, null);
                deleteRows("expenses_history", "expense_rowid", null, expensesRowids);
                deleteRows("expense_attendees_history", "expense_rowid", null, expensesRowids);
                deleteRows("expense_attachments_history", "expense_rowid", null, expensesRowids);
                setAllResultSetsToFirst();
                negotiate(new String[]{"SHOW_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITER"});
            } else if ("REPORT_APPROVEREPORTUI_APPROVE_APPROVALSUI".equals(action)) {
                // approveReport receives the full jsonString; tableName is only logged.
                String tableName = "reports";
                ExpenseUtils.log(DbWorker.class, 1, "handleNativeEvent TableName: " + tableName);
                approveReport(jsonString);
            } else if ("REPORTS_SUBMITTED_REPORTSUI_PULL_DOWN_SUBMITTED_REPORTSUI".equals(action)) {
                String response;
                // Same server-version choice as the expense pull-down, here downloading submitted
                // reports. On success the submitted-report and history caches are cleared and
                // reports_history is sent.
                if (getServerVersion() > 0.0D) {
                    DffSettings dffClient = new DffSettings();
                    response = dffClient.downloadSubmittedReports();
                } else {
                    EbsServiceClient ebsClient = new EbsServiceClient();
                    response = ebsClient.downloadSubmittedReports();
                }
                if ("SUCCESS".equals(response)) {
                    setAllResultSetsToFirst();
                    submittedReportRows = null;
                    reportAttachmentHistoryRows = null;
                    attendeeResultSet = null;
                    childExpenseHistoryRows = null;
                    expenseAttendeeHistoryRows = null;
                    expenseAttachmentHistoryRows = null;
                    JsonBuilder qSet = formResultSetFromDB("reports_history");
                    negotiate(new String[]{"SHOW_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()});
                } else {
                    negotiate(new String[]{"SHOW_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITER"});
                }
            } else if ("REPORTS_APPROVAL_REPORTSUI_PULL_DOWN_APPROVAL_REPORTSUI".equals(action)) {
                String response;
                // Approval reports use the same client choice. On success the reply is built from
                // APPROVAL_LINES_AND_REPORTS_TABLE_SET and has the alias prefix stripped.
                if (getServerVersion() > 0.0D) {
                    DffSettings dffClient = new DffSettings();
                    response = dffClient.downloadApprovalReports();
                } else {
                    EbsServiceClient ebsClient = new EbsServiceClient();
                    response = ebsClient.downloadApprovalReports();
                }
                if ("SUCCESS".equals(response)) {
                    setAllResultSetsToFirst();
                    expenseRows = null;
                    cachedExpenseSearchResult = null;
                    expenseAttachmentRows = null;
                    expenseAttendeeRows = null;
                    reportAttachmentRows = null;
                    approvalResultSet = null;
                    reportRows = null;
                    approvalReportViolationRows = null;
                    reportHistoryRows = null;
                    JsonBuilder qSet = formResultSetFromDB("APPROVAL_LINES_AND_REPORTS_TABLE_SET");
                    negotiate(new String[]{"SHOW_APPROVAL_REPORTS_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()
                            .replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "")});
                } else {
                    negotiate(new String[]{"SHOW_APPROVAL_REPORTS_UIEXM_PIPELINE_DELIMITER"});
                }
            } else if ("PROJECT_NEWPROJECTTASKUI_SAVE_DETAILVIEWUI".equals(action)) {
                // A new project-task entry is inserted from the ProjectTaskAwards key and
                // committed before project_task_awards is reloaded for the reply.
                insertJsonObjectIntoDB(new JSONObject(eventSource), "project_task_awards", "ProjectTaskAwards", false);
                commitData();
                setAllResultSetsToFirst();
                projectTaskAwardRows = null;
                JsonBuilder qSet = formResultSetFromDB("project_task_awards");
                negotiate(new String[]{"CLOSE_ACCESSORY_VIEW_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()});
            } else if ("CC_NEWCOMPANYCCUI_SAVE_DETAILVIEWUI".equals(action)) {
                // Same pattern for company and cost center pairs, read from the CompanyCostCenters
                // key.
                insertJsonObjectIntoDB(new JSONObject(eventSource), "company_costcenters", "CompanyCostCenters", false);
                commitData();
                setAllResultSetsToFirst();
                companyCostCenterRows = null;
                JsonBuilder qSet = formResultSetFromDB("company_costcenters");
                negotiate(new String[]{"CLOSE_ACCESSORY_VIEW_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()});
            } else if ("EXPENSE_MATCHEDEXPENSEUI_MATCHING_EDITEXPENSEUI".equals(action)) {
                ExpenseUtils.log(DbWorker.class, 1, "handleNativeEvent MAF_ACTION_EXPENSE_MATCHEDEXPENSEUI_MATCHING_EDITEXPENSEUI jsonDataString: " + eventSource);
                // markAsMatch gets eventSource unchanged, and the same text is echoed after the
                // rebuilt dataset in the reply.
                isAMatch(eventSource);
                setAllResultSetsToFirst();
                expenseRows = null;
                cachedMatchedExpenseResult = null;
                potentialMatchRows = null;
                JsonBuilder qSet = buildExpenseDataSet();
                negotiate(new String[]{"SHOW_MATCHED_EXPENSE_UIEXM_PIPELINE_DELIMITER" + qSet.toJson() + "EXM_PIPELINE_DELIMITER" + eventSource});
            } else if ("EXPENSE_MATCHEDEXPENSEUI_NOT_MATCHING_EDITEXPENSEUI".equals(action)) {
                ExpenseUtils.log(DbWorker.class, 1, "handleNativeEvent MAF_ACTION_EXPENSE_MATCHEDEXPENSEUI_NOT_MATCHING_EDITEXPENSEUI jsonDataString: " + eventSource);
                // The not-matching path also clears the attendee and attachment caches, which the
                // matching path keeps.
                notAMatch(eventSource);
                setAllResultSetsToFirst();
                expenseRows = null;
                cachedMatchedExpenseResult = null;
                potentialMatchRows = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                JsonBuilder qSet = buildExpenseDataSet();
                negotiate(new String[]{"SHOW_MATCHED_EXPENSE_UI_NOT_MATCHINGEXM_PIPELINE_DELIMITER" + qSet.toJson() + "EXM_PIPELINE_DELIMITER" + eventSource});
            } else if ("EXPENSE_SUGGESTEDMATCHESUI_MATCHING_EDITEXPENSEUI".equals(action)) {
                ExpenseUtils.log(DbWorker.class, 1, "handleNativeEvent MAF_ACTION_EXPENSE_SUGGESTEDMATCHESUI_MATCHING_EDITEXPENSEUI jsonDataString: " + eventSource);
                String processingExpenseId = null;
                String suggestedExpenseId = null;
                // This event has four parts, so eventSource starts as null and is taken here from
                // parts[1]. parts[2] and parts[3] hold the processing and suggested expense ids.
                if (arrstring.length == 4) {
                    eventSource = arrstring[1];
                    processingExpenseId = arrstring[2];
                    suggestedExpenseId = arrstring[3];
                }
                // The suggestion is deleted before the expense is updated. Each step runs only
                // when its inputs are present.
                if (processingExpenseId != null && suggestedExpenseId != null) {
                    isASuggestedMatch(processingExpenseId, suggestedExpenseId);
                }
                // As in the edit branch, a row id of "" or "0" skips the update, but here a reply
                // is still sent.
                if (eventSource != null) {
                    String expenseRowid = getInsertedRowId(new JSONObject(eventSource), "expenses", "Expense", false);
                    if (expenseRowid.length() > 0 && !"0".equals(expenseRowid)) {
                        int rowId = Integer.valueOf(expenseRowid);
                        updateJsonObjectIntoDb(new JSONObject(eventSource), "expenses", "Expense", rowId, "expense_rowid", "ExpenseRowId", "expense_rowid");
                        commitData();
                    }
                }
                // Unlike the matched-expense branches, the other caches are not rewound here; only
                // expense-related caches are cleared.
                expenseRows = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                potentialMatchRows = null;
                JsonBuilder qSet = buildExpenseDataSet();
                negotiate(new String[]{"SHOW_SUGGESTED_MATCHES_UIEXM_PIPELINE_DELIMITER" + qSet.toJson() + "EXM_PIPELINE_DELIMITER"});
            } else if ("EXPENSE_SUGGESTEDMATCHESUI_NOT_MATCHING_SUGGESTEDMATCHESUI".equals(action)) {
                ExpenseUtils.log(DbWorker.class, 1, "handleNativeEvent MAF_ACTION_EXPENSE_SUGGESTEDMATCHESUI_NOT_MATCHING_SUGGESTEDMATCHESUI jsonDataString: " + eventSource);
                String processingExpenseId = null;
                String suggestedExpenseId = null;
                // Here the two data parts are expense ids, not JSON. With any other part count
                // both stay null, nothing is deleted, and the reply ends with the text "null".
                if (arrstring.length == 3) {
                    processingExpenseId = arrstring[1];
                    suggestedExpenseId = arrstring[2];
                }
                if (processingExpenseId != null && suggestedExpenseId != null) {
                    isNotASuggestedMatch(processingExpenseId, suggestedExpenseId);
                }
                expenseRows = null;
                expenseAttendeeRows = null;
                expenseAttachmentRows = null;
                potentialMatchRows = null;
                JsonBuilder qSet = buildExpenseDataSet();
                negotiate(new String[]{"SHOW_SUGGESTED_MATCHES_UI_NOT_MATCHINGEXM_PIPELINE_DELIMITER" + qSet.toJson() + "EXM_PIPELINE_DELIMITER"
                        + processingExpenseId});
            } else if ("GET_CURRENT_LOCATION".equals(action)) {
                // Tab index and timeout default to "0" unless exactly three parts are sent.
                String listViewTabIndex = "0";
                String timeOutMillis = "0";
                if (arrstring.length == 3) {
                    listViewTabIndex = arrstring[1];
                    timeOutMillis = arrstring[2];
                }
                LocationBean checkLocationEnabledBean = new LocationBean(listViewTabIndex, timeOutMillis, action);
                BackgroundRunner checkLocationEnabledRunner = new BackgroundRunner(checkLocationEnabledBean);
                // The location lookup runs on a new thread, and the reply below goes out at once
                // without waiting for it.
                new Thread(checkLocationEnabledRunner).start();
                negotiate(new String[]{"SHOW_DETAIL_VIEW_UIEXM_PIPELINE_DELIMITER"});
            } else if ("ATTENDEE_SEARCH".equals(action)) {
                // The tab index defaults to "-1" and is parsed with Integer.valueOf, so a
                // non-numeric tab part throws NumberFormatException. This search always uses
                // EbsServiceClient, whatever the server version.
                String tabIndex = "-1";
                String searchString = null;
                if (arrstring.length == 3) {
                    tabIndex = arrstring[1];
                    searchString = arrstring[2];
                }
                EbsServiceClient ebsClient = new EbsServiceClient();
                // The return value of searchAttendees is not read. The reply is built from the
                // expense_attendees_results table after its cache is cleared.
                ebsClient.searchAttendees(Integer.valueOf(tabIndex), searchString);
                attendeeSearchResultRows = null;
                JsonBuilder searchResults = formResultSetFromDB("expense_attendees_results");
                negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERSHOW_ATTENDEE_SEARCH_RESULTSEXM_PIPELINE_DELIMITERSHOW_ATTENDEE_SEARCH_RESULTSEXM_PIPELINE_DELIMITER" + searchResults.toJson()});
            } else if ("LOCATION_SEARCH".equals(action)) {
                String city = null;
                String state = null;
                String country = null;
                if (arrstring.length == 4) {
                    city = arrstring[1];
                    state = arrstring[2];
                    country = arrstring[3];
                }
                // City, state and country are all null unless exactly four parts arrive. The
                // client is chosen by server version, as in the download branches.
                if (getServerVersion() > 0.0D) {
                    DffSettings dffClient = new DffSettings();
                    dffClient.searchLocations(city, state, country);
                } else {
                    EbsServiceClient ebsClient = new EbsServiceClient();
                    ebsClient.searchLocations(city, state, country);
                }
                cachedLocationSearchResult = null;
                JsonBuilder searchResults = formResultSetFromDB("location_search_results");
                negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERSHOW_LOCATION_SEARCH_RESULTSEXM_PIPELINE_DELIMITERSHOW_LOCATION_SEARCH_RESULTSEXM_PIPELINE_DELIMITER" + searchResults.toJson()});
            } else if ("EXCHANGE_RATE_SEARCH".equals(action)) {
                String sourceCurrCode = null;
                String targetCurrCode = null;
                String dateString = null;
                if (arrstring.length == 4) {
                    sourceCurrCode = arrstring[1];
                    targetCurrCode = arrstring[2];
                    dateString = arrstring[3];
                }
                EbsServiceClient ebsClient = new EbsServiceClient();
                // The status string from the search is sent as is; no local table is read for this
                // reply.
                String searchStatus = ebsClient.searchExchangeRates(sourceCurrCode, targetCurrCode, dateString);
                negotiate(new String[]{"SHOW_EXCHANGE_RATE_SEARCH_RESULTSEXM_PIPELINE_DELIMITER" + searchStatus});
            } else if ("DFF_VALUESET_VALUE_SEARCH".equals(action)) {
                // Three shapes are handled. Three parts carry only the markers and reuse the
                // stored criteria; seven parts replace the criteria and carry markers; anything
                // else uses the defaults 0 and 100. A marker that fails to parse resets both to
                // those defaults.
                JsonBuilder jsonDataSet = new JsonBuilder();
                int startMarker;
                int maxFetchSize;
                if (arrstring.length == 3) {
                    try {
                        startMarker = Integer.parseInt(arrstring[1]);
                        maxFetchSize = Integer.parseInt(arrstring[2]);
                    } catch (Exception exception) {
                        maxFetchSize = 100;
                        startMarker = 0;
                    }
                } else if (arrstring.length == 7) {
                    // The search criteria are kept for later paging requests that only carry the markers
                    dffSearchValue = arrstring[1];
                    dffFlexName = arrstring[2];
                    dffContext = arrstring[3];
                    dffApplicationColumn = arrstring[4];
                    try {
                        startMarker = Integer.parseInt(arrstring[5]);
                        maxFetchSize = Integer.parseInt(arrstring[6]);
                    } catch (Exception exception) {
                        maxFetchSize = 100;
                        startMarker = 0;
                    }
                    // An EXMNULL search value becomes "", so LIKE '%%' matches every value of the
                    // value set.
                    if ("EXMNULL".equals(dffSearchValue)) {
                        dffSearchValue = "";
                    }
                } else {
                    maxFetchSize = 100;
                    startMarker = 0;
                }
                try {
                    ExpenseUtils.log(DbWorker.class, 1,
                            "DBWorker handleNativeEvent DFF Valueset Value Start marker: " + startMarker);
                    ExpenseUtils.log(DbWorker.class, 1,
                            "DBWorker handleNativeEvent DFF Valueset Value Max fetch size: " + maxFetchSize);
                    // Quotes in every criterion are doubled, as in the delete branch. The search
                    // value matches anywhere inside value, so "12" finds "A12B" as well as "12";
                    // rows are sorted by value.
                    String query = "SELECT 'DffValueSetValue' as \"RowSetName\",id as\"Id\", value_id as \"ValueId\",value_setid as \"ValueSetId\",value as \"Value\",value_code as \"ValueCode\" FROM descriptive_flex_value_set_values WHERE value_setid IN (SELECT value_setid FROM descriptive_flex WHERE flex_name = '"
                            + String.valueOf(dffFlexName).replace("'", "''")
                            + "' AND context = '" + String.valueOf(dffContext).replace("'", "''")
                            + "' AND application_column = '" + String.valueOf(dffApplicationColumn).replace("'", "''")
                            + "') AND value LIKE '%" + String.valueOf(dffSearchValue).replace("'", "''")
                            + "%' ORDER BY value";
                    ResultSet rs = execQuery(query);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF Valueset Value search SQL: " + query);
                    // rs.next() checks for at least one row, and beforeFirst rewinds so
                    // addResultSet starts at the first row. beforeFirst needs a scrollable
                    // ResultSet and otherwise throws SQLException, which lands in the catch below.
                    if (rs != null && rs.next()) {
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF Valueset Value Search returned results");
                        rs.beforeFirst();
                        jsonDataSet.appendResultSet(rs);
                        negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITER" + jsonDataSet.toJson()});
                    } else {
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF Valueset Value Search returned no results");
                        // When no rows match, EXMNULL is sent in place of a dataset.
                        negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITEREXMNULL"});
                    }
                } catch (Exception exception) {
                    // Any failure still gets a reply, holding whatever the dataset contains; it is
                    // empty unless addResultSet had already run.
                    negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITER" + jsonDataSet.toJson()});
                }
            } else if ("DFF_VALUESET_VALUE_SEARCH_MAX_DFF_LOV".equals(action)) {
                // eventSource is used directly as the value set id. An empty id answers EXMNULL
                // without running a query.
                String descriptiveFlexValueSetId = eventSource;
                JsonBuilder jsonDataSet = new JsonBuilder();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF ValuesetId: " + descriptiveFlexValueSetId);
                if (descriptiveFlexValueSetId.equals("")) {
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF Valueset Value Search returned no results");
                    negotiate(new String[]{"SHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITEREXMNULL"});
                } else {
                    try {
                        // Returns every value of one value set sorted by value, with the same
                        // probe and rewind before the rows are added.
                        String query = "SELECT 'DffValueSetValue' as \"RowSetName\",id as\"Id\", value_id as \"ValueId\",value_setid as \"ValueSetId\",value as \"Value\",value_code as \"ValueCode\" FROM descriptive_flex_value_set_values WHERE value_setid ='"
                                + descriptiveFlexValueSetId.replace("'", "''") + "' ORDER BY value";
                        ResultSet rs = execQuery(query);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF Valueset Value search SQL: " + query);
                        if (rs != null && rs.next()) {
                            ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF Valueset Value Search returned results");
                            rs.beforeFirst();
                            jsonDataSet.appendResultSet(rs);
                            negotiate(new String[]{"SHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITER" + jsonDataSet.toJson()});
                        } else {
                            ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent DFF Valueset Value Search returned no results");
                            negotiate(new String[]{"SHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOVEXM_PIPELINE_DELIMITEREXMNULL"});
                        }
                    } catch (Exception exception) {
                        negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITERSHOW_DFF_VALUESET_VALUE_SEARCH_RESULTSEXM_PIPELINE_DELIMITER" + jsonDataSet.toJson()});
                    }
                }
            } else if ("SAVE_DFF_VALUES".equals(action)) {
                // After saving, the reply is an empty command array.
                insertDffValueSets(eventSource);
                negotiate(new String[0]);
            } else if ("APPROVAL_NOTES_FETCH".equals(action)) {
                String notes = "";
                // Notes are fetched only for a two-part event. Any error, or any other shape,
                // replies with empty notes.
                if (arrstring.length == 2) {
                    try {
                        String requestId = arrstring[1];
                        DffSettings dffClient = new DffSettings();
                        notes = dffClient.fetchApprovalNotes(requestId);
                    } catch (Exception exception) {
                        ExpenseUtils.logException(DbWorker.class, 3, exception);
                    }
                }
                negotiate(new String[]{"SHOW_LIST_VIEW_UIEXM_PIPELINE_DELIMITERSHOW_APPROVAL_NOTESEXM_PIPELINE_DELIMITER" + notes});
            } else if ("FETCH_PROJECTS".equals(action)) {
                // eventSource holds a date. When it is non-empty, a project is kept if it ends on
                // or after that date and starts on or before it; a null start or end counts as
                // open.
                JsonBuilder searchResults = new JsonBuilder();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Project date: " + eventSource);
                String sql = "select 'Projects' as \"RowSetName\", project_id as ProjectId, project_name as ProjectName, start_date as StartDate, end_date as EndDate, project_number as ProjectNumber, project_description as ProjectDescription from projects";
                if (!eventSource.isEmpty())
                    sql = sql + " WHERE (end_date >= '" + eventSource.replace("'", "''") + "' OR end_date is null) AND (start_date <= '" + eventSource.replace("'", "''") + "' OR start_date is null)";
                sql = sql + " order by project_number ASC";
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Project Search Query: " + sql);
                try {
                    // Same probe and rewind as the DFF searches. No rows and an SQLException both
                    // reply with EXMNULL.
                    ResultSet rs = execQuery(sql);
                    if (rs != null && rs.next()) {
                        rs.beforeFirst();
                        searchResults.appendResultSet(rs);
                        negotiate(new String[]{"SHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITER" + searchResults.toJson()});
                    } else {
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Projects Search returned no results");
                        negotiate(new String[]{"SHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITEREXMNULL"});
                    }
                } catch (SQLException ex) {
                    ExpenseUtils.logException(DbWorker.class, 3, ex);
                    String message = ex.getMessage();
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Projects Search returned no results with an exception: " + message);
                    negotiate(new String[]{"SHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_PROJECTS_SEARCH_LISTEXM_PIPELINE_DELIMITEREXMNULL"});
                }
            } else if ("FETCH_TASKS".equals(action)) {
                // Tasks are filtered by the project id in eventSource, with quotes doubled, and
                // ordered by task number and then name.
                JsonBuilder searchResults = new JsonBuilder();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent ProjectId: " + eventSource);
                String sql = "SELECT 'Tasks' as \"RowSetName\",task_id as TaskId, task_name as TaskName, task_number as TaskNumber, project_id as ProjectId, start_date as StartDate, end_date as EndDate from tasks";
                sql = sql + " WHERE project_id = '" + String.valueOf(eventSource).replace("'", "''") + "' order by task_number, task_name ASC";
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Tasks Search Query: " + sql);
                try {
                    ResultSet rs = execQuery(sql);
                    if (rs != null && rs.next()) {
                        rs.beforeFirst();
                        searchResults.appendResultSet(rs);
                        negotiate(new String[]{"SHOW_TASKS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_TASKS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_TASKS_SEARCH_LISTEXM_PIPELINE_DELIMITER" + searchResults.toJson()});
                    } else {
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Tasks Search returned no results");
                        negotiate(new String[]{"SHOW_TASKS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_TASKS_SEARCH_LISTEXM_PIPELINE_DELIMITERSHOW_TASKS_SEARCH_LISTEXM_PIPELINE_DELIMITEREXMNULL"});
                    }
                } catch (SQLException ex) {
                    ExpenseUtils.logException(DbWorker.class, 3, ex);
                    String message = ex.getMessage();
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Tasks Search returned no results with an exception: " + message);
                }
            } else if ("MAF_ACTION_REPORTS_WITHDRAW_PULL_DOWN_SUBMITTED_REPORTS_UI".equals(action)) {
                // This pull-down always uses DffSettings, with no server-version check; otherwise
                // it matches the submitted-reports pull-down.
                DffSettings dffClient = new DffSettings();
                String response = dffClient.downloadSubmittedReports();
                if ("SUCCESS".equals(response)) {
                    setAllResultSetsToFirst();
                    submittedReportRows = null;
                    reportAttachmentHistoryRows = null;
                    attendeeResultSet = null;
                    childExpenseHistoryRows = null;
                    expenseAttendeeHistoryRows = null;
                    expenseAttachmentHistoryRows = null;
                    JsonBuilder qSet = formResultSetFromDB("reports_history");
                    negotiate(new String[]{"SHOW_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITER" + qSet.toJson()});
                } else {
                    negotiate(new String[]{"SHOW_SUBMITTED_REPORTS_UIEXM_PIPELINE_DELIMITER"});
                }
            } else {
                // An unrecognised action clears the settings caches and sends the springboard with
                // settings, so it still gets a reply.
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Invalid MAF Action String");
                settingsRows = null;
                cachedSearchResult = null;
                dataCaptureRuleRows = null;
                dataCaptureFieldRows = null;
                dataCaptureOptionRows = null;
                JsonBuilder qSet = formResultSetFromDB("settings");
                negotiate(new String[]{"SHOW_SPRINGBOARDEXM_PIPELINE_DELIMITER" + qSet.toJson() + "EXM_PIPELINE_DELIMITERsettings"});
            }
        } else {
            // An empty event is only logged; no reply is sent.
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker handleNativeEvent Empty MAF Action String");
        }
        String str3 = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker handleNativeEvent End: " + str3);
    }
    public int copyColumnValue(String tableName, String pCopyColumnName, String pCopyColumnValue,
                                   String pWhereColumnName,
                                   String pWhereColumnValue)
    {
        Timestamp timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker copyColumnValueInATable Start: " + timestamp);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker copyColumnValueInATable Table Name: " + tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker copyColumnValueInATable Copy To Column Name: " + pCopyColumnName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker copyColumnValueInATable Copy From Column Value: " + pCopyColumnValue);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker copyColumnValueInATable Where Column Name: " + pWhereColumnName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker copyColumnValueInATable Where Column Value: " + pWhereColumnValue);

        StringBuffer updateString = new StringBuffer();
        updateString.append("update " + tableName + " set " + pCopyColumnName + " = " + pCopyColumnValue + " where " +
                            pWhereColumnName + " = " + pWhereColumnValue);

        int affectedRows = execUpdate(updateString.toString());
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker copyColumnValueInATable Number of Rows Affected: " + affectedRows);

        if ((getServerVersion() < 0.0) && (affectedRows > 0) && ("expenses".equals(tableName)))
        {
            updateString.delete(0, updateString.length());

            updateString.append("update " + tableName + " set expense_id = expense_rowid where " + pWhereColumnName +
                                " = " + pWhereColumnValue);

            execUpdate(updateString.toString());
        }

        timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker copyColumnValueInATable End: " + timestamp);

        return (affectedRows);
    }
    public void isAMatch(String ccRowID) {
        ExpenseUtils.log(this, 1, "isAMatch[method] start ccRowID:" + ccRowID);
        StringBuffer updatingCcTransQuery = new StringBuffer();
        updatingCcTransQuery.append("update expenses set is_matched='Y',is_auto_merged='N' where expense_rowid=");
        updatingCcTransQuery.append(ccRowID);
        execUpdate(updatingCcTransQuery.toString());
        ExpenseUtils.log(this, 1, "isAMatch[method] updating_cc_trans_query: " + updatingCcTransQuery.toString());
        commitData();

        StringBuffer potentialMatchesquery = new StringBuffer();
        StringBuffer matchedRowIds = new StringBuffer();

        potentialMatchesquery.append("select cash_exp_rowid from potential_matches where cc_exp_rowid=");
        potentialMatchesquery.append(ccRowID);
        ResultSet rs =
            execQuery(potentialMatchesquery.toString());
        ExpenseUtils.log(this, 1, "isAMatch[method] potentialMatchesquery: " + potentialMatchesquery.toString());

        boolean bResult = false;
        if (rs == null)
        {
            ExpenseUtils.log(this, 1, "isAMatch[method] no result set");
        }
        try
        {
            bResult = rs.first();
            ExpenseUtils.log(this, 1, "isAMatch[method] bResult " + bResult);

            while (bResult)
            {
                matchedRowIds.append(rs.getString("cash_exp_rowid"));
                matchedRowIds.append(",");
                bResult = rs.next();
            }
            rs.close();
            ExpenseUtils.log(this, 1, "isAMatch[method] matched_rowIds " + matchedRowIds);
            int deleteResult = deleteRows("expenses_backup", "expense_rowid", null, matchedRowIds.toString() + ccRowID);

            ExpenseUtils.log(DbWorker.class, 1, "isAMatch[method] deleteResult: " + deleteResult);
            int deleteResult_expense_attendees =
            deleteRows("expense_attendees_backup", "expense_rowid", null, matchedRowIds.toString() + ccRowID);
            ExpenseUtils.log(DbWorker.class, 1, "isAMatch[method] deleteResult_expense_attendees: " + deleteResult_expense_attendees);
            int deleteResult_expense_attachments =
            deleteRows("expense_attachments_backup", "expense_rowid", null, matchedRowIds.toString() + ccRowID);
            ExpenseUtils.log(DbWorker.class, 1, "isAMatch[method] deleteResult_expense_attachments: " + deleteResult_expense_attachments);
            int deleteResult_potentialMatches =
            deleteRows("potential_matches", "cc_exp_rowid", null, ccRowID);
            ExpenseUtils.log(DbWorker.class, 1, "isAMatch[method] deleteResult_potentialMatches: " + deleteResult_potentialMatches);
            commitData();
            ExpenseUtils.log(this, 1, "isAMatch[method] end");
        }
        catch (Exception e)
        {
            ExpenseUtils.logException(this, 3, e);
        }
    }
    
    public void isASuggestedMatch(String ccRowID,String matchedCashRowID) {
        ExpenseUtils.log(this, 1, "isASuggestedMatch[method] start");
        ExpenseUtils.log(this, 1, "isASuggestedMatch[method] ccRowID " + ccRowID);
        ExpenseUtils.log(this, 1, "isASuggestedMatch[method] matchedCashRowID " + matchedCashRowID);
        try {
            int deleteResult = deleteRows("expenses", "expense_rowid", null, matchedCashRowID.toString());

            ExpenseUtils.log(DbWorker.class, 1, "isASuggestedMatch[method]expenses deleteResult: " + deleteResult);
            int deleteResult_expense_attendees =
            deleteRows("expense_attendees", "expense_rowid", null, matchedCashRowID);
            ExpenseUtils.log(DbWorker.class, 1, "isASuggestedMatch[method]expense_attendees deleteResult: " + deleteResult_expense_attendees);
            int deleteResult_expense_attachments =
            deleteRows("expense_attachments", "expense_rowid", null, matchedCashRowID);
            ExpenseUtils.log(DbWorker.class, 1, "isASuggestedMatch[method]expense_attachments deleteResult: " + deleteResult_expense_attachments);
            int deleteResult_potentialMatches =
            deleteRows("potential_matches", "cc_exp_rowid", null, ccRowID.toString());
            ExpenseUtils.log(DbWorker.class, 1, "isASuggestedMatch[method]pmatches_cc deleteResult: " + deleteResult_potentialMatches);
            int deleteResult_potentialMatches_cash =
            deleteRows("potential_matches", "cash_exp_rowid", null, matchedCashRowID);
            ExpenseUtils.log(DbWorker.class, 1, "isASuggestedMatch[method]pmatches_cash deleteResult: " + deleteResult_potentialMatches_cash);
            commitData();
        } catch (Exception e) { 
            ExpenseUtils.logException(this, 3, e);
        }
        ExpenseUtils.log(this, 1, "isASuggestedMatch[method] end");
    }
    
    public void isNotASuggestedMatch(String ccRowID, String notmatchedCashRowID)
  {
    ExpenseUtils.log(this, 1, "isNotASuggestedMatch[method] start");
    ExpenseUtils.log(this, 1, "isNotASuggestedMatch[method] ccRowID " + ccRowID);
    ExpenseUtils.log(this, 1, "isNotASuggestedMatch[method] notmatchedCashRowID " + notmatchedCashRowID);
    StringBuffer deleteCmd_query = new StringBuffer();
    deleteCmd_query.append("delete from potential_matches where cc_exp_rowid=");
    deleteCmd_query.append(ccRowID);
    deleteCmd_query.append(" and cash_exp_rowid=");
    deleteCmd_query.append(notmatchedCashRowID.toString());
    ExpenseUtils.log(this, 1, "isNotASuggestedMatch[method] deleteCmd_query " + deleteCmd_query);
    execUpdate(deleteCmd_query.toString());
    commitData();
    ExpenseUtils.log(this, 1, "isNotASuggestedMatch[method] end");
  }
    

    public void notAMatch(String ccRowID) {
        ExpenseUtils.log(this, 1, "notAMatch[method] start");
        StringBuffer query = new StringBuffer();
        StringBuffer matchedRowIds = new StringBuffer();

        query.append("select cash_exp_rowid from potential_matches where cc_exp_rowid=");
        query.append(ccRowID);
        ResultSet rs = execQuery(query.toString());
        ExpenseUtils.log(this, 1, "notAMatch[method] query: " + query.toString());

        boolean bResult = false;
        if (rs == null)
        {
            ExpenseUtils.log(this, 1, "notAMatch[method] no result set");
        }
        try
        {
            bResult = rs.first();
            ExpenseUtils.log(this, 1, "notAMatch[method] bResult " + bResult);

            while (bResult)
            {
                matchedRowIds.append(rs.getString("cash_exp_rowid"));
                matchedRowIds.append(",");
                bResult = rs.next();
            }
            rs.close();
            ExpenseUtils.log(this, 1, "notAMatch[method] matched_rowIds " + matchedRowIds);
            int deleteResult = deleteRows("expenses", "expense_rowid", null, ccRowID);

            ExpenseUtils.log(DbWorker.class, 1, "notAMatch[method] deleteResult: " + deleteResult);
            int deleteResult_expense_attendees =
            deleteRows("expense_attendees", "expense_rowid", null, ccRowID);
            ExpenseUtils.log(DbWorker.class, 1, "notAMatch[method] deleteResult_expense_attendees: " + deleteResult_expense_attendees);
            int deleteResult_expense_attachments =
            deleteRows("expense_attachments", "expense_rowid", null, ccRowID);
            ExpenseUtils.log(DbWorker.class, 1, "notAMatch[method] deleteResult_expense_attachments: " + deleteResult_expense_attachments);
             matchedRowIds.append(ccRowID);
             insertAndDeleteExpensesBetweenTables("expenses_backup", "expenses", matchedRowIds.toString());
             insertAndDeleteAttendees("expense_attendees_backup", "expense_attendees", matchedRowIds.toString(), true);
             insertAndDeleteAttachments("expense_attachments_backup", "expense_attachments", matchedRowIds.toString(), true);
            StringBuffer updatingCcTransQuery = new StringBuffer();
            updatingCcTransQuery.append("update expenses set is_matched='Y',is_auto_merged='N' where expense_rowid in (");
            updatingCcTransQuery.append(matchedRowIds.toString() + ")");
            execUpdate(updatingCcTransQuery.toString());
            ExpenseUtils.log(this, 1, "notAMatch[method] updating_cc_trans_query: " + updatingCcTransQuery.toString());
            commitData();
            int deleteResult_potentialMatches =
            deleteRows("potential_matches", "cc_exp_rowid", null, ccRowID);
            ExpenseUtils.log(DbWorker.class, 1, "notAMatch[method] deleteResult_potentialMatches: " + deleteResult_potentialMatches);
            commitData();
            ExpenseUtils.log(this, 1, "notAMatch[method] end");
        }
        catch (Exception e)
        {
            ExpenseUtils.logException(this, 3, e);
        }
    }
    public String performLogin(String loginJson)
    throws org.json.JSONException
    {
        Timestamp timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker performLogin Start: " + timestamp);

        String maskedJson = ExpenseUtils.maskSensitiveValue(loginJson,"\"Password\":");

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker performLogin JSON String: " + maskedJson);

        JSONObject loginData = new JSONObject(loginJson);

        JSONArray arrayObject = loginData.getJSONArray("ProfileAttribute");
        JSONObject profileAttribute = null;
        if (arrayObject.length() > 0) {

            profileAttribute = arrayObject.getJSONObject(0);
        }

        String hostURL = "";
        String stsURL = "";
        String pwd = "";
        String userName = "";


        PageFlowScope.putString("#{pageFlowScope.restAvailable}", "");

        if (profileAttribute != null) {
            hostURL = profileAttribute.getString("HostURL");
            stsURL = profileAttribute.getString("StsUrl");
            userName = profileAttribute.getString("UserName");
            pwd = profileAttribute.getString("Password");
            String pSavePwdLocally = profileAttribute.getString("SavePasswordLocally");
            String pSavePwdLocallyUsr = profileAttribute.getString("SavePasswordLocallyUsr");
            String expenseTemplateId = profileAttribute.getString("ExpenseTemplateId");
            String usrSelectedCurrency = profileAttribute.getString("ReimburseCurrencyCode");
            String usrSelectedSyncFre = profileAttribute.getString("SyncFrequency");
            String usrSelectedLogging = profileAttribute.getString("ActivateLogging");
            String currentLastSyncDate = profileAttribute.getString("LastSyncDate");
            Date lastSyncDate = ExpenseUtils.parseDate(currentLastSyncDate, "yyyy-MM-dd");
            String lastUsedProjectName = profileAttribute.getString("LastUsedProjectName");
            String lastUsedTaskName = profileAttribute.getString("LastUsedTaskName");
            String lastUsedExpenditureOrgName = profileAttribute.getString("LastUsedExpenditureOrgName");
            String lastUsedAwardName = profileAttribute.getString("LastUsedAwardName");

            String lastUsedCompanyName = profileAttribute.getString("LastUsedCompanyName");
            String lastUsedCostCenterName =
                profileAttribute.getString("LastUsedCostCenterName");


            String userSelectedImgSize = profileAttribute.getString("ImageSize");
            String samlVersion = profileAttribute.getString("SamlVersion");
            String versionAdjustmentFlag = profileAttribute.getString("VersionAdjustmentFlag");


            if ((pSavePwdLocally != null) && (!"null".equals(pSavePwdLocally))) {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}",
                                        pSavePwdLocally);
            } else {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}", "N");
            }

            if ((pSavePwdLocallyUsr != null) && (!"null".equals(pSavePwdLocallyUsr))) {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocallyUsr}",
                                        pSavePwdLocallyUsr);
            } else {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocallyUsr}",
                                        "N");
            }

            Object inMemoryPwdObj = PageFlowScope.get("#{pageFlowScope.inMemoryPassword}");
            if (inMemoryPwdObj != null) {
                String inMemoryPwd = inMemoryPwdObj.toString();
                if ((inMemoryPwd != null) && ((pwd == null) || ("null".equals(pwd)))) {
                    pwd = inMemoryPwd;
                } else {
                    if (((pwd != null) && ((inMemoryPwd == null) ||
                        ("null".equals(inMemoryPwd)))) ||
                        ((inMemoryPwd != null) && (pwd != null) &&
                         (!inMemoryPwd.equals(pwd)))) {
                        PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}",
                                                pwd);
                    }
                }
            } else if ((pwd != null) && (!"null".equals(pwd))) {
                PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}", pwd);
            }


            PageFlowScope.putString("#{pageFlowScope.userSelectedExpenseTemplateId}",
                                    expenseTemplateId);

            PageFlowScope.putString("#{pageFlowScope.userSelectedReimbursementCurrencyCode}",
                                    usrSelectedCurrency);

            PageFlowScope.putString("#{pageFlowScope.userSelectedSyncFrequency}",
                                    usrSelectedSyncFre);

            PageFlowScope.putString("#{pageFlowScope.activateLogging}",
                                    usrSelectedLogging);

            PageFlowScope.putObject("#{pageFlowScope.currentLastSyncDate}",
                                    lastSyncDate);

            PageFlowScope.putString("#{pageFlowScope.lastUsedProjectName}",
                                    lastUsedProjectName);

            PageFlowScope.putString("#{pageFlowScope.lastUsedTaskName}",
                                    lastUsedTaskName);

            PageFlowScope.putString("#{pageFlowScope.lastUsedExpenditureOrgName}",
                                    lastUsedExpenditureOrgName);

            PageFlowScope.putString("#{pageFlowScope.lastUsedAwardName}",
                                    lastUsedAwardName);

            PageFlowScope.putString("#{pageFlowScope.lastUsedCompanyName}",
                                    lastUsedCompanyName);

            PageFlowScope.putString("#{pageFlowScope.lastUsedCostCenterName}",
                                    lastUsedCostCenterName);

            PageFlowScope.putString("#{pageFlowScope.userSelectedImageSize}",
                                    userSelectedImgSize);

            PageFlowScope.putString("#{pageFlowScope.versionAdjustmentFlag}",
                                    versionAdjustmentFlag);

            if ((samlVersion == null) || ("".equals(samlVersion)) ||
                ("EXMNULL".equals(samlVersion)) ||
                ("null".equals(samlVersion))) {
                samlVersion = "1.1";
            }
            PageFlowScope.putString("#{pageFlowScope.samlVersion}", samlVersion);

            String authType = profileAttribute.getString("AuthenticationType");
            try
            {
                if (authType != null) {
                    int i = Integer.parseInt(authType);
                    PageFlowScope.putInt("#{pageFlowScope.authenticationType}",
                                         i);
                } else {
                    PageFlowScope.putInt("#{pageFlowScope.authenticationType}",
                                         -1);
                }
            } catch (Exception e) {
                PageFlowScope.putInt("#{pageFlowScope.authenticationType}", -1);
            }

        }

        LoginBean loginBean = new LoginBean();
        String strServicetype = loginBean.determineServiceType(hostURL, userName, pwd, stsURL);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker performLogin Login Status: " + strServicetype);

        timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker performLogin End: " + timestamp);

        return (strServicetype);
    }
    public String performSync(String syncData, String operType)
    throws org.json.JSONException
    {
        Timestamp timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker performSync Start: " + timestamp);

        String maskedJson = ExpenseUtils.maskSensitiveValue(syncData,"\"Password\":");

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker performSync JSON String: " + maskedJson);

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker performSync Sync Mode: " + operType);

        AppState.getInstance().setSyncInProgress(true);

        JSONObject syncJson = new JSONObject(syncData);

        JSONArray arrayObject = syncJson.getJSONArray("ProfileAttribute");
        JSONObject profileAttribute = null;
        if (arrayObject.length() > 0) {

            profileAttribute = arrayObject.getJSONObject(0);
        }

        String hostURL = "";
        String stsURL = "";
        String pwd = "";
        String userName = "";


        if (profileAttribute != null) {
            hostURL = profileAttribute.getString("HostURL");
            stsURL = profileAttribute.getString("StsUrl");
            userName = profileAttribute.getString("UserName");
            pwd = profileAttribute.getString("Password");
            String pSavePwdLocally = profileAttribute.getString("SavePasswordLocally");
            String pSavePwdLocallyUsr = profileAttribute.getString("SavePasswordLocallyUsr");
            String expenseTemplateId = profileAttribute.getString("ExpenseTemplateId");
            String usrSelectedCurrency = profileAttribute.getString("ReimburseCurrencyCode");
            String usrSelectedSyncFre = profileAttribute.getString("SyncFrequency");
            String usrSelectedLogging = profileAttribute.getString("ActivateLogging");
            String currentLastSyncDate = profileAttribute.getString("LastSyncDate");
            Date lastSyncDate = ExpenseUtils.parseDate(currentLastSyncDate, "yyyy-MM-dd");
            String userSelectedImgSize = profileAttribute.getString("ImageSize");
            String samlVersion = profileAttribute.getString("SamlVersion");
            String versionAdjustmentFlag = profileAttribute.getString("VersionAdjustmentFlag");


            if ((pSavePwdLocally != null) && (!"null".equals(pSavePwdLocally))) {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}",
                                        pSavePwdLocally);
            } else {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}", "N");
            }

            if ((pSavePwdLocallyUsr != null) && (!"null".equals(pSavePwdLocallyUsr))) {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocallyUsr}",
                                        pSavePwdLocallyUsr);
            } else {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocallyUsr}",
                                        "N");
            }

            Object inMemoryPwdObj = PageFlowScope.get("#{pageFlowScope.inMemoryPassword}");
            if (inMemoryPwdObj != null) {
                String inMemoryPwd = inMemoryPwdObj.toString();
                if ((inMemoryPwd != null) && ((pwd == null) || ("null".equals(pwd)))) {
                    pwd = inMemoryPwd;
                } else {
                    if (((pwd != null) && ((inMemoryPwd == null) ||
                        ("null".equals(inMemoryPwd)))) ||
                        ((inMemoryPwd != null) && (pwd != null) &&
                         (!inMemoryPwd.equals(pwd)))) {
                        PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}",
                                                pwd);
                    }
                }
            } else if ((pwd != null) && (!"null".equals(pwd))) {
                PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}", pwd);
            }


            PageFlowScope.putString("#{pageFlowScope.userSelectedExpenseTemplateId}",
                                    expenseTemplateId);

            PageFlowScope.putString("#{pageFlowScope.userSelectedReimbursementCurrencyCode}",
                                    usrSelectedCurrency);

            PageFlowScope.putString("#{pageFlowScope.userSelectedSyncFrequency}",
                                    usrSelectedSyncFre);

            PageFlowScope.putString("#{pageFlowScope.activateLogging}",
                                    usrSelectedLogging);

            PageFlowScope.putObject("#{pageFlowScope.currentLastSyncDate}",
                                    lastSyncDate);


            PageFlowScope.putString("#{pageFlowScope.userSelectedImageSize}",
                                    userSelectedImgSize);

            PageFlowScope.putString("#{pageFlowScope.versionAdjustmentFlag}",
                                    versionAdjustmentFlag);

            if ((samlVersion == null) || ("".equals(samlVersion)) ||
                ("EXMNULL".equals(samlVersion)) ||
                ("null".equals(samlVersion))) {
                samlVersion = "1.1";
            }
            PageFlowScope.putString("#{pageFlowScope.samlVersion}", samlVersion);

            String authType = profileAttribute.getString("AuthenticationType");
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker performSync Authentication Type: " + authType);
            try
            {
                if (authType != null) {
                    int i = Integer.parseInt(authType);
                    PageFlowScope.putInt("#{pageFlowScope.authenticationType}",
                                         i);
                } else {
                    PageFlowScope.putInt("#{pageFlowScope.authenticationType}",
                                         -1);
                }
            } catch (Exception e) {
                PageFlowScope.putInt("#{pageFlowScope.authenticationType}", -1);
            }

        }

        LoginBean loginBean = new LoginBean();
        String syncStatus =
            loginBean.processLogin(hostURL, userName, pwd, operType, stsURL);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker performSync syncStatus: " + syncStatus);

        timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker performSync End: " + timestamp);

        return (syncStatus);
    }
    public String getInsertedRowId(JSONObject parentObj, String p_tableName,
                                   String tableName,
                                   boolean processChildren)
                                   throws org.json.JSONException
    {
        Timestamp timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker isLineAlreadyInserted Start: " + timestamp);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker isLineAlreadyInserted Table name: " + p_tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker isLineAlreadyInserted Row set name: " + tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker isLineAlreadyInserted Process Children: " + ((processChildren) ? "Yes" : "No"));

        String rowId = "";

                JSONArray linesArray = parentObj.getJSONArray(tableName);

                JSONObject lineObj = linesArray.getJSONObject(0);

                if ("expenses".equals(p_tableName)) {
                    rowId = lineObj.getString("ExpenseRowId");
                    String tableId = "expense_rowid";
                    wasLineInserted(rowId, p_tableName, tableId, tableId).booleanValue();
                } else if ("reports".equals(p_tableName)) {
                    rowId = lineObj.getString("ReportRowId");
                    String tableId = "report_rowid";
                    wasLineInserted(rowId, p_tableName, tableId, tableId).booleanValue();
                }

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker isLineAlreadyInserted Inserted Row ID: " + rowId);

        timestamp = new Timestamp((new Date()).getTime());
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker isLineAlreadyInserted End: " + timestamp);

        return rowId;
    }
    public String performTimeoutCheck(long sessionTimeout)
    {
        String _strTimeStamp = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker performTimeoutCheck Start: " + _strTimeStamp);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker performTimeoutCheck Session Timeout Value: " + sessionTimeout);
        Object lastCheckValue = PageFlowScope.get("#{applicationScope.lastTimeoutCheck}");
        long lastTimeoutCheck;
        if (lastCheckValue != null) {
            String lastCheckStr = lastCheckValue.toString();
            try {
                lastTimeoutCheck = Long.parseLong(lastCheckStr);
            } catch (Exception e) {
                // unreadable stored value: restart the check window from now
                lastTimeoutCheck = new Date().getTime();
                PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", lastTimeoutCheck);
            }
        } else {
            lastTimeoutCheck = 0L;
        }
        return XmlUtils.performTimeoutCheck(lastTimeoutCheck, sessionTimeout);
    }
    public void approveReport(String xmlString)
    {
        String _strTimeStamp = String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,"DBWorker reportApproval Start: " + _strTimeStamp);
        String wsnStatus = "";
        String[] approvalPieces = xmlString.split("EXM_PIPELINE_DELIMITER");
        int neenum = approvalPieces.length;
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportApproval Approvals Data Length: " + neenum);

        Object ladada = PageFlowScope.get("#{applicationScope.isDemoUser}");
        if ((ladada!=null) && (ladada.equals("demouser"))) {
            wsnStatus = "SUCCESS";
        } else {
            if (getServerVersion() > 0L) {
                DffSettings dff = new DffSettings();
                if (approvalPieces.length > 0) {
                    String reportId = approvalPieces[1];
                    String action = approvalPieces[2];
                    String comnt = "";
                    if (approvalPieces.length == 4) {
                        comnt = approvalPieces[3];
                    }
                    wsnStatus = dff.approve(reportId, action, comnt);
                }
            }
            else {
                EbsServiceClient ebsServiceClient = new EbsServiceClient();
                if (approvalPieces.length > 0) {
                    String reportId = approvalPieces[1];
                    String action = approvalPieces[2];
                    String comnt = "";
                    if (approvalPieces.length == 4) {
                        comnt = approvalPieces[3];
                    }
                    wsnStatus = ebsServiceClient.approve(reportId, action, comnt);
                }
            }
        }

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportApproval WSN Status: " + wsnStatus);

        if ("SUCCESS".equals(wsnStatus)) {
            String report_rowid = getColumnValuesFromTable("reports", "report_rowid", "report_id", approvalPieces[1], null);
            deleteRows("reports", "report_id", approvalPieces[1], null);
            deleteRows("report_attachments", "report_rowid", null, report_rowid);
            String expense_rowid = getColumnValuesFromTable("expenses", "expense_rowid", "report_rowid", null, report_rowid);
            deleteRows("expenses", "report_rowid", null, report_rowid);
            deleteRows("expense_attendees", "expense_rowid", null, expense_rowid);
            deleteRows("expense_attachments", "expense_rowid", null, expense_rowid);
            deleteRows("expense_violations", "expense_rowid", null, expense_rowid);

            commitData();
            setAllResultSetsToFirst();
            expenseRows = null;
            cachedExpenseSearchResult = null;
            reportRows = null;
            reportAttachmentRows = null;
            attachmentLinkResults = null;
            expenseAttendeeRows = null;
            expenseAttachmentRows = null;
        }
        JsonBuilder pendingReportsResultSet = null;
        String dataString;
        String maskedData;
        if ("SUCCESS".equals(wsnStatus)) {
            pendingReportsResultSet = buildExpenseDataSet();
            dataString = pendingReportsResultSet.toJson();
        }
        else {
            dataString = wsnStatus;
        }
        maskedData = ExpenseUtils.maskSensitiveValue(dataString,"\"Password\":");
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportApproval Data String: " + maskedData);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportApproval Approval Status String: " + wsnStatus);

        if (approvalPieces.length > 4) {
            negotiate(new String[] { "SHOW_APPROVALS_UI" +
                            "EXM_PIPELINE_DELIMITER" + dataString +
                            "EXM_PIPELINE_DELIMITER" + wsnStatus +
                            "EXM_PIPELINE_DELIMITER" + approvalPieces[4]
            });
        } else {
            negotiate(new String[] { "SHOW_APPROVALS_UI" +
                            "EXM_PIPELINE_DELIMITER" + dataString + "EXM_PIPELINE_DELIMITER" + wsnStatus
            });
        }
        String _strTimeStamp2 = String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker reportApproval End: " + _strTimeStamp2);
    }
    public void submitReport(String dataString, String sqlClause,
                             String retType) throws JSONException, Exception {


        String _strTimeStamp = String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker reportSubmission Start: " + _strTimeStamp);
        JSONObject payload = new JSONObject(dataString);
        PageFlowScope.putString("#{pageFlowScope.attachmentsPresent}", "N");
        PageFlowScope.putString("#{pageFlowScope.reportRowIds}", "");
        String submitStatus = SubmitBean.submitExpReport(payload);

        String [] indArr = submitStatus.split("EXM_PIPELINE_DELIMITER");
        // reset the attachments flag after the submission attempt
        PageFlowScope.putString("#{pageFlowScope.attachmentsPresent}", "N");

        if (indArr.length > 1) {
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportSubmission Submission has failed. Return Value: " + submitStatus);
            negotiate(new String[] { "SHOW_SUBMIT_LIST" +
                            "EXM_PIPELINE_DELIMITER" + submitStatus
            });
        }
        else {
            String deleteRjtExpRowIds = "EXMNULL";
            String expenseReportNumberStrSplit = "-99999";
            String expRowIdStr = "";
            String savedReportRowIds = "";
            String wsnStatusCode = "";
            if (getServerVersion() > 0L) {
                resetDefaultPaymentMethod(payload);
                if (submitStatus.length() > 0)
                    wsnStatusCode = submitStatus.substring(0, 1);
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportSubmission submitResponse: " + submitStatus);
                if ((wsnStatusCode.equals("0") || (wsnStatusCode.equals("1") && dataString != null))) {
                    expenseReportNumberStrSplit = submitStatus.substring(2, submitStatus.length());
                    expenseReportNumberStrSplit.replaceAll("[^0-9]+", "");
                    String wsnOut = getReportStatus(expenseReportNumberStrSplit);
                    String[] indArr2 = wsnOut.split("EXM_PIPELINE_DELIMITER");

                    if (indArr2.length == 1) {
                        try {
                            JSONObject expenseReportStatusArr = new JSONObject(wsnOut);
                            JSONArray items = expenseReportStatusArr.getJSONArray("items");
                            for (int erLoop = 0; erLoop < items.length(); erLoop++) {
                                JSONObject exp = items.getJSONObject(erLoop);
                                String expenseReportId_Items = exp.getString("ExpenseReportId");
                                Double expenseReportTotalAmount = exp.getDouble("ExpenseReportTotal");
                                String reportStatusCode = exp.getString("ExpenseStatusCode");
                                String currencyCode = exp.getString("ReimbursementCurrencyCode");

                                StringBuilder sbExpHist = new StringBuilder();
                                sbExpHist.append("update reports_history set report_id=");
                                String sExpHist = sbExpHist.toString();
                                sExpHist += expenseReportId_Items + ", expense_status_code=\"" + reportStatusCode + "\"";
                                sExpHist += ", amount=" + expenseReportTotalAmount + ", currency_code=\"" + currencyCode + "\"";
                                sExpHist += " where report_num=\"" + expenseReportNumberStrSplit + "\"";

                                int updCnt = execUpdate(sExpHist);
                                String updStr = (updCnt > 0) ? "DBWorker reportSubmission updated report status to: " + reportStatusCode : "DBWorker reportSubmission update report status failed";
                                ExpenseUtils.log(DbWorker.class, 1, updStr);

                                JSONArray expenseJSON = exp.getJSONArray("Expense");
                                JSONObject expReportFromRequest = payload.getJSONArray("ExpenseReport").getJSONObject(erLoop);
                                if (null != expReportFromRequest) {
                                    JSONArray expenseJSONFromRequest = expReportFromRequest.getJSONArray("Expense");
                                    try {
                                        // order the request's expenses by row id so they line up with the response
                                        expenseJSONFromRequest = ExpenseJsonSerializer.sortJsonArray(expenseJSONFromRequest,
                                                (a, b) -> compareExpenseRowIds(a, b));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    for (int expLoop = 0; expLoop < expenseJSON.length(); expLoop++) {
                                        JSONObject expItems = expenseJSON.getJSONObject(expLoop);
                                        String expenseId = expItems.getLong("ExpenseId") + "";
                                        JSONObject expFromRequest = expenseJSONFromRequest.getJSONObject(expLoop);
                                        if (null != expFromRequest) {
                                            String expRowId = expFromRequest.getInt("ExpenseRowId") + "";

                                            Long expenseDistId = 0L;
                                            try {
                                                JSONArray expenseDistributionArray = expItems.optJSONArray("ExpenseDistribution");
                                                if (expenseDistributionArray != null && expenseDistributionArray.length()>0) {
                                                    expenseDistId = expenseDistributionArray.getJSONObject(0).optLong("ExpenseDistId");
                                                }
                                            } catch (Exception expenseDistException) {
                                                expenseDistException.printStackTrace();
                                            }
                                            StringBuilder sbReportsHist = new StringBuilder();
                                            sbReportsHist.append("update expenses_history set expense_id=");
                                            sExpHist = sbReportsHist.toString();
                                            sExpHist += expenseId + ", expense_dist_id=" + expenseDistId + " where "
                                                    + "expense_rowid" + "=" + expRowId;
                                            updCnt = execUpdate(sExpHist);
                                            updStr = (updCnt > 0) ? "DBWorker reportSubmission updated expense id" : "DBWorker reportSubmission update expense id failed";
                                            ExpenseUtils.log(DbWorker.class, 1, updStr);

                                            String sqlUpdateChildExpense = "update expenses_history set parent_expense_id=" + expenseId + " where parent_expense_id=" + expRowId;
                                            execUpdate(sqlUpdateChildExpense);

                                            JSONArray childArray = null;
                                            childArray = expItems.getJSONArray("ExpenseItemization");

                                            for (int itemLoop = 0; (null != childArray && itemLoop < childArray
                                                    .length()); itemLoop++) {
                                                JSONObject itemizationExpFromWSN = childArray.getJSONObject(itemLoop);
                                                expenseId = itemizationExpFromWSN.getLong("ExpenseId") + "";

                                                JSONObject expFromReq = expFromRequest.getJSONArray("Expense").getJSONObject(itemLoop);

                                                if (null != expFromReq) {
                                                    expRowId = expFromReq.getInt("ExpenseRowId") + "";

                                                    expenseDistId = 0L;
                                                    try {
                                                        JSONArray expenseDistributionArray = itemizationExpFromWSN.optJSONArray("ExpenseDistribution");
                                                        if (expenseDistributionArray != null && expenseDistributionArray.length()>0) {
                                                            expenseDistId = expenseDistributionArray.getJSONObject(0).optLong("ExpenseDistId");
                                                        }
                                                    } catch (Exception expenseDistException) {
                                                        expenseDistException.printStackTrace();
                                                    }

                                                    sbReportsHist = new StringBuilder();
                                                    sbReportsHist
                                                            .append("update expenses_history set expense_id=");
                                                    sExpHist = sbReportsHist.toString();
                                                    sExpHist += expenseId + ", expense_dist_id=" + expenseDistId + " where "
                                                            + "expense_rowid" + "=" + expRowId;
                                                    updCnt = execUpdate(sExpHist);
                                                    updStr = (updCnt > 0) ? "DBWorker reportSubmission updated expense id" : "DBWorker reportSubmission update expense id failed";
                                                    ExpenseUtils.log(DbWorker.class, 1, updStr);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            String errStr = e.getMessage();
                            String errLogStr = "DBWorker reportSubmission exception while updating report: " + errStr;
                            ExpenseUtils.log(DbWorker.class, 2, errLogStr);

                        }
                    }

                    JSONArray jsonArray = payload.getJSONArray("ExpenseReport");
                    int result = jsonArray.length();
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportSubmission jsonArray.length(): " + result);
                    expRowIdStr = "";
                    savedReportRowIds = "";
                    for (int erLoop = 0; erLoop < jsonArray.length(); erLoop++) {
                        JSONObject expenseJson = jsonArray.getJSONObject(erLoop);
                        expRowIdStr = getValuesFromSingleJsonObject(expenseJson, retType, "Expense", "Expense", "ExpenseRowId");

                        savedReportRowIds = getValuesFromSingleJsonObject(expenseJson, retType, "EXMNULL", "EXMNULL", "ReportRowId");

                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportSubmission expRowIds: " + expRowIdStr + " savedReportRowIds:" + savedReportRowIds);

                    }
                    deleteRjtExpRowIds = "EXMNULL";
                }
                else if (wsnStatusCode.equals("3") && (getServerVersion() < 0L)) {
                } else if (wsnStatusCode.equals("3") && (getServerVersion() > 0L)) {
                    // rejected expenses: drop them and their itemizations locally
                    deleteRjtExpRowIds = (submitStatus.length() > 0 ? submitStatus.substring(2, submitStatus.length()) : "EXMNULL").replaceAll(":", ",");
                    String deleteItemRjtExpRowIds1 = getColumnValuesFromTable("expenses", "expense_rowid", "expense_id", null, deleteRjtExpRowIds);
                    String deleteItemRjtExpRowIds2 = getColumnValuesFromTable("expenses", "expense_rowid", "parent_expense_id", null, deleteRjtExpRowIds);

                    String allRjtExpRowIds = deleteItemRjtExpRowIds1 + ((deleteItemRjtExpRowIds2.length() > 0) ? ("," + deleteItemRjtExpRowIds2) : "");
                    String logStr = "DBWorker reportSubmission deleteRjtExpRowIds: " + allRjtExpRowIds;
                    logStr += " deleteItemRjtExpRowIds:" + deleteItemRjtExpRowIds2;

                    ExpenseUtils.log(DbWorker.class, 1, logStr);

                    insertAndDeleteExpenses(allRjtExpRowIds);
                    expRowIdStr = "";
                    savedReportRowIds = "";
                } else {
                    expRowIdStr = "";
                    savedReportRowIds = "";
                    expenseReportNumberStrSplit = "-99999";
                    deleteRjtExpRowIds = "EXMNULL";
                }

            } else {
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportSubmissionEBS submitResponse: " + submitStatus);
                String[] statusParts = submitStatus.split("EXM_EBS_PIPELINE_DELIMITER");
                if (statusParts.length == 1) {
                    String[] numberArr;
                    if ((numberArr = statusParts[0].split(":")).length > 1) {
                        wsnStatusCode = numberArr[0];
                        expenseReportNumberStrSplit = numberArr[1];
                    }
                }

                JSONArray jsonArray = payload.getJSONArray("ExpenseReport");
                int result = jsonArray.length();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportSubmission jsonArray.length(): " + result);
                expRowIdStr = "";
                savedReportRowIds = "";
                for (int erLoop = 0; erLoop < jsonArray.length(); erLoop++) {
                    JSONObject expenseJson = jsonArray.getJSONObject(erLoop);
                    expRowIdStr = getValuesFromSingleJsonObject(expenseJson, retType, "Expense", "Expense", "ExpenseRowId");

                    savedReportRowIds = getValuesFromSingleJsonObject(expenseJson, retType, "EXMNULL", "EXMNULL", "ReportRowId");

                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker reportSubmission expRowIds: " + expRowIdStr + " savedReportRowIds:" + savedReportRowIds);

                }
            }

            Object lastReportRowIds = PageFlowScope.get("#{pageFlowScope.reportRowIds}");
            String sLastInsertedReportRowIds;
            sLastInsertedReportRowIds = lastReportRowIds != null ? lastReportRowIds + "" : "";

            if (sLastInsertedReportRowIds.length() <= 0)
                sLastInsertedReportRowIds = "0";
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker reportSubmission sLastInsertedReportRowIds: " + sLastInsertedReportRowIds);
            JsonBuilder pendingReportsResultSet = formResultSetFromDB("reports_history", sLastInsertedReportRowIds.substring(0, sLastInsertedReportRowIds.length() - 1));
            if (getServerVersion() < 0) {
                ExpenseUtils.log(DbWorker.class, 2, "DBWorker reportSubmission EBS submitStatus: " + wsnStatusCode + " expenseReportNumber:" + expenseReportNumberStrSplit + " rejectedExpenseIds:" + deleteRjtExpRowIds + " submitResponse:" + submitStatus);
                negotiate(new String[] { "SHOW_SUBMIT_LIST" + "EXM_PIPELINE_DELIMITER" +
                                pendingReportsResultSet.toJson() +
                                "EXM_PIPELINE_DELIMITER" + wsnStatusCode +
                                "EXM_PIPELINE_DELIMITER" + expenseReportNumberStrSplit +
                                "EXM_PIPELINE_DELIMITER" + deleteRjtExpRowIds +
                                "EXM_PIPELINE_DELIMITER" + expRowIdStr +
                                "EXM_PIPELINE_DELIMITER" + savedReportRowIds +
                                "EXM_PIPELINE_DELIMITER" + submitStatus
                });
            } else {
                negotiate(new String[] { "SHOW_SUBMIT_LIST" + "EXM_PIPELINE_DELIMITER" +
                                pendingReportsResultSet.toJson() +
                                "EXM_PIPELINE_DELIMITER" + wsnStatusCode +
                                "EXM_PIPELINE_DELIMITER" + expenseReportNumberStrSplit +
                                "EXM_PIPELINE_DELIMITER" + deleteRjtExpRowIds +
                                "EXM_PIPELINE_DELIMITER" + expRowIdStr +
                                "EXM_PIPELINE_DELIMITER" + savedReportRowIds
                });
            }
        }
        _strTimeStamp = String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker reportSubmission End: " + _strTimeStamp);

    }
 

  /**
   * Moves each non-null cached cursor to before its first row, so the next reader starting with
   * next() sees row one. All calls share one try block, so an SQLException on any cursor skips the
   * cursors after it and is dropped without a log entry.
   */
  public void setAllResultSetsToFirst()
  {
    ResultSet rs = null;
    // Timestamp.toString gives a readable date-time with fractional seconds, used only to bracket
    // the log entries at level 2.
    String startTimestamp = String.valueOf(new
        Timestamp((new Date()).getTime()));
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker setAllResultSetsToFirst Start: " +
                     startTimestamp);
    try {
      rs = settingsRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseLineResults;
      if (rs != null)
        rs.beforeFirst();
      rs = cachedSpringboardResult;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseAttachmentResults;
      if (rs != null)
        rs.beforeFirst();
      rs = ouOptionRows;
      if (rs != null)
        rs.beforeFirst();
      rs = currencyRows;
      if (rs != null)
        rs.beforeFirst();
      rs = cachedSearchResult;
      if (rs != null)
        rs.beforeFirst();
      rs = projectTaskAwardRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenditureOrgRows;
      if (rs != null)
        rs.beforeFirst();
      rs = childExpenseRows;
      if (rs != null)
        rs.beforeFirst();
      rs = companyCostCenterRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseAttendeeRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseAttendeeHistoryRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseAttachmentRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseAttachmentHistoryRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseViolationRows;
      if (rs != null)
        rs.beforeFirst();
      rs = reportAttachmentRows;
      if (rs != null)
        rs.beforeFirst();
      rs = reportAttachmentHistoryRows;
      if (rs != null)
        rs.beforeFirst();
      rs = approvalReportViolationRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseRows;
      if (rs != null)
        rs.beforeFirst();
      rs = attachmentLinkResults;
      if (rs != null)
        rs.beforeFirst();
      rs = cachedExpenseSearchResult;
      if (rs != null)
        rs.beforeFirst();
      rs = childExpenseHistoryRows;
      if (rs != null)
        rs.beforeFirst();
      rs = attendeeResultSet;
      if (rs != null)
        rs.beforeFirst();
      rs = approvalResults;
      if (rs != null)
        rs.beforeFirst();
      rs = reportRows;
      if (rs != null)
        rs.beforeFirst();
      rs = reportHistoryRows;
      if (rs != null)
        rs.beforeFirst();
      rs = cachedDffResult;
      if (rs != null)
        rs.beforeFirst();
      rs = auditResults;
      if (rs != null)
        rs.beforeFirst();
      rs = cachedPullDownResult;
      if (rs != null)
        rs.beforeFirst();
      rs = cachedAttendeeResult;
      if (rs != null)
        rs.beforeFirst();
      rs = accountResults;
      if (rs != null)
        rs.beforeFirst();
      rs = cachedExchangeRateResult;
      if (rs != null)
        rs.beforeFirst();
    } catch (SQLException f) {
    }
    String endTimestamp = String.valueOf(new
        Timestamp((new Date()).getTime()));
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker setAllResultSetsToFirst End: " +
                     endTimestamp);
  }
  /**
   * Builds a summary with one entry per record, in the form rowId:status:detail, each entry
   * followed by the delimiter token. Rows are committed per record, so records handled before an
   * exception stay committed.
   */
  public void uploadExpenses(String jsonData) throws
    JSONException
  {

    int i = 0;
    String returnDataStr = "";
    String returnDataStr2 = "";

    String queryStr = "";
    String startTimestamp = String.valueOf(new
        Timestamp((new Date()).getTime()));
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker expensesUpload Start: " +
                     startTimestamp);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker expensesUpload JSON Data String: " +
                     jsonData);
    // Element 0 is whatever comes before the first delimiter and is never parsed, which is why the
    // loop starts at 1. For "hdr<D>{A}<D>{B}" only {A} and {B} are uploaded. An empty input gives
    // one element and no uploads.
    String[] jsonRows = jsonData.split("EXM_PIPELINE_DELIMITER");
    for (i = 1; i < jsonRows.length; i++) {
      JSONObject rootObject = new JSONObject(jsonRows[i]);

 

      // The row id keys the summary entry, the parent lookup and the local delete or reject update
      // for this record.
      String expenseRowId =
        getValuesFromJsonObject(rootObject, "Expense", "EXMNULL", "EXMNULL",
                                "ExpenseRowId");

 

      // The flag is reset to "N" before and after each submit, so each record starts and ends with
      // "N", whatever the submit step sets.
      PageFlowScope.putString("#{pageFlowScope.attachmentsPresent}",
                              "N");

 

      Object str = PageFlowScope.get("#{applicationScope.isDemoUser}");

 

      // A one-element default keeps the demo path out of the multi-part failure check below, since
      // only the real upload replaces it with the split reply.
      String[] returnDataStringArr = new String[1];
      String strReplace = null;
      // Demo sessions never contact the server; they get "S" and take the full success path, which
      // deletes local rows.
      if (str != null && str.equals("demouser")) {
        strReplace = "S";
      } else {
        strReplace = SubmitBean.uploadExpenses(jsonRows[i]);
        returnDataStringArr = strReplace.split("EXM_PIPELINE_DELIMITER");
      }
      PageFlowScope.putString("#{pageFlowScope.attachmentsPresent}",
                              "N");

 

      ExpenseUtils.log(DbWorker.class, 1, "DBWorker expensesUpload Upload Response for Expense Row id " +
                       expenseRowId + ": " + strReplace);
      // A reply that contains the delimiter counts as a failure. For row 42 and reply "E1<D>E2",
      // the entry is "42:E1-E2:EXMNULL". The continue keeps the local rows.
      if (returnDataStringArr.length > 1) {
        returnDataStr2 +=
            expenseRowId + ":" + strReplace.replaceAll("EXM_PIPELINE_DELIMITER",
                                                       "-") + ":EXMNULL" +
          "EXM_PIPELINE_DELIMITER";
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker expensesUpload Upload has failed");
        continue;
      }
      // Only the first character decides the outcome. An empty reply leaves uploadString empty and
      // falls into the failure branch.
      String uploadString = "";
      if (strReplace.length() > 0)
        uploadString = strReplace.substring(0, 1);

 

      if (uploadString.equals("S")) {
        returnDataStr2 +=
            expenseRowId + ":" + "S" + ":EXMNULL" + "EXM_PIPELINE_DELIMITER";
        // The lookup on parent_rowid for this expense decides the id list. An empty result passes
        // just "42", while a parent of 7 passes "42,7", so the parent's rows are handled together
        // with the child.
        String sParentRowId = getColumnValuesFromTable("expenses",
                                                       "expense_rowid",
                                                       "parent_rowid",
                                                       expenseRowId, null);
        // Committing inside the loop makes each uploaded record's local changes durable on their
        // own.
        if (sParentRowId.length() <= 0) {
          insertAndDeleteExpenses(expenseRowId);
          commitData();
        } else {
          insertAndDeleteExpenses(expenseRowId + "," + sParentRowId);
          commitData();
        }
      } else if (uploadString.equals("R")) {
        // Drops the status letter and the one character after it. "R:Missing receipt" for row 42
        // becomes the entry "42:R:Missing receipt".
        String strTemp =
          strReplace.length() > 0 ? strReplace.substring(2, strReplace.length()) : "";
        returnDataStr2 +=
            expenseRowId + ":" + "R" + ":" + strTemp + "EXM_PIPELINE_DELIMITER";
        // The row id is concatenated into the SQL text, so only values BigDecimal can parse after
        // trimming are used. Otherwise the update is skipped and logged, but the parent lookup and
        // local deletion below still run.
        if (isNumericValue(expenseRowId)) {
          queryStr =
              "update expenses set is_rejected='Y' where expense_rowid =" + expenseRowId.trim();
          execUpdate(queryStr);
        } else {
          ExpenseUtils.log(DbWorker.class, 1, "DBWorker expensesUpload Invalid Expense Row id: " +
                           expenseRowId);
        }
        // Rejected expenses are also removed locally after the flag is set, with the same
        // single-or-parent id list as the success path.
        String sParentRowId = getColumnValuesFromTable("expenses",
                                                       "expense_rowid",
                                                       "parent_rowid",
                                                       expenseRowId, null);
        if (sParentRowId.length() <= 0) {
          insertAndDeleteExpenses(expenseRowId);
          commitData();
        } else {
          insertAndDeleteExpenses(expenseRowId + "," + sParentRowId);
          commitData();
        }
      } else {
        // Any other first character is a failure. The whole reply is stored with its delimiters
        // turned into dashes, and no local rows change.
        returnDataStr2 +=
            expenseRowId + ":" + strReplace.replaceAll("EXM_PIPELINE_DELIMITER",
                                                       "-") + ":EXMNULL" +
          "EXM_PIPELINE_DELIMITER";
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker expensesUpload Upload has failed");
      }

    }

 

    returnDataStr = returnDataStr2;
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker expensesUpload Return Value: " +
                     returnDataStr);
    // Cursors are rewound before the references below are cleared, so the caches that stay in
    // place start from their first row.
    setAllResultSetsToFirst();
    // These caches hold settings, expense, attendee, attachment, approval and report rows that the
    // upload may have changed, so their references are dropped instead of reusing pre-upload rows.
    settingsRows = null;
    ouOptionRows = null;
    expenseRows = null;
    cachedExpenseSearchResult = null;
    expenseAttendeeRows = null;
    expenseAttachmentRows = null;
    attendeeResultSet = null;
    childExpenseHistoryRows = null;
    approvalResults = null;
    expenseAttendeeHistoryRows = null;
    expenseAttachmentHistoryRows = null;
    reportRows = null;
    reportHistoryRows = null;
    // The data set is built after the caches are cleared. The single argument looks like
    // "SHOW_UPLOAD_UI<D>{json}<D>42:S:EXMNULL<D>", and the summary keeps its trailing delimiter.
    negotiate(new String[] { "SHOW_UPLOAD_UI" +
                  "EXM_PIPELINE_DELIMITER" +
                  buildExpenseDataSet().toJson() +
                  "EXM_PIPELINE_DELIMITER" +
                  returnDataStr2 });
    String endTimestamp = String.valueOf(new
        Timestamp((new Date()).getTime()));
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker expensesUpload End: " +
                     endTimestamp);

 

  }
  /**
   * Treats a string as numeric when BigDecimal accepts its trimmed form. "12", " -3.5 " and "1E3"
   * pass, while null, "" and "12a" return false. The parsed value is discarded.
   */
  private static boolean isNumericValue(String value)
  {
    if (value == null)
      return false;
    try {
      new BigDecimal(value.trim());
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
