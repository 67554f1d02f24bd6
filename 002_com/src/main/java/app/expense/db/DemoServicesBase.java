/*
 * Fills the local database with bundled sample data so the app can behave as if it had synced,
 * without calling a server. run decides whether a sync is needed and notifies the SyncListener.
 * runSyncProcess first writes a fresh settings row. Then, for eight resources in a fixed order, it
 * reports progress, reads the XML text through loadServiceResult, parses it with XmlUtils into
 * DataNode lists and hands each list to its insert method. Each row is built as a positional value
 * list that must line up with a DbWorker column array, so the order of the add calls is the column
 * order. Step order matters: the settings row must exist before cost centers update it, types must
 * be stored before card transactions read them into typeNames, and each report row precedes its
 * expenses, which precede their images, violations and attendees.
 */
package app.expense.db;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/** Demo-mode service that loads bundled sample data into the local database.
 */
public class DemoServicesBase implements Runnable {
    /**
     * Static, so every instance shares it. Each constructor overwrites it with the fixed demo
     * user, and insertSettings writes it into the settings row.
     */
    static String userName;
    /**
     * Also static and reset by each constructor. insertSettings copies it into the in-memory
     * password value of the page flow scope. When both save-login flags end up Y, it also stores
     * the Base64 form in the settings row.
     */
    static String password; // in-memory storage

    /**
     * Receives onNextSync from reportProgress for each step and onSyncComplete from run. While it
     * is null, reportProgress skips the listener call and also the springboard and settings view
     * updates, and run does not set syncComplete itself.
     */
    private SyncListener callback;
    /**
     * Set through setSyncMode before run. SPRINGBOARD or SETTINGS makes run sync even when
     * DbWorker reports the data as loaded, and picks which view reportProgress updates. Any other
     * value, null included, updates no view.
     */
    private String syncMode;
    /**
     * Becomes true when runSyncProcess reaches its final commit without an exception, or when run
     * has notified a callback. Nothing in this class sets it back to false, so once true it stays
     * true for the life of the instance.
     */
    private boolean syncComplete;
    /**
     * Maps a type id string to its type name. It is filled from the types table at the start of
     * insertCreditCardTransactions and read again in insertCreditCardChild. Entries are only added
     * or overwritten, so a later call still holds ids that have since left the table. An id
     * missing from the map gives a null type name.
     */
    private final HashMap typeNames = new HashMap();
    /**
     * The columns the expense inserts of this class fill, in their order: DbWorker's expense
     * columns without zone and attribute16 to attribute30, which they have no values for.
     */
    private static final String[] expenseColumns = java.util.Arrays.stream(DbWorker.getExpenseColumns())
        .filter(c -> !c.matches("zone|attribute(1[6-9]|2\\d|30)")).toArray(String[]::new);

    /** A table's first columns, one for each value: the rows of this class have none for the columns after them. */
    private static String[] leading(String[] columns, ArrayList fields) {
        // Arrays.copyOf cuts the name array to the value count, so the insert names exactly as
        // many columns as it has values: six values keep the first six names. The values must not
        // outnumber the names, or copyOf pads the result with null names.
        return java.util.Arrays.copyOf(columns, fields.size());
    }

    /** Puts the value in the place of the column of expenseColumns; the columns before it that the row has no values for stay null. */
    private static void put(ArrayList fields, String column, Object value) {
        // indexOf returns -1 for a name that is not in expenseColumns. The loop then adds nothing
        // and set(-1) throws IndexOutOfBoundsException, so the column passed in must be one of the
        // kept expense columns.
        int index = java.util.Arrays.asList(expenseColumns).indexOf(column);
        // Pads with null up to and including the target index. Example: with 90 values and the
        // column at index 95, six nulls are added for indexes 90 to 95 and index 95 is then
        // overwritten. If the list already reaches the index, the existing value is simply
        // replaced.
        while (fields.size() <= index) {
            fields.add(null);
        }
        fields.set(index, value);
    }

    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /** Instantiates a new DemoServicesBase object
     */
    public DemoServicesBase() {
        // Assigning through this still writes the static fields, so creating any instance resets
        // the credentials that all instances see.
        this.userName = "demouser";
        this.password = "demouser";;
        
    }
    
    /**
     * Runs the no-argument constructor first, so the demo credentials are set before the
     * connection name and key are kept.
     */
    public DemoServicesBase(final String name, final String key) {
        this();
        connectionName = name;
        connectionKey = key;
       
    }
    
    /**
     * Captured when the instance is created. insertSettings falls back to it as the last sync date
     * when the page flow scope holds no Date.
     */
    Date currentDate = new Date();
    
    private String connectionName;
    private String connectionKey;

 
 
    // Counts the expenses in the list that have no itemization parent.
    private int countTopLevelItems(ArrayList expenseReportList) {
        int topLevelItems = 0;
        // Walks only the report's direct children. Violations and other node names are not
        // counted, and nodes without attributes are passed over. Example: an expense with parent
        // id -1, an expense with parent id 123 and a violation give 1.
        for (int i = 0; i < expenseReportList.size(); i++) {
            DataNode tempNode = (DataNode) expenseReportList.get(i);
            if (tempNode.getAttributeNames().size() > 0) {
                String parentId = tempNode.getAttribute("ItemizationParentExpenseId");
                if ("MobileExpenseApproval".equals(tempNode.getName())) {
                    // A missing parent id and -1 both mark a top-level expense. Any other value is
                    // an itemized line under another expense and is left out of the count.
                    if (parentId == null || "-1".equals(parentId)) {
                        topLevelItems++;
                    } 
                }
            }
        }
        return topLevelItems;
    }
    
    /** An approval line's created time: its report's submitted date, in milliseconds as the expense rows keep their times. */
    private static String submittedTime(DataNode line) {
        // getParent is the report node that holds SubmittedDate. When parseDate gives null the
        // column is stored as null; otherwise it holds the decimal text of getTime, the
        // milliseconds since the epoch.
        java.sql.Date submitted = DbWorker.parseDate(line.getParent().getAttribute("SubmittedDate"));
        return submitted == null ? null : String.valueOf(submitted.getTime());
    }

    /** Inserts Approval Reports to the local DB. Method will insert approval reports for given expenseReportList.
    * @param expenseReportList - the approval report nodes
    */
    private void insertApprovals(ArrayList expenseReportList) {
        // Each report that has attributes and is not yet in the reports table is inserted,
        // followed by up to ten of its images and then its expenses. Reports that are already
        // present are passed over together with all their children.
        ExpenseUtils.log(this, 2, "DemoServicesBase insertApprovalsData Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "DemoServicesBase insertApprovalsData Number of items in the list: " +expenseReportList.size());

        try {
            for (int i = 0; i < expenseReportList.size(); i++) {
                DataNode tempNode = (DataNode) expenseReportList.get(i);
                ArrayList fields = new ArrayList();

                // Nodes without attributes are passed over, so an empty result element adds no
                // row.
                if (tempNode.getAttributeNames().size() > 0) {
                    // Every value's position must match DbWorker.getReportColumns().
                    fields.add("");
                    fields.add(tempNode.getAttribute("ExpenseReportNumber"));
                    fields.add(tempNode.getAttribute("ExpenseReportId"));
                    fields.add(tempNode.getAttribute("ReportTotalAmount")); 
                    fields.add(tempNode.getAttribute("ReimbursementCurrency")); 
                    // The item count comes from the report's children and counts only top-level
                    // expenses, so itemized lines do not raise it.
                    fields.add(Integer.toString(countTopLevelItems(tempNode.getChildren())));  
                    fields.add(tempNode.getEscapedAttribute("Purpose", true)); 
                    fields.add(tempNode.getAttribute("SubmittedDate"));
                    fields.add(tempNode.getAttribute("MissingImgJust")); 
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    fields.add("0");
                    fields.add("");
                    fields.add("");
                    fields.add(tempNode.getEscapedAttribute("PersonName", true));
                    fields.add("Y");
                    fields.add("");
                    fields.add(tempNode.getAttribute("TemplateName")); 
                    fields.add(tempNode.getAttribute("FlexName")); 
                    fields.add(tempNode.getAttribute("AttributeCategory")); 
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    fields.add("");
                    // Only a FALSE answer inserts. Boolean.FALSE.equals gives false for TRUE and
                    // for null, so a report number already stored, or a lookup that yields null,
                    // skips the report, its images and all of its expenses.
                    if (Boolean.FALSE.equals(DbWorker.wasLineInserted(tempNode.getAttribute("ExpenseReportNumber"), "reports", "report_num", "report_id"))) {
                        // The result of insertRow is used as the report's row id. The attachments
                        // and every expense inserted below point to it, so it must come from this
                        // insert and not from the node.
                        int insertedReportId = DbWorker.insertRow("reports", DbWorker.getReportColumns(), fields);
                        // Image numbers count only the non-empty ReportImage attributes. Example:
                        // if ReportImage1 and ReportImage3 are set and ReportImage2 is empty, they
                        // are stored as images 1 and 2.
                        int imageId = 1;
                        for (int j = 1; j <= 10; j++) {
                            String imageVal = tempNode.getAttribute("ReportImage" + j);
                            if (imageVal != null && imageVal.length() > 0) {
                                ArrayList imageFields = new ArrayList();
                                imageFields.add(Integer.toString(insertedReportId));
                                imageFields.add(Integer.toString(imageId));
                                // The stored value is whatever saveBase64Attachment returns for
                                // the image text, not the attribute itself.
                                imageFields.add(ExpenseUtils.saveBase64Attachment(imageVal));
                                // Each image row holds the report row id, the image number and
                                // that stored value, in the order of
                                // DbWorker.getReportImageColumns.
                                DbWorker.insertRow("report_attachments", DbWorker.getReportImageColumns(), imageFields);
                                imageId++;
                            }
                        }
                        // Check if the parent has children
                        if (tempNode.getChildren().size() > 0) {
                            // Since it has children, pass in the children to the expense
                            insertExpenses(tempNode.getChildren(), insertedReportId);
                        }                                       
                    } 
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, so the remaining reports in the list are not inserted.
            // Rows already written are not undone here, and the method returns normally, so
            // runSyncProcess goes on to its success report and commit.
            ExpenseUtils.logException(this, 3, e);
        }
        ExpenseUtils.log(this, 2, "DemoServicesBase insertApprovalsData End: " + new Timestamp((new Date()).getTime()));
    }
        
    /** Inserts Attendees to the local DB. Method will insert attendees for given incomingData.
    * @param incomingData
    * @param lastRowId - the expense row id
    */
    private void insertAttendees(ArrayList incomingData, int lastRowId) {
        ExpenseUtils.log(this, 2, "DemoServicesBase insertAttendeesData Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "DemoServicesBase insertAttendeesData Last Row Id: " +lastRowId);

        try {
            // Numbering is per call and counts only attendee nodes. Example: for the children
            // violation, attendee, attendee, the two attendees get 1 and 2.
            int attendeeCount = 1;
            for (int i = 0; i < incomingData.size(); i++) {
                DataNode tempNode = (DataNode) incomingData.get(i);
                ArrayList fields = new ArrayList();
                // An expense's child list mixes node kinds, and insertViolations reads the same
                // list. Each of the two methods therefore takes only its own node name.
                if ("Attendee".equals(tempNode.getName()) && tempNode.getAttributeNames().size() > 0) {
                    fields.add(Integer.toString(lastRowId));
                    fields.add(Integer.toString(attendeeCount));
                    fields.add(tempNode.getAttribute("Name"));                        
                    attendeeCount++;
                    // Each attendee row is keyed by the expense row id and its number; the name is
                    // the only value taken from the node.
                    DbWorker.insertRow("expense_attendees", DbWorker.getAttendeeFields(), fields);
                }
            }
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
        ExpenseUtils.log(this, 2, "DemoServicesBase insertAttendeesData End: " + new Timestamp((new Date()).getTime()));
    }
    
    
    /** Inserts Credit Card Transactions to the local DB. Method will Credit Card Transactions for given incomingData.
    * @param incomingData - payload
    */
    private void insertCreditCardTransactions(ArrayList incomingData) {
        ExpenseUtils.log(this, 2, "FusionServicesBase insertCCTransaction Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "FusionServicesBase insertCCTransaction Credit Card Data Size: " + incomingData.size());
        // Load the type ids with names into a map
        ResultSet rs = DbWorker.execQuery("select type_id,name,category from types");
        // Holds children whose parent row was not yet in the expenses table when they were met.
        // They get a second lookup after the whole list has been handled.
        ArrayList notAddedFirstTime = new ArrayList();

        try {
            // Every row of types is read. The category column is fetched, but only the id and name
            // are kept.
            while (rs.next()) {
                String typeId = rs.getString("type_id");
                String typeName = rs.getString("name");
                rs.getString("category");
                typeNames.put(typeId, typeName);
            }
            // Closed here, before the loop opens its own queries.
            rs.close();
            
            for (int i = 0; i < incomingData.size(); i++) {
                DataNode tempNode = (DataNode) incomingData.get(i);
                ArrayList fields = new ArrayList();
                if (tempNode.getAttributeNames().size() > 0) {
                    // A missing attribute becomes the empty string, so the value tested below is
                    // never null.
                    String itemizationParentExpenseId="";
                    
                    if(tempNode.getAttribute("ItemizationParentExpenseId")!=null){
                        itemizationParentExpenseId=tempNode.getAttribute("ItemizationParentExpenseId");
                    }
                    ExpenseUtils.log(this, 1, "insertCCTransaction[method]: ItemizationParentExpenseId "+ itemizationParentExpenseId);
                    String expenseRowId="";
                    // The transaction id is shared by a parent and its itemized children. It finds
                    // the parent row in the child branch and is the key of the duplicate check in
                    // the top-level branch.
                    String ccTransactionId=tempNode.getAttribute("CreditCardTrxnId");
                    
                    /*
                     * Itemized child: attach it to its parent expense
                     */
                    if (itemizationParentExpenseId!=null && !itemizationParentExpenseId.equals("") && itemizationParentExpenseId!="" && itemizationParentExpenseId!="-1" && !itemizationParentExpenseId.equals("-1")) {
                        if(!itemizationParentExpenseId.equals("") || itemizationParentExpenseId!=""){

                            // The parent is the row with the same card transaction id and no
                            // parent row id, which is how top-level rows are stored below.
                            String sCmd = "select expense_rowid from expenses where cc_trxn_id = "+ccTransactionId+" and parent_rowid is null";
                            ExpenseUtils.log(this, 1, "FusionServicesBase insertCCTransaction sCmd " + sCmd);
                            ResultSet parentRows = DbWorker.execQuery(sCmd);
                            // A child can come before its parent in the list. The lookup then
                            // finds nothing yet, and the node is deferred to the second pass.
                            if (parentRows.next()) {
                                // May not return true the first time, as the child is prior to the parent.
                                expenseRowId = parentRows.getString("expense_rowid");
                                insertCreditCardChild(tempNode, expenseRowId);
                            } else {
                                notAddedFirstTime.add(tempNode);
                            }
                            parentRows.close();
                          
                            // Marks the found parent as pre-itemized, with parent_expense_id set
                            // to -1. The statement is built even when no parent was found, but it
                            // runs only when expenseRowId is non-empty.
                            String updateStatement = "update expenses set parent_expense_id='-1',is_pre_itemized='true' where expense_rowid="+expenseRowId;
                            
                            ExpenseUtils.log(this, 1, "FusionServicesBase insertCCTransaction Update command: " + updateStatement);
                            if (expenseRowId.length() > 0) {
                                ExpenseUtils.log(this, 1, "FusionServicesBase insertCCTransaction Number of affected rows: " + DbWorker.execUpdate(updateStatement));
                            }    
                        }            
                    } else {
                        /*
                         * Dont insert duplicates
                         */
                        if (Boolean.FALSE.equals(DbWorker.wasLineInserted(ccTransactionId, "expenses", "cc_trxn_id", "cc_trxn_id"))) {
                            fields.add("");
                            // ExpenseId goes to index 1, and the parent id to index 2; on this
                            // branch the parent id is empty or -1.
                            fields.add(tempNode.getAttribute("ExpenseId"));
                            // Every value's position in this list must match
                            // expenseColumns. Adding or removing a single entry
                            // shifts all later columns.
                            fields.add(itemizationParentExpenseId);
                            // insertCreditCardChild puts the parent's expense_rowid at index 3.
                            // Here it stays null, which is what the parent lookups match with
                            // parent_rowid is null.
                            fields.add(null);
                            
                            // The type id is stored at index 4 and is also the key for the name
                            // lookup below.
                            String etype=tempNode.getAttribute("ExpenseTypeId");
                            
                            fields.add(etype);
                            
                            // ExpenseCategoryCode is read without a null test, so every
                            // transaction must carry it. A missing one throws
                            // NullPointerException, which this method's SQLException handler does
                            // not catch, so the sync ends before approvals. PERSONAL is matched in
                            // any letter case and gives the name Personal instead of the type's
                            // name.
                            if(tempNode.getAttribute("ExpenseCategoryCode").equalsIgnoreCase("PERSONAL"))
                                fields.add("Personal");
                            else{
                                // Non-personal rows take the name cached for their type id; an id
                                // that the types table lacked gives null.
                                String typeName=(String)typeNames.get(etype);
                                fields.add(typeName);
                            }
                            
                            
                            String templateId=tempNode.getAttribute("ExpenseTemplateId");
                            
                            // An absent or empty template id falls back to 10024, the same value
                            // insertSettings stores.
                            if(templateId==null || templateId.length()<=0){
                                templateId="10024";
                            }
                            fields.add(templateId);
                            
                            fields.add(tempNode.getAttribute("ExpenseTypeCategoryCode"));
                            fields.add(null);
                            fields.add(null);
                            // StartDate is stored as the attribute text here, while the approval
                            // inserts store a parsed java.sql.Date.
                            fields.add(tempNode.getAttribute("StartDate"));
                            
                            String receiptAmount;
                            // The personal amount is added only for a row marked -1 that has a
                            // positive personal amount. Example: ReceiptAmount 40,
                            // PersonalReceiptAmount 10 and parent id -1 give 50.0, as
                            // String.valueOf prints a float; with an empty parent id the amount
                            // stays 40. Non-numeric text makes Float.valueOf throw
                            // NumberFormatException, which also leaves this method.
                            if(tempNode.getAttribute("PersonalReceiptAmount")!=null 
                                    && (Float.valueOf(tempNode.getAttribute("PersonalReceiptAmount")).floatValue() > 0f)
                                    && itemizationParentExpenseId.equals("-1")){
                                receiptAmount=String.valueOf(Float.valueOf(tempNode.getAttribute("ReceiptAmount")).floatValue() + Float.valueOf(tempNode.getAttribute("PersonalReceiptAmount")).floatValue());
                            }else{
                                receiptAmount=tempNode.getAttribute("ReceiptAmount");
                            }
                            
                            // This value lands at index 11 and later fills user_entered_amount as
                            // well.
                            fields.add(receiptAmount);
                            // the receipt's amount and currency also stand in receipt_amount and receipt_currency
                            fields.set(8, receiptAmount);
                            fields.set(9, tempNode.getAttribute("ReceiptCurrencyCode"));
                            fields.add(null);
                            fields.add(tempNode.getAttribute("BilledAmount"));
                            fields.add(null); 
                            fields.add(null);

                            fields.add(tempNode.getAttribute("ReceiptCurrencyCode"));
                            fields.add(tempNode.getAttribute("ReimbursableAmount"));
                            fields.add(tempNode.getAttribute("ReimbursementCurrencyCode"));
                            fields.add(tempNode.getAttribute("ExchangeRate"));
                            fields.add(tempNode.getAttribute("PersonalReceiptAmount"));
                            fields.add(tempNode.getAttribute("Location"));
                            fields.add(null);
                            // The transaction id stored here is what the duplicate check and both
                            // parent lookups search.
                            fields.add(tempNode.getAttribute("CreditCardTrxnId"));
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(tempNode.getAttribute("Location"));
                            fields.add("");
                            fields.add(tempNode.getAttribute("Location"));
                            fields.add(null);
                            fields.add(null);
                            fields.add(tempNode.getAttribute("MerchantName"));
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            if (tempNode.getAttribute("PjcProjectId") != null) {
                                fields.add(tempNode.getAttribute("PjcProjectId"));
                            } else {
                                fields.add(null);
                            }
                            if (tempNode.getAttribute("Project") != null) {
                                fields.add(tempNode.getAttribute("Project"));
                            } else {
                                fields.add(null);
                            }
                            fields.add(tempNode.getAttribute("PjcTaskId"));
                            fields.add(tempNode.getAttribute("Task"));
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(tempNode.getAttribute("Company"));
                            fields.add(null);
                            fields.add(tempNode.getAttribute("CostCenter"));
                            fields.add(tempNode.getAttribute("Justification"));
                            fields.add(tempNode.getAttribute("Description"));
                            fields.add(tempNode.getAttribute("StartDate"));
                            fields.add(tempNode.getAttribute("CheckoutDate"));
                            fields.add(tempNode.getAttribute("TravelType"));
                            fields.add(tempNode.getAttribute("TravelType"));
                            fields.add(tempNode.getAttribute("TicketClassCode"));
                            fields.add(tempNode.getAttribute("TicketClassCode"));
                            fields.add(tempNode.getAttribute("TicketNumber"));
                            fields.add(tempNode.getAttribute("TicketNumber"));
                            fields.add(tempNode.getAttribute("DestinationFrom"));
                            fields.add(tempNode.getAttribute("DestinationTo"));
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(tempNode.getAttribute("NumberOfDays"));
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            // Y for a personal category and N otherwise, under the same presence
                            // rule as above.
                            fields.add(tempNode.getAttribute("ExpenseCategoryCode").equalsIgnoreCase("PERSONAL")?"Y":"N");
                            fields.add(null);
                            fields.add(null);
                            String parentExp=null;
                            
                            // parentExp becomes true only for -1. A missing or empty parent id
                            // leaves this column null.
                            if(itemizationParentExpenseId=="-1" ||itemizationParentExpenseId.equals("-1")){
                                parentExp="true";
                            }
                            fields.add(parentExp);
                            
                            fields.add(null);
                            fields.add("N");
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            fields.add(null);
                            
                            // A present ReceiptAmount stores the Integer 0 and a missing one
                            // stores the string -1, so this column receives values of two types.
                            if (tempNode.getAttribute("ReceiptAmount") != null) {
                                fields.add(new Integer("0"));
                            } else {
                                fields.add("-1");
                            }                                                                                                   
                            fields.add(null);
                            fields.add(null);
                            fields.add(tempNode.getAttribute("LastUpdateDate"));
                            fields.add(tempNode.getAttribute("ObjectVersionNumber"));
                            fields.add(tempNode.getAttribute("ExpenseDistId"));
                            fields.add(tempNode.getAttribute("ExpenseCategoryCode"));
                            fields.add(tempNode.getAttribute("VehicleType"));
                            fields.add(tempNode.getAttribute("VehicleTypeCode"));
                            fields.add(tempNode.getAttribute("VehicleCategory"));
                            fields.add(tempNode.getAttribute("VehicleCategoryCode"));
                            fields.add(tempNode.getAttribute("FuelType"));
                            fields.add(tempNode.getAttribute("FuelTypeCode"));
                            fields.add(tempNode.getAttribute("Passengers"));
                            fields.add(tempNode.getAttribute("AdditionalRate"));
                            fields.add(tempNode.getAttribute("AdditionalRateCode"));
                            // user_entered_amount lies past the values added above. put pads the
                            // gap with null and then sets it to the receipt amount computed
                            // earlier, personal part included.
                            put(fields, "user_entered_amount", receiptAmount);
                            // The returned row id is not needed here, because children find this
                            // row later through its cc_trxn_id.
                            DbWorker.insertRow("expenses", expenseColumns, fields);
                        }
                    }
                }
            }
            // there are children that have it's parents not yet added.
            ExpenseUtils.log(this, 1, "FusionServicesBase insertCCTransaction notAddedFirstTime.size(): " + notAddedFirstTime.size());
            // Second pass for deferred children. By now every top-level row of this list is
            // stored, so a child whose parent was in the list is found. A child whose parent is
            // still missing is dropped, with only the count logged above. This pass does not run
            // the pre-itemized update.
            for (int i = 0; i < notAddedFirstTime.size(); i++) {
                DataNode tempNode = (DataNode) notAddedFirstTime.get(i);
                // Same lookup as in the first pass, using the transaction id of the stored node.
                rs = DbWorker.execQuery("select expense_rowid from expenses where cc_trxn_id = "+tempNode.getAttribute("CreditCardTrxnId")+" and parent_rowid is null");
                if (rs.next()) {
                    insertCreditCardChild(tempNode, rs.getString("expense_rowid"));
                }            
                rs.close();
            }
        } catch (SQLException sqle) {
            // Only SQL errors are caught here; other exceptions leave the method and reach
            // runSyncProcess.
            ExpenseUtils.logException(this, 3, sqle);
        }
        ExpenseUtils.log(this, 2, "FusionServicesBase insertCCTransaction End: " + new Timestamp((new Date()).getTime()));
    }
    
    /**
     * Inserts one itemized card transaction under the parent row that the caller found. The layout
     * follows expenseColumns like the top-level insert, with these differences: index 3 carries
     * the parent's row id, unused positions hold empty strings instead of null, the amount never
     * includes the personal part, and there is no duplicate check. Any exception is logged and
     * this child is skipped.
     */
    private void insertCreditCardChild(DataNode tempNode, String expenseRowId) {
        ExpenseUtils.log(this, 2, "FusionServicesBase insertCCTransactionChild Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "FusionServicesBase insertCCTransactionChild Expense row id: " + expenseRowId);
   
        try {          
                ArrayList fields = new ArrayList();
                        
                fields.add("");
                fields.add(tempNode.getAttribute("ExpenseId"));
                fields.add(tempNode.getAttribute("ItemizationParentExpenseId"));
                // The parent's expense_rowid from the caller's lookup, at index 3.
                fields.add(expenseRowId);
                String etype=tempNode.getAttribute("ExpenseTypeId");
                         
                fields.add(etype);
                            
                // Same rules as the top-level insert: PERSONAL gives the name Personal and other
                // types use typeNames. Here a missing ExpenseCategoryCode is caught by this
                // method's own handler.
                if(tempNode.getAttribute("ExpenseCategoryCode").equalsIgnoreCase("PERSONAL"))
                    fields.add("Personal");
                else{
                    String typeName=(String)typeNames.get(etype);
                    fields.add(typeName);
                }

                String templateId=tempNode.getAttribute("ExpenseTemplateId");
                            
                if(templateId==null || templateId.length()<=0){
                    templateId="10024";
                }
                fields.add(templateId);

                fields.add(tempNode.getAttribute("ExpenseTypeCategoryCode"));
                // Receipt amount and currency go straight into indexes 8 and 9, which the
                // top-level insert fills afterwards with set.
                fields.add(tempNode.getAttribute("ReceiptAmount"));
                fields.add(tempNode.getAttribute("ReceiptCurrencyCode"));
                fields.add(tempNode.getAttribute("StartDate"));
                fields.add(tempNode.getAttribute("ReceiptAmount"));
                fields.add("");
                fields.add(tempNode.getAttribute("BilledAmount"));
                fields.add("");
                fields.add("");
                fields.add(tempNode.getAttribute("ReceiptCurrencyCode"));
                fields.add(tempNode.getAttribute("ReimbursableAmount"));
                fields.add(tempNode.getAttribute("ReimbursementCurrencyCode"));
                fields.add(tempNode.getAttribute("ExchangeRate"));
                fields.add(tempNode.getAttribute("PersonalReceiptAmount"));
                fields.add("");
                fields.add("");
                fields.add(tempNode.getAttribute("CreditCardTrxnId"));
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add(tempNode.getAttribute("Location"));
                fields.add("");
                fields.add(tempNode.getAttribute("Location"));
                fields.add("");
                fields.add("");
                fields.add(tempNode.getAttribute("MerchantName"));
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                if (tempNode.getAttribute("PjcProjectId") != null) {
                    fields.add(tempNode.getAttribute("PjcProjectId"));
                } else {
                    fields.add("");
                }
                if (tempNode.getAttribute("Project") != null) {
                    fields.add(tempNode.getAttribute("Project"));
                } else {
                    fields.add("");
                }
                fields.add(tempNode.getAttribute("PjcTaskId"));
                fields.add(tempNode.getAttribute("Task"));
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add(tempNode.getAttribute("Company"));
                fields.add("");
                fields.add(tempNode.getAttribute("CostCenter"));
                fields.add(tempNode.getAttribute("Justification"));
                fields.add(tempNode.getAttribute("Description"));
                fields.add(tempNode.getAttribute("StartDate"));
                fields.add(tempNode.getAttribute("CheckoutDate"));
                fields.add(tempNode.getAttribute("TravelType"));
                fields.add(tempNode.getAttribute("TravelType"));
                fields.add(tempNode.getAttribute("TicketClassCode"));
                fields.add(tempNode.getAttribute("TicketClassCode"));
                fields.add(tempNode.getAttribute("TicketNumber"));
                fields.add(tempNode.getAttribute("TicketNumber"));
                fields.add(tempNode.getAttribute("DestinationFrom"));
                fields.add(tempNode.getAttribute("DestinationTo"));
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add(tempNode.getAttribute("NumberOfDays"));
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                // Y for a personal category, N otherwise.
                fields.add(tempNode.getAttribute("ExpenseCategoryCode").equalsIgnoreCase("PERSONAL")?"Y":"N");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("N");
                fields.add("");
                fields.add("");
                fields.add(null);
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
               
                // Integer 0 when ReceiptAmount is present and the string -1 when it is not, as in
                // the top-level insert.
                if (tempNode.getAttribute("ReceiptAmount") != null) {
                    fields.add(new Integer("0"));
                } else {
                    fields.add("-1");
                }                                                                                                   
                fields.add("");
                fields.add("");
                fields.add(tempNode.getAttribute("LastUpdateDate"));
                fields.add(tempNode.getAttribute("ObjectVersionNumber"));
                fields.add(tempNode.getAttribute("ExpenseDistId"));
                fields.add(tempNode.getAttribute("ExpenseCategoryCode"));
                fields.add(tempNode.getAttribute("VehicleType"));
                fields.add(tempNode.getAttribute("VehicleTypeCode"));
                fields.add(tempNode.getAttribute("VehicleCategory"));
                fields.add(tempNode.getAttribute("VehicleCategoryCode"));
                fields.add(tempNode.getAttribute("FuelType"));
                fields.add(tempNode.getAttribute("FuelTypeCode"));
                fields.add(tempNode.getAttribute("Passengers"));
                fields.add(tempNode.getAttribute("AdditionalRate"));
                fields.add(tempNode.getAttribute("AdditionalRateCode"));
                   
                // user_entered_amount is the raw ReceiptAmount, with no personal part added.
                put(fields, "user_entered_amount", tempNode.getAttribute("ReceiptAmount"));
                DbWorker.insertRow("expenses", expenseColumns, fields);
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
        ExpenseUtils.log(this, 2, "FusionServicesBase insertCCTransactionChild End: " + new Timestamp((new Date()).getTime()));
    }
    
    /** Inserts a child Expense to the local DB.
    * And also child violations and attendees if applicable.
    * @param tempNode - the child expense node
    * @param parentRowId - row id of the parent expense
    * @param lastRowId - row id of the report
    */
    private void insertChildExpense(DataNode tempNode, String parentRowId, int lastRowId) {
        // Called by insertExpenses for an approval line whose parent id points at an expense
        // already stored. parentRowId is that expense's row id and lastRowId is the report's row
        // id.
        ExpenseUtils.log(this, 2, "DemoServicesBase insertChildExpenseData Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "DemoServicesBase insertChildExpenseData Last Row Id: " +lastRowId);
        ExpenseUtils.log(this, 1, "DemoServicesBase insertChildExpenseData Expense Row Id: " +parentRowId);
    
        try {          
            ArrayList fields;
            fields = new ArrayList();
            // Only expense approval nodes that have attributes produce a row; any other node adds
            // nothing beyond the log lines.
            if ("MobileExpenseApproval".equals(tempNode.getName()) && tempNode.getAttributeNames().size() > 0) {
                fields.add("");
                fields.add(tempNode.getAttribute("ExpenseId"));
                fields.add(tempNode.getAttribute("ItemizationParentExpenseId"));
                fields.add(parentRowId);
                fields.add(tempNode.getAttribute("ExpenseTypeId"));
                fields.add(tempNode.getEscapedAttribute("ExpenseType", true));
                fields.add(tempNode.getAttribute("ExpenseTemplateId"));
                fields.add(tempNode.getAttribute("ExpenseCategory")); 
                // Unlike a top-level approval expense, a child stores ReceiptAmount even when its
                // category is Mileage.
                fields.add(tempNode.getAttribute("ReceiptAmount")); 
                fields.add(tempNode.getAttribute("ReceiptCurrency")); 
                // StartDate is parsed here and parsed again for the later date column, so both
                // columns hold the same date or are both null.
                String startDateStr = tempNode.getAttribute("StartDate");
                java.sql.Date startDate = null;
                if (startDateStr != null) {
                    startDate = DbWorker.parseDate(startDateStr);
                }          
                // A java.sql.Date object, or null, instead of the attribute text that card
                // transaction rows keep.
                fields.add(startDate);
                fields.add(tempNode.getAttribute("ReceiptAmount"));
                fields.add("");
                fields.add(tempNode.getAttribute("BilledAmount"));
                fields.add("");
                fields.add("");
                fields.add(tempNode.getAttribute("ReceiptCurrency"));
                fields.add(""); 
                fields.add("");
                fields.add("");
                fields.add(tempNode.getAttribute("CalcPersonalReceiptAmount"));
                fields.add("");
                fields.add("");
                fields.add(tempNode.getAttribute("CreditCardTrxnId"));
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add(tempNode.getEscapedAttribute("Location", true));
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add(tempNode.getEscapedAttribute("Merchant", true));
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add(tempNode.getEscapedAttribute("Project", true));
                fields.add("");
                fields.add(tempNode.getEscapedAttribute("Task", true));
                fields.add("");
                fields.add(tempNode.getAttribute("Award"));
                fields.add("");
                fields.add(tempNode.getAttribute("Company"));
                fields.add("");
                fields.add(tempNode.getAttribute("CostCenter"));
                fields.add(tempNode.getEscapedAttribute("Justification", true));
                fields.add(tempNode.getEscapedAttribute("Description", true));
                fields.add(startDateStr==null ? null : DbWorker.parseDate(startDateStr));
                fields.add(tempNode.getAttribute("CheckoutDate"));
                fields.add(tempNode.getAttribute("FlightType"));
                fields.add("");
                fields.add(tempNode.getAttribute("FlightClass"));
                fields.add("");
                fields.add("");
                fields.add(tempNode.getAttribute("TicketNumber"));
                fields.add(tempNode.getAttribute("DestinationFrom"));
                fields.add(tempNode.getAttribute("DestinationTo"));
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add(tempNode.getAttribute("NumberOfDays"));
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                // ExpenseCategoryCode has no null test. A node without it throws
                // NullPointerException; the handler below logs it, and this child is not stored,
                // nor are its images, violations or attendees.
                fields.add(tempNode.getAttribute("ExpenseCategoryCode").equalsIgnoreCase("PERSONAL")?"Y":"N");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                // Y at the position where insertExpenses writes its parent flag, which is Y there
                // as well.
                fields.add("Y");
                fields.add("");
                fields.add("");
                
                // The report's row id links the child to its report as well as to its parent
                // expense.
                fields.add(Integer.toString(lastRowId));
                
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add("N");
                // The report's submitted date in milliseconds, or null when the report has none.
                fields.add(submittedTime(tempNode));
                fields.add("");
                fields.add("");
                fields.add("");
                fields.add(tempNode.getAttribute("ExpenseCategoryCode"));

                // user_entered_amount lies past the last value added, so put pads the gap with
                // null before setting it.
                put(fields, "user_entered_amount", tempNode.getAttribute("UserEnteredTransactionAmount"));
                // The new row id keys the images, violations and attendees stored below.
                int expRowId = DbWorker.insertRow("expenses", expenseColumns, fields);
                // Receipt Info
                int imageCount = 1;
                int i = 1;
                // LineImage1 to LineImage10 are scanned, and numbers count only non-empty ones.
                // Example: LineImage2 and LineImage5 become images 1 and 2.
                for (i = 1; i <= 10; i++) {
                    String tmpImage = tempNode.getAttribute("LineImage" + i);

                    if (tmpImage != null && tmpImage.length() > 0) {
                        ArrayList imageFields = new ArrayList();
                        imageFields.add(Integer.toString(expRowId));
                        imageFields.add(Integer.toString(imageCount));
                        String imageVal = tmpImage;
                        // Store the image and keep the resulting value
                        imageVal = ExpenseUtils.saveBase64Attachment(imageVal);
                        // The stored value is whatever saveBase64Attachment returned for the image
                        // text.
                        imageFields.add(imageVal);
                        DbWorker.insertRow("expense_attachments", DbWorker.getImageFields(), imageFields);
                        imageCount++;
                    }                
                }
                
                
                // Check if the parent has children
                if (tempNode.getChildren().size() > 0) {           
                     // Since it has children, pass in the children to the expense violations
                     insertViolations(tempNode.getChildren(), expRowId);
                     // Violations and attendees read the same child list, and each method keeps
                     // only its own node name.
                     insertAttendees(tempNode.getChildren(), expRowId);
                }                                       
            }
        } catch (Exception e) {
            // A failure is logged and only this child is lost; insertExpenses goes on with its
            // next node.
            ExpenseUtils.logException(this, 3, e);
        }
        ExpenseUtils.log(this, 2, "DemoServicesBase insertChildExpenseData End: " + new Timestamp((new Date()).getTime()));
    }
    
    /** A text value as an SQL literal; null stays the SQL null. */
    private static String sqlText(String value) {
        // Doubles each single quote and wraps the text in quotes, so it's becomes 'it''s'. A null
        // value gives the bare word null, so the column is set to SQL null.
        return value == null ? "null" : "'" + value.replace("'", "''") + "'";
    }

    /** Inserts Cost Centers to the local DB. Method will insert cost centers for given incomingData.
    * @param incomingData
    */    
    private void insertCostCenters(ArrayList incomingData) {
        ExpenseUtils.log(this, 2, "DemoServicesBase insertCostCenterData Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "DemoServicesBase insertCostCenterData Expense Fields Data Size: " + incomingData.size());
      
        try {          
            for (int i = 0; i < incomingData.size(); i++) {
                DataNode tempNode = (DataNode) incomingData.get(i);
                ArrayList fields = new ArrayList();
                if (tempNode.getAttributeNames().size() > 0) {
                    // Company account, cost center and false, in the order of DbWorker's company
                    // columns.
                    fields.add(tempNode.getAttribute("CompanyAccount")); 
                    fields.add(tempNode.getAttribute("CostCenter"));  
                    fields.add("false");
                    DbWorker.insertOrReplaceRows("company_costcenters", DbWorker.getCompanyColumns(), fields);
                    // Only the first node of the list sets the last used company and cost center.
                    // If that node has no attributes, no later node takes its place, and the
                    // settings keep their previous values.
                    if (i == 0) { 
                        // The update has no where clause, so it touches every settings row.
                        // insertSettings runs first, empties the table and writes one row, so the
                        // update lands on that row.
                        DbWorker.executeCommand("update settings set last_used_company_name=" + sqlText(tempNode.getAttribute("CompanyAccount")) + ", last_used_costcenter_name=" + sqlText(tempNode.getAttribute("CostCenter")));
                    }
                }
            }
            } catch (Exception e) {
                // An exception stops the remaining cost centers, but the method still returns
                // normally.
                ExpenseUtils.logException(this, 3, e);
            }
        ExpenseUtils.log(this, 2, "DemoServicesBase insertCostCenterData End: " + new Timestamp((new Date()).getTime()));
    }
    
    /** Inserts Countries to the local DB. Method will insert counties for given incomingData.
    * @param incomingData
    */    
    private void insertCountries(ArrayList incomingData) {
        ExpenseUtils.log(this, 2, "DemoServicesBase insertCountryData Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "DemoServicesBase insertCountryData Country Data Size: " + incomingData.size());

        try {             
            for (int i = 0; i < incomingData.size(); i++) {
                DataNode tempNode = (DataNode) incomingData.get(i);
                ArrayList fields = new ArrayList();
                if (tempNode.getAttributeNames().size() > 0) {
                    // Currency code first and territory code second, matching DbWorker's
                    // currency-country columns.
                    fields.add(tempNode.getAttribute("CurrencyCode"));
                    fields.add(tempNode.getAttribute("TerritoryCode"));
                    DbWorker.insertOrReplaceRows("currency_country", DbWorker.getCurrencyCountryColumns(), fields);                        
                }                                
            }          
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
        ExpenseUtils.log(this, 2, "DemoServicesBase insertCountryData End: " + new Timestamp((new Date()).getTime()));
    }

     /** Inserts Currencies to the local DB. Method will insert currencies for given incomingData.
     * @param incomingData
     */
    private void insertCurrencies(ArrayList incomingData) {
        ExpenseUtils.log(this, 2, "DemoServicesBase insertCurrencyData Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "DemoServicesBase insertCurrencyData Currency Data Size: " + incomingData.size());
        try {
            for (int i = 0; i < incomingData.size(); i++) {
                DataNode tempNode = (DataNode) incomingData.get(i);
                ArrayList fields = new ArrayList();
                if (tempNode.getAttributeNames().size() > 0) {
                    // Code, name, conversion rate and precision, in the order of DbWorker's
                    // currency columns.
                    fields.add(tempNode.getAttribute("CurrencyCode"));
                    fields.add(tempNode.getAttribute("CurrencyName"));
                    fields.add(tempNode.getAttribute("ConversionRate"));
                    fields.add(tempNode.getAttribute("Precision"));
                    DbWorker.insertOrReplaceRows("currencies", DbWorker.getCurrencyColumns(), fields);                        
                }
            }
            // Commits once after all currencies are written. An exception in the loop skips this
            // commit and leaves the work to the later commitData calls.
            DbWorker.commitData();
            } catch (Exception e) {
                ExpenseUtils.logException(this, 3, e);
            }
        ExpenseUtils.log(this, 2, "DemoServicesBase insertCurrencyData End: " + new Timestamp((new Date()).getTime()));
    }

    /** Inserts the category field options to the local DB.
    * @param incomingData
    */
    private void insertExpenseFields(ArrayList incomingData) {
        ExpenseUtils.log(this, 2, "DemoServicesBase insertExpenseFields Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "DemoServicesBase insertProjectsData Expense Fields Data Size: " + incomingData.size());
    
        // This method has no try block. Any exception reaches runSyncProcess, whose handler then
        // skips every later step, including the final success report.
        for (int i = 0; i < incomingData.size(); i++) {
            DataNode tempNode = (DataNode) incomingData.get(i);
            ArrayList fields = new ArrayList();
            if (tempNode.getAttributeNames().size() > 0) {
                fields.add(""); 
                fields.add(tempNode.getAttribute("CategoryCode"));
                fields.add("");
                fields.add("");
                fields.add("");
                // A missing license plate field becomes an empty string, while the other field
                // attributes below pass null through unchanged.
                if (tempNode.getAttribute("LicensePlateField")!=null) {
                    fields.add(tempNode.getAttribute("LicensePlateField"));
                } else { 
                    fields.add("");
                }
                fields.add("");
                fields.add("");
                fields.add(tempNode.getAttribute("EndDateField"));
                fields.add(tempNode.getAttribute("MerchantField"));
                fields.add(tempNode.getAttribute("TicketClassField"));
                fields.add(tempNode.getAttribute("TicketNumberField"));
                fields.add(tempNode.getAttribute("TicketTypeField"));
                fields.add(tempNode.getAttribute("LocationToField"));
                fields.add(tempNode.getAttribute("LocationFromField"));
                fields.add("");
                // Sixteen values are built, so leading keeps the first sixteen names of
                // DbWorker.getAttendeeImageColumns for the ou_options insert.
                DbWorker.insertOrReplaceRows("ou_options", leading(DbWorker.getAttendeeImageColumns(), fields), fields);
            }
        }
        ExpenseUtils.log(this, 2, "DemoServicesBase insertExpenseFields End: " + new Timestamp((new Date()).getTime()));
    }
    /** Inserts Projects to the local DB. Method will insert projects for given incomingData.
    * @param incomingData
    */        
    private void insertProjects(ArrayList incomingData) {
        ExpenseUtils.log(this, 2, "DemoServicesBase insertProjectsData Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "DemoServicesBase insertProjectsData Projects Data Size: " + incomingData.size());
        
        try {             
            for (int i = 0; i < incomingData.size(); i++) {
                DataNode tempNode = (DataNode) incomingData.get(i);
                ArrayList fields = new ArrayList();
                if (tempNode.getAttributeNames().size() > 0) {
                    fields.add(tempNode.getAttribute("PjcProjectId")); // Project Id
                    fields.add(tempNode.getEscapedAttribute("ProjectName", true)); // Project Name
                    fields.add(tempNode.getAttribute("PjcTaskId")); // Task Id
                    fields.add(tempNode.getEscapedAttribute("TaskName", true)); // Task Name
                    // Two nulls complete the six values, so leading keeps six column names.
                    fields.add(null);
                    fields.add(null);
                    DbWorker.insertOrReplaceRows("project_task_awards", leading(DbWorker.getProjectTaskColumns(), fields), fields);
                }
            }
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
        ExpenseUtils.log(this, 2, "DemoServicesBase insertProjectsData End: " + new Timestamp((new Date()).getTime()));
    }
    
    /** Inserts Templates to the local DB. Method will insert templates for given incomingData.
    * @param incomingData
    */    
    private void insertTemplates(ArrayList incomingData) {
        ExpenseUtils.log(this, 2, "DemoServicesBase insertTemplateData Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "DemoServicesBase insertTemplateData Template Data Size: " + incomingData.size());
        
        try {            
            for (int i = 0; i < incomingData.size(); i++) {
                DataNode tempNode = (DataNode) incomingData.get(i);
                ArrayList fields = new ArrayList();
                if (tempNode.getAttributeNames().size() > 0) {     
                    fields.add(tempNode.getAttribute("ExpenseTemplateId"));                  
                    String startDateStr = tempNode.getAttribute("StartDate");
                    java.sql.Date startDate = null;
                    if (startDateStr != null) {
                        startDate = DbWorker.parseDate(startDateStr);
                    }
                    // Dates are parsed into java.sql.Date. An absent StartDate or EndDate is
                    // stored as null and is never passed to parseDate.
                    fields.add(startDate); 
                    String endDateStr = tempNode.getAttribute("EndDate");
                    java.sql.Date endDate = null;
                    if (endDateStr != null) {
                        endDate = DbWorker.parseDate(endDateStr);                        
                    }
                    fields.add(endDate); 
                    fields.add(tempNode.getEscapedAttribute("ExpenseTemplateName", true));
                    
                    String defaultFlag = tempNode.getAttribute("BUDefaultFlag");
                    String buDefaultFlag = "N";
                    
                    // BUDefaultFlag true, in any letter case, stores Y; any other text or a
                    // missing attribute stores N.
                    if (defaultFlag != null && defaultFlag.equalsIgnoreCase("true")) {
                        buDefaultFlag = "Y";
                    }
                    fields.add(buDefaultFlag);                       
                    // Five values are built, so the first five names of DbWorker.getTemplateKeys
                    // are used.
                    DbWorker.insertOrReplaceRows("templates", leading(DbWorker.getTemplateKeys(), fields), fields);
                    // Insert the template's expense types
                    if (tempNode.getChildren().size() > 0) {
                        // A template's expense types are written right after it. insertTypes takes
                        // only ExpenseType nodes from the children.
                        insertTypes(tempNode.getChildren());
                    }
                }                                
            }           
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
        ExpenseUtils.log(this, 2, "DemoServicesBase insertTemplateData End: " + new Timestamp((new Date()).getTime()));
    }

    /** Inserts Types to the local DB. Method will insert types for given incomingData.
    * @param incomingData
    */      
    private void insertTypes(ArrayList incomingData) {
        ExpenseUtils.log(this, 2, "DemoServicesBase insertTypesData Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "DemoServicesBase insertTypesData Type Data Size: " + incomingData.size());
        try {            
            for (int i = 0; i < incomingData.size(); i++) {
                DataNode tempNode = (DataNode) incomingData.get(i);
                ArrayList fields = new ArrayList();
                // Only ExpenseType nodes with attributes become rows; the same list may hold other
                // node kinds.
                if ("ExpenseType".equals(tempNode.getName()) && tempNode.getAttributeNames().size() > 0) {           
                    fields.add(tempNode.getAttribute("ExpenseTypeId"));  
                    fields.add(tempNode.getAttribute("ExpenseTemplateId"));  
                    fields.add(tempNode.getEscapedAttribute("ExpenseTypeName", true)); 
                    fields.add("");
                    String startDateStr = tempNode.getAttribute("StartDate");
                    java.sql.Date startDate = null;
                    if (startDateStr != null) {
                        startDate = DbWorker.parseDate(startDateStr);
                    }
                    fields.add(startDate); 
                    String endDateStr = tempNode.getAttribute("EndDate");
                    java.sql.Date endDate = null;
                    if (endDateStr != null) {
                        endDate = DbWorker.parseDate(endDateStr);                        
                    }
                    fields.add(endDate);                       
                    fields.add(tempNode.getAttribute("ExpenseCategoryCode")); 
                    fields.add(tempNode.getAttribute("ReceiptRequiredCode")); 
                    String receiptFlagTemp = tempNode.getAttribute("ProjectReceiptRequiredFlag");
                    String receiptFlag = "N";
                    
                    // Both receipt flags follow the template rule: true in any letter case gives
                    // Y, and anything else, absence included, gives N.
                    if (receiptFlagTemp != null && receiptFlagTemp.equalsIgnoreCase("true")) {
                        receiptFlag = "Y";
                    }
                    fields.add(receiptFlag); 
                    receiptFlagTemp = tempNode.getAttribute("ReceiptRequiredFlag");
                    receiptFlag = "N";
                    
                    if (receiptFlagTemp != null && receiptFlagTemp.equalsIgnoreCase("true")) {
                        receiptFlag = "Y";
                    }
                    fields.add(receiptFlag); 
                    fields.add(tempNode.getAttribute("ReceiptThresholdAmount")); 
                    fields.add("");
                    fields.add("");
                    fields.add(tempNode.getAttribute("JustificationAmount"));
                    
                    String enableProjectFlag = tempNode.getAttribute("EnableProjectsFlag");
                    String enableProjectFlagTemp = "N";
                    
                    if (enableProjectFlag != null && enableProjectFlag.equalsIgnoreCase("true")) {
                        enableProjectFlagTemp = "Y";
                    }
                    fields.add(enableProjectFlagTemp);
                    fields.add("");
                    fields.add("");
                    
                    String itemizeFlag = tempNode.getAttribute("ItemizationOnlyFlag");
                    String itemizeFlagToSave = "Y";
                    
                    // This flag maps the other way round: true or a missing attribute stores N,
                    // and any other value, such as false, stores Y.
                    if (itemizeFlag == null || itemizeFlag.equalsIgnoreCase("true")) {
                        itemizeFlagToSave = "N";
                    }
                    fields.add(itemizeFlagToSave);
                    // These three attributes are read under lower-case names and stored as given,
                    // null included.
                    fields.add(tempNode.getAttribute("itemization_behaviour_code"));
                    fields.add(tempNode.getAttribute("location_searchable_flag"));
                    fields.add(tempNode.getAttribute("web_enabled_flag"));                    
                    // Twenty-one values are built, so leading keeps the first twenty-one names of
                    // DbWorker.getFlexFieldNames.
                    DbWorker.insertOrReplaceRows("types", leading(DbWorker.getFlexFieldNames(), fields), fields);
                    // Insert Item types here.
                    String topLevelExpenseTypeFlag = tempNode.getAttribute("TopLevelExpenseTypeFlag");
                    // Only a type whose TopLevelExpenseTypeFlag is true links its children as
                    // itemization types. The children are not inserted as types themselves here.
                    if ("true".equalsIgnoreCase(topLevelExpenseTypeFlag)) {
                        for (int m = 0; m < tempNode.getChildren().size(); m++) {
                            // Every child node is passed, whatever its name.
                            // insertItemizationTypes casts it to DataNode and stores its
                            // ExpenseTypeId under this type's id.
                            insertItemizationTypes(tempNode.getChildren().get(m), tempNode.getAttribute("ExpenseTypeId"));
                        }
                    }
                }
            }
            } catch (Exception e) {
                // One failure, including a child that is not a DataNode, ends the loop for the
                // remaining types of this template.
                ExpenseUtils.logException(this, 3, e);
            }
        ExpenseUtils.log(this, 2, "DemoServicesBase insertTypesData End: " + new Timestamp((new Date()).getTime()));
    }

    /** Inserts Violations to the local DB. Method will insert violations for the given expense row.
    * @param incomingData 
    * @param lastRowId - the expense row id
    */
    private void insertViolations(ArrayList incomingData, int lastRowId) {
        ExpenseUtils.log(this, 2, "DemoServicesBase insertExpViolationsData Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "DemoServicesBase insertExpViolationsData Last Row Id: " + lastRowId);
    
        try {          
            for (int i = 0; i < incomingData.size(); i++) {
                DataNode tempNode = (DataNode) incomingData.get(i);
                ArrayList fields = new ArrayList();
                // Only violation nodes with attributes are stored; the list passed in is the
                // expense's full child list.
                if ("MobileExpenseViolationApproval".equals(tempNode.getName()) && tempNode.getAttributeNames().size() > 0) {
                    fields.add(Integer.toString(lastRowId));
                    // The second column is left blank, so the row holds the expense row id and the
                    // violation type.
                    fields.add("");
                    fields.add(tempNode.getAttribute("ViolationType"));
                    // There is no duplicate check, so the same violation listed twice gives two
                    // rows.
                    DbWorker.insertRow("expense_violations", DbWorker.getExpenseViolationColumns(), fields);  
                }
            }          
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
        ExpenseUtils.log(this, 2, "DemoServicesBase insertExpViolationsData End: " + new Timestamp((new Date()).getTime()));
    }
    
    /** Inserts Expenses to the local DB. Method will insert expenses for given incomingData.
    * And also child violations and attendees if applicable.
    * @param incomingData - payload
    * @param lastRowId - row id of the report
    */
    private void insertExpenses(ArrayList incomingData, int lastRowId) {
        ExpenseUtils.log(this, 2, "DemoServicesBase insertExpenseData Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "DemoServicesBase insertExpenseData Number of items in the list: " +incomingData.size());
        ExpenseUtils.log(this, 1, "DemoServicesBase insertExpenseData Last row id: " + lastRowId);
    
        try {          
            int imageCount = 0;
            String expId = "";
            for (int i = 0; i < incomingData.size(); i++) {
                DataNode tempNode = (DataNode) incomingData.get(i);
                ArrayList fields = new ArrayList();
                // Only expense approval nodes with attributes are handled; the report's children
                // may include other kinds.
                if ("MobileExpenseApproval".equals(tempNode.getName()) && tempNode.getAttributeNames().size() > 0) {
                    fields.add(""); 
                    String itemizationExpenseId = "";
                    boolean isParentExpense = true;
                    itemizationExpenseId = tempNode.getAttribute("ItemizationParentExpenseId");
                    // A node is a parent when its parent id is missing or -1. Example: parent id
                    // -1 inserts a full row here, while parent id 7001 goes to the child branch
                    // instead.
                    if (!(itemizationExpenseId != null && !"-1".equals(itemizationExpenseId))) {                    
                        isParentExpense = true;
                    } else {
                        isParentExpense = false;
                    }
                    // If it is a Parent - Insert expense.
                    if (isParentExpense) {
                        expId = tempNode.getAttribute("ExpenseId");
                        // Now, add in on the fields
                        fields.add(expId);
                        fields.add(tempNode.getAttribute("ItemizationParentExpenseId"));
                        fields.add(null);
                        fields.add(tempNode.getAttribute("ExpenseTypeId"));
                        fields.add(tempNode.getEscapedAttribute("ExpenseType", true));
                        fields.add(tempNode.getAttribute("ExpenseTemplateId"));
                        fields.add(tempNode.getAttribute("ExpenseCategory")); 
                        // Add mileage Reimbursement Amount; else add receipt amount
                        fields.add(tempNode.getAttribute("ExpenseCategory") != null && tempNode.getAttribute("ExpenseCategory").equalsIgnoreCase("Mileage") ? tempNode.getAttribute("ReimbursementAmount") : tempNode.getAttribute("ReceiptAmount"));
                        fields.add(tempNode.getAttribute("ReceiptCurrency"));
                        String startDateStr = tempNode.getAttribute("StartDate");
                        // A missing StartDate stays null instead of being passed to parseDate. The
                        // same parse fills the later date column.
                        java.sql.Date startDate = startDateStr==null ? null : DbWorker.parseDate(startDateStr);           
                        fields.add(startDate);
                        
                        // As at index 8, a Mileage category, matched in any letter case, stores
                        // ReimbursementAmount instead of ReceiptAmount; any other or missing
                        // category stores ReceiptAmount. Example: category mileage with
                        // ReimbursementAmount 25.20 stores 25.20 in both places.
                        fields.add(tempNode.getAttribute("ExpenseCategory") != null && tempNode.getAttribute("ExpenseCategory").equalsIgnoreCase("Mileage") ? tempNode.getAttribute("ReimbursementAmount") : tempNode.getAttribute("ReceiptAmount"));
                        fields.add("");
                        fields.add(tempNode.getAttribute("BilledAmount"));
                        fields.add("");
                        fields.add("");
                        fields.add(tempNode.getAttribute("ReceiptCurrency"));
                        fields.add(tempNode.getAttribute("ReimbursementAmount")); 
                        fields.add("");
                        fields.add("");
                        fields.add(tempNode.getAttribute("CalcPersonalReceiptAmount"));
                        fields.add("");
                        fields.add("");
                        fields.add(tempNode.getAttribute("CreditCardTrxnId"));
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add(tempNode.getEscapedAttribute("Location", true));
                        fields.add("");
                        fields.add(tempNode.getEscapedAttribute("Location", true));
                        fields.add("");
                        fields.add("");
                        fields.add(tempNode.getEscapedAttribute("Merchant", true));
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add(tempNode.getEscapedAttribute("Project", true));
                        fields.add("");
                        fields.add(tempNode.getEscapedAttribute("Task", true));
                        fields.add("");
                        fields.add(tempNode.getAttribute("Award"));
                        fields.add("");
                        fields.add(tempNode.getAttribute("Company"));
                        fields.add("");
                        fields.add(tempNode.getAttribute("CostCenter"));
                        fields.add(tempNode.getEscapedAttribute("Justification", true));
                        fields.add(tempNode.getEscapedAttribute("Description", true));
                        fields.add(startDateStr==null ? null : DbWorker.parseDate(startDateStr));
                        fields.add(tempNode.getAttribute("CheckoutDate"));
                        fields.add(tempNode.getAttribute("FlightType"));
                        fields.add("");
                        fields.add(tempNode.getAttribute("FlightClass"));
                        fields.add("");
                        fields.add("");
                        fields.add(tempNode.getAttribute("TicketNumber"));
                        fields.add(tempNode.getAttribute("DestinationFrom"));
                        fields.add(tempNode.getAttribute("DestinationTo"));
                        fields.add("");
                        fields.add("");
                        
                        // Mile maps to Mile and Kilometer to Km, ignoring letter case. Any other
                        // unit, or none, stores an empty string.
                        if (tempNode.getAttribute("DistanceUnitCode") != null && tempNode.getAttribute("DistanceUnitCode").equalsIgnoreCase("Mile")) {
                            fields.add("Mile");
                        } else if(tempNode.getAttribute("DistanceUnitCode") != null && tempNode.getAttribute("DistanceUnitCode").equalsIgnoreCase("Kilometer")) {
                            fields.add("Km");
                        } else {
                            fields.add("");
                        }
                        
                        fields.add(tempNode.getAttribute("TripDistance"));
                        fields.add("");
                        fields.add(tempNode.getAttribute("NumberOfDays"));
                        fields.add("");
                        fields.add(tempNode.getAttribute("LicensePlateNumber"));
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        // ExpenseCategoryCode must be present. A missing one throws, and this
                        // method's handler then ends the loop for all remaining nodes of the
                        // report.
                        fields.add(tempNode.getAttribute("ExpenseCategoryCode").equalsIgnoreCase("PERSONAL")?"Y":"N");
                        
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        // On this branch the parent id is null or -1, so the test is false and the
                        // column is always Y.
                        fields.add((itemizationExpenseId != null && !"-1".equals(itemizationExpenseId) ? "N" : "Y")); 
                        fields.add("");
                        fields.add("");
                        // The report's row id, which ties the expense to the report row inserted
                        // by insertApprovals.
                        fields.add(Integer.toString(lastRowId));
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add("N");
                        // Same submitted time as for child lines: the report's date in
                        // milliseconds, or null.
                        fields.add(submittedTime(tempNode));
                        fields.add("");
                        fields.add("");
                        fields.add("");
                        fields.add(tempNode.getAttribute("ExpenseCategoryCode"));

                        // user_entered_amount comes from UserEnteredTransactionAmount, not from
                        // the amount chosen above, so a mileage row can hold different values in
                        // the two places.
                        put(fields, "user_entered_amount", tempNode.getAttribute("UserEnteredTransactionAmount"));
                        // The returned row id keys this expense's images, violations and
                        // attendees.
                        int expRowId = DbWorker.insertRow("expenses", expenseColumns, fields);
                        // Numbering restarts at 1 for each parent expense and counts only
                        // non-empty LineImage attributes.
                        imageCount = 1;
                        int lineImageNumber = 1;
                        for (lineImageNumber = 1; lineImageNumber <= 10; lineImageNumber++) {
                            String tmpImage = tempNode.getAttribute("LineImage" + lineImageNumber);

                            if (tmpImage != null && tmpImage.length() > 0) {
                                ArrayList imageFields = new ArrayList();
                                imageFields.add(Integer.toString(expRowId));
                                imageFields.add(Integer.toString(imageCount));

                                String imageVal = tmpImage;
                                // Store the image and keep the resulting value
                                imageVal = ExpenseUtils.saveBase64Attachment(imageVal);
                                imageFields.add(imageVal);
                                DbWorker.insertRow("expense_attachments", DbWorker.getImageFields(), imageFields);
                                imageCount++;
                            }                
                        }                
                
                
                        // Check if the parent has children
                        if (tempNode.getChildren().size() > 0) {           
                             // Since it has children, pass in the children to the expense violations
                             insertViolations(tempNode.getChildren(), expRowId);
                             // Both calls get the whole child list, and each picks its own node
                             // kind.
                             insertAttendees(tempNode.getChildren(), expRowId);
                        }
                        
                    } else if(!itemizationExpenseId.equals("-1")) {
                        // If Not parent, insertChildExpense
                        ResultSet rs = DbWorker.execQuery("select expense_rowid from expenses where expense_id = "+itemizationExpenseId+" and parent_rowid is null");
                        // The parent is looked up by its ExpenseId among top-level rows, so it
                        // must already be stored, for example earlier in this same list. A child
                        // listed before its parent finds no row and is skipped; there is no second
                        // pass as there is for card transactions.
                        if (rs.next()) {
                            // The report's row id is passed on so that the child also points to
                            // the report.
                            insertChildExpense(tempNode, rs.getString("expense_rowid"), lastRowId);
                        }
                        rs.close(); 
                    }
                }
            }
        } catch (Exception e) {
            // One failure ends the loop, so the report's remaining expenses are not inserted.
            ExpenseUtils.logException(this, 3, e);
        }
        ExpenseUtils.log(this, 2, "DemoServicesBase insertExpenseData End: " + new Timestamp((new Date()).getTime()));
    }
    
    /** Reports sync progress to the callback and to the springboard or settings view. */
    public void reportProgress(String currentStep, String currentMessage) {                     
        ExpenseUtils.log(this, 2, "DemoServicesBase callBackUpdate Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "DemoServicesBase callBackUpdate Current step: " + currentStep);
        ExpenseUtils.log(this, 1, "DemoServicesBase callBackUpdate Current message: " + currentMessage);
        
        // Messages have the form text, delimiter, key. The first part is the text to show, and the
        // second is a key for PageFlowScope.getSyncMessage.
        String[] tempStrArray = currentMessage.split("EXM_PIPELINE_DELIMITER");    
        
        // With no callback, or with an empty message, nothing is sent and no view is updated. A
        // non-empty message without the delimiter has no second part, and reading it throws
        // ArrayIndexOutOfBoundsException to the caller.
        if(callback !=null && currentMessage.length()>0){
            // Before the listener sees the message, the key is replaced by the text that
            // PageFlowScope.getSyncMessage returns for it.
            String message= tempStrArray[0]+"EXM_PIPELINE_DELIMITER"+ PageFlowScope.getSyncMessage(tempStrArray[1]);
            // The listener gets the sync mode, the step id and the rebuilt message.
            callback.onNextSync(this.syncMode, currentStep, message);
            // Only a first part equal to Sync successful sends the completed status to the view;
            // every other message sends the in-progress status.
            if ("Sync successful".equals(tempStrArray[0])) {
                // For SPRINGBOARD or SETTINGS, the matching view gets the looked-up message and a
                // status through DbWorker.negotiate. Other modes get only the listener call.
                if("SPRINGBOARD".equals(syncMode)){ 
                    // update springboard
                    DbWorker.negotiate(new String[]{"SHOW_SPRINGBOARDEXM_PIPELINE_DELIMITER"+PageFlowScope.getSyncMessage(tempStrArray[1])+"EXM_PIPELINE_DELIMITERWSN_COMPLETED_SUCCESSFULLY"});
                    
                }else if("SETTINGS".equals(syncMode)){
                    // update settings
                    DbWorker.negotiate(new String[]{"SHOW_SETTINGSEXM_PIPELINE_DELIMITER"+PageFlowScope.getSyncMessage(tempStrArray[1])+"EXM_PIPELINE_DELIMITERWSN_COMPLETED_SUCCESSFULLY"});
                }
            }else{
                // update springboard
                if("SPRINGBOARD".equals(syncMode)){
                    DbWorker.negotiate(new String[]{"SHOW_SPRINGBOARDEXM_PIPELINE_DELIMITER"+PageFlowScope.getSyncMessage(tempStrArray[1])+"EXM_PIPELINE_DELIMITERWSN_IN_PROGRESS_WITHOUT_ISSUES"});
                }else if("SETTINGS".equals(syncMode)){
                    DbWorker.negotiate(new String[]{"SHOW_SETTINGSEXM_PIPELINE_DELIMITER"+PageFlowScope.getSyncMessage(tempStrArray[1])+"EXM_PIPELINE_DELIMITERWSN_IN_PROGRESS_WITHOUT_ISSUES"});
                }
            }      
        }       
        ExpenseUtils.log(this, 2, "DemoServicesBase callBackUpdate End: " + new Timestamp((new Date()).getTime()));                   
    }
    
    // Helper method simulating the service response with bundled XML resources
    /**  load demo mode data Based on response Id. For each resource load the data from the XML resource 
    * @param serviceResponseId - serviceID
    * @return the XML content, or LOGIN_FAILED on error
    */
    public String loadServiceResult(final String serviceResponseId) {
        ExpenseUtils.log(this, 1, "start getServiceResult: " + serviceResponseId);
        
        try {
            // The approval reports resource is the default, so
            // findMobileExpenseReportApprovalResponse and any unknown id both load it.
            String resourceName = ".adf/META-INF/findMobileExpenseReportApproval.xml";
            InputStream is;
                    
            // Each known id maps to one bundled resource, read through the context class loader of
            // the current thread.
            if (serviceResponseId.equals("findCategoryFieldResponse")) {
                resourceName = ".adf/META-INF/findCategoryField.xml";
                is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
            } else if (serviceResponseId.equals("findCompanyAccountCostCenterResponse")) {
                resourceName = ".adf/META-INF/findCompanyAccountCostCenter.xml";
                is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);              
            } else if (serviceResponseId.equals("findProjectTaskResponse")) {
                resourceName = ".adf/META-INF/findProjectTask.xml";
                is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);                
            } else if (serviceResponseId.equals("findCurrencyRateResponse")) {
                resourceName = ".adf/META-INF/findCurrencyRate.xml";
                is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
            } else if (serviceResponseId.equals("findTerritoryCurrencyResponse")) {
                resourceName = ".adf/META-INF/findTerritoryCurrency.xml";
                is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
            } else if (serviceResponseId.equals("findExpenseTemplateResponse")) {
                resourceName = ".adf/META-INF/findExpenseTemplate.xml";
                is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
            } else if (serviceResponseId.equals("findMobileCreditCardTrxnResponse")) {
                resourceName = ".adf/META-INF/findCCTransaction.xml";
                is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
            } else {
                is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
            }
            // When a resource is missing, getResourceAsStream gives null and InputStreamReader
            // throws NullPointerException, which the handler turns into LOGIN_FAILED. Bytes are
            // decoded with the platform default charset.
            BufferedReader bis = new BufferedReader(new InputStreamReader(is));
            StringBuffer sBuffer = new StringBuffer();
            String lineBuffer;
                       
            // readLine drops the line breaks, so the lines are joined with nothing between them
            // and the result is a single line.
            while( (lineBuffer = bis.readLine()) != null) {
                sBuffer.append(lineBuffer);
            }
            bis.close();
            ExpenseUtils.log(this, 1, "demoData: " + sBuffer.toString());
            return sBuffer.toString();      
        } catch(Exception e) {
           ExpenseUtils.logException(this, 3, e);
           // Every failure, including a missing resource, returns LOGIN_FAILED instead of XML
           // text, and runSyncProcess passes that string to the parser like any response.
           return "LOGIN_FAILED";      
        }     
    }
            
    /** Inserts an itemization type linked to its parent expense type.
    * @param itemParent - the itemization type node
    * @param parentTypeId - parent expense type id
    */
    public void insertItemizationTypes(final Object itemParent, final String parentTypeId) {
        ExpenseUtils.log(this, 2, "DemoServicesBase insertItemizationTypes Start: " + new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(this, 1, "DemoServicesBase insertItemizationTypes Parent type id: " + parentTypeId);
        // itemParent must be a DataNode. Any other type throws ClassCastException, which this
        // method does not catch, so it reaches the handler of insertTypes.
        DataNode tempNode = (DataNode) itemParent;
        ArrayList fields = new ArrayList();
        // Child type id first and parent type id second, the order of DbWorker.getTypeColumns.
        fields.add(tempNode.getAttribute("ExpenseTypeId"));
        fields.add(parentTypeId);
        DbWorker.insertOrReplaceRows("itemize_types", DbWorker.getTypeColumns(), fields);               
        ExpenseUtils.log(this, 2, "DemoServicesBase insertItemizationTypes End: " + new Timestamp((new Date()).getTime()));                             
    }
    

    /** Insert settings - writes the demo settings row to the local DB.
    */    
    protected void insertSettings() {
        ExpenseUtils.log(this, 2, "DemoServicesBase insertSettingsData Start: " + new Timestamp((new Date()).getTime()));
        ArrayList fields;
        try {        
            fields = new ArrayList();
            Object expenseTemplateIdTemp = PageFlowScope.get("#{pageFlowScope.userSelectedExpenseTemplateId}");
            Object reimbursementCurrencyCodeTemp = PageFlowScope.get("#{pageFlowScope.userSelectedReimbursementCurrencyCode}");
            Object uiSyncFrequencyTemp = PageFlowScope.get("#{pageFlowScope.userSelectedSyncFrequency}");
            Object imageSettingsTemp = PageFlowScope.get("#{pageFlowScope.userSelectedImageSize}");

            String expenseTemplateIdStr = null;
            String reimbursementCurrencyCodeStr = null;
            String syncFrequency = null;
            String imageSizeSetting = null;

            if (expenseTemplateIdTemp != null && !"0".equals(expenseTemplateIdTemp.toString()) ) {
                expenseTemplateIdStr = expenseTemplateIdTemp.toString();
            }

            if (reimbursementCurrencyCodeTemp != null && !"null".equals(reimbursementCurrencyCodeTemp.toString()) && !"EXMNULL".equals(reimbursementCurrencyCodeTemp.toString())) {
                reimbursementCurrencyCodeStr = reimbursementCurrencyCodeTemp.toString();
            } 

            // The strings null and EXMNULL count as unset, like a real null. An unset frequency
            // later falls back to Weekly.
            if (uiSyncFrequencyTemp != null && !"null".equals(uiSyncFrequencyTemp.toString()) && !"EXMNULL".equals(uiSyncFrequencyTemp.toString())) {
                syncFrequency = uiSyncFrequencyTemp.toString();
            }
            // Same rule for the image size, which is then stored as null.
            if (imageSettingsTemp != null && !"null".equals(imageSettingsTemp.toString()) && !"EXMNULL".equals(imageSettingsTemp.toString())) {
                imageSizeSetting = imageSettingsTemp.toString();
            }
                   
            fields.add("");
            fields.add(userName);
            
             
            // The instance's creation time is the default. A Date in currentLastSyncDate replaces
            // it, and any other object stored there is ignored.
            java.util.Date lastSyncDate = currentDate;
            Object clsd = PageFlowScope.get("#{pageFlowScope.currentLastSyncDate}");
            if (clsd != null && clsd instanceof java.util.Date) {
                lastSyncDate = (java.util.Date)clsd; 
            }          
            // Stored as year, month and day text in yyyy-MM-dd form, with no time part.
            String strCurrentLastSync = new SimpleDateFormat("yyyy-MM-dd").format(lastSyncDate);    
            
            
                        
            // toString on the scope value throws NullPointerException when savePasswordLocally is
            // unset. The handler then logs it and the settings table is left untouched, because
            // the delete comes later.
            String saveLoginLocallyUsr = PageFlowScope.get("#{pageFlowScope.savePasswordLocally}").toString();
            
            // Any value but Y is replaced by Y, both in the scope and in the local copy, so from
            // here on saveLoginLocallyUsr is Y.
            if (!("Y".equals(saveLoginLocallyUsr))) {
                PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}", "Y");
                saveLoginLocallyUsr = "Y";
            }
            
            String saveLoginLocally = PageFlowScope.get("#{pageFlowScope.savePasswordLocallyUsr}").toString();   
            
            String encPass = DemoServicesBase.password;
            // The in-memory password in the scope is set on every call, either to the demo
            // password or to the string null.
            PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}", encPass != null ? encPass : "null"); 
                    
            String passWordToWrite=null;
            
            // The Base64 form of the password bytes, in the platform default charset, is written
            // when savePasswordLocallyUsr is also Y. Otherwise the column stays null.
            if ("Y".equals(saveLoginLocallyUsr) && "Y".equals(saveLoginLocally)) {
                encPass = DemoServicesBase.password;
                if (encPass != null) {
                    passWordToWrite = Base64Codec.encodeBytes(encPass.getBytes());
                }
            } else if ("N".equals(saveLoginLocallyUsr) && "Y".equals(saveLoginLocally)) {
                encPass = DemoServicesBase.password;
                if (encPass != null) {
                    passWordToWrite = Base64Codec.encodeBytes(encPass.getBytes());
                }
            }   
                  
            fields.add(passWordToWrite);
                    
            // An unset or empty sync frequency falls back to Weekly.
            if (syncFrequency != null && syncFrequency.length() > 0) {
                fields.add(syncFrequency);
            } else {
                fields.add("Weekly");
            }
            fields.add("");
            fields.add("");
            fields.add("10024");
            fields.add("USD");
            fields.add("Y");
		            
            fields.add("Y");

            fields.add("");
            fields.add("");
            fields.add("");
            fields.add("");
            fields.add("");          
            fields.add("N");


            // The two save-login flags are stored next to each other, the first of them now always
            // Y.
            fields.add(saveLoginLocallyUsr);
            fields.add(saveLoginLocally);                  
            // The last sync date text computed above.
            fields.add(strCurrentLastSync);
            fields.add("");
            fields.add("1.9");
            fields.add("USD");
            fields.add("Y");
            fields.add("www.expenses.example");
            fields.add("N");
            fields.add("Y");
            fields.add("N");
            fields.add("N");
            fields.add("");
            fields.add("Y");
            fields.add("Y");

            // Thirteen empty strings hold the places of columns this demo row leaves blank. The
            // count must stay in step with DbWorker.getColumnNames, or every later value shifts.
            for (int i = 0; i < 13; i++) {
                fields.add("");
            }
            fields.add(15);
            fields.add("");

            fields.add("");
            fields.add("");
            fields.add("");
            
            fields.add("N");
            fields.add("Y");
            fields.add("");
            fields.add("");

            // The image size is the last value and may be null.
            fields.add(imageSizeSetting);
            // The table is emptied first, so settings ends with just this row. insertCostCenters
            // later updates that row without a where clause.
            DbWorker.deleteTable("settings");
            DbWorker.insertOrReplaceRows("settings", DbWorker.getColumnNames(), fields);             
            // Commits the new settings at once, before any sync step runs.
            DbWorker.commitData();
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }    
        ExpenseUtils.log(this, 2, "DemoServicesBase insertSettingsData End: " + new Timestamp((new Date()).getTime()));
    }


    /** Runnable implementation: runs the demo sync and notifies the callback.
     */
    @Override
    public void run() {
        ExpenseUtils.log(this, 2, "DemoServicesBase run Start: " + new Timestamp((new Date()).getTime()));
        try {
            // Starts as SUCCESS and is replaced only by a sync result that contains the delimiter.
            String syncStatus = "SUCCESS";         
            
            // A sync runs when DbWorker.wasDataLoadedInitially is false or the mode is SETTINGS or
            // SPRINGBOARD. Otherwise the stored data is kept and success is reported straight
            // away.
            if (!DbWorker.wasDataLoadedInitially()|| ("SETTINGS".equals(syncMode) || "SPRINGBOARD".equals(syncMode))) {
                // Marks the sync as running in the application scope for the whole of
                // runSyncProcess.
                PageFlowScope.putString("#{applicationScope.isSyncInProgress}","Y");                 
                String syncResult = this.runSyncProcess();  
                // runSyncProcess returns an empty string on every path, so the split gives one
                // part and syncStatus stays SUCCESS.
                if (syncResult.split("EXM_PIPELINE_DELIMITER").length>1) {
                    ExpenseUtils.log(this, 1, "DemoServicesBase run Sync status return Value: " + syncResult);
                    syncStatus= syncResult;
                }

                // runSyncProcess catches its own exceptions, so this reset follows every sync it
                // starts.
                PageFlowScope.putString("#{applicationScope.isSyncInProgress}","N"); 
                                     
            }  else {
                PageFlowScope.putString("#{applicationScope.isSyncInProgress}","N"); 
                // This message starts with Sync successful, so when a callback is set,
                // reportProgress sends the completed status to the chosen view.
                reportProgress("GENERIC", "Sync successfulEXM_PIPELINE_DELIMITERLOGIN_SUCCESSFUL");
            }       
            ExpenseUtils.log(this, 1, "DemoServicesBase run Sync status: " + syncStatus);            
            // Commits before the listener is told that the sync ended.
            DbWorker.commitData();
            if (callback != null) {                              
                ExpenseUtils.log(this, 1, "DemoServicesBase run Sync Mode: " + this.syncMode);
                ExpenseUtils.log(this, 1, "DemoServicesBase run Sync status: " + syncStatus); 
                // The listener gets the mode and the status: SUCCESS or a delimited result.
                callback.onSyncComplete(this.syncMode, syncStatus); 
                this.syncComplete = true;                
            } 
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
        ExpenseUtils.log(this, 2, "DemoServicesBase run End: " + new Timestamp((new Date()).getTime()));
    }


    /** Return the sync completion status.
     */
    public boolean isSyncComplete() {
        return syncComplete;
    }
    
     /** Set  Callback.
     @param callback 
     */
    public void setCallback(SyncListener callback) {
        // Must be set before run for any progress or completion to be reported.
        this.callback = callback;
    }
    
    
     /** Set the Sync Mode - SPRINGBOARD, SETTINGS etc.
     @param syncMode 
     */
    public void setSyncMode(String syncMode) {
        this.syncMode = syncMode;
    }    
    
   
     /**
      * Builds the next report number from the highest stored one. The first character is dropped
      * and the rest, which must be decimal digits within int range, is incremented. Example:
      * W50007 gives 0:W50008. With no stored number the key is 0:W50000. Other characters after
      * the first make parseInt throw NumberFormatException, which this method does not catch.
      */
     public String nextSyncKey() {
        String lastKey = DbWorker.getMaxReportNum();
        String newKey;

        if (lastKey != null) {
            // drop the first character and increment the numeric rest
            String digits = lastKey.substring(1);
            // Leading zeros are lost in the parse, so W00042 gives 0:W43.
            int nextKey = Integer.parseInt(digits)+1;
            newKey = "0:W"+nextKey;
        } else {
            // first key
            newKey = "0:W50000";
        }

        return newKey;
    }

    
    
    /** Method to run the entire sync process. **/
    public String runSyncProcess()   {
        ExpenseUtils.log(this, 1, "[MobileExpenses] DemoServicesBase(): start syncProcess");
        ExpenseUtils.log(this, 1, "sUserName: " + userName);
     
        // One parser serves all eight resources.
        XmlUtils gUtils = new XmlUtils();
        ArrayList list = new ArrayList();
        
        // Settings are written first: the cost center step updates the settings row, and the demo
        // user must already be stored there.
        try {                  
            // Store Settings
            insertSettings();      
                     
            //Category Fields 
            reportProgress("findCategoryFieldResponse", "Syncing category fieldsEXM_PIPELINE_DELIMITERSYNC_CATEGORY_FIELDS");
             ExpenseUtils.log(this, 1, "[MobileExpenses] DemoServicesBase(): findCategoryFieldResponse");
            // Each step parses its resource text into the result nodes and replaces the list from
            // the step before.
            list = gUtils.parseXml(loadServiceResult("findCategoryFieldResponse"), "result", true);
            
            // A null list is only logged here. Each insert method calls size on it in its first
            // log line, outside its own try, so a null list throws into this method's handler and
            // ends the sync at that step.
            if (list != null) {
                ExpenseUtils.log(this, 1, "DemoServicesBase syncProcess[method] list size " + list.size());
            }
            insertExpenseFields(list);
            
            // Cost Centers - Company Accounts
            reportProgress("findCompanyAccountCostCenterResponse", "Syncing companies and cost centersEXM_PIPELINE_DELIMITERSYNC_COMPANIES_COST_CENTERS");
            ExpenseUtils.log(this, 1, "[MobileExpenses] DemoServicesBase(): findCompanyAccountCostCenterResponse");
            list = gUtils.parseXml(loadServiceResult("findCompanyAccountCostCenterResponse"), "result", true);
            
            if (list != null) {
                ExpenseUtils.log(this, 1, "DemoServicesBase syncProcess[method] list size " + list.size());
            }
            // Runs after insertSettings, so the first cost center can update the single settings
            // row.
            insertCostCenters(list);
               
            //  Projects / Tasks   
            reportProgress("findProjectTaskResponse", "Syncing projects and tasks ans expenditure org'sEXM_PIPELINE_DELIMITERSYNC_PROJECTS");  
            ExpenseUtils.log(this, 1, "[MobileExpenses] DemoServicesBase(): findProjectTaskResponse");
            
            list = gUtils.parseXml(loadServiceResult("findProjectTaskResponse"), "result", true);
            
            if (list != null) {
                ExpenseUtils.log(this, 1, "DemoServicesBase syncProcess[method] list size " + list.size());
            }  
            insertProjects(list);
              
            //External Currencies
            reportProgress("findCurrencyRateResponse", "Syncing currencies and ratesEXM_PIPELINE_DELIMITERSYNC_CURRENCIES");
            ExpenseUtils.log(this, 1, "[MobileExpenses] DemoServicesBase(): findCurrencyRateResponse");
             
            list = gUtils.parseXml(loadServiceResult("findCurrencyRateResponse"), "result", true);
     
            if (list != null) {
                ExpenseUtils.log(this, 1, "DemoServicesBase syncProcess[method] list size " + list.size());
            }  
            insertCurrencies(list);
                              
            // Countries
            reportProgress("findTerritoryCurrencyResponse", "Syncing countriesEXM_PIPELINE_DELIMITERSYNC_COUNTRIES");
            ExpenseUtils.log(this, 1, "[MobileExpenses] DemoServicesBase(): findTerritoryCurrencyResponse");
            list = gUtils.parseXml(loadServiceResult("findTerritoryCurrencyResponse"), "result", true);
           
            if (list != null) {
                ExpenseUtils.log(this, 1, "DemoServicesBase syncProcess[method] list size " + list.size());
            }  
            insertCountries(list);
                              
            // Templates and Types
            reportProgress("findExpenseTemplateResponse", "Syncing templates and typesEXM_PIPELINE_DELIMITERSYNC_TEMPLATES");
            ExpenseUtils.log(this, 1, "[MobileExpenses] DemoServicesBase(): findExpenseTemplateResponse");
            list = gUtils.parseXml(loadServiceResult("findExpenseTemplateResponse"), "result", true);
            
            if (list != null) {
                ExpenseUtils.log(this, 1, "DemoServicesBase syncProcess[method] list size " + list.size());
                      
            }           
            // Templates and their types must come before card transactions, which read the types
            // table to name each transaction's type.
            insertTemplates(list);    
          
               
            //  Credit Card Transactions
            reportProgress("findMobileCreditCardTrxnResponse", "Syncing credit card expensesEXM_PIPELINE_DELIMITERSYNC_CC_TRANSACTIONS");
            ExpenseUtils.log(this, 1, "[MobileExpenses] DemoServicesBase(): findMobileCreditCardTrxnResponse");
            list = gUtils.parseXml(loadServiceResult("findMobileCreditCardTrxnResponse"), "result", true);
            if (list != null) {
                ExpenseUtils.log(this, 1, "DemoServicesBase syncProcess[method] list size " + list.size());
                     
            }   
            // Exceptions other than SQL errors leave insertCreditCardTransactions and end the sync
            // here, so approvals are not loaded.
            insertCreditCardTransactions(list);
          
            //  Approvals
            reportProgress("findMobileExpenseReportApprovalResponse", "Syncing approval reportsEXM_PIPELINE_DELIMITERSYNC_APPROVALS");  
            ExpenseUtils.log(this, 1, "[MobileExpenses] DemoServicesBase(): findMobileExpenseReportApprovalResponse");
            list = gUtils.parseXml(loadServiceResult("findMobileExpenseReportApprovalResponse"), "result", true);
            
            if (list != null) {
                ExpenseUtils.log(this, 1, "DemoServicesBase syncProcess[method] list size " + list.size());       
            }
            // Approvals come last. Each report is inserted first, then its expenses, then their
            // images, violations and attendees.
            insertApprovals(list);
             
            // Sync Complete
            reportProgress("GENERIC", "Sync successfulEXM_PIPELINE_DELIMITERSYNC_SUCCESS");
            // Final commit, reached only when no step threw.
            DbWorker.commitData();
              
            // Set only after the final commit, so a sync that failed on the way leaves it false
            // unless run sets it after notifying the callback.
            this.syncComplete = true;
        } catch (Exception e) {          
            ExpenseUtils.logException(this, 3, e);
        }
        
        // The empty string carries no delimiter, so run keeps its SUCCESS status.
        return "";
    }
}
// END class DemoServicesBase
