/*
 * Turns one policy record at a time into a single SQL value tuple: a parenthesised,
 * comma-separated list of single-quoted literals for a multi-row insert. Each static method reads
 * its values in a fixed order from a JSONObject, a MiscPolicy or MiscPolicyLine object, or a
 * DataNode. That order is the only link to the target table's columns, so the concatenation order
 * must match the column order exactly. Names, descriptions and raw location parts go through
 * XmlUtils.escapeSql before they are embedded. The methods share no state, so the caller builds
 * each row separately and chooses, through the comma flag, which tuples are followed by a
 * separator.
 */
package expense.policy.db;

import com.oracle.expenses.ExpenseJsonSerializer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.expense.db.DataNode;
import app.expense.db.XmlUtils;

import app.expense.db2.FlagConverter;

import app.policy.MiscPolicy;
import app.policy.MiscPolicyLine;

/**
 * Builds parenthesised SQL value tuples from policy data. When isCommaNeeded is set,
 * a trailing comma is appended so that several tuples can be joined in one insert.
 */
public class PolicySqlFormatter {
  /**
   * Every method in the class is static, so no instance state exists and this constructor does no
   * work.
   */
  public PolicySqlFormatter() {
  }

  /**
   * Produces 21 quoted columns, from PolicyLineId through Status, each read with getString. With
   * org.json, a missing key throws JSONException before anything is returned, so the caller never
   * receives a partial tuple. For example, PolicyLineId "101" and AccommodationsPolicyId "5" make
   * the result begin ('101','5', and end with the Status value and a closing parenthesis.
   */
  public static String accommodationPolicyLineSql(JSONObject jsonObject,
                                          boolean isCommaNeeded) throws JSONException {
    String dml = "(\'" + jsonObject.getString("PolicyLineId") + "\',\'" +
      jsonObject.getString("AccommodationsPolicyId") + "\',\'" +
      jsonObject.getString("TypeOfRateCode") + "\',\'" +
      jsonObject.getString("DailyLimit") + "\',\'" +
      jsonObject.getString("CurrencyCode") + "\',\'" +
      jsonObject.getString("StartDate") + "\',\'" +
      jsonObject.getString("EndDate") + "\',\'" +
      jsonObject.getString("RoleId") + "\',\'" +
      jsonObject.getString("RoleName") + "\',\'" +
      jsonObject.getString("GeographyId") + "\',\'" +
      jsonObject.getString("ZoneCode") + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("GeolocName")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("RawCountry")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("RawState")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("RawCounty")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("RawCity")) + "\',\'" +
      jsonObject.getString("SeasonStartMonth") + "\',\'" +
      jsonObject.getString("SeasonStartDay") + "\',\'" +
      jsonObject.getString("SeasonEndMonth") + "\',\'" +
      jsonObject.getString("SeasonEndDay") + "\',\'" +
      jsonObject.getString("Status") + "\')";
    // The separator is appended after the closing parenthesis, so the caller passes true for every
    // tuple except the last. Two rows then join as ('1',...),('2',...), while passing true for the
    // last row leaves the statement ending in a comma.
    if (isCommaNeeded)
      dml = dml + ",";
    return dml;
  }

  /**
   * Produces 19 columns for the policy header row that its lines reference through
   * AccommodationsPolicyId. Flag fields such as EnabledSeasonRateFlag are copied as the JSON text,
   * whereas airfarePolicySql passes its flags through FlagConverter first.
   */
  public static String accommodationPolicySql(JSONObject jsonObject,
                                          boolean isCommaNeeded) throws JSONException {
    String dml = "(\'" +
      jsonObject.getString("AccommodationsPolicyId") + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("PolicyName")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("Description")) + "\',\'" +
      jsonObject.getString("Status") + "\',\'" +
      jsonObject.getString("CurrencyOptionCode") + "\',\'" +
      jsonObject.getString("CurrencyCode") + "\',\'" +
      jsonObject.getString("EnabledSeasonRateFlag") + "\',\'" +
      jsonObject.getString("EnabledRoleFlag") + "\',\'" +
      jsonObject.getString("PolicyRoleCode") + "\',\'" +
      jsonObject.getString("EnabledLocationFlag") + "\',\'" +
      jsonObject.getString("LocationTypeCode") + "\',\'" +
      jsonObject.getString("ZoneTypeCode") + "\',\'" +
      jsonObject.getString("PolicyEnforcementCode") + "\',\'" +
      jsonObject.getString("PolicyViolationFlag") + "\',\'" +
      jsonObject.getString("WarningTolerance") + "\',\'" +
      jsonObject.getString("DispWarningToUserFlag") + "\',\'" +
      jsonObject.getString("PreventSubmissionFlag") + "\',\'" +
      jsonObject.getString("ErrorTolerance") + "\',\'" +
      jsonObject.getString("EnabledGenderFlag") + "\')";
    if (isCommaNeeded)
      dml = dml + ",";
    return dml;
  }

  /**
   * Produces 12 columns, all copied by getString without conversion or escaping. The three flight
   * class codes keep their relative order: general, domestic, then international.
   */
  public static String airfarePolicyLineSql(JSONObject jsonObject,
                                          boolean isCommaNeeded) throws JSONException {
    String dml = "(\'" + jsonObject.getString("PolicyLineId") + "\',\'" +
      jsonObject.getString("AirfarePolicyId") + "\',\'" +
      jsonObject.getString("TypeOfRateCode") + "\',\'" +
      jsonObject.getString("FlightClassCode") + "\',\'" +
      jsonObject.getString("FlightClassCodeDomestic") + "\',\'" +
      jsonObject.getString("FlightClassCodeInternat") + "\',\'" +
      jsonObject.getString("StartDate") + "\',\'" +
      jsonObject.getString("EndDate") + "\',\'" +
      jsonObject.getString("RoleId") + "\',\'" +
      jsonObject.getString("RoleName") + "\',\'" +
      jsonObject.getString("FlightDurationThreshold") + "\',\'" +
      jsonObject.getString("Status") + "\')";
    if (isCommaNeeded)
      dml = dml + ",";
    return dml;
  }

  /**
   * Produces 11 columns. EnabledRoleFlag, EnabledFlightTypeFlag, EnabledFlightDurationFlag and
   * DispWarningToUserFlag are converted by FlagConverter.toFlag before quoting, so those columns
   * hold whatever toFlag returns for the JSON text rather than the text itself.
   */
  public static String airfarePolicySql(JSONObject jsonObject,
                                          boolean isCommaNeeded) throws JSONException {
    String dml = "(\'" +
      jsonObject.getString("AirfarePolicyId") + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("PolicyName")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("Description")) + "\',\'" +
      FlagConverter.toFlag(jsonObject.getString("EnabledRoleFlag")) + "\',\'" +
      jsonObject.getString("PolicyRoleCode") + "\',\'" +
      FlagConverter.toFlag(jsonObject.getString("EnabledFlightTypeFlag")) + "\',\'" +
      FlagConverter.toFlag(jsonObject.getString("EnabledFlightDurationFlag")) + "\',\'" +
      jsonObject.getString("FlightDurationCode") + "\',\'" +
      jsonObject.getString("PolicyEnforcementCode") + "\',\'" +
      FlagConverter.toFlag(jsonObject.getString("DispWarningToUserFlag")) + "\',\'" +
      jsonObject.getString("Status") + "\')";
    if (isCommaNeeded)
      dml = dml + ",";
    return dml;
  }

  /**
   * Produces 7 columns. CurrencyCode, BusinessUnit and ConversionRateType use optString, which in
   * org.json returns an empty string for a missing key, so those columns become '' instead of
   * failing. The tolerances and DefaultConversionRateFlag use getString and still throw
   * JSONException when absent.
   */
  public static String currencyConversionSql(JSONObject jsonObject,
                                          boolean isCommaNeeded) throws JSONException {
    // DisplayWarningToUser is converted with FlagConverter.toDisplayFlag, unlike the other
    // methods' flags, which use toFlag or raw text.
    String dml = "(\'" + jsonObject.optString("CurrencyCode") + "\',\'" +
      jsonObject.getString("WarningTolerance") + "\',\'" +
      jsonObject.getString("ErrorTolerance") + "\',\'" +
      FlagConverter.toDisplayFlag(jsonObject.getString("DisplayWarningToUser")) + "\',\'" +
      jsonObject.getString("DefaultConversionRateFlag") + "\',\'" +
      jsonObject.optString("BusinessUnit") + "\',\'" +
      jsonObject.optString("ConversionRateType") + "\')";
    if (isCommaNeeded)
      dml = dml + ",";
    return dml;
  }

  /**
   * Produces 13 columns, with EndDate written before StartDate. Swapping these two calls would put
   * each date into the other's column. SingleInstanceLimit is read with -1.0 passed as its default
   * argument, and YearlyLimit is read through optDouble. A double concatenated into the string
   * appears in Java's decimal form, for example 250.0.
   */
  public static String entertainmentPolicyLineSql(JSONObject jsonObject,
                                          boolean isCommaNeeded) throws JSONException {
    // A new formatter is created on each call because SimpleDateFormat is not thread-safe, and
    // this static method may be called concurrently. It uses the JVM default locale, and its
    // pattern adds a time part to dates that optDate reads with the date-only pattern yyyy-MM-dd.
    DateFormat dateformatyyyyMMddHHmmss =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    String dml = "(\'" + jsonObject.getString("PolicyLineId") + "\',\'" +
      jsonObject.getString("EntertainmentPolicyId") + "\',\'" +
      jsonObject.getString("CurrencyCode") + "\',\"" +
      dateformatyyyyMMddHHmmss.format(ExpenseJsonSerializer.optDate(jsonObject,"EndDate", "yyyy-MM-dd")) + "\",\"" +
      dateformatyyyyMMddHHmmss.format(ExpenseJsonSerializer.optDate(jsonObject,"StartDate", "yyyy-MM-dd")) + "\",\'" +
      jsonObject.getString("InvalidCode") + "\',\'" +
      ExpenseJsonSerializer.optDoubleWithDefault(jsonObject, "SingleInstanceLimit", -1.0) + "\',\'" +
      jsonObject.getString("StatusCode") + "\',\'" +
      jsonObject.getString("TypeOfAttendeCode") + "\',\'" +
      ExpenseJsonSerializer.optDouble(jsonObject, "YearlyLimit") + "\',\'" +
      jsonObject.getString("TypeOfAttende") + "\',\'" +
      jsonObject.getString("Status") + "\',\'" +
      jsonObject.getString("Currency") + "\')";
    if (isCommaNeeded)
      dml = dml + ",";
    return dml;
  }

  /**
   * Produces 48 columns, the widest tuple in this class. WarningTolerance and ErrorTolerance are
   * read through optDoubleWithDefault with 0.0 passed as the default, and every flag goes through
   * optBoolean with false passed as the default. All code and label fields, such as
   * RateLimitTypeCode and NonEmployeeJobTitle, use getString, so any one of them missing throws
   * JSONException. Each code column and its label column sit at separate positions, so adding a
   * field means inserting it at the matching place in both the tuple and the insert column list.
   */
  public static String entertainmentPolicySql(JSONObject jsonObject,
                                          boolean isCommaNeeded) throws JSONException {
    String dml = "(\'" +
      jsonObject.getString("EntertainmentPolicyId") + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("PolicyName")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("Description")) + "\',\'" +
      jsonObject.getString("PolicyEnforcementCode") + "\',\'" +
      jsonObject.getString("Currency") + "\',\'" +
      jsonObject.getString("CurrencyCode") + "\',\'" +
      jsonObject.getString("CurrencyOption") + "\',\'" +
      jsonObject.getString("CurrencyOptionCode") + "\',\'" +
      jsonObject.getString("Status") + "\',\'" +
      jsonObject.getString("StatusCode") + "\',\'" +
      ExpenseJsonSerializer.optDoubleWithDefault(jsonObject, "WarningTolerance", 0.0) + "\',\'" +
      ExpenseJsonSerializer.optDoubleWithDefault(jsonObject, "ErrorTolerance", 0.0) + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "PolicyViolationFlag", false) + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "PreventSubmissionFlag", false) + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "IndividAttendeeAmountFlag", false) + "\',\'" +
      jsonObject.getString("RateLimitTypeCode") + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "SingleInstanceLimitFlag", false) + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "AttendeeTypesFlag", false) + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "DispWarningToUserFlag", false) + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "EnabledRateLimitFlag", false) + "\',\'" +
      jsonObject.getString("EmployeeAttendeeAmountCode") + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "EmployeeAttendeeInformationFlag", false) + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "EmployerCreationFlag", false) + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "EmployeeRequiredAsAttendeeFlag", false) + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "EmployeeRateDeterminantFlag", false) + "\',\'" +
      jsonObject.getString("EmployeeAttendeeAmount") + "\',\'" +
      jsonObject.getString("NonEmployeeAttendeeAddrsCode") + "\',\'" +
      jsonObject.getString("NonEmployeeAttendeeAmountCode") + "\',\'" +
      jsonObject.getString("NonEmployeeAttendeeTypeCode") + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "NonEmployeeCreationFlag", false) + "\',\'" +
      jsonObject.getString("NonEmployeeJobTitleCode") + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "NonEmployeeAttendeeInformationFlag", false) + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "NonEmployeeRateDeterminantFlag", false) + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "NonEmployeeRequiredAttendeeFlag", false) + "\',\'" +
      jsonObject.getString("NonEmployeeAttendeeType") + "\',\'" +
      jsonObject.getString("NonEmployeeAttendeeAmount") + "\',\'" +
      jsonObject.getString("NonEmployeeAttendeeAddrs") + "\',\'" +
      jsonObject.getString("NonEmployeeJobTitle") + "\',\'" +
      jsonObject.getString("NonEmployeeCreation") + "\',\'" +
      jsonObject.getString("PeriodDay") + "\',\'" +
      jsonObject.getString("PeriodMonth") + "\',\'" +
      ExpenseJsonSerializer.optBoolean(jsonObject, "YearlyLimitFlag", false) + "\',\'" +
      jsonObject.getString("PolicyEnforcement") + "\',\'" +
      jsonObject.getString("RateLimitType") + "\',\'" +
      jsonObject.getString("EmployerCreation") + "\',\'" +
      jsonObject.getString("NonEmployeeRequiredAttendee") + "\',\'" +
      jsonObject.getString("EmployeeRateDeterminant") + "\',\'" +
      jsonObject.getString("NonEmployeeRateDeterminant") + "\')";
    if (isCommaNeeded)
      dml = dml + ",";
    return dml;
  }

  /**
   * Produces 23 columns: the same leading header fields as the other policy methods, followed by
   * meals-specific rate source and inclusion fields. Every value is read with getString, and flags
   * are copied unchanged.
   */
  public static String mealsPolicySql(JSONObject jsonObject,
                                          boolean isCommaNeeded) throws JSONException {
    String dml = "(\'" +
      jsonObject.getString("MealsPolicyId") + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("PolicyName")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("Description")) + "\',\'" +
      jsonObject.getString("Status") + "\',\'" +
      jsonObject.getString("SingleInstanceLimitFlag") + "\',\'" +
      jsonObject.getString("DailyLimitFlag") + "\',\'" +
      jsonObject.getString("CurrencyOptionCode") + "\',\'" +
      jsonObject.getString("CurrencyCode") + "\',\'" +
      jsonObject.getString("EnabledRoleFlag") + "\',\'" +
      jsonObject.getString("PolicyRoleCode") + "\',\'" +
      jsonObject.getString("EnabledLocationFlag") + "\',\'" +
      jsonObject.getString("LocationTypeCode") + "\',\'" +
      jsonObject.getString("ZoneTypeCode") + "\',\'" +
      jsonObject.getString("PolicyEnforcementCode") + "\',\'" +
      jsonObject.getString("PolicyViolationFlag") + "\',\'" +
      jsonObject.getString("WarningTolerance") + "\',\'" +
      jsonObject.getString("DispWarningToUserFlag") + "\',\'" +
      jsonObject.getString("PreventSubmissionFlag") + "\',\'" +
      jsonObject.getString("ErrorTolerance") + "\',\'" +
      jsonObject.getString("RatesSourceCode") + "\',\'" +
      jsonObject.getString("RateIncludeMealsFlag") + "\',\'" +
      jsonObject.getString("RateIncludeOtherFlag") + "\',\'" +
      jsonObject.getString("MealsRateSourceCode") + "\')";
    if (isCommaNeeded)
      dml = dml + ",";
    return dml;
  }

  /**
   * Produces 18 columns. The layout matches accommodationPolicyLineSql up to Status, except that
   * SingleInstanceLimit sits before DailyLimit and the four season month and day columns are
   * absent.
   */
  public static String mealsPolicyLineSql(JSONObject jsonObject,
                                          boolean isCommaNeeded) throws JSONException {
    String dml = "(\'" + jsonObject.getString("PolicyLineId") + "\',\'" +
      jsonObject.getString("MealsPolicyId") + "\',\'" +
      jsonObject.getString("TypeOfRateCode") + "\',\'" +
      jsonObject.getString("SingleInstanceLimit") + "\',\'" +
      jsonObject.getString("DailyLimit") + "\',\'" +
      jsonObject.getString("CurrencyCode") + "\',\'" +
      jsonObject.getString("StartDate") + "\',\'" +
      jsonObject.getString("EndDate") + "\',\'" +
      jsonObject.getString("RoleId") + "\',\'" +
      jsonObject.getString("RoleName") + "\',\'" +
      jsonObject.getString("GeographyId") + "\',\'" +
      jsonObject.getString("ZoneCode") + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("GeolocName")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("RawCountry")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("RawState")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("RawCounty")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("RawCity")) + "\',\'" +
      jsonObject.getString("Status") + "\')";
    if (isCommaNeeded)
      dml = dml + ",";
    return dml;
  }

  /**
   * Produces 27 columns. Two of them are the fixed empty literals written right after PolicyLineId
   * and right after MileagePolicyId, which hold those table positions open. GeoLocName is spelled
   * with a capital L here, unlike GeolocName in the other line methods. GeoLocName and RawLevel
   * are read through FlagConverter.optString, while every other key uses getString.
   */
  public static String mileagePolicyLineSql(JSONObject jsonObject,
                                          boolean isCommaNeeded) throws JSONException {
    String dml = "(\'" + jsonObject.getString("PolicyLineId") + "\',\'\',\'" +
      jsonObject.getString("MileagePolicyId") + "\',\'\',\'" +
      jsonObject.getString("Rate") + "\',\'" +
      jsonObject.getString("CalculationMethodCode") + "\',\'" +
      jsonObject.getString("StartDate") + "\',\'" +
      jsonObject.getString("EndDate") + "\',\'" +
      jsonObject.getString("RoleId") + "\',\'" +
      jsonObject.getString("RoleName") + "\',\'" +
      jsonObject.getString("GeographyId") + "\',\'" +
      jsonObject.getString("ZoneCode") + "\',\'" +
      XmlUtils.escapeSql(FlagConverter.optString(jsonObject,"GeoLocName")) + "\',\'" +
      jsonObject.getString("CurrencyCode") + "\',\'" +
      jsonObject.getString("VehicleCategoryCode") + "\',\'" +
      jsonObject.getString("VehicleTypeCode") + "\',\'" +
      jsonObject.getString("FuelTypeCode") + "\',\'" +
      jsonObject.getString("DistanceThreshold") + "\',\'" +
      jsonObject.getString("PassengerThreshold") + "\',\'" +
      jsonObject.getString("AdditionalRateCode") + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("RawCountry")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("RawState")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("RawCounty")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("RawCity")) + "\',\'" +
      FlagConverter.optString(jsonObject,"RawLevel") + "\',\'" +
      jsonObject.getString("Status") + "\',\'" +
      jsonObject.getString("InvalidCode") + "\')";
    if (isCommaNeeded)
      dml = dml + ",";
    return dml;
  }

  /**
   * Produces 39 columns. Two fixed empty literals follow EnabledRoleFlag at positions 11 and 12,
   * so PolicyRoleCode lands in column 13. Every other value is read with getString and copied
   * unchanged, including the Enabled*Flag values and numeric fields such as EligibilityDistance
   * and MaximumPassengers.
   */
  public static String mileagePolicySql(JSONObject jsonObject,
                                          boolean isCommaNeeded) throws JSONException {
    String dml = "(\'" +
      jsonObject.getString("MileagePolicyId") + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("PolicyName")) + "\',\'" +
      XmlUtils.escapeSql(jsonObject.getString("Description")) + "\',\'" +
      jsonObject.getString("Status") + "\',\'" +
      jsonObject.getString("CurrencyOptionCode") + "\',\'" +
      jsonObject.getString("CurrencyCode") + "\',\'" +
      jsonObject.getString("CountryCode") + "\',\'" +
      jsonObject.getString("UnitOfMeasureCode") + "\',\'" +
      jsonObject.getString("DisplayAllUnitsFlag") + "\',\'" +
      jsonObject.getString("EnabledRoleFlag") + "\',\'\',\'\',\'" +
      jsonObject.getString("PolicyRoleCode") + "\',\'" +
      jsonObject.getString("EnabledLocationFlag") + "\',\'" +
      jsonObject.getString("LocationTypeCode") + "\',\'" +
      jsonObject.getString("ZoneTypeCode") + "\',\'" +
      jsonObject.getString("EnabledEligibilityFlag") + "\',\'" +
      jsonObject.getString("EligibilityDistance") + "\',\'" +
      jsonObject.getString("DistanceThresholdFlag") + "\',\'" +
      jsonObject.getString("ApplyThresholdByCode") + "\',\'" +
      jsonObject.getString("EnabledVehCategoryFlag") + "\',\'" +
      jsonObject.getString("VehicleCategoryListCode") + "\',\'" +
      jsonObject.getString("EnabledVehTypeFlag") + "\',\'" +
      jsonObject.getString("VehicleTypeListCode") + "\',\'" +
      jsonObject.getString("EnabledFuelTypeFlag") + "\',\'" +
      jsonObject.getString("FuelTypeListCode") + "\',\'" +
      jsonObject.getString("EnabledPassengerFlag") + "\',\'" +
      jsonObject.getString("PassengerRuleCode") + "\',\'" +
      jsonObject.getString("EnabledStandardDeductionFlag") + "\',\'" +
      jsonObject.getString("StandardDeductionCode") + "\',\'" +
      jsonObject.getString("MileageDeduction") + "\',\'" +
      jsonObject.getString("CapturePassNamesFlag") + "\',\'" +
      jsonObject.getString("CalculationPassRateByDistFlag") + "\',\'" +
      jsonObject.getString("EnabledMaximumPassFlag") + "\',\'" +
      jsonObject.getString("MaximumPassengers") + "\',\'" +
      jsonObject.getString("EnabledAdditnlRatesFlag") + "\',\'" +
      jsonObject.getString("AdditionalRatesListCode") + "\',\'" +
      jsonObject.getString("EnabledDeductCommuteFlag") + "\',\'" +
      jsonObject.getString("CommuteDistanceRequiredFlag") + "\')";
    if (isCommaNeeded)
      dml = dml + ",";
    return dml;
 }

  /**
   * Produces 21 columns from a typed MiscPolicyLine, so no JSONException can arise. Through string
   * concatenation, a getter that returns null outside the escaped calls yields the text null
   * between the quotes. The raw location parts are written in the order City, Country, County,
   * State, which differs from the Country, State, County, City order used by the JSON line
   * methods.
   */
  public static String policyLineRecordSql(MiscPolicyLine miscPolicyLine,
                                     boolean isCommaNeeded) {
    // Dates are taken from getStartDateText and getEndDateText, so this method writes whatever
    // text those getters return without any formatting step of its own.
    String dml = "(\'" + miscPolicyLine.getPolicyLineId() + "\',\'" +
      miscPolicyLine.getMiscPolicyId() + "\',\'" +
      miscPolicyLine.getTypeOfRateCode() + "\',\'" +
      miscPolicyLine.getStartDateText() + "\',\'" +
      miscPolicyLine.getEndDateText() + "\',\'" +
      miscPolicyLine.getSingleInstanceLimit() + "\',\'" +
      miscPolicyLine.getDailyLimit() + "\',\'" +
      miscPolicyLine.getYearlyLimit() + "\',\'" +
      miscPolicyLine.getGeographyId() + "\',\'" +
      miscPolicyLine.getRoleId() + "\',\'" +
      miscPolicyLine.getCurrencyCode() + "\',\'" +
      miscPolicyLine.getDistanceThreshold() + "\',\'" +
      miscPolicyLine.getGenderCode() + "\',\'" +
      miscPolicyLine.getZoneCode() + "\',\'" +
      miscPolicyLine.getReimbursementPercentage() + "\',\'" +
      XmlUtils.escapeSql(miscPolicyLine.getGeolocName()) + "\',\'" +
      XmlUtils.escapeSql(miscPolicyLine.getRawCity()) + "\',\'" +
      XmlUtils.escapeSql(miscPolicyLine.getRawCountry()) + "\',\'" +
      XmlUtils.escapeSql(miscPolicyLine.getRawCounty()) + "\',\'" +
      XmlUtils.escapeSql(miscPolicyLine.getRawState()) + "\',\'" +
      miscPolicyLine.getRoleName() + "\')";

    if (isCommaNeeded)
      dml = dml + ",";
    return dml;
  }

  /**
   * Produces 27 columns from a MiscPolicy. The is* flag getters are concatenated through string
   * conversion, so a boolean result is written as true or false. ZoneTypeCode is passed through
   * escapeSql here, though the JSON methods copy it directly.
   */
  public static String policyRecordSql(MiscPolicy policy,
                                       boolean isCommaNeeded) {
    // PolicyId comes first, matching MiscPolicyId in the second column of policyLineRecordSql,
    // which links line rows to this header row.
    String dml = "(\'" + policy.getPolicyId() + "\',\'" +
      XmlUtils.escapeSql(policy.getPolicyName()) + "\',\'" +
      XmlUtils.escapeSql(policy.getDescription()) + "\',\'" +
      policy.getStatus() + "\',\'" +
      policy.isEnabledEligibilityFlag() + "\',\'" +
      policy.isEnabledGenderFlag() + "\',\'" +
      policy.isEnabledLocationFlag() + "\',\'" +
      policy.isEnabledRoleFlag() + "\',\'" +
      policy.isDaysBasedItemParentFlag() + "\',\'" +
      policy.isSingleInstanceLimitFlag() + "\',\'" +
      policy.isDailyLimitFlag() + "\',\'" +
      policy.isYearlyLimitFlag() + "\',\'" +
      policy.getCountryCode() + "\',\'" +
      policy.isPolicyViolationFlag() + "\',\'" +
      policy.isPreventSubmissionFlag() + "\',\'" +
      policy.getEligibilityDays() + "\',\'" +
      policy.getRateTypeCode() + "\',\'" +
      policy.getPeriodDay() + "\',\'" +
      policy.getPeriodMonth() + "\',\'" +
      policy.getUnitOfMeasureCode() + "\',\'" +
      policy.getDisplayAllUnitsFlag() + "\',\'" +
      policy.getPolicyRoleCode() + "\',\'" +
      policy.getLocationTypeCode() + "\',\'" +
      XmlUtils.escapeSql(policy.getZoneTypeCode()) + "\',\'" +
      policy.getWarningTolerance() + "\',\'" +
      policy.getErrorTolerance() + "\',\'" +
      policy.getPolicyEnforcementCode() + "\')";
    if (isCommaNeeded)
      dml = dml + ",";
    return dml;
  }
  
  /**
   * Produces a 4-column key row of PolicyId, ExpenseTypeId, StartDate and EndDate, read as
   * DataNode attributes. The values are concatenated directly, without escaping, and by Java
   * concatenation an attribute returned as null is written as the text null.
   */
  public static String policyKeySql(DataNode dataNode,
                                    boolean isCommaNeeded) {
    String dml =
      "(\'" + dataNode.getAttribute("PolicyId") + "\',\'" + dataNode.getAttribute("ExpenseTypeId") +
        "\',\'" + dataNode.getAttribute("StartDate") + "\',\'" +
        dataNode.getAttribute("EndDate") + "\')";
    if (isCommaNeeded)
      dml = dml + ",";
    return dml;

  }

}
