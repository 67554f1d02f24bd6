/*
 * Holds, as static members, the configuration and working state for expense database access: a
 * JDBC connection, a batch size, column-name lists for policy, expense and payment-method rows, a
 * query for flex value set values, string maps and many result-set handles. Nothing here opens,
 * reads or closes anything. Every handle and most strings start null, and every map and the id
 * list start empty, so other code must assign the connection and result sets before they are used.
 * Static initializers run in textual order when the class is first loaded, and the query text and
 * the expense column list are built at that moment.
 */
package app.expense.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

// Shared static state for expense database work: SQL text, column name lists, cached maps
// and result-set handles.
public class DbWorker {
    /**
     * Never assigned here, so it stays null until other code sets it. Because it is protected and
     * static, one connection is shared by every caller and subclass in the process.
     */
    protected static Connection connection;
    /**
     * Upper limit of 500 that is concatenated into the value set query. With 500, a value set of
     * exactly 500 values is returned in full, while one of 501 is left out entirely. The field is
     * not final, but the query string is built once during class initialization, so assigning a
     * new value later leaves that text unchanged. It must stay declared above the query, since
     * static initializers run top to bottom.
     */
    protected static int batchSize = 500;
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
        expenseColumnNames.add("TripDistance");
        expenseColumnNames.add("DistanceUnitCode");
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
    } /* expenseColumnNames */

    /**
     * These maps start empty. A HashMap keeps one value per key, so putting an existing key
     * replaces the earlier value. A get on a missing key returns null, which looks the same as a
     * stored null value.
     */
    private static HashMap<String, String> expenseColumnMap = new HashMap<String, String>();
    private static HashMap<String, String> attendeeColumnMap = new HashMap<String, String>();
    private static HashMap<String, String> attachmentColumnMap = new HashMap<String, String>();
    private static HashMap<String, String> reportColumnMap = new HashMap<String, String>();
    /**
     * Like the column maps, it is empty until filled elsewhere. This class never clears it, so
     * entries persist for as long as the class stays loaded.
     */
    private static HashMap<String, String> cachedCodes = new HashMap<String, String>();
    private static HashMap<String, String> awardColumnMap = new HashMap<String, String>();
    private static HashMap<String, String> companyColumns2 = new HashMap<String, String>();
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
}
