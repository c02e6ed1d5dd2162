/*
 * Full-width vertical LinearLayout that inflates an OpenCloseRecyclerView and shows device rows
 * through a CheckBoxItemRecyclerViewAdapter. setAdapter must be called before update, because
 * update calls notifyDataSetChanged on the stored adapter. The polling methods do nothing here.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorvirio.alarmmobile.android.adapter.CheckBoxItemRecyclerViewAdapter;
import com.sectoralarm.sectoradc.R;

/**
 * Composite view that wraps a recyclerview to handle displaying a collection of devices.
 */
public class MultiDeviceView extends LinearLayout implements PollingView, AdapterView<CheckBoxItemRecyclerViewAdapter> {

    private OpenCloseRecyclerView mRecyclerView;
    private CheckBoxItemRecyclerViewAdapter mAdapter;

    public MultiDeviceView(Context context) {
        super(context);
        init(context);
    }

    // region Inflate
    public void init(Context context) {
        // Inflate view
        View rootView = LinearLayout.inflate(
                context,
                R.layout.open_close_recycler_view_layout,
                this
        );

        // Setup basic views
        mRecyclerView = rootView.findViewById(R.id.open_close_recycler_view);

        setLayoutParameters();
    }

    /**
     * Installs a vertical list layout manager and a divider decoration on the recycler view.
     */
    private void build() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));
    }

    private void setLayoutParameters() {
        // Full width, height wrapping its content, children stacked vertically.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
    }
    // endregion

    // region Device updates

    @Override
    public void update() {
        // Redraws all rows; throws NullPointerException if no adapter has been set yet.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearPolling() {
        // n/a
    }

    @Override
    public void startPolling() {
        // n/a
    }

    @Override
    public View getView() {
        return this;
    }
    // endregion

    @Override
    public void setAdapter(CheckBoxItemRecyclerViewAdapter adapter) {
        // Stable ids must be set before the adapter is attached, because RecyclerView.Adapter
        // rejects the change once an observer is registered.
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);

        // The layout manager and divider decoration are added on the first call only.
        if (mAdapter == null) {
            // Item decorations accumulate, so running build a second time would draw doubled
            // dividers.
            build();
        }
        mAdapter = adapter;
    }

}
