/*
 * Lists every shade on a full screen, with pull-to-refresh and an empty-state text, driven by
 * ShadesFragmentPresenterImpl. onCreateView builds the row adapter with the presenter as its
 * listener, so drags and button taps on any row go straight to the presenter. A swipe calls
 * doRefresh, which asks the presenter to reload. The presenter answers with updateAdapter, which
 * also ends the swipe spinner, or with showNoDevices, which shows the empty text and disables
 * swiping. Changes to a single row come back through updateDevicePresentable.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.shades.client.ShadesClient;
import com.lorvirio.alarmmobile.android.feature.shades.presenter.ShadesFragmentPresenter;
import com.lorvirio.alarmmobile.android.feature.shades.presenter.ShadesFragmentPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.ShadesFragmentView;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.adapter.ShadesRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceStateAdapter;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class ShadesFragment extends AlarmMvpFragment<ShadesClient, ShadesFragmentView, ShadesFragmentPresenter>
        implements ShadesFragmentView {
    private ShadesRecyclerViewAdapter mShadesRecyclerViewAdapter;

    private RecyclerView mShadesRecyclerView;

    private TextView mNoShadesText;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public ShadesFragmentPresenter createPresenter() {
        return new ShadesFragmentPresenterImpl(getAlarmApplication());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Super is called for its side effects only. The view it returns is discarded, and the
        // shades layout inflated below is used instead.
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.shades_fragment, container, false);

        // Casts the presenter to the row listener, as the card does. A presenter without that
        // interface throws ClassCastException here.
        mShadesRecyclerViewAdapter = new ShadesRecyclerViewAdapter((SeekBarDeviceStateAdapter.SeekBarChangeListener) getPresenter());

        mShadesRecyclerView = rootView.findViewById(R.id.shades_recycler_view);
        mNoShadesText = rootView.findViewById(R.id.no_shades_found_text);
        mSwipeRefreshLayout = rootView.findViewById(R.id.shades_swipe_refresh_view);
        // Forces the swipe container visible here, whatever the layout itself declares.
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);

        // A plain vertical list, not reversed.
        mShadesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mShadesRecyclerView.setAdapter(mShadesRecyclerViewAdapter);
        mShadesRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        // Hands out the same SwipeRefreshLayout that updateAdapter stops and showNoDevices
        // disables.
        return mSwipeRefreshLayout;
    }

    @Override
    public void doRefresh() {
        // Only asks the presenter to reload. The spinner keeps running until updateAdapter stops
        // it.
        getPresenter().doRefreshCalled();
    }

    @Override
    public void updateAdapter(final ArrayList<ShadePresentable> shadePresentables) {
        // Update the shade items.
        mShadesRecyclerViewAdapter.setShadesList(shadePresentables);
        // Stops the pull-to-refresh spinner once new rows arrive. Without this call it would keep
        // spinning after the data has loaded.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void updateDevicePresentable(final ShadePresentable presentable) {
        mShadesRecyclerViewAdapter.refresh(presentable);
    }

    @Override
    public void showNoDevices() {
        // Turns off further pull-to-refresh while the empty-state text is shown.
        mSwipeRefreshLayout.setEnabled(false);
        mNoShadesText.setVisibility(View.VISIBLE);
    }

    @Override
    public void speakCommand(final int newState) {
        // Speech is sent only when accessibility is on, with both phrases passed so that
        // speakOpenClose can pick one by newState.
        if(isAccessibilityEnabled()) {
            speakOpenClose(newState, getString(R.string.shades_open_command_sent), getString(R.string.shades_close_command_sent));
        }
    }

    @Override
    public boolean canRefresh() {
        // Always allows refreshing on this screen.
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_shades;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void showProgressIndicator() {
        showProgressIndicator(false);
    }
}
