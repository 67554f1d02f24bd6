package com.oracle.Expenses;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * Every member used here is static, so one database name and one open connection are shared by
 * every instance and caller in the process.
 */
public class DBWorkerApplController {
    
    /**
     * Stays null until the first getConnection() call. After that it is only overwritten by the
     * demo-user branch, so whatever name is chosen first keeps being reused by later calls.
     */
    private static String dbName = null;
    /**
     * Holds the most recent connection. Each getConnection() call closes it before opening its
     * replacement, so a caller that kept an older reference ends up holding a closed connection.
     */
    protected static Connection conn =  null;
    /**
     * Returns only top-level expense lines, those whose parent_rowid is 0 or null. RowSetName is
     * built per row from report_rowid, so report_rowid 7 yields
     * "ExpenseReportHistory-7-ExpenseHistory". Rows are ordered by report_rowid so that lines of
     * the same report come out next to each other. The double-quoted aliases keep their mixed case
     * as the column names.
     */
    private static final String expensesHistorySQL = 
        "SELECT 'ExpenseReportHistory-' || report_rowid || '-ExpenseHistory' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\"," +
        "parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", " +
        "template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", " +
        "receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", " +
        "amount as \"TransactionAmount\"," +
        "billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", " +
        "billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\"," +
        "personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\"," +
        "ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",transaction_location as \"TransactionLocation\",merchant as \"Merchant\"," +
        "merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  " +
        "merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\","+
        "trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\"," +
        "project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\", " +
        " cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\"," +
        "description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\"," +
        "ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\"," +
        "departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\"," +
        "average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\"," +
        "attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\"," +
        "attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\"," +
        "attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\"," +
        "is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\"," +
        "is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\"," +
        "folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\"," +
        "auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\"," +
        "distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\"," +
        "created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\"," +
        "expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\"," +
        "vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\"," +
        "fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\"," +
        "additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\"," +
        "departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", " + 
        "departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", " +
        "arrival_locationid as \"ArrivalLocationId\", " +
        "user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\"," +
        "starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\"" +
        " FROM EXPENSES_HISTORY where parent_rowid=0 or parent_rowid is null order by report_rowid";

    /**
     * Uses the same column list as expensesHistorySQL and differs only in the fixed RowSetName and
     * the filter. A column added to or removed from one query must be changed in the other too.
     * This query selects lines with no report (report_rowid null or 0), does not filter on
     * parent_rowid, and has no ORDER BY, so row order is not guaranteed.
     */
    private static final String rejectedExpensesHistorySQL = 
        "SELECT 'ExpenseHistory' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\"," +
        "parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", " +
        "template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", " +
        "receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", " +
        "amount as \"TransactionAmount\"," +
        "billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", " +
        "billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\"," +
        "personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\"," +
        "ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",transaction_location as \"TransactionLocation\",merchant as \"Merchant\"," +
        "merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  " +
        "merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\","+
        "trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\"," +
        "project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\", " +
        " cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\"," +
        "description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\"," +
        "ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\"," +
        "departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\"," +
        "average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\"," +
        "attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\"," +
        "attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\"," +
        "attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\"," +
        "is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\"," +
        "is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\"," +
        "folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\"," +
        "auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\"," +
        "distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\"," +
        "created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\"," +
        "expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\"," +
        "vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\"," +
        "fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\"," +
        "additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\"," +
        "departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", " + 
        "departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", " +
        "arrival_locationid as \"ArrivalLocationId\", " +
        "user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\"," +
        "starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\"" +
        " FROM EXPENSES_HISTORY where report_rowid is null or report_rowid=0";

    /**
     * Same column list as reportsSQL history counterpart below, read from the reports table. The
     * constant RowSetName is the only thing that tells the two result sets apart, so keep the
     * columns of both in step.
     */
    private static final String reportsSQL = 
        "SELECT 'ExpenseReport' as \"RowSetName\", report_rowid as \"ReportRowId\", report_num as \"ExpenseReportNumber\"," +
        "report_id as \"ExpenseReportId\",amount as \"ReportTotalAmount\", " +
        "currency_code as \"ReimbursementCurrency\",number_of_items as \"NumberOfItems\",purpose as \"Purpose\"," +
        "submitted_date as \"SubmittedDate\", missing_img_justification as \"MissingImgJust\",created_time as \"CreatedTime\"," +
        "upload_time as \"UploadTime\",expense_status_code as \"ExpenseStatusCode\",approval_status as \"ApprovalStatus\", approval_comments as \"ApprovalComments\", submit_status as \"SubmitStatus\"," +
        "person_name as \"PersonName\", is_for_approval as \"IsApprovalReport\",workflow_approved_flag as \"WorkflowApprovedFlag\"," +
        "template_name as \"TemplateName\",flex_name as \"FlexName\",attribute_category as \"AttributeCategory\", " +
        "attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\"," +
        "attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\"," +
        "attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\"" +
        " FROM reports";

    /**
     * Same columns as reportsSQL but read from reports_history and tagged 'ExpenseReportHistory'.
     * These rows carry their report_rowid, which is also embedded in the RowSetName of
     * expensesHistorySQL.
     */
    private static final String reportsHistorySQL = 
        "SELECT 'ExpenseReportHistory' as \"RowSetName\", report_rowid as \"ReportRowId\", report_num as \"ExpenseReportNumber\"," +
        "report_id as \"ExpenseReportId\",amount as \"ReportTotalAmount\", " +
        "currency_code as \"ReimbursementCurrency\",number_of_items as \"NumberOfItems\",purpose as \"Purpose\"," +
        "submitted_date as \"SubmittedDate\", missing_img_justification as \"MissingImgJust\",created_time as \"CreatedTime\"," +
        "upload_time as \"UploadTime\",expense_status_code as \"ExpenseStatusCode\",approval_status as \"ApprovalStatus\", approval_comments as \"ApprovalComments\", submit_status as \"SubmitStatus\"," +
        "person_name as \"PersonName\", is_for_approval as \"IsApprovalReport\",workflow_approved_flag as \"WorkflowApprovedFlag\"," +
        "template_name as \"TemplateName\",flex_name as \"FlexName\",attribute_category as \"AttributeCategory\", " +
        "attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\"," +
        "attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\"," +
        "attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\"" +
        " FROM reports_history";

    /**
     * value_setid here matches value_setid in dffValueSetSQL and dffValueSetValueSQL. That shared
     * column is the only link between the three result sets, so it must stay selected in all of
     * them.
     */
    private static final String dffSQL = 
                            "SELECT 'Dff' as \"RowSetName\", dff_rowid as \"DffRowId\",value_setid as \"ValueSetId\",sequence_number as \"SequenceNumber\"," +
                            "template_id as \"TemplateId\",context as \"Context\",flex_name as \"FlexName\",user_column as \"UserColumn\",segment_value as \"SegmentValue\"," +
                            "application_column as \"ApplicationColumn\",global_flag as \"GlobalFlag\",required_flag as \"RequiredFlag\", segment_identifier as \"SegmentIdentifier\", " +
                            "context_identifier as \"ContextIdentifier\", display_type as \"DisplayType\", checkbox_checked_value as \"CheckboxCheckedValue\", checkbox_unchecked_value as \"CheckboxUncheckedValue\" FROM descriptive_flex";
    /**
     * One row per value set, keyed by value_setid.
     */
    private static final String dffValueSetSQL = 
                            "SELECT 'DffValueSet' as \"RowSetName\", value_setid as \"ValueSetId\",maximum_size as \"MaximumSize\",value_set_name as \"ValueSetName\"," +
                            "validation_type as \"ValidationType\",format as \"Format\",is_upper_case_only as \"UpperCaseOnly\",zero_fill as \"ZeroFill\"," +
                            "is_numbers_only as \"NumbersOnly\" FROM descriptive_flex_value_sets";
    /**
     * Several rows may share a value_setid, one for each allowed value of that set.
     */
    private static final String dffValueSetValueSQL = 
                            "SELECT 'DffValueSetValue' as \"RowSetName\", value_id as \"ValueId\",value_setid as \"ValueSetId\",value as \"Value\",value_code as \"ValueCode\" " +
                            "FROM descriptive_flex_value_set_values";

    /**
     * Only writes start and end log entries. No state is set up here, because all state lives in
     * static fields.
     */
    public DBWorkerApplController() {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 
                                                  2,
                                                  "DBWorkerApplController Constructor Start: " + 
                                                  new Timestamp(new Date().getTime()));
        
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 
                                                  2,
                                                  "DBWorkerApplController Constructor End: " + 
                                                  new Timestamp(new Date().getTime()));
    }
    
    /**
     * Returns the shared connection after replacing any earlier one. An SQLException while opening
     * is logged and not rethrown. Any other exception, including one from closing the previous
     * connection, propagates to the caller.
     */
    public static Connection getConnection( ) throws Exception {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 
                                                  2,
                                                  "DBWorkerApplController getConnection Start: " + 
                                                  new Timestamp(new Date().getTime()));

        // The demo flag lives in page-flow scope and is read once per call.
        Object user = AdfmfJavaUtilities.getELValue("#{pageFlowScope.isDemoUser}");
        String sUser = null;
        if (user != null) {
            sUser = user.toString();
            // Clearing the flag right after reading it means a single setting affects only this
            // call. The database name it picks still persists through the static dbName.
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.isDemoUser}", "");                    
        }

        // The constant is on the left, so a missing flag (sUser null) simply compares false
        // instead of throwing.
        if ("demouser".equals(sUser)) {
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 
                                                      1,
                                                      "demouser returns FinExmDemoDB_V1_3.db");
            // Overwrites any name chosen earlier, even one already cached from getDBName().
            dbName = "/FinExmDemoDB_V4_3.db";        
        }
        
        // getDBName() runs only while no name has been cached yet, either on the first call or
        // when the demo branch was not taken first.
        if (dbName == null) {
             dbName = getDBName();
        }
         
        // Close prior connection, if necessary.
        if (conn != null) {
            // The old connection is closed before the new one is opened. If close() throws, the
            // method exits at this point, conn still refers to the old connection, and no new
            // connection is attempted.
            conn.close();
        }
      
        // Only SQLException is caught here. In that case conn keeps its previous value, which was
        // closed above if it was non-null, and that value is returned.
        try {
            // open connection to Database
            conn = getConnection(dbName);
        } catch (SQLException sqlException) {
            // Logged at level 3 with the exception itself. The log entries that follow still run.
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 
                                                      3, sqlException);
        }
        // Logged after the attempt whether it succeeded or not, so this line alone does not show
        // that the connection opened.
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 
                                                  1,
                                                  "DBWorkerApplController getConnection DB Name: " + dbName);

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 
                                                  2,
                                                  "DBWorkerApplController getConnection End: " + 
                                                  new Timestamp(new Date().getTime()));
        // May return null when no connection was ever opened successfully. Callers get the same
        // object that conn holds, and the next call to this method closes it.
        return conn;       
    }
}
