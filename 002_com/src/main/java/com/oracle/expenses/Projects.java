/*
 * Keeps one shared in-memory catalogue of projects and their tasks, and two list adapters let a
 * user pick a project or a task from it. The catalogue is filled from REST responses, from locally
 * stored recent-use rows, and from JSON strings. A project load runs on a background thread: it
 * merges the stored recent projects first, then pages through the chargeable and business-unit
 * project endpoints, and finally calls the caller's listener and every registered listener with
 * the shared success flag. Task loads follow the same pattern for each project id, tracked by
 * three per-project flag maps and a per-project listener list. Projects sit in a sparse map keyed
 * by id, while a separate key list keeps insertion order for index access and iteration, so both
 * must change together.
 */
package com.oracle.Expenses;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.util.Base64;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Projects implements Iterable<ProjectDO> {
  /**
   * True from the moment loadProjects starts a load until the background thread's finally block
   * runs. While it is set, loadProjects and reloadProjects only notify listeners and do not start
   * a second fetch.
   */
  private boolean loading = false;
  /**
   * Result of the most recent finished project load, handed to every project finish listener. It
   * stays false until a load first completes.
   */
  private boolean success;
  /**
   * Set only after both paging loops finish without an exception. Once it is true, loadProjects
   * skips the network and just notifies. reloadProjects, loadProjectsDeltas and setLoaded are what
   * clear it.
   */
  private boolean loaded = false;
  /**
   * Set only when the stored recent list is non-empty, so an empty store is read again on every
   * later call to loadRecentProjects.
   */
  private boolean recentProjectsLoaded = false;
  private LongSparseArray<ProjectDO> projects = new LongSparseArray<>();
  /**
   * Insertion order of project ids, which is the source for size, getKey, getProjectByIndex and
   * the iterator. Every put into projects in this class is paired with an add here, so index
   * positions line up with map entries.
   */
  private ArrayList<Long> keys = new ArrayList<>();
  /**
   * Ids of recent projects, added by loadRecentProjects and addMRUProject. ProjectsListAdapter
   * reads this list to move those projects up its list.
   */
  private ArrayList<Long> mruProjectKeys = new ArrayList<>();

  /**
   * Two-level map: project id to a map of task id to TaskDO. An inner map is created on demand by
   * the loaders and by loadRecentProjects.
   */
  private LongSparseArray<LongSparseArray<TaskDO>> tasks = new LongSparseArray<>();

  private static Projects instance;
  /**
   * Listeners waiting for a project load. The background load clears the list after notifying, so
   * each registration is served by one completed load.
   */
  private ArrayList<OnLoadFinishListener> listeners = new ArrayList<>();

  /**
   * The three flag maps are keyed by project id and read through get with a false default, so an
   * id never loaded reads as not loading, not loaded and not successful.
   */
  private LongSparseArray<Boolean> loadingTasks = new LongSparseArray<>();
  private LongSparseArray<Boolean> loadedTasks = new LongSparseArray<>();
  private LongSparseArray<Boolean> successTasks = new LongSparseArray<>();
  private LongSparseArray<ArrayList<OnLoadFinishListener>> taskListeners = new LongSparseArray<>();

  /**
   * Projects first added by loadProjectsMatchingSearchString. loadProjects and reloadProjects
   * empty it.
   */
  private LongSparseArray<ProjectDO> projectsDownloadedFromSearch = new LongSparseArray<>();

  /**
   * Counts of items returned by chargeable and member batches. They are incremented for every
   * item, including ids that were already present.
   */
  private int chargeableIndex;
  private int memberIndex;

  private Projects() {
  }

  /**
   * Creates the single instance on the first call. Later calls return the same object, so all
   * state below is shared by every caller.
   */
  public static Projects getInstance() {
    if (instance == null) {
      instance = new Projects();
    }
    return instance;
  }

  /**
   * Starts a load with no caller listener, so only the registered listeners hear the result.
   */
  public void loadProjects() {
    Projects.this.loadProjects(null);
  }

  /**
   * Expects an object whose "Projects" array holds items with ProjectId, ProjectName,
   * ProjectNumber, ProjectDescription, StartDate and EndDate. Because clearProjects runs after the
   * array is found, a response without "Projects" leaves the catalogue untouched. A JSONException
   * part way through keeps the projects already put; for example, if the third item lacks
   * ProjectName, items one and two remain.
   */
  public void buildProjects(String buildProjectResponse) {
    Logger.logAStatement("Projects", "buildProjects", buildProjectResponse);
    try {
      JSONObject result = new JSONObject(buildProjectResponse);
      JSONArray items = result.getJSONArray("Projects");
      clearProjects();

      for (int i=0; i<items.length(); i++) {
        JSONObject item = items.getJSONObject(i);
        long id = item.getLong("ProjectId");

        // The map was just cleared, so this only skips an id repeated within the same response,
        // and the first occurrence wins.
        if (projects.indexOfKey(id) > -1) {
          continue;
        }

        String startDateString = item.getString("StartDate");
        String endDateString = item.getString("EndDate");

        Date startDate = Utils.getDateFromString(startDateString, "yyyy-MM-dd");
        Date endDate = Utils.getDateFromString(endDateString, "yyyy-MM-dd");

        if (!keys.contains(id)) {
          keys.add(id);
        }

        ProjectDO project = new ProjectDO();
        project.setProjectId(id);
        project.setProjectName(item.getString("ProjectName"));
        project.setProjectNumber(item.getString("ProjectNumber"));
        project.setStartDate(startDate);
        project.setEndDate(endDate);
        project.setProjectDescription(item.getString("ProjectDescription"));

        projects.put(id, project);
      }

      Logger.logAStatement("Projects", "buildProjects", "Total Projects Loaded: " + projects.size());

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Clears the tasks of every project, then files all items under the ProjectId of the first item,
   * whatever their own ProjectId field says. An empty array, or a first ProjectId of 0, returns
   * with no tasks stored at all.
   */
  public void buildTasks(String buildTaskResponse) {
    Logger.logAStatement("Projects", "buildTasks", buildTaskResponse);
    try {
      JSONObject result = new JSONObject(buildTaskResponse);
      JSONArray items = result.getJSONArray("Tasks");
      tasks.clear();

      long projectId = 0;
      if (items.length() > 0) {
        JSONObject item = items.getJSONObject(0);
        projectId = item.getLong("ProjectId");
      }

      if (projectId == 0) {
        return;
      }

      LongSparseArray<TaskDO> projectTasks = tasks.get(projectId);

      Logger.logAStatement("Projects", "buildTasks", "Creating tasks from result");

      if (projectTasks == null) {
        projectTasks = new LongSparseArray<>();
        tasks.append(projectId, projectTasks);
      }

      for (int i=0; i<items.length(); i++) {
        JSONObject item = items.getJSONObject(i);

        String startDateString = item.getString("StartDate");
        String endDateString = item.getString("EndDate");
        String taskNumber = null;

        Date startDate = Utils.getDateFromString(startDateString, "yyyy-MM-dd");
        Date endDate = Utils.getDateFromString(endDateString, "yyyy-MM-dd");

        long taskId = item.getLong("TaskId");
        String taskName = item.getString("TaskName");
        taskNumber = item.getString("TaskNumber");

        // getString renders a JSON null as the text "null", which is why that text is rejected
        // along with empty and missing values. Rejected rows are dropped silently and loading
        // continues.
        if (taskId == 0 || taskName == null || "null".equals(taskName) || "".equals(taskName) ||
          taskNumber == null || "null".equals(taskNumber) ||  "".equals(taskNumber)) {

          continue;
        }

        TaskDO task = new TaskDO();
        task.setProjectId(projectId);
        task.setTaskId(taskId);
        task.setTaskName(taskName);
        task.setTaskNumber(taskNumber);
        task.setStartDate(startDate);
        task.setEndDate(endDate);

        // LongSparseArray.append is cheapest when task ids arrive in ascending order and otherwise
        // acts like put. A repeated task id replaces the earlier task.
        projectTasks.append(taskId, task);
      }

      Logger.logAStatement("Projects", "buildProjects", "Total Tasks Loaded: " + projectTasks.size());

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Clears the ordered ids and the map together so indexes stay aligned. Recent ids, tasks and the
   * search set are left alone.
   */
  public void clearProjects() {
    keys.clear();
    projects.clear();
  }

  /**
   * Returns the field itself, so the caller sees later additions and clears.
   */
  public LongSparseArray<ProjectDO> getProjectsDownloadedFromSearch() {
    return projectsDownloadedFromSearch;
  }

  public void clearProjectsDownloadedFromSearch() {
    projectsDownloadedFromSearch.clear();
  }

  /**
   * While a load runs or after it has finished, each loadProjects call runs this whole list
   * through executeFinishListeners without clearing it. Only the background thread's end of load
   * empties it.
   */
  public void addOnLoadFinishListener(OnLoadFinishListener listener) {
    listeners.add(listener);
  }

  /**
   * Creates the project's list on its first registration. loadTasks and reloadTasks clear it after
   * they notify.
   */
  public void addOnLoadFinishListener(long projectId, OnLoadFinishListener listener) {
    Logger.logAStatement("Projects", "addOnLoadFinishListener", "Start");
    ArrayList<OnLoadFinishListener> listeners = taskListeners.get(projectId);
    if (listeners == null) {
      listeners = new ArrayList<>();
      taskListeners.put(projectId, listeners);
    }
    listeners.add(listener);
    Logger.logAStatement("Projects", "addOnLoadFinishListener", "Total listeners: " + listeners.size());
    Logger.logAStatement("Projects", "addOnLoadFinishListener", "End");
  }

  /****
   * Project loading methods
   ***/
  public void loadProjects(final OnLoadFinishListener onFinish) {
    Logger.logAStatement("Projects", "loadProjects", "Start");
    if (loading || loaded) {
      executeFinishListeners(onFinish);
      return;
    }

    Logger.logAStatement("Projects", "loadProjects", "Loading projects");
    loading = true;

    clearProjectsDownloadedFromSearch();

    Logger.logAStatement("Projects", "loadProjects", "Loading settings");
    ArrayList<DataObject> attributeResultSet = DataObjectFactory.getInstance().getProfileAttribute();

    final long personId;
    final long buId;

    // With no stored profile, personId and buId are -1 and are sent in the request URLs as they
    // are.
    if (attributeResultSet != null && attributeResultSet.size() > 0) {
      Logger.logAStatement("Projects", "loadProjects", "Settings found");
      ProfileAttributeDO attribute = (ProfileAttributeDO) attributeResultSet.get(0);

      // The stored host, user and password are copied only when no host URL is set yet, so a
      // session already configured keeps its values.
      if (ExpensesSingleton.getInstance().getHostURL() == null ||
        "".equals(ExpensesSingleton.getInstance().getHostURL())) {

        ExpensesSingleton.getInstance().setHostURL(attribute.getHostURL());
        ExpensesSingleton.getInstance().setUserName(attribute.getUserName());

        // The stored password field holds Base64 text. It is decoded and turned into a String with
        // the platform default charset.
        byte[] passwordData = Base64.decode(attribute.getPassword(), Base64.DEFAULT);
        String password = new String(passwordData);

        ExpensesSingleton.getInstance().setInMemoryPassword(password);
      }

      personId = attribute.getEmployeeId();
      buId = attribute.getBUID();

    } else {
      personId = -1;
      buId = -1;
    }

    new Thread(new Runnable() {
      @Override
      public void run() {
        Logger.logAStatement("Projects", "loadProjects:run", "Start");
        // Recent projects are merged before any batch, so their ids are already in projects and
        // the batch loaders skip them.
        loadRecentProjects();

        try {
          Logger.logAStatement("Projects", "loadProjects:run", "Loading chargeable projects");
          // Pages of 499 are fetched while the server reports hasMore. The offset check runs after
          // each fetch, so the last page fetched is at offset 4990: eleven pages, at most 5489
          // items per endpoint.
          for (int offset = 0; loadChargeableProjectBatch(personId, 499, offset); offset += 499) {
            if (offset >= 4500) {
              break;
            }
          }

          Logger.logAStatement("Projects", "loadProjects:run", "Loading member projects");
          for (int offset = 0; loadMemberProjectBatch(buId, 499, offset); offset += 499) {
            if (offset >= 4500) {
              break;
            }
          }

          Logger.logAStatement("Projects", "loadProjects:run", "Total projects loaded: " + projects.size());

          // Reached only when both loops finish. On an IO or JSON failure loaded stays false, so
          // the next loadProjects retries, and projects from pages already read stay in the map.
          loaded = true;
          success = true;
        } catch (IOException | JSONException e) {
          success = false;
          Logger.logAnException("Projects", "loadProjects:run", e);
          e.printStackTrace();
        }

        finally {
          // loading is cleared on every exit, including an unchecked exception. In that case the
          // listener calls below are not reached.
          loading = false;
        }

        Logger.logAStatement("Projects", "loadProjects:run", "Calling on finish listeners");
        // The caller's listener is notified first, then the registered list, which is then emptied
        // so the next load starts with no waiting listeners.
        executeFinishListeners(onFinish);
        listeners.clear();
        Logger.logAStatement("Projects", "loadProjects:run", "Finish");
      }
    }).start();

    Logger.logAStatement("Projects", "loadProjects", "Finish");
  }

  /**
   * The caller's listener runs before the registered ones, null entries are skipped, and every
   * listener receives the same shared success value. The registered list is not cleared here.
   */
  private void executeFinishListeners(OnLoadFinishListener listener) {
    if (listener != null) {
      listener.onFinish(success);
    }
    for (OnLoadFinishListener projectsListener : listeners) {
      if (projectsListener != null) {
        projectsListener.onFinish(success);
      }
    }
  }

  /**
   * Passes each listener the stored success flag for this project. An id with no registrations
   * yields an empty default list, and nothing is cleared here.
   */
  private void executeFinishListeners(long projectId, OnLoadFinishListener listener) {
    Logger.logAStatement("Projects", "executeFinishListeners", "Start");
    Logger.logAStatement("Projects", "executeFinishListeners", "projectId: " + projectId);
    if (listener != null) {
      listener.onFinish(isSuccessTasks(projectId));
    }

    ArrayList<OnLoadFinishListener> listeners = taskListeners.get(projectId, new ArrayList<OnLoadFinishListener>());
    Logger.logAStatement("Projects", "executeFinishListeners", "Total listeners: " + listeners.size());
    for (OnLoadFinishListener projectsListener : listeners) {
      if (projectsListener != null) {
        projectsListener.onFinish(isSuccessTasks(projectId));
      }
    }

    Logger.logAStatement("Projects", "executeFinishListeners", "End");
  }

  public void printProjectLoadStates() {
    Logger.logAStatement("Projects", "printProjectLoadStates", "Start");
    Logger.logAStatement("Projects", "printProjectLoadStates", "loading: " + loading);
    Logger.logAStatement("Projects", "printProjectLoadStates", "loaded: " + loaded);
    Logger.logAStatement("Projects", "printProjectLoadStates", "success: " + success);
    Logger.logAStatement("Projects", "printProjectLoadStates", "recentProjectsLoaded: " + recentProjectsLoaded);
    Logger.logAStatement("Projects", "printProjectLoadStates", "projects: " + (projects == null ? "null" : projects.size()));
    Logger.logAStatement("Projects", "printProjectLoadStates", "keys: " + (keys == null ? "null" : keys.size()));
    Logger.logAStatement("Projects", "printProjectLoadStates", "mruProjectKeys: " + (mruProjectKeys == null ? "null" : mruProjectKeys.size()));
    Logger.logAStatement("Projects", "printProjectLoadStates", "listeners: " + (listeners == null ? "null" : listeners.size()));
    Logger.logAStatement("Projects", "printProjectLoadStates", "Finish");
  }

  /**
   * Each stored row is a ProjectDO that also carries one task. New project ids go into
   * mruProjectKeys, projects and keys. For ids already present, only the row's task is recorded,
   * under the project's task map, and mruProjectKeys is not touched. Rows with id 0 or -1 or a
   * null name are skipped.
   */
  private void loadRecentProjects() {
    if (recentProjectsLoaded) {
      return;
    }

    Logger.logAStatement("Projects", "loadRecentProjects", "Loading recent projects");
    ArrayList<DataObject> recentProjectsList = DataObjectFactory.getInstance().getProjects();
    if (recentProjectsList != null) {
      for (DataObject dobj : recentProjectsList) {
        ProjectDO projectDO = (ProjectDO)dobj;

        if (projectDO.getProjectId() == 0 || projectDO.getProjectId() == -1 || projectDO.getProjectName() == null) {
          continue;
        }

        Logger.logAStatement("Projects", "loadRecentProjects", "Adding recent project: " + projectDO.getProjectId() + " : " + projectDO.getProjectName());

        if (!keys.contains(projectDO.getProjectId())) {
          mruProjectKeys.add(projectDO.getProjectId());
          projects.put(projectDO.getProjectId(), projectDO);
          keys.add(projectDO.getProjectId());
        }

        LongSparseArray<TaskDO> projectTasks = tasks.get(projectDO.getProjectId());
        if (projectTasks == null) {
          projectTasks = new LongSparseArray<>();
          tasks.put(projectDO.getProjectId(), projectTasks);
        }

        // Every row adds its task even when the project was added by an earlier row, so a project
        // used with three tasks gets three task entries. Only task id, name and number are set on
        // it.
        TaskDO taskDO = new TaskDO();
        taskDO.setTaskId(projectDO.getTaskId());
        taskDO.setTaskName(projectDO.getTaskName());
        taskDO.setTaskNumber(projectDO.getTaskNumber());
        projectTasks.put(projectDO.getTaskId(), taskDO);
      }
    }

    recentProjectsLoaded = recentProjectsList != null && recentProjectsList.size() != 0;
    Logger.logAStatement("Projects", "loadRecentProjects", "Total recent projects: " + (recentProjectsList != null ? recentProjectsList.size() : 0));
  }

  /**
   * If a load is running, the listener is notified with the current success and nothing restarts.
   * Otherwise every project structure, including recent ids, is emptied before a full load. Tasks
   * are kept, so task lookups still work after the reload.
   */
  public void reloadProjects(OnLoadFinishListener listener) {
    Logger.logAStatement("Projects", "reloadProjects", "loading: " + loading);
    if (loading) {
      executeFinishListeners(listener);
      return;
    }

    loaded = false;
    recentProjectsLoaded = false;
    projects.clear();
    clearProjectsDownloadedFromSearch();
    keys.clear();
    mruProjectKeys.clear();

    Logger.logAStatement("Projects", "reloadProjects", "Reloading projects");
    loadProjects(listener);
  }

  /**
   * Sends a GET with the header from getAuthenticationString, reads the "items" array, and adds
   * only ids not already in projects, so recent projects and earlier pages keep precedence.
   * HttpURLConnection.getInputStream throws an IOException for error status codes, which ends the
   * whole paging loop.
   */
  public boolean loadProjectBatch(String urlString, boolean chargeable) throws IOException, JSONException {
    Logger.logAStatement("Projects", "loadProjectBatch", "Start");
    Logger.logAStatement("Projects", "loadProjectBatch", "Requesting from: " + urlString);

    URL myURL = new URL(urlString);
    HttpsURLConnection myURLConnection = (HttpsURLConnection)myURL.openConnection();

    Logger.logAStatement("Projects", "loadProjectBatch", "Loading projects per batch");
    myURLConnection.setRequestProperty("Authorization", getAuthenticationString());

    try (InputStream json = myURLConnection.getInputStream()){
      String jsonString = getString(json);

      JSONObject jsonObj = new JSONObject(jsonString);
      JSONArray jarr = jsonObj.getJSONArray("items");


      Logger.logAStatement("Projects", "loadProjectBatch", "Building each caught project");

      for (int i = 0; i < jarr.length(); i++) {
        if (chargeable) {
          // The counter rises before the duplicate check below, so it counts every item the server
          // returned.
          chargeableIndex++;
        }
        else {
          memberIndex++;
        }
        JSONObject project = jarr.getJSONObject(i);

        long id = project.getLong("ProjectId");

        if (projects.indexOfKey(id) >= 0) {
          continue;
        }

        // Project batch items use ProjectStartDate and ProjectEndDate, unlike the StartDate and
        // EndDate fields read by buildProjects.
        String startDateString = project.getString("ProjectStartDate");
        String endDateString = project.getString("ProjectEndDate");
        Date startDate = Utils.getDateFromString(startDateString, "yyyy-MM-dd");
        Date endDate = Utils.getDateFromString(endDateString, "yyyy-MM-dd");
        keys.add(id);

        ProjectDO projectDO = new ProjectDO();
        projectDO.setProjectId(id);
        projectDO.setProjectName(project.getString("ProjectName"));
        projectDO.setProjectNumber(project.getString("ProjectNumber"));
        projectDO.setStartDate(startDate);
        projectDO.setEndDate(endDate);
        projectDO.setProjectDescription(project.getString("ProjectDescription"));
        projects.put(id, projectDO);
      }

      myURLConnection.disconnect();
      Logger.logAStatement("Projects", "loadProjectBatch", "Disconnecting connection");

      Logger.logAStatement("Projects", "loadProjectBatch", "End");

      // A missing hasMore throws a JSONException after this page's projects have already been
      // added.
      return jsonObj.getBoolean("hasMore");
    }
  }

  /**
   * Asks the chargeable-projects finder for the person, sorted by project number, one page at the
   * given limit and offset.
   */
  private boolean loadChargeableProjectBatch(long personId, int limit, int offset) throws IOException, JSONException {
    Logger.logAStatement("Projects", "loadChargeableProjectBatch", "Start");
    return loadProjectBatch(ExpensesSingleton.getInstance().getHostURL() +
        "/fscmRestApi/resources/latest/projects?finder=findChargeableProjectsByTeamMemberAndDateRange;PersonId=" +
        personId + "&onlyData=true&fields=ProjectId,ProjectName,ProjectStartDate,ProjectEndDate,ProjectNumber,ProjectDescription&orderBy=ProjectNumber&limit=" +
        limit + "&offset=" + offset, true
    );
  }

  /**
   * Asks for projects of the business unit whose end date is after a date string that Utils builds
   * from an offset of -3 months, or that have no end date.
   */
  private boolean loadMemberProjectBatch(long buId, int limit, int offset) throws IOException, JSONException  {
    Logger.logAStatement("Projects", "loadMemberProjectBatch", "Start");
    String dateString = Utils.getDateStringByAddingMonths(-3);
    return loadProjectBatch(ExpensesSingleton.getInstance().getHostURL() +
        "/fscmRestApi/resources/latest/projects?q=BusinessUnitId=" +
        buId + ";ProjectEndDate>" + dateString + " or is null&totalResults=true&fields=ProjectId,ProjectName,ProjectStartDate,ProjectEndDate,ProjectNumber,ProjectDescription&onlyData=true&orderBy=ProjectNumber&limit="
      + limit + "&offset=" + offset, false);
  }

  /**
   * Runs on the calling thread, not a new one, and returns up to 25 matches. The search text is
   * appended to the q parameter exactly as given. Matches not yet in the catalogue go into
   * projects, keys and projectsDownloadedFromSearch, so the search set only ever holds projects
   * that were missing before the search.
   */
  public void loadProjectsMatchingSearchString(String searchString) throws IOException, JSONException {

    String hostURL = ExpensesSingleton.getInstance().getHostURL();
    // Unlike the other URLs in this class, a slash is added here only when the host lacks one,
    // because the path below has no leading slash.
    hostURL = !hostURL.endsWith("/") ? hostURL + "/" : hostURL;

    Logger.logAStatement("Projects", "loadProjectsMatchingSearchString", "Start");
    String urlString = hostURL +
      "fscmRestApi/resources/latest/projects?fields=ProjectId,ProjectName,ProjectStartDate,ProjectEndDate,ProjectNumber,ProjectDescription&onlyData=true&limit=25&q=" + searchString;

    URL myURL = new URL(urlString);
    HttpsURLConnection myURLConnection = (HttpsURLConnection)myURL.openConnection();

    Logger.logAStatement("Projects", "loadProjectsMatchingSearchString", "Requesting from: " + urlString);
    myURLConnection.setRequestProperty("Authorization", getAuthenticationString());

    try (InputStream json = myURLConnection.getInputStream()) {
      String jsonString = getString(json);

      Logger.logAStatement("Projects", "loadProjectsMatchingSearchString", "Search response: " + jsonString);

      JSONObject jsonObj = new JSONObject(jsonString);

      JSONArray jsonArray = jsonObj.getJSONArray("items");
      Logger.logAStatement("Projects:loadProjectsMatchingSearchString", "Total items", "" + jsonArray.length());

      for (int i=0; i<jsonArray.length(); ++i) {
        JSONObject jsonProject = jsonArray.getJSONObject(i);

        long id = jsonProject.getLong("ProjectId");

        // getInstance returns this same singleton, so this is a lookup in projects.
        if (Projects.getInstance().getProject(id) != null) {
          continue;
        }

        String startDateString = jsonProject.getString("ProjectStartDate");
        String endDateString = jsonProject.getString("ProjectEndDate");

        Date startDate = Utils.getDateFromString(startDateString, "yyyy-MM-dd");
        Date endDate = Utils.getDateFromString(endDateString, "yyyy-MM-dd");

        keys.add(id);

        ProjectDO projectDO = new ProjectDO();
        projectDO.setProjectId(id);
        projectDO.setProjectName(jsonProject.getString("ProjectName"));
        projectDO.setProjectNumber(jsonProject.getString("ProjectNumber"));
        projectDO.setStartDate(startDate);
        projectDO.setEndDate(endDate);
        projectDO.setProjectDescription(jsonProject.getString("ProjectDescription"));

        projects.put(id, projectDO);
        projectsDownloadedFromSearch.put(id, projectDO);
      }

      myURLConnection.disconnect();
      Logger.logAStatement("Projects", "loadProjectsMatchingSearchString", "Disconnecting connection");

      Logger.logAStatement("Projects", "loadProjectsMatchingSearchString", "End");
    }
  }

  /**
   * Reads the stored profile on every call. For type 2 the stored password field is decoded from
   * Base64 as UTF-8 and sent as a Bearer token. Any other type, including -1 when no profile
   * exists, builds Basic credentials from the session's user and in-memory password.
   */
  public String getAuthenticationString() {
    ArrayList<DataObject> attrList =
      DataObjectFactory.getInstance().getProfileAttribute();

    int authenticationType = -1;
    String value = "";

    if (attrList != null && !attrList.isEmpty()) {
      ProfileAttributeDO profileAttributeDO = (ProfileAttributeDO)attrList.get(0);
      authenticationType = profileAttributeDO.getAuthenticationType();
      value = profileAttributeDO.getPassword();
    }

    // 2 is the token based authentication type
    if (authenticationType == 2) {
      byte[] bytes = Base64.decode(value, Base64.DEFAULT);
      String s = new String(bytes, StandardCharsets.UTF_8);

      Logger.logAStatement("Projects", "getAuthenticationString", "Access Token retrieved");

      return "Bearer " + s;
    } else {
      byte[] bytes = (ExpensesSingleton.getInstance().getUserName() + ":" + ExpensesSingleton.getInstance().getInMemoryPassword()).getBytes(StandardCharsets.UTF_8);
      // NO_WRAP keeps the header on one line. User "a" and password "b" give the bytes of "a:b",
      // which encode to "Basic YTpi".
      String encodeToString = Base64.encodeToString(bytes, Base64.NO_WRAP);
      return "Basic " + encodeToString;
    }
  }

  public void loadProjectsDeltas(OnLoadFinishListener listener) {
    // Unlike reloadProjects, a running load makes this return without calling the listener. It
    // clears projects, keys and mruProjectKeys.
    if (loading) {
      return;
    }

    projects.clear();
    keys.clear();
    mruProjectKeys.clear();
    // Tasks are kept. loadProjects then empties the search set before it fetches.
    loaded = false;
    recentProjectsLoaded = false;

    loadProjects(listener);
  }

  /**
   * Convert inputStream to a string
   *
   * @param inputStream is of type InputStream
   * @return a string
   * @throws IOException if reading the stream fails
   */
  public static String getString(InputStream inputStream) throws IOException {

    StringBuffer buf = new StringBuffer();

    // InputStreamReader uses the platform default charset, and closing it also closes the given
    // stream. The loop copies up to 1024 characters per read until read returns -1.
    try (InputStreamReader in = new InputStreamReader(inputStream)) {
      int BUFF_SIZE = 1024;
      char[] buffer = new char[BUFF_SIZE];

      int count;

      while ((count = in.read(buffer, 0, BUFF_SIZE)) != -1) {
        buf.append(buffer, 0, count);
      }

      return buf.toString();
    }
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public boolean isSuccess() {
    return success;
  }

  /**
   * setLoaded(false) makes the next loadProjects fetch again without clearing the map, so batches
   * then skip every id that is already present.
   */
  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
  }

  public boolean isLoading() {
    return loading;
  }

  /**
   * Unknown project ids return false from these three getters.
   */
  public boolean isSuccessTasks(long projectId) {
    return successTasks.get(projectId, false);
  }

  public boolean isLoadedTasks(long projectId) {
    return loadedTasks.get(projectId, false);
  }

  public boolean isLoadingTasks(long projectId) {
    return loadingTasks.get(projectId, false);
  }

  public ProjectDO getProject(long id) {
    return projects.get(id);
  }

  public TaskDO getTask(long projectId, long id) {
    LongSparseArray<TaskDO> projectTasks = tasks.get(projectId);
    if (projectTasks == null) {
      return null;
    }

    return projectTasks.get(id);
  }

  /**
   * idx is a position in the project's task map, which LongSparseArray orders by ascending task
   * id, not by task number.
   */
  public TaskDO getTaskByIdx(long projectId, int idx) {
    LongSparseArray<TaskDO> projectTasks = tasks.get(projectId);
    if (projectTasks == null) {
      return null;
    }

    return projectTasks.get(projectTasks.keyAt(idx));
  }

  /**
   * keys.get throws IndexOutOfBoundsException outside 0 to size() - 1. The result can be null if
   * an id has no entry in projects.
   */
  public ProjectDO getProjectByIndex(int idx) {
    return projects.get(keys.get(idx));
  }

  /**
   * An empty key list returns 0 for any idx. Otherwise an out-of-range idx throws from
   * ArrayList.get.
   */
  public long getKey(int idx) {
    if (keys == null) {
      return 0;
    } else if (keys.isEmpty()) {
      return 0;
    } else {
      return keys.get(idx);
    }
  }

  public int size() {
    return keys.size();
  }

  @NonNull
  @Override
  public Iterator<ProjectDO> iterator() {
    // A live view over keys in insertion order, not a copy: ids added during iteration are
    // visited. next returns null for a key with no project.
    return new Iterator<ProjectDO>() {
      private int index = 0;

      @Override
      public boolean hasNext() {
        return keys.size() > index;
      }

      @Override
      public ProjectDO next() {
        // There is no bounds check: calling next after hasNext returns false throws
        // IndexOutOfBoundsException. remove is not overridden, so the Iterator default throws
        // UnsupportedOperationException.
        return projects.get(keys.get(index++));
      }
    };
  }

  /**
   * Gives the same count as getTasksCount, and 0 for a project with no task map.
   */
  public int tasksSize(long projectId) {
    LongSparseArray<TaskDO> projectTasks = tasks.get(projectId);
    return projectTasks == null ? 0 : projectTasks.size();
  }

  /****
   * Tasks loading methods
   ***/
  public void loadTasks(long projectId) {
    Projects.this.loadTasks(projectId, null);
  }

  /**
   * If this project's tasks are loading or loaded, listeners are notified at once with the stored
   * flag. Otherwise it marks the project as loading and starts a thread. That thread merges recent
   * projects, so stored recent tasks are in the map, then pages tasks 499 at a time until hasMore
   * is false. Unlike project loading, there is no page cap.
   */
  public void loadTasks(final long projectId, final OnLoadFinishListener onFinish) {
    if (isLoadingTasks(projectId) || isLoadedTasks(projectId)) {
      executeFinishListeners(projectId, onFinish);
      return;
    }

    Logger.logAStatement("Projects", "loadTasks", "Starting loading tasks");

    loadingTasks.put(projectId, true);

    new Thread(new Runnable() {
      @Override
      public void run() {
        loadRecentProjects();

        try {
          Logger.logAStatement("Projects", "loadTasks", "Loading tasks per batch");
          // The empty loop body is deliberate: each condition check fetches and stores the next
          // page.
          for (int offset = 0; loadTaskBatch(projectId, 499, offset); offset += 499) ;
          Logger.logAStatement("Projects", "loadTasks", "Tasks loaded: " + tasks.size());
          // Set only after every page succeeds. A failure leaves loaded false, so the next call
          // retries, and tasks from pages already read stay in the map.
          loadedTasks.put(projectId, true);
          successTasks.put(projectId, true);
        } catch (IOException | JSONException e) {
          Logger.logAnException("Projects", "LoadProjects:run", e);
          e.printStackTrace();
          successTasks.put(projectId, false);
        }

        finally {
          loadingTasks.put(projectId, false);
        }

        executeFinishListeners(projectId, onFinish);

        // With no registrations this clears a throwaway default list. Otherwise it empties the
        // project's list after notifying.
        ArrayList<OnLoadFinishListener> listeners = taskListeners.get(projectId, new ArrayList<OnLoadFinishListener>());
        listeners.clear();
      }
    }).start();
  }

  /**
   * Only a running load blocks this; a finished one does not. The project's tasks are cleared in
   * place before the thread starts, and this path does not call loadRecentProjects. Recent-use
   * tasks removed by the clear therefore return only if the server sends them again.
   */
  public void reloadTasks(final long projectId, final OnLoadFinishListener onFinish) {
    if (isLoadingTasks(projectId)) {
      executeFinishListeners(projectId, onFinish);
      return;
    }

    Logger.logAStatement("Projects", "reloadTasks", "Starting loading tasks");

    loadingTasks.put(projectId, true);

    Logger.logAStatement("Projects", "reloadTasks", "Cleaning tasks");
    LongSparseArray<TaskDO> projectTasks = tasks.get(projectId);

    if (projectTasks != null) {
      projectTasks.clear();
    }

    new Thread(new Runnable() {
      @Override
      public void run() {
        // A local flag mirrors successTasks for this run and is what the listeners below receive.
        boolean success = true;

        try {
          Logger.logAStatement("Projects", "reloadTasks", "Loading tasks per batch");
          for (int offset = 0; loadTaskBatch(projectId, 499, offset); offset += 499) ;
          Logger.logAStatement("Projects", "reloadTasks", "Tasks loaded: " + projects.size());
          loadedTasks.put(projectId, true);
          successTasks.put(projectId, true);
        } catch (IOException | JSONException e) {
          success = false;
          successTasks.put(projectId, false);
          Logger.logAnException("Projects", "LoadProjects:run", e);
          e.printStackTrace();
        }

        finally {
          loadingTasks.put(projectId, false);
        }

        Logger.logAStatement("Projects", "reloadTasks", "Calling on finish listeners");
        if (onFinish != null) {
          onFinish.onFinish(success);
        }

        // Unlike executeFinishListeners, this loop does not skip null listeners.
        for (OnLoadFinishListener projectsListener : taskListeners.get(projectId, new ArrayList<OnLoadFinishListener>())) {
          projectsListener.onFinish(success);
        }

        ArrayList<OnLoadFinishListener> listeners = taskListeners.get(projectId, new ArrayList<OnLoadFinishListener>());
        listeners.clear();
      }
    }).start();
  }

  /**
   * Fetches chargeable tasks of one project, sorted by task number, and keeps only rows whose
   * ManualSchedule is exactly "Y". It files them under projectId, where a repeated task id
   * replaces the earlier task, and returns the server's hasMore flag.
   */
  public boolean loadTaskBatch(long projectId, int limit, int offset) throws IOException, JSONException  {
    Logger.logAStatement("Projects", "loadTaskBatch", "Start");
    String queryString = "fields=TaskName,TaskNumber,TaskId,ManualSchedule,TaskStartDate,TransactionCompletionDate&q=ChargeableFlag=true&orderBy=TaskNumber&onlyData=true&limit=" + limit + "&offset=" + offset;

    Logger.logAStatement("Projects", "loadTaskBatch", "Requesting from: " + ExpensesSingleton.getInstance().getHostURL() + "/fscmRestApi/resources/latest/projects/" + projectId + "/child/Tasks?" + queryString);
    URL myURL = new URL(ExpensesSingleton.getInstance().getHostURL() + "/fscmRestApi/resources/latest/projects/" + projectId + "/child/Tasks?" + queryString);
    HttpsURLConnection myURLConnection = (HttpsURLConnection)myURL.openConnection();

    /* Get username and pw, then base-64 encode it. */
    byte[] bytes = (ExpensesSingleton.getInstance().getUserName() + ":" + ExpensesSingleton.getInstance().getInMemoryPassword()).getBytes(StandardCharsets.UTF_8);
    String encodeToString = Base64.encodeToString(bytes, Base64.DEFAULT);
    myURLConnection.setRequestProperty("Authorization", getAuthenticationString());

    try (InputStream json = myURLConnection.getInputStream()){
      String jsonString = getString(json);

      JSONObject jsonObj = new JSONObject(jsonString);
      JSONArray jarr = jsonObj.getJSONArray("items");

      LongSparseArray<TaskDO> projectTasks = tasks.get(projectId);

      Logger.logAStatement("Projects", "loadTaskBatch", "Creating tasks from result");

      if (projectTasks == null) {
        projectTasks = new LongSparseArray<>();
        tasks.append(projectId, projectTasks);
      }

      for (int i = 0; i < jarr.length(); i++) {
        JSONObject project = jarr.getJSONObject(i);

        // A JSON null here becomes the text "null" and is skipped. A row missing the field throws
        // and ends the whole task load.
        if (!"Y".equals(project.getString("ManualSchedule"))) {
          continue;
        }

        String startDateString = project.getString("TaskStartDate");
        String endDateString = project.getString("TransactionCompletionDate");
        Date startDate = Utils.getDateFromString(startDateString, "yyyy-MM-dd");
        Date endDate = Utils.getDateFromString(endDateString, "yyyy-MM-dd");

        long taskId = project.getLong("TaskId");

        TaskDO taskDO = new TaskDO();
        taskDO.setProjectId(projectId);
        taskDO.setTaskId(taskId);
        taskDO.setTaskName(project.getString("TaskName"));
        taskDO.setTaskNumber(project.getString("TaskNumber"));
        taskDO.setStartDate(startDate);
        taskDO.setEndDate(endDate);

        projectTasks.append(taskId, taskDO);
      }

      myURLConnection.disconnect();
      Logger.logAStatement("Projects", "loadTaskBatch", "Connection disconnected");

      return jsonObj.getBoolean("hasMore");
    }
  }

  /**
   * The local list named tasks hides the field inside this method. The method copies the project's
   * tasks and sorts them by task number as plain strings, so "10" comes before "9", and a null
   * task or number sorts as "" at the front.
   */
  public ArrayList<TaskDO> getTasks(long projectId) {
    Logger.logAStatement("Projects", "getTasks", "Start");
    LongSparseArray<TaskDO> projectTasks = tasks.get(projectId);
    ArrayList<TaskDO> tasks = new ArrayList<>();
    if (projectTasks != null) {
      for (int i=0; i<projectTasks.size(); ++i) {
        tasks.add(projectTasks.valueAt(i));
      }
    }

    Collections.sort(tasks, new Comparator<TaskDO>() {
      @Override
      public int compare(TaskDO lhs, TaskDO rhs) {
        String lhsTaskNumber = lhs == null || lhs.getTaskNumber() == null ? "" : lhs.getTaskNumber();
        String rhsTaskNumber = rhs == null || rhs.getTaskNumber() == null ? "" : rhs.getTaskNumber();
        return lhsTaskNumber.compareTo(rhsTaskNumber);
      }
    });
    Logger.logAStatement("Projects", "getTasks", "End");
    return tasks;
  }

  public Iterable<TaskDO> getTasksIterable(long projectId) {
    // The project's map is captured when this is called. Later additions to that same map are
    // seen, and a project with no map iterates as empty.
    final LongSparseArray<TaskDO> tasks = this.tasks.get(projectId);
    return new Iterable<TaskDO>() {
      @NonNull
      @Override
      public Iterator<TaskDO> iterator() {
        return new Iterator<TaskDO>() {
          int index = 0;

          @Override
          public boolean hasNext() {
            return tasks != null && tasks.size() > index;
          }

          @Override
          public TaskDO next() {
            return tasks == null ? null : tasks.get(tasks.keyAt(index++));
          }
        };
      }
    };
  }

  public int getTasksCount(long projectId) {
    LongSparseArray<TaskDO> projectTasks = this.tasks.get(projectId);
    return projectTasks == null ? 0 : projectTasks.size();
  }

  public int getProjectsCount() {
    return projects == null ? 0 : projects.size();
  }

  /**** Filters for task and project lists ****/

  public ArrayList<ProjectDO> getValidProjectsBasedOnConnection(Date date, boolean connected) {
    if (connected) {
      return getValidProjects(date);
    } else {
      return getMRUProjects();
    }
  }

  /**
   * Merges recent projects first, which does nothing once they are loaded, and treats a null date
   * as now. A project is kept when its start time is not after the date and its end time is not
   * before it, and a null start or end leaves that side open. With start 100, end 200 and date
   * 250, the project is dropped; a date of 200 keeps it.
   */
  public ArrayList<ProjectDO> getValidProjects(Date date) {
    Logger.logAStatement("Projects", "getValidProjects", "Start");
    Logger.logAStatement("Projects", "getValidProjects", "Date: " + date);

    loadRecentProjects();

    ArrayList<ProjectDO> validProjects = new ArrayList<>();

    if (date == null) {
      date = new Date();
    }

    for (ProjectDO projectDO : Projects.getInstance()) {
      if (projectDO == null) {
        continue;
      }

      if (projectDO.getStartDate() != null && projectDO.getStartDate().getTime() > date.getTime()) {
        continue;
      }

      if (projectDO.getEndDate() != null && projectDO.getEndDate().getTime() < date.getTime()) {
        continue;
      }

      validProjects.add(projectDO);
    }

    Logger.logAStatement("Projects", "getValidProjects", "End");
    return validProjects;
  }

  /**
   * Edits the given list in place, removing each project whose id matches any stored recent
   * project.
   */
  private void removeMRUProjects(ArrayList<ProjectDO> projects) {
    if (projects == null) {
      return;
    }

    ArrayList<ProjectDO> projectsToRemove = new ArrayList<>();

    ArrayList<ProjectDO> projectDOs = getMRUProjects();
    for (ProjectDO project : projects) {
      for (ProjectDO projectDO : projectDOs) {
       if (projectDO.getProjectId() == project.getProjectId()) {
         projectsToRemove.add(project);
       }
      }
    }

    projects.removeAll(projectsToRemove);
  }

  /**
   * Reads the stored rows on every call and keeps the first row for each project id. Unlike
   * loadRecentProjects, rows with id 0 or -1 are not filtered out here.
   */
  public ArrayList<ProjectDO> getMRUProjects() {
    ArrayList<ProjectDO> recentProjectsList = new ArrayList<>();

    ArrayList<DataObject> recent = DataObjectFactory.getInstance().getProjects();

    HashSet<Long> added = new HashSet<>();
    if (recent != null) {
      for (DataObject dobj : recent) {
        ProjectDO recentProject = (ProjectDO) dobj;

        if (added.contains(recentProject.getProjectId())) {
          continue;
        }

        added.add(recentProject.getProjectId());
        recentProjectsList.add(recentProject);
      }
    }

    return recentProjectsList;
  }

  public ArrayList<TaskDO> getTasksBasedOnConnection(long projectId, boolean connected) {
    Logger.logAStatement("Projects", "getTasksBasedOnConnection", "getting tasks for project: " + projectId);
    if (connected) {
      return getTasks(projectId);
    } else {
      return getMRUTasks(projectId);
    }
  }

  /**
   * Keeps stored rows of this project, one per task id, first row first. The TaskDO built here
   * gets only id, name and number.
   */
  public ArrayList<TaskDO> getMRUTasks(long projectId) {
    Logger.logAStatement("Projects", "getMRUTasks", "Start");
    ArrayList<TaskDO> tasks = new ArrayList<>();

    ArrayList<DataObject> recent = DataObjectFactory.getInstance().getProjects();
    HashSet<Long> added = new HashSet<>();

    if (recent != null) {
      for (DataObject dobj : recent) {
        ProjectDO recentProject = (ProjectDO) dobj;
        if (!added.contains(recentProject.getTaskId()) && projectId == recentProject.getProjectId()) {
          TaskDO taskDO = new TaskDO();
          taskDO.setTaskId(recentProject.getTaskId());
          taskDO.setTaskName(recentProject.getTaskName());
          taskDO.setTaskNumber(recentProject.getTaskNumber());
          added.add(recentProject.getTaskId());
          tasks.add(taskDO);
        }
      }
    }
    Logger.logAStatement("Projects", "getMRUTasks", "End");
    return tasks;
  }

  /**
   * Returns the first exact, case-sensitive name match in map order, which is ascending project
   * id. A null name returns null.
   */
  public ProjectDO getProjectByName(String name) {
    if (name == null) {
      return null;
    }

    for (int i=0; i<projects.size(); ++i) {
      ProjectDO projectDO = projects.valueAt(i);
      if (projectDO != null && name.equals(projectDO.getProjectName())) {
        return projectDO;
      }
    }

    return null;
  }

  /**
   * Returns the first exact, case-sensitive task name match in ascending task id order. A null
   * name or a project with no task map returns null.
   */
  public TaskDO getTaskByName(long projectId, String taskName) {
    if (taskName == null) {
      return null;
    }

    LongSparseArray<TaskDO> projectTasks = tasks.get(projectId);
    if (projectTasks == null) {
      return null;
    }

    for (int i=0; i<projectTasks.size(); ++i) {
      TaskDO taskDO = projectTasks.valueAt(i);
      if (taskDO != null && taskName.equals(taskDO.getTaskName())) {
        return taskDO;
      }
    }

    return null;
  }

  /**
   * Matches the task number the same way as getTaskByNumber's name counterpart: exactly,
   * case-sensitive, first in ascending task id order.
   */
  public TaskDO getTaskByNumber(long projectId, String taskNumber) {
    if (taskNumber == null) {
      return null;
    }

    LongSparseArray<TaskDO> projectTasks = tasks.get(projectId);
    if (projectTasks == null) {
      return null;
    }

    for (int i=0; i<projectTasks.size(); ++i) {
      TaskDO taskDO = projectTasks.valueAt(i);
      if (taskDO != null && taskNumber.equals(taskDO.getTaskNumber())) {
        return taskDO;
      }
    }

    return null;
  }

  /**
   * A linear scan keeps ids unique, and a new id goes to the end. Only the in-memory list changes;
   * stored rows are not touched.
   */
  public void addMRUProject(long id) {
    boolean found = false;
    for (long mruProjectId : mruProjectKeys) {
      if (mruProjectId == id) {
        found = true;
        break;
      }
    }
    if (!found) {
      mruProjectKeys.add(id);
    }
  }

  /**
   * Package-private callback. success is the shared project flag, or the per-project task flag for
   * task loads.
   */
  interface OnLoadFinishListener {
    void onFinish(boolean success);
  }

  /**** Tasks List Adapter ****/
  public static class TasksListAdapter extends BaseAdapter implements Filterable {
    private Activity activity;
    private List<TaskDO> tasks;
    private ArrayList<TaskDO> dataSet;
    private long projectId;
    private Date expenseDate;

    public TasksListAdapter(Activity activity, long projectId, Date expenseDate) {
      this.projectId = projectId;
      this.activity = activity;
      this.expenseDate = expenseDate;
      initializeDataSet();
    }

    public void initializeDataSet() {
      // dataSet must be set before filterTasksBasedOnDate runs, because that method reads the
      // field. The filtered result then replaces it.
      dataSet = Projects.getInstance().getTasksBasedOnConnection(projectId, Utils.isNetworkConnected(activity));
      dataSet = filterTasksBasedOnDate();

      tasks = new ArrayList<>();
      tasks.addAll(dataSet);
    }

    /**
     * Applies the same inclusive start and end rule as getValidProjects, to dataSet and using
     * expenseDate, or now when it is null.
     */
    public ArrayList<TaskDO> filterTasksBasedOnDate() {
      ArrayList<TaskDO> validTasks = new ArrayList<>();

      Date filterDate = expenseDate != null ? expenseDate : new Date();
      for (TaskDO taskDO : dataSet) {
        if (taskDO.getStartDate() != null && taskDO.getStartDate().getTime() > filterDate.getTime()) {
          continue;
        }

        if (taskDO.getEndDate() != null && taskDO.getEndDate().getTime() < filterDate.getTime()) {
          continue;
        }

        validTasks.add(taskDO);
      }

      return validTasks;
    }

    @Override
    public int getCount() {
      return tasks.size();
    }

    @Override
    public Object getItem(int position) {
      // After construction tasks is never null, so the null branch is reached only if a filter
      // publishes a null list.
      return tasks != null ? tasks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public int getViewTypeCount() {
      return 1;
    }

    /**
     * A new row is inflated on every call and convertView is not reused. A null item returns the
     * empty row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final LayoutInflater inflater = LayoutInflater.from(activity);
      View v = inflater.inflate(R.layout.layout_project_list_view_item, parent, false);

      TextView title = ((TextView) v.findViewById(R.id.layout_search_list_item));
      TextView description = ((TextView) v.findViewById(R.id.layout_search_list_description));

      LinearLayout layout = (LinearLayout)v.findViewById(R.id.layout_search_row);

      final TaskDO task = (TaskDO) getItem(position);

      if (task == null) {
        return v;
      }

      // Task names or numbers stored as the text "null" are shown blank.
      String taskName = task.getTaskName() == null || task.getTaskName().equals("null") ? "" : task.getTaskName();
      title.setText(taskName);

      String taskNumber = task.getTaskNumber() == null || task.getTaskNumber().equals("null") ? "" : task.getTaskNumber();
      description.setText(taskNumber);

      // Clicking any part of the row returns the chosen task to the caller in the result intent
      // and closes the activity.
      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("EXM_MOBILE_SELECTED_TASK", task);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
      };

      title.setOnClickListener(listener);
      layout.setOnClickListener(listener);
      description.setOnClickListener(listener);
      v.setOnClickListener(listener);
      return v;
    }

    @Override
    public Filter getFilter() {
      // A null constraint shows nothing, and an empty one restores the full date-filtered set.
      // Otherwise a task matches when its lowercased name or number contains the lowercased text:
      // "ab" matches "Lab Work".
      return new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
          FilterResults results = new FilterResults();

          if (constraint == null) {
            results.count = 0;
            results.values = new ArrayList<>();
            return results;
          }

          ArrayList<TaskDO> filteredProjects = new ArrayList<>();
          // Searches start from dataSet, the full date-filtered list, not from what is currently
          // shown, so narrowing and widening a search both work.
          ArrayList<TaskDO> allTasks = dataSet;

          if ("".equals(constraint.toString())) {
            filteredProjects.addAll(allTasks);
            results.count = filteredProjects.size();
            results.values = filteredProjects;
            return results;
          }

          constraint = constraint.toString().toLowerCase();
          for (TaskDO taskDO : allTasks) {
            if ((taskDO.getTaskName() != null && taskDO.getTaskName().toLowerCase().contains(constraint.toString())) ||
              (taskDO.getTaskNumber() != null && taskDO.getTaskNumber().toLowerCase().contains(constraint.toString()))) {

              filteredProjects.add(taskDO);
            }
          }
          results.count = filteredProjects.size();
          results.values = filteredProjects;
          return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
          // Filter calls this on the UI thread. It replaces the shown list and redraws.
          tasks = (List<TaskDO>) results.values;
          notifyDataSetChanged();
        }
      };
    }
  }

  /**** Projects List Adapter ****/
  public static class ProjectsListAdapter extends BaseAdapter implements Filterable {
    private Activity activity;
    private List<ProjectDO> projects;
    private List<ProjectDO> filteredProjects;
    private Date filterDate;
    private ProjectDO noneProject;
    private ProjectDO lastUsedProject;

    public ProjectsListAdapter(Activity activity, Date expenseDate) {
      Logger.logAStatement("Project:ProjectListAdapter","ProjectsListAdapter", "Start");
      this.filterDate = expenseDate;
      this.activity = activity;
      Logger.logAStatement("Project:ProjectListAdapter","ProjectsListAdapter", "End");
    }

    /**
     * Orders the list as follows: a "None" placeholder, then the last used project, then recent
     * projects, then the rest. Each group keeps the order of the connection-based data set.
     */
    public void initializeDataSet() {
      // Get projects based on connection
      ArrayList<ProjectDO> dataSet = Projects.getInstance().getValidProjectsBasedOnConnection(filterDate, Utils.isNetworkConnected(activity));

      projects = new ArrayList<>();

      // Add none project for none default values
      noneProject = new ProjectDO();
      noneProject.setProjectName("None");
      noneProject.setProjectNumber("None");
      projects.add(noneProject);

      // Get profile attributes
      ArrayList<DataObject> profileAttributeResultSet =
        DataObjectFactory.getInstance().getProfileAttribute();

      if (profileAttributeResultSet != null && !profileAttributeResultSet.isEmpty()) {
        ProfileAttributeDO profileAtributeDO = (ProfileAttributeDO)profileAttributeResultSet.get(0);
        // The lookup searches the whole catalogue, so the last used project is found even when the
        // date filter or offline mode left it out of dataSet.
        lastUsedProject = Projects.getInstance().getProjectByName(profileAtributeDO.getLastUsedProjectName());
      }

      // i ends at the last used project's position in dataSet, or at dataSet.size() when it is
      // absent, in which case nothing is removed. With ids [5, 7, 9] and last used 7, i is 1, and
      // 7 is removed so the passes below do not list it twice.
      int i = 0;
      // Shift last used option to the top
      if (lastUsedProject != null) {
        for (ProjectDO projectDO : dataSet) {
          if (projectDO.getProjectId() == lastUsedProject.getProjectId()) {
            break;
          }
          i++;
        }
        if (i < dataSet.size()) {
          dataSet.remove(i);
        }
        projects.add(lastUsedProject);
      }

      // Shift mru projects to the top
      HashSet<Long> added = new HashSet<>();
      // The nested class reads the singleton's private recent id list directly.
      added.addAll(Projects.getInstance().mruProjectKeys);


      // Two passes split dataSet into recent and other projects while keeping each group's order.
      // With [A, B, C] and recent {C}, the list becomes None, C, A, B.
      for (ProjectDO projectDO : dataSet) {
        if (added.contains(projectDO.getProjectId())) {
          projects.add(projectDO);
        }
      }

      for (ProjectDO projectDO : dataSet) {
        if (!added.contains(projectDO.getProjectId())) {
          projects.add(projectDO);
        }
      }

      // filteredProjects is what the list shows, and the filter rebuilds it from projects.
      filteredProjects = new ArrayList<>();
      filteredProjects.addAll(projects);
    }

    @Override
    public int getCount() {
      return filteredProjects == null ? 0 : filteredProjects.size();
    }

    @Override
    public Object getItem(int position) {
      // Throws if initializeDataSet has not run, because filteredProjects is still null.
      return filteredProjects.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public int getViewTypeCount() {
      return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // As in the task adapter, a row is inflated on every call.
      final LayoutInflater inflater = LayoutInflater.from(activity);
      View v = inflater.inflate(R.layout.layout_project_list_view_item, parent, false);

      TextView title = ((TextView) v.findViewById(R.id.layout_search_list_item));
      TextView description = ((TextView) v.findViewById(R.id.layout_search_list_description));

      LinearLayout layout = (LinearLayout)v.findViewById(R.id.layout_search_row);

      final ProjectDO project = (ProjectDO) getItem(position);

      if (project == null) {
        return v;
      }

      String projectName =  project.getProjectName() == null || project.getProjectName().equals("null") ? "" : project.getProjectName();
      title.setText(projectName);

      String projectDescription = project.getProjectNumber() == null || project.getProjectNumber().equals("null") ? "" : project.getProjectNumber();
      description.setText(projectDescription);

      // Clicking any part of the row logs the choice, returns the project to the caller in the
      // result intent and closes the activity.
      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.logAStatement("Projects","getView", "Project picked: " + project.getProjectId() + ":" + project.getProjectName());
            Intent intent = new Intent();
            intent.putExtra("EXM_MOBILE_SELECTED_PROJECT", project);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
      };

      title.setOnClickListener(listener);
      description.setOnClickListener(listener);
      layout.setOnClickListener(listener);
      v.setOnClickListener(listener);
      return v;
    }

    @Override
    public Filter getFilter() {
      // Searches projects, the full ordered list including the placeholder, so typing "no" also
      // matches the "None" row. A null constraint shows nothing, and an empty one shows
      // everything.
      return new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
          Logger.logAStatement("Projects:ProjectsListAdapter:Filter","performFiltering", "Start");
          FilterResults results = new FilterResults();

          if (constraint == null) {
            results.count = 0;
            results.values = new ArrayList<>();
            return results;
          }

          ArrayList<ProjectDO> filteredProjects = new ArrayList<>();

          if ("".equals(constraint.toString())) {
            Logger.logAStatement("Projects:ProjectsListAdapter:Filter","performFiltering", "Empty search string");
            filteredProjects.addAll(projects);
            results.count = filteredProjects.size();
            results.values = filteredProjects;
            Logger.logAStatement("Projects:ProjectsListAdapter:Filter","performFiltering", "End");
            return results;
          }

          constraint = constraint.toString().toLowerCase();
          for (ProjectDO projectDO : projects) {
            if ((projectDO.getProjectName() != null && projectDO.getProjectName().toLowerCase().contains(constraint.toString())) ||
              (projectDO.getProjectNumber() != null && projectDO.getProjectNumber().toLowerCase().contains(constraint.toString()))) {

              filteredProjects.add(projectDO);
            }
          }
          results.count = filteredProjects.size();
          results.values = filteredProjects;
          Logger.logAStatement("Projects:ProjectsListAdapter:Filter","performFiltering", "End");
          return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
          // Replaces the shown list on the UI thread. Positions passed to getItem refer to this
          // list from now on.
          filteredProjects = (List<ProjectDO>) results.values;
          notifyDataSetChanged();
        }
      };
    }
  }
}
