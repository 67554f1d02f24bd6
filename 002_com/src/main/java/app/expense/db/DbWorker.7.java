/*
 * Reads rows from the local expense database with SQL, collects them into a JsonBuilder as named
 * row sets, and recomputes a saved report's total from its expense lines. A caller passes a table
 * key to formResultSetFromDB, which maps it to a fixed group of SELECT statements. Each statement
 * runs through execQuery, and its ResultSet is appended to the builder in a set order. Every row
 * carries a RowSetName column, either a constant or a parent-prefixed name built in SQL, so rows
 * can be grouped under their owner. Each ResultSet is also kept in a static field that all callers
 * share and that the next run of the same query replaces. updateSavedReportTotalAmount reads a
 * report's line amounts, sums them, writes the sum to the report or deletes the report, and then
 * commits.
 */
package app.expense.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

/**
 * All members are static, so the class is used without instances and every caller shares the same
 * ResultSet fields and batch sizes. A run of formResultSetFromDB for one key can replace
 * references that a run for another key also set. For example, reportRows is assigned by the
 * expenses key, the reports key and APPROVAL_LINES_AND_REPORTS_TABLE_SET alike, so what it holds
 * depends on which of these ran last.
 */
public class DbWorker {
    private static ArrayList<String> insertedExpenseIds;
    /**
     * Names the three columns of a data capture field as rule_id, field_name, field_behavior. This
     * is the same order in which the DataCaptureFields query of the settings key projects them
     * before aliasing them to RuleId, FieldName and FieldBehavior.
     */
    private static final String[] dataCaptureRuleColumns = {"rule_id", "field_name", "field_behavior"};
    /**
     * Twenty-one column names in a fixed order: line and policy ids, rate code, daily limit and
     * currency, start and end dates, role, geography and raw location parts, four season month and
     * day values, and a status. Any code that reads these by array position depends on this order
     * staying exactly as written.
     */
    private static final String[] policyLineColumns = {"policy_line_id", "policy_id", "type_of_rate_code", "daily_limit", "currency_code", "start_date", "end_date", "role_id", "role_name", "geography_id", "zone_code", "geoloc_name", "raw_country", "raw_state", "raw_county", "raw_city", "season_start_month", "season_start_day", "season_end_month", "season_end_day", "status"};
    /**
     * Each ResultSet field holds the result of the latest formResultSetFromDB run of one query and
     * stays set after the method returns. The next run of the same query overwrites the reference.
     * This one is set only by the settings key and holds the ProfileAttribute rows.
     */
    private static ResultSet settingsRows = null;
    /**
     * Set by the settings key from OU_OPTIONS, right after the profile rows and before the data
     * capture rules.
     */
    private static ResultSet ouOptionRows = null;
    /**
     * Set by the project_task_awards key, which appends only this one row set.
     */
    private static ResultSet projectTaskAwardRows = null;
    /**
     * Set by the company_costcenters key, which appends only this one row set.
     */
    private static ResultSet companyCostCenterRows = null;
    /**
     * Set by the settings key with the top-level DataCaptureRules rows, one per rule.
     */
    private static ResultSet dataCaptureRuleRows = null;
    /**
     * Set by the settings key with the per-rule field rows, sorted by rule_id.
     */
    private static ResultSet dataCaptureFieldRows = null;
    /**
     * Set by the settings key with the per-rule option rows, sorted by rule_id.
     */
    private static ResultSet dataCaptureOptionRows = null;
    /**
     * Assigned by three keys: expenses and reports read every report, while the approval key reads
     * only reports tied to flagged expenses. After an approval run, this field holds that narrower
     * set until another key runs.
     */
    private static ResultSet reportRows = null;
    /**
     * Assigned by the expenses key, with standalone non-approval expenses, and by the approval
     * key, with flagged report lines. The two results have different filters, so the content
     * depends on which key ran last.
     */
    private static ResultSet expenseRows = null;
    /**
     * The expenses key fills this with attendees of every expense. The approval key fills it with
     * attendees of flagged expenses and their children only.
     */
    private static ResultSet expenseAttendeeRows = null;
    /**
     * Like the attendee field, this holds every expense attachment after the expenses key and only
     * approval-related ones after the approval key.
     */
    private static ResultSet expenseAttachmentRows = null;
    /**
     * Set only by the approval key, with violations of flagged expenses and their children.
     */
    private static ResultSet expenseViolationRows = null;
    /**
     * Set only by the reports_history key, with every row of reports_history.
     */
    private static ResultSet reportHistoryRows = null;
    /**
     * Set only by the expenses_history key, with history expenses that have no report and no
     * parent.
     */
    private static ResultSet expenseHistoryRows = null;
    /**
     * Both history keys assign this with the same statement, so either run leaves an equal result
     * here.
     */
    private static ResultSet expenseAttendeeHistoryRows = null;
    /**
     * Both history keys assign this with the same statement over EXPENSE_ATTACHMENTS_HISTORY.
     */
    private static ResultSet expenseAttachmentHistoryRows = null;
    /**
     * Set only by the reports_history key. Its query has no ORDER BY, so rows of one report may
     * not be adjacent.
     */
    private static ResultSet reportAttachmentHistoryRows = null;
    /**
     * Set only by the approval key, restricted to reports that flagged expenses point to.
     */
    private static ResultSet reportAttachmentRows = null;
    /**
     * The expenses key fills this with children of any parent. The approval key keeps only
     * children whose parent is flagged 'Y'.
     */
    private static ResultSet childExpenseRows = null;
    /**
     * Set only by the expense_attendees_results key, sorted by attendee.
     */
    private static ResultSet attendeeSearchResultRows = null;
    /**
     * Set only by the expenses key from potential_matches, with no filter or ordering.
     */
    private static ResultSet potentialMatchRows = null;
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
     * Both history keys assign this with the same child history query, ordered by parent_rowid.
     */
    private static ResultSet childExpenseHistoryRows = null;
    /**
     * Set only by the approval key from REPORT_VIOLATIONS.
     */
    private static ResultSet approvalReportViolationRows = null;
    /**
     * Set only by the reports_history key. It excludes rows whose report_rowid is 0 or NULL.
     */
    private static ResultSet reportExpenseHistoryRows = null;
    private static ResultSet cachedStatusResult = null;
    private static ResultSet cachedExpenseTypeResult = null;
    private static ResultSet cachedTaskResult = null;
    /**
     * Set only by the location_search_results key, sorted by name.
     */
    private static ResultSet locationSearchResultRows = null;
    /**
     * Protected, static and not final, so code in this package or in subclasses can reassign it
     * for every user of the class. It starts at 1000, twice the batchSize default.
     */
    protected static int maxBatchSize = 1000;
    protected static int batchSize = 500;
    private static final String[] typeColumns = {"type_id", "parent_type_id"};
    private static final String[] currencyColumns2 = {"currency_code", "country_code"};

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
                    url = "SELECT 'ExpenseReport-'|| report_rowid ||'-Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",location_id as \"LocationId\",transaction_location as \"TransactionLocation\",zone as \"Zone\",zone_code as \"ZoneCode\",zone_type as \"ZoneType\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\", is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\",original_exchange_rate as \"OriginalExchangeRate\", commute_distance as \"CommuteDistance\", deduct_round_trip as \"DeductRoundTrip\", receipt_missing as \"ReceiptMissing\" FROM expenses WHERE is_for_approval = 'Y' and report_rowid is not null and report_rowid!=0 and (parent_rowid is null  or parent_rowid=0) ORDER BY report_rowid";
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
                    // statement is in the log if it fails. tableText2 is then reused for the
                    // shorter success message.
                    String tableText2 = "DBWorker formResultSetFromDB(Si) Restricted SQL string for attendee: ".concat(url);
                    ExpenseUtils.log(DbWorker.class, 2, tableText2);
                    expenseAttendeeRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseAttendeeRows);
                    tableText2 = "DBWorker formResultSetFromDB(S) Approval Expense attendees added to data set";
                    ExpenseUtils.log(DbWorker.class, 1, tableText2);

                    // Applies the same two-level filter as the attendee query, this time to the
                    // RowId alias of the attachment rows.
                    url = "select * from (SELECT 'Expense-' || expense_rowid ||'-Attachment' as \"RowSetName\", expense_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM EXPENSE_ATTACHMENTS order by expense_rowid)QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT where QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId IN (select expense_rowid from expenses where is_for_approval = 'Y') or QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.RowId IN (select expense_rowid from expenses where parent_rowid IN (select expense_rowid from expenses where is_for_approval = 'Y'))";

                    String tableText3 = "DBWorker formResultSetFromDB(Si) Restricted SQL string for expense attachment: ".concat(url);
                    ExpenseUtils.log(DbWorker.class, 2, tableText3);
                    expenseAttachmentRows = execQuery(url);
                    jsonBuilder.appendResultSet(expenseAttachmentRows);
                    tableText3 = "DBWorker formResultSetFromDB(S) Approval Expense attachments added to data set";
                    ExpenseUtils.log(DbWorker.class, 1, tableText3);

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

}
