/*
 * Shows a dashboard card listing lights and light groups, and lets the user control lights from
 * the card. shouldRefreshCard pulls the cached lights-list response into mLastResponse and reports
 * true only the first time or when the new response differs by equals from the previous one.
 * doRefreshCard then builds rows from that stored response through CardLightRowBuilder, appends a
 * see-all link when not every light and group fit, and hides the card when there is nothing to
 * show. Light commands from the rows come back through sendRequest, which queues them on the
 * application's request processor.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.lights.permission.LightsInAppWritePermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment;
import com.lorvirio.alarmmobile.android.feature.lights.util.CardLightRowBuilder;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightsListRequest;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.sectoralarm.sectoradc.R;

public class CardLightsFragment extends AlarmCardFragment implements LightRequestSender {
    /**
     * Container the rows are built into; init casts the whole content view to this type, so the
     * card's content root must be a LinearLayout.
     */
    private LinearLayout mLightsList;
    private TextView mSeeAllButton;
    /**
     * Last cached response seen by shouldRefreshCard and cleared in init; doRefreshCard reads only
     * this field, so it renders whatever shouldRefreshCard stored last.
     */
    private GetLightsListResponse mLastResponse;

    @Override
    protected DashboardCard generateDashboardCard() {
        return new LightsDashboardCard();
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_lights_fragment;
    }

    @Override
    protected void init(View v) {
        mLightsList = (LinearLayout) v;
        mSeeAllButton = v.findViewById(R.id.card_lights_see_all);
        ViewExtensionsKt.updateClickActivationText(mSeeAllButton, getResources().getString(R.string.see_all_lights));
        mLastResponse = null;
    }

    @Override
    protected boolean shouldRefreshCard() {
        GetLightsListResponse pulledResponse = getCachedResponse(GetLightsListResponse.class);
        if (pulledResponse != null) {
            if (mLastResponse == null) {
                mLastResponse = pulledResponse;
                return true;
            } else {
                //if this response doesn't equal the last response then it's new info
                boolean hasNewStuff = !mLastResponse.equals(pulledResponse);
                // The new response is stored even when it equals the old one, so the next
                // comparison is against the newest cache.
                mLastResponse = pulledResponse;
                return hasNewStuff;
            }
        }
        //no cached response, so nothing to refresh
        return false;
    }

    @Override
    protected void doRefreshCard() {
        if (mLastResponse != null) {
            //find the dashboard item
            LightGroupItem dashItem = mLastResponse.getDashboardLightGroupItem();
            if (dashItem != null) {
                //get the row builder to build this list
                CardLightRowBuilder rowBuilder = new CardLightRowBuilder();
                LightsInAppWritePermissionsChecker lightsInAppWritePermissionsChecker = new LightsInAppWritePermissionsChecker();
                // Builds rows for the dashboard group into mLightsList and returns how many it
                // added; the write-permission result and this fragment as LightRequestSender are
                // handed to the builder.
                int countAdded = rowBuilder.buildLightsList(mLightsList, dashItem.getGroupId(), mLastResponse, this, getContext(), getSelectedCustomerId(), hasSufficientPermissions(lightsInAppWritePermissionsChecker));
                //now check if we need to add a see all text
                if (countAdded > 0) {
                    //count all lights and groups, leaving out the special groups
                    int totalLights = mLastResponse.getLightsList().size();
                    // Special groups are subtracted so that only real groups count. Example: with
                    // 6 lights, 5 groups and NUMBER_OF_SPECIAL_GROUPS at 2, the total is 6 + 3 =
                    // 9; if the builder added 4 rows, 9 > 4 and the see-all link is appended after
                    // them.
                    int totalGroups = mLastResponse.getLightGroupsList().size() - GetLightsListResponse.NUMBER_OF_SPECIAL_GROUPS;
                    if (totalLights + totalGroups > countAdded) {
                        mLightsList.addView(mSeeAllButton);
                        mSeeAllButton.setOnClickListener(v -> {
                            ADCAnalyticsUtilsActions.feature("Lights", "Dashboard", "See All Lights");
                            startNewFragment(getFragmentToLaunch(), true);
                        });
                    }
                } else {
                    //there is no content in this card, remove it
                    toggleCard(false);
                }
            } else {
                //there is no content in this card, remove it
                toggleCard(false);
            }
        } else {
            //we weren't able to grab cached data, remove this card
            toggleCard(false);
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Compares canonical class names, so requestClass must be a fully qualified name; a null
        // name matches neither and yields false.
        return TurnLightsOnOffWithDimmingRequest.class.getCanonicalName().equals(requestClass) || LightsListRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doHandlePollingStarted(Bundle responseExtras) {
        // The refresh is posted to the UI thread because it adds and changes views.
        runOnUiThread(this::doRefreshCard);
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new LightsFragment();
    }

    @Override
    public String getLocationForAnalytics() {
        return "Dashboard";
    }

    @Override
    public void sendRequest(TurnLightsOnOffWithDimmingRequest request, boolean shouldSkipTimeout, boolean lightsAreToBeOn) {
        // The listener is attached before the request is queued. A spoken confirmation follows
        // only when accessibility is on, and the progress indicator is turned off without waiting
        // for the response.
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
        if (isAccessibilityEnabled()) {
            getAlarmActivity().speak(getString(R.string.lights_command_sent));
        }
        showProgressIndicator(false);
    }

    @Override
    public void startNewColorFragment(AlarmFragment fragment) {
        startNewFragment(fragment, true);
    }

}
