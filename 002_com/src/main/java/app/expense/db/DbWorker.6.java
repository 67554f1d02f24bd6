package app.expense.db;

import com.oracle.expenses.DataObjectFactory;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

public class DbWorker {

    protected static int maxBatchSize = 1000;
    protected static int batchSize = 500;

    private static final String[] taxColumns =
            { "tax_code", "tax_description", "tax_meaning", "start_date", "end_date" };
    private static final String[] expenseViolationColumns =
            { "expense_rowid", "sequence_nbr", "violation" };
    private static final String[] segmentColumns =
            { "row_id", "segment_identifier", "variable_name", "variable_type", "is_required" };
    private static final String[] dependentSegmentColumns =
            { "row_id", "parent_segment_identifier", "dependent_segment_identifier" };
    private static final String[] valueColumns =
            { "value_id", "value_setid", "value", "value_code", "id" };
    private static final String[] configKeys =
            { "currency_code", "warning_tolerance", "error_tolerance", "display_warning_to_user",
              "default_exchange_rate" };
    private static final String[] cardExpenseColumns =
            { "cc_exp_rowid", "cash_exp_rowid", "is_unique" };
    private static final String[] ruleOptionColumns =
            { "rule_id", "option_type", "option_code", "option_prompt" };
    private static final String[] policyColumns =
            { "policy_id", "policy_name", "description", "enabled_role_flag", "policy_role_code",
              "enabled_flight_type_flag", "enabled_flight_duration_flag", "flight_duration_code",
              "policy_enforcement_code", "display_warning_to_user_flag", "status" };
    private static final String[] policyLineColumns3 =
            { "policy_line_id", "policy_id", "type_of_rate_code", "flight_class_code",
              "flight_class_code_domestic", "flight_class_code_internat", "start_date", "end_date",
              "role_id", "role_name", "flight_duration_threshold", "status" };
    private static final String[] policyTypeColumns =
            { "policy_id", "type_id", "start_date", "end_date" };
    private static final String[] lookupColumns =
            { "lookup_type", "lookup_code", "displayed_field", "description", "enabled_flag", "start_date_active", "end_date_active", "display_sequence" };
    private static final String[] policyVehicleColumns =
            { "policy_id", "option_type", "option_code", "vehicle_type_code", "fuel_type_code",
              "status", "end_date" };
    private static final String[] locationColumns =
            { "location_id", "name", "description", "country" };
    private static final String[] geographyColumns =
            { "geography_id", "country", "state", "county", "city", "location", "start_date", "end_date" };
    private static HashMap<String, String> attendeeColumnMap = new HashMap<>();
    private static HashMap<String, String> attachmentColumnMap = new HashMap<>();
    private static HashMap<String, String> reportColumnMap = new HashMap<>();

    private static HashMap<String, String> cachedCodes = new HashMap<>();
    private static HashMap<String, String> cachedFlags = new HashMap<>();
    private static String currentKey = null;
    private static String currentOrgId = null;
    private static String currentFilter = null;
    private static String currentDbPath;
    private static ResultSet settingsRows;
    private static ResultSet expenseLineResults;
    private static ResultSet cachedSpringboardResult;
    private static ResultSet expenseAttachmentResults;
    private static ResultSet ouOptionRows;
    private static ResultSet currencyRows;
    private static ResultSet cachedSearchResult;
    private static ResultSet projectTaskAwardRows;
    private static ResultSet expenditureOrgRows;
    private static ResultSet childExpenseRows;
    private static ResultSet companyCostCenterRows;
    private static ResultSet dataCaptureRuleRows;
    private static ResultSet dataCaptureFieldRows;
    private static ResultSet dataCaptureOptionRows;
    private static ResultSet expenseAttendeeRows;
    private static ResultSet expenseAttendeeHistoryRows;
    private static ResultSet expenseAttachmentRows;
    private static ResultSet expenseAttachmentHistoryRows;
    private static ResultSet expenseViolationRows;
    private static ResultSet reportAttachmentRows;
    private static ResultSet reportAttachmentHistoryRows;
    private static ResultSet approvalReportViolationRows;
    private static ResultSet expenseRows;
    private static ResultSet attachmentLinkResults;
    private static ResultSet taxCodeRows;
    private static ResultSet childExpenseHistoryRows;
    private static ResultSet cachedMatchedExpenseResult;
    private static ResultSet potentialMatchRows;
    private static ResultSet attendeeResultSet;
    private static ResultSet approvalResults;
    private static ResultSet reportRows;
    private static ResultSet reportHistoryRows;
    private static ResultSet airfarePolicyRows;
    private static ResultSet cachedTimeoutCheckResult;
    private static ResultSet miscPolicyLineRows;
    private static ResultSet cachedDffResult;
    private static ResultSet cachedAttendeeResult;
    private static ResultSet accountResults;
    private static ResultSet cachedExchangeRateResult;
    private static ResultSet cachedTaskResult;
    private static ResultSet cursorRules;
    private static ResultSet accommodationPolicyRows;
    private static ResultSet accommodationPolicyLineRows;
    private static ResultSet approvalResultSet;
    private static ResultSet cachedProjectResult;
    private static ResultSet cachedNotMatchedResult;
    private static ResultSet attendeeRows;
    private static ResultSet cachedUnmatchedResult;
    private static ResultSet loginResult;
    private static ResultSet expenseProfileValueRows;
    private static ResultSet cachedApprovalResult;
    private static ResultSet companyResult;
    private static ResultSet auditResults;
    private static ResultSet cachedPullDownResult;
    private static ResultSet cachedStatusResult;
    private static ResultSet cachedSavedReportResult;
    private static ResultSet recentExpenseLocationRows;
    private static ResultSet airfarePolicyLineRows;
    private static ResultSet policyScheduleOptionRows;

    /**
     * Loads the local tables into the data object factory and collects the
     * cached row sets (re-querying them or rewinding them) into one data set.
     */
    public static JsonBuilder buildExpenseDataSet() {
        String startTime = String.valueOf(new Timestamp(new Date().getTime()));
        Log.log(DbWorker.class, 2,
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
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB ProfileAttribute queried");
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
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB OUOptions queried");
            DataObjectFactory.getInstance().loadProfileAttributes(settingsRows, ouOptionRows);
            settingsRows.close();
            ouOptionRows.close();
            settingsRows = null;
            ouOptionRows = null;
            cachedTimeoutCheckResult = execQuery("SELECT 'ExpensesSetupOptions' as \"RowSetName\", "
                    + "option_id as \"OptionId\", option_code as \"OptionCode\", "
                    + "org_id as \"OrgId\", value_code as \"ValueCode\", value_meaning as \"ValueMeaning\" "
                    + "from exm_setup_options");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB ExpenseSetupOptions queried");
            DataObjectFactory.getInstance().loadExpenseSetupOptions(cachedTimeoutCheckResult);
            cachedTimeoutCheckResult.close();
            cachedTimeoutCheckResult = null;
            expenseProfileValueRows = execQuery("SELECT 'ExpensesProfileValues' as \"RowSetName\", "
                    + "application_id as \"ApplicationId\", profile_option_name as \"ProfileOptionName\", "
                    + "user_profile_option_name as \"UserProfileOptionName\", profile_option_value as \"ProfileOptionValue\" "
                    + "from exm_profile_values");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB ExpenseProfileValues queried");
            DataObjectFactory.getInstance().loadExpensesProfileValues(expenseProfileValueRows);
            expenseProfileValueRows.close();
            expenseProfileValueRows = null;
            cachedSavedReportResult = execQuery("SELECT 'ExpenseLocations' as \"RowSetName\", geography_id as \"GeographyId\", "
                    + "country as \"Country\", state as \"State\", "
                    + "county as \"County\", city as \"City\", "
                    + "location as \"Location\", start_date as \"StartDate\", "
                    + "end_date as \"EndDate\" from expense_locations");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB ExpenseLocations queried");
            DataObjectFactory.getInstance().loadExpenseLocations(cachedSavedReportResult);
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
            DataObjectFactory.getInstance().loadRecentExpenseLocations(recentExpenseLocationRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB RecentlyUsedExpenseLocations queried");
            recentExpenseLocationRows.close();
            recentExpenseLocationRows = null;
            dataCaptureRuleRows = execQuery("SELECT 'DataCaptureRules' as \"RowSetName\", parent_id as \"ParentId\","
                    + "rule_id as \"RuleId\",data_capture_type as \"DataCaptureType\",include_filer_flag as \"IncludeFilerFlag\" "
                    + "FROM DATA_CAPTURE_RULES");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DataCaptureRules queried");
            DataObjectFactory.getInstance().loadDataCaptureRules(dataCaptureRuleRows);
            dataCaptureRuleRows.close();
            dataCaptureRuleRows = null;
            dataCaptureFieldRows = execQuery("SELECT 'DataCaptureRules-'|| rule_id ||'-DataCaptureFields' as \"RowSetName\", "
                    + "rule_id as \"RuleId\",field_name as \"FieldName\",field_behavior as \"FieldBehavior\" "
                    + "FROM DATA_CAPTURE_FIELDS order by rule_id");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DataCaptureFields queried");
            DataObjectFactory.getInstance().loadDataCaptureFields(dataCaptureFieldRows);
            dataCaptureFieldRows.close();
            dataCaptureFieldRows = null;
            dataCaptureOptionRows = execQuery("SELECT 'DataCaptureRules-'|| rule_id ||'-DataCaptureOptions' as \"RowSetName\", "
                    + "rule_id as \"RuleId\",option_type as \"OptionType\",option_code as \"OptionCode\","
                    + "option_prompt as \"OptionPrompt\" FROM DATA_CAPTURE_OPTIONS order by rule_id");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DataCaptureOptions queried");
            DataObjectFactory.getInstance().loadDataCaptureOptions(dataCaptureOptionRows);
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
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Templates queried");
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
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Types queried");
            DataObjectFactory.getInstance().buildTemplates(cachedSpringboardResult, expenseLineResults);
            DataObjectFactory.getInstance().checkTypes(cachedSpringboardResult, expenseLineResults);
            cachedSpringboardResult.close();
            cachedSpringboardResult = null;
            expenseLineResults.close();
            expenseLineResults = null;
            expenseAttachmentResults = execQuery(
                    "SELECT  'ItemizeTypes' as \"RowSetName\",type_id as \"TypeId\", parent_type_id as \"ParentTypeId\" FROM ITEMIZE_TYPES");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Itemize Types queried");
            DataObjectFactory.getInstance().buildItemizeTypes(expenseAttachmentResults);
            expenseAttachmentResults.close();
            expenseAttachmentResults = null;
            currencyRows = execQuery("SELECT 'Currency' as \"RowSetName\", currency_code as \"CurrencyCode\","
                    + "currency_name as \"CurrencyName\",conversion_rate as \"ConversionRate\", Precision as \"Precision\" FROM CURRENCIES order by currency_code");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Currencies queried");
            DataObjectFactory.getInstance().loadCurrencies(currencyRows);
            currencyRows.close();
            currencyRows = null;
            cachedSearchResult = execQuery("SELECT 'TerritoryCurrency' as \"RowSetName\", currency_code as \"CurrencyCode\","
                    + "country_code as \"TerritoryCode\" FROM CURRENCY_COUNTRY");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Territories queried");
            DataObjectFactory.getInstance().loadTerritoryCurrencies(cachedSearchResult);
            cachedSearchResult.close();
            cachedSearchResult = null;
            projectTaskAwardRows = execQuery(
                    "SELECT 'ProjectTaskAwards' as \"RowSetName\", project_name as \"ProjectName\", project_id as \"ProjectId\",task_id as \"TaskId\","
                    + "task_name as \"TaskName\", award_id as \"AwardId\","
                    + "award_name as \"AwardName\", start_date as \"StartDate\", end_date as \"EndDate\", project_number as \"ProjectNumber\", "
                    + "project_description as \"ProjectDescription\", task_number as \"TaskNumber\", task_start_date as \"TaskStartDate\", "
                    + "task_end_date as \"TaskEndDate\" FROM PROJECT_TASK_AWARDS order by project_name");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Project Task Award queried");
            DataObjectFactory.getInstance().loadProjects(projectTaskAwardRows);
            projectTaskAwardRows.close();
            projectTaskAwardRows = null;
            expenditureOrgRows = execQuery("SELECT 'ExpenditureOrgs' as \"RowSetName\", expenditure_org_id as \"ExpenditureOrgId\", org_id as \"BusinessUnitId\","
                    + "name as \"Name\",start_date as \"StartDate\", end_date as \"EndDate\",status as \"Status\", "
                    + "project_org_type as \"ProjectOrganizationType\" FROM expenditure_orgs order by name");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB ExpenditureOrgs queried");
            DataObjectFactory.getInstance().loadExpenditureOrgs(expenditureOrgRows);
            expenditureOrgRows.close();
            expenditureOrgRows = null;
            cachedApprovalResult = execQuery("SELECT 'RecentlyUsedExpenditureOrg' as \"RowSetName\", expenditureOrgId as \"ExpenditureOrgId\", " +
                    "name as \"Name\", lastUsedDate as \"lastUsedDate\" from recently_used_expenditure_orgs order by lastUsedDate desc limit 5");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB RecentlyUsedExpenditureOrgs queried");
            DataObjectFactory.getInstance().loadRecentExpenditureOrgs(cachedApprovalResult);
            cachedApprovalResult.close();
            cachedApprovalResult = null;
            taxCodeRows = execQuery(
                    "SELECT 'TaxCode' as \"RowSetName\", tax_code as \"TaxCode\", tax_description as \"TaxDescription\","
                    + "tax_meaning as \"TaxMeaning\",start_date as \"StartDate\", end_date as \"EndDate\" FROM tax_codes");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Tax Codes queried");
            DataObjectFactory.getInstance().loadTaxCodes(taxCodeRows);
            taxCodeRows.close();
            taxCodeRows = null;
            companyCostCenterRows = execQuery(
                    "SELECT 'CompanyCostCenters' as \"RowSetName\", company_id as \"CompanyId\", costcenter_id as \"CostCenterId\","
                    + "is_new as \"IsNew\" FROM COMPANY_COSTCENTERS order by company_id");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Company Costcenters queried");
            DataObjectFactory.getInstance().loadCompanyCostCenters(companyCostCenterRows);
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
            Log.log(DbWorker.class, 1, message);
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
            Log.log(DbWorker.class, 1, message);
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
            Log.log(DbWorker.class, 1, message);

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
            Log.log(DbWorker.class, 1, message);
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
            Log.log(DbWorker.class, 1, message);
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
            Log.log(DbWorker.class, 1, message);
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
            Log.log(DbWorker.class, 1, message);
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
            Log.log(DbWorker.class, 1, message);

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
            Log.log(DbWorker.class, 1, message);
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
            Log.log(DbWorker.class, 1, message);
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
            Log.log(DbWorker.class, 1, message);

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
            Log.log(DbWorker.class, 1, message);

            if (potentialMatchRows == null) {
                potentialMatchRows = execQuery("SELECT 'PotentialMatches' as \"RowSetName\",cc_exp_rowid as \"CCExpenseRowId\",cash_exp_rowid as \"CashExpenseRowId\","
                        + "is_unique as \"IsUnique\" FROM potential_matches");
                message = "DBWorker formResultSetFromDB Potential Matches queried";
            }
            else {
                potentialMatchRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Potential Matches set to before first";
            }
            Log.log(DbWorker.class, 1, message);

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
            Log.log(DbWorker.class, 1, message);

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
            Log.log(DbWorker.class, 1, message);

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
            Log.log(DbWorker.class, 1, message);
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
            Log.log(DbWorker.class, 1, message);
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
            Log.log(DbWorker.class, 1, message);

            cachedDffResult = execQuery("SELECT 'Dff' as \"RowSetName\", dff_rowid as \"DffRowId\","
                    + "value_setid as \"ValueSetId\",sequence_number as \"SequenceNumber\",template_id as \"TemplateId\","
                    + "context as \"Context\",flex_name as \"FlexName\",user_column as \"UserColumn\","
                    + "segment_value as \"SegmentValue\",application_column as \"ApplicationColumn\","
                    + "global_flag as \"GlobalFlag\",required_flag as \"RequiredFlag\", segment_identifier as \"SegmentIdentifier\", "
                    + "context_identifier as \"ContextIdentifier\", display_type as \"DisplayType\", checkbox_checked_value as \"CheckboxCheckedValue\", "
                    + "checkbox_unchecked_value as \"CheckboxUncheckedValue\", read_only_flag as \"ReadOnlyFlag\", bind_variables_required as \"BindVariablesMandatory\", "
                    + "service_ref as \"ServiceRef\", finder as \"Finder\", value_field as \"ValueField\", value_column_name as \"ValueColumnName\", description_column_name as \"DescriptionColumnName\" "
                    + "FROM descriptive_flex WHERE context != \"\" order by flex_name, context, sequence_number");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DFF queried");
            cachedAttendeeResult = execQuery("SELECT 'DffValueSet' as \"RowSetName\", dfvs.value_setid as \"ValueSetId\","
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
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DffValueSet queried");
            accountResults = execQuery(dffValueSetQuery);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DffValueSetValue queried");
            DataObjectFactory.getInstance().loadDffs(cachedDffResult, cachedAttendeeResult,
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
            Log.log(DbWorker.class, 1, message);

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
            Log.log(DbWorker.class, 1, message);

            cachedExchangeRateResult = execQuery("SELECT 'ExchangeRateOptions' as \"RowSetName\", currency_code as \"CurrencyCode\","
                    + "warning_tolerance as \"WarningTolerance\",error_tolerance as \"ErrorTolerance\","
                    + "display_warning_to_user as \"DisplayWarningToUser\",default_exchange_rate as \"DefaultExchangeRate\","
                    + "BusinessUnit as \"BusinessUnit\",ConversionRateType as \"ConversionRateType\" "
                    + "FROM exchange_rate_options");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB ExchangeRateOptions queried");
            DataObjectFactory.getInstance().loadExchangeRateOptions(cachedExchangeRateResult);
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
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB mileagePolicies queried");
            cursorRules = execQuery("SELECT 'MileagePolicy-'|| policy_id ||'-MileagePolicyLine' as \"RowSetName\",policy_line_id as \"PolicyLineId\","
                    + "object_version_number as \"ObjectVersionNumber\",policy_id as \"PolicyId\",type_of_rate_code as \"TypeOfRateCode\",rate as \"Rate\","
                    + "calculation_method_code as \"CalculationMethodCode\",start_date as \"StartDate\",end_date as \"EndDate\",role_id as \"RoleId\","
                    + "role_name as \"RoleName\",geography_id as \"GeographyId\",zone_code as \"ZoneCode\",geoloc_name as \"GeolocName\","
                    + "currency_code as \"CurrencyCode\",vehicle_category as \"VehicleCategory\",vehicle_type as \"VehicleType\","
                    + "fuel_type as \"FuelType\",distance_threshold as \"DistanceThreshold\",passenger_threshold as \"PassengerThreshold\","
                    + "additional_rate_code as \"AdditionalRateCode\",raw_country as \"RawCountry\",raw_state as \"RawState\","
                    + "raw_county as \"RawCounty\",raw_city as \"RawCity\",raw_level as \"RawLevel\",status as \"Status\","
                    + "invalid_code as \"InvalidCode\" FROM mileage_policy_lines");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB mileagePolicyLines queried");
            DataObjectFactory.getInstance().loadMileagePolicies(cachedTaskResult, cursorRules);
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
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB accommodationPolicies queried");
            accommodationPolicyLineRows = execQuery("SELECT 'AccommodationPolicy-'|| policy_id ||'-AccommodationPolicyLine' as \"RowSetName\", policy_line_id as \"PolicyLineId\", "
                    + "policy_id as \"PolicyId\", type_of_rate_code as \"TypeOfRateCode\", daily_limit as \"DailyLimit\", "
                    + "currency_code as \"CurrencyCode\", start_date as \"StartDate\", end_date as \"EndDate\", "
                    + "role_id as \"RoleId\", role_name as \"RoleName\", geography_id as \"GeographyId\", "
                    + "zone_code as \"ZoneCode\", geoloc_name as \"GeolocName\", raw_country as \"RawCountry\", "
                    + "raw_state as \"RawState\", raw_county as \"RawCounty\", raw_city as \"RawCity\", season_start_month as \"SeasonStartMonth\", "
                    + "season_start_day as \"SeasonStartDay\", season_end_month as \"SeasonEndMonth\", season_end_day as \"SeasonEndDay\", status as \"Status\" FROM accommodation_policy_lines");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB mileagePolicyLines queried");

            DataObjectFactory.getInstance().loadAccommodationPolicies(accommodationPolicyRows, accommodationPolicyLineRows);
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
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB mealPolicies queried");
            cachedProjectResult = execQuery("SELECT 'MealPolicy-'|| policy_id ||'-MealPolicyLine' as \"RowSetName\", policy_line_id as \"PolicyLineId\", "
                    + "policy_id as \"PolicyId\", type_of_rate_code as \"TypeOfRateCode\", single_instance_limit as \"SingleInstanceLimit\", "
                    + "daily_limit as \"DailyLimit\", currency_code as \"CurrencyCode\", "
                    + "start_date as \"StartDate\", end_date as \"EndDate\", role_id as \"RoleId\", "
                    + "role_name as \"RoleName\", geography_id as \"GeographyId\", zone_code as \"ZoneCode\", "
                    + "geoloc_name as \"GeolocName\", raw_country as \"RawCountry\", raw_state as \"RawState\", "
                    + "raw_county as \"RawCounty\", raw_city as \"RawCity\", status as \"Status\" FROM meal_policy_lines");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB mealPolicyLines queried");
            DataObjectFactory.getInstance().loadMealPolicies(approvalResultSet, cachedProjectResult);
            approvalResultSet.close();
            approvalResultSet = null;
            cachedProjectResult.close();
            cachedProjectResult = null;
            airfarePolicyRows = execQuery("SELECT 'AirfarePolicy' as \"RowSetName\", policy_id as \"PolicyId\", policy_name as \"PolicyName\", "
                    + "description as \"Description\", enabled_role_flag as \"EnabledRoleFlag\", policy_role_code as \"PolicyRoleCode\", "
                    + "enabled_flight_type_flag as \"EnabledFlightTypeFlag\", enabled_flight_duration_flag as \"EnabledFlightDurationFlag\", "
                    + "flight_duration_code as \"FlightDurationCode\", policy_enforcement_code as \"PolicyEnforcementCode\", "
                    + "display_warning_to_user_flag as \"DispWarningToUserFlag\", status as \"Status\" FROM airfare_policies");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB airfarePolicies queried");
            airfarePolicyLineRows = execQuery("SELECT 'AirfarePolicy-'|| policy_id ||'-AirfarePolicyLine' as \"RowSetName\", policy_line_id as \"PolicyLineId\", "
                    + "policy_id as \"PolicyId\", type_of_rate_code as \"TypeOfRateCode\", flight_class_code as \"FlightClassCode\", "
                    + "flight_class_code_domestic as \"FlightClassCodeDomestic\", flight_class_code_internat as \"FlightClassCodeInternat\", "
                    + "start_date as \"StartDate\", end_date as \"EndDate\", role_id as \"RoleId\", "
                    + "role_name as \"RoleName\", flight_duration_threshold as \"FlightDurationThreshold\", status as \"Status\" FROM airfare_policy_lines");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB airfarePolicyLines queried");
            DataObjectFactory.getInstance().loadAirfarePolicies(airfarePolicyRows, airfarePolicyLineRows);
            airfarePolicyRows.close();
            airfarePolicyRows = null;
            airfarePolicyLineRows.close();
            airfarePolicyLineRows = null;
            companyResult = execQuery("SELECT 'EntertainmentPolicy' as \"RowSetName\", policy_id as \"PolicyId\", policy_name as \"PolicyName\", description as \"Description\", policy_enforcement_code as \"PolicyEnforcementCode\", currency as \"Currency\", currency_code as \"CurrencyCode\", currency_option as \"CurrencyOption\", currency_option_code as \"CurrencyOptionCode\", status as \"Status\", status_code as \"StatusCode\", warning_tolerance as \"WarningTolerance\", error_tolerance as \"ErrorTolerance\", policy_violation_flag as \"PolicyViolationFlag\", prevent_submission_flag as \"PreventSubmissionFlag\", individ_attendee_amount_flag as \"IndividAttendeeAmountFlag\", rate_limit_type_code as \"RateLimitTypeCode\", single_instance_limit_flag as \"SingleInstanceLimitFlag\", attendee_types_flag as \"AttendeeTypesFlag\", disp_warning_to_user_flag as \"DispWarningToUserFlag\", enabled_rate_limit_flag as \"EnabledRateLimitFlag\", employee_attendee_amount_code as \"EmployeeAttendeeAmountCode\", employee_attendee_information_flag as \"EmployeeAttendeeInformationFlag\", employer_creation_flag as \"EmployerCreationFlag\", employee_required_as_attendee_flag as \"EmployeeRequiredAsAttendeeFlag\", employee_rate_determinant_flag as \"EmployeeRateDeterminantFlag\", employee_attendee_amount as \"EmployeeAttendeeAmount\", non_employee_attendee_addrs_code as \"NonEmployeeAttendeeAddrsCode\", non_employee_attendee_amount_code as \"NonEmployeeAttendeeAmountCode\", non_employee_attendee_type_code as \"NonEmployeeAttendeeTypeCode\", non_employee_creation_flag as \"NonEmployeeCreationFlag\", non_employee_job_title_code as \"NonEmployeeJobTitleCode\", non_employee_attendee_information_flag as \"NonEmployeeAttendeeInformationFlag\", non_employee_rate_determinant_flag as \"NonEmployeeRateDeterminantFlag\", non_employee_required_attendee_flag as \"NonEmployeeRequiredAttendeeFlag\", non_employee_attendee_type as \"NonEmployeeAttendeeType\", non_employee_attendee_amount as \"NonEmployeeAttendeeAmount\", non_employee_attendee_addrs as \"NonEmployeeAttendeeAddrs\", non_employee_job_title as \"NonEmployeeJobTitle\", non_employee_creation as \"NonEmployeeCreation\", period_day as \"PeriodDayAffinityInteger\", period_month as \"PeriodMonth\", yearly_limit_flag as \"YearlyLimitFlag\", policy_enforcement as \"PolicyEnforcement\", rate_limit_type as \"RateLimitType\", employer_creation as \"EmployerCreation\", non_employee_required_attendee as \"NonEmployeeRequiredAttendee\", employee_rate_determinant as \"EmployeeRateDeterminant\", non_employee_rate_determinant as \"NonEmployeeRateDeterminant\" FROM entertainment_policies");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB rsEntertainmentPolicies queried");
            miscPolicyLineRows = execQuery("SELECT 'EntertainmentPolicy-'|| policy_id ||'-EntertainmentPolicyLine' as \"RowSetName\", policy_line_id as \"PolicyLineId\", policy_id as \"PolicyId\", currency_code as \"CurrencyCode\", end_date as \"EndDate\", start_date as \"StartDate\", invalid_code as \"InvalidCode\", single_instance_limit as \"SingleInstanceLimit\", status_code as \"StatusCode\", type_of_attendee_code as \"TypeOfAttendeeCode\", yearly_limit as \"YearlyLimit\", type_of_attendee as \"TypeOfAttendee\", status as \"Status\", currency as \"Currency\" FROM entertainment_policy_lines");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB rsEntertainmentPolicyLines queried");
            DataObjectFactory.getInstance().loadEntertainmentPolicies(companyResult, miscPolicyLineRows);
            companyResult.close();
            companyResult = null;
            miscPolicyLineRows.close();
            miscPolicyLineRows = null;
            cachedUnmatchedResult = execQuery("SELECT 'MiscPolicy' as \"RowSetName\", * from misc_policies");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB miscPolicies queried");
            cachedStatusResult = execQuery("SELECT 'MiscPolicy-'|| PolicyId || '-MiscPolicyLine' as \"RowSetName\", * from misc_policy_lines");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB miscPolicyLines queried");
            DataObjectFactory.getInstance().loadMiscPolicies(cachedUnmatchedResult, cachedStatusResult);
            cachedUnmatchedResult.close();
            cachedUnmatchedResult = null;
            cachedStatusResult.close();
            cachedStatusResult = null;

            cachedNotMatchedResult = execQuery("SELECT 'PolicyTypeMap' as \"RowSetName\",policy_id as \"PolicyId\","
                    + "type_id as \"TypeId\",start_date as \"StartDate\",end_date as \"EndDate\" FROM policy_type_map");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB PolicyTypeMap queried");
            DataObjectFactory.getInstance().loadPolicyTypeMaps(cachedNotMatchedResult);
            cachedNotMatchedResult.close();
            cachedNotMatchedResult = null;
            if (attendeeRows == null) {
                attendeeRows = execQuery("SELECT 'PolicyHeader' as \"RowSetName\",policy_id as \"PolicyId\","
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
            Log.log(DbWorker.class, 1, message);
            if (policyScheduleOptionRows == null) {
                policyScheduleOptionRows = execQuery("SELECT 'PolicyHeader-'|| policy_id ||'-PolicyScheduleOption' as \"RowSetName\",policy_id as \"PolicyId\","
                        + "option_type as \"OptionType\",option_code as \"OptionCode\",vehicle_type_code  as \"VehicleTypeCode\","
                        + "fuel_type_code as \"FuelTypeCode\",status as \"Status\",end_date as \"EndDate\" FROM policy_schedule_options");
                message = "DBWorker formResultSetFromDB Policy Schedule Options queried";
            }
            else {
                policyScheduleOptionRows.beforeFirst();
                message = "DBWorker formResultSetFromDB Policy Schedule Options set to before first";
            }
            Log.log(DbWorker.class, 1, message);
            loginResult = execQuery("SELECT 'LookUpValues' as \"RowSetName\",lookup_type as \"LookupType\","
                    + "lookup_code as \"LookupCode\",displayed_field as \"DisplayedField\","
                    + "description as \"Description\",enabled_flag as \"EnabledFlag\","
                    + "start_date_active as \"StartDateActive\",end_date_active as \"EndDateActive\","
                    + "display_sequence as \"DisplaySequence\" FROM lookups");
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB LookupValues queried");
            DataObjectFactory.getInstance().loadLookupValues(loginResult);
            loginResult.close();
            loginResult = null;
            builder.appendResultSet(cachedSpringboardResult);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Templates added to data set");
            builder.appendResultSet(expenseLineResults);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Types added to data set");
            builder.appendResultSet(expenditureOrgRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB ExpenditureOrgs added to data set");
            builder.appendResultSet(cachedApprovalResult);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Recently Used ExpenditureOrgs added to data set");
            builder.appendResultSet(dataCaptureRuleRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DataCaptureRules added to data set");
            builder.appendResultSet(dataCaptureFieldRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DataCaptureFields added to data set");
            builder.appendResultSet(dataCaptureOptionRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DataCaptureOptions added to data set");
            builder.appendResultSet(expenseAttendeeRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expense attendees added to data set");
            builder.appendResultSet(expenseAttendeeHistoryRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expense attendees history added to data set");
            builder.appendResultSet(expenseAttachmentRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expense attachments added to data set");
            builder.appendResultSet(expenseAttachmentHistoryRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expense attachments history added to data set");
            builder.appendResultSet(expenseViolationRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expense violations added to data set");
            builder.appendResultSet(reportAttachmentRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Report attachments added to data set");
            builder.appendResultSet(reportAttachmentHistoryRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Report attachment history added to data set");
            builder.appendResultSet(approvalReportViolationRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Report violations added to data set");
            builder.appendResultSet(expenseRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expenses added to data set");
            builder.appendResultSet(attachmentLinkResults);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expenses in reports added to data set");
            builder.appendResultSet(childExpenseRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Child expenses added to data set");
            builder.appendResultSet(childExpenseHistoryRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Child expenses history added to data set");
            builder.appendResultSet(attendeeResultSet);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expenses history added to data set");
            builder.appendResultSet(approvalResults);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Rejected expenses history added to data set");
            builder.appendResultSet(reportRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Reports added to data set");
            builder.appendResultSet(reportHistoryRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Reports history added to data set");
            builder.appendResultSet(auditResults);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DFF Bind Variables added to data set");
            builder.appendResultSet(cachedPullDownResult);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB DFF Dependent Segments added to data set");
            builder.appendResultSet(taxCodeRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Tax codes added to data set");
            builder.appendResultSet(cachedMatchedExpenseResult);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Expenses backup added to data set");
            builder.appendResultSet(potentialMatchRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Potential matches added to data set");
            builder.appendResultSet(attendeeRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Policy Headers added to data set");
            builder.appendResultSet(policyScheduleOptionRows);
            Log.log(DbWorker.class, 1, "DBWorker formResultSetFromDB Policy Schedule Options added to data set");
        }
        catch (Exception e) {
            Log.logException(DbWorker.class, 3, e);
        }
        String endTime = String.valueOf(new Timestamp(new Date().getTime()));
        Log.log(DbWorker.class, 2,
                "DBWorker formResultSetFromDB End: " + endTime);
        return builder;
    }

    public static String[] getTaxCodeColumns() {
        return taxColumns;
    }

    public static void updatePasswordInfo() {
        String startTime = String.valueOf(new Timestamp(new Date().getTime()));
        Log.log(DbWorker.class, 2,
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

            Log.log(DbWorker.class, 1,
                    "DBWorker updatePasswordInfo In Memory Password Set");
        }
        else {
            cmd = "update settings set password = null";
            Log.log(DbWorker.class, 1,
                    "DBWorker updatePasswordInfo Command: " + cmd);
        }
        String endTime = String.valueOf(new Timestamp(new Date().getTime()));
        Log.log(DbWorker.class, 2,
                "DBWorker updatePasswordInfo End: " + endTime);
        execUpdateCmd(cmd, false);
    }
}
