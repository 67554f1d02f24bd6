/*
 * Loads a fixed set of XML documents bundled on the class path instead of calling live services,
 * and writes their records into the local database through DBWorker while reporting progress to an
 * ExpenseSyncListener. run() is the thread entry point. It either skips the work, when data was
 * loaded before and the mode is neither SETTINGS nor SPRINGBOARD, or calls syncProcess().
 * syncProcess() writes the settings row first and then runs eight steps in a fixed order. Each
 * step calls callBackUpdate, reads one XML file through getServiceResult, parses it with
 * FinExmXMLUtils and hands the node list to a matching insert method. Credentials live in static
 * fields shared by every instance. mapOfExpenseTypeIDnName carries type names from the types table
 * into the card-transaction step.
 */
package com.oracle.Expenses;

import static com.oracle.Expenses.ExpenseMobileUtils.addExceptionToLog;
import static com.oracle.Expenses.ExpenseMobileUtils.addToLog;
import static com.oracle.Expenses.ExpenseMobileUtils.generateAttachmentFromBase64String;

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

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * Implements Runnable so run() can be given to a worker thread. Callers on other threads can watch
 * isSyncComplete() or the listener callbacks to learn when the work has ended.
 */
public class DemoServicesBase implements Runnable
{
  /**
   * Set by the two-argument constructor and setUserName. The sync code reads the static sUserName
   * and never this field.
   */
  private String userName;
  private String passCode;
  /**
   * Set to false only by syncProcess(String, String). It becomes true after a full sync or in
   * run() when a listener is registered. Volatile, as the caller waits on it from another thread.
   */
  private volatile boolean syncComplete;
  /**
   * Gets nextSync calls from callBackUpdate and a syncComplete call from run(). When it is null,
   * both kinds of notification are skipped, and run() never sets the syncComplete field.
   */
  private ExpenseSyncListener syncListener;
  /**
   * Only the values "SETTINGS" and "SPRINGBOARD" are tested. Any other value, null included, makes
   * callBackUpdate send nothing to the container JavaScript. It also lets run() skip the sync when
   * data is already loaded.
   */
  private String syncMode;
  /**
   * Maps an expense type id to its type name. insertCCTransaction fills it from the types table
   * before it inserts card lines, and both card insert methods read it for type_name. It is never
   * cleared, so entries stay across syncs on the same instance.
   */
  private HashMap mapOfExpenseTypeIDnName = new HashMap();
  DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
  /**
   * Captured when the instance is built. insertSettingsData uses it as the last sync date when
   * page flow scope holds no Date value.
   */
  Date date = new Date();
  /**
   * Static, so the credentials last set by any constructor or by syncProcess(String, String) are
   * shared by every instance. insertSettingsData reads them when it builds the settings row.
   */
  static String sUserName;
  static String sPassword;

  /**
   * Resets the shared static credentials to fixed demo values each time any instance is created.
   * This includes creation through the two-argument constructor, so a new instance overwrites
   * credentials that an earlier syncProcess(String, String) call stored.
   */
  public DemoServicesBase()
  {
    sUserName = "demouser";
    sPassword = "demouser";
  }

  public DemoServicesBase(String userName, String passCode)
  {
    // Runs first, so the static credentials are reset before the instance fields take the given
    // values.
    this();
    this.userName = userName;
    this.passCode = passCode;
  }

  /**
   * Replaces the shared credentials and runs the whole sync on the calling thread, not on a new
   * one. syncComplete goes back to true only if syncProcess() reaches its final statements without
   * an exception.
   */
  public void syncProcess(String sName,
                          String sPwd)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "[MobileExpenses] DemoServicesBase(): start syncProcess");
    sUserName = sName;
    sPassword = sPwd;
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "sUserName: " + sUserName);
    syncComplete = false;
    syncProcess();
  }
  
  /**
   * Always returns an empty string, whether every step finished or one threw. A failure shows only
   * in the log and in syncComplete staying false. Since the empty string has no delimiter, run()
   * reports SUCCESS for the returned value in both cases.
   */
  public String syncProcess()
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "[MobileExpenses] DemoServicesBase(): start syncProcess");
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "sUserName: " + sUserName);
    String sResult = null;
    FinExmXMLUtils fUtils = new FinExmXMLUtils();
    // Each parseXML result replaces this list. The insert methods call list.size() on it at once,
    // so a null result makes that step throw, and the catch below then ends the whole sync.
    ArrayList list = new ArrayList();

    // One try block covers all steps, so the first exception that escapes a step skips every later
    // step. Settings come first because insertCostCenterData later updates the settings row, and
    // that row must already exist and be committed.
    try
    {
      //insert settings data ----------------------------------------------------------
      insertSettingsData();

      /* ------------------------------------------------------------
        --expense fields
      ------------------------------------------------------------ */
      callBackUpdate("findCategoryFieldResponse", "Syncing category fieldsEXM_PIPELINE_DELIMITERSYNC_CATEGORY_FIELDS");
      addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "[MobileExpenses] DemoServicesBase(): findCategoryFieldResponse");
      // The message given to callBackUpdate just above has the form display text, then
      // EXM_PIPELINE_DELIMITER, then a bundle key. callBackUpdate splits on the delimiter and
      // looks up the key, so every step message must keep that shape.
      sResult = getServiceResult("findCategoryFieldResponse");
      // Every step parses with the same "result" argument and the same flag. The node list then
      // drives one insert per node, for each node that has elements.
      list = fUtils.parseXML(sResult, "result", true);
      if(list !=null)
        addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"DemoServicesBase syncProcess[method] list size " + list.size());
      // insertExpenseFields has no try block of its own. An exception there reaches the catch of
      // this method and stops the sync. The other insert methods log their own failures, and the
      // sync then goes on to the next step.
      insertExpenseFields(list);

      /*---------------------------------------------------------------------------------
        --companies and Cost Centers
        ---------------------------------------------------------------------------------*/
      callBackUpdate("findCompanyAccountCostCenterResponse", "Syncing companies and cost centersEXM_PIPELINE_DELIMITERSYNC_COMPANIES_COST_CENTERS");
      addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "[MobileExpenses] DemoServicesBase(): findCompanyAccountCostCenterResponse");
      sResult = getServiceResult("findCompanyAccountCostCenterResponse");
      list = fUtils.parseXML(sResult, "result", true);
      if(list !=null)
        addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"DemoServicesBase syncProcess[method] list size " + list.size());
      // Company and cost center rows also update the settings row written by insertSettingsData
      // above, so this step must come after it.
      insertCostCenterData(list);

      /*---------------------------------------------------------------------------------
        --projects and tasks
        ---------------------------------------------------------------------------------*/
      callBackUpdate("findProjectTaskResponse", "Syncing projects and tasksEXM_PIPELINE_DELIMITERSYNC_PROJECTS");
      addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"[MobileExpenses] DemoServicesBase(): findProjectTaskResponse");
      sResult = getServiceResult("findProjectTaskResponse");
      list = fUtils.parseXML(sResult, "result", true);
      if(list !=null)
        addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"DemoServicesBase syncProcess[method] list size " + list.size());
      insertProjectsData(list);

      /*------------------------------------------------------------------------------------
        --currencies and rates
        ------------------------------------------------------------------------------------*/
      callBackUpdate("findCurrencyRateResponse", "Syncing currencies and ratesEXM_PIPELINE_DELIMITERSYNC_CURRENCIES");
      addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"[MobileExpenses] DemoServicesBase(): findCurrencyRateResponse");
      sResult = getServiceResult("findCurrencyRateResponse");
      list = fUtils.parseXML(sResult, "result", true);
      if(list !=null)
        addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"DemoServicesBase syncProcess[method] list size " + list.size());
      // insertCurrencyData commits on its own after its loop. Currency rows are therefore saved
      // even if a later step fails before the commit at the end of this method.
      insertCurrencyData(list);

      /********************************************************************************************
        --countries
        ********************************************************************************************/

      callBackUpdate("findTerritoryCurrencyResponse", "Syncing countriesEXM_PIPELINE_DELIMITERSYNC_COUNTRIES");
      addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"[MobileExpenses] DemoServicesBase(): findTerritoryCurrencyResponse");
      sResult = getServiceResult("findTerritoryCurrencyResponse");
      list = fUtils.parseXML(sResult, "result", true);
      if(list !=null)
        addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"DemoServicesBase syncProcess[method] list size " + list.size());
      insertCountryData(list);

      /*------------------------------------------------------------------------------------
        --templates and types
        ------------------------------------------------------------------------------------*/
      callBackUpdate("findExpenseTemplateResponse", "Syncing templates and typesEXM_PIPELINE_DELIMITERSYNC_TEMPLATES");
      addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"[MobileExpenses] DemoServicesBase(): findExpenseTemplateResponse");

      sResult = getServiceResult("findExpenseTemplateResponse");
      list = fUtils.parseXML(sResult, "result", true);
      if(list !=null)
        addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"DemoServicesBase syncProcess[method] list size " + list.size());
      // Writes the templates and, through insertTypesData, the types table. insertCCTransaction
      // reads that types table next to resolve type names, so this step has to run first.
      insertTemplateData(list);

      /*------------------------------------------------------------------------------------
        --Credit card transactions
        ------------------------------------------------------------------------------------*/
      callBackUpdate("findMobileCreditCardTrxnResponse", "Syncing credit card expensesEXM_PIPELINE_DELIMITERSYNC_CC_TRANSACTIONS");
      addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"[MobileExpenses] DemoServicesBase(): findMobileCreditCardTrxnResponse");
      sResult = getServiceResult("findMobileCreditCardTrxnResponse");
      list = fUtils.parseXML(sResult,"result",true);
      if(list !=null)
        addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"DemoServicesBase syncProcess[method] list size " + list.size());
      // Must follow the template step: the type-name map is built here from rows that
      // insertTypesData just wrote. If the order changes, card lines get null type names.
      insertCCTransaction(list);

      /*------------------------------------------------------------------------------------
        --approvals
        ------------------------------------------------------------------------------------*/
      callBackUpdate("findMobileExpenseReportApprovalResponse", "Syncing approval reportsEXM_PIPELINE_DELIMITERSYNC_APPROVALS");
      addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"[MobileExpenses] DemoServicesBase(): findMobileExpenseReportApprovalResponse");
      sResult = getServiceResult("findMobileExpenseReportApprovalResponse");
      list = fUtils.parseXML(sResult, "result", true);
      if(list !=null)
        addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"DemoServicesBase syncProcess[method] list size " + list.size());
      // Approval reports come last. Their expense lines go into the same expenses table as the
      // card lines inserted just before.
      insertApprovalsData(list);

      // The first part, "Sync successful", is the text callBackUpdate checks. In SPRINGBOARD or
      // SETTINGS mode it then tells the container that the sync completed, not that it is still in
      // progress.
      callBackUpdate("GENERIC", "Sync successfulEXM_PIPELINE_DELIMITERSYNC_SUCCESS");
      // The commit comes before syncComplete is set. A thread polling isSyncComplete() therefore
      // finds true only after the data has been committed.
      DBWorker.commitData();
      syncComplete = true;
    }
    catch (Exception e)
    {
      // Logs the failure and falls through to the empty return. Rows written since the last commit
      // are not rolled back here; run() calls commitData after this method returns.
      addExceptionToLog(this, 3, e);
    }
    return "";
  }

  /**
   * Refreshes only the approval data and then commits, without progress callbacks or the settings
   * step. Reports whose numbers are already stored are skipped by insertApprovalsData.
   */
  public void syncApprovals()
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "[MobileExpenses] ServicesBase(): syncApprovals");
    String sResult = null;
    FinExmXMLUtils fUtils = new FinExmXMLUtils();
    ArrayList list = new ArrayList();
    try
    {
      // This name matches no branch in getServiceResult, so it falls into the final else there.
      // That branch loads the same approvals file the full sync uses.
      sResult = getServiceResult("findMobileExpenseReportApproval");
      list = fUtils.parseXML(sResult, "result", true);
      insertApprovalsData(list);
      DBWorker.commitData();
    }
    catch (Exception e)
    {
      addExceptionToLog(this, 3, e);
    }
  }

  /**
   * Maps a service name to one bundled XML file under .adf/META-INF/, found through the context
   * class loader, and returns the whole text of that file. A missing resource gives a null stream,
   * and building the reader then throws. Any exception is logged, and the text "LOGIN_FAILED" is
   * returned in place of data.
   */
  public String getServiceResult(String sService)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "start getServiceResult: " + sService);
    try
    {
      String demoData = "";
      String fileLocation = ".adf/META-INF/";
      InputStream source = null;
      // Names are compared exactly, with case. Each full-sync step name has its own branch except
      // the approvals one.
      if (sService.equals("findCategoryFieldResponse"))
      {
        source =
          Thread.currentThread().getContextClassLoader().getResourceAsStream(".adf/META-INF/findCategoryField.xml");
      }
      else if (sService.equals("findCompanyAccountCostCenterResponse"))
      {
        source =
          Thread.currentThread().getContextClassLoader().getResourceAsStream(".adf/META-INF/findCompanyAccountCostCenter.xml");
      }
      else if (sService.equals("findProjectTaskResponse"))
      {
        source =
          Thread.currentThread().getContextClassLoader().getResourceAsStream(".adf/META-INF/findProjectTask.xml");
      }
      else if (sService.equals("findCurrencyRateResponse"))
      {
        source =
          Thread.currentThread().getContextClassLoader().getResourceAsStream(".adf/META-INF/findCurrencyRate.xml");
      }
      else if (sService.equals("findTerritoryCurrencyResponse"))
      {
        source =
          Thread.currentThread().getContextClassLoader().getResourceAsStream(".adf/META-INF/findTerritoryCurrency.xml");
      }
      else if (sService.equals("findExpenseTemplateResponse"))
      {
        source =
          Thread.currentThread().getContextClassLoader().getResourceAsStream(".adf/META-INF/findExpenseTemplate.xml");
      }
      else if (sService.equals("findMobileCreditCardTrxnResponse"))
      {
        source =
          Thread.currentThread().getContextClassLoader().getResourceAsStream(".adf/META-INF/findCCTransaction.xml");
      }
      else
      {
        // Catch-all branch. The approvals step and syncApprovals both land here, and so does any
        // unknown name.
        source =
          Thread.currentThread().getContextClassLoader().getResourceAsStream(".adf/META-INF/findMobileExpenseReportApproval.xml");
      }

      // Reads with the platform default charset. readLine strips line terminators, so the joined
      // text holds the whole file on one line with no separators between the original lines.
      BufferedReader reader = new BufferedReader(new InputStreamReader(source));
      StringBuffer sb = new StringBuffer();
      String line;
      while ((line = reader.readLine()) != null)
        sb.append(line);

      reader.close();
      demoData = sb.toString();
      addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,"demoData: " + demoData);
      return demoData;
    }
    catch (Exception e){
      addExceptionToLog(this, 3, e);
      // The caller gets this text in place of XML and passes it to parseXML like any other result.
      return "LOGIN_FAILED";
    }
  }

  /**
   * Builds the single settings row from page flow selections and fixed defaults, clears the table,
   * inserts the row and commits. Any exception is logged and the settings table is left as it was,
   * unless the failure comes after the delete.
   */
  protected void insertSettingsData()
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertSettingsData Start: " + new Timestamp(new Date().getTime()));
    try
    {
      ArrayList values = new ArrayList();

      String pwdDB = null;
      String syncFreq = null, template_Id = null, reimbCurrCode = null, imageSize = null;
      // Each selection is read through an EL expression on page flow scope. A null value, or the
      // text "null" or "EXMNULL", leaves the matching local variable null.
      Object userSelectedExpenseTemplateIdObject =
        AdfmfJavaUtilities.getELValue("#{pageFlowScope.userSelectedExpenseTemplateId}");
      Object userSelectedReimbursementCurrencyCodeObject =
        AdfmfJavaUtilities.getELValue("#{pageFlowScope.userSelectedReimbursementCurrencyCode}");
      Object userSelectedSyncFrequencyObject =
        AdfmfJavaUtilities.getELValue("#{pageFlowScope.userSelectedSyncFrequency}");
      Object userSelectedImageSizeObject =
        AdfmfJavaUtilities.getELValue("#{pageFlowScope.userSelectedImageSize}");
      // A template id of "0" is treated like an absent one.
      if (userSelectedExpenseTemplateIdObject != null &&
          !"0".equals(userSelectedExpenseTemplateIdObject.toString()))
        template_Id = userSelectedExpenseTemplateIdObject.toString();
      if (userSelectedReimbursementCurrencyCodeObject != null &&
          !"null".equals(userSelectedReimbursementCurrencyCodeObject.toString()) &&
          !"EXMNULL".equals(userSelectedReimbursementCurrencyCodeObject.toString()))
        reimbCurrCode = userSelectedReimbursementCurrencyCodeObject.toString();
      if (userSelectedSyncFrequencyObject != null &&
          !"null".equals(userSelectedSyncFrequencyObject.toString()) &&
          !"EXMNULL".equals(userSelectedSyncFrequencyObject.toString()))
        syncFreq = userSelectedSyncFrequencyObject.toString();
      if (userSelectedImageSizeObject != null &&
          !"null".equals(userSelectedImageSizeObject.toString()) &&
          !"EXMNULL".equals(userSelectedImageSizeObject.toString()))
        imageSize = userSelectedImageSizeObject.toString();

      // Entries must follow the column order of DBWorker.getSettingsColumns() exactly. Inserting
      // or removing one entry shifts every later value into the wrong column.
      values.add(""); //name

      values.add(sUserName); //username
      // Falls back to the instance creation time when page flow scope has no value or a value that
      // is not a Date. The result is formatted as yyyy-MM-dd for last_used_sync_date.
      Date lastSyncDate = date;
      Object lastSyncDateObject =
        AdfmfJavaUtilities.getELValue("#{pageFlowScope.currentLastSyncDate}");
      if (lastSyncDateObject != null && lastSyncDateObject instanceof Date)
      {
        lastSyncDate = (Date)lastSyncDateObject;
      }
      String lastSyncDateString =
        new SimpleDateFormat("yyyy-MM-dd").format(lastSyncDate);

      // Calls toString on the EL result, so savePasswordLocally must be set in page flow scope. A
      // null result throws here, and the catch then skips writing the settings row.
      String savePasswordLocally =
        AdfmfJavaUtilities.getELValue("#{pageFlowScope.savePasswordLocally}").toString();


      String savePasswordLocallySyncedValue = "Y";


      // The synced value is the literal "Y", so this check always keeps "Y". savePasswordLocally
      // therefore ends as "Y", and it is written back to page flow scope only when it held
      // something else.
      savePasswordLocallySyncedValue =
          savePasswordLocallySyncedValue != null &&
          !"null".equals(savePasswordLocallySyncedValue) ? savePasswordLocallySyncedValue :
          "N";

      if (!savePasswordLocallySyncedValue.equals(savePasswordLocally)) {
        savePasswordLocally = savePasswordLocallySyncedValue;
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocally}", savePasswordLocally);
      }

      String savePasswordLocallyUsr =
        AdfmfJavaUtilities.getELValue("#{pageFlowScope.savePasswordLocallyUsr}").toString();


      // Keeps the current password in page flow scope. When sPassword is null, the literal text
      // "null" is stored there.
      AdfmfJavaUtilities.setELValue("#{pageFlowScope.inMemoryPassword}",
                                    sPassword == null ? "null" : sPassword);
      // With savePasswordLocally now "Y", the first branch is taken whenever
      // savePasswordLocallyUsr is "Y" and a password exists. The column then gets Base64.encode of
      // the password bytes in the default charset. In every other case it gets null.
      if (("Y").equals(savePasswordLocally) &&
          ("Y").equals(savePasswordLocallyUsr) && sPassword != null)
        values.add(Base64.encode(sPassword.getBytes()));
      else if (("N").equals(savePasswordLocally) &&
               ("Y").equals(savePasswordLocallyUsr) && sPassword != null)
        values.add(Base64.encode(sPassword.getBytes()));
      else
        values.add(null);


      // An absent or empty selection gives "Weekly".
      if (syncFreq != null && syncFreq.length() > 0)
        values.add(syncFreq); //sync_frequency
      else
        values.add("Weekly"); //sync_frequency
      values.add(""); //last_used_company_id
      values.add(""); //last_used_rept_cat_codes
      // The same template id is used as the fallback in insertCCTransaction and
      // insertCCTransactionChild when a card line has no template.
      values.add("10024"); //last_used_template_id
      values.add("USD"); //last_used_currency
      values.add("Y"); //show_voice
      values.add("Y"); //show_location_field
      values.add(""); //header_fields_behavior
      values.add(""); //line_fields_behavior
      values.add(""); //ou_arguments
      values.add(""); //app_mode
      values.add(""); //web_url
      values.add("N"); //show_web
      values.add(savePasswordLocally); //save_password
      values.add(savePasswordLocallyUsr); //login_password
      values.add(lastSyncDateString); //last_used_sync_date
      values.add(""); //faq_url
      values.add("1.9"); //fw_version
      values.add("USD"); //last_user_currency
      values.add("Y"); //show_help
      values.add("www.oracle.com"); //help_url
      values.add("N"); //validate_scanned_rcpt
      values.add("Y"); //allow_location_switching
      values.add("N"); //show_personal_switch
      values.add("N"); //krb_auth
      values.add(""); //krb_auth_realm
      values.add("Y"); //allow_online_receipt_match
      values.add("Y"); //allow_distances_in_line
      values.add(""); //map_url
      values.add(""); //start_attachment_node
      values.add(""); //show_start_atachment
      values.add(""); //vehicle_type_list_id
      values.add(""); //vehicle_category_list_id
      values.add(""); //fuel_type_list_id
      values.add(""); //mileage_mgmt_type_list_id
      values.add(""); //show_autocapture_form_help
      values.add(""); //show_receipt_capture
      values.add(""); //days_before_deletion
      values.add(""); //misc_settings
      values.add(""); //ou_personal_setting
      values.add("");
      // Added as an Integer rather than a String, so DBWorker receives a list of mixed types for
      // this row.
      values.add(15); //num_of_records_to_sync
      values.add("");
      values.add("");
      values.add(""); //media_capture
      values.add(""); //audio_capture
      values.add("N"); //can_upload_cc_image
      values.add("Y"); //is_cc_img_optional
      values.add(""); //use_in_app_browser
      values.add(""); //associate_cc_callback_url
      // Stays null when no usable image size was selected in page flow scope.
      values.add(imageSize); //mobile_image_size

      // Deleting and then inserting keeps exactly one settings row. The commit makes the row
      // durable before insertCostCenterData runs its update on it.
      DBWorker.deleteTable("settings");
      DBWorker.insertOrReplaceCmd("settings", DBWorker.getSettingsColumns(), values);
      DBWorker.commitData();
    }
    catch (Exception e)
    {
      // The end-of-method log line below runs both after success and after a logged failure.
      addExceptionToLog(this, 3, e);
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertSettingsData End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * Writes one ou_options row per node that has elements, using the DBWorker insert-or-replace
   * call. There is no try block, so a failure here ends the whole sync through the catch in
   * syncProcess.
   */
  private void insertExpenseFields(ArrayList list)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertExpenseFields Start: " + new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertProjectsData Expense Fields Data Size: " + list.size());
    for (int i = 0; i < list.size(); i++)
    {
      FinExmXMLNode node = (FinExmXMLNode) list.get(i);
      ArrayList values = new ArrayList();

      // Nodes with no elements are skipped, so an empty result node adds no row. This check recurs
      // in every insert method below.
      if (node.getElements().size() > 0)
      {
        values.add(""); //ou_id
        values.add(node.getElementValue("CategoryCode")); //category_code
        values.add(""); //additional_fields
        values.add(""); //base_currency
        values.add(""); //mobile_thumbnail_image_size
        // Only the license plate falls back to an empty string. The other element values go in as
        // returned, null included.
        if (null != node.getElementValue("LicensePlateField"))
          values.add(node.getElementValue("LicensePlateField")); //lic_plate
        else
          values.add(""); //lic_plate
        values.add(""); //start_date_field
        values.add(""); //num_days_field
        values.add(node.getElementValue("EndDateField")); //end_date_field
        values.add(node.getElementValue("MerchantField")); //merchant_field
        values.add(node.getElementValue("TicketClassField")); //ticket_class
        values.add(node.getElementValue("TicketNumberField")); //ticket_num
        values.add(node.getElementValue("TicketTypeField")); //ticket_type
        values.add(node.getElementValue("LocationToField")); //location_to
        values.add(node.getElementValue("LocationFromField")); //location_from
        values.add(""); //reserved_field3
        // An insert-or-replace, so syncing again can overwrite rows instead of failing on them.
        DBWorker.insertOrReplaceCmd("ou_options", DBWorker.getOUOptionsColumns(), values);
      }
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertExpenseFields End: " + new Timestamp(new Date().getTime()));
  }

  // quotes a value for use as a literal in a SQL statement
  private static String toSqlLiteral(String value)
  {
    // Wraps the value in single quotes and doubles every quote inside it. For example, it's
    // becomes 'it''s'. A null value becomes the bare keyword null, so the SQL update sets the
    // column to NULL.
    return value == null ? "null" : "'" + value.replace("'", "''") + "'";
  }

  /**
   * Writes one company_costcenters row per node with elements, with approval_status set to
   * "false". Exceptions are logged, and the sync then goes on to the next step.
   */
  private void insertCostCenterData(ArrayList list)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertCostCenterData Start: " + new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertCostCenterData Expense Fields Data Size: " + list.size());
    try
    {
      for (int i = 0; i < list.size(); i++)
      {
        FinExmXMLNode node = (FinExmXMLNode) list.get(i);
        ArrayList values = new ArrayList();

        if (node.getElements().size() > 0)
        {
          values.add(node.getElementValue("CompanyAccount")); //usr_company_id
          values.add(node.getElementValue("CostCenter")); //usr_costcenter_id
          values.add("false"); //approval_status
          // The settings update runs only for index 0. If the first node has no elements, settings
          // keep their earlier values even when later nodes are stored.
          DBWorker.insertOrReplaceCmd("company_costcenters", DBWorker.getCompanyCostCentersColumns(), values);
          //add first values to settings table
          if (i == 0)
            DBWorker.execCmd("update settings set last_used_company_name=" +
                             toSqlLiteral(node.getElementValue("CompanyAccount")) + ", last_used_costcenter_name=" +
                             toSqlLiteral(node.getElementValue("CostCenter")));
        }
      }
    }
    catch (Exception e)
    {
      addExceptionToLog(this, 3, e);
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertCostCenterData End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * Writes one project_task_awards row per node with elements. The last-used flag and timestamp
   * start as null. Exceptions are logged, and the sync goes on.
   */
  private void insertProjectsData(ArrayList list)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertProjectsData Start: " + new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertProjectsData Projects Data Size: " + list.size());
    try
    {
      for (int i = 0; i < list.size(); i++)
      {
        FinExmXMLNode node = (FinExmXMLNode) list.get(i);
        ArrayList values = new ArrayList();

        if (node.getElements().size() > 0)
        {
          values.add(node.getElementValue("PjcProjectId")); //project_id
          // The name fields use the getElementValue overload with true, as the other name fields
          // in this class do. The id fields use the one-argument form.
          values.add(node.getElementValue("ProjectName",true)); //project_name
          values.add(node.getElementValue("PjcTaskId")); //task_id
          values.add(node.getElementValue("TaskName", true)); //task_name
          values.add(null); //last_used_flag
          values.add(null); //last_used_timestamp
          // An insert-or-replace, so a project and task pair sent again can overwrite the earlier
          // row rather than fail.
          DBWorker.insertOrReplaceCmd("project_task_awards", DBWorker.getProjectTaskAwardsColumns(), values);
        }
      }
    }
    catch (Exception e)
    {
      addExceptionToLog(this, 3, e);
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertProjectsData End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * Writes one currencies row per node with elements, holding code, name and rate as given in the
   * XML text, and then commits.
   */
  private void insertCurrencyData(ArrayList list)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertCurrencyData Start: " + new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertCurrencyData Currency Data Size: " + list.size());
    try
    {
      for (int i = 0; i < list.size(); i++)
      {
        FinExmXMLNode node = (FinExmXMLNode) list.get(i);
        ArrayList values = new ArrayList();

        if (node.getElements().size() > 0)
        {
          values.add(node.getElementValue("CurrencyCode")); //currency_code
          values.add(node.getElementValue("CurrencyName")); //currency_name
          values.add(node.getElementValue("ConversionRate")); //conversion_rate
          DBWorker.insertOrReplaceCmd("currencies", DBWorker.getCurrColumns(), values);
        }
      }
      // Reached only when every row was inserted. A failure inside the loop jumps to the catch,
      // and those rows wait for a later commit.
      DBWorker.commitData();
    }
    catch (Exception e)
    {
      addExceptionToLog(this, 3, e);
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertCurrencyData End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * Writes one currency_country row per node with elements, linking a currency code to a territory
   * code.
   */
  private void insertCountryData(ArrayList list)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertCountryData Start: " + new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertCountryData Country Data Size: " + list.size());
    try
    {
      for (int i = 0; i < list.size(); i++)
      {
        FinExmXMLNode node = (FinExmXMLNode) list.get(i);
        ArrayList values = new ArrayList();

        if (node.getElements().size() > 0)
        {
          values.add(node.getElementValue("CurrencyCode")); //currency_code
          values.add(node.getElementValue("TerritoryCode")); //territory_code
          DBWorker.insertOrReplaceCmd("currency_country", DBWorker.getCurrencyCountryColumns(), values);
        }
      }
    }
    catch (Exception e)
    {
      addExceptionToLog(this, 3, e);
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertCountryData End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * Each template node with elements becomes one templates row. Its child nodes then go to
   * insertTypesData, so types are always written after their parent template.
   */
  private void insertTemplateData(ArrayList list)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertTemplateData Start: " + new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertTemplateData Template Data Size: " + list.size());
    try
    {
      for (int i = 0; i < list.size(); i++)
      {
        FinExmXMLNode node = (FinExmXMLNode) list.get(i);
        ArrayList values = new ArrayList();

        if (node.getElements().size() > 0)
        {
          values.add(node.getElementValue("ExpenseTemplateId")); //template_id

          String sDate = node.getElementValue("StartDate");
          // DBWorker.getDateFromString is called only when the element exists. An absent date
          // stays null rather than being parsed.
          values.add(sDate == null ? null : DBWorker.getDateFromString(sDate)); //start_date

          sDate = node.getElementValue("EndDate");
          values.add(sDate == null ? null : DBWorker.getDateFromString(sDate)); //end_date

          values.add(node.getElementValue("ExpenseTemplateName",true)); //description

          String sDefaultFlag = node.getElementValue("BUDefaultFlag");
          // Maps "true" in any letter case to Y, and any other value or an absent flag to N. For
          // example, "TRUE" gives Y and "false" gives N.
          values.add(sDefaultFlag == null ? "N" : (sDefaultFlag.equalsIgnoreCase("true") ? "Y" : "N")); //default_template

          DBWorker.insertOrReplaceCmd("templates", DBWorker.getTemplatesColumns(), values);

          // A template without child nodes is still stored, just without types.
          if (node.getChildNodes().size() > 0)
          {
            insertTypesData(node.getChildNodes());
          }
        }
      }
    }
    catch (Exception e)
    {
      addExceptionToLog(this, 3, e);
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertTemplateData End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * Only child nodes named ExpenseType that have elements become types rows; other children are
   * ignored. For a type flagged as top level, each of its own child nodes is stored as an
   * itemization type under it.
   */
  private void insertTypesData(ArrayList list)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertTypesData Start: " + new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertTypesData Type Data Size: " + list.size());
    try
    {
      for (int i = 0; i < list.size(); i++)
      {
        FinExmXMLNode node = (FinExmXMLNode) list.get(i);
        ArrayList values = new ArrayList();

        // Template children of any other name are skipped here without a log entry.
        if ("ExpenseType".equals(node.getName()))
        {
          if (node.getElements().size() > 0)
          {
            values.add(node.getElementValue("ExpenseTypeId")); //type_id
            values.add(node.getElementValue("ExpenseTemplateId")); //parent_template_id
            values.add(node.getElementValue("ExpenseTypeName",true)); //name
            values.add(""); //h_id
            String sDate = node.getElementValue("StartDate");
            values.add(sDate == null ? null : DBWorker.getDateFromString(sDate)); //start_date

            sDate = node.getElementValue("EndDate");
            values.add(sDate == null ? null : DBWorker.getDateFromString(sDate)); //end_date

            values.add(node.getElementValue("ExpenseCategoryCode")); //category

            values.add(node.getElementValue("ReceiptRequiredCode")); //type

            String sFlag = node.getElementValue("ProjectReceiptRequiredFlag");
            // Same mapping as the template default flag: "true" in any case gives Y, and any other
            // value or absence gives N.
            values.add(sFlag == null ? "N" :
                       (sFlag.equalsIgnoreCase("true") ? "Y" : "N")); //project_receipt_required_flag

            sFlag = node.getElementValue("ReceiptRequiredFlag");
            values.add(sFlag == null ? "N" :
                       (sFlag.equalsIgnoreCase("true") ? "Y" : "N")); //receipt_required_flag

            values.add(node.getElementValue("ReceiptThresholdAmount")); //receipt_threshold_amount
            values.add(""); //min_amount
            values.add(""); //reserved_1
            values.add(node.getElementValue("JustificationAmount")); //adult_ticket_price

            sFlag = node.getElementValue("EnableProjectsFlag");
            values.add(sFlag == null ? "N" :
                       (sFlag.equalsIgnoreCase("true") ? "Y" : "N")); //enable_projects
            values.add(""); //999_exp_amount
            values.add(""); //reserved_2
            
            sFlag = node.getElementValue("ItemizationOnlyFlag");
            // Mapped the other way round from the flags above. "true" gives N, any other present
            // value gives Y, and an absent flag gives N.
            values.add(sFlag == null ? "N" :
                       (sFlag.equalsIgnoreCase("true") ? "N" : "Y")); //itemisation_only_flag
            values.add(node.getElementValue("itemization_behaviour_code")); //itemization_behaviour_code
            values.add(node.getElementValue("location_searchable_flag")); //location_searchable_flag
            values.add(node.getElementValue("web_enabled_flag")); //web_enabled_flag
            
            // Values must match the order of DBWorker.getTypesColumns(). The insert-or-replace
            // call lets a later sync overwrite earlier type rows.
            DBWorker.insertOrReplaceCmd("types", DBWorker.getTypesColumns(), values);

            // Compared without regard to case. Every child node of a top-level type is passed on,
            // whatever its name, and each one is stored against this type's ExpenseTypeId.
            if ("true".equalsIgnoreCase(node.getElementValue("TopLevelExpenseTypeFlag"))) {
              for (int j = 0; j < node.getChildNodes().size(); j++)
              {
                this.insertItemizationTypes(node.getChildNodes().get(j),
                                            node.getElementValue("ExpenseTypeId"));
              }

            }
          }
        }
      }
    }
    catch (Exception e)
    {
      addExceptionToLog(this, 3, e);
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertTypesData End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * Stores one itemize_types row linking a child node's ExpenseTypeId to the given parent type id.
   * The inner braces only limit the scope of the locals.
   */
  public void insertItemizationTypes(Object obj, String parentExpenseTypeId) {
    {
      addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertItemizationTypes Start: " + new Timestamp(new Date().getTime()));
      addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertItemizationTypes Parent type id: " + parentExpenseTypeId);
      // The argument must be a FinExmXMLNode. Any other object throws ClassCastException, which
      // reaches the catch in insertTypesData and stops the remaining types of that template.
      FinExmXMLNode node = (FinExmXMLNode)obj;        
      ArrayList values = new ArrayList();
      values.add(node.getElementValue("ExpenseTypeId")); //type_id
      values.add(parentExpenseTypeId); //parent_type_id
      DBWorker.insertOrReplaceCmd("itemize_types", DBWorker.getItemizeTypesColumns(), values);
    }
    
    
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertItemizationTypes End: " + new Timestamp(new Date().getTime()));  
  }
  /**
   * Loads card transactions into expenses. It caches type names first. Each node is then either a
   * top-level line, inserted once per card transaction id, or an itemization child attached to the
   * top-level row with the same cc_trxn_id. A child whose parent row is not stored yet is queued
   * and retried after all nodes are processed. Only SQLException is caught here; other exceptions
   * reach syncProcess.
   */
  private void insertCCTransaction(ArrayList list)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "FusionServicesBase insertCCTransaction Start: "+ new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "FusionServicesBase insertCCTransaction Credit Card Data Size: " + list.size());

    String type_id,expense_rowid = "",trxId = "";
    String sCmd;
    String itemizationParentExpenseId = "";
    // Reads the types rows written by insertTypesData in this sync. The category column is read
    // but not kept; only the id and name go into the map.
    ResultSet rs=  DBWorker.execQuery("select type_id,name,category from types");
    ArrayList notAddedFirstTime = new ArrayList();
    try
    {
      while(rs.next()){
          type_id=rs.getString("type_id");
          String name=rs.getString("name");
          rs.getString("category");
          mapOfExpenseTypeIDnName.put(type_id, name);
      }
      rs.close();
      for (int i = 0; i < list.size(); i++)
      {
        FinExmXMLNode node = (FinExmXMLNode) list.get(i);
        ArrayList values = new ArrayList();
        // Reset for each node so that the update below never reuses the row id of a parent found
        // for an earlier node.
        expense_rowid = new String();

        if (node.getElements().size() > 0)
        {
          //check if the line is an itemization of another expense
          if (node.getElementValue("ItemizationParentExpenseId") != null)
          {
                  // An absent parent id becomes "", so the checks below only need to tell "" and
                  // "-1" apart from a real parent id.
                  itemizationParentExpenseId =
                          node.getElementValue("ItemizationParentExpenseId");
          }
          else
          {
                  itemizationParentExpenseId = "";
          }
          addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "insertCCTransaction[method]: ItemizationParentExpenseId "+itemizationParentExpenseId);
          // Read before the branch because both paths use it: the child lookup here and the
          // duplicate check in the else branch.
          trxId = node.getElementValue("CreditCardTrxnId");
          // Only a parent id other than "" and "-1" marks a child line. Both "" and "-1" lead to
          // the top-level branch, where "-1" marks a line that will have itemization children.
          if (itemizationParentExpenseId != null && !itemizationParentExpenseId.equals("")
              && itemizationParentExpenseId != "" && itemizationParentExpenseId != "-1"
              && !itemizationParentExpenseId.equals("-1"))
          {
                  //expense line is an itemization child, attach it to its parent
                  if (!itemizationParentExpenseId.equals("") || (itemizationParentExpenseId != "")) {
                          // The id is placed into the SQL text without quotes. For example, id 501
                          // gives: select expense_rowid from expenses where cc_trxn_id = 501 and
                          // parent_rowid is null.
                          sCmd = "select expense_rowid from expenses where cc_trxn_id = " + trxId + " and parent_rowid is null";
                          addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "FusionServicesBase insertCCTransaction sCmd " + sCmd);
                          ResultSet resultSet = DBWorker.execQuery(sCmd);
                          if (resultSet.next())
                          {
                                  expense_rowid = resultSet.getString("expense_rowid");
                                  insertCCTransactionChild(node, expense_rowid);
                          }
                          else {
                                  // The parent row is not stored yet, perhaps because it comes
                                  // later in the XML. The node is kept for the second pass below.
                                  notAddedFirstTime.add(node);    
                          }
                          //mark the parent as pre-itemized
                          resultSet.close();
                          // Marks the parent as pre-itemized and gives it parent_expense_id '-1'.
                          // The text is always built, but the update runs only when a parent row
                          // was found.
                          String updateCmd =
                                  "update expenses set parent_expense_id='-1',is_pre_itemized='true' where expense_rowid=" +
                                  expense_rowid;
                          addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,
                                  "FusionServicesBase insertCCTransaction Update command: " +
                                  updateCmd);
                          // expense_rowid stays "" when no parent row was found, so no update is
                          // run for a queued child.
                          if (expense_rowid.length() > 0)
                          {
                          int iexec = DBWorker.execUpdateCmd(updateCmd.toString());
                          addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,
                                  "FusionServicesBase insertCCTransaction Number of affected rows: " +
                                  iexec);
                          }
                  }
          } else if (Boolean.FALSE.equals(DBWorker.wasLineInserted(trxId, "expenses", "cc_trxn_id","cc_trxn_id")))
          {
              //The expense line is not a child, insert it if it is not inserted yet
              values.add(""); //expense_rowid
              // Top-level branch, taken only when DBWorker.wasLineInserted returns Boolean.FALSE
              // for this cc_trxn_id; any other return, null included, skips the node. Values must
              // follow the order of DBWorker.getExpensesColumns(), with null filling the unused
              // columns.
              values.add(node.getElementValue("ExpenseId")); //expense_id
              values.add(itemizationParentExpenseId); //parent_expense_id
              values.add(null); //parent_rowid

              type_id = node.getElementValue("ExpenseTypeId");
              values.add(type_id); //type_id
              // ExpenseCategoryCode must be present. equalsIgnoreCase on a null value throws
              // NullPointerException, which is not caught in this method and ends the sync. A
              // personal line gets the name "Personal" instead of a mapped name.
              if(node.getElementValue("ExpenseCategoryCode").equalsIgnoreCase("PERSONAL")){
                      values.add("Personal"); //type_name
              }
              else {
                      // Gives null when the type id is not in the types table.
                      values.add(mapOfExpenseTypeIDnName.get(type_id));
              }
              // An absent or empty template id falls back to the same fixed id that
              // insertSettingsData stores as the last used template.
              String expenseTemplateId  = node.getElementValue("ExpenseTemplateId");//template_id
              if (expenseTemplateId!=null && expenseTemplateId.length() >0)
              {
                      values.add(expenseTemplateId);
              }
              else
              {
                      values.add("10024");
              }
              
              values.add(node.getElementValue("ExpenseTypeCategoryCode")); //type_category
              values.add(null); //is_day_rate_flag
              values.add(null); //rates_id
              values.add(node.getElementValue("StartDate")); //trx_date
              
              // For a line with parent id "-1" and a positive personal amount, the stored amount
              // is the receipt amount plus the personal amount. For example, 80 and 20 give
              // "100.0". The float sum always carries a decimal part and can round large or
              // fractional amounts. Non-numeric text makes Float.valueOf throw.
              if ((node.getElementValue("PersonalReceiptAmount")!=null)&&(Float.valueOf(node.getElementValue("PersonalReceiptAmount")) > 0) && (itemizationParentExpenseId.equals("-1"))){
                      float sum = Float.valueOf(node.getElementValue("ReceiptAmount")) + Float.valueOf(node.getElementValue("PersonalReceiptAmount"));
                      values.add(String.valueOf(sum)); // amt
              } else {
                      values.add(node.getElementValue("ReceiptAmount")); // amt
              }
              
              values.add(null); // exchange_rate
              values.add(null); // conv_amt
              values.add(null); // report_header_id
              values.add(null); // paid_by
              values.add(node.getElementValue("ReceiptCurrencyCode")); // currency_code
              values.add(null); // attendees_required_flag
              values.add(null); // number_of_attendees
              values.add(null); // is_attendees_entered_flag
              // The personal amount is stored as given, whether or not it was added into the
              // amount above.
              values.add(node.getElementValue("PersonalReceiptAmount")); //per_diem_amt
              values.add(node.getElementValue("Location")); //vendor
              values.add(null); // comments
              trxId = node.getElementValue("CreditCardTrxnId");
              values.add(trxId); //cc_trxn_id
              values.add(null); // cc_trx_payment_id
              values.add(null); // cc_trx_payment_date_string
              values.add(null); // cc_trx_status_code
              values.add(node.getElementValue("Location")); //city

              values.add(""); //state - reserved not used
              values.add(node.getElementValue("Location")); //location
              values.add(null); // city_category_id
              values.add(null); // expensed_in_other_currency_flag
              values.add(node.getElementValue("MerchantName")); //merchant
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              
              //project
              if(node.getElementValue("PjcProjectId") != null){
                      values.add(node.getElementValue("PjcProjectId")); // project_id
              } else {
                      values.add(null); // project_id
              }
              if(node.getElementValue("Project") != null){
                      values.add(node.getElementValue("Project")); // project_name
              } else {
                      values.add(null); // project_name
              }
              
              values.add(node.getElementValue("PjcTaskId")); // task_id
              values.add(node.getElementValue("Task")); // task_name
              values.add(null); // hide_task_name
              values.add(null); // task_manager_id
              values.add(null); // task_manager_name
              values.add(node.getElementValue("Company")); // company_segment
              values.add(null); // project_transaction
              values.add(node.getElementValue("CostCenter")); // costcenter_id
              values.add(node.getElementValue("Justification")); // justification
              values.add(node.getElementValue("Description")); // description
              values.add(node.getElementValue("StartDate")); // start_date
              values.add(node.getElementValue("CheckoutDate")); // end_date
              values.add(node.getElementValue("TravelType")); // h_id
              values.add(node.getElementValue("TravelType")); // type
              values.add(node.getElementValue("TicketClassCode")); // air_class_id
              values.add(node.getElementValue("TicketClassCode")); // air_class_name
              values.add(node.getElementValue("TicketNumber")); // h_rowid
              values.add(node.getElementValue("TicketNumber")); // airfare_routing
              values.add(node.getElementValue("DestinationFrom")); // airport_from
              values.add(node.getElementValue("DestinationTo")); // airport_to
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(node.getElementValue("NumberOfDays"));

              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              // Depends on the same non-null ExpenseCategoryCode as the type name check above.
              String pers = node.getElementValue("ExpenseCategoryCode").equalsIgnoreCase("PERSONAL") ? "Y" : "N";
              values.add(pers); // is_personal
              values.add(null); // client_extension_exp_id
              values.add(null); // client_extension_parent_exp_id
              // Only a line whose parent id is "-1" is marked "true" here. Its children later set
              // the same flag again through the parent update.
              if ((itemizationParentExpenseId != "-1") && !itemizationParentExpenseId.equals("-1")){
                      values.add(null); // is_pre_itemized
              } else {
                      values.add("true"); // is_pre_itemized
              }    
              values.add(null); // origin_location
              values.add("N"); // has_attachment
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              values.add(null);
              // from_asset is the Integer 0 when ReceiptAmount exists and the String "-1"
              // otherwise, so the list holds mixed types for this column.
              if(node.getElementValue("ReceiptAmount") != null){
                      values.add(Integer.valueOf("0")); // from_asset
              } else {
                      values.add("-1"); // from_asset
              }
              values.add(null); // travel_mode
              values.add(null); // travel_mode_icon_url
              values.add(node.getElementValue("LastUpdateDate")); // last_update_date_string
              values.add(node.getElementValue("ObjectVersionNumber")); //object_version_number
              values.add(node.getElementValue("ExpenseDistId")); //expense_dist_id
              values.add(node.getElementValue("ExpenseCategoryCode")); //expense_category_code
              values.add(node.getElementValue("VehicleType")); //vehicle_type_name
              values.add(node.getElementValue("VehicleTypeCode")); //vehicle_type_code
              values.add(node.getElementValue("VehicleCategory")); //vehicle_category_name
              values.add(node.getElementValue("VehicleCategoryCode")); //vehicle_category_code
              values.add(node.getElementValue("FuelType")); //fuel_type_name
              values.add(node.getElementValue("FuelTypeCode")); //fuel_type_code
              values.add(node.getElementValue("Passengers")); //passengers
              values.add(node.getElementValue("AdditionalRate")); //additional_rate
              values.add(node.getElementValue("AdditionalRateCode")); //additional_rate_code                                 

              // A plain insert, not insert-or-replace. Duplicate card lines are kept out only by
              // the wasLineInserted check above.
              DBWorker.insertCmd("expenses", DBWorker.getExpensesColumns(), values);
          }
        }
      }
      
      addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT,
              "FusionServicesBase insertCCTransaction notAddedFirstTime.size(): " +
              notAddedFirstTime.size());

          // Second pass. Every top-level line from this batch is now stored, so queued children
          // can find their parents. A child whose parent is still missing is dropped without a log
          // entry.
          for (int j = 0; j < notAddedFirstTime.size(); j++)
          {
                  FinExmXMLNode node =
                          (FinExmXMLNode) notAddedFirstTime.get(j);
                  String cc_trxId = node.getElementValue("CreditCardTrxnId");
                  sCmd =
                  "select expense_rowid from expenses where cc_trxn_id = " + cc_trxId +
                  " and parent_rowid is null";
                  ResultSet resultSet = DBWorker.execQuery(sCmd);
                  String expenseId = "";
                  if (resultSet.next())
                  {
                  expenseId = resultSet.getString("expense_rowid");
                  insertCCTransactionChild(node, expenseId);
                  }
                  resultSet.close();
          }
    }
    catch (SQLException sqlException)
    {
      // Other exception types, for example from Float.valueOf or a null category code, are not
      // caught here and pass to syncProcess.
      addExceptionToLog(this, 3, sqlException);
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "FusionServicesBase insertCCTransaction End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * Inserts one itemization child under the given parent row id, in the same column order as the
   * top-level card insert. It uses "" instead of null in the unused columns, and it logs its own
   * exceptions, so one bad child does not stop the others.
   */
  private void insertCCTransactionChild(FinExmXMLNode node, String expense_rowid)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "FusionServicesBase insertCCTransactionChild Start: " +new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "FusionServicesBase insertCCTransactionChild Expense row id: " +expense_rowid);
    
    try
   {
        String type_id;
        ArrayList values = new ArrayList();
        values.add(""); //expense_rowid
        values.add(node.getElementValue("ExpenseId")); //expense_id
        values.add(node.getElementValue("ItemizationParentExpenseId")); //parent_expense_id
        values.add(expense_rowid); //parent_rowid
        type_id = node.getElementValue("ExpenseTypeId");
        values.add(type_id); //type_id
        // ExpenseCategoryCode must be present. A null value throws, and the catch below logs it
        // and skips this child.
        if(node.getElementValue("ExpenseCategoryCode").equalsIgnoreCase("PERSONAL")){
                values.add("Personal"); //type_name
        } else{
                values.add(mapOfExpenseTypeIDnName.get(type_id));
        }
        String expenseTemplateId  = node.getElementValue("ExpenseTemplateId");//template_id
        if (expenseTemplateId!=null && expenseTemplateId.length() >0)
        {
                values.add(expenseTemplateId);
        }
        else
        {
                values.add("10024");
        }
        values.add(node.getElementValue("ExpenseTypeCategoryCode")); //type_category
        values.add(""); //is_day_rate_flag
        values.add(""); //rates_id
        values.add(node.getElementValue("StartDate")); //trx_date
        // The receipt amount alone. The sum with the personal amount applies only to top-level
        // parent lines.
        values.add(node.getElementValue("ReceiptAmount")); //amt
        values.add(""); //exchange_rate
        values.add(""); //conv_amt
        values.add(""); //report_header_id
        values.add(""); //paid_by
        values.add(node.getElementValue("ReceiptCurrencyCode"));
        values.add(""); //attendees_required_flag
        values.add(""); //number_of_attendees
        values.add(""); //is_attendees_entered_flag
        // The personal amount sits in the same list position as in the top-level insert. The
        // vendor slot after it is left empty for children.
        values.add(node.getElementValue("PersonalReceiptAmount"));
        values.add(""); //per_diem_amt
        values.add(""); //vendor
        String trxId = node.getElementValue("CreditCardTrxnId");
        values.add(trxId); //cc_trxn_id
        values.add(""); //cc_trx_payment_id
        values.add(""); //cc_trx_payment_date_string
        values.add(""); //cc_trx_status_code
        values.add(node.getElementValue("Location")); //city
        values.add(""); //state - reserved not used
        values.add(node.getElementValue("Location")); //location
        values.add(""); //city_category_id
        values.add(""); //expensed_in_other_currency_flag
        values.add(node.getElementValue("MerchantName")); //merchant    
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        if(node.getElementValue("PjcProjectId") != null){
                values.add(node.getElementValue("PjcProjectId")); // project_id
        } else {
                values.add(""); // project_id
        }
        if(node.getElementValue("Project") != null){
                values.add(node.getElementValue("Project")); // project_name
        } else {
                values.add(""); // project_name
        }
        values.add(node.getElementValue("PjcTaskId")); // task_id
        values.add(node.getElementValue("Task")); // task_name
        values.add(""); // hide_task_name
        values.add(""); // task_manager_id
        values.add(""); // task_manager_name
        values.add(node.getElementValue("Company")); // company_segment
        values.add(""); // project_transaction
        
        values.add(node.getElementValue("CostCenter")); // costcenter_id
        values.add(node.getElementValue("Justification")); // justification
        values.add(node.getElementValue("Description")); // description
        values.add(node.getElementValue("StartDate")); // start_date
        values.add(node.getElementValue("CheckoutDate")); // end_date
        values.add(node.getElementValue("TravelType")); // h_id
        values.add(node.getElementValue("TravelType")); // type
        values.add(node.getElementValue("TicketClassCode")); // air_class_id
        values.add(node.getElementValue("TicketClassCode")); // air_class_name
        values.add(node.getElementValue("TicketNumber")); // h_rowid
        values.add(node.getElementValue("TicketNumber")); // airfare_routing
        values.add(node.getElementValue("DestinationFrom")); // airport_from
        values.add(node.getElementValue("DestinationTo")); // airport_to
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add(node.getElementValue("NumberOfDays"));

        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        String pers="N";
        if(node.getElementValue("ExpenseCategoryCode").equalsIgnoreCase("PERSONAL")){
                pers="Y";
        }
        values.add(pers); // is_personal
        values.add(""); // client_extension_exp_id
        values.add(""); // client_extension_parent_exp_id
        // Left empty. Only top-level lines and their parents are marked as pre-itemized.
        values.add(""); // is_pre_itemized
        values.add(""); // origin_location
        values.add("N"); // has_attachment
        values.add("");
        values.add("");
        values.add(null);
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        values.add("");
        if(node.getElementValue("ReceiptAmount") != null){
                values.add(Integer.valueOf("0")); // from_asset
        } else {
                values.add("-1"); // from_asset
        }
        values.add(""); // travel_mode
        values.add(""); // travel_mode_icon_url
        values.add(node.getElementValue("LastUpdateDate")); // last_update_date_string
        values.add(node.getElementValue("ObjectVersionNumber")); //object_version_number
        values.add(node.getElementValue("ExpenseDistId")); //expense_dist_id
        values.add(node.getElementValue("ExpenseCategoryCode")); //expense_category_code
        values.add(node.getElementValue("VehicleType")); //vehicle_type_name
        values.add(node.getElementValue("VehicleTypeCode")); //vehicle_type_code
        values.add(node.getElementValue("VehicleCategory")); //vehicle_category_name
        values.add(node.getElementValue("VehicleCategoryCode")); //vehicle_category_code
        values.add(node.getElementValue("FuelType")); //fuel_type_name
        values.add(node.getElementValue("FuelTypeCode")); //fuel_type_code
        values.add(node.getElementValue("Passengers")); //passengers
        values.add(node.getElementValue("AdditionalRate")); //additional_rate
        values.add(node.getElementValue("AdditionalRateCode")); //additional_rate_code

        // A plain insert. The caller checks that the parent row exists but makes no duplicate
        // check on the child's own transaction.
        DBWorker.insertCmd("expenses", DBWorker.getExpensesColumns(), values);
        }
        catch(Exception e)
        {
          // The log line below runs whether the insert succeeded or failed.
          addExceptionToLog(this, 3, e);
        }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "FusionServicesBase insertCCTransactionChild End: " +new Timestamp(new Date().getTime()));
  }

  /**
   * Writes one reports row per report number not stored before. It then writes up to ten report
   * images and the report's expense lines, keyed by the new report row id. A report already
   * present is skipped whole, including its lines and images.
   */
  private void insertApprovalsData(ArrayList list)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertApprovalsData Start: " + new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertApprovalsData Number of items in the list: " + list.size());
    try
    {
      for (int i = 0; i < list.size(); i++)
      {
        FinExmXMLNode node = (FinExmXMLNode) list.get(i);
        ArrayList values = new ArrayList();

        if (node.getElements().size() > 0)
        {
          values.add(""); //rept_id
          // The report number is also the key that wasLineInserted checks below, so a report
          // number sent again is not inserted twice.
          values.add(node.getElementValue("ExpenseReportNumber")); //rept_num
          values.add(node.getElementValue("ExpenseReportId")); //report_id
          values.add(node.getElementValue("ReportTotalAmount")); //total_amt
          values.add(node.getElementValue("ReimbursementCurrency")); //reimbursement_currency_code
          // Counts only top-level lines, so itemization children do not raise num_of_items.
          int numItems = expenseItems(node.getChildNodes());
          values.add(Integer.toString(numItems)); //num_of_items

          values.add(node.getElementValue("Purpose",true)); //purpose
          values.add(node.getElementValue("SubmittedDate")); //submitted_date
          values.add(node.getElementValue("MissingImgJust")); //status
          values.add(""); //rejected_by_approver_ids
          values.add(""); //rejected_by_approver_url_ids
          values.add(""); //has_missing_receipt_or_justification
          values.add("0"); //has_still_required_receipt_or_justification
          values.add(""); //original_status
          values.add(""); //approver_name
          values.add(node.getElementValue("PersonName",true)); //owner_name
          values.add("Y"); //can_be_submitted
          values.add(""); //images_attached
          values.add(node.getElementValue("TemplateName")); //template_name
          values.add(node.getElementValue("FlexName")); //new_fields
          values.add(node.getElementValue("AttributeCategory"));
          values.add(""); //attribute1
          values.add(""); //attribute2
          values.add(""); //attribute3
          values.add(""); //attribute4
          values.add(""); //attribute5
          values.add(""); //attribute6
          values.add(""); //attribute7
          values.add(""); //attribute8
          values.add(""); //attribute9
          values.add(""); //attribute10
          values.add(""); //attribute11
          values.add(""); //attribute12
          values.add(""); //attribute13
          values.add(""); //attribute14
          values.add(""); //attribute15
          values.add(""); //attribute_date

          // Inserts only when DBWorker.wasLineInserted returns Boolean.FALSE for this report
          // number.
          if (Boolean.FALSE.equals(DBWorker.wasLineInserted(node.getElementValue("ExpenseReportNumber"), "reports",
                                       "report_num", "report_id")))
          {
            // The new row id becomes the foreign key both for the report attachments and for every
            // expense line of this report.
            int lastRowId =
              DBWorker.insertCmd("reports", DBWorker.getReportsColumns(), values);
            int seq = 1;
            String reportImg = null;
            // Reads ReportImage1 to ReportImage10, and seq counts only the images found. For
            // example, if only images 1 and 3 exist, they get seq 1 and 2. An eleventh image is
            // never read.
            for (int j = 1; j <= 10; j++)
            {
              reportImg = node.getElementValue("ReportImage" + Integer.toString(j));
              if ((reportImg != null) && (reportImg.length() > 0))
              {
                ArrayList imgValues = new ArrayList();
                imgValues.add(Integer.toString(lastRowId));
                imgValues.add(Integer.toString(seq));
                // Each stored attachment is the output of generateAttachmentFromBase64String for
                // the element text.
                imgValues.add(generateAttachmentFromBase64String(reportImg));
                DBWorker.insertCmd("report_attachments", DBWorker.getReportAttachmentsColumns(),
                                   imgValues);
                seq++;
              }
            }
            // Child nodes go to insertExpenseData, which keeps only those named
            // MobileExpenseApproval.
            if (node.getChildNodes().size() > 0)
            {
              insertExpenseData(node.getChildNodes(), lastRowId);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      addExceptionToLog(this, 3, e);
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertApprovalsData End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * Walks the MobileExpenseApproval children of one report. A line with no parent id or "-1"
   * becomes a top-level expense tied to report row lastRowId, with its images, violations and
   * attendees. Any other line is an itemization, attached to the row whose expense_id equals
   * expenseId: the id of the last top-level line processed earlier in this list.
   */
  private void insertExpenseData(ArrayList list, int lastRowId)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertExpenseData Start: " + new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertExpenseData Number of items in the list: " + list.size());
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertExpenseData Last row id: " + lastRowId);
    String trxId = "", expenseId = "";
    try
    {
      for (int i = 0; i < list.size(); i++)
      {
        FinExmXMLNode node = (FinExmXMLNode) list.get(i);
        ArrayList values = new ArrayList();

        // Other child nodes of the report are ignored here.
        if ("MobileExpenseApproval".equals(node.getName()))
        {
          if (node.getElements().size() > 0)
          {
            values.add(""); //expense_rowid

            String itemLine = node.getElementValue("ItemizationParentExpenseId");
            // An absent parent id or "-1" marks a top-level line; the same test is used in
            // expenseItems.
            boolean canInsertLine = itemLine == null ? true : "-1".equals(itemLine);

            if (canInsertLine)
            {
              expenseId = node.getElementValue("ExpenseId");
              values.add(expenseId); //expense_id
              values.add(node.getElementValue("ItemizationParentExpenseId")); //parent_expense_id
              values.add(null); //parent_rowid
              values.add(node.getElementValue("ExpenseTypeId")); //type_id
              values.add(node.getElementValue("ExpenseType",true)); //type_name
              values.add(node.getElementValue("ExpenseTemplateId")); //template_id
              values.add(node.getElementValue("ExpenseCategory")); //type_category
              //mileage expenses use the reimbursement amount
              if(node.getElementValue("ExpenseCategory")!= null && node.getElementValue("ExpenseCategory").equalsIgnoreCase("Mileage")){
                  values.add(node.getElementValue("ReimbursementAmount")); //is_day_rate_flag
              }
              else{
              values.add(node.getElementValue("ReceiptAmount")); //is_day_rate_flag
              }
              values.add(node.getElementValue("ReceiptCurrency")); //rates_id
              String sDate = node.getElementValue("StartDate");
              // The same parsed start date is used again for the start_date column further down.
              values.add(sDate == null ? null : DBWorker.getDateFromString(sDate)); //trx_date

              if(node.getElementValue("ExpenseCategory")!= null && node.getElementValue("ExpenseCategory").equalsIgnoreCase("Mileage")){
                  values.add(node.getElementValue("ReimbursementAmount")); // amt
              }
              else{
                  values.add(node.getElementValue("ReceiptAmount")); // amt
              }
              values.add(""); // exchange_rate
              values.add(""); // conv_amt
              values.add(""); // report_header_id
              values.add(""); // paid_by
              values.add(node.getElementValue("ReceiptCurrency")); //currency_code
              // The reimbursement amount is stored here for every line, not only for Mileage
              // lines.
              values.add(node.getElementValue("ReimbursementAmount")); // attendees_required_flag
              values.add(""); // number_of_attendees
              values.add(""); // is_attendees_entered_flag
              values.add(node.getElementValue("CalcPersonalReceiptAmount")); //per_diem_amt
              values.add(""); //vendor
              values.add(""); // comments
              trxId = node.getElementValue("CreditCardTrxnId");
              values.add(trxId); //cc_trxn_id
              values.add(""); // cc_trx_payment_id
              values.add(""); // cc_trx_payment_date_string
              values.add(""); // cc_trx_status_code
              values.add(node.getElementValue("Location",true)); //city

              values.add(""); //state - reserved not used
              values.add(node.getElementValue("Location",true)); //location
              values.add(""); // city_category_id
              values.add(""); // expensed_in_other_currency_flag
              values.add(node.getElementValue("Merchant",true)); //merchant
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add(node.getElementValue("Project",true));
              values.add("");
              values.add(node.getElementValue("Task",true));
              values.add("");
              values.add(node.getElementValue("Award"));
              values.add("");
              values.add(node.getElementValue("Company"));
              values.add("");
              values.add(node.getElementValue("CostCenter"));
              values.add(node.getElementValue("Justification",true));
              values.add(node.getElementValue("Description",true));
              values.add(sDate == null ? null : DBWorker.getDateFromString(sDate));
              values.add(node.getElementValue("CheckoutDate"));

              values.add(node.getElementValue("FlightType"));
              values.add("");
              values.add(node.getElementValue("FlightClass"));
              values.add("");
              values.add("");
              values.add(node.getElementValue("TicketNumber"));
              values.add(node.getElementValue("DestinationFrom"));
              values.add(node.getElementValue("DestinationTo"));
              values.add("");
              values.add("");
              //distance unit of mileage expenses
              if(node.getElementValue("DistanceUnitCode")!= null && node.getElementValue("DistanceUnitCode").equalsIgnoreCase("Mile")){
                  values.add("Mile");
              }
              else if(node.getElementValue("DistanceUnitCode")!= null && node.getElementValue("DistanceUnitCode").equalsIgnoreCase("Kilometer")){
                  values.add("Km");
              }
              else{
                  values.add("");
              }
              values.add(node.getElementValue("TripDistance"));
              values.add("");
              values.add(node.getElementValue("NumberOfDays"));
              values.add("");
              values.add(node.getElementValue("LicensePlateNumber"));
              
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              String pers = "N";
              // ExpenseCategoryCode must be present. A null value throws, and the catch ends the
              // remaining lines of this report.
              pers =
                      node.getElementValue("ExpenseCategoryCode").equalsIgnoreCase("PERSONAL") ? "Y" :
                      "N";
              values.add(pers); // is_personal
              values.add(""); // client_extension_exp_id
              values.add(""); // client_extension_parent_exp_id
              values.add(""); // is_pre_itemized
              values.add(""); // origin_location
              values.add("Y"); // has_attachment
              values.add(""); // original_currency_code
              values.add(""); // original_vendor
              // The report row id, tying this expense line to the reports row inserted by
              // insertApprovalsData.
              values.add(Integer.toString(lastRowId));
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");
              values.add("");

              values.add("N"); // advAuditOnly
              // Reads the submitted date from the parent report node, so each line must be parsed
              // with its report as parent.
              values.add(node.getParentNode().getElementValue("SubmittedDate")); // mobReportSubmissionDate

              values.add("");
              values.add("");
              values.add("");

              values.add(node.getElementValue("ExpenseCategoryCode")); //expense_category_code

              // The new expense row id is the key for this line's attachments, violations and
              // attendees.
              int lastExpRowId =
                DBWorker.insertCmd("expenses", DBWorker.getExpensesColumns(), values);
              int seq = 1;
              String lineImg = null;
              // Same numbering as for report images: LineImage1 to LineImage10, with seq counting
              // only the images present.
              for (int j = 1; j <= 10; j++)
              {
                lineImg = node.getElementValue("LineImage" + Integer.toString(j));
                if ((lineImg != null) && (lineImg.length() > 0))
                {
                  ArrayList imgValues = new ArrayList();
                  imgValues.add(Integer.toString(lastExpRowId));
                  imgValues.add(Integer.toString(seq));
                  imgValues.add(generateAttachmentFromBase64String(lineImg));
                  DBWorker.insertCmd("expense_attachments",
                                     DBWorker.getExpenseAttachmentsColumns(), imgValues);
                  seq++;
                }
              }
              // The same child list goes to both methods. Each one keeps only the nodes of its own
              // name.
              if (node.getChildNodes().size() > 0)
              {
                insertExpViolationsData(node.getChildNodes(), lastExpRowId);
                insertAttendeesData(node.getChildNodes(), lastExpRowId);
              }
            }
            else if (!itemLine.equals("-1"))
            {
                // Reached only when the parent id is neither absent nor "-1". expenseId still
                // holds the last top-level line seen, so a child must come after its parent in the
                // list. When no row matches, nothing is inserted.
                String sCmd =
                  "select expense_rowid from expenses where expense_id = " + expenseId +
                  " and parent_rowid is null";
                String expense_rowid = "";
                ResultSet resultSet = DBWorker.execQuery(sCmd);
                if (resultSet.next())
                {
                  expense_rowid = resultSet.getString("expense_rowid");
                  // The child stays linked to the same report row as its parent.
                  insertChildExpenseData(node, expense_rowid, lastRowId);
                }
                resultSet.close();
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      addExceptionToLog(this, 3, e);
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertExpenseData End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * Stores one expense_violations row per MobileExpenseViolationApproval child with elements, all
   * keyed to the given expense row, with an empty attendee reference.
   */
  private void insertExpViolationsData(ArrayList list, int lastRowId)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertExpViolationsData Start: " + new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertExpViolationsData Last Row Id: " + lastRowId);
    try
    {
      for (int i = 0; i < list.size(); i++)
      {
        FinExmXMLNode node = (FinExmXMLNode) list.get(i);
        ArrayList values = new ArrayList();

        if ("MobileExpenseViolationApproval".equals(node.getName()))
        {
          if (node.getElements().size() > 0)
          {
            // The caller passes the row id of the expense line just inserted, not the report row
            // id.
            values.add(Integer.toString(lastRowId)); //expense_rowid
            values.add(""); //attendee_rowid
            values.add(node.getElementValue("ViolationType")); //rule_text
            DBWorker.insertCmd("expense_violations", DBWorker.getExpenseViolationsColumns(),
                               values);
          }
        }
      }
    }
    catch (Exception e)
    {
      addExceptionToLog(this, 3, e);
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertExpViolationsData End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * Stores one expense_attendees row per Attendee child with elements, numbering the attendees 1,
   * 2, 3 and so on within this expense.
   */
  private void insertAttendeesData(ArrayList list, int lastRowId)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertAttendeesData Start: " + new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertAttendeesData Last Row Id: " + lastRowId);
    int seq = 1;
    try
    {
      for (int i = 0; i < list.size(); i++)
      {
        FinExmXMLNode node = (FinExmXMLNode) list.get(i);
        ArrayList values = new ArrayList();

        if ("Attendee".equals(node.getName()))
        {
          if (node.getElements().size() > 0)
          {
            values.add(Integer.toString(lastRowId)); //expense_rowid
            // seq goes up only for stored attendees. For example, an Attendee node without
            // elements does not use a number.
            values.add(Integer.toString(seq)); //attendee_id
            values.add(node.getElementValue("Name")); //attendee_name
            seq++;
            DBWorker.insertCmd("expense_attendees", DBWorker.getExpenseAttendeesColumns(), values);
          }
        }
      }
    }
    catch (Exception e)
    {
      addExceptionToLog(this, 3, e);
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertAttendeesData End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * Inserts an approval itemization line under the given parent row, in the same column layout as
   * a top-level approval line. It always uses ReceiptAmount and leaves the location, distance,
   * unit and license plate columns empty. It then stores the line's images, violations and
   * attendees against the new row.
   */
  private void insertChildExpenseData(FinExmXMLNode node, String expense_rowid,
                                      int lastRowId)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertChildExpenseData Start: " + new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertChildExpenseData Last Row Id: " + lastRowId);
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase insertChildExpenseData Expense Row Id: " + expense_rowid);
    
    try
        {
            ArrayList values = new ArrayList();
            if ("MobileExpenseApproval".equals(node.getName())) {
                if (node.getElements().size() > 0) {
                    values.add("");//expense_rowid                        
                    values.add(node.getElementValue("ExpenseId"));//expense_id    
                    values.add(node.getElementValue("ItemizationParentExpenseId"));//parent_expense_id
                    values.add(expense_rowid);//parent_rowid    
                    values.add(node.getElementValue("ExpenseTypeId"));//type_id
                    values.add(node.getElementValue("ExpenseType",true));//type_name    
                    values.add(node.getElementValue("ExpenseTemplateId"));//template_id    
                    values.add(node.getElementValue("ExpenseCategory"));//type_category    
                    values.add(node.getElementValue("ReceiptAmount"));//is_day_rate_flag    
                    values.add(node.getElementValue("ReceiptCurrency"));//rates_id    
                    String sDate = node.getElementValue("StartDate");
                    values.add(sDate == null ? null : DBWorker.getDateFromString(sDate));//trx_date
                    values.add(node.getElementValue("ReceiptAmount"));//amt
                    values.add("");//exchange_rate
                    values.add("");//conv_amt
                    values.add("");//report_header_id
                    values.add("");//paid_by
                    values.add(node.getElementValue("ReceiptCurrency"));//currency_code
                    values.add("");//attendees_required_flag
                    values.add("");//number_of_attendees
                    values.add("");//is_attendees_entered_flag
                    values.add(node.getElementValue("CalcPersonalReceiptAmount"));//per_diem_amt
                    values.add("");//vendor
                    values.add("");//comments
                    values.add(node.getElementValue("CreditCardTrxnId"));//cc_trxn_id
                    values.add("");//cc_trx_payment_id
                    values.add("");//cc_trx_payment_date_string
                    values.add("");//cc_trx_status_code
                    values.add(node.getElementValue("Location",true));//city
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add(node.getElementValue("Merchant",true));//merchant
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add(node.getElementValue("Project",true));
                    values.add("");
                    values.add(node.getElementValue("Task",true));
                    values.add("");
                    values.add(node.getElementValue("Award"));
                    values.add("");
                    values.add(node.getElementValue("Company"));
                    values.add("");
                    values.add(node.getElementValue("CostCenter"));
                    values.add(node.getElementValue("Justification",true));
                    values.add(node.getElementValue("Description",true));
                    values.add(sDate == null ? null : DBWorker.getDateFromString(sDate));
                    values.add(node.getElementValue("CheckoutDate"));
                    values.add(node.getElementValue("FlightType"));
                    values.add("");
                    values.add(node.getElementValue("FlightClass"));
                    values.add("");
                    values.add("");
                    values.add(node.getElementValue("TicketNumber"));
                    values.add(node.getElementValue("DestinationFrom"));
                    values.add(node.getElementValue("DestinationTo"));
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add(node.getElementValue("NumberOfDays"));
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    String pers = "N";
                    pers = node.getElementValue("ExpenseCategoryCode").equalsIgnoreCase("PERSONAL") ? "Y" : "N";
                    values.add(pers);//is_personal    
                    values.add("");//client_extension_exp_id
                    values.add("");//client_extension_parent_exp_id
                    values.add("");//is_pre_itemized    
                    values.add("");//origin_location
                    values.add("Y");//has_attachment    
                    values.add("");//original_currency_code
                    values.add("");//original_vendor    
                    values.add(Integer.toString(lastRowId));
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    
                    values.add("N"); // advAuditOnly
                    values.add(node.getParentNode().getElementValue("SubmittedDate"));// mobReportSubmissionDate              
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add(node.getElementValue("ExpenseCategoryCode")); //expense_category_code
                                    

                    int seq = 1;
                    String lineImg = null;                       
                    // The row is inserted before the image loop because each attachment needs the
                    // new expense row id.
                    int lastExpRowId = DBWorker.insertCmd("expenses", DBWorker.getExpensesColumns(),values);
                        for (int j = 1; j <= 10; j++)
                        {
                        lineImg = node.getElementValue("LineImage" + Integer.toString(j));
                            if (lineImg != null && lineImg.length()>0)
                            {
                                ArrayList imgValues = new ArrayList();
                                imgValues.add(Integer.toString(lastExpRowId));
                                imgValues.add(Integer.toString(seq));
                                imgValues.add(generateAttachmentFromBase64String(lineImg));
                                DBWorker.insertCmd("expense_attachments", DBWorker.getExpenseAttachmentsColumns(), imgValues);
                                seq++;
                            }
                        }
                    // Violations and attendees are keyed to the child row, not to its parent.
                    if (node.getChildNodes().size() > 0)
                    {
                        insertExpViolationsData(node.getChildNodes(),lastExpRowId);
                        insertAttendeesData(node.getChildNodes(),lastExpRowId);
                    }
                }
            }
        }
        catch(Exception e)
        {
          addExceptionToLog(this, 3, e);
        }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase insertChildExpenseData End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * Counts children named MobileExpenseApproval that have elements and no parent id, or "-1". For
   * example, a parent with "-1", two children pointing to it and one plain line give a count of 2.
   */
  private int expenseItems(ArrayList expenseList)
  {
    int numItems = 0;

    for (int i = 0; i < expenseList.size(); i++)
    {
      FinExmXMLNode expenseNode = (FinExmXMLNode) expenseList.get(i);
      if (expenseNode.getElements().size() > 0)
      {
        String itemLine = expenseNode.getElementValue("ItemizationParentExpenseId");
        if ("MobileExpenseApproval".equals(expenseNode.getName()))
        {
          if (itemLine == null || "-1".equals(itemLine))
          {
            numItems++;
          }
        }
      }
    }
    return numItems;
  }
  
  /**
   * Sends nothing. It derives the next report number from the highest one stored. With no stored
   * report it returns "0:W50000".
   */
  public String submitExpenseReport()
  {
      String sResponse = "0:W50000";
      
      String reportNum = DBWorker.getMaxReportNum();
      
      if(reportNum != null){
          // Drops the first character and parses the rest. For example, a maximum of W50010 gives
          // "0:W50011". Text that is not a number after the first character makes parseInt throw
          // to the caller.
          String reportId = reportNum.substring(1);
          int rptId = Integer.parseInt(reportId);
          sResponse = "0:W" + Integer.toString(rptId + 1);
      }
      
      return sResponse;
  }
  
  
  /**
   * Runs the demo sync (unless the data was already loaded and no
   * sync was requested) and notifies the listener when it is done.
   */
  
  public void run()
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase run Start: " + new Timestamp(new Date().getTime()));
    String syncStatus;
    try
    {
        syncStatus = "";
        // When data was loaded earlier and the mode is neither SETTINGS nor SPRINGBOARD (null
        // included), no sync runs. The in-progress flag is set to "N", and a success message is
        // sent with status SUCCESS.
        boolean alreadyLoggedIn = DBWorker.wasDataLoadedInitially();
        
        if (alreadyLoggedIn && !"SETTINGS".equals(syncMode) && !"SPRINGBOARD".equals(syncMode)) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.isSyncInProgress}", "N");            
            // In this path syncMode is neither SETTINGS nor SPRINGBOARD, so callBackUpdate only
            // notifies the listener and makes no JavaScript call.
            callBackUpdate("GENERIC", "Sync successfulEXM_PIPELINE_DELIMITERLOGIN_SUCCESSFUL");
            syncStatus = "SUCCESS";
        }
        else
        {
            // The in-progress flag is "Y" for the whole sync. syncProcess catches its own
            // exceptions, so the flag is normally set back to "N" below.
            AdfmfJavaUtilities.setELValue("#{applicationScope.isSyncInProgress}", "Y");
            syncStatus = syncProcess();
            // syncProcess returns "", and splitting it gives one part, so the status becomes
            // SUCCESS. Only a status with the delimiter, split into two or more parts, would be
            // kept and logged.
            String[] syncStatusParts = syncStatus.split("EXM_PIPELINE_DELIMITER");
            if (syncStatusParts.length > 1)
            {
              addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase run Sync status return Value: " + syncStatus);
            }
            else
            {
             syncStatus = "SUCCESS";
            }
            AdfmfJavaUtilities.setELValue("#{applicationScope.isSyncInProgress}", "N");
        }
        addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase run Sync status: " + syncStatus);
        // Commits whatever the sync left pending, including rows written before a failed step.
        DBWorker.commitData();
      
      //notify the listener
        if(syncListener != null)
        {
          addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase run Sync Mode: " + syncMode);
          addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase run Sync status: " + syncStatus);
          // The listener is told SUCCESS even when syncProcess logged a failure. syncComplete is
          // set here only when a listener exists.
          syncListener.syncComplete(syncMode, syncStatus);
          syncComplete = true;
        }
      }
    catch (Exception exception)
    {
      addExceptionToLog(this, 3, exception);
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase run End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * Forwards a progress message to the listener and, in SPRINGBOARD or SETTINGS mode, to the
   * container JavaScript. The message must be non-null and hold EXM_PIPELINE_DELIMITER followed by
   * a bundle key. For example, "Syncing countries" plus the delimiter plus a key becomes that text
   * plus the delimiter plus the text the key looks up in the bundle.
   */
  public void callBackUpdate(String step, String message)
  {
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase callBackUpdate Start: " + new Timestamp(new Date().getTime()));
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase callBackUpdate Current step: " + step);
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DemoServicesBase callBackUpdate Current message: " + message);
    String[] messageStringParts =
      message.split("EXM_PIPELINE_DELIMITER");
    // Without a listener, nothing is sent anywhere, not even the JavaScript calls below.
    if (syncListener != null && message != null && message.length() > 0)
    {
      message =
          messageStringParts[0] + "EXM_PIPELINE_DELIMITER" + ExpenseMobileUtils.getMessageFromBundle(messageStringParts[1]);
      syncListener.nextSync(syncMode, step, message);
      // "Sync successful" as the first part gives the status WSN_COMPLETED_SUCCESSFULLY. Any other
      // text gives WSN_IN_PROGRESS_WITHOUT_ISSUES.
      if ("Sync successful".equals(messageStringParts[0]))
      {
        if ("SPRINGBOARD".equals(syncMode))
        {
          // Sends one string in the form SHOW_SPRINGBOARD, delimiter, looked-up message,
          // delimiter, status to negotiateWithCordova in the MobileExpStart feature.
          AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart",
                                                                    "negotiateWithCordova",
                                                                    new String[] { "SHOW_SPRINGBOARD" + "EXM_PIPELINE_DELIMITER" +
                                                                      ExpenseMobileUtils.getMessageFromBundle(messageStringParts[1]) +
                                                                      "EXM_PIPELINE_DELIMITER" +
                                                                      "WSN_COMPLETED_SUCCESSFULLY" });
        }
        else if ("SETTINGS".equals(syncMode))
        {
          AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart",
                                                                    "negotiateWithCordova",
                                                                    new String[] { "SHOW_SETTINGS" + "EXM_PIPELINE_DELIMITER" +
                                                                      ExpenseMobileUtils.getMessageFromBundle(messageStringParts[1]) +
                                                                      "EXM_PIPELINE_DELIMITER" +
                                                                      "WSN_COMPLETED_SUCCESSFULLY" });
        }
      }
      else
      {
        // Same call as the success branch, with the in-progress status, so the container can show
        // intermediate steps.
        if ("SPRINGBOARD".equals(syncMode))
        {
          AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart",
                                                                    "negotiateWithCordova",
                                                                    new String[] { "SHOW_SPRINGBOARD" + "EXM_PIPELINE_DELIMITER" +
                                                                      ExpenseMobileUtils.getMessageFromBundle(messageStringParts[1]) +
                                                                      "EXM_PIPELINE_DELIMITER" +
                                                                      "WSN_IN_PROGRESS_WITHOUT_ISSUES" });
        }
        else if ("SETTINGS".equals(syncMode))
        {
          AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart",
                                                                    "negotiateWithCordova",
                                                                    new String[] { "SHOW_SETTINGS" + "EXM_PIPELINE_DELIMITER" +
                                                                      ExpenseMobileUtils.getMessageFromBundle(messageStringParts[1]) +
                                                                      "EXM_PIPELINE_DELIMITER" +
                                                                      "WSN_IN_PROGRESS_WITHOUT_ISSUES" });
        }
      }
    }
    addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "DemoServicesBase callBackUpdate End: " + new Timestamp(new Date().getTime()));
  }

  /**
   * @param userName the userName to set
   */
  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  /**
   * @param passCode the passCode to set
   */
  public void setPassCode(String passCode)
  {
    this.passCode = passCode;
  }

  /**
   * @param syncListener the syncListener to set
   */
  public void setSyncListener(ExpenseSyncListener syncListener)
  {
    // Must be set before run() or syncProcess() starts for progress and completion to be reported.
    this.syncListener = syncListener;
  }

  /**
   * @return the syncComplete
   */
  public boolean isSyncComplete()
  {
    // Reads the volatile field, so a thread other than the one running the sync sees its latest
    // value.
    return syncComplete;
  }

  /**
   * @param syncMode the syncMode to set
   */
  public void setSyncMode(String syncMode)
  {
    // Set this before starting run(). It decides both whether the sync is skipped and which
    // JavaScript view gets notified.
    this.syncMode = syncMode;
  }

  /**
   * @return the syncMode
   */
  public String getSyncMode()
  {
    return syncMode;
  }
}
