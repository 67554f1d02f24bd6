package com.oracle.expenses;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import app.attrs.AppState;
import app.attrs.Logger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import app.rules.ExpenseFieldRules;

public class Expense extends ListItem {
    static String LOG_TAG = "ExpenseDO";
    private static final HashMap<String, Integer> FIELD_IDS = new HashMap<>();
    public static final Parcelable.Creator<Expense> CREATOR;
    private long amountA;
    private String descriptionA;
    private String approverName;
    private long countB;
    private String descriptionB;
    private String attachmentB;
    private long amountC;
    private String descriptionC;
    private String attachmentC;
    private long amountD;
    private String descriptionD;
    private String attachmentD;
    public Expense parentExpense;
    private long amountE;
    private String descriptionE;
    private String attachmentE;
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
    private String expenseTypeCode;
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
    private long countU;
    private String fieldU0;
    private String attendeeCountText;
    // ignorable warning messages for Fusion
    private int ignorableWarningCount;
    private long countV;
    private String fieldV0;
    private String fieldV1;
    private long countW;
    private String commuteDistance;
    private String fieldW1;
    private int warningMessageCount;
    private long countX;
    private String fieldX0;
    private String fieldX1;
    private long checkoutId;
    private String fieldY0;
    private String approvalComment;
    private long countZ;
    private String fieldZ0;
    private String fieldZ1;
    /**
     * These lists start empty rather than null, so code working on a freshly built Expense can
     * iterate them without a null check.
     */
    ArrayList policyViolations = new ArrayList<>(0);
    ArrayList attendees = new ArrayList<>(0);
    public ArrayList itemizations = new ArrayList<>(0);
    ArrayList attachments = new ArrayList<>(0);
    private boolean flagI2 = false;

    public void setCustomAttribute28(String customAttribute28) {
        this.customAttribute28 = customAttribute28;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    @Override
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
        amountO = Double.parseDouble(DateUtils.normalizeValue(s, ""));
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

    public String getCustomAttribute26() {
        return customAttribute26;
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
        countR = Long.valueOf(DateUtils.normalizeValue(s, ""));
    }

    public void setAmountR(String s) {
        amountR = Double.parseDouble(DateUtils.normalizeValue(s, ""));
    }

    @Override
    public void readFromParcel(Parcel in) {
        // createTypedArrayList returns null when a null list was written, so after unparceling
        // these lists can be null even though the field initialisers make them empty.
        policyViolations = in.createTypedArrayList(PolicyViolation.CREATOR);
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
        expenseTypeCode = in.readString();
        amountO = in.readDouble();
        customAttribute10 = in.readString();
        amountE2 = in.readDouble();
        dateG = new Date(in.readLong());
        amountLimit = in.readDouble();
        dateH = new Date(in.readLong());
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
        amountT = in.readDouble();
        amountU = in.readDouble();
        codeT = in.readString();
        codeU = in.readString();
        approvalComment = in.readString();
        fieldZ1 = in.readString();
        approverName = in.readString();
        codeV = in.readString();
        codeW = in.readString();
        codeX = in.readString();
        codeY = in.readString();
        codeZ = in.readString();
        customAttribute23 = in.readString();
        customAttribute24 = in.readString();
        customAttribute25 = in.readString();
        customAttribute26 = in.readString();
        // Project and task are not parceled as objects. Only their ids are stored, and the objects
        // are looked up again in the repository, so they come back only if the repository still
        // holds them.
        long projectId = in.readLong();
        project = ExpenseRepository.getInstance().findProjectById(projectId);
        // The task id is the next long after the project id, and the task is looked up within that
        // project. Both reads must stay in this order.
        task = ExpenseRepository.getInstance().findTaskInProject(projectId, in.readLong());
        checkoutId = in.readLong();
        customAttribute27 = in.readString();
        countZ = in.readLong();
        customAttribute3 = in.readString();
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
        customAttribute8 = in.readString();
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
        countB = in.readLong();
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
        customAttribute28 = in.readString();
        amountH = in.readLong();
        amountJ = in.readLong();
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
        Task foundTask;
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
            case 1 : setExpenseCount(value); return;
            case 2 : setCountR(value); return;
            case 3 : setFieldR4(value); return;
            case 4 : setBatchNumber(value); return;
            case 5 : setAttribute5(value); return;
            case 6 : setApproverNames(value); return;
            case 7 : setAttribute7(value); return;
            case 8 : setExpenseTypeCode(value); return;
            case 9 : setAmountO(value); return;
            case 10 : setCustomAttribute10(value); return;
            case 11 : setStartDate(DateUtils.parseDate(value, "yyyy-MM-dd")); return;
            case 12 : setAttribute12(value); return;
            case 13 : setPostDate(DateUtils.parseDate(value, "yyyy-MM-dd")); return;
            case 14 : setExchangeAmount2(value); return;
            case 15 : setNote(value); return;
            case 16 : setDateZ4(DateUtils.parseDate(value, "yyyy-MM-dd")); return;
            case 17 : setFieldY4(value); return;
            case 18 : setAmountR(value); return;
            case 19 : setCodeP(value); return;
            case 20 : setCardNumber(value); return;
            case 21 : setFieldA3Upper(value); return;
            case 22 : setExpenseType(value); return;
            case 23 : setFieldC3(value); return;
            case 24 : setPostingId(value); return;
            case 25 : setFieldB3(value); return;
            case 26 : setNetAmount(value); return;
            case 27 : setFieldD4(value); return;
            case 28 : setFieldB4(value); return;
            case 29 : setDescription(value); return;
            case 30 : setFieldF4(value); return;
            case 31 : setFieldI4(value); return;
            case 32 : setFieldH4(value); return;
            case 33 : setFieldJ4(value); return;
            case 34 : setFieldK4(value); return;
            case 35 : setFieldL4(value); return;
            case 36 : setBusinessCode(value); return;
            case 37 : setFieldG4(value); return;
            case 38 : setFieldF5(value); return;
            // Looking the project up by id always replaces the current project, even with whatever
            // the repository returns for an unknown id.
            case 39 :
                foundProject = ExpenseRepository.getInstance().findProjectById(DateUtils.toLong(value));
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
                foundTask = ExpenseRepository.getInstance().findTaskById(DateUtils.toLong(value));
                setTask(foundTask);
                return;
            case 42 :
                // The task name lookup only fills an empty task. It is scoped by getCountH(), so
                // that value should be set before this attribute arrives.
                if (task == null) {
                    foundTask = ExpenseRepository.getInstance().findTaskByName(getCountH(), value);
                    setTask(foundTask);
                }
                return;
            case 43 : setAttribute43(value); return;
            case 44 : setTypeCode(value); return;
            case 45 : setFieldF3(value); return;
            case 46 : setFieldE3(value); return;
            case 47 : setFieldH3(value); return;
            case 48 : setFieldG3(value); return;
            case 49 : setLocationCode(value); return;
            case 50 : setFieldT3(value); return;
            case 51 : setAttribute51(DateUtils.parseDate(value, "yyyy-MM-dd")); return;
            case 52 : setDateY3(DateUtils.parseDate(value, "yyyy-MM-dd")); return;
            case 53 : setAttribute53(value); return;
            case 54 : setLedgerCode(value); return;
            case 55 : setAttribute55(value); return;
            case 56 : setAttribute56(value); return;
            case 57 : setAttribute57(value); return;
            case 58 : setAttribute58(value); return;
            case 59 : setFieldU3(value); return;
            case 60 : setFieldV3(value); return;
            case 61 : setDestinationCity(value); return;
            case 62 : setFieldK2(value); return;
            case 63 : setFieldW3(value); return;
            case 64 : setAttribute64(value); return;
            case 65 : setAllowedAmount(value); return;
            case 66 : setFieldN4(value); return;
            case 67 : setAmountOne(value); return;
            case 68 : setVersion(value); return;
            case 69 : setFieldM4(value); return;
            case 70 : setFieldN2(value); return;
            case 71 : setFieldY2(value); return;
            case 72 : setFieldY0(value); return;
            case 73 : setAttribute73(value); return;
            case 74 : setAttribute74(value); return;
            case 75 : setAttribute75(value); return;
            case 76 : setAttribute76(value); return;
            case 77 : setAttribute77(value); return;
            case 78 : setAttribute78(value); return;
            case 79 : setAirline(value); return;
            case 80 : setFieldP2(value); return;
            case 81 : setDepartureTime(value); return;
            case 82 : setFieldR2(value); return;
            case 83 : setFieldS2(value); return;
            case 84 : setFieldT2(value); return;
            case 85 : setBillable(value); return;
            case 86 : setAttribute86(value); return;
            case 87 : setFlagK2(value); return;
            case 88 : setAttribute88(value); return;
            case 89 : setFieldE4(value); return;
            case 90 : setFieldI2(value); return;
            case 91 : setFieldE5(value); return;
            case 92 : setAmountD(value); return;
            case 93 : setAmountE(value); return;
            case 94 : setAttribute94(value); return;
            case 95 : setFieldK5(value); return;
            case 96 : setC1(value); return;
            case 97 : setDestinationCode(value); return;
            case 98 : setAttribute98(value); return;
            case 99 : setFieldV4(value); return;
            case 100 : setAttribute100(value); return;
            case 101 : setFieldH1(value); return;
            case 102 : setFieldX3(value); return;
            case 103 : setAttribute103(value); return;
            case 104 : setDateB5(DateUtils.parseDate(value, "yyyy-MM-dd")); return;
            case 105 : setAttribute105(value); return;
            case 106 : setFlagO2(value); return;
            case 107 : setDateJ3(DateUtils.parseDate(value, "yyyy-MM-dd")); return;
            case 108 : setDateN(DateUtils.parseDate(value, "yyyy-MM-dd")); return;
            case 109 : setFieldO4(value); return;
            case 110 : setFieldK1(value); return;
            case 111 : setFieldL1(value); return;
            case 116 : setApprovalStatus(value); return;
            case 117 : setFieldJ5(value); return;
            case 118 : setFieldG5(value); return;
            case 119 : setFieldH5(value); return;
            case 120 : setAttribute120(value); return;
            case 121 : setAttribute121(value); return;
            case 122 : setFieldU4(value); return;
            case 123 : setFieldG2(value); return;
            case 124 : setFieldH2(value); return;
            case 125 : setCustomAttribute28(value); return;
            case 126 : setAttribute126(value); return;
            case 127 : setFieldC4(value); return;
            case 128 : setApprovalComment(value); return;
            case 129 : setFieldM5(value); return;
            case 130 : setFieldN5(value); return;
            case 131 : setFieldU2(value); return;
            case 132 : setFieldV2(value); return;
            case 133 : setFieldW2(value); return;
            case 134 : setFieldX2(value); return;
            case 135 : setFieldZ2(value); return;
            case 136 : setFieldA3(value); return;
            case 137 : setAttribute137(value); return;
            case 138 : setAttribute138(value); return;
            case 139 : setDescriptionT(value); return;
            case 140 : setDescriptionU(value); return;
            case 141 : setDescriptionV(value); return;
            case 142 : setDescriptionW(value); return;
            case 143 : setDescriptionX(value); return;
            case 144 : setDescriptionY(value); return;
            case 145 : setDescriptionZ(value); return;
            case 146 : setFieldP3(value); return;
            case 147 : setFieldS3(value); return;
            case 148 : setBusinessPurpose(value); return;
            case 149 : setExchangeAmount(value); return;
            case 150 : setFieldM2(value); return;
            case 151 : setFieldL2(value); return;
            case 152 : setFieldC5(value); return;
            case 153 : setFieldD5(value); return;
            case 154 : setAttribute154(value); return;
            case 155 : setFieldZ3(value); return;
            case 156 : setAttribute156(value); return;
            case 157 : setFieldP4(value); return;
            case 158 : setFieldD3(value); return;
            case 159 : setComment(value); return;
            case 160 : setAttachmentF(value); return;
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
        amountD = Long.valueOf(DateUtils.normalizeValue(s, ""));
    }

    /**
     * The flag is true only when the normalized value is exactly "Y". Any other value, including
     * "true", gives false.
     */
    public void setFlagK2(String s) {
        flagK2 = Boolean.valueOf(DateUtils.normalizeValue(s, "BOOLEAN").equals("Y"));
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
        setId(String.valueOf(countQ = Integer.valueOf(DateUtils.normalizeValue(s, "")).intValue()));
    }

    public void setAmountE(String s) {
        amountE = Long.valueOf(DateUtils.normalizeValue(s, ""));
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
        return collectWarnings(context, false);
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
        flagO2 = Boolean.valueOf(DateUtils.normalizeValue(s, "BOOLEAN"));
    }

    public String getDescriptionD() {
        return descriptionD;
    }

    public String getCodeT() {
        return codeT;
    }
}
