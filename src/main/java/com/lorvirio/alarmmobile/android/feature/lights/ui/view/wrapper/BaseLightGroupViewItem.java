package com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.feature.lights.businessobject.LightGroupTypeEnum;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * Row for a light group. The on/off state lives only in mIsLightOn. It starts false and changes
 * only through the on/off button handlers, never from the group item.
 */
public class BaseLightGroupViewItem extends LightViewItemWrapper {
    /** keeps track of if the light is currently on*/
    private boolean mIsLightOn;
    /** The light group item that is being wrapped*/
    private LightGroupItem mLightGroupItem;
    private String mLocation;

    /**
     * BaseLightGroupViewItem public constructor.
     *
     * @param lightRequestSender the client that is sending the request
     * @param context            the context
     * @param lightGroupItem     the light group item being wrapped
     * @param customerId         the customer id
     * @param hasPermission      whether the customer has permission to send the light command
     */
    public BaseLightGroupViewItem(LightRequestSender lightRequestSender, Context context, LightGroupItem lightGroupItem, int customerId, boolean hasPermission) {
        this(lightRequestSender, context, null, lightGroupItem, customerId, hasPermission);
    }

    /**
     * BaseLightGroupViewItem public constructor.
     *
     * @param lightRequestSender the client that is sending the request
     * @param context            the context
     * @param parent             the parent that this view is being instantiated from/added to
     * @param lightGroupItem     the light group item being wrapped
     * @param customerId         the customer id
     * @param hasPermission      whether the customer has permission to send the light command
     */
    public BaseLightGroupViewItem(LightRequestSender lightRequestSender, Context context, ViewGroup parent, LightGroupItem lightGroupItem, int customerId, boolean hasPermission) {
        super(lightRequestSender, context, parent, customerId, hasPermission);
        mLocation = lightRequestSender.getLocationForAnalytics();

        // This must run before the check below, because it sets mLightGroupItem, whose light ids
        // are read next. Buttons are disabled without permission or when the group holds no
        // lights.
        refresh(lightGroupItem);

        if (!canSendCommand || mLightGroupItem.getLightIds().size() == 0) {
            disableButtons();
        }
    }

    /**
     * Method that updates the row with the data from the given light group item.
     *
     * @param lightGroupItem the light group item to get the data from
     */
    private void refresh(LightGroupItem lightGroupItem) {
        mLightGroupItem = lightGroupItem;
        completeInit();
        mLightNameCentered.setText(getName());
    }

    @Override
    protected void init() {
        super.init();
        // Group rows show only the centered name. The regular name view is INVISIBLE rather than
        // GONE, so it still keeps its layout space.
        mLightNameCentered.setVisibility(View.VISIBLE);
        mLightName.setVisibility(View.INVISIBLE);
    }

    /**
     * Gets the rows name
     *
     * @return the rows name
     */
    @Override
    protected String getName() {
        return mLightGroupItem.getGroupName();
    }

    /**
     * Retrieves the type of device that the light group is.
     *
     * @return the integer resource of the drawable for the glyph
     */
    @Override
    protected int getDeviceGlyph() {
        // Non-logical groups choose a glyph by group type, and logical groups choose one by group
        // id. Any unmatched type or id falls through to the generic group glyph.
        if (mLightGroupItem.getGroupType() != LightGroupTypeEnum.LOGICAL) {
            switch (mLightGroupItem.getGroupType()) {
                case FAVORITE:
                    return R.drawable.icn_favorite;
                case LUTRON:
                    return R.drawable.icn_lutron;
            }
        } else {
            switch (mLightGroupItem.getGroupId()) {
                case 1:
                    return R.drawable.icn_lutron_pico;
                case 3:
                    return R.drawable.icn_favorite;
                case 4:
                    return R.drawable.icn_lutron_keypad;
                case 5:
                    return R.drawable.icn_shades_closed;
            }
        }
        return R.drawable.icn_light_group;
    }

    @Override
    protected void offButtonClicked() {
        // buildRequest reads this flag to choose level 0 or 255.
        mIsLightOn = false;
        ADCAnalyticsUtilsActions.feature("Lights", mLocation, "Turn_Off_Group");
    }

    @Override
    protected void onButtonClicked() {
        mIsLightOn = true;
        ADCAnalyticsUtilsActions.feature("Lights", mLocation, "Turn_On_Group");
    }

    @Override
    protected TurnLightsOnOffWithDimmingRequest buildRequest() {
        // No single-light commands are sent for a group. The request carries one group command at
        // level 255 when on and 0 when off.
        ArrayList<SingleLightCommandWithDimming> lightCommands = new ArrayList<>();
        ArrayList<LightGroupCommand> groupCommands = new ArrayList<>();
        groupCommands.add(new LightGroupCommand(mLightGroupItem.getGroupId(), mIsLightOn ? 255 : 0));
        return new TurnLightsOnOffWithDimmingRequest(mCustomerId, lightCommands, groupCommands);
    }

    @Override
    protected String getTypeDescription() {
        return mContext.getResources().getString(R.string.type_light_group);
    }

    @Override
    protected String getStatusDescription() {
        return mContext.getResources().getString(mIsLightOn ? R.string.light_status_on : R.string.light_status_off);
    }

    @Override
    protected boolean isLightOn() {
        return mIsLightOn;
    }

    @Override
    protected int getOffButtonGlyph() {
        return R.drawable.icn_light_off;
    }

    @Override
    protected int getOnButtonGlyph() {
        return R.drawable.icn_light_on;
    }

    @Override
    protected void singleButtonClicked() {
        // no op
    }
}
