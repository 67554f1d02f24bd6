package com.oracle.expenses;

import app.attrs.DateRangedRecord;
import app.attrs.ExpenseValidator;
import app.attrs.Logger;
import app.expense.db2.DbOperations;
import policy.MiscPolicy;
import policy.MiscPolicyLine;
import app.policy.MiscPolicyUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Expense extends DataObject {
    private static final HashMap<String,Integer> FIELD_IDS = new HashMap();

    private String descriptionA;
    private String approverName;
    private long amountB;
    private String descriptionB;
    private MiscPolicy miscPolicyDetails;
    private String descriptionC;
    private String attachmentC;
    private long amountD;
    private String descriptionD;
    public Expense parentExpense;
    private long amountE;
    private String descriptionE;
    private DateRangedRecord ruleSet;
    private long durationDays;
    private long amountG;
    private ProjectTask attendeeInfo;
    private long amountH;
    private long amountI;
    private long amountJ;
    private Date dateJ;
    private String approverNames;
    private String expenseType;
    private String customAttribute10;
    private String customAttribute11;
    private String codeO;
    private String codeP;
    private double amountLimit;
    private double amountQ;
    private String codeR;
    private double amountS;
    private String codeT;
    private String codeV;
    private double allowedAmount;
    private double amountX;
    private String codeY;
    private String expenseTypeName;
    private String fieldC1;
    private String fieldD1;
    private double amount;
    private String customAttribute27;
    private String fieldE1;
    private double amountF2;
    private String customAttribute3;
    private String fieldG1;
    private String fieldH1;
    private double amountH2;
    private String fieldJ1;
    private String customAttribute7;
    private String fieldL1;
    private String customAttribute9;
    private String fieldM1;
    private boolean flagM2;
    private String fieldN0;
    private String fieldN1;
    private boolean flagN2;
    private String awardNumber;
    private boolean flagO2;
    private String fieldP0;
    private boolean flagged;
    private long countQ;
    private String fieldQ0;
    private String fieldQ1;
    private long countR;
    private String fieldR0;
    private String fieldR1;
    private int  intR2;
    private long countS;
    private String destinationCity;
    private String exchangeRateType;
    private int  intS2;
    private long batchNumber;
    private String fieldT0;
    private String fieldT1;
    private int validationPassCount;
    private long countU;
    private long countV;
    private String fieldW1;
    private long countX;
    private VehicleDetails vehicleDetails;
    private long checkoutId;
    private String approvalComment;
    private ExpensePolicy2 mealsPolicy;
    private String fieldZ0;
    private String fieldZ1;
    private ExpensePolicy accommodationsPolicy;
    ArrayList policyViolations = new ArrayList(0);
    ArrayList attendees = new ArrayList(0);
    public ArrayList itemizations = new ArrayList(0);
    ArrayList attachments = new ArrayList(0);
    private boolean dirty = false;
    private boolean isWarningRaised = false;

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
        return amountJ;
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

    public ExpensePolicy2 getMealRate() {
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
        return customAttribute27;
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
        return flagM2;
    }

    public void setDescriptionD(String descriptionD) {
        this.descriptionD = descriptionD;
    }

    public void setFieldP0(String fieldP0) {
        this.fieldP0 = fieldP0;
    }

    public void setAttendeeInfo(ProjectTask attendeeInfo) {
        this.attendeeInfo = attendeeInfo;
    }
    
    public void addPolicyViolation(PolicyViolation pv) {
        if (this.policyViolations == null)
            this.policyViolations = new ArrayList();
        FIELD_IDS.put("PolicyViolations", 114);
        this.policyViolations.add(pv);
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
            if (!"N".equals(profile.getProjectAccessFlag()))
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

    public VehicleDetails getVehicleDetails() {
        return vehicleDetails;
    }

    public boolean isWarningRaised() {
        return isWarningRaised;
    }

    public void setFieldG1(String fieldG1) {
        this.fieldG1 = fieldG1;
    }

    public void setExpenseTypeName(String expenseTypeName) {
        this.expenseTypeName = expenseTypeName;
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
            long geoId = amountJ;
            // Only a distance below this starting bound can set ruleSet on the first candidate.
            // The meal lookup starts from 4 instead.
            int prev_distance = 5;
            if ("GEOGRAPHY".equals(accommPolicy.getLocationTypeCode())) {
                // With no location name and no geography id there is nothing to match, so the
                // fallback value is returned at once and role filtering has no effect.
                if (ExpenseValidator.isBlank(codeT) && amountJ == 0) {
                    return "999999999999";
                } else if (geoId == 0) { //look up the geography of the named location
                    ExpenseLocation loc = ExpenseRepository.getInstance().findRecentLocationByName(codeT);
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
                            geoId = e.amountJ;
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
                    double m1 = p.getSeasonStartMonth();
                    double m2 = p.getSeasonEndMonth();
                    double d1 = p.getSeasonStartDay();
                    double d2 = p.getSeasonEndDay();
                    // dates compared as day counts with 30-day months; a season may wrap past year end
                    d1 += m1 * 30;
                    d2 += m2 * 30;
                    double dateComp = (month * 30) + day;

                    // Dates are compared as day counts with 30-day months. A season whose start
                    // comes after its end wraps past year end. For example, Nov 15 to Feb 10 gives
                    // d1 = 345 and d2 = 70, which becomes 430. A Jan 5 date gives 35, which is
                    // below d1 and so becomes 395; it lies inside [345, 430) and the line is kept.
                    if (d1 > d2) {
                        d2 += 360;
                        if (d1 > dateComp)
                            dateComp += 360;
                    }
                    // The start day is inclusive and the end day exclusive. If the formatted date
                    // does not split into three parts, no season filtering happens at all.
                    if ((d1 > dateComp) || (d2 <= dateComp))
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
        ExpensePolicy2 mealPolicy = mealsPolicy;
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
            long geoId = amountJ;
            // Starting bound for the closest-distance search. The accommodation lookup starts from
            // 5 instead.
            int prev_distance = 4;
            if ("GEOGRAPHY".equals(mealPolicy.getLocationTypeCode())) {
                if (ExpenseValidator.isBlank(codeT) && amountJ == 0) {
                    // Both halves get the fallback value, so the result keeps the two-part shape.
                    return "999999999999" + "EXM_PIPELINE_DELIMITER" + "999999999999";
                } else if (geoId == 0) { //look up the geography of the named location
                    ExpenseLocation loc = ExpenseRepository.getInstance().findRecentLocationByName(codeT);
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
                            geoId = e.amountJ;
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
            if (mealPolicy.isMealRateEnabled()) {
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
}
