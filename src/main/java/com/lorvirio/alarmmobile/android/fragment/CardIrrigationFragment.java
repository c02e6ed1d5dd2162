/*
 * Dashboard card that draws one row per irrigation controller, each with a name and a state line,
 * from the cached irrigation details. shouldRefreshCard stores the cached response in
 * mLastResponse and then doRefreshCard rebuilds the rows from it, so the two must run in that
 * order. The state text is chosen by a fixed priority of checks in getStateText. The card stays
 * hidden until a cached response with at least one controller has been stored.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.IrrigationUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.sectoralarm.sectoradc.R;

/**
 * Dashboard card listing the irrigation controllers with their state (watering, standby, offline,
 * rain delay or last watered). A tap opens the irrigation screen.
 */
public class CardIrrigationFragment extends AlarmCardFragment
{
    /**
     * Controller status values that getStateText tests before any other state.
     */
    private static final int CONTROLLER_STATUS_OFFLINE = 13;
    private static final int CONTROLLER_STATUS_STANDBY = 30;

    private LinearLayout mRows;

    /**
     * Shared by shouldRefreshCard (writer), doRefreshCard and shouldShowCard (readers); null until
     * a cached response has been found.
     */
    private GetIrrigationDetailsResponse mLastResponse;

    @Override
    protected DashboardCard generateDashboardCard()
    {
        return new IrrigationDashboardCard();
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    @Override
    protected void init(View content)
    {
        mRows = (LinearLayout) content.findViewById(R.id.card_irrigation_rows);
        // Cleared on each init so a newly built content view shows nothing until shouldRefreshCard
        // finds cached details.
        mLastResponse = null;
        content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ADCAnalyticsUtilsActions.feature("Irrigation", "Dashboard", "View Irrigation");
                startNewFragment(getFragmentToLaunch(), true);
            }
        });
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        GetIrrigationDetailsResponse response = getCachedResponse(GetIrrigationDetailsResponse.class);
        // With no cached details the previous mLastResponse is kept and no redraw is asked for.
        if (response == null)
        {
            return false;
        }
        // Always redraws, because watering times and polling states change without a new response.
        mLastResponse = response;
        return true;
    }

    @Override
    protected void doRefreshCard()
    {
        if (mRows == null || mLastResponse == null || mLastResponse.getIrrigationControllerList() == null)
        {
            return;
        }
        // Rows are rebuilt from scratch each refresh, so clearing first keeps them from stacking
        // up.
        mRows.removeAllViews();
        // The 8dp padding is converted to pixels for the current screen density.
        int padding = (int) ScreenUtils.dpToPixels(8);
        for (IrrigationControllerItem controller : mLastResponse.getIrrigationControllerList())
        {
            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            TextView name = new TextView(getActivity());
            name.setText(controller.getControllerName());
            row.addView(name);

            TextView state = new TextView(getActivity());
            state.setText(getStateText(controller));
            row.addView(state);

            mRows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The first matching check wins, so an offline controller reads offline even if a zone is
     * flagged as watering.
     */
    private String getStateText(IrrigationControllerItem controller)
    {
        if (controller.getControllerStatus() == CONTROLLER_STATUS_OFFLINE)
        {
            return getString(R.string.irrigation_offline);
        }
        if (controller.getControllerStatus() == CONTROLLER_STATUS_STANDBY)
        {
            return getString(R.string.irrigation_standby_mode);
        }
        // Checked before the watering flag, so a controller with a pending turn-on or schedule
        // start shows the starting text.
        if (IrrigationUtils.isPollingForTurnOnZones(controller.getId()) || IrrigationUtils.isAnySchedulePollingForStart(controller.getId()))
        {
            return getString(R.string.irrigation_starting);
        }
        if (controller.isChildZoneWatering())
        {
            return getString(R.string.irrigation_running);
        }
        // A rain delay without a parsed end time falls through to the online text.
        if (controller.isRainDelayEnabled() && controller.getRainDelayEndTimeUtcParsed() != null)
        {
            return IrrigationUtils.getRainDelayExpiryText(getActivity(), controller.getRainDelayEndTimeUtcParsed(), controller.isShowRainDelayDaysOnly());
        }
        return getString(R.string.irrigation_online);
    }

    @Override
    public boolean shouldShowCard(ReorderableCard reorderableCard)
    {
        // Requires both the base rule and a stored response with a non-empty controller list.
        return super.shouldShowCard(reorderableCard) && mLastResponse != null
                && mLastResponse.getIrrigationControllerList() != null && !mLastResponse.getIrrigationControllerList().isEmpty();
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return new IrrigationFragment();
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_irrigation_fragment;
    }
}
