package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;
import app.attrs.DateRangedRecord;
import app.attrs.ExpenseValidator;
import app.policy.MiscPolicy;
import app.policy.MiscPolicyLine;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import app.attrs.AppState;
import app.attrs.Logger;
import expense.rate.ExpenseCurrencyConverter;
import app.utils.CurrencyUtils;
import java.util.Calendar;
import android.app.Activity;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import app.rules.ExpenseFieldRules;
import android.content.res.Resources;
import app.attendee.AttendeeUtils;
import app.attrs.DffUtils;
import exchange.ExchangeRatePolicy;
import app.policy.MiscPolicyUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import app.expense.db2.DbOperations;
import com.oracle.Expenses.R;
import app.attrs.ExpenseHeader;

public class Expense extends DataObject {

    static String LOG_TAG = "ExpenseDO";

    /*
      METADATA
     */
    public static final Parcelable.Creator<Expense> CREATOR = new Parcelable.Creator<Expense>() {
        @Override
        public Expense createFromParcel(Parcel in) {
            return new Expense(in);
        }

        @Override
        public Expense[] newArray(int size) {
            return new Expense[size];
        }
    };
    /**
     * Maps each field name to a fixed integer ID. The numbering jumps from 111 to 116; no name
     * uses 112 to 115. Each ID must stay unique, since two names with one ID would be
     * indistinguishable.
     */
    private long parentExpenseRowId;
    private double dailyDistance;
    private String zone;
    private static final HashMap<String, Integer> FIELD_IDS;
    static {
        // Map field names to internal field IDs
        FIELD_IDS = new HashMap<String, Integer>();

        FIELD_IDS.put("ExpenseRowId", 1);
        FIELD_IDS.put("ExpenseId", 2);
        FIELD_IDS.put("ParentExpenseId", 3);
        FIELD_IDS.put("ParentExpenseRowId", 4);
        FIELD_IDS.put("ExpenseTypeId", 5);
        FIELD_IDS.put("ExpenseType", 6);
        FIELD_IDS.put("TemplateId", 7);
        FIELD_IDS.put("ExpenseCategory", 8);
        FIELD_IDS.put("ReceiptAmount", 9);
        FIELD_IDS.put("ReceiptCurrency", 10);
        FIELD_IDS.put("TransactionDate", 11);
        FIELD_IDS.put("TransactionAmount", 12);
        FIELD_IDS.put("BilledDate", 13);
        FIELD_IDS.put("BilledAmount", 14);
        FIELD_IDS.put("BilledCurrencyCode", 15);
        FIELD_IDS.put("PostedDate", 16);
        FIELD_IDS.put("PostedCurrencyCode", 17);
        FIELD_IDS.put("ReimbursementAmount", 18);
        FIELD_IDS.put("ReimbursementCurrency", 19);
        FIELD_IDS.put("CurrencyConversionRate", 20);
        FIELD_IDS.put("CalcPersonalReceiptAmount", 21);
        FIELD_IDS.put("CountryCode", 22);
        FIELD_IDS.put("CcNo", 23);
        FIELD_IDS.put("TransactionId", 24);
        FIELD_IDS.put("CardId", 25);
        FIELD_IDS.put("Latitude", 26);
        FIELD_IDS.put("Longitude", 27);
        FIELD_IDS.put("Location", 28);
        FIELD_IDS.put("TransactionLocation", 29);
        FIELD_IDS.put("Merchant", 30);
        FIELD_IDS.put("MerchantName", 31);
        FIELD_IDS.put("MerchantDocumentNumber", 32);
        FIELD_IDS.put("MerchantReference", 33);
        FIELD_IDS.put("MerchantTaxRegNumber", 34);
        FIELD_IDS.put("MerchantTaxpayerId", 35);
        FIELD_IDS.put("TrxMerchantName", 36);
        FIELD_IDS.put("MerchantCountry", 37);
        FIELD_IDS.put("VatCode", 38);
        FIELD_IDS.put("ProjectId", 39);
        FIELD_IDS.put("Project", 40);
        FIELD_IDS.put("TaskId", 41);
        FIELD_IDS.put("Task", 42);
        FIELD_IDS.put("AwardId", 43);
        FIELD_IDS.put("Award", 44);
        FIELD_IDS.put("CompanyId", 45);
        FIELD_IDS.put("Company", 46);
        FIELD_IDS.put("CostCenterId", 47);
        FIELD_IDS.put("CostCenter", 48);
        FIELD_IDS.put("Justification", 49);
        FIELD_IDS.put("Description", 50);
        FIELD_IDS.put("StartDate", 51);
        FIELD_IDS.put("EndDate", 52);
        FIELD_IDS.put("FlightType", 53);
        FIELD_IDS.put("TravelType", 54);
        FIELD_IDS.put("FlightClass", 55);
        FIELD_IDS.put("TicketClassCode", 56);
        FIELD_IDS.put("TicketNumber", 57);
        FIELD_IDS.put("FlightNumber", 58);
        FIELD_IDS.put("DestinationFrom", 59);
        FIELD_IDS.put("DestinationTo", 60);
        FIELD_IDS.put("DepartureLocation", 61);
        FIELD_IDS.put("ArrivalLocation", 62);
        FIELD_IDS.put("DistanceUnitCode", 63);
        FIELD_IDS.put("TripDistance", 64);
        FIELD_IDS.put("DailyDistance", 65);
        FIELD_IDS.put("NumberOfDays", 66);
        FIELD_IDS.put("AverageMileageRate", 67);
        FIELD_IDS.put("LicensePlateNumber", 68);
        FIELD_IDS.put("NumberAttendees", 69);
        FIELD_IDS.put("Attribute1", 70);
        FIELD_IDS.put("Attribute2", 71);
        FIELD_IDS.put("Attribute3", 72);
        FIELD_IDS.put("Attribute4", 73);
        FIELD_IDS.put("Attribute5", 74);
        FIELD_IDS.put("Attribute6", 75);
        FIELD_IDS.put("Attribute7", 76);
        FIELD_IDS.put("Attribute8", 77);
        FIELD_IDS.put("Attribute9", 78);
        FIELD_IDS.put("Attribute10", 79);
        FIELD_IDS.put("Attribute11", 80);
        FIELD_IDS.put("Attribute12", 81);
        FIELD_IDS.put("Attribute13", 82);
        FIELD_IDS.put("Attribute14", 83);
        FIELD_IDS.put("Attribute15", 84);
        FIELD_IDS.put("IsPersonal", 85);
        FIELD_IDS.put("AutoMergedLine", 86);
        FIELD_IDS.put("RejectedLine", 87);
        FIELD_IDS.put("PreItemizedLine", 88);
        FIELD_IDS.put("MatchedLine", 89);
        FIELD_IDS.put("ApprovalLine", 90);
        FIELD_IDS.put("ValidLine", 91);
        FIELD_IDS.put("ExpenseReportId", 92);
        FIELD_IDS.put("ReportRowId", 93);
        FIELD_IDS.put("FolioType", 94);
        FIELD_IDS.put("ViolationFlag", 95);
        FIELD_IDS.put("TrxnDetailFlag", 96);
        FIELD_IDS.put("Level2or3DetailFlag", 97);
        FIELD_IDS.put("AutoItemizeEnabledFlag", 98);
        FIELD_IDS.put("PaymentDueFromCode", 99);
        FIELD_IDS.put("AttributeCategory", 100);
        FIELD_IDS.put("ExpensePrompt", 101);
        FIELD_IDS.put("DistributionLineNumber", 102);
        FIELD_IDS.put("FlexName", 103);
        FIELD_IDS.put("UploadTime", 104);
        FIELD_IDS.put("Status", 105);
        FIELD_IDS.put("Selected", 106);
        FIELD_IDS.put("CreatedTime", 107);
        FIELD_IDS.put("LastUpdateTime", 108);
        FIELD_IDS.put("ObjectVersionNumber", 109);
        FIELD_IDS.put("ExpenseDistId", 110);
        FIELD_IDS.put("ExpenseCategoryCode", 111);

        FIELD_IDS.put("VehicleType", 116);
        FIELD_IDS.put("VehicleTypeCode", 117);
        FIELD_IDS.put("VehicleCategory", 118);
        FIELD_IDS.put("VehicleCategoryCode", 119);
        FIELD_IDS.put("FuelType", 120);
        FIELD_IDS.put("FuelTypeCode", 121);
        FIELD_IDS.put("Passengers", 122);
        FIELD_IDS.put("AdditionalRate", 123);
        FIELD_IDS.put("AdditionalRateCode", 124);
        FIELD_IDS.put("ExpenditureOrgName", 125);
        FIELD_IDS.put("ExpenditureOrgId", 126);
        FIELD_IDS.put("LocationId", 127);
        FIELD_IDS.put("Zone", 128);
        FIELD_IDS.put("ZoneCode", 129);
        FIELD_IDS.put("ZoneType", 130);
        FIELD_IDS.put("Attribute16", 131);
        FIELD_IDS.put("Attribute17", 132);
        FIELD_IDS.put("Attribute18", 133);
        FIELD_IDS.put("Attribute19", 134);
        FIELD_IDS.put("Attribute20", 135);
        FIELD_IDS.put("Attribute21", 136);
        FIELD_IDS.put("Attribute22", 137);
        FIELD_IDS.put("Attribute23", 138);
        FIELD_IDS.put("Attribute24", 139);
        FIELD_IDS.put("Attribute25", 140);
        FIELD_IDS.put("Attribute26", 141);
        FIELD_IDS.put("Attribute27", 142);
        FIELD_IDS.put("Attribute28", 143);
        FIELD_IDS.put("Attribute29", 144);
        FIELD_IDS.put("Attribute30", 145);
        FIELD_IDS.put("DepartureLatitude", 146);
        FIELD_IDS.put("DepartureLongitude", 147);
        FIELD_IDS.put("DepartureLocationId", 148);
        FIELD_IDS.put("ArrivalLatitude", 149);
        FIELD_IDS.put("ArrivalLongitude", 150);
        FIELD_IDS.put("ArrivalLocationId", 151);
        FIELD_IDS.put("UserEditedExchangeRate", 152);
        FIELD_IDS.put("UserEnteredTransactionAmount", 153);
        FIELD_IDS.put("StartingOdometerReading", 154);
        FIELD_IDS.put("EndingOdometerReading", 155);
        FIELD_IDS.put("FlightDuration", 156);
        FIELD_IDS.put("OriginalExchangeRate", 157);
        FIELD_IDS.put("CommuteDistance", 158);
        FIELD_IDS.put("DeductRoundTrip", 159);
        FIELD_IDS.put("ReceiptMissing", 160);
    }

    /*
      ATTRIBUTES
     */
    ArrayList violations = new ArrayList<>(0);
    /**
     * copyWithOptions casts entries of violations to PolicyViolation, attendees to
     * ExpenseAttendee, itemizations to Expense and attachments to Attachment; keep these lists to
     * those types.
     */
    ArrayList attendees = new ArrayList<>(0);
    public ArrayList itemizations = new ArrayList<>(0);
    ArrayList attachments = new ArrayList<>(0);

    public Expense parentExpense;
    private String cardNumber;
    private double amount;
    private String approverName;
    private String approverNames;
    private String approvalStatus;
    private String approvalComment;
    private Date approvalDate;
    private String description5;
    private long batchNumber;
    private long checkoutId;
    private double amountLimit;
    private String attachmentB;
    private String attachmentC;
    private String attachmentD;
    private String attachmentE;
    private String attachmentF;
    private String attachmentH;
    private String awardNumber;
    private String arrivalCity;
    private double allowedAmount;
    private ExpensePolicy accommodationsPolicy;
    private MealsPolicy mealsPolicy;
    private MileagePolicy vehicleDetails;
    private AirfarePolicy airfareDetails;
    private MiscPolicy miscPolicyDetails;
    private DateRangedRecord ruleSet;
    private String attendeeSummary;
    private String attendeeCountText;
    private AirfarePolicy airfarePolicy;
    private int validationPassCount;
    private int ignorableWarningCount;
    private int intW2;
    private boolean flagged;
    private String airline;
    private String commuteDistance;
    private String checkOutDate;
    private String departureLocation;
    private String destinationCity;
    private String expenseType;
    private String expenseTypeName;
    private String departureTime;
    private String exchangeRateType;
    private double amountO;
    private String codeO;
    private double amountQ;
    private String codeP;
    private double amountR;
    private String codeR;
    private double amountS;
    private String codeS;
    private double latitude;
    private String expenseLocationName;
    private String descriptionT;
    private double amountU;
    private String transactionLocation;
    private String descriptionU;
    private double amountV;
    private String codeV;
    private String descriptionV;
    private String codeW;
    private double amountX;
    private String codeX;
    private String descriptionX;
    private double amountY;
    private String codeY;
    private String descriptionY;
    private String codeZ;
    private String descriptionZ;
    private double amountZ;
    private Date dateG;
    private Date billedDate;
    private Date dateI;
    private Date dateJ;
    private Date dateL;
    private Date dateM;
    private Date dateN;

    private String fieldB1;
    private String fieldC1;
    private String fieldD1;
    private String fieldE1;
    private String fieldF1;
    private String fieldG1;
    private String fieldH1;
    private String fieldI1;
    private String fieldJ1;
    private String fieldK1;
    private String fieldL1;
    private String fieldM1;
    private String fieldZ1;
    private String fieldN1;
    private String fieldO1;
    private String fieldQ1;
    private String fieldR1;
    private String fieldT1;
    private String fieldV1;
    private String fieldW1;
    private String fieldX1;
    private String fieldN0;
    private String fieldP0;
    private String fieldQ0;
    private String fieldR0;
    private String fieldT0;
    private String fieldU0;
    private String fieldV0;
    private String fieldX0;
    private String fieldY0;
    private String fieldZ0;

    private String customAttribute10;
    private String customAttribute11;
    private String merchantTaxpayerId;
    private String trxMerchantName;
    private String merchantCountry;
    private String vatCode;
    private String award;
    private String expenditureOrgName;
    private String company;
    private String customAttribute4;
    private String customAttribute5;
    private String customAttribute6;
    private String customAttribute7;
    private String travelType;
    private String customAttribute9;

    private double amountA2;
    private double amountB2;
    private double amountC2;
    private double amountE2;
    private double amountF2;
    private double amountG2;
    private double amountH2;
    private String descriptionA;
    private String descriptionB;
    private String descriptionC;
    private String descriptionD;
    private String descriptionE;
    private String descriptionG;
    private String descriptionI;
    private String descriptionJ;
    private String descriptionM;
    private String descriptionO;
    private String descriptionQ;
    private String descriptionR;
    private String descriptionW;

    private boolean dirty = false;
    private boolean flagJ2;
    private boolean flagK2;
    private boolean flagL2;
    private boolean flagM2;
    private boolean flagN2;
    private boolean flagO2;

    private long amountA;
    private long amountB;
    private long amountC;
    private long amountD;
    private long amountE;
    private long amountF;
    private long amountG;
    private long amountH;
    private long amountI;
    private long expenseGeographyId;

    private int intR2;
    private int intS2;

    private boolean isWarningRaised = false;

    ArrayList<String> warningFieldLabels;

    private long countQ;
    private long countR;
    private long countS;
    private long countU;
    private long countV;
    private long countW;
    private long countX;
    private long countZ;

    /*
     * CONSTRUCTORS
     */
    public Expense() {
        super();
    }

    public Expense(String metadataName) {
        super(metadataName);
    }

    /**
     * Runs the no-argument DataObject constructor implicitly, then fills the fields from the
     * parcel.
     */
    public Expense(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns 0.0 unless calculateMealRate yields exactly two tokens around the delimiter; a token
     * that is not a number makes Double.parseDouble throw NumberFormatException. For example,
     * "25.0EXM_PIPELINE_DELIMITER40.0" gives 40.0 when the daily limit flag is set and 25.0
     * otherwise.
     */
    private double parseTransactionAmount(MealsPolicy expensePolicy) {
        String receipts = calculateMealRate();
        double rate = 0.0;
        if (receipts != null) {
            // split takes a regular expression, but this delimiter has no special characters, so
            // it matches as plain text. Trailing empty tokens are dropped, so
            // "25.0EXM_PIPELINE_DELIMITER" yields one token and the method returns 0.0.
            String[] tokens = receipts.split("EXM_PIPELINE_DELIMITER");
            if (tokens.length == 2) {
                if (expensePolicy.isDailyLimitFlag())
                    rate = Double.parseDouble(tokens[1]);
                else
                    rate = Double.parseDouble(tokens[0]);
            }
        }
        return rate;
    }

    /**
     * Reads the same two-token string as parseTransactionAmount, with the opposite preference: the
     * receipt rate flag picks the first token. For "25.0EXM_PIPELINE_DELIMITER40.0" the result is
     * 25.0 with the flag and 40.0 without it.
     */
    private double parseReceiptAmount(MealsPolicy expensePolicy) {
        String receipts = calculateMealRate();
        double rate = 0.0;
        if (receipts != null) {
            String[] tokens = receipts.split("EXM_PIPELINE_DELIMITER");
            if (tokens.length == 2) {
                if (expensePolicy.isRateIncludeMealsFlag())
                    rate = Double.parseDouble(tokens[0]);
                else
                    rate = Double.parseDouble(tokens[1]);
            }
        }
        return rate;
    }

    /**
     * Uses false for the attachment option. copyWithOptions also uses this for nested
     * itemizations, so they never get the caller's option.
     */
    public static Expense copy(Expense expenseCopyFrom) {
        return Expense.copyWithOptions(expenseCopyFrom, false);
    }

    /**
     * Builds a new Expense with metadata name "Expense". The four lists are rebuilt element by
     * element. Only the fields assigned below are carried over, the attribute values included. The rest, such as parentExpense,
     * miscPolicyDetails, ruleSet and dirty, start as in a fresh instance, so selectRate on the
     * copy returns null until miscPolicyDetails is set.
     */
    public static Expense copyWithOptions(Expense expenseCopyFrom, boolean attachmentOptions) {
        Expense copy = new Expense("Expense");
        copy.violations = new ArrayList(0);
        // A null source list becomes an empty list in the copy, never null.
        int violationCount = expenseCopyFrom.violations != null ? expenseCopyFrom.violations.size() : 0;
        for (int i = 0; i < violationCount; i++) {
            // Every entry must be a PolicyViolation; any other type throws ClassCastException
            // here.
            PolicyViolation violation = (PolicyViolation) expenseCopyFrom.violations.get(i);
            copy.violations.add(PolicyViolation.copyOf(violation));
        }
        copy.attendees = new ArrayList(0);
        int attendeeCount = expenseCopyFrom.attendees != null ? expenseCopyFrom.attendees.size() : 0;
        for (int i = 0; i < attendeeCount; i++) {
            ExpenseAttendee attendee = (ExpenseAttendee) expenseCopyFrom.attendees.get(i);
            copy.attendees.add(ExpenseAttendee.copy(attendee));
        }
        copy.itemizations = new ArrayList(0);
        int itemizationCount = expenseCopyFrom.itemizations != null ? expenseCopyFrom.itemizations.size() : 0;
        for (int i = 0; i < itemizationCount; i++) {
            // Recursive, so itemizations of itemizations are copied too, each through copy(),
            // which passes false.
            Expense itemization = (Expense) expenseCopyFrom.itemizations.get(i);
            copy.itemizations.add(Expense.copy(itemization));
        }
        copy.attachments = new ArrayList(0);
        int attachmentCount = expenseCopyFrom.attachments != null ? expenseCopyFrom.attachments.size() : 0;
        for (int i = 0; i < attachmentCount; i++) {
            Attachment attachment = (Attachment) expenseCopyFrom.attachments.get(i);
            // Only these attachments receive the caller's attachmentOptions flag.
            copy.attachments.add(Attachment.copy(attachment, attachmentOptions));
        }

        // From here on, plain assignment: strings and numbers are values, but Date fields and
        // objects such as project and task are shared with the source, so changing one
        // through either Expense shows in both.
        copy.countQ = expenseCopyFrom.countQ;

        copy.countR = expenseCopyFrom.countR;
        copy.countS = expenseCopyFrom.countS;
        copy.batchNumber = expenseCopyFrom.batchNumber;
        copy.countU = expenseCopyFrom.countU;
        copy.approverNames = expenseCopyFrom.approverNames;
        copy.countV = expenseCopyFrom.countV;
        copy.expenseType = expenseCopyFrom.expenseType;
        copy.amountO = expenseCopyFrom.amountO;
        copy.customAttribute10 = expenseCopyFrom.customAttribute10;
        copy.dateG = expenseCopyFrom.dateG;
        copy.amountLimit = expenseCopyFrom.amountLimit;
        copy.amountE2 = expenseCopyFrom.amountE2;
        copy.billedDate = expenseCopyFrom.billedDate;
        copy.amountQ = expenseCopyFrom.amountQ;
        copy.customAttribute11 = expenseCopyFrom.customAttribute11;
        copy.dateI = expenseCopyFrom.dateI;
        copy.codeO = expenseCopyFrom.codeO;
        copy.amountR = expenseCopyFrom.amountR;
        copy.codeP = expenseCopyFrom.codeP;
        copy.cardNumber = expenseCopyFrom.cardNumber;
        copy.amountS = expenseCopyFrom.amountS;
        copy.codeR = expenseCopyFrom.codeR;
        copy.codeS = expenseCopyFrom.codeS;
        copy.countW = expenseCopyFrom.countW;
        copy.countX = expenseCopyFrom.countX;
        copy.latitude = expenseCopyFrom.latitude;
        copy.amountU = expenseCopyFrom.amountU;
        copy.expenseLocationName = expenseCopyFrom.expenseLocationName;
        copy.transactionLocation = expenseCopyFrom.transactionLocation;
        copy.approvalComment = expenseCopyFrom.approvalComment;
        copy.fieldZ1 = expenseCopyFrom.fieldZ1;
        copy.approverName = expenseCopyFrom.approverName;
        copy.codeV = expenseCopyFrom.codeV;
        copy.codeW = expenseCopyFrom.codeW;
        copy.codeX = expenseCopyFrom.codeX;
        copy.codeY = expenseCopyFrom.codeY;
        copy.codeZ = expenseCopyFrom.codeZ;
        copy.merchantTaxpayerId = expenseCopyFrom.merchantTaxpayerId;
        copy.trxMerchantName = expenseCopyFrom.trxMerchantName;
        copy.merchantCountry = expenseCopyFrom.merchantCountry;
        copy.vatCode = expenseCopyFrom.vatCode;
        copy.project = expenseCopyFrom.project;
        copy.task = expenseCopyFrom.task;
        copy.checkoutId = expenseCopyFrom.checkoutId;
        copy.award = expenseCopyFrom.award;
        copy.countZ = expenseCopyFrom.countZ;
        copy.company = expenseCopyFrom.company;
        copy.amountA = expenseCopyFrom.amountA;
        copy.customAttribute4 = expenseCopyFrom.customAttribute4;
        copy.customAttribute5 = expenseCopyFrom.customAttribute5;
        copy.customAttribute6 = expenseCopyFrom.customAttribute6;
        copy.dateJ = expenseCopyFrom.dateJ;
        copy.approvalDate = expenseCopyFrom.approvalDate;
        copy.customAttribute7 = expenseCopyFrom.customAttribute7;
        copy.travelType = expenseCopyFrom.travelType;
        copy.customAttribute9 = expenseCopyFrom.customAttribute9;
        copy.fieldN0 = expenseCopyFrom.fieldN0;
        copy.awardNumber = expenseCopyFrom.awardNumber;
        copy.fieldP0 = expenseCopyFrom.fieldP0;
        copy.fieldQ0 = expenseCopyFrom.fieldQ0;
        copy.fieldR0 = expenseCopyFrom.fieldR0;
        copy.destinationCity = expenseCopyFrom.destinationCity;
        copy.fieldT0 = expenseCopyFrom.fieldT0;
        copy.fieldU0 = expenseCopyFrom.fieldU0;
        copy.amountV = expenseCopyFrom.amountV;
        copy.allowedAmount = expenseCopyFrom.allowedAmount;
        copy.amountX = expenseCopyFrom.amountX;
        copy.amountB = expenseCopyFrom.amountB;
        copy.amountY = expenseCopyFrom.amountY;
        copy.fieldV0 = expenseCopyFrom.fieldV0;
        copy.amountF2 = expenseCopyFrom.amountF2;
        copy.amountG2 = expenseCopyFrom.amountG2;
        copy.amountH2 = expenseCopyFrom.amountH2;
        copy.amountC = expenseCopyFrom.amountC;
        copy.commuteDistance = expenseCopyFrom.commuteDistance;
        copy.fieldX0 = expenseCopyFrom.fieldX0;
        copy.fieldY0 = expenseCopyFrom.fieldY0;
        copy.fieldZ0 = expenseCopyFrom.fieldZ0;
        copy.descriptionA = expenseCopyFrom.descriptionA;
        copy.descriptionB = expenseCopyFrom.descriptionB;
        copy.descriptionC = expenseCopyFrom.descriptionC;
        copy.descriptionD = expenseCopyFrom.descriptionD;
        copy.descriptionE = expenseCopyFrom.descriptionE;
        copy.airline = expenseCopyFrom.airline;
        copy.descriptionG = expenseCopyFrom.descriptionG;
        copy.departureTime = expenseCopyFrom.departureTime;
        copy.descriptionI = expenseCopyFrom.descriptionI;
        copy.descriptionJ = expenseCopyFrom.descriptionJ;
        copy.departureLocation = expenseCopyFrom.departureLocation;
        copy.description5 = expenseCopyFrom.description5;
        copy.descriptionM = expenseCopyFrom.descriptionM;
        copy.arrivalCity = expenseCopyFrom.arrivalCity;
        copy.descriptionO = expenseCopyFrom.descriptionO;
        copy.checkOutDate = expenseCopyFrom.checkOutDate;
        copy.descriptionQ = expenseCopyFrom.descriptionQ;
        copy.descriptionR = expenseCopyFrom.descriptionR;
        copy.attendeeSummary = expenseCopyFrom.attendeeSummary;
        copy.descriptionT = expenseCopyFrom.descriptionT;
        copy.descriptionU = expenseCopyFrom.descriptionU;
        copy.descriptionV = expenseCopyFrom.descriptionV;
        copy.descriptionW = expenseCopyFrom.descriptionW;
        copy.descriptionX = expenseCopyFrom.descriptionX;
        copy.descriptionY = expenseCopyFrom.descriptionY;
        copy.descriptionZ = expenseCopyFrom.descriptionZ;
        copy.flagJ2 = expenseCopyFrom.flagJ2;
        copy.fieldW1 = expenseCopyFrom.fieldW1;
        copy.flagK2 = expenseCopyFrom.flagK2;
        copy.flagL2 = expenseCopyFrom.flagL2;
        copy.fieldX1 = expenseCopyFrom.fieldX1;
        copy.flagM2 = expenseCopyFrom.flagM2;
        copy.flagN2 = expenseCopyFrom.flagN2;
        copy.amountD = expenseCopyFrom.amountD;
        copy.amountE = expenseCopyFrom.amountE;
        copy.expenseTypeName = expenseCopyFrom.expenseTypeName;
        copy.fieldB1 = expenseCopyFrom.fieldB1;
        copy.fieldC1 = expenseCopyFrom.fieldC1;
        copy.fieldD1 = expenseCopyFrom.fieldD1;
        copy.fieldE1 = expenseCopyFrom.fieldE1;
        copy.fieldF1 = expenseCopyFrom.fieldF1;
        copy.fieldG1 = expenseCopyFrom.fieldG1;
        copy.fieldH1 = expenseCopyFrom.fieldH1;
        copy.fieldI1 = expenseCopyFrom.fieldI1;
        copy.fieldJ1 = expenseCopyFrom.fieldJ1;
        copy.dateL = expenseCopyFrom.dateL;
        copy.intR2 = expenseCopyFrom.intR2;
        copy.flagO2 = expenseCopyFrom.flagO2;
        copy.dateM = expenseCopyFrom.dateM;
        copy.dateN = expenseCopyFrom.dateN;
        copy.intS2 = expenseCopyFrom.intS2;
        copy.fieldK1 = expenseCopyFrom.fieldK1;
        copy.fieldL1 = expenseCopyFrom.fieldL1;
        copy.approvalStatus = expenseCopyFrom.approvalStatus;
        copy.fieldQ1 = expenseCopyFrom.fieldQ1;
        copy.validationPassCount = expenseCopyFrom.validationPassCount;
        copy.fieldN1 = expenseCopyFrom.fieldN1;
        copy.fieldO1 = expenseCopyFrom.fieldO1;
        copy.exchangeRateType = expenseCopyFrom.exchangeRateType;
        copy.fieldT1 = expenseCopyFrom.fieldT1;
        copy.amountG = expenseCopyFrom.amountG;
        copy.attendeeCountText = expenseCopyFrom.attendeeCountText;
        copy.fieldV1 = expenseCopyFrom.fieldV1;
        copy.expenditureOrgName = expenseCopyFrom.expenditureOrgName;
        copy.amountH = expenseCopyFrom.amountH;
        copy.expenseGeographyId = expenseCopyFrom.expenseGeographyId;
        copy.amountA2 = expenseCopyFrom.amountA2;
        copy.amountB2 = expenseCopyFrom.amountB2;
        copy.attachmentB = expenseCopyFrom.attachmentB;
        copy.amountC2 = expenseCopyFrom.amountC2;
        copy.amount = expenseCopyFrom.amount;
        copy.attachmentC = expenseCopyFrom.attachmentC;
        copy.attachmentD = expenseCopyFrom.attachmentD;
        copy.attachmentH = expenseCopyFrom.attachmentH;
        copy.attachmentE = expenseCopyFrom.attachmentE;
        copy.attachmentF = expenseCopyFrom.attachmentF;
        // the fields the JSON attributes are stored in
        copy.arrivalLocation = expenseCopyFrom.arrivalLocation;
        copy.attribute1 = expenseCopyFrom.attribute1;
        copy.attribute10 = expenseCopyFrom.attribute10;
        copy.expensePrompt = expenseCopyFrom.expensePrompt;
        copy.distributionLineNumber = expenseCopyFrom.distributionLineNumber;
        copy.flexName = expenseCopyFrom.flexName;
        copy.uploadTime = expenseCopyFrom.uploadTime;
        copy.status = expenseCopyFrom.status;
        copy.attribute11 = expenseCopyFrom.attribute11;
        copy.expenseDistId = expenseCopyFrom.expenseDistId;
        copy.vehicleTypeCode = expenseCopyFrom.vehicleTypeCode;
        copy.attribute12 = expenseCopyFrom.attribute12;
        copy.passengers = expenseCopyFrom.passengers;
        copy.additionalRateCode = expenseCopyFrom.additionalRateCode;
        copy.attribute13 = expenseCopyFrom.attribute13;
        copy.attribute14 = expenseCopyFrom.attribute14;
        copy.departureLatitude = expenseCopyFrom.departureLatitude;
        copy.departureLongitude = expenseCopyFrom.departureLongitude;
        copy.departureLocationId = expenseCopyFrom.departureLocationId;
        copy.arrivalLatitude = expenseCopyFrom.arrivalLatitude;
        copy.attribute15 = expenseCopyFrom.attribute15;
        copy.arrivalLongitude = expenseCopyFrom.arrivalLongitude;
        copy.arrivalLocationId = expenseCopyFrom.arrivalLocationId;
        copy.userEditedExchangeRate = expenseCopyFrom.userEditedExchangeRate;
        copy.userEnteredTransactionAmount = expenseCopyFrom.userEnteredTransactionAmount;
        copy.startingOdometerReading = expenseCopyFrom.startingOdometerReading;
        copy.endingOdometerReading = expenseCopyFrom.endingOdometerReading;
        copy.originalExchangeRate = expenseCopyFrom.originalExchangeRate;
        copy.deductRoundTrip = expenseCopyFrom.deductRoundTrip;
        copy.attribute16 = expenseCopyFrom.attribute16;
        copy.receiptMissing = expenseCopyFrom.receiptMissing;
        copy.attribute17 = expenseCopyFrom.attribute17;
        copy.attribute18 = expenseCopyFrom.attribute18;
        copy.attribute19 = expenseCopyFrom.attribute19;
        copy.attribute2 = expenseCopyFrom.attribute2;
        copy.attribute20 = expenseCopyFrom.attribute20;
        copy.attribute21 = expenseCopyFrom.attribute21;
        copy.attribute22 = expenseCopyFrom.attribute22;
        copy.attribute23 = expenseCopyFrom.attribute23;
        copy.attribute24 = expenseCopyFrom.attribute24;
        copy.attribute25 = expenseCopyFrom.attribute25;
        copy.attribute26 = expenseCopyFrom.attribute26;
        copy.attribute27 = expenseCopyFrom.attribute27;
        copy.attribute28 = expenseCopyFrom.attribute28;
        copy.attribute29 = expenseCopyFrom.attribute29;
        copy.attribute3 = expenseCopyFrom.attribute3;
        copy.attribute30 = expenseCopyFrom.attribute30;
        copy.merchantDocumentNumber = expenseCopyFrom.merchantDocumentNumber;
        copy.merchantTaxRegNumber = expenseCopyFrom.merchantTaxRegNumber;
        copy.attribute4 = expenseCopyFrom.attribute4;
        copy.companyId = expenseCopyFrom.companyId;
        copy.costCenterId = expenseCopyFrom.costCenterId;
        copy.attribute5 = expenseCopyFrom.attribute5;
        copy.destinationFrom = expenseCopyFrom.destinationFrom;
        copy.attribute6 = expenseCopyFrom.attribute6;
        copy.destinationTo = expenseCopyFrom.destinationTo;
        copy.distanceUnitCode = expenseCopyFrom.distanceUnitCode;
        copy.averageMileageRate = expenseCopyFrom.averageMileageRate;
        copy.licensePlateNumber = expenseCopyFrom.licensePlateNumber;
        copy.numberAttendees = expenseCopyFrom.numberAttendees;
        copy.attribute7 = expenseCopyFrom.attribute7;
        copy.attribute8 = expenseCopyFrom.attribute8;
        copy.attribute85 = expenseCopyFrom.attribute85;
        copy.autoMergedLine = expenseCopyFrom.autoMergedLine;
        copy.rejectedLine = expenseCopyFrom.rejectedLine;
        copy.preItemizedLine = expenseCopyFrom.preItemizedLine;
        copy.matchedLine = expenseCopyFrom.matchedLine;
        copy.attribute9 = expenseCopyFrom.attribute9;
        copy.approvalLine = expenseCopyFrom.approvalLine;
        copy.reportRowId = expenseCopyFrom.reportRowId;
        copy.folioType = expenseCopyFrom.folioType;
        copy.violationFlag = expenseCopyFrom.violationFlag;
        copy.trxnDetailFlag = expenseCopyFrom.trxnDetailFlag;
        copy.level2or3DetailFlag = expenseCopyFrom.level2or3DetailFlag;
        copy.autoItemizeEnabledFlag = expenseCopyFrom.autoItemizeEnabledFlag;
        copy.paymentDueFromCode = expenseCopyFrom.paymentDueFromCode;
        copy.attributeCategory = expenseCopyFrom.attributeCategory;
        copy.awardId = expenseCopyFrom.awardId;
        copy.billedAmount = expenseCopyFrom.billedAmount;
        copy.billedCurrencyCode = expenseCopyFrom.billedCurrencyCode;
        copy.cardTransactionId = expenseCopyFrom.cardTransactionId;
        copy.categoryCode = expenseCopyFrom.categoryCode;
        copy.costCenter = expenseCopyFrom.costCenter;
        copy.countryCode = expenseCopyFrom.countryCode;
        copy.createdTime = expenseCopyFrom.createdTime;
        copy.currencyCode = expenseCopyFrom.currencyCode;
        copy.dailyDistance = expenseCopyFrom.dailyDistance;
        copy.postedDate = expenseCopyFrom.postedDate;
        copy.description = expenseCopyFrom.description;
        copy.endDate = expenseCopyFrom.endDate;
        copy.exchangeRate = expenseCopyFrom.exchangeRate;
        copy.expenditureOrgId = expenseCopyFrom.expenditureOrgId;
        copy.expenseCategory = expenseCopyFrom.expenseCategory;
        copy.expenseDate = expenseCopyFrom.expenseDate;
        copy.expenseId = expenseCopyFrom.expenseId;
        copy.expenseReportId = expenseCopyFrom.expenseReportId;
        copy.expenseRowId = expenseCopyFrom.expenseRowId;
        copy.expenseTypeId = expenseCopyFrom.expenseTypeId;
        copy.cardId = expenseCopyFrom.cardId;
        copy.additionalRate = expenseCopyFrom.additionalRate;
        copy.zoneType = expenseCopyFrom.zoneType;
        copy.flightClass = expenseCopyFrom.flightClass;
        copy.flightDuration = expenseCopyFrom.flightDuration;
        copy.flightNumber = expenseCopyFrom.flightNumber;
        copy.flightType = expenseCopyFrom.flightType;
        copy.fuelType = expenseCopyFrom.fuelType;
        copy.fuelTypeCode = expenseCopyFrom.fuelTypeCode;
        copy.justification = expenseCopyFrom.justification;
        copy.lastUpdateTime = expenseCopyFrom.lastUpdateTime;
        copy.location = expenseCopyFrom.location;
        copy.locationId = expenseCopyFrom.locationId;
        copy.longitude = expenseCopyFrom.longitude;
        copy.merchant = expenseCopyFrom.merchant;
        copy.merchantName = expenseCopyFrom.merchantName;
        copy.merchantReference = expenseCopyFrom.merchantReference;
        copy.numberOfDays = expenseCopyFrom.numberOfDays;
        copy.objectVersionNumber = expenseCopyFrom.objectVersionNumber;
        copy.parentExpenseId = expenseCopyFrom.parentExpenseId;
        copy.parentExpenseRowId = expenseCopyFrom.parentExpenseRowId;
        copy.personalAmount = expenseCopyFrom.personalAmount;
        copy.receiptAmount = expenseCopyFrom.receiptAmount;
        copy.receiptCurrencyCode = expenseCopyFrom.receiptCurrencyCode;
        copy.reimbursableAmount = expenseCopyFrom.reimbursableAmount;
        copy.reimbursementCurrencyCode = expenseCopyFrom.reimbursementCurrencyCode;
        copy.selected = expenseCopyFrom.selected;
        copy.startDate = expenseCopyFrom.startDate;
        copy.templateId = expenseCopyFrom.templateId;
        copy.ticketClassCode = expenseCopyFrom.ticketClassCode;
        copy.ticketNumber = expenseCopyFrom.ticketNumber;
        copy.transactionAmount = expenseCopyFrom.transactionAmount;
        copy.tripDistance = expenseCopyFrom.tripDistance;
        copy.validLine = expenseCopyFrom.validLine;
        copy.vehicleCategory = expenseCopyFrom.vehicleCategory;
        copy.vehicleCategoryCode = expenseCopyFrom.vehicleCategoryCode;
        copy.vehicleType = expenseCopyFrom.vehicleType;
        copy.zone = expenseCopyFrom.zone;
        copy.zoneCode = expenseCopyFrom.zoneCode;
        return copy;
    }

    public String getCustomAttribute4() {
        return customAttribute4;
    }

    /**
     * Picks one misc policy line for this expense and stores it in ruleSet. Every null return
     * leaves ruleSet as it was. With role and location filtering off, the first active line in the
     * policy's own order wins.
     */
    public MiscPolicyLine selectRate() {
        // Without policy details there is nothing to choose from, and ruleSet is left untouched.
        if (null == this.miscPolicyDetails) return null;
        /*
         * Filter out all the policy lines that are not active on the day of the expense, then narrow
         * them down further:
         * 1. If role based lines are enabled, drop the lines that belong to another position, grade or job.
         * 2. If a line belongs to the employee's own position, grade or job, drop the default lines too.
         * 3. For geography based locations, an exact geography match wins; otherwise the line with the
         *    nearest geographic hierarchy distance wins, ties going to the higher hierarchy level.
         * 4. For zone based locations, drop the lines of other zones.
         */
        ArrayList<MiscPolicyLine> allMatches = new ArrayList<>();
        int miscPolicyLineCount = miscPolicyDetails.getMiscPolicyLines() != null ? miscPolicyDetails.getMiscPolicyLines().size() : 0;
        for (int i = 0; i < miscPolicyLineCount; i++) {
            MiscPolicyLine miscPolicyLine = (MiscPolicyLine) miscPolicyDetails.getMiscPolicyLines().get(i);
            // An expense with no dateN is matched against the lines active today.
            if (miscPolicyLine.isActiveOn(getDateN() == null ? new Date() : getDateN())) {
                allMatches.add(miscPolicyLine);
            }
        }
        // Role - position, grade or job based bands
        if (miscPolicyDetails.isEnabledRoleFlag()) {
            long assignedItemId = 0;
            // If there is no profile, or the role code is none of the three below, assignedItemId
            // stays 0. Then only lines with role id 0 or the default -1 survive.
            ExpenseProfile profile = ExpenseValidator.getFirstProfile();
            if (null != profile) {
                String roleCode = miscPolicyDetails.getPolicyRoleCode();
                if ("POSITION".equals(roleCode))
                    assignedItemId = profile.getPositionId();
                else if ("GRADE".equals(roleCode))
                    assignedItemId = profile.getGradeId();
                else if ("JOB".equals(roleCode))
                    assignedItemId = profile.getJobId();
            }
            boolean includesRole = false;
            // Iterates from the end so that remove(i) does not shift the entries still to be
            // visited.
            for (int i = allMatches.size() - 1; i >= 0; i--) {
                MiscPolicyLine miscPolicyLine = allMatches.get(i);
                // a line with role id -1 is the default line for any role
                long roleId = miscPolicyLine.getRoleId();
                if (roleId != -1 && roleId != assignedItemId)
                    allMatches.remove(i);
                else if (roleId != -1 && roleId == assignedItemId)
                    includesRole = true;
            }
            // A line for the employee's own role outranks the defaults, so the defaults go only
            // when such a line was seen.
            if (includesRole) {
                // remove the default lines
                for (int i = allMatches.size() - 1; i >= 0; i--) {
                    MiscPolicyLine miscPolicyLine2 = allMatches.get(i);
                    long roleId = miscPolicyLine2.getRoleId();
                    if (roleId == -1)
                        allMatches.remove(i);
                }
            }
        }

        if (miscPolicyDetails.isEnabledLocationFlag()) {
            int matchCount = allMatches.size();
            // 0 means no geography id was set.
            long locationId = this.expenseGeographyId;
            if ("GEOGRAPHY".equals(miscPolicyDetails.getLocationTypeCode())) {
                // With neither a location name nor an id there is nothing to match against, so no
                // line is selected even though role filtering has already run.
                if (ExpenseValidator.isBlank(this.expenseLocationName) && 0 == this.expenseGeographyId) {
                    return null;
                }
                if (0 == locationId) {
                    // Resolves the location name through recent locations. If none is found,
                    // locationId stays 0 and the parent fallback below applies.
                    ExpenseLocation expenseLocationFound = ExpenseRepository.getInstance().findRecentLocationByName(this.expenseLocationName);
                    if (null != expenseLocationFound) {
                        locationId = expenseLocationFound.getGeographyId();
                    }
                }
            }

            // Acts as a ceiling on distance. Since lines farther than 3 levels are dropped below,
            // any kept line at distance 0 to 3 beats it on the first comparison.
            int maxHierarchyLevelFound = 5;
            MiscPolicyLine foundMiscPolicyLine = null;
            int maxHierarchyLevel = 0;
            boolean matchesLocation = false;
            // matchCount is taken before the loop, and walking backwards keeps indices valid while
            // lines are removed.
            for (int hierarchyIndex = matchCount - 1; hierarchyIndex >= 0; hierarchyIndex--) {
                MiscPolicyLine miscPolicyLine = allMatches.get(hierarchyIndex);
                if ("GEOGRAPHY".equals(miscPolicyDetails.getLocationTypeCode())) {
                    if (ExpenseValidator.isBlank(this.expenseLocationName) && 0 == this.expenseGeographyId)
                        return null;

                    long locationFoundId = miscPolicyLine.getGeographyId();
                    // Fall back to the parent expense's location
                    if (1 > locationId) {
                        // With no usable id of its own, the expense borrows its parent's expenseGeographyId.
                        // The parent is looked up by batchNumber when not already linked.
                        Expense firstExpense = this.parentExpense;
                        if (firstExpense == null) {
                            firstExpense = ExpenseRepository.getInstance().findExpenseById(batchNumber);
                        }
                        // Side effect: the looked-up parent is kept in parentExpense, so later
                        // iterations and calls reuse it instead of searching again.
                        parentExpense = firstExpense;
                        if (null != firstExpense) {
                            locationId = firstExpense.expenseGeographyId;
                        }
                    }
                    // An exact geography match ends the search
                    if (locationFoundId == locationId) {
                        foundMiscPolicyLine = miscPolicyLine;
                        allMatches = new ArrayList<>();
                        allMatches.add(miscPolicyLine);
                        matchesLocation = true;
                        break;
                    }

                    // Distance is the number of hierarchy steps between the line's geography and
                    // the expense's. Level is how high the line's own geography sits; a higher
                    // level wins ties.
                    int hierarchyLevelFound = ExpenseUtils.getApprovalDistance(locationFoundId, locationId);
                    int matchHierarchyLevel = ExpenseUtils.getApprovalLevel(locationFoundId);
                    // Lines more than 3 hierarchy levels away are removed
                    if (locationFoundId == -1 || hierarchyLevelFound <= 3) {
                        // Nearer always wins. At equal distance the line with the higher level
                        // wins: two lines at distance 2 with levels 3 and 4 resolve to the level 4
                        // line.
                        if (hierarchyLevelFound < maxHierarchyLevelFound ||
                                (hierarchyLevelFound == maxHierarchyLevelFound && maxHierarchyLevel < matchHierarchyLevel)) {
                            maxHierarchyLevelFound = hierarchyLevelFound;
                            foundMiscPolicyLine = miscPolicyLine;
                            maxHierarchyLevel = matchHierarchyLevel;
                            matchesLocation = true;
                        }
                        // A kept line that does not win stays in allMatches. It is only discarded
                        // if some line won, when the list is replaced below.
                        continue;
                    }
                } else if (!"ZONE".equals(miscPolicyDetails.getLocationTypeCode())
                        || miscPolicyLine.getZoneCode() == null || miscPolicyLine.getZoneCode().equals(this.fieldZ1)) {
                    continue;
                }
                allMatches.remove(hierarchyIndex);
            }
            // Any geography winner replaces the whole list, so only it can be returned. Zone
            // filtering never sets this flag and leaves all surviving lines in place.
            if (matchesLocation) {
                allMatches = new ArrayList<>();
                allMatches.add(foundMiscPolicyLine);
            }
        }
        // The first remaining line wins. After zone filtering with several survivors, that is the
        // earliest of them in the policy's order.
        int selectedIndex = allMatches.size() > 0 ? 0 : -1;
        if (selectedIndex >= 0) {
            MiscPolicyLine foundMiscPolicyLine = allMatches.get(selectedIndex);
            // Remembered so later use of this expense refers to the chosen line; an empty list
            // falls through to null without touching ruleSet.
            this.ruleSet = foundMiscPolicyLine;
            return foundMiscPolicyLine;
        }
        return null;
    }
    private long reportHeaderId;
    private String ticketClass;
    private long numberOfDays;
    private String travelMethod;
    private long expenseTypeId;
    private String trackingNumber;
    private ExpenseDetails details;
    private long expenseReportId;
    private String paymentMethod;
    private long recordId;
    private String comment;
    private long personId;
    private String bookingReference;
    private long orgId;
    private String attribute11;
    private Date startDate;
    private Date endDate;
    private String dailyRateCode;
    private long lineNumber;
    private String attribute13;
    private Date checkInDate;
    private long creditCardTrxnId;
    private String attribute14;
    private Date submittedDate;
    private String attribute15;
    private String expenseCategory;
    private String attribute16;
    private Date lastUpdateDate;
    private String description;
    private String attribute17;
    private Date accountingDate;
    private String justification;
    private String attribute18;
    private Date creationDate;
    private String currencyCode;
    private String attribute19;
    private double approvedAmount;
    private String reimbursementCurrencyCode;
    private String attribute20;
    private double receiptAmount;
    private String location;
    private String attribute21;
    private double reimbursableAmount;
    private String merchant;
    private String attribute22;
    private double hotelAllowance;
    private String attribute23;
    private double taxAmount;
    private String expenseStatus;
    private String attribute24;
    private String exchangeRate;
    private String convertedAmount;
    private String attribute25;
    private double dailyLimit;
    private String fromLocation;
    private double distance;
    private String toLocation;
    private double mileageRate;
    private String vehicleCategory;
    private String attributeCategory;
    private String vehicleType;
    private String fuelType;
    private String merchantName;
    private double tipAmount;
    private String merchantTaxId;
    private double discountAmount;
    private String merchantReference;
    private double exchangeAmount;
    private String taxCode;
    private double transactionAmount;
    private String taxRegistrationNumber;
    private String destination;
    private String receiptNumber;
    private double limitTotal;
    private String receiptStatus;
    private double flightDuration;
    private String distanceUnit;
    private String flightType;
    private String ticketNumber;
    private String auditCode;
    private String flightClass;
    private String attendeeNames;
    private boolean receiptRequired;
    private String withholdingTaxGroup;
    private boolean itemized;
    private long parentId;
    private double originalAmount;
    private String employeeId;
    private String countryCode;
    private long itineraryId;
    private String orgCode;
    private String stateCode;
    private int rowCount;
    private long locationId;
    private String tripDistance;
    private int rowNumber;
    private long merchantId;
    private String passengerNames;
    private long templateId;
    private String supplierName;
    private String cityName;
    private long createdTime;
    private String costCenter;
    private long lastUpdatedTime;
    private String attribute1;
    private long receiptId;
    private String vehicleNumber;
    private long sourceId;
    private String attribute4;
    private String licensePlate;

    /**
     * Returns the total daily rate for one date. getTotalDailyRate sums it over the history
     * expenses, the expenses split by day and the parent's itemizations. policyCategory is only
     * logged here. The currency is looked up by code and stays null when the code is null or is
     * not in the currency list.
     */
    public double getDailyRateForDate(String policyCategory, Date dateOfExpense, String policyCurrencyCode, boolean isDefaultCurrency) {

        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "Start");

        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "Expense Category: " + policyCategory);
        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "Expense Type ID: " + getExpenseTypeId());

        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "Policy Currency: " + policyCurrencyCode);

        String transactionDateFormatted = ExpenseUtils.formatDate(dateOfExpense, "yyyy-MM-dd");

        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "Transaction Date: " + transactionDateFormatted);

        int dataObjectFactoryExpensesArrayListSize = 0;

        Currency policyCurrency = null;
        // Linear search over the loaded currencies; the first entry with an equal code wins.
        if(policyCurrencyCode != null) {
            ArrayList<DataObject> currencies = ExpenseRepository.getInstance().getCurrencies();
            int currenciesSize = 0;
            if (currencies != null) {
                currenciesSize = currencies.size();
            }

            for(int i = 0; i < currenciesSize; i++){
                Currency currenciesObj = (Currency) currencies.get(i);
                if(currenciesObj.getCurrencyCode().equals(policyCurrencyCode)){
                    policyCurrency = currenciesObj;
                    break;
                }
            }
        }
        // Dates are changed only on the results of copy(), never on the history entries
        // themselves.
        ArrayList<Expense> expensesToDisplay = new ArrayList<Expense>();

        if(ExpenseRepository.getInstance().getExpensesHistory() != null){
            dataObjectFactoryExpensesArrayListSize = ExpenseRepository.getInstance().getExpensesHistory().size();
        }

        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "dataObjectFactoryExpensesArrayListSize: " +  dataObjectFactoryExpensesArrayListSize);

        // The size is read once before the loop. Entries with numberOfDays below zero match no
        // branch and are left out.
        for(int i = 0; i < dataObjectFactoryExpensesArrayListSize; i++){

            Expense expense = (Expense) ExpenseRepository.getInstance().getExpensesHistory().get(i);

            if(expense == null || expense.isDeleted()){
                continue;
            } else if (expense.getNumberOfDays() == 0L || expense.getNumberOfDays() == 1L) {
                expensesToDisplay.add(copy(expense));

            } else if (expense.getNumberOfDays() > 1L) {
                // The copy on the original date covers the last day, and the loop adds the earlier
                // days. Example: numberOfDays 3 dated the 10th gives entries for the 10th, 9th and
                // 8th.
                expensesToDisplay.add(copy(expense));

                // One copy per earlier day of a multi-day expense
                for (int x = 1; x < expense.getNumberOfDays(); x++) {

                    // Calendar arithmetic carries across month and year ends, so a 2-day expense
                    // dated the 1st also yields the last day of the previous month.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(expense.getExpenseDate());
                    cal.add(Calendar.DATE, x * -1);

                    Expense clonedExpense = copy(expense);
                    clonedExpense.setExpenseDate(cal.getTime());

                    expensesToDisplay.add(clonedExpense);
                }
            }
        }

        // Populate the split expenses when none are loaded yet
        if((AppState.getInstance().getExpensesSplitByDay() != null ? AppState.getInstance().getExpensesSplitByDay().size() : 0) == 0) {
            ExpenseUtils.populateExpensesSplitByNumberOfDays();
        }
        // A null split-expense list is treated as empty, so addAll never receives null.
        expensesToDisplay.addAll(AppState.getInstance().getExpensesSplitByDay() != null ? AppState.getInstance().getExpensesSplitByDay() : new ArrayList<Expense>());

        // Sibling itemizations of the parent count toward the same day total.
        if(parentExpense != null && parentExpense.itemizations != null) {
            expensesToDisplay.addAll(parentExpense.itemizations);
        }

        double allowedAmountForEntry = sumRatedAmounts(expensesToDisplay, policyCurrency,  transactionDateFormatted, isDefaultCurrency);

        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "Total Daily Rate (Final): " + allowedAmountForEntry);

        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "End");

        return allowedAmountForEntry;
    }

    /**
     * A missing project gives 0 rather than throwing; getPolicyName likewise gives "".
     */
    public long getProjectId() {
        return project == null ? 0L : project.getProjectId();
    }

    public void setCostCenter(String costCenter) {
        this.costCenter = costCenter;
    }

    /**
     * A value that fails to parse is only printed, and reportHeaderId keeps its previous value.
     */
    public void setReportHeaderId(String reportHeaderId) {
        try {
            this.reportHeaderId = Long.parseLong(ExpenseUtils.getValueOrDefault(reportHeaderId, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setToLocation(String toLocation) {
        this.toLocation = toLocation;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public AirfarePolicy getCategory() {
        return airfareDetails;
    }

    public long getLineNumber() {
        return lineNumber;
    }

    public String getPolicyName() {
        return project == null ? "" : project.getProjectName();
    }

    public void setReceiptRequiredFlag(String receiptReq) {
        // Only the exact text "Y" sets the flag, and any other value clears it. receiptReq must
        // not be null.
        receiptRequired = receiptReq.equals("Y");
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setFromLocation(String fromLocation) {
        this.fromLocation = fromLocation;
    }

    public void setWithholdingTaxGroup(String withholdingTaxGroup) {
        this.withholdingTaxGroup = withholdingTaxGroup;
    }

    public String getPassengerNames() {
        return passengerNames;
    }

    public String getComment() {
        return comment;
    }

    public double getApprovedAmount() {
        return approvedAmount;
    }

    public void setExchangeAmount(String exchangeAmount) {
        // Unlike setReportHeaderId, a value that does not parse throws NumberFormatException to
        // the caller. The other numeric setters behave the same way.
        this.exchangeAmount = Double.parseDouble(ExpenseUtils.getValueOrDefault(exchangeAmount,""));
    }

    public void setAccountingDate(Date date) {
        accountingDate = date;
    }

    public void setVehicleCategory(String vehicleCategory) {
        this.vehicleCategory = vehicleCategory;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Rebuilds the attendeeNames field from the attendees list on every call. Example: attendees
     * "A" and "B" give " A,B", keeping the leading space, and an empty list gives "". Returns " "
     * when attendees is null. Every element must be an ExpenseAttendee.
     */
    public String getApproverNames() {

        String str = " ";
        attendeeNames = " ";

        if (attendees != null) {
            for (Object attendee : attendees) {
                attendeeNames += ((ExpenseAttendee) attendee).getAttendee() + ",";
            }

            if (attendeeNames != null) {
                str = attendeeNames;
                // Drops the trailing comma, or the single leading space when no attendee was
                // added.
                return str.substring(0, str.length() - 1);
            }
            str = null;
        }
        return str;
    }

    public String getTripDistance() {
        return tripDistance;
    }

    public String getBookingReference() {
        return bookingReference;
    }

    public void setPassengerNames(String passengerNames) {
        this.passengerNames = passengerNames;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setMerchantTaxId(String merchantTaxId) {
        this.merchantTaxId = merchantTaxId;
    }

    public String getAttribute1() {
        // descriptive flexfield segment ATTRIBUTE1
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute1"));
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public double getHotelAllowance() {
        return hotelAllowance;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    /**
     * Maps the ATTRIBUTE1 to ATTRIBUTE28 element names to setters. The match is case-sensitive and
     * any other name is ignored. ATTRIBUTE7, 9, 10 and 12 fill flightType, flightClass, airline
     * and departureTime instead of numbered fields.
     */
    protected void setAttribute(String elementName, String value) {
        if ("ATTRIBUTE1".equals(elementName)) {
            setAttribute1(value);
        } else if ("ATTRIBUTE2".equals(elementName)) {
            setAttribute2(value);
        } else if ("ATTRIBUTE3".equals(elementName)) {
            setAttribute3(value);
        } else if ("ATTRIBUTE4".equals(elementName)) {
            setAttribute4(value);
        } else if ("ATTRIBUTE5".equals(elementName)) {
            setAttribute5(value);
        } else if ("ATTRIBUTE6".equals(elementName)) {
            setAttribute6(value);
        } else if ("ATTRIBUTE7".equals(elementName)) {
            setFlightType(value);
        } else if ("ATTRIBUTE8".equals(elementName)) {
            setAttribute8(value);
        } else if ("ATTRIBUTE9".equals(elementName)) {
            setFlightClass(value);
        } else if ("ATTRIBUTE10".equals(elementName)) {
            setAirline(value);
        } else if ("ATTRIBUTE11".equals(elementName)) {
            setAttribute11(value);
        } else if ("ATTRIBUTE12".equals(elementName)) {
            setDepartureTime(value);
        } else if ("ATTRIBUTE13".equals(elementName)) {
            setAttribute13(value);
        } else if ("ATTRIBUTE14".equals(elementName)) {
            setAttribute14(value);
        } else if ("ATTRIBUTE15".equals(elementName)) {
            setAttribute15(value);
        } else if ("ATTRIBUTE16".equals(elementName)) {
            setAttribute16(value);
        } else if ("ATTRIBUTE17".equals(elementName)) {
            setAttribute17(value);
        } else if ("ATTRIBUTE18".equals(elementName)) {
            setAttribute18(value);
        } else if ("ATTRIBUTE19".equals(elementName)) {
            setAttribute19(value);
        } else if ("ATTRIBUTE20".equals(elementName)) {
            setAttribute20(value);
        } else if ("ATTRIBUTE21".equals(elementName)) {
            setAttribute21(value);
        } else if ("ATTRIBUTE22".equals(elementName)) {
            setAttribute22(value);
        } else if ("ATTRIBUTE23".equals(elementName)) {
            setAttribute23(value);
        } else if ("ATTRIBUTE24".equals(elementName)) {
            setAttribute24(value);
        } else if ("ATTRIBUTE25".equals(elementName)) {
            setAttribute25(value);
        } else if ("ATTRIBUTE26".equals(elementName)) {
            setAttribute26(value);
        } else if ("ATTRIBUTE27".equals(elementName)) {
            setAttribute27(value);
        } else if ("ATTRIBUTE28".equals(elementName)) {
            setAttribute28(value);
        }

    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getAirline() {
        return airline;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = Double.parseDouble(ExpenseUtils.getValueOrDefault(transactionAmount, ""));
    }

    public void setDistance(String distance) {
        this.distance = Double.parseDouble(ExpenseUtils.getValueOrDefault(distance, ""));
    }

    public void setExpenseTypeId(String expenseTypeId) {
        this.expenseTypeId = Long.valueOf(ExpenseUtils.getValueOrDefault(expenseTypeId, ""));
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getAttribute11() {
        // descriptive flexfield segment ATTRIBUTE11
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute11"));
    }

    public String getOrgCode() {
        return orgCode;
    }

    public Date getSubmittedDate() {
        return submittedDate;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public void setLineNumber(long lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setNumberOfDays(String numberOfDays) {
        // numberOfDays drives the per-day expansion in getDailyRateForDate and the per-day share
        // in validateAccommodationRate.
        this.numberOfDays = Long.parseLong(ExpenseUtils.getValueOrDefault(numberOfDays, ""));
    }

    public void setTicketClass(String ticketClass) {
        this.ticketClass = ticketClass;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public double getOriginalAmount() {
        return getUserEnteredTransactionAmount();
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setRowNumber(String rownumber) {
        rowNumber = Integer.valueOf(ExpenseUtils.getValueOrDefault(rownumber,""));
    }

    /**
     * Recomputes this expense's accommodation allowed and reimbursable amounts. It then walks the
     * other expenses of the same start date until the day total reaches rate. Runs only under
     * "UPPER" enforcement; _default is only logged.
     */
    public void updateAccommodationAllowance(ExpenseProfile record, double rate, boolean _default) {

        Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "Start");
        Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "dailyRate: " + rate);
        Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "editMode: " + _default);

        if (accommodationsPolicy != null && "UPPER".equals(accommodationsPolicy.getPolicyEnforcementCode())) {
            // Amounts are formatted in the record's reimbursement currency when it has one,
            // otherwise in the policy currency.
            String allowedCurrencyDefaultOrConverted = !ExpenseValidator.isBlank(record.getReimburseCurrencyCode()) ? record.getReimburseCurrencyCode() : accommodationsPolicy.getReference();

            // Both expenses are synced before their amounts are read. When no parent is found,
            // this expense acts as its own parent.
            Expense parent = findById(getParentId());
            syncExpense(parent);
            syncExpense(this);
            if (parent == null) parent = this;

            // The net amount excludes the personal share. Example: transaction 120 with 20
            // personal gives 100.
            double currentTransactionAmount = getTransactionAmount() - getPersonalAmount();

            Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "currentTransactionAmount: " + currentTransactionAmount);

            double effectiveTransactionAmount = getDailyRateForDate("ACCOMMODATIONS", this.startDate, accommodationsPolicy.getReference(), true);
            Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "effectiveTransactionAmount: " + effectiveTransactionAmount);

            Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "effectiveTransactionAmount: " + effectiveTransactionAmount);

            Currency policyCurrency = null;

            if(accommodationsPolicy != null) {
                policyCurrency = ExpenseRepository.getInstance().findCurrency(accommodationsPolicy.getReference());
            }
            Currency expenseCurrency = ExpenseRepository.getInstance().findCurrency(this.currencyCode);

            // The net amount is multiplied by this ratio before the limit check, and the result is
            // divided by it again. Example: net 100 at ratio 0.5 is checked as 50, and an allowed
            // 40 is stored as 80.
            double conversionRate = ExpenseCurrencyConverter.computeConversionRatio(expenseCurrency, policyCurrency);

            double allowedAmount = parent.calculateAccommodationAllowedAmount(currentTransactionAmount * conversionRate, rate, effectiveTransactionAmount, getNumberOfDays());

            Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "allowedAmount: " + allowedAmount);

            double exchangeRate = calculateRate(record, accommodationsPolicy);

            Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "expenseConversionRate: " + exchangeRate);

            setAllowedAmount(CurrencyUtils.formatAmount((double) (allowedAmount / conversionRate), allowedCurrencyDefaultOrConverted));

            // The reimbursable amount reads the freshly set allowedAmount, so setAllowedAmount
            // must run first.
            setReimbursableAllowedAmount(CurrencyUtils.formatAmount((double) (this.allowedAmount * exchangeRate), allowedCurrencyDefaultOrConverted));

            // Syncs this expense again so the day totals read below include its new allowed
            // amount.
            syncExpense(this);

            ArrayList<Expense> dailyExpenses = getDailyExpenses("ACCOMMODATIONS", this.startDate);

            syncExpenses(dailyExpenses);
            for (Expense dailyExpense : dailyExpenses) {

                dailyExpense.recalculateAmounts();

                // The day total has the parent's allowed amount swapped for this expense's. Once
                // it reaches rate, no later expense is reduced.
                double currentLimit = getDailyRateForDate("ACCOMMODATIONS", this.startDate, accommodationsPolicy.getReference(), false) - parent.getAllowedAmount() + getAllowedAmount();

                Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "currentLimit: " + currentLimit);


                if(currentLimit >= rate) break;

                double currentTransactionAmountLocal = dailyExpense.getTransactionAmount() - dailyExpense.getPersonalAmount();
                Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "currentTransactionAmountLocal: " + currentTransactionAmountLocal);

                double allowedAmountOriginal = dailyExpense.getAllowedAmount();
                Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "allowedAmountOriginal: " + allowedAmountOriginal);

                // Entries whose net amount already equals their allowed amount are left unchanged.
                if (currentTransactionAmountLocal != allowedAmountOriginal) {
                    // The room left for this entry is the day total less its own current allowed
                    // amount.
                    double effectiveTransactionAmountLocal = currentLimit - dailyExpense.getAllowedAmount();
                    Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "effectiveTransactionAmountLocal: " + effectiveTransactionAmountLocal);

                    double allowedAmountNew = dailyExpense.calculateAccommodationAllowedAmount(currentTransactionAmountLocal, rate, effectiveTransactionAmountLocal, dailyExpense.getNumberOfDays());

                    Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "allowedAmountNew: " + allowedAmountNew);

                    dailyExpense.setAllowedAmount(CurrencyUtils.formatAmount(allowedAmountNew, allowedCurrencyDefaultOrConverted));

                    dailyExpense.setReimbursableAllowedAmount(CurrencyUtils.formatAmount(dailyExpense.allowedAmount * exchangeRate, allowedCurrencyDefaultOrConverted));

                    // Writes the updated entry back into the repository expense list, matched by
                    // expense id.
                    replaceInExpenseList(dailyExpense);
                }
            }
            // This second sync carries the amounts changed in the loop.
            syncExpenses(dailyExpenses);
        } else {
            Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "Not code upper enforcement type");
        }

        Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "End");
    }

    public String getAttribute13() {
        // descriptive flexfield segment ATTRIBUTE13
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute13"));
    }

    public Date getCheckOutDate() {
        return ExpenseUtils.parseDate(checkOutDate, "yyyy-MM-dd");
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setAttribute11(String attribute11) {
        this.attribute11 = attribute11;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = Double.parseDouble(ExpenseUtils.getValueOrDefault(tipAmount, ""));
    }

    public void setDailyRateCode(String dailyRateCode) {
        this.dailyRateCode = dailyRateCode;
    }

    /**
     * Replaces the first entry with the same expense id; with no match the list is unchanged.
     * Calling set() inside the for-each is not a structural change, so it raises no
     * ConcurrentModificationException, but adding or removing here would. Every entry must be an
     * Expense.
     */
    public void replaceInExpenseList(Expense expense) {
        ArrayList<DataObject> expenses = ExpenseRepository.getInstance().getExpenses();
        int index = 0;
        for (DataObject item : expenses) {
            Expense existing = (Expense) item;
            if (expense.getExpenseId() == existing.getExpenseId()) {
                expenses.set(index, expense);
                break;
            }
            index++;
        }
    }

    public String getAttribute14() {
        // descriptive flexfield segment ATTRIBUTE14
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute14"));
    }

    public double getLimitTotal() {
        return limitTotal;
    }

    public ProjectTask getFlight() {
        return task;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setTripDistance(String tripDistance) {
        this.tripDistance = tripDistance;
    }

    public void setParentExpense(Expense parentExpense) {
        this.parentExpense = parentExpense;
    }

    /**
     * Meals counterpart of updateAccommodationAllowance. rate is the single-meal rate and dailyRate
     * the daily rate that ends the walk over same-day expenses. The walk runs only when _default
     * is true.
     */
    public void updateMealsAllowance(ExpenseProfile record, double rate, double dailyRate, boolean _default) {

        Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "Start");
        Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "singleRate: " + rate);
        Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "dailyRate: " + dailyRate);
        Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "editMode: " + _default);


        if (mealsPolicy != null && "UPPER".equals(mealsPolicy.getPolicyEnforcementCode())) {

            String allowedCurrencyDefaultOrConverted = !ExpenseValidator.isBlank(record.getReimburseCurrencyCode()) ? record.getReimburseCurrencyCode() : mealsPolicy.getReference();

            Expense parent = findById(getParentId());
            syncExpense(parent);

            syncExpense(this);

            if (parent == null) parent = this;

            // Starts from the current allowed amount net of the personal share, not from the
            // transaction amount.
            double currentTransactionAmount = getAllowedAmount() - getPersonalAmount();

            Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "currentTransactionAmount: " + currentTransactionAmount);

            double effectiveTransactionAmount = getDailyRateForDate("MEALS", startDate, mealsPolicy.getReference(), true);
            Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "effectiveTransactionAmount: " + effectiveTransactionAmount);
            Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "effectiveTransactionAmount: " + effectiveTransactionAmount);

            double allowedAmount = parent.calculateMealsAllowed(currentTransactionAmount, rate,dailyRate,effectiveTransactionAmount);

            Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "allowedAmount: " + allowedAmount);

            double exchangeRate = calculateRate(record, mealsPolicy);
            Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "expenseConversionRate: " + exchangeRate);

            setAllowedAmount(CurrencyUtils.formatAmount(allowedAmount, allowedCurrencyDefaultOrConverted));

            setReimbursableAllowedAmount(CurrencyUtils.formatAmount((double) (this.allowedAmount * exchangeRate), allowedCurrencyDefaultOrConverted));

            syncExpense(this);

            // Without _default only this expense is updated; other same-day expenses keep their
            // amounts.
            if (_default) {
                ArrayList<Expense> dailyExpenses = getDailyExpenses("MEALS", startDate);

                syncExpenses(dailyExpenses);

                for (Expense dailyExpense : dailyExpenses) {
                    dailyExpense.recalculateAmounts();

                    double currentLimit = getDailyRateForDate("MEALS", startDate, mealsPolicy.getReference(), false) - parent.getAllowedAmount() + getAllowedAmount();

                    Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "currentLimit: " + currentLimit);


                    // Once the day total reaches the daily rate, no later expense is reduced.
                    if(currentLimit >= dailyRate) break;

                    double currentTransactionAmountLocal = dailyExpense.getTransactionAmount() - dailyExpense.getPersonalAmount();
                    Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "currentTransactionAmountLocal: " + currentTransactionAmountLocal);

                    double allowedAmountOriginal = dailyExpense.getAllowedAmount();
                    Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "allowedAmountOriginal: " + allowedAmountOriginal);

                    if (currentTransactionAmountLocal != allowedAmountOriginal) {
                        double effectiveTransactionAmountLocal = currentLimit - dailyExpense.getAllowedAmount();
                        Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "effectiveTransactionAmountLocal: " + effectiveTransactionAmountLocal);

                        double allowedAmountNew = dailyExpense.calculateMealsAllowed(currentTransactionAmountLocal, rate,dailyRate,effectiveTransactionAmountLocal);

                        Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "allowedAmountNew: " + allowedAmountNew);

                        dailyExpense.setAllowedAmount(CurrencyUtils.formatAmount(allowedAmountNew, allowedCurrencyDefaultOrConverted));

                        dailyExpense.setReimbursableAllowedAmount(CurrencyUtils.formatAmount(dailyExpense.allowedAmount * exchangeRate, allowedCurrencyDefaultOrConverted));

                        replaceInExpenseList(dailyExpense);
                    }
                }
                syncExpenses(dailyExpenses);
            }
        } else {
            Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "Not code upper enforcement type");
        }

        Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "End");
    }

    public String getAttribute15() {
        // descriptive flexfield segment ATTRIBUTE15
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute15"));
    }

    public ExpenseDetails getDetails() {
        return details;
    }

    public long getTaskId() {
        return task == null ? 0L : task.getTaskId();
    }

    public void setAttribute13(String attribute13) {
        this.attribute13 = attribute13;
    }

    public void setTravelMethod(String travelMethod) {
        this.travelMethod = travelMethod;
    }

    public void setLocationId(String locationId) {
        this.locationId = Long.valueOf(ExpenseUtils.getValueOrDefault(locationId, ""));
    }

    /**
     * Returns "SHOW_DAILY_RATE_ERROR" or "SHOW_DAILY_RATE_WARNING". Returns null for a null limit
     * or when the total is within tolerance. accommodationsPolicy must be set, and dailyLimitValue
     * must parse as a number.
     */
    public String validateAccommodationRate(String dailyLimitValue) {
        Logger.logMessage("ExpenseDO", "validateAccommodationRate", "Start");
        String result = null;
        if (dailyLimitValue != null) {
            String policyCurrencyCode = accommodationsPolicy.getReference();
            // The text "null" and the empty string are treated like a missing policy currency.
            String currencyCodeToUse = policyCurrencyCode == null || "null".equals(policyCurrencyCode) || "".equals(policyCurrencyCode) ? getDefaultCurrencyCode() : policyCurrencyCode;
            double effectiveTransactionAmount = getDailyRateForDate("ACCOMMODATIONS", startDate, currencyCodeToUse, false);
            Logger.logMessage("ExpenseDO", "validateAccommodationRate", "Effective Transaction Amount (1): " + effectiveTransactionAmount);

            // Multi-day stays count only one day's share of this expense
            double effectiveTotal = effectiveTransactionAmount + (numberOfDays > 1L ? (getAllowedAmount() - getPersonalAmount()) / numberOfDays : getAllowedAmount() - getPersonalAmount());
            // Example: allowed 300 with personal 0 over 3 days adds 100 to the amount already
            // allowed for the date.
            Logger.logMessage("ExpenseDO", "validateAccommodationRate", "Effective Transaction Amount (2): " + effectiveTotal);

            // Tolerances are percentages; 10 becomes 0.10.
            float warningTolerance = accommodationsPolicy.getWarningTolerance() / 100.0F;
            float errorTolerance = accommodationsPolicy.getErrorTolerance() / 100.0F;
            boolean displayWarning = accommodationsPolicy.isDisplayWarningToUser();
            boolean displayError = accommodationsPolicy.isPreventSubmission();
            Logger.logMessage("ExpenseDO", "validateAccommodationRate",
                    new StringBuilder().append("Display Warning: ").append(displayWarning ? "True" : "False").toString());

            double parsedDailyLimit = Double.parseDouble(dailyLimitValue);
            // Relative overshoot: a total of 110 against a limit of 100 gives 0.10. A zero limit
            // with a positive total gives positive infinity, which exceeds any tolerance.
            double deviation = (effectiveTotal - parsedDailyLimit) / parsedDailyLimit;
            Logger.logMessage("ExpenseDO", "validateAccommodationRate", "Daily Limit: " + parsedDailyLimit);
            Logger.logMessage("ExpenseDO", "validateAccommodationRate", "Daily Limit Deviation: " + deviation);

            // The error is checked first, so an amount past both tolerances reports only the
            // error. A negative tolerance turns its check off, and a total at or under the limit
            // never reports.
            if (errorTolerance >= 0.0F && deviation > 0.0 && deviation > errorTolerance && displayError) {
                result = "SHOW_DAILY_RATE_ERROR";
            } else if (warningTolerance >= 0.0F && deviation > 0.0 && deviation > warningTolerance && displayWarning) {
                result = "SHOW_DAILY_RATE_WARNING";
            }
        }
        Logger.logMessage("ExpenseDO", "validateAccommodationRate", result == null ? "Return value is null" : "Return Value: " + result);
        Logger.logMessage("ExpenseDO", "validateAccommodationRate", "End");
        return result;
    }

    public String getAttribute16() {
        // descriptive flexfield segment ATTRIBUTE16
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute16"));
    }

    /**
     * Returns the attendees list itself, so changes to it change this expense.
     */
    public ArrayList getPolicyLines() {
        return attendees;
    }

    public String getFlightCarrier() {
        return task == null ? "" : task.getTaskName();
    }

    public void setAttribute14(String attribute14) {
        this.attribute14 = attribute14;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = Double.parseDouble(ExpenseUtils.getValueOrDefault(discountAmount, ""));
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = Long.valueOf(ExpenseUtils.getValueOrDefault(merchantId, ""));
    }

    /**
     * Returns false when a field the airfare policy needs is blank. The checks keep running so
     * every missing field is logged. Flight class is always required; type and duration only when
     * the policy says so. airfareDetails must be set.
     */
    public boolean determineAirfarePolicyLine() {
        boolean flightTypeRequired = airfareDetails.isEnabledFlightTypeFlag();
        boolean proceed = true;

        //Flight type
        if (flightTypeRequired && ExpenseValidator.isBlank(flightType)){
            Logger.logMessage("ExpenseDO", "determineAirfarePolicyLine", "Returning without validating airfare because required field  flight type is not populated");
            proceed = false;
        }
        //Flight class
        if (ExpenseValidator.isBlank(flightClass)) {
            Logger.logMessage("ExpenseDO", "determineAirfarePolicyLine", "Returning without validating airfare because required field  flight class is not populated");
            proceed = false;
        }

        //Flight duration
        String flightDurationInHours = "";

        // A zero duration leaves the string empty, so it counts as not populated.
        if(this.flightDuration != 0) flightDurationInHours += this.flightDuration;

        if (airfareDetails.isEnabledFlightDurationFlag() && ExpenseValidator.isBlank(flightDurationInHours)) {
            Logger.logMessage("ExpenseDO", "determineAirfarePolicyLine", "Returning without validating airfare because required field  flight duration is not populated");
            proceed = false;
        }

        return proceed;
    }

    public String getAttribute17() {
        // descriptive flexfield segment ATTRIBUTE17
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute17"));
    }

    public String getDestination() {
        return destination;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setAttribute15(String attribute15) {
        this.attribute15 = attribute15;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    private long expenseRowId;
    private String attribute2;
    private String attribute3;
    private long parentExpenseId;
    private String attribute7;
    // When non-zero the stored exchange rate string is used as is
    private long fixedRateFlag;
    private long attribute43;
    private long companyId;
    private long costCenterId;
    private long numberAttendees;
    private long attribute92;
    private long reportRowId;
    private long passengers;
    private long attribute126;
    private long attribute127;
    private String attribute8;
    private String attribute28;
    private String attribute29;
    private String attribute30;
    private String attribute31;
    private String merchantDocumentNumber;
    private String attribute33;
    private String merchantTaxRegNumber;
    private String attribute56;
    private String attribute58;
    private String destinationFrom;
    private String destinationTo;
    private String attribute62;
    private String distanceUnitCode;
    private String licensePlateNumber;
    private String attribute71;
    private String attribute72;
    private String attribute73;
    private String attribute74;
    private String attribute75;
    private String attribute76;
    private String attribute77;
    private String attribute78;
    private String attribute80;
    private String attribute82;
    private String attribute83;
    private String attribute132;
    private String attribute134;
    private String attribute136;
    private String attribute137;
    private String attribute139;
    private String attribute140;
    private String attribute141;
    private String attribute142;
    private String attribute143;
    private String attribute144;
    private String attribute145;
    private String violationFlag;
    private String trxnDetailFlag;
    private String level2or3DetailFlag;
    private String autoItemizeEnabledFlag;
    private String paymentDueFromCode;
    private String attribute100;
    private String expensePrompt;
    private String distributionLineNumber;
    private String flexName;
    private String expenseDistId;
    private String attribute111;
    private String attribute118;
    private String attribute119;
    private String vehicleTypeCode;
    private String additionalInfo;
    private String attribute121;
    private String additionalRateCode;
    private String autoMergedLine;
    private String matchedLine;
    private String attribute129;
    private String departureLocationId;
    private String arrivalLocationId;
    private String userEditedExchangeRate;
    private String deductRoundTrip;
    private String receiptMissing;
    private String originalExchangeRate;

    private Date expenseDate;
    private Date attribute51;
    private Date uploadTime;
    private Date attribute107;
    private Date attribute108;

    private String attribute9;
    private String attribute26;
    private String attribute27;
    private double attribute64;
    private double attribute158;
    private double averageMileageRate;
    private double additionalAmount;
    private double departureLatitude;
    private double departureLongitude;
    private double arrivalLatitude;
    private double arrivalLongitude;
    private double userEnteredTransactionAmount;
    private double startingOdometerReading;
    private double endingOdometerReading;
    private double attribute156;

    private boolean attribute85;
    private boolean rejectedLine;
    private boolean preItemizedLine;
    private boolean approvalLine;
    private boolean attribute91;
    private boolean attribute106;

    private int status;
    private int attribute109;
    private Project project;
    private ProjectTask task;

    /**
     * Returns at most one message, and an empty list when the value set, its inner value set or
     * the value is missing or empty, or when the format is not "NUMBER".
     */
    public List<String> validateDffValue(Activity activity, DffFieldData valueSet, String dffValue) {
        List<String> violationList = new ArrayList<>(0);

        if (valueSet != null && valueSet.getValueSet() != null && dffValue != null && dffValue.length() > 0) {
            DffValueSetValue dffValueSetValue = valueSet.getValueSet();

            if ("NUMBER".equals(dffValueSetValue.getFormat())) {
                // 1. Extract the numeric value from the 'dffValue' string parameter...
                String[] dffValueParts = dffValue.split("EXM_DFF_VALUE");
                // Text after the delimiter is used when there is exactly one part on each side,
                // for example "xEXM_DFF_VALUE12" gives "12". With no delimiter, several of them,
                // or nothing after it (split drops trailing empty parts), the first part is used.
                String actualDffValue = dffValueParts.length == 2 ? dffValueParts[1] : dffValueParts[0];

                // 2. Extract the min and max values from the value set...
                double minValue = dffValueSetValue.getMinValueNumber();
                double maxValue = dffValueSetValue.getMaxValueNumber();

                // 3. Convert the 'actualDffValue' value from String to double...
                double expenseAmount;

                try {
                    expenseAmount = Double.parseDouble(actualDffValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Unparsable text is checked as zero, so it reports a minimum violation
                    // whenever the minimum is positive.
                    expenseAmount = 0.0;
                }

                String errorMessageTemplate;
                String userColumn;
                String limitText;
                // 4.  Compare the expense amount with the min value...
                if (minValue != Double.NaN && expenseAmount < minValue) {
                    errorMessageTemplate = activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_dff_min_value_violation);
                    userColumn = valueSet.getUserColumn();
                    // The limit shows without decimals, rounded half up, so 99.6 appears as "100".
                    limitText = String.format(Locale.US, "%.0f", Double.valueOf(minValue));
                }
                // 5.  Compare the expense amount with the max value...
                else {
                    if (maxValue == Double.NaN || !(expenseAmount > maxValue)) {
                        return violationList;
                    }
                    errorMessageTemplate = activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_dff_max_value_violation);
                    userColumn = valueSet.getUserColumn();
                    limitText = String.format(Locale.US, "%.0f", Double.valueOf(maxValue));
                }
                // The template gets the value set's user column and the formatted limit.
                violationList.add(ExpenseUtils.fillTwoPlaceholders(errorMessageTemplate, userColumn, limitText));
            }
        }

        return violationList;
    }

    public String getArrivalCity() {
        return destinationTo;
    }

    /**
     * Scans every expense held by the factory and returns the first with this row id, or null;
     * this instance's own fields are not used. Every entry is cast to Expense, so any other type
     * there throws ClassCastException.
     */
    public Expense findById(long expenseRowId) {
        for (DataObject dataObject : ExpenseRepository.getInstance().getExpenses()) {
            Expense expense = (Expense) dataObject;
            if (expense.getExpenseRowId() == expenseRowId) {
                return expense;
            }
        }

        return null;
    }

    /**
     * Sums the amounts of the other expenses in the same report dated on the given day, converted
     * to policy currency terms, and recurses into their itemizations. When includeSelf is true the
     * scan stops at this expense's own row, so only entries listed before it count; when false the
     * own row is skipped and the scan goes on. Nested calls get the same flag, so meeting the own
     * row inside an itemization list ends only that nested scan.
     */
    public double sumRatedAmounts(ArrayList<Expense> expenses, Currency policyCurrency, String date, HashSet<Long> expensesVisited, boolean includeSelf) {
        int size = expenses.size();
        double total = 0.0;
        for (int i = 0; i < size; i++) {
            Expense e = expenses.get(i);
            if (e.getExpenseRowId() != expenseRowId) {
                ArrayList<DataObject> currencies = ExpenseRepository.getInstance().getCurrencies();
                int currLength = currencies != null ? currencies.size() : 0;
                Currency currency = null;
                for (int j = 0; j < currLength; j++) {
                    Currency candidate = (Currency) currencies.get(j);
                    // With no currency matching the posted code, or with a null policyCurrency,
                    // policyRate stays 1.0 and the amount is added unconverted.
                    if (candidate.getCurrencyCode().equals(e.getPostedCurrencyCode())) {
                        currency = candidate;
                        break;
                    }
                }
                double policyRate = 1.0;
                if (policyCurrency != null && currency != null) {
                    double curRate = currency.getTriangulatedConversionRate();

                    Logger.logMessage("ExpenseDO", "getDailyRateForDate", "ExpenseConversionRate: " + curRate);
                    double expenseRate;
                    // A fixed rate is taken from the stored string alone; non-numeric text makes
                    // Double.valueOf throw NumberFormatException, which is not caught here.
                    if (e.getFixedRateFlag() != 0L) {
                        expenseRate = Double.valueOf(e.getExchangeRateString());
                    } else {
                        ExpenseProfile expenseProfiles;
                        if (ExpenseRepository.getInstance().getProfileAttributes().size() > 0) {
                            expenseProfiles = (ExpenseProfile) ExpenseRepository.getInstance().getProfileAttributes().get(0);
                        } else {
                            expenseProfiles = null;
                        }

                        String expenseExchangeRateString = e.getExchangeRateString();
                        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "ExchangeRateStringFromCurrentExpense: " + expenseExchangeRateString);
                        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "ProfileAttributeDO getReimburseCurrencyCode(): " + expenseProfiles.getReimburseCurrencyCode());
                        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "ExpenseDO getPostedCurrencyCode(): " + e.getPostedCurrencyCode());
                        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "ExpenseDO getExpenseRowId(): " + e.getExpenseRowId());
                        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "ExpenseDO getTransactionAmount(): " + e.getTransactionAmount());
                        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "ExpenseDO getExpenseType(): " + e.getExpenseType());
                        // When the posted currency equals the reimbursement currency the rate is 1
                        // and the stored string is ignored.
                        if (expenseProfiles.getReimburseCurrencyCode() != null && e.getPostedCurrencyCode() != null && expenseProfiles.getReimburseCurrencyCode().equals(e.getPostedCurrencyCode())) {
                            expenseRate = 1.0;
                        } else if (expenseExchangeRateString != null && !"null".equals(expenseExchangeRateString) && !"EXMNULL".equals(expenseExchangeRateString) && !"".equals(expenseExchangeRateString) && !"-9.9".equals(expenseExchangeRateString)) {
                            try {
                                // Rate is net amount over transaction minus adjustment; net 90,
                                // transaction 100 and adjustment 10 give 1.0.
                                if ((e.getTransactionAmount() - e.getAdjustment()) == 0) {
                                    throw new ArithmeticException("/ by zero");
                                }
                                expenseRate = e.getNetAmount() / (e.getTransactionAmount() - e.getAdjustment());
                            } catch (Exception e1) {
                                expenseRate = Double.parseDouble(expenseExchangeRateString);
                                // A stored rate that parses to zero is replaced by the
                                // triangulated rate.
                                if (expenseRate == 0.0) {
                                    expenseRate = curRate;
                                }
                            }
                        } else {
                            expenseRate = curRate;
                        }

                        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "expenseConversionRate: " + expenseRate);
                    }
                    double policyRateDbl = policyCurrency.getTriangulatedConversionRate();
                    Logger.logMessage("ExpenseDO", "getDailyRateForDate", "policyConversionRate: " + policyRateDbl);
                    // Expense rate 1.2 over policy rate 0.8 gives 1.5; a zero policy rate leaves
                    // policyRate at 1.0, whatever the expense rate is.
                    if (policyRateDbl != 0.0) {
                        policyRate = expenseRate / policyRateDbl;
                    }
                }
                Logger.logMessage("ExpenseDO", "getDailyRateForDate", "effectiveConversionRate: " + policyRate);

                // The date argument is compared as text, so it must use this same yyyy-MM-dd
                // pattern or nothing matches.
                String expenseDate = ExpenseUtils.formatDate(e.getExpenseDate(), "yyyy-MM-dd");

                // A row counts only when unflagged, in this report, on the given day, not this
                // expense and not yet visited.
                if (!e.isFlagged() && e.getExpenseReportId() == getExpenseReportId() && date != null && date.equals(expenseDate) && e.getExpenseRowId() != expenseRowId && !expensesVisited.contains(e.expenseRowId)) {
                    double itemizedTotal = e.getTransactionAmount() - e.getAdjustment();

                    // spread the amount over the number of days
                    if (e.numberOfDays != 0L) {
                        itemizedTotal = (e.getTransactionAmount() - e.getAdjustment()) / e.numberOfDays;
                    }

                    total += itemizedTotal * policyRate;
                    // The row id goes into the shared set, so a row met again at top level or
                    // inside another itemization list is counted once.
                    expensesVisited.add(e.expenseRowId);
                }

                // Itemizations are scanned even when the parent itself was not counted here (other
                // day or already visited), but never under a flagged parent.
                if (!e.isFlagged()) { // recursion into itemized expenses...
                    ArrayList itemizations = e.itemizations;
                    if (itemizations != null && !itemizations.isEmpty()) {
                        total = sumRatedAmounts(e.itemizations, policyCurrency, date, expensesVisited, includeSelf) + total;
                    }
                }
            } else if (includeSelf) {
                return total;
            }
        }

        return total;
    }

    public void setDescription5(String val) {
        this.description5 = val;
    }

    public void setDestinationFrom(String val) {
        this.destinationFrom = val;
    }

    /**
     * Non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    public void setPassengers(String val) {
        this.passengers = Long.valueOf(ExpenseUtils.getValueOrDefault(val, ""));
    }

    /**
     * For an itemization (parent id neither 0 nor -1) the decision rests on the parent's
     * customAttribute5, using the cached parentExpense before a factory lookup. A parent that
     * cannot be found counts as valid; a top-level expense is judged by its own customAttribute5.
     */
    public boolean isTaskValid() {
        long parentExpenseId = this.parentExpenseId;

        if (parentExpenseId != 0L && parentExpenseId != -1L) {
            Expense parentExpense = this.parentExpense;
            if (parentExpense == null) {
                parentExpense = ExpenseRepository.getInstance().findExpenseById(this.parentExpenseId);
            }

            if (parentExpense == null) {
                return true;
            }
            return !ExpenseValidator.isBlank(parentExpense.customAttribute5);
        }

        return !ExpenseValidator.isBlank(this.customAttribute5);
    }

    public String getAttribute134() {
        return attribute134;
    }

    public String getAttribute8() {
        // descriptive flexfield segment ATTRIBUTE8
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute8"));
    }

    /**
     * Entry point; each call starts with an empty visited set, so counts from earlier calls do not
     * carry over.
     */
    public double sumRatedAmounts(ArrayList<Expense> expenses, Currency policyCurrency, String date, boolean includeSelf) {
        return sumRatedAmounts(expenses, policyCurrency, date, new HashSet<>(), includeSelf);
    }

    public void setAttribute132(String val) {
        this.attribute132 = val;
    }

    public void setDestinationTo(String value) {
        this.destinationTo = value;
    }

    public void setPaymentDueFromCode(String val) {
        this.paymentDueFromCode = val;
    }

    /**
     * Returns null or one of four codes. message must be two numbers joined by
     * "EXM_PIPELINE_DELIMITER"; any other shape yields null, and a non-numeric part makes
     * Double.parseDouble throw. mealsPolicy must be set whenever message is non-null.
     */
    public String validateMealRate(String message) {
        Logger.logMessage("ExpenseDO", "validateMealRate", "Start");

        String errorMsg = null;

        if (message != null) {

            String mealCurrency = mealsPolicy.getReference();

            if (mealCurrency == null || "".equals(mealCurrency) || "null".equals(mealCurrency)) {
                this.fillDefaultCurrency();
            }

            // The meal currency is fetched anew here rather than reused from above, so it is read
            // after fillDefaultCurrency has run.
            double tranAmount = this.getDailyRateForDate("MEALS", this.expenseDate, mealsPolicy.getReference(), true);

            Logger.logMessage("ExpenseDO", "validateMealRate", "Effective Transaction Amount (1): " + tranAmount);

            // This expense's own transaction minus adjustment is added to the amount returned for
            // "MEALS" on its date.
            tranAmount = tranAmount + (this.getTransactionAmount() - this.getAdjustment());
            Logger.logMessage("ExpenseDO", "validateMealRate", "Effective Transaction Amount (2): " + tranAmount);

            // Tolerances are percentages turned into fractions, so 10 becomes 0.10; a negative
            // tolerance switches that level off through the checks below.
            float warningTolerance = mealsPolicy.getWarningTolerance() / 100.0F;
            float errorTolerance = mealsPolicy.getErrorTolerance() / 100.0F;
            boolean displayWarning = mealsPolicy.isDisplayWarningToUserFlag();
            boolean preventSubmission = mealsPolicy.isPreventSubmissionFlag();

            String msgDisplay = "Display Warning: " + (displayWarning ? "True" : "False");
            Logger.logMessage("ExpenseDO", "validateMealRate", msgDisplay);

            String[] listMsg = message.split("EXM_PIPELINE_DELIMITER");
            if (listMsg.length == 2) {
                double dailyRate = Double.parseDouble(listMsg[0]);

                // Conversion happens only when this expense's currency differs from the meal
                // currency and the amount is non-zero; a converter result of 0 keeps the
                // unconverted amount.
                if (!currencyCode.equals(mealsPolicy.getReference()) && tranAmount != 0.0) {
                    double rateamt = ExpenseCurrencyConverter.convertAmount(this, tranAmount);

                    if (rateamt != 0.0) {
                        tranAmount = rateamt;
                    }
                }

                double singleRate = Double.parseDouble(listMsg[1]);
                // The second value is checked first, against the combined amount. Amount 120 over
                // a limit of 100 gives 0.20, which exceeds a 10 percent error tolerance; with
                // preventSubmission set that yields the error code. Error is preferred over
                // warning.
                if (tranAmount > singleRate) {
                    double singleRateDeviation = (tranAmount - singleRate) / singleRate;
                    Logger.logMessage("ExpenseDO", "validateMealRate", "Daily Limit: " + singleRate);
                    Logger.logMessage("ExpenseDO", "validateMealRate", "Daily Limit Deviation: " + singleRateDeviation);
                    if (errorTolerance >= 0.0F && singleRateDeviation > 0.0 && singleRateDeviation > errorTolerance && preventSubmission) {
                        errorMsg = "SHOW_DAILY_RATE_ERROR";
                    } else if (warningTolerance >= 0.0F && singleRateDeviation > 0.0 && singleRateDeviation > warningTolerance && displayWarning) {
                        errorMsg = "SHOW_DAILY_RATE_WARNING";
                    }

                } else if (tranAmount > dailyRate) {
                    // This deviation uses only this expense's transaction minus adjustment, not
                    // the combined amount. Transaction 55, adjustment 5 and limit 40 give 0.25; if
                    // this expense alone is at or under the limit the deviation is not positive
                    // and no code is set.
                    double dailyRateDeviation = (getTransactionAmount() - getAdjustment() - dailyRate) / dailyRate;
                    Logger.logMessage("ExpenseDO", "validateMealRate", "Single Instance Limit: " + dailyRate);
                    Logger.logMessage("ExpenseDO", "validateMealRate", "Single Instance Limit Deviation: " + dailyRateDeviation);
                    if (errorTolerance >= 0.0F && dailyRateDeviation > 0.0 && dailyRateDeviation > errorTolerance && preventSubmission) {
                        errorMsg = "SHOW_ERROR";
                    } else if (warningTolerance >= 0.0F && dailyRateDeviation > 0.0 && dailyRateDeviation > warningTolerance && displayWarning) {
                        errorMsg = "SHOW_WARNING";
                    }
                }
            }
        }

        Logger.logMessage("ExpenseDO", "validateMealRate", errorMsg == null ? "Return value is null" : "Return Value: " + errorMsg);

        Logger.logMessage("ExpenseDO", "validateMealRate", "End");

        return errorMsg;
    }

    public String getAttribute71() {
        return attribute71;
    }

    public String getAttribute111() {
        return attribute111;
    }

    public double getTransactionAmount() {
        return this.transactionAmount;
    }

    public void setArrivalCity(String arrivalCity) {
        this.arrivalCity = arrivalCity;
    }

    public void setDistanceUnitCode(String val) {
        this.distanceUnitCode = val;
    }

    public void setFlagged(boolean value) {
        this.flagged = value;
    }

    public String getAttribute2() {
        // descriptive flexfield segment ATTRIBUTE2
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute2"));
    }

    public Date getExpenseDate() {
        return expenseDate;
    }

    public void setAttribute134(String val) {
        this.attribute134 = val;
    }

    public void setDistributionLineNumber(String value) {
        this.distributionLineNumber = value;
    }

    public void setAdditionalInfo(String value) {
        this.additionalInfo = value;
    }

    public String getAttribute136() {
        return attribute136;
    }

    public long getExpenseRowId() {
        return expenseRowId;
    }

    public long getFixedRateFlag() {
        return fixedRateFlag;
    }

    public void setAttribute71(String val) {
        this.attribute71 = val;
    }

    public void setApprovalDate(Date value) {
        this.approvalDate = value;
    }

    public void setCurrencyCode(String val) {
        this.currencyCode = val;
    }

    public String getAttribute137() {
        return attribute137;
    }

    public String getExpenseType() {
        return expenseType;
    }

    public String getAttribute29() {
        return attribute29;
    }

    public void setCheckOutDate(String value) {
        this.checkOutDate = value;
    }

    /**
     * Non-numeric text makes Double.parseDouble throw NumberFormatException.
     */
    public void setEndingOdometerReading(String value) {
        this.endingOdometerReading = Double.parseDouble(ExpenseUtils.getValueOrDefault(value, ""));
    }

    public void setAttribute16(Date value) {
        this.attribute16 = ExpenseUtils.formatDate(value, "yyyy-MM-dd");
    }

    public void setAttribute16(String value) {
        this.attribute16 = value;
    }

    @Override
    public void putChild(String key, DataObject value) {
        this.addRelated(key, value);
    }

    public String getAttendeeSummary() {
        return attendeeSummary;
    }

    public long getExpenseReportId() {
        return expenseReportId;
    }

    public double getAttribute64() {
        return attribute64;
    }

    public void setAttribute136(String value) {
        this.attribute136 = value;
    }

    public void setAttendees(ArrayList attendees) {
        this.attendees = attendees;
    }

    public void setValidationPassCount(int value) {
        this.validationPassCount = value;
    }

    /**
     * Each known key replaces one child list with the given list itself, not a copy; unknown keys
     * are ignored.
     */
    @Override
    public void putChildren(String key, ArrayList<DataObject> value) {
        if ("PolicyViolation".equals(key)) {
            this.violations = value;
        }
        else if ("ExpAttendee".equals(key)) {
            this.attendees = value;
        }
        else if ("Expense".equals(key)) { // itemized expenses...
            this.itemizations = value;
        }
        else if ("Attachment".equals(key)) {
            this.attachments = value;
        }
    }

    public String getAttribute139() {
        return attribute139;
    }

    public String getCustomAttribute9() {
        return customAttribute9;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    public void setAttribute137(String value) {
        this.attribute137 = value;
    }

    public void setAttribute126(String value) {
        // Non-numeric text makes Long.valueOf throw NumberFormatException.
        this.attribute126 = Long.valueOf(ExpenseUtils.getValueOrDefault(value, ""));
    }

    public void setPreItemizedLine(String flag) {
        // Boolean.valueOf never throws; any text other than "true" in any letter case gives false.
        this.preItemizedLine = Boolean.valueOf(ExpenseUtils.getValueOrDefault(flag, "BOOLEAN"));
    }

    /**
     * Unknown names return null. Long fields fall through to the text conversion after the switch,
     * and dates come back as yyyy-MM-dd text.
     */
    @Override
    public Object getAttribute(String name) {
        Integer fieldId = FIELD_IDS.get(name);
        int id = fieldId == null ? -1 : fieldId.intValue();
        long longAttr = 0L;
        String retString = null;

        switch (id) {
            case 1:
                longAttr = expenseRowId;
                break;
            case 2:
                longAttr = expenseId;
                break;
            case 3:
                longAttr = parentExpenseId;
                break;
            case 4:
                longAttr = parentExpenseRowId;
                break;
            case 5:
                longAttr = expenseTypeId;
                break;
            case 6:
                return expenseType;
            case 7:
                longAttr = templateId;
                break;
            case 8:
                return expenseCategory;
            case 9:
                return String.valueOf(receiptAmount);
            case 10:
                return receiptCurrencyCode;
            case 11:
                return ExpenseUtils.formatDate(expenseDate, "yyyy-MM-dd");
            case 12:
                return String.valueOf(transactionAmount);
            case 13:
                return ExpenseUtils.formatDate(billedDate, "yyyy-MM-dd");
            case 14:
                return String.valueOf(billedAmount);
            case 15:
                return billedCurrencyCode;
            case 16:
                return ExpenseUtils.formatDate(postedDate, "yyyy-MM-dd");
            case 17:
                return currencyCode;
            case 18:
                return String.valueOf(reimbursableAmount);
            case 19:
                return reimbursementCurrencyCode;
            case 20:
                return exchangeRate;
            case 21:
                return String.valueOf(personalAmount);
            case 22:
                return countryCode;
            case 23:
                return cardNumber;
            case 24:
                longAttr = cardTransactionId;
                break;
            case 25:
                return cardId;
            case 26:
                return String.valueOf(latitude);
            case 27:
                return longitude;
            case 28:
                return location;
            case 29:
                return transactionLocation;
            case 30:
                return merchant;
            case 31:
                return merchantName;
            case 32:
                return merchantDocumentNumber;
            case 33:
                return merchantReference;
            case 34:
                return merchantTaxRegNumber;
            case 35:
                return merchantTaxpayerId;
            case 36:
                return trxMerchantName;
            case 37:
                return merchantCountry;
            case 38:
                return vatCode;
            case 39: // project id
                // Without a project the id comes back as "0", while the name case below returns
                // null.
                if (project != null) {
                    longAttr = project.getProjectId();
                }
                break;
            case 40: // project name
                if (project != null) {
                    retString = project.getProjectName();
                }
                return retString;
            case 41: // task id
                // Without a task the id comes back as "0", while the name case below returns null.
                if (task != null) {
                    longAttr = task.getTaskId();
                }
                break;
            case 42: // task name
                if (task != null) {
                    retString = task.getTaskName();
                }
                return retString;
            case 43:
                longAttr = awardId;
                break;
            case 44:
                return award;
            case 45:
                longAttr = companyId;
                break;
            case 46:
                return company;
            case 47:
                longAttr = costCenterId;
                break;
            case 48:
                return costCenter;
            case 49:
                return justification;
            case 50:
                return description;
            case 51:
                return ExpenseUtils.formatDate(startDate, "yyyy-MM-dd");
            case 52:
                return ExpenseUtils.formatDate(endDate, "yyyy-MM-dd");
            case 53:
                return flightType;
            case 54:
                return travelType;
            case 55:
                return flightClass;
            case 56:
                return ticketClassCode;
            case 57:
                return ticketNumber;
            case 58:
                return flightNumber;
            case 59:
                return destinationFrom;
            case 60:
                return destinationTo;
            case 61:
                return departureLocation;
            case 62:
                return arrivalLocation;
            case 63:
                return distanceUnitCode;
            case 64:
                return tripDistance;
            case 65:
                return String.valueOf(dailyDistance);
            case 66:
                longAttr = numberOfDays;
                break;
            case 67:
                return String.valueOf(averageMileageRate);
            case 68:
                return licensePlateNumber;
            case 69:
                longAttr = numberAttendees;
                break;
            case 70:
                return attribute1;
            case 71:
                return attribute2;
            case 72:
                return attribute3;
            case 73:
                return attribute4;
            case 74:
                return attribute5;
            case 75:
                return attribute6;
            case 76:
                return attribute7;
            case 77:
                return attribute8;
            case 78:
                return String.valueOf(attribute9);
            case 79:
                return attribute10;
            case 80:
                return attribute11;
            case 81:
                return attribute12;
            case 82:
                return attribute13;
            case 83:
                return attribute14;
            case 84:
                return attribute15;
            case 85:
                return String.valueOf(attribute85);
            case 86:
                // String.valueOf on a null String gives the text "null" here and in the other
                // cases that convert a String field.
                return String.valueOf(autoMergedLine);
            case 87:
                return String.valueOf(rejectedLine);
            case 88:
                return String.valueOf(preItemizedLine);
            case 89:
                return String.valueOf(matchedLine);
            case 90:
                return String.valueOf(approvalLine);
            case 91:
                return String.valueOf(validLine);
            case 92:
                longAttr = expenseReportId;
                break;
            case 93:
                longAttr = reportRowId;
                break;
            case 94:
                return folioType;
            case 95:
                return violationFlag;
            case 96:
                return trxnDetailFlag;
            case 97:
                return level2or3DetailFlag;
            case 98:
                return autoItemizeEnabledFlag;
            case 99:
                return paymentDueFromCode;
            case 100:
                return attributeCategory;
            case 101:
                return expensePrompt;
            case 102:
                return distributionLineNumber;
            case 103:
                return flexName;
            case 104:
                return ExpenseUtils.formatDate(uploadTime, "yyyy-MM-dd");
            case 105: // int attr
                return String.valueOf(status);
            case 106:
                return selected;
            case 107:
                longAttr = createdTime;
                break;
            case 108:
                longAttr = lastUpdateTime;
                break;
            case 109:
                longAttr = objectVersionNumber;
                break;
            case 110:
                return expenseDistId;
            case 111:
                return this.categoryCode;
            case 112:
                // A null list is answered with a new empty list that is not stored, so adding to
                // it attaches nothing; the same holds for the next three cases.
                return this.itemizations == null ? new ArrayList<>() : this.itemizations;
            case 113:
                return this.attachments == null ? new ArrayList<>() : this.attachments;
            case 114:
                return this.violations == null ? new ArrayList<>() : this.violations;
            case 115:
                return this.attendees == null ? new ArrayList<>() : this.attendees;
            case 116:
                return vehicleType;
            case 117:
                return this.vehicleTypeCode;
            case 118:
                return vehicleCategory;
            case 119:
                return vehicleCategoryCode;
            case 120:
                return fuelType;
            case 121:
                return fuelTypeCode;
            case 122:
                return this.passengers;
            case 123:
                return additionalRate;
            case 124:
                return this.additionalRateCode;
            case 125:
                return this.expenditureOrgName;
            case 126:
                longAttr = expenditureOrgId;
                break;
            case 127:
                longAttr = locationId;
                break;
            case 128:
                return zone;
            case 129:
                return zoneCode;
            case 130:
                return zoneType;
            case 131:
                return attribute16;
            case 132:
                return attribute17;
            case 133:
                return attribute18;
            case 134:
                return attribute19;
            case 135:
                return attribute20;
            case 136:
                return attribute21;
            case 137:
                return attribute22;
            case 138:
                return attribute23;
            case 139:
                return attribute24;
            case 140:
                return attribute25;
            case 141:
                return String.valueOf(attribute26);
            case 142:
                return String.valueOf(attribute27);
            case 143:
                return attribute28;
            case 144:
                return attribute29;
            case 145:
                return attribute30;
            case 146:
                return String.valueOf(this.departureLatitude);
            case 147:
                return String.valueOf(this.departureLongitude);
            case 148:
                return this.departureLocationId;
            case 149:
                return String.valueOf(this.arrivalLatitude);
            case 150:
                return String.valueOf(this.arrivalLongitude);
            case 151:
                return this.arrivalLocationId;
            case 152:
                return this.userEditedExchangeRate;
            case 153:
                return String.valueOf(this.userEnteredTransactionAmount);
            case 154:
                return String.valueOf(this.startingOdometerReading);
            case 155:
                return String.valueOf(this.endingOdometerReading);
            case 156:
                return String.valueOf(flightDuration);
            case 157:
                return this.originalExchangeRate;
            case 158:
                return commuteDistance;
            case 159:
                return String.valueOf(this.deductRoundTrip);
            case 160:
                return String.valueOf(this.receiptMissing);
            default:
                return retString;
        } // switch...

        // long attributes are returned as text
        return String.valueOf(longAttr);
    }

    public String getAttribute140() {
        return this.attribute140;
    }

    public double getAttribute156() {
        return this.attribute156;
    }

    public String getUserEditedExchangeRate() {
        return this.userEditedExchangeRate;
    }

    public void setAttendeeSummary(String attendeeSummary) {
        this.attendeeSummary = attendeeSummary;
    }
    private long countB;
    private String expenseTypeCode;
    private String descriptionL;
    private int warningMessageCount;
    /**
     * These lists start empty rather than null, so code working on a freshly built Expense can
     * iterate them without a null check.
     */
    ArrayList policyViolations = new ArrayList<>(0);
    private boolean flagI2 = false;

    public void setCustomAttribute28(String expenditureOrgName) {
        this.expenditureOrgName = expenditureOrgName;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    @Override
    public Set<String> getKeys() {
        return FIELD_IDS.keySet();
    }

    /** The piece's name for getKeys(): the names of the attributes an expense takes. */
    public Set<String> getAttributeNames() {
        return FIELD_IDS.keySet();
    }

    public String getDescriptionV() {
        return descriptionV;
    }

    public String getFieldP0() {
        return fieldP0;
    }

    /**
     * The fallback is written back into amountE2. After the first call with amountE2 0 and
     * amountLimit 150.0, amountE2 stays 150.0 even if the limit changes later. A zero or negative
     * limit leaves amountE2 at 0.
     */
    public double getAmountE2() {
        // falls back to the limit amount while no amount is set
        if (amountE2 == 0 && amountLimit > 0) {
            amountE2 = amountLimit;
        }
        return amountE2;
    }

    public void setDescriptionT(String s) {
        descriptionT = s;
    }

    public void setExpenseTypeCode(String s) {
        expenseTypeCode = s;
    }

    /**
     * Double.parseDouble throws NumberFormatException when the normalized text is not a number,
     * and the amount keeps its old value.
     */
    public void setAmountO(String s) {
        amountO = Double.parseDouble(ExpenseUtils.getValueOrDefault(s, ""));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ArrayList<String> getChildNames() {
        ArrayList<String> childTableNames = new ArrayList<>();
        childTableNames.add("ExpAttendee");
        childTableNames.add("Attachment");
        childTableNames.add("Expense");
        childTableNames.add("ExpenseHistory");
        childTableNames.add("PolicyViolation");
        return childTableNames;
    }

    public String getDescriptionW() {
        return descriptionW;
    }

    public String getCustomAttribute7() {
        return customAttribute7;
    }

    public String getVatCode() {
        return vatCode;
    }

    public void setDescriptionU(String s) {
        descriptionU = s;
    }

    public void setFieldL1(String fieldL1) {
        this.fieldL1 = fieldL1;
    }

    public void setCustomAttribute10(String s) {
        customAttribute10 = s;
    }

    public String getDescriptionX() {
        return descriptionX;
    }

    public String getExchangeRateType() {
        return exchangeRateType;
    }

    public String getFieldN1() {
        return fieldN1;
    }

    public void setDescriptionV(String s) {
        descriptionV = s;
    }

    public void setFieldK1(String fieldK1) {
        this.fieldK1 = fieldK1;
    }

    public void setAttachmentF(String s) {
        attachmentF = s;
    }

    public String getFieldY0() {
        return fieldY0;
    }

    public String getFieldT1() {
        return fieldT1;
    }

    public String getFieldO1() {
        return fieldO1;
    }

    public void setDescriptionW(String s) {
        descriptionW = s;
    }

    public void setCountR(String s) {
        // Long.valueOf throws NumberFormatException for non-numeric text or values beyond the long
        // range, and countR keeps its old value.
        countR = Long.valueOf(ExpenseUtils.getValueOrDefault(s, ""));
    }

    public void setAmountR(String s) {
        amountR = Double.parseDouble(ExpenseUtils.getValueOrDefault(s, ""));
    }

    @Override
    public void readFromParcel(Parcel in) {
        // createTypedArrayList returns null when a null list was written, so after unparceling
        // these lists can be null even though the field initialisers make them empty.
        violations = in.createTypedArrayList(PolicyViolation.CREATOR);
        attendees = in.createTypedArrayList(ExpenseAttendee.CREATOR);
        // Itemizations are Expense objects themselves, so they are rebuilt with this class's own
        // CREATOR, and each nested expense runs this method too.
        itemizations = in.createTypedArrayList(CREATOR);
        attachments = in.createTypedArrayList(Attachment.CREATOR);

        countQ = in.readLong();
        countR = in.readLong();
        countS = in.readLong();
        batchNumber = in.readLong();
        countU = in.readLong();
        approverNames = in.readString();
        countV = in.readLong();
        expenseType = in.readString();
        amountO = in.readDouble();
        customAttribute10 = in.readString();
        amountE2 = in.readDouble();
        dateG = new Date(in.readLong());
        amountLimit = in.readDouble();
        billedDate = new Date(in.readLong());
        amountQ = in.readDouble();
        customAttribute11 = in.readString();
        dateI = new Date(in.readLong());
        codeO = in.readString();
        amountR = in.readDouble();
        codeP = in.readString();
        cardNumber = in.readString();
        amountS = in.readDouble();
        codeR = in.readString();
        codeS = in.readString();
        countW = in.readLong();
        countX = in.readLong();
        latitude = in.readDouble();
        amountU = in.readDouble();
        expenseLocationName = in.readString();
        transactionLocation = in.readString();
        approvalComment = in.readString();
        fieldZ1 = in.readString();
        approverName = in.readString();
        codeV = in.readString();
        codeW = in.readString();
        codeX = in.readString();
        codeY = in.readString();
        codeZ = in.readString();
        merchantTaxpayerId = in.readString();
        trxMerchantName = in.readString();
        merchantCountry = in.readString();
        vatCode = in.readString();
        // Project and task are not parceled as objects. Only their ids are stored, and the objects
        // are looked up again in the repository, so they come back only if the repository still
        // holds them.
        long projectId = in.readLong();
        // 0 stands for no project (see writeToParcel), so nothing is looked up for it
        project = projectId != 0 ? ExpenseRepository.getInstance().findProjectById(projectId) : null;
        // The task id is the next long after the project id, and the task is looked up within that
        // project. Both reads must stay in this order.
        task = ExpenseRepository.getInstance().findTaskInProject(projectId, in.readLong());
        checkoutId = in.readLong();
        award = in.readString();
        countZ = in.readLong();
        company = in.readString();
        amountA = in.readLong();
        customAttribute4 = in.readString();
        customAttribute5 = in.readString();
        customAttribute6 = in.readString();
        dateJ = new Date(in.readLong());

        // Zero marks "no approval date" and becomes null here. The other dates are always rebuilt
        // from their long, so a stored 0 comes back as the epoch, not null.
        Long readLong = in.readLong();
        this.approvalDate = (readLong != 0) ? new Date(readLong) : null;

        customAttribute7 = in.readString();
        travelType = in.readString();
        customAttribute9 = in.readString();
        fieldN0 = in.readString();
        awardNumber = in.readString();
        fieldP0 = in.readString();
        fieldQ0 = in.readString();
        fieldR0 = in.readString();
        destinationCity = in.readString();
        fieldT0 = in.readString();
        fieldU0 = in.readString();
        amountV = in.readDouble();
        allowedAmount = in.readDouble();
        amountX = in.readDouble();
        amountB = in.readLong();
        amountY = in.readDouble();
        fieldV0 = in.readString();
        amountF2 = in.readDouble();
        amountG2 = in.readDouble();
        amountH2 = in.readDouble();
        amountC = in.readLong();
        commuteDistance = in.readString();
        fieldX0 = in.readString();
        fieldY0 = in.readString();
        fieldZ0 = in.readString();
        descriptionA = in.readString();
        descriptionB = in.readString();
        descriptionC = in.readString();
        descriptionD = in.readString();
        descriptionE = in.readString();
        airline = in.readString();
        descriptionG = in.readString();
        departureTime = in.readString();
        descriptionI = in.readString();
        descriptionJ = in.readString();
        departureLocation = in.readString();
        descriptionL = in.readString();
        descriptionM = in.readString();
        arrivalCity = in.readString();
        descriptionO = in.readString();
        checkOutDate = in.readString();
        descriptionQ = in.readString();
        descriptionR = in.readString();
        attendeeSummary = in.readString();
        descriptionT = in.readString();
        descriptionU = in.readString();
        descriptionV = in.readString();
        descriptionW = in.readString();
        descriptionX = in.readString();
        descriptionY = in.readString();
        descriptionZ = in.readString();
        flagJ2 = in.readByte() != 0;
        fieldW1 = in.readString();
        flagK2 = in.readByte() != 0;
        flagL2 = in.readByte() != 0;
        fieldX1 = in.readString();
        flagM2 = in.readByte() != 0;
        flagN2 = in.readByte() != 0;
        amountD = in.readLong();
        amountE = in.readLong();
        expenseTypeName = in.readString();
        fieldB1 = in.readString();
        fieldC1 = in.readString();
        fieldD1 = in.readString();
        fieldE1 = in.readString();
        fieldF1 = in.readString();
        fieldG1 = in.readString();
        fieldH1 = in.readString();
        fieldI1 = in.readString();
        fieldJ1 = in.readString();
        dateL = new Date(in.readLong());
        intR2 = in.readInt();
        flagO2 = in.readByte() != 0;
        dateM = new Date(in.readLong());
        dateN = new Date(in.readLong());
        intS2 = in.readInt();
        fieldK1 = in.readString();
        fieldL1 = in.readString();
        approvalStatus = in.readString();
        fieldQ1 = in.readString();
        fieldN1 = in.readString();
        fieldO1 = in.readString();
        exchangeRateType = in.readString();
        fieldT1 = in.readString();
        amountG = in.readLong();
        attendeeCountText = in.readString();
        fieldV1 = in.readString();
        amountI = in.readLong();
        expenditureOrgName = in.readString();
        amountH = in.readLong();
        expenseGeographyId = in.readLong();
        amountA2 = in.readDouble();
        amountB2 = in.readDouble();
        attachmentB = in.readString();
        amountC2 = in.readDouble();
        amount = in.readDouble();
        attachmentC = in.readString();
        attachmentD = in.readString();
        attachmentH = in.readString();
        attachmentE = in.readString();
        attachmentF = in.readString();
        // the fields the JSON attributes are stored in, in the order writeToParcel writes them
        arrivalLocation = in.readString();
        attribute1 = in.readString();
        attribute10 = in.readString();
        expensePrompt = in.readString();
        distributionLineNumber = in.readString();
        flexName = in.readString();
        long attribute104Time = in.readLong();
        uploadTime = attribute104Time != 0 ? new Date(attribute104Time) : null;
        status = in.readInt();
        attribute11 = in.readString();
        expenseDistId = in.readString();
        vehicleTypeCode = in.readString();
        attribute12 = in.readString();
        passengers = in.readLong();
        additionalRateCode = in.readString();
        attribute13 = in.readString();
        attribute14 = in.readString();
        departureLatitude = in.readDouble();
        departureLongitude = in.readDouble();
        departureLocationId = in.readString();
        arrivalLatitude = in.readDouble();
        attribute15 = in.readString();
        arrivalLongitude = in.readDouble();
        arrivalLocationId = in.readString();
        userEditedExchangeRate = in.readString();
        userEnteredTransactionAmount = in.readDouble();
        startingOdometerReading = in.readDouble();
        endingOdometerReading = in.readDouble();
        originalExchangeRate = in.readString();
        deductRoundTrip = in.readString();
        attribute16 = in.readString();
        receiptMissing = in.readString();
        attribute17 = in.readString();
        attribute18 = in.readString();
        attribute19 = in.readString();
        attribute2 = in.readString();
        attribute20 = in.readString();
        attribute21 = in.readString();
        attribute22 = in.readString();
        attribute23 = in.readString();
        attribute24 = in.readString();
        attribute25 = in.readString();
        attribute26 = in.readString();
        attribute27 = in.readString();
        attribute28 = in.readString();
        attribute29 = in.readString();
        attribute3 = in.readString();
        attribute30 = in.readString();
        merchantDocumentNumber = in.readString();
        merchantTaxRegNumber = in.readString();
        attribute4 = in.readString();
        companyId = in.readLong();
        costCenterId = in.readLong();
        attribute5 = in.readString();
        destinationFrom = in.readString();
        attribute6 = in.readString();
        destinationTo = in.readString();
        distanceUnitCode = in.readString();
        averageMileageRate = in.readDouble();
        licensePlateNumber = in.readString();
        numberAttendees = in.readLong();
        attribute7 = in.readString();
        attribute8 = in.readString();
        attribute85 = in.readByte() != 0;
        autoMergedLine = in.readString();
        rejectedLine = in.readByte() != 0;
        preItemizedLine = in.readByte() != 0;
        matchedLine = in.readString();
        attribute9 = in.readString();
        approvalLine = in.readByte() != 0;
        reportRowId = in.readLong();
        folioType = in.readString();
        violationFlag = in.readString();
        trxnDetailFlag = in.readString();
        level2or3DetailFlag = in.readString();
        autoItemizeEnabledFlag = in.readString();
        paymentDueFromCode = in.readString();
        attributeCategory = in.readString();
        awardId = in.readLong();
        billedAmount = in.readDouble();
        billedCurrencyCode = in.readString();
        cardTransactionId = in.readLong();
        categoryCode = in.readString();
        costCenter = in.readString();
        countryCode = in.readString();
        createdTime = in.readLong();
        currencyCode = in.readString();
        dailyDistance = in.readDouble();
        long postedDateTime = in.readLong();
        postedDate = postedDateTime != 0 ? new Date(postedDateTime) : null;
        description = in.readString();
        long endDateTime = in.readLong();
        endDate = endDateTime != 0 ? new Date(endDateTime) : null;
        exchangeRate = in.readString();
        expenditureOrgId = in.readLong();
        expenseCategory = in.readString();
        long expenseDateTime = in.readLong();
        expenseDate = expenseDateTime != 0 ? new Date(expenseDateTime) : null;
        expenseId = in.readLong();
        expenseReportId = in.readLong();
        expenseRowId = in.readLong();
        expenseTypeId = in.readLong();
        cardId = in.readString();
        additionalRate = in.readString();
        zoneType = in.readString();
        flightClass = in.readString();
        flightDuration = in.readDouble();
        flightNumber = in.readString();
        flightType = in.readString();
        fuelType = in.readString();
        fuelTypeCode = in.readString();
        justification = in.readString();
        lastUpdateTime = in.readLong();
        location = in.readString();
        locationId = in.readLong();
        longitude = in.readString();
        merchant = in.readString();
        merchantName = in.readString();
        merchantReference = in.readString();
        numberOfDays = in.readLong();
        objectVersionNumber = in.readLong();
        parentExpenseId = in.readLong();
        parentExpenseRowId = in.readLong();
        personalAmount = in.readDouble();
        receiptAmount = in.readDouble();
        receiptCurrencyCode = in.readString();
        reimbursableAmount = in.readDouble();
        reimbursementCurrencyCode = in.readString();
        selected = in.readString();
        long startDateTime = in.readLong();
        startDate = startDateTime != 0 ? new Date(startDateTime) : null;
        templateId = in.readLong();
        ticketClassCode = in.readString();
        ticketNumber = in.readString();
        transactionAmount = in.readDouble();
        tripDistance = in.readString();
        validLine = in.readByte() != 0;
        vehicleCategory = in.readString();
        vehicleCategoryCode = in.readString();
        vehicleType = in.readString();
        zone = in.readString();
        zoneCode = in.readString();
        // The name is read last, so it must also be the last value written.
        setName(in.readString());
    }

    public String getFieldZ0() {
        return fieldZ0;
    }

    public int getIgnorableWarningMessageCountForFusion() {
        Logger.logMessage(LOG_TAG, "getIgnorableWarningMessageCountForFusion", "ignorableWarningMessageCountForFusion: " + ignorableWarningCount);
        return ignorableWarningCount;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public void setDescriptionX(String s) {
        descriptionX = s;
    }

    public void setFieldH1(String fieldH1) {
        this.fieldH1 = fieldH1;
    }

    public void setCodeP(String s) {
        codeP = s;
    }

    @Override
    public void putAttribute(String fieldId, Object fieldValue) {
        ProjectTask foundTask;
        Project foundProject;

        Integer id = FIELD_IDS.get(fieldId);
        if (id == null) id = -1;

        String value = (String)fieldValue;
        // "EXMNULL" and "null" in any case are treated as no value. A null value is then passed on
        // to the setter.
        if ("EXMNULL".equals(value) || "null".equalsIgnoreCase(value)) {
            value = null;
        }

        switch (id) {
            // the row id is also the owner id under which the child row sets are keyed
            case 1 : expenseRowId = ExpenseUtils.parseLongOrZero(value); setOwnerId(value); return;
            case 2 : expenseId = ExpenseUtils.parseLongOrZero(value); return;
            case 3 : parentExpenseId = ExpenseUtils.parseLongOrZero(value); return;
            case 4 : parentExpenseRowId = ExpenseUtils.parseLongOrZero(value); return;
            case 5 : expenseTypeId = ExpenseUtils.parseLongOrZero(value); return;
            case 6 : expenseType = value; return;
            case 7 : templateId = ExpenseUtils.parseLongOrZero(value); return;
            case 8 : expenseCategory = value; return;
            case 9 : receiptAmount = ExpenseUtils.parseDoubleOrZero(value); return;
            case 10 : receiptCurrencyCode = value; return;
            case 11 : expenseDate = ExpenseUtils.parseDate(value, "yyyy-MM-dd"); return;
            case 12 : transactionAmount = ExpenseUtils.parseDoubleOrZero(value); return;
            case 13 : billedDate = ExpenseUtils.parseDate(value, "yyyy-MM-dd"); return;
            case 14 : billedAmount = ExpenseUtils.parseDoubleOrZero(value); return;
            case 15 : billedCurrencyCode = value; return;
            case 16 : postedDate = ExpenseUtils.parseDate(value, "yyyy-MM-dd"); return;
            case 17 : currencyCode = value; return;
            case 18 : reimbursableAmount = ExpenseUtils.parseDoubleOrZero(value); return;
            case 19 : reimbursementCurrencyCode = value; return;
            case 20 : exchangeRate = value; return;
            case 21 : personalAmount = ExpenseUtils.parseDoubleOrZero(value); return;
            case 22 : countryCode = value; return;
            case 23 : cardNumber = value; return;
            // the card transaction also opens the personal / business swipe (amountY)
            case 24 : cardTransactionId = ExpenseUtils.parseLongOrZero(value); setAmountY(value); return;
            case 25 : cardId = value; return;
            case 26 : latitude = ExpenseUtils.parseDoubleOrZero(value); return;
            case 27 : longitude = value; return;
            case 28 : location = value; return;
            case 29 : transactionLocation = value; return;
            case 30 : merchant = value; return;
            case 31 : merchantName = value; return;
            case 32 : merchantDocumentNumber = value; return;
            case 33 : merchantReference = value; return;
            case 34 : merchantTaxRegNumber = value; return;
            case 35 : merchantTaxpayerId = value; return;
            case 36 : trxMerchantName = value; return;
            case 37 : merchantCountry = value; return;
            case 38 : vatCode = value; return;
            case 39 :
                foundProject = ExpenseRepository.getInstance().findProjectById(ExpenseUtils.toLong(value));
                setProject(foundProject);
                return;
            case 40 :
                // The name lookup only fills an empty project, so an id set earlier in the same
                // batch wins over the name. If the name arrives first, a later id still overwrites
                // it.
                if (project == null) {
                    foundProject = ExpenseRepository.getInstance().findProjectByName(value);
                    setProject(foundProject);
                }
                return;
            case 41 :
                foundTask = ExpenseRepository.getInstance().findTask(ExpenseUtils.toLong(value));
                setTask(foundTask);
                return;
            case 42 :
                // The task name lookup only fills an empty task. It is scoped by the project id, so
                // that value should be set before this attribute arrives.
                if (task == null) {
                    foundTask = ExpenseRepository.getInstance().findTaskByName(getProjectId(), value);
                    setTask(foundTask);
                }
                return;
            case 43 : awardId = ExpenseUtils.parseLongOrZero(value); return;
            case 44 : award = value; return;
            case 45 : companyId = ExpenseUtils.parseLongOrZero(value); return;
            case 46 : company = value; return;
            case 47 : costCenterId = ExpenseUtils.parseLongOrZero(value); return;
            case 48 : costCenter = value; return;
            case 49 : justification = value; return;
            case 50 : description = value; return;
            case 51 : startDate = ExpenseUtils.parseDate(value, "yyyy-MM-dd"); return;
            case 52 : endDate = ExpenseUtils.parseDate(value, "yyyy-MM-dd"); return;
            case 53 : flightType = value; return;
            case 54 : travelType = value; return;
            case 55 : flightClass = value; return;
            case 56 : ticketClassCode = value; return;
            case 57 : ticketNumber = value; return;
            case 58 : flightNumber = value; return;
            case 59 : destinationFrom = value; return;
            case 60 : destinationTo = value; return;
            case 61 : departureLocation = value; return;
            case 62 : arrivalLocation = value; return;
            case 63 : distanceUnitCode = value; return;
            case 64 : tripDistance = value; return;
            case 65 : dailyDistance = ExpenseUtils.parseDoubleOrZero(value); return;
            case 66 : numberOfDays = ExpenseUtils.parseLongOrZero(value); return;
            case 67 : averageMileageRate = ExpenseUtils.parseDoubleOrZero(value); return;
            case 68 : licensePlateNumber = value; return;
            case 69 : numberAttendees = ExpenseUtils.parseLongOrZero(value); return;
            case 70 : attribute1 = value; return;
            case 71 : attribute2 = value; return;
            case 72 : attribute3 = value; return;
            case 73 : attribute4 = value; return;
            case 74 : attribute5 = value; return;
            case 75 : attribute6 = value; return;
            case 76 : attribute7 = value; return;
            case 77 : attribute8 = value; return;
            case 78 : attribute9 = value; return;
            case 79 : attribute10 = value; return;
            case 80 : attribute11 = value; return;
            case 81 : attribute12 = value; return;
            case 82 : attribute13 = value; return;
            case 83 : attribute14 = value; return;
            case 84 : attribute15 = value; return;
            case 85 : attribute85 = ExpenseUtils.parseYesNo(value); return;
            case 86 : autoMergedLine = value; return;
            case 87 : rejectedLine = ExpenseUtils.parseYesNo(value); return;
            case 88 : preItemizedLine = ExpenseUtils.parseYesNo(value); return;
            case 89 : matchedLine = value; return;
            case 90 : approvalLine = ExpenseUtils.parseYesNo(value); return;
            case 91 : validLine = ExpenseUtils.parseYesNo(value); return;
            case 92 : expenseReportId = ExpenseUtils.parseLongOrZero(value); return;
            case 93 : reportRowId = ExpenseUtils.parseLongOrZero(value); return;
            case 94 : folioType = value; return;
            case 95 : violationFlag = value; return;
            case 96 : trxnDetailFlag = value; return;
            case 97 : level2or3DetailFlag = value; return;
            case 98 : autoItemizeEnabledFlag = value; return;
            case 99 : paymentDueFromCode = value; return;
            case 100 : attributeCategory = value; return;
            case 101 : expensePrompt = value; return;
            case 102 : distributionLineNumber = value; return;
            case 103 : flexName = value; return;
            case 104 : uploadTime = ExpenseUtils.parseDate(value, "yyyy-MM-dd"); return;
            case 105 : status = ExpenseUtils.parseIntOrZero(value); return;
            case 106 : selected = value; return;
            case 107 : createdTime = ExpenseUtils.parseLongOrZero(value); return;
            case 108 : lastUpdateTime = ExpenseUtils.parseLongOrZero(value); return;
            case 109 : objectVersionNumber = ExpenseUtils.parseLongOrZero(value); return;
            case 110 : expenseDistId = value; return;
            case 111 : categoryCode = value; return;
            case 116 : vehicleType = value; return;
            case 117 : vehicleTypeCode = value; return;
            case 118 : vehicleCategory = value; return;
            case 119 : vehicleCategoryCode = value; return;
            case 120 : fuelType = value; return;
            case 121 : fuelTypeCode = value; return;
            case 122 : passengers = ExpenseUtils.parseLongOrZero(value); return;
            case 123 : additionalRate = value; return;
            case 124 : additionalRateCode = value; return;
            case 125 : expenditureOrgName = value; return;
            case 126 : expenditureOrgId = ExpenseUtils.parseLongOrZero(value); return;
            case 127 : locationId = ExpenseUtils.parseLongOrZero(value); return;
            case 128 : zone = value; return;
            case 129 : zoneCode = value; return;
            case 130 : zoneType = value; return;
            case 131 : attribute16 = value; return;
            case 132 : attribute17 = value; return;
            case 133 : attribute18 = value; return;
            case 134 : attribute19 = value; return;
            case 135 : attribute20 = value; return;
            case 136 : attribute21 = value; return;
            case 137 : attribute22 = value; return;
            case 138 : attribute23 = value; return;
            case 139 : attribute24 = value; return;
            case 140 : attribute25 = value; return;
            case 141 : attribute26 = value; return;
            case 142 : attribute27 = value; return;
            case 143 : attribute28 = value; return;
            case 144 : attribute29 = value; return;
            case 145 : attribute30 = value; return;
            case 146 : departureLatitude = ExpenseUtils.parseDoubleOrZero(value); return;
            case 147 : departureLongitude = ExpenseUtils.parseDoubleOrZero(value); return;
            case 148 : departureLocationId = value; return;
            case 149 : arrivalLatitude = ExpenseUtils.parseDoubleOrZero(value); return;
            case 150 : arrivalLongitude = ExpenseUtils.parseDoubleOrZero(value); return;
            case 151 : arrivalLocationId = value; return;
            case 152 : userEditedExchangeRate = value; return;
            case 153 : userEnteredTransactionAmount = ExpenseUtils.parseDoubleOrZero(value); return;
            case 154 : startingOdometerReading = ExpenseUtils.parseDoubleOrZero(value); return;
            case 155 : endingOdometerReading = ExpenseUtils.parseDoubleOrZero(value); return;
            case 156 : flightDuration = ExpenseUtils.parseDoubleOrZero(value); return;
            case 157 : originalExchangeRate = value; return;
            case 158 : commuteDistance = value; return;
            case 159 : deductRoundTrip = value; return;
            case 160 : receiptMissing = value; return;
        }
    }

    public String getDescriptionA() {
        return descriptionA;
    }

    public String getCustomAttribute5() {
        return customAttribute5;
    }

    public String getFieldQ1() {
        return fieldQ1;
    }

    public void setDescriptionY(String s) {
        descriptionY = s;
    }

    /**
     * The amount is stored as a whole number, so text with a decimal part such as "12.50" throws
     * NumberFormatException instead of being rounded.
     */
    public void setAmountD(String s) {
        amountD = Long.valueOf(ExpenseUtils.getValueOrDefault(s, ""));
    }

    /**
     * The flag is true only when the normalized value is exactly "Y". Any other value, including
     * "true", gives false.
     */
    public void setFlagK2(String s) {
        flagK2 = Boolean.valueOf(ExpenseUtils.getValueOrDefault(s, "BOOLEAN").equals("Y"));
    }

    public String getDescriptionB() {
        return descriptionB;
    }

    public String getFieldV0() {
        return fieldV0;
    }

    public int getWarningMessageCount() {
        // In the hybrid UI the count is always 0. No logging happens and no warnings are
        // collected.
        if (ExpenseFieldRules.isMobileHybridUi()) return 0;
        Logger.logMessage(LOG_TAG, "getWarningMessageCount", "Start");
        // Row id and line validity are logged only when the app state allows it. The count itself
        // does not depend on this.
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(LOG_TAG, "getWarningMessageCount", "Expense Row ID:" + getCountX());
            Logger.logMessage(LOG_TAG, "getWarningMessageCount", "Valid Line: " + isValidLine());
        }
        // Warnings are collected only when countZ is non-zero. Otherwise the last stored
        // warningMessageCount is returned unchanged.
        if (getCountZ() != 0) { getWarnings(ExpenseRepository.getInstance().getActivity()); }
        Logger.logMessage(LOG_TAG, "getWarningMessageCount", "End");
        return warningMessageCount;
    }

    public void setFieldY0(String fieldY0) {
        this.fieldY0 = fieldY0;
    }

    // stores the value and also uses it as the item id
    public void setExpenseCount(String s) {
        setId(String.valueOf(countQ = Integer.valueOf(ExpenseUtils.getValueOrDefault(s, "")).intValue()));
    }

    public void setAmountE(String s) {
        amountE = Long.valueOf(ExpenseUtils.getValueOrDefault(s, ""));
    }

    public String getDescriptionC() {
        return descriptionC;
    }

    public ArrayList getAttachments() {
        return attachments;
    }

    /**
     * Returns the warnings for the given activity; passing false here is the only difference from
     * a direct collectWarnings call.
     */
    public ArrayList<String> getWarnings(Activity context) {
        return getWarningMessages(context, false);
    }

    public void setDescriptionZ(String s) {
        descriptionZ = s;
    }

    public void setApproverNames(String s) {
        approverNames = s;
    }

    /**
     * Unlike setFlagK2, this uses Boolean.valueOf(String). It is true only for "true" in any case,
     * so "Y" gives false here.
     */
    public void setFlagO2(String s) {
        flagO2 = Boolean.valueOf(ExpenseUtils.getValueOrDefault(s, "BOOLEAN"));
    }

    public String getDescriptionD() {
        return descriptionD;
    }

    public String getCodeT() {
        return expenseLocationName;
    }
    private MiscPolicy miscPolicy;
    private long reportLineId;
    private String receiptCurrencyCode;
    private Policy entertainmentPolicy;
    private long parentLineId;
    private long parentExpenseTypeId;
    private ProjectTask projectTask;
    private long policyHeaderId;
    private long projectId;
    private String categoryCode;
    private String departureCity;
    private double startOdometer;
    private String checkoutDate;
    private String attribute5;
    private String flightNumber;
    private String attribute6;
    private String locationCode;
    private String expenditureOrganization;
    private double endOdometer;
    private double dailyAmount;
    private String attribute10;
    private String attribute12;
    private double itemizationTotal;
    private String arrivalLocation;
    private String fuelTypeCode;
    private String additionalRatesCode;
    private double exchangeRateValue;
    private double expenseAmount;
    private String taskNumber;
    private String projectNumber;
    private double personalAmount;
    private String usageType;
    private boolean itemizedFlag;
    private boolean creditCardFlag;
    private String ticketClassCode;
    private String receiptMissingFlag;
    private String vehicleCategoryCode;
    private String expenseSource;
    private boolean policyEnabled;
    private String statusCode;
    private long taskId;
    private long awardId;
    private String referenceNumber;
    private String cardReference;
    private int errorCount;
    private long cardTransactionId;
    private int itemizationCount;
    private long expenditureOrgId;
    private String locationCountry;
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
    private long objectVersionNumber;
    private String zoneCode;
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
                : "ACCOMMODATIONS".equals(categoryCode) ? this.accommodationsPolicy == null
                : "AIRFARE".equals(categoryCode) ? airfarePolicy == null
                : "ENTERTAINMENT".equals(categoryCode) ? entertainmentPolicy == null : "MISC".equals(categoryCode) ? miscPolicy == null : "CAR_RENTAL".equals(categoryCode)) ? 1
                : 0) != 0) {
            // For CAR_RENTAL this runs on every call, since no policy field is tested for it. A
            // category not listed never triggers a load here.
            findPolicyMatches();
        }
        ArrayList<DataObject> templates = ExpenseRepository.getInstance().getTemplates();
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
                    if (expenseType.getTypeId() == getExpenseTypeId()) {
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
        ArrayList<DataObject> settings = ExpenseRepository.getInstance().getProfileAttributes();
        ExpenseDetails categorySetting;
        ExpenseProfile profile;
        int categoryFound;
        // Only the first entry of getSettings() is read as the ExpenseProfile. Its category
        // settings are searched for the one whose category code equals the expense type's. A null
        // expenseType never matches, so category is null for lines with no type. getSettings()
        // must not return null, because size() is called on it.
        findCategory: {
            if (settings.size() > 0) {
                profile = (ExpenseProfile) settings.get(0);
                int settingCount = profile.getOuOptions() != null ? profile.getOuOptions().size() : 0;
                categorySetting = null;
                for (int settingIndex = 0; settingIndex < settingCount; settingIndex++) {
                    categorySetting = (ExpenseDetails) profile.getOuOptions().get(settingIndex);
                    if (categorySetting != null && expenseType != null && categorySetting.getCategoryCode() != null
                            && categorySetting.getCategoryCode().equals(expenseType.getCategory())) {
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
        ExpenseDetails category = categoryFound == 0 ? null : categorySetting;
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
                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                        activity.getResources().getString(com.oracle.Expenses.R.string.field_label_type)));
                this.warningFields.add(activity.getResources().getString(com.oracle.Expenses.R.string.field_label_type));
                version = serverVersion;
            } else if (!"Personal".equals(getUsageType())) {
                // The template's own validity on the expense date is checked only when the version
                // is positive. The type's validity is checked whatever the version.
                if (serverVersion > 0.0 && !template.isWithinRange(getExpenseDate())) {
                    warnings.add("Template is not valid for the expense date");
                }
                if (expenseType != null && !expenseType.isDateWithinRange(getExpenseDate())) {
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
                    if (abs >= 2.1 && profile.getPreventFutureDatedDayLimit() > 0 && daysAhead > profile.getPreventFutureDatedDayLimit()) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        // Calendar field 5 is Calendar.DATE, so this adds maxFutureDays days to
                        // today. The result is the latest allowed date shown in the message.
                        calendar.add(5, profile.getPreventFutureDatedDayLimit());
                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_expense_date_should_be_before),
                                ExpenseUtils.formatDate(calendar.getTime(), "dd-MMM-yyyy")));
                    }
                    if (abs >= 2.0) {
                        long cardTransaction = this.cardTransactionId;
                        // A cardTransactionId of 0 or -1 means the line was not created from a
                        // card transaction. Only such lines in a currency other than the profile's
                        // reimbursement currency need an exchange rate.
                        if ((cardTransaction == 0L || cardTransaction == -1L) && getCurrencyCode() != null
                                && profile.getReimburseCurrencyCode() != null
                                && !getCurrencyCode().equals(profile.getReimburseCurrencyCode())) {
                            double rate = 0.0;
                            try {
                                // An empty, missing or non-numeric exchange rate makes parseDouble
                                // throw. The exception is swallowed and the rate stays 0.0. A rate
                                // of exactly 0 is also treated as missing.
                                rate = Double.parseDouble(ExpenseUtils.getValueOrDefault(getExchangeRate(), ""));
                            } catch (Exception e) {}
                            if (rate == 0.0) {
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_missing),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_exchange_rate)));
                            }
                        }
                    }
                }
                amountCheck: {
                    if (serverVersion > 0.0 && getPolicyAmount() == 0.0 && getAmount() != 0.0 && !"MILEAGE".equals(categoryCode)) {
                        ExpensePolicy accommodation = this.accommodationsPolicy;
                        if (accommodation != null && "UPPER".equals(accommodation.getPolicyEnforcementCode())) {
                            break amountCheck;
                        }
                        MealsPolicy meals = this.mealsPolicy;
                        if (meals != null && "UPPER".equals(meals.getPolicyEnforcementCode())) {
                            break amountCheck;
                        }
                    }
                    // Missing amount is reported only for non-mileage lines whose amount is
                    // exactly 0.0. Mileage amounts are not checked here.
                    if (getAmount() == 0.0 && !"MILEAGE".equals(categoryCode)) {
                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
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
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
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
                    ExpensePolicy accommodation = this.accommodationsPolicy;
                    if (accommodation != null) {
                        if ("VIOLATION".equals(accommodation.getPolicyEnforcementCode())
                                && (this.accommodationsPolicy.isPolicyViolation() || this.accommodationsPolicy.isPolicyViolation())) {
                            if (!this.accommodationsPolicy.isPolicyViolation() || this.accommodationsPolicy.isPolicyViolation()) {
                                Logger.logMessage("ExpenseDO", "getWarningMessages", "accommodation volation enforcement Start");
                                // The accommodation rate comes back as a string and is passed to
                                // getAccommodationViolationType. The daily-rate branches below
                                // parse it with Double.parseDouble, so it must hold a number
                                // whenever they are reached.
                                String dailyRate = calculateAccommodationRate();
                                String violationType = validateAccommodationRate(dailyRate);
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
                                    double limit = rate + rate / 100.0 * this.accommodationsPolicy.getErrorTolerance();
                                    String currency;
                                    // The limit is shown in the profile's reimbursement currency
                                    // when the profile has one, otherwise in the policy's own
                                    // currency. The amount is only formatted, never converted.
                                    if (!ExpenseValidator.isBlank(profile.getReimburseCurrencyCode())) {
                                        currency = profile.getReimburseCurrencyCode();
                                    } else {
                                        currency = this.accommodationsPolicy.getReference();
                                    }
                                    String rateMessage = ExpenseUtils.fillTwoPlaceholders(activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_daily_rate_error),
                                            CurrencyUtils.formatAmount(limit, currency), currency);
                                    this.warningFields.add(rateMessage);
                                    warnings.add(rateMessage);
                                } else if ("SHOW_DAILY_RATE_WARNING".equals(violationType)) {
                                    if (!hasJustification()) {
                                        double rate = Double.parseDouble(dailyRate);
                                        double limit = rate + rate / 100.0 * this.accommodationsPolicy.getWarningTolerance();
                                        String currency;
                                        if (!ExpenseValidator.isBlank(profile.getReimburseCurrencyCode())) {
                                            currency = profile.getReimburseCurrencyCode();
                                        } else {
                                            currency = this.accommodationsPolicy.getReference();
                                        }
                                        String rateMessage = ExpenseUtils.fillTwoPlaceholders(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_daily_rate_justification),
                                                CurrencyUtils.formatAmount(limit, currency), currency);
                                        this.warningFields.add(rateMessage);
                                        warnings.add(rateMessage);
                                        justificationWarning = 1;
                                    }
                                    justificationRequired = true;
                                }
                                Logger.logMessage("ExpenseDO", "getWarningMessages", "accommodation volation enforcement End");
                            }
                        } else if ("UPPER".equals(this.accommodationsPolicy.getPolicyEnforcementCode())) {
                            String dailyRate = calculateAccommodationRate();
                            // With UPPER enforcement no message is produced. The limit is applied
                            // to the line through applyAccommodationLimit, using the current
                            // profile and the caller's applyLimits flag.
                            updateAccommodationAllowance(ExpenseProfile.getCurrent(), Double.parseDouble(dailyRate), applyLimits);
                        }
                    }
                }
                if (serverVersion > 0.0 && policyEnabled) {
                    MealsPolicy meals = this.mealsPolicy;
                    if (meals != null) {
                        if ("VIOLATION".equals(meals.getPolicyEnforcementCode())
                                && (this.mealsPolicy.isDailyLimitFlag() || this.mealsPolicy.isSingleInstanceLimitFlag())) {
                            if (!this.mealsPolicy.isPolicyViolationFlag() || this.mealsPolicy.isPolicyViolationFlag()) {
                                String violationType = validateMealRate(calculateMealRate());
                                String rateMessage;
                                if ("SHOW_ERROR".equals(violationType)) {
                                    // A single-instance meals policy gets a message that states
                                    // the limit amount. Other meals policies get the generic
                                    // "violates policy" text.
                                    if (!this.mealsPolicy.isSingleInstanceLimitFlag()) {
                                        warnings.add(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_policy));
                                        this.warningFields.add(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_policy));
                                    } else {
                                        double singleRate = parseTransactionAmount(this.mealsPolicy);
                                        // Same tolerance formula as for accommodation, using the
                                        // single-instance rate. For example a single rate of 40
                                        // with errorTolerance 25 gives 40 + 40 / 100 * 25 = 50.
                                        double limit = singleRate + singleRate / 100.0 * this.mealsPolicy.getErrorTolerance();
                                        String currency;
                                        if (!ExpenseValidator.isBlank(profile.getReimburseCurrencyCode())) {
                                            currency = profile.getReimburseCurrencyCode();
                                        } else {
                                            currency = this.mealsPolicy.getReference();
                                        }
                                        rateMessage = ExpenseUtils.fillTwoPlaceholders(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_single_instance_rate_error),
                                                CurrencyUtils.formatAmount(limit, currency), currency);
                                        this.warningFields.add(rateMessage);
                                        warnings.add(rateMessage);
                                    }
                                } else if ("SHOW_WARNING".equals(violationType)) {
                                    if (!hasJustification()) {
                                        if (this.mealsPolicy.isSingleInstanceLimitFlag()) {
                                            double singleRate = parseTransactionAmount(this.mealsPolicy);
                                            double limit = singleRate + singleRate / 100.0 * this.mealsPolicy.getWarningTolerance();
                                            String currency;
                                            if (!ExpenseValidator.isBlank(profile.getReimburseCurrencyCode())) {
                                                currency = profile.getReimburseCurrencyCode();
                                            } else {
                                                currency = this.mealsPolicy.getReference();
                                            }
                                            String limitMessage = ExpenseUtils.fillTwoPlaceholders(activity.getResources()
                                                    .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_single_instance_rate_justification),
                                                    CurrencyUtils.formatAmount(limit, currency), currency);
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
                                            double dailyRate = parseReceiptAmount(this.mealsPolicy);
                                            // The daily-rate messages for meals always format the
                                            // limit in the meals policy currency. The profile's
                                            // reimbursement currency is not used here, unlike in
                                            // the single-instance messages above.
                                            double limit = dailyRate + dailyRate / 100.0 * this.mealsPolicy.getWarningTolerance();
                                            String limitMessage = ExpenseUtils.fillTwoPlaceholders(activity.getResources()
                                                    .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_daily_rate_justification),
                                                    CurrencyUtils.formatAmount(limit, this.mealsPolicy.getReference()), this.mealsPolicy.getReference());
                                            this.warningFields.add(limitMessage);
                                            warnings.add(limitMessage);
                                            justificationWarning = 1;
                                        }
                                        justificationRequired = true;
                                    }
                                } else {
                                    double dailyRate = parseReceiptAmount(this.mealsPolicy);
                                    double limit = dailyRate + dailyRate / 100.0 * this.mealsPolicy.getErrorTolerance();
                                    rateMessage = ExpenseUtils.fillTwoPlaceholders(activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_daily_rate_error),
                                            CurrencyUtils.formatAmount(limit, this.mealsPolicy.getReference()), this.mealsPolicy.getReference());
                                    this.warningFields.add(rateMessage);
                                    warnings.add(rateMessage);
                                }
                                version = serverVersion;
                            } else {
                                version = serverVersion;
                            }
                        } else if ("UPPER".equals(this.mealsPolicy.getPolicyEnforcementCode())) {
                            // calculateMealRate() has to return at least two numbers joined by the
                            // literal token "EXM_PIPELINE_DELIMITER". String.split takes a regex,
                            // but this token has no metacharacters. Fewer than two parts throws
                            // ArrayIndexOutOfBoundsException, and a non-number throws
                            // NumberFormatException.
                            String[] rates = calculateMealRate().split("EXM_PIPELINE_DELIMITER");
                            ExpenseProfile currentProfile = ExpenseProfile.getCurrent();
                            double firstRate = Double.parseDouble(rates[0]);
                            double secondRate = Double.parseDouble(rates[1]);
                            version = serverVersion;
                            // The meals upper limit is always applied with false as its last
                            // argument. The caller's applyLimits is not passed on here, unlike in
                            // the accommodation call.
                            updateMealsAllowance(currentProfile, firstRate, secondRate, false);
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
                    AirfarePolicyLine policyLine = findMatchingRule();
                    if (policyLine != null) {
                        // Ticket class codes are compared as integers. A booked class whose code
                        // is numerically lower than the allowed class for the matching policy line
                        // counts as a violation.
                        int allowedClassRank = ExpenseUtils.parseIntOrZero(getAllowedTicketClass(policyLine));
                        if (ExpenseUtils.parseIntOrZero(ticketClassCode) < allowedClassRank) {
                            // The lookup gives the readable class name for the message. When the
                            // code is not in the EXM_TICKET_CLASS lookup, the raw code is shown
                            // instead.
                            LookupValue ticketClass = ExpenseRepository.getInstance().findLookupValue("EXM_TICKET_CLASS", ticketClassCode);
                            String ticketClassName;
                            if (ticketClass != null) {
                                ticketClassName = ticketClass.getDisplayedField();
                            } else {
                                ticketClassName = ticketClassCode;
                            }
                            // PREVENT always adds an error message. VIOLATION adds a justification
                            // warning only when the policy has warnings enabled. Any other
                            // enforcement adds nothing. getEnforcement() must not be null, because
                            // equals is called on it.
                            String enforcement = airfarePolicy.getPolicyEnforcementCode();
                            if (!enforcement.equals("PREVENT")) {
                                if (enforcement.equals("VIOLATION") && airfarePolicy.isDispWarningToUserFlag()) {
                                    if (!hasJustification()) {
                                        String airfareMessage = ExpenseUtils.fillPlaceholder(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_violates_airfare_policy_warning),
                                                ticketClassName);
                                        warnings.add(airfareMessage);
                                        this.warningFields.add(airfareMessage);
                                        justificationWarning = 1;
                                    }
                                    justificationRequired = true;
                                }
                            } else {
                                String airfareMessage = ExpenseUtils.fillPlaceholder(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_violates_airfare_policy_error),
                                        ticketClassName);
                                warnings.add(airfareMessage);
                                this.warningFields.add(airfareMessage);
                            }
                        }
                    }
                }
                miscPolicyCheck: {
                    if (serverVersion > 0.0 && policyEnabled && miscPolicy != null && MiscPolicyUtils.canDetermineMiscPolicyLine(this)) {
                        MiscPolicyLine miscLine = selectRate();
                        if (miscLine != null) {
                            String miscMessage;
                            miscMessageBuilt: {
                                if ("VIOLATION".equals(miscPolicy.getPolicyEnforcementCode())) {
                                    String currency;
                                    if (!ExpenseValidator.isBlank(profile.getReimburseCurrencyCode())) {
                                        currency = profile.getReimburseCurrencyCode();
                                    } else {
                                        currency = miscPolicy.getCurrencyCode();
                                    }
                                    String violationType = getMiscPolicyErrorOrWarringType(miscLine, applyLimits);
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
                                                    double tolerance = !ExpenseValidator.isBlank(miscPolicy.getWarningTolerance()) ? Double.parseDouble(miscPolicy.getWarningTolerance()) : 0.0;
                                                    warningLimit = miscLine.getSingleInstanceLimit() + miscLine.getSingleInstanceLimit() / 100.0 * tolerance;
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
                                                    double tolerance = !ExpenseValidator.isBlank(miscPolicy.getWarningTolerance()) ? Double.parseDouble(miscPolicy.getWarningTolerance()) : 0.0;
                                                    warningLimit = miscLine.getDailyLimit() + miscLine.getDailyLimit() / 100.0 * tolerance;
                                                    warningResources = activity.getResources();
                                                    warningMessageId = com.oracle.Expenses.R.string.warning_message_expense_amount_violates_daily_rate_justification;
                                                    break;
                                                }
                                                break miscWarning;
                                            case 4:
                                                {
                                                    double tolerance = !ExpenseValidator.isBlank(miscPolicy.getErrorTolerance()) ? Double.parseDouble(miscPolicy.getErrorTolerance()) : 0.0;
                                                    double limit = miscLine.getSingleInstanceLimit() + miscLine.getSingleInstanceLimit() / 100.0 * tolerance;
                                                    errorFormat = activity.getResources()
                                                            .getString(com.oracle.Expenses.R.string.warning_message_expense_amount_violates_single_instance_rate_error);
                                                    // The single-rate error formats the limit in the
                                                    // chosen currency: reimbursement currency first,
                                                    // policy currency as fallback.
                                                    formattedLimit = CurrencyUtils.formatAmount(limit, currency);
                                                    miscMessage = ExpenseUtils.fillTwoPlaceholders(errorFormat, formattedLimit, currency);
                                                    break miscMessageBuilt;
                                                }
                                            case 5:
                                                {
                                                    double tolerance = !ExpenseValidator.isBlank(miscPolicy.getErrorTolerance()) ? Double.parseDouble(miscPolicy.getErrorTolerance()) : 0.0;
                                                    errorLimit = miscLine.getYearlyLimit() + miscLine.getYearlyLimit() / 100.0 * tolerance;
                                                    errorResources = activity.getResources();
                                                    errorMessageId = com.oracle.Expenses.R.string.warning_message_expense_amount_violates_yearly_rate_error;
                                                    errorFormat = errorResources.getString(errorMessageId);
                                                    formattedLimit = CurrencyUtils.formatAmount(errorLimit, miscPolicy.getCurrencyCode());
                                                    // Yearly and daily-rate errors override the chosen
                                                    // currency with the misc policy's own currency, for
                                                    // both the amount and its label.
                                                    currency = miscPolicy.getCurrencyCode();
                                                    miscMessage = ExpenseUtils.fillTwoPlaceholders(errorFormat, formattedLimit, currency);
                                                    break miscMessageBuilt;
                                                }
                                            case 6:
                                                {
                                                    double tolerance = !ExpenseValidator.isBlank(miscPolicy.getErrorTolerance()) ? Double.parseDouble(miscPolicy.getErrorTolerance()) : 0.0;
                                                    // For example a daily rate of 80 with error
                                                    // tolerance "25" gives a shown limit of 80 + 80 /
                                                    // 100 * 25 = 100.
                                                    errorLimit = miscLine.getDailyLimit() + miscLine.getDailyLimit() / 100.0 * tolerance;
                                                    errorResources = activity.getResources();
                                                    errorMessageId = com.oracle.Expenses.R.string.warning_message_expense_amount_violates_daily_rate_error;
                                                    errorFormat = errorResources.getString(errorMessageId);
                                                    formattedLimit = CurrencyUtils.formatAmount(errorLimit, miscPolicy.getCurrencyCode());
                                                    currency = miscPolicy.getCurrencyCode();
                                                    miscMessage = ExpenseUtils.fillTwoPlaceholders(errorFormat, formattedLimit, currency);
                                                    break miscMessageBuilt;
                                                }
                                            case 7:
                                                if (!hasJustification()) {
                                                    double tolerance = !ExpenseValidator.isBlank(miscPolicy.getWarningTolerance()) ? Double.parseDouble(miscPolicy.getWarningTolerance()) : 0.0;
                                                    warningLimit = miscLine.getYearlyLimit() + miscLine.getYearlyLimit() / 100.0 * tolerance;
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
                                        String limitMessage = ExpenseUtils.fillTwoPlaceholders(warningResources.getString(warningMessageId), CurrencyUtils.formatAmount(warningLimit, currency), currency);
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
                                if (!"UPPER".equals(miscPolicy.getPolicyEnforcementCode())) {
                                    break miscPolicyCheck;
                                }
                                // The misc upper limit applies to the part of the amount the user
                                // is not paying personally. For example an amount of 250 with 50
                                // personal gives 200.
                                double claimedAmount = getAmount() - getPersonalAmount();
                                String currency;
                                if (!ExpenseValidator.isBlank(profile.getReimburseCurrencyCode())) {
                                    currency = profile.getReimburseCurrencyCode();
                                } else {
                                    currency = miscPolicy.getCurrencyCode();
                                }
                                if (!MiscPolicyUtils.isMiscDaysRestricted(this)) {
                                    if ("PERCENT".equals(miscPolicy.getRateTypeCode())) {
                                        if (claimedAmount != 0.0) {
                                            // PERCENT limits set the policy amount to a share of
                                            // the claimed amount. For example a claimed amount of
                                            // 200 with percentage "75" gives 200 / 100 * 75 = 150.
                                            // An empty percentage gives 0. A claimed amount of 0
                                            // leaves the policy amount unchanged.
                                            setPolicyAmount(CurrencyUtils.formatAmount(claimedAmount / 100.0
                                                    * (!ExpenseValidator.isBlank(miscLine.getReimbursementPercentage()) ? Double.parseDouble(miscLine.getReimbursementPercentage()) : 0.0), currency));
                                        }
                                        break miscPolicyCheck;
                                    }
                                    // BOTH delegates to MiscPolicyUtils.applyUpperLimit, and only
                                    // when something is claimed. Other limit types leave the
                                    // amount as it is.
                                    if ("BOTH".equals(miscPolicy.getRateTypeCode()) && claimedAmount != 0.0) {
                                        MiscPolicyUtils.updateMiscAllowableAmount(this, miscLine, currency);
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
                    if (AttendeeUtils.allowsGuestAttendees(entertainmentPolicy)) {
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
                    if (AttendeeUtils.isAttendeeMandatory(entertainmentPolicy)) {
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
                    if (AttendeeUtils.isAttendeeRequired(this)) {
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
                        if (amountMissing == 0 && !attendees.isEmpty() && !ExpenseUtils.isAlmostEqual(attendeeTotal, expenseAmount)) {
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
                    warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_missing),
                            activity.getResources().getString(com.oracle.Expenses.R.string.field_label_date)));
                    this.warningFields.add(activity.getResources().getString(com.oracle.Expenses.R.string.field_label_date));
                }
                int receiptStatus = ExpenseFieldRules.getItemCount(this);
                attachmentCheck: {
                    // Attachment checks for lines with a zero receipt status. The positive-version
                    // branch asks ExpenseFieldRules for the attachment rule. The other branch uses
                    // the profile's attachment and imaging modes.
                    if (receiptStatus == 0 && this.cardTransactionId == 0L || this.cardTransactionId == -1L) {
                        if (serverVersion > 0.0) {
                            String attachmentRule = ExpenseFieldRules.getDistanceRequirement(this, template, expenseType);
                            // A receipt-attached flag of "Y", in any case, satisfies the rule.
                            // Otherwise either a REQUIRED rule, or an expense type that needs an
                            // image while no attachment is present, raises the warning.
                            if (!"Y".equalsIgnoreCase(getReceiptAttachedFlag())
                                    && ("REQUIRED".equals(attachmentRule) || "Y".equals(expenseType.getReceiptFlag()) && attachments.isEmpty())) {
                                // a missing field goes in by its name: buildWarningMessage makes the sentence
                                warnings.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_attachment_default));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_attachment_default));
                            }
                        } else {
                            int imagingEnabled;
                            // Imaging is treated as on only for attachment modes "L" and "B". A
                            // null mode counts as off.
                            if (profile.getEnableAttachments() != null
                                    && ("L".equals(profile.getEnableAttachments()) || "B".equals(profile.getEnableAttachments()))) {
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
                            if (!needsAudit(profile, expenseType) || imagingEnabled == 0 || receiptStatus != 0) {
                                ArrayList lines = this.itemizations;
                                int lineCount = lines != null ? lines.size() : 0;
                                int lineIndex = 0;
                                while (true) {
                                    if (lineIndex >= lineCount) {
                                        break attachmentCheck;
                                    }
                                    if (((Expense) this.itemizations.get(lineIndex)).needsAudit(profile, expenseType)
                                            && imagingEnabled != 0 && receiptStatus == 0 && (Math.abs(version)
                                            < 1.7000000476837158 || "I".equals(profile.getReceiptRequiredCode()) || "B".equals(profile.getReceiptRequiredCode()))) {
                                        requiredFormat = activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_is_required);
                                        attachmentLabel = activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.field_label_attachment_default);
                                        break;
                                    }
                                    lineIndex++;
                                }
                                warnings.add(ExpenseUtils.fillPlaceholder(requiredFormat, attachmentLabel));
                            } else if (Math.abs(version) < 1.7000000476837158 || "I".equals(profile.getReceiptRequiredCode()) || "B".equals(profile.getReceiptRequiredCode())) {
                                requiredFormat = activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required);
                                attachmentLabel = activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_attachment_default);
                                warnings.add(ExpenseUtils.fillPlaceholder(requiredFormat, attachmentLabel));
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
                            && "ENABLED".equals(ExpenseFieldRules.getMileageEnabled(template, expenseType, this))) {
                        if (!hasJustification()) {
                            // The limit is shown in the line's own currency. Mileage lines get a
                            // fixed message with no amount.
                            double receiptLimit = ExpenseFieldRules.getRateAmount(this, expenseType);
                            String receiptMessage;
                            if ("MILEAGE".equals(getExpenseCategory())) {
                                receiptMessage = activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_receipt_required_for_mileage);
                            } else {
                                receiptMessage = ExpenseUtils.fillTwoPlaceholders(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_receipt_required_for_amount),
                                        CurrencyUtils.formatAmount(receiptLimit, getCurrencyCode()), getCurrencyCode());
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
                if (ExpenseValidator.isBlank(getDescription()) && (serverVersion > 0.0 ? "REQUIRED".equals(ExpenseFieldRules.getFieldRequirement(this, template, expenseType, profile))
                        : serverVersion < 0.0 && profile.getLineDescrRequiredFlag().equalsIgnoreCase("Y"))) {
                    warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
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
                    int itemizationOptional = expenseType != null && !"REQUIRED".equals(expenseType.getItemizationBehaviourCode()) ? 1 : 0;
                    int miscDaysRequired = "MISC".equals(categoryCode) && getMiscPolicyDetails() != null && getMiscPolicyDetails().isDaysBasedItemParentFlag() ? 1 : 0;
                    String daysRule = ExpenseFieldRules.getAccommodationStatus(this, template, expenseType);
                    if (miscDaysRequired != 0 || itemizationOptional != 0 && noItemizations != 0 && "REQUIRED".equals(daysRule)) {
                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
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
                    if (expenseType != null && (serverVersion > 0.0 && "REQUIRED".equals(expenseType.getItemizationBehaviourCode())
                            || serverVersion < 0.0 && expenseType.isItemizationRequiredFlag())
                            && getParentLineId() == 0L && !isItemizationExempt()) {
                        ArrayList lines = this.itemizations;
                        if (lines == null || lines.size() == 0) {
                            warnings.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_itemization_is_required));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_itemization_is_required));
                        }
                    }
                    if (serverVersion > 0.0 && ExpenseValidator.isBlank(location)
                            && "REQUIRED".equals(ExpenseFieldRules.getTaxRequirement(this, template, expenseType))) {
                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources().getString(com.oracle.Expenses.R.string.field_label_location)));
                        this.warningFields.add(activity.getResources().getString(com.oracle.Expenses.R.string.field_label_location));
                    }
                    if (serverVersion > 0.0 && policyEnabled && ExpenseValidator.isBlank(locationCode)) {
                        String locationRule = ExpenseFieldRules.getGeographyRequirement(this);
                        String locationMessage = ExpenseUtils.fillPlaceholder(activity.getResources()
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
                    if (serverVersion > 0.0 && policyEnabled && ExpenseValidator.isBlank(this.zoneCode)
                            && "REQUIRED".equals(ExpenseFieldRules.getZoneRequirement(this))) {
                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources().getString(com.oracle.Expenses.R.string.field_label_zone)));
                        this.warningFields.add(activity.getResources().getString(com.oracle.Expenses.R.string.field_label_zone));
                    }
                    if (serverVersion > 0.0 && policyEnabled && "AIRFARE".equals(categoryCode) && getFlightDuration() == 0.0) {
                        AirfarePolicy airfare = airfarePolicy;
                        if (airfare != null && airfare.isEnabledFlightDurationFlag()) {
                            warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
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
                if (ExpenseValidator.isBlank(getMerchantName()) && (serverVersion > 0.0 ? "REQUIRED".equals(ExpenseFieldRules.getDetailStatus(this, template, expenseType, template))
                        : serverVersion < 0.0 && noCardTransaction != 0 && category != null && "REQUIRED".equals(category.getMerchant()))) {
                    warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                            activity.getResources().getString(com.oracle.Expenses.R.string.field_label_merchant)));
                    this.warningFields.add(activity.getResources().getString(com.oracle.Expenses.R.string.field_label_merchant));
                }
                // The 240-character limits on merchant, justification and attendee names are
                // checked only when the version is negative.
                if (serverVersion < 0.0 && (isItemizationParent() || this.cardTransactionId == 0L) && ExpenseUtils.getValueOrDefault(getMerchantName(), "STRING").length() > 240) {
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
                        && (getJustification() == null || ExpenseUtils.getValueOrDefault(justification, "STRING").length() == 0)) {
                    warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                            activity.getResources().getString(com.oracle.Expenses.R.string.field_label_justification)));
                } else if (serverVersion > 0.0 && justificationWarning == 0 && expenseType.getJustificationThreshold() != noLimit
                        && reimbursableAmount > expenseType.getJustificationThreshold() && ExpenseUtils.getValueOrDefault(justification, "STRING").length() == 0
                        && getOriginalLineId() == 0L && getParentLineId() == 0L) {
                    warnings.add(activity.getResources().getString(com.oracle.Expenses.R.string.field_label_justification));
                    this.warningFields.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.field_label_justification));
                }
                // Counted after null is turned into an empty string, so a missing justification
                // never exceeds the limit.
                if (serverVersion < 0.0 && ExpenseUtils.getValueOrDefault(justification, "STRING").length() > 240) {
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
                        ArrayList<DataObject> attendeeSetups = ExpenseRepository.getInstance().getAttendeeSetups();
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
                        if (requiredFieldFound != 0 && (getAttendees() == null || getAttendees() != null && getAttendees().size() == 0)
                                && (AppState.getInstance().getAttendees() == null || AppState.getInstance().getAttendees() != null
                                && AppState.getInstance().getAttendees().size() == 0)) {
                            requiredMessage = ExpenseUtils.fillPlaceholder(activity.getResources()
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
                        if ((ExpenseUtils.getValueOrDefault(attendeeCount, "STRING").length() == 0 || count == 0) && category != null
                                && "REQUIRED".equals(category.getAttendeesNumber())) {
                            warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_number_of_attendees)));
                        }
                        // Attendee names count as present when typed in, or when the app state
                        // holds at least one selected attendee.
                        if (ExpenseUtils.getValueOrDefault(names, "STRING").length() == 0 && category != null && "REQUIRED".equals(category.getAttendees())
                                && (AppState.getInstance().getAttendees() != null ? AppState.getInstance().getAttendees().size() : 0) == 0) {
                            warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_attendees)));
                        }
                        // The attendee-names limit uses the same 240 characters as merchant and
                        // justification, also only for negative versions.
                        if (serverVersion < 0.0 && ExpenseUtils.getValueOrDefault(names, "STRING").length() > 240) {
                            requiredMessage = activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_attendee_data_too_long);
                            warnings.add(requiredMessage);
                        }
                    }
                    if (ExpenseValidator.isProjectEnabled(profile) && profile.isCanAccessProjectTasks()) {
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
                            if ("Y".equals(profile.getEnableProjectFieldsFlag()) && "Y".equals(profile.getIsProjectTaskMandatory()) && project == null ? expenseType.isProjectReceiptFlag()
                                    : "Y".equals(profile.getEnableProjectFieldsFlag()) && project == null && projectTask != null) {
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_project)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_project));
                            }
                            if ("Y".equals(profile.getEnableProjectFieldsFlag()) && projectTask == null) {
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources().getString(com.oracle.Expenses.R.string.field_label_task)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_task));
                            }
                            // The expenditure organization is required only when the version is
                            // positive, projects and expenditure organizations are enabled for the
                            // profile, and a project is set.
                            if (serverVersion > 0.0 && ExpenseValidator.isProjectEnabled(profile) && ExpenseValidator.isItemizationEnabled(profile) && project != null
                                    && ExpenseUtils.getValueOrDefault(getExpenditureOrganization(), "STRING").length() == 0) {
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_project_expenditure_org)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_project_expenditure_org));
                            }
                            // The award check applies only with a negative version, and only when
                            // projects are enabled and required, awards are enabled, a project is
                            // set and the award number is empty.
                            if ("Y".equals(profile.getEnableProjectFieldsFlag()) && "Y".equals(profile.getIsProjectTaskMandatory()) && "Y".equals(profile.getIsAwardMandatory()) && project != null
                                    && ExpenseUtils.getValueOrDefault(getAwardNumber(), "STRING").length() == 0 && serverVersion < 0.0) {
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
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
                    if ((getCheckoutDate() == null || getCheckoutDate() != null && ExpenseUtils.getValueOrDefault(getCheckoutDate().toString(), "STRING").length() == 0) && category != null
                            && "REQUIRED".equals(category.getEndDate())) {
                        // With a negative version, only lines without itemizations are flagged.
                        // Lines with itemizations fall through to the positive-version test, which
                        // is false, so they get no warning.
                        if (serverVersion < 0.0) {
                            ArrayList lines = this.itemizations;
                            if (lines == null || lines.size() == 0) {
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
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
                            warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_checkout_date)));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_checkout_date));
                        }
                    }
                }
                if (serverVersion > 0.0) {
                    if (ExpenseValidator.isBlank(getFlightType())) {
                        // An empty flight type is required either by the category rule, or, when
                        // the category does not require it, by an enabled airfare policy that
                        // requires it.
                        if (category == null || !ExpenseValidator.isRequiredValue(category.getTicketType())) {
                            if (policyEnabled) {
                                AirfarePolicy airfare = airfarePolicy;
                                if (airfare != null && airfare.isEnabledFlightTypeFlag()) {
                                    warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                            activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.field_label_flight_type)));
                                    this.warningFields.add(activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.field_label_flight_type));
                                }
                            }
                        } else {
                            warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_flight_type)));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_flight_type));
                        }
                    }
                } else if ((expenseType != null ? expenseType.getCompanyPolicyId() : 0L) != 0L
                        && (getFlightType() == null || getFlightType() != null && ExpenseUtils.getValueOrDefault(getFlightType(), "STRING").length() == 0) && category != null
                        && "AIRFARE".equals(category.getCategoryCode())) {
                    ArrayList lines = this.itemizations;
                    if (lines == null || lines.size() == 0) {
                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources().getString(com.oracle.Expenses.R.string.field_label_flight_type)));
                    }
                }
                flightClassCheck: {
                    if (serverVersion > 0.0) {
                        // With a positive version an empty flight class is required by the
                        // category rule or by any airfare policy while policies are enabled.
                        if (ExpenseValidator.isBlank(getFlightClass()) && (category != null && ExpenseValidator.isRequiredValue(category.getTicketClass()) || policyEnabled && airfarePolicy != null)) {
                            warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_flight_class)));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_flight_class));
                        }
                    } else {
                        long policyId = expenseType != null ? expenseType.getCompanyPolicyId() : 0L;
                        if ((getFlightClass() == null || getFlightClass() != null && ExpenseUtils.getValueOrDefault(getFlightClass(), "STRING").length() == 0) && category != null
                                && "REQUIRED".equals(category.getTicketClass())) {
                            ArrayList lines = this.itemizations;
                            if (lines == null || lines.size() == 0) {
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_flight_class)));
                                break flightClassCheck;
                            }
                        }
                        // An AIRFARE line whose type has a policy id needs a flight class even
                        // when the category rule does not require one. Lines with itemizations are
                        // not checked.
                        if (policyId != 0L && (getFlightClass() == null || getFlightClass() != null && ExpenseUtils.getValueOrDefault(getFlightClass(), "STRING").length() == 0) && category != null
                                && "AIRFARE".equals(category.getCategoryCode())) {
                            ArrayList lines = this.itemizations;
                            if (lines == null || lines.size() == 0) {
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_flight_class)));
                            }
                        }
                    }
                }
                flightNumberCheck: {
                    if ((getFlightNumber() == null || getFlightNumber() != null && ExpenseUtils.getValueOrDefault(getFlightNumber(), "STRING").length() == 0) && category != null
                            && "REQUIRED".equals(category.getTicketNumber())) {
                        if (serverVersion < 0.0) {
                            ArrayList lines = this.itemizations;
                            if (lines == null || lines.size() == 0) {
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_flight_number)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_flight_number));
                                break flightNumberCheck;
                            }
                        }
                        if (serverVersion > 0.0 && getParentLineId() == 0L) {
                            warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_flight_number)));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_flight_number));
                        }
                    }
                }
                arrivalCityCheck: {
                    if ((getArrivalCity() == null || getArrivalCity() != null && ExpenseUtils.getValueOrDefault(getArrivalCity(), "STRING").length() == 0) && category != null
                            && "REQUIRED".equals(category.getArrivalCity()) && !"MILEAGE".equals(categoryCode)) {
                        if (serverVersion < 0.0) {
                            ArrayList lines = this.itemizations;
                            if (lines == null || lines.size() == 0) {
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_arrival_city)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_arrival_city));
                                break arrivalCityCheck;
                            }
                        }
                        if (serverVersion > 0.0 && getParentLineId() == 0L) {
                            warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_arrival_city)));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_arrival_city));
                        }
                    }
                }
                departureCityCheck: {
                    if ((getDepartureCity() == null || getDepartureCity() != null && ExpenseUtils.getValueOrDefault(getDepartureCity(), "STRING").length() == 0) && category != null
                            && "REQUIRED".equals(category.getDepartureCity()) && !"MILEAGE".equals(categoryCode)) {
                        if (serverVersion < 0.0) {
                            ArrayList lines = this.itemizations;
                            if (lines == null || lines.size() == 0) {
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_departure_city)));
                                this.warningFields.add(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_departure_city));
                                break departureCityCheck;
                            }
                        }
                        if (serverVersion > 0.0 && getParentLineId() == 0L) {
                            warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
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
                if ((getArrivalLocation() == null || getArrivalLocation() != null && ExpenseUtils.getValueOrDefault(getArrivalLocation(), "STRING").length() == 0) && category != null && ("REQUIRED"
                        .equals(category.getArrivalCity()) && "MILEAGE".equals(categoryCode)
                        || serverVersion < 0.0 && "REQUIRED".equals(category.getDestination()) && "MILEAGE".equals(categoryCode))) {
                    warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                            activity.getResources().getString(com.oracle.Expenses.R.string.field_label_arrival_location)));
                    this.warningFields.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.field_label_arrival_location));
                }
                if ((getDepartureLocation() == null || getDepartureLocation() != null && ExpenseUtils.getValueOrDefault(getDepartureLocation(), "STRING").length() == 0) && category != null && ("REQUIRED"
                        .equals(category.getDepartureCity()) && "MILEAGE".equals(categoryCode)
                        || serverVersion < 0.0 && "REQUIRED".equals(category.getDestination()) && "MILEAGE".equals(categoryCode))) {
                    warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                            activity.getResources()
                            .getString(com.oracle.Expenses.R.string.field_label_departure_location)));
                    this.warningFields.add(activity.getResources()
                            .getString(com.oracle.Expenses.R.string.field_label_departure_location));
                }
                // The license-plate rule is read from the category setting alone, with no version
                // gate.
                if ((getLicensePlate() == null || getLicensePlate() != null && ExpenseUtils.getValueOrDefault(getLicensePlate(), "STRING").length() == 0) && category != null
                        && "REQUIRED".equals(category.getLicensePlate())) {
                    warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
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
                if ((startReading == null || ExpenseUtils.getValueOrDefault(startReading, "STRING").length() == 0) && category != null && "REQUIRED".equals(category.getStartingOdometer())) {
                    warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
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
                if ((endReading == null || ExpenseUtils.getValueOrDefault(endReading, "STRING").length() == 0) && category != null && "REQUIRED".equals(category.getEndingOdometer())) {
                    warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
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
                    ArrayList allowedTypes = (ArrayList) ExpenseRepository.getInstance().getItemizeTypeMap().get(parentTypeId);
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
                    if (expenseType != null && ((ArrayList) ExpenseRepository.getInstance().getItemizeTypeMap().get(Long.valueOf(expenseType.getTypeId()))).size() == 0) {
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
                        line.findPolicyMatches();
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
                    if (mileageForType != null && mileageForType.isEnabledVehType() && getVehicleType() == null) {
                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources().getString(com.oracle.Expenses.R.string.field_label_vehicle_type)));
                        this.warningFields.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.field_label_vehicle_type));
                    }
                    MileagePolicy mileageForCategory = this.mileagePolicy;
                    if (mileageForCategory != null && mileageForCategory.isEnabledVehCategory() && getVehicleCategory() == null) {
                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources()
                                .getString(com.oracle.Expenses.R.string.field_label_vehicle_category)));
                        this.warningFields.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.field_label_vehicle_category));
                    }
                    MileagePolicy mileageForFuel = this.mileagePolicy;
                    if (mileageForFuel != null && mileageForFuel.isEnabledFuelType() && getFuelType() == null) {
                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources().getString(com.oracle.Expenses.R.string.field_label_fuel_type)));
                        this.warningFields.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.field_label_fuel_type));
                    }
                    MileagePolicy mileageForRates = this.mileagePolicy;
                    if (mileageForRates != null && mileageForRates.isEnabledAdditionalRates() && getAdditionalRates() == null) {
                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                activity.getResources()
                                .getString(com.oracle.Expenses.R.string.field_label_additional_rates)));
                        this.warningFields.add(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.field_label_additional_rates));
                    }
                    // A commute distance of exactly 0 counts as empty.
                    if (ExpenseValidator.isBlank(getCommuteDistance())) {
                        MileagePolicy mileageForCommute = this.mileagePolicy;
                        if (mileageForCommute != null && mileageForCommute.isCommuteDistanceRequired() && ExpenseFieldRules.allItemsHaveMileage(this)) {
                            warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                    activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_commute_distance)));
                            this.warningFields.add(activity.getResources()
                                    .getString(com.oracle.Expenses.R.string.field_label_commute_distance));
                        }
                    }
                } else if (serverVersion < 0.0) {
                    ArrayList rates = new ArrayList<>(0);
                    int rateCount = ExpenseRepository.getInstance().getPolicyHeaders() != null ? ExpenseRepository.getInstance().getPolicyHeaders().size() : 0;
                    // Only the first mileage rate that matches the type's policy id and is valid
                    // on the expense date is used. Later matches are ignored.
                    for (int rateIndex = 0; rateIndex < rateCount; rateIndex++) {
                        PolicySchedule rate = (PolicySchedule) ExpenseRepository.getInstance().getPolicyHeaders().get(rateIndex);
                        if (rate.getPolicyId() == expenseType.getCompanyPolicyId() && rate.isActiveOn(getExpenseDate())) {
                            rates.add(rate);
                            break;
                        }
                    }
                    if (rates.size() > 0) {
                        PolicySchedule mileageRate = (PolicySchedule) rates.get(0);
                        if (mileageRate != null) {
                            // In the negative-version checks, a value of null, the literal string
                            // "null" or "" all count as not entered.
                            if (mileageRate.getVehicleCategoryFlag() && (getVehicleCategoryCode() == null || "null".equals(getVehicleCategoryCode()) || "".equals(getVehicleCategoryCode()))) {
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_vehicle_category)));
                            } else {
                                int ruleCount = mileageRate.getOptions() != null ? mileageRate.getOptions().size() : 0;
                                boolean vehicleTypeRequired = false;
                                boolean fuelTypeRequired = false;
                                int categoryRuleFound = 0;
                                for (int ruleIndex = 0; ruleIndex < ruleCount; ruleIndex++) {
                                    PolicyOption rule = (PolicyOption) mileageRate.getOptions().get(ruleIndex);
                                    // categoryRuleFound is set by any vehicle-category rule, even
                                    // one whose category differs from the selected one. If none
                                    // matches the selection, both flags stay false and vehicle and
                                    // fuel type are not required.
                                    if (rule != null && "OIE_VEHICLE_CATEGORY".equals(rule.getOptionType())) {
                                        String selectedCategory = this.vehicleCategoryCode;
                                        if (selectedCategory != null && selectedCategory.equals(rule.getOptionCode())) {
                                            fuelTypeRequired = rule.getFuelTypeCode() != null;
                                            vehicleTypeRequired = rule.getVehicleTypeCode() != null;
                                        }
                                        categoryRuleFound = 1;
                                    }
                                }
                                if (categoryRuleFound != 0) {
                                    if (vehicleTypeRequired && (getVehicleType() == null || "null".equals(getVehicleType()) || "".equals(getVehicleType()))) {
                                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                                activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.field_label_vehicle_type)));
                                    }
                                    if (fuelTypeRequired && (getFuelTypeCode() == null || "null".equals(getFuelTypeCode()) || "".equals(getFuelTypeCode()))) {
                                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                                activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.field_label_fuel_type)));
                                    }
                                } else {
                                    if (mileageRate.getVehicleTypeFlag() && (getVehicleType() == null || "null".equals(getVehicleType()) || "".equals(getVehicleType()))) {
                                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                                activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.field_label_vehicle_type)));
                                    }
                                    if (mileageRate.getFuelTypeFlag() && (getFuelTypeCode() == null || "null".equals(getFuelTypeCode()) || "".equals(getFuelTypeCode()))) {
                                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                                activity.getResources()
                                                .getString(com.oracle.Expenses.R.string.field_label_fuel_type)));
                                    }
                                }
                            }
                            // A passenger count of -1 means none was entered. 0 passengers is a
                            // valid answer.
                            if (mileageRate.getPassengerRatesFlag() && getPassengerCount() == -1L) {
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_passengers)));
                            }
                            if (mileageRate.getAddonMileageRatesFlag() && (getAdditionalRatesCode() == null || "null".equals(getAdditionalRatesCode()) || "".equals(getAdditionalRatesCode()))) {
                                warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                        activity.getResources()
                                        .getString(com.oracle.Expenses.R.string.field_label_additional_rates)));
                            }
                        }
                    }
                }
                ArrayList<DffFieldData> segments = DffUtils.filterReportLineFlexes(expenseType);
                int segmentCount = segments != null ? segments.size() : 0;
                for (int segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++) {
                    DffFieldData segment = segments.get(segmentIndex);
                    // The segment column name is split on "ATTRIBUTE". For example "ATTRIBUTE12"
                    // gives "" and "12", so attribute 12. Names without the token, or with a
                    // non-numeric suffix, give 0 and are skipped, as are numbers outside 1 to 28.
                    String[] parts = segment.getApplicationColumn().split("ATTRIBUTE");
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
                                if (segment.getRequiredFlag() && (getAttribute1() == null || getAttribute1().length() == 0)) {
                                    warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                            .getString(com.oracle.Expenses.R.string.warning_message_is_required),
                                            segment.getUserColumn()));
                                    this.warningFields.add(segment.getUserColumn());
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
                                if (segment.getRequiredFlag() && (getAttribute2() == null || getAttribute2().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute3() == null || getAttribute3().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute4() == null || getAttribute4().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute5() == null || getAttribute5().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute6() == null || getAttribute6().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute7() == null || getAttribute7().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute8() == null || getAttribute8().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute9() == null || getAttribute9().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute10() == null || getAttribute10().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute11() == null || getAttribute11().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute12() == null || getAttribute12().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute13() == null || getAttribute13().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute14() == null || getAttribute14().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute15() == null || getAttribute15().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute16() == null || getAttribute16().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute17() == null || getAttribute17().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute18() == null || getAttribute18().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute19() == null || getAttribute19().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute20() == null || getAttribute20().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute21() == null || getAttribute21().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute22() == null || getAttribute22().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute23() == null || getAttribute23().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute24() == null || getAttribute24().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute25() == null || getAttribute25().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute26() == null || getAttribute26().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute27() == null || getAttribute27().length() == 0)) {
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
                                if (segment.getRequiredFlag() && (getAttribute28() == null || getAttribute28().length() == 0)) {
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
                        warnings.add(ExpenseUtils.fillPlaceholder(activity.getResources()
                                .getString(com.oracle.Expenses.R.string.warning_message_is_required), segment.getUserColumn()));
                        this.warningFields.add(segment.getUserColumn());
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
                Logger.logMessage("ExpenseDO", "getWarningMessages", "Expense Row ID: " + expenseRowId);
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
    private long durationDays;

    public void setFieldZ0(String fieldZ0) {
        this.fieldZ0 = fieldZ0;
    }

    /**
     * A non-numeric value makes Long.valueOf throw before the field changes. After storing, the
     * policy matches are recomputed.
     */
    public void setCountU(String countU) {
        this.countU = Long.valueOf(ExpenseUtils.getValueOrDefault(countU, ""));
        findPolicyMatches();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * The sequence number is the 1-based position the attachment takes in the list, and the list
     * is created on first use.
     */
    public void addAttachment(Attachment attachment) {
        String sequence = "";
        if (attachments == null) {
            attachments = new ArrayList();
            sequence = "1";
        } else {
            sequence = "" + (attachments.size() + 1);
        }
        attachment.setSequenceNbr(sequence);
        attachment.setCopied(false);
        // FIELD_IDS is static, so this registration is shared by every Expense instance and
        // repeats harmlessly on each add.
        FIELD_IDS.put("LineAttachments", 113);
        attachments.add(attachment);
    }

    public String getDescriptionE() {
        return descriptionE;
    }

    public long getAmountJ() {
        return expenseGeographyId;
    }

    public String getApprovalComment() {
        return approvalComment;
    }

    public void setDescriptionA(String descriptionA) {
        this.descriptionA = descriptionA;
    }

    public void setFieldJ1(String fieldJ1) {
        this.fieldJ1 = fieldJ1;
    }

    public void setDateJ(Date dateJ) {
        this.dateJ = dateJ;
    }

    /**
     * The sequence number is the 1-based position the attendee takes in the list.
     */
    public void addAttendee(ExpenseAttendee attendee) {
        String sequence = "";
        if (attendees == null) {
            attendees = new ArrayList();
            sequence = "1";
        } else {
            sequence = "" + (attendees.size() + 1);
        }
        attendee.setSequenceNbr(sequence);
        FIELD_IDS.put("ExpAttendees", 115);
        attendees.add(attendee);
    }

    public String getFieldW1() {
        return fieldW1;
    }

    public MealsPolicy getMealRate() {
        return mealsPolicy;
    }

    public String getFieldZ1() {
        return fieldZ1;
    }

    public void setDescriptionB(String descriptionB) {
        this.descriptionB = descriptionB;
    }

    public void setCustomAttribute9(String customAttribute9) {
        this.customAttribute9 = customAttribute9;
    }

    /**
     * A non-numeric value makes parseDouble throw and leaves the field unchanged. The same holds
     * for the other string-parsing setters.
     */
    public void setAmountF2(String amountF2) {
        this.amountF2 = Double.parseDouble(ExpenseUtils.getValueOrDefault(amountF2, ""));
    }
    
    public void addItemization(Expense itemization) {
        if (this.itemizations == null)
            this.itemizations = new ArrayList();
        FIELD_IDS.put("Itemizations", 112);
        this.itemizations.add(itemization);
    }

    public String getCustomAttribute27() {
        return award;
    }

    public String getApproverName() {
        return approverName;
    }

    public void setDescriptionC(String descriptionC) {
        this.descriptionC = descriptionC;
    }

    public void setAmountH2(String amountH2) {
        this.amountH2 = Double.parseDouble(ExpenseUtils.getValueOrDefault(amountH2, ""));
    }

    public void setIntR2(String intR2) {
        this.intR2 = Integer.valueOf(ExpenseUtils.getValueOrDefault(intR2, ""));
    }
    
    /**
     * Dispatches a related record by its record name. Unknown names are ignored. "Expense" and
     * "ExpenseHistory" both become itemizations. If the object's type does not fit its name, the
     * cast throws ClassCastException.
     */
    public void addRelated(String recordName, Object relatedObj) { 
        if ("PolicyViolation".equals(recordName)) {
            addPolicyViolation((PolicyViolation) relatedObj);
        } else if ("ExpAttendee".equals(recordName)) {
            addAttendee((ExpenseAttendee) relatedObj);
        } else if ("Expense".equals(recordName) || "ExpenseHistory".equals(recordName)) {
            addItemization((Expense) relatedObj);
        } else if ("Attachment".equals(recordName)){
            addAttachment((Attachment) relatedObj);
        }
    }

    public long getCheckoutId() {
        return checkoutId;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setDescriptionD(String descriptionD) {
        this.descriptionD = descriptionD;
    }

    public void setFieldP0(String fieldP0) {
        this.fieldP0 = fieldP0;
    }

    public void setAttendeeInfo(ProjectTask attendeeInfo) {
        this.task = attendeeInfo;
    }
    
    public void addPolicyViolation(PolicyViolation pv) {
        if (this.violations == null)
            this.violations = new ArrayList();
        FIELD_IDS.put("PolicyViolations", 114);
        this.violations.add(pv);
    }

    public double getAmountQ() {
        return amountQ;
    }

    public String getCodeV() {
        return codeV;
    }

    /**
     * With a profile and project tasks enabled, any project access flag other than "N" enables it.
     * Otherwise it is enabled only for a line without itemizations.
     */
    public boolean isAwardEnabled() {
        Logger.logMessage("ExpenseDO", "isAwardEnabled", "Start");
        ArrayList projectAttributes = ExpenseRepository.getInstance().getProfileAttributes();
        ExpenseProfile profile = projectAttributes != null && projectAttributes.size() > 0 ? (ExpenseProfile) projectAttributes.get(0) : null;
        if ((profile != null) && (isProjectTaskEnabled())) {
            if (profile.isCanAccessProjectTasks())
                return true;
            else {
                Logger.logMessage("ExpenseDO", "isAwardEnabled", "Project Access Flag set to No. End");
                return false;
            }
        }
        if (!hasItemizations()) {
            Logger.logMessage("ExpenseDO", "isAwardEnabled", "Returning True. End");
            return true;
        } else {
            Logger.logMessage("ExpenseDO", "isAwardEnabled", "Parent Line. End");
            return false;
        }
    }

    public void setDescriptionE(String descriptionE) {
        this.descriptionE = descriptionE;
    }

    public void setCustomAttribute7(String customAttribute7) {
        this.customAttribute7 = customAttribute7;
    }

    public void setCountV(String countV) {
        this.countV = Long.valueOf(ExpenseUtils.getValueOrDefault(countV, ""));
    }

    /**
     * Caps the per-day share of the entered amount at what is left of the daily limit, then scales
     * back to the whole stay. For example, 300 over 3 days is 100 a day; with a daily limit of 120
     * and 50 already counted, 70 is left, so the result is 70 × 3 = 210. If nothing is left, the
     * result is 0.
     */
    public double calculateAccommodationAllowedAmount(double UserEnteredTransactionAmount, double lineDailyLimit, double effectiveTransactionAmount, double effectiveDuration) {
        Logger.logMessage("ExpenseDO", "calculateAccommodationAllowedAmount", "Start");
        Logger.logMessage("ExpenseDO", "calculateAccommodationAllowedAmount", "effectiveTransactionAmount: " + effectiveTransactionAmount);
        Logger.logMessage("ExpenseDO", "calculateAccommodationAllowedAmount", "userEnteredTransactionAmount: " + UserEnteredTransactionAmount);


        // A duration below one day counts as one, so the division never inflates the per-day
        // amount and never divides by zero.
        if (effectiveDuration < 1.0)
            effectiveDuration = 1;
        double allowedAmount = UserEnteredTransactionAmount / effectiveDuration;

        Logger.logMessage("ExpenseDO", "calculateAccommodationAllowedAmount", "allowedAmount: " + allowedAmount);

        double availAmount = lineDailyLimit - effectiveTransactionAmount;

        if (allowedAmount > availAmount)
            allowedAmount = availAmount;

        Logger.logMessage("ExpenseDO", "calculateAccommodationAllowedAmount", "allowedAmount: " + allowedAmount);

        // A negative remainder, meaning the limit is already used up, gives 0 and is not
        // multiplied by the duration.
        if (allowedAmount < 0) {
            allowedAmount = 0;
        } else {
            allowedAmount = allowedAmount * effectiveDuration;
        }
        Logger.logMessage("ExpenseDO", "calculateAccommodationAllowedAmount", "End");
        return allowedAmount;
    }

    public String getCustomAttribute11() {
        return customAttribute11;
    }

    public MileagePolicy getVehicleDetails() {
        return vehicleDetails;
    }

    public boolean isWarningRaised() {
        return isWarningRaised;
    }

    public void setFieldG1(String fieldG1) {
        this.fieldG1 = fieldG1;
    }

    public void setExpenseTypeName(String expenseTypeName) {
        this.expenseType = expenseTypeName;
    }

    public void setFieldN0(String fieldN0) {
        this.fieldN0 = fieldN0;
    }

    /**
     * Narrows the accommodation policy lines by role, then location, then season, and returns the
     * daily limit of the first survivor as a string. accommodationsPolicy must be non-null.
     */
    public String calculateAccommodationRate() {
        Logger.logMessage("ExpenseDO", "calculateAccommodationRate", "Start");

        ArrayList policyLines = new ArrayList();
        ExpensePolicy accommPolicy = accommodationsPolicy;
        int linesCount = 0;
        if (accommPolicy.getPolicyLines() != null) {
            linesCount = accommPolicy.getPolicyLines().size();
        }
        for (int i = 0; i < linesCount; i++) {
            policyLines.add((PolicyRate)accommPolicy.getPolicyLines().get(i));
        }

        //check profile for role data
        ExpenseProfile profile = ExpenseRepository.getInstance().getProfileAttributes().size() > 0 ? (ExpenseProfile)ExpenseRepository.getInstance().getProfileAttributes().get(0) : null;
        if (accommPolicy.isEnabledRole()) {
            long roleId = 0;
            String policyRole = accommPolicy.getPolicyRoleCode();
            if (profile != null)
                if ("POSITION".equals(policyRole)) {
                    roleId = profile.getPositionId();
                } else if ("GRADE".equals(policyRole)) {
                    roleId = profile.getGradeId();
                } else if ("JOB".equals(policyRole)) {
                    roleId = profile.getJobId();
                }
            long rId = 0;
            boolean hasRoleMatch = false;
            // Walks backwards so that remove(i) never shifts a line that has not been visited yet.
            // A role id of -1 is a wildcard and is kept. A null or unparsable role id becomes 0,
            // which matches when no profile exists or the role code is not POSITION, GRADE or JOB.
            for (int i = policyLines.size() - 1; i >= 0; i--) {
                PolicyRate p = (PolicyRate)policyLines.get(i);
                try {
                    rId = p.getRoleId() != null ? Long.parseLong(p.getRoleId()) : 0;
                } catch (Exception e) {
                    rId = 0;
                }
                if ((rId == -1L) || (rId == roleId)) {
                    if ((rId != -1L) && (rId == roleId))
                        hasRoleMatch = true;
                    continue;
                }
                policyLines.remove(i);
            }
            //an exact match found, remove all others
            if (hasRoleMatch) {
                for (int i = policyLines.size() - 1; i >= 0; i--) {
                    PolicyRate p = (PolicyRate)policyLines.get(i);
                    try {
                        rId = p.getRoleId() != null ? Long.parseLong(p.getRoleId()) : 0;
                    } catch (Exception e) {
                        rId = 0;
                    }
                    if (rId == -1L)
                        policyLines.remove(i);
                }
            }
        }

        //geography or zone
        if (accommPolicy.isEnabledLocation()) {
            boolean hasLocationMatch = false;
            long pId = 0;
            long geoId = expenseGeographyId;
            // Only a distance below this starting bound can set ruleSet on the first candidate.
            // The meal lookup starts from 4 instead.
            int prev_distance = 5;
            if ("GEOGRAPHY".equals(accommPolicy.getLocationTypeCode())) {
                // With no location name and no geography id there is nothing to match, so the
                // fallback value is returned at once and role filtering has no effect.
                if (ExpenseValidator.isBlank(expenseLocationName) && expenseGeographyId == 0) {
                    return "999999999999";
                } else if (geoId == 0) { //look up the geography of the named location
                    ExpenseLocation loc = ExpenseRepository.getInstance().findRecentLocationByName(expenseLocationName);
                    if (loc != null)
                        geoId = loc.getGeographyId();
                }
            }
            for (int i = policyLines.size() - 1; i >= 0; i--) {
                PolicyRate p = (PolicyRate)policyLines.get(i);
                if ("GEOGRAPHY".equals(accommPolicy.getLocationTypeCode())) {
                    try {
                        pId = p.getGeographyId() != null ? Long.parseLong(p.getGeographyId()) : 0;
                    } catch (Exception e) {
                        pId = 0;
                    }
                    // The geography id falls back to the parent expense's geography. The parent is
                    // looked up by batchNumber only once, then kept in parentExpense for later
                    // calls.
                    if (geoId < 1) { //fall back to the parent expense's geography
                        Expense e = null;
                        if (parentExpense == null)
                           parentExpense = ExpenseRepository.getInstance().findExpenseById(batchNumber);
                        e = parentExpense;
                        if (e != null)
                            geoId = e.expenseGeographyId;
                    }
                    // An exact geography match replaces the candidate list with that single line
                    // and stops the search.
                    if (pId == geoId) {
                        policyLines = new ArrayList();
                        policyLines.add(p);
                        ruleSet = p;
                        hasLocationMatch = true;
                        break;
                    }

                    int distance = ExpenseUtils.getApprovalDistance(pId, geoId);
                    int pLevel = ExpenseUtils.getApprovalLevel(pId);
                    // Other lines are kept if they are wildcards (-1) or lie within 3 hops. The
                    // closest of them becomes ruleSet, and on a tie the line whose level is above
                    // 0 wins. Lines further away are removed.
                    if ((pId == -1) || (distance <= 3)) { //if -1 or distance is within 3 hops
                        if ((distance < prev_distance) || ((distance == prev_distance) && (pLevel > 0))) {
                            prev_distance = distance;
                            hasLocationMatch = true;
                            ruleSet = p;
                        }
                    } else { //otherwise exclude this line from the elgible pool
                        policyLines.remove(i);
                    }
                } else if ("ZONE".equals(accommPolicy.getLocationTypeCode())) {
                    // Zone lines with no zone code are always kept. Lines with a different zone
                    // code are removed.
                    if (p.getZoneCode() != null) {
                        if (p.getZoneCode().equals(fieldZ1)) {
                            hasLocationMatch = true;
                        } else {
                            policyLines.remove(i);
                        }
                    }
                }
            }
            // After any location match, wildcard geography lines are removed except the one named
            // "zzz_all_others". That line stays as the catch-all.
            if (hasLocationMatch) {
                for (int i = policyLines.size() - 1; i >= 0; i--) {
                    PolicyRate p = (PolicyRate)policyLines.get(i);
                    if ("GEOGRAPHY".equals(accommPolicy.getLocationTypeCode())) {
                        try {
                            pId = p.getGeographyId() != null ? Long.parseLong(p.getGeographyId()) : 0;
                        } catch (Exception e) {
                            pId = 0;
                        }
                        if ((pId == -1L) && (!"zzz_all_others".equals(p.getGeolocName())))
                            policyLines.remove(i);
                    }
                }
            }
        }


        //season
        if (accommPolicy.isEnabledSeasonRate()) {
            String strDate = ExpenseUtils.formatDate(getExpenseDate(), "yyyy-MM-dd");
            String[] dateParts = strDate.split("-");
            if (dateParts.length == 3) {
                int month = Integer.parseInt(dateParts[1]);
                int day = Integer.parseInt(dateParts[2]);
                for (int i = policyLines.size() - 1; i >= 0; i--) {
                    PolicyRate p = (PolicyRate)policyLines.get(i);
                    double startMonth = p.getSeasonStartMonth();
                    double endMonth = p.getSeasonEndMonth();
                    double seasonStart = p.getSeasonStartDay();
                    double seasonEnd = p.getSeasonEndDay();
                    // dates compared as day counts with 30-day months; a season may wrap past year end
                    seasonStart += startMonth * 30;
                    seasonEnd += endMonth * 30;
                    double dateComp = (month * 30) + day;

                    // Dates are compared as day counts with 30-day months. A season whose start
                    // comes after its end wraps past year end. For example, Nov 15 to Feb 10 gives
                    // seasonStart = 345 and seasonEnd = 70, which becomes 430. A Jan 5 date gives 35, which is
                    // below seasonStart and so becomes 395; it lies inside [345, 430) and the line is kept.
                    if (seasonStart > seasonEnd) {
                        seasonEnd += 360;
                        if (seasonStart > dateComp)
                            dateComp += 360;
                    }
                    // The start day is inclusive and the end day exclusive. If the formatted date
                    // does not split into three parts, no season filtering happens at all.
                    if ((seasonStart > dateComp) || (seasonEnd <= dateComp))
                        policyLines.remove(i);
                }
            }
        }

        String result = "";
        // The rate always comes from the first line still in the list, not from ruleSet. With no
        // lines left the fallback value is returned.
        if (policyLines.size() > 0) {
            PolicyRate p = (PolicyRate)policyLines.get(0);
            result = String.valueOf(p.getDailyLimit());
        } else {
            result = "999999999999";
        }
        Logger.logMessage("ExpenseDO", "calculateAccommodationRate", "Return Value: " + result);
        Logger.logMessage("ExpenseDO", "calculateAccommodationRate", "End");
        return result;
    }

    public double getAmountS() {
        return amountS;
    }

    public MiscPolicy getPolicy() {
        return miscPolicyDetails;
    }

    /**
     * True when any itemization has isWarningRaised set. A null list counts as none.
     */
    public boolean hasAwardedItemization() {
        if (itemizations == null)
            return false;
        for (Expense exp : (ArrayList<Expense>)itemizations) {
            if (exp.isWarningRaised) {
                return true;
            }
        }
        return false;
    }

    public void setFieldE1(String fieldE1) {
        this.fieldE1 = fieldE1;
    }

    public void setExchangeRateType(String exchangeRateType) {
        this.exchangeRateType = exchangeRateType;
    }

    public void setAwardNumber(String awardNumber) {
        this.awardNumber = awardNumber;
    }

    /**
     * Same narrowing as calculateAccommodationRate, minus the season step. Returns the
     * single-instance limit and the daily limit joined by "EXM_PIPELINE_DELIMITER", in that order.
     */
    public String calculateMealRate() {
        Logger.logMessage("ExpenseDO", "calculateMealRate", "Start");
        //perform geo lookup according to precedence

        ArrayList policyLines = new ArrayList();
        MealsPolicy mealPolicy = mealsPolicy;
        int linesCount = 0;
        if (mealPolicy.getPolicyLines() != null) {
            linesCount = mealPolicy.getPolicyLines().size();
        }
        for (int i = 0; i < linesCount; i++) {
            policyLines.add((PolicyLine)mealPolicy.getPolicyLines().get(i));
        }

        //check profile for role data
        ExpenseProfile profile = ExpenseRepository.getInstance().getProfileAttributes().size() > 0 ? (ExpenseProfile)ExpenseRepository.getInstance().getProfileAttributes().get(0) : null;
        if (mealPolicy.isEnabledRoleFlag()) {
            long roleId = 0;
            String policyRole = mealPolicy.getPolicyRoleCode();
            if (profile != null)
                if ("POSITION".equals(policyRole)) {
                    roleId = profile.getPositionId();
                } else if ("GRADE".equals(policyRole)) {
                    roleId = profile.getGradeId();
                } else if ("JOB".equals(policyRole)) {
                    roleId = profile.getJobId();
                }
            long rId = 0;
            boolean hasRoleMatch = false;
            for (int i = policyLines.size() - 1; i >= 0; i--) {
                PolicyLine p = (PolicyLine)policyLines.get(i);
                try {
                    rId = p.getRoleId() != null ? Long.parseLong(p.getRoleId()) : 0;
                } catch (Exception e) {
                    rId = 0;
                }
                if ((rId == -1L) || (rId == roleId)) {
                    if ((rId != -1L) && (rId == roleId))
                        hasRoleMatch = true;
                    continue;
                }
                policyLines.remove(i);
            }
            //an exact match found, remove all others
            if (hasRoleMatch) {
                for (int i = policyLines.size() - 1; i >= 0; i--) {
                    PolicyLine p = (PolicyLine)policyLines.get(i);
                    try {
                        rId = p.getRoleId() != null ? Long.parseLong(p.getRoleId()) : 0;
                    } catch (Exception e) {
                        rId = 0;
                    }
                    if (rId == -1L)
                        policyLines.remove(i);
                }
            }
        }

        //geography or zone
        if (mealPolicy.isEnabledLocationFlag()) {
            boolean hasLocationMatch = false;
            long pId = 0;
            long geoId = expenseGeographyId;
            // Starting bound for the closest-distance search. The accommodation lookup starts from
            // 5 instead.
            int prev_distance = 4;
            if ("GEOGRAPHY".equals(mealPolicy.getLocationTypeCode())) {
                if (ExpenseValidator.isBlank(expenseLocationName) && expenseGeographyId == 0) {
                    // Both halves get the fallback value, so the result keeps the two-part shape.
                    return "999999999999" + "EXM_PIPELINE_DELIMITER" + "999999999999";
                } else if (geoId == 0) { //look up the geography of the named location
                    ExpenseLocation loc = ExpenseRepository.getInstance().findRecentLocationByName(expenseLocationName);
                    if (loc != null)
                       geoId =  loc.getGeographyId();
                }
            }
            for (int i = policyLines.size() - 1; i >= 0; i--) {
                PolicyLine p = (PolicyLine)policyLines.get(i);
                if ("GEOGRAPHY".equals(mealPolicy.getLocationTypeCode())) {
                    try {
                        pId = p.getGeographyId() != null ? Long.parseLong(p.getGeographyId()) : 0;
                    } catch (Exception e) {
                        pId = 0;
                    }
                    if (geoId < 1) { //fall back to the parent expense's geography
                        Expense e = null;
                        if (parentExpense == null)
                           parentExpense = ExpenseRepository.getInstance().findExpenseById(batchNumber);
                        e = parentExpense;
                        if (e != null)
                            geoId = e.expenseGeographyId;
                    }
                    if (pId == geoId) {
                        policyLines = new ArrayList();
                        policyLines.add(p);
                        ruleSet = p;
                        hasLocationMatch = true;
                        break;
                    }

                    int distance = ExpenseUtils.getApprovalDistance(pId, geoId);
                    int pLevel = ExpenseUtils.getApprovalLevel(pId);
                    if ((pId == -1) || (distance <= 3)) { //if -1 or distance is within 3 hops
                        if ((distance < prev_distance) || ((distance == prev_distance) && (pLevel > 0))) {
                            prev_distance = distance;
                            hasLocationMatch = true;
                            ruleSet = p;
                        }
                    } else { //otherwise exclude this line from the elgible pool
                        policyLines.remove(i);
                    }
                } else if ("ZONE".equals(mealPolicy.getLocationTypeCode())) {
                    if (p.getZoneCode() != null) {
                        if (p.getZoneCode().equals(fieldZ1)) {
                            hasLocationMatch = true;
                        } else {
                            policyLines.remove(i);
                        }
                    }
                }
            }
            if (hasLocationMatch) {
                for (int i = policyLines.size() - 1; i >= 0; i--) {
                    PolicyLine p = (PolicyLine)policyLines.get(i);
                    if ("GEOGRAPHY".equals(mealPolicy.getLocationTypeCode())) {
                        try {
                            pId = p.getGeographyId() != null ? Long.parseLong(p.getGeographyId()) : 0;
                        } catch (Exception e) {
                            pId = 0;
                        }
                        if ((pId == -1L) && (!"zzz_all_others".equals(p.getGeolocName())))
                            policyLines.remove(i);
                    } else if ("ZONE".equals(mealPolicy.getLocationTypeCode())) {
                    }
                }
            }
        }


        String result = "";
        if (policyLines.size() > 0) {
            PolicyLine p = (PolicyLine)policyLines.get(0);
            String mealRate = "";
            String dailyRate = "";
            // Each half is replaced by the fallback value when its policy flag is off, so callers
            // can always split the result into two parts.
            if (mealPolicy.isRateIncludeMealsFlag()) {
                mealRate = String.valueOf(p.getSingleInstanceLimit());
            } else {
                mealRate = "999999999999";
            }
            if (mealPolicy.isDailyLimitFlag()) {
                dailyRate = String.valueOf(p.getDailyLimit());
            } else {
                dailyRate = "999999999999";
            }
            result = mealRate + "EXM_PIPELINE_DELIMITER" + dailyRate;
        } else {
            result = "999999999999" + "EXM_PIPELINE_DELIMITER" + "999999999999";
        }
        Logger.logMessage("ExpenseDO", "calculateMealRate", "Return Value: " + result);
        Logger.logMessage("ExpenseDO", "calculateMealRate", "End");
        return result;
    }

    public long getCountXValue() {
        return countX;
    }

    /**
     * Checks run in a fixed order: eligibility, single-instance limit, daily limit, yearly limit.
     * The first breach returns its code, and an empty string means no breach. miscPolicyDetails
     * must be non-null.
     */
    public String getMiscPolicyErrorOrWarringType(MiscPolicyLine line, boolean isEligibilityEnabled) {
        if (line == null)
            return "";
        boolean committedAmountWarning = miscPolicyDetails.isDispWarningToUserFlag();
        boolean committedAmountError = miscPolicyDetails.isPreventSubmissionFlag();
        // Tolerances are percentages turned into fractions, so "10" becomes 0.10. A blank
        // tolerance becomes -0.01, which fails the >= 0 checks and so disables that level.
        double warningTolerance = !ExpenseValidator.isBlank(miscPolicyDetails.getWarningTolerance()) ? Double.parseDouble(miscPolicyDetails.getWarningTolerance()) : -1;
        warningTolerance = warningTolerance / 100;
        double errorTolerance = !ExpenseValidator.isBlank(miscPolicyDetails.getErrorTolerance()) ? Double.parseDouble(miscPolicyDetails.getErrorTolerance()) : -1;
        errorTolerance = errorTolerance / 100;

        //eligibility rules
        if (miscPolicyDetails.isEnabledEligibilityFlag()) {
            long eligibilityDays = !ExpenseValidator.isBlank(miscPolicyDetails.getEligibilityDays()) ? Long.parseLong(miscPolicyDetails.getEligibilityDays()) : 0;
            long numberOfDays = amountB;
            numberOfDays = numberOfDays != 0 ? numberOfDays : 0;
            // Below the minimum day count, the warning code is returned if warnings are on and the
            // error code in every other case, whatever the prevent-submission flag says.
            if (numberOfDays < eligibilityDays) {
                if (committedAmountWarning) {
                    return "SHOW_MIN_NUMBER_OF_DAYS_WARNING";
                } else {
                    return "SHOW_MIN_NUMBER_OF_DAYS_ERROR";
                }
            }
        }

        //rate
        if (miscPolicyDetails.isSingleInstanceLimitFlag()) {
            double basicRate = line.getSingleInstanceLimit();
            Logger.logMessage("ExpenseDO", "getMiscPolicyErrorOrWarringType", "Single Instance Limit: " + basicRate);
            double effectiveTransactionAmount = (getAllowedAmount() - getAmountS()) * Double.parseDouble(ExpenseUtils.getValueOrDefault(getDescriptionC(), ""));
            Logger.logMessage("ExpenseDO", "getMiscPolicyErrorOrWarringType", "Single Effective Transaction Amount " + effectiveTransactionAmount);
            // Deviation is relative to the limit. For a limit of 50 and an amount of 60 it is 0.2.
            // That exceeds a 0.10 tolerance, so the error is raised if submission is prevented,
            // otherwise the warning. Errors are always checked before warnings.
            if (effectiveTransactionAmount > basicRate) {
                double basicRateDeviation = (effectiveTransactionAmount - basicRate) / basicRate;
                Logger.logMessage("ExpenseDO", "getMiscPolicyErrorOrWarringType", "Single Instance Limit Deviation: " + basicRateDeviation);
                if ((errorTolerance >= 0) && (basicRateDeviation > 0) && (basicRateDeviation > errorTolerance) && committedAmountError) {
                    return "SHOW_SINGLE_RATE_ERROR";
                }
                if ((warningTolerance >= 0) && (basicRateDeviation > 0) && (basicRateDeviation > warningTolerance) && committedAmountWarning) {
                    return "SHOW_SINGLE_RATE_WARNING";
                }
            }
        }

        if (miscPolicyDetails.isDailyLimitFlag()) {
            double dailyLimit = line.getDailyLimit();
            double effectiveAmount = 0;
            Logger.logMessage("ExpenseDO", "getMiscPolicyErrorOrWarringType", "Daily Limit: " + dailyLimit);
            effectiveAmount = MiscPolicyUtils.getMiscPolicyDailyRate(this);
            double transactionCount = Double.parseDouble(ExpenseUtils.getValueOrDefault(getDescriptionC(), ""));
            double effectiveTransactionAmount = 0;
            // With more than one day, the net amount is spread per day before it is multiplied by
            // the count. For example, 300 over 3 days with a count of 1 gives 100, to which the
            // daily amount from MiscPolicyUtils is added.
            if (amountB > 1)
                effectiveTransactionAmount = (getAllowedAmount() - getAmountS())/amountB;
            else
                effectiveTransactionAmount = getAllowedAmount() - getAmountS();
            effectiveTransactionAmount *= transactionCount;
            effectiveTransactionAmount += effectiveAmount;
            Logger.logMessage("ExpenseDO", "getMiscPolicyErrorOrWarringType", "Daily Effective Transaction Amount " + effectiveTransactionAmount);

            // A daily limit of 0 with a positive amount gives an infinite deviation, which exceeds
            // any tolerance.
            if (effectiveTransactionAmount > dailyLimit) {
                double dailyRateDeviation = (effectiveTransactionAmount - dailyLimit) / dailyLimit;
                Logger.logMessage("ExpenseDO", "getMiscPolicyErrorOrWarringType", "Daily Limit Deviation: " + dailyRateDeviation);
                if ((errorTolerance >= 0) && (dailyRateDeviation > 0) && (dailyRateDeviation > errorTolerance) && committedAmountError) {
                    return "SHOW_DAILY_RATE_ERROR";
                }
                if ((warningTolerance >= 0) && (dailyRateDeviation > 0) && (dailyRateDeviation > warningTolerance) && committedAmountWarning) {
                    return "SHOW_DAILY_RATE_WARNING";
                }
            }
        }
        //yearly limit
        if (miscPolicyDetails.isYearlyLimitFlag()) {
            double yearLimit = line.getYearlyLimit();
            double effectiveTransactionAmount = 0;
            Logger.logMessage("ExpenseDO", "getMiscPolicyErrorOrWarringType", "Year Limit: " + yearLimit);
            effectiveTransactionAmount = MiscPolicyUtils.getYearlyEffectiveAmount(this, miscPolicyDetails);
            boolean hasRecord = DbOperations.hasRecord("expenses", "expense_rowid", String.valueOf(countQ)) ? true : false;
            // The current line's net amount is added to the yearly total only when no row with
            // expense_rowid equal to countQ exists in expenses.
            if (!hasRecord) {
                effectiveTransactionAmount += getAllowedAmount() - getAmountS();
            }
            Logger.logMessage("ExpenseDO", "getMiscPolicyErrorOrWarringType", "Yearly Effective Transaction Amount " + effectiveTransactionAmount);
            if (effectiveTransactionAmount > yearLimit) {
                double yearRateDeviation = (effectiveTransactionAmount - yearLimit) / yearLimit;
                Logger.logMessage("ExpenseDO", "getMiscPolicyErrorOrWarringType", "YearLimit Deviation: " + yearRateDeviation);
                if ((errorTolerance >= 0) && (yearRateDeviation > 0) && (yearRateDeviation > errorTolerance) && committedAmountError) {
                    return "SHOW_YEAR_RATE_ERROR";
                }
                if ((warningTolerance >= 0) && (yearRateDeviation > 0) && (yearRateDeviation > warningTolerance) && committedAmountWarning) {
                    return "SHOW_YEAR_RATE_WARNING";
                }
            }
        }
        return "";
    }

    public boolean hasItemizations() {
        if (this.itemizations != null && this.itemizations.size() > 0)
            return true;
        return false;
    }

    public void setFieldW1(String fieldW1) {
        this.fieldW1 = fieldW1;
    }

    public void setFieldT1(String fieldT1) {
        this.fieldT1 = fieldT1;
    }

    public void setAmountLimit(String amountLimit) {
        this.amountLimit = Double.parseDouble(ExpenseUtils.getValueOrDefault(amountLimit, ""));
    }
    /**
     * Shared by all instances; toString walks its keys, so only attributes registered here show
     * up, in HashMap order, which is unspecified.
     */
    private static final HashMap<String, Integer> _attributeTypes =
            new HashMap<String, Integer>();
    private boolean flagP2;
    private int intT2;
    private int intU2;
    /**
     * Read by getWarningMessage after getWarnings has run; a null list yields an empty message.
     */
    ArrayList<String> warnings;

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
        double remainingAuditAmount = (expenseAudit - expense);
        if (allowedAmount > remainingAuditAmount) {
            allowedAmount = remainingAuditAmount;
        }
        Logger.logMessage("ExpenseDO", "calculateMealsAllowedAmount", "allowedAmount: " + allowedAmount);
        Logger.logMessage("ExpenseDO", "calculateMealsAllowedAmount", "End");
        return (allowedAmount < 0) ? 0 : allowedAmount;
    }

    public String getWarningMessage(Activity activity) {
        // The warnings are gathered against the repository's activity. The activity passed in is
        // used only to load the message resources.
        this.warnings = this.getWarnings(ExpenseRepository.getInstance().getActivity());
        return buildWarningMessage(activity, warnings);
    }

    public long getAmountC() {
        return amountC;
    }

    public boolean isFlagJ2() {
        return flagJ2;
    }

    public void setAmountY(String value) {
        // Whatever ExpenseUtils.getValueOrDefault returns is parsed as-is. A non-numeric result
        // throws NumberFormatException, and nothing here catches it.
        amountY = Double.parseDouble(ExpenseUtils.getValueOrDefault(value, ""));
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
        // A mileage line costs its distance at the rate of its policy's line valid on its date.
        if (mileagePolicy != null && mileagePolicy.getItems() != null && tripDistance != null) {
            for (DataObject line : mileagePolicy.getItems()) {
                if (((DateRangedRecord) line).isActiveOn(getStartDate())) {
                    averageMileageRate = ExpenseUtils.parseDoubleOrZero(String.valueOf(line.getAttribute("Rate")));
                    receiptAmount = transactionAmount = ExpenseUtils.parseDoubleOrZero(tripDistance) * averageMileageRate;
                    break;
                }
            }
        }
        // The amount paid back: the receipt amount less the personal part, at the line's rate.
        double rate = ExpenseUtils.parseDoubleOrZero(exchangeRate);
        reimbursableAmount = (receiptAmount - personalAmount) * (rate > 0 ? rate : 1);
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

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public void setPostingId(String value) {
        // Long.valueOf throws NumberFormatException for a non-numeric value. The result is stored
        // in countW.
        countW = Long.valueOf(ExpenseUtils.getValueOrDefault(value, ""));
    }

    public double getTripDistanceAmount() {
        return amountX;
    }

    public String getReceiptNumber() {
        return attachmentH;
    }

    public boolean isFlagL2() {
        return flagL2;
    }

    public void setCheckoutId(String value) {
        // calculateRate and needsAudit take a nonzero checkoutId down their separate branch, so
        // this setter changes which rules apply.
        checkoutId = Long.valueOf(ExpenseUtils.getValueOrDefault(value, ""));
    }

    public void setDateN(Date dateN) {
        this.dateN = dateN;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // The write order and the value types form the parcel layout. Whatever reads this
            // parcel must read back in exactly this order, so a field can only be added or moved
            // on both sides together.
            dest.writeTypedList(this.violations);
            dest.writeTypedList(this.attendees);
            dest.writeTypedList(this.itemizations);
            dest.writeTypedList(this.attachments);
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
            dest.writeLong(this.billedDate != null ? this.billedDate.getTime() : 0);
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
            dest.writeDouble(this.latitude);
            dest.writeDouble(this.amountU);
            dest.writeString(this.expenseLocationName);
            dest.writeString(this.transactionLocation);
            dest.writeString(this.approvalComment);
            dest.writeString(this.fieldZ1);
            dest.writeString(this.approverName);
            dest.writeString(this.codeV);
            dest.writeString(this.codeW);
            dest.writeString(this.codeX);
            dest.writeString(this.codeY);
            dest.writeString(this.codeZ);
            dest.writeString(this.merchantTaxpayerId);
            dest.writeString(this.trxMerchantName);
            dest.writeString(this.merchantCountry);
            dest.writeString(this.vatCode);
            // Only the project and task ids go into the parcel, with 0 standing for none.
            dest.writeLong(this.project != null ?
                    this.project.getProjectId() : 0);
            dest.writeLong(this.task != null ?
                    this.task.getTaskId() : 0);
            dest.writeLong(this.checkoutId);
            dest.writeString(this.award);
            dest.writeLong(this.countZ);
            dest.writeString(this.company);
            dest.writeLong(this.amountA);
            dest.writeString(this.customAttribute4);
            dest.writeString(this.customAttribute5);
            dest.writeString(this.customAttribute6);
            dest.writeLong(this.dateJ != null ? this.dateJ.getTime() : 0);
            dest.writeLong(this.approvalDate != null ? this.approvalDate.getTime() : 0);
            dest.writeString(this.customAttribute7);
            dest.writeString(this.travelType);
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
            dest.writeByte((byte) (this.flagO2 ? 1 : 0));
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
            dest.writeString(this.expenditureOrgName);
            dest.writeLong(this.amountH);
            dest.writeLong(this.expenseGeographyId);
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
            // the fields the JSON attributes are stored in, in the order readFromParcel reads them
            dest.writeString(this.arrivalLocation);
            dest.writeString(this.attribute1);
            dest.writeString(this.attribute10);
            dest.writeString(this.expensePrompt);
            dest.writeString(this.distributionLineNumber);
            dest.writeString(this.flexName);
            dest.writeLong(this.uploadTime != null ? this.uploadTime.getTime() : 0);
            dest.writeInt(this.status);
            dest.writeString(this.attribute11);
            dest.writeString(this.expenseDistId);
            dest.writeString(this.vehicleTypeCode);
            dest.writeString(this.attribute12);
            dest.writeLong(this.passengers);
            dest.writeString(this.additionalRateCode);
            dest.writeString(this.attribute13);
            dest.writeString(this.attribute14);
            dest.writeDouble(this.departureLatitude);
            dest.writeDouble(this.departureLongitude);
            dest.writeString(this.departureLocationId);
            dest.writeDouble(this.arrivalLatitude);
            dest.writeString(this.attribute15);
            dest.writeDouble(this.arrivalLongitude);
            dest.writeString(this.arrivalLocationId);
            dest.writeString(this.userEditedExchangeRate);
            dest.writeDouble(this.userEnteredTransactionAmount);
            dest.writeDouble(this.startingOdometerReading);
            dest.writeDouble(this.endingOdometerReading);
            dest.writeString(this.originalExchangeRate);
            dest.writeString(this.deductRoundTrip);
            dest.writeString(this.attribute16);
            dest.writeString(this.receiptMissing);
            dest.writeString(this.attribute17);
            dest.writeString(this.attribute18);
            dest.writeString(this.attribute19);
            dest.writeString(this.attribute2);
            dest.writeString(this.attribute20);
            dest.writeString(this.attribute21);
            dest.writeString(this.attribute22);
            dest.writeString(this.attribute23);
            dest.writeString(this.attribute24);
            dest.writeString(this.attribute25);
            dest.writeString(this.attribute26);
            dest.writeString(this.attribute27);
            dest.writeString(this.attribute28);
            dest.writeString(this.attribute29);
            dest.writeString(this.attribute3);
            dest.writeString(this.attribute30);
            dest.writeString(this.merchantDocumentNumber);
            dest.writeString(this.merchantTaxRegNumber);
            dest.writeString(this.attribute4);
            dest.writeLong(this.companyId);
            dest.writeLong(this.costCenterId);
            dest.writeString(this.attribute5);
            dest.writeString(this.destinationFrom);
            dest.writeString(this.attribute6);
            dest.writeString(this.destinationTo);
            dest.writeString(this.distanceUnitCode);
            dest.writeDouble(this.averageMileageRate);
            dest.writeString(this.licensePlateNumber);
            dest.writeLong(this.numberAttendees);
            dest.writeString(this.attribute7);
            dest.writeString(this.attribute8);
            dest.writeByte((byte) (this.attribute85 ? 1 : 0));
            dest.writeString(this.autoMergedLine);
            dest.writeByte((byte) (this.rejectedLine ? 1 : 0));
            dest.writeByte((byte) (this.preItemizedLine ? 1 : 0));
            dest.writeString(this.matchedLine);
            dest.writeString(this.attribute9);
            dest.writeByte((byte) (this.approvalLine ? 1 : 0));
            dest.writeLong(this.reportRowId);
            dest.writeString(this.folioType);
            dest.writeString(this.violationFlag);
            dest.writeString(this.trxnDetailFlag);
            dest.writeString(this.level2or3DetailFlag);
            dest.writeString(this.autoItemizeEnabledFlag);
            dest.writeString(this.paymentDueFromCode);
            dest.writeString(this.attributeCategory);
            dest.writeLong(this.awardId);
            dest.writeDouble(this.billedAmount);
            dest.writeString(this.billedCurrencyCode);
            dest.writeLong(this.cardTransactionId);
            dest.writeString(this.categoryCode);
            dest.writeString(this.costCenter);
            dest.writeString(this.countryCode);
            dest.writeLong(this.createdTime);
            dest.writeString(this.currencyCode);
            dest.writeDouble(this.dailyDistance);
            dest.writeLong(this.postedDate != null ? this.postedDate.getTime() : 0);
            dest.writeString(this.description);
            dest.writeLong(this.endDate != null ? this.endDate.getTime() : 0);
            dest.writeString(this.exchangeRate);
            dest.writeLong(this.expenditureOrgId);
            dest.writeString(this.expenseCategory);
            dest.writeLong(this.expenseDate != null ? this.expenseDate.getTime() : 0);
            dest.writeLong(this.expenseId);
            dest.writeLong(this.expenseReportId);
            dest.writeLong(this.expenseRowId);
            dest.writeLong(this.expenseTypeId);
            dest.writeString(this.cardId);
            dest.writeString(this.additionalRate);
            dest.writeString(this.zoneType);
            dest.writeString(this.flightClass);
            dest.writeDouble(this.flightDuration);
            dest.writeString(this.flightNumber);
            dest.writeString(this.flightType);
            dest.writeString(this.fuelType);
            dest.writeString(this.fuelTypeCode);
            dest.writeString(this.justification);
            dest.writeLong(this.lastUpdateTime);
            dest.writeString(this.location);
            dest.writeLong(this.locationId);
            dest.writeString(this.longitude);
            dest.writeString(this.merchant);
            dest.writeString(this.merchantName);
            dest.writeString(this.merchantReference);
            dest.writeLong(this.numberOfDays);
            dest.writeLong(this.objectVersionNumber);
            dest.writeLong(this.parentExpenseId);
            dest.writeLong(this.parentExpenseRowId);
            dest.writeDouble(this.personalAmount);
            dest.writeDouble(this.receiptAmount);
            dest.writeString(this.receiptCurrencyCode);
            dest.writeDouble(this.reimbursableAmount);
            dest.writeString(this.reimbursementCurrencyCode);
            dest.writeString(this.selected);
            dest.writeLong(this.startDate != null ? this.startDate.getTime() : 0);
            dest.writeLong(this.templateId);
            dest.writeString(this.ticketClassCode);
            dest.writeString(this.ticketNumber);
            dest.writeDouble(this.transactionAmount);
            dest.writeString(this.tripDistance);
            dest.writeByte((byte) (this.validLine ? 1 : 0));
            dest.writeString(this.vehicleCategory);
            dest.writeString(this.vehicleCategoryCode);
            dest.writeString(this.vehicleType);
            dest.writeString(this.zone);
            dest.writeString(this.zoneCode);
            dest.writeString(this.getName());
        } catch (Exception e) {
            Logger.logException("ExpenseDO", "writeToParcel", e);
        }
    }

    public String getCurrencyCode() {
        return currencyCode;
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

    public void setConvertedTotalAmount(String value) {
        amountQ = Double.parseDouble(ExpenseUtils.getValueOrDefault(value, ""));
    }

    public void setNetAmount(String netAmount) {
        this.netAmount = Double.parseDouble(ExpenseUtils.getValueOrDefault(netAmount, ""));
    }

    public void setLedgerCode(String currencyCode) {
        this.travelType = currencyCode;
    }

    public Expense createDefaultExpense() {
        Expense expense = new Expense("Expense");
        ArrayList<DataObject> attributes =
                ExpenseRepository.getInstance().getProfileAttributes();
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
            expense.setReceiptCurrency(profile.getReimburseCurrencyCode());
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
                ExpenseRepository.getInstance().getProfileAttributes();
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

    public void setNote(String value) {
        customAttribute11 = value;
    }

    public void setDestinationCode(String value) {
        fieldD1 = value;
    }

    public void setRateAmount(String value) {
        amountV = Double.parseDouble(ExpenseUtils.getValueOrDefault(value, ""));
    }

    /**
     * Picks the airfare policy line for this expense: lines are filtered by the
     * profile's role when role matching is on, and a CATCH_ALL line is the fallback.
     */
    public AirfarePolicyLine findMatchingRule() {
        // The policy lines are copied so that the removals below change only this working list.
        // airfareDetails must be non-null.
        ArrayList<AirfarePolicyLine> findRules = new ArrayList<>();
        int tempCount = airfareDetails.getItems() != null ?
                (airfareDetails.getItems().size()) :
                0;
        for (int i = 0; i < tempCount; i++) {
            findRules.add((AirfarePolicyLine) airfareDetails.getItems().get(i));
        }
        // A role id of -1 marks a line that applies to every role. A null or unparsable role id
        // counts as 0.
        if (airfareDetails.isEnabledRoleFlag()) {
            ExpenseProfile expense = ExpenseValidator.getFirstProfile();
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
        Currency sourceCurrency = null;
        if (header.getReference() != null) {
            ArrayList<DataObject> currencies =
                    ExpenseRepository.getInstance().getCurrencies();
            int count =
                    currencies != null ? currencies.size() : 0;
            for (int i = 0; i < count; i++) {
                Currency currency = (Currency) currencies.get(i);
                if (currency.getCurrencyCode().equals(header.getReference())) {
                    sourceCurrency = currency;
                    break;
                }
            }
        }
        Currency targetCurrency = null;
        ArrayList<DataObject> currencies =
                ExpenseRepository.getInstance().getCurrencies();
        int count =
                currencies != null ? currencies.size() : 0;
        for (int i = 0; i < count; i++) {
            Currency currency = (Currency) currencies.get(i);
            if (currency.getCurrencyCode().equals(this.getReceiptCurrencyCode())) {
                targetCurrency = currency;
                break;
            }
        }

        double rate = 1;
        // If either currency is not found, the rate stays 1.
        if (sourceCurrency != null && targetCurrency != null) {
            rate = targetCurrency.getTriangulatedConversionRate();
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
                        // 100 = 1.1.
                        if ((this.getAmount() - this.getItemizationTotal()) == 0) {
                            throw new ArithmeticException("/ by zero");
                        }
                        rate = (this.getTotalAmount() / (this.getAmount() - this.getItemizationTotal()));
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
        double expenseTotal = this.getItemizationTotal();
        // The receipt threshold is compared with the allowed amount minus the subtotal, after
        // currency conversion.
        displayAmount = getCurrencyConvertedAmount(allowedAmount - expenseTotal);
        // count the attached support documents, falling back to the pending ones
        int supportDocumentsCount = 0;
        // When this line has no support documents, the expense receipts held in AppState count
        // instead.
        if (this.attachments.size() == 0) {
            if (AppState.getInstance().getExpenseReceipts() != null && AppState.getInstance().getExpenseReceipts().size() != 0) {
                supportDocumentsCount = AppState.getInstance().getExpenseReceipts().size();
            }
        } else {
            supportDocumentsCount = this.attachments.size();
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

    public void setBilledDate(Date billedDate) {
        this.billedDate = billedDate;
    }

    public void setVersion(String value) {
        fieldV0 = value;
    }

    public void setBusinessCode(String businessName) {
        trxMerchantName = businessName;
    }

    /**
     * The entertainment (attendee) policy matched to this line.
     */
    public Policy getAirfarePolicy() {
        return entertainmentPolicy;
    }

    public double getAllowedAmount() {
        return allowedAmount;
    }

    public long getNumberOfDays() {
        return numberOfDays;
    }

    public long getExpenseTypeId() {
        return expenseTypeId;
    }

    public String getExpenseCategory() {
        return expenseCategory;
    }

    public String getMerchant() {
        return merchant;
    }

    public long getCountX() {
        return expenseRowId;
    }

    public double getAmount() {
        return receiptAmount;
    }

    public MileagePolicy getMileagePolicy() {
        return mileagePolicy;
    }

    public double getPersonalAmount() {
        return personalAmount;
    }

    public boolean hasJustification() {
        return "Y".equals(justification);
    }

    /** The date of the expense: the start date that the lists show and the expense date the checks and the server read. */
    public void setStartDate(Date value) {
        this.startDate = value;
        this.expenseDate = value;
    }

    public long getRowId() {
        return expenseRowId;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public String getDescription() {
        return description;
    }

    public long getParentLineId() {
        return parentExpenseRowId;
    }

    public void setCardNumber(String value) {
        this.cardNumber = value;
    }

    public String getFlightClass() {
        return flightClass;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setAllowedAmount(String value) {
        this.allowedAmount = ExpenseUtils.parseDoubleOrZero(value);
    }

    public void setExpenseType(String value) {
        this.expenseType = value;
    }

    /**
     * "Personal" for a line marked personal (the IsPersonal attribute), else the usage type set.
     */
    public String getUsageType() {
        return attribute85 ? "Personal" : usageType;
    }

    public String getFuelTypeCode() {
        return fuelTypeCode;
    }

    public Date getApprovalDate() {
        return approvalDate;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public double getExpenseAmount() {
        return expenseAmount;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public double getReceiptAmount() {
        return receiptAmount;
    }

    public double getReimbursableAmount() {
        return reimbursableAmount;
    }

    public long getCardTransactionId() {
        return cardTransactionId;
    }

    public String getFlightType() {
        return flightType;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public String getCostCenter() {
        return costCenter;
    }

    public String getProjectNumber() {
        return projectNumber;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public Date getStartDate() {
        return startDate;
    }

    public long getCountZ() {
        return countZ;
    }

    public String getAwardNumber() {
        return awardNumber;
    }

    public String getCheckoutDate() {
        return endDate == null ? null : ExpenseUtils.formatDate(endDate, "yyyy-MM-dd");
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public String getDepartureCity() {
        return destinationFrom;
    }

    public String getArrivalLocation() {
        return arrivalLocation;
    }

    public String getDepartureLocation() {
        return departureLocation;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getVehicleCategoryCode() {
        return vehicleCategoryCode;
    }

    public String getAdditionalRatesCode() {
        return additionalRateCode;
    }

    public String getAttribute3() {
        // descriptive flexfield segment ATTRIBUTE3
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute3"));
    }

    public String getAttribute4() {
        // descriptive flexfield segment ATTRIBUTE4
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute4"));
    }

    public String getAttribute5() {
        // descriptive flexfield segment ATTRIBUTE5
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute5"));
    }

    public String getAttribute6() {
        // descriptive flexfield segment ATTRIBUTE6
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute6"));
    }

    public String getAttribute7() {
        // descriptive flexfield segment ATTRIBUTE7
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute7"));
    }

    public String getAttribute9() {
        // descriptive flexfield segment ATTRIBUTE9
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute9"));
    }

    public String getAttribute10() {
        // descriptive flexfield segment ATTRIBUTE10
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute10"));
    }

    public String getAttribute12() {
        // descriptive flexfield segment ATTRIBUTE12
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute12"));
    }

    public String getAttribute18() {
        // descriptive flexfield segment ATTRIBUTE18
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute18"));
    }

    public String getAttribute19() {
        // descriptive flexfield segment ATTRIBUTE19
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute19"));
    }

    public String getAttribute20() {
        // descriptive flexfield segment ATTRIBUTE20
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute20"));
    }

    public String getAttribute21() {
        // descriptive flexfield segment ATTRIBUTE21
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute21"));
    }

    public String getAttribute22() {
        // descriptive flexfield segment ATTRIBUTE22
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute22"));
    }

    public String getAttribute23() {
        // descriptive flexfield segment ATTRIBUTE23
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute23"));
    }

    public String getAttribute24() {
        // descriptive flexfield segment ATTRIBUTE24
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute24"));
    }

    public String getAttribute25() {
        // descriptive flexfield segment ATTRIBUTE25
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute25"));
    }

    public String getAttribute26() {
        // descriptive flexfield segment ATTRIBUTE26
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute26"));
    }

    public String getAttribute27() {
        // descriptive flexfield segment ATTRIBUTE27
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute27"));
    }

    public String getAttribute28() {
        // descriptive flexfield segment ATTRIBUTE28
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute28"));
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public void setExpenseCategory(String value) {
        this.expenseCategory = value;
    }

    public Date getDateN() {
        return dateN;
    }

    public void setExpenseDate(Date value) {
        this.expenseDate = value;
    }

    public void setAttribute5(String value) {
        this.attribute5 = value;
    }

    public void setTask(ProjectTask value) {
        this.task = value;
    }

    public void setDestinationCity(String value) {
        this.destinationCity = value;
    }

    public long getTemplateId() {
        return templateId;
    }

    public MiscPolicy getMiscPolicyDetails() {
        return miscPolicyDetails;
    }

    public String getAttendeeNames() {
        return attendeeNames;
    }

    public double getStartOdometer() {
        return startingOdometerReading;
    }

    public double getEndOdometer() {
        return endingOdometerReading;
    }

    public String getCommuteDistance() {
        return commuteDistance;
    }

    public String getReceiptCurrencyCode() {
        return receiptCurrencyCode;
    }

    public String getLocation() {
        return location;
    }

    public long getParentExpenseId() {
        return parentExpenseId;
    }

    public double getTotalDistanceAmount() {
        return amountA2;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public long getReportHeaderId() {
        return reportHeaderId;
    }

    public void setExchangeRate(String value) {
        this.exchangeRate = value;
    }

    public void setPersonalAmount(String value) {
        this.personalAmount = ExpenseUtils.parseDoubleOrZero(value);
    }

    public void setAttribute2(String value) {
        this.attribute2 = value;
    }

    public void setAttribute3(String value) {
        this.attribute3 = value;
    }

    public void setAttribute4(String value) {
        this.attribute4 = value;
    }

    public void setAttribute6(String value) {
        this.attribute6 = value;
    }

    public void setFlightType(String value) {
        this.flightType = value;
    }

    public void setAttribute8(String value) {
        this.attribute8 = value;
    }

    public void setFlightClass(String value) {
        this.flightClass = value;
    }

    public void setAttribute17(String value) {
        this.attribute17 = value;
    }

    public void setAttribute18(String value) {
        this.attribute18 = value;
    }

    public void setAttribute19(String value) {
        this.attribute19 = value;
    }

    public void setAttribute20(String value) {
        this.attribute20 = value;
    }

    public void setAttribute21(String value) {
        this.attribute21 = value;
    }

    public void setAttribute22(String value) {
        this.attribute22 = value;
    }

    public void setAttribute23(String value) {
        this.attribute23 = value;
    }

    public void setAttribute24(String value) {
        this.attribute24 = value;
    }

    public void setAttribute25(String value) {
        this.attribute25 = value;
    }

    public void setAttribute26(String value) {
        this.attribute26 = value;
    }

    public void setAttribute27(String value) {
        this.attribute27 = value;
    }

    public void setAttribute28(String value) {
        this.attribute28 = value;
    }

    public void setBatchNumber(String value) {
        this.batchNumber = ExpenseUtils.parseLongOrZero(value);
    }

    public void setAttribute7(String value) {
        this.attribute7 = value;
    }

    public void setAttribute12(String value) {
        this.attribute12 = value;
    }

    public void setAttribute43(String value) {
        this.attribute43 = ExpenseUtils.parseLongOrZero(value);
    }

    public void setAttribute51(Date value) {
        this.attribute51 = value;
    }

    public void setAttribute56(String value) {
        this.attribute56 = value;
    }

    public void setAttribute58(String value) {
        this.attribute58 = value;
    }

    public void setAttribute64(String value) {
        this.attribute64 = ExpenseUtils.parseDoubleOrZero(value);
    }

    public void setAttribute73(String value) {
        this.attribute73 = value;
    }

    public void setAttribute74(String value) {
        this.attribute74 = value;
    }

    public void setAttribute75(String value) {
        this.attribute75 = value;
    }

    public void setAttribute76(String value) {
        this.attribute76 = value;
    }

    public void setAttribute77(String value) {
        this.attribute77 = value;
    }

    public void setAttribute78(String value) {
        this.attribute78 = value;
    }

    public void setAutoMergedLine(String value) {
        this.autoMergedLine = value;
    }

    public void setAutoItemizeEnabledFlag(String value) {
        this.autoItemizeEnabledFlag = value;
    }

    public void setAttribute100(String value) {
        this.attribute100 = value;
    }

    public void setFlexName(String value) {
        this.flexName = value;
    }

    public void setStatus(String value) {
        this.status = ExpenseUtils.parseIntOrZero(value);
    }

    public void setAttribute121(String value) {
        this.attribute121 = value;
    }

    public void setApprovalComment(String value) {
        this.approvalComment = value;
    }

    public void setStartingOdometerReading(String value) {
        this.startingOdometerReading = ExpenseUtils.parseDoubleOrZero(value);
    }

    public void setAttribute156(String value) {
        this.attribute156 = ExpenseUtils.parseDoubleOrZero(value);
    }

    public double getFlightDuration() {
        return flightDuration;
    }

    public String getJustification() {
        return justification;
    }

    public String getExpenditureOrganization() {
        return expenditureOrgName;
    }

    public long getParentExpenseTypeId() {
        return parentExpenseTypeId;
    }

    public String getVehicleCategory() {
        return vehicleCategory;
    }

    public String getFuelType() {
        return fuelType;
    }

    public double getExchangeAmount() {
        return exchangeAmount;
    }

    public void setMerchantName(String value) {
        this.merchantName = value;
    }

    public void setArrivalLocation(String value) {
        this.arrivalLocation = value;
    }

    public void setEmployeeId(String value) {
        this.employeeId = value;
    }

    public void setOrgCode(String value) {
        this.orgCode = value;
    }

    public void setTemplateId(String value) {
        this.templateId = ExpenseUtils.parseLongOrZero(value);
    }

    public void setCreationDate(Date value) {
        this.creationDate = value;
    }

    public void setSubmittedDate(Date value) {
        this.submittedDate = value;
    }

    private long expenseId;
    private String warningsResolved;
    private double divisor;
    private String rejected;
    private String fieldE5;
    private double deductionAmount;
    private double deduction;
    private String reimbursableAllowedAmount;
    private double adjustment;
    private String selected;
    private String vendorCode;
    private double paidAmount;
    private long linkedRowId;
    private String flag;
    private String violationCheckPending;
    private boolean validLine;
    private String valid;
    private double billedAmount;
    private String billedCurrencyCode;
    private String amountText;
    private String fieldY4;
    private String fieldE3;
    private String fieldG3;
    private String fieldN4;
    private String fieldU4;
    private String fieldC5;
    private long awardNumberId;
    private long descriptionId;
    private String itemType;
    private String recordType;
    private String rejectedFlag;
    private long cardProgramId;
    private boolean deleted;
    private String defaultCurrencyCode;
    private double netAmount;
    private String fieldR4;
    private Date postedDate;
    private String fieldA3Upper;
    private String fieldC3;
    private String cardId;
    private String fieldD4;
    private String fieldB4;
    private String fieldF4;
    private String fieldI4;
    private String fieldH4;
    private String fieldJ4;
    private String fieldK4;
    private String fieldL4;
    private String fieldG4;
    private String fieldF5;
    private String fieldF3;
    private String fieldH3;
    private String fieldT3;
    private Date dateY3;
    private String attribute53;
    private String attribute55;
    private String attribute57;
    private String fieldU3;
    private String fieldV3;
    private String fieldK2;
    private String fieldW3;
    private String amountOne;
    private String fieldM4;
    private String fieldN2;
    private String fieldY2;
    private String fieldP2;
    private String fieldR2;
    private String fieldS2;
    private String fieldT2;
    private String billable;
    private String fieldE4;
    private String fieldI2;
    private String folioType;
    private String fieldK5;
    private String c1;
    private String fieldV4;
    private String fieldX3;
    private Date dateB5;
    private Date dateJ3;
    private String fieldO4;
    private String fieldJ5;
    private String fieldG5;
    private String fieldH5;
    private String attribute120;
    private String additionalRate;
    private String fieldH2;
    private String fieldC4;
    private String fieldM5;
    private String zoneType;
    private String fieldU2;
    private String fieldV2;
    private String fieldW2;
    private String fieldX2;
    private String fieldZ2;
    private String fieldA3;
    private String attribute138;
    private String fieldP3;
    private String fieldS3;
    private String businessPurpose;
    private String fieldM2;
    private String fieldL2;
    private String fieldD5;
    private String fieldZ3;
    private String fieldP4;
    private String fieldD3;
    private double policyAmount;
    private boolean airfarePolicyApplicable;
    private String receiptAttachedFlag;
    private String attachment;
    private boolean itemizationExempt;
    private long originalLineId;
    private boolean alreadySubmitted;
    private Date submissionDate;
    private String attendeeCount;
    private Date date;
    private String fieldValueText;
    private String fieldValue;
    private double totalDistance;
    private long policyInfoId;
    private String flightSegments;
    private String updateTime;
    private ArrayList approvalLines;
    private String longitude;
    private String geographyId;
    private String statusFlag;
    private String rateType;
    private String conversionFlag;
    private int potentialMatchCount;
    private boolean enableProjectsFlag;
    private long splitId;

    public long getExpenseId() {
        return expenseId;
    }

    public String getPostedCurrencyCode() {
        return currencyCode;
    }

    public void setWarningsResolved(String value) {
        this.warningsResolved = value;
    }

    public Date getTransactionDate() {
        return expenseDate;
    }

    public double getDivisor() {
        return divisor;
    }

    public String getPostedCurrencyCode2() {
        return currencyCode;
    }

    public boolean isRejected() {
        return "Y".equals(rejected);
    }

    public void setRejected(String value) {
        this.rejected = value;
    }

    public int getIgnorableWarningMessageCount() {
        return ignorableWarningCount;
    }

    public String getCardCurrencyCode() {
        return billedCurrencyCode;
    }

    public void setFieldE5(String value) {
        this.fieldE5 = value;
    }

    public double getDeductionAmount() {
        return deductionAmount;
    }

    public double getDeduction() {
        return deduction;
    }

    public void setReimbursableAllowedAmount(String value) {
        this.reimbursableAllowedAmount = value;
    }

    public double getAdjustment() {
        return adjustment;
    }

    public boolean isSelected() {
        return "Y".equals(selected);
    }

    public void setSelected(String value) {
        this.selected = value;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public long getLinkedRowId() {
        return linkedRowId;
    }

    public double getBaseAmount() {
        return reimbursableAmount;
    }

    public double getTotalAmount() {
        return transactionAmount;
    }

    public String getFlag() {
        return flag;
    }

    public boolean isValidLine() {
        return validLine;
    }

    public boolean isItemizationParent() {
        return itemizations != null && !itemizations.isEmpty();
    }

    public void setValid(String value) {
        this.valid = value;
    }

    public double getBilledAmount() {
        return billedAmount;
    }

    public String getBilledCurrencyCode() {
        return billedCurrencyCode;
    }

    public void setTypeId(String value) {
        setExpenseTypeId(value);
    }

    public void setAmountText(String value) {
        this.amountText = value;
    }

    /** The amount the user enters: the receipt amount, which is also the transaction amount and the user entered amount. */
    public void setAmountValue(String value) {
        this.receiptAmount = this.transactionAmount = this.userEnteredTransactionAmount = ExpenseUtils.parseDoubleOrZero(value);
    }

    /** Whether the line passed the checks ("true"): the ValidLine that is saved and counted. */
    public void setValidated(String value) {
        this.validLine = ExpenseUtils.parseYesNo(value);
    }

    public String getExchangeRateString() {
        return exchangeRate;
    }

    public void setFieldY4(String value) {
        this.fieldY4 = value;
    }

    public void setFieldE3(String value) {
        this.fieldE3 = value;
    }

    public void setFieldG3(String value) {
        this.fieldG3 = value;
    }

    public void setFieldN4(String value) {
        this.fieldN4 = value;
    }

    public void setFieldU4(String value) {
        this.fieldU4 = value;
    }

    public void setFieldC5(String value) {
        this.fieldC5 = value;
    }

    public String getExpenseTypeCategoryCode() {
        return categoryCode;
    }

    public long getCcTransactionId() {
        return cardTransactionId;
    }

    public long getAwardNumberId() {
        return awardNumberId;
    }

    public long getDescriptionId() {
        return descriptionId;
    }

    public void setItemType(String value) {
        this.itemType = value;
    }

    /** True for a line built from the expense history (row set "ExpenseHistory"). */
    public boolean isHistoryItem() {
        return "ExpenseHistory".equals(getName());
    }

    public void setRecordType(String value) {
        this.recordType = value;
    }

    public void setRejectedFlag(String value) {
        this.rejectedFlag = value;
    }

    public boolean isCreditCardExpense() {
        return cardTransactionId != 0;
    }

    public double getCurrencyConversionRate() {
        return ExpenseUtils.parseDoubleOrZero(exchangeRate);
    }

    public long getCardProgramId() {
        return cardProgramId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getDefaultCurrencyCode() {
        return defaultCurrencyCode;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setFieldR4(String value) {
        this.fieldR4 = value;
    }

    public void setDateZ4(Date value) {
        this.postedDate = value;
    }

    public void setFieldA3Upper(String value) {
        this.fieldA3Upper = value;
    }

    public void setFieldC3(String value) {
        this.fieldC3 = value;
    }

    public void setFieldB3(String value) {
        this.cardId = value;
    }

    public void setFieldD4(String value) {
        this.fieldD4 = value;
    }

    public void setFieldB4(String value) {
        this.fieldB4 = value;
    }

    public void setFieldF4(String value) {
        this.fieldF4 = value;
    }

    public void setFieldI4(String value) {
        this.fieldI4 = value;
    }

    public void setFieldH4(String value) {
        this.fieldH4 = value;
    }

    public void setFieldJ4(String value) {
        this.fieldJ4 = value;
    }

    public void setFieldK4(String value) {
        this.fieldK4 = value;
    }

    public void setFieldL4(String value) {
        this.fieldL4 = value;
    }

    public void setFieldG4(String value) {
        this.fieldG4 = value;
    }

    public void setFieldF5(String value) {
        this.fieldF5 = value;
    }

    public void setFieldF3(String value) {
        this.fieldF3 = value;
    }

    public void setFieldH3(String value) {
        this.fieldH3 = value;
    }

    public void setFieldT3(String value) {
        this.fieldT3 = value;
    }

    public void setDateY3(Date value) {
        this.dateY3 = value;
    }

    public void setAttribute53(String value) {
        this.attribute53 = value;
    }

    public void setAttribute55(String value) {
        this.attribute55 = value;
    }

    public void setAttribute57(String value) {
        this.attribute57 = value;
    }

    public void setFieldU3(String value) {
        this.fieldU3 = value;
    }

    public void setFieldV3(String value) {
        this.fieldV3 = value;
    }

    public void setFieldK2(String value) {
        this.fieldK2 = value;
    }

    public void setFieldW3(String value) {
        this.fieldW3 = value;
    }

    public void setAmountOne(String value) {
        this.amountOne = value;
    }

    public void setFieldM4(String value) {
        this.fieldM4 = value;
    }

    public void setFieldN2(String value) {
        this.fieldN2 = value;
    }

    public void setFieldY2(String value) {
        this.fieldY2 = value;
    }

    public void setFieldP2(String value) {
        this.fieldP2 = value;
    }

    public void setFieldR2(String value) {
        this.fieldR2 = value;
    }

    public void setFieldS2(String value) {
        this.fieldS2 = value;
    }

    public void setFieldT2(String value) {
        this.fieldT2 = value;
    }

    public void setBillable(String value) {
        this.billable = value;
    }

    public void setFieldE4(String value) {
        this.fieldE4 = value;
    }

    public void setFieldI2(String value) {
        this.fieldI2 = value;
    }

    public void setFolioType(String value) {
        this.folioType = value;
    }

    public void setFieldK5(String value) {
        this.fieldK5 = value;
    }

    public void setC1(String value) {
        this.c1 = value;
    }

    public void setFieldV4(String value) {
        this.fieldV4 = value;
    }

    public void setFieldX3(String value) {
        this.fieldX3 = value;
    }

    public void setDateB5(Date value) {
        this.dateB5 = value;
    }

    public void setDateJ3(Date value) {
        this.dateJ3 = value;
    }

    public void setFieldO4(String value) {
        this.fieldO4 = value;
    }

    public void setFieldJ5(String value) {
        this.fieldJ5 = value;
    }

    public void setFieldG5(String value) {
        this.fieldG5 = value;
    }

    public void setFieldH5(String value) {
        this.fieldH5 = value;
    }

    public void setAttribute120(String value) {
        this.attribute120 = value;
    }

    public void setFieldG2(String value) {
        this.additionalRate = value;
    }

    public void setFieldH2(String value) {
        this.fieldH2 = value;
    }

    public void setFieldC4(String value) {
        this.fieldC4 = value;
    }

    public void setFieldM5(String value) {
        this.fieldM5 = value;
    }

    public void setFieldN5(String value) {
        this.zoneType = value;
    }

    public void setFieldU2(String value) {
        this.fieldU2 = value;
    }

    public void setFieldV2(String value) {
        this.fieldV2 = value;
    }

    public void setFieldW2(String value) {
        this.fieldW2 = value;
    }

    public void setFieldX2(String value) {
        this.fieldX2 = value;
    }

    public void setFieldZ2(String value) {
        this.fieldZ2 = value;
    }

    public void setFieldA3(String value) {
        this.fieldA3 = value;
    }

    public void setAttribute138(String value) {
        this.attribute138 = value;
    }

    public void setFieldP3(String value) {
        this.fieldP3 = value;
    }

    public void setFieldS3(String value) {
        this.fieldS3 = value;
    }

    public void setBusinessPurpose(String value) {
        this.businessPurpose = value;
    }

    public void setFieldM2(String value) {
        this.fieldM2 = value;
    }

    public void setFieldL2(String value) {
        this.fieldL2 = value;
    }

    public void setFieldD5(String value) {
        this.fieldD5 = value;
    }

    public void setFieldZ3(String value) {
        this.fieldZ3 = value;
    }

    public void setFieldP4(String value) {
        this.fieldP4 = value;
    }

    public void setFieldD3(String value) {
        this.fieldD3 = value;
    }

    public void setId(String value) {
        setOwnerId(value);
    }

    public double getPolicyAmount() {
        return policyAmount;
    }

    public boolean isAirfarePolicyApplicable() {
        return airfarePolicyApplicable;
    }

    public String getReceiptAttachedFlag() {
        return receiptAttachedFlag;
    }

    public String getAttachment() {
        return attachment;
    }

    public boolean isItemizationExempt() {
        return itemizationExempt;
    }

    public long getOriginalLineId() {
        return originalLineId;
    }

    public String getNumberOfAttendees() {
        return String.valueOf(numberAttendees);
    }

    public boolean isAlreadySubmitted() {
        return alreadySubmitted;
    }

    public String getAdditionalRates() {
        return additionalRate;
    }

    public int getPassengerCount() {
        return (int) passengers;
    }

    public void setExpenseTemplateId(String value) {
        this.templateId = ExpenseUtils.parseLongOrZero(value);
    }

    public void setSubmissionDate(Date value) {
        this.submissionDate = value;
    }

    public void setAttendeeCount(String value) {
        this.attendeeCount = value;
    }

    public void setDate(Date value) {
        this.date = value;
    }

    public void setFieldValueText(String value) {
        this.fieldValueText = value;
    }

    public void setFieldValue(String value) {
        this.fieldValue = value;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public long getPolicyInfoId() {
        return policyInfoId;
    }

    public String getFlightSegments() {
        return flightSegments;
    }

    public void setUpdateTime(String value) {
        this.updateTime = value;
    }

    public void setApprovalLines(ArrayList value) {
        this.approvalLines = value;
    }

    /** A line marked personal (IsPersonal): its swipe offers Business instead of Personal. */
    public boolean isPending() {
        return attribute85;
    }

    public void setLongitude(String value) {
        this.longitude = value;
    }

    public void setGeographyId(String value) {
        this.geographyId = value;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public String getRateType() {
        return rateType;
    }

    public String getConversionFlag() {
        return conversionFlag;
    }

    public void setPotentialMatchCount(int value) {
        this.potentialMatchCount = value;
    }

    public void setEnableProjectsFlag(boolean value) {
        this.enableProjectsFlag = value;
    }

    public long getSplitId() {
        return splitId;
    }

    public String getCompany() {
        return company;
    }

    public long getCostCenterId() {
        return costCenterId;
    }

    public String getReceiptCurrency() {
        return receiptCurrencyCode;
    }

    public Project getProject() {
        return project;
    }

    public String getExpenseTypeName() {
        return expenseType;
    }

    public ProjectTask getTask() {
        return task;
    }

    public String getAward() {
        return award;
    }

    public void setValidFlag(String value) {
        setValidated(value);
    }

    public String getZone() {
        return zone;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public long getParentId() {
        return parentExpenseRowId;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setParentExpenseTypeId(long value) {
        this.parentExpenseTypeId = value;
    }

    public String getTransactionLocation() {
        return transactionLocation;
    }

    public void setReceiptCurrency(String value) {
        this.receiptCurrencyCode = value;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setDepartureLocation(String value) {
        this.departureLocation = value;
    }

    public double getDailyDistance() {
        return dailyDistance;
    }

    public void setCostCenterId(String value) {
        this.costCenterId = ExpenseUtils.parseLongOrZero(value);
    }

    public long getTransactionId() {
        return cardTransactionId;
    }

    public double getCalcPersonalReceiptAmount() {
        return personalAmount;
    }

    public double getUserEnteredTransactionAmount() {
        return userEnteredTransactionAmount;
    }

    public void setCompany(String value) {
        this.company = value;
    }

    public boolean isApprovalLine() {
        return approvalLine;
    }

    public void setExpenditureOrgName(String value) {
        this.expenditureOrgName = value;
    }

    public void setJustification(String value) {
        this.justification = value;
    }

    public String getAttendeeCount() {
        return attendeeCount;
    }

    public ArrayList getAttendees() {
        return attendees;
    }

    public long getPassengers() {
        return passengers;
    }

    public void setReceiptCurrencyCode(String value) {
        this.receiptCurrencyCode = value;
    }

    public void setVendorCode(String value) {
        this.vendorCode = value;
    }

    public void setDescriptionId(String value) {
        this.descriptionId = ExpenseUtils.parseLongOrZero(value);
    }

    public void setProjectNumber(String value) {
        this.projectNumber = value;
    }

    public void setTaskNumber(String value) {
        this.taskNumber = value;
    }

    public void setEndDate(Date value) {
        this.endDate = value;
    }

    public void setCompanyId(String value) {
        this.companyId = ExpenseUtils.parseLongOrZero(value);
    }

    public long getLocationId() {
        return locationId;
    }

    public String getGeographyId() {
        return geographyId;
    }

    public void setDurationDays(long value) {
        this.durationDays = value;
    }

    public void setPostedCurrencyCode(String value) {
        this.currencyCode = value;
    }

    public void setRowId(String value) {
        this.expenseRowId = ExpenseUtils.parseLongOrZero(value);
    }

    public double getReimbursementAmount() {
        return reimbursableAmount;
    }

    public String getReceiptMissingFlag() {
        return receiptMissing;
    }

    public String getDeductRoundTrip() {
        return deductRoundTrip;
    }

    public void setExpenditureOrgId(String value) {
        this.expenditureOrgId = ExpenseUtils.parseLongOrZero(value);
    }

    public void setConversionFlag(String value) {
        this.conversionFlag = value;
    }

    public void setTaxCode(String value) {
        this.taxCode = value;
    }

    public double getItemizationTotal() {
        return itemizationTotal;
    }

    public void setDailyDistance(String value) {
        this.dailyDistance = ExpenseUtils.parseDoubleOrZero(value);
    }

    private String validationPassed;
    private String companySegment;
    private String itemizationBalance;
    private String receiptDetails;
    private String locationName;
    private String formattedAmount;
    private String purpose;
    private String referenceValue;
    private String sourceRowId;
    private String commute;
    private boolean reimbursable;
    private String locationDisplayedField;
    private String locationLookupCode;
    private String locationLookupType;
    private String headerDisplayedField;
    private String headerLookupCode;
    private String amountDisplayedField;
    private String amountLookupCode;
    private String categoryDisplayedField;
    private String categoryLookupCode;
    private String additionalRatesDisplayedField;
    private String additionalRatesLookupCode;
    private String endTimeValue;
    private long policyLineId;
    private String amountDisplay;
    private String typeCode;
    private String sequenceNumber;
    private String attachmentCount;
    private String rateFlag;
    private String exchangeRateFlag;
    private String expenseTypePrompt;
    private String displayAmount;
    private String itemizationSum;

    public String getExpenditureOrg() {
        return expenditureOrgName;
    }

    public String getFunctionalCurrency() {
        return reimbursementCurrencyCode;
    }

    public String getProjectName() {
        return project != null ? project.getProjectName() : null;
    }

    public void setValidationPassed(String value) {
        this.validationPassed = value;
    }

    public String getTaskName() {
        return task != null ? task.getTaskName() : null;
    }

    public String getDepartment() {
        return expenditureOrgName;
    }

    public String getCompanySegment() {
        return companySegment;
    }

    public void setItemizationBalance(String value) {
        this.itemizationBalance = value;
    }

    public String getReceiptDetails() {
        return receiptDetails;
    }

    public String getObjectName() {
        return getName();
    }

    public void setLocationName(String value) {
        this.locationName = value;
    }

    public void setFormattedAmount(String value) {
        this.formattedAmount = value;
    }

    public void setPurpose(String value) {
        this.purpose = value;
    }

    public String getReferenceValue() {
        return referenceValue;
    }

    public void setReferenceValue(String value) {
        this.referenceValue = value;
    }

    public void setSourceRowId(String value) {
        this.sourceRowId = value;
    }

    public String getCommute() {
        return commute;
    }

    public boolean isReimbursable() {
        return reimbursable;
    }

    public String getLocationDisplayedField() {
        return locationDisplayedField;
    }

    public String getLocationLookupCode() {
        return locationLookupCode;
    }

    public String getLocationLookupType() {
        return locationLookupType;
    }

    public String getHeaderDisplayedField() {
        return headerDisplayedField;
    }

    public String getHeaderLookupCode() {
        return headerLookupCode;
    }

    public String getAmountDisplayedField() {
        return amountDisplayedField;
    }

    public String getAmountLookupCode() {
        return amountLookupCode;
    }

    public String getCategoryDisplayedField() {
        return categoryDisplayedField;
    }

    public String getCategoryLookupCode() {
        return categoryLookupCode;
    }

    public String getAdditionalRatesDisplayedField() {
        return additionalRatesDisplayedField;
    }

    public String getAdditionalRatesLookupCode() {
        return additionalRatesLookupCode;
    }

    /** The amount as read or typed, before any conversion: the line's transaction amount. */
    public void setRawAmount(String value) {
        setTransactionAmount(value);
    }

    public void setEndTimeValue(String value) {
        this.endTimeValue = value;
    }

    public long getPolicyLineId() {
        return policyLineId;
    }

    public void setAmountDisplay(String value) {
        this.amountDisplay = value;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public long getParentRowId() {
        return parentExpenseRowId;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public void setAttachmentCount(String value) {
        this.attachmentCount = value;
    }

    public String getRateFlag() {
        return rateFlag;
    }

    public void setExchangeRateFlag(String value) {
        this.exchangeRateFlag = value;
    }

    public void setExpenseTypePrompt(String value) {
        this.expenseTypePrompt = value;
    }

    public void setDisplayAmount(String value) {
        this.displayAmount = value;
    }

    public double getConvertedTotal() {
        return reimbursableAmount;
    }

    public String getItemizationSum() {
        return itemizationSum;
    }


    /**
     * Finds the policies of this line's expense type: the policy type map joins the type id to
     * policy ids (valid on the expense date), and each policy list of the repository is searched
     * for those ids. Only the policies of the line's own category are kept.
     */
    public void findPolicyMatches() {
        ExpenseRepository repository = ExpenseRepository.getInstance();
        ArrayList<DataObject> maps = repository.getPolicyTypeMaps();
        HashSet<String> policyIds = new HashSet<>();
        if (maps != null) {
            for (DataObject item : maps) {
                PolicyTypeDate map = (PolicyTypeDate) item;
                Date date = getExpenseDate();
                if (String.valueOf(expenseTypeId).equals(map.getTypeId())
                        && (date == null || map.getStartDate() == null || !date.before(map.getStartDate()))
                        && (date == null || map.getEndDate() == null || !date.after(map.getEndDate()))) {
                    policyIds.add(map.getPolicyId());
                }
            }
        }
        mealsPolicy = (MealsPolicy) findPolicy(repository.getMealPolicies(), policyIds);
        accommodationsPolicy = (ExpensePolicy) findPolicy(repository.getAccommodationPolicies(), policyIds);
        mileagePolicy = (MileagePolicy) findPolicy(repository.getMileagePolicies(), policyIds);
        vehicleDetails = mileagePolicy;
        airfarePolicy = (AirfarePolicy) findPolicy(repository.getAirfarePolicies(), policyIds);
        airfareDetails = airfarePolicy;
        entertainmentPolicy = (Policy) findPolicy(repository.getEntertainmentPolicies(), policyIds);
        miscPolicy = (MiscPolicy) findPolicy(repository.getMiscPolicies(), policyIds);
        miscPolicyDetails = miscPolicy;
    }

    private static DataObject findPolicy(ArrayList<DataObject> policies, HashSet<String> policyIds) {
        if (policies != null) {
            for (DataObject policy : policies) {
                if (policyIds.contains(String.valueOf(policy.getAttribute("PolicyId")))) {
                    return policy;
                }
            }
        }
        return null;
    }

    /**
     * Writes the expense back into the repository's expense list (matched by expense id), so
     * that day totals read from the repository include its current amounts.
     */
    public void syncExpense(Expense expense) {
        if (expense != null && ExpenseRepository.getInstance().getExpenses() != null) {
            replaceInExpenseList(expense);
        }
    }

    public void syncExpenses(ArrayList<Expense> expenses) {
        for (Expense expense : expenses) {
            syncExpense(expense);
        }
    }

    /**
     * The other expenses of the repository in the same policy category on the same start date.
     */
    public ArrayList<Expense> getDailyExpenses(String category, Date date) {
        ArrayList<Expense> result = new ArrayList<>();
        ArrayList<DataObject> expenses = ExpenseRepository.getInstance().getExpenses();
        String day = ExpenseUtils.formatDate(date, "yyyy-MM-dd");
        if (expenses != null && day != null) {
            for (DataObject item : expenses) {
                Expense expense = (Expense) item;
                if (expense != this && expense.getExpenseId() != getExpenseId() && category.equals(expense.getCategoryCode())
                        && day.equals(ExpenseUtils.formatDate(expense.getStartDate(), "yyyy-MM-dd"))) {
                    result.add(expense);
                }
            }
        }
        return result;
    }

    /**
     * An amount of this line's currency in the reimbursement currency, at the line's exchange
     * rate; a rate of 0 (not set) leaves the amount as it is.
     */
    public double getCurrencyConvertedAmount(double amount) {
        double rate = ExpenseUtils.parseDoubleOrZero(exchangeRate);
        return rate != 0.0 ? amount * rate : amount;
    }

    public ExpensePolicy getPolicyAccommodation() {
        return accommodationsPolicy;
    }

    public MileagePolicy getPolicyMileage() {
        return mileagePolicy;
    }


    /**
     * A meals policy without a currency takes the reimbursement currency of the profile.
     */
    private void fillDefaultCurrency() {
        ExpenseProfile profile = ExpenseRepository.getInstance().getExpenseProfile();
        if (profile != null && mealsPolicy != null) {
            mealsPolicy.setReference(profile.getReimburseCurrencyCode());
        }
    }


    public String getReimbursementCurrencyCode() {
        return reimbursementCurrencyCode;
    }

    public String getOriginalExchangeRate() {
        return originalExchangeRate;
    }

    /**
     * The class the policy line allows for this flight: domestic and international flights have
     * their own class, other flights the line's general class.
     */
    private String getAllowedTicketClass(AirfarePolicyLine line) {
        if ("DOMESTIC".equalsIgnoreCase(getFlightType())) {
            return line.getFlightClassCodeDomestic();
        }
        if ("INTERNATIONAL".equalsIgnoreCase(getFlightType())) {
            return line.getFlightClassCodeInternat();
        }
        return line.getFlightClassCode();
    }


    public void setPolicyAmount(String value) {
        this.policyAmount = ExpenseUtils.parseDoubleOrZero(value);
    }


    public void setReimbursementCurrency(String value) {
        this.reimbursementCurrencyCode = value;
    }

    /**
     * The line amount in the reimbursement currency, as text; null when nothing is converted.
     */
    public String getConvertedAmount() {
        return convertedAmount;
    }

    public void setConvertedAmount(String value) {
        this.convertedAmount = value;
    }


    /**
     * The value of a descriptive flexfield column such as "ATTRIBUTE3".
     */
    public String getDffAttributeValue(String column) {
        return ExpenseUtils.toStringOrNull(getAttribute("Attribute" + column.substring("ATTRIBUTE".length())));
    }

    /**
     * The other lines of the repository that belong to the same parent expense.
     */
    public ArrayList<Expense> getRelatedExpenses() {
        ArrayList<Expense> related = new ArrayList<>();
        ArrayList<DataObject> expenses = ExpenseRepository.getInstance().getExpenses();
        if (expenses != null && parentExpenseId != 0) {
            for (DataObject item : expenses) {
                Expense expense = (Expense) item;
                if (expense != this && expense.parentExpenseId == parentExpenseId) {
                    related.add(expense);
                }
            }
        }
        return related;
    }

    public void setGeography(String value) {
        this.geographyId = value;
    }

    public String getCountry() {
        return countryCode;
    }

    public void setCountry(String value) {
        this.countryCode = value;
    }

    public void setTransactionLocation(String value) {
        this.transactionLocation = value;
    }

    public void setZoneType(String value) {
        this.zoneType = value;
    }

    public void setCompanyName(String value) {
        this.company = value;
    }

    public void setCostCenterName(String value) {
        this.costCenter = value;
    }

    public void setProjectDetails(Project value) {
        setProject(value);
    }

    public void setTaskDetails(ProjectTask value) {
        setTask(value);
    }

    /**
     * Looks the task up by name within the line's project; null clears it.
     */
    public void setTaskName(String name) {
        setTask(name == null ? null : ExpenseRepository.getInstance().findTaskByName(getProjectId(), name));
    }

    public double getStartingOdometer() {
        return startingOdometerReading;
    }

    public double getEndingOdometer() {
        return endingOdometerReading;
    }


    /**
     * The category code of the line's expense type (MEALS, ACCOMMODATIONS, MILEAGE, ...).
     */
    public void setCategoryDetails(String value) {
        this.categoryCode = value;
    }


    /**
     * The validation status of the line (0 when it has not been validated).
     */
    public long getStatusId() {
        return countZ;
    }

    public boolean isPersonal() {
        return "Personal".equals(getUsageType());
    }

    /**
     * "Y" when the line was merged automatically (the AutoMergedLine attribute).
     */
    public String getMergedFlag() {
        return autoMergedLine;
    }

    public int getMatchCount() {
        return potentialMatchCount;
    }

    /**
     * The upload status of the line (the Status attribute).
     */
    public int getUploadStatus() {
        return status;
    }

    /**
     * A line without policy violations complies with the policy.
     */
    public boolean isPolicyCompliant() {
        return violations == null || violations.isEmpty();
    }

    /**
     * "Y" in the ViolationFlag attribute marks a line whose violation is overridden.
     */
    public boolean hasOverride() {
        return "Y".equals(violationFlag);
    }

    public double getAmountY() {
        return amountY;
    }

    public void setFlag(String value) {
        this.flag = value;
    }

    public void setViolationCheckPending(String value) {
        this.violationCheckPending = value;
    }
}
