/*
 * Reads and writes the app's local SQLite data through JDBC. It chooses between a mobile database
 * file and a demo database file, opens connections to them, and turns stored settings, reference
 * lists, expenses and reports into labelled row sets for a JSON builder. All members are static,
 * and state is shared across calls in two places: the conn field, which several methods overwrite,
 * and twenty-nine cached ResultSet fields that formResultSetFromDB fills once and reuses. dbName
 * caches the file choice, and every one-argument execQuery call goes through getConnection(),
 * which closes the previous shared connection before it opens the next. At start-up,
 * wasDataLoadedInitially and verifyDataLoaded copy the settings row into pageFlowScope, and
 * reloginRequired later reads those values to decide whether a new sign-in is needed.
 */
package com.oracle.Expenses;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import SQLite.JDBCDataSource;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import oracle.adfmf.framework.api.GeneratedPassword;

/**
 * No method here needs an instance, so callers use the class name directly, as formResultSetFromDB
 * does with DBWorkerApplController.execQuery. Because the fields are static, two callers on
 * different threads share one conn and one set of cached result sets.
 */
public class DBWorkerApplController {
    /**
     * Selects itemization lines from EXPENSES, meaning rows whose parent_rowid is set and not 0,
     * and renames each column to the quoted alias the consumer reads. The RowSetName is built per
     * row with ||, so every line whose parent_rowid is 42 is named Expense-42-Itemization, and all
     * lines of one parent share that name. formResultSetFromDB runs the same text written out
     * inline for rsChildExpenses, so an edit to this string does not reach that query, and the two
     * must be changed together.
     */
    static final String childExpensesSQL =
        "SELECT 'Expense-'|| parent_rowid ||'-Itemization' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\"," +
        "parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\"," +
        "expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", " +
        "amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\"," +
        "posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\"," +
        "exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\"," +
        "ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",transaction_location as \"TransactionLocation\",merchant as \"Merchant\"," +
        "merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", " +
        "merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\"," +
        "merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\"," +
        "award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\"," +
        "justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\"," +
        "travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\"," +
        "flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", " +
        "arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\"," +
        "average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\"," +
        "attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\"," +
        "attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\"," +
        "attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\"," +
        "attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\"," +
        "attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\"," +
        "attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", " +
        "is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\"," +
        "report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\"," +
        "auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", " +
        "expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", " +
        "selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", " +
        "expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\"," +
        "vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\"," +
        "passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\"," +
        "expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", " +
        "arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\"," + 
        "starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\" FROM EXPENSES where parent_rowid is not null " +
        "and parent_rowid!=0";
    /**
     * Uses the same filter and the same column list as childExpensesSQL, but reads
     * EXPENSES_HISTORY and uses the ExpenseHistory- prefix, so parent_rowid 7 gives
     * ExpenseHistory-7-Itemization. Because the aliases match column for column, live and history
     * itemization rows come out with the same field names. Adding a column to one of the two
     * queries but not the other makes the row sets differ in shape. The inline query for
     * rsChildExpensesHistory repeats this text.
     */
    private static final String childExpensesHistorySQL = "SELECT 'ExpenseHistory-'|| parent_rowid ||'-Itemization' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\"," +
        "parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\"," +
        "expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", " +
        "amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\"," +
        "posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\"," +
        "exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\"," +
        "ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",transaction_location as \"TransactionLocation\",merchant as \"Merchant\"," +
        "merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", " +
        "merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\"," +
        "merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\"," +
        "award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\"," +
        "justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\"," +
        "travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\"," +
        "flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", " +
        "arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\"," +
        "average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\"," +
        "attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\"," +
        "attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\"," +
        "attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\"," +
        "attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\"," +
        "attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\"," +
        "attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", " +
        "is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\"," +
        "report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\"," +
        "auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", " +
        "expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", " +
        "selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", " +
        "expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\"," +
        "vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\"," +
        "passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\"," +
        "expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", " +
        "arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\"," + 
        "starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\" FROM EXPENSES_HISTORY where parent_rowid is not null " +
        "and parent_rowid!=0";
    /**
     * Selects top-level expense lines that belong to a report: report_rowid must be set and not 0,
     * and parent_rowid must be NULL or 0, so itemization children stay with childExpensesSQL. The
     * name comes from report_rowid, so a line in report 15 is named ExpenseReport-15-Expense. A
     * row with report_rowid 15 and parent_rowid 42 is excluded here and appears only under
     * Expense-42-Itemization. formResultSetFromDB repeats this text inline for
     * rsExpensesInReports.
     */
    private static final String expensesInReportsSQL =
        "SELECT 'ExpenseReport-'|| report_rowid ||'-Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\"," +
        "parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\"," +
        "expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", " +
        "amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\"," +
        "posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\"," +
        "exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\"," +
        "ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",transaction_location as \"TransactionLocation\",merchant as \"Merchant\"," +
        "merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", " +
        "merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\"," +
        "merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\"," +
        "award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\"," +
        "justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\"," +
        "travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\"," +
        "flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", " +
        "arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\"," +
        "average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\"," +
        "attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\"," +
        "attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\"," +
        "attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\"," +
        "attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\"," +
        "attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\"," +
        "attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", " +
        "is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\"," +
        "report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\"," +
        "auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", " +
        "expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", " +
        "selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", " +
        "expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\"," +
        "vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\"," +
        "passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\"," +
        "expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", " +
        "arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\"," + 
        "starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\" FROM EXPENSES where report_rowid is not null " +
        "and report_rowid!=0 and (parent_rowid is null  or parent_rowid=0)";

    
    /**
     * Holds the database file name, with its leading slash, that getConnection() opens. It stays
     * null until the first getConnection() call, which fills it from getDBName. Later calls reuse
     * it without checking the demo settings again. The demouser branch is the exception: it
     * overwrites the name with the demo file each time it fires. Nothing in this class sets it
     * back to null.
     */
    private static String dbName = null;
    /**
     * Holds the shared connection. getConnection() closes whatever this field holds before it
     * opens a new connection, and wasDataLoadedInitially and insertDummyDataIntoExpensesTable
     * assign it directly. So a connection handed out earlier can be closed by any later
     * getConnection() call, including the one inside execQuery(String). Code that needs a
     * connection to stay open cannot rely on this field across such calls.
     */
    protected static Connection conn =  null;
    /**
     * Selects top-level EXPENSES_HISTORY rows (parent_rowid NULL or 0), with no condition on
     * report_rowid, ordered by report_rowid. Report 15 gives
     * ExpenseReportHistory-15-ExpenseHistory, and report_rowid 0 gives
     * ExpenseReportHistory-0-ExpenseHistory. In SQLite, concatenation with NULL yields NULL, so a
     * row whose report_rowid is NULL gets a NULL RowSetName. The same row also comes back from
     * rejectedExpensesHistorySQL under that query's fixed name.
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
     * Selects EXPENSES_HISTORY rows whose report_rowid is NULL or 0, with no condition on
     * parent_rowid, and gives all of them the fixed name ExpenseHistory. This filter is on
     * report_rowid, while expensesHistorySQL filters on parent_rowid. So a row with both values
     * NULL or 0 is returned by both queries. An itemization child that is outside any report is
     * returned both here and by childExpensesHistorySQL.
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
     * Reads every row of reports with no filter and one fixed name, ExpenseReport. The child
     * queries build their ExpenseReport-<id>-Expense, -Attachment and -Violation names from the
     * report_rowid in their own tables. So for a report whose ReportRowId is 15, all its children
     * carry 15 in their names. is_for_approval is aliased IsApprovalReport here but ApprovalLine
     * in the expense queries, so the same column has two names at report and line level.
     */
    static final String reportsSQL = 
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
     * Has the same column list as reportsSQL, read from reports_history and named
     * ExpenseReportHistory. The history expense and attachment sets name their rows after the
     * report_rowid of those rows, so ExpenseReportHistory-15-ExpenseHistory pairs with the row
     * here whose ReportRowId is 15. Each of the twenty-eight attribute columns is listed
     * separately, so a new attribute column needs its own alias in both report queries.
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
     * Reads all of descriptive_flex under the fixed name Dff. Its ValueSetId is the only column
     * shared with the two value-set queries below. No join is made in SQL, so the three row sets
     * are linked only by matching that value after they are read.
     */
    private static final String dffSQL = 
                            "SELECT 'Dff' as \"RowSetName\", dff_rowid as \"DffRowId\",value_setid as \"ValueSetId\",sequence_number as \"SequenceNumber\"," +
                            "template_id as \"TemplateId\",context as \"Context\",flex_name as \"FlexName\",user_column as \"UserColumn\",segment_value as \"SegmentValue\"," +
                            "application_column as \"ApplicationColumn\",global_flag as \"GlobalFlag\",required_flag as \"RequiredFlag\", segment_identifier as \"SegmentIdentifier\", " +
                            "context_identifier as \"ContextIdentifier\", display_type as \"DisplayType\", checkbox_checked_value as \"CheckboxCheckedValue\", checkbox_unchecked_value as \"CheckboxUncheckedValue\" FROM descriptive_flex";
    /**
     * Returns one row per value set from descriptive_flex_value_sets. The is_ prefixes disappear
     * in the aliases: is_upper_case_only becomes UpperCaseOnly and is_numbers_only becomes
     * NumbersOnly. So the output field names differ from the table's column names.
     */
    private static final String dffValueSetSQL = 
                            "SELECT 'DffValueSet' as \"RowSetName\", value_setid as \"ValueSetId\",maximum_size as \"MaximumSize\",value_set_name as \"ValueSetName\"," +
                            "validation_type as \"ValidationType\",format as \"Format\",is_upper_case_only as \"UpperCaseOnly\",zero_fill as \"ZeroFill\"," +
                            "is_numbers_only as \"NumbersOnly\" FROM descriptive_flex_value_sets";
    /**
     * Lists every allowed value of every value set with no filter. A value set with five entries
     * gives five rows that share one ValueSetId, and that ValueSetId matches a row of
     * dffValueSetSQL.
     */
    private static final String dffValueSetValueSQL = 
                            "SELECT 'DffValueSetValue' as \"RowSetName\", value_id as \"ValueId\",value_setid as \"ValueSetId\",value as \"Value\",value_code as \"ValueCode\" " +
                            "FROM descriptive_flex_value_set_values";

    /**
     * Writes a start log line and an end log line, each with the current time, and does nothing
     * else. Creating an instance therefore changes no state that the static methods use.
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
     * Works in a fixed order: it picks the file, closes the previous shared connection, then opens
     * a new one and stores it in conn. The demo file is chosen when the isDemoUser flag in
     * pageFlowScope reads demouser; otherwise the cached dbName is used, and getDBName fills it on
     * first use. The method declares throws Exception because closing the old connection is not
     * inside the try.
     */
    public static Connection getConnection( ) throws Exception {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 
                                                  2,
                                                  "DBWorkerApplController getConnection Start: " + 
                                                  new Timestamp(new Date().getTime()));

        // Any non-null flag value is read through toString(), so only its text form is compared. A
        // null value leaves sUser null, the demo branch is skipped, and the flag is left
        // untouched.
        Object user = AdfmfJavaUtilities.getELValue("#{pageFlowScope.isDemoUser}");
        String sUser = null;
        if (user != null) {
            sUser = user.toString();
            // Clearing the flag right after reading it makes it act once. Trace: the first call
            // reads demouser and switches dbName to the demo file. The second call reads an empty
            // string and skips the branch, but it still opens the demo file, because that name is
            // now cached in dbName.
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.isDemoUser}", "");                    
        }

        // equals is called on the literal, so a null sUser fails the test without an exception.
        // When the test matches, dbName is set here, so the getDBName lookup below is skipped
        // because dbName is no longer null.
        if ("demouser".equals(sUser)) {
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 
                                                      1,
                                                      "demouser returns FinExmDemoDB_V1_3.db");
            dbName = "/FinExmDemoDB_V4_3.db";        
        }
        
        // getDBName runs only while dbName is null, so the demo-settings check runs once per
        // process. A change in the demo settings after that point does not affect which file later
        // getConnection() calls open.
        if (dbName == null) {
             dbName = getDBName();
        }
         
        // Close prior connection, if necessary.
        if (conn != null) {
            // This close is outside the try. A SQLException from it ends the method as an
            // exception, and conn still points at the old object, so no new connection is opened
            // on that call.
            conn.close();
            // Clearing conn before the attempt means that if opening fails, conn is null rather
            // than a closed connection, and null is what the method returns.
            conn = null;
        }
      
        // Only SQLException is caught here. In that case conn stays null and null is returned.
        try {
            // open connection to Database
            conn = getConnection(dbName);
        } catch (SQLException sqlException) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 
                                                      3, sqlException);
        }
        // dbName is logged after the attempt whether or not the connection opened. So the log
        // shows the intended file even on a call that returns null.
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 
                                                  1,
                                                  "DBWorkerApplController getConnection DB Name: " + dbName);

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 
                                                  2,
                                                  "DBWorkerApplController getConnection End: " + 
                                                  new Timestamp(new Date().getTime()));
        // May return null when opening the connection failed. Callers get the same
        // object that conn holds, and the next call to this method closes it.
        return conn;       
    }

    /*
     * Determine database to be used.
     * 1. Open the demo database.
     * 2. Check if a username and password are stored in its settings.
     * 3. username and password available -> Demo DB will be used.
     * 4. otherwise -> Mobile DB will be used.
     */
    public static String getDBName()
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController getDBName Start: " + new Timestamp(new Date().getTime()));

        Connection connect = null;
        String sCmd = null;
        String username = null;
        String password = null;
        ResultSet rsRet = null;
        // The mobile file is the default. The loop below can only switch to the demo file, never
        // back, so a single qualifying settings row in the demo database is enough to choose it.
        String database = "/FinExmMobileDB_V4_3.db";

        // Check availability demo db.
        try {
            // A SQLException here is only logged and leaves connect null. The setAutoCommit call
            // below then throws NullPointerException, the catch (Exception) logs it, and the
            // method returns the mobile default. So an unreadable demo file always leads to the
            // mobile file.
            connect = getConnection("/FinExmDemoDB_V4_3.db");
        } catch (SQLException e) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, e);
        }

        // Reads only username and password. The password is checked as stored, without the Base64
        // decoding that verifyDataLoaded applies, so any non-null stored text other than the word
        // null counts.
        sCmd = "SELECT username, password FROM settings";

        // Check username
        try {
            // Autocommit is switched off before the read, and no commit follows, because only a
            // SELECT runs on this connection.
            connect.setAutoCommit(false);
            PreparedStatement stat = connect.prepareStatement(sCmd);
            rsRet = stat.executeQuery();
            stat.close();

            // Checks every record of table settings
            while (rsRet.next()) {
                // Every row is read. A match only ever assigns the demo name, so a later row with
                // empty values cannot undo an earlier match.
                username = rsRet.getString("username");
                password = rsRet.getString("password");
                // A row qualifies only when both columns are non-null and the password is not the
                // literal text null, which verifyDataLoaded and reloginRequired also treat as no
                // password. Example: username set and password stored as the text null keeps the
                // mobile file; username set and any other password picks the demo file.
                if (username != null && password != null && !"null".equals(password)) {
                    database = "/FinExmDemoDB_V4_3.db";
                }
            }

            // This close runs only when nothing above threw. Otherwise the catch closes connect
            // itself, if it is not null, and logs any failure of that second close.
            connect.close();
        } catch (Exception sqlException) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, sqlException);
            if (connect != null) {
                try {
                    connect.close();
                } catch (SQLException closeException) {
                    ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, closeException);
                }
            }
        }

        // The chosen name is logged under a getConnection label even though this is getDBName, so
        // the name appears in the log under both methods.
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController getConnection DB Name: " + database);
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController getDBName End: " + new Timestamp(new Date().getTime()));

        // The returned name starts with a slash, and getConnection(String) appends it to the app
        // directory path without adding a separator of its own.
        return database;
    }

    /*
     * Obtain SQLlite Connection
     */
    public static Connection getConnection(String dbName) throws SQLException
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController getConnection Start: " + new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController getConnection DB Name: " + dbName);
        
        // The root path comes from the framework for argument 1, and the file name is appended
        // directly. With a root R and the mobile file, the URL is jdbc:sqlite: followed by R and
        // then the name with its leading slash. A name without that slash would be glued onto the
        // last directory name.
        String appDirectory = AdfmfJavaUtilities.getDirectoryPathRoot(1);
        String connStr = "jdbc:sqlite:" + appDirectory + dbName;
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController getConnection Connection String: " + connStr);

        // This local conn hides the static field, so opening a connection here never changes the
        // shared slot. Callers that want it shared assign the result themselves, as
        // getConnection() and wasDataLoadedInitially do.
        Connection conn = null;
        String dbId = null;

        // The key handed to the data source depends only on the file name. The mobile file gets
        // the value generated from one seed, and the demo file and any other name get the value
        // from the other seed. So a new file name lands in the demo case unless a branch is added
        // for it.
        if ("/FinExmMobileDB_V4_3.db".equals(dbName)) {
            dbId = new String(GeneratedPassword.getPassword("OraFinExm95550"));
        }
        else if ("/FinExmDemoDB_V4_3.db".equals(dbName)) {
            dbId = new String(GeneratedPassword.getPassword("OraDemoExm95550"));
        }
        else {
            dbId = new String(GeneratedPassword.getPassword("OraDemoExm95550"));
        }

        // Only the fact that the key was fetched is logged, never its value, unlike the file name
        // and URL, which are logged above.
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController getConnection Fetched DB ID");
        // The data source gets no user name and the generated value as its password. A failure
        // surfaces as the declared SQLException, and each caller decides whether to log it and
        // continue, as getConnection() and wasDataLoadedInitially do.
        conn = new JDBCDataSource(connStr).getConnection(null,dbId);
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController getConnection End: " + new Timestamp(new Date().getTime()));
        
        return conn;
    }

    /*
     * Check setup done (data in mobile DB or, failing that, in demo DB, yes / no).
     */
    public static boolean wasDataLoadedInitially()
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController wasDataLoadedInitially Start: " + new Timestamp(new Date().getTime()));

        // Starts false and becomes true only when a settings row that names a user is found, first
        // in the mobile file and then in the demo file.
        boolean returnValue = false;

        // Check user db first 
        try {
            // Stores the new connection in the shared conn field and overwrites what it held
            // without closing it, unlike getConnection(). The mobile file is tried first. If
            // opening it or reading it throws a SQLException, returnValue stays false and the demo
            // file is tried next.
            conn = getConnection("/FinExmMobileDB_V4_3.db");
            // verifyDataLoaded also writes pageFlowScope values from the settings row it reads. So
            // checking the mobile file already publishes that file's host URL, password and flags,
            // even when the check then returns false.
            returnValue = verifyDataLoaded(conn);
            conn.close();
        } catch (SQLException sqlException) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, sqlException);
        }
        
        // Runs only when the mobile file had no settings row with a user name. If the demo file
        // has a settings row, its values replace the ones just published. Example: a mobile row
        // with a host but no user gives false; a demo row with a user then gives true and leaves
        // the demo host URL in pageFlowScope.
        if (!returnValue) {
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController wasDataLoadedInitially User data not found. Searching for demo data");
            try {
                 // Stores this connection in conn as well, and it is closed right after the check,
                 // so conn ends this method holding a closed connection.
                 conn = getConnection("/FinExmDemoDB_V4_3.db");
                 returnValue = verifyDataLoaded(conn);
                 conn.close();
               } catch (SQLException sqlException) {
                    ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, sqlException);
                 }
            if (returnValue)
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController wasDataLoadedInitially Demo data found");
            else
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController wasDataLoadedInitially Demo data not found as well. " +
                                                                                                                                "First time installation!");
        } else {
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController wasDataLoadedInitially User data found");
        }

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController wasDataLoadedInitially End: " + new Timestamp(new Date().getTime()));

        return returnValue;
    }

    /**
     * Reads only the first settings row of the given connection, copies its values into
     * pageFlowScope, and reports whether that row names a user. The connection is left open for
     * the caller to close. A missing row or an exception before the decision yields false. An
     * exception thrown after the decision keeps the result already computed.
     */
    private static boolean verifyDataLoaded(Connection connect)
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController verifyDataLoaded Start: " + new Timestamp(new Date().getTime()));

        // Reads seven columns. Only username decides the result; the other columns feed
        // pageFlowScope and the log.
        String settingsQueryString = "SELECT hosturl, username, password, save_password_locally, save_password_locally_usr, activate_logging, last_sync_date FROM settings";
        ResultSet resultSet = null;
        boolean returnValue = false;

        try {
            // Autocommit is set on the caller's connection and stays off after this method
            // returns. Nothing is written here, so no commit is needed.
            connect.setAutoCommit(false);
            PreparedStatement preparedStatement = connect.prepareStatement(settingsQueryString);
            resultSet = preparedStatement.executeQuery();
            preparedStatement.close();

            // Only the first row counts, and extra settings rows are ignored. With no row at all,
            // the else branch gives false and no pageFlowScope value is touched.
            if (resultSet.next())
            {
                String hostURL = resultSet.getString("hosturl");
                String userName = resultSet.getString("username");
                String password = resultSet.getString("password");
                // Passwort decodieren, wenn nicht null.
                password = (password != null) ? new String(Base64ApplController.decode(password)) : password;
                // Decoding runs before the result is decided. If Base64ApplController.decode
                // throws, control jumps to the catch and false is returned even when a user name
                // is present, and none of the pageFlowScope values below are set.
                String savePasswordLocally = resultSet.getString("save_password_locally");
                String savePasswordLocallyUsr = resultSet.getString("save_password_locally_usr");
                String activateLogging = resultSet.getString("activate_logging");
                String lastSyncDateString = resultSet.getString("last_sync_date");

                // Only the host, the user name and the three flags are logged; the decoded
                // password is never written to the log.
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController verifyDataLoaded Host URL: " + hostURL);
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController verifyDataLoaded User name: " + userName);
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController verifyDataLoaded Attribute savePasswordLocally: " + savePasswordLocally);
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController verifyDataLoaded Attribute savePasswordLocallyUsr: " + savePasswordLocallyUsr);
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController verifyDataLoaded Attribute activateLogging: " + activateLogging);
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController verifyDataLoaded Attribute lastSyncDate: " + lastSyncDateString);

                // The four branches reduce to userName != null. Host null with user set gives
                // true, host set with user null gives false, both null gives false, and both set
                // gives true. So the host URL never changes the result.
                if (hostURL == null && userName == null) {
                    returnValue = false;
                } else if (hostURL == null && userName != null) {
                    returnValue = true;
                } else if (hostURL != null && userName == null) {
                    returnValue = false;
                } else {
                    returnValue = true;
                }

                // The host URL is published even when it is null, so a value left from an earlier
                // check is overwritten. reloginRequired later reads it to detect an SSO host.
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.hostURLString}", hostURL);

                // Three forms count as unset: a real NULL, the text null and the text EXMNULL.
                // Each becomes N, so reloginRequired only ever sees a stored value or N. Any other
                // text, such as Y, is copied through unchanged.
                if (savePasswordLocally == null || "null".equals(savePasswordLocally) || "EXMNULL".equals(savePasswordLocally)) {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocally}", "N");
                } else {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocally}", savePasswordLocally);
                }

                // The per-user flag follows the same rule: NULL, null or EXMNULL becomes N, and
                // anything else is copied as it is. reloginRequired needs this value to be Y
                // before it reads a stored password.
                if (savePasswordLocallyUsr == null || "null".equals(savePasswordLocallyUsr) || "EXMNULL".equals(savePasswordLocallyUsr)) {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocallyUsr}", "N");
                } else {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocallyUsr}", savePasswordLocallyUsr);
                }

                // activateLogging follows the same normalization, so pageFlowScope never receives
                // null for it, and a stored Y stays Y.
                if (activateLogging == null || "null".equals(activateLogging) || "EXMNULL".equals(activateLogging)) {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.activateLogging}", "N");
                } else {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.activateLogging}", activateLogging);
                }

                // Passwort ohne decodieren auf memory setzen
                if (password == null || "null".equals(password)) {
                    // A missing password is published as the text null rather than a real null.
                    // This matches the literal that reloginRequired writes for the same case, so
                    // this pageFlowScope entry always holds a string after this step.
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.inMemoryPassword}", "null");
                } else {
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.inMemoryPassword}", password);
                }

                // An unset sync date, either NULL or the text null, is replaced by the fixed
                // default parsed with the same pattern. So currentLastSyncDate always receives a
                // Date and never null when this step is reached.
                if (lastSyncDateString == null || "null".equals(lastSyncDateString)) {
                    String defaultDateString = "2000-01-01";
                    Date lastSyncDate = new SimpleDateFormat("yyyy-MM-dd").parse(defaultDateString);
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.currentLastSyncDate}", lastSyncDate);
                } else {
                    // SimpleDateFormat.parse(String) reads from the start of the text and ignores
                    // anything after a match, so a stored value with a time after the date part
                    // gives midnight of that day in the default time zone. Text that cannot be
                    // read with yyyy-MM-dd throws ParseException, which the catch logs after every
                    // other value above has already been published.
                    Date lastSyncDate = new SimpleDateFormat("yyyy-MM-dd").parse(lastSyncDateString);
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.currentLastSyncDate}", lastSyncDate);
                }
            } else {
                returnValue = false;
            }

            resultSet.close();
        } catch (Exception exception) {
            // Catching Exception also covers ParseException and runtime errors from decoding. The
            // method returns whatever returnValue held at the moment of the throw.
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, exception);
        }
        
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController verifyDataLoaded Return Value: " + (returnValue ? "True" : "False"));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController verifyDataLoaded End: " + new Timestamp(new Date().getTime()));

        return returnValue;
    }

    /*
     * Check if password is on device
     */
    public static boolean reloginRequired()
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController reloginRequired Start: " + new Timestamp(new Date().getTime()));

        // Starts as true, so any path that does not clear it explicitly requires a new sign-in.
        boolean reloginRequired = true;
        
        String  hostURL                = null;
        String  inMemoryPassword       = null;
        String  savePasswordLocally    = null;
        String  savePasswordLocallyUsr = null;

        // All four inputs come from pageFlowScope, where verifyDataLoaded stored them. If that has
        // not run, they are null, and the method returns true without opening any database.
        Object  hostURLObject                = AdfmfJavaUtilities.getELValue("#{pageFlowScope.hostURLString}");
        Object  inMemoryPasswordObject       = AdfmfJavaUtilities.getELValue("#{pageFlowScope.inMemoryPassword}");
        Object  savePasswordLocallyObject    = AdfmfJavaUtilities.getELValue("#{pageFlowScope.savePasswordLocally}");
        Object  savePasswordLocallyUsrObject = AdfmfJavaUtilities.getELValue("#{pageFlowScope.savePasswordLocallyUsr}");

        // Each value becomes a String only when present. A missing save flag stays null, which
        // sends control to the last else branch.
        if (hostURLObject != null) {
            hostURL = hostURLObject.toString();
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController reloginRequired Host URL: " + hostURL);
        }

        // inMemoryPassword is read only for the log line at the end; the decision below never uses
        // it.
        if (inMemoryPasswordObject != null) {
            inMemoryPassword = inMemoryPasswordObject.toString();
        }
        if (savePasswordLocallyObject != null) {
            savePasswordLocally = savePasswordLocallyObject.toString();
        }
        if (savePasswordLocallyUsrObject != null) {
            savePasswordLocallyUsr = savePasswordLocallyUsrObject.toString();
        }

        // Passwort Speicherung lokal für dieses Gerät (mobile) oder Passwort Speicherung lokal für Benutzer
        if ( (savePasswordLocally != null) && (savePasswordLocallyUsr != null) ) {
            // Both accepted combinations need the per-user flag to be Y; the device flag may be Y
            // or N. Device Y with user N, or any other pair of values, falls to the inner else
            // branch and requires sign-in.
            if ( "Y".equals(savePasswordLocally) && "Y".equals(savePasswordLocallyUsr) ) {
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController reloginRequired storePassword TRUE (2)");

                String sqlString = "select password from settings";
                // execQuery(String) goes through getConnection(), so this call closes whatever
                // conn held and opens the file chosen by dbName, which may be the demo file. It
                // returns null if any step of the query throws.
                ResultSet pwdRS = execQuery(sqlString);
                String password = null;
                try {
                    // Only the first settings row is read. A SQLException while reading it is
                    // logged and leaves password null, which leads to sign-in being required
                    // below.
                    if (pwdRS.next()) {
                        password = pwdRS.getString("Password");
                        password = (password != null) ? new String(Base64ApplController.decode(password)) : password;
                    }
                } catch (SQLException e) {
                    ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, e);
                }

                // Cleared first and set back to true only when no usable password came back. A
                // non-empty decoded password is therefore the only way out of this branch with
                // false. Example: device Y, user Y and a stored value that decodes to a non-empty
                // string give false.
                reloginRequired=false;
                // Kein Passwort vorhanden ?
                if (password == null || password.length() == 0) {
                    // An empty decoded string counts the same as a missing password.
                    reloginRequired = true;
                    // The text null, not a real null, marks the missing password, matching what
                    // verifyDataLoaded stores for the same case.
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.inMemoryPassword}", "null");
                } else {
                    // Passwort ohne decodieren auf memory setzen
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.inMemoryPassword}", password);
                }

            } else if ( "N".equals(savePasswordLocally) && "Y".equals(savePasswordLocallyUsr) ) {
                // Does the same steps as the Y and Y branch; the two branches differ only in their
                // log line. A change to how the password is read or checked has to be made in both
                // places.
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController reloginRequired storePassword TRUE (1)");

                String sqlString = "select password from settings";
                ResultSet pwdRS = execQuery(sqlString);
                // Passwort decodiert.
                String password = null;
                try {
                    if (pwdRS.next()) {
                        password = pwdRS.getString("Password");
                        password = (password != null) ? new String(Base64ApplController.decode(password)) : password;
                    }
                } catch (SQLException e) {
                    ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, e);
                }

                reloginRequired=false;
                // Kein Passwort vorhanden ?
                if (password == null || password.length() == 0) {
                    reloginRequired = true;
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.inMemoryPassword}", "null");
                } else {
                    // Passwort ohne decodieren auf memory setzen
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.inMemoryPassword}", password);
                }
            } else {
                 // Kein Passwort in der DB
                  reloginRequired = true;
                  // Reached when both flags are present but form neither accepted pair, for
                  // example device Y and user N, or any value other than Y or N.
                  ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController reloginRequired storePassword FALSE");
            }
        } else {
              // Kein Passwort in der DB
              reloginRequired = true;
              // Reached when either flag is missing from pageFlowScope.
              ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController reloginRequired storePassword FALSE");
        }

        // An SSO host overrides everything above. A host value ending in /SSO in any letter case
        // forces true even when a stored password was found. In that case the password has already
        // been written to inMemoryPassword by the branch above.
        if (hostURL != null && hostURL.toString().toUpperCase().endsWith("/SSO")) {
            reloginRequired = true;
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController reloginRequired SSO Instance - Returning TRUE");
        }

        // These lines are logged after the decision, so they show the flag values that produced
        // the returned result.
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController reloginRequired savePasswordLocally: " + savePasswordLocally);
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController reloginRequired savePasswordLocallyUsr: " + savePasswordLocallyUsr);
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController reloginRequired Value of inMemoryPassword is " + (inMemoryPassword != null ? "Not NULL" : "NULL"));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController reloginRequired Return Value: " + (reloginRequired ? "True" : "False"));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController reloginRequired End: " + new Timestamp(new Date().getTime()));

        return reloginRequired;
    }

    /*
     * Execute SQL query, e.g. "select * from table".
     */
    public static ResultSet execQuery(String sCmd)
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController execQuery Start: " + new Timestamp(new Date().getTime()));
        // The full SQL text is logged at statement level, so whatever the caller puts in sCmd
        // appears in the log.
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController execQuery SQL Command: " + sCmd);

        // Stays null unless executeQuery succeeds. Any failure, including a database that cannot
        // be opened, reaches the caller only as a null result and a log entry.
        ResultSet rsRet = null;

        try {
            // getConnection() closes the previous shared connection and may return null. A null
            // here makes setAutoCommit throw, the catch logs it, and the method returns null.
            conn = getConnection();
            conn.setAutoCommit(false);
            PreparedStatement stat = conn.prepareStatement(sCmd);
            rsRet = stat.executeQuery();
            stat.close();
            conn.close();
        } catch (Exception exception) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, exception);
        }

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController execQuery End: " + new Timestamp(new Date().getTime()));

        return rsRet;
    }

    /*
     * Execute SQL query for Java connection, e.g. "select * from table".
     */
    public static ResultSet execQuery(String sCmd, Connection conn)
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController execQuery(SC) Start: " + new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController execQuery(SC) SQL Command: " + sCmd);

        // Returns null on any exception, including a null connection passed in, so callers must
        // check the result before reading it.
        ResultSet rsRet = null;

        try {
            // Works on the caller's connection and leaves it open, unlike the one-argument
            // version. Autocommit is switched off on that connection as a side effect, so later
            // updates through it need an explicit commit.
            conn.setAutoCommit(false);
            PreparedStatement stat = conn.prepareStatement(sCmd);
            rsRet = stat.executeQuery();
            // Only the statement is closed; the connection remains the caller's to close.
            stat.close();

        } catch (Exception exception) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, exception);
        }

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController execQuery(SC) End: " + new Timestamp(new Date().getTime()));

        return rsRet;
    }

    /*
     * Execute SQL command, e.g. "insert into table values (1)".
     */
    public static int execCmd(String sCmd, Connection conn)
    {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController execCmd Start: " + new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController execCmd SQL Command: " + sCmd);

        // Stays 0 on failure, so a failed statement and one that changed no rows return the same
        // value; the exception appears only in the log.
        int iRet = 0;

        try {
            // With autocommit off, the change stays uncommitted until the caller calls commit on
            // this connection, as insertDummyDataIntoExpensesTable does after its two inserts.
            conn.setAutoCommit(false);
            PreparedStatement stat = conn.prepareStatement(sCmd);
            // executeUpdate returns the affected row count, so a single-row insert returns 1 and
            // an update that matches nothing returns 0.
            iRet = stat.executeUpdate();
            stat.close();
        } catch (Exception exception) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, exception);
        }

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController execCmd Return Value: " + iRet);
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController execCmd End: " + new Timestamp(new Date().getTime()));

        return iRet;
    }



    /**
     * The cached result sets, one per row set, are filled lazily by formResultSetFromDB and
     * rewound by setAllResultSetsToFirst. A null field means the set has not been queried yet or
     * the last query failed, and the next formResultSetFromDB call queries it again. This field
     * and rsOUOptions are also replaced unconditionally by formResultSetFromDB("settings").
     */
    static ResultSet rsProfileAttribute = null;
    static ResultSet rsTypes = null;
    static ResultSet rsTemplates = null;
    static ResultSet rsItemize_types = null;
    static ResultSet rsOUOptions = null;
    static ResultSet rsCurrencies = null;
    static ResultSet rsCurrency_Country = null;
    static ResultSet rsProject_task_award = null;
    static ResultSet rsTax_codes = null;
    static ResultSet rsCompany_costcenters = null;
    static ResultSet rsExpAttendee = null;
    static ResultSet rsExpAttendeeHistory = null;
    static ResultSet rsExpense_attachments = null;
    static ResultSet rsExpense_attachments_history = null;
    static ResultSet rsExpense_violations = null;
    static ResultSet rsReport_attachments = null;
    static ResultSet rsReport_attachments_history = null;
    static ResultSet rsReport_violations = null;
    static ResultSet rsExpenses = null;
    static ResultSet rsExpensesInReports = null;
    static ResultSet rsChildExpenses = null;
    static ResultSet rsChildExpensesHistory = null;
    static ResultSet rsExpenses_history = null;
    static ResultSet rsRejected_expenses_history = null;
    static ResultSet rsReports = null;
    static ResultSet rsReports_history = null;
    static ResultSet rsDff = null;
    static ResultSet rsDffValueSet = null;
    static ResultSet rsDffValueSetValue = null;



    /**
     * Runs each query once (the result sets are cached in the static fields) and adds
     * every result set to a new JSON builder.
     */
    public static JSONBuilderApplController formResultSetFromDB() {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                         2,
                                         "DBWorkerApplController formResultSetFromDB Start: " +
                                         new Timestamp(new Date().getTime()
                                         ));
        // A new builder is created on every call, but the result sets it receives are the shared
        // cached ones, so builders from two calls hold the same ResultSet objects. A second call
        // adds them again at whatever cursor position an earlier read left, unless
        // setAllResultSetsToFirst runs first.
        JSONBuilderApplController jBuilderObj = new JSONBuilderApplController();
        // execQuery catches its own exceptions, so the SQLException handled at the end can only
        // come from the builder calls. One such failure skips every addDataSet after it, and the
        // partly filled builder is still returned.
        try {

            // Each block queries only while its field is null. The first call runs all twenty-nine
            // queries, each through its own getConnection(), which also reads and clears the
            // demo-user flag. Later calls reuse the cached sets. rowid is SQLite's built-in row
            // key and is exposed here as ProfileAttributeId.
            if (rsProfileAttribute == null) {
                rsProfileAttribute =
                        DBWorkerApplController.execQuery("SELECT 'ProfileAttribute' as \"RowSetName\",rowid as \"ProfileAttributeId\", hosturl as \"HostURL\", username as \"UserName\",password as \"Password\",sync_frequency as \"SyncFrequency\",language as \"Language\", mileage_unit as \"MileageUnit\", template_id as \"ExpenseTemplateId\", currency_code as \"CurrencyCode\", can_access_project_tasks as \"CanAccessProjectTasks\", can_access_company_cc  as \"CanAccessCompanyCc\", last_used_project_name as \"LastUsedProjectName\", last_used_task_name as \"LastUsedTaskName\", last_used_award_name as \"LastUsedAwardName\", last_used_company_name as \"LastUsedCompanyName\", last_used_costcenter_name as \"LastUsedCostCenterName\", save_to_photolib  as \"SaveToPhotolib\", save_password_locally as \"SavePasswordLocally\", save_password_locally_usr as \"SavePasswordLocallyUsr\", last_sync_date as \"LastSyncDate\", last_sync_by as \"LastSyncBy\", server_version as \"ServerVersion\", reimburse_currency_code as \"ReimburseCurrencyCode\", can_change_reimb_currency as \"EnableReimbCurrencyFlag\", terms_agreement_url as \"TermsAgreementUrl\", is_project_task_mandatory as \"IsProjectTaskMandatory\", is_purpose_mandatory as \"PurposeRequiredFlag\", is_description_mandatory as \"LineDescrRequiredFlag\", is_award_mandatory as \"IsAwardMandatory\", enable_attachments as \"EnableAttachments\", voice_access_flag as \"VoiceAccessFlag\", ocr_access_flag as \"OcrAccessFlag\",guest_att_search_flag as \"GuestAttSearchFlag\", org_id as \"OrgId\", employee_id as \"EmployeeId\", employee_name as \"EmployeeName\", receipt_required_code as \"ReceiptRequiredCode\", cash_threshold as \"CashThreshold\", credit_threshold as \"CreditTreshold\", missing_receipt as \"MissingReceipt\", image_receipt_just_flag as \"ImageRecptJustFlag\", receipt_currency_code as \"ReceiptCurrencyCode\", functional_currency_code as \"FunctionalCurrencyCode\", submission_message as \"SubmissionMessage\", stsurl as \"StsUrl\", session_idle_timeout as \"SessionIdleTime\", default_expense_account_id as \"DefaultExpenseAccountId\", expense_entry_flag as \"ExpenseEntryFlag\", currency_name as \"CurrencyName \", expense_access as \"ExpenseAccess\", enable_project_fields_flag as \"EnableProjectFieldsFlag\", account_access_flag as \"AccountAccessFlag\", image_compression_factor as \"ImageCompressionFactor\", fusion_suffix_url as \"FusionSuffixUrl\", image_size as \"ImageSize\", enable_tax_field_flag as \"EnableTaxFieldFlag\", default_vehicle_category as \"DefaultVehicleCategory\", default_vehicle_type as \"DefaultVehicleType\", default_fuel_type as \"DefaultFuelType\", saml_version as \"SamlVersion\", can_fetch_exchange_rate as \"CanFetchExchangeRate\", exchange_rate_allowance as \"ExchangeRateAllowance\", display_inverse_rate as \"DisplayInverseRate\",activate_logging as \"ActivateLogging\", currency_code_defaulting_flag as \"CurrencyDefaultingEnabled\", prevent_future_dated_day_limit as \"PreventFutureDatedDayLimit\", future_date_warning_day_limit as \"FutureDateWarningDayLimit\", authentication_type as \"AuthenticationType\", is_company_segment_disabled as \"IsCompanySegmentDisabled\", bu_id as \"BUID\", bu_name as \"BUName\", version_adjustment_flag as \"VersionAdjustmentFlag\", ex_rate_options_available as \"ExRateOptionsAvailable\", job_id as \"JobId\", position_id as \"PositionId\", grade_id as \"GradeId\" FROM Settings");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet ProfileAttribute Queried");
            }


            // The name joins the template id to the type, so a type with template_id 3 goes under
            // Template-3-Type, which groups types by template. The Template row set below carries
            // the same value as TemplateId.
            if (rsTypes == null) {
                rsTypes =
                        DBWorkerApplController.execQuery("SELECT 'Template-'|| template_id ||'-Type' as \"RowSetName\",type_id as \"TypeId\", template_id as \"TemplateId\", name as \"Prompt\", prompt as \"TypeName\",start_date as \"StartDate\", end_date as \"EndDate\", category as \"Category\" ,receipt_code as \"ReceiptCode\",project_receipt_flag as \"ProjectReceiptFlag\",receipt_flag as \"ReceiptFlag\",receipt_threshold as \"ReceiptThreshold\",justification_threshold as \"JustificationThreshold\",enable_projects_flag as \"EnableProjectsFlag\",policy_id as \"CompanyPolicyId\",data_capture_rule_id as \"DataCaptureRuleId\",itemization_required_flag as \"ItemizationRequiredFlag\",itemization_behaviour_code as \"ItemizationBehaviourCode\", location_searchable_flag as \"LocationSearchableFlag\" FROM TYPES");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Types Queried");
            }


            // All rows get one fixed name, Template. Its TemplateId is the value that the
            // Template-<id>-Type names above are built from.
            if (rsTemplates == null) {
                rsTemplates =
                        DBWorkerApplController.execQuery("SELECT 'Template' as \"RowSetName\", template_id as \"TemplateId\", name as \"TemplateName\", start_date as \"StartDate\", end_date as \"EndDate\", is_default as \"IsDefault\" FROM TEMPLATES");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Templates Queried");
            }


            // TypeId and ParentTypeId pairs are listed flat under one name. Nothing here nests
            // them, so any tree built from ParentTypeId has to be built by whoever reads the row
            // set.
            if (rsItemize_types == null) {
                rsItemize_types =
                        DBWorkerApplController.execQuery("SELECT  'ItemizeTypes' as \"RowSetName\",type_id as \"TypeId\", parent_type_id as \"ParentTypeId\" FROM ITEMIZE_TYPES");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Itemize Types Queried");
            }


            // Every row gets the fixed name ProfileAttribute-1-OUOption. The 1 is part of the
            // literal and does not come from the settings row, whose key is read as rowid in the
            // ProfileAttribute query.
            if (rsOUOptions == null) {
                rsOUOptions =
                        DBWorkerApplController.execQuery("SELECT 'ProfileAttribute-1-OUOption' as \"RowSetName\", category_option_id as \"CategoryOptionId\",category_code as \"CategoryCode\",org_id as \"OrgId\",distance_field as \"DistanceField\",destination_field as \"DestinationField\",licence_plate_field as \"LicensePlateField\",attendees_field as \"AttendeesField\",attendees_number_field as \"AttendeesNumberField\",end_date_field as \"EndDateField\",merchant_field as \"MerchantField\",ticket_class_field as \"TicketClassField\",ticket_number_field as \"TicketNumberField\",location_to_field as \"LocationToField\",location_from_field as \"LocationFromField\",distance_uom as \"DistanceUom\",ticket_type_field as \"TicketTypeField\",arrivalCity as \"ArrivalCity\",departureCity as \"DepartureCity\" FROM OU_OPTIONS");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet OUOptions Queried");
            }


            // Reads the whole CURRENCIES table. ConversionRate is passed through as stored, and no
            // conversion is done here.
            if (rsCurrencies == null) {
                rsCurrencies =
                        DBWorkerApplController.execQuery("SELECT 'Currency' as \"RowSetName\", currency_code as \"CurrencyCode\",currency_name as \"CurrencyName\",conversion_rate as \"ConversionRate\" FROM CURRENCIES");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Currencies Queried");
            }


            // Maps currency codes to country codes under the alias TerritoryCode. A currency used
            // in three countries appears in three rows.
            if (rsCurrency_Country == null) {
                rsCurrency_Country =
                        DBWorkerApplController.execQuery("SELECT 'TerritoryCurrency' as \"RowSetName\", currency_code as \"CurrencyCode\",country_code as \"TerritoryCode\" FROM CURRENCY_COUNTRY");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Territory Currency Queried");
            }


            // Project, task and award come from one flat table, so a project with three tasks
            // gives three rows that repeat the project name and id.
            if (rsProject_task_award == null) {
                rsProject_task_award =
                        DBWorkerApplController.execQuery("SELECT 'ProjectTaskAwards' as \"RowSetName\", project_name as \"ProjectName\", project_id as \"ProjectId\",task_id as \"TaskId\",task_name as \"TaskName\", award_id as \"AwardId\",award_name as \"AwardName\" FROM PROJECT_TASK_AWARDS");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Project Task Awards Queried");
            }


            // Tax codes are queried eighth but added to the builder last, after the flexfield
            // value set values. The add order below does not follow this query order.
            if (rsTax_codes == null) {
                rsTax_codes =
                        DBWorkerApplController.execQuery("SELECT 'TaxCode' as \"RowSetName\", tax_code as \"TaxCode\", tax_description as \"TaxDescription\",tax_meaning as \"TaxMeaning\",start_date as \"StartDate\", end_date as \"EndDate\" FROM tax_codes");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Tax Codes Queried");
            }


            // IsNew is passed through as stored; this query neither filters nor sorts on it.
            if (rsCompany_costcenters == null) {
                rsCompany_costcenters =
                        DBWorkerApplController.execQuery("SELECT 'CompanyCostCenters' as \"RowSetName\", company_id as \"CompanyId\", costcenter_id as \"CostCenterId\",is_new as \"IsNew\" FROM COMPANY_COSTCENTERS");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Company Cost centers Queried");
            }


            // Attendees are named per expense from expense_rowid, so attendees of expense 42 go
            // under Expense-42-ExpAttendee. That is the same Expense-42 prefix the itemization,
            // attachment and violation sets use.
            if (rsExpAttendee == null) {
                rsExpAttendee =
                        DBWorkerApplController.execQuery("SELECT 'Expense-' || expense_rowid ||'-ExpAttendee' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", sequence_nbr as \"SequenceNbr\",attendee as \"Attendee\",attendee_title as \"AttendeeTitle\",attendee_type as \"AttendeeType\",attendee_taxid as \"AttendeeTaxId\",attendee_classification as \"AttendeeClassification\",employer_name as \"EmployerName\",employee_id as \"EmployeeID\",employer_address as \"EmployerAddress\" FROM expense_attendees");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Expense Attendees Queried");
            }


            // History attendees use the ExpenseHistory- prefix, so they pair with the history
            // expense rows and not the live ones.
            if (rsExpAttendeeHistory == null) {
                rsExpAttendeeHistory =
                        DBWorkerApplController.execQuery("SELECT 'ExpenseHistory-' || expense_rowid ||'-ExpAttendee' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", sequence_nbr as \"SequenceNbr\",attendee as \"Attendee\",attendee_title as \"AttendeeTitle\",attendee_type as \"AttendeeType\",attendee_taxid as \"AttendeeTaxId\",attendee_classification as \"AttendeeClassification\",employer_name as \"EmployerName\",employee_id as \"EmployeeID\",employer_address as \"EmployerAddress\" FROM expense_attendees_history");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Expense Attendee History Queried");
            }


            // Attachments of expense 42 go under Expense-42-Attachment. Here the expense id is
            // aliased RowId, not ExpenseRowId as in the attendee and violation sets, so code
            // matching on field names must use RowId for attachments.
            if (rsExpense_attachments == null) {
                rsExpense_attachments =
                        DBWorkerApplController.execQuery("SELECT 'Expense-' || expense_rowid ||'-Attachment' as \"RowSetName\", expense_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM EXPENSE_ATTACHMENTS");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Expense Attachments Queried");
            }


            if (rsExpense_attachments_history == null) {
                rsExpense_attachments_history =
                        DBWorkerApplController.execQuery("SELECT 'ExpenseHistory-' || expense_rowid ||'-Attachment' as \"RowSetName\", expense_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM EXPENSE_ATTACHMENTS_HISTORY");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Expense Attachments History Queried");
            }


            // Violations keep the ExpenseRowId alias, so for expense 42 they are named
            // Expense-42-Violation and carry 42 as ExpenseRowId.
            if (rsExpense_violations == null) {
                rsExpense_violations =
                        DBWorkerApplController.execQuery("SELECT 'Expense-' || expense_rowid ||'-Violation' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", sequence_nbr as \"SequenceNbr\",violation as \"Violation\" FROM EXPENSE_VIOLATIONS");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Expense Violations Queried");
            }


            // Report attachments are keyed by report_rowid with the alias RowId, so report 15
            // gives ExpenseReport-15-Attachment.
            if (rsReport_attachments == null) {
                rsReport_attachments =
                        DBWorkerApplController.execQuery("SELECT 'ExpenseReport-' || report_rowid ||'-Attachment' as \"RowSetName\", report_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM REPORT_ATTACHMENTS");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Report Attachments Queried");
            }


            if (rsReport_attachments_history == null) {
                rsReport_attachments_history =
                        DBWorkerApplController.execQuery("SELECT 'ExpenseReportHistory-' || report_rowid ||'-Attachment' as \"RowSetName\", report_rowid as \"RowId\", sequence_nbr as \"SequenceNbr\",image as \"Image\" FROM REPORT_ATTACHMENTS_HISTORY");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Report Attachments History Queried");
            }


            // Report violations alias report_rowid as ReportRowId, unlike report attachments,
            // which use RowId for the same value.
            if (rsReport_violations == null) {
                rsReport_violations =
                        DBWorkerApplController.execQuery("SELECT 'ExpenseReport-' || report_rowid ||'-Violation' as \"RowSetName\", report_rowid as \"ReportRowId\", sequence_nbr as \"SequenceNbr\",violation as \"Violation\" FROM REPORT_VIOLATIONS");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Report Violations Queried");
            }


            // Selects unassigned top-level expenses: report_rowid and parent_rowid both NULL or 0,
            // and is_for_approval other than Y. Under SQL three-valued logic, a NULL
            // is_for_approval fails the <> test. So only rows with a non-null value other than Y,
            // such as N, appear under the fixed name Expense.
            if (rsExpenses == null) {
                rsExpenses =
                        DBWorkerApplController.execQuery("SELECT 'Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",transaction_location as \"TransactionLocation\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\" FROM EXPENSES where is_for_approval <> 'Y' and (report_rowid is null or report_rowid=0) and (parent_rowid is null or parent_rowid=0)");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Expenses Queried");
            }


            // Written out again rather than taken from childExpensesSQL, so an edit to the
            // constant does not reach this query and the two texts must be kept equal by hand.
            if (rsChildExpenses == null) {
                rsChildExpenses =
                        DBWorkerApplController.execQuery("SELECT 'Expense-'|| parent_rowid ||'-Itemization' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",transaction_location as \"TransactionLocation\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\" FROM EXPENSES where parent_rowid is not null and parent_rowid!=0");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Child Expenses Queried");
            }


            // Has the same text as childExpensesHistorySQL and the same need to be kept equal by
            // hand.
            if (rsChildExpensesHistory == null) {
                rsChildExpensesHistory =
                        DBWorkerApplController.execQuery("SELECT 'ExpenseHistory-'|| parent_rowid ||'-Itemization' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",transaction_location as \"TransactionLocation\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\" FROM EXPENSES_HISTORY where parent_rowid is not null and parent_rowid!=0");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Child Expenses History Queried");
            }


            // Has the same text as expensesInReportsSQL, so top-level lines of report 15 come back
            // under ExpenseReport-15-Expense.
            if (rsExpensesInReports == null) {
                rsExpensesInReports =
                        DBWorkerApplController.execQuery("SELECT 'ExpenseReport-'|| report_rowid ||'-Expense' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",transaction_location as \"TransactionLocation\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\" FROM EXPENSES where report_rowid is not null and report_rowid!=0 and (parent_rowid is null  or parent_rowid=0)");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Expenses In Reports Queried");
            }


            // order by report_rowid keeps the history lines of each report together in the result
            // set. A row whose report_rowid is NULL gets a NULL RowSetName here.
            if (rsExpenses_history == null) {
                rsExpenses_history =
                        DBWorkerApplController.execQuery("SELECT 'ExpenseReportHistory-' || report_rowid || '-ExpenseHistory' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",transaction_location as \"TransactionLocation\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\" FROM EXPENSES_HISTORY where parent_rowid=0 or parent_rowid is null order by report_rowid");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Expenses History Queried");
            }


            // Rows with no report come back here under the fixed name ExpenseHistory, whether or
            // not they are itemization children.
            if (rsRejected_expenses_history == null) {
                rsRejected_expenses_history =
                        DBWorkerApplController.execQuery("SELECT 'ExpenseHistory' as \"RowSetName\", expense_rowid as \"ExpenseRowId\", expense_id as \"ExpenseId\",parent_expense_id  as \"ParentExpenseId\", parent_rowid as \"ParentExpenseRowId\", type_id as \"ExpenseTypeId\", type_name as \"ExpenseType\", template_id as \"TemplateId\",expense_category as \"ExpenseCategory\", receipt_amount as \"ReceiptAmount\",receipt_currency as \"ReceiptCurrency\", expense_date as \"TransactionDate\", amount as \"TransactionAmount\",billed_date as \"BilledDate\",billed_amount as \"BilledAmount\", billed_currency_code as \"BilledCurrencyCode\",posted_date as \"PostedDate\",currency_code as \"PostedCurrencyCode\",reimbursement_amount as \"ReimbursementAmount\",reimbursement_currency as \"ReimbursementCurrency\",exchange_rate as \"CurrencyConversionRate\",personal_amount as \"CalcPersonalReceiptAmount\",country_code as \"CountryCode\",ccno as \"CcNo\",cc_trxn_id as \"TransactionId\",ccid as \"CardId\",latitude as \"Latitude\", longitude as \"Longitude\",location as \"Location\",transaction_location as \"TransactionLocation\",merchant as \"Merchant\",merchant_name as \"MerchantName\",merchant_document_number as \"MerchantDocumentNumber\",  merchant_reference as \"MerchantReference\", merchant_tax_reg_number as \"MerchantTaxRegNumber\", merchant_taxpayer_id as \"MerchantTaxpayerId\",trx_merchant_name as \"TrxMerchantName\",merchant_country as \"MerchantCountry\",vat_code as \"VatCode\",project_id as \"ProjectId\", project as \"Project\",task_id as \"TaskId\", task as \"Task\",award_id as \"AwardId\", award as \"Award\",company_id as \"CompanyId\", company as \"Company\",  cost_center_id as \"CostCenterId\", cost_center as \"CostCenter\",justification as \"Justification\",description as \"Description\",start_date as \"StartDate\", checkout_date as \"EndDate\",flight_type as \"FlightType\",travel_type as \"TravelType\",flight_class as \"FlightClass\",ticket_class_code as \"TicketClassCode\",ticket_number  as \"TicketNumber\",flight_number as \"FlightNumber\",departure_city as \"DestinationFrom\", arrival_city as \"DestinationTo\",departure_location as \"DepartureLocation\", arrival_location as \"ArrivalLocation\",distance_units as \"DistanceUnitCode\",distance as \"TripDistance\", daily_distance as \"DailyDistance\",number_of_days as \"NumberOfDays\",average_mileage_rate as \"AverageMileageRate\",license_plate_info as \"LicensePlateNumber\",number_of_attendees as \"NumberAttendees\",attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\",is_personal as \"IsPersonal\", is_auto_merged as \"AutoMergedLine\", is_rejected as \"RejectedLine\", is_pre_itemized as \"PreItemizedLine\",is_matched as \"MatchedLine\",is_for_approval as \"ApprovalLine\",can_submit as \"ValidLine\",expense_report_id as \"ExpenseReportId\",report_rowid as \"ReportRowId\",folio_type as \"FolioType\",violation_flag as \"ViolationFlag\",trxn_detail_flag  as \"TrxnDetailFlag\",level2or3_detail_flag as \"Level2or3DetailFlag\",auto_itemize_enabled_flag as \"AutoItemizeEnabledFlag\",payment_due_from_code as \"PaymentDueFromCode\",attribute_category as \"AttributeCategory\", expense_prompt as \"ExpensePrompt\",distribution_line_number as \"DistributionLineNumber\",flex_name as \"FlexName\",upload_time as \"UploadTime\",status as \"Status\", selected as \"Selected\",created_time as \"CreatedTime\",last_update_time as \"LastUpdateTime\",object_version_number as \"ObjectVersionNumber\", expense_dist_id as \"ExpenseDistId\",expense_category_code as \"ExpenseCategoryCode\",vehicle_type as \"VehicleType\",vehicle_type_code as \"VehicleTypeCode\",vehicle_category as \"VehicleCategory\",vehicle_category_code as \"VehicleCategoryCode\",fuel_type as \"FuelType\",fuel_type_code as \"FuelTypeCode\",passengers as \"Passengers\",additional_rate as \"AdditionalRate\",additional_rate_code as \"AdditionalRateCode\",expenditure_org_name as \"ExpenditureOrgName\",expenditure_org_id as \"ExpenditureOrgId\",departure_latitude as \"DepartureLatitude\",departure_longitude as \"DepartureLongitude\", departure_locationid as \"DepartureLocationId\", arrival_latitude as \"ArrivalLatitude\", arrival_longitude as \"ArrivalLongitude\", arrival_locationid as \"ArrivalLocationId\", user_edited_exchange_rate as \"UserEditedExchangeRate\", user_entered_amount as \"UserEnteredTransactionAmount\",starting_odometer_reading as \"StartingOdometerReading\",ending_odometer_reading as \"EndingOdometerReading\", flight_duration as \"FlightDuration\" FROM EXPENSES_HISTORY where report_rowid is null or report_rowid=0");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Rejected Expenses History Queried");
            }


            // is_for_approval is read for every report with no filter, unlike the Expense set,
            // which drops lines marked Y.
            if (rsReports == null) {
                rsReports =
                        DBWorkerApplController.execQuery("SELECT 'ExpenseReport' as \"RowSetName\", report_rowid as \"ReportRowId\", report_num as \"ExpenseReportNumber\",report_id as \"ExpenseReportId\",amount as \"ReportTotalAmount\", currency_code as \"ReimbursementCurrency\",number_of_items as \"NumberOfItems\",purpose as \"Purpose\",submitted_date as \"SubmittedDate\", missing_img_justification as \"MissingImgJust\",created_time as \"CreatedTime\",upload_time as \"UploadTime\",expense_status_code as \"ExpenseStatusCode\",approval_status as \"ApprovalStatus\", approval_comments as \"ApprovalComments\", submit_status as \"SubmitStatus\",person_name as \"PersonName\", is_for_approval as \"IsApprovalReport\",workflow_approved_flag as \"WorkflowApprovedFlag\",template_name as \"TemplateName\",flex_name as \"FlexName\",attribute_category as \"AttributeCategory\", attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\" FROM reports");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Reports Queried");
            }


            if (rsReports_history == null) {
                rsReports_history =
                        DBWorkerApplController.execQuery("SELECT 'ExpenseReportHistory' as \"RowSetName\", report_rowid as \"ReportRowId\", report_num as \"ExpenseReportNumber\",report_id as \"ExpenseReportId\",amount as \"ReportTotalAmount\", currency_code as \"ReimbursementCurrency\",number_of_items as \"NumberOfItems\",purpose as \"Purpose\",submitted_date as \"SubmittedDate\", missing_img_justification as \"MissingImgJust\",created_time as \"CreatedTime\",upload_time as \"UploadTime\",expense_status_code as \"ExpenseStatusCode\",approval_status as \"ApprovalStatus\", approval_comments as \"ApprovalComments\", submit_status as \"SubmitStatus\",person_name as \"PersonName\", is_for_approval as \"IsApprovalReport\",workflow_approved_flag as \"WorkflowApprovedFlag\",template_name as \"TemplateName\",flex_name as \"FlexName\",attribute_category as \"AttributeCategory\", attribute1 as \"Attribute1\",attribute2 as \"Attribute2\",attribute3 as \"Attribute3\",attribute4 as \"Attribute4\",attribute5 as \"Attribute5\",attribute6 as \"Attribute6\",attribute7 as \"Attribute7\",attribute8 as \"Attribute8\",attribute9 as \"Attribute9\",attribute10 as \"Attribute10\",attribute11 as \"Attribute11\",attribute12 as \"Attribute12\",attribute13 as \"Attribute13\",attribute14 as \"Attribute14\",attribute15 as \"Attribute15\",attribute16 as \"Attribute16\",attribute17 as \"Attribute17\",attribute18 as \"Attribute18\",attribute19 as \"Attribute19\",attribute20 as \"Attribute20\",attribute21 as \"Attribute21\",attribute22 as \"Attribute22\",attribute23 as \"Attribute23\",attribute24 as \"Attribute24\",attribute25 as \"Attribute25\",attribute26 as \"Attribute26\",attribute27 as \"Attribute27\",attribute28 as \"Attribute28\" FROM reports_history");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Reports History Queried");
            }


            if (rsDff == null) {
                rsDff =
                        DBWorkerApplController.execQuery("SELECT 'Dff' as \"RowSetName\", dff_rowid as \"DffRowId\",value_setid as \"ValueSetId\",sequence_number as \"SequenceNumber\",template_id as \"TemplateId\",context as \"Context\",flex_name as \"FlexName\",user_column as \"UserColumn\",segment_value as \"SegmentValue\",application_column as \"ApplicationColumn\",global_flag as \"GlobalFlag\",required_flag as \"RequiredFlag\", segment_identifier as \"SegmentIdentifier\", context_identifier as \"ContextIdentifier\", display_type as \"DisplayType\", checkbox_checked_value as \"CheckboxCheckedValue\", checkbox_unchecked_value as \"CheckboxUncheckedValue\" FROM descriptive_flex");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Dff Queried");
            }


            if (rsDffValueSet == null) {
                rsDffValueSet =
                        DBWorkerApplController.execQuery("SELECT 'DffValueSet' as \"RowSetName\", value_setid as \"ValueSetId\",maximum_size as \"MaximumSize\",value_set_name as \"ValueSetName\",validation_type as \"ValidationType\",format as \"Format\",is_upper_case_only as \"UpperCaseOnly\",zero_fill as \"ZeroFill\",is_numbers_only as \"NumbersOnly\" FROM descriptive_flex_value_sets");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Dff ValueSet Queried");
            }


            if (rsDffValueSetValue == null) {
                rsDffValueSetValue =
                        DBWorkerApplController.execQuery("SELECT 'DffValueSetValue' as \"RowSetName\", value_id as \"ValueId\",value_setid as \"ValueSetId\",value as \"Value\",value_code as \"ValueCode\" FROM descriptive_flex_value_set_values");

                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                                 1,
                                                 "DBWorkerApplController formResultSetFromDB ResultSet Dff ValueSet Value Queried");
            }
            // The add order is fixed: settings, reference lists, attendees, attachments,
            // violations, expense sets, reports, flexfield sets, and tax codes last. Each set is
            // added even if its query failed, in which case the field passed here is null.
            jBuilderObj.addDataSet(rsProfileAttribute);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet ProfileAttribute Add Dataset");

            jBuilderObj.addDataSet(rsTypes);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Types Add Dataset");

            jBuilderObj.addDataSet(rsTemplates);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Templates Add Dataset");

            jBuilderObj.addDataSet(rsItemize_types);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Itemize Types Add Dataset");

            jBuilderObj.addDataSet(rsOUOptions);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet OUOptions Add Dataset");

            jBuilderObj.addDataSet(rsCurrencies);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Currencies Add Dataset");

            jBuilderObj.addDataSet(rsCurrency_Country);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Territory Currency Add Dataset");

            jBuilderObj.addDataSet(rsProject_task_award);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Project Task Awards Add Dataset");

            // Company cost centers are added right after project awards, while tax codes, which
            // were queried before them, wait until the end.
            jBuilderObj.addDataSet(rsCompany_costcenters);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Company Cost centers Add Dataset");

            jBuilderObj.addDataSet(rsExpAttendee);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Expense Attendees Add Dataset");

            jBuilderObj.addDataSet(rsExpAttendeeHistory);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Expense Attendee History Add Dataset");

            jBuilderObj.addDataSet(rsExpense_attachments);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Expense Attachments Add Dataset");

            jBuilderObj.addDataSet(rsExpense_attachments_history);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Expense Attachments History Add Dataset");

            jBuilderObj.addDataSet(rsExpense_violations);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Expense Violations Add Dataset");

            jBuilderObj.addDataSet(rsReport_attachments);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Report Attachments Add Dataset");

            jBuilderObj.addDataSet(rsReport_attachments_history);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Report Attachments History Add Dataset");

            jBuilderObj.addDataSet(rsReport_violations);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Report Violations Add Dataset");

            jBuilderObj.addDataSet(rsExpenses);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Expenses Add Dataset");

            jBuilderObj.addDataSet(rsExpensesInReports);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Expenses In Reports Add Dataset");

            // The placeholder rows from insertDummyDataIntoExpensesTable have parent_rowid
            // 9999999, so they show up in this set under Expense-9999999-Itemization. They appear
            // in none of the top-level expense sets, because those require parent_rowid to be NULL
            // or 0.
            jBuilderObj.addDataSet(rsChildExpenses);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Child Expenses Add Dataset");

            jBuilderObj.addDataSet(rsChildExpensesHistory);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Child Expenses History Add Dataset");

            jBuilderObj.addDataSet(rsExpenses_history);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Expenses History Add Dataset");

            jBuilderObj.addDataSet(rsRejected_expenses_history);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Rejected Expenses History Add Dataset");

            jBuilderObj.addDataSet(rsReports);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Reports Add Dataset");

            jBuilderObj.addDataSet(rsReports_history);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Reports History Add Dataset");

            jBuilderObj.addDataSet(rsDff);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Dff Add Dataset");

            jBuilderObj.addDataSet(rsDffValueSet);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Dff ValueSet Add Dataset");

            jBuilderObj.addDataSet(rsDffValueSetValue);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Dff ValueSet Value Add Dataset");

            // Tax codes are added last even though they were queried eighth.
            jBuilderObj.addDataSet(rsTax_codes);
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                             1,
                                             "DBWorkerApplController formResultSetFromDB ResultSet Tax Codes Add Dataset");

        } catch (SQLException sqlException) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class,
                                                      3,
                                                      sqlException);
        }
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class,
                                         2,
                                         "DBWorkerApplController formResultSetFromDB End: " +
                                         new Timestamp(new Date().getTime()
                                         ));
        // The builder is returned even after an exception, holding whatever sets were added before
        // the failure.
        return jBuilderObj;
    }

    /**
     * Method used to return the corresponding JSON for a certain DB table
     * @param tableName The name of the table
     * @return The JSON representing the ResultSet for that DB table
     */
    public static JSONBuilderApplController formResultSetFromDB(String tableName) {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController formResultSetFromDB(S) Start: " + new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController formResultSetFromDB(S) Table Name: " + tableName);

        String cmd;
        // A new, empty builder is created for each call, and only the settings case below puts
        // data into it.
        JSONBuilderApplController jBuilderObj = new JSONBuilderApplController();
        // Switching on a null String throws NullPointerException, so tableName must not be null.
        // Only settings is handled. Any other name, including a different letter case such as
        // Settings, falls to default and returns an empty builder.
        switch (tableName) {
            case "settings":
                try {
//                    ============= Profile Attribute table ================

                    cmd = "SELECT 'ProfileAttribute' as \"RowSetName\",rowid as \"ProfileAttributeId\", hosturl as \"HostURL\", username as \"UserName\",password as \"Password\",sync_frequency as \"SyncFrequency\",language as \"Language\", mileage_unit as \"MileageUnit\", template_id as \"ExpenseTemplateId\", currency_code as \"CurrencyCode\", can_access_project_tasks as \"CanAccessProjectTasks\", can_access_company_cc  as \"CanAccessCompanyCc\", last_used_project_name as \"LastUsedProjectName\", last_used_task_name as \"LastUsedTaskName\", last_used_award_name as \"LastUsedAwardName\", last_used_company_name as \"LastUsedCompanyName\", last_used_costcenter_name as \"LastUsedCostCenterName\", save_to_photolib  as \"SaveToPhotolib\", save_password_locally as \"SavePasswordLocally\", save_password_locally_usr as \"SavePasswordLocallyUsr\", last_sync_date as \"LastSyncDate\", last_sync_by as \"LastSyncBy\", server_version as \"ServerVersion\", reimburse_currency_code as \"ReimburseCurrencyCode\", can_change_reimb_currency as \"EnableReimbCurrencyFlag\", terms_agreement_url as \"TermsAgreementUrl\", is_project_task_mandatory as \"IsProjectTaskMandatory\", is_purpose_mandatory as \"PurposeRequiredFlag\", is_description_mandatory as \"LineDescrRequiredFlag\", is_award_mandatory as \"IsAwardMandatory\", enable_attachments as \"EnableAttachments\", voice_access_flag as \"VoiceAccessFlag\", ocr_access_flag as \"OcrAccessFlag\",guest_att_search_flag as \"GuestAttSearchFlag\", org_id as \"OrgId\", employee_id as \"EmployeeId\", employee_name as \"EmployeeName\", receipt_required_code as \"ReceiptRequiredCode\", cash_threshold as \"CashThreshold\", credit_threshold as \"CreditTreshold\", missing_receipt as \"MissingReceipt\", image_receipt_just_flag as \"ImageRecptJustFlag\", receipt_currency_code as \"ReceiptCurrencyCode\", functional_currency_code as \"FunctionalCurrencyCode\", submission_message as \"SubmissionMessage\", stsurl as \"StsUrl\", session_idle_timeout as \"SessionIdleTime\", default_expense_account_id as \"DefaultExpenseAccountId\", expense_entry_flag as \"ExpenseEntryFlag\", currency_name as \"CurrencyName \", expense_access as \"ExpenseAccess\", enable_project_fields_flag as \"EnableProjectFieldsFlag\", account_access_flag as \"AccountAccessFlag\", image_compression_factor as \"ImageCompressionFactor\", fusion_suffix_url as \"FusionSuffixUrl\", image_size as \"ImageSize\", enable_tax_field_flag as \"EnableTaxFieldFlag\", default_vehicle_category as \"DefaultVehicleCategory\", default_vehicle_type as \"DefaultVehicleType\", default_fuel_type as \"DefaultFuelType\", saml_version as \"SamlVersion\", can_fetch_exchange_rate as \"CanFetchExchangeRate\", exchange_rate_allowance as \"ExchangeRateAllowance\", display_inverse_rate as \"DisplayInverseRate\",activate_logging as \"ActivateLogging\", currency_code_defaulting_flag as \"CurrencyDefaultingEnabled\", prevent_future_dated_day_limit as \"PreventFutureDatedDayLimit\", future_date_warning_day_limit as \"FutureDateWarningDayLimit\", authentication_type as \"AuthenticationType\", is_company_segment_disabled as \"IsCompanySegmentDisabled\", bu_id as \"BUID\", bu_name as \"BUName\", version_adjustment_flag as \"VersionAdjustmentFlag\", ex_rate_options_available as \"ExRateOptionsAvailable\", job_id as \"JobId\", position_id as \"PositionId\", grade_id as \"GradeId\" FROM Settings";
                    // This query runs even when rsProfileAttribute is already cached, and its
                    // result replaces the cached set. So a later formResultSetFromDB() call adds
                    // this fresh set instead of querying again.
                    rsProfileAttribute = execQuery(cmd);
                    jBuilderObj.addDataSet(rsProfileAttribute);
//                    ============= OU Option table ================
                    cmd = "SELECT 'ProfileAttribute-1-OUOption' as \"RowSetName\", category_option_id as \"CategoryOptionId\",category_code as \"CategoryCode\",org_id as \"OrgId\",distance_field as \"DistanceField\",destination_field as \"DestinationField\",licence_plate_field as \"LicensePlateField\",attendees_field as \"AttendeesField\",attendees_number_field as \"AttendeesNumberField\",end_date_field as \"EndDateField\",merchant_field as \"MerchantField\",ticket_class_field as \"TicketClassField\",ticket_number_field as \"TicketNumberField\",location_to_field as \"LocationToField\",location_from_field as \"LocationFromField\",distance_uom as \"DistanceUom\",ticket_type_field as \"TicketTypeField\",arrivalCity as \"ArrivalCity\",departureCity as \"DepartureCity\" FROM OU_OPTIONS";
                    // OU options are refreshed together with settings and replace the cached
                    // rsOUOptions in the same way. The fixed ProfileAttribute-1-OUOption name is
                    // unchanged.
                    rsOUOptions = execQuery(cmd);
                    jBuilderObj.addDataSet(rsOUOptions);
                } catch (SQLException sqlException) {
                    ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, sqlException);
                }
                // Logged after the try, so this message appears even when adding a data set
                // failed.
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController formResultSetFromDB(S) ResultSet ProfileAttribute Queried");
                break;
            default:
                break;
        }
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController formResultSetFromDB(S) End: " + new Timestamp(new Date().getTime()));
        // Returns a builder with zero, one or two data sets, depending on the table name and on
        // whether an exception stopped the work.
        return jBuilderObj;
    }


    /**
     * Method that moves the cursor of each Resultset before its first row
     * @return False if the profile attribute ResultSet has not been queried yet, otherwise True
     */
    public static boolean setAllResultSetsToFirst() {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController setAllResultSetsToFirst Start: " + new Timestamp(new Date().getTime()));
        try {
            // A null rsProfileAttribute is taken to mean nothing has been queried yet. The method
            // returns false before its end log line, and the other fields are not checked in that
            // case.
            if (rsProfileAttribute == null) {
                return false;
            }
            if (rsProfileAttribute != null) {
                // beforeFirst needs a result set that can move backwards. If any call throws
                // SQLException, the rewinds after it in this list are skipped, the error is
                // logged, and true is still returned.
                rsProfileAttribute.beforeFirst();
            }
            if (rsTypes != null) {
                rsTypes.beforeFirst();
            }
            if (rsTemplates != null) {
                rsTemplates.beforeFirst();
            }
            if (rsItemize_types != null) {
                rsItemize_types.beforeFirst();
            }
            if (rsOUOptions != null) {
                rsOUOptions.beforeFirst();
            }
            if (rsCurrencies != null) {
                rsCurrencies.beforeFirst();
            }
            if (rsCurrency_Country != null) {
                rsCurrency_Country.beforeFirst();
            }
            if (rsProject_task_award != null) {
                rsProject_task_award.beforeFirst();
            }
            // Tax codes are rewound here in query order, ninth, although they were added to the
            // builder last. Each rewind is independent, so the order matters only for which sets
            // are skipped after a failure.
            if (rsTax_codes != null) {
                rsTax_codes.beforeFirst();
            }
            if (rsCompany_costcenters != null) {
                rsCompany_costcenters.beforeFirst();
            }
            if (rsExpAttendee != null) {
                rsExpAttendee.beforeFirst();
            }
            if (rsExpAttendeeHistory != null) {
                rsExpAttendeeHistory.beforeFirst();
            }
            if (rsExpense_attachments != null) {
                rsExpense_attachments.beforeFirst();
            }
            if (rsExpense_attachments_history != null) {
                rsExpense_attachments_history.beforeFirst();
            }
            if (rsExpense_violations != null) {
                rsExpense_violations.beforeFirst();
            }
            if (rsReport_attachments != null) {
                rsReport_attachments.beforeFirst();
            }
            if (rsReport_attachments_history != null) {
                rsReport_attachments_history.beforeFirst();
            }
            if (rsReport_violations != null) {
                rsReport_violations.beforeFirst();
            }
            if (rsExpenses != null) {
                rsExpenses.beforeFirst();
            }
            if (rsExpensesInReports != null) {
                rsExpensesInReports.beforeFirst();
            }
            if (rsChildExpenses != null) {
                rsChildExpenses.beforeFirst();
            }
            if (rsChildExpensesHistory != null) {
                rsChildExpensesHistory.beforeFirst();
            }
            if (rsExpenses_history != null) {
                rsExpenses_history.beforeFirst();
            }
            if (rsRejected_expenses_history != null) {
                rsRejected_expenses_history.beforeFirst();
            }
            if (rsReports != null) {
                rsReports.beforeFirst();
            }
            if (rsReports_history != null) {
                rsReports_history.beforeFirst();
            }
            if (rsDff != null) {
                rsDff.beforeFirst();
            }
            if (rsDffValueSet != null) {
                rsDffValueSet.beforeFirst();
            }
            if (rsDffValueSetValue != null) {
                rsDffValueSetValue.beforeFirst();
            }
        } catch (SQLException sqlException) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, sqlException);
        }
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController setAllResultSetsToFirst End: " + new Timestamp(new Date().getTime()));
        // True means only that rsProfileAttribute existed, not that every rewind succeeded.
        return true;
    }

    /**
     * Insert two placeholder rows in the expenses table when it holds no data
     */
    public static void insertDummyDataIntoExpensesTable() {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController insertDummyDataIntoExpensesTable Start: " + new Timestamp(new Date().getTime()));
        try {
            // tableName goes into the SQL text of both the check and the inserts as it is written.
            String tableName = "expenses";
            // Always works on the mobile file, whatever dbName holds. The connection is kept in
            // the shared conn field and stays open until the next getConnection() call closes it.
            conn = getConnection("/FinExmMobileDB_V4_3.db");
            // Inserts run only when the table is empty, so repeated calls add the two rows at most
            // once. After the first successful insert, isDataPresent returns true and nothing more
            // happens.
            if (!isDataPresent(tableName, conn)) {
//                Add first row in expenses table
                int result = execCmd("insert into " + tableName + " (parent_rowid,report_rowid) values ('9999999','9999999')", conn);
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController insertDummyDataIntoExpensesTable Row 1 insert result: " + result);
//                Add second row in expenses table
                result = execCmd("insert into " + tableName + " (parent_rowid,report_rowid) values ('9999999','9999999')", conn);
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController insertDummyDataIntoExpensesTable Row 2 insert result: " + result);
                // execCmd turned autocommit off on this connection, so without this commit both
                // inserts would stay pending. If one insert failed, execCmd logged it and returned
                // 0, and this commit still keeps the row that did go in.
                conn.commit();
            }
        } catch (SQLException sqlException) {
            // A SQLException from opening the file or from the commit lands here. The inserts
            // themselves never throw to this level, because execCmd catches its own errors.
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, sqlException);
        }
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController insertDummyDataIntoExpensesTable End: " + new Timestamp(new Date().getTime()));
    }

    /**
     * Check if data is present in passed DB table
     *
     * @param tableName  Which database table name to check
     * @param connection The connection object
     * @return True if data is present, False if no data present.
     */
    public static boolean isDataPresent(String tableName, Connection connection) {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController isDataPresent Start: " + new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController isDataPresent Table Name: " + tableName);
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "start isDataPresent");
        boolean dataPresent = false;
        StringBuffer typesCmd;
        ResultSet rs;
        typesCmd = new StringBuffer();
        // select * reads whole rows, although only the existence of a first row is used.
        typesCmd.append("select *");
        // tableName becomes part of the SQL text, so it must be a bare table name.
        typesCmd.append(" from " + tableName);
        // Uses the caller's connection, which execQuery(String, Connection) leaves open and with
        // autocommit off.
        rs = execQuery(typesCmd.toString(), connection);
        try {
            // first() returns false for an empty result, so an empty table gives false. If first()
            // throws SQLException, as JDBC specifies for a forward-only result set, the error is
            // logged and the method also returns false.
            dataPresent = rs.first();
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "isDataPresent dataPresent :" + dataPresent);
            // The result set is closed only when first() succeeded.
            rs.close();
        } catch (SQLException sqlException) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, sqlException);
        }

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_STATEMENT, "DBWorkerApplController isDataPresent Return Value: " + (dataPresent == true ? "Yes" : "No"));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, ExpenseMobileUtilsApplController.LOG_LEVEL_PROCEDURE, "DBWorkerApplController isDataPresent End: " + new Timestamp(new Date().getTime()));
        return dataPresent;
    }

}
