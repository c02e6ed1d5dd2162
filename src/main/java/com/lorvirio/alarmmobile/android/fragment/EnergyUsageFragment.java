package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.view.EnergyUsageView;
import com.sectoralarm.sectoradc.R;

import java.util.Calendar;

/**
 * Energy usage graph of the selected system for the last seven days (today included), with the
 * legend of usage buckets. The graph is drawn by the server at the size of the view, so it is asked
 * for once the view is measured and again whenever that size changes.
 */
public class EnergyUsageFragment extends AlarmFragment {

    /** Device id that asks for the usage of the whole location rather than one meter. */
    private static final int ALL_METERS_ID = 0;

    private static final int DAYS_SHOWN = 7;

    private EnergyUsageView mEnergyUsageView;

    private int mRequestedWidth;

    private int mRequestedHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mEnergyUsageView = new EnergyUsageView(getActivity(), null);
        mEnergyUsageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRequestedWidth = 0;
        mRequestedHeight = 0;
        mEnergyUsageView.setOnMeasureListener(new EnergyUsageView.OnMeasureListener() {
            @Override
            public void onMeasureListenerEvent() {
                ImageView graph = (ImageView) mEnergyUsageView.findViewById(R.id.energy_usage_graph);
                if (graph == null || graph.getMeasuredWidth() <= 0 || graph.getMeasuredHeight() <= 0) {
                    return;
                }
                if (graph.getMeasuredWidth() != mRequestedWidth || graph.getMeasuredHeight() != mRequestedHeight) {
                    requestGraph();
                }
            }
        });
        return mEnergyUsageView;
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        requestGraph();
        clearRefreshing();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    private void requestGraph() {
        if (mEnergyUsageView == null || getActivity() == null) {
            return;
        }
        ImageView graph = (ImageView) mEnergyUsageView.findViewById(R.id.energy_usage_graph);
        ProgressBar progressBar = (ProgressBar) mEnergyUsageView.findViewById(R.id.progress_bar);
        if (graph == null || graph.getMeasuredWidth() <= 0 || graph.getMeasuredHeight() <= 0) {
            // Not laid out yet; the measure listener asks once the size is known.
            return;
        }
        mRequestedWidth = graph.getMeasuredWidth();
        mRequestedHeight = graph.getMeasuredHeight();

        Calendar endDate = Calendar.getInstance();
        Calendar startDate = (Calendar) endDate.clone();
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        startDate.add(Calendar.DAY_OF_MONTH, -(DAYS_SHOWN - 1));

        getApplicationInstance().getEnergyUsageImageDownloader().displayImage(getActivity(), getSelectedCustomerId(),
                ALL_METERS_ID, startDate, endDate, null, graph, progressBar, mEnergyUsageView);
    }

    @Override
    public int getTitleResource() {
        return R.string.energy_usage_title;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.energy_usage_title;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }
}
