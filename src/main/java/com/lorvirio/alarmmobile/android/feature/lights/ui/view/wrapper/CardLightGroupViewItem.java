package com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;

/**
 * Light group row of the dashboard card. The card does not open groups, so the row shows no arrow.
 */
public class CardLightGroupViewItem extends BaseLightGroupViewItem {

    public CardLightGroupViewItem(LightRequestSender lightRequestSender, Context context, ViewGroup parent, LightGroupItem lightGroupItem, int customerId, boolean hasPermission) {
        super(lightRequestSender, context, parent, lightGroupItem, customerId, hasPermission);
    }

    @Override
    protected void init() {
        super.init();
        if (mLightGroupArrow != null) {
            mLightGroupArrow.setVisibility(View.GONE);
        }
    }
}
