package com.oracle.expenses;

import android.app.Activity;
import android.content.res.Resources;

import app.attendee.AttendeeUtils;
import app.attrs.AppState;
import app.attrs.DffUtils;
import app.attrs.ExpenseValidator;
import app.attrs.Logger;
import exchange.ExchangeRatePolicy;
import policy.MiscPolicy;
import policy.MiscPolicyLine;
import app.policy.MiscPolicyUtils;
import app.rules.ExpenseFieldRules;
import app.utils.CurrencyUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Expense extends DataObject {
    private long reportHeaderId;
    private String merchantName;
    private AirfarePolicy airfarePolicy;
    private long numberOfDays;
    private MiscPolicy miscPolicy;
    private long reportLineId;
    private String exchangeRateType;
    private String receiptCurrencyCode;
    private EntertainmentPolicy entertainmentPolicy;
    private long expenseTypeId;
    private long templateId;
    private String reimbursementCurrencyCode;
    private long parentLineId;
    private Project project;
    private long parentExpenseTypeId;
    private Date startDate;
    private ProjectTask projectTask;
    private long policyHeaderId;
    private long locationId;
    private long projectId;
    private String attendeeNames;
    private String departureLocation;
    private Date endDate;
    private String categoryCode;
    private String description;
    private String attribute1;
    private String departureCity;
    private String attribute2;
    private String arrivalCity;
    private Date expenseDate;
    private String attribute3;
    private double startOdometer;
    private String attribute4;
    private String checkoutDate;
    private double reimbursableAmount;
    private String attribute5;
    private String flightNumber;
    private String attribute6;
    private String attribute7;
    private String flightClass;
    private double receiptAmount;
    private String locationCode;
    private String expenditureOrganization;
    private double endOdometer;
    private String location;
    private String attribute8;
    private String flightType;
    private String attribute9;
    private double dailyAmount;
    private String attribute10;
    private String attribute11;
    private double distance;
    private String attribute12;
    private String licensePlate;
    private double itemizationTotal;
    private String attribute13;
    private String arrivalLocation;
    private String attribute14;
    private String vehicleType;
    private String attribute15;
    private String fuelTypeCode;
    private String attribute16;
    private String additionalRatesCode;
    private double exchangeRateValue;
    private String attribute17;
    private String awardNumber;
    private double expenseAmount;
    private String attribute18;
    private String taskNumber;
    private double commuteDistance;
    private String attribute19;
    private String projectNumber;
    private double flightDuration;
    private String attribute20;
    private String paymentMethod;
    private double personalAmount;
    private String justification;
    private String usageType;
    private String attribute21;
    private String validFlag;
    private String attribute22;
    private boolean itemizedFlag;
    private String attribute23;
    private boolean creditCardFlag;
    private String ticketClassCode;
    private String receiptMissingFlag;
    private String vehicleCategoryCode;
    private String expenseSource;
    private boolean policyEnabled;
    private long rowId;
    private String statusCode;
    private long taskId;
    private long awardId;
    private String referenceNumber;
    private String cardReference;
    private int errorCount;
    private long cardTransactionId;
    private String taxCode;
    private int itemizationCount;
    private long expenditureOrgId;
    private String locationCountry;
    private int ignorableWarningCount;
    private long attachmentId;
    /**
     * Holds the labels or messages for the fields that produced warnings on the last
     * getWarningMessages call. It is not one-to-one with the returned list: some warnings add no
     * entry, and some entries are message text rather than labels.
     */
    ArrayList<String> warningFields;
    private long createdBy;
    private String mileageUnit;
    private int warningCount;
    private long lastUpdatedBy;
    private MileagePolicy mileagePolicy;
    private long lastUpdateTime;
    private String routeDescription;
    private MealsPolicy mealsPolicy;
    private long objectVersionNumber;
    private String zoneCode;
    private AccommodationPolicy accommodationPolicy;
    /**
     * The child lists start empty rather than null, though the checks below still test
     * itemizations for null.
     */
    ArrayList attachments = new ArrayList<>(0);
    ArrayList attendees = new ArrayList<>(0);
    public ArrayList itemizations = new ArrayList<>(0);
    ArrayList costAllocations = new ArrayList<>(0);
    /**
     * Set during getWarningMessages whenever a policy or receipt rule calls for a justification,
     * even if one is already entered. Reset to false at the start of each run.
     */
    private boolean justificationRequired = false;

    /**
     * Builds the list of user-facing warning texts for this line and refreshes warningFields,
     * warningCount, justificationRequired and the valid flag as side effects. May load policies
     * for this line and for each of its itemizations. Returns an empty list when nothing is wrong.
     */
    public ArrayList<String> getWarningMessages(Activity activity, boolean applyLimits) {
        Logger.logMessage("ExpenseDO", "getWarningMessages", "Start");
        // The counts and warningFields are rebuilt from scratch on each call, so they describe
        // only the latest run.
        warningCount = 0;
        ignorableWarningCount = 0;
        ArrayList warnings = new ArrayList<>(0);
        this.warningFields = new ArrayList<>(0);
        // Loads the policy of the expense category when it is not loaded yet
        if ((("MILEAGE".equals(categoryCode) ? this.mileagePolicy == null
                : "MEALS".equals(categoryCode) ? this.mealsPolicy == null
                : "ACCOMMODATIONS".equals(categoryCode) ? this.accommodationPolicy == null
                : "AIRFARE".equals(categoryCode) ? airfarePolicy == null
                : "ENTERTAINMENT".equals(categoryCode) ? entertainmentPolicy == null : "MISC".equals(categoryCode) ? miscPolicy == null : "CAR_RENTAL".equals(categoryCode)) ? 1
                : 0) != 0) {
            // For CAR_RENTAL this runs on every call, since no policy field is tested for it. A
            // category not listed never triggers a load here.
            loadPolicies();
        }
        ArrayList<DataObject> templates = DataObjectFactory.getInstance().getTemplates();
        int templateCount = templates != null ? templates.size() : 0;
        AttendeeSetup attendeeSetup = null;
        int templateIndex = 0;
        ExpenseTemplate template = null;
        int typeFound;
        int templateFound;
        ExpenseType expenseType;
        // Linear search of the cached templates for this line's templateId. When the id matches,
        // the search stops there and expense types are looked up only inside that template. When
        // the template has no matching type, typeFound stays 0 even though templateFound is 1.
        while (true) {
            if (templateIndex >= templateCount) {
                typeFound = 0;
                templateFound = 0;
                expenseType = null;
                break;
            }
            template = (ExpenseTemplate) templates.get(templateIndex);
            if (template.getTemplateId() == getTemplateId()) {
                ArrayList types = template.expenseTypes;
                int typeCount = types != null ? types.size() : 0;
                int typeIndex = 0;
                expenseType = null;
                while (true) {
                    if (typeIndex >= typeCount) {
                        typeFound = 0;
                        break;
                    }
                    expenseType = (ExpenseType) template.expenseTypes.get(typeIndex);
                    if (expenseType.getExpenseTypeId() == getExpenseTypeId()) {
                        typeFound = 1;
                        break;
                    }
                    typeIndex++;
                }
                templateFound = 1;
                break;
            }
            templateIndex++;
        }
        if (templateFound == 0) {
            // After a failed search the loop variable still holds the last template it looked at.
            // It must be reset here, or a template that does not belong to this line would pass
            // the checks below.
            template = null;
        }
        if (typeFound == 0) {
            // Same reason as for the template: expenseType holds the last type the inner loop
            // looked at, not a match. Later checks read a null expenseType as "no type selected".
            expenseType = null;
        }
        ArrayList<DataObject> settings = DataObjectFactory.getInstance().getSettings();
        CategorySetting categorySetting;
        ExpenseProfile profile;
        int categoryFound;
        // Only the first entry of getSettings() is read as the ExpenseProfile. Its category
        // settings are searched for the one whose category code equals the expense type's. A null
        // expenseType never matches, so category is null for lines with no type. getSettings()
        // must not return null, because size() is called on it.
        findCategory: {
            if (settings.size() > 0) {
                profile = (ExpenseProfile) settings.get(0);
                int settingCount = profile.getCategorySettings() != null ? profile.getCategorySettings().size() : 0;
                categorySetting = null;
                for (int settingIndex = 0; settingIndex < settingCount; settingIndex++) {
                    categorySetting = (CategorySetting) profile.getCategorySettings().get(settingIndex);
                    if (categorySetting != null && expenseType != null && categorySetting.getCategoryCode() != null
                            && categorySetting.getCategoryCode().equals(expenseType.getCategoryCode())) {
                        categoryFound = 1;
                        break findCategory;
                    }
                }
            } else {
                categorySetting = null;
                profile = null;
            }
            categoryFound = 0;
        }
        CategorySetting category = categoryFound == 0 ? null : categorySetting;
        justificationRequired = false;
        // The profile's server version string chooses which rule set runs. A missing profile or a
        // missing version gives "0". With 0, every branch guarded by "> 0.0" or "< 0.0" is skipped
        // and only the unguarded checks run. A non-numeric string makes Double.valueOf throw
        // NumberFormatException out of this method.
        double serverVersion = Double.valueOf(profile != null && profile.getServerVersion() != null ? profile.getServerVersion() : "0");
        Date today = new Date();
        Resources resources;
        int messageId;
        String message;
        // Every path below assigns version from serverVersion, so the two always hold the same
        // number. version is the copy read by the attachment and justification-threshold checks
        // and by the final validity step.
        double version;
        // The top-level branches are exclusive, in this order: no profile, then no template, then
        // a template valid today, else a template not available. Each of the first two adds
        // exactly one warning, and no field check runs after it.
        if (profile == null) {
            resources = activity.getResources();
            messageId = com.oracle.Expenses.R.string.warning_message_no_setting_data_found;
            message = resources.getString(messageId);
            warnings.add(message);
            version = serverVersion;
        } else if (template == null) {
            message = "Template is required";
            warnings.add(message);
            version = serverVersion;
        } else if ((template.getStartDate() == null || template.getStartDate().compareTo(today) <= 0)
                && (template.getEndDate() == null || template.getEndDate().compareTo(today) >= 0)) {
            // Lines whose usage type is exactly "Personal" skip every check in the next branch,
            // the policy checks included. Such a line can only get the no-profile or template
            // warnings, so it is valid whenever a profile exists and its template is current.
            if (expenseType == null && !"Personal".equals(getUsageType())) {
                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                        activity.getResources().getString(com.oracle.Expenses.R.string.field_label_type)));
                this.warningFields.add(activity.getResources().getString(com.oracle.Expenses.R.string.field_label_type));
                version = serverVersion;
            } else if (!"Personal".equals(getUsageType())) {
                // The template's own validity on the expense date is checked only when the version
                // is positive. The type's validity is checked whatever the version.
                if (serverVersion > 0.0 && !template.isValidOn(getExpenseDate())) {
                    warnings.add("Template is not valid for the expense date");
                }
                if (expenseType != null && !expenseType.isValidOn(getExpenseDate())) {
                    warnings.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_type_is_not_valid_for_expense_date));
                    this.warningFields.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_type_is_not_valid_for_expense_date));
                }
                // A negative server version turns on a second set of checks. Some of them are
                // further gated on the absolute value: 2.1 or more for the future-date limit, 2.0
                // or more for the exchange rate.
                if (serverVersion < 0.0) {
                    // Whole days between the expense date and now, truncated toward zero. For
                    // example 36 hours ahead gives 1 and 20 hours ahead gives 0. Past dates give
                    // negative numbers and never exceed the limit.
                    long daysAhead = getExpenseDate() != null
                            ? (getExpenseDate().getTime() - today.getTime()) / 86400000L : 0L;
                    double abs = Math.abs(serverVersion);
                    if (abs >= 2.1 && profile.getMaxFutureDays() > 0 && daysAhead > profile.getMaxFutureDays()) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        // Calendar field 5 is Calendar.DATE, so this adds maxFutureDays days to
                        // today. The result is the latest allowed date shown in the message.
                        calendar.add(5, profile.getMaxFutureDays());
                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_expense_date_should_be_before),
                                ExpenseUtils.formatDate(calendar.getTime(), "dd-MMM-yyyy")));
                    }
                    if (abs >= 2.0) {
                        long cardTransaction = this.cardTransactionId;
                        // A cardTransactionId of 0 or -1 means the line was not created from a
                        // card transaction. Only such lines in a currency other than the profile's
                        // reimbursement currency need an exchange rate.
                        if ((cardTransaction == 0L || cardTransaction == -1L) && getCurrencyCode() != null
                                && profile.getReimbursementCurrency() != null
                                && !getCurrencyCode().equals(profile.getReimbursementCurrency())) {
                            double rate = 0.0;
                            try {
                                // An empty, missing or non-numeric exchange rate makes parseDouble
                                // throw. The exception is swallowed and the rate stays 0.0. A rate
                                // of exactly 0 is also treated as missing.
                                rate = Double.parseDouble(ExpenseUtils.getValueOrDefault(getExchangeRate(), ""));
                            } catch (Exception e) {}
                            if (rate == 0.0) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_missing),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_exchange_rate)));
                            }
                        }
                    }
                }
                amountCheck: {
                    if (serverVersion > 0.0 && getPolicyAmount() == 0.0 && getAmount() != 0.0 && !"MILEAGE".equals(categoryCode)) {
                        AccommodationPolicy accommodation = this.accommodationPolicy;
                        if (accommodation != null && "UPPER".equals(accommodation.getEnforcement())) {
                            break amountCheck;
                        }
                        MealsPolicy meals = this.mealsPolicy;
                        if (meals != null && "UPPER".equals(meals.getEnforcement())) {
                            break amountCheck;
                        }
                    }
                    // Missing amount is reported only for non-mileage lines whose amount is
                    // exactly 0.0. Mileage amounts are not checked here.
                    if (getAmount() == 0.0 && !"MILEAGE".equals(categoryCode)) {
                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_missing),
                                activity.getResources().getString(com.oracle.Expenses.R.string.field_label_amount)));
                        this.warningFields.add(activity.getResources().getString(com.oracle.Expenses.R.string.field_label_amount));
                    }
                }
                int justificationWarning;
                // ExchangeRatePolicy decides both whether the check applies and what kind of
                // violation there is. The switch needs a non-null string from getViolationType: a
                // switch on a null String throws NullPointerException.
                if (serverVersion > 0.0 && ExchangeRatePolicy.isApplicable(profile, this)) {
                    String exchangeViolation = ExchangeRatePolicy.getViolationType(this);
                    Logger.logMessage("ExpenseDO", "getMiscPolicyErrorOrWarringType", "ExchangeRate errorType: " + exchangeViolation);
                    ArrayList<String> fields;
                    Resources fieldResources;
                    int fieldMessageId;
                    switch (exchangeViolation) {
                        case "SHOW_ERROR":
                            {
                                warnings.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_conversion_rate_violates_policy));
                                fields = this.warningFields;
                                fieldResources = activity.getResources();
                                fieldMessageId = com.oracle.Expenses.R.string.warning_message_conversion_rate_violates_policy;
                                fields.add(fieldResources.getString(fieldMessageId));
                                justificationWarning = 0;
                                break;
                            }
                        case "SHOW_WARNING":
                            // A conversion-rate warning is shown only while no justification is
                            // entered. Once one is entered the warning goes away, and
                            // justificationWarning stays 0 for this case.
                            if (!hasJustification()) {
                                warnings.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_conversion_rate_exceeds_limit));
                                warnings.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_justification_required_for_conversion_rate));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_conversion_rate_exceeds_limit));
                                // justificationWarning = 1 records that a justification-related
                                // message is already in the list. The generic "Justification is
                                // required" check further down tests it so the user is not asked
                                // twice.
                                justificationWarning = 1;
                                break;
                            }
                            justificationWarning = 0;
                            break;
                        case "SHOW_NO_EXCHANGE_RATE_ERROR":
                            {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_conversion_rate)));
                                fields = this.warningFields;
                                fieldResources = activity.getResources();
                                fieldMessageId = com.oracle.Expenses.R.string.field_label_conversion_rate;
                                fields.add(fieldResources.getString(fieldMessageId));
                                justificationWarning = 0;
                                break;
                            }
                        default:
                            justificationWarning = 0;
                            break;
                    }
                } else {
                    justificationWarning = 0;
                }
                if (serverVersion > 0.0 && policyEnabled) {
                    AccommodationPolicy accommodation = this.accommodationPolicy;
                    if (accommodation != null) {
                        if ("VIOLATION".equals(accommodation.getEnforcement())
                                && (this.accommodationPolicy.isDailyLimitEnabled() || this.accommodationPolicy.isNightlyLimitEnabled())) {
                            if (!this.accommodationPolicy.isToleranceEnabled() || this.accommodationPolicy.isToleranceEnabled()) {
                                Logger.logMessage("ExpenseDO", "getWarningMessages", "accommodation volation enforcement Start");
                                // The accommodation rate comes back as a string and is passed to
                                // getAccommodationViolationType. The daily-rate branches below
                                // parse it with Double.parseDouble, so it must hold a number
                                // whenever they are reached.
                                String dailyRate = getAccommodationRate();
                                String violationType = getAccommodationViolationType(dailyRate);
                                if ("SHOW_ERROR".equals(violationType)) {
                                    warnings.add(activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_policy));
                                    this.warningFields.add(activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_policy));
                                } else if ("SHOW_WARNING".equals(violationType)) {
                                    if (!hasJustification()) {
                                        warnings.add(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_exceeds_limit));
                                        warnings.add(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_justification_required_for_expense_amount));
                                        this.warningFields.add(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_exceeds_limit));
                                        justificationWarning = 1;
                                    }
                                    // justificationRequired is set for every warning-level
                                    // violation, even when a justification is already present and
                                    // no message was added. Callers can use it to keep the
                                    // justification field required.
                                    justificationRequired = true;
                                } else if ("SHOW_DAILY_RATE_ERROR".equals(violationType)) {
                                    double rate = Double.parseDouble(dailyRate);
                                    // The error limit is the daily rate plus a percentage
                                    // tolerance. For example a rate of 150 with errorTolerance 10
                                    // gives 150 + 150 / 100 * 10 = 165.
                                    double limit = rate + rate / 100.0 * this.accommodationPolicy.getErrorTolerance();
                                    String currency;
                                    // The limit is shown in the profile's reimbursement currency
                                    // when the profile has one, otherwise in the policy's own
                                    // currency. The amount is only formatted, never converted.
                                    if (!ExpenseValidator.isEmpty(profile.getReimbursementCurrency())) {
                                        currency = profile.getReimbursementCurrency();
                                    } else {
                                        currency = this.accommodationPolicy.getCurrencyCode();
                                    }
                                    String rateMessage = ExpenseUtils.formatAmountMessage(activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_daily_rate_error),
                                            CurrencyUtils.format(limit, currency), currency);
                                    this.warningFields.add(rateMessage);
                                    warnings.add(rateMessage);
                                } else if ("SHOW_DAILY_RATE_WARNING".equals(violationType)) {
                                    if (!hasJustification()) {
                                        double rate = Double.parseDouble(dailyRate);
                                        double limit = rate + rate / 100.0 * this.accommodationPolicy.getWarningTolerance();
                                        String currency;
                                        if (!ExpenseValidator.isEmpty(profile.getReimbursementCurrency())) {
                                            currency = profile.getReimbursementCurrency();
                                        } else {
                                            currency = this.accommodationPolicy.getCurrencyCode();
                                        }
                                        String rateMessage = ExpenseUtils.formatAmountMessage(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_daily_rate_justification),
                                                CurrencyUtils.format(limit, currency), currency);
                                        this.warningFields.add(rateMessage);
                                        warnings.add(rateMessage);
                                        justificationWarning = 1;
                                    }
                                    justificationRequired = true;
                                }
                                Logger.logMessage("ExpenseDO", "getWarningMessages", "accommodation volation enforcement End");
                            }
                        } else if ("UPPER".equals(this.accommodationPolicy.getEnforcement())) {
                            String dailyRate = getAccommodationRate();
                            // With UPPER enforcement no message is produced. The limit is applied
                            // to the line through applyAccommodationLimit, using the current
                            // profile and the caller's applyLimits flag.
                            applyAccommodationLimit(ExpenseProfile.getCurrent(), Double.parseDouble(dailyRate), applyLimits);
                        }
                    }
                }
                if (serverVersion > 0.0 && policyEnabled) {
                    MealsPolicy meals = this.mealsPolicy;
                    if (meals != null) {
                        if ("VIOLATION".equals(meals.getEnforcement())
                                && (this.mealsPolicy.isDailyLimitEnabled() || this.mealsPolicy.isIndividualLimitEnabled())) {
                            if (!this.mealsPolicy.isToleranceEnabled() || this.mealsPolicy.isToleranceEnabled()) {
                                String violationType = getMealsViolationType(getMealsRates());
                                String rateMessage;
                                if ("SHOW_ERROR".equals(violationType)) {
                                    // A single-instance meals policy gets a message that states
                                    // the limit amount. Other meals policies get the generic
                                    // "violates policy" text.
                                    if (!this.mealsPolicy.isSingleInstance()) {
                                        warnings.add(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_policy));
                                        this.warningFields.add(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_policy));
                                    } else {
                                        double singleRate = getMealsSingleRate(this.mealsPolicy);
                                        // Same tolerance formula as for accommodation, using the
                                        // single-instance rate. For example a single rate of 40
                                        // with errorTolerance 25 gives 40 + 40 / 100 * 25 = 50.
                                        double limit = singleRate + singleRate / 100.0 * this.mealsPolicy.getErrorTolerance();
                                        String currency;
                                        if (!ExpenseValidator.isEmpty(profile.getReimbursementCurrency())) {
                                            currency = profile.getReimbursementCurrency();
                                        } else {
                                            currency = this.mealsPolicy.getCurrencyCode();
                                        }
                                        rateMessage = ExpenseUtils.formatAmountMessage(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_single_instance_rate_error),
                                                CurrencyUtils.format(limit, currency), currency);
                                        this.warningFields.add(rateMessage);
                                        warnings.add(rateMessage);
                                    }
                                } else if ("SHOW_WARNING".equals(violationType)) {
                                    if (!hasJustification()) {
                                        if (this.mealsPolicy.isSingleInstance()) {
                                            double singleRate = getMealsSingleRate(this.mealsPolicy);
                                            double limit = singleRate + singleRate / 100.0 * this.mealsPolicy.getWarningTolerance();
                                            String currency;
                                            if (!ExpenseValidator.isEmpty(profile.getReimbursementCurrency())) {
                                                currency = profile.getReimbursementCurrency();
                                            } else {
                                                currency = this.mealsPolicy.getCurrencyCode();
                                            }
                                            String limitMessage = ExpenseUtils.formatAmountMessage(activity.getResources()
                                                    .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_single_instance_rate_justification),
                                                    CurrencyUtils.format(limit, currency), currency);
                                            this.warningFields.add(limitMessage);
                                            warnings.add(limitMessage);
                                        } else {
                                            warnings.add(activity.getResources()
                                                    .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_exceeds_limit));
                                            warnings.add(activity.getResources()
                                                    .getString(com.oracle.Expenses.R.string.warning_message_justification_required_for_expense_amount));
                                            this.warningFields.add(activity.getResources()
                                                    .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_exceeds_limit));
                                        }
                                        justificationWarning = 1;
                                    }
                                    justificationRequired = true;
                                } else if (!"SHOW_DAILY_RATE_ERROR".equals(violationType)) {
                                    if ("SHOW_DAILY_RATE_WARNING".equals(violationType)) {
                                        if (!hasJustification()) {
                                            double dailyRate = getMealsDailyRate(this.mealsPolicy);
                                            // The daily-rate messages for meals always format the
                                            // limit in the meals policy currency. The profile's
                                            // reimbursement currency is not used here, unlike in
                                            // the single-instance messages above.
                                            double limit = dailyRate + dailyRate / 100.0 * this.mealsPolicy.getWarningTolerance();
                                            String limitMessage = ExpenseUtils.formatAmountMessage(activity.getResources()
                                                    .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_daily_rate_justification),
                                                    CurrencyUtils.format(limit, this.mealsPolicy.getCurrencyCode()), this.mealsPolicy.getCurrencyCode());
                                            this.warningFields.add(limitMessage);
                                            warnings.add(limitMessage);
                                            justificationWarning = 1;
                                        }
                                        justificationRequired = true;
                                    }
                                } else {
                                    double dailyRate = getMealsDailyRate(this.mealsPolicy);
                                    double limit = dailyRate + dailyRate / 100.0 * this.mealsPolicy.getErrorTolerance();
                                    rateMessage = ExpenseUtils.formatAmountMessage(activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_daily_rate_error),
                                            CurrencyUtils.format(limit, this.mealsPolicy.getCurrencyCode()), this.mealsPolicy.getCurrencyCode());
                                    this.warningFields.add(rateMessage);
                                    warnings.add(rateMessage);
                                }
                                version = serverVersion;
                            } else {
                                version = serverVersion;
                            }
                        } else if ("UPPER".equals(this.mealsPolicy.getEnforcement())) {
                            // getMealsRates() has to return at least two numbers joined by the
                            // literal token "EXM_PIPELINE_DELIMITER". String.split takes a regex,
                            // but this token has no metacharacters. Fewer than two parts throws
                            // ArrayIndexOutOfBoundsException, and a non-number throws
                            // NumberFormatException.
                            String[] rates = getMealsRates().split("EXM_PIPELINE_DELIMITER");
                            ExpenseProfile currentProfile = ExpenseProfile.getCurrent();
                            double firstRate = Double.parseDouble(rates[0]);
                            double secondRate = Double.parseDouble(rates[1]);
                            version = serverVersion;
                            // The meals upper limit is always applied with false as its last
                            // argument. The caller's applyLimits is not passed on here, unlike in
                            // the accommodation call.
                            applyMealsLimit(currentProfile, firstRate, secondRate, false);
                        } else {
                            version = serverVersion;
                        }
                    } else {
                        version = serverVersion;
                    }
                } else {
                    version = serverVersion;
                }
                if (serverVersion > 0.0 && policyEnabled && airfarePolicy != null && isAirfarePolicyApplicable()) {
                    AirfarePolicyLine policyLine = getAirfarePolicyLine();
                    if (policyLine != null) {
                        // Ticket class codes are compared as integers. A booked class whose code
                        // is numerically lower than the allowed class for the matching policy line
                        // counts as a violation.
                        int allowedClassRank = ExpenseUtils.toInt(getAllowedTicketClass(policyLine));
                        if (ExpenseUtils.toInt(ticketClassCode) < allowedClassRank) {
                            // The lookup gives the readable class name for the message. When the
                            // code is not in the EXM_TICKET_CLASS lookup, the raw code is shown
                            // instead.
                            LookupValue ticketClass = DataObjectFactory.getInstance().getLookupValue("EXM_TICKET_CLASS", ticketClassCode);
                            String ticketClassName;
                            if (ticketClass != null) {
                                ticketClassName = ticketClass.getMeaning();
                            } else {
                                ticketClassName = ticketClassCode;
                            }
                            // PREVENT always adds an error message. VIOLATION adds a justification
                            // warning only when the policy has warnings enabled. Any other
                            // enforcement adds nothing. getEnforcement() must not be null, because
                            // equals is called on it.
                            String enforcement = airfarePolicy.getEnforcement();
                            if (!enforcement.equals("PREVENT")) {
                                if (enforcement.equals("VIOLATION") && airfarePolicy.isWarningEnabled()) {
                                    if (!hasJustification()) {
                                        String airfareMessage = ExpenseUtils.formatMessage(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_violates_airfare_policy_warning),
                                                ticketClassName);
                                        warnings.add(airfareMessage);
                                        this.warningFields.add(airfareMessage);
                                        justificationWarning = 1;
                                    }
                                    justificationRequired = true;
                                }
                            } else {
                                String airfareMessage = ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_violates_airfare_policy_error),
                                        ticketClassName);
                                warnings.add(airfareMessage);
                                this.warningFields.add(airfareMessage);
                            }
                        }
                    }
                }
                miscPolicyCheck: {
                    if (serverVersion > 0.0 && policyEnabled && miscPolicy != null && MiscPolicyUtils.isApplicable(this)) {
                        MiscPolicyLine miscLine = getMiscPolicyLine();
                        if (miscLine != null) {
                            String miscMessage;
                            miscMessageBuilt: {
                                if ("VIOLATION".equals(miscPolicy.getEnforcement())) {
                                    String currency;
                                    if (!ExpenseValidator.isEmpty(profile.getReimbursementCurrency())) {
                                        currency = profile.getReimbursementCurrency();
                                    } else {
                                        currency = miscPolicy.getCurrencyCode();
                                    }
                                    String violationType = getMiscViolationType(miscLine, applyLimits);
                                    Logger.logMessage("ExpenseDO", "getMiscPolicyErrorOrWarringType",
                                            "Misc Policy errorType: " + violationType);
                                    int violationIndex = -1;
                                    // Maps the misc violation type to a case number for the switch
                                    // below. Types not listed keep -1 and reach the default case,
                                    // which leaves the misc check with no message.
                                    switch (violationType) {
                                        case "SHOW_MIN_NUMBER_OF_DAYS_WARNING":
                                            violationIndex = 0;
                                            break;
                                        case "SHOW_SINGLE_RATE_WARNING":
                                            violationIndex = 1;
                                            break;
                                        case "SHOW_MIN_NUMBER_OF_DAYS_ERROR":
                                            violationIndex = 2;
                                            break;
                                        case "SHOW_DAILY_RATE_WARNING":
                                            violationIndex = 3;
                                            break;
                                        case "SHOW_SINGLE_RATE_ERROR":
                                            violationIndex = 4;
                                            break;
                                        case "SHOW_YEAR_RATE_ERROR":
                                            violationIndex = 5;
                                            break;
                                        case "SHOW_DAILY_RATE_ERROR":
                                            violationIndex = 6;
                                            break;
                                        case "SHOW_YEAR_RATE_WARNING":
                                            violationIndex = 7;
                                            break;
                                        default:
                                            break;
                                    }
                                    miscWarning: {
                                        double warningLimit;
                                        Resources warningResources;
                                        int warningMessageId;
                                        double errorLimit;
                                        Resources errorResources;
                                        int errorMessageId;
                                        String errorFormat;
                                        String formattedLimit;
                                        switch (violationIndex) {
                                            case 0:
                                            // Minimum-days warning and error share one message and
                                            // add it without any tolerance amount.
                                            case 2:
                                                miscMessage = activity.getResources()
                                                        .getString(com.oracle.Expenses.R.string.warning_message_violates_minimum_number_of_days_warning);
                                                break miscMessageBuilt;
                                            case 1:
                                                if (!hasJustification()) {
                                                    // An empty warning tolerance counts as 0 percent, so
                                                    // the limit is the bare rate. For example a single
                                                    // rate of 60 with tolerance "20" gives 60 + 60 / 100
                                                    // * 20 = 72.
                                                    double tolerance = !ExpenseValidator.isEmpty(miscPolicy.getWarningTolerance()) ? Double.parseDouble(miscPolicy.getWarningTolerance()) : 0.0;
                                                    warningLimit = miscLine.getSingleRate() + miscLine.getSingleRate() / 100.0 * tolerance;
                                                    warningResources = activity.getResources();
                                                    warningMessageId = com.oracle.Expenses.R.string.warning_message_expense_amount_violates_single_instance_rate_justification;
                                                    break;
                                                }
                                                // With a justification present the message is
                                                // skipped. Control jumps past the message code to
                                                // the point where justificationRequired is still
                                                // set.
                                                break miscWarning;
                                            case 3:
                                                if (!hasJustification()) {
                                                    double tolerance = !ExpenseValidator.isEmpty(miscPolicy.getWarningTolerance()) ? Double.parseDouble(miscPolicy.getWarningTolerance()) : 0.0;
                                                    warningLimit = miscLine.getDailyRate() + miscLine.getDailyRate() / 100.0 * tolerance;
                                                    warningResources = activity.getResources();
                                                    warningMessageId = com.oracle.Expenses.R.string.warning_message_expense_amount_violates_daily_rate_justification;
                                                    break;
                                                }
                                                break miscWarning;
                                            case 4:
                                                {
                                                    double tolerance = !ExpenseValidator.isEmpty(miscPolicy.getErrorTolerance()) ? Double.parseDouble(miscPolicy.getErrorTolerance()) : 0.0;
                                                    double limit = miscLine.getSingleRate() + miscLine.getSingleRate() / 100.0 * tolerance;
                                                    errorFormat = activity.getResources()
                                                            .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_single_instance_rate_error);
                                                    // The single-rate error formats the limit in the
                                                    // chosen currency: reimbursement currency first,
                                                    // policy currency as fallback.
                                                    formattedLimit = CurrencyUtils.format(limit, currency);
                                                    miscMessage = ExpenseUtils.formatAmountMessage(errorFormat, formattedLimit, currency);
                                                    break miscMessageBuilt;
                                                }
                                            case 5:
                                                {
                                                    double tolerance = !ExpenseValidator.isEmpty(miscPolicy.getErrorTolerance()) ? Double.parseDouble(miscPolicy.getErrorTolerance()) : 0.0;
                                                    errorLimit = miscLine.getYearlyRate() + miscLine.getYearlyRate() / 100.0 * tolerance;
                                                    errorResources = activity.getResources();
                                                    errorMessageId = com.oracle.Expenses.R.string.warning_message_expense_amount_violates_yearly_rate_error;
                                                    errorFormat = errorResources.getString(errorMessageId);
                                                    formattedLimit = CurrencyUtils.format(errorLimit, miscPolicy.getCurrencyCode());
                                                    // Yearly and daily-rate errors override the chosen
                                                    // currency with the misc policy's own currency, for
                                                    // both the amount and its label.
                                                    currency = miscPolicy.getCurrencyCode();
                                                    miscMessage = ExpenseUtils.formatAmountMessage(errorFormat, formattedLimit, currency);
                                                    break miscMessageBuilt;
                                                }
                                            case 6:
                                                {
                                                    double tolerance = !ExpenseValidator.isEmpty(miscPolicy.getErrorTolerance()) ? Double.parseDouble(miscPolicy.getErrorTolerance()) : 0.0;
                                                    // For example a daily rate of 80 with error
                                                    // tolerance "25" gives a shown limit of 80 + 80 /
                                                    // 100 * 25 = 100.
                                                    errorLimit = miscLine.getDailyRate() + miscLine.getDailyRate() / 100.0 * tolerance;
                                                    errorResources = activity.getResources();
                                                    errorMessageId = com.oracle.Expenses.R.string.warning_message_expense_amount_violates_daily_rate_error;
                                                    errorFormat = errorResources.getString(errorMessageId);
                                                    formattedLimit = CurrencyUtils.format(errorLimit, miscPolicy.getCurrencyCode());
                                                    currency = miscPolicy.getCurrencyCode();
                                                    miscMessage = ExpenseUtils.formatAmountMessage(errorFormat, formattedLimit, currency);
                                                    break miscMessageBuilt;
                                                }
                                            case 7:
                                                if (!hasJustification()) {
                                                    double tolerance = !ExpenseValidator.isEmpty(miscPolicy.getWarningTolerance()) ? Double.parseDouble(miscPolicy.getWarningTolerance()) : 0.0;
                                                    warningLimit = miscLine.getYearlyRate() + miscLine.getYearlyRate() / 100.0 * tolerance;
                                                    warningResources = activity.getResources();
                                                    warningMessageId = com.oracle.Expenses.R.string.warning_message_expense_amount_violates_yealy_rate_justification;
                                                    break;
                                                }
                                                break miscWarning;
                                            default:
                                                // No recognised violation, so nothing is added for
                                                // the misc policy.
                                                break miscPolicyCheck;
                                        }
                                        // Shared tail for the three warning cases. warningLimit,
                                        // warningResources and warningMessageId are always set by
                                        // the case that broke out of the switch to get here.
                                        String limitMessage = ExpenseUtils.formatAmountMessage(warningResources.getString(warningMessageId), CurrencyUtils.format(warningLimit, currency), currency);
                                        this.warningFields.add(limitMessage);
                                        warnings.add(limitMessage);
                                        justificationWarning = 1;
                                    }
                                    // Reached for every misc warning case, with or without a
                                    // justification, so justificationRequired reflects the
                                    // violation itself.
                                    justificationRequired = true;
                                    break miscPolicyCheck;
                                }
                                // Any enforcement other than VIOLATION or UPPER ends the misc
                                // check with no message and no change to the line.
                                if (!"UPPER".equals(miscPolicy.getEnforcement())) {
                                    break miscPolicyCheck;
                                }
                                // The misc upper limit applies to the part of the amount the user
                                // is not paying personally. For example an amount of 250 with 50
                                // personal gives 200.
                                double claimedAmount = getAmount() - getPersonalAmount();
                                String currency;
                                if (!ExpenseValidator.isEmpty(profile.getReimbursementCurrency())) {
                                    currency = profile.getReimbursementCurrency();
                                } else {
                                    currency = miscPolicy.getCurrencyCode();
                                }
                                if (!MiscPolicyUtils.violatesMinimumDays(this)) {
                                    if ("PERCENT".equals(miscPolicy.getLimitType())) {
                                        if (claimedAmount != 0.0) {
                                            // PERCENT limits set the policy amount to a share of
                                            // the claimed amount. For example a claimed amount of
                                            // 200 with percentage "75" gives 200 / 100 * 75 = 150.
                                            // An empty percentage gives 0. A claimed amount of 0
                                            // leaves the policy amount unchanged.
                                            setPolicyAmount(CurrencyUtils.format(claimedAmount / 100.0
                                                    * (!ExpenseValidator.isEmpty(miscLine.getPercentage()) ? Double.parseDouble(miscLine.getPercentage()) : 0.0), currency));
                                        }
                                        break miscPolicyCheck;
                                    }
                                    // BOTH delegates to MiscPolicyUtils.applyUpperLimit, and only
                                    // when something is claimed. Other limit types leave the
                                    // amount as it is.
                                    if ("BOTH".equals(miscPolicy.getLimitType()) && claimedAmount != 0.0) {
                                        MiscPolicyUtils.applyUpperLimit(this, miscLine, currency);
                                    }
                                    break miscPolicyCheck;
                                }
                                // When the minimum number of days is not met under UPPER
                                // enforcement, no limit is applied and only the minimum-days
                                // message is added.
                                miscMessage = activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_violates_minimum_number_of_days_warning);
                            }
                            this.warningFields.add(miscMessage);
                            warnings.add(miscMessage);
                        }
                    }
                }
                if (serverVersion > 0.0 && policyEnabled && entertainmentPolicy != null && ExpenseValidator.isAttendeePolicyEnabled()) {
                    if (AttendeeUtils.isEmployeeRequired(entertainmentPolicy)) {
                        // Search loop: continue skips attendees of other types, and the loop ends
                        // on the first attendee whose type is exactly "Employee". An empty
                        // attendee list always yields the warning.
                        Iterator iterator = attendees.iterator();
                        while (true) {
                            int employeeFound;
                            if (iterator.hasNext()) {
                                if (!"Employee".equals(((ExpenseAttendee) iterator.next()).getAttendeeType())) {
                                    continue;
                                }
                                employeeFound = 1;
                            } else {
                                employeeFound = 0;
                            }
                            if (employeeFound == 0) {
                                String attendeeMessage = activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_violates_attendee_policy_warning_employee);
                                warnings.add(attendeeMessage);
                                this.warningFields.add(attendeeMessage);
                            }
                            break;
                        }
                    }
                    if (AttendeeUtils.isNonEmployeeRequired(entertainmentPolicy)) {
                        Iterator iterator = attendees.iterator();
                        while (true) {
                            int nonEmployeeFound;
                            if (iterator.hasNext()) {
                                // The type must equal "Non employee" exactly, in that case and
                                // spacing, to satisfy the rule.
                                if (!"Non employee".equals(((ExpenseAttendee) iterator.next()).getAttendeeType())) {
                                    continue;
                                }
                                nonEmployeeFound = 1;
                            } else {
                                nonEmployeeFound = 0;
                            }
                            if (nonEmployeeFound == 0) {
                                String attendeeMessage = activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_violates_attendee_policy_warning_non_employee);
                                warnings.add(attendeeMessage);
                                this.warningFields.add(attendeeMessage);
                            }
                            break;
                        }
                    }
                    if (AttendeeUtils.isAmountRequired(this)) {
                        double attendeeTotal = 0.0;
                        int amountMissing = 0;
                        // Sums the attendee amounts and notes whether any attendee has an amount
                        // of exactly 0.
                        for (ExpenseAttendee attendee : (ArrayList<ExpenseAttendee>) attendees) {
                            attendeeTotal += attendee.getAmount();
                            if (attendee.getAmount() == 0.0) {
                                amountMissing = 1;
                            }
                        }
                        // The balance check runs only when every attendee has an amount. For
                        // example attendees of 30 and 20 on an expense of 60 are out of balance.
                        // With a zero amount present, only the missing-amount warning is shown.
                        if (amountMissing == 0 && !attendees.isEmpty() && !ExpenseUtils.isEqual(attendeeTotal, expenseAmount)) {
                            warnings.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_violates_attendee_policy_warning_total_amount_out_of_balance));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_violates_attendee_policy_warning_total_amount_out_of_balance));
                        }
                        if (amountMissing != 0) {
                            warnings.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_amount_is_missing_attendees));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_amount_is_missing_attendees));
                        }
                    }
                }
                if (getExpenseDate() == null) {
                    warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_missing),
                            activity.getResources().getString(com.oracle.Expenses.R.string.field_label_date)));
                    this.warningFields.add(activity.getResources().getString(com.oracle.Expenses.R.string.field_label_date));
                }
                int receiptStatus = ExpenseFieldRules.getReceiptStatus(this);
                attachmentCheck: {
                    // Attachment checks for lines with a zero receipt status. The positive-version
                    // branch asks ExpenseFieldRules for the attachment rule. The other branch uses
                    // the profile's attachment and imaging modes.
                    if (receiptStatus == 0 && this.cardTransactionId == 0L || this.cardTransactionId == -1L) {
                        if (serverVersion > 0.0) {
                            String attachmentRule = ExpenseFieldRules.getAttachmentRule(this, template, expenseType);
                            // A receipt-attached flag of "Y", in any case, satisfies the rule.
                            // Otherwise either a REQUIRED rule, or an expense type that needs an
                            // image while no attachment is present, raises the warning.
                            if (!"Y".equalsIgnoreCase(getReceiptAttachedFlag())
                                    && ("REQUIRED".equals(attachmentRule) || expenseType.isImageRequired() && getAttachment() == null)) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_attachment_default)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_attachment_default));
                            }
                        } else {
                            int imagingEnabled;
                            // Imaging is treated as on only for attachment modes "L" and "B". A
                            // null mode counts as off.
                            if (profile.getAttachmentMode() != null
                                    && ("L".equals(profile.getAttachmentMode()) || "B".equals(profile.getAttachmentMode()))) {
                                imagingEnabled = 1;
                            } else {
                                imagingEnabled = 0;
                            }
                            String requiredFormat;
                            String attachmentLabel;
                            // When the line itself needs no attachment here, each itemization is
                            // checked instead. The first itemization that needs one adds a single
                            // warning for the parent. When none does, the labelled break leaves
                            // the attachment block.
                            if (!isAttachmentRequired(profile, expenseType) || imagingEnabled == 0 || receiptStatus != 0) {
                                ArrayList lines = this.itemizations;
                                int lineCount = lines != null ? lines.size() : 0;
                                int lineIndex = 0;
                                while (true) {
                                    if (lineIndex >= lineCount) {
                                        break attachmentCheck;
                                    }
                                    if (((Expense) this.itemizations.get(lineIndex)).isAttachmentRequired(profile, expenseType)
                                            && imagingEnabled != 0 && receiptStatus == 0 && (Math.abs(version)
                                            < 1.7000000476837158 || "I".equals(profile.getImagingMode()) || "B".equals(profile.getImagingMode()))) {
                                        requiredFormat = activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_is_required);
                                        attachmentLabel = activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.field_label_attachment_default);
                                        break;
                                    }
                                    lineIndex++;
                                }
                                warnings.add(ExpenseUtils.formatMessage(requiredFormat, attachmentLabel));
                            } else if (Math.abs(version) < 1.7000000476837158 || "I".equals(profile.getImagingMode()) || "B".equals(profile.getImagingMode())) {
                                requiredFormat = activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required);
                                attachmentLabel = activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_attachment_default);
                                warnings.add(ExpenseUtils.formatMessage(requiredFormat, attachmentLabel));
                            }
                        }
                    }
                }
                if (serverVersion > 0.0) {
                    long cardTransaction = this.cardTransactionId;
                    // The receipt rule applies only to lines not created from a card transaction.
                    // It is enforced as a justification: once a justification is entered, no
                    // receipt message is added.
                    if ((cardTransaction == 0L || cardTransaction == -1L)
                            && "ENABLED".equals(ExpenseFieldRules.getReceiptRule(template, expenseType, this))) {
                        if (!hasJustification()) {
                            // The limit is shown in the line's own currency. Mileage lines get a
                            // fixed message with no amount.
                            double receiptLimit = ExpenseFieldRules.getReceiptAmountLimit(this, expenseType);
                            String receiptMessage;
                            if ("MILEAGE".equals(getExpenseCategory())) {
                                receiptMessage = activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_receipt_required_for_mileage);
                            } else {
                                receiptMessage = ExpenseUtils.formatAmountMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_receipt_required_for_amount),
                                        CurrencyUtils.format(receiptLimit, getCurrencyCode()), getCurrencyCode());
                            }
                            warnings.add(receiptMessage);
                            // Only the first warningFields entry containing "Justification" is
                            // swapped for the plain justification label. The loop must stop right
                            // after remove and add: calling next() again after changing the list
                            // throws ConcurrentModificationException.
                            Iterator<String> iterator = this.warningFields.iterator();
                            int replaced;
                            while (true) {
                                if (!iterator.hasNext()) {
                                    replaced = 0;
                                    break;
                                }
                                String field = iterator.next();
                                // A justification entry is replaced by the plain justification label
                                if (field.contains("Justification")) {
                                    this.warningFields.remove(field);
                                    this.warningFields.add(activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.field_label_justification));
                                    replaced = 1;
                                    break;
                                }
                            }
                            // When there is no justification entry to reuse, the receipt message
                            // itself is recorded as a field entry.
                            if (replaced == 0) {
                                this.warningFields.add(receiptMessage);
                            }
                            justificationWarning = 1;
                        }
                        justificationRequired = true;
                    }
                }
                // The description rule comes from ExpenseFieldRules when the version is positive
                // and from the profile flag when it is negative. With version 0 a missing
                // description is never reported. getDescriptionRequiredFlag() must not be null in
                // the negative case.
                if (ExpenseValidator.isEmpty(getDescription()) && (serverVersion > 0.0 ? "REQUIRED".equals(ExpenseFieldRules.getDescriptionRule(this, template, expenseType, profile))
                        : serverVersion < 0.0 && profile.getDescriptionRequiredFlag().equalsIgnoreCase("Y"))) {
                    warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                            activity.getResources().getString(com.oracle.Expenses.R.string.field_label_description)));
                    this.warningFields.add(activity.getResources().getString(com.oracle.Expenses.R.string.field_label_description));
                }
                // The number-of-days check runs only while numberOfDays is 0. It fires either for
                // a MISC line whose policy details require it, or when itemization is not
                // REQUIRED, there are no itemizations and the days rule is REQUIRED.
                if (serverVersion > 0.0 && numberOfDays == 0L) {
                    ArrayList lines = this.itemizations;
                    int noItemizations = lines != null && lines.size() != 0 ? 0 : 1;
                    int itemizationOptional = expenseType != null && !"REQUIRED".equals(expenseType.getItemizationRule()) ? 1 : 0;
                    int miscDaysRequired = "MISC".equals(categoryCode) && getMiscPolicyDetails() != null && getMiscPolicyDetails().S() ? 1 : 0;
                    String daysRule = ExpenseFieldRules.getNumberOfDaysRule(this, template, expenseType);
                    if (miscDaysRequired != 0 || itemizationOptional != 0 && noItemizations != 0 && "REQUIRED".equals(daysRule)) {
                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources()
                                .getString(com.oracle.Expenses.R.string.field_label_number_of_days)));
                        this.warningFields.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.field_label_number_of_days));
                    }
                }
                // Lines from a card transaction, meaning any id other than 0 and -1, skip the
                // itemization, location, zone and flight-duration checks below. noCardTransaction
                // is read again by the merchant check.
                long cardTransaction = this.cardTransactionId;
                int noCardTransaction;
                if (cardTransaction != 0L && cardTransaction != -1L) {
                    noCardTransaction = 0;
                } else {
                    noCardTransaction = 1;
                }
                if (noCardTransaction != 0) {
                    // Itemization is required through the REQUIRED rule when the version is
                    // positive, and through the type flag when it is negative. Itemization lines
                    // themselves (non-zero parent id) and exempt lines are never asked to itemize.
                    if (expenseType != null && (serverVersion > 0.0 && "REQUIRED".equals(expenseType.getItemizationRule())
                            || serverVersion < 0.0 && expenseType.isItemizationRequired())
                            && getParentLineId() == 0L && !isItemizationExempt()) {
                        ArrayList lines = this.itemizations;
                        if (lines == null || lines.size() == 0) {
                            warnings.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_itemization_is_required));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_itemization_is_required));
                        }
                    }
                    if (serverVersion > 0.0 && ExpenseValidator.isEmpty(location)
                            && "REQUIRED".equals(ExpenseFieldRules.getLocationRule(this, template, expenseType))) {
                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources().getString(com.oracle.Expenses.R.string.field_label_location)));
                        this.warningFields.add(activity.getResources().getString(com.oracle.Expenses.R.string.field_label_location));
                    }
                    if (serverVersion > 0.0 && policyEnabled && ExpenseValidator.isEmpty(locationCode)) {
                        String locationRule = ExpenseFieldRules.getPolicyLocationRule(this);
                        String locationMessage = ExpenseUtils.formatMessage(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources().getString(com.oracle.Expenses.R.string.field_label_location));
                        // This is the same text the location check above produces, so comparing
                        // strings stops the location warning from appearing twice when both rules
                        // say REQUIRED.
                        if (!warnings.contains(locationMessage) && "REQUIRED".equals(locationRule)) {
                            warnings.add(locationMessage);
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_location));
                        }
                    }
                    if (serverVersion > 0.0 && policyEnabled && ExpenseValidator.isEmpty(this.zoneCode)
                            && "REQUIRED".equals(ExpenseFieldRules.getZoneRule(this))) {
                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources().getString(com.oracle.Expenses.R.string.field_label_zone)));
                        this.warningFields.add(activity.getResources().getString(com.oracle.Expenses.R.string.field_label_zone));
                    }
                    if (serverVersion > 0.0 && policyEnabled && "AIRFARE".equals(categoryCode) && getFlightDuration() == 0.0) {
                        AirfarePolicy airfare = airfarePolicy;
                        if (airfare != null && airfare.isFlightDurationRequired()) {
                            warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_flight_duration)));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_flight_duration));
                        }
                    }
                }
                // With a positive version the merchant rule comes from ExpenseFieldRules. With a
                // negative version only lines without a card transaction and with a matched
                // category setting are checked. With version 0 merchant is never required.
                if (ExpenseValidator.isEmpty(getMerchantName()) && (serverVersion > 0.0 ? "REQUIRED".equals(ExpenseFieldRules.getMerchantRule(this, template, expenseType, category))
                        : serverVersion < 0.0 && noCardTransaction != 0 && category != null && "REQUIRED".equals(category.getMerchantRule()))) {
                    warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                            activity.getResources().getString(com.oracle.Expenses.R.string.field_label_merchant)));
                    this.warningFields.add(activity.getResources().getString(com.oracle.Expenses.R.string.field_label_merchant));
                }
                // The 240-character limits on merchant, justification and attendee names are
                // checked only when the version is negative.
                if (serverVersion < 0.0 && (isItemizationParent() || this.cardTransactionId == 0L) && ExpenseUtils.getValue(getMerchantName()).length() > 240) {
                    warnings.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_merchant_too_long));
                }
                // Sentinel for "no justification threshold": 0 when the absolute version is below
                // 1.5, otherwise -1. Any other threshold value turns the justification checks on.
                double noLimit;
                if (Math.abs(version) < 1.5) {
                    noLimit = 0.0;
                } else {
                    noLimit = -1.0;
                }
                // With a negative version, any threshold other than the sentinel makes
                // justification required, whatever the amount. This branch does not add a
                // warningFields entry.
                if (serverVersion < 0.0 && expenseType.getJustificationThreshold() != noLimit
                        && (getJustification() == null || ExpenseUtils.getValue(justification).length() == 0)) {
                    warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                            activity.getResources().getString(com.oracle.Expenses.R.string.field_label_justification)));
                } else if (serverVersion > 0.0 && justificationWarning == 0 && expenseType.getJustificationThreshold() != noLimit
                        && reimbursableAmount > expenseType.getJustificationThreshold() && ExpenseUtils.getValue(justification).length() == 0
                        && getOriginalLineId() == 0L && getParentLineId() == 0L) {
                    warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                            activity.getResources().getString(com.oracle.Expenses.R.string.field_label_justification)));
                    this.warningFields.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.field_label_justification));
                }
                // Counted after null is turned into an empty string, so a missing justification
                // never exceeds the limit.
                if (serverVersion < 0.0 && ExpenseUtils.getValue(justification).length() > 240) {
                    warnings.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_justification_too_long));
                }
                if (!isItemizationParent()) {
                    String requiredMessage;
                    // Types linked to an attendee setup are checked against that setup's fields.
                    // Types without one use the category's attendee-count and attendee-name rules.
                    if (expenseType.getAttendeeSetupId() != 0L) {
                        // Linear search of the cached attendee setups for the type's setup id. If
                        // none matches, attendeeSetup stays null and no attendee warning is
                        // raised.
                        ArrayList<DataObject> attendeeSetups = DataObjectFactory.getInstance().getAttendeeSetups();
                        int setupCount = attendeeSetups != null ? attendeeSetups.size() : 0;
                        for (int setupIndex = 0; setupIndex < setupCount; setupIndex++) {
                            AttendeeSetup setup = (AttendeeSetup) attendeeSetups.get(setupIndex);
                            if (setup.getSetupId() == expenseType.getAttendeeSetupId()) {
                                attendeeSetup = setup;
                                break;
                            }
                        }
                        int requiredFieldFound;
                        findRequiredField: {
                            if (attendeeSetup != null) {
                                ArrayList setupFields = attendeeSetup.getFields();
                                int fieldCount;
                                if (setupFields != null) {
                                    fieldCount = setupFields.size();
                                } else {
                                    fieldCount = 0;
                                }
                                for (int fieldIndex = 0; fieldIndex < fieldCount; fieldIndex++) {
                                    AttendeeSetupField field = (AttendeeSetupField) setupFields.get(fieldIndex);
                                    // Field names are matched with contains, so any name
                                    // containing TYPE, NAME or TAX_ID counts, COMPANY_NAME
                                    // included. The required flag must equal "REQUIRED" exactly.
                                    // getFieldName() and getRequiredFlag() must not be null.
                                    if (field.getFieldName().contains("TYPE") && field.getRequiredFlag().equals("REQUIRED")
                                            || field.getFieldName().contains("NAME") && field.getRequiredFlag().equals("REQUIRED")
                                            || field.getFieldName().contains("TAX_ID") && field.getRequiredFlag().equals("REQUIRED")
                                            || field.getFieldName().contains("COMPANY_NAME") && field.getRequiredFlag().equals("REQUIRED")
                                            || field.getFieldName().contains("COMPANY_ADDRESS") && field.getRequiredFlag().equals("REQUIRED")) {
                                        requiredFieldFound = 1;
                                        break findRequiredField;
                                    }
                                }
                            }
                            requiredFieldFound = 0;
                        }
                        // Attendees count as present if the line has any, or if the app state
                        // holds a non-empty list of selected attendees. The warning fires only
                        // when both are empty.
                        if (requiredFieldFound != 0 && (getAttendeeList() == null || getAttendeeList() != null && getAttendeeList().size() == 0)
                                && (AppState.getInstance().getSelectedAttendees() == null || AppState.getInstance().getSelectedAttendees() != null
                                && AppState.getInstance().getSelectedAttendees().size() == 0)) {
                            requiredMessage = ExpenseUtils.formatMessage(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_attendee_information));
                            warnings.add(requiredMessage);
                        }
                    } else {
                        // The number of attendees is turned into a string and parsed back. A parse
                        // failure is logged and counted as 0, which then counts as missing when
                        // the category rule is REQUIRED.
                        String attendeeCount = "" + getNumberOfAttendees();
                        String names;
                        if (getAttendeeNames() == null) {
                            names = "";
                        } else {
                            names = getAttendeeNames();
                        }
                        int count;
                        try {
                            count = Integer.parseInt(attendeeCount);
                        } catch (Exception e) {
                            Logger.logException("ExpenseDO", "getWarningMessages", e);
                            count = 0;
                        }
                        // A count of 0 and an empty count string both count as missing when the
                        // category's attendee-count rule is REQUIRED.
                        if ((ExpenseUtils.getValue(attendeeCount).length() == 0 || count == 0) && category != null
                                && "REQUIRED".equals(category.getAttendeeCountRule())) {
                            warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_number_of_attendees)));
                        }
                        // Attendee names count as present when typed in, or when the app state
                        // holds at least one selected attendee.
                        if (ExpenseUtils.getValue(names).length() == 0 && category != null && "REQUIRED".equals(category.getAttendeesRule())
                                && (AppState.getInstance().getSelectedAttendees() != null ? AppState.getInstance().getSelectedAttendees().size() : 0) == 0) {
                            warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_attendees)));
                        }
                        // The attendee-names limit uses the same 240 characters as merchant and
                        // justification, also only for negative versions.
                        if (serverVersion < 0.0 && ExpenseUtils.getValue(names).length() > 240) {
                            requiredMessage = activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_attendee_data_too_long);
                            warnings.add(requiredMessage);
                        }
                    }
                    if (isProjectsEnabled() && isProjectAllowed()) {
                        double receipt = receiptAmount;
                        double reimbursable = reimbursableAmount;
                        // Project checks are skipped when the receipt amount equals the
                        // reimbursable amount and that amount is not 0, for example 100 and 100.
                        // They run when the two differ, for example 100 and 80, or when nothing is
                        // reimbursable.
                        if ((receipt != reimbursable || reimbursable == 0.0) && !ExpenseValidator.isProjectExempt(this, expenseType)) {
                            // When projects are enabled and required and no project is set, the
                            // type's own isProjectRequired() decides. Otherwise a warning is
                            // raised only for a task selected without a project.
                            if ("Y".equals(profile.getProjectsEnabledFlag()) && "Y".equals(profile.getProjectRequiredFlag()) && project == null ? expenseType.isProjectRequired()
                                    : "Y".equals(profile.getProjectsEnabledFlag()) && project == null && projectTask != null) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_project)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_project));
                            }
                            if ("Y".equals(profile.getProjectsEnabledFlag()) && projectTask == null) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources().getString(com.oracle.Expenses.R.string.field_label_task)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_task));
                            }
                            // The expenditure organization is required only when the version is
                            // positive, projects and expenditure organizations are enabled for the
                            // profile, and a project is set.
                            if (serverVersion > 0.0 && ExpenseValidator.isProjectEnabled(profile) && ExpenseValidator.isExpenditureOrgEnabled(profile) && project != null
                                    && ExpenseUtils.getValue(getExpenditureOrganization()).length() == 0) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_project_expenditure_org)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_project_expenditure_org));
                            }
                            // The award check applies only with a negative version, and only when
                            // projects are enabled and required, awards are enabled, a project is
                            // set and the award number is empty.
                            if ("Y".equals(profile.getProjectsEnabledFlag()) && "Y".equals(profile.getProjectRequiredFlag()) && "Y".equals(profile.getAwardsEnabledFlag()) && project != null
                                    && ExpenseUtils.getValue(getAwardNumber()).length() == 0 && serverVersion < 0.0) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_award)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_award));
                            }
                        }
                    }
                }
                checkoutDateCheck: {
                    if ((getCheckoutDate() == null || getCheckoutDate() != null && ExpenseUtils.getValue(getCheckoutDate().toString()).length() == 0) && category != null
                            && "REQUIRED".equals(category.getCheckoutDateRule())) {
                        // With a negative version, only lines without itemizations are flagged.
                        // Lines with itemizations fall through to the positive-version test, which
                        // is false, so they get no warning.
                        if (serverVersion < 0.0) {
                            ArrayList lines = this.itemizations;
                            if (lines == null || lines.size() == 0) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_checkout_date)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_checkout_date));
                                break checkoutDateCheck;
                            }
                        }
                        // With a positive version only top-level lines (parent id 0) are checked.
                        // Itemization lines are not.
                        if (serverVersion > 0.0 && getParentLineId() == 0L) {
                            warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_checkout_date)));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_checkout_date));
                        }
                    }
                }
                if (serverVersion > 0.0) {
                    if (ExpenseValidator.isEmpty(getFlightType())) {
                        // An empty flight type is required either by the category rule, or, when
                        // the category does not require it, by an enabled airfare policy that
                        // requires it.
                        if (category == null || !ExpenseValidator.isRequired(category.getFlightTypeRule())) {
                            if (policyEnabled) {
                                AirfarePolicy airfare = airfarePolicy;
                                if (airfare != null && airfare.isFlightTypeRequired()) {
                                    warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                            activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.field_label_flight_type)));
                                    this.warningFields.add(activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.field_label_flight_type));
                                }
                            }
                        } else {
                            warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_flight_type)));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_flight_type));
                        }
                    }
                } else if ((expenseType != null ? expenseType.getPolicyId() : 0L) != 0L
                        && (getFlightType() == null || getFlightType() != null && ExpenseUtils.getValue(getFlightType()).length() == 0) && category != null
                        && "AIRFARE".equals(category.getCategoryCode())) {
                    ArrayList lines = this.itemizations;
                    if (lines == null || lines.size() == 0) {
                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources().getString(com.oracle.Expenses.R.string.field_label_flight_type)));
                    }
                }
                flightClassCheck: {
                    if (serverVersion > 0.0) {
                        // With a positive version an empty flight class is required by the
                        // category rule or by any airfare policy while policies are enabled.
                        if (ExpenseValidator.isEmpty(getFlightClass()) && (category != null && ExpenseValidator.isRequired(category.getFlightClassRule()) || policyEnabled && airfarePolicy != null)) {
                            warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_flight_class)));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_flight_class));
                        }
                    } else {
                        long policyId = expenseType != null ? expenseType.getPolicyId() : 0L;
                        if ((getFlightClass() == null || getFlightClass() != null && ExpenseUtils.getValue(getFlightClass()).length() == 0) && category != null
                                && "REQUIRED".equals(category.getFlightClassRule())) {
                            ArrayList lines = this.itemizations;
                            if (lines == null || lines.size() == 0) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_flight_class)));
                                break flightClassCheck;
                            }
                        }
                        // An AIRFARE line whose type has a policy id needs a flight class even
                        // when the category rule does not require one. Lines with itemizations are
                        // not checked.
                        if (policyId != 0L && (getFlightClass() == null || getFlightClass() != null && ExpenseUtils.getValue(getFlightClass()).length() == 0) && category != null
                                && "AIRFARE".equals(category.getCategoryCode())) {
                            ArrayList lines = this.itemizations;
                            if (lines == null || lines.size() == 0) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_flight_class)));
                            }
                        }
                    }
                }
                flightNumberCheck: {
                    if ((getFlightNumber() == null || getFlightNumber() != null && ExpenseUtils.getValue(getFlightNumber()).length() == 0) && category != null
                            && "REQUIRED".equals(category.getFlightNumberRule())) {
                        if (serverVersion < 0.0) {
                            ArrayList lines = this.itemizations;
                            if (lines == null || lines.size() == 0) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_flight_number)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_flight_number));
                                break flightNumberCheck;
                            }
                        }
                        if (serverVersion > 0.0 && getParentLineId() == 0L) {
                            warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_flight_number)));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_flight_number));
                        }
                    }
                }
                arrivalCityCheck: {
                    if ((getArrivalCity() == null || getArrivalCity() != null && ExpenseUtils.getValue(getArrivalCity()).length() == 0) && category != null
                            && "REQUIRED".equals(category.getArrivalCityRule()) && !"MILEAGE".equals(categoryCode)) {
                        if (serverVersion < 0.0) {
                            ArrayList lines = this.itemizations;
                            if (lines == null || lines.size() == 0) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_arrival_city)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_arrival_city));
                                break arrivalCityCheck;
                            }
                        }
                        if (serverVersion > 0.0 && getParentLineId() == 0L) {
                            warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_arrival_city)));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_arrival_city));
                        }
                    }
                }
                departureCityCheck: {
                    if ((getDepartureCity() == null || getDepartureCity() != null && ExpenseUtils.getValue(getDepartureCity()).length() == 0) && category != null
                            && "REQUIRED".equals(category.getDepartureCityRule()) && !"MILEAGE".equals(categoryCode)) {
                        if (serverVersion < 0.0) {
                            ArrayList lines = this.itemizations;
                            if (lines == null || lines.size() == 0) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_departure_city)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_departure_city));
                                break departureCityCheck;
                            }
                        }
                        if (serverVersion > 0.0 && getParentLineId() == 0L) {
                            warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_departure_city)));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_departure_city));
                        }
                    }
                }
                // getArrivalLocation() is read twice per test, so it must return the same value
                // both times for the empty check to hold.
                if ((getArrivalLocation() == null || getArrivalLocation() != null && ExpenseUtils.getValue(getArrivalLocation()).length() == 0) && category != null && ("REQUIRED"
                        .equals(category.getArrivalCityRule()) && "MILEAGE".equals(categoryCode)
                        || serverVersion < 0.0 && "REQUIRED".equals(category.getLocationRule()) && "MILEAGE".equals(categoryCode))) {
                    warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                            activity.getResources().getString(com.oracle.Expenses.R.string.field_label_arrival_location)));
                    this.warningFields.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.field_label_arrival_location));
                }
                if ((getDepartureLocation() == null || getDepartureLocation() != null && ExpenseUtils.getValue(getDepartureLocation()).length() == 0) && category != null && ("REQUIRED"
                        .equals(category.getDepartureCityRule()) && "MILEAGE".equals(categoryCode)
                        || serverVersion < 0.0 && "REQUIRED".equals(category.getLocationRule()) && "MILEAGE".equals(categoryCode))) {
                    warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                            activity.getResources()
                            .getString(com.oracle.Expenses.R.string.field_label_departure_location)));
                    this.warningFields.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.field_label_departure_location));
                }
                // The license-plate rule is read from the category setting alone, with no version
                // gate.
                if ((getLicensePlate() == null || getLicensePlate() != null && ExpenseUtils.getValue(getLicensePlate()).length() == 0) && category != null
                        && "REQUIRED".equals(category.getLicensePlateRule())) {
                    warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                            activity.getResources().getString(com.oracle.Expenses.R.string.field_label_license_plate)));
                    this.warningFields.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.field_label_license_plate));
                }
                String startReading;
                // A reading of exactly 0 is turned into an empty string, so an odometer reading of
                // 0 counts as not entered.
                if (getStartOdometer() == 0.0) {
                    startReading = "";
                } else {
                    startReading = "" + getStartOdometer();
                }
                if ((startReading == null || ExpenseUtils.getValue(startReading).length() == 0) && category != null && "REQUIRED".equals(category.getStartOdometerRule())) {
                    warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                            activity.getResources()
                            .getString(com.oracle.Expenses.R.string.field_label_starting_odometer_reading)));
                    this.warningFields.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.field_label_starting_odometer_reading));
                }
                String endReading;
                if (getEndOdometer() == 0.0) {
                    endReading = "";
                } else {
                    endReading = "" + getEndOdometer();
                }
                if ((endReading == null || ExpenseUtils.getValue(endReading).length() == 0) && category != null && "REQUIRED".equals(category.getEndOdometerRule())) {
                    warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                            activity.getResources()
                            .getString(com.oracle.Expenses.R.string.field_label_ending_odometer_reading)));
                    this.warningFields.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.field_label_ending_odometer_reading));
                }
                if (getParentLineId() != 0L) {
                    long parentTypeId = getParentExpenseTypeId();
                    // The itemization type map is keyed by the parent's expense type id, and the
                    // id is boxed to Long. Both the lookup and contains match only if the map keys
                    // and list entries are Long values. With no entry for the parent type, the
                    // check is skipped.
                    ArrayList allowedTypes = (ArrayList) DataObjectFactory.getInstance().getItemizationTypeMap().get(parentTypeId);
                    if (allowedTypes != null && !allowedTypes.contains(getExpenseTypeId())) {
                        warnings.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_itemization_expense_type_is_invalid));
                        this.warningFields.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_itemization_expense_type_is_invalid));
                    }
                }
                if (isItemizationParent()) {
                    // A selected type with an empty list of allowed itemization types cannot be a
                    // parent. The map must have an entry for this type, because size() is called
                    // on the result directly.
                    if (expenseType != null && ((ArrayList) DataObjectFactory.getInstance().getItemizationTypeMap().get(Long.valueOf(expenseType.getExpenseTypeId()))).size() == 0) {
                        warnings.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_selected_type_cannot_have_itemizations));
                        this.warningFields.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_selected_type_cannot_have_itemizations));
                    }
                    ArrayList lines = this.itemizations;
                    int lineCount = lines != null ? lines.size() : 0;
                    int invalidLine = 0;
                    for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
                        Expense line = (Expense) this.itemizations.get(lineIndex);
                        // Each itemization gets the parent type, the parent object and its
                        // policies before its own warnings are computed. The itemization's
                        // allowed-type check above reads the parent type id set here.
                        line.setParentExpenseTypeId(getExpenseTypeId());
                        line.setParentExpense(this);
                        line.loadPolicies();
                        // A single invalid itemization is enough. All itemizations are still
                        // visited, so each one has its parent and policies set.
                        if (line.getWarnings(activity).size() != 0) {
                            invalidLine = 1;
                        }
                    }
                    if (invalidLine != 0) {
                        warnings.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_one_or_more_itemizations_are_invalid));
                        this.warningFields.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_one_or_more_itemizations_are_invalid));
                    }
                }
                // An already submitted line always gets this warning, so it can never end up
                // valid.
                if (isAlreadySubmitted()) {
                    warnings.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_expense_already_submitted));
                    this.warningFields.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_expense_already_submitted));
                }
                if (serverVersion > 0.0 && policyEnabled) {
                    MileagePolicy mileageForType = this.mileagePolicy;
                    // The mileage-policy checks test the getters for null only. An empty string
                    // counts as entered here, unlike the negative-version checks below.
                    if (mileageForType != null && mileageForType.isVehicleTypeRequired() && getVehicleType() == null) {
                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources().getString(com.oracle.Expenses.R.string.field_label_vehicle_type)));
                        this.warningFields.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.field_label_vehicle_type));
                    }
                    MileagePolicy mileageForCategory = this.mileagePolicy;
                    if (mileageForCategory != null && mileageForCategory.isVehicleCategoryRequired() && getVehicleCategory() == null) {
                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources()
                                .getString(com.oracle.Expenses.R.string.field_label_vehicle_category)));
                        this.warningFields.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.field_label_vehicle_category));
                    }
                    MileagePolicy mileageForFuel = this.mileagePolicy;
                    if (mileageForFuel != null && mileageForFuel.isFuelTypeRequired() && getFuelType() == null) {
                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources().getString(com.oracle.Expenses.R.string.field_label_fuel_type)));
                        this.warningFields.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.field_label_fuel_type));
                    }
                    MileagePolicy mileageForRates = this.mileagePolicy;
                    if (mileageForRates != null && mileageForRates.isAdditionalRatesRequired() && getAdditionalRates() == null) {
                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources()
                                .getString(com.oracle.Expenses.R.string.field_label_additional_rates)));
                        this.warningFields.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.field_label_additional_rates));
                    }
                    // A commute distance of exactly 0 counts as empty.
                    if (ExpenseValidator.isEmpty(getCommuteDistance() == 0.0 ? "" : "" + getCommuteDistance())) {
                        MileagePolicy mileageForCommute = this.mileagePolicy;
                        if (mileageForCommute != null && mileageForCommute.isCommuteDistanceRequired() && ExpenseFieldRules.isCommuteDistanceApplicable(this)) {
                            warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_commute_distance)));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_commute_distance));
                        }
                    }
                } else if (serverVersion < 0.0) {
                    ArrayList rates = new ArrayList<>(0);
                    int rateCount = DataObjectFactory.getInstance().getMileagePolicies() != null ? DataObjectFactory.getInstance().getMileagePolicies().size() : 0;
                    // Only the first mileage rate that matches the type's policy id and is valid
                    // on the expense date is used. Later matches are ignored.
                    for (int rateIndex = 0; rateIndex < rateCount; rateIndex++) {
                        MileageRate rate = (MileageRate) DataObjectFactory.getInstance().getMileagePolicies().get(rateIndex);
                        if (rate.getPolicyId() == expenseType.getPolicyId() && rate.isValidOn(getExpenseDate())) {
                            rates.add(rate);
                            break;
                        }
                    }
                    if (rates.size() > 0) {
                        MileageRate mileageRate = (MileageRate) rates.get(0);
                        if (mileageRate != null) {
                            // In the negative-version checks, a value of null, the literal string
                            // "null" or "" all count as not entered.
                            if (mileageRate.isVehicleCategoryRequired() && (getVehicleCategoryCode() == null || "null".equals(getVehicleCategoryCode()) || "".equals(getVehicleCategoryCode()))) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_vehicle_category)));
                            } else {
                                int ruleCount = mileageRate.getRules() != null ? mileageRate.getRules().size() : 0;
                                boolean vehicleTypeRequired = false;
                                boolean fuelTypeRequired = false;
                                int categoryRuleFound = 0;
                                for (int ruleIndex = 0; ruleIndex < ruleCount; ruleIndex++) {
                                    MileageRateRule rule = (MileageRateRule) mileageRate.getRules().get(ruleIndex);
                                    // categoryRuleFound is set by any vehicle-category rule, even
                                    // one whose category differs from the selected one. If none
                                    // matches the selection, both flags stay false and vehicle and
                                    // fuel type are not required.
                                    if (rule != null && "OIE_VEHICLE_CATEGORY".equals(rule.getRuleType())) {
                                        String selectedCategory = this.vehicleCategoryCode;
                                        if (selectedCategory != null && selectedCategory.equals(rule.getCategoryCode())) {
                                            fuelTypeRequired = "R".equals(rule.getFuelTypeFlag());
                                            vehicleTypeRequired = "R".equals(rule.getVehicleTypeFlag());
                                        }
                                        categoryRuleFound = 1;
                                    }
                                }
                                if (categoryRuleFound != 0) {
                                    if (vehicleTypeRequired && (getVehicleType() == null || "null".equals(getVehicleType()) || "".equals(getVehicleType()))) {
                                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                                activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.field_label_vehicle_type)));
                                    }
                                    if (fuelTypeRequired && (getFuelTypeCode() == null || "null".equals(getFuelTypeCode()) || "".equals(getFuelTypeCode()))) {
                                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                                activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.field_label_fuel_type)));
                                    }
                                } else {
                                    if (mileageRate.isVehicleTypeRequired() && (getVehicleType() == null || "null".equals(getVehicleType()) || "".equals(getVehicleType()))) {
                                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                                activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.field_label_vehicle_type)));
                                    }
                                    if (mileageRate.isFuelTypeRequired() && (getFuelTypeCode() == null || "null".equals(getFuelTypeCode()) || "".equals(getFuelTypeCode()))) {
                                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                                activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.field_label_fuel_type)));
                                    }
                                }
                            }
                            // A passenger count of -1 means none was entered. 0 passengers is a
                            // valid answer.
                            if (mileageRate.isPassengersRequired() && getPassengerCount() == -1L) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_passengers)));
                            }
                            if (mileageRate.isAdditionalRatesRequired() && (getAdditionalRatesCode() == null || "null".equals(getAdditionalRatesCode()) || "".equals(getAdditionalRatesCode()))) {
                                warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_additional_rates)));
                            }
                        }
                    }
                }
                ArrayList<DffSegment> segments = DffUtils.getSegments(expenseType);
                int segmentCount = segments != null ? segments.size() : 0;
                for (int segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++) {
                    DffSegment segment = segments.get(segmentIndex);
                    // The segment column name is split on "ATTRIBUTE". For example "ATTRIBUTE12"
                    // gives "" and "12", so attribute 12. Names without the token, or with a
                    // non-numeric suffix, give 0 and are skipped, as are numbers outside 1 to 28.
                    String[] parts = segment.getColumnName().split("ATTRIBUTE");
                    int attributeNumber;
                    try {
                        if (parts.length == 2) {
                            attributeNumber = Integer.parseInt(parts[1]);
                        } else {
                            attributeNumber = 0;
                        }
                    } catch (Exception e) {
                        attributeNumber = 0;
                    }
                    List<String> errors;
                    dffValidation: {
                        switch (attributeNumber) {
                            // Case 1 adds its messages inline. Cases 2 to 28 share the code after
                            // the switch: a plain break means a required value is missing, and
                            // break dffValidation means validateDffValue returned errors.
                            case 1:
                                if (segment.isRequired() && (getAttribute1() == null || getAttribute1().length() == 0)) {
                                    warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                            segment.getPrompt()));
                                    this.warningFields.add(segment.getPrompt());
                                    // A missing required value adds only the "is required"
                                    // message. The value is not validated further in that case.
                                    continue;
                                }
                                // Values are checked against the segment's own validation only
                                // when the version is positive.
                                if (serverVersion > 0.0) {
                                    List<String> attributeErrors = validateDffValue(activity, segment, getAttribute1());
                                    if (attributeErrors != null && attributeErrors.size() > 0) {
                                        warnings.addAll(attributeErrors);
                                        this.warningFields.addAll(attributeErrors);
                                    }
                                }
                                continue;
                            case 2:
                                if (segment.isRequired() && (getAttribute2() == null || getAttribute2().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute2());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 3:
                                if (segment.isRequired() && (getAttribute3() == null || getAttribute3().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute3());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 4:
                                if (segment.isRequired() && (getAttribute4() == null || getAttribute4().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute4());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 5:
                                if (segment.isRequired() && (getAttribute5() == null || getAttribute5().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute5());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 6:
                                if (segment.isRequired() && (getAttribute6() == null || getAttribute6().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute6());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 7:
                                if (segment.isRequired() && (getAttribute7() == null || getAttribute7().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute7());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 8:
                                if (segment.isRequired() && (getAttribute8() == null || getAttribute8().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute8());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 9:
                                if (segment.isRequired() && (getAttribute9() == null || getAttribute9().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute9());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 10:
                                if (segment.isRequired() && (getAttribute10() == null || getAttribute10().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute10());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 11:
                                if (segment.isRequired() && (getAttribute11() == null || getAttribute11().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute11());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 12:
                                if (segment.isRequired() && (getAttribute12() == null || getAttribute12().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute12());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 13:
                                if (segment.isRequired() && (getAttribute13() == null || getAttribute13().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute13());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 14:
                                if (segment.isRequired() && (getAttribute14() == null || getAttribute14().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute14());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 15:
                                if (segment.isRequired() && (getAttribute15() == null || getAttribute15().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute15());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 16:
                                if (segment.isRequired() && (getAttribute16() == null || getAttribute16().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute16());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 17:
                                if (segment.isRequired() && (getAttribute17() == null || getAttribute17().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute17());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 18:
                                if (segment.isRequired() && (getAttribute18() == null || getAttribute18().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute18());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 19:
                                if (segment.isRequired() && (getAttribute19() == null || getAttribute19().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute19());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 20:
                                if (segment.isRequired() && (getAttribute20() == null || getAttribute20().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute20());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 21:
                                if (segment.isRequired() && (getAttribute21() == null || getAttribute21().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute21());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 22:
                                if (segment.isRequired() && (getAttribute22() == null || getAttribute22().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute22());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 23:
                                if (segment.isRequired() && (getAttribute23() == null || getAttribute23().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute23());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 24:
                                if (segment.isRequired() && (getAttribute24() == null || getAttribute24().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute24());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 25:
                                if (segment.isRequired() && (getAttribute25() == null || getAttribute25().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute25());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 26:
                                if (segment.isRequired() && (getAttribute26() == null || getAttribute26().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute26());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 27:
                                if (segment.isRequired() && (getAttribute27() == null || getAttribute27().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute27());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            case 28:
                                if (segment.isRequired() && (getAttribute28() == null || getAttribute28().length() == 0)) {
                                    break;
                                }
                                if (serverVersion > 0.0) {
                                    errors = validateDffValue(activity, segment, getAttribute28());
                                    if (errors != null && errors.size() > 0) {
                                        break dffValidation;
                                    }
                                }
                                continue;
                            default:
                                continue;
                        }
                        // Reached only by a plain break out of the switch, meaning a required
                        // attribute is empty.
                        warnings.add(ExpenseUtils.formatMessage(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required), segment.getPrompt()));
                        this.warningFields.add(segment.getPrompt());
                        continue;
                    }
                    // Reached only by break dffValidation, which sets errors to a non-empty list.
                    warnings.addAll(errors);
                    this.warningFields.addAll(errors);
                }
                // Only top-level lines are balanced against their itemizations. itemizationTotal
                // is recomputed on each call, from each itemization's amount.
                if (getParentLineId() == 0L) {
                    ArrayList lines = this.itemizations;
                    if (lines != null && lines.size() > 0) {
                        int size = this.itemizations.size();
                        itemizationTotal = 0.0;
                        for (int lineIndex = 0; lineIndex < size; lineIndex++) {
                            Expense line = (Expense) this.itemizations.get(lineIndex);
                            itemizationTotal += line.getAmount();
                        }
                        // Both sides are rounded to 2 decimals HALF_UP before comparing. For
                        // example itemizations of 12.50 and 7.499 sum to 19.999, which rounds to
                        // 20.00 and balances an amount of 20.00. new BigDecimal(double) rounds
                        // from the double's exact binary value.
                        BigDecimal itemizedTotal = new BigDecimal(itemizationTotal).setScale(2, RoundingMode.HALF_UP);
                        BigDecimal total = new BigDecimal(expenseAmount).setScale(2, RoundingMode.HALF_UP);
                        // With a positive version any difference after rounding is a warning.
                        // Otherwise only an itemized total above the amount is reported, and that
                        // case adds no warningFields entry.
                        if (itemizedTotal.doubleValue() != total.doubleValue() && serverVersion > 0.0) {
                            warnings.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_itemization_out_of_balance));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_itemization_out_of_balance));
                        } else if (itemizedTotal.doubleValue() > total.doubleValue()) {
                            warnings.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_itemization_out_of_balance));
                        }
                    }
                }
            } else {
                version = serverVersion;
            }
        } else {
            resources = activity.getResources();
            messageId = com.oracle.Expenses.R.string.warning_message_template_not_available;
            message = resources.getString(messageId);
            warnings.add(message);
            version = serverVersion;
        }
        if (warnings.size() == 0) {
            // The validity flag is stored as the string "true" or "false".
            setValid(String.valueOf(true));
        } else {
            setValid("false");
            // Details go to the log only when the app state allows it. The start, end and count
            // entries are logged either way or follow the same gate.
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage("ExpenseDO", "getWarningMessages", "Server Version: " + version);
                Logger.logMessage("ExpenseDO", "getWarningMessages", "Expense Row ID: " + rowId);
                Logger.logMessage("ExpenseDO", "getWarningMessages", "Ignorable Warning Message Count: " + ignorableWarningCount);
                Logger.logMessage("ExpenseDO", "getWarningMessages", "Warning Messages List:" + warnings);
            }
            // A positive version can still mark the line valid when every collected warning is
            // counted as ignorable.
            if (version > 0.0 && warnings.size() - ignorableWarningCount == 0) {
                setValid(String.valueOf(true));
            }
        }
        // warningCount always matches the size of the returned list, including warnings that add
        // no warningFields entry.
        warningCount = warnings.size();
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpenseDO", "getWarningMessages", "Warning count: " + warningCount);
        }
        Logger.logMessage("ExpenseDO", "getWarningMessages", "End");
        return warnings;
    }
}
