/*
 * Holds two shared, reassignable batch-size values and many fixed string arrays, each listing in
 * order the key or column names for one kind of record: app settings, templates and expense types,
 * expenses with their attendees, images and violations, reports and attachments, flexfields and
 * value sets, data capture rules, several policy header and line shapes, and reference data such
 * as currencies, projects, lookups and geographies. The class has no methods and no other state.
 * Every array is static, so one copy serves the whole program. Order is part of the data: a name's
 * index is its position, and the trailing numbers beside some entries mark those zero-based
 * positions.
 */
package app.expense.db;

// Batch size settings and the column and key names used for settings, expenses, reports and policies.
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
}
