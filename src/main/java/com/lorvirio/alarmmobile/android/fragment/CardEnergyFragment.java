/*
 * Shows a dashboard card for energy usage that binds no data: refresh does nothing, and canRefresh
 * and shouldRefreshCard both return true. init makes the inherited header-and-content layout a
 * single accessibility element when it exists. It also sets the content view to log an analytics
 * event and open the energy usage screen when tapped.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.sectoralarm.sectoradc.R;

public class CardEnergyFragment extends AlarmCardFragment
{
    @Override
    protected DashboardCard generateDashboardCard()
    {
        return new EnergyDashboardCard();
    }

    @Override
    protected void init(View content)
    {
        // The inherited header layouts may be null. When they are present, the outer layout is
        // announced as one item and the main header layer is excluded from accessibility.
        if (mHeaderAndContentLayout != null)
        {
            mHeaderAndContentLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            this.setHeaderTalkBackActionDescription(mHeaderAndContentLayout);
            mMainHeaderLayer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADCAnalyticsUtilsActions.feature("Energy", "Dashboard", "View Energy Usage Data");
                // getFragmentToLaunch builds a new EnergyUsageFragment on each tap.
                startNewFragment(getFragmentToLaunch(), true);

            }
        });
    }

    /**
     * Left empty because this card has no response data to bind.
     */
    @Override
    protected void doRefreshCard()
    {
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return new EnergyUsageFragment();
    }

    /**
     *
     * @return returns true that tells refresh of the card
     */
    @Override
    public boolean canRefresh()
    {
        return true;
    }

    /**
     *
     * @return returns true that tells refresh of the card
     */
    @Override
    protected boolean shouldRefreshCard()
    {
        return true;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_energy_fragment;
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }
}
