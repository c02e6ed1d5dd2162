/*
 * Supplies the header and content views of an expandable card footer that shows sensor statuses.
 * Both layouts are inflated once in the constructor, and updateUi pushes new sensor and arming
 * data into the content list.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.SensorStatusPresentable;
import com.lorvirio.alarmmobile.android.feature.security.view.SensorStatusView;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class SensorsCardFooter implements CardFooter
{
    private LinearLayout mCardFooterHeader;
    private LinearLayout mCardFooterContent;
    private SensorStatusView mSensorsStatusView;

    public SensorsCardFooter(Context context, ViewGroup rootView) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // The header is inflated against rootView with attachToRoot false, so it gets layout
        // params from that parent but is not added to it.
        mCardFooterHeader = (LinearLayout) inflater.inflate(R.layout.card_sensors_footer_header_layout, rootView, false);

        // The content is inflated with no parent, so the card that opens the footer decides where
        // it is placed.
        mCardFooterContent = (LinearLayout) inflater.inflate(R.layout.card_sensors_footer_content_layout, null);
        mSensorsStatusView = mCardFooterContent.findViewById(R.id.footer_content_list);
    }


    /**
     * Forwards both lists unchanged to the status view, passing null as its third argument.
     */
    public void updateUi(ArrayList<SensorStatusPresentable> sensorStatusPresentableArrayList, ArrayList<ArmingStateItem> armingStateItems)
    {
        mSensorsStatusView.setSensorsUI(sensorStatusPresentableArrayList, armingStateItems, null);
    }

    @Override
    public boolean canOpen()
    {
        // The footer can always be opened, whatever the sensor data.
        return true;
    }

    @Override
    public View getHeader()
    {
        return mCardFooterHeader;
    }

    @Override
    public View getContent()
    {
        return mCardFooterContent;
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void activateHeader()
    {

    }

    @Override
    public void deactivateHeader()
    {

    }
}
