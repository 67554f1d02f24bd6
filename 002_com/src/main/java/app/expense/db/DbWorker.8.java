/*
 * Builds a JSON data set of expense and report rows for a named query group and a set of row ids.
 * formResultSetFromDB2 first turns the caller's comma-separated ids into a list of parsed longs
 * with toRowIdList. It then picks one of three fixed groups of SELECT statements by name, runs
 * each through execQuery, and passes every result to a single JsonBuilder in a fixed order. Each
 * query computes a RowSetName column that names its set and, for dependent sets, embeds the row id
 * of the owning expense or report. Each result is also kept in a static ResultSet field, so the
 * latest results are shared by all callers until a later call replaces them.
 */
package app.expense.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * All members are static, so every caller works on the same fields. The ResultSet fields are
 * written one by one as formResultSetFromDB2 runs its queries. After a call that stops part-way,
 * the fields for the steps that ran hold this call's results, while the others still hold those of
 * an earlier call.
 */
public class DbWorker {

    /**
     * Mutable static ints, so a change made through one caller is seen by every other. Being
     * protected, code in this package and subclasses can read or reassign them.
     */
    protected static int maxBatchSize = 1000;
    /**
     * Starts at half of maxBatchSize; nothing in this class keeps the two values in step if either
     * is reassigned.
     */
    protected static int batchSize = 500;


    /**
     * A fixed column-name list. final pins the array reference, but its two elements can still be
     * reassigned in place.
     */
    private static final String[] currencyColumns2 = {
        "currency_code",
        "country_code"
    };

    /**
     * Four column names, kept as a private constant array in the same way as currencyColumns2.
     */
    private static final String[] ruleOptionColumns
        = {"rule_id", "option_type", "option_code", "option_prompt" };

    /**
     * Each ResultSet field below is assigned inside the same expression that hands the result to
     * appendResultSet, so the field and the builder receive the same ResultSet object. A field is
     * overwritten each time its query runs.
     */
    private static ResultSet expenseAttendeeRows;
    /**
     * Set in the reports_history group from expense_attendees_history, including attendees of
     * child lines.
     */
    private static ResultSet expenseAttendeeHistoryRows;
    private static ResultSet expenseAttachmentRows;
    private static ResultSet expenseAttachmentHistoryRows;
    /**
     * Report-level attachments, keyed by the report row id rather than an expense row id; the
     * history twin below follows the same rule.
     */
    private static ResultSet reportAttachmentRows;
    private static ResultSet reportAttachmentHistoryRows;
    private static ResultSet expenseRows;
    /**
     * Set in the EXPENSE_LINES_AND_REPORTS_TABLE_SET group, where it receives the top-level
     * expense lines of one report, not attachment rows.
     */
    private static ResultSet attachmentLinkResults;
    /**
     * Written by both the expenses group and the report group, each time with child expense rows,
     * so it holds whichever of the two ran last.
     */
    private static ResultSet cachedExpenseSearchResult;
    /**
     * Set in the reports_history group with child lines read from expenses_history.
     */
    private static ResultSet childExpenseHistoryRows;
    /**
     * Written only in the reports_history group, where it receives the top-level EXPENSES_HISTORY
     * rows of the listed reports, not attendee rows.
     */
    private static ResultSet attendeeResultSet;
    private static ResultSet reportRows;
    private static ResultSet reportHistoryRows;
    private static ResultSet cachedTaskResult;

    /**
     * Always hands back the builder created before the try, unless an uncaught exception leaves
     * the method. An unknown group name, a bad id or a failing query each still return that
     * builder, holding whatever row sets were appended before the failure. pTableColumnSelcl must
     * not be null: a switch on a null String throws NullPointerException, and neither catch
     * handles it. The expenses and report groups compare ids with =, so rowIds should name one id
     * there. reportsHistory wraps the ids in IN (...), so a comma list is accepted there.
     */
    public static JsonBuilder formResultSetFromDB2(String pTableColumnSelcl, String rowIds){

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
     * Turns a comma-separated id string into a comma-separated list of parsed longs. In the shown
     * code this is the only form of the caller's ids that reaches any SQL text. Each part is
     * trimmed, parsed with Long.parseLong and appended as its decimal value, so " 12 ,007" becomes
     * "12,7". A part that is non-numeric or outside the long range throws NumberFormatException,
     * which formResultSetFromDB2 catches.
     */
    private static String toRowIdList(String rowIds) {
        // A null input returns the SQL keyword null instead of throwing. Spliced in, it yields
        // filters like ExpenseRowId = null or IN (null), which match no rows in SQL, so every
        // query of the group returns an empty set.
        if (rowIds == null) {
            return "null";
        }
        StringBuilder list = new StringBuilder();
        // String.split drops trailing empty strings, so "7,9," parses as 7 and 9. An inner gap as
        // in "7,,9", or an empty input, leaves an empty part that parseLong rejects.
        for (String part : rowIds.split(",")) {
            // Adds the separator before every element except the first, so the result never starts
            // or ends with a comma.
            if (list.length() > 0) {
                list.append(',');
            }
            // parseLong accepts an optional leading + or - sign, so "+5" becomes 5 and "-3" stays
            // -3. Whitespace inside a part, as in "1 2", is not removed by trim, so that part is
            // rejected.
            list.append(Long.parseLong(part.trim()));
        }
        // A single id produces a result with no comma, which the = comparisons in the expenses and
        // report groups depend on.
        return list.toString();
    }
}
