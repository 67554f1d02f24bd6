/*
 * Lets the user pick a project, a project task or an expenditure organization and hands the choice
 * back as the result of the hosting SearchActivity. onCreate reads the search identifier and
 * project key from the arguments. onViewCreated then uses the identifier to build the adapter for
 * that kind, attach it to the shared RecyclerView and observe the view model's initial list.
 * Submitting text from the keyboard filters the rows already loaded. The search icon instead runs
 * a server query, puts its results into the adapter and then filters them by the same text.
 * Selecting a row stores the chosen id or object in the activity's intent, sets RESULT_OK and
 * finishes the activity.
 */
package search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.BaseFragment;
import app.attrs.Logger;
import app.list.CategoryListAdapter;
import app.list.ProjectSearchAdapter;
import app.list.TaskListAdapter;
import app.expenses.network.NetworkUtils;
import app.viewmodel.ExpenseLookupViewModel;
import app.viewmodel.ViewModelFactory;
import app.search.SearchTextFormatter;

import com.oracle.Expenses.R;
import com.oracle.expenses.ExpenditureOrg;
import com.oracle.expenses.ExpenseUtils;
import com.oracle.expenses.Project;
import com.oracle.expenses.ProjectTask;
import com.oracle.search.SearchActivity;

import java.util.ArrayList;

/**
 * Suppresses the lint warning for notifyDataSetChanged, which the list updates here call to redraw
 * all rows at once instead of reporting item-level changes.
 */
@SuppressLint("NotifyDataSetChanged")
public class ActiveSearchFragment extends BaseFragment {

    private SearchView searchView;
    private RecyclerView resultList;
    private TextView noDataView;
    private ProgressBar progressBar;
    private ExpenseLookupViewModel viewModel;
    private SearchActivity activity;
    private ProjectSearchAdapter projectAdapter;
    private CategoryListAdapter orgAdapter;
    private TaskListAdapter taskAdapter;
    /**
     * Chooses which of the three searches this fragment runs; it is read once in onCreate and
     * checked in onViewCreated and performSearch. It stays 0 without arguments, which matches no
     * case, so no list is loaded and the search icon does nothing.
     */
    private int searchIdentifier;
    /**
     * Project whose tasks are listed and searched; it is -1 when the arguments lack PROJECT_KEY
     * and 0 when there are no arguments at all.
     */
    private long projectKey;

    /**
     * Returns only the task id under the task extra key. Because the activity's own launching
     * intent is reused, the caller gets back that intent's extras plus the selection.
     */
    private void onTaskSelected(ProjectTask data) {

        Logger.logMessage("BaseFragment", "onItemClick", data.getTaskName());

        Intent intent = activity.getIntent();

        intent.putExtra("INTENT_EXPENSE_TASK_SELECTED_DATA", data.getTaskId());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Handles the initial task list. A non-empty list replaces the adapter items and redraws them,
     * while an empty one swaps the list for the no-data text. Both paths hide the inline progress
     * bar shown by setupTaskList.
     */
    private void showTaskList(ArrayList<ProjectTask> data) {

        if (data.size() > 0) {

            showResults();
            taskAdapter.setItems(data);
            taskAdapter.notifyDataSetChanged();
        }
        else {

            showNoData();
        }
        hideProgress();
    }

    /**
     * Runs a server search with the current query text, unlike a keyboard submit, which only
     * filters rows already loaded.
     */
    private void onSearchIconClicked(View view) {

        NetworkUtils.hideKeyboard(requireActivity());

        performSearch(searchView.getQuery().toString());
    }

    /**
     * Click handler for the adapter made in onViewCreated; like onOrgClicked, it passes the whole
     * organization object rather than an id.
     */
    private void onOrgSelected(ExpenditureOrg data) {

        Logger.logMessage("BaseFragment", "onItemClick", data.getExpenditureOrgName());

        Intent intent = activity.getIntent();

        intent.putExtra("INTENT_EXPENDITURE_ORG_SELECTED_DATA", data);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Puts the fetched projects into the adapter and then narrows them with the adapter's filter
     * on the raw search text. An empty result or a missing adapter leaves the list as it was. It
     * calls hideProgressDialog, the counterpart of showProgressDialog in onCreate, rather than
     * hideProgress.
     */
    private void showProjectSearchResults(String searchString, ArrayList<Project> data) {

        if (data.size() > 0 && projectAdapter != null) {

            showResults();
            projectAdapter.setItems(data);

            Filter filter = projectAdapter.getFilter();

            if (filter != null) {

                filter.filter(searchString);
            }
            else {

                projectAdapter.notifyDataSetChanged();
            }
        }
        hideProgressDialog();
    }

    private void showOrgSearchResults(String searchString, ArrayList<ExpenditureOrg> data) {

        if (data.size() > 0 && orgAdapter != null) {

            showResults();
            orgAdapter.setItems(data);

            // As with project and task results, fetched organizations reach the adapter before
            // they are filtered.
            Filter filter = orgAdapter.getFilter();

            // Filters with the text as typed, not the SearchTextFormatter form that searchOrgs
            // sent to the server.
            if (filter != null) {

                filter.filter(searchString);
            }
            else {

                orgAdapter.setItems(data);
                orgAdapter.notifyDataSetChanged();
            }
        }
        hideProgressDialog();
    }

    /**
     * Follows the same sequence as the project results, for tasks returned by the query on
     * projectKey.
     */
    private void showTaskSearchResults(String searchString, ArrayList<ProjectTask> data) {

        if (data.size() > 0 && taskAdapter != null) {

            showResults();
            taskAdapter.setItems(data);

            Filter filter = taskAdapter.getFilter();

            if (filter != null) {

                filter.filter(searchString);
            }
            else {

                taskAdapter.notifyDataSetChanged();
            }
        }
        hideProgressDialog();
    }

    /**
     * The bundle must carry INTENT_KEY_SEARCH_IDENTIFIER and, for task search, PROJECT_KEY;
     * onCreate reads both.
     */
    public static ActiveSearchFragment newInstance(Bundle bundle) {

        ActiveSearchFragment fragment = new ActiveSearchFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    private void searchProjects(String searchString) {

        updateProgressMessage(getResources().getString(R.string.background_event_searching));

        // The observer is bound to the view lifecycle, so results that arrive after the view is
        // destroyed are not delivered.
        viewModel.searchProjects(searchString).observe(getViewLifecycleOwner(),
                r -> showProjectSearchResults(searchString, r));

    }

    private void searchOrgs(String searchString) {

        updateProgressMessage(getResources().getString(R.string.background_event_searching));

        // Only the server query gets the formatted text; the callback keeps the original string
        // for local filtering.
        String formattedString = SearchTextFormatter.format(searchString);

        viewModel.queryExpenditureOrgs(formattedString).observe(getViewLifecycleOwner(),
                r -> showOrgSearchResults(searchString, r));
    }

    private void searchTasks(long projectId, String searchString) {

        updateProgressMessage(getResources().getString(R.string.background_event_searching));

        viewModel.searchTasks(projectId, searchString).observe(getViewLifecycleOwner(),
                r -> showTaskSearchResults(searchString, r));
    }

    private void showProgress() {

        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    private void showResults() {

        resultList.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * Ignores empty text and, when offline, shows a toast instead of querying. The identifier then
     * picks the server search, and any other value does nothing.
     */
    private void performSearch(String searchString) {

        if (searchString.isEmpty())
            return;

        if (!ExpenseUtils.isNetworkConnected(requireContext())) {

            Toast.makeText(requireContext(), R.string.not_connected_to_network, Toast.LENGTH_LONG).show();
            return;
        }

        switch (searchIdentifier) {

            // project search
            case 55150:

                searchProjects(searchString);
                break;

            // task search
            case 55155:

                searchTasks(projectKey, searchString);
                break;

            // expenditure organization search
            case 55170:

                searchOrgs(searchString);
                break;
        }
    }

    /**
     * The adapter is assigned before observing because showProjectList uses it without a null
     * check. Its click listener returns the project id.
     */
    private void setupProjectList() {

        showProgress();

        projectAdapter = new ProjectSearchAdapter();

        resultList.setAdapter(projectAdapter);

        projectAdapter.setOnItemClickListener(data -> onProjectSelected(data));

        viewModel.getProjects().observe(getViewLifecycleOwner(),
                r -> showProjectList(r));
    }

    /**
     * Installs a new organization adapter whose clicks go to onOrgClicked, replacing the one that
     * onViewCreated attached just before this call.
     */
    private void setupOrgList() {

        showProgress();

        orgAdapter = new CategoryListAdapter();

        resultList.setAdapter(orgAdapter);

        orgAdapter.setOnItemClickListener(data -> onOrgClicked(data));

        viewModel.getExpenditureOrgs().observe(getViewLifecycleOwner(),
                r -> showOrgList(r));
    }

    /**
     * Same pattern as setupProjectList, but the view model is asked for the tasks of projectId.
     */
    private void setupTaskList(long projectId) {

        showProgress();

        taskAdapter = new TaskListAdapter();

        resultList.setAdapter(taskAdapter);

        viewModel.getTasks(projectId).observe(getViewLifecycleOwner(),
                r -> showTaskList(r));

        taskAdapter.setOnItemClickListener(data -> onTaskSelected(data));
    }

    private void hideProgress() {

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    private void showNoData() {

        resultList.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    private void setupSearchView(View view) {

        // Kept in a field so that onSearchIconClicked can read the current query.
        searchView = view.findViewById(R.id.etSearch);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {

                Filter filter = null;

                // onViewCreated sets only one adapter field per instance, so the first non-null
                // one is the active list. With no adapter or no filter, the submit is left to the
                // SearchView.
                if (orgAdapter != null) {

                    filter = orgAdapter.getFilter();

                    if (filter == null)
                        return false;
                } else if (projectAdapter != null) {

                    filter = projectAdapter.getFilter();

                    if (filter == null)
                        return false;
                } else if (taskAdapter != null) {

                    filter = taskAdapter.getFilter();

                    if (filter == null)
                        return false;
                } else {

                    return false;
                }

                // Filter the active adapter's list with the submitted text
                filter.filter(s);

                // Returning false lets SearchView carry out its default submit handling after the
                // filter has started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        // The icon is the only trigger for a server search on this screen.
        ImageView searchIcon = view.findViewById(R.id.ivSearch);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon
                .setOnClickListener(imageView ->
                        onSearchIconClicked(imageView));
    }

    private void initViews(View view) {

        progressBar = view.findViewById(R.id.pbLoadData);
        resultList = view.findViewById(R.id.rvResult);
        noDataView = view.findViewById(R.id.tvNoData);

        // Tells RecyclerView that changes to the adapter's content do not change the view's own
        // size, so it can skip relayout of the container.
        resultList.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());

        resultList.setLayoutManager(linearLayoutManager);
    }

    private void onProjectSelected(Project data) {

        Logger.logMessage("BaseFragment", "onItemClick", data.getProjectName());

        Intent intent = activity.getIntent();

        intent.putExtra("INTENT_EXPENSE_PROJECT_SELECTED_DATA", data.getProjectId());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void showProjectList(ArrayList<Project> data) {

        if (data.size() > 0) {

            showResults();
            projectAdapter.setItems(data);
            projectAdapter.notifyDataSetChanged();

        }
        else {

            showNoData();
        }
        hideProgress();
    }

    private void onOrgClicked(ExpenditureOrg data) {

        Logger.logMessage("BaseFragment", "onItemClick", data.getExpenditureOrgName());

        Intent intent = activity.getIntent();

        intent.putExtra("INTENT_EXPENDITURE_ORG_SELECTED_DATA", data);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void showOrgList(ArrayList<ExpenditureOrg> data) {

        // Unlike showProjectList, this checks for a missing adapter and treats that like an empty
        // result.
        if (data.size() > 0 && orgAdapter != null) {

            showResults();
            orgAdapter.setItems(data);
            orgAdapter.notifyDataSetChanged();

        }
        else {

            showNoData();
        }
        hideProgress();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(this, new ViewModelFactory()).get(ExpenseLookupViewModel.class);

        setupSearchView(view);

        initViews(view);

        // Must come after initViews, because each branch sets an adapter on resultList and toggles
        // the progress bar.
        switch (searchIdentifier) {

            // expenditure organization search
            case 55170:

                orgAdapter = new CategoryListAdapter();
                orgAdapter.setOnItemClickListener(data -> onOrgSelected(data));
                resultList.setAdapter(orgAdapter);
                setupOrgList();
                break;

            // project search
            case 55150:

                setupProjectList();
                break;

            // task search
            case 55155:

                setupTaskList(projectKey);
                break;

        }
    }

	@Override
    protected int getLayoutId() {

        return R.layout.fragment_active_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a SearchActivity, or this cast throws ClassCastException; every
        // selection handler relies on this field.
        activity = (SearchActivity) getActivity();

        if (getArguments() != null) {

            searchIdentifier = getArguments().getInt("INTENT_KEY_SEARCH_IDENTIFIER");
            projectKey = getArguments().getLong("PROJECT_KEY", -1L);
        }

        // Opens the dialog that the three server-search result handlers close.
        showProgressDialog();
    }
}
