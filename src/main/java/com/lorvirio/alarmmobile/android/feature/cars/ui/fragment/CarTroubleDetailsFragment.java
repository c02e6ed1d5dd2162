/*
 * Shows the error codes of a single car issue in a list and lets the user run a web search for any
 * code. newInstance stores the issue in the arguments under "carIssueItem", onCreate reads it
 * back, and onViewCreated then builds the adapter from its error code list. The issue description
 * becomes the title, with a generic string used when no issue is held. searchInBrowser is the
 * adapter callback that turns a chosen code into a web-search intent.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarErrorAdapterInterface;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarTroubleDetailsAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

/**
 * Fragment for displaying details of an issue.
 */
public class CarTroubleDetailsFragment extends AlarmFragment implements CarErrorAdapterInterface {

    /**
     * Read from the arguments in onCreate. It stays null when the fragment was created without
     * arguments.
     */
    private CarIssueItem mIssueItem;

    public static CarTroubleDetailsFragment newInstance(CarIssueItem item) {
        CarTroubleDetailsFragment fragment = new CarTroubleDetailsFragment();
        Bundle args = new Bundle();
        // This key has to match the one read in onCreate and written in onSaveInstanceState.
        args.putSerializable("carIssueItem", item);
        fragment.setArguments(args);
        return fragment;
    }

    public CarTroubleDetailsFragment() {
        //required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.car_trouble_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.error_recycler_view);
        // Depends on mIssueItem having been set in onCreate, which the fragment lifecycle runs
        // before onViewCreated.
        CarTroubleDetailsAdapter adapter = new CarTroubleDetailsAdapter(getActivity(), mIssueItem.getErrorCodeList(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            mIssueItem = (CarIssueItem) args.getSerializable("carIssueItem");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key the arguments use.
        outState.putSerializable("carIssueItem", mIssueItem);
    }

    @Override
    public boolean handleBackArrow() {
        finishFragment();
        return true;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitleString() {
        // Falls back to the generic trouble-conditions title when no issue was passed in.
        return (mIssueItem != null) ? mIssueItem.getIssueDesc() : getString(R.string.cars_trouble_conditions);
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_cars;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public void searchInBrowser(String errorCode) {
        try {
            // ACTION_WEB_SEARCH lets any installed app that handles web search take the query. The
            // query text comes from a string resource, with the error code as its format argument.
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, getString(R.string.car_error_code_search, errorCode));

            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BaseLogger.w(e, "Failed to find app to search for error code.");
        }
    }
}
