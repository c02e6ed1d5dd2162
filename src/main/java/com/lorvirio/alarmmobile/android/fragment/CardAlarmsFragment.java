/*
 * Dashboard card listing current alarms from the cached GetCurrentStatusNewResponse.
 * shouldRefreshCard stores each new cached response and reports a change only when it differs by
 * equals. doRefreshCard then clears the header layer and the card_alarms_root list and rebuilds
 * both from the response's alarm items. The first alarm goes into the header and the rest into the
 * list, and the card hides when there is no response or no alarms.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.webservice.response.AlarmItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentStatusNewResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class CardAlarmsFragment extends AlarmCardFragment {

    private GetCurrentStatusNewResponse mLastResponse;

    private LinearLayout mRoot;

    private LayoutInflater mInflater;

    @Override
    protected DashboardCard generateDashboardCard() {
        return new AlarmsDashboardCard();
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

        mMainHeaderLayer.setBackgroundColor(getColor(R.color.card_alarms_header_background));

        mRoot = (LinearLayout) rootView.findViewById(R.id.card_alarms_root);
        mInflater = LayoutInflater.from(getAlarmActivity());

        // Reset so the next shouldRefreshCard call reports a refresh whenever a cached response
        // exists.
        mLastResponse = null;

        addBorder(R.color.action_icon_red);
    }

    @Override
    protected boolean shouldRefreshCard() {
        GetCurrentStatusNewResponse currentReponse = getCachedResponse(GetCurrentStatusNewResponse.class);

        if (currentReponse == null) {
            return false;
        }
        if (mLastResponse == null) {
            mLastResponse = currentReponse;
            return true;
        } else {
            boolean isDifferent = !mLastResponse.equals(currentReponse);
            mLastResponse = currentReponse;
            return isDifferent;
        }
    }

    @Override
    protected void doRefreshCard() {
        // Both containers are emptied first, so repeated refreshes do not stack old alarm rows.
        mMainHeaderLayer.removeAllViews();
        mRoot.removeAllViews();

        if (mLastResponse != null) {
            ArrayList<AlarmItem> alarms = mLastResponse.getAlarmItems();

            if (alarms.size() > 0) {
                for (int i = 0; i < alarms.size(); i++) {
                    addAlarm(alarms.get(i), i == 0, alarms.size());
                }
                toggleCard(true);
                return;
            }
        }
        toggleCard(false);
    }

    /**
     * Example: with 3 alarms, index 0 goes to the header and the other two to the list, all at 18
     * sp. A single alarm goes to the header at 20 sp.
     */
    private void addAlarm(AlarmItem alarm, boolean theBigOne, final int size) {
        // Inflate the List Item View.  This returns the view that we can
        // find specific views in and just set their data.
        View listItem = mInflater.inflate(R.layout.card_alarm_item, null);

        TextView mText = (TextView) listItem.findViewById(R.id.card_text);
        ImageView mIcon = (ImageView) listItem.findViewById(R.id.card_icon);
        BaseBrandingUtils.setImageViewTint(mIcon, getColor(R.color.card_bar_alarm_color));

        mText.setText(alarm.getAlarmDescription());


        if (size != 1) {
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        if (theBigOne) {
            mMainHeaderLayer.addView(listItem);
            // The header height becomes WRAP_CONTENT so it grows to fit the added row.
            mMainHeaderLayer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            mRoot.addView(listItem);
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
        return R.layout.card_alarms_fragment;
    }
}
