package com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper;

import android.content.Context;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;

/**
 * Light group row of the lights screen. Tapping the row opens the group, so it shows an arrow.
 */
public class FeatureScreenLightGroupViewItem extends BaseLightGroupViewItem {

    public FeatureScreenLightGroupViewItem(LightRequestSender lightRequestSender, Context context, LightGroupItem lightGroupItem, int customerId, boolean hasPermission) {
        super(lightRequestSender, context, lightGroupItem, customerId, hasPermission);
    }

    @Override
    protected void init() {
        super.init();
        if (mLightGroupArrow != null) {
            mLightGroupArrow.setVisibility(View.VISIBLE);
        }
    }
}
