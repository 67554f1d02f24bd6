/*
 * Builds static lookup tables that translate the app's PascalCase field keys into the snake_case
 * column names of the local database tables. The tables cover expense lines, reports, two image
 * tables, project/task/award rows, company selections, attendees and cached user preferences. All
 * maps are static but are filled only inside the constructor, so at least one DbWorker must be
 * created before any code reads them. A later instance re-puts the same pairs, and a HashMap
 * overwrites equal keys, so each map keeps one entry per key. The class also forwards the first
 * element of a string array to the Cordova plugin and exposes a column-name array.
 */
package app.expense.db;

import java.sql.ResultSet;
import java.util.HashMap;
import org.json.JSONException;
import com.oracle.expenses.ExpensesAppCordovaPlugin;

/**
 * Holds only static state, so every instance and every static caller shares the same maps and
 * ResultSet fields. Creating an instance matters mainly for its side effect of filling those maps.
 */
public class DbWorker{
    /**
     * Static and protected, so a change made by package code or a subclass applies to every user
     * of DbWorker, not just one instance.
     */
    protected static int batchSize = 500;
    // *** ********************************************** ***
    // *** Value Column Names                             ***
    // *** ********************************************** ***
    private static final String[] valueColumns = {
            "value_id",   //0
            "value_setid",  //1
            "value",      //2
            "value_code", //3
            "id",         //4
    };

    // *** ********************** ***
    // *** BEGIN Column Maps      ***
    // *** ********************** ***
    private static HashMap<String, String> expenseColumnMap = new HashMap<>();
    /**
     * Despite its name, the constructor fills this map with the three keys RowId, SequenceNbr and
     * Image, mapped to expense_rowid, sequence_nbr and image. Lookups against it must use those
     * keys.
     */
    private static HashMap<String, String> attendeeColumnMap = new HashMap<>();
    /**
     * The constructor fills this map with attendee keys such as Attendee, AttendeeType and Amount,
     * plus ExpenseRowId and SequenceNbr. The table is keyed by expense row and sequence number.
     */
    private static HashMap<String, String> attachmentColumnMap = new HashMap<>();
    /**
     * Receives report-level keys. Some of them share names with keys in the expense map but
     * resolve to different columns here, so callers must pick the map that matches the table being
     * read or written.
     */
    private static HashMap<String, String> reportColumnMap = new HashMap<>();
    /**
     * The constructor fills this map with RowId, SequenceNbr and Image, mapped to report_rowid,
     * sequence_nbr and image. It has the same shape as the expense image map but a different
     * row-id column.
     */
    private static HashMap<String, String> cachedCodes = new HashMap<>();
    /**
     * Maps project, task and award fields, including their numbers, descriptions and date ranges,
     * to their table's columns.
     */
    private static HashMap<String, String> awardColumnMap = new HashMap<>();
    /**
     * Holds only three pairs: CompanyId, CostCenterId and IsNew.
     */
    private static HashMap<String, String> companyColumns2 = new HashMap<>();
    /**
     * Preference keys mapped to the columns of the cached settings row. This is the largest map
     * after the expense map, and it is extended after the duplicated entry further down.
     */
    private static HashMap<String, String> cachedFlags = new HashMap<>();

    /**
     * Both ResultSet fields are static, so one result set at a time is shared by every DbWorker.
     * Both start as null.
     */
    private static ResultSet projectTaskAwardRows;
    private static ResultSet cachedTaskResult;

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
        companyColumns2.put("CompanyId", "company_id");
        // Here the column is costcenter_id, while the expense map uses cost_center_id for the same
        // key.
        companyColumns2.put("CostCenterId", "costcenter_id");
        companyColumns2.put("IsNew", "is_new");

        //Initialize Expense Image Map
        attendeeColumnMap.put("RowId", "expense_rowid");
        // The expense-side image rows pair expense_rowid with sequence_nbr. Several images per
        // expense are told apart by their sequence number.
        attendeeColumnMap.put("SequenceNbr", "sequence_nbr");
        attendeeColumnMap.put("Image", "image");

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
        return columnNames;
    }
}
