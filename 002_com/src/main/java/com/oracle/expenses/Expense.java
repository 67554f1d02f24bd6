package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import app.attrs.DateRangedRecord;
import app.attrs.ExpenseValidator;
import policy.MiscPolicy;
import policy.MiscPolicyLine;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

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
    ArrayList attachments = new ArrayList<>(0);
    /**
     * copyWithOptions casts entries of attachments to PolicyViolation, attendees to
     * ExpenseAttendee, itemizations to Expense and attachments2 to Attachment; keep these lists to
     * those types.
     */
    ArrayList attendees = new ArrayList<>(0);
    public ArrayList itemizations = new ArrayList<>(0);
    ArrayList attachments2 = new ArrayList<>(0);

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
    private Project policy;
    private ExpensePolicy accommodationsPolicy;
    private ExpensePolicy2 mealsPolicy;
    private MileagePolicy vehicleDetails;
    private AirfarePolicy airfareDetails;
    private MiscPolicy miscPolicyDetails;
    private DateRangedRecord ruleSet;
    private ProjectTask attendeeInfo;
    private String attendeeSummary;
    private String attendeeCountText;
    private Policy airfarePolicy;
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
    private double amountT;
    private String codeT;
    private String descriptionT;
    private double amountU;
    private String codeU;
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
    private Date dateH;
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
    private String customAttribute23;
    private String customAttribute24;
    private String customAttribute25;
    private String customAttribute26;
    private String customAttribute27;
    private String customAttribute28;
    private String customAttribute3;
    private String customAttribute4;
    private String customAttribute5;
    private String customAttribute6;
    private String customAttribute7;
    private String customAttribute8;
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
    private long amountJ;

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
    private double parseTransactionAmount(ExpensePolicy2 expensePolicy) {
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
    private double parseReceiptAmount(ExpensePolicy2 expensePolicy) {
        String receipts = calculateMealRate();
        double rate = 0.0;
        if (receipts != null) {
            String[] tokens = receipts.split("EXM_PIPELINE_DELIMITER");
            if (tokens.length == 2) {
                if (expensePolicy.isReceiptRateFlag())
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
     * element. Only the fields assigned below are carried over. The rest, such as parentExpense,
     * miscPolicyDetails, ruleSet and dirty, start as in a fresh instance, so selectRate on the
     * copy returns null until miscPolicyDetails is set.
     */
    public static Expense copyWithOptions(Expense expenseCopyFrom, boolean attachmentOptions) {
        Expense copy = new Expense("Expense");
        copy.attachments = new ArrayList(0);
        // A null source list becomes an empty list in the copy, never null.
        int attachmentCount = expenseCopyFrom.attachments != null ? expenseCopyFrom.attachments.size() : 0;
        for (int i = 0; i < attachmentCount; i++) {
            // Every entry must be a PolicyViolation; any other type throws ClassCastException
            // here.
            PolicyViolation attachment = (PolicyViolation) expenseCopyFrom.attachments.get(i);
            copy.attachments.add(PolicyViolation.copyOf(attachment));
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
        copy.attachments2 = new ArrayList(0);
        int attachmentCount2 = expenseCopyFrom.attachments2 != null ? expenseCopyFrom.attachments2.size() : 0;
        for (int i = 0; i < attachmentCount2; i++) {
            Attachment attachment = (Attachment) expenseCopyFrom.attachments2.get(i);
            // Only these attachments receive the caller's attachmentOptions flag.
            copy.attachments2.add(Attachment.copyWithFile(attachment, attachmentOptions));
        }

        // From here on, plain assignment: strings and numbers are values, but Date fields and
        // objects such as policy and attendeeInfo are shared with the source, so changing one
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
        copy.dateH = expenseCopyFrom.dateH;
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
        copy.amountT = expenseCopyFrom.amountT;
        copy.amountU = expenseCopyFrom.amountU;
        copy.codeT = expenseCopyFrom.codeT;
        copy.codeU = expenseCopyFrom.codeU;
        copy.approvalComment = expenseCopyFrom.approvalComment;
        copy.fieldZ1 = expenseCopyFrom.fieldZ1;
        copy.approverName = expenseCopyFrom.approverName;
        copy.codeV = expenseCopyFrom.codeV;
        copy.codeW = expenseCopyFrom.codeW;
        copy.codeX = expenseCopyFrom.codeX;
        copy.codeY = expenseCopyFrom.codeY;
        copy.codeZ = expenseCopyFrom.codeZ;
        copy.customAttribute23 = expenseCopyFrom.customAttribute23;
        copy.customAttribute24 = expenseCopyFrom.customAttribute24;
        copy.customAttribute25 = expenseCopyFrom.customAttribute25;
        copy.customAttribute26 = expenseCopyFrom.customAttribute26;
        copy.policy = expenseCopyFrom.policy;
        copy.attendeeInfo = expenseCopyFrom.attendeeInfo;
        copy.checkoutId = expenseCopyFrom.checkoutId;
        copy.customAttribute27 = expenseCopyFrom.customAttribute27;
        copy.countZ = expenseCopyFrom.countZ;
        copy.customAttribute3 = expenseCopyFrom.customAttribute3;
        copy.amountA = expenseCopyFrom.amountA;
        copy.customAttribute4 = expenseCopyFrom.customAttribute4;
        copy.customAttribute5 = expenseCopyFrom.customAttribute5;
        copy.customAttribute6 = expenseCopyFrom.customAttribute6;
        copy.dateJ = expenseCopyFrom.dateJ;
        copy.approvalDate = expenseCopyFrom.approvalDate;
        copy.customAttribute7 = expenseCopyFrom.customAttribute7;
        copy.customAttribute8 = expenseCopyFrom.customAttribute8;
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
        copy.customAttribute28 = expenseCopyFrom.customAttribute28;
        copy.amountH = expenseCopyFrom.amountH;
        copy.amountJ = expenseCopyFrom.amountJ;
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
            ExpenseProfile profile = ExpenseValidator.getFirstExpense();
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
                MiscPolicyLine miscPolicyLine1 = allMatches.get(i);
                // a line with role id -1 is the default line for any role
                long roleId = miscPolicyLine1.getRoleId();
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
            // amountJ holds the expense's geography id; 0 means none was set.
            long locationId = this.amountJ;
            if ("GEOGRAPHY".equals(miscPolicyDetails.getLocationTypeCode())) {
                // With neither a location name nor an id there is nothing to match against, so no
                // line is selected even though role filtering has already run.
                if (ExpenseValidator.isBlank(this.codeT) && 0 == this.amountJ) {
                    return null;
                }
                if (0 == locationId) {
                    // Resolves the name in codeT through recent locations. If none is found,
                    // locationId stays 0 and the parent fallback below applies.
                    ExpenseLocation expenseLocationFound = DataObjectFactory.getInstance().findRecentLocationByName(this.codeT);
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
                    if (ExpenseValidator.isBlank(this.codeT) && 0 == this.amountJ)
                        return null;

                    long locationFoundId = miscPolicyLine.getGeographyId();
                    // Fall back to the parent expense's location
                    if (1 > locationId) {
                        // With no usable id of its own, the expense borrows its parent's amountJ.
                        // The parent is looked up by batchNumber when not already linked.
                        Expense firstExpense = this.parentExpense;
                        if (firstExpense == null) {
                            firstExpense = DataObjectFactory.getInstance().findExpenseById(batchNumber);
                        }
                        // Side effect: the looked-up parent is kept in parentExpense, so later
                        // iterations and calls reuse it instead of searching again.
                        parentExpense = firstExpense;
                        if (null != firstExpense) {
                            locationId = firstExpense.amountJ;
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

}
