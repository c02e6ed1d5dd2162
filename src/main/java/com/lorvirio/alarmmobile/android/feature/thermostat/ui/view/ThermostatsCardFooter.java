/*
 * Builds the expandable footer of a thermostats card. It has a rotating-arrow header and a content
 * view whose list is rebuilt by each updateUi call. The list holds a divider, then for each
 * thermostat its row, its paired sensor rows and a divider. After that come the unpaired sensors
 * under their own title row. The header and content are handed to the card through the CardFooter
 * methods, and opening the footer notifies the listener from the base class if one is set.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.BaseCardFooter;
import com.lorvirio.alarmmobile.android.view.CardFooter;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * View for the thermostats card footer.
 */
public class ThermostatsCardFooter extends BaseCardFooter implements CardFooter {

    private Context mContext;
    private LinearLayout mCardFooterHeader;
    private LinearLayout mCardFooterContent;
    private LinearLayout mFooterContentList;

    public ThermostatsCardFooter(Context context,
                                 ViewGroup headerParentView) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The header is inflated against its parent so its layout parameters resolve, but it is
        // not attached. The card decides where to place it.
        mCardFooterHeader = (LinearLayout)
                inflater.inflate(R.layout.card_footer_tab_rotating_arrow_layout,
                        headerParentView, false);

        mCardFooterContent = (LinearLayout) inflater.inflate(
                R.layout.card_thermostats_footer_content_layout, null);
        mFooterContentList = (LinearLayout) mCardFooterContent.findViewById(R.id.footer_content_list);
    }

    public void updateUi(ArrayList<ThermostatItem> thermostatItems,
                         ArrayList<RemoteTemperatureSensorItem> rtsItems) {

        // The list is cleared first so that repeated updates replace the rows rather than append
        // to them.
        mFooterContentList.removeAllViews();
        mFooterContentList.addView(createDivider());

        for (ThermostatItem thermostat : thermostatItems) {
            // Add the thermostat.
            mFooterContentList.addView(getThermostatRtsView(thermostat));

            // Add the remote temperature sensors paired to it.
            for (RemoteTemperatureSensorItem rts : rtsItems) {
                // A sensor is listed under every thermostat whose id equals its paired device id.
                // A sensor counts as selected when the thermostat's selected-sensor id list
                // contains its device id, and selection affects the glyph color.
                if (rts.getPairedDeviceId() == thermostat.getId()) {
                    boolean isSelected = thermostat.getSelectedRemoteTemperatureSensorIdsList()
                            .contains(rts.getDeviceId());

                    mFooterContentList.addView(getRtsView(rts, isSelected));
                }
            }

            mFooterContentList.addView(createDivider());
        }

        // Add a top-level line to indicate non-paired temperature sensors.
        // Note: Ensuring this only shows when there are 1 or more
        // non-paired temperature sensors.
        boolean appendDivider = true;
        // A paired device id of -1 marks an unpaired sensor. The title row is added once, just
        // before the first such sensor.
        for (RemoteTemperatureSensorItem rts : rtsItems) {
            if (rts.getPairedDeviceId() == -1) {
                if (appendDivider) {
                    mFooterContentList.addView(getUnpairedRtsHeaderView());
                    appendDivider = false;
                }
                mFooterContentList.addView(getRtsView(rts, false));
            }
        }

        // If there were no unpaired sensors, remove the trailing divider.
        if (appendDivider) {
            // The last child is always a divider here. It is the one after the last thermostat, or
            // the initial divider if there were no thermostats. For example, with two thermostats
            // and no unpaired sensors, the trailing divider goes and the list ends with the second
            // thermostat's sensors.
            mFooterContentList.removeViewAt(mFooterContentList.getChildCount() - 1);
        }
    }

    private View getThermostatRtsView(ThermostatItem thermostat) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(
                R.layout.thermostats_card_temp_sensor_thermsotat_view_layout,
                mFooterContentList, false);

        TextView name = (TextView) rootView.findViewById(R.id.thermostat_name);
        name.setText(thermostat.getThermostatName());

        TextView temperature = (TextView) rootView.findViewById(R.id.thermostat_temp);
        temperature.setText(ThermostatUtils.formatSetpointWithStepValue(thermostat.getCurrentTemperature(),
                thermostat.getSetpointStepValue(), true, mContext.getResources()));
        // The description uses the same format string as the sensor rows, filled with the
        // thermostat's name and formatted temperature.
        rootView.setContentDescription(getContent().getResources().getString(
                R.string.card_thermostat_temp_sensor, name.getText(), temperature.getText()));
        return rootView;
    }

    /**
     * Each sensor gets its own RecyclerView holder and freshly inflated row, used outside any
     * RecyclerView only to bind the row once.
     */
    private View getRtsView(RemoteTemperatureSensorItem rts, boolean isSelected) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        TemperatureSensorViewHolder holder = new
                TemperatureSensorViewHolder((LinearLayout) inflater.inflate(
                R.layout.remote_temperature_sensor_view_holder, mFooterContentList, false));
        holder.update(rts, isSelected);
        return holder.itemView;
    }

    /**
     * Reuses the thermostat row layout as a section title. The temperature field is hidden so only
     * the unpaired-sensors label shows.
     */
    private View getUnpairedRtsHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(
                R.layout.thermostats_card_temp_sensor_thermsotat_view_layout,
                mFooterContentList, false);

        TextView name = (TextView) rootView.findViewById(R.id.thermostat_name);
        name.setText(R.string.unpaired_remote_temp_sensors);

        TextView temperature = (TextView) rootView.findViewById(R.id.thermostat_temp);
        temperature.setVisibility(View.GONE);
        return rootView;
    }

    private View createDivider() {
        return ViewUtils.createDivider(mContext);
    }

    @Override
    public boolean canOpen() {
        return true;
    }

    @Override
    public View getHeader() {
        return mCardFooterHeader;
    }

    @Override
    public View getContent() {
        return mCardFooterContent;
    }

    @Override
    public void onOpen() {
        // The listener is optional, so opening the footer without one does nothing.
        if (mCardFooterListener != null) {
            mCardFooterListener.onFooterOpen();
        }
    }

    @Override
    public void activateHeader() {
        // No-op.
    }

    @Override
    public void deactivateHeader() {
        // No-op.
    }

    /**
     * Sets the accessibility description on the header view only.
     */
    public void setFooterHeaderContentDescription(String contentDescription) {
        mCardFooterHeader.setContentDescription(contentDescription);
    }

}
