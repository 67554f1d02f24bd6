package app.attrs;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import app.expense.db.PageFlowScope;

import com.oracle.expenses.DataObject;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.DffFieldData;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseType;
import com.oracle.expenses.ExpenseUtils;
import com.oracle.expenses.ProfileOption;

import java.util.ArrayList;

/**
 * Expense field validation and formatting helpers.
 */
public class ExpenseValidator {

    /**
     * Checks the EXM_ALLOW_FUTURE_EXPENSE profile option.
     *
     * @return true if the option is set to "N"; false if it is missing or has another value
     */
    public static boolean isFutureExpenseAllowed() {
        // Returns true only when the option value is exactly "N"; case matters, so "n" counts as
        // any other value.
        ProfileOption exmAllowFutureExpenseProf =
                ExpenseRepository.getInstance().findExpensesProfileValue("EXM_ALLOW_FUTURE_EXPENSE");
        // A missing option is treated as "Y", which makes this method return false.
        String exmAllowFutureExpenseValue = exmAllowFutureExpenseProf != null ?
                exmAllowFutureExpenseProf.getProfileOptionValue() : "Y";
        return "N".equals(exmAllowFutureExpenseValue);
    }

    /**
     * Formats the field name by adding an asterisk at the front to denote mandatory fields.
     *
     * @param dffObj This is the flex fields object denoting now whether a field is required or not.
     * @param amount This is used to decide if we need to print the mandatory field character or not.
     * @return fieldName
     */
    public static String formatDescription(DffFieldData dffObj, double amount) {
        boolean isRequired = false;
        String fieldName = "";
        // A null value set or a null or empty user column gives "", never a bare name.
        if (dffObj == null) {
            return "";
        }
        fieldName = dffObj.getUserColumn();
        if (dffObj.getUserColumn() == null || dffObj.getUserColumn().isEmpty()) {
            return "";
        }

        // A negative amount skips the required check and returns the plain name, even for required
        // fields.
        if (amount < 0) {
            return fieldName;
        }

        isRequired = dffObj.getRequiredFlag();

        if (!isRequired) {
            return fieldName;
        }
        // Prefix an asterisk with a space to denote a mandatory field and color the field name
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String specialSymbol = "* ";
        spannable.append(specialSymbol);
        // The span covers only the name. For "Amount" the prefix takes indexes 0 and 1, so the
        // span runs from 2 to 8.
        int iStartOfField = spannable.length();
        spannable.append(fieldName);
        int iEndOfField = spannable.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorPalette.lightText);
        spannable.setSpan(colorSpan, iStartOfField, iEndOfField, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The returned String carries the characters only, so the caller receives "* Amount" as
        // plain text.
        fieldName = spannable.toString();

        return fieldName;
    }

    /**
     * Formats a field label by adding an asterisk prefix to denote mandatory fields.
     * This is a simpler version that works with plain strings instead of DffFieldData objects.
     *
     * @param fieldName The field name/label to format
     * @return The field name prefixed with an asterisk, or an empty string if the name is null or empty
     */
    public static String highlightText(String fieldName) {
        // Null or empty input gives "" rather than a lone "* " prefix.
        if (fieldName == null || fieldName.isEmpty()) {
            return "";
        }
        // Prefix an asterisk with a space to denote a mandatory field and color the field name
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String specialSymbol = "* ";
        spannable.append(specialSymbol);
        // For "Date" the span runs from index 2 to 6, skipping the "* " prefix.
        int iStartOfField = spannable.length();
        spannable.append(fieldName);
        int iEndOfField = spannable.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorPalette.lightText);
        spannable.setSpan(colorSpan, iStartOfField, iEndOfField, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable.toString();
    }

    /**
     * Formats a field label by adding an asterisk prefix ONLY if the field is mandatory.
     * Returns the field name unchanged if it's not mandatory.
     *
     * @param isMandatory true if the field should be prefixed with an asterisk
     * @param fieldName   The field name/label to format
     * @return Field name with asterisk if mandatory, or plain field name if not
     */
    public static String highlightIfNeeded(boolean isMandatory, String fieldName) {
        // Null or empty names give "" whether or not the field is mandatory.
        if (fieldName == null || fieldName.isEmpty()) {
            return "";
        }
        if (!isMandatory) {
            return fieldName;
        }
        return highlightText(fieldName);
    }

    /**
     * Retrieves the first expense profile from the profile attributes.
     *
     * @return ExpenseProfile, or null if there are no profile attributes
     */
    public static ExpenseProfile getFirstProfile() {
        ExpenseProfile exp = null;
        ArrayList<DataObject> profAttributes = ExpenseRepository.getInstance().getProfileAttributes();
        if (profAttributes != null && profAttributes.size() > 0) {
            // The first profile attribute is assumed to be an ExpenseProfile. Any other type
            // throws ClassCastException here.
            exp = (ExpenseProfile) profAttributes.get(0);
        }
        return exp;
    }

    /**
     * Whether attributes from last expense should be set as defaults or not
     *
     * @return boolean
     */
    public static boolean isDefaultFromPreviousExpense() {
        ProfileOption exmDftFromPrevProf = ExpenseRepository.getInstance().
                findExpensesProfileValue("EXM_DFLT_FROM_PREV_EXPENSE");
        // A missing option defaults to "N", so defaulting is off unless the value is exactly "Y".
        String exmDftFromPrevValue = exmDftFromPrevProf != null ?
                exmDftFromPrevProf.getProfileOptionValue() : "N";
        return "Y".equals(exmDftFromPrevValue);
    }

    // Checks if the string is null, the text "null" (case-insensitive) or empty after cleaning
    public static boolean isBlank(String text) {
        // The "null" text check runs before cleanString, so "NULL" or "Null" counts as blank
        // without cleaning.
        return text == null || text.equalsIgnoreCase("null") || ExpenseUtils.cleanString(text).length() == 0;
    }

    // Checks if the string is null or the text "null" (case-insensitive)
    public static boolean isNullString(String value) {
        // Whitespace-only text does not count here; isBlank covers that case.
        return value == null || value.equalsIgnoreCase("null");
    }

    /**
     * Checks if itemization is required for the expense based on expense type configuration.
     * Itemization is required when all of the following are true:
     * 1. The expense's countZ is 0 or -1
     * 2. Expense type exists
     * 3. Itemization behavior is set to "REQUIRED"
     *
     * @param expVO   The expense object
     * @param expType The expense type object
     * @return true if itemization is required, false otherwise
     */
    public static boolean isItemizationRequired(Expense expVO, ExpenseType expType) {
        boolean isRequired = false;
        // A null type returns false before expVO is read. Past this point expVO must not be null.
        if (expType == null) {
            return false;
        }
        // Itemization can only be required while countZ is 0 or -1.
        if (expVO.getCountZ() == 0 || expVO.getCountZ() == -1) {
            isRequired = "REQUIRED".equals(expType.getItemizationBehaviourCode());
        }

        // Logging runs only when the app state allows it and never changes the result.
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(ExpenseValidator.class.getSimpleName(),
                    "isItemizationRequired", "isRequired:" + isRequired);
        }
        return isRequired;
    }

    /**
     * Checks if itemization is enabled in the application.
     * Itemization requires all of the following:
     * 1. Platform version is pre-21C (isBelow21C flag)
     * 2. Expenditure organizations are configured in the system
     * 3. Expenditure organization enabled flag is set to "Y" in the expense profile
     *
     * @param expProfile The expense profile containing itemization configuration
     * @return true if itemization is enabled, false otherwise
     */
    public static boolean isItemizationEnabled(ExpenseProfile expProfile) {

        // If platform version is 21C or later, itemization is not supported
        if (!isBelow21C()) {
            return false;
        }

        // Check if expenditure organizations exist
        int expenditureOrgSize = 0;
        // A null org list counts as zero orgs, which turns itemization off.
        if (ExpenseRepository.getInstance().getExpenditureOrgs() != null) {
            expenditureOrgSize = ExpenseRepository.getInstance().getExpenditureOrgs().size();
        }

        // If no expenditure organizations are configured, itemization is not possible
        if (expenditureOrgSize == 0) {
            return false;
        }

        // Check if expenditure organization is enabled in the expense profile
        String flag = expProfile != null ? expProfile.getExpenditureOrgEnabled() : "N";

        return "Y".equals(flag);

    }

    /**
     * Checks if the expenditure org read-only flag is set in the expense profile.
     *
     * @param expProfile The expense profile containing the expenditure org read-only flag
     * @return true if the flag is "Y", false otherwise
     */
    public static boolean isDeferredFlag(ExpenseProfile expProfile) {
        // A null profile or any value other than exactly "Y" gives false.
        String flag = expProfile != null ? expProfile.getExpenditureOrgReadOnly() : "N";
        return "Y".equals(flag);
    }

    /**
     * Checks if the expenditure org required flag is set in the expense profile.
     *
     * @param expProfile The expense profile containing the expenditure org required flag
     * @return true if the flag is "Y", false otherwise
     */
    public static boolean isReceiptFlag(ExpenseProfile expProfile) {
        // A null profile or any value other than exactly "Y" gives false.
        String flag = expProfile != null ? expProfile.getExpenditureOrgRequired() : "N";
        return "Y".equals(flag);
    }

    /**
     * Checks if project is required for the expense based on profile and expense type settings.
     * Project is required when:
     * 1. Expense type has projects enabled
     * 2. The expense has project task enabled
     * 3. Either:
     * - Project task mandatory flag is "Y" AND enable projects field flag is "Y", OR
     * - Project task mandatory flag is "Y"
     *
     * @param expVO   The expense object
     * @param profile The expense profile containing project requirement settings
     * @param currentExpType The expense type object
     * @return true if project is required, false otherwise
     */
    public static boolean isProjectRequired(Expense expVO, ExpenseProfile profile, ExpenseType currentExpType) {
        boolean isRequired = false;
        // With a null type, neither expVO nor profile is read.
        if (currentExpType == null) {
            return false;
        }
        // Check if expense type has projects enabled
        boolean isExpenseTypeProjectEnabled = currentExpType.isEnableProjectsFlag();
        // Only check further if project task is enabled on the expense
        if (expVO.isProjectTaskEnabled() && isExpenseTypeProjectEnabled) {
            // profile is dereferenced only here, so it may be null unless both project checks
            // above are true.
            String profileEnableProjectField = profile.getEnableProjectFieldsFlag();
            String isMandatory = profile.getIsProjectTaskMandatory();
            // The first clause implies the second, so the result depends on the task-mandatory
            // flag alone. The enable-field flag does not change it.
            if (("Y".equals(isMandatory) && "Y".equals(profileEnableProjectField)) || ("Y".equals(isMandatory))) {
                isRequired = true;
            }
        }
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(ExpenseValidator.class.getSimpleName(),
                    "isProjectRequired", "isProjectRequired:" + isRequired);
        }
        return isRequired;
    }

    /**
     * Checks if a string value represents a "REQUIRED" field state.
     * This method ensures null safety and case-insensitive comparison.
     *
     * @param value The string to check (e.g., from expense type configuration)
     * @return true if the value equals "REQUIRED" (case-insensitive), false otherwise
     */
    public static boolean isRequiredValue(String value) {
        // Null returns false, and "required" or "Required" also match.
        return "REQUIRED".equalsIgnoreCase(value);
    }


    /**
     * Retrieves the isBelow21C flag from PageFlowScope.
     * This flag indicates whether the platform version is below Fusion 21C,
     * which is used to determine feature availability (e.g., itemization).
     *
     * @return true if platform is pre-21C, false if 21C or later
     */
    public static boolean isBelow21C() {
        // The stored value must be a Boolean, or the cast below throws ClassCastException. An
        // absent value gives false, which also turns itemization off.
        Object attributeValue = PageFlowScope.get("#{pageFlowScope.isBelow21C}");
        if (attributeValue != null) {
            return (boolean) attributeValue;
        }
        return false;
    }

    /**
     * Checks if a task is required for project-enabled expenses.
     * Task is required when the project task mandatory flag is set to "Y" in the profile.
     *
     * @param expProfile The expense profile containing task mandatory settings
     * @return true if task is required, false otherwise
     */
    public static boolean isTaskRequired(ExpenseProfile expProfile) {
        // Check if profile exists
        if (expProfile == null) {
            return false;
        }

        // Perform the actual task requirement check
        boolean isRequired = "Y".equals(expProfile.getIsProjectTaskMandatory());

        // Logging is gated on app state and does not affect the returned value.
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(ExpenseValidator.class.getSimpleName(),
                    "isTaskRequired", "isTaskRequired:" + isRequired);
        }

        return isRequired;
    }


    /**
     * Projects are enabled when the profile's project fields flag is "Y".
     */
    public static boolean isProjectEnabled(ExpenseProfile expProfile) {
        return expProfile != null && "Y".equals(expProfile.getEnableProjectFieldsFlag());
    }

    /**
     * A line whose type does not take projects is exempt from the project checks.
     */
    public static boolean isProjectExempt(Expense expense, ExpenseType expenseType) {
        return expenseType == null || !expenseType.isEnableProjectsFlag();
    }

    /**
     * Attendee (entertainment) policies apply once any have been downloaded.
     */
    public static boolean isAttendeePolicyEnabled() {
        ArrayList<DataObject> policies = ExpenseRepository.getInstance().getEntertainmentPolicies();
        return policies != null && !policies.isEmpty();
    }
}
