/*
 * Moves expense reference data between the local SQL database, the shared ExpenseRepository
 * singleton and REST payloads. Read paths run a query, either turn the result set into JSON with
 * JsonBuilder or pass it straight to a repository build or load method, and then read the
 * repository's list back. Some add a "None" entry where the picker needs one, and each emits the
 * list once through an RxJava Observable. Write paths turn JSON arrays or model objects into SQL
 * value groups through JsonRecordMapper and hand the joined text to insertOrReplaceData or
 * updateTableData, which run one statement through DbWorker. Each fetch rebuilds its repository
 * list before reading it, so that order must be kept, and most read failures are logged and end in
 * an empty or partial list rather than an error.
 */
package app.expense.db2;

import app.attrs.DffUtils;
import app.attrs.Logger;

import app.expense.db.DataNode;
import app.expense.db.DbWorker;
import app.expense.db.JsonBuilder;
import app.expense.db.XmlUtils;

import app.expenses.network.NetworkUtils;

import com.oracle.expenses.DataObject;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ExpenditureOrg;
import com.oracle.expenses.ExpenseTemplate;
import com.oracle.expenses.ExpenseJsonSerializer;
import com.oracle.expenses.PaymentMethod;
import com.oracle.expenses.Currency;
import com.oracle.expenses.Project;
import com.oracle.expenses.ProjectTask;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timing.LogTimestamps;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class DbOperations {
    // Compares the stored database name with the current database file name
    public static boolean isDbNameStale() {
        // Returns true for any other stored value, including null, because equals is called on the
        // literal with the stored name as its argument.
        return !"/FinExmMobileDB_V5_1.db".equals(SettingsStore.getDatabaseName());
    }

    /**
     * Builds the currency picker list. The CURRENCIES query is turned into JSON, loaded into the
     * repository, and the repository's list is copied out in currency_code order. Exceptions are
     * logged and swallowed, so a subscriber that is still attached gets one list, possibly empty,
     * followed by completion, never onError.
     */
    private static void fetchCurrencyLov(
        ObservableEmitter callback
    ) throws Exception {
        // A subscriber that disposed before work started gets nothing, not even completion, and no
        // query runs.
        if (callback.isDisposed())
            return;

        Logger.logMessage("DBOperation", "fetchCurrencyLovData", "Start:" + new Timestamp(new Date().getTime()));

        ArrayList<Currency> lov = new ArrayList<Currency>();
        try {
            JsonBuilder builder = new JsonBuilder();
            // Every row carries the constant 'Currency' as RowSetName next to the aliased columns,
            // and the aliases become the JSON keys the serializer reads.
            String json = builder.build(DbWorker.execQuery("SELECT 'Currency' as \"RowSetName\", currency_code as \"CurrencyCode\","
                    + "currency_name as \"CurrencyName\","
                    + "conversion_rate as \"ConversionRate\", "
                    + "Precision as \"Precision\" "
                    + "FROM CURRENCIES order by currency_code"));
            
            // The list read on the next line comes from the repository after this load, not from
            // the query result itself.
            ExpenseRepository.getInstance().buildCurrencies(new ExpenseJsonSerializer(), json, true);

            ArrayList dataObjectList = ExpenseRepository.getInstance().getCurrencies();
            // A null repository list is treated as empty, so the loop simply doesn't run.
            int size = (dataObjectList != null) ? dataObjectList.size() : 0;

            for (int i = 0; i < size; i++) {
                lov.add((Currency) dataObjectList.get(i));

            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("DBOperation", "fetchCurrencyLovData Exception:", e);
        }
        Logger.logMessage("DBOperation", "fetchCurrencyLovData", "Lov Data::" + lov);

        Logger.logMessage("DBOperation", "fetchCurrencyLovData", "End:" + new Timestamp(new Date().getTime()));

        // onNext followed by onComplete makes this a single-value stream. Because it comes after
        // the logging, the log shows the exact list emitted.
        callback.onNext(lov);
        callback.onComplete();
    }

    /**
     * Observable.create defers fetchCurrencyLov until subscription and runs it again for each
     * subscriber, on the subscribing thread unless a scheduler is applied.
     */
    public static Observable<ArrayList<Currency>> currencyLovTask() {

        return Observable.create(callback -> fetchCurrencyLov(callback));

    }

    /**
     * Returns the first row flagged is_default = 'Y' as a PaymentMethod with only its code and
     * name set. Returns null when there is no such row, when the query gave no result set, or on
     * SQLException.
     */
    public static PaymentMethod loadDefaultPaymentMethod() {
    
        // Query database for default payment method
        ResultSet rs = DbWorker.execQuery(
            "SELECT payment_method_code as \"PaymentMethodCode\",payment_method_name as \"PaymentMethodName\" " +
            "FROM payment_methods WHERE is_default = 'Y'"
        );
    
        try {
            if (rs != null && rs.next()) {
                String paymentCode = rs.getString("PaymentMethodCode");
                String paymentName = rs.getString("PaymentMethodName");
                
                // Create PaymentMethod object
                PaymentMethod ec = new PaymentMethod();
                ec.setCode(paymentCode);
                ec.setName(paymentName);
                return ec;
            }
        } catch (SQLException e) {
            // Handle database error
            e.printStackTrace();
        } finally {
            // Closing in finally releases the result set on the early return inside the try as
            // well.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }
    
    /**
     * Builds the expenditure organization picker list in three bands. A synthetic "None" sits at
     * index 0, up to five recently used orgs follow from index 1, and then come all stored orgs
     * not already among the recent ones, in name order.
     */
    private static void fetchExpenditureOrgLov(
        ObservableEmitter callback
    ) throws Exception {
        if (callback.isDisposed())
            return;

        Logger.logMessage("DBOperation", "getExpenditureOrgListFromDB", "Start:" + new Timestamp(new Date().getTime()));

        ArrayList<ExpenditureOrg> lov = new ArrayList<ExpenditureOrg>();
        //Add None Expenditure Org item to the list
        ExpenditureOrg noneExpenditureOrg = new ExpenditureOrg("ExpenditureOrgs");
        noneExpenditureOrg.setName("None");
        lov.add(0, noneExpenditureOrg);

        try {
            JsonBuilder builder = new JsonBuilder();
            // The recent-org query below builds its sort key from the year, then 100 plus the
            // month's position in the month string, then 'dd HH:mm:ss'. For Mar, instr gives 7, so
            // the key holds 107; Dec gives 134. Every month is therefore three digits, and text
            // order matches time order.
            String json;
            String orgsJson;
        
            //Query recently used expenditure orgs data
            //lastUsedDate holds a date's default text (EEE MMM dd HH:mm:ss zzz yyyy): newest first by year, month, day and time
            json = builder.build(DbWorker.execQuery("SELECT 'RecentlyUsedExpenditureOrg' as \"RowSetName\", expenditureOrgId as \"ExpenditureOrgId\", name as \"Name\", lastUsedDate as \"lastUsedDate\" from recently_used_expenditure_orgs order by substr(lastUsedDate, -4) || (instr('JanFebMarAprMayJunJulAugSepOctNovDec', substr(lastUsedDate, 5, 3)) + 100) || substr(lastUsedDate, 9, 11) desc limit 5"));
                
            //Load recently used expenditure orgs values to data objects
            ExpenseRepository.getInstance().buildRecentExpenditureOrgs(new ExpenseJsonSerializer(), json);

            //Create the recently used expenditure org list
            ArrayList<ExpenditureOrg> recentExpenditureOrgList = ExpenseRepository.getInstance().getRecentExpenditureOrgs();
        
            // Inserting at index 1 keeps the None entry first, ahead of the recent orgs.
            lov.addAll(1, recentExpenditureOrgList);
            
            //Query expenditure org list
            orgsJson = builder.build(DbWorker.execQuery("SELECT 'ExpenditureOrgs' as \"RowSetName\", expenditure_org_id as \"ExpenditureOrgId\", org_id as \"BusinessUnitId\",name as \"Name\",start_date as \"StartDate\", end_date as \"EndDate\",status as \"Status\", project_org_type as \"ProjectOrganizationType\" FROM expenditure_orgs order by name"));
            
            //Load the expenditure org values to data objects
            ExpenseRepository.getInstance().buildExpenditureOrgs(new ExpenseJsonSerializer(), orgsJson, true);

            //Create the expenditure org list
            ArrayList<DataObject> expenditureOrgList = ExpenseRepository.getInstance()
                    .getExpenditureOrgs();
            int orgCount = (expenditureOrgList != null) ? expenditureOrgList.size() : 0;

            for (int i = 0; i < orgCount; i++) {
                ExpenditureOrg expOrg = (ExpenditureOrg) expenditureOrgList.get(i);
            
                //To identify whether recently used expenditure org contains the current expenditure org or not
                boolean found = ExpenditureOrg.containsOrg(expOrg, recentExpenditureOrgList);
            
                // Skipping matches keeps each org listed once: the recent copies, in last-used
                // order, stand in for their entries in the name-ordered list.
                if(! found)
                    lov.add(expOrg);
            }

        } catch (Exception e) {
            // Whatever was added before the failure is still emitted, which is at least the None
            // entry added before the try.
            e.printStackTrace();
            Logger.logException("DBOperation", "getExpenditureOrgListFromDB Exception:", e);
        }
        Logger.logMessage("DBOperation", "getExpenditureOrgListFromDB", "Lov Data::" + lov);

        Logger.logMessage("DBOperation", "getExpenditureOrgListFromDB", "End:" + new Timestamp(new Date().getTime()));

        callback.onNext(lov);
        callback.onComplete();
    }

    /**
     * Deferred like the other list tasks: the three queries run on each subscription.
     */
    public static Observable<ArrayList<ExpenditureOrg>> expenditureOrgLovTask() {

        return Observable.create(callback -> fetchExpenditureOrgLov(callback));

    }

    /**
     * Same flow as the currency list, but for payment methods. ORDER BY is_default DESC sorts 'Y'
     * ahead of lower letters such as 'N' in text order, so the default method comes first.
     */
    private static void fetchPaymentMethodLov(
        ObservableEmitter callback
    ) throws Exception {
        if (callback.isDisposed())
            return;

        Logger.logMessage("DBOperation", "getPaymentMethodDOFromDB", "Start:" + new Timestamp(new Date().getTime()));

        ArrayList<PaymentMethod> lov = new ArrayList<PaymentMethod>();
        try {
            JsonBuilder builder = new JsonBuilder();
            String json = builder.build(DbWorker.execQuery("SELECT 'PaymentMethod' as \"RowSetName\", payment_method_code as \"PaymentMethodCode\","
                    + "payment_method_name as \"PaymentMethodName\","
                    + "is_default as \"IsDefault\" " 
                    + " FROM payment_methods ORDER BY is_default DESC"));
            
            // Same reload-then-read order as the currency list: getPaymentMethods is read only
            // after this build.
            ExpenseRepository.getInstance().buildPaymentMethods(new ExpenseJsonSerializer(), json, true);

            ArrayList dataObjectList = ExpenseRepository.getInstance().getPaymentMethods();
            int size = (dataObjectList != null) ? dataObjectList.size() : 0;

            for (int i = 0; i < size; i++) {
                lov.add((PaymentMethod) dataObjectList.get(i));

            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("DBOperation", "getPaymentMethodDOListFromDB Exception:", e);
        }
        Logger.logMessage("DBOperation", "getPaymentMethodDOListFromDB", "Lov Data::" + lov);

        Logger.logMessage("DBOperation", "getPaymentMethodDOListFromDB", "End:" + new Timestamp(new Date().getTime()));

        callback.onNext(lov);
        callback.onComplete();

    }

    /**
     * Deferred until subscription, once per subscriber.
     */
    public static Observable<ArrayList<PaymentMethod>> paymentMethodLovTask() {

        return Observable.create(callback -> fetchPaymentMethodLov(callback));

    }

    /**
     * Passes the projects result set straight to the repository instead of going through JSON,
     * then copies the repository's list. The "None" project is prepended only when at least one
     * project exists, so an empty table yields an empty list rather than a lone None.
     */
    private static void fetchProjectLov(
        ObservableEmitter callback
    ) throws Exception {
        if (callback.isDisposed())
            return;

        Logger.logMessage("DBOperation", "fetchProjectLovData", "Start:" + new Timestamp(new Date().getTime()));

        // Raw type, so the Project placeholder and the DataObject list from the repository can
        // share one list. The emitter is untyped, so the element type declared by projectLovTask
        // isn't checked here.
        ArrayList lov = new ArrayList<>();
        try {
            ExpenseRepository.getInstance().loadProjects(
                DbWorker.execQuery(
                    "SELECT 'Projects' as \"RowSetName\", project_id as \"ProjectId\", project_name as \"ProjectName\", start_date as \"StartDate\", end_date as \"EndDate\", project_number as \"ProjectNumber\", project_description as \"ProjectDescription\" FROM projects order by project_name"
                )
            );
            // Read after loadProjects, which has to run first for this list to reflect the query.
            ArrayList<DataObject> lovv = ExpenseRepository.getInstance().getProjects();
            if (lovv != null && lovv.size() > 0) {
                // Add None to list
                Project none = new Project("Projects");
                none.setProjectName("None");
                none.setProjectNumber("None");
                lov.add(0, none);

                lov.addAll(lovv);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("DBOperation", "fetchProjectLovData Exception:", e);
        }
        Logger.logMessage("DBOperation", "fetchProjectLovData", "Lov Data::" + lov);

        Logger.logMessage("DBOperation", "fetchProjectLovData", "End:" + new Timestamp(new Date().getTime()));

        callback.onNext(lov);
        callback.onComplete();
    }

    /**
     * Deferred until subscription, once per subscriber.
     */
    public static Observable<ArrayList<Project>> projectLovTask() {
        return Observable.create(callback -> fetchProjectLov(callback));

    }

    /**
     * Fetches tasks from the network only while none are stored for the project. If no task row
     * exists for projectId, a GET built from the business unit and project is parsed and stored,
     * and the local table is then read. A server reply with no tasks stores nothing, so the next
     * call asks the server again.
     */
    private static void fetchTaskLov(
        long projectId,
        ObservableEmitter callback
    ) throws Exception {
        if (callback.isDisposed())
            return;

        Logger.logMessage("DBOperation", "fetchTaskLovData", "Start:" + new Timestamp(new Date().getTime()));

        ArrayList lov = new ArrayList<>();
        try {
            String projectExist = String.valueOf(projectId);
            // hasRecord compares project_id with the quoted text of the id. A failed count query
            // also counts as not found and leads to the download.
            boolean projectDataFound = hasRecord("tasks", "project_id", projectExist);
            if (!projectDataFound) {
                //Fetch and insert the task lov data
                String taskUrl = DffUtils.buildTaskBindParams(ExpenseRepository.getBusinessUnitId(), projectId);
                // Network or parse failures jump to the catch below, which skips the local query
                // and emits an empty list.
                ArrayList<ProjectTask> restTasks = ProjectTask.parseTasks(NetworkUtils.performGet(taskUrl), projectId);
                insertRestTaskLov(restTasks);
            }
        
            // projectId is a long, so the {0} substitution can only insert digits and a sign.
            ExpenseRepository.getInstance().buildTasks(
                DbWorker.execQuery(
                    "SELECT 'Tasks' as \"RowSetName\", task_id as \"TaskId\", task_name as \"TaskName\", task_number as \"TaskNumber\", project_id as \"ProjectId\", start_date as \"StartDate\", end_date as \"EndDate\" FROM tasks where project_id = {0} order by task_name"
                        .replace("{0}", String.valueOf(projectId))
                ),
                projectId
            );

            Project project = ExpenseRepository.getInstance().findProjectById(projectId);

            // When no matching project is in the repository, the list is empty and no None entry
            // is added.
            ArrayList<DataObject> lovv = project == null? new ArrayList<>() : project.getTasks();
            if (lovv != null && lovv.size() > 0) {

                // Built like the project placeholder: name and number are both "None", and it goes
                // at index 0 ahead of the real tasks.
                ProjectTask defaultTask = new ProjectTask("Tasks");
                defaultTask.setTaskName("None");
                defaultTask.setTaskNumber("None");
                lov.add(0, defaultTask);

                lov.addAll(lovv);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("DBOperation", "fetchTaskLovData Exception:", e);
        }
        Logger.logMessage("DBOperation", "fetchTaskLovData", "Lov Data::" + lov);

        Logger.logMessage("DBOperation", "fetchTaskLovData", "End:" + new Timestamp(new Date().getTime()));

        callback.onNext(lov);
        callback.onComplete();
    }

    /**
     * Each subscription repeats the existence check, so the network is called again only while the
     * project's tasks are still missing.
     */
    public static Observable<ArrayList<ProjectTask>> taskLovTask(long projectId) {
        return Observable.create(callback -> fetchTaskLov(projectId, callback));
    }

    /**
     * Reads all templates and their expense types in two queries and lets the repository join
     * them. It then keeps only the templates whose isUsableOn accepts expenditureItemDate, in name
     * order. Per-diem types are left out by the types query.
     */
    private static void fetchTemplateLov(Date expenditureItemDate,
        ObservableEmitter callback
    ) throws Exception {
        if (callback.isDisposed())
            return;

        Logger.logMessage("DBOperation", "fetchTemplateLovData", "Start:" + new Timestamp(new Date().getTime()));

        ArrayList<ExpenseTemplate> lov = new ArrayList<ExpenseTemplate>();
        try {
            ResultSet queryResult = DbWorker.execQuery(
                    "SELECT 'Template' as \"RowSetName\", template_id as \"TemplateId\", name as \"TemplateName\", start_date as \"StartDate\", end_date as \"EndDate\", is_default as \"IsDefault\", AllowRcptMissingFlag as \"AllowRcptMissingFlag\", CashReceiptRequiredFlag as \"CashReceiptRequiredFlag\", CashReceiptRequiredLimit as \"CashReceiptRequiredLimit\", CcReceiptRequiredFlag as \"CcReceiptRequiredFlag\", CcReceiptRequiredLimit as \"CcReceiptRequiredLimit\", Description as \"Description\", DescriptionBehaviourCode as \"DescriptionBehaviourCode\", DispRcptViolationFlag as \"DispRcptViolationFlag\", EnableCcMappingFlag as \"EnableCcMappingFlag\", LocationBehaviourCode as \"LocationBehaviourCode\", MerchantBehaviourCode as \"MerchantBehaviourCode\", NegativeRcptRequiredFlag as \"NegativeRcptRequiredFlag\", NumberOfDaysBehaviourCode as \"NumberOfDaysBehaviourCode\", OrgId as \"OrgId\" FROM TEMPLATES order by name"
            );
            
            // Each type row's RowSetName is 'Template-<template_id>-Type', which ties it to its
            // template. The ParentTypeId subquery yields NULL for a type with no itemize_types
            // row.
            ResultSet typesResult = DbWorker.execQuery(
                    "SELECT 'Template-'|| template_id ||'-Type' as \"RowSetName\",type_id as \"TypeId\", template_id as \"TemplateId\", name as \"Prompt\", prompt as \"Name\",start_date as \"StartDate\", end_date as \"EndDate\", category as \"Category\" ,receipt_code as \"ReceiptCode\",project_receipt_flag as \"ProjectReceiptFlag\",receipt_flag as \"ReceiptFlag\",receipt_threshold as \"ReceiptThreshold\", cc_receipt_flag as \"CCReceiptFlag\", cc_receipt_threshold as \"CCReceiptThreshold\",justification_threshold as \"JustificationThreshold\",enable_projects_flag as \"EnableProjectsFlag\",policy_id as \"CompanyPolicyId\",data_capture_rule_id as \"DataCaptureRuleId\",itemization_required_flag as \"ItemizationRequiredFlag\",itemization_behaviour_code as \"ItemizationBehaviourCode\", location_searchable_flag as \"LocationSearchableFlag\", web_enabled_flag as \"WebEnabledFlag\", BusinessUnit as \"BusinessUnit\", DescriptionBehaviourCode as \"DescriptionBehaviourCode\", DispRcptViolationFlag as \"DispRcptViolationFlag\", ItemizationOnlyFlag as \"ItemizationOnlyFlag\", LocationBehaviourCode as \"LocationBehaviourCode\", MerchantBehaviourCode as \"MerchantBehaviourCode\", NumberOfDaysBehaviourCode as \"NumberOfDaysBehaviourCode\", OrgId as \"OrgId\", TaxClassificationCode as \"TaxClassificationCode\", DispRcptViolation as \"DispRcptViolation\", (SELECT parent_type_id FROM itemize_types where type_id=t1.type_id) AS \"ParentTypeId\" FROM TYPES t1 where category!='PER_DIEM' order by template_id,prompt"
            );
            
            // Both result sets go in together. The templates are read back from the repository, so
            // this must run before getTemplates.
            ExpenseRepository.getInstance().loadTemplates(
                    queryResult,
                    typesResult
            );
            
            ArrayList<DataObject> lovv = ExpenseRepository.getInstance().getTemplates();

            int templateCount = (lovv != null) ? lovv.size() : 0;

            // Keep only templates usable on the given date
            for (int i = 0; i < templateCount; i++) {
                ExpenseTemplate template = (ExpenseTemplate) lovv.get(i);
                if (template.isUsableOn(expenditureItemDate))
                    lov.add(template);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("DBOperation", "fetchTemplateLovData Exception:", e);
        }
        Logger.logMessage("DBOperation", "fetchTemplateLovData", "Lov Data::" + lov);

        Logger.logMessage("DBOperation", "fetchTemplateLovData", "End:" + new Timestamp(new Date().getTime()));

        callback.onNext(lov);
        callback.onComplete();
    }

    /**
     * The date is captured by the lambda and used each time a subscriber runs the task.
     */
    public static Observable<ArrayList<ExpenseTemplate>> templateLovTask(Date expenditureItemDate) {

        return Observable.create(callback -> fetchTemplateLov(expenditureItemDate, callback));

    }

    /**
     * Reloads the payment methods into the repository before every lookup, so findNameByCode,
     * which takes only the code, sees the current table. If anything throws, the code itself is
     * returned as the display name.
     */
    public static String resolvePaymentMethodName(String paymentMethodCode) {
        try {
            JsonBuilder builder = new JsonBuilder();
            String json = builder.build(DbWorker.execQuery(
                "SELECT 'PaymentMethod' as \"RowSetName\", payment_method_code as \"PaymentMethodCode\","
                    +
                    "payment_method_name as \"PaymentMethodName\"," +
                    "is_default as \"IsDefault\" " +
                    " FROM payment_methods ORDER BY is_default DESC"));

            ExpenseRepository.getInstance().buildPaymentMethods(new ExpenseJsonSerializer(), json, true);

            return PaymentMethod.findNameByCode(paymentMethodCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paymentMethodCode;
    }

    /**
     * Writes a REST template array as multi-row statements: one for all templates, one per
     * template for its expense types, and one per type for its itemized types. Within each
     * template, the itemize_types statements run first, then that template's types; the templates
     * statement runs only after the loop. Each mapper flag is true for all rows but the last of
     * its group, so three templates give true, true, false, and the pieces join into one
     * comma-separated VALUES list.
     */
    public static void insertRestTemplates(JSONArray jsonArray) throws JSONException {
        Logger.logMessage("DBOperation", "insertRESTTEMPLATESData", "Start: " + LogTimestamps.now());
        int jsonArraySize = jsonArray != null ? jsonArray.length() : 0;
        Logger.logMessage("DBOperation", "insertRESTTEMPLATESData", "Data Size: " + jsonArraySize);

        StringBuilder sb = new StringBuilder();
        // Expense template data in list
        for (int i = 0; i < jsonArraySize; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            // Each row separated by comma
            sb.append(JsonRecordMapper.templateInsertValues(jsonObject, i < jsonArray.length() - 1));

            // isNull is true both for a missing key and for JSON null. Either case leaves the
            // array null and the size 0, so getJSONArray is never called on them.
            JSONArray jsonNestedArray = jsonObject.isNull("expenseTypes") ? null : jsonObject.getJSONArray("expenseTypes");
            int nestedJsonArraySize = jsonObject.isNull("expenseTypes") ? 0 : jsonNestedArray.length();

            if (nestedJsonArraySize > 0) {
                StringBuilder innersb = new StringBuilder();
                for (int k = 0; k < nestedJsonArraySize; k++) {
                    JSONObject jsonNestedObj = jsonNestedArray.getJSONObject(k);

                    // Each row separated by comma
                    innersb.append(JsonRecordMapper.typeInsertValues(jsonNestedObj, k < nestedJsonArraySize - 1));

                    // Itemize Expense type + insert into itemize_types
                    JSONArray itemizedExpenseTypesArray = jsonNestedObj.isNull("itemizedExpenseTypes") ? null
                            : jsonNestedObj.getJSONArray("itemizedExpenseTypes");
                    int itemizeExpenseTypesjsonArraySize = jsonNestedObj.isNull("itemizedExpenseTypes") ? 0
                            : itemizedExpenseTypesArray.length();
                    if (itemizeExpenseTypesjsonArraySize > 0) {
                        StringBuilder itemizesb = new StringBuilder();
                        for (int j = 0; j < itemizeExpenseTypesjsonArraySize; j++) {
                            JSONObject itemizeJsonObject = itemizedExpenseTypesArray.getJSONObject(j);

                            // Each row separated by comma
                            itemizesb.append(
                                    JsonRecordMapper.itemizeTypeInsertValues(itemizeJsonObject, j < itemizeExpenseTypesjsonArraySize - 1));
                        }
                        String itemize_stmt = itemizesb.toString();
                        insertOrReplaceData("itemize_types", itemize_stmt);
                    }
                }
                // Runs once per template after all of its types are collected. A template with no
                // types writes nothing to types.
                insertOrReplaceData("types", innersb.toString());
            }
        }
        // A null or empty array leaves the builder empty, and insertOrReplaceData then returns
        // without running SQL. A JSONException earlier leaves the groups already written in place.
        insertOrReplaceData("templates", sb.toString());
        Logger.logMessage("DBOperation", "insertRESTTEMPLATESData", "End: " + LogTimestamps.now());
    }

    /**
     * Returns true only when a count(*) of rows whose fieldName equals key is positive. tableName
     * and fieldName go into the SQL as written, while key is quoted with its quotes doubled. A
     * null result set, no row, or an SQLException all give a count of 0 and so false.
     */
    public static boolean hasRecord(String tableName, String fieldName, String key) {
        // Starts true and is cleared below only for a count of zero or less.
        boolean isFound = true;
        ResultSet queryResult = null;
        int count = 0;
        try {
            queryResult = DbWorker.execQuery(
                    "select count(*) as total from " + tableName + " where " + fieldName + "= '" + escapeSqlLiteral(key) + "'");
            if (queryResult != null && queryResult.next()) {
                count = queryResult.getInt(1);
            }
        } catch (SQLException e) {
            Logger.logException("DBOperation", "isDataFound Exception:", e);
            count = 0;
        } finally {
            try {
                if (queryResult != null) {
                    queryResult.close();
                }
            } catch (SQLException e) {
                Logger.logException("DBOperation", "isDataFound Exception:", e);
            }
        }
        Logger.logMessage("DBOperation", "isDataFound", "Number of duplicate records:" + count);

        if (count <= 0) {
            isFound = false;
        }
        return isFound;
    }

    /**
     * Writes all given projects in one insert-or-replace. A null list becomes empty, which
     * produces no SQL. isFirst is true only for the first project, telling the mapper whether this
     * value group is the first in the builder.
     */
    public static void insertRestProjectLov(ArrayList<Project> list) {
        Logger.logMessage("DBOperation", "insertRESTProjectLOVData", "Start:" + new Timestamp(new Date().getTime()));

        if (list == null) {
            list = new ArrayList<>();
        }

        Logger.logMessage("DBOperation", "insertRESTProjectLOVData", "Data Size:" + list.size());

        // Insert
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (Project projectObj : list) {
            JsonRecordMapper.appendProjectValues(sb, projectObj, isFirst);
            isFirst = false; // Update flag for subsequent objects
        }

        String insert_stmt = sb.toString();
        insertOrReplaceData("projects", insert_stmt);
        Logger.logMessage("DBOperation", "insertRESTProjectLOVData", "End: " + LogTimestamps.now());
    }

    /**
     * Same as insertRestProjectLov but for task rows. fetchTaskLov calls it with freshly
     * downloaded tasks before reading the tasks table back.
     */
    public static void insertRestTaskLov(ArrayList<ProjectTask> list) {
        Logger.logMessage("DBOperation", "insertRESTTaskLOVData", "Start:" + new Timestamp(new Date().getTime()));

        if (list == null) {
            list = new ArrayList<>();
        }

        Logger.logMessage("DBOperation", "insertRESTTaskLOVData", "Data Size:" + list.size());

        // Insert
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (ProjectTask taskObj : list) {
            JsonRecordMapper.appendTaskValues(sb, taskObj, isFirst);
            isFirst = false; // Update flag for subsequent objects
        }

        String insert_stmt = sb.toString();
        insertOrReplaceData("tasks", insert_stmt);
        Logger.logMessage("DBOperation", "insertRESTTaskLOVData", "End: " + LogTimestamps.now());
    }

    /**
     * The deleteRows call on expenses runs before anything else, even when the array is null or
     * empty. Each expense is then written with its own insertOrReplaceRows call using the expense
     * column list. A JSONException partway leaves the rows before it written.
     */
    public static void insertRestExpenses(JSONArray jsonArray) throws JSONException {

        DbWorker.deleteRows("expenses", null, null, null);
        Logger.logMessage("DBOperation", "insertRESTExpensesData", "Start: " + LogTimestamps.now());
        int jsonArraySize = jsonArray != null ? jsonArray.length() : 0;
        Logger.logMessage("DBOperation", "insertRESTExpensesData", "Data Size: " + jsonArraySize);

        // Expense data in list
        for (int i = 0; i < jsonArraySize; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            ArrayList<String> values = JsonRecordMapper.expenseRowValues(jsonObject);
            DbWorker.insertOrReplaceRows("expenses", DbWorker.getExpenseColumns(), values);
        }
        Logger.logMessage("DBOperation", "insertRESTTEMPLATESData", "End: " + LogTimestamps.now());
    }

    /**
     * Joins one value group per org in a single statement, with the flag true for all but the
     * last, so two orgs give true, false. A null list writes nothing.
     */
    public static void insertRestExpenditureOrgLov(ArrayList<ExpenditureOrg> list) {
        Logger.logMessage("DBOperation", "insertRESTExpenditureOrgLOVData",
                "Start:" + new Timestamp(new Date().getTime()));

        int count = (list != null) ? list.size() : 0;
        Logger.logMessage("DBOperation", "insertRESTExpenditureOrgLOVData", "Data Size:" + count);

        // Insert
        StringBuilder sb = new StringBuilder();
        // Expenditure Orgs data in list
        for (int i = 0; i < count; i++) {
            ExpenditureOrg expenditureOrgObj = list.get(i);

            sb.append(JsonRecordMapper.expenditureOrgInsertValues(expenditureOrgObj, i < count - 1));
        }

        String insert_stmt = sb.toString();
        insertOrReplaceData("expenditure_orgs", insert_stmt);
        Logger.logMessage("DBOperation", "insertRESTExpenditureOrgLOVData", "End: " + LogTimestamps.now());

    }

    /**
     * Finds which binding segment carries the GL_BALANCING label and which carries FA_COST_CTR,
     * and reads those segments' values from data. It records the company and cost-center pair in
     * company_costcenters if the pair is new, and stores both as the last used values in settings.
     * It returns without writing when the segments, either label, or either value is missing.
     */
    public static void saveLastUsedCostCenter(JSONObject data, JSONObject bindings)
            throws SQLException, JSONException {
        JSONObject segments = bindings.optJSONObject("segments");
        if (segments == null)
            return;
        JSONArray segmentNames = segments.names();
        if (segmentNames == null)
            return;

        String companySeg = null;
        String costCenterSeg = null;
        // Determine segments for company and costcenter via labels
        for (int idx = 0; idx < segmentNames.length(); idx++) {
            String segName = segmentNames.getString(idx);
            JSONObject segObj = segments.getJSONObject(segName);
            JSONArray labels = segObj.optJSONArray("segmentLabels");
            if (labels == null)
                continue;
            // The inner loop stops at the first recognized label, so a segment listing both labels
            // only fills the one that comes first.
            for (int lidx = 0; lidx < labels.length(); lidx++) {
                String label = labels.getString(lidx);
                if ("GL_BALANCING".equals(label)) {
                    companySeg = segName;
                    break;
                }
                if ("FA_COST_CTR".equals(label)) {
                    costCenterSeg = segName;
                    break;
                }
            }
            // Stops scanning once both segments are known. Until then, a label found on a later
            // segment replaces the earlier match.
            if (companySeg != null && costCenterSeg != null)
                break;
        }
        if (companySeg == null || costCenterSeg == null)
            return;

        String companyIdStr = data.optString(companySeg);
        String costcenterIdStr = data.optString(costCenterSeg);
        // optString returns an empty string for a missing key, so an absent value ends the method
        // here.
        if (companyIdStr.isEmpty() || costcenterIdStr.isEmpty())
            return;

        // Insert the company/costcenter pair only when the count query reports none
        ResultSet queryResult;
        queryResult = DbWorker.execQuery(
                "select count(*) from company_costcenters where company_id = '" + escapeSqlLiteral(companyIdStr)
                + "' and " +
                "costcenter_id = '" + escapeSqlLiteral(costcenterIdStr) + "'");
        // Defaults to found, so a null result set or a missing row skips the insert and only the
        // settings update runs.
        boolean found = true;
        if (queryResult != null && queryResult.next()) {
            int i = queryResult.getInt(1);
            if (i == 0) {
                found = false;
            }
        }
        if (queryResult != null) {
            queryResult.close();
        }
        if (!found) {
            // The values are the company id, the cost center id and the text "false", in that
            // order, matched by insertRow against getCompanyColumns.
            ArrayList<String> values = new ArrayList<String>();
            values.add(companyIdStr);
            values.add(costcenterIdStr);
            values.add("false");

            DbWorker.insertRow("company_costcenters", DbWorker.getCompanyColumns(), values);

        }

        // Runs whether or not the pair was new. The statement has no WHERE, so it sets these
        // columns on every settings row.
        DbWorker.executeCommand(
                "update settings set last_used_company_name = '" + escapeSqlLiteral(companyIdStr) + "', last_used_costcenter_name = '"
                        + escapeSqlLiteral(costcenterIdStr) + "'");
    }

    /**
     * Doubles each single quote so the value can sit inside '...' in SQL; for example, a'b becomes
     * a''b. null stays null, which string concatenation then turns into the text null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Runs update <tableName> set <data>. data must hold the assignments and any WHERE part, since
     * none is added here, and an empty string runs nothing. A non-zero executeCommand result is
     * logged as success, zero as failure.
     */
    public static void updateTableData(String tableName, String data) {
        if (data.isEmpty()) {
            return;
        }
        String insertQuery = "update " + tableName + " set " + data;
                Logger.logMessage("DBOperation", "updateDataIntoDB", "insertQuery: " + insertQuery);
                int status = DbWorker.executeCommand(insertQuery);

                String message = "Failed into inserted values into table:" + tableName;

                if (status != 0) {
                    message = "Values inserted into table:" + tableName + "Successfully";
                }

                Logger.logMessage("DBOperation", "updateDataIntoDB",
                        message);
    }

    /**
     * Update counterpart of insertRestTemplates: one update per template and one per expense type,
     * each built by JsonRecordMapper. Itemized types are not touched, and rows the updates don't
     * match are not added.
     */
    public static void updateRestApiTemplates(JSONArray jsonArray) throws JSONException {
        Logger.logMessage("DBOperation", "updateRestApiTemplatesData", "Start: " + LogTimestamps.now());
        int jsonArraySize = jsonArray != null ? jsonArray.length() : 0;
                Logger.logMessage("DBOperation", "updateRestApiTemplatesData", "Data Size: " + jsonArraySize);

        // Expense template data in list
                for (int i = 0; i < jsonArraySize; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Update into the templates table.
                    String data = JsonRecordMapper.templateUpdateValues(jsonObject);

                    updateTableData("templates", data);

                    JSONArray jsonNestedArray = jsonObject.isNull("expenseTypes") ? null : jsonObject.getJSONArray("expenseTypes");
                    int nestedJsonArraySize = jsonObject.isNull("expenseTypes") ? 0 : jsonNestedArray.length();

                    if (nestedJsonArraySize > 0) {
                        for (int k = 0; k < nestedJsonArraySize; k++) {
                            JSONObject jsonNestedObj = jsonNestedArray.getJSONObject(k);

                            // Update into the types table
                            data = JsonRecordMapper.typeUpdateValues(jsonNestedObj);
                            updateTableData("types", data);
                        }

                    }
                }
        Logger.logMessage("DBOperation", "updateRestApiTemplatesData", "End: " + LogTimestamps.now());
    }

    /**
     * Runs insert or replace into <tableName> values <data> as one statement. Since no column list
     * is given, data must be one or more parenthesized value groups joined by commas, in the
     * table's column order. Empty data runs nothing. Rows that clash on a unique key replace the
     * stored ones instead of failing.
     */
    public static void insertOrReplaceData(String tableName, String data) {
        if (data.isEmpty()) {
            return;
        }
        String insertQuery = "insert or replace into " + tableName + " values " + data;
        Logger.logMessage("DBOperation", "insertOrReplaceDataIntoDB", "insertQuery: " + insertQuery);
        int status = DbWorker.executeCommand(insertQuery);

        String message = "Failed into inserted values into table:" + tableName;

        if (status != 0) {
            message = "Values inserted into table:" + tableName + "Successfully";
        }

        Logger.logMessage("DBOperation", "insertOrReplaceDataIntoDB",
                message);
    }

    /**
     * Writes all lookups in one statement and skips any node with no attribute names. Commas are
     * added here before each group after the first, and false goes to the mapper, so skipped nodes
     * leave no empty slots. Every element must be a DataNode or the cast throws.
     */
    public static void insertLookupsBulk(ArrayList lookupValues) {
        Logger.logMessage("DBOperation", "insertLookupsBulkData", "Start: " + LogTimestamps.formattedNow());
        int lookupValuesSize = lookupValues != null ? lookupValues.size() : 0;
        Logger.logMessage("DBOperation", "insertLookupsBulkData", "Data Size: " + lookupValuesSize);
        
        StringBuilder sb = new StringBuilder();
        
        for(int i = 0; i < lookupValuesSize; i++){
            DataNode lookup = (DataNode) lookupValues.get(i);
            if(lookup.getAttributeNames().size() > 0){
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(JsonRecordMapper.lookupInsertValues(lookup, false));
            }
        }
        insertOrReplaceData("lookups", sb.toString());
        
        Logger.logMessage("DBOperation", "insertLookupsBulkData", "End: " + LogTimestamps.now());
    }

    /**
     * Stores the org's id, escaped name and last-used date as three quoted values, so a row that
     * clashes on a unique key replaces the earlier one. The Date is appended through toString,
     * giving the EEE MMM dd HH:mm:ss zzz yyyy text that the recent-org query in
     * fetchExpenditureOrgLov slices to sort by. Failures inside the try are logged, not thrown.
     */
    public static void insertOrReplaceRecentlyUsedExpenditureOrg(ExpenditureOrg expenditureOrg) {
        Logger.logMessage("DBOperation", "insertOrReplaceRecentlyUsedExpenditureOrg",
                "Start:" + new Timestamp(new Date().getTime()));
        // expenditureOrg must not be null, because this toString call sits outside the try.
        Logger.logMessage("DBOperation", "insertOrReplaceRecentlyUsedExpenditureOrg", "Data:" + expenditureOrg.toString());
        try {
            long orgId = expenditureOrg.getExpenditureOrgId();
            String orgName = expenditureOrg.getName();
            Date lastUsedDate = expenditureOrg.getLastUsedDate();

            StringBuilder sb = new StringBuilder();
            sb.append("insert or replace into recently_used_expenditure_orgs values (");
            sb.append("'");
            sb.append(orgId);
            sb.append("',");
            sb.append("'");
            sb.append(XmlUtils.escapeSql(orgName));
            sb.append("',");
            sb.append("'");
            // A null date is appended as the text null.
            sb.append(lastUsedDate);
            sb.append("'");
            sb.append(")");

            Logger.logMessage("DBOperation", "insertOrReplaceRecentlyUsedExpenditureOrg", "SQL Query:" + sb.toString());
            Logger.logMessage("DBOperation", "insertOrReplaceRecentlyUsedExpenditureOrg",
                    "Insert status:" + DbWorker.executeCommand(sb.toString()));
        } catch (Exception e) {
            Logger.logException("DBOperation", "insertOrReplaceRecentlyUsedExpenditureOrg Exception:", e);
        }
        Logger.logMessage("DBOperation", "insertOrReplaceRecentlyUsedExpenditureOrg", "End:" + new Timestamp(new Date().getTime()));
    }

    /**
     * Adds one descriptive_flex row per default segment whose binding has isPresented true,
     * numbering the rows after the current highest dff_rowid. For example, with MAX 12 and three
     * presented segments, the new rows get 13, 14 and 15. An empty table gives MAX NULL, which
     * getInt reads as 0, so numbering starts at 1. A segment name missing from the bindings throws
     * JSONException and stops the loop.
     */
    public static void insertPjcDffSegments(JSONObject BindingsJSONObj, String dataObjectId)
            throws Exception {

        Logger.logMessage("DBOperation", "insertPJCDFFSegmentsData", "Start:" + new Timestamp(new Date().getTime()));

        ArrayList<String> PJC_DEFAULT_SEGMENT_NAMES = DffUtils.getDefaultSegmentNames();

        ResultSet rs = DbWorker.execQuery("SELECT MAX(dff_rowid) as total_segments " + "from descriptive_flex");

        int pjcDefSegID = 0;

        while (rs.next()) {
            // First column holds the highest existing row id
            pjcDefSegID = rs.getInt(1);
        }

        rs.close();

        // The loop runs 1-based and reads index i - 1; the counter only picks the list entry,
        // while the row ids come from pjcDefSegID.
        for (int i = 1; i <= PJC_DEFAULT_SEGMENT_NAMES.size(); i++) {
            String segName = PJC_DEFAULT_SEGMENT_NAMES.get(i - 1);

            JSONObject jsonObj = BindingsJSONObj.getJSONObject(segName);

            if (jsonObj.getBoolean("isPresented")) {
                // Incremented only for presented segments, so skipped ones leave no gap in the
                // ids.
                pjcDefSegID = pjcDefSegID + 1;

                ArrayList<String> values = JsonRecordMapper.dffSegmentRowValues(jsonObj, pjcDefSegID,
                    dataObjectId, segName);
                DbWorker.insertOrReplaceRows("descriptive_flex", DbWorker.getNames(), values);

            }
        }
        Logger.logMessage("DBOperation", "insertPJCDFFSegmentsData", "End: " + LogTimestamps.now());
    }
}
