/*
 * Dashboard card showing business hour event history from the cached
 * GetBusinessHourEventHistoryResponse. shouldRefreshCard keeps the last response and reports a
 * change when it differs by equals. doRefreshCard clears the header and list, passes every item to
 * BusinessHourLayout, puts its dropdown item into the header and may add a view-more row. After
 * the next layout pass the list is collapsed, then expanded through the dropdown animation helper
 * if the main activity reports this card's footer as open.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.businesshour.ui.view.BusinessHourLayout;
import com.lorvirio.alarmmobile.android.feature.businesshour.webservice.response.GetBusinessHourEventHistoryResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.permission.EventHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class CardBusinessHourFragment extends AlarmCardFragment {

    private LinearLayout mRoot;

    private BusinessHourLayout mBusinessHourLayout;
    private SlideUpDownAnimationHelper mAnimationHelper;

    private GetBusinessHourEventHistoryResponse mLastResponse;

    @Override
    protected DashboardCard generateDashboardCard() {
        return new BusinessHourDashboardCard();
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected void init(View rootView) {
        // The progress bar is looked up in mContainer, not in rootView, and hidden.
        View spinSpeedProgressView = mContainer.findViewById(R.id.card_progress_bar);
        spinSpeedProgressView.setVisibility(View.GONE);

        mRoot = (LinearLayout) rootView.findViewById(R.id.card_business_hour_root);
        mBusinessHourLayout = (BusinessHourLayout) rootView.findViewById(R.id.business_hour_layout);

        // Reset so the next shouldRefreshCard call reports a refresh whenever a cached response
        // exists.
        mLastResponse = null;
    }

    @Override
    protected boolean shouldRefreshCard() {
        GetBusinessHourEventHistoryResponse currentResponse = getCachedResponse(GetBusinessHourEventHistoryResponse.class);

        if (currentResponse == null) {
            return false;
        }
        if (mLastResponse == null) {
            mLastResponse = currentResponse;
            return true;
        } else {
            boolean isDifferent = !mLastResponse.equals(currentResponse);
            mLastResponse = currentResponse;
            return isDifferent;
        }
    }

    @Override
    protected void doRefreshCard() {
        mMainHeaderLayer.removeAllViews();
        mRoot.removeAllViews();

        if (mLastResponse != null) {
            ArrayList<EventHistoryItem> eventHistoryItems = mLastResponse.getHistoryItems();

            if (eventHistoryItems.size() > 0) {
                for (int i = 0; i < eventHistoryItems.size(); i++) {
                    // The index is passed along so that item 0 sets up the header dropdown and
                    // animation helper.
                    addBusinessHourItem(eventHistoryItems.get(i), i);
                }

                boolean canShowViewMoreButton = new MultiSystemAccessManager().hasSufficientPermissions(new EventHistoryPermissionsChecker());

                // The view-more row needs at least 4 items and event history permissions as
                // checked by MultiSystemAccessManager.
                if (eventHistoryItems.size() >= 4 && canShowViewMoreButton) {
                    mBusinessHourLayout.addViewMoreRow(getAlarmActivity(), getMainActivity(), null, mLastResponse.getBusinessHourEventFilterType());
                }

                // One-shot listener: it removes itself on the first layout pass and hides mRoot so
                // the list starts collapsed. mAnimationHelper is set by then, because the loop
                // above always adds item 0 first.
                mRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                mRoot.setVisibility(View.GONE);

                                MainActivity mainActivity = getMainActivity();

                                if (mainActivity != null && mainActivity.getFooterOpen(CardBusinessHourFragment.class)) {
                                    mAnimationHelper.performAnimation(0.0f);
                                }
                            }
                        }
                );

                toggleCard(true);

                return;
            }
        }

        toggleCard(false);
    }

    /**
     * Only position 0 fetches the animation helper and puts the dropdown item into the header;
     * later items are added to the layout only.
     */
    private void addBusinessHourItem(EventHistoryItem eventHistoryItem, final int position) {
        mBusinessHourLayout.addBusinessHourItem(eventHistoryItem, position == 0, getMainActivity());

        if (position == 0) {
            mAnimationHelper = mBusinessHourLayout.getDropdownAnimationHelper();
            mMainHeaderLayer.addView(mBusinessHourLayout.getDropdownItem());
            mMainHeaderLayer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return null;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_business_hour_fragment;
    }
}
