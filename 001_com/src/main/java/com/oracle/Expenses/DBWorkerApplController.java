package com.oracle.Expenses;

/**
 * Holds the SQL text used to read expenses as named row sets. Each query adds a computed
 * "RowSetName" column that groups rows: itemization children under their parent, and top-level
 * expenses under their report. The three strings share one select list and differ only in the
 * source table, the row-set prefix and the WHERE clause.
 */
public class DBWorkerApplController {
    /**
     * Selects every itemization child from EXPENSES and tags each row with the row set of its
     * parent. For example, parent_rowid 42 gives "Expense-42-Itemization", so all children of one
     * parent share one name. Null and 0 are both treated as "no parent" and excluded. These are
     * the same two values the report query treats as top-level, so every row falls under exactly
     * one of the two filters. The aliases are double-quoted so the result columns keep their exact
     * mixed case. Consumers see those alias names, not the table columns, and several differ from
     * their column: checkout_date becomes EndDate, departure_city becomes DestinationFrom,
     * can_submit becomes ValidLine and exchange_rate becomes CurrencyConversionRate. Renaming an
     * alias therefore changes the key callers read, even though the table is untouched. Each
     * fragment ends in a comma or a space before the next +, so joining the pieces never fuses two
     * tokens. Keep that when inserting a column.
     */
    private static final String childExpensesSQL =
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
     * Same select list and filter as the EXPENSES itemization query, but it reads EXPENSES_HISTORY
     * and uses the "ExpenseHistory-" prefix. A parent_rowid present in both tables therefore still
     * yields two distinct row-set names, e.g. "Expense-42-Itemization" and
     * "ExpenseHistory-42-Itemization". Any column added to or removed from one of the three
     * queries must be mirrored here in the same position and with the same alias. Both tables must
     * also carry every column named.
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
     * Selects the top-level expenses that belong to a report, grouped into row sets named after
     * the report, e.g. report_rowid 7 gives "ExpenseReport-7-Expense". The parentheses around the
     * parent test are required because AND binds tighter than OR. Without them, any row with
     * parent_rowid = 0 would match even when it has no report. Null and 0 both count as "no
     * parent" here, so an itemized child never lands in its report's row set. Children are reached
     * only through their parent's itemization row set. The select list must stay column-for-column
     * identical to the two itemization queries, so that every row set exposes the same keys.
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

}
