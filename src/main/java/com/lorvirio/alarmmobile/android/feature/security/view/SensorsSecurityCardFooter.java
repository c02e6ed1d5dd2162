/*
 * Adds a bypass button, created in code, to the shared sensors card footer and forwards its clicks
 * to a listener supplied later. setupFooter turns raw sensor items into presentables, using the
 * app-wide polling manager, and passes them with the arming items to the base class's updateUi,
 * then shows or hides the button. The listener may be set at any time, because it is read only
 * when the button is clicked.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.security.util.AdtArmingViewUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.view.SensorsCardFooter;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * Sensors footer of the security card: the sensor list plus a bypass button that hands the click
 * to the card.
 */
public class SensorsSecurityCardFooter extends SensorsCardFooter {

    public interface BypassOptionsButtonFooterClickListener {
        void onBypassOptionsClick();
    }

    /**
     * Null until setTheOnBypassOptionsClickListener runs; clicks before then do nothing.
     */
    private BypassOptionsButtonFooterClickListener mBypassOptionsClickListener;
    private final Button mBypassButton;

    public SensorsSecurityCardFooter(Context context, ViewGroup rootView) {
        super(context, rootView);
        mBypassButton = new Button(context);
        mBypassButton.setText(R.string.scenes_bypass);
        // The field is read at click time, not captured at construction, so a listener set after
        // the constructor still receives clicks.
        mBypassButton.setOnClickListener(v -> {
            if (mBypassOptionsClickListener != null) {
                mBypassOptionsClickListener.onBypassOptionsClick();
            }
        });
        // The button is added only when the base content is a LinearLayout; otherwise it is never
        // in the layout and later visibility changes have no visible effect.
        if (getContent() instanceof LinearLayout) {
            ((LinearLayout) getContent()).addView(mBypassButton);
        }
    }

    public void setTheOnBypassOptionsClickListener(BypassOptionsButtonFooterClickListener listener) {
        mBypassOptionsClickListener = listener;
    }

    /**
     * Shows the given sensors; the bypass button is shown only when there is a sensor to bypass.
     */
    public void setupFooter(ArrayList<SensorStatusItem> sensors, ArrayList<ArmingStateItem> armingStateItems) {
        updateUi(AdtArmingViewUtils.getSensorStatusPresentables(sensors,
                AlarmMobile.getApplicationInstance().getUberPollingManager()), armingStateItems);
        // Depends only on the raw list being non-empty, with null counted as empty; the sensors'
        // own states are not inspected here.
        mBypassButton.setVisibility(sensors == null || sensors.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}
