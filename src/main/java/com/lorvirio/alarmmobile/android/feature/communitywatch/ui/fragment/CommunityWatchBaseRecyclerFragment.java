/*
 * Supplies community-watch list screens with a vertical RecyclerView whose adapter comes from the
 * subclass. onViewCreated finds the view with id recycler_view, gives it a LinearLayoutManager and
 * installs the adapter from getRecyclerViewAdapter. After that, setListItems forwards presenter
 * data to the adapter. The fragment also serves as the click listener type the adapter expects,
 * leaving click handling to subclasses.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchBasePresentable;
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchBaseView;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemViewHolder;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemsAdapter;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * Base recyclerview fragment.
 */
public abstract class CommunityWatchBaseRecyclerFragment<C extends AlarmClient, V extends CommunityWatchBaseView<P, I>, P extends AlarmPresenter<V, C>, I extends CommunityWatchBasePresentable, A extends BaseRecyclableItemsAdapter<I, ? extends BaseRecyclableItemViewHolder, OnRecyclerViewClickListener<I>>> extends AlarmMvpFragment<C, V, P> implements CommunityWatchBaseView<P, I>, OnRecyclerViewClickListener<I> {

    /**
     * Null until onViewCreated runs; setListItems dereferences it, so items can only be delivered
     * once the view exists.
     */
    protected A adapter;

    private LinearLayoutManager getLinearLayoutManager() {
        // Creates a fresh manager on each call, since a LayoutManager can be attached to only one
        // RecyclerView.
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void setListItems(ArrayList<I> presentablePhotoItems) {
        adapter.setItems(presentablePhotoItems);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(getRecyclerViewLayoutId());
        recyclerView.setLayoutManager(getLinearLayoutManager());

        adapter = getRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
    }

    protected abstract A getRecyclerViewAdapter();

    @Override
    public void dismissProgressIndicator() {
        // The progress indicator here is the refresh state, so dismissing it clears refreshing.
        clearRefreshing();
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    private int getRecyclerViewLayoutId() {
        return R.id.recycler_view;
    }
}
