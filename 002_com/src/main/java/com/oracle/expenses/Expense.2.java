package com.oracle.expenses;

import app.attrs.AppState;
import app.attrs.ExpenseValidator;
import app.attrs.Logger;
import common.SourceRecord;
import expense.rate.ExpenseCurrencyConverter;
import app.utils.CurrencyUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Expense extends ListItem {

    static String LOG_TAG = "ExpenseDO";
    private static final HashMap<String, Integer> FIELD_IDS = new HashMap<String, Integer>();
    private long reportHeaderId;
    private String ticketClass;
    private AirfarePolicy airfareDetails;
    private long numberOfDays;
    private String travelMethod;
    private long expenseTypeId;
    private String trackingNumber;
    private ExpenseDetails details;
    private long expenseReportId;
    private String paymentMethod;
    public Expense parentExpense;
    private long recordId;
    private String comment;
    private SourceRecord source;
    private long personId;
    private String airline;
    private String bookingReference;
    private Project policy;
    private long orgId;
    private String attribute11;
    private Date startDate;
    private Task attendeeInfo;
    private String departureTime;
    private Date endDate;
    private String dailyRateCode;
    private long lineNumber;
    private String attribute13;
    private Date checkInDate;
    private long creditCardTrxnId;
    private String attribute14;
    private Date submittedDate;
    private String expenseType;
    private String attribute15;
    private Date checkOutDate;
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
    private String cardNumber;
    private String attribute23;
    private double taxAmount;
    private String expenseStatus;
    private String attribute24;
    private double exchangeRate;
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
    private double allowedAmount;
    private String destination;
    private String receiptNumber;
    private double originalAmount;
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
    private String approvalStatus;
    private String withholdingTaxGroup;
    private boolean itemized;
    private long parentId;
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
    private MealsPolicy mealsPolicy;
    private long sourceId;
    private String attribute4;
    private String licensePlate;
    private AccommodationsPolicy accommodationsPolicy;
    /**
     * These lists start empty rather than null.
     */
    ArrayList attachments = new ArrayList(0);
    ArrayList attendees = new ArrayList(0);
    public ArrayList itemizations = new ArrayList(0);
    private boolean dirty = false;

    /**
     * Returns the total daily rate for one date. getTotalDailyRate sums it over the history
     * expenses, the field tree entries and the parent's itemizations. policyCategory is only
     * logged here. The currency is looked up by code and stays null when the code is null or is
     * not in the currency list.
     */
    public double getDailyRateForDate(String policyCategory, Date dateOfExpense, String policyCurrencyCode, boolean isDefaultCurrency) {

        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "Start");

        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "Expense Category: " + policyCategory);
        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "Expense Type ID: " + getExpenseTypeId());

        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "Policy Currency: " + policyCurrencyCode);

        String transactionDateFormatted = DateUtils.formatDate(dateOfExpense, "yyyy-MM-dd");

        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "Transaction Date: " + transactionDateFormatted);

        int dataObjectFactoryExpensesArrayListSize = 0;

        Currency policyCurrency = null;
        // Linear search over the loaded currencies; the first entry with an equal code wins.
        if(policyCurrencyCode != null) {
            ArrayList<ListItem> currencies = ExpenseRepository.getInstance().getCurrencies();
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
        if((AppState.getInstance().getFieldTree() != null ? AppState.getInstance().getFieldTree().size() : 0) == 0) {
            DateUtils.populateExpensesSplitByNumberOfDays();
        }
        // A null field tree is treated as empty, so addAll never receives null.
        expensesToDisplay.addAll(AppState.getInstance().getFieldTree() != null ? AppState.getInstance().getFieldTree() : new ArrayList<Expense>());

        // Sibling itemizations of the parent count toward the same day total.
        if(parentExpense != null && parentExpense.itemizations != null) {
            expensesToDisplay.addAll(parentExpense.itemizations);
        }

        double allowedAmountForEntry = getTotalDailyRate(expensesToDisplay, policyCurrency,  transactionDateFormatted, isDefaultCurrency);

        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "Total Daily Rate (Final): " + allowedAmountForEntry);

        Logger.logMessage("ExpenseDO", "getDailyRateForDate", "End");

        return allowedAmountForEntry;
    }

    /**
     * A missing policy gives 0 rather than throwing; getPolicyName likewise gives "".
     */
    public long getProjectId() {
        return policy == null ? 0L : policy.getProjectId();
    }

    public void setCostCenter(String costCenter) {
        this.costCenter = costCenter;
    }

    /**
     * A value that fails to parse is only printed, and reportHeaderId keeps its previous value.
     */
    public void setReportHeaderId(String reportHeaderId) {
        try {
            this.reportHeaderId = Long.parseLong(DateUtils.getValueOrDefault(reportHeaderId, ""));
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
        return policy == null ? "" : policy.getProjectName();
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
        this.exchangeAmount = Double.parseDouble(DateUtils.getValueOrDefault(exchangeAmount,""));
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
        return attribute1;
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
        this.transactionAmount = Double.parseDouble(DateUtils.getValueOrDefault(transactionAmount, ""));
    }

    public void setDistance(String distance) {
        this.distance = Double.parseDouble(DateUtils.getValueOrDefault(distance, ""));
    }

    public void setExpenseTypeId(String expenseTypeId) {
        this.expenseTypeId = Long.valueOf(DateUtils.getValueOrDefault(expenseTypeId, ""));
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getAttribute11() {
        return attribute11;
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
        this.numberOfDays = Long.parseLong(DateUtils.getValueOrDefault(numberOfDays, ""));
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
        return originalAmount;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setRowNumber(String rownumber) {
        rowNumber = Integer.valueOf(DateUtils.getValueOrDefault(rownumber,""));
    }

    /**
     * Recomputes this expense's accommodation allowed and reimbursable amounts. It then walks the
     * other expenses of the same start date until the day total reaches rate. Runs only under
     * "UPPER" enforcement; _default is only logged.
     */
    public void updateAccommodationAllowance(ExpenseRecord record, double rate, boolean _default) {

        Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "Start");
        Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "dailyRate: " + rate);
        Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "editMode: " + _default);

        if (accommodationsPolicy != null && "UPPER".equals(accommodationsPolicy.getEnforcementCode())) {
            // Amounts are formatted in the record's reimbursement currency when it has one,
            // otherwise in the policy currency.
            String allowedCurrencyDefaultOrConverted = !ExpenseValidator.isBlank(record.getReimburseCurrencyCode()) ? record.getReimburseCurrencyCode() : accommodationsPolicy.getCurrencyCode();

            // Both expenses are synced before their amounts are read. When no parent is found,
            // this expense acts as its own parent.
            Expense parent = findExpense(this.parentId);
            syncExpense(parent);
            syncExpense(this);
            if (parent == null) parent = this;

            // The net amount excludes the personal share. Example: transaction 120 with 20
            // personal gives 100.
            double currentTransactionAmount = getTransactionAmount() - getPersonalAmount();

            Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "currentTransactionAmount: " + currentTransactionAmount);

            double effectiveTransactionAmount = getDailyRateForDate("ACCOMMODATIONS", this.startDate, accommodationsPolicy.getCurrencyCode(), true);
            Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "effectiveTransactionAmount: " + effectiveTransactionAmount);

            Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "effectiveTransactionAmount: " + effectiveTransactionAmount);

            Currency policyCurrency = null;

            if(accommodationsPolicy != null) {
                policyCurrency = ExpenseRepository.getInstance().findCurrencyByCode(accommodationsPolicy.getCurrencyCode());
            }
            Currency expenseCurrency = ExpenseRepository.getInstance().findCurrencyByCode(this.currencyCode);

            // The net amount is multiplied by this ratio before the limit check, and the result is
            // divided by it again. Example: net 100 at ratio 0.5 is checked as 50, and an allowed
            // 40 is stored as 80.
            double conversionRate = ExpenseCurrencyConverter.computeConversionRatio(expenseCurrency, policyCurrency);

            double allowedAmount = parent.computeAccommodationAllowedAmount(currentTransactionAmount * conversionRate, rate, effectiveTransactionAmount, getNumberOfDays());

            Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "allowedAmount: " + allowedAmount);

            double exchangeRate = getExpenseConversionRate(record, accommodationsPolicy);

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

                dailyExpense.refresh();

                // The day total has the parent's allowed amount swapped for this expense's. Once
                // it reaches rate, no later expense is reduced.
                double currentLimit = getTotalAllowedForDate("ACCOMMODATIONS", this.startDate, accommodationsPolicy.getCurrencyCode()) - parent.getAllowedAmount() + getAllowedAmount();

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

                    double allowedAmountNew = dailyExpense.computeAccommodationAllowedAmount(currentTransactionAmountLocal, rate, effectiveTransactionAmountLocal, dailyExpense.getNumberOfDays());

                    Logger.logMessage("ExpenseDO", "updateAccommodationAllowedAmounts", "allowedAmountNew: " + allowedAmountNew);

                    dailyExpense.setAllowedAmount(CurrencyUtils.formatAmount((double) allowedAmountNew, allowedCurrencyDefaultOrConverted));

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
        return attribute13;
    }

    public Date getCheckOutDate() {
        return checkOutDate;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setAttribute11(String attribute11) {
        this.attribute11 = attribute11;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = Double.parseDouble(DateUtils.getValueOrDefault(tipAmount, ""));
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
        ArrayList<ListItem> expenses = ExpenseRepository.getInstance().getExpenses();
        int index = 0;
        for (ListItem item : expenses) {
            Expense existing = (Expense) item;
            if (expense.getExpenseId() == existing.getExpenseId()) {
                expenses.set(index, expense);
                break;
            }
            index++;
        }
    }

    public String getAttribute14() {
        return attribute14;
    }

    public double getLimitTotal() {
        return limitTotal;
    }

    public Task getFlight() {
        return attendeeInfo;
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
     * Meals counterpart of updateAccommodationAllowance. rate is the single-meal rate and rate1
     * the daily rate that ends the walk over same-day expenses. The walk runs only when _default
     * is true.
     */
    public void updateMealsAllowance(ExpenseRecord record, double rate, double rate1, boolean _default) {

        Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "Start");
        Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "singleRate: " + rate);
        Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "dailyRate: " + rate1);
        Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "editMode: " + _default);


        if (mealsPolicy != null && "UPPER".equals(mealsPolicy.getEnforcementCode())) {

            String allowedCurrencyDefaultOrConverted = !ExpenseValidator.isBlank(record.getReimburseCurrencyCode()) ? record.getReimburseCurrencyCode() : mealsPolicy.getCurrencyCode();

            Expense parent = findExpense(parentId);
            syncExpense(parent);

            syncExpense(this);

            if (parent == null) parent = this;

            // Starts from the current allowed amount net of the personal share, not from the
            // transaction amount.
            double currentTransactionAmount = getAllowedAmount() - getPersonalAmount();

            Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "currentTransactionAmount: " + currentTransactionAmount);

            double effectiveTransactionAmount = getDailyRateForDate("MEALS", startDate, mealsPolicy.getCurrencyCode(), true);
            Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "effectiveTransactionAmount: " + effectiveTransactionAmount);
            Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "effectiveTransactionAmount: " + effectiveTransactionAmount);

            double allowedAmount = parent.computeMealsAllowedAmount(currentTransactionAmount, rate,rate1,effectiveTransactionAmount);

            Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "allowedAmount: " + allowedAmount);

            double exchangeRate = getExpenseConversionRate(record, mealsPolicy);
            Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "expenseConversionRate: " + exchangeRate);

            setAllowedAmount(CurrencyUtils.formatAmount((double) allowedAmount, allowedCurrencyDefaultOrConverted));

            setReimbursableAllowedAmount(CurrencyUtils.formatAmount((double) (this.allowedAmount * exchangeRate), allowedCurrencyDefaultOrConverted));

            syncExpense(this);

            // Without _default only this expense is updated; other same-day expenses keep their
            // amounts.
            if (_default) {
                ArrayList<Expense> dailyExpenses = getDailyExpenses("MEALS", startDate);

                syncExpenses(dailyExpenses);

                for (Expense dailyExpense : dailyExpenses) {
                    dailyExpense.refresh();

                    double currentLimit = getTotalAllowedForDate("MEALS", startDate, mealsPolicy.getCurrencyCode()) - parent.getAllowedAmount() + getAllowedAmount();

                    Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "currentLimit: " + currentLimit);


                    // Once the day total reaches the daily rate, no later expense is reduced.
                    if(currentLimit >= rate1) break;

                    double currentTransactionAmountLocal = dailyExpense.getTransactionAmount() - dailyExpense.getPersonalAmount();
                    Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "currentTransactionAmountLocal: " + currentTransactionAmountLocal);

                    double allowedAmountOriginal = dailyExpense.getAllowedAmount();
                    Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "allowedAmountOriginal: " + allowedAmountOriginal);

                    if (currentTransactionAmountLocal != allowedAmountOriginal) {
                        double effectiveTransactionAmountLocal = currentLimit - dailyExpense.getAllowedAmount();
                        Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "effectiveTransactionAmountLocal: " + effectiveTransactionAmountLocal);

                        double allowedAmountNew = dailyExpense.computeMealsAllowedAmount(currentTransactionAmountLocal, rate,rate1,effectiveTransactionAmountLocal);

                        Logger.logMessage("ExpenseDO", "updateMealsAllowedAmounts", "allowedAmountNew: " + allowedAmountNew);

                        dailyExpense.setAllowedAmount(CurrencyUtils.formatAmount((double) allowedAmountNew, allowedCurrencyDefaultOrConverted));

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
        return attribute15;
    }

    public ExpenseDetails getDetails() {
        return details;
    }

    public long getTaskId() {
        return attendeeInfo == null ? 0L : attendeeInfo.getTaskId();
    }

    public void setAttribute13(String attribute13) {
        this.attribute13 = attribute13;
    }

    public void setTravelMethod(String travelMethod) {
        this.travelMethod = travelMethod;
    }

    public void setLocationId(String locationId) {
        this.locationId = Long.valueOf(DateUtils.getValueOrDefault(locationId, ""));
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
            String policyCurrencyCode = accommodationsPolicy.getCurrencyCode();
            // The text "null" and the empty string are treated like a missing policy currency.
            String currencyCodeToUse = policyCurrencyCode == null || "null".equals(policyCurrencyCode) || "".equals(policyCurrencyCode) ? getDefaultCurrencyCode() : policyCurrencyCode;
            double effectiveTransactionAmount = getTotalAllowedForDate("ACCOMMODATIONS", startDate, currencyCodeToUse);
            Logger.logMessage("ExpenseDO", "validateAccommodationRate", "Effective Transaction Amount (1): " + effectiveTransactionAmount);

            // Multi-day stays count only one day's share of this expense
            double effectiveTotal = effectiveTransactionAmount + (numberOfDays > 1L ? (getAllowedAmount() - getPersonalAmount()) / numberOfDays : getAllowedAmount() - getPersonalAmount());
            // Example: allowed 300 with personal 0 over 3 days adds 100 to the amount already
            // allowed for the date.
            Logger.logMessage("ExpenseDO", "validateAccommodationRate", "Effective Transaction Amount (2): " + effectiveTotal);

            // Tolerances are percentages; 10 becomes 0.10.
            float warningTolerance = accommodationsPolicy.getWarningTolerance() / 100.0F;
            float errorTolerance = accommodationsPolicy.getErrorTolerance() / 100.0F;
            boolean displayWarning = accommodationsPolicy.isDisplayWarning();
            boolean displayError = accommodationsPolicy.isDisplayError();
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
        return attribute16;
    }

    /**
     * Returns the attendees list itself, so changes to it change this expense.
     */
    public ArrayList getPolicyLines() {
        return attendees;
    }

    public String getFlightCarrier() {
        return attendeeInfo == null ? "" : attendeeInfo.getTaskName();
    }

    public void setAttribute14(String attribute14) {
        this.attribute14 = attribute14;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = Double.parseDouble(DateUtils.getValueOrDefault(discountAmount, ""));
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = Long.valueOf(DateUtils.getValueOrDefault(merchantId, ""));
    }

    /**
     * Returns false when a field the airfare policy needs is blank. The checks keep running so
     * every missing field is logged. Flight class is always required; type and duration only when
     * the policy says so. airfareDetails must be set.
     */
    public boolean determineAirfarePolicyLine() {
        boolean flightTypeRequired = airfareDetails.isFlightTypeRequired();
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

        if (airfareDetails.isFlightDurationRequired() && ExpenseValidator.isBlank(flightDurationInHours)) {
            Logger.logMessage("ExpenseDO", "determineAirfarePolicyLine", "Returning without validating airfare because required field  flight duration is not populated");
            proceed = false;
        }

        return proceed;
    }

    public String getAttribute17() {
        return attribute17;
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
}
