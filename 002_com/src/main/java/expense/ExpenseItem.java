/*
 * Holds one expense line as Gson decodes it from the JSON keys named in the @SerializedName
 * annotations, along with client-side state: the error list, list position, checked flag, match
 * flag and conversion rate. The derived methods choose the amount and currency by category. An
 * item whose expenseTypeCategoryCode is MILEAGE uses the reimbursable amount and the reimbursement
 * currency, and every other item uses the receipt amount and receipt currency. convertAmount
 * restates an amount in the profile's reimbursement currency, trying the item's exchange rate
 * first, then its conversion rate, then the ExpenseRepository currency table. equals, hashCode and
 * toString cover every field, client state included.
 */
package expense;

import com.google.gson.annotations.SerializedName;

import app.attrs.ServerError;

import app.utils.CurrencyUtils;

import com.oracle.expenses.Currency;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ExpenseProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ExpenseItem implements Serializable {
    /**
     * Raw flag string from the server; isReceiptRequired treats only the exact value "Y" as
     * meaning an attachment is present.
     */
    @SerializedName("AttachmentExists")
    private String attachmentExists;
    @SerializedName("BilledAmount")
    private Double billedAmount;
    @SerializedName("BilledCurrencyCode")
    private String billedCurrencyCode;
    @SerializedName("BusinessUnit")
    private String businessUnit;
    @SerializedName("CardId")
    private Long cardId;
    @SerializedName("CreationDate")
    private String creationDate;
    @SerializedName("DailyDistance")
    private Double dailyDistance;
    @SerializedName("Description")
    private String description;
    @SerializedName("EndDate")
    private String endDate;
    /**
     * Rate supplied with the expense; convertAmount uses it first, but only when it is non-null
     * and neither 0.0 nor 1.0.
     */
    @SerializedName("ExchangeRate")
    private Double exchangeRate;
    private Double conversionRate;
    @SerializedName("ExpenseCategoryCode")
    private String expenseCategoryCode;
    @SerializedName("ExpenseCreationMethodCode")
    private String expenseCreationMethodCode;
    @SerializedName("ExpenseId")
    private Long expenseId;
    @SerializedName("ExpenseReportId")
    private Long expenseReportId;
    @SerializedName("ExpenseReportStatus")
    private String expenseReportStatus;
    @SerializedName("ExpenseSource")
    private String expenseSource;
    @SerializedName("ExpenseType")
    private String expenseType;
    /**
     * The value "MILEAGE" switches getExpenseTotal and getCurrencyCode to reimbursableAmount and
     * reimbursementCurrencyCode instead of the receipt fields.
     */
    @SerializedName("ExpenseTypeCategoryCode")
    private String expenseTypeCategoryCode;
    @SerializedName("ExpenseTypeId")
    private Long expenseTypeId;
    /**
     * Boxed flag; isReceiptRequired counts a null here, or in receiptRequiredFlag, as false.
     */
    @SerializedName("ImageReceiptRequiredFlag")
    private Boolean imageReceiptRequiredFlag;
    @SerializedName("Location")
    private String location;
    @SerializedName("LocationId")
    private Long locationId;
    @SerializedName("PersonalReceiptAmount")
    private Double personalReceiptAmount;
    @SerializedName("ReimbursementAmount")
    private Double reimbursementAmount;
    @SerializedName("ReceiptAmount")
    private Double receiptAmount;
    @SerializedName("ReceiptCurrency")
    private String receiptCurrency;
    @SerializedName("ReceiptCurrencyCode")
    private String receiptCurrencyCode;
    @SerializedName("ReceiptDate")
    private String receiptDate;
    @SerializedName("ReceiptMissingDecRequiredFlag")
    private Boolean receiptMissingDecRequiredFlag;
    @SerializedName("ReceiptMissingFlag")
    private Boolean receiptMissingFlag;
    @SerializedName("ReceiptRequiredFlag")
    private Boolean receiptRequiredFlag;
    @SerializedName("ReceiptVerifiedFlag")
    private Boolean receiptVerifiedFlag;
    @SerializedName("ReimbursableAmount")
    private Double reimbursableAmount;
    @SerializedName("ReimbursementCurrency")
    private String reimbursementCurrency;
    @SerializedName("ReimbursementCurrencyCode")
    private String reimbursementCurrencyCode;
    @SerializedName("StartDate")
    private String startDate;
    @SerializedName("TripDistance")
    private Double tripDistance;
    @SerializedName("ValidationErrorFlag")
    private Boolean validationErrorFlag;
    @SerializedName("ValidationErrorMessages")
    private String validationErrorMessages;
    /**
     * Also writable through setValidationStatus; the value "W" makes isReceiptRequired return
     * false whatever the flags say.
     */
    @SerializedName("ValidationStatus")
    private String validationStatus;
    @SerializedName("ValidationWarningMessages")
    private String validationWarningMessages;
    /**
     * Elements are declared as Object, so their structure is not bound to any type in this class.
     */
    @SerializedName("ExpenseDistribution")
    private List<Object> expenseDistribution;
    @SerializedName("matchedExpenses")
    private List<Object> matchedExpenses;
    private ArrayList<ServerError> errorList;
    private int position;
    private boolean checked;

    private boolean hasMatchedExpense;

    /**
     * Supplies the fallback rate for convertAmount. Because conversionRate is part of equals and
     * hashCode, changing it on an item held in a hash-based collection changes that item's hash.
     */
    public final void setConversionRate(Double conversionRate) {
        this.conversionRate = conversionRate;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getErrorList,
     * equals and hashCode.
     */
    public final void setErrorList(ArrayList<ServerError> arrayList) {
        this.errorList = arrayList;
    }

    public final void setValidationStatus(String str) {
        this.validationStatus = str;
    }

    public final String getAttachmentExists() {
        return this.attachmentExists;
    }

    /**
     * Returns the last four decimal digits of cardId, or an empty string when cardId is null. For
     * example, cardId 123456789 gives "6789". Because the text comes from the long value, leading
     * zeros of the card number do not appear.
     */
    public final String getCardIdSuffix() {
        String suffix = "";
        Number number = this.cardId;
        if (number != null) {
            String cardIdText = String.valueOf(number.longValue());
            int length = cardIdText.length();
            String substring = cardIdText.substring(length - 4);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
            if (substring != null) {
                suffix = substring;
            }
        }
        return suffix;
    }

    /**
     * Restates receiptAmount from the item's effective currency (see getCurrencyCode) into the
     * profile's reimbursement currency. An amount already in that currency is returned unchanged.
     * Otherwise the exchange rate, the conversion rate and then the repository rates are tried in
     * that order. A rate source that is missing or zero leaves the amount as it is rather than
     * failing.
     */
    public final double convertAmount(double receiptAmount, ExpenseProfile profile) {
        try {
            // A null code becomes "" so that a null item code and a null profile code are not
            // taken as the same currency.
            String receiptCurrencyCode = getCurrencyCode();
            if (receiptCurrencyCode == null) {
                receiptCurrencyCode = "";
            }
            String userFunctionalCurrencyCode = null;
            if (profile != null) {
                userFunctionalCurrencyCode = profile.getCurrencyCode();
            }
            String userReimbursementCurrencyCode = null;
            if (profile != null) {
                userReimbursementCurrencyCode = profile.getReimburseCurrencyCode();
            }
            // With a null profile the reimbursement code is null, which never equals the non-null
            // receipt code, so a conversion is still attempted.
            if(!Intrinsics.areEqual(receiptCurrencyCode,userReimbursementCurrencyCode) ){
                // A rate of exactly 1.0 is treated as unset, like null or 0.0, and falls through
                // to conversionRate. For example, an amount of 100 with exchangeRate 1.25 becomes
                // 125.
                if (exchangeRate!=null && !Intrinsics.areEqual(exchangeRate,0.0) && !Intrinsics.areEqual(exchangeRate,1.0)){
                    receiptAmount *= exchangeRate.doubleValue();
                }else if(conversionRate!=null && !Intrinsics.areEqual(conversionRate,0.0)){
                    receiptAmount *= conversionRate.doubleValue();
                }
                else {
                    // When the functional and reimbursement currencies match, the amount is
                    // multiplied by the receipt currency's rate from the repository table, so 100
                    // at rate 0.9 gives 90. A missing entry or a rate of 0.0 leaves the amount
                    // unchanged.
                    if (userFunctionalCurrencyCode != null && Intrinsics.areEqual(userFunctionalCurrencyCode, userReimbursementCurrencyCode)) {
                        Currency expCurrencyObj = (Currency) ExpenseRepository.getInstance().getCurrenciesByCode().get(receiptCurrencyCode);
                        if (expCurrencyObj != null && expCurrencyObj.getConversionRate() != 0.0)
                            receiptAmount *= expCurrencyObj.getConversionRate();
                    } else if (Intrinsics.areEqual(receiptCurrencyCode, userFunctionalCurrencyCode)) {
                        // When the receipt is already in the functional currency, the amount is
                        // divided by the reimbursement currency's rate, so 100 with rate 0.8 gives
                        // 125. A null reimbursement code returns the amount before any lookup.
                        if (userReimbursementCurrencyCode == null)
                            return receiptAmount;
                        Currency expReimbObj = (Currency) ExpenseRepository.getInstance().getCurrenciesByCode().get(userReimbursementCurrencyCode);
                        if (expReimbObj != null && expReimbObj.getConversionRate() != 0.0)
                            receiptAmount *= 1 / expReimbObj.getConversionRate();
                    } else {
                        // In the remaining case both repository rates must be present and
                        // non-zero. The amount is then scaled by the receipt rate over the
                        // reimbursement rate, so 100 × 1.2 / 0.8 = 150; otherwise it stays
                        // unchanged.
                        Currency expCurrencyObj = (Currency) ExpenseRepository.getInstance().getCurrenciesByCode().get(receiptCurrencyCode);
                        Currency expReimbObj = (Currency) ExpenseRepository.getInstance().getCurrenciesByCode().get(userReimbursementCurrencyCode);
                        if (expCurrencyObj != null && expCurrencyObj.getConversionRate() != 0.0) {
                            if (expReimbObj != null && expReimbObj.getConversionRate() != 0.0) {
                                if (Intrinsics.areEqual(userReimbursementCurrencyCode, userFunctionalCurrencyCode))
                                    receiptAmount *= expReimbObj.getConversionRate();
                                else
                                    receiptAmount *= expCurrencyObj.getConversionRate() / expReimbObj.getConversionRate();
                            }
                        }
                    }

                }
            }
            return receiptAmount;
        } catch (Exception e) {
            // Any exception is printed and swallowed. The method then returns the amount as it
            // stood when the exception was thrown, so the caller gets a number either way.
            e.printStackTrace();
        }
        return receiptAmount;
    }

    public final ArrayList<ServerError> getErrorList() {
        return this.errorList;
    }

    public final String getExpenseCreationMethodCode() {
        return this.expenseCreationMethodCode;
    }

    /**
     * Compares every field, both server and client-side, with null-safe equality and returns false
     * at the first difference. The fields are checked in the same order that hashCode folds them.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ExpenseItem))
            return false;
        ExpenseItem other = (ExpenseItem) obj;
        // Double fields go through the Object overload so that Double.equals semantics apply
        if (!Intrinsics.areEqual(this.attachmentExists, other.attachmentExists))
            return false;
        if (!Intrinsics.areEqual((Object) this.billedAmount, other.billedAmount))
            return false;
        if (!Intrinsics.areEqual(this.billedCurrencyCode, other.billedCurrencyCode))
            return false;
        if (!Intrinsics.areEqual(this.businessUnit, other.businessUnit))
            return false;
        if (!Intrinsics.areEqual(this.cardId, other.cardId))
            return false;
        if (!Intrinsics.areEqual(this.creationDate, other.creationDate))
            return false;
        if (!Intrinsics.areEqual((Object) this.dailyDistance, other.dailyDistance))
            return false;
        if (!Intrinsics.areEqual(this.description, other.description))
            return false;
        if (!Intrinsics.areEqual(this.endDate, other.endDate))
            return false;
        if (Intrinsics.areEqual((Object) this.exchangeRate, other.exchangeRate) == false)
            return false;
        if (Intrinsics.areEqual(this.expenseCategoryCode, other.expenseCategoryCode) == false)
            return false;
        if (Intrinsics.areEqual(this.expenseCreationMethodCode, other.expenseCreationMethodCode) == false)
            return false;
        if (Intrinsics.areEqual(this.expenseId, other.expenseId) == false)
            return false;
        if (Intrinsics.areEqual(this.expenseReportId, other.expenseReportId) == false)
            return false;
        if (Intrinsics.areEqual(this.expenseReportStatus, other.expenseReportStatus) == false)
            return false;
        if (Intrinsics.areEqual(this.expenseSource, other.expenseSource) == false)
            return false;
        if (Intrinsics.areEqual(this.expenseType, other.expenseType) == false)
            return false;
        if (Intrinsics.areEqual(this.expenseTypeCategoryCode, other.expenseTypeCategoryCode) == false)
            return false;
        if (Intrinsics.areEqual(this.expenseTypeId, other.expenseTypeId) == false)
            return false;
        if (Intrinsics.areEqual(this.imageReceiptRequiredFlag, other.imageReceiptRequiredFlag) == false)
            return false;
        if (Intrinsics.areEqual(this.location, other.location) == false)
            return false;
        if (Intrinsics.areEqual(this.locationId, other.locationId) == false)
            return false;
        if (Intrinsics.areEqual((Object) this.personalReceiptAmount, other.personalReceiptAmount) == false)
            return false;
        if (Intrinsics.areEqual((Object) this.reimbursementAmount, other.reimbursementAmount) == false)
            return false;
        if (Intrinsics.areEqual((Object) this.receiptAmount, other.receiptAmount) == false)
            return false;
        if (Intrinsics.areEqual(this.receiptCurrency, other.receiptCurrency) == false)
            return false;
        if (Intrinsics.areEqual(this.receiptCurrencyCode, other.receiptCurrencyCode) == false)
            return false;
        if (Intrinsics.areEqual(this.receiptDate, other.receiptDate) == false)
            return false;
        if (Intrinsics.areEqual(this.receiptMissingDecRequiredFlag, other.receiptMissingDecRequiredFlag) == false)
            return false;
        if (Intrinsics.areEqual(this.receiptMissingFlag, other.receiptMissingFlag) == false)
            return false;
        if (Intrinsics.areEqual(this.receiptRequiredFlag, other.receiptRequiredFlag) == false)
            return false;
        if (Intrinsics.areEqual(this.receiptVerifiedFlag, other.receiptVerifiedFlag) == false)
            return false;
        if (Intrinsics.areEqual((Object) this.reimbursableAmount, other.reimbursableAmount) == false)
            return false;
        if (Intrinsics.areEqual(this.reimbursementCurrency, other.reimbursementCurrency) == false)
            return false;
        if (Intrinsics.areEqual(this.reimbursementCurrencyCode, other.reimbursementCurrencyCode) == false)
            return false;
        if (Intrinsics.areEqual(this.startDate, other.startDate) == false)
            return false;
        if (Intrinsics.areEqual((Object) this.tripDistance, other.tripDistance) == false)
            return false;
        if (Intrinsics.areEqual(this.validationErrorFlag, other.validationErrorFlag) == false)
            return false;
        if (Intrinsics.areEqual(this.validationErrorMessages, other.validationErrorMessages) == false)
            return false;
        if (Intrinsics.areEqual(this.validationStatus, other.validationStatus) == false)
            return false;
        if (Intrinsics.areEqual(this.validationWarningMessages, other.validationWarningMessages) == false)
            return false;
        // Lists compare element by element in order through List.equals.
        if (Intrinsics.areEqual(this.expenseDistribution, other.expenseDistribution) == false)
            return false;
        if (Intrinsics.areEqual(this.matchedExpenses, other.matchedExpenses) == false)
            return false;
        if (Intrinsics.areEqual(this.errorList, other.errorList) == false)
            return false;
        // The primitive client-state fields compare directly.
        if (this.position != other.position)
            return false;
        if (this.checked != other.checked)
            return false;
        if (this.hasMatchedExpense != other.hasMatchedExpense)
            return false;
        if (Intrinsics.areEqual((Object) this.conversionRate, other.conversionRate) == false)
            return false;
        return true;
    }

    public final Long getExpenseId() {
        return this.expenseId;
    }

    public final Long getExpenseReportId() {
        return this.expenseReportId;
    }

    public final String getExpenseSource() {
        return this.expenseSource;
    }

    /**
     * Folds the same fields that equals compares, in the same order, as h = (h + fieldHash) * 31,
     * with a null field contributing 0 and int overflow simply wrapping. Keeping this field set in
     * step with equals is what lets equal items hash alike.
     */
    public int hashCode() {
        int hashCode = (this.attachmentExists == null ? 0 : this.attachmentExists.hashCode()) * 31;
        int hashCode2 = (hashCode + (this.billedAmount == null ? 0 : this.billedAmount.hashCode())) * 31;
        int hashCode3 = (hashCode2 + (this.billedCurrencyCode == null ? 0 : this.billedCurrencyCode.hashCode())) * 31;
        int hashCode4 = (hashCode3 + (this.businessUnit == null ? 0 : this.businessUnit.hashCode())) * 31;
        int hashCode5 = (hashCode4 + (this.cardId == null ? 0 : this.cardId.hashCode())) * 31;
        int hashCode6 = (hashCode5 + (this.creationDate == null ? 0 : this.creationDate.hashCode())) * 31;
        int hashCode7 = (hashCode6 + (this.dailyDistance == null ? 0 : this.dailyDistance.hashCode())) * 31;
        int hashCode8 = (hashCode7 + (this.description == null ? 0 : this.description.hashCode())) * 31;
        int hashCode9 = (hashCode8 + (this.endDate == null ? 0 : this.endDate.hashCode())) * 31;
        int hashCode10 = (hashCode9 + (this.exchangeRate == null ? 0 : this.exchangeRate.hashCode())) * 31;
        int hashCode11 = (hashCode10 + (this.expenseCategoryCode == null ? 0 : this.expenseCategoryCode.hashCode())) * 31;
        int hashCode12 = (hashCode11 + (this.expenseCreationMethodCode == null ? 0 : this.expenseCreationMethodCode.hashCode())) * 31;
        int hashCode13 = (hashCode12 + (this.expenseId == null ? 0 : this.expenseId.hashCode())) * 31;
        int hashCode14 = (hashCode13 + (this.expenseReportId == null ? 0 : this.expenseReportId.hashCode())) * 31;
        int hashCode15 = (hashCode14 + (this.expenseReportStatus == null ? 0 : this.expenseReportStatus.hashCode())) * 31;
        int hashCode16 = (hashCode15 + (this.expenseSource == null ? 0 : this.expenseSource.hashCode())) * 31;
        int hashCode17 = (hashCode16 + (this.expenseType == null ? 0 : this.expenseType.hashCode())) * 31;
        int hashCode18 = (hashCode17 + (this.expenseTypeCategoryCode == null ? 0 : this.expenseTypeCategoryCode.hashCode())) * 31;
        int hashCode19 = (hashCode18 + (this.expenseTypeId == null ? 0 : this.expenseTypeId.hashCode())) * 31;
        int hashCode20 = (hashCode19 + (this.imageReceiptRequiredFlag == null ? 0 : this.imageReceiptRequiredFlag.hashCode())) * 31;
        int hashCode21 = (hashCode20 + (this.location == null ? 0 : this.location.hashCode())) * 31;
        int hashCode22 = (hashCode21 + (this.locationId == null ? 0 : this.locationId.hashCode())) * 31;
        int hashCode23 = (hashCode22 + (this.personalReceiptAmount == null ? 0 : this.personalReceiptAmount.hashCode())) * 31;
        int hashCode24 = (hashCode23 + (this.reimbursementAmount == null ? 0 : this.reimbursementAmount.hashCode())) * 31;
        int hashCode25 = (hashCode24 + (this.receiptAmount == null ? 0 : this.receiptAmount.hashCode())) * 31;
        int hashCode26 = (hashCode25 + (this.receiptCurrency == null ? 0 : this.receiptCurrency.hashCode())) * 31;
        int hashCode27 = (hashCode26 + (this.receiptCurrencyCode == null ? 0 : this.receiptCurrencyCode.hashCode())) * 31;
        int hashCode28 = (hashCode27 + (this.receiptDate == null ? 0 : this.receiptDate.hashCode())) * 31;
        int hashCode29 = (hashCode28 + (this.receiptMissingDecRequiredFlag == null ? 0 : this.receiptMissingDecRequiredFlag.hashCode())) * 31;
        int hashCode30 = (hashCode29 + (this.receiptMissingFlag == null ? 0 : this.receiptMissingFlag.hashCode())) * 31;
        int hashCode31 = (hashCode30 + (this.receiptRequiredFlag == null ? 0 : this.receiptRequiredFlag.hashCode())) * 31;
        int hashCode32 = (hashCode31 + (this.receiptVerifiedFlag == null ? 0 : this.receiptVerifiedFlag.hashCode())) * 31;
        int hashCode33 = (hashCode32 + (this.reimbursableAmount == null ? 0 : this.reimbursableAmount.hashCode())) * 31;
        int hashCode34 = (hashCode33 + (this.reimbursementCurrency == null ? 0 : this.reimbursementCurrency.hashCode())) * 31;
        int hashCode35 = (hashCode34 + (this.reimbursementCurrencyCode == null ? 0 : this.reimbursementCurrencyCode.hashCode())) * 31;
        int hashCode36 = (hashCode35 + (this.startDate == null ? 0 : this.startDate.hashCode())) * 31;
        int hashCode37 = (hashCode36 + (this.tripDistance == null ? 0 : this.tripDistance.hashCode())) * 31;
        int hashCode38 = (hashCode37 + (this.validationErrorFlag == null ? 0 : this.validationErrorFlag.hashCode())) * 31;
        int hashCode39 = (hashCode38 + (this.validationErrorMessages == null ? 0 : this.validationErrorMessages.hashCode())) * 31;
        int hashCode40 = (hashCode39 + (this.validationStatus == null ? 0 : this.validationStatus.hashCode())) * 31;
        int hashCode41 = (hashCode40 + (this.validationWarningMessages == null ? 0 : this.validationWarningMessages.hashCode())) * 31;
        int hashCode42 = (((hashCode41 + (this.expenseDistribution == null ? 0 : this.expenseDistribution.hashCode())) * 31) + (this.matchedExpenses == null ? 0 : this.matchedExpenses.hashCode())) * 31;
        int hashCode43 = (((hashCode42 + (this.errorList == null ? 0 : this.errorList.hashCode())) * 31) + Integer.hashCode(this.position)) * 31;
        // matched ends up equal to hasMatchedExpense on both paths; each boolean adds 1 or 0.
        boolean matched = true;
        int checkedHashCode = (hashCode43 + (this.checked ? 1 : 0)) * 31;
        if (!this.hasMatchedExpense) {
            matched = this.hasMatchedExpense;
        }
        int hashCode44 = (checkedHashCode + (matched ? 1 : 0)) * 31;
        // conversionRate is added last, without a trailing multiply, matching its last place in
        // equals.
        return hashCode44 + (this.conversionRate == null ? 0 : this.conversionRate.hashCode());
    }

    public final String getLocation() {
        return this.location;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public final List<Object> getMatchedExpenses() {
        return this.matchedExpenses;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getReceiptCurrencyCode() {
        return this.receiptCurrencyCode;
    }

    public final Double getReimbursableAmount() {
        return this.reimbursableAmount;
    }

    public final String getStartDate() {
        return this.startDate;
    }

    public final String getValidationStatus() {
        return this.validationStatus;
    }

    public final String getExpenseType() {
        return this.expenseType;
    }

    /**
     * Returns true when at least one of the two receipt-required flags is true and
     * attachmentExists is not "Y", unless validationStatus is "W". For example,
     * receiptRequiredFlag true, imageReceiptRequiredFlag null, attachmentExists "N" and a null
     * status give true. The same item with attachmentExists "Y" gives false.
     */
    public final boolean isReceiptRequired() {
        if (Intrinsics.areEqual("W", this.validationStatus)) {
            return false;
        }
        Boolean imageReceiptRequiredFlag = this.imageReceiptRequiredFlag;
        Boolean receiptRequiredFlag = this.receiptRequiredFlag;
        return ((imageReceiptRequiredFlag == null ? false : imageReceiptRequiredFlag.booleanValue()) || (receiptRequiredFlag == null ? false : receiptRequiredFlag.booleanValue())) && !Intrinsics.areEqual("Y", this.attachmentExists);
    }

    public final boolean isChecked() {
        return this.checked;
    }

    /**
     * Prints every field, client state included, under the prefix "Item"; expenseDistribution
     * appears under the label expenseDistributionItems.
     */
    public String toString() {
        return "Item(attachmentExists=" + this.attachmentExists + ", billedAmount=" + this.billedAmount + ", billedCurrencyCode=" + this.billedCurrencyCode + ", businessUnit=" + this.businessUnit + ", cardId=" + this.cardId + ", creationDate=" + this.creationDate + ", dailyDistance=" + this.dailyDistance + ", description=" + this.description + ", endDate=" + this.endDate + ", exchangeRate=" + this.exchangeRate + ", expenseCategoryCode=" + this.expenseCategoryCode + ", expenseCreationMethodCode=" + this.expenseCreationMethodCode + ", expenseId=" + this.expenseId + ", expenseReportId=" + this.expenseReportId + ", expenseReportStatus=" + this.expenseReportStatus + ", expenseSource=" + this.expenseSource + ", expenseType=" + this.expenseType + ", expenseTypeCategoryCode=" + this.expenseTypeCategoryCode + ", expenseTypeId=" + this.expenseTypeId + ", imageReceiptRequiredFlag=" + this.imageReceiptRequiredFlag + ", location=" + this.location + ", locationId=" + this.locationId + ", personalReceiptAmount=" + this.personalReceiptAmount + ", reimbursementAmount=" + this.reimbursementAmount + ", receiptAmount=" + this.receiptAmount + ", receiptCurrency=" + this.receiptCurrency + ", receiptCurrencyCode=" + this.receiptCurrencyCode + ", receiptDate=" + this.receiptDate + ", receiptMissingDecRequiredFlag=" + this.receiptMissingDecRequiredFlag + ", receiptMissingFlag=" + this.receiptMissingFlag + ", receiptRequiredFlag=" + this.receiptRequiredFlag + ", receiptVerifiedFlag=" + this.receiptVerifiedFlag + ", reimbursableAmount=" + this.reimbursableAmount + ", reimbursementCurrency=" + this.reimbursementCurrency + ", reimbursementCurrencyCode=" + this.reimbursementCurrencyCode + ", startDate=" + this.startDate + ", tripDistance=" + this.tripDistance + ", validationErrorFlag=" + this.validationErrorFlag + ", validationErrorMessages=" + this.validationErrorMessages + ", validationStatus=" + this.validationStatus + ", validationWarningMessages=" + this.validationWarningMessages + ", expenseDistributionItems=" + this.expenseDistribution + ", matchedExpenses=" + this.matchedExpenses + ", errorList=" + this.errorList + ", position=" + this.position + ", isChecked=" + this.checked + ", hasMatchedExpense=" + this.hasMatchedExpense + ", conversionRate=" + this.conversionRate + ')';
    }

    /**
     * checked is part of equals and hashCode, so toggling it changes both.
     */
    public final void setChecked(boolean z) {
        this.checked = z;
    }

    /**
     * True when the item's effective currency equals the profile's reimbursement currency. A null
     * profile always gives false, because a null item code is replaced by "" before the
     * comparison.
     */
    public final boolean isSameCurrency(ExpenseProfile profile) {

        String receiptCurrencyCode=getCurrencyCode();
        if (receiptCurrencyCode == null) {
            receiptCurrencyCode = "";
        }
        String reimbursementCurrencyCode = null;
        if (profile != null) {
            reimbursementCurrencyCode = profile.getReimburseCurrencyCode();
        }
        if (Intrinsics.areEqual(receiptCurrencyCode,reimbursementCurrencyCode))
            return true;
        else return false;
    }

    /**
     * Mileage items report reimbursableAmount and all others receiptAmount, and a null amount
     * yields 0.0, so the result is never null. It makes the same MILEAGE choice that
     * getCurrencyCode makes for the currency.
     */
    public final double getExpenseTotal(){
        Double expTotal;
        if (Intrinsics.areEqual("MILEAGE",expenseTypeCategoryCode))
                expTotal = reimbursableAmount;
         else
            expTotal = receiptAmount;
        double expenseTotal = 0.0;
        if (expTotal != null)
                expenseTotal = expTotal.doubleValue();
        return expenseTotal;
    }

    public final String getFormattedTotal() {
        // Amount and code follow the same MILEAGE-based choice, so a mileage total is shown in the
        // reimbursement currency.
        String expenseTotalWithCurrency = CurrencyUtils.formatAmountWithCode(getExpenseTotal(), getCurrencyCode());
        // Throws at once if the formatter returns null, instead of passing null on to the caller.
        Intrinsics.checkNotNullExpressionValue(expenseTotalWithCurrency, "getExpenseTotalWithCurre\u2026), receiptCurrencyCode())");
        return expenseTotalWithCurrency;
    }

    /**
     * The single place that picks the effective currency: reimbursementCurrencyCode for MILEAGE
     * and receiptCurrencyCode otherwise, and it may return null. convertAmount, isSameCurrency and
     * getFormattedTotal all rely on it.
     */
    public final String getCurrencyCode() {
        return Intrinsics.areEqual("MILEAGE", this.expenseTypeCategoryCode) ? this.reimbursementCurrencyCode : this.receiptCurrencyCode;
    }
}
