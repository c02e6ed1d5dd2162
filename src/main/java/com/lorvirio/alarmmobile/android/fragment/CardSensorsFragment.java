/*
 * Shows a dashboard card of security sensor statuses, with the first three sensors in the card
 * body and any others in a tabbed footer. shouldRefreshCard keeps the latest cached
 * security-system response in mLastResponse. doRefreshCard posts updateUi to the UI thread, and
 * updateUi splits the sensors and fills the body view and the footer. The selected footer tab is
 * stored in the main activity, keyed by this fragment class, so a one-shot layout listener can
 * reopen that tab after the footer is first laid out.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.security.util.AdtArmingViewUtils;
import com.lorvirio.alarmmobile.android.feature.security.view.SensorStatusView;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.view.CardFooterLayout;
import com.lorvirio.alarmmobile.android.view.SensorsCardFooter;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public class CardSensorsFragment extends AlarmCardFragment {
    private SensorStatusView mContentSensors;
    private CardFooterLayout mCardFooterLayout;
    private SensorsCardFooter mSensorsCardFooter;
    private GetSecuritySystemListResponse mLastResponse;

    @Override
    protected DashboardCard generateDashboardCard() {
        return new SensorsDashboardCard();
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_sensors;
    }

    @Override
    protected void init(View v) {
        // The content root itself is cast to SensorStatusView, so the layout's root must be that
        // view type.
        mContentSensors = (SensorStatusView) v;
        // The header arrow is hidden; getFragmentToLaunch gives this card nothing to open.
        mContainer.findViewById(R.id.card_arrow).setVisibility(View.GONE);
        mLastResponse = null;

        mCardFooterLayout = new CardFooterLayout(getContext(), true);
        mSensorsCardFooter = new SensorsCardFooter(getContext(),
                mCardFooterLayout.getFooterHeaderLayout());
        // The tab previously stored in the main activity is selected when the footer is set up.
        mCardFooterLayout.setUpWithFooter(mSensorsCardFooter, getMainActivity().getSelectedTabbedFooterTab(CardSensorsFragment.class));
        mCardFooterLayout.setFooterTabClickListener(new CardFooterLayout.FooterTabClickListener() {
            @Override
            public void onTabClick(int tabIndex) {
                // Tapping the already selected tab clears the stored selection; tapping any other
                // tab stores its index.
                if (getSelectedTab() == tabIndex) {
                    getMainActivity().removeSelectedTabbedFooterTab(CardSensorsFragment.this.getClass());
                } else {
                    getMainActivity().setSelectedTabbedFooterTab(CardSensorsFragment.this.getClass(), tabIndex);
                }
            }

            @Override
            public int getSelectedTab() {
                return getMainActivity().getSelectedTabbedFooterTab(CardSensorsFragment.this.getClass());
            }
        });

        mCardContainer.addView(mCardFooterLayout);
        mCardFooterLayout.showFooter();
        // Registered after the footer is added and shown, so it fires once the footer content is
        // laid out.
        measureHeightsForAnimations();
    }

    @Override
    protected boolean shouldRefreshCard() {
        GetSecuritySystemListResponse pulledResponse = getCachedResponse(GetSecuritySystemListResponse.class);

        if (pulledResponse != null) {
            if (mLastResponse == null) {
                mLastResponse = pulledResponse;
                return true;
            } else {
                //if this response doesn't equal the last response then it's new info
                boolean hasNewStuff = !mLastResponse.equals(pulledResponse);
                mLastResponse = pulledResponse;
                return hasNewStuff;
            }
        }

        //no cached response, so nothing to refresh
        return false;
    }

    private void measureHeightsForAnimations() {
        mCardFooterLayout.getFooterContentLayout().getViewTreeObserver()
                .addOnGlobalLayoutListener(mFooterContentLayoutListener);
    }

    private void removeFooterContentGlobalLayoutListener() {
        if (mCardFooterLayout != null) {
            mCardFooterLayout.getFooterContentLayout().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mFooterContentLayoutListener);
        }
    }

    @Override
    public void onDestroyView() {
        // The layout listener is removed before the view goes away, in case the first layout pass
        // never ran.
        removeFooterContentGlobalLayoutListener();
        super.onDestroyView();
    }

    @Override
    protected void doRefreshCard() {
        // An empty sensor list hides the card, but updateUi is still posted when the fragment is
        // added.
        if (mLastResponse.getSensorStatusItems().size() <= 0) {
            toggleCard(false);
        }

        // The post is skipped when the fragment is not attached to an activity.
        if (isAdded()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUi();
                }
            });
        }
    }

    public void updateUi() {
        if (mLastResponse != null) {
            // Only sensors returned by this filter are shown, counted and split.
            ArrayList<SensorStatusItem> displayedSensors = mLastResponse.getOpenClosedAndSAMEnabledSensors(false);
            // The flex title is used only when every displayed sensor is a flex sensor; all on an
            // empty list is true, but that case hides the card below.
            boolean isFlex = CollectionsKt.all(displayedSensors, SensorStatusItem::isFlexSensor);
            ((TextView) (mContainer.findViewById(R.id.card_text)))
                    .setText(isFlex ? R.string.flex_sensors_card_title : R.string.security_sensors);

            if (displayedSensors.size() > 0) {
                ArrayList<SensorStatusItem> mainSensors = new ArrayList<>();
                ArrayList<SensorStatusItem> footerSensors = new ArrayList<>();
                int displayedMainSensors = 0;

                // the first three sensors go in the card body, the rest in the footer
                for (SensorStatusItem s : displayedSensors) {
                    // Example: 5 displayed sensors put 3 in the body and 2 in the footer; with 3
                    // or fewer the footer list stays empty and the footer is hidden.
                    if (displayedMainSensors < 3) {
                        mainSensors.add(s);
                        ++displayedMainSensors;
                    } else {
                        footerSensors.add(s);
                    }
                }

                // Body and footer both get presentables built with the application's polling
                // manager and the same arming state items.
                mContentSensors.setSensorsUI(AdtArmingViewUtils.getSensorStatusPresentables(mainSensors, getAlarmApplication().getUberPollingManager()),
                        mLastResponse.getArmingStateItems(), null);

                if (footerSensors.size() == 0) {
                    mCardFooterLayout.hideFooter();
                } else {
                    mCardFooterLayout.showFooter();
                    mSensorsCardFooter.updateUi(AdtArmingViewUtils.getSensorStatusPresentables(footerSensors, getAlarmApplication().getUberPollingManager()),
                            mLastResponse.getArmingStateItems());
                }
            } else {
                toggleCard(false);
            }
        } else {
            toggleCard(false);
        }
    }

    private final ViewTreeObserver.OnGlobalLayoutListener mFooterContentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removes itself first so it runs only on the first layout pass; a position below zero
            // means no tab is stored and the footer stays closed.
            removeFooterContentGlobalLayoutListener();
            int position = getMainActivity().getSelectedTabbedFooterTab(CardSensorsFragment.class);
            if (position >= 0) {
                mCardFooterLayout.openFooter(position);
            }
        }
    };

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return null;
    }

}
