/*
 * Drives the wellness dashboard card from two cached responses: the dashboard response, which
 * supplies the newest event, and the wellness behavior response. shouldRefreshCard copies both
 * into fields and reports whether either changed, and doRefreshCard then renders those fields
 * through two view holders. doRefreshCard therefore depends on shouldRefreshCard having run first.
 * getFragmentToLaunch supplies WellnessFragment as the detailed screen.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment;

import android.view.View;

import com.lorvirio.alarmmobile.android.feature.wellness.ActivityAverageViewHolder;
import com.lorvirio.alarmmobile.android.feature.wellness.LastActivityViewHolder;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem;
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessBehaviorResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.fragment.WellnessDashboardCard;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.sectoralarm.sectoradc.R;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class CardWellnessFragment extends AlarmCardFragment {

    /**
     * Behavior response last read from cache. It is null until shouldRefreshCard finds one, and
     * init resets it to null each time it builds the views.
     */
    private GetWellnessBehaviorResponse mLastResponse;

    /**
     * First item of the dashboard's most recent events list. It is null when the dashboard
     * response or its list is missing or empty.
     */
    private EventHistoryItem mLastActivity;

    private LastActivityViewHolder mLastActivityViewHolder;
    private ActivityAverageViewHolder mAverageViewHolder;

    @Override
    protected DashboardCard generateDashboardCard() {
        return new WellnessDashboardCard();
    }

    @Override
    protected void init(final View contentView) {
        mLastActivityViewHolder = new LastActivityViewHolder(contentView.findViewById(R.id.card_wellness_last_activity));

        mAverageViewHolder = new ActivityAverageViewHolder(contentView.findViewById(R.id.card_wellness_activity_average));

        // Clearing the previous response makes any cached behavior response count as new on the
        // next check, so the freshly built views get filled.
        mLastResponse = null;
    }

    @Override
    protected boolean shouldRefreshCard() {

        // The old values are saved before the fields are overwritten so the comparison below can
        // tell old from new.
        final EventHistoryItem previousActivity = mLastActivity;
        final GetWellnessBehaviorResponse previousResponse = mLastResponse;

        final GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);
        final List<EventHistoryItem> events = dashboardResponse != null ? dashboardResponse.getMostRecentEventHistoryItems() : null;
        mLastActivity = events != null && !events.isEmpty() ? events.get(0) : null;

        mLastResponse = getCachedResponse(GetWellnessBehaviorResponse.class);

        // Objects.equals treats two nulls as equal, so a response missing twice in a row gives no
        // refresh. A different first event or a different behavior response gives one.
        final boolean shouldNotRefresh = Objects.equals(mLastActivity, previousActivity) && Objects.equals(mLastResponse, previousResponse);
        return !shouldNotRefresh;
    }

    @Override
    protected void doRefreshCard() {

        // If we have nothing, don't show the card.
        if (shouldShowCard((ReorderableCard) mDashboardCard)) {

            // First behavior item is key
            final WellnessBehaviorItem featuredItem = mLastResponse != null ? mLastResponse.getFirstBehaviorItem() : null;

            // Date of our data
            final Date dataDate = mLastResponse != null ? mLastResponse.getMostRecentBehaviorDateParsed() : null;

            // When no behavior response is cached, featuredItem and dataDate are both null here,
            // and the holders receive those nulls.
            mLastActivityViewHolder.refresh(mLastActivity);
            mAverageViewHolder.refresh(featuredItem, dataDate);
        }
        else {
            // The card is hidden instead of showing empty holders.
            toggleCard(false);
        }
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new WellnessFragment();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_wellness_fragment;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }
}
