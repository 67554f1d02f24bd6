/*
 * Holds one process-wide set of session data that callers reach through getInstance: server
 * addresses, credentials and tokens, UI counters and view identifiers, and working lists of
 * attendees, receipts, attachments and expenses split by day. Getters hand out the live lists, so
 * a change made by one caller is seen by every other until a clear or set method swaps in another
 * list. canProceed and findMatchingValue read from ExpenseRepository instead of local fields.
 * Expenses split by day are matched on getCountX, recursively when updating and only two levels
 * deep when removing.
 */
package app.attrs;

import android.app.Activity;
import android.location.Location;

import com.oracle.expenses.Attachment;
import com.oracle.expenses.DataObject;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseAttendee;
import com.oracle.expenses.LookupValue;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppState {

    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance, and getInstance returns it every time.
     */
    private static AppState instance = new AppState();

    private int recordCount = 0;
    private int pageCount = 0;
    private int selectedIndex = 0;
    private int sortOrder = 0;
    private int viewCount = 0;
    private int fragmentId = 0;
    private int columnCount = 0;
    private int rowHeight = 0;
    private int iconCount = 0;
    private int itemLimit = 0;
    private int focusPosition = 0;
    private int currentViewIdentifier = 0;
    private int cordovaInvokedByViewIdentifier = 0;
    private int cordovaInvokedByActionIdentifier = 0;
    private int authenticationType = 0;
    private int dffAttributeCount = 0;

    private long sessionTimeout = 0;
    private long defaultDelayMillis = 1 * 1000;

    private boolean demoUser;
    private boolean syncInProgress;
    private boolean locked = false;
    private boolean syncing = false;
    private boolean demo = false;
    private boolean logoutRequested = false;
    private boolean refreshing = false;

    /**
     * Each list starts empty with zero initial capacity and grows on add. The matching set methods
     * store whatever list they are given, including null, after which the add methods throw
     * NullPointerException.
     */
    private List<Attachment> expenseReceipts = new ArrayList<Attachment>(0);
    private List<Attachment> itemizationReceipts = new ArrayList<Attachment>(0);
    private List<Attachment> reportAttachments = new ArrayList<Attachment>(0);

    private ArrayList<ExpenseAttendee> attendees = new ArrayList<ExpenseAttendee>(0);
    /**
     * Public, so callers may read or replace it directly as well as through getExpenseList and
     * setExpenseList.
     */
    public ArrayList<DataObject> expenseList = new ArrayList<DataObject>();

    private ArrayList<Expense> expensesSplitByDay = new ArrayList<Expense>(0);
    /**
     * The only list that is rebuilt when null: getPendingAttendees and addPendingAttendee both
     * create it on demand.
     */
    private ArrayList<ExpenseAttendee> pendingAttendees = new ArrayList<ExpenseAttendee>();

    private String hostUrl = null;
    private String stsUrl = null;
    private String userName = null;
    private String password = null;
    private String currentLocationName = null;
    private String currentLocationCurrencyCode = null;
    private String cordovaInvokedByGesture = null;
    private String authToken = null;
    private String loggedInUserName = null;
    private String activateLogging = null;
    private String trsSessionUrl = null;

    /**
     * Static, so setSessionIdleTimeoutMillis changes the value for every caller. It starts at 10000.
     */
    private static long sessionIdleTimeoutMillis = 10000;

    public static String browserAuthQuery = "?browser_auth=true";

    private Expense updatedItemization = null;

    private Activity activity = null;

    private Locale userLocale = null;

    private Location lastLocation = null;

    private boolean initialized = false;

    /**
     * One generator for the single instance, and so for the process, used by nextRandomInt.
     */
    private SecureRandom random = new SecureRandom();

    private AppState () {

    }

    public static AppState getInstance () {

        return instance;

    }

    // Searches the expenses split by day recursively and updates the first one with the given id
    private void updateFieldValue (ArrayList<Expense> pFields, long pFieldId, String pValue) {

        if (pFields != null) {
            for (Expense f : pFields) {

                // getCountX serves as the id; the first element at this level whose id matches is
                // updated.
                if (f.getCountX() == pFieldId) {
                    // String.valueOf turns a null value into the text "null" here, while
                    // setFieldValue on the next line receives the null itself.
                    f.setFieldValueText(String.valueOf(pValue));
                    f.setFieldValue(pValue);
                    // The break ends only this level's loop; after a recursive call in the else
                    // branch returns, the loop here continues with the next element.
                    break;
                }
                else {

                    // Itemizations are read as a raw list and passed on as expenses; an element
                    // that is not an Expense fails with ClassCastException in the for-each of the
                    // recursive call.
                    ArrayList lChildren = f.itemizations;

                    if (lChildren != null) {
                        updateFieldValue(lChildren, pFieldId, pValue);
                    }
                }
            }
        }

    }

    public int getDffAttributeCount () {

        return this.dffAttributeCount;

    }

    public void setPassword (String pCurrentUser) {

        this.password = pCurrentUser;

    }

    public ArrayList<ExpenseAttendee> getPendingAttendees () {

        // Recreated if null, so this getter never returns null.
        if (this.pendingAttendees == null) {

            this.pendingAttendees = new ArrayList<ExpenseAttendee>();

        }

        return this.pendingAttendees;

    }

    public void setFragmentId (int pFragmentId) {

        fragmentId = pFragmentId;

    }

    public ArrayList<Expense> getExpensesSplitByDay () {

        return this.expensesSplitByDay;

    }

    public void setFocusPosition (int pFocusPosition) {

        this.focusPosition = pFocusPosition;

    }

    public String getCurrentLocationName () {

        return this.currentLocationName;

    }

    public void setRecordCount (int pRecordCount) {

        this.recordCount = pRecordCount;

    }

    public String getHostUrl () {

        return this.hostUrl;

    }

    public void setPageCount (int pPageCount) {

        this.pageCount = pPageCount;

    }

    public String getPassword () {

        return this.password;

    }

    public void setRowHeight (int pItemHeight) {

        rowHeight = pItemHeight;

    }

    public void setSortOrder (int sort) {

        sortOrder = sort;

    }

    public int getFragmentId () {

        return fragmentId;

    }

    public void setViewCount (int v) {

        viewCount = v;

    }

    public int getFocusPosition () {

        return this.focusPosition;

    }

    public void setColumnCount (int c) {

        columnCount = c;

    }

    public int getRecordCount () {

        return this.recordCount;

    }

    public void setItemLimit (int i) {

        itemLimit = i;

    }

    public int getPageCount () {

        return this.pageCount;

    }

    public void setIconCount (int i) {

        iconCount = i;

    }

    public int getRowHeight () {

        return rowHeight;

    }

    public void setSelectedIndex (int p) {

        selectedIndex = p;

    }

    public int getSortOrder () {

        return sortOrder;

    }

    /**
     * Like the other set methods for lists, stores the caller's list itself, so later changes
     * through either reference are shared.
     */
    public void setReportAttachments (List<Attachment> i) {

        reportAttachments = i;

    }

    public int getViewCount () {

        return viewCount;

    }

    public void setLogoutRequested (boolean locked) {

        logoutRequested = locked;

    }

    public int getColumnCount () {

        return columnCount;

    }

    public void setAuthToken (String authToken) {

        this.authToken = authToken;

    }

    public int getItemLimit () {

        return itemLimit;

    }

    public void setLoggedInUserName (String value) {

        loggedInUserName = value;

    }

    public int getIconCount () {

        return iconCount;

    }

    public void setStsUrl (String b) {

        stsUrl = b;

    }

    public int getSelectedIndex () {

        return selectedIndex;

    }

    public void setExpenseList (ArrayList<DataObject> expenseList) {

        this.expenseList = expenseList;

    }

    /**
     * Returns a value from 0 to 31 inclusive, drawn from the shared SecureRandom.
     */
    public int nextRandomInt () {

        return random.nextInt(32);

    }

    public void setSyncInProgress (boolean o) {

        syncInProgress = o;

    }

    public List<Attachment> getReportAttachments () {

        return reportAttachments;

    }

    public void setSessionTimeout (long l) {

        sessionTimeout = l;

    }

    public String getAuthToken () {

        return authToken;

    }

    public void setTrsSessionUrl (String id) {

        trsSessionUrl = id;

    }

    public String getLoggedInUserName () {

        return loggedInUserName;

    }

    public void setUserName (String id) {

        userName = id;

    }

    public String getStsUrl () {

        return this.stsUrl;

    }

    public void setAttendeeAt (ExpenseAttendee a, int index) {

        // The index must be from 0 to size minus 1, otherwise ArrayList.set throws
        // IndexOutOfBoundsException.
        attendees.set(index, a);

    }

    public ArrayList<DataObject> getExpenseList () {

        return this.expenseList;

    }

    /**
     * Searches all expenses split by day, including nested itemizations.
     */
    public void setFieldValue (long pFieldId, String pValue) {

        // Starts the recursive search at the top-level list; an id that matches nothing leaves
        // every expense unchanged.
        updateFieldValue(this.expensesSplitByDay, pFieldId, pValue);

    }

    public long getSessionTimeout () {

        return sessionTimeout;

    }

    public String getTrsSessionUrl () {

        return trsSessionUrl;

    }

    public void addAttendees (ArrayList<ExpenseAttendee> a) {

        // Appends after the existing attendees in the given order; a null argument throws
        // NullPointerException from addAll.
        attendees.addAll(a);

    }

    public String getUserName () {

        return userName;

    }

    public void addPendingAttendee (ExpenseAttendee p) {

        // A null attendee is ignored instead of being stored.
        if (p != null) {

            if (pendingAttendees == null) {
                pendingAttendees = new ArrayList<ExpenseAttendee>();
            }

            pendingAttendees.add(p);
        }

    }

    public boolean isDemoUser () {

        return this.demoUser;

    }

    public void addExpenseReceipt (Attachment f) {

        expenseReceipts.add(f);

    }

    /**
     * Returns true unless the first profile attribute carries a non-null activate-logging flag
     * other than "Y". For example, no profile or a null flag gives true, "Y" gives true, and "N"
     * or "y" gives false.
     */
    public boolean canProceed () {

        boolean logging = true;
        com.oracle.expenses.ExpenseProfile expenseProfile;
        // Only the first entry of the profile attribute list is used; a null or empty list counts
        // as no profile, and an entry of another type fails the cast.
        ArrayList<DataObject> list = ExpenseRepository.getInstance().getProfileAttributes();
        if (list != null && list.size() > 0)
            expenseProfile = (com.oracle.expenses.ExpenseProfile) list.get(0);
        else
            expenseProfile = null;

        if (expenseProfile != null && expenseProfile.getActivateLogging() != null) {

            if (!"Y".equals(expenseProfile.getActivateLogging())) {
                logging = false;
            }

        }

        return logging;

    }

    public void addAttendee (ExpenseAttendee a) {

        attendees.add(a);

    }

    public boolean isLogoutRequested () {

        return logoutRequested;

    }

    public void addItemizationReceipt (Attachment a) {

        itemizationReceipts.add(a);

    }

    public boolean isSyncInProgress () {

        return syncInProgress;

    }

    public void addExpenseSplitByDay (Expense f) {

        expensesSplitByDay.add(f);

    }

    /**
     * Looks at top-level fields and one level of itemizations only, unlike setFieldValue, which
     * recurses. The first match is removed and the search stops. An unknown id leaves the list
     * unchanged.
     */
    public void removeFieldById (long pDataId) {

        // Removing by index is followed at once by a break, so the shift of later elements into
        // the freed slot never affects the loop.
        for (int index = 0; index < this.expensesSplitByDay.size(); index++) {
            Expense f = this.expensesSplitByDay.get(index);

            if (f.getCountX() == pDataId) {
                this.expensesSplitByDay.remove(index);
                break;
            }
            else {
                // Itemizations are checked only when the expense itself does not match, and only
                // one level down; their own itemizations are not searched.
                ArrayList lItemizations = f.itemizations;
                if (lItemizations != null && !lItemizations.isEmpty()) {

                    boolean lTransactionFound = false;
                    for (int transactionIndex = 0; transactionIndex < f.itemizations.size(); transactionIndex++) {
                        Expense lField = (Expense) f.itemizations.get(transactionIndex);
                        if (lField.getCountX() == pDataId) {
                            f.itemizations.remove(transactionIndex);
                            lTransactionFound = true;
                            break;
                        }
                    }
                    // The flag carries the inner match out, so the outer loop stops after one
                    // removal.
                    if (lTransactionFound)
                        break;
                }
            }
        }

    }

    public void addReportAttachment (Attachment r) {

        reportAttachments.add(r);

    }

    /**
     * Returns the displayed field of a lookup value whose type and code equal the arguments; with
     * a date the value must also be active on it, with a null date any such value qualifies. The
     * loop has no break, so when several values match, the last one in the list wins. A null type
     * or code, or no match, gives null.
     */
    public String findMatchingValue (String type, String code, Date date) {

        int i = 0;
        String matchingValue = null;

        if (type != null && code != null) {

            if (ExpenseRepository.getInstance().getLookupValues() != null) {
                // The size is taken once before the loop; each pass then fetches the list again
                // from the repository and reads it by index.
                i = ExpenseRepository.getInstance().getLookupValues().size();
            }

            for (int j = 0; j < i; j++) {

                LookupValue lv = (LookupValue) ExpenseRepository.getInstance().getLookupValues().get(j);

                if (type.equals(lv.getLookupType()) && code.equals(lv.getLookupCode()) && ((date != null && lv.isActiveOn(date)) || date == null)) {
                    matchingValue = lv.getDisplayedField();
                }

            }

        }

        return matchingValue;

    }

    public void clearPendingAttendees () {

        // Swaps in a new empty list instead of emptying the old one, so a list obtained earlier
        // from a getter keeps its items and no longer reflects AppState; the other clear methods
        // work the same way.
        pendingAttendees = new ArrayList<ExpenseAttendee>();

    }

    public void setActivateLogging (String value) {

        activateLogging = value;

    }

    public void clearExpenseReceipts () {

        expenseReceipts = new ArrayList<Attachment>(0);

    }

    public void setExpenseReceipts (List<Attachment> p) {

        expenseReceipts = p;

    }

    public void clearAttendees () {

        attendees = new ArrayList<ExpenseAttendee>(0);

    }

    public void setAttendees (ArrayList<ExpenseAttendee> value) {

        attendees = value;

    }

    public void clearItemizationReceipts () {

        itemizationReceipts = new ArrayList<Attachment>(0);

    }

    public void setAuthenticationType (int mode) {

        this.authenticationType = mode;

    }

    public void clearExpensesSplitByDay () {

        expensesSplitByDay = new ArrayList<Expense>(0);

    }

    public void setItemizationReceipts (List<Attachment> a) {

        itemizationReceipts = a;

    }

    public void clearReportAttachments () {

        reportAttachments = new ArrayList<Attachment>(0);

    }

    public void setSessionIdleTimeoutMillis (long t) {

        sessionIdleTimeoutMillis = t;

    }

    public String getActivateLogging () {

        return activateLogging;

    }

    public void setCordovaInvokedByGesture (String l) {

        cordovaInvokedByGesture = l;

    }

    public List<Attachment> getExpenseReceipts () {

        return expenseReceipts;

    }

    public void setCordovaInvokedByActionIdentifier (int b) {

        cordovaInvokedByActionIdentifier = b;

    }

    public ArrayList<ExpenseAttendee> getAttendees () {

        return this.attendees;

    }

    public void setCordovaInvokedByViewIdentifier (int p) {

        cordovaInvokedByViewIdentifier = p;

    }

    public int getAuthenticationType () {

        return authenticationType;

    }

    public void setCurrentLocationCurrencyCode (String a) {

        currentLocationCurrencyCode = a;

    }

    public List<Attachment> getItemizationReceipts () {

        return itemizationReceipts;

    }

    public void setCurrentViewIdentifier (int r) {

        currentViewIdentifier = r;

    }

    public long getDefaultDelayMillis () {

        return 1 * 1000;

    }

    public void setDefaultDelayMillis (long delayMillis) {
        this.defaultDelayMillis = delayMillis;
    }

    /**
     * The number of descriptive flexfield columns (ATTRIBUTE1 to ATTRIBUTE30) of an expense line.
     */
    public int getAttributeCount () {
        return 30;
    }

    /**
     * Drops the session's selections: attendees, receipts, the expenses split by day and the
     * itemization handed back from its edit screen.
     */
    public void reset () {
        // Report attachments, the expense list and session values such as tokens and addresses are
        // not touched by reset.
        clearAttendees();
        clearPendingAttendees();
        clearExpenseReceipts();
        clearItemizationReceipts();
        clearExpensesSplitByDay();
        updatedItemization = null;
    }

    public void setUpdatedItemization (Expense p) {

        updatedItemization = p;

    }

    public long getSessionIdleTimeoutMillis () {

        return sessionIdleTimeoutMillis;

    }

    public void setDemoUser (boolean logged_in) {

        demoUser = logged_in;

    }

    public String getCordovaInvokedByGesture () {

        return this.cordovaInvokedByGesture;

    }

    public void setDemo (boolean d) {

        demo = d;

    }

    public int getCordovaInvokedByActionIdentifier () {

        return cordovaInvokedByActionIdentifier;

    }

    public void setLastLocation (Location c) {

        lastLocation = c;

    }

    public int getCordovaInvokedByViewIdentifier () {

        return cordovaInvokedByViewIdentifier;

    }

    public void setDffAttributeCount (int e) {

        dffAttributeCount = e;

    }

    public String getCurrentLocationCurrencyCode () {

        return currentLocationCurrencyCode;

    }

    public void setRefreshing (boolean r) {

        refreshing = r;

    }

    public int getCurrentViewIdentifier () {

        return currentViewIdentifier;

    }

    public void setCurrentLocationName (String a) {

        currentLocationName = a;

    }

    public Expense getUpdatedItemization () {

        return updatedItemization;

    }

    public void setHostUrl (String id) {

        hostUrl = id;

    }

}
