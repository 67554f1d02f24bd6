/*
 * Holds app-wide state in one eagerly created instance reached through getInstance: server and
 * sign-in details, navigation identifiers, remembered tab positions, flags, and working lists of
 * expenses, attachments and attendees. Most members are accessor pairs with no checks, so every
 * caller shares and can overwrite the same values until the process ends. The countdown timer and
 * its limit are static and are rebuilt together by setCountdownTimerLimit. The two lookup helpers
 * and the detailed logging check read DataObjectFactory.getInstance() rather than the
 * dataObjectFactory field held here. The empty methods swap in a new list instead of clearing the
 * old one.
 */
package com.oracle.Expenses;

import android.app.Activity;
import android.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ExpensesSingleton {

	/**
	 * Built once when the class loads, so getInstance never returns null. The empty constructor
	 * reads none of the static timer fields declared later, so their later initialization does not
	 * affect it.
	 */
	private static ExpensesSingleton ourInstance = new ExpensesSingleton();

	private String hostURL = null;
	private String stsURL = null;
	private String userName = null;
	private String inMemoryPassword = null;
	private String formattedLocation = null;
	private String currentLocationCurrencyCode = null;
	private int currentNativeViewIdentifier = 0;
	private int currentCordovaActivityInvokedByNativeViewIdentifier = 0;
	private int currentCordovaActivityInvokedByNativeFieldIdentifier = 0;
	private int authenticationType = 0;
	private int dffAttributeColumnCount = 0;
	private long trsSessionTimeout = 0;
	private String trsSessionURL = null;
	private String currentCordovaActivityInvokedByNativeAction = null;
	private String ssoCookieString = null;
	private String ssoLoggedInUserName = null;
	private String activateLogging = null;
	private Activity expensesAppSampleActivity = null;
	/**
	 * Static, so the limit and the timer below belong to the class rather than to the instance.
	 * This starting limit of 10000 is used only until setCountdownTimerLimit stores another.
	 */
	static private long countdownTimerLimit = 10000L;
	/**
	 * Built at class load with the limit above and a step of 1000, the same value as
	 * countdownTimerInterval. setCountdownTimerLimit replaces this object, so code holding the old
	 * reference keeps the old limit.
	 */
	static private ExpensesAppCountDownTimer countDownTimer = new ExpensesAppCountDownTimer(countdownTimerLimit, 1000L);
	private Locale currentLocale = null;
	private Location deviceLocation = null;
	private boolean syncInProgress = false;
	/**
	 * Filled one item at a time by addToExpensesCompleteListSplitByNumberOfDays and reset by
	 * emptyExpensesCompleteListSplitByNumberOfDays, which swaps in a new list.
	 */
	private ArrayList<ExpenseDO> expensesCompleteListSplitByNumberOfDays = new ArrayList<ExpenseDO>(0);
	private boolean timerCountdownActivated = false;
	private boolean rejectMessagesFromMAF = false;
	private boolean enableDetailedLogging = true;
	private boolean demoMode = false;
	/**
	 * The three attachment lists and the attendee list start empty rather than null, but their
	 * setters store whatever list is passed, null included.
	 */
	private List<AttachmentDO> attachmentList = new ArrayList<AttachmentDO>(0);
	private List<AttachmentDO> childAttachmentList = new ArrayList<AttachmentDO>(0);
	private List<AttachmentDO> reportAttachmentList = new ArrayList<AttachmentDO>(0);
	private ArrayList<ExpAttendeeDO> attendeeList = new ArrayList<ExpAttendeeDO>(0);
	/**
	 * Public as well as reachable through its accessors, so code can read, alter or replace it
	 * without calling either method.
	 */
	public ArrayList<DataObject> swipeArrayList = new ArrayList<DataObject>();
	private ExpenseDO currentWorkingItemizedExpenseDO = null;
	private boolean demoSyncDone = false;
	private boolean signedOutFromApp = false;
	/**
	 * One generator kept for the life of the instance, so repeated getRandomInteger calls draw
	 * from the same sequence.
	 */
	private Random randomInteger = new Random();
	private boolean expenseLineSave = false;
	private boolean justificationRequiredForPolicyViolation = false;
	/**
	 * Changed only through setDataObjectFactory. The lookup helpers and isEnableDetailedLogging
	 * call DataObjectFactory.getInstance() and do not read this field.
	 */
	private DataObjectFactory dataObjectFactory;
	private boolean isMaxDffLovSyncEnabled = false;
	
	/**
	 * Remembered tab position for each screen, each starting at 0. The setters store any int with
	 * no range check.
	 */
	private int lastVisitedTabDetailAttendees = 0;
	private int lastVisitedTabDetailContacts = 0;
	private int lastVisitedTabViewExpenses = 0;
	private int lastVisitedTabSubmittableExpenses = 0;
	private int lastVisitedTabSubmittableReports = 0;
	private int lastVisitedTabAllHistoryExpenses = 0;
	private int lastVisitedTabSubmittedReports = 0;
	private int lastVisitedTabRejectedExpenses = 0;
	private int lastVisitedTabUploadedExpensesHistory = 0;
	private int lastVisitedTabUploadExpenses = 0;
	private int lastVisitedTabApprovals = 0;

	/**
	 * Private, so the instance created above is the only one.
	 */
	private ExpensesSingleton() {
	}

	public static ExpensesSingleton getInstance() {
		return ourInstance;
	}

	public DataObjectFactory getDataObjectFactory() {
		return dataObjectFactory;
	}

	public void setDataObjectFactory(DataObjectFactory dataObjectFactory) {
		this.dataObjectFactory = dataObjectFactory;
	}

	public int getLastVisitedTabDetailAttendees() {
		return this.lastVisitedTabDetailAttendees;
	}

	public void setLastVisitedTabDetailAttendees(int aLastVisitedTabDetailAttendees) {
		this.lastVisitedTabDetailAttendees = aLastVisitedTabDetailAttendees;
	}

	
	public int getLastVisitedTabDetailContacts() {
		return this.lastVisitedTabDetailContacts;
	}

	public void setLastVisitedTabDetailContacts(int aLastVisitedTabDetailContacts) {
		this.lastVisitedTabDetailContacts = aLastVisitedTabDetailContacts;
	}

	public int getLastVisitedTabViewExpenses() {
		return this.lastVisitedTabViewExpenses;
	}

	public void setLastVisitedTabViewExpenses(int aLastVisitedTabViewExpenses) {
		this.lastVisitedTabViewExpenses = aLastVisitedTabViewExpenses;
	}
	
	public int getLastVisitedTabSubmittableExpenses() {
		return this.lastVisitedTabSubmittableExpenses;
	}

	public void setLastVisitedTabSubmittableExpenses(int aLastVisitedTabSubmittableExpenses) {
		this.lastVisitedTabSubmittableExpenses = aLastVisitedTabSubmittableExpenses;
	}

	
	public int getLastVisitedTabSubmittableReports() {
		return this.lastVisitedTabSubmittableReports;
	}

	public void setLastVisitedTabSubmittableReports(int aLastVisitedTabSubmittableReports) {
		this.lastVisitedTabSubmittableReports = aLastVisitedTabSubmittableReports;
	}

	public int getLastVisitedTabAllHistoryExpenses() {
		return this.lastVisitedTabAllHistoryExpenses;
	}

	public void setLastVisitedTabAllHistoryExpenses(int aLastVisitedTabAllHistoryExpenses) {
		this.lastVisitedTabAllHistoryExpenses = aLastVisitedTabAllHistoryExpenses;
	}

	
	public int getLastVisitedTabSubmittedReports() {
		return this.lastVisitedTabSubmittedReports;
	}

	public void setLastVisitedTabSubmittedReports(int aLastVisitedTabSubmittedReports) {
		this.lastVisitedTabSubmittedReports = aLastVisitedTabSubmittedReports;
	}

	public int getLastVisitedTabRejectedExpenses() {
		return this.lastVisitedTabRejectedExpenses;
	}

	public void setLastVisitedTabRejectedExpenses(int aLastVisitedTabRejectedExpenses) {
		this.lastVisitedTabRejectedExpenses = aLastVisitedTabRejectedExpenses;
	}

	public int getLastVisitedTabUploadedExpensesHistory() {
		return this.lastVisitedTabUploadedExpensesHistory;
	}
	
	public void setLastVisitedTabUploadedExpensesHistory(int aLastVisitedTabUploadedExpensesHistory) {
		this.lastVisitedTabUploadedExpensesHistory = aLastVisitedTabUploadedExpensesHistory;
	}

	
	public int getLastVisitedTabUploadExpenses() {
		return this.lastVisitedTabUploadExpenses;
	}

	public void setLastVisitedTabUploadExpenses(int aLastVisitedTabUploadExpenses) {
		this.lastVisitedTabUploadExpenses = aLastVisitedTabUploadExpenses;
	}

	
	public int getLastVisitedTabApprovals() {
		return this.lastVisitedTabApprovals;
	}

	public void setLastVisitedTabApprovals(int aLastVisitedTabApprovals) {
		this.lastVisitedTabApprovals = aLastVisitedTabApprovals;
	}

	
	public String getHostURL() {
		return hostURL;
	}

	public void setHostURL(String hostURL) {
		this.hostURL = hostURL;
	}

	public String getStsURL() {
		return stsURL;
	}

	public void setStsURL(String stsURL) {
		this.stsURL = stsURL;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	
	public String getInMemoryPassword() {
		return inMemoryPassword;
	}

	public void setInMemoryPassword(String password) {
		this.inMemoryPassword = password;
	}
	
	public String getFormattedLocation() {
		return formattedLocation;
	}

	public void setFormattedLocation(String formattedLocation) {
		this.formattedLocation = formattedLocation;
	}
	
	public String getCurrentLocationCurrencyCode() {
		return currentLocationCurrencyCode;
	}
	
	public void setCurrentLocationCurrencyCode(String currentLocationCurrencyCode) {
		this.currentLocationCurrencyCode = currentLocationCurrencyCode;
	}

	/**
	 * Identifier of the current native view. It is stored and returned unchanged, starting at 0
	 * until a caller sets it.
	 */
	public int getCurrentNativeViewIdentifier() {
		return currentNativeViewIdentifier;
	}

	public void setCurrentNativeViewIdentifier(int currentNativeViewIdentifier) {
		this.currentNativeViewIdentifier = currentNativeViewIdentifier;
	}

	public int getCurrentCordovaActivityInvokedByNativeViewIdentifier() {
		return currentCordovaActivityInvokedByNativeViewIdentifier;
	}

	public void setCurrentCordovaActivityInvokedByNativeViewIdentifier(
			int currentCordovaActivityInvokedByNativeViewIdentifier) {
		this.currentCordovaActivityInvokedByNativeViewIdentifier = currentCordovaActivityInvokedByNativeViewIdentifier;
	}

	public int getCurrentCordovaActivityInvokedByNativeFieldIdentifier() {
		return currentCordovaActivityInvokedByNativeFieldIdentifier;
	}
	
	public void setCurrentCordovaActivityInvokedByNativeFieldIdentifier(
			int currentCordovaActivityInvokedByNativeFieldIdentifier) {
		this.currentCordovaActivityInvokedByNativeFieldIdentifier = currentCordovaActivityInvokedByNativeFieldIdentifier;
	}
	
	public int getAuthenticationType() {
		return authenticationType;
	}

	public void setAuthenticationType(int authenticationType) {
		this.authenticationType = authenticationType;
	}

	public int getDffAttributeColumnCount() {
		return dffAttributeColumnCount;
	}

	public void setDffAttributeColumnCount(int dffAttributeColumnCount) {
		this.dffAttributeColumnCount = dffAttributeColumnCount;
	}

	public long getTrsSessionTimeout() {
		return trsSessionTimeout;
	}

	public void setTrsSessionTimeout(long trsSessionTimeout) {
		this.trsSessionTimeout = trsSessionTimeout;
	}
	
	public String getTrsSessionURL() {
		return trsSessionURL;
	}

	public void setTrsSessionURL(String trsSessionURL) {
		this.trsSessionURL = trsSessionURL;
	}

	public String getCurrentCordovaActivityInvokedByNativeAction() {
		return currentCordovaActivityInvokedByNativeAction;
	}
	public void setCurrentCordovaActivityInvokedByNativeAction(
			String currentCordovaActivityInvokedByNativeAction) {
		this.currentCordovaActivityInvokedByNativeAction = currentCordovaActivityInvokedByNativeAction;
	}

	public String getSsoCookieString() {
		return ssoCookieString;
	}

	public void setSsoCookieString(String ssoCookieString) {
		this.ssoCookieString = ssoCookieString;
	}

	public String getSsoLoggedInUserName() {
		return ssoLoggedInUserName;
	}

	public void setSsoLoggedInUserName(String ssoLoggedInUserName) {
		this.ssoLoggedInUserName = ssoLoggedInUserName;
	}

	public String getActivateLogging() {
		return activateLogging;
	}

	public void setActivateLogging(String activateLogging) {
		this.activateLogging = activateLogging;
	}

	public Activity getExpensesAppSampleActivity() {
		return expensesAppSampleActivity;
	}

	public void setExpensesAppSampleActivity(Activity expensesAppSampleActivity) {
		this.expensesAppSampleActivity = expensesAppSampleActivity;
	}
	
	/**
	 * Stores the new limit in the static field and builds a fresh timer from it and the fixed 1000
	 * step. For example, setCountdownTimerLimit(30000) creates a timer with arguments 30000 and
	 * 1000. The previous timer object is not touched here.
	 */
	public void setCountdownTimerLimit(long countdownTimerLimit) {
		ExpensesSingleton.countdownTimerLimit = countdownTimerLimit;
		countDownTimer = new ExpensesAppCountDownTimer(countdownTimerLimit, getCountdownTimerInterval());
	}
	
	public long getCountdownTimerLimit() {
		return countdownTimerLimit;
	}
	
	public ExpensesAppCountDownTimer getCountDownTimer() {
		return countDownTimer;
	}
	
	/**
	 * A compile-time constant, so its value is fixed before any other static field even though it
	 * is declared here.
	 */
	private static final long countdownTimerInterval = 1000L;
	
	public long getCountdownTimerInterval() {
		return countdownTimerInterval;
	}

	public Locale getCurrentLocale() {
		return currentLocale;
	}
	
	public void setCurrentLocale(Locale currentLocale) {
		this.currentLocale = currentLocale;
	}
	
	public Location getDeviceLocation() {
		return deviceLocation;
	}
	
	public void setDeviceLocation(Location deviceLocation) {
		this.deviceLocation = deviceLocation;
	}

	public boolean isSyncInProgress() {
		return syncInProgress;
	}

	public void setSyncInProgress(boolean syncInProgress) {
		this.syncInProgress = syncInProgress;
	}
	
	/**
	 * Returns the live list, so changes made by callers show here. A list fetched before
	 * emptyExpensesCompleteListSplitByNumberOfDays keeps its items and is no longer the list this
	 * class holds.
	 */
	public ArrayList<ExpenseDO> getExpensesCompleteListSplitByNumberOfDays() {
		return expensesCompleteListSplitByNumberOfDays;
	}
	
	public void addToExpensesCompleteListSplitByNumberOfDays(ExpenseDO edo) {
		expensesCompleteListSplitByNumberOfDays.add(edo);
	}
	
	public void emptyExpensesCompleteListSplitByNumberOfDays() {
		expensesCompleteListSplitByNumberOfDays = new ArrayList<ExpenseDO>(0);
	}
	
	/**
	 * Changed only through its setter; nothing in this class ties it to countDownTimer.
	 */
	public boolean isTimerCountdownActivated() {
		return timerCountdownActivated;
	}
	
	public void setTimerCountdownActivated(boolean timerCountdownActivated) {
		this.timerCountdownActivated = timerCountdownActivated;
	}
	
	public boolean isRejectMessagesFromMAF() {
		return rejectMessagesFromMAF;
	}
	
	public void setRejectMessagesFromMAF(boolean rejectMessagesFromMAF) {
		this.rejectMessagesFromMAF = rejectMessagesFromMAF;
	}
	
	// Detailed logging follows the first profile attribute; it defaults to enabled when none is set
	public boolean isEnableDetailedLogging() {
		ProfileAttributeDO pado = null;
		// Fetched from the factory's singleton on every call, so a change to the profile data
		// shows up at once.
		ArrayList<DataObject> profileAttribute = DataObjectFactory.getInstance().getProfileAttribute();
		// Only the first profile attribute is read. A null or empty list falls through and returns
		// the stored flag, which starts as true.
		if(profileAttribute != null && profileAttribute.size() > 0) {
			pado = (ProfileAttributeDO) profileAttribute.get(0);
		}
		
		// Once a first attribute exists, the stored flag is ignored. A null value or "Y" gives
		// true, and any other value gives false. For example, "N" gives false, and "y" also gives
		// false because equals is case sensitive.
		if (pado != null)
			return (pado.getActivateLogging() == null || "Y".equals(pado.getActivateLogging()));
		return enableDetailedLogging;
	}
	
	/**
	 * Takes effect only when isEnableDetailedLogging finds no first profile attribute.
	 */
	public void setEnableDetailedLogging(boolean enableDetailedLogging) {
		this.enableDetailedLogging = enableDetailedLogging;
	}
	
	public boolean isDemoMode() {
		return demoMode;
	}
	
	public void setDemoMode(boolean demoMode) {
		this.demoMode = demoMode;
	}
	
	/**
	 * Returns the list itself, not a copy, so edits made through it change what this class holds.
	 */
	public List<AttachmentDO> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<AttachmentDO> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public List<AttachmentDO> getChildAttachmentList() {
		return childAttachmentList;
	}
	public void setChildAttachmentList(List<AttachmentDO> childAttachmentList) {
		this.childAttachmentList = childAttachmentList;
	}
	public List<AttachmentDO> getReportAttachmentList() {
		return reportAttachmentList;
	}
	public void setReportAttachmentList(List<AttachmentDO> reportAttachmentList) {
		this.reportAttachmentList = reportAttachmentList;
	}
	public ArrayList<ExpAttendeeDO> getAttendeeList() {
		return attendeeList;
	}
	public void setAttendeeList(ArrayList<ExpAttendeeDO> attendeeList) {
		this.attendeeList = attendeeList;
	}
	
	/**
	 * Appends to whichever list is held at the time, so after setAttachmentList the item lands in
	 * the caller's list.
	 */
	public void addToAttachmentList(AttachmentDO ado) {
		attachmentList.add(ado);
	}

	public boolean isExpenseLineSave() {
		return expenseLineSave;
	}

	public void setExpenseLineSave(boolean expenseLineSave) {
		this.expenseLineSave = expenseLineSave;
	}

	public boolean isJustificationRequiredForPolicyViolation() {
		return justificationRequiredForPolicyViolation;
	}

	public void setJustificationRequiredForPolicyViolation(boolean justificationRequiredForPolicyViolation) {
		this.justificationRequiredForPolicyViolation = justificationRequiredForPolicyViolation;
	}
	
	public void addToChildAttachmentList(AttachmentDO ado) {
		childAttachmentList.add(ado);
	}
	
	/**
	 * Swaps in a new empty list instead of clearing, so a list returned earlier by
	 * getAttachmentList, or passed to setAttachmentList, keeps its contents.
	 */
	public void emptyAttachmentList() {
		attachmentList = new ArrayList<AttachmentDO>(0);
	}
	
	public void emptyChildAttachmentList() {
		childAttachmentList = new ArrayList<AttachmentDO>(0);
	}
	
	public void addToReportAttachmentList(AttachmentDO ado) {
		reportAttachmentList.add(ado);
	}
	
	public void emptyReportAttachmentList() {
		reportAttachmentList = new ArrayList<AttachmentDO>(0);
	}
	
	public void addToAttendeeList(ExpAttendeeDO eado) {
		attendeeList.add(eado);
	}
	
	/**
	 * Overwrites the attendee at index, so that slot must already exist. ArrayList.set throws
	 * IndexOutOfBoundsException when index is negative or not below the list size.
	 */
	public void updateAttendeeList(ExpAttendeeDO eado, int index) {
	    attendeeList.set(index, eado);
    }
	
	/**
	 * Like the other empty methods, this replaces the list, so earlier references to it keep their
	 * old attendees.
	 */
	public void emptyAttendeeList() {
		attendeeList = new ArrayList<ExpAttendeeDO>(0);
	}
	
	/**
	 * One working expense shared by every caller. A later set replaces it for all of them.
	 */
	public ExpenseDO getCurrentWorkingItemizedExpenseDO() {
		return currentWorkingItemizedExpenseDO;
	}

	public void setCurrentWorkingItemizedExpenseDO(
			ExpenseDO currentWorkingItemizedExpenseDO) {
		this.currentWorkingItemizedExpenseDO = currentWorkingItemizedExpenseDO;
	}
	
	public void setSwipeArrayList(ArrayList<DataObject> swipeArrayList) {
		this.swipeArrayList = swipeArrayList;
	}
	
	public ArrayList<DataObject> getSwipeArrayList() {
		return swipeArrayList;
	}
	
	public boolean isDemoSyncDone() {
		return demoSyncDone;
	}

	public void setDemoSyncDone(boolean demoSyncDone) {
		this.demoSyncDone = demoSyncDone;
	}
	
	public boolean isSignedOutFromApp() {
		return signedOutFromApp;
	}

	public void setSignedOutFromApp(boolean signedOutFromApp) {
		this.signedOutFromApp = signedOutFromApp;
	}
	
	/**
	 * nextInt(32) returns a value from 0 to 31 inclusive, so 32 values are possible.
	 */
	public int getRandomInteger() {
		return this.randomInteger.nextInt(32);
	}
	
	// The last matching lookup value wins
	public String retrieveLookupCodeFromDisplayValue(String lookupType, String displayedField, Date date) {
	    
	    String lookupCode = null;
	    
	    // A null type or display value returns null before the lookup list is read.
	    if((lookupType == null) || (displayedField == null)) {
	    	return null;
	    }
	    
	    // The size is read once before the loop. A null lookup list gives 0, so the loop is
	    // skipped and null is returned.
	    int listSize =  DataObjectFactory.getInstance().getLookupValues() != null ? DataObjectFactory.getInstance().getLookupValues().size() : 0;

	    
		for(int counter = 0 ; counter < listSize; counter++) {
		    LookupValuesDO lvdo = (LookupValuesDO)DataObjectFactory.getInstance().getLookupValues().get(counter);
		    // All three tests must hold, and the date is passed to isValidForDate as given, even
		    // when null. Example: two entries share the type and display value and both are valid,
		    // so the code of the later one is returned.
		    if(lookupType.equals(lvdo.getLookupType()) && displayedField.equals(lvdo.getDisplayedField()) && lvdo.isValidForDate(date)) {
		        lookupCode = lvdo.getLookupCode();
		    }
		}
	    
	    return lookupCode;
    }
	
	// The last matching lookup value wins; a null date skips the validity check
	public String retrieveDisplayValueFromLookupCode(String lookupType, String lookupCode, Date date) {
	    String displayedField = null;
	    
	    
	    // A null type or code returns null at once, before the lookup list is read.
	    if((lookupType == null) || (lookupCode == null)) {
	    	return null;
	    }
	    
	    // As in the reverse lookup above, a null lookup list gives a size of 0 and a null result.
	    int listSize =  DataObjectFactory.getInstance().getLookupValues() != null ? DataObjectFactory.getInstance().getLookupValues().size() : 0;

	    
		for(int counter = 0 ; counter < listSize; counter++) {
		    LookupValuesDO lvdo = (LookupValuesDO)DataObjectFactory.getInstance().getLookupValues().get(counter);
		    if(lookupType.equals(lvdo.getLookupType()) && lookupCode.equals(lvdo.getLookupCode())) {
		    	// With a date, entries not valid for it are passed over. Example: entries A and B
		    	// both match type and code, but only A is valid for the date, so A's displayed
		    	// field is returned even though B comes later.
		    	if (date != null && lvdo.isValidForDate(date)) {
		    		displayedField = lvdo.getDisplayedField();
		    	} else if (date == null) {
		    		displayedField = lvdo.getDisplayedField();
		    	}
		    }
		}
	    
	    return displayedField;
    }

	public boolean isMaxDffLovSyncEnabled() {
		return isMaxDffLovSyncEnabled;
	}
	
	public void setMaxDffLovSyncEnabled(boolean isMaxDffLovSyncEnabled) {
		this.isMaxDffLovSyncEnabled = isMaxDffLovSyncEnabled;
	}
}
