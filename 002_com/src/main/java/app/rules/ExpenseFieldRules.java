/*
 * Static rule checks that decide whether expense form fields are REQUIRED, ENABLED or DISABLED,
 * and that read feature switches for the mobile app. Each method reads one of three things:
 * profile options, setup options or lookup values from the ExpenseRepository singleton, the
 * Expense, ExpenseType and ExpenseTemplate passed in, or the receipts held by AppState. It then
 * returns a status string or a boolean, and nothing is stored between calls. Several status
 * methods apply the same precedence. Null inputs or personal usage exit early, then a requirement
 * derived from the expense's policies applies, then the ExpenseType behaviour code, then the
 * template's code, then a profile or setup fallback. Receipt-threshold checks share getRateAmount,
 * and getListRequirement depends on MileageRateRules.
 */
package app.rules;

import app.attrs.AppState;
import app.attrs.ExpenseValidator;

import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseReport;
import com.oracle.expenses.ExpenseTemplate;
import com.oracle.expenses.ExpenseType;
import com.oracle.expenses.LookupValue;
import com.oracle.expenses.ProfileOption;
import com.oracle.expenses.Option;
import com.oracle.expenses.ExpenseTemplate;
import com.oracle.expenses.ExpenseProfile;
import expense.rate.DailyRateCalculator;

import java.util.ArrayList;

/**
 * Rule engine for expense form field behavior.
 * Determines requirement states (REQUIRED/ENABLED/DISABLED) based on expense context.
 */
public class ExpenseFieldRules {

    /**
     * Lookup type names passed to findLookupValueByType. They are public and non-final, so
     * reassigning one changes which lookup every later call reads.
     */
    public static String responsiveAppKey = "EXM_ENABLE_RESPONSIVE_APP";
    public static String hideScanOptionKey = "EXM_HIDE_SCAN_OPTION";
    public static String viewExpenseLimitKey = "EXM_VIEW_EXPENSE_LIMIT";
    public static String purposeRequiredKey = "EXM_PURPOSE_REQUIRED";
    public static String mobilePreferencesKey = "EXM_MOBILE_PREFERENCES";

    /**
     * Checks if mobile currency conversion rate is read-only.
     */
    public static boolean isMobileConvRateReadOnly() {
        boolean result = false;
        ProfileOption conversionProfile = ExpenseRepository.getInstance().findExpensesProfileValue("EXM_MOBILE_CONV_RATE_READONLY");
        // A missing profile option is treated as "N", so the rate stays editable unless the option
        // exists and is exactly "Y".
        String conversion = conversionProfile != null ? conversionProfile.getProfileOptionValue() : "N";

        if ("Y".equals(conversion))
            result = true;

        return result;
    }

    /**
     * Checks if attachments are enabled in expense setup.
     */
    public static boolean isAttachmentsEnabled() {
        boolean result = false;
        Option setupOption = ExpenseRepository.getInstance().findExpenseSetupOption("ENABLE_ATTACHMENTS");

        // Only the value codes "B" and "H" count as enabled. Any other code, or a missing option,
        // returns false.
        if ((setupOption != null) && ("B".equals(setupOption.getValueCode()) || "H".equals(setupOption.getValueCode()))) {
            result = true;
        }

        return result;
    }

    /**
     * Checks if mobile hybrid UI is enabled via profile or version.
     */
    public static boolean isMobileHybridUi() {
        boolean result = false;
        try {
            // Any exception in this block ends in the catch below and yields false. This includes
            // a missing profile or a server version text that Double.parseDouble cannot read.
            String versionText = ExpenseRepository.getInstance().getExpenseProfile().getServerVersion();
            double version = (versionText != null) ? Double.parseDouble(versionText) : 0;

            // A missing version becomes 0, which passes this check, so only a parsed negative
            // version stops the flag lookups.
            if (version < 0)
                return false;

            // Hybrid flag from the profile decides when it is set
            ProfileOption hybridFlagVal = ExpenseRepository.getInstance().findExpensesProfileValue("EXM_ENABLE_MOBILE_HYBRID_UI");
            // An empty profile value is treated like an absent one and falls through to the
            // lookup. A non-empty value decides the result alone, so "N" returns false even when
            // the responsive lookup is enabled.
            if (hybridFlagVal != null && !hybridFlagVal.getProfileOptionValue().isEmpty()) {
                return "Y".equals(hybridFlagVal.getProfileOptionValue());
            }

            // Fallback to responsive lookup flag
            LookupValue enableResponsiveAppFlag = ExpenseRepository.getInstance().findLookupValueByType(responsiveAppKey);
            if (enableResponsiveAppFlag != null && enableResponsiveAppFlag.getEnabledFlag()) {
                result = true;
            }
        } catch (Exception e) {
            // Ignore errors and return false
        }
        return result;
    }

    public static boolean isScanDisabled() {
        boolean result = false;
        ProfileOption scanVal = ExpenseRepository.getInstance().findExpensesProfileValue("EXM_MOBILE_DISABLE_SCAN");

        // Only the exact value "Y" disables scanning, and a missing option leaves it enabled.
        if ((scanVal != null) && "Y".equals(scanVal.getProfileOptionValue())) {
            result = true;
        }

        return result;
    }

    public static boolean isUploadDisabled() {
        boolean result = false;
        ArrayList<LookupValue> uploadDisableVal = ExpenseRepository.getInstance().getLookupValuesList("EXM_MOBILE_DISABLE_UPLOAD");

        // The lookup values themselves are not inspected: any entry at all in the list means
        // upload is disabled.
        if (uploadDisableVal.size() > 0) {
            result = true;
        }

        return result;
    }

    /**
     * Checks if expense report is pending manager approval.
     */
    public static boolean isPendingManagerApproval(ExpenseReport expenseReport) {
        boolean result = false;

        if (expenseReport == null) return false;

        String reportStatus = expenseReport.getStatusCode();

        // Both status codes are matched ignoring case. A null report returns false above, and a
        // null status code matches neither.
        if (("PENDMGR".equalsIgnoreCase(reportStatus)) || ("PEND_MGR_APPROVAL".equalsIgnoreCase(reportStatus))) {
            result = true;
        }

        return result;
    }

    public static boolean isMileageDisabled() {
        boolean result = false;
        ArrayList<LookupValue> typeVal = ExpenseRepository.getInstance().getLookupValuesList("EXM_MOBILE_DISABLE_MILEAGE");

        // As with upload, the presence of any lookup entry marks mileage disabled, whatever the
        // entries hold.
        if (typeVal.size() > 0) {
            result = true;
        }

        return result;
    }

    /**
     * Returns false only when the value is positive and mileage is disabled.
     */
    public static boolean shouldSkipMileageRate(double rateVal) {
        // For example, a rate of 0 returns true without reading the lookup. A rate of 5 returns
        // false only when the mileage lookup list has entries.
        boolean condition = rateVal > 0;

        return !(condition && isMileageDisabled());
    }

    /**
     * Returns the receipt threshold for the expense's payment kind, or -1 when that kind does not
     * require receipts. Callers treat -1 as "no threshold" and 0 when an argument is null.
     */
    public static double getRateAmount(Expense e, ExpenseType formState) {
        if (formState == null) return 0D;
        if (e == null) return 0D;

        String receiptFlag;
        double receiptAmt = 0D;

        // A credit card transaction id of 0 marks a non-card expense. That expense uses the plain
        // receipt flag and threshold, and any other id uses the card flag and threshold.
        if (e.getCcTransactionId() == 0L) {
            receiptFlag = formState.getReceiptFlag();
        } else {
            receiptFlag = formState.getCcReceiptFlag();
        }

        if (e.getCcTransactionId() == 0L) {
            // For example, a non-card expense whose ExpenseType has receipt flag "Y" and threshold
            // 25 returns 25. The same expense with flag "N" returns -1.
            if ("Y".equals(receiptFlag))
                receiptAmt = formState.getReceiptThreshold();
            else
                receiptAmt = -1D;
        } else {
            if ("Y".equals(receiptFlag))
                receiptAmt = formState.getCcReceiptThreshold();
            else
                receiptAmt = -1D;
        }

        return receiptAmt;
    }

    public static int getItemCount(Expense e) {
        if (e == null) return 0;

        // With no attachments, the count falls back to AppState's expense receipts, not items tied
        // to this expense. getAttachments must not be null.
        if (e.getAttachments().size() == 0) {
            if ((AppState.getInstance().getExpenseReceipts() != null) && (AppState.getInstance().getExpenseReceipts().size() != 0)) {
                return AppState.getInstance().getExpenseReceipts().size();
            } else
                return 0;
        }

        // When the expense has attachments, their count wins and the AppState receipts are
        // ignored.
        return e.getAttachments().size();
    }

    /**
     * Gets receipt requirement (REQUIRED/ENABLED) for an expense.
     */
    public static String getDistanceRequirement(Expense e, ExpenseTemplate template, ExpenseType formState) {
        // Despite the comment above, the result is either REQUIRED or ENABLED, and ENABLED is also
        // returned for every early exit. The expense must be non-null, because its parent id is
        // read without a check.
        String result = "ENABLED";

        if (formState == null) return result;
        if (template == null) return result;

        // Any id other than 0 or -1 leaves the field enabled
        if (e.getParentExpenseId() != 0 && e.getParentExpenseId() != -1) return result;

        // A project receipt flag on the ExpenseType makes the field required before category or
        // amounts are considered.
        if (formState.isProjectReceiptFlag()) return "REQUIRED";

        if ("MILEAGE".equals(e.getExpenseCategory())) {
            String receiptFlag = formState.getReceiptFlag();
            result = "Y".equals(receiptFlag) ? "REQUIRED" : result;
        } else {
            double excessAmtAfterCCReconcile;
            // The amount still owed after card reconciliation is allowed minus paid, passed
            // through getCurrencyConvertedAmount. For example, allowed 120 and paid 100 give 20
            // before conversion.
            excessAmtAfterCCReconcile = e.getAllowedAmount() - e.getPaidAmount();
            excessAmtAfterCCReconcile = e.getCurrencyConvertedAmount(excessAmtAfterCCReconcile);

            // With nothing left to cover, the field stays ENABLED without reading the threshold.
            if (excessAmtAfterCCReconcile == 0) return result;

            double receiptAmt = getRateAmount(e, formState);

            if (receiptAmt == -1d) return result;
            // Continuing the example, a converted excess of 20 against a threshold of 15 gives
            // REQUIRED. Against a threshold of 25 it stays ENABLED, and a -1 threshold returned
            // above never requires it.
            if (excessAmtAfterCCReconcile > receiptAmt) result = "REQUIRED";
        }

        return result;
    }

    /**
     * Gets company segment accessibility status.
     */
    public static String getCompanySegmentStatus(ExpenseProfile p, ExpenseType formState, Expense e) {
        // The expense's usage type is read before the profile is checked, so the expense must be
        // non-null. Each check returns DISABLED on its own, and ENABLED needs all of them to pass
        // plus the profile switch below.
        if (formState == null) return "DISABLED";
        if ("Personal".equals(e.getUsageType())) return "DISABLED";
        if (p == null) return "DISABLED";
        if (!p.isCanAccessCompanyCc()) return "DISABLED";

        // Check if company segment is disabled
        String disableCompanySegment = null;
        ProfileOption disableCompanyProfile = ExpenseRepository.getInstance().findExpensesProfileValue("EXM_DISABLE_COMPANY_SEGMENT");

        if (disableCompanyProfile != null)
            disableCompanySegment = disableCompanyProfile.getProfileOptionValue();

        // Only the exact value "Y" disables the segment. A missing option leaves
        // disableCompanySegment null, which does not match.
        if ("Y".equals(disableCompanySegment)) return "DISABLED";

        return "ENABLED";
    }

    /**
     * Gets company segment status (simplified version).
     */
    public static String getSegmentStatusByValues(Boolean canViewCompanySegment, long departmentCount, long costCentreCount) {
        // Each early check returns DISABLED. canViewCompanySegment is unboxed in the comparison
        // below, so a null Boolean throws NullPointerException.
        if (departmentCount < -1)
            return "DISABLED";

        if ("Personal".equals(String.valueOf(costCentreCount)))
            return "DISABLED";

        if (canViewCompanySegment == false)
            return "DISABLED";

        // Check if company segment is disabled
        String disableCompanySegment = null;
        // This is the same profile switch as getCompanySegmentStatus, so both methods agree
        // whenever their earlier checks pass.
        ProfileOption disableCompanyProfile = ExpenseRepository.getInstance().findExpensesProfileValue("EXM_DISABLE_COMPANY_SEGMENT");

        if (disableCompanyProfile != null)
            disableCompanySegment = disableCompanyProfile.getProfileOptionValue();

        if ("Y".equals(disableCompanySegment))
            return "DISABLED";

        return "ENABLED";
    }

    /**
     * Same checks as getCompanySegmentStatus without the EXM_DISABLE_COMPANY_SEGMENT profile
     * switch, so it can return ENABLED where that method returns DISABLED.
     */
    public static String getBasicSegmentStatus(ExpenseProfile p, ExpenseType formState, Expense e) {
        if (formState == null) return "DISABLED";
        if ("Personal".equals(e.getUsageType())) return "DISABLED";
        if (p == null) return "DISABLED";
        if (!p.isCanAccessCompanyCc()) return "DISABLED";

        return "ENABLED";
    }

    /**
     * Gets description field requirement status.
     */
    public static String getFieldRequirement(Expense e, ExpenseTemplate template, ExpenseType formState, ExpenseProfile p) {
        // The usage check runs first, so the expense must be non-null even when template or
        // formState is null.
        if ("Personal".equals(e.getUsageType())) return "DISABLED";
        if (template == null) return "DISABLED";
        if (formState == null) return "DISABLED";

        String formStateStatus = formState.getDescriptionBehaviourCode();
        // Behaviour codes are returned exactly as stored, so the result can be any code the data
        // holds, not only the three status words.
        if (!ExpenseValidator.isNullString(formStateStatus)) {
            return formStateStatus;
        }

        String productStatus = template.getDescriptionBehaviourCode();
        if (!ExpenseValidator.isNullString(productStatus)) {
            return productStatus;
        }

        // Corporate fallback
        String descrRequired = p != null ? p.getLineDescrRequiredFlag() : null;
        if ("Y".equals(descrRequired)) {
            return "REQUIRED";
        } else {
            return "ENABLED";
        }
    }

    public static String getCardStatus(ExpenseTemplate template, ExpenseType formState) {
        // formState is dereferenced immediately, so it must be non-null. Only template may be
        // null, and a null template gives DISABLED in the fallback.
        String displayRcptViolation = formState.getDispRcptViolation();

        // A set ExpenseType value overrides the template: "Y" gives ENABLED and any other set
        // value gives DISABLED.
        if (!ExpenseValidator.isNullString(displayRcptViolation)) {
            if ("Y".equals(displayRcptViolation))
                return "ENABLED";
            else
                return "DISABLED";
        }

        boolean displayRcptViolationMain = false;

        if (template != null)
            displayRcptViolationMain = template.isDispRcptViolationFlag();

        if (displayRcptViolationMain)
            return "ENABLED";
        else
            return "DISABLED";
    }

    // Returns REQUIRED when one of the expense's policies uses GEOGRAPHY locations, else null
    public static String getGeographyRequirement(Expense e) {
        String result = null;

        // Through its grouping the condition is true when any of four policies is location-enabled
        // with type GEOGRAPHY: accommodation, meal rate, policy or mileage policy. The
        // accommodation and mileage policies use isEnabledLocation, while the others use
        // isEnabledLocationFlag. The expense must be non-null.
        if (((e.getPolicyAccommodation() != null && e.getPolicyAccommodation().isEnabledLocation()) && "GEOGRAPHY".equals(e.getPolicyAccommodation().getLocationTypeCode())
            || (e.getMealRate() != null && e.getMealRate().isEnabledLocationFlag() && "GEOGRAPHY".equals(e.getMealRate().getLocationTypeCode())))
            || (e.getPolicy() != null && e.getPolicy().isEnabledLocationFlag() && "GEOGRAPHY".equals(e.getPolicy().getLocationTypeCode())
            || (e.getMileagePolicy() != null && e.getMileagePolicy().isEnabledLocation() && "GEOGRAPHY".equals(e.getMileagePolicy().getLocationTypeCode())))
        ) {
            result = "REQUIRED";
        }
        return result;
    }

    // Determine Tax field status for an expense based on Policy & Corp Settings
    // The geography requirement comes first, then the behaviour codes, then the ENABLE_TAX setup option
    public static String getTaxRequirement(Expense e, ExpenseTemplate template, ExpenseType formState) {
        String result = "ENABLED";

        if (template == null) return "DISABLED";
        if (formState == null) return "DISABLED";

        // A geography requirement wins outright and bypasses the behaviour codes and the setup
        // option.
        String geographyStatus = getGeographyRequirement(e);

        if (!ExpenseValidator.isNullString(geographyStatus)) {
            return geographyStatus;
        } else {
            String formStateStatus = formState.getLocationBehaviourCode();
            if (!ExpenseValidator.isNullString(formStateStatus)) {
                return formStateStatus;
            } else {
                String productStatus = template.getLocationBehaviourCode();
                if (!ExpenseValidator.isNullString(productStatus)) {
                    return productStatus;
                } else {
                    // Corporate fallback
                    String enableTaxVal = null;
                    // A missing ENABLE_TAX option is treated as "N", which leaves the result
                    // ENABLED.
                    Option enableTax = ExpenseRepository.getInstance().findExpenseSetupOption("ENABLE_TAX");

                    if (enableTax != null)
                        enableTaxVal = enableTax.getValueCode();
                    else
                        enableTaxVal ="N";

                    // Mileage expenses stay ENABLED even when ENABLE_TAX is "Y". Every other
                    // category becomes REQUIRED only when the value code is exactly "Y".
                    if ("MILEAGE".equals(e.getExpenseCategory()))
                        result = "ENABLED";
                    else if ("Y".equals(enableTaxVal))
                        result = "REQUIRED";

                    }
            }
        }

        return result;
    }

    /**
     * Two templates are taken. template must be non-null and is consulted before expenseTemplate,
     * which is optional and only used when both earlier behaviour codes are unset.
     */
    public static String getDetailStatus(Expense e, ExpenseTemplate template, ExpenseType formState, ExpenseTemplate expenseTemplate) {
        // Personal and mileage lines are disabled
        if ("Personal".equals(e.getUsageType()) || "MILEAGE".equalsIgnoreCase(e.getExpenseCategory()))
            return "DISABLED";

        if (template == null) return "DISABLED";
        if (formState == null) return "DISABLED";

        // Form state
        String formStateStatus = formState.getMerchantBehaviourCode();
        if (!ExpenseValidator.isNullString(formStateStatus)) {
            return formStateStatus;
        }

        // ExpenseTemplate
        String productStatus = template.getMerchantBehaviourCode();
        if (!ExpenseValidator.isNullString(productStatus)) {
            return productStatus;
        }

        // Expense template
        String expenseTemplateStatus = (expenseTemplate != null) ? expenseTemplate.getMerchantBehaviourCode() : null;
        if (!ExpenseValidator.isNullString(expenseTemplateStatus)) {
            return expenseTemplateStatus;
        }

        return "ENABLED";
    }

    public static String getDistanceUnit(Expense e) {
        if (e == null) return "MILES";
        if (e.getMileagePolicy() == null) return "MILES";
        // Only the exact unit code "KILOMETER" yields KM. A null expense, a missing mileage policy
        // or any other code yields MILES.
        if ("KILOMETER".equals(e.getMileagePolicy().getUnitOfMeasureCode())) {
            return "KM";
        } else {
            return "MILES";
        }
    }

    private static String getLocationRequirement(Expense e) {
        // Any accommodation policy requires the location. A general policy requires it only with a
        // single-instance or daily limit flag. Null means no requirement, so callers fall through
        // to behaviour codes.
        boolean required = e.getPolicyAccommodation() != null
            || (e.getPolicy() != null && e.getPolicy().isSingleInstanceLimitFlag())
            || (e.getPolicy() != null && e.getPolicy().isDailyLimitFlag());
        return required ? "REQUIRED" : null;
    }

    public static String getAccommodationStatus(Expense e, ExpenseTemplate template, ExpenseType formState) {

        if (template == null) return "DISABLED";
        if (formState == null) return "DISABLED";

        // Only the ACCOMMODATIONS, CAR_RENTAL and MISC categories of the ExpenseType can enable
        // the field, and all others are DISABLED.
        boolean condition = "ACCOMMODATIONS".equals(formState.getCategory()) || "CAR_RENTAL".equals(formState.getCategory())
            || "MISC".equals(formState.getCategory());

        if (!condition) return "DISABLED";

        String locationStatus = getLocationRequirement(e);
        // A policy-derived REQUIRED overrides the ExpenseType's and template's number-of-days
        // behaviour codes.
        if (!ExpenseValidator.isNullString(locationStatus)) {
            return locationStatus;
        } else {
            String formStateStatus = formState.getNumberOfDaysBehaviourCode();
            if (!ExpenseValidator.isNullString(formStateStatus)) {
                return formStateStatus;
            } else {
                String productStatus = template.getNumberOfDaysBehaviourCode();
                if (!ExpenseValidator.isNullString(productStatus)) {
                    return productStatus;
                } else {
                    return "ENABLED";
                }
            }
        }
    }

    // Method to find whether mileage field should be enabled for an expense.
    public static String getMileageEnabled(ExpenseTemplate template, ExpenseType formState, Expense e) {
        String result = "DISABLED";

        if (formState == null) return result;
        if (template == null) return result;
        if (e == null) return result;
        // The field stays DISABLED unless the destination value is "Y" (any case) and
        // getCardStatus does not report DISABLED for the same template and ExpenseType.
        if (!"Y".equalsIgnoreCase(e.getDestination())) return result;

        if ("DISABLED".equals(getCardStatus(template, formState))) return result;

        if ("MILEAGE".equals(e.getExpenseCategory())) {
            String receiptFlag = formState.getReceiptFlag();
            result = "Y".equals(receiptFlag) ? "ENABLED" : result;
        } else {
            double excessAmtAfterCCReconcile;
            excessAmtAfterCCReconcile = e.getAllowedAmount() - e.getPaidAmount();
            excessAmtAfterCCReconcile = e.getCurrencyConvertedAmount(excessAmtAfterCCReconcile);

            // Mirrors getDistanceRequirement but yields ENABLED in place of REQUIRED. For example,
            // allowed 50 and paid 0 give an excess of 50, and against a threshold of 40 the result
            // is ENABLED.
            if (excessAmtAfterCCReconcile == 0) return result;

            double receiptAmt = getRateAmount(e, formState);

            // A -1 threshold means receipts are not required for this payment kind, so the field
            // stays DISABLED.
            if (receiptAmt == -1d) return result;
            if (excessAmtAfterCCReconcile > receiptAmt) result = "ENABLED";
        }

        return result;
    }

    // Method to get value of limiting the expense report viewing to n periods.
    public static int getViewExpenseLimit() {
        // 30 is the default number of periods when the lookup is missing or cannot be read.
        int limit = 30;

        try {
            LookupValue viewExpenseLimitVal = ExpenseRepository.getInstance().findLookupValueByType(viewExpenseLimitKey);

            if (viewExpenseLimitVal != null) {
                // Try fetching n Periods Limit from Lookup
                limit = Integer.parseInt(viewExpenseLimitVal.getDisplayedField());
            }
        } catch (Exception exp) {
            // If the displayed field is not an integer, parseInt throws before assigning, so limit
            // keeps 30. Repository errors are also printed here and return 30.
            exp.printStackTrace();
        }

        return limit;
    }

    // Method to find if List Field should be required, disabled or enabled.
    public static String getListRequirement(ArrayList<ExpenseTemplate> templates) {
        String result = "REQUIRED";

        // A mileage rate of zero or below makes the list required even with a single template. Any
        // exception from reading the rate propagates to the caller.
        if (MileageRateRules.isMileageRateZero())
            return "REQUIRED";
        // With one template, or none, there is nothing to choose, so the list is disabled.
        // Otherwise it is required.
        if (templates.size() <= 1)
            return "DISABLED";
        return result;
    }

    // Returns REQUIRED when one of the expense's policies uses ZONE locations, else null
    public static String getZoneRequirement(Expense e) {
        String result = null;

        // Same four-policy test as getGeographyRequirement, with location type ZONE in place of
        // GEOGRAPHY.
        if (((e.getPolicyAccommodation() != null && e.getPolicyAccommodation().isEnabledLocation()) && "ZONE".equals(e.getPolicyAccommodation().getLocationTypeCode())
            || (e.getMealRate() != null && e.getMealRate().isEnabledLocationFlag() && "ZONE".equals(e.getMealRate().getLocationTypeCode())))
            || (e.getPolicy() != null && e.getPolicy().isEnabledLocationFlag() && "ZONE".equals(e.getPolicy().getLocationTypeCode())
            || (e.getMileagePolicy() != null && e.getMileagePolicy().isEnabledLocation() && "ZONE".equals(e.getMileagePolicy().getLocationTypeCode())))
        ) {
            result = "REQUIRED";
        }
        return result;
    }

    // Method to check with Lookup EXM_HIDE_SCAN_OPTION
    public static boolean isHideScanOption() {
        boolean hideScanResult = false;
        LookupValue scanOption = ExpenseRepository.getInstance().findLookupValueByType(hideScanOptionKey);

        if (scanOption != null) {
            // The lookup's enabled flag decides the result directly, and a missing lookup returns
            // false.
            hideScanResult = scanOption.getEnabledFlag();
        }

        return hideScanResult;
    }

    public static boolean allItemsHaveMileage(Expense e) {
        if (e == null)
            return false;

        if (!"MILEAGE".equals(e.getExpenseCategory()))
            return false;

        if (e.getMileagePolicy() == null)
            return false;

        // The same-day scan below runs only for a mileage expense whose mileage policy has the
        // distance threshold flag, and every other case returns false.
        if (!e.getMileagePolicy().isDistanceThresholdFlag())
            return false;

        boolean noItemAboveLimit = true;

        // The result depends on DailyRateCalculator.findSameDayExpenses. An empty list leaves
        // noItemAboveLimit true.
        ArrayList<Expense> allExpenses = DailyRateCalculator.findSameDayExpenses(e);

        // Any mileage item with a non-zero amount makes the result false.
        for (Expense mileageExp : allExpenses) {
            // Any mileage expense among them with a non-zero trip distance makes the result false.
            // For example, same-day mileage distances 0 and 12 give false, and distances 0 and 0
            // give true.
            boolean isCurrentAboveLimit = ("MILEAGE".equalsIgnoreCase(mileageExp.getExpenseCategory()) && mileageExp.getTripDistanceAmount() != 0d);

            // Short Circuit even before reaching for next expense.
            if (isCurrentAboveLimit) {
                noItemAboveLimit = false;
                break;
            }
        }

        return noItemAboveLimit;
    }

    public static boolean isMerchantNameDisabled() {
        boolean result = false;
        ProfileOption merchantNameVal = ExpenseRepository.getInstance().findExpensesProfileValue("EXM_DISABLE_CC_MERCHANT_NAME");

        // Only the exact profile value "Y" disables the card merchant name.
        if ((merchantNameVal != null) && "Y".equals(merchantNameVal.getProfileOptionValue()))
            result = true;

        return result;
    }

    public static boolean isPaymentMethodEnabled() {
        boolean result = false;
        Option paymentMethodVal = ExpenseRepository.getInstance().findExpenseSetupOption("ENABLE_PAYMENT_METHOD");

        // Payment method is enabled only when the setup option exists with value code "Y".
        if ((paymentMethodVal != null) &&
            "Y".equals(paymentMethodVal.getValueCode()))
            result = true;

        return result;
    }

    // To check if Purpose is required from Setup(profile)
    public static boolean isPurposeRequired() {
        boolean result = false;
        ProfileOption purposeVal = ExpenseRepository.getInstance().findExpensesProfileValue("EXM_PURPOSE_REQUIRED");

        if ((purposeVal != null) && "Y".equals(purposeVal.getProfileOptionValue()))
            result = true;

        return result;
    }

    // To check if Purpose is required from Lookup
    public static boolean isPurposeMandatory() {

        // The profile option takes precedence. When it is not "Y", the lookup of the same name
        // decides, through its enabled flag, with a missing lookup giving false.
        if(isPurposeRequired())
            return true;

        boolean purposeResult = false;
        LookupValue purposeRequiredVal = ExpenseRepository.getInstance().findLookupValueByType(purposeRequiredKey);

        if ((purposeRequiredVal != null) && (purposeRequiredVal.getEnabledFlag())) {
            purposeResult = purposeRequiredVal.getEnabledFlag();
        }

        return purposeResult;
    }
}
