package com.oracle.expenses;

import android.app.Activity;
import android.os.Parcel;

import com.oracle.Expenses.R;
import app.attrs.AppState;
import app.attrs.ExpenseHeader;
import app.attrs.ExpenseValidator;
import app.attrs.Logger;
import app.utils.CurrencyUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Expense extends DataObject {
    /**
     * Shared by all instances; toString walks its keys, so only attributes registered here show
     * up, in HashMap order, which is unspecified.
     */
    private static final HashMap<String, Integer> _attributeTypes =
            new HashMap<String, Integer>();
    private long amountA;
    private String descriptionA;
    private String approverName;
    private AirfarePolicy airfareDetails;
    private long amountB;
    private String descriptionB;
    private String attachmentB;
    private long amountC;
    private String descriptionC;
    private String attachmentC;
    private long amountD;
    private String descriptionD;
    private String attachmentD;
    private long amountE;
    private String descriptionE;
    private String attachmentE;
    private long amountF;
    private String airline;
    private String attachmentF;
    private Project project;
    private long amountG;
    private String descriptionG;
    private Date dateG;
    private Task task;
    private long amountH;
    private String departureTime;
    private Date dateH;
    private String attachmentH;
    private long amountI;
    private String descriptionI;
    private Date dateI;
    private long amountJ;
    private String descriptionJ;
    private Date dateJ;
    private String approverNames;
    private String departureLocation;
    private Date approvalDate;
    private String expenseType;
    private String descriptionL;
    private Date dateL;
    private String customAttribute10;
    private String descriptionM;
    private Date dateM;
    private String customAttribute11;
    private String arrivalCity;
    private Date dateN;
    private String codeO;
    private String descriptionO;
    private double amountO;
    private String codeP;
    private String checkOutDate;
    private double amountLimit;
    private String cardNumber;
    private String descriptionQ;
    private double amountQ;
    private String codeR;
    private String descriptionR;
    private double amountR;
    private String codeS;
    private String attendeeSummary;
    private double amountS;
    private String codeT;
    private String descriptionT;
    private double amountT;
    private String codeU;
    private String descriptionU;
    private double amountU;
    private String codeV;
    private String descriptionV;
    private double amountV;
    private String codeW;
    private String descriptionW;
    private double allowedAmount;
    private String codeX;
    private String descriptionX;
    private double amountX;
    private String codeY;
    private String descriptionY;
    private double amountY;
    private String codeZ;
    private String descriptionZ;
    private String customAttribute23;
    private String expenseTypeName;
    private double amountA2;
    private String customAttribute24;
    private String fieldB1;
    private double amountB2;
    private String customAttribute25;
    private String fieldC1;
    private double amountC2;
    private String customAttribute26;
    private String fieldD1;
    private double amount;
    private String customAttribute27;
    private String fieldE1;
    private double amountE2;
    private String customAttribute28;
    private String fieldF1;
    private double amountF2;
    private String customAttribute3;
    private String fieldG1;
    private double amountG2;
    private String customAttribute4;
    private String fieldH1;
    private double amountH2;
    private String customAttribute5;
    private String fieldI1;
    private String customAttribute6;
    private String fieldJ1;
    private boolean flagJ2;
    private String customAttribute7;
    private String fieldK1;
    private boolean flagK2;
    private String customAttribute8;
    private String fieldL1;
    private boolean flagL2;
    private String customAttribute9;
    private boolean flagM2;
    private String fieldN0;
    private String fieldN1;
    private boolean flagN2;
    private String awardNumber;
    private String fieldO1;
    private boolean flagO2;
    private String fieldP0;
    private String approvalStatus;
    private boolean flagP2;
    private long countQ;
    private String fieldQ0;
    private String fieldQ1;
    private long countR;
    private String fieldR0;
    private int intR2;
    private long countS;
    private String destinationCity;
    private String exchangeRateType;
    private int intS2;
    private long batchNumber;
    private String fieldT0;
    private String fieldT1;
    private int intT2;
    private long countU;
    private String fieldU0;
    private String attendeeCountText;
    private int intU2;
    private long countV;
    private String fieldV0;
    private String fieldV1;
    /**
     * Read by getWarningMessage after getWarnings has run; a null list yields an empty message.
     */
    ArrayList<String> warnings;
    private long countW;
    private String commuteDistance;
    private String fieldW1;
    private int intW2;
    private long countX;
    private String fieldX0;
    private String fieldX1;
    private MileagePolicy mileagePolicy;
    private long checkoutId;
    private String fieldY0;
    private String approvalComment;
    private MealRate mealRate;
    private long countZ;
    private String fieldZ0;
    private String fieldZ1;
    private AccommodationPolicy accommodationPolicy;
    /**
     * These lists start empty rather than null; needsAudit calls attachments2.size() without a
     * null check, so attachments2 must never be set to null.
     */
    ArrayList attachments = new ArrayList(0);
    ArrayList attendees = new ArrayList(0);
    public ArrayList itemizations = new ArrayList(0);
    ArrayList attachments2 = new ArrayList(0);
    private boolean dirty = false;

    @Override
    public String toString() {
        // An empty attribute map gives "", and every entry, the last one included, ends with a
        // comma.
        String result = "";
        for (String attribute : _attributeTypes.keySet()) {
            result += attribute + ":" + getAttribute(attribute) + ",";
        }
        return result;
    }

    /**
     * calculates auto setting of expense amount based upon
     * entered transaction amount and existing expense
     */
    public double calculateMealsAllowed(double totalDisplay, double expenseDisplay,
                                        double expenseAudit, double expense) {
        Logger.logMessage("ExpenseDO", "calculateMealsAllowedAmount", "Start");
        // The result is the smallest of totalDisplay, expenseDisplay and (expenseAudit - expense),
        // floored at 0. For example, 50, 40, 100 and 70 give min(50, 40, 30) = 30, and an expense
        // above expenseAudit gives 0.
        double allowedAmount = totalDisplay;
        Logger.logMessage("ExpenseDO", "calculateMealsAllowedAmount", "effectiveTransactionAmount: " + expense);
        Logger.logMessage("ExpenseDO", "calculateMealsAllowedAmount", "userEnteredTransactionAmount: " + totalDisplay);
        Logger.logMessage("ExpenseDO", "calculateMealsAllowedAmount", "allowedAmount: " + allowedAmount);
        if (allowedAmount > expenseDisplay) {
            allowedAmount = expenseDisplay;
        }
        double temp = (expenseAudit - expense);
        if (allowedAmount > temp) {
            allowedAmount = temp;
        }
        Logger.logMessage("ExpenseDO", "calculateMealsAllowedAmount", "allowedAmount: " + allowedAmount);
        Logger.logMessage("ExpenseDO", "calculateMealsAllowedAmount", "End");
        return (allowedAmount < 0) ? 0 : allowedAmount;
    }

    public String getWarningMessage(Activity activity) {
        // The warnings are gathered against the repository's activity. The activity passed in is
        // used only to load the message resources.
        this.getWarnings(Repository.getInstance().getActivity());
        return buildWarningMessage(activity, warnings);
    }

    public long getAmountC() {
        return amountC;
    }

    public boolean isFlagJ2() {
        return flagJ2;
    }

    public void setAmountY(String established) {
        // Whatever ExpenseUtils.getValueOrDefault returns is parsed as-is. A non-numeric result
        // throws NumberFormatException, and nothing here catches it.
        amountY = Double.parseDouble(ExpenseUtils.getValueOrDefault(established, ""));
    }

    public void setFlagJ2(String s) {
        // Only the exact, case-sensitive strings "Y" and "true" set the flag. Every other value,
        // such as "N" or "TRUE", clears it.
        flagJ2 = Boolean
                .valueOf(ExpenseUtils.getValueOrDefault(s, "BOOLEAN").equals(
                        "Y")
                        || ExpenseUtils.getValueOrDefault(s, "BOOLEAN").equals(
                        "true"));
    }

    public void setDateG(Date date) {
        dateG = date;
    }

    public void recalculateAmounts() {
        String policyEnforcementCode = null;
        // The enforcement code is looked up only for active expenses, and the first policy present
        // wins: meal rate, then accommodation, then the general policy. Inactive expenses keep
        // null and are always reformatted.
        if (isActive()) {
            if (this.getMealRate() != null)
                policyEnforcementCode = this.getMealRate().getPolicyEnforcementCode();
            else if (this.getPolicyAccommodation() != null)
                policyEnforcementCode = this.getPolicyAccommodation().getPolicyEnforcementCode();
            else if (this.getPolicy() != null)
                policyEnforcementCode = this.getPolicy().getPolicyEnforcementCode();
        }
        // reformat the amount unless the policy enforcement is UPPER
        if (!"UPPER".equals(policyEnforcementCode)) {
            String amountFormatted = CurrencyUtils.formatAmount(this.getAmount(), getReceiptCurrencyCode());

            this.setFormattedAmount(amountFormatted);
            this.setFieldD5(amountFormatted);
        }
        // if the expense has itemizations
        if (itemizations != null) {
            double totalAllocation = 0d;
            // for all of the itemizations
            for (Expense itemizationExpense : (ArrayList<Expense>) itemizations) {
                // Children are recalculated before their amounts are summed, so a nested
                // itemization is settled before its parent uses it.
                itemizationExpense.recalculateAmounts();
                // Only children with a positive amount count, each adding amount minus allowed
                // amount. For example, a parent allowed 100 with one child of amount 30 and
                // allowed 20 shows 100 - 10 = 90.
                totalAllocation = totalAllocation + (itemizationExpense.getAmount() > 0
                        ? (itemizationExpense.getAmount() - itemizationExpense.getAllowedAmount()) : 0);
            }
            // This overwrites the formatted amount set above, so for a parent line the UPPER check
            // has no lasting effect on the shown amount.
            this.setFormattedAmount(CurrencyUtils.formatExpenseTotal(String.valueOf(this.getAllowedAmount() - totalAllocation), getReceiptCurrencyCode()));
        }
    }

    /**
     * Joins missing-field messages into one localized sentence and appends the other warnings.
     */
    public String buildWarningMessage(Activity getActivity, ArrayList<String> warnings) {
        String errorMessage = "";
        String warningMessage = "";
        String message = "";
        // warningCount ends up as the number of missing-field entries, because every recognised
        // general warning is subtracted from it.
        int totalWarnings = (warnings != null ? warnings.size() : 0);
        int warningCount = totalWarnings;
        for (int i = 0; i < totalWarnings; i++) {
            String warningMsg = warnings.get(i);
            // Matching is by case-sensitive substring. A message that matches none of these
            // phrases is treated as the name of a missing required field.
            if ((warningMsg.contains("Itemization") || warningMsg.contains("itemizations"))  ||
                    warningMsg.contains("not valid") ||
                    warningMsg.contains("already") ||
                    warningMsg.contains("Conversion rate") ||
                    warningMsg.contains("is too small") ||
                    warningMsg.contains("is too large") ||
                    warningMsg.contains("Expense amount") ||
                    warningMsg.contains("violated") || warningMsg.contains("Violates") ||
                    warningMsg.contains("for flying") ||
                    warningMsg.contains("is missing") ||
                    warningMsg.contains("Total attendee amount") ||
                    warningMsg.contains("Minimum number of days") ||
                    warningMsg.contains("is required for missing receipts for amount over") ||
                    warningMsg.contains("support documents")) {
                warningMessage += warningMsg + ". ";
                warningCount--;
            } else { // required field is missing
                // Field names are joined with commas. The trailing comma is removed when the
                // message is built.
                errorMessage += warningMsg + ',';
            }
        }
        // A separator is placed between the two parts only when a missing-field part is present.
        String period = errorMessage.length() > 0 ? ". " : "";
        // With zero or one missing fields the singular resource is used. For example, ["Project",
        // "Task", "Expense amount is too large"] uses the plural one: "Project,Task" filled into
        // it, then ". Expense amount is too large.".
        if (warningCount == 0 || warningCount == 1) {
            if ((errorMessage.length() > 0 || warningMessage.length() > 0)) {
                String error = errorMessage.length() > 0 ? ExpenseUtils.
                        fillPlaceholder(getActivity.getResources().getString(R.string.
                                        warning_message_is_missing),
                                errorMessage.substring(0, errorMessage.length() - 1)) :
                        "";
                // Only the trailing space is dropped, so the warning text still ends with a
                // period.
                String warning = warningMessage.length() > 0 ? period +
                        warningMessage.substring(0, warningMessage.length() - 1) : "";
                message = error + warning;
            }
        } else if (warningCount > 1) {
            if (errorMessage.length() > 0 || warningMessage.length() > 0) {
                String error = errorMessage.length() > 0 ? ExpenseUtils.
                        fillPlaceholder(getActivity.getResources().getString(R.string.
                                        warning_message_are_missing),
                                errorMessage.substring(0, errorMessage.length() - 1)) :
                        "";
                String warning = warningMessage.length() > 0 ? period +
                        warningMessage.substring(0, warningMessage.length() - 1) : "";
                message = error + warning;
            }
        } else if (warningCount <= 1) {
            message = errorMessage;
        }
        return message;
    }

    public long getAmountB() {
        return amountB;
    }

    public boolean isActive() {
        return flagP2;
    }

    public void setTypeCode(String companyNameC) {
        customAttribute27 = companyNameC;
    }

    public void setLocationCode(String costCenterNameG) {
        customAttribute5 = costCenterNameG;
    }

    public void setPostingId(String forexRateC) {
        // Long.valueOf throws NumberFormatException for a non-numeric value. The result is stored
        // in countW.
        countW = Long.valueOf(ExpenseUtils.getValueOrDefault(forexRateC, ""));
    }

    public double getAmountTwo() {
        return amountX;
    }

    public String getReceiptNumber() {
        return attachmentH;
    }

    public boolean isFlagL2() {
        return flagL2;
    }

    public void setTaxAmount(String stateC) {
        // The parsed value is stored in checkoutId. calculateRate and needsAudit take a nonzero
        // checkoutId down their separate branch, so this setter changes which rules apply.
        checkoutId = Long.valueOf(ExpenseUtils.getValueOrDefault(stateC, ""));
    }

    public void setDateN(Date dateN) {
        this.dateN = dateN;
    }

    public void setDescription(String equipmentCode) {
        codeU = equipmentCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // The write order and the value types form the parcel layout. Whatever reads this
            // parcel must read back in exactly this order, so a field can only be added or moved
            // on both sides together.
            dest.writeTypedList(this.attachments);
            dest.writeTypedList(this.attendees);
            dest.writeTypedList(this.itemizations);
            dest.writeTypedList(this.attachments2);
            dest.writeLong(this.countQ);
            dest.writeLong(this.countR);
            dest.writeLong(this.countS);
            dest.writeLong(this.batchNumber);
            dest.writeLong(this.countU);
            dest.writeString(this.approverNames);
            dest.writeLong(this.countV);
            dest.writeString(this.expenseType);
            dest.writeDouble(this.amountO);
            dest.writeString(this.customAttribute10);
            dest.writeDouble(this.amountE2);
            // A null date is written as 0, so a reader cannot tell it apart from the epoch. The
            // same holds for every date below.
            dest.writeLong(this.dateG != null ? this.dateG.getTime() : 0);
            dest.writeDouble(this.amountLimit);
            dest.writeLong(this.dateH != null ? this.dateH.getTime() : 0);
            dest.writeDouble(this.amountQ);
            dest.writeString(this.customAttribute11);
            dest.writeLong(this.dateI != null ? this.dateI.getTime() : 0);
            dest.writeString(this.codeO);
            dest.writeDouble(this.amountR);
            dest.writeString(this.codeP);
            dest.writeString(this.cardNumber);
            dest.writeDouble(this.amountS);
            dest.writeString(this.codeR);
            dest.writeString(this.codeS);
            dest.writeLong(this.countW);
            dest.writeLong(this.countX);
            dest.writeDouble(this.amountT);
            dest.writeDouble(this.amountU);
            dest.writeString(this.codeT);
            dest.writeString(this.codeU);
            dest.writeString(this.approvalComment);
            dest.writeString(this.fieldZ1);
            dest.writeString(this.approverName);
            dest.writeString(this.codeV);
            dest.writeString(this.codeW);
            dest.writeString(this.codeX);
            dest.writeString(this.codeY);
            dest.writeString(this.codeZ);
            dest.writeString(this.customAttribute23);
            dest.writeString(this.customAttribute24);
            dest.writeString(this.customAttribute25);
            dest.writeString(this.customAttribute26);
            // Only the project and task ids go into the parcel, with 0 standing for none.
            dest.writeLong(this.project != null ?
                    this.project.getProjectId() : 0);
            dest.writeLong(this.task != null ?
                    this.task.getTaskId() : 0);
            dest.writeLong(this.checkoutId);
            dest.writeString(this.customAttribute27);
            dest.writeLong(this.countZ);
            dest.writeString(this.customAttribute3);
            dest.writeLong(this.amountA);
            dest.writeString(this.customAttribute4);
            dest.writeString(this.customAttribute5);
            dest.writeString(this.customAttribute6);
            dest.writeLong(this.dateJ != null ? this.dateJ.getTime() : 0);
            dest.writeLong(this.approvalDate != null ? this.approvalDate.getTime() : 0);
            dest.writeString(this.customAttribute7);
            dest.writeString(this.customAttribute8);
            dest.writeString(this.customAttribute9);
            dest.writeString(this.fieldN0);
            dest.writeString(this.awardNumber);
            dest.writeString(this.fieldP0);
            dest.writeString(this.fieldQ0);
            dest.writeString(this.fieldR0);
            dest.writeString(this.destinationCity);
            dest.writeString(this.fieldT0);
            dest.writeString(this.fieldU0);
            dest.writeDouble(this.amountV);
            dest.writeDouble(this.allowedAmount);
            dest.writeDouble(this.amountX);
            dest.writeLong(this.amountB);
            dest.writeDouble(this.amountY);
            dest.writeString(this.fieldV0);
            dest.writeDouble(this.amountF2);
            dest.writeDouble(this.amountG2);
            dest.writeDouble(this.amountH2);
            dest.writeLong(this.amountC);
            dest.writeString(this.commuteDistance);
            dest.writeString(this.fieldX0);
            dest.writeString(this.fieldY0);
            dest.writeString(this.fieldZ0);
            dest.writeString(this.descriptionA);
            dest.writeString(this.descriptionB);
            dest.writeString(this.descriptionC);
            dest.writeString(this.descriptionD);
            dest.writeString(this.descriptionE);
            dest.writeString(this.airline);
            dest.writeString(this.descriptionG);
            dest.writeString(this.departureTime);
            dest.writeString(this.descriptionI);
            dest.writeString(this.descriptionJ);
            dest.writeString(this.departureLocation);
            dest.writeString(this.descriptionL);
            dest.writeString(this.descriptionM);
            dest.writeString(this.arrivalCity);
            dest.writeString(this.descriptionO);
            dest.writeString(this.checkOutDate);
            dest.writeString(this.descriptionQ);
            dest.writeString(this.descriptionR);
            dest.writeString(this.attendeeSummary);
            dest.writeString(this.descriptionT);
            dest.writeString(this.descriptionU);
            dest.writeString(this.descriptionV);
            dest.writeString(this.descriptionW);
            dest.writeString(this.descriptionX);
            dest.writeString(this.descriptionY);
            dest.writeString(this.descriptionZ);
            dest.writeByte((byte) (this.flagJ2 ? 1 : 0));
            dest.writeString(this.fieldW1);
            dest.writeByte((byte) (this.flagK2 ? 1 : 0));
            dest.writeByte((byte) (this.flagL2 ? 1 : 0));
            dest.writeString(this.fieldX1);
            dest.writeByte((byte) (this.flagM2 ? 1 : 0));
            dest.writeByte((byte) (this.flagN2 ? 1 : 0));
            dest.writeLong(this.amountD);
            dest.writeLong(this.amountE);
            dest.writeString(this.expenseTypeName);
            dest.writeString(this.fieldB1);
            dest.writeString(this.fieldC1);
            dest.writeString(this.fieldD1);
            dest.writeString(this.fieldE1);
            dest.writeString(this.fieldF1);
            dest.writeString(this.fieldG1);
            dest.writeString(this.fieldH1);
            dest.writeString(this.fieldI1);
            dest.writeString(this.fieldJ1);
            dest.writeLong(this.dateL != null ? this.dateL.getTime() : 0);
            dest.writeInt(this.intR2);
            // This flag is written with writeInt, so it takes four bytes and must be read back
            // with readInt, unlike the writeByte flags above.
            dest.writeInt((byte) (this.flagO2 ? 1 : 0));
            dest.writeLong(this.dateM != null ? this.dateM.getTime() : 0);
            dest.writeLong(this.dateN != null ? this.dateN.getTime() : 0);
            dest.writeInt(this.intS2);
            dest.writeString(this.fieldK1);
            dest.writeString(this.fieldL1);
            dest.writeString(this.approvalStatus);
            dest.writeString(this.fieldQ1);
            dest.writeString(this.fieldN1);
            dest.writeString(this.fieldO1);
            dest.writeString(this.exchangeRateType);
            dest.writeString(this.fieldT1);
            dest.writeLong(this.amountG);
            dest.writeString(this.attendeeCountText);
            dest.writeString(this.fieldV1);
            dest.writeLong(this.amountI);
            dest.writeString(this.customAttribute28);
            dest.writeLong(this.amountH);
            dest.writeLong(this.amountJ);
            dest.writeDouble(this.amountA2);
            dest.writeDouble(this.amountB2);
            dest.writeString(this.attachmentB);
            dest.writeDouble(this.amountC2);
            dest.writeDouble(this.amount);
            dest.writeString(this.attachmentC);
            dest.writeString(this.attachmentD);
            dest.writeString(this.attachmentH);
            dest.writeString(this.attachmentE);
            dest.writeString(this.attachmentF);
            dest.writeString(this.getName());
        } catch (Exception e) {
            Logger.logException("ExpenseDO", "writeToParcel", e);
        }
    }

    public String getCurrencyCode() {
        return customAttribute3;
    }

    public long getEndTime() {
        return countS;
    }

    public boolean hasReceipt() {
        boolean hasReceipt = false;
        int nbrItemizations = (itemizations != null ? itemizations.size() : 0);
        // Without itemizations this reports whether a project is set. Otherwise only the first
        // itemization's project is checked.
        if (nbrItemizations == 0) {
            hasReceipt = (project != null);
        } else if (nbrItemizations > 0) {
            hasReceipt = (((Expense) itemizations.get(0)).project != null);
        }
        return hasReceipt;
    }

    public void setExchangeAmount2(String temperature) {
        amountQ = Double.parseDouble(ExpenseUtils.getValueOrDefault(temperature, ""));
    }

    public void setNetAmount(String netAmount) {
        amountT = Double.parseDouble(ExpenseUtils.getValueOrDefault(netAmount, ""));
    }

    public void setLedgerCode(String currencyCode) {
        this.customAttribute8 = currencyCode;
    }

    public Expense createDefaultExpense() {
        Expense expense = new Expense("Expense");
        ArrayList<DataObject> attributes =
                Repository.getInstance().getProfileAttributes();
        ExpenseProfile profile = null;
        if (attributes != null && attributes.size() > 0) {
            // The first profile attribute is cast to ExpenseProfile. Any other type there throws
            // ClassCastException.
            profile = (ExpenseProfile) attributes.get(0);
        }
        // The profile-based defaults are applied only when a profile exists. The fixed defaults
        // below always apply.
        if (profile != null) {
            expense.setExpenseTemplateId(String.valueOf(profile.getExpenseTemplateId()));
            expense.setFieldY4(profile.getReimburseCurrencyCode());
            expense.setTypeCode(profile.getLastUsedAwardName());
            expense.setFieldE3(profile.getLastUsedCompanyName());
            expense.setFieldG3(profile.getLastUsedCostCenterName());
        }

        expense.setFieldU4("0");
        expense.setSubmissionDate(new Date());
        expense.setFieldE5(String.valueOf(false));
        expense.setCardNumber("-9.9");
        expense.setFieldC5("N");
        expense.setFieldN4("1");
        expense.itemizations = new ArrayList(0);
        return expense;
    }

    public long getUpdateTime() {
        return countZ;
    }

    public long getBatchNumber() {
        return batchNumber;
    }

    /**
     * Project and task fields are enabled unless the profile turns them off
     * or this line has itemizations.
     */
    public boolean isProjectTaskEnabled() {
        Logger.logMessage("ExpenseDO", "isProjectTaskEnabled", "Start");
        ArrayList<DataObject> attributes =
                Repository.getInstance().getProfileAttributes();
        ExpenseProfile profile = null;
        if (attributes != null && attributes.size() > 0) {
            profile = (ExpenseProfile) attributes.get(0);
        }
        if (profile != null) {
            // Only an explicit "N" turns project fields off. A null flag or a missing profile
            // leaves them enabled.
            if ("N".equals(profile.getEnableProjectFieldsFlag())) {
                Logger.logMessage("ExpenseDO", "isProjectTaskEnabled", "Project Access Flag set to No. End");
                return false;
            }
        }

        if (!this.hasItemizations()) {
            Logger.logMessage("ExpenseDO", "isProjectTaskEnabled", "Returning True. End");
            return true;
        }

        Logger.logMessage("ExpenseDO", "isProjectTaskEnabled", "Parent Line. End");
        return false;
    }

    public void setNote(String a10) {
        customAttribute11 = a10;
    }

    public void setDestinationCode(String dcfAttribute14) {
        fieldD1 = dcfAttribute14;
    }

    public void setRateAmount(String txtBenchmark) {
        amountV = Double.parseDouble(ExpenseUtils.getValueOrDefault(txtBenchmark, ""));
    }

    /**
     * Picks the airfare policy line for this expense: lines are filtered by the
     * profile's role when role matching is on, and a CATCH_ALL line is the fallback.
     */
    public AirfarePolicyLine findMatchingRule() {
        // The policy lines are copied so that the removals below change only this working list.
        // airfareDetails must be non-null.
        ArrayList<AirfarePolicyLine> findRules = new ArrayList<>();
        int tempCount = airfareDetails.getPolicyLines() != null ?
                (airfareDetails.getPolicyLines().size()) :
                0;
        for (int i = 0; i < tempCount; i++) {
            findRules.add((AirfarePolicyLine) airfareDetails.getPolicyLines().get(i));
        }
        // A role id of -1 marks a line that applies to every role. A null or unparsable role id
        // counts as 0.
        if (airfareDetails.isEnabledRoleFlag()) {
            ExpenseProfile expense = ExpenseValidator.getFirstExpense();
            boolean roleMatched = false;
            long id = 0;
            // The id stays 0 when there is no profile or the role code is not POSITION, GRADE or
            // JOB. Lines with role id 0 then match it.
            if (expense != null) {
                String roleCode = airfareDetails.getPolicyRoleCode();
                if ("POSITION".equals(roleCode)) {
                    id = expense.getPositionId();
                } else if ("GRADE".equals(roleCode)) {
                    id = expense.getGradeId();
                } else if ("JOB".equals(roleCode)) {
                    id = expense.getJobId();
                }
            }
            // The loop runs backwards so that remove(i) does not skip the element that shifts into
            // slot i.
            for (int i = findRules.size() - 1; i >= 0; i--) {
                AirfarePolicyLine dbo = findRules.get(i);
                long roleId = 0;
                try {
                    roleId = (dbo.getRoleId() != null ? Long.parseLong(dbo.getRoleId()) : 0);
                } catch (Exception ignored) {

                }
                if ((roleId != -1) && (roleId != id)) {
                    findRules.remove(i);
                } else if ((roleId != -1) && roleId == id) {
                    roleMatched = true;
                }
            }
            // Once a role-specific line has matched, the generic -1 lines are dropped so that they
            // cannot compete with it.
            if (roleMatched) {
                for (int i = findRules.size() - 1; i >= 0; i--) {
                    AirfarePolicyLine dbo = findRules.get(i);
                    long roleId = 0;
                    try {
                        roleId = (dbo.getRoleId() != null ? Long.parseLong(dbo.getRoleId()) : 0);
                    } catch (Exception ignored) {
                    }
                    if (roleId == -1) {
                        findRules.remove(i);
                    }
                }
            }

        }
        AirfarePolicyLine catchAllRule = null;
        AirfarePolicyLine matchingRule = null;
        for (int i = 0, findRulesSize = findRules.size(); i < findRulesSize; i++) {
            AirfarePolicyLine rule = findRules.get(i);
            // A line with a null rate type code throws NullPointerException here. When several
            // CATCH_ALL lines are present, the last one wins.
            if ((rule).getTypeOfRateCode().equals("CATCH_ALL")) {
                catchAllRule = rule;
            } else {
                // With flight duration on, the lowest rate not below amountH2 is chosen. For
                // example, rates 3, 6 and 10 with amountH2 = 5 pick 6. With it off, the last
                // non-catch-all line wins.
                if (airfareDetails.isEnabledFlightDurationFlag()) {
                    double rate = rule.getRate();
                    if (rate >= amountH2 &&
                            (matchingRule == null || rate < matchingRule.getRate()))
                        matchingRule = rule;
                } else {
                    matchingRule = rule;
                }
            }
        }
        // Null is returned only when there are no lines, or none remain after role filtering.
        if (matchingRule == null) {
            matchingRule = catchAllRule;
        }
        return matchingRule;
    }

    public double calculateRate(ExpenseProfile profile, ExpenseHeader header) {
        if (header == null) {
            return 0;
        }
        // The source currency is looked up only to check that it exists. Its own rate is never
        // used.
        Currency sourceCode = null;
        if (header.getReference() != null) {
            ArrayList<DataObject> currencies =
                    Repository.getInstance().getCurrencies();
            int count =
                    currencies != null ? currencies.size() : 0;
            for (int i = 0; i < count; i++) {
                Currency currency = (Currency) currencies.get(i);
                if (currency.getCurrencyCode().equals(header.getReference())) {
                    sourceCode = currency;
                    break;
                }
            }
        }
        Currency targetCode = null;
        ArrayList<DataObject> currencies =
                Repository.getInstance().getCurrencies();
        int count =
                currencies != null ? currencies.size() : 0;
        for (int i = 0; i < count; i++) {
            Currency currency = (Currency) currencies.get(i);
            if (currency.getCurrencyCode().equals(this.getReceiptCurrencyCode())) {
                targetCode = currency;
                break;
            }
        }

        double rate = 1;
        // If either currency is not found, the rate stays 1.
        if (sourceCode != null && targetCode != null) {
            rate = targetCode.getTriangulatedConversionRate();
            String strValue;
            if (this.getCheckoutId() != 0) {
                strValue = this.getDescriptionC();
                // For card lines the rate is always taken from descriptionC. Double.valueOf throws
                // on null or non-numeric text.
                rate = Double.valueOf(strValue);
            } else {
                strValue = this.getDescriptionC();

                // When the reimbursement currency equals the receipt currency, no conversion is
                // applied. In this branch profile must be non-null.
                if (profile.getReimburseCurrencyCode() != null &&
                        this.getReceiptCurrencyCode() != null &&
                        profile.getReimburseCurrencyCode().equals(this.getReceiptCurrencyCode())) {
                    rate = 1;
                } else if ((strValue != null) && ((!"null".equals(strValue)) && !"EXMNULL".equals(strValue) && !"".equals(strValue) && !"-9.9".equals(strValue))) {
                    try {
                        // For example, a total of 110 with amount 150 and subtotal 50 gives 110 /
                        // 100 = 1.1. Division of doubles by zero gives Infinity or NaN rather than
                        // throwing, so the fallback parse runs only if a getter throws.
                        rate = (this.getTotalAmount() / (this.getAmount() - this.getSubtotal()));
                    } catch (Exception e) {
                        double parsedRate = Double
                                .parseDouble(strValue);
                        // A parsed rate of 0 is ignored and the triangulated rate is kept.
                        if (parsedRate != 0)
                            rate = parsedRate;
                    }
                } else {
                    double parsedRate = Double
                            .parseDouble(strValue);
                    if (parsedRate != 0)
                        rate = parsedRate;
                }
            }
        }
        return rate;
    }

    public long getFlightId() {
        return amountF;
    }

    /**
     * Whether this expense still needs a receipt under the expense type's receipt rules.
     */
    public boolean needsAudit(ExpenseProfile expenseProfile, ExpenseType expenseType) {
        boolean needsAuditNow = false;
        String serverVersion = "0";
        if (expenseProfile != null && expenseProfile.getServerVersion() != null)
            serverVersion = expenseProfile.getServerVersion();
        // The version is compared as a float, so "1.10" counts as 1.1. A missing profile or
        // version counts as "0", and non-numeric text throws NumberFormatException.
        float serverVersionNum = Float.valueOf(serverVersion);

        double displayAmount = 0.0d;
        double allowedAmount = this.getAllowedAmount();
        double expenseTotal = this.getSubtotal();
        // The receipt threshold is compared with the allowed amount minus the subtotal, after
        // currency conversion.
        displayAmount = getCurrencyConvertedAmount(allowedAmount - expenseTotal);
        // count the attached support documents, falling back to the pending ones
        int supportDocumentsCount = 0;
        // When this line has no support documents, pending items anywhere in the app count
        // instead.
        if (this.attachments2.size() == 0) {
            if (AppState.getInstance().getPendingItems() != null && AppState.getInstance().getPendingItems().size() != 0) {
                supportDocumentsCount = AppState.getInstance().getPendingItems().size();
            }
        } else {
            supportDocumentsCount = this.attachments2.size();
        }

        // Non-card lines (checkoutId 0) accept receipt flags Y, A and C and use the receipt
        // threshold. Card lines accept only Y and A and use the card receipt threshold.
        if (this.getCheckoutId() == 0) {
            if ((expenseType != null && ("Y".equals(expenseType.getReceiptFlag()) || "A".equals
                    (expenseType.getReceiptFlag()) || "C".equals(expenseType.getReceiptFlag()))) &&
                    (displayAmount > expenseType.getReceiptThreshold() && supportDocumentsCount == 0)) {
                needsAuditNow = true;
            } else if (serverVersionNum >= 1.7F) {
                if (expenseType != null &&
                        expenseType.isProjectReceiptFlag() && this.hasReceipt() && supportDocumentsCount == 0) {
                    needsAuditNow = true;
                }
            }
        } else {
            if ((expenseType != null && ("Y".equals(expenseType.getReceiptFlag()) || "A".equals
                    (expenseType.getReceiptFlag())) &&
                    (displayAmount > expenseType.getCcReceiptThreshold() && supportDocumentsCount == 0))) {
                needsAuditNow = true;
            } else if (serverVersionNum >= 1.7F) {
                if (expenseType != null &&
                        expenseType.isProjectReceiptFlag() && this.hasReceipt() && supportDocumentsCount == 0) {
                    needsAuditNow = true;
                }
            }
        }

        return needsAuditNow;
    }

    public void setPostDate(Date postDate) {
        this.dateH = postDate;
    }

    public void setVersion(String v0) {
        fieldV0 = v0;
    }

    public void setBusinessCode(String businessName) {
        customAttribute24 = businessName;
    }


}
