/*
 * Supplies the value lists for the expense screens as LiveData. The plain getters read their lists
 * through local database tasks. The search and query methods fetch from the network and insert any
 * records not already stored into the local tables. For projects and tasks, they then read the
 * table back through ExpenseRepository before posting. Every pipeline subscribes on the io
 * scheduler and observes on the main thread, and failures post an empty list after printing the
 * stack trace. Expenditure orgs and categories are created once per instance and loaded once,
 * while locations, projects, tasks and exchange rates each reuse one field but query again on
 * every call.
 */
package app.viewmodel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.callbacks.ResultCallback;
import app.expense.db.DbWorker;
import app.expense.db2.DbOperations;
import app.expenses.network.NetworkUtils;
import app.search.SearchTextFormatter;
import app.utils.StringChecks;

import com.oracle.expenses.ExpenditureOrg;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ExpenseTemplate;
import com.oracle.expenses.ExpenseUtils;
import com.oracle.expenses.Currency;
import com.oracle.expenses.DataObject;
import com.oracle.expenses.PaymentMethod;
import com.oracle.expenses.Project;
import com.oracle.expenses.ProjectTask;

import java.util.ArrayList;
import java.util.Date;

/**
 * Loads the lookup lists used by the expense screens, from the local database
 * or from the REST service.
 */
public class ExpenseLookupViewModel extends ViewModel {

    /**
     * This stays null until the first getExpenditureOrgs call, which creates it and starts the
     * only load it ever gets.
     */
    private MutableLiveData<ArrayList<ExpenditureOrg>> expenditureOrgs;
    /**
     * This stays null until the first getCategories call, which creates it and starts the only
     * load it ever gets.
     */
    private MutableLiveData<ArrayList<PaymentMethod>> categories;
    /**
     * getExchangeRates refills this on each call; every caller gets this same LiveData back, so
     * all observers see the newest template list.
     */
    MutableLiveData<ArrayList<ExpenseTemplate>> exchangeRates = new MutableLiveData<>();
    /**
     * Shared by every getLocations call; whichever database query finishes last sets its value.
     */
    MutableLiveData<ArrayList<Currency>> locations = new MutableLiveData<>();
    /**
     * Shared by every getProjects call and refilled from the projects table each time.
     */
    MutableLiveData<ArrayList<Project>> projects = new MutableLiveData<>();
    /**
     * One LiveData serves all project ids, so whichever getTasks query finishes last sets its
     * value, regardless of which projectId it was for.
     */
    MutableLiveData<ArrayList<ProjectTask>> tasks = new MutableLiveData<>();
    
    /**
     * Searches the tasks of a project that match the search value.
     */
    public LiveData<ArrayList<ProjectTask>> searchTasks(long projectId, String searchValue){
        MutableLiveData<ArrayList<ProjectTask>> mutableLiveData = new MutableLiveData<>();
        
        // The two filters, one on the task Value and one on its Description, go into a single
        // paired request, and loadTasks parses its String response for this projectId.
        NetworkUtils.fetchPairAsync(
            SearchTextFormatter.buildFilter(projectId, "Value", searchValue),
            SearchTextFormatter.buildFilter(projectId, "Description", searchValue)
        ).subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(
            response -> loadTasks(projectId, mutableLiveData, response),
            throwable -> postEmptyTasksOnError(mutableLiveData, throwable)
         );
        
        // A fresh LiveData per search keeps the result of an older search from reaching observers
        // of a newer one.
        return mutableLiveData;
    }
    
    /**
     * Searches the projects that match the search value.
     */
    public LiveData<ArrayList<Project>> searchProjects(String searchValue) {
        MutableLiveData<ArrayList<Project>> mutableLiveData = new MutableLiveData<>();
        
        // This works like searchTasks but without a project scope: the Value and Description
        // filters are fetched together and the response goes to loadProjects.
        NetworkUtils.fetchPairAsync(
            SearchTextFormatter.buildFilter("Value",searchValue),
            SearchTextFormatter.buildFilter("Description",searchValue)
        ).subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(
            response -> loadProjects(mutableLiveData, response),
            throwable -> postEmptyProjectsOnError(mutableLiveData, throwable)
         );
        
        return mutableLiveData;
    }
    
    /**
     * Called to load the expenditure orgs based on the queryUrl.
     */
    public LiveData<ArrayList<ExpenditureOrg>> queryExpenditureOrgs(String queryUrl){
        MutableLiveData<ArrayList<ExpenditureOrg>> expenditures = new MutableLiveData<>();
        
        // The raw response goes to loadExpenditureOrgs, which posts every parsed org after storing
        // the new ones.
        NetworkUtils.fetchRawAsync(queryUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        response -> loadExpenditureOrgs(expenditures, response),
                        throwable -> postEmptyExpenditureOrgsOnError(expenditures, throwable)
                    );
        
        return expenditures;
    }
    
    /**
     * Each call starts a new database query and returns the shared LiveData at once, so it may
     * still hold the previous list until the query finishes on the main thread.
     */
    public LiveData<ArrayList<Currency>> getLocations() {
        DbOperations.currencyLovTask()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultCallback<ArrayList<Currency>>() {
                        
                        @Override
                        public void onStart(){
                            
                        }
                        
                        @Override
                        public void onSuccess(ArrayList<Currency> value){
                            locations.setValue(value);
                        }
                        
                        @Override
                        public void onError(Throwable e){
                            e.printStackTrace();
                            // On failure, observers receive an empty list rather than null or an
                            // error.
                            locations.setValue(new ArrayList<>());
                        }
                        
                    });
        return locations;
    }
    
    /**
     * Only the first call triggers the database load; later calls return the same LiveData without
     * refreshing it.
     */
    public LiveData<ArrayList<ExpenditureOrg>> getExpenditureOrgs() {
        if (expenditureOrgs == null) {
            expenditureOrgs = new MutableLiveData<ArrayList<ExpenditureOrg>>();
            fetchExpenditureOrgs();
        }
        return expenditureOrgs;
    }
    
    /**
     * This follows the same pattern as getExpenditureOrgs: the first call creates the LiveData and
     * loads the payment methods, and later calls reuse it unchanged.
     */
    public LiveData<ArrayList<PaymentMethod>> getCategories() {
        if (categories == null) {
            categories = new MutableLiveData<ArrayList<PaymentMethod>>();
            fetchCategories();
        }
        return categories;
    }
    
    public LiveData<ArrayList<Project>> getProjects() {
        DbOperations.projectLovTask()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultCallback<ArrayList<Project>>() {
                        @Override
                        public void onStart(){
                            
                        }
                        
                        @Override
                        public void onSuccess(ArrayList<Project> value){
                            projects.setValue(value);
                        }
                        
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            projects.setValue(new ArrayList<>());
                        }
                    });
        return projects;
    }
    
    /**
     * The tasks come from the local table for this projectId only.
     */
    public LiveData<ArrayList<ProjectTask>> getTasks(long projectId) {
        DbOperations.taskLovTask(projectId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultCallback<ArrayList<ProjectTask>>() {
                        @Override
                        public void onStart(){}
                        
                        @Override
                        public void onSuccess(ArrayList<ProjectTask> value){
                            tasks.setValue(value);
                        }
                        
                        @Override
                        public void onError(Throwable e){
                            e.printStackTrace();
                            tasks.setValue(new ArrayList<>());
                        }
                    });
        return tasks;
    }
    
    public LiveData<ArrayList<ExpenseTemplate>> getExchangeRates(String thisDate) {
        // A blank or null string falls back to the current date; otherwise the string must be in
        // yyyy-MM-dd form to be parsed.
        Date templateDate = !StringChecks.isBlankOrNull(thisDate) ? ExpenseUtils.parseDate(thisDate, "yyyy-MM-dd") : new Date();
        DbOperations.templateLovTask(templateDate)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultCallback<ArrayList<ExpenseTemplate>>() {
                        @Override
                        public void onStart(){}
                        
                        @Override
                        public void onSuccess(ArrayList<ExpenseTemplate> value){
                            exchangeRates.setValue(value);
                        }
                        
                        @Override
                        public void onError(Throwable e){
                            e.printStackTrace();
                            exchangeRates.setValue(new ArrayList<>());
                        }
                    });
        return exchangeRates;
    }
    
    /**
     * Parses the delimited response and inserts the projects not yet stored. It then reloads the
     * whole projects table, ordered by project_name, into ExpenseRepository and posts that list.
     * The posted result therefore holds every stored project, not only those that matched the
     * search.
     */
    private static void loadProjects(MutableLiveData<ArrayList<Project>> mutableLiveData, String response) throws Exception {
        ArrayList<Project> projects = new ArrayList<>(0);
        for(Project project : Project.parseDelimited(response)){
            // The numeric id is turned into a string for the lookup, so an id of 42 is checked as
            // "42" in the project_id column.
            if(!DbOperations.hasRecord("projects", "project_id", "" + project.getProjectId()))
                projects.add(project);
        }
        // When every parsed project is already stored, or the response held none, nothing is
        // inserted and only the reload runs.
        if(projects.size() > 0){
            DbOperations.insertRestProjectLov(projects);
        }
        ExpenseRepository.getInstance().loadProjects(
            DbWorker.execQuery("SELECT 'Projects' as \"RowSetName\", project_id as \"ProjectId\", project_name as \"ProjectName\", start_date as \"StartDate\", end_date as \"EndDate\", project_number as \"ProjectNumber\", project_description as \"ProjectDescription\" FROM projects order by project_name")
        );
        ArrayList<DataObject> projectItems = ExpenseRepository.getInstance().getProjects();
        ArrayList<Project> returnProjects = new ArrayList<>();
        // A null list from the repository results in an empty list being posted.
        if (projectItems != null) {
            for (DataObject listItem : projectItems) {
                // Every item must be a Project; any other DataObject throws ClassCastException.
                returnProjects.add((Project)listItem);
            }
        }
        mutableLiveData.setValue(returnProjects);
    }
    
    /**
     * Inserts the parsed tasks whose task_id is not yet stored, reloads this project's tasks from
     * the table into ExpenseRepository, and posts the tasks the repository then holds for the
     * project.
     */
    private static void loadTasks(long projectId, MutableLiveData<ArrayList<ProjectTask>> mutableLiveData, String response) throws Exception {
        ArrayList<ProjectTask> tasks = new ArrayList<>(0);
        for(ProjectTask task : ProjectTask.parseTasksPair(response, projectId)){
            if(!DbOperations.hasRecord("tasks", "task_id", "" + task.getTaskId()))
                tasks.add(task);
        }
        if(tasks.size() > 0){
            DbOperations.insertRestTaskLov(tasks);
        }
        
        String queryStatement = "SELECT 'Tasks' as \"RowSetName\", task_id as \"TaskId\", task_name as \"TaskName\", task_number as \"TaskNumber\", project_id as \"ProjectId\", start_date as \"StartDate\", end_date as \"EndDate\" FROM tasks where project_id = {0} order by task_name"; 
        // The id is a long, so the placeholder becomes plain digits; for example, 17 gives where
        // project_id = 17.
        queryStatement = queryStatement.replace("{0}",String.valueOf(projectId));
        
        ExpenseRepository.getInstance().buildTasks(
            DbWorker.execQuery(queryStatement),
            projectId
        );
        
        // The tasks are read back through the project held in ExpenseRepository, so if no project
        // with this id is loaded there, an empty list is posted even when tasks were just
        // inserted.
        Project projectRef = ExpenseRepository.getInstance().findProjectById(projectId);
        ArrayList<DataObject> tasksRef = projectRef == null ? new ArrayList<>() : projectRef.getTasks();
        // This list is declared with a raw type, so the DataObject items from the project are
        // posted where a ProjectTask list is expected, without a per-item cast.
        ArrayList tasksSearch = new ArrayList<>();
        if(tasksRef != null && tasksRef.size() > 0){
            tasksSearch.addAll(tasksRef);
        }
        mutableLiveData.setValue(tasksSearch);
    }
    
    /**
     * The network error is only printed; observers see the same empty list as a search with no
     * matches.
     */
    private static void postEmptyProjectsOnError(MutableLiveData<ArrayList<Project>> mutableLiveData, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        mutableLiveData.setValue(new ArrayList<>());
    }
    
    /**
     * This behaves like postEmptyProjectsOnError: it prints the error and posts an empty task
     * list.
     */
    private static void postEmptyTasksOnError(MutableLiveData<ArrayList<ProjectTask>> mutableLiveData, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        mutableLiveData.setValue(new ArrayList<>());
    }
    
    /**
     * Only called by getExpenditureOrgs after it has created the field, so expenditureOrgs is
     * non-null when the callbacks run.
     */
    private void fetchExpenditureOrgs() {
        DbOperations.expenditureOrgLovTask()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultCallback<ArrayList<ExpenditureOrg>>() {
                        @Override
                        public void onStart(){
                            
                        }
                        
                        @Override
                        public void onSuccess(ArrayList<ExpenditureOrg> value){
                            expenditureOrgs.setValue(value);
                        }
                        
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            expenditureOrgs.setValue(new ArrayList<>());
                        }
                    });
    }
    
    /**
     * Only called by getCategories after it has created the field, so categories is non-null when
     * the callbacks run.
     */
    private void fetchCategories() {
        DbOperations.paymentMethodLovTask()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultCallback<ArrayList<PaymentMethod>>() {
                        @Override
                        public void onStart(){
                            
                        }
                        
                        @Override
                        public void onSuccess(ArrayList<PaymentMethod> value){
                            categories.setValue(value);
                        }
                        
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            categories.setValue(new ArrayList<>());
                        }
                    });
    }
    
    /**
     * Unlike projects and tasks, this posts every org in the response without reading the table
     * back; only the orgs that were not already stored are inserted.
     */
    private static void loadExpenditureOrgs(MutableLiveData<ArrayList<ExpenditureOrg>> expenditures, String response) throws Exception {
        ArrayList<ExpenditureOrg> expenditureOrgs = new ArrayList<>(0);
        ArrayList<ExpenditureOrg> matchedOrgs = new ArrayList<>(0);
        // Each parsed org costs one hasRecord lookup against the expenditure_orgs table.
        for(ExpenditureOrg expenditureOrg : ExpenditureOrg.parseList(response)){
            matchedOrgs.add(expenditureOrg);
            if(!DbOperations.hasRecord("expenditure_orgs", "expenditure_org_id", "" + expenditureOrg.getExpenditureOrgId()))
                expenditureOrgs.add(expenditureOrg);
        }
        // An empty response inserts nothing and posts an empty list.
        if(expenditureOrgs.size() > 0){
            DbOperations.insertRestExpenditureOrgLov(expenditureOrgs);
        }
        expenditures.setValue(matchedOrgs);
    }
    
    /**
     * This posts an empty list, so the error case cannot be told apart from a query that matched
     * nothing.
     */
    private static void postEmptyExpenditureOrgsOnError(MutableLiveData<ArrayList<ExpenditureOrg>> expenditureOrgs, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        expenditureOrgs.setValue(new ArrayList<>());
    }
    
}
