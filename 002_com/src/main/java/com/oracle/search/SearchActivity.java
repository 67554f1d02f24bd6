package com.oracle.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.oracle.Expenses.R;

import search.ActiveSearchFragment;
import search.SearchFragment;

/**
 * Hosts a search list and returns the picked value as its result. The search identifier chooses
 * the list: 55175 currency, 55180 expense type, 55185 template and 55190 payment method (local
 * lists), 55150 project, 55155 task and 55170 expenditure organization (server searches).
 */
public class SearchActivity extends AppCompatActivity {

    private static final String EXTRA_TITLE = "INTENT_KEY_SEARCH_TITLE";
    private static final String EXTRA_IDENTIFIER = "INTENT_KEY_SEARCH_IDENTIFIER";

    /**
     * The identifier goes both under the given key and under INTENT_KEY_SEARCH_IDENTIFIER, which
     * the search lists read.
     */
    public static Intent createSearchIntent(Context context, String title, String key, int searchIdentifier) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(key, searchIdentifier);
        intent.putExtra(EXTRA_IDENTIFIER, searchIdentifier);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        int identifier = args.getInt(EXTRA_IDENTIFIER);
        Fragment fragment;
        if (identifier == 55150 || identifier == 55155 || identifier == 55170) {
            fragment = ActiveSearchFragment.newInstance(args);
        } else {
            fragment = new SearchFragment();
            fragment.setArguments(args);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
